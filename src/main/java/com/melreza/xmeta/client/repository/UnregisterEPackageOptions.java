package com.melreza.xmeta.client.repository;

import java.io.Serializable;

/**
 * Options for unregistering an EPackage: deleteObjects deletes the stored objects of the package
 * first, which otherwise keep it from being unregistered.
 */
public class UnregisterEPackageOptions implements Serializable
{
	private static final long serialVersionUID = 1L;

	private boolean deleteObjects_;

	public boolean isDeleteObjects()
	{
		return this.deleteObjects_;
	}

	public void setDeleteObjects(boolean deleteObjects)
	{
		this.deleteObjects_ = deleteObjects;
	}
}

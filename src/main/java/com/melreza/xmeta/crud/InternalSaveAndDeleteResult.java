/*
 * Pairs the outcome of a combined save and delete: the saved objects as a list of mementos and the
 * rids of the removed objects.
 */
package com.melreza.xmeta.crud;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * The saved objects, as mementos, and the rids of the removed objects.
 */
public class InternalSaveAndDeleteResult implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * A List, so the saved mementos keep the order the constructor was given them in.
	 */
	private final List savedObjects_;
	private final Collection removedRids_;

	public InternalSaveAndDeleteResult(List savedObjects, Collection removedRids)
	{
		this.savedObjects_ = savedObjects;
		this.removedRids_ = removedRids;
	}

	public List getSavedObjects()
	{
		return this.savedObjects_;
	}

	public Collection getRemovedRids()
	{
		return this.removedRids_;
	}
}

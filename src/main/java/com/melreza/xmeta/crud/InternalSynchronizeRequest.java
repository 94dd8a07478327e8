package com.melreza.xmeta.crud;

import java.io.Serializable;
import java.util.Collection;

/**
 * The caller's mementos (rid and version each) of the objects to synchronize.
 */
public class InternalSynchronizeRequest implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Collection eObjectMementos_;

	public InternalSynchronizeRequest(Collection eObjectMementos)
	{
		this.eObjectMementos_ = eObjectMementos;
	}

	public Collection getEObjectMementos()
	{
		return this.eObjectMementos_;
	}
}

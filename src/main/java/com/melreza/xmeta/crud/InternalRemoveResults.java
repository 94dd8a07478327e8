/*
 * Carries the rids of the objects a remove call took out, in the collection given.
 */
package com.melreza.xmeta.crud;

import java.io.Serializable;
import java.util.Collection;

/**
 * The rids of the removed objects.
 */
public class InternalRemoveResults implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Collection removedRids_;

	public InternalRemoveResults(Collection removedRids)
	{
		this.removedRids_ = removedRids;
	}

	public Collection getRemovedRids()
	{
		return this.removedRids_;
	}
}

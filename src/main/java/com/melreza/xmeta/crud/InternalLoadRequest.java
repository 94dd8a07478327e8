/*
 * Carries the rids of the objects to load, in the collection given to the constructor.
 */
package com.melreza.xmeta.crud;

import java.io.Serializable;
import java.util.Collection;

/**
 * The rids of the objects to load.
 */
public class InternalLoadRequest implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Collection rids_;

	public InternalLoadRequest(Collection rids)
	{
		this.rids_ = rids;
	}

	public Collection getRids()
	{
		return this.rids_;
	}
}

/*
 * Names a compiled query by its id; two handles with equal ids are equal, so a handle can key a
 * hash map.
 */
package com.melreza.xmeta.crud;

import java.io.Serializable;

/**
 * The handle a compiled query is kept under.
 */
public class InternalQueryHandle implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String id_;

	public InternalQueryHandle(String id)
	{
		this.id_ = id;
	}

	/**
	 * The id must not be null, since equals and hashCode both call methods on it.
	 */
	public boolean equals(Object other)
	{
		return other instanceof InternalQueryHandle && ((InternalQueryHandle) other).id_.equals(this.id_);
	}

	public int hashCode()
	{
		return this.id_.hashCode();
	}
}

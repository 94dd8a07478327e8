package com.melreza.xmeta.crud;

import java.io.Serializable;

/**
 * What the repository tells of a compiled query: the handle it is kept under.
 */
public class InternalQueryMetadata implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final InternalQueryHandle queryHandle_;

	public InternalQueryMetadata(InternalQueryHandle queryHandle)
	{
		this.queryHandle_ = queryHandle;
	}

	public InternalQueryHandle getQueryHandle()
	{
		return this.queryHandle_;
	}
}

package com.melreza.xmeta.crud;

import java.io.Serializable;

/**
 * Options for executing a query. The repository takes none yet.
 */
public class InternalQueryOptions implements Serializable
{
	private static final long serialVersionUID = 1L;
}

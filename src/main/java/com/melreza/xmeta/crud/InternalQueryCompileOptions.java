package com.melreza.xmeta.crud;

import java.io.Serializable;

/**
 * Options for compiling a query. The repository takes none yet.
 */
public class InternalQueryCompileOptions implements Serializable
{
	private static final long serialVersionUID = 1L;
}

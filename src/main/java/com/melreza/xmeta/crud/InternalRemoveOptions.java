package com.melreza.xmeta.crud;

import java.io.Serializable;

/**
 * Options for removing objects. The repository takes none yet.
 */
public class InternalRemoveOptions implements Serializable
{
	private static final long serialVersionUID = 1L;
}

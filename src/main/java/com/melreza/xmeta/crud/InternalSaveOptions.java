package com.melreza.xmeta.crud;

import java.io.Serializable;

/**
 * Options for saving objects. The repository takes none yet.
 */
public class InternalSaveOptions implements Serializable
{
	private static final long serialVersionUID = 1L;
}

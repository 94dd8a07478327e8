package com.melreza.xmeta.crud;

/**
 * The kind of repository a call works on.
 */
public enum RepositoryType
{
	ACTIVE
}

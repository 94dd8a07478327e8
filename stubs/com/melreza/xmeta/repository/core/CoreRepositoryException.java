/*
 * Stand-in: the exception the repository runtime's factory throws when it cannot create a
 * repository.
 */
package com.melreza.xmeta.repository.core;

public class CoreRepositoryException extends Exception
{
	private static final long serialVersionUID = 1L;
}

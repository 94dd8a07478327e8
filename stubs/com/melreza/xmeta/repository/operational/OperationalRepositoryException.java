/*
 * Stand-in: the exception the repository runtime's factory throws when it cannot create a
 * repository.
 */
package com.melreza.xmeta.repository.operational;

public class OperationalRepositoryException extends Exception
{
	private static final long serialVersionUID = 1L;
}

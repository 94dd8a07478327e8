/*
 * Checked exception for wrong calls, such as text that is no EPackage XMI; the service supports
 * mark the transaction rollback-only before rethrowing it.
 */
package com.melreza.xmeta.exception.usage;

import com.melreza.xmeta.exception.ChainedException;

public class InvalidUsageException extends ChainedException
{
	private static final long serialVersionUID = 1L;

	public InvalidUsageException(String message)
	{
		super(message);
	}

	public InvalidUsageException(String message, Throwable cause)
	{
		super(message, cause);
	}
}

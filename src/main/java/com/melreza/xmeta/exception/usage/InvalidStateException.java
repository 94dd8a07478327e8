/*
 * An InvalidUsageException that takes a message but no cause.
 */
package com.melreza.xmeta.exception.usage;

public class InvalidStateException extends InvalidUsageException
{
	private static final long serialVersionUID = 1L;

	public InvalidStateException(String message)
	{
		super(message);
	}
}

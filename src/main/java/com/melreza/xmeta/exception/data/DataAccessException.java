/*
 * Checked exception for failures in reaching stored data; getChainedMessage joins its message with
 * those of its causes.
 */
package com.melreza.xmeta.exception.data;

import com.melreza.xmeta.exception.ChainedException;

public class DataAccessException extends ChainedException
{
	private static final long serialVersionUID = 1L;

	public DataAccessException(String message)
	{
		super(message);
	}

	public DataAccessException(String message, Throwable cause)
	{
		super(message, cause);
	}
}

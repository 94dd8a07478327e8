/*
 * Checked exception for service failures, such as a missing env-entry or an error writing XMI.
 */
package com.melreza.xmeta.exception;

public class ServiceException extends ChainedException
{
	private static final long serialVersionUID = 1L;

	public ServiceException(String message)
	{
		super(message);
	}

	/**
	 * Takes the cause's message as its own, which getChainedMessage prints only once.
	 */
	public ServiceException(Throwable cause)
	{
		super(cause);
	}

	public ServiceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}

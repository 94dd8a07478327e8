package com.melreza.xmeta.exception;

/**
 * Common base of the checked exceptions of the repository service, which callers catch side by
 * side. It gives the message of the exception together with those of its causes.
 */
public abstract class ChainedException extends Exception
{
	private static final long serialVersionUID = 1L;

	protected ChainedException(String message)
	{
		super(message);
	}

	protected ChainedException(Throwable cause)
	{
		super(cause == null ? null : cause.getMessage(), cause);
	}

	protected ChainedException(String message, Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * @return the message of this exception and of each of its causes, in order.
	 */
	public String getChainedMessage()
	{
		StringBuilder chained = new StringBuilder();
		String previous = null;
		for (Throwable t = this; t != null; t = t.getCause())
		{
			// A cause wrapped without a message of its own lends its message to the wrapper.
			if (t.getMessage() != null && !t.getMessage().equals(previous))
			{
				chained.append(chained.length() == 0 ? "" : ": ").append(t.getMessage());
			}
			previous = t.getMessage();
		}
		return chained.toString();
	}
}

package com.melreza.xmeta.emf.util;

/**
 * Thrown when an EObject cannot be turned into a memento, or a memento into an EObject.
 */
public class EmfMementoConversionException extends Exception
{
	private static final long serialVersionUID = 1L;

	public EmfMementoConversionException(String message)
	{
		super(message);
	}
}

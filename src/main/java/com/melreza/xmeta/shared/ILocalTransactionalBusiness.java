/*
 * Lets a local caller begin, commit or abort a transaction and test whether one is open; each of
 * the other three local business interfaces shown extends it.
 */
package com.melreza.xmeta.shared;

import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.usage.InvalidStateException;

/**
 * Transaction demarcation offered to local callers of the repository services.
 */
public interface ILocalTransactionalBusiness
{
	void beginTransaction() throws ServiceException, InvalidStateException;

	void commitTransaction() throws ServiceException, InvalidStateException;

	void abortTransaction() throws ServiceException, InvalidStateException;

	boolean isInTransaction() throws ServiceException;
}

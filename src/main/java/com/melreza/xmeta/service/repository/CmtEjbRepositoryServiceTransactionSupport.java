/*
 * Lets a service support mark the bean's container-managed transaction for rollback by passing the
 * call on to its SessionContext.
 */
package com.melreza.xmeta.service.repository;

import com.melreza.xmeta.client.repository.IRepositoryServiceTransactionSupport;

import javax.ejb.SessionContext;

/**
 * The container-managed transaction of an EJB, reached through its session context.
 */
public class CmtEjbRepositoryServiceTransactionSupport implements IRepositoryServiceTransactionSupport
{
	private final SessionContext sessionContext_;

	public CmtEjbRepositoryServiceTransactionSupport(SessionContext sessionContext)
	{
		this.sessionContext_ = sessionContext;
	}

	/**
	 * The container then rolls the transaction back when it ends, instead of committing it.
	 */
	public void setRollbackOnly()
	{
		this.sessionContext_.setRollbackOnly();
	}
}

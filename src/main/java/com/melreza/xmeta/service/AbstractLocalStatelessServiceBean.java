/*
 * Base for container-managed stateless session beans that expose the local transactional business
 * interface. The container hands in a SessionContext through setSessionContext, and it is kept in
 * sessionContext_ for subclasses. Each of the four explicit transaction methods first marks the
 * current container transaction rollback-only through that context and then throws
 * UnsupportedOperationException, so a caller can never drive transactions itself. The lifecycle
 * callbacks are empty hooks for subclasses.
 */
package com.melreza.xmeta.service;

import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.usage.InvalidStateException;
import com.melreza.xmeta.shared.ILocalTransactionalBusiness;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * AbstractLocalStatelessServiceBean class.
 *
 */
public abstract class AbstractLocalStatelessServiceBean
		implements ILocalTransactionalBusiness, SessionBean
{
	/* (non-Javadoc)
	 * @see com.melreza.xmeta.shared.ILocalTransactionalBusiness#abortTransaction()
	 */
	public void abortTransaction() throws ServiceException,
			InvalidStateException
	{
		// Rollback is marked before throwing so the enclosing container transaction cannot commit
		// after a caller tried to manage it by hand; this needs setSessionContext to have run
		// first.
		this.sessionContext_.setRollbackOnly();
		throw new UnsupportedOperationException(
						"Transactional methods not supported on CMT EJBs");
	}

	/**
	 * Always marks the transaction for rollback and throws UnsupportedOperationException.
	 * Transactional methods from {@link ILocalTransactionalBusiness} are not supported
	 * for CMT-based stateless services.
	 */
	public void beginTransaction() throws ServiceException,
			InvalidStateException
	{
		this.sessionContext_.setRollbackOnly();
		throw new UnsupportedOperationException(
						"Transactional methods not supported on CMT EJBs");
	}

	/* (non-Javadoc)
	 * @see com.melreza.xmeta.shared.ILocalTransactionalBusiness#commitTransaction()
	 */
	public void commitTransaction() throws ServiceException,
			InvalidStateException
	{
		this.sessionContext_.setRollbackOnly();
		throw new UnsupportedOperationException(
						"Transactional methods not supported on CMT EJBs");
	}

	/* (non-Javadoc)
	 * @see com.melreza.xmeta.shared.ILocalTransactionalBusiness#isInTransaction()
	 */
	public boolean isInTransaction() throws ServiceException
	{
		// No boolean is ever returned: the query ends the same way as the other three methods.
		this.sessionContext_.setRollbackOnly();
		throw new UnsupportedOperationException(
						"Transactional methods not supported on CMT EJBs");
	}

	public void ejbCreate()
			throws CreateException
	{
	}

	/**
	 * Subclasses read this in ejbCreate, which works because the container calls setSessionContext
	 * before ejbCreate.
	 */
	protected SessionContext sessionContext_;

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
	 */
	public void setSessionContext(SessionContext sessionContext)
			throws EJBException, RemoteException
	{
		this.sessionContext_ = sessionContext;
	}

	/**
	 * @return the session context of this bean.
	 */
	public SessionContext getSessionContext()
	{
		return this.sessionContext_;
	}

	public void ejbRemove()
			throws EJBException, RemoteException
	{
	}

	public void ejbActivate()
			throws EJBException, RemoteException
	{
	}

	public void ejbPassivate()
			throws EJBException, RemoteException
	{
	}
}

/*
 * Local stateless session bean for repository administration that forwards each call, covering
 * EPackage registration, lock release and bulk deletion, unchanged to the
 * RepositoryAdminServiceSupport in repositoryAdminServiceSupport_. Unlike the model-registry bean
 * there are no repository-type overloads. Set-up follows the same order: the support object must
 * exist before setSessionContext hands it a CmtEjbRepositoryServiceTransactionSupport built on the
 * context, and ejbCreate then initializes it with that context.
 */
package com.melreza.xmeta.service.repository;

import com.melreza.xmeta.client.repository.UnregisterEPackageOptions;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.service.AbstractLocalStatelessServiceBean;
import com.melreza.xmeta.shared.repository.ILocalRepositoryAdminBusiness;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionContext;

/**
 * AbstractRepositoryAdminLocalStatelessServiceBean class.
 *
 */
public abstract class AbstractRepositoryAdminLocalStatelessServiceBean
		extends AbstractLocalStatelessServiceBean
		implements ILocalRepositoryAdminBusiness
{
	/**
	 * AbstractRepositoryAdminLocalStatelessServiceBean constructor.
	 */
	public AbstractRepositoryAdminLocalStatelessServiceBean()
	{
	}

	/**
	 * @param adminSupport
     * @throws CreateException
	 */
	public AbstractRepositoryAdminLocalStatelessServiceBean(
			RepositoryAdminServiceSupport adminSupport)
			throws CreateException
	{
		// Stores the support object that every other method dereferences; the no-argument
		// constructor leaves it null until a subclass calls setRepositoryAdminServiceSupport.
		this.repositoryAdminServiceSupport_ = adminSupport;
	}

	/**
	 * The EPackage arrives as an XMI string and is passed on as is.
	 */
	public void registerPersistentEPackage(String epackageXmi) throws ServiceException, InvalidUsageException,
                                                    DataAccessException
	{
		this.repositoryAdminServiceSupport_.registerPersistentEPackage(epackageXmi);
	}

	public void unregisterEPackage(String epackageName,
			UnregisterEPackageOptions options) throws ServiceException, InvalidUsageException,
                                                      DataAccessException
    {
		this.repositoryAdminServiceSupport_.unregisterEPackage(epackageName,
				options);
	}

	public Vector getRegisteredEPackageNames() throws ServiceException
	{
		return this.repositoryAdminServiceSupport_.getRegisteredEPackageNames();
	}

	public Vector getRegisteredPersistentEPackageNames() throws ServiceException
	{
		return this.repositoryAdminServiceSupport_.getRegisteredPersistentEPackageNames();
	}

	public boolean isEPackageRegistered(String nsUri) throws ServiceException
	{
		return this.repositoryAdminServiceSupport_.isEPackageRegistered(nsUri);
	}

	/**
	 * Maps onto getRegisteredEPackageAsXmi, so the String returned is the XMI form of the named
	 * package.
	 */
	public String getRegisteredEPackage(String ePackageName) throws ServiceException
	{
		return this.repositoryAdminServiceSupport_
				.getRegisteredEPackageAsXmi(ePackageName);
	}

	/**
	 * Forwards to getRegisteredEPackageAndDependenciesAsXmi and returns its Vector unchanged.
	 */
	public Vector getRegisteredEPackageAndDependencies(String ePackageName)
			throws ServiceException
	{
		return this.repositoryAdminServiceSupport_.
				getRegisteredEPackageAndDependenciesAsXmi(ePackageName);
	}

	/**
	 * The no-argument form calls the parameterless unlockAllObjects on the support object; the
	 * next overload passes a sessionId through instead, and nothing here checks it.
	 */
	public void unlockAllObjects() throws ServiceException, DataAccessException
    {
		this.repositoryAdminServiceSupport_.unlockAllObjects();
	}

	public void unlockAllObjects(String sessionId)
            throws ServiceException, DataAccessException
    {
		this.repositoryAdminServiceSupport_.unlockAllObjects(sessionId);
	}

	/**
	 * Both the rid collection and the sessionId go through untouched, so handling an empty
	 * collection or a null id is left to the support object.
	 */
	public void unlockByRid(Collection rids, String sessionId)
            throws ServiceException, DataAccessException
    {
		this.repositoryAdminServiceSupport_.unlockByRid(rids, sessionId);
	}

	public void cleanupAbandonedLocks()
            throws ServiceException, DataAccessException
    {
		this.repositoryAdminServiceSupport_.cleanupAbandonedLocks();
	}

	/**
	 * gracePeriod is forwarded without range checks; zero or negative values reach the support
	 * object as given.
	 */
	public void cleanupAbandonedLocks(int gracePeriod)
            throws ServiceException, DataAccessException
    {
		this.repositoryAdminServiceSupport_.cleanupAbandonedLocks(gracePeriod);
	}

	/**
	 * Declares only ServiceException, unlike the unlock and cleanup methods, which also declare
	 * DataAccessException.
	 */
	public void deleteAllObjects(String nsUri) throws ServiceException
	{
		this.repositoryAdminServiceSupport_.deleteAllObjects(nsUri);
	}

	/* (non-Javadoc)
	 * @see com.melreza.xmeta.service.AbstractLocalStatelessServiceBean#ejbCreate()
	 */
	public void ejbCreate()
			throws CreateException
	{
		super.ejbCreate();
		try
		{
			this.repositoryAdminServiceSupport_.initialize(this.sessionContext_);
		}
		catch ( ServiceException e )
		{
			// Only ServiceException is caught here; it is turned into a CreateException that
			// carries its chained message.
			throw new CreateException(e.getChainedMessage());
		}
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
	 */
	public void setSessionContext(SessionContext sessionContext)
			throws EJBException, RemoteException
	{
		// Same order as the model-registry bean: store the context, then wrap it for the support
		// object, which must already be set.
		super.setSessionContext(sessionContext);
		this.repositoryAdminServiceSupport_
				.setRepositoryServiceTransactionSupport(
						new CmtEjbRepositoryServiceTransactionSupport(
								sessionContext));
	}

	/**
	 * Sets the support object for this bean.
	 * @param adminSupport
	 */
	protected void setRepositoryAdminServiceSupport(
			RepositoryAdminServiceSupport adminSupport)
	{
		this.repositoryAdminServiceSupport_ = adminSupport;
	}

	/**
	 * @return the support object for this bean.
	 */
	protected RepositoryAdminServiceSupport getRepositoryAdminRemoteServiceSupport()
	{
		return this.repositoryAdminServiceSupport_;
	}

    /**
     * Private with an explicit null start; subclasses reach it only through the protected setter
     * and getter.
     */
    private RepositoryAdminServiceSupport repositoryAdminServiceSupport_ = null;
}

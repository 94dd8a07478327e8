/*
 * Local stateless session bean for the model registry that keeps no logic of its own: every
 * business method hands its arguments to the ModelRegistryServiceSupport in registrySupport_ and
 * returns its result. Each operation comes as a pair, where the overload without a RepositoryType
 * calls the full overload with RepositoryType.ACTIVE. Set-up has an order. The support object must
 * be in place before the container calls setSessionContext, which gives it a transaction helper
 * built on the context, and ejbCreate then initializes the support with that same context.
 */
package com.melreza.xmeta.service.repository;

import com.melreza.xmeta.crud.RepositoryType;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.service.AbstractLocalStatelessServiceBean;
import com.melreza.xmeta.shared.repository.ILocalModelRegistryBusiness;
import com.ibm.xmeta.sdk.common.DatabaseType;
import com.ibm.xmeta.sdk.common.IModelArchive;
import com.ibm.xmeta.sdk.common.ModelArtifact;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionContext;

/**
 * AbstractModelRegistryLocalStatelessServiceBean class.
 *
 */
public abstract class AbstractModelRegistryLocalStatelessServiceBean
		extends AbstractLocalStatelessServiceBean
		implements ILocalModelRegistryBusiness
{
	/**
	 * AbstractModelRegistryLocalStatelessServiceBean constructor.
	 */
	public AbstractModelRegistryLocalStatelessServiceBean()
	{
	}

	/**
	 * @param registrySupport
     * @throws CreateException
	 */
	public AbstractModelRegistryLocalStatelessServiceBean(
			ModelRegistryServiceSupport registrySupport)
			throws CreateException
	{
		// The support object given here is what setSessionContext and ejbCreate later act on; with
		// the no-argument constructor a subclass must set it before the container calls
		// setSessionContext, or that call fails on a null field.
		this.registrySupport_ = registrySupport;
	}

	/* (non-Javadoc)
	 * @see com.melreza.xmeta.service.AbstractLocalStatelessServiceBean#ejbCreate()
	 */
	public void ejbCreate()
			throws CreateException
	{
		// Runs the empty base hook first, then initializes the support object with the context
		// stored earlier by setSessionContext.
		super.ejbCreate();
		try
		{
			this.registrySupport_.initialize(this.sessionContext_);
		}
		catch ( ServiceException e )
		{
			// Each of the three checked failures from initialize becomes a CreateException
			// carrying only the chained message, so the container sees bean creation fail; the
			// cause object itself is not kept.
			throw new CreateException(e.getChainedMessage());
		}
		catch ( DataAccessException e )
		{
			throw new CreateException(e.getChainedMessage());
		}
        catch ( InvalidUsageException e )
        {
            throw new CreateException(e.getChainedMessage());
        }

	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
	 */
	public void setSessionContext(SessionContext sessionContext)
			throws EJBException, RemoteException
	{
		// The base method stores the context first; the support object then gets a
		// CmtEjbRepositoryServiceTransactionSupport wrapping that same context, tying its
		// transaction handling to this bean's context.
		super.setSessionContext(sessionContext);
		this.registrySupport_
				.setRepositoryServiceTransactionSupport(
						new CmtEjbRepositoryServiceTransactionSupport(
								sessionContext));
	}

	/**
	 * Sets the support object for this bean.
	 * @param modelSupport
	 */
	protected void setModelRegistryServiceSupport(
			ModelRegistryServiceSupport modelSupport)
	{
		// Only setSessionContext and ejbCreate configure the support object, so one set here after
		// they have run receives neither the transaction helper nor the initialize call from this
		// class.
		this.registrySupport_ = modelSupport;
	}

	/**
	 * @return the support object for this bean.
	 */
	protected ModelRegistryServiceSupport getModelRegistryServiceSupport()
	{
		return this.registrySupport_;
	}

    /**
     * Package-private and shared by every delegating method below; none of them check it for null.
     */
    ModelRegistryServiceSupport registrySupport_;

    /**
     * Example: getTablesCreateScript(uri, db) becomes registrySupport_.getTablesCreateScript(uri,
     * db, RepositoryType.ACTIVE), so the short form always uses RepositoryType.ACTIVE.
     */
    public ModelArtifact getTablesCreateScript(String nsUri, DatabaseType dbType) throws InvalidUsageException, DataAccessException, ServiceException
    {
        return getTablesCreateScript(nsUri, dbType, RepositoryType.ACTIVE);
    }

    /**
     * Arguments pass through unchanged with no validation here; any checks on nsUri, dbType or
     * repositoryType, and the exceptions they raise, come from the support object.
     */
    public ModelArtifact getTablesCreateScript(String nsUri, DatabaseType dbType,RepositoryType repositoryType) throws InvalidUsageException, DataAccessException, ServiceException
    {
        return this.registrySupport_.getTablesCreateScript(nsUri, dbType, repositoryType);
    }

    /**
     * Same ACTIVE default as the create-script pair, forwarded to the drop-script method of the
     * support object.
     */
    public ModelArtifact getTablesDropScript(String nsUri, DatabaseType dbType) throws InvalidUsageException, DataAccessException, ServiceException
    {
        return getTablesDropScript(nsUri, dbType, RepositoryType.ACTIVE);
    }

    public ModelArtifact getTablesDropScript(String nsUri, DatabaseType dbType,RepositoryType repositoryType) throws InvalidUsageException, DataAccessException, ServiceException
    {
        return this.registrySupport_.getTablesDropScript(nsUri, dbType,repositoryType);
    }

    public ModelArtifact getModelPhysicalMappingArtifact(String nsUri) throws InvalidUsageException, DataAccessException, ServiceException
    {
        return getModelPhysicalMappingArtifact(nsUri, RepositoryType.ACTIVE);
    }

    public ModelArtifact getModelPhysicalMappingArtifact(String nsUri,RepositoryType repositoryType) throws InvalidUsageException, DataAccessException, ServiceException
    {
        return this.registrySupport_.getModelPhysicalMappingArtifact(nsUri,repositoryType);
    }

    /**
     * Returns an IModelArchive rather than a ModelArtifact; the checked exceptions are the same
     * three, listed in another order.
     */
    public IModelArchive getCompiledModelArchive(String nsUri) throws DataAccessException, ServiceException, InvalidUsageException
    {
        return getCompiledModelArchive(nsUri, RepositoryType.ACTIVE);
    }

    public IModelArchive getCompiledModelArchive(String nsUri,RepositoryType repositoryType) throws DataAccessException, ServiceException, InvalidUsageException
    {
        return this.registrySupport_.getCompiledModelArchive(nsUri,repositoryType);
    }

    public ModelArtifact getModelEcore(String nsUri) throws InvalidUsageException, DataAccessException, ServiceException
    {
        return getModelEcore(nsUri, RepositoryType.ACTIVE);
    }

    public ModelArtifact getModelEcore(String nsUri,RepositoryType repositoryType) throws InvalidUsageException, DataAccessException, ServiceException
    {
        return this.registrySupport_.getModelEcore(nsUri,repositoryType);
    }

    /**
     * The collection is passed on raw and unchecked, so its element type is whatever the support
     * object accepts.
     */
    public void deployModelArtifacts(Collection artifacts) throws DataAccessException, InvalidUsageException, ServiceException
    {
        deployModelArtifacts(artifacts,RepositoryType.ACTIVE);
    }

    public void deployModelArtifacts(Collection artifacts, RepositoryType repositoryType) throws DataAccessException, InvalidUsageException, ServiceException
    {
        this.registrySupport_.deployModelArtifacts(artifacts, repositoryType);
    }

    /**
     * Looks up a single artifact by both nsUri and name, again defaulting to
     * RepositoryType.ACTIVE.
     */
    public ModelArtifact getModelArtifact(String nsUri, String name) throws DataAccessException, InvalidUsageException, ServiceException
    {
        return getModelArtifact(nsUri,name, RepositoryType.ACTIVE);
    }

    public ModelArtifact getModelArtifact(String nsUri, String name,RepositoryType repositoryType) throws DataAccessException, InvalidUsageException, ServiceException
    {
        return this.registrySupport_.getModelArtifact(nsUri,name,repositoryType);
    }

    public Collection getModelArtifacts(String nsUri) throws DataAccessException, InvalidUsageException, ServiceException
    {
        return getModelArtifacts(nsUri, RepositoryType.ACTIVE);
    }

    public Collection getModelArtifacts(String nsUri,RepositoryType repositoryType) throws DataAccessException, InvalidUsageException, ServiceException
    {
        return this.registrySupport_.getModelArtifacts(nsUri,repositoryType);
    }

    /**
     * Undeploys one named artifact; like deploy it returns nothing, so a failure shows only as an
     * exception.
     */
    public void undeployModelArtifact(String nsUri, String artifactName) throws DataAccessException, InvalidUsageException, ServiceException
    {
        undeployModelArtifact(nsUri,artifactName, RepositoryType.ACTIVE);
    }

    public void undeployModelArtifact(String nsUri, String artifactName,RepositoryType repositoryType) throws DataAccessException, InvalidUsageException, ServiceException
    {
        this.registrySupport_.undeployModelArtifact(nsUri,artifactName,repositoryType);
    }

    /**
     * Takes no nsUri: the query covers the deployed models of the given repository type, and
     * unlike most pairs it declares no InvalidUsageException.
     */
    public Collection getAllDeployedModels() throws DataAccessException, ServiceException
    {
        return getAllDeployedModels(RepositoryType.ACTIVE);
    }

    public Collection getAllDeployedModels(RepositoryType repositoryType) throws DataAccessException, ServiceException
    {
        return this.registrySupport_.getAllDeployedModels(repositoryType);
    }

    public Collection getAllUpgradedModels() throws DataAccessException, ServiceException
    {
        return getAllUpgradedModels(RepositoryType.ACTIVE);
    }

    public Collection getAllUpgradedModels(RepositoryType repositoryType) throws DataAccessException, ServiceException
    {
        return this.registrySupport_.getAllUpgradedModels(repositoryType);
    }

    /**
     * This class keeps no cache, so each call, short form included, reaches the support object.
     */
    public boolean isModelDeployed(String nsUri) throws DataAccessException, ServiceException
    {
        return isModelDeployed(nsUri, RepositoryType.ACTIVE);
    }

    public boolean isModelDeployed(String nsUri,RepositoryType repositoryType) throws DataAccessException, ServiceException
    {
        return this.registrySupport_.isModelDeployed(nsUri,repositoryType);
    }

    /**
     * Unlike isModelDeployed, this pair also declares InvalidUsageException.
     */
    public boolean isModelUpgraded(String nsUri) throws DataAccessException, InvalidUsageException, ServiceException
    {
        return isModelUpgraded(nsUri, RepositoryType.ACTIVE);
    }

    public boolean isModelUpgraded(String nsUri,RepositoryType repositoryType) throws DataAccessException, InvalidUsageException, ServiceException
    {
        return this.registrySupport_.isModelUpgraded(nsUri,repositoryType);
    }

    public Collection getModelDeploymentHistoryByNsUri(String nsUri) throws DataAccessException, InvalidUsageException, ServiceException
    {
        return getModelDeploymentHistoryByNsUri(nsUri, RepositoryType.ACTIVE);
    }

    public Collection getModelDeploymentHistoryByNsUri(String nsUri,RepositoryType repositoryType) throws DataAccessException, InvalidUsageException, ServiceException
    {
        return this.registrySupport_.getModelDeploymentHistoryByNsUri(nsUri,repositoryType);
    }

    public Collection getModelDisabledArtifacts(String nsUri) throws DataAccessException, InvalidUsageException, ServiceException
    {
        return getModelDisabledArtifacts(nsUri, RepositoryType.ACTIVE);
    }

    public Collection getModelDisabledArtifacts(String nsUri,RepositoryType repositoryType) throws DataAccessException, InvalidUsageException, ServiceException
    {
        return this.registrySupport_.getModelDisabledArtifacts(nsUri,repositoryType);
    }

    /**
     * Needs only the repository type; the no-argument form asks for the database type of
     * RepositoryType.ACTIVE.
     */
    public DatabaseType getDbType() throws InvalidUsageException, ServiceException
    {
        return getDbType(RepositoryType.ACTIVE);
    }

    public DatabaseType getDbType(RepositoryType repositoryType) throws InvalidUsageException, ServiceException
    {
        return this.registrySupport_.getDbType(repositoryType);
    }

    public String getModelCurrentNsUriByModelName(String modelName) throws DataAccessException, ServiceException
    {
        return getModelCurrentNsUriByModelName(modelName, RepositoryType.ACTIVE);
    }

    /**
     * Lookup runs from model name to nsUri, the reverse of the nsUri-keyed methods above.
     */
    public String getModelCurrentNsUriByModelName(String modelName, RepositoryType repositoryType) throws DataAccessException, ServiceException
    {
        return this.registrySupport_.getModelCurrentNsUriByModelName(modelName, repositoryType);
    }
}

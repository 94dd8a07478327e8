package com.melreza.xmeta.service.repository;

import com.melreza.xmeta.client.repository.IRepositoryServiceTransactionSupport;
import com.melreza.xmeta.crud.InternalIsStaleRequest;
import com.melreza.xmeta.crud.InternalLoadRequest;
import com.melreza.xmeta.crud.InternalQueryCompileOptions;
import com.melreza.xmeta.crud.InternalQueryHandle;
import com.melreza.xmeta.crud.InternalQueryMetadata;
import com.melreza.xmeta.crud.InternalQueryOptions;
import com.melreza.xmeta.crud.InternalRemoveOptions;
import com.melreza.xmeta.crud.InternalRemoveResults;
import com.melreza.xmeta.crud.InternalSaveAndDeleteResult;
import com.melreza.xmeta.crud.InternalSaveOptions;
import com.melreza.xmeta.crud.InternalSynchronizeRequest;
import com.melreza.xmeta.crud.RepositoryType;
import com.melreza.xmeta.emf.util.EObjectMemento;
import com.melreza.xmeta.emf.util.EObjectMementoConverter;
import com.melreza.xmeta.emf.util.EmfMementoConversionException;
import com.melreza.xmeta.exception.ChainedException;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.locking.LockInfo;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.melreza.xmeta.proxy.ProxyStrategyOptions;
import com.melreza.xmeta.repository.core.ISandbox;
import com.melreza.xmeta.shared.repository.InternalMethodOptions;
import com.ibm.xmeta.sdk.common.ModelArtifact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.SessionContext;

import org.eclipse.emf.ecore.EObject;

/**
 * Does the work of a repository bean: turns the caller's mementos into EObjects of the
 * repository's registered packages and hands each call on to the repository, whose query results
 * go back as mementos. It holds no repository state. A failed write marks the transaction
 * rollback-only before its exception goes on.
 */
public class RepositoryServiceSupport
{
	/**
	 * The operation of executeOperation that locks objects, with the parameters "rids" (a
	 * Collection) and "sessionId".
	 */
	public static final String LOCK_OBJECTS_OPERATION = "lockObjects";

	private ISandbox repository_;

	private IRepositoryServiceTransactionSupport transactionSupport_;

	protected void setRepository(ISandbox repository)
	{
		this.repository_ = repository;
	}

	public void setRepositoryServiceTransactionSupport(IRepositoryServiceTransactionSupport transactionSupport)
	{
		this.transactionSupport_ = transactionSupport;
	}

	public void initialize(SessionContext sessionContext) throws ServiceException
	{
		if (this.repository_ == null)
		{
			throw new ServiceException("No repository is set on the repository service support");
		}
	}

	public Vector loadByRid(InternalLoadRequest request, InternalMethodOptions options)
			throws ServiceException, DataAccessException, InvalidUsageException
	{
		return this.repository_.loadByRid(request.getRids());
	}

	public InternalQueryMetadata createQuery(String query, String packageContextName,
			InternalQueryCompileOptions compileOptions, InternalMethodOptions options)
			throws ServiceException, InvalidUsageException
	{
		return new InternalQueryMetadata(this.repository_.createQuery(query, packageContextName));
	}

	public void releaseQuery(InternalQueryHandle queryHandle, InternalMethodOptions options)
			throws ServiceException, InvalidUsageException
	{
		this.repository_.releaseQuery(queryHandle);
	}

	/**
	 * @return an EParameter for each parameter of the query.
	 */
	public Vector getQueryInputParameters(InternalQueryHandle queryHandle, InternalMethodOptions options)
			throws ServiceException, InvalidUsageException
	{
		return new Vector(this.repository_.getQueryParameters(queryHandle));
	}

	public String getQueryStatus(InternalQueryHandle queryHandle, InternalMethodOptions options)
			throws ServiceException, InvalidUsageException
	{
		return this.repository_.getQueryStatus(queryHandle);
	}

	/**
	 * @return the EObjects of the mementos, each marked with its rid.
	 */
	public List convertMementosToEObjects(List mementos, InternalMethodOptions options)
			throws ServiceException, InvalidUsageException
	{
		try
		{
			return EObjectMementoConverter.getEObjects(mementos, this.repository_.getPackageRegistry());
		}
		catch (EmfMementoConversionException e)
		{
			throw new InvalidUsageException(e.getMessage(), e);
		}
	}

	public InternalRemoveResults removeEObjects(List eObjects, InternalRemoveOptions removeOptions,
			InternalMethodOptions options) throws ServiceException, DataAccessException, InvalidUsageException
	{
		return removeByRid(rids(eObjects), removeOptions, options);
	}

	public InternalRemoveResults removeByRid(Collection rids, InternalRemoveOptions removeOptions,
			InternalMethodOptions options) throws ServiceException, DataAccessException, InvalidUsageException
	{
		return new InternalRemoveResults(this.repository_.remove(rids));
	}

	public void flushCache(InternalMethodOptions options) throws ServiceException, InvalidUsageException
	{
		this.repository_.flushCache();
	}

	/**
	 * Fills the proxy in place from the stored state; DEEP also the proxies it refers to.
	 */
	public void resolveProxy(EObject eObject, ProxyStrategies proxyStrategy, ProxyStrategyOptions strategyOptions,
			InternalMethodOptions options) throws ServiceException, DataAccessException, InvalidUsageException
	{
		this.repository_.resolveProxy(eObject, proxyStrategy == ProxyStrategies.DEEP);
	}

	public void resolveProxy(EObject eObject, InternalMethodOptions options)
			throws ServiceException, DataAccessException, InvalidUsageException
	{
		resolveProxy(eObject, ProxyStrategies.SHALLOW, null, options);
	}

	public List executeQuery(InternalQueryHandle queryHandle, InternalQueryOptions queryOptions,
			InternalMethodOptions options) throws ServiceException, DataAccessException, InvalidUsageException
	{
		return executeQuery(queryHandle, queryOptions, null, options);
	}

	/**
	 * @param parameters the values of the positional parameters; objects are compared by rid.
	 * @return the matching objects as mementos.
	 */
	public List executeQuery(InternalQueryHandle queryHandle, InternalQueryOptions queryOptions, Vector parameters,
			InternalMethodOptions options) throws ServiceException, DataAccessException, InvalidUsageException
	{
		return mementos(this.repository_.executeQuery(queryHandle, parameters, null));
	}

	/**
	 * Compiles, runs and releases the query.
	 * @param parameters the values of the named parameters, mementos being compared by rid.
	 * @return the matching objects as mementos.
	 */
	public List executeQuery(String query, String packageContextName, InternalQueryOptions queryOptions,
			InternalQueryCompileOptions compileOptions, Map parameters, InternalMethodOptions options)
			throws ServiceException, DataAccessException, InvalidUsageException
	{
		Map namedParameters = new HashMap();
		for (Object entry : parameters == null ? List.of() : parameters.entrySet())
		{
			Object value = ((Map.Entry) entry).getValue();
			namedParameters.put(((Map.Entry) entry).getKey(), value instanceof EObjectMemento
					? convertMementosToEObjects(List.of(value), options).get(0) : value);
		}
		InternalQueryHandle queryHandle = this.repository_.createQuery(query, packageContextName);
		try
		{
			return mementos(this.repository_.executeQuery(queryHandle, null, namedParameters));
		}
		finally
		{
			this.repository_.releaseQuery(queryHandle);
		}
	}

	public Vector getAllLockedEObjects(String packageContextName, InternalMethodOptions options)
			throws ServiceException, DataAccessException, InvalidUsageException
	{
		return new Vector(this.repository_.getLockedObjects(packageContextName));
	}

	public Collection getAllLockInfo(String packageContextName, InternalMethodOptions options)
			throws ServiceException, DataAccessException, InvalidUsageException
	{
		return this.repository_.getLockInfos(packageContextName);
	}

	/**
	 * @return the lock on the object, or null when it is not locked.
	 */
	public LockInfo getLockInfo(EObject eObject, InternalMethodOptions options)
			throws ServiceException, DataAccessException, InvalidUsageException
	{
		return this.repository_.getLockInfo(EObjectMementoConverter.getRid(eObject));
	}

	public void unlockEObjects(List eObjects, InternalMethodOptions options)
			throws ServiceException, DataAccessException, InvalidUsageException
	{
		this.repository_.unlock(rids(eObjects));
	}

	/**
	 * @return true when an object of the request has a newer version stored, or is gone.
	 */
	public boolean isStale(InternalIsStaleRequest request, InternalMethodOptions options)
			throws ServiceException, DataAccessException, InvalidUsageException
	{
		return this.repository_.isStale(versions(request.getEObjectMementos()));
	}

	/**
	 * @return the objects of the request that changed, then the rids of those that are gone.
	 */
	public Vector synchronizeCache(InternalSynchronizeRequest request, InternalMethodOptions options)
			throws ServiceException, DataAccessException, InvalidUsageException
	{
		return this.repository_.synchronize(versions(request.getEObjectMementos()));
	}

	/**
	 * Saves the objects of the mementos (those without a rid are new) and removes the others.
	 * @return the saved objects as mementos, and the removed rids.
	 */
	public InternalSaveAndDeleteResult saveAndDeleteMementos(Vector mementosToSave, InternalSaveOptions saveOptions,
			Vector mementosToDelete, InternalRemoveOptions removeOptions, InternalMethodOptions options)
			throws ServiceException, DataAccessException, InvalidUsageException
	{
		try
		{
			List toSave = convertMementosToEObjects(mementosToSave == null ? List.of() : mementosToSave, options);
			List toDelete = convertMementosToEObjects(mementosToDelete == null ? List.of() : mementosToDelete, options);
			List saved = this.repository_.save(toSave);
			return new InternalSaveAndDeleteResult(mementos(saved), this.repository_.remove(rids(toDelete)));
		}
		catch (ChainedException e)
		{
			this.transactionSupport_.setRollbackOnly();
			throw e;
		}
	}

	/**
	 * @return the URI of the EClass of each object, by rid.
	 */
	public Map getClassInfoByRid(Collection rids, InternalMethodOptions options)
			throws ServiceException, InvalidUsageException
	{
		return this.repository_.getClassInfoByRid(rids);
	}

	public ModelArtifact getModelArtifact(String nsUri, String artifactName, InternalMethodOptions options)
			throws ServiceException, DataAccessException, InvalidUsageException
	{
		return new ModelRegistryServiceSupport().getModelArtifact(nsUri, artifactName,
				(RepositoryType) options.getOption("RepositoryType"));
	}

	/**
	 * Runs the operation: LOCK_OBJECTS_OPERATION locks the objects for the session, owned by the
	 * caller of the bean.
	 * @return the LockInfo of each object.
	 */
	public Collection executeOperation(String operationName, Map parameters, InternalMethodOptions options,
			SessionContext sessionContext) throws ServiceException, InvalidUsageException, DataAccessException
	{
		if (!LOCK_OBJECTS_OPERATION.equals(operationName))
		{
			throw new InvalidUsageException("Unknown operation " + operationName);
		}
		try
		{
			return this.repository_.lock((Collection) parameters.get("rids"), (String) parameters.get("sessionId"),
					sessionContext.getCallerPrincipal().getName());
		}
		catch (ChainedException e)
		{
			this.transactionSupport_.setRollbackOnly();
			throw e;
		}
	}

	private static List mementos(Collection eObjects) throws ServiceException
	{
		try
		{
			return EObjectMementoConverter.getEObjectMementos(eObjects, true);
		}
		catch (EmfMementoConversionException e)
		{
			throw new ServiceException("Error converting the given set of EObjects to a set of EObjectMementos", e);
		}
	}

	private static List rids(List eObjects)
	{
		List rids = new ArrayList(eObjects.size());
		for (Object eObject : eObjects)
		{
			rids.add(EObjectMementoConverter.getRid((EObject) eObject));
		}
		return rids;
	}

	private static Map versions(Collection mementos)
	{
		Map versions = new HashMap();
		for (Object memento : mementos)
		{
			versions.put(((EObjectMemento) memento).getRid(), ((EObjectMemento) memento).getVersion());
		}
		return versions;
	}
}

/*
 * Exposes the repository's load, query, remove, lock, save, cache and package-registry operations
 * as a local stateless session bean, forwarding each call to a RepositoryServiceSupport or a
 * RepositoryAdminServiceSupport. Nearly every operation comes in a pair: the plain form builds
 * InternalMethodOptions with RepositoryType set to ACTIVE and calls the "2" form, which takes
 * caller-supplied options and does the delegation. Incoming EObjectMementos are turned into
 * EObjects through the service support before the call, and EObjects coming back are turned into
 * mementos with EObjectMementoConverter. A failed conversion back to mementos marks the container
 * transaction for rollback, is logged and resurfaces as a ServiceException. Both support objects
 * must be present before the container calls setSessionContext, which hands them a shared
 * transaction-support object, and ejbCreate then initializes them in turn.
 */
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
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.locking.LockInfo;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.melreza.xmeta.proxy.ProxyStrategyOptions;
import com.melreza.xmeta.service.AbstractLocalStatelessServiceBean;
import com.melreza.xmeta.shared.repository.ILocalRepositoryBusiness;
import com.melreza.xmeta.shared.repository.InternalMethodOptions;
import com.ibm.xmeta.sdk.common.ModelArtifact;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionContext;

import org.eclipse.emf.ecore.EObject;

/** Implementation of the Repository service.
 */
public abstract class AbstractRepositoryLocalStatelessServiceBean extends AbstractLocalStatelessServiceBean
  implements ILocalRepositoryBusiness
{
	/**
	 * Shared by all instances of the bean; here it records memento conversion failures at SEVERE,
	 * with the exception attached, before they are rethrown.
	 */
	private static Logger logger_ = Logger.getLogger(AbstractRepositoryLocalStatelessServiceBean.class.getName());

	/** Implementation that the provides the real implementation for the transaction methods in this bean
	 */
	private RepositoryServiceSupport repositoryServiceSupport_ = null;

	/** Implementation that the provides the real implementation for the admin methods in this bean
	 */
	private RepositoryAdminServiceSupport repositoryAdminServiceSupport_ = null;
  
  
    /** Required default constructor.
     */
    public AbstractRepositoryLocalStatelessServiceBean()
    {
    }
    
    /** Constructs a <code>AbstractRepositoryLocalStatelessServiceBean</code> instance
     * 	using the supplied RepositoryServiceSupport instance to perform the operations of this bean.
     */
    public AbstractRepositoryLocalStatelessServiceBean(RepositoryServiceSupport support) throws CreateException
    {
		// Only the transaction-method support is set here; the admin support stays null until
		// setRepositoryAdminRemoteServiceSupport is called, and setSessionContext and ejbCreate
		// dereference both, so a subclass must supply it before the container starts the bean's
		// lifecycle.
		repositoryServiceSupport_ = support;
    }
    
	public Vector loadByRid(InternalLoadRequest request) throws ServiceException, DataAccessException, InvalidUsageException	
	{
		// Every plain entry point pins its call to the ACTIVE repository this way; a caller that
		// needs another repository type calls the "2" variant with its own options instead.
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);		
		return loadByRid2(request, internalMethodOptions);
	}
	
	public Vector loadByRid2(InternalLoadRequest request, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException	
	{
		// The support hands back live EObjects, which must become mementos before leaving the
		// bean, because callers of this interface receive EObjectMemento values rather than model
		// objects.
		Vector objectResult = repositoryServiceSupport_.loadByRid(request, internalMethodOptions);
		try
		{
			// The true flag is passed on every conversion in this class; what it selects is
			// decided inside EObjectMementoConverter.
			return EObjectMementoConverter.getEObjectMementos(objectResult, true);
		}
		catch (EmfMementoConversionException e)
		{
			// Marking rollback before throwing keeps the container from committing work done
			// during the load when the caller only sees a failure; the original exception is kept
			// as the cause of the ServiceException.
			sessionContext_.setRollbackOnly();
			logger_.log(Level.SEVERE, e.getMessage(), e);
			throw new ServiceException("Error converting the given set of EObjects to a set of EObjectMementos", e);
		}		
	}
	
	public InternalQueryMetadata createQuery(String query, String packageContextName, InternalQueryCompileOptions compileOptions) 
		throws ServiceException, InvalidUsageException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);		
		return createQuery2(query, packageContextName, compileOptions, internalMethodOptions);
	}
	
	public InternalQueryMetadata createQuery2(String query, String packageContextName, InternalQueryCompileOptions compileOptions, 
		InternalMethodOptions internalMethodOptions) throws ServiceException, InvalidUsageException
	{
		// Query compilation needs no memento conversion in either direction, so the metadata built
		// by the support is returned exactly as received.
		return repositoryServiceSupport_.createQuery(query, packageContextName, compileOptions, internalMethodOptions);	
	}
	
	public void releaseQuery(InternalQueryHandle queryHandle)
		throws ServiceException	
	{  
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);	
		try
		{
			releaseQuery2(queryHandle, internalMethodOptions);
		}
		catch(InvalidUsageException e)
		{
			// This signature declares only ServiceException, so an InvalidUsageException from the
			// "2" form is wrapped as the cause of a ServiceException rather than escaping
			// unchecked.
			throw new ServiceException(e);
		}
	}
	
	public void releaseQuery2(InternalQueryHandle queryHandle, InternalMethodOptions internalMethodOptions)
		throws ServiceException, InvalidUsageException
	{
		// The handle is passed straight through; releasing it has no result to convert.
		repositoryServiceSupport_.releaseQuery(queryHandle, internalMethodOptions);   
	} 
	
	public Vector getQueryInputParameters(InternalQueryHandle queryHandle) throws ServiceException, InvalidUsageException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);	
		return getQueryInputParameters2(queryHandle, internalMethodOptions);
	}
	
	public Vector getQueryInputParameters2(InternalQueryHandle queryHandle, InternalMethodOptions internalMethodOptions) throws ServiceException, InvalidUsageException
	{
		try
		{
			Vector v = repositoryServiceSupport_.getQueryInputParameters(queryHandle, internalMethodOptions);
			// Parameter descriptions come back as EObjects and get the same conversion to mementos
			// as loadByRid2, with the same rollback-and-rethrow handling if it fails.
			return EObjectMementoConverter.getEObjectMementos(v, true);
		}
		catch (EmfMementoConversionException e)
		{
			sessionContext_.setRollbackOnly();
			logger_.log(Level.SEVERE, e.getMessage(), e);
			throw new ServiceException("Error converting the given set of EObjects to a set of EObjectMementos", e);
		}	
	}
	
	public String getQueryStatus(InternalQueryHandle queryHandle)
			throws ServiceException
	{  
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);	
		try
		{
			return getQueryStatus2(queryHandle, internalMethodOptions);
		}
		catch(InvalidUsageException e)
		{
			// Wrapped for the same reason as in releaseQuery: the plain form cannot declare
			// InvalidUsageException.
			throw new ServiceException(e);
		}
	}
	
	public String getQueryStatus2(InternalQueryHandle queryHandle, InternalMethodOptions internalMethodOptions)
			throws ServiceException, InvalidUsageException
	{  
		// The status string from the support is returned unchanged.
		return repositoryServiceSupport_.getQueryStatus(queryHandle, internalMethodOptions);   
	} 
	
	public InternalRemoveResults removeObjects(Vector eobjectMementos, InternalRemoveOptions internalOptions) throws ServiceException, DataAccessException, InvalidUsageException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);	
		return removeObjects2(eobjectMementos, internalOptions, internalMethodOptions);
	}
	
	public InternalRemoveResults removeObjects2(Vector eobjectMementos, InternalRemoveOptions internalOptions, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException
	{		
		// Removal works on EObjects, so the caller's mementos are first resolved against the
		// repository with the same method options that the removal then runs under, keeping both
		// steps on the same repository type.
		List eobjects = repositoryServiceSupport_.convertMementosToEObjects(eobjectMementos, internalMethodOptions);
		return repositoryServiceSupport_.removeEObjects(eobjects, internalOptions, internalMethodOptions);
	}
	
	public InternalRemoveResults removeByRid(Vector rids, InternalRemoveOptions internalOptions) 
		throws ServiceException, DataAccessException, InvalidUsageException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);	
		return removeByRid2(rids, internalOptions, internalMethodOptions);
	}
	
	public InternalRemoveResults removeByRid2(Vector rids, InternalRemoveOptions internalOptions, InternalMethodOptions internalMethodOptions) 
		throws ServiceException, DataAccessException, InvalidUsageException
	{
		// Removal by RID skips conversion entirely; the RID vector goes to the support as given.
		return repositoryServiceSupport_.removeByRid(rids, internalOptions, internalMethodOptions);
	}
	
	public void flushCache()
		throws ServiceException 
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);	 	
		try
		{
			flushCache2(internalMethodOptions);  
		}
		catch(InvalidUsageException e)
		{
			// An InvalidUsageException from the flush becomes the cause of a ServiceException,
			// matching this method's narrower signature.
			throw new ServiceException(e);
		}
	}
	
	public void flushCache2(InternalMethodOptions internalMethodOptions)
		throws ServiceException, InvalidUsageException 
	{
		repositoryServiceSupport_.flushCache(internalMethodOptions);
	}
	
	public EObjectMemento resolveProxy(EObjectMemento eObjectMemento, ProxyStrategies proxyStrategy, ProxyStrategyOptions options) throws ServiceException, DataAccessException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);	
		try
		{
			return resolveProxy2(eObjectMemento, proxyStrategy, options, internalMethodOptions);
		}
		catch(InvalidUsageException e)
		{
			throw new ServiceException(e);
		}
	}
	
	public EObjectMemento resolveProxy2(EObjectMemento eObjectMemento, ProxyStrategies proxyStrategy, ProxyStrategyOptions options, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException	
	{
		List mementos = new ArrayList(1);
		mementos.add(eObjectMemento);
		// The support converts lists only, so the single memento is wrapped in a one-element list
		// and element 0 of the result is taken; this relies on the conversion returning one
		// EObject per memento, in order.
		EObject eObject = (EObject)repositoryServiceSupport_.convertMementosToEObjects(mementos, internalMethodOptions).get(0);

		// The EObject resolved here is the same object converted back below, so the returned
		// memento reflects its state after resolution, not the memento the caller passed in.
		repositoryServiceSupport_.resolveProxy(eObject, proxyStrategy, options, internalMethodOptions);
    
		try
		{
			return EObjectMementoConverter.getEObjectMemento(eObject, true);
		}
		catch (EmfMementoConversionException e)
		{
			sessionContext_.setRollbackOnly();
			logger_.log(Level.SEVERE, e.getMessage(), e);
			// A failure converting the single result is handled like the list case: rollback,
			// SEVERE log, then ServiceException.
			throw new ServiceException("Error creating EObjectMemento return value", e);
		}
	}
	
	public EObjectMemento resolveProxy(EObjectMemento eObjectMemento) throws ServiceException, DataAccessException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);	
		try
		{
			// This overload carries no proxy strategy or strategy options; it follows the same
			// convert, resolve and convert-back path through the two-argument support method.
			return resolveProxy2(eObjectMemento, internalMethodOptions);
		}
		catch(InvalidUsageException e)
		{
			throw new ServiceException(e);
		}
	}
	
	public EObjectMemento resolveProxy2(EObjectMemento eObjectMemento, InternalMethodOptions internalMethodOptions)
		throws ServiceException, DataAccessException, InvalidUsageException
	{
		List mementos = new ArrayList(1);
		mementos.add(eObjectMemento);
		EObject eObject = (EObject)repositoryServiceSupport_.convertMementosToEObjects(mementos, internalMethodOptions).get(0);
		
		repositoryServiceSupport_.resolveProxy(eObject, internalMethodOptions);
    
		try
		{
			return EObjectMementoConverter.getEObjectMemento(eObject, true);
		}
		catch (EmfMementoConversionException e)
		{
			sessionContext_.setRollbackOnly();
			logger_.log(Level.SEVERE, e.getMessage(), e);
			throw new ServiceException("Error creating EObjectMemento return value", e);
		}
	}
	
	public List executeQuery(InternalQueryHandle queryHandle, InternalQueryOptions queryOptions, Vector parameters) 
			throws ServiceException, DataAccessException, InvalidUsageException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);	
		return executeQuery2(queryHandle, queryOptions, parameters, internalMethodOptions);
	}
	
    public List executeQuery2(InternalQueryHandle queryHandle, InternalQueryOptions queryOptions, Vector parameters, InternalMethodOptions internalMethodOptions) 
    		throws ServiceException, DataAccessException, InvalidUsageException
    {      
		// Only a null parameter vector selects the support's parameterless executeQuery; an empty
		// vector still goes through conversion and the parameter-taking overload.
		if (parameters == null)
		{
			return repositoryServiceSupport_.executeQuery(queryHandle, queryOptions, internalMethodOptions);
		}
		else
		{
			List convertedParameters = repositoryServiceSupport_.convertMementosToEObjects(parameters, internalMethodOptions);
			// Parameters arrive as mementos and are converted to EObjects, then copied into a new
			// Vector because that support overload takes a Vector; for example, a vector of two
			// mementos becomes a Vector of their two EObjects in the same order.
			return repositoryServiceSupport_.executeQuery(queryHandle, queryOptions, new Vector(convertedParameters), internalMethodOptions);
		}
    }
	
	public List executeQuery(String query, String packageContextName, InternalQueryOptions queryOptions, InternalQueryCompileOptions compileOptions, Map parameters) 
			throws ServiceException, DataAccessException, InvalidUsageException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);	
		return executeQuery2(query, packageContextName, queryOptions, compileOptions, parameters, internalMethodOptions);
	}
	
    public List executeQuery2(String query, String packageContextName, InternalQueryOptions queryOptions, InternalQueryCompileOptions compileOptions, Map parameters, InternalMethodOptions internalMethodOptions) 
    		throws ServiceException, DataAccessException, InvalidUsageException
    {      
		// This method does not convert the map's values; the map is handed to the support as
		// received, and the result list is returned without the memento conversion that loadByRid2
		// applies.
		return repositoryServiceSupport_.executeQuery(query, packageContextName, queryOptions, compileOptions, parameters, internalMethodOptions);
    }
		
	public List executeQuery(InternalQueryHandle queryHandle, InternalQueryOptions queryOptions)
		throws ServiceException, DataAccessException, InvalidUsageException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);	
		return executeQuery2(queryHandle, queryOptions, internalMethodOptions);
	}
	
    public List executeQuery2(InternalQueryHandle queryHandle, InternalQueryOptions queryOptions, InternalMethodOptions internalMethodOptions)
		throws ServiceException, DataAccessException, InvalidUsageException
    {      
		// Same delegation as the parameterless branch of the handle-based executeQuery2 above.
		return repositoryServiceSupport_.executeQuery(queryHandle, queryOptions, internalMethodOptions);
    }
	
	public Vector getAllLockedObjects(String packageContextName) throws ServiceException, DataAccessException, InvalidUsageException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);	
		return getAllLockedObjects2(packageContextName, internalMethodOptions);
	}
	
	public Vector getAllLockedObjects2(String packageContextName, InternalMethodOptions internalMethodOptions)
		throws ServiceException, DataAccessException, InvalidUsageException	
	{
		Vector eobjects = repositoryServiceSupport_.getAllLockedEObjects(packageContextName, internalMethodOptions);
		try
		{
			// Locked objects come back as EObjects and are converted to mementos, with rollback,
			// logging and a ServiceException if conversion fails.
			return EObjectMementoConverter.getEObjectMementos(eobjects, true);
		}
		catch (EmfMementoConversionException e)
		{
			sessionContext_.setRollbackOnly();
			logger_.log(Level.SEVERE, e.getMessage(), e);
			throw new ServiceException("Error converting the given set of EObjects to a set of EObjectMementos", e);
		}
	}
    
	public Collection getAllLockInfo(String packageContextName) throws ServiceException, DataAccessException, InvalidUsageException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);	
		return getAllLockInfo2(packageContextName, internalMethodOptions);
	}
	
	public Collection getAllLockInfo2(String packageContextName, InternalMethodOptions internalMethodOptions)
		throws ServiceException, DataAccessException, InvalidUsageException
	{
		// Lock information is returned as the support builds it; no memento conversion applies to
		// it.
		return repositoryServiceSupport_.getAllLockInfo(packageContextName, internalMethodOptions);
	}
	
	public LockInfo getLockInfo(EObjectMemento eobjectMemento) throws ServiceException, DataAccessException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);
		try
		{
			return getLockInfo2(eobjectMemento, internalMethodOptions);
		}
		catch(InvalidUsageException e)
		{
			throw new ServiceException(e);
		}
	}
	
	public LockInfo getLockInfo2(EObjectMemento eobjectMemento, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException 
	{
		List mementos = new ArrayList(1);
		mementos.add(eobjectMemento);
		// Same single-memento wrapping as resolveProxy2; element 0 is the EObject whose lock the
		// support then looks up.
		EObject eobject = (EObject)repositoryServiceSupport_.convertMementosToEObjects(mementos, internalMethodOptions).get(0);
    
		return repositoryServiceSupport_.getLockInfo(eobject, internalMethodOptions);
	}
	
	public boolean isStale(InternalIsStaleRequest request) throws ServiceException, DataAccessException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);
		try
		{
			return isStale2(request, internalMethodOptions);
		}
		catch(InvalidUsageException e)
		{
			throw new ServiceException(e);
		}
	}
	
	public boolean isStale2(InternalIsStaleRequest request, InternalMethodOptions internalMethodOptions) 
		throws ServiceException, DataAccessException, InvalidUsageException
	{
		// The staleness check is left entirely to the support; the request is passed through
		// untouched.
		return repositoryServiceSupport_.isStale(request, internalMethodOptions);
	}
    
	public Vector lockObjects(List eobjectMementos) throws ServiceException, DataAccessException
    {
    	// This throws UnsupportedOperationException on every call; it is unchecked, so callers
    	// that catch only ServiceException or DataAccessException will not intercept it.
    	throw new UnsupportedOperationException("The " + 
    		"lockObjects" + 
    		"(List mementos) method is no longer supported." +
    		" Use " + 
    		"lockObjects" + 
    		"(InternalLockRequest request) or executeOperation() instead.");
    }
	
	public Vector lockObjects2(List eobjectMementos, InternalMethodOptions internalMethodOptions) 
		throws ServiceException, DataAccessException
	{
    	// Behaves exactly like lockObjects above, whatever options are passed.
    	throw new UnsupportedOperationException("The " + 
    		"lockObjects2" + 
    		"(List mementos) method is no longer supported." +
    		" Use " + 
    		"lockObjects" + 
    		"(InternalLockRequest request) or executeOperation() instead.");
	}
    
	public InternalSaveAndDeleteResult saveAndDelete(Vector mementosToSave, InternalSaveOptions saveOptions, Vector mementosToDelete, InternalRemoveOptions removeOptions) 
		throws ServiceException, DataAccessException, InvalidUsageException
    {
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);
		return saveAndDelete2(mementosToSave, saveOptions, mementosToDelete, removeOptions, internalMethodOptions);
    }
    
	public InternalSaveAndDeleteResult saveAndDelete2(Vector mementosToSave, InternalSaveOptions saveOptions, Vector mementosToDelete, InternalRemoveOptions removeOptions, InternalMethodOptions internalMethodOptions)
		throws ServiceException, DataAccessException, InvalidUsageException
	{
		// Saving and deleting happen in one support call that takes both memento vectors directly,
		// so this bean converts neither the input vectors nor the result.
		return repositoryServiceSupport_.saveAndDeleteMementos(mementosToSave, saveOptions, mementosToDelete, removeOptions, internalMethodOptions);
    }   
    
	public Vector synchronizeCache(InternalSynchronizeRequest synchronizeRequest) 
		throws ServiceException, DataAccessException, InvalidUsageException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);
		return synchronizeCache2(synchronizeRequest, internalMethodOptions);
	}
    
	public Vector synchronizeCache2(InternalSynchronizeRequest synchronizeRequest, InternalMethodOptions internalMethodOptions) 
		throws ServiceException, DataAccessException, InvalidUsageException
	{
		// The support returns a Vector whose element 0 must be a List of EObjects; an empty Vector
		// or another type there fails at get(0) or at the cast, before the try block, so the
		// rollback handling below does not run for it.
		Vector v = repositoryServiceSupport_.synchronizeCache(synchronizeRequest, internalMethodOptions);
    
		List mementos = null;
		List eObjects = (List)v.get(0);
			
		try
		{ 
			mementos = EObjectMementoConverter.getEObjectMementos(eObjects, true);
			// Element 0 is replaced in place by its mementos and the same Vector is returned, so
			// any further elements reach the caller untouched; for example, a Vector holding a
			// two-object list and one more value comes back as a two-memento list and that same
			// value.
			v.set(0, mementos);
			return v;
		}
		catch (EmfMementoConversionException e)
		{
			sessionContext_.setRollbackOnly();
			logger_.log(Level.SEVERE, e.getMessage(), e);
			throw new ServiceException("Error creating EObjectMemento return value", e);
		}
	}    
	
	public Vector unlockObjects(List eobjectMementos) throws ServiceException, DataAccessException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);
		try
		{
			return unlockObjects2(eobjectMementos, internalMethodOptions);
		}
		catch (InvalidUsageException e)
		{
			// Wrapped into ServiceException because the plain unlockObjects declares no
			// InvalidUsageException.
			throw new ServiceException(e);
		}
	}
	
	public Vector unlockObjects2(List eobjectMementos, InternalMethodOptions internalMethodOptions)
		throws ServiceException, DataAccessException, InvalidUsageException
	{    
		// The mementos are converted to EObjects under the caller's options before the support
		// releases their locks.
		List eobjects = repositoryServiceSupport_.convertMementosToEObjects(eobjectMementos, internalMethodOptions);

		repositoryServiceSupport_.unlockEObjects(eobjects, internalMethodOptions);
		// The return value is null on every successful path; callers receive no per-object result
		// from this method.
		return null;
	}
	
	public List getRegisteredEPackageNames() 
		throws ServiceException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);
		return getRegisteredEPackageNames2(internalMethodOptions);
	}
    
	public List getRegisteredEPackageNames2(InternalMethodOptions internalMethodOptions)
		throws ServiceException
	{
		// Registry lookups are served by the admin support rather than the service support, and
		// its methods take no method options.
		return repositoryAdminServiceSupport_.getRegisteredEPackageNames();
	}
    
	public List getRegisteredPersistentEPackageNames() throws ServiceException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);
		return getRegisteredPersistentEPackageNames2(internalMethodOptions);
	}
    
	public List getRegisteredPersistentEPackageNames2(InternalMethodOptions internalMethodOptions) throws ServiceException
	{
		// Same admin-support delegation, restricted to the packages the admin support reports as
		// persistent.
		return repositoryAdminServiceSupport_.getRegisteredPersistentEPackageNames();
	}
    
	public boolean isEPackageRegistered(String nsUri) throws ServiceException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);
		return isEPackageRegistered2(nsUri, internalMethodOptions);
	}
    
	public boolean isEPackageRegistered2(String nsUri, InternalMethodOptions internalMethodOptions) throws ServiceException
	{
		// The namespace URI is passed to the admin support, whose answer decides registration.
		return repositoryAdminServiceSupport_.isEPackageRegistered(nsUri);
	}
    
	public String getRegisteredEPackage(String ePackageName) throws ServiceException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);
		return getRegisteredEPackage2(ePackageName, internalMethodOptions);
	}
    
	public String getRegisteredEPackage2(String ePackageName, InternalMethodOptions internalMethodOptions) throws ServiceException
	{
		// The registered package is returned in the XMI string form produced by the admin support.
		return repositoryAdminServiceSupport_.getRegisteredEPackageAsXmi(ePackageName);
	}
    
	public List getRegisteredEPackageAndDependencies(String ePackageName) throws ServiceException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);
		return getRegisteredEPackageAndDependencies2(ePackageName, internalMethodOptions);
	}
    
	public List getRegisteredEPackageAndDependencies2(String ePackageName, InternalMethodOptions internalMethodOptions) throws ServiceException				
	{
		// The list of XMI strings for the package and its dependencies is returned as the admin
		// support builds it.
		return repositoryAdminServiceSupport_.getRegisteredEPackageAndDependenciesAsXmi(ePackageName);
	}
    
	public Map getClassInfoByRid(Collection rids) throws ServiceException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);
		try
		{
			return getClassInfoByRid2(rids, internalMethodOptions);
		}
		catch (InvalidUsageException e)
		{
			// An InvalidUsageException from the lookup is carried as the cause of a
			// ServiceException, since this form declares no InvalidUsageException.
			throw new ServiceException(e);
		}
	}
	
	public Map getClassInfoByRid2(Collection rids, InternalMethodOptions internalMethodOptions) throws ServiceException, InvalidUsageException
	{
		// Class information for the RIDs is returned in the map built by the support.
		return repositoryServiceSupport_.getClassInfoByRid(rids, internalMethodOptions);
	}
	
	public ModelArtifact getModelArtifact(String nsUri, String artifactName) throws ServiceException, DataAccessException, InvalidUsageException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);
		return getModelArtifact2(nsUri, artifactName, internalMethodOptions);
	}
	
	public ModelArtifact getModelArtifact2(String nsUri, String artifactName, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException
	{
		// The artifact is looked up by namespace URI and artifact name and returned unconverted.
		return repositoryServiceSupport_.getModelArtifact(nsUri, artifactName, internalMethodOptions);
	}
    
    /**
     * Enterprise Bean lifecycle method called on bean creation.
     */
    public void ejbCreate() throws CreateException
    {      
      // The superclass runs first; by the EJB lifecycle the container has already called
      // setSessionContext, so both supports hold their transaction support before they are
      // initialized below.
      super.ejbCreate();
		
		try
		{
			repositoryServiceSupport_.initialize(sessionContext_);
		}
		catch (ServiceException e)
		{
			// Only the chained message text of the ServiceException is carried into the
			// CreateException, which signals the container that bean creation failed.
			throw new CreateException(e.getChainedMessage());
		}
		
		try
		{
			// The admin support is initialized only after the service support succeeded; if the
			// first step throws, this step never runs.
			repositoryAdminServiceSupport_.initialize(sessionContext_);
		}
		catch (ServiceException e)
		{
			throw new CreateException(e.getChainedMessage());
		}
    }

	public void setSessionContext(SessionContext sessionContext) throws EJBException, RemoteException
	{
		// The superclass handles the context first; the same context then backs the transaction
		// support built below.
		super.setSessionContext(sessionContext);

		IRepositoryServiceTransactionSupport repositoryServiceTransactionSupport = new CmtEjbRepositoryServiceTransactionSupport(sessionContext);
		repositoryServiceSupport_.setRepositoryServiceTransactionSupport(repositoryServiceTransactionSupport);
		// One transaction-support object built from the container's context is shared by both
		// supports, so both run under the same transaction handling; a null support field here
		// raises NullPointerException.
		repositoryAdminServiceSupport_.setRepositoryServiceTransactionSupport(repositoryServiceTransactionSupport);
	}
		
	public Collection executeOperation(String operationName, Map parameters) throws ServiceException, InvalidUsageException, DataAccessException
	{
		InternalMethodOptions internalMethodOptions = new InternalMethodOptions();
		internalMethodOptions.putOption("RepositoryType", RepositoryType.ACTIVE);
		return executeOperation2(operationName, parameters, internalMethodOptions);
	}
	
	public Collection executeOperation2(String operationName, Map parameters, InternalMethodOptions internalMethodOptions) throws ServiceException, InvalidUsageException, DataAccessException
	{
		// Unlike the other delegations, the call also passes the session context obtained from
		// getSessionContext, so the support can act on the container transaction for the named
		// operation.
		return repositoryServiceSupport_.executeOperation(operationName, parameters, internalMethodOptions, getSessionContext());
	}
		
	/** Set the RepositoryServiceSupport instance to use to implement this bean.
	 */
	protected void setRepositoryServiceSupport(RepositoryServiceSupport support)
	{
		// Replaces the service support; setSessionContext and ejbCreate configure whichever
		// instance is present when they run, so a support set after them does not receive their
		// transaction support or initialization.
		repositoryServiceSupport_ = support;
	}
		
	/** Returns the RepositoryServiceSupport instance used to implement this bean.
	 */
	protected RepositoryServiceSupport getRepositoryServiceSupport()
	{
		return repositoryServiceSupport_;
	}
	
	/** Set the RepositoryAdminServiceSupport instance to use to implement this bean.
	 */
	protected void setRepositoryAdminRemoteServiceSupport(RepositoryAdminServiceSupport support)
	{
		// Replaces the admin support, with the same timing rule as setRepositoryServiceSupport
		// relative to setSessionContext and ejbCreate.
		repositoryAdminServiceSupport_ = support;
	}
		
	/** Returns the RepositoryAdminServiceSupport instance used to implement this bean.
	 */
	protected RepositoryAdminServiceSupport getRepositoryAdminRemoteServiceSupport()
	{
		return repositoryAdminServiceSupport_;
	}
}

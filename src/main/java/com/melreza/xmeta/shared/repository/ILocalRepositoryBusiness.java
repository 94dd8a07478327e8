/*
 * Declares the calls a local caller makes on a repository service: loading by rid, creating,
 * running and releasing queries, removing, saving, locking and unlocking objects passed as
 * EObjectMementos, checking staleness, synchronizing a cache, and reading package registrations,
 * class info and model artifacts. Many calls have a namesake in RepositoryServiceSupport that also
 * takes an InternalMethodOptions; there mementos become EObjects through the repository's package
 * registry and query results go back as mementos. Transaction demarcation comes from the inherited
 * ILocalTransactionalBusiness methods.
 */
package com.melreza.xmeta.shared.repository;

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
import com.melreza.xmeta.emf.util.EObjectMemento;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.locking.LockInfo;
import com.melreza.xmeta.proxy.ProxyStrategies;
import com.melreza.xmeta.proxy.ProxyStrategyOptions;
import com.melreza.xmeta.shared.ILocalTransactionalBusiness;
import com.ibm.xmeta.sdk.common.ModelArtifact;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Business-local interface of a repository service. Each method without the 2 suffix works on the
 * ACTIVE repository type; its 2 counterpart takes the options that name another.
 */
public interface ILocalRepositoryBusiness extends ILocalTransactionalBusiness
{
	/**
	 * RepositoryServiceSupport.loadByRid hands only the request's rids to the repository and
	 * returns the repository's Vector unchanged.
	 */
	Vector loadByRid(InternalLoadRequest request) throws ServiceException, DataAccessException, InvalidUsageException;

	Vector loadByRid2(InternalLoadRequest request, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	/**
	 * RepositoryServiceSupport builds the query from the query text and packageContextName and
	 * wraps the result in an InternalQueryMetadata. A handle got this way is for executeQuery,
	 * getQueryInputParameters and getQueryStatus and is given back with releaseQuery; the string
	 * form of executeQuery instead creates its own handle and releases it in a finally block.
	 */
	InternalQueryMetadata createQuery(String query, String packageContextName, InternalQueryCompileOptions compileOptions) throws ServiceException, InvalidUsageException;

	InternalQueryMetadata createQuery2(String query, String packageContextName, InternalQueryCompileOptions compileOptions, InternalMethodOptions internalMethodOptions) throws ServiceException, InvalidUsageException;

	void releaseQuery(InternalQueryHandle queryHandle) throws ServiceException;

	void releaseQuery2(InternalQueryHandle queryHandle, InternalMethodOptions internalMethodOptions) throws ServiceException, InvalidUsageException;

	/**
	 * RepositoryServiceSupport copies the repository's parameter list into a new Vector, so the
	 * caller gets its own collection.
	 */
	Vector getQueryInputParameters(InternalQueryHandle queryHandle) throws ServiceException, InvalidUsageException;

	Vector getQueryInputParameters2(InternalQueryHandle queryHandle, InternalMethodOptions internalMethodOptions) throws ServiceException, InvalidUsageException;

	String getQueryStatus(InternalQueryHandle queryHandle) throws ServiceException;

	String getQueryStatus2(InternalQueryHandle queryHandle, InternalMethodOptions internalMethodOptions) throws ServiceException, InvalidUsageException;

	/**
	 * RepositoryServiceSupport.removeEObjects takes EObjects rather than mementos, reduces each to
	 * its rid in list order and then calls removeByRid, so removal by object and by rid reach the
	 * same repository remove call.
	 */
	InternalRemoveResults removeObjects(Vector eobjectMementos, InternalRemoveOptions internalOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	InternalRemoveResults removeObjects2(Vector eobjectMementos, InternalRemoveOptions internalOptions, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	InternalRemoveResults removeByRid(Vector rids, InternalRemoveOptions internalOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	InternalRemoveResults removeByRid2(Vector rids, InternalRemoveOptions internalOptions, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	void flushCache() throws ServiceException;

	void flushCache2(InternalMethodOptions internalMethodOptions) throws ServiceException, InvalidUsageException;

	/**
	 * RepositoryServiceSupport fills the EObject in place and treats only ProxyStrategies.DEEP as
	 * deep, so any other strategy, null included, resolves shallowly; the overload without a
	 * strategy uses SHALLOW.
	 */
	EObjectMemento resolveProxy(EObjectMemento eObjectMemento, ProxyStrategies proxyStrategy, ProxyStrategyOptions options) throws ServiceException, DataAccessException;

	EObjectMemento resolveProxy2(EObjectMemento eObjectMemento, ProxyStrategies proxyStrategy, ProxyStrategyOptions options, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	EObjectMemento resolveProxy(EObjectMemento eObjectMemento) throws ServiceException, DataAccessException;

	EObjectMemento resolveProxy2(EObjectMemento eObjectMemento, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	/**
	 * Takes positional parameters; RepositoryServiceSupport hands the Vector to the repository
	 * with a null map of named parameters and turns the results into mementos.
	 */
	List executeQuery(InternalQueryHandle queryHandle, InternalQueryOptions queryOptions, Vector parameters) throws ServiceException, DataAccessException, InvalidUsageException;

	List executeQuery2(InternalQueryHandle queryHandle, InternalQueryOptions queryOptions, Vector parameters, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	/**
	 * In RepositoryServiceSupport a null map counts as empty, and each value that is an
	 * EObjectMemento is turned into its EObject while other values pass unchanged; for example
	 * {"owner" -> memento, "limit" -> 10} runs with owner as an EObject and limit as 10. The query
	 * is created, run and released within this one call.
	 */
	List executeQuery(String query, String packageContextName, InternalQueryOptions queryOptions, InternalQueryCompileOptions compileOptions, Map parameters) throws ServiceException, DataAccessException, InvalidUsageException;

	List executeQuery2(String query, String packageContextName, InternalQueryOptions queryOptions, InternalQueryCompileOptions compileOptions, Map parameters, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	/**
	 * Equivalent to the Vector overload without parameters; RepositoryServiceSupport passes null
	 * for them.
	 */
	List executeQuery(InternalQueryHandle queryHandle, InternalQueryOptions queryOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	List executeQuery2(InternalQueryHandle queryHandle, InternalQueryOptions queryOptions, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	/**
	 * RepositoryServiceSupport.getAllLockedEObjects copies the repository's locked objects for the
	 * package context into a new Vector, whereas getAllLockInfo returns the repository's
	 * Collection as it is.
	 */
	Vector getAllLockedObjects(String packageContextName) throws ServiceException, DataAccessException, InvalidUsageException;

	Vector getAllLockedObjects2(String packageContextName, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	Collection getAllLockInfo(String packageContextName) throws ServiceException, DataAccessException, InvalidUsageException;

	Collection getAllLockInfo2(String packageContextName, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	/**
	 * RepositoryServiceSupport looks the lock up by the rid of the given object alone.
	 */
	LockInfo getLockInfo(EObjectMemento eobjectMemento) throws ServiceException, DataAccessException;

	LockInfo getLockInfo2(EObjectMemento eobjectMemento, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	/**
	 * RepositoryServiceSupport reduces the request's mementos to a map from rid to version; a rid
	 * repeated in the request keeps only the version of its last memento, because a later
	 * HashMap.put overwrites the earlier one.
	 */
	boolean isStale(InternalIsStaleRequest request) throws ServiceException, DataAccessException;

	boolean isStale2(InternalIsStaleRequest request, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	/**
	 * RepositoryServiceSupport locks through executeOperation under LOCK_OBJECTS_OPERATION, which
	 * marks the transaction rollback-only when the repository lock throws a ChainedException.
	 */
	Vector lockObjects(List eobjectMementos) throws ServiceException, DataAccessException;

	Vector lockObjects2(List eobjectMementos, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException;

	/**
	 * In RepositoryServiceSupport a null Vector on either side counts as empty, and both sides are
	 * converted to EObjects before anything is written, so a memento that fails conversion stops
	 * the call before the save; the save then runs before the removal.
	 */
	InternalSaveAndDeleteResult saveAndDelete(Vector mementosToSave, InternalSaveOptions saveOptions, Vector mementosToDelete, InternalRemoveOptions removeOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	InternalSaveAndDeleteResult saveAndDelete2(Vector mementosToSave, InternalSaveOptions saveOptions, Vector mementosToDelete, InternalRemoveOptions removeOptions, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	/**
	 * Uses the same rid-to-version map as isStale, built from the request's mementos.
	 */
	Vector synchronizeCache(InternalSynchronizeRequest synchronizeRequest) throws ServiceException, DataAccessException, InvalidUsageException;

	Vector synchronizeCache2(InternalSynchronizeRequest synchronizeRequest, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	/**
	 * RepositoryServiceSupport.unlockEObjects passes the rids of the objects, in list order, to
	 * the repository unlock.
	 */
	Vector unlockObjects(List eobjectMementos) throws ServiceException, DataAccessException;

	Vector unlockObjects2(List eobjectMementos, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	/**
	 * These registration reads mirror ILocalRepositoryAdminBusiness, but the name and dependency
	 * lists come back as List here and as Vector there; both variants of each declare only
	 * ServiceException.
	 */
	List getRegisteredEPackageNames() throws ServiceException;

	List getRegisteredEPackageNames2(InternalMethodOptions internalMethodOptions) throws ServiceException;

	List getRegisteredPersistentEPackageNames() throws ServiceException;

	List getRegisteredPersistentEPackageNames2(InternalMethodOptions internalMethodOptions) throws ServiceException;

	boolean isEPackageRegistered(String nsUri) throws ServiceException;

	boolean isEPackageRegistered2(String nsUri, InternalMethodOptions internalMethodOptions) throws ServiceException;

	String getRegisteredEPackage(String ePackageName) throws ServiceException;

	String getRegisteredEPackage2(String ePackageName, InternalMethodOptions internalMethodOptions) throws ServiceException;

	List getRegisteredEPackageAndDependencies(String ePackageName) throws ServiceException;

	List getRegisteredEPackageAndDependencies2(String ePackageName, InternalMethodOptions internalMethodOptions) throws ServiceException;

	/**
	 * RepositoryServiceSupport passes the rids straight to the repository and returns its Map;
	 * only the 2 variant declares InvalidUsageException.
	 */
	Map getClassInfoByRid(Collection rids) throws ServiceException;

	Map getClassInfoByRid2(Collection rids, InternalMethodOptions internalMethodOptions) throws ServiceException, InvalidUsageException;

	/**
	 * RepositoryServiceSupport casts the "RepositoryType" option to RepositoryType and asks a new
	 * ModelRegistryServiceSupport on each call.
	 */
	ModelArtifact getModelArtifact(String nsUri, String artifactName) throws ServiceException, DataAccessException, InvalidUsageException;

	ModelArtifact getModelArtifact2(String nsUri, String artifactName, InternalMethodOptions internalMethodOptions) throws ServiceException, DataAccessException, InvalidUsageException;

	/**
	 * In RepositoryServiceSupport any operation name other than "lockObjects" fails with
	 * InvalidUsageException, a "rids" value that is not a Collection or a "sessionId" that is not
	 * a String fails its cast, and the lock owner is the caller principal of the bean's
	 * SessionContext.
	 */
	Collection executeOperation(String operationName, Map parameters) throws ServiceException, InvalidUsageException, DataAccessException;

	Collection executeOperation2(String operationName, Map parameters, InternalMethodOptions internalMethodOptions) throws ServiceException, InvalidUsageException, DataAccessException;
}

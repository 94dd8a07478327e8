/*
 * Stand-in: the sandbox interface of the repository runtime, a persistence engine over a
 * relational database that is not part of this module. It holds the members the repository
 * service supports call; InMemoryRepository implements it.
 */
package com.melreza.xmeta.repository.core;

import com.melreza.xmeta.crud.InternalQueryHandle;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.locking.LockInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

public interface ISandbox
{
	/** @return the registered packages by nsUri, in front of EMF's global registry. */
	EPackage.Registry getPackageRegistry();

	Vector loadByRid(Collection rids) throws DataAccessException;

	/** Saves the objects and the new objects they refer to, and gives them their rids. */
	List save(List eObjects) throws DataAccessException;

	/** @return the rids removed: the objects' and those of what they contain. */
	Collection remove(Collection rids);

	Map getClassInfoByRid(Collection rids);

	/** @param versions rid to the version the caller has */
	boolean isStale(Map versions);

	/** @return the changed objects, then the rids that are gone. */
	Vector synchronize(Map versions) throws DataAccessException;

	void flushCache();

	/** Fills the proxy in place from the stored state; deep, also the proxies it refers to. */
	void resolveProxy(EObject proxy, boolean deep) throws DataAccessException;

	InternalQueryHandle createQuery(String query, String packageName) throws InvalidUsageException;

	List getQueryParameters(InternalQueryHandle handle) throws InvalidUsageException;

	String getQueryStatus(InternalQueryHandle handle) throws InvalidUsageException;

	/** @return the matching objects, with positional (?) and named (:name) parameter values. */
	List executeQuery(InternalQueryHandle handle, List parameters, Map namedParameters)
			throws InvalidUsageException, DataAccessException;

	void releaseQuery(InternalQueryHandle handle) throws InvalidUsageException;

	Collection lock(Collection rids, String sessionId, String owner)
			throws DataAccessException, InvalidUsageException;

	List getLockedObjects(String packageName) throws InvalidUsageException, DataAccessException;

	List getLockInfos(String packageName) throws InvalidUsageException;

	LockInfo getLockInfo(String rid);

	void unlock(Collection rids);
}

/*
 * Declares the admin calls a local caller makes on a repository: registering and unregistering
 * EPackages and reading what is registered, releasing locks in bulk, by session or by rid,
 * clearing abandoned locks and deleting all objects of a namespace URI.
 */
package com.melreza.xmeta.shared.repository;

import com.melreza.xmeta.client.repository.UnregisterEPackageOptions;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.shared.ILocalTransactionalBusiness;

import java.util.Collection;
import java.util.Vector;

/**
 * Business-local interface of a repository admin service.
 */
public interface ILocalRepositoryAdminBusiness extends ILocalTransactionalBusiness
{
	void registerPersistentEPackage(String epackageXmi) throws ServiceException, InvalidUsageException, DataAccessException;

	void unregisterEPackage(String epackageName, UnregisterEPackageOptions options) throws ServiceException, InvalidUsageException, DataAccessException;

	Vector getRegisteredEPackageNames() throws ServiceException;

	Vector getRegisteredPersistentEPackageNames() throws ServiceException;

	boolean isEPackageRegistered(String nsUri) throws ServiceException;

	String getRegisteredEPackage(String ePackageName) throws ServiceException;

	Vector getRegisteredEPackageAndDependencies(String ePackageName) throws ServiceException;

	void unlockAllObjects() throws ServiceException, DataAccessException;

	void unlockAllObjects(String sessionId) throws ServiceException, DataAccessException;

	/**
	 * Unlike ILocalRepositoryBusiness.unlockObjects, which takes object mementos, this takes bare
	 * rids together with a sessionId.
	 */
	void unlockByRid(Collection rids, String sessionId) throws ServiceException, DataAccessException;

	void cleanupAbandonedLocks() throws ServiceException, DataAccessException;

	void cleanupAbandonedLocks(int gracePeriod) throws ServiceException, DataAccessException;

	/**
	 * Declares only ServiceException, as the registration reads do, so a caller handles no
	 * DataAccessException or InvalidUsageException here.
	 */
	void deleteAllObjects(String nsUri) throws ServiceException;
}

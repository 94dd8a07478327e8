/*
 * Stand-in: the sandbox admin interface of the repository runtime, a persistence engine over a
 * relational database that is not part of this module. It holds the members the repository
 * admin service supports call; InMemoryRepository implements it.
 */
package com.melreza.xmeta.repository.core;

import com.melreza.xmeta.exception.usage.InvalidUsageException;

import java.util.Collection;

import org.eclipse.emf.ecore.EPackage;

public interface ISandboxAdmin
{
	/** @return the registered packages by nsUri, in front of EMF's global registry. */
	EPackage.Registry getPackageRegistry();

	void registerEPackage(EPackage ePackage) throws InvalidUsageException;

	Collection getRegisteredEPackages();

	/** @return the registered package of that name, or null. */
	EPackage getRegisteredEPackage(String name);

	void unregisterEPackage(EPackage ePackage, boolean deleteObjects) throws InvalidUsageException;

	void deleteAllObjects(String nsUri);

	/** Unlocks the objects locked by that session, or all of them when it is null. */
	void unlockAllObjects(String sessionId);

	void unlockByRid(Collection rids, String sessionId);

	/** Drops the locks older than gracePeriod seconds. */
	void cleanupAbandonedLocks(int gracePeriod);
}

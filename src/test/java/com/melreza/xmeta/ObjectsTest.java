/*
 * Repository object tests, run once per repository through Beans with the package "objectstest"
 * registered before each test. The tests cover registering packages from XMI and reading them back
 * with their dependencies; saving, loading, versioning, staleness and cache synchronization;
 * removal of contained objects; shallow and deep proxy resolution; and unregistering a package
 * that still holds objects. Saved objects persist in the shared container, so each test checks
 * only objects it saved itself.
 */
package com.melreza.xmeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.melreza.xmeta.client.repository.UnregisterEPackageOptions;
import com.melreza.xmeta.crud.InternalIsStaleRequest;
import com.melreza.xmeta.crud.InternalLoadRequest;
import com.melreza.xmeta.crud.InternalSynchronizeRequest;
import com.melreza.xmeta.emf.util.EObjectMemento;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.proxy.ProxyStrategies;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class ObjectsTest extends Beans
{

	/**
	 * Saves one Folder whose items feature holds the given mementos. Returns the saved folder,
	 * whose contained items come back with their own rids.
	 */
	private EObjectMemento saveFolder(String name, Object... items) throws Exception
	{
		Vector saved = new Vector(this.repository_.saveAndDelete(vector(memento(this.package_, "Folder", "name", name, "items", List.of(items))), null, null, null).getSavedObjects());
		return (EObjectMemento) saved.get(0);
	}

	private EObjectMemento load(String rid) throws Exception
	{
		// Loads a single rid and returns the first, and only, memento of the result.
		return (EObjectMemento) this.repository_.loadByRid(new InternalLoadRequest(List.of(rid))).get(0);
	}

	@Test
	public void packagesAreRegisteredFromXmiAndReadBack() throws Exception
	{
		assertTrue(this.admin_.isEPackageRegistered(nsUri(this.package_)));
		assertTrue(this.repository_.isEPackageRegistered(nsUri(this.package_)));
		assertTrue(this.admin_.getRegisteredEPackageNames().contains(this.package_));
		assertTrue(this.repository_.getRegisteredPersistentEPackageNames().contains(this.package_));
		assertTrue(this.repository_.getRegisteredEPackage(this.package_).contains("name=\"SpecialItem\""));
		// "shelves" is registered once per container, since registering an nsURI twice is refused,
		// as checked below.
		if (!this.admin_.isEPackageRegistered(nsUri("shelves")))
		{
			// Makes SpecialItem extend this package's Folder instead of Item, so "shelves" depends
			// on this package.
			this.admin_.registerPersistentEPackage(packageXmi("shelves").replace("eSuperTypes=\"#//Item\"", "eSuperTypes=\"" + nsUri(this.package_) + "#//Folder\""));
		}
		// The result lists the package itself first, then the package it refers to: two XMI
		// strings.
		List xmis = this.admin_.getRegisteredEPackageAndDependencies("shelves");
		assertEquals(2, xmis.size());
		assertTrue((String) xmis.get(0), ((String) xmis.get(0)).contains(nsUri(this.package_) + "#//Folder"));
		assertTrue(((String) xmis.get(1)).contains("nsURI=\"" + nsUri(this.package_) + "\""));
		// A package with no outside references yields only its own XMI.
		assertEquals(1, this.repository_.getRegisteredEPackageAndDependencies(this.package_).size());

		assertThrows(InvalidUsageException.class, () -> this.admin_.registerPersistentEPackage(packageXmi(this.package_)));
		assertThrows(InvalidUsageException.class, () -> this.admin_.registerPersistentEPackage("<note>no package</note>"));
		// An unknown package name only needs to fail with some ServiceException, a broader type
		// than the usage errors above.
		assertThrows(ServiceException.class, () -> this.admin_.getRegisteredEPackage("unknown"));
	}

	@Test
	public void objectsAreSavedLoadedChangedAndSynchronized() throws Exception
	{
		EObjectMemento folder = saveFolder("docs", memento(this.package_, "Item", "name", "a", "size", 1), memento(this.package_, "Item", "name", "b"));
		// A first save yields version 1, and each later save adds one.
		assertEquals(1, folder.getVersion());
		List items = (List) folder.get("items");
		assertEquals(2, items.size());
		String itemRid = ((EObjectMemento) items.get(0)).getRid();
		// The int attribute size comes back as the Integer 1.
		assertEquals(1, load(itemRid).get("size"));

		// After flushing the cache, the folder must still load with its name and item.
		this.repository_.flushCache();
		EObjectMemento loaded = load(folder.getRid());
		assertEquals("docs", loaded.get("name"));
		assertEquals(itemRid, ((EObjectMemento) ((List) loaded.get("items")).get(0)).getRid());
		// Class info is keyed by rid, and its text ends with the class URI, here the package nsURI
		// followed by #//Folder.
		assertTrue(this.repository_.getClassInfoByRid(List.of(folder.getRid())).get(folder.getRid()).toString().endsWith(nsUri(this.package_) + "#//Folder"));

		loaded.set("name", "papers");
		EObjectMemento changed = (EObjectMemento) this.repository_.saveAndDelete(vector(loaded), null, null, null).getSavedObjects().get(0);
		assertEquals(2, changed.getVersion());
		assertEquals("papers", load(folder.getRid()).get("name"));
		// The folder memento still at version 1 is stale after the save, while the returned
		// version-2 memento is not.
		assertTrue(this.repository_.isStale(new InternalIsStaleRequest(List.of(folder))));
		assertFalse(this.repository_.isStale(new InternalIsStaleRequest(List.of(changed))));
		// The result holds refreshed mementos at index 0 and removed rids at index 1: here one
		// refreshed folder named "papers", and no removals.
		Vector sync = this.repository_.synchronizeCache(new InternalSynchronizeRequest(List.of(folder)));
		assertEquals(1, ((List) sync.get(0)).size());
		assertEquals("papers", ((EObjectMemento) ((List) sync.get(0)).get(0)).get("name"));
		assertTrue(((List) sync.get(1)).isEmpty());

		this.repository_.removeByRid(vector(itemRid), null);
		// After removal, synchronizing the old item memento reports its rid as removed, and
		// isStale reports that memento as stale.
		assertEquals(List.of(itemRid), this.repository_.synchronizeCache(new InternalSynchronizeRequest(List.of(items.get(0)))).get(1));
		assertTrue(this.repository_.isStale(new InternalIsStaleRequest(List.of(items.get(0)))));
	}

	@Test
	public void objectsAreRemovedWithWhatTheyContain() throws Exception
	{
		EObjectMemento folder = saveFolder("old", memento(this.package_, "Item", "name", "x"));
		String itemRid = ((EObjectMemento) ((List) folder.get("items")).get(0)).getRid();
		// Removing a folder also removes its contained item. The rids come back folder first, then
		// item.
		Collection removed = this.repository_.removeObjects(vector(folder), null).getRemovedRids();
		assertEquals(List.of(folder.getRid(), itemRid), List.copyOf(removed));
		assertThrows(DataAccessException.class, () -> load(itemRid));

		EObjectMemento other = saveFolder("other");
		// The third argument of saveAndDelete holds objects to delete. Saving nothing while
		// deleting one returns that one rid.
		Collection deleted = this.repository_.saveAndDelete(vector(), null, vector(other), null).getRemovedRids();
		assertEquals(List.of(other.getRid()), List.copyOf(deleted));
		// Saving an object whose package URI is not registered is a usage error.
		assertThrows(InvalidUsageException.class, () -> this.repository_.saveAndDelete(vector(new EObjectMemento(nsUri("unregistered"), "Folder")), null, null, null));
	}

	@Test
	public void proxiesAreResolvedShallowOrDeep() throws Exception
	{
		EObjectMemento folder = saveFolder("target");
		EObjectMemento source = saveFolder("source", memento(this.package_, "Item", "name", "link", "folder", folder));
		EObjectMemento item = (EObjectMemento) ((List) load(source.getRid()).get("items")).get(0);
		// A non-containment reference to another folder loads as a proxy without attributes.
		EObjectMemento proxy = (EObjectMemento) item.get("folder");
		assertTrue(proxy.isProxy());
		assertNull(proxy.get("name"));

		// The one-argument resolveProxy fills in the target's attributes.
		assertEquals("target", this.repository_.resolveProxy(proxy).get("name"));
		// Builds a proxy by hand from only the class, rid and proxy flag.
		EObjectMemento itemProxy = new EObjectMemento(nsUri(this.package_), "Item");
		itemProxy.setRid(item.getRid());
		itemProxy.setProxy(true);
		// SHALLOW resolves the item but leaves its folder reference a proxy. DEEP resolves that
		// reference too.
		assertTrue(((EObjectMemento) this.repository_.resolveProxy(itemProxy, ProxyStrategies.SHALLOW, null).get("folder")).isProxy());
		EObjectMemento deep = this.repository_.resolveProxy(itemProxy, ProxyStrategies.DEEP, null);
		assertEquals("link", deep.get("name"));
		assertEquals("target", ((EObjectMemento) deep.get("folder")).get("name"));
	}

	@Test
	public void packagesWithObjectsAreUnregisteredOnlyWithTheirObjects() throws Exception
	{
		// The package name includes the admin bean name, so the two parameter runs work on
		// separate packages.
		String packageName = "unregister" + this.adminName_;
		register(this.admin_, packageName);
		String rid = ((EObjectMemento) this.repository_.saveAndDelete(vector(memento(packageName, "Item", "name", "i")), null, null, null).getSavedObjects().get(0)).getRid();
		// Unregistering is refused while objects of the package exist and deletion is not
		// requested.
		assertThrows(InvalidUsageException.class, () -> this.admin_.unregisterEPackage(packageName, new UnregisterEPackageOptions()));
		// deleteAllObjects by nsURI removes the saved item, so loading it then fails.
		this.admin_.deleteAllObjects(nsUri(packageName));
		assertThrows(DataAccessException.class, () -> load(rid));
		this.repository_.saveAndDelete(vector(memento(packageName, "Item", "name", "j")), null, null, null);
		UnregisterEPackageOptions options = new UnregisterEPackageOptions();
		// With deleteObjects set, unregistering succeeds even though a new object was saved just
		// before.
		options.setDeleteObjects(true);
		this.admin_.unregisterEPackage(packageName, options);
		assertFalse(this.admin_.isEPackageRegistered(nsUri(packageName)));
	}
}

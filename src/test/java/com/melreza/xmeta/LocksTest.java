/*
 * Lock tests run once per repository through the Beans parameters. Before each test, all locks are
 * cleared and two Items are saved, so each test starts from two unlocked objects. Locks are taken
 * through the generic executeOperation("lockObjects") with a map of rids and a session id. They
 * are read back with getLockInfo, then released by the repository or by the admin by session, rid
 * or age.
 */
package com.melreza.xmeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.melreza.xmeta.emf.util.EObjectMemento;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.locking.LockInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class LocksTest extends Beans
{
	private EObjectMemento first_;
	private EObjectMemento second_;

	@Before
	public void saveObjects() throws Exception
	{
		// Locks persist in the shared container between tests, so exact counts such as the single
		// LockInfo checked below depend on this reset.
		this.admin_.unlockAllObjects();
		// The test relies on the saved objects coming back in the order given: index 0 is item
		// "1".
		List saved = this.repository_.saveAndDelete(vector(memento(this.package_, "Item", "name", "1"), memento(this.package_, "Item", "name", "2")), null, null, null).getSavedObjects();
		this.first_ = (EObjectMemento) saved.get(0);
		this.second_ = (EObjectMemento) saved.get(1);
	}

	/**
	 * Returns what the operation returns, a collection of LockInfo as read in the first test.
	 */
	private Collection lock(String sessionId, EObjectMemento... mementos) throws Exception
	{
		List rids = new ArrayList();
		for (EObjectMemento memento : mementos)
		{
			rids.add(memento.getRid());
		}
		// Map.of refuses null values, so sessionId must not be null.
		return this.repository_.executeOperation("lockObjects", Map.of("rids", rids, "sessionId", sessionId));
	}

	private String sessionOf(EObjectMemento memento) throws Exception
	{
		LockInfo lock = this.repository_.getLockInfo(memento);
		// A null LockInfo means the object is unlocked.
		return lock == null ? null : lock.getSessionId();
	}

	@Test
	public void objectsAreLockedForOneSession() throws Exception
	{
		LockInfo lock = (LockInfo) lock("s1", this.first_).iterator().next();
		assertEquals(this.first_.getRid(), lock.getRid());
		assertEquals("s1", lock.getSessionId());
		assertNotNull(lock.getOwner());
		assertEquals("s1", sessionOf(this.first_));
		assertNull(sessionOf(this.second_));
		assertEquals(List.of(this.first_.getRid()), List.of(((EObjectMemento) this.repository_.getAllLockedObjects(this.package_).get(0)).getRid()));
		assertEquals(1, this.repository_.getAllLockInfo(this.package_).size());

		// The first object is already held by s1, so the request fails. The second object also
		// stays unlocked, which means a refused request locks none of its objects.
		assertThrows(DataAccessException.class, () -> lock("s2", this.second_, this.first_));
		assertNull(sessionOf(this.second_));
		// An operation name the repository does not know is a usage error.
		assertThrows(InvalidUsageException.class, () -> this.repository_.executeOperation("stealObjects", Map.of()));
		EObjectMemento unsaved = memento(this.package_, "Item");
		unsaved.setRid("no such rid");
		// A rid matching no stored object is a usage error, not a data access error.
		assertThrows(InvalidUsageException.class, () -> lock("s1", unsaved));

		this.repository_.unlockObjects(List.of(this.first_));
		assertNull(sessionOf(this.first_));
		lock("s2", this.first_);
		// Removing an object held by s2 also drops its lock, so the package count falls to 0.
		this.repository_.removeObjects(vector(this.first_), null);
		assertEquals(0, this.repository_.getAllLockInfo(this.package_).size());
	}

	@Test
	public void adminUnlocksBySessionRidAndAge() throws Exception
	{
		lock("s1", this.first_);
		lock("s2", this.second_);
		// Only locks of session s1 among the given rids are released, so the second object stays
		// with s2.
		this.admin_.unlockByRid(List.of(this.first_.getRid(), this.second_.getRid()), "s1");
		assertNull(sessionOf(this.first_));
		assertEquals("s2", sessionOf(this.second_));
		this.admin_.unlockAllObjects("s2");
		assertNull(sessionOf(this.second_));

		lock("s1", this.first_, this.second_);
		// Neither the default age nor a threshold of 60 removes locks taken just now, so both
		// survive.
		this.admin_.cleanupAbandonedLocks();
		this.admin_.cleanupAbandonedLocks(60);
		assertEquals(2, this.repository_.getAllLockInfo(this.package_).size());
		// The sleep makes the locks strictly older than a threshold of 0, so the next cleanup
		// removes both.
		Thread.sleep(5);
		this.admin_.cleanupAbandonedLocks(0);
		assertEquals(0, this.repository_.getAllLockInfo(this.package_).size());
		lock("s1", this.first_);
		// Without a session argument, locks of every session are released.
		this.admin_.unlockAllObjects();
		assertNull(sessionOf(this.first_));
	}
}

/*
 * Exercises the repository's query path: each test compiles a query string against the test
 * package through createQuery, then runs it by handle or directly. Each test compares the names of
 * the returned mementos as a sorted set, so the order of results does not matter. Before each
 * test, saveObjects deletes the package's stored objects and saves one folder and three items, so
 * every test starts from the same data. The cases cover matching instances of subclasses,
 * positional and named parameters, the compiled and executed status of a handle, and the queries
 * and released handles that must fail with InvalidUsageException.
 */
package com.melreza.xmeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.melreza.xmeta.crud.InternalQueryHandle;
import com.melreza.xmeta.emf.util.EObjectMemento;
import com.melreza.xmeta.exception.usage.InvalidUsageException;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

public class QueriesTest extends Beans
{
	/**
	 * The folder as returned by the first save; the item c is saved in a second call because it
	 * refers to this saved folder, and tests pass it as a parameter value.
	 */
	private EObjectMemento folder_;

	/** A folder with the items a (size 1), b (size 2) and the special item c (size 2), which refers to the folder. */
	@Before
	public void saveObjects() throws Exception
	{
		this.admin_.deleteAllObjects(nsUri(this.package_));
		// The folder is the only top-level memento in this call, and the test takes the first
		// saved object as that folder.
		this.folder_ = (EObjectMemento) this.repository_.saveAndDelete(vector(memento(this.package_, "Folder", "name", "f",
				"items", List.of(memento(this.package_, "Item", "name", "a", "size", 1), memento(this.package_, "Item", "name", "b", "size", 2)))), null, null, null).getSavedObjects().get(0);
		this.repository_.saveAndDelete(vector(memento(this.package_, "SpecialItem", "name", "c", "size", 2, "folder", this.folder_)), null, null, null);
	}

	/**
	 * Collects the name attributes into a TreeSet, so comparisons ignore the order the repository
	 * returns results in.
	 */
	private static TreeSet names(List mementos)
	{
		TreeSet names = new TreeSet();
		for (Object memento : mementos)
		{
			names.add(((EObjectMemento) memento).get("name"));
		}
		return names;
	}

	private InternalQueryHandle create(String query) throws Exception
	{
		return this.repository_.createQuery(query, this.package_, null).getQueryHandle();
	}

	@Test
	public void attributeConditionsMatchInstancesOfSubclasses() throws Exception
	{
		InternalQueryHandle handle = create("select x from x in Item where x.size = 2");
		assertEquals("compiled", this.repository_.getQueryStatus(handle));
		// Size 2 matches b and also c, a SpecialItem, because a condition on Item accepts
		// subclasses; after this first run the status moves from compiled to executed.
		assertEquals(new TreeSet(List.of("b", "c")), names(this.repository_.executeQuery(handle, null)));
		assertEquals("executed", this.repository_.getQueryStatus(handle));
		assertEquals(new TreeSet(List.of("c")), names(this.repository_.executeQuery(create("select i from i in Item where i.size = 2 and i.name = 'c'"), null)));
		// Without a where clause, all three stored items match: a, b and c.
		assertEquals(3, this.repository_.executeQuery(create("select x from x in Item"), null).size());
		assertTrue(this.repository_.executeQuery(create("select x from x in Item where x.size = 3"), null).isEmpty());
	}

	@Test
	public void positionalParametersAreComparedByRid() throws Exception
	{
		InternalQueryHandle handle = create("select x from x in Item where x.folder = ?");
		EObjectMemento parameter = (EObjectMemento) this.repository_.getQueryInputParameters(handle).get(0);
		assertEquals("EParameter", parameter.getClassName());
		assertEquals("?1", parameter.get("name"));
		assertEquals(nsUri(this.package_) + "#//Folder", ((EObjectMemento) parameter.get("eType")).getUri());
		// The saved folder given as ?1 selects c alone; a and b, saved through the folder's items,
		// do not match this condition.
		assertEquals(new TreeSet(List.of("c")), names(this.repository_.executeQuery(handle, null, vector(this.folder_))));
	}

	@Test
	public void namedParametersTakeValuesOrMementos() throws Exception
	{
		String query = "select x from x in Item where x.name = :name and x.folder = :folder";
		assertEquals(new TreeSet(List.of("c")), names(this.repository_.executeQuery(query, this.package_, null, null, Map.of("name", "c", "folder", this.folder_))));
		// With the name a the same query finds nothing, because a does not also match the folder
		// condition.
		assertTrue(this.repository_.executeQuery(query, this.package_, null, null, Map.of("name", "a", "folder", this.folder_)).isEmpty());
	}

	@Test
	public void badQueriesAndReleasedHandlesAreRefused() throws Exception
	{
		assertThrows(InvalidUsageException.class, () -> create("select x from y in Item"));
		// The refused cases, in order: the variable after select differs from the one after from;
		// or is not accepted between conditions; the class is unknown; Item has no colour feature.
		assertThrows(InvalidUsageException.class, () -> create("select x from x in Item where x.size = 2 or x.size = 1"));
		assertThrows(InvalidUsageException.class, () -> create("select x from x in Unknown"));
		assertThrows(InvalidUsageException.class, () -> create("select x from x in Item where x.colour = 'red'"));
		InternalQueryHandle handle = create("select x from x in Item");
		this.repository_.releaseQuery(handle);
		// Once released, the handle can no longer be executed.
		assertThrows(InvalidUsageException.class, () -> this.repository_.executeQuery(handle, null));
	}
}

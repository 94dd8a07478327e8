/*
 * Stand-in: the repository runtime, in the product a whole persistence engine over a relational
 * database, here one in-memory repository kept for the JVM. It stores each object as a memento
 * whose references are proxy mementos, keeps the objects it has materialized in a cache in front
 * of that stored state, compiles and runs queries of a small language of its own
 * (select x from x in ClassName [where x.feature = value {and x.feature = value}]) and keeps the
 * locks on stored objects.
 */
package com.melreza.xmeta.repository.operational;

import static com.melreza.xmeta.emf.util.EObjectMementoConverter.getRid;
import static com.melreza.xmeta.emf.util.EObjectMementoConverter.getVersion;
import static com.melreza.xmeta.emf.util.EObjectMementoConverter.setRid;

import com.melreza.xmeta.crud.InternalQueryHandle;
import com.melreza.xmeta.emf.util.EObjectMemento;
import com.melreza.xmeta.emf.util.EObjectMementoConverter;
import com.melreza.xmeta.emf.util.EmfMementoConversionException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.locking.LockInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EParameter;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EPackageRegistryImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class InMemoryRepository implements IOperationalRepository, IOperationalRepositoryAdmin
{
	private static final Pattern QUERY = Pattern.compile(
			"\\s*select\\s+(\\w+)\\s+from\\s+\\1\\s+in\\s+(\\w+)(?:\\s+where\\s+(.*?))?\\s*");
	private static final Pattern CONDITION = Pattern.compile(
			"(\\w+)\\.(\\w+)\\s*=\\s*('[^']*'|\\?|:\\w+|[-\\w.]+)\\s*(?:and\\s+|$)");

	private final EPackage.Registry registry_ = new EPackageRegistryImpl(EPackage.Registry.INSTANCE);
	private final Map<String, EObjectMemento> state_ = new LinkedHashMap<>();
	private final Map<String, EObject> cache_ = new HashMap<>();
	private final Map<InternalQueryHandle, Query> queries_ = new HashMap<>();
	private final Map<String, LockInfo> locks_ = new LinkedHashMap<>();
	private int queryCount_;

	public EPackage.Registry getPackageRegistry()
	{
		return this.registry_;
	}

	public synchronized void registerEPackage(EPackage ePackage) throws InvalidUsageException
	{
		if (this.registry_.containsKey(ePackage.getNsURI()))
		{
			throw new InvalidUsageException("An EPackage is already registered with the nsUri " + ePackage.getNsURI());
		}
		this.registry_.put(ePackage.getNsURI(), ePackage);
	}

	public synchronized Collection getRegisteredEPackages()
	{
		return new ArrayList(this.registry_.values());
	}

	public synchronized EPackage getRegisteredEPackage(String name)
	{
		for (Object ePackage : this.registry_.values())
		{
			if (((EPackage) ePackage).getName().equals(name))
			{
				return (EPackage) ePackage;
			}
		}
		return null;
	}

	public synchronized void unregisterEPackage(EPackage ePackage, boolean deleteObjects) throws InvalidUsageException
	{
		List rids = ridsOf(ePackage.getNsURI());
		if (!rids.isEmpty() && !deleteObjects)
		{
			throw new InvalidUsageException("Objects of the EPackage " + ePackage.getName() + " are stored");
		}
		remove(rids);
		this.registry_.remove(ePackage.getNsURI());
	}

	public synchronized void deleteAllObjects(String nsUri)
	{
		remove(ridsOf(nsUri));
	}

	public synchronized Vector loadByRid(Collection rids) throws DataAccessException
	{
		Vector eObjects = new Vector(rids.size());
		for (Object rid : rids)
		{
			eObjects.add(materialize((String) rid));
		}
		return eObjects;
	}

	public synchronized List save(List eObjects) throws DataAccessException
	{
		Set<EObject> all = new LinkedHashSet<>();
		for (Object eObject : eObjects)
		{
			collect((EObject) eObject, all);
		}
		for (EObject eObject : all)
		{
			String rid = getRid(eObject);
			EObjectMemento stored = rid == null ? null : this.state_.get(rid);
			if (rid != null && stored == null)
			{
				throw new DataAccessException("No object is stored under the rid " + rid);
			}
			setRid(eObject, rid == null ? UUID.randomUUID().toString() : rid, stored == null ? 1 : stored.getVersion() + 1);
		}
		try
		{
			for (EObject eObject : all)
			{
				this.state_.put(getRid(eObject), EObjectMementoConverter.getEObjectMemento(eObject, false));
			}
		}
		catch (EmfMementoConversionException e)
		{
			throw new DataAccessException(e.getMessage(), e);
		}
		this.cache_.clear();
		return eObjects;
	}

	public synchronized Collection remove(Collection rids)
	{
		List removed = new ArrayList();
		for (Object rid : rids)
		{
			removeTree((String) rid, removed);
		}
		this.cache_.clear();
		return removed;
	}

	public synchronized Map getClassInfoByRid(Collection rids)
	{
		Map classInfo = new HashMap();
		for (Object rid : rids)
		{
			EObjectMemento stored = this.state_.get(rid);
			if (stored != null)
			{
				classInfo.put(rid, EcoreUtil.getURI(eClass(stored)).toString());
			}
		}
		return classInfo;
	}

	public synchronized boolean isStale(Map versions)
	{
		return !changedOrGone(versions).isEmpty();
	}

	public synchronized Vector synchronize(Map versions) throws DataAccessException
	{
		Vector result = new Vector(2);
		List changed = new ArrayList();
		List gone = new ArrayList();
		for (Object rid : changedOrGone(versions))
		{
			if (this.state_.containsKey(rid))
			{
				changed.add(materialize((String) rid));
			}
			else
			{
				gone.add(rid);
			}
		}
		result.add(changed);
		result.add(gone);
		return result;
	}

	public synchronized void flushCache()
	{
		this.cache_.clear();
	}

	public synchronized void resolveProxy(EObject proxy, boolean deep) throws DataAccessException
	{
		fill(proxy);
		if (!deep)
		{
			return;
		}
		for (EReference reference : proxy.eClass().getEAllReferences())
		{
			if (!reference.isContainment() && !reference.isContainer() && !reference.isDerived())
			{
				for (Object target : values(proxy.eGet(reference, false)))
				{
					if (((EObject) target).eIsProxy() && getRid((EObject) target) != null)
					{
						fill((EObject) target);
					}
				}
			}
		}
	}

	public synchronized InternalQueryHandle createQuery(String query, String packageName) throws InvalidUsageException
	{
		Matcher matcher = QUERY.matcher(query);
		if (!matcher.matches())
		{
			throw new InvalidUsageException("Not a query: " + query);
		}
		EPackage ePackage = getRegisteredEPackage(packageName);
		EClassifier eClass = ePackage == null ? null : ePackage.getEClassifier(matcher.group(2));
		if (!(eClass instanceof EClass))
		{
			throw new InvalidUsageException("No class " + matcher.group(2) + " in a registered EPackage named " + packageName);
		}
		Query compiled = new Query((EClass) eClass);
		String where = matcher.group(3) == null ? "" : matcher.group(3);
		Matcher condition = CONDITION.matcher(where);
		int positional = 0;
		for (int at = 0; at < where.length(); at = condition.end())
		{
			condition.region(at, where.length());
			if (!condition.lookingAt() || !condition.group(1).equals(matcher.group(1)))
			{
				throw new InvalidUsageException("Not a condition of the query at: " + where.substring(at));
			}
			EStructuralFeature feature = compiled.eClass_.getEStructuralFeature(condition.group(2));
			if (feature == null)
			{
				throw new InvalidUsageException("The class " + eClass.getName() + " has no feature " + condition.group(2));
			}
			compiled.conditions_.add(Map.entry(feature, value(condition.group(3), feature, compiled, positional)));
			positional += condition.group(3).equals("?") ? 1 : 0;
		}
		InternalQueryHandle handle = new InternalQueryHandle(String.valueOf(++this.queryCount_));
		this.queries_.put(handle, compiled);
		return handle;
	}

	public synchronized List getQueryParameters(InternalQueryHandle handle) throws InvalidUsageException
	{
		return new ArrayList(query(handle).parameters_);
	}

	public synchronized String getQueryStatus(InternalQueryHandle handle) throws InvalidUsageException
	{
		return query(handle).status_;
	}

	public synchronized List executeQuery(InternalQueryHandle handle, List parameters, Map namedParameters)
			throws InvalidUsageException, DataAccessException
	{
		Query query = query(handle);
		List<Map.Entry<EStructuralFeature, Object>> expected = new ArrayList<>();
		for (Map.Entry<EStructuralFeature, Object> condition : query.conditions_)
		{
			Object value = condition.getValue();
			if (value instanceof EParameter)
			{
				String name = ((EParameter) value).getName();
				int position = name.startsWith("?") ? Integer.parseInt(name.substring(1)) - 1 : -1;
				if (position >= 0 ? parameters == null || position >= parameters.size()
						: namedParameters == null || !namedParameters.containsKey(name))
				{
					throw new InvalidUsageException("No value is given for the query parameter " + name);
				}
				value = position >= 0 ? parameters.get(position) : namedParameters.get(name);
			}
			expected.add(Map.entry(condition.getKey(), value));
		}
		List result = new ArrayList();
		for (Map.Entry<String, EObjectMemento> stored : this.state_.entrySet())
		{
			if (query.eClass_.isSuperTypeOf(eClass(stored.getValue())))
			{
				EObject candidate = materialize(stored.getKey());
				if (expected.stream().allMatch(condition -> values(candidate.eGet(condition.getKey(), false))
						.stream().anyMatch(actual -> same(actual, condition.getValue()))))
				{
					result.add(candidate);
				}
			}
		}
		query.status_ = "executed";
		return result;
	}

	public synchronized void releaseQuery(InternalQueryHandle handle) throws InvalidUsageException
	{
		query(handle);
		this.queries_.remove(handle);
	}

	public synchronized Collection lock(Collection rids, String sessionId, String owner)
			throws DataAccessException, InvalidUsageException
	{
		for (Object rid : rids)
		{
			if (!this.state_.containsKey(rid))
			{
				throw new InvalidUsageException("No object is stored under the rid " + rid);
			}
			LockInfo lock = this.locks_.get(rid);
			if (lock != null && !lock.getSessionId().equals(sessionId))
			{
				throw new DataAccessException("The object " + rid + " is locked by another session");
			}
		}
		List locks = new ArrayList();
		for (Object rid : rids)
		{
			locks.add(this.locks_.computeIfAbsent((String) rid, locked -> new LockInfo(locked, sessionId, owner, System.currentTimeMillis())));
		}
		return locks;
	}

	public synchronized List getLockedObjects(String packageName) throws InvalidUsageException, DataAccessException
	{
		List eObjects = new ArrayList();
		for (Object lock : getLockInfos(packageName))
		{
			eObjects.add(materialize(((LockInfo) lock).getRid()));
		}
		return eObjects;
	}

	public synchronized List getLockInfos(String packageName) throws InvalidUsageException
	{
		EPackage ePackage = getRegisteredEPackage(packageName);
		if (ePackage == null)
		{
			throw new InvalidUsageException("No registered EPackage is named " + packageName);
		}
		List locks = new ArrayList();
		for (LockInfo lock : this.locks_.values())
		{
			if (this.state_.get(lock.getRid()).getNsUri().equals(ePackage.getNsURI()))
			{
				locks.add(lock);
			}
		}
		return locks;
	}

	public synchronized LockInfo getLockInfo(String rid)
	{
		return this.locks_.get(rid);
	}

	public synchronized void unlock(Collection rids)
	{
		this.locks_.keySet().removeAll(rids);
	}

	public synchronized void unlockAllObjects(String sessionId)
	{
		this.locks_.values().removeIf(lock -> sessionId == null || lock.getSessionId().equals(sessionId));
	}

	public synchronized void unlockByRid(Collection rids, String sessionId)
	{
		this.locks_.values().removeIf(lock -> rids.contains(lock.getRid()) && lock.getSessionId().equals(sessionId));
	}

	public synchronized void cleanupAbandonedLocks(int gracePeriod)
	{
		long oldest = System.currentTimeMillis() - gracePeriod * 1000L;
		this.locks_.values().removeIf(lock -> lock.getTimeLocked() < oldest);
	}

	private EClass eClass(EObjectMemento stored)
	{
		return (EClass) this.registry_.getEPackage(stored.getNsUri()).getEClassifier(stored.getClassName());
	}

	private List ridsOf(String nsUri)
	{
		List rids = new ArrayList();
		this.state_.forEach((rid, stored) -> {
			if (stored.getNsUri().equals(nsUri))
			{
				rids.add(rid);
			}
		});
		return rids;
	}

	/**
	 * @param versions rid to the version the caller has
	 * @return the rids whose object has a newer version or is gone.
	 */
	private List changedOrGone(Map versions)
	{
		List rids = new ArrayList();
		for (Object entry : versions.entrySet())
		{
			EObjectMemento stored = this.state_.get(((Map.Entry) entry).getKey());
			if ((stored == null || stored.getVersion() > (Long) ((Map.Entry) entry).getValue()))
			{
				rids.add(((Map.Entry) entry).getKey());
			}
		}
		return rids;
	}

	private EObject materialize(String rid) throws DataAccessException
	{
		EObject eObject = this.cache_.get(rid);
		if (eObject == null)
		{
			eObject = build(rid);
			this.cache_.put(rid, eObject);
		}
		return eObject;
	}

	/**
	 * Builds the object anew from its stored state, with what it contains. The objects it refers
	 * to otherwise are proxies.
	 */
	private EObject build(String rid) throws DataAccessException
	{
		EObjectMemento stored = this.state_.get(rid);
		if (stored == null)
		{
			throw new DataAccessException("No object is stored under the rid " + rid);
		}
		EObject eObject;
		try
		{
			eObject = EObjectMementoConverter.getEObject(stored, this.registry_);
		}
		catch (EmfMementoConversionException e)
		{
			throw new DataAccessException(e.getMessage(), e);
		}
		for (EReference containment : eObject.eClass().getEAllContainments())
		{
			if (eObject.eIsSet(containment))
			{
				List children = new ArrayList();
				for (Object proxy : values(eObject.eGet(containment, false)))
				{
					if (this.state_.containsKey(getRid((EObject) proxy)))
					{
						children.add(build(getRid((EObject) proxy)));
					}
				}
				eObject.eSet(containment, containment.isMany() ? children : children.isEmpty() ? null : children.get(0));
			}
		}
		return eObject;
	}

	private void fill(EObject proxy) throws DataAccessException
	{
		EObject stored = build(getRid(proxy));
		((InternalEObject) proxy).eSetProxyURI(null);
		setRid(proxy, getRid(stored), getVersion(stored));
		for (EStructuralFeature feature : proxy.eClass().getEAllStructuralFeatures())
		{
			if (feature.isChangeable() && !feature.isDerived()
					&& !(feature instanceof EReference && ((EReference) feature).isContainer()))
			{
				Object value = stored.eGet(feature, false);
				proxy.eSet(feature, feature.isMany() ? new ArrayList((List) value) : value);
			}
		}
	}

	/**
	 * Adds the object, unless it is a proxy or of a package's own tree, and the objects it
	 * refers to.
	 */
	private void collect(EObject eObject, Set<EObject> all)
	{
		if (eObject.eIsProxy() || EcoreUtil.getRootContainer(eObject) instanceof EPackage || !all.add(eObject))
		{
			return;
		}
		for (EReference reference : eObject.eClass().getEAllReferences())
		{
			if (!reference.isContainer() && !reference.isTransient() && !reference.isDerived())
			{
				for (Object target : values(eObject.eGet(reference, false)))
				{
					collect((EObject) target, all);
				}
			}
		}
	}

	private void removeTree(String rid, List removed)
	{
		EObjectMemento stored = this.state_.remove(rid);
		if (stored != null)
		{
			removed.add(rid);
			this.locks_.remove(rid);
			for (EReference containment : eClass(stored).getEAllContainments())
			{
				for (Object child : values(stored.get(containment.getName())))
				{
					removeTree(((EObjectMemento) child).getRid(), removed);
				}
			}
		}
	}

	private static List values(Object value)
	{
		return value instanceof List ? (List) value : value == null ? Collections.emptyList() : Collections.singletonList(value);
	}

	private static Object value(String literal, EStructuralFeature feature, Query query, int positional)
			throws InvalidUsageException
	{
		if (literal.equals("?") || literal.startsWith(":"))
		{
			EParameter parameter = EcoreFactory.eINSTANCE.createEParameter();
			parameter.setName(literal.equals("?") ? "?" + (positional + 1) : literal.substring(1));
			parameter.setEType(feature.getEType());
			query.parameters_.add(parameter);
			return parameter;
		}
		if (literal.startsWith("'"))
		{
			return literal.substring(1, literal.length() - 1);
		}
		if (literal.equals("true") || literal.equals("false"))
		{
			return Boolean.valueOf(literal);
		}
		try
		{
			return new BigDecimal(literal);
		}
		catch (NumberFormatException e)
		{
			throw new InvalidUsageException("Not a value: " + literal);
		}
	}

	/**
	 * Objects are the same when their rids are; numbers when their values are.
	 */
	private static boolean same(Object actual, Object expected)
	{
		if (actual instanceof EObject)
		{
			return getRid((EObject) actual) != null
					&& getRid((EObject) actual).equals(expected instanceof EObject ? getRid((EObject) expected) : expected);
		}
		if (actual instanceof Number && expected instanceof Number)
		{
			return new BigDecimal(actual.toString()).compareTo(new BigDecimal(expected.toString())) == 0;
		}
		return Objects.equals(actual, expected);
	}

	private Query query(InternalQueryHandle handle) throws InvalidUsageException
	{
		Query query = this.queries_.get(handle);
		if (query == null)
		{
			throw new InvalidUsageException("No query is kept under the handle");
		}
		return query;
	}

	/**
	 * A compiled query: its class, the value each compared feature must have (a literal, or the
	 * parameter that gives it) and its parameters.
	 */
	private static class Query
	{
		private final EClass eClass_;
		private final List<Map.Entry<EStructuralFeature, Object>> conditions_ = new ArrayList<>();
		private final List<EParameter> parameters_ = new ArrayList<>();
		private String status_ = "compiled";

		Query(EClass eClass)
		{
			this.eClass_ = eClass;
		}
	}
}

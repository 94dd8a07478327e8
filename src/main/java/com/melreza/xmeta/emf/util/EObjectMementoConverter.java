package com.melreza.xmeta.emf.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Turns EObjects into EObjectMementos and back. The rid and version of an EObject ride on it in
 * an adapter. Transient, derived and container features are left out of a memento, and so are
 * features that are not set.
 */
public class EObjectMementoConverter
{
	/**
	 * Scheme of the proxy URI of an object that stands for a stored object by its rid.
	 */
	private static final String RID_SCHEME = "rid";

	/**
	 * @param deep whether resolved objects that are referred to and have a rid are written in
	 *            full, rather than as proxy mementos.
	 */
	public static Vector getEObjectMementos(Collection eObjects, boolean deep)
			throws EmfMementoConversionException
	{
		Vector mementos = new Vector(eObjects.size());
		for (Object eObject : eObjects)
		{
			mementos.add(getEObjectMemento((EObject) eObject, deep));
		}
		return mementos;
	}

	public static EObjectMemento getEObjectMemento(EObject eObject, boolean deep)
			throws EmfMementoConversionException
	{
		return write(eObject, deep, new HashSet(), false);
	}

	/**
	 * Turns mementos into EObjects of the classes of the given registry. A proxy memento becomes
	 * an EMF proxy that carries its rid, or the metamodel object that its URI names.
	 */
	public static List getEObjects(Collection mementos, EPackage.Registry registry)
			throws EmfMementoConversionException
	{
		List eObjects = new ArrayList(mementos.size());
		for (Object memento : mementos)
		{
			eObjects.add(getEObject((EObjectMemento) memento, registry));
		}
		return eObjects;
	}

	public static EObject getEObject(EObjectMemento memento, EPackage.Registry registry)
			throws EmfMementoConversionException
	{
		return read(memento, registry, new HashMap());
	}

	/**
	 * @return the rid of the object, or null when it has not been saved.
	 */
	public static String getRid(EObject eObject)
	{
		RidAdapter adapter = (RidAdapter) EcoreUtil.getExistingAdapter(eObject, RidAdapter.class);
		return adapter == null ? null : adapter.rid_;
	}

	public static long getVersion(EObject eObject)
	{
		RidAdapter adapter = (RidAdapter) EcoreUtil.getExistingAdapter(eObject, RidAdapter.class);
		return adapter == null ? 0 : adapter.version_;
	}

	public static void setRid(EObject eObject, String rid, long version)
	{
		RidAdapter adapter = (RidAdapter) EcoreUtil.getExistingAdapter(eObject, RidAdapter.class);
		if (adapter == null)
		{
			adapter = new RidAdapter();
			eObject.eAdapters().add(adapter);
		}
		adapter.rid_ = rid;
		adapter.version_ = version;
	}

	/**
	 * @param proxy whether the object is written as a proxy memento even though it is resolved.
	 */
	private static EObjectMemento write(EObject eObject, boolean deep, Set written, boolean proxy)
	{
		EClass eClass = eObject.eClass();
		EObjectMemento memento = new EObjectMemento(eClass.getEPackage().getNsURI(), eClass.getName());
		memento.setRid(getRid(eObject));
		memento.setVersion(getVersion(eObject));
		if (proxy || eObject.eIsProxy())
		{
			memento.setProxy(true);
			return memento;
		}
		written.add(eObject);
		for (EStructuralFeature feature : eClass.getEAllStructuralFeatures())
		{
			if (feature.isTransient() || feature.isDerived() || !eObject.eIsSet(feature)
					|| (feature instanceof EReference && ((EReference) feature).isContainer()))
			{
				continue;
			}
			Object value = eObject.eGet(feature, false);
			if (feature instanceof EAttribute)
			{
				memento.set(feature.getName(), feature.isMany() ? new ArrayList((List) value) : value);
			}
			else if (feature.isMany())
			{
				List targets = new ArrayList();
				for (Object target : (List) value)
				{
					targets.add(writeTarget((EObject) target, deep, written));
				}
				memento.set(feature.getName(), targets);
			}
			else
			{
				memento.set(feature.getName(), writeTarget((EObject) value, deep, written));
			}
		}
		return memento;
	}

	private static EObjectMemento writeTarget(EObject target, boolean deep, Set written)
	{
		String rid = getRid(target);
		if (rid == null && !target.eIsProxy() && EcoreUtil.getRootContainer(target) instanceof EPackage)
		{
			EObjectMemento memento = new EObjectMemento(target.eClass().getEPackage().getNsURI(), target.eClass().getName());
			memento.setProxy(true);
			memento.setUri(EcoreUtil.getURI(target).toString());
			return memento;
		}
		return write(target, deep, written, written.contains(target) || (rid != null && !deep));
	}

	private static EObject read(EObjectMemento memento, EPackage.Registry registry, Map read)
			throws EmfMementoConversionException
	{
		if (memento.getUri() != null)
		{
			URI uri = URI.createURI(memento.getUri());
			EPackage ePackage = registry.getEPackage(uri.trimFragment().toString());
			Resource resource = ePackage == null ? null : ePackage.eResource();
			EObject target = resource == null ? null : resource.getEObject(uri.fragment());
			if (target == null)
			{
				throw new EmfMementoConversionException("No registered object has the URI " + uri);
			}
			return target;
		}
		if (memento.isProxy() && read.containsKey(memento.getRid()))
		{
			return (EObject) read.get(memento.getRid());
		}
		EPackage ePackage = registry.getEPackage(memento.getNsUri());
		EClass eClass = ePackage == null ? null : (EClass) ePackage.getEClassifier(memento.getClassName());
		if (eClass == null)
		{
			throw new EmfMementoConversionException("The class " + memento.getClassName()
					+ " is in no registered package with the nsUri " + memento.getNsUri());
		}
		EObject eObject = EcoreUtil.create(eClass);
		setRid(eObject, memento.getRid(), memento.getVersion());
		if (memento.isProxy())
		{
			((InternalEObject) eObject).eSetProxyURI(URI.createHierarchicalURI(RID_SCHEME, null, null, new String[] { memento.getRid() }, null, null));
			return eObject;
		}
		if (memento.getRid() != null)
		{
			read.put(memento.getRid(), eObject);
		}
		for (Object entry : memento.getFeatures().entrySet())
		{
			String name = (String) ((Map.Entry) entry).getKey();
			Object value = ((Map.Entry) entry).getValue();
			EStructuralFeature feature = eClass.getEStructuralFeature(name);
			if (feature == null)
			{
				throw new EmfMementoConversionException("The class " + eClass.getName() + " has no feature " + name);
			}
			if (feature instanceof EReference && value instanceof List)
			{
				List targets = new ArrayList();
				for (Object target : (List) value)
				{
					targets.add(read((EObjectMemento) target, registry, read));
				}
				value = targets;
			}
			else if (feature instanceof EReference && value != null)
			{
				value = read((EObjectMemento) value, registry, read);
			}
			eObject.eSet(feature, value);
		}
		return eObject;
	}

	/**
	 * Carries the rid and version of an EObject.
	 */
	private static class RidAdapter extends AdapterImpl
	{
		private String rid_;
		private long version_;

		public boolean isAdapterForType(Object type)
		{
			return type == RidAdapter.class;
		}
	}
}

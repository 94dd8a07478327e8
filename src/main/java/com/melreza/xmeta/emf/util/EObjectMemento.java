package com.melreza.xmeta.emf.util;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The serializable form of an EObject that callers send to the repository services and get back:
 * its rid (null until it is saved) and version, its EClass (package nsUri and class name), and the
 * values of its features by name. An attribute value is kept as EMF holds it (a List when
 * many-valued); a reference value is a memento, or a List of them. A proxy memento stands for an
 * object by its rid alone, or, for an object of a package's own tree, by its EMF URI.
 */
public class EObjectMemento implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String nsUri_;
	private final String className_;
	private String rid_;
	private long version_;
	private boolean proxy_;
	private String uri_;
	private final Map features_ = new LinkedHashMap();

	/**
	 * A memento of a new object of the given class.
	 */
	public EObjectMemento(String nsUri, String className)
	{
		this.nsUri_ = nsUri;
		this.className_ = className;
	}

	public String getNsUri()
	{
		return this.nsUri_;
	}

	public String getClassName()
	{
		return this.className_;
	}

	public String getRid()
	{
		return this.rid_;
	}

	public void setRid(String rid)
	{
		this.rid_ = rid;
	}

	public long getVersion()
	{
		return this.version_;
	}

	public void setVersion(long version)
	{
		this.version_ = version;
	}

	public boolean isProxy()
	{
		return this.proxy_;
	}

	public void setProxy(boolean proxy)
	{
		this.proxy_ = proxy;
	}

	public String getUri()
	{
		return this.uri_;
	}

	public void setUri(String uri)
	{
		this.uri_ = uri;
	}

	/**
	 * @return the feature values by feature name, in the order they were set.
	 */
	public Map getFeatures()
	{
		return this.features_;
	}

	public Object get(String featureName)
	{
		return this.features_.get(featureName);
	}

	public void set(String featureName, Object value)
	{
		this.features_.put(featureName, value);
	}
}

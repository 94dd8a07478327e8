package com.melreza.xmeta.shared.repository;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Named options that a repository service method passes on to its support, such as
 * "RepositoryType".
 */
public class InternalMethodOptions implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Map options_ = new HashMap();

	public void putOption(String name, Object value)
	{
		this.options_.put(name, value);
	}

	public Object getOption(String name)
	{
		return this.options_.get(name);
	}
}

package com.melreza.xmeta.proxy;

import java.io.Serializable;

/**
 * Options for resolving a proxy. The repository takes none yet.
 */
public class ProxyStrategyOptions implements Serializable
{
	private static final long serialVersionUID = 1L;
}

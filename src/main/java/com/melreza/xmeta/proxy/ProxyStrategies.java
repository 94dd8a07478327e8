package com.melreza.xmeta.proxy;

/**
 * How far a proxy is resolved: SHALLOW resolves the object itself, DEEP also the objects it
 * refers to.
 */
public enum ProxyStrategies
{
	SHALLOW, DEEP
}

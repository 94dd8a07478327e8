/*
 * Stand-in: the repository runtime's factory of the sandbox. It keeps one in-memory sandbox for
 * the JVM and hands it out from both methods, so every sandbox and sandbox admin bean sees the
 * same data.
 */
package com.melreza.xmeta.repository.core;

import com.melreza.xmeta.repository.operational.InMemoryRepository;

public class CoreRepositoryFactory
{
	private static final InMemoryRepository SANDBOX = new InMemoryRepository();

	public static ISandbox createSandbox() throws CoreRepositoryException
	{
		return SANDBOX;
	}

	public static ISandboxAdmin createSandboxAdmin() throws CoreRepositoryException
	{
		return SANDBOX;
	}
}

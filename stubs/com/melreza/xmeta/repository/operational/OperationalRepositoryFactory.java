/*
 * Stand-in: the repository runtime's factory of the operational repository. It keeps one
 * in-memory repository for the JVM, apart from the sandbox, and hands it out from both methods.
 */
package com.melreza.xmeta.repository.operational;

public class OperationalRepositoryFactory
{
	private static final InMemoryRepository REPOSITORY = new InMemoryRepository();

	public static IOperationalRepository createOperationalRepository() throws OperationalRepositoryException
	{
		return REPOSITORY;
	}

	public static IOperationalRepositoryAdmin createOperationalRepositoryAdmin() throws OperationalRepositoryException
	{
		return REPOSITORY;
	}
}

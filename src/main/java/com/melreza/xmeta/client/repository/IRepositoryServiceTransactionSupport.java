package com.melreza.xmeta.client.repository;

/**
 * The transaction a repository service support works in: a support marks it rollback-only when a
 * write fails.
 */
public interface IRepositoryServiceTransactionSupport
{
	void setRollbackOnly();
}

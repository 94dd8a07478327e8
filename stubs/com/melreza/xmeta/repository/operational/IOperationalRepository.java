/*
 * Stand-in: the operational repository interface of the repository runtime; InMemoryRepository
 * implements it.
 */
package com.melreza.xmeta.repository.operational;

import com.melreza.xmeta.repository.core.ISandbox;

public interface IOperationalRepository extends ISandbox
{
}

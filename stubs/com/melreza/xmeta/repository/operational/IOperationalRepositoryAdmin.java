/*
 * Stand-in: the operational repository admin interface of the repository runtime;
 * InMemoryRepository implements it.
 */
package com.melreza.xmeta.repository.operational;

import com.melreza.xmeta.repository.core.ISandboxAdmin;

public interface IOperationalRepositoryAdmin extends ISandboxAdmin
{
}

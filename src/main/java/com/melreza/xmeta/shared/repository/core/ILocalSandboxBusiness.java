package com.melreza.xmeta.shared.repository.core;

import com.melreza.xmeta.shared.repository.ILocalRepositoryBusiness;

/**
 * Business-local interface of the sandbox service.
 */
public interface ILocalSandboxBusiness extends ILocalRepositoryBusiness
{
}

package com.melreza.xmeta.shared.repository.operational;

import com.melreza.xmeta.shared.repository.ILocalRepositoryBusiness;

/**
 * Business-local interface of the operational repository service.
 */
public interface ILocalOperationalRepositoryBusiness extends ILocalRepositoryBusiness
{
}

package com.melreza.xmeta.shared.repository.operational;

import com.melreza.xmeta.shared.repository.ILocalRepositoryAdminBusiness;

/**
 * Business-local interface of the operational repository admin service.
 */
public interface ILocalOperationalRepositoryAdminBusiness extends ILocalRepositoryAdminBusiness
{
}

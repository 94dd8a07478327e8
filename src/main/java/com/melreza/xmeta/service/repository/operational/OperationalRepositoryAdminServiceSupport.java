package com.melreza.xmeta.service.repository.operational;

import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.repository.operational.IOperationalRepositoryAdmin;
import com.melreza.xmeta.service.repository.RepositoryAdminServiceSupport;

/**
 * The RepositoryAdminServiceSupport of the operational repository admin bean, over the operational repository admin.
 */
public class OperationalRepositoryAdminServiceSupport extends RepositoryAdminServiceSupport
{
	public void setOperationalRepositoryAdmin(IOperationalRepositoryAdmin operationalRepositoryAdmin) throws ServiceException
	{
		setRepositoryAdmin(operationalRepositoryAdmin);
	}
}

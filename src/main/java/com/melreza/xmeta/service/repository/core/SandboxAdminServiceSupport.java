package com.melreza.xmeta.service.repository.core;

import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.repository.core.ISandboxAdmin;
import com.melreza.xmeta.service.repository.RepositoryAdminServiceSupport;

/**
 * The RepositoryAdminServiceSupport of the sandbox admin bean, over the sandbox admin.
 */
public class SandboxAdminServiceSupport extends RepositoryAdminServiceSupport
{
	public void setSandboxAdmin(ISandboxAdmin sandboxAdmin) throws ServiceException
	{
		setRepositoryAdmin(sandboxAdmin);
	}
}

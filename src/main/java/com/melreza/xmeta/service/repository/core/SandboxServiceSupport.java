package com.melreza.xmeta.service.repository.core;

import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.repository.core.ISandbox;
import com.melreza.xmeta.service.repository.RepositoryServiceSupport;

/**
 * The RepositoryServiceSupport of the sandbox bean, over the sandbox.
 */
public class SandboxServiceSupport extends RepositoryServiceSupport
{
	public void setSandbox(ISandbox sandbox) throws ServiceException
	{
		setRepository(sandbox);
	}
}

package com.melreza.xmeta.service.repository.operational;

import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.repository.operational.IOperationalRepository;
import com.melreza.xmeta.service.repository.RepositoryServiceSupport;

/**
 * The RepositoryServiceSupport of the operational repository bean, over the operational repository.
 */
public class OperationalRepositoryServiceSupport extends RepositoryServiceSupport
{
	public void setOperationalRepository(IOperationalRepository operationalRepository) throws ServiceException
	{
		setRepository(operationalRepository);
	}
}

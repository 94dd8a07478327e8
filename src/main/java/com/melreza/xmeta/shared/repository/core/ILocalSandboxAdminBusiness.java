/*
 * Declares the sandbox admin contract, which adds two transient-package operations to the general
 * repository admin interface. BeansTest expects both to fail through the SandboxAdmin bean.
 */
package com.melreza.xmeta.shared.repository.core;

import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.shared.repository.ILocalRepositoryAdminBusiness;

import java.util.Vector;

/**
 * Business-local interface of the sandbox admin service.
 */
public interface ILocalSandboxAdminBusiness extends ILocalRepositoryAdminBusiness
{
	/**
	 * Takes three strings. The test refusal call passes empty strings for all three.
	 */
	void registerTransientEPackage(String epackageXmi, String packageMappingXmi, String generatedSource) throws ServiceException, InvalidUsageException, DataAccessException;

	/**
	 * Returns the names as a raw Vector.
	 */
	Vector getRegisteredTransientEPackageNames() throws ServiceException;
}

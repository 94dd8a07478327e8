package com.melreza.xmeta.service.repository;

import com.melreza.xmeta.client.repository.IRepositoryServiceTransactionSupport;
import com.melreza.xmeta.client.repository.UnregisterEPackageOptions;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.repository.core.ISandboxAdmin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.ejb.SessionContext;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.URIHandlerImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * Does the work of a repository admin bean: turns the XMI of an EPackage into the EPackage that
 * the repository registers and back, and hands the lock administration on to the repository. It
 * holds no repository state. A failed write marks the transaction rollback-only before its
 * exception goes on.
 */
public class RepositoryAdminServiceSupport
{
	/**
	 * Seconds a lock is held before cleanupAbandonedLocks() takes it for abandoned.
	 */
	public static final int DEFAULT_LOCK_GRACE_PERIOD = 24 * 60 * 60;

	private ISandboxAdmin repositoryAdmin_;

	private IRepositoryServiceTransactionSupport transactionSupport_;

	protected void setRepositoryAdmin(ISandboxAdmin repositoryAdmin)
	{
		this.repositoryAdmin_ = repositoryAdmin;
	}

	public void setRepositoryServiceTransactionSupport(IRepositoryServiceTransactionSupport transactionSupport)
	{
		this.transactionSupport_ = transactionSupport;
	}

	public void initialize(SessionContext sessionContext) throws ServiceException
	{
		if (this.repositoryAdmin_ == null)
		{
			throw new ServiceException("No repository admin is set on the repository admin service support");
		}
	}

	/**
	 * Registers the EPackage of the XMI under its nsUri.
	 */
	public void registerPersistentEPackage(String epackageXmi)
			throws ServiceException, InvalidUsageException, DataAccessException
	{
		try
		{
			this.repositoryAdmin_.registerEPackage(parseEPackage(epackageXmi, this.repositoryAdmin_.getPackageRegistry()));
		}
		catch (InvalidUsageException e)
		{
			this.transactionSupport_.setRollbackOnly();
			throw e;
		}
	}

	/**
	 * Unregisters the EPackage, which has to have no stored objects unless the options say to
	 * delete them.
	 */
	public void unregisterEPackage(String epackageName, UnregisterEPackageOptions options)
			throws ServiceException, InvalidUsageException, DataAccessException
	{
		EPackage ePackage = getRegisteredEPackage(epackageName);
		try
		{
			this.repositoryAdmin_.unregisterEPackage(ePackage, options != null && options.isDeleteObjects());
		}
		catch (InvalidUsageException e)
		{
			this.transactionSupport_.setRollbackOnly();
			throw e;
		}
	}

	public Vector getRegisteredEPackageNames() throws ServiceException
	{
		Vector names = new Vector();
		for (Object ePackage : this.repositoryAdmin_.getRegisteredEPackages())
		{
			names.add(((EPackage) ePackage).getName());
		}
		return names;
	}

	/**
	 * Transient registration is not supported, so every registered package is persistent.
	 */
	public Vector getRegisteredPersistentEPackageNames() throws ServiceException
	{
		return getRegisteredEPackageNames();
	}

	public boolean isEPackageRegistered(String nsUri) throws ServiceException
	{
		return this.repositoryAdmin_.getPackageRegistry().containsKey(nsUri);
	}

	public String getRegisteredEPackageAsXmi(String ePackageName) throws ServiceException
	{
		return xmi(getRegisteredEPackage(ePackageName));
	}

	/**
	 * @return the XMI of the package, then that of each registered package its classes refer to,
	 *         and so on.
	 */
	public Vector getRegisteredEPackageAndDependenciesAsXmi(String ePackageName) throws ServiceException
	{
		List ePackages = new ArrayList();
		ePackages.add(getRegisteredEPackage(ePackageName));
		Collection registered = this.repositoryAdmin_.getRegisteredEPackages();
		for (int i = 0; i < ePackages.size(); i++)
		{
			for (Iterator contents = ((EPackage) ePackages.get(i)).eAllContents(); contents.hasNext();)
			{
				for (EObject target : ((EObject) contents.next()).eCrossReferences())
				{
					EObject root = EcoreUtil.getRootContainer(target);
					if (registered.contains(root) && !ePackages.contains(root))
					{
						ePackages.add(root);
					}
				}
			}
		}
		Vector xmis = new Vector(ePackages.size());
		for (Object ePackage : ePackages)
		{
			xmis.add(xmi((EPackage) ePackage));
		}
		return xmis;
	}

	public void unlockAllObjects() throws ServiceException, DataAccessException
	{
		this.repositoryAdmin_.unlockAllObjects(null);
	}

	public void unlockAllObjects(String sessionId) throws ServiceException, DataAccessException
	{
		this.repositoryAdmin_.unlockAllObjects(sessionId);
	}

	/**
	 * Unlocks those of the objects that the session holds.
	 */
	public void unlockByRid(Collection rids, String sessionId) throws ServiceException, DataAccessException
	{
		this.repositoryAdmin_.unlockByRid(rids, sessionId);
	}

	public void cleanupAbandonedLocks() throws ServiceException, DataAccessException
	{
		cleanupAbandonedLocks(DEFAULT_LOCK_GRACE_PERIOD);
	}

	/**
	 * Drops the locks held for longer than gracePeriod seconds.
	 */
	public void cleanupAbandonedLocks(int gracePeriod) throws ServiceException, DataAccessException
	{
		this.repositoryAdmin_.cleanupAbandonedLocks(gracePeriod);
	}

	/**
	 * Deletes every stored object of the package of that nsUri, with its lock.
	 */
	public void deleteAllObjects(String nsUri) throws ServiceException
	{
		this.repositoryAdmin_.deleteAllObjects(nsUri);
	}

	/**
	 * Parses the XMI of an EPackage. Its references to other packages are resolved in the given
	 * registry, and its resource takes its nsUri as URI.
	 */
	public static EPackage parseEPackage(String epackageXmi, EPackage.Registry registry) throws InvalidUsageException
	{
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.setPackageRegistry(registry);
		Resource resource = new XMIResourceImpl(URI.createURI("epackage.ecore"));
		resourceSet.getResources().add(resource);
		try
		{
			resource.load(new ByteArrayInputStream(epackageXmi.getBytes(StandardCharsets.UTF_8)), null);
		}
		catch (IOException e)
		{
			throw new InvalidUsageException("The text is no EPackage XMI", e);
		}
		if (resource.getContents().isEmpty() || !(resource.getContents().get(0) instanceof EPackage))
		{
			throw new InvalidUsageException("The text is no EPackage XMI");
		}
		EPackage ePackage = (EPackage) resource.getContents().get(0);
		resource.setURI(URI.createURI(ePackage.getNsURI()));
		return ePackage;
	}

	private EPackage getRegisteredEPackage(String ePackageName) throws ServiceException
	{
		EPackage ePackage = this.repositoryAdmin_.getRegisteredEPackage(ePackageName);
		if (ePackage == null)
		{
			throw new ServiceException("No registered EPackage is named " + ePackageName);
		}
		return ePackage;
	}

	/**
	 * Writes the package as XMI, with the absolute URIs of the packages it refers to.
	 */
	private static String xmi(EPackage ePackage) throws ServiceException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			ePackage.eResource().save(out, Map.of(XMLResource.OPTION_URI_HANDLER, new URIHandlerImpl()
			{
				public URI deresolve(URI uri)
				{
					return uri;
				}
			}));
		}
		catch (IOException e)
		{
			throw new ServiceException("Error writing the EPackage " + ePackage.getName() + " as XMI", e);
		}
		return out.toString(StandardCharsets.UTF_8);
	}
}

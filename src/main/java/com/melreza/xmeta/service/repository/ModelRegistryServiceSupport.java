package com.melreza.xmeta.service.repository;

import com.melreza.xmeta.client.repository.IRepositoryServiceTransactionSupport;
import com.melreza.xmeta.crud.RepositoryType;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.ibm.xmeta.sdk.common.DatabaseType;
import com.ibm.xmeta.sdk.common.IModelArchive;
import com.ibm.xmeta.sdk.common.ModelArtifact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.SessionContext;

import org.eclipse.emf.ecore.EPackage;

/**
 * Does the work of the model registry bean. The registry is kept in memory for the JVM, one for
 * each repository type. Each nsUri has the history of the artifacts deployed under it; the
 * enabled artifact of a name is the last one deployed under that name, unless it has been
 * undeployed since. A model is named by the EPackage of its ecore artifact: an ecore deployed
 * under a new nsUri with the name of an earlier model upgrades it.
 */
public class ModelRegistryServiceSupport
{
	/**
	 * The env-entry of the bean that names its DatabaseType.
	 */
	public static final String DB_TYPE_ENTRY = "dbType";

	private static final Map<RepositoryType, Registry> registries_ = new HashMap<>();

	private DatabaseType dbType_;

	private IRepositoryServiceTransactionSupport transactionSupport_;

	public void setRepositoryServiceTransactionSupport(IRepositoryServiceTransactionSupport transactionSupport)
	{
		this.transactionSupport_ = transactionSupport;
	}

	/**
	 * Reads the DatabaseType that the bean's env-entry names.
	 */
	public void initialize(SessionContext sessionContext)
			throws ServiceException, DataAccessException, InvalidUsageException
	{
		String dbType;
		try
		{
			dbType = (String) sessionContext.lookup("java:comp/env/" + DB_TYPE_ENTRY);
		}
		catch (IllegalArgumentException e)
		{
			throw new ServiceException("The bean has no env-entry " + DB_TYPE_ENTRY, e);
		}
		try
		{
			this.dbType_ = DatabaseType.valueOf(dbType);
		}
		catch (IllegalArgumentException e)
		{
			throw new InvalidUsageException("The env-entry " + DB_TYPE_ENTRY + " names no DatabaseType: " + dbType, e);
		}
	}

	public DatabaseType getDbType(RepositoryType repositoryType) throws InvalidUsageException, ServiceException
	{
		return this.dbType_;
	}

	/**
	 * Makes each artifact the enabled one of its nsUri and name, and adds it to the history of its
	 * nsUri.
	 */
	public void deployModelArtifacts(Collection artifacts, RepositoryType repositoryType)
			throws DataAccessException, InvalidUsageException, ServiceException
	{
		try
		{
			Map<String, String> modelNames = new HashMap<>();
			for (Object artifact : artifacts)
			{
				if (!(artifact instanceof ModelArtifact) || ((ModelArtifact) artifact).getNsUri() == null
						|| ((ModelArtifact) artifact).getName() == null)
				{
					throw new InvalidUsageException("Not a ModelArtifact with an nsUri and a name: " + artifact);
				}
				if (ModelArtifact.ECORE.equals(((ModelArtifact) artifact).getType()))
				{
					modelNames.put(((ModelArtifact) artifact).getNsUri(), RepositoryAdminServiceSupport
							.parseEPackage(((ModelArtifact) artifact).getContent(), EPackage.Registry.INSTANCE).getName());
				}
			}
			synchronized (registries_)
			{
				Registry registry = registry(repositoryType);
				for (Object artifact : artifacts)
				{
					String nsUri = ((ModelArtifact) artifact).getNsUri();
					registry.history_.computeIfAbsent(nsUri, history -> new ArrayList<>()).add((ModelArtifact) artifact);
					registry.disabled_.computeIfAbsent(nsUri, disabled -> new HashSet<>()).remove(((ModelArtifact) artifact).getName());
				}
				modelNames.forEach((nsUri, name) -> {
					List<String> nsUris = registry.nsUrisByModelName_.computeIfAbsent(name, versions -> new ArrayList<>());
					if (!nsUris.contains(nsUri))
					{
						nsUris.add(nsUri);
					}
				});
			}
		}
		catch (InvalidUsageException e)
		{
			this.transactionSupport_.setRollbackOnly();
			throw e;
		}
	}

	public void undeployModelArtifact(String nsUri, String artifactName, RepositoryType repositoryType)
			throws DataAccessException, InvalidUsageException, ServiceException
	{
		synchronized (registries_)
		{
			if (!artifacts(nsUri, true, repositoryType).containsKey(artifactName))
			{
				this.transactionSupport_.setRollbackOnly();
				throw new InvalidUsageException("No artifact " + artifactName + " is deployed for " + nsUri);
			}
			registry(repositoryType).disabled_.get(nsUri).add(artifactName);
		}
	}

	public ModelArtifact getModelArtifact(String nsUri, String name, RepositoryType repositoryType)
			throws DataAccessException, InvalidUsageException, ServiceException
	{
		ModelArtifact artifact = (ModelArtifact) artifacts(nsUri, true, repositoryType).get(name);
		if (artifact == null)
		{
			throw new InvalidUsageException("No artifact " + name + " is deployed for " + nsUri);
		}
		return artifact;
	}

	public Collection getModelArtifacts(String nsUri, RepositoryType repositoryType)
			throws DataAccessException, InvalidUsageException, ServiceException
	{
		return new ArrayList(artifacts(nsUri, true, repositoryType).values());
	}

	public Collection getModelDisabledArtifacts(String nsUri, RepositoryType repositoryType)
			throws DataAccessException, InvalidUsageException, ServiceException
	{
		return new ArrayList(artifacts(nsUri, false, repositoryType).values());
	}

	public ModelArtifact getModelEcore(String nsUri, RepositoryType repositoryType)
			throws InvalidUsageException, DataAccessException, ServiceException
	{
		return artifactOfType(nsUri, ModelArtifact.ECORE, null, repositoryType);
	}

	public ModelArtifact getModelPhysicalMappingArtifact(String nsUri, RepositoryType repositoryType)
			throws InvalidUsageException, DataAccessException, ServiceException
	{
		return artifactOfType(nsUri, ModelArtifact.PHYSICAL_MAPPING, null, repositoryType);
	}

	public ModelArtifact getTablesCreateScript(String nsUri, DatabaseType dbType, RepositoryType repositoryType)
			throws InvalidUsageException, DataAccessException, ServiceException
	{
		return artifactOfType(nsUri, ModelArtifact.CREATE_TABLES, dbType, repositoryType);
	}

	public ModelArtifact getTablesDropScript(String nsUri, DatabaseType dbType, RepositoryType repositoryType)
			throws InvalidUsageException, DataAccessException, ServiceException
	{
		return artifactOfType(nsUri, ModelArtifact.DROP_TABLES, dbType, repositoryType);
	}

	/**
	 * @return the enabled artifacts of the model.
	 */
	public IModelArchive getCompiledModelArchive(final String nsUri, RepositoryType repositoryType)
			throws DataAccessException, ServiceException, InvalidUsageException
	{
		final Collection artifacts = getModelArtifacts(nsUri, repositoryType);
		return new IModelArchive()
		{
			public String getNsUri()
			{
				return nsUri;
			}

			public Collection getArtifacts()
			{
				return artifacts;
			}
		};
	}

	public boolean isModelDeployed(String nsUri, RepositoryType repositoryType) throws DataAccessException, ServiceException
	{
		return !artifacts(nsUri, true, repositoryType).isEmpty();
	}

	/**
	 * @return the nsUris that have an enabled artifact.
	 */
	public Collection getAllDeployedModels(RepositoryType repositoryType) throws DataAccessException, ServiceException
	{
		List deployed = new ArrayList();
		synchronized (registries_)
		{
			for (String nsUri : registry(repositoryType).history_.keySet())
			{
				if (isModelDeployed(nsUri, repositoryType))
				{
					deployed.add(nsUri);
				}
			}
		}
		return deployed;
	}

	/**
	 * @return the artifacts deployed under the nsUri, in the order they were deployed.
	 */
	public Collection getModelDeploymentHistoryByNsUri(String nsUri, RepositoryType repositoryType)
			throws DataAccessException, InvalidUsageException, ServiceException
	{
		synchronized (registries_)
		{
			return new ArrayList(registry(repositoryType).history_.getOrDefault(nsUri, List.of()));
		}
	}

	/**
	 * @return whether a model of the same name has been deployed under a newer nsUri.
	 */
	public boolean isModelUpgraded(String nsUri, RepositoryType repositoryType)
			throws DataAccessException, InvalidUsageException, ServiceException
	{
		return getAllUpgradedModels(repositoryType).contains(nsUri);
	}

	/**
	 * @return the nsUris of the models that have been upgraded.
	 */
	public Collection getAllUpgradedModels(RepositoryType repositoryType) throws DataAccessException, ServiceException
	{
		List upgraded = new ArrayList();
		synchronized (registries_)
		{
			for (List<String> nsUris : registry(repositoryType).nsUrisByModelName_.values())
			{
				upgraded.addAll(nsUris.subList(0, nsUris.size() - 1));
			}
		}
		return upgraded;
	}

	/**
	 * @return the nsUri the model of that name was last deployed under, or null.
	 */
	public String getModelCurrentNsUriByModelName(String modelName, RepositoryType repositoryType)
			throws DataAccessException, ServiceException
	{
		synchronized (registries_)
		{
			List<String> nsUris = registry(repositoryType).nsUrisByModelName_.get(modelName);
			return nsUris == null ? null : nsUris.get(nsUris.size() - 1);
		}
	}

	private static Registry registry(RepositoryType repositoryType)
	{
		return registries_.computeIfAbsent(repositoryType, type -> new Registry());
	}

	/**
	 * @param enabled true for the enabled artifacts of the nsUri, false for the disabled ones.
	 * @return the last artifact deployed under each name, by name.
	 */
	private static Map artifacts(String nsUri, boolean enabled, RepositoryType repositoryType)
	{
		Map artifacts = new LinkedHashMap();
		synchronized (registries_)
		{
			Registry registry = registry(repositoryType);
			for (ModelArtifact artifact : registry.history_.getOrDefault(nsUri, List.of()))
			{
				artifacts.put(artifact.getName(), artifact);
			}
			Set<String> disabled = registry.disabled_.getOrDefault(nsUri, Set.of());
			artifacts.keySet().removeIf(name -> disabled.contains(name) == enabled);
		}
		return artifacts;
	}

	private static ModelArtifact artifactOfType(String nsUri, String type, DatabaseType dbType,
			RepositoryType repositoryType) throws InvalidUsageException
	{
		for (Object artifact : artifacts(nsUri, true, repositoryType).values())
		{
			if (type.equals(((ModelArtifact) artifact).getType()) && dbType == ((ModelArtifact) artifact).getDatabaseType())
			{
				return (ModelArtifact) artifact;
			}
		}
		throw new InvalidUsageException("No " + type + " artifact " + (dbType == null ? "" : "for " + dbType + " ")
				+ "is deployed for " + nsUri);
	}

	/**
	 * The model registry of one repository type.
	 */
	private static class Registry
	{
		private final Map<String, List<ModelArtifact>> history_ = new LinkedHashMap<>();
		private final Map<String, Set<String>> disabled_ = new HashMap<>();
		private final Map<String, List<String>> nsUrisByModelName_ = new HashMap<>();
	}
}

/*
 * Declares the model registry calls a local caller makes: fetching a model's table scripts,
 * physical mapping, Ecore, compiled archive and named artifacts by namespace URI, deploying and
 * undeploying artifacts, and asking which models are deployed or upgraded and which database type
 * is in use. Every call comes as a pair whose second member adds a trailing RepositoryType.
 * Transaction demarcation comes from the inherited ILocalTransactionalBusiness methods, not from
 * these calls.
 */
package com.melreza.xmeta.shared.repository;

import com.melreza.xmeta.crud.RepositoryType;
import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.shared.ILocalTransactionalBusiness;
import com.ibm.xmeta.sdk.common.DatabaseType;
import com.ibm.xmeta.sdk.common.IModelArchive;
import com.ibm.xmeta.sdk.common.ModelArtifact;

import java.util.Collection;

/**
 * Business-local interface of the model registry service. Each method without a RepositoryType
 * works on the ACTIVE repository type.
 */
public interface ILocalModelRegistryBusiness extends ILocalTransactionalBusiness
{
	/**
	 * The DatabaseType is an argument rather than read from getDbType, so the caller chooses which
	 * database the script is for; the drop script overloads take it the same way.
	 */
	ModelArtifact getTablesCreateScript(String nsUri, DatabaseType dbType) throws InvalidUsageException, DataAccessException, ServiceException;

	ModelArtifact getTablesCreateScript(String nsUri, DatabaseType dbType,RepositoryType repositoryType) throws InvalidUsageException, DataAccessException, ServiceException;

	ModelArtifact getTablesDropScript(String nsUri, DatabaseType dbType) throws InvalidUsageException, DataAccessException, ServiceException;

	ModelArtifact getTablesDropScript(String nsUri, DatabaseType dbType,RepositoryType repositoryType) throws InvalidUsageException, DataAccessException, ServiceException;

	ModelArtifact getModelPhysicalMappingArtifact(String nsUri) throws InvalidUsageException, DataAccessException, ServiceException;

	ModelArtifact getModelPhysicalMappingArtifact(String nsUri,RepositoryType repositoryType) throws InvalidUsageException, DataAccessException, ServiceException;

	/**
	 * Unlike the other getters here, which return a ModelArtifact, this returns an IModelArchive.
	 */
	IModelArchive getCompiledModelArchive(String nsUri) throws DataAccessException, ServiceException, InvalidUsageException;

	IModelArchive getCompiledModelArchive(String nsUri,RepositoryType repositoryType) throws DataAccessException, ServiceException, InvalidUsageException;

	ModelArtifact getModelEcore(String nsUri) throws InvalidUsageException, DataAccessException, ServiceException;

	ModelArtifact getModelEcore(String nsUri,RepositoryType repositoryType) throws InvalidUsageException, DataAccessException, ServiceException;

	/**
	 * The raw Collection leaves the element type unchecked at compile time, so a wrong element
	 * type can only fail at run time.
	 */
	void deployModelArtifacts(Collection artifacts) throws DataAccessException, InvalidUsageException, ServiceException;

	void deployModelArtifacts(Collection artifacts, RepositoryType repositoryType) throws DataAccessException, InvalidUsageException, ServiceException;

	/**
	 * RepositoryServiceSupport.getModelArtifact makes a lookup of this shape, with nsUri, artifact
	 * name and RepositoryType, through ModelRegistryServiceSupport, taking the type from the
	 * "RepositoryType" entry of its method options.
	 */
	ModelArtifact getModelArtifact(String nsUri, String name) throws DataAccessException, InvalidUsageException, ServiceException;

	ModelArtifact getModelArtifact(String nsUri, String name,RepositoryType repositoryType) throws DataAccessException, InvalidUsageException, ServiceException;

	Collection getModelArtifacts(String nsUri) throws DataAccessException, InvalidUsageException, ServiceException;

	Collection getModelArtifacts(String nsUri,RepositoryType repositoryType) throws DataAccessException, InvalidUsageException, ServiceException;

	void undeployModelArtifact(String nsUri, String artifactName) throws DataAccessException, InvalidUsageException, ServiceException;

	void undeployModelArtifact(String nsUri, String artifactName,RepositoryType repositoryType) throws DataAccessException, InvalidUsageException, ServiceException;

	Collection getAllDeployedModels() throws DataAccessException, ServiceException;

	Collection getAllDeployedModels(RepositoryType repositoryType) throws DataAccessException, ServiceException;

	Collection getAllUpgradedModels() throws DataAccessException, ServiceException;

	Collection getAllUpgradedModels(RepositoryType repositoryType) throws DataAccessException, ServiceException;

	/**
	 * isModelDeployed declares no InvalidUsageException while isModelUpgraded does, so code moving
	 * from one to the other must handle that extra exception.
	 */
	boolean isModelDeployed(String nsUri) throws DataAccessException, ServiceException;

	boolean isModelDeployed(String nsUri,RepositoryType repositoryType) throws DataAccessException, ServiceException;

	boolean isModelUpgraded(String nsUri) throws DataAccessException, InvalidUsageException, ServiceException;

	boolean isModelUpgraded(String nsUri,RepositoryType repositoryType) throws DataAccessException, InvalidUsageException, ServiceException;

	/**
	 * Like getModelArtifacts, getAllDeployedModels, getAllUpgradedModels and
	 * getModelDisabledArtifacts, this returns a raw Collection whose element type the signature
	 * leaves open.
	 */
	Collection getModelDeploymentHistoryByNsUri(String nsUri) throws DataAccessException, InvalidUsageException, ServiceException;

	Collection getModelDeploymentHistoryByNsUri(String nsUri,RepositoryType repositoryType) throws DataAccessException, InvalidUsageException, ServiceException;

	Collection getModelDisabledArtifacts(String nsUri) throws DataAccessException, InvalidUsageException, ServiceException;

	Collection getModelDisabledArtifacts(String nsUri,RepositoryType repositoryType) throws DataAccessException, InvalidUsageException, ServiceException;

	/**
	 * Both getDbType overloads are the only calls in this interface that declare no
	 * DataAccessException.
	 */
	DatabaseType getDbType() throws InvalidUsageException, ServiceException;

	DatabaseType getDbType(RepositoryType repositoryType) throws InvalidUsageException, ServiceException;

	/**
	 * Maps a model name to a namespace URI, the key by which every other call here that names a
	 * single model takes it.
	 */
	String getModelCurrentNsUriByModelName(String modelName) throws DataAccessException, ServiceException;

	String getModelCurrentNsUriByModelName(String modelName, RepositoryType repositoryType) throws DataAccessException, ServiceException;
}

/*
 * Model registry tests for one namespace URI. They deploy an ecore, a physical mapping, and create
 * and drop scripts per database, then read them back by kind, name or database type. They then
 * disable one artifact and redeploy it, and upgrade the model by deploying its ecore under a
 * second URI with the same package name. Registry state lives in the shared container across
 * tests, so the two tests use separate URIs.
 */
package com.melreza.xmeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.shared.repository.ILocalModelRegistryBusiness;
import com.melreza.xmeta.shared.repository.ILocalRepositoryBusiness;
import com.ibm.xmeta.sdk.common.DatabaseType;
import com.ibm.xmeta.sdk.common.ModelArtifact;

import java.util.List;

import org.junit.Test;

public class ModelRegistryTest
{
	private static final String V1 = "http://test/inventory/1";
	private static final String V2 = "http://test/inventory/2";

	private static ModelArtifact artifact(String nsUri, String name, String type, DatabaseType dbType, String content)
	{
		return new ModelArtifact(nsUri, name, type, dbType, content);
	}

	/**
	 * Reuses the test package XMI with only its nsURI replaced, so every version keeps the package
	 * name "inventory" that getModelCurrentNsUriByModelName looks up.
	 */
	private static ModelArtifact ecore(String nsUri)
	{
		return artifact(nsUri, "inventory.ecore", ModelArtifact.ECORE, null, Beans.packageXmi("inventory").replace(Beans.nsUri("inventory"), nsUri));
	}

	@Test
	public void modelsAreDeployedReadUndeployedAndUpgraded() throws Exception
	{
		ILocalModelRegistryBusiness registry = Beans.lookup("ModelRegistry");
		ModelArtifact ecore = ecore(V1);
		ModelArtifact mapping = artifact(V1, "inventory.map", ModelArtifact.PHYSICAL_MAPPING, null, "<map/>");
		ModelArtifact db2Create = artifact(V1, "create-db2.sql", ModelArtifact.CREATE_TABLES, DatabaseType.DB2, "CREATE TABLE ITEM");
		ModelArtifact oracleCreate = artifact(V1, "create-oracle.sql", ModelArtifact.CREATE_TABLES, DatabaseType.ORACLE, "CREATE TABLE item");
		ModelArtifact db2Drop = artifact(V1, "drop-db2.sql", ModelArtifact.DROP_TABLES, DatabaseType.DB2, "DROP TABLE ITEM");
		ModelArtifact oracleDrop = artifact(V1, "drop-oracle.sql", ModelArtifact.DROP_TABLES, DatabaseType.ORACLE, "DROP TABLE item");
		// Deploys all six artifacts of V1 in one call.
		registry.deployModelArtifacts(List.of(ecore, mapping, db2Create, oracleCreate, db2Drop, oracleDrop));

		assertTrue(registry.isModelDeployed(V1));
		assertTrue(registry.getAllDeployedModels().contains(V1));
		// assertSame requires the registry to return the deployed instances themselves, not equal
		// copies.
		assertSame(ecore, registry.getModelEcore(V1));
		assertSame(mapping, registry.getModelPhysicalMappingArtifact(V1));
		// The script is chosen by kind and database type: the Oracle create script, not the DB2
		// one with the same kind.
		assertSame(oracleCreate, registry.getTablesCreateScript(V1, DatabaseType.ORACLE));
		assertSame(db2Drop, registry.getTablesDropScript(V1, DatabaseType.DB2));
		assertSame(mapping, registry.getModelArtifact(V1, "inventory.map"));
		// The Sandbox repository serves the same artifact instance as the registry.
		assertSame(mapping, ((ILocalRepositoryBusiness) Beans.lookup("Sandbox")).getModelArtifact(V1, "inventory.map"));
		assertEquals(6, registry.getModelArtifacts(V1).size());
		assertEquals(V1, registry.getCompiledModelArchive(V1).getNsUri());
		// The compiled archive carries the URI and all six artifacts.
		assertEquals(6, registry.getCompiledModelArchive(V1).getArtifacts().size());
		assertEquals(V1, registry.getModelCurrentNsUriByModelName("inventory"));
		// A model is not upgraded while no later URI carries its name.
		assertFalse(registry.isModelUpgraded(V1));

		// Undeploying by file name moves the artifact to the disabled list instead of dropping it.
		registry.undeployModelArtifact(V1, "drop-oracle.sql");
		assertEquals(List.of(oracleDrop), List.copyOf(registry.getModelDisabledArtifacts(V1)));
		// With its only Oracle drop script disabled, asking for that script is a usage error.
		assertThrows(InvalidUsageException.class, () -> registry.getTablesDropScript(V1, DatabaseType.ORACLE));
		ModelArtifact newOracleDrop = artifact(V1, "drop-oracle.sql", ModelArtifact.DROP_TABLES, DatabaseType.ORACLE, "DROP TABLE item PURGE");
		// Deploying under the same file name replaces the disabled artifact and clears the
		// disabled list.
		registry.deployModelArtifacts(List.of(newOracleDrop));
		assertSame(newOracleDrop, registry.getTablesDropScript(V1, DatabaseType.ORACLE));
		assertTrue(registry.getModelDisabledArtifacts(V1).isEmpty());
		// The history keeps every deployment in order, seven in all, including both Oracle drop
		// scripts.
		assertEquals(List.of(ecore, mapping, db2Create, oracleCreate, db2Drop, oracleDrop, newOracleDrop), List.copyOf(registry.getModelDeploymentHistoryByNsUri(V1)));

		// Deploying the ecore at V2 under the same name "inventory" marks V1 as upgraded but not
		// V2. The name then resolves to V2.
		registry.deployModelArtifacts(List.of(ecore(V2)));
		assertTrue(registry.isModelUpgraded(V1));
		assertFalse(registry.isModelUpgraded(V2));
		assertTrue(registry.getAllUpgradedModels().contains(V1));
		assertEquals(V2, registry.getModelCurrentNsUriByModelName("inventory"));
		// An unknown model name yields null, while an unknown URI, as below, is a usage error.
		assertNull(registry.getModelCurrentNsUriByModelName("unknown"));
	}

	@Test
	public void wrongArtifactsAndUnknownNamesAreRefused() throws Exception
	{
		ILocalModelRegistryBusiness registry = Beans.lookup("ModelRegistry");
		// Refused cases: an element that is not a ModelArtifact, an unknown artifact type with no
		// name, and ECORE content that is not XMI.
		assertThrows(InvalidUsageException.class, () -> registry.deployModelArtifacts(List.of("not an artifact")));
		assertThrows(InvalidUsageException.class, () -> registry.deployModelArtifacts(List.of(artifact("http://test/refused", null, "other", null, ""))));
		assertThrows(InvalidUsageException.class, () -> registry.deployModelArtifacts(List.of(artifact("http://test/refused", "bad.ecore", ModelArtifact.ECORE, null, "no xmi"))));
		// A refused deployment leaves the URI undeployed.
		assertFalse(registry.isModelDeployed("http://test/refused"));
		assertThrows(InvalidUsageException.class, () -> registry.getModelArtifact("http://test/refused", "none"));
		assertThrows(InvalidUsageException.class, () -> registry.undeployModelArtifact("http://test/refused", "none"));
		assertThrows(InvalidUsageException.class, () -> registry.getModelEcore("http://test/refused"));
	}
}

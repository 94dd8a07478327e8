/*
 * Smoke tests of the deployed beans, run once rather than per repository because the class does
 * not extend Beans. Each bean is fetched through Beans.lookup, which starts the one shared
 * embedded container on first use. The first test checks that basic queries return values. The
 * second checks that the transaction methods, sandbox locking and the transient-package methods
 * fail with an UnsupportedOperationException wrapped by the container in an EJBException.
 */
package com.melreza.xmeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.melreza.xmeta.shared.ILocalTransactionalBusiness;
import com.melreza.xmeta.shared.repository.ILocalModelRegistryBusiness;
import com.melreza.xmeta.shared.repository.ILocalRepositoryAdminBusiness;
import com.melreza.xmeta.shared.repository.ILocalRepositoryBusiness;
import com.melreza.xmeta.shared.repository.core.ILocalSandboxAdminBusiness;
import com.ibm.xmeta.sdk.common.DatabaseType;

import java.util.List;

import javax.ejb.EJBException;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class BeansTest
{
	/**
	 * These are bean names under java:global/xmeta/. Every one must implement
	 * ILocalTransactionalBusiness, because the lookup result is cast to it below.
	 */
	private static final String[] BEANS = { "ModelRegistry", "SandboxAdmin", "Sandbox", "OperationalRepositoryAdmin", "OperationalRepository" };

	@Test
	public void eachBeanDeploysAndAnswers() throws Exception
	{
		ILocalModelRegistryBusiness registry = Beans.lookup("ModelRegistry");
		// The registry in the test deployment must report DB2 as its database type.
		assertEquals(DatabaseType.DB2, registry.getDbType());
		assertNotNull(registry.getAllDeployedModels());
		for (String name : new String[] { "SandboxAdmin", "OperationalRepositoryAdmin" })
		{
			assertNotNull(((ILocalRepositoryAdminBusiness) Beans.lookup(name)).getRegisteredEPackageNames());
		}
		for (String name : new String[] { "Sandbox", "OperationalRepository" })
		{
			assertNotNull(((ILocalRepositoryBusiness) Beans.lookup(name)).getRegisteredEPackageNames());
		}
	}

	@Test
	public void methodsTheBeansNoLongerSupportRefuse() throws Exception
	{
		for (String name : BEANS)
		{
			// The generic lookup casts unchecked to the assigned type, so a bean without this
			// interface fails here with a ClassCastException.
			ILocalTransactionalBusiness bean = Beans.lookup(name);
			assertUnsupported(bean::beginTransaction);
			assertUnsupported(bean::commitTransaction);
			assertUnsupported(bean::abortTransaction);
			assertUnsupported(bean::isInTransaction);
		}
		ILocalRepositoryBusiness sandbox = Beans.lookup("Sandbox");
		assertUnsupported(() -> sandbox.lockObjects(List.of()));
		ILocalSandboxAdminBusiness sandboxAdmin = Beans.lookup("SandboxAdmin");
		// Empty arguments are enough, since only the refusal is checked.
		assertUnsupported(() -> sandboxAdmin.registerTransientEPackage("", "", ""));
		assertUnsupported(sandboxAdmin::getRegisteredTransientEPackageNames);
	}

	/**
	 * Asserts that the call throws an EJBException whose cause chain holds an
	 * UnsupportedOperationException at any depth.
	 */
	private static void assertUnsupported(ThrowingRunnable call)
	{
		Throwable cause = assertThrows(EJBException.class, call);
		// The walk stops at the first UnsupportedOperationException or at the end of the chain.
		// For EJBException → UnsupportedOperationException it stops after one step.
		while (cause.getCause() != null && !(cause instanceof UnsupportedOperationException))
		{
			cause = cause.getCause();
		}
		// On failure the message is the last cause reached, which shows what was thrown instead.
		assertTrue(String.valueOf(cause), cause instanceof UnsupportedOperationException);
	}
}

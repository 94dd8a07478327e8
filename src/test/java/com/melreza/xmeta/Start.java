package com.melreza.xmeta;

import com.melreza.xmeta.shared.repository.ILocalModelRegistryBusiness;
import com.melreza.xmeta.shared.repository.ILocalRepositoryAdminBusiness;
import com.melreza.xmeta.shared.repository.ILocalRepositoryBusiness;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.Context;

/**
 * Starts the module the way its host does: boots the embedded EJB container, looks up the five
 * beans as a local caller does and prints an answer from each.
 */
public class Start
{
	public static void main(String[] args) throws Exception
	{
		try (EJBContainer container = EJBContainer.createEJBContainer())
		{
			Context context = container.getContext();
			ILocalModelRegistryBusiness registry = (ILocalModelRegistryBusiness) context.lookup("java:global/xmeta/ModelRegistry");
			System.out.println("ModelRegistry: database type " + registry.getDbType() + ", deployed models " + registry.getAllDeployedModels());
			for (String name : new String[] { "SandboxAdmin", "OperationalRepositoryAdmin" })
			{
				ILocalRepositoryAdminBusiness admin = (ILocalRepositoryAdminBusiness) context.lookup("java:global/xmeta/" + name);
				System.out.println(name + ": registered packages " + admin.getRegisteredEPackageNames());
			}
			for (String name : new String[] { "Sandbox", "OperationalRepository" })
			{
				ILocalRepositoryBusiness repository = (ILocalRepositoryBusiness) context.lookup("java:global/xmeta/" + name);
				System.out.println(name + ": registered packages " + repository.getRegisteredEPackageNames());
			}
		}
	}
}

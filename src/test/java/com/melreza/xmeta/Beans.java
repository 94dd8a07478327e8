package com.melreza.xmeta;

import com.melreza.xmeta.emf.util.EObjectMemento;
import com.melreza.xmeta.shared.repository.ILocalRepositoryAdminBusiness;
import com.melreza.xmeta.shared.repository.ILocalRepositoryBusiness;

import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import javax.ejb.embeddable.EJBContainer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * The embedded EJB container that the tests share, the beans in it, and the test package. A
 * subclass tests the sandbox and the operational repository alike, over the test package of its
 * own name.
 */
@RunWith(Parameterized.class)
public abstract class Beans
{
	private static EJBContainer container_;

	@Parameterized.Parameter(0)
	public String repositoryName_;
	@Parameterized.Parameter(1)
	public String adminName_;
	protected ILocalRepositoryBusiness repository_;
	protected ILocalRepositoryAdminBusiness admin_;
	protected final String package_ = getClass().getSimpleName().toLowerCase();

	/** The repository beans with their admin beans. */
	@Parameterized.Parameters(name = "{0}")
	public static Collection<Object[]> repositories()
	{
		return Arrays.asList(new Object[][] { { "Sandbox", "SandboxAdmin" }, { "OperationalRepository", "OperationalRepositoryAdmin" } });
	}

	@Before
	public void lookUpAndRegister() throws Exception
	{
		this.repository_ = lookup(this.repositoryName_);
		this.admin_ = lookup(this.adminName_);
		register(this.admin_, this.package_);
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T> T lookup(String name) throws Exception
	{
		if (container_ == null)
		{
			container_ = EJBContainer.createEJBContainer();
		}
		return (T) container_.getContext().lookup("java:global/xmeta/" + name);
	}

	public static String nsUri(String packageName)
	{
		return "http://test/" + packageName;
	}

	/**
	 * The XMI of a package: a Folder contains Items, an Item refers to a Folder, a SpecialItem is
	 * an Item.
	 */
	public static String packageXmi(String packageName)
	{
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<ecore:EPackage xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\""
				+ " xmlns:ecore=\"http://www.eclipse.org/emf/2002/Ecore\" name=\"" + packageName + "\" nsURI=\""
				+ nsUri(packageName) + "\" nsPrefix=\"" + packageName + "\">"
				+ "<eClassifiers xsi:type=\"ecore:EClass\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" name=\"Folder\">"
				+ "<eStructuralFeatures xsi:type=\"ecore:EAttribute\" name=\"name\" eType=\"ecore:EDataType http://www.eclipse.org/emf/2002/Ecore#//EString\"/>"
				+ "<eStructuralFeatures xsi:type=\"ecore:EReference\" name=\"items\" upperBound=\"-1\" eType=\"#//Item\" containment=\"true\"/>"
				+ "</eClassifiers>"
				+ "<eClassifiers xsi:type=\"ecore:EClass\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" name=\"Item\">"
				+ "<eStructuralFeatures xsi:type=\"ecore:EAttribute\" name=\"name\" eType=\"ecore:EDataType http://www.eclipse.org/emf/2002/Ecore#//EString\"/>"
				+ "<eStructuralFeatures xsi:type=\"ecore:EAttribute\" name=\"size\" eType=\"ecore:EDataType http://www.eclipse.org/emf/2002/Ecore#//EInt\"/>"
				+ "<eStructuralFeatures xsi:type=\"ecore:EReference\" name=\"folder\" eType=\"#//Folder\"/>"
				+ "</eClassifiers>"
				+ "<eClassifiers xsi:type=\"ecore:EClass\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" name=\"SpecialItem\" eSuperTypes=\"#//Item\"/>"
				+ "</ecore:EPackage>";
	}

	/** Registers the test package under that name, unless it is registered. */
	public static void register(ILocalRepositoryAdminBusiness admin, String packageName) throws Exception
	{
		if (!admin.isEPackageRegistered(nsUri(packageName)))
		{
			admin.registerPersistentEPackage(packageXmi(packageName));
		}
	}

	/** A memento of a new object, with feature names and values in turn. */
	public static EObjectMemento memento(String packageName, String className, Object... features)
	{
		EObjectMemento memento = new EObjectMemento(nsUri(packageName), className);
		for (int i = 0; i < features.length; i += 2)
		{
			memento.set((String) features[i], features[i + 1]);
		}
		return memento;
	}

	public static Vector vector(Object... elements)
	{
		return new Vector(Arrays.asList(elements));
	}
}

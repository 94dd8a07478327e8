/*
 * Wires a local stateless bean for sandbox administration. The constructor asks
 * CoreRepositoryFactory for an ISandboxAdmin, attaches it to a new SandboxAdminServiceSupport, and
 * only then registers that support with the inherited repository-admin machinery. Failures at
 * either step are logged at SEVERE and surface as ServiceException, so a half-built instance never
 * reaches the container. The two transient-package operations required by the business interface
 * are present but always throw UnsupportedOperationException. ejbCreate adds nothing beyond the
 * superclass.
 */
package com.melreza.xmeta.service.repository.core;

import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.repository.core.CoreRepositoryException;
import com.melreza.xmeta.repository.core.CoreRepositoryFactory;
import com.melreza.xmeta.repository.core.ISandboxAdmin;
import com.melreza.xmeta.service.repository.AbstractRepositoryAdminLocalStatelessServiceBean;
import com.melreza.xmeta.shared.repository.core.ILocalSandboxAdminBusiness;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SandboxAdminLocalStatelessServiceBean extends AbstractRepositoryAdminLocalStatelessServiceBean
implements ILocalSandboxAdminBusiness {

  // =========================================================================
  // Serializable fields:
  // =========================================================================
  private static final long serialVersionUID = +4933518813469188697L;

  // =========================================================================
  // Static support fields
  // =========================================================================
  private static Logger logger_ = Logger.getLogger(SandboxAdminLocalStatelessServiceBean.class.getName());

  // =========================================================================
  // Instance fields:
  // =========================================================================
  private SandboxAdminServiceSupport sandboxAdminServiceSupport_ = null;


  // =========================================================================
  // 'Structors:
  // =========================================================================
  /**
   * Ctor.
   * Creates necessary objects for EJB.
   * @throws ServiceException
   */
  public SandboxAdminLocalStatelessServiceBean()
  throws ServiceException {
      // The support is created before the factory call. If the factory fails, this object is
      // dropped along with the unfinished instance.
      this.sandboxAdminServiceSupport_ = new SandboxAdminServiceSupport();
      ISandboxAdmin sandboxAdmin = null;
      try {
          sandboxAdmin = CoreRepositoryFactory.createSandboxAdmin();
      } catch (CoreRepositoryException exc) {
          // The exception is logged together with its stack trace. It is then wrapped, because the
          // constructor may only throw ServiceException.
          logger_.log(Level.SEVERE, exc.getLocalizedMessage(), exc);
          throw new ServiceException(exc);
      }
      try {
          // The setter may reject the admin with a ServiceException. That exception is logged here
          // and rethrown unchanged rather than wrapped a second time.
          sandboxAdminServiceSupport_.setSandboxAdmin(sandboxAdmin);
      } catch (ServiceException exc) {
          logger_.log(Level.SEVERE, exc.getLocalizedMessage(), exc);
          throw exc;
      }
      // Registration with the superclass comes last, so the superclass only receives a support
      // whose admin has already been accepted.
      setRepositoryAdminServiceSupport(sandboxAdminServiceSupport_);
  }


  // =========================================================================
  // Overridden abstract methods from the supertype:
  // =========================================================================
  /*
   * @see com.melreza.xmeta.shared.repository.core.ILocalSandboxAdminBusiness#registerTransientEPackage(java.lang.String, java.lang.String, java.lang.String)
   */
  public void registerTransientEPackage(String epackageXmi,
      String packageMappingXmi,
      String generatedSource)
  throws ServiceException, InvalidUsageException, DataAccessException {
      // Every argument, including null, ends in this unchecked exception. None of the declared
      // checked exceptions is thrown, so callers that catch only those will see it escape.
      throw new UnsupportedOperationException("Registration of transient packages is not currently supported");
  }

  /*
   * @see com.melreza.xmeta.shared.repository.core.ILocalSandboxAdminBusiness#getRegisteredTransientEPackageNames()
   */
  public Vector getRegisteredTransientEPackageNames()
  throws ServiceException {
      // This never returns a Vector, not even an empty one. Callers get the same unchecked
      // exception as registration.
      throw new UnsupportedOperationException("Registration of transient packages is not currently supported");
  }

  // ========================================================================
  // Overridden methods from the container:
  // ========================================================================
  public void ejbCreate() throws javax.ejb.CreateException {
      super.ejbCreate();
  }
}

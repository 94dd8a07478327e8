/*
 * Builds a local stateless sandbox bean that needs two collaborators from CoreRepositoryFactory.
 * One is an ISandbox wrapped in a SandboxServiceSupport, and the other is an ISandboxAdmin wrapped
 * in a SandboxAdminServiceSupport. The constructor completes the sandbox half and registers it
 * with setRepositoryServiceSupport before starting the admin half, which it registers with
 * setRepositoryAdminRemoteServiceSupport. Any factory or setter failure is logged at SEVERE and
 * ends construction with a ServiceException.
 */
package com.melreza.xmeta.service.repository.core;

import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.repository.core.CoreRepositoryException;
import com.melreza.xmeta.repository.core.CoreRepositoryFactory;
import com.melreza.xmeta.repository.core.ISandbox;
import com.melreza.xmeta.repository.core.ISandboxAdmin;
import com.melreza.xmeta.service.repository.AbstractRepositoryLocalStatelessServiceBean;
import com.melreza.xmeta.shared.repository.core.ILocalSandboxBusiness;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SandboxLocalStatelessServiceBean extends AbstractRepositoryLocalStatelessServiceBean
implements ILocalSandboxBusiness {
  // =========================================================================
  // Serializable fields:
  // =========================================================================
  private static final long serialVersionUID = +1320441452356612267L;

  // =========================================================================
  // Static support fields
  // =========================================================================
  private static Logger logger_ = Logger.getLogger(SandboxLocalStatelessServiceBean.class.getName());

  // =========================================================================
  // Instance fields:
  // =========================================================================
  private SandboxServiceSupport sandboxServiceSupport_ = null;
  /**
   * The bean keeps its own reference to the admin support it registers, next to the sandbox
   * support.
   */
  private SandboxAdminServiceSupport sandboxAdminServiceSupport_ = null;



  // =========================================================================
  // 'Structors:
  // =========================================================================
  public SandboxLocalStatelessServiceBean()
  throws ServiceException {
      this.sandboxServiceSupport_ = new SandboxServiceSupport();
      ISandbox sandbox = null;
      try {
          // A CoreRepositoryException here is wrapped, so the constructor's only checked exception
          // is ServiceException.
          sandbox = CoreRepositoryFactory.createSandbox();
      } catch (CoreRepositoryException exc) {
          logger_.log(Level.SEVERE, exc.getLocalizedMessage(), exc);
          throw new ServiceException(exc);
      }
      try {
          sandboxServiceSupport_.setSandbox(sandbox);
      } catch (ServiceException exc) {
          logger_.log(Level.SEVERE, exc.getLocalizedMessage(), exc);
          throw exc;
      }
      // This runs before the admin support exists. If the admin steps below fail, the sandbox
      // support has already been passed up, but the instance is abandoned because the constructor
      // throws.
      setRepositoryServiceSupport(sandboxServiceSupport_);
      this.sandboxAdminServiceSupport_ = new SandboxAdminServiceSupport();
      ISandboxAdmin sandboxAdmin = null;
      try {
          sandboxAdmin = CoreRepositoryFactory.createSandboxAdmin();
      } catch (CoreRepositoryException exc) {
          logger_.log(Level.SEVERE, exc.getLocalizedMessage(), exc);
          throw new ServiceException(exc);
      }
      try {
          // This uses the same log-and-rethrow handling as the sandbox setter and keeps the
          // original ServiceException.
          sandboxAdminServiceSupport_.setSandboxAdmin(sandboxAdmin);
      } catch (ServiceException exc) {
          logger_.log(Level.SEVERE, exc.getLocalizedMessage(), exc);
          throw exc;
      }
      // The admin support goes to a different inherited setter than the one the sandbox support
      // was given earlier.
      setRepositoryAdminRemoteServiceSupport(this.sandboxAdminServiceSupport_);
  }

  // ========================================================================
  // Overridden methods from the container:
  // ========================================================================
  public void ejbCreate() throws javax.ejb.CreateException {
      super.ejbCreate();
  }
}

/*
 * Builds a local stateless bean for the operational repository that needs two collaborators from
 * OperationalRepositoryFactory. One is an IOperationalRepository wrapped in an
 * OperationalRepositoryServiceSupport, and the other is an IOperationalRepositoryAdmin wrapped in
 * an OperationalRepositoryAdminServiceSupport. The constructor finishes the repository half and
 * passes it to setRepositoryServiceSupport before it begins the admin half, which goes to
 * setRepositoryAdminRemoteServiceSupport. Every factory and setter failure is logged at SEVERE and
 * ends construction with a ServiceException, so the container gets either a bean with both
 * supports registered or no bean at all. ejbCreate only forwards to the superclass.
 */
package com.melreza.xmeta.service.repository.operational;

import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.repository.operational.IOperationalRepository;
import com.melreza.xmeta.repository.operational.IOperationalRepositoryAdmin;
import com.melreza.xmeta.repository.operational.OperationalRepositoryException;
import com.melreza.xmeta.repository.operational.OperationalRepositoryFactory;
import com.melreza.xmeta.service.repository.AbstractRepositoryLocalStatelessServiceBean;
import com.melreza.xmeta.shared.repository.operational.ILocalOperationalRepositoryBusiness;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OperationalRepositoryLocalStatelessServiceBean
      extends AbstractRepositoryLocalStatelessServiceBean
      implements ILocalOperationalRepositoryBusiness {

    // =========================================================================
    // Serializable fields:
    // =========================================================================
    private static final long serialVersionUID = +5450834075661209183L;

    // =========================================================================
    // Static support fields
    // =========================================================================
    private static Logger logger_ = Logger.getLogger(OperationalRepositoryLocalStatelessServiceBean.class.getName());
    
    
    // =========================================================================
    // Instance fields:
    // =========================================================================
    private OperationalRepositoryServiceSupport operationalRepositoryServiceSupport_ = null;
    /**
     * This field sits next to the repository support. It is set to a new object partway through
     * the constructor and is never changed elsewhere in this class.
     */
    private OperationalRepositoryAdminServiceSupport operationalRepositoryAdminServiceSupport_ = null;


    // =========================================================================
    // 'Structors:
    // =========================================================================
    /**
     * Ctor.
     * Creates necessary objects for EJB.
     * 
     * @throws ServiceException
     */
    public OperationalRepositoryLocalStatelessServiceBean()
    throws ServiceException {
        this.operationalRepositoryServiceSupport_ = new OperationalRepositoryServiceSupport();
        IOperationalRepository operationalRepository = null;
        try {
            // The checked OperationalRepositoryException is not declared by the constructor, so it
            // is caught, logged and wrapped.
            operationalRepository = OperationalRepositoryFactory.createOperationalRepository();
        } catch (OperationalRepositoryException exc) {
            logger_.log(Level.SEVERE, exc.getLocalizedMessage(), exc);
            throw new ServiceException(exc);
        }
        try {
            // The setter's ServiceException already fits the throws clause, so it is logged and
            // rethrown without wrapping.
            operationalRepositoryServiceSupport_.setOperationalRepository(operationalRepository);
        } catch (ServiceException exc) {
            logger_.log(Level.SEVERE, exc.getLocalizedMessage(), exc);
            throw exc;
        }
        // The repository half is registered before the admin half is even created. A failure in
        // the admin steps below still aborts the whole construction.
        setRepositoryServiceSupport(operationalRepositoryServiceSupport_);
        
        this.operationalRepositoryAdminServiceSupport_ = new OperationalRepositoryAdminServiceSupport();
        IOperationalRepositoryAdmin operationalRepositoryAdmin =  null;
        try {
            // A second factory call, separate from the repository one, supplies the admin object.
            operationalRepositoryAdmin = OperationalRepositoryFactory.createOperationalRepositoryAdmin();
        } catch (OperationalRepositoryException exc) {
            logger_.log(Level.SEVERE, exc.getLocalizedMessage(), exc);
            throw new ServiceException(exc);
        }
        try {
            operationalRepositoryAdminServiceSupport_.setOperationalRepositoryAdmin(operationalRepositoryAdmin);
        } catch (ServiceException exc) {
            logger_.log(Level.SEVERE, exc.getLocalizedMessage(), exc);
            throw exc;
        }
        // This bean uses a different inherited setter from the standalone admin bean, which calls
        // setRepositoryAdminServiceSupport.
        setRepositoryAdminRemoteServiceSupport(operationalRepositoryAdminServiceSupport_);
    }

    // ========================================================================
    // Overridden methods from the container:
    // ========================================================================
    public void ejbCreate() throws javax.ejb.CreateException {
        super.ejbCreate();
    }
}

/*
 * Wires a local stateless bean for operational repository administration. The constructor obtains
 * an IOperationalRepositoryAdmin from OperationalRepositoryFactory and attaches it to a new
 * OperationalRepositoryAdminServiceSupport. It then hands that support to the inherited
 * setRepositoryAdminServiceSupport, and the container's ejbCreate callback is only forwarded.
 * After a SEVERE log entry, a factory failure is wrapped and a setter failure is rethrown.
 */
package com.melreza.xmeta.service.repository.operational;

import com.melreza.xmeta.exception.ServiceException;
import com.melreza.xmeta.repository.operational.IOperationalRepositoryAdmin;
import com.melreza.xmeta.repository.operational.OperationalRepositoryException;
import com.melreza.xmeta.repository.operational.OperationalRepositoryFactory;
import com.melreza.xmeta.service.repository.AbstractRepositoryAdminLocalStatelessServiceBean;
import com.melreza.xmeta.shared.repository.operational.ILocalOperationalRepositoryAdminBusiness;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OperationalRepositoryAdminLocalStatelessServiceBean
extends AbstractRepositoryAdminLocalStatelessServiceBean
implements ILocalOperationalRepositoryAdminBusiness {
    // =========================================================================
    // Serializable fields:
    // =========================================================================
    private static final long serialVersionUID = +3826098916639404826L;

    // =========================================================================
    // Static support fields
    // =========================================================================
    private static Logger logger_ = Logger.getLogger(OperationalRepositoryAdminLocalStatelessServiceBean.class.getName());

    // =========================================================================
    // Instance fields:
    // =========================================================================
    private OperationalRepositoryAdminServiceSupport operationalRepositoryAdminServiceSupport_ = null;


    // =========================================================================
    // 'Structors:
    // =========================================================================
    /**
     * Ctor.
     * Creates necessary objects for EJB.
     * @throws ServiceException
     */
    public OperationalRepositoryAdminLocalStatelessServiceBean()
    throws ServiceException {
        // The support is created before the factory call and is registered only once the admin has
        // been set on it.
        this.operationalRepositoryAdminServiceSupport_ = new OperationalRepositoryAdminServiceSupport();
        IOperationalRepositoryAdmin operationalRepositoryAdmin = null;
        try {
            // OperationalRepositoryException is checked and not declared by the constructor, so it
            // must be caught and converted.
            operationalRepositoryAdmin = OperationalRepositoryFactory.createOperationalRepositoryAdmin();
        } catch (OperationalRepositoryException exc) {
            logger_.log(Level.SEVERE, exc.getLocalizedMessage(), exc);
            // The exception is logged with its stack trace before being wrapped, so the repository
            // error is recorded even if the caller discards the ServiceException.
            throw new ServiceException(exc);
        }
        try {
            operationalRepositoryAdminServiceSupport_.setOperationalRepositoryAdmin(operationalRepositoryAdmin);
        } catch (ServiceException exc) {
            logger_.log(Level.SEVERE, exc.getLocalizedMessage(), exc);
            // The exception already has the declared type, so it is rethrown as is.
            throw exc;
        }
        // As the last step, the superclass receives the support only after the support has
        // accepted the admin.
        setRepositoryAdminServiceSupport(operationalRepositoryAdminServiceSupport_);
    }


    // ========================================================================
    // Overridden methods from the container:
    // ========================================================================
    public void ejbCreate() throws javax.ejb.CreateException {
        // No extra setup is done here, because the constructor has already wired the support
        // fully.
        super.ejbCreate();
    }
}

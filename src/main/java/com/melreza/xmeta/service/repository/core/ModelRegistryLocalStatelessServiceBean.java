/*
 * Builds a local stateless bean for model registry business calls by creating one
 * ModelRegistryServiceSupport and handing it to the inherited setModelRegistryServiceSupport
 * before any request can arrive. The container then drives the lifecycle through ejbCreate, which
 * passes straight to the superclass.
 */
package com.melreza.xmeta.service.repository.core;

import com.melreza.xmeta.exception.data.DataAccessException;
import com.melreza.xmeta.exception.usage.InvalidUsageException;
import com.melreza.xmeta.service.repository.AbstractModelRegistryLocalStatelessServiceBean;
import com.melreza.xmeta.service.repository.ModelRegistryServiceSupport;
import com.melreza.xmeta.shared.repository.ILocalModelRegistryBusiness;

import java.util.logging.Logger;

public class ModelRegistryLocalStatelessServiceBean
extends AbstractModelRegistryLocalStatelessServiceBean
implements ILocalModelRegistryBusiness {

    // =========================================================================
    // Serializable fields:
    // =========================================================================
    private static final long serialVersionUID = +2135933559547396732L;
    
    // =========================================================================
    // Instance fields:
    // =========================================================================
    ModelRegistryServiceSupport registrySupport_ = new ModelRegistryServiceSupport();
    private static Logger logger_ = Logger.getLogger(ModelRegistryLocalStatelessServiceBean.class.getName());
    
    // =========================================================================
    // 'Structors:
    // =========================================================================
    public ModelRegistryLocalStatelessServiceBean() 
    throws DataAccessException, InvalidUsageException {
        // Field initializers run before the constructor body, so registrySupport_ already holds a
        // fresh instance when it is passed up. Any exception from the setter propagates through
        // the constructor's throws clause, and the bean is not created.
        setModelRegistryServiceSupport(registrySupport_);
    }
    
    // ========================================================================
    // Overridden methods from the container:
    // ========================================================================
    public void ejbCreate() throws javax.ejb.CreateException {
        // This only forwards the container's create callback. Nothing extra is prepared here
        // because the support was wired in the constructor.
        super.ejbCreate();
    }
}

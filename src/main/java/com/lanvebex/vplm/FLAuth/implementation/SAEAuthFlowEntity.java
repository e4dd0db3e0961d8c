/*
 * Gives flow entities create and delete operations on top of their navigation behaviour. Each call
 * is forwarded to a functional authoring modeler that getModeler fetches lazily from the shared
 * session and keeps in the inherited _modeler field. Each authoring method casts that modeler to
 * IVPLMFunctionalAuthoring. When none is available, the create methods return null and the delete
 * methods do nothing. getInsertableTypes lists the single flow reference type allowed under this
 * node.
 */
package com.lanvebex.vplm.FLAuth.implementation;

import com.lanvebex.vplm.FLAuth.interfaces.ISAEAuthEntity;
import com.lanvebex.vplm.FLNav.implementation.SAENavFlowEntity;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.FLNav.services.SAETypeDefinition;
import com.lanvebex.vplm.functionalAuthoring.interfaces.IVPLMFunctionalAuthoring;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.template.IPLMRefInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;

public class SAEAuthFlowEntity extends SAENavFlowEntity implements ISAEAuthEntity {

    public SAEAuthFlowEntity(ISAESession piSession) {
        super(piSession);
    }

    @Override
    public IPLMCoreAbstractModeler getModeler(){
        // The modeler is cached after the first non-null lookup. A null result is not stored, so
        // the session is asked again on the next call.
        if(_modeler==null) {
            _modeler = _session.getModeler("com.lanvebex.vplm.functionalAuthoring.implementation.VPLMFunctionalAuthoring");
        }
        return _modeler;
    }
    
    /** The list of insertable types for a Flow node
     * 
     */
    @Override
    public String[] getInsertableTypes() {
        // A new array is built on every call, so a caller that changes it affects no other caller.
        return new String[] {
            SAETypeDefinition.Flow.ReferenceDataType()
        };
    }
    
    // Flow API
    // ========
    
    @Override
    public PLMxReferenceEntity createReference(IPLMReferenceTemplate piTemplate) throws PLMxModelerException {
        PLMxReferenceEntity result = null;
        // A modeler of another kind makes this cast throw ClassCastException. A null modeler
        // passes the cast and is caught by the check below.
        IVPLMFunctionalAuthoring authoringService = (IVPLMFunctionalAuthoring)getModeler();
        if(authoringService!=null) {
            // Returns the new flow reference built from the template, or null when no modeler is
            // available.
            result = authoringService.createFlow(piTemplate);
        }
        return result;
    }

    @Override
    public PLMxRefInstanceEntity createInstance(PLMxReferenceEntity piParent, PLMxReferenceEntity piEntity, IPLMRefInstanceTemplate piTemplate) throws PLMxModelerException {
        PLMxRefInstanceEntity result = null;
        IVPLMFunctionalAuthoring authoringService = (IVPLMFunctionalAuthoring)getModeler();
        if(authoringService!=null) {
            // The authoring call takes the entity to instantiate before its parent, the reverse of
            // this method's parameter order.
            result = authoringService.instantiateFunctionalSystem(piEntity, piParent, piTemplate);
        }
        return result;
    }

    @Override
    public void deleteReference(PLMxReferenceEntity piRef) throws PLMxModelerException {
        IVPLMFunctionalAuthoring authoringService = (IVPLMFunctionalAuthoring)getModeler();
        if(authoringService!=null) {
            // With no modeler, deletion does nothing and reports no error, so callers cannot tell
            // it was skipped.
            authoringService.deleteReference(piRef);
        }
    }

    @Override
    public void deleteInstance(PLMxRefInstanceEntity piInst) throws PLMxModelerException {
        IVPLMFunctionalAuthoring authoringService = (IVPLMFunctionalAuthoring)getModeler();
        if(authoringService!=null) {
            authoringService.deleteInstance(piInst);
        }
    }
}

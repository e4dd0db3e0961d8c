/*
 * Gives functional-system entities create and delete operations on top of their navigation
 * behaviour. Each call is forwarded to the functional authoring modeler, which getModeler looks up
 * once from the shared session and caches in the inherited _modeler field. Every operation casts
 * that modeler to IVPLMFunctionalAuthoring and quietly skips the work when it is null, so the
 * create methods then return null. getInsertableTypes allows two child types: functional system
 * references and flow exposition references.
 */
package com.lanvebex.vplm.FLAuth.implementation;

import com.lanvebex.vplm.FLAuth.interfaces.ISAEAuthEntity;
import com.lanvebex.vplm.FLNav.implementation.SAENavFunctionalEntity;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.FLNav.services.SAETypeDefinition;
import com.lanvebex.vplm.functionalAuthoring.interfaces.IVPLMFunctionalAuthoring;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.template.IPLMRefInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;

public class SAEAuthFunctionalEntity extends SAENavFunctionalEntity implements ISAEAuthEntity {

    public SAEAuthFunctionalEntity(ISAESession piSession) {
        super(piSession);
    }

    @Override
    public IPLMCoreAbstractModeler getModeler(){
        // Only a non-null lookup result is kept. If the session returns null, the next call
        // retries instead of reusing a cached failure.
        if(_modeler==null) {
            _modeler = _session.getModeler("com.lanvebex.vplm.functionalAuthoring.implementation.VPLMFunctionalAuthoring");
        }
        return _modeler;
    }
    
    /** The list of insertable types for a Function node
     * 
     */
    @Override
    public String[] getInsertableTypes() {
        // Two entries are returned, in this order: functional reference, then flow exposition
        // reference. A fresh array is built each time.
        return new String[] {
            SAETypeDefinition.Functional.ReferenceDataType(),
            SAETypeDefinition.FlowExposition.ReferenceDataType()
        };
    }
    
    // Functional System API
    // =====================
    
    @Override
    public PLMxReferenceEntity createReference(IPLMReferenceTemplate piTemplate) throws PLMxModelerException {
        PLMxReferenceEntity result = null;
        // The cast throws ClassCastException if the session supplies a modeler of another kind. A
        // null modeler survives the cast and reaches the check below.
        IVPLMFunctionalAuthoring authoringService = (IVPLMFunctionalAuthoring)getModeler();
        if(authoringService!=null) {
            // Gives null when no authoring modeler exists, otherwise the functional system the
            // service creates from the template.
            result = authoringService.createFunctionalSystem(piTemplate);
        }
        return result;
    }

    @Override
    public PLMxRefInstanceEntity createInstance(PLMxReferenceEntity piParent, PLMxReferenceEntity piEntity, IPLMRefInstanceTemplate piTemplate) throws PLMxModelerException {
        PLMxRefInstanceEntity result = null;
        IVPLMFunctionalAuthoring authoringService = (IVPLMFunctionalAuthoring)getModeler();
        if(authoringService!=null) {
            // The parameters are reordered for the service, which expects the child entity first
            // and the parent second.
            result = authoringService.instantiateFunctionalSystem(piEntity, piParent, piTemplate);
        }
        return result;
    }

    @Override
    public void deleteReference(PLMxReferenceEntity piRef) throws PLMxModelerException {
        IVPLMFunctionalAuthoring authoringService = (IVPLMFunctionalAuthoring)getModeler();
        if(authoringService!=null) {
            // A missing modeler makes this a silent no-op rather than an error.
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

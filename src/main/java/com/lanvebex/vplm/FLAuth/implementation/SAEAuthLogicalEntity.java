/*
 * Gives logical-system entities create and delete operations on top of their navigation behaviour.
 * Each call is forwarded to a logical authoring modeler, which getModeler fetches from the shared
 * session on first use and caches in the inherited _modeler field. Each operation casts it to
 * IVPLMLogicalAuthoring and skips the work when it is null, so the create methods then return
 * null. getInsertableTypes allows logical system references and system type exposition references
 * as children.
 */
package com.lanvebex.vplm.FLAuth.implementation;

import com.lanvebex.vplm.FLAuth.interfaces.ISAEAuthEntity;
import com.lanvebex.vplm.FLNav.implementation.SAENavLogicalEntity;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.FLNav.services.SAETypeDefinition;
import com.lanvebex.vplm.logicalAuthoring.interfaces.IVPLMLogicalAuthoring;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.template.IPLMRefInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;

public class SAEAuthLogicalEntity extends SAENavLogicalEntity implements ISAEAuthEntity {

    public SAEAuthLogicalEntity(ISAESession piSession) {
        super(piSession);
    }

    @Override
    public IPLMCoreAbstractModeler getModeler(){
        // The lookup result is stored only when non-null. A null answer leaves _modeler unset, so
        // later calls query the session again.
        if(_modeler==null) {
            _modeler = _session.getModeler("com.lanvebex.vplm.logicalAuthoring.implementation.VPLMLogicalAuthoring");
        }
        return _modeler;
    }
    
    /** The list of insertable types for a Logical node
     * 
     */
    @Override
    public String[] getInsertableTypes() {
        // Two entries, logical reference first and system type exposition reference second, in a
        // new array on every call.
        return new String[] {
            SAETypeDefinition.Logical.ReferenceDataType(),
            SAETypeDefinition.SystemTypeExposition.ReferenceDataType()
        };
    }

    // Logical System API
    // ==================

    @Override
    public PLMxReferenceEntity createReference(IPLMReferenceTemplate piTemplate) throws PLMxModelerException {
        PLMxReferenceEntity result = null;
        // A modeler of another kind makes the cast throw ClassCastException. A null modeler passes
        // through to the null check.
        IVPLMLogicalAuthoring authoringService = (IVPLMLogicalAuthoring)getModeler();
        if(authoringService!=null) {
            // Yields the logical system the service creates from the template, or null when no
            // modeler is available.
            result = authoringService.createLogicalSystem(piTemplate);
        }
        return result;
    }

    @Override
    public PLMxRefInstanceEntity createInstance(PLMxReferenceEntity piParent, PLMxReferenceEntity piEntity, IPLMRefInstanceTemplate piTemplate) throws PLMxModelerException {
        PLMxRefInstanceEntity result = null;
        IVPLMLogicalAuthoring authoringService = (IVPLMLogicalAuthoring)getModeler();
        if(authoringService!=null) {
            // The service receives the entity to instantiate before its parent, the reverse of
            // this method's parameter order.
            result = authoringService.instantiateLogicalSystem(piEntity, piParent, piTemplate);
        }
        return result;
    }

    @Override
    public void deleteReference(PLMxReferenceEntity piRef) throws PLMxModelerException {
        IVPLMLogicalAuthoring authoringService = (IVPLMLogicalAuthoring)getModeler();
        if(authoringService!=null) {
            // Deletion is skipped without an error when no modeler is available.
            authoringService.deleteReference(piRef);
        }
    }

    @Override
    public void deleteInstance(PLMxRefInstanceEntity piInst) throws PLMxModelerException {
        IVPLMLogicalAuthoring authoringService = (IVPLMLogicalAuthoring)getModeler();
        if(authoringService!=null) {
            authoringService.deleteInstance(piInst);
        }
    }
}

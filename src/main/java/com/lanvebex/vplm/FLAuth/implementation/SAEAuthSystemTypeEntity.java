/*
 * Gives system-type entities create and delete operations on top of their navigation behaviour.
 * Each call is forwarded to the same logical authoring modeler used for logical systems, fetched
 * lazily from the shared session and cached in the inherited _modeler field. Each operation casts
 * that modeler to IVPLMLogicalAuthoring and skips the work when it is null, so the create methods
 * then return null. References are created through createLogicalType, while instances go through
 * the logical-system instantiation call.
 */
package com.lanvebex.vplm.FLAuth.implementation;

import com.lanvebex.vplm.FLAuth.interfaces.ISAEAuthEntity;
import com.lanvebex.vplm.FLNav.implementation.SAENavSystemTypeEntity;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.FLNav.services.SAETypeDefinition;
import com.lanvebex.vplm.logicalAuthoring.interfaces.IVPLMLogicalAuthoring;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.template.IPLMRefInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;

public class SAEAuthSystemTypeEntity extends SAENavSystemTypeEntity implements ISAEAuthEntity {

    public SAEAuthSystemTypeEntity(ISAESession piSession) {
        super(piSession);
    }

    @Override
    public IPLMCoreAbstractModeler getModeler(){
        // Caches only a non-null modeler. A null lookup is repeated on the next call instead of
        // being remembered.
        if(_modeler==null) {
            _modeler = _session.getModeler("com.lanvebex.vplm.logicalAuthoring.implementation.VPLMLogicalAuthoring");
        }
        return _modeler;
    }
    
    /** The list of insertable types for a SystemType node
     * 
     */
    @Override
    public String[] getInsertableTypes() {
        // The single allowed child is the system type reference data type. The array is rebuilt on
        // each call.
        return new String[] {
            SAETypeDefinition.SystemType.ReferenceDataType()
        };
    }
    
    // SystemType API
    // ===============

    @Override
    public PLMxReferenceEntity createReference(IPLMReferenceTemplate piTemplate) throws PLMxModelerException {
        PLMxReferenceEntity result = null;
        // The cast throws ClassCastException if the session returns a modeler of another kind. A
        // null modeler passes the cast and is handled below.
        IVPLMLogicalAuthoring authoringService = (IVPLMLogicalAuthoring)getModeler();
        if(authoringService!=null) {
            // Returns the logical type built from the template, or null when no modeler exists.
            result = authoringService.createLogicalType(piTemplate);
        }
        return result;
    }

    @Override
    public PLMxRefInstanceEntity createInstance(PLMxReferenceEntity piParent, PLMxReferenceEntity piEntity, IPLMRefInstanceTemplate piTemplate) throws PLMxModelerException {
        PLMxRefInstanceEntity result = null;
        IVPLMLogicalAuthoring authoringService = (IVPLMLogicalAuthoring)getModeler();
        if(authoringService!=null) {
            // The entity to instantiate comes before its parent in the service call, the reverse
            // of this method's parameter order.
            result = authoringService.instantiateLogicalSystem(piEntity, piParent, piTemplate);
        }
        return result;
    }

    @Override
    public void deleteReference(PLMxReferenceEntity piRef) throws PLMxModelerException {
        IVPLMLogicalAuthoring authoringService = (IVPLMLogicalAuthoring)getModeler();
        if(authoringService!=null) {
            authoringService.deleteReference(piRef);
        }
    }

    @Override
    public void deleteInstance(PLMxRefInstanceEntity piInst) throws PLMxModelerException {
        IVPLMLogicalAuthoring authoringService = (IVPLMLogicalAuthoring)getModeler();
        if(authoringService!=null) {
            // No modeler means nothing is deleted and no error is raised.
            authoringService.deleteInstance(piInst);
        }
    }
}

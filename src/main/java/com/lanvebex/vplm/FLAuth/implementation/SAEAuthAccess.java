/*
 * Adds attribute-update authoring to the navigation access class. For each entity, it asks
 * SAEAuthProvider for a modeler that matches the entity's PLM type, using the inherited session.
 * Both updateAttributes overloads resolve that modeler and delegate only when it implements
 * IVPLMAttributesManagement; otherwise they return null. getFLModeler sends the inherited
 * navigation lookups through the same provider, so navigation and authoring use one modeler choice
 * per type.
 */
package com.lanvebex.vplm.FLAuth.implementation;

import com.lanvebex.vplm.FLAuth.interfaces.ISAEAuthAccess;
import com.lanvebex.vplm.FLAuth.services.SAEAuthProvider;
import com.lanvebex.vplm.FLNav.implementation.SAENavAccess;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.IVPLMAttributesManagement;

import java.util.Map;

import matrix.db.Context;

public class SAEAuthAccess extends SAENavAccess implements ISAEAuthAccess
{
    /**
     * Any PLMxModelerException raised while the superclass builds its session from the database
     * context passes straight to the caller.
     */
    public SAEAuthAccess(Context session) throws PLMxModelerException {
        super(session);
     }

    public SAEAuthAccess(ISAESession isaeSession) {
        super(isaeSession);
    }

    @Override
    public PLMxEntityDef updateAttributes(PLMxEntityDef piEntity, Map<String, Object> piAttributes) throws PLMxModelerException  {
        PLMxEntityDef result = null;
        // A null entity, a null map or an empty map returns null without any modeler lookup, so a
        // null result can mean there was nothing to update.
        if (piEntity!=null && piAttributes!=null && piAttributes.isEmpty()==false) {
            IPLMCoreAbstractModeler flModeler = SAEAuthProvider.getFLModelerForType(_session, piEntity.getPLMType());
            // instanceof is also false when the provider returns null, so a type with no modeler
            // yields null rather than an exception.
            if (flModeler instanceof IVPLMAttributesManagement) {
                IVPLMAttributesManagement flam = (IVPLMAttributesManagement) flModeler;
                result = flam.updateAttributes(piEntity, piAttributes);
            }
        }
        return result;
    }

    @Override
    public PLMxEntityDef updateAttributes(PLMxEntityDef piEntity) throws PLMxModelerException {
        PLMxEntityDef result = null;
        // Only the entity is checked here, so any non-null entity reaches the modeler lookup.
        if (piEntity!=null) {
            IPLMCoreAbstractModeler flModeler = SAEAuthProvider.getFLModelerForType(_session, piEntity.getPLMType());
            if (flModeler instanceof IVPLMAttributesManagement) {
                IVPLMAttributesManagement flam = (IVPLMAttributesManagement) flModeler;
                result = flam.updateAttributes(piEntity);
            }
        }
        return result;
    }

    @Override
    protected IPLMCoreAbstractModeler getFLModeler(PLMxEntityDef piEntity) {
        // The entity's type is read directly, so callers must pass a non-null entity.
        return SAEAuthProvider.getFLModelerForType(_session, piEntity.getPLMType());
    }

}

package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.interfaces.IConfigDictionaryCheckServices;
import com.lanvebex.vplm.config.nav.factory.ConfigurationNavFactory;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IDictionaryNavModeler;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.matrixone.apps.domain.DomainObject;

import java.util.ArrayList;

import matrix.db.Context;

public class PLMxCfgDictionaryCheckServices implements IConfigDictionaryCheckServices {

    /**
     * Check if Delete Relation is Authorized
     * 
     * @param context
     *            the Matrix context
     * @param relationId
     *            the relation id to delete
     * @return true if the delete is authorized, false otherwise
     * @throws Exception
     *             if the input is undefined or the check fails
     */
    public boolean isDeleteRelationAuthorized (Context context, String relationId) throws Exception {
        // A null or empty id raises an exception instead of returning false.
        if((null==relationId) || relationId.isEmpty())
            throw new Exception("Input parameter relationID isn't defined");
        // Initialise le contexte de VPLM
        if (!"VPLM".equals(context.getApplication())) {
            // The application is switched to VPLM before the modeler session is read from the
            // context, and the switch is not reverted.
            context.setApplication("VPLM");
        }
        PLMCoreModelerSession plmCoreModelerSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
        if (plmCoreModelerSession == null) {
            throw new Exception("Unable to retrieve a PLMCoreModelerSession");
        }
        plmCoreModelerSession.openSession();
        try {
        IDictionaryNavModeler dictionaryModeler = new ConfigurationNavFactory().getDictionaryNavModeler(plmCoreModelerSession);
        // The three empty lists are fresh for each call and are dropped afterwards, so only the
        // boolean result is used.
        boolean isUsedViaExpressios=dictionaryModeler.isExpressionsUsingDictionaryRelationship(context, relationId, new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
        // The delete is authorized only when no expression uses the relationship.
        return !isUsedViaExpressios; 
        } finally {
            plmCoreModelerSession.closeSession(true);
        }
    }
    
    /**
     * Check if Delete Entity is Authorized
     * 
     * @param context
     *            the Matrix context
     * @param entityId
     *            the entity id to delete
     * @return true if the delete is authorized, false otherwise
     * @throws Exception
     *             if the input is undefined or the check fails
     */
    public boolean isDeleteEntityAuthorized (Context context, String entityId) throws Exception {
        if((null==entityId) || entityId.isEmpty())
            throw new Exception("Input parameter entityID isn't defined");
        // Initialise le contexte de VPLM
        if (!"VPLM".equals(context.getApplication())) {
            context.setApplication("VPLM");
        }
        PLMCoreModelerSession plmCoreModelerSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
        if (plmCoreModelerSession == null) {
            throw new Exception("Unable to retrieve a PLMCoreModelerSession");
        }
        plmCoreModelerSession.openSession();
        try {
        IDictionaryNavModeler dictionaryModeler = new ConfigurationNavFactory().getDictionaryNavModeler(plmCoreModelerSession);
        DomainObject entity=new DomainObject(entityId);
        boolean isUsed=false;
        // Only entities of the model kind are checked for attached configured entities; any other
        // kind goes straight to the expression check.
        if(entity.isKindOf(context, ConfigDictionaryServices.TYPE_MODEL))
        {
            isUsed=!dictionaryModeler.getConfiguredEntitiesAttachedToModel(context, entityId).isEmpty();
        }
        
        // The expression lookup runs only when no attached configured entity was found, because
        // one use is enough to refuse the delete.
        if(!isUsed)
            isUsed=dictionaryModeler.isExpressionsUsingDictionaryEntity(context, entityId, new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
        
        return !isUsed; 
        } finally {
            plmCoreModelerSession.closeSession(true);
        }
    }

    /**
     * Check if an Entity is used in a VPM Expression
     */
    public boolean isEntityUsedInVPMExpression (Context context, String entityId) throws Exception {
        if((null==entityId) || entityId.isEmpty())
            throw new Exception("Input parameter entityID isn't defined");
        if (!"VPLM".equals(context.getApplication())) {
            context.setApplication("VPLM");
        }
        PLMCoreModelerSession plmCoreModelerSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
        if (plmCoreModelerSession == null) {
            throw new Exception("Unable to retrieve a PLMCoreModelerSession");
        }
        plmCoreModelerSession.openSession();
        try {
        IDictionaryNavModeler dictionaryModeler = new ConfigurationNavFactory().getDictionaryNavModeler(plmCoreModelerSession);
        boolean isUsed=dictionaryModeler.isExpressionsUsingDictionaryEntity(context, entityId, new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
        return isUsed;
        } finally {
            plmCoreModelerSession.closeSession(true);
        }
    }
}

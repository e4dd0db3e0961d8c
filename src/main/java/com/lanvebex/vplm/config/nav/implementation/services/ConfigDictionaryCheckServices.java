/*
 * Answers delete questions by passing them to the checker returned by
 * ConfigDeleteOperationCheckerFactory, writing trace entry, message and exit lines under one
 * logger name. The two delete checks differ only in the boolean given to canDeleteElement. The
 * expression lookup also switches the context's application to VPLM for the duration of the call
 * and then restores it.
 */
package com.lanvebex.vplm.config.nav.implementation.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.interfaces.IConfigDictionaryCheckServices;
import com.lanvebex.vplm.config.nav.factory.ConfigDeleteOperationCheckerFactory;

import matrix.db.Context;

/**
 *  The interface to request the navigator configuration dictionary for checking delete authorization
 */
public class ConfigDictionaryCheckServices implements IConfigDictionaryCheckServices {

	@Override
	public boolean isDeleteRelationAuthorized(Context iContext, String iRelID) throws Exception {
        ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "isDeleteRelationAuthorized");

        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Trying to delete a relationship : "+iRelID);
        		
        // Passing true tells the checker that the id belongs to a relationship.
        boolean isDeleteAuthorized = ConfigDeleteOperationCheckerFactory.getConfigDeleteOperationCheckerFactory().canDeleteElement(iContext,iRelID,true);
		
		if (!isDeleteAuthorized){
		    ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "It is not possible to delete the relationship");
		} else {
		    ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "It is possible to delete the relationship");
		}
		
        ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
        
		return isDeleteAuthorized;
	}

	@Override
	public boolean isDeleteEntityAuthorized(Context iContext, String iPID) throws Exception {
        ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "isDeleteEntityAuthorized");

        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Trying to delete a businessobject : "+iPID);
        
        // Passing false tells the checker that the id belongs to a business object.
        boolean isDeleteAuthorized = ConfigDeleteOperationCheckerFactory.getConfigDeleteOperationCheckerFactory().canDeleteElement(iContext,iPID,false);

        if (!isDeleteAuthorized){
            ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "It is not possible to delete the business object");
        } else {
            ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "It is possible to delete the business object");
        }
        
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		
		return isDeleteAuthorized;

	}

	/**
	 * A null or empty id is rejected with a plain Exception before any lookup. Otherwise the
	 * method returns whether the checker reports the entity as used in an expression.
	 */
	public   boolean isEntityUsedInVPMExpression(Context iContext, String iPID) throws Exception {
		boolean isIEntityUsedInVPMExpression = false;
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "isEntityUsedInVPMExpression");

        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Entity ID : "+iPID);

        if(null!=iPID && !iPID.isEmpty()){
        	String previousApplication = iContext.getApplication();
        	// The expression lookup runs with the context application set to VPLM. The
        	// previous application is set back on the caller's context after the lookup.
        	if (!"VPLM".equals(previousApplication)){
        		iContext.setApplication("VPLM");
        	}
        	// The finally block restores the previous application even if the lookup throws, so
        	// the caller's context is not left set to VPLM. When the context was already VPLM,
        	// nothing is changed before or after.
        	try {
        		isIEntityUsedInVPMExpression = ConfigDeleteOperationCheckerFactory.getConfigDeleteOperationCheckerFactory().isEntityUsedInExpression(iContext, iPID);
        	} finally {
        		if (!"VPLM".equals(previousApplication)){
        			iContext.setApplication(previousApplication);
        		}
        	}
        	
        	if (isIEntityUsedInVPMExpression){
                ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "The input object "+iPID+" is used in a VPM Expression");
        	} else {
                ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "The input object "+iPID+" is not used in a VPM Expression");
        	}

        	ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");

        	return isIEntityUsedInVPMExpression;
        } else {
        	throw new Exception("Input parameter entityID isn't defined");
        }
	}


}

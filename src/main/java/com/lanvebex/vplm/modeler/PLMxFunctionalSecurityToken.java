/*
 * Keeps one instance with six functional names, and every getter returns that same array, so
 * create, delete, link, read and update all use an identical list. The array is sized 6 to match
 * indexes 0 to 5, which the constructor sets.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * specify all the security token needed to work with functional services
 *
 */
public final class PLMxFunctionalSecurityToken extends PLMxSecurityToken {

	public static final IPLMSecurityToken token = new PLMxFunctionalSecurityToken();                  
    private String[] _modelers = new String[6];
    
    private PLMxFunctionalSecurityToken() {
    	this._modelers[0] = "RFLPLMFunctional";
    	this._modelers[1] = "RFLPLMFunctionalCommunication";
    	this._modelers[2] = "RFLPLMFlow";
    	this._modelers[3] = "VPMEBOMProjection";
    	this._modelers[4] = "RFLPLMFlowExposition";
    	this._modelers[5] = "RFLPLMFunctionalContract";
    }

    String[] getCreateToken() {return _modelers;}
    String[] getDeleteToken() {return _modelers;} 
    String[] getLinkToken() {return _modelers;}
    String[] getReadToken() {return _modelers;}
    String[] getUpdateToken() {return _modelers;}  
}

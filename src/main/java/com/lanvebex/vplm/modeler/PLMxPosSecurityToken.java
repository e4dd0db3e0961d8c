/*
 * Grants write and link on three positioning resource modelers, while read is granted only on
 * PLMCORE. The two arrays share no names, so none of the writable modelers can be read through
 * this token.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * Security token for the PLMPos resource modelers
 *
 */
public final class PLMxPosSecurityToken extends PLMxSecurityToken
{
	static public final IPLMSecurityToken token =  new PLMxPosSecurityToken();
	private String[] _modelers= new String [3];
	private String[] _readModelers;
	// Singleton constructor
    private PLMxPosSecurityToken(){ 
        _modelers[0] = "PLMPosResourceCore";
        _modelers[1] = "PLMPosResource";
        _modelers[2] = "PLMPosProxy";
        
        // A separate one-entry array, so widening read rights never changes write rights and vice
        // versa.
        _readModelers= new String [1];
        _readModelers[0] = "PLMCORE";
    }
    
	String[] getLinkToken() {
		return _modelers;//same as Create
	}

    String[] getReadToken() {
    	return _readModelers;// read only in PLMCORE
	}

    String[] getUpdateToken() {
		return _modelers;
	}

	String[] getCreateToken() {
		return _modelers;
	}

	String[] getDeleteToken() {
		return _modelers;
	}
}

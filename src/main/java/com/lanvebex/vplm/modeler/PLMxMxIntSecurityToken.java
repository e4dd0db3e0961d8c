package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * MxInt security token: every operation is granted on PLMCORE.
 *
 */
public final class PLMxMxIntSecurityToken extends PLMxSecurityToken
{
	/**
	 * PLMCORE is the single modeler for read, link, create, update and delete.
	 */
	static public final IPLMSecurityToken token =  new PLMxMxIntSecurityToken();
	private String[] _modelers= new String [1];
	// Singleton constructor
    private PLMxMxIntSecurityToken(){ 
        _modelers[0] = "PLMCORE";
    }
    
	String[] getLinkToken() {
		return _modelers;//same as Create
	}

    String[] getReadToken() {
    	return _modelers;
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

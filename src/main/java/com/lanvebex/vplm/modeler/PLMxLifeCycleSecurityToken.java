package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * Lifecycle security token: every operation is granted on PLMCORE.
 */
public final class PLMxLifeCycleSecurityToken extends PLMxSecurityToken
{
	/**
	 * Built eagerly when the class loads. The constructor is private, so this stays the only
	 * instance.
	 */
	static public final IPLMSecurityToken token =  new PLMxLifeCycleSecurityToken();
	private String[] _modelers= new String [1];
	// Singleton constructor
    private PLMxLifeCycleSecurityToken(){ 
        _modelers[0] = "PLMCORE";
    }
    
	/**
	 * All five operations return the same one-element PLMCORE array.
	 */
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

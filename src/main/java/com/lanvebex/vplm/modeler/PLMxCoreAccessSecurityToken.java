/*
 * Provides one shared token whose only name, PLMCORE, is returned as the same one-element array
 * for create, delete, link, read and update.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * Implement Security Token to control access to PLM.
 *
 */
public final class PLMxCoreAccessSecurityToken extends PLMxSecurityToken {

	public static final IPLMSecurityToken token = new PLMxCoreAccessSecurityToken();
    private String[] _modelers = new String[1];
	
    private PLMxCoreAccessSecurityToken() {
    	_modelers[0] = "PLMCORE";
    }
    
    String[] getCreateToken() {return _modelers;}
    String[] getDeleteToken() {return _modelers;}
    String[] getLinkToken() {return _modelers;}
    String[] getReadToken() {return _modelers;}
    String[] getUpdateToken() {return _modelers;} 
}

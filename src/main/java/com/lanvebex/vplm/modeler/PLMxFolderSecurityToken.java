/*
 * Keeps one instance in which the five folder names serve as the create, delete, link and update
 * token. Read returns a separate array containing only PLMCORE. Both arrays are sized to exactly
 * the entries the constructor assigns.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * specify all the security token needed to work with folder services
 *
 */
public final class PLMxFolderSecurityToken extends PLMxSecurityToken {

	public static final IPLMSecurityToken token = new PLMxFolderSecurityToken();                   
    private String[] _modelers;
    private String[] _read;
    
    private PLMxFolderSecurityToken() {
    	_modelers = new String[5];
    	_modelers[0] = "ENOFLD_CORE";
    	_modelers[1] = "ENOFLD_ABSTRACT_ROOT";
    	_modelers[2] = "ENOFLD_ABSTRACT_REF";
    	_modelers[3] = "ENOFLD_FOLDER_REF";
    	_modelers[4] = "ENOFLD_FOLDER_ROOT";
    	
    	_read = new String[1];
    	_read[0] = "PLMCORE";
    }

    String[] getCreateToken() {return _modelers;}
    String[] getDeleteToken() {return _modelers;} 
    String[] getLinkToken() {return _modelers;}
    String[] getReadToken() {return _read;}
    String[] getUpdateToken() {return _modelers;} 
}

/*
 * Keeps one instance whose four document names form the create, delete, link and update token.
 * Read uses a separate one-entry list holding only PLMCORE, so none of the four document names is
 * in the read token.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * specify all the security token needed to work with document services.
 *
 */
public final class PLMxDocumentSecurityToken extends PLMxSecurityToken {

	public static final IPLMSecurityToken token = new PLMxDocumentSecurityToken();                   
    private String[] _modelers;
    private String[] _read;
    
    private PLMxDocumentSecurityToken() {
    	_modelers = new String[4];
    	_modelers[0] = "PLMDmtDocument";
    	_modelers[1] = "PLMDocConnection";
    	_modelers[2] = "CDM_Document";
    	_modelers[3] = "CDM_DOCUMENTS";
    	
    	_read = new String[1];
    	_read[0] = "PLMCORE";
    	
    }

    String[] getCreateToken() {return _modelers;}
    String[] getDeleteToken() {return _modelers;} 
    String[] getLinkToken() {return _modelers;}
    String[] getReadToken() {return _read;}
    String[] getUpdateToken() {return _modelers;} 
}

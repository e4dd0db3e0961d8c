package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * The Class PLMxCatalogSecurityToken.
 *
 */
public final class PLMxCatalogSecurityToken extends PLMxSecurityToken {
	
	//variables
	public final static IPLMSecurityToken token =     new PLMxCatalogSecurityToken();                   
    /**
     * One shared array serves create, delete, link, read and update alike. The size 3 must match
     * the entries set below, since a slot left unset stays null.
     */
    private String[] _modelers =  new String[3];
   
    /**
     * Instantiates a new plm x catalog security token.
     */
    private PLMxCatalogSecurityToken() {
    	
    	_modelers[0] = "ENOCLG_CLASS";    
    	_modelers[1] = "ENOCLG_KEYWORD";
    	_modelers[2] = "ENOCLG_LIBRARY";
    }    
    
    /**
     * Gets the creates the token.
     *
     * @return the creates the token
     */
    String[] getCreateToken() {return _modelers;}
   
    /**
     * Gets the delete token.
     *
     * @return the delete token
     */
    String[] getDeleteToken() {return _modelers;} 
    
    /**
     * Gets the link token.
     *
     * @return the link token
     */
    String[] getLinkToken() {return _modelers;} 
    
    /**
     * Gets the read token.
     *
     * @return the read token
     */
    String[] getReadToken() {return _modelers;}
    
    /**
     * Gets the update token.
     *
     * @return the update token
     */
    String[] getUpdateToken() {return _modelers;} 
}

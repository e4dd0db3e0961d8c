/*
 * Grants all five operations on the same three physical product modelers. The singleton fills one
 * array in its constructor, and every getter returns it.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * Security token for the physical product modelers
 *
 */
public final class PLMxProductSecurityToken extends PLMxSecurityToken
{
	static public final IPLMSecurityToken token =  new PLMxProductSecurityToken();
	/**
	 * Shared by every getter, so a change here changes read and write rights together.
	 */
	private String[] _modelers= new String [3];
	// Singleton constructor
    private PLMxProductSecurityToken(){ 
    	_modelers[0]="PHYSICALABSTRACT";
    	_modelers[1]="LPPRIVATEREP";
    	_modelers[2]="XCADAssembly";		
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

/*
 * Grants all five operations on the same eight logical and system-type modelers. The singleton
 * builds one array in its constructor, and every getter returns that same instance.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * Security Token definition for Logical modelers
 *
 */
public final class PLMxLogicalSecurityToken extends PLMxSecurityToken
{
	static public final IPLMSecurityToken token =  new PLMxLogicalSecurityToken();
	/**
	 * Sized to exactly eight. Adding a modeler means raising this size, or the new index
	 * assignment throws ArrayIndexOutOfBoundsException.
	 */
	private String[] _modelers= new String [8];
    private PLMxLogicalSecurityToken(){ 
        _modelers[0] = "RFLVPMLogical";
        _modelers[1] = "RFLVPMLogicalCommunication";
        _modelers[2] = "RFLVPMLogical3DRep";
		_modelers[3] = "RFLVPMLogicalPublication";
		_modelers[4] = "RFLVPMSystemType";
        _modelers[5] = "RFLVPMSystemTypeExposition";
        _modelers[6] = "RFLVPMLogicalInterfaceRep"; 
        _modelers[7] = "RFLVPMLogicalServices"; 
    }

	String[] getReadToken() {
		return _modelers;
	}

	String[] getLinkToken() {
		return _modelers;//same as Create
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

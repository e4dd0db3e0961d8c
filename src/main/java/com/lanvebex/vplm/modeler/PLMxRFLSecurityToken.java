/*
 * Grants create, update, delete and link on twenty-two functional, logical, implement-connection
 * and requirement modelers, and read on twenty-three. The read list is the write list with
 * PRODUCTCFG put in front, so product configuration can be read but not written or linked. The
 * singleton fills both arrays once in its private constructor, and the getters return them
 * unchanged.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * Security token for the RFL modelers (functional, logical and requirements)
 *
 */
public final class PLMxRFLSecurityToken extends PLMxSecurityToken
{
	static public final IPLMSecurityToken token =  new PLMxRFLSecurityToken();
	/**
	 * Twenty-two slots, indexes 0 to 21.
	 */
	private String[] _modelers= new String [22];
	private String[] _read;
	// Singleton constructor
    private PLMxRFLSecurityToken(){ 
    	_modelers[0]="RFLPLMFunctional";
        _modelers[1]="RFLPLMFunctionalCommunication";
        _modelers[2]="RFLPLMFlow";
        _modelers[3]="RFLVPMLogical";
        _modelers[4]="RFLVPMLogicalCommunication";
        _modelers[5]="RFLVPMLogical3DRep";
        _modelers[6]="RFLVPMLogicalPublication";
        // Unlike the logical token, this list does not include RFLVPMSystemTypeExposition,
        // RFLVPMLogicalInterfaceRep or RFLVPMLogicalServices.
        _modelers[7]="RFLVPMSystemType";
        _modelers[8]="RFLPLMImplementConnection";
        _modelers[9]="RFLPLMRequirement";
        _modelers[10]="RFLPLMReqSpecification";
        _modelers[11]="RFLPLMReqChapter";
        _modelers[12]="RFLPLMReqComment";
        _modelers[13]="RFLPLMRequirementAbstract";
        _modelers[14]="RFLPLMRequirementOrgAbstract";
        _modelers[15]="VPLMReqProjAbstract";
        _modelers[16]="VPLMReqProjChapter";
        _modelers[17]="VPLMReqProjComment";
        _modelers[18]="VPLMReqProjCommon";
        _modelers[19]="VPLMReqProjOrgAbstract";
        _modelers[20]="VPLMReqProjReqSpecification";
        _modelers[21]="VPLMReqProjRequirement";
        
        
        // Each write entry sits one index higher here than in _modelers. For example,
        // RFLPLMImplementConnection is _modelers[8] and _read[9].
        _read = new String [23];
        _read[0]="PRODUCTCFG";
        _read[1]="RFLPLMFunctional";
        _read[2]="RFLPLMFunctionalCommunication";
        _read[3]="RFLPLMFlow";
        _read[4]="RFLVPMLogical";
        _read[5]="RFLVPMLogicalCommunication";
        _read[6]="RFLVPMLogical3DRep";
        _read[7]="RFLVPMLogicalPublication";
        _read[8]="RFLVPMSystemType";
        _read[9]="RFLPLMImplementConnection";
        _read[10]="RFLPLMRequirement";
        _read[11]="RFLPLMReqSpecification";
        _read[12]="RFLPLMReqChapter";
        _read[13]="RFLPLMReqComment";
        _read[14]="RFLPLMRequirementAbstract";
        _read[15]="RFLPLMRequirementOrgAbstract";
        _read[16]="VPLMReqProjAbstract";
        _read[17]="VPLMReqProjChapter";
        _read[18]="VPLMReqProjComment";
        _read[19]="VPLMReqProjCommon";
        _read[20]="VPLMReqProjOrgAbstract";
        _read[21]="VPLMReqProjReqSpecification";
        _read[22]="VPLMReqProjRequirement";
    }
    
	/**
	 * Link returns the write list, so PRODUCTCFG is readable but not linkable through this token.
	 */
	String[] getLinkToken() {
		return _modelers;//same as Create
	}

    String[] getReadToken() {
    	return _read;
	}

    String[] getUpdateToken() {
		return _modelers;
	}

	String[] getCreateToken() {
		return _modelers;//same as Delete
	}

	String[] getDeleteToken() {
		return _modelers;
	}
}

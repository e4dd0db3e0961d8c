/*
 * Holds one shared token that grants update, create and delete on the implement-connection modeler
 * only, read on fifteen modelers and link on seven. The private constructor fills the three arrays
 * once. Each getter then returns the same array instance on every call, so update, create and
 * delete all share one array.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * Security token for implement links: only RFLPLMImplementConnection may be
 * written, while the linked product, functional, logical and production
 * modelers may be read and linked.
 */
public final class PLMxImplementLinkSecurityToken extends PLMxSecurityToken
{
	/**
	 * Singleton instance.
	 */
	static public final IPLMSecurityToken token = new PLMxImplementLinkSecurityToken();
	/**
	 * Fifteen entries: the implement connection comes first, then the requirement, functional,
	 * logical and production modelers it may read.
	 */
	private String[] _read;
	private String[] _write = new String[1];
	private String[] _link;
	// Singleton constructor
    private PLMxImplementLinkSecurityToken(){ 
    	_write[0]="RFLPLMImplementConnection";
        _read = new String [15];
        _read[0]="RFLPLMImplementConnection";
        _read[1]="PRODUCTCFG";
        _read[2]="VPLMReqProjRequirement";
        _read[3]="VPLMReqProjReqSpecification";
        _read[4]="VPLMReqProjCommon";
        _read[5]="RFLPLMFunctional";
        _read[6]="RFLPLMFlow";
        _read[7]="RFLVPMLogical";
        _read[8]="RFLVPMSystemType";
        
        _read[9] ="DELLmiProductionSystem";
        _read[10]="DELLmiProductionOperation";
        _read[11]="DELFmiFunctionalProcess";
        _read[12]="DELFmiFunctionalModelPrerequisitePort";
        _read[13]="RFLPLMFlowExposition";
        _read[14]="RFLVPMSystemTypeExposition";

        
        // All seven link entries also appear in _read, so anything linkable through this token is
        // also readable.
        _link = new String[7];
        _link[0]="PRODUCTCFG";
        _link[1]="RFLPLMFunctional";
        _link[2]="RFLPLMFlow";
        _link[3]="RFLVPMSystemType";
        _link[4]="RFLVPMLogical";
        _link[5] ="DELLmiProductionSystem";
        _link[6] ="RFLPLMImplementConnection";
    }
    
	String[] getLinkToken() {
    	return _link;
	}

    String[] getReadToken() {
    	return _read;
	}

    /**
     * Update, create and delete all return _write, so adding a modeler to it widens all three at
     * once.
     */
    String[] getUpdateToken() {
		return _write;
	}

	String[] getCreateToken() {
		return _write;
	}

	String[] getDeleteToken() {
		return _write;
	}
}

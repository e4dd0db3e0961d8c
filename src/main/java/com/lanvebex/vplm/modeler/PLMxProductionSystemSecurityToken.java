/*
 * Grants create, update, delete and link on eighteen production system modelers, and read on a
 * wider list of twenty-five. The singleton's private constructor fills both arrays once. Every
 * writable name is also readable. The seven read-only extras are the functional model, PRODUCTCFG,
 * the abstract system and IO connection types, the two requirement specify connections and
 * RFLPLMRequirement.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * Security Token definition for interfaces linked to a Production System or operation
 *
 */
public final class PLMxProductionSystemSecurityToken extends PLMxSecurityToken
{
	static public final IPLMSecurityToken token =  new PLMxProductionSystemSecurityToken();
	/**
	 * Eighteen slots, indexes 0 to 17.
	 */
	private String[] _modelers= new String [18];
	private String[] _readModelers;

    private PLMxProductionSystemSecurityToken(){ 
    	_modelers[0]="DELLmiProductionOperation";
    	_modelers[1]="DELLmiProductionSystem";
    	_modelers[2]="DELLmiProductionDocRep";
    	
    	_modelers[3]="DELTimeAnalysisModel";
    	_modelers[4]="DELLmiProductionImplCnx";
    	_modelers[5]="DELLmiProductionMaterialPathCnx";
    	_modelers[6]="DELLmiProductionTimeConstraintCnx";
    	_modelers[7]="DELLmiProductionCandidateResCnx";
    	// DELLmiProductionSystemIOPort sits at index 8 here but at 12 in the PPR base token. The
    	// lists use different orders, so compare them by name, not by position.
    	_modelers[8]="DELLmiProductionSystemIOPort";
        _modelers[9]="RFLPLMImplementConnection";
        _modelers[10]="PLMHistorizationCnx";
    	_modelers[11]="DELLmiProductionSystemOutputCnxAbstract";
    	_modelers[12]="DELLmiProductionSystemOutputCnxToMBOM";
    	_modelers[13]="DELLmiProductionSystemOutputCnxToProduct";
      	_modelers[14]="DELAsmAssemblyModelCnx";
      	_modelers[15]="DELLmiProductionMaterialPathCnx1";
        _modelers[16]="DELLmiProductionSystemIOCnx";
        _modelers[17]="DELMfgResponsibility";

    	
    	// Twenty-five read entries in an order different from _modelers. For example,
    	// PLMHistorizationCnx is at 10 there and at 12 here, so the read list cannot be derived by
    	// index.
    	_readModelers=new String [25];
        _readModelers[0]="DELLmiProductionOperation";
        _readModelers[1]="DELLmiProductionSystem";
        _readModelers[2]="DELLmiProductionDocRep";
        _readModelers[3]="DELTimeAnalysisModel";
        _readModelers[4]="DELLmiProductionImplCnx";
        _readModelers[5]="DELLmiProductionMaterialPathCnx";
        _readModelers[6]="DELLmiProductionTimeConstraintCnx";
        _readModelers[7]="DELLmiProductionCandidateResCnx";
        _readModelers[8]="DELLmiProductionSystemIOPort";
        _readModelers[9]="RFLPLMImplementConnection";
        // DELFmiFunctionalModel and PRODUCTCFG are readable here but, unlike in the PPR base
        // token, not writable.
        _readModelers[10]="DELFmiFunctionalModel";
        _readModelers[11]="PRODUCTCFG";
        _readModelers[12]="PLMHistorizationCnx";
      	_readModelers[13]="DELLmiProductionSystemOutputCnxAbstract";
      	_readModelers[14]="DELLmiProductionSystemOutputCnxToMBOM";
    	_readModelers[15]="DELLmiProductionSystemOutputCnxToProduct";
      	_readModelers[16]="DELAsmAssemblyModelCnx";
      	_readModelers[17]="DELLmiProductionMaterialPathCnx1";
        _readModelers[18]="DELLmiProductionSystemAbstract";
        _readModelers[19]="PLMRequirementSpecifyHowToCnx";
        _readModelers[20]="PLMRequirementGlobalSpecifyHowToCnx";
      	_readModelers[21]="DELLmiProductionSystemIOCnxAbstract";
        _readModelers[22]="RFLPLMRequirement";
        _readModelers[23]="DELLmiProductionSystemIOCnx";
        _readModelers[24]="DELMfgResponsibility";

    }
    


	/**
	 * Link reuses the write list, so the seven read-only extras cannot be linked.
	 */
	String[] getLinkToken() {
		return _modelers;//same as Create
	}

    String[] getReadToken() {
    	return _readModelers;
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

/*
 * Grants create, update, delete and link on thirty-six production, functional-model, resource,
 * requirement and connection modelers, and read on a second array of thirty-six. Both arrays are
 * filled once in the singleton's private constructor. They hold the same names at the same
 * indexes, so read rights currently match write rights. Because they are distinct arrays, editing
 * one list leaves the other unchanged.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * For PPRContext and basic PPR objects
 *
 */
public final class PLMxPPRBaseSecurityToken extends PLMxSecurityToken
{
	static public final IPLMSecurityToken token =  new PLMxPPRBaseSecurityToken();
	/**
	 * Thirty-six slots, indexes 0 to 35. The size must grow with any new entry, since an index
	 * past 35 throws while the static token field is being initialized, and then the class cannot
	 * load.
	 */
	private String[] _modelers= new String [36];
	/**
	 * Allocated in the constructor rather than here, with its own size of 36 that is independent
	 * of _modelers.
	 */
	private String[] _readModelers;
	// Singleton constructor
    private PLMxPPRBaseSecurityToken(){ 
    	_modelers[0]="DELLmiProductionOperation";
    	_modelers[1]="DELLmiProductionSystem";
    	_modelers[2]="DELLmiProductionDocRep";
    	
    	// Indexes 3 to 15 cover time analysis and the production connection and port types. This
    	// range includes RFLPLMImplementConnection, which is also the only writable modeler of the
    	// implement-link token.
    	_modelers[3]="DELTimeAnalysisModel";
    	_modelers[4]="DELLmiProductionImplCnx";
    	_modelers[5]="DELLmiProductionMaterialPathCnx";
    	_modelers[6]="DELLmiProductionTimeConstraintCnx";
    	_modelers[7]="DELLmiProductionCandidateResCnx";
    	_modelers[8]="DELLmiProductionSystemIOCnxAbstract";
    	_modelers[9]="DELLmiProductionSystemOutputCnxAbstract";
    	_modelers[10]="DELLmiProductionSystemOutputCnxToMBOM";
    	_modelers[11]="DELLmiProductionSystemOutputCnxToProduct";
    	_modelers[12]="DELLmiProductionSystemIOPort";
    	_modelers[13]="RFLPLMImplementConnection";
    	_modelers[14]="PLMHistorizationCnx";
     	_modelers[15]="DELAsmAssemblyModelCnx";
      	// DELFmiFunctionalModel and the DELFmi entries at 20 to 27 give write access to the
      	// functional model and its connections and ports.
      	_modelers[16]="DELFmiFunctionalModel";
        _modelers[17]="DELLmiProductionSystemAbstract";
        _modelers[18]="PLMRequirementSpecifyHowToCnx";
        _modelers[19]="PLMRequirementGlobalSpecifyHowToCnx";
    	_modelers[20]="DELFmiFunctionalModelImplementCnx";
    	_modelers[21]="DELFmiFunctionalModelPrecedenceCnx";
    	_modelers[22]="DELFmiFunctionalModelPrecedencePort";
    	_modelers[23]="DELFmiFunctionalModelPrereqMatCnx";
    	_modelers[24]="DELFmiFunctionalModelPrerequisiteCnx";
    	_modelers[25]="DELFmiFunctionalModelPrerequisitePort";
    	_modelers[26]="DELFmiFunctionalModelPrerequisiteCnx1";
    	_modelers[27]="DELFmiFunctionalModelExpositionCnx1";
        _modelers[28]="PLMPrototypeCnx";
        _modelers[29]="RFLPLMRequirement";

        // PRODUCTCFG is writable here, whereas the implement-link and production-system tokens
        // only grant read or link on it.
        _modelers[30]="PRODUCTCFG";

        _modelers[31]="DELRmiResourceModel";
        _modelers[32]="DELRmiResourceModelCnx";
        _modelers[33]="DELRmiResourceModelImplCnx";
        _modelers[34]="DELRmiResourceModelProdSysImplCnx";
        
        _modelers[35]="DELLmiProductionMaterialPathCnx1";
        
        // Filled entry by entry rather than copied from _modelers, so a name added to _modelers is
        // not readable until it is also added here.
        _readModelers=new String [36];
        _readModelers[0]="DELLmiProductionOperation";
        _readModelers[1]="DELLmiProductionSystem";
        _readModelers[2]="DELLmiProductionDocRep";
        
        _readModelers[3]="DELTimeAnalysisModel";
        _readModelers[4]="DELLmiProductionImplCnx";
        _readModelers[5]="DELLmiProductionMaterialPathCnx";
        _readModelers[6]="DELLmiProductionTimeConstraintCnx";
        _readModelers[7]="DELLmiProductionCandidateResCnx";
      	_readModelers[8]="DELLmiProductionSystemIOCnxAbstract";
    	_readModelers[9]="DELLmiProductionSystemOutputCnxAbstract";
    	_readModelers[10]="DELLmiProductionSystemOutputCnxToMBOM";
    	_readModelers[11]="DELLmiProductionSystemOutputCnxToProduct";
     	_readModelers[12]="DELLmiProductionSystemIOPort";
        _readModelers[13]="RFLPLMImplementConnection";
        _readModelers[14]="PLMHistorizationCnx";
      	_readModelers[15]="DELAsmAssemblyModelCnx";
      	_readModelers[16]="DELFmiFunctionalModel";
        _readModelers[17]="DELLmiProductionSystemAbstract";
        _readModelers[18]="PLMRequirementSpecifyHowToCnx";
        _readModelers[19]="PLMRequirementGlobalSpecifyHowToCnx";

    	_readModelers[20]="DELFmiFunctionalModelImplementCnx";
    	_readModelers[21]="DELFmiFunctionalModelPrecedenceCnx";
    	_readModelers[22]="DELFmiFunctionalModelPrecedencePort";
    	_readModelers[23]="DELFmiFunctionalModelPrereqMatCnx";
    	_readModelers[24]="DELFmiFunctionalModelPrerequisiteCnx";
    	_readModelers[25]="DELFmiFunctionalModelPrerequisitePort";
    	_readModelers[26]="DELFmiFunctionalModelPrerequisiteCnx1";
    	_readModelers[27]="DELFmiFunctionalModelExpositionCnx1";
        _readModelers[28]="PLMPrototypeCnx";    
        _readModelers[29]="RFLPLMRequirement";

        _readModelers[30]="PRODUCTCFG";

        _readModelers[31]="DELRmiResourceModel";
        _readModelers[32]="DELRmiResourceModelCnx";
        _readModelers[33]="DELRmiResourceModelImplCnx";
        _readModelers[34]="DELRmiResourceModelProdSysImplCnx";
        
        _readModelers[35]="DELLmiProductionMaterialPathCnx1";
    }
    
	/**
	 * Link returns the write array, so every modeler writable here is also linkable.
	 */
	String[] getLinkToken() {
		return _modelers;//same as Create
	}

    /**
     * The only getter that returns _readModelers. Every other operation uses _modelers.
     */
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

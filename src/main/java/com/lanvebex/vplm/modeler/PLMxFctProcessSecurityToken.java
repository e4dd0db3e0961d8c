/*
 * Builds a single instance with two name lists: seventeen names for create, delete, link and
 * update, and a twenty-two-slot array for read. The read array contains every write name, though
 * not always at the same index. It also holds PRODUCTCFG and three production-system names that
 * appear only for reading. The private constructor fills both arrays once at class initialization,
 * and the getters return them without copying.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * specify all the security token needed to work with Function Process Diagram services
 *
 */
public final class PLMxFctProcessSecurityToken extends PLMxSecurityToken {

	public static final IPLMSecurityToken token = new PLMxFctProcessSecurityToken();          
    private String[] _modelers = new String[17];
    private String[] _read;

    /**
     * Instantiates a new plm x function process security token.
     */
    private PLMxFctProcessSecurityToken() {
    	this._modelers[0] = "DELFmiFunctionalModel";
    	this._modelers[1] = "DELFmiFunctionalModelImplementCnx";
    	this._modelers[2] = "DELFmiFunctionalModelPrecedenceCnx";
    	this._modelers[3] = "DELFmiFunctionalModelPrecedencePort";
    	this._modelers[4] = "DELFmiFunctionalModelPrereqMatCnx";
    	this._modelers[5] = "DELFmiFunctionalModelPrerequisiteCnx";
    	this._modelers[6] = "DELFmiFunctionalModelPrerequisitePort";
    	this._modelers[7] = "PLMHistorizationCnx";
    	this._modelers[8] = "PLMPrototypeCnx";
    	this._modelers[9] = "DELFmiFunctionalModelExpositionCnx";
    	this._modelers[10] = "DELFmiFunctionalModelExpositionCnx1";
    	this._modelers[11] = "DELFmiFunctionalModelOutPrereqMatCnx";
    	this._modelers[12] = "DELFmiFunctionalModelPrecedenceCnx1";
    	this._modelers[13] = "DELFmiFunctionalModelPrerequisiteCnx1";
    	
    	// The last three write names, at indexes 14 to 16, also appear in the read list, at
    	// indexes 10, 20 and 21.
    	this._modelers[14] = "DELAsmAssemblyModelCnx";
    	this._modelers[15] = "DELMfgResponsibility";
    	this._modelers[16] = "DELFmiMfgSubstitute";
    	
    	// The 22 slots hold the write names in a different order plus the read-only extras. A
    	// position in _read does not match the same position in _modelers, so compare by name when
    	// editing either list.
    	_read = new String[22];
    	_read[0] = "DELFmiFunctionalModel";
    	_read[1] = "DELFmiFunctionalModelImplementCnx";
    	_read[2] = "DELFmiFunctionalModelPrecedenceCnx";
    	_read[3] = "DELFmiFunctionalModelPrecedencePort";
    	_read[4] = "DELFmiFunctionalModelPrereqMatCnx";
    	_read[5] = "DELFmiFunctionalModelPrerequisiteCnx";
    	_read[6] = "DELFmiFunctionalModelPrerequisitePort";
    	_read[7] = "PLMHistorizationCnx";
    	// PRODUCTCFG sits at index 8 of the read list and is absent from _modelers. This shifts
    	// later shared names, such as PLMPrototypeCnx, from index 8 in _modelers to 9 here.
    	_read[8] = "PRODUCTCFG";
    	_read[9] = "PLMPrototypeCnx";
    	_read[10] = "DELAsmAssemblyModelCnx";
    	
    	_read[11] = "DELFmiFunctionalModelPrerequisiteCnx1";
    	_read[12] = "DELFmiFunctionalModelExpositionCnx";
    	_read[13] = "DELFmiFunctionalModelExpositionCnx1";
    	_read[14] = "DELFmiFunctionalModelOutPrereqMatCnx";
    	_read[15] = "DELFmiFunctionalModelPrecedenceCnx1";
    	_read[16] = "DELFmiFunctionalModelPrerequisiteCnx1";
    	// These three names, at indexes 17 to 19, are not in _modelers, so they belong to the read
    	// token only.
    	_read[17] = "DELLmiProductionSystemOutputCnxToMBOM";
    	_read[18] = "DELLmiProductionSystemIOCnx";
    	_read[19] = "DELLmiProductionSystemIOPort";
    	_read[20] = "DELMfgResponsibility";
    	_read[21] = "DELFmiMfgSubstitute";
    	
    }

    /* (non-Javadoc)
     * @see com.lanvebex.vplm.modeler.PLMxSecurityToken#getCreateToken()
     */
    String[] getCreateToken() {return _modelers;}
    
    /* (non-Javadoc)
     * @see com.lanvebex.vplm.modeler.PLMxSecurityToken#getDeleteToken()
     */
    String[] getDeleteToken() {return _modelers;}
    
    /* (non-Javadoc)
     * @see com.lanvebex.vplm.modeler.PLMxSecurityToken#getLinkToken()
     */
    String[] getLinkToken() {return _modelers;}
    
    /* (non-Javadoc)
     * @see com.lanvebex.vplm.modeler.PLMxSecurityToken#getReadToken()
     */
    String[] getReadToken() {return _read;}
    
    /* (non-Javadoc)
     * @see com.lanvebex.vplm.modeler.PLMxSecurityToken#getUpdateToken()
     */
    String[] getUpdateToken() {return _modelers;}
}

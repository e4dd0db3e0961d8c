/*
 * Keeps one instance holding two name lists: fourteen DIF names used for create, delete, link and
 * update, and a seventeen-name list for read. The read list holds every write name plus three from
 * other areas, so those three are in the read token only.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/**
 * specify all the security token needed to work with DIF services
 *
 */
public final class PLMxDIFSecurityToken extends PLMxSecurityToken {

	public static final IPLMSecurityToken token = new PLMxDIFSecurityToken();                   
    private String[] _modelers = new String[14];
    private String[] _readModelers;
    
    private PLMxDIFSecurityToken() {

    	_modelers[0] = "DIFModeler01";
    	_modelers[1] = "DIFModeler02";
    	_modelers[2] = "DIFModeler03";
    	_modelers[3] = "DIFModeler04";
    	_modelers[4] = "DIFStandard";
    	_modelers[5] = "DIFModeler05";
    	_modelers[6] = "DIFModeler06";
    	_modelers[7] = "DIFModeler07";
    	_modelers[8] = "DIFSequenceDiagram";
    	_modelers[9] = "DIFUseCaseDiagram";
    	_modelers[10] = "DIFStateMachineDiagram";
    	_modelers[11] = "DIFContextDiagram";
    	_modelers[12] = "DIFAllocationDiagram";
    	_modelers[13] = "DIFActivityDiagram";
    	
        // The read list has 17 entries: the 14 write names plus RFLPLMFunctional, RFLVPMLogical
        // and PRODUCTCFG. The three extra names are inserted at indexes 8 to 10. As a result, the
        // diagram names sit at 11 to 16 here but at 8 to 13 in _modelers.
        _readModelers = new String[17];
    	_readModelers[0] = "DIFModeler01";
    	_readModelers[1] = "DIFModeler02";
    	_readModelers[2] = "DIFModeler03";
    	_readModelers[3] = "DIFModeler04";
    	_readModelers[4] = "DIFStandard";
    	_readModelers[5] = "DIFModeler05";
    	_readModelers[6] = "DIFModeler06";
    	_readModelers[7] = "DIFModeler07";
    	_readModelers[8] = "RFLPLMFunctional";
    	_readModelers[9] = "RFLVPMLogical";
    	_readModelers[10] = "PRODUCTCFG";
    	_readModelers[11] = "DIFSequenceDiagram";
    	_readModelers[12] = "DIFUseCaseDiagram";
    	_readModelers[13] = "DIFStateMachineDiagram";
    	_readModelers[14] = "DIFContextDiagram";
    	_readModelers[15] = "DIFAllocationDiagram";
    	_readModelers[16] = "DIFActivityDiagram";
    }

    String[] getCreateToken() {return _modelers;}
    String[] getDeleteToken() {return _modelers;} 
    String[] getLinkToken() {return _modelers;}
    /**
     * Read is the only operation that returns _readModelers.
     */
    String[] getReadToken() {return _readModelers;}
    String[] getUpdateToken() {return _modelers;} 
}

package com.lanvebex.vplm.operation;

import com.lanvebex.PLMJCoreData.data.error.PLMCoreOperationError;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;

/**
 * Defines a not yet applied operation that consists in enabling or disebling
 * the management of the PLM entities in a ENOVIA associated context.
 */
public class PLMxOperationChangeControl extends PLMxOperation implements IPLMxShortTransactionOp {

  /**
   * The list of PLMIDs to apply the command on.
   */
  private String[] _plmids;
  
  /**
   * Specify the kind of operation to apply to plmids.
   */
  private boolean _enableControl;
  
  // Return the list of operations
  public String[] getPLMObjectIdentifiers() {return _plmids ;} ;
  
  public boolean enableControl() {return _enableControl ;} ;
  
/**
 * The array is kept by reference, not copied. Null or empty input is rejected before the type
 * comparison. Every identifier must share the type name of the first one.
 */
public PLMxOperationChangeControl (String[] plmids, boolean enable) throws PLMCoreOperationError {
    // Checkup
	if (plmids==null || plmids.length<1) throw new PLMCoreOperationError("Invalid PLMID list","PLMxOperationChangeControl",2) ;
    String type = PLMIDAnalyser.getTypeName(plmids[0]);
    for (int i=1; i<plmids.length; i++) {
        if (!type.equals(PLMIDAnalyser.getTypeName(plmids[i]))) throw new PLMCoreOperationError("PLM entities should have the same customization","PLMxOperationChangeControl",2) ;
      } 
	// Set fields
    _plmids        = plmids;
    _enableControl = enable;
	}
  
public int getOperationType() {return PLMxOperation.CHANGE_CONTROL;}

// Short transaction
public String getPLMObjectIdentifier() {return this._plmids[0];}

}

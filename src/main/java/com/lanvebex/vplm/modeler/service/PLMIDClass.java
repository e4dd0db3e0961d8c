/*
 * Wraps a PLMID as a PLMIDInterface, passing each accessor straight to it except getDomain, which
 * returns a constant.
 */
package com.lanvebex.vplm.modeler.service;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.matrixone.plmql.cmd.PLMID;

/**
 * DEV_TODO Ajouter le domaine.
 * @see com.matrixone.plmql.cmd.PLMID
 *
 */
public class PLMIDClass implements PLMIDInterface {
	
  // Data
  PLMID _plmID;

  // Constructor
  PLMIDClass(PLMID plmID) {
    // Kept as given; a null here fails only later, with a NullPointerException on the first
    // delegating call.
    _plmID = plmID;
  }
  
  //Methods
  public 	String 	getTypeName() {return _plmID.getTypeName();};
  public 	String 	getDomain() {return "";};
  public 	String 	toPLMQLFormat() {return _plmID.toPLMQLFormat();};
  public 	String 	getPid() {return _plmID.getPid();};
  public 	String 	getLid() {return _plmID.getLid();};
  public 	String 	getMid() {return _plmID.getMid();};
}

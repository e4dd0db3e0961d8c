package com.lanvebex.vplm.modeler.service;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.data.service.SplitStringService;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.plmql.cmd.PLMIDWithoutCheck;

public class PLMIDService {
	
  /**
   * Conversion into a PLMID.
   * @param plmid
   * @return PLMID or null
   */
  static public PLMIDInterface 	convertToPLMID(String plmid) {
    PLMIDInterface plmID = null;
    // Both prefixes are exactly eight characters, so substring(8) strips either one. Null input or
    // any other prefix yields null.
    if((plmid != null) && (plmid.startsWith("PLMIDv0(") || plmid.startsWith("PLMIDv2("))) {
    	
	  // Data is enhanced with "PLMIDv2(" or "PLMIDv0("
	  String basicPlmid = plmid.substring(8);
	  //suppression de la ")" au PLMID basic
	  String[] params = SplitStringService.split(basicPlmid.substring(0, basicPlmid.length()-1), ",", 5);
	  // The check on params[4] assumes split returns at least five slots, with null for absent
	  // fields.
	  if(params != null) {
		// Without a fifth field the first field serves as both pid and mid. Example:
		// "PLMIDv0(P,L,T)" gives type T, pid P, lid L, mid P. With five fields, "P,L,M,T,x" gives
		// type T and mid M, and the fifth field is not used.
		if ( params[4]==null ) // No fifth field
		  plmID = new PLMIDClass(new PLMIDWithoutCheck(params[2], params[0], params[1], params[0]));
	    else // Five fields
		  plmID = new PLMIDClass(new PLMIDWithoutCheck(params[3], params[0], params[1], params[2]));
	  }
    }
    return plmID;
  } 

  /**
   * Conversion into PLMID from type, pid, lid & mid.
   * @param type 
   * @param pid 
   * @param lid 
   * @param mid 
   * @return PLMID or null
   */
  static public PLMIDInterface 	convertToPLMID(String type, String pid, String lid, String mid) {
    PLMIDInterface plmID = null;
    // Any null part yields null instead of a partial PLMID.
    if(type != null && pid != null && lid != null && mid != null)
      plmID = new PLMIDClass(new PLMIDWithoutCheck(type,pid,lid,mid));
    return plmID;
  }
  
  /**
   *  Conversion into PLMIDInterface 
   */
  static public PLMIDInterface[] convertToPLMIDInterface(PLMID[] plmIDArray) {
    // A null array throws here; null elements are wrapped without a check.
    int nbIDs = plmIDArray.length;
    PLMIDInterface[] plmIDs = new PLMIDInterface[nbIDs];
    for (int ithID=0; ithID<nbIDs; ithID++) {
      plmIDs[ithID] = new PLMIDClass(plmIDArray[ithID]);
    }
    return plmIDs;
  }
  
  /**
   *  check Null plmid
   *  @param plmid
   *  @return true if the plmid cannot be converted or has an empty lid or pid
   */
  static public boolean isNull(String plmid) {
	try { 
	 PLMIDInterface plmi = convertToPLMID(plmid);
	 // convertToPLMID returns null for unrecognized input, and the resulting NullPointerException
	 // is caught below and answered with true.
	 if(plmi.getLid().length()==0 || plmi.getPid().length()==0 ) return true;
	 else return false;
	}catch (NullPointerException npe) { 
	  return true;
	}
  }

}

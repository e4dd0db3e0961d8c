/*
 * Applies only to objects with PGPInheritanceExtension, returning NA for all others. It reports KO
 * when the object also has PGPColorExtension and bit 1 of the inheritance value is clear.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp.rules;

import com.lanvebex.vplm.data_cleaning_rules.pgp.DCPGPObject;

import java.util.List;

import matrix.db.Context;

public class DCPGP_NoInheritanceWithColor_Error extends DCPGPInternalRulesAdapter implements IPGPInternalRules {
	
	public DCPGP_NoInheritanceWithColor_Error() {
		this.ErrorCode = "ERR_PGP_NO_INHERITANCE_WITH_COLOR";
		this.ErrorMessage = "Inheritance is equal to 0 but the attribute is present";
		this.ErrSeverity= Severity.Error;		
	}

	 public ReturnCode check(Context context, DCPGPObject o) {
		 List<String> interfaces =o.getInterface();
		 if (interfaces.contains("PGPInheritanceExtension") ) {
			 int iV = o.getInheritance();
			 // For example, inheritance 6 has bit 1 clear (6&1 is 0) and gives KO. Inheritance 7
			 // has it set and gives OK.
			 if (interfaces.contains("PGPColorExtension") && ((iV &1)==0)) {
				 _xlog.info("Error detected {} "+ErrorCode+" "+ErrorMessage+" ",o.getNavBus());
				 return ReturnCode.KO;
			 }
			 else  return ReturnCode.OK; 		 
		 }
		 else  return ReturnCode.NA; 		 		 
	 }

}

/*
 * Reports KO and logs when an object carries PGPColorExtension but lacks PGPInheritanceExtension.
 * Every other combination, including having neither interface, returns OK.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp.rules;

import com.lanvebex.vplm.data_cleaning_rules.pgp.DCPGPObject;

import java.util.List;

import matrix.db.Context;

public class DCPGP_ColorWithoutInheritance_Error extends DCPGPInternalRulesAdapter implements IPGPInternalRules {
	
	public DCPGP_ColorWithoutInheritance_Error()  {
		this.ErrorCode = "ERR_PGP_COLOR_WITHOUT_INHERITANCE";
		this.ErrorMessage = "The attribute is present but inheritance is not";
		this.ErrSeverity= Severity.Error;
	}

	public ReturnCode check(Context context, DCPGPObject o) {
		List<String> interfaces =o.getInterface();
		 if (interfaces.contains("PGPColorExtension") && (!interfaces.contains("PGPInheritanceExtension")))  {
			 _xlog.info("Error detected {} "+ErrorCode+" "+ErrorMessage+" ",o.getNavBus());
			 return ReturnCode.KO;
		 }
		 else {
			// we are OK
			 return ReturnCode.OK;
		 }
	}
}

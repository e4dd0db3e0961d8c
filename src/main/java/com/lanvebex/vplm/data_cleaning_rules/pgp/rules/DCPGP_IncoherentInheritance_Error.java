/*
 * Rejects an inheritance value outside 0 to 27 unless it equals exactly 1111, logging and
 * returning KO; this rule never returns NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp.rules;

import com.lanvebex.vplm.data_cleaning_rules.pgp.DCPGPObject;

import matrix.db.Context;

public class DCPGP_IncoherentInheritance_Error extends DCPGPInternalRulesAdapter implements IPGPInternalRules {
	public DCPGP_IncoherentInheritance_Error() {
		this.ErrorCode = "ERR_PGP_INCOHERENT_INHERITANCE";
		this.ErrorMessage = "The inheritance attirbute is not valid";
		this.ErrSeverity = Severity.Error;
	}

	public ReturnCode check(Context context, DCPGPObject o) {
		int inheritance = o.getInheritance();
		// possible valid values are 0, values between 0 to 27, and 1111
		if ((inheritance!=0) && ((inheritance > 27) || (inheritance<0)) && (inheritance!=1111) ) {
			 _xlog.info("Error detected {} "+ErrorCode+" "+ErrorMessage+" ",o.getNavBus());
			 return ReturnCode.KO;
		 }
		 else {
			// we are OK
			 return ReturnCode.OK;
		 }
	}

}

/*
 * Checks that a non-empty opacity parses to an integer from 0 to 255. Unlike the color check, an
 * empty opacity returns OK rather than NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp.rules;

import com.lanvebex.vplm.data_cleaning_rules.pgp.DCPGPObject;

import matrix.db.Context;

public class DCPGP_IncoherentOpacity_Error extends DCPGPInternalRulesAdapter implements IPGPInternalRules {
	public DCPGP_IncoherentOpacity_Error() {
		this.ErrorCode = "ERR_PGP_INCOHERENT_OPACITY";
		this.ErrorMessage = "The opacity attirbute is not valid";
		this.ErrSeverity = Severity.Error;
	}

	public ReturnCode check(Context context, DCPGPObject o) {
		String opacity = o.getOpacity();
		try {
			if (!opacity.isEmpty())   {
				// For example, "128" passes, "300" fails the range test, and "0.5" makes parseInt
				// throw, which the catch below turns into KO.
				if ((Integer.parseInt(opacity)> 255) || (Integer.parseInt(opacity)<0)) {
					 _xlog.info("Error detected {} "+ErrorCode+" "+ErrorMessage+" ",o.getNavBus());
					 return ReturnCode.KO;
				}
			}
		}
		catch(Exception e) {
			 _xlog.info("Error detected {} "+ErrorCode+" "+ErrorMessage+" ",o.getNavBus());
			 return ReturnCode.KO;
		}
		// we are OK
		return ReturnCode.OK;
	}
}

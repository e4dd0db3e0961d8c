/*
 * Checks that a non-empty PGP color holds exactly three integers, each from 0 to 255, separated by
 * the character with code 7. An empty color returns NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp.rules;

import com.lanvebex.vplm.data_cleaning_rules.pgp.DCPGPObject;

import matrix.db.Context;

public class DCPGP_IncoherentColor_Error extends DCPGPInternalRulesAdapter implements IPGPInternalRules {
	public DCPGP_IncoherentColor_Error() {
		this.ErrorCode = "ERR_PGP_INCOHERENT_COLOR";
		this.ErrorMessage = "The color attirbute is not valid";
		this.ErrSeverity = Severity.Error;
	}

	public ReturnCode check(Context context, DCPGPObject o) {
		String color = o.getColor();
		 if (!color.isEmpty()) {
			// For example, "12", "200" and "255" joined by that character split into three
			// in-range values and give OK. "12" and "200" alone give two parts and KO.
			final String separation = String.valueOf((char)7);
			 final String[] values = color.split(separation);
			 if (values.length!=3)  {
				 _xlog.info("Error detected {} "+ErrorCode+" "+ErrorMessage+" ",o.getNavBus());
				 return ReturnCode.KO;
			 }
			 else {
				 for (String s : values) {
					 try  {
						 // A part such as "256" or "-1" fails here and returns KO at once, without
						 // checking the remaining parts.
						 if ((Integer.parseInt(s)> 255) || (Integer.parseInt(s)<0)) {
							 _xlog.info("Error detected {} "+ErrorCode+" "+ErrorMessage+" ",o.getNavBus());
							 return ReturnCode.KO;
						 }
					 }
					 catch(Exception e) {
						 _xlog.info("Error detected {} "+ErrorCode+" "+ErrorMessage+" ",o.getNavBus());
						 return ReturnCode.KO;
					 }
				 }
				 // we are OK
				return ReturnCode.OK;
			 }
		 }
		 else {
			 //NA => no color attribute
			 return ReturnCode.NA; 
		 }
	}
}

/*
 * Base for PGP rules: subclasses fill the error code, message and severity in their constructors,
 * and the getters expose them. Every rule shares the ERR_PGP_INTEGRITY tag, and fix always answers
 * NA, so these rules only report.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp.rules;

import com.lanvebex.vplm.data_cleaning_rules.pgp.DCPGPObject;

import matrix.db.Context;

public abstract class DCPGPInternalRulesAdapter implements IPGPInternalRules {
	 protected String ErrorCode;
	 protected String ErrorMessage;
	 protected Severity ErrSeverity;
	 
	 public ReturnCode fix(Context context, DCPGPObject o) {
	        return ReturnCode.NA; 
	    }

	 public String getErrorCode() {
	    	return ErrorCode;
	 }

	 public String getErrorMessage() {
	    	return ErrorMessage;
	 }

	   public Severity getSeverity() {
	    	return ErrSeverity;
	    }

	   public String getErrorTag() {
		   return "ERR_PGP_INTEGRITY";
	   }
}

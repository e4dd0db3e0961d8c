/*
 * Gives each rule an error code, message and tag, the tag being what DCErrorReport writes per
 * failing object.
 */
package com.lanvebex.vplm.data_cleaning_rules;

import com.lanvebex.vplm.data_cleaning_rules.pgp.DCPGPChecker;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public interface DCInternalRule {
	public static XLogger _xlog = XLoggerFactory.getXLogger(DCPGPChecker.class);
	
	String getErrorCode();

	String getErrorMessage();
	
	String getErrorTag();
	
}

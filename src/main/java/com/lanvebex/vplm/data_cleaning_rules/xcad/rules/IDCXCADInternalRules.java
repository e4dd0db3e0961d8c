package com.lanvebex.vplm.data_cleaning_rules.xcad.rules;

import com.lanvebex.vplm.data_cleaning_rules.DCInternalRule;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.DCRuleXCAD;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Base interface to implement a Xcad Rule
 * 
 * 
 */
public interface IDCXCADInternalRules extends DCInternalRule {

	/**
	 * Check status
	 * 
	 */
	public static enum ReturnCode {
		/** Check successful */
		OK,
		/** Check unsuccessful */
		KO,
		/** Rule Not applicable for the data */
		NA
	}

	/**
	 * The severity
	 */
	public static enum Severity {
		/** Severity Error */
		Error, /** Severity Warning */
		Warning
	}


	/**
	 * Fields in an interface are implicitly public static final. Every rule implementing this
	 * interface therefore shares this one logger. It is named after DCRuleXCAD, not the
	 * implementing class, so all rule output lands under that single logger name.
	 */
	static final XLogger _xlog = XLoggerFactory.getXLogger(DCRuleXCAD.class);

	/**
	 * Returns the description of this rule.
	 * 
	 * @return description
	 */
	@Override
	public String getErrorMessage();

	/**
	 * Returns the error code
	 *
	 * @return error code
	 */
	@Override
	public String getErrorCode();

	/**
	 * Gets the severity
	 */
	public Severity getSeverity();


	/**
	 * Check associated to the rule to detect Data Corruption.
	 * 
	 * @param iContext
	 * @param iInstanceList
	 *
	 *             the object to check
	 * @return returnCode
	 */
	public ReturnCode check(Context iContext, DCXCADObject iInstanceList);

	/**
	 * Optional fix associated to the rule.
	 * 
	 * @param iContext
	 * @param iInstanceList
	 *
	 *             the object to fix
	 * @return returnCode
	 */
	public ReturnCode fix(Context iContext, DCXCADObject iInstanceList);


}

/*
 * Returns KO for a representation whose raw stream descriptors string is null or empty, OK
 * otherwise, and NA for objects that are not DCXCADRepRef.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream;

import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;

import matrix.db.Context;

public class DCXCADRuleStreamsSDNullError extends DCXCADRuleStreams {
	// Error infos
	private static String ErrorCode = "ERR_SD_STREAM_DESCRIPTORS_NULL_ERROR";
	private static String ErrorMessage = "The stream descriptors attribute is null";
	private static Severity ErrSeverity = Severity.Error;

	/*
	 * The stream descriptors attribute must be neither null nor empty.
	 */
	@Override
	public ReturnCode check(Context iContext, DCXCADObject businessObject) {
		_xlog.debug("Check the Object {}", businessObject.getNavBus());
		if (businessObject instanceof DCXCADRepRef) {

			// The null test comes first, so isEmpty is never called on null. A string of only
			// spaces is not empty and passes this rule.
			if ((((DCXCADRepRef) businessObject).getStreamDescriptors()) == null || (((DCXCADRepRef) businessObject).getStreamDescriptors()).isEmpty()) {
				_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", businessObject.getNavBus());
				return ReturnCode.KO;
			}
			return ReturnCode.OK;
		}
		return ReturnCode.NA;
	}

	/**
	 * @return the error code
	 */
	@Override
	public String getErrorCode() {
		return ErrorCode;
	}

	/**
	 * @return the severity
	 */
	@Override
	public Severity getSeverity() {
		return ErrSeverity;
	}

	/**
	 * @return the error message
	 */
	@Override
	public String getErrorMessage() {
		return ErrorMessage;
	}
}

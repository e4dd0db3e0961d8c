/*
 * Parses a representation's raw stream descriptors string into a StreamDescriptorList and keeps it
 * on that representation through setSDObject. The other stream rules read that list through
 * getSDObject, so this rule has to run on an object before they do. A parse failure reported as
 * CommonWebException becomes KO, and objects that are not DCXCADRepRef get NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.stream.implementation.StreamDescriptorList;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;

import matrix.db.Context;

public class DCXCADRuleStreamsSDConsistancyError extends DCXCADRuleStreams {
	// Error infos
	private static String ErrorCode = "ERR_SD_STREAM_DESCRIPTORS_CONSISTANCY_ERROR";
	private static String ErrorMessage = "The stream descriptors consistancy is corrupted and cannot be translate dinto a SD object";
	private static Severity ErrSeverity = Severity.Error;

	/*
	 * Parses the stream descriptors and stores the result on the representation for the following rules.
	 */
	@Override
	public ReturnCode check(Context iContext, DCXCADObject businessObject) {
		_xlog.debug("Check the Object {}", businessObject.getNavBus());
		if (businessObject instanceof DCXCADRepRef) {
			try {
				StreamDescriptorList aSDList = StreamDescriptorList.fromString(((DCXCADRepRef) businessObject).getStreamDescriptors());

				((DCXCADRepRef) businessObject).setSDObject(aSDList);
			} catch (CommonWebException aCWE) {
				// The error code and message are joined into the format text, which leaves the
				// single placeholder for the object's navigation bus.
				_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", businessObject.getNavBus());
				// setSDObject is skipped when parsing fails, so no new list is attached to the
				// representation.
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

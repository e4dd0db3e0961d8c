/*
 * Allows at most one descriptor of format 2 whose role is not EXTENDED in a representation's
 * parsed stream descriptor list. The loop keeps a single flag that the first such descriptor sets,
 * and it returns KO at the second one. EXTENDED descriptors of that format never set the flag and
 * never fail. Objects that are not DCXCADRepRef get NA.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream;

import com.lanvebex.platform.stream.SDFormat;
import com.lanvebex.platform.stream.SDRole;
import com.lanvebex.platform.stream.implementation.StreamDescriptor;
import com.lanvebex.platform.stream.implementation.StreamDescriptorList;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;

import java.util.Iterator;

import matrix.db.Context;

public class DCXCADRuleStreamsSDMultiVAError extends DCXCADRuleStreams {
	// Error infos
	private static String ErrorCode = "ERR_SD_STREAM_DESCRIPTORS_MULTI_VA_ERROR";
	private static String ErrorMessage = "The stream descriptors has more than one Visual Authoring";
	private static Severity ErrSeverity = Severity.Error;

	/*
	 * Only one non-extended visual stream is allowed.
	 */
	@Override
	public ReturnCode check(Context iContext, DCXCADObject businessObject) {
		_xlog.debug("Check the Object {}", businessObject.getNavBus());
		if (businessObject instanceof DCXCADRepRef) {
			StreamDescriptorList aSDList = ((DCXCADRepRef) businessObject).getSDObject();
			// Set once the first non-EXTENDED format 2 descriptor has been seen, and never reset
			// within one call.
			boolean OneVA = false;
			Iterator<StreamDescriptor> iter = aSDList.iterator();
			while (iter.hasNext()) {
				StreamDescriptor aSD = iter.next();
				if (aSD.getFormat().equals(SDFormat.fromInt(2))) {
					// Example: format 2 descriptors with roles Empty, EXTENDED, then Empty set the
					// flag, are skipped, then return KO on the third. Descriptors of other formats
					// are ignored.
					if ((OneVA)) {
						if (!aSD.getRole().equals(SDRole.EXTENDED)) {
							_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", businessObject.getNavBus());
							return ReturnCode.KO;
						}
					}
					if (!aSD.getRole().equals(SDRole.EXTENDED)) {
						OneVA = true;
					}
				}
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

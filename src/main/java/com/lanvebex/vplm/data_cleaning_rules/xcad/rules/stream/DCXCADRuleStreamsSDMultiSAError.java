package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream;

import com.lanvebex.platform.stream.SDFormat;
import com.lanvebex.platform.stream.SDRole;
import com.lanvebex.platform.stream.implementation.StreamDescriptor;
import com.lanvebex.platform.stream.implementation.StreamDescriptorList;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;

import java.util.Iterator;

import matrix.db.Context;

public class DCXCADRuleStreamsSDMultiSAError extends DCXCADRuleStreams {
	// Error infos
	private static String ErrorCode = "ERR_SD_STREAM_DESCRIPTORS_MULTI_SA_ERROR";
	private static String ErrorMessage = "The stream descriptors has more than one String Authoring";
	private static Severity ErrSeverity = Severity.Error;

	/*
	 * Only one non-extended authoring stream is allowed, or two when they form a linkable pair.
	 */
	@Override
	public ReturnCode check(Context iContext, DCXCADObject businessObject) {
		_xlog.debug("Check the Object {}", businessObject.getNavBus());
		if (businessObject instanceof DCXCADRepRef) {
			StreamDescriptorList aSDList = ((DCXCADRepRef) businessObject).getSDObject();
			// SACount counts the non-extended descriptors of format 1. previousSA is the last one
			// counted and stays null until the first.
			int SACount = 0;
			Iterator<StreamDescriptor> iter = aSDList.iterator();
			StreamDescriptor previousSA = null;
			while (iter.hasNext()) {
				StreamDescriptor aSD = iter.next();
				if (aSD.getFormat().equals(SDFormat.fromInt(1))) {// Check of String Authoring case
					// Example: an Empty-role CATXCAD3DDocument followed by a CATIAV5INV6-role
					// CATPart is accepted as a pair, and the count reaches 2. With two counted, any
					// further one is rejected.
					if ((SACount == 1 && !isLinkable(previousSA, aSD)) || SACount >= 2) {
						// Extended descriptors are never rejected and never counted.
						if (!aSD.getRole().equals(SDRole.EXTENDED)) {
							_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", businessObject.getNavBus());
							return ReturnCode.KO;
						}
					}
					if (!aSD.getRole().equals(SDRole.EXTENDED)) {
						++SACount;
						previousSA = aSD;
					}
				}
			}
			return ReturnCode.OK;
		}
		return ReturnCode.NA;
	}

	/**
	 * True when one descriptor is an Empty-role CATXCAD3DDocument and the other a CATIAV5INV6-role
	 * CATPart, in either order. A null first argument, as happens before any descriptor is
	 * counted, gives false. The second argument is not null-checked.
	 */
	public boolean isLinkable(StreamDescriptor sd1, StreamDescriptor sd2) {
		if (sd1 == null) {
			return false;
		}
		if (sd1.getRole().equals(SDRole.Empty) && sd1.getLateType().equals("CATXCAD3DDocument") && sd2.getRole().equals(SDRole.CATIAV5INV6)
				&& sd2.getLateType().equals("CATPart")) {
			return true;
		}
		if (sd2.getRole().equals(SDRole.Empty) && sd2.getLateType().equals("CATXCAD3DDocument") && sd1.getRole().equals(SDRole.CATIAV5INV6)
				&& sd1.getLateType().equals("CATPart")) {
			return true;
		}
		return false;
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

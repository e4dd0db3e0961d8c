/*
 * Rejects a representation whose parsed stream descriptors include the CATIAV5INV6 role while its
 * V_CADFileOrigin attribute holds a different value. It walks the list stored by the consistency
 * rule and returns KO at the first offending descriptor. It returns OK after the whole list, and
 * NA for objects that are not DCXCADRepRef.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream;

import com.lanvebex.platform.stream.SDRole;
import com.lanvebex.platform.stream.implementation.StreamDescriptor;
import com.lanvebex.platform.stream.implementation.StreamDescriptorList;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;

import java.util.Iterator;

import matrix.db.Context;

public class DCXCADRuleStreamsSDIncompatibleRoleError extends DCXCADRuleStreams {
	// Error infos
	private static String ErrorCode = "ERR_SD_STREAM_DESCRIPTORS_INCOMPATIBLE_ROLE_ERROR";
	private static String ErrorMessage = "Role specified doesn't match with the V_CADFileOrigin attribute";
	private static Severity ErrSeverity = Severity.Error;

	/*
	 * A CATIAV5INV6 role is only allowed when V_CADFileOrigin is CATIAV5.
	 */
	@Override
	public ReturnCode check(Context iContext, DCXCADObject businessObject) {
		_xlog.debug("Check the Object {}", businessObject.getNavBus());
		if (businessObject instanceof DCXCADRepRef) {
			StreamDescriptorList aSDList = ((DCXCADRepRef) businessObject).getSDObject();
			// The list is read from getSDObject, which the consistency rule fills, and an empty
			// list returns OK.
			Iterator<StreamDescriptor> iter = aSDList.iterator();
			while (iter.hasNext()) {
				StreamDescriptor aSD = iter.next();
				// A null origin skips the role test for every descriptor, so such a representation
				// passes. Example: that role with origin CATIAV5 passes, with a null origin
				// passes, and with any other origin fails.
				if (((DCXCADRepRef) businessObject).getV_CADFileOrigin() != null) {
					if (aSD.getRole().equals(SDRole.CATIAV5INV6) && !(((DCXCADRepRef) businessObject).getV_CADFileOrigin().equals("CATIAV5"))) {
						_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", businessObject.getNavBus());
						return ReturnCode.KO;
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

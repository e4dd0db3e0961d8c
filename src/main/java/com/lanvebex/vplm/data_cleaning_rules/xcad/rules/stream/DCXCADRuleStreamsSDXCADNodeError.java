/*
 * Validates the stream descriptors of a DCXCADRepRef whose type is "XCADAssemblyRepReference",
 * whatever its usage. check needs at least one descriptor matched by isXCADFile or
 * isCV5AssemblyFile and rejects the object as soon as any descriptor has format
 * SDFormat.fromInt(2). Every other object gets NA. The class also exposes a static priority of 1
 * through getPriority, alongside the usual error code, message and severity.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream;

import com.lanvebex.platform.stream.SDFormat;
import com.lanvebex.platform.stream.SDRole;
import com.lanvebex.platform.stream.implementation.StreamDescriptor;
import com.lanvebex.platform.stream.implementation.StreamDescriptorList;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.IDCXCADInternalRules;

import java.util.Iterator;

import matrix.db.Context;

public class DCXCADRuleStreamsSDXCADNodeError extends DCXCADRuleStreams {

	private static String ErrorCode = "ERR_SD_STREAM_DESCRIPTORS_XCAD_NODE_ERROR";
	private static String ErrorMessage = "The stream decriptor should follow a XCAD Node pattern but does not";
	private static IDCXCADInternalRules.Severity ErrSeverity = IDCXCADInternalRules.Severity.Error;
	private static int Priority = 1;

	@Override
	public IDCXCADInternalRules.ReturnCode check(final Context ctx, final DCXCADObject dcxcad) {

		_xlog.debug("Check the Object {}", dcxcad.getNavBus());

		boolean containFile = false;

		// No usage test is made here, unlike the 3DShape rules.
		if (dcxcad instanceof DCXCADRepRef && dcxcad.getType().equals("XCADAssemblyRepReference")) {

			StreamDescriptorList StreamDescriptor = ((DCXCADRepRef) dcxcad).getSDObject();
			@SuppressWarnings("deprecation")
			Iterator it = StreamDescriptor.iterator();
			while (it.hasNext()) {
				StreamDescriptor sdStream = (com.lanvebex.platform.stream.implementation.StreamDescriptor) it
						.next();
				// The file flag is set before the format test on the same descriptor, but a KO
				// return on a later descriptor discards it.
				if (isXCADFile(sdStream) || isCV5AssemblyFile(sdStream))
					containFile = true;
				// Any descriptor with format fromInt(2), whatever its late type or role, ends the
				// scan with KO, even if a file was already found. Example: [CATProduct with format
				// 1 and role CATIAV5INV6, cgr with format 2] returns KO at the second entry.
				if (sdStream.getFormat().equals(SDFormat.fromInt(2))) {
					// generate error message
					_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", dcxcad.getNavBus());
					return IDCXCADInternalRules.ReturnCode.KO;
				}
			}

			// Reached only when no descriptor had format fromInt(2). An empty list lands here with
			// the flag false and gives KO.
			if (containFile == false) {
				// generate error message
				_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", dcxcad.getNavBus());
				return IDCXCADInternalRules.ReturnCode.KO;
			} else
				return IDCXCADInternalRules.ReturnCode.OK;

		}

		else {
			return IDCXCADInternalRules.ReturnCode.NA;
		}
	}

	@Override
	public String getErrorCode() {
		return ErrorCode;
	}

	@Override
	public IDCXCADInternalRules.Severity getSeverity() {
		return ErrSeverity;
	}

	public int getPriority() {
		return Priority;
	}

	@Override
	public String getErrorMessage() {
		return ErrorMessage;
	}

	public boolean isXCADFile(StreamDescriptor sdXCAD) {

		return sdXCAD.getFormat().equals(SDFormat.fromInt(1)) && sdXCAD.getLateType().equals("CATXCAD3DDocument")
				&& sdXCAD.getRole().equals(SDRole.Empty);
	}

	/**
	 * Matches late type "CATProduct" with role CATIAV5INV6, whereas isXCADFile needs
	 * "CATXCAD3DDocument" with role Empty.
	 */
	public boolean isCV5AssemblyFile(StreamDescriptor sdXCAD) {
		return sdXCAD.getFormat().equals(SDFormat.fromInt(1)) && sdXCAD.getLateType().equals("CATProduct")
				&& sdXCAD.getRole().equals(SDRole.CATIAV5INV6);
	}

}

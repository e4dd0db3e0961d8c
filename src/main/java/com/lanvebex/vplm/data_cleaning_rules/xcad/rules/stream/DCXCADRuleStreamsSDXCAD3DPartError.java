/*
 * Checks that a "3DShape" DCXCADRepRef with usage "3DPart" carries both an authoring file and a
 * visualization stream. check scans every descriptor and sets one flag when isXCADFile or
 * isCV5TerminalFile matches and another when isCGRVisualizable matches. It returns OK only when
 * both flags are set, KO otherwise, and NA for objects of any other kind, type or usage. Each
 * predicate requires the format, the late type (compared case-sensitively) and the role to match
 * together.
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

public class DCXCADRuleStreamsSDXCAD3DPartError extends DCXCADRuleStreams {

	private static String ErrorCode = "ERR_SD_STREAM_DESCRIPTORS_XCAD_3DPART_ERROR";
	private static String ErrorMessage = "The stream decriptor should follow a XCAD 3D Part pattern but does not";
	private static IDCXCADInternalRules.Severity ErrSeverity = IDCXCADInternalRules.Severity.Error;

	@Override
	public IDCXCADInternalRules.ReturnCode check(final Context ctx, final DCXCADObject dcxcad) {

		_xlog.debug("Check the Object {}", dcxcad.getNavBus());

		// The flags are only ever set to true and the loop never exits early, so the order of
		// descriptors does not affect the result.
		boolean containXcadFile = false;
		boolean containVisuCgr = false;

		if (dcxcad instanceof DCXCADRepRef && dcxcad.getType().equals("3DShape") && dcxcad.getUsage().equals("3DPart")) {

			StreamDescriptorList StreamDescriptor = ((DCXCADRepRef) dcxcad).getSDObject();
			@SuppressWarnings("deprecation")
			Iterator it = StreamDescriptor.iterator();
			while (it.hasNext()) {
				StreamDescriptor sdXCAD = (com.lanvebex.platform.stream.implementation.StreamDescriptor) it
						.next();
				// The else means a descriptor counted as a file is not also tested as
				// visualization. The two tests cannot both match anyway, since they require
				// different formats.
				if (isXCADFile(sdXCAD) || isCV5TerminalFile(sdXCAD))
					containXcadFile = true;
				else if (isCGRVisualizable(sdXCAD))
					containVisuCgr = true;

			}

			// Example: [CATXCAD3DDocument with format 1 and role Empty, cgr with format 2 and role
			// Empty] gives OK. The first descriptor alone gives KO, and an empty list also gives
			// KO.
			if (containXcadFile && containVisuCgr)
				return IDCXCADInternalRules.ReturnCode.OK;
			else {
				// generate error message
				_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", dcxcad.getNavBus());
				return IDCXCADInternalRules.ReturnCode.KO;
			}
		} else {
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

	@Override
	public String getErrorMessage() {
		return ErrorMessage;
	}

	public boolean isXCADFile(StreamDescriptor sdXCAD) {

		return sdXCAD.getFormat().equals(SDFormat.fromInt(1)) && sdXCAD.getLateType().equals("CATXCAD3DDocument")
				&& sdXCAD.getRole().equals(SDRole.Empty);
	}

	/**
	 * Uses the same format as isXCADFile but needs late type "CATPart" with role CATIAV5INV6
	 * instead of Empty.
	 */
	public boolean isCV5TerminalFile(StreamDescriptor sdXCAD) {
		return sdXCAD.getFormat().equals(SDFormat.fromInt(1)) && sdXCAD.getLateType().equals("CATPart")
				&& sdXCAD.getRole().equals(SDRole.CATIAV5INV6);
	}

	/**
	 * Unlike the authoring predicates, this one needs format fromInt(2) with late type "cgr".
	 */
	public boolean isCGRVisualizable(StreamDescriptor sdXCAD) {
		return sdXCAD.getFormat().equals(SDFormat.fromInt(2)) && sdXCAD.getLateType().equals("cgr")
				&& sdXCAD.getRole().equals(SDRole.Empty);
	}

}

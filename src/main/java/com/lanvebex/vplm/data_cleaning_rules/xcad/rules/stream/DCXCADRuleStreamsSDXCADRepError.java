/*
 * Validates stream descriptors of representation references outside the assembly and 3DPart cases.
 * A "3DShape" with any usage other than "3DPart" passes when at least one descriptor matches
 * isCGRAuthoring, isCATShapeAuthoring or isModelAuthoring. A DCXCADRepRef of any type other than
 * "3DShape" and "XCADAssemblyRepReference" needs both a 2D file (isXCAD2DFile or isCV52DFile) and
 * a 2D visualization (isXCAD2DVisu). Encountering a "CATNonCATIADocument" descriptor makes that
 * case return NA instead. Together with the 3DPart and node rules, these type and usage filters
 * give each DCXCADRepRef to one rule.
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

public class DCXCADRuleStreamsSDXCADRepError extends DCXCADRuleStreams {

	private static String ErrorCode = "ERR_SD_STREAM_DESCRIPTORS_XCAD_REP_ERROR";
	private static String ErrorMessage = "The stream decriptor should follow a XCAD Rep pattern but does not";
	private static IDCXCADInternalRules.Severity ErrSeverity = IDCXCADInternalRules.Severity.Error;

	@Override
	public IDCXCADInternalRules.ReturnCode check(final Context ctx, final DCXCADObject dcxcad) {

		_xlog.debug("Check the Object {}", dcxcad.getNavBus());

		boolean containFile = false;
		boolean containVisu = false;

		// Usage "3DPart" is excluded here because DCXCADRuleStreamsSDXCAD3DPartError handles that
		// case.
		if (dcxcad instanceof DCXCADRepRef && dcxcad.getType().equals("3DShape") && !dcxcad.getUsage().equals("3DPart")) {

			StreamDescriptorList StreamDescriptor = ((DCXCADRepRef) dcxcad).getSDObject();
			@SuppressWarnings("deprecation")
			Iterator it = StreamDescriptor.iterator();
			while (it.hasNext()) {
				StreamDescriptor sdXCAD = (com.lanvebex.platform.stream.implementation.StreamDescriptor) it
						.next();
				// This branch asks for no visualization, so containVisu is never set here and only
				// the file flag decides the result.
				if (isCGRAuthoring(sdXCAD) || isCATShapeAuthoring(sdXCAD) || isModelAuthoring(sdXCAD))
					containFile = true;
			}

			if (containFile)
				return IDCXCADInternalRules.ReturnCode.OK;
			else {
				// generate error message
				_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", dcxcad.getNavBus());
				return IDCXCADInternalRules.ReturnCode.KO;
			}
		}

		else if (dcxcad instanceof DCXCADRepRef && !dcxcad.getType().equals("3DShape") && !dcxcad.getType().equals("XCADAssemblyRepReference")) {

			StreamDescriptorList StreamDescriptor = ((DCXCADRepRef) dcxcad).getSDObject();
			@SuppressWarnings("deprecation")
			Iterator it = StreamDescriptor.iterator();
			while (it.hasNext()) {
				StreamDescriptor sdXCAD = (com.lanvebex.platform.stream.implementation.StreamDescriptor) it
						.next();
				// The order of the else-if tests matters. A descriptor that matches the file or
				// visualization tests is never compared to "CATNonCATIADocument". Any descriptor
				// with that late type returns NA at once, even when both flags are already true.
				if (isXCAD2DFile(sdXCAD) || isCV52DFile(sdXCAD))
					containFile = true;
				else if (isXCAD2DVisu(sdXCAD))
					containVisu = true;
				else if (sdXCAD.getLateType().equals("CATNonCATIADocument"))
					return IDCXCADInternalRules.ReturnCode.NA;
			}

			// Example: [CATDrawing with format 1 and role CATIAV5INV6, svg with format 2 and role
			// Empty] gives OK. Dropping the svg entry gives KO, and an empty list also gives KO.
			if (containFile && containVisu)
				return IDCXCADInternalRules.ReturnCode.OK;
			else {
				// generate error message
				_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", dcxcad.getNavBus());
				return IDCXCADInternalRules.ReturnCode.KO;
			}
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

	@Override
	public String getErrorMessage() {
		return ErrorMessage;
	}

	/**
	 * Uses format fromInt(1), while the "cgr" test in the 3DPart rule uses fromInt(2).
	 */
	public boolean isCGRAuthoring(StreamDescriptor sdXCAD) {
		return sdXCAD.getFormat().equals(SDFormat.fromInt(1)) && sdXCAD.getLateType().equals("cgr")
				&& sdXCAD.getRole().equals(SDRole.Empty);
	}

	public boolean isCATShapeAuthoring(StreamDescriptor sdXCAD) {
		return sdXCAD.getFormat().equals(SDFormat.fromInt(1)) && sdXCAD.getLateType().equals("CATShape")
				&& sdXCAD.getRole().equals(SDRole.Empty);
	}

	public boolean isModelAuthoring(StreamDescriptor sdXCAD) {
		return sdXCAD.getFormat().equals(SDFormat.fromInt(1)) && sdXCAD.getLateType().equals("model")
				&& sdXCAD.getRole().equals(SDRole.Empty);
	}

	public boolean isXCAD2DFile(StreamDescriptor sdXCAD) {
		return sdXCAD.getFormat().equals(SDFormat.fromInt(1)) && sdXCAD.getLateType().equals("CATXCAD2DDocument")
				&& sdXCAD.getRole().equals(SDRole.Empty);
	}

	/**
	 * Needs role CATIAV5INV6, while isXCAD2DFile needs role Empty.
	 */
	public boolean isCV52DFile(StreamDescriptor sdXCAD) {
		return sdXCAD.getFormat().equals(SDFormat.fromInt(1)) && sdXCAD.getLateType().equals("CATDrawing")
				&& sdXCAD.getRole().equals(SDRole.CATIAV5INV6);
	}

	public boolean isXCAD2DVisu(StreamDescriptor sdXCAD) {
		// The late type is compared case-insensitively here, unlike the other predicates, so
		// "svg", "SVG" and "udl" all qualify.
		return sdXCAD.getFormat().equals(SDFormat.fromInt(2)) && (sdXCAD.getLateType().equalsIgnoreCase("SVG") || sdXCAD.getLateType().equalsIgnoreCase("UDL"))
				&& sdXCAD.getRole().equals(SDRole.Empty);
	}
}

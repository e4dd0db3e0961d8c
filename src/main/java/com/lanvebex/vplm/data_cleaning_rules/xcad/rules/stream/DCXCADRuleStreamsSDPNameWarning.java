/*
 * Warns when any parsed stream descriptor of a representation matches none of ten accepted
 * combinations of format, late type, persistency type and role. check walks the list from
 * getSDObject and calls the predicates in turn. The first descriptor that no predicate accepts
 * returns KO with Warning severity. A list where every descriptor matches, including an empty
 * list, returns OK. Objects that are not DCXCADRepRef get NA.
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

public class DCXCADRuleStreamsSDPNameWarning extends DCXCADRuleStreams {
	// Error infos
	private static String ErrorCode = "WARNING_SD_STREAM_DESCRIPTORS_PERSISTANCY_NAME_ERROR";
	private static String ErrorMessage = "Persistancy name is not the default model one";
	private static Severity ErrSeverity = Severity.Warning;

	/*
	 * Every stream descriptor must match one of the known stream kinds.
	 */
	@Override
	public ReturnCode check(Context iContext, DCXCADObject businessObject) {
		_xlog.debug("Check the Object {}", businessObject.getNavBus());
		if (businessObject instanceof DCXCADRepRef) {
			StreamDescriptorList aSDList = ((DCXCADRepRef) businessObject).getSDObject();
			Iterator<StreamDescriptor> iter = aSDList.iterator();
			while (iter.hasNext()) {
				StreamDescriptor aSD = iter.next();
				// Example: a format 1 descriptor with late and persistency type CATPart but the
				// Empty role fails every predicate, because the CATPart case needs the CATIAV5INV6
				// role, so the rule returns KO.
				if (!isCGRAuthoring(aSD) && !isCATShapeAuthoring(aSD) && !isModelAuthoring(aSD) && !isXCAD2DFile(aSD) && !isCV52DFile(aSD)
						&& !isXCAD2DVisu(aSD) && !isXCADFile(aSD) && !isCV5TerminalFile(aSD) && !isCGRVisualizable(aSD) && !isCV5AssemblyFile(aSD)) {
					_xlog.info("Warning detected {} " + ErrorCode + " " + ErrorMessage + " ", businessObject.getNavBus());
					return ReturnCode.KO;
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

	/**
	 * Each predicate requires every field it tests to match exactly, using case-sensitive equals
	 * on the string types.
	 */
	public boolean isCGRAuthoring(StreamDescriptor sd) {
		return sd.getFormat().equals(SDFormat.fromInt(1)) && sd.getLateType().equals("cgr") && sd.getPersistencyType().equals("cgr")
				&& sd.getRole().equals(SDRole.Empty);
	}

	public boolean isCATShapeAuthoring(StreamDescriptor sd) {
		return sd.getFormat().equals(SDFormat.fromInt(1)) && sd.getLateType().equals("CATShape") && sd.getPersistencyType().equals("CATShape")
				&& sd.getRole().equals(SDRole.Empty);
	}

	public boolean isModelAuthoring(StreamDescriptor sd) {
		return sd.getFormat().equals(SDFormat.fromInt(1)) && sd.getLateType().equals("model") && sd.getPersistencyType().equals("model")
				&& sd.getRole().equals(SDRole.Empty);
	}

	/**
	 * Unlike most predicates, this one and isXCADFile do not test the persistency type, so any
	 * persistency value is accepted with this late type.
	 */
	public boolean isXCAD2DFile(StreamDescriptor sd) {
		return sd.getFormat().equals(SDFormat.fromInt(1)) && sd.getLateType().equals("CATXCAD2DDocument") && sd.getRole().equals(SDRole.Empty);
	}

	public boolean isCV52DFile(StreamDescriptor sd) {
		return sd.getFormat().equals(SDFormat.fromInt(1)) && sd.getLateType().equals("CATDrawing") && sd.getPersistencyType().equals("CATDrawing")
				&& sd.getRole().equals(SDRole.CATIAV5INV6);
	}

	public boolean isXCAD2DVisu(StreamDescriptor sd) {
		// The late type is SVG but the persistency type must be lowercase svg. Both predicates of
		// format 2 use the Empty role.
		return sd.getFormat().equals(SDFormat.fromInt(2)) && sd.getLateType().equals("SVG") && sd.getPersistencyType().equals("svg")
				&& sd.getRole().equals(SDRole.Empty);
	}

	public boolean isXCADFile(StreamDescriptor sd) {
		return sd.getFormat().equals(SDFormat.fromInt(1)) && sd.getLateType().equals("CATXCAD3DDocument") && sd.getRole().equals(SDRole.Empty);
	}

	public boolean isCV5TerminalFile(StreamDescriptor sd) {
		// Together with the Empty-role CATXCAD3DDocument descriptor matched by isXCADFile, this
		// forms the combination the SA rule treats as linkable.
		return sd.getFormat().equals(SDFormat.fromInt(1)) && sd.getLateType().equals("CATPart") && sd.getPersistencyType().equals("CATPart")
				&& sd.getRole().equals(SDRole.CATIAV5INV6);
	}

	public boolean isCGRVisualizable(StreamDescriptor sd) {
		// Same late and persistency type as isCGRAuthoring; only the format, 2 here and 1 there,
		// tells the two apart.
		return sd.getFormat().equals(SDFormat.fromInt(2)) && sd.getLateType().equals("cgr") && sd.getPersistencyType().equals("cgr")
				&& sd.getRole().equals(SDRole.Empty);
	}

	public boolean isCV5AssemblyFile(StreamDescriptor sd) {
		return sd.getFormat().equals(SDFormat.fromInt(1)) && sd.getLateType().equals("CATProduct") && sd.getPersistencyType().equals("CATProduct")
				&& sd.getRole().equals(SDRole.CATIAV5INV6);
	}
}

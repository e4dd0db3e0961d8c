/*
 * Checks and repairs the persistency type of "UDL" stream descriptors on a DCXCADRepRef. check
 * walks the object's stream descriptor list and reports KO on the first descriptor whose late type
 * is "UDL", in any case, and whose persistency type is not empty; it reports OK when none matches
 * and NA for any other object. fix applies the same test. It replaces each matching descriptor
 * with a copy that has an empty persistency type, keeps the rest as they are, and writes the whole
 * list back for the object's nav bus through StreamDescriptorServices. Because both methods use
 * the same condition, fix rewrites exactly the descriptors that check flags.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.stream.implementation.StreamDescriptor;
import com.lanvebex.platform.stream.implementation.StreamDescriptorList;
import com.lanvebex.platform.stream.implementation.StreamDescriptorServices;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.IDCXCADInternalRules;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;

public class DCXCADRuleStreamsSDUDL extends DCXCADRuleStreams {

	private static String ErrorCode = "ERR_SD_STREAM_DESCRIPTORS_UDL_PERSISTENCY_TYPE";
	private static String ErrorMessage = "UDL stream's persistency type should be empty";
	private static IDCXCADInternalRules.Severity ErrSeverity = IDCXCADInternalRules.Severity.Error;

	@Override
	public IDCXCADInternalRules.ReturnCode check(final Context ctx, final DCXCADObject dcxcad) {

		_xlog.debug("Check the Object {}", dcxcad.getNavBus());

		// Only a DCXCADRepRef exposes getSDObject here, so every other object is outside this rule
		// and gets NA.
		if (dcxcad instanceof DCXCADRepRef) {

			StreamDescriptorList StreamDescriptor = ((DCXCADRepRef) dcxcad).getSDObject();
			@SuppressWarnings("deprecation")
			Iterator it = StreamDescriptor.iterator();
			while (it.hasNext()) {
				StreamDescriptor sdStream = (com.lanvebex.platform.stream.implementation.StreamDescriptor) it
						.next();
				// equalsIgnoreCase means "udl" or "Udl" also match. The loop stops at the first
				// match, so for [CATPart with "", UDL with "X"] it returns KO on the second
				// descriptor.
				if (sdStream.getLateType().equalsIgnoreCase("UDL") && !sdStream.getPersistencyType().isEmpty()) {
					// generate error message
					_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ", dcxcad.getNavBus());
					return IDCXCADInternalRules.ReturnCode.KO;
				}
			}
			// Also reached for an empty descriptor list, which therefore passes.
			return IDCXCADInternalRules.ReturnCode.OK;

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
	
	/**
	 * Clears the persistency type of the UDL streams of a DCXCADRepRef
	 * 
	 * @param ctx the current Context
	 * @param dcxcad the DCXCADObject to fix
	 * 
	 * @return OK when updated, KO when the update failed, NA when the object is not a DCXCADRepRef
	 */
	@Override
	public IDCXCADInternalRules.ReturnCode fix(final Context ctx, final DCXCADObject dcxcad) {
		_xlog.debug("Fix the Object {}", dcxcad.getNavBus());
		try {
			if (dcxcad instanceof DCXCADRepRef) {

				StreamDescriptorList streamDescriptorList = ((DCXCADRepRef) dcxcad).getSDObject();
				// Collects every descriptor in its original order, changed or not, so the update
				// receives the complete set rather than only the corrected entries.
				StreamDescriptorList modifiedStreamDescriptorList = new StreamDescriptorList();
				@SuppressWarnings("deprecation")
				Iterator it = streamDescriptorList.iterator();
				while (it.hasNext()) {
					StreamDescriptor sdStream = (com.lanvebex.platform.stream.implementation.StreamDescriptor) it.next();
					if (sdStream.getLateType().equalsIgnoreCase("UDL") && !sdStream.getPersistencyType().isEmpty()) {
						// rebuild the descriptor with an empty persistency type
						StreamDescriptor sdModifStream = new StreamDescriptor(sdStream.getFormat(), sdStream.getRole(),
								sdStream.getLateType(), sdStream.getWaterMarkStamp(), sdStream.getSynchroStamp(), "",
								sdStream.getPersistencyName());
						sdStream = sdModifStream;
					}
					modifiedStreamDescriptorList.add(sdStream);
				}
				// The map holds a single entry, keyed by this object's nav bus, with its rebuilt
				// list as the value.
				Map modifiedBusinessObjectsStreamDescriptorList = new HashMap<>();
				modifiedBusinessObjectsStreamDescriptorList.put(dcxcad.getNavBus(), modifiedStreamDescriptorList);
				// The earlier steps only build local lists, so this call is the only write; if it
				// throws CommonWebException the catch below returns KO.
				StreamDescriptorServices.updateStreamDescriptorAttributesFromNavBusObjects(ctx,
						modifiedBusinessObjectsStreamDescriptorList);
				// OK is returned even when nothing matched, in which case the unchanged list is
				// still written back.
				return IDCXCADInternalRules.ReturnCode.OK;
			} else {
				return IDCXCADInternalRules.ReturnCode.NA;
			}
		} catch (CommonWebException cwe) {
			// The trace is printed, and the caller sees only the KO result.
			cwe.printStackTrace();
			return IDCXCADInternalRules.ReturnCode.KO;
		}
	}
}

package com.lanvebex.vplm.services;

import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Conversion services between M1 ids and PLM ids.
 */
public final class MdPPRConvertIDsServices {

	/** The Constant _logger. */
	private static final XLogger _logger = XLoggerFactory.getXLogger(MdPPRConvertIDsServices.class);

	/**
	 * Convert M1 object ids to an PLM ids list.
	 *
	 * @param context the context corresponding to a session on server
	 * @param m1IDs   A list of M1 Ids.
	 * @return A list of PLM ids.
	 * @throws Exception If the conversion has failed.
	 */
	public static List<PLMID> convertM1IDsToPLMIDs(final Context context, List<String> m1IDs) throws Exception {
		List<PLMID> listPLMIDs = new ArrayList<PLMID>();

		// Null or empty input never reaches PLMCoreServices: it returns a new empty list, never
		// null, and only logs at debug level.
		if ((null == m1IDs) || m1IDs.isEmpty()) {
			_logger.debug("WARNING you ask to create business objects from proxies but did not give proxies in input");
		} else {
			try {
				// Convert Ids from M1ID to PLMID.
				listPLMIDs = PLMCoreServices.M1ID2PLMID(context, m1IDs);
			} catch (Exception ex) {
				// Any conversion failure is rethrown as a checked Exception that keeps the
				// original cause.
				throw new Exception("conversion from M1IDs to PLMIDs failed", ex);
			}
		}
		return listPLMIDs;
	} // - convertM1IDsToPLMIDs -----------------------------------------------------------------------------

	/**
	 * Convert M1 object ids to an String list.
	 *
	 * @param context the context corresponding to a session on server
	 * @param m1IDs   A list of M1 Ids.
	 * @return A list of String.
	 * @throws Exception If the conversion has failed.
	 */
	public static List<String> convertM1IDsToStringPLMIDs(final Context context, List<String> m1IDs) throws Exception {
		List<String> listPLMIDs = new ArrayList<String>();

		try {
			// Null or empty input yields an empty list. A failure inside the call is wrapped a
			// second time, so the cause chain holds two exceptions with the same message.
			for (PLMID PLMIDs : convertM1IDsToPLMIDs(context, m1IDs)) {
				listPLMIDs.add(PLMIDs.toString());
			}
		} catch (Exception ex) {
			throw new Exception("conversion from M1IDs to PLMIDs failed", ex);
		}

		return listPLMIDs;
	} // - convertM1IDsToStringPLMIDs -----------------------------------------------------------------------------

	/**
	 * Convert PLM object ids to an M1 ids list.
	 *
	 * @param context  the context corresponding to a session on server
	 * @param plmIDs   A list of PLM Ids.
	 * @return A list of M1 ids.
	 * @throws Exception If the conversion has failed.
	 */
	public static List<String> convertPLMIDsToM1IDs(final Context context, List<PLMID> plmIDs) throws Exception {
		List<String> listM1IDs = new ArrayList<String>();

		if ((null == plmIDs) || plmIDs.isEmpty()) {
			_logger.debug("WARNING you ask to create business objects from proxies but did not give proxies in input");
		} else {
			try {
				// Convert Ids from PLMID to M1ID.
				for (PLMID m1ID : plmIDs) {
					// Needs no server call and ignores the context: each PLMID gives its pid.
					// Order and duplicates follow the input, and a null element aborts the whole
					// list.
					listM1IDs.add(m1ID.getPid());
				}
			} catch (Exception ex) {
				throw new Exception("conversion from M1IDs to PLMIDs failed", ex);
			}
		}
		return listM1IDs;
	} // - convertPLMIDsToM1IDs -----------------------------------------------------------------------------

	/**
	 * Convert plm object ids to an m1 ids list.
	 *
	 * @param context the context corresponding to a session on server
	 * @param plmIDs   A list of PLM Ids.
	 * @return A list of String.
	 * @throws Exception If the conversion has failed.
	 */
	public static List<String> convertStringPLMIDsToM1IDs(final Context context, List<String> plmIDs) throws Exception {
		List<String> list = new ArrayList<String>();

		if ((null == plmIDs) || plmIDs.isEmpty()) {
			_logger.debug("WARNING you ask to create business objects from proxies but did not give proxies in input");
		} else {

			try {

				List<PLMID> plmIds = new ArrayList<PLMID>();
				// One string that cannot be parsed aborts the whole conversion, and no partial
				// result is returned.
				for (String id : plmIDs) {		
					plmIds.add(PLMID.buildFromString(id));
				}		

				list = convertPLMIDsToM1IDs(context, plmIds);
			} catch (Exception ex) {
				throw new Exception("conversion from M1IDs to PLMIDs failed", ex);
			}
		}
		return list;
	} // - convertStringPLMIDsToM1IDs -----------------------------------------------------------------------------

}

/*
 * Declares read-only queries on a change applicability object, looked up by id with a Matrix
 * context: its criteria models, its applicability expression, whether change validation is on, and
 * its publication status. The nested enum converts that status to and from a string code.
 */
package com.lanvebex.vplm.config.nav.interfaces.modeler;

import java.util.HashMap;
import java.util.List;

import matrix.db.Context;

public interface IChangeApplicabilityNavModeler extends IConfigurationAbstractNavModeler {

	// Read-only Accessors
	public List<String> getCriteriaModels(Context context, String id) throws Exception;

	public String getApplicabilityExpression(Context context, String id) throws Exception;

	public boolean isChangeValidationEnabled(Context context, String id) throws Exception;

	public CfgChangeRefPublicationStatus getPublicationStatus(Context context, String id) throws Exception;

	/**
	 * Each constant carries a unique string code. The static map is filled from values() when the
	 * enum loads, which lets fromInteger turn a stored code back into its constant.
	 */
	public enum CfgChangeRefPublicationStatus {
		CFG_PUBSTATUS_UNPUBLISHED("1"), CFG_PUBSTATUS_OFFICIALIZED("2"), CFG_PUBSTATUS_REJECTED("3");

		private final String pubStatus;
		private static final HashMap<String, CfgChangeRefPublicationStatus> mapValues = new HashMap<>();
		static {
			for (CfgChangeRefPublicationStatus status : values()) {
				mapValues.put(status.pubStatus, status);
			}
		}

		CfgChangeRefPublicationStatus(String pubStatus) {
			this.pubStatus = pubStatus;
		}

		public String getInteger() {
			return this.pubStatus;
		}

		/**
		 * The lookup is an exact string match. "2" yields CFG_PUBSTATUS_OFFICIALIZED, while null
		 * or any unlisted code such as "4" throws IllegalArgumentException.
		 */
		public static CfgChangeRefPublicationStatus fromInteger(String n) {
			CfgChangeRefPublicationStatus retVal = mapValues.get(n);
			if (retVal != null) {
				return retVal;
			} else {
				throw new IllegalArgumentException("ERROR-CFG: Unexpected Publication Status value " + n);
			}
		}
	}
}

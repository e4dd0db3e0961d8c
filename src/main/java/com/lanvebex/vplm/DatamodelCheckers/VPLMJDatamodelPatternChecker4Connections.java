/*
 * Holds the check status of a connection's owner, which starts as NotChecked; isOwnerOK returns
 * true only after that status has been set to OK.
 */
package com.lanvebex.vplm.DatamodelCheckers;

import matrix.db.Context;

public abstract class VPLMJDatamodelPatternChecker4Connections extends VPLMJDatamodelPatternCheckerAdapter {

	protected SRStatus ownerSRStatus;
	// Constructors
	public VPLMJDatamodelPatternChecker4Connections(Object obj, Context ctx) {
		super(obj, ctx);
		ownerSRStatus = SRStatus.NotChecked;
	}

	protected boolean isOwnerOK() {
		boolean result = false;
		if (ownerSRStatus == SRStatus.OK) result = true;
		return result;
	}


}

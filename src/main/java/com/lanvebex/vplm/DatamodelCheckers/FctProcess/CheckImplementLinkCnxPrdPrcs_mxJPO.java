package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelPatternChecker4SourceTargetConnections;

import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class CheckImplementLinkCnxPrdPrcs_mxJPO extends VPLMJDatamodelPatternChecker4SourceTargetConnections {

	/**
	 * Constructor
	 */
	public CheckImplementLinkCnxPrdPrcs_mxJPO (BusinessObject iConnection, Context iContext) {

		// The connection and context go straight to the base checker; this class only adds the two
		// role names and the pattern list.
		super (iConnection, iContext);
	}

	/**
	 * Return SR Role for Source object of Impl. Link
	 */
	protected String getSourceSRRole() {
		return "PLM_ImplementLink_Source";
	}

	/**
	 * Return SR Role for Target object of Impl. Link
	 */
	protected String getTargetSRRole() {
		return "PLM_ImplementLink_Target";
	}

	/**
	 * Return list of all patterns Identifiers that VPLMJDatamodelPatternCheker is looking for.
	 * 	
	 */
	protected List<String> internGetListOfPatternsChecked() {

	    return patternsChecked;
	}

}

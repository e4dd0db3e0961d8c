package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerAdapter;
import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerForRELs;

import java.util.List;

import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * Checks each queried DELFmiFunctionInstance relationship for implement-link patterns tied to its
 * upper Scope Link status.
 */
public class CheckerOnImplLnkFromDELFmiFunctionInstancesScopeStatus_mxJPO extends
	VPLMJDatamodelCheckerForRELs {

    
    // Label of the patterns this JPO can remove
    protected static String PTRNCHKD_I_OUTOFSCOPELINK = "PTRNCHKD_I_OUTOFSCOPELINK";
    protected static String PTRNCHKD_I_NO_UPPER_SCOPELINK = "PTRNCHKD_I_NO_UPPER_SCOPELINK";
    /**
     * Called to instantiate the pattern that matches the context in which the checker is launched
     */
    @Override
    protected String internInspectQueryResult(RelationshipWithSelect busWithSelect, Context iContext, VPLMJDatamodelCheckerAdapter.VerboseMode iVerbosityMode) {

	// Stays OK when nothing is found.
	String resultOfCheck = PTRNCHKD_OBJECTOK;
	
	VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInstWithScopeStatus searchObjWithServices 
	= new VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInstWithScopeStatus(busWithSelect,iContext,this.isStopAtOneLevel());

	try {

	    // The search must run before its result is read below.
	    searchObjWithServices.LookForPatterns();

	    resultOfCheck = searchObjWithServices.getPatternFound();

	    // Mode 2: only report the query result, no cleaning commands
	    if ((searchObjWithServices.isPatternFound()==true) && (VPLMJDatamodelCheckerAdapter.ODTMode!=2)) {
		// Every listed mode queues the removal command, and only the verbose modes add text. Any
		// other mode queues nothing.
		switch (iVerbosityMode) {
		case None:
		    this.addRemovalCommand(searchObjWithServices.getRemovalPatternCommand());
		    break;
		case LowVerboseString:
		    // The number shown is the pattern's position in getPatternsChecked, e.g. 0 for the
		    // first listed pattern.
		    this.addVerboseInfo(getNLSStringForPatternID(resultOfCheck) +" (Pattern "+getPatternsChecked().indexOf(resultOfCheck)+")");
		    this.addRemovalCommand(searchObjWithServices.getRemovalPatternCommand());
		    break;
		case HighVerboseString:
		    this.addVerboseInfo(getNLSStringForPatternID(resultOfCheck) +" (Pattern "+getPatternsChecked().indexOf(resultOfCheck)+")");
		    this.addVerboseInfo(searchObjWithServices.getVerboseInfo());
		    this.addRemovalCommand(searchObjWithServices.getRemovalPatternCommand());
		    break;
		default:
		    break;
		}
	    }

	} catch (Exception e) {
	    // Errors are printed and passed on, so a failed search never reports OK.
	    e.printStackTrace();
	    throw new RuntimeException(e);
	}
	
	return resultOfCheck;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerAdapter#getNLSStringForPatternID(String)
     */
    @Override
    protected String getNLSStringForPatternID(String iPatternID) {

	// Cases 0 and 1 follow the order of getPatternsChecked. An unknown ID gives -1 and an empty
	// label.
	int patternID = getPatternsChecked().indexOf(iPatternID);
	String nlsString = "";

	// Details and nls on each pattern supported
	switch (patternID) {

	case 0:
	    nlsString = "Process Instance with impl. link out of Scope Link";
	    break;

	case 1:
	    nlsString = "Process Instance with impl. link with no upper Scope Link";
	    break;
	    
	default:
	    break;
	}
	return nlsString;
    }

    /** Must list all the pattern names this JPO can check **/
    // So that the user knows which pattern was found
    @Override
    protected StringList internInitializePatternsChecked() {

	// Reuse the pattern list to initialize one
	List lPatternsChecked = (new VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInstWithScopeStatus(null,null,false))
	.getPatternsChecked();

	StringList patternList = new StringList();

	// Order is kept so the indexes match the labels in getNLSStringForPatternID.
	for (int patternindex = 0; patternindex < lPatternsChecked.size(); patternindex++)
	    patternList.addElement((String) lPatternsChecked.get(patternindex));

	return patternList;
    }

    // Virtual function to get the version of the JPO
    protected String internGetVersion() {
	return "V1.0 perfomed with VPLMJCheckers R2013x_build_01.06.2016";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerAdapter#internGetCheckerName
     * ()
     */
    @Override
    protected String internGetCheckerName() {
	return "Checker on implement link patterns (inst-occ) from DELFmiFunctionInstance Instances with Upper Scope Link Status (no Link, out of scope)";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerAdapter#internGetTypeNameOfQueriedObj
     * ()
     */
    @Override
    protected String internGetTypeNameOfQueriedObj() {
	return "DELFmiFunctionInstance";
    }
 
}

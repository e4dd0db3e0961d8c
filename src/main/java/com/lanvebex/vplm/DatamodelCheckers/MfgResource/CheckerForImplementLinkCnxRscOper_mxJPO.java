package com.lanvebex.vplm.DatamodelCheckers.MfgResource;

import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerAdapter;
import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerForBOs;

import java.util.List;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Checks Resource-Operation Implement Link connections. Each queried object is passed to
 * VPLMJDatamodelPatternCheckerForRscOperImplLink, and the pattern it reports is recorded here.
 */
public class CheckerForImplementLinkCnxRscOper_mxJPO extends VPLMJDatamodelCheckerForBOs {
	

	/**
	 * Returns the pattern ID found for this connection, or PTRNCHKD_OBJECTOK when there is none.
	 * Every mode keeps the removal command. Only the two verbose modes add the pattern text, and
	 * only HighVerboseString adds the checker's path details.
	 */
	@Override
	protected String internInspectQueryResult(BusinessObjectWithSelect queryResult, Context ctx, VerboseMode mode)  {
		// This stays the result if LookForPatterns finds nothing.
		String result = VPLMJDatamodelCheckerAdapter.PTRNCHKD_OBJECTOK;
		
        // we want to check about all known and unknown patterns
		VPLMJDatamodelPatternCheckerForRscOperImplLink patternChecker = new VPLMJDatamodelPatternCheckerForRscOperImplLink(queryResult, ctx);
        try {
			patternChecker.LookForPatterns();
			// Read before the isPatternFound test, but only used once a pattern is confirmed.
			String patternFound = patternChecker.getPatternFound();
			if (patternChecker.isPatternFound()){
				// value to be returned as a standard pattern has been caught
				result = patternFound;
				switch (mode) {
				case None: // we just count the object that has this pattern and keep its removal command
					this.addRemovalCommand(patternChecker.getRemovalPatternCommand());
					break;
				case LowVerboseString: // we provide as much information as possible regarding the state
					this.addVerboseInfo(getNLSStringForPatternID(patternFound));
					this.addRemovalCommand(patternChecker.getRemovalPatternCommand());
					break;
				case HighVerboseString: // we also get more information about some connections that exist
					this.addVerboseInfo(getNLSStringForPatternID(patternFound));
					this.addVerboseInfo(patternChecker.getVerboseInfo());
					this.addRemovalCommand(patternChecker.getRemovalPatternCommand());
					break;
				default:
					break;
				} // end switch mode
				
			} // end if pattern found                   	
		} // end try
        catch (Exception e) {
			// Exceptions are printed and passed on, so a failed check never reports OK.
			e.printStackTrace();
			throw new RuntimeException(e);
		} // end catch
        
 		return result;		
	} // end method internInspectQueryResult
	
	
	/*
	 * Method to initialize internal list of pattern ID
	 * 
	 */
	@Override
	protected StringList internInitializePatternsChecked()  {
		// we internally call the correct pattern checker
		VPLMJDatamodelPatternCheckerForRscOperImplLink patternChecker = new VPLMJDatamodelPatternCheckerForRscOperImplLink(null, null);
        // The checker is built with null data and context only to read its pattern list. The copy
        // below keeps the order of internGetListOfPatternsChecked.
        List listPatChecked = patternChecker.getPatternsChecked();
        StringList patternList = new StringList();
        for (int i=0; i< listPatChecked.size() ; i++)
        	patternList.addElement((String) listPatChecked.get(i));
        // the list of checked patterns has been copied in StringList
		return patternList;		
	} // end method internInitializePatternsChecked	
	
	
	/**
	 * Method to get checker version
	 * 
	 */
	@Override
	protected String internGetVersion() {
		return "V1.1 perfomed with VPLMJCheckers R2013x_build_19.01.2015";
	}
	
	/**
	 * Method to get checker name
	 * 
	 */
	@Override
	protected String internGetCheckerName() {
		return "Checker on Resource-Operation Implement Link Connection";
	}
	
	/**
	 * Method to get type name of business object used to query the data base
	 * 
	 */
	@Override
	protected String internGetTypeNameOfQueriedObj() {
		return "PLMDELProdSysImplCnx";
	}
	
	/**
	 * The message is chosen by the position of patternID in getPatternsChecked(). Cases 0 to 12
	 * must stay in the same order as internGetListOfPatternsChecked, or IDs get paired with the
	 * wrong text. An unknown ID gives index -1 and an empty string.
	 */
	@Override
	protected String getNLSStringForPatternID(String patternID) {
		int index = this.getPatternsChecked().indexOf(patternID);
		String toReturn = "";
		switch (index) {
		case 0: toReturn =	"Case 3: Resource-Operation Implement Link Connection with target REMOVED and source OK"; break;
		case 1: toReturn =	"Case 4a: Resource-Operation Implement Link Connection with target OK and source BROKEN"; break;
		case 2: toReturn =	"Case 4b: Resource-Operation Implement Link Connection with target OK and where BROKEN"; break;
		case 3: toReturn =	"Case 4c: Resource-Operation Implement Link Connection with target OK and with BROKEN"; break;
		case 4: toReturn =	"Case 5a: Resource-Operation Implement Link Connection with target BROKEN and source BROKEN"; break;
		case 5: toReturn =	"Case 5b: Resource-Operation Implement Link Connection with target BROKEN and where BROKEN"; break;
		case 6: toReturn =	"Case 5c: Resource-Operation Implement Link Connection with target BROKEN and with BROKEN"; break;
		case 7: toReturn =	"Case 6a: Resource-Operation Implement Link Connection with target REMOVED and source BROKEN"; break;
		case 8: toReturn =	"Case 6b: Resource-Operation Implement Link Connection with target REMOVED and where BROKEN"; break;
		case 9: toReturn =	"Case 6c: Resource-Operation Implement Link Connection with target REMOVED and with BROKEN"; break;
		case 10: toReturn =	"Case 7: Resource-Operation Implement Link Connection with target OK and source REMOVED"; break;
		case 11: toReturn =	"Case 8: Resource-Operation Implement Link Connection with target BROKEN and source REMOVED"; break;
		case 12: toReturn =	"Case 9: Resource-Operation Implement Link Connection with target REMOVED and source REMOVED"; break;
		default: toReturn = "";
		}
	return toReturn;
	}
	
	
} // end class

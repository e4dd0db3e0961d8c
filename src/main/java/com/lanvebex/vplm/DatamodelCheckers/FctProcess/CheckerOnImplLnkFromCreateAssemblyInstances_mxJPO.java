package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerAdapter;
import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerForRELs;

import java.util.List;

import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * Id of an impl link chks from asm Inst.
 */
public class CheckerOnImplLnkFromCreateAssemblyInstances_mxJPO extends VPLMJDatamodelCheckerForRELs {


	/**
	 * Runs the pattern checker on the queried instance and reports the pattern found,
	 * adding verbose info and removal commands according to the verbose mode.
	 */
	protected String internInspectQueryResult(RelationshipWithSelect iVPLMRELWS, Context iContext, VPLMJDatamodelCheckerAdapter.VerboseMode iVerboseMode) {
		// This is returned as is. It stays null if LookForPatterns throws, and it is whatever
		// getPatternFound gave even when isPatternFound is false.
		String 	defPattFound 	= null;
		// Instantiate the pattern checker for the instance
		VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst PAlogo = 
			new VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst (iVPLMRELWS, iContext, true, isWithMultiILDetails (), isWithMultiILAllDetails ()) ;

		int cpt = 0 ;
		// Exceptions are printed and swallowed, so callers see only the returned id, possibly
		// null.
		try {

			//
			// LookForPatterns method is the key one here
			//
			PAlogo.LookForPatterns () ;

			//
			// Managing the results
			//
			defPattFound = PAlogo.getPatternFound () ;
			if (PAlogo.isPatternFound ()) {

				switch (iVerboseMode)
				{
				case None :
					addRemovalCommand (PAlogo.getRemovalPatternCommand ());
					break;

				case LowVerboseString:
					// The suffix is the id's index in getPatternsChecked(). For example, the third
					// id gives " (Pattern 2)", and an absent id gives " (Pattern -1)".
					addVerboseInfo (getNLSStringForPatternID (defPattFound) + " (Pattern "+getPatternsChecked().indexOf(defPattFound)+")");
					addRemovalCommand (PAlogo.getRemovalPatternCommand ());
					break;

				case HighVerboseString:
					//
					// Add full paragraph 
					//
					addVerboseInfo (getNLSStringForPatternID (defPattFound) + " (Pattern "+getPatternsChecked().indexOf(defPattFound)+")");

					//
					// Hookup pattern to be matched to the result
					//
					addVerboseInfo (PAlogo.getVerboseInfo ());
					addRemovalCommand (PAlogo.getRemovalPatternCommand ());

					break;

				default:
					break;
				}			
			}

		} 
		catch (Exception e) {
			e.printStackTrace();
		}        

		return defPattFound ;
	}




	/**
	 * Populate List of Pattern Identifiers that will be looked for by agents (based on Strings).
	 * 	
	 * Uses VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst.getPatternsChecked()
	 * 
	 */
	protected StringList internInitializePatternsChecked() {

		//
		// Instance of the Algorithm embedding here, just because it contains the patterns (not linked to any Mx objects).
		//
		VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst PAlgoDP1 = 
			new VPLMJDatamodelPatternCheckerForFctProcessImplLinkRefRefLinkChkFromInst (null, null, true, isWithMultiILDetails (), isWithMultiILAllDetails ()) ;

		// Each element is cast to String, so any other element type throws ClassCastException.
		List listPattern = PAlgoDP1.getPatternsChecked ();
		StringList strList = new StringList () ;
		for (int i=0 ; i<listPattern.size() ; i++) {
			strList.addElement ((String)listPattern.get(i));
		}

		return strList ;

	}

	/**
	 * Adds Version of the Agent.
	 *
	 * @return DefaultString
	 */
	protected  String internGetVersion() {
		return "V1.0" ;
	}


	/**
	 * Adds Name of the Agent.
	 *
	 * @return DefaultString
	 */

	protected String internGetCheckerName() {
		return "Checker on implement link patterns from CreateAssembly Instances" ;
	}


	/**
	 * Adds Name of the Type of immediate object queried (typically "DELFmiFunctionInstance" or "CATPart" or "CAAExpRepRep" or "CAAShapeRep" or "CAAGMRepRep"...).
	 *
	 * @return DefaultString
	 */

	protected String internGetTypeNameOfQueriedObj(){
		return "VPLMrel/DELFmiFunctionInstance";
	}






	/**
	 * returns the NLS Verbose Info associated with a pattern Id.
	 * 
	 * @param iPattern
	 * @return String
	 */
	protected String getNLSStringForPatternID(String iPattern) {

		String returnMessage = "" ;
		int cpt = 0 ;
		List Pattern = getPatternsChecked () ;
		cpt = Pattern.indexOf (iPattern) ;

		// Cases 0 to 6 follow the order of getPatternsChecked(). Any other position, including -1
		// for an unknown id, leaves the message empty.
		switch (cpt) {

		case 0:
			returnMessage = "CreateAssembly Instance with NO impl. link AND CreateAssembly Reference with impl. link OK" ;
			break;

		case 1:
			returnMessage = "CreateAssembly Instance with NO impl. link AND CreateAssembly Reference with impl. link BROKEN" ;
			break;
			
		case 2:
			returnMessage = "CreateAssembly Instance with impl. link BROKEN AND CreateAssembly Reference with impl. link OK" ;
			break;
			
		case 3:
			returnMessage = "CreateAssembly Instance with impl. link BROKEN AND CreateAssembly Reference with impl. link BROKEN" ;
			break;

		case 4:
			returnMessage = "CreateAssembly Instance with impl. link BROKEN AND CreateAssembly Reference with NO impl. link" ;
			break;
			
		case 5:
			returnMessage = "CreateAssembly Instance with impl. link OK AND CreateAssembly Reference with NO impl. link" ;
			break;
			
		case 6:
			returnMessage = "CreateAssembly Instance with impl. link OK AND CreateAssembly Reference with impl. link BROKEN" ;
			break;
	}
	
	
	
		return 	returnMessage ;
	}
}

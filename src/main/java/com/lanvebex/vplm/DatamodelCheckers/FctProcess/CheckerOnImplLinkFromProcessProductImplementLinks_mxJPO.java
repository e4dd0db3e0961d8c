package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerAdapter;
import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerForBOs;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.util.List;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

public class CheckerOnImplLinkFromProcessProductImplementLinks_mxJPO extends VPLMJDatamodelCheckerForBOs {

	// Constructor
	public CheckerOnImplLinkFromProcessProductImplementLinks_mxJPO() {
		super ();
	}	

	/**
	 * Tell the harness this checker is a Repair Checker
	 * We can so overrides the method "internInspectQueryResultAndRepair" 
	 */
	@Override
	protected boolean isRepairChecker ()
	{
		return true;
	}	 

	/**
	 * internInspectQueryResult:
	 * Engine which processed the Patterns and returns the Result code:
	 * 
	 * No Pattern Found     : PTRNCHKD_OBJECTOK
	 * Pattern X Found      : Pattern X Found -> whole list found in internInitializePatternsChecked
	 */

	protected String internInspectQueryResult(BusinessObjectWithSelect iBOWS, Context iContext, VPLMJDatamodelCheckerAdapter.VerboseMode iVerboseMode) {
		/*
		 * Default to OK.
		 */
		String patternFound = PTRNCHKD_OBJECTOK;

		String defPattFound = null;
		// Instantiate the pattern checker for implement link connections
		VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx PAlogo = 
			new VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx(iBOWS, iContext);

		// Launch it
		int cpt = 0;

		// Any exception from the search or from building the output is passed on to the caller,
		// wrapped in a RuntimeException.
		try {

			//
			// LookForPatterns method is the key one here
			//
			PAlogo.LookForPatterns ();

			//
			// Managing the results
			//
			defPattFound = PAlogo.getPatternFound ();
			if (PAlogo.isPatternFound()) {
				patternFound = defPattFound;

				// Every mode records the removal command. Only the verbose modes add text, and
				// only HighVerboseString adds the matcher's own detail.
				switch (iVerboseMode) {
				case None :
					// if no info required, only record the removal command
					addRemovalCommand (PAlogo.getRemovalPatternCommand());
					break;

				case LowVerboseString:
					addVerboseInfo (getNLSStringForPatternID (defPattFound));
					addRemovalCommand (PAlogo.getRemovalPatternCommand());
					break;

				case HighVerboseString:
					//
					// Add full paragraph 
					//
					addVerboseInfo (getNLSStringForPatternID (defPattFound));

					//
					// Hookup pattern to be matched to the result
					//
					addVerboseInfo (PAlogo.getVerboseInfo());
					addRemovalCommand (PAlogo.getRemovalPatternCommand());
					break;

				default:
					break;
				}
			}

		}  catch (Exception e) {
			throw new RuntimeException(e);
		}        

		return patternFound;
	}

	/**
	 * Call the pattern matcher in repair mode
	 */
	protected String internInspectQueryResultAndRepair (BusinessObjectWithSelect iBOWS, Context iContext, VPLMJDatamodelCheckerAdapter.VerboseMode iVerboseMode) {

		/*
		 * Default to OK.
		 */
		String patternFound = PTRNCHKD_OBJECTOK;

		String defPattFound = null;
		// Instantiate the pattern checker for implement link connections
		VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx PAlogo = 
			new VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx(iBOWS, iContext);


		int cpt = 0;

		// Launch it
		try {
			// Unlike the inspect path, this path records no removal command.
			PAlogo.LookForPatternsAndRepair ();
			defPattFound = PAlogo.getPatternFound ();
			if (PAlogo.isPatternFound ()) {
				patternFound = defPattFound;
				switch (iVerboseMode) {
				// None falls through to LowVerboseString, so in repair mode text is always added.
				// None, Low and High all add the same three entries.
				case None :
				case LowVerboseString:
					addVerboseInfo ("Repairing Pattern :");
					addVerboseInfo (getNLSStringForPatternID (defPattFound));
					addVerboseInfo (PAlogo.getVerboseInfo ());
					break;

				case HighVerboseString:
					//
					// Add full paragraph 
					//
					addVerboseInfo ("Repairing Pattern :");
					addVerboseInfo (getNLSStringForPatternID (defPattFound));

					//
					// Hookup pattern to be matched to the result
					//
					addVerboseInfo (PAlogo.getVerboseInfo ());
					break;

				default:
					break;
				}
			}
		}  catch (Exception e) {
			throw new RuntimeException(e);
		}        

		return patternFound;

	}


	/**
	 * Populate List of Pattern Identifiers that will be looked for by agents (based on Strings).
	 * 	
	 * Uses VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx.getPatternsChecked()
	 * 
	 */
	protected StringList internInitializePatternsChecked() {

		//
		// Instance of the Algorithm embedding here, just because it contains the patterns (not linked to any Mx objects).
		//
		VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx PAlgoDP1 = 
			new VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx (null, null);

		// Each element is cast to String, so any other element type throws ClassCastException,
		// which is not caught here.
		List listPattern = PAlgoDP1.getPatternsChecked();
		StringList strList = new StringList();
		for (int i=0 ; i<listPattern.size() ; i++) {
			strList.addElement ((String)listPattern.get(i));
		}

		return strList;

	}

	/**
	 * Adds Version of the Agent.
	 *
	 * @return DefaultString
	 */
	protected  String internGetVersion() {
		return "V1.2 perfomed with VPLMJCheckers R2013x_build_19.01.2015" ;
	}


	/**
	 * Adds Name of the Agent.
	 *
	 * @return DefaultString
	 */

	protected String internGetCheckerName() {
		return "Checker on Impl Link Cnx with SourceKO" ;
	}

	/**
	 * Adds Name of the Type of immediate object queried (typically "DELFmiFunctionInstance" or "CATPart" or "CAAExpRepRep" or "CAAShapeRep" or "CAAGMRepRep"...).
	 *
	 * @return DefaultString
	 */
	protected String internGetTypeNameOfQueriedObj(){
		// With name mapping on, the type name carries the VPLMtyp/ prefix; otherwise the bare name
		// is used.
		return (MappingManager.nameMapping ()?"VPLMtyp/DELFmiProcessImplementCnx":"DELFmiProcessImplementCnx") ;
	}

	/**
	 * returns the NLS Verbose Info associated with a pattern Id.
	 */
	protected String getNLSStringForPatternID(String patternFound) {

		String returnMessage = "" ;

		int cpt = 0 ;
		List Pattern = getPatternsChecked();
		// The case number is the id's position in getPatternsChecked(), so these messages must
		// follow that list's order. An unknown id gives -1 and an empty message.
		cpt = Pattern.indexOf(patternFound);

		switch (cpt)
		{

		case 0:		
			returnMessage="Case 0: Impl. Link with source KO, with 0 Instances with same Father and no Impl Link ";

			break;

		case 1:		
			returnMessage="Case 1: Impl. Link with source KO, with 1 Instances with same Father and no Impl Link ";

			break;

		case 2:		
			returnMessage="Case 2: Impl. Link with source KO, with more than one Instances with same Father and no Impl Link";

			break;
		}
		return 	returnMessage;
	}
}

/*
 * Checks each VPLMrel/DELFmiFunctionInstance relationship for implement-link faults on Fasten,
 * RemoveMaterial and Provide instances. It hands the relationship to a pattern checker set up for
 * these three disciplines and runs it. It then turns the pattern and discipline that were found
 * into one of five outcome IDs. Depending on the verbose mode, it records a readable label, the
 * checker's trace and a removal command. The order of IDs in internInitializePatternsChecked sets
 * both the pattern index shown to users and the label chosen in getNLSStringForPatternID.
 */
package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerAdapter;
import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerForRELs;

import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

public class CheckerOnImplLnkFromProvideFastenRemoveMaterialInstances_mxJPO extends VPLMJDatamodelCheckerForRELs {
	/**
	 * Base pattern IDs; a discipline suffix is appended to them to build the five outcome IDs that
	 * this checker reports.
	 */
	protected static String PTRNCHKD_I_NOTIMPL ="PTRNCHKD_I_NOTIMPL";
	protected static String PTRNCHKD_I_TGTBROKEN ="PTRNCHKD_I_TGTBROKEN";

	protected String internInspectQueryResult(RelationshipWithSelect relWST, Context context, VPLMJDatamodelCheckerAdapter.VerboseMode vmode){
		String outcome = PTRNCHKD_OBJECTOK ;

		/** 1-Look for patterns that are currently supported by this checker **/
		VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst lookForPatterns = new VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInst(relWST,
				context,
				true,
				isWithMultiILDetails(),
				isWithMultiILAllDetails());

		lookForPatterns.addDisciplineChecked("Fasten", true, true, true);
		lookForPatterns.addDisciplineChecked("RemoveMaterial", true, true, true);
		// Provide is registered with flag values that differ from Fasten and RemoveMaterial, and
		// the mapping below reports only a broken target for Provide.
		lookForPatterns.addDisciplineChecked("Provide", false, true, false);

		try{
			lookForPatterns.LookForPatterns();
			String patternFound = lookForPatterns.getPatternFound();

			if (lookForPatterns.isPatternFound()){
				// Each pattern and discipline pair picks one of the five IDs. For example, NOTIMPL
				// on a Fasten object gives PTRNCHKD_I_NOTIMPLFORFASTEN, while a pair with no
				// matching line leaves outcome at PTRNCHKD_OBJECTOK.
				if (patternFound.equals(PTRNCHKD_I_NOTIMPL) && lookForPatterns.getDisciplineOfObjectFound().equals("Fasten")) outcome = PTRNCHKD_I_NOTIMPL + "FORFASTEN";
				if (patternFound.equals(PTRNCHKD_I_NOTIMPL) && lookForPatterns.getDisciplineOfObjectFound().equals("RemoveMaterial")) outcome = PTRNCHKD_I_NOTIMPL + "FORREMOVEMATERIAL";
				if (patternFound.equals(PTRNCHKD_I_TGTBROKEN) && lookForPatterns.getDisciplineOfObjectFound().equals("Provide")) outcome = PTRNCHKD_I_TGTBROKEN + "FORPROVIDE";
				if (patternFound.equals(PTRNCHKD_I_TGTBROKEN) && lookForPatterns.getDisciplineOfObjectFound().equals("Fasten")) outcome = PTRNCHKD_I_TGTBROKEN + "FORFASTEN";
				if (patternFound.equals(PTRNCHKD_I_TGTBROKEN) && lookForPatterns.getDisciplineOfObjectFound().equals("RemoveMaterial")) outcome = PTRNCHKD_I_TGTBROKEN + "FORREMOVEMATERIAL";

				// Each listed mode queues the removal command. The two verbose modes also add the
				// label with its pattern index, and the high mode appends the pattern checker's
				// own trace as well.
				switch (vmode) {
				case None:
					addRemovalCommand(lookForPatterns.getRemovalPatternCommand());
					break;
				case LowVerboseString:
					addVerboseInfo(getNLSStringForPatternID(outcome) +" (Pattern " + getPatternsChecked().indexOf(outcome) + ")");
					addRemovalCommand(lookForPatterns.getRemovalPatternCommand());
					break;
				case HighVerboseString:
					addVerboseInfo(getNLSStringForPatternID(outcome) +" (Pattern " + getPatternsChecked().indexOf(outcome) + ")");
					addVerboseInfo(lookForPatterns.getVerboseInfo());
					addRemovalCommand(lookForPatterns.getRemovalPatternCommand());
					break;

				default:
					break;
				}
			}
		} catch(Exception ex){
			// Exceptions are printed and passed on, so a failed lookup never reports OK.
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}


		return outcome;
	}

	protected StringList internInitializePatternsChecked(){
		StringList stringList = new StringList();
		stringList.addElement(PTRNCHKD_I_NOTIMPL + "FORFASTEN");
		stringList.addElement(PTRNCHKD_I_NOTIMPL + "FORREMOVEMATERIAL");
		stringList.addElement(PTRNCHKD_I_TGTBROKEN + "FORPROVIDE");
		stringList.addElement(PTRNCHKD_I_TGTBROKEN + "FORFASTEN");
		stringList.addElement(PTRNCHKD_I_TGTBROKEN + "FORREMOVEMATERIAL");

		return stringList;
 	}
	protected String internGetVersion(){return "V1.0";}
	protected String internGetCheckerName(){return "Checker on implement link patterns from Fasten, Provide & RemoveMaterial Instances";}
	protected String internGetTypeNameOfQueriedObj(){return "VPLMrel/DELFmiFunctionInstance";}

	protected String getNLSStringForPatternID(String patternID){
		int idx = getPatternsChecked().indexOf(patternID);
		String outcome ="";

		// The case texts pair with the order in which IDs are added in
		// internInitializePatternsChecked, so the two lists must change together. An ID that is
		// not in the list (index -1) falls through every case and returns empty text.
		switch (idx) {
		case 0: outcome= "Fasten Instance with NO impl. link ";break;
		case 1: outcome= "RemoveMaterial Instance with NO impl. link ";break;
		case 2: outcome= "Provide Instance with impl. link BROKEN";break;
		case 3: outcome= "Fasten Instance with impl. link BROKEN";break;
		case 4: outcome= "RemoveMaterial Instance with impl. link BROKEN";break;
		}

		return outcome;
	}
}

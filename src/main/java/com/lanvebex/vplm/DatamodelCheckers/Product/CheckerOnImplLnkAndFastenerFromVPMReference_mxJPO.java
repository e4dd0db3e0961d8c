package com.lanvebex.vplm.DatamodelCheckers.Product;

import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerAdapter;
import com.lanvebex.vplm.DatamodelCheckers.VPLMJDatamodelCheckerForRELs;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipList;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class CheckerOnImplLnkAndFastenerFromVPMReference_mxJPO extends VPLMJDatamodelCheckerForRELs {

	/**
	 * Default constructor
	 */
	public CheckerOnImplLnkAndFastenerFromVPMReference_mxJPO() {
		super();
	}

	/**
	 * Intern Call the function to be used for Each queried object.
	 * @param iRelId: Id of the object whose from relationships are listed
	 * @param iContext: current context to use (do not recreate a context)
	 * @return ArrayList of {@link String}
	 */
	@Override
	protected ArrayList<String> internReplaceResultFromQueryResult(String iRelId, Context iContext) {
		// Collects the names of the outgoing relationships of the given object, excluding the
		// three owner and applicability types.
		ArrayList<String> oFromIdForExtRel = new ArrayList<String>();
		
		try
		{
			// An id that names no object is dropped, as mxMain skips unknown ids
			if (!new BusinessObject(iRelId).exists(iContext))
				return oFromIdForExtRel;
			//Get the from relationships of the business object
			RelationshipList aFromRelList = (new BusinessObject(iRelId)).getFromRelationship(iContext);
			
			for (int i = 0; i < aFromRelList.size(); i++)
			{
				Relationship aFromRel = (Relationship) aFromRelList.get(i);
				//skip PlmConnection/PlmPort owners and ProjectApplicability relationships
				if (!aFromRel.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner")
						&& !aFromRel.getTypeName().equalsIgnoreCase("VPLMrel/PLMPort/V_Owner")
						&& !aFromRel.getTypeName().equalsIgnoreCase("VPLMrel/PLMReference/V_ProjectApplicability"))
				{
					oFromIdForExtRel.add(aFromRel.getName());
				}
			}

		}catch (MatrixException e) {
			throw new RuntimeException(e);
		}
		
		return oFromIdForExtRel;
	}
	
	/**
	 * Intern Inspect the Query Results and returns which matchs (it doesn't check where)
	 * @param iInstanceToCheck: found object
	 * @param iContext: current context to use (do not recreate a context)
	 * @param iVerboseMode: if verbose mode (for NLS strings) 
	 */	
	@Override
	protected String internInspectQueryResult(RelationshipWithSelect iInstanceToCheck, Context iContext, VPLMJDatamodelCheckerAdapter.VerboseMode iVerboseMode) {
		// An error of the pattern lookup is printed and passed on to the caller.
		String oPatternFound=null;
		VPLMJDatamodelPatternCheckerForFastenerAndImplementLinkFromVPMInstance aPatternCheckerForFastenerAndImpLnk = new VPLMJDatamodelPatternCheckerForFastenerAndImplementLinkFromVPMInstance(iInstanceToCheck, iContext,true);
		try {
			aPatternCheckerForFastenerAndImpLnk.LookForPatterns();
			oPatternFound=aPatternCheckerForFastenerAndImpLnk.getPatternFound();
			if (aPatternCheckerForFastenerAndImpLnk.isPatternFound()) 
			{
				switch (iVerboseMode) 
				{
				case LowVerboseString:
					// The pattern number shown is its index in getPatternsChecked, which
					// getNLSStringForPatternID also relies on.
					addVerboseInfo(getNLSStringForPatternID(oPatternFound)+" (Pattern "+this.getPatternsChecked().indexOf(oPatternFound)+")");
					break;
				case HighVerboseString:
					addVerboseInfo(getNLSStringForPatternID(oPatternFound)+" (Pattern "+this.getPatternsChecked().indexOf(oPatternFound)+")");
					addVerboseInfo(aPatternCheckerForFastenerAndImpLnk.getVerboseInfo());
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return oPatternFound;
	}
	
	/**
	 * @return List of pattern checked by this checker (order matters)
	 */
	@Override
	protected StringList internInitializePatternsChecked() {
		// Built with a null instance and context only to read its pattern list. The list order
		// fixes the indices 0 to 2 used for the messages.
		VPLMJDatamodelPatternCheckerForFastenerAndImplementLinkFromVPMInstance aPatternCheckerForFastenerAndImpLnk = new VPLMJDatamodelPatternCheckerForFastenerAndImplementLinkFromVPMInstance(null, null,true);

		List<String> oMyPatternList = aPatternCheckerForFastenerAndImpLnk.getPatternsChecked();

		StringList oMyPatternStrList = new StringList();
		for (int i = 0; i < oMyPatternList.size(); i++) {
			oMyPatternStrList.addElement(oMyPatternList.get(i));
		}

		return oMyPatternStrList;
	}
	
	/**
	 * @return The version of the checker.
	 */
	@Override
	protected String internGetVersion() {
		return "V1.1 perfomed with VPLMJCheckers R2013x_build_19.01.2015";
	}
	
	/**
	 * @return The name of the checker.
	 */
	@Override
	protected String internGetCheckerName() {
		return "Checker for not implemented Fastener VPMInstances by Functional Processes (with Custo Attribute)";
	}
	
	/**
	 * @return The Type of the VPMInstance managed by this checker
	 */
	@Override
	protected String internGetTypeNameOfQueriedObj(){
		// The queried type name depends on whether name mapping is active.
		return MappingManager.nameMapping()?"VPLMrel/VPMInstance":"VPMInstance";
	}
	
	/**
	 * @return The Type NLS Name of the VPMInstance managed by this checker
	 */
	@Override
	protected String internGetNLSTypeNameOfQueriedObj(){
		return "VPMInstance";
	}
	
	/**
	 * @param iPatternID the ID of the pattern checked
	 * @return A string describing the pattern checked.
	 */
	@Override
	protected String getNLSStringForPatternID(String iPatternID) {
		// An unknown pattern ID gives index -1 and therefore an empty string.
		int PatternNumber=this.getPatternsChecked().indexOf(iPatternID);
		String oNLSString="";

		switch (PatternNumber) {
		case 0:
			oNLSString="The instance of fastener has one fasten instance pointing on it through implement link"; 
			break;
		case 1:
			oNLSString="The instance of fastener has no fasten instance pointing on it through implement link";
			break;
		case 2:
			oNLSString="The instance of fastener has more than one fasten instance pointing on it through implement link";
			break;
		default:
			break;
		}

		return oNLSString;
	}
}

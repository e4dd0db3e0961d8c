/*
 * Supports checkers for a semantic connection between a source and a target. Each subclass
 * supplies role names, which are cached at construction. getSourceRelationship and
 * getTargetRelationship use those roles to pick the matching incoming VPMSemanticRelation.
 * printSourceInfos and printTargetInfos then report on the owner and on the object named by that
 * relation's last target PID, falling back to a logical-ID search when that PID resolves to
 * nothing. The nine pattern codes in patternsChecked all pair an OK owner with each combination of
 * OK, BR and RM for source and target.
 */
package com.lanvebex.vplm.DatamodelCheckers;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipList;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * Abstract class used to check the consistency of the Data model in the context of the connection <br/>
 * between 2 VPMReferences.<br/>
 * See detailed use case in classes that extends this one<br/>
 */

public abstract class VPLMJDatamodelPatternChecker4SourceTargetConnections extends VPLMJDatamodelPatternChecker4Connections {

	/**
	 * Both statuses start as NotChecked in the constructor, and no method in this class changes
	 * them afterwards.
	 */
	protected SRStatus sourceSRStatus;
	protected SRStatus targetSRStatus;

	// Constructor
	public VPLMJDatamodelPatternChecker4SourceTargetConnections(BusinessObject obj, Context ctx) {
		super(obj, ctx);
		// The roles are read once, so the role-matching lookups compare against whatever the
		// subclass returned at construction time.
		sourceSRRole = getSourceSRRole();
		targetSRRole = getTargetSRRole();
		sourceSRStatus = SRStatus.NotChecked;
		targetSRStatus = SRStatus.NotChecked;
	}

	private VPLMJDatamodelPatternChecker4SourceTargetConnections(Object obj, Context ctx) {
		super(obj, ctx);
		sourceSRRole = getSourceSRRole();
		targetSRRole = getTargetSRRole();
		sourceSRStatus = SRStatus.NotChecked;
		targetSRStatus = SRStatus.NotChecked;
	}



	// To be implemented by child class
	abstract protected String getSourceSRRole();
	abstract protected String getTargetSRRole();
	/**
	 * These initializers run after super() and before the constructor body, so the values from
	 * getSourceRelationship's and getTargetRelationship's role getters replace the empty strings.
	 */
	private String sourceSRRole = "";
	private String targetSRRole = "";

	/** To be implemented by children classes. To be used to check for additionnal use cases
	 * @param obj the object BO
	 * @param ctx the context
	 * @param details the details for message to print in case of pattern is detected
	 * @param warn to indicate if the pattern to detect only concern a message to print, or if an error or warning is issued
	 * @throws java.lang.Exception 
	 */
	@Override
	protected void internCheckForPatterns(Object obj, Context ctx,
			StringBuilder details, StringBuilder warn) throws Exception {

	}


	// Parameters for patterns
	// =======================

	protected static String PTRNCHKD_O_OK_S_OK_T_OK  = "O_OK_S_OK_T_OK"; 
	protected static String PTRNCHKD_O_OK_S_BR_T_OK  = "O_OK_S_BR_T_OK"; 
	protected static String PTRNCHKD_O_OK_S_RM_T_OK  = "O_OK_S_RM_T_OK"; 
	protected static String PTRNCHKD_O_OK_S_OK_T_BR  = "O_OK_S_OK_T_BR"; 
	protected static String PTRNCHKD_O_OK_S_BR_T_BR  = "O_OK_S_BR_T_BR"; 
	protected static String PTRNCHKD_O_OK_S_RM_T_BR  = "O_OK_S_RM_T_BR"; 
	protected static String PTRNCHKD_O_OK_S_OK_T_RM  = "O_OK_S_OK_T_RM"; 
	protected static String PTRNCHKD_O_OK_S_BR_T_RM  = "O_OK_S_BR_T_RM"; 
	protected static String PTRNCHKD_O_OK_S_RM_T_RM  = "O_OK_S_RM_T_RM"; 

	/**
	 * The list is built by Arrays.asList, so it has a fixed size of nine and rejects add or
	 * remove.
	 */
	protected static List<String> patternsChecked = Arrays.asList(
			PTRNCHKD_O_OK_S_OK_T_OK, 
			PTRNCHKD_O_OK_S_BR_T_OK, 
			PTRNCHKD_O_OK_S_RM_T_OK, 
			PTRNCHKD_O_OK_S_OK_T_BR, 
			PTRNCHKD_O_OK_S_BR_T_BR, 
			PTRNCHKD_O_OK_S_RM_T_BR, 
			PTRNCHKD_O_OK_S_OK_T_RM, 
			PTRNCHKD_O_OK_S_BR_T_RM, 
			PTRNCHKD_O_OK_S_RM_T_RM);

	/**
	 * The owner part prints only when ownerRelToSource is a V_Owner relation whose from-object
	 * exists. The source part runs only when rel is a VPMSemanticRelation, and it tries three ways
	 * in turn: the last target PID as a reference, then as an instance, then a logical-ID search.
	 */
	protected void printSourceInfos (Relationship ownerRelToSource, Relationship rel, Context ctx, PrintStream outputStream) throws Exception {

		// Identify the Owner

		if (ownerRelToSource != null && ownerRelToSource.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner")) {
			// Retrieve the owner 
			BusinessObject boOwner = ownerRelToSource.getFrom();
			if (boOwner.exists(ctx)) {
				outputStream.print("# INFO for connection Owner Reference" + '\n');
				printReferenceInfos(boOwner, ctx, true, false);
			}
		}	

		// Retrieve source information 
		if (rel != null && rel.getTypeName().equalsIgnoreCase("VPLMrel/VPMSemanticRelation")) {
			// For a value such as "A|B|C", the split gives three elements and the last one, "C",
			// is used as the PID.
			String strTargetPIDs = getAttributeValueFromRelationship(rel, "VPLMatt/VPMSemanticRelation/V_TargetPIDs", ctx);
			String[] tabPIDs = null;
			tabPIDs = strTargetPIDs.split("\\|");
			
			// A value made only of separators, such as "||", splits to a zero-length array because
			// trailing empty strings are dropped, so nothing is printed for it.
			if (tabPIDs.length > 0) {
				String targetPID = tabPIDs[tabPIDs.length-1];
				BusinessObject boTarget = new BusinessObject(targetPID);
				if (boTarget.exists(ctx)) {
					outputStream.print("# INFO for Source Reference" + '\n');
					printReferenceInfos(boTarget, ctx, true, false);
				} else if (isExistingRelationship(targetPID, ctx)) {
					Relationship relTarget = new Relationship(targetPID);
					outputStream.print("# INFO for Source Instance" + '\n');
					// The relationship is opened before its details are printed and closed
					// afterwards, so each open is paired with a close.
					relTarget.open(ctx);
					printInstanceInfos(relTarget, ctx, true, true, true);
					relTarget.close(ctx);
				}	else {
					outputStream.print("#  Instance with PID " +  targetPID + " does not exists" + '\n');
					outputStream.print("#  Finding other instances with same logicalID" + '\n');
					// Both PIDs and LIDs are read from rel, and the last logical ID is taken,
					// matching the position used for the PID above.
					strTargetPIDs = getAttributeValueFromRelationship(rel, "VPLMatt/VPMSemanticRelation/V_TargetLIDs", ctx);
					tabPIDs = strTargetPIDs.split("\\|");
					
					if (tabPIDs.length > 0) {
						String lid = tabPIDs[tabPIDs.length-1];
						
						RelationshipQuery relationshipQuery = new RelationshipQuery();
						relationshipQuery.setRelationshipType("VPLMrel/PLMCoreInstance"); // set type pattern
						relationshipQuery.setVaultPattern("*");          // set vault pattern
						// Searches PLMCoreInstance relationships in every vault for a logicalid
						// equal to the value taken from V_TargetLIDs, and selects only physicalid.
						relationshipQuery.setWhereExpression("logicalid == " + lid); // set where clause

						StringList selectableList = new StringList();
						selectableList.addElement("physicalid");
						String curPID = null;
						RelationshipQueryIterator relationshipQueryIterator = null;
						relationshipQueryIterator = relationshipQuery.getIterator(ctx, selectableList, (short) 20);
						Integer nbInstances = 0;
						// Each hit is reopened by its physicalid, printed and closed, and
						// nbInstances counts the hits for the summary line.
						while(relationshipQueryIterator.hasNext())
						{
							nbInstances++;
							outputStream.print("#  Info for found Instance #" + nbInstances + '\n');
							RelationshipWithSelect relationshipWithSelect = relationshipQueryIterator.next();
							curPID = relationshipWithSelect.getSelectData("physicalid");
							Relationship curRel = new Relationship(curPID);
							curRel.open(ctx);
							printInstanceInfos(curRel, ctx, true, false, true);
							curRel.close(ctx);
						}
						if (relationshipQueryIterator != null) {
							relationshipQueryIterator.close();
						}
						// The summary is printed even when the query finds nothing, in which case
						// the count is 0.
						outputStream.print("#  Number of instances with same logicalID: " + nbInstances + '\n');

					}
				}
			}
		}
	}
	
	/**
	 * Mirrors printSourceInfos step for step and differs only in the "Target" labels. Like it, it
	 * reads V_TargetPIDs and V_TargetLIDs from rel.
	 */
	protected void printTargetInfos (Relationship ownerRelToSource, Relationship rel, Context ctx, PrintStream outputStream) throws Exception {

		// Identify the Owner

		if (ownerRelToSource != null && ownerRelToSource.getTypeName().equalsIgnoreCase("VPLMrel/PLMConnection/V_Owner")) {
			// Retrieve the owner 
			BusinessObject boOwner = ownerRelToSource.getFrom();
			if (boOwner.exists(ctx)) {
				outputStream.print("# INFO for connection Owner Reference" + '\n');
				printReferenceInfos(boOwner, ctx, true, false);
			}
		}	

		// Retrieve target information 
		if (rel != null && rel.getTypeName().equalsIgnoreCase("VPLMrel/VPMSemanticRelation")) {
			// The same last-element rule applies, so "X|Y" resolves to "Y".
			String strTargetPIDs = getAttributeValueFromRelationship(rel, "VPLMatt/VPMSemanticRelation/V_TargetPIDs", ctx);
			String[] tabPIDs = null;
			tabPIDs = strTargetPIDs.split("\\|");
			
			if (tabPIDs.length > 0) {
				String targetPID = tabPIDs[tabPIDs.length-1];
				BusinessObject boTarget = new BusinessObject(targetPID);
				if (boTarget.exists(ctx)) {
					outputStream.print("# INFO for Target Reference" + '\n');
					printReferenceInfos(boTarget, ctx, true, false);
				} else if (isExistingRelationship(targetPID, ctx)) {
					Relationship relTarget = new Relationship(targetPID);
					outputStream.print("# INFO for Target Instance" + '\n');
					relTarget.open(ctx);
					printInstanceInfos(relTarget, ctx, true, true, true);
					relTarget.close(ctx);
				}	else {
					outputStream.print("#  Instance with PID " +  targetPID + " does not exists" + '\n');
					outputStream.print("#  Finding other instances with same logicalID" + '\n');
					strTargetPIDs = getAttributeValueFromRelationship(rel, "VPLMatt/VPMSemanticRelation/V_TargetLIDs", ctx);
					tabPIDs = strTargetPIDs.split("\\|");
					
					if (tabPIDs.length > 0) {
						String lid = tabPIDs[tabPIDs.length-1];
						
						RelationshipQuery relationshipQuery = new RelationshipQuery();
						relationshipQuery.setRelationshipType("VPLMrel/PLMCoreInstance"); // set type pattern
						relationshipQuery.setVaultPattern("*");          // set vault pattern
						relationshipQuery.setWhereExpression("logicalid == " + lid); // set where clause

						StringList selectableList = new StringList();
						selectableList.addElement("physicalid");
						String curPID = null;
						RelationshipQueryIterator relationshipQueryIterator = null;
						relationshipQueryIterator = relationshipQuery.getIterator(ctx, selectableList, (short) 20);
						Integer nbInstances = 0;
						while(relationshipQueryIterator.hasNext())
						{
							nbInstances++;
							outputStream.print("#  Info for found Instance #" + nbInstances + '\n');
							RelationshipWithSelect relationshipWithSelect = relationshipQueryIterator.next();
							curPID = relationshipWithSelect.getSelectData("physicalid");
							Relationship curRel = new Relationship(curPID);
							curRel.open(ctx);
							printInstanceInfos(curRel, ctx, true, false, true);
							curRel.close(ctx);
						}
						if (relationshipQueryIterator != null) {
							relationshipQueryIterator.close();
						}
						outputStream.print("#  Number of instances with same logicalID: " + nbInstances + '\n');

					}
				}
			}
		}
	}
	
	/**
	 * Walks the relationships pointing to boWS and returns the first VPMSemanticRelation whose
	 * decoded V_Role equals sourceSRRole, ignoring case. It returns null when none matches or when
	 * any step throws, because the catch swallows the exception.
	 */
	protected Relationship getSourceRelationship (BusinessObjectWithSelect boWS, Context ctx) throws Exception {


		try {
			Relationship relToReturn = null;
			RelationshipList rl = boWS.getToRelationship(ctx);
			for (int i=0; i < rl.size(); i++) { 
				Relationship currentRel = (Relationship) rl.get(i);
				if (currentRel.getTypeName().equalsIgnoreCase("VPLMrel/VPMSemanticRelation")) {
					String strRole = getAttributeValueFromRelationship(currentRel, "VPLMatt/VPMSemanticRelation/V_Role", ctx);
					String attRole = null;
					// Only the four codes 51, 52, 250 and 251 map to role names. Any other V_Role
					// value leaves attRole null and can never match. For example, V_Role "52"
					// becomes PLM_ImplementLink_Source.
					if (strRole.equalsIgnoreCase("51")) { attRole = "PLM_ImplementLink_Target"; }
					else if (strRole.equalsIgnoreCase("52")) { attRole = "PLM_ImplementLink_Source"; }
					else if (strRole.equalsIgnoreCase("250")) { attRole = "DEL_LinkToWithObjects"; }
					else if (strRole.equalsIgnoreCase("251")) { attRole = "DEL_LinkToWhereObject"; }

					// The break keeps the first match in list order, so a later relation with the
					// same role is ignored.
					if ((attRole != null) && (attRole.equalsIgnoreCase(sourceSRRole))) {
						relToReturn = currentRel;
						break;
					}					
				}
			}
			return relToReturn;
		} catch (Exception e) { return null; }

	}

	/**
	 * Same search as getSourceRelationship, but it compares against targetSRRole and likewise
	 * returns null on no match or on any exception.
	 */
	protected Relationship getTargetRelationship (BusinessObjectWithSelect boWS, Context ctx) throws Exception{


		try {
			Relationship relToReturn = null;
			RelationshipList rl = boWS.getToRelationship(ctx);
			for (int i=0; i < rl.size(); i++) { 
				Relationship currentRel = (Relationship) rl.get(i);
				if (currentRel.getTypeName().equalsIgnoreCase("VPLMrel/VPMSemanticRelation")) {
					String strRole = getAttributeValueFromRelationship(currentRel, "VPLMatt/VPMSemanticRelation/V_Role", ctx);
					String attRole = null;
					if (strRole.equalsIgnoreCase("51")) { attRole = "PLM_ImplementLink_Target"; }
					else if (strRole.equalsIgnoreCase("52")) { attRole = "PLM_ImplementLink_Source"; }
					else if (strRole.equalsIgnoreCase("250")) { attRole = "DEL_LinkToWithObjects"; }
					else if (strRole.equalsIgnoreCase("251")) { attRole = "DEL_LinkToWhereObject"; }

					// With targetSRRole set to PLM_ImplementLink_Target, a relation whose V_Role
					// is "51" is returned here.
					if ((attRole != null) && (attRole.equalsIgnoreCase(targetSRRole))) {
						relToReturn = currentRel;
						break;
					}					
				}
			}
			return relToReturn;
		} catch (Exception e) { return null; }


	}


}

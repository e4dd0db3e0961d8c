/*
 * Finds the DELFmiProcessPrerequisiteCnxCust objects in the database, or in ODT mode only those
 * whose external ID contains the ADL_ODT_UUID value, and runs
 * CheckerIntraDagPPRLink_mxJPO.applySecondCheck on each. Every object whose result is not 0 is
 * written to the output as an error record tagged with a detailed error code. init must run before
 * check: it configures the base rule, copies the global verbose flag and may switch on ODT mode
 * from the environment. check reads inside its own transaction and aborts it on both the normal
 * and the exception path. fix later deletes the object named by a reported error when that error
 * carries a detailed code that is not a warning.
 */
package com.lanvebex.vplm.DatamodelCheckers.PPRIntegration;

import com.lanvebex.vplm.DatamodelCheckers.FctProcess.CheckerIntraDagPPRLink_mxJPO;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCRuleIRPC;
import com.matrixone.vplm.dataChecker.IDCRule;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.io.BufferedWriter;
import java.util.Hashtable;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This InterRuleProviderCheker class is for :
 * DELFmiProcessPrerequisiteCnxCust
 * Please : make sure CheckerIntraDagPPRLink implements the appropriate part of the checker
 */

public class CheckerPPRDataRequirementLink extends DCRuleIRPC implements IDCRule {

	/**
	 * Both this and the type name below are fixed once, when the class loads. They take the mapped
	 * names when MappingManager.nameMapping() is on and the plain names otherwise, and they feed
	 * the query type and the ODT filter.
	 */
	private static final String ATTR_PLM_EXTERNALID						= MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/PLM_ExternalID]" : "attribute[PLMEntity.PLM_ExternalID]";
	private static final String CNX_TYPE								= MappingManager.nameMapping() ? "VPLMtyp/DELFmiProcessPrerequisiteCnxCust" : "DELFmiProcessPrerequisiteCnxCust";
	private static final String PID										= "physicalid";
	private static final String _PATH_TYPE_AS_STRING_					= "SemanticRelation";
	private static final String PATHS_SELECTABLE						= "paths[" + _PATH_TYPE_AS_STRING_ + "]";
	private static final String PATH_SUBSELECTABLE						= ".path";
	/**
	 * With the constants above this resolves to "paths[SemanticRelation].path.". The four selects
	 * built in check are therefore "paths[SemanticRelation].path.id",
	 * "...path.attribute[RoleSemantics]", "...path.element.physicalid" and
	 * "...path.element.logicalid". They come back with each result object handed to the second
	 * check.
	 */
	private static final String PATHS_PATH_								= "paths[" + _PATH_TYPE_AS_STRING_ + "]" + PATH_SUBSELECTABLE + ".";
	private static final String PATH_ROLE								= "attribute[RoleSemantics]";
	private static final String ID										= "id";
	private static final String ELT_PID									= "element." + PID;
	private static final String ELT_LID									= "element.logicalid";
	/**
	 * Static, so all instances of this rule share it; each init call overwrites it with the global
	 * verbose flag.
	 */
	private static boolean VERBOSE_MODE									= false;
	/**
	 * Key under which check writes the detailed error code and under which fix looks it up again,
	 * so the two uses must stay the same string.
	 */
	private static final String DETAILED_ERROR_TAG						= "DETAILEDERROR";
	/**
	 * Static, and init only ever sets it to true. Once one init sees the environment variable,
	 * later checks of this class in the same JVM stay limited to the UUID.
	 */
	private static boolean ODT_MODE										= false;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.matrixone.vplm.dataChecker.IDCRule#init(java.lang.String,
	 * java.lang.String, boolean)
	 */
	@Override
	public void init(String structureType, String errorCode, boolean isForced)
			throws VPMDataCheckerException {
		// The arguments go to the base rule as they stand: structureType becomes the error name,
		// errorCode the type name, and isForced the full-check flag.
		super.setErrorName(structureType);
		super.setTypeName(errorCode);
		super.setfullCheck(isForced);
		super.init();
		
		VERBOSE_MODE = VPMDataChecker.getVerboseMode();
		
		// ODT mode
		// Idea : limit the scope to the UUID used for this integration.
		String tmp = System.getenv("ODT_MODE_IntegPPRChecker");
		// Only the value "1", in any letter case, turns ODT mode on. An unset variable or any
		// other value leaves the flag as it was.
		if ( null != tmp && tmp.equalsIgnoreCase("1") ) {
			ODT_MODE = true;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.matrixone.vplm.dataChecker.IDCRule#check(matrix.db.Context,
	 * java.io.BufferedWriter)
	 */
	@Override
	public void check(Context context, BufferedWriter out)
			throws VPMDataCheckerException {
		
		QueryIterator qlist = null;
		
		try {
			// Query on Data Requirement Links
			Query infoQuery = new Query();
			infoQuery.setBusinessObjectType(CNX_TYPE);
			infoQuery.setOwnerPattern("*");
			infoQuery.setVaultPattern("*");
			
			// ODT mode
			if ( ODT_MODE ) {
				String uuid = System.getenv("ADL_ODT_UUID");
				
				// Pattern filter on the external ID. Without name mapping and with ADL_ODT_UUID
				// set to abc, it reads attribute[PLMEntity.PLM_ExternalID] ~~ '*abc*', so any
				// object whose ID contains abc matches.
				infoQuery.setWhereExpression(ATTR_PLM_EXTERNALID + " ~~ '*" + uuid + "*'");	
			}
			
			// Define the list of results
			StringList resultSelects = new StringList();
			resultSelects.addElement("type");
			resultSelects.addElement(ID);
			resultSelects.addElement(PID);
			resultSelects.addElement("logicalid");
			resultSelects.addElement("majorid");

			// One builder serves all four path selects. setLength(0) resets it each time so each
			// select starts again from the common prefix.
			StringBuilder pathsAttrs = new StringBuilder();
			pathsAttrs.append(PATHS_PATH_);
			pathsAttrs.append(ID);
			resultSelects.addElement(pathsAttrs.toString());

			pathsAttrs.setLength(0);
			pathsAttrs.append(PATHS_PATH_);
			pathsAttrs.append(PATH_ROLE);
			resultSelects.addElement(pathsAttrs.toString());

			pathsAttrs.setLength(0);
			pathsAttrs.append(PATHS_PATH_);
			pathsAttrs.append(ELT_PID);
			resultSelects.addElement(pathsAttrs.toString());

			pathsAttrs.setLength(0);
			pathsAttrs.append(PATHS_PATH_);
			pathsAttrs.append(ELT_LID);
			resultSelects.addElement(pathsAttrs.toString());

			// Clean before use, in case of...
			if (context.isTransactionActive()) {
				System.out.println("Aborting previous transation");
				// An earlier open transaction is aborted rather than reused, so the query always
				// runs in the fresh transaction started next.
				context.abort();
			}

			// false starts the transaction without update; check writes nothing to the database
			// and ends it with abort, not commit.
			context.start(false);

			// Set the application to VPLM
			String app = context.getApplication();
			if (!app.contains("VPLM")) {
				context.setApplication("VPLM");
			}
			
			// Query execution
			///////////////////////////////////////
			qlist = infoQuery.getIterator(context, resultSelects, (short) 20);
			
			// Count the number of cnx concerned by errors	    	
			int okCount									= 0; 	// case 0 : Cnx is OK
			int targetOutOfScopeSourceOutOfScopeCount	= 0;	// case 1 : Target OutOfScope;Source OutOfScope;Owner OK
			int targetOutOfScopeSourceOkCount			= 0;	// case 2 : Target OutOfScope;Source OK
			int targetOkSourceOutOfScopeCount			= 0;	// case 3 : Target OK;Source OutOfScope
			int targetRemovedSourceOutOfScopeCount		= 0;	// case 4 : Target Removed;Source OutOfScope
			int targetRemovedSourceOkCount				= 0;	// case 5 : Target Removed;Source OK
			int targetOkSourceRemovedCount				= 0;	// case 6 : Target OK;Source Removed
			int targetRemovedSourceRemovedCount			= 0;	// case 7 : Target Removed;Source Removed
			int targetOutOfScopeSourceRemovedCount		= 0;	// case 8 : Target OutOfScope;Source Removed
			int targetOrSourceBrokenCount				= 0;	// case 9
			// 1-based position of the current object. It is passed to the second check and printed
			// at the end as the total number of objects.
			int i = 0;
			
			while (qlist.hasNext()) {
				i++;
				BusinessObjectWithSelect bws = (BusinessObjectWithSelect) qlist
						.next();
				String busId = bws.getSelectData(ID);
					
				int result										= -1;
				String detailedError							= "";
				String errorNumber								= "";
				
				// Apply the second check
				CheckerIntraDagPPRLink_mxJPO.setSOURCE_PATH("DELFmi_PrerequisiteCst_SourceReference5");
				CheckerIntraDagPPRLink_mxJPO.setTARGET_PATH("DELFmi_PrerequisiteCst_TargetReference3");
				
				result = CheckerIntraDagPPRLink_mxJPO.applySecondCheck(context,bws,i);

				// Results 1 to 8 pair a target state with a source state (OK, OutOfScope or
				// Removed), and 9 marks a broken end. Each result gets its own error code, text
				// and counter.
				switch (result) {
					case 0 :
						okCount++;
						break;
					case 1 :
						detailedError = "Target OutOfScope;Source OutOfScope;Owner OK";
						errorNumber = "ERR_DELFmiProcessPrerequisiteCnxCust_TargetOutOfScope_SourceOutOfScope";
						targetOutOfScopeSourceOutOfScopeCount++;
						break;
					case 2 :
						detailedError = "Target OutOfScope;Source OK;Owner OK";
						errorNumber = "ERR_DELFmiProcessPrerequisiteCnxCust_TargetOutOfScope_SourceOK";
						targetOutOfScopeSourceOkCount++;
						break;
					case 3 :
						detailedError = "Target OK;Source OutOfScope;Owner OK";
						errorNumber = "ERR_DELFmiProcessPrerequisiteCnxCust_TargetOK_SourceOutOfScope";
						targetOkSourceOutOfScopeCount++;
						break;
					case 4 :
						detailedError = "Target Removed;Source OutOfScope;Owner OK";
						errorNumber = "ERR_DELFmiProcessPrerequisiteCnxCust_TargetRemoved_SourceOutOfScope";
						targetRemovedSourceOutOfScopeCount++;
						break;
					case 5 :
						detailedError = "Target Removed;Source OK;Owner OK";
						errorNumber = "ERR_DELFmiProcessPrerequisiteCnxCust_TargetRemoved_SourceOK";
						targetRemovedSourceOkCount++;
						break;
					case 6 :
						detailedError = "Target OK;Source Removed;Owner OK";
						errorNumber = "ERR_DELFmiProcessPrerequisiteCnxCust_TargetOK_SourceRemoved";
						targetOkSourceRemovedCount++;
						break;
					case 7 :
						detailedError = "Target Removed;Source Removed;Owner OK";
						errorNumber = "ERR_DELFmiProcessPrerequisiteCnxCust_TargetRemoved_SourceRemoved";
						targetRemovedSourceRemovedCount++;
						break;
					case 8 :
						detailedError = "Target OutOfScope;Source Removed;Owner OK";
						errorNumber = "ERR_DELFmiProcessPrerequisiteCnxCust_TargetOutOfScope_SourceRemoved";
						targetOutOfScopeSourceRemovedCount++;
						break;
					case 9 :
						detailedError = "Target or Source Broken ";
						errorNumber = "ERR_DELFmiProcessPrerequisiteCnxCust_TargetOrSourceBroken";
						targetOrSourceBrokenCount++;
						break;
					// A result outside 0 to 9 is counted as OK here. The block below skips only 0,
					// so such a result is still written out, with an empty code and text, and fix
					// then ignores it.
					default :
						okCount++;
				}

				// Each non-zero result writes one record: the base entry for the object, a
				// DETAILEDERROR value holding the code, a "#" line with the readable text, and the
				// details from the last second check.
				if (result != 0) {
					startWriteError(out);
					writeError(context, out, bws, "", false);

					out.write("\t<VAL NAME=\"" + DETAILED_ERROR_TAG + "\">");
					out.write("\t" + errorNumber);
					out.write("\t</VAL>\n");

					out.write("# " + detailedError + "\n");

					// getInfosToWrite is read right after applySecondCheck ran on this same
					// object, so it returns that object's details. Escaping keeps the text from
					// breaking the surrounding XML.
					out.write(EscapeXmlUtils.escapeXml(CheckerIntraDagPPRLink_mxJPO.getInfosToWrite()) + " \n");
					endWriteError(out);
					
					if (VERBOSE_MODE) {
						System.out.println("===> Connection "
								+ busId
								+ " is matching "
								+ errorNumber
								+ " : "
								+ detailedError);
					}
				}
			}

			if (qlist != null) {
				qlist.close();
			}

			// Close transaction
			context.abort();
			
			// Printed only in verbose mode, after the transaction is closed. okCount holds both
			// case 0 and default results, so the counts together add up to i.
			if (VERBOSE_MODE) {
				System.out.print("# Total number of DELFmiProcessPrerequisiteCnxCust : " + i
						+ "\n");
				System.out.print("# Detailed analysis: \n");
				System.out.print("# Case 0 (Cnx is OK) : Nb of cnx NOT to remove : "
								+ okCount + "\n");
				System.out.print("# Error ERR_DELFmiProcessPrerequisiteCnxCust_TargetOutOfScope_SourceOutOfScope "
								+ "(Target OutOfScope;Source OutOfScope;Owner OK) : Nb of cnx detected : "
								+ targetOutOfScopeSourceOutOfScopeCount + "\n");
				System.out.print("# Error ERR_DELFmiProcessPrerequisiteCnxCust_TargetOutOfScope_SourceOK "
								+ "(Target OutOfScope;Source OK;Owner OK) : Nb of cnx detected : "
								+ targetOutOfScopeSourceOkCount + "\n");
				System.out.print("# Error ERR_DELFmiProcessPrerequisiteCnxCust_TargetOK_SourceOutOfScope "
								+ "(Target Broken;Source Broken;Owner OK) : Nb of detected : "
								+ targetOkSourceOutOfScopeCount + "\n");
				System.out.print("# Error ERR_DELFmiProcessPrerequisiteCnxCust_TargetRemoved_SourceOutOfScope "
								+ "(Target Removed;Source OutOfScope;Owner OK) : Nb of cnx detected : "
								+ targetRemovedSourceOutOfScopeCount + "\n");
				System.out.print("# Error ERR_DELFmiProcessPrerequisiteCnxCust_TargetRemoved_SourceOK "
								+ "(Target Removed;Source OK;Owner OK) : Nb of cnx detected : "
								+ targetRemovedSourceOkCount + "\n");
				System.out.print("# Error ERR_DELFmiProcessPrerequisiteCnxCust_TargetOK_SourceRemoved "
								+ "(Target OK;Source Removed;Owner OK) : Nb of cnx detected : "
								+ targetOkSourceRemovedCount + "\n");
				System.out.print("# Error ERR_DELFmiProcessImplementCnx_TargetRemoved_SourceRemoved "
								+ "(Target Removed;Source Removed;Owner OK) : Nb of cnx detected : "
								+ targetRemovedSourceRemovedCount + "\n");
				System.out.print("# Error ERR_DELFmiProcessPrerequisiteCnxCust_TargetOutOfScope_SourceRemoved "
								+ "(Target OutOfScope;Source Removed;Owner OK) : Nb of cnx detected : "
								+ targetOutOfScopeSourceRemovedCount + "\n");
				System.out.print("# Error ERR_DELFmiProcessPrerequisiteCnxCust_TargetOrSourceBroken "
								+ "(Target or Source Broken) : Nb of cnx detected : "
								+ targetOrSourceBrokenCount + "\n");
			}
		} catch (Exception ex) {
			// On any failure the iterator is closed and an open transaction aborted before
			// rethrowing. An abort failure is only printed, so it cannot hide the first exception.
			if(qlist!= null) {
				qlist.close();
			}
			try {
				if (context.isTransactionActive())
					context.abort();
			} catch (Exception abortEx) {
				abortEx.printStackTrace();
			}
			ex.printStackTrace();
			// Only the cause's message is carried into the checker exception.
			throw new VPMDataCheckerException(ex.getMessage());
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.matrixone.vplm.dataChecker.IDCRule#fix(matrix.db.Context,
	 * com.matrixone.vplm.dataChecker.DCError)
	 */
	@Override
	public void fix(Context context, DCError error)
			throws VPMDataCheckerException {

		// Get the error details
		Hashtable h = error.getHashtableError();

		// Get the detailed error code computed during check
		String detailedError = "";
		// A missing key leaves the code empty, and deletion below is then skipped.
		if (h.containsKey(DETAILED_ERROR_TAG))
			detailedError = (String) h.get(DETAILED_ERROR_TAG);

		String id = error.objectId;
		// Deletion needs a non-empty object id and a non-empty code without "WNG_".
		// ERR_DELFmiProcessPrerequisiteCnxCust_TargetOK_SourceRemoved therefore deletes the
		// object, while an empty code or a warning code leaves it in place.
		if (!id.equalsIgnoreCase("") && !detailedError.equalsIgnoreCase("")
				&& !detailedError.contains("WNG_")) {

			// Delete connections
			MQLCommand mqlcmd = new MQLCommand();
			try {
				mqlcmd.open(context);

				String cmd;

				// The id is bound as argument $1 instead of being joined into the command text.
				cmd = "delete bus $1";
				String strCmdArgs[] = new String[1];
				strCmdArgs[0] = id.toString();
				boolean res;
				// The finally closes the MQL session whether executeCommand returns or throws.
				try {
					res = mqlcmd.executeCommand(context, cmd, strCmdArgs);
				} finally {
					mqlcmd.close(context);
				}

				if (VERBOSE_MODE) {
					if (res)
						System.out
								.println("Connection identified by id = " + id
										+ " sucessfully deleted");
					else
						System.out
								.println("Unable to delete the connection identified by id = "
										+ id);
				}

				// A false return becomes a checker exception, so a failed delete reaches the
				// caller rather than passing unnoticed.
				if (res == false) {
					throw new VPMDataCheckerException(
							"Unable to delete the connection identified by id = "
									+ id);
				}
			} catch (MatrixException e) {
				// The global return code is set to 23 only while it is still 0, so an earlier
				// non-zero code is kept.
				if (0 == VPMDataChecker.getGlobalRc())
					VPMDataChecker
							.setGlobalRc(23);
				e.printStackTrace(System.err);
				throw new VPMDataCheckerException(e.getMessage());
			}
		}
	}
}

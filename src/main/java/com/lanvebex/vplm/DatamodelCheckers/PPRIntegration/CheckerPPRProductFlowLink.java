/*
 * Finds the DELLmiMaterialPathCnxCust objects in the database, or in ODT mode only those whose
 * external ID contains the ADL_ODT_UUID value. Each one goes through
 * CheckerIntraDagPPRLink_mxJPO.applySecondCheck with the material path OUT and IN role names as
 * source and target. An error record is written for each non-zero result. init configures the base
 * rule and reads the verbose flag and the ODT switch, and it must precede check. check only reads,
 * inside a transaction it aborts. fix deletes the reported object when its error carries a
 * detailed code that is not a warning.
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
 * This InterRuleProviderCheker class is for : DELLmiMaterialPathCnxCust Please :
 * make sure CheckerIntraDagPPRLink implements the appropriate part of the
 * checker
 */
public class CheckerPPRProductFlowLink extends DCRuleIRPC implements IDCRule {

	/**
	 * Fixed when the class loads: the mapped attribute and type names are used when
	 * MappingManager.nameMapping() is on, and the plain names otherwise.
	 */
	private static final String ATTR_PLM_EXTERNALID						= MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/PLM_ExternalID]" : "attribute[PLMEntity.PLM_ExternalID]";
	private static final String CNX_TYPE								= MappingManager.nameMapping() ? "VPLMtyp/DELLmiMaterialPathCnxCust" : "DELLmiMaterialPathCnxCust";
	private static final String PID										= "physicalid";
	private static final String _PATH_TYPE_AS_STRING_					= "SemanticRelation";
	private static final String PATHS_SELECTABLE						= "paths[" + _PATH_TYPE_AS_STRING_ + "]";
	private static final String PATH_SUBSELECTABLE						= ".path";
	/**
	 * Resolves to "paths[SemanticRelation].path.", the prefix for the four path selects. For
	 * example, "paths[SemanticRelation].path.element.physicalid" fetches the physical id of each
	 * path element with the object.
	 */
	private static final String PATHS_PATH_								= "paths[" + _PATH_TYPE_AS_STRING_ + "]" + PATH_SUBSELECTABLE + ".";
	private static final String PATH_ROLE								= "attribute[RoleSemantics]";
	private static final String ID										= "id";
	private static final String ELT_PID									= "element." + PID;
	private static final String ELT_LID									= "element.logicalid";
	/**
	 * Shared by every instance of this rule and replaced by the global verbose flag on each init.
	 */
	private static boolean VERBOSE_MODE									= false;
	/**
	 * check writes the error code under this name and fix reads it back under the same key, so the
	 * two sides depend on this single constant.
	 */
	private static final String DETAILED_ERROR_TAG						= "DETAILEDERROR";
	/**
	 * Only ever set to true, never back to false. After one init sees the switch, every later
	 * check of this class in the JVM filters by UUID.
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
		// structureType is stored as the error name, errorCode as the type name, and isForced as
		// the full-check flag, before the base init runs.
		super.setErrorName(structureType);
		super.setTypeName(errorCode);
		super.setfullCheck(isForced);
		super.init();
		
		VERBOSE_MODE = VPMDataChecker.getVerboseMode();
		
		// ODT mode
		// Idea : limit the scope to the UUID used for this integration.
		String tmp = System.getenv("ODT_MODE_IntegPPRChecker");
		// ODT mode turns on only when the variable equals "1", ignoring letter case. Any other
		// value keeps the current flag.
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
			// Query on Product Flow Links
			Query infoQuery = new Query();
			infoQuery.setBusinessObjectType(CNX_TYPE);
			infoQuery.setOwnerPattern("*");
			infoQuery.setVaultPattern("*");
			
			// ODT mode
			if ( ODT_MODE ) {
				String uuid = System.getenv("ADL_ODT_UUID");
				
				// Restricts the query to objects whose external ID contains the UUID. A UUID of
				// abc gives the pattern '*abc*' compared with ~~ against the external ID
				// attribute.
				infoQuery.setWhereExpression(ATTR_PLM_EXTERNALID + " ~~ '*" + uuid + "*'");	
			}

			// Define the list of results
			StringList resultSelects = new StringList();
			resultSelects.addElement("type");
			resultSelects.addElement(ID);
			resultSelects.addElement(PID);
			resultSelects.addElement("logicalid");
			resultSelects.addElement("majorid");

			// The same builder is emptied with setLength(0) before each select, so every select is
			// the prefix plus exactly one suffix.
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
				// A transaction already open on the context is aborted, so the query below runs
				// only in the transaction this method starts.
				context.abort();
			}

			// Opened without update, because check never modifies data; the normal path ends it
			// with abort.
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
			// Counts the objects read so far, starting at 1 for the first. The second check
			// receives it, and the verbose summary reports it as the total.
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
				CheckerIntraDagPPRLink_mxJPO.setSOURCE_PATH("DEL_MaterialPathOUTReference");
				CheckerIntraDagPPRLink_mxJPO.setTARGET_PATH("DEL_MaterialPathINReference");

				result = CheckerIntraDagPPRLink_mxJPO.applySecondCheck(context,bws,i);

				// 0 means the link is fine. 1 to 8 combine a target state and a source state, and
				// 9 means a broken end; each case fills its own code, text and counter.
				switch (result) {
					case 0 :
						okCount++;
						break;
					case 1 :
						detailedError = "Target OutOfScope;Source OutOfScope;Owner OK";
						errorNumber = "ERR_DELLmiMaterialPathCnxCust_TargetOutOfScope_SourceOutOfScope";
						targetOutOfScopeSourceOutOfScopeCount++;
						break;
					case 2 :
						detailedError = "Target OutOfScope;Source OK;Owner OK";
						errorNumber = "ERR_DELLmiMaterialPathCnxCust_TargetOutOfScope_SourceOK";
						targetOutOfScopeSourceOkCount++;
						break;
					case 3 :
						detailedError = "Target OK;Source OutOfScope;Owner OK";
						errorNumber = "ERR_DELLmiMaterialPathCnxCust_TargetOK_SourceOutOfScope";
						targetOkSourceOutOfScopeCount++;
						break;
					case 4 :
						detailedError = "Target Removed;Source OutOfScope;Owner OK";
						errorNumber = "ERR_DELLmiMaterialPathCnxCust_TargetRemoved_SourceOutOfScope";
						targetRemovedSourceOutOfScopeCount++;
						break;
					case 5 :
						detailedError = "Target Removed;Source OK;Owner OK";
						errorNumber = "ERR_DELLmiMaterialPathCnxCust_TargetRemoved_SourceOK";
						targetRemovedSourceOkCount++;
						break;
					case 6 :
						detailedError = "Target OK;Source Removed;Owner OK";
						errorNumber = "ERR_DELLmiMaterialPathCnxCust_TargetOK_SourceRemoved";
						targetOkSourceRemovedCount++;
						break;
					case 7 :
						detailedError = "Target Removed;Source Removed;Owner OK";
						errorNumber = "ERR_DELLmiMaterialPathCnxCust_TargetRemoved_SourceRemoved";
						targetRemovedSourceRemovedCount++;
						break;
					case 8 :
						detailedError = "Target OutOfScope;Source Removed;Owner OK";
						errorNumber = "ERR_DELLmiMaterialPathCnxCust_TargetOutOfScope_SourceRemoved";
						targetOutOfScopeSourceRemovedCount++;
						break;
					case 9 :
						detailedError = "Target or Source Broken";
						errorNumber = "ERR_DELLmiMaterialPathCnxCust_TargetOrSourceBroken";
						targetOrSourceBrokenCount++;
						break;
					// Values other than 0 to 9 add to okCount here. Being non-zero, they still
					// produce an error record below with an empty code, which fix skips.
					default :
						okCount++;
				}

				// Each non-zero result yields a record: the base entry, the DETAILEDERROR value
				// with the code, a readable "#" line, and the second check's details.
				if (result != 0) {
					startWriteError(out);
					writeError(context, out, bws, "", false);

					out.write("\t<VAL NAME=\"" + DETAILED_ERROR_TAG + "\">");
					out.write("\t" + errorNumber);
					out.write("\t</VAL>\n");

					out.write("# " + detailedError + "\n");

					// Taken right after this object's second check, so the details match this
					// object. The XML escape protects the record's markup.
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
			
			// Summary for verbose mode only. okCount includes default results, so all counters sum
			// to i.
			if (VERBOSE_MODE) {
				System.out.print("# Total number of DELLmiMaterialPathCnxCust : " + i
						+ "\n");
				System.out.print("# Detailed analysis: \n");
				System.out.print("# Case 0 (Cnx is OK) : Nb of cnx NOT to remove : "
						+ okCount + "\n");
				System.out.print("# Error ERR_DELLmiMaterialPathCnxCust_TargetOutOfScope_SourceOutOfScope "
								+ "(Target OutOfScope;Source OutOfScope;Owner OK) : Nb of cnx detected : "
								+ targetOutOfScopeSourceOutOfScopeCount + "\n");
				System.out.print("# Error ERR_DELLmiMaterialPathCnxCust_TargetOutOfScope_SourceOK "
								+ "(Target OutOfScope;Source OK;Owner OK) : Nb of cnx detected : "
								+ targetOutOfScopeSourceOkCount + "\n");
				System.out.print("# Error ERR_DELLmiMaterialPathCnxCust_TargetOK_SourceOutOfScope "
							 	+ "(Target Broken;Source Broken;Owner OK) : Nb of detected : "
							 	+ targetOkSourceOutOfScopeCount + "\n");
				System.out.print("# Error ERR_DELLmiMaterialPathCnxCust_TargetRemoved_SourceOutOfScope "
								+ "(Target Removed;Source OutOfScope;Owner OK) : Nb of cnx detected : "
								+ targetRemovedSourceOutOfScopeCount + "\n");
				System.out.print("# Error ERR_DELLmiMaterialPathCnxCust_TargetRemoved_SourceOK "
								+ "(Target Removed;Source OK;Owner OK) : Nb of cnx detected : "
								+ targetRemovedSourceOkCount + "\n");
				System.out.print("# Error ERR_DELLmiMaterialPathCnxCust_TargetOK_SourceRemoved "
								+ "(Target OK;Source Removed;Owner OK) : Nb of cnx detected : "
								+ targetOkSourceRemovedCount + "\n");
				System.out.print("# Error ERR_DELFmiProcessImplementCnx_TargetRemoved_SourceRemoved "
								+ "(Target Removed;Source Removed;Owner OK) : Nb of cnx detected : "
								+ targetRemovedSourceRemovedCount + "\n");
				System.out.print("# Error ERR_DELLmiMaterialPathCnxCust_TargetOutOfScope_SourceRemoved "
								+ "(Target OutOfScope;Source Removed;Owner OK) : Nb of cnx detected : "
								+ targetOutOfScopeSourceRemovedCount + "\n");
				System.out.print("# Error ERR_DELLmiMaterialPathCnxCust_TargetOrSourceBroken "
								+ "(Target or Source Broken) : Nb of cnx detected : "
								+ targetOrSourceBrokenCount + "\n");
			}

		} catch (Exception ex) {
			// Cleanup on failure: close the iterator, abort any open transaction, and then rethrow
			// as a checker exception. An abort error is printed and swallowed.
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
			// The original exception's message is kept, but its type is not.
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
		// Without the key the code stays empty, which prevents deletion.
		if (h.containsKey(DETAILED_ERROR_TAG))
			detailedError = (String) h.get(DETAILED_ERROR_TAG);

		String id = error.objectId;
		// Deletion needs an object id and a detailed code that does not contain "WNG_".
		// ERR_DELLmiMaterialPathCnxCust_TargetOrSourceBroken qualifies, while a warning or an
		// empty code does not.
		if (!id.equalsIgnoreCase("") && !detailedError.equalsIgnoreCase("")
				&& !detailedError.contains("WNG_")) {

			// Delete connections
			MQLCommand mqlcmd = new MQLCommand();
			try {
				mqlcmd.open(context);

				String cmd;

				// $1 receives the id as a separate argument rather than as part of the command
				// string.
				cmd = "delete bus $1";
				String strCmdArgs[] = new String[1];
				strCmdArgs[0] = id.toString();
				// On this path the session is closed only after executeCommand returns. When it
				// throws, the catch below closes it instead.
				boolean res = mqlcmd.executeCommand(context, cmd, strCmdArgs);
				mqlcmd.close(context);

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

				// A false result is raised as a checker exception, so a failed delete is reported
				// to the caller.
				if (res == false) {
					throw new VPMDataCheckerException(
							"Unable to delete the connection identified by id = "
									+ id);
				}
			} catch (MatrixException e) {
				// Closes the MQL session when a MatrixException left the try. A failure while
				// closing is ignored, so the first exception is the one rethrown.
				try {
					mqlcmd.close(context);
				} catch (MatrixException closeEx) {
					// The original exception is the one reported below.
				}
				// 23 is stored only when no earlier error has set the global return code, so the
				// first non-zero code is kept.
				if (0 == VPMDataChecker.getGlobalRc())
					VPMDataChecker
							.setGlobalRc(23);
				e.printStackTrace(System.err);
				throw new VPMDataCheckerException(e.getMessage());
			}
		}
	}
}

/*
 * Scans DELLmiTimeConstraintCnx objects in a read-only transaction, classifies each one with
 * CheckerIntraDagPPRLink_mxJPO.applySecondCheck and writes an error block for every non-zero
 * result; fix deletes a flagged connection by its object id. init must run before check or fix,
 * because it sets the static verbose and ODT flags that both of them read. Before each
 * classification, check sets the constraining and constrained path roles on the shared checker
 * class. The DETAILEDERROR tag that check writes is the same key fix looks up to decide whether to
 * delete.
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

public class CheckerPPRTimeConstraintLink extends DCRuleIRPC implements IDCRule
{	
	/**
	 * Names switch between the mapped VPLMatt/VPLMtyp forms and the plain forms depending on
	 * MappingManager.nameMapping(), so the query and where clause work under either naming scheme.
	 */
	private static final String ATTR_PLM_EXTERNALID = (MappingManager.nameMapping() == true ?
			"attribute[VPLMatt/PLMEntity/PLM_ExternalID]" : "attribute[PLMEntity.PLM_ExternalID]");
	private static final String CNX_TYPE = (MappingManager.nameMapping() == true ?
			"VPLMtyp/DELLmiTimeConstraintCnx" : "DELLmiTimeConstraintCnx");
	private static final String PID = "physicalid";

	// Semantic Relation paths
	private static final String _PATH_TYPE_AS_STRING_ = "SemanticRelation";
	private static final String PATHS_SELECTABLE = "paths[" + _PATH_TYPE_AS_STRING_ + "]";
	private static final String PATH_SUBSELECTABLE = ".path";
	/**
	 * Prefix for subselects on each SemanticRelation path; for example, PATHS_PATH_ + ID gives
	 * paths[SemanticRelation].path.id.
	 */
	private static final String PATHS_PATH_ = PATHS_SELECTABLE + PATH_SUBSELECTABLE + ".";
	private static final String PATH_ROLE = "attribute[RoleSemantics]";

	// For Path/Elements
	private static final String ID = "id";
	/**
	 * Physical and logical ids of the element at each path step, read relative to PATHS_PATH_.
	 */
	private static final String ELT_PID = "element." + PID;
	private static final String ELT_LID = "element.logicalid";

	// For verbose mode
	private static boolean VERBOSE_MODE = false;

	// For ODT Mode
	private static final String DETAILED_ERROR_TAG = "DETAILEDERROR";
	/**
	 * Static, so once one init call sees ODT_MODE_IntegPPRChecker equal to "1" (case-insensitive),
	 * every instance filters by the ODT UUID; nothing here sets it back to false.
	 */
	private static boolean ODT_MODE = false;


	/**
	 * Registers the error name, type and full-check flag with the base rule before super.init(),
	 * then copies the global verbose setting into the static flag.
	 */
	public void init (String strErrorName, String strType, boolean bool) throws VPMDataCheckerException
	{

		super.setErrorName(strErrorName);
		super.setTypeName(strType);
		super.setfullCheck(bool);
		super.init();
		VERBOSE_MODE = VPMDataChecker.getVerboseMode();

		String ostrODT = System.getenv("ODT_MODE_IntegPPRChecker");
		if (ostrODT != null && ostrODT.equalsIgnoreCase("1"))
		{
			ODT_MODE = true;
		}
	}

	public void check (Context context, BufferedWriter br) throws VPMDataCheckerException
	{
		QueryIterator qIt = null;
		try
		{
			Query query = new Query();
			query.setBusinessObjectType(CNX_TYPE);
			query.setOwnerPattern("*");
			query.setVaultPattern("*");
			// In ODT mode only connections whose external id contains the ADL_ODT_UUID value are
			// queried, through a ~~ match with * wildcards on both sides.
			if (ODT_MODE)
			{
				String strUUIDOdt = System.getenv("ADL_ODT_UUID");
				query.setWhereExpression(ATTR_PLM_EXTERNALID + " ~~ '*" + strUUIDOdt + "*'");
			}


			// These selectables come back with each object, which is then handed as-is to
			// applySecondCheck and writeError.
			StringList slSelectStmt = new StringList();
			slSelectStmt.addElement("type");
			slSelectStmt.addElement(ID);
			slSelectStmt.addElement(PID);
			slSelectStmt.addElement("logicalid");
			slSelectStmt.addElement("majorid");
			slSelectStmt.addElement(PATHS_PATH_ + ID);
			slSelectStmt.addElement(PATHS_PATH_ + PATH_ROLE);
			slSelectStmt.addElement(PATHS_PATH_ + ELT_PID);
			slSelectStmt.addElement(PATHS_PATH_ + ELT_LID);
			
			// An open transaction is aborted first so the query runs in its own read transaction
			// opened by start(false); that transaction is aborted again after the loop because
			// nothing is written.
			if (context.isTransactionActive())
			{
				System.out.println("Aborting previous transation");
				context.abort();
			}
			
			context.start(false);
			if ( !context.getApplication().contains("VPLM"))
				context.setApplication("VPLM");
			// Results are fetched in batches of 20 rather than all at once.
			qIt = query.getIterator(context, slSelectStmt, (short)20);

			//Counters
			//To fill with the number of cnx that matches each case
			int iCase0 = 0; //cnx not to remove
			int iCase1 = 0; //ERR_DELLmiTimeConstraintCnx_TargetOutOfScope_SourceOutOfScope
			int iCase2 = 0; //ERR_DELLmiTimeConstraintCnx_TargetOutOfScope_SourceOK
			int iCase3 = 0; //ERR_DELLmiTimeConstraintCnx_TargetOK_SourceOutOfScope
			int iCase4 = 0; //ERR_DELLmiTimeConstraintCnx_TargetRemoved_SourceOutOfScope
			int iCase5 = 0; //ERR_DELLmiTimeConstraintCnx_TargetRemoved_SourceOK
			int iCase6 = 0; //ERR_DELLmiTimeConstraintCnx_TargetOK_SourceRemoved
			int iCase7 = 0; //ERR_DELLmiTimeConstraintCnx_TargetRemoved_SourceRemoved
			int iCase8 = 0; //ERR_DELLmiTimeConstraintCnx_TargetOutOfScope_SourceRemoved
			int iCase9 = 0; //ERR_DELLmiTimeConstraintCnx_TargetOrSourceBroken

			// Kept only for the verbose message of the current connection.
			String strID = "";
			int iNbCnx = 0;


			while (qIt.hasNext())
			{
				BusinessObjectWithSelect objectWithSelect = (BusinessObjectWithSelect)qIt.next();
				strID = (String)objectWithSelect.getSelectData(ID);
				// The counter doubles as a 1-based index of the connection, passed to
				// applySecondCheck.
				iNbCnx++;
				String strErrorType = "";
				String strDescription = "";

				// The role names are static settings on the shared checker class, so they are set
				// again on every iteration in case another checker changed them in between.
				CheckerIntraDagPPRLink_mxJPO.setSOURCE_PATH("DEL_LinkToConstrainingObjectReference");
				CheckerIntraDagPPRLink_mxJPO.setTARGET_PATH("DEL_LinkToConstrainedObjectReference"); 

				int iResultCase = CheckerIntraDagPPRLink_mxJPO.applySecondCheck(context, objectWithSelect, iNbCnx);
				
				// Codes 1 to 9 each select one error type and description and bump their counter;
				// 0 is a connection to keep. An unrecognised code is also counted in iCase0 but
				// leaves the strings empty. Example: a return of 5 increments iCase5 and reports
				// ERR_DELLmiTimeConstraintCnx_TargetRemoved_SourceOK.
				switch (iResultCase)
				{
				case 0: //cnx not to remove
					iCase0++;
					break;
				case 1: //ERR_DELLmiTimeConstraintCnx_TargetOutOfScope_SourceOutOfScope
					iCase1++;
					strErrorType = "ERR_DELLmiTimeConstraintCnx_TargetOutOfScope_SourceOutOfScope";
					strDescription = "Target OutOfScope;Source OutOfScope;Owner OK";
					break;
				case 2: //ERR_DELLmiTimeConstraintCnx_TargetOutOfScope_SourceOK
					iCase2++;
					strErrorType = "ERR_DELLmiTimeConstraintCnx_TargetOutOfScope_SourceOK";
					strDescription = "Target OutOfScope;Source OK;Owner OK";
					break;
				case 3: //ERR_DELLmiTimeConstraintCnx_TargetOK_SourceOutOfScope
					iCase3++;
					strErrorType = "ERR_DELLmiTimeConstraintCnx_TargetOK_SourceOutOfScope";
					strDescription = "Target OK;Source OutOfScope;Owner OK";
					break;
				case 4: //ERR_DELLmiTimeConstraintCnx_TargetRemoved_SourceOutOfScope
					iCase4++;
					strErrorType = "ERR_DELLmiTimeConstraintCnx_TargetRemoved_SourceOutOfScope";
					strDescription = "Target Removed;Source OutOfScope;Owner OK";
					break;
				case 5: //ERR_DELLmiTimeConstraintCnx_TargetRemoved_SourceOK
					iCase5++;
					strErrorType = "ERR_DELLmiTimeConstraintCnx_TargetRemoved_SourceOK";
					strDescription = "Target Removed;Source OK;Owner OK";
					break;
				case 6: //ERR_DELLmiTimeConstraintCnx_TargetOK_SourceRemoved
					iCase6++;
					strErrorType = "ERR_DELLmiTimeConstraintCnx_TargetOK_SourceRemoved";
					strDescription = "Target OK;Source Removed;Owner OK";
					break;
				case 7: //ERR_DELLmiTimeConstraintCnx_TargetRemoved_SourceRemoved
					iCase7++;
					strErrorType = "ERR_DELLmiTimeConstraintCnx_TargetRemoved_SourceRemoved";
					strDescription = "Target Removed;Source Removed;Owner OK";
					break;
				case 8: //ERR_DELLmiTimeConstraintCnx_TargetOutOfScope_SourceRemoved
					iCase8++;
					strErrorType = "ERR_DELLmiTimeConstraintCnx_TargetOutOfScope_SourceRemoved";
					strDescription = "Target OutOfScope;Source Removed;Owner OK";
					break;
				case 9: //ERR_DELLmiTimeConstraintCnx_TargetOrSourceBroken
					iCase9++;
					strErrorType = "ERR_DELLmiTimeConstraintCnx_TargetOrSourceBroken";
					strDescription = "Target or Source Broken";
					break;
				default: //cnx not to remove
					iCase0++;
					break;
				}

				// Each flagged connection gets one error block. It holds the base writeError
				// output, a DETAILEDERROR value with the error type, a "#" line with the
				// description, and the XML-escaped extra details gathered by the shared checker.
				if (iResultCase != 0)
				{
					startWriteError(br);
					writeError(context, br, objectWithSelect, "", false);
					br.write("\t<VAL NAME=\"DETAILEDERROR\">");
					br.write("\t" + strErrorType);
					br.write("\t</VAL>\n");
					br.write("# " + strDescription + "\n");
					br.write(EscapeXmlUtils.escapeXml(CheckerIntraDagPPRLink_mxJPO.getInfosToWrite()) + " \n");
					endWriteError(br);

					if(VERBOSE_MODE)
					{
						System.out.println("===> Connection " + strID + " is matching " + strErrorType + " : " + strDescription);
					}
				}

			} // End of while

			// On success the iterator is closed before the read transaction is aborted.
			if (qIt != null)
			{
				qIt.close();
			}
			context.abort();
			// The summary prints the total and per-case counts, which together add up to iNbCnx.
			if (VERBOSE_MODE) 
			{
				System.out.print("# Total number of DELLmiTimeConstraintCnx : " + iNbCnx + "\n");
				System.out.print("# Detailed analysis: \n");
				System.out.print("# Case 0 (Cnx is OK) : Nb of cnx NOT to remove : " + iCase0 + "\n");
				System.out.print("# Error ERR_DELLmiTimeConstraintCnx_TargetOutOfScope_SourceOutOfScope (Target OutOfScope;Source OutOfScope;Owner OK) : Nb of cnx detected : " + iCase1 + "\n");
				System.out.print("# Error ERR_DELLmiTimeConstraintCnx_TargetOutOfScope_SourceOK (Target OutOfScope;Source OK;Owner OK) : Nb of cnx detected : " + iCase2 + "\n");
				System.out.print("# Error ERR_DELLmiTimeConstraintCnx_TargetOK_SourceOutOfScope (Target Broken;Source Broken;Owner OK) : Nb of detected : " + iCase3 + "\n");
				System.out.print("# Error ERR_DELLmiTimeConstraintCnx_TargetRemoved_SourceOutOfScope (Target Removed;Source OutOfScope;Owner OK) : Nb of cnx detected : " + iCase4 + "\n");
				System.out.print("# Error ERR_DELLmiTimeConstraintCnx_TargetRemoved_SourceOK (Target Removed;Source OK;Owner OK) : Nb of cnx detected : " + iCase5 + "\n");
				System.out.print("# Error ERR_DELLmiTimeConstraintCnx_TargetOK_SourceRemoved (Target OK;Source Removed;Owner OK) : Nb of cnx detected : " + iCase6 + "\n");
				System.out.print("# Error ERR_DELFmiProcessImplementCnx_TargetRemoved_SourceRemoved (Target Removed;Source Removed;Owner OK) : Nb of cnx detected : " + iCase7 + "\n");
				System.out.print("# Error ERR_DELLmiTimeConstraintCnx_TargetOutOfScope_SourceRemoved (Target OutOfScope;Source Removed;Owner OK) : Nb of cnx detected : " + iCase8 + "\n");
				System.out.print("# Error ERR_DELLmiTimeConstraintCnx_TargetOrSourceBroken (Target or Source Broken) : Nb of cnx detected : " + iCase9 + "\n");
			}
		} catch (Exception e)
		{
			// Any failure closes the iterator, aborts the transaction and is rethrown with only
			// the original message.
			if(qIt != null) { qIt.close(); }
			// A failure during abort is only printed, so it never replaces the exception that is
			// rethrown.
			try { if (context.isTransactionActive()) context.abort(); } catch (Exception ae) { ae.printStackTrace(); }
			e.printStackTrace();
			throw new VPMDataCheckerException(e.getMessage());
		}
	}


	/**
	 * Deletes the connection named by error.objectId only when that id is non-empty and the error
	 * carries a non-empty DETAILEDERROR value without "WNG_". For example,
	 * ERR_DELLmiTimeConstraintCnx_TargetOrSourceBroken leads to a delete, while a missing tag or a
	 * WNG_ value does nothing.
	 */
	public void fix (Context context, DCError error) throws VPMDataCheckerException
	{
		Hashtable hInfos;
		String strDetailedError = "";
		hInfos = error.getHashtableError();
		if (hInfos.containsKey(DETAILED_ERROR_TAG))
		{
			strDetailedError = (String)hInfos.get(DETAILED_ERROR_TAG);
		}

		String strId = error.objectId;
		if(!strId.equalsIgnoreCase("") && !strDetailedError.equalsIgnoreCase("") && !strDetailedError.contains("WNG_"))
		{
			MQLCommand mql = new MQLCommand();
			try
			{
				mql.open(context);
				// The id goes in as the $1 argument rather than being pasted into the command
				// text.
				boolean bOK = mql.executeCommand(context, "delete bus $1", new String[] {strId});
				mql.close(context);
				if(VERBOSE_MODE)
				{
					if(bOK)
					{
						System.out.println("Connection identified by id = " + strId + " sucessfully deleted");
					}
					else
					{
						System.out.println("Unable to delete the connection identified by id = " + strId);
					}
				}
				// A delete that returns false is reported as a checker exception even when verbose
				// mode is off.
				if(!bOK)
					throw new VPMDataCheckerException("Unable to delete the connection identified by id = " + strId);

			} catch (MatrixException e)
			{
				try { mql.close(context); } catch (MatrixException ce) { ce.printStackTrace(System.err); }
				// A MatrixException sets the global return code to 23 only if no earlier failure
				// has already set it.
				if(0 == VPMDataChecker.getGlobalRc())
				{
					VPMDataChecker.setGlobalRc(23);
				}
				e.printStackTrace(System.err);
				throw new VPMDataCheckerException(e.getMessage());
			}

		}
	}
}

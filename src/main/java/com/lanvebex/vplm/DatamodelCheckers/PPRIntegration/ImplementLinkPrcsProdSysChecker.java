/*
 * Finds RFLPLMImplementConnection business objects whose discipline is MfgProductionPlanning and
 * classifies each one with two checks from GetPrcsSystOpeImplLinksToBeRemoved_mxJPO. check walks
 * the query results inside a read transaction, maps each result code to an error or warning name,
 * writes an entry for each nonzero code and aborts the transaction at the end. fix later deletes a
 * reported connection by id unless its stored error name contains "WNG_". init must run before
 * either method because it sets the static verbose and ODT flags that both read.
 */
package com.lanvebex.vplm.DatamodelCheckers.PPRIntegration;

import com.lanvebex.vplm.DatamodelCheckers.MfgSystem.GetPrcsSystOpeImplLinksToBeRemoved_mxJPO;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCRuleIRPC;
import com.matrixone.vplm.dataChecker.IDCRule;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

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
 * Data checker rule: check is the detection pass and fix is the repair pass for one reported
 * error.
 */
public class ImplementLinkPrcsProdSysChecker extends DCRuleIRPC implements IDCRule {

	private static final String ATTR_PLM_EXTERNALID = "attribute[PLMEntity.PLM_ExternalID]";
	private static final String CNX_TYPE = "RFLPLMImplementConnection";
	private static final String EXT_QUERY = "attribute[PLMEntity.V_discipline] == ";
	private static final String EXT_TYPE = "'MfgProductionPlanning'";
	private static final String PID ="physicalid";
	private static final String _PATH_TYPE_AS_STRING_ = "SemanticRelation";
	/**
	 * Builds selectables such as "paths[SemanticRelation].path.element.physicalid", which return
	 * data for each SemanticRelation path of a connection.
	 */
	private static final String PATHS_SELECTABLE    = "paths[" + _PATH_TYPE_AS_STRING_ +"]";
	private static final String PATH_SUBSELECTABLE  = ".path";   
	private static final String PATHS_PATH_         = PATHS_SELECTABLE + PATH_SUBSELECTABLE + ".";  
	private static final String PATH_ROLE           = "attribute[RoleSemantics]";
	private static final String ID 				    = "id";
	private static final String ELT_PID ="element.physicalid";
	private static final String ELT_LID ="element.logicalid";

	/**
	 * Static, so every instance shares one value; init overwrites it from the global checker
	 * setting.
	 */
	private static boolean VERBOSE_MODE = false;
	private static final String DETAILED_ERROR_TAG ="DETAILEDERROR";

	/**
	 * Static and only ever set to true, so once an init call enables it, it stays on for the rest
	 * of the JVM's life.
	 */
	private static boolean ODT_MODE = false;

	@Override
	public void init(String alErrorName, String alTypeName, boolean foFullCheck) throws VPMDataCheckerException {
		super.setErrorName(alErrorName);
		super.setTypeName(alTypeName);
		super.setfullCheck(foFullCheck);
		super.init();
		VERBOSE_MODE = VPMDataChecker.getVerboseMode();
		// Only the value "1", in any letter case, turns ODT mode on; an unset or different value
		// leaves the flag as it is.
		String lsODTEnv = System.getenv("ODT_MODE_IntegPPRChecker");                   
		if((lsODTEnv != null) && (lsODTEnv.equalsIgnoreCase("1"))){
			ODT_MODE = true;
		}
	}

	@Override
	public void check(Context ioContext, BufferedWriter fBuffWriter) throws VPMDataCheckerException {
		QueryIterator lQIterImplCon = null;
		try {
			final Query oQuery = new Query();
			oQuery.setBusinessObjectType(CNX_TYPE);
			oQuery.setOwnerPattern("*");
			oQuery.setVaultPattern("*");
			// The base filter reads: attribute[PLMEntity.V_discipline] == 'MfgProductionPlanning'.
			String lsQueryWhere= EXT_QUERY  +EXT_TYPE;
			if(ODT_MODE ){
				// ODT mode adds a wildcard match on the external ID. With ADL_ODT_UUID set to U,
				// the filter becomes "(base) && (attribute[PLMEntity.PLM_ExternalID] ~~ '*U*')".
				lsQueryWhere = "("+lsQueryWhere+")" +" && "+ "("+ ATTR_PLM_EXTERNALID + " ~~ " + "'*"+System.getenv("ADL_ODT_UUID")+"*'" + ")";	
			}	
			oQuery.setWhereExpression(lsQueryWhere);
			StringList objectSelects = new StringList();  
			objectSelects.addElement("type");
			objectSelects.addElement(ID);                
			objectSelects.addElement(PID);
			objectSelects.addElement("logicalid");
			objectSelects.addElement("majorid");
			// Path ids, roles and element ids are fetched in the same query, so each result row
			// already carries its SemanticRelation path data when it is handed to the checks.
			objectSelects.addElement(PATHS_SELECTABLE + PATH_SUBSELECTABLE + "." + ID);
			objectSelects.addElement(PATHS_SELECTABLE + PATH_SUBSELECTABLE + "." + PATH_ROLE);
			objectSelects.addElement(PATHS_SELECTABLE + PATH_SUBSELECTABLE + "." + ELT_PID);
			objectSelects.addElement(PATHS_SELECTABLE + PATH_SUBSELECTABLE + "." + ELT_LID);
			// Any transaction still open is discarded so that start(false) can begin a fresh
			// non-update transaction.
			if (ioContext.isTransactionActive()) {
				System.out.println("Aborting previous transation"); 
				ioContext.abort();
			}
			ioContext.start(false);
			if(!ioContext.getApplication().contains("VPLM")) ioContext.setApplication("VPLM");
			// Results are pulled from the server in pages of 20 objects.
			lQIterImplCon = oQuery.getIterator(ioContext, objectSelects, (short) 20);                 
			 // counters init 
			int rcOKCount = 0; ;
			int case1 = 0; ;
			int case2 = 0; ;
			int case3 = 0; ;
			int case4 = 0; ;
			int case5 = 0; ;
			int case6 = 0; ;
			int case7 = 0; ;
			int case8 = 0; ; 
			int case9 = 0; ;
			int case10 = 0; 
			int case11 = 0; 
			int global = 0; ;
			
			 // loop
			while (lQIterImplCon.hasNext()) {
				String lsStreamErrorName = "";
				String lsStreamInfo = "";
				BusinessObjectWithSelect lBOWSelectImpCon = (BusinessObjectWithSelect) lQIterImplCon.next();
				String implemntConId = lBOWSelectImpCon.getSelectData(ID);
				global ++;
				// Stays -1 if the first check returns a code other than 0, 1, 9 or 91. The switch
				// then counts it as OK, but it is still written out because it is nonzero.
				int returnCodeCnx = -1;
				// kick off impact analysis to discover what to remove
				int first_case= GetPrcsSystOpeImplLinksToBeRemoved_mxJPO.applyFirstCheck(ioContext, lBOWSelectImpCon, global);
				if(first_case == 1 )
				{
					 returnCodeCnx =  GetPrcsSystOpeImplLinksToBeRemoved_mxJPO.applySecondCheck(ioContext, lBOWSelectImpCon, global);
				}
				else if (first_case == 9 )
				{
					returnCodeCnx = 9;
				}
				else if (first_case == 91 )
				{
					returnCodeCnx = 91;
				}
				else if (first_case==0) {
					returnCodeCnx =0;
				}
				
				//REGISTER RETURN CODE
				switch(returnCodeCnx){
				case 0:
					rcOKCount++;
					break;
				case 1 :
					case1++;
					lsStreamErrorName = "ERR_MfgProductionPlanning_TargetRemoved_SourceOK";
					lsStreamInfo = "Target Removed;Source OK;Owner OK";
					break;
				case 2 :
					case2++;
					lsStreamErrorName = "WNG_MfgProductionPlanning_TargetOK_SourceBroken";
					lsStreamInfo = "Target OK;Source Broken;Owner OK";
					break;
				case 3 :
					case3++;
					lsStreamErrorName = "WNG_MfgProductionPlanning_TargetBroken_SourceBroken";
					lsStreamInfo = "Target Broken;Source Broken;Owner OK";
					break;
				case 4 :
					case4++;
					lsStreamErrorName = "ERR_MfgProductionPlanning_TargetRemoved_SourceBroken";
					lsStreamInfo = "Target Removed;Source Broken;Owner OK";
					break;
				case 5 :
					case5++;
					lsStreamErrorName = "ERR_MfgProductionPlanning_TargetOK_SourceRemoved";
					lsStreamInfo = "Target OK;Source Removed;Owner OK";
					break;
				case 6 :
					case6++;
					lsStreamErrorName = "ERR_MfgProductionPlanning_TargetBroken_SourceRemoved";
					lsStreamInfo = "Target Broken;Source Removed;Owner OK";
					break;
				case 7 :
					case7++;
					lsStreamErrorName = "ERR_MfgProductionPlanning_TargetRemoved_SourceRemoved";
					lsStreamInfo = "Target Removed;Source Removed;Owner OK";
					break;
				case 9:
					case9++;
					lsStreamErrorName = "ERR_MfgProductionPlanning_OutOfWorkspace";
					lsStreamInfo = "Target or Source Wrongly Out-Of-Workspace; Owner OK";
					break;
				case 91:
					case10++;
					lsStreamErrorName = "WNG_MfgProductionPlanning_OutOfWorkspace";
					lsStreamInfo = "Target or Source indeed Out-Of-Workspace; Owner OK";
					break;
				case 81:
				case 82:
				case 83:
					case8++;
					lsStreamErrorName = "WNG_MfgProductionPlanning_ImplLinkOK_ScopeKO";
					lsStreamInfo = "Target OK;Source OK;Owner OK; Scope NOT OK";
					break;
				case 10:
					case11++;
					lsStreamErrorName = "WNG_MfgProductionPlanning_ScopeMulti";
					lsStreamInfo = "Target NA;Source OK;Owner OK; Scope MULTI";
					break;
				default :
					rcOKCount++;
				break;
				
				}
				// WRITE OUT
				if(returnCodeCnx != 0) {	
					startWriteError(fBuffWriter);
					writeError(ioContext, fBuffWriter, lBOWSelectImpCon, "", false);
					fBuffWriter.write("\t<VAL NAME=\"" + DETAILED_ERROR_TAG + "\">");
					fBuffWriter.write("\t" + lsStreamErrorName);
					fBuffWriter.write("\t</VAL>\n");
					// The three scope codes share one error name, so the specific reason is
					// appended only to the "#" comment line.
					if (returnCodeCnx == 81 ) {
						lsStreamInfo = lsStreamInfo + ": scope connection is missing";
					}
					else if (returnCodeCnx == 82) {
						lsStreamInfo = lsStreamInfo + ": scope connection has its target Sematinc Relation removed";
					}
					else if (returnCodeCnx == 83) {
						lsStreamInfo = lsStreamInfo + ": scope connection has its target Sematinc Relation broken";
					}
					
					
					
					fBuffWriter.write("# "+lsStreamInfo+"\n");
					// Read in the same iteration as the checks for this connection. It is
					// XML-escaped before writing so that its text cannot break the report's
					// markup.
					String lsImpactedObjects = GetPrcsSystOpeImplLinksToBeRemoved_mxJPO.getInfosToWrite();
					fBuffWriter.write(  EscapeXmlUtils.escapeXml(lsImpactedObjects) + " "+"\n");
					endWriteError(fBuffWriter);
					if (VERBOSE_MODE) {
						System.out.println("===> Connection " + implemntConId + " is matching "+ lsStreamErrorName + " : " + lsStreamInfo);
					}
				}
			}
			if (lQIterImplCon != null)
				lQIterImplCon.close();
			// The transaction only ever read data, so it is aborted rather than committed.
			ioContext.abort();
			if (VERBOSE_MODE) {
				// Summary totals. For example, with 10 connections where 7 return 0, 2 return 1
				// and 1 returns 82, the lines show 7, 2 and 1 under case 0, case1 and case8.
				System.out.print("# Total number of "+ CNX_TYPE+" with discipline MfgProductionPlanning : " +global+"\n");
				System.out.print("# Detailed analysis: "+"\n");
				 System.out.print("# Case 0 (Cnx is OK) : Nb of cnx NOT to remove : "+rcOKCount+"\n");
				 System.out.print("# Error ERR_MfgProductionPlanning_TargetRemoved_SourceOK (Target Removed;Source OK;Owner OK) : Nb of cnx detected : "+case1+"\n");
				 System.out.print("# Warning WNG_MfgProductionPlanning_TargetOK_SourceBroken (Target OK;Source Broken;Owner OK) : Nb of cnx detected : "+case2+"\n");
				 System.out.print("# Warning WNG_MfgProductionPlanning_TargetBroken_SourceBroken (Target Broken;Source Broken;Owner OK) : Nb of detected : "+case3+"\n");
				 System.out.print("# Error ERR_MfgProductionPlanning_TargetRemoved_SourceBroken (Target Removed;Source Broken;Owner OK) : Nb of cnx detected : "+case4+"\n");
				 System.out.print("# Error ERR_MfgProductionPlanning_TargetOK_SourceRemoved (Target OK;Source Removed;Owner OK) : Nb of cnx detected : "+case5+"\n");
				 System.out.print("# Error ERR_MfgProductionPlanning_TargetBroken_SourceRemoved (Target Broken;Source Removed;Owner OK) : Nb of cnx detected : "+case6+"\n");
				 System.out.print("# Error ERR_MfgProductionPlanning_TargetRemoved_SourceRemoved (Target Removed;Source Removed;Owner OK) : Nb of cnx detected : "+case7+"\n");
				 System.out.print("# Warning WNG_MfgProductionPlanning_ImplLinkOK_ScopeKO (Target Broken;Source OK;Owner OK) : Nb of cnx detected : "+case8+"\n");
				 System.out.print("# Error ERR_MfgProductionPlanning_OutOfWorkspace (Target or Source Wrongly Out-Of-Workspace; Owner OK) : Nb of cnx detected : "+case9+"\n");
				 System.out.print("# Warning WNG_MfgProductionPlanning_OutOfWorkspace (Target or Source indeed Out-Of-Workspace; Owner OK) : Nb of cnx detected : "+case10+"\n");
				 System.out.print("# Warning WNG_MfgProductionPlanning_ScopeMulti (Target NA;Source OK;Owner OK; Scope MULTI) : Nb of cnx detected : "+case11+"\n");
		
			}
		} catch (Exception ex) {
			// On any failure the iterator and the transaction are released before the exception is
			// rewrapped as a VPMDataCheckerException.
			if (lQIterImplCon != null)
				lQIterImplCon.close();
			try {
				if (ioContext.isTransactionActive())
					ioContext.abort();
			} catch (Exception abortEx) {
				abortEx.printStackTrace();
			}
			ex.printStackTrace();
			throw new VPMDataCheckerException(ex.getMessage());
		}

	}

	@Override
	public void fix(Context ioContext, DCError ofError) throws VPMDataCheckerException {
		String lsMessage = "";
		// The hashtable holds the VAL entries written during check, keyed by their NAME attribute.
		Hashtable lHashTab = ofError.getHashtableError();
		String lsdetailedMQL = "";
		if (lHashTab.containsKey(DETAILED_ERROR_TAG))
			lsdetailedMQL = (String) lHashTab.get(DETAILED_ERROR_TAG);
		String lsImplCnxId = ofError.objectId;

		// Nothing happens unless both the object id and the detailed error name are present.
		if (!(lsImplCnxId.equalsIgnoreCase(""))
				&& !(lsdetailedMQL.equalsIgnoreCase(""))) {
			// Any name containing "WNG_" is a warning, and warnings are reported but never
			// deleted.
			if (lsdetailedMQL.contains("WNG_")) {
				// Doing nothing, we are in a WARNING !
			}
			else {
				MQLCommand mqlCmd = new MQLCommand();
				try {
					mqlCmd.open(ioContext);

					boolean isSuccess;

					String args[] = new String[1];
					args[0] = lsImplCnxId;
					// The id is passed as a $1 argument rather than concatenated into the MQL
					// string.
					isSuccess = mqlCmd.executeCommand(ioContext, "delete bus $1", args);

					// The command is closed before the result is examined, so a failed deletion
					// does not leave it open.
					mqlCmd.close(ioContext);

					if (isSuccess) {
						lsMessage = "Connection identified by id = "
								+ lsImplCnxId
								+ " sucessfully deleted";
					} else {
						lsMessage = "Unable to delete the connection identified by id = "
								+ lsImplCnxId;
					}
					if (VERBOSE_MODE) {
						System.out.println(lsMessage);
					}
					// A failed deletion is logged first when verbose mode is on, then raised to
					// the caller.
					if (!isSuccess) {
						throw new VPMDataCheckerException(lsMessage);
					}
				} catch (MatrixException e) {
					try {
						mqlCmd.close(ioContext);
					} catch (Exception closeEx) {
						closeEx.printStackTrace(System.err);
					}
					// Code 23 is recorded only if no other nonzero global return code is already
					// set, so an earlier code is kept.
					if (0 == VPMDataChecker.getGlobalRc()){
						VPMDataChecker.setGlobalRc(23);
					}
					e.printStackTrace(System.err);
					throw new VPMDataCheckerException(e.getMessage());
				}
			}
		}

	}
}

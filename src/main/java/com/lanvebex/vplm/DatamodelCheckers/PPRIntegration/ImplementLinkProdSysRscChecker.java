/*
 * Queries the connection objects of type PLMDELProdSysImplCnx (or its mapped name), optionally
 * filtered by an ODT id, and classifies each one with
 * VPLMJDatamodelPatternCheckerForRscOperImplLink, writing a report block for each flagged
 * connection. The framework is expected to call init first, since it sets the static verbose and
 * ODT flags that check reads. check writes a DETAILEDERROR value holding an ERR_ or WNG_ code for
 * each flagged connection. fix reads that same key back from the DCError hashtable and deletes
 * only the connections whose code is an error. All reads in check run inside a read transaction
 * that is aborted at the end or on failure.
 */
package com.lanvebex.vplm.DatamodelCheckers.PPRIntegration;

import com.lanvebex.vplm.DatamodelCheckers.MfgResource.VPLMJDatamodelPatternCheckerForRscOperImplLink;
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
 * Plugs into the data checker framework through DCRuleIRPC, whose inherited setters, init,
 * startWriteError, writeError and endWriteError supply the report layout around the lines written
 * here.
 */
public class ImplementLinkProdSysRscChecker extends DCRuleIRPC implements IDCRule{
	
	/**
	 * Selectable and type names switch between the prefixed form (VPLMatt/, VPLMtyp/) and the
	 * plain form according to MappingManager.nameMapping(), evaluated once when the class loads.
	 */
	private static final String ATTR_PLM_EXTERNALID = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/PLM_ExternalID]" : "attribute[PLMEntity.PLM_ExternalID]";
	private static final String CNX_TYPE            = MappingManager.nameMapping() ? "VPLMtyp/PLMDELProdSysImplCnx"            : "PLMDELProdSysImplCnx";
	
	private static final String PID                        = "physicalid";
	private static final String _PATH_TYPE_AS_STRING_      = "SemanticRelation";
    private static final String PATHS_SELECTABLE           = "paths[" + _PATH_TYPE_AS_STRING_ + "]";
    private static final String PATH_SUBSELECTABLE         = ".path";
    /**
     * Builds "paths[SemanticRelation].path." so that appending ELT_PID, for example, selects
     * "paths[SemanticRelation].path.element.physicalid" for each semantic path on the connection.
     */
    private static final String PATHS_PATH_ = PATHS_SELECTABLE + PATH_SUBSELECTABLE +".";
    private static final String PATH_ROLE = "attribute[RoleSemantics]";
	private static final String ID = "id";
	private static final String ELT_PID = "element." +PID;
	private static final String ELT_LID = "element.logicalid";

	
	/**
	 * Static, so shared by every instance of this rule; init sets them, and ODT_MODE is only ever
	 * switched from false to true, never back.
	 */
	private static boolean ODT_MODE = false;
	private static boolean VERBOSE_MODE = false;
	
	private static final String DETAILED_ERROR_TAG = "DETAILEDERROR";

	/**
	 * Pattern names compared case-insensitively against getPatternFound() in check; each one maps
	 * to a counter, an ERR_ or WNG_ code and a short description.
	 */
	protected static String PTRNCHKD_TARGET_REMOVED_SOURCE_OK = "PTRNCHKD_TARGET_REMOVED_SOURCE_OK";
	protected static String PTRNCHKD_TARGET_OK_SOURCE_BROKEN  = "PTRNCHKD_TARGET_OK_SOURCE_BROKEN";
	protected static String PTRNCHKD_TARGET_OK_WHERE_BROKEN   = "PTRNCHKD_TARGET_OK_WHERE_BROKEN";
	protected static String PTRNCHKD_TARGET_OK_WITH_BROKEN    = "PTRNCHKD_TARGET_OK_WITH_BROKEN";
	
	protected static String PTRNCHKD_TARGET_BROKEN_SOURCE_BROKEN = "PTRNCHKD_TARGET_BROKEN_SOURCE_BROKEN";
	protected static String PTRNCHKD_TARGET_BROKEN_WHERE_BROKEN   = "PTRNCHKD_TARGET_BROKEN_WHERE_BROKEN";
	protected static String PTRNCHKD_TARGET_BROKEN_WITH_BROKEN    = "PTRNCHKD_TARGET_BROKEN_WITH_BROKEN";
	
	protected static String PTRNCHKD_TARGET_REMOVED_SOURCE_BROKEN = "PTRNCHKD_TARGET_REMOVED_SOURCE_BROKEN";
	protected static String PTRNCHKD_TARGET_REMOVED_WHERE_BROKEN  = "PTRNCHKD_TARGET_REMOVED_WHERE_BROKEN";
	protected static String PTRNCHKD_TARGET_REMOVED_WITH_BROKEN   = "PTRNCHKD_TARGET_REMOVED_WITH_BROKEN";
	
	protected static String PTRNCHKD_TARGET_OK_SOURCE_REMOVED    = "PTRNCHKD_TARGET_OK_SOURCE_REMOVED";
	protected static String PTRNCHKD_TARGET_BROKEN_SOURCE_REMOVED = "PTRNCHKD_TARGET_BROKEN_SOURCE_REMOVED";
	protected static String PTRNCHKD_TARGET_REMOVED_SOURCE_REMOVED = "PTRNCHKD_TARGET_REMOVED_SOURCE_REMOVED";
	
	/**
	 * Stores the error name, type name and full-check flag through the parent before calling
	 * super.init(). It then reads verbose mode and the ODT_MODE_IntegPPRChecker environment
	 * variable; only the value 1 turns ODT filtering on.
	 */
	public void init(String strErrorName, String strTypeName, boolean fullcheck) throws VPMDataCheckerException {
		super.setErrorName(strErrorName);
		super.setTypeName(strTypeName);
		super.setfullCheck(fullcheck);

		super.init();
		
		VERBOSE_MODE = VPMDataChecker.getVerboseMode();
		
		String _odt_mode = System.getenv("ODT_MODE_IntegPPRChecker");
		if(_odt_mode != null && _odt_mode.equalsIgnoreCase("1")) {
			ODT_MODE = true;
		}
	}
	
	/**
	 * Builds the query and opens a fresh read transaction, then runs the pattern checker on each
	 * connection. Each result is counted, and a report block is written when a pattern was found.
	 * Any exception closes the iterator, aborts the transaction and is rethrown as
	 * VPMDataCheckerException with the same message.
	 */
	public void check(Context context, BufferedWriter buffWriter) throws VPMDataCheckerException
	{
		
		QueryIterator stepItr = null;
        try
        {
        	 Query query = new Query();
             query.setBusinessObjectType(CNX_TYPE);
             query.setOwnerPattern("*");
             query.setVaultPattern("*");
             // In ODT mode the query matches only connections whose external ID contains the
             // ADL_ODT_UUID value, through the wildcard pattern '*uuid*'.
             if (ODT_MODE) {
            	 final String odt_uuid = System.getenv("ADL_ODT_UUID");
            	 query.setWhereExpression(ATTR_PLM_EXTERNALID + " ~~ '*" + odt_uuid + "*'");
             }
             
             StringList selectStepStmts = new StringList();
             selectStepStmts.addElement("type");
             selectStepStmts.addElement(ID);
             selectStepStmts.addElement(PID);
             selectStepStmts.addElement("logicalid");
             selectStepStmts.addElement("majorid");
             // The four path selectables return the id, the role attribute, and the element
             // physical and logical ids of each SemanticRelation path; the pattern checker
             // receives busWS carrying these values.
             selectStepStmts.addElement(PATHS_PATH_+ID);
             selectStepStmts.addElement(PATHS_PATH_+PATH_ROLE);
             selectStepStmts.addElement(PATHS_PATH_+ELT_PID);
             selectStepStmts.addElement(PATHS_PATH_+ELT_LID);
             
 			// Any open transaction is aborted first, so the read starts in a new non-update
 			// transaction. VPLM is set as the application only when the current application name
 			// does not already contain it.
 			if( context.isTransactionActive() ) {
 				System.out.println("Aborting previous transation");
	            context.abort();
			}
			context.start(false);
			if( ! context.getApplication().contains("VPLM") ) {
				context.setApplication("VPLM");
			}
			
			// The value 20 is passed to getIterator as its page size, so results are fetched in
			// batches rather than all at once.
			stepItr = query.getIterator(context, selectStepStmts, (short) 20);

            // One counter per detected pattern plus nbDetOK; these feed only the verbose summary
            // printed after the loop.
            int nbDetWrong_TarRemSouOK = 0;
            int nbDetWrong_TarOkSouBro = 0;
            int nbDetWrong_TarOkWheBro = 0;
            int nbDetWrong_TarOkWitBro = 0;
            int nbDetWrong_TarBroSouBro = 0;
            int nbDetWrong_TarBroWheBro = 0;
            int nbDetWrong_TarBroWitBro = 0;
            int nbDetWrong_TarRemSouBro = 0;
            int nbDetWrong_TarRemWheBro = 0;
            int nbDetWrong_TarRemWitBro = 0;
            int nbDetWrong_TarOkSouRem = 0;
            int nbDetWrong_TarBroSouRem = 0;
            int nbDetWrong_TarRemSouRem = 0;
            
            int nbDetOK = 0;
            int nbStpRead = 0;

            while (stepItr.hasNext()) {
                BusinessObjectWithSelect busWS = (BusinessObjectWithSelect)stepItr.next();
				String busId = busWS.getSelectData(ID);
                nbStpRead++;
                
                String ErrName = "";
                String ErrInfo = "";
            	// A new pattern checker is made for each connection. LookForPatterns must run
            	// before getPatternFound and isPatternFound, which expose its result, and before
            	// getVerboseInfo supplies the report text.
            	VPLMJDatamodelPatternCheckerForRscOperImplLink rscOpCnxPchkr = new VPLMJDatamodelPatternCheckerForRscOperImplLink(busWS, context);
            	rscOpCnxPchkr.LookForPatterns();
            	String detectedPtrn = rscOpCnxPchkr.getPatternFound();
            	boolean bErr = rscOpCnxPchkr.isPatternFound();
        		// The else-if chain stops at the first case-insensitive match. A pattern string
        		// matching none of the thirteen names is counted in nbDetOK and leaves ErrName and
        		// ErrInfo empty.
        		if (detectedPtrn.equalsIgnoreCase(PTRNCHKD_TARGET_REMOVED_SOURCE_OK)) {
        			nbDetWrong_TarRemSouOK++;
        			ErrName = "ERR_PLMDELProdSysImplCnx_TargetRemoved_SourceOK";
        			ErrInfo = "target REMOVED and source OK";
        		} else if (detectedPtrn.equalsIgnoreCase(PTRNCHKD_TARGET_OK_SOURCE_BROKEN)) {
        			nbDetWrong_TarOkSouBro++;
        			ErrName = "WNG_PLMDELProdSysImplCnx_TargetOK_SourceBroken";
        			ErrInfo = "target OK and source BROKEN";
        		} else if (detectedPtrn.equalsIgnoreCase(PTRNCHKD_TARGET_OK_WHERE_BROKEN)) {
        			nbDetWrong_TarOkWheBro++;
        			ErrName = "WNG_PLMDELProdSysImplCnx_TargetOK_WhereBroken";
        			ErrInfo = "target OK and where BROKEN";
        		} else if (detectedPtrn.equalsIgnoreCase(PTRNCHKD_TARGET_OK_WITH_BROKEN)) {
					nbDetWrong_TarOkWitBro++;
        			ErrName = "WNG_PLMDELProdSysImplCnx_TargetOK_WithBroken";
        			ErrInfo = "target OK and with BROKEN";
        		} else if (detectedPtrn.equalsIgnoreCase(PTRNCHKD_TARGET_BROKEN_SOURCE_BROKEN)) {
        			nbDetWrong_TarBroSouBro++;
        			ErrName = "WNG_PLMDELProdSysImplCnx_TargetBroken_SourceBroken";
        			ErrInfo = "target BROKEN and source BROKEN";
        		} else if (detectedPtrn.equalsIgnoreCase(PTRNCHKD_TARGET_BROKEN_WHERE_BROKEN)) {
        			nbDetWrong_TarBroWheBro++;
        			ErrName = "WNG_PLMDELProdSysImplCnx_TargetBroken_WhereBroken";
        			ErrInfo = "target BROKEN and where BROKEN";
        		} else if (detectedPtrn.equalsIgnoreCase(PTRNCHKD_TARGET_BROKEN_WITH_BROKEN)) {
        			nbDetWrong_TarBroWitBro++;
        			ErrName = "WNG_PLMDELProdSysImplCnx_TargetBroken_WithBroken";
        			ErrInfo = "target BROKEN and with BROKEN";
        		} else if (detectedPtrn.equalsIgnoreCase(PTRNCHKD_TARGET_REMOVED_SOURCE_BROKEN)) {
        			nbDetWrong_TarRemSouBro++;
        			ErrName = "ERR_PLMDELProdSysImplCnx_TargetRemoved_SourceBroken";
        			ErrInfo = "target REMOVED and source BROKEN";
        		} else if (detectedPtrn.equalsIgnoreCase(PTRNCHKD_TARGET_REMOVED_WHERE_BROKEN)) {
        			nbDetWrong_TarRemWheBro++;
        			ErrName = "ERR_PLMDELProdSysImplCnx_TargetRemoved_WhereBroken";
        			ErrInfo = "target REMOVED and where BROKEN";
        		} else if (detectedPtrn.equalsIgnoreCase(PTRNCHKD_TARGET_REMOVED_WITH_BROKEN)) {
        			nbDetWrong_TarRemWitBro++;
                    ErrName = "ERR_PLMDELProdSysImplCnx_TargetRemoved_WithBroken";
        			ErrInfo = "target REMOVED and with BROKEN";
        		}  else if (detectedPtrn.equalsIgnoreCase(PTRNCHKD_TARGET_OK_SOURCE_REMOVED)) {
        			nbDetWrong_TarOkSouRem++;
        			ErrName = "ERR_PLMDELProdSysImplCnx_TargetOK_SourceWithWhereRemoved";
        			ErrInfo = "target OK and source REMOVED";
        		} else if (detectedPtrn.equalsIgnoreCase(PTRNCHKD_TARGET_BROKEN_SOURCE_REMOVED)) {
        			nbDetWrong_TarBroSouRem++;
        			ErrName = "ERR_PLMDELProdSysImplCnx_TargetBroken_SourceWithWhereRemoved";
        			ErrInfo = "target BROKEN and source REMOVED";
        		} else if (detectedPtrn.equalsIgnoreCase(PTRNCHKD_TARGET_REMOVED_SOURCE_REMOVED)) {
        			nbDetWrong_TarRemSouRem++;
        			ErrName = "ERR_PLMDELProdSysImplCnx_TargetRemoved_SourceWithWhereRemoved";
        			ErrInfo = "target REMOVED and source REMOVED";
        		}
        		
        		else {
                    nbDetOK++;
                }
                
                // Whether a block is written depends on isPatternFound alone, not on which branch
                // matched. The block nests a DETAILEDERROR value holding ErrName, e.g.
                // "\tERR_PLMDELProdSysImplCnx_TargetRemoved_SourceOK", which fix reads back to
                // decide on deletion. The checker's verbose text is XML-escaped because it is
                // written inside the error record.
                if (bErr) {
                    startWriteError(buffWriter);
                    writeError(context, buffWriter, busWS, "", false);
                    buffWriter.write("\t<VAL NAME=\"" + DETAILED_ERROR_TAG + "\">");
                    buffWriter.write("\t" + ErrName);
                    buffWriter.write("\t</VAL>\n");
                    buffWriter.write("# " + ErrInfo + "\n");
                    buffWriter.write(EscapeXmlUtils.escapeXml(rscOpCnxPchkr.getVerboseInfo()) + " \n");
                    endWriteError(buffWriter);
                    
                    if(VERBOSE_MODE)
						System.out.println("===> Connection " + busId + " is matching " + ErrName + " : " + ErrInfo);
                }
                
            }// end while
            // On normal completion the iterator is closed and the read transaction aborted,
            // because check never writes to the database.
            if (stepItr != null)
                stepItr.close();
            
            context.abort();
            // The summary goes to standard output only; none of these totals are written to
            // buffWriter.
            if(VERBOSE_MODE){
        		System.out.print("# Total number of PLMDELProdSysImplCnx : " + nbStpRead + "\n");
    			System.out.print("# Detailed analysis: \n");
    			System.out.print("# Case 0 (Cnx is OK) : Nb of cnx NOT to remove : " + nbDetOK + "\n");
    			System.out.print("# Error ERR_PLMDELProdSysImplCnx_TargetRemoved_SourceOK (Target Removed;Source OK) : Nb of cnx detected : " + nbDetWrong_TarRemSouOK + "\n");
    			System.out.print("# Warning WNG_PLMDELProdSysImplCnx_TargetOK_SourceBroken (Target OK;Source Broken) : Nb of cnx detected : " + nbDetWrong_TarOkSouBro + "\n");
    			System.out.print("# Warning WNG_PLMDELProdSysImplCnx_TargetOK_WhereBroken (Target OK;Where Broken) : Nb of detected : " + nbDetWrong_TarOkWheBro + "\n");
    			System.out.print("# Warning WNG_PLMDELProdSysImplCnx_TargetOK_WithBroken (Target OK;With Broken) : Nb of cnx detected : " + nbDetWrong_TarOkWitBro + "\n");
    			System.out.print("# Warning WNG_PLMDELProdSysImplCnx_TargetBroken_SourceBroken (Target Broken;Source Broken) : Nb of cnx detected : " + nbDetWrong_TarBroSouBro + "\n");
    			System.out.print("# Warning WNG_PLMDELProdSysImplCnx_TargetBroken_WhereBroken (Target Broken;Where Broken) : Nb of cnx detected : " + nbDetWrong_TarBroWheBro + "\n");
    			System.out.print("# Warning WNG_PLMDELProdSysImplCnx_TargetBroken_WithBroken (Target Broken;With Broken) : Nb of cnx detected : " + nbDetWrong_TarBroWitBro + "\n");
    			System.out.print("# Error ERR_PLMDELProdSysImplCnx_TargetRemoved_SourceBroken (Target Removed;Source Broken) : Nb of cnx detected : " + nbDetWrong_TarRemSouBro + "\n");
    			System.out.print("# Error ERR_PLMDELProdSysImplCnx_TargetRemoved_WhereBroken (Target Removed;Where Broken) : Nb of cnx detected : " + nbDetWrong_TarRemWheBro + "\n");
    			System.out.print("# Error ERR_PLMDELProdSysImplCnx_TargetRemoved_WithBroken (Target Removed;With Broken) : Nb of cnx detected : " + nbDetWrong_TarRemWitBro + "\n");
    			System.out.print("# Error ERR_PLMDELProdSysImplCnx_TargetOK_SourceWithWhereRemoved (Target OK;Source_With_Where Removed) : Nb of cnx detected : " + nbDetWrong_TarOkSouRem + "\n");
    			System.out.print("# Error ERR_PLMDELProdSysImplCnx_TargetBroken_SourceWithWhereRemoved (Target Broken;Source_With_Where Removed) : Nb of cnx detected : " + nbDetWrong_TarBroSouRem + "\n");
    			System.out.print("# Error ERR_PLMDELProdSysImplCnx_TargetRemoved_SourceWithWhereRemoved (Target Removed;Source_With_Where Removed) : Nb of cnx detected : " + nbDetWrong_TarRemSouRem + "\n");
        	}
            return;
        }// try
        catch(Exception ex)
        {
            // The iterator is released and any transaction left active is aborted here.
            if (stepItr != null)
                stepItr.close();
            // The abort is guarded and its own failure is only printed, so the exception that is
            // rethrown is still the original one.
            try {
                if (context.isTransactionActive())
                    context.abort();
            } catch (Exception abortEx) {
                abortEx.printStackTrace();
            }
            ex.printStackTrace();
            throw new VPMDataCheckerException(ex.getMessage());
        }
	}
	
	/**
	 * Deletes the connection named by the error's objectId when its DETAILEDERROR code is an
	 * error. An error carrying "\tERR_..._TargetRemoved_SourceOK" leads to a delete, while one
	 * carrying "\tWNG_..._TargetOK_SourceBroken" is left in place. An error with no DETAILEDERROR
	 * key or an empty objectId returns without action.
	 */
	public void fix(Context context, DCError error) throws VPMDataCheckerException {
		Hashtable hash = error.getHashtableError();

		String DetailedError = "";
		if (hash.containsKey(DETAILED_ERROR_TAG)) {
			DetailedError = (String) hash.get(DETAILED_ERROR_TAG);
		}
		
		String busId = error.objectId;
		
		// Only errors are fixed; warnings are reported but the connection is kept
		if(busId.equalsIgnoreCase("")					||	
		   DetailedError.equalsIgnoreCase("") 			||
		   DetailedError.contains("WNG_")) {
			return;
		}
		
		MQLCommand mqlcommand = new MQLCommand();
		try {
			mqlcommand.open(context);
			
			// The id is passed as the $1 argument of the MQL command rather than concatenated into
			// the command text.
			final String cmd = "delete bus $1";
			
			boolean ret = mqlcommand.executeCommand(context, cmd, new String[]{busId} );
			mqlcommand.close(context);
			
			if(VERBOSE_MODE) {
				if(ret)
					System.out.println("Connection identified by id = " + busId + " sucessfully deleted");
				else
					System.out.println("Unable to delete the connection identified by id = " + busId );
			}
			
			
			// A false return from executeCommand becomes a VPMDataCheckerException, raised after
			// the verbose message has been printed.
			if( !ret )
				throw new VPMDataCheckerException("Unable to delete the connection identified by id = " + busId);
		}		
		catch(MatrixException matrixexception) {			
			// The global return code is set to 23 only while it is still 0, so the code set by an
			// earlier failure is kept.
			if(0 == VPMDataChecker.getGlobalRc() ) {
				VPMDataChecker.setGlobalRc(23);
			}
			matrixexception.printStackTrace(System.err);
			// The command is closed again here because the exception may have skipped the close
			// after executeCommand. A failure to close is only printed, so the original message is
			// the one rethrown.
			try {
				mqlcommand.close(context);
			} catch (MatrixException closeEx) {
				closeEx.printStackTrace(System.err);
			}
			throw new VPMDataCheckerException(matrixexception.getMessage());
		}
		
	}
	
}

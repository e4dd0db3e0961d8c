/*
 * Scans every connection of the implement-connection type, or only those whose external ID
 * contains an environment-supplied value in ODT mode, inside a read transaction. Each connection
 * is classified by applyFirstCheck and applySecondCheck of GetPrdPrcsImplLinksToBeRemoved_mxJPO,
 * and each non-zero result is written as an error record carrying a detailed code. fix later reads
 * that code back from the error's hashtable: codes containing "WNG_" are skipped, case 9 rebuilds
 * the connection's source and target paths with one extra target element, and other codes delete
 * the connection before committing. init sets the static VERBOSE_MODE and ODT_MODE read by check
 * and fix; getSourceAndTargetPaths and copyPathAndAddLastElement serve only fixCase9.
 */
package com.lanvebex.vplm.DatamodelCheckers.PPRIntegration;

import com.lanvebex.vplm.DatamodelCheckers.FctProcess.GetPrdPrcsImplLinksToBeRemoved_mxJPO;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCRuleIRPC;
import com.matrixone.vplm.dataChecker.IDCRule;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Path;
import matrix.db.PathWithSelect;
import matrix.db.PathWithSelectList;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Data checker rule for the DELFmiProcessImplementCnx implement link connections.
 */

public class ImplementLinkPrdPrcsChecker extends DCRuleIRPC implements IDCRule {


    /**
     * Select key for the external ID attribute; its spelling depends on
     * MappingManager.nameMapping(). It is used only in the where clause that check builds in ODT
     * mode.
     */
    private static final String ATTR_PLM_EXTERNALID = (MappingManager.nameMapping()) ? "attribute[VPLMatt/PLMEntity/PLM_ExternalID]"
            : "attribute[PLMEntity.PLM_ExternalID]";

    /**
     * Type queried by check, named by the same name-mapping switch as the external ID key.
     */
    private static final String CNX_TYPE = (MappingManager.nameMapping() ? "VPLMtyp/DELFmiProcessImplementCnx" : "DELFmiProcessImplementCnx");

    // select attributes
    private final static String PID = "physicalid";
    private final static String _PATH_TYPE_AS_STRING_ = "SemanticRelation";
    private final static String PATHS_SELECTABLE = "paths[" + _PATH_TYPE_AS_STRING_ + "]";
    private final static String PATH_SUBSELECTABLE = ".path";
    /**
     * Evaluates to "paths[SemanticRelation].path.", so appending ID gives
     * "paths[SemanticRelation].path.id", which selects the id of every semantic path on the
     * connection.
     */
    private final static String PATHS_PATH_ = PATHS_SELECTABLE + PATH_SUBSELECTABLE + ".";
    /**
     * Used as a path-level sub-select in check and fixCase9, and again in getSourceAndTargetPaths
     * to read each path's role.
     */
    private final static String PATH_ROLE = "attribute[RoleSemantics]";
    private final static String ID = "id";
    private final static String ELT_PID = "element.physicalid";
    private final static String ELT_LID = "element.logicalid";


    // Verbose mode flag, read from VPMDataChecker.getVerboseMode()
    private static boolean VERBOSE_MODE = false;

    // Keys for getting error informations
    private final static String DETAILED_ERROR_TAG = "DETAILEDERROR";

    // Enable ODT mode to restrict the query to the ODT objects
    private static boolean ODT_MODE = false;

    /**
     * Value name that check writes and fix reads for case 9; the two sides stay in step only
     * through this shared constant.
     */
    private static final String ERRORFIX_LAST_TO_PID_TAG = "ERRORFIX_LAST_TO_PID";

    /**
     * The only detailed code that fix repairs instead of deleting the connection; fix compares it
     * against the trimmed value it reads back.
     */
    private static final String ERROR_9 = "ERR_DELFmiProcessImplementCnx_TargetOccRefLost_SourceRefOK";

    /**
     * Role value that marks the target path; getSourceAndTargetPaths matches it ignoring case and
     * stores that path in slot 1.
     */
    private static final String TARGET_PATH = "PLM_ImplementLink_TargetReference3";

    /**
     * Role value that marks the source path; it is matched ignoring case and stored in slot 0.
     */
    private static final String SOURCE_PATH = "PLM_ImplementLink_SourceReference5";

    /**
     * Call by the Data Checker framework to initialize the rule.
     *
     * @param name      the name of the rule invoked
     * @param typeName  the type of the corruption to be valuated
     * @param fullCheck Is false if we are in delta mode, true otherwise
     * @throws VPMDataCheckerException
     */
    public void init(String name, String typeName, boolean fullCheck) throws VPMDataCheckerException  {

        // Provides the context : mandatory before calling super.init()
        super.setErrorName(name);
        super.setTypeName(typeName);
        super.setfullCheck(fullCheck);

        super.init();

        // Enable listing of process
        VERBOSE_MODE = VPMDataChecker.getVerboseMode();

        /*
         * Set environment variable to change behavior. "ODT_MODE_IntegPPRChecker"="0" => default execution mode "ODT_MODE_IntegPPRChecker"="1" => ODT
         * execution mode
         */
        String modeODT = System.getenv("ODT_MODE_IntegPPRChecker");
        // Only "1", in any case, turns ODT mode on. An unset or different value leaves the static
        // flag as it was, so a true value from an earlier init is kept.
        if (modeODT != null) {
            if (modeODT.equalsIgnoreCase("1") == true) {
                ODT_MODE = true;
            }
        }
    }

    /**
     * Call by the Data Checker framework to check all the implement link connections
     *
     * @param context the connection to the database provides by the Data Checker framework during the exectution
     * @param wr      output writer used to send errors and warnings
     * @throws VPMDataCheckerException
     */
    public void check(Context context, BufferedWriter wr) throws VPMDataCheckerException {

        // Query to select the connection to be analyzed
        Query qry = null;

        // Query iterator to fetch the connecion
        QueryIterator itr = null;

        // Business object representing the connection
        BusinessObjectWithSelect buswl = null;


        // Every exception raised while querying, checking or writing to wr ends in the catch
        // below, which closes the iterator, aborts the transaction and rethrows as
        // VPMDataCheckerException.
        try {
            qry = new Query();
            qry.setBusinessObjectType(CNX_TYPE);
            // Wildcard owner and vault patterns keep the query from being limited by either.
            qry.setOwnerPattern("*");
            qry.setVaultPattern("*");

            if (ODT_MODE) {
                // In ODT mode, the where clause uses the "~~" match with '*' on both sides, so any
                // external ID that contains the environment value anywhere qualifies.
                String ODT_UUID = System.getenv("ADL_ODT_UUID");
                String wherePart = ATTR_PLM_EXTERNALID + " ~~ '*" + ODT_UUID + "*'";
                qry.setWhereExpression(wherePart);
            }


            // Selects fetched for each connection; fixCase9 builds the same list when it reloads a
            // single connection.
            StringList selects = new StringList();
            selects.addElement("type");
            selects.addElement(ID);
            selects.addElement(PID);
            selects.addElement("logicalid");
            selects.addElement("majorid");
            selects.addElement(PATHS_PATH_ + ID);
            selects.addElement(PATHS_PATH_ + PATH_ROLE);
            selects.addElement(PATHS_PATH_ + ELT_PID);
            selects.addElement(PATHS_PATH_ + ELT_LID);

            // Start a new transaction , and abort the current if one is active
            if (context.isTransactionActive()) {
                // Any transaction already open on the shared context is aborted, so the scan runs
                // in a fresh transaction of its own.
                System.out.println("Aborting previous transation") ;
                context.abort();
            }
            // Starts the read transaction, then makes sure the application name contains "VPLM"
            // before the query runs.
            context.start(false);
            if (!context.getApplication().contains("VPLM")) {
                context.setApplication("VPLM");
            }

            // Launch query
            itr = qry.getIterator(context, selects, (short) 20);

            // Initialize counters
            int nbOfCase0 = 0;
            // Per-code counters are only reported in the verbose summary. nbOfCases counts every
            // connection read and is also passed to both checks.
            int nbOfCase1 = 0;
            int nbOfCase2 = 0;
            int nbOfCase3 = 0;
            int nbOfCase4 = 0;
            int nbOfCase5 = 0;
            int nbOfCase6 = 0;
            int nbOfCase7 = 0;
            int nbOfCase8 = 0;
            int nbOfCase9 = 0;
            int nbOfCases = 0;



            // Process each connection objects
            while (itr.hasNext()) {
                // Each result row already holds the selected values, so the connection id is read
                // from it without another query.
                buswl = (BusinessObjectWithSelect) itr.next();
                String currentObjectId = buswl.getSelectData(ID);

                // Increment total number of cnx checked
                nbOfCases++;

                // Check the current cnx
                if (GetPrdPrcsImplLinksToBeRemoved_mxJPO.applyFirstCheck(context, buswl, nbOfCases)) {


                    // Manage exclude/warning/error case
                    String infoToReport = "";
                    String caseWngBErr = "";

                    // Runs only when applyFirstCheck returned true; a false result is counted as
                    // case 0 and nothing is written for that connection.
                    int detailedError = GetPrdPrcsImplLinksToBeRemoved_mxJPO.applySecondCheck(context, buswl, nbOfCases);
                    // Codes 1 to 9 each map to a reported code and a summary text. Codes with a
                    // WNG_ prefix (2, 3 and 8) are later skipped by fix, while ERR_ codes are
                    // deleted by fix, except case 9, which is repaired. For example, 5 gives
                    // ERR_DELFmiProcessImplementCnx_TargetOK_SourceRemoved, and fix then deletes
                    // that connection.
                    switch (detailedError) {
                        case 0:
                            nbOfCase0++;
                            break;

                        case 1:
                            nbOfCase1++;
                            caseWngBErr = "ERR_DELFmiProcessImplementCnx_TargetRemoved_SourceOK";
                            infoToReport = "Target Removed;Source OK;Owner OK";
                            break;

                        case 2:
                            nbOfCase2++;
                            caseWngBErr = "WNG_DELFmiProcessImplementCnx_TargetOK_SourceBroken";
                            infoToReport = "Target OK;Source Broken;Owner OK";
                            break;

                        case 3:
                            nbOfCase3++;
                            caseWngBErr = "WNG_DELFmiProcessImplementCnx_TargetBroken_SourceBroken";
                            infoToReport = "Target Broken;Source Broken;Owner OK";
                            break;

                        case 4:
                            nbOfCase4++;
                            caseWngBErr = "ERR_DELFmiProcessImplementCnx_TargetRemoved_SourceBroken";
                            infoToReport = "Target Removed;Source Broken;Owner OK";
                            break;

                        case 5:
                            nbOfCase5++;
                            caseWngBErr = "ERR_DELFmiProcessImplementCnx_TargetOK_SourceRemoved";
                            infoToReport = "Target OK;Source Removed;Owner OK";
                            break;

                        case 6:
                            nbOfCase6++;
                            caseWngBErr = "ERR_DELFmiProcessImplementCnx_TargetBroken_SourceRemoved";
                            infoToReport = "Target Broken;Source Removed;Owner OK";
                            break;

                        case 7:
                            nbOfCase7++;
                            caseWngBErr = "ERR_DELFmiProcessImplementCnx_TargetRemoved_SourceRemoved";
                            infoToReport = "Target Removed;Source Removed;Owner OK";
                            break;

                        case 8:
                            nbOfCase8++;
                            caseWngBErr = "WNG_DELFmiProcessImplementCnx_TargetBroken_SourceOK";
                            infoToReport = "Target Broken;Source OK;Owner OK";
                            break;

                        case 9:
                            nbOfCase9++;
                            // Case 9 uses the shared ERROR_9 constant so that fix can recognise it
                            // by exact comparison.
                            caseWngBErr = ERROR_9;
                            infoToReport = "Target Occ-Ref has lost last Ref;Source Ref OK;Owner OK";
                            break;

                        default:
                            // Ignore this case
                            nbOfCase0++;
                            break;
                    }

                    // Write the error if needed
                    if (detailedError != 0) {
                        // Each record is opened by startWriteError and filled with the base
                        // connection details by writeError. A VAL entry named DETAILEDERROR then
                        // holds the code written with a leading tab, for example
                        // "\tERR_DELFmiProcessImplementCnx_TargetRemoved_SourceOK", and fix trims
                        // the value before matching ERROR_9.
                        startWriteError(wr);
                        writeError(context, wr, buswl, "", false);
                        wr.write("\t<VAL NAME=\"" + DETAILED_ERROR_TAG + "\">");
                        wr.write("\t" + caseWngBErr);
                        wr.write("\t</VAL>\n");
                        // If case 9, add additional informations
                        if (detailedError == 9) {
                            // For case 9 the record also carries the physical ID that fixCase9
                            // appends to the target path, obtained from the checker class right
                            // after applySecondCheck ran on this connection.
                            wr.write("\t<VAL NAME=\"" + ERRORFIX_LAST_TO_PID_TAG + "\">");
                            wr.write("\t" + GetPrdPrcsImplLinksToBeRemoved_mxJPO.getInfoForCase9ToBOPid());
                            wr.write("\t</VAL>\n");
                        }
                        // A '#' summary line and the checker's detail text follow. The detail text
                        // is passed through EscapeXmlUtils.escapeXml before it is written inside
                        // the record.
                        wr.write("# " + infoToReport + "\n");
                        wr.write(EscapeXmlUtils.escapeXml(GetPrdPrcsImplLinksToBeRemoved_mxJPO.getInfosToWrite()) + " \n");
                        endWriteError(wr);

                        // Verbose mode
                        if (VERBOSE_MODE) {
                            System.out.println("===> Connection " + currentObjectId + " is matching " + caseWngBErr + " : " + infoToReport);
                        }

                    }
                } else {
                    // Case 0 : do nothing
                    nbOfCase0++;
                }
            } // End of iterator

            // Close the iteration and abort the transaction
            if (null != itr) {
                // On the normal path the iterator is closed and the read transaction is aborted,
                // because the check changes nothing.
                itr.close();
            }
            context.abort();

            // Verbose mode
            if (VERBOSE_MODE) {
                // The summary is printed only in verbose mode; case 0 also includes connections
                // that applyFirstCheck rejected.
                System.out.print("# Total number of DELFmiProcessImplementCnx : " + nbOfCases + "\n");
                System.out.print("# Detailed analysis: \n");
                System.out.print("# Case 0 (Cnx is OK) : Nb of cnx NOT to remove : " + nbOfCase0 + "\n");
                System.out.print("# Error ERR_DELFmiProcessImplementCnx_TargetRemoved_SourceOK (Target Removed;Source OK;Owner OK) : Nb of cnx detected : " + nbOfCase1 + "\n");
                System.out.print("# Warning WNG_DELFmiProcessImplementCnx_TargetOK_SourceBroken (Target OK;Source Broken;Owner OK) : Nb of cnx detected : " + nbOfCase2 + "\n");
                System.out.print(
                        "# Warning WNG_DELFmiProcessImplementCnx_TargetBroken_SourceBroken (Target Broken;Source Broken;Owner OK) : Nb of detected : " + nbOfCase3
                                + "\n"
                );
                System.out.print(
                        "# Error ERR_DELFmiProcessImplementCnx_TargetRemoved_SourceBroken (Target Removed;Source Broken;Owner OK) : Nb of cnx detected : "
                                + nbOfCase4 + "\n"
                );
                System.out.print("# Error ERR_DELFmiProcessImplementCnx_TargetOK_SourceRemoved (Target OK;Source Removed;Owner OK) : Nb of cnx detected : " + nbOfCase5 + "\n");
                System.out.print(
                        "# Error ERR_DELFmiProcessImplementCnx_TargetBroken_SourceRemoved (Target Broken;Source Removed;Owner OK) : Nb of cnx detected : "
                                + nbOfCase6 + "\n"
                );
                System.out.print(
                        "# Error ERR_DELFmiProcessImplementCnx_TargetRemoved_SourceRemoved (Target Removed;Source Removed;Owner OK) : Nb of cnx detected : "
                                + nbOfCase7 + "\n"
                );
                System.out.print(
                        "# Warning WNG_DELFmiProcessImplementCnx_TargetBroken_SourceOK (Target Broken;Source OK;Owner OK) : Nb of cnx detected : " + nbOfCase8 + "\n"
                );
                System.out.print(
                        "# Warning " + ERROR_9 + " (" + "Target Occ-Ref has lost last Ref;Source Ref OK;Owner OK" + ") : Nb of cnx detected : " + nbOfCase9
                                + "\n"
                );
            }


        } // End of global TRY
        catch (Exception e) {
            // close iteration
            if (null != itr) {
                // Cleanup mirrors the normal path. A failure while aborting is only printed, so
                // the original exception is still the one rethrown.
                itr.close();
            }
            // end the read transaction
            try {
                if (context.isTransactionActive()) {
                    context.abort();
                }
            } catch (Exception ae) {
                ae.printStackTrace();
            }
            // trace
            e.printStackTrace();
            throw new VPMDataCheckerException(e.getMessage());
        }
    }

    /**
     * Call by the Data Checker framework to fix an error
     *
     * @param context           the connection to the database provides by the Data Checker framework during the exectution
     * @param objectInformation the correponding error. Contains objectId Object id of the connection Object to fix
     * @throws VPMDataCheckerException
     */
    public void fix(Context context, DCError objectInformation) throws VPMDataCheckerException {

        // Get the individual components of corruption object
        Hashtable hashtable = objectInformation.getHashtableError();

        // Get detailed error
        String detailedError = "";
        // If the record has no DETAILEDERROR value, the code stays empty and fix returns without
        // changes below.
        if (hashtable.containsKey(DETAILED_ERROR_TAG)) {
            detailedError = (String) hashtable.get(DETAILED_ERROR_TAG);
        }

        // Get the connection ID
        String connectionBOId = objectInformation.objectId;

        // Returns before any transaction starts when the object id is empty, the code is missing,
        // or the code contains "WNG_" (cases 2, 3 and 8).
        if (connectionBOId.equalsIgnoreCase("") || detailedError.equalsIgnoreCase("") || detailedError.contains("WNG_")) {
            return;
        }

        // Start a new transaction
        startWriteTransaction(context);

        // Case 9 is the only code that is repaired; every other ERR_ code falls through to
        // deleting the connection.
        if (detailedError.trim().equals(ERROR_9)) {
            // Get the last target physcial id
            String lastToPid = ((String) hashtable.get(ERRORFIX_LAST_TO_PID_TAG)).trim();
            // An empty physical ID stops the fix with an exception before fixCase9 touches any
            // path.
            if (lastToPid.isEmpty()) {
                throw new VPMDataCheckerException("Unable to fix the connection identified by id = " + connectionBOId);
            }
            // Fix for case 9; a failed fix is aborted, so the paths it deleted are not committed
            try {
                fixCase9(context, connectionBOId, lastToPid);
            } catch (VPMDataCheckerException ve) {
                try {
                    context.abort();
                } catch (MatrixException ae) {
                    ae.printStackTrace(System.err);
                }
                throw ve;
            }
        } else {
            // Delete connection object identified by its id
            MQLCommand mqlCommand = new MQLCommand();
            // The delete is run through a "$1" parameter, so the id is passed as an argument
            // rather than concatenated into the command text.
            try {
                // Open MqlCommand
                mqlCommand.open(context);
                // Call the MQL command
                boolean deleteResult = mqlCommand.executeCommand(context, "delete bus $1", new String[]{connectionBOId});
                // Close MqlCommand
                mqlCommand.close(context);

                if (VERBOSE_MODE) {
                    if (deleteResult) {
                        System.out.println("Connection identified by id = " + connectionBOId + " sucessfully deleted");
                    } else {
                        System.out.println("Unable to delete the connection identified by id = " + connectionBOId);
                    }
                }
                // Throw an exception is deletion failed
                if (deleteResult != true) {
                    // A false result from executeCommand is turned into an exception, so the
                    // commit below only runs after a successful delete.
                    throw new VPMDataCheckerException("Unable to delete the connection identified by id = " + connectionBOId);
                }
            } catch (MatrixException me) {
                // Set the error RC
                if (VPMDataChecker.getGlobalRc() == 0) {
                    // The global return code is set to 23 only if it is still 0, so a code set
                    // earlier is kept.
                    VPMDataChecker.setGlobalRc(23);
                }
                // Close MqlCommand
                try {
                    mqlCommand.close(context);
                } catch (Exception ce) {
                    ce.printStackTrace(System.err);
                }
                // Trace the error on the error output
                me.printStackTrace(System.err);
                throw new VPMDataCheckerException(me.getMessage());
            }
        }

        // Commit the modifications
        try {
            // Commit the modifications
            if (null != context) {
                // Commits the changes made by either branch with commitWithCheck, then calls
                // resume on the same context.
                context.commitWithCheck();
                context.resume();
            }
        } catch (MatrixException me) {
            // Set the error RC
            if (VPMDataChecker.getGlobalRc() == 0) {
                // A commit failure sets the global code to 18, again only if no earlier code is
                // set.
                VPMDataChecker.setGlobalRc(18);
            }
            // Trace the error on the error output
            me.printStackTrace(System.err);
            throw new VPMDataCheckerException(me.getMessage());
        }
    }


    /**
     * Process fix case 9 : target on occurrence has lost last reference.
     *
     * @param context  the connection to the database provides by the Data Checker framework during the exectution
     * @param implCnx  the connection to be analyzed
     * @param lastPid  the physical ID of the object to add as last element of the target path
     * @throws VPMDataCheckerException
     */
    private void fixCase9(Context context, String implCnx, String lastPid) throws VPMDataCheckerException {

        // Only MatrixException is caught here, and it is rewrapped. VPMDataCheckerException thrown
        // inside passes straight through, and fix aborts the transaction for both.
        try {
            // Work with the connection
            BusinessObject busPlmExposeInstance = new BusinessObject(implCnx);

            // Select information for the connection
            StringList selectStmts = new StringList();
            // Same select list as in check, so the connection is read here the same way the scan
            // read it.
            selectStmts.addElement("type");
            selectStmts.addElement(ID);
            selectStmts.addElement(PID);
            selectStmts.addElement("logicalid");
            selectStmts.addElement("majorid");
            selectStmts.addElement(PATHS_PATH_ + ID);
            selectStmts.addElement(PATHS_PATH_ + PATH_ROLE);
            selectStmts.addElement(PATHS_PATH_ + ELT_PID);
            selectStmts.addElement(PATHS_PATH_ + ELT_LID);

            BusinessObjectWithSelect cnxWithSelects = busPlmExposeInstance.select(context, selectStmts);

            // Source and target paths
            PathWithSelect[] paths = null;
            PathWithSelect sourcePath = null;
            PathWithSelect targetPath = null;

            // Get source and target paths
            paths = getSourceAndTargetPaths(cnxWithSelects, context);
            // getSourceAndTargetPaths returns either null or a two-slot array, so in practice the
            // null test decides whether the repair goes ahead.
            if (paths != null && paths.length == 2) {
                // Both paths are read in full before deleteAllPaths removes every path of the
                // connection. The rebuilt paths come only from these PathWithSelect copies, so the
                // order of these steps cannot be swapped.
                sourcePath = paths[0];
                targetPath = paths[1];

                // Delete all the paths
                busPlmExposeInstance.deleteAllPaths(context);

                // Add the source element
                if (copyPathAndAddLastElement(context, busPlmExposeInstance, sourcePath, null)) {
                    // The source path is rebuilt unchanged, with busToAdd null. Only if that
                    // succeeds is the new last object loaded and the target path rebuilt with it
                    // appended.
                    BusinessObject busToAdd = new BusinessObject(lastPid);

                    // These selects match exactly what copyPathAndAddLastElement reads from
                    // busToAdd: physical, logical and major ids, type, and updatestamp, which
                    // becomes the new element's timestamp.
                    StringList selectStmtsLast = new StringList();
                    selectStmtsLast.addElement("type");
                    selectStmtsLast.addElement(PID);
                    selectStmtsLast.addElement("logicalid");
                    selectStmtsLast.addElement("majorid");
                    selectStmtsLast.addElement("updatestamp");

                    BusinessObjectWithSelect lastBusWithSelect = busToAdd.select(context, selectStmtsLast);
                    // Add last element with copy of target path
                    copyPathAndAddLastElement(context, busPlmExposeInstance, targetPath, lastBusWithSelect);
                } else {
                    // Throwing here leaves the path deletion uncommitted, because fix aborts on
                    // this exception.
                    throw new VPMDataCheckerException("Unable to fix the connection identified by id = " + implCnx);
                }
            } else {
                throw new VPMDataCheckerException("Unable to fix the connection identified by id = " + implCnx);
            }
        } // End of global TRY
        catch (MatrixException me) {
            // Set the error RC
            if (VPMDataChecker.getGlobalRc() == 0) {
                // Same rule as in fix: code 23 is set only when no global return code exists yet.
                VPMDataChecker.setGlobalRc(23);
            }
            // Trace the error on the error output
            me.printStackTrace(System.err);
            throw new VPMDataCheckerException(me.getMessage());
        }
    }


    /**
     * Get the source and target paths of the given connection
     *
     * @param cnxWithSelects : connection with selects
     * @param context        : context to use
     */
    private static PathWithSelect[] getSourceAndTargetPaths(BusinessObjectWithSelect cnxWithSelects, Context context) {

        // Slot 0 receives the source path and slot 1 the target path. A slot stays null if no path
        // has that role, and if several paths share a role, the last one read wins.
        PathWithSelect[] array = new PathWithSelect[2];

        try {

            StringList pathIds = cnxWithSelects.getSelectDataList(PATHS_PATH_ + ID);

            StringList pathIList = new StringList();

            // Null or empty ids are dropped so that only real path ids are passed to
            // Path.getSelectPathData.
            for (int i = 0; i < pathIds.size(); i++) {
                String pathId = (String) pathIds.get(i);

                if (pathId != null && !pathId.equals("")) {

                    pathIList.addElement(pathId);
                }
            }

            String[] tempArray = new String[pathIList.size()];
            pathIList.toArray(tempArray);

            StringList selectPathList = new StringList();

            // Every path attribute and element field that copyPathAndAddLastElement reads must
            // appear in this list for the copy to be rebuilt.
            selectPathList.addElement("type");
            selectPathList.addElement("attribute[IDRel]");
            selectPathList.addElement("attribute[RoleSemantics]");
            selectPathList.addElement("attribute[AppIndex]");
            selectPathList.addElement("attribute[OutOfScopes]");
            selectPathList.addElement("attribute[PrivateData]");
            selectPathList.addElement("attribute[Role]");
            selectPathList.addElement("attribute[Semantics]");
            selectPathList.addElement("attribute[LastPIDAndRole]");
            selectPathList.addElement("element.proxystamp");
            selectPathList.addElement("element.physicalid");
            selectPathList.addElement("element.logicalid");
            selectPathList.addElement("element.majorid");
            selectPathList.addElement("element.type");
            selectPathList.addElement("element.order");
            selectPathList.addElement("element.relevant");

            PathWithSelect selectedPath = null;
            PathWithSelectList selectedPathList = null;
            String roleSemantics = null;
            selectedPathList = Path.getSelectPathData(context, tempArray, selectPathList, false);
            int pathlistsize = selectedPathList.size();
            for (int i = 0; i < pathlistsize; i++) {
                selectedPath = (PathWithSelect) selectedPathList.get(i);
                roleSemantics = selectedPath.getSelectData(PATH_ROLE);
                if (roleSemantics.equalsIgnoreCase(SOURCE_PATH)) {
                    array[0] = selectedPath;
                }
                if (roleSemantics.equalsIgnoreCase(TARGET_PATH)) {
                    array[1] = selectedPath;
                }
            }
            return array;
        } catch (Exception e) {
            // Any failure while reading the paths gives null. fixCase9 then leaves the
            // connection's paths untouched and reports it as not fixed.
            return null;
        }
    }


    /**
     * Recreates path on tempObject with the same type, the eight path attributes and the same
     * elements, optionally appending busToAdd as a final element. It returns whether addPath
     * produced a path, and MatrixException goes to the caller.
     */
    private boolean copyPathAndAddLastElement(Context context, BusinessObject tempObject, PathWithSelect path, BusinessObjectWithSelect busToAdd)
            throws MatrixException {

        String pathType = path.getSelectData("type");

        AttributeType atIDRel = new AttributeType("IDRel");
        AttributeType atAppindex = new AttributeType("AppIndex");
        AttributeType atRole = new AttributeType("RoleSemantics");
        AttributeType atOOS = new AttributeType("OutOfScopes");
        AttributeType atPrivateData = new AttributeType("PrivateData");
        AttributeType atNRole = new AttributeType("Role");
        AttributeType atSS = new AttributeType("Semantics");
        AttributeType atLastPIDAndRole = new AttributeType("LastPIDAndRole");

        // IDRel is parsed to an int and written back as text, which normalises it, for example
        // "007" becomes "7". A non-numeric value throws NumberFormatException, which the
        // MatrixException handlers do not catch.
        int idrel_rv5 = Integer.parseInt(path.getSelectData("attribute[IDRel]"));
        Attribute attIdrel_rv5 = new Attribute(atIDRel, Integer.toString(idrel_rv5));
        Attribute attAppindex = new Attribute(atAppindex, path.getSelectData("attribute[AppIndex]"));
        Attribute attRole = new Attribute(atRole, path.getSelectData("attribute[RoleSemantics]"));
        Attribute attOOS = new Attribute(atOOS, path.getSelectData("attribute[OutOfScopes]"));
        Attribute attPrivateData = new Attribute(atPrivateData, path.getSelectData("attribute[PrivateData]"));
        Attribute attNRole = new Attribute(atNRole, path.getSelectData("attribute[Role]"));
        Attribute attSS = new Attribute(atSS, path.getSelectData("attribute[Semantics]"));
        String valLastPidAndRole = "";
        // Without busToAdd the stored LastPIDAndRole is copied as is. With busToAdd it is rebuilt
        // as the new object's physical ID followed by "|51", for example "P1" becomes "P1|51".
        if (busToAdd == null) {
            valLastPidAndRole = path.getSelectData("attribute[LastPIDAndRole]");
        } else {
            valLastPidAndRole = busToAdd.getSelectData(PID) + "|" + "51";
        }

        Attribute attLastPIDAndRole = new Attribute(atLastPIDAndRole, valLastPidAndRole);
        AttributeList pathAL = new AttributeList();
        pathAL.addElement(attIdrel_rv5);
        pathAL.addElement(attAppindex);
        pathAL.addElement(attRole);
        pathAL.addElement(attOOS);
        pathAL.addElement(attPrivateData);
        pathAL.addElement(attNRole);
        pathAL.addElement(attSS);
        pathAL.addElement(attLastPIDAndRole);

        // The element count comes from the physicalid list, and the other element lists are read
        // at the same index, so all of them are expected to have the same length and order.
        StringList elementPathList = path.getSelectDataList("element.physicalid");
        List<Path.Element> listelements = new ArrayList<Path.Element>();
        int i = 0;
        for (i = 0; i < elementPathList.size(); i++) {
            int szOrder = Integer.parseInt(((String) path.getSelectDataList("element.order").getElement(i)).toString());
            String szPID = ((String) path.getSelectDataList("element.physicalid").getElement(i)).toString();
            String szLID = ((String) path.getSelectDataList("element.logicalid").getElement(i)).toString();
            String szMID = ((String) path.getSelectDataList("element.majorid").getElement(i)).toString();
            String szType = ((String) path.getSelectDataList("element.type").getElement(i)).toString();
            String szTimestamp = ((String) path.getSelectDataList("element.proxystamp").getElement(i)).toString();
            // Only the exact text "TRUE" makes an element relevant; any other value, including
            // "true", gives false.
            boolean bRelevant = (((String) path.getSelectDataList("element.relevant").getElement(i)).toString()).equals("TRUE") ? true : false;
            Path.Element element = new Path.Element(szOrder, szType, szPID, szMID, szLID, szTimestamp, bRelevant);
            listelements.add(element);
        }

        // Last element to add to the path
        if (busToAdd != null) {
            // The appended element's order is the number of copied elements. With three copied
            // elements it gets order 3, and it is always marked relevant.
            int lastOrder = i;
            String szPID = busToAdd.getSelectData(PID);
            String szLID = busToAdd.getSelectData("logicalid");
            String szMID = busToAdd.getSelectData("majorid");
            String szType = busToAdd.getSelectData("type");
            String szTimestamp = busToAdd.getSelectData("updatestamp");
            Path.Element element = new Path.Element(lastOrder, szType, szPID, szMID, szLID, szTimestamp, true);
            listelements.add(element);
        }

        // addPath takes an array, so the list is copied into one in the same order, with the
        // appended element last.
        Path.Element[] elements = new Path.Element[listelements.size()];
        for (i = 0; i < listelements.size(); i++) {
            elements[i] = listelements.get(i);
        }

        // addPath returns the new path, and a null path is reported as false.
        Path strNewPath = tempObject.addPath(context, pathType, elements, pathAL);
        if (null != strNewPath) {
            return true;
        } else {
            return false;
        }
    }
}

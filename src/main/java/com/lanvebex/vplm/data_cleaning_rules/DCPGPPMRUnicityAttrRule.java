/*
 * Finds references (business objects) and instances (relationships) whose PGP-rep or PMR-rep flag
 * attribute is TRUE but which have no private rep of the matching discipline among the owners of
 * semantic relations that point at them with role PMRToScopingObject. check() opens a read
 * transaction and queries each kind in pages of 6000. Each page goes to checkPGPAndPMR, which
 * builds PLMIDs, collects the semantic relation owners for the whole page at once, queries the
 * private reps of each object and writes one XML error entry per missing discipline. fix() reads
 * such an entry back and checks again that the flag is still TRUE and that no matching private rep
 * exists. Only then does it set the attribute to FALSE through an MQL mod connection or mod bus
 * command, and it commits in every case. init() reads the verbose and ODT modes into static fields
 * and resets the counters that check() reports in its summary.
 */
package com.lanvebex.vplm.data_cleaning_rules;

import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType;
import com.matrixone.plmql.cmd.CoreServices.SemanticRelationPathImpl;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDicoServices;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCMappingMngt;
import com.matrixone.vplm.dataChecker.DCRuleIRPC;
import com.matrixone.vplm.dataChecker.IDCRule;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.ErrorObject;
import matrix.db.MQLCommand;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DCPGPPMRUnicityAttrRule extends DCRuleIRPC implements IDCRule
{
    /**
     * With name mapping on, every name becomes a slash path under a VPLMrel/, VPLMtyp/ or VPLMatt/
     * root; otherwise it is a plain or dotted name. For example, the reference PGP attribute is
     * "VPLMatt/LPAbstractReference/V_hasPGPRep" when mapping is on and
     * "LPAbstractReference.V_hasPGPRep" when it is off.
     */
    private static final String REL_TYPE_PREFIX       = (MappingManager.nameMapping() ? "VPLMrel/" : "");
    private static final String BUS_TYPE_PREFIX       = (MappingManager.nameMapping() ? "VPLMtyp/" : "");
    private static final String SR_ATTR_PREFIX        = (MappingManager.nameMapping() ? "VPLMatt/VPMSemanticRelation/" : "VPMSemanticRelation.");
    private static final String REF_ATTR_PREFIX       = (MappingManager.nameMapping() ? "VPLMatt/LPAbstractReference/" : "LPAbstractReference.");
    private static final String INST_ATTR_PREFIX      = (MappingManager.nameMapping() ? "VPLMatt/LPAbstractInstance/"  : "LPAbstractInstance.");
    private static final String ENTITY_ATTR_PREFIX    = (MappingManager.nameMapping() ? "VPLMatt/PLMEntity/"           : "PLMEntity.");
    /**
     * Under name mapping the instance description prefix gives the same PLMEntity path as
     * ENTITY_ATTR_PREFIX; without mapping it gives the separate "PLMInstance." prefix.
     */
    private static final String PLMINST_ATTR_PREFIX   = (MappingManager.nameMapping() ? "VPLMatt/PLMEntity/"           : "PLMInstance.");
    
    private static final String MATRIX_ID             = "id";
    private static final String MATRIX_TYPE           = "type";
    
    /**
     * Instances are relationships, so this name takes the relationship prefix and is queried with
     * RelationshipQuery, while REF_TYPE is queried as a business object type.
     */
    private static final String INST_TYPE             = REL_TYPE_PREFIX+"LPAbstractInstance";
    private static final String REF_TYPE              = BUS_TYPE_PREFIX+"LPAbstractReference";
    private static final String PGP_REF_ATTR          = REF_ATTR_PREFIX+"V_hasPGPRep";
    private static final String PGP_INST_ATTR         = INST_ATTR_PREFIX+"V_hasPGPRep";
    /**
     * References and instances carry differently named PMR flags: the reference flag pairs with
     * the InstanciationDefinition discipline and the instance flag with InstanciationValue.
     */
    private static final String PMR_REF_ATTR          = REF_ATTR_PREFIX+"V_hasInstanciationDefinition";
    private static final String PMR_INST_ATTR         = INST_ATTR_PREFIX+"V_hasInstanciationValue";
    private static final String REF_DESC_ATTR         = ENTITY_ATTR_PREFIX+"V_description";
    private static final String INST_DESC_ATTR        = PLMINST_ATTR_PREFIX+"V_description";
    /**
     * Only semantic relations that have this role are followed from a checked object to its
     * candidate private reps, both in checkPGPAndPMR and in privateRepExists.
     */
    private static final String SR_ROLE_VALUE         = "PMRToScopingObject";
    private static final String PRIV_REP_TYPE         = BUS_TYPE_PREFIX+"LPPrivateRepReference";
    private static final String PRIV_REP_DISC_ATTR    = ENTITY_ATTR_PREFIX+"V_discipline";

    /**
     * These values are compared against the V_discipline attribute of LPPrivateRepReference
     * objects and are also the keys that fix() derives from the reported attribute name.
     */
    private static final String PMR_FLEX_DISCIPLINE   = "InstanciationDefinition";
    private static final String PMR_POS_DISCIPLINE    = "InstanciationValue";
    private static final String PGP_DISCIPLINE        = "PGPRep";
    
    /**
     * Each select wraps an attribute name in "attribute[...]". Without mapping, for example, this
     * gives "attribute[LPAbstractReference.V_hasPGPRep]", and the same string serves both as a
     * select key and inside where expressions.
     */
    private static final String PGP_REF_ATTR_SEL      = "attribute["+PGP_REF_ATTR+"]";
    private static final String PGP_INST_ATTR_SEL     = "attribute["+PGP_INST_ATTR+"]";
    private static final String PMR_REF_ATTR_SEL      = "attribute["+PMR_REF_ATTR+"]";
    private static final String PMR_INST_ATTR_SEL     = "attribute["+PMR_INST_ATTR+"]";
    private static final String PRIV_REP_DISC_ATTR_SEL= "attribute["+PRIV_REP_DISC_ATTR+"]";
    private static final String REF_DESC_ATTR_SEL     = "attribute["+REF_DESC_ATTR+"]";
    private static final String INST_DESC_ATTR_SEL    = "attribute["+INST_DESC_ATTR+"]";
    
    /**
     * In ODT mode only objects whose description equals this exact text are queried, which limits
     * both detection and the data a later fix can touch.
     */
    private static final String ODT_DESCRIPTION       = "Test PrivateRep DataChecker";

    /**
     * Each object returned by the queries adds one to a checked counter. An object adds one to a
     * corrupted counter when at least one discipline is missing, even if both are, so corrupted
     * counts objects rather than error entries.
     */
    private int _nbCheckedRef = 0;
    private int _nbCheckedInst = 0;
    private int _nbCorruptedRef = 0;
    private int _nbCorruptedInst = 0;
    
    /**
     * These flags are static, so every instance of the rule shares them, and init() overwrites
     * both on each call.
     */
    private static boolean _isVerboseON = true;
    private static boolean _isODTMode = true;

    public  static final XLogger _xlog = XLoggerFactory.getXLogger(DCPGPPMRUnicityAttrRule.class);
    
    public void init(String errorName, String typeName, boolean fullCheck)
            throws VPMDataCheckerException
    {
        super.init();
        super.setErrorName(errorName);
        super.setTypeName(typeName);
        super.setfullCheck(fullCheck);
        
        // The verbose mode comes from the data checker framework and gates almost every debug line
        // in this class.
        _isVerboseON = VPMDataChecker.getVerboseMode();
        
        // Use this tag to restrict the scope of a correction
	    _isODTMode = false;
	    // Any non-empty value of the variable turns ODT mode on; an unset or empty variable leaves
	    // it off.
	    String envVar = System.getenv("TEST_PRIVATEREP_DATACHECKER");
	    if(null != envVar && 0 < envVar.length())
	    {
	        // ODT scope : only manage the test data set
	        _isODTMode = true;
	    }
        
	    // Display working modes
	    if(_isVerboseON)
	    {
            _xlog.debug("\n");
            _xlog.debug("Current modes : ");
            _xlog.debug("- VERBOSE");
            // When ODT mode is off this logs an empty string rather than skipping the line.
            _xlog.debug((_isODTMode ? "- ODT" : ""));
            _xlog.debug("\n");
	    }
        
        // The counters are reset here so that the summary printed by check() covers only the run
        // that follows this init.
        _nbCheckedRef = 0;
        _nbCheckedInst = 0;
        _nbCorruptedRef = 0;
        _nbCorruptedInst = 0;
    }
 
    public void check(Context ctx, BufferedWriter outXMLFile)
            throws VPMDataCheckerException
    {
        try
        {
            // All queries below run inside this read transaction; startROTransaction throws when
            // none can be started, and the catch below turns that into return code 26.
            startROTransaction(ctx);

            // The select list is shared by both passes. checkReferences appends its two attribute
            // selects before checkInstances appends its own two, so the instance query carries all
            // four. The id and type selects are read later by writeError (MX_ID) and getPLMID
            // (type mapping).
            StringList slSelect = getDetectSelectList();
            slSelect.add(MATRIX_ID);
            slSelect.add(MATRIX_TYPE);

            if(_isVerboseON)
            {
                _xlog.debug("\nChecking type : "+REF_TYPE);
            }
            checkReferences(ctx, outXMLFile, slSelect);
            if(_isVerboseON)
            {
                _xlog.debug("\nChecking type : "+INST_TYPE);
            }
            // Instances are checked only after all reference pages have been processed, so the
            // reference counters are final before this pass starts.
            checkInstances(ctx, outXMLFile, slSelect);

            if(_isVerboseON)
            {
                _xlog.debug("\n\n###############  SUMMARY  ##################");
                _xlog.debug("References : "+_nbCorruptedRef+" corrupted on "+_nbCheckedRef+" checked");
                _xlog.debug("Instances  : "+_nbCorruptedInst+" corrupted on "+_nbCheckedInst+" checked");
                _xlog.debug("############################################\n\n");
            }
        }
        catch(Exception e)
        {
            // The global return code is set only while it is still 0, so the first failure code
            // recorded in the run is the one kept; this pattern repeats throughout.
            if(0 == VPMDataChecker.getGlobalRc())
            {
                VPMDataChecker.setGlobalRc(26);
            }
            e.printStackTrace();
            throw new VPMDataCheckerException(e.getMessage());
        }
    }
    
    public void fix(Context ctx, DCError error)
            throws VPMDataCheckerException
    {
        // An entry with no attributes gives nothing to act on, so the method returns without
        // opening a transaction.
        Hashtable hashtableError = error.getHashtableError();
        if (hashtableError.isEmpty())
        {
            return;
        }
        
        // The PLMID string is the one writeError produced with toPLMQLFormat(), so it carries the
        // type name that decides below between the connection and the business object path.
        PLMID corruptedObj = new PLMID(error.PLMID);
        String incorrectAttr = (String) hashtableError.get("ATTRIBUTE");
        
        if(null == corruptedObj)
        {
            throw new VPMDataCheckerException("ERROR - Attribute PLMID is missing in the XML output file");
        }
        if(null == incorrectAttr)
        {
            throw new VPMDataCheckerException("ERROR - Attribute ATTRIBUTE is missing in the XML output file");
        }

        // Get the discipline of the Private rep
        String discipline = "";
        // This reverses the choice made in writeError: both PGP attributes map to PGPRep, the
        // instance PMR attribute maps to InstanciationValue and the reference PMR attribute maps
        // to InstanciationDefinition. For example,
        // ATTRIBUTE="LPAbstractInstance.V_hasInstanciationValue" leads to a search for an
        // InstanciationValue rep. Any other value throws.
        if(incorrectAttr.equals(PGP_INST_ATTR) || incorrectAttr.equals(PGP_REF_ATTR))
        {
            discipline = PGP_DISCIPLINE;
        }
        else if(incorrectAttr.equals(PMR_INST_ATTR))
        {
            discipline = PMR_POS_DISCIPLINE;
        }
        else if(incorrectAttr.equals(PMR_REF_ATTR))
        {
            discipline = PMR_FLEX_DISCIPLINE;
        }
        else
        {
            throw new VPMDataCheckerException("ERROR - ATTRIBUTE value is incorrect for object '"+corruptedObj+"'");
        }

        // The flag stays true only if the record is found, its attribute still reads exactly
        // "TRUE" and privateRepExists finds no rep of the discipline. This keeps an already
        // cleared flag from being rewritten and keeps a flag from being cleared when a matching
        // rep now exists.
        Boolean fix = true;
        try
        {
            // Retrieve attributes of the object in order to verify it is not already fixed !
            String attrSelect = "attribute["+incorrectAttr+"]";
            StringList slSelect = getDetectSelectList();
            slSelect.add(attrSelect);
            String[] oidList = new String[1];
            oidList[0] = corruptedObj.getPid();
            // The dictionary decides from the PLM type name whether the object is stored as a
            // relationship (instances) or a business object (references), and the two branches
            // differ only in the read API and the MQL verb.
            if(IPLMDicoServices.isPLMTypeMappedOnRel(ctx, corruptedObj.getTypeName()))
            {
                // Get connection attributes
                startROTransaction(ctx);
                // Relationships are read by their pid, and at most one result is expected because
                // only one id is passed.
                Iterator relItr = Relationship.getSelectRelationshipData(ctx, oidList, slSelect).iterator();
                if(!relItr.hasNext())
                {
                    // Error on the method ? Anyway, there is nothing to fix on this connection
                    fix = false;
                }
                else
                {
                    RelationshipWithSelect relWithSelect = (RelationshipWithSelect) relItr.next();
                    // The comparison is an exact match with "TRUE", so "FALSE", an empty string or
                    // any other value leaves the attribute alone.
                    if(!relWithSelect.getSelectData(attrSelect).equals("TRUE"))
                    {
                        fix = false;
                    }
                    else if(relWithSelect.getSelectData(attrSelect).equals("TRUE"))
                    {
                        if(privateRepExists(ctx, corruptedObj, discipline))
                        {
                            fix = false;
                        }
                    }
                }
                if(fix)
                {
                    // The write transaction starts only when a change is needed; otherwise the
                    // finally block commits the read transaction opened above.
                    startWriteTransaction(ctx);
                    MQLCommand mql = new MQLCommand();
                    mql.open(ctx);
                    // The placeholders $1, $2 and $3 are bound in order to the pid, the attribute
                    // name and "FALSE". Without mapping, this runs for example "mod connection
                    // <pid> LPAbstractInstance.V_hasPGPRep FALSE".
                    String command = "mod connection $1 $2 $3 ";
                    boolean res = mql.executeCommand(ctx, command, new String[] {corruptedObj.getPid(), incorrectAttr, "FALSE"});
                    if(_isVerboseON)
                    {
                        _xlog.debug("Fixing connection '" + corruptedObj + "' : " + "mod connection " + corruptedObj.getPid() + " " + incorrectAttr + " FALSE");
                    }
                    // Failure means either a false result or any error text. It is reported with
                    // return code 23 and stderr output but not thrown, so the MQL session is still
                    // closed and the finally block still commits.
                    if (!res || (mql.getError().length() != 0))
                    {
                        if(0 == VPMDataChecker.getGlobalRc())
                        {
                            VPMDataChecker.setGlobalRc(23);
                        }
                        System.err.println("mod connection " + corruptedObj.getPid() + " " + incorrectAttr + " FALSE has FAILED");
                        System.err.println(mql.getError().trim()); // trim in case there's a newline
                    }
                    mql.close(ctx);
                }
            }
            else
            {
                // Get bus attributes
                startROTransaction(ctx);
                // This is the business object counterpart of the connection read above, again with
                // a single id.
                Iterator busItr = BusinessObject.getSelectBusinessObjectData(ctx, oidList, slSelect).iterator();
                if(!busItr.hasNext())
                {
                    // Error on the method ? Anyway, there is nothing to fix on this object
                    fix = false;
                }
                else
                {
                    BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) busItr.next();
                    if(!busWithSelect.getSelectData(attrSelect).equals("TRUE"))
                    {
                        fix = false;
                    }
                    else if(busWithSelect.getSelectData(attrSelect).equals("TRUE"))
                    {
                        if(privateRepExists(ctx, corruptedObj, discipline))
                        {
                            fix = false;
                        }
                    }
                }
                if(fix)
                {
                    startWriteTransaction(ctx);
                    MQLCommand mql = new MQLCommand();
                    mql.open(ctx);
                    // The command has the same bound parameters as the connection case, only with
                    // the bus verb for reference objects.
                    String command = "mod bus $1 $2 $3 ";
                    boolean res = mql.executeCommand(ctx, command, new String[] {corruptedObj.getPid(), incorrectAttr, "FALSE"});
                    if(_isVerboseON)
                    {
                        _xlog.debug("Fixing object '" + corruptedObj + "' : " + "mod bus " + corruptedObj.getPid() + " " + incorrectAttr + " FALSE");
                    }
                    // As in the connection branch, a failed modification is recorded as code 23
                    // and printed, without an exception.
                    if (!res || (mql.getError().length() != 0))
                    {
                        if(0 == VPMDataChecker.getGlobalRc())
                        {
                            VPMDataChecker.setGlobalRc(23);
                        }
                        System.err.println("mod bus " + corruptedObj.getPid() + " " + incorrectAttr + " FALSE has FAILED");
                        System.err.println(mql.getError().trim()); // trim in case there's a newline
                    }
                    mql.close(ctx);
                }
            }
        }
        catch (MatrixException e)
        {
            // Read or write failures in either branch end up here and are rethrown as a checker
            // exception after recording code 23.
            e.printStackTrace();
            if(0 == VPMDataChecker.getGlobalRc())
            {
                VPMDataChecker.setGlobalRc(23);
            }
            throw new VPMDataCheckerException(e.getMessage());
        }
        finally
        {
            try
            {
                // The commit runs on every path, including after an exception, and ends whichever
                // transaction the try block left open.
                if(null != ctx)
                {
                    ctx.commitWithCheck();
                }
            }
            catch (MatrixException ex)
            {
                ex.printStackTrace(System.err);
                // A commit failure records code 18 and throws; an exception thrown here replaces
                // any exception already leaving the try block.
                if(0 == VPMDataChecker.getGlobalRc())
                {
                    VPMDataChecker.setGlobalRc(18);
                }
                throw new VPMDataCheckerException(ex.getMessage());
            }
        }
    }
    
    /**
     * The where clause without ODT is "attribute[<PGP ref>]==TRUE || attribute[<PMR ref>]==TRUE".
     * In ODT mode it becomes "attribute[<desc>]=='Test PrivateRep DataChecker' AND (<that>)", and
     * the parentheses keep the OR inside the AND.
     */
    private void checkReferences(Context ctx, BufferedWriter outXMLFile, StringList slSelect) throws VPMDataCheckerException, IOException
    {
        QueryIterator queryItr = null;
        String whereClause         = "";
        try
        {
            // Built up the query
            Query query = new Query();
            query.open(ctx);
            query.setBusinessObjectType(REF_TYPE);
            query.setVaultPattern("*");
            String attrClause  = "";
            if(_isODTMode)
            {
                attrClause += REF_DESC_ATTR_SEL+"=='"+ODT_DESCRIPTION+"'";
                attrClause += " AND (";
            }
            attrClause                += PGP_REF_ATTR_SEL+"==TRUE || "+PMR_REF_ATTR_SEL+"==TRUE";
            if(_isODTMode)
            {
                attrClause += ")";
            }
            whereClause += attrClause;
            query.setWhereExpression(whereClause);
            if(_isVerboseON)
            {
                _xlog.debug("\tCheckReferences whereClause["+whereClause+"]");
            }
            // Adding these to the shared list is what lets checkPGPAndPMR read both reference
            // flags of each result.
            slSelect.add(PGP_REF_ATTR_SEL);
            slSelect.add(PMR_REF_ATTR_SEL);

            // The iterator fetches results from the server 6000 at a time; the same number bounds
            // the batches built below.
            queryItr = query.getIterator(ctx, slSelect, (short) 6000);

            ArrayList<ErrorObject> alErrObjs = new ArrayList <ErrorObject>();
            int iCount = 0;

            if(_isVerboseON)
            {
                _xlog.debug("\tCheckReferences- Iterating through results - pagesize[6000]");
            }
            while(queryItr.hasNext())
            {
                alErrObjs.add((BusinessObjectWithSelect) queryItr.next());
                iCount++;
                _nbCheckedRef++;

                // Control the list size with the page size value
                if(!queryItr.hasNext() || iCount == 6000)
                {
                    checkPGPAndPMR(ctx, outXMLFile, alErrObjs);
                    alErrObjs.clear();
                    iCount = 0;
                }
            }
            
            // Release the MQL Query Iterator memory object
            queryItr.close();
            // Setting the variable to null after the normal close stops the finally block from
            // closing the iterator a second time; the finally block closes it when an exception
            // leaves early.
            queryItr = null;
        }
        catch(MatrixException matEx)
        {
            matEx.printStackTrace();
            // Only MatrixException is wrapped here; an IOException from writing the report passes
            // straight to check().
            throw new VPMDataCheckerException(matEx.getMessage());
        }
        finally
        {
            if (null != queryItr)
            {
                queryItr.close();
            }
            queryItr = null;
        }
    }

    private void checkInstances(Context ctx, BufferedWriter outXMLFile, StringList slSelect) throws VPMDataCheckerException, IOException
    {
        RelationshipQueryIterator queryItr = null;
        String whereClause         = "";
        try
        {
            // Built up the query
    		RelationshipQuery query = new RelationshipQuery();
            query.open(ctx);
            // Instances are relationships, so the same search as for references runs through
            // RelationshipQuery with the instance attributes and the PLMInstance-side description.
            query.setRelationshipType(INST_TYPE);
            query.setVaultPattern("*");
            String attrClause  = "";
            if(_isODTMode)
            {
                attrClause += INST_DESC_ATTR_SEL+"=='"+ODT_DESCRIPTION+"'";
                attrClause += " AND (";
            }
            // With ODT on, this becomes for example "attribute[PLMInstance.V_description]=='Test
            // PrivateRep DataChecker' AND (attribute[...V_hasPGPRep]==TRUE ||
            // attribute[...V_hasInstanciationValue]==TRUE)".
            attrClause                += PGP_INST_ATTR_SEL+"==TRUE || "+PMR_INST_ATTR_SEL+"==TRUE";
            if(_isODTMode)
            {
                attrClause += ")";
            }
            whereClause += attrClause;
            query.setWhereExpression(whereClause);
            if(_isVerboseON)
            {
                _xlog.debug("\tCheckInstances- whereClause["+whereClause+"]");
            }

            slSelect.add(PGP_INST_ATTR_SEL);
            slSelect.add(PMR_INST_ATTR_SEL);

            queryItr = query.getIterator(ctx, slSelect, (short) 6000);
            ArrayList<ErrorObject> alErrObjs = new ArrayList <ErrorObject>();
            int iCount = 0;

            while(queryItr.hasNext())
            {
                alErrObjs.add((RelationshipWithSelect) queryItr.next());
                iCount++;
                _nbCheckedInst++;
                
                // Control the list size with the page size value
                if(!queryItr.hasNext() || iCount == 6000)
                {
                    checkPGPAndPMR(ctx, outXMLFile, alErrObjs);
                    alErrObjs.clear();
                    iCount = 0;
                }
            }
            
            // Release the MQL Query Iterator memory object
            queryItr.close();
            queryItr = null;
        }
        catch(MatrixException matEx)
        {
            matEx.printStackTrace();
            throw new VPMDataCheckerException(matEx.getMessage());
        }
        finally
        {
            if (null != queryItr)
            {
                queryItr.close();
            }
            queryItr = null;
        }
    }
    
    /**
     * The method works on one batch. It needs PLMIDs for the lookup of semantic relation owners,
     * runs one private rep query per object that has owners, and writes errors and updates the
     * corrupted counters for that batch.
     */
    private void checkPGPAndPMR(Context ctx, BufferedWriter outXMLFile, ArrayList<ErrorObject> alErrObjs) throws MatrixException, VPMDataCheckerException, IOException
    {
        if(null == alErrObjs || alErrObjs.isEmpty())
        {
            return;
        }
        
        // Check if each object:
        // - has at least one associated private rep with PGPRep discipline
        // - has at least one associated private rep with InstanciationValue or InstanciationDefinition discipline
        
        ArrayList<PLMID> alParentPIDs = new ArrayList<PLMID>();
        // alParentPIDs stays index-aligned with alErrObjs, because getPLMID returns null rather
        // than skipping. Those null entries are then skipped in the loop below.
        for(ErrorObject obj : alErrObjs)
        {
            alParentPIDs.add(getPLMID(ctx, obj));
        }

        // Step 0
        // Prepare the role value used in the WHERE expression
        ArrayList<String> alSRRole = new ArrayList<String>(1);
        alSRRole.add(SR_ROLE_VALUE);

        // Step 1
        // Retrieve the SemanticRelations pointing to the parent object with role = "PMRToScopingObject"
        Map<PLMID, Set<PLMID>> mapParentsSRs = new HashMap<PLMID, Set<PLMID>>();
        if(_isVerboseON)
        {
            _xlog.debug("\tCheckPGPAndPMR- Retrieving SRs pointing to ["+alErrObjs.size()+"] input objects");
        }
        // One call covers the whole batch and fills the map from each pointed PLMID to the set of
        // owners of its PMRToScopingObject semantic relations. Those owners are later matched by
        // physicalid against private reps.
        SemanticRelationPathImpl.getSROwnersFromPointedElements(ctx, alParentPIDs, alSRRole, mapParentsSRs, null);

        // Iterate through the objects to check them
        for(int i=0; i < alErrObjs.size(); i++)
        {
            ErrorObject obj = alErrObjs.get(i);
            PLMID parentPID = alParentPIDs.get(i);
            if(null == parentPID)
            {
                // No PLM identifier could be built for this object, so it cannot be reported
                continue;
            }
            // An object starts as missing a discipline whenever its flag reads anything other than
            // "FALSE". For example, a reference with PGP TRUE and PMR FALSE needs only a PGPRep
            // rep. An object of neither kind keeps both true with an empty PMR discipline.
            boolean bMissingPGPRep = true;
            boolean bMissingPMRRep = true;

            String PGPDiscipline = PGP_DISCIPLINE;
            String PMRDiscipline = "";

            if(obj instanceof BusinessObjectWithSelect)
            {
                BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) obj;
                bMissingPGPRep = !(busWithSelect.getSelectData(PGP_REF_ATTR_SEL).equals("FALSE"));
                bMissingPMRRep = !(busWithSelect.getSelectData(PMR_REF_ATTR_SEL).equals("FALSE"));
                PMRDiscipline  = PMR_FLEX_DISCIPLINE;
            }
            else if(obj instanceof RelationshipWithSelect)
            {
                RelationshipWithSelect relWithSelect = (RelationshipWithSelect) obj;
                bMissingPGPRep = !(relWithSelect.getSelectData(PGP_INST_ATTR_SEL).equals("FALSE"));
                bMissingPMRRep = !(relWithSelect.getSelectData(PMR_INST_ATTR_SEL).equals("FALSE"));
                PMRDiscipline  = PMR_POS_DISCIPLINE;
            }
            else
            {
                // Warning - Condition impossible to get accomplished
                _xlog.debug("\tCheckPGPAndPMR- Object ["+parentPID.getPid()+"] is neither a BO nor a Relashionship !!");
            }
            
            
            // Check if a private rep exists
            Set<PLMID> alRepPLMID = mapParentsSRs.get(parentPID);
            // Without owners no query is run and both missing flags keep their values from the
            // attributes, so every flag set to TRUE is reported.
            if(null != alRepPLMID && !alRepPLMID.isEmpty())
            {
                // SR found, querying Private Reps
                Query query = new Query();
                query.open(ctx);
                query.setBusinessObjectType(PRIV_REP_TYPE);
                query.setVaultPattern("*");
                // The clause restricts the owners to the two relevant disciplines, for example
                // "(attribute[PLMEntity.V_discipline]==PGPRep ||
                // attribute[PLMEntity.V_discipline]==InstanciationDefinition) && (physicalid==A ||
                // physicalid==B)". Discipline values are not quoted.
                StringBuffer sbWhereClause = new StringBuffer("("+PRIV_REP_DISC_ATTR_SEL+"=="+PGPDiscipline+" || "+PRIV_REP_DISC_ATTR_SEL+"=="+PMRDiscipline+") && (");
                Iterator<PLMID> iterSRPLMID = alRepPLMID.iterator();
                while (iterSRPLMID.hasNext())
                {
                    PLMID rep = iterSRPLMID.next();
                    sbWhereClause.append("physicalid=="+rep.getPid());
                    if (iterSRPLMID.hasNext())
                    {
                        sbWhereClause.append(" || ");
                    }
                }
                sbWhereClause.append(")");
                
                query.setWhereExpression(sbWhereClause.toString());
                if(_isVerboseON)
                {
                    _xlog.debug("\tCheckPGPAndPMR- PointedObject["+parentPID.getPid()+"] - Retrieving PrivateReps disciplines - whereClause["+sbWhereClause+"]");
                }

                StringList repSelect = new StringList();
                repSelect.add("physicalid");
                repSelect.add(PRIV_REP_DISC_ATTR_SEL);
                QueryIterator queryPrivRepItr = query.getIterator(ctx, repSelect, (short) 1000);
                // The loop stops as soon as both disciplines are found or the results run out, so
                // extra reps are not read. A rep clears at most one flag per pass because of the
                // else-if chain.
                while(bMissingPGPRep || bMissingPMRRep)
                {
                    if(queryPrivRepItr.hasNext())
                    {
                        BusinessObjectWithSelect repWithSelect = (BusinessObjectWithSelect) queryPrivRepItr.next();

                        if(bMissingPGPRep && repWithSelect.getSelectData(PRIV_REP_DISC_ATTR_SEL).equals(PGPDiscipline))
                        {
                            bMissingPGPRep = false;
                            if(_isVerboseON)
                            {
                                _xlog.debug("\tCheckPGPAndPMR-   PrivateRep["+repWithSelect.getSelectData("physicalid")+"] is the missing PGP rep");
                            }
                        }
                        else if(bMissingPMRRep && repWithSelect.getSelectData(PRIV_REP_DISC_ATTR_SEL).equals(PMRDiscipline))
                        {
                            bMissingPMRRep = false;
                            if(_isVerboseON)
                            {
                                _xlog.debug("\tCheckPGPAndPMR-   PrivateRep["+repWithSelect.getSelectData("physicalid")+"] is the missing PMR rep");
                            }
                        }
                        else
                        {
                            if(_isVerboseON)
                            {
                                _xlog.debug("\tCheckPGPAndPMR-   PrivateRep["+repWithSelect.getSelectData("physicalid")+"] Discipline["+repWithSelect.getSelectData(PRIV_REP_DISC_ATTR_SEL)+"] - not missing...");
                            }
                        }
                    }
                    else
                    {
                        break;
                    }
                }
                // The iterator is closed only on this normal path; an exception while iterating
                // propagates out of the batch.
                if(null != queryPrivRepItr)
                {
                    queryPrivRepItr.close();
                }
                queryPrivRepItr = null;
            }
            else
            {
                if(_isVerboseON)
                {
                    _xlog.debug("\tCheckPGPAndPMR- Object ["+parentPID.getPid()+"] - no PrivateRep associated !");
                }
            }
            
            // At this point, if we are still missing a private rep, we have a problem !
            if(bMissingPGPRep)
            {
                // PGP problem
                writeError(ctx, outXMLFile, obj, PGPDiscipline);
            }
            if(bMissingPMRRep)
            {
                // PMR problem
                writeError(ctx, outXMLFile, obj, PMRDiscipline);
            }
            if(bMissingPGPRep||bMissingPMRRep)
            {
                if(obj instanceof BusinessObjectWithSelect)
                {
                    _nbCorruptedRef++;
                }
                else if(obj instanceof RelationshipWithSelect)
                {
                    _nbCorruptedInst++;
                }
            }
        }
    }
    
    /**
     * This single-object form of the lookup serves fix() and throws on a null PLMID. It returns
     * true when at least one owner of a PMRToScopingObject semantic relation is a private rep of
     * the given discipline, and false when there are no owners at all.
     */
    private boolean privateRepExists(Context ctx, PLMID parentPID, String discipline) throws MatrixException, VPMDataCheckerException
    {
        if(null == parentPID)
        {
            throw new VPMDataCheckerException("ERROR - privateRepExists() : PLMID is null");
        }
        Boolean bExists = false;

        // Step 1
        ArrayList<PLMID> alParentPIDs = new ArrayList<PLMID>();
        alParentPIDs.add(parentPID);
        
        ArrayList<String> alSRRole = new ArrayList<String>(1);
        alSRRole.add(SR_ROLE_VALUE);
        
        Map<PLMID, Set<PLMID>> mapParentsSRs = new HashMap<PLMID, Set<PLMID>>();
        SemanticRelationPathImpl.getSROwnersFromPointedElements(ctx, alParentPIDs, alSRRole, mapParentsSRs, null);
        
        Set<PLMID> alRepPLMID = mapParentsSRs.get(parentPID);
        if(null != alRepPLMID && !alRepPLMID.isEmpty())
        {
            // SR found, querying Private Reps
            Query query = new Query();
            query.open(ctx);
            query.setBusinessObjectType(PRIV_REP_TYPE);
            query.setVaultPattern("*");
            StringBuffer sbWhereClause = new StringBuffer("(");
            Iterator<PLMID> iterSRPLMID = alRepPLMID.iterator();
            while (iterSRPLMID.hasNext())
            {
                PLMID rep = iterSRPLMID.next();
                sbWhereClause.append("physicalid=="+rep.getPid());
                if (iterSRPLMID.hasNext())
                {
                    sbWhereClause.append(" || ");
                }
            }
            // The resulting clause reads for example "(physicalid==A || physicalid==B) &&
            // attribute[PLMEntity.V_discipline]==PGPRep". Only the existence of one result
            // matters, so the iterator is never advanced.
            sbWhereClause.append(") && "+PRIV_REP_DISC_ATTR_SEL+"=="+discipline);
            
            query.setWhereExpression(sbWhereClause.toString());
            if(_isVerboseON)
            {
                _xlog.debug("\twhereClause : " + sbWhereClause);
            }
            
            StringList repSelect = new StringList();
            repSelect.add("physicalid");
            repSelect.add(PRIV_REP_DISC_ATTR_SEL);
            QueryIterator queryPrivRepItr = query.getIterator(ctx, repSelect, (short) 1000);
            // If we got a result, it means that a private Rep already exists
            if(queryPrivRepItr.hasNext())
            {
                bExists = true;
            }
            
            if(null != queryPrivRepItr)
            {
                queryPrivRepItr.close();
            }
            queryPrivRepItr = null;
        }
        
        return bExists;
    }
    
    /**
     * The entry fields are PLMID, TYPE, MX_ID, ATTRIBUTE and VALUE, and fix() reads them back.
     * ATTRIBUTE is the PGP flag when the discipline is PGPRep and the PMR flag otherwise, and
     * VALUE is always the text TRUE.
     */
    private void writeError(Context ctx, BufferedWriter outXMLFile, ErrorObject errObj, String discipline) throws VPMDataCheckerException, IOException
    {
        String id = "";
        String PMRAttr = "";
        String PGPAttr = "";
        
        if(errObj instanceof BusinessObjectWithSelect)
        {
            BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) errObj;
            id = busWithSelect.getSelectData(MATRIX_ID);
            PGPAttr = PGP_REF_ATTR;
            PMRAttr = PMR_REF_ATTR;
        }
        else if(errObj instanceof RelationshipWithSelect)
        {
            RelationshipWithSelect relWithSelect = (RelationshipWithSelect) errObj;
            id = relWithSelect.getSelectData(MATRIX_ID);
            PGPAttr = PGP_INST_ATTR;
            PMRAttr = PMR_INST_ATTR;
        }
        
        // The PLMID is built again from the same selected data; checkPGPAndPMR calls this method
        // only for objects whose first PLMID was not null.
        PLMID corruptedObj = getPLMID(ctx, errObj);
        
        if(_isVerboseON)
        {
            _xlog.debug(" /!\\ Error found with object "+corruptedObj+", could not find Private Rep with discipline["+discipline+"]");
        }
        
        // Increment the errors counter used for XML report
        oneMoreErrorFound();
        
        // The entry is framed by the inherited startWriteError and endWriteError helpers, and the
        // lines in between form its attributes, each value passed through normalize except the
        // PLMID.
        startWriteError(outXMLFile);

        outXMLFile.write("\tPLMID=\"" + corruptedObj.toPLMQLFormat() + "\"\n");
        outXMLFile.write("\tTYPE=\"" + normalize(corruptedObj.getTypeName()) + "\"\n");
        outXMLFile.write("\tMX_ID=\"" + normalize(id) + "\"\n");
        if(discipline.equals(PGP_DISCIPLINE))
        {
            outXMLFile.write("\tATTRIBUTE=\"" + normalize(PGPAttr) + "\"\n");
        }
        else
        {
            outXMLFile.write("\tATTRIBUTE=\"" + normalize(PMRAttr) + "\"\n");
        }
        outXMLFile.write("\tVALUE=\"" + normalize("TRUE") + "\"\n");

        outXMLFile.write("\t>\n");
        endWriteError(outXMLFile);
    }

    /**
     * The method returns null when the type cannot be mapped to a PLM type, when the object is
     * neither a business object nor a relationship, or when physicalid or logicalid is empty. A
     * missing majorid falls back to physicalid.
     */
    private PLMID getPLMID(Context ctx, ErrorObject errObj)
    {
    	boolean isPbPLMID = false;

        IVPLMCoreDictionaryType type = null;
        PLMID corruptedObj = null;
        String PID = "";
        String LID = "";
        String MID = "";
        String MxType = "";
        if(errObj instanceof BusinessObjectWithSelect)
        {
            BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) errObj;
            MxType = busWithSelect.getSelectData(MATRIX_TYPE);
            PID    = busWithSelect.getSelectData("physicalid");
            LID    = busWithSelect.getSelectData("logicalid");
            MID    = busWithSelect.getSelectData("majorid");
            type   = DCMappingMngt.mapM1Type(MxType);
            if(null == type)
            {
                if(_isVerboseON)
                {
                    _xlog.debug("VPLM Type was not found for object " + errObj.getName());
                }
                isPbPLMID = true;
            }
    	}
    	else if(errObj instanceof RelationshipWithSelect)
        {
    		RelationshipWithSelect busWithSelect = (RelationshipWithSelect) errObj;
            MxType = busWithSelect.getSelectData(MATRIX_TYPE);
            PID    = busWithSelect.getSelectData("physicalid");
            LID    = busWithSelect.getSelectData("logicalid");
            MID    = busWithSelect.getSelectData("majorid");
            type   = DCMappingMngt.mapM1Rel(MxType);
            if(null == type)
            {
                if(_isVerboseON)
                {
                    _xlog.debug("VPLM Type was not found for object " + errObj.getName());
                }
                isPbPLMID = true;
            }
        }
    	else
		{
            if(_isVerboseON)
            {
                _xlog.debug("Object " + errObj.getName() + " is neither a BusinessObjectWithSelect nor a RelationshipWithSelect");
            }
            isPbPLMID = true;
		}

        if(!isPbPLMID)
        {
            if(0 >= PID.length() || 0 >= LID.length())
            {
                if(_isVerboseON)
                {
                    _xlog.debug("Physicalid or LogicalID not valuated.... Check the user privileges !!!");
                }
                isPbPLMID = true;
            }
        }

        if(!isPbPLMID)
        {
            if(0 >= MID.length()) // Revisions are not available !
            {
                if(_isVerboseON)
                {
                    _xlog.debug("Failed to get majorid. Check if Minor/Major is supported on this server. Using physicalid instead");
                }
                MID = PID;
            }

	        // With name mapping the PLM type name is prefixed by its modeler, "<modeler>/<type>";
	        // without it only the type name is used. This is the name fix() later hands to
	        // isPLMTypeMappedOnRel.
	        String mappedTypeName = (MappingManager.nameMapping() ? (type.getModeler(ctx).getName(ctx)+"/"+type.getName(ctx)) : type.getName(ctx));
	        corruptedObj = new PLMID(mappedTypeName, PID, LID, MID);
		}

        return corruptedObj;
    }
    
    /**
     * The method first tries the inherited startReadTransaction and, if that leaves no transaction
     * active, tries one direct context.start(false). If that also fails, it shuts down a connected
     * context, records code 22 and throws a MatrixException with a warning about application
     * server resources.
     */
    private void startROTransaction(Context context) throws VPMDataCheckerException, MatrixException
    {
        startReadTransaction(context);
        // Throw an exception if no transaction was started
        if (!context.isTransactionActive())
        {
            context.start(false);
            if(context.isTransactionActive())
            {
                return;
            }
            if (null != context && context.isConnected())
            {
                context.shutdown();
            }
            context = null;
            if(0 == VPMDataChecker.getGlobalRc())
            {
                VPMDataChecker.setGlobalRc(22);
            }
            MatrixException matEx = new MatrixException();
            matEx.addMessage("**************************************************************************\n");
            matEx.addMessage("****** WARNING: Application server resources may be too low!!       ******\n");
            matEx.addMessage("****** WARNING: It is impossible to start a new transaction.        ******\n");
            matEx.addMessage("****** WARNING: Try to increase application server init parameters. ******\n");
            matEx.addMessage("**************************************************************************\n");
            throw matEx;
        }
    }
}

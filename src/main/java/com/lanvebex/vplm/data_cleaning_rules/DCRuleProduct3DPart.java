package com.lanvebex.vplm.data_cleaning_rules;

import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.matrixone.vplm.dataChecker.AdminObjectKind;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCGroup;
import com.matrixone.vplm.dataChecker.DCRule;
import com.matrixone.vplm.dataChecker.IDCRule2;
import com.matrixone.vplm.dataChecker.IDCWriter;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;

/**
 * Checks 3DPart references and their shapes in pages of query results. Rows sharing a major id
 * (MID) form a family. Errors are collected per page in the log maps and flushed to the writer
 * once the page has been checked.
 */
public class DCRuleProduct3DPart extends DCRule implements IDCRule2 {
  /**
   * Error Tags
   */
  private static final String ERR_3DPART_INTEGRITY = "ERR_3DPART_INTEGRITY";
  private static final String GROUP_TAG = "GroupTag";
  private static final String ERR_TAG = "ErrorTag";
  private static final String ERR_3DPART_TO_SWITCH_TO_PRODUCT = "ERR_3DPART_TO_SWITCH_TO_PRODUCT";
  private static final String ERR_3DPART_REF_NOT_TERMINAL = "ERR_3DPART_REF_NOT_TERMINAL";
  private static final String ERR_3DPART_HAS_NO_MANDATORY_REP = "ERR_3DPART_HAS_NO_MANDATORY_REP";
  private static final String ERR_3DPART_HAS_SEVERAL_MANDATORY_REPS = "ERR_3DPART_HAS_SEVERAL_MANDATORY_REPS";
  private static final String ERR_3DPART_MAIN_SHAPE_IS_SHARED = "ERR_3DPART_MAIN_SHAPE_IS_SHARED";
  private static final String ERR_3DPART_MAIN_SHAPE_INVALID_DISCIPLINE_TYPE = "ERR_3DPART_MAIN_SHAPE_INVALID_DISCIPLINE_TYPE";
  private static final String ERR_3DPART_UNAUTHORIZED_SECONDARY_SHAPE = "ERR_3DPART_UNAUTHORIZED_SECONDARY_SHAPE";
  private static final String ERR_3DPART_REF_INCORRECT_USAGE = "ERR_3DPART_REF_INCORRECT_USAGE";
  private static final String ERR_3DPART_MANDATORY_REP_UNDER_STANDARD_PRODUCT = "ERR_3DPART_MANDATORY_REP_UNDER_STANDARD_PRODUCT";
  private static final String ERR_3DPART_MAIN_SHAPE_INCORRECT_USAGE = "ERR_3DPART_MAIN_SHAPE_INCORRECT_USAGE";
  private static final String ERR_3DPART_3DSHAPE_INCORRECT_USAGE = "ERR_3DPART_3DSHAPE_INCORRECT_USAGE";
  private static final String ERR_3DPART_REP_INCORRECT_USAGE = "ERR_3DPART_REP_INCORRECT_USAGE";
  private static final String ERR_3DPART_3DPART_SHAPE_HAS_SHARED_MINOR = "ERR_3DPART_3DPART_SHAPE_HAS_SHARED_MINOR";
  private static final String WAR_3DPART_AUTHORIZED_SECONDARY_SHAPE = "WAR_3DPART_AUTHORIZED_SECONDARY_SHAPE";
  private static final String WAR_3DPART_UNAGGREGATED_ONCEINSTANTIABLE_REP = "WAR_3DPART_UNAGGREGATED_ONCEINSTANTIABLE_REP";
  private static final String WAR_3DPART_MULTIINSTANTIATED_ONCEINSTANTIABLE_REP = "WAR_3DPART_MULTIINSTANTIATED_ONCEINSTANTIABLE_REP";
  private static final String WAR_3DPART_AGGREGATED_REP_HAS_SHARED_MINOR = "WAR_3DPART_AGGREGATED_REP_HAS_SHARED_MINOR";

  /**
   * Tags for error logging
   */
  private static final String TAG_3DPART_FAMILY_MEMBER = "3DPART_FAMILY_MEMBER";
  private static final String TAG_REP_FAMILY_MEMBER = "REP_FAMILY_MEMBER";

  private static final String TAG_3DPART_FAMILY_PREFIX = "3DPartFamily.";
  private static final String TAG_REP_FAMILY_PREFIX = "RepFamily.";

  private static final String TAG_3DPART_FAMILY_MATRIX_MID = TAG_3DPART_FAMILY_PREFIX + "majorid";
  private static final String TAG_3DPART_FAMILY_MATRIX_TYPE = TAG_3DPART_FAMILY_PREFIX + "type";
  private static final String TAG_3DPART_FAMILY_MATRIX_NAME = TAG_3DPART_FAMILY_PREFIX + "name";
  private static final String TAG_3DPART_FAMILY_MATRIX_MAJOR_REVISION = TAG_3DPART_FAMILY_PREFIX + "majorrevision";

  private static final String TAG_REP_FAMILY_MATRIX_MID = TAG_REP_FAMILY_PREFIX + "majorid";
  private static final String TAG_REP_FAMILY_MATRIX_TYPE = TAG_REP_FAMILY_PREFIX + "type";
  private static final String TAG_REP_FAMILY_MATRIX_NAME = TAG_REP_FAMILY_PREFIX + "name";
  private static final String TAG_REP_FAMILY_MATRIX_MAJOR_REVISION = TAG_REP_FAMILY_PREFIX + "majorrevision";

  /* Options names */
  public static final String OPTION_RESTRICTIVE_AGGREGATION_RULE = "RestrictiveAggregationRule";
  public static final String OPTION_NAME_FILTER = "NameFilter";
  public static final String OPTION_CHECK_REFS = "CheckRefs";
  public static final String OPTION_CHECK_REPS = "CheckReps";
  public static final String OPTION_LIST_REF_MID = "ListRefMID";
  public static final String OPTION_LIST_SHAPE_MID = "ListShapeMID";
  public static final String OPTION_FIX_ABUSIVE_3DSHAPE_USAGE = "FixAbusive3DShapeUsage";
  public static final String OPTION_CHECK_UNAGGREGATED_ONCEINST_REP = "CheckUnaggregatedOnceInstRep";
  public static final String OPTION_PAGE_SIZE = "PageSize";
  public static final String OPTION_PROCESS_MINOR_DATA = "ProcessMinorData";
  public static final String OPTION_CHECK_AGGREGATED_REP_FAMILIES = "CheckAggregatedRepFamilies";

  /**
   * Options (input)
   */
  public boolean _bRestrictiveAggregationRule = false;
  public boolean _bFixAbusive3DShapeUsage = false;
  public boolean _bCheckUnaggregatedOnceInstRep = false;
  public boolean _bCheckRefs = true;
  public boolean _bCheckReps = true;
  protected String _sListRefMID = null;
  protected String _sListShapeMID = null;
  protected String _sNameFilter = null;
  public boolean _bProcessMinorData = false;
  /** Displays the validation of (3DPart Shared Minor and OnceInst Aggregated Rep) relations */
  private boolean _bCheckAggregatedRepFamilies = false;

  /**
   * Writes a message into the log file if trace level is sufficient
   */
  protected static void checkerMessage(String message, int level) {
    checkerMessage(message, level, false);
  }

  /**
   * Writes a message into the log file if trace level is sufficient
   */
  protected static void checkerMessage(String message, int level, boolean addDate) {
      // Output goes to standard output only when the trace level is at least the given level.
      // addDate appends the current time.
      if (VPMDataChecker.getTraceLevel() >= level) {
          if (addDate == true)
          {   
              String Timed_Message = message + " [" + (new Date()).toString() + "]";
              System.out.println(Timed_Message);
          }
          else
          {
              System.out.println(message);
          }
      }
  }

  /**
   * get the option value based on its name
   */
  public String getOptionValue(String inName) {
    String sValue = null;
    // A command-line parameter "-Name" wins over the rule value "Name". For example, "-PageSize"
    // is looked up before "PageSize".
    String sKey = "-" + inName;

    Hashtable<String, String> hashParameters = VPMDataChecker.getHashtabParameters();

    sValue = hashParameters.get(sKey);
    if (sValue == null) {
      Hashtable<String, String> hashRuleValues = getHashRuleValues();
      sValue = hashRuleValues.get(inName);
    }

    return sValue;
  }
    
  /**
   * read boolean parameter.
   *
   * @param sParameterName the s parameter name
   * @return true, if the parameter is set
   */
  public boolean readBooleanParameter(String sParameterName) {
    boolean bOptionValue = false;
    String sOptionValue = getOptionValue(sParameterName);

    // The option's presence alone means true. Any value, even "false" or an empty one, gives true.
    if (sOptionValue != null) {
      bOptionValue = true;
      checkerMessage("Parameter [" + sParameterName + "][" + "true" + "]", 1);
    } else {
      checkerMessage("Parameter [" + sParameterName + "][" + "false" + "]", 1);
    }
 
    return bOptionValue;
  }

  /**
   * read string parameter.
   *
   * @param sParameterName the s parameter name
   * @return the parameter value
   */
  public String readStringParameter(String sParameterName) {
    String sOptionValue = getOptionValue(sParameterName);

    checkerMessage("Parameter [" + sParameterName + "][" + sOptionValue + "]", 1);

    return sOptionValue;
  }

  /**
   * Initialize the rule
   */
  public void init(String _errorName, String _typeName, Hashtable<String, String> _hashRuleValues)
      throws com.matrixone.vplm.dataChecker.VPMDataCheckerException {

    super.init();

    // Store the values
    setErrorName(_errorName);
    setTypeName(_typeName);
    setHashRuleValues(_hashRuleValues);

    checkerMessage("*** DCRuleProduct3DPart initialization ***", 1, true);
    checkerMessage("Parameters / Rule values:", 1);

    // Read parameter values
    _bRestrictiveAggregationRule = readBooleanParameter( OPTION_RESTRICTIVE_AGGREGATION_RULE );

    _sNameFilter = readStringParameter( OPTION_NAME_FILTER );

    _bCheckRefs = readBooleanParameter( OPTION_CHECK_REFS );

    _bCheckReps = readBooleanParameter( OPTION_CHECK_REPS );

    _sListRefMID = readStringParameter( OPTION_LIST_REF_MID );

    _sListShapeMID = readStringParameter( OPTION_LIST_SHAPE_MID );

    _bFixAbusive3DShapeUsage = readBooleanParameter( OPTION_FIX_ABUSIVE_3DSHAPE_USAGE );

    _bCheckUnaggregatedOnceInstRep = readBooleanParameter( OPTION_CHECK_UNAGGREGATED_ONCEINST_REP );

    _bCheckAggregatedRepFamilies = readBooleanParameter( OPTION_CHECK_AGGREGATED_REP_FAMILIES );

    String sPageSize = readStringParameter( OPTION_PAGE_SIZE );
    if (sPageSize != null) {
      int nPageSize = Integer.parseInt(sPageSize);

      // Only 1 to 1000 is accepted. 0, negative numbers or 1500 leave the page size unchanged. A
      // non-numeric value makes parseInt throw.
      if (nPageSize > 0 && nPageSize <= 1000) {
        VPLMPrdDC3DPartQueries._nPageSizeForIter = nPageSize;
        checkerMessage("Page size set to max value [1000]", 1);
      }
    }

    // if none of Refs and Reps are specified --> CheckRef=TRUE and CheckReps=TRUE
    if (!_bCheckRefs && !_bCheckReps) {
      _bCheckRefs = true;
      _bCheckReps = true;
    }
    // MID lists decide which pass runs. A ref list alone runs only the reference pass, whatever
    // CheckRefs and CheckReps say.
    if ((_sListRefMID != null && !_sListRefMID.isEmpty()) || (_sListShapeMID != null && !_sListShapeMID.isEmpty())) {

      // if Ref and Rep List are specified --> Initialize CheckRef=false and CheckReps=false
      // if a mid is present --> CheckRef=true or CheckReps=true
      _bCheckRefs = false;
      _bCheckReps = false;

      if (_sListRefMID != null && !_sListRefMID.isEmpty()) {
        _bCheckRefs = true;
      }
      if (_sListShapeMID != null && !_sListShapeMID.isEmpty()) {
        _bCheckReps = true;
      }
    }

    _bProcessMinorData = readBooleanParameter( OPTION_PROCESS_MINOR_DATA );
  }

  /**
   * Check the rule
   */
  public void check(matrix.db.Context context, IDCWriter iWriter)
      throws com.matrixone.vplm.dataChecker.VPMDataCheckerException {
    try {

      // Check 3DPart references
      if (_bCheckRefs) {
        retrieveAndCheckDatabase3DPartReferences(context, iWriter);
      }

      // Check 3DPart Shapes
      if (_bCheckReps) {
        retrieveAndCheckDatabase3DPartShapes(context, iWriter);
      }

      checkerMessage("*** Report ***", 1, true);
      checkerMessage( "Nb errors on 3DPart Refs [" + _nErrorsRefs + "]", 1);
      checkerMessage( "Nb errors on 3DPart Shapes [" + _nErrorsShapes + "]", 1);
      checkerMessage( "Nb errors on 3DPart Families [" + _nErrors3DPartFamilies + "]", 1);

    } catch (Exception e) {
      // Only the first failure sets the global return code. A code set before is kept.
      if (0 == VPMDataChecker.getGlobalRc()) {
        VPMDataChecker.setGlobalRc(26);
      }
      e.printStackTrace();

      VPMDataCheckerException newException = new VPMDataCheckerException(e.getMessage(), e);
      throw newException;
    }
  }

  /**
   * Executes 3DPart References Query and store current selection *
   */
  protected void retrieveAndCheckDatabase3DPartReferences(Context context, IDCWriter iWriter)
      throws MatrixException, VPMDataCheckerException {

    checkerMessage("*** Retrieve and check 3DPart References ***", 1, true);

    startReadTransaction(context);

    QueryIterator iterCurrent = null;
    try {

      ArrayList<DataChecker3DPartRef> refsPage = new ArrayList<DataChecker3DPartRef>();

      ArrayList<DataChecker3DPartMajorFamily> familiesPage = new ArrayList<DataChecker3DPartMajorFamily>();
      ArrayList<DataChecker3DPartRef> currentFamilyRefs = new ArrayList<DataChecker3DPartRef>();

      // Processed page counters
      int nCurrentPage = 1;
      int nCurrentMemberCount = 0;
      int nCurrentFamilyPage = 1;

      iterCurrent = VPLMPrdDC3DPartQueries.QueryDatabase3DPartReferences(context, _sListRefMID, _sNameFilter);

      // Families are found by comparing each row's MID with the previous one. Rows of the same MID
      // must therefore arrive consecutively, or one family is seen as several.
      if (iterCurrent.hasNext()) { // Here the query found at least one 3DPart reference

        String sPreviousMID = null;

        // Last iteration management
        boolean bFamilyComplete = false;
        boolean bProcessingTheLastOne = false;

        DataChecker3DPartRef currentRef;

        checkerMessage("*** Start iterating through references...", 2, true);

        // The loop runs one extra pass after the iterator is exhausted, with currentRef null, so
        // the last pending family is processed and both pages are flushed. Example for rows A1,
        // A2, B1: pass 3 closes family [A1,A2] and sets bProcessingTheLastOne; pass 4 processes
        // [B1] and flushes.
        while (iterCurrent.hasNext() || bProcessingTheLastOne) { // iterate through results

          currentRef = null;

          if (!iterCurrent.hasNext()) { // There are no more objects to be processed
            checkerMessage("No next -> Family is complete", 5);
            bFamilyComplete = true;
          } else {

            // Get elem
            BusinessObjectWithSelect elem = (BusinessObjectWithSelect) iterCurrent.next();
            currentRef = VPLMPrdDC3DPartQueries.BowsToDataChecker3DPartRef(elem);

            if (sPreviousMID == null) { // First iteration -> Nothing complete
              checkerMessage("1st iteration !", 5);
              bFamilyComplete = false;
            } else // sPreviousMID is initialized -> Detect if the family is complete
            if (!Objects.equals(currentRef.getMID(), sPreviousMID)) { // MID has changed -> The family is complete
              checkerMessage("New family MID[" + currentRef.getMID() + "] CurrentPID[" + currentRef.getPID() + "]", 5);
              bFamilyComplete = true;
            } else // Same MID -> The family is not complete
            {
              checkerMessage("Same family MID[" + sPreviousMID + "] CurrentPID[" + currentRef.getPID() + "]", 5);
              bFamilyComplete = false;
            }
          }

          if (bFamilyComplete || bProcessingTheLastOne) { // the family is complete or we are processing the last family
                                                          // member

            checkerMessage("Processing the family bFamilyComplete[" + Boolean.toString(bFamilyComplete)
                + "] bProcessingTheLastOne[" + Boolean.toString(bProcessingTheLastOne) + "]", 5);

            // A one-member family goes to the single-reference page. A family with several members
            // is checked only as a family page when ProcessMinorData is set, and is dropped
            // otherwise. Its refs are never added to refsPage.
            if (currentFamilyRefs.size() == 1) // Only one member
            {
              // Single element, keep it if potentially a 3DPart

              DataChecker3DPartRef singleRef = currentFamilyRefs.get(0);

              if (singleRef.isPotential3DPart()) {
                checkerMessage("Keep single PID[" + singleRef.getPID() + "] MID[" + singleRef.getMID() + "]", 5);
                refsPage.add(singleRef);
              } else {
                checkerMessage("Skipped single PID[" + singleRef.getPID() + "] MID[" + singleRef.getMID()
                    + "] - not a 3DPart", 5);
              }
            } else // Several elements
            if (_bProcessMinorData) {
              // Process DataChecker3DPartRepFamiliess integrity only if explicitly selected
              // It is non-sense to check Shared Minors if these are NOT processed because selected

              // Check that several elements are 3DPart potential
              // otherwise they are not 3DPart family members

              DataChecker3DPartRef refMember;

              boolean bContainsAtLeastOne3DPart = false;

              for (Iterator<DataChecker3DPartRef> iterRefs = currentFamilyRefs.iterator(); iterRefs.hasNext();) {

                refMember = iterRefs.next();

                if (refMember.isPotential3DPart()) {
                  checkerMessage("  This ref is potentially 3DPart[" + refMember + "] !", 6);
                  bContainsAtLeastOne3DPart = true;
                } else {
                  checkerMessage("  This ref is not 3DPart[" + refMember + "] !", 6);
                }

              }

              if (bContainsAtLeastOne3DPart) {
                checkerMessage("  This family is a 3DPart family MID[" + sPreviousMID + "] !", 5);

                DataChecker3DPartMajorFamily newFamily = new DataChecker3DPartMajorFamily(sPreviousMID);
                newFamily.addReferences(currentFamilyRefs);

                // Family pages are sized by member count, not family count, and are flushed at the
                // first count >= page size. With page size 100 and families of 3 members, the
                // flush happens at 102 members.
                nCurrentMemberCount += currentFamilyRefs.size();

                familiesPage.add(newFamily);
              } else {
                checkerMessage("  This family (" + currentFamilyRefs.size() + " elem) is not 3DPart MID["
                    + sPreviousMID + "] !", 5);
              }

            } else {
              checkerMessage("  MinMaj data ignored, skipping family MID[" + sPreviousMID + "] ", 5);
            }

            // At most one ref is added per processed family, so the size reaches the page size
            // exactly and equality is enough to detect a full page.
            if (refsPage.size() == VPLMPrdDC3DPartQueries._nPageSizeForIter || bProcessingTheLastOne) {

              // Page is full or we are processing the last object
              if (bProcessingTheLastOne) {
                checkerMessage("Page not full, but processing last single element", 5);
              } else {
                checkerMessage("Page full", 5);
              }

              checkerMessage("\n*** Checking references retrieved from " + nCurrentPage + " to "
                  + (nCurrentPage + refsPage.size() - 1) + "...", 1, true);

              // Check the current page
              completeAndCheck3DPartReferencesPage(context, iWriter, refsPage);

              // nCurrentPage is the 1-based index of the first ref of the next page. After two
              // full pages of 100 it is 201, and the next log line reads "201 to 300".
              nCurrentPage += refsPage.size();

              refsPage.clear();
            }

            // This is the condition to complete and dump families

            if (nCurrentMemberCount >= VPLMPrdDC3DPartQueries._nPageSizeForIter || bProcessingTheLastOne) {

              if (bProcessingTheLastOne) {
                checkerMessage("  Page not full, but processing last family", 5);
              } else {
                checkerMessage("  Page full", 5);
              }

              checkerMessage("\n*** Checking families retrieved from " + nCurrentFamilyPage + " to "
                  + (nCurrentFamilyPage + familiesPage.size() - 1) + "...", 1, true);

              completeAndCheck3DPartFamilyPage(context, iWriter, familiesPage);

              nCurrentFamilyPage += familiesPage.size();
              familiesPage.clear();

              nCurrentMemberCount = 0;
            }

            checkerMessage("Family processed, can be cleared", 5);
            currentFamilyRefs.clear();
          }

          // bProcessingTheLastOne is set on the pass that consumes the final row and cleared on
          // the pass after it. This allows exactly one trailing pass.
          if (bProcessingTheLastOne) {
            checkerMessage("Last iteration completed", 5);
            bProcessingTheLastOne = false;

            if (iterCurrent.hasNext()) {
              checkerMessage("Something's wrong with last iteration !!", 1);
            }
          } else if (!iterCurrent.hasNext()) {
            checkerMessage("Last iteration coming...", 5);
            bProcessingTheLastOne = true;
          }

          // Add current element to the family vector
          if (currentRef != null) {
            // The row is added only after the previous family has been processed and cleared, so
            // it starts the new family rather than joining the completed one.
            currentFamilyRefs.add(currentRef);
            sPreviousMID = currentRef.getMID();
            checkerMessage("Add element to family MID[" + sPreviousMID + "] CurrentPID[" + currentRef.getPID() + "]", 5);
          } else {
            checkerMessage("currentRef is null", 5);
          }
        }
      } else {
        checkerMessage("No 3DPart reference found in the database", 1);
      }

      checkerMessage("*** Checking 3DPart References DONE", 1, true);

    } catch (MatrixException e) {
      e.printStackTrace();
      throw e;
    } finally {
      // The iterator is closed and the read transaction is committed even when checking fails. A
      // MatrixException here is printed and passed on to check(), which sets the return code.
      if (null != iterCurrent) {
        iterCurrent.close();
      }
      iterCurrent = null;
      context.commit();
    }
  }
  
  /**
   * Checks the current page of 3DPart References*
   */
  protected void completeAndCheck3DPartReferencesPage(Context context, IDCWriter iWriter,
      List<DataChecker3DPartRef> refsPage) throws MatrixException, VPMDataCheckerException {
    // Children shapes must be attached before checking, because every check reads the ref's child
    // reps. The log maps are reset so that errors of the previous page are not written again.
    checkerMessage("*** check3DPartReferencesPage ***", 4);

    // Complete current page with 3DShapes data
    complete3DPartsWithChildren3DShapes(context, refsPage);

    // Reset MID map for errors
    resetLogMaps();

    // Check the page
    for (Iterator<DataChecker3DPartRef> iterator = refsPage.iterator(); iterator.hasNext();) {
      DataChecker3DPartRef ref = iterator.next();

      check3DPartReference(context, ref);
    }

    // Flush errors ot warning to the writer
    Dump3DPartErrors(iWriter);
  }

  /**
   * Checks a list of 3DPart Refs* Pre-filtered list: references are terminal && non-erroneous*
   */
  private boolean check3DPartReference(Context context, DataChecker3DPartRef refData) {

    final int WARNING_LEVEL = 3;

    checkerMessage("Checking 3DPart Reference [" + refData + "]", WARNING_LEVEL);
    boolean bValid = true;

    // A non-terminal ref gets only the terminal error. None of its shapes are examined.
    if (!refData.isTerminal()) {
      Log3DPartError(refData, ERR_3DPART_REF_NOT_TERMINAL);
      bValid = false;
    } else { // 3DPart is Terminal

      bValid = check3DPartMainShape(refData);

      // The checks are chained: secondary shapes only after a valid main shape, and abusive reps
      // only after both. The abusive-usage result is ignored because that check always returns
      // true.
      if (bValid)
        bValid = check3DPartSecondaryShapes(refData);
     // Check erroneous Reps in top of these 3DPart Reps
      if (bValid)
        check3DPartRepsWithAbusive3DPartOr3DShapeUsage(refData);

      // Logged as a warning, so it is kept only if no error or warning was tagged on the ref
      // before.
      if (bValid && !refData.isUsage3DPart()) {
        Log3DPartWarning(refData, ERR_3DPART_REF_INCORRECT_USAGE);
      }
    }

    return bValid;
  }

  /**
   * Checks the main shape of a 3DPart*
   */
  private boolean check3DPartMainShape(DataChecker3DPartRef refData) {
    final int WARNING_LEVEL = 5;
    checkerMessage("  Checking 3DPart main shape", WARNING_LEVEL);

    boolean bValid = true;

    DataChecker3DShape mainShape = null;

    // Retrieve mandatory reps
    List<DataChecker3DShape> listMandatory = refData.getChildrenMandatoryReps();

    // A 3DPart needs exactly one mandatory rep. Zero and several are both errors, and no further
    // main-shape checks are made.
    if (listMandatory.size() == 0) // No mandatory rep
    {
      Log3DPartError(refData, ERR_3DPART_HAS_NO_MANDATORY_REP);
      bValid = false;
    } else if (listMandatory.size() > 1) // Several mandatory reps
    {
      Log3DPartError(refData, ERR_3DPART_HAS_SEVERAL_MANDATORY_REPS);
      bValid = false;
    } else { // Exactly one mandatory rep: check it

      // Mandatory rep found: eventually check once-instantiable condition
      mainShape = listMandatory.get(0);

      // Both this test and the discipline test run. If both fail, the ref keeps
      // ERR_3DPART_MAIN_SHAPE_IS_SHARED, because a second Log3DPartError leaves the first error
      // tag in place.
      if (!mainShape.isOnceInstantiable()) {
        Log3DPartError(refData, ERR_3DPART_MAIN_SHAPE_IS_SHARED);
        bValid = false;
      }
      // A wrong usage on a main shape of valid discipline is logged on the shape only, and does
      // not make the ref invalid.
      if (!mainShape.isAShapeByDisciplineOrType()) {
        Log3DPartError(refData, ERR_3DPART_MAIN_SHAPE_INVALID_DISCIPLINE_TYPE);
        bValid = false;
      } else {

        // Main shape correct discipline/type
        if (!mainShape.isUsage3DPart())

          Log3DShapeError(mainShape, ERR_3DPART_MAIN_SHAPE_INCORRECT_USAGE);

      }
    }

    return bValid;
  }

  /**
   * Checks the secondary shapes of a 3DPart*
   */
  private boolean check3DPartSecondaryShapes(DataChecker3DPartRef refData) {
    final int WARNING_LEVEL = 5;
    checkerMessage("  Checking 3DPart secondary shapes", WARNING_LEVEL);

    boolean bValid = true;

    // Retrieve secondary reps
    Set<DataChecker3DShape> secondaryShapes = refData.getChildrenSecondaryShapes();

    // Check secondary shapes
    for (Iterator<DataChecker3DShape> iterShape = secondaryShapes.iterator(); iterShape.hasNext();) {

      DataChecker3DShape shape = iterShape.next();

      // _bRestrictiveAggregationRule -> no secondary shapes at all
      if (_bRestrictiveAggregationRule) { // Secondary shape shall not exist!
        // The tag is set on the shape itself without adding it to the shape error map. It is
        // written when the ref's children are dumped inside the switch-to-product group.
        bValid = false;
        shape.setErrorTag(ERR_3DPART_UNAUTHORIZED_SECONDARY_SHAPE);
      } else if (shape.getNature().equals("2")
          && (shape.getUsage().equals("3DShape") || shape.getUsage().equals("Internal3DShape")))

      {
        // Nature "2" with 3DShape or Internal3DShape usage : unauthorized
        bValid = false;
        // The loop does not stop at the first unauthorized shape, so every offending secondary
        // shape is tagged.
        shape.setErrorTag(ERR_3DPART_UNAUTHORIZED_SECONDARY_SHAPE);
      } else { // Secondary shape is authorized

        // Only the first warning on a ref is kept. A later unauthorized shape still replaces it,
        // because a warning leaves the switch-to-product flag unset.
        Log3DPartWarning(refData, WAR_3DPART_AUTHORIZED_SECONDARY_SHAPE);

        // An authorized secondary shape must carry usage 3DShape or Internal3DShape. Any other
        // usage is an error on the shape, not on the ref.
        if (!shape.getUsage().equals("3DShape") && !shape.getUsage().equals("Internal3DShape")) {
          Log3DShapeError(shape, ERR_3DPART_3DSHAPE_INCORRECT_USAGE);
        }
      }
    }

    // The ref error is logged once, whatever the number of unauthorized shapes.
    if (!bValid) {
      Log3DPartError(refData, ERR_3DPART_UNAUTHORIZED_SECONDARY_SHAPE);

    }
    return bValid;
  }

  /**
   * Checks Erroneous Rep in top of these 3DPart Reps*
   */
  private boolean check3DPartRepsWithAbusive3DPartOr3DShapeUsage(DataChecker3DPartRef refData) {
    final int WARNING_LEVEL = 5;
    checkerMessage("  Checking 3DPart Reps with abusive usage", WARNING_LEVEL);

    boolean bValid = true;

    // Retrieve reps with abusive usage
    Set<DataChecker3DShape> abusiveShapes = refData.getChildrenRepsWithAbusive3DPartOr3DShapeUsage();

    for (Iterator<DataChecker3DShape> iterShape = abusiveShapes.iterator(); iterShape.hasNext();) {

      DataChecker3DShape shape = iterShape.next();

      Log3DShapeError(shape, ERR_3DPART_REP_INCORRECT_USAGE);
    }

    // Always true. Abusive reps produce shape errors only and never invalidate the ref.
    return bValid;
  }

  /**
   * Executes 3DPart Shapes query and stores current selection*
   */
  protected void retrieveAndCheckDatabase3DPartShapes(Context context, IDCWriter iWriter)
      throws MatrixException, VPMDataCheckerException {

    checkerMessage("*** Retrieve and check 3DPart Shapes ***", 1);

    startReadTransaction(context);

    QueryIterator iterCurrent = null;
    try {

      ArrayList<DataChecker3DShape> shapesPage = new ArrayList<DataChecker3DShape>();

      // Processed page counters
      int nCurrentPage = 1;

      iterCurrent = VPLMPrdDC3DPartQueries.QueryDatabase3DPartShapes(context, _sListShapeMID, _sNameFilter);

      if (!iterCurrent.hasNext()) { // Here the query returned no reference

        checkerMessage("No 3DPart reference found in the database", 1);
      } else { // There are at least one reference

        // Only shapes whose MID appears on a single row are kept. previousShape is the pending
        // candidate; it is kept once the next row shows a different MID.
        String sPreviousMID = null;

        DataChecker3DShape currentShape = null;
        DataChecker3DShape previousShape = null;

        while (iterCurrent.hasNext()) { // iterate through results

          // Get elem -> Rep
          BusinessObjectWithSelect elem = (BusinessObjectWithSelect) iterCurrent.next();
          currentShape = VPLMPrdDC3DPartQueries.RepRefBowsToDataChecker3DShape(elem);

          // A repeated MID drops the pending shape and every later row of that MID. Example for
          // X1, Y1, Y2, Z1: X1 and Z1 are kept, and Y1 and Y2 are dropped.
          if (Objects.equals(currentShape.getMID(), sPreviousMID)) {

            if (previousShape != null) {
              checkerMessage(
                  "Skip family MID[" + currentShape.getMID() + "] PreviousPID[" + previousShape.getPID() + "] CurrentPID["
                      + currentShape.getPID() + "]",
                  5);
              previousShape = null;
            } else {
              // We keep none of these as they have the same MID - and the first one have been removed
              checkerMessage("Still skipping family MID[" + currentShape.getMID() + "] CurrentPID["
                  + currentShape.getPID() + "]", 5);
            }

          } else {
            // The pending shape is the only one of its MID: keep it if potentially a 3DPart shape

            if (previousShape != null) {
              if (previousShape.isPotential3DPartShape()) { // This is a potenial 3DPart rep (hasInstance)
                checkerMessage("Keep PID[" + previousShape.getPID() + "] MID[" + previousShape.getMID() + "]", 5);
                shapesPage.add(previousShape);
              } else { // This rep can't be aggregated to a 3DPart (no hasInstance)
                checkerMessage("Skipped PID[" + previousShape.getPID() + "] MID[" + previousShape.getMID()
                    + "] - not a 3DPart", 5);
              }
            }

            previousShape = currentShape;
            sPreviousMID = currentShape.getMID();
          }

          // This test runs after every row. On the last row the pending shape is added first, so
          // the final page can be empty (last MID repeated) or one above the page size.
          if (!iterCurrent.hasNext() || shapesPage.size() == VPLMPrdDC3DPartQueries._nPageSizeForIter) {
            // There are no more objects to be processed or page full

            if (!iterCurrent.hasNext()) {
              // Check and eventually complete the last object of the page
              if (previousShape != null) {
                // Check only potential 3DPart rep
                if (previousShape.isPotential3DPartShape()) {
                  checkerMessage("Keep PID[" + previousShape.getPID() + "] MID[" + previousShape.getMID() + "] - last one !!", 5);
                  shapesPage.add(previousShape);
                }
              }
            } else {
              checkerMessage("Page full", 5);
            }

            checkerMessage("\n*** Checking shapes retrieved from " + nCurrentPage + " to "
                + (nCurrentPage + shapesPage.size() - 1) + "...", 1, true);

            // The page is checked and cleared here, so shapesPage never keeps shapes of a checked
            // page.
            check3DPartShapePage(context, iWriter, shapesPage);

            nCurrentPage += shapesPage.size();
            shapesPage.clear();

          }

        }

      } // Else (nb ref found)

      checkerMessage("*** Checking 3DPart Shapes DONE", 1, true);

    } catch (MatrixException e) {
      e.printStackTrace();
      throw e;
    } finally {
      if (null != iterCurrent) {
        iterCurrent.close();
      }
      iterCurrent = null;
      context.commit();
    }
  }

  /**
   * Checks the current page of 3DPart Shapes*
   */
  protected void check3DPartShapePage(Context context, IDCWriter iWriter, List<DataChecker3DShape> shapesPage)
      throws MatrixException, VPMDataCheckerException {
    checkerMessage("*** check3DPartShapePage ***", 4);

    // Reset MID map for errors
    resetLogMaps();

    // Fill map from list
    Map<String, DataChecker3DShape> shapesMap = new HashMap<String, DataChecker3DShape>();
    for (Iterator<DataChecker3DShape> iterator = shapesPage.iterator(); iterator.hasNext();) {
      DataChecker3DShape shape = iterator.next();

      // Keyed by PID. If a PID appears twice, the last shape wins.
      shapesMap.put(shape.getPID(), shape);
    }

    // Query parents of current page
    Map<String, DataChecker3DShape> map3DShapeFiltered = VPLMPrdDC3DPartQueries
        .QueryAndFilter3DPartShapesWithNon3DPartParent(context, shapesMap);

    // Check the shapes with non 3DPart parent
    Collection<DataChecker3DShape> values = map3DShapeFiltered.values();
    for (Iterator<DataChecker3DShape> iterator = values.iterator(); iterator.hasNext();) {
      DataChecker3DShape shape = iterator.next();

      checkerMessage("Checking 3DPart Shape [" + shape + "] isMandatory[" + Boolean.toString(shape.isMandatory()) + "]"
          + " isOnceInstantiable[" + Boolean.toString(shape.isOnceInstantiable()) + "]" + " getNbParents["
          + shape.getNbParents() + "]", 3);

      // Not once instantiable, or aggregated exactly once
      if (!shape.isOnceInstantiable() || shape.getNbParents() == 1) {

        // Reached for a shape that is not once-instantiable, or that has exactly one parent. The
        // error is chosen by kind: mandatory rep first, then shape by discipline/type, then plain
        // rep.
        if (shape.isMandatory()) {
          Log3DShapeError(shape, ERR_3DPART_MANDATORY_REP_UNDER_STANDARD_PRODUCT);
        } else if (shape.isAShapeByDisciplineOrType()) {
          Log3DShapeError(shape, ERR_3DPART_3DSHAPE_INCORRECT_USAGE);
        } else { // A Rep - Wrong usage
          Log3DShapeError(shape, ERR_3DPART_REP_INCORRECT_USAGE);
        }

        continue;

      } else if (shape.getNbParents() == 0) {
        // A once-instantiable shape with no parent is reported only when
        // CheckUnaggregatedOnceInstRep is set. With more than one parent it is always a warning.
        if (_bCheckUnaggregatedOnceInstRep) {
          // Unaggregated representation can be a once instantiable rep
          Log3DShapeError(shape, WAR_3DPART_UNAGGREGATED_ONCEINSTANTIABLE_REP);
        } else {
          checkerMessage("  Unaggregated Rep ignored...", 5);
        }
      } else {
        // Once instantiable Rep with several parents
        Log3DShapeError(shape, WAR_3DPART_MULTIINSTANTIATED_ONCEINSTANTIABLE_REP);
      }

    }

    // Error management
    // Write errors of the current page
    Dump3DPartErrors(iWriter);
  }

  /**
   * Retrieves Rep PID from the 3DPart PID list*
   */
  public Map<String, DataChecker3DPartRef> complete3DPartsWithChildren3DShapes(Context context,
      List<DataChecker3DPartRef> m3DPartRefsList) throws MatrixException {

    checkerMessage("Completing with 3DPart children Reps...", 3, true);

    Map<String, DataChecker3DPartRef> m3DPartRefsPerPid = new HashMap<String, DataChecker3DPartRef>();

    for (DataChecker3DPartRef ref : m3DPartRefsList) {
      m3DPartRefsPerPid.put(ref.getPID(), ref);
    }

    String sQueryScheme;
    Map<String, DataChecker3DShape> map3DShapes = null;
    Map<String, String> map3DParentsPerPid = new HashMap<String, String>();

    sQueryScheme = getOptionValue("QueryScheme");

    // A missing or empty QueryScheme, or "B" in any case, selects scheme B. Scheme C needs an
    // exact "C".
    if ( sQueryScheme == null || sQueryScheme.isEmpty() || sQueryScheme.equalsIgnoreCase( "B" ) )
    {
      // Query Scheme B
      checkerMessage("QueryScheme B", 3);
      
      map3DShapes = VPLMPrdDC3DPartQueries.QueryAndFilter3DShapesFromRefPID(context, m3DPartRefsPerPid.keySet(),
          map3DParentsPerPid);
    } 
    else if (sQueryScheme.equals( "C" ))
    {
      // Query Scheme C
      checkerMessage("QueryScheme C", 3);
      
      Set<String> set3DShapesPID = new HashSet<String>();

      // Fills map3DParentsPerPid (rep PID to parent ref PID) and the set of rep PIDs, which the
      // next query resolves into shapes.
      VPLMPrdDC3DPartQueries.QueryChildrenRepsPIDFromRefPID(context, m3DPartRefsPerPid.keySet(), map3DParentsPerPid,
          set3DShapesPID);

      map3DShapes = VPLMPrdDC3DPartQueries.QueryAndFilter3DShapesByPID(context, set3DShapesPID);
    }

    // Complete the 3DPart map
    Set<Map.Entry<String, DataChecker3DShape>> entries3DShapes = map3DShapes.entrySet();
    for (Iterator<Map.Entry<String, DataChecker3DShape>> iterator = entries3DShapes.iterator(); iterator.hasNext();) {
      Map.Entry<String, DataChecker3DShape> entry = iterator.next();

      String sRepPID = entry.getKey();

      // Reps whose parent is unknown, or whose parent is not a ref of this page, are not attached
      // to any ref.
      String sRefPID = map3DParentsPerPid.get(sRepPID);
      if (sRefPID != null) {
        DataChecker3DPartRef foundRef = m3DPartRefsPerPid.get(sRefPID);
        if (foundRef != null) {
          foundRef.addChildRep(sRepPID, entry.getValue());
        }
      }
    }

    return m3DPartRefsPerPid;
  }

  /**
   * Checks the current page of 3DPart Families*
   */
  protected void completeAndCheck3DPartFamilyPage(Context context, IDCWriter iWriter,
      List<DataChecker3DPartMajorFamily> familiesPage) throws MatrixException, VPMDataCheckerException {
    // The families are completed with their rep families before the consistency check, which reads
    // them.
    checkerMessage("*** check3DPartFamiliesPage ***", 4);

    // Reset MID map for errors
    resetLogMaps();

    // Complete the given families
    Map<String, ?> map3DPartFamilies = complete3DPartsFamilies(context, familiesPage);

    checkerMessage("Families completed !", 3);
    
    // Reset MID map for errors
    resetLogMaps();

    // Check self-consistensy of families
    Collection<?> families3DPartRef = map3DPartFamilies.values();
    for (Iterator<?> itFam = families3DPartRef.iterator(); itFam.hasNext();) {
      DataChecker3DPartMajorFamily currentFamily = (DataChecker3DPartMajorFamily) itFam.next();
      checkerMessage("Checking consistensy of RefFamily[" + currentFamily + "]", 3);

      // Check consistensy # ref=3DPart / for each Rep Family: (nb Oncce Instantiable==0 or nb MultiIns==0)
      // possibly sharedMinor AND oncceIns
      if (checkRepFamiliesConsistensy(context, currentFamily)) {
        // No rep family inconsistensy, check the refs

        // If ref family is consistent, check each member ref
        Collection<DataChecker3DPartRef> refMember = currentFamily.getPotential3DPartReferences();
        // Member refs are checked one by one only when every rep family is consistent. Only refs
        // that are potential 3DParts are checked.
        for (Iterator<DataChecker3DPartRef> itRef = refMember.iterator(); itRef.hasNext();) {
          DataChecker3DPartRef currentRef = itRef.next();

          check3DPartReference(context, currentRef);

        }
      }

    }

    // Flush errors to the writer
    Dump3DPartErrors(iWriter);
  }

  /**
   * Check self-consistensy of families* 
   */
  protected boolean checkRepFamiliesConsistensy(Context context, DataChecker3DPartMajorFamily currentFamily)
      throws MatrixException, VPMDataCheckerException {

    boolean bNoRepFamilyInconsistensy = true;

    // A family without rep families counts as consistent.
    if (currentFamily.getRepFamilies() != null) {

      for (Iterator<DataChecker3DPartRepFamily> itRepFam = currentFamily.getRepFamilies().iterator(); itRepFam
          .hasNext();) {

        DataChecker3DPartRepFamily currentRepFamily = itRepFam.next();
        checkerMessage("    Checking consistensy of RepFamily[" + currentRepFamily + "]", 4);

        checkerMessage("      hasOnceInstRep[" + Boolean.toString(currentRepFamily.hasOnceInstRep()) + "]"
            + " hasSharedRep[" + Boolean.toString(currentRepFamily.hasSharedRep()) + "]" + " ", 4);

        // Check consistensy # ref=3DPart / for each Rep Family: (nb Once Instantiable==0 or nb MultiIns==0)
        // possibly sharedMinor AND oncceIns
        boolean bRepConsistent = ((!currentRepFamily.hasOnceInstRep()) || (!currentRepFamily.hasSharedRep()));

        // A rep family is inconsistent when it holds both a once-instantiable rep and a shared
        // rep. After the first inconsistency under a 3DPart shape, later rep families of this
        // family are neither checked nor logged.
        if (bNoRepFamilyInconsistensy && !bRepConsistent) {

          // Inconsistensy found !
          // Log Reps inconsistensy
          if (currentRepFamily.isPotential3DPartShape()) {
            // Non coherent Rep Family under a 3DPart: error
            bNoRepFamilyInconsistensy = false;
            // Only this case makes the family inconsistent. The aggregated-rep warning below
            // leaves the family consistent, so its refs are still checked.
            Log3DPartRefAndRepFamilyError(currentFamily, currentRepFamily,
                ERR_3DPART_3DPART_SHAPE_HAS_SHARED_MINOR);
          } else if (_bCheckAggregatedRepFamilies) { // Check RepFams of aggregated non-3DPartShape Reps

            checkerMessage("  Shared/OnceInst consistensy issue on no-3DPartShape rep", 3);
            Log3DPartRefAndRepFamilyError(currentFamily, currentRepFamily,
                WAR_3DPART_AGGREGATED_REP_HAS_SHARED_MINOR);
          } else {
            checkerMessage("  Shared/OnceInst consistensy issue - hidden", 5);
          }
        }
      }
    }
    return bNoRepFamilyInconsistensy;
  }

  /**
   * Retrieves all Reps for the given 3DPart PID list*
   */
  public Map<String, DataChecker3DPartMajorFamily> complete3DPartsFamilies(Context context,
      List<DataChecker3DPartMajorFamily> families3DPartMajorFamilies) throws MatrixException {

    checkerMessage("Completing 3DPart families children Reps...", 3, true);

    Map<String, DataChecker3DPartMajorFamily> families3DPartsFam = new HashMap<String, DataChecker3DPartMajorFamily>();

    for (Iterator<DataChecker3DPartMajorFamily> iterator = families3DPartMajorFamilies.iterator(); iterator.hasNext();) {
      DataChecker3DPartMajorFamily family = iterator.next();
      // Keyed by family MID, which is also the key the content query uses to fill each family.
      families3DPartsFam.put(family._familyMID, family);
    }

    VPLMPrdDC3DPartQueries.Query3DPartFamilyContent(context, families3DPartsFam);

    return families3DPartsFam;
  }

  // Variables for error dumping
  Map<String, DataChecker3DPartRef> _map3DPartRefErrors = null;
  Map<String, DataChecker3DShape> _map3DShapeErrors = null;
  Set<DataChecker3DPartMajorFamily> _set3DPartFamilyErrors = null;
  /**
   * These counters are never reset by resetLogMaps. They add up over all pages and are reported at
   * the end of check().
   */
  int _nErrorsRefs = 0;
  int _nErrorsShapes = 0;
  int _nErrors3DPartFamilies = 0;

  /**
   * Reset associated maps
   */
  public void resetLogMaps() {
    // The maps are created on first use and only cleared afterwards. This must run before logging,
    // because the Log methods write into them directly.
    if (_set3DPartFamilyErrors == null) {
      _set3DPartFamilyErrors = new HashSet<DataChecker3DPartMajorFamily>();
    }
    _set3DPartFamilyErrors.clear();
    if (_map3DPartRefErrors == null) {
      _map3DPartRefErrors = new HashMap<String, DataChecker3DPartRef>();
    }
    _map3DPartRefErrors.clear();
    if (_map3DShapeErrors == null) {
      _map3DShapeErrors = new HashMap<String, DataChecker3DShape>();
    }
    _map3DShapeErrors.clear();
  }

  /**
   * Log 3DPart warning
   */
  private void Log3DPartWarning(DataChecker3DPartRef Ref3DPart, String sWarning) {

    checkerMessage("> Log3DPartWarning [" + Ref3DPart + "] tag[" + sWarning + "]", 2);

    // Get current object error
    String sCurrentObjectError = Ref3DPart.getErrorTag();
    // The first tag wins. The counter and map entry are added only on the first detection for this
    // ref.
    if (sCurrentObjectError != null) {
      checkerMessage("  An error or warning has already been logged", 2);
    } else {

      // First detection
      Ref3DPart.setErrorTag(sWarning);
      _nErrorsRefs++;

      if (!_map3DPartRefErrors.containsKey(Ref3DPart.getPID())) {
        _map3DPartRefErrors.put(Ref3DPart.getPID(), Ref3DPart);
      }
    }
  }

  /**
   * Log 3DPart error
   */
  private void Log3DPartError(DataChecker3DPartRef Ref3DPart, String sError) {

    checkerMessage("> Log3DPartError [" + Ref3DPart + "] tag[" + sError + "]", 2);

    // Get current object error
    String sCurrentObjectError = Ref3DPart.getErrorTag();
    // Error precedence on a ref: an error replaces a warning (switch flag still false), but never
    // a previous error. Example: warning, error1, error2 leaves error1.
    if (sCurrentObjectError != null) {
      if (!Ref3DPart.isToSwitchToProduct()) {
        // The part was not pushed to switch to product -> error has _already been detected and logged
        // Pushing an object to switch to product wins all
        Ref3DPart.setErrorTag(sError);
        Ref3DPart.setToSwitchToProduct(true);
      }
    } else {

      // First detection
      Ref3DPart.setErrorTag(sError);
      // The switch flag makes the dump write this ref with all its child reps inside one
      // ERR_3DPART_TO_SWITCH_TO_PRODUCT group.
      Ref3DPart.setToSwitchToProduct(true);
      _nErrorsRefs++;

      if (!_map3DPartRefErrors.containsKey(Ref3DPart.getPID())) {
        _map3DPartRefErrors.put(Ref3DPart.getPID(), Ref3DPart);
      }
    }
  }

  /**
   * Log Shape error
   */
  private void Log3DShapeError(DataChecker3DShape Shape3D, String sError) {

    checkerMessage("> Log3DShapeError [" + Shape3D + "] tag[" + sError + "]", 2);

    // Each call overwrites the shape's tag, so the last error wins. The counter goes up per call,
    // so a shape logged twice counts twice but is written once.
    Shape3D.setErrorTag(sError);
    _map3DShapeErrors.put(Shape3D.getPID(), Shape3D);
    _nErrorsShapes++;
  }
  
  /**
   * Log 3DPart family and Rep family error
   */
  private void Log3DPartRefAndRepFamilyError(DataChecker3DPartMajorFamily ref3DPart, DataChecker3DPartRepFamily repFam,
                                                       String sError) {
    checkerMessage(
        "> Log3DPartRefAndRepFamilyError RefFamily[" + ref3DPart + "] RepFamily[" + repFam + "] tag[" + sError + "]", 2);

    // Add the rep family to be dumped
    ref3DPart.addRepFamilyInError(repFam);
    repFam.setErrorTag(sError);

    // Add the ref family to be dumped
    _set3DPartFamilyErrors.add(ref3DPart);

    // The set holds each ref family once, but the counter goes up per rep family in error.
    _nErrors3DPartFamilies++;
  }

  /**
   * Dump all detected ERRORS/WARNINGS*/
  private void Dump3DPartErrors(IDCWriter writer) throws VPMDataCheckerException {

    // Order matters: family groups first, then refs, then shapes. Shapes written inside a ref
    // group are removed from the shape map so the last loop does not write them again.
    checkerMessage("Writing errors for current page...", 3, true);

    Map<String, String> customVals = new HashMap<String, String>();

    // Dump 3DPart families errors
    for (Iterator<DataChecker3DPartMajorFamily> iterator = _set3DPartFamilyErrors.iterator(); iterator.hasNext();) {

      DataChecker3DPartMajorFamily family = iterator.next();

      checkerMessage("  Writing errors for RefFamily[" + family + "]", 3);

      // Iterate over rep families to be dump -> Dump these ref family
      for (Iterator<DataChecker3DPartRepFamily> iterFen = family.getRepFamiliesInError().iterator(); iterFen
          .hasNext();) {

        DataChecker3DPartRepFamily repFamily = iterFen.next();

        String sErrorTag = repFamily.getErrorTag();

        // Add the family MID to the custom values
        getCustomValuesForRefAndRepFamily(family, repFamily, customVals);
        // The group tag is added after the helper, because the helper clears customVals. For
        // family groups it is the rep family's error tag.
        customVals.put(GROUP_TAG, sErrorTag);

        writer.writeGroupStart(ERR_3DPART_INTEGRITY, customVals);

        // WRITE ERRORS -> grouped

        // Ref Family
        // Write all member refs
        for (Iterator<DataChecker3DPartRef> refIterator = family.getReferences().iterator(); refIterator
            .hasNext();) {

          DataChecker3DPartRef ref = refIterator.next();
          getCustomValuesFor3DPartRef(ref, customVals);

          customVals.put(ERR_TAG, TAG_3DPART_FAMILY_MEMBER);

          writer.writeError(ERR_3DPART_INTEGRITY, ref.getPID(), ref.getType(), AdminObjectKind.TYPE, customVals);

        }

        // Rep Family
        // Write erroneous rep
        Iterator<DataChecker3DShape> repIterator = repFamily.getReps().iterator();

        while (repIterator.hasNext()) {

          DataChecker3DShape rep = repIterator.next();

          getCustomValuesForShape(rep, customVals);
          customVals.put(ERR_TAG, TAG_REP_FAMILY_MEMBER);
          writer.writeError(ERR_3DPART_INTEGRITY, rep.getPID(), rep.getType(), AdminObjectKind.TYPE, customVals);
        }
        
        // end WRITE ERRORS 

        // END group
        writer.writeGroupEnd();

      }

    }
    // Errors on 3DPart references
    for (Iterator<Map.Entry<String, DataChecker3DPartRef>> itRef = _map3DPartRefErrors.entrySet().iterator(); itRef
        .hasNext();) {

      Map.Entry<String, DataChecker3DPartRef> entry = itRef.next();
      DataChecker3DPartRef ref = entry.getValue();
      checkerMessage("  Writing errors for Ref[" + ref + "]", 3);

      // Error tag specific to current reference
      String sRefTagList;

      // WRITE ERRORS

      getCustomValuesFor3DPartRef(ref, customVals);

      sRefTagList = ref.getErrorTag();

      // Refs with an error are written in their own group together with all children reps. Refs
      // with only a warning are written alone.
      if (ref.isToSwitchToProduct()) {
        // Group errors
        Map<String, String> customValuesGroup = new HashMap<String, String>();
        customValuesGroup.put(GROUP_TAG, ERR_3DPART_TO_SWITCH_TO_PRODUCT);

        writer.writeGroupStart(ERR_3DPART_INTEGRITY, customValuesGroup);

        // Error on current Ref object
        customVals.remove(GROUP_TAG);
        customVals.put(ERR_TAG, sRefTagList);
        writer.writeError(ERR_3DPART_INTEGRITY, ref.getPID(), ref.getType(), AdminObjectKind.TYPE, customVals);

        // Error on children objects
        Set<DataChecker3DShape> childrenReps = ref.getAllChildrenReps();
        String sRepTagList;
        for (Iterator<DataChecker3DShape> iterator = childrenReps.iterator(); iterator.hasNext();) {
          DataChecker3DShape rep = iterator.next();

          // The rep is written here within its ref group, so its separate entry is dropped.
          if (_map3DShapeErrors.containsKey(rep.getPID())) {
            _map3DShapeErrors.remove(rep.getPID());
          }

          sRepTagList = rep.getErrorTag();

          // A child rep with no tag of its own is written with the ref's tag. This lets fix()
          // receive ERR_3DPART_HAS_NO_MANDATORY_REP on the ref's reps too.
          if (sRepTagList == null) // No error or warning for this rep
            sRepTagList = sRefTagList;

          getCustomValuesForShape(rep, customVals);
          customVals.put(ERR_TAG, sRepTagList);
          writer.writeError(ERR_3DPART_INTEGRITY, rep.getPID(), rep.getType(), AdminObjectKind.TYPE, customVals);
        }

        writer.writeGroupEnd();

      } else {

        customVals.put(ERR_TAG, sRefTagList);
        writer.writeError(ERR_3DPART_INTEGRITY, ref.getPID(), ref.getType(), AdminObjectKind.TYPE, customVals);
        // END WRITE MAIN ERRORS
      }
    }
    // Dump all detected errors on Reps
    for (Iterator<Map.Entry<String, DataChecker3DShape>> itRep = _map3DShapeErrors.entrySet().iterator(); itRep
        .hasNext();) {

      // Only shapes not already written inside a switch-to-product group remain here.
      Map.Entry<String, DataChecker3DShape> entry = itRep.next();

      checkerMessage("  Writing errors for Shape[" + entry + "]", 3);

      DataChecker3DShape rep = entry.getValue();

      // WRITE REPS MAIN ERRORS

      getCustomValuesForShape(rep, customVals);

      customVals.put(ERR_TAG, rep.getErrorTag());
      writer.writeError(ERR_3DPART_INTEGRITY, rep.getPID(), rep.getType(), AdminObjectKind.TYPE, customVals);
      // END WRITE REP ERRORS
    }
  }

  /**
   * Initializes custom values for a 3DPart reference*
   */
  private Map<String, String> getCustomValuesFor3DPartRef(DataChecker3DPartRef refData, Map<String, String> customVals) {
    // The same map is reused for every object, so it is cleared first to keep values from the
    // previous object out of this one.
    customVals.clear();

    customVals.put("name", refData.getName());
    customVals.put("revision", refData.getRevision());
    customVals.put("PLMEntity.V_Name", refData.getTitle());
    customVals.put("PLMCoreReference.V_isTerminal", String.valueOf(refData.isTerminal()));
    customVals.put("PLMEntity.V_usage", refData.getUsage());

    return customVals;
  }

  /**
   * Initializes custom values for an aggregated Rep*
   */
  private Map<String, String> getCustomValuesForShape(DataChecker3DShape shapeData, Map<String, String> customVals) {
    customVals.clear();

    customVals.put("name", shapeData.getName());
    customVals.put("revision", shapeData.getRevision());
    customVals.put("PLMEntity.V_Name", shapeData.getTitle());
    customVals.put("PLMEntity.V_discipline", shapeData.getDiscipline());

    customVals.put("LPAbstractRepReference.V_isMandatory", String.valueOf(shapeData.isMandatory()));
    customVals.put("PLMCoreRepReference.V_isOnceInstantiable", String.valueOf(shapeData.isOnceInstantiable()));
    customVals.put("PLMEntity.V_usage", shapeData.getUsage());
    customVals.put("PLMEntity.V_nature", shapeData.getNature());

    return customVals;
  }

  /**
   * Initializes custom values for an Family*
   */
  private Map<String, String> getCustomValuesForRefAndRepFamily(DataChecker3DPartMajorFamily refFamily,
      DataChecker3DPartRepFamily repFamily, Map<String, String> customVals) {

    customVals.clear();

    // RefFam members
    customVals.put(TAG_3DPART_FAMILY_MATRIX_MID, refFamily.getMID());
    customVals.put(TAG_3DPART_FAMILY_MATRIX_TYPE, refFamily.getType());
    customVals.put(TAG_3DPART_FAMILY_MATRIX_NAME, refFamily.getName());
    customVals.put(TAG_3DPART_FAMILY_MATRIX_MAJOR_REVISION, refFamily.getMajorRevision());

    // RepFam members
    customVals.put(TAG_REP_FAMILY_MATRIX_MID, repFamily.getMID());
    customVals.put(TAG_REP_FAMILY_MATRIX_TYPE, repFamily.getType());
    customVals.put(TAG_REP_FAMILY_MATRIX_NAME, repFamily.getName());
    customVals.put(TAG_REP_FAMILY_MATRIX_MAJOR_REVISION, repFamily.getMajorRevision());

    return customVals;
  }

  /**
   * Enables the fix of ERR_3DPART_HAS_NO_MANDATORY_REP errors when the environment variable
   * FIX_ERR_3DPART_HAS_NO_MANDATORY_REP is set to "1".
   */
  private static boolean FIX_ERR_3DPART_HAS_NO_MANDATORY_REP =
  (System.getenv("FIX_ERR_3DPART_HAS_NO_MANDATORY_REP") != null && System.getenv("FIX_ERR_3DPART_HAS_NO_MANDATORY_REP").equals("1"));

  /**
   * Fix corresponding lines from the report.
   */
  public void fix(Context context, DCError err) throws VPMDataCheckerException {

    // The table holds the custom values written for the object. fix() reads ERR_TAG and
    // PLMEntity.V_usage from it.
    Hashtable<String, String> hashtableError = err.getHashtableError();

    String error_tag = hashtableError.get(ERR_TAG);

    checkerMessage("fix: ErrorTag " + error_tag, 3, true);

    // The environment flag is read once, when the class loads, and only the exact value "1"
    // enables it. Other tags are left untouched.
    if (FIX_ERR_3DPART_HAS_NO_MANDATORY_REP && error_tag.equals(ERR_3DPART_HAS_NO_MANDATORY_REP)) {
      // fix: Correct error  ERR_3DPART_HAS_NO_MANDATORY_REP on 3DPart

      String type = err.type;
      String objectId = err.objectId;

      checkerMessage("fix: Correct error " + error_tag + " for " + type + " " + objectId, 3);

      MdDictionaryServices dico = MdDictionaryServices.getDictionaryServices();

      boolean isReference = false;
      try {
        // VPMReference kinds are refs. Any other type is handled as a rep.
        isReference = dico.isKindOf(context, type, "VPMReference");
      } catch (MatrixException e) {
        if (0 == VPMDataChecker.getGlobalRc()) {
          VPMDataChecker.setGlobalRc(10);
        }
        throw new VPMDataCheckerException("fix: not able to check isKindOf on type " + type);
      }

      if (isReference) {

        checkerMessage("fix: Correct error " + error_tag + " on Ref", 3);
        Map<String, String> attributes = new HashMap<String, String>();
        // terminal == "FALSE", and usage cleared if it was "3DPart"
        attributes.put("PLMCoreReference.V_isTerminal", "FALSE");

        // Every ref is made non-terminal. Usage is cleared only when it was 3DPart.
        if (hashtableError.get("PLMEntity.V_usage").equals("3DPart")) {
          attributes.put("PLMEntity.V_usage", "");
        }

        setAttributes(context, objectId, attributes);
      } else {
        // if not reference, it is a Rep: with usage "3DPart" -> usage "3DShape" for a 3DShape type, else cleared

        if (hashtableError.get("PLMEntity.V_usage").equals("3DPart"))
        {

          checkerMessage("fix: Correct error " + error_tag + " on Rep", 3);
          boolean isShape3D = false;
          try {
            // A rep with usage 3DPart gets usage 3DShape if its type is a kind of 3DShape,
            // otherwise an empty usage. Reps with any other usage are not changed.
            isShape3D = dico.isKindOf(context, type, "3DShape");
          } catch (MatrixException e) {
            if (0 == VPMDataChecker.getGlobalRc()) {
              VPMDataChecker.setGlobalRc(10);
            }
            throw new VPMDataCheckerException("fix: not able to check isKindOf on type " + type);
          }

          String usage = "";
          if (isShape3D) {
            usage = "3DShape";

          }
          Map<String, String> attributes = new HashMap<String, String>();
          attributes.put("PLMEntity.V_usage", usage);

          setAttributes(context, objectId, attributes);
        }
      }
    }
  }

  /**
   * Set attributes on a matrix object.
   */
  private void setAttributes(Context context, String objectId, Map<String, String> attributes)
      throws VPMDataCheckerException {
    checkerMessage("setAttributes: " + objectId + " " + attributes, 3, true);
    try {
      // All attributes are set in one call on the object.
      final BusinessObject obj = new BusinessObject(objectId);
      final AttributeList list = new AttributeList();
      for (final String au : attributes.keySet()) {
        Object value = attributes.get(au);
        list.add(new Attribute(new AttributeType(au), (String) value));
      }
      obj.setAttributeValues(context, list);
    } catch (final MatrixException e) {
      if (0 == VPMDataChecker.getGlobalRc()) {
        VPMDataChecker.setGlobalRc(10);
      }
      throw new VPMDataCheckerException("setAttributes FAILED", e);
    }
  }

  /**
   * Start a Matrix transaction to fix one 3DPart and his Reps if required
   */
  public void startGroup(Context context, DCGroup group) throws VPMDataCheckerException
  {
    Hashtable<String, String> hashtable = group.getHashtable();
    String groupTag = hashtable.get(GROUP_TAG);

    checkerMessage("startGroup: " + GROUP_TAG + " " + groupTag, 3, true);

    // Each switch-to-product group is one ref with its reps, so their fixes are committed
    // together. Family groups carry another tag and open no transaction.
    if (FIX_ERR_3DPART_HAS_NO_MANDATORY_REP && groupTag.equals(ERR_3DPART_TO_SWITCH_TO_PRODUCT)) {
      // Start a transaction to process on one 3DPart (only) at a time
      startWriteTransaction(context);
      checkerMessage("startGroup: startWriteTransaction on Context", 2);
    }
  }

  /**
   * Commits the transaction opened by startGroup for one 3DPart
   */
  public void endGroup(Context context, DCGroup group) throws VPMDataCheckerException {

    Hashtable<String, String> hashtable = group.getHashtable();
    String groupTag = hashtable.get(GROUP_TAG);
    checkerMessage("endGroup: " + GROUP_TAG + " " + groupTag, 3, true);

    // This condition must stay the same as in startGroup, so each write transaction opened there
    // is committed here.
    if (FIX_ERR_3DPART_HAS_NO_MANDATORY_REP && groupTag.equals(ERR_3DPART_TO_SWITCH_TO_PRODUCT)) {
      try {
        // A failed commit sets return code 10, only if no code was set before, and stops the run
        // with an exception.
        context.commitWithCheck();
      } catch (MatrixException e) {
        if (0 == VPMDataChecker.getGlobalRc()) {
          VPMDataChecker.setGlobalRc(10);
        }
        throw new VPMDataCheckerException("endGroup: commit on Context FAILED", e);
      }
      checkerMessage("endGroup: commit on Context SUCCEEDED", 2);
    }
  }
}

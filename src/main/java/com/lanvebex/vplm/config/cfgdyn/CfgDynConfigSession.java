package com.lanvebex.vplm.config.cfgdyn;

import com.lanvebex.vplm.config.ConfigMethod;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * 
 * Main class 
 * Allows to process filtering in one step with the protocols
 */
public class CfgDynConfigSession {

  /*
   * queries
   */
  private static final String FILTER_WHERE_CLAUSE_START = "escape (execute[ConfigFiltering_ApplyFilter ";
  /**
   * Endings of the where clause, one per attribute holding the compiled effectivity. The brackets
   * are escaped because the clause sits inside an escape expression.
   */
  private static final String FILTER_WHERE_CLAUSE_END = " attribute\\[PLMInstance.V_EffectivityCompiledForm\\] ])";
  private static final String FILTER_WHERE_CLAUSE_END_ER = " attribute\\[Effectivity Compiled Form\\] ])";
  private static final String FILTER_WHERE_CLAUSE_END_UNIFIEDEFF = " attribute\\[UnifiedEffectivity.EffCompiledForm\\] ])";

  private static final String FILTER_WHERE_CLAUSE_CFGREV_START_01 = " frommid\\[";
  private static final String FILTER_WHERE_CLAUSE_CFGREV_START_02 = "|to.physicalid==";
  private static final String FILTER_WHERE_CLAUSE_CFGREV_END_01 = "\\].attribute\\[";
  private static final String FILTER_WHERE_CLAUSE_CFGREV_END_02 = "\\] ])";

  /**
   * Ending used when the filter runs on a ConfigurationBaselineEffectivity link. The attribute
   * name is appended between the two parts.
   */
  private static final String FILTER_WHERE_CLAUSE_CFGREV_NEW_01 = " attribute\\[";
  private static final String FILTER_WHERE_CLAUSE_CFGREV_NEW_02 = "\\] ])";

  private static StringList staticMappingSelectables = new StringList();
  static {
    staticMappingSelectables.add("id");
    staticMappingSelectables.add("physicalid");
    staticMappingSelectables.add("attribute[PLMInstance.V_hasConfigStaticMapping]");
  } 

  /*
   * the method to run the basic filter queries
   */
  private ConfigMethod _configMethod = null;

  /*
   * session data 
   */
  // Id of the session
  private String _sessionId = null;
  // Root compiled form
  private String _inputCompiledForm = null;
  // the buffer of compiled form for each node of the structure
  private CfgDynBuffer _buffer = new CfgDynBuffer();

  /*
   * the manager of the configuration revision
   */
  private CfgDynConfigRevisionManager CfgRevManager = null;  

  /*
   * boolean to know which version to use according to the properties
   */
  private boolean existsCompoMatrix = false;
  private boolean existsStaticMapping = false;
  private boolean isExpandERWithMatrixActivated = false;
  private boolean isStaticMappingOnInstanceActivated = false;
  private boolean isRegularFilter = false;
  private boolean isCfgRevFilter = false;

  /*
   * data classes 
   */

  private class CfgDynCfgRevData {
    /**
     * Result of checkConfigurationRevision. 0 means no ConfigurationRevisionPID, so evaluate the
     * regular filter on the instance. 1 means valid without evaluating anything. 2 means invalid.
     * 3 means evaluate the regular binary on the ConfigurationBaselineEffectivity link.
     */
    public int status = 0;
    public String cfgRevEffPID = null;
    public String configurationRevisionPID = null;
    /**
     * Set when a ConfigurationBaselineEffectivity link joins the instance to the
     * ConfigurationRevision in the filter.
     */
    public boolean configurationRevisionLink = false;
    public boolean isThereRegularFilter = false;
    public String regularFilterCompiledForm = null;
    /**
     * The ConfigurationRevisionPID handed to buffer() for the next level. It stays null when no
     * link was found, so buffer() then keeps or resets the current one.
     */
    public String nextConfigurationRevisionPID = null;
  }

  /**
   * get the filter Id (before expand)
   * 
   * @param context
   * @return
   * @throws MatrixException
   */
  public String getInputFilterId(Context context) throws MatrixException {
    ConfigTrace.TraceIn("CfgDynFiltering", "getInputFilterId");
    // _inputCompiledForm is null until init has set it from the input filters.
    String inputFilterId = _configMethod.initCfgFilterFromDNF(context, _inputCompiledForm);
    ConfigTrace.TraceOut("CfgDynFiltering");
    return inputFilterId;
  }

  /**
   * init the session with a session Id, and the information on the various types of protocols or flags 
   * 
   * @param context
   * @param id
   * @param iThereMatrix
   * @param iThereStaticMapping
   * @param iExpandERWithMatrix
   * @param isStaticMappingOnInstance
   * @throws Exception
   */
  public CfgDynConfigSession(Context context, String id, String iThereMatrix, String iThereStaticMapping, String iExpandERWithMatrix, String isStaticMappingOnInstance) throws Exception {

    ConfigTrace.TraceIn("CfgDynFiltering", "CfgDynConfigSession");
    _configMethod = new ConfigMethod(context);
    _sessionId = id;

    // the flags are useful to know which query will be run to retrieve the configured models
    // read the compo matrix flag = is there some ?
    if (iThereMatrix!=null && iThereMatrix.equals("true")) {
      // Flags become true only for the exact lowercase text "true". null or "TRUE" leave them
      // false.
      existsCompoMatrix = true;
    }
    // read the static mapping flag = is there some ?
    if (iThereStaticMapping!=null && iThereStaticMapping.equals("true")) {
      existsStaticMapping = true;
    }
    // the flag to expand the composition matrix of ER structures
    if (iExpandERWithMatrix!=null && iExpandERWithMatrix.equals("true")) {
      isExpandERWithMatrixActivated = true;
    }
    // the static mapping on instance flag 
    if (isStaticMappingOnInstance!=null && isStaticMappingOnInstance.equals("true")) {
      isStaticMappingOnInstanceActivated = true;
    }
    ConfigTrace.TraceOut("CfgDynFiltering");
  }

  /**
   * returns true if the ER structures are expanded with the composition matrix
   * @return
   */
  public boolean isFlagExpandERWithMatrixActivated() {
    return isExpandERWithMatrixActivated;
  }

  // simple getters

  public boolean isThereRegularFilter() {
    return isRegularFilter;
  }
  public boolean isThereConfigRevisionFilter() {
    return isCfgRevFilter;
  }

  // simple getter

  public boolean isThereSomeCompositionMatrix() {
    return existsCompoMatrix;
  }

  /**
   * display the information (to know the options of the session)
   */
  public void display() {
    ConfigTrace.TraceIn("CfgDynFiltering", "display");
    ConfigTrace.Trace("CfgDynFiltering", "session Id                               : " + _sessionId);
    ConfigTrace.Trace("CfgDynFiltering", "compiled form                            : " + _inputCompiledForm);
    ConfigTrace.Trace("CfgDynFiltering", "there is at least one composition matrix : " + existsCompoMatrix);
    ConfigTrace.Trace("CfgDynFiltering", "use composition matrix for ER structures : " + isExpandERWithMatrixActivated);
    ConfigTrace.Trace("CfgDynFiltering", "there is at least one static mapping     : " + existsStaticMapping);
    ConfigTrace.TraceOut("CfgDynFiltering");
  }

  /*
   * main method - initialize the session 
   */

  /**
   * init the session with the selected occurrences / revisions, and the filter(s) if any
   * 
   * @param context
   * @param instancePIDs
   * @param filterList
   * @return
   * @throws Exception
   */
  public boolean init(Context context, List<String> instancePIDs, List<String> filterList) throws Exception {
    ConfigTrace.TraceIn("CfgDynFiltering", "init");

    // merge the filters into a compiled form
    _inputCompiledForm = null;
    // Filters are folded left, so A, B, C become merge(merge(A, B), C). A null or empty list
    // leaves the input form null, which means no filtering.
    if (null!=filterList && !filterList.isEmpty()) {
      if (1<filterList.size()) { // several filters provided in input, merge them
        IConfigFilteringServices ICFS = ConfigServicesToolbox.getFilteringServices();
        Iterator lit = filterList.iterator();
        String ipInEv = (String) lit.next();
        while (lit.hasNext()) {
          ipInEv = ICFS.mergeFiltersIntoOne(ipInEv, (String) lit.next());
        }
        _inputCompiledForm = ipInEv;
      } else { // a single filter provided in input
        _inputCompiledForm = filterList.get(0);
      }
    }

    /*
     * detect if in the input filter there is a ConfigurationRevisionPID, and if yes run the basic expand of the CfgRevs
     */
    String lCfgRevPID = null;
    // These flags are only set to true here. A second init does not clear them.
    if (_inputCompiledForm!=null && !_inputCompiledForm.isEmpty()) {
      IConfigFilteringServices ICFS = ConfigServicesToolbox.getFilteringServices();
      Map tmpMap = ICFS.getConfigurationRevisionInfoFromFilter(_inputCompiledForm);
      String cfgRevPID = (String) tmpMap.get("ConfigurationRevisionPID");
      if (cfgRevPID!=null && !cfgRevPID.isEmpty()) {
        // store the result of the split
        lCfgRevPID = cfgRevPID; // used to run the basic expand of the CfgRevs
        isCfgRevFilter = true;

        // log
        ConfigTrace.Trace("CfgDynFiltering", "There is a configuration revision filter : " + lCfgRevPID);
      }
      String regulBinaryPart = (String) tmpMap.get("FilterBinary");
      if (regulBinaryPart!=null && !regulBinaryPart.isEmpty()) {
        isRegularFilter = true;
        // log
        ConfigTrace.Trace("CfgDynFiltering", "There is a regular configuration filter  : " + regulBinaryPart);
      }
    }
    if (lCfgRevPID!=null && !lCfgRevPID.isEmpty()) {
      // only when the env var is set
      if (null != System.getenv("CGE_ExpandCfgRevProto")) {
        // The manager is only built when the env var is set. checkConfigurationRevision falls back
        // to a per-instance query without it.
        CfgRevManager = new CfgDynConfigRevisionManager(context);
        CfgRevManager.exploreConfigurationRevision(lCfgRevPID);
      }
    }
    // run the basic query to know the children of each selected occurrence (using select selectables)
    // build the buffer of compiled form in the mean time
    if (null!=instancePIDs && !instancePIDs.isEmpty()) {
      RelationshipWithSelectList rwsl = null;
      try {
        StringList sl = new StringList();
        sl.add("from.physicalid");
        sl.add("physicalid");
        sl.add("to.physicalid");
        if (existsStaticMapping) {
          sl.add("attribute[PLMInstance.V_hasConfigStaticMapping]");
          sl.add("attribute[ConfigStaticMapping.CompiledForm]");
        }
        // Any failure of this query makes init return false before anything is buffered.
        rwsl = Relationship.getSelectRelationshipData(context, instancePIDs.toArray(new String[instancePIDs.size()]), sl);
      } catch (Exception e) {
        ConfigTrace.Trace("CfgDynFiltering", "the query on the instances failed");
        ConfigTrace.TraceOut("CfgDynFiltering");
        return false;
      }

      // This assumes getSelectRelationshipData returns exactly one row per PID, in the same order
      // as instancePIDs.
      for (int i=0; i<instancePIDs.size(); i++) {
        // the occurrence
        RelationshipWithSelect rws = (RelationshipWithSelect) rwsl.getElement(i);
        String instancePID = rws.getSelectData("physicalid");
        // the parent reference's PID
        String referencePID = rws.getSelectData("from.physicalid");
        // the child reference's PID
        String parRefPID = rws.getSelectData("to.physicalid");
        // read the static mapping information of the instance
        String hasStaticMapping = "FALSE";
        String staticMappingCompiledForm = "";
        if (existsStaticMapping) {
          hasStaticMapping = rws.getSelectData("attribute[PLMInstance.V_hasConfigStaticMapping]");
          staticMappingCompiledForm = rws.getSelectData("attribute[ConfigStaticMapping.CompiledForm]");
        }
        // Read once per instance so the ER selectable and its check stay consistent within an
        // iteration.
        boolean doICheckERs = isFlagExpandERWithMatrixActivated();
        // has models
        String refFromHasIRPCConfigContext = "FALSE";  
        String refFromHasERConfigContext = "FALSE";  
        String refToHasIRPCConfigContext = "FALSE";  
        String refToHasERConfigContext = "FALSE";  
        // Without any composition matrix all four context flags stay "FALSE". buffer() then resets
        // the ConfigurationRevisionPID and never refines the form from a reference.
        if (existsCompoMatrix) {
          StringList sl1 = new StringList();
          sl1.add("physicalid");
          sl1.add("type");
          sl1.add("type.kindof[PLMReference]");
          sl1.add("attribute[PLMReference.V_hasConfigContext]");
          sl1.add("interface[ConfiguredReference]");
          if (doICheckERs) {
            sl1.add("from[Configuration Context]");
          }

          BusinessObjectWithSelectList bowsl1 = null;
          try {
            // Both references are read in a single call, and a failure aborts init with false.
            bowsl1 = BusinessObject.getSelectBusinessObjectData(context, new String[] {referencePID, parRefPID}, sl1);
          } catch (Exception e) {
            ConfigTrace.Trace("CfgDynFiltering", "the query on the references failed");
            ConfigTrace.TraceOut("CfgDynFiltering");
            return false;
          }
          BusinessObjectWithSelectItr bowsi = new BusinessObjectWithSelectItr(bowsl1);
          // The two rows are matched by physicalid, not by position. If both PIDs are equal, only
          // the "from" branch is taken.
          while (bowsi.next()) {
            BusinessObjectWithSelect rmbws = (BusinessObjectWithSelect) bowsi.obj();
            String rmPID = rmbws.getSelectData("physicalid");
            String rmType = rmbws.getSelectData("type");
            String rmTypeIsKindOfPLMReference = rmbws.getSelectData("type.kindof[PLMReference]");
            String rmHasConfigContext = rmbws.getSelectData("attribute[PLMReference.V_hasConfigContext]");
            String rmHasListOfERModels = rmbws.getSelectData("interface[ConfiguredReference]");
            String rmHasERConfigContext = null;
            if (doICheckERs) {
              // An ER context is only looked for on types that are not a kind of PLMReference, and
              // only when the ER-with-matrix flag is on.
              if (rmTypeIsKindOfPLMReference.equals("FALSE")) {
                String rmIsConnectedWithKBO = rmbws.getSelectData("from[Configuration Context]");
                if (rmHasListOfERModels!=null && rmHasListOfERModels.equals("TRUE")) {
                  rmHasERConfigContext = "TRUE";
                }
                if (rmIsConnectedWithKBO!=null && rmIsConnectedWithKBO.equals("TRUE")) {
                  rmHasERConfigContext = "TRUE";
                }
              }
            }
            // a PLMReference with the interface is considered to have an IRPC config context
            if (rmTypeIsKindOfPLMReference.equals("TRUE") && rmHasListOfERModels!=null && rmHasListOfERModels.equals("TRUE")) {
              // The ConfiguredReference interface on a PLMReference forces the IRPC context to
              // "TRUE", whatever the attribute says.
              rmHasConfigContext = "TRUE";
            }
            // log
            ConfigTrace.Trace("CfgDynFiltering", "Query result");
            ConfigTrace.Trace("CfgDynFiltering", "   referencePID     : " + rmPID);
            ConfigTrace.Trace("CfgDynFiltering", "   referenceType    : " + rmType);
            ConfigTrace.Trace("CfgDynFiltering", "   referenceHasCtxt : " + rmHasConfigContext);
            // determine whether the result row is the from reference or the to reference
            if (rmPID.equals(referencePID)) {
              // An ER context overrides the IRPC flag for the same row, so at most one of the two
              // flags is set per side.
              if (rmHasERConfigContext!=null && rmHasERConfigContext.equals("TRUE")) {
                ConfigTrace.Trace("CfgDynFiltering", "   (from) hasListOfERModels (ER): " + rmHasERConfigContext);
                refFromHasERConfigContext = "TRUE";
              } else {
                // a null value means no config context
                if (rmHasConfigContext!=null && (rmHasConfigContext.equals("FALSE") || rmHasConfigContext.equals("TRUE"))) {
                  if (rmHasConfigContext.equals("TRUE")) {
                    ConfigTrace.Trace("CfgDynFiltering", "   (from) the from reference has Models attached and is IRPC");
                    refFromHasIRPCConfigContext = "TRUE";
                  }
                }
              }
            } else if (rmPID.equals(parRefPID)) {
              if (rmHasERConfigContext!=null && rmHasERConfigContext.equals("TRUE")) {
                ConfigTrace.Trace("CfgDynFiltering", "   (to) hasListOfERModels (ER): " + rmHasERConfigContext);
                refToHasERConfigContext = "TRUE";
              } else {
                // a null value means no config context
                if (rmHasConfigContext!=null && (rmHasConfigContext.equals("FALSE") || rmHasConfigContext.equals("TRUE"))) {
                  if (rmHasConfigContext.equals("TRUE")) {
                    ConfigTrace.Trace("CfgDynFiltering", "   (to) the to reference has Models attached and is IRPC");
                    refToHasIRPCConfigContext = "TRUE";
                  }
                }
              }
            }
          }
        }
        // The from-side reference is passed as the root and the to-side reference as the child.
        // The buffer therefore keys each child form by the reference the instance points to.
        buffer(context, referencePID, instancePID, parRefPID, hasStaticMapping, staticMappingCompiledForm, refFromHasIRPCConfigContext, refFromHasERConfigContext, refToHasIRPCConfigContext, refToHasERConfigContext, null);
      }
    }
    ConfigTrace.TraceOut("CfgDynFiltering");
    return true;
  }

  /**
   * Buffer an entry point: set the filter on the entry point if there is some
   * 
   * @param context
   * @param iRoot
   * @param iIRPCHasConfigContext
   * @param iERHasConfigContext
   * @throws Exception
   */
  public void initRootIfNeeded(Context context, String iRoot, String iIRPCHasConfigContext, String iERHasConfigContext) throws Exception {
    ConfigTrace.TraceIn("CfgDynFiltering", "initRootIfNeeded");
    ConfigTrace.Trace("CfgDynFiltering", "iRoot                 : " + iRoot);
    ConfigTrace.Trace("CfgDynFiltering", "iIRPCHasConfigContext : " + iIRPCHasConfigContext);
    ConfigTrace.Trace("CfgDynFiltering", "iERHasConfigContext   : " + iERHasConfigContext);
    // Only the first call for a root sets its form. Later calls with other context flags leave it
    // unchanged.
    if (null == _buffer.getNode(iRoot)) {
      String cf = _inputCompiledForm;
      String refinedCompiledForm = null;
      // if there is a compiled form, refine it from the entry point reference
      if (null != cf) {
        refinedCompiledForm = prepareNewFilterFromReference(context, cf, iRoot, iIRPCHasConfigContext, iERHasConfigContext);
      }
      // create the initial entry in the buffer
      if (null == refinedCompiledForm) {
        // No refinement, or a refinement that yields null, gives the root the input form
        // unchanged. This includes the case where no filter was given, so the form is null.
        refinedCompiledForm = cf;
      }
      _buffer.init(iRoot, refinedCompiledForm);
    }
    ConfigTrace.TraceOut("CfgDynFiltering");
  }

  /** 
   * get a compiled form for a node 
   * @param iNodePID
   * @return null if no compiled form
   */  
  public String getCompiledForm(String iNodePID) {
    ConfigTrace.TraceIn("CfgDynFiltering", "getCompiledForm");
    String lCompiledForm = null;
    // initRootIfNeeded must run before this. A buffer with no entry at all is treated as a usage
    // error, not as "no filter".
    if (_buffer.isEmpty()) {
      ConfigTrace.TraceOut("CfgDynFiltering");
      throw new RuntimeException("Buffer is not initialized");
    }
    CfgDynNode lNode = _buffer.getNode(iNodePID);
    if (null != lNode) {
      lCompiledForm = lNode.getCompiledForm();
      ConfigTrace.Trace("CfgDynFiltering", "Compiled form found : " + lCompiledForm + " (" + iNodePID + ")");
    }
    else {
      ConfigTrace.Trace("CfgDynFiltering", "Element not found in buffer (" + iNodePID + ")");
    }
    // null covers both an unknown node and a node stored with a null form. Callers treat both as
    // "no filtering".
    if (lCompiledForm == null) {
      ConfigTrace.Trace("CfgDynFiltering", "No compiled form found");
    }
    ConfigTrace.TraceOut("CfgDynFiltering");
    return lCompiledForm;
  }

  /**
   * prepare a new filter using the Static Mapping on the instance = try to find the filter in the data model 
   * The filter is null in case of no static mapping
   * 
   * @param context
   * @param currentCompiledForm
   * @param iInstancePID
   * @param iInstanceHasStaticMapping
   * @return
   * @throws Exception
   */
  private String prepareNewFilterFromInstance(Context context, String currentCompiledForm, String iInstancePID, String iInstanceHasStaticMapping) throws Exception {
    ConfigTrace.TraceIn("CfgDynFiltering", "prepareNewFilterFromInstance");
    String refinedCompiledForm = null;
    // Boolean.valueOf accepts "true" in any case and returns false for null. The current form is
    // not used to build the result.
    if (Boolean.valueOf(iInstanceHasStaticMapping)) {
      // instance has static mapping
      ConfigTrace.Trace("CfgDynFiltering", "The instance has a static mapping, get it");
      // try to find it in the data model
      // Here we don't check if there is a current CF
      _configMethod.fillConfigCaches(context, iInstancePID);
      refinedCompiledForm = _configMethod.prepareNewFilter(iInstancePID);
    } else {
      ConfigTrace.Trace("CfgDynFiltering", "No static mapping");
    }
    ConfigTrace.TraceOut("CfgDynFiltering");
    return refinedCompiledForm;
  }

  /**
   * prepare a new filter from the reference
   * returns the new filter if some Model are attached to the reference and the filter contains a regular filter
   * returns null otherwise
   * 
   * @param context
   * @param iCurrentCompiledForm
   * @param iReferencePID
   * @param iRefFromHasIRPCConfigContext
   * @param iRefFromHasERConfigContext
   * @return
   * @throws Exception
   */
  private String prepareNewFilterFromReference(Context context, String iCurrentCompiledForm, String iReferencePID, String iRefFromHasIRPCConfigContext, String iRefFromHasERConfigContext ) throws Exception {
    ConfigTrace.TraceIn("CfgDynFiltering", "prepareNewFilterFromReference");
    ConfigTrace.Trace("CfgDynFiltering", "iCurrentCompiledForm : " + iCurrentCompiledForm);
    ConfigTrace.Trace("CfgDynFiltering", "iReferencePID         : " + iReferencePID);
    ConfigTrace.Trace("CfgDynFiltering", "iHasIRPCConfigContext : " + iRefFromHasIRPCConfigContext);
    ConfigTrace.Trace("CfgDynFiltering", "iHasERConfigContext   : " + iRefFromHasERConfigContext);

    String refinedCompiledForm = null;
    // first condition: a filter has been provided and there is a Model attached to the reference (IRPC or ER)
    if (null != iCurrentCompiledForm && ("true".equalsIgnoreCase(iRefFromHasIRPCConfigContext) || "true".equalsIgnoreCase(iRefFromHasERConfigContext) )) {
      // the filter can contain a PID of ConfigurationRevision and a filter binary

      ConfigTrace.Trace("CfgDynFiltering", "Check if the filter contains a regular filter, before checking for composition matrix");
      ConfigTrace.Trace("CfgDynFiltering", "initial compiledForm            : " + iCurrentCompiledForm);

      // The result is non-null only with a filter, a context flag reading "true" in any case, and
      // a non-empty regular binary. The ConfigurationRevisionPID part is only logged.
      IConfigFilteringServices ICFS = ConfigServicesToolbox.getFilteringServices();
      Map tmpM = ICFS.getConfigurationRevisionInfoFromFilter(iCurrentCompiledForm);
      String cfgRevPID = (String) tmpM.get("ConfigurationRevisionPID");
      String regulFilterBinary = (String) tmpM.get("FilterBinary");

      ConfigTrace.Trace("CfgDynFiltering", "after split cfgRevPID           : " + cfgRevPID);
      ConfigTrace.Trace("CfgDynFiltering", "after split regularFilterBinary : " + regulFilterBinary);

      if (null != regulFilterBinary && !regulFilterBinary.isEmpty()) {
        // fill the caches
        _configMethod.fillConfigCaches(context, iReferencePID, regulFilterBinary, iRefFromHasIRPCConfigContext, iRefFromHasERConfigContext);
        // prepare the new filter
        refinedCompiledForm = _configMethod.prepareNewFilter(iReferencePID, iCurrentCompiledForm);
      }
    } 
    else {
      ConfigTrace.Trace("CfgDynFiltering", "nothing to do, the filter doesnt change, either because there is no filter, or because no Model is attached to the reference");
    }
    ConfigTrace.TraceOut("CfgDynFiltering");
    return refinedCompiledForm;
  } 


  /**
   * increase the buffer
   * the final filter for the reference is stored in the buffer
   * 
   * 
   * @param context
   * @param iRoot
   * @param iInstancePID
   * @param iReferencePID
   * @param iInstanceHasStaticMapping
   * @param iInstanceStaticMappingCompiledForm
   * @param iRefFromHasIRPCConfigContext
   * @param iRefFromHasERConfigContext
   * @param iRefToHasIRPCConfigContext
   * @param iRefToHasERConfigContext
   * @param iNextConfigRev
   * 
   * @throws Exception
   */
  public void buffer(Context context, 
      String iRoot, 
      String iInstancePID, 
      String iReferencePID, 
      String iInstanceHasStaticMapping, 
      String iInstanceStaticMappingCompiledForm, 
      String iRefFromHasIRPCConfigContext, 
      String iRefFromHasERConfigContext,
      String iRefToHasIRPCConfigContext, 
      String iRefToHasERConfigContext, 
      String iNextConfigRev) throws Exception {

    // Computes the child reference's form in four steps: instance static mapping, reference
    // refinement, then the carry-over or reset of the ConfigurationRevisionPID, then the store.
    // The From flags describe the parent reference and the To flags the child reference.
    ConfigTrace.TraceIn("CfgDynFiltering", "buffer");
    ConfigTrace.Trace("CfgDynFiltering", "iRefFromHasIRPCConfigContext       : " + iRefFromHasIRPCConfigContext);
    ConfigTrace.Trace("CfgDynFiltering", "iRefFromHasERConfigContext         : " + iRefFromHasERConfigContext);
    ConfigTrace.Trace("CfgDynFiltering", "iInstanceStaticMappingCompiledForm : " + iInstanceStaticMappingCompiledForm);

    // Ensure the root has been added with its compiled form (see initRootIfNeeded)
    initRootIfNeeded(context, iRoot, iRefFromHasIRPCConfigContext, iRefFromHasERConfigContext);

    // Get the parent's compiled form 
    String parentCompiledForm = getCompiledForm(iRoot);

    // new filter for the instance
    String tmpFilterFI = null;
    String cfI = parentCompiledForm;
    boolean checkStaticMapp = false;
    ConfigTrace.Trace("CfgDynFiltering", "isStaticMappingOnInstanceActivated : " + isStaticMappingOnInstanceActivated);
    // The data model is only searched for a static mapping when the on-instance flag is off and no
    // inline compiled form was given. The literal "FALSE" counts as no form.
    if (!isStaticMappingOnInstanceActivated && (iInstanceStaticMappingCompiledForm==null || iInstanceStaticMappingCompiledForm.isEmpty() || iInstanceStaticMappingCompiledForm.equalsIgnoreCase("FALSE"))) {
      // the static mapping on instance is not activated and there is no compiled form
      checkStaticMapp = true;
    }
    if (checkStaticMapp) { // check
      tmpFilterFI = prepareNewFilterFromInstance(context, parentCompiledForm, iInstancePID, iInstanceHasStaticMapping);
    } else if (iInstanceStaticMappingCompiledForm!=null && !iInstanceStaticMappingCompiledForm.isEmpty() && !iInstanceStaticMappingCompiledForm.equalsIgnoreCase("FALSE")) { // if its not null, then its a compiledForm
      // With the on-instance flag set, a given inline form replaces the parent form. When it is
      // absent, the parent form is kept.
      tmpFilterFI = iInstanceStaticMappingCompiledForm;
    }
    String cf = tmpFilterFI != null ? tmpFilterFI : cfI;

    // new filter for the reference
    String tmpFilterFR = null;
    // Refinement uses the To flags, meaning the Models on the child reference, and only runs when
    // the form holds a regular binary.
    if (cf!=null) {
      ConfigTrace.Trace("CfgDynFiltering", "Check if the filter contains a regular filter, before checking for composition matrix");
      ConfigTrace.Trace("CfgDynFiltering", "initial compiledForm            : " + cf);
      IConfigFilteringServices ICFS = ConfigServicesToolbox.getFilteringServices();
      Map tmpM = ICFS.getConfigurationRevisionInfoFromFilter(cf);
      String cfgRevPID = (String) tmpM.get("ConfigurationRevisionPID");
      String regulFilterBinary = (String) tmpM.get("FilterBinary");
      ConfigTrace.Trace("CfgDynFiltering", "after split cfgRevPID           : " + cfgRevPID);
      ConfigTrace.Trace("CfgDynFiltering", "after split regularFilterBinary : " + regulFilterBinary);
      // if there is a regular filter, expand it
      if (regulFilterBinary!=null && !regulFilterBinary.isEmpty()) {
        tmpFilterFR = prepareNewFilterFromReference(context, cf, iReferencePID, iRefToHasIRPCConfigContext, iRefToHasERConfigContext);
      } 
    }
    cf = tmpFilterFR != null ? tmpFilterFR : cf; 

    ConfigTrace.Trace("CfgDynFiltering", "initial compiledForm            : " + cf);
    if (null != cf) {

      ConfigTrace.Trace("CfgDynFiltering", "Change the filter binary for the next level with a new ConfigurationRevision PID (can be reset)");

      IConfigFilteringServices ICFS = ConfigServicesToolbox.getFilteringServices();
      // The form is split again because it may have been replaced by the static mapping or the
      // reference refinement.
      Map tmpM = ICFS.getConfigurationRevisionInfoFromFilter(cf);
      String cfgRevPID = (String) tmpM.get("ConfigurationRevisionPID");
      String regulFilterBinary = (String) tmpM.get("FilterBinary");
      ConfigTrace.Trace("CfgDynFiltering", "after split cfgRevPID           : " + cfgRevPID);
      ConfigTrace.Trace("CfgDynFiltering", "after split regularFilterBinary : " + regulFilterBinary);

      String filterBinaryStr = "";
      if (regulFilterBinary != null && !regulFilterBinary.isEmpty()) {
        filterBinaryStr = regulFilterBinary;
      }
      String nextCfgRevPID = null;
      if (iNextConfigRev == null) {
        // An empty next PID means "not given", so the current PID is kept when the parent has
        // Models.
        nextCfgRevPID = ""; // the PID is empty for the first level
      } else {
        nextCfgRevPID = iNextConfigRev;
      }
      // the CPID has to be kept for the next level (if the current parent reference does not have Models attached, then the CPID needs to be reset
      if ("true".equalsIgnoreCase(iRefFromHasIRPCConfigContext) || "true".equalsIgnoreCase(iRefFromHasERConfigContext)) {
        // parent has ER or IRPC configuration context
        // keep the current cfgRevPID if there is no next one, use the next one otherwise
        if (nextCfgRevPID.isEmpty()) {
          // A parent with Models and no next PID keeps the current PID. For example, a form split
          // into ("P1", "B") with iNextConfigRev null gives a child form merged from ("P1", "B").
          ConfigTrace.Trace("CfgDynFiltering", "The parent reference has Models attached, the next CPID is not defined, keep the current CPID");
          // cfgRevPID stays the same
          nextCfgRevPID = cfgRevPID;
        } 
        else {
          ConfigTrace.Trace("CfgDynFiltering", "The parent reference has Models attached, the next CPID is defined, use it");
          // cfgRevPID is set to the next one
        }
      } else {
        // parent with no ER or IRPC configuration context, reset the cfgRevID
        ConfigTrace.Trace("CfgDynFiltering", "The parent reference does not have Models attached, reset the CPID");
        // A parent without Models drops the PID, so a child form split into ("P1", "B") is rebuilt
        // from ("", "B").
        nextCfgRevPID = "";
      }

      // if the cfgRevPID and filterBinary are empty, then set the compiled form to null - it will prevent to make expands for nothing on the next levels
      if (filterBinaryStr.isEmpty() && nextCfgRevPID.isEmpty()) { 
        // With both parts empty the child gets null. Later applyFilter* calls on that child then
        // skip filtering and accept every instance, so no expand is run for nothing.
        cf = null;
      } else {
        cf = ICFS.mergeConfigurationRevisionInfoToFilter(nextCfgRevPID, filterBinaryStr);
      }
      ConfigTrace.Trace("CfgDynFiltering", "new compiledForm : " + cf);
    }
    // The form is stored under the child reference. A later call that uses this reference as iRoot
    // reads it back as the parent form.
    _buffer.add(iRoot, iReferencePID, cf);

    ConfigTrace.TraceOut("CfgDynFiltering");
  }

  /**
   * New main methods to process one occurrence in one step with ER (filter)
   * 
   * @param context
   * @param iRoot
   * @param iInstancePID
   * @param iReferencePID
   * @param iInstanceStaticMappingCompiledForm
   * @param iRefERHasConfigContext
   * @param iRefToHasERConfigContext
   * @return
   * @throws Exception
   */
  public boolean applyFilterER(Context context, 
      String iRoot, 
      String iInstancePID, 
      String iReferencePID, 
      String iInstanceStaticMappingCompiledForm, 
      String iRefERHasConfigContext, 
      String iRefToHasERConfigContext) throws Exception {

    // Evaluates one instance under an ER parent and, when it is valid, buffers the child form. The
    // root never has an IRPC context here.
    ConfigTrace.TraceIn("CfgDynFiltering", "applyFilterER");

    boolean lApplyFilter = true; 
    String initCfgRevPID = null;

    // Ensure the root has been added with its compiled form (see initRootIfNeeded)
    // for the root, the parent has no IRPC config context, but can have an ER config context
    initRootIfNeeded(context, iRoot, "false", iRefERHasConfigContext); 
    String cf = getCompiledForm(iRoot);

    // 0- check if there is a ConfgRevPID in the filter => 2 cases
    if (null != cf) {
      CfgDynCfgRevData data = new CfgDynCfgRevData();
      checkConfigurationRevision(context, cf, iInstancePID, data, iRefERHasConfigContext);
      initCfgRevPID = data.nextConfigurationRevisionPID;

      /*
       * evaluate, apply or set the result
       */
      if (data.status == 1) {
        // no need to check the filter binary -> switch to the next code in the method
        lApplyFilter = true;
      } else if (data.status == 2) {
        // set the application to false -> the instance is not valid - straight return
        lApplyFilter = false;
      } else {
        // apply the regular filter
        String tmpFt = null;
        // Status 0 and 3 reach here. Only status 3 has a ConfigurationRevisionPID, and with it a
        // link PID.
        if (data.isThereRegularFilter) {
          tmpFt = _configMethod.initCfgFilterFromDNF(context, data.regularFilterCompiledForm);
        } else {
          tmpFt = _configMethod.initCfgFilterFromDNF(context, cf);
        }

        String tmpPID = iInstancePID;
        // with a CPID, put the filter on the ConfigurationBaselineEffectivity link
        StringBuffer tmpSB = new StringBuffer();
        tmpSB.append(FILTER_WHERE_CLAUSE_START);
        tmpSB.append(tmpFt);
        if (data.configurationRevisionPID!=null) { // if there was a CPID in the filter
          tmpSB.append(FILTER_WHERE_CLAUSE_CFGREV_NEW_01);
          tmpSB.append("ConfigurationBaselineEffectivity.EffectivityCompiledForm");
          tmpSB.append(FILTER_WHERE_CLAUSE_CFGREV_NEW_02);
          // With a ConfigurationRevisionPID, the filter is run against the
          // ConfigurationBaselineEffectivity link instead of the instance.
          tmpPID = data.cfgRevEffPID;
        } else {
          tmpSB.append(FILTER_WHERE_CLAUSE_END_ER);
        }
        // The where clause reads "escape (execute[ConfigFiltering_ApplyFilter <filter id>
        // attribute\[<attribute>\] ])". The backslashes escape the brackets inside the escape
        // expression.
        lApplyFilter = _configMethod.executeCfgFilter(context, tmpPID, tmpFt, tmpSB.toString());
      }
    } 

    // for the instance, the parent reference can have an ER Config Context
    String compoMatrixSerialization = initCfgRevPID;
    if (lApplyFilter) {
      // The next ConfigurationRevisionPID from the link goes to buffer() as iNextConfigRev.
      // Rejected instances add nothing to the buffer.
      buffer(context, iRoot, iInstancePID, iReferencePID, "false", iInstanceStaticMappingCompiledForm, "false", iRefERHasConfigContext, "false", iRefToHasERConfigContext, compoMatrixSerialization);
    }
    ConfigTrace.TraceOut("CfgDynFiltering");
    return lApplyFilter;
  }

  /**
   * New main method to process one occurrence in one step with all contexts except ER
   * 
   * @param context
   * @param iRoot
   * @param iInstancePID
   * @param iReferencePID
   * @param iInstanceHasStaticMapping
   * @param iInstanceStaticMappingCompiledForm
   * @param iRefFromHasIRPCConfigContext
   * @param iRefToHasIRPCConfigContext
   * @return
   * @throws Exception
   */
  public boolean applyFilter(Context context, 
      String iRoot, 
      String iInstancePID, 
      String iReferencePID, 
      String iInstanceHasStaticMapping, 
      String iInstanceStaticMappingCompiledForm, 
      String iRefFromHasIRPCConfigContext, 
      String iRefToHasIRPCConfigContext) throws Exception {

    // Same flow as applyFilterER, with IRPC contexts. The filter is read from
    // PLMInstance.V_EffectivityCompiledForm when there is no ConfigurationRevisionPID.
    ConfigTrace.TraceIn("CfgDynFiltering", "applyFilter");

    boolean lApplyFilter = true; 
    String initCfgRevPID = null;

    // Ensure the root has been added with its compiled form (see initRootIfNeeded)
    // for the root, the parent can have an IRPC config context, but no ER config context
    initRootIfNeeded(context, iRoot, iRefFromHasIRPCConfigContext, "false");

    String cf = getCompiledForm(iRoot);

    // 0- check if there is a CfgRevPID in the filter => 2 cases
    if (null != cf) {
      CfgDynCfgRevData data = new CfgDynCfgRevData();
      checkConfigurationRevision(context, cf, iInstancePID, data, iRefFromHasIRPCConfigContext);
      initCfgRevPID = data.nextConfigurationRevisionPID;

      /*
       * evaluate, apply or set the result
       */
      if (data.status == 1) {
        lApplyFilter = true;
      } else if (data.status == 2) {
        lApplyFilter = false;
      } else {
        // apply the regular filter
        String tmpFt = null;
        if (data.isThereRegularFilter) {
          tmpFt = _configMethod.initCfgFilterFromDNF(context, data.regularFilterCompiledForm);
        } else {
          tmpFt = _configMethod.initCfgFilterFromDNF(context, cf);
        }

        String tmpPID = iInstancePID;
        // with a CPID, put the filter on the ConfigurationBaselineEffectivity link
        StringBuffer tmpSB = new StringBuffer();
        tmpSB.append(FILTER_WHERE_CLAUSE_START);
        tmpSB.append(tmpFt);
        if (data.configurationRevisionPID!=null) { // if there was a CPID in the filter
          tmpSB.append(FILTER_WHERE_CLAUSE_CFGREV_NEW_01);
          tmpSB.append("ConfigurationBaselineEffectivity.EffectivityCompiledForm");
          tmpSB.append(FILTER_WHERE_CLAUSE_CFGREV_NEW_02);
          tmpPID = data.cfgRevEffPID;
        } else {
          tmpSB.append(FILTER_WHERE_CLAUSE_END);
        }
        lApplyFilter = _configMethod.executeCfgFilter(context, tmpPID, tmpFt, tmpSB.toString());
      }
    } 

    String tmpCfgPID = initCfgRevPID;

    if (lApplyFilter) {
      ConfigTrace.Trace("CfgDynFiltering", "iInstanceHasStaticMapping : " + iInstanceHasStaticMapping);
      ConfigTrace.Trace("CfgDynFiltering", "iRefFromHasConfigContext  : " + iRefFromHasIRPCConfigContext);
      // ER flags are passed as "false", so only the IRPC flags decide whether the
      // ConfigurationRevisionPID is kept for the next level.
      buffer(context, iRoot, iInstancePID, iReferencePID, iInstanceHasStaticMapping, iInstanceStaticMappingCompiledForm, iRefFromHasIRPCConfigContext, "false", iRefToHasIRPCConfigContext, "false", tmpCfgPID);
    }

    ConfigTrace.TraceOut("CfgDynFiltering");
    return lApplyFilter;
  }

  /**
   * New main method to process one occurrence in one step with the Unified Effectivity (filter)
   * 
   * @param context
   * @param iRoot
   * @param iInstancePID
   * @param iReferencePID
   * @param iInstanceHasStaticMapping
   * @param iInstanceStaticMappingCompiledForm
   * @param iRefFromHasIRPCConfigContext
   * @param iRefToHasIRPCConfigContext
   * @return
   * @throws Exception
   */
  public boolean applyFilterUnifiedEffectivity(Context context, 
      String iRoot, 
      String iInstancePID, 
      String iReferencePID, 
      String iInstanceHasStaticMapping, 
      String iInstanceStaticMappingCompiledForm, 
      String iRefFromHasIRPCConfigContext, 
      String iRefToHasIRPCConfigContext) throws Exception {

    ConfigTrace.TraceIn("CfgDynFiltering", "applyFilterUnifiedEffectivity");

    boolean lApplyFilter = true; 

    // Ensure the root has been added with its compiled form (see initRootIfNeeded)
    // for the root, the parent has no IRPC config context, nor an ER config context
    initRootIfNeeded(context, iRoot, "false", "false");

    String cf = getCompiledForm(iRoot);

    // apply the filter on the unified effectivity of the instance
    if (null != cf) {

      String tmpFt = null;
      // The whole compiled form, including any ConfigurationRevisionPID part, is evaluated against
      // the instance. No link check is done.
      tmpFt = _configMethod.initCfgFilterFromDNF(context, cf);

      String tmpPID = iInstancePID;
      StringBuffer tmpSB = new StringBuffer();
      tmpSB.append(FILTER_WHERE_CLAUSE_START);
      tmpSB.append(tmpFt);
      tmpSB.append(FILTER_WHERE_CLAUSE_END_UNIFIEDEFF);

      lApplyFilter = _configMethod.executeCfgFilter(context, tmpPID, tmpFt, tmpSB.toString());

    } 

    if (lApplyFilter) {
      // All flags are "false" and there is no next PID, so the child form keeps only the regular
      // binary and may become null.
      buffer(context, iRoot, iInstancePID, iReferencePID, "false", null, "false", "false", "false", "false", null);
    }
    ConfigTrace.TraceOut("CfgDynFiltering");
    return lApplyFilter;
  }

  /**
   * New main method to process one occurrence in one step on the config rev filter only  
   * Add a new filter if there is some ConfigRevExpanded information for the instance
   * 
   * @param context
   * @param iRoot
   * @param iInstancePID
   * @param iReferencePID
   * @param iRefFromHasConfigContext
   * @return
   * @throws Exception
   */
  public boolean applyCfgRevFilter(Context context, String iRoot, String iInstancePID, String iReferencePID,
      String iRefFromHasConfigContext) throws Exception {

    ConfigTrace.TraceIn("CfgDynFiltering", "applyCfgRevFilter");

    boolean lApplyFilter = true; 
    String lCfgPID = null;

    // Ensure the root has been added with its compiled form ( see initRootIfNeeded )
    // compo matrix, static mapping on occurrence -> not activated, note that when we are here, the parent does not have a IRPC config context
    initRootIfNeeded(context, iRoot, "false", "false"); 

    // Current compiled form
    String cf = getCompiledForm(iRoot);
    // 0- check if there is a CfgRevPID in the filter => 2 cases
    if (null != cf) {
      CfgDynCfgRevData data = new CfgDynCfgRevData();
      checkConfigurationRevision(context, cf, iInstancePID, data, iRefFromHasConfigContext);
      lCfgPID = data.nextConfigurationRevisionPID;
      /*
       * evaluate, apply or set the result
       */
      if (data.status == 1) {
        lApplyFilter = true;
      } else if (data.status == 2) {
        lApplyFilter = false;
      } else {
        // special case, the cf filter was equal to the CPID filter, which has been reset
        ConfigTrace.Trace("CfgDynFiltering", "case of completely empty filter because the CPID filter has been removed, the instance will be valid only if the parent reference is not configured");
        // Both status 0 and status 3 land here. The regular binary is never evaluated in this
        // method, and validity depends only on the parent value being exactly "false", ignoring
        // case.
        if ("false".equalsIgnoreCase(iRefFromHasConfigContext )) {
          ConfigTrace.Trace("CfgDynFiltering", "parent reference is not configured, instance is valid");
          lApplyFilter = true;
        } else {
          ConfigTrace.Trace("CfgDynFiltering", "parent reference is configured, instance is invalid");
          lApplyFilter = false;
        }
      }
    } 

    if (lApplyFilter) {
      // The same parent value feeds both From flags. With "false" passed as the static mapping
      // form, the data-model lookup runs against an instance flagged "false" and yields nothing.
      buffer(context, iRoot, iInstancePID, iReferencePID, "false", "false", iRefFromHasConfigContext, iRefFromHasConfigContext, "false", "false", lCfgPID);
    }
    ConfigTrace.TraceOut("CfgDynFiltering");
    return lApplyFilter;
  }

  /**
   * New main method to process one occurrence in one step on the config rev filter and the regular filter (compiled form) only  
   * Add a new filter if there is some ConfigRevExpanded information for the instance
   * 
   * @param context
   * @param iRoot
   * @param iInstancePID
   * @param iReferencePID
   * @param iRefFromHasConfigContext
   * @return
   * @throws Exception
   */
  public boolean applyCfgRevAndRegularFiltersWithNoCompMatrix(Context context, String iRoot, String iInstancePID,
      String iReferencePID, String iRefFromHasConfigContext) throws Exception {

    ConfigTrace.TraceIn("CfgDynFiltering", "applyCfgRevAndRegularFiltersWithNoCompMatrix");

    boolean lApplyFilter = true; 
    String lCfgPID = null;

    // Ensure the root has been added with its compiled form ( see initRootIfNeeded )
    // compo matrix, static mapping on occurrence -> not activated, note that when we are here, the parent does not have a IRPC config context
    initRootIfNeeded(context, iRoot, "false", "false"); 

    // Current compiled form
    String cf = getCompiledForm(iRoot);
    // 0- check if there is a CfgRevPID in the filter => 2 cases
    if (null != cf) {

      CfgDynCfgRevData data = new CfgDynCfgRevData();
      checkConfigurationRevision(context, cf, iInstancePID, data, iRefFromHasConfigContext);
      lCfgPID = data.nextConfigurationRevisionPID;
      /*
       * evaluate, apply or set the result
       */
      if (data.status == 1) {
        lApplyFilter = true;
      } else if (data.status == 2) {
        lApplyFilter = false;
      } else {
        // apply the regular filter on the ConfigurationBaselineEffectivity link, or on the
        // instance when there is no CPID
        String tmpFt = null;
        // For status 3, checkConfigurationRevision has set both the link PID and the regular
        // binary used here. For status 0, the filter runs on the instance.
        tmpFt = _configMethod.initCfgFilterFromDNF(context, data.isThereRegularFilter ? data.regularFilterCompiledForm : cf);

        String tmpPID = data.configurationRevisionPID != null ? data.cfgRevEffPID : iInstancePID;
        StringBuffer tmpSB = new StringBuffer();
        tmpSB.append(FILTER_WHERE_CLAUSE_START);
        tmpSB.append(tmpFt);
        if (data.configurationRevisionPID != null) {
          tmpSB.append(FILTER_WHERE_CLAUSE_CFGREV_NEW_01);
          tmpSB.append("ConfigurationBaselineEffectivity.EffectivityCompiledForm");
          tmpSB.append(FILTER_WHERE_CLAUSE_CFGREV_NEW_02);
        } else {
          tmpSB.append(FILTER_WHERE_CLAUSE_END);
        }

        lApplyFilter = _configMethod.executeCfgFilter(context, tmpPID, tmpFt, tmpSB.toString());
      }
    } 

    if (lApplyFilter) {
      buffer(context, iRoot, iInstancePID, iReferencePID, "false", "false", iRefFromHasConfigContext, iRefFromHasConfigContext, "false", "false", lCfgPID);
    }
    ConfigTrace.TraceOut("CfgDynFiltering");
    return lApplyFilter;
  }

  /**
   * check if there is a CfgRevPID in the filter => 2 cases
   * 
   * 
   * @param iContext
   * @param iCompiledForm
   * @param iInstanceId
   * @param oConfRevData
   * @param iParentRefHasConfigContext
   */
  private void checkConfigurationRevision(Context iContext, String iCompiledForm, String iInstanceId, CfgDynCfgRevData oConfRevData, String iParentRefHasConfigContext) throws Exception {
    ConfigTrace.TraceIn("CfgDynFiltering", "checkConfigurationRevision");
    ConfigTrace.Trace("CfgDynFiltering", "iRelationshipPID : " + iInstanceId);
    String lCfgPIDPart = "";
    IConfigFilteringServices ICFS = ConfigServicesToolbox.getFilteringServices();
    Map tmpM = ICFS.getConfigurationRevisionInfoFromFilter(iCompiledForm);
    lCfgPIDPart = (String) tmpM.get("ConfigurationRevisionPID");
    if (lCfgPIDPart != null && !lCfgPIDPart.isEmpty()) {
      oConfRevData.configurationRevisionPID = lCfgPIDPart;
    }
    String regulFilterBinary = (String) tmpM.get("FilterBinary");
    if (regulFilterBinary != null && !regulFilterBinary.isEmpty()) {
      oConfRevData.isThereRegularFilter = true;
      oConfRevData.regularFilterCompiledForm = regulFilterBinary;
    }
    if (lCfgPIDPart != null && !lCfgPIDPart.isEmpty()) {
      // The cached first expand is only used when the env var is still set and init created the
      // manager. Otherwise each instance costs a query.
      if (null != System.getenv("CGE_ExpandCfgRevProto") && (null != CfgRevManager)) {

        ConfigTrace.Trace("CfgDynFiltering", "There is a ConfigurationRevisionPID " + lCfgPIDPart + " in the filter, use the initial expand of ConfigurationRevision to get the information");

        /*
         * Use the result of the first expand
         */
        HashMap cfgRevFirstExpand = CfgRevManager.getData(iInstanceId, lCfgPIDPart);
        // A null result means no link from this instance to the ConfigurationRevision.
        if (null != cfgRevFirstExpand) {
          // Link found 
          oConfRevData.cfgRevEffPID = (String) cfgRevFirstExpand.get("cfgRevEffPID");
          oConfRevData.configurationRevisionLink = true;
          oConfRevData.nextConfigurationRevisionPID = (String) cfgRevFirstExpand.get("cfgRevEffCompBin");
        }

      } else {
        
        ConfigTrace.Trace("CfgDynFiltering", "There is a ConfigurationRevisionPID " + lCfgPIDPart + " in the filter, run a query to get some information on that instance");
        /*
         * run a query on the links from the instance to the ConfigurationRevision
         */
        RelationshipQuery lQuery = new RelationshipQuery();
        lQuery.setVaultPattern("*");
        lQuery.setRelationshipType("ConfigurationBaselineEffectivity");
        // ConfigurationBaselineEffectivity is read as going from the instance relationship to the
        // ConfigurationRevision object.
        String miniExpr = "fromrel.physicalid==" +
            iInstanceId +
            " && " +
            "to.physicalid==" +
            lCfgPIDPart;
        lQuery.setWhereExpression (miniExpr);

        // return the physical id, the instance PID, the ConfigurationRevision PID and the next CfgRev composition binary
        StringList sL = new StringList();
        sL.add("physicalid");
        sL.add("fromrel.physicalid");
        sL.add("to.physicalid");
        sL.add("attribute[ConfigurationBaselineEffectivity.ConfigurationRevCompositionBinary]");

        RelationshipQueryIterator relQueryIter = null;
        // If the query throws, the error is passed on to the caller.
        try {
          relQueryIter = lQuery.getIterator(iContext, sL, (short) 1, null, false);  
          String cfgRevEffPID = null;
          String instId = null;
          String cfgRevId = null;
          String instNextCfgRevPID = null;

          // With several matching links the last one gives cfgRevEffPID. The next PID is only
          // overwritten by non-empty values.
          while (relQueryIter.hasNext()) {
            RelationshipWithSelect rWS = (RelationshipWithSelect) (Object) relQueryIter.next();
            cfgRevEffPID = rWS.getSelectData("physicalid");
            instId = rWS.getSelectData("fromrel.physicalid");
            cfgRevId = rWS.getSelectData("to.physicalid");
            instNextCfgRevPID = rWS.getSelectData("attribute[ConfigurationBaselineEffectivity.ConfigurationRevCompositionBinary]");
            ConfigTrace.Trace("CfgDynFiltering", "cfgRevEffPID      : " + cfgRevEffPID);
            ConfigTrace.Trace("CfgDynFiltering", "instancePID       : " + instId);
            ConfigTrace.Trace("CfgDynFiltering", "cfgRevPID         : " + cfgRevId);
            ConfigTrace.Trace("CfgDynFiltering", "instNextCfgRevPID : " + instNextCfgRevPID);
            ConfigTrace.Trace("CfgDynFiltering", "target ConfigurationRevision PID found");
            // the instance has a link to that revision
            oConfRevData.configurationRevisionLink = true;
            oConfRevData.cfgRevEffPID = cfgRevEffPID;
            if (instNextCfgRevPID!=null && !instNextCfgRevPID.isEmpty()) {
              oConfRevData.nextConfigurationRevisionPID = instNextCfgRevPID;
            } 
          }
        } catch (Exception ex) {
          throw ex;
        } finally {
          if (null != relQueryIter) {
            relQueryIter.close();
          }
          lQuery.close(iContext);
        }
      }
      // cases
      if (oConfRevData.isThereRegularFilter==false) {
        // no regular filter
        if (oConfRevData.configurationRevisionLink) { // the link on the instance exist
          // true
          ConfigTrace.Trace("CfgDynFiltering", "ConfigurationRevisionPID, no regular filter, link from the instance to the ConfigurationRevision, the instance is valid");
          // Decision table for a filter that carries a ConfigurationRevisionPID. With no regular
          // binary: a link gives 1. No link with a parent reading "false" gives 1. No link
          // otherwise gives 2. With a regular binary: a link gives 3, and the no-link cases are
          // the same as above. A parent value of null, or any text other than "false", counts as
          // configured.
          oConfRevData.status = 1;
        } else { // the link does not exist
          // false
          if ("false".equalsIgnoreCase(iParentRefHasConfigContext)) {
            ConfigTrace.Trace("CfgDynFiltering", "ConfigurationRevisionPID, no regular filter, no link from the instance to the ConfigurationRevision");
            ConfigTrace.Trace("CfgDynFiltering", "and the parent reference does not have Models attached, so the instance is valid (anyway)");
            oConfRevData.status = 1;
          } else {
            ConfigTrace.Trace("CfgDynFiltering", "ConfigurationRevisionPID, no regular filter, no link from the instance to the ConfigurationRevision, the instance is invalid");
            oConfRevData.status = 2;
          }
        }
      } else { // there is a regular filter
        if (oConfRevData.configurationRevisionLink) { // the link on the instance exist
          // use the new filter
          ConfigTrace.Trace("CfgDynFiltering", "ConfigurationRevisionPID, with regular filter, link from the instance to the ConfigurationRevision, apply the filter");
          oConfRevData.status = 3;
        } else { // the link does not exist
          if ("false".equalsIgnoreCase(iParentRefHasConfigContext)) {
            ConfigTrace.Trace("CfgDynFiltering", "ConfigurationRevisionPID, with regular filter, no link from the instance to the ConfigurationRevision");
            ConfigTrace.Trace("CfgDynFiltering", "and the parent reference does not have Models attached, so the instance is valid (anyway)");
            oConfRevData.status = 1;
          } else {
            // set the instance to KO
            ConfigTrace.Trace("CfgDynFiltering", "ConfigurationRevisionPID, with regular filter, no link from the instance to the ConfigurationRevision, the instance is invalid");
            oConfRevData.status = 2;
          }
        }
      }
    } else {
      // no PID the regular filter compiled form (if any) will be checked
      ConfigTrace.Trace("CfgDynFiltering", "No ConfigurationRevisionPID, apply the regular filter compiled form (if any)");
      // No ConfigurationRevisionPID: callers evaluate the regular filter, or the whole form, on
      // the instance itself.
      oConfRevData.status = 0;
    } 
    ConfigTrace.TraceOut("CfgDynFiltering");
  }

  /**
   * print the buffer
   * 
   * @param context
   * @throws Exception
   */
  public void print(Context context) throws Exception {
    // Dumps the session id, the input form, the whole buffer and the ConfigMethod statistics as
    // one trace entry.
    StringBuffer sb = new StringBuffer("\n*** Config Session #" + _sessionId);
    if (null != _inputCompiledForm) {
      sb.append("\nInput compiled form [");
      sb.append(_inputCompiledForm);
      sb.append("]\n");
    } else {
      sb.append("\nNo input compiled form\n");
    }
    sb.append(_buffer.print());
    sb.append(_configMethod.getStatistics());
    ConfigTrace.Trace("CfgDynFiltering", sb.toString());
  }

  /**
   * clean unused filters
   * 
   * @param context
   * @throws Exception
   */
  public void releaseAllCfgFilters(Context context) throws Exception {
    ConfigTrace.TraceIn("CfgDynFiltering", "releaseAllCfgFilters");
    // Delegates to ConfigMethod, which created the filters through initCfgFilterFromDNF.
    _configMethod.releaseAllCfgFilters(context);
    ConfigTrace.TraceOut("CfgDynFiltering");
  }

}

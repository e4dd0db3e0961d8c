/*
 * Scans every function-instance relationship for semantic-relation paths that play the
 * implement-link-target role, and flags instances where two or more such paths carry the same
 * IDRel value. init must run first: it configures the base rule and the shared static mode flags
 * that check reads. check runs one query inside a transaction it opens and later aborts. For each
 * faulty instance it writes a structured error entry plus a readable dump of the instance, its
 * reference and its owner. fix takes the comma-joined path ids stored under the TARGETPATHSID tag
 * and renumbers those paths' IDRel values 1..n.
 */
package com.lanvebex.vplm.DatamodelCheckers.PPRIntegration;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCRuleIRPC;
import com.matrixone.vplm.dataChecker.IDCRule;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.io.BufferedWriter;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathWithSelect;
import matrix.db.PathWithSelectList;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Acts as a data-checker rule through the DCRuleIRPC base, whose startWriteError and endWriteError
 * bracket each reported entry.
 */
public class SROnInstanceIDRelChecker extends DCRuleIRPC implements IDCRule {
  private static final String ELEMENT = "element";
  private static final String ELEMENT_PHYSICALID = ELEMENT + ".physicalid";
  private static final String PLM_IMPLEMENT_LINK_TARGET = "PLM_ImplementLink_Target";
  /**
   * Each mapped selectable takes a slash form or a dotted form depending on
   * MappingManager.nameMapping(), which is evaluated once when the class loads; the
   * relationship-side and object-side PLM_ExternalID names differ.
   */
  private static final String ATTR_PLM_EXTERNALID_REL = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMInstance/PLM_ExternalID]" : "attribute[PLMInstance.PLM_ExternalID]";
  private static final String ATTR_PLM_EXTERNALID_BO = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/PLM_ExternalID]" : "attribute[PLMEntity.PLM_ExternalID]";
  private static final String INST_TYPE = MappingManager.nameMapping() ? "VPLMrel/DELFmiFunctionInstance" : "DELFmiFunctionInstance";
  private static final String _PATH_TYPE_AS_STRING_ = "SemanticRelation";
  private static final String PATHS_SELECTABLE = "paths[" + _PATH_TYPE_AS_STRING_ + "]";
  private static final String PATH_SUBSELECTABLE = ".path";
  /**
   * Ends with a dot so that appending ID gives paths[SemanticRelation].path.id, which selects the
   * id of each semantic relation path on the queried relationship.
   */
  private static final String PATHS_PATH_ = "paths[" + _PATH_TYPE_AS_STRING_ + "]" + PATH_SUBSELECTABLE + ".";
  private static final String ID = "id";
  private static final String IDREL = "IDRel";
  /**
   * check reads this selectable from each PathWithSelect to compare values, while fix writes the
   * bare IDREL attribute name.
   */
  private static final String ATTR_IDREL = "attribute["+IDREL+"]";
  private static final String DETAILED_ERROR_TAG = "DETAILEDERROR";
  /**
   * check writes this tag name into the error entry, and fix looks up the same name in the error's
   * hashtable, so the two uses must stay identical.
   */
  private static final String TARGETPATHSID_TAG = "TARGETPATHSID";
  private static final String MAJORREV = "majorrevision";
  private static final String MINORREV = "minorrevision";
  private static final String CURRENT = "current";
  private static final String ATTR_V_DISCIPLINE = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/V_discipline]" : "attribute[PLMEntity.V_discipline]";
  private static final String TYPE = "type";
  private static final String PHYSICALID = "physicalid";
  private static final String LOGICALID = "logicalid";
  private static final String MAJORID = "majorid";
  private static final String ORGANIZATION = "organization";
  /**
   * The to. prefix selects data from the relationship's target object, and from. selects from its
   * source object.
   */
  private static final String TO_TYPE = "to." + TYPE;
  private static final String TO_ATTR_PLM_EXTERNALID_BO = "to." + ATTR_PLM_EXTERNALID_BO;
  private static final String TO_PHYSICALID = "to." + PHYSICALID;
  private static final String TO_LOGICALID = "to." + LOGICALID;
  private static final String TO_MAJORID = "to." + MAJORID;
  private static final String TO_ORGANIZATION = "to." + ORGANIZATION;
  private static final String TO_MAJORREV = "to." + MAJORREV;
  private static final String TO_MINORREV = "to." + MINORREV;
  private static final String TO_CURRENT = "to." + CURRENT;
  private static final String TO_ATTR_V_DISCIPLINE = "to." + ATTR_V_DISCIPLINE;
  private static final String FROM_TYPE = "from." + TYPE;
  private static final String FROM_ATTR_PLM_EXTERNALID_BO = "from." + ATTR_PLM_EXTERNALID_BO;
  private static final String FROM_PHYSICALID = "from." + PHYSICALID;
  private static final String FROM_ORGANIZATION = "from." + ORGANIZATION;
  private static final String FROM_ATTR_V_DISCIPLINE = "from." + ATTR_V_DISCIPLINE;

  /**
   * These flags are static, so every instance of this checker shares them; VERBOSE_MODE is
   * reassigned on each init, but ODT_MODE is only ever switched on and never set back to false.
   */
  private static boolean ODT_MODE = false;
  private static boolean VERBOSE_MODE = false;

  private final XLogger _log = XLoggerFactory.getXLogger(getClass());
  private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();
  public void init(String msgErr, String typeName, boolean fullCheck) throws VPMDataCheckerException {
    super.setErrorName(msgErr);
    super.setTypeName(typeName);
    super.setfullCheck(fullCheck);
    super.init();
    VERBOSE_MODE = VPMDataChecker.getVerboseMode();
    // The comparison ignores case against "1"; any other value, or an unset variable, leaves
    // ODT_MODE unchanged.
    String sODTMode = System.getenv("ODT_MODE_IntegPPRChecker");
    if(null != sODTMode && sODTMode.equalsIgnoreCase("1")){
      ODT_MODE=true; /* set TRUE for ODT testing.. */
    }
  }
  
  /**
   * Reports the instances that have more than one implement link target path
   * with at least two of these paths sharing the same IDRel.
   */
  public void check(Context _ctx, BufferedWriter _outbw) throws VPMDataCheckerException {
    // Iterator over the queried instances, closed at the end
    RelationshipQueryIterator _outrelIt = null;
    
    try{
      // Query pattern
      RelationshipQuery _query = new RelationshipQuery();
      // Queries instance relationships of the mapped type across every vault.
      _query.setRelationshipType(INST_TYPE);
      _query.setVaultPattern("*");
      String _whereExp = "";
      // In ODT_MODE the match is narrowed to relationships whose PLM_ExternalID contains the
      // ADL_ODT_UUID environment value; otherwise the empty where expression applies no filter.
      if(ODT_MODE) {
        String adl_odt_uuid = System.getenv("ADL_ODT_UUID");
        _whereExp = ATTR_PLM_EXTERNALID_REL + " ~~ '*"+adl_odt_uuid+"*'";
      }
      _query.setWhereExpression(_whereExp);
  
      // Object fields required to be displayed in the result
      StringList _dataSelect = new StringList();
      // getSelectData in the loop can only return the selectables listed here, so any new value
      // read there must also be added to this list.
      _dataSelect.addElement(PATHS_PATH_ + ID);
      _dataSelect.addElement(TYPE);
      _dataSelect.addElement(ATTR_PLM_EXTERNALID_REL);
      _dataSelect.addElement(PHYSICALID);
      _dataSelect.addElement(ORGANIZATION);
      _dataSelect.addElement(TO_TYPE);
      _dataSelect.addElement(TO_ATTR_PLM_EXTERNALID_BO);
      _dataSelect.addElement(TO_PHYSICALID);
      _dataSelect.addElement(TO_MAJORID);
      _dataSelect.addElement(TO_LOGICALID);
      _dataSelect.addElement(TO_ORGANIZATION);
      _dataSelect.addElement(TO_ATTR_V_DISCIPLINE);
      _dataSelect.addElement(TO_MAJORREV);
      _dataSelect.addElement(TO_MINORREV);
      _dataSelect.addElement(TO_CURRENT);
      _dataSelect.addElement(FROM_TYPE);
      _dataSelect.addElement(FROM_ATTR_PLM_EXTERNALID_BO);
      _dataSelect.addElement(FROM_PHYSICALID);
      _dataSelect.addElement(FROM_ORGANIZATION);
      _dataSelect.addElement(FROM_ATTR_V_DISCIPLINE);
  
      // Aborts any transaction already open so that the query runs in a transaction opened here,
      // which the finally block ends by aborting rather than committing.
      if (_ctx.isTransactionActive())  {
              _log.info("Aborting previous transaction");
              _ctx.abort();
      }
      _ctx.start(false);
      if (!_ctx.getApplication().contains("VPLM")) {
              _ctx.setApplication("VPLM");
      }
      
      // Extract objects of interest defined by the filter to evaluate for the checker 
      _outrelIt = _query.getIterator(_ctx, _dataSelect, (short)1024);
      
      // Number of faulty instances found (0 means no error has been found)
      int _errors = 0;
      while(_outrelIt.hasNext()){
        // DS object analyzed with the extracted data selected above...
        RelationshipWithSelect _inObj = (RelationshipWithSelect) _outrelIt.next();
        
        // Extraction of SR paths with the implement link target role
        List<Path> _srPathsList = CheckerUtils.getSRPathsWithRole(PLM_IMPLEMENT_LINK_TARGET,_inObj,_ctx);
        int _nbOfSRPaths = _srPathsList.size();
        
        // Only instances with more than one target path are of interest
        if(_nbOfSRPaths > 1) {
          // Check if there are multiple SR-paths with the same IDRel value
          int _isSame=0;
          // Adding each IDRel to the set finds a duplicate at its first repeat: for IDRel values
          // 1, 2, 1 the third add returns false, _isSame becomes 1 and the scan stops early.
          Set<String> _seenValues = new HashSet<>();
          for (Path _record : _srPathsList) {
            String _atIdRel = ((PathWithSelect)_record).getSelectData(ATTR_IDREL);
            if (!_seenValues.add(_atIdRel)) { // .add() returns false if the record is already present
              _isSame=1;
              break;
            }
          }
          
          if(_isSame == 1) {
            // Extraction of data needed for the analysis/log
            String _physicalId = _inObj.getSelectData(PHYSICALID);
            // The values below are read only for faulty instances and are used only in the written
            // report.
            String _type = _inObj.getSelectData(TYPE);
            String _plmExternalId = _inObj.getSelectData(ATTR_PLM_EXTERNALID_REL);
            String _org = _inObj.getSelectData(ORGANIZATION);
            // Data coming from 'to.'
            String _to_physicalId = _inObj.getSelectData(TO_PHYSICALID);
            String _to_PPR_majorId = _inObj.getSelectData(TO_MAJORID);
            String _to_PPR_logicalid = _inObj.getSelectData(TO_LOGICALID);
            String _to_PPR_majorRev = _inObj.getSelectData(TO_MAJORREV);
            String _to_PPR_minorRev = _inObj.getSelectData(TO_MINORREV);
            String _to_PPR_current = _inObj.getSelectData(TO_CURRENT);
            String _to_type = _inObj.getSelectData(TO_TYPE);
            String _to_plmExternalId= _inObj.getSelectData(TO_ATTR_PLM_EXTERNALID_BO);
            String _to_vdiscipline = _inObj.getSelectData(TO_ATTR_V_DISCIPLINE);
            String _to_org = _inObj.getSelectData(TO_ORGANIZATION);
            // Data coming from 'from.'
            String _from_physicalId = _inObj.getSelectData(FROM_PHYSICALID);
            String _from_type = _inObj.getSelectData(FROM_TYPE);
            String _from_plmExternalId= _inObj.getSelectData(FROM_ATTR_PLM_EXTERNALID_BO);
            String _from_vdiscipline = _inObj.getSelectData(FROM_ATTR_V_DISCIPLINE);
            String _from_org = _inObj.getSelectData(FROM_ORGANIZATION);
  
            // Builds a String that contains a list of SR-paths identifiers seperated with (,)
            StringBuilder _listOfPathsId = new StringBuilder();
            // Joins the path ids with commas and no trailing comma, so ids p1, p2 and p3 give
            // p1,p2,p3; fix splits this text back apart.
            for(int i=0; i<_nbOfSRPaths; i++) {
              _listOfPathsId.append(((PathWithSelect)_srPathsList.get(i)).getSelectData(ID));
              if(i < _nbOfSRPaths-1) {
                _listOfPathsId.append(",");
              }
            }
            
            // _errors counts faulty instances, not duplicate pairs; it is only used in the verbose
            // log line.
            _errors++;
            String detailedErrorCode="";
            // The error code depends on the dictionary class of the reference type. The kinds are
            // tested in the order Provide, ProcessContinuousProvide, ElementaryEndItem,
            // CreateAssembly and the first match wins; both provide kinds share one code, and any
            // other type falls through to the generic MBOM code.
            IPLMDictionaryPublicClassItf clItf = _dico.getClass( _ctx, _to_type);
            if(clItf.isKindOf(_ctx, "Provide")) {
              detailedErrorCode="ERR_SameIDRelOnImplementLinkOfProvideInstance";
            } else {
              if(clItf.isKindOf(_ctx, "ProcessContinuousProvide")) {
                detailedErrorCode="ERR_SameIDRelOnImplementLinkOfProvideInstance";
              } else {
                if(clItf.isKindOf(_ctx, "ElementaryEndItem")) {
                  detailedErrorCode="ERR_SameIDRelOnImplementLinkOfCreatePartInstance";
                } else {                        
                  if(clItf.isKindOf(_ctx, "CreateAssembly")) {
                    detailedErrorCode="ERR_SameIDRelOnImplementLinkOfCreateAssemblyInstance";
                  } else {
                    detailedErrorCode="ERR_SameIDRelOnImplementLinkOfOtherMBOMInstance";
                  }
                }
              }
            }
            final String _msg = "Found instance that has more than one target path with at least two paths with same IDRel";

              // The OBJECTID and TYPE attribute lines finish the opening element, with the >
              // written after TYPE, before the VAL entries follow.
              startWriteError(_outbw);
              _outbw.write("\tOBJECTID=\"" + _physicalId + "\"\n");
              _outbw.write("\tTYPE=\"" + _type + "\">\n");
              _outbw.write("\t<VAL NAME=\""+ TARGETPATHSID_TAG +"\">");
              _outbw.write(_listOfPathsId.toString());
              _outbw.write("</VAL>\n");
              _outbw.write("\t<VAL NAME=\""+ DETAILED_ERROR_TAG +"\">");
              _outbw.write("\t" + detailedErrorCode);
              _outbw.write("\t</VAL>\n");
              
              // Lines starting with # form the readable dump that follows the structured values.
              _outbw.write("# " + _msg+"\n");
              
              _outbw.write("# Instance of " + _to_type + " reference " + _to_physicalId + "; nb target paths " + _nbOfSRPaths + "\n");
              
              _outbw.write("CURRENT TARGET PATHS" +"\n");
              for(int i=0; i<_nbOfSRPaths; i++) {
                PathWithSelect _theTargetPath = (PathWithSelect)_srPathsList.get(i);
                String _theTargetPath_pathId = _theTargetPath.getSelectData(ID);
                String _theTargetPath_pathIdRel = _theTargetPath.getSelectData(ATTR_IDREL);
                
                _outbw.write("# TARGET PATH " + (i+1) + "\n");
                _outbw.write("#    Path ID: " + _theTargetPath_pathId +"\n");
                _outbw.write("#    Path IDRel: " + _theTargetPath_pathIdRel +"\n");
                int j=0;
                // Each element is printed by its physical id.
                StringList _pathDumpElts = _theTargetPath.getSelectDataList(ELEMENT_PHYSICALID);
                int _nb = _pathDumpElts.size();
                while(j < _nb) {
                  _outbw.write("#    Path element["+j+"]: " + _pathDumpElts.getElement(j) +"\n");
                  j++;
                }
              }
              
              _outbw.write("CURRENT INSTANCE" +"\n");
              // Values taken from attributes, type, version and maturity pass through escapeXml
              // before writing, while physical, major and logical ids are written unchanged.
              _outbw.write("#    PLM_ExternalID: " +  EscapeXmlUtils.escapeXml(_plmExternalId) +"\n");
              _outbw.write("#    PhysicalID: " + _physicalId +"\n");
              _outbw.write("#    V_Organization: " + EscapeXmlUtils.escapeXml(_org) +"\n");

              _outbw.write("#  IS INSTANCE OF" +"\n");
              _outbw.write("#    PLM_ExternalID: " + EscapeXmlUtils.escapeXml(_to_plmExternalId) +"\n");
              _outbw.write("#    Major Version: " + EscapeXmlUtils.escapeXml(_to_PPR_majorRev) +"\n");
              _outbw.write("#    Minor Version: " + EscapeXmlUtils.escapeXml(_to_PPR_minorRev) +"\n");
              _outbw.write("#    Maturity: " + EscapeXmlUtils.escapeXml(_to_PPR_current) +"\n");
              _outbw.write("#    PhysicalID: " + _to_physicalId +"\n");
              _outbw.write("#    MajorID: " + _to_PPR_majorId +"\n");
              _outbw.write("#    LogicalID: " + _to_PPR_logicalid +"\n");
              _outbw.write("#    Type: " + EscapeXmlUtils.escapeXml(_to_type) +"\n");
              _outbw.write("#    Discipline: " + EscapeXmlUtils.escapeXml(_to_vdiscipline) +"\n");
              _outbw.write("#    V_Organization: " + EscapeXmlUtils.escapeXml(_to_org) +"\n");
              
              _outbw.write("#  OWNED BY" +"\n");
              _outbw.write("#    PLM_ExternalID: " + EscapeXmlUtils.escapeXml(_from_plmExternalId) +"\n");
              _outbw.write("#    PhysicalID: " + _from_physicalId +"\n");
              _outbw.write("#    Type: " + EscapeXmlUtils.escapeXml(_from_type) +"\n");
              _outbw.write("#    Discipline: " + EscapeXmlUtils.escapeXml(_from_vdiscipline) +"\n");
              _outbw.write("#    V_Organization: " + EscapeXmlUtils.escapeXml(_from_org) +"\n");

              endWriteError(_outbw);
          }
        } 
      }
      
      // The count is logged only when the data checker runs in verbose mode.
      if(VERBOSE_MODE) {
        _log.info("Found {} instances with more than one target path with at least two paths with same IDRel", _errors);
      }
      
    } catch(Exception e){
      // Any failure, including a write error on _outbw, is printed and rethrown as a
      // VPMDataCheckerException that carries only the original message.
      e.printStackTrace();
      String _error = e.getMessage();
      throw new VPMDataCheckerException(_error);
    } finally {
      // The iterator is closed and the transaction ended whether the loop finishes or fails.
      if(_outrelIt  != null) {
        _outrelIt.close();
      }
      // An exception while aborting is printed and swallowed so that it does not replace an
      // exception already thrown from the try block.
      try {
        if (_ctx.isTransactionActive())
          _ctx.abort();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  /*
   * Renumbers the IDRel attribute of the target paths listed in the error
   * so that each path gets a distinct value.
   */
  public void fix(Context _ctx, DCError dcErr) throws VPMDataCheckerException {
      Hashtable dcErrHT =  dcErr.getHashtableError();
      String listOfId = (String)dcErrHT.get(TARGETPATHSID_TAG);

      // Reverses the comma join done in check, so p1,p2,p3 gives three ids.
      String [] PATHSID = listOfId.split(",");
      StringList errors = new StringList();
      try {
        PathWithSelectList pathsWS = PathWithSelect.getSelectPathData(_ctx, PATHSID,errors);
        int nb = pathsWS.size();
        // Renumbering happens only when at least two paths were loaded. Each path gets IDRel equal
        // to its position plus one, so three paths get 1, 2 and 3, which makes every value
        // distinct whatever the old values were.
        if(nb > 1) {
          for(int i=0; i<nb; i++) {
            Path thePath = (Path) pathsWS.getElement(i);
            AttributeList atl = new AttributeList();
            AttributeType at = new AttributeType(IDREL);
            Attribute a = new Attribute(at,Integer.toString(i+1));
            atl.addElement(a);
            thePath.setAttributeValues(_ctx, atl);
          }
        }
      } catch (MatrixException e) {

        // The global return code is set to 23 only if it is still 0, so a code set by an earlier
        // failure is kept.
        int matrixError=23;
        if (0 == VPMDataChecker.getGlobalRc())
          VPMDataChecker.setGlobalRc(matrixError);
        e.printStackTrace(System.err);
        String _error = e.getMessage();
        throw new VPMDataCheckerException(_error);
      }
  }
}

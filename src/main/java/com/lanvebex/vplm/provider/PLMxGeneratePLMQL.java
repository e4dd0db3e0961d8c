/*
 * Turns PLM modeler operation objects into PLMQL command text. getPLMQLMessage picks a builder by
 * the operation's runtime class, and each builder reads ids, stamps and attribute tables from the
 * operation and appends keywords into a buffer, ending each statement with a semicolon. The
 * creation builders share extractColumnsValues, extractExtensions and getCreateMsg. Attribute
 * values pass through toPLMQLFormat, which quotes and escapes strings but writes other objects
 * through toString. That is how the nested Rewrite, AddOrOverwrite and AddOrOverwriteEx classes
 * put semantic relations and stream descriptors into the text unquoted, while typed relations
 * become separate ADD, MOD or DEL PATH statements instead.
 */
package com.lanvebex.vplm.provider;

import com.lanvebex.PLMJCoreCom.interfaces.PLMJOperationItf;
import com.lanvebex.vplm.data.PLMxProxyStampList;
import com.lanvebex.vplm.data.format.FormatTypes;
import com.lanvebex.vplm.data.format.StreamFormat;
import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.data.interfaces.IPLMStreamDataEx;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.data.service.HexaUtil;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreOperationAddDelRels;
import com.lanvebex.vplm.modeler.PLMCoreOperationUpdate;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperation;
import com.lanvebex.vplm.operation.PLMxOperationApplyTrans;
import com.lanvebex.vplm.operation.PLMxOperationAutoName;
import com.lanvebex.vplm.operation.PLMxOperationChangeControl;
import com.lanvebex.vplm.operation.PLMxOperationCloneVersion;
import com.lanvebex.vplm.operation.PLMxOperationCreateConnection;
import com.lanvebex.vplm.operation.PLMxOperationCreatePort;
import com.lanvebex.vplm.operation.PLMxOperationCreateRef;
import com.lanvebex.vplm.operation.PLMxOperationCreateRefInst;
import com.lanvebex.vplm.operation.PLMxOperationCreateRep;
import com.lanvebex.vplm.operation.PLMxOperationCreateRepInst;
import com.lanvebex.vplm.operation.PLMxOperationDeleteEntity;
import com.lanvebex.vplm.operation.PLMxOperationLockUnlock;
import com.lanvebex.vplm.operation.PLMxOperationUpdateSR;
import com.lanvebex.vplm.operation.PLMxOperationUpdateStream;
import com.lanvebex.vplm.provider.storage.PLMxStorageProvider;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.plmql.cmd.StreamDescriptor;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDicoServices;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDictionaryExtensionAdapter;
import com.matrixone.util.ActiveFeatures;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Builders are package-private or private static methods, so callers in the package reach them
 * through getPLMQLMessage, getGetTransitionsMessage and the three path methods.
 */
public class PLMxGeneratePLMQL {

  // ==========================================================================================
  //                      A - VARIABLES
  // ==========================================================================================

  private static String _null = "NULL";
  /**
   * Single quote used by escape both to find quotes and as the doubling character; the _null field
   * above holds the unquoted keyword that toPLMQLFormat writes for a null value.
   */
  private static String _simpleQuote = "'";

  /**
   * Logs each generated create, semantic relation update and attribute update message at debug
   * level, and stream format problems at error level.
   */
  private static final XLogger _logger = XLoggerFactory.getXLogger(PLMxGeneratePLMQL.class);
  // ==========================================================================================
  //                      B - PATHS METHODS
  // ==========================================================================================

  /**
   * Generate the PLMQL message that adds semantic relation(s) on a businessobject
   * 
   * @param context
   * @param ownerPLMId
   *          the owner PLMId
   * @param paths
   *          PLMxSemanticRelation the paths to add
   * @return The PLMQL message.
   * @throws MatrixException
   */
  static String getAddPathsMsg(Context context, String ownerPLMId, PLMxSemanticRelation[] paths) throws MatrixException {

    // Emits one ADD PATH statement per relation, each ended by a space, semicolon and newline, so
    // the result can follow another statement. For a two-element relation of type T it reads ADD
    // PATH T owner businessobject <ownerPid> followed by two element blocks, each with kind, type,
    // physicalid, logicalid, majorid, proxystamp and isrelevant, then IDRel <id> ;. The owner is
    // always written as a businessobject here, unlike getModPathsMsg and getDelPathsMsg, which
    // test the owner's mapping.
    StringBuffer strMsg = new StringBuffer();
    int pathsLength = paths.length;

    // Only the owner's physical id goes into the statements, so the owner string is parsed once,
    // outside the loop.
    String ownerPID = PLMIDService.convertToPLMID(ownerPLMId).getPid();

    for (int path = 0; path < pathsLength; path++) {
      PLMxSemanticRelation sr = paths[path];

      strMsg.append("ADD PATH ").append(sr.getPathtype()).append(" owner businessobject ").append(ownerPID).append(" ");

      // Each elements of Paths :
      PLMxEntityPath plmPath = sr.getEntityPath();
      // Elements are written in path order, and the index elem reads the id, update stamp and
      // relevancy of the same position from the path.
      int sizePath = plmPath.length();
      for (int elem = 0; elem < sizePath; elem++) {
        String elemID = plmPath.get(elem);
        PLMIDInterface plmId = PLMIDService.convertToPLMID(elemID);
        String plmType = plmId.getTypeName();

        // Element kind
        strMsg.append(" element kind ");
        // A PLM type mapped on a relationship is declared as a connection, any other type as a
        // businessobject.
        if (IPLMDicoServices.isPLMTypeMappedOnRel(context, plmType)) {
          strMsg.append("connection");
        }
        else {
          strMsg.append("businessobject");
        }

        // Element type
        String m1Type = IPLMDicoServices.PLMType2M1Type(context, plmType);
        // The element type written is the M1 type name returned by the dictionary, not the PLM
        // type carried in the element id.
        strMsg.append(" type ").append(m1Type);

        // PLMId attributes
        strMsg.append(" physicalid ").append(plmId.getPid());
        // Physical, logical and major ids all come from the one parsed element id.
        strMsg.append(" logicalid ").append(plmId.getLid());
        strMsg.append(" majorid ").append(plmId.getMid());

        // ProxyStamp
        strMsg.append(" proxystamp ").append(plmPath.getUpdateStamp(elem));

        // IsRelevant
        strMsg.append(" isrelevant ").append(plmPath.getRelevancy(elem));
      }

      // IdRelation
      strMsg.append(" IDRel ").append(sr.getIdRel());

      strMsg.append(" ;\n");
    }
    return strMsg.toString();
  }

  /**
   * Generate the PLMQL message that modifies semantic relation(s) on a businessobject
   * 
   * @param context
   * @param ownerPLMId
   *          the owner PLMId
   * @param paths
   *          PLMxSemanticRelation the paths to modify
   * @return The PLMQL message.
   * @throws MatrixException
   */
  static String getModPathsMsg(Context context, String ownerPLMId, PLMxSemanticRelation[] paths) throws MatrixException {

    // Relations whose entity path is null are skipped, so the result is empty when no relation
    // carries a path.
    StringBuffer strMsg = new StringBuffer();
    int pathsLength = paths.length;

    PLMIDInterface plmidOwner = PLMIDService.convertToPLMID(ownerPLMId);
    String ownerType = plmidOwner.getTypeName();

    // The owner's mapping is resolved once, before the loop, because it is the same for every
    // relation and only matters for those without a path id.
    boolean isOwnerMappedOnRel = IPLMDicoServices.isPLMTypeMappedOnRel(context, ownerType);

    for (int path = 0; path < pathsLength; path++) {
      PLMxSemanticRelation sr = paths[path];

      PLMxEntityPath plmPath = sr.getEntityPath();

      if (plmPath != null) {
        strMsg.append("MOD PATH ");
        if (null == sr.getPathid()) { // no path id : the id rel and the owner plmid identify the path
          // Example: an owner with physical id P that is not mapped on a relationship and an id
          // rel of 3 give MOD PATH OLD_ID businessobject P.3 followed by the elements.
          strMsg.append("OLD_ID ");
          if (isOwnerMappedOnRel) {
            strMsg.append("connection ");
          }
          else {
            strMsg.append("businessobject ");
          }
          strMsg.append(plmidOwner.getPid());
          strMsg.append(".").append(sr.getIdRel()).append(" ");
        }
        else {
          // When a path id exists, it alone identifies the path and the owner is not written.
          strMsg.append(sr.getPathid());
        }

        // Each elements of Paths :

        int sizePath = plmPath.length();
        for (int elem = 0; elem < sizePath; elem++) {
          String elemID = plmPath.get(elem);
          PLMIDInterface plmId = PLMIDService.convertToPLMID(elemID);
          String plmType = plmId.getTypeName();

          // ElementNumber (begin by 0)
          strMsg.append(" element ").append(elem).append(" kind ");
          // Unlike ADD PATH, each element carries its zero-based position after the element
          // keyword, and no isrelevant value follows its proxy stamp.
          if (IPLMDicoServices.isPLMTypeMappedOnRel(context, plmType)) {
            strMsg.append("connection");
          }
          else {
            strMsg.append("businessobject");
          }

          // Element type
          String m1Type = IPLMDicoServices.PLMType2M1Type(context, plmType);
          strMsg.append(" type ").append(m1Type);

          // PLMId attributes
          strMsg.append(" physicalid ").append(plmId.getPid());
          strMsg.append(" logicalid ").append(plmId.getLid());
          strMsg.append(" majorid ").append(plmId.getMid());

          // ProxyStamp
          strMsg.append(" proxystamp ").append(plmPath.getUpdateStamp(elem));
        }

        // No option supported (isRelevant ...)

        strMsg.append(" ;\n");
      } // if(plmPath != null)
    }
    return strMsg.toString();
  }

  /**
   * Generate the PLMQL message that deletes semantic relation(s) on a businessobject
   * 
   * @param context
   * @param ownerPLMId
   *          the owner PLMId
   * @param paths
   *          PLMxSemanticRelation the paths to delete
   * @return The PLMQL message.
   * @throws MatrixException
   */
  static String getDelPathsMsg(Context context, String ownerPLMId, PLMxSemanticRelation[] paths) throws MatrixException {

    StringBuffer strMsg = new StringBuffer();
    int pathsLength = paths.length;

    PLMIDInterface plmidOwner = PLMIDService.convertToPLMID(ownerPLMId);
    String ownerType = plmidOwner.getTypeName();

    // Paths are identified as in getModPathsMsg: by path id when present, otherwise by OLD_ID with
    // the owner's kind, physical id and the id rel. No element list follows, and a relation with a
    // null path is still deleted.
    boolean isOwnerMappedOnRel = IPLMDicoServices.isPLMTypeMappedOnRel(context, ownerType);

    // For each path to delete :
    for (int i = 0; i < pathsLength; i++) {
      PLMxSemanticRelation sr = paths[i];

      strMsg.append("DEL PATH ");
      if (null == sr.getPathid()) {
        strMsg.append("OLD_ID ");
        if (isOwnerMappedOnRel) {
          strMsg.append("connection ");
        }
        else {
          strMsg.append("businessobject ");
        }
        strMsg.append(plmidOwner.getPid());
        strMsg.append(".").append(sr.getIdRel()).append(" ");
      }
      else {
        strMsg.append(sr.getPathid());
      }

      strMsg.append(" ;\n");
    }

    return strMsg.toString();
  }

  // ==========================================================================================
  //                      C - STATIC METHODS
  // ==========================================================================================

  static String getPLMQLMessage(Context ctx, PLMJOperationItf op) throws MatrixException {

    // Returns the message for the first class in this chain that the operation is an instance of,
    // or null when none matches, so callers must handle null. Because instanceof also accepts
    // subclasses, an operation matching several of these classes goes to the earliest branch, and
    // moving a branch can change the output.
    if (op instanceof PLMxOperationCreateRef) {
      return getCreateRefMessage(ctx, (PLMxOperationCreateRef) op);
    }
    else if (op instanceof PLMxOperationCreateRefInst) {
      return getCreateRefInstMessage(ctx, (PLMxOperationCreateRefInst) op);
    }
    else if (op instanceof PLMxOperationLockUnlock) {
      return getLockUnlockMessage(ctx, (PLMxOperationLockUnlock) op);
    }
    else if (op instanceof PLMxOperationApplyTrans) {
      return getApplyTransMessage(ctx, (PLMxOperationApplyTrans) op);
    }
    else if (op instanceof PLMxOperationCreateRep) {
      return getCreateRepMessage(ctx, (PLMxOperationCreateRep) op);
    }
    else if (op instanceof PLMxOperationCreateRepInst) {
      return getCreateRepInstMessage(ctx, (PLMxOperationCreateRepInst) op);
    }
    else if (op instanceof PLMxOperationCreateConnection) {
      return getCreateConnectionMessage(ctx, (PLMxOperationCreateConnection) op);
    }
    else if (op instanceof PLMxOperationCreatePort) {
      return getCreatePortMessage(ctx, (PLMxOperationCreatePort) op);
    }
    else if (op instanceof PLMxOperationUpdateStream) {
      return getUpdateStreamMessage(ctx, (PLMxOperationUpdateStream) op);
    }
    else if (op instanceof PLMxOperationUpdateSR) {
      return getUpdateSRMessage(ctx, (PLMxOperationUpdateSR) op);
    }
    else if (op instanceof PLMCoreOperationUpdate) {
      return getUpdateAttributesMessage(ctx, (PLMCoreOperationUpdate) op);
    }
    else if (op instanceof PLMxOperationCloneVersion) {
      return getCloneVersionMessage(ctx, (PLMxOperationCloneVersion) op);
    }
    else if (op instanceof PLMxOperationDeleteEntity) {
      return getDeleteEntityMessage(ctx, (PLMxOperationDeleteEntity) op);
    }
    else if (op instanceof PLMxOperationChangeControl) {
      return getChangeControlMessage(ctx, (PLMxOperationChangeControl) op);
    }
    else if (op instanceof PLMxOperationAutoName) {
      return getAutoNameMessage(ctx, (PLMxOperationAutoName) op);
    }

    return null;
  }

  /**
   * Builds one SELECT over PLM type typePLM that returns PLMID, the maturity column and the event
   * list for each id in ceids. ceids is inserted verbatim between the brackets, so it must already
   * be a PLMQL comma-separated id list. The maturity column is current in no-basic-mapping mode
   * and V_maturity otherwise, and the mode is read from a new factory instance at each call.
   */
  static String getGetTransitionsMessage(String typePLM, String ceids) {
    StringBuffer sb_plmql;
    boolean isNoBasicMappingSupported = VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode();
    if (isNoBasicMappingSupported)
      sb_plmql = new StringBuffer("SELECT T0.PLMID, T0.current, T0.MATURITY_EventList FROM "); // for no-basic-mapping
                                                                                                // attributes
    else
      // for basic mapping attributes
      sb_plmql = new StringBuffer("SELECT T0.PLMID, T0.V_maturity, T0.MATURITY_EventList FROM ");

    sb_plmql.append(typePLM);
    sb_plmql.append(" T0 WHERE T0.PLMID IN [");
    sb_plmql.append(ceids);
    sb_plmql.append("] ;");
    return sb_plmql.toString();
  }

  private static String getCreateRefInstMessage(Context ctx, PLMxOperationCreateRefInst op) throws MatrixException {
    // The fixed columns and their values are listed first in matching order, and both buffers end
    // with a comma that extractColumnsValues trims later. Ids are written unquoted, while the
    // update stamp is put in single quotes.
    StringBuffer sb1 = new StringBuffer("plmid,V_Owner,V_InstanceOf,updatestamp,");
    StringBuffer sb2 = new StringBuffer(op.getPLMObjectIdentifier() + "," + op.getOwnerID() + "," + op.getReferenceID() + ",'" + op.getUpdatestamp() + "'," );
    Hashtable atts = op.getAttributes();

    // These columns are already in the column and value lists
    atts.remove("plmid");
    atts.remove("V_Owner");
    atts.remove("V_InstanceOf");
    atts.remove("updatestamp");

    // Semantic relations management
    String pathsMsg = null;
    PLMxSemanticRelation[] paths = op.getRelations();
    // Only the first relation's path type is checked, and it decides for the whole array: null
    // sends all relations inline as a V_SRs column rendered by Rewrite, anything else turns them
    // into ADD PATH statements.
    if (paths != null && paths.length > 0) {
      if ( null == paths[0].getPathtype() ) {
        // A Rewrite is not a String, so toPLMQLFormat writes its toString text unquoted.
        atts.put("V_SRs", new Rewrite(paths));
      }
      else { // typed paths are created with ADD PATH statements
        // The ADD PATH statements use the new instance's own id as owner, and getCreateMsg appends
        // them after the CREATE statement.
        pathsMsg = getAddPathsMsg(ctx, op.getPLMObjectIdentifier(), paths);
      }
    }

    // Both helpers read the same table without removing keys, so an attribute key starting with
    // Ext( becomes a column and also yields an extension name.
    String[] colsAndVals = extractColumnsValues(sb1, sb2, atts);
    String exts = extractExtensions(ctx, atts, op.getExtensions());
    return getCreateMsg(op.getPLMType(), colsAndVals[0], colsAndVals[1], exts, null, false, pathsMsg);
  }

  private static String getCreateRefMessage(Context ctx, PLMxOperationCreateRef op) {
    StringBuffer sb1 = new StringBuffer("plmid,updatestamp,");
    StringBuffer sb2 = new StringBuffer(op.getPLMObjectIdentifier() + "," + "'" + op.getUpdatestamp() + "',");
    Hashtable atts = op.getAttributes();

    // These columns are already in the column and value lists
    atts.remove("plmid");
    atts.remove("updatestamp");

    String[] colsAndVals = extractColumnsValues(sb1, sb2, atts);
    String exts = extractExtensions(ctx, atts, op.getExtensions());

    String strMsg;

    // Objects with a major order are imported instead of created
    if (!op.hasMajorOrder()) {
      // Both branches share the column, value and extension lists; only the leading keyword
      // differs, and IMPORT CREATED carries no composer and no path statements.
      strMsg = getCreateMsg(op.getPLMType(), colsAndVals[0], colsAndVals[1], exts, null, false);
    }
    else {
      strMsg = getImportCreatedMsg(op.getPLMType(), colsAndVals[0], colsAndVals[1], exts);
    }

    return strMsg;
  }

  /**
   * Uses the same column layout as getCreateRefInstMessage, but it does not read relations from
   * the operation, so it produces no V_SRs column and no ADD PATH statement, and it passes no
   * composer.
   */
  private static String getCreateRepInstMessage(Context ctx, PLMxOperationCreateRepInst op) {
    StringBuffer sb1 = new StringBuffer("plmid,V_Owner,V_InstanceOf,updatestamp,");
    StringBuffer sb2 = new StringBuffer(op.getPLMObjectIdentifier() + "," + op.getOwnerID() + "," + op.getReferenceID() + ",'" + op.getUpdatestamp() + "',");
    Hashtable atts = op.getAttributes();

    // These columns are already in the column and value lists
    atts.remove("plmid");
    atts.remove("V_Owner");
    atts.remove("V_InstanceOf");
    atts.remove("updatestamp");

    String[] colsAndVals = extractColumnsValues(sb1, sb2, atts);
    String exts = extractExtensions(ctx, atts, op.getExtensions());

    return getCreateMsg(op.getPLMType(), colsAndVals[0], colsAndVals[1], exts, null, false);
  }

  private static String getCreateRepMessage(Context ctx, PLMxOperationCreateRep op) throws MatrixException {
    StringBuffer sb1 = new StringBuffer("plmid,updatestamp,");
    StringBuffer sb2 = new StringBuffer(op.getPLMObjectIdentifier() + "," + "'" + op.getUpdatestamp() + "',");
    Hashtable atts = op.getAttributes();

    // These columns are already in the column and value lists
    atts.remove("plmid");
    atts.remove("updatestamp");

    // Build V_StreamDescriptors from _streamList and _streamExList
    String streamDesc = "AddOrOverwrite[";
    // The descriptor value is AddOrOverwrite[ followed by the plain stream descriptors, then the
    // extended ones, with a comma between the two parts only when both lists are non-empty. With
    // no streams at all it is AddOrOverwrite[].
    List streamList = op.getStreamList();
    if (streamList != null && !streamList.isEmpty()) {
      AddOrOverwrite aow = new AddOrOverwrite(streamList);
      streamDesc += aow.getStreamDescritorsValues();
    }
    List streamExList = op.getStreamExList();
    if (streamExList != null && !streamExList.isEmpty()) {
      //in case there are already some 1.0 streams
      if (streamList != null && !streamList.isEmpty())
        streamDesc += ",";
      AddOrOverwriteEx aow = new AddOrOverwriteEx(streamExList);
      // With a null stamp, each extended stream that has no synchro stamp of its own reuses its
      // watermark as synchro stamp.
      streamDesc += aow.getStreamDescritorsValues(null);
    } // if (streamExList != null && streamExList.isEmpty()== false)
    streamDesc += "]";

    // Not a String, so it is written as it is, unquoted
    atts.put("V_StreamDescriptors", new StringBuffer(streamDesc));

    // Composer and mode POV (if the feature is active)
    String composerPID = null;
    boolean initPOVFromSelf = false;
    // The composer physical id and initPOVFromSelf are gathered only when this feature flag is on.
    // With the flag off, or with no resolvable composer id, getCreateMsg writes neither, because
    // initPOVFromSelf is printed only after a composer.
    if (ActiveFeatures.Composer_MAND_ForRepOnceInstantiable) {
      String composerId = op.getComposer();
      if (composerId != null) {
        PLMIDInterface plmIdRef = PLMIDService.convertToPLMID(composerId);
        if (plmIdRef != null) {
          composerPID = plmIdRef.getPid();
        }
      }
      if (op.isInitPovFromSelf())
        initPOVFromSelf = true;
    }//if (ActiveFeatures.Composer_MAND_ForRepOnceInstantiable)

    // V_PathRelations management
    String pathsMsg = null;
    PLMxSemanticRelation[] paths = op.getRelations();
    if (paths != null && paths.length > 0) {
      // Here untyped relations go into V_PathRelations rather than V_SRs; as before, the first
      // relation's type decides for all of them.
      if ( null == paths[0].getPathtype() ) {
        atts.put("V_PathRelations", new Rewrite(paths));
      }
      else { // typed paths are created with ADD PATH statements
        pathsMsg = getAddPathsMsg(ctx, op.getPLMObjectIdentifier(), paths);
      }
    }

    String[] colsAndVals = extractColumnsValues(sb1, sb2, atts);
    String exts = extractExtensions(ctx, atts, op.getExtensions());
    return getCreateMsg(op.getPLMType(), colsAndVals[0], colsAndVals[1], exts, composerPID, initPOVFromSelf, pathsMsg);
  }

  /**
   * Builds an UPDATE that sets only V_StreamDescriptors, made the same way as in
   * getCreateRepMessage, on the object with the operation's id, with the operation's CE stamp
   * after WITH. The map holds a single entry, so the loop writes one assignment and deleteCharAt
   * removes its trailing comma.
   */
  private static String getUpdateStreamMessage(Context context, PLMxOperationUpdateStream op) {
    StringBuffer sb = new StringBuffer();
    sb.append("UPDATE ");
    sb.append(op.getTypeName());
    sb.append(" T0 SET ");

    Map atts = new HashMap();

    String streamDesc = "AddOrOverwrite[";
    List streamList = op.getStreamList();
    if (streamList != null && !streamList.isEmpty()) {
      AddOrOverwrite aow = new AddOrOverwrite(streamList);
      streamDesc += aow.getStreamDescritorsValues();
    }
    List streamExList = op.getStreamExList();
    if (streamExList != null && !streamExList.isEmpty()) {
      //in case there are already some 1.0 streams
      if (streamList != null && !streamList.isEmpty())
        streamDesc += ",";
      AddOrOverwriteEx aow = new AddOrOverwriteEx(streamExList);
      streamDesc += aow.getStreamDescritorsValues(null);
    } // if (streamExList != null && !streamExList.isEmpty())
    streamDesc += "]";
    // Not a String, so it is written as it is, unquoted
    atts.put("V_StreamDescriptors", new StringBuffer(streamDesc));

    Set s = atts.keySet();
    for (Iterator it = s.iterator(); it.hasNext();) {
      String col = (String) it.next();
      Object val = atts.get(col);
      sb.append(" T0.").append(col).append("=").append(toPLMQLFormat(val)).append(",");
    }

    sb.deleteCharAt(sb.length() - 1);
    sb.append(" WHERE T0.plmid=").append(op.getPLMObjectIdentifier());
    sb.append(" WITH ").append(op.getCEStamp()).append(";");

    return sb.toString();
  }//getUpdateStreamMessage()

  /**
   * Short form for creations that carry no semantic relation statements.
   */
  private static String getCreateMsg(String plm_type, String colsList, String valsList, String extensions, String composer, boolean mode_POV) {
    return getCreateMsg(plm_type, colsList, valsList, extensions, composer, mode_POV, null);
  }

  /**
   * Assembles CREATE <type> (<cols>) VALUES (<vals>), then EXTENDED_BY with the extension list
   * when it is not null, then composer x'<pid>' with an optional initPOVFromSelf, and ends the
   * statement with a space, semicolon and newline. Semantic relation statements are appended after
   * that terminator, so they follow as separate statements that name the object being created.
   */
  private static String getCreateMsg(String plm_type, String colsList, String valsList, String extensions, String composer, boolean mode_POV, String semanticRelations) {
    StringBuffer sb = new StringBuffer("CREATE ");
    sb.append(plm_type);
    sb.append(" (").append(colsList).append(")");
    sb.append(" VALUES ").append("(").append(valsList + ")");
    if (extensions != null) {
      sb.append(" EXTENDED_BY ").append(extensions);
    }
    if (composer != null) {
      sb.append(" composer x'").append(composer).append("'");
      if (mode_POV) sb.append(" initPOVFromSelf");
    }
    sb.append(" ;\n");
    if (null != semanticRelations) {
      sb.append(semanticRelations);
    }
    _logger.debug("getCreateMsg : {}", sb);
    return sb.toString();
  }

  /**
   * Same layout as getCreateMsg with IMPORT CREATED as keyword, used for references that have a
   * major order; no composer or path statements can be attached.
   */
  private static String getImportCreatedMsg(String plm_type, String colsList, String valsList, String extensions) {
    StringBuffer sb = new StringBuffer("IMPORT CREATED ");
    sb.append(plm_type);
    sb.append(" (").append(colsList).append(")");
    sb.append(" VALUES ").append("(").append(valsList + ")");
    if (extensions != null) {
      sb.append(" EXTENDED_BY ").append(extensions);
    }
    sb.append(" ;\n");
    return sb.toString();
  }

  /**
   * A null owner yields a plain error text instead of a PLMQL statement, and getPLMQLMessage
   * returns that text unchanged.
   */
  private static String getCreateConnectionMessage(Context ctx, PLMxOperationCreateConnection op) throws MatrixException {
    StringBuffer sb1 = null, sb2 = null;
    Hashtable atts = null;
    String ownerID = op.getOwnerID();
    if (ownerID == null) {
      return "Create connection failed : V_owner is null";
    }
    sb1 = new StringBuffer("plmid,C_updatestamp,V_Owner,updatestamp,");
    // C_updatestamp always gets -1 as its initial value here, placed between the plmid and the
    // owner id.
    sb2 = new StringBuffer(op.getPLMObjectIdentifier() + ",-1," + ownerID + ",'" + op.getUpdatestamp() + "',");
    atts = op.getAttributes();

    // PLMId, stamps and owner are already in the lists; streams are not set on creation
    atts.remove("plmid");
    atts.remove("V_Owner");
    atts.remove("C_updatestamp");
    atts.remove("updatestamp");
    atts.remove("V_StreamDescriptors");

    // Semantic relations management
    String pathsMsg = null;
    PLMxSemanticRelation[] pathsOwner = op.getRelations();
    // As for instances, the first relation's path type decides whether all relations become a
    // V_SRs column or ADD PATH statements.
    if (pathsOwner != null && pathsOwner.length > 0) {
      if ( null == pathsOwner[0].getPathtype() ) {
        atts.put("V_SRs", new Rewrite(pathsOwner));
      }
      else { // typed paths are created with ADD PATH statements
        pathsMsg = getAddPathsMsg(ctx, op.getPLMObjectIdentifier(), pathsOwner);
      }
    }

    String[] colsAndVals = extractColumnsValues(sb1, sb2, atts);
    String exts = extractExtensions(ctx, atts, op.getExtensions());

    // Composer (if the feature is active)
    String composerPID = null;
    // When the flag is on, the composer is the owner's physical id; initPOVFromSelf is always
    // false for connections.
    if (ActiveFeatures.Composer_MAND_ForPortAndCnx) {
      PLMIDInterface idParent = PLMIDService.convertToPLMID(ownerID);
      if (idParent != null) {
        composerPID = idParent.getPid();
      }
    } //if(ActiveFeatures.Composer_MAND_ForPortAndCnx)

    return getCreateMsg(op.getPLMType(), colsAndVals[0], colsAndVals[1], exts, composerPID, false, pathsMsg);
  }

  /**
   * Handles one relation. An untyped relation produces UPDATE <ownerType> y SET
   * y.V_PathRelations=Synchronize[Rewrite[...]] WHERE y.plmid=<owner> WITH <owner CE stamp>; a
   * typed one produces a single MOD PATH statement. A null owner returns an error text, and a null
   * relation returns an empty string.
   */
  private static String getUpdateSRMessage(Context context, PLMxOperationUpdateSR op) throws MatrixException {
    StringBuffer strMsg = new StringBuffer();

    PLMxEntityDef entity = op.getOwner();

    if (entity == null) {
      return "Update Semantic Relation failed : V_owner is null";
    }

    String ownerPLMID = entity.getPLMIdentifier();

    PLMxSemanticRelation sr = op.getRelation();

    if (sr != null) {
      if ( null == sr.getPathtype() ) {
        // UPDATE y SET y.V_PathRelations=Synchronize[newSRs,proxyStamps]
        strMsg.append("UPDATE ");
        strMsg.append(entity.getPLMType());
        strMsg.append(" y");
        strMsg.append(" SET y.").append("V_PathRelations").append("=Synchronize[");
        // Passing the operation's proxy stamps makes Rewrite take each element's stamp from that
        // list by position and mark every element Rel, instead of reading stamp and relevancy from
        // the path.
        strMsg.append(new Rewrite(sr, op.getProxyStamps()).toString());
        strMsg.append("]");
        strMsg.append(" WHERE y.plmid=").append(ownerPLMID);
        strMsg.append(" WITH ").append(entity.getCEStamp());
        strMsg.append(";");
      }
      else { // typed path : MOD PATH statement
        // getModPathsMsg takes an array, so the single relation is wrapped in a one-element array.
        PLMxSemanticRelation[] tabSR = new PLMxSemanticRelation[1];
        tabSR[0] = sr;
        strMsg.append(getModPathsMsg(context, ownerPLMID, tabSR));
      }
    } // if(sr != null)

    _logger.debug("getUpdateSRMessage : {}", strMsg);
    return strMsg.toString();
  }

  /**
   * Same layout as getCreateConnectionMessage, but the operation holds at most one relation, which
   * is wrapped in a one-element array; when it is null, neither V_SRs nor ADD PATH is produced.
   */
  private static String getCreatePortMessage(Context ctx, PLMxOperationCreatePort op) throws MatrixException {
    StringBuffer sb1 = null, sb2 = null;
    Hashtable atts = null;
    String ownerID = op.getOwnerID();
    if (ownerID == null) {
      return "Create connection failed : V_owner is null";
    }

    sb1 = new StringBuffer("plmid,C_updatestamp,V_Owner,updatestamp,");
    sb2 = new StringBuffer(op.getPLMObjectIdentifier() + ",-1," + ownerID + ",'" + op.getUpdatestamp() + "',");
    atts = op.getAttributes();

    // PLMId, stamps and owner are already in the lists; streams are not set on creation
    atts.remove("plmid");
    atts.remove("V_Owner");
    atts.remove("C_updatestamp");
    atts.remove("updatestamp");
    atts.remove("V_StreamDescriptors");

    // Semantic relations management
    String pathsMsg = null;
    PLMxSemanticRelation[] paths = new PLMxSemanticRelation[1];
    paths[0] = op.getRelations();
    if (paths[0] != null) {
      if ( null == paths[0].getPathtype() ) {
        atts.put("V_SRs", new Rewrite(paths));
      }
      else {
        pathsMsg = getAddPathsMsg(ctx, op.getPLMObjectIdentifier(), paths);
      }
    }

    String[] colsAndVals = extractColumnsValues(sb1, sb2, atts);
    String exts = extractExtensions(ctx, atts, op.getExtensions());

    // Composer (if the feature is active)
    String composerPID = null;
    if (ActiveFeatures.Composer_MAND_ForPortAndCnx) {
      PLMIDInterface idParent = PLMIDService.convertToPLMID(ownerID);
      if (idParent != null) {
        composerPID = idParent.getPid();
      }
    } //if(ActiveFeatures.Composer_MAND_ForPortAndCnx)

    return getCreateMsg(op.getPLMType(), colsAndVals[0], colsAndVals[1], exts, composerPID, false, pathsMsg);
  }

  /**
   * Produces LOCK <plmid> ; or UNLOCK <plmid> ; depending on the operation's flag, with no WITH
   * clause.
   */
  private static String getLockUnlockMessage(Context ctx, PLMxOperationLockUnlock op) {
    StringBuffer strMsg = new StringBuffer();

    if (op.getLockUnlock()) {
      strMsg.append("LOCK ");
    }
    else {
      strMsg.append("UNLOCK ");
    }
    strMsg.append(op.getPLMObjectIdentifier());
    strMsg.append(" ;\n");

    return strMsg.toString();
  }

  /**
   * Produces APPLYEVENT <state> <plmid> WITH <cestamp> ;, with the maturity state written as
   * given, unquoted.
   */
  private static String getApplyTransMessage(Context ctx, PLMxOperationApplyTrans op) {
    StringBuffer strMsg = new StringBuffer();

    strMsg.append("APPLYEVENT ").append(op.getMaturityState());
    strMsg.append(" ").append(op.getPLMObjectIdentifier());
    strMsg.append(" WITH ").append(op.getCEStamp());
    strMsg.append(" ;\n");

    return strMsg.toString();
  }

  /**
   * Typed relations, judged by the first one's path type, become DEL PATH statements for a delete
   * operation and ADD PATH otherwise, and are appended after any UPDATE. Untyped relations, and an
   * empty relation array, go inline as a V_SRs column. The UPDATE is emitted only when attributes
   * exist or relations go inline, so typed relations alone yield only path statements, and an
   * operation with neither yields an empty string.
   */
  private static String getUpdateAttributesMessage(Context ctx, PLMCoreOperationUpdate op) throws MatrixException {
    StringBuffer sb = new StringBuffer();

    Map atts = op.getAttributes();

    // Semantic relations management
    String pathsMsg = null;
    PLMxSemanticRelation[] pathsOwner = null;
    if (op instanceof PLMCoreOperationAddDelRels) {
      pathsOwner = ((PLMCoreOperationAddDelRels) op).getRelations();
    }

    String plmID = op.getPLMObjectIdentifier();
    if (pathsOwner != null && pathsOwner.length > 0 && pathsOwner[0].getPathtype() != null) { // typed paths
      // pathsOwner can be non-null only when op passed the instanceof test above, so this cast
      // cannot fail.
      if (((PLMCoreOperationAddDelRels) op).isDeleteOperation()) {
        pathsMsg = getDelPathsMsg(ctx, plmID, pathsOwner);
      }
      else {
        pathsMsg = getAddPathsMsg(ctx, plmID, pathsOwner);
      }
    }

    if (atts.size() != 0 || (pathsOwner != null && pathsMsg == null)) {
      sb.append("UPDATE ");
      sb.append(op.getTypeName());
      sb.append(" T0 SET ");

      if (pathsOwner != null && pathsMsg == null) {
        // Putting V_SRs into the operation's attribute map makes it part of the same SET loop as
        // the ordinary attributes.
        atts.put("V_SRs", new Rewrite(pathsOwner));
      }

      Set s = atts.keySet();
      for (Iterator it = s.iterator(); it.hasNext();) {
        String col = (String) it.next();
        Object val = atts.get(col);
        sb.append(" T0.").append(col).append("=").append(toPLMQLFormat(val)).append(",");
      }

      // Removes the comma after the last assignment; at least one assignment exists, because this
      // block runs only with attributes or an inline V_SRs.
      sb.deleteCharAt(sb.length() - 1);
      sb.append(" WHERE T0.plmid=").append(plmID);
      sb.append(" WITH ").append(op.getCEStamp()).append(";");
    }//if(atts.size() != 0 || (pathsOwner != null && pathsMsg == null))

    if (null != pathsMsg) {
      sb.append(pathsMsg);
    }

    _logger.debug("getUpdateAttributesMessage : {}", sb);
    return sb.toString();
  }

  /**
   * Builds one CLONE or NEWVERSION statement for several objects. CE stamps, and for clones the
   * new external ids and policies, are matched to objects by list position and then looked up by
   * PLM id. Those lists must therefore be in the same order as the id list and at least as long as
   * it.
   */
  private static String getCloneVersionMessage(Context ctx, PLMxOperationCloneVersion op) {

    List plmIDs = op.getPLMObjectIdentifiers();
    int nbObjects = plmIDs.size();
    List cestamps = op.getCEStamps();
    Map cestampsByPLMID = new HashMap(nbObjects);
    Map extIDsByPLMID = null;
    Map policiesByPLMID = null;
    for (int i = 0; i < nbObjects; i++)
      cestampsByPLMID.put(plmIDs.get(i), cestamps.get(i));

    // Clones add an external id column to every entry; the policy column is added only for objects
    // whose policy is not null.
    String extIDsColumn = "";
    String policiesColumn = ", policy";

    // operation types 13 and 17 are clone operations
    final boolean isClone = (op.getOperationType() == PLMxOperation.CLONE || op.getOperationType() == PLMxOperation.COPY) ? true : false;

    StringBuffer sb_plmql;
    if (isClone) {
      sb_plmql = new StringBuffer("CLONE ");
      if (op.mustKeepFamily())
        sb_plmql.append("KEEP_FAMILY ");
      if (op.mustPLMCopy())
        sb_plmql.append("PLM_COPY ");
      extIDsColumn = ", PLM_ExternalID";
      List extIDs = op.getNewExternalIDs();
      List policies = op.getNewPolicies();
      extIDsByPLMID = new HashMap(nbObjects);
      policiesByPLMID = new HashMap(nbObjects);
      for (int i = 0; i < nbObjects; i++) {
        String plmID = (String) plmIDs.get(i);
        extIDsByPLMID.put(plmID, extIDs.get(i));
        policiesByPLMID.put(plmID, policies.get(i));
      }
    }
    else {
      sb_plmql = new StringBuffer("NEWVERSION ");
    }

    // Let's split up list of PLMIDs by plmm1 type
    Collection collect = PLMIDAnalyser.groupByType(plmIDs);
    // The outer loop walks the ids in their given order. For each id it looks for the not yet
    // written group whose first id has the same type, ignoring case, and writes that whole group.
    // Each type's group is thus written once, where its first id appears, and later ids of that
    // type find no group.
    Iterator itPLMIDs = plmIDs.iterator();

    // Because each object is related to a plm type, we need to sort PLMIDs by their types
    List treatedTypes = new ArrayList(collect.size());
    boolean found = false;

    while (itPLMIDs.hasNext()) {
      String plmID = (String) itPLMIDs.next();
      String typePLM = PLMIDAnalyser.getTypeName(plmID);

      List splitList = null;
      // found is reset after each outer iteration, so it both stops this search and tells whether
      // splitList holds a group to write.
      for (Iterator iter = collect.iterator(); iter.hasNext() && !found;) {
        splitList = (List) iter.next();
        String currentMType = null;
        if (splitList.size() > 0)
          currentMType = PLMIDAnalyser.getTypeName((String) splitList.get(0));

        if (typePLM.equalsIgnoreCase(currentMType) && !treatedTypes.contains(typePLM)) {
          treatedTypes.add(typePLM);
          found = true;
        }

      }
      if (found) {
        int nbIDs = splitList.size();
        for (int i = 0; i < nbIDs; i++) {
          String id = (String) splitList.get(i);
          String policy = null;
          if (isClone) {
            policy = (String) policiesByPLMID.get(id);
          }
          // Each object gets its own entry Type(plmid, cestamp[, PLM_ExternalID][, policy]) VALUES
          // (id, stamp[, 'extid'][, 'policy']), followed by a comma. The cestamp column name is
          // lower case in no-basic-mapping mode and upper case otherwise.
          sb_plmql.append(PLMIDAnalyser.getTypeName((String) splitList.get(0)));
          sb_plmql.append(VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode() ?
              "(plmid, cestamp" :
              "(plmid, CESTAMP");
          sb_plmql.append(extIDsColumn);
          if (policy != null) {
            sb_plmql.append(policiesColumn);
          }
          sb_plmql.append(") VALUES ");
          sb_plmql.append("(");
          sb_plmql.append(id);
          sb_plmql.append(", ");
          sb_plmql.append((String) cestampsByPLMID.get(id));
          if (isClone) {
            sb_plmql.append(", '");
            sb_plmql.append(escape(String.valueOf((String) extIDsByPLMID.get(id))));
            sb_plmql.append("'");
            if (policy != null) {
              sb_plmql.append(", '");
              sb_plmql.append(escape(policy));
              sb_plmql.append("'");
            }
          }
          sb_plmql.append("), ");
        }
      }
      found = false;
    }

    // remove the comma at the end of the string
    sb_plmql.delete(sb_plmql.length() - 2, sb_plmql.length());

    // Example: in basic mapping mode, a clone of one object of type T with id I, stamp S, external
    // id it's and no policy reads CLONE T(plmid, CESTAMP, PLM_ExternalID) VALUES (I, S, 'it''s') ;
    // once the last comma and space are removed.
    sb_plmql.append(" ;");
    return sb_plmql.toString();
  }

  /**
   * Produces DELETE or DELETE_USING_SAVE FROM <type> T0 WHERE T0.plmid=<id> WITH <cestamp> ;, with
   * the keyword chosen from the core type the dictionary reports for the operation's VPLM type.
   */
  private static String getDeleteEntityMessage(Context ctx, PLMxOperationDeleteEntity op) {
    StringBuffer sb = null;
    String vplmType = op.getVPLMType();
    int coretype = PLMDictionaryServices.getCoreType(ctx, vplmType);
    // core types 1 and 3 are deleted directly, all others through DELETE_USING_SAVE
    if (coretype == PLMDictionaryServices.REFERENCE || coretype == PLMDictionaryServices.REPRESENTATION) {
      sb = new StringBuffer("DELETE FROM ");
    }
    else {
      sb = new StringBuffer("DELETE_USING_SAVE FROM ");
    }
    sb.append(op.getVPLMType());
    sb.append(" T0 WHERE T0.plmid=").append(op.getPLMObjectIdentifier());
    sb.append(" WITH ").append(op.getCEStamp());
    sb.append(" ;");
    return sb.toString();
  }

  /**
   * Produces CHANGECONTROL ON or OFF FOR id1, id2; by listing each id with a comma and space, then
   * deleting the final two characters.
   */
  private static String getChangeControlMessage(Context ctx, PLMxOperationChangeControl op) {
    StringBuffer sb = new StringBuffer("CHANGECONTROL ");
    if (op.enableControl()) {
      sb.append("ON");
    }
    else {
      sb.append("OFF");
    }
    sb.append(" FOR ");
    String[] plmids = op.getPLMObjectIdentifiers();
    int nbObjects = plmids.length;
    for (int i = 0; i < nbObjects; i++) {
      sb.append(plmids[i]);
      sb.append(", ");
    }
    sb.delete(sb.length() - 2, sb.length());
    sb.append(";");
    return sb.toString();
  }

  /**
   * Each query i becomes <quantity> : (<type>, '<discipline>', '<usage>', '<radical>'): the three
   * text values are escaped, the type stays unquoted, and entries are joined by a bare comma.
   * Example: quantity 2, type T, discipline D, usage U and radical it's give AUTONAME 2 : (T, 'D',
   * 'U', 'it''s');.
   */
  private static String getAutoNameMessage(Context ctx, PLMxOperationAutoName op) {
    StringBuffer sb = new StringBuffer("AUTONAME ");
    String[] plmTypes = op.getTypes();
    String[] disciplines = op.getDisciplines();
    String[] usages = op.getUsages();
    String[] radicals = op.getRadicals();
    Integer[] quantities = op.getQuantities();

    int nbQueries = plmTypes.length;

    // Check input data:
    if (disciplines.length != nbQueries || usages.length != nbQueries || radicals.length != nbQueries || quantities.length != nbQueries)
      return null;

    for (int i = 0; i < nbQueries; i++) {
      sb.append(quantities[i]).append(" : (");
      sb.append(plmTypes[i]).append(", '");
      sb.append(escape(String.valueOf(disciplines[i]))).append("', '");
      sb.append(escape(String.valueOf(usages[i]))).append("', '");
      sb.append(escape(String.valueOf(radicals[i]))).append("'),");
    }
    // remove the comma at the end of the string
    if (nbQueries > 0) {
      sb.deleteCharAt(sb.length() - 1);
    }
    sb.append(";");
    return sb.toString();
  }

  // ==========================================================================================
  //                      D - UTILITY METHODS
  // ==========================================================================================

  private static String[] extractColumnsValues(StringBuffer colsDef, StringBuffer valsDef, Hashtable atts) {
    // Appends each attribute name to the column buffer and its formatted value to the value buffer
    // in the same iteration, so names and values stay aligned whatever order the Hashtable uses.
    // The last character of each buffer is then dropped. Callers pass buffers ending with a comma,
    // so this removes either that comma or the comma after the last attribute. Example: buffers
    // plmid, and X, with Name=it's give plmid,Name and X,'it''s'.
    String[] colsAndValsList = new String[2];
    if (colsDef == null) {
      colsDef = new StringBuffer();
    }

    if (valsDef == null) {
      valsDef = new StringBuffer();
    }
    for (Enumeration e = atts.keys(); e.hasMoreElements();) {
      String col = (String) e.nextElement();
      colsDef.append(col).append(",");
      Object val = atts.get(col);
      valsDef.append(toPLMQLFormat(val)).append(",");
    }
    colsAndValsList[0] = colsDef.substring(0, colsDef.length() - 1);
    colsAndValsList[1] = valsDef.substring(0, valsDef.length() - 1);
    return colsAndValsList;
  }

  /**
   * An attribute key beginning with this token names an extension, running up to the next closing
   * parenthesis.
   */
  private final static String EXTENSION_TOKEN = "Ext(";

  /**
   * Collects extension names from attribute keys and from the adapters' PLM types into a set, so
   * each name appears once. Returns null when there are none, which makes getCreateMsg omit
   * EXTENDED_BY. Example: keys Ext(A).x and Ext(A).y plus an adapter of type B give Ext(A),
   * Ext(B), in the set's iteration order, which is not fixed.
   */
  private static String extractExtensions(Context ctx, Hashtable attrs, List<IPLMDictionaryExtensionAdapter> extensions) {
    StringBuilder sb;
    Set extensionNames = new HashSet();
    int iExt = EXTENSION_TOKEN.length();
    for (String key : (Set<String>) attrs.keySet()) {
      if (key.startsWith(EXTENSION_TOKEN)) {
        // Searching from just after the token, a key Ext(A).x yields the name A.
        int i = key.indexOf(')', iExt);
        extensionNames.add(key.substring(iExt, i));
      }
    }
    if (null != extensions) {
      for (IPLMDictionaryExtensionAdapter extension : extensions) {
        extensionNames.add(extension.getPLMType(ctx));
      }
    }

    if (extensionNames.isEmpty()) {
      return null;
    }
    sb = new StringBuilder();
    Iterator iterator = extensionNames.iterator();
    sb.append("Ext(").append((String) iterator.next()).append(")");
    while (iterator.hasNext()) {
      sb.append(", ").append("Ext(").append((String) iterator.next()).append(")");
    }
    return sb.toString();
  }

  /**
   * Formats one value. Null becomes NULL, a String goes in single quotes with inner quotes
   * doubled, a byte array becomes x'<hex>', an array becomes a bracketed comma list of formatted
   * elements, and any other object is written through toString without quotes. That last case
   * carries StringBuffer and Rewrite values into the message verbatim. Example: an array of "a",
   * null and 5 gives ['a',NULL,5], and an empty array gives [].
   */
  private static String toPLMQLFormat(Object val) {
    if (val == null) {
      return _null;
    }
    StringBuffer sb = new StringBuffer();
    if (val instanceof String) {
      sb.append("'" + escape((String) val) + "'");
    }
    else if (val instanceof byte[]) {
      // Byte arrays are written as x'...'
      sb.append("x'");
      sb.append(HexaUtil.hexa((byte[]) val));
      sb.append("'");
    }
    else if (val instanceof Object[]) {
      sb.append("[");
      Object[] list = (Object[]) val;
      for (int i = 0; i < list.length; i++) {
        Object element = list[i];
        sb.append(toPLMQLFormat(element)).append(",");
      }
      if (list.length > 0)
        sb.delete(sb.length() - 1, sb.length());
      sb.append("]");
    }
    else {
      sb.append(val.toString());
    }
    return sb.toString();
  }

  /**
   * Escapement of "'" character
   * 
   * @param inputStr
   * @return String str with escapement of "'" characters
   */
  private static String escape(String inputStr) {
    int firstPos = inputStr.indexOf(_simpleQuote);

    // Fast return if no "'" inside inputStr
    if (firstPos == -1) {
      return inputStr;
    }

    // Doubles each quote of the original string by inserting another quote into the copy. offset
    // counts the quotes already inserted, because each insertion shifts later positions by one.
    // Example: it's a'b has quotes at 2 and 6 in the original; they are doubled at 2 and 7 in the
    // copy, giving it''s a''b.
    StringBuffer str = new StringBuffer(inputStr);
    int offset = 0;
    while (firstPos > -1) {
      str.insert(firstPos + (offset), _simpleQuote);
      firstPos = inputStr.indexOf(_simpleQuote, firstPos + 1);
      offset++;
    }

    return str.toString();
  }

  // ==========================================================================================
  //                      E - CLASSES DEFINITION
  // ==========================================================================================

  static public class Rewrite {
    /**
     * Renders semantic relations as Rewrite[SRv1(...),...], the unquoted value toPLMQLFormat
     * writes for V_SRs and V_PathRelations and that getUpdateSRMessage wraps in Synchronize[].
     * toString reads every element, so the array must not hold null relations.
     */
    PLMxSemanticRelation[] _relations;
    /**
     * Null when built from an array; when set, element stamps come from this list by position
     * instead of from the path.
     */
    PLMxProxyStampList _proxyStamps = null;

    Rewrite(PLMxSemanticRelation[] relations) {
      _relations = relations;
    }

    /**
     * Used for a single-relation update, where the caller supplies fresh proxy stamps.
     */
    Rewrite(PLMxSemanticRelation relation, PLMxProxyStampList proxyStamps) {
      _relations = new PLMxSemanticRelation[1];
      _relations[0] = relation;
      _proxyStamps = proxyStamps;
    }

    /**
     * For relation i the text is SRv1(<path>,<i+1>,<semantic>,<role>,<index>,x'',<stamps>). A
     * one-element path is written as its id alone with stamps [(Rel or
     * NotRel,NotValuated,<stamp>)]. A longer path becomes PLMIDv1([id1,id2]) with one
     * parenthesised stamp per element inside a single pair of brackets. An empty or null path
     * writes neither ids nor stamps.
     */
    public String toString() {
      StringBuffer sb = new StringBuffer("Rewrite[");
      if (_relations != null) {
        int len = _relations.length;
        Map hmIndexes = new HashMap(len);
        for (int sr = 0; sr < len; sr++) {
          StringBuffer entityPathStamp = new StringBuffer("");
          sb.append("SRv1(");
          PLMxEntityPath entityPath = _relations[sr].getEntityPath();
          if (entityPath != null && entityPath.length() > 0) {
            if (entityPath.length() == 1) {// single element path
              sb.append(entityPath.get(0));
              if (_proxyStamps != null) {
                entityPathStamp.append("[(Rel,NotValuated," + _proxyStamps.getUpdateStamp(0) + ")]");
              }
              else {
                String updatetStamp = entityPath.getUpdateStamp(0);
                entityPathStamp.append("[(").append(entityPath.getRelevancy(0) ? "Rel" : "NotRel").append(",NotValuated,")
                    .append(updatetStamp).append(")]");
              }
            }
            else {
              sb.append("PLMIDv1([");
              entityPathStamp.append("[");
              int pathLen = entityPath.length();
              int pathLenM1 = pathLen - 1;
              for (int i = 0; i < pathLen; i++) {
                sb.append(entityPath.get(i));
                if (_proxyStamps != null) {
                  entityPathStamp.append("(Rel,NotValuated," + _proxyStamps.getUpdateStamp(i) + ")");
                }
                else {
                  String updatetStamp = entityPath.getUpdateStamp(i);
                  entityPathStamp.append("(").append(entityPath.getRelevancy(i) ? "Rel" : "NotRel").append(",NotValuated,")
                      .append(updatetStamp).append(")");
                }
                if (i < pathLenM1)
                  sb.append(",");
              }
              entityPathStamp.append("]");
              sb.append("])");
            }
          }
          String semantic = _relations[sr].getSemantic();
          String role = _relations[sr].getRole();
          // Get Index from table
          Integer index = null;
          String key = semantic + ":::" + role;
          _logger.debug("Rewrite _relations[sr].getIndex()={}", _relations[sr].getIndex());
          // An index of -1 asks for the next number for this semantic and role pair: 1 the first
          // time, otherwise one more than the last index recorded for that pair. An explicit index
          // is kept and also recorded, so relations with indexes -1, 4 and -1 for the same pair
          // get 1, 4 and 5.
          if (_relations[sr].getIndex() == -1) {
            // Found a -1, we must compute a new Index
            index = (Integer) hmIndexes.get(key);
            if (index == null) {
              index = new Integer(1);
            }
            else {
              index = new Integer(index.intValue() + 1);
            }
            hmIndexes.put(key, index);
          }
          else {
            // We use already computed Index
            index = new Integer(_relations[sr].getIndex());
            hmIndexes.put(key, index);
          }
          // The position written is the relation's 1-based place in the array, separate from the
          // computed index.
          sb.append("," + (sr + 1) + "," + semantic);
          sb.append("," + role + ",").append(index).append(",x'',").append(entityPathStamp.toString()).append(")");
          if (sr < len - 1)
            sb.append(",");
        }
      }
      sb.append("]");
      _logger.debug("Rewrite toString={}", sb.toString());
      return sb.toString();
    }
  }

  /**
   * Renders plain stream data as SDV0 descriptors for an AddOrOverwrite value.
   */
  public  static class AddOrOverwrite {
    List _streamList;

    /**
     * Starting value for descriptor stamps: the current time in milliseconds narrowed to an int,
     * increased by one after each descriptor written, so descriptors from one instance get
     * consecutive values.
     */
    int _time;

    public AddOrOverwrite(List streamList) {
      _streamList = streamList;
      _time = (new Long(System.currentTimeMillis())).intValue();
    }

    /**
     * Returns SDV0(<format id>,'',<format name>,<stamp>) entries joined by commas, without the
     * surrounding AddOrOverwrite[]. If any stream's format name fails the write check, an error is
     * logged and an empty string is returned for the whole list, dropping descriptors already
     * built.
     */
    public String getStreamDescritorsValues() {
      StringBuffer ret = new StringBuffer("");
      StringBuffer streamDescriptorsValues = new StringBuffer("");

      for (IPLMStreamData sd : (List<IPLMStreamData>) _streamList) {
        String format = sd.getStreamFormat();
        // Check if we must translate format name into format ID
        String formatName = null;
        try {
          // A numeric format is taken as an index into the parallel storageName and storageId
          // arrays. Otherwise the catch looks the text up by name, ignoring case, and an unknown
          // name is kept as the format name with format id 1.
          formatName = FormatTypes.storageName[Integer.parseInt(format)];
          // if no exception, get format Id from provided format name
          format = "" + FormatTypes.storageId[Integer.parseInt(format)];
        }
        catch (NumberFormatException ex) {
          for (int fi = 0; fi < FormatTypes.storageName.length; fi++) {
            if (FormatTypes.storageName[fi].equalsIgnoreCase(format)) {
              formatName = FormatTypes.storageName[fi];
              format = "" + FormatTypes.storageId[fi];
              break;
            }
          }
          if (null == formatName) {
            formatName = format;
            format = "1";
          }
        }

        if(PLMxStorageProvider.checkValidFormat(formatName, "w")){
          streamDescriptorsValues.append("SDV0(");
          streamDescriptorsValues.append(format);
          streamDescriptorsValues.append(",").append("''");
          streamDescriptorsValues.append(",").append(formatName);
          streamDescriptorsValues.append(",").append(_time++);
          streamDescriptorsValues.append("),");
        }else {
          _logger.error("\n# ERROR : Invalid IPLMStreamData format for write mode [{}]. Streams not added.\n",formatName);
          return "";
        }
      }
      if (streamDescriptorsValues.length() > 0) {
        streamDescriptorsValues.deleteCharAt(streamDescriptorsValues.length() - 1);
        ret.append(streamDescriptorsValues);
      }
      return ret.toString();
    }

    /**
     * Returns null rather than AddOrOverwrite[] for a null or empty list; the builders in this
     * class call getStreamDescritorsValues directly instead.
     */
    public String toString() {
      if (_streamList == null || _streamList.isEmpty())
        return null;
      StringBuffer sb = new StringBuffer("AddOrOverwrite[");
      sb.append(getStreamDescritorsValues());
      sb.append("]");
      return sb.toString();
    }
  }

  /**
   * Renders extended stream data through StreamDescriptor, using each stream's own format, role,
   * late type, file type and file name.
   */
  public static class AddOrOverwriteEx {
    List<IPLMStreamDataEx> _streamList;

    int _time;

    public AddOrOverwriteEx(List<IPLMStreamDataEx> streamList) {
      _streamList = streamList;
      _time = (new Long(System.currentTimeMillis())).intValue();
    }

    /**
     * Returns the descriptor texts joined by commas; a null stream format logs an error and
     * returns an empty string for the whole list.
     */
    public String getStreamDescritorsValues(String stamp) {
      StringBuffer ret = new StringBuffer("");
      StringBuffer streamDescriptorsValues = new StringBuffer("");

      for(IPLMStreamDataEx sd : _streamList) {
        StreamFormat sf = sd.getStreamFormat();

        if (sf == null) {
          _logger.error("\n# ERROR : Invalid IPLMStreamDataEx format for write mode. Streams not added.\n");
          return "";
        }

        String waterMark = "";
        // A stream without a watermark of its own gets the next value of _time, which is then
        // increased.
        if (sd.getWaterMarkStamp() == null || sd.getWaterMarkStamp().isEmpty() ){
          waterMark = Integer.toString(_time++);}
        else {
          waterMark = sd.getWaterMarkStamp();
        }


        String synchro = "";
        // The synchro stamp falls back first to the stamp argument and then to the watermark. With
        // a null argument, a stream with watermark 100 and no synchro stamp therefore gets synchro
        // 100.
        if (sd.getSynchroStamp() == null || sd.getSynchroStamp().isEmpty()) {
          if (stamp == null) {
            synchro = waterMark;
          }
          else {
            synchro= stamp;
          }
        }else {
          synchro = sd.getSynchroStamp();
        }


        StreamDescriptor descriptor = new StreamDescriptor(sf.getFormat(), sf.getRole(), sf.getLatetype(), waterMark, sf.getFiletype(), sf.getFilename(), synchro);
        streamDescriptorsValues.append(descriptor.toString()).append(",");
      }
      if (streamDescriptorsValues.length() > 0) {
        streamDescriptorsValues.deleteCharAt(streamDescriptorsValues.length() - 1);
        ret.append(streamDescriptorsValues);
      }
      return ret.toString();
    }

    /**
     * Same text as getStreamDescritorsValues wrapped in AddOrOverwrite[], or null for a null or
     * empty list.
     */
    public String toString(String stamp) {
      if (_streamList == null || _streamList.isEmpty())
        return null;
      StringBuffer sb = new StringBuffer("AddOrOverwrite[");
      sb.append(getStreamDescritorsValues(stamp));
      sb.append("]");
      return sb.toString();
    }
  }

}

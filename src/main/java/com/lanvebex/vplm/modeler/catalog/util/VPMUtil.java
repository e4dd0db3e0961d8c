/*
 * Loads PLM entities from the modeler session for catalog objects. loadVPLMReference wraps one
 * object id and delegates to loadVPLMReferences. That method converts database object ids to PLM
 * ids through the catalog modeler, then reads the entities through loadVPLMEntitiesFromPLMIDs
 * using the core access modeler. Every failure reaches callers as a MatrixException, and empty
 * results come back as null rather than as empty arrays.
 */
package com.lanvebex.vplm.modeler.catalog.util;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.catalog.implementation.PLMxCatalog;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * 
 * VPMUtil class
 *
 */
public class VPMUtil {
  
  /**
   * 
   * Load VPLMReference.
   * 
   * @param iContext
   * @param iModelerSession
   * @param iLibraryOrClass
   * @return
   * @throws MatrixException 
   */
  @SuppressWarnings ("deprecation")
  public static PLMxReferenceEntity loadVPLMReference(Context iContext, PLMCoreModelerSession iModelerSession, BusinessObject iLibraryOrClass) throws MatrixException  {

    PLMxReferenceEntity[] vplm = null;;
    
    try {
      // A single-element list lets the batch path be reused.
      vplm = loadVPLMReferences(iContext, iModelerSession, Arrays.asList(new String[]{iLibraryOrClass.getObjectId()}));
    } catch (MatrixException e) {
      VPLMCatalogTraceUtil.trace("VPMUtil .loadVPLMReference :emxVPLMSynchro.Failed.VPLMRefOpenFailed");
      // The original exception is replaced by one whose message is the error key prefixed with the
      // object's id, type, name and revision, in the form built by buildErrorReportMessage.
      throw new MatrixException(VPLMxCatalogPublicUtilities.buildErrorReportMessage(iContext, "emxVPLMSynchro.Failed.VPLMRefOpenFailed", iLibraryOrClass));
    }

    PLMxReferenceEntity returnValue = null;
    
    // loadVPLMReferences returns null when nothing was loaded, so both null and empty are checked.
    // Any results after the first are ignored.
    if (vplm!=null && vplm.length>0) {
      returnValue = vplm[0];
    }
    
    return returnValue;
  }
  
  /**
   * 
   * Load VPLMReferences from a list of M1 ids.
   * 
   * @param iContext
   * @param iModelerSession
   * @param iList 
   * @return
   * @throws MatrixException 
   */
  public static PLMxReferenceEntity[] loadVPLMReferences(Context  iContext, PLMCoreModelerSession iModelerSession, List<String> iList) throws MatrixException {

    VPLMCatalogTraceUtil.traceIn("VPMUtil.loadVPLMReferences");
    
    PLMxReferenceEntity[] returnValue = null;
    
    List<PLMxReferenceEntity> plmReferences = new ArrayList<PLMxReferenceEntity>();

    // An empty list skips the modeler calls and yields null.
    if (!iList.isEmpty()) {
      PLMxEntityDef[] extrefs;
      try {
        // Ids are converted by the catalog modeler before loading. Each loaded entity is then
        // cast, so an entity that is not a reference raises a ClassCastException, which is wrapped
        // below.
        String[] plmids = ((PLMxCatalog) (Object) iModelerSession.getModeler("com.lanvebex.vplm.modeler.catalog.implementation.PLMxCatalog")).M1IDtoPLMID(iList);
        extrefs = loadVPLMEntitiesFromPLMIDs(iContext, iModelerSession, Arrays.asList(plmids));
        for (PLMxEntityDef entity:extrefs) {
          PLMxReferenceEntity ref = (PLMxReferenceEntity)entity;
          plmReferences.add(ref);                  
        }
      } catch (Exception e) {
        throw new MatrixException(e);
      }
    }
    
    // Returns null instead of an empty array when nothing was loaded.
    if (!plmReferences.isEmpty()) {
      returnValue = plmReferences.toArray(new PLMxReferenceEntity[plmReferences.size()]);
    }
    
    VPLMCatalogTraceUtil.traceOut("VPMUtil.loadVPLMReferences");
    
    return returnValue;
  }  
  
  /**
   * 
   * Load VPLMEntities from a list of PLM ids.
   * 
   * @param iContext
   * @param iModelerSession
   * @param iList 
   * @return
   * @throws MatrixException 
   */
  public static PLMxEntityDef[] loadVPLMEntitiesFromPLMIDs(Context  iContext, PLMCoreModelerSession iModelerSession, List<String> iList) throws MatrixException {

    VPLMCatalogTraceUtil.traceIn("VPMUtil.loadVPLMEntitiesFromPLMIDs");

    // The application is switched to "VPLM" before the null check, so it stays set for the caller
    // even when nothing is loaded.
    iContext.setApplication("VPLM");
    
    PLMxEntityDef[] privateReferences = null;
    PLMxJResultSet resultSet;

    // A null list returns null; an empty list still goes to the modeler, as an empty id array.
    if (iList!=null) {
      try {
        resultSet = ((IPLMxCoreAccess) iModelerSession.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess")).getProperties(iList.toArray(new String[iList.size()]));
        // The array is sized from the result set's total row count and filled in cursor order, so
        // entry i is the i-th row returned.
        privateReferences = new PLMxEntityDef[resultSet.getTotalRows()];
        int i = -1;
        while(resultSet.next()){
            i++;
            privateReferences[i] = resultSet.extractEntityFromRow();
        }
      } catch (PLMxModelerException e) {
        throw new MatrixException(e);
      } catch (Exception e) {
        throw new MatrixException(e);
      }
    }
    
    VPLMCatalogTraceUtil.traceOut("VPMUtil.loadVPLMEntitiesFromPLMIDs");
    
    return privateReferences;
  }
  
}

/*
 * Keeps the reference-document links of a synchronized object in line with the document links
 * found on its counterpart, and tags each link it manages with the VPLMInteg-DocSync interface.
 * The deprecated overloads go through sync, which expands the object's reference documents,
 * compares them with the modeler's pointed-docs map, removes tagged links no longer wanted and
 * connects missing ones. The navigation-object overloads go through syncReimplement, which reads
 * document connections from the target, reconciles them against the source's reference-document
 * links, and writes count messages into the report map. The interface tag is what separates links
 * this code created, and may delete, from links made by hand.
 */
package com.lanvebex.vplm.modeler.dmt.implementation;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplmintegration.sdk.VPLMIntegException;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.m1mapping.MappingManager;
import com.matrixone.vplmintegrationitf.impl.VPLMIntegExtensionSynchronizerAdapterVPM;
import com.matrixone.vplmintegrationitf.itf.IVPLMSyncParamObject;
import com.matrixone.vplmintegrationitf.util.IRPCNaming;
import com.matrixone.vplmintegrationitf.util.VPLMxIntegrationPublicUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.ConnectParameters;
import matrix.db.Context;
import matrix.db.ExpandParams;
import matrix.db.ExpansionIterator;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Hooks document synchronization into the integration adapter. Every override delegates to either
 * sync or syncReimplement, so a behavior change belongs in those two methods.
 */
public class VPLMIntegVPMDocumentSynchronizer extends VPLMIntegExtensionSynchronizerAdapterVPM {

    /**
     * Resource bundle name passed to getMessage for every report message built in syncReimplement.
     */
    public static final String bundleName = "emxDocumentSynchroStringResource";

    /**
     * Deprecated publish hook; publishing and synchronizing share the same logic here, so both
     * deprecated overloads call sync with unchanged arguments.
     */
    @Override
    @Deprecated
    public void publishPostProcessing(Context context, PLMCoreModelerSession modelerSession, BusinessObject busObject,
            PLMxReferenceEntity reference, IVPLMSyncParamObject syncParamobject, Hashtable optionTable) throws Exception {
        sync(context, modelerSession, busObject, reference, syncParamobject, optionTable);
    }

    /**
     * Runs syncReimplement once per pair, with the map key as source and its value as target.
     */
    @Override
    public void syncPostProcessing(Context context, IVPLMSyncParamObject syncParamobject,
                                   Map<INavBusObject, INavBusObject> mapFilteredFoundObject, Map<Object, Object> mapReport)
            throws VPLMIntegException {

        try {
            for (INavBusObject plmNavobject : mapFilteredFoundObject.keySet()) {

                INavBusObject m1Navobject = mapFilteredFoundObject.get(plmNavobject);
                // Passes creation=false, so the source's existing tagged links that no longer
                // match are detached.
                syncReimplement(context, syncParamobject, plmNavobject, m1Navobject, mapReport, false);
            }

        } catch (Exception e) {
            // Any failure ends the loop, so pairs not yet visited are left unprocessed, and the
            // cause is wrapped in VPLMIntegException to fit the declared signature.
            throw new VPLMIntegException(e);
        }
    }

    /**
     * Publish hook for navigation objects; the modeler object is the source and the object being
     * published is the target.
     */
    @Override
    public void publishPostProcessing(Context context, IVPLMSyncParamObject syncParamobject, INavBusObject modelerObject,
            INavBusObject plmObjectToBePublished, Map<Object, Object> mapReport) throws VPLMIntegException {

        try {

            // Passes creation=true, which skips the scan of the source's existing links, so a
            // publish only adds links and never detaches any.
            syncReimplement(context, syncParamobject, modelerObject, plmObjectToBePublished, mapReport, true);

        } catch (Exception e) {
            throw new VPLMIntegException(e);
        }
    }

    /**
     * Deprecated sync hook; identical to the deprecated publish hook.
     */
    @Override
    @Deprecated
    public void syncPostProcessing(Context context, PLMCoreModelerSession modelerSession, BusinessObject busObject,
                                   PLMxReferenceEntity reference, IVPLMSyncParamObject syncParamobject, Hashtable optionTable)
            throws Exception {

        sync(context, modelerSession, busObject, reference, syncParamobject, optionTable);
    }

    /**
     * Works in three passes. It scans existing links and removes tagged links absent from the
     * pointed-docs map. It connects documents in the map that have no link yet. It then tags the
     * queued objects. Ids move between the two id spaces via convertM1ID2PLMID and
     * convertPLMID2M1ID.
     */
    public void sync(Context context, PLMCoreModelerSession modelerSession, BusinessObject busObject,
                     PLMxReferenceEntity reference, IVPLMSyncParamObject syncParamobject, Hashtable optionTable) throws Exception {

        String strRelname = PropertyUtil.getSchemaProperty(context, "relationship_ReferenceDocument");
        PLMxDMT modeler = null;
        try {
			// The modeler is needed for the id conversions and the pointed-docs map; without it
			// nothing can proceed, so the original exception is printed and replaced by a generic
			// one.
			modeler = (PLMxDMT) modelerSession.getModeler(PLMxDMT.class.getName());
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("ERROR: Failed to get modeler.");
		}

        // Keys are PLM ids of the pointed documents; an entry whose _relM1 is still null after the
        // scan below has no existing link.
        HashMap<String, PLMxDMT.DocSynchroHashEntry> mapPointedDocsSyncMap = modeler.getPointedDocsSyncMap(reference);
        StringList list_select = new StringList();
        // Selecting the interface returns "true" or "false" per link, which tells tagged links
        // from untagged ones.
        String sSelectInterface = "interface[VPLMInteg-DocSync]";
        list_select.add(sSelectInterface);

        // Expand the reference documents, including the PLMDMT_DocCustom and PLMDMTDocument types

        ExpansionIterator expansionIterator = null;
        // The type pattern differs only in whether the two custom document types carry the
        // VPLMtyp/ prefix, chosen by the mapping mode.
        if (MappingManager.nameMapping()) {
            expansionIterator = busObject.getExpansionIterator(context,
                                                               PropertyUtil.getSchemaProperty(context,
                                                                                              "relationship_ReferenceDocument"),
                                                               PropertyUtil.getSchemaProperty(context, "type_Document")
                                                                               + ","
                                                                               + PropertyUtil.getSchemaProperty(context, "type_GenericDocument")
                                                                               + ",VPLMtyp/PLMDMT_DocCustom,VPLMtyp/PLMDMTDocument",
                                                               new StringList(), list_select, false, true, (short) 1,
                                                               "", "", (short) 0, false, true, (short) 0);
        } else {
            expansionIterator = busObject.getExpansionIterator(context,
                                                               PropertyUtil.getSchemaProperty(context,
                                                                                              "relationship_ReferenceDocument"),
                                                               PropertyUtil.getSchemaProperty(context, "type_Document")
            		                                                       + ","
            		                                                       + PropertyUtil.getSchemaProperty(context, "type_GenericDocument")
                                                                               + ",PLMDMT_DocCustom,PLMDMTDocument",
                                                               new StringList(), list_select, false, true, (short) 1,
                                                               "", "", (short) 0, false, true, (short) 0);
        }

        // Collects both connection PLM identifiers and document ids; all of them are converted and
        // tagged at the end of the method.
        StringList connectionToDocsToUpdateSynchro = new StringList();//PLM id
        try {
            // retrieve the connections or Documents to set SynchroReference bit
            while (expansionIterator.hasNext()) {

                RelationshipWithSelect relationshipWithSelect = (RelationshipWithSelect) expansionIterator.next();
                BusinessObject objBusObjectM1 = relationshipWithSelect.getTarget();
                StringList sl = new StringList();
                sl.add(objBusObjectM1.getObjectId(context));
                // Converts one id at a time, so index 0 is the only result; a null means the
                // target has no PLM counterpart and the link is ignored.
                String[] convertedPhysicalIDS = modeler.convertM1ID2PLMID(sl);
                String strId = convertedPhysicalIDS[0];
                if (strId == null)
                    continue;
                PLMxDMT.DocSynchroHashEntry objDocSyncHashEntry = mapPointedDocsSyncMap.get(strId);
                // A link to a document missing from the map is deleted only when it already
                // carries the tag, so untagged links made outside this code are kept.
                if (objDocSyncHashEntry == null) {
                    String strValue = relationshipWithSelect.getSelectData(sSelectInterface);
                    if (strValue != null && (Boolean.valueOf(strValue))) {
                        relationshipWithSelect.remove(context);
                    }
                    continue;
                }
                // Recording the link marks the entry as already linked, which keeps it out of the
                // attach list built after the loop.
                objDocSyncHashEntry._relM1 = relationshipWithSelect;
                Boolean b = Boolean.valueOf(false);
                try {
                    String strValue = relationshipWithSelect.getSelectData(sSelectInterface);
                    // Only an explicit "false" triggers tagging; a null value or a failed select
                    // leaves b false and the entry is not queued.
                    if (strValue != null && (Boolean.valueOf(strValue)).booleanValue() == false) {
                        relationshipWithSelect.addBusinessInterface(context, new BusinessInterface(
                                "VPLMInteg-DocSync", null));
                        b = true;
                    }
                } catch (MatrixException e) {
                    // The select for the interface fails if the interface is not present
                }
                // A connection is queued only when its link was tagged in this pass, so already
                // tagged links are not processed again.
                if (b.booleanValue()) {
                    connectionToDocsToUpdateSynchro.add(objDocSyncHashEntry._Connection.getPLMIdentifier());
                }
            }
        } finally {
            // Closing in finally releases the iterator even when a remove or tag call throws
            // inside the loop.
            expansionIterator.close();
        }

        StringList listDocToAttach = new StringList();
        // Entries never matched during the scan are documents with no link yet; their ids are
        // queued both for connecting and for the final tagging.
        for (PLMxDMT.DocSynchroHashEntry objDocSyncHashEntry : mapPointedDocsSyncMap.values()) {
            if (objDocSyncHashEntry._relM1 == null) {
                String strDocId = objDocSyncHashEntry._DocID;
                listDocToAttach.add(strDocId);
                connectionToDocsToUpdateSynchro.add(strDocId);
            }
        }
        if (listDocToAttach.size() > 0) {
            String[] listM1Ids = modeler.convertPLMID2M1ID(listDocToAttach);
            if (listM1Ids != null) {
            for (int index = 0; index < listM1Ids.length; index++) {
                RelationshipType relTypeDoc = null;
                // The relationship type is rebuilt on every iteration; if the schema lookup gave
                // null or an empty name, no document is connected.
                if (null != strRelname && strRelname.length() > 0) {
                    relTypeDoc = new RelationshipType(strRelname);
                }
                String sM1ID = listM1Ids[index];
                Relationship objRel = null;
                // Documents whose M1 id is null or empty are skipped without error.
                if ((null != relTypeDoc) && (null != sM1ID) && (sM1ID.length() > 0)) {
                    BusinessObject boObj = new BusinessObject(sM1ID);
                    try {
                        // MQL for getting the connected documents
                        StringBuffer sbCommand = new StringBuffer();
                        String sSeparator = "|";
                        // Lists the objects linked to the document through the reference
                        // relationship, one line per link, with fields joined by "|".
                        sbCommand.append(
                                         "expand bus $1 rel \"$2\" to terse select bus $3 dump $4");
                        MQLCommand mqlExpandCmd = new MQLCommand();
                        mqlExpandCmd.executeCommand(context, sbCommand.toString(), new String[] { boObj.getObjectId(),
                                strRelname, "id", sSeparator });
                        String strOutputMQL = mqlExpandCmd.getResult();
                        ArrayList<String> list_M1ConnectedDocs = new ArrayList<>();
                        StringTokenizer st = new StringTokenizer(strOutputMQL, "\n");
                        // collect the fourth field of each output line
                        while (st.hasMoreTokens()) {
                            String stCmpltTkn = st.nextToken();
                            StringTokenizer st2 = new StringTokenizer(stCmpltTkn, sSeparator);
                            // StringTokenizer drops empty fields, so the fourth token is the
                            // fourth non-empty field; for a line "a|b|c|d" the value "d" is
                            // collected as a connected object id.
                            int tokenCount = st2.countTokens();
                            for (int i = 1; i <= tokenCount; i++) {
                                String sToken = st2.nextToken();
                                if (i == 4) {
                                    list_M1ConnectedDocs.add(sToken);
                                }
                            }
                        }
                        // Connects only when this object is not already among the document's
                        // linked objects, which prevents a duplicate link.
                        if (!list_M1ConnectedDocs.contains(busObject.getObjectId())) {
                            objRel = busObject.connect(context, relTypeDoc, true, boObj);
                        }
                    } catch (MatrixException e) {
                        e.printStackTrace();
                        continue;
                    }

                    // objRel stays null when the link already existed or the connect threw, and in
                    // both cases no tag is added.
                    if (null != objRel) {
                        try {
                            ContextUtil.pushContext(context);
                            objRel.addBusinessInterface(context, new BusinessInterface(
                                    "VPLMInteg-DocSync", null));
                        } finally {
                            ContextUtil.popContext(context);
                        }
                    }
                }

            }
            }

        }

        // Each queued id maps to one M1 id; null or empty results are skipped below.
        String[] asK = modeler.convertPLMID2M1ID(connectionToDocsToUpdateSynchro);
        for (String sM1ID : asK) {

            if ((null != sM1ID) && (sM1ID.length() > 0)) {
                BusinessObject boObj = new BusinessObject(sM1ID);
                BusinessObjectWithSelect bwsObj = boObj.select(context, list_select);
                try {
                    if (null != bwsObj) {
                        String strValue = bwsObj.getSelectData(sSelectInterface);
                        // Tags the object only when the select returns "false"; a failure is
                        // printed and the loop moves on to the next id.
                        if (strValue != null && (Boolean.valueOf(strValue)).booleanValue() == false) {
                            try {
                                ContextUtil.pushContext(context);
                                bwsObj.addBusinessInterface(context, new BusinessInterface(
                                        "VPLMInteg-DocSync", null));
                            } finally {
                                ContextUtil.popContext(context);
                            }
                        }
                    }
                } catch (MatrixException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Appends a message to the list stored under "Report_Message". With a non-null map, nothing is
     * added unless that key already holds a list.
     */
    public static void addMessageToReportMap(String sMessage, Map<Object, Object> mapReport) {
        if (mapReport == null) {
            List<String> mapList = new ArrayList<>();
            mapList.add(sMessage);
            Map<String, List<String>> _mapReport = new HashMap<String, List<String>>();
            _mapReport.put("Report_Message", mapList);
        } else {
            if (mapReport.containsKey("Report_Message")) {
                ((List<String>) mapReport.get("Report_Message")).add(sMessage);
            }
        }
    }

    /**
     * Single-pair sync hook, equal to one iteration of the map-based overload.
     */
    @Override
    public void syncPostProcessing(Context context, IVPLMSyncParamObject syncParamobject,
    		INavBusObject sourceObject, INavBusObject targetObject, Map<Object, Object> mapReport) throws VPLMIntegException {

    	try {
    		syncReimplement(context, syncParamobject, sourceObject, targetObject, mapReport,false);

    	} catch (Exception e) {
    		throw new VPLMIntegException(e);
    	}
    }


    /**
     * Builds a BusinessObject from the physical id in the object's Oxid; null input, objects that
     * are not IOxIdentifiable and a null Oxid all raise CommonWebException.
     */
    private BusinessObject getBOFromNavBusObject(INavBusObject navobject) throws Exception {

        Oxid oxid = null;
        if (null != navobject && navobject instanceof IOxIdentifiable) {
            IOxIdentifiable oxidi = (IOxIdentifiable) navobject;
            oxid = oxidi.getOxid();
        }

        if (null == oxid) {
            throw new CommonWebException("Unable to get the Oxid of this object");
        }

        return new BusinessObject(oxid.getPhysicalid());
    }

    /**
     * Reads the documents that the target reaches through document connections, then, when
     * creation is false, matches them against the source's reference-document links. Matched links
     * are tagged, tagged unmatched links are detached, and unmatched documents are connected. Only
     * the detach and connect steps depend on the checkAccess result stored in hasModify. When that
     * result is false, the counts are only reported as skipped.
     */
    private void syncReimplement(Context context,
            IVPLMSyncParamObject syncParamobject,
            INavBusObject sourceNavObject,
            INavBusObject targetNavObject,
            Map mapReport,
            boolean creation) throws Exception {

    	String sSelectInterface = "interface[VPLMInteg-DocSync]";
    	
        String strRelname = PropertyUtil.getSchemaProperty(context, "relationship_ReferenceDocument");
        // The target side is expanded through both the reference-document relationship and this
        // owner relationship, so document connections owned by the target are found.
        String strRelname2 = "VPLMrel/PLMConnection/V_Owner";
        String relPattern = strRelname + "," + strRelname2;
        String typePattern = "PLMDocConnection,Document";

        StringList objectSelects = new StringList();
        StringList relSelects = new StringList();

        objectSelects.add("physicalid");
        objectSelects.add("type");
        // To know if the connection or the source document must be set as synchronized
        objectSelects.add(sSelectInterface);
        // Expands one level from the target, preventing duplicates, and returns each related
        // object's physicalid, type and tag state.
        ExpandParams expandParam = ExpandParams.getParams()
                .setBusSelects(objectSelects)
                .setRelSelects(relSelects)
                .setRelPattern(relPattern)
                .setTypePattern(typePattern)
                .setGetFrom(true)
                .setRecurse((short) 1)
                .setPreventDuplicates(true);

        BusinessObject targetObj = getBOFromNavBusObject(targetNavObject);
        BusinessObject sourceObj = getBOFromNavBusObject(sourceNavObject);
        // Read before any change; it decides whether detach and connect run, but tagging matched
        // links in the scan below runs regardless.
        boolean hasModify = sourceObj.checkAccess(context, (short) 1);

        // Maps document physicalid to the connection object still to be tagged, or to null when
        // that connection is already tagged. The entries left after the source scan are the
        // documents to connect.
        Map<String, Object> mapTobeAddRelation = new HashMap<String, Object>();

        // try-with-resources closes the iterator even if the MQL call fails.
        try (ExpansionIterator itr = targetObj.getExpansionIterator(context, expandParam)) {

            for (Iterator it = itr.iterator(); it.hasNext();) {
                RelationshipWithSelect relWithSelect = (RelationshipWithSelect) it.next();

                String type = (String) relWithSelect.getTargetSelectData("type");
                String physicalid = (String) relWithSelect.getTargetSelectData("physicalid");

                boolean isAlreadySync = Boolean.parseBoolean(relWithSelect.getTargetSelectData(sSelectInterface));
                // Only document connections are read; directly related Document objects are
                // expanded but left unused.
                if (type.equals("PLMDocConnection")) {
                    // Reads the physicalid of the first element on the connection's
                    // SemanticRelation path as the document it points to.
                    String docPhysicalid = MQLCommand.exec(context,
                                                           "print bus " + physicalid + " select paths[SemanticRelation].path.element[0].physicalid dump |");
                    if (docPhysicalid.isEmpty()) {
                        continue;
                    }
                    // Duplicates keep the last value seen for a document, so the order of
                    // expansion decides which connection object is stored.
                    if (isAlreadySync) {
                        mapTobeAddRelation.put(docPhysicalid, null);
                    } else {
                        mapTobeAddRelation.put(docPhysicalid, relWithSelect.getTarget());
                    }
                }
            }
        }
        //-----------------------------------source-------------------------------------------------------------------

        strRelname = PropertyUtil.getSchemaProperty(context, "relationship_ReferenceDocument");

        // Same document type pattern as in sync, with or without the VPLMtyp/ prefix depending on
        // the mapping mode.
        String strTypePatteren = PropertyUtil.getSchemaProperty(context, "type_Document") + ","+ 
        		PropertyUtil.getSchemaProperty(context, "type_GenericDocument") + (MappingManager.nameMapping() ? ",VPLMtyp/PLMDMT_DocCustom,VPLMtyp/PLMDMTDocument" : ",PLMDMT_DocCustom,PLMDMTDocument");

        StringList strBusSelect = new StringList();
        StringList strRelSelect = new StringList();
        strBusSelect.add("attribute[" + IRPCNaming.ATTRIB_V_NAME + "]");
        strBusSelect.add("physicalid");
        strRelSelect.add("physicalid");

        // The tag is read on the relationship here, not on the document, because the tag sits on
        // the link.
        strRelSelect.add(sSelectInterface);

        expandParam = ExpandParams.getParams()
                .setBusSelects(strBusSelect)
                .setRelSelects(strRelSelect)
                .setRelPattern(strRelname)
                .setTypePattern(strTypePatteren)
                .setGetFrom(true)
                .setRecurse((short) 1)
                .setPreventDuplicates(true);

        // Holds relationship physicalids to delete, and the ids of their documents.
        Set<String> setRelToRemove = new HashSet<>();
        Set<String> setDetachTargetId = new HashSet<>();
        int accessCreationCount = 0;
        int detachCount = 0;


        // Skipped on creation, which leaves detachCount at zero and keeps every map entry to be
        // connected.
        if (creation == false) {

            try (ExpansionIterator itr = sourceObj.getExpansionIterator(context, expandParam)) {

                for (Iterator it = itr.iterator(); it.hasNext();) {

                    RelationshipWithSelect relWithSelect = (RelationshipWithSelect) it.next();
                    
                    String relId = relWithSelect.getSelectData("physicalid");
                    boolean isAlreadySynchro = Boolean.parseBoolean(relWithSelect.getSelectData(sSelectInterface));

                    String docPhysicalId = relWithSelect.getTargetSelectData("physicalid");

                    // A source link to a document the target also has is kept: it is tagged if
                    // needed, and the document leaves the map so it is not connected again.
                    if (mapTobeAddRelation.keySet().contains(docPhysicalId)) {

                        // Tags the link and, when one was stored, the target's connection object;
                        // a null value means that connection was already tagged.
                        if (!isAlreadySynchro) {
                            relWithSelect.addBusinessInterface(context, new BusinessInterface(
                                    "VPLMInteg-DocSync", null));
                            BusinessObjectWithSelect busToSync = (BusinessObjectWithSelect) mapTobeAddRelation.get(docPhysicalId);
                            if(busToSync != null)
                            {
                            	busToSync.addBusinessInterface(context, new BusinessInterface(
                                        "VPLMInteg-DocSync", null));
                            }	
                        }

                        // Removing inside the loop is allowed because the iteration runs over the
                        // expansion, not over this map.
                        mapTobeAddRelation.remove(docPhysicalId);
                        continue;
                    }

                    // Untagged links with no match are left in place; only tagged ones are
                    // detached. For example, with map {A, B, C}, an untagged link to A and a
                    // tagged link to D, A is tagged and removed from the map, D is queued for
                    // detach, and the counts become 2 to attach and 1 to detach.
                    if (isAlreadySynchro) {

                        detachCount++;
                        setDetachTargetId.add(docPhysicalId);
                        setRelToRemove.add(relId);
                    }


                }
            }
        }


        // Counts the documents left in the map, which is the number of links still to create.
        accessCreationCount = mapTobeAddRelation.keySet().size();

        // Without the access checkAccess tested, no link is added or removed, and the report
        // states how many of each were skipped, along with the target's name and revision.
        if (hasModify == false) {

            System.out.println("Modification not allowed on " + sourceObj.getPhysicalId(context));

        	String message = "";
        	String deleledMessageCreationSkippedHeader = "emxDocumentSynchro.Skiped.AttachDocument";
        	String deleledMessageAttachSkippedHeader = "emxDocumentSynchro.Skiped.DetachDocument";

        	// Each message is built only for a non-zero count, so a run with nothing to do adds
        	// nothing to the report.
        	if (accessCreationCount != 0) {
        		message = VPLMxIntegrationPublicUtilities.getMessage(context, deleledMessageCreationSkippedHeader, new String[] {
        				String.valueOf(accessCreationCount), targetObj.getName(), targetObj.getRevision() }, context.getLocale(), bundleName);
        		addMessageToReportMap(message, mapReport);
        	}

        	if (detachCount != 0) {
        		message = VPLMxIntegrationPublicUtilities.getMessage(context, deleledMessageAttachSkippedHeader, new String[] {
        				String.valueOf(detachCount), targetObj.getName(), targetObj.getRevision() }, context.getLocale(), bundleName);
        		addMessageToReportMap(message, mapReport);
        	}
        } else {

            System.out.println("Remove all unnecessary document attached on " + sourceObj.getPhysicalId(context));

            // Relationships are deleted by physicalid after the expansion has closed, so the
            // iterator is no longer in use.
            for (String relId : setRelToRemove) {
                Relationship relToRemove = new Relationship(relId);
                relToRemove.remove(context);
            }

            BusinessInterfaceList biList = new BusinessInterfaceList();
            biList.add(new BusinessInterface("VPLMInteg-DocSync", null));

            // Creates each missing link with the tag attached at creation, so a later run sees it
            // as synchronized.
            for (Map.Entry<String, Object> entryDocPhysicalId : mapTobeAddRelation.entrySet()) {

                // The source is the from side and the target is given by the document's physicalid
                // taken from the map key.
                sourceObj.connect(context,
                                  (ConnectParameters) ConnectParameters.getParams().setRelType(new RelationshipType(PropertyUtil.getSchemaProperty(context,
                                                                                                                               "relationship_ReferenceDocument")))
                                          .setTarget(entryDocPhysicalId.getKey())
                                          .setFrom(true)
                                          .setInterfaceList(biList));
                
                // The value is the untagged connection object saved from the target scan, or null
                // when none needs tagging.
                BusinessObjectWithSelect busToSync = (BusinessObjectWithSelect) entryDocPhysicalId.getValue();
                if(busToSync != null)
                {
                	busToSync.addBusinessInterface(context, new BusinessInterface(
                            "VPLMInteg-DocSync", null));
                }	
            }

            String message = "";
            String deleledMessageHeader = "emxDocumentSynchro.Success.RemovedDocument";
            String createdMessageHeader = "emxDocumentSynchro.Success.AddedDocument";

            // Reports the counts of added and removed documents, each message built only when its
            // count is non-zero.
            if (accessCreationCount != 0) {
                message = VPLMxIntegrationPublicUtilities.getMessage(context, createdMessageHeader, new String[] {
                        String.valueOf(accessCreationCount) }, context.getLocale(), bundleName);
                addMessageToReportMap(message, mapReport);
            }

            if (detachCount != 0) {
                message = VPLMxIntegrationPublicUtilities.getMessage(context, deleledMessageHeader, new String[] {
                        String.valueOf(detachCount) }, context.getLocale(), bundleName);
                addMessageToReportMap(message, mapReport);
            }

        }

    }
}

/*
 * Carries a classification and the items classified under it into the catalog modeler, and marks
 * libraries as synchronized in the shared report. For a classification, publishPostProcessing
 * reads the class attributes by reflection and refuses the class when its library is not
 * synchronized. It then pushes classified items that still lack a projection through a JPO
 * synchronization, maps each item to a VPLM id, classifies it against the implemented reference
 * and records its attribute values. Finally it publishes keywords and unclassifies the connections
 * that no item claimed. The report Hashtable is shared by all methods: "LibrarySynchroStatus"
 * caches the library check, and "Report_Message" collects messages. m1Entities is consumed as
 * items are matched, so what remains at the end is unclassified.
 */
package com.lanvebex.vplm.modeler.catalog.implementation;

import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.catalog.interfaces.PLMxCatalogAttribute;
import com.lanvebex.vplm.modeler.catalog.interfaces.PLMxCatalogAttributeValue;
import com.lanvebex.vplm.modeler.catalog.services.VPLMJCatalogConstants;
import com.lanvebex.vplm.modeler.catalog.util.VPLMCatalogTraceUtil;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.matrixone.vplmintegrationitf.impl.VPLMIntegExtensionSynchronizerAdapterENO;
import com.matrixone.vplmintegrationitf.itf.IVPLMSyncParamObject;
import com.matrixone.vplmintegrationitf.util.VPLMxIntegrationPublicUtilities;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Extension synchronizer whose publish and sync hooks run the same processing, because
 * syncPostProcessing just delegates to publishPostProcessing.
 */
public class VPLMIntegLCLibraryClassSynchronizer extends VPLMIntegExtensionSynchronizerAdapterENO {
    /**
     * Resource bundle passed to every getMessage call in this class for localized report and error
     * messages.
     */
    public static final String bundleName = "emxCatalogSynchroStringResource";

    public VPLMIntegLCLibraryClassSynchronizer() {
    }

    /**
     * Returns nothing; all output goes into the report and through the catalog modeler. A failure
     * after a classified item was opened aborts the whole run, while ids that cannot be opened are
     * skipped.
     */
    @Override
    public void publishPostProcessing(Context context, PLMCoreModelerSession V6Session,
            BusinessObject busObject, PLMxReferenceEntity relimplem,
            IVPLMSyncParamObject syncParameters, Hashtable report) throws Exception {

        VPLMCatalogTraceUtil.traceIn("VPLMIntegLCLibraryClassSynchronizer.publishPostProcessing 1" );

        Object classif = null;
        Object busObjectTmp = null;
        Hashtable classifiedAttributes = new Hashtable();

        BusinessObject busObj = busObject;

        Vector cnxEntities = new Vector();

        // A library only flags the report, so a classification processed later with the same
        // report skips the MQL expand in libraryIsNotSynchronized.
        if (VPLMxIntegrationPublicUtilities.isKindOf(context,busObj.getBusinessType(context),"Libraries")) {
            report.put("LibrarySynchroStatus", "Yes");
        }

        // Types that are neither libraries nor classifications fall through to the trace without
        // any change.
        if (VPLMxIntegrationPublicUtilities.isKindOf(context,busObj.getBusinessType(context),"Classification")){

            try
            {
            // The Classification class is loaded by name and built from the BusinessObject through
            // its one-argument constructor; any failure is traced and replaced by a generic error,
            // dropping the original exception.
            Class classificationClass = Class.forName("com.matrixone.apps.classification.Classification");
            classif = classificationClass.getConstructor(new Class[]{BusinessObject.class}).newInstance(new Object[]{busObject});
            }catch (Exception ex) {
                VPLMCatalogTraceUtil.trace(ex.getMessage());
                throw new Exception("ERROR: Failed to get classification object.");
            }
            if (classif != null) {
                // The message is looked up with an empty argument array, so it carries no object
                // name.
                if (true == libraryIsNotSynchronized(context, report, busObject.getObjectId(context))) {
                    String errMsg = VPLMxIntegrationPublicUtilities.getMessage(context,
                            "emxCatalogSynchro.Error.Catalog.ClassWithoutLibrary", new String[]{

                            }, context.getLocale(), VPLMIntegLCLibraryClassSynchronizer.bundleName);
                    throw new Exception(errMsg);
                }
                StringList classAttributes = new StringList();

                Class classificationClass = Class.forName("com.matrixone.apps.classification.Classification");

                // Takes the first public getClassificationAttributes with three parameters and
                // calls it with (context, true, true); if none matches, classAttributes stays
                // empty and no attribute values are read from the items later.
                Method[] methods = classificationClass.getMethods();
                for (int m = 0; m < methods.length; m++) {
                    if ("getClassificationAttributes".equals(methods[m].getName()) && (methods[m].getParameterTypes().length == 3)) {
                        classAttributes = (StringList)methods[m].invoke(classif,new Object[]{context, Boolean.valueOf(true), Boolean.valueOf(true)});
                        break;
                    }
                }

                // Builds name-to-descriptor entries for the same attribute names, marking which of
                // them are extension attributes.
                Hashtable classificationAttributes = getClassificationAttributes(context, classif, classAttributes);

                PLMxCatalog implObj = null;

                try {
                    implObj = ((PLMxCatalog)V6Session.getModeler("com.lanvebex.vplm.modeler.catalog.implementation.PLMxCatalog"));
                } catch (Exception ex) {
                    VPLMCatalogTraceUtil.trace(ex.getMessage());
                    throw new Exception("ERROR: Failed to get modeler interface.");
                }
                VPLMCatalogTraceUtil.trace( "Get related Classified Items" ) ;

                // Classified items are the objects reached outward from the class over "Classified
                // Item".
                Vector vClassifiedItem = VPLMxIntegrationPublicUtilities.getRelatedObjectIds(context, busObj.getObjectId(context),"Classified Item", "from", null);

                VPLMCatalogTraceUtil.trace("Found:"+vClassifiedItem.size());
                // Keys are existing connection entities and values their PLM identifiers, as
                // classifyVplmObject compares them; matched entries are removed there, and
                // unclassifyM1Object works on the rest.
                Hashtable m1Entities = implObj.getClassifiedEntities(relimplem);
                Vector matrixIDList = new Vector();
                // First pass only decides which items need projecting: an item qualifies when it
                // has a mapping relation but no related core reference yet.
                for (int i=0; i<vClassifiedItem.size();i++) {

                    String matrixID = (String)vClassifiedItem.elementAt(i);

                    BusinessObject subBusObj = new BusinessObject(matrixID);
                    subBusObj.open(context);

                    // One-element array used as an out parameter; it must start false because
                    // getvplmIDtoClassify only ever sets it to true.
                    boolean[] testToClassify = new boolean[1];
                    testToClassify[0]=false;
                    // The returned list is only traced here; the flag alone decides inclusion.
                    Vector vplmIDlist = getvplmIDtoClassify(context,subBusObj, syncParameters,report,testToClassify);
                    if(vplmIDlist!=null) {VPLMCatalogTraceUtil.trace("vplmIDlist.size =" +vplmIDlist.size());}
                    VPLMCatalogTraceUtil.trace("testToClassify =" +testToClassify[0]);
                    if(testToClassify[0]) {
                        matrixIDList.addElement(matrixID);
                    }

                    subBusObj.close(context);
                }

                VPLMCatalogTraceUtil.trace("matrixIDList .size () =" +matrixIDList.size());

                // The JPO runs only when at least one item needs projecting, so the second pass
                // below can find the new references.
                if(matrixIDList.size()>0)
                {
                    Hashtable mapParam = new Hashtable() ;
                    mapParam.put("IDLIST",matrixIDList) ;

                // Maximum depth level
                    mapParam.put("SYNC_DEPTH", "1");
                    mapParam.put("EMBEDDED", "true");

                    Hashtable numerateResult = null;
                    String jpoName = "VPLMIntegBOMVPLMSynchronizeBase";

                    // Packs the parameter map and calls synchronizeFromMatrixToVPM on the named
                    // JPO; a null result or one without "Report_Message" adds nothing to the
                    // report.
                    numerateResult = (Hashtable)JPO.invoke(context,jpoName,
                                                        null,"synchronizeFromMatrixToVPM",
                                                        JPO.packArgs(mapParam),
                                                        Hashtable.class);

                    if(numerateResult != null &&  numerateResult.containsKey("Report_Message"))
                    {
                        List LRepMess = (List)numerateResult.get("Report_Message");
                        if ( LRepMess != null  )
                        {
                            VPLMCatalogTraceUtil.trace("Report_Message =");
                            for (int i=0;i<LRepMess.size();i++)
                            {
                                String tmpStr = (String)LRepMess.get(i);
                                VPLMCatalogTraceUtil.trace ("*"+tmpStr);
                            }
                            // An existing list in the report is extended in place, so it must be a
                            // mutable List; otherwise the JPO's list is stored as is.
                            if(report.containsKey("Report_Message")) {
                                List lReportTemp = (List)report.get("Report_Message");
                                lReportTemp.addAll(LRepMess);
                                report.put("Report_Message",lReportTemp);

                            }
                            else { report.put("Report_Message",LRepMess); }

                        }
                    }

                }

                // Second pass repeats the id resolution after the JPO ran and classifies each item
                // that resolves to at least one VPLM id.
                for (int i=0; i<vClassifiedItem.size();i++) {

                    String matrixID = (String)vClassifiedItem.elementAt(i);

                    BusinessObject subBusObj = new BusinessObject(matrixID);
                    boolean opened = false;

                    try {
                    subBusObj.open(context);
                    opened = true;

                    // Core type of the PLM type the object maps to
                    StringList paramMQL = new StringList();
                    paramMQL.add(matrixID);
                    // Converts the single matrixID to its PLM id and takes the first element,
                    // whose type name selects the dictionary core type.
                    String plmID = implObj.M1IDtoPLMID(paramMQL)[0];
                    String myKW = PLMIDAnalyser.getTypeName(plmID);
                    int iSubType = 0;
                    // A null type name leaves iSubType at 0, which matches none of the core types
                    // 1 to 6 tested below.
                    if (null != myKW) {
                        iSubType = PLMDictionaryServices.getCoreType(context, myKW);
                    }

                    String connectionRelationType = syncParameters.getMappingRelationForBus(context, subBusObj.getTypeName());
                    Vector vplmIDList = null;
                    // Branches are tried in order: listed kinds, the "VPLMtyp" prefix or core
                    // types 1 to 6 classify the item by its own id. Otherwise a mapping relation
                    // leads to related core references, and a VPMCatalogProxy leads to its
                    // projections. An item matching none of these gets no list and is skipped.
                    if (VPLMxIntegrationPublicUtilities.isKindOf(context,subBusObj.getBusinessType(context),"DOCUMENTS")||
                            VPLMxIntegrationPublicUtilities.isKindOf(context,subBusObj.getBusinessType(context),"Internal Material")||
                            VPLMxIntegrationPublicUtilities.isKindOf(context,subBusObj.getBusinessType(context),"Product Configuration")||
                            VPLMxIntegrationPublicUtilities.isKindOf(context,subBusObj.getBusinessType(context),"Configuration Feature")||
                            VPLMxIntegrationPublicUtilities.isKindOf(context,subBusObj.getBusinessType(context),"Configuration Option") ||
                            subBusObj.getTypeName().startsWith("VPLMtyp") ||
                            (iSubType ==1) || (iSubType ==2)  || (iSubType ==3)
                            || (iSubType ==4) || (iSubType ==5) || (iSubType ==6)) {
                        VPLMCatalogTraceUtil.trace("2/ startsWith");

                        vplmIDList= new Vector();
                        vplmIDList.add(matrixID);

                    }
                    else if (null!=connectionRelationType && connectionRelationType.length()>0) {
                        VPLMCatalogTraceUtil.trace("Found Mapping Rel type:" + connectionRelationType);
                        // Related ids are filtered to TYPE_PLMCOREREFERENCE and copied into a
                        // fresh Vector; a null result leaves vplmIDList null.
                        Vector projectedReferences = VPLMxIntegrationPublicUtilities.getRelatedObjectIds(context, matrixID , connectionRelationType, "from", VPLMJCatalogConstants.TYPE_PLMCOREREFERENCE);
                        if (null!=projectedReferences)
                        {
                            vplmIDList = new Vector();
                            vplmIDList.addAll(projectedReferences);

                        }

                    }
                    else if (subBusObj.getTypeName().equals("VPMCatalogProxy")) {
                        VPLMCatalogTraceUtil.trace("2/ getRelatedObjectIds");
                        vplmIDList = VPLMxIntegrationPublicUtilities.getRelatedObjectIds(context,matrixID,"VPLMInteg-VPLMProjection", "from", null);
                    }
                    else {
                        VPLMCatalogTraceUtil.trace("no getRelatedObjectIds");
                    }
                    if(vplmIDList!=null) {VPLMCatalogTraceUtil.trace(" 2/ vplmIDlist.size =" +vplmIDList.size());}
                    // Only a non-empty list reaches classifyVplmObject, so its empty-list error is
                    // never raised from this call.
                    if(vplmIDList!= null && vplmIDList.size()>0) {
                        AttributeList busAttributesValues = new AttributeList();
                        // With no class attributes an empty AttributeList is passed, and the item
                        // is still recorded with an empty value vector.
                        if (classAttributes.size() > 0)
                         {
                            busAttributesValues = subBusObj.getAttributeValues(context, classAttributes);
                        }
                        PLMxConnectionEntity cnx = classifyVplmObject(context, relimplem,
                                                            vplmIDList,
                                                            m1Entities,
                                                            busAttributesValues,
                                                            subBusObj,
                                                            classificationAttributes,
                                                            classifiedAttributes,
                                                            classAttributes,
                                                            implObj,
                                                            report);
                        if(cnx !=null)
                            VPLMCatalogTraceUtil.trace("(cnx !=null )");
                        else
                            VPLMCatalogTraceUtil.trace("(cnx ==null )");

                        cnxEntities.addElement(cnx);
                    }
                    subBusObj.close(context);

                    }
                    catch(Exception Mex)
                    {
                        // When open succeeded, the error came from classification, so the object
                        // is closed if still open and the error ends the run; when open itself
                        // failed, the id is treated as missing and the loop continues.
                        if (opened) {
                            if (subBusObj.isOpen()) {
                                subBusObj.close(context);
                            }
                            throw Mex;
                        }
                        VPLMCatalogTraceUtil.trace("WARNING :matrixID does not exit <"+matrixID+">");
                        // si ID n'existe pas, on continue
                    }
                }

                // Built only after every item is processed, because it reads from the filled
                // classifiedAttributes map.
                Vector InfoDisplay = formatAttributeDeclaration(classifiedAttributes,
                                                                classificationAttributes);
                if (cnxEntities != null) {
                    VPLMCatalogTraceUtil.trace("cnxEntities.size =" +cnxEntities.size());
                    // Vector copied into an array for publishKeywords, whose returned messages are
                    // appended to the report.
                    PLMxConnectionEntity[] cnxRepEntities = new PLMxConnectionEntity[cnxEntities.size()];
                    cnxEntities.copyInto(cnxRepEntities);
                    VPLMxIntegrationPublicUtilities.addMessagesToReport(implObj.publishKeywords(relimplem, cnxRepEntities,
                                                                                                    InfoDisplay,
                                                                                                    classifiedAttributes,
                                                                                                    report),
                                                                            report);
                }

                // Must run after the loop: any connection still in m1Entities was not reused by an
                // item and is unclassified.
                unclassifyM1Object(context, m1Entities, relimplem, implObj, report);
            }
        }

        VPLMCatalogTraceUtil.traceOut("VPLMIntegLCLibraryClassSynchronizer.publishPostProcessing 1");

        return;
    }
    /**
     * Maps each name in iLocalAttr to a PLMxCatalogAttribute holding its type name, data type and
     * origin. Origin is 0 when the name is in the extension list obtained with (context, false,
     * true), and 1 otherwise. For example, iLocalAttr {A, B} with extension list {B} gives A
     * origin 1 and B origin 0. If no matching method exists, the extension list stays empty and
     * every attribute gets origin 1.
     */
    public Hashtable getClassificationAttributes(Context iContext,
                                                     Object iClassification, StringList iLocalAttr) throws Exception
    {
       VPLMCatalogTraceUtil.traceIn("VPLMIntegLCLibraryClassSynchronizer.getClassificationAttributes") ;
       Hashtable hAttrList = new Hashtable() ;
       StringList slExt = new StringList() ;

         Class classificationClass = Class.forName("com.matrixone.apps.classification.Classification");

         Method[] methods = classificationClass.getMethods();
         for (int m = 0; m < methods.length; m++) {
             if ("getClassificationAttributes".equals(methods[m].getName()) && (methods[m].getParameterTypes().length == 3)) {
                 slExt = (StringList)methods[m].invoke(iClassification,new Object[]{iContext, Boolean.valueOf(false), Boolean.valueOf(true)});
                 break;
             }
         }

       Iterator it = iLocalAttr.iterator() ;
       while(it.hasNext())
       {
          String sAttrName = (String)it.next() ;
          AttributeType atType = new AttributeType(sAttrName);
          try
          {
          atType.open(iContext) ;
          int iOrigin = 1 ;
          // The test uses the name read from the opened type, and the same name is the map key.
          if (slExt.contains(atType.getName()))
            iOrigin = 0 ;
          PLMxCatalogAttribute CTloAttr;
          CTloAttr= new PLMxCatalogAttribute(atType.getName(),
                                                               atType.getDataType(),
                                                               iOrigin);

          hAttrList.put(atType.getName(),CTloAttr);
          atType.close(iContext) ;
          }
          catch(Exception ex)
          {
            VPLMCatalogTraceUtil.trace("WARNING :open failed on attribute <"+sAttrName+">");
          }
       }
       VPLMCatalogTraceUtil.traceOut("VPLMIntegLCLibraryClassSynchronizer.getClassificationAttributes") ;
       return hAttrList ;
    }

    /**
     * Resolves the VPLM ids for one classified item, using the same branch order as the second
     * pass in publishPostProcessing. It sets testToClassify[0] when the item needs projecting
     * first, and may return null.
     */
    public Vector getvplmIDtoClassify(Context iContext,
                                        BusinessObject subBusObj,
                                        IVPLMSyncParamObject syncParam,
                                        Hashtable report,
                                        boolean[] testToClassify
                                      )throws Exception {
        Vector vplmIDList = null;
        VPLMCatalogTraceUtil.trace("getvplmIDtoClassify>");

        String matrixID = subBusObj.getObjectId(iContext);
        String connectionRelationType = syncParam.getMappingRelationForBus(iContext, subBusObj.getTypeName());

        // Uses its own modeler session taken from the context and opened here, not the session the
        // caller holds.
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(iContext);
        session.openSession();

        PLMxCatalog implObj=null;
        try {
            implObj = (PLMxCatalog)session.getModeler("com.lanvebex.vplm.modeler.catalog.implementation.PLMxCatalog");
        } catch (Exception ex) {
            VPLMCatalogTraceUtil.trace(ex.getMessage());
            throw new Exception("ERROR: Failed to get modeler interface.");
        }
         // Core type of the PLM type the object maps to
                    StringList paramMQL = new StringList();
                    paramMQL.add(matrixID);
                    String plmID = implObj.M1IDtoPLMID(paramMQL)[0];
                    String myKW = PLMIDAnalyser.getTypeName(plmID);
                    int iSubType2 = 0;
                    if (null != myKW) {
                        iSubType2 = PLMDictionaryServices.getCoreType(iContext, myKW);
                    }
        if (VPLMxIntegrationPublicUtilities.isKindOf(iContext,subBusObj.getBusinessType(iContext),"DOCUMENTS") ||
            VPLMxIntegrationPublicUtilities.isKindOf(iContext,subBusObj.getBusinessType(iContext),"Internal Material")||
            VPLMxIntegrationPublicUtilities.isKindOf(iContext,subBusObj.getBusinessType(iContext),"Product Configuration")||
            VPLMxIntegrationPublicUtilities.isKindOf(iContext,subBusObj.getBusinessType(iContext),"Configuration Feature") ||
            VPLMxIntegrationPublicUtilities.isKindOf(iContext,subBusObj.getBusinessType(iContext),"Configuration Option") ||
            subBusObj.getTypeName().startsWith("VPLMtyp") ||
            (iSubType2 ==1) || (iSubType2 ==2)  || (iSubType2 ==3)
            || (iSubType2 ==4) || (iSubType2 ==5) || (iSubType2 ==6)) {
            VPLMCatalogTraceUtil.trace("1/ startsWith");
            vplmIDList= new Vector();
            vplmIDList.add(matrixID);

        }
        else if (null!=connectionRelationType && connectionRelationType.length()>0)
        {


                VPLMCatalogTraceUtil.trace("Found Mapping Rel type:"+connectionRelationType);

                Vector projectedReferences = VPLMxIntegrationPublicUtilities.getRelatedObjectIds(iContext,
                                                                matrixID,
                                                                connectionRelationType,
                                                                "from", VPLMJCatalogConstants.TYPE_PLMCOREREFERENCE);
                if (null!=projectedReferences)
                {
                    vplmIDList = new Vector();
                    vplmIDList.addAll(projectedReferences);
                }



        }
        else  if (subBusObj.getTypeName().equals("VPMCatalogProxy")) {
            VPLMCatalogTraceUtil.trace("1/ getRelatedObjectIds");
            vplmIDList = VPLMxIntegrationPublicUtilities.getRelatedObjectIds(iContext,matrixID,"VPLMInteg-VPLMProjection", "from", null);
        }

        else{
            VPLMCatalogTraceUtil.trace("1/ no getRelatedObjectIds");
        }


        if(vplmIDList!=null) {VPLMCatalogTraceUtil.trace( "Found related VPLM objects:"+vplmIDList.size()) ;}

        // The first branch always yields one id, so only the mapping-relation branch returning
        // null or nothing can raise the flag. For example, an item with a mapping relation and
        // zero related core references sets it to true.
        if ((vplmIDList==null || vplmIDList.size()==0)&& null!=connectionRelationType && connectionRelationType.length()>0) {
            testToClassify[0]= true;

        }


        VPLMCatalogTraceUtil.trace( "getvplmIDtoClassify<") ;
         return vplmIDList;

    }
    /**
     * Classifies the first id in vrID and returns the connection, recording the item's attribute
     * values under that connection's PLM identifier. It first tries classifyDocument. If that
     * returns null, it loads the entity and reuses a matching connection from m1Entities, or
     * creates one with classifyReference.
     */
    public PLMxConnectionEntity classifyVplmObject(Context iContext,
                                                       PLMxReferenceEntity iImplementedRef,
                                                       Vector vrID,
                                                       Hashtable m1Entities,
                                                       AttributeList busAttributesValues,
                                                       BusinessObject subBusObj,
                                                       Hashtable classificationAttributes,
                                                       Hashtable classifiedAttributes,
                                                       StringList classAttributes,
                                                       PLMxCatalog implObj,
                                                       Hashtable report
                                                       ) throws Exception
    {
        PLMxConnectionEntity cnx =null;
        boolean toUnclassify = true;
        // The object is closed before throwing, and its string form is put into the message with
        // dots turned into spaces.
        if(vrID==null || vrID.size()==0){
            String errMsg = VPLMxIntegrationPublicUtilities.getMessage(iContext, "emxCatalogSynchro.Error.ClassifiedObjectNotSynchronized", new String[] {
                    subBusObj.toString().replace('.',' ') }, iContext.getLocale(),bundleName);
            subBusObj.close(iContext);
            throw new Exception(errMsg);
        }
        else {
            // Ids after the first are ignored.
            String vplmID = (String)vrID.elementAt(0);

            cnx = implObj.classifyDocument(iContext, iImplementedRef, vplmID);
            if (null == cnx) {
                                VPLMCatalogTraceUtil.trace( "Load related VPLM object:"+vplmID) ;
                                StringList vplmIDList = new StringList();
                                vplmIDList.add(vplmID);
                                // Converts the VPLM id to a PLM id and opens that single entity
                                // from the server, taking the first element.
                                PLMxEntityDef obj = implObj.getOpenedObjectsFromServer(implObj.M1IDtoPLMID(vplmIDList))[0];
                                VPLMCatalogTraceUtil.trace( "Call classifyReference") ;
                                boolean testIDnotFound = true;
                                // Reuse an existing connection to the same object if there is one
                                for (Enumeration e = m1Entities.keys(); e.hasMoreElements();) {
                                        PLMxConnectionEntity candidate = (PLMxConnectionEntity)e.nextElement();
                                        String internalID = (String)m1Entities.get(candidate);
                                        // Removing the matched key stops unclassifyM1Object from
                                        // dropping this connection; the break right after removal
                                        // ends the enumeration.
                                        if (internalID.equals(obj.getPLMIdentifier())) {
                                            cnx = candidate;
                                            m1Entities.remove(candidate);
                                        testIDnotFound = false;
                                        break;
                                        }
                                        else testIDnotFound = true;

                                    }


                                // Stays true when m1Entities is empty or no value matches, so a
                                // new connection is created and a success message naming its
                                // PLM_ExternalID is reported.
                                if (testIDnotFound) {
                                cnx = implObj.classifyReference(iContext, iImplementedRef, obj);
                                Hashtable dynonObjAttrNew =  obj.getAttributes();

                                String infoRepMsg = VPLMxIntegrationPublicUtilities.getMessage(iContext, "emxCatalogSynchro.Success.ClassifyObject", new String[] {
                                    (String)dynonObjAttrNew.get("PLM_ExternalID") }, iContext.getLocale(),bundleName);
                                PLMxCatalog.addMessageToReport(infoRepMsg, report);
                                }

            }

            Vector matrixClassifiedAttributValue = new Vector();
            Iterator itCMA = null;
            // Each value is paired with its descriptor by attribute name; a name missing from
            // classificationAttributes gets a null descriptor.
            for (itCMA = busAttributesValues.iterator(); itCMA.hasNext(); ) {
                            Attribute AttributValue = (Attribute)itCMA.next();
                            PLMxCatalogAttributeValue attrV = new PLMxCatalogAttributeValue(AttributValue.getValue(),
                                                                                    (PLMxCatalogAttribute)classificationAttributes.get(AttributValue.getName()));
                            matrixClassifiedAttributValue.addElement(attrV);
                        }
            // Keyed by the connection's PLM identifier, so a later item resolving to the same
            // connection replaces the earlier values.
            classifiedAttributes.put(cnx.getPLMIdentifier(), matrixClassifiedAttributValue);
            }
            return cnx;

    }

    /**
     * Returns attribute descriptions for publishKeywords. When values were recorded, they come
     * from one vector of classifiedAttributes, and which entry that is depends on Hashtable
     * enumeration order. For example, two items each holding values for A and B give the two
     * descriptions of whichever vector comes first. When nothing was recorded, the
     * PLMxCatalogAttribute objects themselves are listed.
     */
    public Vector formatAttributeDeclaration(Hashtable classifiedAttributes,
                                                 Hashtable classificationAttributes) throws Exception {
          Vector declaration = new Vector();

          if (classifiedAttributes.size() != 0) {
          for (Iterator it = ((Vector)classifiedAttributes.elements().nextElement()).iterator();
           it.hasNext();)
         {
           PLMxCatalogAttributeValue valueObj = (PLMxCatalogAttributeValue)it.next();
           declaration.add(valueObj.getAttributeDescription());
         }
          }else
          {
            for (Enumeration e = classificationAttributes.elements(); e.hasMoreElements();)
            {
              declaration.add(e.nextElement());
            }
          }

          return declaration;
    }

    /**
     * Does nothing for an empty map. Otherwise it reads the properties of all leftover connections
     * in one getProperties call, and for each one reports its PLM_ExternalID and then unclassifies
     * it.
     */
    public void unclassifyM1Object(Context iContext,
                                       Hashtable m1EntitiesRef,
                                       PLMxReferenceEntity iImplementedRef,
                                       PLMxCatalog implObj,
                                       Hashtable report)
            throws Exception {

    String infoMsg=null;
    if (m1EntitiesRef.size() > 0)
    {
        Vector read = new Vector();

        // Of the three properties read, only PLM_ExternalID is used below.
        read.add("V_ComponentType");
        read.add("PLM_ExternalID");
        read.add("V_Id");

        Hashtable dynonObjAttr = implObj.getProperties(m1EntitiesRef, read);
        PLMxConnectionEntity connectionGone = null;
        for (Iterator it = m1EntitiesRef.keySet().iterator(); it.hasNext();) {
            connectionGone = (PLMxConnectionEntity)it.next();

            // Properties are looked up with the same connection object used as key in
            // m1EntitiesRef.
            Hashtable dynonTabConnectedAttr = (Hashtable)dynonObjAttr.get(connectionGone);

            infoMsg = VPLMxIntegrationPublicUtilities.getMessage(iContext, "emxCatalogSynchro.Success.UnclassifyObject", new String[] {

                (String)dynonTabConnectedAttr.get("PLM_ExternalID") }, iContext.getLocale(), bundleName);

            PLMxCatalog.addMessageToReport(infoMsg, report);

            implObj.unclassifyConnection(iImplementedRef, connectionGone);

        }
    }

}

    /**
     * Same processing as a publish, with the same report and parameters passed through unchanged.
     */
    public void syncPostProcessing(Context iContext,
                                       PLMCoreModelerSession iV6Session,
                                       BusinessObject publishedObject,
                                       PLMxReferenceEntity iImplementedRef,
                                       IVPLMSyncParamObject m1Param,
                                       Hashtable iReport)
                                throws Exception
   {
      this.publishPostProcessing(iContext, iV6Session,
                                      publishedObject, iImplementedRef,m1Param, iReport);
   }

    /**
     * Returns false at once when the report already holds "LibrarySynchroStatus". Otherwise it
     * expands the class over Subclass relationships with MQL and returns false only when the
     * output is non-empty and every line splits into exactly five fields. Success is cached in the
     * report so later calls skip the query, and a failed command throws a MatrixException carrying
     * the MQL error.
     */
    public boolean libraryIsNotSynchronized(Context _context, Hashtable reportTable, String _busId) throws MatrixException
    {
        boolean vplmNotSynchronized = true;

        Vector l_vrID = new Vector();

        if(reportTable.containsKey("LibrarySynchroStatus"))
        {
            vplmNotSynchronized = false;
            return vplmNotSynchronized;
        }



        StringBuffer sbExpandCommand = new StringBuffer("expand bus ");
        sbExpandCommand.append(_busId);
        // "to recurse" follows Subclass relationships in the to direction through all levels, and
        // each line selects the ids reached over VPLMInteg-VPLMProjection.
        sbExpandCommand.append(" terse rel \"Subclass\" to recurse");
        sbExpandCommand.append(" select bus from[VPLMInteg-VPLMProjection].to.id dump |;");

        MQLCommand testProjectionCmd = new MQLCommand();

        if (testProjectionCmd.executeCommand(_context, sbExpandCommand.toString()))
        {
            String result = testProjectionCmd.getResult();
            // Empty output leaves the result true, so a class for which the expand returns no
            // lines counts as not synchronized.
            if (result.compareToIgnoreCase("") != 0)
            {
                vplmNotSynchronized = false;
                String[] expandArray = result.split("\n");

                // Every subclass line must carry a projected VPLM object
                for (int i = 0; i <= expandArray.length - 1; i++)
                {

                    // '|' is swapped for '&' before split because split takes a regular expression
                    // in which '|' is special. String.split also drops trailing empty fields, so a
                    // line whose selected value is empty yields fewer than five parts.
                    String[] projectionArray = expandArray[i].replace('|', '&').split("&");
                    if (projectionArray.length != 5)
                    {
                        vplmNotSynchronized = true;
                        break;
                    }
                }

                if (!vplmNotSynchronized)
                {
                     reportTable.put("LibrarySynchroStatus", "Yes");
                }
            }
        }
        else
        {
            MatrixException excep = new MatrixException("ERROR: Expand failed.");
            excep.addMessage(testProjectionCmd.getError());
            throw excep;
        }

        return vplmNotSynchronized;
    }
}

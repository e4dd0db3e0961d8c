package com.lanvebex.vplm.ProcessImplLink.implementation;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.lanvebex.platform.model.services.links.LinkImpactDiagnosis;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkAuthoringItf;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IDelImplementLinkAuthoringItf;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProcessExtensionMngt;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMProcessExtensionProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Manufacturing-side implement-link authoring. Most calls delegate to the common implement-link
 * services, passing the MfgProductionPlanning dictionary class as context.
 */
public class DelImplementLinkAuth implements IDelImplementLinkAuthoringItf {
    /**
     * Dictionary class name looked up on every call and passed to the common services as the
     * owning context.
     */
    private static final String _mfgtype = "MfgProductionPlanning";
    
    private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();
    private static final IKweDictionary _kweDico = KweInterfacesServices.getKweDictionary();
    
    private static final String _usageExt = "ImplementLinkUsageFamily";
    private static final String _usageAttr = _usageExt+".V_ImplLinkUsage";
    private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
    
    private static final String _type = "type";
    private static final String _kind = "kind";
    private static final String _pid = "physicalid";
    
    private static final String _typeInstMBOM = "DELFmiFunctionInstance";

  
    //SemanticRelation target reference 3 type
    private static final String _typeFake_SemanticRelation_DELFmi_PrerequisiteCst_Target = "SemanticRelation|DELFmi_PrerequisiteCst_TargetReference3";
    //SemanticRelation source reference 5 Semantic type
    private static final String _typeFake_SemanticRelation_DELFmi_PrerequisiteCst_Source = "SemanticRelation|DELFmi_PrerequisiteCst_SourceReference5";

    private static final String _type_DELFmiProcessPrerequisiteCnxCust = "DELFmiProcessPrerequisiteCnxCust";

    // default values for usage constraints
    private static Hashtable<String, List<String>> _usageDefaultValuesHTForGetterOccOcc = null;
    private static Hashtable<String, List<String>> _usageDefaultValuesHTForGetterOccRef = null;
    private static Hashtable<String, List<String>> _usageDefaultValuesHTForSetter;
    
    private static final String _SEPERATOR = "-";
    
    private static final String _TYPE_CreateAssembly_ = "CreateAssembly";
    private static final String _TYPE_DELServiceAssemblyReference_ = "DELServiceAssemblyReference";
    private static final String _TYPE_Provide_ = "Provide";
    private static final String _TYPE_DiscreteByProduct_ = "DiscreteByProduct";
    private static final String _TYPE_DELServicePartReference_ = "DELServicePartReference";
    private static final String _TYPE_Transform_ = "Transform";
    private static final String _TYPE_Fasten_ = "Fasten";
    private static final String _TYPE_DetailedFasten_ = "DetailedFasten";
    private static final String _TYPE_Installation_ = "Installation";
    private static final String _TYPE_CreateMaterial_ = "CreateMaterial";
    private static final String _TYPE_CreateKit_ = "CreateKit";
    private static final String _TYPE_DELServiceKitReference_ = "DELServiceKitReference";
    private static final String _TYPE_ElementaryEndItem_ = "ElementaryEndItem";
    private static final String _TYPE_ProcessContinuousCreateMaterial_ = "ProcessContinuousCreateMaterial";
    private static final String _TYPE_ProcessContinuousProvide_ = "ProcessContinuousProvide";
    private static final String _TYPE_ContinuousByProduct_ = "ContinuousByProduct";
    private static final String _TYPE_DELContinuousServicePartReference_ = "DELContinuousServicePartReference";
    private static final String _TYPE_Drill_ = "Drill";
    private static final String _TYPE_PreDrill_ = "PreDrill";
    private static final String _TYPE_NoDrill_ = "NoDril";
    private static final String _TYPE_Split_ = "SplitProcess";
    
    private static final String _TYPE_DELFmiFunctionReference_ = "DELFmiFunctionReference";
    
    private String _DUMP_DEFAULT_USAGEVALUE_HT = System.getenv("DUMP_DEFAULT_USAGEVALUE_HT");
    
    private static final String _semanticTarget = "Reference3";
    private static final String _roleTarget = "PLM_ImplementLink_Target";
    private static final MdDictionaryServices _dicoServices = MdDictionaryServices.getDictionaryServices();
    private static final String _ScopeDeletion = System.getenv("CommonILDeletion");
    private static final String _semanticTargetPartial = "Reference";
    private static final String _headeropType = "DELLmiHeaderOperationReference";
    private static final String _SemanticRelation = "SemanticRelation";
    private static final String _SymbolicIDForScope = "SymbolicIDForScope";
    private static final String _V_SymbolicIDForScope = "SymbolicIDForScope.V_SymbolicIDForScope";
    private static final String _PID = "physicalid";
    private static final String _V_SymbolicLinkForScope = "SymbolicLinkForScope.V_SymbolicIDForScope";
    

    private static final String _TYPE_MBOMContinuousInProcessItem = "MBOMContinuousInProcessItem";
    private static final String _TYPE_MBOMContinuousPhaseReference = "MBOMContinuousPhaseReference";


    private static final String _TYPE_Disassemble = "Disassemble";
    private static final String _TYPE_Unfasten = "Unfasten";
    private static final String _TYPE_DELServiceSpareItemReference = "DELServiceSpareItemReference";
    private static final String _TYPE_DELServiceAttachingItemReference = "DELServiceAttachingItemReference";
    
    private static final String _TYPE_DELConstructionStructure = "DELConstructionStructure";
    private static final String _TYPE_DELConstructionWorkPackageArea = "DELConstructionWorkPackageArea";
    private static final String _TYPE_DELConstructionWorkPackageEach = "DELConstructionWorkPackageEach";
    private static final String _TYPE_DELConstructionWorkPackageGroup = "DELConstructionWorkPackageGroup";
    private static final String _TYPE_DELConstructionWorkPackageLength = "DELConstructionWorkPackageLength";
    private static final String _TYPE_DELConstructionWorkElementArea = "DELConstructionWorkElementArea";
    private static final String _TYPE_DELConstructionWorkElementEach = "DELConstructionWorkElementEach";
    private static final String _TYPE_DELConstructionWorkElementLength = "DELConstructionWorkElementLength";


    /**
     * All the create methods resolve the MfgProductionPlanning class per call and delegate
     * unchanged. Input checks and results come from the common authoring interface.
     */
    @Override
    public List<ScopeLinkOutputInfo> createScopeLinksOnReferenceWithoutChild(
      Context context,
      List<INavBusObject> listOfScopeReferencebusObject,
      List<INavBusObject> listOfTargetbusObject)
      throws CommonWebException, Exception {
        IPLMDictionaryPublicClassItf theContextClass = _dico.getClass(
          context,
          _mfgtype);
        return CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf().createScopeLinksOnReferenceWithoutChild(
          context,
          theContextClass,
          listOfScopeReferencebusObject,
          listOfTargetbusObject);
    }

    @Override
    public ScopeLinkOutputInfo createScopeLink(
      Context context,
      INavBusObject theImplementingReference,
      INavBusObject theImplementedReference, boolean checkCrossingIL)
      throws CommonWebException, Exception {
        IPLMDictionaryPublicClassItf mfgClass = _dico.getClass(
          context,
          _mfgtype);
        return CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf().createScopeLink(
          context,
          mfgClass,
          theImplementingReference,
          theImplementedReference, checkCrossingIL);
    }

    @Override
    public List<ScopeLinkOutputInfo> createScopeLinks(
      Context context,
      List<INavBusObject> listOfScopeReferencebusObject,
      List<INavBusObject> listOfTargetbusObject,
      List<INavBusConnection> listOfAlternateTargetbusObject, boolean checkCrossingIL)
      throws CommonWebException, Exception {
        IPLMDictionaryPublicClassItf theContextClass = _dico.getClass(
          context,
          _mfgtype);
        return CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf().createScopeLinks(
          context,
          theContextClass,
          listOfScopeReferencebusObject,
          listOfTargetbusObject,
          listOfAlternateTargetbusObject, checkCrossingIL);
    }
    
    @Override
    public List<ScopeLinkOutputInfo> createScopeLinks(
      Context context,
      List<INavBusObject> listOfScopeReferencebusObject,
      List<INavBusObject> listOfTargetbusObject, boolean checkCrossingIL)
      throws CommonWebException, Exception {
        IPLMDictionaryPublicClassItf theContextClass = _dico.getClass(
          context,
          _mfgtype);
        return CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf().createScopeLinks(
          context,
          theContextClass,
          listOfScopeReferencebusObject,
          listOfTargetbusObject, checkCrossingIL);
    }

    @Override
    public List<ScopeLinkOutputInfo> createScopeLinks(
      Context context,
      List<INavBusObject> listOfScopeReferencebusObject,
      List<INavBusObject> listOfTargetbusObject,
      List<INavBusConnection> listOfAlternateTargetbusObject, boolean allowScopeForNavConnection, boolean checkCrossingIL)
      throws CommonWebException, Exception {
        IPLMDictionaryPublicClassItf theContextClass = _dico.getClass(
          context,
          _mfgtype);
        return CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf().createScopeLinks(
          context,
          theContextClass,
          listOfScopeReferencebusObject,
          listOfTargetbusObject,
          listOfAlternateTargetbusObject, allowScopeForNavConnection, checkCrossingIL);
    }

    @Override
    public List<LinkOutputAndErrorInfo> createImplementLinks(Context context,
        List<List<INavBusConnection>> listOfDestinationParentImpLinks,
        List<List<INavBusConnection>> listOfSourceParentImpLinks)
            throws CommonWebException, Exception {

        IPLMDictionaryPublicClassItf theContextClass = _dico.getClass(
          context,
          _mfgtype);

        return CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf().createImplementLinks(
          context,
          theContextClass,
          listOfDestinationParentImpLinks,
          listOfSourceParentImpLinks);

    }

    @Override
    public ScopeLinkOutputInfo deleteScopeLink(Context context,
      INavBusObject theImplementingReference, INavBusObject theImplementedReference)
      throws CommonWebException, Exception {

      // A null source bridge restricts the match to scopes recorded without a bridge.
      return private_deleteScopeLink(context, theImplementingReference, theImplementedReference, null);

    } 
 
    /**
     * Deletes the scope link from theImplementingReference to theImplementedReference, optionally
     * reached through theSourceBridgeForScope. It then removes remaining aggregated links between
     * the same pair and, for a PPR system reference left without links, the implicit filtering
     * extension. It returns noExistingScope when nothing matches.
     */
    private ScopeLinkOutputInfo private_deleteScopeLink(Context context,
          INavBusObject theImplementingReference, INavBusObject theImplementedReference, INavBusConnection theSourceBridgeForScope)
          throws CommonWebException, Exception {

        List<ScopeLinkOutputInfo.impactingDiagnosis> impactStatus=new ArrayList<ScopeLinkOutputInfo.impactingDiagnosis>();
        // A null context or reference is rejected before any dictionary or navigation call.
        if (context == null ||theImplementedReference == null || theImplementingReference == null)
          throw new CommonWebException(
            CommonWebException.badInput_ErrorCode,
            "IDelImplementLinkAuthoringItf.deleteScopeLink null input arguments");
        ScopeLinkOutputInfo.errorStatus status = ScopeLinkOutputInfo.errorStatus.any;
        ICommonImplementLinkAuthoringItf comLinkAuthItf =  CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
        ICommonImplementLinkNavigationItf comLinkNAvItf = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
        IPLMDictionaryPublicClassItf mfgClass = _dico.getClass(
          context,
          _mfgtype);
        boolean inputNavigation[] = { false, false, false };
        // The dictionary class of the implementing reference decides which storage path is
        // searched below.
        String type = getType(theImplementingReference);
        IPLMDictionaryPublicClassItf theReferenceClass = _dico.getClass(
          context,
          type);
        LinkOutputAndErrorInfo.status statusLinkDeletion = LinkOutputAndErrorInfo.status.any;
        String msgBL = null;
        String nlsBL = null;
        int rcBL = 0;

          // Header operations hold their links as semantic relations on the reference. Other
          // references hold implement-link connections.
          boolean containsImplementLinkViaOccOf = 
              theReferenceClass.isKindOf(
                context,
                _headeropType);

          if (containsImplementLinkViaOccOf) {
            List<INavBusObject> theReferenceList = new ArrayList<INavBusObject>();
            theReferenceList.add(theImplementingReference);
            List<LinkRelationInformation> linkInfo = 
              comLinkNAvItf.getPartialScopedFromListOfReferences(
                context,
                theReferenceList,
                inputNavigation);
            boolean statusfound = false;
            // Only the first relation is used, since a single reference was queried.
            if (linkInfo != null && !linkInfo.isEmpty()){
                LinkRelationInformation rel = linkInfo.get(0);
                if( rel != null ){
                    List<List<INavBus>> pointedObject = rel.getPointedObjects();
                    if (!pointedObject.isEmpty()) {
                        String symbID =  "";
                        for (int i=0; i<pointedObject.size() && !statusfound; i++) {
                            if (pointedObject.get(i).size() ==1 ){
                                statusfound = areEquals(theImplementedReference, pointedObject.get(i).get(0));
                            }
                            else if (pointedObject.get(i).size() ==2 ){
                                statusfound = areEquals(theImplementedReference, pointedObject.get(i).get(1));
                                if( statusfound )
                                    statusfound = areEquals(theSourceBridgeForScope, pointedObject.get(i).get(0));
                            }
                        
                            // symbID is overwritten on every pass, but the loop stops right after
                            // the pass that sets statusfound, so it keeps the symbolic ID of the
                            // matching entry. An entry of any size other than 1 or 2 is never
                            // matched, yet its ID is still recorded.
                            symbID = rel.getSymbolicIDs().get(i);
                            
                        }
                        if( statusfound ){
                            // Tracking connections are removed before the semantic relation that
                            // carries the symbolic ID is deleted.
                            PRIVATE_RemoveAssociatedTrackingModelCnx(context, symbID, theImplementingReference);
                            LinkOutputAndErrorInfo linkDeletionStatus1 = private_deleteImplementLinkTargetSR(
                                    context,
                                    theImplementingReference,
                                    theImplementedReference,
                                    theSourceBridgeForScope);
                            statusLinkDeletion = linkDeletionStatus1.getStatusValue();
                            msgBL = linkDeletionStatus1.getMessageFromBL();
                            nlsBL = linkDeletionStatus1.getNlsMessageInfosFromBL();
                            rcBL = linkDeletionStatus1.getBLrc();
                        }
                   }
                }
            }
            // noExistingScope is set only when no match was found. A found link whose deletion
            // fails gets its status from the block below.
            if( !statusfound )
                status =  ScopeLinkOutputInfo.errorStatus.noExistingScope;
          }
          else{

              List<INavBusObject> existingImplLinkConnection = 
                  comLinkNAvItf.getImplLinksFromImplementingReference(
                      context,
                      mfgClass,
                      theImplementingReference);

              // index is advanced by the loop update even on the matching pass, so it ends one
              // past the match and the link is read at index-1. For example, a match at i=0 leaves
              // index=1 and selects existingImplLinkConnection.get(0). This relies on inf
              // following the same order as existingImplLinkConnection.
              int index = 0;
              boolean statusfound = false;
              if (existingImplLinkConnection != null &&
                  !existingImplLinkConnection.isEmpty()) {
                  List<LinkRelationInformation> inf = comLinkNAvItf.getImplementedFromListOfLinks(
                      context,
                      existingImplLinkConnection,
                      inputNavigation);
                  if (inf != null && !inf.isEmpty()){
                      // Without a bridge only the first element of the first path is compared.
                      // With a bridge that path must have two elements, ordered bridge then
                      // implemented object.
                      if (theSourceBridgeForScope ==null) {
                          for (int i=0; i<inf.size() &&
                              !statusfound; i++, index++)
                              statusfound = areEquals(theImplementedReference, inf.get(i).getPointedObjects().get(0).get(0));
                      } else {
                          for (int i=0; i<inf.size() &&
                              !statusfound; i++, index++) {
                              statusfound = areEquals(theImplementedReference, inf.get(i).getPointedObjects().get(0).get(1));
                              if (statusfound)
                                  statusfound = areEquals(theSourceBridgeForScope, inf.get(i).getPointedObjects().get(0).get(0));
                          }
                      }
                  } //end of not empty inf
                  // statusfound can be true only when inf was non-empty, so index-1 is never
                  // negative here.
                  if( statusfound ){
                      List<INavBusObject> inBus = new ArrayList<INavBusObject>();
                      inBus.add(existingImplLinkConnection.get(index-1));
                      // The symbolic ID is read from the link before it is deleted, because the
                      // tracking connections are looked up by that ID.
                      Map<INavBusObject, Map<String, String>> implLinkMap = NavigationTemplates.getNavBusModelerAttributes(context, inBus, Arrays.asList("SymbolicID.V_SymbolicID"));
                      if (implLinkMap != null && !implLinkMap.isEmpty())
                          // Remove Associated App Connection
                          PRIVATE_RemoveAssociatedTrackingModelCnx(context, implLinkMap.get(existingImplLinkConnection.get(index-1)).get("SymbolicID.V_SymbolicID"), theImplementingReference);

                      LinkOutputAndErrorInfo linkDeletionStatus = comLinkAuthItf.deleteImplementConnection(context,
                          existingImplLinkConnection.get(index-1));
                      statusLinkDeletion = linkDeletionStatus.getStatusValue();
                      msgBL = linkDeletionStatus.getMessageFromBL();
                      nlsBL = linkDeletionStatus.getNlsMessageInfosFromBL();
                      rcBL = linkDeletionStatus.getBLrc();
                  }
              }
              
              if( !statusfound )
                  status = ScopeLinkOutputInfo.errorStatus.noExistingScope;
          }
          // statusLinkDeletion starts as any and changes only when a link was found and a deletion
          // was attempted. Every other case, including no matching scope, goes to the else branch.
          if( statusLinkDeletion.equals(
                  LinkOutputAndErrorInfo.status.succeeded)
               ){
                List<INavBusObject> allScopingReferences = new ArrayList<INavBusObject>(1);
                allScopingReferences.add(theImplementingReference);
                List<List<INavBusObject>> allImplLinksList = comLinkNAvItf.getAllAggregatedImplLinkConnections(context, allScopingReferences,mfgClass);
                // A single scoping reference was passed, so exactly one result list is expected.
                // Any other shape skips the cleanup of remaining aggregated links.
                if (allImplLinksList !=null && !allImplLinksList.isEmpty() && allImplLinksList.size()==1 && allImplLinksList.get(0) !=null && !allImplLinksList.get(0).isEmpty()){
                    List<LinkRelationInformation> implementedLinkRelnInfoList = comLinkNAvItf.getImplementedFromListOfLinks(context, allImplLinksList.get(0), inputNavigation);
                    List<LinkRelationInformation> ImplementingLinkRelnInfoList = comLinkNAvItf.getImplementingFromListOfLinks(context, allImplLinksList.get(0), inputNavigation);
                    // The implementing and implemented lists are paired by index k, so both must
                    // describe allImplLinksList.get(0) in the same order and have equal size.
                    if (implementedLinkRelnInfoList !=null && ImplementingLinkRelnInfoList!=null && !implementedLinkRelnInfoList.isEmpty() && implementedLinkRelnInfoList.size()==ImplementingLinkRelnInfoList.size()){
                        for (int k=0;k<ImplementingLinkRelnInfoList.size();k++){
                            LinkRelationInformation relInfo = ImplementingLinkRelnInfoList.get(k);
                            LinkRelationInformation implementedLinkRelnInfo = implementedLinkRelnInfoList.get(k);
                            if (implementedLinkRelnInfo!=null  && relInfo!=null){
                                List<List<INavBus>> temptargetRefPointedObject = relInfo.getPointedObjects();
                                List<List<INavBus>> tempimplObject =implementedLinkRelnInfo.getPointedObjects();
                                // Entries with missing data or more than one path are skipped, not
                                // treated as errors.
                                if ((tempimplObject==null)||(temptargetRefPointedObject==null)) continue ;
                                if ((tempimplObject.size() != 1)||(temptargetRefPointedObject.size() != 1)) continue ;

                                // Assumes every pointed object implements IOxIdentifiable. Its
                                // kind selects the comparison below.
                                IOxIdentifiable<?> sUid = (IOxIdentifiable<?>) temptargetRefPointedObject.get(0).get(0);
                                BaseKind phikind =sUid.getOxid().getKind();
                                // Implementing ends that are connections are always examined.
                                // Business-object ends are examined only for header operations,
                                // whose links point straight at the reference.
                                if ((phikind.equals(BaseKind.connection)) || (containsImplementLinkViaOccOf&&phikind.equals(BaseKind.businessobject))){

                                    INavBusConnection CONNobject=null;
                                    // If the implemented end is not a connection, the cast failure
                                    // is swallowed and CONNobject stays null, so the end is
                                    // treated as the MBOM object itself.
                                    try {
                                        CONNobject = (INavBusConnection)tempimplObject.get(0).get(0);
                                    } catch(Exception e) {
                                    }
                                    INavBusObject MBOMObj;
                                    if(CONNobject!=null){
                                        // A connection on the implemented side is compared through
                                        // its from-object.
                                        MBOMObj = CONNobject.getFrom();

                                    } else
                                        MBOMObj = (INavBusObject) tempimplObject.get(0).get(0);

                                    INavBus targetRefPointedObject = null;
                                    try {
                                        // A ClassCastException means the implementing end is
                                        // already the object to compare. A connection is replaced
                                        // by its from-object.
                                        INavBusConnection cnx = (INavBusConnection)temptargetRefPointedObject.get(0).get(0);
                                        if(null!=cnx){
                                            targetRefPointedObject = cnx.getFrom();
                                        }
                                    } catch(ClassCastException ce){
                                        targetRefPointedObject = temptargetRefPointedObject.get(0).get(0);
                                    }

                                    if ((MBOMObj!=null)&&(targetRefPointedObject!=null)){
                                        // Another link joining the same implementing and
                                        // implemented references is removed as well. Its outcome
                                        // is recorded per link in impactStatus and does not change
                                        // the returned status.
                                        if (areEquals(targetRefPointedObject,theImplementingReference) && areEquals (MBOMObj,theImplementedReference)){
                                            LinkOutputAndErrorInfo linkDeletionStatus2 = comLinkAuthItf.deleteImplementConnection(context,
                                                    allImplLinksList.get(0).get(k));
                                            LinkImpactDiagnosis diagnosis2 = new LinkImpactDiagnosis(temptargetRefPointedObject.get(0),
                                                    tempimplObject.get(0),
                                                    LinkImpactDiagnosis.impactStatus.deleted,
                                                    linkDeletionStatus2);
                                            impactStatus.add(diagnosis2);
                                        }
                                        else if (areEquals(targetRefPointedObject,theImplementingReference)   &&  !areEquals(MBOMObj,theImplementedReference) && CONNobject!=null && theSourceBridgeForScope!=null){
                                            // the link is also removed when the deleted source bridge is one of its predecessors
                                            Oxid toDeleteParentLinkOxid = ((IOxIdentifiable<?>) theSourceBridgeForScope).getOxid();
                                            List<Oxid> currentParentLinkOxid = private_getAllPredecessors(context,
                                                    ((IOxIdentifiable<?>) CONNobject).getOxid());
                                            // An empty predecessor list or a bridge without an
                                            // oxid leaves the link in place.
                                            if (toDeleteParentLinkOxid!=null && !currentParentLinkOxid.isEmpty()){
                                                boolean tryThis=false;
                                                for (int a=0; a<currentParentLinkOxid.size() &&
                                                        !tryThis; a++)
                                                    if (currentParentLinkOxid.get(a).equals(toDeleteParentLinkOxid)) tryThis=true;

                                                if (tryThis){
                                                    LinkOutputAndErrorInfo linkDeletionStatus2 = comLinkAuthItf.deleteImplementConnection(context,
                                                            allImplLinksList.get(0).get(k));
                                                    LinkImpactDiagnosis diagnosis2 = new LinkImpactDiagnosis(temptargetRefPointedObject.get(0),
                                                            tempimplObject.get(0),
                                                            LinkImpactDiagnosis.impactStatus.deleted,
                                                            linkDeletionStatus2);
                                                    impactStatus.add(diagnosis2);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            // The result is ok as soon as the main deletion succeeded. Failures of the secondary
            // deletions show up only inside their diagnoses.
            ScopeLinkOutputInfo outLinkDeletion = new ScopeLinkOutputInfo( 
                    impactStatus,
                    ScopeLinkOutputInfo.errorStatus.ok);

                /*
                 * Remove the implicit filtering extension of a process that no longer implements anything
                 */
                // catch implementing/source Process useful for deleting its context in the specific case
                List<INavBusObject> elems = new ArrayList<INavBusObject>();
                elems.add(theImplementingReference);
                // This query runs after the deletions, so an empty result means the process no
                // longer implements anything.
                List<List<INavBusObject>> allImplLinks = comLinkNAvItf.getImplLinksFromImplementingReference(
                    context,
                    mfgClass,
                    elems);

                // The extension is removed only when the reference is a DELLmiPPRSystemReference
                // and no implement links remain. A null or empty first list both count as none.
                if ((null == allImplLinks || allImplLinks.size()==0 || allImplLinks.get(0).isEmpty())
                        && theReferenceClass.isKindOf(
                                context,
                                "DELLmiPPRSystemReference")) {
                  IVPLMProcessExtensionMngt mgt = IVPLMProcessExtensionProvider.getProcessExtensionItf();
                  // This throws after the links were already deleted, so the caller sees an
                  // exception although the deletion itself succeeded.
                  if (null == mgt)
                    throw new CommonWebException(
                        CommonWebException.unsupportedType_ErrorCode,
                        "Extension Manager not found");
                  mgt.removeImplicitFilteringExtn(
                    context,
                    theImplementingReference);
                }
                return outLinkDeletion;
          }

          else{
              // If the link was not found, status keeps noExistingScope. If it was found but the
              // deletion ended in some other status, status stays any.
              if( statusLinkDeletion.equals(
                      LinkOutputAndErrorInfo.status.notAuthorizedByBL)
                   ){

                  status =    ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL;
              }
            else if( statusLinkDeletion.equals(
                      LinkOutputAndErrorInfo.status.failedInBL)
                   ){
                  status =    ScopeLinkOutputInfo.errorStatus.failedInBL;
              }
            ScopeLinkOutputInfo outLinkDeletion = new ScopeLinkOutputInfo(
                impactStatus,
                    status, msgBL, rcBL, nlsBL);
            return outLinkDeletion;
          }
      }
    
}

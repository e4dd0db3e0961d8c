/*
 * Authors implement links of the MfgProductionPlanning class: it creates, deletes and reconnects
 * scope links and implement connections, and manages the usage and continuous-quantity extensions
 * carried by link objects. Creation calls resolve the dictionary class and forward to the common
 * authoring interface from CommonImplementLinkProvider. Deletion and reconnection first query that
 * provider's navigation interface for each link's pointed paths and match path elements by Oxid.
 * They then delete semantic relations or connections, cascade to dependent aggregated links and
 * report those as LinkImpactDiagnosis entries. Usage reads and writes consult three static tables
 * that are filled lazily on first use and shared by every instance.
 */
package com.lanvebex.vplm.ProcessImplLink.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.PathHolder;
import com.lanvebex.platform.model.SRHolder;
import com.lanvebex.platform.model.implement.nav.NavBusProvider;
import com.lanvebex.platform.model.itf.IAttributesAccess;
import com.lanvebex.platform.model.itf.ISRService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusPath;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.BrowseServicesProvider;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.SemanticRelationsServices;
import com.lanvebex.platform.model.services.links.LinkImpactDiagnosis;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo.errorStatus;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkAuthoringItf;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IDelImplementLinkAuthoringItf;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProcessExtensionMngt;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMProcessExtensionProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Instances keep no state between calls except the logger and the dump flag. The three usage
 * tables are static, so once any instance fills them, every other instance reads those same
 * tables. The dictionaries and services below are also static and resolved at class load.
 */
public class DelImplementLinkAuth implements IDelImplementLinkAuthoringItf {

    /**
     * Dictionary class name handed to _dico.getClass as the link class by the delegated creation
     * calls and by the scope deletions. Several methods repeat the literal MfgProductionPlanning
     * inline instead of using this constant, so a rename has to change both spellings.
     */
    private static final String _mfgtype = "MfgProductionPlanning";
    
    /**
     * Resolved once when the class loads and shared by all instances. It serves every
     * dictionary-class question in this class through getClass, getRelationClass and getInterface,
     * and through the isKindOf checks on their results.
     */
    private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();
    /**
     * Second dictionary, also resolved once at class load. It turns a type or interface name into
     * an IKweType whose isaKindOf answers the subtype questions in the usage-extension and pattern
     * code. findType gives null for an unknown name, which private_isaKindOf(String) turns into
     * false; the other callers call isaKindOf on the result directly.
     */
    private static final IKweDictionary _kweDico = KweInterfacesServices.getKweDictionary();
    
    private static final String _usageExt = "ImplementLinkUsageFamily";
    /**
     * Concatenation gives ImplementLinkUsageFamily.V_ImplLinkUsage, the attribute that
     * private_setImplLinkUsage writes and getImplLinkUsage reads, although both of those spell the
     * name out literally.
     */
    private static final String _usageAttr = _usageExt+".V_ImplLinkUsage";
    /**
     * Created per instance from the runtime class. The usage getters and setters trace entry and
     * exit here, and addImplementLinkUsageExt logs each caught CommonWebException before
     * rethrowing it.
     */
    private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
    
    /**
     * Attribute keys that match the select list built in PRIVATE_GetTrackingCnxUnderRef and the
     * map keys read back in private_getPredecessors, where each returned path element is a map
     * from these names to their values.
     */
    private static final String _type = "type";
    private static final String _kind = "kind";
    private static final String _pid = "physicalid";
    
    /**
     * Function-instance type name. private_getPredecessors checks the same literal and raises an
     * internal error for any Oxid whose dictionary class is not a kind of it.
     */
    private static final String _typeInstMBOM = "DELFmiFunctionInstance";

  
    //SemanticRelation target reference 3 type
    private static final String _typeFake_SemanticRelation_DELFmi_PrerequisiteCst_Target = "SemanticRelation|DELFmi_PrerequisiteCst_TargetReference3";
    //SemanticRelation source reference 5 Semantic type
    private static final String _typeFake_SemanticRelation_DELFmi_PrerequisiteCst_Source = "SemanticRelation|DELFmi_PrerequisiteCst_SourceReference5";

    /**
     * Prerequisite connection type that private_getPredecessors places between the two
     * semantic-relation types declared above. The query passes all three as literals, in the order
     * target relation, connection type, source relation.
     */
    private static final String _type_DELFmiProcessPrerequisiteCnxCust = "DELFmiProcessPrerequisiteCnxCust";

    // default values for usage constraints
    private static Hashtable<String, List<String>> _usageDefaultValuesHTForGetterOccOcc = null;
    /**
     * Default usage for occurrence-to-reference links, keyed by source operation type alone. Like
     * the occurrence-to-occurrence table declared just above, it stays null until
     * private_initialiseDefaultUsageValuesHashTable first runs, and each of its values is a
     * one-element list.
     */
    private static Hashtable<String, List<String>> _usageDefaultValuesHTForGetterOccRef = null;
    /**
     * Allowed usage values for setImplLinkUsage, keyed by target type name. Each value lists every
     * usage name accepted for that target, and setImplLinkUsage checks membership with indexOf on
     * the enum's toString names.
     */
    private static Hashtable<String, List<String>> _usageDefaultValuesHTForSetter;
    
    /**
     * Dash that joins the two halves of each occurrence-to-occurrence key, source first and target
     * second, for example DELLmiSinkOperationReference-Fasten. The lookups build and split keys
     * with a literal dash rather than this constant, so changing the constant alone would not
     * change the key format.
     */
    private static final String _SEPERATOR = "-";
    
    /**
     * Target type names that form the second half of the occurrence-to-occurrence keys and also
     * the keys of the setter table. The initialiser writes the same names as literals.
     */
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
    
    /**
     * The only target type that the occurrence-to-reference branches accept. setImplLinkUsage
     * validates against the setter list stored under this name, and getImplLinkUsage computes a
     * default only when the first target element is a kind of it.
     */
    private static final String _TYPE_DELFmiFunctionReference_ = "DELFmiFunctionReference";
    
    /**
     * Read from the environment each time an instance is created. The table initialiser tests it
     * only for null after filling each table.
     */
    private String _DUMP_DEFAULT_USAGEVALUE_HT = System.getenv("DUMP_DEFAULT_USAGEVALUE_HT");
    
    /**
     * Semantic names used when SRHolder objects are built. private_ReconnectScope picks Reference
     * or Reference3 through its aggregation flag. Every path deletion and creation in this class
     * uses the role PLM_ImplementLink_Target, written literally at the call sites.
     */
    private static final String _semanticTarget = "Reference3";
    private static final String _roleTarget = "PLM_ImplementLink_Target";
    /**
     * Resolved once at class load. It tests interface names against the five continuous-quantity
     * extension names. private_RetrieveDELFmiContQuantityExtn throws serviceFailed when it is
     * null.
     */
    private static final MdDictionaryServices _dicoServices = MdDictionaryServices.getDictionaryServices();
    /**
     * Read once at class load. When CommonILDeletion is set to any value, even an empty one, both
     * target-relation deletion helpers first run the PLM_ImplementLink_Target deletion-check
     * business logic, which may refuse. When the variable is unset they delete without that check.
     */
    private static final String _ScopeDeletion = System.getenv("CommonILDeletion");
    private static final String _semanticTargetPartial = "Reference";
    /**
     * private_deleteScopeLink tests the implementing reference's class against this type to choose
     * between partial-scope semantic relations and implement connections.
     */
    private static final String _headeropType = "DELLmiHeaderOperationReference";
    private static final String _SemanticRelation = "SemanticRelation";
    /**
     * Interface and attribute names for the symbolic IDs that tie a scope path to its tracking
     * connections. private_ReconnectScope, the tracking cleanup and deleteBrokenScopeLink all
     * write these names as literals.
     */
    private static final String _SymbolicIDForScope = "SymbolicIDForScope";
    private static final String _V_SymbolicIDForScope = "SymbolicIDForScope.V_SymbolicIDForScope";
    private static final String _PID = "physicalid";
    private static final String _V_SymbolicLinkForScope = "SymbolicLinkForScope.V_SymbolicIDForScope";
    

    /**
     * More targets from the occurrence-to-occurrence keys. Continuous MBOM items and phases
     * default to Produce for header and general operation sources and to Handle for most others.
     */
    private static final String _TYPE_MBOMContinuousInProcessItem = "MBOMContinuousInProcessItem";
    private static final String _TYPE_MBOMContinuousPhaseReference = "MBOMContinuousPhaseReference";

    /**
     * Disassembly targets. Unfasten defaults to Remove for header, general, punctual, curve,
     * loading and unloading sources, and to Handle for transfer, remove-material, picking, source,
     * sink and buffer sources.
     */
    private static final String _TYPE_Disassemble = "Disassemble";
    private static final String _TYPE_Unfasten = "Unfasten";
    private static final String _TYPE_DELServiceSpareItemReference = "DELServiceSpareItemReference";
    private static final String _TYPE_DELServiceAttachingItemReference = "DELServiceAttachingItemReference";
    
    /**
     * Construction targets. The structure and the four work-package types default to Handle from
     * every source. The three work-element types take Add, Remove, Checkout, Checkin or Handle,
     * depending on the source block.
     */
    private static final String _TYPE_DELConstructionStructure = "DELConstructionStructure";
    private static final String _TYPE_DELConstructionWorkPackageArea = "DELConstructionWorkPackageArea";
    private static final String _TYPE_DELConstructionWorkPackageEach = "DELConstructionWorkPackageEach";
    private static final String _TYPE_DELConstructionWorkPackageGroup = "DELConstructionWorkPackageGroup";
    private static final String _TYPE_DELConstructionWorkPackageLength = "DELConstructionWorkPackageLength";
    private static final String _TYPE_DELConstructionWorkElementArea = "DELConstructionWorkElementArea";
    private static final String _TYPE_DELConstructionWorkElementEach = "DELConstructionWorkElementEach";
    private static final String _TYPE_DELConstructionWorkElementLength = "DELConstructionWorkElementLength";

    /**
     * Resolves the MfgProductionPlanning class on each call and forwards both lists unchanged to
     * the common authoring interface. That interface creates the links and builds the output list;
     * this class adds no checks of its own.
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

    /**
     * Single-pair form. It passes the implementing and implemented references, with
     * checkCrossingIL, to the common createScopeLink, using MfgProductionPlanning as the link
     * class. All validation and error reporting come from that call.
     */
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

    /**
     * Same forwarding as the other createScopeLinks overloads, with the alternate-target
     * connections passed through untouched. The common authoring interface decides how the three
     * lists pair up.
     */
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
    
    /**
     * Overload without alternate targets. It differs from the previous one only in the argument
     * list handed to the common createScopeLinks.
     */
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

    /**
     * Overload that also forwards allowScopeForNavConnection. Like its siblings, it resolves the
     * link class on every call, so each call makes one dictionary lookup before delegating.
     */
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

    /**
     * Forwards the destination and source parent implement-link paths, with the
     * MfgProductionPlanning class, to the common createImplementLinks. The result list and its
     * error entries come entirely from that call.
     */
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

    /**
     * Deletes the scope with no source bridge by passing null. In private_deleteScopeLink a
     * one-element scope path then matches on the target alone. A two-element path can never match,
     * because areEquals returns false whenever one argument is null.
     */
    @Override
    public ScopeLinkOutputInfo deleteScopeLink(Context context,
      INavBusObject theImplementingReference, INavBusObject theImplementedReference)
      throws CommonWebException, Exception {

      return private_deleteScopeLink(context, theImplementingReference, theImplementedReference, null);

    } 
 
    /**
     * Works in three stages. It finds and deletes the scope from the implementing reference to the
     * target, through the bridge when one is given. It then cascades to aggregated implement
     * connections that depend on that scope. Finally it drops the implicit filtering extension of
     * a DELLmiPPRSystemReference left with no implement links. When no scope matches or the
     * business logic refuses, only the first stage runs, and the result carries noExistingScope or
     * the business-logic status with an empty impact list.
     */
    private ScopeLinkOutputInfo private_deleteScopeLink(Context context,
          INavBusObject theImplementingReference, INavBusObject theImplementedReference, INavBusConnection theSourceBridgeForScope)
          throws CommonWebException, Exception {

        // Collects one diagnosis per aggregated implement connection deleted by the cascade. The
        // list is returned on both the success path and the error path, and is empty on the
        // latter.
        List<LinkImpactDiagnosis> impactStatus=new ArrayList<LinkImpactDiagnosis>();
        // The bridge connection may be null; only the context and the two references are required.
        if (context == null ||theImplementedReference == null || theImplementingReference == null)
          throw new CommonWebException(
            CommonWebException.badInput_ErrorCode,
            "IDelImplementLinkAuthoringItf.deleteScopeLink null input arguments");
        // Stays any unless no scope matches, giving noExistingScope, or the business logic reports
        // notAuthorizedByBL or failedInBL. A deletion that ends with any other non-success status
        // is therefore reported as any.
        ScopeLinkOutputInfo.errorStatus status = ScopeLinkOutputInfo.errorStatus.any;
        ICommonImplementLinkAuthoringItf comLinkAuthItf =  CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
        // The navigation interface serves the scope searches and the cascade, while the authoring
        // interface above deletes implement connections. Both come from the same provider on every
        // call.
        ICommonImplementLinkNavigationItf comLinkNAvItf = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
        IPLMDictionaryPublicClassItf mfgClass = _dico.getClass(
          context,
          _mfgtype);
        // Three false flags handed to every navigation call in this method. The pattern check and
        // deleteBrokenScopeLink set the first flag instead.
        boolean inputNavigation[] = { false, false, false };
        // The implementing reference's class answers two questions: the header-operation test just
        // below, and the DELLmiPPRSystemReference test made before the filtering extension is
        // removed.
        String type = getType(theImplementingReference);
        IPLMDictionaryPublicClassItf theReferenceClass = _dico.getClass(
          context,
          type);
        // Remains any when no scope matches. The success branch below is then skipped and the
        // error branch returns noExistingScope.
        LinkOutputAndErrorInfo.status statusLinkDeletion = LinkOutputAndErrorInfo.status.any;
        String msgBL = null;
        String nlsBL = null;
        int rcBL = 0;

          // Selects the branch, and is reused in the cascade, where it lets an implementing side
          // that is a business object qualify as well as one that is a connection.
          boolean containsImplementLinkViaOccOf = 
              theReferenceClass.isKindOf(
                context,
                _headeropType);

          if (containsImplementLinkViaOccOf) {
            List<INavBusObject> theReferenceList = new ArrayList<INavBusObject>();
            theReferenceList.add(theImplementingReference);
            // Returns one LinkRelationInformation per input reference. Only one reference is
            // passed, so only the first entry is read.
            List<LinkRelationInformation> linkInfo = 
              comLinkNAvItf.getPartialScopedFromListOfReferences(
                context,
                theReferenceList,
                inputNavigation);
            // Set by the search loop and read after it to choose between deleting the relation and
            // reporting noExistingScope.
            boolean statusfound = false;
            if (linkInfo != null && !linkInfo.isEmpty()){
                LinkRelationInformation rel = linkInfo.get(0);
                if( rel != null ){
                    // Each pointed path is one partial scope. One element means the target alone;
                    // two elements mean the bridge connection followed by the target.
                    List<List<INavBus>> pointedObject = rel.getPointedObjects();
                    if (!pointedObject.isEmpty()) {
                        String symbID =  "";
                        // Stops at the first match. symbID is reassigned on every pass, so after
                        // the loop it holds the symbolic ID of the matched path. Example: with
                        // three paths and a match at i = 1, the loop exits with symbID =
                        // getSymbolicIDs().get(1).
                        for (int i=0; i<pointedObject.size() && !statusfound; i++) {
                            if (pointedObject.get(i).size() ==1 ){
                                statusfound = areEquals(theImplementedReference, pointedObject.get(i).get(0));
                            }
                            else if (pointedObject.get(i).size() ==2 ){
                                // Two-element path: the target must be the second element and,
                                // after that, the first element must be the given bridge. A null
                                // bridge makes this false.
                                statusfound = areEquals(theImplementedReference, pointedObject.get(i).get(1));
                                if( statusfound )
                                    statusfound = areEquals(theSourceBridgeForScope, pointedObject.get(i).get(0));
                            }
                        
                            // Reads the symbolic ID at the same index as the path. getSymbolicIDs
                            // must therefore have at least as many entries as the paths examined,
                            // or get throws IndexOutOfBoundsException.
                            symbID = rel.getSymbolicIDs().get(i);
                            
                        }
                        if( statusfound ){
                            // Tracking-model connections that carry this symbolic ID are deleted
                            // first, before the business-logic check inside the next call can
                            // refuse the relation deletion. They are therefore gone even when the
                            // scope itself survives.
                            PRIVATE_RemoveAssociatedTrackingModelCnx(context, symbID, theImplementingReference);
                            // Deletes the semantic-relation path [bridge, target], or [target]
                            // without a bridge, owned by the header operation reference.
                            LinkOutputAndErrorInfo linkDeletionStatus1 = private_deleteImplementLinkTargetSR(
                                    context,
                                    theImplementingReference,
                                    theImplementedReference,
                                    theSourceBridgeForScope);
                            // The status, message, code and NLS info of the relation deletion
                            // become the outcome of the whole method.
                            statusLinkDeletion = linkDeletionStatus1.getStatusValue();
                            msgBL = linkDeletionStatus1.getMessageFromBL();
                            nlsBL = linkDeletionStatus1.getNlsMessageInfosFromBL();
                            rcBL = linkDeletionStatus1.getBLrc();
                        }
                   }
                }
            }
            // No partial scope matched. statusLinkDeletion is still any, so the error branch
            // returns this status.
            if( !statusfound )
                status =  ScopeLinkOutputInfo.errorStatus.noExistingScope;
          }
          else{

              // Implement connections whose implementing side is this reference. They are searched
              // for the one whose implemented side is the target.
              List<INavBusObject> existingImplLinkConnection = 
                  comLinkNAvItf.getImplLinksFromImplementingReference(
                      context,
                      mfgClass,
                      theImplementingReference);

              // index advances together with i, including on the pass that finds the match, so
              // after the loop index - 1 is the matched position. Example: a match at i = 0 leaves
              // index = 1, and get(0) is selected.
              int index = 0;
              boolean statusfound = false;
              if (existingImplLinkConnection != null &&
                  !existingImplLinkConnection.isEmpty()) {
                  // Relies on one info per link, in the same order as existingImplLinkConnection,
                  // so that index - 1 names the matching connection.
                  List<LinkRelationInformation> inf = comLinkNAvItf.getImplementedFromListOfLinks(
                      context,
                      existingImplLinkConnection,
                      inputNavigation);
                  if (inf != null && !inf.isEmpty()){
                      // Without a bridge, the target must be the first element of the first
                      // pointed path. With a bridge, that path must be [bridge, target], so every
                      // path examined needs at least two elements.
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
                  // Only the matched connection is touched. When nothing matched, statusfound
                  // stays false and the method reports noExistingScope without deleting anything.
                  if( statusfound ){
                      List<INavBusObject> inBus = new ArrayList<INavBusObject>();
                      inBus.add(existingImplLinkConnection.get(index-1));
                      // Reads the matched connection's SymbolicID.V_SymbolicID, the same value
                      // that tracking connections carry in
                      // SymbolicLinkForScope.V_SymbolicIDForScope.
                      Map<INavBusObject, Map<String, String>> implLinkMap = NavigationTemplates.getNavBusModelerAttributes(context, inBus, Arrays.asList("SymbolicID.V_SymbolicID"));
                      // When the attribute map comes back null or empty, the tracking cleanup is
                      // skipped but the connection is still deleted below.
                      if (implLinkMap != null && !implLinkMap.isEmpty())
                          // Remove Associated App Connection
                          PRIVATE_RemoveAssociatedTrackingModelCnx(context, implLinkMap.get(existingImplLinkConnection.get(index-1)).get("SymbolicID.V_SymbolicID"), theImplementingReference);

                      // Deletes the implement connection itself. Its status, message, code and NLS
                      // info feed the returned result.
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
          // The cascade runs only after a successful deletion. Every other status goes to the
          // error branch, which carries the business-logic message, code and NLS info.
          if( statusLinkDeletion.equals(
                  LinkOutputAndErrorInfo.status.succeeded)
               ){
                List<INavBusObject> allScopingReferences = new ArrayList<INavBusObject>(1);
                allScopingReferences.add(theImplementingReference);
                // Aggregated implement connections of the implementing reference, returned as one
                // list per input. Only a single non-empty list is processed.
                List<List<INavBusObject>> allImplLinksList = comLinkNAvItf.getAllAggregatedImplLinkConnections(context, allScopingReferences,mfgClass);
                if (allImplLinksList !=null && !allImplLinksList.isEmpty() && allImplLinksList.size()==1 && allImplLinksList.get(0) !=null && !allImplLinksList.get(0).isEmpty()){
                    // Implemented and implementing infos are fetched for the same links and
                    // compared index by index. Both lists must have the same length, otherwise the
                    // cascade is skipped.
                    List<LinkRelationInformation> implementedLinkRelnInfoList = comLinkNAvItf.getImplementedFromListOfLinks(context, allImplLinksList.get(0), inputNavigation);
                    List<LinkRelationInformation> ImplementingLinkRelnInfoList = comLinkNAvItf.getImplementingFromListOfLinks(context, allImplLinksList.get(0), inputNavigation);
                    if (implementedLinkRelnInfoList !=null && ImplementingLinkRelnInfoList!=null && !implementedLinkRelnInfoList.isEmpty() && implementedLinkRelnInfoList.size()==ImplementingLinkRelnInfoList.size()){
                        for (int k=0;k<ImplementingLinkRelnInfoList.size();k++){
                            LinkRelationInformation relInfo = ImplementingLinkRelnInfoList.get(k);
                            LinkRelationInformation implementedLinkRelnInfo = implementedLinkRelnInfoList.get(k);
                            if (implementedLinkRelnInfo!=null  && relInfo!=null){
                                List<List<INavBus>> temptargetRefPointedObject = relInfo.getPointedObjects();
                                List<List<INavBus>> tempimplObject =implementedLinkRelnInfo.getPointedObjects();
                                // Links whose sides are missing, or hold more than one pointed
                                // path, are left alone.
                                if ((tempimplObject==null)||(temptargetRefPointedObject==null)) continue ;
                                if ((tempimplObject.size() != 1)||(temptargetRefPointedObject.size() != 1)) continue ;

                                // The implementing side qualifies when it is a connection or, for
                                // a header operation reference, a business object.
                                IOxIdentifiable sUid = (IOxIdentifiable) temptargetRefPointedObject.get(0).get(0);
                                BaseKind phikind =sUid.getOxid().getKind();
                                if ((phikind.equals(BaseKind.connection)) || (containsImplementLinkViaOccOf&&phikind.equals(BaseKind.businessobject))){

                                    INavBusConnection CONNobject=null;
                                    // If the implemented element is not a connection, the cast
                                    // throws and CONNobject stays null. The element itself is then
                                    // used as the implemented object.
                                    try {
                                        CONNobject = (INavBusConnection)tempimplObject.get(0).get(0);
                                    } catch(Exception e) {
                                    }
                                    // For a connection the from-end is compared; otherwise the
                                    // pointed object itself.
                                    INavBusObject MBOMObj;
                                    if(CONNobject!=null){
                                        MBOMObj = CONNobject.getFrom();

                                    } else
                                        MBOMObj = (INavBusObject) tempimplObject.get(0).get(0);

                                    INavBus targetRefPointedObject = null;
                                    // Same reduction for the implementing side: the from-end of a
                                    // connection, or the element itself when the cast throws
                                    // ClassCastException.
                                    try {
                                        INavBusConnection cnx = (INavBusConnection)temptargetRefPointedObject.get(0).get(0);
                                        if(null!=cnx){
                                            targetRefPointedObject = cnx.getFrom();
                                        }
                                    } catch(ClassCastException ce){
                                        targetRefPointedObject = temptargetRefPointedObject.get(0).get(0);
                                    }

                                    if ((MBOMObj!=null)&&(targetRefPointedObject!=null)){
                                        // The link goes from the same reference to the same
                                        // target, so it is deleted and reported with both of its
                                        // pointed paths.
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
                                            Oxid toDeleteParentLinkOxid = ((IOxIdentifiable) theSourceBridgeForScope).getOxid();
                                            // Collects the full recursive predecessor chain of the
                                            // implemented connection. private_getAllPredecessors
                                            // raises an internal error when that connection is not
                                            // a function instance.
                                            List<Oxid> currentParentLinkOxid = private_getAllPredecessors(context,
                                                    ((IOxIdentifiable) CONNobject).getOxid());
                                            // The aggregated link is deleted when the removed
                                            // bridge's Oxid appears anywhere in that chain.
                                            // Example: a chain [B, C] with bridge C leads to a
                                            // deletion.
                                            if (toDeleteParentLinkOxid!=null && !currentParentLinkOxid.isEmpty()){
                                                boolean isPredecessor=false;
                                                for (int a=0; a<currentParentLinkOxid.size() &&
                                                        !isPredecessor; a++)
                                                    if (currentParentLinkOxid.get(a).equals(toDeleteParentLinkOxid)) isPredecessor=true;

                                                if (isPredecessor){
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
            // Built before the filtering-extension step, so an exception thrown there replaces
            // this result for the caller.
            ScopeLinkOutputInfo outLinkDeletion = new ScopeLinkOutputInfo( 
                    impactStatus,
                    ScopeLinkOutputInfo.errorStatus.ok);

                /*
                 * Remove the implicit filtering extension of a process that no longer implements anything
                 */
                // catch implementing/source Process useful for deleting its context in the specific case
                List<INavBusObject> elems = new ArrayList<INavBusObject>();
                elems.add(theImplementingReference);
                // Re-reads the reference's implement links after the deletions above, so the
                // emptiness test sees what remains.
                List<List<INavBusObject>> allImplLinks = comLinkNAvItf.getImplLinksFromImplementingReference(
                    context,
                    mfgClass,
                    elems);

                // The extension is removed only when no implement links are left and the reference
                // is a kind of DELLmiPPRSystemReference. A null result, an empty list or an empty
                // first list all count as nothing left.
                if ((null == allImplLinks || allImplLinks.size()==0 || allImplLinks.get(0).isEmpty())
                        && theReferenceClass.isKindOf(
                                context,
                                "DELLmiPPRSystemReference")) {
                  IVPLMProcessExtensionMngt mgt = IVPLMProcessExtensionProvider.getProcessExtensionItf();
                  // A missing extension manager is reported as unsupportedType, after the
                  // deletions have already been made.
                  if (null == mgt)
                    throw new CommonWebException(
                        CommonWebException.unsupportedType_ErrorCode,
                        "Extension Manager not found");
                  mgt.removeImplicitFilteringExtn(
                    context,
                    theImplementingReference);
                }
                // Success result: status ok and the diagnoses of every cascaded deletion.
                return outLinkDeletion;
          }

          else{
              // Only the two business-logic statuses are mapped. Any other status keeps the value
              // set earlier, any or noExistingScope.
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
            // Error result with the empty impact list and the message, code and NLS info of the
            // failed deletion. When no scope matched, these keep their initial null, 0 and null.
            ScopeLinkOutputInfo outLinkDeletion = new ScopeLinkOutputInfo(
                impactStatus,
                    status, msgBL, rcBL, nlsBL);
            return outLinkDeletion;
          }
      }


	// HT for usage-default value : Key : type
	// Value : list of allowed usage values
	

	/**
	 * 
	 * environment variable that enables the deletion check business logic when it is set
	 * 
	 */

	// Implement Link deletion
	// ------------------------

	/**
	 * Deletes an implement link.
	 */
	private LinkOutputAndErrorInfo private_deleteImplementLinkTargetSR(
			Context context,
			INavBusObject iImplementingOccurrence,
			INavBusObject iImplementedOccurrence,
			INavBusConnection iImplementConnection
			) throws CommonWebException, Exception {

		// The implementing path is the reference alone; the implemented path is [bridge, target]
		// or [target]. Both lists go into the result whatever the outcome, and the implemented one
		// also selects the relation to delete.
		List<INavBus> listImplementingOccurrencePath = new ArrayList<>();
		List<INavBus> listImplementedOccurrencePath	= new ArrayList<>();

		listImplementingOccurrencePath.add(iImplementingOccurrence); 
		if(iImplementConnection != null){
			listImplementedOccurrencePath.add(iImplementConnection);
		}
		listImplementedOccurrencePath.add(iImplementedOccurrence);

		// Starts as failed and stays so when an input is null or the business logic refuses. Null
		// inputs therefore give a failed result, not an exception.
		LinkOutputAndErrorInfo.status status = LinkOutputAndErrorInfo.status.failed;
		int linkErrorCode = 0;
		String linkexception = null;

		String excMsg = null;

		if (context != null &&
				iImplementingOccurrence != null &&
				iImplementedOccurrence != null) {

			Boolean bcontinue = true;

			// The deletion-check business logic runs only when CommonILDeletion was set at class
			// load.
			if (_ScopeDeletion != null ) {

				MdAuthoringBaseServices.BLoutput blo = MdAuthoringBaseServices.runDeletionCheckBL(
						context,
						"PLM_ImplementLink_Target",// name of the business link associated to the deletion rule
						iImplementingOccurrence,
						listImplementingOccurrencePath,
						listImplementedOccurrencePath
						);

				// A null business-logic output leaves the code at 0, which lets the deletion
				// proceed.
				if (blo!=null) {
					linkErrorCode = blo.getRc();
					excMsg = blo.getMessage(); 
				}

				// A negative code means failedInBL and 2 means notAuthorizedByBL. Every other
				// code, 0 and 1 included, proceeds. Example: with code 1 the relation is deleted
				// and the business-logic message is still returned.
				if (linkErrorCode < 0 ) {
					bcontinue = false;
					status = LinkOutputAndErrorInfo.status.failedInBL ;
				} else
					if (linkErrorCode == 2 ) {
						bcontinue = false;
						status = LinkOutputAndErrorInfo.status.notAuthorizedByBL ;
					}
			}

			if (bcontinue) {

				// Deletion of the Reference
				// -------------------------

				ISRService semanticRelationsServices = SemanticRelationsServices.getSRServices();

				// The relation belongs to the implementing reference and is addressed through its
				// Oxid.
				Oxid documentOxid = ((IOxIdentifiable)iImplementingOccurrence).getOxid();
				// le chemin (de businessObject) sur lequel l'occurrence est instanciee
				List<PathHolder> listTypePathsHolder = new ArrayList<>();
				// A single PathHolder wrapping the implemented path selects the relation to
				// delete, the one with semantics Reference and role PLM_ImplementLink_Target.
				listTypePathsHolder.add(new PathHolder(listImplementedOccurrencePath));
				SRHolder srHolder = new SRHolder(
						listTypePathsHolder ,  		// the several paths of businessObjects that have to match the existing metadata
						"Reference", "PLM_ImplementLink_Target"
						);

				semanticRelationsServices.deleteSR(
						context,
						documentOxid,
						srHolder);

				// Logs an update event on the reference once the relation is removed.
				MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(context, "SR PLM_ImplementLink_Target deleted", iImplementingOccurrence, null, null, false, new Hashtable<String, String>());

				// excMsg and linkErrorCode keep their business-logic values, so a successful
				// result can still carry a message and a non-negative code.
				status = LinkOutputAndErrorInfo.status.succeeded;
				linkexception = null;

			}
		}

		return new LinkOutputAndErrorInfo(listImplementingOccurrencePath, listImplementedOccurrencePath, status, excMsg, linkErrorCode, linkexception);
	}

	/**
	 * Deletes one implement link per index. On the implementing instance path it finds the link
	 * whose first implemented path equals the given implemented path element by element, and
	 * deletes that link through the common authoring interface. Every index yields exactly one
	 * result, in input order, with noIL when no link or no matching path exists.
	 */
	@Override
	public List<LinkOutputAndErrorInfo> deleteImplementLinks(Context context, List<List<INavBusConnection>> implementingPathsList, List<List<INavBusConnection>> implementedPathsList)throws CommonWebException, Exception {
		List<LinkOutputAndErrorInfo> result = new ArrayList<LinkOutputAndErrorInfo>();
	
		// Rejects null or empty lists, and lists of different lengths, before any navigation.
		if ( implementingPathsList == null || implementingPathsList.isEmpty() || implementedPathsList == null || implementedPathsList.isEmpty() ||
			(implementedPathsList.size() != implementingPathsList.size())	) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.deleteImplementLinks null or empty or mismatched input arguments");
		}
		
		ICommonImplementLinkAuthoringItf linkAuthItf = CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
		ICommonImplementLinkNavigationItf linkNavItf = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
		
		// Relies on one list of links per implementing path, in input order, so that get(il) below
		// belongs to the same pair.
		List<List<INavBusObject>> ImplementingOccPath = linkNavItf.getImplLinksFromPathsOfInstancesImplementing(context, _dico.getClass(context, "MfgProductionPlanning"), implementingPathsList);
	
		for (int il=0; il<implementingPathsList.size(); il++) {
			List<INavBusObject> iImplementingOcc = ImplementingOccPath.get(il);
			// Copy of the implementing path as INavBus elements; it labels the noIL results.
			List<INavBus> iImplementedOcc = new ArrayList<INavBus>();
			for(int i=0; i<implementingPathsList.get(il).size();i++) {
				iImplementedOcc.add((INavBus)implementingPathsList.get(il).get(i));
			}
			
			// Copy of the implemented path, compared with each link's first pointed path.
			List<INavBus> iImplementedOcc_2 = new ArrayList<INavBus>();	
			for(int i=0; i<implementedPathsList.get(il).size();i++) { 
				iImplementedOcc_2.add((INavBus)implementedPathsList.get(il).get(i));
			}	

			if (null != iImplementingOcc && false == iImplementingOcc.isEmpty() )	{
				List<LinkRelationInformation> implementedOccurrenceInfo = linkNavItf.getImplementedFromListOfLinks(context, iImplementingOcc, new boolean[]{false, false, false});
				if (null != implementedOccurrenceInfo && false == implementedOccurrenceInfo.isEmpty() ) {
					// Find the IL whose implemented path matches the input one
					boolean found = false;
					int it = 0;
					// Linear search that leaves it one past the match. Example: a match on the
					// first info leaves it = 1, so iImplementingOcc.get(0) is deleted.
					while (it < implementedOccurrenceInfo.size() && !found) {
						found = arePathsEquals(iImplementedOcc_2, implementedOccurrenceInfo.get(it).getPointedObjects().get(0));
						it++;
					}
					if (found) {
						// Relies on the infos following the order of iImplementingOcc, so it - 1
						// names the matching link.
						result.add(linkAuthItf.deleteImplementConnection(context, iImplementingOcc.get(it-1)));
				    }
				    else {
					  // Links exist, but none of them has this implemented path.
					  result.add(new LinkOutputAndErrorInfo(iImplementedOcc, iImplementedOcc_2, LinkOutputAndErrorInfo.status.noIL));
					
				    }
				}
				else {
					// Navigation returned no implemented information for the links found.
					result.add(new LinkOutputAndErrorInfo(iImplementedOcc, iImplementedOcc_2, LinkOutputAndErrorInfo.status.noIL));  // no implemented path found for the ILs
				}
			}	
			else {result.add(new LinkOutputAndErrorInfo(iImplementedOcc,null, LinkOutputAndErrorInfo.status.noIL ));} // no IL on the implementing path
		}
		return result;
	}

	/**
	 * Paths match only when their sizes are equal and their Oxids are equal at every position. A
	 * null or empty first path, or a null second path, gives false. Example: [c1, r1] against [c1,
	 * r2] stops at index 1 with false.
	 */
	private boolean arePathsEquals(
			List<INavBus> implmentedPath,
			List<INavBus> implementingPathOfTheFoundIL) throws CommonWebException, Exception {
		
		boolean isSame = false;
		// empty or differently sized paths are not equal
		if (null != implmentedPath && false == implmentedPath.isEmpty() && null != implementingPathOfTheFoundIL && implmentedPath.size() == implementingPathOfTheFoundIL.size()) {
			isSame = true;
			int i = 0;
			while (i < implmentedPath.size() && isSame) {
				INavBus oneBus1 = implmentedPath.get(i);
				INavBus oneBus2 = implementingPathOfTheFoundIL.get(i);
				isSame = isSame && areEquals(oneBus1, oneBus2);
				i++;
			}
		}
		return isSame;
	}

	/**
	 * check the equality of Navigation buses by their oxids
	 */
	private boolean areEquals(INavBus a, INavBus b) throws CommonWebException, Exception {
		
		// Compares Oxids, so two distinct nav-bus objects for the same database object are equal.
		// Null on either side gives false, and each argument must implement IOxIdentifiable or the
		// cast throws ClassCastException.
		boolean isSame = false;
		
		if (a != null && b != null) {
			IOxIdentifiable idA = (IOxIdentifiable) a;
			IOxIdentifiable idB = (IOxIdentifiable) b;
	
			if (null != idA && null != idB && idA.getOxid().equals(idB.getOxid())) {
				isSame = true;
			}
		}
		return isSame;
	}

	/**
	 * Adds ImplementLinkUsageFamily to an MfgProductionPlanning link when its implementing paths
	 * hold only connections or header operation references. A business object of any other type
	 * throws unsupportedType. When navigation does not return exactly one info, nothing is added
	 * and no error is raised. An interface that is already present is not added again.
	 */
	@Override
	/**
	 * @subgroup ImplementLinkUsage Management
	 */
	public void addImplementLinkUsageExt(Context i_context,
			INavBusObject i_oChildNavBus2Add_POI) throws CommonWebException,Exception  {
		// Only CommonWebException is caught, logged and rethrown. Other exceptions propagate
		// without being logged here.
		try {

			if((i_context == null) || (i_oChildNavBus2Add_POI == null)) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.addImplementLinkUsageExt null or empty or mismatched input arguments");
			}

			Oxid oidP = ((IOxIdentifiable)i_oChildNavBus2Add_POI).getOxid();
			String sTypeDS	= oidP.getType();

			IKweType type = _kweDico.findType(i_context, sTypeDS);

			// The type must be known to the KWE dictionary and be a kind of MfgProductionPlanning.
			if (type==null ||
					!type.isaKindOf("MfgProductionPlanning")) {
				throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,"type "+sTypeDS+" is not supported");
			}

			ICommonImplementLinkNavigationItf navItf = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();		

			List<INavBusObject> imlemetingNavBusTab	= new ArrayList<INavBusObject>(1);
			imlemetingNavBusTab.add(i_oChildNavBus2Add_POI);  

			// Method used to get implementing implLinks
			List<LinkRelationInformation> lrmfbi	= navItf.getImplementingFromListOfLinks(i_context, imlemetingNavBusTab, new boolean[]{false,false,false});
			// Requires exactly one non-null info for the single link passed. Any other result
			// skips the rest of the method silently.
			if (lrmfbi != null && lrmfbi.size() == 1 && lrmfbi.get(0) != null) {
				//Getting Implemeting Occurances
				@SuppressWarnings("unchecked")
				List<List<INavBus>> lImplementedImplemetingList = (List<List<INavBus>>)lrmfbi.get(0).getPointedObjects();
				boolean isHeaderOpReferenceFound = false; 

				//Running loop to find the Occurance with type DELLmiHeaderOperationReference
				if (lImplementedImplemetingList != null && lImplementedImplemetingList.size() > 0) {
					for (int i = 0; i < lImplementedImplemetingList.size(); i++) {
						List<INavBus> implementedDICRef	= lImplementedImplemetingList.get(i);
						if (implementedDICRef != null && implementedDICRef.size() > 0) {
							for (int j = 0; j < implementedDICRef.size(); j++) {
								// Every element of every implementing path is checked. Example:
								// [operationInstance] passes because it is a connection,
								// [headerOperationRef] passes by its type, and a path containing
								// any other business object throws.
								INavBus navBusObj = implementedDICRef.get(j);
								if (navBusObj != null) {
									Oxid connectedPoiOxid 			= ((IOxIdentifiable) navBusObj).getOxid();
									String connectedPoiOxidType4Dico= connectedPoiOxid.getType();
									IKweType connectedPoiDico 		= _kweDico.findType(i_context, connectedPoiOxidType4Dico);
									isHeaderOpReferenceFound = connectedPoiDico.isaKindOf("DELLmiHeaderOperationReference");
									if (connectedPoiOxid.getKind().equals(BaseKind.businessobject)
											&& !isHeaderOpReferenceFound) {
										throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,"Type Business Object found on Implemeting.");

									}
								}
							}
						}
					}
				}

				// Boolean to check if the ImplementLinkUsageFamily Interface is applied or not
				boolean isILUsageInterfaceApplied = false;

				// The interface list is read from a BusinessObject opened by physical id.
				String physicalId = oidP.getPhysicalid();
				BusinessObject bo = new BusinessObject(physicalId);    

				// Getting existing Interface to check if ImplementLinkUsageFamily is applied or not
				BusinessInterfaceList businessInterfaceList = bo.getBusinessInterfaces(i_context);

				// Stops at the first interface that is ImplementLinkUsageFamily or a kind of it.
				for (int i = 0; i < businessInterfaceList.size() && isILUsageInterfaceApplied == false; i++) {
					BusinessInterface businessInterface = (BusinessInterface) businessInterfaceList.get(i);
					String sInterface = businessInterface.getName(); 
					IKweType type1 = _kweDico.findType(i_context, sInterface); 
					if (type1.isaKindOf("ImplementLinkUsageFamily")) {
						isILUsageInterfaceApplied = true;                   
					}
				}

				//Interface added when not already applied
				if (isILUsageInterfaceApplied==false) {
					// Added only when no interface of that kind is found, so calling this twice
					// leaves a single interface.
					MdAuthoringBaseServices.addInterfaceOnNavBus(i_context, "ImplementLinkUsageFamily", i_oChildNavBus2Add_POI);
				}				
			}

		}	catch (CommonWebException exception) {
			this._log.catching(exception); // Trace information concerning  exception is send in logger.
			throw exception;  // Original exception is sent to the caller.
		}
	}

	/**
	 * Mirror of addImplementLinkUsageExt, without the implementing-side check. After the type
	 * check it removes the interface if one of its kind is present, and does nothing otherwise.
	 * The removal always names ImplementLinkUsageFamily itself, even when the interface found was
	 * a subtype.
	 */
	@Override
	/**
	 * @subgroup ImplementLinkUsage Management
	 */
	public void removeImplLinkUsageExt(Context i_context,
			INavBusObject i_oChildNavBus2Add_POI) throws CommonWebException, Exception {

		if((i_context == null) || (i_oChildNavBus2Add_POI == null)) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.removeImplLinkUsageExt null or empty or mismatched input arguments");
		}

		Oxid oxid 		= ((IOxIdentifiable)i_oChildNavBus2Add_POI).getOxid(); 
		String typename	= oxid.getType();

		IKweType type = _kweDico.findType(i_context, typename);

		if (type==null ||
				!type.isaKindOf("MfgProductionPlanning")) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,"type "+typename+" is not supported");
		}

		boolean isILUsageInterfaceApplied = false;
		String physicalId = oxid.getPhysicalid();
		BusinessObject bo = new BusinessObject(physicalId);    

		//getting existing interfaces on the BO to check if ImplementLinkUsageFamily is applied or not
		BusinessInterfaceList businessInterfaceList = bo.getBusinessInterfaces(i_context);

		for (int i = 0; i < businessInterfaceList.size() && isILUsageInterfaceApplied == false; i++) {
			BusinessInterface businessInterface = (BusinessInterface) businessInterfaceList.get(i);
			String sInterface = businessInterface.getName(); 
			IKweType type1 = _kweDico.findType(i_context, sInterface); 
			if (type1.isaKindOf("ImplementLinkUsageFamily")) {
				isILUsageInterfaceApplied = true;                   
			}
		}
		//remove the interface where it is present on the BO
		if(isILUsageInterfaceApplied == true) {
			MdAuthoringBaseServices.removeInterfaceOnNavBus(i_context, "ImplementLinkUsageFamily", i_oChildNavBus2Add_POI);
		}
	}

	/**
	 * Reports whether any interface on the object is a kind of ImplementLinkUsageFamily. Unlike
	 * add and remove, it does not check the object's type.
	 */
	@Override
	public boolean isImplementLinkUsageExtExist(Context i_context,
			INavBusObject iNavBusPOI) throws CommonWebException,Exception  {

		boolean isILUsageInterfaceApplied = false;		 

		if((i_context == null) || (iNavBusPOI == null)) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.isImplementLinkUsageExtExist null or empty or mismatched input arguments");
		}

		Oxid oxid = ((IOxIdentifiable)iNavBusPOI).getOxid();
		String physicalId = oxid.getPhysicalid();
		BusinessObject bo = new BusinessObject(physicalId);    

		//getting existing interfaces on the BO to check if ImplementLinkUsageFamily is applied or not
		BusinessInterfaceList businessInterfaceList = bo.getBusinessInterfaces(i_context);

		for (int i = 0; i < businessInterfaceList.size() && isILUsageInterfaceApplied == false; i++) {
			BusinessInterface businessInterface = (BusinessInterface) businessInterfaceList.get(i);
			String sInterface = businessInterface.getName(); 
			IKweType type1 = _kweDico.findType(i_context, sInterface); 
			if (type1.isaKindOf("ImplementLinkUsageFamily")) {
				isILUsageInterfaceApplied = true;                   
			}
		}
		return isILUsageInterfaceApplied;
	} 

	/**
	 * @subgroup ImplementLinkUsage Management
	 */
	public void setImplLinkUsage(Context i_context, INavBusObject iImplementConnection, ImplLinkUsageEnum eILusage) throws CommonWebException,Exception {
		// Checks the new value against the setter table before writing it. The link must be
		// MfgProductionPlanning and carry the usage extension, and its source and target must be
		// solved and form an occurrence-to-occurrence or occurrence-to-reference pattern. Some
		// mismatches end the call without writing or throwing: an occurrence-to-reference target
		// that is not a function reference, a source that is not a kind of
		// DELLmiOperationPPRReference, or an empty target type.
		this._log.entry(i_context, iImplementConnection);

		if(i_context == null || iImplementConnection == null) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.setImplLinkUsage null or empty or mismatched input arguments");
		}
		if(private_isaKindOf(i_context,iImplementConnection,"MfgProductionPlanning") == true) {
			if(isImplementLinkUsageExtExist(i_context, iImplementConnection) == true) {

				// 0) Initialise usage values Hash-Table for setters
				// =====================================================
				if (null ==_usageDefaultValuesHTForSetter || null ==_usageDefaultValuesHTForSetter) {
					private_initialiseDefaultUsageValuesHashTable();
				}
				// 1) Get source target inputOccurrence, pattern and listSolved
				// =================================
				SourceTargetPatternOutputInfo outputInfoPatternInfo = private_checkOccOccOrOccRefPattern(i_context, iImplementConnection);

				// 2) Test Pattern and SolvedStatus
				// ================================
				if(null != outputInfoPatternInfo) {
					// A null pattern result, meaning the navigation info was missing or the
					// pattern could not be decided, ends the method without writing.
					Boolean bIsSourceTargetStatusSolved = outputInfoPatternInfo.getSourceTargetStatusSolved();
					ImplLinkPattern ImplementLinkPatterType = outputInfoPatternInfo.getPattern();
					List<INavBus> sourcePOIinstance = outputInfoPatternInfo.getSource();
					List<INavBus> targetPOIinstance = outputInfoPatternInfo.getTarget();

					if(bIsSourceTargetStatusSolved == true) {

						// The pattern test comes first, so the size checks are never reached for
						// an Undefined pattern whose lists are null. A solved Undefined pattern,
						// or empty paths, throws badInput.
						if( (ImplementLinkPatterType == ImplLinkPattern.OccOcc_pattern || ImplementLinkPatterType == ImplLinkPattern.OccRef_pattern)
								&& sourcePOIinstance.size() > 0
								&& targetPOIinstance.size() > 0) {

							if(ImplementLinkPatterType == ImplLinkPattern.OccRef_pattern) {
								// 3) OccRef pattern, the input value must be one of the usages allowed for DELFmiFunctionReference
								// =================
								if(private_isaKindOf(i_context,(INavBusObject) targetPOIinstance.get(0),"DELFmiFunctionReference") == true) {
									// The source type is the reference behind the last source
									// occurrence, or the header operation reference itself when
									// the source ends on one.
									String sourcePOIinstancereferenceType = private_getReferenceTypeOfLastInstanceOfPOI(i_context, sourcePOIinstance);
									if(sourcePOIinstancereferenceType.length() > 0 && private_isaKindOf(i_context, sourcePOIinstancereferenceType , "DELLmiOperationPPRReference") == true 
											&& null != _usageDefaultValuesHTForSetter) {
										List<String> tempSourceTypeList = _usageDefaultValuesHTForSetter.get("DELFmiFunctionReference");
										// Only the six values stored for DELFmiFunctionReference
										// pass. Example: Produce is written, while Add is rejected
										// with badInput.
										if(null != tempSourceTypeList && tempSourceTypeList.size() > 0 && -1 != tempSourceTypeList.indexOf(eILusage.toString()) )
										{
											private_setImplLinkUsage(i_context, iImplementConnection, eILusage);
										}
										else {
											throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.setImplLinkUsage Wrong input usage value for the source-target type specification.");
										}
									}
								}
							}
							else if(ImplementLinkPatterType == ImplLinkPattern.OccOcc_pattern) {
								// 4) OccOcc pattern
								// =================
								String targetPOIinstancereferenceType = private_getReferenceTypeOfLastInstanceOfPOI(i_context, targetPOIinstance);
								// The target type is the reference instantiated by the last target
								// occurrence. An empty type ends the method without writing.
								if(targetPOIinstancereferenceType.isEmpty() == false ) {
									// Installation targets are rejected for the
									// occurrence-to-occurrence pattern before the source is even
									// checked.
									if(private_isaKindOf(i_context,targetPOIinstancereferenceType,"Installation") == true) {
										throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.setImplLinkUsage Target type is Installation which is not expected !!");
									}
									String sourcePOIinstancereferenceType = private_getReferenceTypeOfLastInstanceOfPOI(i_context, sourcePOIinstance);
									if(sourcePOIinstancereferenceType.isEmpty() == false && private_isaKindOf(i_context, sourcePOIinstancereferenceType , "DELLmiOperationPPRReference") == true 
											&& null != _usageDefaultValuesHTForSetter) {
										Boolean bFoundAnExistingUsage = false;
										List<String> tempUsagesTypeList = _usageDefaultValuesHTForSetter.get(targetPOIinstancereferenceType);
										// An exact entry for the target type is used alone;
										// supertype keys are not consulted when it exists.
										if(null != tempUsagesTypeList) {
											// specific configuration for the targetPOIinstancereferenceType : targetPOIinstancereferenceType
											// ===============================================================================================
											if(tempUsagesTypeList.size() > 0 && -1 != tempUsagesTypeList.indexOf(eILusage.toString()) )
											{
												bFoundAnExistingUsage = true;
											}
										}
										else {
											// no specific configuration for the targetPOIinstancereferenceType : use the configuration of its parent types
											// ===============================================================================================
											Set<String> keysHT = _usageDefaultValuesHTForSetter.keySet();
											// Without an exact entry, every key that the target
											// type is a kind of is tried, and one accepting list
											// is enough. Example: setting Pin on a subtype of
											// Fasten passes through the Fasten list.
											if(null != keysHT && keysHT.size() > 0) {
												for (String keyHT : keysHT)
												{
													if(private_isaKindOf(i_context,targetPOIinstancereferenceType,keyHT) == true)
													{
														List<String> tempForAPatternList = _usageDefaultValuesHTForSetter.get(keyHT);
														if(null != tempForAPatternList && tempForAPatternList.size() > 0 && -1 != tempForAPatternList.indexOf(eILusage.toString()) )
														{
															bFoundAnExistingUsage = true;
														}
													}
												}
											}
										}

										if(bFoundAnExistingUsage != true) {
											throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.setImplLinkUsage Wrong input usage value for the source-target type specification.");
										}
										else {
											private_setImplLinkUsage(i_context, iImplementConnection, eILusage);
										}
									}
								}
							}
						}
						else {
							throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.setImplLinkUsage OccOcc or OccRef pattern for input IL link is not matched OR input cnx is Scope link.");
						}
					}
					else {
						throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IDelImplementLinkAuthoringItf.setImplLinkUsage Source or targetstatus is not solved.");
					}
				}
			}
			else {
				// Without the usage extension the value has nowhere to be stored; this is reported
				// as attributesOnMissingInterface.
				throw new CommonWebException(CommonWebException.attributesOnMissingInterface_ErrorCode,"IDelImplementLinkAuthoringItf.setImplLinkUsage");
			}
		}
		else {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,"iImplementConnection is not of type MfgProductionPlanning");
		}
	}

	/**
	 * Writes the usage through the modeler attribute service, then copies it into the customer
	 * usage attribute only when that attribute currently reads as an empty string. A null read
	 * leaves it untouched.
	 */
	private void private_setImplLinkUsage(Context i_context, INavBusObject iImplementConnection, ImplLinkUsageEnum eILusage) throws Exception {
		// Send modifications to KN Navigation
		if((i_context != null) && (iImplementConnection != null)) {
			Map<INavBus,Map<String, Object>> 	ILconnMap		 = new HashMap<INavBus,Map<String, Object>>(1);
			Map<String, Object> 				connAttrValuesMap = new HashMap<String, Object>(1);
			// The enum's toString name is stored, the same spelling that
			// private_mapUsageStringToEnum turns back into the constant.
			connAttrValuesMap.put("ImplementLinkUsageFamily.V_ImplLinkUsage", eILusage.toString());
			ILconnMap.put(iImplementConnection,connAttrValuesMap);
			MdAuthoringBaseServices.setNavBusModelerAttributes(i_context, ILconnMap);

			// Read by the short name V_usage through private_GetAttributeValue, whereas
			// setImplLinkCustoUsage writes the attribute as PLMEntity.V_usage.
			Object ExitingUsageattrValue = private_GetAttributeValue(i_context, iImplementConnection, "V_usage");
			if(null != ExitingUsageattrValue && ExitingUsageattrValue.toString().equals("") ) {
				//5) Custo attribute modification related to the usage value
				// it is set only IF the current value of customer usage is empty !!!
				setImplLinkCustoUsage(i_context, iImplementConnection, eILusage.toString()) ;
			}
		}
	}

	/**
	 * Reads one attribute of one object by Oxid. It returns null unless exactly one non-null
	 * result map comes back. sAttributeName must not be null, since its length is read.
	 */
	private static Object private_GetAttributeValue(Context i_context, INavBus navBus, String sAttributeName) throws CommonWebException, MatrixException
	{
		Object attrValue = null; 
		if(null != i_context && null != navBus && sAttributeName.length() > 0) {
			Oxid oxidPOI = ((IOxIdentifiable)navBus).getOxid();
			if(null != oxidPOI) {
				List<Oxid> listLinks = new ArrayList<Oxid>();
				listLinks.add(oxidPOI);
				List<String> listAttributesName = new ArrayList<String>();
				listAttributesName.add(sAttributeName);

				List<Map<String,Object>> mapAttrValue = MdNavigationBaseServices.getAttributesFromOxids(i_context, listLinks, listAttributesName);
				if(null != mapAttrValue && 1 == mapAttrValue.size() && null != mapAttrValue.get(0)) {
					attrValue = mapAttrValue.get(0).get(sAttributeName);
				}
			}
		}
		return attrValue;
	}

	// Internal class
	// =================
	/**
	 * Pattern of an implement link:
	 *  - OccOcc : occurrence to occurrence
	 *  - OccRef : occurrence to reference
	 */
	enum ImplLinkPattern
	{
		/**
		 * Returned when the sides are unsolved, or when they are solved but the source ends on a
		 * business object that is not a header operation reference.
		 */
		Undefined_pattern,
		/**
		 * The target path starts with a connection, an occurrence of the target.
		 */
		OccOcc_pattern,
		/**
		 * The target path starts with a business object, the target reference itself.
		 */
		OccRef_pattern;
	}

	/**
	 * The output information of method private_checkOccOccOrOccRefPattern 
	 *
	 */
	class SourceTargetPatternOutputInfo
	{
		List<INavBus> _listPOIsource;
		List<INavBus> _listPOItarget;
		ImplLinkPattern _implLinkPattern;
		Boolean _bIsSourceTargetStatusSolved;

		/**
		 * Copies the lists, so later changes to the navigation results do not leak in. Null lists
		 * leave the fields null; callers avoid reading them by testing the pattern first.
		 */
		SourceTargetPatternOutputInfo(Boolean bIsatStatus, ImplLinkPattern implLinkPattern, List<INavBus>listOfSourcePOI, List<INavBus>listOfTargetPOI) {
			_bIsSourceTargetStatusSolved = bIsatStatus;
			_implLinkPattern =	implLinkPattern; 
			if(null != listOfSourcePOI) {
				_listPOIsource = new ArrayList<INavBus>(listOfSourcePOI);
			}
			if(null != listOfTargetPOI) {
				_listPOItarget = new ArrayList<INavBus>(listOfTargetPOI);
			}
		}
		List<INavBus> getSource() {
			return _listPOIsource;
		}
		List<INavBus> getTarget() {
			return _listPOItarget;
		}
		ImplLinkPattern getPattern() {
			return _implLinkPattern;
		}
		Boolean getSourceTargetStatusSolved() {
			return _bIsSourceTargetStatusSolved;
		}
	}




	/**
	 * Classifies an implement link from its two sides. It requires exactly one implemented and one
	 * implementing info; a first solved status that is missing or false gives an unsolved
	 * Undefined result. Otherwise the source must end on a connection or a header operation
	 * reference, and the target's first element decides: a business object gives OccRef, a
	 * connection gives OccOcc. Null is returned for missing or multiple infos or paths, and for a
	 * first target element of any other kind.
	 */
	SourceTargetPatternOutputInfo private_checkOccOccOrOccRefPattern(matrix.db.Context iContext,
			INavBusObject iImplementConnection) throws Exception {
		SourceTargetPatternOutputInfo myOutputInfo = null;
		ICommonImplementLinkNavigationItf ICommonImplementLinkNavigation = CommonImplementLinkProvider
				.getCommonImplementLinkNavigationItf();
		if (null != ICommonImplementLinkNavigation) {
			List<INavBusObject> connectors = new ArrayList<INavBusObject>();
			// get implementing and implemented
			// Get Pointed Object on Source ( if do not know target object )
			boolean[] isImplementing = { true, false, false };
			// Get Pointed Object on Target ( if do not know target object )
			boolean[] isImplemented = { true, false, false };
			// The single link is queried on both sides with the first flag set, unlike the
			// all-false flags used by the deletion code.
			connectors.add(iImplementConnection);
			List<LinkRelationInformation> listImplementedLinkRelationInfo = ICommonImplementLinkNavigation
					.getImplementedFromListOfLinks(iContext, connectors, isImplemented);
			List<LinkRelationInformation> listImplementingLinkRelationInfo = ICommonImplementLinkNavigation
					.getImplementingFromListOfLinks(iContext, connectors, isImplementing);
			// Both infos must exist, be non-null, and number exactly one each.
			if (null != listImplementedLinkRelationInfo && null != listImplementingLinkRelationInfo
					&& !listImplementedLinkRelationInfo.isEmpty()
					&& listImplementedLinkRelationInfo.size() == listImplementingLinkRelationInfo.size()
					&& 1 == listImplementingLinkRelationInfo.size() && null != listImplementedLinkRelationInfo.get(0)
					&& null != listImplementingLinkRelationInfo.get(0)) {
				// check validation status
				LinkRelationInformation linkRelationInfoImplementing = listImplementingLinkRelationInfo.get(0);
				LinkRelationInformation linkRelationInfoImplemented = listImplementedLinkRelationInfo.get(0);
				List<Boolean> bImplementingStatusIsSolved = linkRelationInfoImplementing.getStatusIsSolved();
				List<Boolean> bImplementedStatusIsSolved = linkRelationInfoImplemented.getStatusIsSolved();
				// An empty or false first status on either side gives an unsolved result. A null
				// element in a status list throws NullPointerException on unboxing.
				if (null == bImplementingStatusIsSolved || null == bImplementedStatusIsSolved
						|| bImplementingStatusIsSolved.isEmpty() || bImplementedStatusIsSolved.isEmpty()
						|| true != bImplementingStatusIsSolved.get(0) || true != bImplementedStatusIsSolved.get(0)) {
					myOutputInfo = new SourceTargetPatternOutputInfo(false, ImplLinkPattern.Undefined_pattern, null,
							null);
				} else {
					List<List<INavBus>> implementingPoi = linkRelationInfoImplementing.getPointedObjects();
					List<List<INavBus>> implementedPoi = linkRelationInfoImplemented.getPointedObjects();
					if (null != implementingPoi & null != implementedPoi && 1 == implementingPoi.size()
							&& 1 == implementedPoi.size() && null != implementingPoi.get(0)
							&& null != implementedPoi.get(0)) {
						// Source
						List<INavBus> listPOISource = implementingPoi.get(0);
						int size = listPOISource.size();
						// The source is judged by its last element and the target by its first.
						INavBus implementingLastPOI = listPOISource.get(size - 1);
						BaseKind baseKind = ((IOxIdentifiable) implementingLastPOI).getOxid().getKind();
						if (baseKind.equals(BaseKind.connection)) {
							// Target
							List<INavBus> listPOITarget = implementedPoi.get(0);
							INavBus implementedFirstPOI = listPOITarget.get(0);
							BaseKind baseKindTarget = ((IOxIdentifiable) implementedFirstPOI).getOxid().getKind();
							if (baseKindTarget.equals(BaseKind.businessobject)) {
								myOutputInfo = new SourceTargetPatternOutputInfo(true, ImplLinkPattern.OccRef_pattern,
										listPOISource, listPOITarget);
							} else if (baseKindTarget.equals(BaseKind.connection)) {
								myOutputInfo = new SourceTargetPatternOutputInfo(true, ImplLinkPattern.OccOcc_pattern,
										listPOISource, listPOITarget);
							}
						} else {
							// A source that ends on a business object is accepted only when it is
							// a header operation reference. Otherwise the result is solved, with
							// an Undefined pattern and no lists.
							String sImplementingLastPOItype = ((IOxIdentifiable) implementingLastPOI).getOxid()
									.getType();
							// A header operation reference is also accepted as the last source POI
							if (_kweDico.findType(iContext, sImplementingLastPOItype)
									.isaKindOf("DELLmiHeaderOperationReference")) {
								List<INavBus> listPOITarget = implementedPoi.get(0);
								INavBus implementedFirstPOI = listPOITarget.get(0);
								BaseKind baseKindTarget = ((IOxIdentifiable) implementedFirstPOI).getOxid().getKind();
								if (baseKindTarget.equals(BaseKind.businessobject)) {
									myOutputInfo = new SourceTargetPatternOutputInfo(true,
											ImplLinkPattern.OccRef_pattern, listPOISource, listPOITarget);
								} else if (baseKindTarget.equals(BaseKind.connection)) {
									myOutputInfo = new SourceTargetPatternOutputInfo(true,
											ImplLinkPattern.OccOcc_pattern, listPOISource, listPOITarget);
								}
							} else {
								myOutputInfo = new SourceTargetPatternOutputInfo(true,
										ImplLinkPattern.Undefined_pattern, null, null);
							}
						}
					}
				}
			}
			return myOutputInfo;
		}
		// Reached only when the provider returns no navigation interface.
		throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode,new String[] {"ICommonImplementLinkNavigationItf"},
				"ICommonImplementLinkNavigationItf is not found");
	}

	/**
	 * Reads the stored usage when the extension exists; otherwise derives a default from the
	 * source and target reference types and the target's use-case role. It throws for null inputs,
	 * a type that is not MfgProductionPlanning, a null pattern result or a solved Undefined
	 * pattern. It returns Undefined for unsolved sides or for types absent from the tables.
	 */
	public ImplLinkUsageEnum getImplLinkUsage(matrix.db.Context iContext, INavBusObject iImplementConnection)
			throws CommonWebException, Exception {
		_log.entry(iContext, iImplementConnection);
		ImplLinkUsageEnum myUsage = ImplLinkUsageEnum.Undefined;
		// Input
		if (null != iContext && null != iImplementConnection) {
			if (true == private_isaKindOf(iContext, iImplementConnection, "MfgProductionPlanning")) {
				if (true == isImplementLinkUsageExtExist(iContext, iImplementConnection)) {
					IAttributesAccess iAtt = BrowseServicesProvider.getAttributesAccessServices();
					if (null == iAtt) {
						throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] {"IKweDictionary"},"IAttributesAccess is not found");
					}
					List<IPLMDictionaryPublicAttributeItf> listAttrDef = new ArrayList<IPLMDictionaryPublicAttributeItf>();
					// Attribute definition ImplementLinkUsageFamily.V_ImplLinkUsage, taken from
					// the dictionary interface. It is used both to request the value and to key
					// the bulk result.
					IPLMDictionaryPublicAttributeItf iAttributeItf = _dico
							.getInterface(iContext, "ImplementLinkUsageFamily")
							.getAttribute(iContext, "ImplementLinkUsageFamily.V_ImplLinkUsage");
					listAttrDef.add(iAttributeItf);
					List<INavBusObject> listIn = new ArrayList<INavBusObject>(1);
					INavBusObject modifyiedImplLink = iImplementConnection;
					listIn.add(modifyiedImplLink);

					Map<INavBusObject, Map<IPLMDictionaryPublicAttributeItf, IKweValue>> MyresultAllListofAttributes_bulk;
					Map<IPLMDictionaryPublicAttributeItf, IKweValue> resultAllListofAttributes;

					// The bulk read returns a map keyed by the input object; each per-object map
					// is keyed by attribute definition.
					MyresultAllListofAttributes_bulk = iAtt.getPublicAttributes_bulk(iContext, listIn, listAttrDef);
					resultAllListofAttributes = MyresultAllListofAttributes_bulk.get(modifyiedImplLink);
					// Exactly one attribute value is expected. Its string goes through the same
					// exact-name mapping, so an unknown string gives Undefined.
					if (null != resultAllListofAttributes && resultAllListofAttributes.size() == 1) {
						myUsage = private_mapUsageStringToEnum(resultAllListofAttributes.get(iAttributeItf).asString());
					}

				} else {
					// No usage is stored, so the value is derived from the table defaults instead.
					SourceTargetPatternOutputInfo myOutputInfo = private_checkOccOccOrOccRefPattern(iContext,
							iImplementConnection);
					if (null == myOutputInfo) {
						throw new CommonWebException(CommonWebException.badInput_ErrorCode,
								"IDelImplementLinkAuthoringItf.getImplLinkUsage Source or target not loaded or broken OR Expected Occ-Occ/Occ-Ref pattern is not matched.");
					}

					// isSourceTargetStatusSolved
					Boolean bIsStatusSolved = myOutputInfo.getSourceTargetStatusSolved();
					ImplLinkPattern pattern = myOutputInfo.getPattern();
					List<INavBus> listPOISource = myOutputInfo.getSource();
					List<INavBus> listPOITarget = myOutputInfo.getTarget();
					// Unsolved sides fall through to Undefined without an exception.
					if (true == bIsStatusSolved) {
						if ((pattern == ImplLinkPattern.OccOcc_pattern || pattern == ImplLinkPattern.OccRef_pattern)
								&& listPOISource.size() > 0 && listPOITarget.size() > 0) {

							// Builds the tables on first use; the setter table is built by the
							// same call.
							if (null == _usageDefaultValuesHTForGetterOccOcc || null == _usageDefaultValuesHTForGetterOccRef) {
								private_initialiseDefaultUsageValuesHashTable();
							}

							// Occ -> Ref
							if (pattern == ImplLinkPattern.OccRef_pattern) {
								// OccRef accepts only functional references
								INavBusObject referenceObject = (INavBusObject) listPOITarget.get(0);
								// Occurrence-to-reference defaults apply only to
								// function-reference targets. Other targets return Undefined.
								if (true == private_isaKindOf(iContext, referenceObject,
										"DELFmiFunctionReference")) {
									String sSourceTypeWithoutCollaborativeOperation = private_getReferenceTypeOfLastInstanceOfPOI(
											iContext, listPOISource);
									if (sSourceTypeWithoutCollaborativeOperation.length() > 0
											&& listPOITarget.size() > 0) {
										// The use-case attribute is read from the last target
										// element by physical id. Its value is what can turn an
										// Add default into Remove in getImplLinkUsageDefaultRole.
										String role = "DELFmiUseCaseExt.V_UseCase";
										List<String> iAttrName = new ArrayList<String>();
										iAttrName.add(role);

										Map<String, Object> imapResultAllListofAttributes;
										imapResultAllListofAttributes = MdNavigationBaseServices
												.getAttributesFromRelationship(iContext,
														getPID(listPOITarget.get(listPOITarget.size() - 1)),
														iAttrName);

										// The returned map must hold the role key, since toString
										// is called on its value without a null check.
										String sUsage = imapResultAllListofAttributes.get(role).toString();
										// false selects the occurrence-to-reference table, keyed
										// by source type only, so the target name passed here does
										// not affect the lookup. That table holds no Add value, so
										// the role never changes the result on this path.
										myUsage = getImplLinkUsageDefaultRole(iContext, sSourceTypeWithoutCollaborativeOperation,
												"DELFmiFunctionReference", false, sUsage);
									}
								}
							} else if (pattern == ImplLinkPattern.OccOcc_pattern) {
								// Occ-Occ
								{
									// Both sides are reduced to the reference behind their last
									// element. An empty type on either side leaves the result
									// Undefined.
									String sSourceTypeWithoutCollaborativeOperation = private_getReferenceTypeOfLastInstanceOfPOI(
											iContext, listPOISource);
									String sTargetTypeWithoutCollaborativeOperation = private_getReferenceTypeOfLastInstanceOfPOI(
											iContext, listPOITarget);
									if ( !sSourceTypeWithoutCollaborativeOperation.isEmpty()
											&& !sTargetTypeWithoutCollaborativeOperation.isEmpty()
											&& listPOITarget.size() > 0) {
										String role = "DELFmiUseCaseExt.V_UseCase";
										List<String> iAttrName = new ArrayList<String>();
										iAttrName.add(role);

										Map<String, Object> imapResultAllListofAttributes;
										imapResultAllListofAttributes = MdNavigationBaseServices
												.getAttributesFromRelationship(iContext,
														getPID(listPOITarget.get(listPOITarget.size() - 1)),
														iAttrName);

										String sUsage = imapResultAllListofAttributes.get(role).toString();
										// true selects the source-target key. Example: a
										// DELLmiSinkOperationReference source with a Fasten target
										// looks up DELLmiSinkOperationReference-Fasten and gives
										// Checkin.
										myUsage = getImplLinkUsageDefaultRole(iContext, sSourceTypeWithoutCollaborativeOperation,
												sTargetTypeWithoutCollaborativeOperation, true, sUsage);
									}
								}
							}
						}

						else if (pattern == ImplLinkPattern.Undefined_pattern) {
							throw new CommonWebException(CommonWebException.badInput_ErrorCode,
									"IDelImplementLinkAuthoringItf.getImplLinkUsage OccOcc or OccRef pattern for input IL link is not matched OR input cnx is Scope link.");
						}
					}
				}
				// Exit is logged only on this normal return; the throws below bypass it.
				_log.exit(myUsage);
				return myUsage;
			}
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,
					"IDelImplementLinkAuthoringItf.getImplLinkUsage iImplementConnection is not of type MfgProductionPlanning");
		}
		throw new CommonWebException(CommonWebException.badInput_ErrorCode,
				"IDelImplementLinkAuthoringItf.getImplLinkUsage null or empty or mismatched input arguments");
	}

	/**
	 * Looks up a default usage. Occurrence-to-occurrence uses the key source-target,
	 * occurrence-to-reference the source type. A key holding exactly one value is used directly;
	 * otherwise supertype keys are searched. An Add result becomes Remove when the role is
	 * ProducingCoProduct or ProducingByProduct, so iRole must not be null whenever the result is
	 * Add. Example: source DELLmiHeaderOperationReference, target Provide and role
	 * ProducingByProduct give Add, then Remove.
	 */
	public ImplLinkUsageEnum getImplLinkUsageDefaultRole(matrix.db.Context iContext, String sSourceTypeName,
			String sTargetTypeName, boolean isOccOcc, String iRole)
			throws CommonWebException, Exception {
		ImplLinkUsageEnum out_eImplLinkUsage = ImplLinkUsageEnum.Undefined;
		// Input
		if ( null != sSourceTypeName && null != sTargetTypeName
				&& !sSourceTypeName.isEmpty() && !sTargetTypeName.isEmpty()) {
			// If either getter table is still null, a fill is triggered; the fill skips tables
			// that are already built.
			if ((null == _usageDefaultValuesHTForGetterOccOcc) || (null == _usageDefaultValuesHTForGetterOccRef)) {
				private_initialiseDefaultUsageValuesHashTable();
			}
			if (true == isOccOcc) {
				// STEP 1-A : Occ->Occ
				if (null != _usageDefaultValuesHTForGetterOccOcc) {
					// Example key: DELLmiLoadingOperationReference-Transform, which holds Add.
					String type = sSourceTypeName + "-" + sTargetTypeName;
					List<String> ListOfDefaultValuesLocal = _usageDefaultValuesHTForGetterOccOcc.get(type);
					// A missing key, or a list that does not hold exactly one value, falls back to
					// the supertype search. That search returns an empty string, and so Undefined,
					// when nothing matches.
					if (null == ListOfDefaultValuesLocal || 1 != ListOfDefaultValuesLocal.size()) {
						// STEP 1-A.2 : Get Default value with super type inheritance
						out_eImplLinkUsage = private_mapUsageStringToEnum(
								private_checkDefaultUsageValueSpecificationForSubTypes(iContext, sSourceTypeName,
										sTargetTypeName));
						// Add becomes Remove for co-product and by-product roles
						if ( ImplLinkUsageEnum.Add==out_eImplLinkUsage &&
							(iRole.equals("ProducingCoProduct") || iRole.equals("ProducingByProduct"))) {
							// The role override is applied after the supertype search, and also
							// after the exact lookup below.
							out_eImplLinkUsage = ImplLinkUsageEnum.Remove;
						}
					} else {
						// STEP 1-A.3 : Get Default value with no super type (explicit type)
						out_eImplLinkUsage = private_mapUsageStringToEnum(ListOfDefaultValuesLocal.get(0));
						// Add becomes Remove for co-product and by-product roles
						if ( ImplLinkUsageEnum.Add==out_eImplLinkUsage &&
							(iRole.equals("ProducingCoProduct") || iRole.equals("ProducingByProduct"))) {
							out_eImplLinkUsage = ImplLinkUsageEnum.Remove;
						}
					}
				}
			} else {
				// STEP 1-B : Occ->Ref
				if (null != _usageDefaultValuesHTForGetterOccRef) {
					// Keyed by source type only. Example: DELLmiSourceOperationReference gives
					// Checkout.
					List<String> ListOfDefaultValuesLocal = _usageDefaultValuesHTForGetterOccRef
							.get(sSourceTypeName);
					if (null == ListOfDefaultValuesLocal || ListOfDefaultValuesLocal.size() != 1) {
						// STEP 1-B.2 : Get Default value with super type inheritance
						out_eImplLinkUsage = private_mapUsageStringToEnum(
								private_checkDefaultUsageValueSpecificationForSubTypes(iContext, sSourceTypeName));
						// Add becomes Remove for co-product and by-product roles
						if ( ImplLinkUsageEnum.Add==out_eImplLinkUsage &&
							(iRole.equals("ProducingCoProduct") || iRole.equals("ProducingByProduct"))) {
							out_eImplLinkUsage = ImplLinkUsageEnum.Remove;
						}			
					} else {
						// STEP 1-B.3 : Get Default value with no super type (explicit type)
						out_eImplLinkUsage = private_mapUsageStringToEnum(ListOfDefaultValuesLocal.get(0));
						// Add becomes Remove for co-product and by-product roles
						if ( ImplLinkUsageEnum.Add==out_eImplLinkUsage &&
							(iRole.equals("ProducingCoProduct") || iRole.equals("ProducingByProduct"))) {
							out_eImplLinkUsage = ImplLinkUsageEnum.Remove;
						}
					}
				}
			}
		}
		return out_eImplLinkUsage;
	}
	
	/**
	 * Same lookups as the role-aware overload, but without the Add-to-Remove override, so
	 * by-product roles still get Add here.
	 */
	public ImplLinkUsageEnum getImplLinkUsageDefaultRole(matrix.db.Context iContext, String sSourceTypeName,
			String sTargetTypeName, boolean isOccOcc)
			throws CommonWebException, Exception {
		ImplLinkUsageEnum out_eImplLinkUsage = ImplLinkUsageEnum.Undefined;
		// Input
		if ( null != sSourceTypeName && null != sTargetTypeName
				&& !sSourceTypeName.isEmpty() && !sTargetTypeName.isEmpty()) {
			if ((null == _usageDefaultValuesHTForGetterOccOcc) || (null == _usageDefaultValuesHTForGetterOccRef)) {
				private_initialiseDefaultUsageValuesHashTable();
			}
			if (true == isOccOcc) {
				// STEP 1-A : Occ->Occ
				if (null != _usageDefaultValuesHTForGetterOccOcc) {
					String type = sSourceTypeName + "-" + sTargetTypeName;
					List<String> ListOfDefaultValuesLocal = _usageDefaultValuesHTForGetterOccOcc.get(type);
					if (null == ListOfDefaultValuesLocal || 1 != ListOfDefaultValuesLocal.size()) {
						// STEP 1-A.2 : Get Default value with super type inheritance
						out_eImplLinkUsage = private_mapUsageStringToEnum(
								private_checkDefaultUsageValueSpecificationForSubTypes(iContext, sSourceTypeName,
										sTargetTypeName));
					} else {
						// STEP 1-A.3 : Get Default value with no super type (explicit type)
						out_eImplLinkUsage = private_mapUsageStringToEnum(ListOfDefaultValuesLocal.get(0));
					}
				}
			} else {
				// STEP 1-B : Occ->Ref
				if (null != _usageDefaultValuesHTForGetterOccRef) {
					List<String> ListOfDefaultValuesLocal = _usageDefaultValuesHTForGetterOccRef
							.get(sSourceTypeName);
					if (null == ListOfDefaultValuesLocal || ListOfDefaultValuesLocal.size() != 1) {
						// STEP 1-B.2 : Get Default value with super type inheritance
						out_eImplLinkUsage = private_mapUsageStringToEnum(
								private_checkDefaultUsageValueSpecificationForSubTypes(iContext, sSourceTypeName));
					} else {
						// STEP 1-B.3 : Get Default value with no super type (explicit type)
						out_eImplLinkUsage = private_mapUsageStringToEnum(ListOfDefaultValuesLocal.get(0));
					}
				}
			}
		}

		return out_eImplLinkUsage;
	}
	
	/**
	 * Returns the single value of the first key that the type is a kind of, in Hashtable iteration
	 * order, which is unspecified. If a type is a kind of several keys with different values,
	 * which value wins depends on that order. Returns an empty string when no key matches.
	 */
	private String private_checkDefaultUsageValueSpecificationForSubTypes(matrix.db.Context iContext,
			String iOccTypeName)
			throws CommonWebException, Exception {
		String sDefaultValue = "";
		Set<String> KeySet;
		// Super type inheritance check
		if (null != _usageDefaultValuesHTForGetterOccRef) {
			KeySet = _usageDefaultValuesHTForGetterOccRef.keySet();
			if (null != KeySet && KeySet.size() > 0) {
				Iterator<String> iteratorKeySet = KeySet.iterator();
				while (true == iteratorKeySet.hasNext()) {
					String basetype = iteratorKeySet.next();
					if (true == private_isaKindOf(iContext, iOccTypeName, basetype)) {
						List<String> ListOfDefaultValuesLocal = _usageDefaultValuesHTForGetterOccRef
								.get(basetype);
						if (null != ListOfDefaultValuesLocal && 1 == ListOfDefaultValuesLocal.size()) {
							sDefaultValue = ListOfDefaultValuesLocal.get(0);
							return sDefaultValue;
						}
					}
				}
			}
		}
		return sDefaultValue;
	}

	/**
	 * The first argument is matched against the part before the dash and the second against the
	 * part after. Callers pass source then target, which matches the source-target key order.
	 * Returns the single value of the first matching key in Hashtable iteration order, or an empty
	 * string.
	 */
	private String private_checkDefaultUsageValueSpecificationForSubTypes(matrix.db.Context iContext,
			String iTargetTypeName, String iSourceOccTypeName)
			throws CommonWebException, Exception {
		String sDefaultValue = "";
		Set<String> KeySet;
		// Super type inheritance check
		if (null != _usageDefaultValuesHTForGetterOccOcc) {
			KeySet = _usageDefaultValuesHTForGetterOccOcc.keySet();
			if (null != KeySet && KeySet.size() > 0) {
				Iterator<String> iteratorKeySet = KeySet.iterator();
				while (true == iteratorKeySet.hasNext()) {
					String CompoundTypeName = iteratorKeySet.next();
					// Splitting on the dash assumes type names contain none. Example:
					// DELLmiPickingOperationReference-Fasten splits into its source and target
					// halves. A key without a dash leaves the second half empty and is skipped.
					StringTokenizer tokenizer = new StringTokenizer(CompoundTypeName, "-");
					String targetType = tokenizer.nextToken();
					String sourceOccType = "";
					if (tokenizer.hasMoreTokens())
						sourceOccType = tokenizer.nextToken();
					if ( !targetType.isEmpty() && !sourceOccType.isEmpty() &&
							true == private_isaKindOf(iContext,
							iTargetTypeName, targetType) && true == private_isaKindOf(iContext, iSourceOccTypeName,
							sourceOccType)) {
						List<String> ListOfDefaultValuesLocal = _usageDefaultValuesHTForGetterOccOcc
								.get(CompoundTypeName);
						if (null != ListOfDefaultValuesLocal && 1 == ListOfDefaultValuesLocal.size()) {
							sDefaultValue = ListOfDefaultValuesLocal.get(0);
							return sDefaultValue;
						}
					}
				}
			}
		}
		return sDefaultValue;
	}

	/**
	 * Exact, case-sensitive match on the enum names. The empty string from the searches, and any
	 * unknown name, give Undefined; a null argument throws NullPointerException.
	 */
	private ImplLinkUsageEnum private_mapUsageStringToEnum(String sUsage) {
		ImplLinkUsageEnum out_eImplLinkUsage = ImplLinkUsageEnum.Undefined;
		if (sUsage.equals("Add")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Add;
		} else if (sUsage.equals("Dressup")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Dressup;
		} else if (sUsage.equals("Checkin")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Checkin;
		} else if (sUsage.equals("Checkout")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Checkout;
		} else if (sUsage.equals("Handle")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Handle;
		} else if (sUsage.equals("Pin")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Pin;
		} else if (sUsage.equals("Unpin")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Unpin;
		} else if (sUsage.equals("Produce")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Produce;
		} else if (sUsage.equals("Remove")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Remove;
		} else if (sUsage.equals("Control")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Control;
		} else if (sUsage.equals("Sample")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.Sample;
		} else if (sUsage.equals("ReInstall")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.ReInstall;
		} else if (sUsage.equals("PresenceCheck")) {
			out_eImplLinkUsage = ImplLinkUsageEnum.PresenceCheck;
		}
		return out_eImplLinkUsage;
	}

	/**
	 * For an occurrence, returns the type of the reference it instantiates, its to-end. When the
	 * last element is not a connection, the cast throws ClassCastException, and the element's own
	 * type is returned only if it is a header operation reference. Otherwise, including for an
	 * empty path, the result is an empty string. Example: the path [operationInstance,
	 * partInstance] gives the type of partInstance.getTo().
	 */
	private String private_getReferenceTypeOfLastInstanceOfPOI(matrix.db.Context context, List<INavBus> listPOI) {
		String sSourceTypeWithoutCollaborativeOperation = "";
		int iSourceListPOISize = listPOI.size();
		if (null != listPOI && iSourceListPOISize > 0) {
			try {
				INavBusConnection occ = (INavBusConnection) listPOI.get(iSourceListPOISize - 1);
				if (null != occ) {
					INavBusObject sourceWC = occ.getTo();
					if (null != sourceWC) {
						Oxid sourceWCOxid = ((IOxIdentifiable) sourceWC).getOxid();
						if (null == sourceWCOxid)
							return sSourceTypeWithoutCollaborativeOperation;
						sSourceTypeWithoutCollaborativeOperation = sourceWCOxid.getType();
					}
				}
			} catch (ClassCastException ccex) {
				// Last POI is not an occurrence: accept it only as a header operation reference
				Oxid sourceNominalOperationOxid = ((IOxIdentifiable) (INavBusObject) listPOI
						.get(iSourceListPOISize - 1)).getOxid();
				String sNominalType = sourceNominalOperationOxid.getType();
				// The type must be known to the KWE dictionary, since isaKindOf is called on the
				// result of findType directly.
				if (_kweDico.findType(context, sNominalType)
						.isaKindOf("DELLmiHeaderOperationReference")) {
					sSourceTypeWithoutCollaborativeOperation = sourceNominalOperationOxid.getType();
				}
			}
		}
		return sSourceTypeWithoutCollaborativeOperation;
	}

	/**
	 * Returns false, rather than throwing, when the KWE dictionary does not know iInstanceKind.
	 */
	private boolean private_isaKindOf(Context iContext, String iInstanceKind, String iTypeName)
			throws CommonWebException, Exception {
		// STEP 1 : look for the instance type
		IKweType targetType = _kweDico.findType(iContext, iInstanceKind);
		if (null != targetType) {
			// STEP 2 : request if the instance type is a type kind of
			if (true == targetType.isaKindOf(iTypeName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Uses the type from the instance's Oxid. A null context or instance, or an empty type name,
	 * throws badInput.
	 */
	private boolean private_isaKindOf(matrix.db.Context iContext, INavBusObject iInstance, String iTypeName)
			throws CommonWebException, Exception {
		int iCount = 0;
		// Input
		if ( null != iContext && null != iInstance && iTypeName.length() > 0) {
			return private_isaKindOf(iContext, ((IOxIdentifiable) iInstance).getOxid().getType(), iTypeName);
		}
		throw new CommonWebException(CommonWebException.badInput_ErrorCode,
				"private_isaKindOf null or empty or mismatched input arguments");
	}


	/**
	 * Default usage values when getting, from a source occurrence to a target occurrence.
	 * Keys are "<source operation type>-<target type>".
	 */

	/**
	 * Default usage values when getting, from a source occurrence to a target reference.
	 * Keys are the source operation type.
	 */

	/**
	 * Allowed usage values when setting, keyed by the target name.
	 */


	// CHECKSTYLE:OFF
	/**
	 * Fills the static tables of default usage values, keyed by the names of
	 * source and target.
	 */
	private void private_initialiseDefaultUsageValuesHashTable() throws CommonWebException, Exception {
		// Six one-element lists are stored as values under many keys, so each list object is
		// shared. Changing one of them would change every key that points at it.
		final List<String> produceList = new ArrayList<>(1);
		produceList.add(ImplLinkUsageEnum.Produce.toString());
		final List<String> addList = new ArrayList<>(1);
		addList.add(ImplLinkUsageEnum.Add.toString());
		final List<String> handleList = new ArrayList<>(1);
		handleList.add(ImplLinkUsageEnum.Handle.toString());
		final List<String> removeList = new ArrayList<>(1);
		removeList.add(ImplLinkUsageEnum.Remove.toString());
		final List<String> checkoutList = new ArrayList<>(1);
		checkoutList.add(ImplLinkUsageEnum.Checkout.toString());
		final List<String> checkinList = new ArrayList<>(1);
		checkinList.add(ImplLinkUsageEnum.Checkin.toString());

		if (null == _usageDefaultValuesHTForGetterOccOcc) {
			// 200 is only the starting capacity. Hashtable rehashes when its count reaches
			// capacity times the 0.75 load factor (150 here), and the twelve source blocks below
			// make 420 puts, so the table grows during the first fill.
			// Filled through this local table, which is stored in the static field only once
			// complete.
			Hashtable<String, List<String>> _usageDefaultValuesHTForGetterOccOcc = new Hashtable<>(200);

			if (null != _usageDefaultValuesHTForGetterOccOcc) {

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-CreateAssembly", addList);
				// Each of the twelve source blocks lists the same 35 targets. The header and
				// general operation blocks give identical values.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELServiceAssemblyReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-Provide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DiscreteByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELServicePartReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELServiceSpareItemReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELServiceAttachingItemReference", addList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-Transform", produceList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-Fasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DetailedFasten", addList);
				// Installation defaults to Handle in every source block, and setImplLinkUsage
				// refuses Installation targets for occurrence-to-occurrence links.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-CreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-CreateKit", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELServiceKitReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-ElementaryEndItem", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-ProcessContinuousCreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-ProcessContinuousProvide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-ContinuousByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELContinuousServicePartReference", addList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-PreDrill", handleList);
				// NoDril, like Drill and PreDrill, defaults to Handle for every source.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-SplitProcess", produceList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-MBOMContinuousInProcessItem", produceList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-MBOMContinuousPhaseReference", produceList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-Disassemble", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-Unfasten", removeList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionWorkElementArea", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionWorkElementEach", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiHeaderOperationReference-DELConstructionWorkElementLength", addList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-CreateAssembly", addList);
				// General operation block, value for value the same as the header block above.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELServiceAssemblyReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-Provide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DiscreteByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELServicePartReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELServiceSpareItemReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELServiceAttachingItemReference", addList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-Transform", produceList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-Fasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DetailedFasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-CreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-CreateKit", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELServiceKitReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-ElementaryEndItem", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-ProcessContinuousCreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-ProcessContinuousProvide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-ContinuousByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELContinuousServicePartReference", addList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-SplitProcess", produceList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-MBOMContinuousInProcessItem", produceList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-MBOMContinuousPhaseReference", produceList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-Disassemble", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-Unfasten", removeList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionWorkElementArea", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionWorkElementEach", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiGeneralOperationReference-DELConstructionWorkElementLength", addList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-CreateAssembly", addList);
				// Punctual operations differ from header operations on DiscreteByProduct,
				// Transform, the three flow targets and Disassemble, which give Handle instead of
				// Remove or Produce, and on ContinuousByProduct, which gives Add instead of
				// Remove.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELServiceAssemblyReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-Provide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DiscreteByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELServicePartReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELServiceSpareItemReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELServiceAttachingItemReference", addList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-Transform", handleList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-Fasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DetailedFasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-CreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-CreateKit", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELServiceKitReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-ElementaryEndItem", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-ProcessContinuousCreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-ProcessContinuousProvide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-ContinuousByProduct", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELContinuousServicePartReference", addList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-SplitProcess", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-Unfasten", removeList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionWorkElementArea", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionWorkElementEach", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPunctualOperationReference-DELConstructionWorkElementLength", addList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-CreateAssembly", handleList);
				// Curve operations give Handle for the microflow targets, Transform,
				// CreateMaterial, CreateKit, DELServiceKitReference and ElementaryEndItem. They
				// give Add for the two fastening targets and for ProcessContinuousCreateMaterial,
				// ProcessContinuousProvide, ContinuousByProduct and
				// DELContinuousServicePartReference.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELServiceAssemblyReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-Provide", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DiscreteByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELServicePartReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELServiceSpareItemReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELServiceAttachingItemReference", handleList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-Transform", handleList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-Fasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DetailedFasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-CreateMaterial", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-CreateKit", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELServiceKitReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-ElementaryEndItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-ProcessContinuousCreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-ProcessContinuousProvide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-ContinuousByProduct", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELContinuousServicePartReference", addList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-SplitProcess", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-Unfasten", removeList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionWorkElementArea", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionWorkElementEach", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiCurveOperationReference-DELConstructionWorkElementLength", addList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-CreateAssembly", addList);
				// Loading operations follow the header block except for Transform and
				// SplitProcess, which give Add, and the two MBOM continuous targets, which give
				// Handle.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELServiceAssemblyReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-Provide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DiscreteByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELServicePartReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELServiceSpareItemReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELServiceAttachingItemReference", addList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-Transform", addList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-Fasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DetailedFasten", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-CreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-CreateKit", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELServiceKitReference", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-ElementaryEndItem", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-ProcessContinuousCreateMaterial", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-ProcessContinuousProvide", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-ContinuousByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELContinuousServicePartReference", addList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-SplitProcess", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-Disassemble", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-Unfasten", removeList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionWorkElementArea", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionWorkElementEach", addList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiLoadingOperationReference-DELConstructionWorkElementLength", addList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-CreateAssembly", removeList);
				// Unloading operations give Remove for most targets, with Handle for Installation,
				// the three drill targets, the construction structure and the four work packages.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELServiceAssemblyReference", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-Provide", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DiscreteByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELServicePartReference", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELServiceSpareItemReference", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELServiceAttachingItemReference", removeList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-Transform", removeList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-Fasten", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DetailedFasten", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-CreateMaterial", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-CreateKit", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELServiceKitReference", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-ElementaryEndItem", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-ProcessContinuousCreateMaterial", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-ProcessContinuousProvide", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-ContinuousByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELContinuousServicePartReference", removeList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-SplitProcess", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-MBOMContinuousInProcessItem", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-MBOMContinuousPhaseReference", removeList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-Disassemble", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-Unfasten", removeList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionWorkElementArea", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionWorkElementEach", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiUnloadingOperationReference-DELConstructionWorkElementLength", removeList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-CreateAssembly", handleList);
				// Transfer operations give Handle for every target.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELServiceAssemblyReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-Provide", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DiscreteByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELServicePartReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELServiceSpareItemReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELServiceAttachingItemReference", handleList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-Transform", handleList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-Fasten", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DetailedFasten", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-CreateMaterial", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-CreateKit", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELServiceKitReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-ElementaryEndItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-ProcessContinuousCreateMaterial", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-ProcessContinuousProvide", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-ContinuousByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELContinuousServicePartReference", handleList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-SplitProcess", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-Unfasten", handleList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionWorkElementArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionWorkElementEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiTransferOperationReference-DELConstructionWorkElementLength", handleList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-CreateAssembly", handleList);
				// Remove-material operations give Handle for every target except Transform and
				// SplitProcess, which give Produce.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELServiceAssemblyReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-Provide", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DiscreteByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELServicePartReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELServiceSpareItemReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELServiceAttachingItemReference", handleList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-Transform", produceList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-Fasten", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DetailedFasten", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-CreateMaterial", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-CreateKit", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELServiceKitReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-ElementaryEndItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-ProcessContinuousCreateMaterial", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-ProcessContinuousProvide", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-ContinuousByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELContinuousServicePartReference", handleList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-SplitProcess", produceList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-Unfasten", handleList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionWorkElementArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionWorkElementEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiRemoveMaterialOperationReference-DELConstructionWorkElementLength", handleList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-CreateAssembly", checkoutList);
				// Picking operations give Checkout for the assembly, part, fastening, continuous
				// and work-element targets, and Handle for the rest. The source operation block
				// further down is identical.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELServiceAssemblyReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-Provide", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DiscreteByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELServicePartReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELServiceSpareItemReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELServiceAttachingItemReference", checkoutList);
				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-Transform", handleList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-Fasten", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DetailedFasten", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-CreateMaterial", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-CreateKit", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELServiceKitReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-ElementaryEndItem", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-ProcessContinuousCreateMaterial", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-ProcessContinuousProvide", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-ContinuousByProduct", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELContinuousServicePartReference", checkoutList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-SplitProcess", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-Unfasten", handleList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionWorkElementArea", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionWorkElementEach", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiPickingOperationReference-DELConstructionWorkElementLength", checkoutList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-CreateAssembly", checkoutList);
				// Same values as the picking block.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELServiceAssemblyReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-Provide", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DiscreteByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELServicePartReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELServiceSpareItemReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELServiceAttachingItemReference", checkoutList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-Transform", handleList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-Fasten", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DetailedFasten", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-CreateMaterial", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-CreateKit", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELServiceKitReference", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-ElementaryEndItem", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-ProcessContinuousCreateMaterial", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-ProcessContinuousProvide", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-ContinuousByProduct", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELContinuousServicePartReference", checkoutList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-SplitProcess", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-Unfasten", handleList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionWorkElementArea", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionWorkElementEach", checkoutList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSourceOperationReference-DELConstructionWorkElementLength", checkoutList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-CreateAssembly", checkinList);
				// Sink operations mirror the picking block with Checkin in place of Checkout,
				// except DiscreteByProduct, which gives Remove.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELServiceAssemblyReference", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-Provide", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DiscreteByProduct", removeList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELServicePartReference", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELServiceSpareItemReference", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELServiceAttachingItemReference", checkinList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-Transform", handleList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-Fasten", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DetailedFasten", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-CreateMaterial", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-CreateKit", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELServiceKitReference", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-ElementaryEndItem", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-ProcessContinuousCreateMaterial", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-ProcessContinuousProvide", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-ContinuousByProduct", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELContinuousServicePartReference", checkinList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-SplitProcess", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-Unfasten", handleList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionWorkElementArea", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionWorkElementEach", checkinList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiSinkOperationReference-DELConstructionWorkElementLength", checkinList);

				// Process Syncro Reference Microflow Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-CreateAssembly", handleList);
				// Buffer operations give Handle for every target.
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELServiceAssemblyReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-Provide", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DiscreteByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELServicePartReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELServiceSpareItemReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELServiceAttachingItemReference", handleList);

				// Process Syncro Reference Approach Line Transformation Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-Transform", handleList);

				// Process Syncro Reference Approach Line Assembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-Fasten", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DetailedFasten", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-Installation", handleList);

				// Process Syncro Reference Approach Line Assembly Continuous
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-CreateMaterial", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-CreateKit", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELServiceKitReference", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-ElementaryEndItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-ProcessContinuousCreateMaterial", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-ProcessContinuousProvide", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-ContinuousByProduct", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELContinuousServicePartReference", handleList);

				// Process Syncro Reference Approach Line Descriptive (Transformation) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-Drill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-PreDrill", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-NoDril", handleList);

				// Process Syncro Reference Approach Line Descriptive (Flow) Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-SplitProcess", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-MBOMContinuousInProcessItem", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-MBOMContinuousPhaseReference", handleList);

				// Process Syncro Reference Approach Line Disassembly Discrete
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-Disassemble", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-Unfasten", handleList);

				// Process Construction
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionStructure", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionWorkPackageArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionWorkPackageEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionWorkPackageGroup", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionWorkPackageLength", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionWorkElementArea", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionWorkElementEach", handleList);
				_usageDefaultValuesHTForGetterOccOcc.put("DELLmiBufferOperationReference-DELConstructionWorkElementLength", handleList);

				if (null != _DUMP_DEFAULT_USAGEVALUE_HT) {

				}

			}

			// The filled local table is assigned to the static field only after all 420 entries
			// are in.
			DelImplementLinkAuth._usageDefaultValuesHTForGetterOccOcc = _usageDefaultValuesHTForGetterOccOcc;
		} // if ( null == _usageDefaultValuesHTForGetterOccOcc )

		// Skipped when the table already exists, so later calls do not rebuild it.
		if (null == _usageDefaultValuesHTForGetterOccRef) {
			// Keyed by the source operation type alone, with no target part. For example,
			// "DELLmiSinkOperationReference" gives the list holding Checkin. Twelve keys go into a
			// starting capacity of 15, whose threshold is 11 (15 × 0.75, truncated), so the
			// twelfth put causes one rehash.
			// Filled through this local table, which is stored in the static field only once
			// complete.
			Hashtable<String, List<String>> _usageDefaultValuesHTForGetterOccRef = new Hashtable<>(15);

			if (null != _usageDefaultValuesHTForGetterOccRef) {
				// Header and general operations default to Produce here, not to Add as in the
				// occurrence table. Source gives Checkout, sink gives Checkin, and every other
				// operation gives Handle.
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiHeaderOperationReference", produceList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiGeneralOperationReference", produceList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiPunctualOperationReference", handleList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiCurveOperationReference", handleList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiLoadingOperationReference", handleList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiUnloadingOperationReference", handleList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiTransferOperationReference", handleList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiRemoveMaterialOperationReference", handleList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiPickingOperationReference", handleList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiSourceOperationReference", checkoutList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiSinkOperationReference", checkinList);
				_usageDefaultValuesHTForGetterOccRef.put("DELLmiBufferOperationReference", handleList);

				if (null != _DUMP_DEFAULT_USAGEVALUE_HT) {
					
				}

			}

			DelImplementLinkAuth._usageDefaultValuesHTForGetterOccRef = _usageDefaultValuesHTForGetterOccRef;
		} // if ( null == _usageDefaultValuesHTForGetterOccRef )

		// Unlike the two getter tables, this one is assigned to the static field before it is
		// filled.
		if (null == _usageDefaultValuesHTForSetter) {
			// Thirty keys go in. With the 0.75 load factor the threshold is 15, so the sixteenth
			// put rehashes to capacity 41 with threshold 30, and the fill then completes without
			// another rehash.
			_usageDefaultValuesHTForSetter = new Hashtable<>(20);
			if (null != _usageDefaultValuesHTForSetter) {

				final List<String> ruDefaultSystemValuesList = new ArrayList<>(6);
				ruDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				ruDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				ruDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				ruDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				ruDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				ruDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				// Used only by the occurrence-to-reference branch of setImplLinkUsage, which
				// therefore allows Produce, Handle, Checkin, Dressup, Control and Sample.
				_usageDefaultValuesHTForSetter.put("DELFmiFunctionReference", ruDefaultSystemValuesList);

				// DELMfgModelingHeaderOperationIntentOccurrence
				final List<String> aduDefaultSystemValuesList = new ArrayList<>(10);
				// The six assembly and service targets share this ten-value list. It has no
				// Produce, Pin or Unpin, so setting Produce on a link to a Provide target is
				// rejected.
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkout.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				aduDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("CreateAssembly", aduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELServiceAssemblyReference", aduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("Provide", aduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELServicePartReference", aduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELServiceSpareItemReference", aduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELServiceAttachingItemReference", aduDefaultSystemValuesList);

				// DELMfgModelingHeaderTransformIntentOccurrence
				final List<String> hduDefaultSystemValuesList = new ArrayList<>(9);
				// Transform gets nine values, without Checkout or Checkin.
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				hduDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("Transform", hduDefaultSystemValuesList);

				// DELMfgModelingHeaderComponentIntentOccurrence
				final List<String> hcuDefaultSystemValuesList = new ArrayList<>(12);
				// The fastening targets get the widest list, twelve values including Pin and Unpin
				// but not Sample.
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkout.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Pin.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Unpin.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				hcuDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				_usageDefaultValuesHTForSetter.put("Fasten", hcuDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DetailedFasten", hcuDefaultSystemValuesList);

				// DELMfgModelingHeaderDisassembleIntentOccurrence
				final List<String> hdcuuDefaultSystemValuesList = new ArrayList<>(4);
				// Disassembly list of four values: Remove, Handle, Checkin and Dressup.
				hdcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				hdcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				hdcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				hdcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				_usageDefaultValuesHTForSetter.put("Disassemble", hdcuuDefaultSystemValuesList);

				final List<String> mcuuDefaultSystemValuesList = new ArrayList<>(6);
				mcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				mcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				mcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				mcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Pin.toString());
				mcuuDefaultSystemValuesList.add(ImplLinkUsageEnum.Unpin.toString());
				// Unfasten receives the same four-value list as Disassemble: Remove, Handle,
				// Checkin and Dressup.
				_usageDefaultValuesHTForSetter.put("Unfasten", hdcuuDefaultSystemValuesList);

				// DELMfgModelingHeaderMaterialIntentOccurrence
				final List<String> mhduDefaultSystemValuesList = new ArrayList<>(10);
				// CreateMaterial and ElementaryEndItem share a ten-value list with the same values
				// as the assembly list.
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkout.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				mhduDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("CreateMaterial", mhduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("ElementaryEndItem", mhduDefaultSystemValuesList);

				// DELMfgModelingHeaderKitIntentOccurrence
				final List<String> mhkduDefaultSystemValuesList = new ArrayList<>(4);
				// The kit targets allow only Add, Handle, Checkout and Dressup.
				mhkduDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				mhkduDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mhkduDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkout.toString());
				mhkduDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				_usageDefaultValuesHTForSetter.put("CreateKit", mhkduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELServiceKitReference", mhkduDefaultSystemValuesList);

				// DELMfgModelingHeaderCO_MaterialIntentOccurrence
				final List<String> cmufduDefaultSystemValuesList = new ArrayList<>(10);
				// The continuous process targets again get the ten assembly values.
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkout.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				cmufduDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("ProcessContinuousCreateMaterial", cmufduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("ProcessContinuousProvide", cmufduDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELContinuousServicePartReference", cmufduDefaultSystemValuesList);

				// DELMfgModelingHeaderSplitIntentOccurrence
				final List<String> mhsiuDefaultSystemValuesList = new ArrayList<>(9);
				// SplitProcess gets the same nine values as Transform.
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				mhsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("SplitProcess", mhsiuDefaultSystemValuesList);

				// DELMfgModelingHeaderDrillIntentOccurrence
				final List<String> mdiuDefaultSystemValuesList = new ArrayList<>(7);
				mdiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				mdiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mdiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Pin.toString());
				mdiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Unpin.toString());
				mdiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				mdiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				mdiuDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				_usageDefaultValuesHTForSetter.put("Drill", mdiuDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("PreDrill", mdiuDefaultSystemValuesList);
				// The three drill targets share one seven-value list that has neither Add nor
				// Remove.
				_usageDefaultValuesHTForSetter.put("NoDril", mdiuDefaultSystemValuesList);

				// DELMfgModelingHeaderDiscreteByProductIntentOccurrence DELMfgModelingHeaderContinuousByProductIntentOccurrence
				final List<String> mcbpuDefaultSystemValuesList = new ArrayList<>(6);
				// Both by-product targets allow Remove, Produce, Handle, Dressup, Control and
				// Sample.
				mcbpuDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				mcbpuDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				mcbpuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mcbpuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				mcbpuDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				mcbpuDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("ContinuousByProduct", mcbpuDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DiscreteByProduct", mcbpuDefaultSystemValuesList);

				// DELMfgModelingHeaderMBOMInProcessItemIntentOccurrence
				final List<String> mipiuDefaultSystemValuesList = new ArrayList<>(7);
				// The continuous in-process item list has no Add, so Add is refused for that
				// target.
				mipiuDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				mipiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				mipiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				mipiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mipiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				mipiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				mipiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("MBOMContinuousInProcessItem", mipiuDefaultSystemValuesList);

				// DELMfgModelingHeaderMBOMPhaseIntentOccurrence
				final List<String> mhmpiDefaultSystemValuesList = new ArrayList<>(7);
				mhmpiDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				mhmpiDefaultSystemValuesList.add(ImplLinkUsageEnum.Produce.toString());
				mhmpiDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				mhmpiDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkout.toString());
				mhmpiDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				mhmpiDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				mhmpiDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				_usageDefaultValuesHTForSetter.put("MBOMContinuousPhaseReference", mhmpiDefaultSystemValuesList);

				// Construction work elements
				final List<String> con_mhcsiuDefaultSystemValuesList = new ArrayList<>(10);
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Add.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.ReInstall.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Remove.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Handle.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkout.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Checkin.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Dressup.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Control.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.PresenceCheck.toString());
				con_mhcsiuDefaultSystemValuesList.add(ImplLinkUsageEnum.Sample.toString());
				// Only the three work-element types have setter entries. The construction
				// structure and the work packages can be set only through a supertype key they are
				// a kind of; otherwise the value is rejected.
				_usageDefaultValuesHTForSetter.put("DELConstructionWorkElementArea", con_mhcsiuDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELConstructionWorkElementEach", con_mhcsiuDefaultSystemValuesList);
				_usageDefaultValuesHTForSetter.put("DELConstructionWorkElementLength", con_mhcsiuDefaultSystemValuesList);

				if (null != _DUMP_DEFAULT_USAGEVALUE_HT) {
					
				}

			} // if ( null != _usageDefaultValuesHTForSetter )

		} // if ( null == _usageDefaultValuesHTForSetter )

		return;
	}

	// CHECKSTYLE:ON

    /**
     * This class contains the Platform based authoring Implement Link services
     */

  /**
   * Creates a scope link for one scope, using MfgProductionPlanning as the scope class.
   * @param context The user's context.
   * @param businessObject The MfgProductionPlanning, scope for which we add the link.
   * @param theImplementedReference The target object of the scope.
   * @param theSourceBridgeForScope The implementing connection associated with the scope.
   * @param asAggregation Passed on to the common scope link creation.
   * @return The result of the scope link creation.
   */
  public ScopeLinkOutputInfo
      createScopeLink(Context context, INavBusObject businessObject, INavBusObject theImplementedReference, INavBusConnection theSourceBridgeForScope, boolean asAggregation)
          throws CommonWebException, Exception
  {
    // Variant with a source bridge and an aggregation flag. Both are forwarded, with the
    // MfgProductionPlanning class, to the common createScopeLink.
    IPLMDictionaryPublicClassItf planningProdItf = _dico.getClass(context, "MfgProductionPlanning");
    return CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf().createScopeLink(context, planningProdItf, businessObject, theImplementedReference, theSourceBridgeForScope, asAggregation);
  }

  /**
   * Removes a scope link.
   * @param context The user's context.
   * @param businessObject2 The MfgProductionPlanning, scope of the scope link.
   * @param theImplementedReference The target object of the scope.
   * @param theSourceBridgeForScope The implementing connection associated with the scope.
   * @return The result of the scope link deletion.
   */
  public ScopeLinkOutputInfo deleteScopeLink(Context context, INavBusObject businessObject2, INavBusObject theImplementedReference, INavBusConnection theSourceBridgeForScope)
      throws CommonWebException, Exception
  {
    // Public entry with a bridge. private_deleteScopeLink then matches two-element scope paths,
    // and also deletes aggregated links whose predecessor chain includes this bridge.
    return this.private_deleteScopeLink(context, businessObject2, theImplementedReference, theSourceBridgeForScope);
  }

  /**
   * Returns the prerequisite connections reached from the given function instance.
   */
  private List<Oxid> private_getPredecessors(Context ctx, Oxid functOxid) throws CommonWebException, Exception
  {
    // Lists the prerequisite connections reached from a function instance through the DELFmi
    // prerequisite semantic relations. The Oxid must be a function instance. Each result path must
    // hold one or two elements, the first being a connection; any other shape raises an internal
    // error.
    IPLMDictionaryPublicClassItf functClass;
    List<Oxid> listPredecessors = new ArrayList<Oxid>();

    functClass = _dico.getClass(ctx, functOxid.getType());
    boolean assert_1 = functClass.isKindOf(ctx, "DELFmiFunctionInstance");

    if (!assert_1) {
      throw new CommonWebException(CommonWebException.internal_ErrorCode);
    }

    List<String> sources = new ArrayList<String>();
    sources.add(functOxid.getPhysicalid());
    
    // STARTS_WITH query kind, applied to the instance's physical id.
    PathQuery.QueryKind query=PathQuery.QueryKind.STARTS_WITH;
    
    // The raw result is reinterpreted as paths of attribute maps keyed by physicalid, type and
    // kind.
    List<List<Map<String,String>>> rawPreds = (List<List<Map<String,String>>>) (List) NavigationTemplates.getPointedThroughPath_fromPointingThroughPath_fromBusOrRel(
            ctx,
            sources,
            query,
            "SemanticRelation|DELFmi_PrerequisiteCst_TargetReference3",
            "DELFmiProcessPrerequisiteCnxCust",
            "SemanticRelation|DELFmi_PrerequisiteCst_SourceReference5");

    for (List<Map<String,String>> currentPaths : rawPreds) {
          if ((currentPaths.size()!=2) && (currentPaths.size()!=1)) {
            throw new CommonWebException(CommonWebException.internal_ErrorCode);            
          }
          
          // Each predecessor Oxid is rebuilt from the first element's physicalid, type and kind
          // values.
          if (BaseKind.fromString(currentPaths.get(0).get("kind")) == BaseKind.connection) {
            String physicalId=currentPaths.get(0).get("physicalid");
            String typeString=currentPaths.get(0).get("type");
            Oxid oxid=new Oxid(physicalId,typeString,currentPaths.get(0).get("kind"));
            listPredecessors.add(oxid);
          } else {
            throw new CommonWebException(CommonWebException.internal_ErrorCode);                        
          }
    }
    return listPredecessors;
  }

  /**
   * Returns the predecessors of the given function instance and, recursively, theirs.
   */
  private List<Oxid> private_getAllPredecessors(Context ctx, Oxid oxid) throws CommonWebException, Exception
  {
    // Depth-first union of the direct predecessors and, recursively, of theirs. Duplicates are
    // kept and no visited set is used, so the prerequisite graph must be acyclic for the recursion
    // to end. Example: A with predecessor B, and B with predecessor C, gives [B, C].
    List<Oxid> allPredecessors = new ArrayList<Oxid>();
    List<Oxid> currentPredecessor = private_getPredecessors(ctx, oxid);
    allPredecessors.addAll(currentPredecessor);

    // recursion
    for (int i = 0; i < currentPredecessor.size(); i++)
    {
      allPredecessors.addAll(private_getAllPredecessors(ctx, currentPredecessor.get(i)));
    }

    return (allPredecessors);
  }

  /**
   * Replaces the PLM_ImplementLink_Target semantic relation of bo1 to targetFunc going through
   * connToBeRemoved by one going through toaddSourceCnx; exactly one of these two connections must
   * be given. If phid is not empty, it is set as symbolic id on the created path.
   */
  private boolean private_ReconnectScope(Context ctx, INavBusObject bo1, INavBusObject targetFunc, INavBusConnection toaddSourceCnx, boolean asAggreg, String phid,
      INavBusConnection connToBeRemoved) throws CommonWebException, MatrixException
  {
    // True only when the new relation is created with exactly one non-null ID. False also for null
    // inputs, or when both or neither connection is given.
    boolean res = false;

    if ((ctx != null) && (bo1 != null) && (targetFunc != null))
    {
      // Exactly one of the two connections must be given. It decides whether the old path or the
      // new path goes through a connection.
      if (((connToBeRemoved != null) && (toaddSourceCnx == null)) || ((connToBeRemoved == null) && (toaddSourceCnx != null)))
      {
        ISRService isrServicesCreate = SemanticRelationsServices.getSRServices();

        Oxid bus = ((IOxIdentifiable) bo1).getOxid();

        {
          {
            // Old path: [connToBeRemoved, target], or [target] when no connection is to be
            // removed.
            List<PathHolder> sipHolders = new ArrayList<PathHolder>(1);
            List<INavBus> elements = new ArrayList<INavBus>();
            if (connToBeRemoved != null) elements.add(connToBeRemoved);
            elements.add(targetFunc);
            sipHolders.add(new PathHolder(elements));

            // asAggreg selects Reference semantics, otherwise Reference3. The same choice is used
            // for the new path, so both paths address the same kind of relation.
            SRHolder sr = new SRHolder(sipHolders, asAggreg ? "Reference" : "Reference3", "PLM_ImplementLink_Target");
            isrServicesCreate.deleteSR(ctx, bus, sr);
          }

          {
            // New path: [toaddSourceCnx, target], or [target] when no connection is added.
            List<PathHolder> sipHolders = new ArrayList<PathHolder>(1);
            List<INavBus> elements = new ArrayList<INavBus>();
            if (toaddSourceCnx != null) elements.add(toaddSourceCnx);
            elements.add(targetFunc);
            sipHolders.add(new PathHolder(elements));

            SRHolder sr = new SRHolder(sipHolders, asAggreg ? "Reference" : "Reference3", "PLM_ImplementLink_Target");

            List<String> createdIdsResult = isrServicesCreate.createSR(ctx, bus, sr);

            // Logged before the creation result is checked, so the event is written even when res
            // stays false.
            MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(ctx, "SR PLM_ImplementLink_Target Reconnected", bo1, null, null, false, new Hashtable<>());

            if ((createdIdsResult != null) && (createdIdsResult.size() == 1) && (createdIdsResult.get(0) != null))
            {
              res = true;

              // phid must not be null. An empty value skips tagging the new path with a symbolic
              // ID.
              if (!phid.isEmpty())
              {
                String pathId = createdIdsResult.get(0);
                // The created path ID is wrapped as a SemanticRelation path Oxid so that the
                // interface and the attribute can be set on it.
                Oxid oxid = new Oxid(pathId, "SemanticRelation", BaseKind.path);
                INavBusPath obj = ((NavBusProvider) NavigationServicesProvider.getNavBusProvider()).createNavBusPath(ctx, oxid);
                
                // The interface is added before the attribute is set, since the attribute belongs
                // to that interface.
                MdAuthoringBaseServices.addInterfaceOnNavBus(ctx, "SymbolicIDForScope", obj);
                Map<String,String> attributes = new HashMap<>(1);
                attributes.put("SymbolicIDForScope.V_SymbolicIDForScope", phid);
                
                MdAuthoringBaseServices.setNavBusModelerAttributes(ctx, obj, attributes);
              }
            }
          }
        }
      }
    }
    return res;
  }

  /**
   * Deletes the PLM_ImplementLink_TargetReference3 semantic relations of bo1 and creates a new one
   * to targetFunc, going through toaddSourceCnx when it is given.
   */
  private boolean private_ReconnectScope(Context ctx, INavBusObject bo1, INavBusObject targetFunc, INavBusConnection toaddSourceCnx) throws CommonWebException, MatrixException
  {
    // Deletes every relation of bo1 named PLM_ImplementLink_TargetReference3, then creates one
    // path, [toaddSourceCnx, target] or [target], with Reference3 semantics. No event is logged
    // and no symbolic ID is set. Returns true only when creation yields exactly one non-null ID.
    boolean res = false;

    if ((ctx != null) && (bo1 != null) && (targetFunc != null))
    {
      ISRService isrServicesCreate = SemanticRelationsServices.getSRServices();
      Oxid bus = ((IOxIdentifiable) bo1).getOxid();
      isrServicesCreate.deleteSR(ctx, bus, "PLM_ImplementLink_TargetReference3");
      List<PathHolder> sipHolders = new ArrayList<PathHolder>(1);
      List<INavBus> elements = new ArrayList<INavBus>();
      if (toaddSourceCnx != null) elements.add(toaddSourceCnx);
      elements.add(targetFunc);
      sipHolders.add(new PathHolder(elements));

      SRHolder sr = new SRHolder(sipHolders, "Reference3", "PLM_ImplementLink_Target");

      List<String> createdIdsResult = isrServicesCreate.createSR(ctx, bus, sr);

      if ((createdIdsResult != null) && (createdIdsResult.size() == 1) && (createdIdsResult.get(0) != null))
      {
        res = true;
      }
    }
    return res;
  }

  /**
   * Reconnects the scope links of the given MfgProductionPlanning objects to the given targets and
   * function links. When no function link is given, the implement connections whose predecessors
   * contain the old scope connection are deleted.
   * @param context The user's context.
   * @param listProdLine The MfgProductionPlanning objects.
   * @param listPLMEntity1 The Transforms or Installations, one per MfgProductionPlanning.
   * @param listFLink The function links, one per MfgProductionPlanning, or null entries.
   * @return the status of the operation for the inputs.
   */
  public List<ScopeLinkOutputInfo> reconnectScopeLinks(Context context, List<INavBusObject> listProdLine, List<INavBusObject> listPLMEntity1, List<INavBusConnection> listFLink)
      throws CommonWebException, Exception
  {
    // out result
    List<ScopeLinkOutputInfo> result = new ArrayList<ScopeLinkOutputInfo>();

    // Null or empty lists throw badInput, while lists of different lengths return an empty result
    // without an error.
    if ((context != null) && (listProdLine != null) && (!listProdLine.isEmpty()) && (listPLMEntity1 != null) && (!listPLMEntity1.isEmpty()) && (listFLink != null) && (!listFLink.isEmpty()))
    {

      int inputSize = listProdLine.size();
      int targetSize = listPLMEntity1.size();
      int arraySizeI1 = listFLink.size();
      if ((arraySizeI1 == targetSize) && (targetSize == inputSize))
      {

        // create variables
        boolean isImpl;
        INavBusObject bo;

        String tempType = null;

        ICommonImplementLinkNavigationItf navServ = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
        ICommonImplementLinkAuthoringItf authoringServ = CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
        boolean[] infoMask = new boolean[] { false, false, false };

        // Both queries take all inputs at once; their results are read by input index.
        List<LinkRelationInformation> auxPropList = navServ.getImplementedFromListOfLinks(context, listProdLine, infoMask);
        List<LinkRelationInformation> functionLinks = navServ.getImplementingFromListOfLinks(context, listProdLine, infoMask);

        IPLMDictionaryPublicClassItf classPRI = _dico.getClass(context, "MfgProductionPlanning");
        int functionLinksSize = functionLinks.size();
        List<INavBusObject> tempList = new ArrayList<INavBusObject>(functionLinksSize);
        // The first element of each link's first implementing path feeds the aggregated-link
        // query, whose lists are then read by input index.
        for (int cpt10 = 0; cpt10 < functionLinksSize; cpt10++)
        {
          tempList.add(functionLinks.get(cpt10).<INavBusObject>getPointedObjects().get(0).get(0));
        }
        List<List<INavBusObject>> aggregatedLinks = navServ.getAllAggregatedImplLinkConnections(context, tempList, classPRI);

        INavBusObject currentReferencePUC;

        for (int cpt = 0; cpt < inputSize; cpt++)

        {

          isImpl = false;
          bo = listProdLine.get(cpt);
          tempType = getType(bo);
          // The input must itself be a kind of MfgProductionPlanning; otherwise the index gets
          // invalidArg.
          isImpl = _dico.getClass(context, tempType).isKindOf(context, "MfgProductionPlanning");

          if (isImpl == true)
          {
            currentReferencePUC = listPLMEntity1.get(cpt);
            if (currentReferencePUC != null)
            {

              tempType = getType(currentReferencePUC);
              IPLMDictionaryPublicClassItf implClassLicItf = _dico.getClass(context, tempType);
              // The target must be an Installation or a Transform.
              isImpl = ((implClassLicItf.isKindOf(context, "Installation")) || (implClassLicItf.isKindOf(context, "Transform")));

              // Test if ProductionObject is a PhysicalObject

              if (isImpl == true)
              {
                INavBusConnection currentFLink = listFLink.get(cpt);

                // With a function link: the link must be a DELFmiFunctionInstance relation ending
                // at the target, and the existing scope must be the target alone. The scope is
                // then replaced by [function link, target].
                if (currentFLink != null)
                {
                  tempType = getType(currentFLink);
                  IPLMDictionaryPublicRelationClassItf currentFLinkClass = _dico.getRelationClass(context, tempType);
                  INavBusObject currentFunction = currentFLink.getTo();

                  // test if this function is an Fmi and consistent with the
                  // productionObject
                  isImpl = ((currentFLinkClass.isKindOf(context, "DELFmiFunctionInstance")) && (areEquals(currentFunction, currentReferencePUC)));

                  if (isImpl == true)
                  {
                    LinkRelationInformation linkInfoImplementedFrom = auxPropList.get(cpt);
                    if (linkInfoImplementedFrom != null)
                    {
                      List<INavBusObject> functionsFromCurrentProd = linkInfoImplementedFrom.<INavBusObject>getPointedObjects().get(0);
                      if (functionsFromCurrentProd.size() == 1)
                      {
                        INavBusObject existingPucInCurrentScope = (functionsFromCurrentProd.get(0));
                        if ((existingPucInCurrentScope != null) && (areEquals(existingPucInCurrentScope, currentReferencePUC)))
                        {

                          // When the reconnection returns false no entry is added, so later
                          // results no longer line up with input indices.
                          if (private_ReconnectScope(context, bo, currentReferencePUC, currentFLink) == true) result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.ok));
                        }
                        else
                        {
                          result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
                        }
                      }
                      else
                      {
                        result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
                      }
                    }
                    else
                    {
                      result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
                    }

                  }
                  else
                  {
                    result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
                  }
                }
                else
                {
                  // Without a function link: the existing scope must be [old connection, target].
                  // It is replaced by [target], and dependent aggregated links are deleted.
                  LinkRelationInformation linkInfoImplementedFrom = auxPropList.get(cpt);
                  if (linkInfoImplementedFrom != null)
                  {
                    List<INavBusObject> functionsFromCurrentProd = linkInfoImplementedFrom.<INavBusObject>getPointedObjects().get(0);

                    if (functionsFromCurrentProd.size() == 2)
                    {
                      INavBusConnection oldConnectionPRIToFUI = (INavBusConnection) functionsFromCurrentProd.get(0);
                      INavBusObject existingPucInCurrentScope = functionsFromCurrentProd.get(1);
                      if ((existingPucInCurrentScope != null) && (areEquals(existingPucInCurrentScope, currentReferencePUC)))
                      {
                        if (private_ReconnectScope(context, bo, currentReferencePUC, currentFLink) == true)
                        {
                          ArrayList<LinkImpactDiagnosis> vProp = new ArrayList<LinkImpactDiagnosis>();
                          List<INavBusObject> linkObjectsList2 = aggregatedLinks.get(cpt);
                          List<LinkRelationInformation> oldScopeLink = navServ.getImplementedFromListOfLinks(context, linkObjectsList2, infoMask);

                          List<INavBusObject> toBeDeleted = new ArrayList<INavBusObject>();
                          for (int cpt2 = 0; cpt2 < linkObjectsList2.size(); cpt2++)
                          {
                            INavBusConnection currentPredecessorConnection = null;
                            try
                            {
                              // Cast and index failures leave the connection null, and that link
                              // is skipped.
                              currentPredecessorConnection = (INavBusConnection) oldScopeLink.get(cpt2).getPointedObjects().get(0).get(0);
                            }
                            catch (Exception e)
                            {
                              currentPredecessorConnection = null;
                            }

                            if (currentPredecessorConnection != null)
                            {
                              INavBusObject predecessorPUC = currentPredecessorConnection.getFrom();

                              // A link whose implemented connection starts from another object is
                              // deleted when the old scope connection appears among its recursive
                              // predecessors.
                              if ((predecessorPUC != null) && (areEquals(predecessorPUC, currentReferencePUC) == false))
                              {
                                List<Oxid> idList = this.private_getAllPredecessors(context, getOxid(currentPredecessorConnection));

                                Oxid idsi = getOxid(oldConnectionPRIToFUI);
                                // delete the links whose predecessors contain the old scope connection
                                if ((idList.isEmpty() == false) && (idList.contains(idsi)))
                                {
                                  toBeDeleted.add(linkObjectsList2.get(cpt2));
                                }
                              }
                            }
                          }

                          for (int cpt2 = 0; cpt2 < toBeDeleted.size(); cpt2++)
                          {
                            LinkOutputAndErrorInfo res1 = authoringServ.deleteImplementConnection(context, toBeDeleted.get(cpt2));
                            // Each diagnosis has no implementing side and uses the old scope path
                            // as its implemented side.
                            vProp.add(new LinkImpactDiagnosis(null, functionsFromCurrentProd, LinkImpactDiagnosis.impactStatus.deleted, res1));
                          }

                          // An ok entry is added even when some cascaded deletions failed; their
                          // statuses travel inside the diagnoses.
                          result.add(new ScopeLinkOutputInfo(vProp, ScopeLinkOutputInfo.errorStatus.ok));
                        }
                      }
                      else
                      {
                        result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
                      }
                    }
                    else
                    {
                      result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
                    }
                  }
                  else
                  {
                    result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
                  }

                }
              }
              else
              {
                result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
              }
            }
            else
            {
              // no target object given
              result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
            }

          }
          else
          {
            result.add(new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(), ScopeLinkOutputInfo.errorStatus.invalidArg));
          }

        }
      }

    }
    else
    {
      // Raised only when an input is null or empty; other problems are reported per index.
      throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IDelImplementLinkAuth.reconnectScopeLinksnull imput arguments");
    }
    return result;

  }
	
	/** Static Object referencing to the DB having all the meta */

	/**
	 * Method to reconnect a scope link to another Transform or a physical resource
	 * 
	 * @param iContext
	 *            the request context, must not be null
	 * @param iSources
	 *            a list of implementing objects, for which the reconnection must
	 *            be done
	 * @param iNewTargets
	 *            a list of target objects of the scope links
	 * @param iOldOutputs
	 *            a list of current links which must be reconnected
	 * @param iNewOutputs
	 *            a list of future connections,
	 * @return an array of objects, each object contains a list of links diagnosis
	 *         (deletions which were performed)
	 * @throws CommonWebException
	 * @throws Exception
	 */
	public List<ScopeLinkOutputInfo> reconnectScopeLinks(Context iContext, List<INavBusObject> iSources,
			List<INavBusObject> iNewTargets, List<INavBusConnection> iOldOutputs, List<INavBusConnection> iNewOutputs) throws CommonWebException, Exception {

		// Reconnects scope links of MfgProductionPlanning links or header operation references,
		// index by index. The case is chosen by which output is given, the old one only or the new
		// one only. Inputs of other types, invalid targets and failed checks yield invalidArg. A
		// new output that ends elsewhere, a failed reconnection, or both or neither outputs given
		// yield no entry, so the result can be shorter than the input.
		List<ScopeLinkOutputInfo> result = new ArrayList<ScopeLinkOutputInfo>();

		if ((iContext == null) || (iSources == null) || iSources.isEmpty() || (iNewTargets == null)
				|| iNewTargets.isEmpty() || (iOldOutputs == null) || iOldOutputs.isEmpty()
				|| (iNewOutputs == null) || iNewOutputs.isEmpty()) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"IDelImplementLinkAuth.reconnectScopeLinksnull imput arguments");
		}

		int sizeMax = iSources.size();
		int sizeTargets = iNewTargets.size();
		int sizeOut1 = iOldOutputs.size();
		int sizeOut2 = iNewOutputs.size();

		// Lists of different lengths return an empty list rather than throwing.
		if ((sizeOut1 != sizeTargets) || (sizeTargets != sizeMax) || (sizeOut1 != sizeOut2)) {
			return result;
		}
		// compute the list of input implementing objects
		List<INavBusObject> lMfgObjects = new ArrayList<INavBusObject>();
		List<INavBusObject> lRefObjects = new ArrayList<INavBusObject>();
		// Splits the sources by kind so each group is queried once. Other kinds are flagged
		// invalidArg in the main loop.
		for (int i = 0; i < sizeMax; i++) {
			INavBusObject iSource = iSources.get(i);
			String sSrctype = getType(iSource);
			IPLMDictionaryPublicClassItf sourceDicoRef = _dico.getClass(iContext, sSrctype);
			if (sourceDicoRef.isKindOf(iContext, "MfgProductionPlanning")) {
				lMfgObjects.add(iSource);
			} else if (sourceDicoRef.isKindOf(iContext, "DELLmiHeaderOperationReference")) {
				lRefObjects.add(iSource);
			}
		}

		ICommonImplementLinkNavigationItf aCommonImplementLinkNavigationItf = CommonImplementLinkProvider
				.getCommonImplementLinkNavigationItf();

		ICommonImplementLinkAuthoringItf aCommonImplementLinkAuthoringItf = CommonImplementLinkProvider
				.getCommonImplementLinkAuthoringItf();

		boolean[] logicalExplicit = { false, false, false };
		List<LinkRelationInformation> linksInfo = new ArrayList<LinkRelationInformation>();
		List<LinkRelationInformation> linksInfoByAggregation = new ArrayList<LinkRelationInformation>();

		if (!lMfgObjects.isEmpty()) {
			linksInfo = aCommonImplementLinkNavigationItf.getImplementedFromListOfLinks(iContext, lMfgObjects,
					logicalExplicit);
			linksInfoByAggregation = aCommonImplementLinkNavigationItf.getImplementingFromListOfLinks(iContext,
					lMfgObjects, logicalExplicit);
		}

		IPLMDictionaryPublicClassItf mfgRef = _dico.getClass(iContext, "MfgProductionPlanning");

		// Takes the first element of each link's first implementing path to fetch the aggregated
		// implement connections. innerConnections is then read by the source's index in
		// lMfgObjects.
		int linkSize = linksInfoByAggregation.size();
		List<INavBusObject> lMfgObjectsByAggregation = new ArrayList<INavBusObject>(linkSize);
		for (int i = 0; i < linkSize; i++) {
			LinkRelationInformation linkInfo = linksInfoByAggregation.get(i);
			List<List<INavBusObject>> objects = linkInfo.getPointedObjects();
			List<INavBusObject> objtemp = objects.get(0);
			INavBusObject targetObj = objtemp.get(0);
			lMfgObjectsByAggregation.add(targetObj);
		}

		List<List<INavBusObject>> innerConnections = new ArrayList<List<INavBusObject>>();
		if (!lMfgObjectsByAggregation.isEmpty()) {
			innerConnections = aCommonImplementLinkNavigationItf
					.getAllAggregatedImplLinkConnections(iContext, lMfgObjectsByAggregation, mfgRef);

		}

		List<LinkRelationInformation> linksByNewReference = new ArrayList<LinkRelationInformation>();

		List<List<INavBusObject>> innerConnectionsByNewReference = new ArrayList<List<INavBusObject>>();

		// Header operation references use partial-scope navigation. Their aggregated links are
		// read by their index in lRefObjects.
		if (!lRefObjects.isEmpty()) {
			linksByNewReference = aCommonImplementLinkNavigationItf
					.getPartialScopedFromListOfReferences(iContext, lRefObjects, logicalExplicit);
			// get the aggregated implements link
			innerConnectionsByNewReference = aCommonImplementLinkNavigationItf
					.getAllAggregatedImplLinkConnections(iContext, lRefObjects, mfgRef);
		}

		for (int i = 0; i < sizeMax; i++) {
			INavBusObject iSource = iSources.get(i);
			String sSrctype = getType(iSource);
			IPLMDictionaryPublicClassItf sourceDicoRef = _dico.getClass(iContext, sSrctype);

			boolean activity = sourceDicoRef.isKindOf(iContext, "MfgProductionPlanning");
			boolean apRef = sourceDicoRef.isKindOf(iContext, "DELLmiHeaderOperationReference");
			int index = -1;
			if (activity) {
				// indexOf uses equals and returns the first equal element, so a repeated source
				// reuses the navigation data of its first occurrence.
				index = lMfgObjects.indexOf(iSource);
			} else if (apRef) {
				index = lRefObjects.indexOf(iSource);
			} else {
				ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
				ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
				result.add(output);
				continue;
			}

			INavBusObject oldTarget = iNewTargets.get(i);
			if ((oldTarget != null)) {
				String sTargettype = getType(oldTarget);
				IPLMDictionaryPublicClassItf oldTargetDicoRef = _dico.getClass(iContext, sTargettype);
				boolean isInstallation = oldTargetDicoRef.isKindOf(iContext, "Installation");
				boolean isTransform = oldTargetDicoRef.isKindOf(iContext, "Transform");

				// The target must be an Installation or a Transform; in both cases the scope path
				// is then matched against it.
				if (!isInstallation && !isTransform) {
					ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
					ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
					result.add(output);
					continue;
				}

				INavBusConnection oldOutput = iOldOutputs.get(i);
				INavBusConnection newOutput = iNewOutputs.get(i);

				if ((oldOutput != null) && (newOutput == null)) {
					// case1 disconnection from target object or connection

					// check the oldOutput is really related to the target object. 
					String srcRelType = getType(oldOutput);
					IPLMDictionaryPublicRelationClassItf relRef = _dico.getRelationClass(iContext, srcRelType);
					INavBusObject refObject = oldOutput.getTo();
					// The old output must be a DELFmiFunctionInstance relation whose to-end is the
					// target.
					if (!(relRef.isKindOf(iContext, "DELFmiFunctionInstance")) || !(areEquals(refObject, oldTarget))) {
						ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
						ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
						result.add(output);
						continue;
					}

					LinkRelationInformation implementedConnection = null;
					if (activity) {
						// Read by the source's position in its group, relying on one info per
						// input in the same order.
						implementedConnection = linksInfo.get(index);
					} else if (apRef) {
						implementedConnection = linksByNewReference.get(index);
					}

					if (implementedConnection != null) {

						List<List<INavBusObject>> pointedConn = implementedConnection.getPointedObjects();
						boolean checkConn = false;
						String logicalPhysicalSymbId = "";

						// Searches the one-element scope paths pointing at the target. It keeps
						// the symbolic ID at the same index, or an empty string when no IDs are
						// returned.
						for (int k = 0; (k < pointedConn.size()) && (false == checkConn); k++) {
							List<INavBusObject> pair = pointedConn.get(k);

							int pairSize = pair.size();
							if (pairSize == 1) {
								INavBusObject implObj = pair.get(0);

								if ((implObj != null) && (areEquals(implObj, oldTarget))) {
									checkConn = true;
									// retrieve the symbIds of the connection
									logicalPhysicalSymbId = (implementedConnection.getSymbolicIDs().isEmpty()) ? ""
											: implementedConnection.getSymbolicIDs().get(k);
								}

							}
						} // end of for pointedConn.size()

						// The reconnection passes oldOutput as the connection to add and
						// newOutput, null here, as the one to remove. [target] is deleted and
						// [oldOutput, target] created, tagged with the symbolic ID found above.
						if (checkConn) {
							// call an internal method to reconnect the scope link to something else !
							boolean errorReconnect = private_ReconnectScope(iContext, iSource, oldTarget, oldOutput,
									apRef, logicalPhysicalSymbId, newOutput);
							// A false result adds no entry for this index.
							if (errorReconnect) {
								ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(new ArrayList<LinkImpactDiagnosis>(),
										errorStatus.ok);
								result.add(output);
							}
						} else {
							ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
							ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
							result.add(output);
							continue;
						}

					} else {
						ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
						ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
						result.add(output);
						continue;
					}
				} else {
					// New output only. When both or neither output is given, neither branch runs
					// and no entry is added.
					if ((oldOutput == null) && (newOutput != null)) {
						// case2 - reconnection

						// check that newOutput target == newTarget
						INavBusObject newOutputTarget = newOutput.getTo();

						// A new output that ends elsewhere is skipped without a result entry.
						if (!areEquals(newOutputTarget, oldTarget)) {
							continue;
						}

						LinkRelationInformation linkInfoScope = null;
						if (activity) {
							linkInfoScope = linksInfo.get(index);
						} else if (apRef) {
							linkInfoScope = linksByNewReference.get(index);
						}

						if (linkInfoScope != null) {

							List<List<INavBusObject>> pointedConn = linkInfoScope.getPointedObjects();
							List<INavBusObject> pair = new ArrayList<INavBusObject>();
							boolean checkConn = false;
							INavBusConnection newConn = null;

							String logicalPhysicalSymbId = "";

							// Searches the two-element scope paths [newOutput, target]. pair keeps
							// the last path examined, which is the matched one when checkConn is
							// set.
							for (int k = 0; (k < pointedConn.size()) && (false == checkConn); k++) {
								pair = pointedConn.get(k);
								int pairSize = pair.size();
								if (pairSize == 2) {
									newConn = (INavBusConnection) pair.get(0);
									INavBusObject targetObj = pair.get(1);
									if ((targetObj != null) && areEquals(targetObj, oldTarget) && (newConn != null)
											&& (areEquals(newConn, newOutput))) {
										checkConn = true;
										// retrieve the symbIds of the connection
										logicalPhysicalSymbId = (linkInfoScope.getSymbolicIDs().isEmpty()) ? ""
												: linkInfoScope.getSymbolicIDs().get(k);
									}
								}
							}

							if (false == checkConn) {
								// return an error
								ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
								ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
								result.add(output);
								continue;
							}
							// do the reconnection

							boolean errorReconnect = private_ReconnectScope(iContext, iSource, oldTarget, oldOutput, apRef,
									logicalPhysicalSymbId, newOutput);

							// The reconnection just before this test passes null as the connection
							// to add and newOutput as the one to remove, so [newOutput, target] is
							// deleted and [target] created.
							if (errorReconnect) {
								List<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
								List<INavBusObject> implLinksTobeDel = new ArrayList<INavBusObject>();

								List<INavBusObject> listOfImplLink = new ArrayList<INavBusObject>();
								if (activity) {
									listOfImplLink = innerConnections.get(index);
								} else if (apRef) {
									listOfImplLink = innerConnectionsByNewReference.get(index);
								}

								if (listOfImplLink != null) {
									// retrieve the start and modes of all the implements
									List<LinkRelationInformation> listOfScopedIn = new ArrayList<LinkRelationInformation>();

									if (!listOfImplLink.isEmpty()) {
										listOfScopedIn = aCommonImplementLinkNavigationItf
												.getImplementedFromListOfLinks(iContext, listOfImplLink, logicalExplicit);
									}

									// Each aggregated link whose implemented connection starts
									// from another object is deleted when newConn, the matched
									// scope connection, is among that connection's recursive
									// predecessors.
									for (int l = 0; l < listOfImplLink.size(); l++) {
										INavBusConnection srcImplLink = null;
										try {
											// get the source activity
											srcImplLink = (INavBusConnection) listOfScopedIn.get(l).getPointedObjects()
													.get(0).get(0);
										} catch (Exception e) {
											// the pointed objects may be missing
										}

										if ((srcImplLink != null)) {
											INavBusObject srcActivity = srcImplLink.getFrom();
											if ((srcActivity != null) && !areEquals(srcActivity, oldTarget)) {
												List<Oxid> PredOxId = private_getAllPredecessors(iContext,
														getOxid(srcImplLink));
												Oxid outputOxid = getOxid(newConn);
												if (!PredOxId.isEmpty() && PredOxId.contains(outputOxid)) {
													// the implements link must be destroyed
													implLinksTobeDel.add(listOfImplLink.get(l));
												}
											}
										}
									}
								}

								for (int m = 0; m < implLinksTobeDel.size(); m++) {
									LinkOutputAndErrorInfo output = aCommonImplementLinkAuthoringItf
											.deleteImplementConnection(iContext, implLinksTobeDel.get(m));
									// Diagnoses have no implementing side and use the matched
									// scope path as their implemented side.
									LinkImpactDiagnosis diagnosis = new LinkImpactDiagnosis(null, pair,
											LinkImpactDiagnosis.impactStatus.deleted,
											output);
									impacts.add(diagnosis);
								}

								ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.ok);
								result.add(output);
							}
						} else {
							ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
							ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
							result.add(output);
							continue;
						}
					}
				}

			} else {
				ArrayList<LinkImpactDiagnosis> impacts = new ArrayList<LinkImpactDiagnosis>();
				ScopeLinkOutputInfo output = new ScopeLinkOutputInfo(impacts, errorStatus.invalidArg);
				result.add(output);
				continue;
			}
		}

		return result;
	}

	/**
	 * Type name taken from the Oxid. It throws, like getOxid, when no Oxid is available.
	 */
	private static String getType(INavBus someObject) throws CommonWebException {
		Oxid oid = getOxid(someObject);
		return oid.getType();
	}

	/**
	 * Throws a CommonWebException for null, for objects that are not IOxIdentifiable, and for a
	 * null Oxid, so callers never receive null.
	 */
	private static Oxid getOxid(INavBus someObject) throws CommonWebException {
		Oxid result = null;
		if (null != someObject && someObject instanceof IOxIdentifiable) {
			result = ((IOxIdentifiable) someObject).getOxid();
		}
		if (null == result) {
			throw new CommonWebException("Unable to get the Oxid of input object");
		}
		return result;
	}

	/**
	 * Method for creating a partial (scoped) implement link to physical resource.
	 * 
	 * @param iContext        the request context, must not be null
	 * @param iTargetsObjects a list of objects to which the link will be
	 *                        (re)connected
	 * @param iSources        a list of implementing objects (can be activity,
	 *                        product...)
	 * @param iScopeObject    a list of partial (scoped) link extremities
	 * @param isLogical       whether the link is logical
	 * @return an array of objects, each object contains a list of links diagnosis
	 * @throws CommonWebException
	 * @throws Exception
	 * 
	 */
	public List<ScopeLinkOutputInfo> createPartialScopeLinks(Context iContext, List<INavBusObject> iTargetsObjects,
			List<INavBusObject> iSources, List<INavBusConnection> iScopeObject, boolean isLogical)
			throws CommonWebException, Exception {
		// Forwards unchanged to the common createPartialScopeLinks.
		ICommonImplementLinkAuthoringItf anItf = CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
		return anItf.createPartialScopeLinks(iContext, iTargetsObjects, iSources, iScopeObject, isLogical);
	}

	/**
	 * 
	 * Adds a continuous quantity extension to the link.
	 * 
	 * Possible values are : Area, Volume, Length, Mass, usage (ratio).
	 * 
	 * Only one continuous quantity extension can be applied on an Implementation
	 * Link. Otherwise raises a corresponding exception.
	 * 
	 * @param iContext           [IN] . The full context of a Thread.
	 * @param iImplLink          [IN] . iImplLink defines the link.
	 * @param iImplLinkMagnitude [IN] . the kind of continuous quantity to add.
	 * 
	 * @throws Exception
	 * @throws CommonWebException
	 * 
	 */
	@Override
	public void addDELFmiContQuantityExtn(Context iContext,
			INavBusObject iImplLink,
			ImplLinkMagnitudeEnum iImplLinkMagnitude)
			throws CommonWebException, Exception {
		// All three inputs are required, the magnitude included, since it is mapped to an
		// extension name.
		if ((null == iContext) || (null == iImplLink) || (null == iImplLinkMagnitude)) {
			_log.trace("[IDelImplementLinkAuthoringItf.addDELFmiContQuantityExtn]: input is null ");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"One of the inputs is null");
		}
		String src_type = ((IOxIdentifiable) iImplLink).getOxid().getType();
		IPLMDictionaryPublicClassItf src_ref = _dico.getClass(iContext, src_type);
		// Only MfgProductionPlanning links can hold the extension.
		boolean isMfgPlanning = src_ref.isKindOf(iContext, "MfgProductionPlanning");
		if (!isMfgPlanning) {
			_log.debug("ERROR: IDelImplementLinkAuthoringItf.addDELFmiContQuantityExtn: "
					+ "iImplLinkConnection is not of type MfgProductionPlanning.");
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,
					new String[] { src_type },
					"type " + src_type + " is not supported");
		} else {
			// check the source is an operation occurrence
			boolean isSrcHeaderOperation = private_CheckSourceIsOperationOcc(iContext, iImplLink);
			// The source must end on an operation instance connection or on a header operation
			// reference.
			if (false == isSrcHeaderOperation) {
				_log.debug(
						"ERROR: IDelImplementLinkAuthoringItf.addDELFmiContQuantityExtn: iImplLinkConnection source is not operation occurrence.");
				throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,
						"iImplLinkConnection source is not operation occurrence.");
			}
			// Name of the first interface on the link that is a kind of one of the five quantity
			// extensions, or an empty string.
			String serverExtension = private_RetrieveDELFmiContQuantityExtn(iContext, iImplLink);

			// No extension yet, so the mapped one is added. Example: AREA adds
			// DELFmiContQuantity_Area.
			if (0 == serverExtension.length()) {
				String requiredExtension = private_mapEnumToDELFmiContQuantityExtType(iImplLinkMagnitude);
				if (requiredExtension.length() > 0) {
					//.Add the corresponding extension
					MdAuthoringBaseServices.addInterfaceOnNavBus(iContext, requiredExtension, iImplLink);
				}
			}
			//  Extension already exist
			else {
				// Compares the name of the interface found with the mapped base name exactly.
				// Adding the same magnitude again is a no-op, and an interface that is only a
				// subtype counts as another extension and throws ExtensionNotUnique.
				if (serverExtension.equals(private_mapEnumToDELFmiContQuantityExtType(iImplLinkMagnitude))) {
					// Extension exist but same as requiredExtension so nothing
				} else {
					//.Error is raised
					_log.debug("ERROR: IDelImplementLinkAuthoringItf.addDELFmiContQuantityExtn: "
							+ "another extension of same type already exist on iImplLinkConnection");
					throw new CommonWebException(CommonWebException.ExtensionNotUnique_ErrorCode,
							"Another extension " 
							+ serverExtension  
							+ " already exists on iImplLinkConnection"
							+ "It is not allowed to add more than one continuous quantity extensions.");
				}
			}
		}
	}

	@Override
	public ImplLinkMagnitudeEnum retrieveDELFmiContQuantityExtn(Context iContext, INavBusObject iImplLink)
			throws CommonWebException, Exception {
		if ((null == iContext) || (null == iImplLink)) {
			_log.trace("[IDelImplementLinkAuthoringItf.retrieveDELFmiContQuantity]: input is null ");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"One of the inputs is null");
		}
		ImplLinkMagnitudeEnum oMagnitude = null;
		String src_type = ((IOxIdentifiable) iImplLink).getOxid().getType();
		IPLMDictionaryPublicClassItf src_ref = _dico.getClass(iContext, src_type);
		boolean isMfgPlanning = src_ref.isKindOf(iContext, "MfgProductionPlanning");
		if (!isMfgPlanning) {
			_log.debug("ERROR: IDelImplementLinkAuthoringItf.retrieveDELFmiContQuantity: "
					+ "iImplLinkConnection is not of type MfgProductionPlanning.");
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,
					new String[] { src_type },
					"type " + src_type + " is not supported");
		} else {
			// Return server reply
			String serverExtension = private_RetrieveDELFmiContQuantityExtn(iContext, iImplLink);
			// Exact names only. No extension, or an interface that is merely a kind of one of
			// them, returns null.
			if (serverExtension.length() > 0) {
				if (serverExtension.equals("DELFmiContQuantity_Area"))
					oMagnitude = IDelImplementLinkAuthoringItf.ImplLinkMagnitudeEnum.AREA;
				else if (serverExtension.equals("DELFmiContQuantity_Length"))
					oMagnitude = IDelImplementLinkAuthoringItf.ImplLinkMagnitudeEnum.LENGTH;
				else if (serverExtension.equals("DELFmiContQuantity_Mass"))
					oMagnitude = IDelImplementLinkAuthoringItf.ImplLinkMagnitudeEnum.MASS;
				else if (serverExtension.equals("DELFmiContQuantity_Volume"))
					oMagnitude = IDelImplementLinkAuthoringItf.ImplLinkMagnitudeEnum.VOLUME;
				else if (serverExtension.equals("DELLmiUsageQuantity_Ratio"))
					oMagnitude = IDelImplementLinkAuthoringItf.ImplLinkMagnitudeEnum.RATIO;
			}
			return oMagnitude;
		}
	}

	@Override
	public void removeDELFmiContQuantityExtn(Context iContext, INavBusObject iImplLink,
			ImplLinkMagnitudeEnum iImplLinkMagnitude) throws CommonWebException, Exception {
		// Unlike the add method, no check is made on the link's source.
		if ((null == iContext) || (null == iImplLink) || (null == iImplLinkMagnitude)) {
			_log.trace("[IDelImplementLinkAuthoringItf.removeDELFmiContQuantityExtn]: input is null ");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"One of the inputs is null");
		}
		String src_type = ((IOxIdentifiable) iImplLink).getOxid().getType();
		IPLMDictionaryPublicClassItf src_ref = _dico.getClass(iContext, src_type);
		boolean isMfgPlanning = src_ref.isKindOf(iContext, "MfgProductionPlanning");
		if (!isMfgPlanning) {
			_log.debug("ERROR: IDelImplementLinkAuthoringItf.removeDELFmiContQuantityExtn: "
					+ "iImplLinkConnection is not of type MfgProductionPlanning.");
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,
					new String[] { src_type },
					"type " + src_type + " is not supported");
		} else {
			// Retrieve extension from iMfgPlanningCnxOrProvide
			String serverExtension = private_RetrieveDELFmiContQuantityExtn(iContext, iImplLink);
			// Removes the extension only when the name found equals the mapped one. A different
			// extension, or none, throws internalDefault.
			if (serverExtension.length() > 0) {
				String requiredExtension = private_mapEnumToDELFmiContQuantityExtType(iImplLinkMagnitude);
				if (serverExtension.equals(requiredExtension))
					// Remove extension from iImplLinkConnection
					MdAuthoringBaseServices.removeInterfaceOnNavBus(iContext, requiredExtension, iImplLink);
				else {
					// Error is raised
					_log.debug("ERROR: IDelImplementLinkAuthoringItf.removeDELFmiContQuantityExtn: "
							+ "Input iImplLinkMagnitude extn does not match with extension on iImplLinkConnection");
					throw new CommonWebException(CommonWebException.internalDefault_ErrorCode,
							new String[] { requiredExtension },
							"Extension " + requiredExtension
							+ " doesn't match with extenion on iMfgPlanningCnxOrProvide");
				}
			} else {
				String requiredExtension = private_mapEnumToDELFmiContQuantityExtType(iImplLinkMagnitude);
				// Error is raised.
				_log.debug("ERROR: IDelImplementLinkAuthoringItf.removeDELFmiContQuantityExtn: "
						+ "iImplLinkMagnitude extn does not exist on iImplLinkConnection");
				throw new CommonWebException(CommonWebException.internalDefault_ErrorCode,
						new String[] { requiredExtension },
						"Extension " + requiredExtension + " doesn't exist on iMfgPlanningCnxOrProvide");
			}
		}
	}

    /**
     * Process Implement Link Authoring API Operations Interface.
     *
     */
	// Interfaces are declared as final, beware of concurrent calls.

	/** IPLMDictionaryPublicItf dictionary */

	/** IKweDictionary instance */


	/** Dictionary Services of MdInfra */

	/**
	 * This method modifies an attribute of the implement link connection representing the contributing quantity.
	 * <p><b>ROLE:</b> Provide Implement link manufacturing extension attribute reserve for contributing quantity: 
	 * DELFmiContQuantity_Volume or DELFmiContQuantity_Mass or DELFmiContQuantity_Length or DELFmiContQuantity_Area.<br>
	 * This method first find the implement link extension then update its attribute.
	 * Requirements 
	 * <p> This method accepts :  The user context, implement link connection extension attribute name, the new attribute value.
	 * <p> This method returns :  Returns void (by default).
	 * <p>
	 * @param ipContext (required): The user session context.
	 * @param iImplLinkConnection  (required): The occurrence implement link connection whose contributing quantity needs to be changed.
	 * @param newQuantity  (required): The new contributing quantity value.
	 * @exception CommonWebException and its explicit inheritors if the service opered has business errors inside
	 * @exception MatrixException (by default). will be thrown in case of DataBase error
	 *            return what is returned
	 * <br>Sample code of the usage of the method is :
	 * <br><b>Input:</b><br>
	 * <pre><code>		
	 * ...
	 * //user context
	 * Context ctx = Util.retrieveVPMContext(matrixContext.getVPLMContext());
	 * 
	 * final String aImplementConnectionId = "5B4AF93300001444070F7C6D000FCA55";
	 * 
	 * // Create an attribute map
	 * Map aAttributeMap = new HashMap();
	 * // Fill the attributes list here map.put("DELFmiContQuantity_Volume.V_ContQuantity", <New_Quantity_Value>)
	 * 
	 * // create the corresponding Objects
	 * final NavTemplate_Objects anImplementConnectionDataIds = new NavTemplate_Objects(aImplementConnectionId,
	 *		                                           		  "DELFmiImplementLinkContRole");
	 *		                                           		  
	 * CnxTemplate aCnxTemplate = new CnxTemplate(anImplementConnectionDataIds,aAttributeMap);	                                           		  
	 *		                                           		  
	 * // Make the service Call
	 * Factory f = new Factory();
	 * ProcessImplLinkServices iProcessImplLinkService = f.getService();
	 * iProcessImplLinkService.setContQuantityExtnAttribute(BusinessObjectUtil.retrieveVPMContext(), aCnxTemplate, <New Quantity value>);
	 *
	 * ....				
	 * </code></pre>
	 * @see IDelImplementLinkAuthoringItf
	 */

	public void setContQuantityExtnAttribute(Context ipContext, INavBusObject iImplLinkConnection, double newQuantity)
	throws CommonWebException, Exception
	{
		//checking if inputs are null
		if (ipContext == null || iImplLinkConnection == null){
			_log.trace("[IDelImplementLinkAuthoringItf.setContQuantityExtnAttribute]: input is null ");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "One of the inputs is null");
		}

		// Writes the contributing quantity into the attribute of whichever quantity extension the
		// link carries, choosing the attribute name from the extension found. With no such
		// extension, or for a link that is a connection, it returns without writing.
		Oxid oxid = ((IOxIdentifiable) iImplLinkConnection).getOxid();
		String connectionType = oxid.getType();
		//type check
		if (!_dico.getClass(ipContext, connectionType).isKindOf(ipContext, "MfgProductionPlanning")){		
			_log.debug("ERROR: IDelImplementLinkAuthoringItf.setContQuantityExtnAttribute: iImplLinkConnection is not of type MfgProductionPlanning.");
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,
					new String[]{connectionType}, "type " + connectionType + " is not supported");
		}

		BaseKind kind = oxid.getKind();
		String physicalid = oxid.getPhysicalid();
		BusinessObject busObj = null;
		BusinessInterfaceList intList = null;
		// Interfaces are read only for business-object links. Any other kind leaves intList null
		// and the method ends without writing.
		if (kind.equals(BaseKind.businessobject)){
			busObj = new BusinessObject(physicalid);
			intList = busObj.getBusinessInterfaces(ipContext);
		}

		String extName=null;
		String preStrForExt = null;
		String attrName = null;
		if (intList != null){

			// Stops at the first interface that is a kind of one of the five. The attribute name
			// uses the base extension name even when the interface is a subtype.
			for (int i = 0; i < intList.size(); i++) {
				String interfaceName = ((BusinessInterface)intList.get(i)).getName();
				// Looking for attribute extension, attribute value depends on extension type found
				if (_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Area")){
					extName = "DELFmiContQuantity_Area";
				}else{
					if (_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Length")){
						extName = "DELFmiContQuantity_Length";
					}else{
						if (_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Mass")){
							extName = "DELFmiContQuantity_Mass";
						}else{
							if (_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Volume")){
								extName = "DELFmiContQuantity_Volume";
							}else if(_dicoServices.isKindOf(ipContext, interfaceName, "DELLmiUsageQuantity_Ratio")){
								preStrForExt = "DELLmiUsageQuantity_Ratio";
							}
						}
					}
				}
				if (extName != null || preStrForExt != null)
					break;
			}
			// Example: a Mass extension gives DELFmiContQuantity_Mass.V_ContQuantity, and a Ratio
			// extension gives DELLmiUsageQuantity_Ratio.V_UsageQuantityRatio.
			if (extName != null && extName.length()>0){
				attrName = extName + ".V_ContQuantity";
			}else if(preStrForExt != null && preStrForExt.length()>0){
				attrName =  preStrForExt + ".V_UsageQuantityRatio";
			}
			//setting the quantity
			if (attrName != null && attrName.length()>0){
				// newQuantity is stored boxed as a Double under the link in the attribute map.
				Map map = new HashMap();
				Map attrMap = new HashMap();
				attrMap.put(attrName, newQuantity);
				map.put(iImplLinkConnection, attrMap);
				MdAuthoringBaseServices.setNavBusModelerAttributes(ipContext, map);
			}        	
		}
	}

	/**
	 * This method sets attribute "Usage" of an occurrence implement link instance.
	 * <p>This method accepts:
	 * <ul>
	 * <li>Context -  The user session context.</li>
	 * <li>IMPLEMENTLINK - Occurrence instance of Implement link to update.</li>
	 * <li>ROLEUSAGE - attribute value</li>
	 * </ul>
	 * <p> The error conditions (by default):
	 * <li><b>CommonWebException.unsupportedType_ErrorCode</b> error if the provided type is not IMPLEMENTLINK</li>
	 * <p> This method returns void (by default).
	 * <p> This method update attribute "Usage"
	 * @param pContext (required): The user session context.
	 * @param pImplLink  (required): The occurrence implement link instance whose attribute need to be changed.
	 * @param pRole  (required): The usage value.
	 * @exception CommonWebException and its explicit inheritors if the service operated has errors
	 * @exception Exception (by default) will be thrown in case of DataBase error
	 *            return what is returned
	 * @see IDelImplementLinkAuthoringItf
	 */
	public void setImplLinkCustoUsage(Context pContext, INavBusObject pImplLink, String pRole) throws CommonWebException,
	Exception
	{
		// Writes the role string into PLMEntity.V_usage exactly as given, with no check against
		// the usage tables. It first confirms the link type and that the link's source is an
		// occurrence or a header operation reference.
		_log.entry(pContext, pImplLink, pRole);

		// Check Inputs
		if (pContext == null || pImplLink == null)
		{
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
			"IDelImplementLinkAuthoringItf.setImplLinkCustoUsage null or empty or mismatched input arguments");
		}

		String implLinkType = this.getType(pImplLink);

		IKweType implLinkTypeKWE = _kweDico.findType(pContext, implLinkType);
		// The type must be known to the KWE dictionary and be a kind of MfgProductionPlanning.
		if (implLinkTypeKWE == null || !implLinkTypeKWE.isaKindOf("MfgProductionPlanning")) {
			throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode,
					"type " + implLinkType + " is not supported");
		}

		// Any connection source passes here, unlike private_CheckSourceIsOperationOcc, which also
		// checks the instance type.
		boolean sourceIsOcc = this.PRIVATE_checkSourceIsOccurrence(pContext, pImplLink);
		if (sourceIsOcc == true)
		{
			Map imap = new HashMap(1);
			Map omap = new HashMap(1);
			omap.put("PLMEntity.V_usage", pRole);

			imap.put(pImplLink, omap);

			MdAuthoringBaseServices.setNavBusModelerAttributes(pContext, imap);
		}
		else
		{
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
			"Source of input IL connection is not occurrence.");
		}
	}

	/**
	 * True when the single implementing path ends on a connection of any type, or on a header
	 * operation reference. False when navigation does not return a single path.
	 */
	private boolean PRIVATE_checkSourceIsOccurrence(Context pContext, INavBusObject pImplLink) throws Exception
	{
		boolean sourceIsOcc = false;

		ICommonImplementLinkNavigationItf aNavigItf =	CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
		if(null!=aNavigItf){
			List<INavBusObject> implementLinksList = new ArrayList<INavBusObject>();
			boolean[] booleanFlags =  new boolean[]{false,false,false};
			implementLinksList.add(pImplLink);
			List<LinkRelationInformation> finalList = aNavigItf.getImplementingFromListOfLinks(pContext, implementLinksList, booleanFlags);
			if(null!=finalList && finalList.size()==1 && null!=finalList.get(0)){
				List<List<INavBus>> pairsList = finalList.get(0).getPointedObjects();
				if(null!=pairsList && pairsList.size()==1 && null!=pairsList.get(0)){
					List<INavBus> fstPath = pairsList.get(0);
					if(fstPath.isEmpty()==false){
						INavBus sourceObj = fstPath.get(fstPath.size()-1);
						if(((IOxIdentifiable) sourceObj).getOxid().getKind().equals(BaseKind.connection)){//if source object is an occurrence, the attribute will be set
							sourceIsOcc = true;
						}else{
							String typeOfSourceObj = ((IOxIdentifiable) sourceObj).getOxid().getType();

							IKweType sourceTypeKWE = _kweDico.findType(pContext, typeOfSourceObj);
							// The source type must be known to the KWE dictionary, since isaKindOf
							// is called on the result of findType directly.
							if(sourceTypeKWE.isaKindOf("DELLmiHeaderOperationReference"))//Implement link on HO Ref: attribute will be set
								sourceIsOcc = true;
						}
					}
				}
			}
		}
		return sourceIsOcc;
	}

	/**
	 * This private method gets the contributing quantity extension depending on the input.
	 * @param ipMagnitudeEnum (required) - The ENUM.
	 * @return String the corresponding string value.
	 */
	private String private_mapEnumToDELFmiContQuantityExtType(ImplLinkMagnitudeEnum ipMagnitudeEnum)
	{
		// Constants with no case give an empty string, which callers treat as no extension. A null
		// argument throws NullPointerException from the switch.
		String opType = "";
		switch(ipMagnitudeEnum)
		{
			case AREA:
				opType = "DELFmiContQuantity_Area";
				break;
			case VOLUME:
				opType = "DELFmiContQuantity_Volume";
				break;
			case MASS:
				opType = "DELFmiContQuantity_Mass";
				break;
			case LENGTH:
				opType = "DELFmiContQuantity_Length";
				break;
			case RATIO:
				opType = "DELLmiUsageQuantity_Ratio";
				break;
		}
		return opType;
	}

	/**
	 * This private method checks whether the contributing quantity update should be done. Essentially checks if the Production Planning
	 * path at the source of given Implement link connection goes up to the operation occurrence (connection).
	 * @param ipContext (required) - The user session context.
	 * @param ipImplLinkCnx (required) - The implement link connection.
	 * @return boolean value depending on the final check or need on the input ImplementLink path.
	 * @exception Exception
	 */
	private boolean private_CheckSourceIsOperationOcc(Context ipContext, INavBusObject ipImplLinkCnx) throws Exception
	{
		// True when the single implementing path ends on a connection that is a
		// DELLmiOperationInstance, or on a business object that is a header operation reference.
		// Any other shape or kind gives false.
		boolean sourceIsOcc = false;

		if (ipContext != null && ipImplLinkCnx != null )
		{
			ICommonImplementLinkNavigationItf aNavigItf =	CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
			if(null!=aNavigItf){
				List<INavBusObject> implementLinksList = new ArrayList<INavBusObject>();
				boolean[] booleanFlags =  new boolean[]{false,false,false};
				implementLinksList.add(ipImplLinkCnx);
				List<LinkRelationInformation> finalList = aNavigItf.getImplementingFromListOfLinks(ipContext, implementLinksList, booleanFlags);
				if(null!=finalList && finalList.size()==1 && null!=finalList.get(0)){
					List<List<INavBus>> pairsList = finalList.get(0).getPointedObjects();
					if(null!=pairsList && pairsList.size()==1 && null!=pairsList.get(0)){
						List<INavBus> fstPath = pairsList.get(0);
						int sizeOfSource = fstPath.size();
						if(sizeOfSource>0)
						{
							INavBus sourceObj = fstPath.get(sizeOfSource-1);
							if(null!=sourceObj)
							{
								Oxid oxidSrc = ((IOxIdentifiable) sourceObj).getOxid();
								BaseKind typeOfSourceObj = oxidSrc.getKind();
								if(typeOfSourceObj.equals(BaseKind.connection))
								{
									sourceIsOcc = private_isaKindOf(ipContext, oxidSrc.getType(), "DELLmiOperationInstance");
								}
								//source is a business object: check it is a Header Operation Reference
								else if(typeOfSourceObj.equals(BaseKind.businessobject))
								{
									sourceIsOcc = private_isaKindOf(ipContext, oxidSrc.getType(), "DELLmiHeaderOperationReference");
								}
							}
						}
					}
				}
			}
		}
		return sourceIsOcc;
	}

	/**
	 * Returns the name of the first interface on the link that is a kind of one of the five
	 * quantity extensions, or an empty string. For connection links no interface list is read, so
	 * the result is the empty string.
	 */
	private String private_RetrieveDELFmiContQuantityExtn(Context ipContext,
	INavBusObject iImplLinkConnection) throws CommonWebException, Exception{
		//checking if inputs are null
		if (ipContext == null || iImplLinkConnection == null){
			_log.trace("[IDelImplementLinkAuthoringItf.private_RetrieveDELFmiContQuantityExtn]: input is null ");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "One of the inputs is null");
		}
		
		String ObjectExtn="";
		Oxid oxid = ((IOxIdentifiable) iImplLinkConnection).getOxid();
		if(null == _dicoServices){
			_log.debug("ERROR: IDelImplementLinkAuthoringItf.private_RetrieveDELFmiContQuantityExtn: MdDictionaryServices not found");
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,
					new String[]{"MdDictionaryServices"}, "MdDictionaryServices not found");
		}
		
		String physicalid = oxid.getPhysicalid();
		BusinessObject busObj = null;
		BusinessInterfaceList intList = null;
		// Only business objects are opened to list their interfaces.
		if (BaseKind.businessobject == oxid.getKind()){
			busObj = new BusinessObject(physicalid);
			intList = busObj.getBusinessInterfaces(ipContext);			
			}
		
		if (intList != null){
			String interfaceName;
			for (int i = 0; i < intList.size(); i++) {
				interfaceName = ((BusinessInterface)intList.get(i)).getName();
				// Looking for attribute extension, attribute value depends on extension type found
				if (!(_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Area"))
				        && !(_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Length"))	
				        && !(_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Mass"))
				        && !(_dicoServices.isKindOf(ipContext, interfaceName, "DELFmiContQuantity_Volume"))
				        && !(_dicoServices.isKindOf(ipContext, interfaceName, "DELLmiUsageQuantity_Ratio"))){
				      continue;
				      }else{
				    	  return interfaceName;
				      }
			}
		}
		return ObjectExtn;
	}

	private void PRIVATE_RemoveAssociatedTrackingModelCnx(Context iContext,
																String iImplLinkId,
																INavBusObject iAtRefThroughImplLink)
	throws CommonWebException, Exception
	{
		// An empty symbolic ID skips the cleanup. iImplLinkId must not be null, since isEmpty is
		// called on it.
		if (iImplLinkId.isEmpty() == false)
		{
			List<INavBusObject> connectionList = this.PRIVATE_GetTrackingCnxUnderRef(iContext, iAtRefThroughImplLink);

			// Each tracking connection under the reference is read for
			// SymbolicLinkForScope.V_SymbolicIDForScope and deleted when that value equals the ID.
			// Every connection must carry the value, since equals is called on it. Deletion
			// results are discarded.
			for (INavBusObject current_connection: connectionList)
			{
				List<INavBusObject> current_ObjList = new ArrayList<INavBusObject>();
				current_ObjList.add(current_connection);
				List<String> current_ObjAttrList = Arrays.asList("SymbolicLinkForScope.V_SymbolicIDForScope");

				Map current_ObjAttrValMap = NavigationTemplates.getNavBusModelerAttributes(iContext, current_ObjList, current_ObjAttrList);
				if (current_ObjAttrValMap != null && current_ObjAttrValMap.isEmpty() == false)
				{
					Map current_CurrentObjValMap = (Map) current_ObjAttrValMap.get(current_connection);
					String current_symbolicIDValue = (String) current_CurrentObjValMap.get("SymbolicLinkForScope.V_SymbolicIDForScope");

					if (current_symbolicIDValue.equals(iImplLinkId) == true) {
						//this is the right cnx to delete -> let's delete it
						ICommonImplementLinkAuthoringItf aAuthoringItf =	CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
						aAuthoringItf.deleteImplementConnection(iContext, current_connection);
					}
				}
			}
		}
	}

	private List<INavBusObject> PRIVATE_GetTrackingCnxUnderRef(Context iContext, INavBusObject iAtRefThroughImplLink)
	throws CommonWebException, Exception
	{
		// Finds connections of type DELTrackingModelCnx reached from the reference's physical id
		// through the VPLMrel/PLMConnection/V_Owner path. physicalid, kind and type are selected
		// so that the PPR navigation service can build nav-bus objects from the maps.
		List<INavBusObject> output = new ArrayList<INavBusObject>();

		Oxid oxidOfRef = this.getOxid(iAtRefThroughImplLink);
		String refPID = oxidOfRef.getPhysicalid();

		List<String> current_ObjAttrList = new ArrayList<String>();
		current_ObjAttrList.add("physicalid");
		current_ObjAttrList.add("kind");
		current_ObjAttrList.add("type");

		List<Map> connectionListAsMap = NavigationTemplates.getDirectBusinessObjectToBusinessObjects(iContext,
				refPID,
				"VPLMrel/PLMConnection/V_Owner",
				"DELTrackingModelCnx",
				current_ObjAttrList);
		if (connectionListAsMap != null && connectionListAsMap.size() > 0)
		{

			i3DxPPRBaseNavigationSevices navigSvc = new i3DxPPRBaseNavigationSevices();

			List<INavBusObject> connectionList = navigSvc.createNavBusObjects(iContext, connectionListAsMap);
			if (connectionList != null && connectionList.size() > 0)
			{
				output.addAll(connectionList);
			}
		}

		return output;
	}

	/**
	 * This method is used in Class Implementation Tracking feature to move an Implement Link source/target.
	 * Given an Implement Link, this method changes either its source/target, and returns the reconnected Implement Link.<br>
	 * <b>Method role:</b><br>
	 * When a partial scope is picked up for Implement Link authoring, this method enables the connection 
	 * of the partial scope to a container through imagine link. Scopes can be Operation List Item, Classes or Process Structure.<br>
	 * The method modifies target in case of Container as source endpoint and modifies source in case of Container as target endpoint.<br>
	 * IF Container is not a candidate then Container only can be replaced by an Outline Process.<br>
	 * <b>Method input args:</b><br>
	 * @param ipContext (required) - The user session context.
	 * @param ipImplLink (required) - the occurrence Implement Link to reconnect.
	 * @param ipContainerCollabSpaceList (required) - List (representing Container-Content paths) of list (to facilities the use of several independent container-content paths simultaneously). Each element i in the list corresponds to a container-content path Pi.
	 * First element in Pi is the Container id to link to the partial scope, last element in Pi is the partial scope id, midle elements represent the intermediate Ids between Container and partial scope as follow:<br>
	 * Scopes are Implementedlink, PLM Entry, DELFmiFunctionReference, VPMReference or Classes<br>
	 * +-+--------------------+-+-------------------------+-+--------+---+ <br>
	 * | |   DELFmiFunction   | |                         | |        |   | <br>
	 * | |     Reference      | |                         | | PLMEn- |   | <br>
	 * | |        (F1)        | |                         | |  try   |   | <br>
	 * | +--+>               -+ |                         | |  (P1)  |   | <br>
	 * | |  |              E | |                         | |        |   | <br>
	 * | | Implement          | |                         | |        |   | <br>
	 * | |   Link       Implement   +------------------------+ |        |   | <br>
	 * | |    (IL)      Instance | |      VPM Reference     | |        |   | <br>
	 * | |   S       L        I | |          (R1)          I |        |   | <br>
	 * | |-          S        - | |                        - |        |   | <br>
	 * | |           C        E | |                        E |        |   | <br>
	 * | |                    N | |                        N |        |   | <br>
	 * | |                    C | |                        C |        |   | <br>
	 * | |                    E | |                        E |        |   | <br>
	 * | |                      | |                          | |        |   | <br>
	 * | |                      | |                          | |        |   | <br>
	 * +-+----------------------+-+--------------------------+-+--------+---+ <br>
	 * In this example IL (Implement Link) is to be reconnected to VPMReference (R1). where <b>----</b> representes actual path IDs.<br>
	 * IL is originally connected to PharsacuticalEntity (P1) then (P1)-->(R1) is the Container-Content path and (P1) is the container, (R1) is the content<br><br>
	 * Pi[0]: P1 (PharmaceuticalEntity)<br>
	 * Pi[1]: R1 (IL reconnect target)<br>
	 * IL is then moved from being pointed at R1 to PharmaceuticalEntity P1<br><br>
	 * <b>Method Output :</b><br>
	 * By default the method throws CommonWebException, Exception when internal error happen.
	 * @return List<ScopeLinkOutputInfo> (by default) is the modified Implement link encapsulated in ScopeLinkOutputInfo.
	 * @exception CommonWebException and its specialized inheritors if the operation has business errors inside
	 * @exception Exception will be thrown in case of internal error
	 */
	public List<ScopeLinkOutputInfo> reconnectPartialScopeTargets(Context ipContext,
																  List<INavBusObject> ipImplLink,
																  List<List<String>> ipContainerCollabSpaceList,
																  List<List<INavBus>> ipContainerList)
	throws CommonWebException, Exception
	{
		// Forwards unchanged to the common reconnectPartialScopeTargets.
		ICommonImplementLinkAuthoringItf aCommonImplementLinkAuthoringItf =	CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
		List<ScopeLinkOutputInfo> outputList = aCommonImplementLinkAuthoringItf.reconnectPartialScopeTargets(ipContext,
					ipImplLink, 
					ipContainerCollabSpaceList,
					ipContainerList);

		return outputList;
	}

	/**
	 * Handy private getPID method to accept INavBus and IRemoteNavBus
	 * @param input the bus
	 * @return The string PID
	 */

	private String getPID(INavBus input) throws CommonWebException
	{
		// Any non-null argument takes the first branch and gets its physical id through getOxid. A
		// null argument fails both instanceof tests and reaches the throw.
		if (input instanceof INavBus){
			return this.getOxid(input).getPhysicalid();
		}
		else if (input instanceof INavBus){
			return ((IOxIdentifiable) input).getOxid().getPhysicalid();
		}
		else
			throw new CommonWebException("DelImplementLinkAuth.getPID, error the input of the method is neither a INavBus nor a IRemoteNavBus") ;
	}
	
	/**
	 * This method deletes the Implement Links between the given Header Operation References and the given scope paths.<br>
	 * <b>Method input args:</b><br>
	 * @param ipContext (required) - The user session context.
	 * @param ipHeaderOperations (required) - list of Header Operation Reference whose Implement Links are to be deleted.
	 * @param ipScopeNavBusObjList (required) list (to facilities the use of several partial scopes simultaneously). Each element P in the list corresponds to the implemented path of the Implement Link to delete for the Header Operation Reference of the same index.
	 * Scopes are Implementedlink, PLM Entry, DELFmiFunctionReference, VPMReference or Classes
	 * <br>
	 * <br>
	 * 
	 * <b>Method Output :</b><br>
	 * By default the method throws CommonWebException, Exception when internal error happen.
	 * @return List<LinkOutputAndErrorInfo> is the deletion result or error for each Header Operation Reference, encapsulated in LinkOutputAndErrorInfo.
	 * @exception CommonWebException and its specialized inheritors if the operation has business errors inside
	 * @exception Exception will be thrown in case of internal error
	 */
	public List<LinkOutputAndErrorInfo> deleteImplementLinksOnHeaderOperations(Context ipContext,
																	    List<INavBusObject> ipHeaderOperations,
																	    List<List<INavBusConnection>> ipScopeNavBusObjList)
	throws CommonWebException, Exception {
		//parameters check input
		List<LinkOutputAndErrorInfo> output = new ArrayList<LinkOutputAndErrorInfo>();
		// Both lists must be non-null, non-empty and of the same length before any work starts.
		// The context itself is not checked here.
		if (ipHeaderOperations == null || ipHeaderOperations.isEmpty() == true
				|| ipScopeNavBusObjList == null || ipScopeNavBusObjList.isEmpty() == true
				|| ipScopeNavBusObjList.size() != ipHeaderOperations.size())
		{
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"IDelImplementLinkAuthoringItf.deleteImplementLinksOnHeaderOperations null or empty or mismatched input arguments");
		}

		/**
		 * Check type of inputs to be Header Operation Reference, if not an exception is thrown
		 */

		//Type of ipHeaderOperations elements
		int sz = ipHeaderOperations.size() ;
		// Every input must be a header operation reference, or the whole call throws before
		// anything is deleted.
		for (int i = 0; i < sz; i++)
		{
			String containerKweType = this.getType(ipHeaderOperations.get(i));
			if (!_dico.getClass(ipContext, containerKweType).isKindOf(ipContext, "DELLmiHeaderOperationReference")) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"ICommonImplementLinkNavigationItf.deleteImplementLinksOnHeaderOperations input args is not of type Header Operation Reference");
			}
		}

		//delete Implement link in this case
		//get Implement links and compare to input
		ICommonImplementLinkAuthoringItf aCommonImplementLinkAuthorItf =  CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
		ICommonImplementLinkNavigationItf aCommonImplementLinkNavigItf =  CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
		boolean[] idsToSkip = {false, false, false};
		String iImplementLinkType = "MfgProductionPlanning";

		// One list of implement links per header operation, read by index below.
		List<List<INavBusObject>> listOfRelationsOnHeaderOperations =
			aCommonImplementLinkNavigItf.getImplLinksFromHeaderOperationsImplementing(ipContext, _dico.getClass(ipContext,iImplementLinkType), ipHeaderOperations);
		for (int i = 0; i < ipHeaderOperations.size(); i++) {
			List<INavBusObject> currRelations = listOfRelationsOnHeaderOperations.get(i);
			List<INavBus> idErrCnx = new ArrayList<INavBus>();
			idErrCnx.add(ipHeaderOperations.get(i));
			List<INavBus> idPathIds = new ArrayList<INavBus>();
			// The scope path is copied into INavBus elements, both for comparison and for the noIL
			// result.
			for (int j = 0; j < ipScopeNavBusObjList.get(i).size(); j++) {
				INavBus idNavBus = ipScopeNavBusObjList.get(i).get(j);
				idPathIds.add(idNavBus);
			}
			if (currRelations != null && !currRelations.isEmpty()) {
				List<LinkRelationInformation> implementLinksOutput = aCommonImplementLinkNavigItf.getImplementedFromListOfLinks(ipContext, currRelations, idsToSkip);
				if (implementLinksOutput != null && !implementLinksOutput.isEmpty()) {
					//check if path matched to our selection
					//first path of implementing Link
					boolean foundMatch = false;
					int index = 0;
					// Stops with index on the match. Only each link's first implemented path is
					// compared.
					while(index < implementLinksOutput.size() && !foundMatch) {
						List<INavBus> currImplementLinksPath = implementLinksOutput.get(index).getPointedObjects().get(0);
						if (this.arePathsEquals(idPathIds, currImplementLinksPath))
							foundMatch = true;
						else
							index++;
					}
					if (foundMatch) {
						// Relies on the infos following the order of currRelations.
						INavBusObject currInputIS = currRelations.get(index);
						LinkOutputAndErrorInfo delInfo = aCommonImplementLinkAuthorItf.deleteImplementConnection(ipContext, currInputIS);
						output.add(delInfo);
					}else{//error no matched found
						LinkOutputAndErrorInfo err = new LinkOutputAndErrorInfo(idErrCnx, idPathIds, LinkOutputAndErrorInfo.status.noIL);
						output.add(err);	
					}
				}else{//error no Implement Link found
					LinkOutputAndErrorInfo err = new LinkOutputAndErrorInfo(idErrCnx, idPathIds, LinkOutputAndErrorInfo.status.noIL);
					output.add(err);	
				}
			}else{//error no Implement Link found
				// No links at all: the error result carries no implemented path.
				LinkOutputAndErrorInfo err = new LinkOutputAndErrorInfo(idErrCnx, null, LinkOutputAndErrorInfo.status.noIL);
				output.add(err);		

			}
		}
		return output;
	}

	
	
	/**
	 * This method is used in Class Implementation Tracking feature to create an Implement Link from and Operation (or part) to Header Operation Reference.
	 * <b>Method role:</b><br>
	 * When a Header Operation Reference is selected as target, this method enables the connection 
	 * of the Operation (or part) to the Header Operation. The method connects an Implement Link from the left node on the Operation path 
	 * to the last element of a path.
	 * <b>Method input args:</b><br>
	 * @param ipContext (required) - The user session context.
	 * @param ipHeaderOperations (required) - list of Header Operation Reference to link to the Operation (or part) to.
	 * @param ipOpPathFromLeftNodeList (required) list (to facilities the use of several partial scopes simultaneously).
	 * <br>

	 * 
	 * <b>Method Output :</b><br>
	 * By default the method throws CommonWebException, Exception when internal error happen.
	 * @return List<LinkOutputAndErrorInfo> is the modified Implement link encapsulated in LinkOutputAndErrorInfo.
	 * @exception CommonWebException and its specialized inheritors if the operation has business errors inside
	 * @exception Exception will be thrown in case of internal error
	 */
	public List<LinkOutputAndErrorInfo> createImplementLinksOnHeaderOperations(
			Context ipContext, List<INavBusObject> ipHeaderOperations,
			List<List<INavBusConnection>> ipOpPathFromLeftNodeList)
			throws CommonWebException, Exception
	{
		// Forwards unchanged to the common createImplementLinksOnHeaderOperations.
		ICommonImplementLinkAuthoringItf aCommonImplementLinkAuthoringItf =	CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();		
		return aCommonImplementLinkAuthoringItf.createImplementLinksOnHeaderOperations(ipContext, ipHeaderOperations, ipOpPathFromLeftNodeList);
	}

    /**
     * DelImplementLink authoring implementation.
     */



  /**
   * Delete broken ImplementLink.
   * <p>
   * For a header operation, the broken target matching the given physical ids is removed from the
   * PLM_ImplementLink_Target semantic relation; for other operations, the matching implement connection is deleted.
   * On success, the remaining aggregated implement connections scoped by the same symbolic link (header operation)
   * or whose target is not solved are deleted too.
   *
   * @param context
   *        The user's context.
   * @param component
   *        the Operation or HeaderOperaton on which deleting ImplementLink scope
   * @param uniqueObjectId
   *        the targetPathElement VPMReference physical id
   * @param otherUniqueObjectId
   *        optional secondary target element (instance) physical id; may be null but not empty
   *
   * @return the deletion status and the impacts on other implement connections; noExistingScope when no matching
   *         scope was found
   * @throws Exception
   * @throws CommonWebException
   *         on invalid input or machinery exception.
   */

  public ScopeLinkOutputInfo deleteBrokenScopeLink(Context context, INavBusObject component,
      String uniqueObjectId, String otherUniqueObjectId) throws CommonWebException, Exception {

    Object localContext = null;

    List<LinkImpactDiagnosis> theImpactOnOtherLinks = new ArrayList<>();

    // uniqueObjectId is required. otherUniqueObjectId may be null but must not be empty.
    if (context == null || component == null || (uniqueObjectId == null) || uniqueObjectId.isEmpty()
        || (otherUniqueObjectId != null) && otherUniqueObjectId.isEmpty())
      throw new CommonWebException(CommonWebException.badInput_ErrorCode,
          "IDelImplementLinkAuthoringItf.deleteBrokenScopeLink" + "null input arguments");

    ScopeLinkOutputInfo.errorStatus statusFromBLCommon = ScopeLinkOutputInfo.errorStatus.any;

    ScopeLinkOutputInfo deletionOfScopeOutputInfo = null;

    ICommonImplementLinkAuthoringItf au =
        CommonImplementLinkProvider
            .getCommonImplementLinkAuthoringItf();
    ICommonImplementLinkNavigationItf nav =
        CommonImplementLinkProvider
            .getCommonImplementLinkNavigationItf();

    IPLMDictionaryPublicClassItf mfgProductionPlanningClass = _dico.getClass(context, "MfgProductionPlanning");

    // First flag set, as in the pattern check, for every navigation call in this method.
    boolean[] status2 = new boolean[]{true, false, false};

    LinkOutputAndErrorInfo.status status = LinkOutputAndErrorInfo.status.any;
    String messageFromBL = null;
    String nlsMessageFromBL = null;
    int codeFromBL = 0;
    String attributeCheck = getType(component);
    IPLMDictionaryPublicClassItf aClass = _dico.getClass(context, attributeCheck);

    boolean isAnHeaderOperation = false;
    String headerOperationSymbolicLinkId = "";
    // Header operation references are searched in their partial-scope relations, using the
    // physical ids recorded for deleted pointed objects. Other components are searched in their
    // implement connections.
    if (aClass.isKindOf(context, "DELLmiHeaderOperationReference")) {
      isAnHeaderOperation = true;
      // HeaderOperation
      List<INavBusObject> headerOperation = new ArrayList<>();
      headerOperation.add(component);

      List<LinkRelationInformation> lro =
          nav.getPartialScopedFromListOfReferences(context, headerOperation, status2);

      boolean found = false;
      if (lro != null && !lro.isEmpty()) {
        LinkRelationInformation linkRelationInformationForHeaderOperation =
            lro.get(0);
        if (linkRelationInformationForHeaderOperation != null) {

          // Footprints are keyed by path index, an underscore and element index; for example,
          // "1_0" is the first element of the second path. Each entry maps attribute names to
          // values, physicalid among them.
          Map<String, Map<String, String>> foot_print_links =
              linkRelationInformationForHeaderOperation.getFootPrintOfDeletedPointedObjects();
          List<List<INavBusObject>> tboSR = linkRelationInformationForHeaderOperation.getPointedObjects();

          if (!tboSR.isEmpty()) {
            for (int sr = 0; (sr < tboSR.size()) && !found; sr++) {
              String otherPID = null;
              // One-element path: the element must be uniqueObjectId. Two-element path: element 1
              // must be uniqueObjectId and element 0 must be otherUniqueObjectId.
              if (tboSR.get(sr).size() == 1) {
                otherPID = foot_print_links.get(sr + "_0").get("physicalid");
                found = uniqueObjectId.equals(otherPID);
              } else if (tboSR.get(sr).size() == 2) {
                otherPID = foot_print_links.get(sr + "_0").get("physicalid");
                found = uniqueObjectId.equals(foot_print_links.get(sr + "_1").get("physicalid"));
                found = found && otherUniqueObjectId != null && otherUniqueObjectId.equals(otherPID);
              }

              // Reassigned on every pass, so after the loop it holds the matched path's symbolic
              // ID. The ID list must be at least as long as the paths examined.
              headerOperationSymbolicLinkId = linkRelationInformationForHeaderOperation.getSymbolicIDs().get(sr);
            }

            // Tracking connections are removed first, before the business-logic check inside the
            // relation deletion can refuse it.
            if (found) {
              // Delete associated tracking model
              PRIVATE_RemoveAssociatedTrackingModelCnx(context, headerOperationSymbolicLinkId, component);
              // delete target
              LinkOutputAndErrorInfo deletionOfTargetSRBrokenResult =
                  private_deleteImplementLinkTargetSRBroken(context, component, uniqueObjectId, otherUniqueObjectId);

              status = deletionOfTargetSRBrokenResult.getStatusValue();
              messageFromBL = deletionOfTargetSRBrokenResult.getMessageFromBL();
              nlsMessageFromBL = deletionOfTargetSRBrokenResult.getNlsMessageInfosFromBL();
              codeFromBL = deletionOfTargetSRBrokenResult.getBLrc();
            }
          }
        }
      }

      if (!found) {
        // No matching broken target, so the error branch returns noExistingScope.
        statusFromBLCommon = ScopeLinkOutputInfo.errorStatus.noExistingScope;
      }

    } else {
      // MfgOperation

      List resultILlist = nav.getImplLinksFromImplementingReference(context,
          mfgProductionPlanningClass, component);

      boolean found = false;
      if (resultILlist != null && !resultILlist.isEmpty()) {
        List<LinkRelationInformation> resultImplLinks =
            nav.getImplementedFromListOfLinks(context, resultILlist, status2);

        if (resultImplLinks != null && !resultImplLinks.isEmpty()) {

          int ndx = 0;
          String otherPID = null;
          // Without a second id, only the first element, key 0_0, is compared. With one, key 0_1
          // must be uniqueObjectId and key 0_0 otherUniqueObjectId.
          if (otherUniqueObjectId == null) {

            // only one target pointed object
            while ((ndx < resultImplLinks.size()) && !found) {

              Map<String, Map<String, String>> foot_print_links =
                  resultImplLinks.get(ndx).getFootPrintOfDeletedPointedObjects();
              otherPID = foot_print_links.get("0_0").get("physicalid");

              found = uniqueObjectId.equals(otherPID);
              // ndx advances on the matching pass too, so ndx - 1 names the match.
              ndx++;
            }
          } else {
            // target given by instance and reference
            while ((ndx < resultImplLinks.size()) && !found) {

              Map<String, Map<String, String>> foot_print_links =
                  resultImplLinks.get(ndx).getFootPrintOfDeletedPointedObjects();
              otherPID = foot_print_links.get("0_0").get("physicalid");

              found = uniqueObjectId.equals(foot_print_links.get("0_1").get("physicalid"));
              found = found && otherUniqueObjectId.equals(otherPID);

              ndx++;
            }
          }

          if (found) {
            List<INavBus> toTarget = new ArrayList<>();
            // Relies on the infos following the order of resultILlist.
            toTarget.add((INavBus) resultILlist.get(ndx - 1));

            Map<INavBus, Map<String, String>> theFSLS = NavigationTemplates.getNavBusModelerAttributes(context, toTarget,
                Arrays.asList("SymbolicID.V_SymbolicID"));
            // Used to delete the associated tracking symbolic link
            if (theFSLS != null && !theFSLS.isEmpty()) {
              // Symbolic ID of the matched connection, used to find its tracking connections.
              String theSymbolicLinkID = theFSLS.get(resultILlist.get(ndx - 1)).get("SymbolicID.V_SymbolicID");

              PRIVATE_RemoveAssociatedTrackingModelCnx(context, theSymbolicLinkID, component);
            }
            LinkOutputAndErrorInfo assoc =
                au.deleteImplementConnection(context, (INavBusObject) resultILlist.get(ndx - 1));
            status = assoc.getStatusValue();
            messageFromBL = assoc.getMessageFromBL();
            nlsMessageFromBL = assoc.getNlsMessageInfosFromBL();
            codeFromBL = assoc.getBLrc();
          }

        }
      }

      if (!found) {
        statusFromBLCommon = ScopeLinkOutputInfo.errorStatus.noExistingScope;
      }
    }

    // After a successful deletion, the component's remaining aggregated links are cleaned up.
    if (status.equals(LinkOutputAndErrorInfo.status.succeeded)) {

      List<INavBusObject> root = new ArrayList<>(1);
      root.add(component);
      List<List<INavBusObject>> array_of_array =
          nav.getAllAggregatedImplLinkConnections(context, root, mfgProductionPlanningClass);
      if ((array_of_array != null) && !array_of_array.isEmpty()) {
        // Only a single non-empty list is processed, as one component was passed.
        if ((array_of_array.size() == 1) && (array_of_array.get(0) != null) && !array_of_array.get(0).isEmpty()) {

          // Header operations with a symbolic ID: aggregated connections scoped by the same ID are
          // deleted. Otherwise, connections with broken targets are deleted.
          if (isAnHeaderOperation && !headerOperationSymbolicLinkId.isEmpty()) {
            // delete the connections scoped by the same symbolic link
            List<INavBusObject> dlmList_old = array_of_array.get(0);
            // The list is copied into a List<INavBus> because Java generics are invariant. A
            // List<INavBusObject> cannot be passed where a List<INavBus> is expected.
            List<INavBus> dlmList_new = new ArrayList<>(dlmList_old.size());
            dlmList_new.addAll(dlmList_old);

            Map<INavBus, Map<String, String>> theFSLS =
                NavigationTemplates.getNavBusModelerAttributes(context, dlmList_new,
                    Arrays.asList("SymbolicLinkForScope.V_SymbolicIDForScope"));

            if (theFSLS != null && !theFSLS.isEmpty()) {
              for (int i = 0; i < dlmList_old.size(); i++) {
                INavBusObject ep = dlmList_old.get(i);

                String theCurrentSymbolicLinkID =
                    theFSLS.get(ep).get("SymbolicLinkForScope.V_SymbolicIDForScope");
                // Every aggregated connection must carry a SymbolicLinkForScope value, since
                // equals is called on it.
                if (theCurrentSymbolicLinkID.equals(headerOperationSymbolicLinkId)) {
                  LinkOutputAndErrorInfo deletion = au.deleteImplementConnection(context,
                      dlmList_old.get(i));

                  // Diagnoses for this case carry two empty lists alongside the deletion result.
                  List<INavBusObject> unknownTargets = new ArrayList<>();
                  List<INavBusObject> impacted = new ArrayList<>();
                  LinkImpactDiagnosis impactOnOtherLinks =
                      new LinkImpactDiagnosis(unknownTargets, impacted, LinkImpactDiagnosis.impactStatus.deleted,
                          deletion);

                  theImpactOnOtherLinks.add(impactOnOtherLinks);
                }
              }
            }

          } else {

            // Delete the implement connections whose target is missing or not solved

            List<LinkRelationInformation> dlmList =
                nav.getImplementedFromListOfLinks(context, array_of_array.get(0), status2);
            // The infos must match the links one for one, since they are paired by index.
            if ((dlmList != null) && !dlmList.isEmpty() && (dlmList.size() == array_of_array.get(0).size())) {
              for (int i = 0; i < dlmList.size(); i++) {
                LinkRelationInformation ep = dlmList.get(i);
                if (ep != null) {
                  List<List<INavBusObject>> targets_SR = ep.getPointedObjects();
                  List<Boolean> statusObjectsSR = ep.getStatusIsSolved();
                  if ((targets_SR != null) && (targets_SR.size() == 1) && (statusObjectsSR.size() == 1)) {
                    List<INavBusObject> theSRTargets = targets_SR.get(0);
                    Boolean theSRStatus = statusObjectsSR.get(0);

                    // Deleted when any target element is null or the target is not solved. The
                    // broken path is reported as the impacted side.
                    if (theSRTargets.contains(null) || !theSRStatus) {
                      LinkOutputAndErrorInfo deletion = au.deleteImplementConnection(context,
                          array_of_array.get(0).get(i));

                      List<INavBusObject> unknownTargets = new ArrayList<>();
                      List<INavBusObject> impacted = targets_SR.get(0);

                      LinkImpactDiagnosis impactOnOtherLinks =
                          new LinkImpactDiagnosis(unknownTargets, impacted, LinkImpactDiagnosis.impactStatus.deleted,
                              deletion);

                      theImpactOnOtherLinks.add(impactOnOtherLinks);
                    }
                  }
                }
              }
            }
          }
        }
      }
      // Success, with every cascaded deletion reported.
      deletionOfScopeOutputInfo = new ScopeLinkOutputInfo(theImpactOnOtherLinks, ScopeLinkOutputInfo.errorStatus.ok);
    } else {

      // The business-logic statuses are mapped. Other failures keep any or noExistingScope.
      if (status.equals(LinkOutputAndErrorInfo.status.notAuthorizedByBL)) {
        statusFromBLCommon = ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL;
      } else if (status.equals(LinkOutputAndErrorInfo.status.failedInBL)) {
        statusFromBLCommon = ScopeLinkOutputInfo.errorStatus.failedInBL;
      }
      // Error Case
      deletionOfScopeOutputInfo =
          new ScopeLinkOutputInfo(theImpactOnOtherLinks, statusFromBLCommon, messageFromBL, codeFromBL,
              nlsMessageFromBL);
    }

    return deletionOfScopeOutputInfo;
  }

  /**
   * Deletes a broken target relation from a component, using the physical ids of its path. Invalid
   * input returns failed without an exception. Otherwise the optional deletion-check business
   * logic runs, and on approval the Reference relation with role PLM_ImplementLink_Target on that
   * path is deleted and an event is logged.
   */
  private LinkOutputAndErrorInfo private_deleteImplementLinkTargetSRBroken(Context context, INavBusObject component,
      String uniqueObjectId, String otherUniqueObjectId) throws CommonWebException, Exception {

    // The business logic and the result get the component as the only implementing element, and an
    // empty list as the other endpoints.
    List<INavBusObject> optimizeMARb = new ArrayList<>();
    List<INavBusObject> otherEndpoints = new ArrayList<>();
    optimizeMARb.add(component);

    LinkOutputAndErrorInfo.status status = LinkOutputAndErrorInfo.status.failed;
    int codeFromBL = 0;
    String messageFromBL = null;
    String nlsMessageFromBL = null;
    boolean allowedToProceed = true;

    // Invalid input leaves the status at failed and falls through to build the result.
    if (context == null || component == null || (uniqueObjectId == null) || uniqueObjectId.isEmpty()) {

    } else {

      // The deletion check BL runs only when CommonILDeletion is set
      boolean validationBL = _ScopeDeletion != null;

      if (validationBL) {
        MdAuthoringBaseServices.BLoutput result = MdAuthoringBaseServices.runDeletionCheckBL(context,
            "PLM_ImplementLink_Target", component, optimizeMARb, otherEndpoints);

        if (result != null) {
          codeFromBL = result.getRc();
          messageFromBL = result.getMessage();

        }
        // A negative code gives failedInBL and 2 gives notAuthorizedByBL; every other code
        // proceeds.
        if (codeFromBL < 0) {
          status = LinkOutputAndErrorInfo.status.failedInBL;
          allowedToProceed = false;
        } else if (codeFromBL == 2) {
          status = LinkOutputAndErrorInfo.status.notAuthorizedByBL;
          allowedToProceed = false;
        }
      }

      if (allowedToProceed) {

        // Wire Delete
        Oxid all = ((IOxIdentifiable) component).getOxid();

        List<PathHolder> tbo = new ArrayList<PathHolder>();

        // The path is built from physical id strings: [otherUniqueObjectId, uniqueObjectId] when
        // the instance id is given, otherwise [uniqueObjectId]. Example: ids I1 and R1 give the
        // path [I1, R1].
        String[] pathHolders = null;
        if ((otherUniqueObjectId != null) && !otherUniqueObjectId.isEmpty())
          pathHolders = new String[]{otherUniqueObjectId, uniqueObjectId};
        else
          pathHolders = new String[]{uniqueObjectId};

        tbo.add(new PathHolder(pathHolders));

        // Reference semantics, the same ones private_deleteImplementLinkTargetSR uses for the
        // relation it deletes.
        SRHolder src = new SRHolder(tbo, "Reference", "PLM_ImplementLink_Target");

        SemanticRelationsServices.getSRServices().deleteSR(context, all, src);

        MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(context,
            "SR PLM_ImplementLink_Target deleted", component, null, null, false,
            new Hashtable<>());
        // Success keeps any business-logic message and code for the result.
        status = LinkOutputAndErrorInfo.status.succeeded;
      }
    }

    LinkOutputAndErrorInfo pdrw =
        new LinkOutputAndErrorInfo(optimizeMARb, otherEndpoints, status, messageFromBL, codeFromBL, nlsMessageFromBL);

    return pdrw;
  }


  /**
   * Forwards unchanged to the common createImplementLinksOnHeaderOperationsWithClone.
   */
  @Override
  public List<LinkOutputAndErrorInfo> createImplementLinksOnHeaderOperationsWithClone(Context context,
      List<INavBusObject> rootComponents, List<List<INavBusConnection>> implementLinks,
      List<INavBusObject> sourceHeaderOperations) throws CommonWebException, Exception {

    return CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf()
        .createImplementLinksOnHeaderOperationsWithClone(context, rootComponents, implementLinks,
            sourceHeaderOperations);
  }
}

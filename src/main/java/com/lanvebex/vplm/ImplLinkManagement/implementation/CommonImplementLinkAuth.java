/*
 * Authors implement links and scope links between implementing and implemented objects. Each
 * authoring method checks its inputs, asks the navigation interface from
 * CommonImplementLinkProvider which links or scopes already exist, and checks the type pair
 * against the RFLP or MFG pattern tables. It may then consult an establishment or deletion BL, and
 * finally creates, reconnects, clones or removes links and semantic relations through the model
 * services. Implement links are created only where a scope link or a header-operation partial
 * scope already reaches the implemented root; otherwise the status is noExistingScope. Creating a
 * scope with impact management repairs links already under the implementing reference by deleting
 * them, recloning them on a trimmed path and reparenting tracking links. The three BL gates depend
 * on environment variables read once at class initialisation, and batch methods return one status
 * per input couple in input order unless an exception aborts the call.
 */
package com.lanvebex.vplm.ImplLinkManagement.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.PathHolder;
import com.lanvebex.platform.model.SRHolder;
import com.lanvebex.platform.model.implement.nav.NavBusProvider;
import com.lanvebex.platform.model.itf.ISRService;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusPath;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdBOWithNODelegationServices;
import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.SemanticRelationsServices;
import com.lanvebex.platform.model.services.links.LinkImpactDiagnosis;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkAuthoringItf;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkPatterns;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.util.MatrixException;
import matrix.util.UUID;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Apart from the logger and the dictionary services handle, instances hold no fields, so every
 * call keeps its working state in locals and concurrent calls share only the static dictionary and
 * the static constants.
 */
public class CommonImplementLinkAuth implements ICommonImplementLinkAuthoringItf {

    /**
     * create only one logger for the instance
     */
    private final XLogger _log = XLoggerFactory.getXLogger(getClass());
    /**
     * Dictionary services instance.
     */
    private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();
    /**
     * Used where the code has a raw type string from an Oxid and needs an isKindOf test without
     * first fetching a class interface; _dico is used when a class or relation class interface is
     * needed.
     */
    private final MdDictionaryServices _dicoServices = MdDictionaryServices.getDictionaryServices();
    /** Implement link type */
    private static final String _typeCnxRFLP = "RFLPLMImplementConnection";
    /** Link type for MFG authoring implement link */
    private static final String _typeCnxMfg = "MfgProductionPlanning";

    /** Semantic relation Source pattern */
    private static final String _semanaticSource = "Reference5";
    /** Semantic relation Source role */
    private static final String _roleSource = "PLM_ImplementLink_Source";
    /** Semantic relation Target pattern */
    private static final String _semanticTarget = "Reference3";
    /** Semantic relation Target role */
    private static final String _roleTarget = "PLM_ImplementLink_Target";
    /** PID attribute */
    private static final String _pid = "physicalid";
    /** Type attribute */
    private static final String _type = "type";
    /** Kind attribute */
    private static final String _kind = "kind";

    /** PlmInstance interface */
    private static final String _plminstance = "PLMInstance";
    /** PlmCoreReference interface */
    private static final String _plmcorereference = "PLMCoreReference";
    /** Type BusinessObject */
    private static final String _BusinessObject = "businessobject";

    /**
     * Environment variable defining if create scope link BL is needed.
     */
    private static final String _CommonILScopeCreation = System.getenv("CommonILScopeCreation");
    /**
     * Environment variable defining if create new implement link BL is needed.
     */
    private static final String _CommonILCreation = System.getenv("CommonILCreation");
    /**
     * Environment variable defining if create implement link deletion BL is needed.
     */
    private static final String _CommonILDeletion = System.getenv("CommonILDeletion");

    /**
     * Keys of the automatic repair information
     */
    private static final String _Connection = "Connection";
    /**
     * Each map built by manageImpactedLinks holds the link under _Connection, the implementing
     * instance path under _Implementing, and, for links to be recloned, the trimmed implemented
     * path under _Implemented.
     */
    private static final String _Implemented = "Implemented";
    /**
     * The value stored under this key is the list of connections from the implementing reference
     * down to the instance that carries the examined link.
     */
    private static final String _Implementing = "Implementing";
    /**
     * A map with no value under this key is collected but then skipped by the processing loop, so
     * that link is left untouched.
     */
    private static final String _Status = "Status";
    /**
     * Status values of the automatic repair information
     */
    private static final String _Delete = "Delete";
    /**
     * _Delete links are removed at once; _DeleteAndCreate links are first recreated by clone on
     * the path stored under _Implemented and only then deleted.
     */
    private static final String _DeleteAndCreate = "DeleteAndCreate";

    /**
     * Types to expand under a Requirement
     */
    private static final String _Requirement = "Requirement";
    /**
     * Together with _Requirement and _RequirementSpecification, these types are added to the
     * expansion type filter when the expanded object is itself one of these kinds.
     */
    private static final String _RequirementGroup = "Requirement Group";
    /**
     * Compared through the dictionary isKindOf, so subtypes of this type also switch
     * expandChildren into requirement mode.
     */
    private static final String _RequirementSpecification = "Requirement Specification";
    /**
     * Relations to expand under a Requirement
     */
    private static final String _SpecStrReq = "Specification Structure";
    /**
     * The four relationship names here are added to the expansion relationship filter only in
     * requirement mode; other objects are expanded through PLMInstance alone.
     */
    private static final String _SubReqReq = "Sub Requirement";
    /**
     * Used only as a relationship filter entry in expandChildren.
     */
    private static final String _SubReqGrpReqGrp = "Sub Requirement Group";
    /**
     * Used only as a relationship filter entry in expandChildren, alongside the other requirement
     * relations.
     */
    private static final String _ReqGrpCntReqSpec = "Requirement Group Content";
    /** Event string */
    private static final String _EVENT_DELETE_DESC = "A  Delete operation has been performed.";

    /** Owner relation of a PLM connection */
    private static final String _RelPLMConnection_Owner = "VPLMrel/PLMConnection/V_Owner";

    /**
     * An implemented object of this kind, or of _typeTransform, is treated as reached through an
     * instance: a connection given with it must be an MBOM instance, and the duplicate key and
     * target path then include that connection.
     */
    private static final String _typeInstall = "Installation";

    /**
     * Handled exactly like _typeInstall in the scope creation methods and in
     * reconnectPartialScopeTargets.
     */
    private static final String _typeTransform = "Transform";
    /**
     * instantiation of installation in mfg
     */
    private static final String _typeInstMBOM = "DELFmiFunctionInstance";

    /**
     * Patterns used to navigate the prerequisite relations
     */
    private static final String _typeFake_SemanticRelation_DELFmi_PrerequisiteCst_Target = "SemanticRelation|DELFmi_PrerequisiteCst_TargetReference3";

    /**
     * Prerequisite navigation pairs these two patterns with the customer prerequisite connection
     * type: successors are searched from the source side to the target side, and predecessors from
     * the target side to the source side.
     */
    private static final String _typeFake_SemanticRelation_DELFmi_PrerequisiteCst_Source = "SemanticRelation|DELFmi_PrerequisiteCst_SourceReference5";

    /**
     * Connection type traversed between the two prerequisite pattern ends in private_getSuccessors
     * and private_getPredecessors.
     */
    private static final String _type_DELFmiProcessPrerequisiteCnxCust = "DELFmiProcessPrerequisiteCnxCust";

    /**
     * In private_createImplementLinks, implementing references of this kind are looked up through
     * partial scopes instead of scope links; createPartialScopeLinks and
     * reconnectPartialScopeTargets require it for the scoping object.
     */
    private static final String _typeHeaderOpRef = "DELLmiHeaderOperationReference";

    /**
     * Required kind for the implemented reference in createPartialScopeLinks and for business
     * objects in the new targets of reconnectPartialScopeTargets.
     */
    private static final String _typeDELFmiFunctionReference = "DELFmiFunctionReference";

    /** Semantic relation Target partial pattern */
    private static final String _semanticTargetPartial = "Reference";

    /**
     * Type given to the Oxid of a created semantic relation, with BaseKind.path, so that a
     * navigation path object can be built from the relation id returned by createSR.
     */
    private static final String _SemanticRelation = "SemanticRelation";

    /**
     * Interface added on a partial scope relation path before its symbolic ID attribute is
     * written.
     */
    private static final String _SymbolicIDForScope = "SymbolicIDForScope";
    /**
     * Qualified attribute name built as interface plus dot plus attribute, giving
     * "SymbolicIDForScope.V_SymbolicIDForScope".
     */
    private static final String _V_SymbolicIDForScope = _SymbolicIDForScope + ".V_SymbolicIDForScope";

    /**
     * Interface put on implement links and reparented tracking links so they can carry the
     * symbolic ID of the scope they depend on.
     */
    private static final String _SymbolicLinkForScope = "SymbolicLinkForScope";
    /**
     * Attribute on a link holding the scope's symbolic ID, so the link and the scope it was
     * created under share one value.
     */
    private static final String _V_SymbolicLinkIDForScope = _SymbolicLinkForScope + ".V_SymbolicIDForScope";

    /**
     * Extension added by private_addExtnAndSetUsageRoleForHeaderOrGeneralOpUnderQCP on an MFG link
     * whose implementing operation instance sits under a quality control process.
     */
    private static final String _usageExt = "ImplementLinkUsageFamily";
    /**
     * Attribute of that extension; the code writes the literal value "Handle" into it.
     */
    private static final String _usageAttr = "ImplementLinkUsageFamily.V_ImplLinkUsage";

    /**
     * instantiation of headeroperation in mfg
     */
    private static final String _type_DELLmiHeaderOperationInstance = "DELLmiHeaderOperationInstance";

    /**
     * Accepted alongside the header operation instance type when deciding whether an implementing
     * operation sits under a quality control process.
     */
    private static final String _type_DELLmiGeneralOperationInstance = "DELLmiGeneralOperationInstance";

    /**
     * reference of QualityControlProcess in mfg (consider the header operation instance under it)
     */
    private static final String _type_DELLmiQtyControlProcessReference = "DELLmiQtyControlProcessReference";

    private static final String _typeMBOMRef = "DELFmiFunctionReference";

    /**
     * Implemented leaves of this kind make createImplementLinks and the header-operation variants
     * throw badInput for the whole batch.
     */
    private static final String _typeSpareItemRef = "DELServiceSpareItemReference";

    public static final String type_MBOMContinuousPhaseReference = "MBOMContinuousPhaseReference";
    /**
     * Implemented objects of this kind, or of DELConstructionWorkElementAbstract, abort every
     * scope creation method with unsupportedType_ErrorCode.
     */
    public static final String type_MBOMContinuousInProcessItem = "MBOMContinuousInProcessItem";
    /**
     * Checked with _dicoServices.isKindOf on the implemented Oxid type, so subtypes are rejected
     * too.
     */
    public static final String type_DELConstructionWorkElementAbstract = "DELConstructionWorkElementAbstract";
    /**
     * An implementing reference of this kind makes private_createImplementLinks throw badInput
     * before any link is examined.
     */
    public static final String type_DELLmiPPRHeaderProcessReferenceAbstract = "DELLmiPPRHeaderProcessReferenceAbstract";

    /**
     * {@inheritDoc}
     */
    public List<ScopeLinkOutputInfo> createScopeLinksOnReferenceWithoutChild(Context context,
            IPLMDictionaryPublicClassItf itf, List<INavBusObject> implementing, List<INavBusObject> implemented)
            throws CommonWebException, Exception {
        // Logged in the order implemented then implementing, the reverse of the parameter order.
        _log.entry(context, itf, implemented, implementing);
        // Receives one status per couple, in input order; thrown exceptions discard the statuses
        // already collected.
        List<ScopeLinkOutputInfo> l = new ArrayList<ScopeLinkOutputInfo>();

        // Stays null and is passed to the creation service as the BL parameter set.
        IBLParameters p = null;
        // Stays null and is passed to the creation service as the extension interface.
        IPLMDictionaryPublicInterfaceItf interf = null;
        // One empty attribute table, wrapped in lVal, is the attribute value list for the single
        // end given to createPLMConnectionsBetweenReferences; the same table is reused for every
        // couple.
        Hashtable attValues = new Hashtable();
        List<Hashtable> lVal = new ArrayList<Hashtable>();
        lVal.add(attValues);
        // Couples are matched by index, so the two lists must have the same size; two empty lists
        // pass this test and give an empty result.
        if ((context == null) || (itf == null) || (implemented == null) || (implementing == null)
                || (implemented.size() != implementing.size())) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkAuthoringItf.createScopeLinksOnReferenceWithoutChild null or empty or mismatched input arguments");
        }
        // Only implement connection kinds are accepted; the MFG branch further down can therefore
        // be taken only by types that are kinds of both the implement and the MFG connection type.
        if (!itf.isKindOf(context, _typeCnxRFLP)) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkAuthoringItf.createScopeLinksOnReferenceWithoutChild invalid input type");
        }

        // Number of couples; both input lists have this size after the check above.
        int nbImplemented = implemented.size();
        // Navigation interface used for all existence checks in this method.
        ICommonImplementLinkNavigationItf iCommon = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
        // get the implement links existing on the implementing references
        List<List<INavBusObject>> icLinks = iCommon.getImplLinksFromImplementingReference(context, itf, implementing);

        // now for each implemented objects
        for (int i = 0; i < nbImplemented; i++) {

            // Per-couple status inputs: rc stays 0 when no BL runs, which lets creation proceed.
            INavBusObject createdScopeLink = null;
            String messageBl = null, messageBlNls = null;
            int rc = 0;
            // Remains empty because this method performs no impact management; every status
            // carries an empty diagnosis list.
            List<LinkImpactDiagnosis> prP = new ArrayList<LinkImpactDiagnosis>();

            // the implementing reference must not have any child
            List<INavBusConnection> pathList = expandChildren(context, implementing.get(i));

            // Only an implementing reference with no child instance may receive a scope link here;
            // any child gives invalidArg for that couple and nothing is created.
            if (!pathList.isEmpty()) {
                // error
                l.add(new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.invalidArg));
            } else {
                // check if the link doesn't already exist
                boolean existing = false;
                // Oxid of the implemented reference, used both for the type check and for
                // comparing with existing scope targets.
                Oxid oxC = getOxid(implemented.get(i));
                String type = oxC.getType();
                // This check runs before the existence check, so an unsupported implemented type
                // throws even when a matching scope link already exists.
                if (_dicoServices.isKindOf(context, type, type_MBOMContinuousInProcessItem)
                        || _dicoServices.isKindOf(context, type, type_DELConstructionWorkElementAbstract)) {
                    // error
                    String msg = "ERROR: ICommonImplementLinkAuthoringItf.createScopeLinksOnReferenceWithoutChild: unsupported type for iImplementedReferenceList";
                    _log.debug(msg);
                    // Aborts the whole batch; links created for earlier couples in this call
                    // remain in the database.
                    throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type }, "type " + type + " is not supported");
                }

                // icLinks is indexed like implementing, so entry i lists the implement links
                // already owned by implementing reference i.
                if (!(icLinks.get(i)).isEmpty()) {

                    // Flag array passed as given to the navigation interface; all three flags are
                    // false in every call of this class.
                    boolean[] conf = { false, false, false };
                    // Returns one LinkRelationInformation per link, in the order of
                    // icLinks.get(i).
                    List<LinkRelationInformation> implemListOfLinks = iCommon.getImplementedFromListOfLinks(context, icLinks.get(i), conf);

                    int nbImpl = implemListOfLinks.size();

                    // Stops scanning at the first link found pointing at the implemented
                    // reference.
                    for (int j = 0; j < nbImpl && !existing; j++) {

                        LinkRelationInformation currentLink = implemListOfLinks.get(j);
                        // Null entries in the navigation result are skipped rather than treated as
                        // a match.
                        if (currentLink != null) {
                            List plInfo = currentLink.getPointedObjects();
                            // Only a link whose target is one path of exactly one object counts as
                            // a scope link on the reference; a two-element target through an
                            // instance is not compared here.
                            if ((plInfo.size() == 1) && (((List) plInfo.get(0)).size() == 1)) {
                                INavBusObject plOb = (INavBusObject) ((List) plInfo.get(0)).get(0);
                                // Identity is decided by Oxid equality, not by object reference.
                                if ((plOb != null) && (getOxid(plOb).equals(oxC))) {
                                    existing = true;
                                }
                            }
                        }
                    }
                }
                if (!existing) {
                    // then the scope link may be created
                    IPLMDictionaryPublicClassItf itfIG = _dico.getClass(context, getType(implemented.get(i)));
                    // itfIG2 is the implementing class and itfIG the implemented class; both must
                    // resolve or the call throws serviceFailed.
                    IPLMDictionaryPublicClassItf itfIG2 = _dico.getClass(context, getType(implementing.get(i)));
                    if ((itfIG2 == null) || (itfIG == null)) {
                        // error
                        throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, "unable to retrieve the types of implemented or implementing");
                    }

                    // Selects which pattern table authorises the couple.
                    boolean mfg = itf.isKindOf(context, _typeCnxMfg);

                    // The pattern checks take the implementing class first and the implemented
                    // class second.
                    if ((!mfg && CommonImplementLinkPatterns.isPatternAuthorizedForRFLP(context, itfIG2, itfIG))
                            || (mfg && CommonImplementLinkPatterns.isPatternAuthorizedForMfg(context, itfIG2, itfIG))) {

                        // Cleared when the BL refuses, so no link is created and the BL status is
                        // reported instead.
                        boolean createLink = true;
                        /*
                         * BL Interface for ScopeLink creation
                         */
                        if (_CommonILScopeCreation != null) {

                            // The BL receives one-element paths: the implementing reference alone
                            // and the implemented reference alone.
                            List<INavBus> blImp = new ArrayList<INavBus>();
                            blImp.add(implementing.get(i));

                            List<INavBus> blImpdObj = new ArrayList<INavBus>();
                            blImpdObj.add(implemented.get(i));

                            // The implementing reference is passed as the owner under the target
                            // role name.
                            MdAuthoringBaseServices.BLoutput bResult = MdAuthoringBaseServices.runEstablishmentBL(context, _roleTarget,
                                    implementing.get(i), blImp, blImpdObj);

                            // A null BL result leaves rc at 0, so creation proceeds as if the BL
                            // had accepted.
                            if (null != bResult) {
                                rc = bResult.getRc();
                                messageBl = bResult.getMessage();
                                messageBlNls = bResult.getNlsMessageInfos();
                            }

                            // if the BL returns a code < 0, the creation of the scope link is not authorized.
                            if (rc < 0) {
                                // Any negative return code reports failedInBL with the BL message
                                // and its NLS information.
                                l.add(new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.failedInBL,
                                        messageBl, rc, messageBlNls));
                                // Skips creation; the status above is already recorded for this
                                // couple.
                                createLink = false;
                            } else if (rc == 2) {
                                // if success code with 2 is returned, creation is not authorized
                                l.add(new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL,
                                        messageBl, rc, messageBlNls));
                                // Code 2 is a refusal although it is not negative; other
                                // non-negative codes such as 0, 1 or 3 let creation go ahead.
                                createLink = false;
                            }
                        }
                        /*
                         * creation of the scope link
                         */
                        if (createLink) {
                            // Path of two references: implementing first, implemented second,
                            // aligned index by index with refs and roles.
                            List<INavBusObject> path = new ArrayList<INavBusObject>(2);
                            path.add(implementing.get(i));
                            path.add(implemented.get(i));

                            List<String> refs = new ArrayList<String>(2);
                            // Reference5 with the source role marks the implementing end;
                            // Reference3 with the target role marks the implemented end.
                            refs.add(_semanaticSource);
                            refs.add(_semanticTarget);

                            List<String> roles = new ArrayList<String>(2);
                            roles.add(_roleSource);
                            roles.add(_roleTarget);

                            // The implementing reference is the single owner end of the new
                            // connection.
                            List<INavBusObject> ends = new ArrayList<INavBusObject>();
                            ends.add(implementing.get(i));

                            // The service takes lists of lists because it creates several
                            // connections at once; here each list holds one entry.
                            List<List<INavBusObject>> paths = new ArrayList<List<INavBusObject>>();
                            paths.add(path);

                            List<List<String>> refsLL = new ArrayList<List<String>>(1);
                            refsLL.add(refs);
                            List<List<String>> rolesLL = new ArrayList<List<String>>(1);
                            rolesLL.add(roles);
                            // Creates the scope link owned by the implementing reference with one
                            // path, one pattern list and one role list.
                            List<INavBusObject> links = MdBOWithNODelegationServices.createPLMConnectionsBetweenReferences(context,
                                    p, itf, interf, null, ends, lVal, null, paths, refsLL, rolesLL);
                            INavBusObject l0 = null;
                            // Exactly one created link is expected; any other count is reported as
                            // failed.
                            if (links.size() == 1) {
                                l0 = links.get(0);
                            }
                            if (null != l0) {
                                // Success status carries the created link.
                                l.add(new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.ok, l0));
                            } else {
                                l.add(new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.failed));
                            }
                        }
                    } else {
                        // problem of pattern incompatibility between implemented or implementing
                        l.add(new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.patternNOTAuthorized));
                    }
                } else {
                    // The scope link already exists, so the couple counts as solved without
                    // creation.
                    l.add(new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved));
                }
            }
        }
        _log.exit(l);
        // Returns the statuses in input order.
        return l;
    }

    /**
     * {@inheritDoc}
     */
    public ScopeLinkOutputInfo createScopeLink(Context context, IPLMDictionaryPublicClassItf itf,
            INavBusObject implementing, INavBusObject implemented, boolean pManageImpact)
            throws CommonWebException, Exception {
        // Passed as the only connection, so an installation or transform implemented object is
        // handled as reached without an instance connection.
        INavBusConnection icc = null;
        List<INavBusObject> implementingL = new ArrayList<INavBusObject>(1);
        implementingL.add(implementing);
        List<INavBusObject> implementedL = new ArrayList<INavBusObject>(1);
        implementedL.add(implemented);
        List<INavBusConnection> conn = new ArrayList<INavBusConnection>(1);
        conn.add(icc);
        // Always passes true for desactivationInitBL, which is forwarded to the creation service
        // in the context map.
        List<ScopeLinkOutputInfo> l = private_createScopeLinks(context, itf, implementingL, implementedL, conn, pManageImpact, true);
        ScopeLinkOutputInfo result = null;
        // The private method returns one status per couple, so a single-couple call yields one
        // entry; otherwise null is returned.
        if ((null != l) && (l.size() == 1)) {
            result = l.get(0);
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public List<ScopeLinkOutputInfo> createScopeLinks(Context context, IPLMDictionaryPublicClassItf itf,
            List<INavBusObject> implementing, List<INavBusObject> implemented, List<INavBusConnection> conn, boolean pManageImpact)
            throws CommonWebException, Exception {
        // Same as the six-argument variant with desactivationInitBL set to true.
        return private_createScopeLinks(context, itf, implementing, implemented, conn, pManageImpact, true);
    }

    /**
     * {@inheritDoc}
     */
    public List<ScopeLinkOutputInfo> createScopeLinks(Context context, IPLMDictionaryPublicClassItf itf,
            List<INavBusObject> implementing, List<INavBusObject> implemented, boolean pManageImpact)
            throws CommonWebException, Exception {
        // When implementing is null, nb stays 0 and the private method then rejects the null list.
        int nb = 0;
        if (null != implementing) {
            nb = implementing.size();
        }
        // no connection given for any implemented object
        List<INavBusConnection> conn = new ArrayList<INavBusConnection>(nb);
        // One null connection per couple keeps the three lists the same size, as the private
        // method requires.
        for (int i = 0; i < nb; i++) {
            conn.add(null);
        }
        // Delegates with desactivationInitBL set to true.
        return private_createScopeLinks(context, itf, implementing, implemented, conn, pManageImpact, true);
    }

    /**
     * {@inheritDoc}
     */
    public List<ScopeLinkOutputInfo> createScopeLinks(Context context, IPLMDictionaryPublicClassItf itf,
            List<INavBusObject> implementing, List<INavBusObject> implemented, List<INavBusConnection> conn, boolean pManageImpact,
            boolean desactivationInitBL) throws CommonWebException, Exception {
        // Passes the caller's desactivationInitBL value through to the creation service.
        return private_createScopeLinks(context, itf, implementing, implemented, conn, pManageImpact, desactivationInitBL);
    }

    /**
     * Facility for internal use
     * 
     * @param context
     *            JNI context
     * @param itf
     *            Link type (RFLP or MFG)
     * @param implementing
     *            List of implementing objects
     * @param implemented
     *            List of implemented objects
     * @param iConnList
     *            List of connections instantiating the implemented objects (may contain null)
     * @param manageImpact
     *            Manage impacts does or not
     * @param desactivationInitBL
     *            Update init BL does or not
     * @return Creation status
     * @throws CommonWebException
     *             CDS Exception
     * @throws Exception
     *             Other exception
     */
    private List<ScopeLinkOutputInfo> private_createScopeLinks(Context context, IPLMDictionaryPublicClassItf itf,
            List<INavBusObject> implementing, List<INavBusObject> implemented, List<INavBusConnection> iConnList, boolean manageImpact,
            boolean desactivationInitBL) throws CommonWebException, Exception {
        // Receives exactly one status per couple, in input order, including duplicates within the
        // batch.
        List<ScopeLinkOutputInfo> l = new ArrayList<ScopeLinkOutputInfo>();
        /*
         * messageBl / rc : message and return code sent by the BL when the creation is not allowed or failed.
         */
        String messageBl = null, messageBlNls = null;
        // rc is reset for each couple; messageBl and messageBlNls keep their last value.
        int rc = 0;

        // Reassigned for each couple so diagnoses of one couple are not reported on another.
        List<LinkImpactDiagnosis> prP = new ArrayList<LinkImpactDiagnosis>();

        _log.entry(context, itf, implementing, implemented, iConnList, manageImpact, desactivationInitBL);

        // The three lists are matched by index and must have equal sizes; iConnList entries
        // themselves may be null.
        if ((context == null) || (itf == null) || (implemented == null) || (implementing == null) || (iConnList == null)
                || (implementing.size() != implemented.size()) || (implemented.size() != iConnList.size())) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkAuthoringItf.createScopeLink null or empty or mismatched input arguments");
        }
        // Non-implement link types throw at the end of this method without any work done.
        if (itf.isKindOf(context, _typeCnxRFLP)) {
            // Navigation interface shared with manageImpactedLinks, which receives it as a
            // parameter.
            ICommonImplementLinkNavigationItf iCommon = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
            // get the implement links existing on the implementing references
            List<List<INavBusObject>> icLinks = iCommon.getImplLinksFromImplementingReference(context, itf, implementing);
            // All implement links of all implementing references, flattened so a single batched
            // navigation call can serve every couple.
            List<INavBusObject> allLinks = new ArrayList<INavBusObject>();
            // Parallel to allLinks: the index of a link's PID here is the index of its information
            // in allImplemList. For example icLinks [[A,B],[],[C]] gives allLinks [A,B,C] and PIDs
            // [pA,pB,pC], so link C is read at index 2.
            List<String> allImplementingPid = new ArrayList<String>();

            for (List<INavBusObject> implementingLinkList : icLinks) {
                // Null or empty entries add nothing, keeping allLinks and allImplementingPid the
                // same length.
                if ((null != implementingLinkList) && !implementingLinkList.isEmpty()) {
                    allLinks.addAll(implementingLinkList);
                    allImplementingPid.addAll(getPIDs(implementingLinkList));
                }
            }
            List<LinkRelationInformation> allImplemList = null;
            // allImplemList stays null when no couple has links; the lookup loop below is then
            // never entered because every implementingLinks list is empty.
            if (!allLinks.isEmpty()) {
                allImplemList = iCommon.getImplementedFromListOfLinks(context, allLinks, new boolean[] { false, false, false });
            }
            // couples (implementing, implemented) already processed, used to avoid duplicate scope creation
            List<Map<String, String>> implGroupList = new ArrayList<Map<String, String>>();

            // now for each implemented objects
            for (int i = 0; i < icLinks.size(); i++) {

                // Set on every path that does not reuse a previous status, then appended to l.
                ScopeLinkOutputInfo status = null;
                rc = 0;
                prP = new ArrayList<LinkImpactDiagnosis>();
                // subInst marks an implemented installation or transform, whose scope goes through
                // an instance connection when one is given.
                boolean subInst = false;
                boolean validInput = true;
                // getType throws a CommonWebException when the implemented object is null or has
                // no Oxid.
                String parentType = getType(implemented.get(i));
                IPLMDictionaryPublicClassItf parentItf = _dico.getClass(context, parentType);
                INavBusConnection icc = iConnList.get(i);
                // With an instance connection, the connection's relation class must be an MBOM
                // instance; otherwise validInput stays false and the call throws below.
                if ((parentItf.isKindOf(context, _typeInstall) || parentItf.isKindOf(context, _typeTransform)) && icc != null) {
                    // the connection must be an instance of MBOM
                    validInput = false;
                    subInst = true;
                    String iccType = getType(icc);
                    if (_dico.getRelationClass(context, iccType).isKindOf(context, _typeInstMBOM)) {
                        validInput = true;
                    }
                } else if ((parentItf.isKindOf(context, _typeInstall) || parentItf.isKindOf(context, _typeTransform))
                        && icc == null) {
                    // Without a connection, an installation or transform is still accepted and
                    // handled as a sub-instance target.
                    validInput = true;
                    subInst = true;
                }
                if (implemented.get(i) != null) {
                    // Continuous in-process items and construction work elements abort the whole
                    // batch with unsupportedType_ErrorCode.
                    String parentOxidType = getOxid(implemented.get(i)).getType();
                    if (_dicoServices.isKindOf(context, parentOxidType, type_MBOMContinuousInProcessItem)
                            || _dicoServices.isKindOf(context, parentOxidType, type_DELConstructionWorkElementAbstract)) {
                        // error
                        String msg = "ERROR: ICommonImplementLinkAuthoringItf.createScopeLinks: unsupported type for iImplementedReferenceList";
                        _log.debug(msg);
                        // Links created for earlier couples in this call are not undone by this
                        // exception.
                        throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { parentOxidType }, "type "
                                + parentOxidType + " is not supported");
                    }
                }

                // Duplicate key: implementing PID mapped to implemented PID, or to connection PID
                // plus "_" plus implemented PID. For implementing P1, connection C7 and
                // implemented R3 the key is {P1="C7_R3"}.
                Map<String, String> implGroup = new HashMap<String, String>(1);
                if (!validInput) {
                    throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                            "ICommonImplementLinkAuthoringItf.createScopeLink invalid input type");
                }
                Oxid iccOxid = null;
                String iccPid = "";
                // The connection Oxid is only kept for sub-instance targets; it is later compared
                // with connections in existing scope paths.
                if (subInst && iConnList.get(i) != null) {
                    iccOxid = getOxid(iConnList.get(i));
                    iccPid = iccOxid.getPhysicalid();
                }
                Oxid implementingOxid = getOxid(implementing.get(i));
                Oxid implementedOxid = getOxid(implemented.get(i));
                String implementingPid = implementingOxid.getPhysicalid();
                String implementedPid = implementedOxid.getPhysicalid();
                if (subInst && iConnList.get(i) != null) {
                    implGroup.put(implementingPid, iccPid + "_" + implementedPid);
                } else {
                    implGroup.put(implementingPid, implementedPid);
                }
                // Looks up the composite key first; if absent and a connection is given, the key
                // is rewritten to the plain form and looked up again. With {P1="C7_R3"} absent,
                // {P1="R3"} is tried, and the map then stays in that plain form when appended.
                boolean alreadyRequested = implGroupList.contains(implGroup);
                if (!alreadyRequested && subInst && iConnList.get(i) != null) {
                    implGroup.put(implementingPid, implementedPid);
                    alreadyRequested = implGroupList.contains(implGroup);
                }
                int previousIndex;
                // One entry is appended to implGroupList for each couple, so its index matches the
                // index in l of the earlier status for the same couple.
                if (alreadyRequested && (previousIndex = implGroupList.indexOf(implGroup)) >= 0 && previousIndex < l.size()) {
                    // same couple already processed in this call
                    ScopeLinkOutputInfo previousStatus = l.get(previousIndex);
                    // An earlier success becomes SLAlreadyExistingSolved so each created link is
                    // reported once; other earlier statuses are repeated with the same object.
                    if (previousStatus.getErrorStatusValue() == ScopeLinkOutputInfo.errorStatus.ok) {
                        previousStatus = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved);
                    }
                    l.add(previousStatus);
                    // Appended even for repeats so later indexes stay aligned with l.
                    implGroupList.add(implGroup);
                } else {
                    // The same Oxid-based scope detection as in
                    // createScopeLinksOnReferenceWithoutChild, extended to two-element targets
                    // through an instance.
                    boolean existing = false;
                    List<INavBusObject> implementingLinks = icLinks.get(i);
                    if (!implementingLinks.isEmpty()) {
                        for (int j = 0; j < implementingLinks.size() && !existing; j++) {
                            // Finds the batched information of this link through its PID; indexOf
                            // returns the first occurrence, which holds the same information if a
                            // link was listed twice.
                            int linkIndex = allImplementingPid.indexOf(getPID(implementingLinks.get(j)));
                            if (linkIndex >= 0 && linkIndex < allImplemList.size()) {
                                LinkRelationInformation currentLink = allImplemList.get(linkIndex);
                                if (currentLink != null) {
                                    List plInfo = currentLink.getPointedObjects();
                                    // A single path of one object is a direct scope on the
                                    // implemented reference.
                                    if ((plInfo.size() == 1) && (((List) plInfo.get(0)).size() == 1)) {
                                        INavBusObject plOb = (INavBusObject) ((List) plInfo.get(0)).get(0);
                                        if ((plOb != null) && getOxid(plOb).equals(implementedOxid)) {
                                            existing = true;
                                        }
                                    } else if (subInst && iccOxid != null && ((List) plInfo.get(0)).size() == 2) {
                                        // In a two-element target the first element is the
                                        // instance connection and the second the reference; both
                                        // must match for an existing scope.
                                        INavBusConnection plCnx = (INavBusConnection) ((List) plInfo.get(0)).get(0);
                                        if (plCnx != null) {
                                            if (getOxid(plCnx).equals(iccOxid)) {
                                                INavBusObject plOb = (INavBusObject) ((List) plInfo.get(0)).get(1);
                                                if ((plOb != null) && getOxid(plOb).equals(implementedOxid)) {
                                                    existing = true;
                                                }
                                            }
                                        } else {
                                            // When the connection element is null, only the
                                            // reference element is compared.
                                            INavBusObject plOb = (INavBusObject) ((List) plInfo.get(0)).get(1);
                                            if ((plOb != null) && getOxid(plOb).equals(implementedOxid)) {
                                                existing = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (!existing) {
                        // itfIG is the implemented class and itfIG2 the implementing class; an
                        // unresolved class throws serviceFailed.
                        IPLMDictionaryPublicClassItf itfIG = _dico.getClass(context, getType(implemented.get(i)));
                        IPLMDictionaryPublicClassItf itfIG2 = _dico.getClass(context, getType(implementing.get(i)));
                        if ((itfIG2 == null) || (itfIG == null)) {
                            // error
                            throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,
                                    "unable to retrieve the types of implemented or implementing");
                        }
                        // Chooses the MFG pattern table for MFG link types and the RFLP table
                        // otherwise.
                        boolean isMfg = itf.isKindOf(context, _typeCnxMfg);

                        if ((!isMfg && CommonImplementLinkPatterns.isPatternAuthorizedForRFLP(context, itfIG2, itfIG))
                                || (isMfg && CommonImplementLinkPatterns.isPatternAuthorizedForMfg(context, itfIG2, itfIG))) {

                            boolean createIt = true;
                            // The establishment BL runs only when the CommonILScopeCreation
                            // environment variable is defined, whatever its value.
                            if (_CommonILScopeCreation != null) {
                                List<INavBus> implementings = new ArrayList<INavBus>();
                                implementings.add(implementing.get(i));
                                // Target path given to the BL; it starts with the instance
                                // connection when one applies.
                                List<INavBus> implementedPath = new ArrayList<INavBus>();

                                // Take into account the Implemented connection to call the BL in associated role mode.
                                if (subInst && iConnList.get(i) != null) {
                                    // Putting the connection before the implemented reference lets
                                    // the BL see the target as a path through the instance.
                                    implementedPath.add(iConnList.get(i));
                                }
                                implementedPath.add(implemented.get(i));

                                // The implementing reference is passed as the owner under the
                                // target role name.
                                MdAuthoringBaseServices.BLoutput bResult = MdAuthoringBaseServices.runEstablishmentBL(context, _roleTarget,
                                        implementing.get(i), implementings, implementedPath);

                                // A null BL result leaves rc at 0 and creation goes ahead.
                                if (null != bResult) {
                                    rc = bResult.getRc();
                                    messageBl = bResult.getMessage();
                                    messageBlNls = bResult.getNlsMessageInfos();
                                }

                                // if the BL returns a code < 0, the creation of the scope link is not authorized.
                                if (rc < 0) {
                                    // Negative codes report failedInBL with the BL messages.
                                    status = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.failedInBL, messageBl, rc, messageBlNls);
                                    createIt = false;
                                } else if (rc == 2) {
                                    // if success code with 2 is returned, creation is not authorized
                                    status = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL, messageBl, rc, messageBlNls);
                                    // Code 2 is reported as notAuthorizedByBL; any other
                                    // non-negative code lets creation proceed.
                                    createIt = false;
                                }
                            }

                            if (createIt) {
                                // Source pattern and role for the implementing path, target
                                // pattern and role for the implemented path, aligned by index with
                                // planList.
                                List<String> refs = new ArrayList<String>(2);
                                refs.add(_semanaticSource);
                                refs.add(_semanticTarget);
                                List<String> roles = new ArrayList<String>(2);
                                roles.add(_roleSource);
                                roles.add(_roleTarget);
                                IBLParameters p = null;
                                // Empty attribute table for the new link.
                                Hashtable attValues = new Hashtable();
                                List<List<String>> refsLL = new ArrayList<List<String>>(1);
                                refsLL.add(refs);
                                List<List<String>> rolesLL = new ArrayList<List<String>>(1);
                                rolesLL.add(roles);

                                // planList holds two paths: the implementing reference alone, then
                                // the target path.
                                List<List<INavBus>> planList = new ArrayList<List<INavBus>>(2);
                                List<INavBus> implementingList = new ArrayList<INavBus>(1);
                                implementingList.add(implementing.get(i));
                                planList.add(implementingList);
                                // Taking into account a second sub level
                                List<INavBus> implementedList = new ArrayList<INavBus>();
                                // The instance connection, when present, is the first element of
                                // the implemented path, giving [connection, reference].
                                if (subInst && iConnList.get(i) != null) {
                                    implementedList.add(iConnList.get(i));
                                }
                                implementedList.add(implemented.get(i));
                                planList.add(implementedList);

                                // The flag travels to the creation service under the key
                                // "DesactivationInitBL".
                                Map<String, Object> contextMap = new HashMap<String, Object>();
                                contextMap.put("DesactivationInitBL", desactivationInitBL);

                                // Creates the scope link owned by the implementing reference; a
                                // null result is reported as failed.
                                INavBusObject pRLCreated = MdBOWithNODelegationServices.createPLMConnectionBetweenPaths(context, p,
                                        itf, null, null, implementing.get(i), attValues, contextMap, planList, refs, roles);

                                if (null != pRLCreated) {
                                    String symbolicID = null;
                                    // MFG links get a new SymbolicID whose value is passed to
                                    // manageImpactedLinks; for other links it stays null and
                                    // tracking link reparenting is skipped.
                                    if (itf.isKindOf(context, _typeCnxMfg)) {
                                        symbolicID = PRIVATE_AddSymbolicID(context, pRLCreated);
                                    }
                                    if (manageImpact) {
                                        // true when the next couple has the same implementing reference
                                        boolean isLastImplemented = false;
                                        // isLastImplemented is true when the next couple shares
                                        // this implementing PID. For couples
                                        // (P1,R1),(P1,R2),(P2,R3) it is true at index 0 and false
                                        // at indexes 1 and 2.
                                        String currentImplementingPID = getPID(implementing.get(i));
                                        if (i + 1 < implemented.size() && currentImplementingPID.equals(getPID(implementing.get(i + 1)))) {
                                            isLastImplemented = true;
                                        }

                                        // Impact repair under the implementing reference; plain
                                        // deletions there wait until isLastImplemented is false,
                                        // i.e. at the last consecutive couple of that reference.
                                        prP = manageImpactedLinks(context, implementing.get(i), itf, implemented.get(i), iConnList.get(i),
                                                subInst, iCommon, iccOxid, symbolicID, isLastImplemented);
                                        // The status carries both the created link and the repair
                                        // diagnoses.
                                        status = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.ok, pRLCreated);
                                    } else {
                                        status = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.ok, pRLCreated);
                                    }
                                } else {
                                    // The creation service returned no link.
                                    status = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.failed);
                                }
                            }
                        } else {
                            // problem of pattern incompatibility between implemented or implementing
                            status = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.patternNOTAuthorized);
                        }
                    } else {
                        // The scope already exists, so the couple counts as solved without
                        // creation.
                        status = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved);
                    }
                    // One status and one duplicate key per couple keep l and implGroupList
                    // aligned.
                    l.add(status);
                    implGroupList.add(implGroup);
                }
            }
        } else {
            // Reached for any link type that is not an implement connection kind.
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkAuthoringItf.createScopeLink invalid input type");
        }
        _log.exit(l);
        // Returns statuses in input order.
        return l;
    }

    /**
     * Repairs the implement links existing under a newly scoped implementing reference: the links that are no longer
     * consistent are deleted, the links pointing under the new scoped object are recreated by clone on the trimmed
     * path, and the tracking links are reparented.
     */
    private List<LinkImpactDiagnosis> manageImpactedLinks(Context context, INavBusObject implementing, IPLMDictionaryPublicClassItf itf,
            INavBusObject implemented, INavBusConnection icc, Boolean isSubInstall, ICommonImplementLinkNavigationItf iCommon,
            Oxid iccOxid, String uuidSymActivity, boolean isLastImplemented) throws CommonWebException, Exception {
        // Collects one diagnosis per deleted link and one per recloned link.
        List<LinkImpactDiagnosis> diags = new ArrayList<LinkImpactDiagnosis>();
        // One map per examined link, later read by the processing loop.
        List<Map<String, Object>> linkAttribute = new ArrayList<Map<String, Object>>();

        // Each path runs from the implementing reference down to the first instance carrying a
        // link or partial scope of the given type, or down to a leaf.
        List<List<INavBusConnection>> pathsLeafInTree = getAllChildrenUntilLeafOrScope(context, implementing, itf);
        // Flag array passed unchanged to the navigation calls.
        boolean[] conf = { false, false, false };
        if ((pathsLeafInTree != null) && (!pathsLeafInTree.isEmpty())) {// check every child of the implementing
            for (int i = 0; i < pathsLeafInTree.size(); i++) {
                List<INavBusConnection> lCurrentPath = pathsLeafInTree.get(i);
                if ((lCurrentPath != null) && (!lCurrentPath.isEmpty())) {
                    // Implement links whose implementing side is exactly this instance path.
                    List<INavBusObject> lLinksListLFO = iCommon.getImplLinksFromPathOfInstancesImplementing(context, itf, lCurrentPath);

                    if ((lLinksListLFO != null) && (!lLinksListLFO.isEmpty())) {
                        // Returned in the order of lLinksListLFO, so index i1 addresses both the
                        // link and its information.
                        List<LinkRelationInformation> lListOfLinkRelationInformationLFO = iCommon.getImplementedFromListOfLinks(context,
                                lLinksListLFO, conf);

                        if ((lListOfLinkRelationInformationLFO != null) && (!lListOfLinkRelationInformationLFO.isEmpty())) {
                            for (int i1 = 0; i1 < lListOfLinkRelationInformationLFO.size(); i1++) {
                                LinkRelationInformation lInfo = lListOfLinkRelationInformationLFO.get(i1);
                                if ((lInfo != null) && (lInfo.getPointedObjects() != null) && (!lInfo.getPointedObjects().isEmpty())) {
                                    // The implement link's information are tested one by one.
                                    List lRLI = (List) lInfo.getPointedObjects().get(0);
                                    if ((lRLI != null) && (!lRLI.isEmpty())) {

                                        // Set when the implemented path passes through the newly
                                        // scoped object, which means the link can be recreated on
                                        // the part below it.
                                        boolean toSearchForEqualityWithImplemented = false;
                                        // Index in lRLI from which the trimmed path starts; -1
                                        // means no cut point was found.
                                        int linkToDeleteForAutoRepair = -1;
                                        // Walks lRLI from its last element backward, so j1=0 is
                                        // the last connection.
                                        for (int j1 = 0; j1 < lRLI.size() && !toSearchForEqualityWithImplemented; j1++) {
                                            INavBusConnection elementOfLRLI = (INavBusConnection) lRLI.get(lRLI.size() - j1 - 1);

                                            if (elementOfLRLI != null) {
                                                INavBusObject ptd = elementOfLRLI.getTo();
                                                // A match at the last connection (j1=0) is ignored
                                                // because nothing would remain below it. For lRLI
                                                // [c0,c1,c2,c3] with c1 reaching implemented at
                                                // j1=2, the cut index is 4-2=2 and [c2,c3] are kept.
                                                if ((j1 != 0) && (areEquals(ptd, implemented))) {
                                                    // the implemented path goes through the given implemented object
                                                    toSearchForEqualityWithImplemented = true;
                                                    linkToDeleteForAutoRepair = lRLI.size() - j1;
                                                } else if (null != icc && isSubInstall) {
                                                    // For an installation or transform scoped through an
                                                    // MBOM instance, the prerequisite predecessors of
                                                    // this connection are searched for the scope
                                                    // connection.
                                                    List<Oxid> deducedFromSR = private_getAllPredecessors(context,
                                                            ((IOxIdentifiable) elementOfLRLI).getOxid());
                                                    if (!deducedFromSR.isEmpty()) {
                                                        boolean implementedOnSR = false;
                                                        for (int k = 0; k < deducedFromSR.size() && !implementedOnSR; k++) {
                                                            if (deducedFromSR.get(k).equals(iccOxid)) {
                                                                implementedOnSR = true;
                                                            }
                                                        }
                                                        if (implementedOnSR) {
                                                            toSearchForEqualityWithImplemented = true;
                                                            // Here the matching connection itself starts the
                                                            // kept path: size 3 with j1=1 gives index 1, keeping
                                                            // [c1,c2].
                                                            linkToDeleteForAutoRepair = lRLI.size() - j1 - 1;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The link and the implementing path are recorded for
                                        // every examined link, whatever status it gets.
                                        Map<String, Object> clua = new HashMap<String, Object>();
                                        clua.put(_Connection, lLinksListLFO.get(i1));
                                        clua.put(_Implementing, lCurrentPath);
                                        if (toSearchForEqualityWithImplemented && linkToDeleteForAutoRepair >= 0) {
                                            // the link is recreated on the part of the path under the new scope
                                            List<INavBusConnection> lSuspiciousImplOi = new ArrayList<INavBusConnection>();
                                            // Copies lRLI from the cut index to its end, dropping
                                            // null elements.
                                            for (int k = linkToDeleteForAutoRepair; k < lRLI.size(); k++) {
                                                INavBusConnection cnx = (INavBusConnection) lRLI.get(k);
                                                if (cnx != null) {
                                                    lSuspiciousImplOi.add(cnx);
                                                }
                                            }
                                            clua.put(_Implemented, lSuspiciousImplOi);
                                            // The link will be recloned on the trimmed path and
                                            // the original then deleted.
                                            clua.put(_Status, _DeleteAndCreate);
                                        } else {
                                            boolean implementedIsSource = false;
                                            boolean implementingAlreadyScoped = false;
                                            // The first connection of the implemented path starts
                                            // at the root reference of that path.
                                            INavBusConnection firstCnx = (INavBusConnection) lRLI.get(0);
                                            if (firstCnx != null) {
                                                INavBusObject from = firstCnx.getFrom();
                                                // If the implemented path starts at the newly scoped
                                                // object, the whole path is kept and the link is
                                                // recloned as is.
                                                if (areEquals(from, implemented)) {
                                                    implementedIsSource = true;
                                                }
                                                if (!implementedIsSource) {
                                                    List<INavBusObject> fromList = new ArrayList<INavBusObject>();
                                                    fromList.add(from);
                                                    List<INavBusConnection> noCnxList = new ArrayList<INavBusConnection>();
                                                    noCnxList.add(null);
                                                    List<INavBusObject> implLinksOnFrom = new ArrayList<INavBusObject>();
                                                    // Returns, for the root of the implemented path,
                                                    // maps from link or scope object to its scope type.
                                                    List linksOrPartialScopes = iCommon.getImplLinksOrPartialScopesFromImplemented(context,
                                                            fromList, noCnxList);
                                                    for (int k = 0; k < linksOrPartialScopes.size(); k++) {
                                                        Map linkToScopeType = (Map) linksOrPartialScopes.get(k);
                                                        for (INavBusObject candidate : (Set<INavBusObject>) linkToScopeType.keySet()) {
                                                            if (!linkToScopeType.containsKey(candidate)) {
                                                                continue;
                                                            }
                                                            // Entries that are not partial scopes are collected
                                                            // as ordinary links to be checked through their
                                                            // implementing side.
                                                            if ((LinkRelationInformation.TypeOfScope) linkToScopeType.get(candidate)
                                                                    != LinkRelationInformation.TypeOfScope.PartialScope) {
                                                                implLinksOnFrom.add(candidate);
                                                                continue;
                                                            }
                                                            // A partial scope whose object equals the
                                                            // implementing reference means the implementing
                                                            // reference already scopes this root.
                                                            if (areEquals(candidate, implementing)) {
                                                                implementingAlreadyScoped = true;
                                                                break;
                                                            }
                                                        }
                                                        // Checked after each map: an ordinary link whose
                                                        // implementing side is a single path made only of
                                                        // the implementing reference also counts as an
                                                        // existing scope.
                                                        if (0 != implLinksOnFrom.size() && !implementingAlreadyScoped) {
                                                            for (LinkRelationInformation sourceInfo : iCommon.getImplementingFromListOfLinks(context,
                                                                    implLinksOnFrom, new boolean[] { false, false, false })) {
                                                                if (null != sourceInfo) {
                                                                    List sourcePaths = sourceInfo.getPointedObjects();
                                                                    // Only links with exactly one implementing path are
                                                                    // compared.
                                                                    if (sourcePaths == null || sourcePaths.size() != 1) {
                                                                        continue;
                                                                    }
                                                                    List sourcePath = (List) sourcePaths.get(0);
                                                                    if (1 == sourcePath.size()
                                                                            && areEquals((INavBus) sourcePath.get(0), implementing)) {
                                                                        implementingAlreadyScoped = true;
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Outcome: root equals implemented gives
                                            // DeleteAndCreate with the full path; otherwise the
                                            // link is deleted only when the implementing reference
                                            // has no other scope on that root and
                                            // isLastImplemented is false; in the remaining case no
                                            // status is set.
                                            if (implementedIsSource) {
                                                clua.put(_Implemented, lRLI);
                                                clua.put(_Status, _DeleteAndCreate);
                                            } else if (!implementingAlreadyScoped && !isLastImplemented) {
                                                clua.put(_Status, _Delete);
                                            }
                                        }
                                        // Maps without a status are still added but ignored by the
                                        // processing loop.
                                        linkAttribute.add(clua);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // tracking links found under the implementing
        IPLMDictionaryPublicClassItf trck = _dico.getClass(context, "DELTrackingModelCnx");
        // Tracking links gathered under the implementing reference, each kept once.
        List<INavBusObject> alterTracking = new ArrayList<INavBusObject>();
        // Same cut paths as above, but looked up with the tracking connection class.
        List<List<INavBusConnection>> pathsTLeafInTree = getAllChildrenUntilLeafOrScope(context, implementing, trck);
        if ((pathsTLeafInTree != null) && (!pathsTLeafInTree.isEmpty())) {
            for (int i = 0; i < pathsTLeafInTree.size(); i++) {
                List<INavBusConnection> lCurrentPath = pathsTLeafInTree.get(i);
                if ((lCurrentPath != null) && (!lCurrentPath.isEmpty())) {
                    List<INavBusObject> lLinksListLFO = iCommon.getImplLinksFromPathOfInstancesImplementing(context, trck, lCurrentPath);

                    if ((lLinksListLFO != null) && (!lLinksListLFO.isEmpty())) {
                        for (int i1 = 0; i1 < lLinksListLFO.size(); i1++) {
                            if (!alterTracking.contains(lLinksListLFO.get(i1))) {
                                alterTracking.add(lLinksListLFO.get(i1));
                            }
                        }
                    }
                }
            }
        }
        // Clones the tracking links onto the implementing reference and deletes the originals;
        // does nothing when uuidSymActivity is null.
        PRIVATE_ReparentTrackingModelCnx(context, uuidSymActivity, implementing, alterTracking);

        // toOverload0, toOverload1 and toOverload are filled together, so one index addresses one
        // link across the three lists.
        List<List<INavBusConnection>> toOverload0 = new ArrayList<List<INavBusConnection>>(); // implementing paths
        List<List<INavBusConnection>> toOverload1 = new ArrayList<List<INavBusConnection>>(); // implemented paths
        List<INavBusObject> toOverload = new ArrayList<INavBusObject>(); // links to be replaced

        for (int i = 0; i < linkAttribute.size(); i++) {
            Map<String, Object> info = linkAttribute.get(i);
            INavBusObject elToDeleteOnInstance = (INavBusObject) (info.get(_Connection));
            if (null != elToDeleteOnInstance) {
                String linkStatus = (String) (info.get(_Status));
                if (null != linkStatus) {
                    // Plain deletions are carried out at once, in the order the links were
                    // examined.
                    if (linkStatus.equals(_Delete)) {
                        // basic implement link to be deleted.
                        LinkOutputAndErrorInfo deletion = deleteImplementConnection(context, elToDeleteOnInstance);

                        List<INavBus> lImplementedObjects = new ArrayList<INavBus>();
                        List lImplementing = (List) (info.get(_Implementing));
                        // Converts the implementing connection path to INavBus for the diagnosis;
                        // the implemented list stays empty for deletions.
                        List<INavBus> li = new ArrayList<INavBus>(lImplementing.size());
                        for (int iii = 0; iii < lImplementing.size(); iii++) {
                            li.add((INavBus) lImplementing.get(iii));
                        }
                        // A deleted diagnosis carries the deletion status returned above.
                        diags.add(new LinkImpactDiagnosis(li, lImplementedObjects, LinkImpactDiagnosis.impactStatus.deleted, deletion));
                    } else if (linkStatus.equals(_DeleteAndCreate)) {
                        // It's a Delete followed by a create
                        toOverload0.add((List<INavBusConnection>) (info.get(_Implementing)));
                        // The trimmed or full implemented path on which the link is recloned.
                        toOverload1.add((List<INavBusConnection>) (info.get(_Implemented)));
                        // The original link, later passed to the clone service as the link to
                        // copy.
                        toOverload.add(elToDeleteOnInstance);
                    }
                }
            }
        }
        // Batching all recloning into one call keeps the clone order equal to the order in the
        // three lists.
        if ((null != toOverload) && (!toOverload.isEmpty())) {
            // Recreates each link by clone on its implementing path and recorded implemented path;
            // one status per couple in the same order.
            List<LinkOutputAndErrorInfo> lImplementedObjectsToClone = createImplementLinksWithClone(context, itf, toOverload0, toOverload1,
                    toOverload);
            // The originals are deleted only when the clone call returns a non-empty status list.
            if ((null != lImplementedObjectsToClone) && !lImplementedObjectsToClone.isEmpty()) {
                for (int n = 0; n < toOverload.size(); n++) {
                    deleteImplementConnection(context, toOverload.get(n));
                }

                // Each trimmed diagnosis pairs the implementing and implemented paths with the
                // clone status at the same index.
                for (int n = 0; n < lImplementedObjectsToClone.size(); n++) {
                    List<INavBus> repairedFrom = new ArrayList<INavBus>(toOverload0.get(n).size());
                    for (int iii = 0; iii < toOverload0.get(n).size(); iii++) {
                        repairedFrom.add(toOverload0.get(n).get(iii));
                    }
                    List<INavBus> repairedTarget = new ArrayList<INavBus>(toOverload1.get(n).size());
                    for (int iii = 0; iii < toOverload1.get(n).size(); iii++) {
                        repairedTarget.add(toOverload1.get(n).get(iii));
                    }
                    diags.add(new LinkImpactDiagnosis(repairedFrom, repairedTarget, LinkImpactDiagnosis.impactStatus.trimmed,
                            lImplementedObjectsToClone.get(n)));
                }
            }
        }
        // Deletion diagnoses come first, followed by trimmed ones.
        return diags;
    }

    /**
     * {@inheritDoc}
     */
    public List<LinkOutputAndErrorInfo> createImplementLinks(Context context, IPLMDictionaryPublicClassItf itf,
            List<List<INavBusConnection>> iImplementingPathsList, List<List<INavBusConnection>> implemented)
            throws CommonWebException, Exception {
        // A null clone list makes the private method create new links instead of cloning.
        return private_createImplementLinks(context, itf, iImplementingPathsList, implemented, null);
    }

    /**
     * Internal version of the service creating implement links, optionally by cloning existing links.
     * 
     * @param context
     *            JNI Kernel Context
     * @param itf
     *            Type of link
     * @param iImplementingPathsList
     *            List of implementing paths.
     * @param implementedSublevelList
     *            List of implemented paths
     * @param cloneList
     *            Links to be cloned for each couple, or null to create new links.
     * @return the creation status of each couple.
     * @throws CommonWebException
     *             CDS basic exception.
     * @throws Exception
     *             Other exceptions.
     */
    private List<LinkOutputAndErrorInfo> private_createImplementLinks(Context context, IPLMDictionaryPublicClassItf itf,
            List<List<INavBusConnection>> iImplementingPathsList, List<List<INavBusConnection>> implementedSublevelList,
            List<INavBusObject> cloneList) throws CommonWebException, Exception {
        // The clone list is logged too, so both public entry points share one trace format.
        _log.entry(context, itf, iImplementingPathsList, implementedSublevelList, cloneList);
        // One status per couple, in input order, unless an exception aborts the call.
        List<LinkOutputAndErrorInfo> l = new ArrayList<LinkOutputAndErrorInfo>();

        // When true, cloneList is read by index i, so it must have one link per couple.
        boolean doClone = false;
        if (null != cloneList) {
            doClone = true;
        }

        // An empty implemented list is rejected here, unlike the scope creation methods.
        if ((context == null) || (itf == null) || (implementedSublevelList == null) || (implementedSublevelList.size() <= 0)
                || (iImplementingPathsList == null) || (iImplementingPathsList.size() != implementedSublevelList.size())) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICommonImplementLinkAuthoringItf.createImplementLinks null or empty or mismatched"
                    + " input arguments");
        }
        // Any link type that is not an implement connection kind makes the method throw at its
        // end.
        if (itf.isKindOf(context, _typeCnxRFLP)) {

            int nbImpl = implementedSublevelList.size();

            // split the implementing references between header operations and others
            List<INavBusObject> HOLevelList = new ArrayList<INavBusObject>();
            List<INavBusObject> Level0List = new ArrayList<INavBusObject>();
            for (int i = 0; i < nbImpl; i++) {
                // The implementing reference is the origin of the first connection of the
                // implementing path, so each path needs at least one element here.
                INavBusObject implementingRef = iImplementingPathsList.get(i).get(0).getFrom();
                String fromTypeCk = getType(implementingRef);
                IPLMDictionaryPublicClassItf fromItf0 = _dico.getClass(context, fromTypeCk);
                if (fromItf0.isKindOf(context, _typeHeaderOpRef)) {
                    HOLevelList.add(implementingRef);
                } else {
                    Level0List.add(implementingRef);
                }
                // Header work plan references abort the whole call, even after other couples were
                // classified.
                if (fromItf0.isKindOf(context, type_DELLmiPPRHeaderProcessReferenceAbstract)) {
                    throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                            "ICommonImplementLinkAuthoringItf.createImplementLinks implement link"
                                    + " is not allowed if input argument is DELLmiHeaderWorkPlanReference or"
                                    + " DELLmiServiceHeaderWorkPlanReference");
                }
            }
            // if one of the implemented is a spare Item Reference, an exception is thrown
            INavBusObject refImpl = null;
            for (int i = 0; i < nbImpl; i++) {

                List<INavBusConnection> implemnetedPathL = implementedSublevelList.get(i);
                // The implemented leaf is the target of the last connection of the path.
                refImpl = (implemnetedPathL.get(implemnetedPathL.size() - 1)).getTo();
                String typeCk = getType(refImpl);
                IPLMDictionaryPublicClassItf objCItf = _dico.getClass(context, typeCk);
                // A spare item leaf aborts the whole call before any link is created.
                if (objCItf.isKindOf(context, _typeSpareItemRef)) {
                    throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                            "ICommonImplementLinkAuthoringItf.createImplementLinksOnHeaderOperations"
                                    + " implement link is not allowed if input argument is DELServiceSpareItemReference");
                }
            }

            ICommonImplementLinkNavigationItf iCommon = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
            List<List<INavBusObject>> icLinks = new ArrayList<List<INavBusObject>>();
            List<LinkRelationInformation> icLinksHO = new ArrayList<LinkRelationInformation>();
            // Flag array passed unchanged to every navigation call of this method.
            boolean[] conf = { false, false, false };
            // icLinks is indexed like Level0List, not like the input couples, which is why indexOf
            // is used further down.
            if (!Level0List.isEmpty()) {
                icLinks = iCommon.getImplLinksFromImplementingReference(context, itf, Level0List);
            }
            // icLinksHO is indexed like HOLevelList.
            if (!HOLevelList.isEmpty()) {
                // if the implementing is a header operation
                icLinksHO = iCommon.getPartialScopedFromListOfReferences(context, HOLevelList, conf);
            }

            // Existing links on each implementing instance path, indexed like the input couples.
            List<List<INavBusObject>> icLinksMfg = iCommon.getImplLinksFromPathsOfInstancesImplementing(context, itf,
                    iImplementingPathsList);

            for (int i = 0; i < nbImpl; i++) {
                // get the path of the implementing obj
                List<INavBusConnection> implementingPathL = iImplementingPathsList.get(i);
                List<INavBusConnection> implGraphL = implementedSublevelList.get(i);
                // Rejects null or empty paths per couple with badInput, aborting the call.
                if ((implGraphL == null) || (implGraphL.size() <= 0) || (implementingPathL == null) || (implementingPathL.size() <= 0)) {
                    throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                            "ICommonImplementLinkAuthoringItf.createImplementLinks"
                                    + " null or empty or mismatched input arguments");
                }

                String messageBl = null, messageBlNls = null;
                int rc = 0;

                // build a temporary array of INavBus
                List<INavBus> implGraphLL = new ArrayList<INavBus>(implGraphL.size());
                for (INavBusConnection implGraphLV : implGraphL) {
                    implGraphLL.add(implGraphLV);
                }
                List<INavBus> implementingPathLL = new ArrayList<INavBus>(implementingPathL.size());
                for (INavBusConnection implementingPathLV : implementingPathL) {
                    implementingPathLL.add(implementingPathLV);
                }

                // check if the path represents an already existing implement link
                boolean existing = false;
                // Existing implement links on this implementing path; a link counts as a duplicate
                // only when its single implemented path equals the requested one element by
                // element.
                List<INavBusObject> existingLinks = icLinksMfg.get(i);
                if (existingLinks.size() > 0) {
                    List<LinkRelationInformation> implementedMetaList = iCommon.getImplementedFromListOfLinks(context, existingLinks, conf);
                    for (int j = 0; (j < implementedMetaList.size()) && !existing; j++) {
                        LinkRelationInformation currentLink = implementedMetaList.get(j);
                        if (currentLink != null) {
                            List plInfo = currentLink.getPointedObjects();
                            if ((plInfo != null) && (plInfo.size() == 1) && (arePathsEquals((List) plInfo.get(0), implGraphLL))) {
                                existing = true;
                            }
                        }
                    }
                }
                if (!existing) {

                    // The last connection of the implemented path is usually a relationship type,
                    // so the relation class is tried when no class matches.
                    String typeImplemented = getType(implGraphL.get(implGraphL.size() - 1));
                    IPLMDictionaryPublicEntityItf implLinkType = _dico.getClass(context, typeImplemented);
                    if (implLinkType == null) {
                        implLinkType = _dico.getRelationClass(context, typeImplemented);
                    }

                    // The implementing type is resolved the same way from the last connection of
                    // the implementing path.
                    String typeImplementing = getType(implementingPathL.get(implementingPathL.size() - 1));
                    IPLMDictionaryPublicEntityItf implH = _dico.getClass(context, typeImplementing);
                    if (implH == null) {
                        implH = _dico.getRelationClass(context, typeImplementing);
                    }
                    if ((implH == null) || (implLinkType == null)) {
                        throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,
                                "unable to retrieve the types of implemented or implementing");
                    }

                    boolean mfg = itf.isKindOf(context, _typeCnxMfg);
                    // The pattern checks take the implementing type first and the implemented type
                    // second.
                    boolean patternAuthorized = (!mfg && CommonImplementLinkPatterns.isPatternAuthorizedForRFLP(context, implH, implLinkType))
                            || (mfg && CommonImplementLinkPatterns.isPatternAuthorizedForMfg(context, implH, implLinkType));

                    if (patternAuthorized) {
                        // refInst is the implementing root reference, refImOXid the root of the
                        // implemented path, and refOxid the first implemented instance connection.
                        INavBusObject refInst = implementingPathL.get(0).getFrom();
                        Oxid refImOXid = getOxid(implGraphL.get(0).getFrom());
                        Oxid refOxid = getOxid(implGraphL.get(0));

                        // scopes existing on the implementing reference
                        List<LinkRelationInformation> result = new ArrayList<LinkRelationInformation>();
                        // Header operation references are not in Level0List, so indexOf returns -1
                        // for them and the partial scope branch is used.
                        int nbHowWhat = Level0List.indexOf(refInst);
                        if (-1 != nbHowWhat && nbHowWhat < icLinks.size()) {
                            List<INavBusObject> scopeLinks = icLinks.get(nbHowWhat);
                            if ((scopeLinks != null) && (scopeLinks.size() > 0)) {
                                result = iCommon.getImplementedFromListOfLinks(context, scopeLinks, conf);
                            }
                        } else {
                            int nbHO = HOLevelList.indexOf(refInst);
                            if (-1 != nbHO && nbHO < icLinksHO.size()) {
                                // A header operation contributes its one partial scope information
                                // record.
                                result.add(icLinksHO.get(nbHO));
                            }
                        }
                        if (result.size() > 0) {
                            // check if the given implementing obj has a scope link towards the implemented graph
                            boolean hasAnExistingScope = false;
                            String uuidSymActivity = "";
                            // Stops at the first scope that reaches the implemented graph.
                            for (int k = 0; (k < result.size()) && !hasAnExistingScope; k++) {
                                if (result.get(k) != null) {
                                    List pos = result.get(k).getPointedObjects();
                                    for (int m = 0; (m < pos.size()) && !hasAnExistingScope; m++) {
                                        List currentPointedPathL = (List) pos.get(m);
                                        // A one-object scope must point at the implemented root
                                        // reference.
                                        if (currentPointedPathL.size() == 1) {
                                            INavBusObject scoped = (INavBusObject) currentPointedPathL.get(0);
                                            if ((scoped != null) && getOxid(scoped).equals(refImOXid)) {
                                                hasAnExistingScope = true;
                                            }
                                        } else if (currentPointedPathL.size() == 2) {
                                            INavBusObject scoped = (INavBusObject) currentPointedPathL.get(1);
                                            if ((scoped != null) && getOxid(scoped).equals(refImOXid)) {
                                                hasAnExistingScope = true;
                                            }
                                            if (!hasAnExistingScope) {
                                                INavBusConnection scopedCnx = (INavBusConnection) currentPointedPathL.get(0);
                                                if (scopedCnx != null) {
                                                    // Walks all successors of the scope connection; this
                                                    // throws when that connection is not an MBOM
                                                    // instance.
                                                    List<Oxid> successors = private_getAllSuccessors(context, getOxid(scopedCnx));
                                                    for (int n = 0; (n < successors.size()) && !hasAnExistingScope; n++) {
                                                        if (successors.get(n).equals(refOxid)) {
                                                            hasAnExistingScope = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (hasAnExistingScope) {
                                            // The symbolic ID at the same index m as the matching
                                            // pointed path is taken as the scope's ID.
                                            List lS = result.get(k).getSymbolicIDs();
                                            if (m < lS.size()) {
                                                uuidSymActivity = (String) lS.get(m);
                                            }
                                        }
                                    }
                                }
                            }
                            if (hasAnExistingScope) {
                                // create the implement link
                                boolean createIt = true;
                                // The establishment BL runs only when the CommonILCreation
                                // environment variable is defined.
                                if (_CommonILCreation != null) {

                                    // The implementing root is the owner; the BL receives the full
                                    // implementing and implemented paths.
                                    MdAuthoringBaseServices.BLoutput bResult = MdAuthoringBaseServices.runEstablishmentBL(context, _roleTarget,
                                            refInst, implementingPathLL, implGraphLL);

                                    // A null BL result leaves rc at 0, so creation proceeds.
                                    if (null != bResult) {
                                        rc = bResult.getRc();
                                        messageBl = bResult.getMessage();
                                        messageBlNls = bResult.getNlsMessageInfos();
                                    }

                                    // if the BL returns a code < 0, the creation of the implement link is not authorized.
                                    if (rc < 0) {
                                        // Negative codes report failedInBL for this couple.
                                        l.add(new LinkOutputAndErrorInfo(implementingPathLL, implGraphLL,
                                                LinkOutputAndErrorInfo.status.failedInBL, messageBl, rc, messageBlNls));
                                        createIt = false;
                                    } else if (rc == 2) {
                                        // if success code with 2 is returned, creation is not authorized
                                        l.add(new LinkOutputAndErrorInfo(implementingPathLL, implGraphLL,
                                                LinkOutputAndErrorInfo.status.notAuthorizedByBL, messageBl, rc, messageBlNls));
                                        // Code 2 reports notAuthorizedByBL; other non-negative
                                        // codes proceed.
                                        createIt = false;
                                    }
                                }
                                if (createIt) {

                                    // Source pattern and role for the implementing path, target
                                    // pattern and role for the implemented path.
                                    List<String> CreateNewIl_Refs = new ArrayList<String>(2);
                                    CreateNewIl_Refs.add(_semanaticSource);
                                    CreateNewIl_Refs.add(_semanticTarget);
                                    List<String> CreateNewIl_Roles = new ArrayList<String>(2);
                                    CreateNewIl_Roles.add(_roleSource);
                                    CreateNewIl_Roles.add(_roleTarget);

                                    // The connection paths themselves are given, so the link
                                    // points through instances.
                                    List<List<INavBusConnection>> CreateNewIl_PathList = new ArrayList<List<INavBusConnection>>();
                                    CreateNewIl_PathList.add(implementingPathL);
                                    CreateNewIl_PathList.add(implGraphL);
                                    IBLParameters p = null;
                                    IPLMDictionaryPublicInterfaceItf interf = null;
                                    // Empty attribute table for the new link.
                                    Hashtable CreateNewIl_Data = new Hashtable();
                                    INavBusObject iLX = null;

                                    if (!doClone) {
                                        // New link owned by the implementing root reference.
                                        iLX = MdBOWithNODelegationServices.createPLMConnectionBetweenPathsOfInstances(context,
                                                p, itf, interf, null, refInst, CreateNewIl_Data, null, CreateNewIl_PathList,
                                                CreateNewIl_Refs, CreateNewIl_Roles);
                                        // An MFG link from an operation instance under a quality
                                        // control process gets the usage extension.
                                        if ((null != iLX) && (true == private_isaKindOf(context, iLX, _typeCnxMfg))) {
                                            private_addExtnAndSetUsageRoleForHeaderOrGeneralOpUnderQCP(context,
                                                    implementingPathL.get(implementingPathL.size() - 1), iLX);
                                        }
                                    } else {
                                        // create the implement link as a clone of the given link
                                        INavBusObject cloneOb = cloneList.get(i);
                                        // The link to copy is taken at the same index as the
                                        // couple.
                                        String cloneType = getType(cloneOb);
                                        // Only implement links are cloned; otherwise iLX stays
                                        // null and the couple is reported as failed.
                                        if (_dico.getClass(context, cloneType).isKindOf(context, _typeCnxRFLP)) {
                                            List<INavBusObject> backPPRE = new ArrayList<INavBusObject>(1);
                                            backPPRE.add(cloneOb);
                                            List<List<String>> rolesL = new ArrayList<List<String>>(1);
                                            List<String> roles = new ArrayList<String>(2);
                                            // Role names are built by concatenation, for example
                                            // "PLM_ImplementLink_Source" plus "Reference5".
                                            roles.add(_roleSource + _semanaticSource);
                                            roles.add(_roleTarget + _semanticTarget);
                                            rolesL.add(roles);
                                            // The first entry of the clone result is taken as the
                                            // new link.
                                            iLX = (INavBusObject) MdAuthoringBaseServices.cloneLinkWithoutSRUnderComposer(context,
                                                    refInst, backPPRE, rolesL).get(0);
                                            if (iLX != null) {
                                                // The clone then gets semantic relations on the
                                                // requested paths.
                                                MdAuthoringBaseServices.CreateSRsWithPathsOfInstances(context, iLX, CreateNewIl_PathList,
                                                        CreateNewIl_Refs, CreateNewIl_Roles);
                                            }
                                        }
                                    }
                                    if (iLX != null) {
                                        // The scope's symbolic ID is copied onto the link only
                                        // when a matching scope provided one.
                                        if (!uuidSymActivity.isEmpty()) {
                                            // report the symbolic ID of the scope on the link
                                            List<INavBusObject> linkL = new ArrayList<INavBusObject>(1);
                                            linkL.add(iLX);
                                            // The interface is added only when the link does not
                                            // carry it already.
                                            if (!((List) MdNavigationBaseServices.getAssociatedStringInterfaces(context, linkL).get(iLX))
                                                    .contains(_SymbolicLinkForScope)) {
                                                MdAuthoringBaseServices.addInterfaceOnNavBus(context, _SymbolicLinkForScope, iLX);
                                            }
                                            Map<String, String> m = new HashMap<String, String>(1);
                                            m.put(_V_SymbolicLinkIDForScope, uuidSymActivity);
                                            MdAuthoringBaseServices.setNavBusModelerAttributes(context, iLX, m);
                                        }
                                        // Success status carries the new link.
                                        l.add(new LinkOutputAndErrorInfo(implementingPathLL, implGraphLL,
                                                LinkOutputAndErrorInfo.status.succeeded, iLX));
                                    } else {
                                        // Creation or cloning gave no link.
                                        l.add(new LinkOutputAndErrorInfo(implementingPathLL, implGraphLL,
                                                LinkOutputAndErrorInfo.status.failed));
                                    }
                                }
                            } else {
                                // return status no scope existing
                                l.add(new LinkOutputAndErrorInfo(implementingPathLL, implGraphLL, LinkOutputAndErrorInfo.status.noExistingScope));
                            }
                        } else {
                            // return status no scope existing
                            l.add(new LinkOutputAndErrorInfo(implementingPathLL, implGraphLL, LinkOutputAndErrorInfo.status.noExistingScope));
                        }
                    } else {
                        // returns status pattern not authorized
                        l.add(new LinkOutputAndErrorInfo(implementingPathLL, implGraphLL, LinkOutputAndErrorInfo.status.patternNOTAuthorized));
                    }
                } else {
                    // return status implement link already existing
                    l.add(new LinkOutputAndErrorInfo(implementingPathLL, implGraphLL, LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved));
                }
            }
        } else {
            // Reached for any link type that is not an implement connection kind.
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkAuthoringItf.createImplementLinks invalid input type");
        }
        _log.exit(l);
        // Statuses follow input order.
        return l;
    }

    /**
     * Adds ImplementLinkUsageFamily to the link and sets its usage attribute to "Handle" only when
     * the implementing instance is an operation under a quality control process.
     */
    private void private_addExtnAndSetUsageRoleForHeaderOrGeneralOpUnderQCP(Context pContext, INavBusConnection pInstOf,
            INavBusObject pLINK) throws CommonWebException, Exception {
        if ((null != pLINK) && (true == PRIVATE_isOperationUnderQualityControlProcess(pContext, pInstOf))) {
            MdAuthoringBaseServices.addInterfaceOnNavBus(pContext, _usageExt, pLINK);
            Map<String, String> m = new HashMap<String, String>(1);
            m.put(_usageAttr, "Handle");
            MdAuthoringBaseServices.setNavBusModelerAttributes(pContext, pLINK, m);
        }
    }

    /**
     * True when the instance is a header or general operation instance and its parent reference,
     * the origin of the connection, is a quality control process reference.
     */
    private boolean PRIVATE_isOperationUnderQualityControlProcess(Context pContext, INavBusConnection pInstOf)
            throws CommonWebException, Exception {
        boolean rslt = false;
        if ((null != pInstOf)
                && ((true == private_isaKindOf(pContext, pInstOf, _type_DELLmiHeaderOperationInstance)) || (true == private_isaKindOf(pContext, pInstOf,
                        _type_DELLmiGeneralOperationInstance)))) {
            // check if the operation instance is under a DELLmiQtyControlProcessReference.
            INavBusObject pInstOfr = pInstOf.getFrom();
            if ((null != pInstOfr) && (true == private_isaKindOf(pContext, pInstOfr, _type_DELLmiQtyControlProcessReference))) {
                rslt = true;
            }
        }
        return rslt;
    }

    /**
     * Throws on a null context or bus or an empty type name; returns false when the dictionary has
     * no class for the bus type.
     */
    private boolean private_isaKindOf(Context pContext, INavBus pBus, String lCompareType) throws CommonWebException,
            Exception {
        boolean rslt = false;
        if ((null == pContext) || (null == pBus) || (lCompareType.length() <= 0)) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "private_isaKindOf null or empty or mismatched input arguments");
        }
        String myType = getType(pBus);
        IPLMDictionaryPublicClassItf ii = _dico.getClass(pContext, myType);
        if (null != ii) {
            rslt = ii.isKindOf(pContext, lCompareType);
        }
        return rslt;
    }

    /**
     * Delete an implement link, after checking the deletion BL when it is activated.
     * 
     * @param context
     *            matrix context
     * @param implementLink
     *            implement link
     * @return status delete operation
     * @throws CommonWebException
     *             kwe SRExceptions
     * @throws Exception
     *             Exceptions
     */
    public LinkOutputAndErrorInfo deleteImplementConnection(Context context, INavBusObject implementLink) throws CommonWebException, Exception {
        // Returns a status instead of throwing when the BL refuses; throws for null input or
        // non-implement types.
        _log.entry(context, implementLink);
        LinkOutputAndErrorInfo result = null;
        // Both lists stay empty; the status does not carry the link paths.
        List<INavBus> prIMPG = new ArrayList<INavBus>();
        List<INavBus> prIDO = new ArrayList<INavBus>();

        // message and return code sent by the BL when the deletion is not allowed or failed.
        String messageBl = null, messageBlNls = null;
        int rc = 0;

        if ((context == null) || (implementLink == null)) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkAuthoringItf.deleteImplementConnection" + " null or empty or mismatched input arguments");
        }
        // Rejects any object that is not an implement connection kind.
        String type = getType(implementLink);
        IPLMDictionaryPublicClassItf itf = _dico.getClass(context, type);
        // check that the object passed to the service is REALLY an implement link
        if (itf.isKindOf(context, _typeCnxRFLP)) {
            List<INavBusObject> iLinks = new ArrayList<INavBusObject>(1);
            iLinks.add(implementLink);
            boolean deleteLink = true;
            /*
             * BL Interface for ImplementLink deletion
             */
            if (_CommonILDeletion != null) {
                // Paths handed to the deletion BL.
                List<INavBus> pathFrom = new ArrayList<INavBus>();
                List<INavBus> pathTo = new ArrayList<INavBus>();
                ICommonImplementLinkNavigationItf iCommon = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
                // When no navigation interface is available, the BL is skipped and deletion goes
                // ahead.
                if (iCommon != null) {
                    boolean[] conf = { false, false, false };
                    List<LinkRelationInformation> implemented = iCommon.getImplementedFromListOfLinks(context, iLinks, conf);
                    List<LinkRelationInformation> implementing = iCommon.getImplementingFromListOfLinks(context, iLinks, conf);
                    // The BL runs only when the link has exactly one non-null implementing path
                    // and one non-null implemented path; otherwise deletion proceeds without it.
                    if ((implementing != null) && (implemented != null) && (implementing.size() == 1) && (implemented.size() == 1)
                            && (implementing.get(0) != null) && (implemented.get(0) != null)
                            && (implementing.get(0).getPointedObjects().size() == 1)
                            && (implemented.get(0).getPointedObjects().size() == 1)
                            && (implementing.get(0).getPointedObjects().get(0) != null)
                            && (implemented.get(0).getPointedObjects().get(0) != null)) {
                        pathFrom.addAll((Collection) implementing.get(0).getPointedObjects().get(0));
                        pathTo.addAll((Collection) implemented.get(0).getPointedObjects().get(0));
                        // call the BL to check if the deletion of the implement link is authorized
                        MdAuthoringBaseServices.BLoutput bResult = MdAuthoringBaseServices.runDeletionCheckBL(context, _roleTarget,
                                implementLink, pathFrom, pathTo);

                        // A null BL result leaves rc at 0, so the link is deleted.
                        if (null != bResult) {
                            rc = bResult.getRc();
                            messageBl = bResult.getMessage();
                            messageBlNls = bResult.getNlsMessageInfos();
                        }
                        // if the BL returns a code < 0, the deletion of the implement link is not authorized.
                        if (rc < 0) {
                            // Negative codes report failedInBL and the link is kept.
                            result = new LinkOutputAndErrorInfo(prIMPG, prIDO, LinkOutputAndErrorInfo.status.failedInBL, messageBl, rc, messageBlNls);
                            deleteLink = false;
                        } else if (rc == 2) {
                            // if success code with 2 is returned, deletion is not authorized
                            result = new LinkOutputAndErrorInfo(prIMPG, prIDO, LinkOutputAndErrorInfo.status.notAuthorizedByBL, messageBl, rc, messageBlNls);
                            // Code 2 reports notAuthorizedByBL and the link is kept.
                            deleteLink = false;
                        }
                    }
                }
            }
            /*
             * deletion of the implement link
             */
            if (deleteLink) {
                try {
                    // get the owner object of the link
                    List plc = MdExpandBaseServicesProvider.getMdExpandBaseServices().getOwnerFromPLMConnectionList(context, iLinks);

                    // The owner is read before this removal, while the link still exists, and is
                    // then used for the delete event.
                    BusinessObject busO = new BusinessObject(getPID(implementLink));
                    busO.remove(context);

                    Hashtable extraInfo = new Hashtable();
                    // Logs the deletion against the first owner found for the link.
                    MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(context, _EVENT_DELETE_DESC, implementLink,
                            (INavBusObject) plc.get(0), null, false, extraInfo);
                } catch (CommonWebException ex) {
                    // CommonWebException is rethrown as is, MatrixException is wrapped in
                    // Exception, and other exceptions propagate unchanged.
                    throw ex;
                } catch (MatrixException ex) {
                    throw new Exception(ex);
                }
                // Success also carries the BL return code and messages when a BL ran.
                result = new LinkOutputAndErrorInfo(prIMPG, prIDO, implementLink, LinkOutputAndErrorInfo.status.succeeded, messageBl, rc, messageBlNls);
            }
        } else {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkAuthoringItf.deleteImplementConnection invalid" + " input type");
        }
        _log.exit(result);
        return result;
    }

    /**
     * Batch deletion of implement links, after checking the deletion BL when it is activated.
     * 
     * @param context
     *            matrix context
     * @param implementedLinks
     *            a list of implement link
     * @return the list of the status of each deletion operation
     * @throws CommonWebException
     *             kwe SRExceptions
     * @throws Exception
     *             Exceptions
     */
    public List<LinkOutputAndErrorInfo> deleteImplementConnections(Context context, List<INavBusObject> implementedLinks) throws CommonWebException, Exception {
        // Deletes the links in list order; an invalid entry throws after the earlier links are
        // already deleted.
        _log.entry(context, implementedLinks);
        List<LinkOutputAndErrorInfo> result = new ArrayList<LinkOutputAndErrorInfo>();

        // An empty list is rejected, unlike the scope creation methods.
        if ((context == null) || (implementedLinks == null) || (implementedLinks.isEmpty())) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkAuthoringItf.deleteImplementConnection" + " null or empty or mismatched input arguments");
        }
        for (INavBusObject implementLink : implementedLinks) {
            List<INavBus> prIMPG = new ArrayList<INavBus>();
            List<INavBus> prIDO = new ArrayList<INavBus>();

            // message and return code sent by the BL when the deletion is not allowed or failed.
            String messageBl = null, messageBlNls = null;
            int rc = 0;

            // Each link is type-checked when reached, not all at once before deleting.
            String type = getType(implementLink);
            IPLMDictionaryPublicClassItf itf = _dico.getClass(context, type);
            // check that the object passed to the service is REALLY an implement link
            if (itf.isKindOf(context, _typeCnxRFLP)) {
                List<INavBusObject> iLinks = new ArrayList<INavBusObject>(1);
                iLinks.add(implementLink);
                boolean deleteLink = true;
                /*
                 * BL Interface for ImplementLink deletion
                 */
                if (_CommonILDeletion != null) {
                    List<INavBus> pathFrom = new ArrayList<INavBus>();
                    List<INavBus> pathTo = new ArrayList<INavBus>();
                    // When no navigation interface is available, the BL is skipped and deletion
                    // goes ahead.
                    ICommonImplementLinkNavigationItf iCommon = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
                    if (iCommon != null) {
                        boolean[] conf = { false, false, false };
                        List<LinkRelationInformation> implemented = iCommon.getImplementedFromListOfLinks(context, iLinks, conf);
                        List<LinkRelationInformation> implementing = iCommon.getImplementingFromListOfLinks(context, iLinks, conf);

                        // The BL runs only for a link with exactly one non-null implementing path
                        // and one non-null implemented path.
                        if ((implementing != null) && (implemented != null) && (implementing.size() == 1) && (implemented.size() == 1)
                                && (implementing.get(0) != null) && (implemented.get(0) != null)
                                && (implementing.get(0).getPointedObjects().size() == 1)
                                && (implemented.get(0).getPointedObjects().size() == 1)
                                && (implementing.get(0).getPointedObjects().get(0) != null)
                                && (implemented.get(0).getPointedObjects().get(0) != null)) {
                            pathFrom.addAll((Collection) implementing.get(0).getPointedObjects().get(0));
                            pathTo.addAll((Collection) implemented.get(0).getPointedObjects().get(0));
                            // call the BL to check if the deletion of the implement link is authorized
                            MdAuthoringBaseServices.BLoutput bResult = MdAuthoringBaseServices.runDeletionCheckBL(context, _roleTarget,
                                    implementLink, pathFrom, pathTo);

                            // A null BL result leaves rc at 0, so the link is deleted.
                            if (null != bResult) {
                                rc = bResult.getRc();
                                messageBl = bResult.getMessage();
                                messageBlNls = bResult.getNlsMessageInfos();
                            }
                            // if the BL returns a code < 0, the deletion of the implement link is not authorized.
                            if (rc < 0) {
                                // Negative codes report failedInBL and the link is kept.
                                result.add(new LinkOutputAndErrorInfo(prIMPG, prIDO, LinkOutputAndErrorInfo.status.failedInBL,
                                        messageBl, rc, messageBlNls));
                                deleteLink = false;
                            } else if (rc == 2) {
                                // if success code with 2 is returned, deletion is not authorized
                                result.add(new LinkOutputAndErrorInfo(prIMPG, prIDO, LinkOutputAndErrorInfo.status.notAuthorizedByBL,
                                        messageBl, rc, messageBlNls));
                                // Code 2 reports notAuthorizedByBL and the link is kept.
                                deleteLink = false;
                            }
                        }
                    }
                }
                /*
                 * deletion of the implement link
                 */
                if (deleteLink) {
                    try {
                        // get the owner object of the link
                        List plc = MdExpandBaseServicesProvider.getMdExpandBaseServices().getOwnerFromPLMConnectionList(context, iLinks);

                        // The owner list is read before this removal, while the link still exists.
                        BusinessObject busO = new BusinessObject(getPID(implementLink));
                        busO.remove(context);

                        Hashtable extraInfo = new Hashtable();
                        MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(context, _EVENT_DELETE_DESC,
                                implementLink, (INavBusObject) plc.get(0), null, false, extraInfo);
                    } catch (CommonWebException ex) {
                        // CommonWebException is rethrown as is and MatrixException is wrapped;
                        // remaining links are then not processed.
                        throw ex;
                    } catch (MatrixException ex) {
                        throw new Exception(ex);
                    }
                    // One status per processed link, in list order.
                    result.add(new LinkOutputAndErrorInfo(prIMPG, prIDO, implementLink, LinkOutputAndErrorInfo.status.succeeded,
                            messageBl, rc, messageBlNls));
                }
            } else {
                throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                        "ICommonImplementLinkAuthoringItf.deleteImplementConnection invalid" + " input type");
            }
        }
        _log.exit(result);
        return result;
    }

    /**
     * Fast Get oxid.
     * 
     * @param imp
     *            Object to be tested
     * @return Oxid of the value
     * @throws CommonWebException
     *             when the Oxid cannot be retrieved
     */
    private static Oxid getOxid(INavBus imp) throws CommonWebException {
        // Throws for a null object, for one that is not IOxIdentifiable, and for a null Oxid, so
        // callers never receive null.
        Oxid result = null;
        if ((null != imp) && (imp instanceof IOxIdentifiable)) {
            result = ((IOxIdentifiable) imp).getOxid();
        }
        if (null == result) {
            throw new CommonWebException("Unable to get the Oxid of input object");
        }
        return result;
    }

    /**
     * Fast Get PID
     * 
     * @param imp
     *            Object to be tested
     * @return PID of the value
     * @throws CommonWebException
     *             when the Oxid cannot be retrieved
     */
    private static String getPID(INavBus imp) throws CommonWebException {
        // Throws like getOxid when no Oxid is available.
        return getOxid(imp).getPhysicalid();
    }

    /**
     * Fast Get PID from list of object
     * 
     * @param imp
     *            Object list to be tested
     * @return PIDs of the objects
     * @throws CommonWebException
     *             when an Oxid cannot be retrieved
     */
    private static List<String> getPIDs(List<INavBusObject> imp) throws CommonWebException {
        // One PID per object in list order; throws at the first object without an Oxid.
        List<String> pids = new ArrayList<String>();
        for (INavBus o : imp) {
            pids.add(getPID(o));
        }
        return pids;
    }

    /**
     * Fast Get Type from Object
     * 
     * @param imp
     *            Object to be tested
     * @return type of the object
     * @throws CommonWebException
     *             when the Oxid cannot be retrieved
     */
    private static String getType(INavBus imp) throws CommonWebException {
        // Type taken from the Oxid, not from the dictionary.
        return getOxid(imp).getType();
    }

    /**
     * Fast Get Kind from Object
     * 
     * @param imp
     *            Object to be tested
     * @return kind of the object
     * @throws CommonWebException
     *             when the Oxid cannot be retrieved
     */
    private static BaseKind getKind(INavBus imp) throws CommonWebException {
        // Kind taken from the Oxid, used to tell business objects from connections.
        return getOxid(imp).getKind();
    }

    /**
     * Convenient method for expanding an object
     * 
     * @param context
     *            Kernel context
     * @param imp
     *            Object to be expanded
     * @return connections (navbus) leaving from "imp"
     * @throws Exception
     *             Kernel exception
     * @throws CommonWebException
     *             CDS exception
     */
    private static List<INavBusConnection> expandChildren(Context context, INavBusObject imp) throws Exception, CommonWebException {
        // Collects the instance connections found by a single expand call from imp;
        // expandAllChildren recurses on their targets to go deeper.
        List<INavBusConnection> expanded0 = new ArrayList<INavBusConnection>();

        if ((context != null) && (imp != null)) {
            String startingPoint = getPID(imp);

            String type = getType(imp);
            // Requirement mode is on when the object is a requirement, requirement group or
            // requirement specification kind.
            boolean isReqB = false;
            IPLMDictionaryPublicClassItf itfIG = _dico.getClass(context, type);
            if ((itfIG != null)
                    && ((itfIG.isKindOf(context, _Requirement)) || (itfIG.isKindOf(context, _RequirementGroup)) || (itfIG.isKindOf(context,
                            _RequirementSpecification)))) {
                isReqB = true;
            }

            List<String> list = new ArrayList<String>();
            // Physical id, type and kind are selected for both objects and relationships, as
            // createNavBusConnection requires.
            List<String> selList = new ArrayList<String>(3);
            selList.add(_pid);
            selList.add(_type);
            selList.add(_kind);

            // References are always in the type filter; requirement types are added in requirement
            // mode.
            list.add(_plmcorereference);

            if (isReqB) {
                list.add(_Requirement);
                list.add(_RequirementGroup);
                list.add(_RequirementSpecification);
            }

            // traverse only physical instances and Requirement elements
            List<String> relList = new ArrayList<String>();
            // Instances are always in the relationship filter; requirement relations are added in
            // requirement mode.
            relList.add(_plminstance);

            if (isReqB) {
                relList.add(_ReqGrpCntReqSpec);
                relList.add(_SpecStrReq);
                relList.add(_SubReqGrpReqGrp);
                relList.add(_SubReqReq);
            }
            List<Map<String, Object>> expanded = null;
            try {
                // Starts from the object's physical id with the type, relationship and select
                // filters built above.
                expanded = NavigationTemplates.expand(context, startingPoint, true, false, (short) 1, list, relList, selList, selList);
            } catch (MatrixException m) {
                // MatrixException is wrapped so callers only handle CommonWebException.
                throw new CommonWebException(m);
            }
            if (expanded != null) {
                try {
                    // Only connection rows become results; object rows from the same expand are
                    // dropped.
                    List<INavBusConnection> links = createNavBusConnection(context, expanded);
                    expanded0.addAll(links);
                } catch (Exception e) {
                    throw e;
                }
            }
        } else {
            // Null context or object throws instead of returning an empty list.
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "bad input : CommonImplementLinkAuth.expandChildren");
        }
        return expanded0;
    }

    /**
     * Recursively expand the children and return the whole path(s).
     * 
     * @param context
     *            Kernel context
     * @param imp
     *            object to expand
     * @param parents
     *            intermediate path containing the construction of the current object.
     * @return list of list of navbus connection of all children connections traversable.
     * @throws Exception
     *             Kernel exception
     * @throws CommonWebException
     *             CDS exception
     */
    private static List<List<INavBusConnection>> expandAllChildren(Context context, INavBusObject imp, List<INavBusConnection> parents) throws Exception,
            CommonWebException {
        // Returns every root-to-leaf path of connections under imp. With c1→A, c2→B and A→c3→C it
        // gives [[c1,c3],[c2]]; a leaf imp gives one empty path.
        List<List<INavBusConnection>> expanded0 = new ArrayList<List<INavBusConnection>>();

        if ((context != null) && (imp != null) && (parents != null)) {
            // Children of the current object, one level down.
            List<INavBusConnection> o = expandChildren(context, imp);
            if ((o != null) && !o.isEmpty()) {
                for (int i = 0; i < o.size(); i++) {
                    INavBusConnection end = o.get(i);
                    if (end != null) {
                        // Duplicate the path for each children.
                        List<INavBusConnection> nextParents = new ArrayList<INavBusConnection>(parents);
                        nextParents.add(end);
                        // recursive call
                        List<List<INavBusConnection>> chld = expandAllChildren(context, end.getTo(), nextParents);
                        expanded0.addAll(chld);
                    }
                }
            } else {
                // Leaf node reference
                expanded0.add(parents);
            }
        } else {
            // Null inputs throw; callers pass a new empty list as the starting path.
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "bad input : CommonImplementLinkAuth.expandChildren");
        }
        return expanded0;
    }

    /**
     * Private convenient function building objects of type [INavBusConnection] from the maps of values returned by a
     * query.
     * 
     * @param context
     *            Object required for construction
     * @param map
     *            list of map containing the values describing the [INavBusConnection]
     * @return list of object.
     * @throws Exception
     *             Fatal error
     */
    private static List<INavBusConnection> createNavBusConnection(Context context, List<Map<String, Object>> map) throws Exception {
        // Rows missing a physical id, kind or type, or with an empty one, are skipped.
        List<INavBusConnection> result = new ArrayList<INavBusConnection>();
        if (null != map) {
            int c = map.size();
            if (c > 0) {
                INavBusProvider factory = NavigationServicesProvider.getNavBusProvider();
                List<String> pids = new ArrayList<String>();
                List<BaseKind> kinds = new ArrayList<BaseKind>();
                List<String> types = new ArrayList<String>();
                for (int i = 0; i < c; i++) {
                    Map<String, Object> m = map.get(i);
                    if (null != m) {
                        String pid = (String) m.get(_pid);
                        String kind = (String) m.get(_kind);
                        String type = (String) m.get(_type);
                        if ((null != pid) && (null != kind) && (type != null) && (!pid.isEmpty() && (!kind.isEmpty()) && (!type.isEmpty()))) {
                            pids.add(pid);
                            // Kind "businessobject" gives a business object; any other kind string
                            // is treated as a connection.
                            kinds.add((kind.equals(_BusinessObject) ? BaseKind.businessobject : BaseKind.connection));
                            types.add(type);
                        }
                    }
                }
                List<Oxid> oxids = new ArrayList<Oxid>();
                for (int i = 0; i < pids.size(); i++) {
                    oxids.add(new Oxid(pids.get(i), types.get(i), kinds.get(i)));
                }

                c = oxids.size();
                for (int i = 0; i < c; i++) {
                    Oxid oxid = oxids.get(i);
                    // Only connection Oxids are turned into connections.
                    if ((null != oxid) && (oxid.getKind().equals(BaseKind.connection))) {

                        try {
                            // Connections the provider cannot build are skipped silently, so the
                            // result may be shorter than the input.
                            INavBusConnection nc = factory.createNavBusConnection(context, oxid);
                            if (null != nc) {
                                result.add(nc);
                            }
                        } catch (CommonWebException cowe) {
                            // connections that cannot be built are skipped
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Private convenient function building objects of type [INavBusObject] from the maps of values returned by a
     * query.
     * 
     * @param context
     *            Kernel Context for INavBus object creation.
     * @param map
     *            map of relevant values of the [INavBusObject].
     * @return list of created objects, or null when no map is given.
     * @throws Exception
     *             on fatal error.
     */
    private static List<INavBusObject> createNavBusObjects(Context context, List<Map<String, Object>> map) throws Exception {

        // Returns null for a null map, but an empty list for an empty map.
        List<INavBusObject> result = null;
        if (null != map) {
            result = new ArrayList<INavBusObject>();
            int c = map.size();
            if (c > 0) {
                INavBusProvider factory = NavigationServicesProvider.getNavBusProvider();
                List<String> pids = new ArrayList<String>();
                List<BaseKind> kinds = new ArrayList<BaseKind>();
                List<String> types = new ArrayList<String>();
                for (int i = 0; i < c; i++) {
                    Map<String, Object> m = map.get(i);
                    if (null != m) {
                        String pid = (String) m.get(_pid);
                        String kind = (String) m.get(_kind);
                        String type = (String) m.get(_type);
                        // Rows missing a physical id, kind or type, or with an empty one, are
                        // skipped.
                        if ((null != pid) && (null != kind) && (type != null) && (!pid.isEmpty() && (!kind.isEmpty()) && (!type.isEmpty()))) {
                            pids.add(pid);
                            kinds.add((kind.equals(_BusinessObject) ? BaseKind.businessobject : BaseKind.connection));
                            types.add(type);
                        }
                    }
                }
                List<Oxid> oxids = new ArrayList<Oxid>();
                for (int i = 0; i < pids.size(); i++) {
                    oxids.add(new Oxid(pids.get(i), types.get(i), kinds.get(i)));
                }

                c = oxids.size();
                for (int i = 0; i < c; i++) {
                    Oxid oxid = oxids.get(i);
                    // Only business object Oxids are kept; connection rows are dropped.
                    if ((null != oxid) && (oxid.getKind().equals(BaseKind.businessobject))) {
                        // Unlike createNavBusConnection, an exception from the provider propagates
                        // to the caller.
                        INavBusObject bo = factory.createNavBusObject(context, oxid);
                        if (null != bo) {
                            result.add(bo);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Check if the two paths are identical paths.
     * 
     * @param l1
     *            first kernel path.
     * @param l2
     *            second kernel path.
     * @return true if they are identical. else false.
     * @throws CommonWebException
     *             cds exception.
     * @throws Exception
     *             other exceptions.
     */
    private boolean arePathsEquals(List<INavBus> l1, List<INavBus> l2) throws CommonWebException, Exception {
        // Compares by position and Oxid; an empty or null first list, or a size difference, gives
        // false.
        boolean result = false;
        if ((l1 != null) && (!l1.isEmpty()) && (l2 != null) && (l1.size() == l2.size())) {
            result = true;
            for (int i = 0; (i < l1.size()) && result; i++) {
                // The loop stops at the first position whose elements differ.
                result &= areEquals(l1.get(i), l2.get(i));
            }
        }
        return result;
    }

    /**
     * Check if the two objects are identical.
     * 
     * @param l1
     *            first kernel object.
     * @param l2
     *            second kernel object.
     * @return true if they are identical. else false.
     * @throws CommonWebException
     *             cds exception.
     * @throws Exception
     *             other exceptions.
     */
    private boolean areEquals(INavBus l1, INavBus l2) throws CommonWebException, Exception {
        // Compares by Oxid; null inputs give false, and objects that are not IOxIdentifiable raise
        // a ClassCastException.
        boolean result = false;
        if ((l1 != null) && (l2 != null)) {
            IOxIdentifiable i1 = ((IOxIdentifiable) l1);
            IOxIdentifiable i2 = ((IOxIdentifiable) l2);
            if ((i1 != null) && (i2 != null) && (i1.getOxid().equals(i2.getOxid()))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Expands the given object down to its leaves and returns, for each leaf path, the connections from the given
     * object down to the first instance whose reference carries an implement link or a partial scope of the given type
     * (this connection included), or down to the leaf.
     * 
     * @param context
     *            kernel context.
     * @param imp
     *            object to expand.
     * @param typeName
     *            input Type related to the implement itf.
     * @return the list of the cut paths.
     * @throws CommonWebException
     *             All input null exceptions.
     * @throws Exception
     *             Exception occurred from kernel.
     */
    public List<List<INavBusConnection>> getAllChildrenUntilLeafOrScope(Context context, INavBusObject imp, IPLMDictionaryPublicClassItf typeName)
            throws CommonWebException, Exception {
        // One cut path per non-empty leaf path; an implementing reference with no children gives
        // an empty result.
        List<List<INavBusConnection>> result = new ArrayList<List<INavBusConnection>>();

        // The navigation interface must be available; a null one is rejected with the other
        // inputs.
        ICommonImplementLinkNavigationItf iCommon = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
        if ((context != null) && (imp != null) && (typeName != null) && (iCommon != null)) {
            // Starts from an empty path so each returned path begins just under imp.
            List<List<INavBusConnection>> expanded0 = expandAllChildren(context, imp, new ArrayList<INavBusConnection>());
            if ((expanded0 != null) && (!expanded0.isEmpty())) {

                for (int i = 0; i < expanded0.size(); i++) {
                    if ((expanded0.get(i) != null) && (!expanded0.get(i).isEmpty())) {
                        List<INavBusConnection> eligible = new ArrayList<INavBusConnection>();
                        boolean pathOk = true;
                        // Target reference of each connection of the path, in path order.
                        List<INavBusObject> scopeLessIns = new ArrayList<INavBusObject>();
                        for (int j = 0; j < expanded0.get(i).size(); j++) {
                            INavBusConnection e = expanded0.get(i).get(j);
                            if (null != e) {
                                scopeLessIns.add(e.getTo());
                            }
                        }
                        if ((null != scopeLessIns) && (!scopeLessIns.isEmpty())) {
                            // Returns one entry per target, aligned with the connections of the
                            // path, listing links or partial scopes on that reference for the
                            // given type.
                            List implementedRefPaths = iCommon.getImplLinksOrPartialScopedFromImplementingReference(context, scopeLessIns,
                                    typeName);

                            for (int j = 0; (j < expanded0.get(i).size()) && pathOk; j++) {
                                INavBusConnection c = expanded0.get(i).get(j);

                                if (c != null) {

                                    // The connection is added before its target is tested, so the
                                    // cut path includes the first instance carrying a link or
                                    // scope.
                                    eligible.add(c);

                                    if (null != c.getTo()) {

                                        // Entry j belongs to the target of connection j.
                                        List implLinksOrPartialScopes = (List) implementedRefPaths.get(j);

                                        if ((null != implLinksOrPartialScopes) && (!implLinksOrPartialScopes.isEmpty())) {
                                            for (int k = 0; (k < implLinksOrPartialScopes.size()) && pathOk; k++) {
                                                List linkPath = (List) implLinksOrPartialScopes.get(k);
                                                if ((linkPath != null) && !linkPath.isEmpty() && (linkPath.get(0) != null)) {
                                                    // A link path with a non-null first element stops
                                                    // the path here. For [c1,c2,c3] with a link on c2's
                                                    // target the result is [c1,c2].
                                                    pathOk = false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // push back the path.
                            result.add(eligible);
                        }
                    }
                }
            }
        } else {
            // Thrown when any input or the navigation interface is null.
            throw new CommonWebException("CommonImplementLinkAuth.getAllChildrenUntilLeafOrScope : null input argument");
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public List<LinkOutputAndErrorInfo> createImplementLinksWithPortsAndCnxs(Context context, IPLMDictionaryPublicClassItf itf,
            List<List<INavBus>> iImplementingPathsAndPortsList, List<List<INavBus>> implemented) throws CommonWebException, Exception {
        // Like createImplementLinks, but implementing and implemented paths may start with a port
        // or connection object instead of an instance connection.
        _log.entry(context, itf, iImplementingPathsAndPortsList, implemented);
        List<LinkOutputAndErrorInfo> l = new ArrayList<LinkOutputAndErrorInfo>();

        // An empty implemented list is rejected.
        if ((context == null) || (itf == null) || (implemented == null) || (implemented.size() <= 0) || (iImplementingPathsAndPortsList == null)
                || (iImplementingPathsAndPortsList.size() != implemented.size())) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICommonImplementLinkAuthoringItf.createImplementLinksWithPortsAndCnxs"
                    + " null or empty or mismatched input arguments");
        }
        // Any link type that is not an implement connection kind makes the method throw at its
        // end.
        if (itf.isKindOf(context, _typeCnxRFLP)) {

            int nbImpl = implemented.size();
            // implementing references: origin of the first connection, or owner of the port / connection
            List<INavBusObject> rimp = new ArrayList<INavBusObject>();
            // One implementing root per couple, so rimp and icLinks are indexed like the input
            // couples.
            for (int i = 0; i < nbImpl; i++) {
                INavBusConnection icc = null;
                try {
                    // A ClassCastException leaves icc null, which marks a path starting with a
                    // port or connection object.
                    icc = (INavBusConnection) (iImplementingPathsAndPortsList.get(i)).get(0);
                } catch (ClassCastException ce) {
                    // the path starts with a port or a connection object
                }
                if (icc != null) {
                    rimp.add(icc.getFrom());
                } else {
                    // A null first element is rejected with badInput.
                    INavBusObject ob = (INavBusObject) (iImplementingPathsAndPortsList.get(i)).get(0);
                    if (ob == null) {
                        throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                                "ICommonImplementLinkAuthoringItf." + "createImplementLinksWithPortsAndCnxs invalid input argument iImplementingPathsList ");
                    }
                    // Ports and connection objects are resolved to their owning reference; a null
                    // owner is added when no unique owner exists.
                    rimp.add(getPortOrCnxOwner(context, ob));
                }
            }

            ICommonImplementLinkNavigationItf iCommon = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
            // Scope links owned by each implementing root.
            List<List<INavBusObject>> icLinks = iCommon.getImplLinksFromImplementingReference(context, itf, rimp);
            // Existing links on each implementing path, including port and connection steps.
            List<List<INavBusObject>> icLinksPort = iCommon.getImplLinksFromPathsOfInstancesAndPortsCnxsImplementing(context, itf,
                    iImplementingPathsAndPortsList);

            for (int i = 0; i < nbImpl; i++) {
                // get the path of the implementing obj
                List<INavBus> implementingPathL = iImplementingPathsAndPortsList.get(i);
                List<INavBus> implGraphL = implemented.get(i);
                // Rejects null or empty paths per couple with badInput.
                if ((implGraphL == null) || (implGraphL.size() <= 0) || (implementingPathL == null) || (implementingPathL.size() <= 0)) {
                    throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ICommonImplementLinkAuthoringItf.createImplementLinksWithPortsAndCnxs"
                            + " null or empty or mismatched input arguments");
                }

                String messageBl = null, messageBlNls = null;
                int rc = 0;

                // Flag array passed unchanged to the navigation calls.
                boolean[] conf = { false, false, false };
                // check if the path represents an already existing implement link
                boolean existing = false;
                // A link is a duplicate only when its single implemented path equals the requested
                // one element by element.
                List<INavBusObject> connIncluded = icLinksPort.get(i);
                if (connIncluded.size() > 0) {
                    List<LinkRelationInformation> implementedMetaList = iCommon.getImplementedFromListOfLinks(context, connIncluded, conf);
                    for (int j = 0; (j < implementedMetaList.size()) && !existing; j++) {
                        LinkRelationInformation currentLink = implementedMetaList.get(j);
                        if (currentLink != null) {
                            List plInfo = currentLink.getPointedObjects();
                            if ((plInfo != null) && (plInfo.size() == 1) && (arePathsEquals((List) plInfo.get(0), implGraphL))) {
                                existing = true;
                            }
                        }
                    }
                }
                if (!existing) {

                    // The implemented type comes from the last element; the relation class is
                    // tried when no class matches.
                    String typeImplemented = getType(implGraphL.get(implGraphL.size() - 1));
                    IPLMDictionaryPublicEntityItf implLinkType = _dico.getClass(context, typeImplemented);
                    if (implLinkType == null) {
                        implLinkType = _dico.getRelationClass(context, typeImplemented);
                    }

                    // The implementing type is resolved the same way from the last element of its
                    // path.
                    String typeImplementing = getType(implementingPathL.get(implementingPathL.size() - 1));
                    IPLMDictionaryPublicEntityItf implH = _dico.getClass(context, typeImplementing);
                    if (implH == null) {
                        implH = _dico.getRelationClass(context, typeImplementing);
                    }
                    if ((implH == null) || (implLinkType == null)) {
                        throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,
                                "unable to retrieve the types of implemented or implementing");
                    }

                    boolean mfg = itf.isKindOf(context, _typeCnxMfg);
                    // The pattern checks take the implementing type first and the implemented type
                    // second.
                    boolean patternAuthorized = (!mfg && CommonImplementLinkPatterns.isPatternAuthorizedForRFLP(context, implH, implLinkType))
                            || (mfg && CommonImplementLinkPatterns.isPatternAuthorizedForMfg(context, implH, implLinkType));

                    if (patternAuthorized) {
                        INavBusConnection implementingCnx = null;
                        try {
                            // Same cast test as above to tell an instance connection from a port
                            // or connection object.
                            implementingCnx = (INavBusConnection) implementingPathL.get(0);
                        } catch (ClassCastException cce) {
                            // the first object is a port or a connection object
                        }
                        INavBusObject refInst;
                        if (implementingCnx != null) {
                            refInst = implementingCnx.getFrom();
                        } else {
                            refInst = getPortOrCnxOwner(context, (INavBusObject) implementingPathL.get(0));
                        }
                        INavBusConnection implementedCnx = null;
                        try {
                            // The implemented path may also start with a port or connection
                            // object.
                            implementedCnx = (INavBusConnection) implGraphL.get(0);
                        } catch (ClassCastException cce) {
                            // the first object is a port or a connection object
                        }
                        INavBusObject implementedRoot;
                        if (implementedCnx != null) {
                            implementedRoot = implementedCnx.getFrom();
                        } else {
                            // Null when the owner cannot be resolved to exactly one reference.
                            implementedRoot = getPortOrCnxOwner(context, (INavBusObject) implGraphL.get(0));
                        }
                        // A root that cannot be resolved on either side reports ILPathInvalid.
                        if ((implementedRoot != null) && (refInst != null)) {
                            Oxid implementedRootOxid = getOxid(implementedRoot);
                            List<INavBusObject> scopeLinks = icLinks.get(i);
                            // Only direct single-reference scopes on the implemented root count
                            // here; instance paths and prerequisite successors are not considered.
                            if ((scopeLinks != null) && (scopeLinks.size() > 0)) {
                                // check if the implementing reference has a scope link towards the implemented root
                                boolean hasAnExistingScope = false;
                                List<LinkRelationInformation> scopeInfos = iCommon.getImplementedFromListOfLinks(context, scopeLinks, conf);
                                for (int k = 0; (k < scopeInfos.size()) && !hasAnExistingScope; k++) {
                                    List pos = scopeInfos.get(k).getPointedObjects();
                                    if ((pos.size() == 1) && (((List) pos.get(0)).size() == 1)) {
                                        INavBusObject plOb = (INavBusObject) ((List) pos.get(0)).get(0);
                                        if ((plOb != null) && getOxid(plOb).equals(implementedRootOxid)) {
                                            hasAnExistingScope = true;
                                        }
                                    }
                                }

                                if (hasAnExistingScope) {
                                    // create the implement link
                                    boolean createIt = true;
                                    /*
                                     * BL Interface for implement link creation
                                     */
                                    if (_CommonILCreation != null) {

                                        // The BL runs only when CommonILCreation is defined; it
                                        // receives the original paths.
                                        MdAuthoringBaseServices.BLoutput bResult = MdAuthoringBaseServices.runEstablishmentBL(context, _roleTarget,
                                                refInst, implementingPathL, implGraphL);

                                        // A null BL result leaves rc at 0, so creation proceeds.
                                        if (null != bResult) {
                                            rc = bResult.getRc();
                                            messageBl = bResult.getMessage();
                                            messageBlNls = bResult.getNlsMessageInfos();
                                        }

                                        // if the BL returns a code < 0, the creation of the implement link is not
                                        // authorized.
                                        if (rc < 0) {
                                            // Negative codes report failedInBL for the couple.
                                            l.add(new LinkOutputAndErrorInfo(implementingPathL, implGraphL,
                                                    LinkOutputAndErrorInfo.status.failedInBL, messageBl, rc, messageBlNls));
                                            createIt = false;
                                        } else if (rc == 2) {
                                            // if success code with 2 is returned, creation is not authorized
                                            l.add(new LinkOutputAndErrorInfo(implementingPathL, implGraphL,
                                                    LinkOutputAndErrorInfo.status.notAuthorizedByBL, messageBl, rc, messageBlNls));
                                            // Code 2 reports notAuthorizedByBL; other non-negative
                                            // codes proceed.
                                            createIt = false;
                                        }
                                    }
                                    /*
                                     * creation of the implement link
                                     */
                                    if (createIt) {

                                        // Source pattern and role for the implementing path,
                                        // target pattern and role for the implemented path.
                                        List<String> refs = new ArrayList<String>(2);
                                        refs.add(_semanaticSource);
                                        refs.add(_semanticTarget);

                                        List<String> roles = new ArrayList<String>(2);
                                        roles.add(_roleSource);
                                        roles.add(_roleTarget);

                                        List<List<INavBus>> paths = new ArrayList<List<INavBus>>();
                                        paths.add(implementingPathL);
                                        paths.add(implGraphL);

                                        // New link owned by the implementing root, with no BL
                                        // parameters and an empty attribute table.
                                        INavBusObject col = MdBOWithNODelegationServices.createPLMConnectionBetweenPaths(context, null, itf,
                                                null, null, refInst, new Hashtable(), null, paths, refs, roles);
                                        if (null != col) {
                                            // Success status carries the new link.
                                            l.add(new LinkOutputAndErrorInfo(implementingPathL, implGraphL, LinkOutputAndErrorInfo.status.succeeded,
                                                    col));
                                        } else {
                                            l.add(new LinkOutputAndErrorInfo(implementingPathL, implGraphL, LinkOutputAndErrorInfo.status.failed));
                                        }
                                    }
                                } else {
                                    // return status no scope existing
                                    l.add(new LinkOutputAndErrorInfo(implementingPathL, implGraphL, LinkOutputAndErrorInfo.status.noExistingScope));
                                }
                            } else {
                                // return status no scope existing
                                l.add(new LinkOutputAndErrorInfo(implementingPathL, implGraphL, LinkOutputAndErrorInfo.status.noExistingScope));
                            }
                        } else {
                            // return status invalid path
                            l.add(new LinkOutputAndErrorInfo(implementingPathL, implGraphL, LinkOutputAndErrorInfo.status.ILPathInvalid));
                        }
                    } else {
                        // returns status pattern not authorized
                        l.add(new LinkOutputAndErrorInfo(implementingPathL, implGraphL, LinkOutputAndErrorInfo.status.patternNOTAuthorized));
                    }
                } else {
                    // return status implement link already existing
                    l.add(new LinkOutputAndErrorInfo(implementingPathL, implGraphL, LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved));
                }
            }
        } else {
            // Reached for any link type that is not an implement connection kind.
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkAuthoringItf.createImplementLinksWithPortsAndCnxs invalid input type");
        }
        _log.exit(l);
        return l;
    }

    /**
     * Follows the PLM connection owner relation backward to a core reference; returns null unless
     * exactly one owner is found, and wraps any failure in CommonWebException.
     */
    private static INavBusObject getPortOrCnxOwner(Context context, INavBusObject pObject) throws CommonWebException {
        INavBusObject result = null;
        // Null context or object returns null instead of throwing.
        if (context != null && pObject != null) {
            String pid = getPID(pObject);
            List<String> select = new ArrayList<String>(3);
            select.add(_pid);
            select.add(_kind);
            select.add(_type);
            try {
                List pm = NavigationTemplates.getInverseBusinessObjectToBusinessObjects(context, pid,
                        _RelPLMConnection_Owner, _plmcorereference, select);
                // Several or no owners leave the result null.
                if (null != pm && pm.size() == 1) {
                    List<INavBusObject> bol = createNavBusObjects(context, pm);
                    if (null != bol && bol.size() == 1) {
                        result = bol.get(0);
                    }
                }
            } catch (Exception e) {
                throw new CommonWebException(e);
            }
        }
        return result;
    }

    /**
     * Every couple is cloned from the link at the same index in cloneList.
     */
    public List<LinkOutputAndErrorInfo> createImplementLinksWithClone(Context context, IPLMDictionaryPublicClassItf itf,
            List<List<INavBusConnection>> iImplementingPathsList, List<List<INavBusConnection>> implementedSublevelList, List<INavBusObject> cloneList)
            throws CommonWebException, Exception {
        return private_createImplementLinks(context, itf, iImplementingPathsList, implementedSublevelList, cloneList);
    }

    /**
     * {@inheritDoc}
     */
    public ScopeLinkOutputInfo createScopeLink(Context context, IPLMDictionaryPublicClassItf itf, INavBusObject implementing,
            INavBusObject implemented, INavBusConnection connection, boolean pManageImpact) throws CommonWebException, Exception {
        // Same as the four-argument variant, but with the caller's instance connection for an
        // installation or transform target.
        List<INavBusObject> implementingL = new ArrayList<INavBusObject>(1);
        implementingL.add(implementing);
        List<INavBusObject> implementedL = new ArrayList<INavBusObject>(1);
        implementedL.add(implemented);
        List<INavBusConnection> conn = new ArrayList<INavBusConnection>(1);
        conn.add(connection);
        // Always passes true for desactivationInitBL.
        List<ScopeLinkOutputInfo> l = private_createScopeLinks(context, itf, implementingL, implementedL, conn, pManageImpact, true);
        ScopeLinkOutputInfo result = null;
        // Returns null unless exactly one status comes back.
        if ((null != l) && (l.size() == 1)) {
            result = l.get(0);
        }
        return result;
    }

    /**
     * Return the list of direct successors, through the prerequisite relations, of the given MBOM instance.
     * 
     * @param context
     *            Context to access semantic relation
     * @param oxid
     *            Object to check for successors
     * @return direct successors of the object.
     * @throws CommonWebException
     *             when the object is not a MBOM instance or on an unexpected result
     * @throws Exception
     *             other exception
     */
    private List<Oxid> private_getSuccessors(Context context, Oxid oxid) throws CommonWebException, Exception {
        // Direct successors only; the object must be an MBOM instance or an internal error is
        // thrown.
        _log.debug("private_getPredecessors for: {}", oxid);
        List<Oxid> result = new ArrayList<Oxid>();
        String type = oxid.getType();
        IPLMDictionaryPublicClassItf itf = _dico.getClass(context, type);

        // A non-MBOM type throws internal_ErrorCode, which aborts any caller walking successors.
        if (itf.isKindOf(context, _typeInstMBOM)) {
            _log.debug("The object {} is a DELFmiFunctionIdentifiedInstance", oxid);
            List<String> listEd = new ArrayList<String>();
            listEd.add(oxid.getPhysicalid());
            // Path query starting from the object on the prerequisite source side, through the
            // prerequisite connection, to the target side.
            List<List<Map<String, Object>>> implementedListU = (List<List<Map<String, Object>>>) (List) NavigationTemplates
                    .getPointedThroughPath_fromPointingThroughPath_fromBusOrRel(context, listEd, PathQuery.QueryKind.STARTS_WITH,
                            _typeFake_SemanticRelation_DELFmi_PrerequisiteCst_Source, _type_DELFmiProcessPrerequisiteCnxCust,
                            _typeFake_SemanticRelation_DELFmi_PrerequisiteCst_Target);

            for (List<Map<String, Object>> mylel : implementedListU) {
                // Each result row must hold one or two maps, the first being a connection; any
                // other shape throws internal_ErrorCode.
                if (((mylel.size() == 2) || (mylel.size() == 1))
                        && (BaseKind.fromString((String) ((mylel.get(0)).get(_kind))) == BaseKind.connection)) {
                    // The Oxid is built from the first map of the row, which is the successor
                    // instance.
                    Oxid ox = new Oxid((String) ((mylel.get(0)).get(_pid)), (String) ((mylel.get(0)).get(_type)), BaseKind.fromString((String) ((mylel.get(0))
                            .get(_kind))));

                    _log.debug("Predecessor of {} found : {}", oxid, ox);
                    result.add(ox);
                } else {
                    throw new CommonWebException(CommonWebException.internal_ErrorCode);
                }
            }
        } else {
            throw new CommonWebException(CommonWebException.internal_ErrorCode);
        }
        return result;
    }

    /**
     * Return all the successors of the given MBOM instance, recursively.
     * 
     * @param context
     *            JNI Dictionary access
     * @param oxid
     *            Oxid of object
     * @return all the successors of the object.
     * @throws CommonWebException
     *             CDS Errors
     * @throws Exception
     *             Other errors
     */
    private List<Oxid> private_getAllSuccessors(Context context, Oxid oxid) throws CommonWebException, Exception {
        // Depth-first: direct successors first, then those of each one. For A→B, B→C and A→C it
        // returns [B, C, C], since no visited set is kept.
        _log.debug("private_getPredecessors for: {}", oxid);
        List<Oxid> result = new ArrayList<Oxid>();
        // Throws when the object is not an MBOM instance.
        List<Oxid> successors = private_getSuccessors(context, oxid);
        result.addAll(successors);
        for (int i = 0; i < successors.size(); i++) {
            Oxid ox = successors.get(i);
            List<Oxid> successorsO = private_getAllSuccessors(context, ox);
            result.addAll(successorsO);
        }
        return result;
    }

    /**
     * Return the list of direct predecessors, through the prerequisite relations, of the given MBOM instance.
     * 
     * @param context
     *            kernel context.
     * @param parentOInst
     *            MBOM instance.
     * @return direct predecessors of the object.
     * @throws CommonWebException
     *             when the object is not a MBOM instance or on an unexpected result
     * @throws Exception
     *             on generic errors.
     */
    private List<Oxid> private_getPredecessors(Context context, Oxid parentOInst) throws CommonWebException, Exception {
        // Direct predecessors only; the object must be an MBOM instance or an internal error is
        // thrown.
        List<Oxid> result = new ArrayList<Oxid>();
        String sltype = parentOInst.getType();

        IPLMDictionaryPublicClassItf itf = _dico.getClass(context, sltype);
        // A non-MBOM type throws internal_ErrorCode, which aborts manageImpactedLinks when it
        // walks predecessors.
        if (itf.isKindOf(context, _typeInstMBOM)) {
            List<String> listParentPID = new ArrayList<String>();
            listParentPID.add(parentOInst.getPhysicalid());
            // Path query running opposite to private_getSuccessors: from the target side to the
            // source side.
            List<List<Map<String, Object>>> implementedListU = (List<List<Map<String, Object>>>) (List) NavigationTemplates
                    .getPointedThroughPath_fromPointingThroughPath_fromBusOrRel(context, listParentPID, PathQuery.QueryKind.STARTS_WITH,
                            _typeFake_SemanticRelation_DELFmi_PrerequisiteCst_Target, _type_DELFmiProcessPrerequisiteCnxCust,
                            _typeFake_SemanticRelation_DELFmi_PrerequisiteCst_Source);

            for (List<Map<String, Object>> mylel : implementedListU) {
                // Rows must hold one or two maps with a connection first; any other shape throws
                // internal_ErrorCode.
                if (((mylel.size() == 2) || (mylel.size() == 1))
                        && (BaseKind.fromString((String) ((mylel.get(0)).get(_kind))) == BaseKind.connection)) {
                    Oxid ox = new Oxid((String) ((mylel.get(0)).get(_pid)), (String) ((mylel.get(0)).get(_type)), BaseKind.fromString((String) ((mylel.get(0))
                            .get(_kind))));
                    result.add(ox);
                } else {
                    throw new CommonWebException(CommonWebException.internal_ErrorCode);
                }
            }
        } else {
            throw new CommonWebException(CommonWebException.internal_ErrorCode);
        }
        return result;
    }

    /**
     * Return all the predecessors of the given MBOM instance, recursively.
     * 
     * @param context
     *            kernel context.
     * @param src
     *            MBOM instance.
     * @return all the predecessors of the object.
     * @throws CommonWebException
     *             on CDS errors.
     * @throws Exception
     *             on generic errors.
     */
    private List<Oxid> private_getAllPredecessors(Context context, Oxid src) throws CommonWebException, Exception {
        // Depth-first, direct predecessors first; an instance reached through two chains appears
        // twice.
        List<Oxid> parentPathSemR = new ArrayList<Oxid>();
        List<Oxid> list = private_getPredecessors(context, src);
        parentPathSemR.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            List<Oxid> spath = private_getAllPredecessors(context, list.get(i));
            parentPathSemR.addAll(spath);
        }
        return parentPathSemR;
    }

    /**
     * Create partial scopes from header operation references towards MBOM references.
     * 
     * @param context
     *            JNI kernel context.
     * @param implementing
     *            implementing references to be scoped.
     * @param implemented
     *            implemented references
     * @param iConnList
     *            list of connections instantiating the implemented objects (may contain null)
     * @param manageImpact
     *            set to true to manage the impacts of the scope creation on the existing implement links.
     * @return the creation status for each scope.
     * @throws CommonWebException
     *             on error in scope creation
     * @throws Exception
     *             all possible exception.
     */
    public List<ScopeLinkOutputInfo> createPartialScopeLinks(Context context, List<INavBusObject> implementing, List<INavBusObject> implemented,
            List<INavBusConnection> iConnList, boolean manageImpact) throws CommonWebException, Exception {
        // One status per couple, in input order; couples that are not header operation to function
        // reference pairs report patternNOTAuthorized.
        List<ScopeLinkOutputInfo> l = new ArrayList<ScopeLinkOutputInfo>();

        // message and return code sent by the BL when the creation is not allowed or failed.
        String messageBl = null, messageBlNls = null;
        // rc is reset per couple; BL messages keep their last value.
        int rc = 0;

        List<LinkImpactDiagnosis> prP = new ArrayList<LinkImpactDiagnosis>();

        _log.entry(context, implementing, implemented, iConnList, manageImpact);

        // The three lists are matched by index; connection entries may be null.
        if ((context == null) || (implemented == null) || (implementing == null) || (iConnList == null)
                || (implementing.size() != implemented.size()) || (implemented.size() != iConnList.size())) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkAuthoringItf.createScopeLink"
                            + " null or empty or mismatched input arguments");
        }
        // Navigation interface also passed to manageImpactedLinks.
        ICommonImplementLinkNavigationItf iCommon = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
        // Partial scope information for each implementing reference, indexed like the input
        // couples.
        List<LinkRelationInformation> icLinksHO = iCommon.getPartialScopedFromListOfReferences(context, implementing,
                new boolean[] { false, false, false });
        // couples (implementing, implemented) already processed
        List<Map<String, String>> implGroupList = new ArrayList<Map<String, String>>();

        // now for each implemented objects
        for (int i = 0; i < implemented.size(); i++) {
            ScopeLinkOutputInfo status = null;
            rc = 0;
            prP = new ArrayList<LinkImpactDiagnosis>();
            if (implemented.get(i) != null) {
                // Continuous in-process items and construction work elements abort the whole
                // batch.
                String parentType = getOxid(implemented.get(i)).getType();
                if (_dicoServices.isKindOf(context, parentType, type_MBOMContinuousInProcessItem)
                        || _dicoServices.isKindOf(context, parentType, type_DELConstructionWorkElementAbstract)) {
                    // error
                    String msg = "ERROR: ICommonImplementLinkAuthoringItf.createScopeLinks: unsupported type for iImplementedReferenceList";
                    _log.debug(msg);
                    throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { parentType }, "type " + parentType
                            + " is not supported");
                }
            }

            String implementingType = getType(implementing.get(i));
            IPLMDictionaryPublicClassItf implementingItf = _dico.getClass(context, implementingType);
            String implementedType = getType(implemented.get(i));
            IPLMDictionaryPublicClassItf implementedItf = _dico.getClass(context, implementedType);

            // Only a header operation implementing a function reference gets a partial scope.
            if (implementingItf.isKindOf(context, _typeHeaderOpRef) && implementedItf.isKindOf(context, _typeDELFmiFunctionReference)) {
                boolean subInst = false;
                boolean validInput = true;
                String parentType = getType(implemented.get(i));
                IPLMDictionaryPublicClassItf parentItf = _dico.getClass(context, parentType);
                INavBusConnection icc = iConnList.get(i);
                // An installation or transform target with a connection requires an MBOM instance
                // connection; otherwise the call throws below.
                if ((parentItf.isKindOf(context, _typeInstall) || parentItf.isKindOf(context, _typeTransform)) && icc != null) {
                    // the connection must be an instance of MBOM
                    validInput = false;
                    subInst = true;
                    String iccType = getType(icc);
                    if (_dico.getRelationClass(context, iccType).isKindOf(context, _typeInstMBOM)) {
                        validInput = true;
                    }
                } else if ((parentItf.isKindOf(context, _typeInstall) || parentItf.isKindOf(context, _typeTransform))
                        && icc == null) {
                    // Without a connection, an installation or transform target is still accepted
                    // as a sub-instance target.
                    validInput = true;
                    subInst = true;
                }
                // Duplicate key, built as in private_createScopeLinks: implementing PID to
                // implemented PID, or to connection PID plus "_" plus implemented PID.
                Map<String, String> implGroup = new HashMap<String, String>(1);
                if (!validInput) {
                    throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                            "ICommonImplementLinkAuthoringItf.createScopeLink invalid input type");
                }
                Oxid iccOxid = null;
                String iccPid = "";
                if (subInst && iConnList.get(i) != null) {
                    iccOxid = getOxid(iConnList.get(i));
                    iccPid = iccOxid.getPhysicalid();
                }
                Oxid implOxid = getOxid(implementing.get(i));
                Oxid currentImplOxid = getOxid(implemented.get(i));
                String implementingPid = implOxid.getPhysicalid();
                String implementedPid = currentImplOxid.getPhysicalid();
                if (subInst && iConnList.get(i) != null) {
                    implGroup.put(implementingPid, iccPid + "_" + implementedPid);
                } else {
                    implGroup.put(implementingPid, implementedPid);
                }
                // Composite key first; if absent and a connection is given, the plain key is
                // tried, and it stays in that form when appended.
                boolean alreadyRequested = implGroupList.contains(implGroup);
                if (!alreadyRequested && subInst && iConnList.get(i) != null) {
                    implGroup.put(implementingPid, implementedPid);
                    alreadyRequested = implGroupList.contains(implGroup);
                }
                // An earlier success is reported as SLAlreadyExistingSolved, other statuses are
                // repeated; when the earlier index is out of range the couple is processed
                // normally.
                if (alreadyRequested) {
                    int previousIndex = implGroupList.indexOf(implGroup);
                    if (previousIndex >= 0 && previousIndex < l.size()) {
                        // same couple already processed in this call
                        ScopeLinkOutputInfo previousStatus = l.get(previousIndex);
                        if (previousStatus.getErrorStatusValue() == ScopeLinkOutputInfo.errorStatus.ok) {
                            previousStatus = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved);
                        }
                        l.add(previousStatus);
                        implGroupList.add(implGroup);
                        // continue skips the l.add below because the status was already appended.
                        continue;
                    }
                }
                boolean existing = false;
                // Looks only at the partial scope information at index i, so the loop runs at most
                // once.
                for (int j = i; (j < icLinksHO.size()) && (j == i) && (!existing); j++) {
                    LinkRelationInformation currentLink = icLinksHO.get(j);
                    if (currentLink != null) {
                        List plInfo = currentLink.getPointedObjects();
                        // A one-object target must be the implemented reference itself.
                        if ((plInfo.size() == 1) && (((List) plInfo.get(0)).size() == 1)) {
                            INavBusObject plOb = (INavBusObject) ((List) plInfo.get(0)).get(0);
                            if ((plOb != null) && (getOxid(plOb).equals(currentImplOxid))) {
                                existing = true;
                            }
                        } else if (subInst && iccOxid != null && ((List) plInfo.get(0)).size() == 2) {
                            INavBusConnection semRel = (INavBusConnection) ((List) plInfo.get(0)).get(0);
                            if (semRel != null) {
                                if (getOxid(semRel).equals(iccOxid)) {
                                    INavBusObject plOb = (INavBusObject) ((List) plInfo.get(0)).get(1);
                                    if ((plOb != null) && (getOxid(plOb).equals(currentImplOxid))) {
                                        existing = true;
                                    }
                                }
                            } else {
                                INavBusObject plOb = (INavBusObject) ((List) plInfo.get(0)).get(1);
                                if ((plOb != null) && (getOxid(plOb).equals(currentImplOxid))) {
                                    existing = true;
                                }
                            }
                        }
                    }
                }
                // The BL and the creation run only when no partial scope already reaches this
                // target.
                if (!existing) {
                    boolean readyToCreate = true;

                    /*
                     * BL Interface for partial scope creation
                     */
                    if (_CommonILScopeCreation != null) {

                        // The BL receives the header operation alone and the target path with its
                        // instance connection when present.
                        List<INavBus> iImplementing = new ArrayList<INavBus>();
                        iImplementing.add(implementing.get(i));
                        List<INavBus> iImplemented = new ArrayList<INavBus>();
                        if (subInst && (iConnList.get(i) != null)) {
                            iImplemented.add(iConnList.get(i));
                        }
                        iImplemented.add(implemented.get(i));

                        // The implementing header operation is the owner under the target role
                        // name.
                        MdAuthoringBaseServices.BLoutput bResult = MdAuthoringBaseServices.runEstablishmentBL(context, _roleTarget,
                                implementing.get(i), iImplementing, iImplemented);

                        // A null BL result leaves rc at 0, so creation proceeds.
                        if (null != bResult) {
                            rc = bResult.getRc();
                            messageBl = bResult.getMessage();
                            messageBlNls = bResult.getNlsMessageInfos();
                        }

                        // if the BL returns a code < 0, the creation of the scope is not authorized.
                        if (rc < 0) {
                            // Negative codes report failedInBL for the couple.
                            status = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.failedInBL,
                                    messageBl, rc, messageBlNls);
                            readyToCreate = false;
                        } else if (rc == 2) {
                            // if success code with 2 is returned, creation is not authorized
                            status = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL,
                                    messageBl, rc, messageBlNls);
                            // Code 2 reports notAuthorizedByBL; other non-negative codes proceed.
                            readyToCreate = false;
                        }
                    }
                    if (readyToCreate) {
                        // the partial scope is a semantic relation on the header operation
                        ISRService isrs = SemanticRelationsServices.getSRServices();
                        List<PathHolder> lPath = new ArrayList<PathHolder>(1);
                        // Target path: instance connection first when one applies, then the
                        // implemented reference.
                        List<INavBus> targetPath = new ArrayList<INavBus>();
                        if (subInst && (iConnList.get(i) != null)) {
                            targetPath.add(iConnList.get(i));
                        }
                        targetPath.add(implemented.get(i));
                        lPath.add(new PathHolder(targetPath));
                        // Partial scopes use the pattern "Reference" with the target role, not
                        // Reference3.
                        SRHolder holder = new SRHolder(lPath, _semanticTargetPartial, _roleTarget);
                        // Creates a semantic relation directly on the header operation reference
                        // instead of a separate link object.
                        List createdSRs = isrs.createSR(context, ((IOxIdentifiable) implementing.get(i)).getOxid(), holder);
                        Hashtable extraInfo = new Hashtable();
                        // An update event is logged on the header operation whatever createSR
                        // returned.
                        MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(context, "SR " + _roleTarget + " created",
                                implementing.get(i), null, null, false, extraInfo);

                        // The first returned id is taken as the new relation and wrapped as a
                        // navigation path so it can carry interfaces.
                        if (!createdSRs.isEmpty()) {
                            String id = (String) createdSRs.get(0);
                            INavBusPath path = ((NavBusProvider) NavigationServicesProvider.getNavBusProvider())
                                    .createNavBusPath(context, new Oxid(id, _SemanticRelation, BaseKind.path));
                            // Add Symbolic ID
                            MdAuthoringBaseServices.addInterfaceOnNavBus(context, _SymbolicIDForScope, path);
                            // The new symbolic ID goes on the scope, and manageImpactedLinks later
                            // copies it onto reparented tracking links.
                            String implemSymbolicID = UUID.getNewUUIDHEXString();
                            Map<String, String> m = new HashMap<String, String>(1);
                            m.put(_V_SymbolicIDForScope, implemSymbolicID);
                            MdAuthoringBaseServices.setNavBusModelerAttributes(context, path, m);
                            if (manageImpact) {
                                // Impact repair uses the MFG link class, since header operation
                                // scopes concern MFG links.
                                IPLMDictionaryPublicClassItf mfgItf = _dico.getClass(context, _typeCnxMfg);
                                // true when the next couple has the same implementing reference
                                boolean isLastImplemented = false;
                                // Same look-ahead as in private_createScopeLinks: true when the
                                // next couple shares this implementing PID.
                                String currentImplementingPID = getPID(implementing.get(i));
                                if (i + 1 < implemented.size() && currentImplementingPID.equals(getPID(implementing.get(i + 1)))) {
                                    isLastImplemented = true;
                                }
                                // Repairs links under the header operation with the new symbolic
                                // ID.
                                prP = manageImpactedLinks(context, implementing.get(i), mfgItf, implemented.get(i), iConnList.get(i),
                                        subInst, iCommon, iccOxid, implemSymbolicID, isLastImplemented);
                                // Success status without a link object, since the scope is a
                                // semantic relation.
                                status = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.ok);
                            } else {
                                status = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.ok);
                            }
                        } else {
                            // createSR returned no id.
                            status = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.failed);
                        }
                    }
                } else {
                    status = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved);
                }
                // One duplicate key per processed couple keeps implGroupList aligned with l.
                implGroupList.add(implGroup);
            } else {
                status = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.patternNOTAuthorized);
                // An empty map placeholder keeps the indexes aligned; it never equals a non-empty
                // key.
                implGroupList.add(new HashMap<String, String>(1));
            }
            // Each non-repeated couple adds exactly one status here.
            l.add(status);
        }

        _log.exit(l);
        return l;
    }

    /**
     * Add a new symbolic ID on the given object.
     *
     * @param pContext
     *            Context information
     * @param pBusObject
     *            object receiving the symbolic ID
     * @return the symbolic ID
     * @throws CommonWebException
     *             CDS Web error
     * @throws Exception
     *             Generic errors
     */
    String PRIVATE_AddSymbolicID(Context pContext, INavBusObject pBusObject) throws CommonWebException, Exception {
        // A new hex UUID is generated each call; the SymbolicID interface is added before its
        // attribute is written.
        String symbId = UUID.getNewUUIDHEXString();
        MdAuthoringBaseServices.addInterfaceOnNavBus(pContext, "SymbolicID", pBusObject);
        Map<String, String> m = new HashMap<String, String>(1);
        m.put("SymbolicID.V_SymbolicID", symbId);
        MdAuthoringBaseServices.setNavBusModelerAttributes(pContext, pBusObject, m);
        return symbId;
    }

    /**
     * Clone the given tracking links under the given instance, on the part of their source path located under it,
     * report the symbolic ID on the clones and delete the original links.
     */
    void PRIVATE_ReparentTrackingModelCnx(Context pContext, String pSymbolicID, INavBusObject pinst,
            List<INavBusObject> palteredTrackingModels) throws CommonWebException, Exception {
        // Does nothing when no symbolic ID is given, which is the case for non-MFG scope links.
        if (null != pSymbolicID) {
            for (INavBusObject ii : palteredTrackingModels) {
                // Source-side paths of the tracking link; only a link with exactly one such path
                // is processed.
                List lInfo0 = NavigationTemplates.getPointedThroughPath_fromBusinessObject(pContext, getPID(ii),
                        "SemanticRelation|PLM_ImplementLink_SourceReference5");
                if (lInfo0.size() == 1) {
                    // Keeps the part of the source path below the given instance; an empty cut
                    // means the link is left as it is.
                    List<INavBusConnection> lHelper = PRIVATE_CutPathOnGivenRefLevel(pContext, createNavBusConnection(pContext, (List) lInfo0.get(0)),
                            pinst);
                    if (lHelper.size() > 0) {
                        List<INavBusObject> backImpLink = new ArrayList<INavBusObject>(1);
                        backImpLink.add(ii);
                        List<List<String>> rolesL0 = new ArrayList<List<String>>(1);
                        List<String> rolesLL0 = new ArrayList<String>(2);
                        rolesLL0.add(_roleSource);
                        rolesL0.add(rolesLL0);
                        // The clone is owned by the given reference, and the source role is passed
                        // to the clone service.
                        INavBusObject noo = (INavBusObject) MdAuthoringBaseServices.cloneLinkWithoutSRUnderComposer(pContext, pinst, backImpLink,
                                rolesL0).get(0);
                        // The original is deleted only after a clone exists, so a failed clone
                        // leaves the original tracking link in place.
                        if (null != noo) {
                            List<String> sr2ref = new ArrayList<String>(2);
                            sr2ref.add(_semanaticSource);
                            List<String> sr2rol = new ArrayList<String>(2);
                            sr2rol.add(_roleSource);
                            List<List<INavBusConnection>> paths = new ArrayList<List<INavBusConnection>>();
                            paths.add(lHelper);
                            // The clone gets a source semantic relation on the cut path only.
                            MdAuthoringBaseServices.CreateSRsWithPathsOfInstances(pContext, noo, paths, sr2ref, sr2rol);
                            Map<String, String> m = new HashMap<String, String>(1);
                            m.put(_V_SymbolicLinkIDForScope, pSymbolicID);

                            // Writes the scope symbolic ID on the clone, after which the original
                            // is deleted.
                            MdAuthoringBaseServices.setNavBusModelerAttributes(pContext, noo, m);
                            // delete old link
                            deleteImplementConnection(pContext, ii);
                        }
                    }
                }
            }
        }
    }

    /**
     * Cut the given path of connections just under the given reference.
     * 
     * @param context
     *            kernel context
     * @param pathTransferToCheck
     *            path of connections
     * @param implemented
     *            reference on which the path is cut
     * @return the connections located under the reference, or an empty list when the reference is not found
     * @throws CommonWebException
     *             CDS errors
     * @throws Exception
     *             other errors
     */
    List<INavBusConnection> PRIVATE_CutPathOnGivenRefLevel(Context context, List<INavBusConnection> pathTransferToCheck, INavBusObject implemented)
            throws CommonWebException, Exception {
        // Walks the path backward, prepending connections until one reaches the given reference,
        // which is left out. For [c1,c2,c3] with c1 reaching it the result is [c2,c3].
        List<INavBusConnection> result;
        int j;
        ArrayList<INavBusConnection> emptyPath = new ArrayList<INavBusConnection>();
        // Matching is done on physical ids.
        String implementedPID = getPID(implemented);
        boolean foundFlag = false;
        List<INavBusConnection> testPathList = new ArrayList<INavBusConnection>();
        // iterate the path from its end
        for (j = pathTransferToCheck.size() - 1; j >= 0; j--) {
            // The target object of each connection is read from the database by the connection's
            // PID.
            String currentPID = (String) (NavigationTemplates.getToBusinessObject_fromRelationship(context,
                    getPID(pathTransferToCheck.get(j)), "", Arrays.asList(_pid, _type, _kind)).get(_pid));
            if (currentPID == null) {
                // A missing target ends the walk, and the result is then empty.
                break;
            }
            // if the current object matches the searched PID
            if (currentPID.equals(implementedPID)) {
                foundFlag = true;
                break;
            }
            // add the current object to the "testPathList" object
            testPathList.add(0, pathTransferToCheck.get(j));
        }
        if (foundFlag) {
            result = testPathList;
        } else {
            // The reference is not on the path, so an empty path is returned.
            result = emptyPath;
        }
        return result;
    }

    public List<LinkOutputAndErrorInfo> reconnectImplementLinkTargets(Context context, List<INavBusObject> implementLinks,
            List<List<INavBus>> validPathList) throws CommonWebException, Exception {
        // One status per link, in input order; the current implemented target path is replaced by
        // the given valid path.
        _log.entry(context, implementLinks, validPathList);
        List<LinkOutputAndErrorInfo> l = new ArrayList<LinkOutputAndErrorInfo>();
        // Links and new paths are matched by index and must have equal sizes.
        if ((context == null) || (implementLinks == null) || (implementLinks.isEmpty()) || (validPathList == null) || (validPathList.isEmpty())
                || (implementLinks.size() != validPathList.size())) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkAuthoringItf.reconnectImplementLinkTargets null or empty or mismatched input arguments");
        }
        // all the inputs must be implement links
        boolean fc = true;
        // Every link is type-checked before any change, so an invalid entry throws without
        // modifying anything.
        for (int k = 0; (k < implementLinks.size()) && fc; k++) {
            INavBusObject t = implementLinks.get(k);
            if (null == t) {
                fc = false;
            } else {
                String typeCk = getType(t);
                IPLMDictionaryPublicClassItf itf = _dico.getClass(context, typeCk);
                if (null == itf) {
                    fc = false;
                } else {
                    fc = itf.isKindOf(context, _typeCnxRFLP);
                }
            }
        }
        if (fc) {
            ICommonImplementLinkNavigationItf iCommon = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
            boolean[] conf = { false, false, false };
            // Current implementing side of each link; its first path is used.
            List<LinkRelationInformation> implementingConfList = iCommon.getImplementingFromListOfLinks(context, implementLinks, conf);
            List<List<INavBus>> implementingPathList = new ArrayList<List<INavBus>>(implementLinks.size());
            for (LinkRelationInformation li : implementingConfList) {
                implementingPathList.add((List) li.getPointedObjects().get(0));
            }
            // implementing references: origin of the first connection, or owner of the port / connection
            List<INavBusObject> rimp = new ArrayList<INavBusObject>();
            // Implementing roots are resolved like in createImplementLinksWithPortsAndCnxs, one
            // per link.
            for (int i = 0; i < implementLinks.size(); i++) {
                INavBusConnection icc = null;
                try {
                    icc = (INavBusConnection) (implementingPathList.get(i)).get(0);
                } catch (ClassCastException ce) {
                    // the path starts with a port or a connection object
                }
                if (icc != null) {
                    rimp.add(icc.getFrom());
                } else {
                    INavBusObject ob = (INavBusObject) (implementingPathList.get(i)).get(0);
                    if (ob == null) {
                        throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                                "ICommonImplementLinkAuthoringItf.reconnectImplementLinkTargets invalid input argument iImplementingPathsList ");
                    }
                    rimp.add(getPortOrCnxOwner(context, ob));
                }
            }

            // Scope links of each implementing root, queried with the generic implement link
            // class.
            List<List<INavBusObject>> icLinks = iCommon.getImplLinksFromImplementingReference(context, _dico.getClass(context, _typeCnxRFLP), rimp);
            // Current implemented information of each link, indexed like implementLinks.
            List<LinkRelationInformation> icLinksImplTarget = iCommon.getImplementedFromListOfLinks(context, implementLinks, conf);

            for (int i = 0; i < implementLinks.size(); i++) {
                List<INavBus> implementingPath = implementingPathList.get(i);
                List<INavBus> interList = validPathList.get(i);
                // Each link's own class decides whether the MFG pattern table is used.
                IPLMDictionaryPublicClassItf itf = _dico.getClass(context, getType(implementLinks.get(i)));
                // Rejects null or empty paths per link with badInput.
                if ((interList == null) || (interList.size() <= 0) || (implementingPath == null) || (implementingPath.size() <= 0)) {
                    throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                            "ICommonImplementLinkAuthoringItf.reconnectImplementLinkTargets"
                                    + " null or empty or mismatched input arguments");
                }

                String messageBl = null, messageBlNls = null;
                int rc = 0;
                // check if the link already points to the new path
                boolean existing = false;
                // The link's current target is its first implemented path.
                List currentTargetPath = (List) icLinksImplTarget.get(i).getPointedObjects().get(0);
                // A link already pointing at the new path is reported ILAlreadyExistingSolved and
                // left unchanged.
                if (arePathsEquals(interList, currentTargetPath)) {
                    existing = true;
                }

                if (!existing) {
                    // The new target type comes from its last element, with relation class
                    // fallback.
                    String typeIMPLEMENTED = getType(interList.get(interList.size() - 1));
                    IPLMDictionaryPublicEntityItf itftoTwo = _dico.getClass(context, typeIMPLEMENTED);
                    if (itftoTwo == null) {
                        itftoTwo = _dico.getRelationClass(context, typeIMPLEMENTED);
                    }

                    // The implementing type is resolved the same way from its last element.
                    String typeIMPLEMENTING = getType(implementingPath.get(implementingPath.size() - 1));
                    IPLMDictionaryPublicEntityItf itftoOne = _dico.getClass(context, typeIMPLEMENTING);
                    if (itftoOne == null) {
                        itftoOne = _dico.getRelationClass(context, typeIMPLEMENTING);
                    }
                    if ((itftoOne == null) || (itftoTwo == null)) {
                        throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,
                                "unable to retrieve the types of implemented or implementing");
                    }

                    boolean mfg = itf.isKindOf(context, _typeCnxMfg);
                    // The pattern checks take the implementing type first and the implemented type
                    // second.
                    boolean patternAuthorized = (!mfg && CommonImplementLinkPatterns.isPatternAuthorizedForRFLP(context, itftoOne, itftoTwo))
                            || (mfg && CommonImplementLinkPatterns.isPatternAuthorizedForMfg(context, itftoOne, itftoTwo));
                    if (patternAuthorized) {
                        INavBusConnection implementingCnx = null;
                        try {
                            // A ClassCastException marks a path starting with a port or connection
                            // object.
                            implementingCnx = (INavBusConnection) implementingPath.get(0);
                        } catch (ClassCastException cce) {
                            // the first object is a port or a connection object
                        }
                        INavBusObject refInst;
                        if (implementingCnx != null) {
                            refInst = implementingCnx.getFrom();
                        } else {
                            refInst = getPortOrCnxOwner(context, (INavBusObject) implementingPath.get(0));
                        }
                        INavBusConnection implementedCnx = null;
                        try {
                            implementedCnx = (INavBusConnection) interList.get(0);
                        } catch (ClassCastException cce) {
                            // the first object is a port or a connection object
                        }
                        INavBusObject implementedRoot;
                        if (implementedCnx != null) {
                            implementedRoot = implementedCnx.getFrom();
                        } else {
                            // The implemented root is resolved the same way for the new path.
                            implementedRoot = getPortOrCnxOwner(context, (INavBusObject) interList.get(0));
                        }
                        // An unresolved root on either side reports ILPathInvalid.
                        if ((implementedRoot != null) && (refInst != null)) {
                            Oxid implementedRootOxid = getOxid(implementedRoot);
                            List<INavBusObject> scopeLinks = icLinks.get(i);
                            // The new root must be reached by a direct single-reference scope of
                            // the implementing root.
                            if ((scopeLinks != null) && (scopeLinks.size() > 0)) {
                                // check if the implementing reference has a scope link towards the new implemented root
                                boolean hasAnExistingScope = false;
                                List<LinkRelationInformation> scopeInfos = iCommon.getImplementedFromListOfLinks(context, scopeLinks, conf);
                                for (int k = 0; (k < scopeInfos.size()) && !hasAnExistingScope; k++) {
                                    List pos = scopeInfos.get(k).getPointedObjects();
                                    if ((pos.size() == 1) && (((List) pos.get(0)).size() == 1)) {
                                        INavBusObject plOb = (INavBusObject) ((List) pos.get(0)).get(0);
                                        if ((plOb != null) && getOxid(plOb).equals(implementedRootOxid)) {
                                            hasAnExistingScope = true;
                                        }
                                    }
                                }
                                if (hasAnExistingScope) {
                                    boolean createIt = true;
                                    /*
                                     * BL Interface for implement link creation
                                     */
                                    if (_CommonILCreation != null) {

                                        // The BL runs only when CommonILCreation is defined; it is
                                        // asked about the new target path.
                                        MdAuthoringBaseServices.BLoutput bResult = MdAuthoringBaseServices.runEstablishmentBL(context, _roleTarget,
                                                refInst, implementingPath, interList);

                                        // A null BL result leaves rc at 0, so the reconnection
                                        // proceeds.
                                        if (null != bResult) {
                                            rc = bResult.getRc();
                                            messageBl = bResult.getMessage();
                                            messageBlNls = bResult.getNlsMessageInfos();
                                        }

                                        // if the BL returns a code < 0, the modification of the link is not authorized.
                                        if (rc < 0) {
                                            // Negative codes report failedInBL and the link keeps
                                            // its old target.
                                            l.add(new LinkOutputAndErrorInfo(implementingPath, interList,
                                                    LinkOutputAndErrorInfo.status.failedInBL, messageBl, rc, messageBlNls));
                                            createIt = false;
                                        } else if (rc == 2) {
                                            // if success code with 2 is returned, modification is not authorized
                                            l.add(new LinkOutputAndErrorInfo(implementingPath, interList,
                                                    LinkOutputAndErrorInfo.status.notAuthorizedByBL, messageBl, rc, messageBlNls));
                                            // Code 2 reports notAuthorizedByBL and the link keeps
                                            // its old target.
                                            createIt = false;
                                        }
                                    }
                                    if (createIt) {
                                        ISRService isrs = SemanticRelationsServices.getSRServices();
                                        // remove the current target semantic relation
                                        List<SRHolder> lSR = new ArrayList<SRHolder>(1);
                                        List<PathHolder> lOxidPath = new ArrayList<PathHolder>(1);
                                        // The old target path is addressed through its objects to
                                        // delete the Reference3 target relation.
                                        lOxidPath.add(new PathHolder(currentTargetPath));
                                        lSR.add(new SRHolder(lOxidPath, _semanticTarget, _roleTarget));
                                        Oxid rId = getOxid(implementLinks.get(i));
                                        // The link object is kept; only its target semantic
                                        // relation is removed and created again.
                                        isrs.deleteSR(context, rId, lSR);

                                        // create the new target semantic relation
                                        List<PathHolder> lNewPath = new ArrayList<PathHolder>(1);
                                        lNewPath.add(new PathHolder(interList));
                                        // New target relation on the given path with the same
                                        // pattern and role.
                                        isrs.createSR(context, rId, new SRHolder(lNewPath, _semanticTarget, _roleTarget));
                                        Hashtable extraInfo = new Hashtable();
                                        // Logs an update event on the link itself.
                                        MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(context,
                                                "SR " + _roleTarget + " reconnected", implementLinks.get(i), null, null, false, extraInfo);

                                        // Success carries the same link object, now pointing at
                                        // the new path.
                                        l.add(new LinkOutputAndErrorInfo(implementingPath, interList, LinkOutputAndErrorInfo.status.succeeded,
                                                implementLinks.get(i)));
                                    }
                                } else {
                                    // return status no scope existing
                                    l.add(new LinkOutputAndErrorInfo(implementingPath, interList, LinkOutputAndErrorInfo.status.noExistingScope));
                                }
                            } else {
                                // return status no scope existing
                                l.add(new LinkOutputAndErrorInfo(implementingPath, interList, LinkOutputAndErrorInfo.status.noExistingScope));
                            }
                        } else {
                            // return status invalid path
                            l.add(new LinkOutputAndErrorInfo(implementingPath, interList, LinkOutputAndErrorInfo.status.ILPathInvalid));
                        }
                    } else {
                        // returns status pattern not authorized
                        l.add(new LinkOutputAndErrorInfo(implementingPath, interList, LinkOutputAndErrorInfo.status.patternNOTAuthorized));
                    }
                } else {
                    // return status implement link already existing
                    l.add(new LinkOutputAndErrorInfo(implementingPath, interList, LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved));
                }
            }
        } else {
            // Null entries, unknown classes and non-implement types all end here.
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkAuthoringItf.reconnectImplementLinkTargets invalid input type");
        }

        _log.exit(l);
        return l;
    }

    public List<ScopeLinkOutputInfo> reconnectPartialScopeTargets(Context context, List<INavBusObject> iInitPartialScopes,
            List<List<String>> iInitPartialScopePIDLists, List<List<INavBus>> iNewPartialScopedObjs) throws CommonWebException, Exception {
        // One status per header operation: its partial scope target, identified by a PID path, is
        // replaced by a new object path.
        _log.entry(context, iInitPartialScopes, iInitPartialScopePIDLists, iNewPartialScopedObjs);
        List<ScopeLinkOutputInfo> l = new ArrayList<ScopeLinkOutputInfo>();
        // check inputs
        if ((context == null) || (iInitPartialScopes == null) || (iInitPartialScopes.isEmpty()) || (iInitPartialScopePIDLists == null)
                || (iInitPartialScopePIDLists.isEmpty()) || (iNewPartialScopedObjs == null) || (iNewPartialScopedObjs.isEmpty())
                || (iNewPartialScopedObjs.size() != iInitPartialScopePIDLists.size())
                || (iInitPartialScopePIDLists.size() != iInitPartialScopes.size())) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkAuthoringItf.reconnectPartialScopeTargets null or empty or mismatched input arguments");
        }
        // the scoping objects must be header operations
        boolean fc = true;
        // Every scoping object must be a header operation reference.
        for (int k = 0; (k < iInitPartialScopes.size()) && fc; k++) {
            INavBusObject t = iInitPartialScopes.get(k);
            if (null == t) {
                fc = false;
            } else {
                String typeCk = getType(t);
                IPLMDictionaryPublicClassItf itf = _dico.getClass(context, typeCk);
                if (null == itf) {
                    fc = false;
                } else {
                    fc = itf.isKindOf(context, _typeHeaderOpRef);
                }
            }
        }
        // the new scoped objects must be MBOM references or instances
        if (fc) {
            // New targets must be function references for business objects and MBOM instances for
            // connections; a null entry or an empty path fails.
            for (int k = 0; (k < iNewPartialScopedObjs.size()) && fc; k++) {
                List<INavBus> working = iNewPartialScopedObjs.get(k);
                if ((null != working) && (!working.isEmpty())) {
                    for (int l0 = 0; (l0 < working.size()) && fc; l0++) {
                        INavBus iii = working.get(l0);
                        if (null != iii) {
                            String typeCk = getType(iii);
                            BaseKind kindCk = getKind(iii);
                            if (kindCk == BaseKind.businessobject) {
                                fc = _dico.getClass(context, typeCk).isKindOf(context, _typeDELFmiFunctionReference);
                            } else if (kindCk == BaseKind.connection) {
                                fc = _dico.getRelationClass(context, typeCk).isKindOf(context, _typeInstMBOM);
                            }
                        } else {
                            fc = false;
                        }
                    }
                } else {
                    fc = false;
                }
            }
        }
        if (fc) {
            // Partial scope information per header operation, indexed like the input.
            List<LinkRelationInformation> icScopesPartial = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf()
                    .getPartialScopedFromListOfReferences(context, iInitPartialScopes, new boolean[] { false, false, false });
            for (int i = 0; i < iInitPartialScopes.size(); i++) {
                ScopeLinkOutputInfo creationResult = null;
                List<LinkImpactDiagnosis> prP = new ArrayList<LinkImpactDiagnosis>();
                List<String> persistancePath = iInitPartialScopePIDLists.get(i);
                List<INavBus> targetPath = iNewPartialScopedObjs.get(i);
                // The old PID path and the new object path must have the same length, one or two.
                if ((persistancePath == null) || persistancePath.isEmpty() || (targetPath == null) || targetPath.isEmpty()
                        || (persistancePath.size() != targetPath.size()) || (targetPath.size() > 2) || targetPath.size() < 1) {
                    throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                            "ICommonImplementLinkAuthoringItf.reconnectPartialScopeTargets null or empty or mismatched input arguments");
                }
                boolean isValid = true;
                // A two-element target must be an MBOM instance connection followed by an
                // installation or transform; otherwise the call throws.
                if (targetPath.size() == 2) {
                    // a MBOM instance followed by an installation or a transform
                    INavBus t1 = targetPath.get(0);
                    INavBus t2 = targetPath.get(1);
                    if ((null == t1) || (null == t2)) {
                        throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                                "ICommonImplementLinkAuthoringItf.reconnectPartialScopeTargets null or empty or mismatched input arguments");
                    }
                    String identParent = getType(t1);
                    String identChild = getType(t2);
                    IPLMDictionaryPublicClassItf itf = _dico.getClass(context, identChild);
                    if (!_dico.getRelationClass(context, identParent).isKindOf(context, _typeInstMBOM)
                            || (!itf.isKindOf(context, _typeInstall) && !itf.isKindOf(context, _typeTransform))) {
                        throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                                "ICommonImplementLinkAuthoringItf.reconnectPartialScopeTargets null or empty or mismatched input arguments");
                    }
                    isValid = true;
                }
                if (isValid) {
                    // Partial scope information of this header operation.
                    LinkRelationInformation currentLink = icScopesPartial.get(i);
                    List plInfo = currentLink.getPointedObjects();
                    // A header operation whose pointed paths already include the new path reports
                    // SLAlreadyExisting.
                    if (!plInfo.contains(targetPath)) {
                        // now we try to find the current pid path
                        String lSymId = "";
                        boolean found = false;
                        // Each pointed path is rebuilt as a PID list to find the one matching the
                        // given old PID path.
                        for (int j = 0; (j < plInfo.size()) && !found; j++) {
                            // extract the PID path
                            List path = (List) plInfo.get(j);
                            int size = path.size();
                            List<String> IDPathList = new ArrayList<String>(size);
                            for (int k = 0; k < size; k++) {
                                INavBus bus = (INavBus) path.get(k);
                                if (null != bus) {
                                    IDPathList.add(getPID(bus));
                                } else {
                                    // case where the current object has been deleted
                                    IDPathList.add(currentLink.getPIDOfDeletedPointedObject(j, k));
                                }
                            }
                            if (IDPathList.equals(persistancePath)) {
                                found = true;
                            }
                            if (found) {
                                // The matched scope's symbolic ID is kept and written onto the
                                // recreated relation.
                                lSymId = (String) currentLink.getSymbolicIDs().get(j);
                            }
                        }
                        if (!found) {
                            // The given old path is not among the current partial scopes.
                            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                                    "ICommonImplementLinkAuthoringItf.reconnectPartialScopeTargets invalid input "
                                            + ": current target path not found");
                        }
                        boolean goAhead = true;
                        /*
                         * BL Interface for partial scope creation
                         */
                        if (_CommonILScopeCreation != null) {
                            String messageBl = null, messageBlNls = null;
                            int rc = 0;

                            List<INavBus> iImplementing = new ArrayList<INavBus>(1);
                            iImplementing.add(iInitPartialScopes.get(i));

                            // The header operation is the owner; the BL is asked about the new
                            // target path.
                            MdAuthoringBaseServices.BLoutput bResult = MdAuthoringBaseServices.runEstablishmentBL(context, _roleTarget,
                                    iInitPartialScopes.get(i), iImplementing, targetPath);

                            // A null BL result leaves rc at 0, so the reconnection proceeds.
                            if (null != bResult) {
                                rc = bResult.getRc();
                                messageBl = bResult.getMessage();
                                messageBlNls = bResult.getNlsMessageInfos();
                            }

                            // if the BL returns a code < 0, the creation of the scope is not authorized.
                            if (rc < 0) {
                                // Negative codes report failedInBL and the scope is not changed.
                                creationResult = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.failedInBL,
                                        messageBl, rc, messageBlNls);
                                goAhead = false;
                            } else if (rc == 2) {
                                // if success code with 2 is returned, creation is not authorized
                                creationResult = new ScopeLinkOutputInfo(prP,
                                        ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL, messageBl, rc, messageBlNls);
                                // Code 2 reports notAuthorizedByBL and the scope is not changed.
                                goAhead = false;
                            }
                        }

                        if (goAhead) {
                            ISRService isrs = SemanticRelationsServices.getSRServices();
                            // delete the semantic relation on the current path
                            List<SRHolder> lSRDel = new ArrayList<SRHolder>(1);
                            List<PathHolder> lSPath = new ArrayList<PathHolder>(1);
                            PathHolder pHolderDel = new PathHolder();
                            for (int j = 0; j < persistancePath.size(); j++) {
                                // The old path is addressed by PIDs, so it can be deleted even
                                // when its objects no longer exist.
                                pHolderDel.add(new PathHolder.Element(persistancePath.get(j)));
                            }
                            lSPath.add(pHolderDel);
                            lSRDel.add(new SRHolder(lSPath, _semanticTargetPartial, _roleTarget));
                            Oxid rorxo = getOxid(iInitPartialScopes.get(i));
                            // Removes the old partial scope relation from the header operation.
                            isrs.deleteSR(context, rorxo, lSRDel);
                            // create the semantic relation on the new path
                            List<PathHolder> lPath = new ArrayList<PathHolder>(1);
                            lPath.add(new PathHolder(targetPath));
                            // Creates the new partial scope relation with the same pattern and
                            // role.
                            List publicationEvents = isrs.createSR(context, rorxo, new SRHolder(lPath, _semanticTargetPartial, _roleTarget));
                            Hashtable extraInfo = new Hashtable();
                            // Logs an update event on the header operation.
                            MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(context,
                                    "SR " + _roleTarget + " reconnected", iInitPartialScopes.get(i), null, null, false, extraInfo);

                            // Reports ok only when createSR returned an id and a symbolic ID was
                            // found for the old scope; otherwise failed is reported after the
                            // relations were already changed.
                            if (!publicationEvents.isEmpty() && !lSymId.isEmpty()) {
                                String id = (String) publicationEvents.get(0);
                                INavBusPath path = ((NavBusProvider) NavigationServicesProvider.getNavBusProvider())
                                        .createNavBusPath(context, new Oxid(id, _SemanticRelation, BaseKind.path));

                                // keep the symbolic ID of the former scope
                                MdAuthoringBaseServices.addInterfaceOnNavBus(context, _SymbolicIDForScope, path);

                                Map<String, String> m = new HashMap<String, String>(1);
                                m.put(_V_SymbolicIDForScope, lSymId);
                                MdAuthoringBaseServices.setNavBusModelerAttributes(context, path, m);

                                creationResult = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.ok);
                            } else {
                                creationResult = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.failed);
                            }
                        }
                    } else {
                        creationResult = new ScopeLinkOutputInfo(prP, ScopeLinkOutputInfo.errorStatus.SLAlreadyExisting);
                    }
                }
                // One status per header operation, in input order.
                l.add(creationResult);
            }
        } else {
            // Reached when a scoping object or a new target has the wrong type.
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkAuthoringItf.reconnectPartialScopeTargets invalid input type");
        }

        _log.exit(l);
        return l;
    }

    /**
     * Create implement links between a list of header operation references and instantiated references.
     * 
     * @param pContext
     *            object required for database update.
     * @param iImplementingList
     *            header operation references.
     * @param implementedSublevelList
     *            paths of the objects to be implemented
     * @param clonedList
     *            links to be cloned for each couple, or null to create new links.
     * @return List of Status reporting on the implementation done on each input elements.
     * @throws CommonWebException
     *             all internals Exceptions
     * @throws Exception
     *             all Matrix Exceptions
     */
    private List<LinkOutputAndErrorInfo> private_createImplementLinksOnHeaderOperations(Context pContext, List<INavBusObject> iImplementingList,
            List<List<INavBusConnection>> implementedSublevelList, List<INavBusObject> clonedList) throws CommonWebException, Exception {

        // One status per couple, in input order; the implementing side is the header operation
        // reference itself, not an instance path.
        _log.entry(pContext, iImplementingList, implementedSublevelList);
        List<LinkOutputAndErrorInfo> result = new ArrayList<LinkOutputAndErrorInfo>();

        // When true, clonedList is read by index, one link per couple.
        boolean doClone = false;
        if (null != clonedList) {
            doClone = true;
        }

        // The two lists must be non-empty and of equal size.
        if ((pContext == null) || (implementedSublevelList == null) || (iImplementingList == null) || (implementedSublevelList.isEmpty())
                || (implementedSublevelList.size() != iImplementingList.size())) {
            throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                    "ICommonImplementLinkAuthoringItf.createImplementLinksOnHeaderOperations null or empty or mismatched input arguments");
        }

        // check that the implementing objects are header operation references
        int len = iImplementingList.size();
        for (int i = 0; i < len; i++) {
            String parentType = getType(iImplementingList.get(i));
            IPLMDictionaryPublicClassItf idico = _dico.getClass(pContext, parentType);
            // Any implementing object that is not a header operation reference aborts the call.
            if (!idico.isKindOf(pContext, _typeHeaderOpRef)) {
                throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                        "ICommonImplementLinkAuthoringItf.createImplementLinksOnHeaderOperations" + " input argument is not of type "
                                + _typeHeaderOpRef);
            }
        }

        // check that no implemented path ends with a spare item reference
        int len1 = implementedSublevelList.size();
        for (int i = 0; i < len1; i++) {
            List<INavBusConnection> implemNavBCPath = implementedSublevelList.get(i);
            // The implemented leaf is the target of the last connection of the path.
            String flatMapImplementedRefPath = getType(implemNavBCPath.get(implemNavBCPath.size() - 1).getTo());

            IPLMDictionaryPublicClassItf idico = _dico.getClass(pContext, flatMapImplementedRefPath);
            // A spare item leaf aborts the whole call.
            if (idico.isKindOf(pContext, _typeSpareItemRef)) {
                throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                        "ICommonImplementLinkAuthoringItf.createImplementLinksOnHeaderOperations"
                                + " implement link is not allowed if input argument is Instance of Spare Item Reference");
            }
        }

        ICommonImplementLinkNavigationItf iCommon = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
        boolean[] conf = { false, false, false };
        // Partial scope information per header operation, indexed like the input.
        List<LinkRelationInformation> hoNavigSep = iCommon.getPartialScopedFromListOfReferences(pContext, iImplementingList, conf);

        // Existing MFG links on each header operation, indexed like the input.
        List<List<INavBusObject>> icLinksHO = iCommon.getImplLinksFromHeaderOperationsImplementing(pContext,
                _dico.getClass(pContext, _typeCnxMfg), iImplementingList);

        for (int i = 0; i < len; i++) {
            INavBusObject toObl = iImplementingList.get(i);
            List<INavBusConnection> nbPath = implementedSublevelList.get(i);

            // Null or empty inputs per couple throw badInput.
            if ((nbPath == null) || (nbPath.size() <= 0) || (toObl == null)) {
                throw new CommonWebException(CommonWebException.badInput_ErrorCode,
                        "ICommonImplementLinkAuthoringItf.createImplementLinksOnHeaderOperations" + " null or empty or mismatched input arguments");
            }

            String messageBl = null, messageBlNls = null;
            int rc = 0;

            // INavBus copy of the implemented path, used for comparison, the BL and the statuses.
            List<INavBus> pBaseline = new ArrayList<INavBus>(nbPath.size());
            for (INavBusConnection iii : nbPath) {
                pBaseline.add(iii);
            }
            // The implementing path has a single element: the header operation reference.
            List<INavBus> implementingL = new ArrayList<INavBus>(1);
            implementingL.add(toObl);

            // check if the path represents an already existing implement link
            boolean existing = false;
            List<INavBusObject> existingLinks = icLinksHO.get(i);
            if (existingLinks.size() > 0) {
                List<LinkRelationInformation> implementedMetaList = iCommon.getImplementedFromListOfLinks(pContext, existingLinks, conf);
                for (int j = 0; (j < implementedMetaList.size()) && !existing; j++) {
                    LinkRelationInformation currentLink = implementedMetaList.get(j);
                    if (currentLink != null) {
                        List plInfo = currentLink.getPointedObjects();
                        // A link counts as a duplicate only when its single implemented path
                        // equals the requested one element by element.
                        if ((plInfo != null) && (plInfo.size() == 1) && arePathsEquals((List) plInfo.get(0), pBaseline)) {
                            existing = true;
                        }
                    }
                }
            }
            if (!existing) {
                // The implemented type comes from the last connection, with relation class
                // fallback.
                String iTypeOne = getType(nbPath.get(nbPath.size() - 1));
                IPLMDictionaryPublicEntityItf itfIG2 = _dico.getClass(pContext, iTypeOne);
                if (itfIG2 == null) {
                    itfIG2 = _dico.getRelationClass(pContext, iTypeOne);
                }

                String fromType = getType(toObl);
                // The header operation type is resolved the same way.
                IPLMDictionaryPublicEntityItf itfIG = _dico.getClass(pContext, fromType);
                if (itfIG == null) {
                    itfIG = _dico.getRelationClass(pContext, fromType);
                }
                if ((itfIG == null) || (itfIG2 == null)) {
                    // error
                    throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,
                            "unable to retrieve the types of implemented or implementing");
                }

                // Only the MFG pattern table is consulted in this method.
                if (CommonImplementLinkPatterns.isPatternAuthorizedForMfg(pContext, itfIG, itfIG2)) {
                    // refImOXid is the root of the implemented path and refOxid its first instance
                    // connection.
                    Oxid refImOXid = getOxid(nbPath.get(0).getFrom());
                    Oxid refOxid = getOxid(nbPath.get(0));
                    List<LinkRelationInformation> scopeInfos = new ArrayList<LinkRelationInformation>();
                    scopeInfos.add(hoNavigSep.get(i));
                    if (scopeInfos.size() > 0) {
                        // check if the header operation has a partial scope towards the implemented graph
                        boolean hasAnExistingScope = false;
                        String uuidSymActivity = "";
                        for (int k = 0; (k < scopeInfos.size()) && !hasAnExistingScope; k++) {
                            if (scopeInfos.get(k) != null) {
                                List pos = scopeInfos.get(k).getPointedObjects();
                                // Scope matching as in private_createImplementLinks: a direct
                                // reference, or an instance connection whose successors include
                                // refOxid.
                                for (int m = 0; (m < pos.size()) && !hasAnExistingScope; m++) {
                                    List currentPointedPathL = (List) pos.get(m);
                                    if (currentPointedPathL.size() == 1) {
                                        INavBusObject scoped = (INavBusObject) currentPointedPathL.get(0);
                                        if ((scoped != null) && getOxid(scoped).equals(refImOXid)) {
                                            hasAnExistingScope = true;
                                        }
                                    } else if (currentPointedPathL.size() == 2) {
                                        INavBusObject scoped = (INavBusObject) currentPointedPathL.get(1);
                                        if ((scoped != null) && getOxid(scoped).equals(refImOXid)) {
                                            hasAnExistingScope = true;
                                        }
                                        if (!hasAnExistingScope) {
                                            INavBusConnection scopedCnx = (INavBusConnection) currentPointedPathL.get(0);
                                            if (scopedCnx != null) {
                                                // Throws when the scope connection is not an MBOM
                                                // instance.
                                                List<Oxid> successors = private_getAllSuccessors(pContext, getOxid(scopedCnx));
                                                for (int n = 0; (n < successors.size()) && !hasAnExistingScope; n++) {
                                                    if (successors.get(n).equals(refOxid)) {
                                                        hasAnExistingScope = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (hasAnExistingScope) {
                                        // The symbolic ID at the same index as the matching
                                        // pointed path is taken.
                                        List lS = scopeInfos.get(k).getSymbolicIDs();
                                        if (m < lS.size()) {
                                            uuidSymActivity = (String) lS.get(m);
                                        }
                                    }
                                }
                            }
                        }
                        if (hasAnExistingScope) {

                            // create the implement link
                            boolean createIt = true;
                            /*
                             * BL Interface for implement link creation
                             */
                            if (_CommonILCreation != null) {

                                // The BL runs only when CommonILCreation is defined; the header
                                // operation is the owner.
                                MdAuthoringBaseServices.BLoutput bResult = MdAuthoringBaseServices.runEstablishmentBL(pContext, _roleTarget,
                                        toObl, implementingL, pBaseline);

                                // A null BL result leaves rc at 0, so creation proceeds.
                                if (null != bResult) {
                                    rc = bResult.getRc();
                                    messageBl = bResult.getMessage();
                                    messageBlNls = bResult.getNlsMessageInfos();
                                }

                                // if the BL returns a code < 0, the creation of the implement link is not authorized.
                                if (rc < 0) {
                                    // Negative codes report failedInBL for the couple.
                                    result.add(new LinkOutputAndErrorInfo(implementingL, pBaseline, LinkOutputAndErrorInfo.status.failedInBL,
                                            messageBl, rc, messageBlNls));
                                    createIt = false;
                                } else if (rc == 2) {
                                    // if success code with 2 is returned, creation is not authorized
                                    result.add(new LinkOutputAndErrorInfo(implementingL, pBaseline,
                                            LinkOutputAndErrorInfo.status.notAuthorizedByBL, messageBl, rc, messageBlNls));
                                    // Code 2 reports notAuthorizedByBL; other non-negative codes
                                    // proceed.
                                    createIt = false;
                                }
                            }

                            if (createIt) {
                                // Source pattern and role for the header operation path, target
                                // pattern and role for the implemented path.
                                List<String> refsL0 = new ArrayList<String>(2);
                                refsL0.add(_semanaticSource);
                                refsL0.add(_semanticTarget);
                                List<String> rolesL0 = new ArrayList<String>(2);
                                rolesL0.add(_roleSource);
                                rolesL0.add(_roleTarget);
                                List<List<INavBus>> newListOfPaths = new ArrayList<List<INavBus>>();
                                newListOfPaths.add(implementingL);
                                newListOfPaths.add(pBaseline);
                                IBLParameters p = null;
                                IPLMDictionaryPublicInterfaceItf interf = null;
                                Hashtable implLinkAtts = new Hashtable();
                                // New links in this method are always created with the MFG link
                                // class.
                                IPLMDictionaryPublicClassItf mfgItf = _dico.getClass(pContext, _typeCnxMfg);

                                INavBusObject iLX = null;
                                if (!doClone) {
                                    // New link owned by the header operation, between its
                                    // one-element path and the implemented path.
                                    iLX = MdBOWithNODelegationServices.createPLMConnectionBetweenPaths(pContext, p, mfgItf, interf, null,
                                            toObl, implLinkAtts, null, newListOfPaths, refsL0, rolesL0);
                                } else {
                                    // create the implement link as a clone of the given link
                                    INavBusObject cloneOb = clonedList.get(i);
                                    // Only implement links are cloned; any other type leaves iLX
                                    // null and gives failed.
                                    String cTypeK = getType(cloneOb);
                                    if (_dico.getClass(pContext, cTypeK).isKindOf(pContext, _typeCnxRFLP)) {
                                        List<INavBusObject> nl = new ArrayList<INavBusObject>(1);
                                        nl.add(cloneOb);
                                        List<List<String>> refsL1 = new ArrayList<List<String>>(1);
                                        List<String> refList1 = new ArrayList<String>(2);
                                        // Role names are built by concatenation, as in
                                        // private_createImplementLinks.
                                        refList1.add(_roleSource + _semanaticSource);
                                        refList1.add(_roleTarget + _semanticTarget);
                                        refsL1.add(refList1);
                                        // The first entry of the clone result is taken as the new
                                        // link.
                                        iLX = (INavBusObject) MdAuthoringBaseServices.cloneLinkWithoutSRUnderComposer(pContext, toObl, nl,
                                                refsL1).get(0);
                                        if (iLX != null) {
                                            List<List<INavBus>> srPaths = new ArrayList<List<INavBus>>();
                                            List<INavBus> implementedPath = new ArrayList<INavBus>(nbPath.size());
                                            for (INavBusConnection cnx : nbPath) {
                                                implementedPath.add(cnx);
                                            }
                                            List<INavBus> implementingPath = new ArrayList<INavBus>(1);
                                            implementingPath.add(toObl);
                                            srPaths.add(implementingPath);
                                            srPaths.add(implementedPath);
                                            // Uses the path variant rather than the instance-path
                                            // variant, since the implementing path starts with a
                                            // reference object.
                                            MdAuthoringBaseServices.CreateSRsWithPaths(pContext, iLX, srPaths, refsL0, rolesL0);
                                        }
                                    }
                                }

                                if (null != iLX) {
                                    // The scope's symbolic ID is copied onto the link only when a
                                    // matching scope provided one.
                                    if (!uuidSymActivity.isEmpty()) {
                                        // report the symbolic ID of the scope on the link
                                        List<INavBusObject> linkL = new ArrayList<INavBusObject>(1);
                                        linkL.add(iLX);
                                        // The interface is added only when the link does not carry
                                        // it already.
                                        if (!((List) MdNavigationBaseServices.getAssociatedStringInterfaces(pContext, linkL).get(iLX))
                                                .contains(_SymbolicLinkForScope)) {
                                            MdAuthoringBaseServices.addInterfaceOnNavBus(pContext, _SymbolicLinkForScope, iLX);
                                        }
                                        Map<String, String> m = new HashMap<String, String>(1);
                                        m.put(_V_SymbolicLinkIDForScope, uuidSymActivity);
                                        MdAuthoringBaseServices.setNavBusModelerAttributes(pContext, iLX, m);
                                    }
                                    // Success status carries the new link.
                                    result.add(new LinkOutputAndErrorInfo(implementingL, pBaseline, LinkOutputAndErrorInfo.status.succeeded, iLX));
                                } else {
                                    // Creation or cloning gave no link.
                                    result.add(new LinkOutputAndErrorInfo(implementingL, pBaseline, LinkOutputAndErrorInfo.status.failed));
                                }
                            }
                        } else {
                            // return status no scope existing
                            result.add(new LinkOutputAndErrorInfo(implementingL, pBaseline, LinkOutputAndErrorInfo.status.noExistingScope));
                        }
                    } else {
                        // return status no scope existing
                        result.add(new LinkOutputAndErrorInfo(implementingL, pBaseline, LinkOutputAndErrorInfo.status.noExistingScope));
                    }
                } else {
                    // returns status pattern not authorized
                    result.add(new LinkOutputAndErrorInfo(implementingL, pBaseline, LinkOutputAndErrorInfo.status.patternNOTAuthorized));
                }
            } else {
                // return status implement link already existing
                result.add(new LinkOutputAndErrorInfo(implementingL, pBaseline, LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved));
            }
        }
        _log.exit(result);
        // Statuses follow input order.
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public List<LinkOutputAndErrorInfo> createImplementLinksOnHeaderOperations(Context context, List<INavBusObject> iImplementingList,
            List<List<INavBusConnection>> implementedSublevelList) throws CommonWebException, Exception {
        // A null clone list makes the private method create new links.
        return private_createImplementLinksOnHeaderOperations(context, iImplementingList, implementedSublevelList, null);
    }

    /**
     * Create implement links between a list of header operation references and instantiated references, by cloning
     * the given links.
     * 
     * @param pContext
     *            object required for database update.
     * @param iImplementingList
     *            header operation references.
     * @param implementedSublevelList
     *            paths of the objects to be implemented
     * @param clonedList
     *            list of implement links to be cloned.
     * @return List of Status reporting on the implementation done on each input elements.
     * @throws CommonWebException
     *             all internal Exceptions
     * @throws Exception
     *             all Matrix Exceptions
     */
    public List<LinkOutputAndErrorInfo> createImplementLinksOnHeaderOperationsWithClone(Context pContext, List<INavBusObject> iImplementingList,
            List<List<INavBusConnection>> implementedSublevelList, List<INavBusObject> clonedList) throws CommonWebException, Exception {
        // Each couple is cloned from the link at the same index in clonedList.
        return private_createImplementLinksOnHeaderOperations(pContext, iImplementingList, implementedSublevelList, clonedList);
    }
}

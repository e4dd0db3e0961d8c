/*
 * Navigates pre-assigned resource data in two directions. Forward, it goes from process, work
 * order or execution operation references, or from AllocatedResourceLink objects, to what they
 * point to through semantic relations; backward, it goes from resources or work centers to the
 * objects pointing at them. Each public method first checks that every input is non-null and of an
 * accepted kind or extension, throwing CommonWebException otherwise, then reduces the inputs to
 * physical IDs for a NavigationTemplates bulk query. Forward lookups share
 * getPointedThroughPathfromBusinessObjects, which returns one LinkRelationInformation or null per
 * source ID and can add visibility and synchronization status. Backward lookups turn each returned
 * path into navigation objects through i3DxPPRBaseNavigationSevices, and the dictionary field
 * serves every type check.
 */
package com.lanvebex.vplm.PreAssignedResourceManagement.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.RemoteOxid;
import com.lanvebex.platform.model.implement.nav.RemoteNavBusOxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IRemoteNavBus;
import com.lanvebex.platform.model.itf.nav.IRemoteOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.BrowseServicesProvider;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;
import com.lanvebex.vplm.IPreAssignedResourceManagementItf.interfaces.IPreAssignedRscNavItf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Holds no per-call state: its only instance fields are the final logger and dictionary, and every
 * method takes the Context it works in as an argument.
 */
public class PreAssignedRscNavImpl implements IPreAssignedRscNavItf
{
    /**
     * Records the arguments and results of each public method, plus debug lines for source IDs and
     * for paths whose synchronization cannot be determined.
     */
    private final XLogger _logger = XLoggerFactory.getXLogger(PreAssignedRscNavImpl.class);
    /**
     * Resolves a type name to its dictionary class for isKindOf tests, which is how every
     * reference and link check here also accepts subtypes of the named class.
     */
    private final IPLMDictionaryPublicItf _dictionary = new IPLMDictionaryPublicFactory().getDictionary();

    // resource
    public static final String type_Organizational = "Organizational";
    /**
     * WorkCenter is the extension that targets must carry in the lookups from targets, while the
     * context-source lookups reject a resource that has it even if it also carries one of the
     * organizational extensions.
     */
    public static final String type_WorkCenter = "WorkCenter";
    public static final String type_ResourceFactory = "ResourceFactory";
    public static final String type_ResourceDepartment = "ResourceDepartment";
    public static final String type_ResourceLine = "ResourceLine";

    // instances
    public static final String type_AllocatedResourceLink = "AllocatedResourceLink";

    //REF_ContextPreAssignment
    public static final String role_DEL_ContextForPreassignment = "DEL_ContextForPreassignment";
    /**
     * These semantic relation names are passed as the navigation limit to the pointed-through
     * query and also stored as the type of each LinkRelationInformation built from it.
     */
    private static final String type_SemanticRelation_DEL_ContextForPreassignment = "SemanticRelation|DEL_ContextForPreassignmentReference";
    private static final String type_SemanticRelation_DEL_LinkToResources = "SemanticRelation|DEL_LinkToResourcesReference";
    private static final String type_SemanticRelation_DEL_PCU_Owner = "SemanticRelation|DEL_PCU_OwnerReference";

    /**
     * Used together to fetch the PLMConnection objects directly owned by a process in
     * getAggregatedPreAssignedResourceLinks.
     */
    private static final String type_PLMConnection = "PLMConnection";
    private static final String rel_PLMConnection_Owner = "VPLMrel/PLMConnection/V_Owner";
    protected static final String role_Name_Target = "DEL_LinkToResources";

    /**
     * {@inheritDoc}
     */
    @Override
    public List<LinkRelationInformation> getPreAssignedContextTargetList(Context iContext, List<INavBusObject> iReferenceList, boolean[] iOptionList) throws CommonWebException, Exception {
        _logger.entry(iContext, iReferenceList, iOptionList);

        List<LinkRelationInformation> oResult=new ArrayList<>();

        //Input Checks
        if ( iContext==null || iReferenceList == null || iReferenceList.isEmpty() ||  iOptionList == null ) {
            // The option array is only checked for null here, but
            // getPointedThroughPathfromBusinessObjects reads indices 0 and 1 for every
            // single-service path, so callers must pass at least two flags.
            throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedContextTargetList] - one of the inputs is null or of unexpected size");
        }

        // Sized to the input, since each accepted reference adds exactly one ID.
        List<String> listOfPhysicalIDs = new ArrayList<>(iReferenceList.size());
        //Check that references are of a workplan, work order or quality control process kind
        for (INavBusObject ref : iReferenceList) {
            if ( ref != null ) {
                // The identifier type is resolved through the dictionary so subclasses of the six
                // accepted reference classes also pass; any other kind aborts the whole call
                // rather than being skipped.
                String refType = ((IOxIdentifiable)ref).getOxid().getType();
                IPLMDictionaryPublicClassItf itf = _dictionary.getClass(iContext, refType);
                if (itf.isKindOf(iContext, "DELLmiHeaderWorkPlanReference") ||
                        itf.isKindOf(iContext, "DELLmiServiceHeaderWorkPlanReference") ||
                        itf.isKindOf(iContext, "DELLmiWorkPlanSystemReference") ||
                        itf.isKindOf(iContext, "DELLmiServiceWorkPlanSystemReference") ||
                        itf.isKindOf(iContext, "DELLmiQtyControlProcessReference") ||
                        itf.isKindOf(iContext, "DELLmiWorkOrderReference")) {
                    String physicalID = ((IOxIdentifiable)ref).getOxid().getPhysicalid();
                    listOfPhysicalIDs.add(physicalID);
                } else {
                    throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedContextTargetList] - invalid type of references in input list");
                }
            } else {
                throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedContextTargetList] - Source Reference in input list is null");
            }
        }
        // Guards the one-to-one order between input references and IDs, which the helper relies on
        // to return one result per input.
        if ( listOfPhysicalIDs.size() != iReferenceList.size() ) {
            throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedContextTargetList] - Problem while checking inputs");
        }

        _logger.debug("[getPreAssignedContextTargetList]: Get Pre-assigned resource context target for PIDs: {}", listOfPhysicalIDs);
        // Returns one entry per ID in input order: a LinkRelationInformation when exactly one path
        // exists, null when there are none or several.
        oResult = getPointedThroughPathfromBusinessObjects(iContext, listOfPhysicalIDs, type_SemanticRelation_DEL_ContextForPreassignment, iOptionList);

        _logger.exit(oResult);
        return oResult;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<List<INavBusObject>> getPreAssignedContextSourceList(Context iContext, List<INavBusObject> iResourceList) throws CommonWebException, Exception{
        _logger.entry(iContext, iResourceList);

        List<List<INavBusObject>> oPathList = new ArrayList<List<INavBusObject>>();

        if ( iContext == null || iResourceList == null || iResourceList.isEmpty() ){
            throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedContextSourceList]: one of inputs is null or empty list");
        }

        List<List<String>> listOfSourcePath_PIDs = new ArrayList<List<String>>();

        for ( INavBusObject resource : iResourceList ) {
            if ( resource == null ) {
                throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedContextSourceList]: null value for resource reference in input list");
            }

            Oxid resOXID = ((IOxIdentifiable)resource).getOxid();

            // A resource qualifies only if it carries at least one of the four organizational
            // extensions and not WorkCenter. For example, a ResourceLine resource passes, while
            // one with both ResourceLine and WorkCenter, or with WorkCenter alone, throws.
            if (hasExtension(iContext, resource, type_Organizational)
                    || hasExtension(iContext, resource, type_ResourceFactory)
                    || hasExtension(iContext, resource, type_ResourceDepartment)
                    || hasExtension(iContext, resource, type_ResourceLine)) {

                if ( hasExtension(iContext, resource, type_WorkCenter) ) {
                    throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedContextSourceList] - invalid type of references in input list");
                }
            }
            else {
                throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedContextSourceList] - invalid type of references in input list");
            }

            // Each resource becomes its own single-element source path, so the bulk query receives
            // one path per input resource.
            List<String> sourcePathList_PID = new ArrayList<String>();
            sourcePathList_PID.add(resOXID.getPhysicalid());
            listOfSourcePath_PIDs.add(sourcePathList_PID);
        }

        // The navigation limit is a fixed string passed verbatim to the bulk query; each lookup
        // family passes its own fixed value.
        String limitNavigationat = "486";
        List<List<Map<String, Object>>> listOfPath = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(iContext, listOfSourcePath_PIDs, limitNavigationat, true);
        // Each returned path is converted to navigation objects and null conversions are dropped.
        // A path that resolves to nothing still adds an empty list, keeping one result list per
        // returned path.
        for (int index = 0; index < listOfPath.size(); index++ ) {
            List<Map<String , Object>> path = listOfPath.get(index);
            List<INavBusObject> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(iContext, path);
            List<INavBusObject> pathToAdd = new ArrayList<INavBusObject>();
            if ( navBuses != null && navBuses.size() != 0) {
                for (int pathIndex = 0; pathIndex < navBuses.size(); pathIndex++) {
                    INavBusObject navBusObject = navBuses.get(pathIndex);
                    if ( navBusObject != null ) {
                        pathToAdd.add(navBusObject);
                    }
                }
            }
            oPathList.add(pathToAdd);
        }
        _logger.exit(oPathList);
        return oPathList;
    }

    /**
     * Accepts remote objects as well. Local INavBus resources get the same extension check as
     * getPreAssignedContextSourceList, IRemoteNavBus resources are taken on their remote physical
     * ID with no extension check, and any other implementation throws.
     */
    @Override
    public List<List<INavBusObject>> getNewPreAssignedContextSourceList(Context iContext, List<IUniversalNavBus> iResourceList) throws CommonWebException, Exception{
        _logger.entry(iContext, iResourceList);

        List<List<INavBusObject>> oPathList = new ArrayList<List<INavBusObject>>();

        if ( iContext == null || iResourceList == null || iResourceList.isEmpty() ){
            throw new CommonWebException("[PreAssignedRscNavImpl::getNewPreAssignedContextSourceList]: one of inputs is null or empty list");
        }

        List<List<String>> listOfSourcePath_PIDs = new ArrayList<List<String>>();

        for ( IUniversalNavBus resource : iResourceList ) {
            if ( resource == null ) {
                throw new CommonWebException("[PreAssignedRscNavImpl::getNewPreAssignedContextSourceList]: null value for resource reference in input list");
            }
            List<String> sourcePathList_PID = new ArrayList<String>();
            // This branch casts the same object to IOxIdentifiable and INavBusObject, so local
            // resources are expected to implement both.
            if(  resource instanceof INavBus ) {
                Oxid resOXID = ((IOxIdentifiable)resource).getOxid();

                if (hasExtension(iContext, (INavBusObject)resource, type_Organizational)
                        || hasExtension(iContext, (INavBusObject)resource, type_ResourceFactory)
                        || hasExtension(iContext, (INavBusObject)resource, type_ResourceDepartment)
                        || hasExtension(iContext, (INavBusObject)resource, type_ResourceLine)) {

                    if ( hasExtension(iContext, (INavBusObject)resource, type_WorkCenter) ) {
                        throw new CommonWebException("[PreAssignedRscNavImpl::getNewPreAssignedContextSourceList] - invalid type of references in input list");
                    }
                }
                else {
                    throw new CommonWebException("[PreAssignedRscNavImpl::getNewPreAssignedContextSourceList] - invalid type of references in input list");
                }

                sourcePathList_PID.add(resOXID.getPhysicalid());
            }
            else if ( resource instanceof IRemoteNavBus ) {
                // A remote resource contributes the physical ID from its RemoteOxid and goes into
                // the same bulk query as the local IDs.
                RemoteOxid resOXID = ((IRemoteOxIdentifiable)resource).getRemoteOxid();

                sourcePathList_PID.add(resOXID.getPhysicalid());
            }
            else {
                throw new CommonWebException("[PreAssignedRscNavImpl::getNewPreAssignedContextSourceList] - One of the resource reference is neither a INavBus nor a IRemoteNavBus");
            }

            listOfSourcePath_PIDs.add(sourcePathList_PID);
        }

        String limitNavigationat = "486";
        // Uses the same fixed limit and path conversion as getPreAssignedContextSourceList, so
        // both return results of the same shape.
        List<List<Map<String, Object>>> listOfPath = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(iContext, listOfSourcePath_PIDs, limitNavigationat, true);
        for (int index = 0; index < listOfPath.size(); index++ ) {
            List<Map<String , Object>> path = listOfPath.get(index);
            List<INavBusObject> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(iContext, path);
            List<INavBusObject> pathToAdd = new ArrayList<INavBusObject>();
            if ( navBuses != null && navBuses.size() != 0) {
                for (int pathIndex = 0; pathIndex < navBuses.size(); pathIndex++) {
                    INavBusObject navBusObject = navBuses.get(pathIndex);
                    if ( navBusObject != null ) {
                        pathToAdd.add(navBusObject);
                    }
                }
            }
            oPathList.add(pathToAdd);
        }
        _logger.exit(oPathList);
        return oPathList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<INavBusObject> getPreAssignedResourceLinksFromSource(Context iContext, List<List<INavBusConnection>> iSourceList) throws CommonWebException, Exception {
        _logger.entry(iContext, iSourceList);

        // Gets one entry per returned path: the single object reached from that instance path, or
        // null.
        List<INavBusObject> oPreAssignedResourceList = new ArrayList<INavBusObject>();

        if ( iContext==null || iSourceList == null || iSourceList.isEmpty() ){
            throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedResourceLinksFromSource]: one of inputs is null or empty list");
        }

        List<List<String>> listOfSourcePathPIDs = new ArrayList<List<String>>();

        for ( List<INavBusConnection> instanceList : iSourceList ) {
            if ( instanceList == null) {
                throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedResourceLinksFromSource]: null value for operation instances in input list");
            }

            // Each inner list must be an instance path such as [operation instance] or [work plan
            // system instance, operation instance]; any other shape or kind throws for the whole
            // call.
            if ( !(validatePreAssignedLinkSourcePath(iContext, instanceList)) ) {
                throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedResourceLinksFromSource]: incorrect instances in input list");
            }

            List<String> sourcePathListPID = new ArrayList<String>();
            // Instance IDs are collected in path order, outer instance first, forming one
            // multi-element source path per input list.
            for ( int index =0; index < instanceList.size(); index++ ) {
                INavBusConnection instance = instanceList.get(index);
                String instancePID = ((IOxIdentifiable)instance).getOxid().getPhysicalid();
                sourcePathListPID.add(instancePID);
            }
            listOfSourcePathPIDs.add(sourcePathListPID);
        }

        String limitNavigationat = "203";
        List<List<Map<String, Object>>> listOfPath = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(iContext, listOfSourcePathPIDs, limitNavigationat, true);
        for (int index = 0; index < listOfPath.size(); index++ ) {
            List<Map<String , Object>> path = listOfPath.get(index);
            List<INavBusObject> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(iContext, path);
            // Only a path that resolves to exactly one object counts; zero objects, several
            // objects or a null conversion all add null. For example, paths resolving to 1, 0 and
            // 2 objects give [link, null, null], keeping the result aligned with the returned
            // paths.
            if (navBuses != null && navBuses.size() == 1) {
                oPreAssignedResourceList.add(navBuses.get(0));
            }
            else
            {
                oPreAssignedResourceList.add(null);
            }
        }
        _logger.exit(oPreAssignedResourceList);
        return oPreAssignedResourceList;
    }

    /**
     * Reverse lookup from work centers. Each target must carry the WorkCenter extension and
     * becomes a single-element source path; the objects pointing to it are returned per path, with
     * nulls dropped.
     */
    @Override
    public List<List<INavBusObject>> getPreAssignedResourceLinksFromTarget(Context iContext, List<INavBusObject> iTargetList) throws CommonWebException, Exception {
        _logger.entry(iContext, iTargetList);
        List<List<INavBusObject>> oTargetLinkList = new ArrayList<List<INavBusObject>>();

        if ( iContext == null || iTargetList == null || iTargetList.isEmpty() ){
            throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedResourceLinksFromTarget]: one of inputs is null or empty list");
        }

        List<List<String>> listOfSourcePathPIDs = new ArrayList<List<String>>();

        for( INavBusObject targeObject : iTargetList ) {
            if ( targeObject == null ) {
                throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedResourceLinksFromTarget]: null value for resource reference in input list");
            }

            if ( hasExtension(iContext, targeObject, type_WorkCenter) ) {
                String targeObjectPID = ((IOxIdentifiable)targeObject).getOxid().getPhysicalid();
                List<String> sourcePathListPID = new ArrayList<String>();
                sourcePathListPID.add(targeObjectPID);
                listOfSourcePathPIDs.add(sourcePathListPID);
            }
            else {
                throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedResourceLinksFromTarget]: incorrect reference in input list");
            }
        }

        String limitNavigationat = "247";
        List<List<Map<String, Object>>> listOfPath = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(iContext, listOfSourcePathPIDs, limitNavigationat, true);
        for (int index = 0; index < listOfPath.size(); index++ ) {
            List<Map<String , Object>> path = listOfPath.get(index);
            List<INavBusObject> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(iContext, path);
            List<INavBusObject> pathToAdd = new ArrayList<INavBusObject>();
            if ( navBuses != null && navBuses.size() != 0) {
                for (int pathIndex = 0; pathIndex < navBuses.size(); pathIndex++) {
                    INavBusObject navBusObject = navBuses.get(pathIndex);
                    if ( navBusObject != null ) {
                        pathToAdd.add(navBusObject);
                    }
                }
            }
            oTargetLinkList.add(pathToAdd);
        }

        _logger.exit(oTargetLinkList);
        return oTargetLinkList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<LinkRelationInformation> getPreAssignedResourceLinkTargetList(Context iContext, List<INavBusObject> iSourceList, boolean[] iOptionList) throws CommonWebException, Exception {
        _logger.entry(iContext, iSourceList, iOptionList);
        if ( iContext == null || iSourceList == null || iSourceList.isEmpty() ) {
            throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedResourceLinkTargetList]: one of inputs is null or empty list");
        }

        List<LinkRelationInformation> oResult=new ArrayList<>();
        List<String> allocatedResourceListPID = new ArrayList<String>();

        for( INavBusObject reference : iSourceList ) {
            if ( reference == null ) {
                throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedResourceLinkTargetList]: null value for Preassigned resource link in input list");
            }

            Oxid referenceOxid = ((IOxIdentifiable)reference).getOxid();
            String referenceKind = referenceOxid.getType();
            IPLMDictionaryPublicClassItf itf = _dictionary.getClass(iContext, referenceKind);
            // isKindOf accepts subtypes of AllocatedResourceLink; anything else aborts the call.
            if ( itf.isKindOf(iContext, type_AllocatedResourceLink) ) {
                allocatedResourceListPID.add(referenceOxid.getPhysicalid());
            }
            else {
                throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedResourceLinkTargetList]: incorrect links in input list");
            }
        }

        // Follows the link-to-resources relation from each link, giving one result per link in
        // input order, or null where zero or several paths exist.
        oResult = getPointedThroughPathfromBusinessObjects(iContext, allocatedResourceListPID, type_SemanticRelation_DEL_LinkToResources, iOptionList);

        _logger.exit(oResult);
        return oResult;
    }

    /**
     * Fetches the pointed-through paths of all source IDs in one map query keyed by ID and
     * converts the first path of every ID in one bulk call, then builds results in the order of
     * iSourceList. Per ID, it yields null for zero or several paths, a remote-only result for a
     * cross-service path, or a local result with optional visibility (iOptionList[0]) and
     * synchronization (iOptionList[1]) status.
     */
    private List<LinkRelationInformation> getPointedThroughPathfromBusinessObjects(Context iContext, List<String> iSourceList, String type, boolean[] iOptionList) throws Exception {
        List<LinkRelationInformation> oResult=new ArrayList<>();

        //Get pointed through path from all business objects
        String limitNavigationat = type;
        // The semantic relation name is passed as the navigation limit; the result maps each
        // source physical ID to its list of paths.
        Map<String, List<List<Map<String, Object>>>> listOfPath = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(iContext, iSourceList, limitNavigationat);

        // Only the first path per ID is converted, and an ID with a null or empty path list maps
        // to an empty path, so the single bulk conversion covers every key of the query result.
        Map<String, List<Map<String, Object>>> pathMap = new HashMap<String, List<Map<String, Object>>>();
        for (String ref : listOfPath.keySet()) {
            List<List<Map<String, Object>>> pathListFromRef = listOfPath.get(ref);
            List<Map<String, Object>> pathFromRefRel = new ArrayList();
            if (null != pathListFromRef && !pathListFromRef.isEmpty()) {
                pathFromRefRel = pathListFromRef.get(0);
            }
            pathMap.put(ref, pathFromRefRel);
        }

        i3DxPPRBaseNavigationSevices service = new i3DxPPRBaseNavigationSevices();
        Map<String, List<INavBusObject>> navBuses = service.createNavBuses_bulk(iContext, pathMap);

        // Iterates the input IDs rather than the map keys, so each input ID adds exactly one
        // entry, in input order, even when the map lacks that ID.
        for (int index = 0; index < iSourceList.size(); index++ ) {
            List<List<INavBusObject>> allocatedResourceLinkPathList = new ArrayList<>();
            List<List<IUniversalNavBus>> targetList = new ArrayList<>();
            List<Boolean> visibilityStatusList = new ArrayList<>();
            List<Boolean> isSynchronizedList = new ArrayList<>();
            // idTab stays empty and is passed as is to the LinkRelationInformation constructor.
            List<String> idTab = new ArrayList<String>();
            String referencePID = iSourceList.get(index);
            List<List<Map<String, Object>>> listOfPath1 = listOfPath.get(referencePID);
            if ( listOfPath1 != null && !listOfPath1.isEmpty() ) {
                // Example: IDs [A, B, C] where A has one path, B none and C two give [result for
                // A, null, null]; only the one-path case is examined further.
                if (listOfPath1.size() == 1) {
                    List<Map<String, Object>> allocatedResourceListPath1 = listOfPath1.get(0);
                    // A path whose first entry has a non-empty service value is treated as
                    // cross-service. Its entries become remote navigation objects built straight
                    // from the path maps, and no visibility or synchronization status is computed
                    // for it, whatever the options say.
                    if(isCrossServicePath(listOfPath1.get(0))) {
                        //Double Navigation Path
                        List<IUniversalNavBus> navBusObject=createRemoteNavBuses(iContext, allocatedResourceListPath1);
                        targetList.add(navBusObject);
                        LinkRelationInformation link = new LinkRelationInformation(targetList, type);
                        oResult.add(link);
                    }
                    else {
                        //Single servcie navigation path
                        List<INavBusObject> allocatedResourceLinkList = navBuses.get(referencePID);
                        allocatedResourceLinkPathList.add(allocatedResourceLinkList);

                        //Manage visibility of link
                        if ( iOptionList[0] ) {
                            visibilityStatusList = service.getStatusFromListOfObjects(iContext, allocatedResourceLinkList);
                        }

                        //Manage up to date status
                        if ( iOptionList[1] ) {
                            List<String> allocatedResourceLinkListPID = new ArrayList<>();
                            boolean isPathBroken = false;
                            for ( int linkIndex = 0; linkIndex < allocatedResourceLinkList.size() && !isPathBroken ; linkIndex ++ ) {
                                // Entries are cast to INavBus, so converted objects are expected
                                // to implement it. Collecting stops at the first null entry,
                                // because stamps could then not be compared for every link.
                                INavBus link = (INavBus)allocatedResourceLinkList.get(linkIndex);
                                if ( link != null ) {
                                    allocatedResourceLinkListPID.add(((IOxIdentifiable)link).getOxid().getPhysicalid());
                                }
                                else {
                                    isPathBroken = true;
                                }
                            }

                            // The null entry tells callers that the status is unknown, which is
                            // distinct from false.
                            if ( isPathBroken ) {
                                isSynchronizedList.add(null);
                                _logger.debug("[getPointedThroughPathfromBusinessObjects]: path is broken, we can not determine synchro status");
                            }
                            else {
                                // Maps each path entry's physical ID to the proxystamp the query
                                // recorded, to be compared with the current updatestamp of the
                                // same relationship.
                                Map<String, String> proxyStampList = new HashMap<String, String>();
                                List<Map<String, Object>> pathEntryList = listOfPath1.get(0);
                                for (int path = 0; path < pathEntryList.size(); path++) {
                                    // Values are cast to String, so the path maps must hold
                                    // proxystamp and physicalid as strings.
                                    String proxyStamp = (String)pathEntryList.get(path).get("proxystamp");
                                    String refPID = (String)pathEntryList.get(path).get("physicalid");
                                    proxyStampList.put(refPID, proxyStamp);
                                }

                                Map<String, String> updatedStampList = new HashMap<String, String>();
                                List<String> columnToFetch = new ArrayList<String>();
                                String columnToken_UpdateStamp = "updatestamp";
                                columnToFetch.add(columnToken_UpdateStamp);
                                // Reads the current updatestamp of every link relationship in one
                                // call; each returned map is expected to carry physicalid and
                                // updatestamp.
                                List<Map<String, String>> attributes = MdNavigationBaseServices.getAttributesFromRelationships(iContext, allocatedResourceLinkListPID, columnToFetch);
                                // A count mismatch means some stamps could not be read, and the
                                // whole call aborts rather than producing a partial status.
                                if ( attributes.size() == allocatedResourceLinkListPID.size() ) {
                                    for ( int attributeIndex = 0; attributeIndex < attributes.size(); attributeIndex++ ) {
                                        Map<String, String> UpdateStamp = attributes.get(attributeIndex);
                                        String relPID = UpdateStamp.get("physicalid");
                                        String updateStamp = UpdateStamp.get("updatestamp");
                                        updatedStampList.put(relPID, updateStamp);
                                    }
                                }
                                else {
                                    throw new CommonWebException("[PreAssignedRscNavImpl.getPointedThroughPathfromBusinessObjects]", "Problem while retrieving updatestamp");
                                }

                                // Check if allocated links are in the same state as the reference
                                Boolean isSynchronized = true;
                                // The first differing pair makes the path unsynchronized and ends
                                // the loop, while a link missing either stamp is skipped and so
                                // counts as synchronized. For example, stamp pairs (p1,p1) and
                                // (p2,p3) give false, while (p1,p1) and (null,p3) give true.
                                for ( int stampIndex = 0, refNb = allocatedResourceLinkListPID.size(); stampIndex < refNb && isSynchronized; stampIndex++ ) {
                                    String refPID = allocatedResourceLinkListPID.get(stampIndex);
                                    String updateStamp = updatedStampList.get(refPID);
                                    String proxyStamp = proxyStampList.get(refPID);
                                    if ( updateStamp != null && proxyStamp != null && !updateStamp.equals(proxyStamp) ) {
                                        isSynchronized = false;
                                    }
                                }
                                isSynchronizedList.add(isSynchronized);
                            }
                        }
                        // The path list holds only this local path, so each result describes one
                        // path with its visibility list and at most one synchronization value.
                        LinkRelationInformation link = new LinkRelationInformation(allocatedResourceLinkPathList, visibilityStatusList, isSynchronizedList, idTab,type);
                        oResult.add(link);
                    }
                }
                else
                {
                    //More than one path found
                    oResult.add(null);
                }
            }
            else {
                //No path found
                oResult.add(null);
            }
        }
        return oResult;
    }
    /**
     * Counterpart of getPreAssignedResourceLinkTargetList: from AllocatedResourceLink objects it
     * follows the PCU owner relation, giving results of the same shape, one per input link in
     * order.
     */
    @Override
    public List<LinkRelationInformation> getPreAssignedResourceLinkSourceList(Context iContext, List<INavBusObject> iDestinationList, boolean[] iOptionList) throws CommonWebException, Exception {
        _logger.entry(iContext, iDestinationList, iOptionList);
        if ( iContext == null || iDestinationList == null || iDestinationList.isEmpty() ) {
            throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedResourceLinkSourceList]: one of inputs is null or empty list");
        }

        List<LinkRelationInformation> oResult=new ArrayList<>();
        List<String> allocatedResourceListPID = new ArrayList<String>();

        for( INavBusObject reference : iDestinationList ) {
            if ( reference == null ) {
                throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedResourceLinkSourceList]: null value for Preassigned resource link in input list");
            }

            Oxid referenceOxid = ((IOxIdentifiable)reference).getOxid();
            String referenceKind = referenceOxid.getType();
            IPLMDictionaryPublicClassItf itf = _dictionary.getClass(iContext, referenceKind);
            if ( itf.isKindOf(iContext, type_AllocatedResourceLink) ) {
                allocatedResourceListPID.add(referenceOxid.getPhysicalid());
            }
            else {
                throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedResourceLinkSourceList]: incorrect links in input list");
            }
        }
        oResult = getPointedThroughPathfromBusinessObjects(iContext, allocatedResourceListPID, type_SemanticRelation_DEL_PCU_Owner, iOptionList);

        _logger.exit(oResult);
        return oResult;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<List<INavBusObject>> getAggregatedPreAssignedResourceLinks(Context iContext, List<INavBusObject> iWorkplanList) throws CommonWebException, Exception {
        _logger.entry(iContext, iWorkplanList);
        List<List<INavBusObject>> oResultList = new ArrayList<List<INavBusObject>>();

        // All the work happens inside this condition; the matching else throws for a null context
        // or a null or empty list.
        if ( iContext != null && iWorkplanList != null && !iWorkplanList.isEmpty() ) {
            List<String> process_PIDList = new ArrayList<String>(iWorkplanList.size());
            for(INavBusObject workPlan : iWorkplanList) {
                //Check the process type
                if (workPlan != null) {
                    String processType = ((IOxIdentifiable)workPlan).getOxid().getType();
                    IPLMDictionaryPublicClassItf itf = _dictionary.getClass(iContext, processType);
                    // Accepts the same process kinds as getPreAssignedContextTargetList except
                    // work orders, which throw here.
                    if (itf.isKindOf(iContext, "DELLmiHeaderWorkPlanReference") ||
                            itf.isKindOf(iContext, "DELLmiServiceHeaderWorkPlanReference") ||
                            itf.isKindOf(iContext, "DELLmiWorkPlanSystemReference") ||
                            itf.isKindOf(iContext, "DELLmiServiceWorkPlanSystemReference") ||
                            itf.isKindOf(iContext, "DELLmiQtyControlProcessReference")) {
                        process_PIDList.add(((IOxIdentifiable)workPlan).getOxid().getPhysicalid());
                    } else {
                        throw new CommonWebException("[PreAssignedRscNavImpl::getAggregatedPreAssignedResourceLinks] - invalid type of references in input list");
                    }
                } else {
                    throw new CommonWebException("[PreAssignedRscNavImpl::getAggregatedPreAssignedResourceLinks] - Process Reference in input list is null");
                }
            }
            List<String> columnToFetch = new ArrayList<>();
            columnToFetch.add("physicalid");
            columnToFetch.add("kind");
            columnToFetch.add("type");
            // Reads the PLMConnection objects owned by each process through the owner relation,
            // asking only for the physicalid, kind and type columns that object creation needs.
            List<List<Map<String, Object>>> listOfPath = NavigationTemplates.getDirectBusinessObjectsToBusinessObjects(iContext, process_PIDList, rel_PLMConnection_Owner, type_PLMConnection, columnToFetch);

            for (int index = 0; index < listOfPath.size(); index++) {
                List<INavBusObject> connections = new ArrayList<>();
                List<Map<String, Object>> path = listOfPath.get(index);
                // A null or empty path, or a conversion that returns nothing, adds an empty list,
                // so there is one list per returned path.
                if ( path != null && !path.isEmpty()) {
                    List<INavBusObject> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(iContext, path);
                    if ( navBuses != null && !navBuses.isEmpty() ) {
                        for (int pathIndex = 0; pathIndex < navBuses.size(); pathIndex++) {
                            INavBusObject connection = navBuses.get(pathIndex);
                            // Check if connection is an AllocatedResourceLink
                            String connectionType = ( (IOxIdentifiable) connection).getOxid().getType();
                            // Keeps only connections whose type is a kind of
                            // AllocatedResourceLink; other PLMConnection objects owned by the
                            // process are dropped.
                            if ( _dictionary.getClass(iContext, connectionType).isKindOf(iContext, type_AllocatedResourceLink) ) {

                                connections.add(connection);
                            }
                        }
                    }
                }
                oResultList.add(connections);
            }
        }
        else {
            throw new CommonWebException("[PreAssignedRscNavImpl::getAggregatedPreAssignedResourceLinks]: one of inputs is null or empty list");
        }

        _logger.exit(oResultList);
        return oResultList;
    }

    /**
     * verify the source path of each Allocated Resource Link [Workplan (Operation) to AllocatedResourceLinks]
     * the source path can be either single-hop (operation instance to the AllocatedResourceLink) or multi-hop (workplan instance > operation instance to the AllocatedResourceLink)
     * @param iContext
     * @param iPath
     * @return
     * @throws Exception
     */
    protected boolean validatePreAssignedLinkSourcePath(Context iContext, List<INavBusConnection> iPath) throws Exception {
        boolean isValid = false;

        if ( iPath == null || iContext == null) {
            return isValid;
        }

        // Null inputs, a null entry, an empty path and paths of three or more entries all return
        // false.
        int pathSize = iPath.size();
        if (pathSize == 1) {
            INavBusConnection pathEntry = iPath.get(0);
            if ( pathEntry != null ) {
                Oxid pathEntryOxid = ((IOxIdentifiable)pathEntry).getOxid();
                IPLMDictionaryPublicClassItf itf = _dictionary.getClass(iContext, pathEntryOxid.getType());
                if (itf.isKindOf(iContext, "DELLmiHeaderOperationInstance")) {
                    isValid = true;
                }
            }
        }
        else if (pathSize == 2) {
            INavBusConnection pathEntry1 = iPath.get(0);
            INavBusConnection pathEntry2 = iPath.get(1);
            if ( pathEntry1 != null && pathEntry2 != null ) {
                Oxid pathEntry1Oxid = ((IOxIdentifiable)pathEntry1).getOxid();
                Oxid pathEntry2Oxid = ((IOxIdentifiable)pathEntry2).getOxid();

                // The first entry must be a work plan system, service work plan system or quality
                // control process instance, and the second an operation instance; the reverse
                // order is rejected.
                if ((_dictionary.getClass(iContext, pathEntry1Oxid.getType()).isKindOf(iContext, "DELLmiWorkPlanSystemInstance") ||
                        _dictionary.getClass(iContext, pathEntry1Oxid.getType()).isKindOf(iContext, "DELLmiServiceWorkPlanSystemInstance") ||
                        _dictionary.getClass(iContext, pathEntry1Oxid.getType()).isKindOf(iContext, "DELLmiQtyControlProcessInstance")) &&
                        _dictionary.getClass(iContext, pathEntry2Oxid.getType()).isKindOf(iContext, "DELLmiHeaderOperationInstance")) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * Matches an associated interface by exact name, so an interface derived from iExtensionName
     * does not count; a null interface list yields false.
     */
    protected boolean hasExtension(final Context iContext, final INavBusObject iObject, final String iExtensionName) throws CommonWebException, Exception {
        boolean result = false;
        List<IPLMDictionaryPublicInterfaceItf> extensions = BrowseServicesProvider.getAttributesAccessServices().getAssociatedInterfaces(iContext, iObject);
        if (extensions != null) {
            int extNb = extensions.size();
            for (int i= 0;i < extNb ;i++) {
                IPLMDictionaryPublicInterfaceItf itf = extensions.get(i);
                if (itf != null && itf.getName().equals(iExtensionName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Runs the same scan as hasExtension but with isKindOf, so interfaces derived from
     * iExtensionName also match.
     */
    protected boolean hasKindOfExtension(final Context iContext, final INavBusObject iObject, final String iExtensionName) throws CommonWebException, Exception {
        boolean result = false;
        List<IPLMDictionaryPublicInterfaceItf> extensions = BrowseServicesProvider.getAttributesAccessServices().getAssociatedInterfaces(iContext, iObject);
        if (extensions != null) {
            int extNb = extensions.size();
            for (int i= 0;i < extNb ;i++) {
                IPLMDictionaryPublicInterfaceItf itf = extensions.get(i);
                if (itf != null && itf.isKindOf(iContext, iExtensionName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Only the first path entry is inspected: a present, non-empty service value marks the whole
     * path as cross-service, and a null or empty path returns false.
     */
    private boolean isCrossServicePath(List<Map<String, Object>> iPath) {
        boolean oReturn = false;
        if(null!=iPath && iPath.size()>0 ) {
            Map<String, Object> pathItem=iPath.get(0);
            if(pathItem.containsKey("service")) {
                String servicename = (String)pathItem.get("service");
                if(!servicename.isEmpty()) {
                    oReturn = true;
                }
            }
        }
        return oReturn;
    }

    /**
     * Builds one remote navigation object per path entry, in path order, from its physicalid,
     * type, kind, service, majorid, logicalid and proxystamp values. An entry without a service
     * key gets an empty service name, and a null or empty path gives an empty list.
     */
    private List<IUniversalNavBus> createRemoteNavBuses(Context iContext, List<Map<String, Object>> iPath) throws Exception {
        List<IUniversalNavBus> oResult=new ArrayList<>();
        if (null!=iPath && iPath.size() > 0) {
            for (Map<String, Object> pathfragment : iPath) {
                String physicalId = (String) pathfragment.get("physicalid");
                String type = (String) pathfragment.get("type");
                BaseKind kind = BaseKind.fromString( (String) pathfragment.get("kind"));
                String serviceName="";
                if(pathfragment.containsKey("service")) {
                    serviceName = (String) pathfragment.get("service");
                }
                String majorId = (String) pathfragment.get("majorid");
                String logicalId = (String) pathfragment.get("logicalid");
                String proxyStamp = (String) pathfragment.get("proxystamp");

                RemoteOxid remoteOxid = new RemoteOxid(serviceName, kind, type, physicalId, logicalId, majorId, proxyStamp);
                IRemoteNavBus navBuses=new RemoteNavBusOxid(iContext, remoteOxid);
                oResult.add(navBuses);
            }
        }
        return oResult;
    }

    /**
     * Execution-side reverse lookup: from work centers, local or remote, it finds the pointing
     * objects and keeps only execution header operation references.
     */
    @Override
    public List<List<INavBusObject>> getExecPreAssignedResourceLinkSourceListFromTarget(Context iContext,List<IUniversalNavBus> iTargetList) throws CommonWebException, Exception {
        _logger.entry(iContext, iTargetList);
        List<List<INavBusObject>> oSourceLinkList = new ArrayList<List<INavBusObject>>();

        if ( iContext == null || iTargetList == null || iTargetList.isEmpty()  ){
            throw new CommonWebException("[PreAssignedRscNavImpl::getExecPreAssignedResourceLinkSourceListFromTarget]: one of inputs is null or empty list");
        }

        List<List<String>> listOfSourcePathPIDs = new ArrayList<List<String>>();

        for( IUniversalNavBus targeObject : iTargetList ) {
            if ( targeObject == null ){
                throw new CommonWebException("[PreAssignedRscNavImpl::getExecPreAssignedResourceLinkSourceListFromTarget]: null value for resource reference in input list");
            }

            // Local targets are checked through their associated interfaces and remote targets
            // through the resource extension on their RemoteOxid; both must be exactly WorkCenter.
            if(  targeObject instanceof INavBusObject ) {
                if ( hasExtension(iContext, (INavBusObject)targeObject, type_WorkCenter) ) {
                    Oxid sourceOxid = ((IOxIdentifiable)targeObject).getOxid();
                    List<String> sourcePathListPID = new ArrayList<String>();
                    sourcePathListPID.add(sourceOxid.getPhysicalid());
                    listOfSourcePathPIDs.add(sourcePathListPID);

                }
                else {
                    throw new CommonWebException("[PreAssignedRscNavImpl::getExecPreAssignedResourceLinkSourceListFromTarget] - invalid type of references in input list");
                }
            }
            else if ( targeObject instanceof IRemoteNavBus ) {
                RemoteOxid targetOxid = ((IRemoteOxIdentifiable)targeObject).getRemoteOxid();
                // The extension is compared with equals on the returned string, so it must be
                // non-null; a remote target with another extension throws.
                String targetOOTBExt = (((IRemoteOxIdentifiable)targeObject).getRemoteOxid().getOOTBResourceExt());
                if (targetOOTBExt.equals(type_WorkCenter)) {
                    List<String> sourcePathListPID = new ArrayList<String>();
                    sourcePathListPID.add(targetOxid.getPhysicalid());
                    listOfSourcePathPIDs.add(sourcePathListPID);
                }
                else {
                    throw new CommonWebException("[PreAssignedRscNavImpl::getExecPreAssignedResourceLinkSourceListFromTarget] - invalid type of references in input list");
                }
            }
            else {
                throw new CommonWebException("[PreAssignedRscNavImpl::getExecPreAssignedResourceLinkSourceListFromTarget]: one of the resource input is neither a INavBusObject nor IRemoteNavBus");
            }

        }

        // Uses the same fixed limit as getPreAssignedResourceLinksFromTarget; the two lookups
        // differ in the filtering below.
        String limitNavigationat = "247";
        List<List<Map<String, Object>>> listOfPath = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(iContext, listOfSourcePathPIDs, limitNavigationat, true);
        for (int index = 0; index < listOfPath.size(); index++ ) {
            List<Map<String , Object>> path = listOfPath.get(index);
            List<INavBusObject> navBuses = new i3DxPPRBaseNavigationSevices().createNavBuses(iContext, path);
            // Unlike the other bulk lookups, a null conversion adds no entry, so the result can
            // hold fewer lists than there are returned paths. Null objects and objects not of kind
            // DELLmiExecHeaderOperationReference are dropped.
            if (navBuses != null) {
                List<INavBusObject> pathToAdd = new ArrayList<INavBusObject>();
                for (int pathIndex = 0; pathIndex < navBuses.size(); pathIndex++) {
                    INavBusObject navBusObject = navBuses.get(pathIndex);
                    if ( navBusObject != null ) {
                        Oxid sourceOxid = ((IOxIdentifiable)navBusObject).getOxid();
                        if ( _dictionary.getClass(iContext, sourceOxid.getType()).isKindOf(iContext, "DELLmiExecHeaderOperationReference")) {
                            pathToAdd.add(navBusObject);
                        }
                    }
                }
                oSourceLinkList.add(pathToAdd);
            }
        }

        _logger.exit(oSourceLinkList);
        return oSourceLinkList;
    }

    /**
     * Forward lookup from execution header operation references along the link-to-resources
     * relation, giving one result or null per source, in input order, as
     * getPreAssignedResourceLinkTargetList does.
     */
    @Override
    public List<LinkRelationInformation> getExecPreAssignedResourceLinkTargetListFromSource(Context iContext, List<INavBusObject> iSourceList, boolean[] iOptionList) throws CommonWebException, Exception {
        _logger.entry(iContext, iSourceList, iOptionList);
        if ( iContext == null || iSourceList == null || iSourceList.isEmpty() ) {
            throw new CommonWebException("[PreAssignedRscNavImpl::getExecPreAssignedResourceLinkTargetListFromSource]: one of inputs is null or empty list");
        }

        List<LinkRelationInformation> oResult=new ArrayList<>();
        List<String> sourceListPath_PIDs = new ArrayList<String>();

        for( INavBusObject source : iSourceList ) {
            if ( source == null ) {
                throw new CommonWebException("[PreAssignedRscNavImpl::getExecPreAssignedResourceLinkTargetListFromSource]: null value for iExecHeaderOperationReference in input list");
            }

            Oxid sourceOxid = ((IOxIdentifiable)source).getOxid();
            String sourceKind = sourceOxid.getType();
            IPLMDictionaryPublicClassItf itf = _dictionary.getClass(iContext, sourceKind);
            if ( itf.isKindOf(iContext, "DELLmiExecHeaderOperationReference") ) {
                sourceListPath_PIDs.add(sourceOxid.getPhysicalid());
            }
            else {
                throw new CommonWebException("[PreAssignedRscNavImpl::getPreAssignedResourceLinkTargetList]: incorrect type in input list");
            }
        }
        oResult = getPointedThroughPathfromBusinessObjects(iContext, sourceListPath_PIDs, type_SemanticRelation_DEL_LinkToResources, iOptionList);
        _logger.exit(oResult);
        return oResult;
    }
}

/*
 * Navigates manufacturing process data on top of the base PPR modeler. It follows historization
 * links between a process reference and the references linked to it, reads capable-resource,
 * prerequisite and substitute connections, lists a process's ports and its direct child
 * references, and hands alternates to the process navigation modeler. Several queries share one
 * pattern: collect connections of a type, read each connection's semantic relations through
 * relationPath, match the last entity of one role's path against the input by physical id, and
 * open the last entity of another role's path. Some members only delegate to the superclass, and
 * many others throw UnsupportedOperationException.
 */
package com.lanvebex.vplm.fctProcessAdvNav.implementation;

import com.lanvebex.platform.model.services.Utility;
import com.lanvebex.vplm.PPRBase.implementation.VPLMPPRBase;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.fctProcessAdvNav.interfaces.IVPLMFctProcessAdvNav;
import com.lanvebex.vplm.fctProcessAdvNav.utility.MBOMRelationInformation;
import com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMxFctProcessSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMFctProcessAdvNav extends VPLMPPRBase implements IVPLMFctProcessAdvNav
{

    /**
     * Logger for this instance; in the shown code only getProcessPortsOfType uses it, to record a
     * modeler exception before wrapping it.
     */
    private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
    /**
     * Connection type of historization links, used both for connections owned by a reference
     * (getConnectionsOfTypeV2) and for a query by the process id (queryConnections).
     */
    protected final static String HistorizationLinkRefRef = "HistorizationLinkRefRef";
    protected final static String _PID = "physicalid";
    protected final static String _LID = "logicalid";
    protected final static String _MID = "majorid";
    protected final static String _USTAMP = "proxystamp";
    protected final static String _TYPE = "type";
    protected final static String _KIND = "kind";
    /**
     * Connection type that getCapableResources reads; each such connection carries a
     * DEL_PCU_Result relation pointing to the resource.
     */
    protected final static String DELAsmProcessCanUseCnx = "DELAsmProcessCanUseCnx";
    protected final static String MfgProcessAlternate = "MfgProcessAlternate";

    protected IPLMSecurityToken getSecurityToken()
    {
        // Returns the shared static token rather than a per-instance one, so every instance of
        // this modeler presents the same security token.
        return PLMxFctProcessSecurityToken.token;
    }

    public String getModelerPackageName()
    {
        // Same literal as getModelerName; change both together.
        return "VPLMFctProcessAdvNav";
    }

    public String getModelerName()
    {
        return "VPLMFctProcessAdvNav";
    }

    /** The path of the connection's relation of the role, or an empty path. */
    private PLMxEntityDef[] relationPath(String cnxId, String role) throws PLMxModelerException
    {
        // The first semantic relation whose role matches wins, and later relations with the same
        // role are ignored. Comparison is case-sensitive and uses the caller's role as the
        // receiver.
        for (PLMxSemanticRelation sr : getSRsFromEntity(cnxId))
            if (role.equals(sr.getRole()))
                return sr.getPath();
        // An empty array instead of null lets callers test length only; a connection without the
        // role gives length 0 and is skipped by them.
        return new PLMxEntityDef[0];
    }

    /**
     * The references at the end of the toRole path of the historization links whose fromRole path ends at
     * the entity. A link is owned by the origin: its PPR target is the origin, its UPR source the new
     * reference.
     */
    private PLMxReferenceEntity[] historizationLinked(String[] links, PLMxEntityDef entity, String fromRole, String toRole) throws PLMxModelerException
    {
        // The input's physical id is computed once, and each link is matched on physical id alone
        // rather than on the full PLM identifier string.
        String pid = PLMIDService.convertToPLMID(entity.getPLMIdentifier()).getPid();
        List<PLMxReferenceEntity> result = new ArrayList<PLMxReferenceEntity>();
        for (String link : links) {
            PLMxEntityDef[] from = relationPath(link, fromRole);
            PLMxEntityDef[] to = relationPath(link, toRole);
            // Both role paths must be non-empty, and only the last entity of the fromRole path is
            // compared. In getUPRSourceObjects, for example, a link whose
            // PLM_LinkToPPRTargetObject path ends at the reference adds the entity ending its
            // PLM_LinkToUPRSourceObject path.
            if (from.length > 0 && to.length > 0 && pid.equals(PLMIDService.convertToPLMID(from[from.length - 1].getPLMIdentifier()).getPid()))
                result.add((PLMxReferenceEntity) openEntity(to[to.length - 1].getPLMIdentifier()));
        }
        // Result order follows the links array, and a reference reached by two links appears
        // twice.
        return result.toArray(new PLMxReferenceEntity[result.size()]);
    }

    /** Whether the entities hold the same physical id. */
    private static boolean samePid(PLMxEntityDef a, PLMxEntityDef b)
    {
        // Two entities count as the same when their physical ids are equal, even if their full PLM
        // identifiers differ.
        return PLMIDService.convertToPLMID(a.getPLMIdentifier()).getPid().equals(PLMIDService.convertToPLMID(b.getPLMIdentifier()).getPid());
    }

    // Members that no project caller reaches, directly or through 099's VPLMFctProcessAdvAuth, throw
    // UnsupportedOperationException.

    public HashMap<String, Object[]> getAttributes(List<String> inputSet, String[] typeSelects) throws Exception {
        return super.getAttributes(inputSet, typeSelects);
    }

    public Object getAttributeValue(PLMxEntityDef entity, String attributeName) {
        return super.getAttributeValue(entity, attributeName);
    }

    public PLMxEntityDef openEntity(String id) {
        return super.openEntity(id);
    }

    public HashMap<String, PLMxEntityDef> openEntities(List<String> ids) throws Exception {
        return super.openEntities(ids);
    }

    public HashMap<String, PLMxEntityDef> openEntitiesWithAllExtensions(List<String> ids) throws Exception {
        throw new UnsupportedOperationException("openEntitiesWithAllExtensions");
    }

    public PLMxEntityDef getEntity(String id) throws Exception {
        throw new UnsupportedOperationException("getEntity");
    }

    public String getDiscipline(String mdlchd) throws Exception {
        throw new UnsupportedOperationException("getDiscipline");
    }

    public HashMap<String, String> getDisciplines(List<String> mdlchds) throws Exception {
        throw new UnsupportedOperationException("getDisciplines");
    }

    public HashMap<String, String> getDisciplines(List<String> mdlchds, String discipline) throws Exception {
        throw new UnsupportedOperationException("getDisciplines");
    }

    public HashMap<String, String> getAttribMulti(List<String> mdlchds, String attrib) throws Exception {
        throw new UnsupportedOperationException("getAttribMulti");
    }

    public HashMap<String, String> getAttribMulti(List<String> mdlchds, String attrib, String discipline) throws Exception {
        throw new UnsupportedOperationException("getAttribMulti");
    }

    public PLMxEntityDef search(String name) {
        return super.search(name);
    }

    public PLMxEntityDef[] getOutputMaterializedObject(PLMxReferenceEntity reference, boolean isRecursive, boolean byPassDEPU) throws PLMxModelerException {
        throw new UnsupportedOperationException("getOutputMaterializedObject");
    }

    /** The process's ports of the type (compared without modeler) whose V_IOType is the direction. */
    public PLMxPortEntity[] getProcessPortsOfType(PLMxReferenceEntity refProcess, String portType, String direction) {
        List<PLMxPortEntity> ports = new ArrayList<PLMxPortEntity>();
        // Only the text after the last '/' is compared, so "Pkg/PortType" and "PortType" match
        // each other; with no '/', lastIndexOf gives -1 and the whole string is kept.
        String type = portType.substring(portType.lastIndexOf('/') + 1);
        try {
            // getPorts returns the process with its ports loaded, which is cast to a reference to
            // list them.
            for (PLMxPortEntity port : ((PLMxReferenceEntity) getPorts(refProcess)).getPorts()) {
                // Each port is reopened to read its type and attributes; a port that opens to null
                // is skipped.
                PLMxEntityDef opened = openEntity(port.getPLMIdentifier());
                // The V_IOType attribute must equal the direction exactly; ports with the right
                // type but no V_IOType value are left out.
                if (opened != null && type.equals(opened.getPLMType().substring(opened.getPLMType().lastIndexOf('/') + 1))
                        && direction.equals(opened.getAttributes().get("V_IOType")))
                    ports.add((PLMxPortEntity) opened);
            }
        } catch (PLMxModelerException e) {
            // The checked modeler exception is logged and then rethrown unchecked with its cause.
            // This is why the method declares no exception, while callers still see the failure.
            _log.catching(e);
            throw new IllegalStateException("Process ports could not be read", e);
        }
        return ports.toArray(new PLMxPortEntity[ports.size()]);
    }

    public PLMxReferenceEntity[] getUPRSourceObjects(PLMxReferenceEntity reference) throws Exception {
        // Collects the identifiers of the historization connections that the reference itself
        // owns, which makes the reference the origin side of each link.
        List<String> links = new ArrayList<String>();
        for (PLMxConnectionEntity cnx : getConnectionsOfTypeV2(reference, HistorizationLinkRefRef))
            links.add(cnx.getPLMIdentifier());
        // The reference is matched at the PPR target end and the result is taken from the UPR
        // source end, the reverse of getPPRTargetObjects.
        PLMxReferenceEntity[] sources = historizationLinked(links.toArray(new String[links.size()]), reference, "PLM_LinkToPPRTargetObject", "PLM_LinkToUPRSourceObject");
        return sources.length == 0 ? null : sources; // none is null, as the callers test
    }

    public PLMxReferenceEntity getPPRTargetObject(PLMxReferenceEntity refProcess) throws Exception {
        // Returns the first target in the order the connection query gives, or null when there are
        // none; any further targets are dropped.
        PLMxReferenceEntity[] targets = getPPRTargetObjects(refProcess);
        return targets.length == 0 ? null : targets[0];
    }

    public PLMxReferenceEntity[] getPPRTargetObjects(PLMxReferenceEntity refProcess) throws Exception {
        // Here the links are found by querying on the process id rather than by reading
        // connections the process owns. The process is matched at the UPR source end and the
        // references at the PPR target end are returned. Unlike getUPRSourceObjects, no match
        // gives an empty array, not null.
        return historizationLinked(queryConnections(refProcess.getPLMIdentifier(), null, HistorizationLinkRefRef, null, null), refProcess,
                "PLM_LinkToUPRSourceObject", "PLM_LinkToPPRTargetObject");
    }

    public PLMxReferenceEntity getHistorizedObject(PLMxReferenceEntity refProcess, PLMxConnectionEntity cnx) throws Exception {
        throw new UnsupportedOperationException("getHistorizedObject");
    }

    public PLMxEntityDef[][] getAllObjectsAndHistorizationLinks(PLMxReferenceEntity reference) throws Exception {
        throw new UnsupportedOperationException("getAllObjectsAndHistorizationLinks");
    }

    public PLMxEntityDef[][] getAllOriginatedObjectsAndHistorizationLinks(PLMxReferenceEntity origin) throws Exception {
        throw new UnsupportedOperationException("getAllOriginatedObjectsAndHistorizationLinks");
    }

    public PLMxReferenceEntity getProcessPrototype(PLMxReferenceEntity refProcess) throws Exception {
        throw new UnsupportedOperationException("getProcessPrototype");
    }

    public PLMxReferenceEntity getProductPrototype(PLMxReferenceEntity refProcess) throws Exception {
        throw new UnsupportedOperationException("getProductPrototype");
    }

    public PLMxRefInstanceEntity[] getInstances(String referenceId) throws Exception {
        return super.getInstances(referenceId);
    }

    public String[] getInstancesByPLMID(String plm_ids) throws PLMxModelerException {
        return super.getInstancesByPLMID(plm_ids);
    }

    /** The references one level under the process (under its reference when an instance is given). */
    public PLMxEntityDef[] getSuccessors(PLMxEntityDef refProcess) throws Exception {
        // An instance is replaced by its reference, opened through getRefPLMIdentifier. Any other
        // entity is cast directly, so an entity that is neither an instance nor a reference raises
        // ClassCastException.
        PLMxReferenceEntity reference = refProcess instanceof PLMxRefInstanceEntity
                ? (PLMxReferenceEntity) openEntity(((PLMxRefInstanceEntity) refProcess).getRefPLMIdentifier()) : (PLMxReferenceEntity) refProcess;
        // The core access modeler is looked up by its class name and cast to IPLMxCoreAccess
        // before the reference's child instances are read.
        PLMxRefInstanceEntity[] children = ((IPLMxCoreAccess) getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess")).getChildrenInstances(reference, false).getRefInstances();
        // A null instance array is treated as empty, giving a zero-length result instead of a null
        // one.
        PLMxEntityDef[] successors = new PLMxEntityDef[children == null ? 0 : children.length];
        for (int i = 0; i < successors.length; i++)
            successors[i] = openEntity(children[i].getRefPLMIdentifier());
        return successors;
    }

    public PLMxEntityDef[] getSuccessorsFiltered(PLMCoreModelerSession odb, Context context, String initialProcess, String vectorPaths) throws Exception {
        throw new UnsupportedOperationException("getSuccessorsFiltered");
    }

    public PLMxRefInstanceEntity[] getPredecessors(PLMxEntityDef inputEntity, Vector vectorPaths) throws Exception {
        throw new UnsupportedOperationException("getPredecessors");
    }

    public PLMxRefInstanceEntity[] getPredecessorsFiltered(PLMCoreModelerSession odb, Context context, String initialProcess, String vectorPaths) throws Exception {
        throw new UnsupportedOperationException("getPredecessorsFiltered");
    }

    public PLMxRefInstanceEntity[] filterOutParallelProcesses(PLMxRefInstanceEntity[] instances) throws Exception {
        throw new UnsupportedOperationException("filterOutParallelProcesses");
    }

    public String getProcessType(PLMxEntityDef entityProcess) throws Exception {
        throw new UnsupportedOperationException("getProcessType");
    }

    public PLMxRefInstanceEntity[] getFixationsFromFastenProcess(PLMxRefInstanceEntity process) throws Exception {
        throw new UnsupportedOperationException("getFixationsFromFastenProcess");
    }

    public PLMxRefInstanceEntity[][] getFixationsOccFromFastenProcess(PLMxRefInstanceEntity inputProcess) throws Exception {
        throw new UnsupportedOperationException("getFixationsOccFromFastenProcess");
    }

    public PLMxEntityDef[][] getCapableResources(PLMxReferenceEntity reference) throws Exception {
        // Each row has two elements, {resource, connection}, in connection order.
        List<PLMxEntityDef[]> rows = new ArrayList<PLMxEntityDef[]>();
        for (PLMxConnectionEntity cnx : getConnectionsOfTypeV2(reference, DELAsmProcessCanUseCnx)) {
            // The resource is the last entity on the DEL_PCU_Result path. With three connections
            // of which one lacks that relation, two rows are returned.
            PLMxEntityDef[] resource = relationPath(cnx.getPLMIdentifier(), "DEL_PCU_Result");
            if (resource.length > 0)
                rows.add(new PLMxEntityDef[] { openEntity(resource[resource.length - 1].getPLMIdentifier()), cnx });
        }
        return rows.toArray(new PLMxEntityDef[rows.size()][]);
    }

    public String[] PLMID2M1ID(List aPLMIDs) throws Exception {
        return super.PLMID2M1ID(aPLMIDs);
    }

    public String[] Entity2M1ID(PLMxEntityDef[] aPLMIDs) throws Exception {
        return super.Entity2M1ID(aPLMIDs);
    }

    public PLMxConnectionEntity[] getPrerequisteConnections(PLMxReferenceEntity reference) throws Exception {
        // Connection type of prerequisite links; the returned connections are the ones this call
        // fetched, enriched below.
        PLMxConnectionEntity[] cnxs = getConnectionsOfTypeV2(reference, "DELFmiProcessPrerequisiteCnxCust");
        for (PLMxConnectionEntity cnx : cnxs)
            if (cnx.getRelations().length == 0)
                for (PLMxSemanticRelation sr : getSRsFromEntity(cnx.getPLMIdentifier())) {
                    PLMxEntityDef[] path = sr.getPath();
                    for (int i = 0; i < path.length; i++)
                        path[i] = openEntity(path[i].getPLMIdentifier());
                    cnx.addRelation(sr);
                }
        // The same array from getConnectionsOfTypeV2 is returned, and its connections are changed
        // by addRelation above.
        return cnxs;
    }

    public PLMxReferenceEntity[] getChildrenOfType(String physicalID, String strLinkType, String[] opArray, String[] whereExpr, String[] whereAttr, int nobjectToReturn, int nstartCursor) throws PLMxModelerException {
        throw new UnsupportedOperationException("getChildrenOfType");
    }

    public List<PLMxRefInstanceEntity> getOrderedChildrenInstances(PLMxReferenceEntity reference, String[] arrSelect) throws PLMxModelerException {
        throw new UnsupportedOperationException("getOrderedChildrenInstances");
    }

    public PLMxEntityDef[][] getCapableResourcesAndCnx(PLMxReferenceEntity reference) throws Exception {
        throw new UnsupportedOperationException("getCapableResourcesAndCnx");
    }

    public PLMxPortEntity[] getListSystemPortsFromCnxOnIOFProcess(PLMxReferenceEntity reference) throws Exception {
        throw new UnsupportedOperationException("getListSystemPortsFromCnxOnIOFProcess");
    }

    public PLMxReferenceEntity[] getRelatedProcessFromAlternate(PLMxReferenceEntity reference) throws PLMxModelerException {
        throw new UnsupportedOperationException("getRelatedProcessFromAlternate");
    }

    /** The process references this one is linked to by alternate relationships, as the process navigation reads them. */
    public PLMxReferenceEntity[] getAlternatesOfProcess(PLMxReferenceEntity reference) throws PLMxModelerException {
        // The process navigation modeler is looked up by class name and cast to VPLMFctProcessNav;
        // its result is returned unchanged.
        return ((VPLMFctProcessNav) getModeler("com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav")).getAlternatesOfProcess(reference);
    }

    public Object[][] getAlternatesAndRelationships(PLMxReferenceEntity reference) throws PLMxModelerException {
        throw new UnsupportedOperationException("getAlternatesAndRelationships");
    }

    public Object[][] getRelatedProcessAndRelationshipsFromAlternate(PLMxReferenceEntity reference) throws PLMxModelerException {
        throw new UnsupportedOperationException("getRelatedProcessAndRelationshipsFromAlternate");
    }

    public String[] getPLMObjectIdentifiers(List plmIDs) throws Exception {
        throw new UnsupportedOperationException("getPLMObjectIdentifiers");
    }

    public PLMxEntityDef[][] getAllOriginatedObjectsAndSubstituteLinks(PLMxReferenceEntity reference) throws Exception {
        throw new UnsupportedOperationException("getAllOriginatedObjectsAndSubstituteLinks");
    }

    /** Rows {substitute, substitute connection} of the connections of the instance's owner whose source is the instance. */
    public PLMxEntityDef[][] getAllObjectsAndSubstituteRelations(PLMxRefInstanceEntity inputInstance) throws Exception {
        List<PLMxEntityDef[]> rows = new ArrayList<PLMxEntityDef[]>();
        // Substitute connections are owned by the reference that aggregates the instance, so that
        // owner is opened and searched instead of the instance.
        PLMxReferenceEntity owner = (PLMxReferenceEntity) openEntity(inputInstance.getOwnerPLMIdentifier());
        for (PLMxConnectionEntity cnx : getConnectionsOfTypeV2(owner, "DELFmiMfgSubstituteCnx")) {
            PLMxEntityDef[] source = relationPath(cnx.getPLMIdentifier(), "DELMfgSubstitute_Source");
            PLMxEntityDef[] target = relationPath(cnx.getPLMIdentifier(), "DELMfgSubstitute_Target");
            // A row is kept only when both role paths exist and the source path ends at the
            // instance, compared by physical id. For example, a connection whose source ends at a
            // sibling instance is skipped, even though the same owner holds it.
            if (source.length > 0 && target.length > 0 && samePid(source[source.length - 1], inputInstance))
                rows.add(new PLMxEntityDef[] { openEntity(target[target.length - 1].getPLMIdentifier()), cnx });
        }
        return rows.toArray(new PLMxEntityDef[rows.size()][]);
    }

    public PLMxEntityDef[][] getAllOriginatedObjectsAndResponsibilityRelations(PLMxEntityPath inputProcess) throws Exception {
        throw new UnsupportedOperationException("getAllOriginatedObjectsAndResponsibilityRelations");
    }

    public PLMxEntityDef[][] getAllObjectsAndResponsibilityRelations(PLMxReferenceEntity targetObject) throws Exception {
        throw new UnsupportedOperationException("getAllObjectsAndResponsibilityRelations");
    }

    public Map<String, List<Map<String, String>>> getResponsibilityRelationsAndSource(List<String> pathStartingFromProcess) throws PLMxModelerException {
        throw new UnsupportedOperationException("getResponsibilityRelationsAndSource");
    }

    public Map<String, List<Map<String, String>>> getResponsibilityRelationsAndTarget(List<String> pathToResource) throws PLMxModelerException {
        throw new UnsupportedOperationException("getResponsibilityRelationsAndTarget");
    }

    public Map<String, Map<String, Object>> getAttributes(List<String> ids, List<String> selectables) throws Exception {
        // This overload differs from the one delegating to the superclass: it returns one
        // attribute map per id, read through Utility with the modeler's context.
        return Utility.getAttributesProtected(getContext(), ids, selectables, false);
    }

    public List<Double> getOrderIndexValue(List<String> ids) throws PLMxModelerException {
        throw new UnsupportedOperationException("getOrderIndexValue");
    }

    public Map<String, List<String>> getNewReferencesFromOriginReferences(List<String> repref_ids) throws PLMxModelerException {
        throw new UnsupportedOperationException("getNewReferencesFromOriginReferences");
    }

    public Map<String, List<List<Object>>> getOriginConnectionsAndNewReferencesFromOriginReferences(List<String> targetRepRefIds) throws PLMxModelerException {
        throw new UnsupportedOperationException("getOriginConnectionsAndNewReferencesFromOriginReferences");
    }

    public Map<String, List<String>> getOriginConnectionsFromOriginReferences(List<String> targetRepRefIds) throws PLMxModelerException {
        throw new UnsupportedOperationException("getOriginConnectionsFromOriginReferences");
    }

    public Map<String, List<String>> getOriginConnectionsFromNewReferences(List<String> objIDs) throws PLMxModelerException {
        throw new UnsupportedOperationException("getOriginConnectionsFromNewReferences");
    }

    public Map<String, List<MBOMRelationInformation>> getOriginRelationInformationFromNewReferences(List<String> objIDs, boolean[] getNextRouteString) throws PLMxModelerException {
        throw new UnsupportedOperationException("getOriginRelationInformationFromNewReferences");
    }

    public Map<String, List<List<Object>>> getOriginConnectionsAndRelationInformationFromNewReferences(List<String> objIDs, boolean[] getNextRouteString) throws PLMxModelerException {
        throw new UnsupportedOperationException("getOriginConnectionsAndRelationInformationFromNewReferences");
    }

    public Map<String, List<List<Object>>> getCapableRscRelationAndRelationInfoFromMBOMReference(List<String> objIDs, boolean[] getNextRouteString) throws PLMxModelerException {
        throw new UnsupportedOperationException("getCapableRscRelationAndRelationInfoFromMBOMReference");
    }

    public Map<String, List<String>> getCapableRscRelationFromMBOMReference(List<String> objIDs) throws PLMxModelerException {
        throw new UnsupportedOperationException("getCapableRscRelationFromMBOMReference");
    }

    public Map<String, List<MBOMRelationInformation>> getCapableRscRelationInfoFromMBOMReference(List<String> objIDs, boolean[] getNextRouteString) throws PLMxModelerException {
        throw new UnsupportedOperationException("getCapableRscRelationInfoFromMBOMReference");
    }

    public Map<String, List<List<Object>>> getAlternateReferencesAndRelationship(List<String> physicalIDs) throws PLMxModelerException {
        throw new UnsupportedOperationException("getAlternateReferencesAndRelationship");
    }

    public Map<String, List<List<Object>>> getRelatedRelationshipAndReferencesFromAlternate(List<String> physicalIDs) throws PLMxModelerException {
        throw new UnsupportedOperationException("getRelatedRelationshipAndReferencesFromAlternate");
    }

    public Map<String, List<String>> getAlternateReferences(List<String> physicalIDs) throws PLMxModelerException {
        throw new UnsupportedOperationException("getAlternateReferences");
    }

    public Map<String, List<String>> getAlternateRelationships(List<String> physicalIDs) throws PLMxModelerException {
        throw new UnsupportedOperationException("getAlternateRelationships");
    }

    public Map<String, List<String>> getRelatedReferencesFromAlternate(List<String> physicalIDs) throws PLMxModelerException {
        throw new UnsupportedOperationException("getRelatedReferencesFromAlternate");
    }

    public Map<String, List<String>> getRelatedRelatioshipFromAlternate(List<String> physicalIDs) throws PLMxModelerException {
        throw new UnsupportedOperationException("getRelatedRelatioshipFromAlternate");
    }

    public PLMxEntityDef[][] getAlternateProcessesAndRelationships(PLMxReferenceEntity processReference, Context context) throws PLMxModelerException {
        throw new UnsupportedOperationException("getAlternateProcessesAndRelationships");
    }

    public PLMxEntityDef[][] getPrimaryProcessesAndRelationshipsFromAlternate(PLMxReferenceEntity alternateProcessReference, Context context) throws PLMxModelerException {
        throw new UnsupportedOperationException("getPrimaryProcessesAndRelationshipsFromAlternate");
    }
}

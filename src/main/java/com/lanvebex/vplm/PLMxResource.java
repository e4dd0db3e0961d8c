/*
 * Resource lookups walk connections and their semantic relations. A connection's relations are
 * fetched by its identifier, each relation's path is compared element by element on the pid of its
 * PLMID, and path elements are reopened as entities before being returned. resourcesOf,
 * relationsHolding, getScopeResources and getUPRSourceObjects all follow this pattern of scanning
 * connections and then their relations. The who resources of an activity come instead from a
 * database select on the operation's business object. Many interface members throw
 * UnsupportedOperationException, while openEntity, PLMID2M1ID and the instance lookups forward to
 * the base class.
 */
package com.lanvebex.vplm;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.vplm.PPRBase.implementation.VPLMPPRBase;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.modeler.PLMxPPRBaseSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Path;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The resource modeler: opens resources and finds the resources of production systems and operations
 * for the PPR services; VPLMResourceAuthoring adds the authoring. The scope resources of a system are
 * the ends of its CandidateResourceScopeLink connections. The with and where resources of an operation
 * are the paths of the DEL_LinkToWithObjects and DEL_LinkToWhereObject relations of the scope's
 * connections whose other relation is the operation's path. The who resources of an operation are the
 * ends of its UPR_LinkToWhoResource connections.
 */
public class PLMxResource extends VPLMPPRBase implements IResourceDataAccess, IPLMCoreExpand
{
	/**
	 * Relationship type passed to getConnectionsOfTypeV2 in getScopeResources to find the
	 * connections whose other ends are scope resources.
	 */
	protected static final String _ScopeLinkType = "CandidateResourceScopeLink";
	/**
	 * Relationship followed from the operation's business object in the select expressions of
	 * getWhoResources, for example from[UPR_LinkToWhoResource].to.physicalid.
	 */
	protected static final String _WhoResourceLinkType = "UPR_LinkToWhoResource";

	/**
	 * Every instance hands out the same static token from PLMxPPRBaseSecurityToken.
	 */
	protected IPLMSecurityToken getSecurityToken()
	{
		return PLMxPPRBaseSecurityToken.token;
	}

	public String getModelerName()
	{
		return "PLMxResource";
	}

	public String getModelerPackageName()
	{
		return "PLMxResource";
	}

	/**
	 * Both expand overloads go to internalExpand. This one passes null customizations.
	 */
	public PLMxJExpandSet expand(String oid, IPLMExpandFilter[] filters, int depth, int maxObjects)
	{
		return internalExpand(oid, null, filters, depth, maxObjects);
	}

	public PLMxJExpandSet expand(String oid, String[] custos, IPLMExpandFilter[] filters, int depth, int maxObjects)
	{
		return internalExpand(oid, custos, filters, depth, maxObjects);
	}

	/** The rows of the role's paths (entities opened) of the scope's connections whose other relation is the operation path. */
	private PLMxEntityDef[][] resourcesOf(PLMxReferenceEntity scope, PLMxEntityDef[] operationPath, String role) throws PLMxModelerException
	{
		// Rows are appended per connection, so the result keeps connection order and, within a
		// connection, relation order.
		List<PLMxEntityDef[]> rows = new ArrayList<PLMxEntityDef[]>();
		PLMxConnectionEntity[] cnxs = ((PLMxReferenceEntity) getConnections(scope)).getConnections();
		// A null connection array ends the loop at once and gives an empty result.
		for (int i = 0; cnxs != null && i < cnxs.length; i++) {
			List<PLMxEntityDef[]> resources = new ArrayList<PLMxEntityDef[]>();
			// onOperation becomes true when any non-role relation of this connection has the
			// operation path, and the |= keeps it true once set.
			boolean onOperation = false;
			// A relation whose role equals role is collected as a row and is never tested against
			// the operation path. Every other relation is only tested against it.
			for (PLMxSemanticRelation sr : getSRsFromEntity(cnxs[i].getPLMIdentifier()))
				if (role.equals(sr.getRole()))
					resources.add(opened(sr.getPath()));
				else
					onOperation |= samePath(sr.getPath(), operationPath);
			// Rows are kept only for connections tied to the operation. For example, a connection
			// with two role relations and one relation on the path adds two rows, and one without
			// such a relation adds none.
			if (onOperation)
				rows.addAll(resources);
		}
		return rows.toArray(new PLMxEntityDef[rows.size()][]);
	}

	private PLMxEntityDef[] opened(PLMxEntityDef[] path)
	{
		// Each element is reopened by its identifier, so the row has the path's length but holds
		// freshly opened entities.
		PLMxEntityDef[] entities = new PLMxEntityDef[path.length];
		for (int i = 0; i < path.length; i++)
			entities[i] = openEntity(path[i].getPLMIdentifier());
		return entities;
	}

	/** The opened last entity of the path, null for an empty path. */
	private PLMxEntityDef last(PLMxEntityDef[] path)
	{
		return path.length == 0 ? null : openEntity(path[path.length - 1].getPLMIdentifier());
	}

	private static boolean samePid(PLMxEntityDef a, PLMxEntityDef b)
	{
		// Entities are compared by the pid part of their converted PLM identifiers, not by object
		// identity or by the full identifier.
		return PLMIDService.convertToPLMID(a.getPLMIdentifier()).getPid().equals(PLMIDService.convertToPLMID(b.getPLMIdentifier()).getPid());
	}

	private static boolean samePath(PLMxEntityDef[] a, PLMxEntityDef[] b)
	{
		// Paths of different lengths never match. Otherwise every position must share its pid.
		if (a.length != b.length)
			return false;
		for (int i = 0; i < a.length; i++)
			if (!samePid(a[i], b[i]))
				return false;
		return true;
	}

	/** The policy the template context applies to the creation with the resource extension. */
	protected String CheckOrSetPolicy(IPLMDictionaryPublicInterfaceItf resourceExtension, IPLMTemplateContext context)
	{
		// The extension argument is not read. The policy comes from the context alone.
		return context.getPolicy();
	}

	/** The relations of the roles, of the connections owned by the instance's owner, whose path holds the instance. */
	private List<Object[]> relationsHolding(PLMxRefInstanceEntity instance, Map<String, Object> roles) throws PLMxModelerException
	{
		List<Object[]> found = new ArrayList<Object[]>();
		// Only the connections owned by the instance's owner are scanned, after the owner is
		// opened from its identifier.
		PLMxConnectionEntity[] cnxs = ((PLMxReferenceEntity) getConnections(openEntity(instance.getOwnerPLMIdentifier()))).getConnections();
		// Only the map's keys are used. A relation is recorded once for each path element that
		// shares the instance's pid, so one relation can appear several times.
		for (int i = 0; cnxs != null && i < cnxs.length; i++)
			for (PLMxSemanticRelation sr : getSRsFromEntity(cnxs[i].getPLMIdentifier()))
				if (roles.containsKey(sr.getRole()))
					for (PLMxEntityDef e : sr.getPath())
						if (samePid(e, instance))
							found.add(new Object[] { cnxs[i], sr });
		return found;
	}

	/**
	 * The context argument is not used. The result comes from relationsHolding.
	 */
	protected PLMxConnectionEntity[] getConnectionsWhichHaveSRContainingInstance(PLMxRefInstanceEntity instance, Map<String, Object> roles, Context context) throws PLMxModelerException
	{
		List<PLMxConnectionEntity> cnxs = new ArrayList<PLMxConnectionEntity>();
		// Duplicates from relationsHolding are dropped with contains, keeping the order in which
		// they were first seen.
		for (Object[] found : relationsHolding(instance, roles))
			if (!cnxs.contains(found[0]))
				cnxs.add((PLMxConnectionEntity) found[0]);
		return cnxs.toArray(new PLMxConnectionEntity[cnxs.size()]);
	}

	protected String[] getIDofSRsContainingInstance(PLMxRefInstanceEntity instance, Map<String, Object> roles, Context context) throws PLMxModelerException
	{
		List<String> ids = new ArrayList<String>();
		// Unlike the connection list, path ids are not deduplicated, so a relation that holds the
		// instance twice yields its path id twice.
		for (Object[] found : relationsHolding(instance, roles))
			ids.add(((PLMxSemanticRelation) found[1]).getPathid());
		return ids.toArray(new String[ids.size()]);
	}

	protected void removePathsByID(String[] ids, Context context) throws MatrixException
	{
		// All the paths are removed in one call, using the context argument rather than
		// getContext.
		Path.remove(context, ids);
	}

	// Members that no caller reaches through the interface throw UnsupportedOperationException.
	public PLMxEntityDef openEntity(String identifier)
	{
		// Public pass-through, so interface callers reach the base class's openEntity.
		return super.openEntity(identifier);
	}

	public PLMxReferenceEntity openReferenceWithAllExtensions(PLMxReferenceEntity reference)
	{
		throw new UnsupportedOperationException("openReferenceWithAllExtensions");
	}

	public PLMxRefInstanceEntity openInstanceWithAllExtensions(PLMxRefInstanceEntity instance)
	{
		throw new UnsupportedOperationException("openInstanceWithAllExtensions");
	}

	public String[] getPLMObjectIdentifiers(List mods) throws Exception
	{
		throw new UnsupportedOperationException("getPLMObjectIdentifiers");
	}

	public String[] getBusinessObjectIdentifiers(List mods) throws Exception
	{
		throw new UnsupportedOperationException("getBusinessObjectIdentifiers");
	}

	/**
	 * Both PLMID2M1ID overloads forward to the base class unchanged.
	 */
	public String[] PLMID2M1ID(List plmIDs) throws Exception
	{
		return super.PLMID2M1ID(plmIDs);
	}

	public String PLMID2M1ID(String plmId) throws Exception
	{
		return super.PLMID2M1ID(plmId);
	}

	public PLMxEntityDef[] getPublishedTasks(PLMxReferenceEntity host) throws PLMxModelerException
	{
		throw new UnsupportedOperationException("getPublishedTasks");
	}

	public PLMxEntityDef[] getPublishedTasks(PLMxRefInstanceEntity[] instances) throws PLMxModelerException
	{
		throw new UnsupportedOperationException("getPublishedTasks");
	}

	public PLMxSemanticRelation[] getImplementedObjects(PLMxEntityDef providedInterface) throws PLMxModelerException
	{
		throw new UnsupportedOperationException("getImplementedObjects");
	}

	public PLMxReferenceEntity[] getSystemScopes(PLMxReferenceEntity resourceReference) throws Exception
	{
		throw new UnsupportedOperationException("getSystemScopes");
	}

	public PLMxReferenceEntity getImplementedObject(PLMxReferenceEntity SystemReference) throws Exception
	{
		throw new UnsupportedOperationException("getImplementedObject");
	}

	public PLMxReferenceEntity[] getScopeResources(PLMxReferenceEntity occurrence) throws Exception
	{
		List<PLMxReferenceEntity> scopes = new ArrayList<PLMxReferenceEntity>();
		// The relations of each scope-link connection are scanned. A path ending at the occurrence
		// itself is skipped by pid, so only the other end of the link is kept.
		for (PLMxConnectionEntity cnx : getConnectionsOfTypeV2(occurrence, _ScopeLinkType))
			for (PLMxSemanticRelation sr : getSRsFromEntity(cnx.getPLMIdentifier())) {
				PLMxEntityDef end = last(sr.getPath());
				// last opens the end entity. An empty path gives null, which fails instanceof and
				// is skipped.
				if (end instanceof PLMxReferenceEntity && !samePid(end, occurrence))
					scopes.add((PLMxReferenceEntity) end);
			}
		// Returns null, not an empty array, when no scope is found, so callers must check for
		// null. getUPRSourceObjects returns an empty array instead.
		return scopes.isEmpty() ? null : scopes.toArray(new PLMxReferenceEntity[scopes.size()]);
	}

	public String[] getScopeResources(String activity) throws PLMxModelerException
	{
		throw new UnsupportedOperationException("getScopeResources");
	}

	public PLMxEntityDef[][] getWithResources(PLMxReferenceEntity humanReference, PLMxRefInstanceEntity[] resourceInstances) throws PLMxModelerException
	{
		// With and where resources differ only in the role passed to resourcesOf.
		// resourceInstances is the operation path, matched by pid.
		return resourcesOf(humanReference, resourceInstances, _UPRWithRelationshipType);
	}

	public PLMxEntityDef[][] getWhereResources(PLMxReferenceEntity humanReference, PLMxRefInstanceEntity[] resourceInstances) throws PLMxModelerException
	{
		return resourcesOf(humanReference, resourceInstances, _UPRWhereRelationshipType);
	}

	public PLMxEntityDef[][] getWhoResources(PLMxReferenceEntity humanReference, PLMxRefInstanceEntity[] resourceInstances) throws Exception
	{
		throw new UnsupportedOperationException("getWhoResources");
	}

	public PLMxEntityDef[][] getWhoResources(String activity) throws Exception
	{
		// Both selects go through the same relationship, so the pid list and the type list line up
		// by index.
		String pid = "from[" + _WhoResourceLinkType + "].to.physicalid";
		String type = "from[" + _WhoResourceLinkType + "].to.type";
		StringList selects = new StringList();
		selects.add(pid);
		selects.add(type);
		// activity is a PLM identifier and is converted to the database id before the business
		// object is read.
		BusinessObjectWithSelect operation = new BusinessObject(PLMID2M1ID(activity)).select(getContext(), selects);
		StringList pids = operation.getSelectDataList(pid);
		StringList types = operation.getSelectDataList(type);
		List<Map<String, String>> ids = new ArrayList<Map<String, String>>();
		// Index i pairs each to-end pid with its type, so types must have at least as many entries
		// as pids.
		for (int i = 0; i < pids.size(); i++) {
			Map<String, String> id = new HashMap<String, String>();
			id.put(_TYPE, types.get(i));
			id.put(_PID, pids.get(i));
			// The one physical id fills the pid, lid and mid slots alike, so each built PLMID uses
			// that id for all three.
			id.put(_LID, pids.get(i));
			id.put(_MID, pids.get(i));
			ids.add(id);
		}
		List<String> plmids = buildPLMIDFromListOfMapOfIDAttributes(ids, getContext());
		// Each built PLMID becomes a single-entity row. For example, three who resources give a 3
		// by 1 array.
		PLMxEntityDef[][] rows = new PLMxEntityDef[plmids.size()][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = new PLMxEntityDef[] { openEntity(plmids.get(i)) };
		return rows;
	}

	public String getWhoResourceInstanceFromPort(String strPLMIDPort) throws PLMxModelerException
	{
		throw new UnsupportedOperationException("getWhoResourceInstanceFromPort");
	}

	public PLMxConnectionEntity[] getImplementLinks(PLMxReferenceEntity entity) throws Exception
	{
		throw new UnsupportedOperationException("getImplementLinks");
	}

	public HashMap getImplementingResources(String strPlmUid) throws Exception
	{
		throw new UnsupportedOperationException("getImplementingResources");
	}

	public PLMxRefInstanceEntity[][] getImplementedObjects(PLMxReferenceEntity scope, PLMxRefInstanceEntity[] instances) throws Exception
	{
		throw new UnsupportedOperationException("getImplementedObjects");
	}

	public PLMxRefInstanceEntity[] getInstances(String busUPReference) throws Exception
	{
		return super.getInstances(busUPReference);
	}

	public String[] getInstancesByPLMID(String resourceReference) throws PLMxModelerException
	{
		return super.getInstancesByPLMID(resourceReference);
	}

	public PLMxReferenceEntity[] getLocatedOperations(String locationPlmId, String[] relationships, String[] types, String[] names, int maxCount, int chunkSize) throws PLMxModelerException
	{
		throw new UnsupportedOperationException("getLocatedOperations");
	}

	public int countLocatedOperations(String locationPlmId, String[] relationships) throws PLMxModelerException
	{
		throw new UnsupportedOperationException("countLocatedOperations");
	}

	public PLMxReferenceEntity[] getChildrenOfType(String id, String type, String[] names, String[] revisions, String[] states, int maxCount, int chunkSize) throws PLMxModelerException
	{
		throw new UnsupportedOperationException("getChildrenOfType");
	}

	public List<PLMxRefInstanceEntity> getOrderedChildrenInstances(PLMxReferenceEntity reference, String[] relationships) throws PLMxModelerException
	{
		throw new UnsupportedOperationException("getOrderedChildrenInstances");
	}

	public PLMxReferenceEntity[] getUPRSourceObjects(PLMxReferenceEntity resource) throws Exception
	{
		List<PLMxReferenceEntity> sources = new ArrayList<PLMxReferenceEntity>();
		// Sources are found only through HistorizationLinkRefRef connections of the resource.
		for (PLMxConnectionEntity cnx : getConnectionsOfTypeV2(resource, "HistorizationLinkRefRef")) {
			PLMxEntityDef target = null, source = null;
			for (PLMxSemanticRelation sr : getSRsFromEntity(cnx.getPLMIdentifier()))
				if ("PLM_LinkToPPRTargetObject".equals(sr.getRole()))
					target = last(sr.getPath());
				else if ("PLM_LinkToUPRSourceObject".equals(sr.getRole()))
					source = last(sr.getPath());
			// A connection counts only when its target relation ends at the resource itself,
			// compared by pid, and its source end is a reference. When several relations share a
			// role, the last one read wins.
			if (target != null && source instanceof PLMxReferenceEntity && samePid(target, resource))
				sources.add((PLMxReferenceEntity) source);
		}
		// Returns an empty array, not null, when nothing matches.
		return sources.toArray(new PLMxReferenceEntity[sources.size()]);
	}

	public PLMxReferenceEntity[] getPPRTargetObjects(PLMxReferenceEntity resource) throws Exception
	{
		throw new UnsupportedOperationException("getPPRTargetObjects");
	}

	public PLMxReferenceEntity[] getListSystemsFromCapableResource(PLMxReferenceEntity ResourceEntity) throws Exception
	{
		throw new UnsupportedOperationException("getListSystemsFromCapableResource");
	}

	public PLMxPortEntity[] getListSystemPortsFromCapableResource(PLMxReferenceEntity ResourceEntity) throws Exception
	{
		throw new UnsupportedOperationException("getListSystemPortsFromCapableResource");
	}

	public PLMxEntityDef[][] getAllObjectsAndHistorizationLinks(PLMxReferenceEntity objectReference) throws Exception
	{
		throw new UnsupportedOperationException("getAllObjectsAndHistorizationLinks");
	}

	public PLMxEntityDef[][] getAllOriginatedObjectsAndHistorizationLinks(PLMxReferenceEntity objectReference) throws Exception
	{
		throw new UnsupportedOperationException("getAllOriginatedObjectsAndHistorizationLinks");
	}

	public Map<String,Map<String,Object>> getAttributes(List<String> references, List<String> attributeNames) throws Exception
	{
		// Uses the modeler's own context, and the final false is passed through unchanged.
		return MdNavigationBaseServices.getAttributes(getContext(), references, attributeNames, false);
	}

	public Map<String,List<Map<String,Object>>> getScopedSystemReferencePIDsFromResourceReferencePIDsList(Context context, List<String> pIds) throws PLMxModelerException
	{
		throw new UnsupportedOperationException("getScopedSystemReferencePIDsFromResourceReferencePIDsList");
	}

	public Map<String,List<Map<String,Object>>> getScopingResourceReferencePIDsFromSystemReferencePIDsList(Context context, List<String> pIds) throws PLMxModelerException
	{
		throw new UnsupportedOperationException("getScopingResourceReferencePIDsFromSystemReferencePIDsList");
	}
}

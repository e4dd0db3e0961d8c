package com.lanvebex.vplm.FLBase.implementation;

import com.lanvebex.vplm.FLBase.services.VPLMFLDictionaryServices;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.query.PLMxQuerySelect;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxConnectionTemplate;
import com.lanvebex.vplm.modeler.PLMxEntityTemplate;
import com.lanvebex.vplm.modeler.PLMxPortTemplate;
import com.lanvebex.vplm.modeler.PLMxRefInstanceTemplate;
import com.lanvebex.vplm.modeler.PLMxReferenceTemplate;
import com.lanvebex.vplm.modeler.PLMxRepInstanceTemplate;
import com.lanvebex.vplm.modeler.PLMxRepresentationTemplate;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMConnectionTemplate;
import com.lanvebex.vplm.modeler.template.IPLMEntityTemplate;
import com.lanvebex.vplm.modeler.template.IPLMPortTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRefInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;
import com.lanvebex.vplm.modelerBaseNav.services.VPLMModelerBaseNavServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Base of the functional and logical modelers. A connection of a reference holds one semantic
 * relation per end, named by the role and semantic of the modeler (getConnectionPathRoleAndSemantic):
 * its path is the connection point, [port] on the reference itself or [instance, ...] below an
 * instance. A port holds the path to its type (getPortPathRoleAndSemantic).
 * The authoring half creates these objects in the session's log once the modeler's coherence hooks
 * accept their types; the names of the relations it writes come from returnSemanticRelationAttributes.
 */
public abstract class VPLMFLBaseAdapter extends PLMCoreAbstractModeler {

	protected static final XLogger m_logger = XLoggerFactory.getXLogger(VPLMFLBaseAdapter.class);

	protected abstract String getPortPathRoleAndSemantic();

	protected abstract String getConnectionPathRoleAndSemantic();

	protected abstract PLMxQuerySelect[] buildQuerySelect(String id) throws PLMxModelerException;

	protected abstract PLMxNavigateRelation[] buildQueryRelation(String id) throws PLMxModelerException;

	/**
	 * The objects using the given one, navigated with the selects and relations of the modeler.
	 */
	public PLMxJExpandSet whereUsed(String id, int level) throws PLMxModelerException {
		return navigate(id, buildQuerySelect(id), buildQueryRelation(id), level);
	}

	/** The user context, or null when the key access gives none. */
	protected Context getContextWithoutException() {
		try {
			return getContext();
		} catch (Exception e) {
			m_logger.catching(e);
			return null;
		}
	}

	/** The core access modeler of the same session, or null when it cannot be created. */
	protected IPLMxCoreAccess getCoreAccess() {
		try {
			return (IPLMxCoreAccess) getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
		} catch (Exception e) {
			m_logger.catching(e);
			return null;
		}
	}

	/** The ports of the reference whose type is in one of the packages. */
	protected PLMxPortEntity[] getPorts(String[] packages, PLMxReferenceEntity reference) throws PLMxModelerException {
		PLMxEntityDef owner = getPorts(reference);
		PLMxPortEntity[] ports = owner instanceof PLMxReferenceEntity ? ((PLMxReferenceEntity) owner).getPorts() : null;
		List<PLMxPortEntity> result = new ArrayList<PLMxPortEntity>();
		for (PLMxPortEntity port : ports == null ? new PLMxPortEntity[0] : ports) {
			if (Arrays.asList(packages).contains(VPLMFLDictionaryServices.getCustoType(port.getPLMType()))) {
				result.add(port);
			}
		}
		return result.toArray(new PLMxPortEntity[result.size()]);
	}

	/** The connections of this type held by the reference, with their semantic relations (opened when found without). */
	protected PLMxConnectionEntity[] getConnections(PLMxReferenceEntity reference, String connectionType) throws PLMxModelerException {
		PLMxEntityDef owner = getConnections(reference, new String[] { connectionType });
		PLMxConnectionEntity[] found = owner instanceof PLMxReferenceEntity ? ((PLMxReferenceEntity) owner).getConnections() : null;
		List<PLMxConnectionEntity> result = new ArrayList<PLMxConnectionEntity>();
		for (PLMxConnectionEntity connection : found == null ? new PLMxConnectionEntity[0] : found) {
			if (connection.getRelations() != null && connection.getRelations().length > 0) {
				result.add(connection);
				continue;
			}
			PLMxEntityDef opened = VPLMModelerBaseNavServices.openEntity(getCoreAccess(), connection.getPLMIdentifier());
			result.add(opened instanceof PLMxConnectionEntity ? (PLMxConnectionEntity) opened : connection);
		}
		return result.toArray(new PLMxConnectionEntity[result.size()]);
	}

	/**
	 * For each connection of the reference linking the given connection point path to another end,
	 * a map of that end: "connectable" (the instance the end starts with when it is of one of the
	 * connectable types, else the reference), "connectionPointPath" (the rest of the path) and
	 * "connection".
	 */
	protected List<Map<String, ?>> getConnectedElementsLinkedToAGivenPath(PLMxReferenceEntity reference, String connectionType,
			List<String> connectionPointPathIds, String roleAndSemantic, List<String> connectableTypes) throws PLMxModelerException {
		List<Map<String, ?>> result = new ArrayList<Map<String, ?>>();
		String[] types = new String[connectableTypes.size()];
		for (int i = 0; i < types.length; i++) {
			// a short type name is qualified by its package, as the dictionary compares "package/type" names
			String type = connectableTypes.get(i);
			types[i] = type.contains("/") ? type : PLMDictionaryServices.getCustoFromType(getContextWithoutException(), type) + "/" + type;
		}
		for (PLMxConnectionEntity connection : getConnections(reference, connectionType)) {
			List<List<String>> ends = getEnds(connection, roleAndSemantic);
			if (!ends.remove(connectionPointPathIds)) {
				continue;
			}
			for (List<String> end : ends) {
				boolean onInstance = end.size() > 1 && VPLMFLDictionaryServices.isASortOf(getContextWithoutException(), end.get(0), types);
				Map<String, Object> element = new HashMap<String, Object>();
				element.put("connectable", onInstance ? VPLMModelerBaseNavServices.openEntity(getCoreAccess(), end.get(0)) : reference);
				element.put("connectionPointPath", new PLMxEntityPath(end.subList(onInstance ? 1 : 0, end.size()).toArray(new String[0])));
				element.put("connection", connection);
				result.add(element);
			}
		}
		return result;
	}

	/** The other ends [instance, port...] connected to the port of the instance, inside the reference holding the instance. */
	protected PLMxEntityDef[][] getConnectedObjects(PLMxRefInstanceEntity instance, PLMxPortEntity port, String connectionType,
			String roleAndSemantic, List<String> connectableTypes) throws PLMxModelerException {
		return getEnds(instance.getOwnerPLMIdentifier(), Arrays.asList(instance.getPLMIdentifier(), port.getPLMIdentifier()),
				connectionType, roleAndSemantic, connectableTypes, false);
	}

	/** The ports of instances [instance, port...] that the port of a reference exposes. */
	protected PLMxEntityDef[][] getExposedPorts(PLMxPortEntity port, String connectionType, String roleAndSemantic,
			List<String> connectableTypes) throws PLMxModelerException {
		return getEnds(port.getOwner(), Arrays.asList(port.getPLMIdentifier()), connectionType, roleAndSemantic, connectableTypes, false);
	}

	/** The ports [reference, port] of the reference holding the instance that expose the port of the instance. */
	protected PLMxEntityDef[][] getExposingPorts(PLMxRefInstanceEntity instance, PLMxPortEntity port, String connectionType,
			String roleAndSemantic, List<String> connectableTypes) throws PLMxModelerException {
		return getEnds(instance.getOwnerPLMIdentifier(), Arrays.asList(instance.getPLMIdentifier(), port.getPLMIdentifier()),
				connectionType, roleAndSemantic, connectableTypes, true);
	}

	/** The instances the path of the port to its type goes through. */
	public PLMxRefInstanceEntity[] getPortType(PLMxPortEntity port) throws PLMxModelerException {
		PLMxEntityDef opened = VPLMModelerBaseNavServices.openEntity(getCoreAccess(), port.getPLMIdentifier());
		PLMxSemanticRelation relation = opened instanceof PLMxPortEntity ? ((PLMxPortEntity) opened).getRelations() : null;
		List<PLMxRefInstanceEntity> result = new ArrayList<PLMxRefInstanceEntity>();
		if (relation != null && getPortPathRoleAndSemantic().equals(relation.getRole() + relation.getSemantic())) {
			PLMxEntityDef[] path = VPLMModelerBaseNavServices.openEntities(getCoreAccess(), relation.getEntityPath().getFullPathIDs());
			for (PLMxEntityDef entity : path == null ? new PLMxEntityDef[0] : path) {
				if (entity instanceof PLMxRefInstanceEntity) {
					result.add((PLMxRefInstanceEntity) entity);
				}
			}
		}
		return result.toArray(new PLMxRefInstanceEntity[result.size()]);
	}

	protected int getPortDir(PLMxPortEntity port) throws PLMxModelerException {
		return getIntAttribute(port, "V_Direction");
	}

	protected int getCommType(PLMxReferenceEntity communication) throws PLMxModelerException {
		return getIntAttribute(communication, "V_CommunicationType");
	}

	protected int getFlowTypeExpositionInstanceDir(PLMxRefInstanceEntity exposition) throws PLMxModelerException {
		return getIntAttribute(exposition, "V_Direction");
	}

	protected int getServicesInstanceInteraction(PLMxRefInstanceEntity exposition) throws PLMxModelerException {
		return getIntAttribute(exposition, "V_InteractionType");
	}

	/** The integer value of the attribute, read from the entity or else from the database; -1 when it has none. */
	private int getIntAttribute(PLMxEntityDef entity, String name) throws PLMxModelerException {
		Object value = entity.getAttributes() == null ? null : entity.getAttributes().get(name);
		if (value == null) {
			PLMxEntityDef opened = VPLMModelerBaseNavServices.openEntity(getCoreAccess(), entity.getPLMIdentifier());
			value = opened == null ? null : opened.getAttributes().get(name);
		}
		try {
			return value == null ? -1 : Integer.parseInt(value.toString());
		} catch (NumberFormatException e) {
			throw new PLMxModelerException(e, getModelerName(), "Attribute " + name + " is no integer: " + value);
		}
	}

	/** The path ids of the relations of the connection with this role and semantic. */
	private List<List<String>> getEnds(PLMxConnectionEntity connection, String roleAndSemantic) {
		List<List<String>> ends = new ArrayList<List<String>>();
		PLMxSemanticRelation[] relations = connection.getRelations();
		for (PLMxSemanticRelation relation : relations == null ? new PLMxSemanticRelation[0] : relations) {
			if (roleAndSemantic.equals(relation.getRole() + relation.getSemantic()) && relation.getEntityPath() != null) {
				ends.add(new ArrayList<String>(Arrays.asList(relation.getEntityPath().getFullPathIDs())));
			}
		}
		return ends;
	}

	/**
	 * The ends linked to the path in the reference, each as [connectable, connection point path...]:
	 * those on the reference itself when onReference, else those on its instances.
	 */
	private PLMxEntityDef[][] getEnds(String referenceId, List<String> pathIds, String connectionType, String roleAndSemantic,
			List<String> connectableTypes, boolean onReference) throws PLMxModelerException {
		PLMxEntityDef reference = VPLMModelerBaseNavServices.openEntity(getCoreAccess(), referenceId);
		List<PLMxEntityDef[]> result = new ArrayList<PLMxEntityDef[]>();
		if (reference instanceof PLMxReferenceEntity) {
			for (Map<String, ?> element : getConnectedElementsLinkedToAGivenPath((PLMxReferenceEntity) reference, connectionType, pathIds,
					roleAndSemantic, connectableTypes)) {
				PLMxEntityDef connectable = (PLMxEntityDef) element.get("connectable");
				if (onReference == (connectable == reference)) {
					PLMxEntityDef[] path = VPLMModelerBaseNavServices.openEntities(getCoreAccess(),
							((PLMxEntityPath) element.get("connectionPointPath")).getFullPathIDs());
					List<PLMxEntityDef> end = new ArrayList<PLMxEntityDef>();
					end.add(connectable);
					end.addAll(Arrays.asList(path == null ? new PLMxEntityDef[0] : path));
					result.add(end.toArray(new PLMxEntityDef[end.size()]));
				}
			}
		}
		return result.toArray(new PLMxEntityDef[result.size()][]);
	}

	//----------------------------------------------------------------------------------
	// Authoring: the hooks the functional and logical modelers override
	//----------------------------------------------------------------------------------

	/** True when an instance of this type may aggregate the instantiated reference in the aggregating one. */
	protected boolean isInstanceTypeCoherent(String instanceType, String aggregatingType, String instantiatedType) {
		return false;
	}

	protected boolean isCoupledRepresentationTypeCoherent(String representationType, String referenceType) {
		return false;
	}

	protected boolean isRepInstanceTypeCoherent(String instanceType, String referenceType, String representationType) {
		return false;
	}

	/** May throw to refuse the update of the attributes of an entity of this type. */
	protected boolean isAttributesUpdateAuthorized(String type, Map<String, Object> attributesToUpdate) throws PLMxModelerException {
		return true;
	}

	/** "Data", "Services", or "" when the type is no connection point of the modeler. */
	protected String getModelerInterfaceDomain(String typeConnectionPoint) {
		return "";
	}

	/** Whether the directions of two data points are compatible under the mask (1 exposition, 2 connection). */
	protected boolean checkDirectionCompatibilityForData(int sourceDirection, int targetDirection, int compatibility) {
		return false;
	}

	protected boolean checkInteractionCompatibilityForServices(int sourceInteraction, int targetInteraction, int compatibility) {
		return false;
	}

	/** The entity holding only the identifier, change stamp and attributes to update. */
	protected PLMxEntityDef delegatePlmEntityProxyBuilder(String plmId, String ceStamp, Map<String, Object> attributesToUpdate)
			throws PLMxModelerException {
		return null;
	}

	/** The role and semantic of the connection ends and of the port path: ConnectionRole, ConnectionSemantic, PortRole, PortSemantic. */
	protected HashMap<String, String> returnSemanticRelationAttributes() {
		return new HashMap<String, String>();
	}

	//----------------------------------------------------------------------------------
	// Authoring: creations, logged in the session
	//----------------------------------------------------------------------------------

	/** The reference of the template, which must be of the type and give a value to each attribute named. */
	protected PLMxReferenceEntity createReference(IPLMReferenceTemplate template, String type, String[] requiredAttributes)
			throws PLMxModelerException {
		checkTemplate(template, type, requiredAttributes);
		return createPLMReferenceEntity((PLMxReferenceTemplate) template);
	}

	/** The instance of the template, of the instantiated reference under the aggregating one. */
	protected PLMxRefInstanceEntity createInstance(PLMxReferenceEntity instantiated, PLMxReferenceEntity aggregating,
			IPLMRefInstanceTemplate template, String[] requiredAttributes) throws PLMxModelerException {
		String type = ((PLMxEntityTemplate) template).getPLMType();
		if (!isInstanceTypeCoherent(type, aggregating.getPLMType(), instantiated.getPLMType())) {
			throw new PLMxModelerException(getModelerName(), "Instance of type " + type + " of " + instantiated.getPLMType() + " under "
					+ aggregating.getPLMType() + " is not allowed");
		}
		checkTemplate(template, null, requiredAttributes);
		return createPLMReferenceInstanceEntity((PLMxRefInstanceTemplate) template, aggregating, instantiated);
	}

	/**
	 * A port of the owner, typed by a new instance of the type reference under the owner: the port's
	 * relation (PortRole, PortSemantic) holds the path to that instance.
	 */
	protected PLMxPortEntity createPort(PLMxReferenceEntity typeReference, PLMxReferenceEntity owner, IPLMPortTemplate template,
			IPLMRefInstanceTemplate instanceTemplate, String portType, String[] portAttributes, String[] instanceAttributes)
			throws PLMxModelerException {
		checkTemplate(template, portType, portAttributes);
		PLMxRefInstanceEntity instance = createInstance(typeReference, owner, instanceTemplate, instanceAttributes);
		Map<String, String> names = returnSemanticRelationAttributes();
		PLMxSemanticRelation relation = new PLMxSemanticRelation(getContext(), names.get("PortRole"), names.get("PortSemantic"));
		relation.setPath(new PLMxEntityDef[] { instance });
		template.setRelation(relation);
		return createPLMPortEntity((PLMxPortTemplate) template, owner.getPLMIdentifier());
	}

	protected PLMxRepresentationEntity createRepresentationWithExternalContent(IPLMRepresentationTemplate template, String type)
			throws PLMxModelerException {
		checkTemplate(template, type, null);
		return createPLMRepresentationEntity((PLMxRepresentationTemplate) template);
	}

	/** A representation owned by the reference (its V_Owner), when the two types are coherent. */
	protected PLMxRepresentationEntity createCoupledRepresentationWithExternalContent(PLMxReferenceEntity owner,
			IPLMRepresentationTemplate template) throws PLMxModelerException {
		String type = ((PLMxEntityTemplate) template).getPLMType();
		if (!isCoupledRepresentationTypeCoherent(type, owner.getPLMType())) {
			throw new PLMxModelerException(getModelerName(), "Representation of type " + type + " not allowed on " + owner.getPLMType());
		}
		template.setAttribute("V_Owner", owner.getPLMIdentifier());
		return createPLMRepresentationEntity((PLMxRepresentationTemplate) template);
	}

	protected PLMxRepInstanceEntity createRepInstance(PLMxReferenceEntity owner, PLMxRepresentationEntity representation,
			IPLMRepInstanceTemplate template) throws PLMxModelerException {
		String type = ((PLMxEntityTemplate) template).getPLMType();
		if (!isRepInstanceTypeCoherent(type, owner.getPLMType(), representation.getPLMType())) {
			throw new PLMxModelerException(getModelerName(), "Representation instance of type " + type + " not allowed");
		}
		return createPLMRepresentationInstanceEntity((PLMxRepInstanceTemplate) template, owner, representation);
	}

	/**
	 * A connection of the type between two compatible connection points, held by the reference that
	 * holds the ends: an end on an instance starts with the instance.
	 */
	protected PLMxConnectionEntity createFLConnection(PLMxEntityDef source, FLConnectionPoint sourcePoint, PLMxEntityDef target,
			FLConnectionPoint targetPoint, IPLMConnectionTemplate template, String connectionType) throws PLMxModelerException {
		checkTemplate(template, connectionType, null);
		for (PLMxSemanticRelation relation : connectionRelations(source, sourcePoint, target, targetPoint)) {
			template.addRelation(relation);
		}
		String owner = source instanceof PLMxRefInstanceEntity ? ((PLMxRefInstanceEntity) source).getOwnerPLMIdentifier() : source.getPLMIdentifier();
		return createPLMConnectionEntity((PLMxConnectionTemplate) template, owner);
	}

	/** Adds the two ends to the existing connection of this PLMID, which must be of the connection type. */
	protected void setRelationsOnFLConnection(String connectionId, PLMxEntityDef source, FLConnectionPoint sourcePoint,
			PLMxEntityDef target, FLConnectionPoint targetPoint, String connectionType) throws PLMxModelerException {
		checkType(PLMIDAnalyser.getTypeName(connectionId), connectionType);
		if (!addRelationsOnExistingConnection(connectionId, connectionRelations(source, sourcePoint, target, targetPoint))) {
			throw new PLMxModelerException(getModelerName(), "Relations not logged on " + connectionId);
		}
	}

	/**
	 * The two data are compatible when they are of the same domain and their directions (Data) or
	 * interactions (Services) match: opposite for two instances, the same for a reference exposing
	 * one of its instances.
	 */
	protected boolean checkDataCompatibility(PLMxEntityDef sourceData, PLMxEntityDef targetData, PLMxEntityDef instanceOfAnchor1,
			PLMxEntityDef instanceOfAnchor2) throws PLMxModelerException {
		String domain = getModelerInterfaceDomain(sourceData.getPLMType());
		if (domain.isEmpty() || !domain.equals(getModelerInterfaceDomain(targetData.getPLMType()))) {
			return false;
		}
		int compatibility = (instanceOfAnchor1 == null) == (instanceOfAnchor2 == null) ? 2 : 1;
		if ("Data".equals(domain)) {
			return checkDirectionCompatibilityForData(direction(sourceData), direction(targetData), compatibility);
		}
		return checkInteractionCompatibilityForServices(getServicesInstanceInteraction((PLMxRefInstanceEntity) sourceData),
				getServicesInstanceInteraction((PLMxRefInstanceEntity) targetData), compatibility);
	}

	//----------------------------------------------------------------------------------
	// Authoring: deletions, updates, evolutions
	//----------------------------------------------------------------------------------

	public void deleteInstance(PLMxRefInstanceEntity instance) throws PLMxModelerException {
		if (!delete(instance)) {
			throw new PLMxModelerException(getModelerName(), "Deletion not logged");
		}
	}

	/** Deletes the reference with the instances it aggregates. */
	public void deleteReference(PLMxReferenceEntity reference) throws PLMxModelerException {
		deleteReferenceWithChecks(reference);
	}

	/** The entity of the PLMID (the name) gets the attributes, when the type authorizes it. */
	public void updateAttributes(String typeName, String name, Map<String, Object> attributes) throws PLMxModelerException {
		isAttributesUpdateAuthorized(typeName, attributes);
		log(delegatePlmEntityProxyBuilder(name, null, attributes));
	}

	public PLMxEntityDef updateAttributes(PLMxEntityDef entity, Map<String, Object> attributes) throws PLMxModelerException {
		isAttributesUpdateAuthorized(entity.getPLMType(), attributes);
		for (Map.Entry<String, Object> attribute : attributes.entrySet()) {
			entity.updateAttribute(attribute.getKey(), attribute.getValue());
		}
		return log(entity);
	}

	@SuppressWarnings("unchecked")
	public PLMxEntityDef updateAttributes(PLMxEntityDef entity) throws PLMxModelerException {
		isAttributesUpdateAuthorized(entity.getPLMType(), new HashMap<String, Object>(entity.getModifiedAttributes()));
		return log(entity);
	}

	/** New versions of the objects; the name is not used by a version. */
	public String[] createEvolution(PLMxEntityDef[] objects, String name) throws PLMxModelerException {
		return newVersion(null, objects);
	}

	/** Clones of the objects, each named with the name given. */
	public String[] clone(PLMxEntityDef[] objects, String name) throws PLMxModelerException {
		String[] names = new String[objects.length];
		Arrays.fill(names, name);
		return clone(null, objects, names);
	}

	private PLMxEntityDef log(PLMxEntityDef entity) throws PLMxModelerException {
		if (entity == null || putModificationsInLog(entity) == null) {
			throw new PLMxModelerException(getModelerName(), "updateAttributes failed");
		}
		return entity;
	}

	private void checkType(String type, String expected) throws PLMxModelerException {
		if (expected != null && !VPLMFLDictionaryServices.inheritsFrom(getContextWithoutException(), type, expected)) {
			throw new PLMxModelerException(getModelerName(), "Type " + type + " is no " + expected);
		}
	}

	private void checkTemplate(IPLMEntityTemplate template, String type, String[] requiredAttributes) throws PLMxModelerException {
		checkType(((PLMxEntityTemplate) template).getPLMType(), type);
		for (String name : requiredAttributes == null ? new String[0] : requiredAttributes) {
			if (template.getAttributes().get(name) == null) {
				throw new PLMxModelerException(getModelerName(), "Attribute " + name + " has no value");
			}
		}
	}

	private int direction(PLMxEntityDef data) throws PLMxModelerException {
		return data instanceof PLMxPortEntity ? getPortDir((PLMxPortEntity) data) : getFlowTypeExpositionInstanceDir((PLMxRefInstanceEntity) data);
	}

	/** The two ends (ConnectionRole, ConnectionSemantic), once the data at their ends are found compatible. */
	private PLMxSemanticRelation[] connectionRelations(PLMxEntityDef source, FLConnectionPoint sourcePoint, PLMxEntityDef target,
			FLConnectionPoint targetPoint) throws PLMxModelerException {
		if (!checkDataCompatibility(last(sourcePoint), last(targetPoint), source instanceof PLMxRefInstanceEntity ? source : null,
				target instanceof PLMxRefInstanceEntity ? target : null)) {
			throw new PLMxModelerException(getModelerName(), "The connection points are not compatible");
		}
		return new PLMxSemanticRelation[] { end(source, sourcePoint), end(target, targetPoint) };
	}

	private static PLMxEntityDef last(FLConnectionPoint point) {
		PLMxEntityDef[] path = point.getPathOfEntities();
		return path[path.length - 1];
	}

	private PLMxSemanticRelation end(PLMxEntityDef anchor, FLConnectionPoint point) throws PLMxModelerException {
		Map<String, String> names = returnSemanticRelationAttributes();
		List<String> ids = new ArrayList<String>();
		if (anchor instanceof PLMxRefInstanceEntity) {
			ids.add(anchor.getPLMIdentifier());
		}
		ids.addAll(Arrays.asList(point.getPath().getFullPathIDs()));
		PLMxSemanticRelation relation = new PLMxSemanticRelation(getContext(), names.get("ConnectionRole"), names.get("ConnectionSemantic"));
		relation.setPath(new PLMxEntityPath(ids.toArray(new String[ids.size()])));
		return relation;
	}
}

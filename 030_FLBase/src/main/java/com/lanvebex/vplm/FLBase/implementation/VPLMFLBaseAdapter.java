package com.lanvebex.vplm.FLBase.implementation;

import com.lanvebex.vplm.FLBase.services.VPLMFLDictionaryServices;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.query.PLMxQuerySelect;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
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

	/** The connections of this type held by the reference, opened with their semantic relations. */
	protected PLMxConnectionEntity[] getConnections(PLMxReferenceEntity reference, String connectionType) throws PLMxModelerException {
		PLMxEntityDef owner = getConnections(reference, new String[] { connectionType });
		PLMxConnectionEntity[] found = owner instanceof PLMxReferenceEntity ? ((PLMxReferenceEntity) owner).getConnections() : null;
		List<PLMxConnectionEntity> result = new ArrayList<PLMxConnectionEntity>();
		for (PLMxConnectionEntity connection : found == null ? new PLMxConnectionEntity[0] : found) {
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
		String[] types = connectableTypes.toArray(new String[connectableTypes.size()]);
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
}

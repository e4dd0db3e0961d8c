package com.lanvebex.vplm.ProcessImplLink.services.links;

import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * This link object is used as a DTO between the
 * service and the end of it.
 */

public class UsagePointLinkInfo {
	
	/**
	 * Set by the constructor used: the LinkRelationInformation one gives SingleUsagePoint, the
	 * explicit-field one gives MultiUsagePoint.
	 */
	public enum TypeOfUsagePoint {
		SingleUsagePoint,
		MultiUsagePoint
	}

	/*
	 * Input
	 */
	/**
	 * List of objects pointed by a usage point
	 */
	private List<INavBus> _pointedObjects;
	
	/*
	 * output
	 */
	/**
	 * List of objects which have been deleted
	 * Null if the outcome if the link resolution is OK
	 */
	private List<Map<String, Object>> _deletedPointedObjects;
	/**
	 * An optional boolean,which stores whether the link is solved or not .
	 */
	private Optional<Boolean> _statusIsSolved;
	/**
	 * An optional boolean,which stores whether the scope link is synchronized or not.
	 */
	private Optional<Boolean> _statusIsSynchronized;
	
	/**
	 * Role of the link
	 */
	private String _role;
	
	private TypeOfUsagePoint _typeOfUsagePoint;
	private String _symbolicID;

	/**
	 * @param information
	 *            Information about the link
	 */
	@SuppressWarnings("unchecked")
	public UsagePointLinkInfo( LinkRelationInformation information, INavBus scopeConnection) {
		// In this form _symbolicID is never set and stays null.
		_typeOfUsagePoint = TypeOfUsagePoint.SingleUsagePoint;
		this.scopeConnection = scopeConnection;
		// Only the first pointed-object list is taken, and it is kept as returned, not copied. An
		// empty outer list makes get(0) throw.
		_pointedObjects = information.getPointedObjects().get(0);
		// An empty status list gives Optional.empty(), and so does a null first entry.
		_statusIsSolved = information.getStatusIsSolved().isEmpty() ? Optional.empty() : Optional.ofNullable(information.getStatusIsSolved().get(0));
		_statusIsSynchronized = information.getStatusIsSynchronized().isEmpty() ? Optional.empty() : Optional.ofNullable(information.getStatusIsSynchronized().get(0));
		_role = information.getRole();

		// Footprints are gathered only when the link is known to be unsolved. A missing status
		// counts as solved and leaves null. Keys follow "0_<i>", so three footprints are read as
		// "0_0", "0_1", "0_2".
		_deletedPointedObjects = _statusIsSolved.orElse(true) ? null : IntStream.range(0, information.getFootPrintOfDeletedPointedObjects().size())
				.mapToObj(i -> information.getFootPrintOfDeletedPointedObjects().get("0_" + i))
					.collect(Collectors.toList());
	}
	
	public UsagePointLinkInfo (INavBus scopeConnection, List<INavBus> pointedObjects, List<Map<String, Object>> deletedPointedObjects,
			Optional<Boolean> statusIsSolved, Optional<Boolean> statusIsSynchronized, String role, String symbolicID) {
		_typeOfUsagePoint = TypeOfUsagePoint.MultiUsagePoint;

		this.scopeConnection = scopeConnection;
		
		if (null != pointedObjects) {
			// Copied so that later changes to the caller's list don't show here. A null list
			// becomes an empty one.
			_pointedObjects = new ArrayList<INavBus>(pointedObjects);
		} else {
			_pointedObjects = new ArrayList<INavBus>();
		}
		
		// The deleted list and both Optionals are stored as given and may be null.
		_deletedPointedObjects = deletedPointedObjects;
		_statusIsSolved = statusIsSolved;
		_statusIsSynchronized = statusIsSynchronized;
		// A null role throws NullPointerException here.
		_role = new String(role);
		_symbolicID = symbolicID;
		
		
	}

	public List<INavBus> getPointedObjects() {
		return this._pointedObjects;
	}

	public List<Map<String, Object>> getDeletedPointedObjects() {
		return this._deletedPointedObjects;
	}
	
	public Optional<Boolean> getStatusIsSolved() {
		return this._statusIsSolved;
	}
	
	public Optional<Boolean> getStatusIsSynchronized() {
		return this._statusIsSynchronized;
	}
		
	public String getRole() {
		return this._role;
	}
	
	public TypeOfUsagePoint getTypeOfUsagePoint() {
		return this._typeOfUsagePoint;
	}
	
	public String getSymbolicID() {
		return this._symbolicID;
	}
	
	public INavBus getScopeConnection() {
		return this.scopeConnection;
	}
	
	/**
	 * Just to store the connection
	 */
	private INavBus scopeConnection;

}

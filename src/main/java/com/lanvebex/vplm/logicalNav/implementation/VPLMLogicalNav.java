/*
 * Answers navigation queries on logical-modeler data (ports, connections, connection points,
 * expositions, their directions and kinds, expands and attribute reads), keyed on PLMIDs and
 * entity objects. Several public methods pass fixed type names and the link role
 * "LogicalPortsReference4" to helpers inherited from VPLMFLBaseAdapter, with the logical instance
 * and mux/demux instance types as the connectable types. getConnectionPoints gathers the ports,
 * the system-type exposition paths (walked depth-first by getChildren) and the services
 * expositions of one reference. The two getConnectedElements overloads turn a reference or an
 * instance plus a connection point into an owner reference and a PLMID path for
 * internalGetConnectedElements. The expand overloads return null for any PLMID that is not a sort
 * of the three listed expandable types, and buildQuerySelect, buildQueryRelation and getProperties
 * build query descriptions from the type read out of a PLMID.
 */
package com.lanvebex.vplm.logicalNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.vplm.FLBase.implementation.VPLMFLBaseAdapter;
import com.lanvebex.vplm.FLBase.services.VPLMFLDictionaryServices;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.query.PLMxQuerySelect;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.logicalNav.interfaces.ILogicalConnectionPoint;
import com.lanvebex.vplm.logicalNav.interfaces.IVPLMLogicalNav;
import com.lanvebex.vplm.logicalNav.interfaces.logicalCommunicationType;
import com.lanvebex.vplm.logicalNav.interfaces.logicalConnectionComponents;
import com.lanvebex.vplm.logicalNav.interfaces.logicalDirection;
import com.lanvebex.vplm.logicalNav.interfaces.logicalInteractionType;
import com.lanvebex.vplm.logicalNav.services.VPLMLogModelerDeclarations;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.modeler.PLMxLogicalSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.modelerBaseNav.services.VPLMModelerBaseNavServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.Context;

/**
 * <code>VPLMLogicalNav</code> provides the navigation services of the
 * Logical Modeler.
 */
public class VPLMLogicalNav extends VPLMFLBaseAdapter implements
		IVPLMLogicalNav, IPLMCoreExpand {

	/**
	 * Types that are allowed to be expanded.
	 * <p>
	 * This list is tested before doing an expand.
	 */
	private final static String[] m_ListOfAuthorizedExpandableTypes = {
			"RFLVPMLogical/RFLVPMLogicalReference",
			"RFLVPMSystemType/RFLVPMSystemTypeReference",
			"RFLVPMLogicalCommunication/RFLVPMLogicalCommunicationReference", };

	/**
	 * Every call returns the same static logical token, so all instances of this navigator share
	 * one security token.
	 */
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxLogicalSecurityToken.token;
	}

	/**
	 * The same package name appears as the first segment of the logical type names used throughout
	 * this class and as the package list in getLogicalPorts.
	 */
	public String getModelerPackageName() {
		return "RFLVPMLogical";
	}

	public String getModelerName() {
		return "Logical Modeler";
	}

	/**
	 * @return PLMxPortEntity[] Returns  the  Logical  ports  of  a  Logical
	 *         Reference
	 * @param logRef
	 *            represents   a   Reference   Entity   with   a   core   type
	 *            "[PLMCoreRepReference]VPMLogicalRep" or
	 *            "VPMLogicalReference"
	 */
	public PLMxPortEntity[] getLogicalPorts(PLMxReferenceEntity logRef)
			throws PLMxModelerException {
		// Single-entry package list handed to the inherited getPorts together with the reference.
		String[] logicalPkg = { "RFLVPMLogical" };
		try {
			return getPorts(logicalPkg, logRef);
		} catch (Exception e) {
			// Any failure is printed and swallowed, so callers get null. getConnectionPoints
			// checks for null before using the result.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return PLMxEntityDef[][] Returns  the  instances  of  Logical  Reference  and  the
	 *         representative instances of VPMLogicalInstance or
	 *         VPMLogicalMuxDemuxInstance
	 * @param logInst
	 *            the  Instance of  a Logical  Reference or  a
	 *            Logical 3D Rep  from which the  link to a  Logical Port
	 *            have to be searched
	 * @param logPort
	 *            the Logical Port for which the Connected Objects have to
	 *            be displayed
	 */
	public PLMxEntityDef[][] getConnectedObjects(PLMxRefInstanceEntity logInst,
			PLMxPortEntity logPort) throws PLMxModelerException {
		// Connectable types are the logical instance and the mux/demux instance type, built fresh
		// by getLogInstanceTypesAsConnectable. The role literal must match
		// getConnectionPathRoleAndSemantic.
		List connectables = getLogInstanceTypesAsConnectable();
		String linkTypeUsedForConnection = "LogicalPortsReference4";
		// A failure is printed and rethrown.
		try {
			// The adapter does the search with the logical connection type, the role and the
			// connectable types. Any exception, including a checked one, is wrapped into
			// PLMxModelerException with this method's label.
			return getConnectedObjects(logInst, logPort,
					"RFLVPMLogical/RFLVPMLogicalConnection",
					linkTypeUsedForConnection, connectables);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, "FLModeler::getConnectedObjects", "Get Connected Objects failed");
		}
	}

	/**
	 * @return PLMxEntityDef[][]  Returns the  exposedPorts  (Logical Port  +  Instance of
	 *         Logical Reference or Logical 3D rep.)
	 * @param logPort
	 *            the Logical Port whose expositions are searched
	 */
	public PLMxEntityDef[][] getExposedPorts(PLMxPortEntity logPort)
			throws PLMxModelerException {
		// Same connectable types and connection role as getConnectedObjects, so both methods see
		// the same set of links.
		List connectables = getLogInstanceTypesAsConnectable();
		String linkTypeUsedForConnection = "LogicalPortsReference4";
		// A failure is printed and rethrown.
		try {
			// Only the port is given here, with no instance, so the adapter search is driven from
			// the port alone.
			return getExposedPorts(logPort,
					"RFLVPMLogical/RFLVPMLogicalConnection",
					linkTypeUsedForConnection, connectables);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, "FLModeler::getExposedPorts", "Get Exposed Ports failed");
		}
	}

	/**
	 * @return PLMxEntityDef[][]  Returns  expositions   of  a  given  port  in  another
	 *         connectable  Entity.
	 * @param logInst
	 *            the  Instance of  a Logical  Reference or  a
	 *            Logical 3D Rep  from which the  link to a  Logical Port
	 *            have to be searched
	 * @param port
	 *            the Logical Port for which the Connected Objects have to
	 *            be displayed
	 */
	public PLMxEntityDef[][] getExposingPorts(PLMxRefInstanceEntity logInst,
			PLMxPortEntity port) throws PLMxModelerException {
		// Same inputs as getConnectedObjects, but routed to the adapter's exposing-ports search.
		List connectables = getLogInstanceTypesAsConnectable();
		String linkTypeUsedForConnection = "LogicalPortsReference4";
		// A failure is printed and rethrown.
		try {
			return getExposingPorts(logInst, port,
					"RFLVPMLogical/RFLVPMLogicalConnection",
					linkTypeUsedForConnection, connectables);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException(e, "FLModeler::getExposingPorts", "Get Exposing Ports failed");
		}
	}

	/**
	 * @return PLMxRefInstanceEntity[]
	 * @param logPort
	 *            is a representation of the Logical Port for which
	 *            you want to get the Port Type
	 */
	@Override
	public PLMxRefInstanceEntity[] getPortType(PLMxPortEntity logPort)
			throws PLMxModelerException {
		// Delegates unchanged to the inherited implementation.
		return super.getPortType(logPort);
	}

	/**
	 * Role string for the path that links a port to its type, returned to the adapter through this
	 * hook.
	 */
	protected String getPortPathRoleAndSemantic() {
		return "LogicalTypeReference3";
	}

	/**
	 * Must stay equal to the "LogicalPortsReference4" literal passed by getConnectedObjects,
	 * getExposedPorts, getExposingPorts and internalGetConnectedElements, or the two lookups would
	 * follow different links.
	 */
	protected String getConnectionPathRoleAndSemantic() {
		return "LogicalPortsReference4";
	}

	/**
	 * @return logicalDirection
	 * @param logPort
	 *            is a representation of the Logical Port for which you
	 *            want to get the Port Direction
	 */
	public logicalDirection getAPortDirection(PLMxPortEntity logPort)
			throws PLMxModelerException {
		logicalDirection resultDirection = null;
		// The numeric direction from getPortDir is mapped by the logicalDirection lookup. What an
		// unmatched value yields depends on that lookup.
		resultDirection = logicalDirection
				.getLogicalDirectionFromAssociatedValue(getPortDir(logPort));
		return resultDirection;
	}

	/**
	 * @return logicalCommunicationType
	 * @param commRef
	 *            represents  a  Reference  Entity  with  a  core  type
	 *            "[PLMCoreRepReference]RFLVPMLogicalCommunication
	 */
	public logicalCommunicationType getCommunicationType(
			PLMxReferenceEntity commRef) throws PLMxModelerException {
		logicalCommunicationType resultCommType = null;
		// Code 1 maps to Multiplexer and 2 to Demultiplexer. Any other code, for example 0, leaves
		// the result null, so callers must handle a null type.
		switch (getCommType(commRef)) {
		case 1:
			resultCommType = logicalCommunicationType.Multiplexer;
			break;
		case 2:
			resultCommType = logicalCommunicationType.Demultiplexer;
			break;
		}
		return resultCommType;
	}

	/**
	 * @return ILogicalConnectionPoint[]
	 * @param logObjectRef
	 *            represents a Logical Reference, a Logical Instance or a Logical Communication Instance
	 */
	public ILogicalConnectionPoint[] getConnectionPoints(PLMxEntityDef logObjectRef) throws PLMxModelerException {
        // A null argument gives null rather than an exception.
        if (null==logObjectRef)
			return null;

        PLMxReferenceEntity reference = null;
        // A logical reference is used as is. A logical instance or a communication instance is
        // resolved by opening the entity named by its reference PLMID. Any other type leaves
        // reference null, and the method returns null below.
        if (PLMDictionaryServices.inheritFromType(getContext(),logObjectRef.getPLMType(), "RFLVPMLogical/RFLVPMLogicalReference"))
        	reference = (PLMxReferenceEntity)logObjectRef;
        else if ( PLMDictionaryServices.inheritFromType(getContext(),logObjectRef.getPLMType(), "RFLVPMLogical/RFLVPMLogicalInstance")
        		|| PLMDictionaryServices.inheritFromType(getContext(),logObjectRef.getPLMType(), "RFLVPMLogicalCommunication/RFLVPMLogicalCommunicationInstance") ) {
        	PLMxRefInstanceEntity instance = (PLMxRefInstanceEntity)logObjectRef;
        	if (null!=instance)
				reference = (PLMxReferenceEntity)VPLMModelerBaseNavServices.openEntity(getCoreAccess() , instance.getRefPLMIdentifier());
		}

        // Reached with null for unsupported types or when the opened entity is null.
        if (null==reference)
			return null;

        // Results are appended in a fixed order: ports first, then system-type exposition paths,
        // then services expositions.
        List lstResults = new ArrayList();

        // Retrieve of the Connection Point on the Reference Case
        // We retrieve as a ConnectionPoint all the logicals ports
        PLMxPortEntity arrPorts[] = getLogicalPorts (reference);
        // getLogicalPorts returns null on failure, and this guard skips ports in that case without
        // aborting the other two sources.
        if (null!=arrPorts) {
	        int len = arrPorts.length;
	        // One single-element array is refilled with each port rather than allocated per port.
	        PLMxEntityDef entity[] = new PLMxEntityDef[1];
	       	for (int i=0; i<len; i++) {
	       		entity[0] = arrPorts[i];
	       		// Connection points whose creation returns null are dropped silently.
	       		ILogicalConnectionPoint logCnxPt = LogicalConnectionPoint.CreateLogicalConnectionPoint(getContext(),entity , getCoreAccess());
	       		if (null!=logCnxPt)
	       			lstResults.add(logCnxPt);
			}
        }

        // Connection Points from the System Type Exposition paths
        String[] expositionTypeType = new String[] {"RFLVPMSystemTypeExposition",
        		"RFLVPMSystemType"};

        PLMxJExpandSet rs = null;
        try {
        	// The expand is restricted to exposition and system-type objects, with -1 as the
        	// instance level and 1 as the reference level. Only runtime exceptions can reach the
        	// catch, and they are rethrown as PLMxModelerException.
        	rs = expand(reference.getPLMIdentifier() , expositionTypeType, null, -1, 1);
		} catch (Exception e) {
			e.printStackTrace();
	 		throw new PLMxModelerException(e, "ILogicalConnectionPoint", "Get Connection Point failed during the expand of the Log Interfaces");
		}

		// expand returns null when the reference is not an authorized expandable type, which skips
		// this whole section.
		if (null!=rs) {
			IPLMxExpandNode root = (IPLMxExpandNode) rs.getRoot();
			if (null!=root) {
				Enumeration children = null;
				//Level 1 : Exposition
				IPLMxExpandNode lvl1ExpoChild = null;
				children =  root.getChildren();
				// Only level-1 children that inherit from the system-type exposition instance type
				// are used. Other children and their subtrees are ignored.
				while ( null!=children  && children.hasMoreElements()) {
					//the node
					lvl1ExpoChild = (IPLMxExpandNode) children.nextElement();
					// we are expecting a type of System expo
					if ( PLMDictionaryServices.inheritFromType(getContext(), lvl1ExpoChild.getInstVPLMType(),"RFLVPMSystemTypeExposition/RFLVPMSystemTypeExpositionInstance")) {
						// The connection point path starts with the exposition instance PLMID.
						// getChildren extends copies of it with nested system-type instances.
						String[] path = {lvl1ExpoChild.getInstPLMID()};
						ILogicalConnectionPoint logCnxPt = LogicalConnectionPoint.CreateLogicalConnectionPoint(new PLMxEntityPath(path) , getCoreAccess());
						if (null!=logCnxPt)
							lstResults.add(logCnxPt);

						//Retrieve of The children
						getChildren(lvl1ExpoChild , path , lstResults);
					}
				}//end level 1 loop
			}
		}

		// Connection Points from the Services Expositions
		String[] servicesExpositions = { "RFLVPMLogicalServices" };
		PLMxJExpandSet rsSvcs = null;
        try {
        	// Services expositions are expanded one instance level deep only, so no nested paths
        	// exist here.
        	rsSvcs = expand(reference.getPLMIdentifier() , servicesExpositions, null, 1, 1);
		} catch (Exception e) {
			e.printStackTrace();
	 		throw new PLMxModelerException(e, "ILogicalConnectionPoint", "Get Connection Point failed during the expand of the Log Services Interfaces");
		}

		if (null!=rsSvcs) {
			IPLMxExpandNode root = (IPLMxExpandNode) rsSvcs.getRoot();
			if (null!=root) {
				Enumeration children = null;
				//Level 1
				IPLMxExpandNode lvl1ExpoChild = null;
				children =  root.getChildren();
				// Unlike the system-type loop, every level-1 child becomes a connection point with
				// no type check.
				while ( null!=children  && children.hasMoreElements()) {
					//the node
					lvl1ExpoChild = (IPLMxExpandNode) children.nextElement();

					ILogicalConnectionPoint logCnxPt = LogicalConnectionPoint.CreateLogicalConnectionPoint(new PLMxEntityPath(lvl1ExpoChild.getInstPLMID()) , getCoreAccess());
					if (null!=logCnxPt)
						lstResults.add(logCnxPt);

				}//end level 1 loop
			}
		}

        // An empty list gives an empty array, so null is returned only for a null or unsupported
        // input.
        return (ILogicalConnectionPoint[]) lstResults.toArray(new ILogicalConnectionPoint[lstResults.size()] );
	}

	/**
	 * This method retrieves the Paths only applying on "SystemTypeInstance"
	 */
	private void getChildren(IPLMxExpandNode parent, String[] path , List<ILogicalConnectionPoint> logCnxPt) throws PLMxModelerException {
		// An empty path or a null parent or list stops the walk. A null path would throw before
		// the length test.
		if (null==parent || 0==path.length || null==logCnxPt)
			return;

		// Depth-first walk. For example, from path [E], a child S1 of system-type instance type
		// that has child S2 of the same type adds [E,S1] and then [E,S1,S2]. A child of another
		// type ends that branch.
		Enumeration children =  parent.getChildren();
		while ( null!=children  && children.hasMoreElements()) {
			//the node
			IPLMxExpandNode node = (IPLMxExpandNode) children.nextElement();
			//Build the Path
			if ( PLMDictionaryServices.inheritFromType(getContext(), node.getInstVPLMType(),"RFLVPMSystemType/RFLVPMSystemTypeInstance")) {
				// A fresh array per child keeps sibling paths independent, since each level
				// appends one ID to its parent's path.
				String[] newPath = new String[path.length +1];
				for (int i=0 ; i<path.length ; i++)
					newPath[i] = path[i];
				newPath[path.length] = node.getInstPLMID();
				//add it
				ILogicalConnectionPoint logConnectionPoint = LogicalConnectionPoint.CreateLogicalConnectionPoint( new PLMxEntityPath(newPath) , getCoreAccess());
				if (null!=logConnectionPoint)
					logCnxPt.add(logConnectionPoint);
				//child
				getChildren( node, newPath, logCnxPt);
			}
		}
	}

	/**
	 * @return logicalConnectionComponents[]
	 * @param logObjectRef
	 *            represents a Reference  Entity with a core
	 *            type "[PLMCoreRepReference]VPMSystemType" or "VPMLogicalReference"
	 * @param logConnPt
	 *            is the connection point on which the  connected elements
	 *            are to be retrieved
	 */
	public logicalConnectionComponents[] getConnectedElements(
			PLMxReferenceEntity logObjectRef, ILogicalConnectionPoint logConnPt)
			throws PLMxModelerException {
		// Both arguments are required, and a missing one throws instead of returning null.
		if (null == logConnPt || null == logObjectRef)
			throw new PLMxModelerException(
					"FLModeler::getConnectedElements", "Wrong given arguments");

		// The connection point must belong to the given reference, compared by PLMID. A mismatch
		// throws.
		PLMxReferenceEntity reference = logConnPt.getLogicalReference();
		if (null == reference
				|| false == reference.getPLMIdentifier().equals(
						logObjectRef.getPLMIdentifier()))
			throw new PLMxModelerException(
					"FLModeler::getConnectedElements",
					"The Reference owner of the connection Point and the given reference doesn't match");

		// For a reference, the connection point's own full path is searched unchanged.
		return internalGetConnectedElements(logObjectRef, Arrays
				.asList(logConnPt.getPath().getFullPathIDs()));
	}

	/**
	 * @return logicalConnectionComponents[]
	 * @param logObjectInstance
	 *            represents a  Instance Entity (-> Reference ->
	 *            Rep Reference)
	 * @param logConnPt
	 *            is the connection point on which the  connected elements
	 *            are to be retrieved
	 */
	public logicalConnectionComponents[] getConnectedElements(
			PLMxRefInstanceEntity logObjectInstance,
			ILogicalConnectionPoint logConnPt) throws PLMxModelerException {
		// Same argument rule as the reference overload.
		if (null == logConnPt || null == logObjectInstance)
			throw new PLMxModelerException(
					"FLModeler::getConnectedElements", "Wrong given arguments");

		PLMxReferenceEntity reference = logConnPt.getLogicalReference();
		// Here the connection point must belong to the reference the instance points to, not to
		// the instance itself.
		if (null == reference
				|| false == reference.getPLMIdentifier().equals(
						logObjectInstance.getRefPLMIdentifier()))
			throw new PLMxModelerException(
					"FLModeler::getConnectedElements",
					"The Reference owner of the connection Point and the reference of the given instance doesn't match");

		// Connections are searched in the reference that owns the instance, because that is where
		// links to the instance's ports live.
		PLMxReferenceEntity refOwner = (PLMxReferenceEntity) VPLMModelerBaseNavServices
				.openEntity(getCoreAccess(), logObjectInstance
						.getOwnerPLMIdentifier());

		List pathIds = new ArrayList();
		pathIds.add(logObjectInstance.getPLMIdentifier());
		pathIds.addAll(Arrays.asList(logConnPt.getPath().getFullPathIDs()));

		return internalGetConnectedElements(refOwner, pathIds);
	}

	/**
	 * @return logicalConnectionComponents[]
	 * @param reference
	 *            the Reference owning the connections
	 * @param path
	 *            the path ids of the connection point on which the connected elements are to be retrieved
	 */
	protected logicalConnectionComponents[] internalGetConnectedElements(PLMxReferenceEntity reference, List<String> path) throws PLMxModelerException {
		List lstResults = new ArrayList();

		//Search connections coming from the given connection point
		List connectables = getLogInstanceTypesAsConnectable();
		// Each element returned by the adapter is a map read by the keys "connectable",
		// "connection" and "connectionPointPath".
		List lstLinksReponse = super.getConnectedElementsLinkedToAGivenPath(reference,"RFLVPMLogical/RFLVPMLogicalConnection",path,
						"LogicalPortsReference4",connectables);
		for (Iterator it = lstLinksReponse.iterator(); it.hasNext();) {
			Map mapTransfer = (Map)it.next();

			//Build the logicalConnectionComponents
	        PLMxEntityDef connectable =	(PLMxEntityDef)mapTransfer.get("connectable");
	        PLMxConnectionEntity connection = (PLMxConnectionEntity)mapTransfer.get("connection");
	        // A connection point is rebuilt from the returned path, so it describes the other end
	        // of the link.
	        ILogicalConnectionPoint connectionPoint = LogicalConnectionPoint.CreateLogicalConnectionPoint((PLMxEntityPath)mapTransfer.get("connectionPointPath") , getCoreAccess());

	        logicalConnectionComponents comp = new logicalConnectionComponents(connectable ,connectionPoint ,connection );
			if (null!=comp)
				lstResults.add(comp);
		}
		// No match gives an empty array.
		return (logicalConnectionComponents[]) lstResults.toArray(new logicalConnectionComponents[lstResults.size()]);
	}

	//======================================
	//= Utils
	//======================================
	private List<String> getLogInstanceTypesAsConnectable() {
		List<String> connectables = null;
		// Arrays.asList gives a fixed-size list, so callers must not add to or remove from it. A
		// new list is built on each call.
		connectables = Arrays.asList( new String[] {VPLMLogModelerDeclarations.LogicalInstance_sType,VPLMLogModelerDeclarations.LogicalMuxDemuxInstance_sType} );
		return connectables;
	}

	/**
	 * @return PLMxConnectionEntity[]
	 * @param logObjectRef
	 *            represents a Reference  or a representation
	 */
	public PLMxConnectionEntity[] getLogicalConnections(
			PLMxReferenceEntity logObjectRef) throws PLMxModelerException {
		// Delegates to the adapter with the logical connection type as the filter.
		return super.getConnections(logObjectRef,
				"RFLVPMLogical/RFLVPMLogicalConnection");
	}

	/**
	 * @return logicalDirection
	 * @param flowOrLogRefInstance
	 *            is an instance of VPMLogicalInstance or an instance of VPMSystemTypeExposition
	 */
	public logicalDirection getTypeExpositionDirection(
			PLMxRefInstanceEntity flowOrLogRefInstance)
			throws PLMxModelerException {
		logicalDirection resultDirection = null;
		// Same mapping as getAPortDirection, but the value comes from
		// getFlowTypeExpositionInstanceDir.
		resultDirection = logicalDirection
				.getLogicalDirectionFromAssociatedValue(getFlowTypeExpositionInstanceDir(flowOrLogRefInstance));
		return resultDirection;
	}

	/**
	 * @return String the value of the "V_Identifier" attribute, or null
	 * @param aInstanceTypeExposition
	 *            represents  a Instance  of
	 *            "RFLVPMSystemTypeExposition/RFLVPMSystemTypeExpositionInstance".
	 */
	public String getTypeExpositionIdentifier(
			PLMxRefInstanceEntity aInstanceTypeExposition)
			throws PLMxModelerException {
		String strTypeExpoIdent = null;

		// The properties are read fresh from the core access. A null argument throws here.
		PLMxJResultSet result = getCoreAccess().getProperties(aInstanceTypeExposition.getPLMIdentifier());
		Vector vSelects = result.getSelectClauseAttributes();
		// Anything other than exactly one row, for example none for a missing object, gives null.
		if ( result.getTotalRows() != 1)
			return strTypeExpoIdent;

		int nbAttributs = vSelects.size();
		int iAttributeIdentifier = -1;
		// Column names are matched by containment, so a qualified name such as "T0.V_Identifier"
		// matches. If several columns match, the last one wins.
		for (int i = 0; i < nbAttributs; i++) {
			Object oAttributeName = vSelects.get(i);
			if (null!=oAttributeName && oAttributeName.toString().contains("V_Identifier"))
				iAttributeIdentifier = i;
		}
		if (-1==iAttributeIdentifier)
			return strTypeExpoIdent;

		// The cursor must be moved to the first row before getRowValue is read.
		result.next();
		Object oAttributeVal = result.getRowValue(iAttributeIdentifier);
		// A present column with a null value also gives null.
		if (null==oAttributeVal)
			return strTypeExpoIdent;

		strTypeExpoIdent = oAttributeVal.toString();

		return strTypeExpoIdent;
	}

	/**
	 * @return logicalInteractionType
	 */
	public logicalInteractionType getServicesExpositionInteractionType(
			PLMxRefInstanceEntity aInstanceServicesExposition)
			throws PLMxModelerException {
		// Null input gives null, the same as an unknown interaction code.
		if (null == aInstanceServicesExposition)
			return null;
		logicalInteractionType resultInteractionType = null;
		// Code 1 maps to REQUIRED and 2 to PROVIDED. Any other value returns null.
		switch (getServicesInstanceInteraction(aInstanceServicesExposition)) {
		case 1:
			resultInteractionType = logicalInteractionType.REQUIRED;
			break;
		case 2:
			resultInteractionType = logicalInteractionType.PROVIDED;
			break;
		}
		return resultInteractionType;
	}

	/**
	 * @return String the value of the "V_Identifier" attribute
	 * @param aInstanceServicesExposition
	 *            represents  a  Instance of
	 *            "RFLVPMLogicalServices/RFLVPMServicesExpositionInstance"
	 */
	public String getServicesExpositionIdentifier(
			PLMxRefInstanceEntity aInstanceServicesExposition)
			throws PLMxModelerException {
		// Unlike getTypeExpositionIdentifier, this reads the entity's attribute map with no
		// database query. The cast throws if the stored value is not a String.
		if (null == aInstanceServicesExposition)
			return null;

		return (String) aInstanceServicesExposition.getAttributes().get(
				"V_Identifier");
	}

	/**
	 * This method builds the property query for the search
	 */
	protected PLMxQuerySelect[] buildQuerySelect(String plmId)
			throws PLMxModelerException {
		//Get the type and its customized type
		String type = PLMIDAnalyser.getTypeName(plmId);
		// custoType is used only for the representation selects below. The other selects use fixed
		// package names.
		String custoType = VPLMFLDictionaryServices.getCustoType(type);

		String autoname_externalId = "PLM_ExternalID";

		/*
		 * Search for RFLVPMLogicalReference
		 */
		PLMxQuerySelect logicalReferenceSelect = null;
		// Each select is built only when the dictionary yields a type name for the given package
		// and level. Otherwise its slot stays null and is still placed in the returned array.
		String vpmtype = PLMDictionaryServices.getPLMType(getContext(),"RFLVPMLogical", 1);
		// Each select in this method asks only for PLM_ExternalID besides whatever PLMxQuerySelect
		// adds by itself.
		if  (null!=vpmtype) {
			logicalReferenceSelect = new PLMxQuerySelect("RFLVPMLogical", "RFLVPMLogical", "PLMCoreReference");
			logicalReferenceSelect.setVPMType(vpmtype);

			logicalReferenceSelect.addAttribute(autoname_externalId);
		}

		/*
		 * Search for RFLVPMLogicalInstance
		 */
		PLMxQuerySelect logicalInstanceSelect = null;
		// The code pairs level 1 with PLMCoreReference selects and level 2 with PLMCoreInstance
		// selects, here and below.
		vpmtype = PLMDictionaryServices.getPLMType(getContext(),"RFLVPMLogical", 2);
		if  (null!=vpmtype) {
			logicalInstanceSelect = new PLMxQuerySelect("RFLVPMLogical", "RFLVPMLogical","PLMCoreInstance");
			logicalInstanceSelect.setVPMType(vpmtype);

			logicalInstanceSelect.addAttribute(autoname_externalId);
		}

		/*
		 * Search for RFLVPMSystemTypeReference
		 */
		PLMxQuerySelect systemTypeReferenceSelect = null;
		vpmtype = PLMDictionaryServices.getPLMType(getContext(),"RFLVPMSystemType", 1);
		if  (null!=vpmtype) {
			systemTypeReferenceSelect = new PLMxQuerySelect("RFLVPMSystemType", "RFLVPMSystemType","PLMCoreReference");
			systemTypeReferenceSelect.setVPMType(vpmtype);

			systemTypeReferenceSelect.addAttribute(autoname_externalId);
		}

		/*
		 * Search for RFLVPMSystemTypeInstance
		 */
		PLMxQuerySelect systemTypeInstanceSelect = null;
		vpmtype = PLMDictionaryServices.getPLMType(getContext(),"RFLVPMSystemType", 2);
		if  (null!=vpmtype) {
			systemTypeInstanceSelect = new PLMxQuerySelect("RFLVPMSystemType", "RFLVPMSystemType","PLMCoreInstance");
			systemTypeInstanceSelect.setVPMType(vpmtype);

			systemTypeInstanceSelect.addAttribute(autoname_externalId);
		}

		/*
		 * Search for RFLVPMSystemTypeExposition
		 */
		PLMxQuerySelect systemExpositionInstanceSelect = null;
		vpmtype = PLMDictionaryServices.getPLMType(getContext(),"RFLVPMSystemTypeExposition", 2);
		if  (null!=vpmtype) {
			systemExpositionInstanceSelect = new PLMxQuerySelect("RFLVPMSystemTypeExposition", "RFLVPMSystemTypeExposition","PLMCoreInstance");
			systemExpositionInstanceSelect.setVPMType(vpmtype);

			systemExpositionInstanceSelect.addAttribute(autoname_externalId);
		}

		/*
		 * Search for RFLVPMLogicalServicesReference
		 */
		PLMxQuerySelect servicesReferenceSelect = null;
		vpmtype = PLMDictionaryServices.getPLMType(getContext(),"RFLVPMLogicalServices", 1);
		if  (null!=vpmtype) {
			servicesReferenceSelect = new PLMxQuerySelect("RFLVPMLogicalServices", "RFLVPMLogicalServices","PLMCoreReference");
			servicesReferenceSelect.setVPMType(vpmtype);

			servicesReferenceSelect.addAttribute(autoname_externalId);
		}

		/*
		 * Search for RFLVPMLogicalServicesInstance
		 */
		PLMxQuerySelect servicesInstanceSelect = null;
		vpmtype = PLMDictionaryServices.getPLMType(getContext(),"RFLVPMLogicalServices", 2);
		if  (null!=vpmtype) {
			servicesInstanceSelect = new PLMxQuerySelect("RFLVPMLogicalServices", "RFLVPMLogicalServices","PLMCoreInstance");
			servicesInstanceSelect.setVPMType(vpmtype);

			servicesInstanceSelect.addAttribute(autoname_externalId);
		}

		/*
		 * Search for RFLVPMLogicalRep
		 */
		PLMxQuerySelect logicalReferenceRepSelect = null;
		PLMxQuerySelect logicalInstanceRepSelect = null;
		// Representation selects are considered only when the core type of the analysed type is 3.
		// Levels 3 and 4 of the customized type are paired with PLMCoreRepReference and
		// PLMCoreRepInstance.
		int iCoreType = PLMDictionaryServices.getCoreType(getContext(), type);
		if ( iCoreType == 3) {
			vpmtype = PLMDictionaryServices.getPLMType(getContext(),custoType, 3);
			if  (null!=vpmtype) {
				logicalReferenceRepSelect = new PLMxQuerySelect(custoType, "RFLVPMLogical", "PLMCoreRepReference");
	            logicalReferenceRepSelect.setVPMType(vpmtype);

	            logicalReferenceRepSelect.addAttribute(autoname_externalId);
			}

			vpmtype = PLMDictionaryServices.getPLMType(getContext(), custoType, 4);
			if  (null!=vpmtype) {
				logicalInstanceRepSelect = new PLMxQuerySelect(custoType, "RFLVPMLogical","PLMCoreRepInstance");
	            logicalInstanceRepSelect.setVPMType(vpmtype);

	            logicalInstanceRepSelect.addAttribute(autoname_externalId);
			}
		}

		// Gives 7 entries, or 9 when the representation reference select exists. If only the
		// representation instance select was built, it is left out. Instance selects come before
		// reference selects in both arrays.
		return (logicalReferenceRepSelect==null)? new PLMxQuerySelect[] {
				logicalInstanceSelect,
				logicalReferenceSelect,
				systemTypeReferenceSelect,
				systemTypeInstanceSelect,
				systemExpositionInstanceSelect,
				servicesReferenceSelect,
				servicesInstanceSelect
			} : new PLMxQuerySelect[] {
				logicalInstanceSelect,
				logicalReferenceSelect,
				systemTypeReferenceSelect,
				systemTypeInstanceSelect,
				systemExpositionInstanceSelect,
				servicesReferenceSelect,
				servicesInstanceSelect,
				logicalInstanceRepSelect,
				logicalReferenceRepSelect
		};
	}

	/**
	 * This method builds the relation query for the search
	 */
	protected PLMxNavigateRelation[] buildQueryRelation(String plmId)
			throws PLMxModelerException {
		//Get the type and its customized type
		String type = PLMIDAnalyser.getTypeName(plmId);
		// The object counts as a representation when its core type is 3. The specialization tests
		// use the customized type, not the raw type.
		int iCoreType = PLMDictionaryServices.getCoreType(getContext(), type);
		boolean isRep = iCoreType==3;
		String custoType = VPLMFLDictionaryServices.getCustoType(type);
		boolean isSystemType = PLMDictionaryServices.isSpecializationOf(getContext(), custoType, "RFLVPMSystemType");
		boolean isServicesType = PLMDictionaryServices.isSpecializationOf(getContext(), custoType, "RFLVPMLogicalServices");

		PLMxNavigateRelation[] queryRelation = null;
		PLMxNavigateRelation instanceOf 	 = null;
		PLMxNavigateRelation refrencedIn	 = null;
		int queryId = 0;
		// The array size equals the entries written: 4 for the two base pairs, plus 10 for the
		// five system-type pairs (14), or plus 4 for the one services pair or the one
		// representation pair (8).
		if  (isRep == false && isServicesType == false) {
			if ( isSystemType == true )
				queryRelation = new PLMxNavigateRelation[14];
			else
				queryRelation = new PLMxNavigateRelation[4];
		} else {
			queryRelation = new PLMxNavigateRelation[8];
		}

		//RFLVPMLogicalReference			->	RFLVPMLogicalInstance
		//RFLVPMLogicalInstance			->	RFLVPMLogicalReference
		//with instanceof
		instanceOf = new PLMxNavigateRelation(0,"RFLVPMLogical/RFLVPMLogicalReference","RFLVPMLogical/RFLVPMLogicalInstance", 10);
		queryRelation[queryId++] = instanceOf;
		instanceOf = new PLMxNavigateRelation(20,"IsInstanceOf",null);
		queryRelation[queryId++] = instanceOf;

		//with isOWnedBy
		refrencedIn = new PLMxNavigateRelation(1,"RFLVPMLogical/RFLVPMLogicalInstance","RFLVPMLogical/RFLVPMLogicalReference",11);
		queryRelation[queryId++] = refrencedIn;
		refrencedIn = new PLMxNavigateRelation(20,"ISOWNEDBY",null);
		queryRelation[queryId++] = refrencedIn;

		//If System Type
		if ( isSystemType == true ) {
			//RFLVPMSystemTypeReference			-> RFLVPMSystemTypeInstance
			//RFLVPMSystemTypeInstance			-> RFLVPMSystemTypeReference
			//RFLVPMSystemTypeInstance			-> RFLVPMLogicalReference
			//RFLVPMSystemTypeReference			-> RFLVPMSystemTypeExpositionInstance
			//RFLVPMSystemTypeExpositionInstance-> RFLVPMLogicalReference
			instanceOf = new PLMxNavigateRelation(2,"RFLVPMSystemType/RFLVPMSystemTypeReference","RFLVPMSystemType/RFLVPMSystemTypeInstance",10);
			queryRelation[queryId++] = instanceOf;
			instanceOf = new PLMxNavigateRelation(20,"IsInstanceOf",null);
			queryRelation[queryId++] = instanceOf;

			refrencedIn = new PLMxNavigateRelation(1,"RFLVPMSystemType/RFLVPMSystemTypeInstance","RFLVPMSystemType/RFLVPMSystemTypeReference",11);
			queryRelation[queryId++] = refrencedIn;
			refrencedIn = new PLMxNavigateRelation(20,"ISOWNEDBY",null);
			queryRelation[queryId++] = refrencedIn;

			refrencedIn = new PLMxNavigateRelation(1,"RFLVPMSystemType/RFLVPMSystemTypeInstance","RFLVPMLogical/RFLVPMLogicalReference",11);
			queryRelation[queryId++] = refrencedIn;
			refrencedIn = new PLMxNavigateRelation(20,"ISOWNEDBY",null);
			queryRelation[queryId++] = refrencedIn;

			instanceOf = new PLMxNavigateRelation(2,"RFLVPMSystemType/RFLVPMSystemTypeReference","RFLVPMSystemTypeExposition/RFLVPMSystemTypeExpositionInstance",10);
			queryRelation[queryId++] = instanceOf;
			instanceOf = new PLMxNavigateRelation(20,"IsInstanceOf",null);
			queryRelation[queryId++] = instanceOf;

			refrencedIn = new PLMxNavigateRelation(1,"RFLVPMSystemTypeExposition/RFLVPMSystemTypeExpositionInstance","RFLVPMLogical/RFLVPMLogicalReference",11);
			queryRelation[queryId++] = refrencedIn;
			refrencedIn = new PLMxNavigateRelation(20,"ISOWNEDBY",null);
			queryRelation[queryId++] = refrencedIn;
		}

		//If Services
		if ( isServicesType == true) {
			//RFLVPMServicesReference			-> RFLVPMServicesExpositionInstance
			//with instanceof
			instanceOf = new PLMxNavigateRelation(2,"RFLVPMLogicalServices/RFLVPMServicesReference","RFLVPMLogicalServices/RFLVPMServicesExpositionInstance",10);
			queryRelation[queryId++] = instanceOf;
			instanceOf = new PLMxNavigateRelation(20,"IsInstanceOf",null);
			queryRelation[queryId++] = instanceOf;

			//RFLVPMServicesExpositionInstance	-> RFLVPMLogicalReference
			refrencedIn = new PLMxNavigateRelation(1,"RFLVPMLogicalServices/RFLVPMServicesExpositionInstance","RFLVPMLogical/RFLVPMLogicalReference",11);
			queryRelation[queryId++] = refrencedIn;
			refrencedIn = new PLMxNavigateRelation(20,"ISOWNEDBY",null);
			queryRelation[queryId++] = refrencedIn;
		}//end services

		//If is Representation
		if ( isRep ) {
			// Representations of a customized type that specializes RFLVPMLogical use the logical
			// rep types. All others use the 3D rep types.
			if ( PLMDictionaryServices.isSpecializationOf(getContext(), custoType, "RFLVPMLogical")) {
				//RFLVPMLogicalRepReference->RFLVPMLogicalRepInstance
				instanceOf = new PLMxNavigateRelation(2,"RFLVPMLogical/RFLVPMLogicalRepReference","RFLVPMLogical/RFLVPMLogicalRepInstance",10);
				queryRelation[queryId++] = instanceOf;
				instanceOf = new PLMxNavigateRelation(20,"IsInstanceOf",null);
				queryRelation[queryId++] = instanceOf;

				//RFLVPMLogicalRepInstance			->	RFLVPMLogicalReference
				refrencedIn = new PLMxNavigateRelation(1,"RFLVPMLogical/RFLVPMLogicalRepInstance","RFLVPMLogical/RFLVPMLogicalReference",11);
				queryRelation[queryId++] = refrencedIn;
				refrencedIn = new PLMxNavigateRelation(20,"ISOWNEDBY",null);
				queryRelation[queryId++] = refrencedIn;

			} else {
				//RFLVPMLogical3DRepReference->RFLVPMLogical3DRepInstance
				instanceOf = new PLMxNavigateRelation(2,"RFLVPMLogical3DRep/RFLVPMLogical3DRepReference","RFLVPMLogical3DRep/RFLVPMLogical3DRepInstance",10);
				queryRelation[queryId++] = instanceOf;
				instanceOf = new PLMxNavigateRelation(20,"IsInstanceOf",null);
				queryRelation[queryId++] = instanceOf;

				//RFLVPMLogical3DRepInstance			->	RFLVPMLogicalReference
				refrencedIn = new PLMxNavigateRelation(1,"RFLVPMLogical3DRep/RFLVPMLogical3DRepInstance","RFLVPMLogical/RFLVPMLogicalReference",11);
				queryRelation[queryId++] = refrencedIn;
				refrencedIn = new PLMxNavigateRelation(20,"ISOWNEDBY",null);
				queryRelation[queryId++] = refrencedIn;
			}
		}//end Representation
		// When all slots are filled, the array contains no null entries.
		return queryRelation;
	}

	/**
	 * Same as the five-argument overload with no type filter. Runtime failures are printed and
	 * give null.
	 */
	public PLMxJExpandSet expand(String plmId, IPLMExpandFilter[] filters,
			int levelOfInstanciation, int levelOfReference) {
		PLMxJExpandSet root = null;
		try {
			root = expand(plmId, null, filters, levelOfInstanciation, levelOfReference);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}

	public PLMxJExpandSet expand(String plmid, String[] vplmTypes,
			IPLMExpandFilter[] filters, int levelOfInstanciation,
			int levelOfReference) {

		//Check
		if(!VPLMFLDictionaryServices.isASortOf(getContextWithoutException(),plmid, m_ListOfAuthorizedExpandableTypes)) {
			return null;
		}
		// Only authorized PLMIDs reach the inherited internalExpand, with the type list and
		// filters passed through unchanged.
		PLMxJExpandSet aExpandSet = internalExpand(plmid, vplmTypes, filters, levelOfInstanciation, levelOfReference);
		return aExpandSet;
	}

	public PLMxJExpandSet expand(String plmid,
			int levelOfInstanciation, int levelOfReference) {
		//Check
		if(!VPLMFLDictionaryServices.isASortOf(getContextWithoutException(),plmid, m_ListOfAuthorizedExpandableTypes)) {
			return null;
		}
		PLMxJExpandSet root = internalExpand(plmid, levelOfInstanciation, levelOfReference);
		return root;
	}

	public PLMxJResultSet getProperties(String[] PIdList)
			throws PLMxModelerException {
		// Every exception, including the PLMxModelerException thrown below for a bad or mixed
		// input, is caught at the end, so callers get null and not an exception.
		PLMxJResultSet result = null;
		try {
	        Map typeName2plmids = new HashMap();
	        int len = PIdList.length;
	        // An empty list gives null. A null list throws inside the try and also ends as null.
	        if (len < 1) {
	            return null;
	        }
	        for (int i = 0; i < len; i++) {
	        	//Get The type
	            String dicName = PLMIDAnalyser.getTypeName(PIdList[i]);
	            if (dicName == null)
	                throw new PLMxModelerException("getProperties", "Invalid  input  PLMID  [" + PIdList[i] + "]");
	            //Associate the id with its type
	            Set pids = (Set) typeName2plmids.get(dicName);
	            if (pids == null) {
	                pids = new HashSet();
	                typeName2plmids.put(dicName, pids);
	            }
	            pids.add(PIdList[i]);
	        }
	        // All IDs must share one type, so the loop below runs once and c stays 0, giving alias
	        // T0.
	        if (typeName2plmids.size() > 1) {
	            throw new PLMxModelerException("getProperties", "Input  PLMIDs  have  different  PLM  types");
	        }

	        StringBuffer sb_select = new StringBuffer("SELECT ");
	        StringBuffer sb_from = new StringBuffer(" FROM ");
	        StringBuffer sb_where = new StringBuffer(" WHERE ");

	        int c = 0;
	        Iterator it = typeName2plmids.keySet().iterator();

	        // The dictionary is read under the pushed M1 context, and a transaction is started on
	        // it if none is active. The finally block pops the context even when a lookup throws.
	        Context pushCtx = PLMSessionManager.getPLMSessionManager().pushM1Context(_modelerKeyAccess);
	        try {
			//Start Ctx
			if (!pushCtx.isTransactionActive())
				pushCtx.start(false);

	        while (it.hasNext()) {
	            String dicTypeName = (String) it.next();

	            // Type names must have the form "package/type". The part after the slash names the
	            // dictionary class, for example "RFLVPMLogical/RFLVPMLogicalReference" gives
	            // "RFLVPMLogicalReference".
	            int index = dicTypeName.indexOf('/');
	            if (index == -1) {
	                throw new PLMxModelerException("getProperties", "Error  during  Properties  operation");
	            }
	            String modelerType = dicTypeName.substring(index + 1);

	            IPLMDictionaryPublicClassItf clsItf = new IPLMDictionaryPublicFactory().getDictionary().getClass(pushCtx,modelerType);
	            List lstAttrs = clsItf.getAttributes(pushCtx,true);
	            // Each attribute adds "T0.name," to the select list. The fixed extension column
	            // appended last closes the list, so no trailing comma needs trimming.
	            for (Iterator itAttr = lstAttrs.iterator(); itAttr.hasNext();){
	                IPLMDictionaryPublicAttributeItf attrItf = (IPLMDictionaryPublicAttributeItf) itAttr.next();
	                sb_select.append('T');
	                sb_select.append(c);
	                sb_select.append('.');
	                sb_select.append(attrItf.getName());
	                sb_select.append(',');
	            }

	            // Types that are a kind of PLMCoreRepReference also select their V_PathRelations
	            // column.
	            boolean inheritFromPLMCoreRepReference = clsItf.isKindOf(pushCtx,"PLMCoreRepReference");
	            if (inheritFromPLMCoreRepReference) {
	                sb_select.append('T');
	                sb_select.append(c);
	                sb_select.append(".V_PathRelations,");
	            }

	            sb_select.append('T');
	            sb_select.append(c);
	            sb_select.append(".Ext(*).*");

	            // FROM entries have the form "type T0,". The trailing comma is trimmed after the
	            // loop.
	            sb_from.append(dicTypeName);
	            sb_from.append(' ');
	            sb_from.append("T");
	            sb_from.append(c);
	            sb_from.append(',');

	            sb_where.append('T');
	            sb_where.append(c);
	            sb_where.append(".PLMID IN [");
	            for (Iterator it_ = ((Set) typeName2plmids.get(dicTypeName)).iterator(); it_.hasNext();) {
	                String plmid = (String) it_.next();
	                sb_where.append(plmid);
	                sb_where.append(',');
	            }
	            // Removes the comma after the last ID before closing the bracket. The set has at
	            // least one ID because each key was created with one.
	            sb_where.deleteCharAt( sb_where.length() - 1);
	            sb_where.append("] OR ");
	            c++;

	        }
	        } finally {
	        //Pop Ctx
			PLMSessionManager.getPLMSessionManager().popM1Context(_modelerKeyAccess);
	        }

	        String select = sb_select.toString();
	        // Trimming one character from FROM and three ("OR ") from WHERE gives, for example,
	        // "SELECT T0.A,T0.Ext(*).* FROM pkg/Type T0 WHERE T0.PLMID IN [id1,id2] ;".
	        String from = sb_from.substring(0, sb_from.length() - 1);
	        String where = sb_where.substring(0, sb_where.length() - 3);

	        StringBuffer sb_query = new StringBuffer(select);
	        sb_query.append(from);
	        sb_query.append(where);
	        sb_query.append(';');

	        // The built text is run through the core access, and its result set is returned as is.
	        result = getCoreAccess().searchRefOrRep(sb_query.toString(), false, 0, -1);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}//End Of VPLMLogicalNav

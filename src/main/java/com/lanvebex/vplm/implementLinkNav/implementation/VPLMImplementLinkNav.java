package com.lanvebex.vplm.implementLinkNav.implementation;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;
import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.implementLinkNav.interfaces.IVPLMImplementLinkNav;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.modeler.PLMxImplementLinkSecurityToken;
import com.lanvebex.vplm.modeler.VPLMImplementLinkServices;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.entity.VPLMILEntityFactory;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.db.Relationship;
import matrix.util.MatrixException;

/**
 * This modeler navigates RFLPLMImplementConnection links. Each connection is accepted only with
 * exactly two semantic relations in V_SRs, and the opposite SR's entity path is returned as the
 * result.
 */
public class VPLMImplementLinkNav extends PLMCoreAbstractModeler implements IVPLMImplementLinkNav {

	// ---------------------------------------------------------------------
	// privates internal data
	// ---------------------------------------------------------------------
	private static boolean _debugTraces = false;

	// to get environment variable
	static {
		// The variable is read once at class load. Only "true", in any case, enables traces, and
		// later changes to the environment have no effect.
		String debugActivation = System.getenv("vplm_ildebug");
		if ((null != debugActivation) && debugActivation.equalsIgnoreCase("true")) {
			_debugTraces = true;
		}
	}

	// ---------------------------------------------------------------------
	// protected internal data
	// ---------------------------------------------------------------------
	/**
	 * Navigation direction: source -> target (implemented) or target -> source
	 * (implementing).
	 */
	protected enum implLinkNavDirMode {
		downstream,
		upstream
	}

	/**
	 * Instantiate a token with the security parameters.
	 * 
	 * @return The token that gives the access rights to the object
	 */
	@Override
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxImplementLinkSecurityToken.token;
	}

	/**
	 * Return the name of the modeler's PCM package.
	 * 
	 * @return The package name
	 */
	@Override
	public String getModelerPackageName() {
		return "RFLPLMImplementConnection";
	}

	/**
	 * Return the name of the modeler.
	 * 
	 * @return The name of the modeler.
	 */
	@Override
	public String getModelerName() {
		return "Implement Link Modeler";
	}

	/**
	 * Get the entities implemented by the given entity path.
	 * 
	 * @param navPathMode The path matching mode
	 * @param paths       The input entity path
	 * @return The requested entities
	 * @exception PLMxModelerException
	 */
	@Override
	public PLMxEntityDef[][] getImplemented(implLinkNavPathMode navPathMode, PLMxEntityDef[] paths)
			throws PLMxModelerException {
		return getComponents(implLinkNavDirMode.downstream, navPathMode, paths);
	}

	/**
	 * Get the entities implementing the given entity path.
	 * 
	 * @param navPathMode The path matching mode
	 * @param paths       The input entity path
	 * @return The requested entities
	 * @exception PLMxModelerException
	 */
	@Override
	public PLMxEntityDef[][] getImplementing(implLinkNavPathMode navPathMode, PLMxEntityDef[] paths)
			throws PLMxModelerException {
		return getComponents(implLinkNavDirMode.upstream, navPathMode, paths);
	}

	/**
	 * Get the entities implemented by the given entity path + connection entities.
	 * Connections entities are associated to paths.
	 * 
	 * @param navPathMode The path matching mode
	 * @param paths       The input entity path
	 * @return The requested entities
	 * @exception PLMxModelerException
	 */
	@Override
	public Object[] getImplementedWithConnections(implLinkNavPathMode navPathMode, PLMxEntityDef[] paths)
			throws PLMxModelerException {
		return getComponentsAndConnections(implLinkNavDirMode.downstream, navPathMode, paths, true);
	}

	/**
	 * Get the entities implementing the given entity path + connection entities.
	 * Connections entities are associated to paths.
	 * 
	 * @param navPathMode The path matching mode
	 * @param paths       The input entity path
	 * @return The requested entities
	 * @exception PLMxModelerException
	 */
	@Override
	public Object[] getImplementingWithConnections(implLinkNavPathMode navPathMode, PLMxEntityDef[] paths)
			throws PLMxModelerException {
		return getComponentsAndConnections(implLinkNavDirMode.upstream, navPathMode, paths, true);
	}

	/**
	 * Get the entities associated to the path: the related entities are returned
	 * only if the checked path has the same identifiers (PLM IDs) and the same
	 * order than the input path.
	 * 
	 * @param navPathMode The path matching mode
	 * @param path        The path to navigate
	 * @return The entities as path, matching the requested path
	 * @exception PLMxModelerException
	 */
	@Override
	public PLMxEntityDef[][] getImplementing(implLinkNavPathMode navPathMode, PLMxEntityPath path)
			throws PLMxModelerException {

		int checkPathLength = -1;
		int returnPathLength = -1;
		int inputPathLength = path.length();
		// An empty path returns null rather than an empty array.
		if (1 > inputPathLength)
			return null;
		PLMxEntityDef[][] returnValues = null;

		String checkPath = null;

		// -----------------------------------------------------------------------
		// Navigate on PLM connections
		// -----------------------------------------------------------------------
		checkPath = path.getTarget(); // get last PLM path element

		// The direction is fixed to upstream in this overload, so the downstream branch below is
		// never taken here.
		implLinkNavDirMode dirMode = implLinkNavDirMode.upstream;

		try {
			// navigate on PLM connections with the target as key
			PLMxJExpandSet expandSet = navigateIL(dirMode, checkPath);
			if (null == expandSet)
				return null;

			// get root node
			PLMJExpandNodeIF rootNode = expandSet.getRoot();
			if (null == rootNode)
				return null;

			String rootName = rootNode.getName();
			String rootID = rootNode.getPLMID();
			if (_debugTraces)
				System.out.println("VPLMImplementLinkNav.getComponents - Root node name is " + rootName);
			if (_debugTraces)
				System.out.println("VPLMImplementLinkNav.getComponents - Root node PLMID is " + rootID);

			// get all connection where the target is the last element of path
			ArrayList<PLMxEntityDef[]> componentlist = new ArrayList<PLMxEntityDef[]>();
			Enumeration rootChildren = rootNode.getChildren();
			IPLMxExpandNode expandNode = null;

			if ((rootChildren != null) && rootChildren.hasMoreElements()) {
				PLMxSemanticRelation[] srs = null;
				String connectionPLMID = null;
				String connectionName = null;
				String[] checkFullPathIDs = null;
				String[] returnFullPathIDs = null;
				PLMxEntityDef[] returnPathEntities = null;
				int srsCount = -1;
				while (rootChildren.hasMoreElements()) {
					expandNode = (IPLMxExpandNode) rootChildren.nextElement();
					connectionName = expandNode.getInstName();
					connectionPLMID = expandNode.getInstPLMID();
					if (_debugTraces)
						System.out.println("VPLMImplementLinkNav.extractResult - Child node name is " + connectionName);
					if (_debugTraces)
						System.out.println("VPLMImplementLinkNav.extractResult - Child node PLMID is " + connectionPLMID);
					// get associated SRs
					Object V_SRs = expandNode.getInstAttributeValue("V_SRs");
					srs = VPLMImplementLinkServices.extractSemanticRelations(getContext(), V_SRs, getModelerName());
					// The SR array is dereferenced without a null check. Any exception from here
					// reaches the outer catch and turns the whole call into null.
					srsCount = srs.length;
					if (_debugTraces)
						System.out.println("VPLMImplementLinkNav.getComponents - SR nb = " + srsCount);
					// exactly 2 SRs are expected
					if (2 != srsCount)
						continue;

					// check PLMID and order of source entity
					PLMxSemanticRelation sourceSR = srs[0];
					PLMxSemanticRelation targetSR = srs[1];
					if (_debugTraces)
						System.out.println("VPLMImplementLinkNav.getComponents - Check source SR");
					// A connection with a null first SR is skipped silently.
					if (sourceSR != null) {
						if (_debugTraces)
							System.out.println("VPLMImplementLinkNav.getComponents - Check source SR ok");
						// protect against implLinkNavDirMode = downstream, implLinkNavDirMode =
						// upstream & regardless of which is the TARGET and which is the SOURCE.
						if (sourceSR.getRole().equals("PLM_ImplementLink_Target")) {
							// Makes sourceSR always hold the SR that is not the
							// PLM_ImplementLink_Target role, whatever order V_SRs stores them in,
							// so the direction logic below can rely on the names.
							sourceSR = srs[1];
							targetSR = srs[0];
						}
						PLMxEntityPath checkEntityPath = null;
						PLMxEntityPath returnEntityPath = null;
						// Downstream checks the source side against the input and returns the
						// target side's path. Upstream does the reverse.
						if (implLinkNavDirMode.downstream == dirMode) {
							checkEntityPath = sourceSR.getEntityPath();
							returnEntityPath = targetSR.getEntityPath();
						} else if (implLinkNavDirMode.upstream == dirMode) {
							checkEntityPath = targetSR.getEntityPath();
							returnEntityPath = sourceSR.getEntityPath();
						}
						if (checkEntityPath != null && returnEntityPath != null) {
							checkFullPathIDs = checkEntityPath.getFullPathIDs();
							returnFullPathIDs = returnEntityPath.getFullPathIDs();
							if (checkFullPathIDs != null && returnFullPathIDs != null) {
								checkPathLength = checkFullPathIDs.length;
								returnPathLength = returnFullPathIDs.length;

								if (_debugTraces) {
									System.out
											.println("VPLMImplementLinkNav.getComponents - check path length = " + checkPathLength);
								}
								if (_debugTraces) {
									System.out
											.println("VPLMImplementLinkNav.getComponents - return path length = " + returnPathLength);
								}
								// check last entity type of the input path
								int validation = 0;
								// The && binds tighter than ||, so a match is unconditional in
								// leaf mode, or in complete mode with a one-element input.
								// Otherwise the checked SR path must have the input's length and
								// the same IDs in the same order. For example, input [A,B,C]
								// matches [A,B,C] but not [X,B,C] or [B,C].
								if ((navPathMode == implLinkNavPathMode.complete) && (inputPathLength == 1)
										|| (navPathMode == implLinkNavPathMode.leaf)) {
									validation = 1;
								} else if (!(checkPathLength != inputPathLength)) {
									validation = 1;
									// check each entity of input entity path
									for (int i = 0; (i < checkPathLength) && (1 == validation); i++) {
										if (!checkFullPathIDs[i].equals(path.get(i)))
											validation = 0;
									}
								}
								if (1 == validation) {
									// get all entities of return path
									returnPathEntities = new PLMxEntityDef[returnPathLength];
									for (int i = 0; i < returnPathLength; i++) {
										String next = returnFullPathIDs[i];
										PLMIDInterface iPLMIDRef = PLMIDService.convertToPLMID(next);
										String kind = iPLMIDRef.getTypeName();
										// IDs whose type passes isCBPType are built from the
										// database object's attributes. All other IDs go through
										// openEntity.
										if (PLMDictionaryServices.isCBPType(kind)) {
											Context context = getContext();
											Hashtable admAttributes = new Hashtable();
											// Try to find if Element is ADMElement or ADMInstance
											AttributeList attList = null;
											String admEntityType = "";
											String value = "";
											String name = "";

											// The type name prefix decides whether the pid opens a
											// business object or a relationship. With neither
											// prefix, attList stays null and the entity is created
											// with an empty attribute table and an empty entity
											// type.
											if (kind.startsWith("Class")) {
												admEntityType = "Class";
												BusinessObject bo = new BusinessObject(iPLMIDRef.getPid());
												// Attributes are read before open(). The name and
												// type are read from the opened object, and that
												// type replaces the PLMID type name as kind.
												attList = bo.getAttributes(context).getAttributes();
												bo.open(context);
												name = bo.getName();
												kind = bo.getTypeName();
												bo.close(context);

											} else if (kind.startsWith("RelationClass")) {
												admEntityType = "RelationClass";
												Relationship rdRel = new Relationship(iPLMIDRef.getPid());
												attList = rdRel.getAttributes(context);
												rdRel.open(context);
												name = rdRel.getName();
												kind = rdRel.getTypeName();
												rdRel.close(context);
											}

											if (null != attList) {

												AttributeItr aitr = new AttributeItr(attList);
												Attribute att = null;
												while (aitr.next()) {
													att = (Attribute) aitr.obj();
													String attName = att.getName();
													value = att.getValue();
													if (_debugTraces)
														System.out.println(
																"                                     Attr " + attName + " = " + value);
													admAttributes.put(attName, value);
												}
												if (_debugTraces)
													System.out.println("                                     Attr name = " + name);
												// "name" is put after the real attributes, so it
												// overwrites an attribute that is itself named
												// "name".
												admAttributes.put("name", name);
											}

											// Create ADM Entity Object
											PLMxEntityDef entity = VPLMILEntityFactory.createEntity(admEntityType, kind, next,
													admAttributes);
											returnPathEntities[i] = entity;

										} else {
											// ReUse of function from ADM
											PLMxEntityDef entity = openEntity(next);
											// openEntity returns null on failure or when nothing
											// is found, so a returned path can contain null
											// elements.
											returnPathEntities[i] = entity;
										}
									}
									componentlist.add(returnPathEntities);
								}
							}
						}
					}
				}
			}
			// convert to array
			if (null != componentlist) {
				componentlist.trimToSize();
				int size = componentlist.size();
				// When no connection matches, the result is null, not an empty array.
				if (size > 0) {
					returnValues = new PLMxEntityDef[size][];
					for (int i = 0; i < size; i++) {
						returnValues[i] = componentlist.get(i);
					}
				}
			}
		} catch (Exception e) {
			// Every failure also returns null, so callers cannot tell an error from no match.
			e.printStackTrace();
			return null;
		}
		return returnValues;
	}

	/**
	 * This delegates with connections turned off and keeps only slot 0, the path, of each pair.
	 */
	protected PLMxEntityDef[][] getComponents(implLinkNavDirMode dirMode, implLinkNavPathMode mode, PLMxEntityDef[] path)
			throws PLMxModelerException {

		PLMxEntityDef[][] returnEntities = null;
		Object[] returnComponentsAndConnections = getComponentsAndConnections(dirMode, mode, path, false);
		if (null != returnComponentsAndConnections) {
			int count = returnComponentsAndConnections.length;
			returnEntities = new PLMxEntityDef[count][];
			for (int i = 0; i < count; i++) {
				Object[] pathAndconnection = (Object[]) returnComponentsAndConnections[i];
				if (pathAndconnection.length <= 0)
					return null;
				returnEntities[i] = (PLMxEntityDef[]) pathAndconnection[0];
			}
		}
		return returnEntities;
	}

	/**
	 * The same index of the component list and the connection list always refers to the same
	 * connection, because both are appended together.
	 */
	protected Object[] getComponentsAndConnections(implLinkNavDirMode dirMode, implLinkNavPathMode mode, PLMxEntityDef[] path,
																										   boolean addConnection) throws PLMxModelerException {

		String methodName = null;
		if (implLinkNavDirMode.downstream == dirMode) {
			methodName = "VPLMImplementLinkNav::getImplemented";
		} else if (implLinkNavDirMode.upstream == dirMode) {
			methodName = "VPLMImplementLinkNav::getImplementing";
		}

		// A null array throws NullPointerException here, since this check runs before the try
		// block.
		int pathLength = path.length;
		if (1 > pathLength)
			return null;
		// Any null element returns null before the leaf-mode check, so leaf mode with a null
		// element does not throw.
		for (int i = 0; i < pathLength; i++) {
			if (null == path[i])
				return null;
		}
		// Leaf mode accepts exactly one input element. Anything else throws instead of returning
		// null.
		if ((mode == implLinkNavPathMode.leaf) && (1 != pathLength)) {
			throw new PLMxModelerException(methodName, "Incompatible input values");
		}

		// check input elements
		// -----------------------
		int pathValidity = 1;
		for (int i = 0; (i < pathLength) && (1 == pathValidity); i++) {
			pathValidity = 0;
			if (path[i] instanceof PLMxEntityDef)
				pathValidity = 1;
		}
		if (0 == pathValidity)
			throw new PLMxModelerException(methodName, "Invalid input PLM types");
		if (!(path[pathLength - 1] instanceof PLMxEntityDef))
			throw new PLMxModelerException(methodName, "Invalid input PLM types");

		// privates data
		// --------------
		String checkPath = null;
		Object[] returnValues = null;

		// Init
		// ------
		ArrayList<PLMxEntityDef[]> componentlist = new ArrayList<PLMxEntityDef[]>();
		ArrayList<PLMxEntityDef> connectionlist = new ArrayList<PLMxEntityDef>();

		// The last element's PLM identifier is the navigation key.
		checkPath = path[pathLength - 1].getPLMIdentifier();
		try {
			// navigate on PLM connections with the target as key
			PLMxJExpandSet expandSet = navigateIL(dirMode, checkPath);
			if (null == expandSet)
				return null;

			// get root node
			PLMJExpandNodeIF rootNode = expandSet.getRoot();
			if (null == rootNode)
				return null;

			String rootName = rootNode.getName();
			String rootID = rootNode.getPLMID();
			if (_debugTraces)
				System.out.println("VPLMImplementLinkNav.getComponents - Root node name is " + rootName);
			if (_debugTraces)
				System.out.println("VPLMImplementLinkNav.getComponents - Root node PLMID is " + rootID);

			// get all connection where the target is the last element of path
			Enumeration rootChildren = rootNode.getChildren();
			IPLMxExpandNode expandNode = null;

			if ((rootChildren != null) && rootChildren.hasMoreElements()) {
				PLMxSemanticRelation[] srs = null;
				String connectionPLMID = null;
				String connectionName = null;
				String[] checkFullPathIDs = null;
				String[] returnFullPathIDs = null;
				PLMxEntityDef[] returnPathEntities = null;
				int srsCount = -1;
				while (rootChildren.hasMoreElements()) {
					expandNode = (IPLMxExpandNode) rootChildren.nextElement();
					try {
						// If reading the instance PLMID throws, the node's own PLMID is used
						// instead. This ID is what openEntity later loads as the connection
						// entity.
						connectionPLMID = expandNode.getInstPLMID();
					} catch (Exception e) {
						connectionPLMID = expandNode.getPLMID();
					}

					connectionName = "";

					// get associated SRs
					Object V_SRs = expandNode.getInstAttributeValue("V_SRs");
					srs = VPLMImplementLinkServices.extractSemanticRelations(getContext(), V_SRs, getModelerName());
					srsCount = srs.length;
					if (_debugTraces)
						System.out.println("VPLMImplementLinkNav.getComponents - SR nb = " + srsCount);
					// exactly 2 SRs are expected
					if (2 != srsCount)
						continue;

					// check PLMID and order of source entity
					PLMxSemanticRelation sourceSR = srs[0];
					PLMxSemanticRelation targetSR = srs[1];
					if (_debugTraces)
						System.out.println("VPLMImplementLinkNav.getComponents - Check source SR");
					if (sourceSR != null) {
						if (_debugTraces)
							System.out.println("VPLMImplementLinkNav.getComponents - Check source SR ok");
						// protect against implLinkNavDirMode = downstream, implLinkNavDirMode =
						// upstream & regardless of which is the TARGET and which is the SOURCE.
						String srRole = sourceSR.getRole();
						if (srRole.equals("PLM_ImplementLink_Target")) {
							sourceSR = srs[1];
							targetSR = srs[0];
						}
						PLMxEntityPath checkEntityPath = null;
						PLMxEntityPath returnEntityPath = null;
						if (implLinkNavDirMode.downstream == dirMode) {
							checkEntityPath = sourceSR.getEntityPath();
							returnEntityPath = targetSR.getEntityPath();
						} else if (implLinkNavDirMode.upstream == dirMode) {
							checkEntityPath = targetSR.getEntityPath();
							returnEntityPath = sourceSR.getEntityPath();
						}
						if (checkEntityPath != null && returnEntityPath != null) {
							checkFullPathIDs = checkEntityPath.getFullPathIDs();
							returnFullPathIDs = returnEntityPath.getFullPathIDs();
							if (checkFullPathIDs != null && returnFullPathIDs != null) {
								int checkPathLength = checkFullPathIDs.length;
								int returnPathLength = returnFullPathIDs.length;

								if (_debugTraces) {
									System.out
											.println("VPLMImplementLinkNav.getComponents - check path length = " + checkPathLength);
								}
								if (_debugTraces) {
									System.out
											.println("VPLMImplementLinkNav.getComponents - return path length = " + returnPathLength);
								}
								// check last entity type of the input path
								int validation = 0;
								// This is the same matching rule as the PLMxEntityPath overload,
								// with the input IDs taken from getPLMIdentifier().
								if ((mode == implLinkNavPathMode.complete) && (pathLength == 1)
										|| (mode == implLinkNavPathMode.leaf)) {
									validation = 1;
								} else if (!(checkPathLength != pathLength)) {
									validation = 1;
									// check each entity of input entity path
									for (int i = 0; (i < checkPathLength) && (1 == validation); i++) {
										if (!checkFullPathIDs[i].equals(path[i].getPLMIdentifier()))
											validation = 0;
									}
								}
								if (1 == validation) {
									// get all entities of return path
									returnPathEntities = new PLMxEntityDef[returnPathLength];
									for (int i = 0; i < returnPathLength; i++) {
										String next = returnFullPathIDs[i];
										PLMIDInterface iPLMIDRef = PLMIDService.convertToPLMID(next);
										String kind = iPLMIDRef.getTypeName();
										// check if return entities are ADM
										if (PLMDictionaryServices.isCBPType(kind)) {
											Context context = getContext();
											Hashtable admAttributes = new Hashtable();
											// Try to find if Element is ADMElement or ADMInstance
											AttributeList attList = null;
											String admEntityType = "";
											String value = "";
											String name = "";

											if (kind.startsWith("Class")) {
												admEntityType = "Class";
												BusinessObject bo = new BusinessObject(iPLMIDRef.getPid());
												attList = bo.getAttributes(context).getAttributes();
												bo.open(context);
												name = bo.getName();
												kind = bo.getTypeName();
												bo.close(context);

											} else if (kind.startsWith("RelationClass")) {
												admEntityType = "RelationClass";
												Relationship rdRel = new Relationship(iPLMIDRef.getPid());
												attList = rdRel.getAttributes(context);
												rdRel.open(context);
												name = rdRel.getName();
												kind = rdRel.getTypeName();
												rdRel.close(context);
											}

											if (null != attList) {

												AttributeItr aitr = new AttributeItr(attList);
												Attribute att = null;
												while (aitr.next()) {
													att = (Attribute) aitr.obj();
													String attName = att.getName();
													value = att.getValue();
													if (_debugTraces)
														System.out.println(
																"                                     Attr " + attName + " = " + value);
													admAttributes.put(attName, value);
												}
												if (_debugTraces)
													System.out.println("                                     Attr name = " + name);
												admAttributes.put("name", name);
											}

											// Create ADM Entity Object, within a transaction
											boolean startedHere = false;
											if (context.getTransactionType() == 0) {
												context.start(false);
												startedHere = true;
											}

											try {
												PLMxEntityDef entity = VPLMILEntityFactory.createEntity(admEntityType, kind, next,
														admAttributes);
												returnPathEntities[i] = entity;
											} finally {
												if (startedHere)
													context.commit();
											}

										} else {
											// ReUse of function from ADM
											PLMxEntityDef entity = openEntity(next);
											returnPathEntities[i] = entity;
										}
									}
									// add returnPathEntities into returnValues component
									componentlist.add(returnPathEntities);
									// A null is still added when connections are not requested, so
									// connectionlist stays index-aligned with componentlist for
									// the pairing below.
									if (addConnection)
										// add connection entity into returnValues component
										connectionlist.add(openEntity(connectionPLMID));
									else
										connectionlist.add(null);
								}
							}
						}
					}
				}
			}

			// convert to array
			if (null != componentlist) {
				componentlist.trimToSize();
				int size = componentlist.size();
				if (size > 0) {
					returnValues = new Object[size];
					for (int i = 0; i < size; i++) {
						// Each result is a two-slot pair: slot 0 holds the returned
						// PLMxEntityDef[] path, and slot 1 holds the connection entity or null.
						Object[] pathAndconnection = new Object[2];
						pathAndconnection[0] = componentlist.get(i);
						pathAndconnection[1] = connectionlist.get(i);
						returnValues[i] = pathAndconnection;
					}
				}
			}
		} catch (Exception e) {
			// Any failure returns null, which is the same result as no match.
			e.printStackTrace();
			return null;
		}
		return returnValues;
	}

	/**
	 * Function to do the requested navigation.
	 * <P>
	 * 
	 * @param dirMode <tt>downstream</tt> or <tt>upstream</tt> navigation
	 * @param PLMID   The identifier of the source of the navigation
	 * @return The requested navigated entities as a tree in a
	 *         <tt>PLMxJExpandSet</tt>
	 * @exception PLMxModelerException
	 */
	protected PLMxJExpandSet navigateIL(implLinkNavDirMode dirMode, String PLMID) throws PLMxModelerException {
		// Init
		// ------
		PLMxJExpandSet expandSet = null;
		// An unknown direction leaves expandSet null, and exceptions also become null. Callers'
		// null checks cover both cases.
		try {
			if (implLinkNavDirMode.downstream == dirMode) {
				expandSet = navigateDownstream(PLMID);
			} else if (implLinkNavDirMode.upstream == dirMode) {
				expandSet = navigateUpstream(PLMID);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return expandSet;
	}

	/**
	 * Function to do a downward navigation.
	 * <P>
	 * 
	 * @param PLMID The identifier of the source of the navigation
	 * @return The requested navigated entities as a tree in a
	 *         <tt>PLMxJExpandSet</tt>
	 * @exception PLMxModelerException
	 */
	protected PLMxJExpandSet navigateDownstream(String PLMID) throws PLMxModelerException {
		// Init
		// -----
		PLMQuerySelect targetConnectionFilter = null;

		// entity to select : -----------------------------------------------------------------------------------
		// ILE source
		targetConnectionFilter = new PLMQuerySelect("RFLPLMImplementConnection", this.getModelerPackageName(),
				"PLMConnection"); // type
		// V_SRs must stay in this selection because the result loops read it through
		// getInstAttributeValue("V_SRs").
		targetConnectionFilter.setVPMType("RFLPLMImplementConnection"); // ADM
		// Attributes
		targetConnectionFilter.addAttribute("PLMID");
		targetConnectionFilter.addAttribute("PLM_ExternalID");
		targetConnectionFilter.addAttribute("V_Owner");
		targetConnectionFilter.addAttribute("V_SRs");

		// The entries come in pairs. Each start type leading to RFLPLMImplementConnection is
		// followed by the SR role to follow. Downstream uses PLM_ImplementLink_Source, so the
		// start object is matched on the source side of the link.
		PLMxNavigateRelation[] targetControlled = { new PLMxNavigateRelation(0, "PLMCORE/PLMCoreReference",
				"RFLPLMImplementConnection/RFLPLMImplementConnection", 10),
				new PLMxNavigateRelation(20, "Reference5", "PLM_ImplementLink_Source"),
				new PLMxNavigateRelation(2, "PLMCORE/PLMCoreInstance",
						"RFLPLMImplementConnection/RFLPLMImplementConnection", 10),
				new PLMxNavigateRelation(20, "Reference5", "PLM_ImplementLink_Source"),
				new PLMxNavigateRelation(2, "PLMCORE/PLMPort", "RFLPLMImplementConnection/RFLPLMImplementConnection", 10),
				new PLMxNavigateRelation(20, "Reference5", "PLM_ImplementLink_Source") };

		// ------------------------------------------------------------------------------------------------------
		PLMQuerySelect[] entityToSelect = { targetConnectionFilter };
		// With one level, only direct connections appear as root children, which is all the result
		// loops read.
		int nodeLevel = 1; // execute query and collect requested elements on an associative path, as SR V_SRs
		// returns the resulting connections
		return navigate(PLMID, entityToSelect, targetControlled, nodeLevel);// execute query
	}

	/**
	 * Function to do an upward navigation.
	 * <P>
	 * 
	 * @param PLMID The identifier of the source of the navigation
	 * @return The requested navigated entities as a tree in a
	 *         <tt>PLMxJExpandSet</tt>
	 * @exception PLMxModelerException
	 */
	protected PLMxJExpandSet navigateUpstream(String PLMID) throws PLMxModelerException {
		// Init
		// -----
		PLMQuerySelect usingConnectionFilter = null;

		// entity to select : -----------------------------------------------------------------------------------
		// ILE target
		usingConnectionFilter = new PLMQuerySelect("RFLPLMImplementConnection", this.getModelerPackageName(),
				"PLMConnection"); // type
		// This uses the same selected attributes as the downstream query. V_SRs is needed by the
		// result loops.
		usingConnectionFilter.setVPMType("RFLPLMImplementConnection"); // ADM
		// Attributes
		usingConnectionFilter.addAttribute("PLMID");
		usingConnectionFilter.addAttribute("PLM_ExternalID");
		usingConnectionFilter.addAttribute("V_Owner");
		usingConnectionFilter.addAttribute("V_SRs");

		// Upstream uses PLM_ImplementLink_Target and accepts more start types. Type names
		// containing spaces are wrapped in escaped double quotes.
		PLMxNavigateRelation[] targetControlled = { new PLMxNavigateRelation(0, "PLMCORE/PLMCoreReference",
				"RFLPLMImplementConnection/RFLPLMImplementConnection", 10),
				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),
				new PLMxNavigateRelation(2, "PLMCORE/PLMCoreInstance",
						"RFLPLMImplementConnection/RFLPLMImplementConnection", 10),
				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),
				new PLMxNavigateRelation(2, "PLMCORE/PLMConnection", "RFLPLMImplementConnection/RFLPLMImplementConnection",
						10),
				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),
				new PLMxNavigateRelation(2, "PLMCORE/PLMPort", "RFLPLMImplementConnection/RFLPLMImplementConnection", 10),
				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),
				new PLMxNavigateRelation(2, "\"Class/Requirement Specification\"",
						"RFLPLMImplementConnection/RFLPLMImplementConnection", 10),
				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),
				new PLMxNavigateRelation(2, "Class/Requirement", "RFLPLMImplementConnection/RFLPLMImplementConnection", 10),
				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),
				new PLMxNavigateRelation(2, "\"RelationClass/Specification Structure\"",
						"RFLPLMImplementConnection/RFLPLMImplementConnection", 10),
				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),
				new PLMxNavigateRelation(2, "\"RelationClass/Sub Requirement\"",
						"RFLPLMImplementConnection/RFLPLMImplementConnection", 10),
				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),
				new PLMxNavigateRelation(2, "\"Class/Use Case\"", "RFLPLMImplementConnection/RFLPLMImplementConnection", 10),
				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),
				new PLMxNavigateRelation(2, "\"Class/Test Case\"", "RFLPLMImplementConnection/RFLPLMImplementConnection", 10),
				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),
				new PLMxNavigateRelation(2, "\"Class/Requirement Group\"",
						"RFLPLMImplementConnection/RFLPLMImplementConnection", 10),
				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),
				new PLMxNavigateRelation(2, "\"RelationClass/Sub Requirement Group\"",
						"RFLPLMImplementConnection/RFLPLMImplementConnection", 10),
				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),
				new PLMxNavigateRelation(2, "\"RelationClass/Requirement Group Content\"",
						"RFLPLMImplementConnection/RFLPLMImplementConnection", 10),
				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),

		};

		// ------------------------------------------------------------------------------------------------------
		PLMQuerySelect[] entityToSelect = { usingConnectionFilter };
		// With one level, only direct connections appear as root children.
		int nodeLevel = 1; // execute query and collect requested elements on an associative path, as SR V_SRs
		// returns the resulting connections
		return navigate(PLMID, entityToSelect, targetControlled, nodeLevel);// execute query
	}

	/**
	 * Get the properties of the PLM object.
	 * <p>
	 * This method uses the ID of the object which can be get by invoking
	 * <tt>PLMxEntityDef.getPLMIdentifier()</tt> on the object.
	 * </p>
	 * 
	 * @param PLMID The identifier of the selected entity
	 * @return The object description, <tt>null</tt> if the input object is
	 *         <tt>null</tt> or the object does not exist
	 * 
	 * @exception PLMxModelerException Any error
	 */
	protected PLMxEntityDef openEntity(String PLMID) throws PLMxModelerException {
		PLMxEntityDef entity = null;
		try {
			// The core access modeler is looked up by class name on every call. If it is absent,
			// the result is null.
			IPLMxCoreAccess corModeler = (IPLMxCoreAccess) getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
			if (corModeler == null)
				return null;
			PLMxJResultSet rs = corModeler.getProperties(PLMID);
			// Only the first row is used, even if the result set holds more.
			if (rs != null && rs.next())
				entity = rs.extractEntityFromRow();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return entity;
	}

	/**
	 * Get the properties of the PLM objects.
	 * <p>
	 * This method recovers one object by ID given as input.
	 * </p>
	 * 
	 * @param PLMIDs The array of identifiers of the selected entities
	 * @return The properties of the object description, <tt>null</tt> if the input
	 *         object is <tt>null</tt> or the object does not exist
	 * 
	 * @exception PLMxModelerException Any error
	 */
	protected PLMxEntityDef[] openEntity(String[] PLMIDs) throws PLMxModelerException {
		PLMxEntityDef[] entitys = null;

		try {
			IPLMxCoreAccess corModeler = (IPLMxCoreAccess) getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
			if (corModeler == null)
				return null;
			// Entities are taken in result-set order. Nothing here maps them back to positions in
			// the input IDs.
			PLMxJResultSet rs = corModeler.getProperties(PLMIDs);
			ArrayList<PLMxEntityDef> list = null;
			if (rs != null) {
				list = new ArrayList<PLMxEntityDef>();
				if (null == list)
					return null;
				while (rs.next()) {
					list.add(rs.extractEntityFromRow());
				}
				// convert to array
				list.trimToSize();
				int size = list.size();
				// An empty result set gives null, not an empty array.
				if (size >= 1) {
					entitys = new PLMxEntityDef[size];
					for (int i = 0; i < size; i++) {
						entitys[i] = list.get(i);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return entitys;
	}

	/**
	 * Get the instances associated to the <tt>iPLMIDReference</tt>: all the
	 * instances for which the the corresponding reference is the provided
	 * <tt>iPLMIDReference</tt> are returned in an array.
	 * 
	 * @param iPLMIDReference The identifier of the requested reference
	 * @return The requested instances
	 * @exception Exception
	 */
	protected PLMxRefInstanceEntity[] getInstances(String iPLMIDReference) throws Exception {

		if (null == iPLMIDReference) {
			throw new Exception("iPLMIDReference must not be null");
		}

		PLMxRefInstanceEntity[] pathEntities = null;

		String[] instanceArray = this.getInstancesByPLMID(iPLMIDReference);
		// extractPLMIDs returns null when the reference has no instances, and that null is passed
		// through.
		if (null == instanceArray) {
			return null;
		}

		pathEntities = new PLMxRefInstanceEntity[instanceArray.length];

		for (int i = 0; i < pathEntities.length; i++) {
			// Entries are null where openEntity found nothing. A non-null entity of another type
			// throws ClassCastException.
			pathEntities[i] = (PLMxRefInstanceEntity) (Object) this.openEntity(instanceArray[i]);
		}

		return pathEntities;
	}

	/**
	 * Return the instances associated with the given reference (identifier) source
	 * path.
	 * 
	 * @param PLMID the reference identifier
	 * @return the instance identifiers
	 * @exception PLMxModelerException
	 */
	protected String[] getInstancesByPLMID(String PLMID) throws PLMxModelerException {
		try {
			// get reference id type
			String typeName = PLMIDAnalyser.getTypeName(PLMID);
			if (typeName.indexOf("/") >= 0)
				typeName.substring(0, typeName.indexOf("/"));
			// The package prefix is stripped: "Pkg/Type" becomes "Type". With no slash, indexOf
			// gives -1 and the whole string is kept.
			String vplmIntem = typeName;
			typeName = vplmIntem.substring(vplmIntem.indexOf("/") + 1, vplmIntem.length());

			// get the full name of references
			Context context = getContext();
			IPLMDictionaryPublicRelationClassItf refDefItf = new IPLMDictionaryPublicFactory().getDictionary()
					.retrieveTypeInstance(context, typeName, null);

			String typePhysicalid = refDefItf.getName();
			// The same stripping is applied to the dictionary name, which then becomes the
			// instance type.
			typeName = typePhysicalid.substring(typePhysicalid.indexOf("/") + 1, typePhysicalid.length());

			// get the full name of instance
			String vplmPackName = refDefItf.getPackageName(context);
			PLMSessionManager.getPLMSessionManager().popM1Context(_modelerKeyAccess);

			vplmPackName = vplmPackName.substring(vplmPackName.indexOf("/") + 1, vplmPackName.length());// eg. Base
			String instanceName = vplmPackName + '/' + typeName;// eg. Base/Instance 1
			System.out.println("vplmInstanceType = " + typeName);
			System.out.println("referenceName = " + vplmIntem);
			System.out.println("instanceName = " + instanceName);

			// entity to select
			PLMQuerySelect targetInstance = new PLMQuerySelect(vplmPackName, null, null);
			targetInstance.setVPMType(typeName);
			targetInstance.addAttribute("PLMID");

			// relation between entities
			PLMxNavigateRelation[] navigate_rel = {
					new PLMxNavigateRelation(0, vplmIntem, instanceName, 10),
					new PLMxNavigateRelation(20, "IsInstanceOf", null)
			};

			// execute query
			int levelMax = 1;
			PLMxJExpandSet expand = navigate(PLMID, new PLMQuerySelect[] { targetInstance }, navigate_rel, levelMax);

			// extract the found instances ID
			String[] instanceIDs = extractPLMIDs(expand, true);

			return instanceIDs;

		} catch (Exception e) {
			// Every failure, including a null dictionary lookup, is reported with the same generic
			// message.
			throw new PLMxModelerException("getInstancesByPLMID", "error");
		}

	}

	/**
	 * This method extracts a PLMID from an MQL result. If forInstance, it is the
	 * PLMID of the instance that is returned whereas if not, it will be the PLMID
	 * of the connection
	 * 
	 * @param jExpandSet     the graph result of the
	 *                       getConnectedXXXInstances/getConnectedXXXConnections
	 *                       operation
	 * @param forInstances   need or not the instances
	 * @return String[]
	 * @throws PLMxModelerException throw exception if error occured while
	 *                              controlling
	 */
	protected String[] extractPLMIDs(PLMxJExpandSet jExpandSet, boolean forInstances) throws PLMxModelerException {
		if (jExpandSet == null) {
			return null;
		}

		// get root node
		PLMJExpandNodeIF rootNode = jExpandSet.getRoot();
		if (rootNode == null)
			return null;

		// get all connection where the target is the last element of path
		final Enumeration rootChildren = rootNode.getChildren();
		IPLMxExpandNode expandNode;
		// No children gives null rather than an empty array.
		if ((rootChildren != null) && rootChildren.hasMoreElements()) {

			final Vector<String> result = new Vector<String>();

			while (rootChildren.hasMoreElements()) {

				expandNode = (IPLMxExpandNode) rootChildren.nextElement();
				// Null nodes are skipped, but a null PLMID read from a non-null node is still
				// added.
				if (null != expandNode) {
					String PLMID = null;

					if (forInstances) {
						PLMID = expandNode.getInstPLMID();
					} else {
						PLMID = expandNode.getPLMID();
					}

					result.add(PLMID);
				}

			}

			return result.toArray(new String[result.size()]);

		}

		return null;
	}

	/**
	 * Get associated connection entities for the given reference.
	 * 
	 * @param refEntity Reference entity
	 * @return Connection entities for this reference
	 * @throws PLMxModelerException
	 */
	public PLMxConnectionEntity[] getILConnectionsFromReference(PLMxReferenceEntity refEntity)
			throws PLMxModelerException {
		System.out.println("[VPLMImplementLinkNav::getILConnectionsFromReference]--> Start");
		// This is restricted to RFLPLMImplementConnection connections.
		PLMxReferenceEntity entity = (PLMxReferenceEntity) getConnections(refEntity,
				new String[] { "RFLPLMImplementConnection" });
		PLMxConnectionEntity outEntities[] = entity.getConnections();
		// Unlike getConnectionsFromReference, this never returns null. When nothing is found, it
		// returns an empty array.
		if (outEntities == null || outEntities.length == 0) {
			System.out.println("[VPLMImplementLinkNav::getILConnectionsFromReference]--> No connection found.");
			return new PLMxConnectionEntity[0];
		}
		System.out.println("[VPLMImplementLinkNav::getILConnectionsFromReference]--> " + outEntities.length
				+ " IL connections found.");
		return outEntities;
	}

	/**
	 * Get the connections to which the input reference is linked.
	 *
	 * @param refEntity Reference entity
	 * @return The connections to which the provided entity is linked
	 * @exception PLMxModelerException Any error
	 */
	public PLMxConnectionEntity[] getConnectionsFromReference(PLMxReferenceEntity refEntity) throws PLMxModelerException {
		// The connections are passed through unchanged, including null or empty.
		PLMxReferenceEntity outEntity = (PLMxReferenceEntity) getConnections(refEntity);
		return outEntity.getConnections();
	}

	public List<List<String>> queryConnectionsAndGetOtherObjects(String targetPLMID, String connectionType,String srOnLeftSuffix,String srOnLeftPrefix,
																 String srOnRightSuffix,String srOnRightPrefix) throws PLMxModelerException {
		long begintime=System.nanoTime();
		System.out.println("[VPLMImplementLinkNav::queryConnectionsAndGetOtherObjects New] begin at "+begintime);
		List<List<String>> pathList = new ArrayList<>();
		Context ctx = getContext();
		// true when the transaction is started here and must be committed here
		boolean modeTransaction = false;

		// Memory cache
		Map<String,String> mapTypePack=new HashMap<>();
		// These per-call caches are keyed by type name and separated by kind. They let the
		// repeated node types across all paths cost one dictionary lookup each.
		Map<String,IPLMDictionaryPublicClassItf> mapClassDef=new HashMap<>();
		Map<String,String> mapConTypePack=new HashMap<>();
		Map<String, IPLMDictionaryPublicRelationClassItf> mapConDef=new HashMap<>();
		Map<String, Integer> mapPackERType=new HashMap<>();
		try {
			IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
			// A null or empty target skips everything and returns an empty list. No transaction is
			// started in that case.
			if(targetPLMID!=null && !targetPLMID.isEmpty() ) {

				// modeTransaction records that this method opened the transaction, so the finally
				// block commits only a transaction started here.
				if (!ctx.isTransactionActive()) {
					modeTransaction = true;
					ctx.start(false);
				}

				PLMIDInterface targetPLMIDInterface = PLMIDService.convertToPLMID(targetPLMID);

				List<String> traDepth = new ArrayList<String>();
				traDepth.add(targetPLMIDInterface.getPid());


				String leftSr=null;
				String rightSr=null;
				// The SR filter is built only when both prefix and suffix are non-null. For
				// example, prefix "A" and suffix "B" give "SemanticRelation|AB". Otherwise null is
				// passed to the navigation.
				if(srOnLeftPrefix!=null &&srOnLeftSuffix!=null ) leftSr="SemanticRelation|"+srOnLeftPrefix+srOnLeftSuffix;
				if(srOnRightPrefix!=null &&srOnRightSuffix!=null ) rightSr="SemanticRelation|"+srOnRightPrefix+srOnRightSuffix;

				List<List<Map<String, String>>> traStruct = NavigationTemplates
						.getPointedThroughPath_fromPointingThroughPath_fromBusOrRel(ctx, traDepth
								, PathQuery.ENDS_WITH_SEQUENCE
								,leftSr //from sr
								,connectionType //to connection
								,rightSr //for sr
						);

				if (traStruct != null && !traStruct.isEmpty()) {
					for (int i = 0; i < traStruct.size(); i++) {
						List<Map<String, String>> myPath = traStruct.get(i);
						if (myPath != null && !myPath.isEmpty()) {
							List<String> plmidPath = new ArrayList<String>();
							String kind = null;
							String type = null;
							Integer erType=null;
							String typePack=null;
							String packName=null;
							String prefix=null;
							IPLMDictionaryPublicClassItf plmBase = null;
							IPLMDictionaryPublicRelationClassItf plmRelBase = null;
							for (Map<String, String> startNodes : myPath) {
								if (startNodes != null && !startNodes.isEmpty()) {
									type = startNodes.get("type");
									kind = startNodes.get("kind");
									plmBase=null;
									plmRelBase=null;
									typePack=null;
									packName=null;
									// Only the businessobject kind maps to the Class prefix. Any
									// other kind is treated as a relationship type.
									if (kind.equals(BaseKind.businessobject.toString())) {
										prefix="Class/";
										plmBase=null;
										if(mapClassDef.containsKey(type)) {
											plmBase=mapClassDef.get(type);
										} else {
											plmBase = dictionary.getClass(ctx, type);
											mapClassDef.put(type, plmBase);
										}

										if(mapTypePack.containsKey(type)) {
											typePack=mapTypePack.get(type);
										} else {
											typePack=plmBase.getPackageName(ctx);
											mapTypePack.put(type,typePack);
										}
									} else {
										prefix="RelationClass/";
										plmRelBase=null;
										if(mapConDef.containsKey(type)) {
											plmRelBase=mapConDef.get(type);
										} else {
											plmRelBase = dictionary.getRelationClass(ctx, type);
											mapConDef.put(type, plmRelBase);
										}

										if(mapConTypePack.containsKey(type)) {
											typePack=mapConTypePack.get(type);
										} else {
											typePack=plmRelBase.getPackageName(ctx);
											mapConTypePack.put(type,typePack);
										}
									}


									// The ER flag is cached per package as 0 or 1, so isERPackage
									// is asked at most once per package in a call.
									erType=0;
									if(mapPackERType.containsKey(typePack)) {
										erType=mapPackERType.get(typePack);
									} else {
										if(dictionary.isERPackage(ctx, typePack)) {
											erType=1;
										}
										mapPackERType.put(typePack, erType);
									}

									// Worked example for type "Part": an ER package gives
									// "Class/Part" or "RelationClass/Part", and a non-ER package
									// "Pkg" gives "Pkg/Part".
									if(erType.equals(1)) {

										/*** for ER package , the Physicalid is "given name"**/
										packName=prefix+type;
									} else {

										/*** for non-ER package , the Physicalid is <package_name>/<given-name>"**/
										packName=typePack+"/"+type;
									}

									// Each node becomes a PLMID string in PLMQL format, built from
									// its physicalid, logicalid and majorid. Path order is kept.
									plmidPath.add(PLMIDService.convertToPLMID(packName, startNodes.get("physicalid"), startNodes.get("logicalid"),
											startNodes.get("majorid")).toPLMQLFormat());
								}
							}
							// A path whose node maps were all null or empty adds nothing to the
							// result.
							if (plmidPath.size() > 0) {

								pathList.add(plmidPath);

							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMPPRBase::queryConnectionsAndGetOtherObjects]", "Exception Error");
		} finally {
			// The commit also runs after an exception. If the commit itself fails, its
			// PLMxModelerException replaces the one thrown from the catch block.
			if (modeTransaction) {
				try {
					ctx.commit();
				} catch (MatrixException e) {
					e.printStackTrace();
					throw new PLMxModelerException("[VPLMPPRBase::queryConnectionsAndGetOtherObjects]",
							"Commit context failed");
				}
			}
		}
		// The nanosecond difference is divided by 1,000,000 to give milliseconds, so 2,500,000,000
		// ns prints 2500. This line is reached only on success.
		System.out.println("[VPLMImplementLinkNav::queryConnectionsAndGetOtherObjects New] end time in ms: "+(System.nanoTime()-begintime)/1000000);
		return pathList;
	}

}

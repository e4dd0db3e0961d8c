/*
 * Provides navigation helpers over a PLM modeler session. They expand functional-process or
 * production-system structures into flat row lists, find the functional processes and resources
 * attached to an operation together with their instance context, build text queries for attributes
 * and references, and compute earliest start times for a Gantt chart. The tree listings share one
 * pipeline: expand from a reference, let getChildrenRecursive fill a parent-to-child-instance map
 * and an instance-to-reference map, optionally rewire that map from prerequisite connections, then
 * let translateChildrenRecursive walk it depth-first and emit [reference external id, instance
 * external id, level] rows. The context lookups use buildPathOfInstances to climb from an
 * operation through its owning instances and get a root-first chain. The class has no fields: all
 * state lives in locals, and modelers are fetched from the session by implementation class name on
 * every call.
 */
package com.lanvebex.vplm;

import com.lanvebex.enoperformanceprobes.pcsprofilermarker.PCSProfilerMarker;
import com.lanvebex.vplm.ProductionSystemNav.interfaces.IVPLMProductionSystemNav;
import com.lanvebex.vplm.config.nav.factory.ConfigurationNavFactory;
import com.lanvebex.vplm.config.nav.interfaces.entity.IConfigurationEntity;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.fctProcessAdvNav.interfaces.IVPLMFctProcessAdvNav;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import matrix.db.Context;

/**
 * All members are static and take the session as a parameter, so nothing is cached between calls
 * and no instance is needed.
 */
public class DELJCommonServicesNav
{

	/**
	 * Expands the functional process structure with filtering and returns
	 * the lines (reference id, instance id, level) of the predecessor tree.
	 */
	public static Vector getPredecessorsFiltered2(PLMCoreModelerSession iSession,
			Context matrixContext, int level, String iId, String configId, boolean withData)
					throws Exception
	{
		// logMethodCall prints only when the trace environment variable equals "1".
		logMethodCall("getPredecessorsFiltered2");

		// A null modeler makes this method return null rather than an empty Vector, so callers
		// must treat null and "no rows" as different outcomes.
		IVPLMFctProcessAdvNav fctProcessAdv = (IVPLMFctProcessAdvNav)iSession
				.getModeler("com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");

		if (fctProcessAdv == null)
			return null;

		// Two modelers are used: this one performs the expansion, while the advanced one opens
		// entities and converts identifiers for the output rows.
		IPLMCoreExpand fctProcess = (IPLMCoreExpand)iSession
				.getModeler("com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav");

		if (null == fctProcess)
			return null;

		// The expansion must start from a reference, so an instance id is replaced by the id of
		// the reference it instantiates; a reference id passes through unchanged.
		PLMxEntityDef entity = fctProcessAdv.openEntity(iId);

		PLMxEntityDef refEntityDef = null;
		PLMxRefInstanceEntity instance = null;
		if (entity instanceof PLMxRefInstanceEntity)
		{
			instance = (PLMxRefInstanceEntity)entity;
			iId = instance.getRefPLMIdentifier();

		}

		// A null configId gives null filters, which means the expansion is not filtered by
		// configuration.
		IPLMExpandFilter[] filters = getExpandFilter(iSession, matrixContext, configId);

		// Root Node

		PCSProfilerMarker.start("expand");
		// The one-element resource name array is passed to expand together with the filters, the
		// depth in level and the constant 1.
		String[] resourceName = new String[1];
		resourceName[0] = "DELFmiFunctionalModel";  
		logMethodCall("expand");
		PLMxJExpandSet expandSet = fctProcess.expand(iId, resourceName, filters, level, 1);
		PCSProfilerMarker.stop("expand");
		// The walk later starts from the root's PLMID, which matches the key getChildrenRecursive
		// uses when the root node has no instance id of its own.
		IPLMxExpandNode rootNode = (IPLMxExpandNode) expandSet.getRoot();

		HashMap childIdsByParent = null;
		HashMap nodesById = null;
		PCSProfilerMarker.start("data requirement");
		// Both maps are filled in place; getPredecessorDataRequirement returns the same
		// childIdsByParent object it receives.
		childIdsByParent = new HashMap();
		nodesById = new HashMap();

		childIdsByParent = getPredecessorDataRequirement(fctProcessAdv, rootNode, childIdsByParent, nodesById, withData);
		PCSProfilerMarker.stop("data requirement");
		Vector translatedLines = new Vector(); 
		// Translation starts at level 1, so the root itself produces no row and its direct
		// children are reported at level 1.
		translatedLines = translateChildrenRecursive(fctProcessAdv, rootNode.getPLMID(), 1, translatedLines, childIdsByParent, nodesById);

		System.out.println("Number of lines: " + translatedLines.size());
		return translatedLines;
	}

	/**
	 * Expands the production system structure with filtering and returns
	 * the lines (reference id, instance id, level) of the children tree.
	 */
	public static Vector getSystemChildrenFiltered(PLMCoreModelerSession iSession,
			Context matrixContext, int level, String iId, String configId)
					throws Exception
	{
		
		// The same implementation name is fetched twice and cast to two interfaces: one opens
		// entities, the other expands.
		IVPLMProductionSystemNav productionSys = (IVPLMProductionSystemNav)iSession
				.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");
		
		IPLMCoreExpand productionSysNav = (IPLMCoreExpand)iSession
				.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");

		// Only the functional-process advanced modeler converts internal ids to external ones in
		// this method.
		IVPLMFctProcessAdvNav fctProcessAdv = (IVPLMFctProcessAdvNav)iSession
				.getModeler("com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav");

		// As in getPredecessorsFiltered2, an instance id is resolved to its reference before
		// expanding.
		PLMxEntityDef entity = productionSys.openEntity(iId);

		PLMxEntityDef refEntityDef = null;
		PLMxRefInstanceEntity instance = null;
		if (entity instanceof PLMxRefInstanceEntity)
		{
			instance = (PLMxRefInstanceEntity)entity;
			iId = instance.getRefPLMIdentifier();

		}

		IPLMExpandFilter[] filters = getExpandFilter(iSession, matrixContext, configId);

		// Root Node

		String[] resourceName = new String[1];
		// The resource name passed to expand differs from the predecessor variant; everything else
		// about the expand call has the same shape.
		resourceName[0] = "DELLmiProductionSystemAbstract";  
		PLMxJExpandSet expandSet = productionSysNav.expand(iId, resourceName, filters, level, 1);
		IPLMxExpandNode rootNode = (IPLMxExpandNode) expandSet.getRoot();

		HashMap childIdsByParent = null;
		HashMap nodesById = null;
		childIdsByParent = new HashMap();
		nodesById = new HashMap();
		// nodesVisited is required by getChildrenRecursive's signature; no prerequisite rewiring
		// happens here.
		HashMap nodesVisited = new HashMap();
		// Without the prerequisite pass, childIdsByParent mirrors the expanded tree exactly.
		getChildrenRecursive(rootNode, childIdsByParent, nodesById, nodesVisited);

		Vector translatedLines = new Vector(); 
		translatedLines = translateChildrenRecursive(fctProcessAdv, rootNode.getPLMID(), 1, translatedLines, childIdsByParent, nodesById);

		System.out.println("Number of lines: " + translatedLines.size());
		return translatedLines;
	}

	/**
	 * Tracing stays silent when the variable is unset or holds any value other than exactly "1".
	 */
	private static void logMethodCall(String message)
	{
		String traceFlag = System.getenv("DELMIA_ExploreMBOM_Traces");

		if (traceFlag != null && traceFlag.equals("1"))
		{
			System.out.println("method: " + message);
		}
	}

	/**
	 * Returns null for a null configId. Otherwise it returns a one-element array holding the
	 * configuration entity cast to a filter, and that cast throws ClassCastException if the entity
	 * does not implement IPLMExpandFilter.
	 */
	private static IPLMExpandFilter[] getExpandFilter(PLMCoreModelerSession iSession,
			Context matrixContext, String configId) throws Exception {
		IPLMExpandFilter[] filters = null;
		if (null == configId)
			return filters;

		ConfigurationNavFactory factory =  new ConfigurationNavFactory();
		IConfigurationEntity entity = factory.getConfiguredEntityNavModeler(iSession).getIConfigurationEntityFromId(matrixContext, configId);

		filters = new IPLMExpandFilter[1];
		filters[0] = (IPLMExpandFilter) entity;
		return filters;
	}



	/**
	 * Depth-first pre-order walk that appends to the caller's Vector and returns that same Vector.
	 * Siblings come from a HashSet, so their order is not defined. Example: root R has child
	 * instances a and b, and a has child c; this yields (ref a, a, 1), (ref c, c, 2), (ref b, b,
	 * 1), with b possibly first.
	 */
	private static Vector translateChildrenRecursive(IVPLMFctProcessAdvNav modeler, String plmid, int level, Vector elementsVector, HashMap childIdsByParent, HashMap nodesById)
			throws Exception
	{
		Vector finalVector = elementsVector;  

		// getChildrenRecursive creates an entry, possibly empty, for every node it reaches, so
		// null here means the id was never part of the expansion; the Vector is returned
		// unchanged.
		Set children = (Set)childIdsByParent.get(plmid);

		if (children == null)
			return finalVector;

		for (Iterator iter = children.iterator(); iter.hasNext(); )
		{
			String childPlmid = (String)iter.next();

			// nodesById maps instance id to reference id. When an id is missing, the instance is
			// opened and its reference id is read directly.
			String childPlmREFid = (String)nodesById.get(childPlmid);

			if (childPlmREFid == null)
			{
				PLMxRefInstanceEntity instance = (PLMxRefInstanceEntity)modeler.openEntity(childPlmid);
				childPlmREFid = instance.getRefPLMIdentifier();
			}

			// The order matters: the reference id goes at index 0 and the instance id at index 1,
			// and the converted ids are read back by the same positions.
			ArrayList internalIds = new ArrayList(2);
			internalIds.add(childPlmREFid);
			internalIds.add(childPlmid);

			String[] externalIds = modeler.PLMID2M1ID(internalIds);
			String[] lineData = new String[3];
			lineData[0] = externalIds[0];
			lineData[1] = externalIds[1];
			lineData[2] = Integer.toString(level);
			finalVector.add(lineData);

			// No visited set is kept, so the recursion relies on childIdsByParent being acyclic. A
			// child listed under two parents is emitted once under each parent.
			if (childPlmid != null)
			{
				finalVector = translateChildrenRecursive(modeler, childPlmid, level+1, finalVector, childIdsByParent, nodesById);
			}
		}

		return finalVector;
	}



	/**
	 * Keys each node by its instance id, falling back to its PLMID when there is none, as with a
	 * root reference. Children are recorded by instance id, and nodesById maps each child instance
	 * to its reference id. Duplicate child instance ids collapse inside the HashSet.
	 */
	static void getChildrenRecursive(IPLMxExpandNode node, HashMap childIdsByParent, HashMap nodesById, HashMap nodesVisited)
			throws Exception
	{
		String nodeId = node.getInstPLMID();
		if (nodeId == null)
			nodeId = node.getPLMID();

		// The entry is created before the children are checked, so leaves also get an empty set,
		// and translateChildrenRecursive can tell a leaf from an unknown id.
		Set childIds =(Set)childIdsByParent.get(nodeId);
		if (childIds == null)
		{
			childIds = new HashSet();
			childIdsByParent.put(nodeId, childIds);
		}

		Enumeration children = node.getChildren();
		if (children == null)
			return;

		// A node is marked visited only when its children enumeration is non-null; nodes with a
		// null enumeration are skipped later by the prerequisite pass.
		nodesVisited.put(nodeId, true);

		while (children.hasMoreElements())
		{
			IPLMxExpandNode child = (IPLMxExpandNode)children.nextElement();
			String plmid = child.getPLMID();
			String iplmid = child.getInstPLMID();
			childIds.add(iplmid);
			nodesById.put(iplmid, plmid);
			getChildrenRecursive(child, childIdsByParent, nodesById, nodesVisited);
		}
	}

	/**
	 *  Modify child list to adapt to Flow chart view (i.e. parents with common children)
	 */
	private static HashMap getPredecessorDataRequirement(IVPLMFctProcessAdvNav modeler, IPLMxExpandNode node, HashMap childIdsByParent, HashMap nodesById, boolean withData) throws Exception
	{
		HashMap nodesVisited = new HashMap();
		getChildrenRecursive(node, childIdsByParent, nodesById, nodesVisited);

		// When withData is false, the plain expanded tree is returned without opening any
		// references.
		if (!withData)
			return childIdsByParent;


		HashMap nodesConnections = new HashMap();


		for (Iterator iter = nodesVisited.keySet().iterator(); iter.hasNext(); )
		{		
			String iplmid = (String)iter.next();
			// The root is not a child of anything and has no nodesById entry, so its own id is
			// used as the reference id.
			String plmid = (String) nodesById.get(iplmid);

			if (plmid == null)
				plmid = iplmid;
			Set children =(Set)childIdsByParent.get(iplmid);

			PLMxReferenceEntity nodeReference = null;
			PLMxConnectionEntity[] connections = null;
			// Several instances can share one reference, so connections are cached per reference
			// id and each reference is opened and queried only once.
			if (nodesConnections.containsKey(plmid))
			{
				connections = (PLMxConnectionEntity[]) nodesConnections.get(plmid);
			}
			else
			{
				nodeReference = (PLMxReferenceEntity)modeler.openEntity(plmid);
				connections = modeler.getPrerequisteConnections(nodeReference);
				nodesConnections.put(plmid, connections);
			}


			if (connections != null)
			{
				for (int i=0; i<connections.length; i++)
				{
					PLMxSemanticRelation[] relations = connections[i].getRelations();
					PLMxRefInstanceEntity target = null;
					PLMxRefInstanceEntity sources = null;
					// Every relation must carry a path of exactly two entities, otherwise the
					// whole call fails. Only path[0] is used, as an instance.
					for (int j=0; j<relations.length; j++)
					{
						PLMxEntityDef[] path = relations[j].getPath();
						if (path.length != 2)
							throw new Exception("Unexpected path");

						// Only this role string marks the target; any other role counts as a
						// source. If several relations share a role, the last one wins.
						if (relations[j].getRole().equals("DELFmi_PrerequisiteCst_Target"))
							target = (PLMxRefInstanceEntity)path[0];
						else
							sources = (PLMxRefInstanceEntity)path[0];					    
					}

					// The rewiring applies only when the source is a direct child of the node
					// currently being scanned, so prerequisites between instances under different
					// parents are ignored.
					if (children.contains(sources.getPLMIdentifier()) == true)
					{
						children.remove(target.getPLMIdentifier());

						// The target is reattached only if it was itself reached by the expansion,
						// which guarantees translateChildrenRecursive can find its entry.
						if (childIdsByParent.get(target.getPLMIdentifier()) != null)
						{
							Set listSuccessor = (Set)childIdsByParent.get(sources.getPLMIdentifier());
							// The source is normally present as a key because every reached node
							// gets an entry; a missing entry is reported as an exception.
							if (null == listSuccessor)
								throw(new Exception("listSuccessor is null"));
							listSuccessor.add(target.getPLMIdentifier());
							childIdsByParent.put(sources.getPLMIdentifier(), listSuccessor);
						}
					}
				}
			}

		}


		return childIdsByParent;
	}

	/**
	 * Get the children of Object ownerId
	 */
	public static PLMxJExpandSet expandFctProcessStructure(PLMCoreModelerSession psession, String ownerId, Integer depth) throws Exception {

		System.out.println("====== DELJCommonServicesNav.expandFctProcessStructure");

		// depth is unboxed, so a null Integer throws NullPointerException. Unlike the filtered
		// variants, no resource names or filters are passed, and ownerId is used without resolving
		// instances to references.
		IPLMCoreExpand fctProcess = (IPLMCoreExpand )psession
				.getModeler("com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav");

		PLMxJExpandSet expandSet = fctProcess.expand( ownerId , depth.intValue() , 1);

		return expandSet;
	}

	/**
	 * Get the Functional Process of the Production System Operation.
	 */
	public static PLMxReferenceEntity getFctProcess(	PLMCoreModelerSession psession, String iOperationPLMID) throws Exception {

		PLMxReferenceEntity result = null;

		System.out.println("====== DELJCommonServicesNav.getFctProcess");	    

		IVPLMProductionSystemNav prodSyst = (IVPLMProductionSystemNav)psession.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");

		
		// openEntity turns modeler failures into RuntimeException. The cast requires
		// iOperationPLMID to name a reference.
		PLMxEntityDef entity = openEntity(psession, iOperationPLMID);
		PLMxReferenceEntity operationEntity = (PLMxReferenceEntity)entity;

		PLMxReferenceEntity[] operationImplementedObject = prodSyst.getImplementedObjects( operationEntity );

		// A result is returned only when exactly one implemented object exists; zero, several or a
		// null array yield null.
		if (operationImplementedObject != null && operationImplementedObject.length == 1)
			result = prodSyst.openReferenceWithAllExtensions( operationImplementedObject[0] );

		return result;
	}


	/**
	 * Get the Functional Processes of the Production System Operation.
	 * The functional processes are returned with their context (hierarchical list).
	 */
	public static PLMxEntityDef[][]  getFctProcessesInContext(	PLMCoreModelerSession psession, String iOperationPLMID) throws Exception {

		System.out.println("=====================================================");
		System.out.println("====== DELJCommonServicesNav.getFctProcessesInContext");
		System.out.println("=====================================================");
		System.out.println("================================================================================================");
		System.out.println("====== DELJCommonServicesNav.getFctProcessesInContext --> Value of iOperationPLMID: " + iOperationPLMID);	    
		System.out.println("================================================================================================");

		PLMxEntityDef[][]  result = null;

		// Gets the Functional Processes on the Operation
		IVPLMProductionSystemNav prodSyst = (IVPLMProductionSystemNav)psession.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");

		// The path is root-first, as returned by buildPathOfInstances.
		PLMxRefInstanceEntity[] path = buildPathOfInstances(psession, iOperationPLMID);
		if(null == path)
		{
			System.out.println("===============================================================================================================");
			System.out.println("====== DELJCommonServicesNav.getFctProcessesInContext --> Impossible to build path of instances from "+iOperationPLMID);
			System.out.println("===============================================================================================================");
			return result;
		}

		// Gets the Process Instances on the task
		PLMxEntityDef[][] operationImplementedObjects = prodSyst.getImplementedObjects( path );
		if(null == operationImplementedObjects)
			return result;

		//
		// Now, build the array of entity contexts
		//
		// Second dimension : The contexts:
		// Owner PLMEntity of the first object, then Instance + Reference for each following object
		//

		int count = operationImplementedObjects.length;
		// An empty array returns null, the same as a null answer, so callers cannot distinguish
		// the two.
		if(0 == count)
			return result;

		result = new PLMxEntityDef[count][];
		for(int i=0; i<count; i++)
		{
			// When the first entity of a row is already a reference, the row is just that
			// reference. Otherwise the row becomes the owner of the first instance followed by an
			// instance and reference pair for each element.
			if(operationImplementedObjects[i][0] instanceof PLMxReferenceEntity)
			{
				result[i] = new PLMxEntityDef[1];
				result[i][0] = (PLMxReferenceEntity)operationImplementedObjects[i][0];
			}
			else
			{
				// For n instances the row length is 1 + 2n. Example: with I1 and I2 the row is
				// [owner(I1), I1, ref(I1), I2, ref(I2)], which has 5 slots.
				result[i] = new PLMxEntityDef[1+(2*operationImplementedObjects[i].length)];
				PLMxReferenceEntity ownerEntity = (PLMxReferenceEntity)openEntity(psession, ((PLMxRefInstanceEntity)operationImplementedObjects[i][0]).getOwnerPLMIdentifier());

				result[i][0] = ownerEntity;

				for(int j=0; j<operationImplementedObjects[i].length; j++)
				{
					PLMxRefInstanceEntity entity = (PLMxRefInstanceEntity)operationImplementedObjects[i][j];
					PLMxReferenceEntity refEntity = (PLMxReferenceEntity)openEntity(psession, entity.getRefPLMIdentifier());

					// For instance j the pair goes to slots 2j+1 and 2j+2: j=0 fills 1 and 2, and
					// j=1 fills 3 and 4.
					result[i][1+j*2] = entity;
					result[i][1+(j*2)+1] = refEntity;
				}
			}
		}

		return result;
	}

	/**
	 * Get the Resources of the Production System Operation.
	 * The resources are returned with their context (hierarchical list).
	 */
	public static PLMxEntityDef[][]  getResourcesInContext(	PLMCoreModelerSession psession, String iOperationPLMID) throws Exception {
		// Mode 1 routes to getWithResources on the scope resource.
		return getResourcesInContext(psession, iOperationPLMID, 1);
	}

	/**
	 * Mode 2 routes to getWhereResources on the scope resource, using the same path and reshaping
	 * as mode 1.
	 */
	public static PLMxEntityDef[][]  getWhereResourcesInContext(PLMCoreModelerSession psession, String iOperationPLMID) throws Exception {
		return getResourcesInContext(psession, iOperationPLMID, 2);
	}

	/**
	 * Mode 3 skips path building and returns the resource service's answer for the operation id
	 * without reshaping it.
	 */
	public static PLMxEntityDef[][]  getWhoResourcesInContext(	PLMCoreModelerSession psession, String iOperationPLMID) throws Exception {
		return getResourcesInContext(psession, iOperationPLMID, 3);
	}

	/**
	 * Dispatches on mode: 3 returns early, 1 and 2 go through the scope resource, and any other
	 * value leaves operationResources null, so the method returns null.
	 */
	private static PLMxEntityDef[][]  getResourcesInContext(PLMCoreModelerSession psession, String iOperationPLMID,
			int mode) throws Exception {

		System.out.println("==================================================");
		System.out.println("====== DELJCommonServicesNav.getResourcesInContext");
		System.out.println("==================================================");
		System.out.println("==========================================================================================");
		System.out.println("====== DELJCommonServicesNav.getResourcesInContext --> Value of iOperationPLMID: " + iOperationPLMID);	    
		System.out.println("===========================================================================================");

		PLMxEntityDef[][]  result = null;

		// Gets the Resources on the Operation
		IVPLMProductionSystemNav prodSyst = (IVPLMProductionSystemNav)psession.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");
		IResourceDataAccess resourceDataAccess = (IResourceDataAccess)psession.getModeler("com.lanvebex.vplm.PLMxResource");

		// Who resources are returned directly by the resource service
		if (mode == 3)
		{       
			// This array is returned as the service built it, not converted into owner, instance
			// and reference rows.
			return resourceDataAccess.getWhoResources(iOperationPLMID);
		}
		PLMxReferenceEntity operationEntityRef = (PLMxReferenceEntity)prodSyst.openEntity(iOperationPLMID);

		PLMxRefInstanceEntity[] path = buildPathOfInstances(psession, iOperationPLMID);
		// A missing or empty path returns null before any scope resource is looked up.
		if(null == path || path.length == 0)
		{
			System.out.println("=================================================================================================================");
			System.out.println("====== DELJCommonServicesNav.getResourcesInContext --> Impossible to build path of instances from "+iOperationPLMID);
			System.out.println("=================================================================================================================");
			return result;
		}

		// After the reversal in buildPathOfInstances, path[0] is the topmost instance, so its
		// owner is the production system that aggregates the whole chain.
		String aggregatingProdSystemRefId = path[0].getOwnerPLMIdentifier();	

		System.out.println("[DELJCommonServicesNav::getResourcesInContext] --> Aggregating system reference id: " + aggregatingProdSystemRefId);

		PLMxReferenceEntity prodSysRef = (PLMxReferenceEntity)openEntity(psession, aggregatingProdSystemRefId);

		System.out.println("[DELJCommonServicesNav::getResourcesInContext] --> Aggregating system reference external id: " + prodSysRef.getAttributes().get("PLM_ExternalID"));

		// Gets the Scope Resource of the production System
		PLMxReferenceEntity[] scopeResourceReferences = resourceDataAccess.getScopeResources(prodSysRef);
		// No scope resource returns null, more than one throws, and only the case of exactly one
		// continues.
		if(null == scopeResourceReferences)
		{
			System.out.println("====== DELJCommonServicesNav.getResourcesInContext --> No Scope Resource");
			return result;
		}
		if(scopeResourceReferences.length > 1)
			throw(new Exception("DELJCommonServicesNav.getResourcesInContext --> MORE THAN ONE RESOURCE SCOPE : NOT MANAGED"));

		PLMxReferenceEntity scopeResourceRef = scopeResourceReferences[0];

		// Now gets the Resources (references) of the Resource Scope found
		PLMxEntityDef[][] operationResources = null;	

		if (mode == 1)
			operationResources = resourceDataAccess.getWithResources(scopeResourceRef, path);	
		else if (mode == 2)
			operationResources = resourceDataAccess.getWhereResources(scopeResourceRef, path);	

		if(null == operationResources)
			return result;

		//
		// Now, build the array of entity context
		//
		// Second dimension : The contexts:
		// Owner PLMEntity of the first object, then Instance + Reference for each following object
		//
		int count = operationResources.length;
		if(0 == count)
			return result;

		// Unlike getFctProcessesInContext, every row is assumed to start with an instance, and
		// owners and references are opened through the resource modeler rather than the production
		// system modeler.
		result = new PLMxEntityDef[count][];
		for(int i=0; i<count; i++)
		{
			// Uses the same 1 + 2n layout as the functional-process context rows: the owner, then
			// an instance and reference pair per element.
			result[i] = new PLMxEntityDef[1+(2*operationResources[i].length)];
			PLMxReferenceEntity ownerEntity = (PLMxReferenceEntity)resourceDataAccess.openEntity(((PLMxRefInstanceEntity)operationResources[i][0]).getOwnerPLMIdentifier());

			result[i][0] = ownerEntity;

			for(int j=0; j<operationResources[i].length; j++)
			{
				PLMxRefInstanceEntity entity = (PLMxRefInstanceEntity)operationResources[i][j];
				PLMxReferenceEntity refEntity = (PLMxReferenceEntity)resourceDataAccess.openEntity(entity.getRefPLMIdentifier());

				result[i][1+j*2] = entity;
				result[i][1+(j*2)+1] = refEntity;
			}
		}

		return result;
	}

	/**
	 * Get Attributes for input PLMID
	 */
	public static Hashtable getAttributes(  PLMCoreModelerSession psession,
			String id,
			String[] iList           // Attribute List
	)
					throws Exception {

		System.out.println("====== DELJCommonServicesNav.getAttributes");	    

		// The entity type read from the PLMID picks the table named in the FROM clause.
		String classname = PLMIDAnalyser.getTypeName(id);

		//
		//Checks the incoming list to create the statement
		//

		String selectStatement = "SELECT T0.PLM_ExternalID";

		for(int i=0; i<iList.length; i++)
		{
			selectStatement += ", T0.";
			selectStatement += iList[i];
		}

		selectStatement += " FROM ";
		selectStatement += classname;
		selectStatement += " T0 WHERE T0.PLMID IN [";
		selectStatement += id;
		selectStatement += "] ;";

		System.out.println("==== Statement :" + selectStatement);	    

		//
		//Executes the statement
		//
		IVPLMProductionSystemNav psL6 = (IVPLMProductionSystemNav)psession.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");
		// The search is expected to return one entity; a null result is turned into an exception
		// that names the id.
		PLMxEntityDef entityDef = psL6.search( selectStatement );

		if( entityDef == null ) {
			throw new Exception( "Search failed - PLMID: " + id );
		}

		//
		//Key = Attribute Name
		//Value = Attribute Value (as string)
		//
		Hashtable rawAttributes = entityDef.getAttributes();


		//
		//Creates the result hashtable that is specific to the query.
		//

		Hashtable properties = new Hashtable();

		// Each requested attribute must be present in the result or the whole call throws.
		// PLM_ExternalID is always selected but is returned only if it was requested. An empty
		// iList still runs the query and yields an empty table.
		for(int i=0; i<iList.length; i++)
		{
			Object obj = rawAttributes.get( iList[i] );

			if( obj == null ) {
				throw new Exception( "Invalid attribute: " + iList[i] );
			}

			// Values are stored as strings through toString, whatever their type in the raw
			// attributes.
			properties.put( iList[i], obj.toString() );

		}

		return properties;
	}

	/**
	 * Debug helper that prints each key and value in the Hashtable's enumeration order.
	 */
	private static void dumpAttributes(Hashtable iAttributes)
	{
		System.out.println("Begin dumpAttributes");

		//
		// Parse the attributes of the rev object
		//
		Enumeration attributeKeys = iAttributes.keys();

		while (attributeKeys.hasMoreElements())
		{

			String aKey = (String) attributeKeys.nextElement();

			Object anObjValue = iAttributes.get(aKey);

			if (anObjValue != null)
			{
				String aStrValue = anObjValue.toString();

				System.out.println("==== Value of <" + aKey + "> = <" + aStrValue + ">");

			}

		}
		System.out.println("End dumpAttributes");
	}

	/**
	 * Checked exceptions from the modeler are printed and rethrown as RuntimeException with the
	 * original as cause. A null result from the modeler is returned as is.
	 */
	public static PLMxEntityDef  openEntity(	PLMCoreModelerSession psession, String iOperationPLMID) {

		PLMxEntityDef result = null;

		try
		{
			IVPLMProductionSystemNav prodSyst = (IVPLMProductionSystemNav)psession.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");
			result = prodSyst.openEntity(iOperationPLMID);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
		return result;
	}
	
	/**
	 * Climbs from the given reference: if it has exactly one instance, that instance is recorded
	 * and the climb moves to the instance's owner; it stops when a reference has no instances.
	 * More than one instance, or any exception, returns null and discards the instances already
	 * collected.
	 */
	private static PLMxRefInstanceEntity[] buildPathOfInstances(	PLMCoreModelerSession psession, String iOperationPLMID) {

		System.out.println("==================================================");
		System.out.println("====== DELJCommonServicesNav.buildPathOfInstances ");
		System.out.println("==================================================");

		Vector foundInstances = new Vector();
		PLMxRefInstanceEntity[] path = null;

		try
		{
			IVPLMProductionSystemNav prodSyst = (IVPLMProductionSystemNav)psession.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");
			
			boolean continueSearch = true;
			String currentId = iOperationPLMID;
			PLMxReferenceEntity operationEntityRef=null;
			
			// The loop has no depth limit; it ends only when a reference with no instances is
			// reached or an early return fires.
			while(continueSearch)
			{
				System.out.println("==========================================================================================");
				System.out.println("====== DELJCommonServicesNav.buildPathOfInstances --> Searching instances for "+currentId);
				System.out.println("===========================================================================================");
				// Search among the Instances on the task
				PLMxRefInstanceEntity[] foundOperationInstances = prodSyst.getInstances(currentId);
				
				if( (null != foundOperationInstances) && (foundOperationInstances.length > 0) )
				{
					if(foundOperationInstances.length > 1)
					{
						System.out.println("=================================================================================================");
						System.out.println("====== DELJCommonServicesNav.buildPathOfInstances   iOperationPLMID has more than one instance !!");
						System.out.println("=================================================================================================");
						return path;
					}
					else
					{
						System.out.println("===========================================================================================");
						System.out.println("====== DELJCommonServicesNav.buildPathOfInstances --> PLMID of Instance "+foundOperationInstances[0].getPLMIdentifier());
						System.out.println("===========================================================================================");
						foundInstances.add(foundOperationInstances[0]);
						
						String instanceOwnerId = foundOperationInstances[0].getOwnerPLMIdentifier();
						System.out.println("===========================================================================================");
						System.out.println("====== DELJCommonServicesNav.buildPathOfInstances --> PLMID of Owner of Instance "+instanceOwnerId);
						System.out.println("===========================================================================================");
						// Opening the owner makes a missing or failing owner raise
						// RuntimeException inside the try, which turns the whole result into null.
						PLMxEntityDef entity = openEntity(psession, instanceOwnerId);
						PLMxReferenceEntity instanceOwnerEntity = (PLMxReferenceEntity)entity;

						currentId = instanceOwnerId;
					}
				}
				else 
				{
					// No instance found
					continueSearch = false;
					System.out.println("========================================================================");
					System.out.println("====== DELJCommonServicesNav.buildPathOfInstances --> No instance found " );
					System.out.println("========================================================================");					
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
		// When the starting reference has no instances at all, null is returned rather than an
		// empty array.
		if(foundInstances.size() == 0)
		{
			return path;
		}
		else
		{
			// This code reverses the vector so that it can be consumed easily by the server interface
			path = new PLMxRefInstanceEntity[foundInstances.size()];
			PLMxRefInstanceEntity[] themp = new PLMxRefInstanceEntity[foundInstances.size()];
			PLMxRefInstanceEntity[] tempPath = (PLMxRefInstanceEntity[])foundInstances.toArray(themp);
			
			// Reverses the leaf-first collection order. Example: Op is instanced once as I1 in S1,
			// S1 once as I2 in S0, and S0 has none; found is [I1, I2] and the path is [I2, I1].
			for(int j=0; j< foundInstances.size(); j++)
				path[j] = tempPath[foundInstances.size() - j -1];			
			return path;
		}
	}

	/** 
	 * Find the Reference for given Type and External ID Prefix
	 * @return PLMxReferenceEntity Found Reference (Null if not found or more than one)
	 */
	private static PLMxReferenceEntity findReference(IPLMxCoreAccess    iPLMServerAccess,
			String      iReferenceType,
			String      iReferenceEXID)
	{
		// Retrieves the Reference with the given name (PLM_ExternalID)

		System.out.println("");
		System.out.println("==========================================================");
		System.out.println("==========================================================");
		System.out.println("==== Retrieves a Reference .....");
		System.out.println("==== Type : " + iReferenceType);
		System.out.println("==== PLM_ExternalID Prefix : " + iReferenceEXID);
		System.out.println("==========================================================");
		System.out.println("==========================================================");
		System.out.println("");

		PLMxReferenceEntity aReference = null;

		// The statement Select for the specific query

		StringBuffer searchStatement = new StringBuffer();
		searchStatement.append("SELECT T0.PLM_ExternalID FROM ");
		searchStatement.append(iReferenceType);
		searchStatement.append(" T0 WHERE (T0.PLM_ExternalID LIKE '");
		// Single quotes are doubled so a quote in the external id stays inside the LIKE literal;
		// iReferenceType is appended unchanged.
		searchStatement.append(iReferenceEXID.replace("'", "''"));
		searchStatement.append("') ;");

		// Query execution on the required Reference
		System.out.println("==== Statement :" + searchStatement.toString());
		try
		{
			PLMxJResultSet slResultSet = iPLMServerAccess.searchRefOrRep(searchStatement.toString(), false, 0, -1);

			int totalRows = slResultSet.getTotalRows();

			System.out.println("===> getTotalRows : " + totalRows);

			if (totalRows != 1)
			{
				// No result or more than one, not managed
				aReference =null;
			}
			else
			{
				// One result
				System.out.println("");
				System.out.println("==========================================================");
				System.out.println("==========================================================");
				System.out.println("==== Reference found");
				System.out.println("==========================================================");
				System.out.println("==========================================================");
				System.out.println("");

				// Read the columns and rows on the current object
				slResultSet.next();

				// Extract the object and store in a reference entity
				PLMxEntityDef anObject =  slResultSet.extractEntityFromRow();
				aReference = (PLMxReferenceEntity)anObject; 
			}
		}
		catch (Exception anException)
		{
			anException.printStackTrace();
			aReference = null;
		}

		return aReference;
	}


	/** 
	 * Find the Reference for given Type and set of attributes (external ID can be prefixed or suffixed)
	 * @return PLMxReferenceEntity Found Reference (Null if not found or more than one)
	 */
	public static PLMxReferenceEntity findReferenceByIDSet(IPLMxCoreAccess    iPLMServerAccess,
			String      iReferenceType,
			Hashtable   iAttributes)
	{
		// Retrieves the Reference with the given name (PLM_ExternalID)

		System.out.println("");
		System.out.println("==========================================================");
		System.out.println("==========================================================");
		System.out.println("==== Retrieves a Reference .....");
		System.out.println("==== Type : " + iReferenceType);
		System.out.println("==========================================================");
		System.out.println("==========================================================");
		System.out.println("");

		PLMxReferenceEntity aReference = null;
		
		// The first environment variable supplies the text added to PLM_ExternalID. The second
		// only switches between suffix and prefix mode when non-empty; its value is never added to
		// the query.
		String suffix = System.getenv("ADL_ODT_UUID");
		String prefix = System.getenv("PREFIX_WITH_UUID");
		
		// This block only logs the mode; the values themselves are applied in the loop below.
		if (suffix != null && !suffix.equals(""))
		{
			if (prefix == null || prefix.equals(""))
			{
				System.out.println("==== Suffix mode");
			}
			else
			{
				System.out.println("==== Prefix mode");
			}
		}


		// The statement Select for the specific query

		StringBuffer searchStatement = new StringBuffer();
		searchStatement.append("SELECT T0.PLM_ExternalID FROM ");
		searchStatement.append(iReferenceType);
		searchStatement.append(" T0 WHERE (");
		
		boolean isFirst = true;
		
		Enumeration attributesEnum = iAttributes.keys();
        
        while (attributesEnum.hasMoreElements())
        {
            
        	// Puts AND between conditions but not before the first. An empty table produces "WHERE
        	// ();".
        	if (isFirst)
            {
                isFirst = false;
            }
            else
            {
            	searchStatement.append(" AND ");
            }
            
        	String aKey = (String) attributesEnum.nextElement();
        	String val = iAttributes.get(aKey).toString();
        	
        	// Only PLM_ExternalID is rewritten. Example: value "Op10" with added text "U1" becomes
        	// "Op10_U1" in suffix mode and "U1Op10*" in prefix mode; other keys are matched as
        	// given.
        	if (suffix != null && !suffix.equals("") && aKey.equals("PLM_ExternalID"))
        	{
        		if (prefix == null || prefix.equals(""))
        		{
        			val = val + "_" + suffix;
        		}
        		else
        		{
        			val = (suffix+val)+"*";
        		}
        	}
        	
        	// Each attribute becomes T0.key LIKE 'value' with quotes doubled in the value. The key
        	// is appended unchanged, and every value is converted with toString.
        	searchStatement.append("T0."+aKey +" LIKE "+"'"+val.replace("'", "''")+"'");
        	

            
        }

		searchStatement.append(");");

		// Query execution on the required Reference
		System.out.println("==== Statement :" + searchStatement.toString());
		try
		{
			PLMxJResultSet slResultSet = iPLMServerAccess.searchRefOrRep(searchStatement.toString(), false, 0, -1);

			int totalRows = slResultSet.getTotalRows();

			System.out.println("===> getTotalRows : " + totalRows);

			if (totalRows != 1)
			{
				// No result or more than one, not managed
				aReference =null;
			}
			else
			{
				// One result
				System.out.println("");
				System.out.println("==========================================================");
				System.out.println("==========================================================");
				System.out.println("==== Reference found");
				System.out.println("==========================================================");
				System.out.println("==========================================================");
				System.out.println("");

				// Read the columns and rows on the current object
				slResultSet.next();

				// Extract the object and store in a reference entity
				PLMxEntityDef anObject =  slResultSet.extractEntityFromRow();
				aReference = (PLMxReferenceEntity)anObject; 
			}
		}
		catch (Exception anException)
		{
			anException.printStackTrace();
			aReference = null;
		}

		return aReference;
	}
	

	/**
	 * Get Ordered Operations to build the Gantt chart
	 */
	public static VPLMProdSysOperationGantt getOperationsOrderedForGantt(	PLMCoreModelerSession psession, PLMxReferenceEntity pProductionSystem) {


		try
		{
			IVPLMProductionSystemNav prodSyst = (IVPLMProductionSystemNav)psession.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");
			if (null == pProductionSystem)
				return null;
			
			PLMxEntityDef[][][] productionSystemTimeConstraints = prodSyst.getTimeConstraints(pProductionSystem);

			HashMap processInstancePredecessors = new HashMap();
			HashMap processInstanceSuccessors = new HashMap();

			// Build the predecessor and successor lists from the time constraints
			for(int i=0; i<productionSystemTimeConstraints.length; i++)
			{
				// Constraints that do not have exactly two ends, or that have an empty end, are
				// skipped. Only the first entity of each end is used, cast to an instance.
				if(productionSystemTimeConstraints[i].length != 2) continue;

				PLMxEntityDef[] firstEntityArray = productionSystemTimeConstraints[i][0];
				PLMxEntityDef[] secondEntityArray = productionSystemTimeConstraints[i][1];

				if(firstEntityArray.length <= 0 || secondEntityArray.length <= 0) continue;

				PLMxEntityDef firstEntity = firstEntityArray[0];
				PLMxEntityDef secondEntity = secondEntityArray[0];

				// Stores the couples of PLMID
				// ID of the Predecessor
				// ID of the Successor
				PLMxRefInstanceEntity firstInstance = (PLMxRefInstanceEntity) firstEntity; 
				PLMxRefInstanceEntity secondInstance = (PLMxRefInstanceEntity) secondEntity;

				if( null != firstInstance && null != secondInstance ) {

					String predecessorID = firstInstance.getPLMIdentifier();
					String successorID = secondInstance.getPLMIdentifier();

					// Each instance id gets a predecessor list and a successor list; duplicate
					// constraints add duplicate ids.
					if( false == processInstancePredecessors.containsKey( successorID ) ) {
						//This operation is the first encountered to be successor of predecessorID
						ArrayList predecessorsList = new ArrayList();
						predecessorsList.add( predecessorID );
						processInstancePredecessors.put( successorID, predecessorsList );

					} else {
						// Another constraint has already been encountered that set successorID
						// As successor of another one. Stores the new predecessorID in addition
						ArrayList predecessorsList = (ArrayList)processInstancePredecessors.get( successorID );

						if( null != predecessorsList) {
							predecessorsList.add( predecessorID );
						}
					}

					//Then, stores the fact that successorID is a successor of predecessorID
					if( false == processInstanceSuccessors.containsKey( predecessorID ) ) {
						ArrayList successorsList = new ArrayList();
						successorsList.add( successorID );
						processInstanceSuccessors.put( predecessorID, successorsList );
					} else {
						ArrayList successorsList = (ArrayList)processInstanceSuccessors.get(predecessorID);
						if( null != successorsList ) {
							successorsList.add( successorID );
						}
					}
				}
			}

			//Access service to get the children instances of the production system
			IPLMxCoreAccess coreServices = (IPLMxCoreAccess)psession
					.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
			// The direct child instances of the production system are the operations that get
			// labels, durations and seed start times.
			PLMxRefInstanceEntity[]  productionSysSubSysInstances = coreServices.getChildrenInstances(pProductionSystem, false).getRefInstances();

			int subSysCount = 0;

			if( null != productionSysSubSysInstances )
				subSysCount = productionSysSubSysInstances.length;

			HashMap operationImplementedObject = new HashMap();
			HashMap durations = new HashMap();
			HashMap labels = new HashMap();
			ArrayList processInstanceNofPredecessors = new ArrayList();			

			for(int i=0; i<subSysCount; i++) {

				PLMxRefInstanceEntity processInstance = productionSysSubSysInstances[i];

				if( null == processInstance ) 
					continue;

				String processInstanceID;
				String processInstanceEXID = "";

				processInstanceID = processInstance.getPLMIdentifier();

				Hashtable processInstanceAttributes = processInstance.getAttributes();

				if( null != processInstanceAttributes ) {
					// The external id stays "" when the instance carries no attribute table.
					Object aProcessInstanceExId = (String)processInstanceAttributes.get("PLM_ExternalID");
					processInstanceEXID = (String)aProcessInstanceExId;
				}

				// The first row of the reference's properties is taken as the reference that
				// supplies the duration and the label.
				PLMxJResultSet theImplementedObject = coreServices.getProperties(processInstance.getRefPLMIdentifier());

				if (theImplementedObject != null && theImplementedObject.next())
				{
					PLMxReferenceEntity subReference = (PLMxReferenceEntity) theImplementedObject.extractEntityFromRow(); 
					if( null != subReference ) {

						// Find also the duration of the object
						Hashtable subReferenceAttributes = subReference.getAttributes();

						if( subReferenceAttributes != null ) {

							String duration = (String)subReferenceAttributes.get("V_EstimatedTime");	
							String functionalProcessReferenceExternalId = (String)subReferenceAttributes.get("PLM_ExternalID");	

							// A missing or non-numeric estimated time makes parseDouble throw,
							// which the outer catch turns into a null result for the whole chart.
							double durationInSeconds = Double.parseDouble(duration);

							durations.put( processInstanceID, durationInSeconds );

							// The label combines the reference external id with the instance
							// external id in parentheses, for example "Ref1 (Inst1)".
							String operationLabel = functionalProcessReferenceExternalId+" ("+processInstanceEXID+")";

							labels.put(processInstanceID, operationLabel);
						}					
					}
				}

				// Instances without incoming constraints seed both the ordered list and the start
				// map at 0, even when they have no duration.
				if( false == processInstancePredecessors.containsKey( processInstanceID ) ) {

					processInstanceNofPredecessors.add( processInstanceID );

					//Operations without predecessor start at 0
					operationImplementedObject.put( processInstanceID, new Double(0) );
				}
			}

			//Iterates on the ordered operations
			//And populate the earliest start dates
			for( int i=0; i<processInstanceNofPredecessors.size(); i++) {
				// Processing stops once the index passes subSysCount, which caps the worklist at
				// subSysCount + 1 entries.
				if(i > subSysCount) {
					break;
				}

				// The list grows while it is scanned, so successors appended below are processed
				// later in the same loop, like a breadth-first topological order.
				ArrayList successorsList = (ArrayList)processInstanceSuccessors.get(processInstanceNofPredecessors.get(i) );

				if(null == successorsList) continue;

				for(int j=0; j<successorsList.size(); j++) {

					String successor = (String)successorsList.get(j);

					ArrayList predecessorsList = (ArrayList)processInstancePredecessors.get(successor);

					double[] endDates = new double[predecessorsList.size()];

					boolean setNofPredecessors = true;

					for(int e=0; e<endDates.length;e++) {

						String predecessor = (String)predecessorsList.get(e);

						// If any predecessor is not yet scheduled or has no duration, the
						// successor is left for a later pass, when its remaining predecessors are
						// reached.
						if( false == operationImplementedObject.containsKey( predecessor ) ||
								false == durations.containsKey( predecessor ) ) {
							setNofPredecessors = false;
							break;
						}

						double startDate = (Double)operationImplementedObject.get(predecessor);
						double duration = (Double)durations.get(predecessor);

						endDates[e] = startDate+duration;
					}

					// The contains check fixes each successor's start the first time all its
					// predecessors are ready, and stops it from being added twice.
					if( setNofPredecessors && !processInstanceNofPredecessors.contains(successor) ) {
						// Sorting ascending puts the largest end date last, so the successor
						// starts when its last predecessor finishes.
						Arrays.sort(endDates);
						operationImplementedObject.put(successor, endDates[endDates.length-1]);
						processInstanceNofPredecessors.add(successor);
					}
				}
			}//End processInstanceNofPredecessors

			// The ordered list is passed along as the scheduling order; instances never reached
			// keep no start date.
			return new VPLMProdSysOperationGantt( labels,
					processInstancePredecessors, 
					processInstanceSuccessors, 
					operationImplementedObject, 
					durations,
					processInstanceNofPredecessors );

		}catch( Exception exception ) {
			// Any exception, including parse and cast failures, is printed, and the method returns
			// null.
			exception.printStackTrace();
		}


		return null;
	}	
}

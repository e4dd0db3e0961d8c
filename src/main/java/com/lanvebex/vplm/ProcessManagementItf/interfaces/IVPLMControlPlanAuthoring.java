/*
 * Declares the write operations for control plans and their control rows: creating and deleting
 * them, and attaching or detaching rows to requirements, operations, how-to connections, resources
 * and production systems or operations. Every method works on INavBusObject handles, and most take
 * lists of rows alongside lists of targets rather than single objects.
 */
package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

/**
 * Write side of control plan handling. Every method needs the database Context and may throw any
 * Exception.
 */
public interface IVPLMControlPlanAuthoring {
	/**
	 * Takes a list of names and an attribute map keyed by dictionary attribute, yet returns one
	 * INavBusObject, the plan tied to the given planning routing.
	 */
	public INavBusObject createAndAssignControlPlanToPlanningRouting(Context context, IPLMDictionaryPublicClassItf pDicoClass, List<String> names, Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue> attributes, INavBusObject planningRouting) throws Exception;

	/**
	 * Row attributes are plain Object values here, unlike the IKweValue map taken when a control
	 * plan is created.
	 */
	public List<INavBusObject> createControlRows(Context context, List<INavBusObject> controlPlans, List<String> names, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attributes, List<List<INavBus>> inputRelations) throws Exception;
	/**
	 * Deletes one row per call, while the creation methods build rows in lists.
	 */
	public void deleteControlRow(Context context, INavBusObject controlRow) throws Exception;
	
	/**
	 * The process and product variants share one shape: a flat list of rows and a flat list of
	 * requirements.
	 */
	public void assignControlRowsToProcessRequirements(Context context, List<INavBusObject> controlRows, List<INavBusObject> processRequirements) throws Exception;
	public void assignControlRowsToProductRequirements(Context context, List<INavBusObject> controlRows, List<INavBusObject> productRequirements) throws Exception;

	/**
	 * Takes only the control row, not the requirement it is detached from.
	 */
	public void unassignControlRowFromProcessRequirement(Context context, INavBusObject controlRow) throws Exception;
	public void unassignControlRowFromProductRequirement(Context context, INavBusObject controlRow) throws Exception;
	
	/**
	 * Overloaded further down with a version whose first parameter is named controlRow and which
	 * takes a list of targets instead of one.
	 */
	public void assignRecoveryPlanToProdSystemOrOperation(Context context, INavBusObject recoveryPlan, INavBusObject prodSystemOrOperation) throws Exception;

	/**
	 * Takes only the recovery plan, while its overload below also names the targets to detach.
	 */
	public void unassignRecoveryPlanFromProdSystemOrOperation(Context context, INavBusObject recoveryPlan) throws Exception;

	public void assignControlPlanToPlanningRouting(Context context, INavBusObject controlPlan, INavBusObject planningRouting) throws Exception;
	public void unassignControlPlanFromPlanningRouting(Context context, INavBusObject controlPlan) throws Exception;
	/**
	 * Overload of createControlRows for a single plan: names come as a list of lists, and
	 * rowsToCreate is an explicit count.
	 */
	public List<INavBusObject> createControlRows(Context context, INavBusObject controlPlan, List<List<String>> names, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attributes, List<List<INavBus>> inputRelations, int rowsToCreate) throws Exception;
	/**
	 * The name says Row, but it takes a list of rows, and each operation path is itself a
	 * List<INavBus>.
	 */
	public void assignControlRowToOperation(Context context, List<INavBusObject> controlRows, List<List<INavBus>> operationPaths) throws Exception;
	public void unassignControlRowFromOperation(Context context, INavBusObject controlRow) throws Exception;
	public void setSampleSizeAndQuantity(Context context, List<INavBusObject> controlRows, List<String> extensions) throws Exception;
	public void deleteControlPlan(Context context, INavBusObject controlPlan) throws Exception;
	public void assignControlRowsToHowToCnxs(Context context, List<INavBusObject> controlRows, List<INavBusObject> howToCnxs) throws Exception;
	public void unassignControlRowFromHowToCnx(Context context, INavBusObject controlRow) throws Exception;
	/**
	 * Resources come as a list of lists, while the how-to and primary connection variants take
	 * flat lists.
	 */
	public void assignControlRowsToResources(Context context, List<INavBusObject> controlRows, List<List<INavBusObject>> resources) throws Exception;
	/**
	 * Unlike the how-to and primary connection detach methods, this one is told which resources to
	 * remove.
	 */
	public void unassignControlRowFromResources(Context context, INavBusObject controlRow, List<INavBusObject> resources) throws Exception;
	public void assignControlRowsToPrimaryRscCnxs(Context context, List<INavBusObject> controlRows, List<INavBusObject> primaryRscCnxs) throws Exception;
	/**
	 * Secondary connections are nested lists; the primary variant above takes one flat list.
	 */
	public void assignControlRowsToSecondaryRscCnxs(Context context, List<INavBusObject> controlRows, List<List<INavBusObject>> secondaryRscCnxs) throws Exception;
	public void unassignControlRowFromPrimaryRscCnx(Context context, INavBusObject controlRow) throws Exception;
	/**
	 * Names the secondary connections to remove, while the primary detach above takes only the
	 * row.
	 */
	public void unassignControlRowFromSecondaryRscCnxs(Context context, INavBusObject controlRow, List<INavBusObject> secondaryRscCnxs) throws Exception;
	public void assignRecoveryPlanToProdSystemOrOperation(Context context, INavBusObject controlRow, List<INavBusObject> prodSystemsOrOperations) throws Exception;
	public void unassignRecoveryPlanFromProdSystemOrOperation(Context context, INavBusObject controlRow, List<INavBusObject> prodSystemsOrOperations) throws Exception;
	/**
	 * Reads values for a list of rows as strings; setRowControlMethod writes them back from a list
	 * of strings.
	 */
	public List<String> getRowControlMethod(Context context, List<INavBusObject> controlRows) throws Exception;
	public void setRowControlMethod(Context context, List<INavBusObject> controlRows, List<String> methods) throws Exception;
	/**
	 * Same get and set pattern as the control method, for the reaction plan text.
	 */
	public List<String> getRowReactionPlan(Context context, List<INavBusObject> controlRows) throws Exception;
	public void setRowReactionPlan(Context context, List<INavBusObject> controlRows, List<String> reactionPlans) throws Exception;
	/**
	 * Works on plans, not rows, and takes the documents as a flat list.
	 */
	public void setTemplateDocuments(Context context, List<INavBusObject> controlPlans, List<INavBusObject> documents) throws Exception;

}

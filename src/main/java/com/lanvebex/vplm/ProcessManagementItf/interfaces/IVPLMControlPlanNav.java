/*
 * Declares the navigation queries that walk links between control plans, control rows, planning
 * routings, process and product characteristics, operation paths, resources and recovered
 * production systems or operations. Every method takes a database Context as its first argument,
 * declares a checked Exception, and returns either INavBusObject results or
 * LinkRelationInformation. No call order is imposed: each method stands on its own, though a
 * caller can chain them, for example by passing control rows obtained from a control plan into the
 * row-based queries.
 */
package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.List;

import matrix.db.Context;

/**
 * Inputs are not uniform: some methods take one INavBusObject and others a list. Only the two
 * methods returning LinkRelationInformation take a getRelationId flag, and only
 * getResourceCnxsFromControlRow takes secondaryOnly. Each declares a plain Exception, so
 * implementations are free to fail on any input.
 */
public interface IVPLMControlPlanNav {

	// CP->PlanRout
	public List<LinkRelationInformation> getPlanningRoutingReferenceFromControlPlan(Context context, List<INavBusObject> controlPlans, boolean getRelationId) throws Exception;
	/**
	 * Returns three levels of lists, while its reverse,
	 * getPlanningRoutingReferenceFromControlPlan, returns a flat LinkRelationInformation list, so
	 * the two directions cannot be handled the same way.
	 */
	public List<List<List<INavBusObject>>> getControlPlansFromPlanningRoutingReference(Context context, List<INavBusObject> planningRoutings) throws Exception;
	
	// CP->CR
	public List<INavBusObject> getControlRowsFromControlPlan(Context context, INavBusObject controlPlan) throws Exception;

	// CR -> CP
	public List<INavBusObject> getControlPlanFromControlRow(Context context, List<INavBusObject> controlRows) throws Exception;
	
	// CR -> ProcessReq
	public List<INavBusObject> getProcessCharacteristicFromControlRow(Context context, List<INavBusObject> controlRows) throws Exception;

	// CR -> ProductReq
	public List<INavBusObject> getProductCharacteristicFromControlRow(Context context, List<INavBusObject> controlRows) throws Exception;

	// ProcessReq -> CR
	public List<INavBusObject> getControlRowsFromProcessCharacteristic(Context context, INavBusObject processCharacteristic) throws Exception;

	// ProductReq -> CR
	public List<INavBusObject> getControlRowsFromProductCharacteristic(Context context, INavBusObject productCharacteristic) throws Exception;

	// CR -> OpPath
	public List<LinkRelationInformation> getOperationsFromControlRow(Context context, List<INavBusObject> controlRows, boolean getRelationId) throws Exception;
	
	// OpPath -> List<CR>
	public List<List<INavBusObject>> getControlRowsFromOperationPath(Context context, List<List<INavBus>> inputRelationships) throws Exception;

	// CR-> Prod Sys/Op (for Recovery plan)
	public List<INavBusObject> getRecoveredProdSystemOrOperationFromControlRows(Context context, List<INavBusObject> controlRows) throws Exception;

	// CR-> Prod Sys/Op (for Recovery plan), all of them per row
	public List<List<INavBusObject>> getRecoveredProdSystemOrOperationListFromControlRows(Context context, List<INavBusObject> controlRows) throws Exception;

	// CR -> HowTo Cnx
	public List<INavBusObject> getHowToCnxFromControlRow(Context context, List<INavBusObject> controlRows) throws Exception;

	// CR -> Resources
	public List<List<INavBusObject>> getResourcesFromControlRow(Context context, List<INavBusObject> controlRows) throws Exception;

	// CR -> Resource Cnxs
	public List<List<INavBusObject>> getResourceCnxsFromControlRow(Context context, List<INavBusObject> controlRows, boolean secondaryOnly) throws Exception;

	// CR -> Primary Resource Cnx
	public List<INavBusObject> getPrimaryResourceCnxsFromControlRow(Context context, List<INavBusObject> controlRows) throws Exception;

	// ProdSystem or Operation -> CR
	public List<INavBusObject> getControlRowsFromRecoveredProdSysOrOperation(Context context, INavBusObject prodSystemOrOperation) throws Exception;
}

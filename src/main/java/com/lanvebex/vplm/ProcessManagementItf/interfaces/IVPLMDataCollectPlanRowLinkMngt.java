package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;

import matrix.db.Context;

/**
 * Manages links from DC plan rows to three kinds of source: resources, MBOM and requirements. Each
 * kind offers the same five operations. An assign call creates links. A get call goes from rows to
 * the linked sources, and another goes from sources back to their rows. A remove-all call drops
 * every link of that kind from the given rows. A remove call with pProduct drops only the links to
 * the listed sources. Assign calls take nested lists of rows and attributes beside a flat list of
 * sources. The get calls return one inner list per supplied element. Their Attributes argument is
 * documented as the connections linking source and row. Per the parameter docs, the source must be
 * a Resource for resource links and a Requirement for requirement links; the MBOM docs state no
 * such rule. Method names here start with an upper-case letter, unlike the rest of this package,
 * and callers depend on that exact spelling.
 */
public interface IVPLMDataCollectPlanRowLinkMngt {

	/**
	 * create the link between the resource and collect plan row
	 *
	 * @param pContext the current business context.
	 * @param pConnectedPlanRow list of the plan row that will be submitted to the link
	 * @param pProduct the source of this connection that stores the link to the plan row, must be a Resource
	 * @param Attributes the attributes that may be affected on this connection
	 * @throws Exception
	 */
	void AssignResource(Context pContext, List<List<INavBusObject>> pConnectedPlanRow, List<INavBusObject> pProduct, List<List<INavBus>> Attributes) throws Exception;

	/**
	 *
	 * @param pContext The context
	 * @param pPlanRows the PlanRow that is linked to Resource.
	 * @param Attributes the connection that link the Resource to the Plan Row
	 * @return list of Resource that linked to the supplied PlanRow.
	 */
	List<List<INavBusObject>> GetAssignedResource(Context pContext, List<INavBusObject> pPlanRows, List<List<INavBus>> Attributes) throws Exception;

	/**
	 *
	 * @param pContext The context
	 * @param pResourceBOs the Resource that is linked to PlanRow.
	 * @param Attributes the connection that link the Resource to the Plan Row
	 * @return list of Collect Plan Row that linked to the supplied Resource.
	 */
	List<List<INavBusObject>> GetAssignedDCPRFromResource(Context pContext, List<INavBusObject> pResourceBOs, List<List<INavBus>> Attributes) throws Exception;

	/**
	 * Removes all Resource connections of the supplied PlanRows.
	 *
	 * @param pContext the current business context.
	 * @param pDCPRows the Plan Rows of this connection
	 * @throws Exception
	 */
	void RemoveLinkToAllResources(Context pContext, List<INavBusObject> pDCPRows) throws Exception;

	/**
	 * Removes PlanRow connections with the given Resource.
	 *
	 * @param pContext the current business context.
	 * @param pDCPRows the Plan Rows of this connection
	 * @param pProduct the Resource of this connection
	 * @throws Exception
	 */
	void RemoveLinkToResource(Context pContext, List<INavBusObject> pDCPRows, List<INavBusObject> pProduct) throws Exception;

	/**
	 * create the link between the MBOM and collect plan row
	 *
	 * @param pContext the current business context.
	 * @param pConnectedPlanRow list of the plan row that will be submitted to the link
	 * @param pProduct the source of this connection that stores the link to the plan row
	 * @param Attributes the attributes that may be affected on this connection
	 * @throws Exception
	 */
	void AssignMBOM(Context pContext, List<List<INavBusObject>> pConnectedPlanRow, List<INavBusObject> pProduct, List<List<INavBus>> Attributes) throws Exception;

	/**
	 * Retrieves the MBOM that is linked to the supplied PlanRows.
	 *
	 * @param pPlanRows the PlanRow that is linked to MBOM.
	 * @param Attributes the connection that link the MBOM to the Plan Row
	 * @return list of MBOM that linked to the supplied PlanRow.
	 */
	List<List<INavBusObject>> GetAssignedMBOM(Context pContext, List<INavBusObject> pPlanRows, List<List<INavBus>> Attributes) throws Exception;

	/**
	 * Retrieves the PlanRows that are linked to the supplied MBOM
	 *
	 * @param pMBOMBOs the MBOM that is linked to PlanRow.
	 * @param Attributes the connection that link the MBOM to the Plan Row
	 * @return list of Collect Plan Row that linked to the supplied MBOM.
	 */
	List<List<INavBusObject>> GetAssignedDCPRFromMBOM(Context pContext, List<INavBusObject> pMBOMBOs, List<List<INavBus>> Attributes) throws Exception;

	/**
	 * Removes all MBOM connections of the supplied PlanRows.
	 *
	 * @param pContext the current business context.
	 * @param pDCPRows the Plan Rows of this connection
	 * @throws Exception
	 */
	void RemoveLinkToAllMBOM(Context pContext, List<INavBusObject> pDCPRows) throws Exception;

	/**
	 * Removes PlanRow connections with the given MBOM.
	 *
	 * @param pContext the current business context.
	 * @param pDCPRows the Plan Rows of this connection
	 * @param pProduct the MBOM of this connection
	 * @throws Exception
	 */
	void RemoveLinkToMBOM(Context pContext, List<INavBusObject> pDCPRows, List<INavBusObject> pProduct) throws Exception;

	/**
	 * create the link between the requirement and collect plan row
	 *
	 * @param pContext the current business context.
	 * @param pConnectedPlanRow list of the plan row that will be submitted to the link
	 * @param pProduct the source of this connection that stores the link to the plan row, must be a Requirement
	 * @param Attributes the attributes that may be affected on this connection
	 * @throws Exception
	 */
	void AssignRequirement(Context pContext, List<List<INavBusObject>> pConnectedPlanRow, List<INavBusObject> pProduct, List<List<INavBus>> Attributes) throws Exception;

	/**
	 *
	 * @param pContext The context
	 * @param pPlanRows the PlanRow that is linked to Requirement.
	 * @param Attributes the connection that link the requirement to the Plan Row
	 * @return list of Requirement that linked to the supplied PlanRow.
	 */
	List<List<INavBusObject>> GetAssignedRequirement(Context pContext, List<INavBusObject> pPlanRows, List<List<INavBus>> Attributes) throws Exception;

	/**
	 *
	 * @param pContext The context
	 * @param pReqBOs the Requirement that is linked to PlanRow.
	 * @param Attributes the connection that link the requirement to the Plan Row
	 * @return list of Collect Plan Row that linked to the supplied requirement.
	 */
	List<List<INavBusObject>> GetAssignedDCPRFromRequirement(Context pContext, List<INavBusObject> pReqBOs, List<List<INavBus>> Attributes) throws Exception;

	/**
	 * Removes all Requirement connections of the supplied PlanRows.
	 *
	 * @param pContext the current business context.
	 * @param pDCPRows the Plan Rows of this connection
	 * @throws Exception
	 */
	void RemoveLinkToAllRequirement(Context pContext, List<INavBusObject> pDCPRows) throws Exception;

	/**
	 * Removes PlanRow connections with the given Requirement.
	 *
	 * @param pContext the current business context.
	 * @param pDCPRows the Plan Rows of this connection
	 * @param pProduct the Requirement of this connection
	 * @throws Exception
	 */
	void RemoveLinkToRequirement(Context pContext, List<INavBusObject> pDCPRows, List<INavBusObject> pProduct) throws Exception;
}

package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;

import matrix.db.Context;

/**
 * Services shared by DC plans and checklists: listing, moving and deleting rows, plus per-row
 * mode, text and links to requirements and resources. The get methods return one value per
 * supplied row. setDCPlanRowMode takes one DataCollectMode, Collected or Computed, for each row.
 * setDCPlanRowText follows the same rules as the unit and format setters of IVPLMDataCollectPlan.
 * A null entry does nothing. An empty string removes existing text. A non-empty string adds or
 * replaces it. getLinkedRequirements and getAssignedResources are documented as possibly returning
 * null, so callers must check before iterating. moveDataCollectPlanRowAt can place a row into a
 * different plan as well as reorder it within its own plan.
 */
public interface IVPLMDataCollectPlanRoot {

	/**
	 * Retrieves the datacollect plan rows for the supplied DC Plan
	 *
	 * @param pContext the current business context.
	 * @param pPlanBO  the DC plan.
	 * @return a list containing the DC Plan rows
	 * @throws Exception
	 */
	List<INavBusObject> getDataCollectPlanRows(Context pContext, INavBusObject pPlanBO) throws Exception;

	/**
	 * Moves the supplied DC Plan row into the given plan at the given position.
	 *
	 * @throws Exception
	 */
	void moveDataCollectPlanRowAt(Context pContext, INavBusObject dcplrow, INavBusObject newPlan, int position) throws Exception;

	/**
	 * Deletes the supplied DC Plan row.
	 *
	 * @throws Exception
	 */
	void deleteDataCollectPlanRow(Context pContext, INavBusObject pDCRPBo) throws Exception;

	/**
	 * Retrieves the DC Mode (Collected or computed) of the supplied DC Plan Row.
	 *
	 * @param context       the current business context.
	 * @param pDCPlanRowBos the supplied DC plan row.
	 * @return a list of {@link DataCollectMode} containing the mode of each DC Plan Row
	 */
	List<DataCollectMode> getDCPlanRowMode(Context context, List<INavBusObject> pDCPlanRowBos) throws Exception;

	/**
	 * Sets the DC Mode (Collected or computed) of the supplied DC Plan Row.
	 *
	 * @param context            the current business context.
	 * @param pDCPlanRowBos      the supplied DC plan row.
	 * @param pDataCollectedMode the mode to set for each row
	 * @throws Exception
	 */
	void setDCPlanRowMode(Context context, List<INavBusObject> pDCPlanRowBos, List<DataCollectMode> pDataCollectedMode) throws Exception;

	/**
	 * Retrieves the DC Text attribute of the supplied DC Plan Row.
	 *
	 * @param context the current business context.
	 * @param pDCPlanRowBo the supplied DC plan row.
	 * @return a list of String containing the text of each DC Plan Row
	 * @throws Exception
	 */
	List<String> getDCPlanRowText(Context context, List<INavBusObject> pDCPlanRowBo) throws Exception;

	/**
	 * Sets the Text attribute of the supplied DC Plan Row(s).
	 *
	 * @param context   the current business context.
	 * @param pDCPRBos  list of DC plan row.
	 * @param pTextList the list of text to set for each row
	 *                  <ul><li> null : (from replicener) : does nothing
	 *                  <li> "" : (from ui, request empty) + data is empty : does nothing</li>
	 *                  <li> "" : (from ui, request empty) + data is not empty : remove info, if any</li>
	 *                  <li> "val" : (from ui, request filled) + data is empty : add val to the DCP row
	 *                  <li> "val" : (from ui, request filled) + data is not empty : set val to the DCP row
	 *                  </li></ul>
	 * @throws Exception
	 */
	void setDCPlanRowText(Context context, List<INavBusObject> pDCPRBos, List<String> pTextList) throws Exception;

	/**
	 * Links the supplied Dc Plan Row to the supplied requirements.
	 *
	 * @param context      the current business context.
	 * @param pDCPRBos     list of DC Plan Row
	 * @param requirements list of requirements to link
	 * @throws Exception
	 */
	void linkDCPlanRowToRequirement(Context context, List<INavBusObject> pDCPRBos, List<INavBusObject> requirements) throws Exception;

	/**
	 * Removes the DCPlanRowToRequirement link of the supplied rows.
	 *
	 * @param context  the current business context.
	 * @param pDCPRows the list of DCP rows
	 * @throws Exception
	 */
	void removeLinkBetweenDCPlanRowAndRequirement(Context context, List<INavBusObject> pDCPRows) throws Exception;

	/**
	 * Retrieves the Linked Requirements from a given DCPlanRow
	 *
	 * @param context  the current business context.
	 * @param pDCPRows the list of DCP rows
	 * @return a list containing the corresponding requirements. Can be null
	 * @throws Exception
	 */
	List<INavBusObject> getLinkedRequirements(Context context, List<INavBusObject> pDCPRows) throws Exception;

	/**
	 * Links the supplied Dc Plan Row to the supplied resources.
	 *
	 * @param context   the current business context.
	 * @param pDCPRBos  list of DC Plan Row
	 * @param resources list of resources to link
	 * @throws Exception
	 */
	void assignDCPlanRowToResource(Context context, List<INavBusObject> pDCPRBos, List<INavBusObject> resources) throws Exception;

	/**
	 * Removes the DCPlanRowToResource link of the supplied rows.
	 *
	 * @param context  the current business context.
	 * @param pDCPRows the list of DCP rows
	 * @throws Exception
	 */
	void removeLinkBetweenDCPlanRowAndResource(Context context, List<INavBusObject> pDCPRows) throws Exception;

	/**
	 * Retrieves the Linked Resources from a given DCPlanRow
	 *
	 * @param context  the current business context.
	 * @param pDCPRows the list of DCP rows
	 * @return a list containing the corresponding resources. Can be null
	 * @throws Exception
	 */
	List<INavBusObject> getAssignedResources(Context context, List<INavBusObject> pDCPRows) throws Exception;
}

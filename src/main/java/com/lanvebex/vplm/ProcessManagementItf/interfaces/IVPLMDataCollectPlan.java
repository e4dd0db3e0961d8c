package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

/**
 * DC plan with typed rows. On top of the root services, each row carries a type or magnitude, a
 * unit and a TS format. The get methods return one value per supplied row. The unit and format
 * setters take one entry per row in pDCPRBos. A null entry leaves that row as it is. An empty
 * string clears a value that is present and does nothing otherwise. A non-empty string adds or
 * replaces the value. createDataCollectPlanRows adds a pTypeOrMagnitude list next to the text and
 * attribute lists.
 */
public interface IVPLMDataCollectPlan extends IVPLMDataCollectPlanRoot {

	/**
	 * Creates rows in the supplied DC Plan.
	 *
	 * @return the created DC Plan rows
	 * @throws Exception
	 */
	List<INavBusObject> createDataCollectPlanRows(Context context, INavBusObject pPlanBO, List<List<String>> pTextList, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> pAttrList,
			List<String> pTypeOrMagnitude) throws Exception;

	/**
	 * Retrieves the type or magnitude attribute of the supplied DC Plan Row.
	 *
	 * @param context  the current business context.
	 * @param pDCPRBos the supplied DC plan row.
	 * @return a list of String containing the type or magnitude of each DC Plan Row
	 */
	List<String> getDCPlanRowTypeOrMagnitude(Context context, List<INavBusObject> pDCPRBos) throws Exception;

	/**
	 * Retrieves the Unit attribute of the supplied DC Plan Row(s) if any.
	 *
	 * @param context  the current business context.
	 * @param pDCPRBos the supplied DC plan row.
	 * @return a list of String containing the unit of each DC Plan Row
	 */
	List<String> getDCPlanRowUnit(Context context, List<INavBusObject> pDCPRBos) throws Exception;

	/**
	 * Sets the Unit attribute of the supplied DC Plan Row(s).
	 *
	 * @param context   the current business context.
	 * @param pDCPRBos  list of DC plan row.
	 * @param pUnitList the list of unit to set for each row:
	 * <ul><li> null : (from replicener) : does nothing
	 * <li> "" : (from ui, request empty) + data is empty : does nothing</li>
	 * <li> "" : (from ui, request empty) + data is not empty : remove info, if any</li>
	 * <li> "val" : (from ui, request filled) + data is empty : add val to the DCPR
	 * <li> "val" : (from ui, request filled) + data is not empty : set val to the DCPR
	 * </li></ul>
	 * @throws Exception
	 */
	void setDCPlanRowUnit(Context context, List<INavBusObject> pDCPRBos, List<String> pUnitList) throws Exception;

	/**
	 * Retrieves the Format attribute of the supplied DC Plan Row(s) if any.
	 *
	 * @param context  the current business context.
	 * @param pDCPRBos the supplied DC plan row.
	 * @return a list of String containing the format of each DC Plan Row
	 */
	List<String> getDCPlanRowTSFormat(Context context, List<INavBusObject> pDCPRBos) throws Exception;

	/**
	 * Sets the TS Format attribute of the supplied DC Plan Row(s).
	 *
	 * @param context       the current business context.
	 * @param pDCPRBos      list of DC plan row.
	 * @param pTSFormatList list of TS format to set for each row
	 * <ul><li> null : (from replicener) : does nothing
	 * <li> "" : (from ui, request empty) + data is empty : does nothing</li>
	 * <li> "" : (from ui, request empty) + data is not empty : remove info, if any</li>
	 * <li> "val" : (from ui, request filled) + data is empty : add val to the DCPR
	 * <li> "val" : (from ui, request filled) + data is not empty : set val to the DCPR
	 * </li></ul>
	 * @throws Exception
	 */
	void setDCPlanRowTSFormat(Context context, List<INavBusObject> pDCPRBos, List<String> pTSFormatList) throws Exception;
}

/*
 * Declares row creation for checklists, on top of the plan-row operations inherited from
 * IVPLMDataCollectPlanRoot.
 */
package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

/**
 * Unlike the plan variant, row creation here takes only text and attribute lists, with no
 * type-or-magnitude list.
 */
public interface IVPLMDataCollectChecklist extends IVPLMDataCollectPlanRoot {

	/**
	 * Creates rows in the supplied checklist.
	 *
	 * @return DataCollectChecklistRow NavBos
	 * @throws Exception
	 */
	List<INavBusObject> createDataCollectPlanRows(Context context, INavBusObject pChecklistBO, List<List<String>> pTextList,
			List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> pAttrList) throws Exception;

}

package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

/**
 * Responsibility connection authoring and navigation service.
 */
public interface IProcessResponsibilityAuthAndNavItf {

	/**
	 * this method will create a mfg Responsibility Relation between the supplied source and target BO.
	 *
	 * @param context    the current business context .
	 * @param pSrcBO     The BO of the entity that will be the source of the Responsibility.
	 * @param pTgtBO     The BO of the entity that will be target of this Responsibility
	 * @param pAttMap    The attribute map to set on the new Responsibility
	 * @return a structure containing the new connection object. Status of the operation and any error(s) that may have occurred.
	 */
	LinkOutputAndErrorInfo createMfgResponsibilityCnx(Context context, INavBusObject pSrcBO, INavBusObject pTgtBO, Hashtable<IPLMDictionaryPublicAttributeItf, Object> pAttMap)
			throws CommonWebException, Exception;

	/**
	 * this method will remove the supplied mfg Responsibility Relation.
	 *
	 * @param context     the current business context .
	 * @param pResponsCnx The responsibility connection to remove.
	 * @return a structure containing status of the operation and any error(s) that may have occurred.
	 */
	LinkOutputAndErrorInfo removeMfgResponsibilityCnx(Context context, INavBusObject pResponsCnx) throws CommonWebException, Exception;

	/**
	 * this method will retrieve the Responsibility Relation connections of the list of sources.
	 *
	 * @param context    the current business context.
	 * @param pSrcBO     The list of source to look for.
	 * @return a List of Lists containing the cnx matching each source
	 * @throws Exception
	 */
	List<List<INavBusObject>> getResponsibilityCnxsFromSources(Context context, List<INavBusObject> pSrcBO) throws CommonWebException, Exception;

	/**
	 * this method will retrieve the Responsibility Relation connections of the list of targets.
	 *
	 * @param context    the current business context.
	 * @param pTgtBO     The list of targets to look for.
	 * @return a List of Lists containing the cnx matching each target
	 * @throws Exception
	 */
	List<List<INavBusObject>> getResponsibilityCnxsFromTargets(Context context, List<INavBusObject> pTgtBO) throws CommonWebException, Exception;

	/**
	 * this method will retrieve the target of the supplied responsibility connections.
	 *
	 * @param context        the current business context
	 * @param pResponsCnxsBO List of the connections BOs.
	 * @param flags          flags used to retrieve data along with the targets.
	 * @return a List Link Relation informations containing the corresponding targets (and additional requested information) for each corresponding id (if any).
	 */
	List<LinkRelationInformation> getTargetsFromResponsibilityCnxs(Context context, List<INavBusObject> pResponsCnxsBO, boolean[] flags) throws CommonWebException, Exception;

	/**
	 * this method will retrieve the source of the supplied responsibility connections.
	 *
	 * @param context        the current business context
	 * @param pResponsCnxsBO List of the connections BOs.
	 * @return a List containing the corresponding source for each connection (if any).
	 */
	List<INavBusObject> getSourcesFromResponsibilityCnxs(Context context, List<INavBusObject> pResponsCnxsBO) throws CommonWebException, Exception;
}

package com.lanvebex.vplm.ProcessHowToCnx.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.List;

import matrix.db.Context;

/**
 * Navigation contract between requirement and process objects. Like the authoring contract,
 * ProcessHowToCnxProvider serves it as one cached instance shared by all callers, so
 * implementations must not keep per-call state in fields. Several operations return a list of
 * inner lists whose entries are fixed by position, such as (source, link, target) or (occurrence,
 * link, reference). Callers read them by index, so that order must be kept. The useageDetails
 * flags are likewise read by index, 0 to 3, so each flag's meaning depends only on its position.
 */
public interface IProcessHowToCnxNavItf {

	/**
	 * Bidirectional navigation between "Requirement" and "Process" references (cached or native).<br>
	 * Depending on the cardinality of the {@code List}, it uses ESRP_Utilities_Pkg.getLinksToRequirementFromProcessReferencesESRP which is similar to
	 * natural relationship navigation with {@code BusinessObject#expands}. Otherwise, it uses native to NC relationship navigation with
	 * {@code BusinessObject#linksTo}.<br>
	 * It executes in a transaction.
	 * 
	 * @param context
	 * @param Sources
	 * @return the {@code List} of {@code List} of {@code navBusObject} (source, link, target)
	 * @throws CommonWebException
	 * @throws Exception
	 */
	List<List<INavBusObject>> getLinksToRequirementFromProcessReferences(Context context, List<INavBusObject> Sources) throws CommonWebException, Exception;

	/**
	 * Bidirectional navigation between "Requirement" and "Process" references (cached or native).<br>
	 * Depending on the cardinality of the {@code List}, it uses ESRP_Utilities_Pkg.getLinksToProcessFromRequirementReferencesESRP (which is similar)
	 * to natural relationship navigation with {@code BusinessObject#expands}. Otherwise, it uses native to NC relationship navigation with
	 * {@code BusinessObject#linksTo}.<br>
	 * It executes in a transaction.
	 * 
	 * @param context
	 * @param Sources
	 * @return the {@code List} of {@code List} of {@code navBusObject} (source, link, target)
	 * @throws CommonWebException
	 * @throws Exception
	 */
	List<List<INavBusObject>> getLinksToRequirementFromRequirements(Context context, List<INavBusObject> Sources) throws CommonWebException, Exception;

	/**
	 * 
	 * @param context
	 * @param links
	 * @param useageDetails  -  get details on the link type or isLinkedToLeaf or not (see {@code DefineLinkType#Req_WS_Schema}) <br/> Following info are returned
	 *         depending on the input {@code boolean[]}<br/>
	 *         <ol>
	 *         <li><code>useageDetails[0] = true<code> ->isLinkedToLeaf {@code Boolean}</li>
	 *         <li><code>useageDetails[1] = true<code> ->get the modifiersProperties {@code HashMap<String, ArrayList<String>>}</li>
	 *         <li><code>useageDetails[2] = true<code> ->get the list of InferredContextual {@code List<Boolean>}</li>
	 *         <li><code>useageDetails[3] = true<code> ->get the list of scope {@code List<String>}</li>
	 *         </ol>
	 *         other values are all false.
	 * @return the {@code List<LinkRelationInformation>}
	 * @throws CommonWebException
	 * @throws Exception
	 */
	List<LinkRelationInformation> getHowToLinkTargetsFromListOfLinks(Context context, List<INavBusObject> links, boolean[] useageDetails)
			throws CommonWebException, Exception;

	/**
	 *
	 * @param context
	 * @param links
	 * @return
	 * @throws CommonWebException
	 * @throws Exception
	 */
	List<INavBusObject> getHowLinkSourcesFromListOfLinks(Context context, List<INavBusObject> links) throws CommonWebException, Exception;

	/**
	 * 
	 * @param context
	 * @param requirementOccurrences the {@code List} of {@linkplain INavBus}
	 * @return the {@code List} of {@code List} of {@code navBusObject} (Occurrence, link, {@code Reference})
	 * @throws CommonWebException
	 * @throws Exception
	 */
	List<List<INavBusObject>> getLinksToRequirementFromRequirementOccRef(Context context, List<List<INavBus>> requirementOccurrences)
			throws CommonWebException, Exception;

}

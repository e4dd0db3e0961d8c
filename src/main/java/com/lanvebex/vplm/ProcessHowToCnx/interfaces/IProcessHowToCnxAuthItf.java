package com.lanvebex.vplm.ProcessHowToCnx.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;

import java.util.List;

import matrix.db.Context;

/**
 * Authoring contract for how/howTo links between requirement occurrences and process objects.
 * Callers get it through ProcessHowToCnxProvider, which loads the implementation by class name and
 * gives every caller the same cached instance. An implementation must therefore tolerate
 * concurrent calls and must not keep per-call state in fields. Every operation takes the database
 * Context explicitly and may throw any Exception besides CommonWebException, so callers must
 * handle both.
 */
public interface IProcessHowToCnxAuthItf {

	/**
	 * Create Global Links (how or howTo) between "Requirement" occurrences and Process reference Refines, Implemented By, Related To, How...
	 * <ul>
	 * <li>if Satisfy on Requirement occ does not exist -&gt; KO</li>
	 * <li>if R1 or R2 exist -&gt; OK or KO if not reconcile</li>
	 * <li>if R1 and R2 don't exists -&gt; A1 if not already connected and OK</li>
	 * </ul>
	 * 
	 * @param context
	 * @param linkToCreate
	 * @param reqReferences
	 * @param processReferences
	 * @return
	 * @throws CommonWebException
	 * @throws Exception
	 */
	List<ScopeLinkOutputInfo> createGlobalHowToOrHowToLinks(Context context, IPLMDictionaryPublicClassItf linkToCreate, List<INavBusObject> reqReferences, List<INavBusObject> processReferences)
			throws CommonWebException, Exception;

	/**
	 * Delete Global Links (how or howTo) with (R3, R4, A2) between "Requirement" occurrences and Process reference With preconditions
	 * <ul>
	 * <li>Link should exist -&gt;if not KO</li>
	 * <li>Link is in BC or None BC or no more Link link on Leaf of reference -&gt; KO</li>
	 * <li>Link is in WS and other Link on ProcessOcc of this Process ref -&gt; OK</li>
	 * <li>Link is in WS and no other Link on ProcessOcc of Process ref and Requirement have "Satisfied By" link (R4) other links of requirement</li>
	 * <li>Link is in WS and no other Link on ProcessOcc of Process ref and Req neither satisfied (A2) nor any other roles links of requirement are
	 * in WS</li>
	 * <li>Link is in WS and no other Link on ProcessOcc of Process ref and Req neither satisfied (A2) nor any other roles links of requirement are
	 * not both in BC or not both in WS</li>
	 * <li>Link is in WS and no other Link on ProcessOcc of Process ref and Req neither satisfied (A2) but other roles links of requirement are both
	 * in WS-&gt; KO (not reconcile)</li>
	 * </ul>
	 * 
	 * @param context
	 * @param links
	 * @return
	 * @throws CommonWebException
	 * @throws Exception
	 */
	List<ScopeLinkOutputInfo> deleteGlobalHowToOrHowToLinks(Context context, List<INavBusObject> links) throws CommonWebException, Exception;

	/**
	 * Create Links between "Requirement" occurrences post-filtered indirectly (from Sources occurrence) and Process occurrence taking into account
	 * the satisfied connections.<br>
	 * For each link to create, try to create Requirement how(To) Process as well as Requirement refine Process in <b>A1</b> case only. Do nothing
	 * otherwise<br>
	 * {@code Integer}
	 * <ul>
	 * <li>&lt;0 -&gt; No_RequirementOcc_Filtered or No_RequirementOcc_Satisfied</li>
	 * <li>1 -&gt; No requirements to be related to selected processes</li>
	 * <li>2 -&gt; Missing link</li>
	 * <li>3 and &lt;code&gt;AttributeKeys.DEFAULT_APPNAME&lt;c/ode&gt; -&gt; Physical product A1 case. Would be remedied by creating a refine link</li>
	 * <li>4 and &lt;code&gt;AttributeKeys.DEFAULT_APPNAME&lt;c/ode&gt; -&gt; Physical product A3 case. Would be remedied by creating/reconciling
	 * refine/how link</li>
	 * <li>&gt;4 and &lt;code&gt;AttributeKeys.DEFAULT_APPNAME&lt;c/ode&gt; -&gt; A2 case. Would be remedied by creating/reconciling refine/how link</li>
	 * <li>&gt;5 and !&lt;code&gt;AttributeKeys.DEFAULT_APPNAME&lt;c/ode&gt; -&gt; doing nothing</li>
	 * <li>-1 -&gt; Exception</li>
	 * </ul>
	 * 
	 * @param context
	 * @param linkToCreate
	 * @param sourceOcc
	 * @param targetOcc
	 * @return the {@code List} of {@code LinkOutputAndErrorInfo}
	 * @throws CommonWebException
	 * @throws Exception
	 */
	List<LinkOutputAndErrorInfo> createHowToLinks(Context context, IPLMDictionaryPublicClassItf linkToCreate, List<INavBusObject> sourceOcc, List<List<INavBus>> targetOcc)
			throws CommonWebException, Exception;


	/**
	 * Takes a link or an object together with a type name and reports its outcome as a boolean,
	 * apart from any exception it throws.
	 */
	boolean setContextual_Req_Info(Context context, INavBusObject linkOrObject,  String typeName) throws CommonWebException, Exception ;

}

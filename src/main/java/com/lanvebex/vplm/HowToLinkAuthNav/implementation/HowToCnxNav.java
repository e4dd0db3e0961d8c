package com.lanvebex.vplm.HowToLinkAuthNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.implement.nav.NavBusObjectOxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Navigation services between references, requirements and HowTo connections. Each public method
 * validates its inputs, makes one bulk navigation call, and maps the returned attribute rows back
 * onto the inputs. The dictionary is static and shared by all instances.
 */
public class HowToCnxNav {

	/**
	 * Dictionary
	 */
	private  static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();
	/**
	 * Loggeur
	 */

	private final XLogger _log = XLoggerFactory.getXLogger( getClass() );
	
	/**
	 * Role Source name
	 */
	protected static final String _roleSource = "PLM_SpecifiedByReq";
	/**
	 * Role Target name
	 */
	protected static final String _roleTarget = "PLM_SpecifyingReq";
	/**
	 * Semantic Source Semantic name
	 */
	protected static final String _SRSourceSemantics = "Reference5";
	/**
	 * Semantic Target Semantic name
	 */
	protected static final String _SRTargetSemantics = "Reference3";

	/**
	 * navigation/link path by which we manage all semantic relations.
	 */
	private static final String _SRSourceRoleSemantics = "" + "SemanticRelation" + "|" + _roleSource + _SRSourceSemantics;
	/**
	 * navigation/link path by which we manage all semantic relations.
	 */
	private static final String _SRTargetRoleSemantics = "" + "SemanticRelation" + "|" + _roleTarget + _SRTargetSemantics;
	
	/**
	 * User need to select these attributes when using DS/EnoviaMdNavigationTemplates
	 */
	private static final String _physicalid = "physicalid";
	/**
	 * User need to select these attributes when using DS/EnoviaMdNavigationTemplates
	 */
	private static final String _type = "type";
	/**
	 * User need to select these attributes when using DS/EnoviaMdNavigationTemplates
	 */
	private static final String _kind = "kind";
	/**
	 * User need to select these attributes when using DS/EnoviaMdNavigationTemplates
	 */
	private static final String _updatestamp = "updatestamp";
	/**
	 * User need to select these attributes when using DS/EnoviaMdNavigationTemplates
	 */
	private static final String _proxystamp = "proxystamp";

	/**
	 * Type Requirement
	 */
	private static final String _typeRequirement = "Requirement";
	/**
	 * Type Requirement Specification
	 */
	private static final String _typeRequirementSpecification = "Requirement Specification";
	/**
	 * Type Requirement Group
	 */
	private static final String _typeRequirementGroup = "Requirement Group";
	/**
	 * Type Link HTs
	 */
	private static final String _typePLMReqSpecifyHowToCnx = "PLMReqSpecifyHowToCnx";
	/**
	 * Type Link GHTs
	 */
	private static final String _typePLMReqGlobalSpecifyHowToCnx = "PLMReqGlobalSpecifyHowToCnx";
	/**
	 * Kind bus
	 */
	private static final String _BusinessObject = "businessobject";
	/**
	 * attribute PID
	 */
	private static final String _PID = "physicalid";

	/*****************************************************************************************************************************************************************/
	/* Services for Specify Navigation 																														 */
	/*****************************************************************************************************************************************************************/

	/**
	 * Get the set of Requirements linked by a "Specify" relationship to an Object (Part or Reference) in a list of Object.
	 * @param iContext - Environment Context
	 * @param iListReferences - List of References
	 * @return a list of List of objects which are linked by "Specify" Link.
	 * @throws CommonWebException & Exception
	 *  <result 0> Set of requirements linked to the Reference at position 0 in the list. (could be empty)<br>
	 *  <result 1> Set of requirements linked to the Reference at position 1 in the list. (could be empty)<br>
	 *  .<br>
	 *  <result n> Set of requirements linked to the Reference at position n in the list. (could be empty)<br>
	 */
	public List<List<INavBusObject>> getLinksToRequirementFromReferences(Context iContext, List<INavBusObject> iListReferences) throws CommonWebException, Exception  {
		// Entry i of the result holds the requirements found for reference i. A null element
		// throws badInput before any navigation is done.
		_log.entry(iContext, iListReferences);	

		List<List<INavBusObject>> rLinks = new ArrayList<List<INavBusObject>>();

		List<List<String>> listRefToNavigateFrom = new ArrayList<List<String>>();
		String navPath = "323";
		boolean doSort = true;

		try
		{

			// Each reference goes in its own one-element list, so the bulk call returns one result
			// list per reference, in input order.
			for(INavBusObject ref: iListReferences)
			{
				// Casting null succeeds in Java, so the null test below is what rejects null
				// entries. A non-null element that is not IOxIdentifiable throws
				// ClassCastException instead.
				IOxIdentifiable iRefOx = (IOxIdentifiable) ref;

				if(null != iRefOx)
				{
					String refPid = iRefOx.getOxid().getPhysicalid();

					List<String> inputListOfRef = new ArrayList<String>();
					inputListOfRef.add(refPid);

					listRefToNavigateFrom.add(inputListOfRef);
				}
				else
				{
					throw new CommonWebException(CommonWebException.badInput_ErrorCode,
							new String[]{"iListReferences"},
							"At least on of the input reference is not valid");
				}

			}

			List<List<Map<String, String>>> reqByRef = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(iContext, listRefToNavigateFrom, navPath, doSort);

			int outputSize = reqByRef.size();
			int inputSize = iListReferences.size();

			// The bulk result must hold one list per input, otherwise the index loop below would
			// misalign or overrun. A mismatch aborts with serviceFailed.
			if(outputSize != inputSize)
				throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,
						new String[]{"iListReferences"},
						"we don't get as many output as input, something failed in navigation");

			for(int numRef = 0 ; numRef < inputSize ; numRef++)
			{
				List<INavBusObject> reqByRefNav = new ArrayList<INavBusObject>();

				List<Map<String, String>> refAndPath = reqByRef.get(numRef);

				for(Map<String, String> refAndPathToWork : refAndPath)
				{
					String reqPID = refAndPathToWork.get(_physicalid);
					String reqType = refAndPathToWork.get(_type);

					// Only physicalid and type are read from each row. The kind is fixed to
					// businessobject.
					Oxid reqOx = new Oxid(reqPID, reqType, BaseKind.businessobject);

					INavBusObject aBusCompatible = null;
					aBusCompatible = new NavBusObjectOxid(iContext, reqOx);

					reqByRefNav.add(aBusCompatible);
				}

				rLinks.add(reqByRefNav);

			}
		}
		catch(Exception e)
		{
			// The exception is logged and rethrown unchanged. Rethrowing a caught Exception
			// compiles because the method declares Exception.
			_log.catching(e);
			throw e;
		}

		_log.exit(rLinks);	
		return rLinks;
	}


	/**
	 * Get the set of Requirements linked by a "Specify" relationship to an Requirement in a list of Requirement.
	 * @param iContext - Environment Context
	 * @param iListRequirements - List of Requirements
	 * @return - The Inputs limited to link with the Requirement Specification, in a List of List. Could be empty second list.
	 *  <result 0> Set of requirements under requirement specification linked to the Reference at position 0 in the list. (could be empty)<br>
	 *  <result 1> Set of requirements under requirement specification linked to the Reference at position 1 in the list. (could be empty)<br>
	 *  .<br>
	 *  <result n> Set of requirements under requirement specification linked to the Reference at position n in the list. (could be empty)<br>
	 * @throws CommonWebException & Exception
	 */
	public List<List<INavBusObject>> getLinksToRequirementFromRequirements(Context iContext, List<INavBusObject> iListRequirements) throws CommonWebException, Exception  {
		// Every element must be non-null and of a type that is a kind of Requirement, Requirement
		// Group or Requirement Specification. The first violation throws badInput and nothing is
		// navigated. As in the reference variant, output entry i belongs to input i.
		_log.entry(iContext, iListRequirements);
		List<List<INavBusObject>> oLinks = new ArrayList<List<INavBusObject>>();
		List<List<String>> iListRequirementsToSearch = new ArrayList<List<String>>();
		String navPath = "324";
		boolean doSort = true;

		try
		{
			for(INavBusObject req:iListRequirements)
			{
				if(null != req)
				{
					// getType throws CommonWebException when the element has no Oxid.
					IPLMDictionaryPublicClassItf dictClass = _dico.getClass(iContext, getType(req));
					if(!(dictClass.isKindOf(iContext, _typeRequirement) || dictClass.isKindOf(iContext, _typeRequirementGroup) || dictClass.isKindOf(iContext, _typeRequirementSpecification)))
					{
						throw new CommonWebException(CommonWebException.badInput_ErrorCode,
								new String[]{"iContext", "iListRequirements"},
								"One of the objects in the input list iListRequirements is not of type requirement.");
					}

					String reqRefPid = getPID(req);
					List<String> inputListOfRef = new ArrayList<String>();
					inputListOfRef.add(reqRefPid);

					iListRequirementsToSearch.add(inputListOfRef);
				}
				else
				{
					throw new CommonWebException(CommonWebException.badInput_ErrorCode,
							new String[]{"iListRequirements"},
							"At least on of the input reference is null.");
				}
			}

			List<List<Map<String, String>>> reqReqSpe = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(iContext, iListRequirementsToSearch, navPath, doSort);

			int outputSize = reqReqSpe.size();
			int inputSize = iListRequirements.size();
			// The same one-list-per-input rule as the reference variant applies before results are
			// mapped back by index.
			if(outputSize != inputSize)
				throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,
						new String[]{"iListRequirements"},
						"we don't get as many output as input, something failed in navigation");

			for(int numReq = 0 ; numReq < inputSize ; numReq++)
			{
				List<INavBusObject> reqSpeReq = new ArrayList<INavBusObject>();

				List<Map<String, String>> reqReqSpeAux = reqReqSpe.get(numReq);

				for(Map<String, String> reqreqSpe : reqReqSpeAux)
				{
					String reqReqSpePhysicalid = reqreqSpe.get(_physicalid);
					String reqReqSpeType = reqreqSpe.get(_type);

					Oxid speReqOxid = new Oxid(reqReqSpePhysicalid, reqReqSpeType, BaseKind.businessobject);

					INavBusObject aReq = null;
					aReq = new NavBusObjectOxid(iContext, speReqOxid);

					reqSpeReq.add(aReq);
				}

				oLinks.add(reqSpeReq);
			}
		}
		catch(Exception e)
		{
			_log.catching(e);
			throw e;
		}

		_log.exit(oLinks);	
		return oLinks;	
	}

	/**
	 * Get the HowToLink targets of each HowTo connection
	 * @param iContext - Environment Context
	 * @param iListOfHowToConnections - List of (G)HTs L0-Ls
	 * @param iComputeStatus - boolean table (size 2) to know the information to compute (links status in [0] or proxy change in [1])
	 * @return .<br>
	 *  <result 0> result for GHT/HT at position 0<br>
	 *     <targets> list of target lists (if more than one Reference for this case)<br>	
	 *        <target 0> list of (for R/Req/.../R in DS-RequirementSpecification)<br>
	 *        <...> <br>	
	 *        <target n-1> list of (for R/Req/.../R in DS-RequirementSpecification)<br>
	 *     <computeStatus> list of target ivalidity information (if more than one Reference for this case, must be in same order as precedent)<br>
	 *                <status for target 0><br>
	 *                <...><br>
	 *                <status for target n-1><br>
	 *     <computePidChange> list of target proxy Chages information (if more than one Reference for this case, must be in same order as precedent)<br>
	 *                <is effectively Changed or not for target 0><br>
	 *                <...><br>
	 *                <is effectively Changed or not for target n-1><br>
	 *     <otherInfo> empty list<br>
	 *  <result 1> result for GHT/HT at position 1<br>
	 *     <targets> list of target lists (if more than one Reference for this case)<br>	
	 *        <target 0> list of (for R/Req/.../R in DS-RequirementSpecification)<br>
	 *        <...> <br>	
	 *        <target n-2> list of (for R/Req/.../R in DS-RequirementSpecification) <br>
	 *     <computeStatus> list of target ivalidity information (if more than one Reference for this case, must be in same order as precedent)<br>
	 *                <status for target 0><br>
	 *                <...><br>
	 *                <status for target n-2><br>
	 *     <computePidChange> list of target proxy Chages information (if more than one Reference for this case, must be in same order as precedent)<br>
	 *                <is effectively Changed or not for target 0><br>
	 *                <...><br>
	 *                <is effectively Changed or not for target n-2><br>
	 *     <otherInfo> empty list<br>
	 *  .<br>
	 *  <result i> result for GHT/HT at position i<br>
	 *     <targets> list of target lists (if more than one Reference for this case)<br>	
	 *        <target 0> list of (for R/Req/.../R in DS-RequirementSpecification)<br>
	 *        <...> <br>	
	 *        <target n-(i+1)> list of (for R/Req/.../R in DS-RequirementSpecification)<br>
	 *     <computeStatus> list of target ivalidity information (if more than one Reference for this case, must be in same order as precedent)<br>
	 *                <status for target 0><br>
	 *                <...><br>
	 *                <status for target n-(i+1)><br>
	 *     <computePidChange> list of target proxy Chages information (if more than one Reference for this case, must be in same order as precedent)<br>
	 *                <is effectively Changed or not for target 0><br>
	 *                <...><br>
	 *                <is effectively Changed or not for target n-(i+1)><br>
	 *     <otherInfo> empty list<br>
	 *  .<br>
	 *  <result n> result for GHT/HT at position n<br>
	 *     <targets> list of target lists (if more than one Reference for this case)<br>
	 *        <target 0> list of (for R/Req/.../R in DS-RequirementSpecification)<br>
	 *        <...> <br>
	 *        <target 0> list of (for R/Req/.../R in DS-RequirementSpecification)<br>
	 *     <computeStatus> list of target ivalidity information (if more than one Reference for this case, must be in same order as precedent)<br>
	 *                <status for target 0><br>
	 *                <...><br>
	 *                <status for target 0><br>
	 *     <computePidChange> list of target proxy Chages information (if more than one Reference for this case, must be in same order as precedent)<br>
	 *                <is effectively Changed or not for target 0><br>
	 *                <...><br>
	 *                <is effectively Changed or not for target 0><br>
	 *     <otherInfo> empty list<br>
	 *   
	 * @throws CommonWebException & Exception
	 */

	public List<LinkRelationInformation> getHowToLinkTargetsFromListOfLinks(Context iContext, List<INavBusObject> iListOfHowToConnections, boolean[] iComputeStatus) throws CommonWebException, Exception  {
		// A null context throws badInput first. A null or empty connection list then returns an
		// empty result without iComputeStatus being checked. Otherwise iComputeStatus must hold
		// exactly two flags, [0] for validity and [1] for stamp comparison. Every element must be
		// non-null and a kind of PLMReqSpecifyHowToCnx or PLMReqGlobalSpecifyHowToCnx.
		_log.entry(iContext, iListOfHowToConnections, iComputeStatus);	

		List<LinkRelationInformation> oLinkTargets = new ArrayList<LinkRelationInformation>();
		if(iContext == null)
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[]{"iContext"},
					"Context in input is null");

		if(iListOfHowToConnections!= null && !iListOfHowToConnections.isEmpty())
		{
			if(iComputeStatus != null && iComputeStatus.length == 2)
			{
				List<String> listOfRequirementToNavigateFrom = new ArrayList<String>();
				Map<String, INavBusObject> reqPidToConObject = new HashMap<String, INavBusObject>();

				for(INavBusObject req:iListOfHowToConnections)
				{
					if(null != req)
					{
						IPLMDictionaryPublicClassItf dictClassReq = _dico.getClass(iContext, getType(req));
						if(!(dictClassReq.isKindOf(iContext, _typePLMReqSpecifyHowToCnx) || dictClassReq.isKindOf(iContext, _typePLMReqGlobalSpecifyHowToCnx)))
						{
							throw new CommonWebException(CommonWebException.badInput_ErrorCode,
									new String[]{"iContext", "iListOfGHTorHTlinks"},
									"One of the cnxs, in the input list iListOfGHTorHTlinks is not of type GHT or HT.");
						}

						String reqRefPid = getPID(req);

						// Only the first occurrence of a PID is kept for navigation.
						if(!reqPidToConObject.containsKey(reqRefPid))
						{
							reqPidToConObject.put(reqRefPid, req);
							listOfRequirementToNavigateFrom.add(reqRefPid);
						}
					}
					else
					{
						throw new CommonWebException(CommonWebException.badInput_ErrorCode,
								new String[]{"iContext", "iListOfHowToConnections"},
								"One of connections in the input list iListOfHowToConnections is null.");
					}
				}

				// The path string is "SemanticRelation|" followed by the role and the semantics
				// joined with no separator: "SemanticRelation|PLM_SpecifyingReqReference3".
				Map<String, List<List<Map<String, String>>>> reqCnsToAR = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(iContext, listOfRequirementToNavigateFrom,
						_SRTargetRoleSemantics);

				Map<String, List<Map<String, String>>> allRequirementSourcedPath = new HashMap<String, List<Map<String, String>>>();

				for(String pid : reqCnsToAR.keySet())
				{
					// Only the first path of each connection is turned into navigation objects.
					// createNavBuses_bulk returns its result keyed by the same PIDs.
					if(!reqCnsToAR.get(pid).isEmpty())
						allRequirementSourcedPath.put(pid, reqCnsToAR.get(pid).get(0));
				}

				i3DxPPRBaseNavigationSevices navServices = new i3DxPPRBaseNavigationSevices();

				Map<String, List<INavBusObject>> allRequirementSourced = navServices.createNavBuses_bulk(iContext, allRequirementSourcedPath);

				// The map keys are the PIDs navigated from, and those were de-duplicated when the
				// list was built, so an input that lists the same connection twice cannot pass
				// this check and ends with serviceFailed.
				int outputSize = reqCnsToAR.size();
				int inputSize = iListOfHowToConnections.size();
				if(outputSize != inputSize)
					throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,
							new String[]{"iListOfGHTorHTlinks"},
							"we don't get as many output as input HowTo cnxs list, something failed in navigation");

				for(int numReq = 0 ; numReq < inputSize ; numReq++)
				{
					List<List<INavBusObject>> targetOfReq = new ArrayList<List<INavBusObject>>();;
					List<Boolean> validOfReq = new ArrayList<Boolean>();
					List<Boolean> isChangedreqOfReq = new ArrayList<Boolean>();
					List<Object> extraInfo = new ArrayList<Object>();

					INavBusObject aReq = iListOfHowToConnections.get(numReq);
					String refPid = getPID(aReq);
					// The size check above passes only when no connection repeats, so the
					// de-duplicated PID list has the same length and order as the input, and index
					// numReq names the same connection in both lists.
					List<INavBusObject> navigatedTarget = allRequirementSourced.get(listOfRequirementToNavigateFrom.get(numReq));

					/***********************************************************************/
					/* Fill result and the requested information for each path            */
					/***********************************************************************/

					if(reqCnsToAR.containsKey(refPid))
					{
						List<List<Map<String, String>>> navPath = reqCnsToAR.get(refPid);

						if(navPath!= null && !navPath.isEmpty())
						{
							if(!navPath.isEmpty())
							{
								for(int numPath = 0 ; numPath < navPath.size() ; numPath++ )
								{
									targetOfReq.add(navigatedTarget);

									/************************************************/
									/*         COMPUTE VALIDITY OF RELATION         */
									/************************************************/
									if(iComputeStatus[0])
									{
										List<Boolean> validOfTarget = navServices.getStatusFromListOfObjects(iContext, navigatedTarget);


										boolean reqReqValid = true;

										// Validity is the AND of the status of every target
										// object. The loop stops at the first false, and an empty
										// status list leaves the result true.
										for (int numValid = 0; numValid < validOfTarget.size() && reqReqValid; numValid++)
										{
											reqReqValid &= validOfTarget.get(numValid);
										}

										validOfReq.add(reqReqValid);
									}

									/************************************************/
									/*               COMPUTE PROXY STAMP CHANGE                 */
									/************************************************/
									if(iComputeStatus[1])
									{
										// This maps each element of the path to the proxystamp
										// carried on its navigation row. The current updatestamp
										// is compared against that value below.
										Map<String, String> targetProxyStampMap = new HashMap<String, String>();

										List<Map<String, String>> pathToTarget = navPath.get(0);

										for(int numPathElem  = 0 ; numPathElem < pathToTarget.size() ; numPathElem++)
										{
											String proxyStamp = pathToTarget.get(numPathElem).get(_proxystamp);
											targetProxyStampMap.put(pathToTarget.get(numPathElem).get(_physicalid), proxyStamp);
										}

										/********************************************************************************/
										/*                             dispatch and compare updatestamp                                 */
										/********************************************************************************/
										List<String> targetBusPidList = new ArrayList<String>();
										List<String> targetConPidList = new ArrayList<String>();

										int isOk = 0;

										int sizeOfTarget = navigatedTarget.size();

										// Targets are split by kind so that connections and
										// business objects each get their updatestamp from the
										// matching service. A target of any other kind goes into
										// neither list and is not compared. The loop stops at the
										// first target whose PID cannot be read.
										for(int posTarget = 0 ; posTarget< sizeOfTarget && isOk == 0 ; posTarget++)
										{
											String currentTargetPid = null;

											try{
												currentTargetPid = getPID(navigatedTarget.get(posTarget));
											}
											catch(CommonWebException e)
											{isOk = 1;}

											if(currentTargetPid != null)
											{

												Oxid currentTargetOxid = getOxid(navigatedTarget.get(posTarget));

												if(currentTargetOxid.getKind().equals(BaseKind.connection))
												{
													targetConPidList.add(currentTargetPid);
												}
												else if(currentTargetOxid.getKind().equals(BaseKind.businessobject))
												{
													targetBusPidList.add(currentTargetPid);
												}
											}
										}

										if(isOk == 0)
										{
											Map<String, String> targetUpdateMap = new HashMap<String, String>();
											List<String> selects = new ArrayList<String>();

											selects.add(_updatestamp);

											List<Map<String, String>> relLinkAttr = new ArrayList<Map<String, String>>();

											if(targetConPidList != null && ! targetConPidList.isEmpty()){
												relLinkAttr = MdNavigationBaseServices.getAttributesFromRelationships(iContext, targetConPidList, selects);
											}

											List<Map<String, String>> busLinkAttr = new ArrayList<Map<String, String>>();

											if(targetBusPidList != null && ! targetBusPidList.isEmpty()){
												busLinkAttr = MdNavigationBaseServices.getAttributesFromBusinessObjects(iContext, targetBusPidList, selects);
											}

											List<Map<String, String>> allLinkAttr = new ArrayList<Map<String, String>>();

											for(int pos = 0 ; pos < relLinkAttr.size() ; pos++)
											{
												Map<String, String> aRelInfoForComputation = relLinkAttr.get(pos);
												if(aRelInfoForComputation != null )
												{
													if(! aRelInfoForComputation.get(_updatestamp).equals(""))
													{
														allLinkAttr.add(aRelInfoForComputation);
													}
												}
											}

											for(int pos = 0 ; pos < busLinkAttr.size() ; pos++)
											{
												Map<String, String> aBusInfoForComputation = busLinkAttr.get(pos);
												if(aBusInfoForComputation != null)
												{

													if(! aBusInfoForComputation.get(_updatestamp).equals(""))
													{
														allLinkAttr.add(aBusInfoForComputation);
													}
												}
											}

											// Rows with an empty updatestamp were dropped above. A
											// target without a stamp, or a service that returns
											// fewer rows than PIDs requested, therefore makes the
											// counts differ and aborts the whole call.
											if(allLinkAttr.size() != (targetConPidList.size() + targetBusPidList.size()))
											{
												throw new CommonWebException("[getHowToLinkTargetsFromListOfLinks]", "Problem while retrieving updatestamp");
											}

											List<String> allLinkPidList = new ArrayList<String>();

											for(int pos = 0 ; pos < targetConPidList.size() ; pos++)
											{
												allLinkPidList.add(targetConPidList.get(pos));
											}

											for(int pos = 0 ; pos < targetBusPidList.size() ; pos++)
											{
												allLinkPidList.add(targetBusPidList.get(pos));
											}

											// The pairing is positional. allLinkPidList is built
											// with connections first, then business objects, which
											// is the order in which allLinkAttr was filled, so row
											// pos belongs to PID pos.
											for(int pos = 0 ; pos < allLinkAttr.size() ; pos++)
											{
												Map<String, String> aRelInfoForComputation = allLinkAttr.get(pos);
												targetUpdateMap.put(allLinkPidList.get(pos), aRelInfoForComputation.get(_updatestamp));
											}

											{
												Boolean isNotChanged = true;

												int allLinkPidListSize = allLinkPidList.size();
												for(int pos = 0 ; pos<allLinkPidListSize && isNotChanged;pos++)
												{
													String aCompatibleBusPid = allLinkPidList.get(pos);
													String updStamp = targetUpdateMap.get(aCompatibleBusPid);
													String recUpdstamp = targetProxyStampMap.get(aCompatibleBusPid);
													isNotChanged &= (recUpdstamp.equals(updStamp) );
												}

												// isNotChanged is true only when every target's
												// current updatestamp equals the proxystamp recorded
												// on the navigation path, so a true entry means
												// unchanged, whatever the list name says. Example:
												// recorded stamps 12 and 7 against current stamps 12
												// and 8 give false, and the loop stops at that first
												// mismatch.
												isChangedreqOfReq.add(isNotChanged);
											}
										}
										else
										{
											// When a target's PID cannot be read (getPID threw
											// CommonWebException), no stamp lookup is done and
											// this path reports false.
											isChangedreqOfReq.add(false);
										}
									}
								}
							}

							// Exactly one LinkRelationInformation is added per input connection,
							// in input order. validOfReq and isChangedreqOfReq stay empty when the
							// matching flag in iComputeStatus is false.
							oLinkTargets.add(new LinkRelationInformation(targetOfReq , validOfReq, isChangedreqOfReq, extraInfo ,_SRTargetRoleSemantics));
						}
						else
						{ //req doesn't have specification
							targetOfReq = new ArrayList<List<INavBusObject>>();
							oLinkTargets.add(new LinkRelationInformation(targetOfReq , validOfReq, isChangedreqOfReq, extraInfo ,_SRTargetRoleSemantics));
						}
					}
					else
					{ //req doesn't have specification
						// A connection absent from the navigation result still gets an entry, with
						// empty targets, so the output stays aligned with the input.
						targetOfReq = new ArrayList<List<INavBusObject>>();
						oLinkTargets.add(new LinkRelationInformation(targetOfReq , validOfReq, isChangedreqOfReq, extraInfo ,_SRTargetRoleSemantics));
					}
				}

				_log.exit(oLinkTargets);	
				return oLinkTargets;
			}
			else
			{
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						new String[]{"iComputeStatus"},
						"list of compute status is not valid (null or not two boolean)");
			}
		}

		return oLinkTargets;
	}


	/**
	 * Get the source of each HowTo connection (null when a connection has no source)
	 * @param iContext - Environment Context
	 * @param iListOfHowToConnections - List of (G)HTs
	 * @return list of sources
	 * @throws CommonWebException & Exception
	 */
	public List<INavBusObject> getHowLinkSourcesFromListOfLinks(Context iContext, List<INavBusObject> iListOfHowToConnections) throws CommonWebException, Exception  {
		// Unlike the target lookup, a null or empty list throws badInput here. The same
		// de-duplication and size check apply, so repeated connections are rejected. A connection
		// with no path gets a null entry.
		_log.entry(iContext, iListOfHowToConnections);	

		List<INavBusObject> oLinkSources = new ArrayList<INavBusObject>();

		if(iContext == null)
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[]{"iContext"},
					"Context in input is null");

		if(iListOfHowToConnections!= null && !iListOfHowToConnections.isEmpty())
		{

			List<String> listOfRequirementToNavigateFrom = new ArrayList<String>();
			Map<String, INavBusObject> reqPidToConObject = new HashMap<String, INavBusObject>();

			for(INavBusObject req:iListOfHowToConnections)
			{
				if(null != req)
				{
					IPLMDictionaryPublicClassItf dictClassReq = _dico.getClass(iContext, getType(req));
					if(!(dictClassReq.isKindOf(iContext, _typePLMReqSpecifyHowToCnx) || dictClassReq.isKindOf(iContext, _typePLMReqGlobalSpecifyHowToCnx)))
					{
						throw new CommonWebException(CommonWebException.badInput_ErrorCode,
								new String[]{"iContext", "iListOfGHTorHTlinks"},
								"One of the cnxs, in the input list iListOfGHTorHTlinks is not of type GHT or HT.");
					}

					String reqRefPid = getPID(req);

					if(!reqPidToConObject.containsKey(reqRefPid))
					{
						reqPidToConObject.put(reqRefPid, req);
						listOfRequirementToNavigateFrom.add(reqRefPid);
					}
				}
				else
				{
					throw new CommonWebException(CommonWebException.badInput_ErrorCode,
							new String[]{"iContext", "iListOfHowToConnections"},
							"One of connections in the input list iListOfHowToConnections is null.");
				}
			}

			// The source side uses "SemanticRelation|PLM_SpecifiedByReqReference5", the
			// counterpart of the target path.
			Map<String, List<List<Map<String, String>>>> reqCnsToAR = NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(iContext, listOfRequirementToNavigateFrom,
					_SRSourceRoleSemantics);

			int outputSize = reqCnsToAR.size();
			int inputSize = iListOfHowToConnections.size();
			if(outputSize != inputSize)
				throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,
						new String[]{"iListOfGHTorHTlinks"},
						"we don't get as many output as input HowTo cnxs list, something failed in navigation");

			Map<String, INavBusObject> sourceSet = new HashMap<String, INavBusObject>();
			Map<String, String> sourceProxyStampMap = new HashMap<String, String>();

			for(int numCnx = 0 ; numCnx < inputSize ; numCnx++)
			{
				List<List<INavBusObject>> listOfSourcesOfCnx = new ArrayList<List<INavBusObject>>();

				INavBusObject aReq = iListOfHowToConnections.get(numCnx);
				String reqPid = getPID(aReq);

				/***********************************************************************/
				/* Fill result with the source of the connection                       */
				/***********************************************************************/

				if(reqCnsToAR.containsKey(reqPid))
				{
					List<List<Map<String, String>>> navPath = reqCnsToAR.get(reqPid);

					if(!(navPath!= null && !navPath.isEmpty()))
					{ //doesn't have source
						oLinkSources.add(null);
					}
					else
					{
						for(int numReqSourced = 0; numReqSourced < navPath.size(); numReqSourced++)
						{
							List<INavBusObject> aSource = new ArrayList<INavBusObject>();

							List<Map<String, String>> navSourced = navPath.get(numReqSourced);

							// Each source path must be a single row, the source object itself. Any
							// other shape aborts with serviceFailed.
							if(!(navSourced!= null && navSourced.size() == 1))
							{
								throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,
										new String[]{"iListOfGHTorHTlinks"},
										"Source of HowTo cnx is not a single MBOM reference");
							}

							Map<String, String> sourceRef = navSourced.get(0);

							// physicalid, type and kind are required here. proxystamp is read
							// without being required, so it may be null. The source is always
							// built as a business object, whatever kind the row reports.
							if(!(sourceRef.containsKey(_physicalid) && sourceRef.containsKey(_type) && sourceRef.containsKey(_kind)))
							{
								throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,
										new String[]{"iListOfGHTorHTlinks"},
										"we didn't succeed to get necessary info from HowTo Cnx");
							}

							String refPid = sourceRef.get(_physicalid);
							String refType = sourceRef.get(_type);
							String proxyStamp = sourceRef.get(_proxystamp);

							Oxid sourceOx = new Oxid(refPid, refType, BaseKind.businessobject);

							INavBusObject aBusCompatible = null;
							aBusCompatible = new NavBusObjectOxid(iContext, sourceOx);

							aSource.add(aBusCompatible);

							if(!sourceSet.containsKey(refPid))
							{
								sourceSet.put(refPid,aBusCompatible);
							}

							if(!sourceProxyStampMap.containsKey(refPid))
							{
								sourceProxyStampMap.put(refPid, proxyStamp);
							}

							listOfSourcesOfCnx.add(aSource);
						}

						// A source is returned only when the connection has exactly one path.
						if(listOfSourcesOfCnx.size() == 1 && listOfSourcesOfCnx.get(0).size() == 1)
						{
							INavBusObject aSingleSourcedBuss = listOfSourcesOfCnx.get(0).get(0);
							oLinkSources.add(aSingleSourcedBuss);
						}
						else
						{
							oLinkSources.add(null);
						}
					}
				}
				else
				{ //doesn't have source
					oLinkSources.add(null);
				}
			}

		}
		else
		{
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					new String[]{"iListOfGHTorHTlinks"},
					"list of HowTo connections is null or empty");
		}	

		_log.exit(oLinkSources);	
		return oLinkSources;
	}

	/*****************************************************************************************************************************************************************/
	/* Services for Specify Navigation 																														 */
	/*****************************************************************************************************************************************************************/

	/**
	 * Get the HowTo links pointing to each list of requirement occurrences.
	 * @param iContext - Environment Context
	 * @param iListReqOccLists - List of List,  list inside the list are occurrences of same requirement in general and an path for other than cnx.
	 * @return a list of List of HowTo links.
	 * @throws CommonWebException & Exception
	 *  <result 0> Set of HowTo links for the occurrences at position 0 in the list. (could be empty)<br>
	 *  <result 1> Set of HowTo links for the occurrences at position 1 in the list. (could be empty)<br>
	 *  .<br>
	 *  <result n> Set of HowTo links for the occurrences at position n in the list. (could be empty)<br>
	 */	
	public List<List<INavBusObject>> getLinksToRequirementFromRequirementOccRef(Context iContext, List<List<INavBus>> iListReqOccLists) throws CommonWebException, Exception  {
		// Each inner list holds occurrences of one requirement. It must be non-empty and start
		// with an INavBusConnection whose from-end is the requirement checked for type. All PIDs
		// of one inner list form a single navigation start, so the bulk call yields one result
		// list per inner list. The result count is not compared with the input here.
		_log.entry(iContext, iListReqOccLists);	

		List<List<INavBusObject>> rLinks = new ArrayList<List<INavBusObject>>();

		List<List<String>> listRefToNavigateFrom = new ArrayList<List<String>>();
		String navPath = "324";

		try
		{
			if(iContext == null || iListReqOccLists == null || iListReqOccLists.isEmpty())
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"getLinksToRequirementFromRequirementOccRef null input args");

			int nbRequirementOcc = iListReqOccLists.size();

			for(int numReq = 0; numReq < nbRequirementOcc; numReq++)
			{
				List<String> occurrencesOfReq = new ArrayList<String>();

				List<INavBus> listOfOccurrencesOfReq = iListReqOccLists.get(numReq);

				// An empty inner list fails here with IndexOutOfBoundsException, and a first
				// element that is not a connection fails with ClassCastException. Neither is a
				// CommonWebException, so the catch below does not log them.
				INavBusConnection aConn = (INavBusConnection) listOfOccurrencesOfReq.get(0);

				INavBusObject aReq = null;

				if(null != aConn)
				{
					aReq = aConn.getFrom();
				}
				else
				{
					throw new CommonWebException("[getLinksToRequirementFromRequirementOccRef]" + " - " +
							"One of the objects in the input list Not of Valid Type.");
				}

				IPLMDictionaryPublicClassItf dictClass =
						_dico.getClass(iContext, getType(aReq));

				if(!(dictClass.isKindOf(iContext, _typeRequirement) || dictClass.isKindOf(iContext, _typeRequirementGroup) || dictClass.isKindOf(iContext, _typeRequirementSpecification)))
				{
					throw new CommonWebException("[getLinksToRequirementFromRequirementOccRef]" + " - " +
							"One of the objects in the input list Not of Valid Type.");
				}

				for(INavBus acc : listOfOccurrencesOfReq)
				{
					if(null != acc)
					{
						occurrencesOfReq.add(((IOxIdentifiable)acc).getOxid().getPhysicalid());
					}
					else
					{
						throw new CommonWebException("[getLinksToRequirementFromRequirementOccRef]" + " - " +
								"input list contains null values");
					}
				}

				listRefToNavigateFrom.add(occurrencesOfReq);
			}

			List<List<Map<String, String>>> reqByRef = NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(iContext, listRefToNavigateFrom, navPath, true);

			for(int listOfNavigatedRequirementByOC = 0; listOfNavigatedRequirementByOC < reqByRef.size(); listOfNavigatedRequirementByOC++)
			{
				List<Map<String, String>> navigatedRequirements = reqByRef.get(listOfNavigatedRequirementByOC);

				i3DxPPRBaseNavigationSevices navSer = new i3DxPPRBaseNavigationSevices();

				List<INavBusObject> navigatedReq = navSer.createNavBuses(iContext, navigatedRequirements);

				List<INavBusObject> realREquirementLinks = new ArrayList<INavBusObject>();

				for(int i = 0; i < navigatedReq.size(); i++)
				{
					INavBusObject aNavigatedReq = navigatedReq.get(i);
					if(aNavigatedReq != null)
					{
						IPLMDictionaryPublicClassItf dictClass =
								_dico.getClass(iContext, getType(aNavigatedReq));

						// Only objects whose type is a kind of PLMReqSpecifyHowToCnx are kept.
						// Null entries and other navigated objects are dropped.
						if(dictClass.isKindOf(iContext, _typePLMReqSpecifyHowToCnx))
						{
							realREquirementLinks.add(aNavigatedReq);
						}
					}
				}

				rLinks.add(realREquirementLinks);
			}
		}
		catch(CommonWebException e)
		{
			// Only CommonWebException is logged. Validation failures thrown inside the try also
			// pass through here.
			_log.catching(e);
			throw e;
		}		

		return rLinks;
	}

	/*****************************************************************************************************************************************************************/
	/* Functional Utilities																																	 */
	/*****************************************************************************************************************************************************************/


	/**
	 * Return the OxId of an object 
	 * @param iObj
	 * @return soid : the object Oxid
	 * @throws CommonWebException / Exception
	 */
	protected static Oxid getOxid(INavBus iObj) throws CommonWebException, Exception {
		// This throws CommonWebException for null, for an object that is not IOxIdentifiable, and
		// when getOxid returns null. getType and getPID inherit this behaviour.
		Oxid soid = null;
		if (null != iObj && iObj instanceof IOxIdentifiable) {
			soid = ((IOxIdentifiable) iObj).getOxid();
		}

		if (null == soid) {
			throw new CommonWebException("Unable to get the Oxid of input object");
		}
		return soid;
	}

	/**
	 * API to get the type of a BO
	 * @param iObj - object
	 * @return type
	 * @throws Exception
	 */
	protected static String getType(INavBus iObj) throws Exception {
		Oxid soid = getOxid(iObj);
		return soid.getType();
	}

	/**
	 * API to get the PID of a BO
	 * @param iObj - object
	 * @return PID
	 * @throws CommonWebException / Exception
	 */
	protected static String getPID(INavBus iObj) throws CommonWebException, Exception {
		Oxid soid = getOxid(iObj);
		return soid.getPhysicalid();
	}

}

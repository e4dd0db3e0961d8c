/*
 * Navigates, in bulk, between process occurrences, resource references, capable-resource links,
 * VPMInstance usages, link details and attached documents, and returns results position by
 * position with one entry per input in input order. Each public method first checks its inputs: a
 * physical id read through getOxid, and a type tested against the shared dictionary or
 * i3DxCheckServices. It then runs one bulk navigation or attribute read and turns the returned
 * rows into nav objects. Links, usages and details are paired by comparing one side's
 * SymbolicID.V_SymbolicID with the other side's DELLmiIsPositioning.V_IsPositioning.
 * GetOrgResourceFromProcess also deletes stale positioning semantic relations, and two methods
 * read the positioning spec attribute to report a version or a placement matrix.
 */
package com.lanvebex.vplm.ProcessManagement;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.PathHolder;
import com.lanvebex.platform.model.SRHolder;
import com.lanvebex.platform.model.itf.CommonPositionMatrix;
import com.lanvebex.platform.model.itf.IMdExpandBaseServices;
import com.lanvebex.platform.model.itf.ISRService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.math.MathTransformation;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.SemanticRelationsServices;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxCheckServices;
import com.lanvebex.ppr.model.services.i3DxJsonMngtServices;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;
import com.lanvebex.vplm.CapableRscPositioningMngtItf.i3DxMdCapableRscPositioningNavItf;
import com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.interfaces.ICapableAllocatedRscNavItf;
import com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.services.CapableAllocatedProvider;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;

/*****************************************************************************************
				####### Management of CapableResourcePositioning #######
 *****************************************************************************************/

public class i3DxMdCapableRscPositioningNav implements i3DxMdCapableRscPositioningNavItf
{

//Used Types
    private static final String _TypeResourceReference							= "VPMReference";
    /**
     * The four process reference types accepted as inputs of GetOrgResourceFromProcess;
     * CheckTypeOfObject rejects a process whose type is none of them.
     */
    private static final String _TypeDELLmiGeneralSystemReference				= "DELLmiGeneralSystemReference";
    private static final String _TypeDELLmiWorkPlanSystemReference				= "DELLmiWorkPlanSystemReference";
    private static final String _TypeDELLmiServiceWorkPlanSystemReference		= "DELLmiServiceWorkPlanSystemReference";
    private static final String _TypeDELLmiQtyControlProcessReference			= "DELLmiQtyControlProcessReference";

//Used SRs
    private static final String typeSemanticRelation_DEL_ContextForResourcePositioning	= "SemanticRelation|DEL_ContextForResourcePositioningReference";

//Used relations
    private static final String typePrimaryCapableRscLink		= "DELAsmProcessCanUseCnx";
    /**
     * With the primary link type above, these are the two capable-resource link types; the
     * link-based methods accept only objects that are kind of one of them, and
     * PRIVATE_GetCnxUnderRef expands them under a resource.
     */
    private static final String typeSecondaryCapableRscLink		= "SecondaryCandidateResourceLink";
    /**
     * Detail connection types; a primary capable link is paired with primary details and a
     * secondary link with secondary details, chosen by the per-input primary flag.
     */
    private static final String typePrimaryRscDetail			= "PrimaryResourceLinkDetail";
    private static final String typeSecondaryRscDetail			= "SecondaryResourceLinkDetail";

//Used Selectables
    private static final String _type		= "type";
    /**
     * Selectables asked for by PRIVATE_GetCnxUnderRef, so that each returned row carries the type,
     * kind and physical id needed to build a nav object.
     */
    private static final String _kind		= "kind";
    private static final String _pid		= "physicalid";

//Used Attr
    private static	final String	_SRTargetDoc	= "SemanticRelation|DEL_LinkToDocumentReference";

    /**
     * One dictionary instance, created at class load and shared by all calls; every isKindOf check
     * goes through it, so subtypes of the named types pass those checks too.
     */
    private static final IPLMDictionaryPublicItf _dico	= new IPLMDictionaryPublicFactory().getDictionary();

    /**
     * For each process occurrence, returns the one resource reached through its
     * DEL_ContextForResourcePositioningReference semantic relation, or null. The output has
     * exactly one entry per input, in the same order. A null context, or a null or empty list,
     * throws. As a side effect, relations whose target cannot be resolved or no longer exists are
     * deleted on the process.
     */
    @Override
    public List<INavBusObject> GetOrgResourceFromProcess(final Context i_Context, final List<INavBusObject> i_ListProcessOcc) throws CommonWebException, Exception
    {
	//Input params check
	if(null == i_Context || null == i_ListProcessOcc || i_ListProcessOcc.size() < 1)
		throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetOrgResourceFromProcess : null or empty input argument");

	final List<INavBusObject> l_OutputList	= new ArrayList<INavBusObject>();

	//Format data for what PLM can work with
	final List<String> l_ProcessOccurenceListID			= new ArrayList<String>();

	// getOxid throws for a null or non-identifiable process, so each entry must carry a physical
	// id and be of an allowed type. PIDs are collected in input order, so index i of the PID list
	// matches index i of the input.
	for(INavBusObject _CurProcessOccur : i_ListProcessOcc)
	{
		final String l_CurProcessOccurPID	= getOxid(_CurProcessOccur).getPhysicalid();
		if(null == _CurProcessOccur || null == l_CurProcessOccurPID )
			throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetOrgResourceFromProcess : one of the processes is null");
		l_ProcessOccurenceListID.add(l_CurProcessOccurPID);

		final List<String> l_AllowedObjTypes	= new ArrayList<String>(Arrays.asList(_TypeDELLmiGeneralSystemReference, _TypeDELLmiWorkPlanSystemReference, _TypeDELLmiServiceWorkPlanSystemReference, _TypeDELLmiQtyControlProcessReference));
		i3DxCheckServices.CheckTypeOfObject(i_Context, _CurProcessOccur, l_AllowedObjTypes );
	}

	//Perf: Call PLM's method for Expand
	final i3DxPPRBaseNavigationSevices l_NavServices	= new i3DxPPRBaseNavigationSevices();
	// One bulk navigation for all PIDs returns, per process PID, a list of paths, each path being
	// a list of selectable maps. Because the result is keyed by PID, two inputs with the same PID
	// read the same entry.
	final Map<String, List<List<Map<String, String>>>> l_ResourceOccurrenceON_ReferenceID	= NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(i_Context, l_ProcessOccurenceListID, typeSemanticRelation_DEL_ContextForResourcePositioning );

	//i_ListProcessOcc is sorted
	for(int i=0; i < l_ProcessOccurenceListID.size(); i++)
	{
		// Both lists were filled in the same loop, so one index addresses the PID and its process
		// occurrence together.
		String l_CurProcessOccurPID = l_ProcessOccurenceListID.get(i);
		INavBusObject l_CurProcessOccur = i_ListProcessOcc.get(i); 

		List<List<Map<String, String>>> l_CurProcessOccurSRs = l_ResourceOccurrenceON_ReferenceID.get(l_CurProcessOccurPID);

		// A process with no such relation still gets a null entry, which keeps the output aligned
		// with the input.
		if(null == l_CurProcessOccurSRs || l_CurProcessOccurSRs.isEmpty())
		{
			l_OutputList.add(null);
			continue;
		}

		boolean l_FoundOK	= false;
		for(List<Map<String, String>> l_TreatedSR : l_CurProcessOccurSRs)
		{
			// Only single-element paths are treated as a direct resource target; longer or empty
			// paths are skipped and not deleted.
			if(l_TreatedSR.size() != 1)
				continue;

			if(null != l_TreatedSR.get(0) )
			{
				final String l_TreatedSRPID	= l_TreatedSR.get(0).get(_pid);
				// Example: a path with one map whose physicalid names an existing resource yields
				// one nav bus. The existence check passes, that resource becomes the answer for
				// this process, and the search stops at this first valid relation.
				final List<INavBus> l_CandidateRsc	= l_NavServices.createNavBuses(i_Context, l_TreatedSR);
				if(null != l_CandidateRsc && l_CandidateRsc.size() == 1)
				{
					INavBus l_TreatedRsc	= l_CandidateRsc.get(0);

					if(null == l_TreatedRsc)
					{
						continue;
					}

					final String l_TreatedReferencePID	= getOxid(l_TreatedRsc).getPhysicalid();
					// Existence is checked on the database object by physical id, because a
					// relation can still point to a target that was removed.
					BusinessObject l_BO	= new BusinessObject(l_TreatedReferencePID);

					if(l_BO.exists(i_Context) )
					{
						l_OutputList.add((INavBusObject) l_TreatedRsc);
						l_FoundOK	= true;
						break;
					}
					else
						//Candidate no longer exists, we delete the SR
						PRIVATE_RemoveSR(i_Context, l_CurProcessOccur, getOxid(l_CandidateRsc.get(0)).getPhysicalid() );
				}
				else
					//Candidate list is null or its size is not one, we delete the SR
					PRIVATE_RemoveSR(i_Context, l_CurProcessOccur, l_TreatedSRPID );
			}
		}
		// Reached when every path was skipped, unresolved or stale; the null keeps one entry per
		// input.
		if(!l_FoundOK)
			l_OutputList.add(null);
		//If l_FoundOK is still false, we always push a null value to keep the format
	}
	// Each input iteration adds exactly one entry, so this check guards the one-to-one ordering
	// that callers index by.
	if(l_OutputList.size() != i_ListProcessOcc.size() )
		throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetOrgResourceFromProcess : outputlist size != inputParam size");

	return l_OutputList;
    }

    /**
     * Deletes, on the process occurrence, the positioning semantic relation whose target path is
     * the single element named by i_TreatedPathPID. The path list and holder list each hold one
     * item, so every stale relation costs one deleteSR call. Errors from the SR service propagate
     * to the caller.
     */
    private void PRIVATE_RemoveSR(final Context i_Context, final INavBusObject i_CurProcessOccur, final String i_TreatedPathPID) throws Exception
    {
	    	//Get the SR service
	    	final ISRService l_PLMModelerServices				= SemanticRelationsServices.getSRServices();

	    	//Create the path to the SR target
	    	final List<PathHolder> l_TreatedPathList					= new ArrayList<PathHolder>(1);
	    	// The target path has exactly one element, matching the single-element paths that
	    	// GetOrgResourceFromProcess accepts.
	    	final PathHolder l_CurReferencePath							= new PathHolder();
	    	l_CurReferencePath.add(new PathHolder.Element(i_TreatedPathPID) );
	    	l_TreatedPathList.add(l_CurReferencePath);

	    	List<SRHolder> l_SRHoldersList	= new ArrayList<SRHolder>(1);
	    	l_SRHoldersList.add(new SRHolder(
	    				  l_TreatedPathList 
	    				, "Reference" 
	    				, "DEL_ContextForResourcePositioning"));

	    	//Delete of the SR
	    	l_PLMModelerServices.deleteSR(i_Context, getOxid(i_CurProcessOccur), l_SRHoldersList);
    }


    /**
     * Reverse of GetOrgResourceFromProcess: for each resource occurrence, returns the list of
     * objects found by one bulk pointing navigation, or null when none are found. Inputs must
     * carry a physical id and be of type VPMReference. A null context, or a null or empty list,
     * throws.
     */
    @Override
    public List<List<INavBusObject>> GetProcessFromOrgResource(final Context i_Context, final List<INavBusObject> i_ListResourceOccurence) throws CommonWebException, Exception
    {
    		//Input params check
    		if(null == i_Context || null == i_ListResourceOccurence || i_ListResourceOccurence.size() < 1 )
    			throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetProcessFromOrgResource : null or empty input argument");

	//initializing Output.
	List<List<INavBusObject>> l_OutputList	= new ArrayList<List<INavBusObject>>();

	//Format data
	final List<List<String>> L_ListPathPid			= new ArrayList<List<String>>();
	for(INavBusObject _CurResourceOccurence : i_ListResourceOccurence)
	{
		// Each resource becomes a one-element list of PIDs, which is the path shape the bulk
		// pointing navigation takes.
		final List<String> l_CurPathPid	= new ArrayList<String>();
		final String l_CurResourceOccurencePID		= getOxid(_CurResourceOccurence).getPhysicalid();
		if(null == _CurResourceOccurence || null == l_CurResourceOccurencePID )
			throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetProcessFromOrgResource : one of the processes is null");
		l_CurPathPid.add(l_CurResourceOccurencePID);
		L_ListPathPid.add(l_CurPathPid);
		i3DxCheckServices.CheckTypeOfObject(i_Context, _CurResourceOccurence, new ArrayList<String>(Arrays.asList(_TypeResourceReference)) );
	}

	//Perf: Call PLM's method for Expand. Not to be confused with getPointedThroughPath.
	List<List<Map<String,String>>> l_ProcessON_ResourceOccurrence	= NavigationTemplates.getPointingThroughPath_fromBusOrRel_Bulk(i_Context, L_ListPathPid, "490", true);

	// The bulk call must return one result list per input resource, in input order; otherwise the
	// pairing below would shift, so the call fails instead.
	if(l_ProcessON_ResourceOccurrence.size() != i_ListResourceOccurence.size() )
		throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetProcessFromOrgResource : something went wrong with the navigation");

	//i_ListResourceOccurence is sorted
	for(List<Map<String,String>> l_CurResourceON_SRs : l_ProcessON_ResourceOccurrence)
	{

		// An empty result, or a null first map, means nothing points to this resource; null is
		// stored to keep the index.
		if(l_CurResourceON_SRs.size() < 1 || null == l_CurResourceON_SRs.get(0) )
		{
			l_OutputList.add(null);
			continue;
		}

		i3DxPPRBaseNavigationSevices l_NavServices	= new i3DxPPRBaseNavigationSevices();
		List<INavBus> l_TreatedSrc	= l_NavServices.createNavBuses(i_Context, l_CurResourceON_SRs);

		// This skip adds no entry, so an input whose rows yield no nav bus makes the whole call
		// fail at the size check after the loop.
		if(null == l_TreatedSrc || l_TreatedSrc.size() <= 0)
			continue;

		//No need to check the type. Driven by expand on Connection

		List<INavBusObject> l_TreatedSrc2	= new ArrayList<INavBusObject>();
		// Nav buses are cast to INavBusObject to fit the return type; a row that is not an object
		// would end the call with ClassCastException.
		for(INavBus _TreatedSrc : l_TreatedSrc)
		{
			l_TreatedSrc2.add((INavBusObject) _TreatedSrc);
		}
		l_OutputList.add(l_TreatedSrc2);
	}
	// Guards the rule that the output index i answers input i.
	if(l_OutputList.size() != i_ListResourceOccurence.size() )
		throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetProcessFromOrgResource : outputlist size != inputParam size");

	return l_OutputList;
    }

    /**
     * For each capable-resource link, finds the VPMInstance usage of its target resource whose
     * SymbolicID equals the link's IsPositioning value, or null. The two argument lists must have
     * the same size and contain no null entries. checkOccurrence validates each occurrence path,
     * and each link must be kind of the primary or secondary capable link type.
     */
    @Override
    public List<INavBusConnection> GetRscUsageFromCapableRscLink(final Context i_Context, final List<INavBusObject> i_CapableRscLink, final List<List<INavBus>> i_CapableRscOcc) throws CommonWebException, Exception
    {
    		//Input params check
    		if(null == i_Context || null == i_CapableRscLink || null == i_CapableRscOcc || i_CapableRscLink.size() != i_CapableRscOcc.size() )
    			throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetRscUsageFromCapableRscLink : empty input argument or sizes doesn't match");

    		//Check input params
    		List<Boolean> l_IsPrimaryCapableRscLink	= new ArrayList<Boolean>();

    		// Builds the primary/secondary flag per index while validating each pair of inputs.
    		for(int i=0; i < i_CapableRscLink.size() ;i++)
    		{
    			if (null == i_CapableRscLink.get(i) || null == i_CapableRscOcc.get(i) )
    				throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetRscUsageFromCapableRscLink : one of the input argument is null");

    			final String l_CurType	= getType(i_CapableRscLink.get(i));
    			i3DxCheckServices.checkOccurrence(i_Context, i_CapableRscOcc.get(i));
    			final IPLMDictionaryPublicClassItf l_CurDicoObj	= _dico.getClass(i_Context, l_CurType);
    			
    			if(	 !l_CurDicoObj.isKindOf(i_Context, typePrimaryCapableRscLink) &&
    				 !l_CurDicoObj.isKindOf(i_Context, typeSecondaryCapableRscLink) )
    				throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetRscUsageFromCapableRscLink : one of the input argument is not of right type");
    			// Since both kinds passed the check above, a link that is not kind of primary is
    			// treated as secondary.
    			if(l_CurDicoObj.isKindOf(i_Context, typePrimaryCapableRscLink) )
    				l_IsPrimaryCapableRscLink.add(true);
    			else//already checked to be one of the two link types, so it is secondary
    				l_IsPrimaryCapableRscLink.add(false);
    		}

    	//Retrieve the Resource Occurence from the i_CapableRscLink
    		List<INavBusObject> l_ListTargetResources2	= new ArrayList<INavBusObject>();

		//here no difference between Primary or Secondary link
		ICapableAllocatedRscNavItf l_CARM_DELServices	= CapableAllocatedProvider.getCapableAndAllocatedResourceNavigationItf();
		// The provider can return null; this is reported as a CommonWebException rather than left
		// to fail later.
		if(null == l_CARM_DELServices)
			throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetRscUsageFromCapableRscLink : getCapableAndAllocatedResourceNavigationItf failed");
		
		//Perf:l_ListTargetResources is a list and not a Map, then order matter and is kept
		List<LinkRelationInformation> l_ListTargetResources	= l_CARM_DELServices.getResourceRefORPathofInstList(i_Context, i_CapableRscLink, new boolean[] {true, true, true});
		//i_CapableRscLink is sorted
		for(int i=0; i < l_ListTargetResources.size(); i++)
		{
			// The pointed-object information comes back in the order of i_CapableRscLink; a null
			// info entry becomes one null target.
			final LinkRelationInformation l_TreatedInfo	= l_ListTargetResources.get(i);
			if(null ==l_TreatedInfo )
			{
				l_ListTargetResources2.add(null);
				continue;
			}
			final List<List<INavBus>> l_TargetResources	= l_TreatedInfo.getPointedObjects();
			// One target entry is added per pointed path, taken from the first element of that
			// path. Index i below refers to the i-th link only while each link yields exactly one
			// entry.
			for(int j=0; j < l_TargetResources.size(); j++)
			{
				final INavBus l_TargetRscCandidate	= l_TargetResources.get(j).get(0);
				if(null != l_TargetRscCandidate)
				{
					final String l_TargetRscCandidateType		= getType(l_TargetRscCandidate);
					final IPLMDictionaryPublicClassItf l_CurDicoObj	= _dico.getClass(i_Context, l_TargetRscCandidateType);

					// Only targets that are kind of VPMReference are kept. Any other type, or a
					// null first element, becomes null, so the list keeps one entry per pointed
					// path.
					if(l_CurDicoObj.isKindOf(i_Context, _TypeResourceReference) )
					{
						l_ListTargetResources2.add((INavBusObject) l_TargetRscCandidate);
						continue;
					}
				}

				//We always add a result even if it's not a VPMRef
				l_ListTargetResources2.add(null);
			}
		}

		//Retrieve all the VPMInstances under the Resource reference
		List<List<INavBusObject>> l_ListOfMatchingUsages = new ArrayList<List<INavBusObject>>();
		// whereUsed expands each target resource upward through VPMInstance relations, giving its
		// candidate usages in the same index order as the targets.
		IMdExpandBaseServices l_MdExpandBaseServices = MdExpandBaseServicesProvider.getMdExpandBaseServices();

		for(int i=0; i < l_ListTargetResources2.size() ; i++)
		{
			IPLMDictionaryPublicRelationClassItf l_RelToExpand = _dico.getRelationClass(i_Context, "VPMInstance");
			List<INavBusObject> l_Tmp = l_MdExpandBaseServices.whereUsed(i_Context, l_ListTargetResources2.get(i) , l_RelToExpand);
			l_ListOfMatchingUsages.add(l_Tmp);
		}

		//Collect IsPositioning for each capable link
		List<String> l_ListISPOS_CapableRsc	= new ArrayList<String>();
	
		// The links are copied into an INavBus list for the attribute service. Its result map is
		// keyed by these objects, so the lookups below use the input objects themselves as keys.
		List<INavBus> l_ListTargetRscLink_Candidade4	= new ArrayList<INavBus>();
		l_ListTargetRscLink_Candidade4.addAll(i_CapableRscLink);
		
		List<String> l_AttrID2	= new ArrayList<String>();
		l_AttrID2.add("DELLmiIsPositioning.V_IsPositioning");
		Map<INavBus, Map<String,String> > l_AllISPOS_LinkCandidate	= MdNavigationBaseServices.getNavBusModelerAttributes(i_Context, l_ListTargetRscLink_Candidade4, l_AttrID2);

		// Example: link 0 with IsPositioning "P1" and link 1 with no value give ["P1", ""]; the
		// empty string later produces a null output for link 1.
		for(int i = 0; i < i_CapableRscLink.size(); i++)
		{
			Map<String, String> l_MapOfAttr	= l_AllISPOS_LinkCandidate.get(i_CapableRscLink.get(i) );
			if(null != l_MapOfAttr)
			{
				String l_FoundISPOS	= l_MapOfAttr.get("DELLmiIsPositioning.V_IsPositioning");
				if(null != l_FoundISPOS && !l_FoundISPOS.isEmpty() )
				{
					l_ListISPOS_CapableRsc.add(l_FoundISPOS);
					continue;
				}
			}
			
			//Empty value to keep one entry per index
			l_ListISPOS_CapableRsc.add("");
			continue;
		}

		//Collect the SymbolicID of each usage
		List<String> l_AttrID4	= new ArrayList<String>();
		l_AttrID4.add("SymbolicID.V_SymbolicID");
		
		// For each target resource, the SymbolicIDs of its usages are read in one call and stored
		// in the order whereUsed returned them, with "" for a missing or empty value. This way j
		// indexes both the usage list and its SymbolicID list.
		List<List<String>> l_SymbolicID_Resource	= new ArrayList<List<String>>();

		for(int i=0; i < l_ListOfMatchingUsages.size() ;i++)
		{
			
			List<String> l_CurSymbolicID_2_2 	= new ArrayList<String>();
			List<INavBus> l_ListTargetRscLink_Candidade = new ArrayList<INavBus>();
			l_ListTargetRscLink_Candidade.addAll(l_ListOfMatchingUsages.get(i));

			Map<INavBus, Map<String,String> > l_AllSymbolicID_temp	= MdNavigationBaseServices.getNavBusModelerAttributes(i_Context, l_ListTargetRscLink_Candidade, l_AttrID4);
		
			for(int j=0; j < l_ListOfMatchingUsages.get(i).size() ;j++)
			{
			
				Map<String, String> l_FoundSymbolicID_CurLine	= l_AllSymbolicID_temp.get(l_ListOfMatchingUsages.get(i).get(j) );
				if(null != l_FoundSymbolicID_CurLine)
				{
					String l_FoundSID = l_FoundSymbolicID_CurLine.get("SymbolicID.V_SymbolicID");
					if(null != l_FoundSID && !l_FoundSID.isEmpty() )
					{
						l_CurSymbolicID_2_2.add(l_FoundSID);
						continue;
					}
				}
					
				//Empty value to keep one entry per index
				l_CurSymbolicID_2_2.add("");
			}

			l_SymbolicID_Resource.add(l_CurSymbolicID_2_2);
		
		}
		// The output gets one entry per link. A link with no IsPositioning value gets null;
		// otherwise it gets the first usage whose SymbolicID equals that value. Example:
		// IsPositioning "P1" with usage SymbolicIDs ["P0","P1","P1"] selects the usage at j = 1.
		List<INavBusConnection> l_MatchingUsage	= new ArrayList<INavBusConnection>();
		for(int i=0; i < l_ListISPOS_CapableRsc.size(); i++)
		{
			if(null == l_ListISPOS_CapableRsc.get(i) || l_ListISPOS_CapableRsc.get(i).isEmpty() )
			{
				//We still have a value for each param, it can be null.
				l_MatchingUsage.add(null);
				continue;
			}
			boolean l_FoundOK	= false;
			for(int j=0; j < l_SymbolicID_Resource.get(i).size(); j++)
			{

				if( null != (l_SymbolicID_Resource.get(i)).get(j)  && (l_SymbolicID_Resource.get(i)).get(j).equals(l_ListISPOS_CapableRsc.get(i)) )
				{
					// The matched usage comes from a VPMInstance expansion and is cast to
					// INavBusConnection for the return type.
					l_MatchingUsage.add( (INavBusConnection) l_ListOfMatchingUsages.get(i).get(j));
					l_FoundOK	= true;
					break;
				}
			}
			
			// No usage carried the matching SymbolicID, so null keeps this link's position.
			if(!l_FoundOK)
				l_MatchingUsage.add(null);
			
		}

    		return l_MatchingUsage;
    }

    /**
     * For each VPMInstance usage, returns the capable links under its target resource whose
     * IsPositioning equals the usage's SymbolicID, with primary links before secondary ones. The
     * result holds one list per usage, empty when the usage has no SymbolicID or nothing matches.
     * A null context, or a null or empty list, throws, and each usage must be kind of VPMInstance.
     */
    @Override
    public List<List<INavBusObject>> GetCapableRscLinkFromRscUsage(final Context i_Context, final List<INavBusConnection> i_RscUsage) throws CommonWebException, Exception
    {
		//Input params check
		if(null == i_Context || null == i_RscUsage || i_RscUsage.size() < 1 )
			throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetCapableRscLinkFromRscUsage : empty input argument or sizes doesn't match");
		
		for(int i=0; i < i_RscUsage.size(); i++)
		{
			if(null == i_RscUsage.get(i) )
				throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetCapableRscLinkFromRscUsage : one of the input argument is null");
	
			final String l_CurType	= getType(i_RscUsage.get(i) );
			final IPLMDictionaryPublicClassItf l_CurDicoObj	= _dico.getClass(i_Context, l_CurType);
			if(!l_CurDicoObj.isKindOf(i_Context, "VPMInstance"))
				throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetCapableRscLinkFromRscUsage : one of the input argument is not of right type");
		}

		//Perf: Get symbolic ID from usage
		List<String> l_ListSymbolicID_2 	= new ArrayList<String>();

		//Call getNavBusModelerAttributes without "expand" for usage
		Map<INavBus, Map<String,String> > l_AllSymbolicID;
		List<INavBus> l_ListTargetResourceCandidate		= new ArrayList<INavBus>();
		l_ListTargetResourceCandidate.addAll(i_RscUsage);
		List<String> l_AttrID	= new ArrayList<String>();
		l_AttrID.add("SymbolicID.V_SymbolicID");
		// Reads the SymbolicIDs of all usages in one call. A usage missing from the map, or with a
		// null value, gets "", so the list stays the same length as the input.
		l_AllSymbolicID	= MdNavigationBaseServices.getNavBusModelerAttributes(i_Context, l_ListTargetResourceCandidate, l_AttrID);

		//i_RscUsage is sorted
		for(int i=0; i < i_RscUsage.size() ;i++)
		{
			Map<String, String> l_FoundSymbolicID_CurLine	= l_AllSymbolicID.get(i_RscUsage.get(i) );
			if(null != l_FoundSymbolicID_CurLine)
			{
				String l_FoundSID = l_AllSymbolicID.get(i_RscUsage.get(i)).get("SymbolicID.V_SymbolicID");
				if(null != l_FoundSID)
				{
					l_ListSymbolicID_2.add(l_FoundSID);
					continue;
				}
			}

			//Empty value to keep one entry per index
			l_ListSymbolicID_2.add("");
			continue;
		}

		if(l_ListSymbolicID_2.size() != i_RscUsage.size() )
			throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetCapableRscLinkFromRscUsage : an error happened.. ListSymbolicID.size != i_RscUsage.size");

		//Get Resource from i_RscUsage
		List<INavBusObject> l_ListTargetResources	= new ArrayList<INavBusObject>();
		// The target of each usage, from getTo, is the resource reference whose links are
		// searched.
		for(int i=0; i < i_RscUsage.size(); i++)
		{
			l_ListTargetResources.add((INavBusObject)i_RscUsage.get(i).getTo() );
		}

		//Expand all the capble link from l_ListTargetResources
		List<List<INavBusObject>> l_ListTargetResources2	= new ArrayList<List<INavBusObject>>();
		ICapableAllocatedRscNavItf l_CARM_DELServices		= CapableAllocatedProvider.getCapableAndAllocatedResourceNavigationItf();
		if(null == l_CARM_DELServices)
			throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetCapableRscLinkFromRscUsage : getCapableAndAllocatedResourceNavigationItf failed");
		
		
		// All targets go into one inner list, and each link service must answer with one link list
		// per target; the size check below enforces this for both the primary and the secondary
		// results.
		List<List<INavBus>> l_ListVPMRef	= new ArrayList<List<INavBus>>();
		List<INavBus>       l_ListVPMRefCurTarget	= new ArrayList<INavBus>();
		//i_RscUsage is sorted
		for(int i=0; i < l_ListTargetResources.size(); i++)
		{
			l_ListVPMRefCurTarget.add(l_ListTargetResources.get(i) );
		}
		l_ListVPMRef.add(l_ListVPMRefCurTarget);

		List<List<INavBusObject> >l_CapableLink	= l_CARM_DELServices.getPrimaryLinkFromTargetResources(i_Context, l_ListVPMRef );
		List<List<INavBusObject> >l_SecCapableLink	= l_CARM_DELServices.getSecondaryLinkFromTargetResources(i_Context, l_ListVPMRef );
		
		if( l_CapableLink.size() != l_ListTargetResources.size() || l_ListTargetResources.size() != l_SecCapableLink.size() )
			throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetCapableRscLinkFromRscUsage : navigation to CapRscLink failed");

		//Add l_SecCapableLink to l_CapableLink
		
		for(int i = 0; i < l_CapableLink.size(); i++)
		{
			// Primary links come first and secondary links follow, so the j index used when
			// matching refers to this combined order.
			List<INavBusObject> l_CurPrimaryRscLink	= new ArrayList<INavBusObject>();
			
			l_CurPrimaryRscLink.addAll(l_CapableLink.get(i) );
			l_CurPrimaryRscLink.addAll(l_SecCapableLink.get(i) );
			l_ListTargetResources2.add(l_CurPrimaryRscLink);
		}
		
		//Retrieve from each expanded object the isPositioning
		List<List<String>> l_ListISPOS_CapableRsc	= new ArrayList<List<String>>();
		
		// Reads the IsPositioning of every candidate link, one call per target. A resource with no
		// links gets an empty list, and a missing value becomes "", so j stays aligned with the
		// combined link list.
		for(int i = 0; i < l_ListTargetResources2.size(); i++)
		{
			//Get IsPositioning of the candidate links
			List<INavBusObject> l_ListCurTargetRscLink	= l_ListTargetResources2.get(i);
			
			List<String> l_CurISPOS_CapableRsc	= new ArrayList<String>();
			
			if(null == l_ListCurTargetRscLink || l_ListCurTargetRscLink.isEmpty())
			{
				l_ListISPOS_CapableRsc.add(l_CurISPOS_CapableRsc);
				continue;
			}
			
			List<INavBus> l_ListTargetRscLink_Candidade3 = new ArrayList<INavBus>();
			l_ListTargetRscLink_Candidade3.addAll(l_ListCurTargetRscLink);

			List<String> l_AttrID3	= new ArrayList<String>();
			l_AttrID3.add("DELLmiIsPositioning.V_IsPositioning");
			Map<INavBus, Map<String,String> > l_AllISPOS_TargetResourceCandidate	= MdNavigationBaseServices.getNavBusModelerAttributes(i_Context, l_ListTargetRscLink_Candidade3, l_AttrID3);

			for(int j=0; j < l_ListCurTargetRscLink.size(); j++)
			{
				Map<String, String> l_MapOfAttr	= l_AllISPOS_TargetResourceCandidate.get(l_ListCurTargetRscLink.get(j) );
				if(null != l_MapOfAttr)
				{
					String l_FoundISPOS	= l_MapOfAttr.get("DELLmiIsPositioning.V_IsPositioning");
					if(null != l_FoundISPOS)
					{
						l_CurISPOS_CapableRsc.add(l_FoundISPOS);
						continue;
					}
				}
				
				//Empty value to keep one entry per index
				l_CurISPOS_CapableRsc.add("");
				continue;
			}

			// Each target's value list must line up with its combined link list, or the j-based
			// pick below would return the wrong link.
			if(l_CurISPOS_CapableRsc.size() != l_ListCurTargetRscLink.size() )
				throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetCapableRscLinkFromRscUsage : an error happened.. CurIsPositioning.size != CapableRscLink.size");
			
			l_ListISPOS_CapableRsc.add(l_CurISPOS_CapableRsc);
		}

		List<List<INavBusObject>> l_FinalOutput	= new ArrayList<List<INavBusObject>>();
		
		//Input param order and l_ListSymbolicID_2 order are kept
		for(int i=0; i < l_ListISPOS_CapableRsc.size(); i++)
		{
			List<INavBusObject>	l_ListMatchIS_POS	= new ArrayList<INavBusObject>();
			
			// A usage with no SymbolicID gets an empty list, so it cannot match links whose
			// IsPositioning was also stored as "".
			if(null == l_ListSymbolicID_2.get(i) || l_ListSymbolicID_2.get(i).isEmpty())
			{
				l_FinalOutput.add(l_ListMatchIS_POS);
				continue;
			}
			
			List<String> l_CurISPOS_Line	= l_ListISPOS_CapableRsc.get(i);
			
			for(int j=0; j < l_CurISPOS_Line.size(); j++)
			{
				// Every link whose IsPositioning equals the SymbolicID is kept, not only the
				// first. Example: SymbolicID "S1" with combined values ["S1","S2","S1"] yields
				// links 0 and 2.
				if(null != l_CurISPOS_Line.get(j) && l_CurISPOS_Line.get(j).equals(l_ListSymbolicID_2.get(i)) )
					l_ListMatchIS_POS.add( l_ListTargetResources2.get(i).get(j));
			}
			l_FinalOutput.add(l_ListMatchIS_POS);
		}

    	return l_FinalOutput;
    }

    /**
     * For each capable link and its resource occurrence path, returns the detail connections owned
     * by the last object of the path whose IsPositioning equals the link's SymbolicID. Primary
     * links look among primary details and secondary links among secondary details. The argument
     * lists must have equal size and contain no null entries.
     */
    @Override
    public List<List<INavBusObject>> GetRscLinkDetailsFromCapableRsc(final Context i_Context, final List<INavBusObject> i_CapableRscLink, final List<List<INavBus>> i_CapableRscOcc) throws CommonWebException, Exception
    {
		//Input params check
		if(null == i_Context || null == i_CapableRscLink || null == i_CapableRscOcc || i_CapableRscLink.size() != i_CapableRscOcc.size() )
			throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetRscLinkDetailsFromCapableRsc : empty input argument or sizes doesn't match");

		//Check input params
		List<Boolean> l_IsPrimaryCapableRscLink = new ArrayList<Boolean>();

		for(int i=0; i < i_CapableRscLink.size() ;i++)
		{
			if (null == i_CapableRscLink.get(i) || null == i_CapableRscOcc.get(i) )
				throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetRscLinkDetailsFromCapableRsc : one of the input argument is null");
	
			final String l_CurType	= getType(i_CapableRscLink.get(i) );
			i3DxCheckServices.checkOccurrence(i_Context, i_CapableRscOcc.get(i));
			final IPLMDictionaryPublicClassItf l_CurDicoObj	= _dico.getClass(i_Context, l_CurType);
			if(!l_CurDicoObj.isKindOf(i_Context, typePrimaryCapableRscLink) && !l_CurDicoObj.isKindOf(i_Context, typeSecondaryCapableRscLink) )
				throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetRscLinkDetailsFromCapableRsc : one of the input argument is not of right type");

			if(l_CurDicoObj.isKindOf(i_Context, typePrimaryCapableRscLink) )
				l_IsPrimaryCapableRscLink.add(true);
			else//already checked to be one of the two link types, so it is secondary
				l_IsPrimaryCapableRscLink.add(false);
				
		}
		
		//Perf: Get symbolic ID from input param
		List<String> l_ListSymbolicID_2 	= new ArrayList<String>();

		//Call getNavBusModelerAttributes without "expand"
		Map<INavBus, Map<String,String> > l_AllSymbolicID;
		List<INavBus> l_ListTargetResourceCandidate		= new ArrayList<INavBus>();
		
		// The links are copied to INavBus for the attribute call, whose map is keyed by these link
		// objects.
		for(int i=0; i < i_CapableRscLink.size(); i++)
		{
			l_ListTargetResourceCandidate.add((INavBus)i_CapableRscLink.get(i));
		}
		
		List<String> l_AttrID	= new ArrayList<String>();
		l_AttrID.add("SymbolicID.V_SymbolicID");
		l_AllSymbolicID	= MdNavigationBaseServices.getNavBusModelerAttributes(i_Context, l_ListTargetResourceCandidate, l_AttrID);
		
		//i_CapableRscLink is sorted
		for(int i=0; i < i_CapableRscLink.size() ;i++)
		{
			// Each link needs an entry in the map; a null SymbolicID is stored as "" so that index
			// i still has a value.
			String l_FoundSID	= l_AllSymbolicID.get(i_CapableRscLink.get(i)).get("SymbolicID.V_SymbolicID");
			if(null != l_FoundSID)
				l_ListSymbolicID_2.add(l_FoundSID);
			else
				l_ListSymbolicID_2.add("");//Keep a way to output something for a given index
		}

		if(l_ListSymbolicID_2.size() != i_CapableRscLink.size() )
			throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetRscLinkDetailsFromCapableRsc : symbolicID list is not of a good size");

		List<List<INavBusObject>> l_FinalOutput	= new ArrayList<List<INavBusObject>>();
		for(int i=0; i < i_CapableRscOcc.size(); i++)
		{
			//Init of l_MatchingObj
			List<INavBusObject> l_MatchingObj = new ArrayList<INavBusObject>();
			
			//Get last object
			List<INavBus> l_CurOccPath	= i_CapableRscOcc.get(i);
			
			if(null == l_CurOccPath)
			{
				l_FinalOutput.add(l_MatchingObj);
				continue;
			}
			// The last element of the occurrence path is the resource object under which details
			// are searched.
			INavBusObject l_CurRscOcc	= (INavBusObject) i_CapableRscOcc.get(i).get(l_CurOccPath.size()-1);
	
			//Expand using the i_CapableRscLink passed in argument
			List<INavBusObject> l_RscLinkDetails=null;
			List<INavBusObject> l_SecRscLinkDetails=null;
			// Only one of the two lists is filled, chosen by this index's flag;
			// PRIVATE_GetCnxUnderRef returns an empty list rather than null when it finds nothing.
			if(l_IsPrimaryCapableRscLink.get(i) )
				l_RscLinkDetails	= PRIVATE_GetCnxUnderRef(i_Context, l_CurRscOcc, typePrimaryRscDetail);
			else//SecondaryCapableRscLink
				l_SecRscLinkDetails	= PRIVATE_GetCnxUnderRef(i_Context, l_CurRscOcc, typeSecondaryRscDetail);
			
			

			//Get attr list
			List<INavBus> l_ListTargetRscLink_Candidade2 = new ArrayList<INavBus>();
			if(l_IsPrimaryCapableRscLink.get(i) )
				l_ListTargetRscLink_Candidade2.addAll(l_RscLinkDetails);
			else
				l_ListTargetRscLink_Candidade2.addAll(l_SecRscLinkDetails);

			List<String> l_AttrID2	= new ArrayList<String>();
			l_AttrID2.add("DELLmiIsPositioning.V_IsPositioning");
			Map<INavBus, Map<String,String> > l_AllISPOS_TargetResourceCandidate	= MdNavigationBaseServices.getNavBusModelerAttributes(i_Context, l_ListTargetRscLink_Candidade2, l_AttrID2);

			//Check IsPositioning matches the SymbolicID

			for (Map.Entry<INavBus,Map<String,String> > entry : l_AllISPOS_TargetResourceCandidate.entrySet() )
			{
				//Null check is done bellow.
				Map<String, String>		l_AttrList	= entry.getValue();
				// Keeps only details whose IsPositioning equals the link's SymbolicID; the output
				// follows the returned map's iteration order, not the expansion order. Example:
				// SymbolicID "S1" keeps a detail with "S1" and drops one with "S2" or with no
				// value.
				if(null == l_AttrList || !l_ListSymbolicID_2.get(i).equals(l_AttrList.get("DELLmiIsPositioning.V_IsPositioning")) )
					continue;
				
				l_MatchingObj.add((INavBusObject) entry.getKey());

			}
			
			//We always insert the result, even if it is empty
			l_FinalOutput.add(l_MatchingObj);
	   	}
    		return l_FinalOutput;
    }

    /**
     * Inverse of GetRscLinkDetailsFromCapableRsc: for each detail and its resource occurrence
     * path, returns the capable links whose SymbolicID equals the detail's IsPositioning. The
     * links are primary or secondary as the detail's own type dictates, and their owner is the
     * object third from the end of the path. The lists must have equal size.
     */
    @Override
    public List<List<INavBusObject>> GetCapableRscLinkFromRscDetail(final Context i_Context, final List<INavBusObject> i_RscDetail, final List<List<INavBus>> i_RscOccurence) throws CommonWebException, Exception
    {
		//Input params check
		if(null == i_Context || null == i_RscDetail || null == i_RscOccurence || i_RscDetail.size() != i_RscOccurence.size() )
			throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetCapableRscLinkFromRscDetail : empty input argument or sizes doesn't match");

		//Check input params
		List<Boolean> l_IsPrimaryCapableRscLink	= new ArrayList<Boolean>();

		for(int i=0; i < i_RscDetail.size() ;i++)
		{
			i3DxCheckServices.checkOccurrence(i_Context, i_RscOccurence.get(i));
			if (null == i_RscDetail.get(i) || null == i_RscOccurence.get(i) )
				throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetCapableRscLinkFromRscDetail : one of the input argument is null");
	
			final String l_CurType	= getType(i_RscDetail.get(i) );
			final IPLMDictionaryPublicClassItf l_CurDicoObj	= _dico.getClass(i_Context, l_CurType);
			if(!l_CurDicoObj.isKindOf(i_Context, typePrimaryRscDetail) && !l_CurDicoObj.isKindOf(i_Context, typeSecondaryRscDetail) )
				throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetCapableRscLinkFromRscDetail : one of the input argument is not of right type");
			// A primary detail leads to primary capable links and a secondary detail to secondary
			// ones.
			if(l_CurDicoObj.isKindOf(i_Context, typePrimaryRscDetail) )
				l_IsPrimaryCapableRscLink.add(true);
			else //We know it is in the list so it must be secondary here.
				l_IsPrimaryCapableRscLink.add(false);
		}

		//Perf: Get IsPositioning from i_RscDetail

		List<String> l_ListISPOS_2 	= new ArrayList<String>();

		//Call getNavBusModelerAttributes without "expand" for Detail
		Map<INavBus, Map<String,String> > l_AllSymbolicID;
		List<INavBus> l_ListTargetResourceCandidate		= new ArrayList<INavBus>();
		for(int i=0; i < i_RscDetail.size() ; i++)
		{
			l_ListTargetResourceCandidate.add((INavBus) i_RscDetail.get(i));
		}
		List<String> l_AttrID	= new ArrayList<String>();
		l_AttrID.add("DELLmiIsPositioning.V_IsPositioning");
		// Although named as if it held SymbolicIDs, this map holds each detail's IsPositioning,
		// read in one call; a null value becomes "" so index i stays aligned with i_RscDetail.
		l_AllSymbolicID	= MdNavigationBaseServices.getNavBusModelerAttributes(i_Context, l_ListTargetResourceCandidate, l_AttrID);

		for(int i=0; i < i_RscDetail.size() ;i++)
		{
			String l_FoundISPOS	= l_AllSymbolicID.get(i_RscDetail.get(i)).get("DELLmiIsPositioning.V_IsPositioning");
			if(null != l_FoundISPOS)
				l_ListISPOS_2.add(l_FoundISPOS);
			else
				l_ListISPOS_2.add(""); //Keep a way to output something for a given index
		}

		if(l_ListISPOS_2.size() != i_RscDetail.size() )
			throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetCapableRscLinkFromRscDetail : IsPointing list is not of a good size");

		//Expand using i_RscDetail to get l_ListTargetRscLink
		List<List<INavBusObject>> l_ListTargetResources	= new ArrayList<List<INavBusObject>>();

		
		//i_RscOccurence is sorted so use a for loop to keep the order
		for (int i=0; i < i_RscOccurence.size(); i++)
		{
			//Init List
			List<INavBusObject>	l_AllResourceRef = new ArrayList<INavBusObject>();
			
			//Get ON of Resource
			INavBusObject l_CurRscON	= (INavBusObject) i_RscOccurence.get(i).get(i_RscOccurence.get(i).size()-3);
			
			
			// Only one of these two lists is filled, chosen by the flag. The owner searched is the
			// path element three from the end, so a path shorter than three elements fails with
			// IndexOutOfBoundsException.
			List<INavBusObject> l_ResourceRef	= null;
			List<INavBusObject> l_SecondaryRscCandidate	= null;
			
			//Expand the primary or secondary links
			if(l_IsPrimaryCapableRscLink.get(i))
				l_ResourceRef	= PRIVATE_GetCnxUnderRef(i_Context, l_CurRscON, typePrimaryCapableRscLink);
			else
				l_SecondaryRscCandidate	= PRIVATE_GetCnxUnderRef(i_Context, l_CurRscON, typeSecondaryCapableRscLink);
			
			//Get l_AttrID2 from l_ResourceRef
			List<INavBus> l_ListTargetRscLink_Candidade4	= new ArrayList<INavBus>();
			if(l_IsPrimaryCapableRscLink.get(i))
				l_ListTargetRscLink_Candidade4.addAll(l_ResourceRef);
			else
				l_ListTargetRscLink_Candidade4.addAll(l_SecondaryRscCandidate);
			
			List<String> l_AttrID2	= new ArrayList<String>();
			l_AttrID2.add("SymbolicID.V_SymbolicID");
			// Reads the candidate links' SymbolicIDs in one call, keyed by the link objects.
			Map<INavBus, Map<String,String> > l_AllISPOS_TargetResourceCandidate	= MdNavigationBaseServices.getNavBusModelerAttributes(i_Context, l_ListTargetRscLink_Candidade4, l_AttrID2);
			
			
			//Check SymbolicID of the link == IsPositioning of the detail
			for (Map.Entry<INavBus,Map<String,String> > entry : l_AllISPOS_TargetResourceCandidate.entrySet() )
			{	
				//Null check is done bellow.
				Map<String, String>		l_AttrList	= entry.getValue();
				// Example: a detail with IsPositioning "S1" keeps the links whose SymbolicID is
				// "S1"; the order follows the map's iteration.
				if(null == l_AttrList || !l_ListISPOS_2.get(i).equals(l_AttrList.get("SymbolicID.V_SymbolicID") ))
					continue;
				
				l_AllResourceRef.add( (INavBusObject) entry.getKey() );

			}

			//We always add the result even if empty, no matter the result
			l_ListTargetResources.add(l_AllResourceRef);
			
		}

		// The per-occurrence lists are returned as built: one list per detail, possibly empty.
		List<List<INavBusObject>> l_FinalOutput	= l_ListTargetResources;

		return l_FinalOutput;
    }
    
    /**
     * For each detail or capable link, returns the relative position version: 2 when the
     * RelativePositionVersionRsc value in its positioning spec is the string "2", and 1 otherwise.
     * A null context or list throws; an empty list returns an empty list.
     */
    @Override
    public List<Integer> GetResourceRelativePosition(final Context i_Context, final List<INavBusObject> i_RscOcc)  throws CommonWebException, Exception
    {
	    	if(null == i_Context || null == i_RscOcc)
	    		throw new CommonWebException("i3DxMdCapableRscPositioningAuth.GetResourceRelativePosition : empty input argument or sizes doesn't match");
	    	//Check input params
		for(int i=0; i < i_RscOcc.size() ;i++)
		{
			if (null == i_RscOcc.get(i) )
				throw new CommonWebException("i3DxMdCapableRscPositioningAuth.GetResourceRelativePosition : one of the input argument is null");

			List<String> l_AllowedObjType	= new ArrayList<String> (Arrays.asList(typePrimaryRscDetail, typeSecondaryRscDetail, typePrimaryCapableRscLink, typeSecondaryCapableRscLink) );

			i3DxCheckServices.CheckTypeOfObject(i_Context, i_RscOcc.get(i), l_AllowedObjType);
		}

		List<Integer> l_AllRelativePosition	= new ArrayList<Integer>();


		//i_RscOcc is sorted
		for(int i=0; i < i_RscOcc.size(); i++)
		{
			//Assume we have Corect link or Detail
			String	l_FoundVersionAtt	= (String) i3DxJsonMngtServices.GetValueFromJsonObject(i_Context, i_RscOcc.get(i), "DELLmiPositionMngt", "V_PositioningSpec", "RelativePositionVersionRsc");

			// Example: "2" gives 2; "3", "" or a missing value all give 1.
			if(null != l_FoundVersionAtt && !l_FoundVersionAtt.isEmpty() && l_FoundVersionAtt.equals("2") )
				l_AllRelativePosition.add(2);
			else
				l_AllRelativePosition.add(1);//Legacy
		}
		return l_AllRelativePosition;
    }

    /**
     * For each detail or capable link, parses the JSON stored in
     * DELLmiPositionMngt.V_PositioningSpec and returns its ResourcePositioning placement as a
     * matrix. The entry is null when the attribute cannot be parsed or the placement object is
     * empty. An input of another type throws, and so does JSON with no ResourcePositioning member.
     */
    @Override
    public List<CommonPositionMatrix> GetResourcePosition(final Context i_Context, final List<INavBusObject> i_RscOcc)  throws CommonWebException, Exception
    {
    	if(null == i_Context || null == i_RscOcc)
    		throw new CommonWebException("i3DxMdCapableRscPositioningAuth.GetResourcePosition : empty input argument or sizes doesn't match");
    	//Check input params
	for(int i=0; i < i_RscOcc.size() ;i++)
	{
		if (null == i_RscOcc.get(i) )
			throw new CommonWebException("i3DxMdCapableRscPositioningAuth.GetResourcePosition : one of the input argument is null");

		final String l_CurType	= getType(i_RscOcc.get(i) );
		final IPLMDictionaryPublicClassItf l_CurDicoObj	= _dico.getClass(i_Context, l_CurType);
		if(!l_CurDicoObj.isKindOf(i_Context, typePrimaryRscDetail) && !l_CurDicoObj.isKindOf(i_Context, typeSecondaryRscDetail) && !l_CurDicoObj.isKindOf(i_Context, typePrimaryCapableRscLink) && !l_CurDicoObj.isKindOf(i_Context, typeSecondaryCapableRscLink) )
			throw new CommonWebException("i3DxMdCapableRscPositioningAuth.GetResourcePosition : one of the input argument is not of right type");
	}

	final String l_CtxName	= "ResourcePositioning";
	final String l_AttrName	= "DELLmiPositionMngt.V_PositioningSpec";

	List<CommonPositionMatrix> l_AllPositions	= new ArrayList<CommonPositionMatrix>();
	
	for(int i=0; i < i_RscOcc.size(); i++)
	{
		final INavBusObject l_CurObj	= i_RscOcc.get(i);
		if(null == i_Context || null == l_CurObj || null == l_CtxName || null == l_AttrName)
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "CommonPositionImplPPR.getPositionWithJson null or empty or mismatched input arguments");

		//Read the positioning attribute on the object or the connection
		final Oxid l_Oxid	= getOxid(l_CurObj);
		final BaseKind l_Kind	= l_Oxid.getKind();
		List<String> l_AttrList	= new ArrayList<String>(1);
		l_AttrList.add(l_AttrName);
		Map<String, String> l_Attrs	= new HashMap<String, String>();
		// The attribute is read from a business object or a relationship, by the oxid's kind. For
		// any other kind the map stays empty and the value is null; the StringReader constructor
		// then throws NullPointerException, and the catch below records a null position.
		if(l_Kind.equals(BaseKind.businessobject))
			l_Attrs	= NavigationTemplates.getAttributesFromBusinessObject(i_Context, l_Oxid.getPhysicalid(), l_AttrList);
		else if(l_Kind.equals(BaseKind.connection))
			l_Attrs	= NavigationTemplates.getAttributesFromRelationship(i_Context, l_Oxid.getPhysicalid(), l_AttrList);

		JsonObject l_Json	= null;
		try
		{
			JsonReader l_Reader	= Json.createReader(new StringReader(l_Attrs.get(l_AttrName)));
			l_Json	= l_Reader.readObject();
		}
		catch(Exception e)
		{
			// Missing, blank or malformed JSON gives null at this index instead of failing the
			// whole list.
			l_AllPositions.add(null);
			continue;
		}
		if(null == l_Json)
			throw new Exception("CommonPositionImplPPR.getPositionWithJson - cannot retrieve the json object corresponding to the attribute \"\" + _attrType + \"\"");

		JsonObject l_PosJson	= l_Json.getJsonObject(l_CtxName);
		if(null == l_PosJson)
			throw new Exception("CommonPositionImplPPR.getPositionWithJson - the json is invalid");

		// An empty ResourcePositioning object means no placement is stored, reported as null.
		if(l_PosJson.isEmpty())
		{
			l_AllPositions.add(null);
			continue;
		}
		//rotation = (Transfo_a, Transfo_b, Transfo_c, Transfo_d, Transfo_e, Transfo_f, Transfo_g, Transfo_h, Transfo_i)
		//translation = (  Transfo_x, Transfo_y, Transfo_z)
		double[] l_Pos	= new double[12];
		// Values fill the array as rotation a to i, then translation x, y, z. Each key must be a
		// JSON number: getJsonNumber returns null for a missing key, and toString then throws
		// outside the try. Example: a to i = 1,0,0,0,1,0,0,0,1 and x, y, z = 10,0,0 give
		// [1,0,0,0,1,0,0,0,1,10,0,0].
		l_Pos[0]	= Double.parseDouble(l_PosJson.getJsonNumber("Transfo_a").toString());
		l_Pos[1]	= Double.parseDouble(l_PosJson.getJsonNumber("Transfo_b").toString());
		l_Pos[2]	= Double.parseDouble(l_PosJson.getJsonNumber("Transfo_c").toString());
		l_Pos[3]	= Double.parseDouble(l_PosJson.getJsonNumber("Transfo_d").toString());
		l_Pos[4]	= Double.parseDouble(l_PosJson.getJsonNumber("Transfo_e").toString());
		l_Pos[5]	= Double.parseDouble(l_PosJson.getJsonNumber("Transfo_f").toString());
		l_Pos[6]	= Double.parseDouble(l_PosJson.getJsonNumber("Transfo_g").toString());
		l_Pos[7]	= Double.parseDouble(l_PosJson.getJsonNumber("Transfo_h").toString());
		l_Pos[8]	= Double.parseDouble(l_PosJson.getJsonNumber("Transfo_i").toString());
		l_Pos[9]	= Double.parseDouble(l_PosJson.getJsonNumber("Transfo_x").toString());
		l_Pos[10]	= Double.parseDouble(l_PosJson.getJsonNumber("Transfo_y").toString());
		l_Pos[11]	= Double.parseDouble(l_PosJson.getJsonNumber("Transfo_z").toString());

		CommonPositionMatrix	l_CurPosMat	= new CommonPositionMatrix(new double[] {1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0}, new double[] {0.0, 0.0, 0.0});
		// The returned matrix is the one built from the twelve parsed values.
		l_CurPosMat	= buildPositionMatrixToReturn(l_Pos);
		l_AllPositions.add(l_CurPosMat);
	}

	return l_AllPositions;
    }
	  
    /**
     * For each detail, returns the objects reached through its DEL_LinkToDocumentReference
     * semantic relation paths, as one list per input that is empty when there are none. Inputs
     * must be non-null and kind of the primary or secondary detail type; a null context, or a null
     * or empty list, throws.
     */
    @Override
    public List<List<INavBusObject>> GetAttachedDocumentsOnRscDetail(final Context i_Context, final List<INavBusObject> i_ListObj) throws CommonWebException, Exception
    {
	//Input params check
	if(null == i_Context || null == i_ListObj || i_ListObj.isEmpty() )
		throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetAttachedDocumentsOnRscDetail : empty input argument or sizes doesn't match");

	//Check input param
	for(int i=0; i < i_ListObj.size() ;i++)
	{
		if (null == i_ListObj.get(i) )
			throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetAttachedDocumentsOnRscDetail : one of the input argument is null");

		final String l_CurType	= getType(i_ListObj.get(i) );
		final IPLMDictionaryPublicClassItf l_CurDicoObj	= _dico.getClass(i_Context, l_CurType);
		if(!l_CurDicoObj.isKindOf(i_Context, typePrimaryRscDetail) && !l_CurDicoObj.isKindOf(i_Context, typeSecondaryRscDetail) )
			throw new CommonWebException("i3DxMdCapableRscPositioningNav.GetAttachedDocumentsOnRscDetail : one of the input argument is not of right type");
	}

	List<List<INavBusObject>> l_AllDocs	= new ArrayList<List<INavBusObject>>();

	try
	{
		final List<String> l_ListPID	= new ArrayList<String>();
		for(int i=0; i < i_ListObj.size(); i++)
		{
			l_ListPID.add(getOxid(i_ListObj.get(i)).getPhysicalid() );
		}
		//Perf: expand of DELLmiRscDetail
		Map<String, List<List<Map<String, String>>>>	l_AllDocPath	= NavigationTemplates.getPointedThroughPath_fromBusinessObjectsMap(i_Context, l_ListPID, _SRTargetDoc);
	
		//i_ListObj is sorted
		for(int i=0; i < l_ListPID.size(); i++)
		{
			// Results are keyed by PID, so duplicate inputs read the same entry; a PID with no
			// paths gets an empty list that keeps its index.
			final List<List<Map<String, String>>> l_TmpDoc	= l_AllDocPath.get(l_ListPID.get(i) );
			List<INavBusObject> l_TreatedObList = new ArrayList<INavBusObject>();
			
			if(null == l_TmpDoc || l_TmpDoc.isEmpty() )
			{
				l_AllDocs.add(l_TreatedObList);
				continue;
			}
	
			// Each path of each relation is turned into nav buses, and every non-null object in it
			// is added, so a path with several elements contributes all of them.
			for(int j=0; j < l_TmpDoc.size(); j++)
			{
				i3DxPPRBaseNavigationSevices l_NavBaseService	= new i3DxPPRBaseNavigationSevices();
				List<INavBus> l_CurDoc	= l_NavBaseService.createNavBuses(i_Context, l_TmpDoc.get(j) );
				
				for(int k=0;k<l_CurDoc.size();k++)
				{
					
					if(null != (INavBusObject) l_CurDoc.get(k) )
						l_TreatedObList.add( (INavBusObject) l_CurDoc.get(k));
				}
			}
		
			l_AllDocs.add(l_TreatedObList);
		}

	}
	catch(final CommonWebException exc)
	{
		// CommonWebException is rethrown unchanged; other exceptions are not caught here and
		// propagate as well.
		throw exc;
	}

    //l_AllDocs contains lists.
    return l_AllDocs;
    }

    
    
    /**
     * Converts the twelve parsed values into the matrix returned to callers. The values are
     * wrapped in a MathTransformation and read back with getCoeffsByCollumn. Entries 0, 3, 6 form
     * rotation_x; 1, 4, 7 form rotation_y; 2, 5, 8 form rotation_z; and 9 to 11 form the
     * translation. Example: rotation_x takes every third coefficient starting at index 0.
     */
    private CommonPositionMatrix buildPositionMatrixToReturn(final double i_Double[])
    {
    	final MathTransformation l_Transfo = new MathTransformation(i_Double);

    	double[] l_rotationSizeBySeize = l_Transfo.getCoeffsByCollumn();

    	//Set rotation vector
    	double[] l_rotation_x=new double[]{l_rotationSizeBySeize[0],l_rotationSizeBySeize[3],l_rotationSizeBySeize[6]};
    	double[] l_rotation_y=new double[]{l_rotationSizeBySeize[1],l_rotationSizeBySeize[4],l_rotationSizeBySeize[7]};
    	double[] l_rotation_z=new double[]{l_rotationSizeBySeize[2],l_rotationSizeBySeize[5],l_rotationSizeBySeize[8]};

    	//Set translation vector
    	double[] l_translation = new double[]{l_rotationSizeBySeize[9],l_rotationSizeBySeize[10],l_rotationSizeBySeize[11]};

    	return new CommonPositionMatrix(l_rotation_x, l_rotation_y, l_rotation_z, l_translation);
    }
    
    /**
     * Returns the connections of type i_CurCnx owned by i_CurRef, found by following V_Owner from
     * the reference's PID, with each returned row turned into a nav object. The result is never
     * null: it is empty when the reference owns no such connection or when the rows yield no
     * object. getOxid throws if i_CurRef has no oxid.
     */
    private List<INavBusObject> PRIVATE_GetCnxUnderRef(final Context i_Context, final INavBusObject i_CurRef, String i_CurCnx) throws CommonWebException, Exception
    {
		List<INavBusObject> l_FinalOutput	= new ArrayList<INavBusObject>();

		final String l_CurRefPID	= getOxid(i_CurRef).getPhysicalid();
		//Expand to CnxType
		List<String>				listSelectables					= new ArrayList<String>();
		listSelectables.add(_pid);
		listSelectables.add(_kind);
		listSelectables.add(_type);
		List<Map<String, String>>												l_TreatedCnx 								= NavigationTemplates.getDirectBusinessObjectToBusinessObjects(i_Context, l_CurRefPID, "VPLMrel/PLMConnection/V_Owner", i_CurCnx, listSelectables);
		final i3DxPPRBaseNavigationSevices l_NavServices		= new i3DxPPRBaseNavigationSevices();

		if(null == l_TreatedCnx || l_TreatedCnx.size() <= 0)
			return l_FinalOutput;
		
		final List<INavBusObject> l_CurCnx_1	= l_NavServices.createNavBusObjects(i_Context, l_TreatedCnx);

		if(null == l_CurCnx_1 || l_CurCnx_1.size() <= 0)
			return l_FinalOutput;

		l_FinalOutput.addAll(l_CurCnx_1);
    		return l_FinalOutput;
    }

    
/**
 * Returns the oxid of an IOxIdentifiable object. A null input, an object that is not
 * IOxIdentifiable and a null oxid all throw CommonWebException, so callers get a non-null result
 * or an exception.
 */
private Oxid getOxid(INavBus i_Obj) throws CommonWebException
{
	Oxid l_Oxid = null;
	if ((null != i_Obj) && (i_Obj instanceof IOxIdentifiable))
		l_Oxid = ((IOxIdentifiable)i_Obj).getOxid();

	if( null == l_Oxid )
		throw new CommonWebException("Unable to get the Oxid of input object");
	
	return l_Oxid;
}

/**
 * Type name taken from the object's oxid and used for dictionary lookups; it throws as getOxid
 * does when there is no oxid.
 */
private String getType(INavBus i_Obj) throws CommonWebException
{
	Oxid l_Oxid = getOxid(i_Obj);
	return l_Oxid.getType();
}
}

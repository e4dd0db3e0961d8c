package com.lanvebex.vplm.IPreAssignedResourceManagementItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.List;

import matrix.db.Context;

/**
 * Navigation operations on PreAssigned Resource links
 */
public interface IPreAssignedRscNavItf
{

	/** 
	 * Gets PreAssigned Resource Context link information for the given objects
	 * @param context
	 * @param targetList
	 * @param getRelIDAndTrgtObjIDFlags
	 * @return LinkRelationInformation
	 * @throws CommonWebException
	 * @throws Exception
	 */
	public List<LinkRelationInformation> getPreAssignedContextTargetList(Context context, List<INavBusObject> targetList, boolean[] getRelIDAndTrgtObjIDFlags) throws CommonWebException, Exception; 
	
	/**
	 * getSource PreAssigned Resource Context Object between list of source and target and serves as a list of contexts.
	 * @param context
	 * @param targetList
	 * @return sourcesList
	 * @throws CommonWebException
	 * @throws Exception
	 */
	//returns a list of contexts
	public List<List<INavBusObject>> getPreAssignedContextSourceList(Context context, List<INavBusObject> targetList) throws CommonWebException, Exception;

	/**
	 * getNewSource PreAssigned Resource Context Object between list of source and target and serves as a list of contexts
	 * @param context
	 * @param targetList
	 * @return sourcesList
	 * @throws CommonWebException
	 * @throws Exception
	 */	
	public List<List<INavBusObject>> getNewPreAssignedContextSourceList(Context context, List<IUniversalNavBus> targetList) throws CommonWebException, Exception; 
	
	/**
	 * Gets PreAssignedResourceLinks from Connections to the Source
	 * @param context
	 * @param sourceList
	 * @return linksList
	 * @throws CommonWebException
	 * @throws Exception
	 */
	public List<INavBusObject> getPreAssignedResourceLinksFromSource(Context context, List<List<INavBusConnection>> sourceList) throws CommonWebException, Exception;

	/**
	 * Gets PreAssignedResourceLinks for a given list of targets
	 * @param context
	 * @param targetList
	 * @return linksList
	 * @throws CommonWebException
	 * @throws Exception
	 */
	public List<List<INavBusObject>> getPreAssignedResourceLinksFromTarget(Context context, List<INavBusObject> targetList) throws CommonWebException, Exception;

	/**
	 * Gets PreAssigned Resource Link Target List for a given list of sources
	 * @param context
	 * @param sourceList
	 * @param getRelIDAndTrgtObjIDFlags
	 * @return targetList
	 * @throws CommonWebException
	 * @throws Exception
	 */
	public List<LinkRelationInformation> getPreAssignedResourceLinkTargetList(Context context, List<INavBusObject> sourceList, boolean[] getRelIDAndTrgtObjIDFlags) throws CommonWebException, Exception;

	
	/**
	 * Gets PreAssigned Resource Link Source List for a given list of targets
	 * @param context
	 * @param targetList
	 * @param getRelIDAndTrgtObjIDFlags
	 * @return sourcesList
	 * @throws CommonWebException
	 * @throws Exception
	 */
	public List<LinkRelationInformation> getPreAssignedResourceLinkSourceList(Context context, List<INavBusObject> targetList, boolean[] getRelIDAndTrgtObjIDFlags) throws CommonWebException, Exception;

	/**
	 * Gets Aggregated Preassigned Resource Links
	 * @param context
	 * @param parentList
	 * @return aggregatedParamList
	 * @throws CommonWebException
	 * @throws Exception
	 */
	public List<List<INavBusObject>> getAggregatedPreAssignedResourceLinks(Context context, List<INavBusObject> parentList) throws CommonWebException, Exception;

	/**
	 * get the source placeholder object of the User Object Exec links
	 * @param context
	 * @param userObjectList
	 * @return sourcesList
	 * @throws CommonWebException
	 * @throws Exception
	 */
	public List<List<INavBusObject>> getExecPreAssignedResourceLinkSourceListFromTarget(Context context, List<IUniversalNavBus> userObjectList) throws CommonWebException, Exception; 

	/**
	 * get the target User Objects
	 * @param context
	 * @param sourceList
	 * @param sourceObjIdAndLinkIdFlag
	 * @return LinkRelationInformation
	 * @throws CommonWebException
	 * @throws Exception
	 */
	public List<LinkRelationInformation> getExecPreAssignedResourceLinkTargetListFromSource(Context context, List<INavBusObject> sourceList, boolean[] sourceObjIdAndLinkIdFlag) throws CommonWebException, Exception; 
}

package com.lanvebex.vplm.IPreAssignedResourceManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

/**
 * Authoring operations on PreAssigned Resource links
 */
public interface IPreAssignedRscAuthItf
{
	/**
	 * Creates Preassigned Resource Links between list of source and target
	 * @param context
	 * @param sourceList
	 * @param targetList
	 * @return linkInfoList
	 * @throws CommonWebException
	 * @throws Exception
	 * 
	 */
	public List<ScopeLinkOutputInfo> createPreAssignedRscContextLink(Context context, List<INavBusObject> sourceList, List<INavBusObject> targetList) throws CommonWebException, Exception; 
	
	/**
	 * Creates PreAssigned Resource Context Links from a List of NavBusObject to universal bus objects
	 * @param context
	 * @param sourceList
	 * @param universalBusList
	 * @return linkInfoList
	 * @throws CommonWebException
	 * @throws Exception
	 * */
	public List<ScopeLinkOutputInfo>  createNewPreAssignedRscContextLink(Context context, List<INavBusObject> sourceList, List<IUniversalNavBus> universalBusList) throws CommonWebException, Exception;

	
	/**
	 * Deletes PreAssigned Resource Context links of the given Sources
	 * @param context
	 * @param sourceList
	 * @throws CommonWebException
	 * @throws Exception
	 * */
	public List<ScopeLinkOutputInfo> deletePreAssignedRscContextLink(Context context, List<INavBusObject> sourceList) throws CommonWebException, Exception;
	
	
	/**
	 * Creates PreAssigned Resource Link
	 * @param context
	 * @param paramsList
	 * @param isaList
	 * @param interfaceList
	 * @param parentList
	 * @return LinkOutputAndErrorInfo
	 * @throws CommonWebException
	 * @throws Exception
	 * */
	public List<LinkOutputAndErrorInfo> createPreAssignedResourceLink(Context context, List<List<INavBusConnection>> paramsList, 
			List<INavBusObject> isaList, List<IPLMDictionaryPublicInterfaceItf> interfaceList,
			List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> parentList) throws CommonWebException, Exception;
	
	/**
	 * Creates Execution Preassigned Resource Links between targets and sources
	 * @param context
	 * @param targetList
	 * @param sourceList
	 * @return LinkOutputAndErrorInfo
	 * @throws CommonWebException
	 * @throws Exception */
	public List<LinkOutputAndErrorInfo> createExecPreAssignedResourceLink(Context context, List<INavBusObject> targetList, List<IUniversalNavBus> sourceList) throws CommonWebException, Exception;
	
	/**
	 * Deletes PreAssignedResourceLinks of the given Sources
	 * @param context
	 * @param sourceList
	 * @throws CommonWebException
	 * @throws Exception
	 * */
	public List<LinkOutputAndErrorInfo> deletePreAssignedResourceLinks(Context context, List<INavBusObject> sourceList) throws CommonWebException, Exception;

	/**
	 * Deletes PreAssignedExecution Links of the given Sources
	 * @param context
	 * @param sourceList
	 * @throws CommonWebException
	 * @throws Exception
	 * */
	public List<LinkOutputAndErrorInfo> deleteExecPreAssignedResourceLinks(Context context, List<INavBusObject> sourceList) throws CommonWebException, Exception;
	
	
	/**
	 * Clone PreAssigned Resource Link
	 * @param context
	 * @param source
	 * @param paramsList
	 * @param isaObject
	 * @param clonedParentFlag
	 * @return LinkOutputAndErrorInfo
	 * @throws CommonWebException
	 * @throws Exception
	 * */
	public LinkOutputAndErrorInfo clonePreAssignedResourceLink(Context context, INavBusObject source, List<INavBusConnection> paramsList, INavBusObject isaObject, boolean clonedParentFlag) throws CommonWebException, Exception;	
	
}

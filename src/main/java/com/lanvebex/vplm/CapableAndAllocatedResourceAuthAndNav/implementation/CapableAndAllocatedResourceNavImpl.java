package com.lanvebex.vplm.CapableAndAllocatedResourceAuthAndNav.implementation;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.ICapableAndAllocatedResourceManagementItf.interfaces.ICapableAllocatedRscNavItf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * As in the authoring wrapper, every override passes its call to CapableAndAllocatedResourceNav
 * and adds only tracing. Only CommonWebException is logged on the way out; other exceptions,
 * including MatrixException where it is declared, pass through unlogged. The logger uses
 * getClass(), so a subclass traces under its own name.
 */
public class CapableAndAllocatedResourceNavImpl extends CapableAndAllocatedResourceNav implements ICapableAllocatedRscNavItf{

	// The _log variable to be used for any log
	private final XLogger _log = XLoggerFactory.getXLogger (this.getClass ());

	/**
	 * This method provides connected capable resources of any NavBus object.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param listNavBusObject : List of NavBusObject of any type.
	 * @return listOfActualRSC : List of connected Capable resource objects.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public List<INavBusObject> getConnectedCapableRscLinkList(Context context, List<INavBusObject> listNavBusObject)
			throws CommonWebException, Exception {
		_log.entry(context,listNavBusObject);
		
		// Placeholder only: the base result replaces it on a normal return.
		List<INavBusObject> listOfActualRSC = new ArrayList<INavBusObject>();
		
		try {
			listOfActualRSC=super.getConnectedCapableRscLinkList(context,listNavBusObject);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(listOfActualRSC);
		return listOfActualRSC;
	}
	
	/**
	 * This method provides all connected document objects of capable resources.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param listCapRsc : List of capable resource NavBusObject.
	 * @return : list of all connected document of capable resources.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public List<List<INavBusObject>> getDocumentsList(Context context, List<INavBusObject> listCapRsc)
			throws CommonWebException, Exception {
		_log.entry(context, listCapRsc);
		
		List<List<INavBusObject>> listOfAttachedDoc = new ArrayList<List<INavBusObject>>();
		
		try {
			listOfAttachedDoc=super.getDocumentsList(context, listCapRsc);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(listOfAttachedDoc);
		return listOfAttachedDoc;
	}
	
	/**
	 * This method provides the group of alternate objects.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param listNavBusObject : List of NavBusObject.
	 * @return slistNavBusObject_Alternate : List of alternates.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public List<List<INavBusObject>> getSecondaryCapableResLinkList(Context context, List<INavBusObject> listNavBusObject)
			throws CommonWebException, Exception {
		// Created before the entry record, unlike in the other methods. The order has no effect,
		// since the base result replaces it.
		List<List<INavBusObject>> slistNavBusObject_Alternate = new ArrayList<List<INavBusObject>>();
		_log.entry(context,listNavBusObject);
		
		try {
			slistNavBusObject_Alternate = (super.getSecondaryCapableResLinkList(context,listNavBusObject));
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}
		_log.exit(slistNavBusObject_Alternate);
		return slistNavBusObject_Alternate;
	}
	
	//get primary objects from primary paths.
	/**
	 * This method get all connected ENOVIA_PREFERRED capable resource objects.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param listCARObj	: List of primary capable resources.
	 * @return listPrimaryObject : List of Primary capable resources.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public List<INavBusObject> getPrimaryCapableResLinkList(Context context, List<INavBusObject> listCARObj)
			throws CommonWebException, Exception {
		_log.entry(context,listCARObj);
		
		List<INavBusObject> listPrimaryObject = new ArrayList<INavBusObject>();
		
		try {
			listPrimaryObject=super.getPrimaryCapableResLinkList(context, listCARObj);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(listPrimaryObject);
		return listPrimaryObject;
	}
	
	
	/**
	 * This method provides ENOVIA_ORIGINALPRIMARY connected objects or InterMain or SRI paths.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param listBObj	: List of NAVBusObject for search.
	 * @param resetFlag	: Context.reset()flag
	 * @return listResources : List of LinkRelationInformation contains connected object and relation info.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public List<LinkRelationInformation> getResourceRefORPathofInstList(Context context, List<INavBusObject> listBObj,
			boolean[] resetFlag) throws CommonWebException, Exception {
		// resetFlag is not traced.
		_log.entry(context,listBObj);
		
		List<LinkRelationInformation> listResources = new ArrayList<LinkRelationInformation>();
		
		try {
			// resetFlag is handed over as the same array, so any element the base class sets is
			// visible to the caller after the return.
			listResources=super.getResourceRefORPathofInstList(context, listBObj, resetFlag);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(listResources);
		return listResources;
	}
	
	
	
	/**
	 * This method provides target object of ENOVIA_PREFERRED link to CAPABLERESSOURCE.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param objENOVIA_CAPABLERESSOURCE : input NAVBusObject for search.
	 * @return objTruePrimary : ENOVIA_PREFERRED link to CAPABLERESSOURCE object.
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public INavBusObject getPreferredToCapableRscLink(Context context, INavBusObject objENOVIA_CAPABLERESSOURCE)
			throws CommonWebException, Exception {
		// Stays null until the base call returns; the base result is then returned as is.
		INavBusObject objTruePrimary=null;
		_log.entry(context,objENOVIA_CAPABLERESSOURCE);
		
		try {
			objTruePrimary=(super.getPreferredToCapableRscLink(context, objENOVIA_CAPABLERESSOURCE));
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}
		
		_log.exit(objTruePrimary);
		return objTruePrimary;
	}
	
	
	/**
	 * This method provides object which represent reference object and list of resource object that not connected to capable resources.
	 * 
	 * @param context : It is a context object which contains login credentials. If your session is not active, it may be required to login again.
	 * @param navBusObjectList	: List of reference resource objects.
	 * @param computeFlags	: [Input flag for ENOVIA_CAPABLERESSOURCE][Input flag for  allocated resource]
	 * @return slist : List of primary, secondary and allocated resources connected with ENOVIA_CAPABLERESSOURCE and ENOVIA_GROUPALLOCATEDRESOURCE
	 * @throws CommonWebException : If a Interface is not implemented then it will throw an exception.
	 * @throws Exception : Generic exception if anything goes wrong. 
	 */
	@Override
	public List<Map<String, List<INavBusObject>>> getAllocatedAndCapableResourceLinks(
			Context context, List<INavBusObject> navBusObjectList, List<boolean[]> computeFlags)
					throws CommonWebException, Exception {
		// Left unassigned on purpose. It is definitely assigned on every path that reaches the
		// return, because the catch always rethrows.
		List<Map<String, List<INavBusObject>>> slist;
		
		// No entry record is written for this method. computeFlags is passed as the same list of
		// arrays, so any element the base class changes reaches the caller.
		try {
			slist=super.getAllocatedAndCapableResourceLinks(context, navBusObjectList, computeFlags);
		} catch (CommonWebException e) {

			_log.catching(e);
			throw e;
		}

		_log.exit(slist);
		return slist;
	}
	
	
	/**
	 * From here on the methods write no entry record, only the exit record or the caught
	 * exception. MatrixException and Exception are both declared, but only CommonWebException is
	 * logged.
	 */
	@Override
	public List<List<INavBusObject>> getCapableScopeLinkFromTargetResources(Context context, List<INavBusObject> caDetailResource) throws MatrixException, CommonWebException, Exception {

		List<List<INavBusObject>> capableScopeLinkFromTargetResource = new ArrayList<List<INavBusObject>>();
		try {
			
			capableScopeLinkFromTargetResource = super.getCapableScopeLinkFromTargetResources(context, caDetailResource);
			
		}catch(CommonWebException e){
			_log.catching(e);
			throw e;
		}

		_log.exit(capableScopeLinkFromTargetResource);
		return capableScopeLinkFromTargetResource;
		
	}
	
	
	/**
	 * Same as getCapableScopeLinkFromTargetResources, but the inputs are universal buses.
	 */
	@Override
	public List<List<INavBusObject>> getNewCapableScopeLinkFromTargetResources(Context context, List<IUniversalNavBus> caDetailResources)
			throws MatrixException, CommonWebException, Exception {

		List<List<INavBusObject>> capableScopeLinkFromTargetResource = new ArrayList<List<INavBusObject>>() ;
		try {
			
		 capableScopeLinkFromTargetResource = super.getNewCapableScopeLinkFromTargetResources(context, caDetailResources);
			
		}catch(CommonWebException e){
			_log.catching(e);
			throw e;
		}

		_log.exit(capableScopeLinkFromTargetResource);
		return capableScopeLinkFromTargetResource;
		
	}
	
	
	/////////get Primary Links
	@Override
	public List<List<INavBusObject>> getPrimaryLinkFromTargetResources(Context context, List<List<INavBus>> primaryResources)
			throws MatrixException, CommonWebException, Exception {

		List<List<INavBusObject>> primaryResources1 = new ArrayList<List<INavBusObject>>() ;
		try {
	
			primaryResources1 = super.getPrimaryLinkFromTargetResources(context, primaryResources);
			
		}catch(CommonWebException e){
			_log.catching(e);
			throw e;
		}

		_log.exit(primaryResources1);
		return primaryResources1;
		
	}
	//////get secondary link
	@Override
	public List<List<INavBusObject>> getSecondaryLinkFromTargetResources(Context context, List<List<INavBus>> secondaryResources)
			throws MatrixException, CommonWebException, Exception {

		List<List<INavBusObject>> secondaryResources1 = new ArrayList<List<INavBusObject>>() ;
		try {
	
			secondaryResources1 = super.getSecondaryLinkFromTargetResources(context, secondaryResources);
			
		}catch(CommonWebException e){
			_log.catching(e);
			throw e;
		}

		_log.exit(secondaryResources1);
		return secondaryResources1;
		
	}
	

	/**
	 * Unlike the primary and secondary lookups, this returns lists of INavBus rather than
	 * INavBusObject.
	 */
	@Override
	public List<List<INavBus>> getAllocatedLinkFromTargetResources(Context context, List<List<INavBus>> allocatedResources)
			throws MatrixException, CommonWebException, Exception {

		List<List<INavBus>> AllocatedResources1 = new ArrayList<List<INavBus>>() ;
		try {
	
			AllocatedResources1 = super.getAllocatedLinkFromTargetResources(context, allocatedResources);
			
		}catch(CommonWebException e){
			_log.catching(e);
			throw e;
		}

		_log.exit(AllocatedResources1);
		return AllocatedResources1;
		
	}
	
	
	/**
	 * Each result element is an array of INavBus whose length and order are set by the base class.
	 */
	@Override
	public List<INavBus[]> getSourceFromLink(Context context, List<INavBus> navList) throws MatrixException, CommonWebException, Exception {

		List<INavBus[]> sourceFromLink = new ArrayList<INavBus[]>() ;
		try {
	
			sourceFromLink = super.getSourceFromLink(context, navList);
			
		}catch(CommonWebException e){
			_log.catching(e);
			throw e;
		}

		_log.exit(sourceFromLink);
		return sourceFromLink;
		
	}
	/**
	 * Takes capable resource objects directly rather than nested bus lists, and returns INavBus
	 * lists like getAllocatedLinkFromTargetResources.
	 */
	@Override
	public List<List<INavBus>> getAllocatedFromPrimaryOrSecondary(Context context, List<INavBusObject> capRefs)
			throws MatrixException, CommonWebException, Exception {

		List<List<INavBus>> AllocatedResources1 = new ArrayList<List<INavBus>>() ;
		try {
	
			AllocatedResources1 = super.getAllocatedFromPrimaryOrSecondary(context, capRefs);
			
		}catch(CommonWebException e){
			_log.catching(e);
			throw e;
		}

		_log.exit(AllocatedResources1);
		return AllocatedResources1;
		  
		
	}
	  
	/**
	 * Takes a flat list of universal buses, whereas getPrimaryLinkFromTargetResources takes nested
	 * lists of INavBus.
	 */
	@Override
	public List<List<INavBusObject>> getExecPrimaryLinkFromTargetResources(Context context, List<IUniversalNavBus> universalNavBusObject_Array)
			throws MatrixException, CommonWebException, Exception {

		List<List<INavBusObject>> primaryResources1 = new ArrayList<List<INavBusObject>>() ;
		try {
	
			primaryResources1 = super.getExecPrimaryLinkFromTargetResources(context, universalNavBusObject_Array);
			
		}catch(CommonWebException e){
			_log.catching(e);
			throw e;
		}

		_log.exit(primaryResources1);
		return primaryResources1;
		
	}
	
	

	@Override
	public List<List<INavBusObject>> getExecSecondaryLinkFromTargetResources(Context context, List<IUniversalNavBus> universalNavBusObject_Array)
			throws MatrixException, CommonWebException, Exception {

		List<List<INavBusObject>> secondaryResources1 = new ArrayList<List<INavBusObject>>() ;
		try {
	
			secondaryResources1 = super.getExecSecondaryLinkFromTargetResources(context, universalNavBusObject_Array);
			
		}catch(CommonWebException e){
			_log.catching(e);
			throw e;
		}

		_log.exit(secondaryResources1);
		return secondaryResources1;
		
	}
	

	/**
	 * Takes plain resource objects and returns one list per input, as built by the base class.
	 */
	@Override
	public List<List<INavBusObject>> getChangeOverOpeLinksFromResources(Context context, List<INavBusObject> inputListObjsArray)
			throws MatrixException, CommonWebException, Exception {

		List<List<INavBusObject>> changeOverOpeLink = new ArrayList<List<INavBusObject>>() ;
		try {
	
			changeOverOpeLink = super.getChangeOverOpeLinksFromResources(context, inputListObjsArray);
			
		}catch(CommonWebException e){
			_log.catching(e);
			throw e;
		}

		_log.exit(changeOverOpeLink);
		return changeOverOpeLink;
		
	}
}

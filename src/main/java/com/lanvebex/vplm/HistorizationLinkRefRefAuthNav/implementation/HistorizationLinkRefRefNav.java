package com.lanvebex.vplm.HistorizationLinkRefRefAuthNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;
import com.lanvebex.vplm.HistorizationLinkRefRefAuthNav.services.HistorizationLinkRefRefNavServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * This class keeps no state of its own. Every navigation call goes straight to
 * HistorizationLinkRefRefNavServices, so the handling of null, empty or missing input is the
 * service's. The static dictionary field is built when the class is first loaded. If that fails,
 * the class cannot be used at all, rather than one call failing.
 */
public class HistorizationLinkRefRefNav 
{
	//constants
    /** ref dico */	
    protected static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();
    /** connection type */
    protected static final String _connection = "connection";
	//connection types
	protected static final String _typeCnxHisto = "HistorizationLinkRefRef";
	//connection roles of  HistorizationLinkRefRef / PointLinkToLinkAut
	protected static final String _roleSource       = "PLM_LinkToUPRSourceObject";
	protected static final String _roleTarget  = "PLM_LinkToPPRTargetObject";
	//source role of <b>PointLinkToLinkAut PLMConnection</b> connection type.
	protected static final String _SRSourceAuth  = "Reference5";
	//target role of <b>PointLinkToLinkAut PLMConnection</b> connection type.
	protected static final String _SRTargetAuth  = "Reference3";
	
		
	/**
	 * Get list of HistorizationLinkRefRef from a source authored reference
	 * 
	 * @param iContext	Current context of the session
	 * @param iNavBusSrcRefAuth :  source reference of HistorizationLinkRefRef
	 * @return List<INavBusObject>: list of HistorizationLinkRefRef
     * @throws CommonWebException,
     *             Exception
	 */
	public List<INavBusObject> getHistorizationLinksFromSourceReference(Context iContext,INavBusObject iNavBusSrcRefAuth) throws CommonWebException,Exception
	{
		List<INavBusObject> toReturn = new ArrayList<>();
		// The list returned is the service's own result, passed back without copying or filtering.
		toReturn=HistorizationLinkRefRefNavServices.getHistorizationLinksFromSourceReference(iContext, iNavBusSrcRefAuth);
		return toReturn;	
	}
	
	/**
	 * Get list of lists of HistorizationLinkRefRef from a list of source authored reference
	 * 
	 * @param iContext	Current context of the session
	 * @param iListNavBusSrcRefAuth :  list of source references of HistorizationLinkRefRef
	 * @return List<List<INavBusObject>> : For each source authored ref., a list of HistorizationLinkRefRef
     * @throws CommonWebException,
     *             Exception
	 */
	public List<List<INavBusObject>>  getHistorizationLinksFromSourceReference(Context iContext,List<INavBusObject> iListNavBusSrcRefAuth) throws CommonWebException,Exception
	{
		List<List<INavBusObject>> toReturn = new ArrayList<>();
		
		// This calls the plural-named service method. The outer list holds one inner list of
		// HistorizationLinkRefRef per input source reference, as the doc above states.
		toReturn = HistorizationLinkRefRefNavServices.getHistorizationLinksFromSourceReferences(iContext,iListNavBusSrcRefAuth);
		return toReturn;
	}
	
	/**
	 * Get list of HistorizationLinkRefRef from a target authored reference
	 * 
	 * @param iContext	Current context of the session
	 * @param iNavBusTargetRef :  target reference of the HistorizationLinkRefRef
	 * @return List<INavBusObject> :List of HistorizationLinkRefRef
     * @throws CommonWebException,
     *             Exception
	 */
	public List<INavBusObject> getHistorizationLinksFromTargetReference(Context iContext, INavBusObject iNavBusTargetRef) throws CommonWebException,Exception
	{
		List<INavBusObject> toReturn = new ArrayList<>();
		toReturn=HistorizationLinkRefRefNavServices.getHistorizationLinksFromTargetReference(iContext,iNavBusTargetRef);
		return toReturn;
	}
	
	/**
	 * Get list of lists of HistorizationLinkRefRef from a list of target authored reference
	 * 
	 * @param iContext	Current context of the session
	 * @param iListNavBusTargetRef :  target references of HistorizationLinkRefRef
	 * @return List<List<INavBusObject>> : For each target authored ref., a list of HistorizationLinkRefRef
     * @throws CommonWebException,
     *             Exception
	 */
	public List<List<INavBusObject>> getHistorizationLinksFromTargetReference(Context iContext,List<INavBusObject> iListNavBusTargetRef) throws CommonWebException,Exception
	{
		List<List<INavBusObject>> toReturn = new ArrayList<>();
		// This mirrors the source-side overload: one inner list of HistorizationLinkRefRef per
		// input target reference.
		toReturn = HistorizationLinkRefRefNavServices.getHistorizationLinksFromTargetReferences(iContext,iListNavBusTargetRef);
		return toReturn ;
	}
	
	/**
	 * Get list source authored references related to a list of HistorizationLink
	 * 
     * @param iListNavBusCnxTypeHisto : list of HistorizationLink objects
     * @param iAuthorInfo : get or not this information
	 * @return List<LinkRelationInformation>LinkRelationInformation objects
	 */
	public List<LinkRelationInformation> getSourceReferencesFromListOfHistorizationLinks(Context iContext,List<INavBusObject> iListNavBusCnxTypeHisto,boolean[] iAuthorInfo) throws CommonWebException,Exception
	{
		List<LinkRelationInformation> toReturn = new ArrayList<>();
		// The iAuthorInfo array is handed on as the same object, not a copy. Any change the
		// service makes to its elements is therefore visible to the caller.
		toReturn =HistorizationLinkRefRefNavServices.getSourceReferencesFromListOfHistorizationLinks(iContext, iListNavBusCnxTypeHisto,iAuthorInfo);
		return toReturn;
	}

	/**
	 * Get list target authored references related to a list of HistorizationLink
	 * 
     * @param iListNavBusCnxTypeHisto : list of HistorizationLink objects
     * @param iAuthorInfo : get or not this information
	 * @return List<LinkRelationInformation> LinkRelationInformation objects
	 */
	public List<LinkRelationInformation> getTargetReferencesFromListOfHistorizationLinks(Context iContext,List<INavBusObject> iListNavBusCnxTypeHisto,boolean[] iAuthorInfo) throws CommonWebException,Exception
	{
		List<LinkRelationInformation> toReturn= new ArrayList<>();
		toReturn=HistorizationLinkRefRefNavServices.getTargetReferencesFromListOfHistorizationLinks(iContext, iListNavBusCnxTypeHisto,iAuthorInfo);
		return toReturn;
	}
	
	/**
	 * Get list of lists target authored reference from from a list of source references of HistorizationLinkRefRef 
	 * 
	 * @param iListNavBusSrcRef : list of source authored references
	 * @param iSRSourceAuth : get or not source authored information 
	 * @return List<List<LinkRelationInformation>> : LinkRelationInformation objects : target authored reference and HistorizationLinkRefRef
	 */
	public List<List<LinkRelationInformation>> getTargetReferenceFromSourceReference(Context iContext,List<INavBusObject> iListNavBusSrcRef,boolean[] iSRSourceAuth) throws CommonWebException,Exception
	{
		List<List<LinkRelationInformation>> toReturn = new ArrayList<>();
		// iSRSourceAuth is passed on as the same array, not a copy. Each inner list belongs to one
		// input source reference. Its entries pair a target authored reference with the
		// HistorizationLinkRefRef that joins them.
		toReturn=HistorizationLinkRefRefNavServices.getTargetReferenceFromSourceReference(iContext, iListNavBusSrcRef,iSRSourceAuth);
		return toReturn;
	}
	
	/**
	 * Get list of source authored ref from a list of target authored ref
	 * 
	 * @param iListNavBusTargetRef : list of target authored references
	 * @return List<List<INavBusObject>> : list INavBusObject objects : list of source authored reference 
     * @throws CommonWebException,
     *             Exception
	 */
	public List<List<INavBusObject>> getSourceReferenceFromTargetReference(Context iContext,List<INavBusObject> iListNavBusTargetRef) throws CommonWebException,Exception
	{
		List<List<INavBusObject>> toReturn = new ArrayList<>();
		// There is one inner list per input target reference, holding the source authored
		// references found for it.
		toReturn = HistorizationLinkRefRefNavServices.getSourceReferenceFromTargetReference(iContext, iListNavBusTargetRef);
		return toReturn ;
	}
	
	/**
     * compare oxid between the two objects in input
     *
     * @param iNavBus1
     *            a business object
     * @param iNavBus2
     *            a business object
     *
     * @return boolean -
     * @throws CommonWebException,
     *             Exception
     * @see HistorizationLinkRefRefNavServices#areEquals(INavBus, INavBus)
     */
	protected boolean areEquals(INavBus iNavBus1,INavBus iNavBus2) throws CommonWebException, Exception {
		// This is an instance method, so a subclass may override how two objects are judged equal.
		// getOxid and getPID below are static and can only be hidden, not overridden.
		return HistorizationLinkRefRefNavServices.areEquals(iNavBus1, iNavBus2);
	}

	/**
     * Get the business object oxid;
     *
     * @param iObj
     *            iObj a business object
     * @return Oxid of the business object
     * @throws CommonWebException,
     *             Exception
     * @see HistorizationLinkRefRefNavServices#getOxid( INavBus)
     */
	protected static Oxid getOxid(INavBus iObj) throws CommonWebException, Exception {
		// Being static, a call to this method is bound at compile time. A subclass method with the
		// same signature does not replace it for calls made through this class.
		return HistorizationLinkRefRefNavServices.getOxid(iObj);
	}

	
	/**
     * Get a PLMId of the business object.
     *
     * @param iObj
     *            an iObj business object
     * @return PID PLMId :
     * @throws CommonWebException,
     *             Exception
     * @see HistorizationLinkRefRefNavServices#getPID( INavBus)
     */
    protected static String getPID(INavBus iObj) throws CommonWebException, Exception
	{
		return HistorizationLinkRefRefNavServices.getPID(iObj);
	}
	
	/**
     * Get type of the business object.
     *
     * @param iObj
     *            a business object
     * @return String type of the business object
     * @throws CommonWebException,
     *             Exception
     * @see HistorizationLinkRefRefNavServices#getType( INavBus)
     */
    protected String getType(INavBus iObj) throws CommonWebException, Exception
	{
		// This is an instance method like areEquals, so a subclass may override how the type is
		// obtained.
		return HistorizationLinkRefRefNavServices.getType(iObj);
	}
	
	
	/**
     * Create INavBus objects associated to the businness objects given in input
     * list.
     * 
     * @param iListObjInfo.
     *            List of maps of object information
     * 
     * @return List of created INavBus objects
     * @throws CommonWebException,
     *             Exception
     * @see i3DxPPRBaseNavigationSevices#createNavBuses(Context,List)
     * 
     */
	protected List<INavBus> createNavBuses(Context iContext , List<Map<String,Object>> iListObjInfo) throws CommonWebException, Exception
	{
		// A new i3DxPPRBaseNavigationSevices is created on each call, so nothing is cached or
		// shared between calls from this class.
		return  new i3DxPPRBaseNavigationSevices().createNavBuses(iContext, iListObjInfo);
	}
	
	
    /**
     * Get status from a list of objects. true : exist false : do not exist
     * 
     * @param iListNavBus
     *            : list of objects do not necessarily exist in the PLM
     *            Database
     * 
     * @return List<Boolean> : boolean status by object as follows. true : exist
     *         false : do not exist
     * @throws CommonWebException,
     *             Exception
     * @see i3DxPPRBaseNavigationSevices#getStatusFromListOfObjects(Context,List)
     */
	protected List<Boolean> getStatusFromListOfObjects(Context iContext, List<INavBus> iListNavBus) throws CommonWebException,Exception
	{
		// This also uses a fresh service instance. The result holds one Boolean per input object:
		// true if it exists in the PLM database, false if not.
		return new i3DxPPRBaseNavigationSevices().getStatusFromListOfObjects(iContext,iListNavBus);
	}
	
}

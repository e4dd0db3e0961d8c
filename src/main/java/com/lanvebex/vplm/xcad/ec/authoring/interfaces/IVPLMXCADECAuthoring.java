package com.lanvebex.vplm.xcad.ec.authoring.interfaces;

import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.xcad.ec.nav.utility.VPLMXCADECException;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Interface for XCAD EC authoring
 */
public interface IVPLMXCADECAuthoring {

    /**
     * Create XDT EBOM
     * 
     * @param iContext
     *            User Context
     * @param pPath2x_ByWUsage
     *            { ID -> Path }
     * @param pId2x_ByWUsage
     *            { ID -> Type/Instance }
     * @param pSynchroId2x_ByWUsage
     *            { Path -> ID }
     * @param pId2PublicPropertyValue_ByWEC
     *            { ID -> { PublicPropertyName -> Value } }
     * @param params
     *            custom parameters
     * @param iWorkingStore
     *            Working Store
     * @param extrasParams
     *            extra parameters
     * @return Map <String, INavBusObject> { 2x -> BO }
     * @throws VPLMXCADECException
     */
    Map<String, INavBusObject> createECs(Context iContext, Map<String, String> pPath2x_ByWUsage, Map<String, String> pId2x_ByWUsage, Map<String, String> pSynchroId2x_ByWUsage, Map<String, Map<String, String>> pId2PublicPropertyValue_ByWEC, Map<String, String> params, String iWorkingStore, Hashtable<String, Object> extrasParams)
            throws VPLMXCADECException;

    /**
     * 
     * Create XCADCompositionLink
     * 
     * <PRE>
     * <b>About multiplicity</b> :
     * 1..N for <i>pInstanceOf_ByWUsage</i> entries (i.e. several </>creators may be connected to the same object)
     * But 1..1 for <i>pPartChildren_ByWUsage</i> (i.e. one object may be connected to only one creator)
     * 
     * Internal constraint (building on CATIA cloner) :
     * 
     * - More than one link (with the same creator) can be connected to an object :
     *   Merge: LINK( BusinessObjectType='VPMReference', BusinessObject[VPMReference]='321787409', FirstDesignedByLink[CATIA:2LMfText] -> XCADCompositionLink[1] )
     *   Merge: LINK( BusinessObjectType='VPMReference', BusinessObject[VPMReference]='321509880', FirstDesignedByLink[CATIA:2LMfText] -> XCADCompositionLink[2] )
     *   
     * - While more than one object can be consumed by a link :
     *   Component0: LINK( BusinessObjectType='VPMReference', BusinessObject[VPMReference]='321198580 1', FirstDesignedByLink[CATIA:2LMfText] -> XCADCompositionLink[3] )
     *   Component1: LINK( BusinessObjectType='VPMReference', BusinessObject[VPMReference]='321510888 1', FirstDesignedByLink[CATIA:2LMfText] -> XCADCompositionLink[3] )
     *   Component2: LINK( BusinessObjectType='VPMReference', BusinessObject[VPMReference]='321509974 1', FirstDesignedByLink[CATIA:2LMfText] -> XCADCompositionLink[3] )
     * 
     * </PRE>
     * @param iContext
     *            User Context
     * @param pId2x_ByWUsage
     *            { ID -> Type/Instance }
     * @param pParent2Link_ByWUsage
     *            { parentID -> {componentID} }
     * @param iWorkingStore
     *            Working Store
     * @param params
     *            custom parameters
     * @return <CompleteXPath> -> Relationship
     * @throws VPLMXCADECException
     */
    Map<String, Map<String, String>> createECCompositionLinks(Context iContext, Map<String, String> pId2x_ByWUsage, Map<String, List<String>> pParent2Link_ByWUsage, String iWorkingStore, Hashtable<String, Object> params)
            throws VPLMXCADECException;
    
    /**
     * 
     * Delete XCADCompositionLink
     * 
     * @see createECCompositionLinks
     * 
     * @param iContext
     *            User Context
     * @param pId2x_ByWUsage
     *            { ParentID, ChildID -> Link }
     * @param pParent2Link_ByWUsage
     *            { <PathParent>/<CompletePathChild>  -> Link }
     * @param iWorkingStore
     *            Working Store
     * @throws VPLMXCADECException
     */
    void deleteECCompositionLinks(Context iContext, Map<String, String> pId2x_ByWUsage, Map<String, List<String>> pParent2Link_ByWUsage, String iWorkingStore)
            throws VPLMXCADECException;
    

    /**
     * Create embedded components from proxies
     * @param iContext
     * @param pListProxies
     * @param pName
     * @param params
     * @return
     * @throws VPLMXCADECException
     */
    List<INavBusObject> createEmbeddedComponentsFromProxies(Context iContext, LinkedList<IMdProxy> pListProxies, LinkedList<String> pName, Hashtable<String, Object> params) throws VPLMXCADECException ;

    /**
     * 
     * Add XCADATPRCompositionLink
     * 
     * 
     * @param iContext
     *            User Context
     * @param pParent2Link_ByWUsage
     *            { parentID -> {componentID} }
     * @param params
     *            custom parameters
     * @throws VPLMXCADECException
     */
    void completeVIrtualParts(Context iContext, Map<String, List<String>> pParent2Link_ByWUsage, Hashtable<String, Object> params) throws VPLMXCADECException;

    
    /**
     * 
     * Create XCADCompositionLink for virtualparts
     * 
     * 
     * @param iContext
     *            User Context
     * @param pId2x_ByWUsage
     *            { ID -> Type/Instance }
     * @param pParent2Link_ByWUsage
     *            { parentID -> {componentID} }
     * @param iWorkingStore
     *            Working Store
     * @return <CompleteXPath> -> Relationship
     * @throws VPLMXCADECException
     */
    Map<String, Map<String, String>> createVPCompositionLinks(Context iContext, Map<String, String> pId2x_ByWUsage, Map<String, List<String>> pParent2Link_ByWUsage, String iWorkingStore)
            throws VPLMXCADECException;
    
    
    
    /**
     * Delete XCADCompositionLink for virtual parts
     *
     * @see createVPCompositionLinks
     * 
     * @param iContext
     *            User Context
     * @param pId2x_ByWUsage
     *            { ParentID, ChildID -> Link }
     * @param pParent2Link_ByWUsage
     *            { <PathParent>/<CompletePathChild>  -> Link }
     * @param iWorkingStore
     *            Working Store
     * @throws VPLMXCADECException
     */
    void deleteVPCompositionLinks(Context iContext, Map<String, String> pId2x_ByWUsage, Map<String, List<String>> pParent2Link_ByWUsage, String iWorkingStore)
            throws VPLMXCADECException;
    



}

package com.lanvebex.vplm.CapableRscPositioningMngtItf;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.CommonPositionMatrix;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;

import matrix.db.Context;

/**
 * Manages the integration between resource positioning and capable
 * resource on processes
 */

public interface i3DxMdCapableRscPositioningNavItf {

    /**
     * Returns the resources associated to a process
     * @param iCtxt an input context
     * @param iListProcess the list of processes 
     * @return the list of organization resources
     */
    public  List<INavBusObject> GetOrgResourceFromProcess(Context iCtxt, List<INavBusObject> iListProcess)
    throws CommonWebException, Exception;
    
    /**
     * Returns the process associated to a resources
     * @param iCtxt an input context
     * @param iListResource the list of resources 
     * @return the list of processs
     */
    public  List<List<INavBusObject>> GetProcessFromOrgResource(Context iCtxt, List<INavBusObject> iListResource)
    throws CommonWebException, Exception;
    
    /**
     * Returns the resources associated to a process
     * @param iCtxt an input context
     * @param iListCapableRsc the list of relationships  between the resources (VPLM) and capable resource details
     * @param iListCapableRscOcc the list of VPLM resources
     * @return the list of resources
     */
    public  List<INavBusConnection> GetRscUsageFromCapableRscLink(Context iCtxt, List<INavBusObject> iListCapableRsc, List<List<INavBus>> iListCapableRscOcc)
    throws CommonWebException, Exception;
    
    /**
     * Returns the capable resource associated to a resource usage
     * @param iCtxt an input context
     * @param iListRsc the list of resource usages
     * @return the list of capable resources
     */
    public  List<List<INavBusObject>> GetCapableRscLinkFromRscUsage(Context iCtxt, List<INavBusConnection> iListRsc)
    throws CommonWebException, Exception;

    /**
     * Returns the resource link details from a list of capable resources
     * @param iCtxt an input context
     * @param iListCapableResource the list of capable resources
     * @param iListCapableRscOcc the list of VPLM resources
     * @return the list of list od details
     */
    public  List<List<INavBusObject>> GetRscLinkDetailsFromCapableRsc(Context iCtxt, List<INavBusObject> iListCapableResource, List<List<INavBus>> iListCapableRscOcc)
    throws CommonWebException, Exception;
    
    /**
     * Returns the capable resources associated to a details
     * @param iCtxt an input context
     * @param iListDetails the list of details 
     * @param iListCATVPLM the list of VPLM resources
     * @return the list of list of capale resources
     */
    public  List<List<INavBusObject>> GetCapableRscLinkFromRscDetail(Context iCtxt, List<INavBusObject> iListDetails, List<List<INavBus>> iListCATVPLM)
    throws CommonWebException, Exception;
 
    /**
     * Returns the resources position from a list of input resources
     * @param iCtxt an input context
     * @param iListRsc the list of input resources
     * @return the position matrices of the corresponding resources
     */
    public  List<CommonPositionMatrix> GetResourcePosition(Context iCtxt, List<INavBusObject> iListRsc)
    throws CommonWebException, Exception;
    
    /**
     * Returns the mode of position that has been use for input resources
     * @param iCtxt an input context
     * @param iListRscUsageLink the list of resources
     * @return a list of position mode (0: absolute position not resource, 1: align of coordinate systems, 2: relative resource)
     */
    public  List<Integer> GetResourceRelativePosition(Context iCtxt, List<INavBusObject> iListRscUsageLink)
    throws CommonWebException, Exception;
    
    /**
     * Returns the list of attached documents for input details
     * @param iCtxt an input context
     * @param iListRscUsageLink the list of details
     * @return the list of list of documents
     */
    public  List<List<INavBusObject>> GetAttachedDocumentsOnRscDetail(Context iCtxt, List<INavBusObject> iListRscUsageLink)
    throws CommonWebException, Exception;
}

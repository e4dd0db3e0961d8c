package com.lanvebex.vplm.CapableRscPositioningMngtItf;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.CommonPositionMatrix;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;

import java.util.List;

import matrix.db.Context;

/**
 * Manages the integration between resource positioning and capable
 * resource on processes
 */

public interface i3DxMdCapableRscPositioningAuthItf {

    /**
     * Creates an organization resource, to be linked to Ps_OrsaPxResourceInstance of an input process
     * @param iCtxt an input context
     * @param iListProcess the list of processes to create an organization for
     * @return the list of created organization resources.
     */
    public List<INavBusObject> CreateOrgRscForRscPositioning(Context iCtxt, List<INavBusObject> iListProcess)
    throws CommonWebException, Exception;

    /**
     * Sets resource usage on capable resource link
     * @param iCtxt an input context
     * @param iListRscPositioningLinks the list of links  between an input organization resource and the created resources (CAD products)
     * @param iListResourceFromCAD The list of created products
     * @param iListCapableRscOcc the list of VPLM resources
     * @return a list of outputs
     */
    public List<LinkOutputAndErrorInfo> SetRscUsageOnCapableRscLink(Context iCtxt, List<INavBusConnection> iListRscPositioningLinks, List<INavBusObject> iListResourceFromCAD, List<List<INavBus>> iListCapableRscOcc)
    throws CommonWebException, Exception;

    /**
     * Creates capable resource details , to be added in the role (m_oid:srcvl=detail) of the "ResourceLink" relationship
     * @param iCtxt an input context
     * @param iListProcess the list of process to create  capable resource for
     * @param iListCapableRscOcc the list of VPLM resources
     * @return the list of created details
     */
    public List<INavBusObject> CreateCapableRscDetail(Context iCtxt, List<INavBusObject> iListProcess, List<List<INavBus>> iListCapableRscOcc)
    		throws CommonWebException, Exception;

    /**
     * Removes capable resource details
     * @param iCtxt an input context
     * @param iListDetail the list of details to remove
     * @return a list of outputs
     */
    public List<LinkOutputAndErrorInfo> RemoveCapableRscDetail(Context iCtxt, List<INavBusObject> iListDetail)
    throws CommonWebException, Exception;

    /**
     * Sets Resource position
     * @param iCtxt an input context
     * @param iListRscUsageLink the list of relationships  between the resources (VPLM) and capable resource details
     * @param iListRscPospa The list of resource positions
     * @param iListRscWalpo the list of VPLM resource walk positions
     * @return a list of outputs
     */
    public List<LinkOutputAndErrorInfo> SetResourcePosition(Context iCtxt, List<INavBusObject> iListRscUsageLink, List<CommonPositionMatrix> iListRscPospa, List<Integer> iListRscWalpo)
    throws CommonWebException, Exception;

    /**
     * Removes any manual position on the resource
     * @param iCtxt an input context
     * @param iListDetail the list of details
     * @return a list of outputs
     */
    public List<LinkOutputAndErrorInfo> RemoveResourcePosition(Context iCtxt, List<INavBusObject> iListDetail)
    throws CommonWebException, Exception;

    /**
     * attaches documents on details
     * @param iCtxt an input context
     * @param iListDetail the list of details to attach documents on
     * @param iListListDocument the list of list of documents
     * @return list of outputs
     */
    public List<List<LinkOutputAndErrorInfo>> AttachDocumentOnRscDetail(Context iCtxt, List<INavBusObject> iListDetail, List<List<INavBusObject>> iListListDocument)
    throws CommonWebException, Exception;

    /**
     * removes the attached document from the detail
     * @param iCtxt an input context
     * @param iDetail the detail where to remove the document
     * @param iListDoc the list of documents
     * @return an output
     */
    public LinkOutputAndErrorInfo DeleteAttachedDocumentOnRscDetail(Context iCtxt, INavBusObject iDetail, List<INavBusObject> iListDoc)
    throws CommonWebException, Exception;

    /**
     * removes all document from details
     * @param iCtxt an input context
     * @param iListDetail the list of details
     * @return a list of outputs
     */
    public List<LinkOutputAndErrorInfo> DeleteAllAttachedDocumentsOnRscDetail(Context iCtxt, List<INavBusObject> iListDetail)
    throws CommonWebException, Exception;

}

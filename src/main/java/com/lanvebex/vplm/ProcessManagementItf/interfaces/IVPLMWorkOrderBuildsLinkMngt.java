package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.List;

import matrix.db.Context;

/**
 * Links between Work Orders and Builds. Each assign and retrieve call has two forms: one takes
 * peers as INavBusObject and the "new" form takes IUniversalNavBus. The owner and peer lists
 * passed to assignWorkOrderToBuilds are paired entries. Results come back per link as
 * LinkOutputAndErrorInfo, so each entry must be checked. retrieveListOfBuildsFromListOfWorkOrder
 * is not read-only when deleteLinks is true: per its docs it deletes links whose peers are
 * invalid. Pass false for a pure lookup.
 */
public interface IVPLMWorkOrderBuildsLinkMngt
{
    /**
     * Creates the Assigned work order Relation Connection
     * @param context Collaborative Space (like VPLM.ProjectSpace)
     * @param propertyOwner List of WOR link next to Work Order
     * @param propertyPeer List of WOR link next to Build
     * @exception Exception  Any exception
     */
    public List<LinkOutputAndErrorInfo> assignWorkOrderToBuilds(Context context,List<INavBusObject> propertyOwner,List<INavBusObject> propertyPeer) throws Exception;


    /**
     * Creates the Assigned work order Relation Connection
     * @param context Collaborative Space (like VPLM.ProjectSpace)
     * @param propertyOwner List of WOR link next to Work Order
     * @param peers List of WOR link next to Build
     * @exception Exception  Any exception
     */

    public List<LinkOutputAndErrorInfo> newAssignWorkOrderToBuilds(Context context,List<INavBusObject> propertyOwner,List<IUniversalNavBus> peers) throws Exception;

    /**
     * Unassigns the given Builds from the Work Orders
     * @param context Collaborative Space (like VPLM.ProjectSpace)
     * @param propertyOwner List of WOR link next to WO
     * @exception Exception  Any exception
     */
    public List<LinkOutputAndErrorInfo> unassignBuildsFromWorkOrder(Context context,List<INavBusObject> propertyOwner) throws Exception;


    /**
     * Get Assigned  Builds Detail from Work order
     * @param context Collaborative Space (like VPLM.ProjectSpace)
     * @param owners  List of WO link going from Work order to Built Around
     * @param useNeutralFormat Returns the URN for requesters
     * @param deleteLinks Deletes the Links if there peers are invalid
     * @exception Exception  Any exception
     */
    public List<LinkRelationInformation> retrieveListOfBuildsFromListOfWorkOrder(Context context,List<INavBusObject> owners,boolean useNeutralFormat,boolean deleteLinks) throws Exception;


    /**
     * Get Assigned  Work Order Detail from List of Builds
     * @param context Collaborative Space (like VPLM.ProjectSpace)
     * @param peers  List of WO link going from Build to Work Order
     * @exception Exception  Any exception
     */
    public List<List<INavBusObject>> retrieveListOfWorkOrderFromBuilds(Context context,List<INavBusObject> peers) throws Exception;

    /**
     * Get Assigned  Work Order Detail from List of Builds
     * @param context Collaborative Space (like VPLM.ProjectSpace)
     * @param peers  List of WO link going from Build to Work Order
     * @exception Exception  Any exception
     */
    public List<List<INavBusObject>> retrieveNewListOfWorkOrderFromBuilds(Context context,List<IUniversalNavBus>  peers) throws Exception;
}

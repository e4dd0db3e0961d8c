package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.ProcessManagementItf.services.links.OperationProductFlowInfos;

import java.util.List;

import matrix.db.Context;

/**
 * Navigation side of time-constraint links. The constrained and constraining getters expect
 * Operations, not sub-tasks, per their docs. Their boolean[] option arrays have no documented
 * length or meaning here, so callers must match whatever the implementation reads. The aggregated
 * getters return a list of lists in which position carries meaning. In the time-constraint result,
 * the first entry sits on the operation and the others on the connection. In the product-flow
 * result, the entries are from/to sub-task and then from/to product. Reordering an inner list
 * silently changes what callers read. The pure-time-constraint result is ordered to match the
 * target links it is cloned onto, so index i must stay aligned with target link i. The extension
 * retrieval methods return their values as String, including the overlap quantity, so callers must
 * parse that text.
 */
public interface IVPLMTimeConstraintLinkNav {

    /**
     * Get Time Constraints, input is Operation's (not SOtasks)
     *
     *
     *
     * @param context
     * @param constrainedtcList
     * @return List for each Time Constraint retrieved for Opeartion.
     * @throws CommonWebException
     * @throws Exception
     */
    List<LinkRelationInformation> getConstrainedFromListOfConnection(Context context,
            List<INavBusObject> constrainedtcList, boolean[] constrainedOptions) throws CommonWebException, Exception;

    /**
     * Get Time Constraints, input is Operation's (not SOtasks)
     *
     *
     *
     * @param context
     * @param constrainingtcList
     * @return List for each Time Constraint retrieved for Operation.
     * @throws CommonWebException
     * @throws Exception
     */
    List<LinkRelationInformation> getConstrainingFromListOfConnection(Context context,
            List<INavBusObject> constrainingtcList, boolean[] constrainingOptions) throws CommonWebException, Exception;

    /**
     * List of List of INavBusObjects , List of subTasks (Child of SOTasks for Composer design) and list of all Aggregated
     * Time Constraints holding the Aggregated Connection Detail
     *
     * 1st INavBusObject will be at first on opeartion list and other at connection , 2nd same connection will be used
     * to connect to subtask and time constraints
     *
     *
     * @param context
     * @param connList
     * @return List of <List of INavBusObjects>
     * @throws CommonWebException
     * @throws Exception
     */
    List<List<INavBusObject>> getAllAggregatedTimeConstraintConnections(Context context, List<INavBusObject> connList)
            throws CommonWebException, Exception;

    /**
     * List of List of INavBusObjects , List of pure Time Constraints
     *  holding the Aggregated Time Constraints under provided Objects
     * as per order the Time Constraints need to be cloned on Target [i] link's under composer
     *
     *
     * @param context
     * @param aggregatedInputConns
     * @return List of List of Time Constraints across depth passed as output to be cloned under Composer links
     * @throws CommonWebException
     * @throws Exception
     */

    List<List<INavBusObject>> getAllAggregatedPureTimeConstraintConnections(Context context,
            List<INavBusObject> aggregatedInputConns) throws CommonWebException, Exception;

    /**
     * List of List of INavBusObjects , List of Product Flow connections detail
     *
     * 1st INavBusObject will be at first on from opeartion subtask and other at
     * to , 2nd from product and to product
     *
     *
     * @param context
     * @param aggregatedInputConns
     * @return List of <List of INavBusObjects>
     * @throws CommonWebException
     * @throws Exception
     */
    List<List<INavBusObject>> getAllAggregatedProductFlowConnections(Context context,
            List<INavBusObject> aggregatedInputConns) throws CommonWebException, Exception;

    /**
     * List to map  productflow (Input)(Output) refer to connection as per list of connection
     *
     * @param context
     * @param connList
     * @return List of OperatioProductFlowInfos
     * @throws CommonWebException
     * @throws Exception
     */

    public List<OperationProductFlowInfos> getProductFlowInfosForReparent(Context context, List<INavBusConnection> connList) throws CommonWebException,
            Exception ;

    /**
     * Retrieve Information of is_Parent_Of link owner , this is overwritter to return false in case the TC link is connected to ALX abstract
     * @param context
     * @param parentLink
     * @return boolean true if the associated parent link which is owner/provider of extension information is supporting tim econstraint else false
     * @throws CommonWebException
     * @throws Exception
     */

    public Boolean isOwnerSupportingTimeConstraint(Context context, INavBusObject parentLink) throws CommonWebException,
            Exception ;


    /**
     * Retrieve the Category and Condition Additional Object corresponding to a timeConstraint.
     *
     * @param context
     *     Context
     * @param timeconstraint
     *            INavBusObject Time Constraint link  QuantityLink.
     * @return Category and Condition String
     * @throws CommonWebException
     * @throws Exception
     */

    public String retrieveCategoryConditionExtensionOnTimeConstraint(Context context, INavBusObject timeconstraint)
            throws CommonWebException, Exception;
    /**
     * Retrieve the OverLap Quantity Extension On TimeConstraint
     *
     * @param context
     *     Context
     * @param quantitylink
     *        TimeConstraint link  QuantityLink.
     * @return OverLap Quantity
     * @throws CommonWebException
     * @throws Exception
     */
    public String retrieveOverLapQuantityExtensionOnTimeConstraint(Context context, INavBusObject quantitylink)
            throws CommonWebException, Exception;

}

package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.vplm.ProcessManagementItf.services.TimeConstraintObjectInfo;
import com.lanvebex.vplm.ProcessManagementItf.services.links.OperationProductFlowInfos;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

/**
 * Authoring side of time-constraint links and their overlap-quantity, category-condition and
 * product-flow extensions. Almost every method takes parallel lists and returns one
 * LinkOutputAndErrorInfo per link. So results are reported per entry rather than by a single
 * success flag, and callers must check each entry. The three createTimeConstraintLinks overloads
 * take the same lead/lag lists. Each outer entry is a list of connections, not a single operation.
 * They differ only in how default attribute values are requested: not at all, by a boolean flag,
 * or through TimeConstraintObjectInfo. Every method declares both CommonWebException and
 * Exception. A caller that wants to handle CommonWebException on its own must catch it before
 * Exception.
 */
public interface IVPLMTimeConstraintLinkAuthoring {

    /**
     * Quantity magnitude of an overlap quantity on a time constraint. The docs spell the default
     * as "Each-Mag" and "Each - Mag", which is not the same text as the constant name. Do not
     * assume name() yields the spelling used in the docs or in attribute values. Each is the one
     * magnitude with its own setter, setTCOverlapQtyEachAttribute, which takes an int. The general
     * setTCOverlapQtyAttribute takes a double, which fits a whole count for Each against measured
     * amounts for the other magnitudes.
     */
    public static enum OverlapQuantityMagnitude {
        /**
         * Per the category-condition docs, Each_Mag is the magnitude used when none is supplied,
         * with an overlap quantity of 0. Renaming or reordering these constants affects any caller
         * that maps them to stored values.
         */
        Each_Mag, Weight_Mag, Volume_Mag, Length_Mag, Area_Mag
    }

    /**
     * Create Time Constraints between Operations / OperationSubTasks / built around
     * relations with attribute value setting
     *
     *
     *
     * @param context
     * @param leadoperation
     *            List of Lead Operation (lead link's from operation (Constraining
     *            Operation))
     * @param lagoperation
     *            List of Lag Operations (lag operation of lead link (Constrained
     *            Operation))
     * @param timeConstraintLinkInterface
     *            List of Interface supported by link
     * @param timeconstraintattrs
     *            List of Hashtables of interface attributes
     * @return List for each time constraint creation link of LinkOutputAndErrorInfo
     * @throws CommonWebException
     * @throws Exception
     */
    List<LinkOutputAndErrorInfo> createTimeConstraintLinks(Context context, List<List<INavBusConnection>> leadoperation,
            List<List<INavBusConnection>> lagoperation, List<IPLMDictionaryPublicInterfaceItf> timeConstraintLinkInterface,
            List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> timeconstraintattrs)
            throws CommonWebException, Exception;

    /**
     * Create Time Constraints between Operations / OperationSubTasks / built around
     * relations with or without attribute value setting
     *
     *
     *
     * @param context
     * @param leadoperation
     *            List of Lead Operation (lead link's from operation (Constraining
     *            Operation))
     * @param lagoperation
     *            List of Lag Operations (lag operation of lead link (Constrained
     *            Operation))
     * @param timeConstraintLinkInterface
     *            List of Interface supported by link
     * @param timeconstraintattrs
     *            List of Hashtables of interface attributes
     * @param setDefaultValues :- set default attribute value, specifically from tab
     *                         services that sequence operations on link creation or
     *                         actually flag for that purpose
     * @return List for each time constraint creation link of LinkOutputAndErrorInfo
     * @throws CommonWebException
     * @throws Exception
     */

    List<LinkOutputAndErrorInfo> createTimeConstraintLinks(Context context, List<List<INavBusConnection>> leadoperation,
            List<List<INavBusConnection>> lagoperation, List<IPLMDictionaryPublicInterfaceItf> timeConstraintLinkInterface,
            List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> timeconstraintattrs, boolean setDefaultValues)
            throws CommonWebException, Exception;

    /**
     * Create Time Constraints between Operations / OperationSubTasks / built around
     * relations with or without attribute value setting
     *
     *
     *
     * @param context
     * @param leadoperation
     *            List of Lead Operation (lead link's from operation (Constraining
     *            Operation))
     * @param lagoperation
     *            List of Lag Operations (lag operation of lead link (Constrained
     *            Operation))
     * @param timeConstraintLinkInterface
     *            List of Interface supported by link
     * @param timeconstraintattrs
     *            List of Hashtables of interface attributes
     * @param toInfos
     *            Extra infos which can be passed, as of now used to change mode of
     *            link creation, internally for link creation with default values
     * @return List for each time constraint creation link of LinkOutputAndErrorInfo
     * @throws CommonWebException
     * @throws Exception
     */

    List<LinkOutputAndErrorInfo> createTimeConstraintLinks(Context context, List<List<INavBusConnection>> leadoperation,
            List<List<INavBusConnection>> lagoperation, List<IPLMDictionaryPublicInterfaceItf> timeConstraintLinkInterface,
            List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> timeconstraintattrs,
            TimeConstraintObjectInfo toInfos) throws CommonWebException, Exception;

    /**
     * Add Excess Quantity Extnsion on List of Time Constraints
     *
     *
     *
     * @param context
     *            Context
     * @param links
     *            List of <INavBusObject> holding Time Constraints Object (physical
     *            Id of Time Constraints Object are used)
     * @return List of <LinkOutputAndErrorInfo> will hold phyId of the extension and
     *         link.
     * @throws CommonWebException
     * @throws Exception
     */
    List<LinkOutputAndErrorInfo> addOverLapQuantityExtensionOnTimeConstraints(Context context,
            List<INavBusObject> links, IPLMDictionaryPublicInterfaceItf ExtensionInterface,
            List<Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue>> attributeValues)
            throws CommonWebException, Exception;

    /**
     * Sets the EOH_ATBTimeConstraintOverlapQtyEach attribute for a given link with
     * quantity magnitude as 'Each - Mag'
     *
     *
     *
     * @param context
     *            Context
     * @param link
     *            Link object whose EOH_ATBTimeConstraintOverlapQtyEach attribute is
     *            being updated
     * @param qty
     *            int Overlap quantity of the link
     * @throws CommonWebException
     * @throws Exception
     */
    void setTCOverlapQtyEachAttribute(Context context, INavBusObject link, int qty)
            throws CommonWebException, Exception;

    /**
     * Update EOH_ATBTimeConstraintOverlapQty attribute for a given link
     *
     *
     *
     * @param context
     *            Context
     * @param link
     *            Link object whose EOH_ATBTimeConstraintOverlapQty attribute is
     *            being updated
     * @param qty
     *            double Overlap quantity of the link
     * @throws CommonWebException
     * @throws Exception
     */
    void setTCOverlapQtyAttribute(Context context, INavBusObject link, double qty)
            throws CommonWebException, Exception;

    /**
     * Remove Excess Quantity Extension on List of Time Constraints
     *
     *
     *
     * @param context
     *            Context
     * @param TimeConstraints
     *            List of TimeConstraints Links on which operation various extension
     *            is to be deleted
     * @throws CommonWebException
     * @throws Exception
     */
    List<LinkOutputAndErrorInfo> deleteOverLapQuantityExtensionOnTimeConstraints(Context context,
            List<INavBusObject> TimeConstraints, IPLMDictionaryPublicInterfaceItf ExtensionInterface)
            throws CommonWebException, Exception;

    /**
     * Add Additional Category and Condition Extension on List of Time Constraints,
     * The magnitude default to "Each-Mag" and Overlap Qty to 0, if not supplied
     * explicitly as a value in the Hashtable
     * Only in case the constrained for which TC is being created is parentless the
     * extension is attached as of now
     *
     *
     * @param context
     *            Context
     * @param TimeConstraints
     *            List of TimeConstraints Links on which additional category and
     *            condition extension is to be added
     * @throws CommonWebException
     * @throws Exception
     */

    public List<LinkOutputAndErrorInfo> addCategoryConditionExtensionOnTimeConstraints(Context context,
            List<INavBusObject> TimeConstraints, IPLMDictionaryPublicInterfaceItf ExtensionInterface,
            List<Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue>> attributeValues)
            throws CommonWebException, Exception;

    /**
     * Remove Additional Category and Condition Extension on List of Time
     * Constraints
     *
     *
     *
     * @param context
     *            Context
     * @param TimeConstraints
     *            List of TimeConstraints Links on which additional category and
     *            condition extension is to be deleted
     * @throws CommonWebException
     * @throws Exception
     */

    public List<LinkOutputAndErrorInfo> deleteCategoryConditionExtensionOnTimeConstraints(Context context,
            List<INavBusObject> TimeConstraints, IPLMDictionaryPublicInterfaceItf ExtensionInterface)
            throws CommonWebException, Exception;

    /**
     * Delete Time Constraints between Operations / OperationSubTasks / built around
     * relations
     *
     * @param context
     * @param timeConstraintLink
     *            List of INavBusObjects
     * @return List for each Deleted Constraint Link of LinkOutputAndErrorInfo
     *         containing just the Quantity link deleted output
     * @throws CommonWebException
     * @throws Exception
     */
    List<LinkOutputAndErrorInfo> deleteTimeConstraints(Context context, List<INavBusObject> timeConstraintLink)
            throws CommonWebException, Exception;

    /**
     * Clone Time Constraints below set of Lead/Lag Operation connected by input
     * list of Product Flow link refer output of getAllAggregatedAllConnections
     * service
     *
     *
     *
     * @param context
     * @param parentlinks
     *            List Hold list of INavBusObjects
     * @param aggregatedInput
     *            List holding INavBusObjects holding parent connections of Product
     *            Flow
     * @param aggregatedOutput
     *            List holding INavBusObjects holding parent connections of to which
     *            links are cloned
     * @return List of List<LinkOutputAndErrorInfo> holding constraint data for each
     *         cloned link on success
     * @throws CommonWebException
     * @throws Exception
     */
    List<LinkOutputAndErrorInfo> CloneTimeConstraintLinkUnderComposer(Context context, List<INavBusObject> parentlinks,
            List<INavBusObject> ComposerLinks, List<List<INavBusConnection>> aggregatedInput,
            List<List<INavBusConnection>> aggregatedOutput) throws CommonWebException, Exception;

    /**
     * Report product (Input) (Output) flows for reparenting.
     *
     * @param context
     * @param connIds
     *            List holding the physicalid info
     * @param connections
     *            List holding the connection list info.
     * @param productFlowInfos
     *            List of sibling and parent global ids
     * @return List for each link output which would be empty
     * @throws CommonWebException
     * @throws Exception
     */
    List<LinkOutputAndErrorInfo> reportProductFlowsAfterSisterOperationReparenting(Context context,
            List<String> connIds, List<INavBusConnection> connections,
            List<OperationProductFlowInfos> productFlowInfos) throws CommonWebException, Exception;

    /**
     * ProductFlow Extension are not retained on Product Flow link, user are forced to be flexible
     * in selection of operation ,Thus will add Product Flow extension on all allowable Product Flows
     *
     * @param context
     * @param link
     *            INavBusObject  list of connections.
     * @return List for each link output, based on success or failure
     * @throws CommonWebException
     * @throws Exception
     */

    public List<LinkOutputAndErrorInfo> addProductFlowExtension(Context context, List<INavBusObject> link) throws  CommonWebException,
            Exception ;

    /**
     * ProductFlow Extension are not retained on Product Flow link, user are forced to be flexible
     * in selection of operation ,Thus will remove Product Flow extension from all Product Flows
     *
     * @param context
     * @param link
     *            INavBusObject  list of connections.
     * @return List for each link output, based on success or failure
     * @throws CommonWebException
     * @throws Exception
     */
    public List<LinkOutputAndErrorInfo> removeProductFlowExtension(Context context, List<INavBusObject> link) throws  CommonWebException,
            Exception ;



 }

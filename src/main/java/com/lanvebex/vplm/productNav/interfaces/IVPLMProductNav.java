package com.lanvebex.vplm.productNav.interfaces;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxRelativeMatrix;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.List;

/**
 * Access to ProductNav layer
 *
 * @deprecated This layer is deprecated.
 */
@Deprecated
public interface IVPLMProductNav {
    /**
     * As an interface field this is implicitly public, static and final, so the reference can
     * never be reassigned; the one-element array itself is a single shared instance, so every
     * implementation and caller reading PRODUCT_CUSTO sees the same slot holding "PRODUCTCFG".
     */
    @Deprecated
    String[] PRODUCT_CUSTO = { "PRODUCTCFG" };

    /**
     * Expands the given root occurence.
     *
     * @param iIds
     *            the Occurence Id of root to expand
     * @param iRefInterfaceList
     *            the list of parent Id type to filter
     * @param iFilterList
     *            the list of filters to apply
     * @param iExpandLevel
     *            the max level to expand
     * @param iFlags
     *            the option see Expand over IOption
     * @return A set of Expanded nodes
     *
     * @deprecated This method is linked to deprecated layer
     *
     */
    @Deprecated
    PLMxJExpandSet expand(String iIds, String iRefInterfaceList[], IPLMExpandFilter iFilterList[], int iExpandLevel, int iFlags);

    /**
     * Provides Where Used method: Returns a set of nodes which correspond to the
     * list of objects where the specified Occurence is used.
     *
     * @param iIds
     *            the Occurence Id of root to expand
     *
     * @deprecated This method is linked to deprecated layer
     */
    @Deprecated
    PLMxJExpandSet whereUsed(String iIds) throws PLMxModelerException;

    /**
     * Provides a multi-Level "Where Used" method: Returns a set of nodes which
     * correspond to the list of objects where the specified ISs are used (driving
     * father objects as well).
     *
     * @param iIds
     *            the Occurence Id of root to expand
     * @param iExpandLevel
     *            the max level to expand
     *
     * @deprecated This method is linked to deprecated layer
     */
    @Deprecated
    PLMxJExpandSet reverseExpand(String iIds, int iExpandLevel) throws PLMxModelerException;

    /**
     * Transform the given list of Business Objects in the corresponding list of
     * Physical Identifier
     *
     * @param iObjectList
     *            the list of BusinessObject to convert
     * @return Array of PhysicalId
     *
     * @deprecated This method is linked to deprecated layer
     */
    @Deprecated
    public String[] getBusinessObjectIdentifiers(List iObjectList) throws Exception;

    /**
     * Transform the given list of PLM Objects (Entities, ...) in the corresponding
     * list of Physical Identifier
     *
     * @param iPLMObjectList
     *            the list of BusinessObject to convert
     * @return Array of PhysicalId
     *
     *
     * @deprecated This method is linked to deprecated layer
     */
    @Deprecated
    public String[] getPLMObjectIdentifiers(List iPLMObjectList) throws Exception;

    /**
     * Creates Occurence position Matrix contained in a Reference Instance entity
     *
     * @param iInstance
     *            the Reference Instance entity to work on
     * @return PLMxRelativeMatrix
     *
     * @deprecated This method is linked to deprecated layer
     */
    @Deprecated
    public PLMxRelativeMatrix getInstancePositionMatrix(PLMxRefInstanceEntity iInstance) throws PLMxModelerException;

    /**
     * Creates Occurence position Matrix contained in an Expanded tree Node
     *
     * @param iNode
     *            the Expand Node entity to work on
     * @return PLMxRelativeMatrix
     *
     * @deprecated This method is linked to deprecated layer
     */
    @Deprecated
    public PLMxRelativeMatrix getInstancePositionMatrix(IPLMxExpandNode iNode) throws PLMxModelerException;

    /**
     * Gets back childrens of a reference entity as PLMxRefInstanceEntity list,
     * ordered by attribute "instance-Sequence" with 1 level of leafs. For attribute
     * "instance-Sequence" not instanciated orders will be undetermined
     *
     * @param iRef
     *            the reference entity
     * @return RefInstances list or null if no sons exists
     *
     * @deprecated This method is linked to deprecated layer
     */
    @Deprecated
    public List<PLMxRefInstanceEntity> getOrderedChildrenInstances(PLMxReferenceEntity iRef) throws PLMxModelerException;

    /**
     * Gets back a sub set of modeler attribute for an entity by providing
     * recreating its context from a part Id
     *
     * @param iIds
     *            the identifier of object to retrieve
     * @param iModelerAttrList
     *            the list of attribute to retrieve from part database
     * @return a list of entityDef filled with the attribute value provided
     *
     *
     * @deprecated This method is linked to deprecated layer
     */
    @Deprecated
    public List<PLMxEntityDef> openProductEntitiesWithModelerAttributes(String[] iIds, String iModelerAttrList) throws PLMxModelerException;

    /**
     * Expand all childrens of the given PLMxReferenceEntity
     *
     * @param iRefEntity
     *            the reference in which instances must be expanded
     * @return PLMxReferenceEntity : the reference entity with his instances list
     *         filled, each instance have his attributes filled too
     *
     *
     * @deprecated This method is linked to deprecated layer
     */
    @Deprecated
    public PLMxReferenceEntity expandProductInstancesWithModelerAttributes(PLMxReferenceEntity iRefEntity) throws PLMxModelerException;

    /**
     * Open the given PLMxReferenceEntity as opened by "modeler open" and give to the reference
     * entity attributes other than those contained in iModelerAttrList
     *
     * @param iRefEntity
     *            the reference in which instances must be expanded
     * @param iModelerAttrList
     *            modeler attributes
     * @return PLMxReferenceEntity : the reference entity with his modeler
     *         attributes
     *
     *
     * @deprecated This method is linked to deprecated layer
     */
    @Deprecated
    public PLMxReferenceEntity openProductInstancesWithModelerAttributes(PLMxReferenceEntity iRefEntity, List<String> iModelerAttrList)
            throws PLMxModelerException;
}

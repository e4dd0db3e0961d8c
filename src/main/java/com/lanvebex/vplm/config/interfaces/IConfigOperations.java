package com.lanvebex.vplm.config.interfaces;

import com.lanvebex.vplm.config.entities.PLMxCfgCategoryEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgCategoryUsageEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgContextEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgDateEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgDateUsageEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgEffectivityEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgEnvironment;
import com.lanvebex.vplm.config.entities.PLMxCfgInclusionRuleEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgNamedEffectivityEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgOptionEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgQueryEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgSerialEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgSerialUsageEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgSpecificationEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgSpecificationUsageEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgSpecificationValueEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgStaticMappingEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgVariabilitySpaceEntity;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * Interface defining the services on Variant Configuration management.
 */
public interface IConfigOperations
{
    // Enum for the Query type
    public static final int CFG_QUERY_TYPE_DEFAULT = 2;
    /**
     * Values for the int queryType parameter of createQuery and updateQuery. The values 2 and 3
     * also appear among the CFG_APPLYING_VIEW constants, so swapping the queryType and
     * applyingView arguments still compiles. Only the argument position decides which meaning a
     * value has.
     */
    public static final int CFG_QUERY_TYPE_150    = 3;

    /**
     * Enum representing CfgQuery case The CfgQuery has no effect No Precise BOM
     * connexions points on the CfgQuery CfgQuery formula applies on the InstanceSource
     */
    public static final int CFG_APPLYING_VIEW_SOURCE = 1;

    /**
     * Enum representing CfgQuery case The CfgQuery effect depends on the
     * Precise BOM view Precise BOM view is Projected
     */
    public static final int CFG_APPLYING_VIEW_PROJECTED = 2;

    /**
     * Enum representing CfgQuery case The CfgQuery effect depends on the
     * Precise BOM view Precise BOM view is Current
     */
    public static final int CFG_APPLYING_VIEW_CURRENT = 3;


    /**
     * Create a new Variability Space.<BR>
     *
     * @return the created VariabilitySpace
     */
    public PLMxCfgEnvironment createVariabilitySpace(PLMCoreModelerSession modelSession, PLMxReferenceEntity refDef,
            Hashtable listType_Attrs);


    /**
     * Add a Category.
     *
     * @return the created Category
     */
    public PLMxCfgCategoryEntity createCategory(PLMCoreModelerSession modelSession, Hashtable listType_Attrs);


    /**
     * Add an Option.
     *
     * @return the created option
     */
    public PLMxCfgOptionEntity createOption(PLMCoreModelerSession modelSession, PLMxCfgCategoryEntity cat,
            Hashtable listType_Attrs);


    /**
     * Add an Specification.
     *
     * @return the created Specification
     */
    public PLMxCfgSpecificationEntity createSpecification(PLMCoreModelerSession modelSession,
            Hashtable listType_Attrs);


    /**
     * Add an Specification Value.
     *
     * @return the created Specification Value
     */
    public PLMxCfgSpecificationValueEntity
            createSpecificationValue(PLMCoreModelerSession modelSession, PLMxCfgSpecificationEntity spe,
                    Hashtable listType_Attrs);


    /**
     * Add a Serial.
     *
     * @return the Serial
     */
    public PLMxCfgSerialEntity createSerial(PLMCoreModelerSession modelSession, CfgSerialValue min, CfgSerialValue max,
            Hashtable listType_Attrs);


    /**
     * Add a Date.
     *
     * @return the Date
     */
    public PLMxCfgDateEntity createDate(PLMCoreModelerSession modelSession, CfgDateValue min, CfgDateValue max,
            Hashtable listType_Attrs);


    /**
     * Update or create the Effectivity.<BR>
     * <BR>
     * If the Effectivity does not exist for the ReferenceEntity, we create a new
     * effectivity.<BR>
     * Elsewhere, we update it.
     *
     * @return the Effectivity
     */
    public PLMxCfgEffectivityEntity createEffectivity(PLMCoreModelerSession modelSession, PLMxRefInstanceEntity f,
            PLMxReferenceEntity vsDef, PLMxCfgEnvironment envDef, Hashtable listType_Attrs, Map expr, String exprStr);


    /**
     * Update or create the Query.<BR>
     * <BR>
     * If the Query does not exist for the ReferenceEntity, we create a new
     * Query.<BR>
     * Elsewhere, we update it.
     *
     * @return the Query
     */
    public PLMxCfgQueryEntity createQuery(PLMCoreModelerSession modelSession, PLMxCfgEnvironment envDef,
            Hashtable listType_Attrs, Map expr, String exprStr, int queryType, int applyingView);


    /**
     * Create a named Effectivity.<BR>
     * <BR>
     * We create a new named effectivity. Effectivity name and default are set
     * before connecting.
     *
     * @return the Effectivity
     */
    public PLMxCfgNamedEffectivityEntity
            createNamedEffectivity(PLMCoreModelerSession modelSession, PLMxReferenceEntity vsDef,
                    PLMxCfgEnvironment envDef, Hashtable listType_Attrs_NamedEffectivity, String namedEffectivityNLS,
                    boolean isDefaultEffectivity);


    /**
     * To create a Context with the Attr Name.
     *
     * @return the created Context.
     */
    public PLMxCfgContextEntity createContext(PLMCoreModelerSession modelSession, PLMxReferenceEntity ref,
            PLMxCfgVariabilitySpaceEntity vsd, Hashtable listType_Attrs_Context);


    /**
     * To create a Variant Configuration Rule with the configuration Expression
     *
     * @return the created Variant Configuration Rule.
     */
    public PLMxCfgInclusionRuleEntity createInclusionRule(PLMCoreModelerSession modelSession,
            PLMxCfgEnvironment envDef, Hashtable ExpressionAnnotation_listType_Attrs, Map expressionMap,
            String expressionStr, String ExpressionAnnotation_Expression);


    /**
     * To create a CategoryUsage.
     *
     * @return the created CategoryUsage.
     */
    public PLMxCfgCategoryUsageEntity createCategoryUsage(PLMCoreModelerSession modelSession,
            PLMxCfgEnvironment config, PLMxCfgCategoryEntity cat, Hashtable CategoryUsage_listType_Attrs);


    /**
     * To create a SpecificationUsage.
     *
     * @return the created SpecificationUsage.
     */
    public PLMxCfgSpecificationUsageEntity createSpecificationUsage(PLMCoreModelerSession modelSession,
            PLMxCfgEnvironment envDef, PLMxCfgSpecificationEntity speDef, Hashtable SpecificationUsage_listType_Attrs);


    /**
     * To create a SerialUsage.
     *
     * @return the created SerialUsage.
     */
    public PLMxCfgSerialUsageEntity createSerialUsage(PLMCoreModelerSession modelSession, PLMxCfgEnvironment envDef,
            PLMxCfgSerialEntity serialEntity, Hashtable SerialUsage_listType_Attrs);


    /**
     * To create a DateUsage.
     *
     * @return the created DateUsage.
     */
    public PLMxCfgDateUsageEntity createDateUsage(PLMCoreModelerSession modelSession, PLMxCfgEnvironment envDef,
            PLMxCfgDateEntity dateEntity, Hashtable DateUsage_listType_Attrs);


    /**
     * Update the Query.<BR>
     * <BR>
     * The Query parameters are updated.
     *
     * @param queryDef                the Query instance
     * @param envDef                  the Environment instance
     * @param Query_listType_Attrs    the Attributes map
     * @return the Query
     */
    public PLMxCfgQueryEntity updateQuery(PLMCoreModelerSession modelSession, PLMxCfgQueryEntity queryDef,
            PLMxCfgEnvironment envDef, Hashtable Query_listType_Attrs, Map expression, String expressionStr,
            int queryType, int applyingView);


    /**
     * Update the Effectivity.<BR>
     * <BR>
     * The Effectivity parameters are updated.
     *
     * @param effDef               the Effectivity instance
     * @param instDef              the Instance instance
     * @param envDef               the Environment instance
     * @param Eff_listType_Attrs   the Attributes map
     * @return the Effectivity
     */
    public PLMxCfgEffectivityEntity updateEffectivity(PLMCoreModelerSession modelSession,
            PLMxCfgEffectivityEntity effDef, PLMxRefInstanceEntity instDef, PLMxCfgEnvironment envDef,
            Hashtable Eff_listType_Attrs, Map formula, String exprStr);


    /**
     * Update the Named Effectivity.<BR>
     * <BR>
     * Depending on the mode, we update NamedEffectivity names or default
     * Effectivity.
     *
     * @param namedDef      the Named Effectivity instance to update
     * @param effName       the Name Effectivity name
     * @param updateMode    the update mode
     * @param modelSession  the modeler session to use.
     * @exception Exception
     */
    public void updateNamedEffectivity(PLMCoreModelerSession modelSession, PLMxCfgNamedEffectivityEntity namedDef,
            String effName, int updateMode) throws Exception;


    /**
     * Update the InclusionRule.<BR>
     * <BR>
     * The InclusionRule parameters are updated.
     *
     * @param ruleDef               the InclusionRule instance
     * @param envDef                the Environment instance
     * @param ExprAnnotation_listT  the Attributes map
     * @param ExpressionAnnotation  the Formula to use
     * @param ExpressionAnnotationS the Formula to use, as a String formula
     * @return the InclusionRule
     */
    public PLMxCfgInclusionRuleEntity updateInclusionRule(PLMCoreModelerSession modelSession,
            PLMxCfgInclusionRuleEntity ruleDef, PLMxCfgEnvironment envDef, Hashtable ExprAnnotation_listT,
            Map ExpressionAnnotation, String ExpressionAnnotationS, String ExpressionAnnotation_Expression);


    /**
     * Trigger an update of all the instance attributes.<BR>
     * <BR>
     * Trick to have the attributes "typable" on the instance.
     *
     * @param inst the VPMInstance
     * @return a @link{PLMxEntityDef} equivalent to the updated
     *         {@link PLMxRefInstanceEntity}
     * @exception Exception
     */
    public PLMxEntityDef updateAttributesOnPartInstance(PLMxRefInstanceEntity inst) throws Exception;


    /**
     * Enable Variant Support on a VPMReference, without any extra model creation.<BR>
     * Should be called just after the creation of the VR on the VPMReference.<BR>
     * <BR>
     * Additionnal checks (corresponding to the modeler business rules) :<BR>
     * -if no EnableVariant option are set : the VR creation is in error.<BR>
     * -if some EnableVariant option are set : we enable Variant Support on the path,
     * and the VR creation is OK.<BR>
     * -if some SoCreatedPart EnableVariant option are set : we enable Variant
     * Support on the path, and the VR creation is OK.<BR>
     *
     * @param refDef
     * @throws Exception
     */
    public PLMxEntityDef enableVariantOnReference(PLMxReferenceEntity refDef) throws Exception;


    /**
     * Enable Evolution Management on a VPMReference and on its partial path.
     *
     * @param refDef A reference path to a sub-occurrence of the VPMProduct.
     * @throws Exception if we cannot enable Evolution Management for this
     *                   VPMReference.
     */
    public PLMxEntityDef enableEvolutionOnReference(PLMxReferenceEntity refDef) throws Exception;


    /**
     * Delete a Query.<BR>
     * <BR>
     * We delete a Query and remove it from the Vocabulary.
     *
     * @param queryDef the Query instance
     * @param envDef   the Environment instance
     */
    public void deleteQuery(PLMCoreModelerSession modelSession, PLMxCfgQueryEntity queryDef, PLMxCfgEnvironment envDef);


    /**
     * Delete an Effectivity.<BR>
     * <BR>
     * We delete an Effectivity and update the Product attribute tag.
     *
     * @param effDef  the Effectivity instance
     * @param instDef the Product instance
     */
    public void deleteEffectivity(PLMCoreModelerSession modelSession, PLMxCfgEffectivityEntity effDef,
            PLMxRefInstanceEntity instDef);


    /**
     * Delete an InclusionRule.<BR>
     * <BR>
     * We delete an InclusionRule.
     *
     * @param ruleDef the InclusionRule instance
     */
    public void deleteInclusionRule(PLMCoreModelerSession modelSession, PLMxCfgInclusionRuleEntity ruleDef);


    /**
     * Delete a Context.<BR>
     * <BR>
     * We delete a Context.
     *
     * @param contextDef the context instance
     * @param refDef     the Reference instance
     */
    public void deleteContext(PLMCoreModelerSession modelSession, PLMxCfgContextEntity contextDef,
            PLMxReferenceEntity refDef);


    /**
     * Delete a Specification.<BR>
     * <BR>
     * We delete a Specification.
     *
     * @param speDef the Specification instance
     */
    public void deleteSpecification(PLMCoreModelerSession modelSession, PLMxCfgSpecificationEntity speDef);


    /**
     * Delete a Specification Value.<BR>
     * <BR>
     * We delete a Specification Value from its VariabilitySpace and update the
     * Specification type.
     *
     * @param optDef the Specification Value instance
     */
    public void deleteSpecificationValue(PLMCoreModelerSession modelSession, PLMxCfgSpecificationValueEntity optDef);


    /**
     * Delete a Category.<BR>
     * <BR>
     * We delete a Category from its VariabilitySpace and update the Specification
     * type.
     *
     * @param catDef the Category instance
     */
    public void deleteCategory(PLMCoreModelerSession modelSession, PLMxCfgCategoryEntity catDef);


    /**
     * Delete an Option.<BR>
     * <BR>
     * We delete an Option from its VariabilitySpace and update the Specification
     * type.
     *
     * @param optDef the Option instance
     */
    public void deleteOption(PLMCoreModelerSession modelSession, PLMxCfgOptionEntity optDef);


    /**
     * Delete a Serial.<BR>
     * <BR>
     * We delete a Serial from its VariabilitySpace.
     *
     * @param serialDef the Serial instance
     */
    public void deleteSerial(PLMCoreModelerSession modelSession, PLMxCfgSerialEntity serialDef);


    /**
     * Delete an VariabilitySpace.<BR>
     * <BR>
     * We delete a VariabilitySpace.
     *
     * @param envDef the Environment instance
     */
    public void deleteVariabilitySpace(PLMCoreModelerSession modelSession, PLMxCfgVariabilitySpaceEntity envDef);

    //// FACTORY

    /**
     * Delete a Product.<BR>
     * <BR>
     * We delete a Product and the Configuration data on the Product. .
     *
     * @param prodDef
     */
    void deleteProduct(PLMxReferenceEntity prodDef);


    /**
     * Delete a ProductInstance.<BR>
     * <BR>
     * We delete the Product Instance and replace it by an Instance. To be used
     * AFTER RTM.
     *
     * @param inst
     */
    void deleteProductInstance(PLMxRefInstanceEntity inst);


    /**
     * Delete the Configuration Data on an Instance.<BR>
     *
     * @param instance
     */
    boolean deleteConfigurationOnInstance(PLMxRefInstanceEntity instance);


    /**
     * Clone the Configuration on an Instance.<BR>
     *
     * @param sourceInst the Source Instance
     * @param newInst    the Destination Instance
     */
    boolean cloneConfigurationOnInstance(PLMxRefInstanceEntity sourceInst, PLMxRefInstanceEntity newInst);


    /**
     * Clone the Configuration on an Instance.<BR>
     * Same as the previous method, but cloning as well the Effectivity given as
     * argument
     *
     * @param sourceInst     the Source Instance
     * @param newInst        the Destination Instance
     * @param newEffectivity the Effectivity to use for the Destination
     *                       Instance, instead of duplicating the Source
     *                       Instance Effectivity corresponding.
     */
    boolean cloneConfigurationOnInstance(PLMxRefInstanceEntity sourceInst, PLMxRefInstanceEntity newInst,
            PLMxCfgEffectivityEntity newEffectivity);


    /**
     * Method to Static Map the Query on the Instance<br>
     * If the Query is null, any Static Mapping is removed from the PLMInstance<br>
     * <b>Monoverse only</b>
     *
     * @param query the Query to connect as a StaticMapping to the PLMInstance.
     * @param inst  the Instance
     * @return the PLMxCfgStaticMappingEntity
     */
    public PLMxCfgStaticMappingEntity setStaticMappingQueryOnInstance(PLMCoreModelerSession modelSession,
            PLMxRefInstanceEntity inst, PLMxCfgQueryEntity query);


    /**
     * Update or create a Precise BOM Effectivity between two Instances (precise BOM
     * scenario).<BR>
     * <BR>
     * If the Effectivity does not exist for the Instances connection, we create a
     * new effectivity.<BR>
     * Elsewhere, we update it.
     *
     * @return the Effectivity
     */
    public PLMxCfgEffectivityEntity createEffectivityForPreciseBOM(PLMCoreModelerSession modelSession,
            PLMxRefInstanceEntity f, PLMxReferenceEntity vsDef, PLMxCfgEnvironment envDef,
            Hashtable listType_Attrs);


    /**
     * Update or create a Precise BOM Query.<BR>
     * <BR>
     * If the Query does not exist for the instances connection, we create a new
     * Query.<BR>
     * Elsewhere, we update it.
     *
     * @return the Query
     */
    public PLMxCfgQueryEntity createQueryForPreciseBOM(PLMCoreModelerSession modelSession,
            PLMxRefInstanceEntity[] setInstDef, PLMxCfgEnvironment envDef, Hashtable listType_Attrs);


    /**
     * Update a Precise BOM Query.<BR>
     * <BR>
     * If the Query does not exist for the instances connection, we create a new
     * Query.<BR>
     * Elsewhere, we update it.
     *
     * @return the Query
     */
    public PLMxCfgQueryEntity updateQueryForPreciseBOM(PLMCoreModelerSession modelSession, PLMxCfgQueryEntity query,
            PLMxRefInstanceEntity[] setInstDef, Hashtable listType_Attrs);


    // Configuration Management Object
    public class CfgExpressionException extends Exception
    {
        /**
         * A checked exception, since it extends Exception, so callers must catch it or declare it.
         * The message is handed unchanged to Exception and comes back from getMessage.
         */
        public CfgExpressionException(String message)
        {
            super(message);
        }
    }

    /**
     * One bound (min or max) of a serial range for createSerial. The bound is either a finite int
     * or positive or negative infinity. A class nested in an interface is implicitly public and
     * static, so it is created without any implementing object. Invariant: at most one infinity
     * flag is true, and while one is true m_value holds 0.
     */
    public class CfgSerialValue
    {
        /**
         * The defaults make a new object a finite bound, never an infinite one.
         */
        private boolean m_isPosInf = false;
        private boolean m_isNegInf = false;
        private int     m_value    = 0;


        /**
         * Builds a finite bound. Both infinity flags stay false, so for example new
         * CfgSerialValue(5) gives IsPosInf() false, IsNegInf() false and getValue() 5.
         */
        public CfgSerialValue(int first)
        {
            m_value = first;
        }


        /**
         * Clears the negative flag so both flags can never be true together. It also resets the
         * number to 0, so a value left from an earlier setValue is not read as part of an infinite
         * bound.
         */
        public void setPosInf()
        {
            m_isPosInf = true;
            m_isNegInf = false;
            m_value    = 0;
        }


        /**
         * The mirror of setPosInf. The positive flag is cleared and the number reset to 0, which
         * keeps the one-flag-at-most invariant.
         */
        public void setNegInf()
        {
            m_isPosInf = false;
            m_isNegInf = true;
            m_value    = 0;
        }


        /**
         * Clears both flags, so a bound that was set to infinity becomes finite again. The last
         * setter called always wins.
         */
        public void setValue(int v)
        {
            m_isPosInf = false;
            m_isNegInf = false;
            m_value    = v;
        }


        /**
         * Check this and IsNegInf before getValue. An infinite bound returns 0 from getValue, the
         * same as a finite bound of 0. For example, after setPosInf() getValue() returns 0, just
         * as new CfgSerialValue(0) does.
         */
        public boolean IsPosInf()
        {
            return m_isPosInf;
        }


        public boolean IsNegInf()
        {
            return m_isNegInf;
        }


        /**
         * Meaningful only when neither infinity flag is set. Otherwise it returns the 0 written by
         * setPosInf or setNegInf.
         */
        public int getValue()
        {
            return m_value;
        }
    }

    /**
     * One bound of a date range for createDate, with the same rules as CfgSerialValue. Here null
     * takes the place of 0 while an infinity flag is set. Invariant: at most one infinity flag is
     * true, and while one is true m_value is null.
     */
    public class CfgDateValue
    {
        private boolean m_isPosInf = false;
        private boolean m_isNegInf = false;
        /**
         * A fresh object is finite, but it holds no date until the constructor or setValue assigns
         * one.
         */
        private Date    m_value    = null;


        /**
         * Stores the given Date reference as is. Passing null gives a bound that is neither
         * infinite nor dated: both flags false and getValue() null. Such a bound cannot be told
         * apart from a cleared infinite bound by getValue alone.
         */
        public CfgDateValue(Date first)
        {
            m_value = first;
        }


        /**
         * Clears the negative flag so both flags never hold together. It drops the stored Date, so
         * getValue returns null from here on.
         */
        public void setPosInf()
        {
            m_isPosInf = true;
            m_isNegInf = false;
            m_value    = null;
        }


        /**
         * The mirror of setPosInf. The positive flag is cleared and the Date dropped, which keeps
         * the one-flag-at-most invariant.
         */
        public void setNegInf()
        {
            m_isPosInf = false;
            m_isNegInf = true;
            m_value    = null;
        }


        /**
         * Clears both flags, making the bound finite again. The reference is stored, not copied,
         * so later changes the caller makes to the same Date object are seen through getValue.
         */
        public void setValue(Date v)
        {
            m_isPosInf = false;
            m_isNegInf = false;
            m_value    = v;
        }


        /**
         * Test both flags before using getValue. An infinite bound returns null there.
         */
        public boolean IsPosInf()
        {
            return m_isPosInf;
        }


        public boolean IsNegInf()
        {
            return m_isNegInf;
        }


        /**
         * Returns the stored reference itself. It is null for either infinite bound and for an
         * object built with a null Date.
         */
        public Date getValue()
        {
            return m_value;
        }
    }
}

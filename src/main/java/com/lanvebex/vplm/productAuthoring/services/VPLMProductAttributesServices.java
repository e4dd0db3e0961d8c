package com.lanvebex.vplm.productAuthoring.services;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMEntityTemplate;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Static helpers that split attribute maps and apply them to entity templates, throwing
 * PLMxModelerException on rejection.
 */
public class VPLMProductAttributesServices
{
    static private final XLogger _logger = XLoggerFactory.getXLogger(VPLMProductAttributesServices.class);

    /**
     * Controlled names a VPMReference may receive; pass it as iAuthorizedControlledAttrNames.
     */
    public static final HashSet<String> CONTROLLED_ATTR_NAMES_FOR_VPMREFERENCE = new HashSet<String>(Arrays.asList("V_isTerminal"
                                                                                                                  , "V_usage"));

    public static final HashSet<String> CONTROLLED_ATTR_NAMES_FOR_VPMINSTANCE = new HashSet<String>(Arrays.asList("V_TreeOrder"));

    /**
     * Every name listed here is pulled out of the public list by
     * splitPublicAndControlledAttributes. Entries must match the ATTR_V_* values in
     * VPLMProductConst.
     */
    public static final HashSet<String> CONTROLLED_ATTR_NAMES = new HashSet<String>(Arrays.asList("V_discipline"
                                                                                                  , "V_isMandatory"
                                                                                                  , "V_isTerminal"
                                                                                                  , "V_nature"
                                                                                                  , "V_usage"));

    /**
     * Valuate the public attributes on iTemplate
     * 
     * @param iTemplate
     *            the template on which attributes must be set
     * @param iPublicAttributes
     *            the public attributes to set on iTemplate
     */
    public static void valuatePublicAttributesOnTemplate(final  IPLMEntityTemplate iTemplate,
                                                         final  Map<String, String> iPublicAttributes) throws PLMxModelerException
    {
        // A false result from setAttributes rejects the whole map; the exception message lists
        // every attribute that was passed.
        if (iTemplate.setAttributes(iPublicAttributes) == false)
        {
            _logger.error("valuatePublicAttributesOnTemplate - setAttributes returned false");
            throw new PLMxModelerException("Product Modeler","Some public attributes could not be set on the template [" + iPublicAttributes + "]");
        }
    }

    /**
     * Valuate the controlled attributes on iTemplate
     * 
     * @param iTemplate
     *            the template on which attributes must be set
     * @param iControlledAttributes
     *            the controlled attributes to set on iTemplate
     */
    public static void valuateControlledAttributesOnTemplate(final  IPLMEntityTemplate iTemplate,
                                                             final  Map<String, String> iControlledAttributes) throws PLMxModelerException
    {
        // The control flag is set before any validation and stays set if a later check throws.
        iTemplate.setVPLMControl(true);
        Boolean    retCode  = false;
        String     attrName = null;
        String     attrVal  = null;

        // Attributes are applied in a fixed order: usage, nature, discipline, terminal, mandatory.
        // When one fails, the earlier ones are already on the template.
        attrName = VPLMProductConst.ATTR_V_USAGE;
        attrVal  = iControlledAttributes.get(VPLMProductConst.ATTR_V_USAGE);
        if (attrVal != null)
        {
            retCode = iTemplate.setUsage(attrVal);
            if (retCode.booleanValue() == false)
            {
                _logger.error("valuateControlledAttributesOnTemplate - Invalid Usage value[" + attrVal + "]");
                throw new PLMxModelerException("Product Modeler",
                                               "Invalid Usage value[" + attrVal + "]");
            }
        }

        attrName = VPLMProductConst.ATTR_V_NATURE;
        attrVal  = iControlledAttributes.get(VPLMProductConst.ATTR_V_NATURE);
        if (attrVal != null)
        {
            retCode = iTemplate.setNature(attrVal);
            if (retCode.booleanValue() == false)
            {
                _logger.error("valuateControlledAttributesOnTemplate - Invalid Nature value[" + attrVal + "]");
                throw new PLMxModelerException("Product Modeler",
                                               "Invalid Nature value[" + attrVal + "]");
            }
        }

        attrName = VPLMProductConst.ATTR_V_DISCIPLINE;
        attrVal  = iControlledAttributes.get(VPLMProductConst.ATTR_V_DISCIPLINE);
        if (attrVal != null)
        {
            retCode = iTemplate.setDiscipline(attrVal);
            if (retCode.booleanValue() == false)
            {
                _logger.error("valuateControlledAttributesOnTemplate - Invalid Discipline value[" + attrVal + "]");
                throw new PLMxModelerException("Product Modeler",
                                               "Invalid Discipline value[" + attrVal + "]");
            }
        }

        attrName = VPLMProductConst.ATTR_V_ISTERMINAL;
        attrVal  = iControlledAttributes.get(VPLMProductConst.ATTR_V_ISTERMINAL);
        if (attrVal != null)
        {
            // Only Reference templates accept V_isTerminal.
            if ((iTemplate instanceof IPLMReferenceTemplate) == false)
            {
                _logger.error("valuateControlledAttributesOnTemplate - Trying to set V_isTerminal on non-Reference template");
                throw new PLMxModelerException("Product Modeler",
                                               "Terminality cannot be defined for non-Reference template");
            }
            retCode = ((IPLMReferenceTemplate) iTemplate).setTerminality(Boolean.parseBoolean(attrVal));
            if (retCode.booleanValue() == false)
            {
                _logger.error("valuateControlledAttributesOnTemplate - Invalid V_isTerminal value[" + attrVal + "]");
                throw new PLMxModelerException("Product Modeler",
                                               "Invalid V_isTerminal value[" + attrVal + "]");
            }
        }

        // Yes, we can set mandatory only on Representation template!
        attrName = VPLMProductConst.ATTR_V_ISMANDATORY;
        attrVal  = iControlledAttributes.get(VPLMProductConst.ATTR_V_ISMANDATORY);
        if (attrVal != null)
        {
            if ((iTemplate instanceof IPLMRepresentationTemplate) == false)
            {
                _logger.error("valuateControlledAttributesOnTemplate - Trying to set V_isMandatory on non-Representation template");
                throw new PLMxModelerException("Product Modeler",
                                               "V_isMandatory cannot be defined for non-Representation template");
            }
            // Here attrName holds ATTR_V_ISMANDATORY, assigned just above.
            retCode = iTemplate.setAttribute(attrName, attrVal);
            if (retCode.booleanValue() == false)
            {
                _logger.error("valuateControlledAttributesOnTemplate - V_isMandatory valuation failed - value[" + attrVal + "]");
                throw new PLMxModelerException("Product Modeler",
                                               "V_isMandatory valuation failed - value[" + attrVal + "]");
            }
        }
    }

    /**
     * Split the iAttributes in two lists : ioPublicAttributes with public attributes and ioControlledAttributes with controlled attributes.
     * Attributes which are not controlled are put in the public list.
     * 
     * @param iAttributes
     *            list of attributes to valuate
     * @param iAuthorizedControlledAttrNames
     *            list of controlled attribute names which are authorized. If other ones are found, then an error is raised.
     * @param ioPublicAttributes
     *            receives the attributes which are not controlled
     * @param ioControlledAttributes
     *            receives the authorized controlled attributes
     * 
     * @throws PLMxModelerException
     *             if a controlled attribute is present but not authorized
     * @throws IllegalArgumentException
     *             if one of the output maps is null
     */
    public static void splitPublicAndControlledAttributes(final Map<String, String> iAttributes,
                                                          final Set<String>         iAuthorizedControlledAttrNames,
                                                          Map<String, String>       ioPublicAttributes,
                                                          Map<String, String>       ioControlledAttributes) throws PLMxModelerException
    {
        _logger.entry("splitPublicAndControlledAttributes");
        _logger.debug("splitPublicAndControlledAttributes - iAttributes[{}] iAuthorizedControlledAttrNames[{}] ioPublicAttributes[{}] ioControlledAttributes[{}]", iAttributes, iAuthorizedControlledAttrNames, ioPublicAttributes, ioControlledAttributes);

        // The output maps are checked before the empty-input shortcut, so a null output throws
        // even when there is nothing to split.
        if (ioPublicAttributes == null)
        {
            throw new IllegalArgumentException("Product Modeler: Public attributes map not initialized");
        }

        if (ioControlledAttributes == null)
        {
            throw new IllegalArgumentException("Product Modeler: Controlled attributes map not initialized");
        }

        // Null or empty input leaves both output maps unchanged.
        if ((iAttributes == null) || iAttributes.isEmpty())
        {
            return;
        }

        // Pre-populate the public attribute from the input, so that every public attributes which are not processed to another list is
        // automatically present on the main valuation list.
        ioPublicAttributes.putAll(iAttributes);

        // Remove, from the public list, the controlled attributes handled by Product Modeler
        String attrName = null;
        String attrVal  = null;

        // HashSet iteration order is unspecified, so when several forbidden names are present,
        // which one is reported is not fixed.
        for (String currentAttrName : CONTROLLED_ATTR_NAMES)
        {
            attrName = currentAttrName;
            attrVal  = ioPublicAttributes.remove(attrName);
            if (attrVal != null)
            {
                // An authorized name moves to the controlled map and is no longer in the public
                // map. Existing keys in either output map are overwritten.
                if (iAuthorizedControlledAttrNames.contains(attrName))
                {
                    // Present in the input list: store it in the controlled channel
                    ioControlledAttributes.put(attrName, attrVal);
                    continue;
                } 
                else 
                {
                    // When this throws, ioPublicAttributes already holds the input minus the names
                    // removed so far, and ioControlledAttributes may hold some entries.
                    _logger.error("splitPublicAndControlledAttributes - Forbidden attribute in input list - name[{}] value[{}]",attrName,attrVal);
                    throw new PLMxModelerException("Product Modeler", "The attribute [" + attrName + "] should not be used.");
                }
            }
        }
    }

    /**
     * Check PLM_ExternalID property on a Creation Template Template
     * Exception is thrown if no PLM_ExternalID has been set on the template 
     * + Log suitable error message in the server logs.
     * 
     * @param iTemplate
     *            The template of which PLM_ExternalID is checked
     * @exception PLMxModelerException 
     *                if the given template has no PLM_ExternalID set
     */
    public static void checkPLMExternalIDValueOnEntityTemplate(final  IPLMEntityTemplate iTemplate) throws PLMxModelerException
    {
        // The cast throws ClassCastException if the stored value is not a String.
        String plmExtIDVal = (String) iTemplate.getAttributes().get(VPLMProductConst.ATTR_PLM_EXTERNALID);
        // Null and empty are both treated as not set.
        if ((plmExtIDVal == null) || plmExtIDVal.isEmpty())
        {
            _logger.error("checkPLMExternalIDValueOnTemplate - PLM_ExternalID not set.");
            throw new PLMxModelerException("Product Modeler",
                                           "Template creation failed: PLM_ExternalID not provided in input and not set by Business Logic.");
        }
    }
    
    /**
     * Valuate PLM_ExternalID property on a Creation Template Template for a Relationship (Instance or RepInstance) 
     * if no valid PLM_ExternalID has already been set on the template.
     * 
     * @param iTemplate
     *            he Instance/RepInstance template on which PLM_ExternalID check/update is performed
     * @param iParentRef
     *            the parent of the relationship being created             
     * @param iChildRef
     *            the child of the relationship being created             
     */
    public static void checkAndUpdatePLMExternalIDValueOnRelationshipTemplate(final  IPLMEntityTemplate iTemplate,
                                                                              final  PLMxReferenceEntity iParentRef,
                                                                              final  PLMxReferenceEntity iChildRef) throws PLMxModelerException
    {
        String plmExtIDVal = (String) iTemplate.getAttributes().get(VPLMProductConst.ATTR_PLM_EXTERNALID);
        // A non-empty PLM_ExternalID already on the template is kept; only a null or empty one is
        // replaced.
        if ((plmExtIDVal == null) || plmExtIDVal.isEmpty())
        { 
            // The generated name depends on both the parent and the child reference.
            plmExtIDVal = VPLMProductInstanceAutoNamingServices.createDefaultInstanceName(iParentRef, iChildRef);
            iTemplate.setAttribute(VPLMProductConst.ATTR_PLM_EXTERNALID, plmExtIDVal);
        }
    }
}

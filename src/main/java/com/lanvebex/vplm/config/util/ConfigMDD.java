/*
 * Holds the schema names shared by the configuration code: basic selectable keys, relationship,
 * type and attribute names, and select expressions built from those attribute names. Fields in an
 * interface are implicitly public, static and final. The explicit modifiers and their omission on
 * SELECT_ATTRIBUTE_ITF_EFFKIND therefore mean the same.
 */
package com.lanvebex.vplm.config.util;

public interface ConfigMDD {

    public static final String PHYSICAL_ID = "physicalid";
    public static final String LOGICAL_ID = "logicalid";
    public static final String TYPE = "type";
    public static final String NAME = "name";
    public static final String REVISION = "revision";
    public static final String CURRENT = "current";

    public static final String RELATIONSHIP_PLMCONNECTION_V_OWNER = "VPLMrel/PLMConnection/V_Owner";

    public static final String TYPE_VPMReference = "VPMReference";

    public static final String ATTRIBUTE_PLM_EXTERNALID = "PLMEntity.PLM_ExternalID";

    public static final String IS_VERSION_OF = "isVersionOf";

    /**
     * A bare attribute name, distinct from the owner-qualified PLMInstance.V_hasConfigEffectivity
     * defined below.
     */
    public static final String ATTRIBUTE_HAS_CONFIG_EFFECTIVITY = "HasConfigEffectivity";
    public static final String INTERFACE_EFFECTIVITY_FRAMEWORK = "Effectivity Framework";
    public static final String RELATIONSHIP_CONFIGURATION_CONTEXT = "Configuration Context";
    public static final String RELATIONSHIP_EFFECTIVITY_USAGE = "Effectivity Usage";
    public static final String TYPE_VPMCFGEFFECTIVITY = "VPMCfgEffectivity";
    public static final String TYPE_VPMCFGCONTEXT = "VPMCfgContext";
    public static final String TYPE_VPMCFGCONFIGURATION = "VPMCfgConfiguration";
    public static final String TYPE_VPMCFGINSTANCECONFIGURATION = "VPMCfgInstanceConfiguration";

    /**
     * These attribute names are qualified by their owner in Owner.Attribute form, unlike the
     * unqualified names just above.
     */
    public static final String ATTRIBUTE_V_HASCONFIGCONTEXT = "PLMReference.V_hasConfigContext";
    public static final String ATTRIBUTE_V_EFFECTIVITYKIND = "PLMReference.V_EffectivityKind";
    public static final String ATTRIBUTE_ITF_EFFKIND = "ConfiguredReference.V_RefEffectivityKind";
    public static final String ATTRIBUTE_V_EFFECTIVITYCOMPILEDFORM = "PLMInstance.V_EffectivityCompiledForm";
    public static final String ATTRIBUTE_V_HASCONFIGEFFECTIVITY = "PLMInstance.V_hasConfigEffectivity";
    public static final String ATTRIBUTE_V_HASCONFIGSTATICMAPPING = "PLMInstance.V_hasConfigStaticMapping";


    /**
     * Each select wraps an attribute name in attribute[...], so this one yields
     * "attribute[ConfiguredReference.V_RefEffectivityKind]".
     */
    String SELECT_ATTRIBUTE_ITF_EFFKIND = "attribute[" + ATTRIBUTE_ITF_EFFKIND + "]";

    public static final String SELECT_ATTRIBUTE_PLM_EXTERNALID = "attribute[" + ATTRIBUTE_PLM_EXTERNALID + "]";

    public static final String SELECT_ATTRIBUTE_V_HASCONFIGSTATICMAPPING = "attribute[" + ATTRIBUTE_V_HASCONFIGSTATICMAPPING + "]";
    public static final String SELECT_ATTRIBUTE_V_HASCONFIGCONTEXT = "attribute[" + ATTRIBUTE_V_HASCONFIGCONTEXT + "]";
    public static final String SELECT_ATTRIBUTE_V_EFFECTIVITYKIND = "attribute[" + ATTRIBUTE_V_EFFECTIVITYKIND + "]";
    public static final String SELECT_ATTRIBUTE_V_EFFECTIVITYCOMPILEDFORM = "attribute[" + ATTRIBUTE_V_EFFECTIVITYCOMPILEDFORM + "]";
    public static final String SELECT_ATTRIBUTE_V_HASCONFIGEFFECTIVITY = "attribute[" + ATTRIBUTE_V_HASCONFIGEFFECTIVITY + "]";


	// Configuration Semantic Role
	public static enum ConfigSemanticRole {
		/**
		 * The constant names are the role strings as written, and name() returns them unchanged.
		 * An enum nested in an interface is implicitly public and static.
		 */
		CFG_AttachedModelReference,
		CFG_FilterableObjectReference7
	}

}

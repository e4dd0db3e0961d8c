/*
 * Collects the string names of attributes, extensions, types and settings used across the product
 * authoring code, plus on/off switches read from environment variables. The string and int fields
 * are compile-time constants, so callers compile the values into their own code and must be
 * rebuilt when one changes. The boolean switches are computed once, when the class is first
 * loaded.
 */
package com.lanvebex.vplm.productAuthoring.services;

/**
 * Marks the whole class so that code using these names gets a compiler deprecation warning.
 */
@Deprecated
public class VPLMProductConst {
	
    /* XCAD extensions and attributes */
    public static final String EXT_XCAD                             = "XCADAssembly/XCADExtension";
    public static final String EXT_REP_XCAD                         = "XCADAssembly/XCADRepExtension";
    /**
     * Built by concatenating constants, so it is still a compile-time constant; its value reads
     * Ext(XCADAssembly/XCADExtension).V_CADOrigin.
     */
    public static final String ATTR_CAD_ORIGIN                      = "Ext(" + EXT_XCAD     + ").V_CADOrigin";
    public static final String ATTR_CAD_FILE_ORIGIN                 = "Ext(" + EXT_REP_XCAD + ").V_CADFileOrigin";
    public static final String ATTR_PS_MAPPING_TABLE                = "Ext(" + EXT_REP_XCAD + ").V_PSMappingTable";

    /* XCAD attributes without extension prefix */
    public static final String ATTR_CAD_FILE_ORIGIN_NO_EXT          =               "XCADRepExtension.V_CADFileOrigin";
    /**
     * Names the same attributes as the two Ext(...) forms above, but by the extension's short name
     * only, without the XCADAssembly prefix or the Ext wrapper.
     */
    public static final String ATTR_PS_MAPPING_TABLE_NO_EXT         =               "XCADRepExtension.V_PSMappingTable";

    /* VPM/PLM Public Attributes List */
    public static final String ATTR_V_USAGE               = "V_usage";
    /**
     * These usage, discipline, nature, mandatory and terminal names are the keys
     * valuateControlledAttributesOnTemplate looks up, and the same strings are written out again
     * in CONTROLLED_ATTR_NAMES, so renaming one means changing both places.
     */
    public static final String ATTR_V_DISCIPLINE          = "V_discipline";
    public static final String ATTR_V_NATURE              = "V_nature";
    public static final String ATTR_V_ISMANDATORY         = "V_isMandatory";
    public static final String ATTR_V_ISTERMINAL          = "V_isTerminal";
    
    /**
     * checkPLMExternalIDValueOnEntityTemplate throws when this attribute is null or empty, while
     * the relationship variant fills it with a generated instance name instead.
     */
    public static final String ATTR_PLM_EXTERNALID          = "PLM_ExternalID";    
    public static final String ATTR_V_NAME                  = "V_Name";
    public static final String ATTR_V_MATRIX                = "V_matrix";
    public static final String ATTR_REVISION                = "revision";
    public static final String ATTR_V_DESCRIPTION           = "V_description";

    /* VPM/PLM Internal Attributes List */
    public static final String ATTR_OWNER              = "owner";
    public static final String ATTR_RESERVED           = "reserved";
    public static final String ATTR_RESERVEDBY         = "reservedby";
    public static final String ATTR_V_ISLASTVERSION    = "V_isLastVersion";
    public static final String ATTR_ORGANIZATION       = "organization";
    public static final String ATTR_PROJECT            = "project";
    public static final String ATTR_POLICY             = "policy";
    public static final String ATTR_ORIGINATED         = "originated";
    public static final String ATTR_MODIFIED           = "modified";
    /**
     * The same string is the only entry of CONTROLLED_ATTR_NAMES_FOR_VPMINSTANCE in the attribute
     * services.
     */
    public static final String ATTR_V_TREEORDER        = "V_TreeOrder";
    public static final String ATTR_V_ISVPLMCONTROLLED = "V_isVPLMControlled";
    public static final String ATTR_V_HASPGPREP        = "V_hasPGPRep";
    public static final String ATTR_PHYSICALID         = "physicalid";
    public static final String ATTR_LOGICALID          = "logicalid";
    public static final String ATTR_MAJORID            = "majorid";
    public static final String ATTR_CESTAMP            = "cestamp";
    public static final String ATTR_UPDATESTAMP        = "updatestamp";
    public static final String ATTR_TYPE               = "type";

    /* Product Modeler Internal Behaviors Attributes List */
    public static final String ATTR_V_ISONCEINSTANTIABLE = "PLMCoreRepReference.V_isOnceInstantiable";
    /**
     * Qualified by its owning type, unlike the bare V_isMandatory key set on representation
     * templates.
     */
    public static final String ATTR_M1_V_ISMANDATORY     = "LPAbstractRepReference.V_isMandatory";
    
    /* PLM Types */
    public static final String TYPE_REFERENCE           = "VPMReference";
    public static final String TYPE_REPREFERENCE        = "VPMRepReference";
    public static final String TYPE_VPMINSTANCE         = "VPMInstance";
    public static final String TYPE_VPMREPINSTANCE      = "VPMRepInstance";
    public static final String TYPE_CORE_REFERENCE      = "PLMCoreReference";
    public static final String TYPE_CORE_INSTANCE       = "PLMCoreInstance";
    public static final String TYPE_CORE_REPREFERENCE   = "PLMCoreRepReference";
    public static final String TYPE_CORE_REPINSTANCE    = "PLMCoreRepInstance";
    public static final String TYPE_DERIVED_OUTPUT      = "DerivedOutputEntity";
    public static final String TYPE_3DSHAPE             = "3DShape";
    public static final String TYPE_DRAWING             = "Drawing";
    public static final String TYPE_XCAD_REPRESENTATION = "XCADAssemblyRepReference";
    public static final String TYPE_XCAD_REPINSTANCE    = "XCADAssemblyRepInstance";

    public static final String XCAD_ORIGIN_CATIAV5      ="CATIAV5";
    public static final String XCAD_ORIGIN_SOLIDWORKS   ="SOLIDWORKS";

    public static final String PRD_REFERENCES_WITH_NEW_XCAD_FILE            = "PRD_REFERENCES_WITH_NEW_XCAD_FILE";
    public static final String PRD_REFERENCES_WITH_NEW_XCAD_FILE_SEPARATOR  = ";";                                            /* separator for the list in the variable */
    public static final String PRD_XCAD_ORIGIN                              = "PRD_XCAD_ORIGIN";                              /* Qualify the XCAD origin in the environnement variable */
    
    public static final String POLICY_PRIVATE               = "VPLM_PRIVATE";          
    
    public static final String[] PRODUCT_CUSTO = {"PRODUCTCFG"};

    // Current version of the mapping file format
    public static final int MAPPING_FILE_CURRENT_VERSION = 6;
    
	public static final String LOGEVENT_CREATE = "Create";
	public static final String LOGEVENT_DELETE = "Delete";
  
    /**
     * Each switch is true as soon as the variable is defined, whatever its value. It is read once
     * at class load, so setting the variable later in a running process has no effect.
     */
    public static final boolean PRD_I3DX_DEACTIVATE_CESTAMP_RELOAD                              = (null!=System.getenv("PRD_I3DX_DEACTIVATE_CESTAMP_RELOAD"));
    public static final boolean PRD_DEACTIVATE_REF_MAPPING_SYNC_SUPPORT                         = (null!=System.getenv("PRD_DEACTIVATE_REF_MAPPING_SYNC_SUPPORT"));
    public static final boolean PRD_ACTIVATE_SYNCHRONIZE_PS_MAPPING_TABLE_USING_CONTEXT_LISTENER= (null!=System.getenv("PRD_ACTIVATE_SYNCHRONIZE_PS_MAPPING_TABLE_USING_CONTEXT_LISTENER"));
    public static final boolean PRD_ACTIVATE_BL_XCAD_ASSEMBLY_REP_REF                           = (null!=System.getenv("PRD_ACTIVATE_BL_XCAD_ASSEMBLY_REP_REF"));
    public static final boolean PRD_DEACTIVATE_PERSISTENCY_FILE_NAME_FOR_CGR_VISU               = (null!=System.getenv("PRD_DEACTIVATE_PERSISTENCY_FILE_NAME_FOR_CGR_VISU"));

    /**
     * Unlike the switches above, only the exact value 1 turns this on; values such as true or yes
     * leave it false.
     */
    public static final boolean DEACTIVATE_XAD_FLUSH_REFS                                       = (System.getenv("DEACTIVATE_XAD_FLUSH_REFS")!=null) && (System.getenv("DEACTIVATE_XAD_FLUSH_REFS").equals("1"));

}

/*
 * String constants for the data-cleaning code: type names, select keys, attribute names, usage and
 * discipline values, option keys and mapping-file field names. Attribute keys are built by joining
 * a type name, a dot and an attribute name, so they depend on the type constants above them.
 * DataChecker3DShape compares its usage against USAGE_3DPART and USAGE_3DSHAPE, and its discipline
 * and type against DISCIPLINE_DESIGN and TYPE_3DSHAPE.
 */
package com.lanvebex.vplm.data_cleaning_rules;

/**
 * The class is final and cannot be subclassed, so its protected members can only be reached from
 * this package.
 */
public final class VPLMPrdDCConstants {
	
	protected static final String REL_TYPE_PREFIX = "";
	protected static final String BUS_TYPE_PREFIX = "";
	
	// Roots of Type Hierarchies
	protected static final String TYPE_PLMENTITY 			= "PLMEntity";
	protected static final String TYPE_PLMREFERENCE 		= "PLMReference";
	protected static final String TYPE_PLMCOREREFERENCE 	= "PLMCoreReference";
	public static final String TYPE_PLMCOREREPREFERENCE 	= "PLMCoreRepReference";
	protected static final String TYPE_LPABSTRACTREPREF 	= "LPAbstractRepReference";
		
	// Useful types
	public static final String TYPE_VPMREFERENCE 		= "VPMReference";
	protected static final String TYPE_VPMREPREFERENCE 		= "VPMRepReference";
	/**
	 * This holds the same text as USAGE_3DSHAPE, but isAShapeByDisciplineOrType compares it with
	 * the type while isUsage3DShape compares USAGE_3DSHAPE with the usage, so the two are kept as
	 * separate constants.
	 */
	public static final String TYPE_3DSHAPE 			= "3DShape";
	protected static final String TYPE_VPMREPINSTANCE 		= "VPMRepInstance";
	public static final String TYPE_XCADASSEMBLYREPREFERENCE 			= "XCADAssemblyRepReference";
	
	public static final String MATRIX_TYPE 					= "type";
	public static final String MATRIX_ID 					= "id";
	public static final String MATRIX_PID 					= "physicalid";
	public static final String MATRIX_LID 					= "logicalid";
	public static final String MATRIX_MID 					= "majorid";
	public static final String MATRIX_NAME					= "name";
	protected static final String MATRIX_REVISION 				= "revision";
	protected static final String MATRIX_ISBESTSOFAR 			= "isbestsofar";
	protected static final String MATRIX_MAJOR_REVISION 		= "majorrevision";
	protected static final String MATRIX_MINOR_REVISION 		= "minorrevision";
	protected static final String MATRIX_MAJOR_ORDER 			= "majororder";
	protected static final String MATRIX_MINOR_ORDER 			= "minororder";
	protected static final String MATRIX_REVISIONS 			= "revisions";
	
	// Useful type attributes
	// -- Roots
	protected static final String ATTR_PREFIX_PLMENTITY			= TYPE_PLMENTITY + "."; 
	/**
	 * Each prefix is a type name followed by a dot, so this one is "PLMReference.". Changing a
	 * type name above changes every attribute key built from its prefix.
	 */
	protected static final String ATTR_PREFIX_PLMREFERENCE			= TYPE_PLMREFERENCE + "."; 
	protected static final String ATTR_PREFIX_PLMCOREREFERENCE		= TYPE_PLMCOREREFERENCE + "."; 
	protected static final String ATTR_PREFIX_PLMCOREREPREFERENCE	= TYPE_PLMCOREREPREFERENCE + "."; 
	protected static final String ATTR_PREFIX_LPABSTRACTREPREF		= TYPE_LPABSTRACTREPREF + "."; 
	// -- PLMEntity
	protected static final String ATTR_PLM_EXTERNALID		= ATTR_PREFIX_PLMENTITY + "PLM_ExternalID";
	/**
	 * Worked example: ATTR_PREFIX_PLMENTITY plus "V_Name" gives "PLMEntity.V_Name".
	 */
	protected static final String ATTR_V_NAME				= ATTR_PREFIX_PLMENTITY + "V_Name";
	protected static final String ATTR_V_DISCIPLINE			= ATTR_PREFIX_PLMENTITY + "V_discipline";
	// -- Other attributes
    public static final String ATTR_V_ISTERMINAL = ATTR_PREFIX_PLMCOREREFERENCE + "V_isTerminal";
    /**
     * This resolves to "PLMEntity.V_usage", the same text as the literal MATRIX_V_USAGE below, yet
     * neither constant is built from the other.
     */
    public static final String ATTR_V_USAGE = ATTR_PREFIX_PLMENTITY + "V_usage";
	public static final String ATTR_V_ISMANDATORY              	= ATTR_PREFIX_LPABSTRACTREPREF + "V_isMandatory";
	protected static final String ATTR_V_NATURE                 = ATTR_PREFIX_PLMENTITY + "V_nature";
    protected static final String ATTR_V_ISONCEINSTANTIABLE = ATTR_PREFIX_PLMCOREREPREFERENCE + "V_isOnceInstantiable";
	
    // Useful constants
    // -- Usage
    public static final String USAGE_3DPART	= "3DPart";
    public static final String USAGE_3DSHAPE	= "3DShape";
    public static final String USAGE_INTERNAL3DSHAPE	= "Internal3DShape";  
    // -- Discipline
    public static final String DISCIPLINE_DESIGN = "Design";
    // -- Nature
	public static final String NATURE_DEFINITION = "2";  
	
	/**
	 * These are keys for options, not the option values themselves.
	 */
	public static final String OPTION_OUTPUT = "outputfile";
	public static final String OPTION_NAME_FILTER = "NameFilter";
	public static final String OPTION_LIST_REF_MID = "ListRefMID";
	public static final String OPTION_LIST_SHAPE_MID = "ListShapeMID";
	public static final String OPTION_PAGE_SIZE = "PageSize";
	public static final String OPTION_STREAM_NULL = "StreamNull";  
	public static final String OPTION_MODE = "mode";

	/**
	 * This is the MATRIX_CADFILEORIGIN attribute name in brackets after "to.", so renaming that
	 * attribute means editing both strings.
	 */
	public static final String MATRIX_TO_V_CADFILEORIGIN = "to.[XCADRepExtension.V_CADFileOrigin]"; 
	public static final String MATRIX_CADFILEORIGIN = "XCADRepExtension.V_CADFileOrigin";
	public static final String MATRIX_MAPPINGTABLE = "XCADRepExtension.V_PSMappingTable"; 
	/**
	 * This literal has the same text as ATTR_V_ISONCEINSTANTIABLE but is not built from
	 * TYPE_PLMCOREREPREFERENCE, so it will not follow a change to that type constant.
	 */
	public static final String MATRIX_ISONCEINSTANTIABLE = "PLMCoreRepReference.V_isOnceInstantiable";  
	public static final String MATRIX_XCADREPEXTENSION = "XCADRepExtension";   
	public static final String MATRIX_XCADEXTENSION = "XCADExtension";  
	public static final String MATRIX_STREAMDESCRIPTORS = "StreamDescriptors";  
	public static final String MATRIX_V_USAGE = "PLMEntity.V_usage";  
	public static final String MATRIX_V_CADORIGIN = "XCADExtension.V_CADOrigin"; 
	/**
	 * This reads the logicalid on the from side of a relationship, limited to the VPMReference
	 * type.
	 */
	public static final String MATRIX_LOGICALID_OF_POINTING_REFERENCE = "relationship.from[VPMReference].logicalid"; 
	
	/**
	 * Each TST constant repeats the value of the matching constant above as its own literal, so
	 * changing one of them leaves its twin unchanged.
	 */
	public static final String MATRIX_CADFILEORIGINTST = "XCADRepExtension.V_CADFileOrigin";
	public static final String MATRIX_MAPPINGTABLETST = "XCADRepExtension.V_PSMappingTable"; 
	public static final String MATRIX_STREAMDESCRIPTORSTST = "StreamDescriptors";  
	public static final String MATRIX_V_USAGETST = "PLMEntity.V_usage";
	
	public static final String MATRIX_INTERFACE = "interface";
	public static final String MATRIX_TO_PHYSICALID = "to.physicalid";
	public static final String MATRIX_FROM_PHYSICALID = "from.physicalid";
	public static final String MATRIX_TO_TYPE = "to.type";
	public static final String FIELD_VERSION = "version";
	public static final String FIELD_REFERENCES = "References";
	public static final String FIELD_INSTANCES = "Instances";
	public static final String FIELD_XCADID = "xCADId";
	public static final String FIELD_3DEXPID = "3DExpId";
	public static final String FIELD_CESTAMP = "CEStamp";
    public static final String FIELD_XSS = "XCADSynchroStamp";
    public static final String FIELD_ISLOCAL = "IsLocal";
	public static final String FIELD_CUSTOMDATA = "CustomData";
	public static final String FIELD_REFID = "RefId";
	public static final String FIELD_XSSISSET = "IsSetXSS";
	public static final String CATEGORY_REF_V6 = "References";
	public static final String CATEGORY_REFINST_V6 = "RefInstances";
	/**
	 * This is the only int constant. Any code that reads it gets a number, not text.
	 */
	public static final int    MAPPING_FILE_CURRENT_VERSION = 7;
	public static final String MATRIX_ISLOCAL = "islocal";
	/**
	 * Unlike the other constants, this name is in camel case, and its value "ErrorTag" is the text
	 * of a key.
	 */
	public static final String errorType = "ErrorTag";
}

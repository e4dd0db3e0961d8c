/*
 * Holds the shared string names used by the catalog synchronization code: schema type,
 * relationship and attribute names, short tag names for the catalog structure, resource bundle and
 * application names, and library schema names. The first group picks a slash-qualified or a dotted
 * form depending on MappingManager.nameMapping(). The last group is resolved through
 * PropertyUtil.getSchemaProperty. Both groups are computed once, when the class is initialized, so
 * later changes to the mapping setting are not reflected in these fields. The remaining values are
 * plain literals.
 */
package com.lanvebex.vplm.modeler.catalog.services;

import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.vplm.m1mapping.MappingManager;

public class VPLMJCatalogConstants {

	/**
	 * Evaluated once at class load. With name mapping on, the value is the prefixed form such as
	 * "VPLMtyp/PLMCoreReference"; otherwise it is the bare name.
	 */
	public static final String TYPE_PLMCOREREFERENCE = MappingManager.nameMapping() ? "VPLMtyp/PLMCoreReference" : "PLMCoreReference";
	public static final String REL_PLMINSTANCE = MappingManager.nameMapping() ? "VPLMrel/PLMInstance" : "PLMInstance";
	
	/**
	 * Attribute names use the same switch, but the unmapped form is owner-dot-attribute:
	 * "PLMEntity.PLM_ExternalID" instead of "VPLMatt/PLMEntity/PLM_ExternalID".
	 */
	public static final String ATTRIBUTE_ISVPLMCONTROLLED = MappingManager.nameMapping() ? "VPLMatt/PLMReference/V_isVPLMControlled" : "PLMReference.V_isVPLMControlled";
	public static final String ATTRIBUTE_PLM_EXTERNALID = MappingManager.nameMapping() ? "VPLMatt/PLMEntity/PLM_ExternalID" : "PLMEntity.PLM_ExternalID";
	public static final String ATTRIBUTE_V_DESCRIPTION = MappingManager.nameMapping() ? "VPLMatt/PLMEntity/V_description" : "PLMEntity.V_description";

	public static final String MAPKEY_REPORT_MESSAGE = "Report_Message";

		
	/**
	 * Unqualified attribute names with no mapping switch applied, unlike the qualified constants
	 * above.
	 */
	public static final String ATTR_PLM_EXTERNALID				= "PLM_ExternalID";
	public static final String ATTR_V_ID 						= "V_Id";	
	public static final String ATTR_V_COMPONENT_TYPE 			= "V_ComponentType";
	public static final String ATTR_V_IDLIBRARY_OWNER 			= "V_IdLibraryOwner";
	public static final String ATTR_V_IDFATHER 					= "V_IdFather";
	public static final String ATTR_V_IDNAMINGSPACE 			= "V_IdNamingSpace";
	public static final String ATTR_V_KEYWORDID 				= "V_KeywordId";
	public static final String ATTR_V_KEYWORDTYPE 				= "V_KeywordType";
	public static final String ATTR_V_AUTHORINGPROFILE 			= "V_AuthoringProfile";
	public static final String ATTR_ENVIRONEMENT	 			= "Environment";
	public static final String ATTR_V_HASDESCRIPTIONS 			= "V_HasDescriptions";
	public static final String ATTR_V_NBItems 					= "V_NbItems";
	public static final String ATTR_ISVPMVISIBLE 				= "isVPMVisible";
	public static final String ATTR_V_TreeOrder 				= "V_TreeOrder";
	public static final String ATTR_V_CnxTreeOrder 				= "V_CnxTreeOrder";
	
	/**
	 * Element names for the catalog structure, paired with the short property names that follow.
	 * Both sets are fixed literals and are not affected by name mapping.
	 */
	public static final String CLG_name_CLGPROP              = "CLGProp";
	public static final String CLG_name_KwdList              = "Keys";
    public static final String CLG_name_KwdChap              = "Key";
    public static final String CLG_name_Item                 = "Item";
    public static final String CLG_name_ItemList             = "Items";
    public static final String CLG_name_ValueList            = "Vals";
    public static final String CLG_name_Value                = "Val";
    public static final String CLG_name_Publish              = "PubInf";
    public static final String CLG_name_RecordList           = "Recs";
    public static final String CLG_name_Record               = "Rec";

    public static final String CLG_VERSION                   = "vrs";
    public static final String CLG_NBKWD                     = "nbK";
    public static final String CLG_NAMEID                    = "nmId";
    public static final String CLG_NAME                      = "nm";
    public static final String CLG_TYPE                      = "tp";
    public static final String CLG_VALUE                     = "val";
    public static final String CLG_SYNCTS                    = "syncTS";
    public static final String CLG_NBREC                     = "nbRec";
    public static final String CLG_OBJ                       = "obj";
    public static final String CLG_LCKWD                     = "key";
    public static final String CLG_KWDId                    = "keyId";
    public static final String CLG_DEFAULT                   = "dft";
    public static final String CLG_INHERITED                 = "hrit";
    
    public static final String Keyword_Log		             = "KeywordLog";
	
	/**
	 * Bundle name suitable as the bundle argument of VPLMxCatalogPublicUtilities.getMessage.
	 * APPLICATION_VPLM below has the same "VPLM" value that VPMUtil passes to setApplication.
	 */
	public static final String bundleName						= "emxCatalogSynchroStringResource";
    public static final String APPLICATION_VPLM 				= "VPLM";
	
	/**
	 * Literal values that go with the CLASSIFICATION_USAGE key below.
	 */
	public static final String ATTRIBUTEVALUE_CLASSIFICATION_USAGE_DEFINITION														= "Definition";
	
	public static final String ATTRIBUTEVALUE_CLASSIFICATION_USAGE_STANDARD								 							= "Standard";
	
	public static final String CLASSIFICATION_USAGE 								 											= "classificationUsage";

	public static final String RELATIONSHIP_STANDARD_CLASSIFIED_ITEM	 												= "Standard Classified Item";

	/**
	 * Resolved from symbolic names through PropertyUtil.getSchemaProperty at class load instead of
	 * being hard-coded.
	 */
	public static final String TYPE_GENERAL_LIBRARY						= PropertyUtil.getSchemaProperty("type_GeneralLibrary");
	public static final String TYPE_GENERAL_CLASS						= PropertyUtil.getSchemaProperty("type_GeneralClass");
	public static final String POLICY_LIBRARIES 								= PropertyUtil.getSchemaProperty("policy_Libraries");
	/**
	 * Reads POLICY_LIBRARIES. Static initializers run in textual order, so that field must stay
	 * declared and resolved above this one.
	 */
	public static final String STATE_LIBRARIES_ACTIVE													= PropertyUtil.getSchemaProperty("policy", POLICY_LIBRARIES, "state_Active");

}

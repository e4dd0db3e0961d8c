/*
 * Shared string constants, PLM select expressions and select lists used to query and label PLM
 * objects and their links. The type, port and link names and the marketing-name attribute are
 * looked up through PropertyUtil.getSchemaProperty when the class is first loaded, so their values
 * come from the schema property setup. The other strings are literals. The select expressions are
 * built by wrapping a qualified attribute name in "attribute[" and "]". The static block then
 * fills three StringList select lists from them.
 */
package com.lanvebex.vplm;

import com.matrixone.apps.domain.util.PropertyUtil;

import matrix.util.StringList;

public class DELJConstants {

	// License required for planning review
	public static final String PLANNING_REVIEW_LICENSE = "DPV";

	public static final String ROW_SEPARATOR = "|";

	public static final String ROW_ID_SEPARATOR = "_";

	public static final String PATH_SEPARATOR = "/";

	public static final String GROUP_SEPARATOR = "-";

	public static final String EXPAND_MODE = "expandMode";

	public static final String EXP_MODE_INSTANCE = "Instance";

	public static final String EXP_MODE_INSTANCE_GROUP = "InstanceGroup";

	public static final String EXP_MODE_QUANTITY = "Quantity";

	public static final String GROUP_TYPE = "Group Type";   //expanded groups type

	public static final String LINK_NAME = "LinkName";

	public static final String LINK_INFO = "LinkInfo";
	public static final String OBJECT_ATTRIBUTES_INFO = "Object_AttributesInfo";
	public static final String TO_OBJ_ATTRIBUTES_INFO = "ToObj_AttributesInfo";
	public static final String FROM_OBJ_ATTRIBUTES_INFO = "FromObj_AttributesInfo";

	/**
	 * OBJECT_PHYSICAL_ID and PhysicalId hold the same text, "physicalid". The TO_ and FROM_ forms
	 * add the "to." or "from." prefix, and the INSTANCE_ forms add the "inst." prefix.
	 */
	public static final String OBJECT_PHYSICAL_ID = "physicalid";
	public static final String TO_OBJECT_PHYSICAL_ID = "to.physicalid";
	public static final String FROM_OBJECT_PHYSICAL_ID = "from.physicalid";
	public static final String INSTANCE_PHYSICAL_ID = "inst.physicalid";
	public static final String INSTANCE_LOGICAL_ID = "inst.logicalid";
	/**
	 * Both prefixes end with a dot, so appending a bare attribute name gives a qualified name. For
	 * example, PLMEntityDot + V_Name gives "PLMEntity.V_Name".
	 */
	public static final String PLMEntityDot = "PLMEntity.";	
	public static final String PLMInstanceDot = "PLMInstance.";
	public static final String PhysicalId = "physicalid";
	public static final String Project = "project";

	public static final String V_Name = "V_Name";	
	public static final String PLM_ExternalID = "PLM_ExternalID";	
	/**
	 * The value has a lower-case "d", "V_description". It matches the qualified name inside
	 * SELECT_REF_ATTRIBUTE_V_Description below, so the two must change together.
	 */
	public static final String V_Description = "V_description";	
	public static final String PPR_OBJECT_TYPE = "PPRObjectType";
	public static final String PPR_OBJECT_PRODUCT = "Product";
	public static final String PPR_OBJECT_PROCESS = "Process";	
	public static final String PPR_OBJECT_SYSTEM = "System";	
	public static final String PPR_OBJECT_RESOURCE = "Resource";	
	public static final String PPR_OBJECT_OPERATION = "Operation";

	public static final String ALL_OBJECT = "All";
	public static final String SCOPED_OBJECT = "Scoped";
	public static final String NOT_SCOPED= "None";

	public static final String PRODUCT_SCOPE= "ProductScope";
	public static final String PROCESS_SCOPE= "ProcessScope";
	public static final String SYSTEM_SCOPE= "SystemScope";
	public static final String RESOURCE_SCOPE= "ResourceScope";
	public static final String PRODUCT_SCOPE_INFO= "ProductScopeInfo";
	public static final String PROCESS_SCOPE_INFO= "ProcessScopeInfo";
	public static final String SYSTEM_SCOPE_INFO= "SystemScopeInfo";
	public static final String RESOURCE_SCOPE_INFO= "ResourceScopeInfo";

	/**
	 * Each link name appears twice, once plain and once with "_inverse", on the two opposite
	 * directions. For example, product-to-process is "ProductImplementLink_inverse" and
	 * process-to-product is "ProductImplementLink".
	 */
	public static final String SCOPELINK_FROM_PRODUCT_TO_PROCESS= "ProductImplementLink_inverse";   
	public static final String SCOPELINK_FROM_PROCESS_TO_PRODUCT= "ProductImplementLink";
	public static final String SCOPELINK_FROM_PROCESS_TO_SYSTEM= "ProcessImplementLink_inverse";
	public static final String SCOPELINK_FROM_SYSTEM_TO_PROCESS= "ProcessImplementLink";
	public static final String SCOPELINK_FROM_SYSTEM_TO_RESOURCE= "SystemImplementLink_inverse";
	public static final String SCOPELINK_FROM_RESOURCE_TO_SYSTEM= "SystemImplementLink";

	/**
	 * This is resolved through the schema property "attribute_MarketingName" when the class loads.
	 * If that lookup fails, class initialisation fails and every constant here becomes unusable.
	 */
	public static final String ATTRIBUTE_MARKETING_NAME = PropertyUtil .getSchemaProperty("attribute_MarketingName");

	public static final String DATE = "Date";
	public static final String MILESTONES = "MileStones";   
	public static final String PRODUCT_STATES = "Product States";   
	public static final String MANUFACTURING_PLAN= "Manufacturing Plan";   
	public static final String UNIT= "Unit";   
	public static final String CONFIGURATION_FEATURE= "Configuration Feature";   
	public static final String CHANGE_CONTROLLED = "ChangeControlled";
	public static final String CHANGE_VALIDATION = "ChangeValidation";

	public static final String MANITEM_ASSEMBLY_TYPE = "CreateAssembly";
	public static final String MANITEM_PROVIDE_TYPE = "Provide";
	/**
	 * These type names are resolved from schema properties, like ATTRIBUTE_MARKETING_NAME. They
	 * are not compile-time constants, so changing the schema mapping changes their values without
	 * recompiling.
	 */
	public static final String TYPE_PROVIDED_PART = PropertyUtil.getSchemaProperty("type_Provide");
	public static final String TYPE_CONTINUOUS_PROVIDED_PART = PropertyUtil.getSchemaProperty("type_ProcessContinuousProvide");
	public static final String TYPE_MANITEM_REFERENCE = PropertyUtil.getSchemaProperty("type_DELFmiFunctionReference");
	public static final String TYPE_SYSTEM_REFERENCE = PropertyUtil.getSchemaProperty("type_DELLmiProductionSystemReference"); //Logical System
	public static final String TYPE_OPERATION_REFERENCE = PropertyUtil.getSchemaProperty("type_DELLmiOperationReference"); //Operation

	/**
	 * Port types on which the manufacturing-item and system scopes are stored, per the trailing
	 * notes.
	 */
	public static final String TYPE_MANITEM_PRODUCT_SCOPE_PORT = PropertyUtil .getSchemaProperty("type_DELFmiProcessPrerequisitePort");//Manif Item Prerequisite port
	public static final String TYPE_SYSTEM_MANITEM_SCOPE_PORT =PropertyUtil  .getSchemaProperty("type_DELLmiProdSystemIOPort");//System prerequisite port

	/**
	 * Link types for the three scope relations: manufacturing item to product, system to
	 * manufacturing item, and resource to system.
	 */
	public static final String TYPE_MANITEM_PRODUCT_SCOPE_LINK = PropertyUtil .getSchemaProperty("type_DELFmiProcessImplementCnx");//Manif Item Implementation Link
	public static final String TYPE_SYSTEM_MANITEM_SCOPE_LINK = PropertyUtil .getSchemaProperty("type_MfgProductionPlanning");//Manif Item System Implementation Link
	public static final String TYPE_RESOURCE_SYSTEM_SCOPE_LINK =PropertyUtil.getSchemaProperty("type_DELSysSpecificationLinksDiscipline"); //PR link

	public static final String IMPLEMENTEDPRODUCT_TYPE = "ImplementedProductType";
	public static final String IMPLEMENTEDPRODUCT_PID = "ImplementedProductPID";
	public static final String IMPLEMENTEDPRODUCT_NAME = "ImplementedProductName";
	public static final String OCCURANCEPATH_NAME= "OccurancePathName";
	public static final String MAN_ITEM_PREFERENCE = "CPVManufItemPreference";
	public static final String SYSTEM_PREFERENCE = "CPVSystemPreference";
	public static final String OPERATION_PREFERENCE = "CPVOperationPreference";
	public static final String PPR_PREFERENCE = "PPR_Preference";
	public static final String No_of_Days = "NoOfDays";
	public static final String Range_Of_Dates = "RangeOfDates";

	public static final String PROCESS_SCOPE_ID = "ProcessScopeID";
	public static final String SYSTEM_SCOPE_ID = "SystemScopeID";
	public static final String PRODUCT_CONFIGURATION = "Product Configuration";
	public static final String V_TreeOrder = "V_TreeOrder";



	/**
	 * Dashboard
	 * 
	 * Here are the attributes of the business object that need to be selected in case of dashboard
	 * 
	 */

	public static final StringList REF_ATTS_FOR_DASHBOARD = new StringList();


	/**
	 *Expand
	 * 
	 * Here are the attributes of the business object that need to be selected for expand
	 * 
	 */

	public static final StringList REF_ATTS_FOR_EXPAND = new StringList();

	/**
	 * Instance-side select list. The static block fills it with the physicalid and policy selects
	 * plus the PLMInstance ExternalID and TreeOrder attributes.
	 */
	public static final StringList INST_ATTS_FOR_EXPAND = new StringList();

	/**
	 * These two pieces wrap a qualified attribute name into a select expression. For example,
	 * "attribute[" + "PLMEntity.V_Name" + "]" gives "attribute[PLMEntity.V_Name]".
	 */
	public static final String ATTRIBUTE_LEFTBRACE = "attribute[";
	public static final String RIGHTBRACE = "]";

	/**
	 * The qualified names are spelled out literally here rather than built from PLMEntityDot and
	 * V_Name. All parts are literals, so the results are compile-time constants.
	 */
	public static final String SELECT_REF_ATTRIBUTE_V_Name = ATTRIBUTE_LEFTBRACE
			+ "PLMEntity.V_Name" + RIGHTBRACE;
	public static final String SELECT_REF_ATTRIBUTE_V_Description = ATTRIBUTE_LEFTBRACE
			+ "PLMEntity.V_description" + RIGHTBRACE;
	public static final String SELECT_REF_ATTRIBUTE_PLM_ExternalID = ATTRIBUTE_LEFTBRACE
			+ "PLMEntity.PLM_ExternalID" + RIGHTBRACE;

	/**
	 * The instance selects use the "PLMInstance." qualifier, while the reference selects above use
	 * "PLMEntity.".
	 */
	public static final String SELECT_INST_ATTRIBUTE_PLM_ExternalID = ATTRIBUTE_LEFTBRACE
			+ "PLMInstance.PLM_ExternalID" + RIGHTBRACE;

	public static final String SELECT_INST_ATTRIBUTE_V_TreeOrder = ATTRIBUTE_LEFTBRACE
			+ "PLMInstance.V_TreeOrder" + RIGHTBRACE;

	static {
		// The dashboard list gets 12 selects in insertion order. They are physicalid, policy,
		// name, type, revision, current, modified, organization, project, and the Name, ExternalID
		// and description attributes.
		REF_ATTS_FOR_DASHBOARD.add(OBJECT_PHYSICAL_ID);
		REF_ATTS_FOR_DASHBOARD.add("policy");
		REF_ATTS_FOR_DASHBOARD.add("name");
		REF_ATTS_FOR_DASHBOARD.add("type");
		REF_ATTS_FOR_DASHBOARD.add("revision");
		REF_ATTS_FOR_DASHBOARD.add("current");
		REF_ATTS_FOR_DASHBOARD.add("modified");
        REF_ATTS_FOR_DASHBOARD.add("organization");
        // This adds the value of Project, "project".
        REF_ATTS_FOR_DASHBOARD.add(Project);

		REF_ATTS_FOR_DASHBOARD.add(SELECT_REF_ATTRIBUTE_V_Name);
		REF_ATTS_FOR_DASHBOARD.add(SELECT_REF_ATTRIBUTE_PLM_ExternalID);
		REF_ATTS_FOR_DASHBOARD.add(SELECT_REF_ATTRIBUTE_V_Description);


		// The reference expand list gets 9 selects, the same as the dashboard list without
		// modified, organization and project.
		REF_ATTS_FOR_EXPAND.add(OBJECT_PHYSICAL_ID);
		REF_ATTS_FOR_EXPAND.add("policy");
		REF_ATTS_FOR_EXPAND.add("name");
		REF_ATTS_FOR_EXPAND.add("type");
		REF_ATTS_FOR_EXPAND.add("revision");
		REF_ATTS_FOR_EXPAND.add("current");

		REF_ATTS_FOR_EXPAND.add(SELECT_REF_ATTRIBUTE_V_Name);
		REF_ATTS_FOR_EXPAND.add(SELECT_REF_ATTRIBUTE_PLM_ExternalID);
		REF_ATTS_FOR_EXPAND.add(SELECT_REF_ATTRIBUTE_V_Description);

		// The instance expand list gets 4 selects, namely physicalid, policy, and the instance
		// ExternalID and TreeOrder attributes.
		INST_ATTS_FOR_EXPAND.add(OBJECT_PHYSICAL_ID);
		INST_ATTS_FOR_EXPAND.add("policy");
		INST_ATTS_FOR_EXPAND.add(SELECT_INST_ATTRIBUTE_PLM_ExternalID);
		INST_ATTS_FOR_EXPAND.add(SELECT_INST_ATTRIBUTE_V_TreeOrder);

	}

	public static enum LinkSide {
		From, To, Both;

	}

}

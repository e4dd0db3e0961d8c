/*
 * Finds VPMReference objects that carry PLMDELResTyping and MigStatusExtension, hold an FT
 * extension that some Resource-derived extension lists as merged, and hold no Resource-derived
 * extension; it reports each one and can repair it. check first reads the MergedExtensionType
 * property of each child of the Resource interface to build a static map from each merged FT
 * extension to its candidate UT extensions. It then queries the references and writes one error
 * block per affected object, naming the UT extension to add, the FT extension to remove and the
 * values to carry over. fix receives each reported error and reads those same VAL tags back from
 * the error's hashtable. It adds the UT extension, copies the values onto it and removes both FT
 * extensions. It runs only when environment variables allow it and the static count of corrected
 * objects stays under an optional limit.
 */
package com.lanvebex.vplm.DatamodelCheckers.PPRIntegration;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCRuleIRPC;
import com.matrixone.vplm.dataChecker.IDCRule;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.io.BufferedWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * MachiningResourceReferencePostUTMigrationChecker — detects and repairs 
 * Resource references that were not migrated correctly from FT to UT.
 * Addtional info to identify these references :
 * - They hold the PLMDELResTyping extension and a MigStatusExtension
 * - They hold an FT extension that was merged into a Resource derived extension, but no Resource derived extension
 */
public class MachiningResourceReferencePostUTMigrationChecker extends DCRuleIRPC implements IDCRule {
	/**
	 * Constants
	 */
	private static final String ATTR_PLM_EXTERNALID = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/PLM_ExternalID]" : "attribute[PLMEntity.PLM_ExternalID]";
	/**
	 * Each mapped name picks its "VPLMatt/..." or dotted form from MappingManager.nameMapping()
	 * once, when the class loads. The "attribute[...]" forms are select expressions that check
	 * passes to the query and reads back with getSelectData.
	 */
	private static final String ATTR_V_NAME = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/V_Name]" : "attribute[PLMEntity.V_Name]";
	private static final String PRODUCT_TYPE = MappingManager.nameMapping() ? "VPLMtyp/VPMReference" : "VPMReference";
	private static final String RESOURCE_INTERFACE = MappingManager.nameMapping() ? "VPLMitf/Resource" : "Resource";
	private static final String ATTR_V_MAINTYPE = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_MainType]" : "attribute[PLMDELResTyping.V_MainType]";
	private static final String ATTR_V_PRIMARYTYPE = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_PrimaryType]" : "attribute[PLMDELResTyping.V_PrimaryType]";
	private static final String ATTR_V_DISCIPLINE = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/V_discipline]" : "attribute[PLMEntity.V_discipline]";
	/**
	 * Matched in the query's where clause, left out when the merged-extension list is built, and
	 * always removed from the object by fix.
	 */
	private static final String PLMDELRESTYPING_INTERFACE = MappingManager.nameMapping() ? "VPLMitf/PLMDELResTyping" : "PLMDELResTyping";
	private static final String PLMDELRESNCMACHINE_INTERFACE = MappingManager.nameMapping() ? "VPLMitf/PLMDELResNCMachine" : "PLMDELResNCMachine";
	/**
	 * The two NC machine UT extension names are plain literals with no mapped form. They are
	 * compared against entries of the merged-extension map when PLMDELResNCMachine has more than
	 * one candidate.
	 */
	private static final String NCMILLMACHINE_INTERFACE = "ResourceNCMillMachine";
	private static final String NCMILLTURNMACHINE_INTERFACE = "ResourceNCMillTurnMachine";
	/**
	 * Dictionary property read on each child of the Resource interface. Its value is a
	 * ";"-separated list of FT extension names that the child replaces.
	 */
	private static final String PROPERTY_MERGED_EXTENSION_TYPE = "MergedExtensionType";

	/**
	 * Select keywords for the object's type, id, physical id and list of interfaces.
	 */
	private static final String TYPE = "type";
	private static final String ID = "id";
	private static final String PHYSICALID = "physicalid";
	private static final String INTERFACE = "interface";

	// extension type attributes (Select)
	private static final String FT_ATTR_V_TARGETCOST = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_TargetCost]" : "attribute[PLMDELResTyping.V_TargetCost]";
	/**
	 * Like the constant above, these FT attributes are all read from PLMDELResTyping and carried
	 * into the matching Resource.* attribute by fix.
	 */
	private static final String FT_ATTR_V_SETUPTIME = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_SetUpTime]" : "attribute[PLMDELResTyping.V_SetUpTime]";
	private static final String FT_ATTR_V_SETUPTIMEREDUCED = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_SetUpTimeReduced]" : "attribute[PLMDELResTyping.V_SetUpTimeReduced]";
	private static final String FT_ATTR_V_SUBTYPE = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_SubType]" : "attribute[PLMDELResTyping.V_SubType]";
	private static final String FT_ATTR_V_MANUFACTURER = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_Manufacturer]" : "attribute[PLMDELResTyping.V_Manufacturer]";
	private static final String FT_ATTR_V_CATEGORY = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_Category]" : "attribute[PLMDELResTyping.V_Category]";
	private static final String FT_ATTR_V_MTBF = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_MTBF]" : "attribute[PLMDELResTyping.V_MTBF]";
	private static final String FT_ATTR_V_MTTR = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_MTTR]" : "attribute[PLMDELResTyping.V_MTTR]";
	private static final String FT_ATTR_V_PURCHASECOST = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_PurchaseCost]" : "attribute[PLMDELResTyping.V_PurchaseCost]";
	private static final String FT_ATTR_V_REPAIRCOST = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_RepairCost]" : "attribute[PLMDELResTyping.V_RepairCost]";
	private static final String FT_ATTR_V_MAINTENANCECOST = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_MaintenanceCost]" : "attribute[PLMDELResTyping.V_MaintenanceCost]";
	private static final String FT_ATTR_V_ENERGYCOST = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_EnergyCost]" : "attribute[PLMDELResTyping.V_EnergyCost]";
	private static final String FT_ATTR_V_CONSUMABLECOST = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_ConsumableCost]" : "attribute[PLMDELResTyping.V_ConsumableCost]";
	private static final String FT_ATTR_V_CYCLETIME = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_CycleTime]" : "attribute[PLMDELResTyping.V_CycleTime]";
	private static final String FT_ATTR_V_CALCULATEDCYCLETYPE = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_CalculatedCycleTime]" : "attribute[PLMDELResTyping.V_CalculatedCycleTime]";
	private static final String FT_ATTR_V_TARGETEDCYCLETIME = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_TargetedCycleTime]" : "attribute[PLMDELResTyping.V_TargetedCycleTime]";
	/**
	 * The NC machine V_Type value decides between the mill and the mill-turn UT extension when
	 * PLMDELResNCMachine has more than one candidate.
	 */
	private static final String FT_ATTR_V_TYPE = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResNCMachine/V_Type]" : "attribute[PLMDELResNCMachine.V_Type]";

	// resource attributes
	private static final String UT_V_TARGETCOST = MappingManager.nameMapping() ? "VPLMatt/Resource/V_TargetCost" : "Resource.V_TargetCost";
	/**
	 * The UT names have no "attribute[...]" wrapper because fix uses them directly as
	 * AttributeType names when setting values on the object.
	 */
	private static final String UT_V_SETUPTIME = MappingManager.nameMapping() ? "VPLMatt/Resource/V_SetUpTime" : "Resource.V_SetUpTime";
	private static final String UT_V_SETUPTIMEREDUCED = MappingManager.nameMapping() ? "VPLMatt/Resource/V_SetUpTimeReduced" : "Resource.V_SetUpTimeReduced";
	private static final String UT_V_SUBTYPE = MappingManager.nameMapping() ? "VPLMatt/Resource/V_SubType" : "Resource.V_SubType";
	private static final String UT_V_MANUFACTURER = MappingManager.nameMapping() ? "VPLMatt/Resource/V_Manufacturer" : "Resource.V_Manufacturer";
	private static final String UT_V_CATEGORY = MappingManager.nameMapping() ? "VPLMatt/Resource/V_Category" : "Resource.V_Category";
	private static final String UT_V_MTBF = MappingManager.nameMapping() ? "VPLMatt/Resource/V_MTBF" : "Resource.V_MTBF";
	private static final String UT_V_MTTR = MappingManager.nameMapping() ? "VPLMatt/Resource/V_MTTR" : "Resource.V_MTTR";
	private static final String UT_V_PURCHASECOST = MappingManager.nameMapping() ? "VPLMatt/Resource/V_PurchaseCost" : "Resource.V_PurchaseCost";
	private static final String UT_V_REPAIRCOST = MappingManager.nameMapping() ? "VPLMatt/Resource/V_RepairCost" : "Resource.V_RepairCost";
	private static final String UT_V_MAINTENANCECOST = MappingManager.nameMapping() ? "VPLMatt/Resource/V_MaintenanceCost" : "Resource.V_MaintenanceCost";
	private static final String UT_V_ENERGYCOST = MappingManager.nameMapping() ? "VPLMatt/Resource/V_EnergyCost" : "Resource.V_EnergyCost";
	private static final String UT_V_CONSUMABLECOST = MappingManager.nameMapping() ? "VPLMatt/Resource/V_ConsumableCost" : "Resource.V_ConsumableCost";
	private static final String UT_V_CYCLETIME = MappingManager.nameMapping() ? "VPLMatt/Resource/V_CycleTime" : "Resource.V_CycleTime";
	private static final String UT_V_CALCULATEDCYCLETYPE = MappingManager.nameMapping() ? "VPLMatt/Resource/V_CalculatedCycleTime" : "Resource.V_CalculatedCycleTime";
	private static final String UT_V_TARGETEDCYCLETIME = MappingManager.nameMapping() ? "VPLMatt/Resource/V_TargetedCycleTime" : "Resource.V_TargetedCycleTime";

	/**
	 * The V_discipline strings that check compares, each against its own expected V_MainType
	 * number, to decide whether a reference is consistent enough to report.
	 */
	private static final String ORGANIZATIONAL_V_DISCIPLINE ="Organizational";
	private static final String ROBOT_V_DISCIPLINE  = "Robot";
	private static final String WORKER_V_DISCIPLINE  = "Worker";
	private static final String NCMACHINE_V_DISCIPLINE = "NCMachine";
	private static final String INSPECT_V_DISCIPLINE = "Inspect";
	private static final String TOOLDEVICE_V_DISCIPLINE ="ToolDevice" ;
	private static final String STORAGE_V_DISCIPLINE = "Storage";
	private static final String TRANSPORT_V_DISCIPLINE = "Transport";
	private static final String CONVEYOR_V_DISCIPLINE = "Conveyor";
	private static final String CONTROLDEVICE_V_DISCIPLINE = "ControlDevice";
	private static final String USERDEFINED_V_DISCIPLINE = "UserDefined";
	private static final String LOGICCONTROLLER_V_DISCIPLINE = "LogicController";
	private static final String SENSOR_V_DISCIPLINE = "Sensor";
	private static final String INDUSTRIALMACHINE_V_DISCIPLINE ="IndustrialMachine";
	private static final String AREA_V_DISCIPLINE = "Area";
	private static final String MANUFACTURINGSETUP_V_DISCIPLINE = "ManufacturingSetup";
	private static final String PATHWAY_V_DISCIPLINE = "Pathway";

	// site environment variables:
	private static boolean ODT_MODE = false;
	/**
	 * Static flags are set by init and read by check. Because they are static, the values persist
	 * across instances and runs in the same JVM.
	 */
	private static boolean VERBOSE_MODE = false;
	/**
	 * A single dictionary instance is shared by every method. It is used to read the Resource
	 * hierarchy, the interface definitions and their attributes.
	 */
	private final static IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();

	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	
	// std error definition (based on fix function)
	private static final String DETAILED_ERROR_TAG = "DETAILEDERROR";
	/**
	 * The tag names below are the NAME values of the VAL elements that check writes. fix reads
	 * them back by the same names from DCError.getHashtableError, so renaming one side alone
	 * breaks the repair.
	 */
	private static final String INTERFACE_NAME_TO_CREATE_TAG = "INTERFACETOBECREATED";
	private static final String INTERFACE_NAME_TO_REMOVE_TAG = "INTERFACETOBEREMOVED";
	private static final String V_TARGETCOST_TAG = "V_TargetCost";
	private static final String V_SETUPTIME_TAG = "V_SetUpTime";
	private static final String V_SETUPTIMEREDUCED_TAG = "V_SetUpTimeReduced";
	private static final String V_SUBTYPE_TAG = "V_SubType";
	private static final String V_MANUFACTURER_TAG = "V_Manufacturer";
	private static final String V_CATEGORY_TAG = "V_Category";
	private static final String V_MTBF_TAG = "V_MTBF";
	private static final String V_MTTR_TAG = "V_MTTR";
	private static final String V_PURCHASECOST_TAG = "V_PurchaseCost";
	private static final String V_REPAIRCOST_TAG = "V_RepairCost";
	private static final String V_MAINTENANCECOST_TAG = "V_MaintenanceCost";
	private static final String V_ENERGYCOST_TAG = "V_EnergyCost";
	private static final String V_CONSUMABLECOST_TAG = "V_ConsumableCost";
	private static final String V_CYCLETIME_TAG = "V_CycleTime";
	private static final String V_CALCULATEDCYCLETYPE_TAG = "V_CalculatedCycleTime";
	private static final String V_TARGETEDCYCLETIME_TAG = "V_TargetedCycleTime";

	// Fix env variable to run the fix on found errors:
	private static final String FIX_ENV_VARIABLE = "MachiningResourceReferenceMigrationCheckerRepairOn";
	// Fix env variable to filter one/few objects to be corrected
	private static final String OBJ_TO_BE_FIXED_ENV_VARIABLE = "ResourceReferencesToRepair";
	// Fix env variable to set the max number of obj to fix (once we go beyond, stop running the fix)
	private static final String NBR_OBJ_TO_BE_FIXED_ENV_VARIABLE = "MaximumNumberOfObjectsToFix";

	/**
	 * Interface name that the query requires, together with PLMDELResTyping, to select candidate
	 * references.
	 */
	private static final String FTUT_MIGRATION_EXT = "MigStatusExtension";
	/**
	 * Tag for the informational list of every candidate UT extension for the FT extension. fix
	 * does not read it.
	 */
	private static final String POSSIBLE_UT_EXTENSION_TYPES = "POSSIBLE_UT_EXTENSION_TYPES";

	// map used to store all UT extensions by their corresponding FT extension to be merged
	private static Map<String, List<String>> Map_MergebaleExt_NewExt = new HashMap<String, List<String>>();

	/**
	 * Static count of successful repairs across all fix calls in this JVM. It is compared with
	 * MaximumNumberOfObjectsToFix and is never reset here.
	 */
	static int NbrOfCorrectedObjects = 0; 

	/**
	 * Initializes the implementation class
	 * @param errorException name of the exception
	 * @param type_name type name of the object.
	 * @param fullCheck boolean should be true
	 * @throws VPMDataCheckerException the initialization failed
	 */
	public void init(String errorException, String type_name,boolean fullCheck) throws VPMDataCheckerException {
		// The error name, type name and full-check flag are handed to the base class before its
		// own init runs.
		super.setErrorName(errorException);
		super.setTypeName(type_name);
		super.setfullCheck(fullCheck);
		super.init();
		// Verbose mode comes from the data checker and only controls the summary logged at the end
		// of check.
		VERBOSE_MODE = VPMDataChecker.getVerboseMode();
		// ODT mode is switched on only when this variable equals "1", ignoring case. Nothing here
		// sets it back to false.
		String var = System.getenv("ODT_MODE_IntegPPRChecker");
		if(var != null && var.equalsIgnoreCase("1")) {
			ODT_MODE = true;
		}
	}

	/**
	 * Detect all Resource references that were not migrated correctly from FT to UT
	 * @param context the current MQL context
	 * @param result stream for result
	 * @throws VPMDataCheckerException whenever an error occurs
	 */
	public void check(Context context, BufferedWriter result) throws VPMDataCheckerException {
		_log.info("ACME QA WK40.5");
		// include all References object to perform only one pass on all.
		QueryIterator queryIt = null;
		try {
			Query query = new Query();
			query.setBusinessObjectType(PRODUCT_TYPE);
			// The where clause uses "~~" with "*" wildcards on the interface list, so each of the
			// two interface names only has to appear somewhere in that list.
			String whereExpr =  "(interface ~~ '*"+PLMDELRESTYPING_INTERFACE+"*') AND (interface ~~ '*"+FTUT_MIGRATION_EXT+"*')";
			if(ODT_MODE) {
				String odtUuid = System.getenv("ADL_ODT_UUID");
				// In ODT mode the query is further limited to references whose PLM_ExternalID
				// contains the ADL_ODT_UUID value.
				whereExpr =  whereExpr + " AND ("+ ATTR_PLM_EXTERNALID + " ~~ '*"+odtUuid+"*')";
			}
			query.setWhereExpression(whereExpr);

			// Every value later read through getSelectData must be in this select list. The
			// extension-specific attributes are appended further down for that reason.
			StringList busSelects = new StringList();
			busSelects.addElement(TYPE);
			busSelects.addElement(ID);
			busSelects.addElement(PHYSICALID);
			busSelects.addElement(ATTR_PLM_EXTERNALID);
			busSelects.addElement(ATTR_V_NAME);
			busSelects.addElement(INTERFACE);
			busSelects.addElement(ATTR_V_MAINTYPE);
			busSelects.addElement(ATTR_V_PRIMARYTYPE);
			busSelects.addElement(ATTR_V_DISCIPLINE);
			busSelects.addElement(FT_ATTR_V_TARGETCOST);
			busSelects.addElement(FT_ATTR_V_SETUPTIME);
			busSelects.addElement(FT_ATTR_V_SETUPTIMEREDUCED);
			busSelects.addElement(FT_ATTR_V_SUBTYPE);
			busSelects.addElement(FT_ATTR_V_MANUFACTURER);
			busSelects.addElement(FT_ATTR_V_CATEGORY);
			busSelects.addElement(FT_ATTR_V_MTBF);
			busSelects.addElement(FT_ATTR_V_MTTR);
			busSelects.addElement(FT_ATTR_V_PURCHASECOST);
			busSelects.addElement(FT_ATTR_V_REPAIRCOST);
			busSelects.addElement(FT_ATTR_V_MAINTENANCECOST);
			busSelects.addElement(FT_ATTR_V_ENERGYCOST);
			busSelects.addElement(FT_ATTR_V_CONSUMABLECOST);
			busSelects.addElement(FT_ATTR_V_CYCLETIME);
			busSelects.addElement(FT_ATTR_V_CALCULATEDCYCLETYPE);
			busSelects.addElement(FT_ATTR_V_TARGETEDCYCLETIME);
			busSelects.addElement(FT_ATTR_V_TYPE);

			// The child interfaces of Resource, as the dictionary returns them, define what counts
			// as a Resource-derived extension. Their names are also the possible UT extensions to
			// create.
			List<IPLMDictionaryPublicEntityItf> resourceInterfaces = _dico.getInterface(context, RESOURCE_INTERFACE).getChildren(context);
			List<String> resourceInterfaceNames= new ArrayList<>();
			for(IPLMDictionaryPublicEntityItf resourceChild : resourceInterfaces)
				resourceInterfaceNames.add(resourceChild.getName());

			// get all extensions that derives already from FT-only extension that have an equivalent UT-derived extension
			List<String> mergebaleExtensionsNames = new ArrayList<>();
			// The map is static, so it is cleared before each check to drop entries from an
			// earlier run. Each FT name in the ";"-separated property is recorded against the
			// child that lists it. For example, children X and Y both listing F give F -> [X, Y],
			// and F appears twice in mergebaleExtensionsNames.
			Map_MergebaleExt_NewExt.clear();
			for (IPLMDictionaryPublicEntityItf resourceChild : resourceInterfaces) {
				String MergedExt = resourceChild.getPropertyValue(context, PROPERTY_MERGED_EXTENSION_TYPE);
				if((MergedExt != null) && !MergedExt.isEmpty()) {
					List<String> extsListWithFTOnlyExt = Arrays.asList(MergedExt.split(";"));
					for (int ext = 0; ext < extsListWithFTOnlyExt.size(); ext++) {
						String extensionName = extsListWithFTOnlyExt.get(ext);

						// skip PLMDELResTyping
						if(!extensionName.equals(PLMDELRESTYPING_INTERFACE)) {
							// Every name added to this list is also a key of the map. check relies
							// on that when it looks up the map by mergeableExtensionToRemove.
							mergebaleExtensionsNames.add(extsListWithFTOnlyExt.get(ext));
							// add to map all derivatives of this merged FT extension
							if(Map_MergebaleExt_NewExt.containsKey(extensionName)) {
								Map_MergebaleExt_NewExt.get(extensionName).add(resourceChild.getName());
							} else {
								List<String> resourceExtNames = new ArrayList<>();
								resourceExtNames.add(resourceChild.getName());
								Map_MergebaleExt_NewExt.put(extensionName,resourceExtNames);
							}
						}
					}
				}
			}

			// add all attributes to limit number of call PPR 
			StringList attributesFromAllMergebaleExt = new StringList();
			// The attributes of every merged FT extension are fetched in this one query, so the
			// later per-object reads at "attribute[fullName]" find their values in the select
			// data.
			attributesFromAllMergebaleExt = getAllAttributesFromAllMergebaleExtentions(context,mergebaleExtensionsNames);
			if(attributesFromAllMergebaleExt != null && attributesFromAllMergebaleExt.size() > 0) {
				busSelects.addAll(attributesFromAllMergebaleExt);
			}

			// Any transaction already open on the context is aborted so the query runs in a fresh
			// one. The finally block aborts that one too, so check never commits anything.
			if (context.isTransactionActive()) {
				System.out.println("Aborting previous transation");
				context.abort();
			}
			context.start(false);
			// The application is forced to VPLM only when the current application string does not
			// already contain it.
			if (!context.getApplication().contains("VPLM"))
				context.setApplication("VPLM");
			// The iterator fetches the selected values for matching objects, with the short 200
			// passed as its page size. It is closed in finally.
			queryIt = query.getIterator(context, busSelects, (short) 200);

			// Total count of reported references. The counters below split that total by
			// V_MainType for the verbose summary.
			int nbrNotMigratedReferences = 0;

			// counters to analyse which error is detected
			int nbrFoundOrganizationalError = 0;
			int nbrFoundRobotError = 0;
			int nbrFoundNCMachineError = 0;
			int nbrFoundInspectError = 0;
			int nbrFoundToolDeviceError = 0;
			int nbrFoundStorageError = 0;
			int nbrFoundTransportError = 0;
			int nbrFoundConveyorError = 0;
			int nbrFoundControlDeviceError = 0;
			int nbrFoundUserDefinedError = 0;
			int nbrFoundLogicControllerError = 0;
			int nbrFoundSensorError = 0;
			int nbrFoundIndustrialMachineError = 0;
			int nbrFoundAreaError  = 0;
			int nbrFoundManufacturingSetupError = 0;
			int nbrFoundPathwayError = 0;

			int nbrTotalCheckedCtr = 0;

			while (queryIt.hasNext()) {
				nbrTotalCheckedCtr++;

				// Both values are reset for each object. If several merged FT extensions are
				// present, the last one in interface order sets them.
				String migrationPermissiveExtensionTypes = "";
				String mergeableExtensionToRemove = "";

				BusinessObjectWithSelect elem = (BusinessObjectWithSelect)queryIt.next();

				String elemType = elem.getSelectData(TYPE);
				String physicalId = elem.getSelectData(PHYSICALID);
				StringList elemInterfaces = elem.getSelectDataList(INTERFACE);

				boolean foundResourceExtension = false;
				boolean foundMergebaleExtension = false;

				// The scan stops at the first Resource-derived interface. A merged FT extension
				// seen before that point still sets foundMergebaleExtension, which leads to the
				// logged skip below. If the Resource-derived interface comes first, the flag stays
				// false and the object is skipped silently.
				searchResourceDerivativeTag:
				for (String intName : elemInterfaces) {
					if (resourceInterfaceNames.contains(intName)) {
						foundResourceExtension = true;
						break searchResourceDerivativeTag;
					} else if(mergebaleExtensionsNames.contains(intName)) {
						foundMergebaleExtension = true;
						// add possible type extensions to be created in the correction
						if(Map_MergebaleExt_NewExt.get(intName) != null && !Map_MergebaleExt_NewExt.get(intName).isEmpty()) {
							// A single candidate is used directly. With several candidates, a
							// choice is made only for PLMDELResNCMachine: V_Type 1 picks
							// ResourceNCMillMachine and V_Type 3 picks ResourceNCMillTurnMachine,
							// each only if it is among the candidates. Any other case leaves the
							// value empty, and fix then stops without changing the object.
							if(Map_MergebaleExt_NewExt.get(intName).size() == 1)
								migrationPermissiveExtensionTypes = Map_MergebaleExt_NewExt.get(intName).get(0);
							else if(intName.equals(PLMDELRESNCMACHINE_INTERFACE)) {
								// A missing or non-numeric V_Type makes parseInt throw. The outer
								// catch turns that into a VPMDataCheckerException and ends the
								// whole check.
								switch(Integer.parseInt(elem.getSelectData(FT_ATTR_V_TYPE))) {
								case 1: { //Mill
									if(Map_MergebaleExt_NewExt.get(intName).contains(NCMILLMACHINE_INTERFACE)) {
										migrationPermissiveExtensionTypes = NCMILLMACHINE_INTERFACE;
									}
									break;
								}
								case 3: { //MillTurn
									if(Map_MergebaleExt_NewExt.get(intName).contains(NCMILLTURNMACHINE_INTERFACE)) {
										migrationPermissiveExtensionTypes = NCMILLTURNMACHINE_INTERFACE;
									}
									break;
								}
								default: { // do nothing
								}
								}
							}
						}
						mergeableExtensionToRemove = intName;
					}
				}
				// Objects without any merged FT extension produce no output and no log line.
				if(foundMergebaleExtension) {
					if(foundResourceExtension) {
						// skip this object it's holding an extension that derives from ressource
						if (foundMergebaleExtension)
							_log.info("# INFO : resource references ignored because its holding an extension that derives from Resource: " + physicalId);

						continue;
					}else {
						// Both V_MainType and V_discipline must be non-empty; otherwise the object
						// is logged and skipped. A non-numeric V_MainType makes parseInt throw and
						// ends the whole check.
						String maintypeValue = elem.getSelectData(ATTR_V_MAINTYPE);
						String disciplineValue = elem.getSelectData(ATTR_V_DISCIPLINE);
						if ((null != maintypeValue && !maintypeValue.isEmpty() 
								&&(null != disciplineValue) && !disciplineValue.isEmpty())) {

							// The flag starts true and turns false only when a known discipline
							// has a different V_MainType. For example, "Robot" with 2 passes and
							// "Robot" with 5 is skipped. A discipline not in the list passes with
							// any number.
							boolean exceptionsFound = true;
							int maintype =  Integer.parseInt(maintypeValue);
							switch(disciplineValue) {
							case ORGANIZATIONAL_V_DISCIPLINE:
								if(maintype != 1)
									exceptionsFound = false;
								break;
							case ROBOT_V_DISCIPLINE:
								if(maintype != 2)
									exceptionsFound = false;
								break;
							case WORKER_V_DISCIPLINE : 
								if(maintype != 3)
									exceptionsFound = false;
								break;
							case NCMACHINE_V_DISCIPLINE:
								if(maintype != 4)
									exceptionsFound = false;
								break;
							case INSPECT_V_DISCIPLINE:
								if(maintype != 5)
									exceptionsFound = false;
								break;
							case TOOLDEVICE_V_DISCIPLINE:
								if(maintype != 6)
									exceptionsFound = false;
								break;
							case STORAGE_V_DISCIPLINE:
								if(maintype != 7)
									exceptionsFound = false;
								break;
							case TRANSPORT_V_DISCIPLINE:
								if(maintype != 8)
									exceptionsFound = false;
								break;
							case CONVEYOR_V_DISCIPLINE:
								if(maintype != 9)
									exceptionsFound = false;
								break;
							case CONTROLDEVICE_V_DISCIPLINE:
								if(maintype != 10)
									exceptionsFound = false;
								break;
							case USERDEFINED_V_DISCIPLINE:
								if(maintype != 11)
									exceptionsFound = false;
								break;
							case LOGICCONTROLLER_V_DISCIPLINE:
								if(maintype != 12)
									exceptionsFound = false;
								break;
							case SENSOR_V_DISCIPLINE:
								if(maintype != 13)
									exceptionsFound = false;
								break;
							case INDUSTRIALMACHINE_V_DISCIPLINE:
								if(maintype != 14)
									exceptionsFound = false;
								break;
							case AREA_V_DISCIPLINE:
								if(maintype != 15)
									exceptionsFound = false;
								break;
							case MANUFACTURINGSETUP_V_DISCIPLINE:
								if(maintype != 16)
									exceptionsFound = false;
								break;
							case PATHWAY_V_DISCIPLINE:
								if(maintype != 17)
									exceptionsFound = false;
								break;
							default:
								break;
							}

							if(!exceptionsFound) {
								_log.info("# INFO : resource reference " + physicalId + " is ignored because V_MainType is not corresponding to the V_discipline");
								continue;
							}
							// skip resources references of worker type
							if(maintype == 3) {
								_log.info("# INFO : resource reference " + physicalId + " is ignored because it is a Worker");
								continue;
							}

							String boid = elem.getSelectData(ID);
							String plmExternalId = elem.getSelectData(ATTR_PLM_EXTERNALID);
							String vName = elem.getSelectData(ATTR_V_NAME);
							String v_PrimaryType = elem.getSelectData(ATTR_V_PRIMARYTYPE);

							String foundError = "";

							// fetch attributes:
							String foundValue_V_TargetCost = elem.getSelectData(FT_ATTR_V_TARGETCOST);
							String foundValue_V_SetUpTime = elem.getSelectData(FT_ATTR_V_SETUPTIME); 
							String foundValue_V_SetUpTimeReduced = elem.getSelectData(FT_ATTR_V_SETUPTIMEREDUCED); 
							String foundValue_V_SubType = elem.getSelectData(FT_ATTR_V_SUBTYPE);
							String foundValue_V_Manufacturer = elem.getSelectData(FT_ATTR_V_MANUFACTURER);
							String foundValue_V_Category = elem.getSelectData(FT_ATTR_V_CATEGORY);
							String foundValue_V_MTBF = elem.getSelectData(FT_ATTR_V_MTBF);
							String foundValue_V_MTTR = elem.getSelectData(FT_ATTR_V_MTTR);
							String foundValue_V_PurchaseCost = elem.getSelectData(FT_ATTR_V_PURCHASECOST);
							String foundValue_VRepair = elem.getSelectData(FT_ATTR_V_REPAIRCOST);
							String foundValue_V_MaintenanceCost = elem.getSelectData(FT_ATTR_V_MAINTENANCECOST);
							String foundValue_V_EnergyCost =elem.getSelectData(FT_ATTR_V_ENERGYCOST);
							String foundValue_V_ConsumableCost = elem.getSelectData(FT_ATTR_V_CONSUMABLECOST);
							String foundValue_V_CycleTime = elem.getSelectData(FT_ATTR_V_CYCLETIME);
							String foundValue_V_CalculatedCycleTime = elem.getSelectData(FT_ATTR_V_CALCULATEDCYCLETYPE);
							String foundValue_V_TargetedCycleTime = elem.getSelectData(FT_ATTR_V_TARGETEDCYCLETIME);

							// Counted before the switch, so a V_MainType outside 1 to 17 under an
							// unlisted discipline is still reported, with an empty detailed error
							// and no per-type counter.
							nbrNotMigratedReferences ++;

							// count which type of reference is affected by the error
							switch(maintype) {
							case 1 : { // organizational
								foundError = "ERR_OrganizationalReferenceNotMigratedCorrectly";
								nbrFoundOrganizationalError +=1;
								break;
							}
							case 2 : { // robot
								foundError = "ERR_RobotReferenceNotMigratedCorrectly";
								nbrFoundRobotError +=1;
								break;
							}
							case 4 : { // ncmachine
								foundError = "ERR_NCMachineReferenceNotMigratedCorrectly";
								nbrFoundNCMachineError +=1;
								break;
							}
							case 5 : { // inspect 
								foundError = "ERR_InspectReferenceNotMigratedCorrectly";
								nbrFoundInspectError +=1;
								break;
							}
							case 6 : { // tooldevice 
								foundError = "ERR_ToolDeviceReferenceNotMigratedCorrectly";
								nbrFoundToolDeviceError +=1;
								break;
							}
							case 7 : { // storage 
								foundError = "ERR_StorageReferenceNotMigratedCorrectly";
								nbrFoundStorageError +=1;
								break;
							}
							case 8 : { // transport
								foundError = "ERR_TransportReferenceNotMigratedCorrectly";
								nbrFoundTransportError +=1;
								break;
							}
							case 9 : { // conveyor
								foundError = "ERR_ConveyorReferenceNotMigratedCorrectly";
								nbrFoundConveyorError +=1;
								break;
							}
							case 10 : { // controldevice
								foundError = "ERR_ControlDeviceReferenceNotMigratedCorrectly";
								nbrFoundControlDeviceError +=1;
								break;
							}
							case 11 : { // userdefined
								foundError = "ERR_UserDefinedReferenceNotMigratedCorrectly";
								nbrFoundUserDefinedError +=1;
								break;
							}
							case 12 : { // logiccontroller
								foundError = "ERR_LogicControllerReferenceNotMigratedCorrectly";
								nbrFoundLogicControllerError +=1;
								break;
							}
							case 13 : { // sensor 
								foundError ="ERR_SensorReferenceNotMigratedCorrectly";
								nbrFoundSensorError +=1;
								break;
							}
							case 14 : { // indutrialmachine
								foundError = "ERR_IndustrialMachineReferenceNotMigratedCorrectly";
								nbrFoundIndustrialMachineError +=1;
								break;
							}
							case 15 : { // area
								foundError = "ERR_AreaReferenceNotMigratedCorrectly";
								nbrFoundAreaError +=1;
								break;
							}
							case 16 : { // manufacturingSetup
								foundError = "ERR_ManufacturingSetupReferenceNotMigratedCorrectly";
								nbrFoundManufacturingSetupError +=1;
								break;
							}
							case 17 : { // pathway
								foundError = "ERR_PathwayReferenceNotMigratedCorrectly";
								nbrFoundPathwayError +=1;
								break;
							}
							}

							// generates the next error for this object found
							String errorMessage = "Found resource reference that was not migrated correctly from FT to UT";
							// The base class opens the error entry. OBJECTID and TYPE follow as
							// attributes, and the ">" after TYPE closes the opening tag before the
							// VAL children. fix receives objectId and the VAL values through
							// DCError.
							startWriteError(result);
							result.write("\tOBJECTID=\"" + boid + "\"\n");
							result.write("\tTYPE=\"" + elemType + "\">\n");
							// common tags to create previous ext type and remove the other one
							result.write("\t<VAL NAME=\""+ POSSIBLE_UT_EXTENSION_TYPES +"\">"
									+ EscapeXmlUtils.escapeXml(Map_MergebaleExt_NewExt.get(mergeableExtensionToRemove).toString()) +"</VAL>\n");
							// An empty value here is the signal that makes fix return without
							// changing the object.
							result.write("\t<VAL NAME=\""+ INTERFACE_NAME_TO_CREATE_TAG +"\">"
									+ EscapeXmlUtils.escapeXml(migrationPermissiveExtensionTypes) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ INTERFACE_NAME_TO_REMOVE_TAG +"\">"
									+ EscapeXmlUtils.escapeXml(mergeableExtensionToRemove) +"</VAL>\n");
							// tags to put on UT extension
							result.write("\t<VAL NAME=\""+ V_TARGETCOST_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_V_TargetCost) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ V_SETUPTIME_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_V_SetUpTime) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ V_SETUPTIMEREDUCED_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_V_SetUpTimeReduced ) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ V_SUBTYPE_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_V_SubType) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ V_MANUFACTURER_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_V_Manufacturer) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ V_CATEGORY_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_V_Category) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ V_MTBF_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_V_MTBF) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ V_MTTR_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_V_MTTR) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ V_PURCHASECOST_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_V_PurchaseCost) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ V_REPAIRCOST_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_VRepair) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ V_MAINTENANCECOST_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_V_MaintenanceCost) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ V_ENERGYCOST_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_V_EnergyCost) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ V_CONSUMABLECOST_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_V_ConsumableCost) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ V_CYCLETIME_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_V_CycleTime) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ V_CALCULATEDCYCLETYPE_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_V_CalculatedCycleTime ) +"</VAL>\n");
							result.write("\t<VAL NAME=\""+ V_TARGETEDCYCLETIME_TAG +"\">" + EscapeXmlUtils.escapeXml(foundValue_V_TargetedCycleTime) +"</VAL>\n");
							// The detailed error code is written between tab characters inside the
							// VAL element. It is empty when V_MainType matched no case above.
							result.write("\t<VAL NAME=\""+ DETAILED_ERROR_TAG + "\">");
							result.write("\t" + foundError);
							result.write("\t" +  "</VAL>\n");
							result.write("# " + errorMessage + "\n");

							// map the attribute names of the extension to create to their full names
							Map<String, String> mapTargetAttrByUTAttrName = new HashMap<String, String>();
							// UT attributes are keyed by short name, so an FT attribute is matched
							// to the UT attribute that has the same short name. For example, FT
							// "X.V_Foo" pairs with the UT full name whose short name is V_Foo. An
							// empty extension to create has no definition, so every target is empty.
							IPLMDictionaryPublicInterfaceItf extensionToCreateDef = _dico.getInterface(context, migrationPermissiveExtensionTypes);
							// The definition is fetched with the true flag for the UT extension
							// and with false for the FT extension below. The raw List cast only
							// adapts the element type that the dictionary declares.
							List<IPLMDictionaryPublicAttributeItf> attributesOfExtensionToCreate = (extensionToCreateDef == null) ? new ArrayList<IPLMDictionaryPublicAttributeItf>() : (List<IPLMDictionaryPublicAttributeItf>) (List) extensionToCreateDef.getAttributes(context, true);
							for (IPLMDictionaryPublicAttributeItf aAttr : attributesOfExtensionToCreate) {
								String UTAttrFullName = aAttr.getFullName(context);
								mapTargetAttrByUTAttrName.put(aAttr.getName(),UTAttrFullName);
							}

							// The attributes of the FT extension being removed are the values that
							// must survive the repair. Each one is looked up in the select data
							// that the merged-extension attributes were added to.
							IPLMDictionaryPublicInterfaceItf mergeableExtensionsDef = _dico.getInterface(context, mergeableExtensionToRemove);
							List<IPLMDictionaryPublicAttributeItf> attributes = (List<IPLMDictionaryPublicAttributeItf>) (List) mergeableExtensionsDef.getAttributes(context, false);

							for (IPLMDictionaryPublicAttributeItf aAttr : attributes) {
								String AttrFullName = aAttr.getFullName(context);
								String AttrValue = elem.getSelectData("attribute["+ AttrFullName +"]");

								// Only non-empty values are written, each as two VALs: the value
								// under the FT full name, and the UT full name under "<FT full
								// name>.TargetAttr". For example, an FT attribute V_Speed = 12
								// whose short name also exists on the UT extension writes both.
								// fix reads the pair back.
								if ((AttrValue != null) && !AttrValue.isEmpty()) {
									result.write("\t<VAL NAME=\""+ AttrFullName +"\">" + EscapeXmlUtils.escapeXml(AttrValue) +"</VAL>\n");
									String UTAttrFullName = mapTargetAttrByUTAttrName.get(aAttr.getName());
									if ((UTAttrFullName == null) || UTAttrFullName.isEmpty())
										UTAttrFullName = "";//skip this attribute
									result.write("\t<VAL NAME=\""+ AttrFullName +".TargetAttr\">" + EscapeXmlUtils.escapeXml(UTAttrFullName) +"</VAL>\n");
								}
							}
							// Everything from here to endWriteError is human-readable context for
							// the report: the reference's identifiers, its interfaces and its
							// typing values.
							result.write("# " + errorMessage + "\n");

							result.write("CURRENT REFERENCE\n");
							result.write("#    PLM_ExternalID: " + EscapeXmlUtils.escapeXml(plmExternalId) + "\n");
							result.write("#    V_Name: " + EscapeXmlUtils.escapeXml(vName) + "\n");
							result.write("#    PhysicalID: " + physicalId + "\n");
							result.write("#    interfaces: " + EscapeXmlUtils.escapeXml(elemInterfaces.toString()) + "\n");
							result.write("#    V_MainType: " + EscapeXmlUtils.escapeXml(maintypeValue) + "\n");
							result.write("#    V_PrimaryType: " + EscapeXmlUtils.escapeXml(v_PrimaryType) + "\n");                        
							endWriteError(result);
						}
						else {
							_log.info("# INFO : resource reference " + physicalId + " is ignored because V_MainType and V_discipline are empty");
							continue;
						}
					}
				}
			}
			
			// The totals and per-type counts are logged only in verbose mode. They cover objects
			// reported in this run, not objects repaired.
			if (VERBOSE_MODE) {
				_log.info("# Total of "+ nbrTotalCheckedCtr +" checked references ");
				_log.info("# Found "+ nbrNotMigratedReferences +" resource references that were not migrated correctly from FT to UT");
				_log.info("# Detailed analysis: ");
				_log.info("# Error ERR_OrganizationalReferenceNotMigratedCorrectly: Number of detected " + nbrFoundOrganizationalError + " ");
				_log.info("# Error ERR_RobotReferenceNotMigratedCorrectly: Number of detected " + nbrFoundRobotError + " ");
				_log.info("# Error ERR_NCMachineReferenceNotMigratedCorrectly: Number of detected " + nbrFoundNCMachineError + " ");
				_log.info("# Error ERR_InspectReferenceNotMigratedCorrectly: Number of detected " + nbrFoundInspectError + " ");
				_log.info("# Error ERR_ToolDeviceReferenceNotMigratedCorrectly: Number of detected " + nbrFoundToolDeviceError + " ");
				_log.info("# Error ERR_StorageReferenceNotMigratedCorrectly: Number of detected " + nbrFoundStorageError + " ");
				_log.info("# Error ERR_TransportReferenceNotMigratedCorrectly: Number of detected " + nbrFoundTransportError + " ");
				_log.info("# Error ERR_ConveyorReferenceNotMigratedCorrectly: Number of detected " + nbrFoundConveyorError + " ");
				_log.info("# Error ERR_ControlDeviceReferenceNotMigratedCorrectly: Number of detected " + nbrFoundControlDeviceError + " ");
				_log.info("# Error ERR_UserDefinedReferenceNotMigratedCorrectly: Number of detected " + nbrFoundUserDefinedError + " ");
				_log.info("# Error ERR_LogicControllerReferenceNotMigratedCorrectly: Number of detected " + nbrFoundLogicControllerError + " ");
				_log.info("# Error ERR_SensorReferenceNotMigratedCorrectly: Number of detected " + nbrFoundSensorError + " ");
				_log.info("# Error ERR_IndustrialMachineReferenceNotMigratedCorrectly: Number of detected " + nbrFoundIndustrialMachineError + " ");
				_log.info("# Error ERR_AreaReferenceNotMigratedCorrectly: Number of detected " + nbrFoundAreaError + " ");
				_log.info("# Error ERR_ManufacturingSetupReferenceNotMigratedCorrectly: Number of detected " + nbrFoundManufacturingSetupError + " ");
				_log.info("# Error ERR_PathwayReferenceNotMigratedCorrectly: Number of detected " + nbrFoundPathwayError + " ");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new VPMDataCheckerException(ex.getMessage());
		} finally {
			// The iterator is closed and the transaction ended on both success and failure.
			if (queryIt != null) {
				queryIt.close();
			}
			try {
				if (context.isTransactionActive())
					context.abort();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * fixes all references
	 * @param context the contect to use.
	 * @param error the error to fix.
	 * @throws VPMDataCheckerException in case a problem occurs. See the type of exception for more info.
	 */
	public void fix(Context context, DCError error) throws VPMDataCheckerException {
		// run the fix only when the environment variable is set
		if(System.getenv(FIX_ENV_VARIABLE) == null) 
			return;

		// get list of references to be fixed
		// can be set by env variable to avoid running on all reference.
		// Set a list with 'ALL' for all object or with specific ids seprated by comma.
		String environmentVariableValue = System.getenv(OBJ_TO_BE_FIXED_ENV_VARIABLE);
		// If ResourceReferencesToRepair is unset or empty, the list stays empty and withAll stays
		// false, so every object returns at the id check below. Ids are split on "," with no
		// trimming, so "a, b" yields " b", which matches no id.
		List<String> objectIdsList = new ArrayList<String>();
		boolean withAll = false;
		if(environmentVariableValue!=null && !environmentVariableValue.isEmpty()) {
			if(environmentVariableValue.equalsIgnoreCase("ALL")) {
				withAll = true;
			}
			else {
				objectIdsList = Arrays.asList(environmentVariableValue.split(","));
			}
		}
		environmentVariableValue = System.getenv(NBR_OBJ_TO_BE_FIXED_ENV_VARIABLE);
		if(environmentVariableValue!=null && !environmentVariableValue.isEmpty()) {
			// A limit of zero or less disables the cap. For example, with a limit of 5, once
			// NbrOfCorrectedObjects reaches 5 every later call returns. A non-numeric value makes
			// parseInt throw an unchecked exception out of fix.
			int maximumNmberOfFixedObjects = Integer.parseInt(environmentVariableValue);
			if (maximumNmberOfFixedObjects > 0 ) {
				if(maximumNmberOfFixedObjects <= NbrOfCorrectedObjects) {
					return;
				}
			}
		}		
		// Only objects named in the list, or every object when "ALL" is set, go further.
		String objectId = error.objectId;
		if(!objectIdsList.contains(objectId) && !withAll) {
			return;
		}
		BusinessObject obj;
		try {
			obj = new BusinessObject(objectId);
			Hashtable<String, String> errorHash =error.getHashtableError();
			// The VAL values written by check come back here keyed by their NAME. An empty UT
			// extension name means check found no single extension to create, so the object is
			// left as it is.
			String getExtensionNameToCreate = errorHash.get(INTERFACE_NAME_TO_CREATE_TAG);
			if (getExtensionNameToCreate.isEmpty()) {
				return; // stop here
			}

			String getExtensionNameToRemove = errorHash.get(INTERFACE_NAME_TO_REMOVE_TAG);
			String getValue_V_TargetCost = errorHash.get(V_TARGETCOST_TAG);
			String getValue_V_SetUpTime = errorHash.get(V_SETUPTIME_TAG );
			String getValue_V_SetUpTimeReduced = errorHash.get(V_SETUPTIMEREDUCED_TAG);
			String getValue_V_SubType = errorHash.get(V_SUBTYPE_TAG);
			String getValue_V_Manufacturer = errorHash.get(V_MANUFACTURER_TAG);
			String getValue_V_Category = errorHash.get(V_CATEGORY_TAG);
			String getValue_V_MTBF = errorHash.get(V_MTBF_TAG);
			String getValue_V_MTTR = errorHash.get(V_MTTR_TAG);
			String getValue_V_PurchaseCost = errorHash.get(V_PURCHASECOST_TAG);
			String getValue_V_RepairCost = errorHash.get(V_REPAIRCOST_TAG);
			String getValue_V_MaintenanceCost = errorHash.get(V_MAINTENANCECOST_TAG);
			String getValue_V_EnergyCost = errorHash.get(V_ENERGYCOST_TAG);
			String getValue_V_ConsumableCost = errorHash.get(V_CONSUMABLECOST_TAG);
			String getValue_V_CycleTime = errorHash.get(V_CYCLETIME_TAG);
			String getValue_V_CalculatedCycleTime = errorHash.get(V_CALCULATEDCYCLETYPE_TAG);
			String getValue_V_TargetedCycleTime = errorHash.get(V_TARGETEDCYCLETIME_TAG);

			//create the new extension to be migrated:
			obj.addBusinessInterface(context, new BusinessInterface(getExtensionNameToCreate, null));
			// The 16 common FT typing values from the error are paired with the Resource.*
			// attribute of the same short name, in a fixed order, and set together in a single
			// call.
			AttributeList attrFT_UTMigration = new AttributeList();
			AttributeType vTargetCostAttrType = new AttributeType(UT_V_TARGETCOST );
			AttributeType vSetUpTimeAttrType = new AttributeType(UT_V_SETUPTIME);
			AttributeType vSetUpTimeReducedAttrType = new AttributeType(UT_V_SETUPTIMEREDUCED);
			AttributeType vSubTypeAttrType = new AttributeType(UT_V_SUBTYPE);
			AttributeType vManufacturerAttrType = new AttributeType(UT_V_MANUFACTURER);
			AttributeType vCategoryAttrType = new AttributeType(UT_V_CATEGORY);
			AttributeType vMTBFAttrType = new AttributeType(UT_V_MTBF);
			AttributeType vMTTRAttrType = new AttributeType(UT_V_MTTR);
			AttributeType vPurchaseCostAttrType = new AttributeType(UT_V_PURCHASECOST);
			AttributeType vRepairCostAttrType = new AttributeType(UT_V_REPAIRCOST);
			AttributeType vMaintenanceCostAttrType = new AttributeType(UT_V_MAINTENANCECOST);
			AttributeType vEnergyCostAttrType = new AttributeType(UT_V_ENERGYCOST);
			AttributeType vConsumableCostAttrType = new AttributeType(UT_V_CONSUMABLECOST);
			AttributeType vCycleTimeAttrType = new AttributeType(UT_V_CYCLETIME);
			AttributeType vCalculatedCycleTimeAttrType =  new AttributeType(UT_V_CALCULATEDCYCLETYPE);
			AttributeType vTargetedCycleTimeAttrType = new AttributeType(UT_V_TARGETEDCYCLETIME);
			Attribute vTargetCostMigratedAttr = new Attribute(vTargetCostAttrType, getValue_V_TargetCost);
			Attribute vSetUpTimeMigratedAttr = new Attribute(vSetUpTimeAttrType, getValue_V_SetUpTime);
			Attribute vSetUpTimeReducedMigratedAttr = new Attribute(vSetUpTimeReducedAttrType, getValue_V_SetUpTimeReduced);
			Attribute vSubTypeMigratedAttr = new Attribute(vSubTypeAttrType, getValue_V_SubType);
			Attribute vManufacturerMigratedAttr = new Attribute(vManufacturerAttrType, getValue_V_Manufacturer);
			Attribute vCategoryMigratedAttr = new Attribute(vCategoryAttrType, getValue_V_Category);
			Attribute vMTBFMigratedAttr = new Attribute(vMTBFAttrType, getValue_V_MTBF);
			Attribute vMTTRMigratedAttr = new Attribute(vMTTRAttrType, getValue_V_MTTR);
			Attribute vPurchaseCostMigratedAttr = new Attribute(vPurchaseCostAttrType, getValue_V_PurchaseCost);
			Attribute vRepairCOstMigratedAttr = new Attribute(vRepairCostAttrType, getValue_V_RepairCost);
			Attribute vMaintenanceCostMigratedAttr = new Attribute(vMaintenanceCostAttrType, getValue_V_MaintenanceCost);
			Attribute vEnergyCostMigratedAttr = new Attribute(vEnergyCostAttrType, getValue_V_EnergyCost);
			Attribute vConsumableCostMigratedAttr = new Attribute(vConsumableCostAttrType, getValue_V_ConsumableCost);
			Attribute vCycleTimeMigratedAttr = new Attribute(vCycleTimeAttrType, getValue_V_CycleTime);
			Attribute vCalculatedCycleTimeMigratedAttr = new Attribute(vCalculatedCycleTimeAttrType,getValue_V_CalculatedCycleTime);
			Attribute vTargetedCycleTimeMigratedAttr = new Attribute(vTargetedCycleTimeAttrType, getValue_V_TargetedCycleTime);
			attrFT_UTMigration.addElement(vTargetCostMigratedAttr);
			attrFT_UTMigration.addElement(vSetUpTimeMigratedAttr);
			attrFT_UTMigration.addElement(vSetUpTimeReducedMigratedAttr);
			attrFT_UTMigration.addElement(vSubTypeMigratedAttr);
			attrFT_UTMigration.addElement(vManufacturerMigratedAttr);
			attrFT_UTMigration.addElement(vCategoryMigratedAttr);
			attrFT_UTMigration.addElement(vMTBFMigratedAttr);
			attrFT_UTMigration.addElement(vMTTRMigratedAttr);
			attrFT_UTMigration.addElement(vPurchaseCostMigratedAttr);
			attrFT_UTMigration.addElement(vRepairCOstMigratedAttr);
			attrFT_UTMigration.addElement(vMaintenanceCostMigratedAttr);
			attrFT_UTMigration.addElement(vEnergyCostMigratedAttr);
			attrFT_UTMigration.addElement(vConsumableCostMigratedAttr);
			attrFT_UTMigration.addElement(vCycleTimeMigratedAttr);
			attrFT_UTMigration.addElement(vCalculatedCycleTimeMigratedAttr);
			attrFT_UTMigration.addElement(vTargetedCycleTimeMigratedAttr);

			// For each attribute of the FT extension being removed, the value and its target full
			// name come from the "<name>" and "<name>.TargetAttr" entries that check wrote. A pair
			// is added only when both are non-empty.
			IPLMDictionaryPublicInterfaceItf mergeableExtensions = _dico.getInterface(context, getExtensionNameToRemove);
			List<IPLMDictionaryPublicAttributeItf> attributes = (List<IPLMDictionaryPublicAttributeItf>) (List) mergeableExtensions.getAttributes(context, false);
			for (IPLMDictionaryPublicAttributeItf aAttr : attributes) {
				String attrFullName = aAttr.getFullName(context);
				String attrValue = errorHash.get(attrFullName);
				if((attrValue != null) && !attrValue.isEmpty()) {
					// try to get target attr fullname
					String targetAttrFullName = errorHash.get(attrFullName+".TargetAttr");
					if((targetAttrFullName != null) && !targetAttrFullName.isEmpty()) {
						AttributeType utTargetAttrType = new AttributeType(targetAttrFullName);
						Attribute utTargetAttr = new Attribute(utTargetAttrType, attrValue);
						attrFT_UTMigration.addElement(utTargetAttr);
					}
				}
			}

			try {
				// Values are set before either interface is removed, so if setting fails nothing
				// is removed. The counter rises only after all three steps succeed.
				obj.setAttributeValues(context, attrFT_UTMigration);
				// removal of the previous interface and the other interface
				obj.removeBusinessInterface(context, new BusinessInterface(PLMDELRESTYPING_INTERFACE, null));
				obj.removeBusinessInterface(context, new BusinessInterface(getExtensionNameToRemove, null));
				NbrOfCorrectedObjects += 1;
			} catch (MatrixException e) {
				// The global return code is set to 23 only if it is still 0, so an earlier
				// non-zero code is kept.
				if (0 == VPMDataChecker.getGlobalRc())
					VPMDataChecker.setGlobalRc(23);
				e.printStackTrace(System.err);
				throw new VPMDataCheckerException(e.getMessage());
			} 

		} catch(MatrixException e) {
			// Catches MatrixException from steps before the inner try, such as opening the object
			// or adding the interface, and rethrows it with its message only.
			throw new VPMDataCheckerException(e.getMessage());
		}
	}

	/**
	 * fetch all attribute using in mergeable Extension type
	 * @param context the MQL context
	 * @param mergeableExtensions all extensions concerned to fetch attributes
	 * @return StringList of all attributes (in format "attribute[...]" )
	 * @throws Exception whenever an error occurs
	 */
	private StringList getAllAttributesFromAllMergebaleExtentions(Context context, List<String> mergeableExtensions)
			throws Exception {
		// Builds "attribute[fullName]" select strings for every attribute of every merged FT
		// extension, in the same form that check reads at "attribute[" + fullName + "]". Names
		// with no dictionary definition are skipped. Duplicates, whether from a repeated extension
		// name or an attribute shared by two extensions, are kept once. An empty input list
		// returns an empty StringList.
		StringList attributeNames = new StringList();

		for (String extName : mergeableExtensions) {
			IPLMDictionaryPublicInterfaceItf extDefinition = _dico.getInterface(context, extName);
			if(extDefinition == null) {
				continue;
			}
			for (IPLMDictionaryPublicAttributeItf aAttr : (List<IPLMDictionaryPublicAttributeItf>) (List) extDefinition.getAttributes(context, false)) {
				String attrName = "attribute[" + aAttr.getFullName(context) + "]";
				if (!attributeNames.contains(attrName)) {
					attributeNames.add(attrName);
				}
			}
		}

		return attributeNames;
	}
}

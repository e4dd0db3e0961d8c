/*
 * Finds VPMReference objects that still carry both the PLMDELResTyping and MigStatusExtension
 * interfaces but have no interface from the Resource family, and reports each one as a
 * data-checker error. The run works in four steps: collect the child interfaces of Resource from
 * the dictionary and the merged interface names they declare, open a fresh transaction, page
 * through the query results, and write one error entry per object. Each entry names the interface
 * to add and holds the sixteen FT attribute values. fix later reads these back by the same tag
 * names to add that interface, copy the values to the Resource attributes and drop
 * PLMDELResTyping.
 */
package com.lanvebex.vplm.DatamodelCheckers.PPRIntegration;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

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

/* Class used to check after DPR upgrade that Resource entities have been migrated correctly to UT
 * input data: list of all product types with "PLMDELResTyping" and "MigStatusExtension" interfaces
 * data checks performed: resources with empty "V_MainType" or "V_discipline", or with a "V_MainType" not corresponding to the "V_discipline", are ignored
 * 						  attributes "V_MainType" and "V_discipline" do not contain empty values but there are no corresponding UT interface on the object
 * output data: for each Resource non migrated correctly to UT, name type and attributes and relevant attributes for migration
 */


public class ResourceReferencePostUTMigrationChecker extends DCRuleIRPC implements IDCRule {


    /**
     * Every name constant in this class uses the same nameMapping() switch: the "VPLMatt/…/…" or
     * "VPLMtyp/…" form when it is true, the dotted "PLMEntity.X" form otherwise. This keeps query
     * selects, where clauses and repair attribute names in one naming scheme.
     */
    private static final String ATTR_PLM_EXTERNALID = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/PLM_ExternalID]" : "attribute[PLMEntity.PLM_ExternalID]";
    private static final String ATTR_V_NAME = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/V_Name]" : "attribute[PLMEntity.V_Name]";
    /**
     * The only business type the query searches; objects of other types are never examined.
     */
    private static final String PRODUCT_TYPE = MappingManager.nameMapping() ? "VPLMtyp/VPMReference" : "VPMReference";
    /**
     * Parent interface in the dictionary. Its direct children are the interface names whose
     * presence on an object counts as a completed migration.
     */
    private static final String RESOURCE_INTERFACE = MappingManager.nameMapping() ? "VPLMitf/Resource" : "Resource";

    private static final String ATTR_V_MAINTYPE = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_MainType]" : "attribute[PLMDELResTyping.V_MainType]";
    private static final String ATTR_V_PRIMARYTYPE = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_PrimaryType]" : "attribute[PLMDELResTyping.V_PrimaryType]";
    private static final String ATTR_V_DISCIPLINE = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMEntity/V_discipline]" : "attribute[PLMEntity.V_discipline]";
    /**
     * Used three ways: as a wildcard term in the query, as the entry skipped when reading
     * merged-extension lists, and as the interface that the repair removes once the values are
     * copied.
     */
    private static final String PLMDELRESTYPING_INTERFACE = MappingManager.nameMapping() ? "VPLMitf/PLMDELResTyping" : "PLMDELResTyping";;
    /**
     * Dictionary property read from each Resource child interface. Its value is a ';'-separated
     * list of interface names.
     */
    private static final String PROPERTY_MERGED_EXTENSION_TYPE = "MergedExtensionType" ;
    /**
     * These four keys serve both as select expressions and as the keys passed to getSelectData.
     * Each key read later must be added to objectSelects, or it cannot be read back.
     */
    private static final String TYPE = "type";
    private static final String ID = "id";
    private static final String PHYSICALID = "physicalid";
    private static final String INTERFACE = "interface";
    
    /**
     * Sixteen FT attribute selects, wrapped in attribute[...] because they are only used as query
     * selectables. Each one pairs with the UT constant of the same suffix below.
     */
    private static final String FT_ATTR_V_TARGETCOST = MappingManager.nameMapping() ? "attribute[VPLMatt/PLMDELResTyping/V_TargetCost]" : "attribute[PLMDELResTyping.V_TargetCost]";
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
     * UT attribute names without the attribute[...] wrapper, because the repair passes them to
     * AttributeType. The order of these sixteen entries matches the FT list above, and the repair
     * pairs them by that order.
     */
    private static final String UT_V_TARGETCOST = MappingManager.nameMapping() ? "VPLMatt/Resource/V_TargetCost" : "Resource.V_TargetCost";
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
     * Interface names written under INTERFACETOBECREATED and passed unchanged to BusinessInterface
     * by the repair. Unlike the constants above, they do not go through nameMapping(). There is no
     * Worker entry because workers are skipped before an interface is chosen.
     */
    private static final String ORGANIZATIONAL_INTERFACE = "Organizational";
    private static final String ROBOT_INTERFACE = "Robot";
    private static final String NCMACHINE_INTERFACE = "NCMachine";
    private static final String INSPECT_INTERFACE = "Inspect";
    private static final String TOOLDEVICE_INTERFACE = "ToolDevice";
    private static final String STORAGE_INTERFACE = "Storage";
    private static final String TRANSPORT_INTERFACE = "Transport";
    private static final String CONVEYOR_INTERFACE = "Conveyor";
    private static final String CONTROLDEVICE_INTERFACE = "ControlDevice";
    private static final String USERDEFINED_INTERFACE = "UserDefined";
    private static final String LOGICCONTROLLER_INTERFACE = "LogicController";
    private static final String SENSOR_INTERFACE = "Sensor";
    private static final String INDUSTRIALMACHINE_INTERFACE = "IndustrialMachine";
    private static final String AREA_INTERFACE = "ResourceArea";
    private static final String MANUFACTURINGSETUP_INTERFACE = "ResourceManufacturingSetup";
    private static final String PATHWAY_INTERFACE = "DELRmiPathway";

    /**
     * Accepted V_discipline values. The check pairs each one with one V_MainType number:
     * Organizational 1, Robot 2, Worker 3, NCMachine 4, and so on through Pathway 17. Area and
     * ManufacturingSetup differ from the names of their interface constants.
     */
    private static final String ORGANIZATIONAL_V_DISCIPLINE = "Organizational";
    private static final String ROBOT_V_DISCIPLINE = "Robot";
    private static final String WORKER_V_DISCIPLINE = "Worker";
    private static final String NCMACHINE_V_DISCIPLINE = "NCMachine";
    private static final String INSPECT_V_DISCIPLINE = "Inspect";
    private static final String TOOLDEVICE_V_DISCIPLINE = "ToolDevice";
    private static final String STORAGE_V_DISCIPLINE = "Storage";
    private static final String TRANSPORT_V_DISCIPLINE = "Transport";
    private static final String CONVEYOR_V_DISCIPLINE = "Conveyor";
    private static final String CONTROLDEVICE_V_DISCIPLINE = "ControlDevice";
    private static final String USERDEFINED_V_DISCIPLINE = "UserDefined";
    private static final String LOGICCONTROLLER_V_DISCIPLINE = "LogicController";
    private static final String SENSOR_V_DISCIPLINE = "Sensor";
    private static final String INDUSTRIALMACHINE_V_DISCIPLINE = "IndustrialMachine";
    private static final String AREA_V_DISCIPLINE = "Area";
    private static final String MANUFACTURINGSETUP_V_DISCIPLINE = "ManufacturingSetup";
    private static final String PATHWAY_V_DISCIPLINE = "Pathway";
    

    /**
     * Static, so once init sets it true it stays true for every later instance in the same JVM; no
     * code here sets it back to false.
     */
    private static boolean ODT_MODE=false;
    /**
     * Copied from VPMDataChecker on every init and read only by check to decide whether to log the
     * per-category summary.
     */
    private static boolean VERBOSE_MODE = false;
    /**
     * Shared dictionary used by check to list the child interfaces of Resource and read their
     * merged-extension property.
     */
    private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();
    
    /**
     * Receives the per-object "ignored" messages and the verbose summary; error entries go to the
     * BufferedWriter instead.
     */
    private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
    //DEFINE ADDITIONAL TAGS
    private static final String DETAILED_ERROR_TAG = "DETAILEDERROR";
    /**
     * Tag names of the VAL elements that check writes. fix looks up its inputs in the error
     * hashtable under these same strings, so renaming one side alone breaks the repair.
     */
    private static final String INTERFACE_NAME_TAG = "INTERFACETOBECREATED";
    /**
     * Each tag equals the local attribute name, such as V_TargetCost, shared by the FT and UT
     * constants.
     */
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
    
    //DEFINE CONSTANTS FOR THE FIX ROUTINE
    private static final String FIX_ENV_VARIABLE = "ResourceReferenceMigrationCheckerRepairOn"; //Environment variable activating fixing routine.
    /**
     * Entries are compared exactly with dcerror.objectId, which holds the object id, not the
     * physical id. split(",") does no trimming, so "a, b" yields " b", which matches nothing.
     */
    private static final String OBJ_TO_BE_FIXED_ENV_VARIABLE = "ResourceReferencesToRepair"; //Environment variable containing list of Resources to repair or ALL; ALL will fix all Resources found by the checker.
    /**
     * Only a value above zero acts as a cap. Zero, a negative number, an empty value or no
     * variable at all leave the repair unlimited.
     */
    private static final String NBR_OBJ_TO_BE_FIXED_ENV_VARIABLE = "MaximumNumberOfObjectsToFix"; //Environment variable containing maximum number of entities to be fixed; value can be set to 0 or any value larger than the number of references to fix.
    private static final String FTUT_MIGRATION_EXT = "MigStatusExtension"; //Extension required on the objects queried by the checker
    /**
     * Shared by every instance in the JVM. It is increased only after the attributes are set and
     * the FT interface is removed, and no code here resets it.
     */
    static int NbrOfCorrectedObjects = 0; //Static var for counter
    
    /**
     * Passes the message tag, type name and full-check flag to the parent before calling
     * super.init(). It then reads the verbose flag and enables ODT mode when
     * ODT_MODE_IntegPPRChecker is "1", compared without regard to case.
     */
    public void init(String msgTag, String It, boolean bFull) throws VPMDataCheckerException {
        super.setErrorName(msgTag);
        super.setTypeName(It);
        super.setfullCheck(bFull);
        super.init();
        
        // Refreshed on each init, so the last initialised instance sets the value for all
        // instances.
        VERBOSE_MODE = VPMDataChecker.getVerboseMode();
        
        String sODT_ModeSet = System.getenv("ODT_MODE_IntegPPRChecker");
        // Any other value, or no variable, leaves ODT_MODE as it was rather than forcing it to
        // false.
        if (sODT_ModeSet != null && sODT_ModeSet.equalsIgnoreCase("1")) {
            ODT_MODE=true;
        }
    }

    // Main check function
    public void check(Context context, BufferedWriter bw) throws VPMDataCheckerException {
        _log.info("Build date: 20/12/2018");
        
        // Declared outside the try so the finally block can close it even when the query or the
        // loop throws.
        QueryIterator it = null;
        
        try {
            //Find all the Resource entities containing "PLMDELResTyping" "MigStatusExtension" interface, restricted to ADL_ODT_UUID in ODT mode
            Query qrs = new Query();
            // Restricts the search to VPMReference.
            qrs.setBusinessObjectType(PRODUCT_TYPE);			
            // With nameMapping() off this yields (interface ~~ '*PLMDELResTyping*') AND (interface
            // ~~ '*MigStatusExtension*'). The '*' wildcards match each name anywhere in the
            // interface value, so an object must carry both.
            String businessQueryWhereExpression = "("+INTERFACE +" ~~ '*"+PLMDELRESTYPING_INTERFACE +"*') AND ("+INTERFACE +" ~~ '*"+FTUT_MIGRATION_EXT +"*')";
            if (ODT_MODE) {
                // In ODT mode a third clause keeps only objects whose PLM_ExternalID contains the
                // ADL_ODT_UUID value.
                String sODT_UUID= System.getenv("ADL_ODT_UUID");
                businessQueryWhereExpression = businessQueryWhereExpression + " AND ("+ATTR_PLM_EXTERNALID +" ~~ '*"+sODT_UUID +"*')";		
            }
            qrs.setWhereExpression(businessQueryWhereExpression);
           
            //Initiate selectables  
            StringList objectSelects = new StringList();
            // Every field the loop reads through getSelectData or getSelectDataList is requested
            // here, so the loop needs no second round trip per object.
            objectSelects.addElement(TYPE);
            objectSelects.addElement(ID);
            objectSelects.addElement(PHYSICALID);
            objectSelects.addElement(ATTR_PLM_EXTERNALID);
            objectSelects.addElement(ATTR_V_NAME);
            objectSelects.addElement(INTERFACE);
            objectSelects.addElement(ATTR_V_MAINTYPE);
            objectSelects.addElement(ATTR_V_PRIMARYTYPE);
            objectSelects.addElement(ATTR_V_DISCIPLINE);
            objectSelects.addElement(FT_ATTR_V_TARGETCOST);
            objectSelects.addElement(FT_ATTR_V_SETUPTIME);
            objectSelects.addElement(FT_ATTR_V_SETUPTIMEREDUCED);
            objectSelects.addElement(FT_ATTR_V_SUBTYPE);
            objectSelects.addElement(FT_ATTR_V_MANUFACTURER);
            objectSelects.addElement(FT_ATTR_V_CATEGORY);
            objectSelects.addElement(FT_ATTR_V_MTBF);
            objectSelects.addElement(FT_ATTR_V_MTTR);
            objectSelects.addElement(FT_ATTR_V_PURCHASECOST);
            objectSelects.addElement(FT_ATTR_V_REPAIRCOST);
            objectSelects.addElement(FT_ATTR_V_MAINTENANCECOST);
            objectSelects.addElement(FT_ATTR_V_ENERGYCOST);
            objectSelects.addElement(FT_ATTR_V_CONSUMABLECOST);
            objectSelects.addElement(FT_ATTR_V_CYCLETIME);
            objectSelects.addElement(FT_ATTR_V_CALCULATEDCYCLETYPE);
            objectSelects.addElement(FT_ATTR_V_TARGETEDCYCLETIME);
           
            //Get resource interfaces names
            IPLMDictionaryPublicEntityItf resourceEntity = _dico.getInterface(context, RESOURCE_INTERFACE);
            // The direct children of Resource are the UT interfaces; an object carrying any of
            // them is treated as migrated.
            List<IPLMDictionaryPublicEntityItf> resourceChildren = resourceEntity.getChildren(context);
            List<String> resourceChildrenName = new ArrayList<String>();
            // Only the names are kept, because the loop compares them with the interface strings
            // selected on each object.
            for (IPLMDictionaryPublicEntityItf child : resourceChildren) {
                resourceChildrenName.add(child.getName());
            }
           
            //Get interfaces which created to the merge of resource interfaces
            List<String> ftResInterfacesBeingMerged = new ArrayList<String>();
            // A second pass over the same children collects the names each one declares in
            // MergedExtensionType; carrying one of these also counts as migrated.
            for (IPLMDictionaryPublicEntityItf child : resourceChildren) {
                String interfaces = child.getPropertyValue(context, PROPERTY_MERGED_EXTENSION_TYPE);
                // A child without the property, or with an empty value, adds nothing.
                if ((interfaces == null) || (interfaces.isEmpty()))
                    continue;
               
                // For a value "PLMDELResTyping;A;B" this gives A and B: the FT interface itself is
                // dropped, since every queried object already carries it and it would otherwise
                // mark all of them as migrated.
                String[] interfaceArrayList = interfaces.split(";");
                List<String> interfaceList = Arrays.asList(interfaceArrayList);
                for (int i=0; i<interfaceList.size(); i++) {
                    if (!interfaceList.get(i).equals(PLMDELRESTYPING_INTERFACE)) {
                        ftResInterfacesBeingMerged.add(interfaceList.get(i));
                    }
                }
            }
           
            // Any transaction left open on the shared context is abandoned first, so that the
            // query runs in a transaction this method owns and aborts in finally.
            if (context.isTransactionActive()) {
                System.out.println("Aborting previous transation");
                context.abort();
            }
            // The transaction started here is never committed: the finally block aborts it after
            // the scan.
            context.start(false);
            
            // Switches the context application to VPLM only when its current name does not already
            // contain that string.
            if (!context.getApplication().contains("VPLM")) {
                context.setApplication("VPLM");
            }
            
            // Results are fetched 200 objects per page along with the selects above, so memory use
            // does not grow with the total number of matches.
            it = qrs.getIterator(context, objectSelects, (short) 200);
            // nbOfEntity counts every reported object; the sixteen counters below split that total
            // by V_MainType for the verbose summary.
            int nbOfEntity = 0;
            int nbOfEntityOrganizationalNotMigrated = 0;
            int nbOfEntityRobotNotMigrated = 0;
            int nbOfEntityNCMachineNotMigrated = 0;
            int nbOfEntityInspectNotMigrated = 0;
            int nbOfEntityToolDeviceNotMigrated = 0;
            int nbOfEntityStorageNotMigrated = 0;
            int nbOfEntityTransportNotMigrated = 0;
            int nbOfEntityConveyorNotMigrated = 0;
            int nbOfEntityControlDeviceNotMigrated = 0;
            int nbOfEntityUserDefinedNotMigrated = 0;
            int nbOfEntityLogicControllerNotMigrated = 0;
            int nbOfEntitySensorNotMigrated = 0;
            int nbOfEntityIndustrialMachineNotMigrated = 0;
            int nbOfEntityAreaNotMigrated = 0;
            int nbOfEntityManufacturingSetupNotMigrated = 0;
            int nbOfEntityPathwayNotMigrated = 0;
            
            // Each pass either skips the object with a continue (already migrated, empty or
            // mismatched typing, or worker) or writes one error entry.
            while (it.hasNext() == true) {
                //Get type and Physicalid for each entity
                BusinessObjectWithSelect busObjectWS = (BusinessObjectWithSelect) it.next();
                // The type is copied into the entry's TYPE attribute; the physical id is used for
                // log messages and the report text.
                String objectType = busObjectWS.getSelectData(TYPE);
                String physicalid = busObjectWS.getSelectData(PHYSICALID);
               
                //Look for a UT resource interface or a merged FT interface on the object
                boolean interfaceFound = false;
                // Two flags for the two ways an object counts as migrated: interfaceFound for a
                // Resource child interface, isFound for a merged FT interface.
                boolean isFound = false;
                // An object can carry several interfaces, so the full list is scanned.
                StringList interfacesList = busObjectWS.getSelectDataList(INTERFACE);
                Iterator<String> interfacesListIter = interfacesList.iterator();
                while (interfacesListIter.hasNext()) {
                    String interfaceName = interfacesListIter.next();
                    // The first match of either kind ends the scan, because one is enough to skip
                    // the object.
                    if (resourceChildrenName.contains(interfaceName )) {
                        interfaceFound = true;
                        break;
                    } 
                    if ((ftResInterfacesBeingMerged.contains(interfaceName))) {
                        isFound = true;
                        break;
                    }
                }
               
                //if resource reference has been migrated to UT correctly, continue
                if (interfaceFound || isFound) {
                    continue;
                }
               
                //if resource reference has not been migrated to UT correctly, report error
                String v_mainType =  busObjectWS.getSelectData(ATTR_V_MAINTYPE);
                String v_discipline = busObjectWS.getSelectData(ATTR_V_DISCIPLINE);
               
                // Ignore Resources with an empty V_MainType or V_discipline
                if ((v_mainType==null) || (v_mainType.isEmpty()) || (v_discipline==null) || (v_discipline.isEmpty())) {
                    // The test skips the object when either value is null or empty, even though
                    // the message mentions both.
                    _log.info( "# INFO : resource reference {} is ignored because V_MainType and V_discipline are empty", physicalid);
                    continue;
                }
               
                // Compare V_MainType with V_discipline value; ignore the Resource when they do not match
                int maintype = Integer.parseInt(v_mainType);
                // Set inside the switch and acted on after it. A V_discipline that matches no case
                // leaves it false, so that object goes on with its V_MainType left unchecked.
                boolean continueInsideLoop = false;
                // Each case accepts exactly one number: for example "Robot" with V_MainType "2"
                // goes on, while "Robot" with "5" sets the flag and is skipped.
                switch (v_discipline) {
                case ORGANIZATIONAL_V_DISCIPLINE: {
                    if (maintype != 1) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                case ROBOT_V_DISCIPLINE: {
                    if (maintype != 2) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                // Workers whose values agree pass this switch only to be skipped by the worker
                // test below.
                case WORKER_V_DISCIPLINE: {
                    if (maintype != 3) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                case NCMACHINE_V_DISCIPLINE: {
                    if (maintype != 4) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                case INSPECT_V_DISCIPLINE: {
                    if (maintype != 5) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                case TOOLDEVICE_V_DISCIPLINE: {
                    if (maintype != 6) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                case STORAGE_V_DISCIPLINE: {
                    if (maintype != 7) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                case TRANSPORT_V_DISCIPLINE: {
                    if (maintype != 8) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                case CONVEYOR_V_DISCIPLINE: {
                    if (maintype != 9) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                case CONTROLDEVICE_V_DISCIPLINE: {
                    if (maintype != 10) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                case USERDEFINED_V_DISCIPLINE: {
                    if (maintype != 11) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                case LOGICCONTROLLER_V_DISCIPLINE: {
                    if (maintype != 12) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                case SENSOR_V_DISCIPLINE: {
                    if (maintype != 13) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                case INDUSTRIALMACHINE_V_DISCIPLINE: {
                    if (maintype != 14) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                case AREA_V_DISCIPLINE: {
                    if (maintype != 15) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                case MANUFACTURINGSETUP_V_DISCIPLINE: {
                    if (maintype != 16) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                case PATHWAY_V_DISCIPLINE: {
                    if (maintype != 17) {
                        continueInsideLoop = true;
                    }
                    break;
                }
                }
                // Mismatched typing is logged and skipped, and it does not count toward
                // nbOfEntity.
                if (continueInsideLoop) {
                    _log.info( "# INFO : resource reference {} is ignored because V_MainType is not corresponding to the V_discipline", physicalid);
                    continue;
                }
               
                // Ignore Workers
                if (maintype == 3) {
                    // V_MainType 3 objects are never reported, so there is no case for 3 in the
                    // interface switch below.
                    _log.info( "# INFO : resource reference {} is ignored because it is a Worker", physicalid);
                    continue;
                }
               
                //get rest of relevant attributes for reporting and fix
                String objectId = busObjectWS.getSelectData(ID);
                String plmexternalid = busObjectWS.getSelectData(ATTR_PLM_EXTERNALID);
                String v_name = busObjectWS.getSelectData(ATTR_V_NAME);
                String v_primarytype = busObjectWS.getSelectData(ATTR_V_PRIMARYTYPE);

                //FT attributes to be copied over in the UT entity
                String v_targetcost = busObjectWS.getSelectData(FT_ATTR_V_TARGETCOST);
                String v_setuptime = busObjectWS.getSelectData(FT_ATTR_V_SETUPTIME);
                String v_setuptimereduced = busObjectWS.getSelectData(FT_ATTR_V_SETUPTIMEREDUCED);
                String v_subtype = busObjectWS.getSelectData(FT_ATTR_V_SUBTYPE);
                String v_manufacturer = busObjectWS.getSelectData(FT_ATTR_V_MANUFACTURER);
                String v_category = busObjectWS.getSelectData(FT_ATTR_V_CATEGORY);
                String v_mtbf = busObjectWS.getSelectData(FT_ATTR_V_MTBF);
                String v_mttr = busObjectWS.getSelectData(FT_ATTR_V_MTTR);
                String v_purchasecost = busObjectWS.getSelectData(FT_ATTR_V_PURCHASECOST);
                String v_repaircost = busObjectWS.getSelectData(FT_ATTR_V_REPAIRCOST);
                String v_maintenancecost = busObjectWS.getSelectData(FT_ATTR_V_MAINTENANCECOST);
                String v_energycost = busObjectWS.getSelectData(FT_ATTR_V_ENERGYCOST);
                String v_consumablecost = busObjectWS.getSelectData(FT_ATTR_V_CONSUMABLECOST);
                String v_cycletime = busObjectWS.getSelectData(FT_ATTR_V_CYCLETIME);
                String v_calculatedcycletime = busObjectWS.getSelectData(FT_ATTR_V_CALCULATEDCYCLETYPE);
                String v_targetedcycletime = busObjectWS.getSelectData(FT_ATTR_V_TARGETEDCYCLETIME);
                
                // Counted before the interface switch, so an object whose V_MainType has no case
                // still counts in the total but in no per-type counter.
                nbOfEntity++;
               
                // Both start empty. If no case below matches, the entry is written with an empty
                // interface name and an empty detailed error.
                String interfaceToBeCreated="";
                String detailedError="";
                //Find V_MainType value in order to create the correct UT interface
                switch(maintype) {
                case 1: {
                    interfaceToBeCreated = ORGANIZATIONAL_INTERFACE;
                    detailedError = "ERR_OrganizationalReferenceNotMigratedCorrectly";
                    nbOfEntityOrganizationalNotMigrated++;
                    break;
                }
                case 2: {
                    interfaceToBeCreated = ROBOT_INTERFACE;
                    detailedError = "ERR_RobotReferenceNotMigratedCorrectly";
                    nbOfEntityRobotNotMigrated++;
                    break;
                }
                case 4: {
                    interfaceToBeCreated = NCMACHINE_INTERFACE;
                    detailedError = "ERR_NCMachineReferenceNotMigratedCorrectly";
                    nbOfEntityNCMachineNotMigrated++;
                    break;
                }
                case 5: {
                    interfaceToBeCreated = INSPECT_INTERFACE;
                    detailedError = "ERR_InspectReferenceNotMigratedCorrectly";
                    nbOfEntityInspectNotMigrated++;
                    break;
                }
                case 6: {
                    interfaceToBeCreated = TOOLDEVICE_INTERFACE;
                    detailedError = "ERR_ToolDeviceReferenceNotMigratedCorrectly";
                    nbOfEntityToolDeviceNotMigrated++;
                    break;
                }
                case 7: {
                    interfaceToBeCreated = STORAGE_INTERFACE;
                    detailedError = "ERR_StorageReferenceNotMigratedCorrectly";
                    nbOfEntityStorageNotMigrated++;
                    break;
                }
                case 8: {
                    interfaceToBeCreated = TRANSPORT_INTERFACE;
                    detailedError = "ERR_TransportReferenceNotMigratedCorrectly";
                    nbOfEntityTransportNotMigrated++;
                    break;
                }
                case 9: {
                    interfaceToBeCreated = CONVEYOR_INTERFACE;
                    detailedError = "ERR_ConveyorReferenceNotMigratedCorrectly";
                    nbOfEntityConveyorNotMigrated++;
                    break;
                }
                case 10: {
                    interfaceToBeCreated = CONTROLDEVICE_INTERFACE;
                    detailedError = "ERR_ControlDeviceReferenceNotMigratedCorrectly";
                    nbOfEntityControlDeviceNotMigrated++;
                    break;
                }
                case 11: {
                    interfaceToBeCreated = USERDEFINED_INTERFACE;
                    detailedError = "ERR_UserDefinedReferenceNotMigratedCorrectly";
                    nbOfEntityUserDefinedNotMigrated++;
                    break;
                }
                case 12: {
                    interfaceToBeCreated = LOGICCONTROLLER_INTERFACE;
                    detailedError = "ERR_LogicControllerReferenceNotMigratedCorrectly";
                    nbOfEntityLogicControllerNotMigrated++;
                    break;
                }
                case 13: {
                    interfaceToBeCreated = SENSOR_INTERFACE;
                    detailedError = "ERR_SensorReferenceNotMigratedCorrectly";
                    nbOfEntitySensorNotMigrated++;
                    break;
                }
                case 14: {
                    interfaceToBeCreated = INDUSTRIALMACHINE_INTERFACE;
                    detailedError = "ERR_IndustrialMachineReferenceNotMigratedCorrectly";
                    nbOfEntityIndustrialMachineNotMigrated++;
                    break;
                }
                case 15: {
                    interfaceToBeCreated = AREA_INTERFACE;
                    detailedError = "ERR_AreaReferenceNotMigratedCorrectly";
                    nbOfEntityAreaNotMigrated++;
                    break;
                }
                case 16: {
                    interfaceToBeCreated = MANUFACTURINGSETUP_INTERFACE;
                    detailedError = "ERR_ManufacturingSetupReferenceNotMigratedCorrectly";
                    nbOfEntityManufacturingSetupNotMigrated++;
                    break;
                }
                case 17: {
                    interfaceToBeCreated = PATHWAY_INTERFACE;
                    detailedError = "ERR_PathwayReferenceNotMigratedCorrectly";
                    nbOfEntityPathwayNotMigrated++;
                    break;
                }
                }
                // Shared human-readable line written after the VAL elements of every entry.
                String strDetailedErrorMessage = "Found resource reference that was not migrated correctly from FT to UT";
                //Write in error log file
                startWriteError(bw);
                bw.write("\tOBJECTID=\"" + objectId + "\"" + "\n");
                bw.write("\tTYPE=\"" + objectType + "\">" + "\n");
                // INTERFACETOBECREATED carries the interface name that fix passes to
                // BusinessInterface.
                bw.write("\t<VAL NAME=\"" + INTERFACE_NAME_TAG + "\">" );
                // Each value is XML-escaped so that characters such as '<' or '&' in attribute
                // data cannot break the entry's markup.
                bw.write(EscapeXmlUtils.escapeXml(interfaceToBeCreated.toString()));
                bw.write("</VAL>" + "\n");
                // One VAL element per FT attribute, named by its tag, which is the key fix uses to
                // read the value back.
                bw.write("\t<VAL NAME=\"" + V_TARGETCOST_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_targetcost.toString()));
                bw.write("</VAL>" + "\n");
                bw.write("\t<VAL NAME=\"" + V_SETUPTIME_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_setuptime.toString()));
                bw.write("</VAL>" + "\n");
                bw.write("\t<VAL NAME=\"" + V_SETUPTIMEREDUCED_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_setuptimereduced.toString()));
                bw.write("</VAL>" + "\n");
                bw.write("\t<VAL NAME=\"" + V_SUBTYPE_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_subtype.toString()));
                bw.write("</VAL>" + "\n");
                bw.write("\t<VAL NAME=\"" + V_MANUFACTURER_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_manufacturer.toString()));
                bw.write("</VAL>" + "\n");
                bw.write("\t<VAL NAME=\"" + V_CATEGORY_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_category.toString()));
                bw.write("</VAL>" + "\n");
                bw.write("\t<VAL NAME=\"" + V_MTBF_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_mtbf.toString()));
                bw.write("</VAL>" + "\n");
                bw.write("\t<VAL NAME=\"" + V_MTTR_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_mttr.toString()));
                bw.write("</VAL>" + "\n");
                bw.write("\t<VAL NAME=\"" + V_PURCHASECOST_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_purchasecost.toString()));
                bw.write("</VAL>" + "\n");
                bw.write("\t<VAL NAME=\"" + V_REPAIRCOST_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_repaircost.toString()));
                bw.write("</VAL>" + "\n");
                bw.write("\t<VAL NAME=\"" + V_MAINTENANCECOST_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_maintenancecost.toString()));
                bw.write("</VAL>" + "\n");
                bw.write("\t<VAL NAME=\"" + V_ENERGYCOST_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_energycost.toString()));
                bw.write("</VAL>" + "\n");
                bw.write("\t<VAL NAME=\"" + V_CONSUMABLECOST_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_consumablecost.toString()));
                bw.write("</VAL>" + "\n");
                bw.write("\t<VAL NAME=\"" + V_CYCLETIME_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_cycletime.toString()));
                bw.write("</VAL>" + "\n");
                bw.write("\t<VAL NAME=\"" + V_CALCULATEDCYCLETYPE_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_calculatedcycletime.toString()));
                bw.write("</VAL>" + "\n");
                bw.write("\t<VAL NAME=\"" + V_TARGETEDCYCLETIME_TAG + "\">" );
                bw.write(EscapeXmlUtils.escapeXml(v_targetedcycletime.toString()));
                bw.write("</VAL>" + "\n");
                // The detailed error code is written between tab characters and is not escaped; it
                // is always one of the fixed codes above or empty.
                bw.write("\t<VAL NAME=\"" + DETAILED_ERROR_TAG + "\">");
                bw.write("\t"+detailedError);
                bw.write("\t</VAL>" + "\n");
                // The lines after the VAL elements describe the current object for a human reader
                // and are not among the values fix reads.
                bw.write("# " + strDetailedErrorMessage + "\n");
                bw.write("CURRENT REFERENCE" + "\n");
                bw.write("#    PLM_ExternalID: " + EscapeXmlUtils.escapeXml(plmexternalid) + "\n");
                bw.write("#    V_Name: " + EscapeXmlUtils.escapeXml(v_name) + "\n");
                // The physical id is written unescaped, unlike the other values on these lines.
                bw.write("#    PhysicalID: " + physicalid + "\n");
                // The full interface list as one string, showing which interfaces the object had
                // when it was flagged.
                bw.write("#    interfaces: " + EscapeXmlUtils.escapeXml(interfacesList.toString()) + "\n");
                bw.write("#    V_MainType: " + EscapeXmlUtils.escapeXml(v_mainType) + "\n");
                bw.write("#    V_PrimaryType: " + EscapeXmlUtils.escapeXml(v_primarytype) + "\n");
                // The parent's endWriteError closes the entry opened by startWriteError.
                endWriteError(bw);
            }
            // The summary runs only in verbose mode, after the loop ends, and logs the total and
            // each per-type count.
            if(VERBOSE_MODE) {
                _log.info("# Found {} resource references that were not migrated correctly from FT to UT", nbOfEntity);
                _log.info("# Detailed analysis: ");
                _log.info( "# Error ERR_OrganizationalReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntityOrganizationalNotMigrated);
                _log.info("# Error ERR_RobotReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntityRobotNotMigrated);
                _log.info("# Error ERR_NCMachineReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntityNCMachineNotMigrated);
                _log.info("# Error ERR_InspectReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntityInspectNotMigrated);
                _log.info("# Error ERR_ToolDeviceReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntityToolDeviceNotMigrated);
                _log.info("# Error ERR_StorageReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntityStorageNotMigrated);
                _log.info("# Error ERR_TransportReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntityTransportNotMigrated);
                _log.info("# Error ERR_ConveyorReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntityConveyorNotMigrated);
                _log.info("# Error ERR_ControlDeviceReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntityControlDeviceNotMigrated);
                _log.info("# Error ERR_UserDefinedReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntityUserDefinedNotMigrated);
                _log.info("# Error ERR_LogicControllerReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntityLogicControllerNotMigrated);
                _log.info("# Error ERR_SensorReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntitySensorNotMigrated);
                _log.info("# Error ERR_IndustrialMachineReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntityIndustrialMachineNotMigrated);
                _log.info("# Error ERR_AreaReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntityAreaNotMigrated);
                _log.info("# Error ERR_ManufacturingSetupReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntityManufacturingSetupNotMigrated);
                _log.info("# Error ERR_PathwayReferenceNotMigratedCorrectly: Number of detected {} ", nbOfEntityPathwayNotMigrated);
            }

        } catch (Exception e) {
            // Any failure, including I/O, query and number parsing, is printed and rethrown
            // carrying only its message, so the original exception type is not passed on.
            e.printStackTrace();
            throw new VPMDataCheckerException(e.getMessage());
        } finally {
            // Runs whether or not the scan finished, so the server-side iterator is always
            // released.
            if (it != null) {
                it.close();
            }
            // Aborts the transaction started above, since this method only reads. Errors from the
            // abort are printed rather than thrown, so they cannot replace an exception already in
            // flight.
            try {
                if (context.isTransactionActive())
                    context.abort();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
   /**
    * Called once per reported error. Nothing is changed unless
    * ResourceReferenceMigrationCheckerRepairOn is set, the object id is listed in
    * ResourceReferencesToRepair (or that variable is "ALL"), and any positive cap is not yet
    * reached. The repair adds the interface, copies the sixteen values and removes
    * PLMDELResTyping.
    */
   public void fix(Context context, DCError dcerror) throws VPMDataCheckerException {
       //Test if environment variable for fixing routine is set. 
       if (System.getenv(FIX_ENV_VARIABLE) != null) {
           //Get list of Resources to be fixed set in envvar. If EnvVar had "ALL" set, then list is set to all Resources found by checker. 
           String sObjectToBeFixed = System.getenv(OBJ_TO_BE_FIXED_ENV_VARIABLE);
           // Starts empty, so with the repair switch on but no list variable nothing matches
           // unless ALL is given.
           List<String> listOfobjectToBeFixedItr= new ArrayList<String>();
           boolean bAllObjectToBeFixed = false;
           
           if (sObjectToBeFixed!=null && !sObjectToBeFixed.isEmpty()) {
               // "ALL" is compared without regard to case and bypasses the id list entirely.
               if (sObjectToBeFixed.equalsIgnoreCase("ALL")) {
                   bAllObjectToBeFixed=true;
               }
               else {
                   // Arrays.asList gives a fixed-size list; it is only read through contains.
                   listOfobjectToBeFixedItr = Arrays.asList(sObjectToBeFixed.split(","));   
               }
           }
           
           //Get maximum number of Resources to be fixed set in envvar. Fixing routine will only fix up to the max number of Resource references set. 
           String sNbrObjToBeFixed = System.getenv(NBR_OBJ_TO_BE_FIXED_ENV_VARIABLE);
           if (sNbrObjToBeFixed!=null && !sNbrObjToBeFixed.isEmpty() ) {
               // A non-numeric value throws NumberFormatException, which is not a MatrixException
               // and so is not caught by this method.
               int iSetMaxNumberObjToBeFixed = Integer.parseInt(sNbrObjToBeFixed);
               
               // The cap is tested before each repair against the static counter. With a cap of 3,
               // the fourth call finds 3 repairs done and returns, so at most 3 objects change.
               if (iSetMaxNumberObjToBeFixed > 0) {
                   int iActualNumberObjToBeFixed = NbrOfCorrectedObjects;
                   if (iSetMaxNumberObjToBeFixed <= iActualNumberObjToBeFixed) {
                       return;
                   }
               }  
           }
        
           //Get ObjectID of the Resource to be fixed. If Resource is included in list, then fix it. 
           String objId = dcerror.objectId;
           // The id test comes after the cap test, so a listed object is also skipped once the cap
           // is reached.
           if(listOfobjectToBeFixedItr.contains(objId) || bAllObjectToBeFixed ) {
                 
               try {
                   // Binds to the existing object by id without reading it; the calls below act on
                   // that object.
                   BusinessObject busObj = new BusinessObject(objId);
                 
               //Read data from the error entry
               Hashtable hashtableError = dcerror.getHashtableError();
               // The interface name is used as given in the entry, which check takes from the
               // unmapped interface constants.
               String interfaceName = (String) hashtableError.get(INTERFACE_NAME_TAG);
               String v_targetcost = (String) hashtableError.get(V_TARGETCOST_TAG);
               String v_setuptime = (String) hashtableError.get(V_SETUPTIME_TAG);
               String v_setuptimereduced = (String) hashtableError.get(V_SETUPTIMEREDUCED_TAG);
               String v_subtype = (String) hashtableError.get(V_SUBTYPE_TAG);
               String v_manufacturer = (String) hashtableError.get(V_MANUFACTURER_TAG);
               String v_category = (String) hashtableError.get(V_CATEGORY_TAG);
               String v_mtbf = (String) hashtableError.get(V_MTBF_TAG);
               String v_mttr = (String) hashtableError.get(V_MTTR_TAG);
               String v_purchasecost = (String) hashtableError.get(V_PURCHASECOST_TAG);
               String v_repaircost = (String) hashtableError.get(V_REPAIRCOST_TAG);
               String v_maintenancecost = (String) hashtableError.get(V_MAINTENANCECOST_TAG);
               String v_energycost = (String) hashtableError.get(V_ENERGYCOST_TAG);
               String v_consumablecost = (String) hashtableError.get(V_CONSUMABLECOST_TAG);
               String v_cycletime = (String) hashtableError.get(V_CYCLETIME_TAG);
               String v_calculatedcycletime = (String) hashtableError.get(V_CALCULATEDCYCLETYPE_TAG);
               String v_targetedcycletime = (String) hashtableError.get(V_TARGETEDCYCLETIME_TAG);
               
               //set missing UT interface
               BusinessInterface busInrfce = new BusinessInterface(interfaceName, null);
               busObj.addBusinessInterface(context, busInrfce);
                 
               // Collects all sixteen values so they are written in one setAttributeValues call.
               AttributeList attributeList = new AttributeList();
               // Each AttributeType uses the UT name, so the values land on the Resource
               // attributes rather than back on the FT ones.
               AttributeType v_targetcost_AT = new AttributeType(UT_V_TARGETCOST);
               AttributeType v_setuptime_AT = new AttributeType(UT_V_SETUPTIME);
               AttributeType v_setuptimereduced_AT = new AttributeType(UT_V_SETUPTIMEREDUCED);
               AttributeType v_subtype_AT = new AttributeType(UT_V_SUBTYPE);
               AttributeType v_manufacturer_AT = new AttributeType(UT_V_MANUFACTURER);
               AttributeType v_category_AT = new AttributeType(UT_V_CATEGORY);
               AttributeType v_mtbf_AT = new AttributeType(UT_V_MTBF);
               AttributeType v_mttr_AT = new AttributeType(UT_V_MTTR);
               AttributeType v_purchasecost_AT = new AttributeType(UT_V_PURCHASECOST);
               AttributeType v_repaircost_AT = new AttributeType(UT_V_REPAIRCOST);
               AttributeType v_maintenancecost_AT = new AttributeType(UT_V_MAINTENANCECOST);
               AttributeType v_energycost_AT = new AttributeType(UT_V_ENERGYCOST);
               AttributeType v_consumablecost_AT = new AttributeType(UT_V_CONSUMABLECOST);
               AttributeType v_cycletime_AT = new AttributeType(UT_V_CYCLETIME);
               AttributeType v_calculatedcycletype_AT = new AttributeType(UT_V_CALCULATEDCYCLETYPE);
               AttributeType v_targetedcycletime_AT = new AttributeType(UT_V_TARGETEDCYCLETIME);
               
               // Each Attribute joins a UT attribute type with the FT value read from the entry,
               // such as V_TargetCost from the FT attribute to Resource.V_TargetCost.
               Attribute   v_targetcost_A=  new Attribute(v_targetcost_AT, v_targetcost);
               Attribute   v_setuptime_A=  new Attribute(v_setuptime_AT, v_setuptime);
               Attribute   v_setuptimereduced_A=  new Attribute(v_setuptimereduced_AT, v_setuptimereduced);
               Attribute   v_subtype_A=  new Attribute(v_subtype_AT, v_subtype);
               Attribute   v_manufacturer_A=  new Attribute(v_manufacturer_AT, v_manufacturer);
               Attribute   v_category_A=  new Attribute(v_category_AT, v_category);
               Attribute   v_mtbf_A=  new Attribute(v_mtbf_AT, v_mtbf);
               Attribute   v_mttr_A=  new Attribute(v_mttr_AT, v_mttr);
               Attribute   v_purchasecost_A=  new Attribute(v_purchasecost_AT, v_purchasecost);
               Attribute   v_repaircost_A=  new Attribute(v_repaircost_AT, v_repaircost);
               Attribute   v_maintenancecost_A=  new Attribute(v_maintenancecost_AT, v_maintenancecost);
               Attribute   v_energycost_A=  new Attribute(v_energycost_AT, v_energycost);
               Attribute   v_consumablecost_A=  new Attribute(v_consumablecost_AT, v_consumablecost);
               Attribute   v_cycletime_A=  new Attribute(v_cycletime_AT, v_cycletime);
               Attribute   v_calculatedcycletype_A=  new Attribute(v_calculatedcycletype_AT, v_calculatedcycletime);
               Attribute   v_targetedcycletime_A=  new Attribute(v_targetedcycletime_AT, v_targetedcycletime);
               
               //Add all the attributes copied over to list of attributes to be copied over to UT attributes
               attributeList.addElement(v_targetcost_A);
               attributeList.addElement(v_setuptime_A);
               attributeList.addElement(v_setuptimereduced_A);
               attributeList.addElement(v_subtype_A);
               attributeList.addElement(v_manufacturer_A);
               attributeList.addElement(v_category_A);
               attributeList.addElement(v_mtbf_A);
               attributeList.addElement(v_mttr_A);
               attributeList.addElement(v_purchasecost_A);
               attributeList.addElement(v_repaircost_A);
               attributeList.addElement(v_maintenancecost_A);
               attributeList.addElement(v_energycost_A);
               attributeList.addElement(v_consumablecost_A);
               attributeList.addElement(v_cycletime_A);
               attributeList.addElement(v_calculatedcycletype_A);
               attributeList.addElement(v_targetedcycletime_A);
                 
               // The inner try covers the attribute write, the interface removal and the counter,
               // so a failure here also sets the global return code.
               try {
                   //Call setAttributeValues
                   busObj.setAttributeValues(context, attributeList);

                   //Remove FT interface after migration is completed
                   BusinessInterface busInrfceFT = new BusinessInterface(PLMDELRESTYPING_INTERFACE, null);
                   // PLMDELResTyping is removed only after setAttributeValues returns, so a failed
                   // copy leaves the FT interface and its values in place.
                   busObj.removeBusinessInterface(context, busInrfceFT);
                 // Increased only after both steps succeed, so the cap counts completed repairs
                 // only.
                 NbrOfCorrectedObjects++ ;   
               } catch (MatrixException e) {
                   // Return code 23 is set only when no earlier code was recorded, so the first
                   // failure's code is kept.
                   if (0 == VPMDataChecker.getGlobalRc())
                       VPMDataChecker.setGlobalRc(23);
                   e.printStackTrace(System.err);
                   throw new VPMDataCheckerException(e.getMessage());
               }
               } catch (MatrixException e) {
                   throw new VPMDataCheckerException(e.getMessage());
               }
               }
           }
   
   
   }
}

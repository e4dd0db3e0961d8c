package com.lanvebex.vplm.productAuthoring.translator;

import com.lanvebex.platform.model.xcad.mapping.MappingXCAD;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADInstance;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADJSONTranslator;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADReference;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.entityservices.VPLMDbgxCADEntityServices;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD;
import com.lanvebex.vplm.productAuthoring.mapping.VPLMDbgxCADMappingTableV7Commit;
import com.lanvebex.vplm.productAuthoring.mapping.VPLMDbgxCADMappingTableV7Decorator;
import com.matrixone.json.JSONArray;
import com.matrixone.json.JSONObject;

import java.util.List;

import matrix.util.MatrixException;

/**
 * VPLM Translator Class used to convert VPLMdbgxCAD version 7 mapping table to JSON Object
 *
 */
@SuppressWarnings("nls")
public class VPLMDbgxCADMappingV7JSONTranslator {
	
	/** field used in the JSON file to set the List of Mapping Table */
	private final static String FIELD_MAPPINGTABLELIST="MappingTable";
	/** field used in the JSON file to set the List of XCAD Operations */
	private final static String FIELD_OPERATIONLIST="OperationsToUpdate";
	/** field used in the JSON file to set the list categorized by Mapping Table and XCAD Operations */
	private final static String FIELD_MAPPINGANDOPERATIONLIST="MappingAndOperationToUpdate";
	/** field used in the JSON file to set the kind of XCAD Operation */
	private final static String FIELD_OPERATION="OperationToUpdateXcad";
	/** field used in the JSON file to set the ID in CATIA Document*/
	private final static String FIELD_3DEXPID="3DExpId";
	/** field used in the JSON file to set the ID in CATIA XCAD Document*/
	private final static String FIELD_XCADID="xCADId";
	/** field used in the JSON file to check if is reference or instance is Local*/
	private final static String FIELD_ISLOCAL="IsLocal";
    /** field used in the JSON file to map the JSON object to the relative CATIA XCAD Document */
    private final static String FIELD_CUSTOMDATA="CustomData";
    /** field used in the JSON file to set the reference ID of an instance */
    private final static String FIELD_REFID="RefId";
    /** field used in the JSON file to set the category to an RefInstance */
    private final static String CATEGORY_REFINST="RefInstances";
    /** field used in the JSON file to set the category to an Reference */
    private final static String CATEGORY_REF="References";
	/** field used in JSON to set the DB Commit Time */
	private final static String FIELD_CESTAMP="CEStamp";
    /** field used in the JSON file to set the ID in CATIA Document*/
    private final static String FIELD_CADID="xCadId";	
	/** field used in the JSON file to identify the JSON file version */
	private final static String FIELD_VERSION="version";
	/** field used in the JSON file to locate reference inside the JSON object */
	private final static String FIELD_REFERENCES="References";
	 /** field used in the JSON file to locate instances inside the JSON object */
	private final static String FIELD_INSTANCES="Instances";
    /** Current Supported mapping file version */
    private final static int MAPPING_FILE_CURRENT_VERSION = 7;
        

	/**
	 * Method used to translate VPLM Dbgx CAD mapping table Version7 List to JSON Object
	 * @param vDecoratorList the VPLM Dbgx CAD mapping table Version 7 list to be translated
	 * @param pid the physical IDs matching the decorators
	 * @return a JSON object containing the CAD mappingTable list
	 * @throws PLMxModelerException
	 * @throws MatrixException
	 */
	public static JSONObject translateMappingList (List<VPLMDbgxCADMappingTableV7Decorator> vDecoratorList, List<String> pid) throws PLMxModelerException,
		MatrixException {
	    // Output holds one entry per decorator: {"MappingTable":[{"Physical ID: <pid> XCADOrigin:
	    // <origin>":[{"References":[...],"version":7}]}]}. For example, two decorators with pid
	    // ["A","B"] give keys "Physical ID: A XCADOrigin: ..." and "Physical ID: B XCADOrigin:
	    // ...". An empty decorator list gives {"MappingTable":[]}.
	    JSONObject vMappinTabletJsonTranslation = new JSONObject();
	    JSONArray mappingTableListJSON = new JSONArray();  
	    for(VPLMDbgxCADMappingTableV7Decorator vDecorator: vDecoratorList)
	    {
	        JSONArray references = customTranslatorMapping(vDecorator);
	        JSONObject mappingTableObject = new JSONObject();
	        JSONObject mappingTableMetaObject = new JSONObject();
	        JSONArray mappingTableVersionObject = new JSONArray();

	        mappingTableMetaObject.put(FIELD_REFERENCES, references);
	        mappingTableMetaObject.put(FIELD_VERSION, MAPPING_FILE_CURRENT_VERSION);
	        mappingTableVersionObject.put(mappingTableMetaObject);
	        // pid is read at the decorator's position in vDecoratorList, so it needs at least as
	        // many entries, in the same order. indexOf returns the first equal element, so a
	        // decorator listed twice takes the first position's physical ID both times.
	        mappingTableObject.put("Physical ID: "+ pid.get(vDecoratorList.indexOf(vDecorator)) + " XCADOrigin: " + vDecorator.getMappingTable().getXCADOrign(), mappingTableVersionObject);
	        mappingTableListJSON.put(mappingTableObject);
	    }
	    
	    vMappinTabletJsonTranslation.put(FIELD_MAPPINGTABLELIST, mappingTableListJSON);
            
	    return vMappinTabletJsonTranslation;
	}
        
        /**
         * 
         * @param vDecoratorList
         * @param pid
         * @return
         * @throws PLMxModelerException
         * @throws MatrixException 
         */
        public static JSONObject translateMappingOperationList(List<VPLMDbgxCADMappingTableV7Decorator> vDecoratorList, List<String> pid) throws PLMxModelerException,MatrixException
        {
           
            // This has the same shape as translateMappingList, under "OperationsToUpdate". Its
            // "References" holds operation entries built by customTranslatorOperation.
            JSONObject vOperationsJsonTranslation = new JSONObject();           
            JSONArray operationListJSON = new JSONArray();  
            
            for(VPLMDbgxCADMappingTableV7Decorator vDecorator: vDecoratorList)
            {
                JSONArray operationsJsonObject = customTranslatorOperation(vDecorator);
               
                JSONObject OperationToUpdateObject = new JSONObject();
                JSONObject OperationToUpdateMetaObject = new JSONObject();
                JSONArray OperationToUpdateVersionObject = new JSONArray();

                OperationToUpdateMetaObject.put(FIELD_REFERENCES, operationsJsonObject);
                OperationToUpdateMetaObject.put(FIELD_VERSION, MAPPING_FILE_CURRENT_VERSION);
                OperationToUpdateVersionObject.put(OperationToUpdateMetaObject);
                // pid follows the same position rule as in translateMappingList.
                OperationToUpdateObject.put("Physical ID: "+ pid.get(vDecoratorList.indexOf(vDecorator)) + " XCADOrigin: " +vDecorator.getMappingTable().getXCADOrign(), OperationToUpdateVersionObject);

                operationListJSON.put(OperationToUpdateObject);
            }
            
            vOperationsJsonTranslation.put(FIELD_OPERATIONLIST, operationListJSON);
              
            return vOperationsJsonTranslation;
        }

    /**
     * 
     * @param vDecoratorList
     * @param pid
     * @return
     * @throws PLMxModelerException
     * @throws MatrixException 
     */
    public static JSONObject translateMappingAndOperationList(List<VPLMDbgxCADMappingTableV7Decorator> vDecoratorList, List<String> pid) throws PLMxModelerException,MatrixException{

        MappingXCADJSONTranslator mappingTranslator = new MappingXCADJSONTranslator();

        JSONObject vjsonTranslation = new JSONObject();
        
        JSONArray mappingAndOperationListJSON = new JSONArray();  
        
        for(VPLMDbgxCADMappingTableV7Decorator vDecorator: vDecoratorList)
        {
            JSONArray referenceslist = customTranslatorMapping(vDecorator);
            JSONArray operations = customTranslatorOperation(vDecorator);
            
            JSONObject vjsonObject = new JSONObject();
            
                // Each decorator maps to a two-element array:
                // [{"MappingTable":{"References","version"}},
                // {"OperationsToUpdate":{"References","version"}}]. Unlike the two methods above,
                // each meta object sits directly under its key, with no array around it.
                JSONObject mappingTableObject = new JSONObject();
                JSONObject operationListObject = new JSONObject();
                JSONObject mappingTableMetaObject = new JSONObject();
                JSONObject operationListMetaObject = new JSONObject();
                JSONArray vOperationsJsonTranslation = new JSONArray();
                
                mappingTableMetaObject.put(FIELD_REFERENCES, referenceslist);
                mappingTableMetaObject.put(FIELD_VERSION, MAPPING_FILE_CURRENT_VERSION);
                mappingTableObject.put(FIELD_MAPPINGTABLELIST, mappingTableMetaObject);
                
                operationListMetaObject.put(FIELD_REFERENCES, operations);
                operationListMetaObject.put(FIELD_VERSION, MAPPING_FILE_CURRENT_VERSION);
                operationListObject.put(FIELD_OPERATIONLIST, operationListMetaObject);
                
                vOperationsJsonTranslation.put(mappingTableObject);
                vOperationsJsonTranslation.put(operationListObject);
                vjsonObject.put("Physical ID: "+ pid.get(vDecoratorList.indexOf(vDecorator)) + " XCADOrigin: " + vDecorator.getMappingTable().getXCADOrign(), vOperationsJsonTranslation);
                mappingAndOperationListJSON.put(vjsonObject);
        }
        vjsonTranslation.put(FIELD_MAPPINGANDOPERATIONLIST, mappingAndOperationListJSON);
        
                    
         return  vjsonTranslation;
        
    }

    /**
     * 
     * @param instances
     * @param string
     * @return
     */
    private static String getInstanceEntityPLMExternalID(
            PLMxRefInstanceEntity[] instances, String string) {
        
        // Returns null when no instance matches, because getPLMExternalID returns null for a null
        // entity.
        return getPLMExternalID(retrieveRefInstFrom3DExpID(string, instances));
    }

    /**
     * Put the Operation and xCAD id to the Json Node
     * @param referenceNode
     * @param opXcad
     * @param xCadId2
     * @return
     */
    private static JSONObject putOperationAndCADIDInJsonNode(
            JSONObject referenceNode, IVPLMOperationXCAD opXcad, String xCadId2) 
    {
        try
        {
            // A null operation is written as "UpToDate". Otherwise the kind's toString value is
            // written.
            if((opXcad!=null))
            {
                referenceNode.put(FIELD_OPERATION, opXcad.getOperationKind().toString());
            }
            else
            {
                referenceNode.put(FIELD_OPERATION, "UpToDate");
            }
            // The key is "xCadId", which differs in case from the "xCADId" used by FIELD_XCADID.
            // JSON readers treat the two as separate fields.
            referenceNode.put(FIELD_CADID, xCadId2);     
        }
        catch (MatrixException ex)
        {
          
            // A MatrixException from put is only printed. The node is returned holding whatever
            // fields were set before it.
            ex.printStackTrace();
        }
        return referenceNode;
    }
/**
 * 
 * @param string
 * @param instances
 * @return
 */
    private static PLMxRefInstanceEntity retrieveRefInstFrom3DExpID(
            String string, PLMxRefInstanceEntity[] instances) {
        PLMxRefInstanceEntity refInst=null;
        // The loop does not stop at a match, so the last instance whose logical ID equals the
        // string is returned. If none matches, the result is null.
        for (int i=0;i<instances.length;++i)
        {
            try {
                if(retrieveLogicalIDFromPLMID(instances[i]).equals(string))
                  {
                      refInst=instances[i];   
                      
                  }
            } catch (PLMxModelerException e) {

                // An instance whose logical ID cannot be read is skipped, and the scan goes on.
                e.printStackTrace();
            }   
        }
        return refInst;
    }

    /**
     * method use to translate
     * @param pDecorator
     * @return
     * @throws MatrixException
     */
	private static JSONArray customTranslatorMapping(
			VPLMDbgxCADMappingTableV7Decorator pDecorator)throws MatrixException {
        JSONArray referencesArray = new JSONArray();
        // Each reference yields one object. "Instances" is added only when at least one child is a
        // MappingXCADInstance, so a reference without instances has no such key instead of an
        // empty array.
        for (MappingXCADReference reference: pDecorator.getMappingTable().getReferences())
        {

            JSONObject refObject = new JSONObject();
            refObject.put(FIELD_CUSTOMDATA, reference.getCustomData());
            refObject.put(FIELD_CESTAMP, reference.getCEStamp());
            refObject.put(FIELD_ISLOCAL, reference.isLocalRef());
            refObject.put(FIELD_3DEXPID, reference.get3DExpId());
            refObject.put(FIELD_XCADID, reference.getXCADId());

            boolean bHasInstance = false;

            JSONArray arrayObject = new JSONArray();

            for (MappingXCAD child : reference.getChildren())
            {
                // Children of other kinds are not written.
                if (child instanceof MappingXCADInstance)
                {
                    bHasInstance = true;
                    MappingXCADInstance instance = (MappingXCADInstance) child;
                    JSONObject instObject = new JSONObject();
                    instObject.put(FIELD_XCADID, instance.getXCADId());
                    instObject.put(FIELD_3DEXPID, instance.get3DExpId());
                    instObject.put(FIELD_CESTAMP, instance.getCEStamp());
                    instObject.put(FIELD_ISLOCAL, instance.isLocalInstance());
                    instObject.put(FIELD_REFID, instance.getReferenceId());
                    instObject.put(FIELD_CUSTOMDATA, instance.getCustomData());
                    arrayObject.put(instObject);
                }
            }

            if (bHasInstance) {
                refObject.put(FIELD_INSTANCES, arrayObject);
            }

            referencesArray.put(refObject);
        }   
        
        return referencesArray;
    }
	/**
	 * Translates the operations of a Mapping to their JSON representation
	 * @param pDecorator
	 * @return
	 * @throws MatrixException
	 */
	private static JSONArray customTranslatorOperation(
			VPLMDbgxCADMappingTableV7Decorator pDecorator)throws MatrixException {
	    JSONArray referencesArray = new JSONArray();
	    for (MappingXCADReference reference: pDecorator.getMappingTable().getReferences())
        {

            JSONObject refObject = new JSONObject();
            
            JSONArray arrayObject = new JSONArray();        
            
            boolean bHasInstance = false;
            
            IVPLMOperationXCAD operation = null;
            
            // Decorators given here must be VPLMDbgxCADMappingTableV7Commit instances, or this
            // cast throws ClassCastException. The same operation list is fetched again for every
            // reference.
            VPLMDbgxCADMappingTableV7Commit commit = (VPLMDbgxCADMappingTableV7Commit) pDecorator;
            
            List<IVPLMOperationXCAD> operationList = commit.getOperationList();
            // A reference with no matching operation still yields an object. It stays empty unless
            // the unlinked-operation pass below adds "Instances".
            if((operation = scanOperation(operationList,reference))!=null){
                refObject.put(FIELD_OPERATION, operation.getOperationKind());
                refObject.put(FIELD_3DEXPID, operation.getXCADIdKey());
                refObject.put(FIELD_XCADID, operation.getXCADId());
            }  
            // Construction of the XCAD instances
            for (MappingXCAD child : reference.getChildren())
            {
               
                if (child instanceof MappingXCADInstance)
                {
                    
                    IVPLMOperationXCAD childOperation = 
                            scanOperation(operationList,child);
    
                    MappingXCADInstance instance = (MappingXCADInstance) child;
                    JSONObject instObject = new JSONObject();
                    // Instances without a matching operation are left out, whereas
                    // customTranslatorMapping writes every instance.
                    if((childOperation!=null)){
                        instObject.put(FIELD_OPERATION, childOperation.getOperationKind());
                        instObject.put(FIELD_REFID, instance.getReferenceId());
                        instObject.put(FIELD_3DEXPID, childOperation.getXCADIdKey());
                        instObject.put(FIELD_XCADID, childOperation.getXCADId());
                        
                        arrayObject.put(instObject);
                        bHasInstance = true;
                    }
                    
                    
                    
               }
              
            }

            //Scan the operation not linked anymore
            for(IVPLMOperationXCAD op : operationList){
                // Operations matched by any reference or instance of this mapping table are
                // excluded. Every other operation is written into this reference's "Instances".
                // Operations are compared with equals.
                if(!isLinkedOperation(operationList, op, pDecorator)){
                    JSONObject instObject = new JSONObject();
                    instObject.put(FIELD_OPERATION, op.getOperationKind());
                    instObject.put(FIELD_3DEXPID, op.getXCADIdKey());
                    instObject.put(FIELD_XCADID, op.getXCADId());
                    arrayObject.put(instObject);
                    bHasInstance = true;
                }
            }
            if (bHasInstance)
            {

                refObject.put(FIELD_INSTANCES, arrayObject);
            }

            referencesArray.put(refObject);
        }
	    
	    return referencesArray;
	    
    
    }
	
	/**
	 * Tells whether an operation is matched by a reference or instance of the mapping table
	 * @param operationList
	 * @param op
	 * @param pDecorator
	 * @return
	 * @throws MatrixException
	 */
	private static boolean isLinkedOperation(List<IVPLMOperationXCAD> operationList,
	        IVPLMOperationXCAD op, VPLMDbgxCADMappingTableV7Decorator pDecorator) throws MatrixException {
	    for (MappingXCADReference reference: pDecorator.getMappingTable().getReferences())
	    {
	        if (op.equals(scanOperation(operationList, reference)))
	        {
	            return true;
	        }
	        for (MappingXCAD child : reference.getChildren())
	        {
	            if (child instanceof MappingXCADInstance && op.equals(scanOperation(operationList, child)))
	            {
	                return true;
	            }
	        }
	    }
	    return false;
	}

	/**
	 * @param operationList 
	 * 
	 * @param mapping
	 * @return
	 */
	private static IVPLMOperationXCAD scanOperation(List<IVPLMOperationXCAD> operationList, MappingXCAD mapping) {
	    // The first operation in list order that matches wins. DELETE and UPDATE match on the xCAD
	    // ID, while CREATE matches its XCADIdKey against the mapping's 3DExpId. Other kinds never
	    // match, and null means no operation applies.
	    for(IVPLMOperationXCAD operation : operationList)
        {
            if(operation.getOperationKind().equals(IVPLMOperationXCAD.Kind.DELETE)&&
                    operation.getXCADId().equals(mapping.getXCADId())
                    )
            {
                return operation;
            }
            if(operation.getOperationKind().equals(IVPLMOperationXCAD.Kind.UPDATE)&&
                    operation.getXCADId().equals(mapping.getXCADId())
                    )
            {
                return operation;
            }
            if(operation.getOperationKind().equals(IVPLMOperationXCAD.Kind.CREATE)
               && operation.getXCADIdKey().equals(mapping.get3DExpId())

            )
            {
                return operation;
            }

        }
	    
        return null;
    }
    
    /**
     * method to retrieve the logical ID from the PLM ID
     * @param refEntity
     * @return v_logicalId 
     * @throws PLMxModelerException 
     */
    private static String retrieveLogicalIDFromPLMID(PLMxEntityDef refEntity) throws 
    PLMxModelerException {
    
        // A new services object is created on each call, which means one per instance scanned in
        // retrieveRefInstFrom3DExpID.
        return new VPLMDbgxCADEntityServices().retrieveLogicalIDFromPLMID(refEntity);
       
    }


    /**
     * Retrieve PLM External ID from an Entity Reference
     * 
     * @param refEntity
     * @return
     */

    public static String getPLMExternalID(PLMxEntityDef refEntity) {

        // A null entity gives null instead of throwing, so getInstanceEntityPLMExternalID returns
        // null when no instance matched.
        if (refEntity == null)
        {
            return null;
        }

        // The stored value must be a String, or this cast throws ClassCastException.
        return (String) refEntity.getAttributes().get(
                "PLM_ExternalID");
    }
}

package com.lanvebex.vplm.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.PathHolder;
import com.lanvebex.platform.model.SRHolder;
import com.lanvebex.platform.model.implement.kwe.BLParameters;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.IReorderServices;
import com.lanvebex.platform.model.itf.ISRService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.MdBOWithNODelegationServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.SemanticRelationsServices;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.DataCollectMode;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMTargetValues;
import com.lanvebex.vplm.ProcessManagementItf.services.ProcessPIDServices;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.BusinessObject;

/**
 * Class offering adapter methods implementation for the Data Collect Plan Rows under a Data Collect Plan Reference.
 */
public class VPLMDataCollectPlanAdapter {
	/**
	 * The Semantic Relation service required to get or set a link between a Data Collect Plan Row and a Requirement or a Resource.
	 */
	protected ISRService _srServices = null;
	/**
	 * The Oid service required to manipulate INavBusObject instances.
	 * @see com.lanvebex.platform.model.itf.nav.INavBusObject
	 * @see com.lanvebex.platform.model.itf.nav.IOxIdentifiable
	 * @see com.lanvebex.platform.model.Oxid
	 */
	protected IOxidService _oxidservice = null;
	/**
	 * The Navigation bus provider required to build INavBusObject instances from the PhysicalID.
	 * @see com.lanvebex.platform.model.itf.nav.INavBusProvider
	 */
	protected INavBusProvider _navbusProvider = null;
	/**
	 * The Tree Order services used to persist the order of the Data Collect Plan Rows under a Data Collect Plan Reference.
	 * @see com.lanvebex.platform.model.itf.IReorderServices
	 */
	protected IReorderServices _treeOrder = null;
	/**
	 * The PID services used to get the PID of an INavBusObject instance.
	 * @see com.lanvebex.vplm.ProcessManagementItf.services.ProcessPIDServices
	 */
	protected ProcessPIDServices _pidServices = null;
	/**
	 * The Dictionary instance to manipulate interfaces and business types for a Data Collect Plane Row.
	 * @see com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf
	 */
  protected static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();
	/**
	 * The comparator used to sort the Data Collect Plan Rows under a Data Collect Plan Reference
	 */
  protected java.util.Comparator<Map<String,Object>> _comp = null;
	/**
	 * The business type of the Data Collect Plan Row
	 */
	protected static final String _typeDataCollectPlanRow = "PLMSpecifyHowToCollectDataCnx";
	/**
	 * The interface extension type to attach Target Values extension to an object
	 */
	private static final String _TargetValuesExtRoot = "DELExtTargetValuesAbstract";
	/**
	 * The interface extension type to attach Sample Size extension to an object
	 */
	private static final String _SampleSizeExtRoot = "DELExtSampleSizeAbstract";
	/**
	 * The interface extension type to attach Sample Frequency extension to an object
	 */
	private static final String _SampleFrequencyExtRoot = "DELExtSampleFrequencyAbstract";
	/**
	 * The semantic relation role to link a Data Collect Plan Row to a Requirement
	 */
	private static final String _rolePLMSpecifyingReq = "PLM_SpecifyingReq";
	/**
	 * The semantic relation semantic to link a Data Collect Plan Row to a Requirement
	 */
	private static final String _semanticsPLMSpecifyingReq = "Reference3";
	/**
	 * The semantic relation path to link a Data Collect Plan Row to a Requirement
	 */
	private static final String _SRSpecifyingReq = "SemanticRelation|" + _rolePLMSpecifyingReq + _semanticsPLMSpecifyingReq;
	/**
	 * The semantic relation role to link a Data Collect Plan Row to a Resource
	 */
	private static final String _roleLinkToResources = "DEL_LinkToResources";
	/**
	 * The semantic relation semantic to link a Data Collect Plan Row to a Resource
	 */
	private static final String _semanticsLinkToResources = "Reference";
	/**
	 * The semantic relation path to link a Data Collect Plan Row to a Resource
	 */
	private static final String _SRLinkToResources = "SemanticRelation|" + _roleLinkToResources + _semanticsLinkToResources;

	//////////////////////////////////////////////////////////////////
	////////////////////////// JSON elements /////////////////////////
	//////////////////////////////////////////////////////////////////
	/**
	 * The Type, Magnitude, Unit or Format attribute short name
	 */
	protected static final String _attrType4Json = "V_DCTypeMagnitudeUnitOrFormat";
	/**
	 * The Type, Magnitude, Unit or Format attribute full name
	 */
	protected static final String _attrType = _typeDataCollectPlanRow + "." + _attrType4Json;
	/**
	 * The Mode attribute full name
	 */
	private static final String _attrCollectMode = _typeDataCollectPlanRow + ".V_DCMode";
	/**
	 * The Rich Text attribute full name
	 */
	private static final String _attrRichText = _typeDataCollectPlanRow + ".V_DCRichText";
	
	////// JSON type, magnitude, unit or format /////
	/**
	 * The JSON key for the Type, Magnitude, Unit or Format attribute
	 */
	protected static final String _jsonKeyTypeMagUnit = "TypeMagnitudeUnitFormat";
	/**
	 * The JSON key for the Data Exchange type
	 */
	protected static final String _jsonKeyType = "Type";
	/**
	 * The JSON key for the Magnitude type
	 */
	protected static final String _jsonKeyMagnitude = "Magnitude";
	/**
	 * The JSON key for the Unit
	 */
	protected static final String _jsonKeyUnit = "Unit";
	/**
	 * The JSON key for the Format
	 */
	protected static final String _jsonKeyFormat = "Format";
	/**
	 * The JSON key for the Formula
	 */
	protected static final String _jsonKeyFormula = "Formula";
	/**
	 * The JSON value for a real number
	 */
	protected static final String _REAL = "Real";
	/**
	 * The JSON value for an integer number
	 */
	protected static final String _INTEGER = "Integer";
	/**
	 * The JSON value for a text
	 */
	protected static final String _TEXT = "Text";
	/**
	 * The JSON value for a boolean
	 */
	protected static final String _BOOLEAN = "Boolean";
	/**
	 * The JSON value for a timestamp
	 */
	protected static final String _TS = "Timestamp";

	////////////////////////////////////////////////////////////
	////////////////// Expand and select ///////////////////////
	////////////////////////////////////////////////////////////
	/**
	 * The 'owner' one voc attribute defined on the PLM Connection relation
	 */
	private static final String _RelPLMConnection_Owner = "VPLMrel/PLMConnection/V_Owner";
	/**
	 * The business object selectable to retrieve the physical ID of the found Data Collect Plan Rows
	 */
	private static final String _PID = "physicalid";
	/**
	 * The business object selectable to retrieve the kind of the found Data Collect Plan Rows
	 */
	private static final String _Kind = "kind";
	/**
	 * The business object selectable to retrieve the type of the found Data Collect Plan Rows
	 */
	private static final String _Type = "type";
	/**
	 * The business object selectable to retrieve the name of the found Data Collect Plan Rows
	 */
	private static final String _Name = "name";
	/**
	 * The business object selectable to retrieve the connection
	 */
	private static final String _Connection = "connection";
	/**
	 * The attribute tree order used to sort the found Data Collect Plan Rows under the Data Collect Plan Reference
	 */
	private static final String _TreeOrder = "V_CnxTreeOrder";
	////////////////// Delete Log /////////////////////////////
	/**
	 * The EventDescription used when logging the deletion of an object
	 */
	private static final String EVENT_DELETE_DESC = "A  Delete operation has been performed.";
	
  //////////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////// NON Access Object methods //////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Initializes the required services.
	 */
  protected void init() {
  	// Must run before the other methods, since the service fields and the comparator start as null
  	// and are used without null checks.
  	try {
  		_srServices = SemanticRelationsServices.getSRServices(); // To handle all semantic relation accesses
  		_oxidservice = IdentificationServicesProvider.getOxidService(); // To handle Oids
  		_navbusProvider = NavigationServicesProvider.getNavBusProvider(); // To build INavBus objects from Oids
  		_treeOrder = AuthoringServicesProvider.getReorderServices(); // Required to persist the order of the Data Collect Plan Rows
  		_pidServices = new ProcessPIDServices(); // To get the PID of a business object
  		// The maps sorted here come from the expand in getDataCollectPlanRows, where
  		// V_CnxTreeOrder is selected as a string.
  		_comp = new Comparator<Map<String,Object>>() { // The comparator method used to sort by Tree Order the Data Collect Plan Rows
			  public int compare(Map<String,Object> m1, Map<String,Object> m2){
			      if((null == m1) && (null == m2)){
			      	return 0;
			      }
			      String s1 = (String)m1.get(_TreeOrder);
			      String s2 = (String)m2.get(_TreeOrder);
			      // A missing or empty tree order sorts after every row that has one. List.sort is
			      // stable, so such rows keep their relative expand order among themselves.
			      boolean noOrder1 = (null == s1) || (s1.isEmpty()), noOrder2 = (null == s2) || (s2.isEmpty());
			      if(noOrder1 || noOrder2){
			      	return (noOrder1 == noOrder2) ? 0 : (noOrder1 ? 1 : -1);
			      }else{
			      	// Tree orders are compared as numbers, not as strings. For example "2.5" sorts
			      	// before "10", while a string compare would put "10" first. A value that does
			      	// not parse as a number throws NumberFormatException out of the sort.
			      	double d1 = Double.parseDouble(s1), d2 = Double.parseDouble(s2); // Convert the tree orders into Double to compare them
			      	if(d1 == d2){ // Same value
			      		return 0;
			      	}else if(d1 > d2){ // Sort by ascending order (with the smallest value at the beginning of the list)
			      		return 1;
			      	}else{ // Put as first element the smallest value
			      		return -1;
			      	}
			      }
			  }
  		};
  	}catch (Exception e) {
			// Failures are only printed, so a service that could not be obtained stays null.
			e.printStackTrace();
		}
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////// Requirement Generic services ///////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates one (or more) Data Collect Plan Row(s) under the input Data Collect Plan Reference.
	 * @param context The context to use.
	 * @param DCPlanRef The Data Collect Plan Reference under which to create the rows.
	 * @param extensionsLists The lists of extensions to attach to rows. Can be null if no extension work on a row.
	 * @param attributesMaps The list of attributes to assign to rows. Can be null if no attribute work on a row.
	 * @param types The types of data exchange values expected.
	 * @return The list of created rows (no <null> values).
	 */
  protected java.util.List<INavBusObject> createDataCollectPlanRows(matrix.db.Context context, INavBusObject DCPlanRef, java.util.List<java.util.List<String>> extensionsLists,
  																													java.util.List<Hashtable<IPLMDictionaryPublicAttributeItf,Object>> attributesMaps, java.util.List<String> types) throws Exception {
		java.util.List<INavBusObject> rows = null;
		int cptExt = (null == extensionsLists) ? 0 : extensionsLists.size();
		int cptAttrs = (null == attributesMaps) ? 0 : attributesMaps.size();
		int cptTypes = (null == types) ? 0 : types.size();
		// Null lists count as empty. The extensions and attributes lists are optional, but when
		// given they must hold exactly one entry per type, because index i of each list describes
		// row i. Example: 3 types with 2 extension lists is refused; 3 types with a null
		// attributes list is accepted.
		if(	(null == DCPlanRef) || (0 == cptTypes) || 
				((0 != cptExt) && (cptExt != cptTypes)) ||
				((0 != cptAttrs) && (cptAttrs != cptTypes))){
  		throw new Exception("VPLMDataCollectPlanAdapter.createDataCollectPlanRows: invalid arguments - null DCPlanRef or lists are empty or they do not all have the same size / extensions: "+cptExt+" - attributes: "+cptAttrs+" - types: "+cptTypes);
  	}
		IPLMDictionaryPublicClassItf dictoType = _dico.getClass(context, _typeDataCollectPlanRow); // Business Type for the Data Collect Plan Row
  	if(null == dictoType){
  		throw new Exception("VPLMDataCollectPlanAdapter.createDataCollectPlanRows: cannot retrieve the type "+_typeDataCollectPlanRow);
  	}
  	java.util.List<INavBusObject> parents = new java.util.ArrayList<INavBusObject>(1); // List of parents (only 1 element) to give to the Data Exchange creation API
  	parents.add(DCPlanRef); // Only this Data Collect Plan Reference as parent
  	BLParameters blp = new BLParameters(context); // Default configuration
  	// Existing rows are read in tree order first, so that new rows can be appended after them and
  	// the whole list reordered at the end.
  	java.util.List<INavBusObject> tmpRows = getDataCollectPlanRows(context, DCPlanRef, true);
  	if(null == tmpRows){ // In case we want to create the first row under an empty Data Collect Plan Reference
  		tmpRows = new java.util.ArrayList<INavBusObject>();
  	}
  	java.util.List<Boolean> allTargetValues = new java.util.ArrayList<Boolean>(); // To indicate wether some Target Values have to be attached or not / initialized or not to the Data Collect Plan Row
		// Each row is created, typed and initialized in turn. A failure on row i throws after rows
		// 0 to i-1 have been created, and the final reorder is then not reached.
		for(int i=0; i<cptTypes; i++){
			boolean hasTargetValues = false, hasSampleSize = false, hasSampleFrequency = false;
			Object extension = null; // The extension to attach to the Data Collect Plan Row
			// A null inner list means no extension for this row, the same as an empty one.
			java.util.List<String> inputExtensions = ((0 == cptExt)?null:extensionsLists.get(i)); // The list of extensions to create on a Data Collect Plan Row
			int cpt = ((null != inputExtensions) ? inputExtensions.size() : 0);
			java.util.List<Object> extensions = null;
			if(cpt > 0){
				extensions = new java.util.ArrayList<Object>(cpt); // No extension
				for(int j=0; j<cpt; j++){
					String ext = inputExtensions.get(j); // The extension to create on a Data Collect Plan Row
					// Empty extension names are skipped rather than refused.
					if(ext.isEmpty()){ // Go to the next extension
						continue;
					}
					extension = _dico.getInterface(context, ext); // The interface or extension to get
					if(null == extension){
		  			throw new Exception("VPLMDataCollectPlanAdapter.createDataCollectPlanRows - extension "+ext+" not found on the dictionary");
					}
					// At most one extension of each of these three kinds is allowed per row. The
					// check uses isKindOf, so two different sub-types of the same root also count
					// as a duplicate. Other extensions are attached without limit.
					if(((IPLMDictionaryPublicInterfaceItf)extension).isKindOf(context, _TargetValuesExtRoot)){ // The Target Values extension has to be created
						if(hasTargetValues){ // Only one extension is authorized
			  			throw new Exception("VPLMDataCollectPlanAdapter.createDataCollectPlanRows - there can be at most only one Target Values extension on an object");
						}
						hasTargetValues = true;
					}else if(((IPLMDictionaryPublicInterfaceItf)extension).isKindOf(context, _SampleSizeExtRoot)){ // The Sample Size extension has to be created
						if(hasSampleSize){ // Only one extension is authorized
			  			throw new Exception("VPLMDataCollectPlanAdapter.createDataCollectPlanRows - there can be at most only one Sample Size extension on an object");
						}
						hasSampleSize = true;
					}else if(((IPLMDictionaryPublicInterfaceItf)extension).isKindOf(context, _SampleFrequencyExtRoot)){ // The Sample Frequency extension has to be created
						if(hasSampleFrequency){ // Only one extension is authorized
			  			throw new Exception("VPLMDataCollectPlanAdapter.createDataCollectPlanRows - there can be at most only one Sample Frequency extension on an object");
						}
						hasSampleFrequency = true;
					}
					extensions.add(extension);
				}
			}else{ // Empty list of extensions
				extensions = new java.util.ArrayList<Object>();
			}
			allTargetValues.add(hasTargetValues); // One flag per row, so that the index matches the row index
			Hashtable<IPLMDictionaryPublicAttributeItf,Object> attributes = ((0 == cptAttrs)?null:attributesMaps.get(i)); // The attributes to set on the Data Collect Plan Row
			if(null == attributes){
				attributes = new Hashtable<IPLMDictionaryPublicAttributeItf,Object>();
			}
			// Only one attribute map is passed, so exactly one row is expected back from the
			// creation call below.
			java.util.List<Hashtable<IPLMDictionaryPublicAttributeItf,Object>> dummyAttrs = new java.util.ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf,Object>>();
			dummyAttrs.add(attributes);
			java.util.List<INavBusObject> resRow = MdBOWithNODelegationServices.createBOsWithNODelegationFromType(context, blp, dictoType, null, extensions, parents, dummyAttrs, null);
			if((null == resRow) || (1 != resRow.size())){
  			throw new Exception("VPLMDataCollectPlanAdapter.createDataCollectPlanRows - createBusinessObjectsFromType should have created one Data Collect Plan Row");
  		}
			INavBusObject row = resRow.get(0); // The Data Collect Plan Row. See next call to order in tree
			// The new row goes after the existing ones, so it becomes last in the tree order
			// written at the end.
			tmpRows.add(row); // Added at the end of the existing rows
  	  // Set default PLMSpecifyHowToCollectDataCnx attributes values
  		String type = types.get(i), typeExchg = "", magnitude = ""; // The values to set on the Type, Magnitude, Unit or Format attribute once in JSON format
  		// Type names are matched ignoring case and stored in their canonical spelling. Any other
  		// non-empty value, including "Real" itself, is taken as a magnitude name, with Type set to
  		// Real.
  		if(type.isEmpty()){
				throw new Exception("VPLMDataCollectPlanAdapter.createDataCollectPlanRows - invalid input: the type cannot be empty");
  		}else if(type.equalsIgnoreCase(_INTEGER)){
  			typeExchg = _INTEGER;
  		}else if(type.equalsIgnoreCase(_TEXT)){
  			typeExchg = _TEXT;
  		}else if(type.equalsIgnoreCase(_BOOLEAN)){
  			typeExchg = _BOOLEAN;
  		}else if(type.equalsIgnoreCase(_TS)){
  			typeExchg = _TS;
  		}else{ // The Data Exchange value is "Real" and the magnitude type is the input type
  			magnitude = type;
  			typeExchg = _REAL;
  		}
			// For the input type "integer" the stored value is
			// {"TypeMagnitudeUnitFormat":{"Type":"Integer","Magnitude":"","Unit":"","Format":""},"Formula":""}.
			// For a magnitude input, Type is Real and Magnitude holds the input as given.
			jakarta.json.JsonBuilderFactory factory = jakarta.json.Json.createBuilderFactory(null);
			jakarta.json.JsonObjectBuilder typeMagUnitFormatBuilder = factory.createObjectBuilder();
			typeMagUnitFormatBuilder.add(_jsonKeyType, typeExchg).
  															 add(_jsonKeyMagnitude, ((!magnitude.isEmpty())?magnitude:"")). // Empty value or the magnitude value set above
  															 add(_jsonKeyUnit, ""). // Empty value
  															 add(_jsonKeyFormat, ""); // Empty value
			jakarta.json.JsonObjectBuilder valueBuilder = factory.createObjectBuilder();
			valueBuilder.add(_jsonKeyTypeMagUnit, typeMagUnitFormatBuilder).add(_jsonKeyFormula, ""); // Empty value
			jakarta.json.JsonObject jsonObject = valueBuilder.build();
			String value = jsonObject.toString(); // The JSON format
			new BusinessObject(_pidServices.getPID(context, row)).setAttributeValue(context, _attrType, value); // Set the attribute with the default value and all information (extensions, ...) has been created
			// Initialize Target Values to "Not Set" if the Target Values extension is attached
			if(	!(type.equalsIgnoreCase(_TEXT) || type.equalsIgnoreCase(_TS) || type.equalsIgnoreCase(_BOOLEAN))){ // Target Values is not applicable in that case
					if(	(!allTargetValues.isEmpty()) && (allTargetValues.get(i))){ // The Target Values extension has been created when creating the Data Collect Plan Row
					java.util.List<INavBusObject> nodes = new java.util.ArrayList<INavBusObject>();
					nodes.add(row); // The Data Collect Plan Row on which to create a Target Values extension
					VPLMTargetValuesImpl targetValues = new VPLMTargetValuesImpl();
					// The value is unset first, then both bounds are marked NotSet. The same
					// one-element list serves both calls, giving one flag for the single node.
					targetValues.unsetValue(context, nodes); 
					java.util.List<IVPLMTargetValues.BoundProperty> lb = new java.util.ArrayList<IVPLMTargetValues.BoundProperty>(); // Initialize the min (or the max) flag to Not Set
					lb.add(IVPLMTargetValues.BoundProperty.NotSet);
					targetValues.setMinBoundProperty(context, nodes, lb);
					targetValues.setMaxBoundProperty(context, nodes, lb);
				}
			}
			if(null == rows){
				rows = new java.util.ArrayList<INavBusObject>();
			}
			rows.add(row);
		}
		// Sort every DC Plan Rows under the DC Plan Ref under the root CNX
		java.util.List<INavBus> siblingsInTreeOrder = tmpRows.stream().map(n -> (INavBus)n).collect(java.util.stream.Collectors.toList());
		_treeOrder.persistentReorder(context, siblingsInTreeOrder, siblingsInTreeOrder, null); // The Tree Order is at the end of the list, thus with their natural order
  	// Only the created rows are returned, in creation order. The existing rows are not included.
  	return rows;
  }

	/**
	 * Deletes a Data Collect Plan Row
	 * @param context The context to use.
	 * @param DCPlanRow The Data Collect Plan Row to delete.
	 */
  @SuppressWarnings("unchecked")
	protected void deleteDataCollectPlanRow(matrix.db.Context context, INavBusObject DCPlanRow) throws Exception {
  	if(null == DCPlanRow){
  		throw new Exception("VPLMDataCollectPlanAdapter.deleteDataCollectPlanRow - the input Data Collect Plan Row is null");
  	}
  	java.util.List<INavBusObject> inputDCPlanRows = new java.util.ArrayList<INavBusObject>(1);
  	inputDCPlanRows.add(DCPlanRow);
  	// Get the DC Plan Ref under which the Data Collect Plan Row is connected - The given list has only one element / parent
  	java.util.List<INavBusObject> DCPlanRefs = MdExpandBaseServicesProvider.getMdExpandBaseServices().getOwnerFromPLMConnectionList(context, inputDCPlanRows); 
  	Hashtable<String,String> userFacts = new Hashtable<String,String>(); // No User Facts
  	// The delete event is logged before the removal, while the row can still be read. The first
  	// owner returned above is used as the parent of the event.
  	MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(context, EVENT_DELETE_DESC, DCPlanRow, DCPlanRefs.get(0), null, false, userFacts);
  	String pid = _pidServices.getPID(context, DCPlanRow);
  	// The row is removed as a business object through its PID.
  	new BusinessObject(pid).remove(context);
  }

  /**
   * Get the Data Collect Plan Rows (DC Plan Row) under a Data Collect Plan Reference
   * @param context The context to use.
   * @param connectedParent The parent under which the DC Plan Rows are connected.
   * @param forceSort Indicates if the list of DC Plan Rows must be sorted or not. <true> must be used to retrieve the child nodes in their tree order.
   * @return The list of found DC Plan Rows.
   */
  protected java.util.List<INavBusObject> getDataCollectPlanRows(matrix.db.Context context, INavBusObject connectedParent, boolean forceSort) throws Exception {
  	// Returns null, not an empty list, when the parent is null or the expand finds nothing.
  	// createDataCollectPlanRows checks for that case.
  	java.util.List<INavBusObject> rows = null;
  	try {
			if(null != connectedParent) {
		  	String pid = _pidServices.getPID(context, connectedParent); // The PID of the owner Data Collect Plan Ref  		
		  	java.util.List<String> types = new java.util.ArrayList<String>(), expr = new java.util.ArrayList<String>(),
		  												 boKeys = new java.util.ArrayList<String>(), relKeys = new java.util.ArrayList<String>();
		  	types.add(_typeDataCollectPlanRow); // Retrieve only Data Collect Plan Row
		  	expr.add(_RelPLMConnection_Owner); // Get 'owner' one voc attribute defined on the PLM Connection relation
		  	boKeys.add(_PID);
		  	boKeys.add(_Kind);
		  	boKeys.add(_Type);
		  	boKeys.add(_Name);
		  	// Retrieve all relevant attributes to be compliant with the DC Plan Row interface
		  	relKeys.add(_PID); // The PID of the PLM Connection instance
		  	relKeys.add(_Kind); // The kind of the PLM Connection instance
		  	relKeys.add(_Type); // The type (PLMConnection) of the PLM Connection instance
		  	relKeys.add(_Name); // The name of the PLM Connection instance
		  	// Retrieve all attributes
		  	boKeys.add("V_DCMode");
		  	boKeys.add("V_DCLabel");
		  	boKeys.add("V_DCRichText");
		  	boKeys.add("V_DCNbSameMeasurement");
		  	boKeys.add(_attrType4Json);
		  	boKeys.add("RepoPrivilege");
		  	boKeys.add("StreamDescriptors");
		  	boKeys.add("C_updatestamp");
		  	boKeys.add("V_Name");
		  	boKeys.add("V_isUptodate");
		  	boKeys.add("PLM_ExternalID");
		  	boKeys.add("V_description");
		  	boKeys.add("V_discipline");
		  	boKeys.add("V_usage");
		  	boKeys.add("V_nature");
		  	boKeys.add("V_CustoDiscipline");
		  	boKeys.add("V_sec_level");
		  	boKeys.add("workspaceid");
		  	boKeys.add("V_isVPLMControlled");
		  	boKeys.add(_TreeOrder); // Required to sort the returned components
		  	// The result mixes relation entries (kind "connection") and row entries. Only the rows
		  	// are kept below.
		  	java.util.List<Map<String, Object>> DCPlanRows = NavigationTemplates.expand(context, pid, true, false, (short)1, types, expr, boKeys, relKeys); //Expand only the children and not any parent
		  	if(null != DCPlanRows){
		  		int cpt = DCPlanRows.size();
		  		if(cpt > 0){
		  			java.util.List<Map<String, Object>> objs = null;
		  			for(java.util.Iterator<Map<String, Object>> it = DCPlanRows.iterator(); it.hasNext();){
		  				Map<String, Object> obj = it.next(); // For each map, we have PID, Type, ...
		  				if(null != obj){
		  					String kind = (String)obj.get(_Kind);
		  					// Entries with no kind, or an empty kind, are dropped as well.
		  					if((null == kind) || (kind.isEmpty()) || (kind.equals(_Connection))){ // Discard the PLM Connection 
		  						continue;
		  					}
		  					if(null == objs){
		  						objs = new java.util.ArrayList<Map<String, Object>>();
		  					}
		  					objs.add(obj);
		  				}
		  			}
		  			// Without forceSort the rows keep the order in which the expand returned them.
		  			if(forceSort){
		  				objs.sort(_comp); // Sort the DC Plan Rows, which are all on the first level
		  			}
		  			i3DxPPRBaseNavigationSevices navPPRServices = new i3DxPPRBaseNavigationSevices();
		  	  	// Build and return INavBusObjects from the previous map of attributes
		  			rows = navPPRServices.createNavBusObjects(context, objs);
		  		}
		  	}
			}
    }catch (Exception e) {
    	// The failure is rethrown with only the message of the cause appended, so the original
    	// stack trace is not carried along.
    	throw new Exception("VPLMDataCollectPlanAdapter.getDataCollectPlanRows Exception error\n"+e.getMessage());
 		}
  	return rows;
  }

	/**
	 * Moves one DC Plan Row at a given position among the child nodes of the input DC Plan Ref.
	 * @param context The context to use.
	 * @param DCPlanRef The Data Collect Plan under which the DC Plan Row is connected.
	 * @param DCPlanRow The DC Plan Row to move.
	 * @param destIndex The zero based index at which the DC Plan Row should be moved.
	 */
  protected void moveDataCollectPlanRowAt(matrix.db.Context context, INavBusObject DCPlanRef, INavBusObject DCPlanRow, int destIndex) throws Exception {
  	IReorderServices service = AuthoringServicesProvider.getReorderServices(); // Tree Order services required to re-order Data Collect Plan Rows
		if(null == service){
			throw new Exception("VPLMDataCollectPlanAdapter.moveDataCollectPlanRowAt - failed to retrieve the Tree Order services");
		}
		if((null == DCPlanRef) || (null == DCPlanRow) || (destIndex < 0)){
			throw new Exception("VPLMDataCollectPlanAdapter.moveDataCollectPlanRowAt - invalid inputs");
		}
  	// Rows are read in tree order so that the indexes given by callers match the order that is
  	// persisted below.
  	java.util.List<INavBusObject> DCPlanRows = getDataCollectPlanRows(context, DCPlanRef, true);
    int cpt = ((null == DCPlanRows) ? 0 : DCPlanRows.size());
    if(0 == cpt){
			throw new Exception("VPLMDataCollectPlanAdapter.moveDataCollectPlanRowAt - not any row has been retrieved under the Data Collect Plan Reference"); // No row retrieved
    }
    if(destIndex > cpt){ // We can insert an element at the end of the array
			throw new Exception("VPLMDataCollectPlanAdapter.moveDataCollectPlanRowAt - invalid inputs: index is outside the limits of the list");
    }
    int initIdx=-1;
    // Browse the list of Rows until the input Row is identify to be the right object and retrieve its index
    for(int i=0; (i<cpt) && (-1==initIdx); i++){
    	if(DCPlanRow.equals(DCPlanRows.get(i))){
    		initIdx = i; // We found the input row under the Data Collect Plan Reference
    	}
    }
    if(-1 == initIdx){ // No index found for the row in the list of retrieved rows
			throw new Exception("VPLMDataCollectPlanAdapter.moveDataCollectPlanRowAt - invalid inputs: the Data Collect Plan Row has been retrieved under the Data Collect Plan Reference");
    }else if(destIndex == initIdx){ // Nothing to do
			throw new Exception("VPLMDataCollectPlanAdapter.moveDataCollectPlanRowAt - invalid inputs: the Data Collect Plan Row is already at the right place");
    }else{ // Do reorder and get the list of Data Collect Plan Rows and detach/reconnect all the rows
    	// destIndex is the position in the final list, counted after the row has been taken out.
    	// Example: rows A B C D, moving A from index 0 to 2 gives B C D, then B C A D.
    	DCPlanRows.remove(initIdx); // Take out the invalid element
    	// After the remove above the list holds cpt-1 rows, so index cpt-1 is one past the last
    	// element and add() appends. Example: with 4 rows, moving the row at index 1 to destIndex
    	// 4 leaves 3 rows, and add(3, row) puts it last.
    	if(destIndex == cpt){ // We want to insert at the end of the list thus the Data Collect Plan Row as to be added as the last element
    		DCPlanRows.add(cpt-1, DCPlanRow); // Put the Data Collect Plan Row at the previous last place, so no remove required
    	}else{ // Insert the row at the right place
    		DCPlanRows.add(destIndex, DCPlanRow); 
    	}
			java.util.List<INavBus> siblingsInTreeOrder = DCPlanRows.stream().map(n -> (INavBus)n).collect(java.util.stream.Collectors.toList());
			// Every row under the reference gets its tree order rewritten from its position in
			// this list, not only the moved one.
			_treeOrder.persistentReorder(context, siblingsInTreeOrder, siblingsInTreeOrder, null); // The Tree Order is at the end of the list, thus with their natural order
    }
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////// General services for Attributes /////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
  /**
	 * Gets the attribute values of all the Data Collect Plan Rows whose list is given as <i>rows</i>.
	 * @param context The context to use.
	 * @param rows The list of Data Collect Plan Rows.
	 * @return The list of <matrix.db.BusinessObjectWithSelect> instances that correspond to the given list of Data Collect Plan Rows.
	 * @see matrix.db.BusinessObjectWithSelect
	 */
  @SuppressWarnings("unchecked")
	protected java.util.List<matrix.db.BusinessObjectWithSelect> getRowsAndAttributes(matrix.db.Context context, java.util.List<INavBusObject> rows) throws Exception {
  	java.util.List<matrix.db.BusinessObjectWithSelect> res = new java.util.ArrayList<matrix.db.BusinessObjectWithSelect>();
  	java.util.List<String> pids = new java.util.ArrayList<String>(), _pids = new java.util.ArrayList<String>();
  	int cpt = ((null == rows) ? 0 : rows.size());
  	if(0 == cpt){
  		throw new Exception("VPLMDataCollectPlanAdapter._getRowsAndAttributes - invalid inputs: the list of INavBusObjects cannot be empty");
  	}
		// PIDs keep the order of the input rows, and the callers read result i as row i.
		for(int i=0; i<cpt; i++){ // Initialize the list of PIDs to query
			pids.add(_pidServices.getPID(context, rows.get(i)));
		}
		if(!pids.equals(_pids)){
			_pids.clear(); // Reset the list of PIDs
			res.clear();
			matrix.util.StringList attributes = new matrix.util.StringList();
			attributes.add("physicalid");
			attributes.add(_attrCollectMode);
			attributes.add(_attrRichText);
			attributes.add(_attrType); // Are queried only the relevant attributes
			// All rows are read by PID in one query, selecting only the physical ID, the mode, the
			// rich text and the JSON type attribute.
			matrix.db.QueryIterator qI = (matrix.db.QueryIterator)((matrix.db.QueryParams)((matrix.db.QueryParams)
														((matrix.db.QueryParams)matrix.db.QueryParams.getParams().setIds(matrix.util.StringList.create(pids))).
														setSelectStatements(attributes)).setSubstitute(false)).exec(context); // setSubstitute(false) to avoid the substitution of JSON format
			if(null == qI){
				throw new Exception("VPLMDataCollectPlanAdapter._getRowsAndAttributes - cannot retrieve the Data Collect Plan Rows and their attributes in the DB");
			}
			java.util.Iterator<?> it = qI.iterator(); // To manage the list of results
			if(null == it){
				qI.close();
				throw new Exception("VPLMDataCollectPlanAdapter._getRowsAndAttributes - cannot retrieve the Data Collect Plan Rows and their attributes in the DB");
			}
			while(it.hasNext()){
	  		res.add((matrix.db.BusinessObjectWithSelect)it.next());
	  	}
			qI.close(); // Close explicitly the QueryIterator
			// If a PID is not found the counts differ and the whole call throws, rather than
			// returning a list that callers would index by row position.
			if(pids.size() != res.size()){
				throw new Exception("VPLMDataCollectPlanAdapter._getRowsAndAttributes - there are not as many PIDs as Data Collect Plan Rows retrieved in the DB");
			}
			_pids = pids;
		}
		return res;
  }

	/**
	 * Gets the mode to use (Collected or Computed) on the Data Collect Plan Rows.
	 * @param context The context to use.
	 * @param dcPlanRows The list of Data Collect Plan Rows.
	 * @return The modes to use (Collected or Computed).
	 */
  @SuppressWarnings("unchecked")
	protected java.util.List<DataCollectMode> getDCPlanRowMode(matrix.db.Context context, java.util.List<INavBusObject> dcPlanRows) throws Exception {
  	java.util.List<DataCollectMode> modes = new java.util.ArrayList<DataCollectMode>();
  	int cpt = ((null == dcPlanRows) ? 0 : dcPlanRows.size());
  	if(0 == cpt){
  		throw new Exception("VPLMDataCollectPlanAdapter.getDCPlanRowMode - invalid inputs: the list of Data Collect Plan Rows cannot be empty");
  	}
  	java.util.List<matrix.db.BusinessObjectWithSelect> modesBows = getRowsAndAttributes(context, dcPlanRows); // The list of BOWS instances
	  Attribute attr=null;
  	for(int i=0; i<cpt; i++){
  		matrix.db.BusinessObjectWithSelect bows = modesBows.get(i);
  		// A null entry is skipped, so the returned list is then shorter than the input and no
  		// longer aligned by index.
  		if(null == bows){
  			continue;
  		}
  		attr = (Attribute)bows.getAttributeValues(context, _attrCollectMode);
  		// A missing attribute reads as Collected. Any value other than exactly "Collected" reads
  		// as Computed.
  		String value = ((null == attr) ? "Collected" : attr.getValue());
  		if(value.equals("Collected")){
  			modes.add(DataCollectMode.Collected);
  		}else{
  			modes.add(DataCollectMode.Computed);
  		}
  	}
  	return modes;
  }

	/**
	 * Sets the mode to use (Collected or Computed) on the Data Collect Plan Rows.
	 * @param context The context to use.
	 * @param dcPlanRows The list of Data Collect Plan Rows.
	 * @param modes The modes to use (Collected or Computed)
	 */
  @SuppressWarnings("unchecked")
	protected void setDCPlanRowMode(matrix.db.Context context, java.util.List<INavBusObject> dcPlanRows, java.util.List<DataCollectMode> modes) throws Exception {
  	// Empty lists pass these checks when both have size 0. getRowsAndAttributes then throws on the
  	// empty list.
  	if((null ==dcPlanRows) || (null == modes)){
  		throw new Exception("VPLMDataCollectPlanAdapter.setDCPlanRowMode - invalid inputs: the lists cannot be null or empty");
  	}
  	int cpt = null == dcPlanRows ? 0 : dcPlanRows.size();
  	if((cpt != modes.size())){
  		throw new Exception("VPLMDataCollectPlanAdapter.setDCPlanRowMode - invalid inputs: the lists must have the same size");
  	}
  	java.util.List<matrix.db.BusinessObjectWithSelect> modesBows = getRowsAndAttributes(context, dcPlanRows); // The list of BOWS instances
  	for(int i=0; i<cpt; i++){
  		matrix.db.BusinessObjectWithSelect bows = modesBows.get(i);
  		DataCollectMode mode = modes.get(i);
  		if(null == bows){
  			continue;
  		}
  		// Stored as mode.toString(), which getDCPlanRowMode compares with "Collected".
  		bows.setAttributeValue(context, _attrCollectMode, mode.toString());
  	}
  }

	/**
	 * Gets the free text on the Data Collect Plan Rows.
	 * @param context The context to use.
	 * @param dcPlanRows The list of Data Collect Plan Rows.
	 * @return The list of free text strings that have been retrieved.
	 */
  @SuppressWarnings("unchecked")
	protected java.util.List<String> getDCPlanRowText(matrix.db.Context context, java.util.List<INavBusObject> dcPlanRows) throws Exception {
  	java.util.List<String> texts = new java.util.ArrayList<String>();
  	int cpt = ((null == dcPlanRows) ? 0 : dcPlanRows.size());
  	if(0 == cpt){
  		throw new Exception("VPLMDataCollectPlanAdapter.getDCPlanRowText - invalid inputs: the list of Data Collect Plan Rows cannot be empty");
  	}
  	java.util.List<matrix.db.BusinessObjectWithSelect> textsBows = getRowsAndAttributes(context, dcPlanRows); // The list of BOWS instances
	  Attribute attr=null;
  	for(int i=0; i<cpt; i++){
  		matrix.db.BusinessObjectWithSelect bows = textsBows.get(i);
  		if(null == bows){
  			continue;
  		}
  		attr = (Attribute)bows.getAttributeValues(context, _attrRichText, true);
  		// A missing attribute gives an empty string. A skipped null entry shortens the list, as in
  		// getDCPlanRowMode.
  		texts.add(((null == attr) ? "" : attr.getValue()));
  	}
  	return texts;
  }

	/**
	 * Sets the free text on the Data Collect Plan Rows.
	 * @param context The context to use.
	 * @param dcPlanRows The list of Data Collect Plan Rows.
	 * @param texts The list of free text strings that need to be set.
	 */
  @SuppressWarnings("unchecked")
	protected void setDCPlanRowText(matrix.db.Context context, java.util.List<INavBusObject> dcPlanRows, java.util.List<String> texts) throws Exception {
  	if((null ==dcPlanRows) || (null == texts)){
  		throw new Exception("VPLMDataCollectPlanAdapter.setDCPlanRowText - invalid inputs: the lists cannot be null or empty");
  	}
  	int cpt = null == dcPlanRows ? 0 : dcPlanRows.size();
  	if((cpt != texts.size())){
  		throw new Exception("VPLMDataCollectPlanAdapter.setDCPlanRowText - invalid inputs: the lists must have the same size");
  	}
  	java.util.List<matrix.db.BusinessObjectWithSelect> textsBows = getRowsAndAttributes(context, dcPlanRows); // The list of BOWS instances
  	for(int i=0; i<cpt; i++){
  		matrix.db.BusinessObjectWithSelect bows = textsBows.get(i);
  		String text = texts.get(i);
  		if(null == bows){
  			continue;
  		}
  		bows.setAttributeValue(context, _attrRichText, text);
  	}
  }

  //////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////// Services for Semantic Relations ////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Connects and links one or more Requirement(s) to one or more Data Collect Plan Row(s). One Requirement can be linked to several Data Collect Plan Row(s).
	 * @param context The context to use.
	 * @param dcPlanRows The list of Data Collect Plan Rows. Must have the same size as the list of Requirements.
	 * @param requirements The list of Requirements. Must have the same size as the list of Data Collect Plan Rows.
	 */
	protected void linkDCPlanRowToRequirement(matrix.db.Context context, java.util.List<INavBusObject> dcPlanRows, java.util.List<INavBusObject> requirements) throws Exception {
		// Row i is linked to requirements.get(i), and the same Requirement may appear several
		// times.
		_assignDCPlanRowTo(context, dcPlanRows, requirements, _semanticsPLMSpecifyingReq, _rolePLMSpecifyingReq);
	}

	/**
	 * Removes the link between the given Data Collect Plan Rows and the Requirement(s) linked.
	 * @param context The context to use.
	 * @param dcPlanRows The list of Data Collect Plan Rows. Must not be empty.
	 */
	protected void removeLinkBetweenDCPlanRowAndRequirement(matrix.db.Context context, java.util.List<INavBusObject> dcPlanRows) throws Exception {
		_removeLinkBetweenDCPlanRowAnd(context, dcPlanRows, _semanticsPLMSpecifyingReq, _rolePLMSpecifyingReq);
	}

	/** 
	 * Gets the Requirement(s) linked to the Data Collect Plan Rows whose list is given as input.
	 * @param context The context to use.
	 * @param dcPlanRows The list of Data Collect Plan Rows.
	 * @return The list of Requirement(s) linked to the given Data Collect Plan Rows, with <null> for a Row without linked Requirement.
	 */
	protected java.util.List<INavBusObject> getLinkedRequirements(matrix.db.Context context, java.util.List<INavBusObject> dcPlanRows) throws Exception {
		// The result has one entry per row, null where the row has no Requirement.
		return _getAssignedObjects(context, dcPlanRows, _SRSpecifyingReq);
	}

	/**
	 * Links one or more Resource(s) to one or more Data Collect Plan Row(s). One Resource can be linked to several Data Collect Plan Row(s).
	 * @param context The context to use.
	 * @param dcPlanRows The list of Data Collect Plan Rows. Must have the same size as the list of Resources.
	 * @param resources The list of Resources. Must have the same size as the list of Data Collect Plan Rows.
	 */
	protected void assignDCPlanRowToResource(matrix.db.Context context, java.util.List<INavBusObject> dcPlanRows, java.util.List<INavBusObject> resources) throws Exception {
		_assignDCPlanRowTo(context, dcPlanRows, resources, _semanticsLinkToResources, _roleLinkToResources);
	}

	/**
	 * Removes the link between the Data Collect Plan Rows and the Resource(s) linked.
	 * @param context The context to use.
	 * @param dcPlanRows The list of Data Collect Plan Rows. Must not be empty.
	 */
	protected void removeLinkBetweenDCPlanRowAndResource(matrix.db.Context context, java.util.List<INavBusObject> dcPlanRows) throws Exception {
		_removeLinkBetweenDCPlanRowAnd(context, dcPlanRows, _semanticsLinkToResources, _roleLinkToResources);
	}

	/**
	 * Gets the Resource(s) linked to the Data Collect Plan Rows whose list is given as input.
	 * @param context The context to use.
	 * @param dcPlanRows The list of Data Collect Plan Rows.
	 * @return The list of Resource(s) linked to the given Data Collect Plan Rows, with <null> for a Row without linked Resource.
	 */
	protected java.util.List<INavBusObject> getAssignedResources(matrix.db.Context context, java.util.List<INavBusObject> dcPlanRows) throws Exception {
		return _getAssignedObjects(context, dcPlanRows, _SRLinkToResources);
	}

	/*
	 * Assigns the given one or several Data Collect Plan Row(s) to the given mapped object(s)
	 * @param context The context to use.
	 * @param dcPlanRows The list of Data Collect Plan Rows to assign.
	 * @param mappedObjs The list of objects to map with the given list of Data Collect Plan Row(s). Must have the same size as <i>dcPlanRows</i>.
	 * @param semantics The semantics of the link to create.
	 * @param role The role of the link to create.
	 */
	private void _assignDCPlanRowTo(matrix.db.Context context, java.util.List<INavBusObject> dcPlanRows, java.util.List<INavBusObject> mappedObjs, String semantics, String role) throws Exception {
		if((null == dcPlanRows) || (null == mappedObjs)){
  		throw new Exception("VPLMDataCollectPlanAdapter._assignDCPlanRowTo - invalid inputs: lists cannot be null or empty");
  	}
  	int cpt = dcPlanRows.size();
		if((0 == cpt) || (cpt != mappedObjs.size())){
  		throw new Exception("VPLMDataCollectPlanAdapter._assignDCPlanRowTo - invalid inputs: lists cannot be null or empty");
  	}
		// The role selects which existing links are checked: "PLM_SpecifyingReq" reads the
		// Requirements, and any other role reads the Resources.
		java.util.List<INavBusObject> pointedObjects = ((0 == "PLM_SpecifyingReq".compareTo(role)) ? getLinkedRequirements(context, dcPlanRows) : getAssignedResources(context, dcPlanRows));
		// Linking is refused as a whole, before any link is created, if any row already has a link
		// of this kind. A row can therefore hold at most one.
		for(java.util.Iterator<INavBusObject> it=pointedObjects.iterator(); it.hasNext();){
			INavBusObject pointedObject = it.next();
			if(null == pointedObject){
				continue;
			}else{ // There is at least one object
				throw new Exception("VPLMDataCollectPlanAdapter._assignDCPlanRowTo - invalid inputs: at least one Row is already linked to an object");
			}
		}
  	for(int i=0; i<cpt; i++){ // Do the link between each DC Plan Row and the mapped object
  		INavBusObject dcPlanRow = dcPlanRows.get(i), mappedObj = mappedObjs.get(i); // Get every row and mapped object for the index i
  		// A null entry throws after the rows before it have already been linked.
  		if((null == dcPlanRow) || (null == mappedObj)){
  			throw new Exception("VPLMDataCollectPlanAdapter._assignDCPlanRowTo - invalid inputs: Rows and pointed objects cannot be null");
  		}
  		java.util.List<Object> pathes = new java.util.ArrayList<Object>(1); // There is only 1 mapped object
  		java.util.List<INavBusObject> path = new java.util.ArrayList<INavBusObject>(1); // Path with 1 element
  		path.add(mappedObj); // Add the mapped object i to the list
  		pathes.add(new PathHolder(path)); // There is a unique path
  		// The relation holds one path with one object, so the row points directly at
  		// mappedObjs.get(i).
  		SRHolder sr = new SRHolder(pathes, semantics, role); // With the given semantics and role
  		_srServices.createSR(context, ((IOxIdentifiable)dcPlanRow).getOxid(), sr); // Need of an Oxid as input
	  	// Log the link between the DC Plan Row and the mapped object in the PLMEvents
	  	Hashtable<String,String> userFacts = new Hashtable<String,String>(); // No User Facts
	  	MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(context, "SR "+role+" created", dcPlanRow, null, null, false, userFacts);
  	}
	}

	/*
	 * Removes the link between the given Data Collect Plan Rows and the pointed object(s).
	 * @param context The context to use.
	 * @param dcPlanRows The list of Data Collect Plan Rows. Must not be empty.
	 * @param semantics The semantics of the link to remove.
	 * @param role The role of the link to remove.
	 */
	@SuppressWarnings("unchecked")
	private void _removeLinkBetweenDCPlanRowAnd(matrix.db.Context context, java.util.List<INavBusObject> dcPlanRows, String semantics, String role) throws Exception {
		if(null == dcPlanRows){
  		throw new Exception("VPLMDataCollectPlanAdapter._removeLinkBetweenDCPlanRowAnd - invalid inputs: list cannot be null or empty");
  	}
  	int cpt = dcPlanRows.size();
		if(0 == cpt){
  		throw new Exception("VPLMDataCollectPlanAdapter._removeLinkBetweenDCPlanRowAnd - invalid inputs: list cannot be null or empty");
  	}
  	// Rows are unlinked one by one, so a null row throws after the earlier rows have already been
  	// unlinked.
  	for(int i=0; i<cpt; i++){ // Remove the link between each DC Plan Row and the pointed object
  		INavBusObject dcPlanRow = dcPlanRows.get(i); // Get every row at the index i
  		if(null == dcPlanRow){
  			throw new Exception("VPLMDataCollectPlanAdapter._removeLinkBetweenDCPlanRowAnd - invalid inputs: Rows cannot be null");
  		}
  		// The relation is addressed by role followed by semantics. For example "PLM_SpecifyingReq"
  		// + "Reference3" gives "PLM_SpecifyingReqReference3"; the read side adds the
  		// "SemanticRelation|" prefix (see _SRSpecifyingReq).
  		String srPath = role+semantics;
  		_srServices.deleteSR(context, ((IOxIdentifiable)dcPlanRow).getOxid(), srPath); // Need of an Oxid as input
	  	// Log the deletion of the link between the DC Plan Row and the pointed object
	  	Hashtable<String,String> userFacts = new Hashtable<String,String>(); // No User Facts
	  	MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(context, "SR "+role+" deleted", dcPlanRow, null, null, false, userFacts);
  	}
	}

	/*
	 * Gets the pointed object(s) linked to the given Data Collect Plan Rows.
	 * @param context The context to use.
	 * @param dcPlanRows The list of Data Collect Plan Rows. Must not be empty.
	 * @param srPath The path along which to get the directly connected ones.
	 * @return The list of INavBusObjects pointed through the given SR path, with <null> for a Row without link.
	 */
	private java.util.List<INavBusObject> _getAssignedObjects(matrix.db.Context context, java.util.List<INavBusObject> dcPlanRows, 
																 																					 String srPath) throws Exception {
		if(null == dcPlanRows){
  		throw new Exception("VPLMDataCollectPlanAdapter._getAssignedObjects - invalid input: list cannot be null or empty");
  	}
		int cpt = dcPlanRows.size();
		if(0 == cpt){
  		throw new Exception("VPLMDataCollectPlanAdapter._getAssignedObjects - invalid input: list cannot be null or empty");
  	}
		java.util.List<INavBusObject> objects = new java.util.ArrayList<INavBusObject>(cpt);
		java.util.List<java.util.List<Map<String,String>>> pathes = null;
		java.util.List<String> pids = new java.util.ArrayList<String>(cpt);
		for(int i=0; i<cpt; i++){
	  	String DCPlanRoww_pid = _pidServices.getPID(context, dcPlanRows.get(i)); // The PID of the Data Collect Plan Row whose pointed object(s) need to be retrieved
	  	// Each row is queried on its own. The result is a list of paths, each a list of maps keyed
	  	// by selectable.
	  	pathes = NavigationTemplates.getPointedThroughPath_fromBusinessObject(context, DCPlanRoww_pid, srPath);
	  	// An empty PID marks a row without a link, so pids keeps exactly one entry per row.
	  	if(pathes.isEmpty()){
	  		pids.add(""); // To have at least an empty value in the list
	  	}else{ // There is at least one elements in the list
	  		// Only one path holding one object is accepted per row; more than that throws rather
	  		// than picking one.
	  		if(1 != pathes.size()){
	  			throw new Exception("VPLMDataCollectPlanAdapter._getAssignedObjects - More than one path have been retrieved"); // Not valid since the path must be unique
	  		}
	  		java.util.List<Map<String,String>> objectPath = pathes.get(0);
	  		if(objectPath.isEmpty()){ // No path
	  			pids.add("");
	  		}else{
	  			if(1 != objectPath.size()){
	  				throw new Exception("VPLMDataCollectPlanAdapter._getAssignedObjects - There should be only one object in the path");
	  			}
	  	  	pids.add(objectPath.get(0).get(_PID)); // Get the PID of the object pointed by the Data Collect Plan Row
	  		}
	  	}
		}
  	java.util.List<Oxid> oxids = new java.util.ArrayList<Oxid>(cpt);
  	for(int i=0; i<cpt; i++){
      try {
        String pid = pids.get(i);
        // An empty PID stays null here and gives a null entry in the result.
        oxids.add(((null == pid) || (pid.isEmpty())) ? null : _oxidservice.getOxidFromPidAndKind(context, pid, BaseKind.businessobject));
      } catch (Exception e) {
      	oxids.add(null);
      }
  	}
    cpt = oxids.size();
    for(int i=0; i<cpt; i++){
    	Oxid oxid = oxids.get(i);
      // Only business objects are turned into INavBusObjects; any other kind gives null.
      if((null != oxid) && (oxid.getKind().equals(BaseKind.businessobject))){
      	INavBusObject obj = _navbusProvider.createNavBusObject(context, oxid);
      	// When createNavBusObject returns null a null entry is added, so the list stays aligned
      	// with the input.
      	objects.add(obj);
      }else{
      	objects.add(null); // The PID is empty for an non existing object for example
      }
    }
    return objects;
	}
}

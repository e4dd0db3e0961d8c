package com.lanvebex.vplm.config.services;

import com.lanvebex.plm.xrevisionadmin.itf.xRevisionStrings;
import com.lanvebex.plm.xrevisiongraph.factory.xRevisionGraphFactory;
import com.lanvebex.plm.xrevisiongraph.itf.IxRevisionGraphFactory;
import com.lanvebex.plm.xrevisiongraph.itf.IxRevisionGraphMaster;
import com.lanvebex.vplm.config.CVServices.ConfigCloudViewDictionaryServices;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.util.ConfigContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The only per-instance state is withDescription; every result goes into the maps and the
 * currentItems object passed by the caller.
 */
public class ConfigPartialLoaderCloudViewAccess  implements IDataAccess {

	// *******************************************************************************************************************
	// Constructor
	// *******************************************************************************************************************

	public ConfigPartialLoaderCloudViewAccess(boolean withDescription) {

		ConfigTrace.TraceIn("ConfigDictionaryServices", "ConfigPartialLoaderCloudViewAccess");

		this.withDescription = withDescription;

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * Like every reader in this class except readExpressionCfgData, this one only opens and closes
	 * a trace section and then throws, so any call fails with that Exception.
	 */
	public void getCurrentModelForFilter(Context context, Map<String, modelData> allModelsByName,
			List<String> configContextOids, ConfigPartialLoaderCurrentItems currentItems) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "getCurrentModelForFilter");
		// TraceOut comes before the throw so the section opened by TraceIn is closed even though
		// the method never returns normally.
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		throw new Exception("As only getEffectivity is available on CloudView, this method is not useful, so not implemented");
	}

	/**
	 * Throws after tracing; none of the passed maps and not currentItems is touched.
	 */
	public void readAllModels(Context context, boolean isSuperAgent, Map<String, modelData> allModelsByName,
			Map<String, List<modelItemData>> allModelProductStates,
			Map<String, List<modelItemData>> allModelXRevElts, Map<String, List<modelItemData>> allModelBuilds,
			Map<String, List<modelItemData>> allModelMilestoneTracks, Map<String, String> currentModelTitlePerTrackId,
			IInstanceCriteriaMap allInstanceCriteria, ConfigPartialLoaderCurrentItems currentItems) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readAllModels");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		throw new Exception("As only getEffectivity is available on CloudView, this method is not useful, so not implemented");
	}

	public void readAllxRevisionGraphs(Context context, boolean isSuperAgent, Map<String, modelData> allxRevModelsByName,
			ArrayList<modelItemData> allxRevisionGraphList, Map<String, String> allModelTitlePerId,
			IInstanceCriteriaMap allInstanceCriteria, ConfigPartialLoaderCurrentItems currentItems, Map<String, String> mapuidtocadconfigcriteria) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readAllxRevisionGraphs");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		throw new Exception("As only getEffectivity is available on CloudView, this method is not useful, so not implemented");
	}

	public void readSomeProductStates(Context context, boolean isSuperAgent, ArrayList<modelItemData> allProductStates,
			Map<String, String> allModelTitlePerId, IInstanceCriteriaMap allInstanceCriteria) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readSomeProductStates");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		throw new Exception("As only getEffectivity is available on CloudView, this method is not useful, so not implemented");
	}


	public void readSomelistOfSomexRevisionElements(Context context, boolean isSuperAgent, ArrayList<modelItemData> allListOfxRevisionElements,
			final Map<String, String> allModelTitlePerId, IInstanceCriteriaMap allInstanceCriteria) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readSomelistOfSomexRevisionElements");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		throw new Exception("As only getEffectivity is available on CloudView, this method is not useful, so not implemented");
	}

	/**
	 * Throws after tracing, so no variant map is ever returned.
	 */
	public Map<String, modelItemData> expandModelVersionToVariants(Context context, String physicalId) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "expandModelVersionToVariants");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		throw new Exception("As only getEffectivity is available on CloudView, this method is not useful, so not implemented");
	}

	public void readAllConfigFeatures(Context context, boolean isSuperAgent, ArrayList<modelItemData> allConfigFeatures,
			Map<String, String> allModelTitlePerId, IInstanceCriteriaMap allInstanceCriteria) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readAllConfigFeatures");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		throw new Exception("As only getEffectivity is available on CloudView, this method is not useful, so not implemented");
	}


	public void readAllConfigOptions(Context context, boolean isSuperAgent, ArrayList<modelItemData> allConfigOptions,
			Map<String, String> allModelTitlePerId, IInstanceCriteriaMap allInstanceCriteria) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readAllConfigOptions");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		throw new Exception("As only getEffectivity is available on CloudView, this method is not useful, so not implemented");
	}

	public void readSomeMilestoneTracks(Context context, boolean isSuperAgent, ArrayList<modelItemData> allModelMilestoneTracks,
			Map<String, String> allModelTitlePerId) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readSomeMilestoneTracks");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		throw new Exception("As only getEffectivity is available on CloudView, this method is not useful, so not implemented");
	}

	public void readAllMilestones(Context context, boolean isSuperAgent, ArrayList<modelItemData> allMilestones,
			Map<String, String> allModelTitlePerId, IInstanceCriteriaMap allInstanceCriteria) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readAllMilestones");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		throw new Exception("As only getEffectivity is available on CloudView, this method is not useful, so not implemented");
	}

	public void readSomeManufPlans(Context context, boolean isSuperAgent, ArrayList<modelItemData> allSomeManufPlans,
			Map<String, String> allModelTitlePerId, IInstanceCriteriaMap allInstanceCriteria) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readSomeManufPlans");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		throw new Exception("As only getEffectivity is available on CloudView, this method is not useful, so not implemented");
	}

	public void readSomeBuilds(Context context, boolean isSuperAgent, Map<String, modelData> allModelsByName,
			ArrayList<modelItemData> allSomeBuilds, final Map<String, String> allModelTitlePerId, IInstanceCriteriaMap allInstanceCriteria) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readSomeBuilds");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		throw new Exception("As only getEffectivity is available on CloudView, this method is not useful, so not implemented");
	}


	/**
	 * Fills allModelsByName, allxRevisionGraphsByPid, allInstanceCriteria and currentItems in
	 * place for the objects the expression data refers to. The same maps go to both private
	 * readers and to the recursive call, so entries built by the first pass are seen by the second
	 * and are looked up rather than replaced.
	 */
	public void readExpressionCfgData(Context context, ConfigPartialDictionaryLoader dictionaryLoader, IConfigExpressionServices.ExpressionCfgData[] cfgTab, List<String> configContextOids,
			Map<String, modelData> allModelsByName, Map<String, modelData> allxRevisionGraphsByPid, boolean isSuperAgent, IInstanceCriteriaMap allInstanceCriteria,
			ConfigPartialLoaderCurrentItems currentItems) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readExpressionCfgData");
		// Super-agent mode only adds a trace line here; its effect on the data is the
		// PAndOAccessError status set on new items further down.
		if (isSuperAgent) {
			ConfigTrace.Trace("ConfigDictionaryServices",
					"reading the data as super agent");
		}
		// A null result means there is nothing to read: the method returns after closing its trace
		// section and leaves every map unchanged.
		String[] listOfPids = dictionaryLoader.convertInputToOIDList(cfgTab, configContextOids);

		if (listOfPids == null) {
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}

		ArrayList<String> selectables = new ArrayList<String>();
		ArrayList<String> listOfPIDs = new ArrayList<String>(); //the list of objects we want to fetch attributes on
		// The array is copied into a list because fetchObjects takes a list and the same list is
		// later compared with the keys that came back.
		for (int i = 0; i < listOfPids.length; i++) {
			listOfPIDs.add(listOfPids[i]);
		}

		// attributes read on this list of objects
		selectables.add("physicalid");						//key of the objects
		selectables.add("logicalid");						//logical id of the objects
		selectables.add("type");							//type of the objects, used to dispatch them
		selectables.add("revision");						//revision of the objects
		selectables.add("name");							//name of the objects, used as the key of the Models
		selectables.add("label");							//used as display name of the COs, could be null
		selectables.add("current");							//lifecycle state of the objects
		selectables.add("description");						//could be null
		selectables.add("NODE_INDEX");						//used for the Products and Manufacturing Plans, could be null
		selectables.add("bo.xRevisionElement.NodeIndex");	//used for the xRevisionElements, could be null
		// The marketing name is always selected, but it is copied into the dictionary data only
		// when withDescription is true.
		selectables.add(SELECT_ATTRIBUTE_MARKETING_NAME);	//used only when withDescription is true
		selectables.add("ConfigurationSelectionType");		//selection type of the COs
		selectables.add("CFP_MP_TITLE");					//title of the Manufacturing Plans, could be null

		// fetchObjects returns one attribute map per object, keyed by PID; an input PID with no
		// entry is treated below as not readable in the current context.
		Map<String, Map<String, String>> objectsAttributes = new ConfigCloudViewDictionaryServices().fetchObjects(context, listOfPIDs, selectables);	//to read the attributes of all the objects

		//trace out what was read
		for (String objPid : objectsAttributes.keySet()) {
			// Logging only; it shows the objects as fetched, before
			// readModelsFromExpressionCfgData appends the main Model Versions to this same map.
			ConfigTrace.Trace("ConfigDictionaryServices", "Object PID : " + objPid);
			Map<String, String> objAttrs = objectsAttributes.get(objPid);
			for (String attrKey : objAttrs.keySet()) {						
				ConfigTrace.Trace("ConfigDictionaryServices", "    Attribute Name : " + attrKey + "   Value : " + objAttrs.get(attrKey));
			}			
		}

		//collects the PIDs of the objects that must be read again as super agent
		IConfigExpressionServices.ExpressionCfgData exprCfgDataForReadModels = new IConfigExpressionServices.ExpressionCfgData();

		boolean isExpressionOnOneModel = false;
		// Models must be read first: readObjectsFromExpressionCfgData looks Models up by name in
		// allModelsByName, uses the xRevisionGraphs stored here, and relies on the returned flag
		// and on currentItems.currentModel. This call also adds main Model Versions to
		// objectsAttributes, so they are processed as objects too.
		isExpressionOnOneModel = readModelsFromExpressionCfgData(context, allModelsByName, allxRevisionGraphsByPid, objectsAttributes, isSuperAgent, allInstanceCriteria, currentItems);

		try {
			readObjectsFromExpressionCfgData(context, allModelsByName, allxRevisionGraphsByPid, objectsAttributes,
					exprCfgDataForReadModels, isSuperAgent, allInstanceCriteria, currentItems, isExpressionOnOneModel);

			// Only the input PIDs are checked, so main Model Versions added to the map make no
			// difference. For example, input {A, B} with fetched keys {A, V} queues only B for the
			// second pass.
			if (!objectsAttributes.keySet().containsAll(listOfPIDs)) { //some objects given in listOfPids were not fetched from CV

				ConfigTrace.Trace("ConfigDictionaryServices", "There are some P&O issues");
				ConfigTrace.Trace("ConfigDictionaryServices", "objectsAttributes: " + objectsAttributes.keySet());
				ConfigTrace.Trace("ConfigDictionaryServices", "listOfPIDs given in input: " + listOfPIDs);
				for (String pid : listOfPIDs) {
					if (!objectsAttributes.containsKey(pid)) {
						ConfigTrace.Trace("ConfigDictionaryServices", "The element PID: " + pid + " needs to be re-queried");
						exprCfgDataForReadModels.listOfOrderedCriteriaUUID.add(pid);
					}
				}

			}
			// The second pass runs only from a normal pass; the recursive call passes isSuperAgent
			// true, so it cannot recurse again even if PIDs are still missing after it.
			if (!exprCfgDataForReadModels.listOfOrderedCriteriaUUID.isEmpty() && !isSuperAgent) {


				ConfigTrace.Trace("ConfigDictionaryServices", "We will redo a pass as a super-agent to read the data");
				

				// The context switch is scoped to the recursive call: the ConfigContextUtil is
				// closed when the block exits, whether or not the call throws. The same maps and
				// currentItems are passed, so the second pass adds to what the first one built.
				try (ConfigContextUtil configContextUtil = ConfigContextUtil.switchToUserAgent(context)) {
					//read again, as super agent, the objects listed in exprCfgDataForReadModels.listOfOrderedCriteriaUUID
					readExpressionCfgData(context, dictionaryLoader, new IConfigExpressionServices.ExpressionCfgData[] {exprCfgDataForReadModels}, configContextOids,
							allModelsByName, allxRevisionGraphsByPid, true, allInstanceCriteria, currentItems);
					// The return below skips the TraceOut at the end of the method, so the trace
					// section is closed here instead.
					ConfigTrace.TraceOut("ConfigDictionaryServices");
				}

				return;
			}

		} catch (Exception e) {
			// Closes the trace section on a failure from either reader or from the recursive pass,
			// then rethrows the same exception unchanged.
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw e;
		} //end try-catch

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

/**
 * Scans the fetched objects for Models and xRevisionGraphs, registers each new one, then adds the
 * attributes of the new Models' main Model Versions to objectsAttributes. Returns true when at
 * most one new Model was added in this call: zero or one gives true, two or more give false.
 * Models already in allModelsByName are not counted.
 */
private boolean readModelsFromExpressionCfgData(Context context, Map<String, modelData> allModelsByName,  Map<String, modelData> allxRevisionGraphsByPid,
			Map<String, Map<String, String>> objectsAttributes, boolean isSuperAgent, IInstanceCriteriaMap allInstanceCriteria, ConfigPartialLoaderCurrentItems currentItems) throws Exception {

		ConfigTrace.TraceIn("ConfigDictionaryServices", "readModelsFromExpressionCfgData");
		boolean oneModelFound = true;
		int nbModels = 0;
		// PIDs of the Models added in this call; only these are navigated to their main Model
		// Versions at the end.
		HashSet<String> modelPids=new HashSet<String>();
		// go through the Set of all objects and their attributes read to pick the Models
		for (String objPid : objectsAttributes.keySet()) {
			Map<String, String> objAttrs = objectsAttributes.get(objPid);
			String physicalId = objAttrs.get("physicalid");						
			String objType = objAttrs.get("type");
			String objName = objAttrs.get("name");

			String objMktName = null;
			String objLifeCycle = null;
			// Marketing name and lifecycle are read only when withDescription is true; a missing
			// marketing name becomes an empty string, unlike the null left when descriptions are
			// off.
			if (withDescription) {
				objMktName = objAttrs.get(SELECT_ATTRIBUTE_MARKETING_NAME);
				if(objMktName == null) {
					objMktName = "";
				}
				objLifeCycle = objAttrs.get("current");
			}

			// Objects without a type cannot be classified and are skipped.
			if (objType==null||objType.isEmpty())  continue;
			// Any type that is a kind of Model counts; modelType is set to the plain Model kind
			// while modelRealType keeps the actual subtype.
			if (ConfigInfraDicoAccess.isKindOfType(context, objType, "Model")) {
				ConfigTrace.Trace("ConfigDictionaryServices", "We have a Model PID : " + physicalId + "  Type : " + objType + "  Name : " + objName + "  Marketing Name : " + objMktName);
				// check whether the model has been read already and put it in the hash table if this is not the case, using its name as key
				final modelData model = allModelsByName.get(objName);
				// Models are keyed by name: an existing entry wins and is left untouched, status
				// included, even in the super-agent pass.
				if (model != null) {
					ConfigTrace.Trace("ConfigDictionaryServices", "This Model is already in the hash table");
					continue;
				}
				
				ConfigTrace.Trace("ConfigDictionaryServices", "Adding the Model " + objName + " to the hash table");
				modelData modData = new modelData();
				modData.modelName = objName;
				modData.modelPID = physicalId;
				modData.modelType = "Model" ;

				modData.modelRealType  = objType ;
				if (withDescription) {
					modData.modelMarketingName = objMktName;
					modData.modelLifeCycle = objLifeCycle;
				}  //otherwise, they stay null
				modelPids.add(physicalId);

				// A Model first seen in the super-agent pass is marked PAndOAccessError; one seen
				// in a normal pass gets readSuccess.
				modData.modelStatus = (isSuperAgent ? PAndOStatus.PAndOAccessError : PAndOStatus.readSuccess);
				// currentItems ends up on the last new Model reached in the key-set iteration;
				// when exactly one new Model was found, that is the Model the object pass attaches
				// everything to.
				currentItems.currentModel = modData;
				currentItems.currentModelName = objName;
				nbModels++;
				allModelsByName.put(objName, modData);
				// allInstanceCriteria is optional throughout; when it is null, registration is
				// skipped and the dictionary entries are still built.
				if ( allInstanceCriteria != null )
					allInstanceCriteria.addModelCriteria( modData );

			} else if (objType.equalsIgnoreCase(xRevisionStrings.masterType)) {
				// xRevisionGraphs are matched by case-insensitive equality with the master type,
				// not by isKindOfType, and are keyed by physical id rather than by name.
				ConfigTrace.Trace("ConfigDictionaryServices", "We have a xRevisionGraph PID : " + physicalId + "  Type : " + objType + "  Name : " + objName + "  Marketing Name : " + objMktName);
				// check whether the xRevisionGraph has been read already and put it in the hash table if this is not the case
				final modelData model = allxRevisionGraphsByPid.get(physicalId);
				if (model != null) {
					ConfigTrace.Trace("ConfigDictionaryServices", "This xRevisionGraph is already in the hash table, with the status: " + model.modelStatus);

					// An already known graph met again in the super-agent pass is switched to
					// PAndOAccessError; in a normal pass it is left as is.
					if(isSuperAgent){
						ConfigTrace.Trace("ConfigDictionaryServices", "We are in super agent mode, we have queried again this Model (and its elements) because of P&O issues");	
						model.modelStatus = PAndOStatus.PAndOAccessError;
						ConfigTrace.Trace("ConfigDictionaryServices", "We switch its status to " + model.modelStatus);	
					}
					continue;
				}
				
				ConfigTrace.Trace("ConfigDictionaryServices", "Adding the xRevisionGraph "+ physicalId +" to the hash table");
				IxRevisionGraphFactory xRevisionGraphAccessObject = xRevisionGraphFactory.getIxRevisionGraphFactory(context);
				Set<String> setRevisionGraphPID = new HashSet<String>() ;
				setRevisionGraphPID.add(physicalId) ;
				
				// The master is fetched for this single PID, so the loop below runs once.
				Map<String, IxRevisionGraphMaster> xRevisionGraphsByPids = xRevisionGraphAccessObject.retrieveGraphMasters(context, setRevisionGraphPID);

				for (String xGraphModelPid : setRevisionGraphPID) {
					IxRevisionGraphMaster xRevisionGraphMaster = xRevisionGraphsByPids.get(xGraphModelPid) ;
					modelData xRevGraph = new modelData();				
					// If no master comes back for the PID, the graph is skipped and never put into
					// allxRevisionGraphsByPid.
					if (xRevisionGraphMaster != null && xRevGraph != null){
						String primaryReferencePid = xRevisionGraphMaster.getPrimaryReferencePID( context );
						// The primary reference supplies the holder type, name and revision stored
						// on the graph entry.
						getPrimaryReferenceInformation( context, xRevGraph, primaryReferencePid);
						// Unlike a Model, a new graph gets readSuccess even when it is first seen
						// in the super-agent pass.
						xRevGraph.modelStatus = PAndOStatus.readSuccess;
						String tempDisplayName = xRevisionGraphMaster.getDisplayName(context);
						xRevGraph.modelName = tempDisplayName;
						xRevGraph.modelPID = xGraphModelPid;
						xRevGraph.modelRealType = xRevisionGraphMaster.getType();
						xRevGraph.modelType =  xRevisionGraphMaster.getType();
						
						if (withDescription) {
							// With descriptions on, the graph's display name serves as both
							// modelName and modelMarketingName.
							xRevGraph.modelMarketingName = tempDisplayName;
						}  //otherwise, they stay null
						// Graph entries set isModel to false; the Model entries created above do
						// not set it.
						xRevGraph.isModel = false;			
						if ( allInstanceCriteria != null )
							allInstanceCriteria.addModelCriteria(xRevGraph);						
					}else {
						continue ;
					}				
					// Stored under the PID read from the attributes, which with this one-element
					// set is the same value as xGraphModelPid.
					allxRevisionGraphsByPid.put(physicalId, xRevGraph);
				}
			}		
		}
		ConfigTrace.Trace("ConfigDictionaryServices", "Number of Models found : " + nbModels);
		if (nbModels>1) oneModelFound = false;
		// Main Model Versions are looked up only when this call added at least one Model.
		if (modelPids.size()>0) {
			//find the main Model Versions of the Models and add their attributes to objectsAttributes
			HashMap<String,HashMap<String,String>> topModelVersionMap = new ConfigCloudViewDictionaryServices().navigateFromModelToMainModelVersion(context,modelPids);
			for (String objPid : topModelVersionMap.keySet()) {
				ConfigTrace.Trace("ConfigDictionaryServices", "main Model Version : " + objPid);
				// Objects already fetched keep their own attributes; a main Model Version is put
				// in only when absent.
				if (objectsAttributes.get(objPid)==null) {
					ConfigTrace.Trace("ConfigDictionaryServices", "this main Model Version is not in the list of objects already retrieved");
					objectsAttributes.put(objPid,topModelVersionMap.get(objPid));
				}
			}
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return oneModelFound;
	}
	
	/**
	 * Reads the type, name and revision of the primary reference and stores them as the xGraph holder information.
	 * @param context
	 * @param xRevGraph
	 * @param Pid
	 * @throws Exception
	 */
	private void getPrimaryReferenceInformation(Context context, modelData xRevGraph, String Pid) throws Exception
	{		
		ConfigTrace.TraceIn("ConfigDictionaryServices", "getPrimaryReferenceInformation");
		String holderType    = "";
        String holderName    = "";
        String holderRevision= "";

		 // With a null or empty PID nothing is queried and the holder fields of xRevGraph are not
		 // set.
		 if ( Pid != null && !Pid.isEmpty())
		 {
			StringList slBusSelect = new StringList();
			slBusSelect.add("type");
			slBusSelect.add("name");
			slBusSelect.add("revision");
			// One query selects type, name and revision for the single PID.
			BusinessObjectWithSelectList bosl = BusinessObject.getSelectBusinessObjectData(context, StringList.create(Pid), slBusSelect, false);
			int nbElts = bosl.size();
			// Each returned row overwrites the holder fields, so if several rows came back the
			// last one would win; with no row the fields stay unset.
			for (int i = 0 ; i<nbElts ; i++){
				BusinessObjectWithSelect  bo=(BusinessObjectWithSelect) bosl.getElement(i);
				holderType    = bo.getSelectData("type");
				holderName    = bo.getSelectData("name");
				holderRevision= bo.getSelectData("revision");						
				xRevGraph.xGraphHolderType = holderType ;
				xRevGraph.xGraphHolderName = holderName ;
				xRevGraph.xGraphHolderRevision = holderRevision ;
			}
		 }
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	// methods for Partial dictionary load...
	private void readObjectsFromExpressionCfgData(Context context, Map<String, modelData> allModelsByName, Map<String, modelData> allxRevisionGraphsByPid, Map<String, Map<String, String>> objectsAttributes, IConfigExpressionServices.ExpressionCfgData exprCfgDataForFetchPass, boolean isSuperAgent, IInstanceCriteriaMap allInstanceCriteria, ConfigPartialLoaderCurrentItems currentItems, boolean isExpressionOnOneModel) throws Exception {

		// Attaches Products, Manufacturing Plans, Configuration Options with their Features, and
		// xRevisionElements to the Models and xRevisionGraphs already in the maps. A first pass
		// sorts PIDs by kind, navigations link them to Models, and a second pass builds the items.
		// When isExpressionOnOneModel is true, Products, Manufacturing Plans and COs go to
		// currentItems.currentModel and only the CO-to-CF navigation runs.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readObjectsFromExpressionCfgData");


		//WARNING: to cope with the fact we don't have the information about the multi Model link (from CF, then for Products, MP) to the Model version, we need to do some navigations to merge CF -to-> Models & CO -to-> CF

		// lists of the PIDs of the COs, Model Versions and Manufacturing Plans
		ArrayList<String> listOfPidOfCO = new ArrayList<String>();
		ArrayList<String> listOfPidOfMV = new ArrayList<String>();
		ArrayList<String> listOfPidOfMFP = new ArrayList<String>();

		//first pass - get the CO, MV, MFP PIDs
		// go through the Set of all objects and their attributes read
		Set<String> objectPIds = objectsAttributes.keySet();
		// Because of the else-if order, a type that is a kind of several of these lands only in
		// the first matching list: Products, then Manufacturing Plan, then Configuration Option.
		// xRevisionElements need no navigation and are not collected.
		for (String objPid : objectPIds) 
		{
			Map<String, String> objAttrs = objectsAttributes.get(objPid);
			String physicalId = objAttrs.get("physicalid");
			String objType = objAttrs.get("type");

			if (ConfigInfraDicoAccess.isKindOfType(context, objType, "Products")) {        				
				listOfPidOfMV.add(physicalId);
			} else if (ConfigInfraDicoAccess.isKindOfType(context, objType, "Manufacturing Plan")) {        				
				listOfPidOfMFP.add(physicalId);
			} else if (ConfigInfraDicoAccess.isKindOfType(context, objType, "Configuration Option")) {
				listOfPidOfCO.add(physicalId);
			}
		}

		// One service instance serves all four navigations.
		ConfigCloudViewDictionaryServices ConfigCloudViewDictionaryServices = new ConfigCloudViewDictionaryServices();


		// first step is to get the couple CF-CO
		Map<String, Map<String, String>> onCFToCO = ConfigCloudViewDictionaryServices.navigateFromCOToCF(context, listOfPidOfCO);

		//we only do the 3 other navigations if not on a single Model
		Map<String, List<String>> cfToModel = null;
		// With a single Model the target is already known, so the three Model navigations are
		// skipped and their maps stay null; the second pass reads them only when
		// isExpressionOnOneModel is false.
		if (!isExpressionOnOneModel)
			cfToModel = ConfigCloudViewDictionaryServices.navigateFromCFToModel(context, onCFToCO);
		Map<String, Map<String, String>> modelVersionToModel = null;
		if (!isExpressionOnOneModel)
			modelVersionToModel = ConfigCloudViewDictionaryServices.navigateFromModelVersionToModel(context, listOfPidOfMV);
		Map<String, Map<String, String>> mfpToModel = null;
		if (!isExpressionOnOneModel)
			mfpToModel = ConfigCloudViewDictionaryServices.navigateFromManufacturingPlanToModel(context, listOfPidOfMFP);

		ConfigTrace.Trace("ConfigDictionaryServices", "COToCF                   : " + onCFToCO);
		if (!isExpressionOnOneModel) {
			ConfigTrace.Trace("ConfigDictionaryServices", "CFToModel                : " + cfToModel);
			ConfigTrace.Trace("ConfigDictionaryServices", "ModelVersionToModel      : " + modelVersionToModel);
			ConfigTrace.Trace("ConfigDictionaryServices", "ManufacturingPlanToModel : " + mfpToModel);
		}

		//Second pass, the main one: associate the Products, Manufacturing Plans, COs and xRevisionElements to their Models
		objectPIds = objectsAttributes.keySet();
		// The key set is taken again, so the main Model Versions added by
		// readModelsFromExpressionCfgData are included, and each object is dispatched in the same
		// type order as in the first pass.
		for (String objPid : objectPIds) 
		{
			Map<String, String> objAttrs = objectsAttributes.get(objPid);
			String physicalId = objAttrs.get("physicalid");						
			String objType = objAttrs.get("type");
			String objName = objAttrs.get("name");
			String objLabel = objAttrs.get("label");
			String objRev  = objAttrs.get("revision");
			String objDesc = objAttrs.get("description");
			// A missing description becomes an empty string, so item descriptions and the CO
			// display-name fallback are never null from here on.
			if (objDesc == null) objDesc = "";
			String objRev2 = null;
			String objLifeCycle = null;

			ConfigTrace.Trace("ConfigDictionaryServices", "");
			ConfigTrace.Trace("ConfigDictionaryServices", "First pass Object PID : " + physicalId + "  Type : " + objType + "  Name : " + objName + "  Rev : " + objRev);

			if ((ConfigInfraDicoAccess.isKindOfType(context, objType, "Products"))) {  
				ConfigTrace.Trace("ConfigDictionaryServices", "Looking at the Hardware Product PID : " + physicalId + "  Type : " + objType + "  Name : " + objName + "  Rev : " + objRev);
				String objNI = objAttrs.get("NODE_INDEX");
				if (withDescription) {
					objRev2 = objAttrs.get(SELECT_ATTRIBUTE_MARKETING_NAME);						
					if(objRev2 == null) {
						objRev2 = "";
					}
					objLifeCycle = objAttrs.get("current");
				}

				ConfigTrace.Trace("ConfigDictionaryServices", "objDesc : " + objDesc + "  objNI : " + objNI);

				//find the model: only one Model or not 
				modelData targetModel = null;
				// With one Model the Product goes to currentItems.currentModel; otherwise the
				// Model name comes from modelVersionToModel and must already be in
				// allModelsByName, or the Product is dropped.
				if (isExpressionOnOneModel)
					targetModel = currentItems.currentModel;
				else {
					//Model from Model Version
					Map<String, String> modInfo = modelVersionToModel.get(physicalId);
					if (modInfo != null) {
						String mdelName = modInfo.get("name");
						if (mdelName != null) {
							targetModel = allModelsByName.get(mdelName);
						}
					}
				}
				if (targetModel != null) {
					// create the new ProductState: addProductState returns false if it is not added to the Model
					modelItemData modPS = new modelItemData();

					modPS.itemName = objName;
					modPS.itemType = "ProductState";					
					modPS.itemRevision = objRev;
					// The remaining fields are filled only when the Model accepted the item; a
					// rejected Product is neither completed nor registered in allInstanceCriteria.
					boolean createdOk=targetModel.addProductState(modPS);
					if (createdOk) {
						// Items created in the super-agent pass are marked PAndOAccessError, those
						// from a normal pass readSuccess; the same rule applies to every item kind
						// below.
						if (isSuperAgent)
							modPS.itemStatus = PAndOStatus.PAndOAccessError;          	
						else
							modPS.itemStatus = PAndOStatus.readSuccess;          	          				

						modPS.itemRealType = objType;  
						modPS.itemDescription = objDesc; 
						// NODE_INDEX becomes the tree value index and may be null.
						modPS.itemTreeValIndex = objNI;
						modPS.itemPID = physicalId;
						modPS.setItemDataOrigin(modelItemData.ItemDataOrigin.FOUND_IN_EXPR);
						if (withDescription) {
							modPS.itemMarketingName = objRev2;  
							modPS.itemLifeCycle = objLifeCycle;
						}

						if ( allInstanceCriteria != null )
							allInstanceCriteria.addCriteria(physicalId,modPS);					
					}				
				}

			} else if ((ConfigInfraDicoAccess.isKindOfType(context, objType, "Manufacturing Plan"))) {
				// Manufacturing Plans follow the same steps as Products, with mfpToModel instead
				// of modelVersionToModel to find the Model.
				ConfigTrace.Trace("ConfigDictionaryServices", "Looking at the Manufacturing Plan PID : " + physicalId + "  Type : " + objType + "  Name : " + objName + "  Rev : " + objRev);
				String objNI = objAttrs.get("NODE_INDEX");		
				if (withDescription) {				
					String objMktName = objAttrs.get(SELECT_ATTRIBUTE_MARKETING_NAME);						
					if(objMktName == null) {
						objMktName = "";
					}
					objRev2 = objAttrs.get("CFP_MP_TITLE");	//we want the MP Title rather than the FTR_MARKETING_NAME
					if(objRev2 == null) {
						objRev2 = "";
					}
					objLifeCycle = objAttrs.get("current");
				}

				ConfigTrace.Trace("ConfigDictionaryServices", "objDesc : " + objDesc + "  objNI : " + objNI);

				//find the model: only one Model or not 
				modelData targetModel = null;
				if (isExpressionOnOneModel)
					targetModel = currentItems.currentModel;
				else {
					//Model from Manufacturing Plan
					Map<String, String> modInfo = mfpToModel.get(physicalId);
					if (modInfo != null) {
						String mdelName = modInfo.get("name");
						if (mdelName != null) {
							targetModel = allModelsByName.get(mdelName);
						}
					}
				}
				if (targetModel != null) {
					// create the new MFP on this Model: addManufacturingPlan returns false if it is not added to the Model
					modelItemData modMFP = new modelItemData();

					modMFP.itemName = objName;
					modMFP.itemType = "ManufPlan";					
					modMFP.itemRevision = objRev;
					boolean createdOk = targetModel.addManufacturingPlan(modMFP);

					if (createdOk) {
						if (isSuperAgent)
							modMFP.itemStatus = PAndOStatus.PAndOAccessError;
						else
							modMFP.itemStatus = PAndOStatus.readSuccess;          	                  			

						modMFP.itemRealType = objType;  
						modMFP.itemDescription = objDesc; 
						modMFP.itemTreeValIndex = objNI;
						modMFP.itemPID = physicalId;
						modMFP.setItemDataOrigin(modelItemData.ItemDataOrigin.FOUND_IN_EXPR);
						if (withDescription) {
							// With descriptions on, the plan title from CFP_MP_TITLE is stored as
							// display name, whereas Products store the marketing name as marketing
							// name.
							modMFP.itemDisplayName = objRev2;  
							modMFP.itemLifeCycle = objLifeCycle;
						}

						if ( allInstanceCriteria != null )
							allInstanceCriteria.addCriteria(physicalId,modMFP);
					}
				}
			} else if ((ConfigInfraDicoAccess.isKindOfType(context, objType, "Configuration Option"))) {

				// main pass to create: 1/ the CF of this CO, 2/ the CO itself
				modelData targetModel = null;
				// For a CO the target Model is set here only in single-Model mode; otherwise the
				// Models come from cfToModel further down.
				if (isExpressionOnOneModel)
					targetModel = currentItems.currentModel;
				ConfigTrace.Trace("ConfigDictionaryServices", "Looking at the CO PID : " + physicalId + "  Type : " + objType + "  Name : " + objName);

				// selection type of the CO
				objRev2  = objAttrs.get("ConfigurationSelectionType");
				// onCFToCO is keyed by the CO PID and holds the attributes of that CO's
				// Configuration Feature.
				Map<String, String>  cfAttrs = onCFToCO.get(physicalId);

				// ---CF creation
				modelItemData newCF = new modelItemData();
				// A new feature entry is built for every CO, even when several COs share one CF.
				newCF.itemName = cfAttrs.get("name");
				newCF.itemType = "Configuration Feature";
				newCF.itemPID = cfAttrs.get("physicalid");
				// In single-Model mode the feature returned by addConfigFeature, not necessarily
				// newCF, becomes currentItems.currentFeature and the parent of the CO added below.
				if (isExpressionOnOneModel)
					currentItems.currentFeature = targetModel.addConfigFeature(newCF);
				// The feature is registered under its logical id, while the CO further down is
				// registered under its physical id.
				if ( allInstanceCriteria != null )
					allInstanceCriteria.addCriteria(cfAttrs.get("logicalid"),newCF);

				// Status and the other feature fields are set after the add calls, on the same
				// newCF object that was passed to them.
				if (isSuperAgent)
					newCF.itemStatus = PAndOStatus.PAndOAccessError;
				else
					newCF.itemStatus = PAndOStatus.readSuccess;          	

				newCF.itemRealType = cfAttrs.get("type");  
				newCF.itemDescription = cfAttrs.get("description"); 
				newCF.itemLogicalID = cfAttrs.get("logicalid");
				// The feature's selection type comes from the CF attributes; the option's comes
				// from its own ConfigurationSelectionType read above.
				newCF.itemSelectionType = cfAttrs.get("ConfigurationSelectionType");
				if (withDescription) {
					newCF.itemDisplayName = cfAttrs.get("label");
					newCF.itemRevision = cfAttrs.get("revision");
				}

				// ---CO creation
				String physicalId_currentCO  = physicalId; 
				modelItemData newCO = new modelItemData();
				newCO.itemName = objName;
				newCO.itemType = "Configuration Option";

				if (isExpressionOnOneModel)
					targetModel.addConfigOption(newCO, currentItems.currentFeature);

				if ( allInstanceCriteria != null )
					allInstanceCriteria.addCriteria(physicalId_currentCO,newCO);

				if (isSuperAgent)
					newCO.itemStatus = PAndOStatus.PAndOAccessError;
				else
					newCO.itemStatus = PAndOStatus.readSuccess;          	                  			

				newCO.itemRealType = objType;  
				newCO.itemDescription = objDesc;  
				newCO.itemPID = physicalId; 
				newCO.itemSelectionType = objRev2;
				if (withDescription) {  
					if ( objLabel != null ) //the label is used as display name, or the description if there is no label
						newCO.itemDisplayName = objLabel;
					else
						newCO.itemDisplayName = objDesc;
					//sequence order read on the CF attributes
					newCO.itemSequenceOrder = cfAttrs.get("config.SequenceOrder");
				}

				// when not on a single Model, the CF can be associated to several Models
				if (!isExpressionOnOneModel) {
					// STEP2 - handle the association of the features and options found to the other Models found
					List<String> listOfModels = cfToModel.get(newCF.itemPID);
					// Without a single Model, the feature and option are added to each Model
					// listed by cfToModel for this CF that is already in allModelsByName. For
					// example, a CF linked to M1 and M2 with only M1 loaded is added to M1 alone,
					// and currentItems.currentFeature is left on the last Model handled.
					if (listOfModels != null) {
						for (int i = 0; i < listOfModels.size(); i++) {
							String modelName = listOfModels.get(i);
							if (modelName != null) {
								targetModel = allModelsByName.get(modelName);
								if (targetModel != null) {
									//level of CF
									currentItems.currentFeature = targetModel.addConfigFeature(newCF);
									// add the CO under this CF
									targetModel.addConfigOption(newCO, currentItems.currentFeature);
								}

							}
						}	  
					}
				}
				// xRevisionElement
			} else if ((ConfigInfraDicoAccess.isKindOfType(context, objType, xRevisionStrings.revisionType))) {

				// xRevisionElements take their tree index from bo.xRevisionElement.NodeIndex
				// rather than from NODE_INDEX.
				ConfigTrace.Trace("ConfigDictionaryServices", "Looking at the xRevisionElement PID : " + physicalId + "  Type : " + objType + "  Name : " + objName + "  Rev : " + objRev);
				String objNI = objAttrs.get("bo.xRevisionElement.NodeIndex");
				if (withDescription) {
					objRev2 = objAttrs.get(SELECT_ATTRIBUTE_MARKETING_NAME);						
					if(objRev2 == null) {
						objRev2 = "";
					}
					objLifeCycle = objAttrs.get("current");
				}

				ConfigTrace.Trace("ConfigDictionaryServices", "objDesc : " + objDesc + "  objNI : " + objNI);

				// create the new xRevisionElement on the last xRevisionGraph: addxRevisionElement returns false if it is not added
				modelData targetModel = null;
				// The loop keeps the last graph of the key-set iteration, so with several graphs
				// loaded every xRevisionElement goes to that one graph; with none loaded the
				// element is skipped.
				for(String modelGraphPids : allxRevisionGraphsByPid.keySet()){
					targetModel = allxRevisionGraphsByPid.get(modelGraphPids);
				}
				if (targetModel != null) {
					modelItemData modPS = new modelItemData();
					modPS.itemName = objName;
					modPS.itemType = xRevisionStrings.revisionType;					
					modPS.itemRevision = objRev;
					// As for Products, the fields and the registration follow only if
					// addxRevisionElement accepted the element.
					boolean createdOk = targetModel.addxRevisionElement(modPS);
					if (createdOk) {
						if (isSuperAgent)
							modPS.itemStatus = PAndOStatus.PAndOAccessError;
						else
							modPS.itemStatus = PAndOStatus.readSuccess;          	  

						modPS.itemRealType = objType;  
						modPS.itemDescription = objDesc; 
						modPS.itemTreeValIndex = objNI;
						modPS.itemPID = physicalId;
						modPS.setItemDataOrigin(modelItemData.ItemDataOrigin.FOUND_IN_EXPR);
						if (withDescription) {
							modPS.itemMarketingName = objRev2;  
							modPS.itemLifeCycle = objLifeCycle;
						}

						if ( allInstanceCriteria != null )
							allInstanceCriteria.addCriteria(physicalId,modPS);					
					}				
				}
			}

		} //end of loop on Objects Pids

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
    /**
     * Set at construction; when false, the marketing name, lifecycle, display names, CF revision
     * and CO sequence order are not set on any entry.
     */
    private boolean withDescription = false;
	/**
	 * Selectable name of the marketing name attribute, used both in the fetch list and as the key
	 * for reading the value back.
	 */
	private static final String SELECT_ATTRIBUTE_MARKETING_NAME = "FTR_MARKETING_NAME";

}

package com.lanvebex.vplm.config.services;

import com.lanvebex.plm.xrevisionadmin.itf.xRevisionStrings;
import com.lanvebex.plm.xrevisiongraph.factory.xRevisionGraphFactory;
import com.lanvebex.plm.xrevisiongraph.itf.IxRevisionGraphElement;
import com.lanvebex.plm.xrevisiongraph.itf.IxRevisionGraphFactory;
import com.lanvebex.plm.xrevisiongraph.itf.IxRevisionGraphMaster;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.util.ConfigUtil;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

/**
 * Reads dictionary data (Models, xRevision graphs and their items) from the database into maps and
 * objects owned by the caller, updating them in place. pidsFound always receives "Y" as the value,
 * so only its keys matter. withDescription is fixed at construction. It decides whether marketing
 * name, display name, title and, for some types, revision and sequence order are selected; when it
 * is false those fields are left as they were.
 */
public class ConfigPartialLoaderDatabaseAccess implements IDataAccess {

	private boolean withDescription =false;
	/**
	 * Used only to build the name match-list where clauses.
	 */
	private ConfigConfigurationsServices configServices = null;

	/**
	 * The attribute names are resolved through PropertyUtil.getSchemaProperty when the class is
	 * loaded.
	 */
	private final static String SELECT_ATTRIBUTE_MARKETING_NAME = "attribute["
			+ PropertyUtil.getSchemaProperty("attribute_MarketingName") + "]";
	private final static String SELECT_ATTRIBUTE_DISPLAY_NAME = "attribute["
			+ PropertyUtil.getSchemaProperty("attribute_DisplayName") + "]";
	/**
	 * Reads the attribute on the incoming Configuration Options relationship, not on the object
	 * itself. On a CO this gives one value per parent CF link, parallel to the to[Configuration
	 * Options].from lists.
	 */
	private final static String SELECT_ATTRIBUTE_SEQUENCE_ORDER = "to["
			+ PropertyUtil.getSchemaProperty("relationship_ConfigurationOptions") + "].attribute["
			+ PropertyUtil.getSchemaProperty("attribute_SequenceOrder") + "]";
	private final static String SELECT_ATTRIBUTE_TITLE = "attribute["
			+ PropertyUtil.getSchemaProperty("attribute_Title") + "]";
	
	/**
	 * Value the code treats as "access denied" when a select returns it. Wherever a selected value
	 * equals this marker, the object's PID is queued for the super-agent re-read in
	 * readExpressionCfgData instead of being added.
	 */
	private final static String ACCESS_DENIED = "#DENIED!";


	/**
	 * Constructor
	 * 
	 * @param withDescription to indicate the data are returned with a description
	 */
	public ConfigPartialLoaderDatabaseAccess(boolean withDescription) {
		// Every method traces under the component "ConfigDictionaryServices". Each exit path,
		// including throws, calls TraceOut so the In/Out pairs stay balanced.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "ConfigPartialLoaderDatabaseAccess");
		this.withDescription = withDescription;
		configServices = new ConfigConfigurationsServices();
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
    ///////////////////////////////////////////////////////////////////
    /////////////////// DB FUNCTIONS //////////////////////////////////
    ///////////////////////////////////////////////////////////////////

	
	/**
	 * get current dictionary Model data from its PID
	 * 
	 * @param context the context
	 * @param modelsByName to store the Models
	 * @param inputPIDs : list of PIDs to evaluate, should be a single one
	 * @param currentItems receives the current Model and its name
	 * @throws Exception when the input is not valid or the database query fails
	 */
	@Override
	public void getCurrentModelForFilter(Context context, Map<String, modelData> modelsByName, List<String> inputPIDs, ConfigPartialLoaderCurrentItems currentItems)
			throws Exception {

		ConfigTrace.TraceIn("ConfigDictionaryServices", "getCurrentModelForFilter");
		// sanity check
		if(inputPIDs == null ) {
			ConfigTrace.Trace("ConfigDictionaryServices", "Null list of input dictionaries for a filter XML");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw new Exception("Null list of input dictionaries for a filter XML");
		}
		// Exactly one PID is accepted; zero or several throw after tracing.
		int inputPIDsNb =  inputPIDs.size();
		if(inputPIDsNb != 1) {
			ConfigTrace.Trace("ConfigDictionaryServices", "There are " +inputPIDsNb+ " input dictionaries for a filter XML instead of 1");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw new Exception("There are " +inputPIDsNb+ " input dictionaries for a filter XML instead of 1");
		}
		String[] dataPIDs = new String[1];
		// A null or empty value, or one containing an XML declaration, is rejected before any
		// database call.
		String dataPID = inputPIDs.get(0);
		//now we can consider we have only one PID in the list

		if(dataPID == null || dataPID.isEmpty() || dataPID.contains("<?xml version=")) {
			ConfigTrace.Trace("ConfigDictionaryServices", "The input dictionary physicalid for a filter XML is not correct : "+dataPID);
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw new Exception("The input dictionary physicalid for a filter XML is not correct : "+dataPID);
		}

		dataPIDs[0] = dataPID;
		
		// Create a select statement for the list
		StringList selectList = new StringList();

		// select physicalid
		selectList.add("physicalid");
		// select type
		selectList.add("type");
		//select name
		selectList.add("name");

		//false : not trim from plural
		BusinessObjectWithSelectList dataList = BusinessObject.getSelectBusinessObjectData(
				context, dataPIDs, selectList, false);
		ConfigTrace.Trace("ConfigDictionaryServices", "dataList.size : "+dataList.size());
		for(int i = 0; i < dataList.size(); i ++){
			BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect) dataList.getElement(i);
			String objPID = objWithSelect.getSelectData("physicalid");
			String objType = objWithSelect.getSelectData("type");
			String objName = objWithSelect.getSelectData("name");
			ConfigTrace.Trace("ConfigDictionaryServices", "Dictionary objPID : "+objPID 
					+ "  objType : "+objType + "  objName : "+objName);

			// Only an object of a Model kind sets the current model. Any other type leaves
			// currentItems untouched and raises no error.
			if(ConfigInfraDicoAccess.isKindOfType(context, objType, "Model")) {
				//create the model only at this point
				modelData newModel = new modelData(); 

				newModel.modelName = objName;
				newModel.modelType = objType;
				//store it in the dico
				modelData alreadyAddedModel = modelsByName.get(objName);
				// Models are shared by name. An existing entry is reused and the new one
				// discarded, so data already gathered on it is kept.
				if(alreadyAddedModel != null) {
					//a Model with the same name has already been created, does not create another one
					currentItems.currentModel = alreadyAddedModel;
				}else {
					//add it to the hashTable
					modelsByName.put(objName, newModel);
					currentItems.currentModel = newModel;
				}

				// The name is set even when an existing entry was reused.
				currentItems.currentModelName = objName;
			}

		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");

	}
	
	/**
	 * read all models from the DB
	 * 
	 * @param context the context
	 * @param superAgent specifies that we are in super agent mode
	 * @param modelsByName the list of models
	 * @param productStateItems the list of main PS
	 * @param milestoneTrackItems the list of main milestonetracks
	 * @param milestoneItems the list of milestones
	 * @param manufPlanItems the list of the main MPs
	 * @param pidsFound the PIDs found
	 * @param instanceCriteriaMap the criteria map to complete
	 * @param currentItems the current items
	 * @throws Exception when the database query fails
	 */
	@Override
	public void readAllModels(Context context, boolean superAgent, Map<String, modelData> modelsByName, 
			Map<String, List<modelItemData>> productStateItems, 
			Map<String, List<modelItemData>> milestoneTrackItems, 
			Map<String, List<modelItemData>> milestoneItems,
			Map<String, List<modelItemData>> manufPlanItems,
			Map<String, String> pidsFound,
			IInstanceCriteriaMap instanceCriteriaMap,
			ConfigPartialLoaderCurrentItems currentItems) throws Exception {

		// Only Models still in initialUnknown are queried. Each one found gets its status, PID,
		// real type, life cycle and builds. Its main PS, main MP and milestones are added only to
		// kinds of lists it already holds. The maps productStateItems, manufPlanItems,
		// milestoneTrackItems and milestoneItems must already hold a list for every Model name
		// that receives such an item, or the add throws NullPointerException.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readAllModels");
		//build the list of Model names to evaluate
		Iterator<String> model_names_iterator = modelsByName.keySet().iterator();
		String[] models = null;
		Set<String> models_set = new HashSet<String>();
		while(model_names_iterator.hasNext()){
			String modelName = model_names_iterator.next();
			modelData model = modelsByName.get(modelName);
			if(model != null) {
				//reads only the models with status initial unknown
				if(model.modelStatus == PAndOStatus.initialUnknown) {
					models_set.add(modelName);
				}
			}
		}

		int models_nb =  models_set.size();
		// An empty set returns before any query is built, so no where clause is ever made from an
		// empty name list.
		if(models_nb > 0) {
			//now we can consider we have at least one Model in the list
			models = models_set.toArray(new String[models_set.size()]);
		}else {
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}

		//construction of the query to find the dictionary data; 
		String type_pattern = new String("Model");

		// Create a select statement for the list of data to retrieve
		StringList selectList = new StringList();

		// select : physicalid
		selectList.add("physicalid");
		// select : type
		selectList.add("type");
		//select : name
		selectList.add("name");
		// select : current
		selectList.add("current");

		// for the model
		if(withDescription) {
			selectList.add(SELECT_ATTRIBUTE_MARKETING_NAME);
		}

		// for the main PS
		selectList.add("from[Main Product].to.type");
		selectList.add("from[Main Product].to.name");
		selectList.add("from[Main Product].to.revision");

		// for the main MP
		selectList.add("to[Series Master].from.from[Managed Root].to.type");
		selectList.add("to[Series Master].from.from[Managed Root].to.name");
		selectList.add("to[Series Master].from.from[Managed Root].to.revision");

		// for the main milestones
		selectList.add("from[Configuration Criteria].to.attribute[Milestone Discipline]");
		selectList.add("from[Configuration Criteria].to.from[First Configuration Item].to.type");
		selectList.add("from[Configuration Criteria].to.from[First Configuration Item].to.name");
		selectList.add("from[Configuration Criteria].to.from[First Configuration Item].to.revision");

		// for the builds list
		selectList.add("from[Model Build].to.physicalid");
		selectList.add("from[Model Build].to.type");
		selectList.add("from[Model Build].to.name");
		selectList.add("from[Model Build].to.current");
		selectList.add("from[Model Build].to.attribute[Build Unit Number]");

		// Create the Query object
		Query query = new Query("Model for Dictionary Query");

		// Set the type pattern to be queried
		query.setBusinessObjectType(type_pattern);

		// Set the where expression
		//on the name
		String whereExp = configServices.buildWhereClauseForQueryWithMatchlist("name", models, true).toString();
		ConfigTrace.Trace("ConfigDictionaryServices", "whereClause : "+whereExp);

		// The Model names go through buildWhereClauseForQueryWithMatchlist, and the query is
		// restricted to the Model type.
		query.setWhereExpression(whereExp);
		// Execute the query to get the iterator (of dictionary in DB)
		QueryIterator dataIterator = query.getIterator(context, selectList, (short)1024);

		// The finally block closes the iterator and the query even when a Model with several main
		// PSs or MPs aborts the loop.
		try {
			//loop on the dictionaries found
			while(dataIterator.hasNext()) {
				BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect) dataIterator.next();
				String objPID = objWithSelect.getSelectData("physicalid");
				String objType = objWithSelect.getSelectData("type");
				String objName = objWithSelect.getSelectData("name");
				String objCurrent = objWithSelect.getSelectData("current");
				String objDisplayName = null;
				if(withDescription) {
					objDisplayName = objWithSelect.getSelectData(SELECT_ATTRIBUTE_MARKETING_NAME);
				}
				ConfigTrace.Trace("ConfigDictionaryServices", "Query result : "+objPID + " - " +  objType + " - " + objName + " - " + objDisplayName);

				//variables to get P&O data
				String objPSType = null;
				String objPSName = null;
				String objPSRev = null;
				String objMPType = null;
				String objMPName = null;
				String objMPRev = null;

				//get the P&O data
				StringList objPSParentModelsMPType = objWithSelect.getSelectDataList("from[Main Product].to.type");
				StringList objPSParentModelsMPName = objWithSelect.getSelectDataList("from[Main Product].to.name");
				StringList objPSParentModelsMPRev = objWithSelect.getSelectDataList("from[Main Product].to.revision");
				// The three selects follow the same relationship, so their lists grow together.
				// More than one value in all three is an error. Exactly one value in each gives
				// the main PS. No value leaves the fields null, which is logged as a P&O issue
				// below.
				if(((objPSParentModelsMPType != null) && (objPSParentModelsMPType.size() > 1)) &&
						((objPSParentModelsMPName != null) && (objPSParentModelsMPName.size() > 1)) &&
						((objPSParentModelsMPRev != null) && (objPSParentModelsMPRev.size() > 1))) {
					ConfigTrace.Trace("ConfigDictionaryServices", "Error, the Model "+objPID+" has multiple main Model Versions, which is not allowed");
					throw new Exception("Error, the Model "+objPID+" has multiple main Model Versions, which is not allowed");					
				}
				if(((objPSParentModelsMPType != null) && (objPSParentModelsMPType.size() == 1)) &&
						((objPSParentModelsMPName != null) && (objPSParentModelsMPName.size() == 1)) &&
						((objPSParentModelsMPRev != null) && (objPSParentModelsMPRev.size() == 1))) {
					objPSType = (String) objPSParentModelsMPType.get(0);
					objPSName = (String) objPSParentModelsMPName.get(0);
					objPSRev = (String) objPSParentModelsMPRev.get(0);
				}
				StringList objMPParentPortfolioMPType = objWithSelect.getSelectDataList("to[Series Master].from.from[Managed Root].to.type");
				StringList objMPParentPortfolioMPName = objWithSelect.getSelectDataList("to[Series Master].from.from[Managed Root].to.name");
				StringList objMPParentPortfolioMPRev = objWithSelect.getSelectDataList("to[Series Master].from.from[Managed Root].to.revision");
				// Same rule for the main Manufacturing Plan, reached through Series Master and
				// Managed Root.
				if(((objMPParentPortfolioMPType != null) && (objMPParentPortfolioMPType.size() > 1)) &&
						((objMPParentPortfolioMPName != null) && (objMPParentPortfolioMPName.size() > 1)) &&
						((objMPParentPortfolioMPRev != null) && (objMPParentPortfolioMPRev.size() > 1))) {
					ConfigTrace.Trace("ConfigDictionaryServices", "Error, the Model "+objPID+" has multiple main Manufacturing Plans, which is not allowed");
					throw new Exception("Error, the Model "+objPID+" has multiple main Manufacturing Plans, which is not allowed");
				}
				if(((objMPParentPortfolioMPType != null) && (objMPParentPortfolioMPType.size() == 1)) &&
						((objMPParentPortfolioMPName != null) && (objMPParentPortfolioMPName.size() == 1)) &&
						((objMPParentPortfolioMPRev != null) && (objMPParentPortfolioMPRev.size() == 1))) {
					objMPType = (String) objMPParentPortfolioMPType.get(0);
					objMPName = (String) objMPParentPortfolioMPName.get(0);
					objMPRev = (String) objMPParentPortfolioMPRev.get(0);
				}
				StringList objMSParentModelsMSDiscipline = objWithSelect.getSelectDataList("from[Configuration Criteria].to.attribute[Milestone Discipline]");
				StringList objMSParentModelsMSType = objWithSelect.getSelectDataList("from[Configuration Criteria].to.from[First Configuration Item].to.type");
				StringList objMSParentModelsMSName = objWithSelect.getSelectDataList("from[Configuration Criteria].to.from[First Configuration Item].to.name");
				StringList objMSParentModelsMSRev = objWithSelect.getSelectDataList("from[Configuration Criteria].to.from[First Configuration Item].to.revision");

				ConfigTrace.Trace("ConfigDictionaryServices", "Model -> Main PS : " +objPSType + " - " +  objPSName + " - " + objPSRev);
				ConfigTrace.Trace("ConfigDictionaryServices", "Model -> Main MP : " +objMPType + " - " +  objMPName + " - " + objMPRev);
				ConfigTrace.Trace("ConfigDictionaryServices", "Model -> Main Ms : " +objMSParentModelsMSType + " - " +  objMSParentModelsMSName + " - " + objMSParentModelsMSRev +" - "+objMSParentModelsMSDiscipline);

				//get the builds
				StringList objPIDsOfBuilds = objWithSelect.getSelectDataList("from[Model Build].to.physicalid");
				StringList objTypesOfBuilds = objWithSelect.getSelectDataList("from[Model Build].to.type");
				objWithSelect.getSelectDataList("from[Model Build].to.name");
				StringList objCurrentsOfBuilds = objWithSelect.getSelectDataList("from[Model Build].to.current");
				StringList objNumbersOfBuilds = objWithSelect.getSelectDataList("from[Model Build].to.attribute[Build Unit Number]");
				ConfigTrace.Trace("ConfigDictionaryServices", "Model -> Builds : " +objPIDsOfBuilds);

				//look in the hashTable to find the model data
				modelData modelInTheHashTable = modelsByName.get(objName);

				// Rows whose name is not in the map are ignored. Super-agent reads get
				// PAndOAccessError instead of readSuccess.
				if(modelInTheHashTable != null) {
					//update its PID and status
					if(superAgent) {
						modelInTheHashTable.modelStatus = PAndOStatus.PAndOAccessError;
					}else {
						modelInTheHashTable.modelStatus = PAndOStatus.readSuccess;
					}
					modelInTheHashTable.modelPID = objPID;
					modelInTheHashTable.modelRealType = objType;
					modelInTheHashTable.modelLifeCycle = objCurrent;
					if(withDescription) {
						modelInTheHashTable.modelMarketingName = objDisplayName;
					}
					//add the found PID to the hash table
					pidsFound.put(objPID, "Y");
					if(instanceCriteriaMap != null) {
						instanceCriteriaMap.addModelCriteria(modelInTheHashTable);
					}
					//add the main PS to the list only if there are product states in the hash table
					if(modelInTheHashTable.listOfProductStates.size()>0) {
						//create a modelItemData from the P&O data
						modelItemData newModelItemDataPS = new modelItemData();

						// The main PS is added only when the model already holds product states.
						// Its type is checked below, but only the name and revision are stored on
						// the item.
						newModelItemDataPS.itemName = objPSName;
						newModelItemDataPS.itemType = "ProductState";
						newModelItemDataPS.itemRevision = objPSRev;
						//add it to the model data instance
						if(!(objPSType == null || objPSType.isEmpty())
								&& !(objPSName == null || objPSName.isEmpty())
								&& !(objPSRev == null || objPSRev.isEmpty()) ) {
							boolean createRel = modelInTheHashTable.addProductState(newModelItemDataPS);
							if (createRel) {
								//add the PS to the productStates list
								List<modelItemData> productStates = productStateItems.get(objName);
								// The list for this model name must already exist in
								// productStateItems. The PS is listed only when addProductState
								// returns true, so it is not appended twice.
								productStates.add(newModelItemDataPS);
							}
						}else {
							ConfigTrace.Trace("ConfigDictionaryServices", "P&O issue with the main PS");
						}
					}

					//add the main MP to the list only if there are manufacturing plans in the hash table
					if(modelInTheHashTable.listOfManufacturingPlans.size()>0) {
						//create a modelItemData from the P&O data
						modelItemData newModelItemDataMP = new modelItemData();

						newModelItemDataMP.itemName = objMPName;
						newModelItemDataMP.itemType = "ManufPlan";  
						newModelItemDataMP.itemRevision = objMPRev;

						//add it to the model data instance
						if(!(objMPType == null || objMPType.isEmpty())
								&& !(objMPName == null || objMPName.isEmpty())
								&& !(objMPRev == null || objMPRev.isEmpty()) ) {
							boolean createRel = modelInTheHashTable.addManufacturingPlan(newModelItemDataMP);
							if (createRel) {
								//add the MP to the MPs list
								List<modelItemData> manufPlans = manufPlanItems.get(objName);
								// Same precondition on manufPlanItems as for product states.
								manufPlans.add(newModelItemDataMP);
							}
						}else {
							ConfigTrace.Trace("ConfigDictionaryServices", "P&O issue with the main MP");
						}
					} 
					//add the main milestones only if there are milestones in the hash table
					if(modelInTheHashTable.listOfMilestones.size()>0) {

						// Only the name list is null-checked. The discipline list is read at the
						// same index, so it must be at least as long.
						if(objMSParentModelsMSName == null) {
							ConfigTrace.Trace("ConfigDictionaryServices", "P&O issue with the main M");
						}else {
							int msNb = objMSParentModelsMSName.size();
							for(int ms=0; ms < msNb; ms ++){

								//create a modelItemData MilestoneTrack from the P&O data
								modelItemData newModelItemDataMT = new modelItemData();

								// A track is named after its model and told apart by discipline;
								// readSomeMilestoneTracks later queries on exactly this pair.
								newModelItemDataMT.itemName = objName;
								newModelItemDataMT.itemType = "MilestoneTrack";  
								newModelItemDataMT.itemDiscipline = (String) objMSParentModelsMSDiscipline.get(ms);

								//add it to the model data instance
								currentItems.currentMilestoneTrack = modelInTheHashTable.addMilestoneTrack(newModelItemDataMT);
								// The track is appended whatever addMilestoneTrack returns, while
								// the milestone below is appended only when addMilestone returns
								// true.
								List<modelItemData> milestoneTracks = milestoneTrackItems.get(objName);
								milestoneTracks.add(newModelItemDataMT);

								//create a modelItemData Milestone from the P&O data
								modelItemData newModelItemDataM = new modelItemData();

								newModelItemDataM.itemName = (String) objMSParentModelsMSName.get(ms);
								newModelItemDataM.itemType = "Milestone";

								//add the reference to the list
								boolean createRel = modelInTheHashTable.addMilestone(newModelItemDataM, currentItems.currentMilestoneTrack);
								if (createRel) {
									List<modelItemData> milestones = milestoneItems.get(objName);
									milestones.add(newModelItemDataM);
								}
							}
						}
					}
					// Build list
					if(objPIDsOfBuilds != null) {
						if(objPIDsOfBuilds.size()>0) {
							int buNb = objPIDsOfBuilds.size();
							for(int bu=0; bu < buNb; bu ++){
								modelItemData newModelItemDataBuild = new modelItemData();

								// The build lists are parallel: number, type, PID and state at
								// index bu describe the same build. The number is both the item
								// name and the key in listOfAllExistingBuilds, so two builds with
								// the same number keep only the last. itemDescription holds the
								// model name, which readSomeBuilds relies on.
								newModelItemDataBuild.itemName = (String) objNumbersOfBuilds.get(bu);
								newModelItemDataBuild.itemType =  "Hardware Build";
								// the builds are valuated thanks to the model name, stored in the description
								newModelItemDataBuild.itemDescription =  objName;
								
								ConfigTrace.Trace("ConfigDictionaryServices", "  Build number : " + (String) objNumbersOfBuilds.get(bu)
										+ "   type : " + newModelItemDataBuild.itemType
										+ "  model name : " + objName);

								newModelItemDataBuild.itemRealType = (String) objTypesOfBuilds.get(bu);
								newModelItemDataBuild.itemPID = (String) objPIDsOfBuilds.get(bu);
								newModelItemDataBuild.itemLifeCycle = (String) objCurrentsOfBuilds.get(bu);
								// In super-agent mode each build also sets its parent model to
								// PAndOAccessError.
								if(superAgent) {
									newModelItemDataBuild.itemStatus = PAndOStatus.PAndOAccessError;
									//the status of the parent model is updated too
									modelInTheHashTable.modelStatus = PAndOStatus.PAndOAccessError;
								}else {
									newModelItemDataBuild.itemStatus = PAndOStatus.readSuccess;
								}

								modelInTheHashTable.listOfAllExistingBuilds.put((String) objNumbersOfBuilds.get(bu), newModelItemDataBuild);
							}
						}
					}
				}

			}
		}
		finally {
			//close the iterator
			dataIterator.close();
			//close the query
			query.close(context);
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	/**
	 * read all the xRevisionGraphs of all the models from the DB
	 * 
	 * @param context the context
	 * @param superAgent specifies that we are in super agent mode
	 * @param modelsByPid the list of graphs, by PID
	 * @param firstxRevisionItems receives the so-called first xRevisionGraphElement of each xRevisionGraph
	 * @param pidsFound the PIDs found
	 * @param instanceCriteriaMap the criteria map to complete
	 * @param currentItems the current items
	 * @param displayNames the display names of the graphs, by PID
	 * @throws Exception when the database query fails
	 */
	@Override
	public void readAllxRevisionGraphs(Context context, boolean superAgent,
			Map<String, modelData> modelsByPid, ArrayList<modelItemData> firstxRevisionItems, 
			Map<String, String> pidsFound, IInstanceCriteriaMap instanceCriteriaMap,
			ConfigPartialLoaderCurrentItems currentItems, Map<String, String> displayNames) throws Exception {

		ConfigTrace.TraceIn("ConfigDictionaryServices", "readAllxRevisionGraphs");

		// Every key of modelsByPid is read, whatever its status, unlike readAllModels, which reads
		// only initialUnknown Models.
		IxRevisionGraphFactory ixRevisionGraphFactory = xRevisionGraphFactory.getIxRevisionGraphFactory(context);
		//build the list of xRevisionGraphs PIDs to evaluate
		Iterator<String> models_pids_iterator = modelsByPid.keySet().iterator();
		Set<String> graphPids = new HashSet<String>();
		while(models_pids_iterator.hasNext()){
			String pid = models_pids_iterator.next();
			graphPids.add(pid);
		}

		int models_nb =  graphPids.size();
		// All masters are fetched in one call. A PID with no master, or no map entry, is skipped
		// and its status is left unchanged.
		if(models_nb > 0) {
			//retrieve all masters in one call
			Map masters = ixRevisionGraphFactory.retrieveGraphMasters(context, graphPids);
			//get the xRevisions from the masters
			Iterator<String> graphsPids = graphPids.iterator();
			while(graphsPids.hasNext()){
				String graphPid = graphsPids.next();
				IxRevisionGraphMaster master = (IxRevisionGraphMaster) masters.get(graphPid);
				modelData model = modelsByPid.get(graphPid);
				if(master != null && model != null) {
					if(superAgent) {
						model.modelStatus = PAndOStatus.PAndOAccessError;
					}else {
						model.modelStatus = PAndOStatus.readSuccess;
					}
					//update its PID and status
					String displayName = displayNames.get(graphPid);
					// A display name given by the caller wins; otherwise the master's display name
					// is used. It becomes the model name and, when withDescription is set, the
					// marketing name.
					if(displayName == null || displayName.isEmpty()) {
						displayName = master.getDisplayName(context);
					}
					model.modelName = displayName;
					model.modelPID = graphPid;
					model.modelRealType = master.getType();
					model.modelType = master.getType();
					if(withDescription) {
						model.modelMarketingName = displayName;
					}
					//add the found PID to the hash table
					pidsFound.put(graphPid, "Y");
					if(instanceCriteriaMap != null) {
						instanceCriteriaMap.addModelCriteria(model);
					}
					//add the first xRevision only if there are xRevision elements in the hash table
					if( model.listOfxRevisionElements.size()>0) {

						//get all the xRevisionElements
						retrieveAllxRevisionElements(context, superAgent, graphPid, model);

						// All elements are loaded before the first xRevision is added, and only
						// when the graph already holds xRevision elements.
						IxRevisionGraphElement firstxRevision = master.getFirstxRevision(context);

						if(firstxRevision != null) {

							//create a modelItemData
							modelItemData newModelItemData = new modelItemData();

							newModelItemData.itemType = firstxRevision.getType(); 
							newModelItemData.itemRevision = firstxRevision.getRevision(context);
							//add the xRevision to the xRevision element list; if returned true, add it to the list
							boolean createRel = model.addxRevisionElement(newModelItemData);
							// Only a first xRevision newly accepted by addxRevisionElement is
							// reported in firstxRevisionItems.
							if (createRel) {
								//add the xRevision to the elements list
								firstxRevisionItems.add(newModelItemData);
							}
						}else {
							ConfigTrace.Trace("ConfigDictionaryServices", "P&O issue with the main xRevisionElement");
						}
					}

				}
			}
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	/**
	 * get all the xRevisionElements from a xRevisionGraph PID and add it to the model data
	 * 
	 * @param context the context
	 * @param superAgent specifies that we are in super agent mode
	 * @param graphPid the graph PID
	 * @param model the model data
	 * @throws Exception when the database query fails
	 */
	private void retrieveAllxRevisionElements(Context context, boolean superAgent, String graphPid, modelData model) throws Exception {
		// Reads every element linked to the master through relRevToMaster into
		// listOfAllExistingxRevElts. A null or empty graph PID does nothing.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "retrieveAllxRevisionElements");
		//xRevision
		if((graphPid != null) && !graphPid.isEmpty()) {
			String[] pids = new String[1];
			pids[0] = graphPid;

			// Create a select statement for the list
			StringList selectList = new StringList();

			//select all the statement in one step
			selectList.add("to["+xRevisionStrings.relRevToMaster+"].from.physicalid");
			selectList.add("to["+xRevisionStrings.relRevToMaster+"].from.type");
			selectList.add("to["+xRevisionStrings.relRevToMaster+"].from.revision");
			selectList.add("to["+xRevisionStrings.relRevToMaster+"].from.name");
			selectList.add("to["+xRevisionStrings.relRevToMaster+"].from.current");
			selectList.add("to["+xRevisionStrings.relRevToMaster+"].from.description");
			selectList.add("to["+xRevisionStrings.relRevToMaster+"].from.attribute[Node Index]");

			// Get the collection (of xRevisionElements)
			//false : not trim from plural
			BusinessObjectWithSelectList dataList = BusinessObject.getSelectBusinessObjectData(
					context, pids, selectList, false);
			int listSize = dataList.size();
			for(int i = 0; i < listSize; i ++){
				BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect) dataList.getElement(i);

				// The lists are parallel: index el of each describes the same element.
				StringList listObjPID = objWithSelect.getSelectDataList("to["+xRevisionStrings.relRevToMaster+"].from.physicalid");
				StringList listObjType = objWithSelect.getSelectDataList("to["+xRevisionStrings.relRevToMaster+"].from.type");
				StringList listObjRev = objWithSelect.getSelectDataList("to["+xRevisionStrings.relRevToMaster+"].from.revision");
				objWithSelect.getSelectDataList("to["+xRevisionStrings.relRevToMaster+"].from.name");
				StringList listObjlifecycle = objWithSelect.getSelectDataList("to["+xRevisionStrings.relRevToMaster+"].from.current");
				StringList listObjDesc = objWithSelect.getSelectDataList("to["+xRevisionStrings.relRevToMaster+"].from.description");
				StringList listObjNodeIndex = objWithSelect.getSelectDataList("to["+xRevisionStrings.relRevToMaster+"].from.attribute[Node Index]");

				//create all modelItemData
				for (int el = 0 ; el < listObjPID.size() ; el++) {

					//create the modelItemData
					modelItemData newModelItemDataxRev = new modelItemData();

					//update fields related to Dictionary
					if(superAgent) {
						newModelItemDataxRev.itemStatus = PAndOStatus.PAndOAccessError;
					}else {
						newModelItemDataxRev.itemStatus = PAndOStatus.readSuccess;
					}
					// The element's PID also serves as its name.
					newModelItemDataxRev.itemName = (String) listObjPID.get(el);
					newModelItemDataxRev.itemRealType = (String) listObjType.get(el);
					newModelItemDataxRev.itemRevision = (String) listObjRev.get(el);
					newModelItemDataxRev.itemDescription = (String) listObjDesc.get(el);
					newModelItemDataxRev.itemTreeValIndex = (String) listObjNodeIndex.get(el);
					newModelItemDataxRev.itemPID = (String) listObjPID.get(el);
					newModelItemDataxRev.itemLifeCycle = (String) listObjlifecycle.get(el);

					ConfigTrace.Trace("ConfigDictionaryServices", "adding xRevisionElement to the list : "+newModelItemDataxRev.display());
					// Keyed by revision, so elements that share a revision keep only the last one.
					// readSomelistOfSomexRevisionElements looks elements up by this key.
					model.listOfAllExistingxRevElts.put((String) listObjRev.get(el), newModelItemDataxRev);

				}
			}
		}		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	/**
	 * get the primary reference of a xRevision graph and, thanks to it, the partial information about the holder
	 * 
	 * @param context the context
	 * @param model the model data
	 * @param master the xRevision Graph master
	 * @throws Exception when the graph is not used in any reference
	 */
	private void getPrimaryReferenceInformation(Context context, modelData model, IxRevisionGraphMaster master) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "getPrimaryReferenceInformation");
		// Fills holder type, name, revision and display name from the primary reference, and
		// renames the model after the holder.
		String primaryReferencePID = master.getPrimaryReferencePID(context);
		if((primaryReferencePID == null) || (primaryReferencePID.isEmpty())) {
			//no primary is set, the last using reference is taken
			Set<String> usingReferencePIDSet = master.getUsingReferencePIDs(context);
			// With no primary set, the loop keeps the last PID the set's iterator yields. Which
			// reference is used therefore depends on that set's iteration order.
			if((usingReferencePIDSet != null) && (usingReferencePIDSet.size() > 0)) {
				Iterator<String> usingReferencePIDIterator = usingReferencePIDSet.iterator();
				while(usingReferencePIDIterator.hasNext()){
					primaryReferencePID = usingReferencePIDIterator.next();
				}
				ConfigTrace.Trace("ConfigDictionaryServices", "using arbitrarily the reference "+primaryReferencePID);
			}
		}

		// Throws when there is neither a primary nor any using reference.
		if((primaryReferencePID != null) && (!primaryReferencePID.isEmpty())) {
			// Create a select statement for the list
			StringList selectList = new StringList();

			//select all the statement in one step
			selectList.add("type");
			selectList.add("name");
			selectList.add("revision");

			// Get the collection (of the primary reference)
			//false : not trim from plural
			BusinessObjectWithSelectList primaryDataList = BusinessObject.getSelectBusinessObjectData(
					context, StringList.create(new String[]{primaryReferencePID}), selectList, false);
			// One PID is requested. If several rows came back, the last one would win.
			int sizeList = primaryDataList.size();	
			for(int i = 0; i < sizeList; i ++){
				BusinessObjectWithSelect objPrimaryWithSelect = (BusinessObjectWithSelect) primaryDataList.getElement(i);

				String objPrimaryType = objPrimaryWithSelect.getSelectData("type");
				String objPrimaryName = objPrimaryWithSelect.getSelectData("name");
				String objPrimaryRev = objPrimaryWithSelect.getSelectData("revision");

				model.xGraphHolderType = objPrimaryType;
				model.xGraphHolderName = objPrimaryName;
				model.xGraphHolderRevision = objPrimaryRev;
				model.xGraphHolderDisplayName =  master.getDisplayName(context);
				model.modelName = objPrimaryName;
			}
		}else {
			ConfigTrace.Trace("ConfigDictionaryServices", "The xRevision graph of the data is not used in any reference");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw new Exception("The xRevision graph of the data is not used in any reference");
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * read some product states from the DB
	 * 
	 * @param context the context
	 * @param superAgent specifies that we are in super agent mode
	 * @param productStateItems the list of the PSs
	 * @param pidsFound the PIDs found
	 * @param instanceCriteriaMap the criteria map to complete
	 * @throws Exception when the database query fails
	 */
	@Override
	public void readSomeProductStates(Context context, boolean superAgent, ArrayList<modelItemData> productStateItems,
			Map<String, String> pidsFound,
			IInstanceCriteriaMap instanceCriteriaMap) throws Exception  {

		ConfigTrace.TraceIn("ConfigDictionaryServices", "readSomeProductStates");

		//get how much PS we have
		int PS_nb =  productStateItems.size();
		ConfigTrace.Trace("ConfigDictionaryServices", "nb : "+PS_nb);

		String typePattern = new String("Products");

		// Create a select statement for the list of data to retrieve
		StringList select_objects_stmts = new StringList();

		// select : physicalid
		select_objects_stmts.add("physicalid");
		// select : type
		select_objects_stmts.add("type");
		// select : revision
		select_objects_stmts.add("revision");
		//select : name
		select_objects_stmts.add("name");
		// select : current
		select_objects_stmts.add("current");

		select_objects_stmts.add("description");

		//select : node index of the PS
		select_objects_stmts.add("attribute[Node Index]");
		// for the parents of the main PS and non main PSs
		select_objects_stmts.add("to[Main Product].from.physicalid");
		select_objects_stmts.add("to[Products].from.physicalid");

		// add the marketing name
		if(withDescription) {
			select_objects_stmts.add(SELECT_ATTRIBUTE_MARKETING_NAME);
		}

		// Create the Query object
		Query query = new Query("Product States for Dictionary Query");

		// Set the type pattern to be queried
		query.setBusinessObjectType(typePattern);

		// Set the where expression
		String whereExp = null;
		// Builds an OR of name/revision pairs, and each pair is parenthesised only when there are
		// several. For example, items P1/A and P2/B give (name==const'P1' AND revision==const'A')
		// OR (name==const'P2' AND revision==const'B'). A single item gives name==const'P1' AND
		// revision==const'A'.
		for (int ps=0; ps < PS_nb; ps ++){
			modelItemData tmpModelItemDataPS = productStateItems.get(ps);
			String valueOfPSName = tmpModelItemDataPS.itemName;
			String valueOfPSRev = tmpModelItemDataPS.itemRevision;

			String subExpressionName = "name==const'"+valueOfPSName+"'";
			String subExpressionRev = "revision==const'"+valueOfPSRev+"'";
			String subExpressionAnd = subExpressionName + " AND " + subExpressionRev;
			if(PS_nb>1) {
				subExpressionAnd = "(" 
						+ subExpressionAnd 
						+ ")";
			}
			if(whereExp == null) {
				whereExp = subExpressionAnd;
			} else {
				whereExp = whereExp + " OR " + subExpressionAnd;
			}
		}

		ConfigTrace.Trace("ConfigDictionaryServices", "whereClause : "+whereExp);

		query.setWhereExpression(whereExp);

		// Execute the query to get the iterator (of data in DB)
		QueryIterator dataIterator = query.getIterator(context, select_objects_stmts, (short)1024);

		try {
			while(dataIterator.hasNext()) {
				BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect) dataIterator.next();
				String objPID = objWithSelect.getSelectData("physicalid");
				String objType = objWithSelect.getSelectData("type");
				String objRev = objWithSelect.getSelectData("revision");
				String objName = objWithSelect.getSelectData("name");
				String objCurrent = objWithSelect.getSelectData("current");
				String objDescription = objWithSelect.getSelectData("description");
				String objNODEINDEX = objWithSelect.getSelectData("attribute[Node Index]");

				StringList objNODEINDEXPARENTMODELS_MP= objWithSelect.getSelectDataList("to[Main Product].from.physicalid");
				StringList objNODEINDEXPARENTMODELS_P= objWithSelect.getSelectDataList("to[Products].from.physicalid");
				String objMarketingName = null;
				if(withDescription) {
					objMarketingName = objWithSelect.getSelectData(SELECT_ATTRIBUTE_MARKETING_NAME);
				}

				ConfigTrace.Trace("ConfigDictionaryServices", "Query result : "+objPID + " - " +  objType + " - " + objRev + " - " + objName + " - " + objDescription +  " - " + objNODEINDEX);

				//look for the PS in the list
				boolean PSFound = false;
				// Each row updates the first item with the same name and revision. A duplicate
				// later in the list is left unchanged.
				for (int ps=0; (ps < PS_nb) && !PSFound; ps ++){
					modelItemData tmpModelItemDataPS = productStateItems.get(ps);
					String valueOfPSName = tmpModelItemDataPS.itemName;
					String valueOfPSRev = tmpModelItemDataPS.itemRevision;
					if(valueOfPSName.equals(objName) && valueOfPSRev.equals(objRev)) {
						if(superAgent) {
							tmpModelItemDataPS.itemStatus = PAndOStatus.PAndOAccessError;
						}else {
							tmpModelItemDataPS.itemStatus = PAndOStatus.readSuccess;
						}
						PSFound = true;
						tmpModelItemDataPS.itemRealType = objType;
						tmpModelItemDataPS.itemDescription = objDescription;
						tmpModelItemDataPS.itemTreeValIndex = objNODEINDEX;
						tmpModelItemDataPS.itemPID = objPID;
						tmpModelItemDataPS.itemLifeCycle = objCurrent;
						pidsFound.put(objPID, "Y");
						if(withDescription) {
							tmpModelItemDataPS.itemMarketingName = objMarketingName;
						}
						// Main Product parent physicalids win. The Products parents are used only
						// when there is no Main Product parent.
						ConfigTrace.Trace("ConfigDictionaryServices", "PSParentModelMP : " +objNODEINDEXPARENTMODELS_MP);
						ConfigTrace.Trace("ConfigDictionaryServices", "PSParentModelPs : " +objNODEINDEXPARENTMODELS_P);
						//when there is no main product parent, the non main product parents are used
						if((objNODEINDEXPARENTMODELS_MP == null) || (objNODEINDEXPARENTMODELS_MP.size()  == 0)) {
							objNODEINDEXPARENTMODELS_MP = objNODEINDEXPARENTMODELS_P;
						}
						tmpModelItemDataPS.checkParent(objNODEINDEXPARENTMODELS_MP);
						if(instanceCriteriaMap != null) {
							instanceCriteriaMap.addCriteria(objPID, tmpModelItemDataPS);
						}
					}
				}
			}
		}
		catch (Exception e) {
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw e;
		}
		finally {
			//close the iterator
			dataIterator.close();
			//close the query
			query.close(context);
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	/**
	 * find from the revision the xRevisionElement PID from a list of modelItemData and add it to the parent model data
	 * 
	 * @param context the context
	 * @param superAgent specifies that we are in super agent mode
	 * @param filteredList the list of xRevisions revisions
	 * @param pidsFound the hash table to add the PIDs found
	 * @param instanceCriteriaMap the instance criteria map, if need to be updated
	 * @throws Exception when the data cannot be read
	 */
	@Override
	public void readSomelistOfSomexRevisionElements(Context context, boolean superAgent, ArrayList<modelItemData> filteredList,
			Map<String, String> pidsFound, IInstanceCriteriaMap instanceCriteriaMap) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readSomelistOfSomexRevisionElements");

		// No query is made here. Elements are resolved from listOfAllExistingxRevElts, which
		// retrieveAllxRevisionElements already loaded on the parent graph.
		int filteredListSize = filteredList.size();
		ConfigTrace.Trace("ConfigDictionaryServices", "nb : "+filteredListSize);

		//for each element, retrieve it from the list of elements of its parent graph using the revision
		for(int i = 0 ; i < filteredListSize ; i++ ) {
			modelItemData element = filteredList.get(i);
			if(element != null) {
				// Only the first parent graph is used. Null elements and null parents are skipped.
				modelData parentModel = element.parentModels.get(0);
				if(parentModel != null) {
					String elementRevision = element.itemRevision;
					// The lookup is by revision, the key used when the elements were loaded. A
					// miss only writes a trace line.
					modelItemData foundElement = parentModel.listOfAllExistingxRevElts.get(elementRevision);
					if(foundElement != null) {
						if(superAgent) {
							element.itemStatus = PAndOStatus.PAndOAccessError;
						}else {
							element.itemStatus = PAndOStatus.readSuccess;
						}
						element.itemName = foundElement.itemName;
						element.itemRealType = foundElement.itemRealType;
						element.itemDescription = foundElement.itemDescription;
						element.itemTreeValIndex = foundElement.itemTreeValIndex;
						element.itemPID = foundElement.itemPID;
						element.itemLifeCycle = foundElement.itemLifeCycle;

						pidsFound.put(foundElement.itemPID, "Y");
						if(instanceCriteriaMap != null) {
							instanceCriteriaMap.addCriteria(foundElement.itemPID, element);
						}
					}else {
						ConfigTrace.Trace("ConfigDictionaryServices", "no xRevisionElement found in this graph for revision "+element.itemRevision);
					}
				}
			}
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	/**
	 * add items to the list if they are not in this list and not empty
	 * 
	 * @param listToComplete the list completed with elements
	 * @param listToInsert the list containing elements to insert
	 */
	private void addItemsToTheList(StringList listToComplete, StringList listToInsert) {

		// Appends each non-empty item not yet present and keeps first-seen order. A null list to
		// insert adds nothing.
		if((listToInsert != null) && (listToInsert.size()>0)) {
			//look for new items in the list to insert
			for(int i=0; i<listToInsert.size(); i++) {
				String item = (String) listToInsert.get(i);
				if(!((item == null) || (item.isEmpty()))) {
					//it is a new item, to insert
					if(!listToComplete.contains(item)) {
						listToComplete.add(item);
					}
				}
			}
		}
	}

	/**
	 * get list of variants (physicalIDs with a granted access)
	 * 
	 * @param context the context
	 * @param modelVersionPID the model version physicalid 
	 * @return A Map containing configuration Feature grouped by its name
	 * @throws Exception  when the database query fails
	 */
	@Override
	public Map<String, modelItemData> expandModelVersionToVariants(Context context, String modelVersionPID)
			throws Exception  {
		// Features reached through Configuration Features and through Varies By are merged into
		// one map keyed by feature name. The first one seen for a name wins, and Configuration
		// Features are read first. Every entry is readSuccess; no super-agent status is set here.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "expandModelVersionToVariants");
		Map<String, modelItemData> variants = new HashMap<String, modelItemData>();
		String[] modelVersionPIDs = new String[1];
		modelVersionPIDs[0] = modelVersionPID;

		// Create a select statement for the list
		StringList selectList = new StringList();

		// select : Configuration Features
		selectList.add("from[Configuration Features].to.physicalid");
		selectList.add("from[Configuration Features].to.logicalid");
		selectList.add("from[Configuration Features].to.type");
		selectList.add("from[Configuration Features].to.name");
		selectList.add("from[Configuration Features].to.current");
		selectList.add("from[Configuration Features].to.description");
		selectList.add("from[Configuration Features].to.attribute[Configuration Selection Type]");
		//optionals
		if(withDescription) {
			selectList.add("from[Configuration Features].to."+SELECT_ATTRIBUTE_DISPLAY_NAME);
			selectList.add("from[Configuration Features].to.revision");
		}
		// select : VariesBy features
		selectList.add("from[Varies By].to.physicalid");
		selectList.add("from[Varies By].to.logicalid");
		selectList.add("from[Varies By].to.type");
		selectList.add("from[Varies By].to.name");
		selectList.add("from[Varies By].to.current");
		selectList.add("from[Varies By].to.description");
		selectList.add("from[Varies By].to.attribute[Configuration Selection Type]");
		//optionals
		if(withDescription) {
			selectList.add("from[Varies By].to."+SELECT_ATTRIBUTE_DISPLAY_NAME);
			selectList.add("from[Varies By].to.revision");
		}
		
		// Get the collection (of Model versions available)
		//false : not trim from plural
		BusinessObjectWithSelectList dataList = BusinessObject.getSelectBusinessObjectData(
				context, modelVersionPIDs, selectList, false);
		ConfigTrace.Trace("ConfigDictionaryServices", "dataList.size : "+dataList.size());
		for(int i = 0; i < dataList.size(); i ++){
			BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect) dataList.getElement(i);
			
			//harvesting of Configuration Features data
			StringList objCFsPIDs = objWithSelect.getSelectDataList("from[Configuration Features].to.physicalid");
			StringList objCFsLIDs = objWithSelect.getSelectDataList("from[Configuration Features].to.logicalid");
			StringList objCFsTypes = objWithSelect.getSelectDataList("from[Configuration Features].to.type");
			StringList objCFsNames = objWithSelect.getSelectDataList("from[Configuration Features].to.name");
			StringList objCFsCurrents = objWithSelect.getSelectDataList("from[Configuration Features].to.current");
			StringList objCFsDescriptions = objWithSelect.getSelectDataList("from[Configuration Features].to.description");
			StringList objCFsSelectionTypes = objWithSelect.getSelectDataList("from[Configuration Features].to.attribute[Configuration Selection Type]");
			StringList objCFsDisplayNames = null;
			StringList objCFsRevisions = null;
			if(withDescription) {
				objCFsDisplayNames = objWithSelect.getSelectDataList("from[Configuration Features].to."+SELECT_ATTRIBUTE_DISPLAY_NAME);
				objCFsRevisions = objWithSelect.getSelectDataList("from[Configuration Features].to.revision");
			}
			if(objCFsPIDs != null) {
				if(objCFsPIDs.size()>0) {
					for(int cf=0; cf < objCFsPIDs.size(); cf ++) {
						// All Configuration Features lists are parallel by index cf. When
						// withDescription is set, the display name and revision lists must be
						// parallel too.
						String tmpCFName = (String) objCFsNames.get(cf);
						//check if the cf is not already in the list
						if(variants.get(tmpCFName) == null) {
							modelItemData newModelItemDataCF = new modelItemData();

							newModelItemDataCF.itemName =  tmpCFName;
							newModelItemDataCF.itemType = "Configuration Feature";
							newModelItemDataCF.itemStatus = PAndOStatus.readSuccess;
							newModelItemDataCF.itemRealType = (String) objCFsTypes.get(cf);
							newModelItemDataCF.itemDescription = (String) objCFsDescriptions.get(cf);
							newModelItemDataCF.itemPID = (String) objCFsPIDs.get(cf);
							newModelItemDataCF.itemLogicalID = (String) objCFsLIDs.get(cf);
							newModelItemDataCF.itemLifeCycle = (String) objCFsCurrents.get(cf);
							newModelItemDataCF.itemSelectionType = (String) objCFsSelectionTypes.get(cf);
							if(withDescription) {
								newModelItemDataCF.itemDisplayName = (String) objCFsDisplayNames.get(cf);
								newModelItemDataCF.itemRevision = (String) objCFsRevisions.get(cf);
							}
							ConfigTrace.Trace("ConfigDictionaryServices", "ConfigFeature name : "+tmpCFName
									+ "   type : "+newModelItemDataCF.itemRealType
									+ "  PID : "+newModelItemDataCF.itemPID);
							variants.put(tmpCFName, newModelItemDataCF);
						}
					}
				}
			}
			//harvesting of VariesByFeatures data
			StringList objVBFsPIDs = objWithSelect.getSelectDataList("from[Varies By].to.physicalid");
			StringList objVBFsLIDs = objWithSelect.getSelectDataList("from[Varies By].to.logicalid");
			StringList objVBFsTypes = objWithSelect.getSelectDataList("from[Varies By].to.type");
			StringList objVBFsNames = objWithSelect.getSelectDataList("from[Varies By].to.name");
			StringList objVBFsCurrents = objWithSelect.getSelectDataList("from[Varies By].to.current");
			StringList objVBFsDescriptions = objWithSelect.getSelectDataList("from[Varies By].to.description");
			StringList objVBFsSelectionTypes = objWithSelect.getSelectDataList("from[Varies By].to.attribute[Configuration Selection Type]");
			StringList objVBFsDisplayNames = null;
			StringList objVBFsRevisions = null;
			if(withDescription) {
				objVBFsDisplayNames = objWithSelect.getSelectDataList("from[Varies By].to."+SELECT_ATTRIBUTE_DISPLAY_NAME);
				objVBFsRevisions = objWithSelect.getSelectDataList("from[Varies By].to.revision");
			}
			if(objVBFsPIDs != null) {
				if(objVBFsPIDs.size()>0) {
					for(int cf=0; cf < objVBFsPIDs.size(); cf ++) {
						String tmpVBFName = (String) objVBFsNames.get(cf);
						//check if the cf is not already in the list
						if(variants.get(tmpVBFName) == null) {
							modelItemData newModelItemDataVBF = new modelItemData();
							newModelItemDataVBF.itemName =  tmpVBFName;
							newModelItemDataVBF.itemType = "Configuration Feature";
							newModelItemDataVBF.itemStatus = PAndOStatus.readSuccess;
							newModelItemDataVBF.itemRealType = (String) objVBFsTypes.get(cf);
							newModelItemDataVBF.itemDescription = (String) objVBFsDescriptions.get(cf);
							newModelItemDataVBF.itemPID = (String) objVBFsPIDs.get(cf);
							newModelItemDataVBF.itemLogicalID = (String) objVBFsLIDs.get(cf);
							newModelItemDataVBF.itemLifeCycle = (String) objVBFsCurrents.get(cf);
							newModelItemDataVBF.itemSelectionType = (String) objVBFsSelectionTypes.get(cf);
							if(withDescription) {
								newModelItemDataVBF.itemDisplayName = (String) objVBFsDisplayNames.get(cf);
								newModelItemDataVBF.itemRevision = (String) objVBFsRevisions.get(cf);
							}
							ConfigTrace.Trace("ConfigDictionaryServices", "ConfigFeature name : "+tmpVBFName
									+ "   type : "+newModelItemDataVBF.itemRealType
									+ "  PID : "+newModelItemDataVBF.itemPID);
							variants.put(tmpVBFName, newModelItemDataVBF);
						}
					}
				}
			}
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return variants;
	}

	/**
	 * read all the configuration features with an unknown status from the DB
	 * 
	 * @param context the context
	 * @param superAgent specifies that we are in super agent mode
	 * @param filteredList the list of the configuration features handled
	 * @param pidsFound the PIDs list
	 * @param instanceCriteriaMap the criteria map to complete
	 * @throws Exception  when the database query fails
	 */
	@Override
	public void readAllConfigFeatures(Context context, boolean superAgent, ArrayList<modelItemData> filteredList,
			Map<String, String> pidsFound, IInstanceCriteriaMap instanceCriteriaMap) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readAllConfigFeatures");

		// Two passes over the list. The first counts the initialUnknown items to size the name
		// array; the second fills the array in the same order.
		int listSize = filteredList.size();

		if(listSize <= 0) {
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		//reads only the objects with unknown status
		int count = 0; 
		for (int g = 0; g <  listSize; g ++){
			modelItemData currentElement = filteredList.get(g);	
			if(currentElement.itemStatus == PAndOStatus.initialUnknown) {
				count ++;
			}
		}
		if(count <= 0) {
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		//extract the names of elements to find
		String[] objects_names = new String[count];
		int index = 0;
		for (int o = 0; o <  listSize; o ++){
			modelItemData currentElement = filteredList.get(o);	
			if(currentElement.itemStatus == PAndOStatus.initialUnknown) {
				objects_names[index] = currentElement.itemName;
				index ++;
			}
		}

		//construction of the query to find the objects
		String typePattern = new String("Configuration Feature");

		// Create a select statement for the list of data
		StringList select_objects_stmts = new StringList();
		select_objects_stmts.add("physicalid");
		select_objects_stmts.add("logicalid");
		select_objects_stmts.add("type");
		select_objects_stmts.add("name");
		select_objects_stmts.add("current");
		select_objects_stmts.add("description");
		select_objects_stmts.add("attribute[Configuration Selection Type]");

		if(withDescription) {
			select_objects_stmts.add(SELECT_ATTRIBUTE_DISPLAY_NAME);
			select_objects_stmts.add("revision");
		}
		select_objects_stmts.add("to[CONFIGURATION STRUCTURES| from.type.kindof[Products]==true].from.to[Products].from.physicalid");
		select_objects_stmts.add("to[Configuration Features].from.to[Main Product].from.physicalid");
		select_objects_stmts.add("to[Configuration Features].from.to[Products].from.physicalid");
		select_objects_stmts.add("to[Varies By].from.to[Main Product].from.physicalid");
		select_objects_stmts.add("to[Varies By].from.to[Products].from.physicalid");
		select_objects_stmts.add("to[Mandatory Configuration Features].from.to[Main Product].from.physicalid");
		select_objects_stmts.add("to[Mandatory Configuration Features].from.to[Products].from.physicalid");

		// Create the Query object
		Query query = new Query("Configuration Feature for Dictionary Query");

		// Set the type pattern to be queried
		query.setBusinessObjectType(typePattern);

		// Set the where expression
		//on the name
		String whereExp = configServices.buildWhereClauseForQueryWithMatchlist("name", objects_names, true).toString();
		ConfigTrace.Trace("ConfigDictionaryServices", "whereClause : "+whereExp);

		query.setWhereExpression(whereExp);

		QueryIterator dataIterator = query.getIterator(context, select_objects_stmts, (short)1024);

		try {
			while(dataIterator.hasNext()) {
				BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect) dataIterator.next();

				String objPID = objWithSelect.getSelectData("physicalid");
				String objLID = objWithSelect.getSelectData("logicalid");
				String objType = objWithSelect.getSelectData("type");
				String objName = objWithSelect.getSelectData("name");
				String objCurrent = objWithSelect.getSelectData("current");	
				String objDescription = objWithSelect.getSelectData("description");	
				String objSelectionType = objWithSelect.getSelectData("attribute[Configuration Selection Type]");	

				String objDisplayName = null;	
				String objRev = null;
				if(withDescription) {
					objDisplayName = objWithSelect.getSelectData(SELECT_ATTRIBUTE_DISPLAY_NAME);	
					objRev = objWithSelect.getSelectData("revision");	
				}
				StringList mainProdutList = objWithSelect.getSelectDataList("to[Configuration Features].from.to[Main Product].from.physicalid");
				StringList productList = objWithSelect.getSelectDataList("to[Configuration Features].from.to[Products].from.physicalid");
				StringList mainProdutList2 = objWithSelect.getSelectDataList("to[Varies By].from.to[Main Product].from.physicalid");
				StringList productList2 = objWithSelect.getSelectDataList("to[Varies By].from.to[Products].from.physicalid");
				StringList mainProdutList3 = objWithSelect.getSelectDataList("to[Mandatory Configuration Features].from.to[Main Product].from.physicalid");
				StringList productList3 = objWithSelect.getSelectDataList("to[Mandatory Configuration Features].from.to[Products].from.physicalid");

				// Parent physicalids come from Configuration Features, Varies By and Mandatory
				// Configuration Features, via Main Product or Products. They are merged without
				// duplicates or empty values.
				StringList CFToModelPIDList = new StringList();
				addItemsToTheList(CFToModelPIDList,	mainProdutList);
				addItemsToTheList(CFToModelPIDList,	productList);
				addItemsToTheList(CFToModelPIDList,	mainProdutList2);
				addItemsToTheList(CFToModelPIDList,	productList2);
				addItemsToTheList(CFToModelPIDList,	mainProdutList3);
				addItemsToTheList(CFToModelPIDList,	productList3);

				ConfigTrace.Trace("ConfigDictionaryServices", "Query result : "+objPID + " - " +  objLID + " - " +  objType + " - " + objName + " - " + objDescription +  " - " + objSelectionType);
				ConfigTrace.Trace("ConfigDictionaryServices", "CFToModelPIDList : " + CFToModelPIDList);

				boolean CFFound = false;
				// A row matches the first item in the whole list with the same name, whatever that
				// item's status.
				for (int g = 0; (g <  listSize) && !CFFound; g ++){
					modelItemData currentElement = filteredList.get(g);	
					if(currentElement.itemName.equals(objName)) {
						if(superAgent) {
							currentElement.itemStatus = PAndOStatus.PAndOAccessError;
						}else {
							currentElement.itemStatus = PAndOStatus.readSuccess;
						}
						CFFound = true;
						currentElement.itemRealType = objType;
						currentElement.itemDescription = objDescription;
						currentElement.itemPID = objPID;
						currentElement.itemLogicalID = objLID;
						currentElement.itemLifeCycle = objCurrent;
						currentElement.itemSelectionType = objSelectionType;
						if(withDescription) {
							currentElement.itemDisplayName = objDisplayName;
							currentElement.itemRevision = objRev;
						}
						// CFs are tracked by logicalid, not physicalid, in both pidsFound and the
						// criteria map.
						pidsFound.put(objLID, "Y");
						currentElement.checkParent(CFToModelPIDList);
						if(instanceCriteriaMap != null) {
							instanceCriteriaMap.addCriteria(objLID, currentElement);
						}
					}
				}
			}
		}
		catch (Exception e) {
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw e; 
		}
		finally {
			//close the iterator
			dataIterator.close();
			//close the query
			query.close(context);
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * read all the milestones with an unknown status from the DB
	 * 
	 * @param context the context
	 * @param superAgent specifies that we are in super agent mode
	 * @param filteredList the list of the milestones handled
	 * @param pidsFound the PIDs list
	 * @param instanceCriteriaMap the criteria map to complete
	 * @throws Exception  when the database query fails
	 */
	@Override
	public void readAllMilestones(Context context, boolean superAgent, ArrayList<modelItemData> filteredList,
			Map<String, String> pidsFound,
			IInstanceCriteriaMap instanceCriteriaMap) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readAllMilestones");

		// Same two-pass selection of initialUnknown names as in readAllConfigFeatures.
		int listSize = filteredList.size();

		if(listSize <= 0) {
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		//reads only the objects with unknown status
		int count = 0; 
		for (int g = 0; g <  listSize; g ++){
			modelItemData currentElement = filteredList.get(g);	
			if(currentElement.itemStatus == PAndOStatus.initialUnknown) {
				count ++;
			}
		}
		if(count <= 0) {
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		//extract the names of elements to find
		String[] objects_names = new String[count];
		int index = 0;
		for (int o = 0; o <  listSize; o ++){
			modelItemData currentElement = filteredList.get(o);	
			if(currentElement.itemStatus == PAndOStatus.initialUnknown) {
				objects_names[index] = currentElement.itemName;
				index ++;
			}
		}

		//construction of the query to find the objects
		String typePattern = new String("Milestone");

		// Create a select statement for the list of data
		StringList select_objects_stmts = new StringList();
		select_objects_stmts.add("physicalid");
		select_objects_stmts.add("type");
		select_objects_stmts.add("revision");
		select_objects_stmts.add("name");
		select_objects_stmts.add("current");
		select_objects_stmts.add("description");
		select_objects_stmts.add("attribute[Node Index]");

		// Create the Query object
		Query query = new Query("Milestones for Dictionary Query");

		// Set the type pattern to be queried
		query.setBusinessObjectType(typePattern);

		// Set the where expression
		//on the name
		String whereExp = configServices.buildWhereClauseForQueryWithMatchlist("name", objects_names, true).toString();
		ConfigTrace.Trace("ConfigDictionaryServices", "whereClause : "+whereExp);

		query.setWhereExpression(whereExp);

		QueryIterator dataIterator = query.getIterator(context, select_objects_stmts, (short)1024);

		try {
			while(dataIterator.hasNext()) {
				BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect) dataIterator.next();

				String objPID = objWithSelect.getSelectData("physicalid");
				String objType = objWithSelect.getSelectData("type");
				String objRev = objWithSelect.getSelectData("revision");
				String objName = objWithSelect.getSelectData("name");
				String objCurrent = objWithSelect.getSelectData("current");	
				String objDescription = objWithSelect.getSelectData("description");	
				String objNODEINDEX = objWithSelect.getSelectData("attribute[Node Index]");

				ConfigTrace.Trace("ConfigDictionaryServices", "Query result : "
						+objPID + " - " +  objType + " - " +  objRev + " - " + objName + " - " + objNODEINDEX);

				boolean MSFound = false;
				// The first item with the same name wins, whatever its status. The revision is
				// taken from the database.
				for (int g = 0; (g <  listSize) && !MSFound; g ++){
					modelItemData currentElement = filteredList.get(g);	
					if(currentElement.itemName.equals(objName)) {
						if(superAgent) {
							currentElement.itemStatus = PAndOStatus.PAndOAccessError;
						}else {
							currentElement.itemStatus = PAndOStatus.readSuccess;
						}
						MSFound = true;
						currentElement.itemRealType = objType;
						currentElement.itemDescription = objDescription;
						currentElement.itemRevision = objRev;
						currentElement.itemTreeValIndex = objNODEINDEX;
						currentElement.itemPID = objPID;
						currentElement.itemLifeCycle = objCurrent;
						pidsFound.put(objPID, "Y");
						if(instanceCriteriaMap != null) {
							instanceCriteriaMap.addCriteria(objPID, currentElement);
						}
					}
				}
			}
		}
		finally {
			//close the iterator
			dataIterator.close();
			//close the query
			query.close(context);
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	/**
	 * select one of the CF from a list: the only one, or the one with the highest revision
	 * 
	 * @param CFPIDList
	 * @param CFLIDList
	 * @param CFTypeList
	 * @param CFNameList
	 * @param CFDescList
	 * @param CFRevList
	 * @param CFSTypeList
	 * @param CFDisplayNameList
	 * @param CFSequenceOrderList
	 * @param CFCOLinkPIDList
	 * @return the list of items for the selected CF, or null if the CF data is null
	 * @throws Exception when the CFs are of multiple families
	 */
	private StringList selectLastCF(StringList CFPIDList, StringList CFLIDList, StringList CFTypeList, StringList CFNameList, StringList CFDescList, StringList CFRevList, StringList CFSTypeList, StringList CFDisplayNameList, StringList CFSequenceOrderList, StringList CFCOLinkPIDList) throws Exception {

		// The returned list is positional, and callers read it by index: 0 PID, 1 logicalid, 2
		// type, 3 name, 4 description, 5 revision, 6 selection type, 7 display name, 8 sequence
		// order, 9 physicalid of the Configuration Options link. Entries 7 and 8 are "" when their
		// input list is null. All input lists must be parallel, meaning index i of each list
		// describes the same CF link.
		String COMPONENT_NAME = "ConfigDictionaryServices";
		ConfigTrace.TraceIn(COMPONENT_NAME, "selectLastCF");
		//checks
		ConfigTrace.Trace(COMPONENT_NAME, "CFPIDList  : "+CFPIDList);
		ConfigTrace.Trace(COMPONENT_NAME, "CFLIDList  : "+CFLIDList);
		ConfigTrace.Trace(COMPONENT_NAME, "CFTypeList : "+CFTypeList);
		ConfigTrace.Trace(COMPONENT_NAME, "CFNameList : "+CFNameList);
		ConfigTrace.Trace(COMPONENT_NAME, "CFRevList  : "+CFRevList);

		if((CFPIDList == null)){
			//to avoid a null pointer exception
			ConfigTrace.Trace(COMPONENT_NAME, "CF data is null, take this as P&O issue");
			ConfigTrace.TraceOut(COMPONENT_NAME);
			return null;
		}

		//output list
		StringList CFDataList = new StringList();

		// The common case is a single value in both the PID and the type list, and that link is
		// taken as is. Any other size goes to the multi-parent branch, which requires every parent
		// CF to share one logicalid.
		if((CFPIDList.size() == 1) && (CFTypeList.size() == 1)) {
			//principal case : one parent CF
			ConfigTrace.Trace(COMPONENT_NAME, "Only one parent CF, the CO is validated and we pick this CF");
			CFDataList.add((String) CFPIDList.get(0));
			CFDataList.add((String) CFLIDList.get(0));
			CFDataList.add((String) CFTypeList.get(0));
			CFDataList.add((String) CFNameList.get(0));
			CFDataList.add((String) CFDescList.get(0));
			CFDataList.add((String) CFRevList.get(0));
			CFDataList.add((String) CFSTypeList.get(0));
			//display name
			if(CFDisplayNameList != null) {
				CFDataList.add((String) CFDisplayNameList.get(0));
			}else {
				CFDataList.add("");
			}
			//sequence order
			if(CFSequenceOrderList != null) {
				CFDataList.add((String) CFSequenceOrderList.get(0));
			}else {
				CFDataList.add("");
			}
			
			CFDataList.add((String) CFCOLinkPIDList.get(0));
			
		}else{
			//special case : multiple parent CF
			//the CO must be attached to a single feature family of CF
			int sizeOfCFList = CFRevList.size();
			ConfigTrace.Trace(COMPONENT_NAME, "The CO has "+sizeOfCFList+" parents CF, they must all be of the same family (same logicalid)");

			String tmpFLID = (String) CFLIDList.get(0);
			for(int c=1; c < sizeOfCFList; c ++) {
				String tmpNextFLID = (String) CFLIDList.get(c);

				// A null logicalid on either side does not count as a mismatch. Only two different
				// non-null logicalids raise the error, and callers rethrow it with the CO's
				// details. For example, logicalids [L1, L1, null] pass, while [L1, L2] throw.
				if (tmpFLID != null && tmpNextFLID != null && !tmpFLID.equals(tmpNextFLID)) { 
					ConfigTrace.Trace(COMPONENT_NAME, "The CO is attached to multiple families of CF, it is not allowed");
					ConfigTrace.TraceOut(COMPONENT_NAME);
					throw new Exception( "The CO is attached to multiple families of CF, it is not allowed");
				}
			}

			ConfigTrace.Trace(COMPONENT_NAME, "The CO is attached to one family of CF, find the latest version");

			// The latest revision is picked with String.compareTo, so the order is lexicographic.
			// Because the test below is a strict >, a tie keeps the earlier index. For example,
			// revisions [A, C, B] give index 1, and [B, B] give index 0.
			String lastCFRev = null; 
			int indexLastCF = 0;
			//identification of the last version
			for(int c=0; c < sizeOfCFList; c ++) {
				//current CF revision
				String currentCFRev = (String) CFRevList.get(c);
				if(c == 0) {
					lastCFRev = currentCFRev;
				}else {
					//compare rev
					if(currentCFRev.compareTo(lastCFRev) > 0) {
						//current CF is new
						lastCFRev = currentCFRev;
						indexLastCF = c;
					}
				}
			}
			ConfigTrace.Trace(COMPONENT_NAME, "last revision : "+lastCFRev);
			CFDataList.add((String) CFPIDList.get(indexLastCF));
			CFDataList.add((String) CFLIDList.get(indexLastCF));
			CFDataList.add((String) CFTypeList.get(indexLastCF));
			CFDataList.add((String) CFNameList.get(indexLastCF));
			CFDataList.add((String) CFDescList.get(indexLastCF));
			CFDataList.add((String) CFRevList.get(indexLastCF));
			CFDataList.add((String) CFSTypeList.get(indexLastCF));
			//display name
			if(CFDisplayNameList != null) {
				CFDataList.add((String) CFDisplayNameList.get(indexLastCF));
			}else {
				CFDataList.add("");
			}
			//sequence order
			if(CFSequenceOrderList != null) {
				CFDataList.add((String) CFSequenceOrderList.get(indexLastCF));
			}else {
				CFDataList.add("");
			}
			CFDataList.add((String) CFCOLinkPIDList.get(indexLastCF));
		}

		ConfigTrace.TraceOut(COMPONENT_NAME);
		return CFDataList;
	}

	/**
	 * read all the CO with an unknown status from the DB
	 * 
	 * @param context the context
	 * @param superAgent specifies that we are in super agent mode
	 * @param filteredList the list of the CO handled
	 * @param pidsFound the PIDs list
	 * @param instanceCriteriaMap the criteria map to complete
	 * @throws Exception  when the database query fails
	 */
	@Override
	public void readAllConfigOptions(Context context, boolean superAgent, ArrayList<modelItemData> filteredList,
			Map<String, String> pidsFound,IInstanceCriteriaMap instanceCriteriaMap) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readAllConfigOptions");

		// Same initialUnknown selection as readAllConfigFeatures. Each CO's parent CF is then
		// picked with selectLastCF.
		int listSize = filteredList.size();

		if(listSize <= 0) {
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		//reads only the objects with unknown status
		int count = 0; 
		for (int g = 0; g <  listSize; g ++){
			modelItemData currentElement = filteredList.get(g);	
			if(currentElement.itemStatus == PAndOStatus.initialUnknown) {
				count ++;
			}
		}
		if(count <= 0) {
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		//extract the names of elements to find
		String[] objects_names = new String[count];
		int index = 0;
		for (int o = 0; o <  listSize; o ++){
			modelItemData currentElement = filteredList.get(o);	
			if(currentElement.itemStatus == PAndOStatus.initialUnknown) {
				objects_names[index] = currentElement.itemName;
				index ++;
			}
		}

		//construction of the query to find the objects
		String typePattern = new String("Configuration Option");

		// Create a select statement for the list of data 
		StringList select_objects_stmts = new StringList();
		select_objects_stmts.add("physicalid");
		select_objects_stmts.add("type");
		select_objects_stmts.add("name");
		select_objects_stmts.add("current");
		select_objects_stmts.add("description");
		select_objects_stmts.add("attribute[Configuration Selection Type]");
		if(withDescription) {
			select_objects_stmts.add(SELECT_ATTRIBUTE_DISPLAY_NAME);
			select_objects_stmts.add(SELECT_ATTRIBUTE_SEQUENCE_ORDER);
		}		
		//select CF parent, physicalid, logicalid
		select_objects_stmts.add("to[Configuration Options].physicalid");
		select_objects_stmts.add("to[Configuration Options].from.physicalid");
		select_objects_stmts.add("to[Configuration Options].from.logicalid");
		select_objects_stmts.add("to[Configuration Options].from.type");
		select_objects_stmts.add("to[Configuration Options].from.name");
		select_objects_stmts.add("to[Configuration Options].from.description");
		select_objects_stmts.add("to[Configuration Options].from.revision");
		select_objects_stmts.add("to[Configuration Options].from.attribute[Configuration Selection Type]");

		// Create the Query object
		Query query = new Query("Configuration option for Dictionary Query");

		// Set the type pattern to be queried
		query.setBusinessObjectType(typePattern);

		// Set the where expression
		//on the name
		String whereExp = configServices.buildWhereClauseForQueryWithMatchlist("name", objects_names, true).toString();
		ConfigTrace.Trace("ConfigDictionaryServices", "whereClause : "+whereExp);
		
		query.setWhereExpression(whereExp);

		QueryIterator dataIterator = query.getIterator(context, select_objects_stmts, (short)1024, null, false);

		try {
			while(dataIterator.hasNext()) {
				BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect) dataIterator.next();
				String objPID = objWithSelect.getSelectData("physicalid");
				String objType = objWithSelect.getSelectData("type");
				String objName = objWithSelect.getSelectData("name");
				String objCurrent = objWithSelect.getSelectData("current");	
				String objDescription = objWithSelect.getSelectData("description");	
				String objSelectionType = objWithSelect.getSelectData("attribute[Configuration Selection Type]");	
				String objDisplayName = null;
				if(withDescription) {
					objDisplayName = objWithSelect.getSelectData(SELECT_ATTRIBUTE_DISPLAY_NAME);
				}
				ConfigTrace.Trace("ConfigDictionaryServices", "Query result : "+objPID + " - " +  objType + " - " +  objName + " - " + objDescription +  " - " + objSelectionType);
				//CF 
				StringList objCFOptionPIDs = objWithSelect.getSelectDataList("to[Configuration Options].physicalid");	
				StringList objCFPIDs = objWithSelect.getSelectDataList("to[Configuration Options].from.physicalid");	
				StringList objCFLIDs = objWithSelect.getSelectDataList("to[Configuration Options].from.logicalid");	
				StringList objCFTypes = objWithSelect.getSelectDataList("to[Configuration Options].from.type");
				StringList objCFNames = objWithSelect.getSelectDataList("to[Configuration Options].from.name");
				StringList objCFDescriptions = objWithSelect.getSelectDataList("to[Configuration Options].from.description");
				StringList objCFRevisions = objWithSelect.getSelectDataList("to[Configuration Options].from.revision");
				StringList objCFSTypes = objWithSelect.getSelectDataList("to[Configuration Options].from.attribute[Configuration Selection Type]");	
				//display name
				StringList objCFDisplayNames = null;	
				//sequence order
				StringList objCFSequenceOrders = null;	
				// Sequence orders are read only when withDescription is set. objCFDisplayNames
				// stays null, so selectLastCF puts "" at index 7.
				if(withDescription) {
					objCFSequenceOrders = objWithSelect.getSelectDataList(SELECT_ATTRIBUTE_SEQUENCE_ORDER);	
				}
				
				StringList lastCFData;
				// A CO under CFs of different families aborts the whole read, and the message
				// carries the CO's details.
				try {
					lastCFData = selectLastCF(objCFPIDs,	objCFLIDs,	objCFTypes,	objCFNames,	objCFDescriptions,	objCFRevisions, objCFSTypes, objCFDisplayNames, objCFSequenceOrders, objCFOptionPIDs);
				}catch(Exception e) {
					//multi features CF : return an error
					String exc = "The CO "+objName+" ("+objType+", "+objPID+") is attached to multiple families of CF ";
					exc +=" names : "+objCFNames+" revisions : "+objCFRevisions+" types : "+objCFTypes+" physicalids : "+objCFPIDs+", ";
					exc +="it is forbidden";
					throw new Exception(exc);
				}

				// A null result, meaning no CF PID list, leaves the matching item untouched.
				if(lastCFData != null) {
					//sequence order
					String objCFoSequenceOrder =  null;
					if(withDescription) {
						// Index 8 is the sequence order and index 9 the CO link PID; see
						// selectLastCF.
						objCFoSequenceOrder = (String) lastCFData.get(8);
					}
					String objCFoCOLinkPID = (String) lastCFData.get(9);

					boolean COFound = false;
					for (int g = 0; (g <  listSize) && !COFound; g ++){
						modelItemData currentElement = filteredList.get(g);	
						if(currentElement.itemName.equals(objName)) {
							if(superAgent) {
								currentElement.itemStatus = PAndOStatus.PAndOAccessError;
							}else {
								currentElement.itemStatus = PAndOStatus.readSuccess;
							}
							COFound = true;
							currentElement.itemRealType = objType;
							currentElement.itemDescription = objDescription;
							currentElement.itemPID = objPID;
							currentElement.itemLifeCycle = objCurrent;
							currentElement.itemSelectionType = objSelectionType;
							currentElement.CFCOLinkPID = objCFoCOLinkPID;
							if(withDescription) {
								currentElement.itemDisplayName = objDisplayName;
								currentElement.itemSequenceOrder = objCFoSequenceOrder;
							}
							pidsFound.put(objPID, "Y");
							// checkParent receives all parent CF physicalids, not only the one
							// selectLastCF picked.
							currentElement.checkParent(objCFPIDs);
							if(instanceCriteriaMap != null) {
								instanceCriteriaMap.addCriteria(objPID, currentElement);
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw e; 
		}
		finally {
			//close the iterator
			dataIterator.close();
			//close the query
			query.close(context);
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * read some milestones tracks from the DB
	 * 
	 * @param context the context
	 * @param superAgent specifies that we are in super agent mode
	 * @param filteredList the list of the milestones tracks handled
	 * @param pidsFound the PIDs list
	 * @throws Exception  when the database query fails
	 */
	@Override
	public void readSomeMilestoneTracks(Context context, boolean superAgent, ArrayList<modelItemData> filteredList,
			Map<String, String> pidsFound) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readSomeMilestoneTracks");

		// Every item is queried, whatever its status. An empty list returns before the query is
		// built.
		int listSize = filteredList.size();

		if(listSize <= 0) {
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}

		//construction of the query to find the objects
		String typePattern = new String("Milestone Holder");

		// Create a select statement for the list of data 
		StringList select_objects_stmts = new StringList();
		select_objects_stmts.add("physicalid");
		select_objects_stmts.add("type");
		select_objects_stmts.add("revision");
		select_objects_stmts.add("name");
		select_objects_stmts.add("current");
		select_objects_stmts.add("description");
		select_objects_stmts.add("attribute[Milestone Discipline]");

		// Create the Query object
		Query query = new Query("MilestoneTracks for Dictionary Query");

		// Set the type pattern to be queried
		query.setBusinessObjectType(typePattern);

		// Set the where expression
		//on the discipline and the parent model name
		String whereExp = null;
		// Each item contributes (discipline AND parent model name), and the pairs are joined with
		// OR, parenthesised only when there are several. At this point itemName holds the model
		// name, as set in readAllModels.
		for (int ms=0; ms < listSize; ms ++){
			modelItemData tmpModelItemDataMS= filteredList.get(ms);

			String valueOfMSRDisc = tmpModelItemDataMS.itemDiscipline;
			String valueOfMSRMName = tmpModelItemDataMS.itemName;

			String subExpressionMSRDisc = "attribute[Milestone Discipline]==const'"+valueOfMSRDisc+"'";
			String subExpressionMSRM = "to[Configuration Criteria].from.name==const'"+valueOfMSRMName+"'";
			String subExpressionAnd = subExpressionMSRDisc + " AND " + subExpressionMSRM;
			if(listSize>1) {
				subExpressionAnd = "(" 
						+ subExpressionAnd 
						+ ")";
			}
			if(whereExp == null) {
				whereExp = subExpressionAnd;
			} else {
				whereExp = whereExp + " OR " + subExpressionAnd;
			}
		}
		ConfigTrace.Trace("ConfigDictionaryServices", "whereClause : "+whereExp);

		query.setWhereExpression(whereExp);

		QueryIterator dataIterator = query.getIterator(context, select_objects_stmts, (short)1024);

		try {
			while(dataIterator.hasNext()) {
				BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect) dataIterator.next();

				String objPID = objWithSelect.getSelectData("physicalid");
				String objType = objWithSelect.getSelectData("type");
				String objRev = objWithSelect.getSelectData("revision");
				String objName = objWithSelect.getSelectData("name");
				String objCurrent = objWithSelect.getSelectData("current");	
				String objDescription = objWithSelect.getSelectData("description");	
				String objDiscipline = objWithSelect.getSelectData("attribute[Milestone Discipline]");	

				ConfigTrace.Trace("ConfigDictionaryServices", "Query result : "
						+objPID + " - " +  objType + " - " +  objRev + " - " + objName + " - " + objDiscipline + " - " + objDescription);

				boolean MSHFound = false;
				for (int g = 0; (g <  listSize) && !MSHFound; g ++){
					modelItemData currentElement = filteredList.get(g);	
					// Rows are matched on discipline alone, to the first item with that
					// discipline.
					if(currentElement.itemDiscipline.equals(objDiscipline)) {
						if(superAgent) {
							currentElement.itemStatus = PAndOStatus.PAndOAccessError;
						}else {
							currentElement.itemStatus = PAndOStatus.readSuccess;
						}
						MSHFound = true;
						currentElement.itemRealType = objType;
						// itemName switches from the parent model name to the holder's own name,
						// so a later call would build a different where clause for this item.
						currentElement.itemName = objName;
						currentElement.itemDescription = objDescription;
						currentElement.itemRevision = objRev;
						currentElement.itemPID = objPID;
						currentElement.itemLifeCycle = objCurrent;
						currentElement.itemDiscipline = objDiscipline;
						pidsFound.put(objPID, "Y");
					}
				}
			}
		}
		finally {
			//close the iterator
			dataIterator.close();
			//close the query
			query.close(context);
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * read some manufacturing plans from the DB
	 * 
	 * @param context the context
	 * @param superAgent specifies that we are in super agent mode
	 * @param filteredList the list of the plans handled
	 * @param pidsFound the PIDs list
	 * @param instanceCriteriaMap the criteria map to complete
	 * @throws Exception  when the database query fails
	 */
	@Override
	public void readSomeManufPlans(Context context, boolean superAgent, ArrayList<modelItemData> filteredList,
			Map<String, String> pidsFound,
			IInstanceCriteriaMap instanceCriteriaMap) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readSomeManufPlans");

		// Same where clause shape and name/revision matching as readSomeProductStates.
		int listSize = filteredList.size();

		//construction of the query to find the objects
		String typePattern = new String("Manufacturing Plan");

		// Create a select statement for the list of data 
		StringList select_objects_stmts = new StringList();
		select_objects_stmts.add("physicalid");
		select_objects_stmts.add("type");
		select_objects_stmts.add("revision");
		select_objects_stmts.add("name");
		select_objects_stmts.add("current");
		select_objects_stmts.add("description");
		select_objects_stmts.add("attribute[Node Index]");
		//displayname
		if (withDescription) {
			select_objects_stmts.add(SELECT_ATTRIBUTE_TITLE);
		}
		//selects the parent models
		select_objects_stmts.add("to[Managed Root].from.from[Series Master].to.physicalid");
		// Parent Models are reached through Managed Root or Managed Series and then Series Master;
		// both lists are merged for checkParent.
		select_objects_stmts.add("to[Managed Series].from.from[Series Master].to.physicalid");

		// Create the Query object
		Query query = new Query("Manufacturing Plans for Dictionary Query");

		// Set the type pattern to be queried
		query.setBusinessObjectType(typePattern);

		// Set the where expression
		String whereExp = null;
		for (int ps=0; ps < listSize; ps ++){
			modelItemData tmpModelItemDataPS = filteredList.get(ps);
			String valueOfPSName = tmpModelItemDataPS.itemName;
			String valueOfPSRev = tmpModelItemDataPS.itemRevision;

			String subExpressionName = "name==const'"+valueOfPSName+"'";
			String subExpressionRev = "revision==const'"+valueOfPSRev+"'";
			String subExpressionAnd = subExpressionName + " AND " + subExpressionRev;
			if(listSize>1) {
				subExpressionAnd = "(" 
						+ subExpressionAnd 
						+ ")";
			}
			if(whereExp == null) {
				whereExp = subExpressionAnd;
			} else {
				whereExp = whereExp + " OR " + subExpressionAnd;
			}	
		}
		ConfigTrace.Trace("ConfigDictionaryServices", "whereClause : "+whereExp);

		query.setWhereExpression(whereExp);

		QueryIterator dataIterator = query.getIterator(context, select_objects_stmts, (short)1024);

		try {

			while(dataIterator.hasNext()) {
				BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect) dataIterator.next();

				String objPID = objWithSelect.getSelectData("physicalid");
				String objType = objWithSelect.getSelectData("type");
				String objRev = objWithSelect.getSelectData("revision");
				String objName = objWithSelect.getSelectData("name");
				String objCurrent = objWithSelect.getSelectData("current");	
				String objDescription = objWithSelect.getSelectData("description");	
				String objNODEINDEX = objWithSelect.getSelectData("attribute[Node Index]");
				//optional
				String objDisplayName = null;	
				if (withDescription) {
					objDisplayName = objWithSelect.getSelectData(SELECT_ATTRIBUTE_TITLE);
				}

				StringList mrPSmList = objWithSelect.getSelectDataList("to[Managed Root].from.from[Series Master].to.physicalid");
				StringList mrMSmList = objWithSelect.getSelectDataList("to[Managed Series].from.from[Series Master].to.physicalid");
				
				StringList MPToModelPIDList = new StringList();
				addItemsToTheList(MPToModelPIDList, mrPSmList);
				addItemsToTheList(MPToModelPIDList, mrMSmList);

				ConfigTrace.Trace("ConfigDictionaryServices", "Query result : "
						+objPID + " - " +  objType + " - " +  objRev + " - " + objName + " - " +  objDescription + " - " +  objNODEINDEX + " - " + objDisplayName);

				boolean MPFound = false;
				// The first item with the same name and revision wins.
				for (int g = 0; (g <  listSize) && !MPFound; g ++){
					modelItemData tmpModelItemDataMP = filteredList.get(g);
					String valueOfMPName = tmpModelItemDataMP.itemName;
					String valueOfMPRev = tmpModelItemDataMP.itemRevision;
					if(valueOfMPName.equals(objName) && valueOfMPRev.equals(objRev)) {
						if(superAgent) {
							tmpModelItemDataMP.itemStatus = PAndOStatus.PAndOAccessError;
						}else {
							tmpModelItemDataMP.itemStatus = PAndOStatus.readSuccess;
						}
						MPFound = true;
						tmpModelItemDataMP.itemRealType = objType;
						tmpModelItemDataMP.itemDescription = objDescription;
						tmpModelItemDataMP.itemTreeValIndex = objNODEINDEX;
						tmpModelItemDataMP.itemPID = objPID;
						tmpModelItemDataMP.itemLifeCycle = objCurrent;
						if(withDescription) {
							tmpModelItemDataMP.itemDisplayName = objDisplayName;
						}
						pidsFound.put(objPID, "Y");
						tmpModelItemDataMP.checkParent(MPToModelPIDList);
						if(instanceCriteriaMap != null) {
							instanceCriteriaMap.addCriteria(objPID, tmpModelItemDataMP);
						}
					}
				}
			}
		}
		finally {
			//close the iterator
			dataIterator.close();
			//close the query
			query.close(context);
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * read some builds: each build is found in the list of all existing builds of its Model,
	 * knowing the Model name and the Build number
	 * 
	 * @param context the context
	 * @param superAgent specifies that we are in super agent mode
	 * @param dicoModels the models by name
	 * @param builds the builds to read
	 * @param pidsFound the PIDs list
	 * @param instanceCriteriaMap the criteria map to complete
	 * @throws Exception  when a Model or a Build is not found
	 */
	@Override
	public void readSomeBuilds(Context context, boolean superAgent, Map<String,modelData> dicoModels,
			ArrayList<modelItemData> builds,
			Map<String, String> pidsFound,
			IInstanceCriteriaMap instanceCriteriaMap) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readSomeBuilds");
		// No query is made here. Builds are resolved from listOfAllExistingBuilds, which
		// readAllModels fills, so the models must be read first.
		int builds_nb = builds.size();

		for(int i=0; i<builds_nb; i++ ) {
			modelItemData build = builds.get(i);
			String buildNumber = build.itemName;
			//modelName is in the description field
			String modelName = build.itemDescription;

			ConfigTrace.Trace("ConfigDictionaryServices", "looking for Build number "+buildNumber+" on Model "+modelName);
			// itemDescription carries the model name set in readAllModels, and itemName carries
			// the build number.
			modelData tmpModelData = dicoModels.get(modelName);
			if(tmpModelData != null) {
				//the model exists
				//look if the build is attached to this model
				modelItemData tmpModelBuildData = tmpModelData.listOfAllExistingBuilds.get(buildNumber);
				if(tmpModelBuildData != null) {
					ConfigTrace.Trace("ConfigDictionaryServices", "Build found");
					if(superAgent) {
						build.itemStatus = PAndOStatus.PAndOAccessError;
					}else {
						build.itemStatus = PAndOStatus.readSuccess;
					}
					build.itemRealType = tmpModelBuildData.itemRealType;
					build.itemPID = tmpModelBuildData.itemPID;
					build.itemLifeCycle = tmpModelBuildData.itemLifeCycle;
					pidsFound.put(tmpModelBuildData.itemPID, "Y");
					build.setItemDataOrigin(modelItemData.ItemDataOrigin.FOUND_IN_EXPR);
					if(instanceCriteriaMap != null) {
						instanceCriteriaMap.addCriteria(tmpModelBuildData.itemPID, build);
					}
				}else {
					// The first missing build or model throws. Builds before it stay updated, and
					// those after it are left untouched.
					ConfigTrace.Trace("ConfigDictionaryServices", "the Build "+buildNumber+" is not found");
					ConfigTrace.TraceOut("ConfigDictionaryServices");
					throw new Exception("the Build "+buildNumber+" is not found");
				}
			}else {
				ConfigTrace.Trace("ConfigDictionaryServices", "the Model "+modelName+" is not found");
				ConfigTrace.TraceOut("ConfigDictionaryServices");
				throw new Exception("the Model "+modelName+" is not found");
			}
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	
	/**
	 * get the list of the objects which are stored in the expression
	 * read their P&O, complete them in the object hash map and their parents in the Model hash table
	 * 
	 * @param context the context
	 * @param loader the dictionary loader instance
	 * @param datas the expression datas
	 * @param returnedSubExpressions the sub expressions
	 * @param dicoModels hash map of existing Models
	 * @param dicoxRevisionGraphs hash map of existing xRevisionGraphs
	 * @param superAgent specifies that we are in super agent mode
	 * @param instanceCriteriaMap the criteria map to complete
	 * @param currentItems the current items
	 * @throws Exception when the data cannot be read
	 */
	@Override
	public void readExpressionCfgData(Context context, ConfigPartialDictionaryLoader loader, IConfigExpressionServices.ExpressionCfgData[] datas, List<String> returnedSubExpressions, Map<String, modelData> dicoModels, Map<String, modelData> dicoxRevisionGraphs, boolean superAgent, IInstanceCriteriaMap instanceCriteriaMap, ConfigPartialLoaderCurrentItems currentItems) throws Exception  {
		HashSet<String> extendedUnknownElements = new HashSet<String> ();
		// Each outer call starts with a fresh unknown-elements set.
		readExpressionCfgData(context, loader, datas, returnedSubExpressions, dicoModels, dicoxRevisionGraphs, superAgent, instanceCriteriaMap, currentItems, extendedUnknownElements);
	}
	
	/**
	 * get the list of the objects which are stored in the expression
	 * read their P&O, complete them in the object hash map and their parents in the Model hash table
	 * 
	 * @param context the context
	 * @param loader the dictionary loader instance
	 * @param datas the expression datas
	 * @param returnedSubExpressions the sub expressions
	 * @param dicoModels hash map of existing Models
	 * @param dicoxRevisionGraphs hash map of existing xRevisionGraphs
	 * @param superAgent specifies that we are in super agent mode
	 * @param instanceCriteriaMap the criteria map to complete
	 * @param currentItems the current items
	 * @param extendedUnknownElements the list of elements not found
	 * @throws Exception when the data cannot be read
	 */
	public void readExpressionCfgData(Context context, ConfigPartialDictionaryLoader loader, IConfigExpressionServices.ExpressionCfgData[] datas, List<String> returnedSubExpressions, Map<String, modelData> dicoModels, Map<String, modelData> dicoxRevisionGraphs, boolean superAgent, IInstanceCriteriaMap instanceCriteriaMap, ConfigPartialLoaderCurrentItems currentItems, Set<String> extendedUnknownElements) throws Exception  {

		ConfigTrace.TraceIn("ConfigDictionaryServices", "readExpressionCfgData");

		if(superAgent) {

			ConfigTrace.Trace("ConfigDictionaryServices", "reading the data as super agent");

		}

		//convert the expression data to a list of PIDs to read
		StringList objectsToMatchPIDs = StringList.asList(loader.convertInputToOIDList(datas, returnedSubExpressions));
		// When the conversion returns null there is nothing to read, and the maps are left
		// untouched.
		if(objectsToMatchPIDs == null) {
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}

		// Every requested PID starts as unknown. readObjectsFromExpressionCfgData removes each PID
		// the database returns, and removes a CF logicalid once its option is resolved. Whatever
		// remains is reported as not existing at the end of the outer call.
		extendedUnknownElements.addAll(objectsToMatchPIDs);

		// Create a select statement for the list
		StringList selectList = new StringList();

		selectList.add("physicalid");
		selectList.add("logicalid");
		selectList.add("type");
		selectList.add("revision");
		selectList.add("name");
		selectList.add("description");

		//query on the kind of type to discriminate the type
		selectList.add("type.kindof[Model]");
		selectList.add("type.kindof["+xRevisionStrings.masterType+"]");
		selectList.add("type.kindof[Products]");
		selectList.add("type.kindof[Manufacturing Plan]");
		selectList.add("type.kindof[Configuration Option]");
		selectList.add("type.kindof[Milestone]");
		selectList.add("type.kindof["+xRevisionStrings.revisionType+"]");

		//for the main PS of a Model
		selectList.add("from[Main Product].to.type");
		selectList.add("from[Main Product].to.name");
		selectList.add("from[Main Product].to.revision");
		selectList.add("from[Main Product].to.description");			
		selectList.add("from[Main Product].to.physicalid");
		selectList.add("from[Main Product].to.attribute[Node Index]");
		if(withDescription) {
			selectList.add("from[Main Product].to."+SELECT_ATTRIBUTE_MARKETING_NAME);
			selectList.add("from[Main Product].to.current");
		}

		//for the main MP of a Model
		selectList.add("to[Series Master].from.from[Managed Root].to.type");
		selectList.add("to[Series Master].from.from[Managed Root].to.name");
		selectList.add("to[Series Master].from.from[Managed Root].to.revision");
		selectList.add("to[Series Master].from.from[Managed Root].to.description");
		selectList.add("to[Series Master].from.from[Managed Root].to.physicalid");
		selectList.add("to[Series Master].from.from[Managed Root].to.attribute[Node Index]");
		if(withDescription) {
			selectList.add("to[Series Master].from.from[Managed Root].to."+SELECT_ATTRIBUTE_TITLE);
			selectList.add("to[Series Master].from.from[Managed Root].to.current");
		}

		//for the main milestones of a Model
		selectList.add("from[Configuration Criteria].to.attribute[Milestone Discipline]");
		selectList.add("from[Configuration Criteria].to.type");
		selectList.add("from[Configuration Criteria].to.physicalid");
		selectList.add("from[Configuration Criteria].to.name");
		selectList.add("from[Configuration Criteria].to.description");
		selectList.add("from[Configuration Criteria].to.revision");
		selectList.add("from[Configuration Criteria].to.from[First Configuration Item].to.type");
		selectList.add("from[Configuration Criteria].to.from[First Configuration Item].to.name");
		selectList.add("from[Configuration Criteria].to.from[First Configuration Item].to.revision");
		selectList.add("from[Configuration Criteria].to.from[First Configuration Item].to.physicalid");
		selectList.add("from[Configuration Criteria].to.from[First Configuration Item].to.description");
		selectList.add("from[Configuration Criteria].to.from[First Configuration Item].to.attribute[Node Index]");

		//for the PS
		selectList.add("attribute[Node Index]");
		selectList.add("to[Main Product].from.name");
		selectList.add("to[Products].from.name");
		if(withDescription) {
			selectList.add(SELECT_ATTRIBUTE_MARKETING_NAME);
			selectList.add("current");
		}

		//for the MP
		selectList.add("to[Managed Root].from.from[Series Master].to.name");
		selectList.add("to[Managed Series].from.from[Series Master].to.name");
		if(withDescription) {
			selectList.add(SELECT_ATTRIBUTE_TITLE);
		}

		//for the CO
		selectList.add("attribute[Configuration Selection Type]");
		if(withDescription) {
			selectList.add(SELECT_ATTRIBUTE_DISPLAY_NAME);
			selectList.add(SELECT_ATTRIBUTE_SEQUENCE_ORDER);
		}

		//select CF parent, physicalid, logicalid
		selectList.add("to[Configuration Options].physicalid");
		selectList.add("to[Configuration Options].from.physicalid");
		selectList.add("to[Configuration Options].from.logicalid");
		selectList.add("to[Configuration Options].from.type");
		selectList.add("to[Configuration Options].from.name");
		selectList.add("to[Configuration Options].from.description");
		selectList.add("to[Configuration Options].from.revision");
		selectList.add("to[Configuration Options].from.attribute[Configuration Selection Type]");
		if(withDescription) {
			selectList.add("to[Configuration Options].from."+SELECT_ATTRIBUTE_DISPLAY_NAME);	
		}

		//the parent Models of the CF
		selectList.add("to[Configuration Options].from.to[Committed Configuration Features].from.name");
		selectList.add("to[Configuration Options].from.to[Configuration Features].from.to[Main Product].from.name");
		selectList.add("to[Configuration Options].from.to[Configuration Features].from.to[Products].from.name");
		selectList.add("to[Configuration Options].from.to[Varies By].from.to[Main Product].from.name");
		selectList.add("to[Configuration Options].from.to[Varies By].from.to[Products].from.name");

		//for the milestones
		selectList.add("attribute[Node Index]");
		selectList.add("attribute[Milestone Discipline]");
		selectList.add("to[First Configuration Item].from.physicalid");
		selectList.add("to[First Configuration Item].from.type");
		selectList.add("to[First Configuration Item].from.name");
		selectList.add("to[First Configuration Item].from.description");
		selectList.add("to[First Configuration Item].from.revision");
		selectList.add("to[First Configuration Item].from.attribute[Milestone Discipline]");
		selectList.add("to[Configuration Item].from.physicalid");
		selectList.add("to[Configuration Item].from.type");
		selectList.add("to[Configuration Item].from.name");
		selectList.add("to[Configuration Item].from.description");
		selectList.add("to[Configuration Item].from.revision");
		selectList.add("to[Configuration Item].from.attribute[Milestone Discipline]");
		selectList.add("to[First Configuration Item].from.to[Configuration Criteria].from.name");
		selectList.add("to[Configuration Item].from.to[Configuration Criteria].from.name");

		//for the builds
		selectList.add("attribute[Build Unit Number]");
		selectList.add("to[Model Build].from.name");

		//for the xRevisionElements
		selectList.add("from["+xRevisionStrings.relRevToMaster+"].to.physicalid");

		//false : not trim from plural
		BusinessObjectWithSelectList dataList = BusinessObject.getSelectBusinessObjectData(context, objectsToMatchPIDs, selectList,  false);

		ConfigTrace.Trace("ConfigDictionaryServices", "dataList.size : "+dataList.size());
		for(int i = 0; i < dataList.size(); i ++){
			BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect) dataList.getElement(i);
			ConfigTrace.Trace("ConfigDictionaryServices", "objPID : "+objWithSelect.getSelectData("physicalid")
					+"  objType : "+objWithSelect.getSelectData("type")
					+"  objName : "+objWithSelect.getSelectData("name"));
		}

		IConfigExpressionServices.ExpressionCfgData PAndOIssuesForThisEvaluation = new IConfigExpressionServices.ExpressionCfgData();
		// Order matters here. Models and graphs are registered first so that the object pass can
		// find each object's parent in dicoModels or dicoxRevisionGraphs; an object whose parent
		// is not registered is skipped without error. The main-object pass runs last because it
		// only adds main items to lists that are already non-empty.
		readModelsFromExpressionCfgData(context, dicoModels, dicoxRevisionGraphs, dataList, superAgent, instanceCriteriaMap);
		try {
			// The object pass throws when a CO hangs under CFs of different families.
			readObjectsFromExpressionCfgData(context, dicoModels, dicoxRevisionGraphs, dataList, PAndOIssuesForThisEvaluation, superAgent, instanceCriteriaMap, currentItems, extendedUnknownElements);
		}catch(Exception e) {
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw e;
		}
		readModelsToAddMainObjects(context, dicoModels, dicoxRevisionGraphs, dataList, PAndOIssuesForThisEvaluation, currentItems);

		// Two kinds of issues are added together. One is object PIDs whose selects carried the
		// denied marker. The other is Model or graph PIDs whose main objects could not be read.
		// Either kind, outside super-agent mode, triggers the retry below.
		int numberOfDenied = PAndOIssuesForThisEvaluation.listOfOrderedCriteriaUUID.size() + PAndOIssuesForThisEvaluation.listOfOrderedCriteriaDictionaries.size();
		ConfigTrace.Trace("ConfigDictionaryServices", "PAndOIssuesCriteria.listOfOrderedCriteriaUUID: "+PAndOIssuesForThisEvaluation.listOfOrderedCriteriaUUID);
		ConfigTrace.Trace("ConfigDictionaryServices", "PAndOIssuesCriteria.listOfOrderedCriteriaDictionaries: "+PAndOIssuesForThisEvaluation.listOfOrderedCriteriaDictionaries);
		ConfigTrace.Trace("ConfigDictionaryServices", "Number of criteria with P&O issues : "+numberOfDenied);
		// Second pass. If any criterion or dictionary could not be read in the user's context, the
		// same read runs again as super agent on just those PIDs. The !superAgent test limits the
		// recursion to one level, because the inner call always passes true.
		if(numberOfDenied > 0 && !superAgent) {
			try {
				//read again the objects with P&O issues as super agent
				ContextUtil.pushContext(context, null, null, null);
				IConfigExpressionServices.ExpressionCfgData[] newdatas = new IConfigExpressionServices.ExpressionCfgData[1];
				newdatas[0] = PAndOIssuesForThisEvaluation;
				// The inner call shares dicoModels, dicoxRevisionGraphs, currentItems and
				// extendedUnknownElements with this call. Objects reachable only as super agent
				// are therefore registered, and taken out of the unknown set, before this call
				// builds its unknown-elements model. It passes null for returnedSubExpressions and
				// wraps the issue list as the single input data.
				readExpressionCfgData(context, loader, newdatas, null, dicoModels, dicoxRevisionGraphs, true, instanceCriteriaMap, currentItems,extendedUnknownElements);
			}catch(Exception e) {
				ConfigTrace.TraceOut("ConfigDictionaryServices");
				throw e;
			}finally {
				// Popping in finally restores the pushed context whether the super-agent read
				// returns or throws. Without it the context would stay switched after this method
				// exits.
				ContextUtil.popContext(context);
			}
		}

		//the objects which were not found are stored as unknown elements of a dedicated model
		if(!superAgent && !extendedUnknownElements.isEmpty()) {
			// Only the outer, non-super-agent call builds this model, and only after the retry has
			// removed the PIDs it could resolve. Every PID still left is stored as doesNotExist
			// under one dedicated model. That model sits in dicoModels under the fixed key set
			// just below, although dicoModels is otherwise keyed by model name.
			modelData unknownElementsModel = new modelData();
			unknownElementsModel.modelPID = "00000000000000000000000000000001";
			unknownElementsModel.modelStatus = PAndOStatus.doesNotExist;
			dicoModels.put(unknownElementsModel.modelPID, unknownElementsModel);
			for(String unknownPID : extendedUnknownElements) {
				ConfigTrace.Trace("ConfigDictionaryServices", "The object: "+unknownPID+" does not exist");
				modelItemData unknownElement = new modelItemData();
				unknownElement.itemStatus = PAndOStatus.doesNotExist;
				unknownElementsModel.listOfUnknownElements.put(unknownPID, unknownElement);
			}
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	/**
	 * read the models and graphs obtained in the expression
	 * 
	 * @param context the context
	 * @param dicoModels hash map of existing Models
	 * @param dicoxRevisionGraphs hash map of existing xRevisionGraphs
	 * @param objects the list of objects obtained from the database
	 * @param superAgent specifies that we are in super agent mode
	 * @param criteriaMap the criteria map to complete
	 * @throws Exception when the data cannot be read
	 */
	private void readModelsFromExpressionCfgData(Context context, Map<String, modelData> dicoModels, Map<String, modelData> dicoxRevisionGraphs, BusinessObjectWithSelectList objects, boolean superAgent, IInstanceCriteriaMap criteriaMap) throws Exception {
		// Models are registered under their name in dicoModels, and graphs under their master PID
		// in dicoxRevisionGraphs. An entry already present is not replaced. In super-agent mode it
		// is switched to PAndOAccessError, which marks data reached only through the retry.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readModelsFromExpressionCfgData");	
		//loop on the objects to find the models and graphs
		for(int i = 0; i < objects.size(); i ++){
			BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect) objects.getElement(i);
			String objPID = objWithSelect.getSelectData("physicalid");
			String objType = objWithSelect.getSelectData("type");
			String objName = objWithSelect.getSelectData("name");
			String objIsModel =  objWithSelect.getSelectData("type.kindof[Model]");
			String objIsGraph =  objWithSelect.getSelectData("type.kindof["+xRevisionStrings.masterType+"]");
			String displayName = null;
			String current = null;

			if (withDescription) {
				displayName = objWithSelect.getSelectData(SELECT_ATTRIBUTE_MARKETING_NAME);
				current = objWithSelect.getSelectData("current");
			}

			// A flag counts as set only when the kindof select returns "TRUE", ignoring case. The
			// Model test runs before the graph master test.
			if (objIsModel != null && !(objIsModel.isEmpty()) && objIsModel.equalsIgnoreCase("TRUE")) {
				//we have a model
				ConfigTrace.Trace("ConfigDictionaryServices", "We have a Model PID : "+objPID + "  Type : "+objType + "  Name : "+objName+"  Marketing Name : "+displayName);

				//look in the hashTable
				modelData tmpModelData = dicoModels.get(objName);
				if(tmpModelData != null) {
					ConfigTrace.Trace("ConfigDictionaryServices", "This Model is already in the hash table, with the status: "+tmpModelData.modelStatus);
					//do not add it again...
					if(superAgent) {
						ConfigTrace.Trace("ConfigDictionaryServices", "We are in super agent mode, we have queried again this Model (and its elements) because of P&O issues");
						tmpModelData.modelStatus = PAndOStatus.PAndOAccessError;
						ConfigTrace.Trace("ConfigDictionaryServices", "We switch its status to "+tmpModelData.modelStatus);
					}
				}else {
					//add to the list
					ConfigTrace.Trace("ConfigDictionaryServices", "Adding the Model "+objName+" to the hash table");
					// A new Model gets modelType "Model" whatever its real type, which goes into
					// modelRealType. No status is set here; readModelsToAddMainObjects later sets
					// readSuccess or readFromPIDError for it.
					modelData newDicoModel = new modelData();
					newDicoModel.modelName = objName;
					newDicoModel.modelPID = objPID;
					newDicoModel.modelType = "Model";
					newDicoModel.modelRealType = objType;

					if(withDescription) {
						newDicoModel.modelMarketingName = displayName;
						newDicoModel.modelLifeCycle = current;
					}

					//add it in the list with its name
					dicoModels.put(objName, newDicoModel);
					if(criteriaMap != null) {
						criteriaMap.addModelCriteria(newDicoModel);
					}
				}
			}else if (objIsGraph != null && !(objIsGraph.isEmpty()) && objIsGraph.equalsIgnoreCase("TRUE")) {
				ConfigTrace.Trace("ConfigDictionaryServices", "We have a xRevisionGraph PID : "+objPID + "  Type : "+objType + "  Name : "+objName+"  Marketing Name : "+displayName);

				//look in the hashTable
				modelData tmpModelData = dicoxRevisionGraphs.get(objPID);
				if(tmpModelData != null) {
					ConfigTrace.Trace("ConfigDictionaryServices", "This xRevisionGraph is already in the hash table, with the status: "+tmpModelData.modelStatus);
					//do not add it again...
					if(superAgent) {
						ConfigTrace.Trace("ConfigDictionaryServices", "We are in super agent mode, we have queried again this Model (and its elements) because of P&O issues");
						tmpModelData.modelStatus = PAndOStatus.PAndOAccessError;
						ConfigTrace.Trace("ConfigDictionaryServices", "We switch its status to "+tmpModelData.modelStatus);
					}
				}else {
					//add to the list
					ConfigTrace.Trace("ConfigDictionaryServices", "Adding the xRevisionGraph "+objPID+" to the hash table");
					// The graph is resolved through its master one PID at a time; the set holds
					// only objPID.
					IxRevisionGraphFactory ixRevisionGraphFactory = xRevisionGraphFactory.getIxRevisionGraphFactory(context);
					//build the list of graph PIDs to evaluate
					Set<String> graphPids = new HashSet<String>();
					graphPids.add(objPID);
					Map masters = ixRevisionGraphFactory.retrieveGraphMasters(context, graphPids);
					//get the xRevisions from the masters
					Iterator<String> graphsPids = graphPids.iterator();
					while(graphsPids.hasNext()){
						String graphPid = graphsPids.next();
						IxRevisionGraphMaster master = (IxRevisionGraphMaster) masters.get(graphPid);
					
						modelData newModel = new modelData();
						if(master != null && newModel != null) {
							
							// This call throws when the graph has no using reference, which aborts
							// the whole read. It also sets modelName to the holder reference's
							// name, which the lines below leave unchanged.
							getPrimaryReferenceInformation(context, newModel, master);
							
							newModel.modelStatus = PAndOStatus.readSuccess;
							//update its PID and status
							String displayName2 = master.getDisplayName(context);
							newModel.modelPID = graphPid;
							newModel.modelRealType = master.getType();
							newModel.modelType = master.getType();
							if(withDescription) {
								newModel.modelMarketingName = displayName2;
							}

							// Flags this entry as a graph rather than a Model.
							newModel.isModel = false;

							if(criteriaMap != null) {
								criteriaMap.addModelCriteria(newModel);
							}
							dicoxRevisionGraphs.put(objPID, newModel);

						}
					}
				}
			}
		}
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	/**
	 * read the non-parent objects obtained in the expression and add them to their parents
	 * 
	 * @param context the context
	 * @param dicoModels hash map of existing Models
	 * @param dicoxRevisionGraphs hash map of existing xRevisionGraphs
	 * @param objects the list of objects obtained from the database
	 * @param PAndOIssuesForThisEvaluation receives the objects with P&O issues
	 * @param superAgent specifies that we are in super agent mode
	 * @param criteriaMap the criteria map to complete
	 * @param currentItems the current items
	 * @param extendedUnknownElements the list of elements not found
	 * @throws Exception when a CO is attached to multiple families of CF
	 */
	private void readObjectsFromExpressionCfgData(Context context, Map<String, modelData> dicoModels, Map<String, modelData> dicoxRevisionGraphs, BusinessObjectWithSelectList objects, IConfigExpressionServices.ExpressionCfgData PAndOIssuesForThisEvaluation, boolean superAgent, IInstanceCriteriaMap criteriaMap, ConfigPartialLoaderCurrentItems currentItems, Set<String> extendedUnknownElements) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readObjectsFromExpressionCfgData");

		for(int i = 0; i < objects.size(); i ++){
			BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect) objects.getElement(i);

			String objPID = objWithSelect.getSelectData("physicalid");
			String objType = objWithSelect.getSelectData("type");
			String objName = objWithSelect.getSelectData("name");
			String objRev = objWithSelect.getSelectData("revision");

			String objIsPS = objWithSelect.getSelectData("type.kindof[Products]");
			String objIsMP = objWithSelect.getSelectData("type.kindof[Manufacturing Plan]");
			String objIsCO = objWithSelect.getSelectData("type.kindof[Configuration Option]");
			String objIsMS = objWithSelect.getSelectData("type.kindof[Milestone]");
			String objIsxRevElt = objWithSelect.getSelectData("type.kindof["+xRevisionStrings.revisionType+"]");
			String objCurrent = null;

			ConfigTrace.Trace("ConfigDictionaryServices", "");
			ConfigTrace.Trace("ConfigDictionaryServices", "Object "+(i+1)+"  PID : "+objPID+"  Type : "+objType+"  Name : "+objName+"  Rev : "+objRev);

			//the object is found, remove it from the unknown elements
			if(ConfigUtil.isNotNullAndNotEmpty(objPID)) {
				// Removal happens before any type test. Any object the database returns therefore
				// counts as existing, even when no branch below handles it or its parent model is
				// missing.
				extendedUnknownElements.remove(objPID);
			}

			// The type flags are tested in this fixed order, and only the first true branch runs.
			// Models and graphs match none of these branches; here they are only removed from the
			// unknown set, and readModelsFromExpressionCfgData registers them.
			if (objIsPS != null && !(objIsPS.isEmpty()) && objIsPS.equalsIgnoreCase("TRUE")) {
				ConfigTrace.Trace("ConfigDictionaryServices", "Looking at the Hardware Product PID : "+objPID + "  Type : "+objType + "  Name : "+objName+"  Rev : "+objRev);
				//this is a PS
				String objDesc = objWithSelect.getSelectData("description");
				String objNODEINDEX = objWithSelect.getSelectData("attribute[Node Index]");
				StringList objPSParentModelsMPName = objWithSelect.getSelectDataList("to[Main Product].from.name");
				String objPSParentModelsPName = objWithSelect.getSelectData("to[Products].from.name");
				String objDisplayName = null;
				if(withDescription) {
					objDisplayName = objWithSelect.getSelectData(SELECT_ATTRIBUTE_MARKETING_NAME);
					objCurrent = objWithSelect.getSelectData("current");
				}
				ConfigTrace.Trace("ConfigDictionaryServices", "objDesc : "+objDesc+"  objNI : "+objNODEINDEX
						+"  objMPName : "+objPSParentModelsMPName+"  objPName : "+objPSParentModelsPName);

				//get the parent Model name
				String cfgModel;
				// The first Main Product parent name wins; otherwise the single-valued Products
				// parent name is used. If neither exists, cfgModel is null and the PS is not
				// attached.
				if((objPSParentModelsMPName != null) && (objPSParentModelsMPName.size() > 0)) {
					cfgModel = (String) objPSParentModelsMPName.get(0);
				}else {
					cfgModel = objPSParentModelsPName;
				}
				// If the parent name or the node index is denied, the PS is attached to no model
				// now. Its PID is queued in listOfOrderedCriteriaUUID for the super-agent pass.
				if(((cfgModel != null) && cfgModel.equals(ACCESS_DENIED)) ||
						((objNODEINDEX != null) && objNODEINDEX.equals(ACCESS_DENIED)) ) {
					//access denied: store the PID to read it again
					PAndOIssuesForThisEvaluation.listOfOrderedCriteriaUUID.add(objPID);
				}else {
					modelData modelInList = dicoModels.get(cfgModel);
					if(modelInList != null) {
						modelItemData newModelItemDataPS = new modelItemData();
						newModelItemDataPS.itemName = objName;
						newModelItemDataPS.itemType = "ProductState";
						newModelItemDataPS.itemRevision = objRev;

						// Status and details are set only when addProductState returns true. When
						// it returns false, nothing else is set and the item is not put in the
						// criteria map.
						if(modelInList.addProductState(newModelItemDataPS)) {
							if(superAgent) {
								newModelItemDataPS.itemStatus = PAndOStatus.PAndOAccessError;
							}else {
								newModelItemDataPS.itemStatus = PAndOStatus.readSuccess;
							}
							newModelItemDataPS.itemRealType = objType;
							newModelItemDataPS.itemDescription = objDesc;
							newModelItemDataPS.itemTreeValIndex = objNODEINDEX;							
							newModelItemDataPS.itemPID = objPID;
							newModelItemDataPS.setItemDataOrigin(modelItemData.ItemDataOrigin.FOUND_IN_EXPR);

							if(withDescription) {
								newModelItemDataPS.itemMarketingName = objDisplayName;	
								newModelItemDataPS.itemLifeCycle = objCurrent;
							}

							if(criteriaMap != null) {
								criteriaMap.addCriteria(objPID, newModelItemDataPS);
							}
						}
					}
				}

			}else if (objIsMP != null && !(objIsMP.isEmpty()) && objIsMP.equalsIgnoreCase("TRUE")) {
				ConfigTrace.Trace("ConfigDictionaryServices", "Looking at the Manufacturing Plan PID : "+objPID + "  Type : "+objType + "  Name : "+objName+"  Rev : "+objRev);
				//this is a MP
				String objDesc = objWithSelect.getSelectData("description");
				String objNODEINDEX = objWithSelect.getSelectData("attribute[Node Index]");
				String objMPParentPortfolioMPromsName = objWithSelect.getSelectData("to[Managed Root].from.from[Series Master].to.name");
				String objMPParentPortfolioMPssmName = objWithSelect.getSelectData("to[Managed Series].from.from[Series Master].to.name");
				String displayName  = null;
				if(withDescription) {
					displayName =  objWithSelect.getSelectData(SELECT_ATTRIBUTE_TITLE);
					objCurrent = objWithSelect.getSelectData("current");
				}
				ConfigTrace.Trace("ConfigDictionaryServices", "objDesc : "+objDesc+"  objNI : "+objNODEINDEX
						+"  objMRSM : "+objMPParentPortfolioMPromsName+"  objMSSM : "+objMPParentPortfolioMPssmName
						+"  objDisplayName : "+displayName);

				//get the parent Model name
				String cfgModel;
				// The Managed Root parent name wins, with Managed Series as the fallback. Both are
				// read as single values.
				if((objMPParentPortfolioMPromsName != null) && !objMPParentPortfolioMPromsName.isEmpty()) {
					cfgModel = objMPParentPortfolioMPromsName;
				}else {
					cfgModel = objMPParentPortfolioMPssmName;
				}
				// Same denied rule as for product states: a denied parent name or node index
				// queues the PID instead of attaching the plan.
				if(((cfgModel != null) && cfgModel.equals(ACCESS_DENIED)) ||
						((objNODEINDEX != null) && objNODEINDEX.equals(ACCESS_DENIED)) ) {
					//access denied: store the PID to read it again
					PAndOIssuesForThisEvaluation.listOfOrderedCriteriaUUID.add(objPID);
				}else {
					modelData modelInList = dicoModels.get(cfgModel);
					if(modelInList != null) {
						modelItemData newModelItemDataMP = new modelItemData();
						newModelItemDataMP.itemName = objName;
						newModelItemDataMP.itemType = "ManufPlan";
						newModelItemDataMP.itemRevision = objRev;
						if(modelInList.addManufacturingPlan(newModelItemDataMP)) {
							if(superAgent) {
								newModelItemDataMP.itemStatus = PAndOStatus.PAndOAccessError;
							}else {
								newModelItemDataMP.itemStatus = PAndOStatus.readSuccess;
							}
							newModelItemDataMP.itemRealType = objType;
							newModelItemDataMP.itemDescription = objDesc;
							newModelItemDataMP.itemTreeValIndex = objNODEINDEX;							
							newModelItemDataMP.itemPID = objPID;
							newModelItemDataMP.setItemDataOrigin(modelItemData.ItemDataOrigin.FOUND_IN_EXPR);

							if(withDescription) {
								newModelItemDataMP.itemDisplayName = displayName;
								newModelItemDataMP.itemLifeCycle = objCurrent;
							}

							if(criteriaMap != null) {
								criteriaMap.addCriteria(objPID, newModelItemDataMP);
							}
						}
					}
				}
			}else if (objIsCO != null && !(objIsCO.isEmpty()) && objIsCO.equalsIgnoreCase("TRUE")) {
				ConfigTrace.Trace("ConfigDictionaryServices", "Looking at the CO PID : "+objPID + "  Type : "+objType + "  Name : "+objName);
				//this is a CO
				StringList objCFOptionPIDs = objWithSelect.getSelectDataList("to[Configuration Options].physicalid");
				StringList objCFPIDs = objWithSelect.getSelectDataList("to[Configuration Options].from.physicalid");
				StringList objCFLIDs = objWithSelect.getSelectDataList("to[Configuration Options].from.logicalid");
				StringList objCFTypes = objWithSelect.getSelectDataList("to[Configuration Options].from.type");
				StringList objCFNames = objWithSelect.getSelectDataList("to[Configuration Options].from.name");
				StringList objCFDescs = objWithSelect.getSelectDataList("to[Configuration Options].from.description");
				StringList objCFRevs = objWithSelect.getSelectDataList("to[Configuration Options].from.revision");
				StringList objCFSTypes = objWithSelect.getSelectDataList("to[Configuration Options].from.attribute[Configuration Selection Type]");
				StringList objCFDisplayNames = null;
				StringList objCFSequenceOrders = null;

				if(withDescription) {
					objCFDisplayNames = objWithSelect.getSelectDataList("to[Configuration Options].from."+SELECT_ATTRIBUTE_DISPLAY_NAME);
					objCFSequenceOrders = objWithSelect.getSelectDataList(SELECT_ATTRIBUTE_SEQUENCE_ORDER);
				}

				StringList objCFData;
				try {
					// A failure here means the CO hangs under CFs of different families. The error
					// is rethrown with the CO's name, type and PID and the CF lists, and this
					// aborts the whole expression read.
					objCFData = selectLastCF(objCFPIDs,	objCFLIDs,	objCFTypes,	objCFNames,	objCFDescs,	objCFRevs, objCFSTypes, objCFDisplayNames,objCFSequenceOrders, objCFOptionPIDs);
				}catch(Exception e) {
					//multi features CF : return an error
					String exc = "The CO "+objName+" ("+objType+", "+objPID+") is attached to multiple families of CF ";
					exc +=" names : "+objCFNames+" revisions : "+objCFRevs+" types : "+objCFTypes+" physicalids : "+objCFPIDs+", ";
					exc +="it is forbidden";

					ConfigTrace.TraceOut("ConfigDictionaryServices");
					throw new Exception(exc);
				}

				// selectLastCF returns null only when the CF PID list is null. The CO is then
				// queued for the super-agent pass instead of being added.
				if(objCFData == null) {
					//no CF data: store the PID to read it again
					PAndOIssuesForThisEvaluation.listOfOrderedCriteriaUUID.add(objPID);
				}else { 
					//data out of the CF method
					String objCFoPID = (String) objCFData.get(0);
					String objCFoLID = (String) objCFData.get(1);
					String objCFoType = (String) objCFData.get(2);
					String objCFoName = (String) objCFData.get(3);
					String objCFoDescription = (String) objCFData.get(4);
					String objCFoRevision = (String) objCFData.get(5);
					String objCFoSelectionType = (String) objCFData.get(6);
					String objCFoDisplayName =  null;
					String objCFoSequenceOrder =  null;

					// A CF may have been requested by its logicalid rather than through one of its
					// options. Removing the logicalid here keeps it out of the unknown elements. A
					// denied logicalid is left in the set.
					if(ConfigUtil.isNotNullAndNotEmpty(objCFoLID) && !objCFoLID.equals(ACCESS_DENIED)) {
						//the CF was stored with its logicalid; it is found, remove it
						ConfigTrace.Trace("ConfigDictionaryServices", "We found the CF, it was stored with its LID ("+objCFoLID+"), we remove it from the unknownElements lists");
						extendedUnknownElements.remove(objCFoLID);
					}
					if(withDescription) {
						objCFoDisplayName = (String) objCFData.get(7);
						objCFoSequenceOrder = (String) objCFData.get(8);
					}
					String objCFoCOLinkPID = (String) objCFData.get(9);

					ConfigTrace.Trace("ConfigDictionaryServices", "linked to CF PID : "+objCFoPID + "  Type : " +  objCFoType + "  Name : " +  objCFoName + "  Revision : " + objCFoRevision);

					String objDesc = objWithSelect.getSelectData("description");
					String objCOSelectionType = objWithSelect.getSelectData("attribute[Configuration Selection Type]");
					String objCODisplayName = null; 
					if(withDescription) {
						objCODisplayName = objWithSelect.getSelectData(SELECT_ATTRIBUTE_DISPLAY_NAME);
					}

					//the parent Models of the CF
					StringList objCFCIFNames = objWithSelect.getSelectDataList("to[Configuration Options].from.to[Committed Configuration Features].from.name");
					StringList objCFCFMPNames = objWithSelect.getSelectDataList("to[Configuration Options].from.to[Configuration Features].from.to[Main Product].from.name");
					StringList objCFCFPNames = objWithSelect.getSelectDataList("to[Configuration Options].from.to[Configuration Features].from.to[Products].from.name");
					StringList objVBCFMPNames = objWithSelect.getSelectDataList("to[Configuration Options].from.to[Varies By].from.to[Main Product].from.name");
					StringList objVBCFPNames =  objWithSelect.getSelectDataList("to[Configuration Options].from.to[Varies By].from.to[Products].from.name");

					// Parent Model names from the five paths are merged in a set, so each Model
					// receives this CF and CO once per object. A CF reaches its Models either
					// directly through Committed Configuration Features, or through a product
					// state under Configuration Features or Varies By, via Main Product or
					// Products.
					HashSet<String> coParentNames = new HashSet<String>();
					if(objCFCIFNames != null) {
						for(int i2=0; i2<objCFCIFNames.size(); i2++) {
							coParentNames.add((String) objCFCIFNames.get(i2));
						}
					}
					if(objCFCFMPNames != null) {
						for(int i2=0; i2<objCFCFMPNames.size(); i2++) {
							coParentNames.add((String) objCFCFMPNames.get(i2));
						}
					}
					if(objCFCFPNames != null) {
						for(int i2=0; i2<objCFCFPNames.size(); i2++) {
							coParentNames.add((String) objCFCFPNames.get(i2));
						}
					}
					if(objVBCFMPNames != null) {
						for(int i2=0; i2<objVBCFMPNames.size(); i2++) {
							coParentNames.add((String) objVBCFMPNames.get(i2));
						}
					}
					if(objVBCFPNames != null) {
						for(int i2=0; i2<objVBCFPNames.size(); i2++) {
							coParentNames.add((String) objVBCFPNames.get(i2));
						}
					}
					//find all potential parents
					Iterator<String> iterParentsNames = coParentNames.iterator();
					while(iterParentsNames.hasNext()){
						String coParentName = iterParentsNames.next();

						// The denied test runs once per parent name, so a CO can be queued several
						// times. A denied parent name queues it once for that name. A denied CF
						// selection type does not depend on the parent, so it queues the CO once
						// for every parent name.
						if(((coParentName != null) && coParentName.equals(ACCESS_DENIED)) ||
								((objCFoSelectionType != null) && objCFoSelectionType.equals(ACCESS_DENIED)) ) {
							//access denied: store the PID to read it again
							PAndOIssuesForThisEvaluation.listOfOrderedCriteriaUUID.add(objPID);
							// Only this parent name is skipped; the CO is still added under its
							// other parent names that are readable.
							continue;
						}

						modelData modelInList = dicoModels.get(coParentName);
						if(modelInList != null) {
							//create a modelItemData CF from the P&O data
							modelItemData newModelItemDataCF = new modelItemData();

							newModelItemDataCF.itemName =  objCFoName;
							newModelItemDataCF.itemType = "Configuration Feature";
							// The option is attached to whatever feature addConfigFeature returns,
							// which is kept in currentItems.currentFeature. The status and details
							// below are written on newModelItemDataCF.
							currentItems.currentFeature = modelInList.addConfigFeature(newModelItemDataCF);
							if(criteriaMap != null) {
								// CFs enter the criteria map by logicalid, while options below
								// enter it by physicalid.
								criteriaMap.addCriteria(objCFoLID, newModelItemDataCF);
							}
							if(superAgent) {
								newModelItemDataCF.itemStatus = PAndOStatus.PAndOAccessError;
							}else {
								newModelItemDataCF.itemStatus = PAndOStatus.readSuccess;
							}
							newModelItemDataCF.itemRealType = objCFoType;
							newModelItemDataCF.itemDescription = objCFoDescription;
							newModelItemDataCF.itemPID = objCFoPID;
							newModelItemDataCF.itemLogicalID = objCFoLID;
							newModelItemDataCF.itemSelectionType = objCFoSelectionType;

							if(withDescription) {
								newModelItemDataCF.itemDisplayName = objCFoDisplayName;										
								newModelItemDataCF.itemRevision = objCFoRevision;
							}

							//create a modelItemData CO from the P&O data
							modelItemData newModelItemDataCO = new modelItemData();

							newModelItemDataCO.itemName = objName;
							newModelItemDataCO.itemType = "Configuration Option";
							// The CO takes its link PID and sequence order from the CF link that
							// selectLastCF picked.
							modelInList.addConfigOption(newModelItemDataCO,currentItems.currentFeature);
							if(criteriaMap != null) {
								criteriaMap.addCriteria(objPID, newModelItemDataCO);
							}
							if(superAgent) {
								newModelItemDataCO.itemStatus = PAndOStatus.PAndOAccessError;
							}else {
								newModelItemDataCO.itemStatus = PAndOStatus.readSuccess;
							}
							newModelItemDataCO.itemRealType = objType;
							newModelItemDataCO.itemDescription = objDesc;
							newModelItemDataCO.itemPID = objPID;
							newModelItemDataCO.itemSelectionType = objCOSelectionType;

							if(withDescription) {
								newModelItemDataCO.itemDisplayName = objCODisplayName;
								newModelItemDataCO.itemSequenceOrder = objCFoSequenceOrder;
							}

							//to link CF and CO
							newModelItemDataCO.CFCOLinkPID = objCFoCOLinkPID;
						}
					}
				}
			}else if (objIsMS != null && !(objIsMS.isEmpty()) && objIsMS.equalsIgnoreCase("TRUE")) {
				ConfigTrace.Trace("ConfigDictionaryServices", "Looking at the Milestone PID : "+objPID + "  Type : "+objType + "  Name : "+objName);
				//this is a MS
				StringList MSHPID_L = objWithSelect.getSelectDataList("to[First Configuration Item].from.physicalid");
				StringList MSHType_L = objWithSelect.getSelectDataList("to[First Configuration Item].from.type");
				StringList MSHName_L = objWithSelect.getSelectDataList("to[First Configuration Item].from.name");
				StringList MSHDesc_L = objWithSelect.getSelectDataList("to[First Configuration Item].from.description");
				StringList MSHRev_L = objWithSelect.getSelectDataList("to[First Configuration Item].from.revision");
				StringList MSHDisc_L = objWithSelect.getSelectDataList("to[First Configuration Item].from.attribute[Milestone Discipline]");
				ConfigTrace.Trace("ConfigDictionaryServices", "First Configuration Item MHPID_L : "+MSHPID_L+"  MHType_L : "+MSHType_L
						+"  MHName_L : "+MSHName_L+"  MHDesc_L : "+MSHDesc_L+"  MHRev_L : "+MSHRev_L+"  MHDisc_L : "+MSHDisc_L);
				String MSHPID; 
				String MSHType; 
				String MSHName;
				String MSHDesc;
				String MSHRev;
				String MSHDisc;
				// A First Configuration Item holder takes priority. Only index 0 of its parallel
				// lists is read, so the type, name, description, revision and discipline lists
				// must line up with the PID list.
				if(MSHPID_L != null && MSHPID_L.size() > 0) {
					MSHPID = (String) MSHPID_L.get(0);
					MSHType = (String) MSHType_L.get(0);
					MSHName = (String) MSHName_L.get(0);
					MSHDesc = (String) MSHDesc_L.get(0);
					MSHRev = (String) MSHRev_L.get(0);
					MSHDisc = (String) MSHDisc_L.get(0);
				}
				else {
					// Fallback used when no First Configuration Item holder is linked. These
					// Configuration Item values are read as single values.
					MSHPID = objWithSelect.getSelectData("to[Configuration Item].from.physicalid");
					MSHType = objWithSelect.getSelectData("to[Configuration Item].from.type");
					MSHName = objWithSelect.getSelectData("to[Configuration Item].from.name");
					MSHDesc = objWithSelect.getSelectData("to[Configuration Item].from.description");
					MSHRev = objWithSelect.getSelectData("to[Configuration Item].from.revision");
					MSHDisc = objWithSelect.getSelectData("to[Configuration Item].from.attribute[Milestone Discipline]");
					ConfigTrace.Trace("ConfigDictionaryServices", "Configuration Item MHPID : "+MSHPID+"  MHType : "+MSHType+"  MHName : "+MSHName
							+"  MHDesc : "+MSHDesc+"  MHRev : "+MSHRev+"  MHDisc : "+MSHDisc);
				}

				String objDesc = objWithSelect.getSelectData("description");
				String objNODEINDEX = objWithSelect.getSelectData("attribute[Node Index]");
				String objMSDisc = objWithSelect.getSelectData("attribute[Milestone Discipline]");
				String objMSParentModel = objWithSelect.getSelectData("to[First Configuration Item].from.to[Configuration Criteria].from.name"); 
				// The parent Model name uses the same priority: First Configuration Item first,
				// then Configuration Item.
				if(objMSParentModel == null || objMSParentModel.isEmpty()) {
					objMSParentModel = objWithSelect.getSelectData("to[Configuration Item].from.to[Configuration Criteria].from.name");
				}

				ConfigTrace.Trace("ConfigDictionaryServices", "parentModelName : "+objMSParentModel);

				// A denied parent Model name or holder discipline queues the milestone for the
				// super-agent re-read; nothing is added to any model now.
				if(((objMSParentModel != null) && objMSParentModel.equals(ACCESS_DENIED)) ||
						((MSHDisc != null) && MSHDisc.equals(ACCESS_DENIED)) ) {
					//access denied: store the PID to read it again
					PAndOIssuesForThisEvaluation.listOfOrderedCriteriaUUID.add(objPID);
				}else {

					modelData modelInList = dicoModels.get(objMSParentModel);
					if(modelInList != null) {
						//create a modelItemData MilestoneTrack from the P&O data
						modelItemData newModelItemDataMS= new modelItemData();

						newModelItemDataMS.itemDiscipline = MSHDisc;
						newModelItemDataMS.itemType = "MilestoneTrack";
						newModelItemDataMS.itemName = objMSParentModel;

						// The track is added with the model name as itemName plus the discipline,
						// the same pair readAllModels uses. itemName is replaced by the holder's
						// own name only after addMilestoneTrack has returned. Moving that
						// assignment above the call would change what the track is added with.
						currentItems.currentMilestoneTrack = modelInList.addMilestoneTrack(newModelItemDataMS);
						if(superAgent) {
							newModelItemDataMS.itemStatus = PAndOStatus.PAndOAccessError;
						}else {
							newModelItemDataMS.itemStatus = PAndOStatus.readSuccess;
						}
						newModelItemDataMS.itemRealType = MSHType;
						newModelItemDataMS.itemDescription = MSHDesc;
						newModelItemDataMS.itemPID = MSHPID;
						// Replaces the model name used for addMilestoneTrack with the holder's
						// name; see the note above that call.
						newModelItemDataMS.itemName = MSHName;
						newModelItemDataMS.itemRevision = MSHRev;

						//create a modelItemData Milestone from the P&O data
						modelItemData newModelItemDataMilestone= new modelItemData();

						newModelItemDataMilestone.itemName = objName;
						newModelItemDataMilestone.itemType = "Milestone";

						// The milestone is attached to the track that addMilestoneTrack returned,
						// which is kept in currentItems.currentMilestoneTrack.
						modelInList.addMilestone(newModelItemDataMilestone, currentItems.currentMilestoneTrack);
						if(criteriaMap != null) {
							criteriaMap.addCriteria(objPID, newModelItemDataMilestone);
						}
						if(superAgent) {
							newModelItemDataMilestone.itemStatus = PAndOStatus.PAndOAccessError;
						}else {
							newModelItemDataMilestone.itemStatus = PAndOStatus.readSuccess;
						}
						newModelItemDataMilestone.itemRealType =  objType;
						newModelItemDataMilestone.itemDescription =  objDesc;
						newModelItemDataMilestone.itemPID =  objPID;
						newModelItemDataMilestone.itemTreeValIndex  = objNODEINDEX;
						newModelItemDataMilestone.itemRevision = objRev;
						newModelItemDataMilestone.itemDiscipline  = objMSDisc;
					}
				}

			}else if (objIsxRevElt != null && !(objIsxRevElt.isEmpty()) && objIsxRevElt.equalsIgnoreCase("TRUE")) {
				ConfigTrace.Trace("ConfigDictionaryServices", "Looking at the xRevisionElement PID : "+objPID + "  Type : "+objType + "  Name : "+objName);
				//this is a xRevisionElement
				String objxRev_current2 = null;
				if(withDescription) {
					objxRev_current2 = objWithSelect.getSelectData("current");
				}
				String objxRev_desc = objWithSelect.getSelectData("description");
				String objxRev_NODIINDEX = objWithSelect.getSelectData("attribute[Node Index]");
				// The parent graph is the master reached through relRevToMaster. A denied value
				// here or in the node index queues the element.
				String xRevisionGraphPID_ = objWithSelect.getSelectData("from["+xRevisionStrings.relRevToMaster+"].to.physicalid"); 
				ConfigTrace.Trace("ConfigDictionaryServices", "xRevisionElement : "+objxRev_current2 + " - " + objxRev_desc +  " - " + objxRev_NODIINDEX
						+"  parent graph : "+xRevisionGraphPID_);

				if(((xRevisionGraphPID_ != null) && xRevisionGraphPID_.equals(ACCESS_DENIED)) ||
						((objxRev_NODIINDEX != null) && objxRev_NODIINDEX.equals(ACCESS_DENIED)) ) {
					//access denied: store the PID to read it again
					PAndOIssuesForThisEvaluation.listOfOrderedCriteriaUUID.add(objPID);
				}else {
					//look in the hashTable
					modelData tmpModelData = dicoxRevisionGraphs.get(xRevisionGraphPID_);
					// Graphs are keyed by master PID in dicoxRevisionGraphs, whereas dicoModels
					// keys Models by name.
					if(tmpModelData != null) {
						//create a modelItemData xRevisionElt from the P&O data
						modelItemData newModelItemDataxRevElt = new modelItemData();

						newModelItemDataxRevElt.itemType = xRevisionStrings.revisionType;
						newModelItemDataxRevElt.itemRevision = objRev;

						// Only the type and revision are set before the call. Status and details
						// follow only when addxRevisionElement returns true.
						if(tmpModelData.addxRevisionElement(newModelItemDataxRevElt)) {
							if(superAgent) {
								newModelItemDataxRevElt.itemStatus = PAndOStatus.PAndOAccessError;
							}else {
								newModelItemDataxRevElt.itemStatus = PAndOStatus.readSuccess;
							}
							//the internal PID is used as name
							newModelItemDataxRevElt.itemName = objPID;
							newModelItemDataxRevElt.itemRealType = objType;
							newModelItemDataxRevElt.itemDescription = objxRev_desc;
							newModelItemDataxRevElt.itemTreeValIndex = objxRev_NODIINDEX;							
							newModelItemDataxRevElt.itemPID = objPID;
							newModelItemDataxRevElt.setItemDataOrigin(modelItemData.ItemDataOrigin.FOUND_IN_EXPR);
							if(withDescription) {
								newModelItemDataxRevElt.itemLifeCycle = objxRev_current2;
							}

							if(criteriaMap != null) {
								criteriaMap.addCriteria(objPID, newModelItemDataxRevElt);
							}
						}
					}
				} 
			}
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	/**
	 * read the models to attach their main objects (PS, MP, milestones, first xRevisionElement)
	 * 
	 * @param context the context
	 * @param dicoModels hash map of existing Models
	 * @param dicoxRevisionGraphs hash map of existing xRevisionGraphs
	 * @param objects the list of objects obtained from the database
	 * @param PAndOIssuesForThisEvaluation receives the models with P&O issues
	 * @param currentItems the current items
	 * @throws Exception when the data cannot be read
	 */
	private void readModelsToAddMainObjects(Context context, Map<String, modelData> dicoModels, Map<String, modelData> dicoxRevisionGraphs, BusinessObjectWithSelectList objects, IConfigExpressionServices.ExpressionCfgData PAndOIssuesForThisEvaluation, ConfigPartialLoaderCurrentItems currentItems) throws Exception {
		// Runs after the object pass. For each Model or graph already registered, it adds main
		// objects only to kinds of lists the expression has already filled. It then settles the
		// status. readFromPIDError queues the PID in listOfOrderedCriteriaDictionaries for the
		// super-agent retry, PAndOAccessError is kept, and any other status becomes readSuccess.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "readModelsToAddMainObjects");
		for(int i = 0; i < objects.size(); i ++){
			BusinessObjectWithSelect objWithSelect = (BusinessObjectWithSelect) objects.getElement(i);
			String objPID = objWithSelect.getSelectData("physicalid");
			String objType = objWithSelect.getSelectData("type");
			String objName = objWithSelect.getSelectData("name");

			String current2 = null;
			if (withDescription) {
				objWithSelect.getSelectData("name");
			}
			// The type is tested through ConfigInfraDicoAccess.isKindOfType rather than through
			// the kindof selects.
			if(ConfigInfraDicoAccess.isKindOfType(context, objType, "Model")) {
				//we have a model
				ConfigTrace.Trace("ConfigDictionaryServices", "Looking at the Model name : "+objName);
				//look in the hashTable
				modelData tmpModelData = dicoModels.get(objName);
				if(tmpModelData != null) {
					// After the loop, currentItems.currentModel points at the last registered
					// Model or graph met in the list.
					currentItems.currentModel = tmpModelData;

					//read the main PS
					String objMPTypesOfPSsOfModels = objWithSelect.getSelectData("from[Main Product].to.type");
					String objMPNamesOfPSsOfModels = objWithSelect.getSelectData("from[Main Product].to.name");
					String objMPRevisionsOfPSsOfModels = objWithSelect.getSelectData("from[Main Product].to.revision");
					String objMPDescsOfPSsOfModels = objWithSelect.getSelectData("from[Main Product].to.description");
					String objMPPIDsOfPSsOfModels = objWithSelect.getSelectData("from[Main Product].to.physicalid");
					String objMPNodesOfPSsOfModels = objWithSelect.getSelectData("from[Main Product].to.attribute[Node Index]");
					String objMPMarketingName = null;
					if (withDescription) {
						objMPMarketingName = objWithSelect.getSelectData("from[Main Product].to."+SELECT_ATTRIBUTE_MARKETING_NAME);
						current2 = objWithSelect.getSelectData("from[Main Product].to.current");
					}

					//read the main MP
					String objMPTypesOfMPsOfModels = objWithSelect.getSelectData("to[Series Master].from.from[Managed Root].to.type");
					String objMPNamesOfMPsOfModels = objWithSelect.getSelectData("to[Series Master].from.from[Managed Root].to.name");
					String objMPRevisionsOfMPsOfModels = objWithSelect.getSelectData("to[Series Master].from.from[Managed Root].to.revision");
					String objMPDescsOfMPsOfModels = objWithSelect.getSelectData("to[Series Master].from.from[Managed Root].to.description");
					String objMPPIDsOfMPsOfModels = objWithSelect.getSelectData("to[Series Master].from.from[Managed Root].to.physicalid");
					String objMPNodesOfMPsOfModels = objWithSelect.getSelectData("to[Series Master].from.from[Managed Root].to.attribute[Node Index]");
					String objMPTitles = null;
					String current3 = null;
					if (withDescription) {
						objMPTitles = objWithSelect.getSelectData("to[Series Master].from.from[Managed Root].to."+SELECT_ATTRIBUTE_TITLE);
						current3 = objWithSelect.getSelectData("to[Series Master].from.from[Managed Root].to.current");
					}

					//read the main milestones (M)
					StringList objMDisciplines = objWithSelect.getSelectDataList("from[Configuration Criteria].to.attribute[Milestone Discipline]");
					StringList objMTypesOfParents = objWithSelect.getSelectDataList("from[Configuration Criteria].to.type");
					StringList objMPIDsOfParents = objWithSelect.getSelectDataList("from[Configuration Criteria].to.physicalid");
					objWithSelect.getSelectDataList("from[Configuration Criteria].to.name");
					StringList objMDescsOfParents = objWithSelect.getSelectDataList("from[Configuration Criteria].to.description");
					StringList objMRevisionsOfParents = objWithSelect.getSelectDataList("from[Configuration Criteria].to.revision");

					StringList objMTypes = objWithSelect.getSelectDataList("from[Configuration Criteria].to.from[First Configuration Item].to.type");
					StringList objMNames = objWithSelect.getSelectDataList("from[Configuration Criteria].to.from[First Configuration Item].to.name");
					StringList objMRevisions = objWithSelect.getSelectDataList("from[Configuration Criteria].to.from[First Configuration Item].to.revision");
					StringList objMPIDs = objWithSelect.getSelectDataList("from[Configuration Criteria].to.from[First Configuration Item].to.physicalid");
					StringList objMDescs = objWithSelect.getSelectDataList("from[Configuration Criteria].to.from[First Configuration Item].to.description");
					StringList objMNODEINDEXs = objWithSelect.getSelectDataList("from[Configuration Criteria].to.from[First Configuration Item].to.attribute[Node Index]");

					ConfigTrace.Trace("ConfigDictionaryServices", "Model -> Main PS : " +objMPTypesOfPSsOfModels + " - " +  objMPNamesOfPSsOfModels + " - " + objMPRevisionsOfPSsOfModels);
					ConfigTrace.Trace("ConfigDictionaryServices", "Model -> Main MP : " +objMPTypesOfMPsOfModels + " - " +  objMPNamesOfMPsOfModels + " - " + objMPRevisionsOfMPsOfModels);
					ConfigTrace.Trace("ConfigDictionaryServices", "Model -> Main Ms : " +objMTypes + " - " +  objMNames + " - " + objMRevisions+ " - "+objMDisciplines+ " - " +objMNODEINDEXs);

					// A denied type on the main PS or main MP marks the whole Model
					// readFromPIDError, whether or not it holds a list of that kind. The loop
					// below applies the same rule to each main milestone type.
					if(((objMPTypesOfPSsOfModels != null) && objMPTypesOfPSsOfModels.equals(ACCESS_DENIED)) ||
							((objMPTypesOfMPsOfModels != null) && objMPTypesOfMPsOfModels.equals(ACCESS_DENIED)) ) {
						tmpModelData.modelStatus = PAndOStatus.readFromPIDError;
						ConfigTrace.Trace("ConfigDictionaryServices", "We set the status "+tmpModelData.modelStatus+" for the Model PID: "+tmpModelData.modelPID);
					}
					if((objMNames != null) && (objMTypes != null)) {
						int mNb = objMNames.size();
						for(int j= 0; j<mNb; j++){
							if((objMTypes.get(j) != null) && ((String) objMTypes.get(j)).equals(ACCESS_DENIED)){
								tmpModelData.modelStatus = PAndOStatus.readFromPIDError;
								ConfigTrace.Trace("ConfigDictionaryServices", "We set the status "+tmpModelData.modelStatus+" for the Model PID: "+tmpModelData.modelPID);
							}
						}
					}

					//add the main PS only if there are product states in the hash table
					if(tmpModelData.listOfProductStates.size()>0) {
						// A denied main PS type cannot be attached. The Model is marked for the
						// retry instead.
						if((objMPTypesOfPSsOfModels != null) && objMPTypesOfPSsOfModels.equals(ACCESS_DENIED)) {
							//no details on the parent
							tmpModelData.modelStatus = PAndOStatus.readFromPIDError;
						}else {
							//create a modelItemData PS from the P&O data
							modelItemData newModelItemDataPS = new modelItemData();
							newModelItemDataPS.itemName = objMPNamesOfPSsOfModels;
							newModelItemDataPS.itemType = "ProductState";
							newModelItemDataPS.itemRevision = objMPRevisionsOfPSsOfModels;

							// Type, name and revision must all be non-empty. Otherwise the Model
							// is marked readFromPIDError and later queued.
							if((objMPTypesOfPSsOfModels != null) && !(objMPTypesOfPSsOfModels.isEmpty())
									&& (objMPNamesOfPSsOfModels != null) && !(objMPNamesOfPSsOfModels.isEmpty())
									&& (objMPRevisionsOfPSsOfModels != null) && !(objMPRevisionsOfPSsOfModels.isEmpty()) ) {
								if(tmpModelData.addProductState(newModelItemDataPS)) {
									newModelItemDataPS.itemRealType = objMPTypesOfPSsOfModels;
									newModelItemDataPS.itemDescription = objMPDescsOfPSsOfModels;
									newModelItemDataPS.itemTreeValIndex = objMPNodesOfPSsOfModels;
									newModelItemDataPS.itemPID = objMPPIDsOfPSsOfModels;
									if(withDescription) {
										newModelItemDataPS.itemMarketingName = objMPMarketingName;
										newModelItemDataPS.itemLifeCycle = current2;
									}
									ConfigTrace.Trace("ConfigDictionaryServices", "IR 846010 XYZ 04/08/2021 - The status needs to change to readSuccess");
									// Main items added in this pass always get readSuccess, even
									// during the super-agent pass. Items from the object pass get
									// PAndOAccessError there.
									newModelItemDataPS.itemStatus = PAndOStatus.readSuccess;
								}
							}else {
								ConfigTrace.Trace("ConfigDictionaryServices", "P&O issue with the main PS");
								tmpModelData.modelStatus = PAndOStatus.readFromPIDError;
							}
						}
					}

					//add the main MP only if there are manufacturing plans in the hash table
					if(tmpModelData.listOfManufacturingPlans.size()>0) {
						if((objMPTypesOfMPsOfModels != null) && objMPTypesOfMPsOfModels.equals(ACCESS_DENIED)) {
							//no details on the parent
							tmpModelData.modelStatus = PAndOStatus.readFromPIDError;
						}else {
							//create a modelItemData MP from the P&O data
							modelItemData newModelItemDataMP = new modelItemData();

							newModelItemDataMP.itemName = objMPNamesOfMPsOfModels;
							newModelItemDataMP.itemType = "ManufPlan";
							newModelItemDataMP.itemRevision = objMPRevisionsOfMPsOfModels;

							if((objMPTypesOfMPsOfModels != null) && !(objMPTypesOfMPsOfModels.isEmpty())
									&& (objMPNamesOfMPsOfModels != null) && !(objMPNamesOfMPsOfModels.isEmpty())
									&& (objMPRevisionsOfMPsOfModels != null) && !(objMPRevisionsOfMPsOfModels.isEmpty()) ) {
								if(tmpModelData.addManufacturingPlan(newModelItemDataMP)) {
									newModelItemDataMP.itemRealType = objMPTypesOfMPsOfModels;
									newModelItemDataMP.itemDescription = objMPDescsOfMPsOfModels;
									newModelItemDataMP.itemTreeValIndex  = objMPNodesOfMPsOfModels;
									newModelItemDataMP.itemPID = objMPPIDsOfMPsOfModels;
									if(withDescription) {
										newModelItemDataMP.itemDisplayName = objMPTitles;
										newModelItemDataMP.itemLifeCycle = current3;
									}
									ConfigTrace.Trace("ConfigDictionaryServices", "IR 846010 XYZ 04/08/2021 - The status needs to change to readSuccess");
									newModelItemDataMP.itemStatus = PAndOStatus.readSuccess;
								}
							}else {
								ConfigTrace.Trace("ConfigDictionaryServices", "P&O issue with the main MP");
								tmpModelData.modelStatus = PAndOStatus.readFromPIDError;
							}
						}
					} 

					//add the main milestones only if there are milestones in the hash table
					if(tmpModelData.listOfMilestones.size()>0) {
						if(objMNames == null) {
							ConfigTrace.Trace("ConfigDictionaryServices", "P&O issue with the main M");
							tmpModelData.modelStatus = PAndOStatus.readFromPIDError;
						}else {
							int mNb = objMNames.size();
							for(int j = 0; j < mNb; j++){
								// The lists are read in parallel by j. Disciplines, holder data
								// and First Configuration Item data must all have at least as many
								// entries as the name list.
								if((objMTypes.get(j) != null) && ((String) objMTypes.get(j)).equals(ACCESS_DENIED)) {
									tmpModelData.modelStatus = PAndOStatus.readFromPIDError;
								}else {
									//create a modelItemData MilestoneTrack from the P&O data
									modelItemData newModelItemDataMS = new modelItemData();

									// The track carries the model name and discipline, the same
									// pair used in readAllModels.
									newModelItemDataMS.itemName = objName;
									newModelItemDataMS.itemType = "MilestoneTrack";
									newModelItemDataMS.itemDiscipline = (String) objMDisciplines.get(j);

									currentItems.currentMilestoneTrack = tmpModelData.addMilestoneTrack(newModelItemDataMS);
									newModelItemDataMS.itemRealType = (String) objMTypesOfParents.get(j);
									newModelItemDataMS.itemPID = (String) objMPIDsOfParents.get(j);
									newModelItemDataMS.itemDescription = (String) objMDescsOfParents.get(j);
									newModelItemDataMS.itemRevision = (String) objMRevisionsOfParents.get(j);

									//create a modelItemData Milestone from the P&O data
									modelItemData newModelItemDataMilestone = new modelItemData();

									newModelItemDataMilestone.itemName = (String) objMNames.get(j);
									newModelItemDataMilestone.itemType = "Milestone";

									// Attached to the track returned by addMilestoneTrack. Details
									// and status are set only when the milestone is newly
									// accepted.
									if(tmpModelData.addMilestone(newModelItemDataMilestone, currentItems.currentMilestoneTrack)) {
										newModelItemDataMilestone.itemRealType = (String) objMTypes.get(j);
										newModelItemDataMilestone.itemPID = (String) objMPIDs.get(j);
										newModelItemDataMilestone.itemDescription = (String) objMDescs.get(j);
										newModelItemDataMilestone.itemRevision = (String) objMRevisions.get(j);
										newModelItemDataMilestone.itemDiscipline  = (String) objMDisciplines.get(j);
										newModelItemDataMilestone.itemTreeValIndex  = (String) objMNODEINDEXs.get(j);
										ConfigTrace.Trace("ConfigDictionaryServices", "IR 846010 XYZ 04/08/2021 - The status needs to change to readSuccess");
										newModelItemDataMilestone.itemStatus = PAndOStatus.readSuccess;
									}
								}
							}
						}
					}

					// This decides whether the Model is queued for the super-agent re-read. An
					// existing PAndOAccessError is not overwritten by readSuccess.
					if(tmpModelData.modelStatus == PAndOStatus.readFromPIDError) {
						PAndOIssuesForThisEvaluation.listOfOrderedCriteriaDictionaries.add(objPID);
					}else if(tmpModelData.modelStatus != PAndOStatus.PAndOAccessError) {
						tmpModelData.modelStatus = PAndOStatus.readSuccess;
					}
				}
			}else if(ConfigInfraDicoAccess.isKindOfType(context, objType, xRevisionStrings.masterType)) {
				ConfigTrace.Trace("ConfigDictionaryServices", "Looking at the xRevisionGraph name : "+objPID);
				modelData tmpModelData = dicoxRevisionGraphs.get(objPID);
				if(tmpModelData != null) {
					currentItems.currentModel = tmpModelData;
					// The first xRevision is added only when the expression already put xRevision
					// elements in this graph. Otherwise the graph's status is not touched here.
					if(tmpModelData.listOfxRevisionElements.size() > 0) {
						IxRevisionGraphFactory ixRevisionGraphFactory = xRevisionGraphFactory.getIxRevisionGraphFactory(context);
						Set<String> graphPids = new HashSet<String>();
						graphPids.add(objPID);
						Map masters = ixRevisionGraphFactory.retrieveGraphMasters(context, graphPids);
						Iterator<String> graphsPids = graphPids.iterator();
						while(graphsPids.hasNext()){
							String graphPid = graphsPids.next();
							IxRevisionGraphMaster master = (IxRevisionGraphMaster) masters.get(graphPid);
							if(master != null) {
								IxRevisionGraphElement firstxRevision = master.getFirstxRevision(context);
								if(firstxRevision != null) {
									//create a modelItemData xRevisionElt from the first xRevision
									modelItemData newModelItemDataxRevElt = new modelItemData();
									newModelItemDataxRevElt.itemType = firstxRevision.getType();
									newModelItemDataxRevElt.itemRevision = firstxRevision.getRevision(context);
									ConfigTrace.Trace("ConfigDictionaryServices", "Adding the xRevisionElement "+newModelItemDataxRevElt.itemType
											+" "+newModelItemDataxRevElt.itemRevision+" to the hash table");
									if(tmpModelData.addxRevisionElement(newModelItemDataxRevElt)) {
										newModelItemDataxRevElt.itemName = firstxRevision.getPhysicalID();
										newModelItemDataxRevElt.itemRealType = firstxRevision.getType();
										// Description and life cycle are set empty because they
										// are not fetched from the master.
										newModelItemDataxRevElt.itemDescription = "";
										newModelItemDataxRevElt.itemTreeValIndex = firstxRevision.getNodeIndex(context);
										newModelItemDataxRevElt.itemPID = firstxRevision.getPhysicalID();
										if(withDescription) {
											newModelItemDataxRevElt.itemLifeCycle = "";
										}
									}
								}else {
									ConfigTrace.Trace("ConfigDictionaryServices", "P&O issue with the main xRevisionElement");
									tmpModelData.modelStatus = PAndOStatus.readFromPIDError;
								}
							}
						}
						if(tmpModelData.modelStatus == PAndOStatus.readFromPIDError) {
							PAndOIssuesForThisEvaluation.listOfOrderedCriteriaDictionaries.add(objPID);
						}else if(tmpModelData.modelStatus != PAndOStatus.PAndOAccessError) {
							tmpModelData.modelStatus = PAndOStatus.readSuccess;
						}
					}
				}
			}
		}//end loop on objects
		ConfigTrace.TraceOut("ConfigDictionaryServices");	
	}
}

package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Stores criteria objects by ID, and for each instance compares its old and new criteria ID sets.
 * The result marks each criterion toCreate, toDelete or leftAsIs.
 */
public class ConfigPartialLoaderInstanceCriteriaMap implements IInstanceCriteriaMap {

	HashMap<String, String>										listOfInstanceNames				= null;
	HashMap<String, IConfigExpressionServices.ExpressionCfgData>	listOfInstPIDWithOldBinaries	= null;
	Map<String, IConfigExpressionServices.ExpressionCfgData>	listOfInstPIDWithNewBinaries	= null;
	HashMap<String, Object>										listOfCriteriaData				= null;

	/**
	 * Null until setNewInstanceData runs; rebuilt entirely on each such call.
	 */
	HashMap<String, HashSet<ConfigPartialLoaderCriteriaData>>	listOfCriteriaPerInstance		= null;

	public ConfigPartialLoaderInstanceCriteriaMap() {
		
		ConfigTrace.TraceIn("ConfigDictionaryServices", "ConfigPartialLoaderInstanceCriteriaMap");

		// Only this map exists after construction; the other maps stay null until the setters run.
		listOfCriteriaData = new HashMap<String, Object>();
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	public void setOldInstanceData(HashMap<String, String> inMap1, HashMap<String, IConfigExpressionServices.ExpressionCfgData> inMap2) {

		ConfigTrace.TraceIn("ConfigDictionaryServices", "setOldInstanceData");

		// Both maps are stored as given, not copied, so later changes by the caller are seen here.
		listOfInstanceNames = inMap1;							// inPID to inName
		listOfInstPIDWithOldBinaries = inMap2;					// inPID to exprData

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	public void setNewInstanceData(Map<String, IConfigExpressionServices.ExpressionCfgData> inMap) {

		ConfigTrace.TraceIn("ConfigDictionaryServices", "setNewInstanceData");

		this.listOfInstPIDWithNewBinaries = inMap;
		
		// setOldInstanceData must run first, since computeDependencies looks up old data in the
		// map it stores.
		computeDependencies();

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	@Override
	public void addModelCriteria(modelData in) {

		ConfigTrace.TraceIn("ConfigDictionaryServices", "addModelCriteria");

		ConfigTrace.Trace("ConfigDictionaryServices", "adding Model : " + in.displayOnlyModelShort());

		// The first object registered for an ID wins and later ones are ignored. Models and items
		// share one key space.
		if (listOfCriteriaData.get(in.modelPID) == null) {
			listOfCriteriaData.put(in.modelPID, in);
		} else {
			ConfigTrace.Trace("ConfigDictionaryServices", "this Model is already in the map");
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	@Override
	public void addCriteria(String inCriteriaID, modelItemData in) {

		ConfigTrace.TraceIn("ConfigDictionaryServices", "addCriteria");

		ConfigTrace.Trace("ConfigDictionaryServices", "adding criteria : " + in.displayAllShort());
		ConfigTrace.Trace("ConfigDictionaryServices", "for key         : " + inCriteriaID);

		// Same first-wins rule as addModelCriteria, keyed by inCriteriaID.
		if (listOfCriteriaData.get(inCriteriaID) == null) {
			listOfCriteriaData.put(inCriteriaID, in);
		} else {
			ConfigTrace.Trace("ConfigDictionaryServices", "this criteria is already in the map");
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	private void computeDependencies()
	{
		ConfigTrace.TraceIn("ConfigDictionaryServices", "computeDependencies");
		
		listOfCriteriaPerInstance = new HashMap<String, HashSet<ConfigPartialLoaderCriteriaData>>();
		
		int							i, itemNb;
		
		// Only instances present in the new map get an entry. An instance that exists only in the
		// old map gets none, so its criteria are never marked toDelete.
		for(String instancePID : listOfInstPIDWithNewBinaries.keySet())
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "instancePID : " + instancePID);
			
			HashSet<ConfigPartialLoaderCriteriaData>	listOfCriteria	= new HashSet<ConfigPartialLoaderCriteriaData>();
			listOfCriteriaPerInstance.put(instancePID, listOfCriteria);
			
			// Criteria UUIDs and dictionary IDs go into one set, so an ID listed twice counts
			// once.
			HashSet<String>			oldCrits		= new HashSet<String>();
			IConfigExpressionServices.ExpressionCfgData	oldData = listOfInstPIDWithOldBinaries.get(instancePID);
			// With no old data, every new criterion comes out toCreate.
			if (oldData != null)
			{
				// adding to the old map all IDs of criteria that were already used in the old expression, roles, renderings
				if (oldData.listOfOrderedCriteriaUUID != null)
				{
					itemNb 	= oldData.listOfOrderedCriteriaUUID.size();
					for(i=0; i<itemNb; i++)
						oldCrits.add(oldData.listOfOrderedCriteriaUUID.get(i));
				}

				if (oldData.listOfOrderedCriteriaDictionaries != null)
				{
					itemNb 	= oldData.listOfOrderedCriteriaDictionaries.size();
					for(i=0; i<itemNb; i++)
						oldCrits.add(oldData.listOfOrderedCriteriaDictionaries.get(i));
				}
			}
			
			ConfigTrace.Trace("ConfigDictionaryServices", "  number of old criteria : " + oldCrits.size());
			
			HashSet<String>			newCrits		= new HashSet<String>();
			IConfigExpressionServices.ExpressionCfgData	newData = listOfInstPIDWithNewBinaries.get(instancePID);
			if (newData != null)
			{
				// adding to the new map all IDs of criteria that will be used in the new expression, roles, renderings
				if (newData.listOfOrderedCriteriaUUID != null)
				{
					itemNb 	= newData.listOfOrderedCriteriaUUID.size();
					for(i=0; i<itemNb; i++)
						newCrits.add(newData.listOfOrderedCriteriaUUID.get(i));
				}

				if (newData.listOfOrderedCriteriaDictionaries != null)
				{
					itemNb 	= newData.listOfOrderedCriteriaDictionaries.size();
					for(i=0; i<itemNb; i++)
						newCrits.add(newData.listOfOrderedCriteriaDictionaries.get(i));
				}
			}

			ConfigTrace.Trace("ConfigDictionaryServices", "  number of new criteria : " + newCrits.size());
			
			// now looping over the new criteria if we find it among the old ones or not
			for(String currentID : newCrits)
			{
				// we create the object containing status for each criteria we loop on
				ConfigPartialLoaderCriteriaData cpl = new ConfigPartialLoaderCriteriaData();
				cpl.physicalID = currentID;
				if (oldCrits.contains(currentID))
				{
					// this criteria was already used, we have to leave it unchanged
					cpl.status = ConfigPartialLoaderCriteriaStatus.leftAsIs;
					ConfigTrace.Trace("ConfigDictionaryServices", "    criteria left as is : " + currentID);
				}
				else
				{
					// this criteria was not already in use, we have to create it
					cpl.status = ConfigPartialLoaderCriteriaStatus.toCreate;
					ConfigTrace.Trace("ConfigDictionaryServices", "    criteria to create  : " + currentID);
				}
				// we add this object to the list
				listOfCriteria.add(cpl);
			}
				
			// now looping over the old criteria if we find it or not in the new ones
			for(String currentID : oldCrits)
			{
				if (!newCrits.contains(currentID))
				{
					// we create the object containing status for each criteria we loop on
					ConfigPartialLoaderCriteriaData cpl = new ConfigPartialLoaderCriteriaData();
					cpl.physicalID = currentID;
					// this criteria was not used at the end, we have to delete it
					cpl.status = ConfigPartialLoaderCriteriaStatus.toDelete;
					// we add this object to the list
					listOfCriteria.add(cpl);
					ConfigTrace.Trace("ConfigDictionaryServices", "    criteria to delete  : " + currentID);
				}
			}
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	/**
	 * Traces each instance's criteria in three passes: toCreate, then leftAsIs, then toDelete. IDs
	 * never registered through addCriteria or addModelCriteria are skipped. listOfInstanceNames
	 * must be set before this is called.
	 */
	public void display()		// used to display the objects in this object instance
	{
		ConfigTrace.TraceIn("ConfigDictionaryServices", "display");

		if (listOfCriteriaPerInstance != null)
		{
			for (Iterator<String> iterator = listOfCriteriaPerInstance.keySet().iterator(); iterator.hasNext();)
			{
				String	aPID = iterator.next();
				HashSet<ConfigPartialLoaderCriteriaData>	list = listOfCriteriaPerInstance.get(aPID);

				ConfigTrace.Trace("ConfigDictionaryServices", "instance : " + listOfInstanceNames.get(aPID) + " (" + aPID + ")");

				if (list != null)
				{
					// first display all new criteria
					// then display all criteria left as is
					// then display old criteria to now remove
					for (int stageLoop = 1; stageLoop <= 3; stageLoop++) {

						for (ConfigPartialLoaderCriteriaData aData : list)
						{
							if (aData != null && ( (stageLoop == 1 && aData.status == ConfigPartialLoaderCriteriaStatus.toCreate)
												|| (stageLoop == 2 && aData.status == ConfigPartialLoaderCriteriaStatus.leftAsIs) 
												|| (stageLoop == 3 && aData.status == ConfigPartialLoaderCriteriaStatus.toDelete))
										)
							{
								Object currentObject = listOfCriteriaData.get(aData.physicalID);
								if (currentObject != null && currentObject instanceof modelData)
								{
									ConfigTrace.Trace("ConfigDictionaryServices", "   Model criteria [" + aData.status + "] : " + ((modelData) currentObject).displayOnlyModelShort());
								}
								else if (currentObject != null && currentObject instanceof modelItemData)
								{
									ConfigTrace.Trace("ConfigDictionaryServices", "   Elemt criteria [" + aData.status + "] : " + ((modelItemData) currentObject).displayAllShort());
								}
							}
						}
					}
				}
				// Blank lines separate instances, with none after the last one.
				if (iterator.hasNext()) {
					ConfigTrace.Trace("ConfigDictionaryServices", "");
					ConfigTrace.Trace("ConfigDictionaryServices", "");
				}
			}
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * Returns the internal map itself, or null before setNewInstanceData.
	 */
	public HashMap<String, HashSet<ConfigPartialLoaderCriteriaData>> getListOfCriteriaPerInstance() {
		return listOfCriteriaPerInstance;
	}

	public HashMap<String, Object> getListOfCriteriaData() {
		return listOfCriteriaData;
	}
	
	
}

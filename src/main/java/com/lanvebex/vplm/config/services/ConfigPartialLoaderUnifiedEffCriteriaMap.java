/*
 * Builds, for each instance, the criteria to create, keep or delete by comparing its old and new
 * binaries, and keeps one dictionary of model and criteria data keyed by PID. Loaders fill the
 * dictionary through addModelCriteria and addCriteria. setOldInstanceData then supplies the
 * instance names and old binaries, and setNewInstanceData supplies the new binaries and runs
 * computeDependencies. The old data must be set first, because the comparison reads the old-binary
 * map for every instance. display and the getters read the per-instance sets only after that
 * computation.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigEngineEffectivityServices;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// this map is used to know, for each instance, and knowing the old binaries and the new
// the new unique criterias and if they are "new" or "already existing" (meaning that they need to be added/left as is)
// But ALSO the full list of all those criterias in the "fullDictionary" table
public class ConfigPartialLoaderUnifiedEffCriteriaMap implements IInstanceCriteriaMap, Serializable {
	/**
	 * Only display reads this map, so setOldInstanceData must have run before display looks up the
	 * names.
	 */
	private Map<String, String>                                                  listOfInstanceNames                 = null; // Map[InstancePID, InstanceName]
	/**
	 * Read by computeDependencies for each instance of the new map; a missing entry counts as an
	 * empty old binary.
	 */
	private Map<String, IConfigEngineEffectivityServices.EffectivityCfgData>      listOfInstPIDWithOldBinaries        = null; // Map[InstancePID, old EffectivityCfgData]
	/**
	 * Its key set decides which instances appear in the results, so an instance present only in
	 * the old map gets no entry at all.
	 */
	private Map<String, IConfigEngineEffectivityServices.EffectivityCfgData>      listOfInstPIDWithNewBinaries        = null; // Map[InstancePID, new EffectivityCfgData]
	/**
	 * Filled only by addModelCriteria and addCriteria, which share this one key space, so a PID
	 * registered as a model cannot later be registered as an item, or the reverse.
	 */
	private Map<String, Object>                                                   listOfCriteriaData                  = null; // Map[PhysicalID, modelItemData or modelData]
	/**
	 * Null until setNewInstanceData runs; each computation replaces it with a new map rather than
	 * clearing the old one.
	 */
	private Map<String, HashSet<ConfigPartialLoaderCriteriaData> >                listOfCriteriaPerInstance           = null; // Map[InstancePID, Set[ConfigPartialLoaderCriteriaData]]
	/**
	 * Built alongside listOfCriteriaPerInstance, with one set, possibly empty, for every instance
	 * key of the new binaries.
	 */
	private Map<String, HashSet<ConfigPartialLoaderCriteriaData> >                listOfImpactingCriteriaPerInstance  = null; // Map[InstancePID, Set[Impacting criteria]]
	
	
	
	
	/**
	 * Only the dictionary is created here; both per-instance maps stay null until
	 * setNewInstanceData.
	 */
	public ConfigPartialLoaderUnifiedEffCriteriaMap() {
		String strTraceKey = "ConfigDictionaryServices";
		ConfigTrace.TraceIn(strTraceKey, "ConfigPartialLoaderUnifiedEffCriteriaMap");
		listOfCriteriaData  = new HashMap<String, Object>();
		ConfigTrace.TraceOut(strTraceKey);
	}
	
	/**
	 * Keeps the caller's maps by reference, without copying, so later changes the caller makes are
	 * seen by computeDependencies and display. Must be called before setNewInstanceData.
	 */
	public void setOldInstanceData(Map<String, String> listOfInstanceNames,
			  					   Map<String, IConfigEngineEffectivityServices.EffectivityCfgData> listOfInstPIDWithOldBinaries)
	{
		String strTraceKey = "ConfigDictionaryServices";
		ConfigTrace.TraceIn(strTraceKey, "setOldInstanceData");
		this.listOfInstanceNames         = listOfInstanceNames;
		this.listOfInstPIDWithOldBinaries = listOfInstPIDWithOldBinaries;
		ConfigTrace.TraceOut(strTraceKey);
	}
	
	
	/**
	 * Stores the new binaries and at once recomputes both per-instance maps; calling it again
	 * throws away the earlier results.
	 */
	public void setNewInstanceData(Map<String, IConfigEngineEffectivityServices.EffectivityCfgData> listOfInstPIDWithNewBinaries)
	{
		String strTraceKey = "ConfigDictionaryServices";
		ConfigTrace.TraceIn(strTraceKey, "setNewInstanceData");
		this.listOfInstPIDWithNewBinaries = listOfInstPIDWithNewBinaries;
		
		// now, that we have the two set of binaries, compare and compute 
		// the differences
		computeDependencies();
		ConfigTrace.TraceOut(strTraceKey);
	}
	
	/**
	 * Files the model under its own modelPID; isModel only changes the label in the trace, not how
	 * the data is stored.
	 */
	@Override
	public void addModelCriteria(modelData tmpModelData) {
		String strTraceKey = "ConfigDictionaryServices";
		ConfigTrace.TraceIn(strTraceKey, "addModelCriteria");
		
		String toAdd = "Model";
		if(!tmpModelData.isModel)  toAdd = "GenericPLMItem";
		
		ConfigTrace.Trace(strTraceKey, "adding " + toAdd +  " : " + tmpModelData.displayOnlyModelShort());
		// only the first data registered for a PID is kept
		if(listOfCriteriaData.get(tmpModelData.modelPID) == null) {
			listOfCriteriaData.put(tmpModelData.modelPID, tmpModelData);
		}
		else  {
			ConfigTrace.Trace(strTraceKey, "this " +  toAdd + " is already in the map");
		}
			
		ConfigTrace.TraceOut(strTraceKey);
	}
	/**
	 * Unlike addModelCriteria, the key is passed apart from the data, so the caller chooses which
	 * PID the item is filed under.
	 */
	@Override
	public void addCriteria(String criteriaPID, modelItemData criteriaData) {
		String strTraceKey = "ConfigDictionaryServices";
		ConfigTrace.TraceIn(strTraceKey, "addCriteria");
		
		ConfigTrace.Trace(strTraceKey, "adding criteria : " +  criteriaData.displayAllShort());
		ConfigTrace.Trace(strTraceKey, "for key         : " +  criteriaPID);
		
		// only the first data registered for a PID is kept
		if(listOfCriteriaData.get(criteriaPID) == null) {
			listOfCriteriaData.put(criteriaPID, criteriaData);
		}
		else  {
			ConfigTrace.Trace(strTraceKey, "this criteria is already in the map");
		}
		ConfigTrace.TraceOut(strTraceKey);
	}
	
	// For each instance, compares the criteria of the old and new binaries:
	//    - criteria only in the new binary are "toCreate"
	//    - criteria in both binaries are "leftAsIs"
	//    - criteria only in the old binary are "toDelete"
	// The same is done separately for the impacting criteria.
	private void 	computeDependencies() {
		// Example: old criteria {A, B} and new criteria {B, C} give C toCreate, B leftAsIs and A
		// toDelete, three entries in all; the impacting lists are compared the same way but kept
		// apart, so one PID can carry different statuses in the two sets.
		String strTraceKey = "ConfigDictionaryServices";
		ConfigTrace.TraceIn(strTraceKey, "computeDependencies");
		
		// create the criteria data
	    listOfCriteriaPerInstance           = new HashMap<String, HashSet<ConfigPartialLoaderCriteriaData> >();
	    listOfImpactingCriteriaPerInstance  = new HashMap<String, HashSet<ConfigPartialLoaderCriteriaData> >();
	    
	    Iterator<String> instPIDs = listOfInstPIDWithNewBinaries.keySet().iterator();
	    
	    while(instPIDs.hasNext()) {
	    	String instPID = instPIDs.next();
	    	ConfigTrace.Trace(strTraceKey, "instancePID : " +  instPID);
	    	
	    	HashSet<ConfigPartialLoaderCriteriaData> listOfCriteria          = new HashSet<ConfigPartialLoaderCriteriaData>();  // List of "used" criteria for an Instance
	    	// The empty sets go into the maps before they are filled, and the loops below add to
	    	// these same objects, so the maps see every later addition.
	    	listOfCriteriaPerInstance.put(instPID, listOfCriteria);
	    	 
	    	HashSet<ConfigPartialLoaderCriteriaData> listOfImpactingCriteria = new HashSet<ConfigPartialLoaderCriteriaData>();  // List of "used" impacting criteria for an Instance
	    	listOfImpactingCriteriaPerInstance.put(instPID, listOfImpactingCriteria);
	    	
	    	
	    	// Loop on the old criteria Data
	    	HashSet<String> oldCriteria          = new HashSet<String>();

	    	// Gathering PIDs into sets removes duplicates, so a PID used by several expressions of
	    	// one instance gives a single entry.
	    	HashSet<String> oldImpactingCriteria = new HashSet<String>();

	    	// Example: with no old entry and new criteria {A, B}, both old sets stay empty, so A
	    	// and B come out toCreate and nothing is toDelete.
	    	IConfigEngineEffectivityServices.EffectivityCfgData oldEffCfgData = listOfInstPIDWithOldBinaries.get(instPID);
            if(oldEffCfgData != null) {
            	// First, collate all impacting criteria
                if(oldEffCfgData.listOfOrderedImpactingCriteria != null)  {
                    for(int i=0; i<oldEffCfgData.listOfOrderedImpactingCriteria.size(); i++) {
                        String criteria = oldEffCfgData.listOfOrderedImpactingCriteria.get(i);
                        // Null and empty strings are dropped only for impacting criteria; the
                        // variant and evolution UUID lists below are added as they are.
                        if(criteria != null && !criteria.isEmpty())  oldImpactingCriteria.add(criteria);
                    }
                }
                
                // Second, collate all criteria composing each couple, model, expressionCfgData
                for(int i=0; i<oldEffCfgData.coupleToModelToExpressionData.size(); i++) {
                	List<IConfigEngineEffectivityServices.ExpressionData> modelToExpressionData = oldEffCfgData.coupleToModelToExpressionData.get(i);
                    if(modelToExpressionData != null) {
                        for(int j=0; j< modelToExpressionData.size(); j++) {
                        	IConfigEngineEffectivityServices.ExpressionData expressionData = modelToExpressionData.get(j);
                            if(expressionData != null) {
                                // collect the model, revision family, variant and evolution criteria
                                                 
                                if(expressionData.modelPID                 != null && expressionData.modelPID.length() > 10)                  oldCriteria.add(expressionData.modelPID);
                                // Like modelPID just above, the revision family PID is kept only
                                // when it is longer than 10 characters; null or shorter values are
                                // dropped.
                                if(expressionData.xRevisionFamilyPID       != null && expressionData.xRevisionFamilyPID.length() > 10)        oldCriteria.add(expressionData.xRevisionFamilyPID);
                                
                                // Variant and evolution UUIDs go into the same set as the model
                                // PIDs, so a PID's status does not depend on which kind of
                                // criterion it came from.
                                if(expressionData.variant_listOfOrderedCriteriaUUID != null) {
                                		int nbCriteria = expressionData.variant_listOfOrderedCriteriaUUID.size();
                                		for(int k=0; k<nbCriteria; k++)  {
                                			oldCriteria.add(expressionData.variant_listOfOrderedCriteriaUUID.get(k));
                                		}
                                }
    
                                if(expressionData.evolution_listOfOrderedCriteriaUUID != null) {
                                		int nbCriteria = expressionData.evolution_listOfOrderedCriteriaUUID.size();
                                		for(int k=0; k<nbCriteria; k++)  {
                                			oldCriteria.add(expressionData.evolution_listOfOrderedCriteriaUUID.get(k));
                                		}
                                }
                            }
                        }
                    }
                }
            }
            ConfigTrace.Trace(strTraceKey, "  number of old impacting criteria : " +  oldImpactingCriteria.size());
            ConfigTrace.Trace(strTraceKey, "  number of old criteria           : " +  oldCriteria.size());
	    	
	    	// Loop on new Criteria
            HashSet<String> newCriteria          = new HashSet<String>();

            HashSet<String> newImpactingCriteria = new HashSet<String>();

            // The new binary is collected exactly like the old one above; the two blocks must stay
            // in step, or an unchanged criterion could be reported as toDelete and toCreate at
            // once.
            IConfigEngineEffectivityServices.EffectivityCfgData newEffCfgData = listOfInstPIDWithNewBinaries.get(instPID);
            if(newEffCfgData != null) {
            	// First, collate all impacting criteria
                if(newEffCfgData.listOfOrderedImpactingCriteria != null)  {
                    for(int i=0; i<newEffCfgData.listOfOrderedImpactingCriteria.size(); i++) {
                        String criteria = newEffCfgData.listOfOrderedImpactingCriteria.get(i);
                        if(criteria != null && !criteria.isEmpty())  newImpactingCriteria.add(criteria);
                    }
                }
                
                // Second, collate all criteria composing each couple, model, expressionCfgData
                for(int i=0; i<newEffCfgData.coupleToModelToExpressionData.size(); i++) {
                	List<IConfigEngineEffectivityServices.ExpressionData> modelToExpressionData = newEffCfgData.coupleToModelToExpressionData.get(i);
                    if(modelToExpressionData != null) {
                        for(int j=0; j< modelToExpressionData.size(); j++) {
                        	IConfigEngineEffectivityServices.ExpressionData expressionData = modelToExpressionData.get(j);
                            if(expressionData != null) {
                                // collect the model, revision family, variant and evolution criteria
                                                 
                                if(expressionData.modelPID                 != null && expressionData.modelPID.length() > 10)                  newCriteria.add(expressionData.modelPID);
                                if(expressionData.xRevisionFamilyPID       != null && expressionData.xRevisionFamilyPID.length() > 10)        newCriteria.add(expressionData.xRevisionFamilyPID);
                                
                                if(expressionData.variant_listOfOrderedCriteriaUUID != null) {
                                		int nbCriteria = expressionData.variant_listOfOrderedCriteriaUUID.size();
                                		for(int k=0; k<nbCriteria; k++)  {
                                			newCriteria.add(expressionData.variant_listOfOrderedCriteriaUUID.get(k));
                                		}
                                }
    
                                if(expressionData.evolution_listOfOrderedCriteriaUUID != null) {
                                		int nbCriteria = expressionData.evolution_listOfOrderedCriteriaUUID.size();
                                		for(int k=0; k<nbCriteria; k++)  {
                                			newCriteria.add(expressionData.evolution_listOfOrderedCriteriaUUID.get(k));
                                		}
                                }
                            }
                        }
                    }
                }
            }
            ConfigTrace.Trace(strTraceKey, "  number of new impacting criteria : " +  newImpactingCriteria.size());
            ConfigTrace.Trace(strTraceKey, "  number of new criteria           : " +  newCriteria.size());
           
            // *************************************************************************************************
            //  Below, we create the criteria set of the instance:
            //         - new criteria are "toCreate" or "leftAsIs" depending on the old binary
            //         - old criteria which are not in the new binary anymore are "toDelete"
			// *************************************************************************************************
            
            

            for(String criteriaPID : newCriteria) {
                // One entry is built per new PID: leftAsIs when the old set holds that PID,
                // otherwise toCreate.
                ConfigPartialLoaderCriteriaData criteriaData = new ConfigPartialLoaderCriteriaData();
                criteriaData.physicalID    = criteriaPID;
                if(oldCriteria.contains(criteriaPID)) {
                	criteriaData.status     = ConfigPartialLoaderCriteriaStatus.leftAsIs;
                    ConfigTrace.Trace(strTraceKey, "    criteria left as is : " + criteriaPID);
                }
                else  {
                	criteriaData.status = ConfigPartialLoaderCriteriaStatus.toCreate;
                	ConfigTrace.Trace(strTraceKey, "    criteria to create  : " + criteriaPID);
                }
            
                listOfCriteria.add(criteriaData);
                
            }
            
            // look for criterias that disappeared
            for(String criteriaPID : oldCriteria) {
            	// Only PIDs missing from the new set are added here; shared PIDs were already
            	// added above as leftAsIs, so this loop adds no second entry for them.
            	if(newCriteria.contains(criteriaPID) == false) {
	                ConfigPartialLoaderCriteriaData criteriaData = new ConfigPartialLoaderCriteriaData();
	                criteriaData.physicalID    = criteriaPID;
	                criteriaData.status = ConfigPartialLoaderCriteriaStatus.toDelete;
	                listOfCriteria.add(criteriaData);
	                ConfigTrace.Trace(strTraceKey, "    criteria to delete  : " + criteriaPID);
            	}
            }

            
            // Loop on all new ImpactingCriteria (depending if these have left as is or are new)
            for(String criteriaPID : newImpactingCriteria) {
                // The same rule as for plain criteria, applied to the impacting sets and stored in
                // listOfImpactingCriteria.
                ConfigPartialLoaderCriteriaData criteriaData = new ConfigPartialLoaderCriteriaData();
                criteriaData.physicalID    = criteriaPID;
                if(oldImpactingCriteria.contains(criteriaPID)) {
                	criteriaData.status     = ConfigPartialLoaderCriteriaStatus.leftAsIs;
                	listOfImpactingCriteria.add(criteriaData);
                    ConfigTrace.Trace(strTraceKey, "    impacting criteria left as is : " + criteriaPID);
                }
                else  {
                	criteriaData.status = ConfigPartialLoaderCriteriaStatus.toCreate;
                	listOfImpactingCriteria.add(criteriaData);
                	ConfigTrace.Trace(strTraceKey, "    impacting criteria to create  : " + criteriaPID);
                }
            }
            
            // look for impacting criterias that disappeared
            for(String criteriaPID : oldImpactingCriteria) {
            	// Example: old impacting {X} and new impacting {} give one toDelete entry for X.
            	if(newImpactingCriteria.contains(criteriaPID) == false) {
	                ConfigPartialLoaderCriteriaData criteriaData = new ConfigPartialLoaderCriteriaData();
	                criteriaData.physicalID    = criteriaPID;
	                criteriaData.status = ConfigPartialLoaderCriteriaStatus.toDelete;
	                
	                listOfImpactingCriteria.add(criteriaData);
	                ConfigTrace.Trace(strTraceKey, "    impacting criteria to delete  : " + criteriaPID);
            	}
            }
	    	
	    }
		ConfigTrace.TraceOut(strTraceKey);
	    
	}
	/**
	 * Traces each instance's name and PID, then its criteria grouped by status. Nothing is printed
	 * before setNewInstanceData because the per-instance map is still null, and the names need
	 * setOldInstanceData to have run.
	 */
	public void display() {
		String strTraceKey = "ConfigDictionaryServices";
		ConfigTrace.TraceIn(strTraceKey, "display");
		if(listOfCriteriaPerInstance != null) {
			// List is given for each impacted instance
		    Iterator<String> it = listOfCriteriaPerInstance.keySet().iterator();
		    while(it.hasNext()) {
		    	String instPID = it.next();
		    	
		    	// List of criterias for this instance
		    	HashSet<ConfigPartialLoaderCriteriaData> listOfCriteria = listOfCriteriaPerInstance.get(instPID);
		    	
		    	
		        ConfigTrace.Trace(strTraceKey, "instance : " + listOfInstanceNames.get(instPID) + " (" + instPID + ")");
		        
		        if(listOfCriteria != null)  {
		        	// We display first those which are to be created, second those left as is, then those to delete
		        	for(int act = 1; act<4; act++) {
			        	// Each of the three passes rescans the whole set and prints only one
			        	// status, so n entries cost 3n iterations in exchange for ordered output.
			        	Iterator<ConfigPartialLoaderCriteriaData> it1 = listOfCriteria.iterator();
				    	while(it1.hasNext()) {
				    		ConfigPartialLoaderCriteriaData data = it1.next();
				    		
				    		if(data != null) {
				    			if(		((act == 1) && data.status == ConfigPartialLoaderCriteriaStatus.toCreate)
				    				||  ((act == 2) && data.status == ConfigPartialLoaderCriteriaStatus.leftAsIs)
				    				||  ((act == 3) && data.status == ConfigPartialLoaderCriteriaStatus.toDelete)) {
				    				// Details come from the dictionary filled by addModelCriteria
				    				// and addCriteria; a criterion whose PID was never registered
				    				// there prints nothing, though it stays in the set.
				    				Object object = listOfCriteriaData.get(data.physicalID);
				    				if(object != null && object instanceof modelData) {
				    					modelData model = (modelData) object;
				    					String toAdd = "Model         ";
				    					if(!model.isModel)  toAdd = "GenericPLMItem";
				    					ConfigTrace.Trace(strTraceKey, "   "+ toAdd + " criteria [" + data.status + "] : " + model.displayOnlyModelShort());
				    				}
				    				else if(object != null && object instanceof modelItemData) {
				    					modelItemData item = (modelItemData) object;
				    					ConfigTrace.Trace(strTraceKey, "   Element        criteria [" + data.status + "] : " + item.displayAllShort());
				    				}
				    			}
				    		}
				    	}
		        	}
		        }
		        
		        HashSet<ConfigPartialLoaderCriteriaData> listOfImpactingCriteria = listOfImpactingCriteriaPerInstance.get(instPID);
		        if(listOfImpactingCriteria != null)  {
		        	for(int act = 1; act<4; act++) {
		        		Iterator<ConfigPartialLoaderCriteriaData> it1 = listOfImpactingCriteria.iterator();
		        		while(it1.hasNext()) {
		        			ConfigPartialLoaderCriteriaData data = it1.next();
		        			if(data != null) {
		        				if(   ((act == 1) && data.status == ConfigPartialLoaderCriteriaStatus.toCreate)
		        				   || ((act == 2) && data.status == ConfigPartialLoaderCriteriaStatus.leftAsIs)
		        				   || ((act == 3) && data.status == ConfigPartialLoaderCriteriaStatus.toDelete)) {
		        					// Impacting criteria are printed by PID only and are not
		        					// looked up in the dictionary.
		        					ConfigTrace.Trace(strTraceKey, "   Change Action impacting criteria [" + data.status + "] : " + data.physicalID);
		        				}
		        			}
		        		}
		        	}
		        }
		        // Blank lines separate instances but are not written after the last one.
		        if(it.hasNext())  {
	    	    	ConfigTrace.Trace(strTraceKey, "");
	    	    	ConfigTrace.Trace(strTraceKey, "");
		        }
		    	
		    }
		}
		ConfigTrace.TraceOut(strTraceKey);
	}
	
	/**
	 * Returns the live internal map, not a copy. It is null before setNewInstanceData and is
	 * replaced on each recomputation, so a reference kept from earlier goes stale.
	 */
	public Map<String, HashSet<ConfigPartialLoaderCriteriaData> > getListOfCriteriaPerInstance() {
		return listOfCriteriaPerInstance;
	}
	/**
	 * Same ownership as getListOfCriteriaPerInstance: a live map, replaced on each recomputation.
	 */
	public Map<String, HashSet<ConfigPartialLoaderCriteriaData> > getListOfImpactingCriteriaPerInstance() {
		return listOfImpactingCriteriaPerInstance;
	}
	/**
	 * The live dictionary map, created in the constructor and never reassigned, so it is never
	 * null.
	 */
	public Map<String, Object> getListOfCriteriaData() {
		return listOfCriteriaData;
	}

}

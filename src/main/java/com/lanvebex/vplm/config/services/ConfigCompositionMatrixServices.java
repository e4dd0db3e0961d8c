/*
 * Reads composition matrix binaries for configuration models from the database and folds them into
 * a configuration filter. applyAllCompositionMatricesOnFilter walks down from the models named in
 * the filter through Model Template children, one level at a time, using getChildrenModelsPids.
 * For each level it calls the map-based retrieveDictionaryCompositionMatrixBinaries, which turns
 * its map into DictionaryData entries and delegates to the seven-argument query method. That
 * method queries only entries whose value is null, treats the others as already cached, and stores
 * queried results under each object's physicalid. The only instance state, navigateOnPCB, is read
 * by every query and can only be switched off, through disableNavigationOnPCB.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices.DictionaryData;
import com.lanvebex.vplm.config.interfaces.CfgObjectNotAccessibleInDBException;
import com.lanvebex.vplm.config.interfaces.IConfigCompositionMatrixServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

public class ConfigCompositionMatrixServices implements IConfigCompositionMatrixServices {

    /**
     * Tag passed to every ConfigTrace call here; each method pairs its TraceIn with a TraceOut
     * before every explicit return or throw, so any new exit path must call TraceOut too.
     */
    private static final String TRACING_NAVSERVICE_TAG = "CFG_NAVSERVICES_TRACES";

    /**
     * When false, the query method drops the Parent Composition Binary selects even if the caller
     * asked for them; it starts true and no shown code sets it back to true.
     */
    private boolean                              			navigateOnPCB		= true	;
    
    public ConfigCompositionMatrixServices() {
    	
    }

    @Override
    public void disableNavigationOnPCB() throws Exception {
    	ConfigTrace.TraceIn(TRACING_NAVSERVICE_TAG,"disableNavigationOnPCB");
    	// Affects only calls made after this one on the same instance.
    	navigateOnPCB=false;
    	ConfigTrace.TraceOut(TRACING_NAVSERVICE_TAG);
    }

	@Override
	public  String applyAllCompositionMatricesOnFilter(Context context, String filterRequested) throws Exception {
    	ConfigTrace.TraceIn(TRACING_NAVSERVICE_TAG,"applyAllCompositionMatricesOnFilter");
    	
        IConfigFilteringServices filteringServ = ConfigServicesToolbox.getFilteringServices();
        // currentFilter is rewritten once per model level, and each pass takes the previous pass's
        // output as its input.
        String currentFilter = filterRequested;
    	String contextUUIDs[] = filteringServ.extractFilterContextUUID(currentFilter);
    	// When the filter names no context models, nothing is queried and the filter is returned
    	// exactly as given.
    	if (null != contextUUIDs && contextUUIDs.length > 0 ) {
    		List<String[]> ModelsTree = new ArrayList<String[]>();
    		String uuidModels[] = contextUUIDs;
    		// Builds the levels breadth-first: level 0 holds the filter's models, level 1 their
    		// Model Template children, and so on. The loop stops when getChildrenModelsPids
    		// returns null for a level with no children. Example: the filter names A, A has child
    		// B, and B has none, so ModelsTree is [[A],[B]].
    		while (null != uuidModels) {
    			ModelsTree.add(uuidModels);
    			uuidModels = getChildrenModelsPids( context, uuidModels) ;
    		}
    		// Declared outside the level loop, so it accumulates: the pass for level n receives
    		// the dictionary data of levels 0 through n, not only that of level n.
    		List<DictionaryData> cmList = new ArrayList<DictionaryData>();
    		for (Iterator<String[]> iterator = ModelsTree.iterator(); iterator.hasNext();) {
				// Every model of the level starts mapped to null, which the retrieval reads as not
				// cached, so each one is queried; afterwards each value holds the model's binaries
				// or the no-matrix sentinel.
				Map<String,String[]> modelsWithMatrix = new HashMap<String,String[]>();
				String[] modelUUIDs = iterator.next();
				for(int i=0;i<modelUUIDs.length;i++) 
					modelsWithMatrix.put(modelUUIDs[i],null);
	            retrieveDictionaryCompositionMatrixBinaries(context, modelsWithMatrix) ;
	            for(Entry<String, String[]> modelWithMatrix : modelsWithMatrix.entrySet()) 
	            	cmList.add(new DictionaryData(modelWithMatrix.getKey(), modelWithMatrix.getValue()));
	            
	            // cmList holds at least one entry here because every level has at least one model,
	            // so the size-one array only carries the type; toArray allocates a larger array
	            // when needed.
	            DictionaryData cmBinaries[] = cmList.toArray(new DictionaryData[1]);
	            ConfigTrace.Trace(TRACING_NAVSERVICE_TAG, "Applying composition matrices on filter : "+currentFilter);
	            currentFilter = filteringServ.prepareFilterForContext( currentFilter,  cmBinaries, false ) ;
	            ConfigTrace.Trace(TRACING_NAVSERVICE_TAG, "Resulting filter : "+currentFilter);
			}
    	}
    	else {
    		ConfigTrace.Trace(TRACING_NAVSERVICE_TAG, "No models referenced in filter, do not apply composition matrices. Output : "+currentFilter);
        	ConfigTrace.TraceOut(TRACING_NAVSERVICE_TAG);
        	return currentFilter;
    	}
    	
    	ConfigTrace.Trace(TRACING_NAVSERVICE_TAG, "Filter on output of applyAllCompositionMatricesOnFilter : "+currentFilter);
    	ConfigTrace.TraceOut(TRACING_NAVSERVICE_TAG);
    	return currentFilter;
    }
	
    /**
     * Returns the Model Template children of all the given models as one flat array of physical
     * ids, or null when there are none or the query returns nothing; that null is what ends the
     * level walk in applyAllCompositionMatricesOnFilter. Children are joined in query order and
     * duplicates are kept, so parents A with [C,D] and B with [D] give [C,D,D].
     */
    public String[] getChildrenModelsPids(Context context, String uuidModels[]) throws Exception {
    	ConfigTrace.TraceIn(TRACING_NAVSERVICE_TAG,"getChildrenModelsPids");
    	
    	String[] result=null;
    	BusinessObjectWithSelectList boList = null;

        // The name selects are added only when tracing is on, and they serve only to label trace
        // output.
        StringList selects = new StringList();
        selects.add("from["+ConfigDictionaryServices.RELATIONSHIP_MODEL_TEMPLATE+"].to.id");
        selects.add("from["+ConfigDictionaryServices.RELATIONSHIP_MODEL_TEMPLATE+"].to.physicalid");
        selects.add("physicalid");
        if(ConfigTrace.areTracesOn(TRACING_NAVSERVICE_TAG)) {
        	selects.add("name");
        	selects.add("from["+ConfigDictionaryServices.RELATIONSHIP_MODEL_TEMPLATE+"].to.name");
        }

        // One batched database call covers the whole level.
        boList = BusinessObject.getSelectBusinessObjectData(context, uuidModels, selects);
        if (boList == null || boList.size() == 0) {
        	ConfigTrace.TraceOut(TRACING_NAVSERVICE_TAG);
        	return null;
        }
		List<String> childModelsList = new ArrayList<String>();
        for(Iterator it = boList.iterator(); it.hasNext();) {
            BusinessObjectWithSelect bos = (BusinessObjectWithSelect) it.next();
            // A model missing from the database aborts the whole walk with
            // CfgObjectNotAccessibleInDBException instead of being skipped.
            if (!bos.exists(context)) {
            	ConfigTrace.TraceOut(TRACING_NAVSERVICE_TAG);
            	throw new CfgObjectNotAccessibleInDBException("BO : " + bos.getSelectData( "physicalid" ) + "does not exist in DB");
            }

            // A multi-valued select with one entry per Model Template relationship; it is null
            // when the model has none.
            StringList childModels = (StringList)bos.getSelectDataList("from["+ConfigDictionaryServices.RELATIONSHIP_MODEL_TEMPLATE+"].to.physicalid");

            if (ConfigTrace.areTracesOn(TRACING_NAVSERVICE_TAG)) {
	            StringList childModelsName = (StringList)bos.getSelectDataList("from["+ConfigDictionaryServices.RELATIONSHIP_MODEL_TEMPLATE+"].to.name");
	            String modelName = bos.getSelectData("name");
	            if(null != childModelsName)
					ConfigTrace.Trace(TRACING_NAVSERVICE_TAG, "For model : "+modelName+", model children are : " + childModelsName.toString());
	            else 
					ConfigTrace.Trace(TRACING_NAVSERVICE_TAG,"No model children for model : "+modelName);
            }

            if(null != childModels) {
				for (Iterator iterator = childModels.iterator(); iterator.hasNext();) {
					String childModel = (String) iterator.next();
					// physical ids are expected to be 32 characters long
					if (childModel.length() == 32) {
						childModelsList.add(childModel);
					} else {
						ConfigTrace.TraceOut(TRACING_NAVSERVICE_TAG);
						throw new Exception("ERROR : physical id has unexpected format : " + childModel);
					}
				}
			}
    	}
		// An empty result is reported as null, not as an empty array, because the caller's loop
		// tests for null.
		if (!childModelsList.isEmpty()) {
			result = childModelsList.toArray(new String[1]);
			ConfigTrace.TraceOut(TRACING_NAVSERVICE_TAG);
			return result;
		}
		ConfigTrace.TraceOut(TRACING_NAVSERVICE_TAG);
		return null;
    }

	/**
	 * Convenience overload that passes a fresh CheckBoolean set to true, so the caller cannot see
	 * whether the cache-only path cleared it.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean retrieveDictionaryCompositionMatrixBinaries(Context context, Map<String,String[]> dictObjects) throws Exception {
		return retrieveDictionaryCompositionMatrixBinaries(context, dictObjects, new CheckBoolean(true));
	}
	/**
	 * Adapts the caller's map of model id to binary strings into the DictionaryData map that the
	 * full query method works on. A null value means the model must be queried; a non-null value
	 * is kept as known composition matrices and is not queried. After the query, each non-null
	 * DictionaryData is flattened back into the caller's map, which is modified in place and
	 * carries the results; the boolean only says whether any binaries were found.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public boolean retrieveDictionaryCompositionMatrixBinaries(Context context, Map<String,String[]> dictModelsForMatrix, CheckBoolean OneLevelQueryMode) throws Exception {
    	ConfigTrace.TraceIn(TRACING_NAVSERVICE_TAG, "retrieveDictionaryCompositionMatrixBinaries");
		Map<String, IConfigFilteringServices.DictionaryData> dictObjects = new HashMap<String, IConfigFilteringServices.DictionaryData>();
		for(Entry<String, String[]> dictModelForMatrix : dictModelsForMatrix.entrySet() ) {
			// Supplied matrices become a cached entry with the CCB, PCB and series flags all true,
			// so the query method counts them and skips that model.
			if(null != dictModelForMatrix.getValue()) {
					DictionaryData dictData = new DictionaryData(dictModelForMatrix.getKey(), true, true, true);
					dictData.CompositionMatrices = dictModelForMatrix.getValue() ;
					dictObjects.put(dictModelForMatrix.getKey(), dictData);
			}
			else
				dictObjects.put(dictModelForMatrix.getKey(), null) ;
		}
		// Templates are not requested here, and the caller's OneLevelQueryMode object is passed
		// through so that the query can clear it.
		boolean ok = retrieveDictionaryCompositionMatrixBinaries(context, dictObjects, true, true, true, false, OneLevelQueryMode);
		// Entries that are still null after the query, such as an input key that matches no
		// returned physicalid, stay null in the caller's map.
		for(Entry<String, IConfigFilteringServices.DictionaryData> dictModelForMatrix : dictObjects.entrySet() ) {
			if(null != dictModelForMatrix.getValue()) {
					DictionaryData dictData = dictModelForMatrix.getValue();
					int matrixCount = 0;
					matrixCount += (null != dictData.CompositionMatrices ? (dictData.CompositionMatrices).length : 0);
					matrixCount += (null != dictData.CCB ? dictData.CCB.size() : 0);
					matrixCount += (null != dictData.PCB ? dictData.PCB.size() : 0);
					String[] matrices = null;
					// Flattens in a fixed order: existing CompositionMatrices, then CCB, then PCB.
					// Example: no CompositionMatrices, two CCB and one PCB give the three-element
					// array [ccb0, ccb1, pcb0].
					if (matrixCount > 0) {
						matrices = new String[matrixCount];
						int ii=0;
						if(null != dictData.CompositionMatrices)
							for (String rules : dictData.CompositionMatrices)
								matrices[ii++] = rules; 
						if(null != dictData.CCB)
							for (Iterator iterator = dictData.CCB.iterator(); iterator.hasNext();)
								matrices[ii++]= (String) iterator.next(); 
						if(null != dictData.PCB)
							for (Iterator iterator = dictData.PCB.iterator(); iterator.hasNext();)
								matrices[ii++]= (String) iterator.next(); 
					} else {
						// A model with no binaries gets a one-element sentinel instead of null, so
						// if the map is passed in again the model counts as cached, and the query
						// method recognises the sentinel and does not count it as retrieved
						// binaries.
						matrices = new String[1];
						matrices[0] = "NO_COMPOSITION_MATRIX_FOR_MODEL";
					}
					// Overwrites the caller's value; keys that the query added under a physicalid
					// that was not an input key also appear in the caller's map.
					dictModelsForMatrix.put(dictModelForMatrix.getKey(), matrices);
			}
		}

    	ConfigTrace.TraceOut(TRACING_NAVSERVICE_TAG);
		return ok;
	}

	/**
	 * Same as the full version, with a fresh CheckBoolean set to true.
	 */
	public boolean retrieveDictionaryCompositionMatrixBinaries(Context context, Map<String, DictionaryData> dictObjects, boolean getCCB, boolean getPCB, boolean getCCBForSeries, boolean getTemplates) throws Exception {
    	return retrieveDictionaryCompositionMatrixBinaries(context, dictObjects, getCCB, getPCB, getCCBForSeries, getTemplates, new CheckBoolean(true)) ;
	}
    /**
     * Fills dictObjects in place: entries with a null value are loaded from the database in one
     * batched select and replaced by a new DictionaryData keyed by physicalid, and non-null
     * entries are left as they are. Returns true if any cached entry or any queried model carries
     * at least one binary, not counting the sentinel. OneLevelQueryMode changes, to false, only
     * when nothing needed querying.
     */
    public boolean retrieveDictionaryCompositionMatrixBinaries(Context context, Map<String, DictionaryData> dictObjects, boolean getCCB, boolean getPCB, boolean getCCBForSeries, boolean getTemplates, CheckBoolean OneLevelQueryMode) throws Exception {
    	ConfigTrace.TraceIn(TRACING_NAVSERVICE_TAG, "retrieveDictionaryCompositionMatrixBinaries");

    	boolean retrievedBinaries 	= false;
    	// Must match the sentinel written by the map adapter above, which spells it out
    	// separately.
    	String modelNameWithNoBinaries = "NO_COMPOSITION_MATRIX_FOR_MODEL"; 
        ConfigTrace.Trace(TRACING_NAVSERVICE_TAG, "Objects in cache: " + dictObjects.size());
        
        // PCB navigation can be switched off through disableNavigationOnPCB()
        if(!this.navigateOnPCB) {
        	ConfigTrace.Trace(TRACING_NAVSERVICE_TAG, "the navigation on PCB from Unit is off");
        	// Changes only the local parameter; the traced PCB key select and the DictionaryData
        	// flags below follow this value.
        	getPCB = false;
        }

        // A HashSet, so duplicate keys collapse and the query order is not the map's order.
        Set<String> toQuery = new HashSet<String>();
        for(Entry<String, DictionaryData> entry : dictObjects.entrySet()) {
            if(entry.getValue() == null) {
            	toQuery.add(entry.getKey());
                ConfigTrace.Trace(TRACING_NAVSERVICE_TAG, "Added Dictionary to query: " + entry.getKey().toString());
            }
            else {
            	int matrixCount = 0;
            	matrixCount += (entry.getValue().CompositionMatrices	!= null ? entry.getValue().CompositionMatrices.length : 0);
            	matrixCount += (entry.getValue().CCB			!= null ? entry.getValue().CCB.size() : 0);
            	matrixCount += (entry.getValue().PCB			!= null ? entry.getValue().PCB.size() : 0);

            	// A cached entry counts as retrieved unless its only content is the sentinel.
            	// Example: CompositionMatrices of just the sentinel, with no CCB or PCB, gives a
            	// count of 1 and is not counted; two real matrices give a count of 2 and set
            	// retrievedBinaries.
            	if(matrixCount > 0) {
            		if(!(matrixCount == 1 && entry.getValue().CompositionMatrices != null
            				&& entry.getValue().CompositionMatrices[0].equals(modelNameWithNoBinaries)))
            			retrievedBinaries = true;
            	}
                if(ConfigTrace.areTracesOn(TRACING_NAVSERVICE_TAG)) 
                	ConfigTrace.Trace(TRACING_NAVSERVICE_TAG, "Found data in cache (will not be queried): cfg context '" + entry.getKey().toString() + "' > " + matrixCount + " rules binaries.");
            }
        }
        
		// Everything is cached, so there is no database call, and OneLevelQueryMode is cleared so
		// the caller can tell that no query ran.
		if(0 >= toQuery.size()) {
        	ConfigTrace.Trace(TRACING_NAVSERVICE_TAG,"No query needed, the cache contains all the data");
        	OneLevelQueryMode.setFalse();
        	ConfigTrace.TraceOut(TRACING_NAVSERVICE_TAG);
            return retrievedBinaries;
        }
		ConfigTrace.Trace(TRACING_NAVSERVICE_TAG, "Models to query: " + toQuery.size());
        // Keys are passed to the database select as object identifiers; the returned objects are
        // then keyed by their physicalid select.
        String[] ModelOIDs 			  	= toQuery.toArray(new String[0]);
        ConfigTrace.Trace(TRACING_NAVSERVICE_TAG, "Query for Matrix Composition on "+ModelOIDs.length+" models.");

        // Select paths for the binary attributes: Main Product and Products give child binaries,
        // Model Build gives parent binaries, and Series Master through Managed Root or Managed
        // Series gives child binaries for series; each Key path is selected only for tracing.
        String ccbQuery     			= "from[Main Product].to.to[Child Composition Binary].attribute[Composition Binary]";
        String ccbKeyQuery  			= "from[Main Product].to.to[Child Composition Binary].attribute[Composition Binary Key]" ;
        String prodQuery                = "from[Products].to.to[Child Composition Binary].attribute[Composition Binary]";
        String prodKeyQuery  			= "from[Products].to.to[Child Composition Binary].attribute[Composition Binary Key]" ;
        String pcbQuery     			= "from[Model Build].to.to[Parent Composition Binary].attribute[Composition Binary]";
        String pcbKeyQuery  			= "from[Model Build].to.to[Parent Composition Binary].attribute[Composition Binary Key]" ;
        String managedRootQuery     	= "to[Series Master].from.from[Managed Root].to.to[Child Composition Binary].attribute[Composition Binary]";
        String managedRootKeyQuery  	= "to[Series Master].from.from[Managed Root].to.to[Child Composition Binary].attribute[Composition Binary Key]";
        
        String msCcbQuery     			= "to[Series Master].from.from[Managed Series].to.to[Child Composition Binary].attribute[Composition Binary]";
        String msCcbKeyQuery  			= "to[Series Master].from.from[Managed Series].to.to[Child Composition Binary].attribute[Composition Binary Key]";
        
        String composedPidQuery         = "from[Model Template].to.physicalid";
        String composedNameQuery        = "from[Model Template].to.name";
        String composingPidQuery        = "to[Model Template].from.physicalid";
        String composingNameQuery       = "to[Model Template].from.name";
        
        StringList  selects             = new StringList();
        selects.add("physicalid");
        // Names and keys are selected only when tracing is on and never feed the result.
        if (ConfigTrace.areTracesOn(TRACING_NAVSERVICE_TAG)) {
        	selects.add("name");
	        selects.add("from[Products].to.name");
	        selects.add("from[Model Build].to.name");
	        selects.add("to[Series Master].from.from[Managed Series].to.name");
	        if(getCCB) {             selects.add(prodKeyQuery); selects.add(ccbKeyQuery); selects.add("from[Main Product].to.name");}
	        if(getPCB)               selects.add(pcbKeyQuery);
	        if(getCCBForSeries) {    selects.add(msCcbKeyQuery); selects.add(managedRootKeyQuery); selects.add("to[Series Master].from.from[Managed Root].to.name");}
	        if(getTemplates) {
	                 selects.add(composedNameQuery);
	                 selects.add(composingNameQuery);
	        }
        }

        // Only the flagged binary selects are added, and the same flags guard the reading blocks
        // below, so an unselected path is never read.
        if(getCCB) {selects.add(ccbQuery); selects.add(prodQuery);}
        if(getPCB)               selects.add(pcbQuery);
        if(getCCBForSeries) {   selects.add(managedRootQuery);selects.add(msCcbQuery);}
        if(getTemplates) {
                 selects.add(composedPidQuery);
                 selects.add(composingPidQuery);
        }

        // An empty answer for a non-empty id list is treated as unexpected and thrown as a
        // RuntimeException rather than returned as false.
        BusinessObjectWithSelectList bosl = BusinessObject.getSelectBusinessObjectData(context, ModelOIDs, selects);
        if (bosl == null || bosl.isEmpty()) {
        	ConfigTrace.TraceOut(TRACING_NAVSERVICE_TAG);
            throw new RuntimeException("UNEXPECTED: getSelectBusinessObjectData() returned NULL/EMPTY");
        }
        
        // Each returned object replaces whatever entry the map holds under its physicalid with a
        // fresh DictionaryData, so data stored under that key before the call is discarded.
        for(BusinessObjectWithSelectItr otr = new BusinessObjectWithSelectItr(bosl); otr.next(); ) {
            BusinessObjectWithSelect bos         = otr.obj();
            String key 			= bos.getSelectData("physicalid");
            // The constructor receives the effective flags, so getPCB is already false here when
            // PCB navigation is off.
            DictionaryData dd    = new DictionaryData(key, getCCB, getPCB, getCCBForSeries);
            dictObjects.put(key, dd);
            
            if(ConfigTrace.areTracesOn(TRACING_NAVSERVICE_TAG)) 
            	ConfigTrace.Trace(TRACING_NAVSERVICE_TAG,"Process Model:"+bos.getSelectData("name")+", pid:"+key);

            if(getCCB) {
            	if(null != (StringList)bos.getSelectDataList(ccbQuery) &&
                   !((StringList)bos.getSelectDataList(ccbQuery)).isEmpty()) {
                    // Main Product binaries pass through a HashSet to drop duplicates, which also
                    // loses their order; the Products binaries below are added as returned,
                    // duplicates included.
                    Set<String> ccb = new HashSet<String>();
                    ccb.addAll((StringList)bos.getSelectDataList(ccbQuery));
                    List<String> uniqueCcb = new ArrayList<String>(ccb);
                    dd.addCCB(uniqueCcb);
                    retrievedBinaries = true;
                    if (ConfigTrace.areTracesOn(TRACING_NAVSERVICE_TAG)) {
	                    	StringList list1, list2;
	                    	list1 = (StringList)bos.getSelectDataList(ccbKeyQuery);
	                    	list2 = (StringList)bos.getSelectDataList("from[Main Product].to.name");
	                    	ConfigTrace.Trace(TRACING_NAVSERVICE_TAG,"PRODUCTS composition Rule found for Main Product:"+(null != list2?list2.toString():"#ERROR#")+", rules:"+uniqueCcb.toString()+", key:"+(null != list1?list1.toString():"#ERROR#"));
                    }
                }
                else { // no CCB found
                    ConfigTrace.Trace(TRACING_NAVSERVICE_TAG,"No PRODUCTS Composition Rules found for Main Product\n");
                }
                // Products binaries are appended to the same CCB collection as the Main Product
                // ones.
                if(null != (StringList)bos.getSelectDataList(prodQuery) &&
                   !((StringList)bos.getSelectDataList(prodQuery)).isEmpty()) {
                    dd.addCCB((StringList)bos.getSelectDataList(prodQuery));
                    retrievedBinaries = true;
                    if (ConfigTrace.areTracesOn(TRACING_NAVSERVICE_TAG)) {
                    	StringList list1, list2, list3;
                    	list1 = (StringList)bos.getSelectDataList(prodQuery);
                    	list2 = (StringList)bos.getSelectDataList(prodKeyQuery);
                    	list3 = (StringList)bos.getSelectDataList("from[Products].to.name");
                    	ConfigTrace.Trace(TRACING_NAVSERVICE_TAG,"PRODUCTS composition Rule found for Products:"+(null != list3?list3.toString():"#ERROR#")+", rules:"+list1.toString()+", key:"+(null != list2?list2.toString():"#ERROR#"));
                    }
                }
                else { // no PROD CCB found
                    ConfigTrace.Trace(TRACING_NAVSERVICE_TAG,"No PRODUCTS Composition Rules found for Products\n");
                }
            }

            // Parent binaries from Model Build are stored separately through addPCB, and the map
            // adapter flattens them after CCB.
            if(getPCB) {
            	if(null != (StringList)bos.getSelectDataList(pcbQuery) &&
                   !((StringList)bos.getSelectDataList(pcbQuery)).isEmpty()) {

                    dd.addPCB((StringList)bos.getSelectDataList(pcbQuery));

                    retrievedBinaries = true;

                    if (ConfigTrace.areTracesOn(TRACING_NAVSERVICE_TAG)) {
                    	StringList list1, list2, list3;
                    	list1 = (StringList)bos.getSelectDataList(pcbQuery);
                    	list2 = (StringList)bos.getSelectDataList(pcbKeyQuery);
                    	list3 = (StringList)bos.getSelectDataList("from[Model Build].to.name");
                    	ConfigTrace.Trace(TRACING_NAVSERVICE_TAG,"BUILDS coupling Rule found for Builds:"+(null != list3?list3.toString():"#ERROR#")+", rules:"+list1.toString()+", key:"+(null != list2?list2.toString():"#ERROR#"));
                    }
                }
                else { // no PCB found
                    ConfigTrace.Trace(TRACING_NAVSERVICE_TAG,"NO BUILDS coupling Rule found for Builds\n");
                }

            }

            if(getCCBForSeries) {
                if(null != (StringList)bos.getSelectDataList(managedRootQuery) &&
                   !((StringList)bos.getSelectDataList(managedRootQuery)).isEmpty()) {
                    // Follows the same rule as Main Product: Managed Root binaries are
                    // deduplicated and Managed Series binaries below are not, and both go into the
                    // CCB collection.
                    Set<String> ccb = new HashSet<String>();
                    ccb.addAll((StringList)bos.getSelectDataList(managedRootQuery));
                    List<String> uniqueCcb = new ArrayList<String>(ccb);
                    dd.addCCB(uniqueCcb);

                    retrievedBinaries = true;
                    if (ConfigTrace.areTracesOn(TRACING_NAVSERVICE_TAG)) {
	                    	StringList list1, list2;
	                    	list1 = (StringList)bos.getSelectDataList(managedRootKeyQuery);
	                    	list2 = (StringList)bos.getSelectDataList("to[Series Master].from.from[Managed Root].to.name");
	                    	ConfigTrace.Trace(TRACING_NAVSERVICE_TAG,"MANUF-PLANS composition Rule found for main Manuf Plan:"+(null != list2?list2.toString():"#ERROR#")+", rules:"+uniqueCcb.toString()+", key:"+(null != list1?list1.toString():"#ERROR#"));
                    }
                }
                else { // no MR CCB found
                    ConfigTrace.Trace(TRACING_NAVSERVICE_TAG,"No MANUF-PLAN composition rules found for Managed Root\n");
                }
                if(null != (StringList)bos.getSelectDataList(msCcbQuery) &&
                   !((StringList)bos.getSelectDataList(msCcbQuery)).isEmpty()) {
                    dd.addCCB((StringList)bos.getSelectDataList(msCcbQuery));
                    retrievedBinaries = true;

                    if (ConfigTrace.areTracesOn(TRACING_NAVSERVICE_TAG)) {
                    	StringList list1, list2, list3;
                    	list1 = (StringList)bos.getSelectDataList(msCcbQuery);
                    	list2 = (StringList)bos.getSelectDataList(msCcbKeyQuery);
                    	list3 = (StringList)bos.getSelectDataList("to[Series Master].from.from[Managed Series].to.name");
                    	ConfigTrace.Trace(TRACING_NAVSERVICE_TAG,"MANUF-PLANS composition Rule found for Manuf Plans:"+(null != list3?list3.toString():"#ERROR#")+", rules:"+list1.toString()+", key:"+(null != list2?list2.toString():"#ERROR#"));
                    }
                }
                else { // no MS CCB found
                    ConfigTrace.Trace(TRACING_NAVSERVICE_TAG,"No MANUF-PLANS composition Rule found for Manuf Plans\n");
                }
            }   
            // Template links never set retrievedBinaries; physical ids of composed models go to
            // addModelTemplates and those of composing models go to addModelTemplatesFather.
            if(getTemplates) {
                StringList composedPid  =(StringList) bos.getSelectDataList(composedPidQuery);
                StringList composingPid =(StringList) bos.getSelectDataList(composingPidQuery);
                if(null != composedPid &&
                   !composedPid.isEmpty()) {
                    dd.addModelTemplates(composedPid);
                }
                if(null != composingPid &&
                   !composingPid.isEmpty()) {
                    dd.addModelTemplatesFather(composingPid);
                }
                if (ConfigTrace.areTracesOn(TRACING_NAVSERVICE_TAG)) {
                        StringList list1, list2;
                        list1 = (StringList)bos.getSelectDataList(composedNameQuery);
                        list2 = (StringList)bos.getSelectDataList(composingNameQuery);
                        ConfigTrace.Trace(TRACING_NAVSERVICE_TAG,"Model Template composed found :"+(null != list1?list1.toString():"No Model Templates Composed"));
                        ConfigTrace.Trace(TRACING_NAVSERVICE_TAG,"Model Template composing found :"+(null != list2?list2.toString():"No Model Templates composing"));
                    }                    
            }
        }
    	ConfigTrace.TraceOut(TRACING_NAVSERVICE_TAG);
        return retrievedBinaries;
    }

}

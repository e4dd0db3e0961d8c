/*
 * Builds an effective configuration filter by walking a model composition hierarchy and folding
 * the composition rules binaries of every level into the filter. applyAllRulesOnFilter takes the
 * context model ids found in the filter and calls getChildrenModelsPids repeatedly to collect the
 * hierarchy level by level. For each level it seeds a cache with null entries and lets
 * retrieveDictionaryRulesBinaries fill it from one database query over five relationship paths.
 * The accumulated dictionary data goes to the filtering services after each level, each time
 * refining the filter from the previous pass. Debug output depends on a static flag read once from
 * an environment variable and is printed by TRACE with the caller's class and line.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices;
import com.lanvebex.vplm.config.interfaces.IConfigRulesServices;
import com.lanvebex.vplm.config.services.tools.ConfigTraceUtil;
import com.matrixone.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Holds no instance state beyond the static trace flag; each call builds its own caches and lists.
 */
public class ConfigCompositionRulesServices implements IConfigRulesServices {

    /*
     * (non-Javadoc)
     *
     * @see com.lanvebex.vplm.config.interfaces.
     * IConfigRulesServices#applyAllRulesOnFilter(matrix.db.Context, java.lang.String)
     */
    @Override
    public String applyAllRulesOnFilter(Context context, String filter) throws Exception {
        // The same filtering services instance both parses the incoming filter and rebuilds it in
        // each per-level preparation step.
        IConfigFilteringServices filteringServices = ConfigServicesToolbox.getFilteringServices();
        String prepared = filter;
        // These ids are the root models; an empty result means the filter carries no configuration
        // context, and the filter is returned unchanged.
        String[] initialPids = filteringServices.extractFilterContextUUID(prepared);
        if (initialPids.length <= 0)
            return prepared;
        // Traverse the whole model tree in order to gather all the models (as root models list)
        List<String[]> modelsToTraverse = new ArrayList<>();
        // Each pass stores one level and fetches the direct children of that whole level. For
        // example, roots [A], where A has children B and C and B has child D, yield levels [A],
        // [B, C], [D]. The loop stops when a level has no children and getChildrenModelsPids
        // returns null.
        String[] currentModels = initialPids;
        while (null != currentModels) {
            modelsToTraverse.add(currentModels);
            currentModels = getChildrenModelsPids(context, currentModels);
        }

        // Declared outside the level loop, so it grows across levels: with the levels above, the
        // preparation step receives 1, then 3, then 4 dictionary entries.
        List<IConfigFilteringServices.DictionaryData> dictionariesData = new ArrayList<>();
        // Iterates on all models and retrieve the expected dico data
        Iterator<String[]> iterator = modelsToTraverse.iterator();
        while (iterator.hasNext()) {
            // A fresh cache per level, with every key mapped to null, so
            // retrieveDictionaryRulesBinaries queries all of them; its boolean result is ignored,
            // and with all values null it returns true whenever it does not throw.
            Map<String, String[]> modelsCache = new HashMap<>();
            // Children gathered from different parents may repeat a pid; as map keys they collapse
            // into one dictionary entry per model for this level.
            String[] currentLevelPids = iterator.next();
            // 1. resolve rules binaries for the given level models toward a cache
            // First build necessary stuff to fulfill cache by models
            for (int currentLevelPidsIndex = 0; currentLevelPidsIndex < currentLevelPids.length; currentLevelPidsIndex++)
                modelsCache.put(currentLevelPids[currentLevelPidsIndex], null);
            // Fill the cache with all rules binaries
            retrieveDictionaryRulesBinaries(context, modelsCache);
            // 2. retrieve from returned cache
            for (Map.Entry<String, String[]> constEntry : modelsCache.entrySet())
                dictionariesData
                        .add(new IConfigFilteringServices.DictionaryData(constEntry.getKey(), constEntry.getValue()));
            // 3. Prepare the filter for the resolved model
            prepared = filteringServices.prepareFilterForContext(prepared,
                    dictionariesData.toArray(new IConfigFilteringServices.DictionaryData[1]), false);
        }

        // After the last level, the filter is the output of as many preparation passes as there
        // are levels.
        return prepared;
    }
    
    // l'idée c'est de retourner tous les enfants directs d'une liste connue d'id
    public String [] getChildrenModelsPids(Context context, String[] pids) throws Exception {
        // Query data in DB
        BusinessObjectWithSelectList rawDataList = null;
        // Children are reached through the ModelTemplate relationship, whose real name is resolved
        // from the schema properties; the parsing loop below reads the children's physicalid
        // values.
        StringList selects = new StringList();
        selects.add("from[" + PropertyUtil.getSchemaProperty("relationship_ModelTemplate") +"].to.id");
        selects.add("from["+ PropertyUtil.getSchemaProperty("relationship_ModelTemplate") +"].to.physicalid");
        selects.add("physicalid");
        
        // This check uses ConfigTraceUtil, not this class's own areTracesOn flag; the name selects
        // feed only the printed messages.
        if(ConfigTraceUtil.areTracesOn()) {
        	selects.add("name");
        	selects.add("from["+ PropertyUtil.getSchemaProperty("relationship_ModelTemplate") +"].to.name");
        }
        
        // One query for the whole level: the pids array is passed as object ids, and each returned
        // object carries its own selected values.
        rawDataList = BusinessObject.getSelectBusinessObjectData(context, pids, selects);
        // Check that something was found
        if (null == rawDataList || rawDataList.size() == 0) {
            // Nothing found
            return null;
        }
        // Parse the query results
        StringList strList = new StringList();
        // Children of all parent objects are appended into one flat list in query order, with no
        // deduplication.
        Iterator<BusinessObjectWithSelect> boWithSelectItr = rawDataList.iterator();
        List<Object> lRes = new ArrayList<Object>();
        while (boWithSelectItr.hasNext()) {
            BusinessObjectWithSelect boWithSelect = boWithSelectItr.next();

            // A parent without ModelTemplate children is skipped by the null check below and
            // contributes nothing.
            strList = boWithSelect.getSelectDataList("from["+ PropertyUtil.getSchemaProperty("relationship_ModelTemplate") +"].to.physicalid");
            
            if (ConfigTraceUtil.areTracesOn()) {
            	
            	StringList toTrace = boWithSelect.getSelectDataList("from["+ PropertyUtil.getSchemaProperty("relationship_ModelTemplate") +"].to.name");
            	String model = boWithSelect.getSelectData("name");
                if (null != toTrace) {
                	System.out.println("For model : " + model + ", model children are : " + toTrace.toString());
                } else {
                	System.out.println("No model children for model : " + model);
                }
            }
            if (null != strList) {
                Iterator<?> theIterator = strList.iterator();
                while (theIterator.hasNext()) {
                    lRes.add(theIterator.next());
                }
            }
        }

        // An empty list marks a leaf level, and the null returned then is the signal that ends the
        // traversal loop in applyAllRulesOnFilter.
        if (!lRes.isEmpty()) {
            // toArray with a one-slot array returns a String array sized to the list, for example
            // a length-3 array for three children.
            return lRes.toArray(new String[1]);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.lanvebex.vplm.config.interfaces.
     * IConfigRulesServices#retrieveDictionaryRulesBinaries(matrix.db.Context, java.util.Map)
     */

    @Override
    public boolean retrieveDictionaryRulesBinaries(Context context, Map<String, String[]> cache) throws Exception {
        // TRACE messages are concatenated even when traces are off, because the argument is
        // evaluated before the flag check inside TRACE; the costlier messages below are also
        // wrapped in explicit areTracesOn checks.
        TRACE("----> retrieveDictionaryRulesBinaries()");
        TRACE("Objects in cache: " + cache.size());
        if(areTracesOn)
        	ConfigTraceUtil.printEnvironment(context);
        // 1. extract from the cache the model no to query (not already there)
        Set<String> modelsToQuery = new HashSet<>();
        // Only entries whose value is null are queried; any non-null value counts as already
        // cached, including the NO_RULES_FOR_MODEL sentinel written by an earlier call.
        for (Map.Entry<String, String[]> constEntry : cache.entrySet()) {
            // If, for the current model,  no Rules dictionaries reference was previously registered in the cache : add it to the query 
            if (constEntry.getValue() == null) {
                modelsToQuery.add(constEntry.getKey());
                TRACE("Added Dictionary to query: "  
                		+ constEntry.getKey().toString() );
            }
            else TRACE("Found data in cache (will not be queried): " + "cfg context" 
                    	+ " '" + constEntry.getKey().toString() + "' > "
                        + constEntry.getValue().length + " rules binaries.");
        }
        
        // When there is nothing to fetch, the cache is left untouched and false is returned, the
        // contract's signal that nothing changed.
        if (modelsToQuery.size() <= 0) {
            TRACE("No query needed, the cache contains all the data");
            TRACE("<--- retrieveDictionaryRulesBinaries()");
            return false;
        }
        
        TRACE("Models to query: " + modelsToQuery.size());
        // 2. query the filtering binaries for the models
        String[] queriedModels = new String[modelsToQuery.size()];
        // The HashSet's iteration order decides the array order. This has no effect on the result,
        // because query results are matched back by physicalid.
        int i = 0;
        for (String constString : modelsToQuery)
            queriedModels[i++] = constString;

        // 3. parse output to provide the cache with the expected data from the relation
        Map<String, List<String>> cachedBinary = new HashMap<>();
        // Rules are collected per returned object and stored under its physicalid in cachedBinary
        // only when at least one rule was found.
        List<String> lRules;
        
        // Query Composition Rules :
        // - for the related Logical Products (PRODUCTS compositions)
        // - for the related Builds (BUILDS couplings)
        // - for the related Manufacturing Plans (MANUF PLANS compositions)
		TRACE("Query for Composition Rules on " + queriedModels.length + " models.");
        
		// Each rule path has a matching key path. The rule paths are always selected; the key and
		// name paths are added only when tracing, because only the trace messages use them.
		String theRel_mainProductRuleAttr = "from[Main Product].to.to[Child Composition Binary].attribute[Composition Binary]"; 
		String theRel_mainProductKeyAttr = "from[Main Product].to.to[Child Composition Binary].attribute[Composition Binary Key]";
		
        String theRel_ProductsRuleAttr = "from[Products].to.to[Child Composition Binary].attribute[Composition Binary]";
        String theRel_ProductsKeyAttr = "from[Products].to.to[Child Composition Binary].attribute[Composition Binary Key]";
        
        // Builds are reached through the Parent Composition Binary relationship, while the product
        // paths use Child Composition Binary.
        String theRel_BuildsRuleAttr = "from[Model Build].to.to[Parent Composition Binary].attribute[Composition Binary]";
        String theRel_BuildsKeyAttr = "from[Model Build].to.to[Parent Composition Binary].attribute[Composition Binary Key]";
        
        // Manufacturing plan rules are reached backwards from the model through Series Master to
        // its parent, then forward through Managed Root or Managed Series to the object carrying
        // the binary.
        String theRel_ruleAttr_Roots = "to[Series Master].from.from[Managed Root].to.to[Child Composition Binary].attribute[Composition Binary]";
        String theRel_keyAttr_Roots = "to[Series Master].from.from[Managed Root].to.to[Child Composition Binary].attribute[Composition Binary Key]";
        
        String theRel_ruleAttr_Series = "to[Series Master].from.from[Managed Series].to.to[Child Composition Binary].attribute[Composition Binary]";
        String theRel_keyAttr_Series = "to[Series Master].from.from[Managed Series].to.to[Child Composition Binary].attribute[Composition Binary Key]";

		StringList slSelects = new StringList();
        slSelects.addElement("physicalid");
        if(areTracesOn) {
            slSelects.addElement("name");
            slSelects.addElement("from[Products].to.name");
            slSelects.addElement("from[Model Build].to.name");
            slSelects.addElement("to[Series Master].from.from[Managed Series].to.name");
            slSelects.addElement(theRel_ProductsKeyAttr);	
            slSelects.addElement(theRel_BuildsKeyAttr);
            slSelects.addElement(theRel_keyAttr_Series);
            slSelects.addElement(theRel_mainProductKeyAttr); slSelects.addElement("from[Main Product].to.name");
            slSelects.addElement(theRel_keyAttr_Roots); slSelects.addElement("to[Series Master].from.from[Managed Root].to.name");
        }
        slSelects.addElement(theRel_ProductsRuleAttr);	
        slSelects.addElement(theRel_BuildsRuleAttr);
        slSelects.addElement(theRel_ruleAttr_Series);
        slSelects.addElement(theRel_mainProductRuleAttr);
        slSelects.addElement(theRel_ruleAttr_Roots);
        
        // Results are read by their own physicalid rather than by position, so the order of the
        // returned objects does not matter.
        BusinessObjectWithSelectList rawDataList = BusinessObject.getSelectBusinessObjectData(context, queriedModels, slSelects);
        // An empty answer for a non-empty id list is raised as an error, and it also propagates
        // out of applyAllRulesOnFilter.
        if (rawDataList == null || rawDataList.isEmpty())
            throw new RuntimeException(
                    "UNEXPECTED: getSelectBusinessObjectData() returned NULL/EMPTY");
        // Register all models rules in a cache ...
        BusinessObjectWithSelectItr boItr = new BusinessObjectWithSelectItr(rawDataList);
        StringList slFound;
        // next() advances the iterator and reports whether an element exists; obj() then returns
        // the current one.
        while (boItr.next()) {
            BusinessObjectWithSelect currentQueriedVPM = boItr.obj();
            // A new list per model keeps the rules of one model out of another's entry.
            lRules = new LinkedList<String>();
            // This physicalid becomes the cachedBinary key and is later matched against the cache
            // keys, so a model receives its rules only when the caller used its physicalid as the
            // key.
            String m = currentQueriedVPM.getSelectData("physicalid");
            if(areTracesOn)
            	TRACE("Process Model:" + currentQueriedVPM.getSelectData("name")+", pid:"+m );
            
            // Query and store Main Product rules and their key :
            slFound = currentQueriedVPM.getSelectDataList(theRel_mainProductRuleAttr);
            // Rules are appended in a fixed order: Main Product, Products, Builds, Managed Root,
            // Managed Series. For example, two Products rules and one Builds rule give [p1, p2,
            // b1]; every returned value is added, duplicates included.
            if (null != slFound && !slFound.isEmpty()) {
            	// Add all rules found for the Main Product :
            	lRules.addAll(slFound);
	            if(areTracesOn) {
	            	StringList theKeys = currentQueriedVPM.getSelectDataList(theRel_mainProductKeyAttr);
	            	StringList theNames = currentQueriedVPM.getSelectDataList("from[Main Product].to.name");
	            	TRACE("PRODUCTS composition Rule found for Main Product:"	+ (null != theNames ? theNames.toString():"#ERROR#") 
	            				+ ", rules:"	+ slFound.toString()
	            				+ ", key:"		+ (null != theKeys ? theKeys.toString():"#ERROR#"));
	            }
            }
            else TRACE("No PRODUCTS Composition Rules found for Main Product\n");
            

            // Query and store Products rules and their key :
            slFound = currentQueriedVPM.getSelectDataList(theRel_ProductsRuleAttr);
            if (null != slFound && !slFound.isEmpty()) {
            	// Add all rules found for the Products :
            	lRules.addAll(slFound);
	            if(areTracesOn) {
	            	StringList theKeys = currentQueriedVPM.getSelectDataList(theRel_ProductsKeyAttr);
	            	StringList theNames = currentQueriedVPM.getSelectDataList("from[Products].to.name");
	            	TRACE("PRODUCTS composition Rule found for Products:"+ (null != theNames ? theNames.toString():"#ERROR#") 
	            				+ ", rules:"+ slFound.toString()
	            				+ ", key:"+ (null != theKeys ? theKeys.toString():"#ERROR#"));
	            }
            }
            else TRACE("No PRODUCTS Composition Rules found for Products\n");
            
           
            // Query and store Builds rules and their key :
            slFound = currentQueriedVPM.getSelectDataList(theRel_BuildsRuleAttr);
            if (null != slFound && !slFound.isEmpty()) {
            	// Add all rules found for the Builds :
            	lRules.addAll(slFound);
	            if(areTracesOn) {
	            	StringList theKeys = currentQueriedVPM.getSelectDataList(theRel_BuildsKeyAttr);
	            	StringList theNames = currentQueriedVPM.getSelectDataList("from[Model Build].to.name");
	            	TRACE("BUILDS coupling Rule found for Builds:"+ (null != theNames ? theNames.toString():"#ERROR#") 
	            				+ ", rules:"+ slFound.toString()
	            				+ ", key:"+ (null != theKeys ? theKeys.toString():"#ERROR#"));
	            }
            }
            else TRACE("NO BUILDS coupling Rule found for Builds\n");
            
            
            // Query and store Managed Roots rules and their key :
            slFound = currentQueriedVPM.getSelectDataList(theRel_ruleAttr_Roots);
            if (null != slFound && !slFound.isEmpty()) { 
            	// add them to the global context
            	lRules.addAll(slFound);
	            if(areTracesOn) {
	            	StringList theKeys = currentQueriedVPM.getSelectDataList(theRel_keyAttr_Roots);	
	            	StringList theNames = currentQueriedVPM.getSelectDataList("to[Series Master].from.from[Managed Root].to.name");
	            	// trace management
	            	TRACE("MANUF-PLANS composition Rule found for main Manuf Plan:"+ (null != theNames ? theNames.toString():"#ERROR#") 
	            				+ ", rules:"+ slFound.toString()
	            				+ ", key:"+ (null != theKeys ? theKeys.toString():"#ERROR#"));
	            }
            }
            else TRACE("No MANUF-PLAN composition rules found for Managed Root\n");
            
            
            // Query and store Managed Series rules and their key :
            slFound = currentQueriedVPM.getSelectDataList(theRel_ruleAttr_Series);
            if (null != slFound && !slFound.isEmpty()) { 
            	// add them to the global context
            	lRules.addAll(slFound);
	            if(areTracesOn) {
	            	StringList theKeys = currentQueriedVPM.getSelectDataList(theRel_keyAttr_Series);	
	            	StringList theNames = currentQueriedVPM.getSelectDataList("to[Series Master].from.from[Managed Series].to.name");
	            	TRACE("MANUF-PLANS composition Rule found for Manuf Plans:"+ (null != theNames ? theNames.toString():"#ERROR#") 
	            				+ ", rules:"+ slFound.toString()
	            				+ ", key:"+ (null != theKeys ? theKeys.toString():"#ERROR#"));
	            }
            }
            else TRACE("No MANUF-PLANS composition Rule found for Manuf Plans\n");
            
            // Stores all rules for this model 
            if (!lRules.isEmpty()) {
            	// A model with no rule on any of the five paths is left out here and receives the
            	// sentinel below.
            	cachedBinary.put(m, lRules);
            }
        }

        // Fill the cache ...
        for (String  currKey : modelsToQuery) { 
        	// The loop runs over the requested keys, not the query results, so every requested
        	// entry ends up non-null even when nothing matched it.
        	List<String> rulesbinary = cachedBinary.get(currKey);
        	String[] binaries = null;
        	// The list is copied into a String array of the same size, keeping the order built
        	// above.
        	if (null != rulesbinary) {
        		int k = 0;
        		binaries = new String[rulesbinary.size()];
                Iterator<String> it3 = rulesbinary.iterator();
                while (it3.hasNext()) 
                	binaries[k++] = it3.next();
                
            } else binaries = new String[]{ "NO_RULES_FOR_MODEL" };
        	// The NO_RULES_FOR_MODEL sentinel keeps the entry non-null, so later calls with the
        	// same cache skip it; the filtering services receive it as that model's only rules
        	// binary.
        	cache.put(currKey, binaries);
        }
        
        // Reaching this point means at least one model was queried, so true is returned even when
        // every model got the sentinel.
        TRACE("<--- retrieveDictionaryRulesBinaries()");
        return true;
    }
    
    
    // DEBUG Traces management
    public static boolean areTracesOn = (null != System.getenv("CFG_NAVSERVICES_TRACES"));
    /**
     * areTracesOn is read once at class load and is true whenever the variable exists, whatever
     * its value. In the stack array, element 0 is getStackTrace, 1 is TRACE and 2 is its caller,
     * printed as, for example, "ConfigCompositionRulesServices.java.170: message".
     */
    public static void TRACE(final String msg) { // auto trace method: prints the caller class and line
        if (areTracesOn) {
        	 StackTraceElement []stackDepth   =  Thread.currentThread().getStackTrace();
        	 String sClassName = stackDepth[2].getClassName();
        	 // lastIndexOf returns -1 for a class with no package, and the +1 then keeps the whole
        	 // name.
        	 String sSimpleCassName = sClassName.substring(sClassName.lastIndexOf(".")+1);
        	 // The stack is captured a second time, again from inside TRACE, so index 2 still
        	 // names the same caller.
        	 int iLine = Thread.currentThread().getStackTrace()[2].getLineNumber();
        	 System.out.println(sSimpleCassName+".java." + iLine + ": "+msg);
         }
    }
}

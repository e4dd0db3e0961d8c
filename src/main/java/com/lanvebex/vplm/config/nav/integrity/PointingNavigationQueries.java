package com.lanvebex.vplm.config.nav.integrity;

import com.lanvebex.vplm.config.nav.implementation.modeler.ConfigurationAbstractNavModeler;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Class to get filtered objects pointed by/pointing objects (data query optimization)
 */
public class PointingNavigationQueries {

	private ConfigurationAbstractNavModeler _webCoreModeler;
	
	public PointingNavigationQueries(ConfigurationAbstractNavModeler webCoreModeler) { 
		this._webCoreModeler = webCoreModeler;
	}
	
	/**
	 * Returns the filtered objects pointed by some configuration object and the 
	 * physical ids of expressions that point to this object via a dictionary object
	 * @param context the E6WBE context
	 * @param cfgPid the physical id of the configuration object
	 * @param modelerAPIType the modeler API type 
	 * @param dictionnaryPathType the path type representing a dictionary relationship between the expression and a pointed object
	 * @throws Exception when something goes wrong
	 */
	public PointingNavigationQueriesResult getFilteredPointedBy(Context context, String cfgPid, String strType, String modelerAPIType, String dictionnaryPathType) throws Exception {
		
		PointingNavigationQueriesResult result = new PointingNavigationQueriesResult();
		
		//Gets the filtered objects pointed by
		result.entitiesList.addAll(_webCoreModeler.getFilteredPointedBy(context, cfgPid, strType, modelerAPIType));
		// Both queries below filter on physicalid, so cfgPid is reduced to its physical id first.
		// A null dictionnaryPathType skips the dictionary query.
		String physicalIdConfigurationObject = PLMIDAnalyser.getPhysicalID(cfgPid);
		
		//Gets the expressions pointing to the object by a dictionary relationship
		if (dictionnaryPathType != null)
		result.pidsOfObjectsPointingPaths.addAll(isExpressionWithExpressionUsingDictionaryObject(context, physicalIdConfigurationObject, dictionnaryPathType));
		
		// modelerAPIType must not be null. Only "CFG_CriteriaModel" adds attached rules, so
		// hasRulesAttachedToModel stays false for every other type.
		boolean isModel = modelerAPIType.equals("CFG_CriteriaModel");
		if (isModel) {
		  //add the rules attached to the model
		  List < String > listOfRules = getRulesAttachedToModel(context, physicalIdConfigurationObject);
		  // Rule ids go into the same set as expression ids; only the flag shows that rules were
		  // found.
		  result.pidsOfObjectsPointingPaths.addAll(listOfRules);
		  result.hasRulesAttachedToModel = !listOfRules.isEmpty();
		}
		
		return result;
	}
	
	/**
	 * Returns the physical ids of path owners whose element is the searched object. A
	 * MatrixException is caught here, so the list may be partial or empty.
	 */
	private List<String> isExpressionWithExpressionUsingDictionaryObject(Context context, String physicalidToSearch, String dictionnaryPathType) throws Exception 
	{
		List<String> physicalIds = new ArrayList<>();
		//query returning the physical ids of expressions (used via a path) pointing to the object whose physical id is physicalidToSearch 
		PathQuery query = new PathQuery();
		// Searches every vault.
		query.setVaultPattern("*");
		query.setPathType(dictionnaryPathType);
		query.setWhereExpression("element.physicalid=="+physicalidToSearch);
		StringList selects = new StringList("owner.physicalid");
		PathQueryIterator itr = null;
		//try catch to prevent the crash of the query when there is no instances for the path type
		try
		{
			itr = query.getIterator(context, selects, (short)1, null, false);
			while (itr.hasNext()) {
				// A path may give several owner ids; all are kept in the list, duplicates
				// included.
				physicalIds.addAll(itr.next().getSelectDataList("owner.physicalid"));
			}
		}
		catch (MatrixException e)
		{
			query.close(context);
		}
		finally 
		{
			// The iterator is closed before the query.
			if (null!=itr) itr.close();
			query.close(context);
		}
		
		return physicalIds;
	}

	/**
	 * Returns the physical ids reached from the object through "Configuration Rules"
	 * relationships, or an empty list when the select gives nothing.
	 */
	private List<String> getRulesAttachedToModel(Context context,String physicalid) throws MatrixException  {
	    String relPattern = "Configuration Rules";
	    StringList busSelects = new StringList("from["+relPattern+"].to.physicalid");
	    
	    // Only one id is requested, so the first element is the one result.
	    BusinessObjectWithSelect busSelects1 = (BusinessObjectWithSelect)BusinessObject.getSelectBusinessObjectData ( context, new String[] { physicalid }, busSelects ).firstElement();
	    StringList res =busSelects1.getSelectDataList ( "from["+relPattern+"].to.physicalid");
	    if (res == null)
	    	 return new ArrayList<>();
	    
	    return (List) res;
	  }
}

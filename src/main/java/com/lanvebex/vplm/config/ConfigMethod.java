package com.lanvebex.vplm.config;

import com.lanvebex.plm.xrevisionadmin.itf.xRevisionStrings;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpandERWithMatrixActivation;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices;
import com.lanvebex.vplm.config.factory.ConfigCommonServicesFactory;
import com.lanvebex.vplm.config.interfaces.IConfigCompositionMatrixServices;
import com.lanvebex.vplm.config.utilities.LRU;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Path;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Configuration filtering services: Dynamic composition matrix access
 * This class allows a light integration using data navigation to access to the CFG filters.
 */
public class ConfigMethod
{
	/**
	 * Per-object compiled filter binary found by the two-argument fillConfigCaches. An object with
	 * no usable binary gets no entry, so the next call navigates again.
	 */
	private Map<String, String> 	_instancesStaticMapping 	= new HashMap<String, String>();

	/**
	 * Reference physical ID to its model keys. A first element of "NO_CONFIGURATION_CONTEXT_SET"
	 * marks a reference with no usable models; fillConfigCaches drops such entries.
	 */
	private Map<String, String[]>   _referencesModelsCFGKey		= new HashMap<String, String[]>();
	/**
	 * Model ID to its composition matrices. A null value marks a model already queued for
	 * retrieval; prepareNewFilter treats it as having no matrix.
	 */
	private Map<String, String[]>	_modelsCompoMatrices		= new HashMap<String, String[]>();
	private IConfigFilteringServices 		_configFilteringServices = null;
	private IConfigCompositionMatrixServices _configCompositionMatrixServices = null;
	private IConfigExpandERWithMatrixActivation expandERActivation = null;
	private Map<String, String> 	filterIDs	= new HashMap<String, String>(); // <compiledForm,filterID>
	/**
	 * Keyed by relationship ID followed directly by filter ID, with no separator. Holds both TRUE
	 * and FALSE results. Its size is bounded by the LRU capacity, and getStatistics casts it, so
	 * it must stay an LRU.
	 */
	Map<String, Boolean> 			validatedObjects = new LRU<String, Boolean>();

	private Map<String, Set<String>> compoMatrixFilterIDs = new HashMap<String, Set<String>>();  // <composedFormWithCompoMatrix,CompositionModelsSet>
	private Map<String, String> 	preparedFilters = new HashMap<String, String>(); // <inputExpression,preparedExpression>

	// Statistics
	private int nbInit = 0;
	private int nbRelease = 0;
	private int nbExecute = 0;

	/**
	 * With traces on, the filtering services are built from the private modeler access of this
	 * context; otherwise the shared no-argument instance is used.
	 */
	public ConfigMethod(Context context) throws Exception {
		ConfigTrace.TraceIn("CfgDynFiltering", "ConfigMethod");
		if (ConfigTrace.areTracesOn("CfgDynFiltering")) // trace access only if needed
		{
			_configFilteringServices = ConfigServicesToolbox.getFilteringServices(
					ConfigCommonServicesFactory.getPrivateModelerAccess(context));
		}
		else
		{
			_configFilteringServices = ConfigServicesToolbox.getFilteringServices();
		}
		_configCompositionMatrixServices = ConfigCommonServicesFactory.getConfigCompositionMatrixServices();
		ConfigTrace.TraceOut("CfgDynFiltering");
	}

	/**
	 * Return statistics about calls to Init & Release & Exec 
	 *  for UnitTest usage
	 * @return  Statistic message
	 */
	public String getStatistics()
	{
		ConfigTrace.TraceIn("CfgDynFiltering", "getStatistics"); 
		StringBuffer sb = new StringBuffer();
		// The cast requires validatedObjects to remain an LRU instance.
		sb.append("\nNumber of Configured Instances (Still in LRU["+((LRU)validatedObjects).getMaximumCapacity()+"]) : "+validatedObjects.size());
		sb.append("\n\tNumber of Config Init : "+nbInit+"\n\tNumber of Config Exec : "+nbExecute+"\n\tNumber of Config Release : "+nbRelease);
		ConfigTrace.TraceOut("CfgDynFiltering");
		return sb.toString();
	}

	/**
	 * this method allows to navigate from an object to the FUNCTION_CONTEXT and
	 * from the FUNCTION_CONTEXT to the composition matrix objects. It attempts to
	 * minimize the number of calls to the business object model
	 * 
	 * @param context
	 * @param objectId
	 * @throws Exception
	 */
	public void fillConfigCaches(Context context, String objectId, String currentFilter, String isIRPC, String isER)
			throws Exception {

		// Caches are only added to, never reset, so repeated calls across objects accumulate
		// references and models.
		ConfigTrace.TraceIn("CfgDynFiltering", "fillConfigCaches"); 

		// navigate from the object to the function context and models
		navigateToModels(context, objectId, isIRPC, isER);

		boolean retrieveCompoMatrices= false;
		if(currentFilter!= null && !currentFilter.isEmpty()) {
			ConfigTrace.TraceIn("CfgDynFiltering", "calling getModelPIDsValuatedInExpression"); 
			// we try to know if we are dealing with a composition matrix filter
			String[] modelPIDs = null;
			// A failure here is treated like a filter with no valued models, so no composition
			// matrix is fetched and navigation continues.
			try {
				modelPIDs = _configFilteringServices.getModelPIDsValuatedInFilter(currentFilter);
			}
			catch (Exception e) {
				ConfigTrace.Trace("CfgDynFiltering", "getModelPIDsValuatedInExpression returned an exception, possibly because of EngineeringActivation filter");
				modelPIDs=null;
			}
			ConfigTrace.TraceOut("CfgDynFiltering"); 

			if( modelPIDs != null) {
				int sz = modelPIDs.length;
				HashSet<String> localModelCache = new HashSet<String>(sz);
				for(int i=0; i< sz; i++) {
					ConfigTrace.Trace("CfgDynFiltering", "Model found in the binary : "+modelPIDs[i]);	
					localModelCache.add(modelPIDs[i]);
				}

				// Pruning only happens when the filter names models; with an empty, null or
				// failing filter, entries are left as they are.
				Iterator<Map.Entry<String, String[]>> iter = _referencesModelsCFGKey.entrySet().iterator();
				while(iter.hasNext()) {
					Map.Entry<String, String[]> entry = iter.next();

					String[] listOfModels = entry.getValue();
					if(listOfModels != null && listOfModels.length > 0
						&& !listOfModels[0].equals("NO_CONFIGURATION_CONTEXT_SET")) {

						for(int i= 0; i< listOfModels.length; i++) {

							// no we have to know if the list contains an activated model
							// that will use a composition matrix

							String modelID = listOfModels[i];

							ConfigTrace.Trace("CfgDynFiltering", "Model attached to the reference : "+modelID);	

							if(localModelCache.contains(modelID)) {
								ConfigTrace.Trace("CfgDynFiltering", "  this Model is found in the binary, navigate to see if it has composition matrix");	

								// we look if one of the model has a Composition Matrix
								if(!_modelsCompoMatrices.containsKey(modelID)) {

									_modelsCompoMatrices.put(modelID, null);
									retrieveCompoMatrices= true;
								}
							}
						}
					}
					else {
						// no usable model list: drop the entry
						iter.remove();
					}
				}
			}
		}

		// if any, navigate to the compoMatrices binary
		if(retrieveCompoMatrices) {
			_configCompositionMatrixServices.disableNavigationOnPCB();
			// The whole map is passed, including models queued by earlier calls.
			_configCompositionMatrixServices.retrieveDictionaryCompositionMatrixBinaries(context, _modelsCompoMatrices);
		}

		ConfigTrace.Trace("CfgDynFiltering", "Number of ReferencesModelsCFGKeys : "+_referencesModelsCFGKey.size()
				+ "  Number of Models Composition Matrices : "+_modelsCompoMatrices.size());
		ConfigTrace.TraceOut("CfgDynFiltering"); 
	}

	/**
	 * This methods navigates to the models from the object, fills the references/models cache (beware caches are not reset)
	 * @param context
	 * @param objectId
	 * @param isIRPC
	 * @param isER
	 * @throws Exception
	 */
	private void navigateToModels(Context context, String objectId, String isIRPC, String isER) throws Exception  {

		ConfigTrace.TraceIn("CfgDynFiltering", "navigateToModels");
		Set<String> referencesWithCompoMatrices = new HashSet<String>();
		HashMap<String, String> contextReferences = new HashMap<String, String>();

		String[] listIds= {objectId};

		// Selects the xRevision relation. Only objects whose select returns "FALSE" (no xRevision
		// graph) get model entries.
		String relxGraph="from["+xRevisionStrings.relxRevisionContext+"]";
		StringList list= new StringList();
		list.add("physicalid");
		list.add(relxGraph);

		// The flags are compared case-sensitively to "TRUE". IRPC wins when both are set. With
		// neither set, only the ID and the xRevision select are read and nothing is cached.
		if("TRUE".equals(isIRPC)) {

			list.add("paths[Configuration Context].path.element[0]");
			list.add("paths[Configuration Context].path.element[0]");

			// Directory
			String PLMConnection_V_Owner = "from[VPLMrel/PLMConnection/V_Owner]";
			String toVPMCfgContext= PLMConnection_V_Owner+".to[VPMCfgContext]";
			String toVPMCfgContext_physicalId= toVPMCfgContext+".physicalid";
			list.add(toVPMCfgContext_physicalId);
		}
		else if ("TRUE".equals(isER))
		{
			list.add("paths[Configuration Context].path.element[0]");
			String from2="from[Configuration Context]";
			String from2_to_physicalID=from2+".to.physicalid";
			list.add(from2_to_physicalID);
		}
		BusinessObjectWithSelectList objectlist =BusinessObject.getSelectBusinessObjectData(context, listIds,list);
		BusinessObjectWithSelectItr itrBosel = new BusinessObjectWithSelectItr(objectlist);
		while (itrBosel.next()){

			BusinessObjectWithSelect bosel = itrBosel.obj();
			String physicalId = bosel.getSelectData("physicalid");

			String relxGraphData = bosel.getSelectData(relxGraph);

			if("FALSE".equals(relxGraphData)) { // if (!xrevision)

				if("TRUE".equals(isIRPC)) {

					String visualizationRootContextsListKey = "paths[Configuration Context].path.element[0]";
					StringList ls = bosel.getSelectDataList(visualizationRootContextsListKey);
					if(null != ls 
							&& ls.size() > 0) {
						StringList listOfModels = new StringList();
						for(int i=0; i< ls.size(); i++) {
							// Each path line is comma-separated and its third field is the model
							// key. For example "a,b,M1" gives M1. Lines with fewer than three
							// fields are skipped.
							String lineSplit[] = (((String) ls.get(i)).split(","));
							String modelKey="";
							if((lineSplit != null) && (lineSplit.length > 2)) {
								modelKey = lineSplit[2];
								listOfModels.add(modelKey);
							}
						}
						ConfigTrace.Trace("CfgDynFiltering", "IRPC Reference : "+physicalId+"   "+"listOfModels : "+listOfModels);
						// Overwrites any earlier list for this reference. Other references keep
						// their entries.
						_referencesModelsCFGKey.put(physicalId, listOfModels.toArray(new String[listOfModels.size()]));
					}
					else {
						// With no Configuration Context path, the owner's VPMCfgContext is
						// collected so its models can be read later in one batched query.
						String contextPID = bosel.getSelectData("from[VPLMrel/PLMConnection/V_Owner].to[VPMCfgContext].physicalid");
						if(contextPID != null && !contextPID.isEmpty())
							contextReferences.put(contextPID, physicalId);

					}
				}
				else if("TRUE".equals(isER)) {

					String visualizationRootContextsListKey = "paths[Configuration Context].path.element[0]";
					StringList listOfModels=null;
					StringList ls = bosel.getSelectDataList(visualizationRootContextsListKey);

					if(null != ls 
							&& ls.size() > 0) {
						// this mean the From is a RootContext and the method has been called by the activation
						// stuff

						listOfModels = new StringList();

						for(int i=0; i< ls.size(); i++) {
							String lineSplit[] = (((String) ls.get(i)).split(","));
							String modelKey="";
							if((lineSplit != null) && (lineSplit.length > 2)) {
								modelKey = lineSplit[2];
								listOfModels.add(modelKey);
							}
						}
					}
					else
					{
						// this mean the From is a RootContext but that this methdo has been called for instance
						// af the beginning of a navigate

						listOfModels=bosel.getSelectDataList("from[Configuration Context].to.physicalid");

					}

					// A reference with no models gets no entry, so prepareNewFilter leaves filters
					// unchanged for it.
					if( listOfModels!= null && listOfModels.size() > 0) {
						ConfigTrace.Trace("CfgDynFiltering", "ER Reference : "+physicalId+"   "+"listOfModels : "+listOfModels);
						_referencesModelsCFGKey.put(physicalId, listOfModels.toArray(new String[listOfModels.size()]));
					}
					else {
						ConfigTrace.Trace("CfgDynFiltering", "No Model attached on ER reference : "+physicalId);
					}
				}

			}
			else {
				ConfigTrace.Trace("CfgDynFiltering", "The reference has an xRevision graph, composition matrix is not supported yet");
			}

		}

		// Resolved after the loop so that all collected contexts are read in a single database
		// call.
		if(contextReferences.size() > 0) {

			// this is made for the case of a nav from product or module on which there are
			// multiple models attached
			navigateFromContextsToModels(context, contextReferences);
		}

		ConfigTrace.TraceOut("CfgDynFiltering");
	}


	/**
	 * @param context
	 * @param contexts map of context physical ids to reference physical ids
	 * @throws Exception
	 */
	private void navigateFromContextsToModels(Context context,  HashMap<String, String> contexts) throws Exception {

		ConfigTrace.TraceIn("CfgDynFiltering", "navigateFromContextsToModels");
		// Copies the context IDs into an array for one batched select.
		String[] contextIds = new String[contexts.size()];
		Set<String> set= contexts.keySet();
		Iterator<String> iter= set.iterator();
		int i= 0;
		while(iter.hasNext()) {
			contextIds[i]=iter.next();
			i++;
		}

		StringList list= new StringList();
		list.add("physicalid");
		list.add("paths[SemanticRelation].path.element[0].physicalid");
		BusinessObjectWithSelectList objectlist =BusinessObject.getSelectBusinessObjectData(context, contextIds,list);

		BusinessObjectWithSelectItr itrBosel = new BusinessObjectWithSelectItr(objectlist);
		while (itrBosel.next()){

			BusinessObjectWithSelect bosel = itrBosel.obj();
			String contextPID = bosel.getSelectData("physicalid");
			StringList listOfModels = bosel.getSelectDataList("paths[SemanticRelation].path.element[0].physicalid");

			ConfigTrace.Trace("CfgDynFiltering", "contextPID   : "+contextPID);
			ConfigTrace.Trace("CfgDynFiltering", "listOfModels : "+listOfModels);

			// Maps the context back to the reference that led to it. Models are stored under that
			// reference, not under the context.
			String referencePID = contexts.get(contextPID);
			if( referencePID != null && listOfModels != null && listOfModels.size() > 0 ) {
				ConfigTrace.Trace("CfgDynFiltering", "this context is associated to the reference : "+referencePID);
				_referencesModelsCFGKey.put(referencePID, listOfModels.toArray(new String[listOfModels.size()]));

			}
		}
		ConfigTrace.TraceOut("CfgDynFiltering");
	}

	/**
	 * Ideally this should be called only in case of changes 
	 * @param context
	 * @param objectId
	 * @throws Exception 
	 */
	public void fillConfigCaches(Context context, String objectId) throws Exception
	{
		ConfigTrace.TraceIn("CfgDynFiltering", "fillConfigCaches"); 
		ConfigTrace.Trace("CfgDynFiltering", "looking for the static mapping filter for instance "+objectId); 
		ConfigTrace.Trace("CfgDynFiltering", "Number of StaticMappings : "+_instancesStaticMapping.size());

		// The mapping is computed once per object. Later calls reuse it even if the data changed.
		if( _instancesStaticMapping.containsKey(objectId) )
		{
			ConfigTrace.Trace("CfgDynFiltering", "already have the static mapping for that instance"); 
		}
		else
		{
			// Chain: object, then its VPMCfgInstanceConfiguration, then its SR paths, then the
			// selected filter, then the binary. Any missing step leaves the mapping absent.
			String vpmCfgInstanceConfigurationId = navigateToCfgInstConf(context, objectId);
			if(null != vpmCfgInstanceConfigurationId)
			{
				StringList listSRIds = navigateOverSRs(context,vpmCfgInstanceConfigurationId);
				if( null != listSRIds && listSRIds.size() > 0)
				{
					String filterPID = readSRs(context, listSRIds);
					if(null != filterPID)
					{
						// now we have binary of the filter
						getStaticMappingFilterBinary(context, filterPID, objectId);
					}
				}
			}
		}
		ConfigTrace.TraceOut("CfgDynFiltering"); 
	}

	/**
	 * Navigates from the objectId to the connected VPMCfgInstanceConfiguration
	 * @param context
	 * @param objectId
	 * @return
	 * @throws Exception 
	 */
	private String navigateToCfgInstConf(Context context, String objectId) throws Exception
	{
		ConfigTrace.TraceIn("CfgDynFiltering", "navigateToCfgInstConf"); 
		String vpmCfgInstanceConfigurationId = null;
		ArrayList<String> iListOfIds= new ArrayList<String>(1);
		{
			iListOfIds.add(objectId);
		}

		PathQuery pathQuery = new PathQuery();
		pathQuery.setVaultPattern("*");
		pathQuery.setPathType("SemanticRelation");
		// Only SemanticRelation paths starting at the object with this role are followed.
		String whereExpr = "attribute[RoleSemantics]==CFG_ConfiguredInstanceReference7";
		pathQuery.setWhereExpression(whereExpr);
		pathQuery.setCriterion(PathQuery.STARTS_WITH, iListOfIds);

		StringList selects = new StringList();
		selects.add("attribute[RoleSemantics]");
		selects.add("owner.physicalid");

		PathQueryIterator pathQueryIterator = null;
		try {
			pathQueryIterator = pathQuery.getIterator(context, selects, (short)60, null, false);
			// Only the first matching path is used; the path owner is the instance configuration.
			if(pathQueryIterator.hasNext())
			{
				PathWithSelect pathWithSelect = (PathWithSelect) pathQueryIterator.next();
				ConfigTrace.Trace("CfgDynFiltering", "role : "+pathWithSelect.getSelectData("attribute[RoleSemantics]"));  //$NON-NLS-1$ //$NON-NLS-2$
				vpmCfgInstanceConfigurationId = pathWithSelect.getSelectData("owner.physicalid"); //$NON-NLS-1$
				ConfigTrace.Trace("CfgDynFiltering", "Found the VPMCfgInstanceConfiguration : "+vpmCfgInstanceConfigurationId);
			}
		} catch (matrix.util.MatrixException e) {
			ConfigTrace.TraceOut("CfgDynFiltering"); 
			throw e;
		} finally {
			// Closes the iterator on both success and failure.
			if ( null != pathQueryIterator) {
				pathQueryIterator.close();

			}
		}
		ConfigTrace.TraceOut("CfgDynFiltering"); 
		return vpmCfgInstanceConfigurationId;
	}

	/**
	 * from a VPMCfgInstanceConfiguration, navigates out to all SR paths
	 * @param context
	 * @param oid
	 * @return
	 * @throws Exception
	 */
	private StringList navigateOverSRs(Context context, String oid) throws Exception
	{
		ConfigTrace.TraceIn("CfgDynFiltering", "navigateOverSRs"); 
		StringList listSRIds = null;
		String[] iListOfIds= {oid};
		StringList list= new StringList();
		list.add("paths[SemanticRelation].path.id");

		BusinessObjectWithSelectList configurationNodeObjectlist = BusinessObject.getSelectBusinessObjectData(context, iListOfIds, list);
		// A single ID is queried, so at most one element gives the list.
		for (int i = 0; i < configurationNodeObjectlist.size(); i++) {
			BusinessObjectWithSelect bosel = (BusinessObjectWithSelect) configurationNodeObjectlist.getElement(i);		
			listSRIds = bosel.getSelectDataList("paths[SemanticRelation].path.id");
		}
		ConfigTrace.TraceOut("CfgDynFiltering"); 
		return listSRIds;
	}

	/**
	 * from a list of SR node, get the reference configuration
	 * @param context
	 * @param listSRIds
	 * @return
	 * @throws Exception
	 */
	private String readSRs(Context context, StringList listSRIds) throws Exception
	{
		ConfigTrace.TraceIn("CfgDynFiltering", "readSRs");
		String filterPID = null;
		StringList selects = new StringList();
		selects.add("element[0].physicalid");
		selects.add("attribute[RoleSemantics]");
		for (Iterator iterator = Path.getSelectPathData(context, listSRIds.toArray(new String[listSRIds.size()]), selects).iterator(); iterator.hasNext();) {
			PathWithSelect pws = (PathWithSelect) iterator.next();
			String vpmCfgInstanceConfigurationId = pws.getSelectData("element[0].physicalid");
			String roleSemantics = pws.getSelectData("attribute[RoleSemantics]");
			// When several paths carry this role, the last one read wins. Element 0 of that path
			// is the filter object.
			if(roleSemantics.equals("CFG_SelectedConfigurationReference4"))
			{
				filterPID = vpmCfgInstanceConfigurationId;
				ConfigTrace.Trace("CfgDynFiltering", "Found the filterPID : "+filterPID);
			}
		}
		ConfigTrace.TraceOut("CfgDynFiltering");
		return filterPID;
	}

	/**
	 * From a concrete filter node get the binary, and whatever the type (predef or concrete) store it in the static map<oid, binary> 
	 * @param context
	 * @param filterPID
	 * @param objectId
	 * @throws Exception
	 */
	private void getStaticMappingFilterBinary(Context context, String filterPID, String objectId) throws Exception
	{	
		ConfigTrace.TraceIn("CfgDynFiltering", "getStaticMappingFilterBinary"); 
		StringList list= new StringList();
		list.add("attribute[Filter Compiled Form]");
		list.add("attribute[VPMCfgConfiguration.V_CompiledExpression]");
		String[] filterArray = {filterPID};
		BusinessObjectWithSelectList objectlist =BusinessObject.getSelectBusinessObjectData(context, filterArray,list);

		for (int i = 0; i < objectlist.size(); i++) 
		{
			BusinessObjectWithSelect bosel = (BusinessObjectWithSelect) objectlist.getElement(i);
			String binary_concrete = bosel.getSelectData("attribute[Filter Compiled Form]");
			String binary_predef = bosel.getSelectData("attribute[VPMCfgConfiguration.V_CompiledExpression]");

			// The concrete compiled form takes precedence over the predefined one. If both are
			// empty, no mapping is stored.
			if(null != binary_concrete && !binary_concrete.isEmpty())
			{
				ConfigTrace.Trace("CfgDynFiltering", "Static mapping for instance "+objectId+" made of a Product Configuration with binary : "+binary_concrete); 
				_instancesStaticMapping.put(objectId, binary_concrete);
			}
			else if(null != binary_predef && !binary_predef.isEmpty())
			{
				ConfigTrace.Trace("CfgDynFiltering", "Static mapping for instance "+objectId+" made of a Predefined Configuration with binary : "+binary_predef); 
				_instancesStaticMapping.put(objectId, binary_predef);
			}
		}
		ConfigTrace.TraceOut("CfgDynFiltering"); 
	}

	/**
	 * standard nav case: modification of the filter ER rules occur during navigation
	 * @param relationshipId
	 * @param currentFilter
	 * @return
	 * @throws Exception 
	 */
	public String prepareNewFilter(
			String relationshipId,
			String currentFilter
			) throws Exception
	{

		ConfigTrace.TraceIn("CfgDynFiltering", "prepareNewFilter"); 
		// Returning null tells the caller to keep the current filter.
		if(currentFilter == null) {
			ConfigTrace.TraceOut("CfgDynFiltering"); 
			return null;
		}

		ConfigTrace.Trace("CfgDynFiltering", "CurrentConfigFilter : "+currentFilter); 
		String newFilter=null;

		// Uses the model list stored by fillConfigCaches under this ID. Without a prior fill the
		// result is null.
		String listOfModels[] = _referencesModelsCFGKey.get(relationshipId);
		String strKey=null;

		if( (listOfModels != null) && (listOfModels.length > 0) && (!listOfModels[0].equals("NO_CONFIGURATION_CONTEXT_SET")) ) 
		{
			List<IConfigFilteringServices.DictionaryData> filterWithCompositionMatrixData = null;
			Set<String> sortedNonDefaultModels= null;

			for (int i = 0; i < listOfModels.length; i++) 
			{
				String[] matrices= _modelsCompoMatrices.get(listOfModels[i]);

				if(matrices != null) 
				{
					ConfigTrace.Trace("CfgDynFiltering", "Found some composition matrix for Model : "+listOfModels[i]);		

					if(null == sortedNonDefaultModels)
					{
						// A TreeSet so the key does not depend on model order on the reference.
						sortedNonDefaultModels= new TreeSet<String>();
					}
					sortedNonDefaultModels.add(listOfModels[i]);

					if(null == filterWithCompositionMatrixData)
					{
						filterWithCompositionMatrixData = new ArrayList<IConfigFilteringServices.DictionaryData>();
					}
					filterWithCompositionMatrixData.add(new IConfigFilteringServices.DictionaryData(listOfModels[i], matrices));
				}
			}

			if( null != filterWithCompositionMatrixData 
					&&  filterWithCompositionMatrixData.size() > 0) 
			{
				// Key is the filter followed by the sorted model IDs. For example, filter "F" with
				// models B and A gives "F,A,B".
				StringBuffer strBuffer = new  StringBuffer(currentFilter);

				if(null != sortedNonDefaultModels)
				{
					// we differentiate by concatenating modelIDs  String Test = "PLMModel:AS3PTP,PLMModel:AS3ER3P,PLMModel:AS3TP9";
					for (Iterator iterator = sortedNonDefaultModels.iterator(); iterator.hasNext();) {
						String string = (String) iterator.next();
						strBuffer.append(',');
						strBuffer.append(string);
					}	
				}

				strKey = strBuffer.toString();

				ConfigTrace.Trace("CfgDynFiltering", "preparedKey : "+strKey);

				if(preparedFilters.containsKey(strKey)) 
				{

					newFilter = preparedFilters.get(strKey);
					ConfigTrace.Trace("CfgDynFiltering", "New filter is already in the local map, newFilter : "+newFilter);

				}
				else 
				{
					// A filter already produced for these models (or a superset) is not prepared
					// again; newFilter stays null.
					Set<String> models = compoMatrixFilterIDs.get(currentFilter);
					if(models == null || !models.containsAll(sortedNonDefaultModels)) 
					{
						ConfigTrace.Trace("CfgDynFiltering", "Number of dictionary data : "+filterWithCompositionMatrixData.size());
						newFilter = _configFilteringServices.prepareFilterForContext(
								currentFilter, 
								filterWithCompositionMatrixData.toArray(new IConfigFilteringServices.DictionaryData[0]) ,
								false);

						ConfigTrace.Trace("CfgDynFiltering", "New filter has been computed, newFilter : "+newFilter);
						if(models ==null) 
						{
							// The same set object is stored under the new filter. When the current
							// filter had a set, that set is extended and shared by both keys.
							models = sortedNonDefaultModels;
						}
						else 
						{
							models.addAll(sortedNonDefaultModels);
						}
						compoMatrixFilterIDs.put(newFilter, models);
						preparedFilters.put(strKey, newFilter);
					}
				}
			}
		}
		// An output equal to the input, ignoring case, is reported as unchanged by returning null.
		if(null != newFilter && currentFilter !=null  && newFilter.equalsIgnoreCase(currentFilter)) 
		{
			// unchanged filter: nothing new to return
			ConfigTrace.Trace("CfgDynFiltering", "The filter does not change");
			newFilter = null;
		}		
		else ConfigTrace.Trace("CfgDynFiltering", "NewConfigFilter : "+newFilter); 

		ConfigTrace.TraceOut("CfgDynFiltering"); 
		return newFilter;
	}

	/**
	 * initial instance case: modification of the filter ER rules occur after a preFlight and at the time of the init
	 * @param _objectid
	 * @return
	 * @throws Exception 
	 */
	public String prepareNewFilter(
			String _objectid
			) throws Exception
	{
		ConfigTrace.TraceIn("CfgDynFiltering", "prepareNewFilter"); 
		ConfigTrace.Trace("CfgDynFiltering", "prepareNewFilter (StaticMapping)"); 
		String newFilter= null;
		if(null != _objectid)
		{
			// Needs a prior two-argument fillConfigCaches for this object; otherwise returns null.
			newFilter = _instancesStaticMapping.get(_objectid);
		}
		ConfigTrace.Trace("CfgDynFiltering", "NewConfigFilter : "+newFilter); 
		ConfigTrace.TraceOut("CfgDynFiltering");
		return newFilter;
	}



	/**
	 * Executed the filter expression on the relationship id
	 * @param context
	 * @param relationshipId
	 * @param iFilterId
	 * @param filterExpression
	 * @return
	 * @throws MatrixException
	 */

	public boolean executeCfgFilter(Context context, String relationshipId, String iFilterId, String filterExpression) throws MatrixException {

		ConfigTrace.TraceIn("CfgDynFiltering", "executeCfgFilter"); 
		boolean retObj = true;
		// Plain concatenation, so the cache is per relationship and filter pair.
		String cacheValidExecute = relationshipId+iFilterId;
		Boolean isValid = validatedObjects.get(cacheValidExecute);
		// A cached result skips the database call and does not count in nbExecute.
		if ( null != isValid) { 
			ConfigTrace.Trace("CfgDynFiltering", "this instance has already been evaluated for this filter"); 
			retObj &= isValid.booleanValue();
		} else {
			MQLCommand mql = new MQLCommand();
			mql.executeCommand(context, "evaluate expression $1 on relationship $2;",new String[]{filterExpression, relationshipId});
			ConfigTrace.Trace("CfgDynFiltering", "evaluate expression "+filterExpression+" on relationship "+relationshipId+";");

			String error = mql.getError() ;
			if (error.length() > 0) { 
				ConfigTrace.Trace("CfgDynFiltering", "error during filter and effectivity intersection");

				// The failure is cached as FALSE before throwing, so a repeat call with the same
				// key returns false instead of throwing.
				validatedObjects.put(cacheValidExecute, Boolean.FALSE);
				ConfigTrace.TraceOut("CfgDynFiltering"); 
				throw new  MatrixException(error);
			} else {
				String result = mql.getResult().trim();

				// Counts only evaluations actually sent to the database.
				nbExecute++;

				// any result other than FALSE means the instance is valid
				if (result == null || "FALSE".equalsIgnoreCase(result)) {
					retObj = false;
					validatedObjects.put(cacheValidExecute, Boolean.FALSE);
				} else {
					validatedObjects.put(cacheValidExecute, Boolean.TRUE);
				}
			}
		}

		ConfigTrace.Trace("CfgDynFiltering", "this instance is valid : "+retObj);
		ConfigTrace.TraceOut("CfgDynFiltering");
		return retObj;
	}

	/**
	 *  given an compiledform, it computes and return the filter ID
	 *  or returns it if it was already computed
	 * @param context
	 * @param compiledForm
	 * @return
	 * @throws MatrixException
	 */
	public String initCfgFilterFromDNF(Context context, String compiledForm) throws MatrixException {

		ConfigTrace.TraceIn("CfgDynFiltering", "initCfgFilterFromDNF"); 
		ConfigTrace.Trace("CfgDynFiltering", "Compiled form : "+compiledForm); 

		// Each compiled form is initialized once until releaseAllCfgFilters clears the map. On
		// failure the exception comes before put, so nothing is cached.
		String filterID = filterIDs.get(compiledForm);
		if (null == filterID) {
			filterID = initCfgFilter(context,compiledForm);
			filterIDs.put(compiledForm, filterID);
		}

		ConfigTrace.Trace("CfgDynFiltering", "Filter ID : "+filterID); 
		ConfigTrace.TraceOut("CfgDynFiltering");
		return filterID;
	}

	/**
	 * Initializes a filter
	 * <b>Must</b> be used once to for object when iterating over fields
	 * This method must be explicitely closed using {@link #releaseCfgFilter}
	 * Usually should be compiledForm from a DNFForm
	 *
	 * @param context
	 * @param compiledForm expression of the filter
	 * @return the ID of the filter to be used for all required repeated calls
	 * @throws MatrixException
	 */
	private String initCfgFilter(Context context, String compiledForm) 
	throws MatrixException 
	{

		ConfigTrace.TraceIn("CfgDynFiltering", "initCfgFilter"); 

		MQLCommand mqlCmd = new MQLCommand();

		// The compiled form is passed as a bound parameter.
		mqlCmd.executeCommand(context, "execute program $1 $2;", new String[]{"ConfigFiltering_InitFilter", compiledForm});
		if (!((mqlCmd.getError().length()) == 0)) {
			ConfigTrace.TraceOut("CfgDynFiltering"); 
			throw new MatrixException(mqlCmd.getError().trim());
		}

		String retObj = mqlCmd.getResult().trim();

		// result = filterID
		int index = retObj.indexOf('\n');
		if ((index != -1) && (index < retObj.length())) {
			retObj = retObj.substring(0, index);
			nbInit++;
			ConfigTrace.TraceOut("CfgDynFiltering"); 
			return retObj;
		}
		nbInit++;
		ConfigTrace.TraceOut("CfgDynFiltering"); 
		return retObj;
	}

	/**
	 * Release all cfg filters allocated
	 * @param context
	 * @throws MatrixException
	 */
	public void releaseAllCfgFilters(Context context) throws MatrixException {

		ConfigTrace.TraceIn("CfgDynFiltering", "releaseAllCfgFilters"); 		
		ConfigTrace.Trace("CfgDynFiltering", "Number of filterIDs : "+filterIDs.size()); 

		Iterator<Map.Entry<String,String>> it = filterIDs.entrySet().iterator();

		while (it.hasNext())
		{
			Map.Entry<String,String> pairs = it.next();
			// A failed release does not stop the loop, so every ID is attempted.
			try 
			{
				releaseCfgFilter(context, pairs.getValue());
			} 

			catch (MatrixException e) 
			{ 
			}
		}
		// Cleared in every case, so IDs whose release failed are not retried.
		filterIDs.clear();
		ConfigTrace.Trace("CfgDynFiltering", "Number of filterIDs : "+filterIDs.size()); 
		ConfigTrace.TraceOut("CfgDynFiltering"); 
	}

	/**
	 * Release a Cfg filter from the internal resources.
	 * It can be initialized again later
	 *
	 * @param context
	 * @param filterID to be released
	 * @throws MatrixException
	 */
	protected void releaseCfgFilter(Context context, String filterID) 
	throws MatrixException 
	{

		ConfigTrace.TraceIn("CfgDynFiltering", "releaseCfgFilter");

		ConfigTrace.Trace("CfgDynFiltering", "MQL : execute program ConfigFiltering_ReleaseFilter "+filterID+";"); 
		MQLCommand mqlCmd = new MQLCommand();
		mqlCmd.executeCommand(context, "execute program $1 $2;", new String[]{"ConfigFiltering_ReleaseFilter", filterID});
		if (!((mqlCmd.getError().length()) == 0)) 
		{
			ConfigTrace.TraceOut("CfgDynFiltering"); 
			throw new MatrixException(mqlCmd.getError().trim());
		}
		// Counted only when the release returned no error.
		nbRelease++;
		ConfigTrace.TraceOut("CfgDynFiltering"); 
	}

}

/*
 * Reads, writes and compiles configuration effectivities on relationship instances. It reads
 * effectivity XML for many relationship ids, either in bulk through a nav modeler or one by one
 * per domain through filterables. It also writes XML effectivities in bulk, attaches models and
 * criteria to references, and computes per-path effectivity intersections and MD5 checksums of
 * compiled forms along instance paths. It compiles XML filter expressions into volatile expand
 * filters. Most methods get the modeler session from the context, open it, take a modeler from a
 * factory, and bracket the work with ConfigTrace in/out calls, printing and rethrowing failures;
 * only attachModelsToReferences flushes the session. The two path methods share one pattern:
 * collect the distinct instance ids of all paths, read their attributes in a single getInfo call,
 * then walk each path again.
 */
package com.lanvebex.vplm.config.authoring.implementation.services;

import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.plm.config.expression.itf.EnumTypeExpr;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.authoring.factory.ConfigurationAuthoringFactory;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IConfiguredEntityAuthoringModeler;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IFilterableAuthoringServices;
import com.lanvebex.vplm.config.interfaces.IPublicConfigurationServices;
import com.lanvebex.vplm.config.nav.effectivity.EffectivityExpression;
import com.lanvebex.vplm.config.nav.effectivity.EffectivityPathInformation;
import com.lanvebex.vplm.config.nav.factory.ConfigurationNavFactory;
import com.lanvebex.vplm.config.nav.implementation.entity.ConfigurationVolatileFilter;
import com.lanvebex.vplm.config.nav.implementation.modeler.ConfigurationAbstractNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.IPrivateFilterableNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IConfiguredEntityNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IFilterableOccurencesServices;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.pno.CfgUnauthorizedAccessException;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.factory.ConfigFilterablesFactory;
import com.matrixone.apps.interfaces.IConfigFilterablesFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

import org.apache.commons.codec.digest.DigestUtils;

public class ConfigurationAuthoringServices extends ConfigurationAbstractNavModeler
implements IPublicConfigurationServices, IFilterableOccurencesServices, IFilterableAuthoringServices {

	/**
	 * Passes false for bKeepParamValues; the four-argument overload below does all the work.
	 */
	@Override
	public Map<String, String> getEffectivitiesExpression( Context context, List<String> validRelationshipIdsLst, boolean bCalledFromCatia) throws Exception {
		return getEffectivitiesExpression(context, validRelationshipIdsLst, bCalledFromCatia, false);
	}

	/**
	 * Reads the effectivity expressions of all ids in one modeler call and maps each id to its
	 * expression. The result array is read by position, so entry i must belong to the i-th input
	 * id. A duplicate id keeps the later expression, and an empty list yields an empty map. When
	 * bCalledFromCatia is set, the whole array is reformatted before the mapping. Failures are
	 * printed, traced out and rethrown unchanged.
	 */
	@Override
	public Map<String, String> getEffectivitiesExpression( Context context, List<String> validRelationshipIdsLst, boolean bCalledFromCatia, boolean bKeepParamValues) throws Exception {
		Map<String, String> result = new HashMap<String, String>();
		ConfigTrace.TraceIn("ConfigurationModeler", "getEffectivitiesExpression");

		try {
			String[] resultArray = null;

			PLMCoreModelerSession modelerSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
			// The session must be open before the nav factory builds a modeler on it; nothing here
			// flushes it, since the method only reads.
			modelerSession.openSession();

			ConfigurationNavFactory modFactory = new ConfigurationNavFactory();
			// The cast requires the factory's filterable modeler to implement
			// IPrivateFilterableNavModeler, which offers the array-based
			// getEffectivitiesExpression used next. If it does not, a ClassCastException is raised
			// and the catch below rethrows it.
			IPrivateFilterableNavModeler modeler = (IPrivateFilterableNavModeler) modFactory.getFilterableNavModeler(modelerSession);

			resultArray = modeler.getEffectivitiesExpression(context, validRelationshipIdsLst.toArray(new String[0]), bKeepParamValues);
			if(bCalledFromCatia)
			{
				//format the xml expressions
				resultArray = ConfigExpressionXMLServices.formatExpression(context, resultArray);
			}
			
			// The loop bound is the input list, not resultArray, so a result array shorter than
			// the list raises ArrayIndexOutOfBoundsException.
			for (int i = 0; i < validRelationshipIdsLst.size(); i++) {
				String cRelId = validRelationshipIdsLst.get(i);
				//for each relationship found an effectivity expression is affected in the result map.
				result.put(cRelId, resultArray[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		return result;
	}
	
	/**
	 * This method retrieves the Expression of the given domain for each Item Instance Id
	 * 
	 * @param context
	 * @param validRelationshipIdsLst : list of Item Instance Ids
	 * @return map containing key as the Item Instance Id
	 *                        value as the Effectivity Expression
	 * @throws Exception 
	 */
	private Map<String, String> getEffectivitiesForDomain(final Context context,
			final List<String> validRelationshipIdsLst, boolean bCalledFromCatia, boolean includeAll, final IConfigExpressionServices.CfgDomain pDomain) throws Exception
	{
		ConfigTrace.TraceIn("ConfigurationModeler", "getEffectivitiesForDomain");
		
		Map<String, String> result = new HashMap<String, String>();
		
		int count = validRelationshipIdsLst.size();
		String xmlExpressionWithVariableName = null;

		// One filterables factory serves every id of the loop.
		IConfigFilterablesFactory filterablesFactory = ConfigFilterablesFactory.getConfigFilterablesFactory(context);

		for(int i=0;i<count;i++)
		{
			ConfigTrace.Trace("ConfigurationModeler", "instanceId : "+validRelationshipIdsLst.get(i));

			String id = validRelationshipIdsLst.get(i);

			// The relationship id is cut out of each entry as the text between the first '(' and
			// the first ','; for an entry "R(1.2.3,4)" the id is "1.2.3". An entry without a comma
			// makes indexOf return -1 and substring throw. An entry without '(' starts the cut at
			// index 0.
			id = id.substring(id.indexOf('(')+1,id.indexOf(','));

			
			Relationship ProdToEEInstance = 
					new DomainRelationship (id);

			// The relationship is opened with the context before it is wrapped as a navigation
			// connection for the filterable.
			ProdToEEInstance.open(context);
			
			// The chain goes from the connection to a filterable, then to its effectivity, then to
			// the XML expression for the requested domain in the current view. includeAll is
			// forwarded unchanged.
			xmlExpressionWithVariableName = filterablesFactory.createFilterable(context,
					NavigationServicesProvider.getNavBusProvider().createNavBusConnection(context, ProdToEEInstance))
					.getEffectivity(context)
					.getExpression(context, pDomain, EnumTypeExpr.TypeXML, IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT, true, includeAll);
			
			if(bCalledFromCatia)
			{
				//format the xml expression
				xmlExpressionWithVariableName = ConfigExpressionXMLServices.formatExpression(context, xmlExpressionWithVariableName);				
			}
			
			// The key is the caller's full entry, not the cut id, so callers look results up with
			// the strings they passed.
			result.put(validRelationshipIdsLst.get(i), xmlExpressionWithVariableName);
			ConfigTrace.Trace("ConfigurationModeler", "XMLExpression : "+xmlExpressionWithVariableName);
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		
		return result;
	}

	/**
	 * This method retrieves the Evolution Expression for each Item Instance Id
	 * 
	 * @param context
	 * @param validRelationshipIdsLst : list of Item Instance Ids
	 * @return map containing key as the Item Instance Id
	 *                        value as the Effectivity Expression
	 * @throws Exception 
	 */
	public Map<String, String> getEffectivitiesExpressionEvolution( Context context, List<String> validRelationshipIdsLst, boolean bCalledFromCatia, boolean includeAll) throws Exception
	{
		ConfigTrace.TraceIn("ConfigurationModeler", "getEffectivitiesExpressionEvolution");
		// Uses the same per-relationship path as the variant reader, differing only in the
		// evolution domain it passes.
		Map<String, String> result = getEffectivitiesForDomain(context, validRelationshipIdsLst, bCalledFromCatia, includeAll, IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION);
		ConfigTrace.TraceOut("ConfigurationModeler");
		return result;
	}

	/**
	 * This method retrieves the Variant Expression for each Item Instance Id
	 * 
	 * @param context
	 * @param validRelationshipIdsLst : list of Item Instance Ids
	 * @return map containing key as the Item Instance Id
	 *                        value as the Effectivity Expression
	 * @throws Exception 
	 */
	public Map<String, String> getEffectivitiesExpressionVariant( Context context, List<String> validRelationshipIdsLst, boolean bCalledFromCatia, boolean includeAll) throws Exception
	{
		ConfigTrace.TraceIn("ConfigurationModeler", "getEffectivitiesExpressionVariant");
		// Uses the variant domain; otherwise identical to getEffectivitiesExpressionEvolution.
		Map<String, String> result = getEffectivitiesForDomain(context, validRelationshipIdsLst, bCalledFromCatia, includeAll, IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT);
		ConfigTrace.TraceOut("ConfigurationModeler");
		return result;
		}


	/**
	 * Attaches the given models and enables the requested criteria on every object id. It then
	 * flushes the session once, so all changes are written together.
	 */
	@Override
	public void attachModelsToReferences(final Context context, final List<String> validTypeIdsLst, final List<String> validObjectIdsLst, final int ptrObject) throws Exception 
	{
		ConfigTrace.TraceIn("ConfigurationModeler", "attachModelsToReferences");

		try {

			// Accepted criteria values are combinations of the CRITERIA_* flags.
			int availableCriteria = CRITERIA_FEATURES | CRITERIA_STATES | CRITERIA_MANUFACTURING_PLANS | CRITERIA_UNITS
					| CRITERIA_GLOBAL_DATE | CRITERIA_CONTEXTUAL_DATE | CRITERIA_MILESTONE;

			// Masking with ~availableCriteria leaves only bits outside the accepted flags, so any
			// non-zero remainder rejects the whole call before the session is touched. A ptrObject
			// of 0 passes this check.
			if ((ptrObject & ~availableCriteria) != 0) {
				ConfigTrace.TraceOut("ConfigurationModeler");
				throw new Exception(
						"UnavailableCriterias: \""
								+ ptrObject
								+ "\". The available values have only to contain the flags of : "
								+ availableCriteria);
			}

			PLMCoreModelerSession modelerSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(context);
			// The session is opened before the authoring modeler is created on it, and it is
			// flushed after the loop.
			modelerSession.openSession();


			ConfigurationAuthoringFactory modFactory = new ConfigurationAuthoringFactory();
			IConfiguredEntityAuthoringModeler modeler = modFactory.getConfiguredEntityAuthoringModeler(modelerSession);

			// Models are attached before criteria are enabled, and the same model list and
			// criteria mask go to every object. An empty object list still reaches the flush.
			for (int i = 0; i < validObjectIdsLst.size(); i++) {
				String objId = validObjectIdsLst.get(i);
				//Attach the Models to the requested entity
				modeler.attachModels(context, objId, validTypeIdsLst);

				//Enable the Criterias on the requested entity
				modeler.enableCriterias(context, objId, ptrObject);
			}

			//write last modifications to database
			modelerSession.flushSession();

		} catch (Exception e) {
			// A failure on any object leaves the loop before the flush, and the exception reaches
			// the caller after being printed and traced.
			e.printStackTrace();
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}
		ConfigTrace.TraceOut("ConfigurationModeler");
	}

	/**
	 * Returns one MD5 hex checksum per non-empty path, computed from the compiled effectivity
	 * forms of all instances along it. Null or empty paths add no entry, so the list can be
	 * shorter than the input and positions then no longer match. A null input list gives an empty
	 * list. Any exception is printed and swallowed, and the checksums computed so far are
	 * returned.
	 */
	@Override
	public List<String> getOccurencesEffectivitiesChecksum(Context pUserSecurityContext, List<PLMxEntityPath> pVPMInstancePaths) {
		
		// The compiled effectivity attribute is the only data hashed for each instance.
		final String SELECT_EFFECTIVITY_COMPILED_FORM = "attribute[PLMInstance.V_EffectivityCompiledForm].value";
		ConfigTrace.TraceIn("ConfigurationModeler", "getOccurencesEffectivitiesChecksum");

		List<String> ChecksumList = new Vector<String> (pVPMInstancePaths != null ? pVPMInstancePaths.size() : 0);
		if(pVPMInstancePaths != null){
			try{
				StringList selectables = new StringList();
				selectables.add(SELECT_EFFECTIVITY_COMPILED_FORM);
				
				// The keys are the distinct instance ids over all paths, so an instance shared by
				// several paths is fetched once. The values are filled in later with the compiled
				// forms.
				Map<String, String> IdPathMap = new HashMap<String, String> ();
				for(int i=0; i < pVPMInstancePaths.size(); i++){
					PLMxEntityPath pathID= pVPMInstancePaths.get(i);
					if(pathID != null && pathID.length()>0){
						String[] pathIds = pathID.getFullPathIDs();
						for(int j=0; j < pathIds.length; j++){
							String instanceID = pathIds[j];
							IdPathMap.put( instanceID, null );
						}
					}
				}
				List<String> listInstanceIDs = new ArrayList<String> ();
				for (String id:IdPathMap.keySet()){
					// Each key is converted to its PLM pid for the database query, while the map
					// keeps the original path id as key.
					listInstanceIDs.add(PLMIDService.convertToPLMID(id).getPid());
				}
				String [] plmInstanceIDs = new String [listInstanceIDs.size()];
				// One database round trip reads the attribute for every distinct instance.
				MapList InstanceInfoList = DomainRelationship.getInfo(pUserSecurityContext, listInstanceIDs.toArray(plmInstanceIDs), selectables);
				
				int indice = 0;
				// Rows are paired with keys by position. This loop walks the same unchanged key
				// set that produced the id array, so row n belongs to key n as long as getInfo
				// returns rows in request order. Replacing values of existing keys with put does
				// not change a HashMap's iteration order.
				for (String entityID:IdPathMap.keySet()){
					Map<String, String> DataMap = (Map)InstanceInfoList.get(indice++);
					String hashCodeXML = DataMap.get(SELECT_EFFECTIVITY_COMPILED_FORM);
					// A missing attribute is stored as the text "null", so the instance still adds
					// a fixed token to its path's hash.
					if (hashCodeXML == null)
						hashCodeXML = "null";
				
					IdPathMap.put(entityID, hashCodeXML);
				}

				for(int i=0; i < pVPMInstancePaths.size(); i++){
					PLMxEntityPath pathID= pVPMInstancePaths.get(i);
					if(pathID != null && pathID.length()>0){
						String[] pathIds = pathID.getFullPathIDs();
						// The compiled forms are concatenated in path order, so the same instances
						// in a different order usually give a different checksum.
						StringBuffer xmlFullConcatenated= new StringBuffer();
						for(int j=0; j < pathIds.length; j++){
							String instanceID = pathIds[j];
							xmlFullConcatenated.append(IdPathMap.get(instanceID));
						}
						// md5Hex returns a 32-character lowercase hexadecimal string.
						String hashCode = DigestUtils.md5Hex(xmlFullConcatenated.toString());
						ChecksumList.add(hashCode);
					}
				}

			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		return ChecksumList;
	}


	/**
	 * For each non-empty path, intersects the configuration-change effectivities of those
	 * instances whose hasConfigEffectivity flag is true. It writes the intersection as XML in the
	 * current view and, with pWithHashing, adds the same MD5 checksum that
	 * getOccurencesEffectivitiesChecksum computes. A null list returns an empty list, and null or
	 * empty paths are skipped. PLMxModelerException passes through unchanged; any other exception
	 * is wrapped in one.
	 */
	@Override
	public List<EffectivityPathInformation> getOccurencesEffectivities(Context pUserSecurityContext, List<PLMxEntityPath> pVPMInstancePaths, boolean pWithHashing) throws PLMxModelerException {
		ConfigTrace.TraceIn("ConfigurationModeler", "getOccurencesEffectivities");

		List<EffectivityPathInformation> PathEffectivities = new Vector<EffectivityPathInformation> (pVPMInstancePaths != null ? pVPMInstancePaths.size() : 0);
		/**
		 * Data necessary to compute the effectivities with the engine.
		 */
		// 0. Get the modeler which will be used to get data about the entities
		// needed by effectivity engine.
		try {
			if(pVPMInstancePaths != null){
				PLMCoreModelerSession modelerSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(pUserSecurityContext);
				modelerSession.openSession();

				ConfigurationAuthoringFactory modFactory = new ConfigurationAuthoringFactory();
				// This modeler is used only to read the models attached to instance owners.
				IConfiguredEntityNavModeler configModeler = modFactory.getConfiguredEntityNavModeler(modelerSession);


				// Both expression services are built with the XSD path of the context. The
				// operation services compute the intersection, and the expression services write
				// it out as XML.
				IConfigExpressionOperationServices configExpressionOperationServices = ConfigServicesToolbox.getExpressionOperationServices(pUserSecurityContext,ConfigExpressionXMLServices.getXSDPath(pUserSecurityContext));

				IConfigExpressionServices configExpressionServices = ConfigServicesToolbox.getExpressionServices(pUserSecurityContext,ConfigExpressionXMLServices.getXSDPath(pUserSecurityContext));

				ConfigDictionaryServices dictionaryServices = new ConfigDictionaryServices();
				// The cache is enabled because expression contexts are generated repeatedly for
				// the same model lists in the loop below.
				dictionaryServices.useCache(true);

				final String EFFECTIVITY_COMPILED_FORM = "attribute[PLMInstance.V_EffectivityCompiledForm].value";
				final String HAS_CONFIG_EFFECTIVITY = "attribute[PLMInstance.V_hasConfigEffectivity].value";

				// The id map is always built because it also drives the effectivity flag query.
				// Compiled forms are stored in it only when hashing is requested.
				Map<String, String> IdPathMap = new HashMap<String, String> ();
				// setWithEff holds the instances whose flag reads "true". The two caching maps
				// keep, per instance, its loaded effectivity (possibly null) and the model ids
				// returned by getM1IDs, so an instance repeated across paths is computed once.
				Set<String> setWithEff = new HashSet<String> ();
				Map<String, IConfigExpressionServices.ExpressionCfgData> idPathMapForECMapCaching = new HashMap<String, IConfigExpressionServices.ExpressionCfgData> ();
				Map<String, List<String>> idPathMapForAttachedModelsCaching = new HashMap<String, List<String>> ();
				{
					for (int i=0;i<pVPMInstancePaths.size();i++){
						PLMxEntityPath pathID= pVPMInstancePaths.get(i);
						if(pathID != null && pathID.length()>0){
							String[] pathIds = pathID.getFullPathIDs();
							for(int j=0; j < pathIds.length; j++){
								String instanceID = pathIds[j];
								IdPathMap.put(instanceID, null);
							}
						}
					}
					List<String> listInstanceIDs = new ArrayList<String>();
					for (String id:IdPathMap.keySet()){
						listInstanceIDs.add(PLMIDService.convertToPLMID(id).getPid());
					}
					String[] plmInstanceIDs = new String[listInstanceIDs.size()];
					StringList selectables = new StringList();
					// The compiled form is selected only when hashing, so otherwise the query
					// reads just the flag attribute.
					if (pWithHashing == true)
						selectables.add(EFFECTIVITY_COMPILED_FORM);
					selectables.add(HAS_CONFIG_EFFECTIVITY);
					MapList InstanceInfoList = DomainRelationship.getInfo(pUserSecurityContext, listInstanceIDs.toArray(plmInstanceIDs),selectables);

					int indice = 0;
					// Rows are paired with keys by position, as in
					// getOccurencesEffectivitiesChecksum, relying on the unchanged key-set order
					// and on getInfo keeping request order.
					for (String entityID:IdPathMap.keySet()){
						Map<String, String> DataMap = (Map<String, String>)InstanceInfoList.get(indice++);
						String hashCodeXML = null;
						String hasEffectivityExpression = null;
						if (pWithHashing == true) {
							hashCodeXML = DataMap.get(EFFECTIVITY_COMPILED_FORM);
							if (hashCodeXML == null)
								hashCodeXML = "null";
							IdPathMap.put(entityID, hashCodeXML);
						}

						hasEffectivityExpression = DataMap.get(HAS_CONFIG_EFFECTIVITY);
						// Any other value, including null or a missing attribute, leaves the
						// instance out: it then adds neither an effectivity nor models to its
						// paths.
						if (("true".equalsIgnoreCase(hasEffectivityExpression)))
							setWithEff.add(entityID);
					}
				}
				// Get the models attached to the instances Ids parents for
				// filtering parent effectivities
				Map<String, List<String>> mapInstanceIdsToModels = new HashMap<String, List<String>>();
				// Attached models are cached per owner id across all paths, so instances sharing
				// an owner call getAttachedModels once.
				for (int i = 0; i < pVPMInstancePaths.size(); i++) 
				{
					EffectivityPathInformation path = new EffectivityPathInformation();
					PLMxEntityPath pathID= pVPMInstancePaths.get(i);
					if(pathID != null && pathID.length()>0){
						// Records the path's ids as a fixed-size list view over a fresh array.
						path.pointedObjectPIDs = java.util.Arrays.asList(pathID.getFullPathIDs());
						String[] pathIds = pathID.getFullPathIDs();
						List<IConfigExpressionServices.ExpressionCfgData> listOfParentEffectivities = new ArrayList<IConfigExpressionServices.ExpressionCfgData>();

						StringBuffer xmlConcatStringBuffer = new StringBuffer();
						// Gathers the models of every effective instance on the path, duplicates
						// included, to build the context of the intersection.
						List<String> parentModelIds = new Vector<String>();
						for (int j = 0; j < pathIds.length; j++) {
							String instanceId = pathIds[j];
							PLMxRefInstanceEntity instance = null;

							if(pWithHashing){
								xmlConcatStringBuffer.append(IdPathMap.get(instanceId));
							}

							IConfigExpressionServices.ExpressionCfgData ec = null;
							// containsKey is tested rather than a null value because a cached
							// effectivity can be null when the instance had no effectivity
							// connection.
							if (idPathMapForECMapCaching.containsKey(instanceId)) {
								ec = idPathMapForECMapCaching.get(instanceId);
								parentModelIds
								.addAll(idPathMapForAttachedModelsCaching
										.get(instanceId));
							} else {
								// Instances that are neither cached nor flagged are skipped and
								// not cached, so they are tested again on later paths at no
								// database cost.
								if (setWithEff.contains(instanceId)) {
									//Get the effectivity connection for each instance Id 
									if(instance == null){
										instance = (PLMxRefInstanceEntity) getEntity(pUserSecurityContext, instanceId);
									}
									// The trimmed owner id is the key of the attached-models
									// cache.
									String ownerPLMId = instance.getOwnerPLMIdentifier().trim();
									List<String> modelIds = null;
									// Get the models for each instance Id
									if (mapInstanceIdsToModels.containsKey(ownerPLMId)) {
										modelIds = mapInstanceIdsToModels.get(ownerPLMId);
									} else {
										modelIds = configModeler.getAttachedModels(pUserSecurityContext, ownerPLMId);
										mapInstanceIdsToModels.put(ownerPLMId, modelIds);
									}
									// The ids returned by getM1IDs build this instance's
									// expression context and join the path's model list.
									// LoadEffectivityDataForEngine below receives the original
									// attached model ids instead.
									List<String> listM1ModelIds = getM1IDs(pUserSecurityContext, modelIds);
									parentModelIds.addAll(listM1ModelIds);
									IConfigExpressionServices.ExpressionContext expressionContext = dictionaryServices.generateExpressionContextFromModels(pUserSecurityContext, listM1ModelIds);
									PLMxConnectionEntity connection = getEffectivityConnectionFromInstance(pUserSecurityContext, instance);
									// Without a connection, ec stays null but is still cached, so
									// the instance is not loaded again and adds nothing to the
									// intersection.
									if(connection != null){
										ec = LoadEffectivityDataForEngine(pUserSecurityContext, expressionContext, modelIds, connection);
									}
									idPathMapForECMapCaching.put(instanceId, ec);
									idPathMapForAttachedModelsCaching.put(instanceId, listM1ModelIds);
								}
							}
							if (ec != null)
								listOfParentEffectivities.add(ec);
						}
						// The context covers the models of all effective instances on the path, so
						// every expression in the intersection can be resolved against it.
						IConfigExpressionServices.ExpressionContext parentContext = dictionaryServices.generateExpressionContextFromModels(pUserSecurityContext, parentModelIds);
						// Intersection of parent effectivities
						IConfigExpressionServices.ExpressionCfgData parentEC = configExpressionOperationServices.calculateIntersectionOfEffectivities(parentContext, listOfParentEffectivities.toArray(new IConfigExpressionServices.ExpressionCfgData[listOfParentEffectivities.size()]), new IConfigExpressionServices.CfgDomain[] {IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE});
						// A null intersection is written as an empty string rather than left null.
						if(parentEC == null){
							path.EffectivityXMLExpression = "";
						}else{
							// Using current view to write the XML
							String[] xmlExpressions = configExpressionServices.getXMLExpressionForEffectivity(parentContext, new IConfigExpressionServices.ExpressionCfgData[]{parentEC}	, IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT);
							path.EffectivityXMLExpression = xmlExpressions[0];
						}
						// The checksum is set only when hashing, but the add on the next line runs
						// for every non-empty path either way.
						if(pWithHashing)
							path.effectivitiesChecksum = DigestUtils.md5Hex(xmlConcatStringBuffer.toString());
							PathEffectivities.add(path);
					}
				}
			}
		}catch(PLMxModelerException ex){
			ex.printStackTrace();
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw ex;
		}catch(Exception ex){
			ex.printStackTrace();
			ConfigTrace.TraceOut("ConfigurationModeler");
			// Non-modeler failures are wrapped with the class and method names, so callers only
			// see PLMxModelerException.
			throw new PLMxModelerException(ex, "ConfigurationModeler", "getOccurencesEffectivities");
		}

		ConfigTrace.TraceOut("ConfigurationModeler");
		return PathEffectivities;
	}
	
	/**
	 * Sets XML effectivities on many relationships in one setExpressions call and reports a status
	 * for every input. Both lists must have equal size and are paired by position; each XML is
	 * trimmed and placed in the configuration-change domain. The outcome is all or nothing: every
	 * input gets EFFECTIVITYSET with its XML, or every input gets EFFECTIVITYFAILED.
	 */
	@Override
	public List<EffectivityExpression> setBulkEffectivitiesExpression( Context context, List<String> validRelationshipIdsLst, List<String> validCompiledOrXMLLst) throws Exception {

		ConfigTrace.TraceIn("ConfigurationModeler", "setBulkEffectivitiesExpression");
		List<EffectivityExpression> effectivitiesLst = new Vector<EffectivityExpression>();

		try {

			// The size check runs before any database access, so mismatched lists change nothing.
			if(validRelationshipIdsLst.size() != validCompiledOrXMLLst.size()) {
				ConfigTrace.TraceOut("ConfigurationModeler");
				throw new Exception("Error in the method \"setBulkEffectivitiesExpression\" of the class \"ConfiguredEntityNavModeler\" - The number of instance ids does not correspond to the number of xml effectivities !");
			}
			
			Map<String, List<IConfigExpressionServices.CfgExpressionDomain>> mapEffectivitiesLst = new HashMap<String, List<IConfigExpressionServices.CfgExpressionDomain>>();
			String[] relationshiIds = new String[validRelationshipIdsLst.size()];
			List listConnection = new ArrayList();

			INavBusProvider connectionProvider = NavigationServicesProvider.getNavBusProvider();
			
			for (int i = 0; i < relationshiIds.length; i++) {
				String instanceId = validRelationshipIdsLst.get(i);
				ConfigTrace.Trace("ConfigurationModeler", "input instance id : "+instanceId);
				// Entries containing "PLMIDv2" are reduced to the 32 characters from index 8 up to
				// 40; other entries are used as given. The results below still report the caller's
				// untrimmed ids.
				if(instanceId.contains("PLMIDv2")){
					instanceId = instanceId.substring(8, 40);
				}
				relationshiIds[i] = instanceId;
				String xmlEffectivity = validCompiledOrXMLLst.get(i).trim();
				ConfigTrace.Trace("ConfigurationModeler", "instance : "+instanceId+"   xml : "+xmlEffectivity);
				IConfigExpressionServices.CfgExpressionDomain expressionDomain = IConfigExpressionServices.CfgExpressionDomain.set(xmlEffectivity, IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE);
				List<IConfigExpressionServices.CfgExpressionDomain> listFilterables = new ArrayList<IConfigExpressionServices.CfgExpressionDomain>();
				// this list will always have only one element
				listFilterables.add(expressionDomain);
				// The map is keyed by the cut id, so for a duplicate id only the last XML is kept,
				// while the results still list each input with its own XML.
				mapEffectivitiesLst.put(instanceId, listFilterables);
			}
			StringList selectables = new StringList();
			// The bulk select reads id and physicalid for each relationship, and each row is
			// turned into a navigation connection.
			selectables.add("id");
			selectables.add("physicalid");

			// All connections come from one select over the cut ids; setExpressions then receives
			// these connections together with the map keyed by the same ids.
			Iterator itr  = Relationship.getSelectRelationshipData(context, relationshiIds, selectables).iterator();
			while(itr.hasNext()){
				RelationshipWithSelect resWSelect = (RelationshipWithSelect) itr.next();
				listConnection.add(connectionProvider.createNavBusConnection(context, resWSelect));
			}
			// Instantiation of the factory
			IConfigFilterablesFactory filterablesFactory = ConfigFilterablesFactory.getConfigFilterablesFactory(context);

			// Set the expressions on the list of filterables
			boolean isDone = filterablesFactory.createListOfFilterables(context, listConnection).setExpressions(context, mapEffectivitiesLst);
			
			// One boolean decides the status of every input; no per-relationship outcome is
			// reported.
			if (isDone)	{
				ConfigTrace.Trace("ConfigurationModeler", "listOfFilterables.setExpressions succeeded");

				for (int i = 0; i < relationshiIds.length; i++) {	
					String instanceId = validRelationshipIdsLst.get(i);
					String xmlEffectivity = validCompiledOrXMLLst.get(i).trim();
					// The message carries the trimmed XML after the prefix "Available XML
					// string:".
					effectivitiesLst.add(new EffectivityExpression(instanceId, EffectivityExpression.EffectivityStatus.EFFECTIVITYSET, "Available XML string:"+xmlEffectivity));					
				}
			}
			else
			{
				ConfigTrace.Trace("ConfigurationModeler", "listOfFilterables.setExpressions failed");

				for (int i = 0; i < relationshiIds.length; i++) {	
					String instanceId = validRelationshipIdsLst.get(i);
					effectivitiesLst.add(new EffectivityExpression(instanceId, EffectivityExpression.EffectivityStatus.EFFECTIVITYFAILED, "Unavailable XML string"));					
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}
		ConfigTrace.TraceOut("ConfigurationModeler");
		return effectivitiesLst;
	}
	
	/**
	 * Builds an expand filter from an XML filter expression and one XML dictionary. The access
	 * check runs before the try, so an unauthorized caller gets CfgUnauthorizedAccessException
	 * without a printed stack trace. The expression is compiled in the projected view, and exactly
	 * one compiled expression must result; its compiled form becomes the
	 * ConfigurationVolatileFilter.
	 */
	@Override
	public IPLMExpandFilter BuildConfigurationVolatileFilter(Context context, String xmlFilterExpression, String xmlDictionnary) throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "BuildConfigurationVolatileFilter");
		IPLMExpandFilter filter = null;
		
		if(!ConfigPandOService.IsOperationGrantedAccess(context, ConfigPandOService.CommandName.CREATE_VOLATILE_FILTER)) {
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw new CfgUnauthorizedAccessException("User is not authorized to perform the operation");
		}
		
		try {
			IConfigExpressionServices.FilterXMLData filterXMLData = new IConfigExpressionServices.FilterXMLData();
			filterXMLData.xmlFilterExpression = xmlFilterExpression;
			
			IConfigExpressionServices.CfgExpressionView activeView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED;

			IConfigExpressionServices.ExpressionContext context1 = new IConfigExpressionServices.ExpressionContext();
			ArrayList listDictionaries = new ArrayList();
			listDictionaries.add(xmlDictionnary);
			context1.listDictionaries = listDictionaries;
			
			IConfigExpressionServices configExpressionServices = ConfigServicesToolbox.getExpressionServices(context,ConfigExpressionXMLServices.getXSDPath(context));
			IConfigExpressionServices.ExpressionCfgData[] filterExpressions = null;
			// Errors from the generator are swallowed here, so a malformed input takes the same
			// path as an empty result and yields the generic message below instead of the
			// service's own exception.
			try{
				filterExpressions = configExpressionServices.generateFilterExpressionData(context1, new IConfigExpressionServices.FilterXMLData[]{filterXMLData}, new IConfigExpressionServices.CfgExpressionView[]{activeView});	
			}
			catch(Exception ex)
			{
				// a failure is reported below as an empty result
			}
			// A null or empty result is reported as malformed input XML, and more than one result
			// as an incorrect filter expression.
			if(filterExpressions == null || filterExpressions.length ==  0)
			{
				ConfigTrace.TraceOut("ConfigurationModeler");
				throw new Exception("Error in the method \"BuildConfigurationVolatileFilter\" of the class " +
						"\"ConfigurationAuthoringServices\" - The input XML of the filter is not correctly defined, please check it");
			}
			else if(filterExpressions.length != 1)
			{
				ConfigTrace.TraceOut("ConfigurationModeler");
				throw new Exception("Error in the method \"BuildConfigurationVolatileFilter\" of the class \"ConfigurationAuthoringServices\" - the filter expression is not correct");
			}

			IConfigExpressionServices.ExpressionCfgData filterData = filterExpressions[0];
			// Only the compiled form is kept; the other fields of filterData are dropped.
			filter = new ConfigurationVolatileFilter(filterData.exprCompiledForm);
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}
		ConfigTrace.TraceOut("ConfigurationModeler");
		return filter;
	}

	/**
	 * Returns the compiled binary text of the filter built by BuildConfigurationVolatileFilter, so
	 * the same access check, view and one-expression rule apply. The cast holds because that
	 * method returns only ConfigurationVolatileFilter instances. The inputs and the result are
	 * traced.
	 */
	@Override
	public String BuildConfigurationVolatileFilterAsBinary( Context context,
			String xmlFilterExpression, String xmlDictionnary) throws Exception {

		ConfigTrace.TraceIn("ConfigurationModeler", "BuildConfigurationVolatileFilterAsBinary");
		String compiledBinary = null;
		try {
			ConfigTrace.Trace("ConfigurationModeler", "xmlFilterExpression : "+xmlFilterExpression);
			ConfigTrace.Trace("ConfigurationModeler", "xmlDictionnary      : "+xmlDictionnary);
			IPLMExpandFilter f = BuildConfigurationVolatileFilter(context, xmlFilterExpression, xmlDictionnary);
			compiledBinary = ((ConfigurationVolatileFilter) f).getCompiledBinary();
			ConfigTrace.Trace("ConfigurationModeler", "compiledBinary      : "+compiledBinary);
		} catch (Exception e) {
			e.printStackTrace();
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw e;
		}
		ConfigTrace.TraceOut("ConfigurationModeler");
		return compiledBinary;
	}
}

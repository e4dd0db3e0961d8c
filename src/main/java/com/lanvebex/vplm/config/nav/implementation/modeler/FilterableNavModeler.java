/*
 * Answers configuration questions about product-structure instances: the criteria models their
 * effectivity points to, their effectivity as an XML expression, their ordered stack of change
 * operations, their instantiated configuration, their owner and their compiled effectivity binary.
 * Most id-based entry points resolve the id to a PLMxRefInstanceEntity through getEntity and then
 * look up that instance's effectivity connection; when there is no connection they return an empty
 * result instead of failing. Expression work follows one path: the owner reference's attached
 * models come from the ConfiguredEntityNavModeler, getM1IDs turns them into ids,
 * ConfigDictionaryServices builds an expression context, LoadEffectivityDataForEngine loads the
 * effectivity, and the expression services compute the result. Traced methods call TraceOut before
 * each of their own returns and throws.
 */
package com.lanvebex.vplm.config.nav.implementation.modeler;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;
import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.implementation.services.CfgNavEffectivitiesServices;
import com.lanvebex.vplm.config.nav.implementation.services.ConfigurationConversionServices;
import com.lanvebex.vplm.config.nav.interfaces.IPrivateConfiguredEntityNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.IPrivateFilterableNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IFilterableNavModeler;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.modeler.PLMCoreModelerServices;
import com.lanvebex.vplm.modeler.PLMxConfigSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Class containing services on modeler FilterableNav.
 */
public class FilterableNavModeler extends ConfigurationAbstractNavModeler implements IFilterableNavModeler, IPrivateFilterableNavModeler {

	/**
	 * Get the modeler human name.
	 */
	@Override
	public String getModelerName() {
		return "FilterableNav";
	}
	@Override
	public String getModelerPackageName() {
		// This value is also passed as the package argument of the query select built in
		// getInstanceConfigurationConnectionFromInstance.
		return "FilterableNav Modeler";
	}
	
	/**
	 * Supplies the configuration security token for this modeler's base-class operations.
	 */
	@Override
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxConfigSecurityToken.token;
	}

	/**
	 * Returns the ids of the objects that the instance's effectivity connection points to through
	 * CFG_CriteriaModel. An instance without an effectivity connection gives a new empty list. The
	 * id must name a reference instance, because the result of getEntity is cast to
	 * PLMxRefInstanceEntity.
	 */
	public List<String> getCriteriaModels(Context iContext, String iInstanceId) throws Exception {
		final String		methodName	= "getCriteriaModels";
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", methodName);
		
		PLMxRefInstanceEntity			instanceEntity			= (PLMxRefInstanceEntity) getEntity(iContext, iInstanceId);
		PLMxConnectionEntity			effectivityConnection	= getEffectivityConnectionFromInstance(iContext, instanceEntity);
		
		if (null == effectivityConnection) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return new ArrayList<>();
		}

		List<String>					criteriaModelIds		= getPointedObjectsId(iContext, effectivityConnection, "CFG_CriteriaModel", true);
		
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "List of criteria models "+criteriaModelIds.toString());
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		
		return criteriaModelIds;
	}
	
	/**
	 * Uses the current expression view and no XML description.
	 */
	public String getEffectivityExpression(Context iContext, String iInstanceId) throws Exception {
		return getEffectivityExpression(iContext, iInstanceId, false);
	}

	/**
	 * Like the two-argument form, but the caller chooses whether the XML description is included;
	 * the view is still the current one.
	 */
	public String getEffectivityExpression(Context iContext, String iInstanceId, boolean iWithXmlDescription) throws Exception {

		PLMxRefInstanceEntity			instanceEntity			= (PLMxRefInstanceEntity) getEntity(iContext, iInstanceId);
	
		return getEffectivityExpression(iContext, instanceEntity, IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT, iWithXmlDescription);
	}

	/**
	 * Resolves the id to an instance entity and delegates to the entity overload, which builds a
	 * new dictionary service for this single call.
	 */
	@Override
	public String getEffectivityExpression(Context iContext, String iInstanceId, IConfigExpressionServices.CfgExpressionView iExpressionView, boolean iWithXmlDescription) throws Exception {

		PLMxRefInstanceEntity			instanceEntity			= (PLMxRefInstanceEntity) getEntity(iContext, iInstanceId);
	
		return getEffectivityExpression(iContext, instanceEntity, iExpressionView, iWithXmlDescription);
	}

	/**
	 * Uses the current expression view for every id.
	 */
	@Override
	public String[] getEffectivitiesExpression(Context iContext, String[] iInstanceIds, boolean iWithXmlDescription) throws Exception {
		return getEffectivitiesExpression(iContext, iInstanceIds, IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT, iWithXmlDescription);
	}

	/**
	 * Reads the hasConfigEffectivity attribute of all instances in one DomainRelationship.getInfo
	 * call on their physical ids. Entities are loaded only for instances flagged true; the others
	 * stay null, and the entity-based batch method returns an empty string for them. The output
	 * array has one entry per input id, in the same order.
	 */
	@Override
	public String[] getEffectivitiesExpression(Context iContext, String[] iInstanceIds, IConfigExpressionServices.CfgExpressionView iExpressionView, boolean iWithXmlDescription) throws Exception {

		PLMxRefInstanceEntity[] instanceEntities = new PLMxRefInstanceEntity[iInstanceIds.length];
		String[] iInstancePhysicalIds = new String[iInstanceIds.length];
		for (int i = 0; i < iInstanceIds.length; i++)
		{
			// Each id, PLMID or physical, is reduced to its physical id so that the database query
			// can use it.
			iInstancePhysicalIds[i] = PLMIDService.convertToPLMID(iInstanceIds[i]).getPid();
		}
		StringList busSelects = new StringList();
		busSelects.add("attribute[PLMInstance.V_hasConfigEffectivity].value");
		final MapList instanceIds = DomainRelationship.getInfo(iContext, iInstancePhysicalIds, busSelects);
		for (int i = 0; i < iInstanceIds.length; i++)
		{
			// The i-th map of the result is read as the info of the i-th input id. Any value other
			// than "true" (in any case), including a missing attribute, counts as no effectivity.
			// For ids a and b whose values are "TRUE" and "false", only a's entity is loaded and b
			// yields "".
			boolean hasC = "true".equalsIgnoreCase((String)((Map<String, Object>)instanceIds.get(i)).get("attribute[PLMInstance.V_hasConfigEffectivity].value"));
			if(hasC) {
				instanceEntities[i] = (PLMxRefInstanceEntity) getEntity(iContext, iInstanceIds[i]);
			} else {
				instanceEntities[i] = null;
			}
		}
		
		final String[] effectivitiesExpression = getEffectivitiesExpression(iContext, instanceEntities, iExpressionView, iWithXmlDescription);

		return effectivitiesExpression;
	}

	/**
	 * All entries share one cached dictionary service and one owner-to-attached-models map. So
	 * when several instances have the same owner, the navigation for that owner's models happens
	 * only once. Null entries become "" without calling the engine.
	 */
	@Override
	public String[] getEffectivitiesExpression(Context iContext, PLMxRefInstanceEntity[] iInstances, IConfigExpressionServices.CfgExpressionView iExpressionView, boolean iWithXmlDescription) throws Exception {
		
		ConfigDictionaryServices dictionaryServices = new ConfigDictionaryServices();
		dictionaryServices.useCache(true);
		dictionaryServices.setWithDescription(iWithXmlDescription);
		Map<String, List<String>> ownerAttachedModels = new HashMap<>();
		String[] effectivitiesExpression = new String[iInstances.length];
		for (int i = 0; i < iInstances.length; i++)
		{
			PLMxRefInstanceEntity instance = iInstances[i];
			effectivitiesExpression[i] = null == instance ? "" : this.getEffectivityExpression(iContext, instance, iExpressionView, iWithXmlDescription, dictionaryServices, ownerAttachedModels);
		}
		return effectivitiesExpression;
	}

	/**
	 * Builds a new cached dictionary service for this call and passes no model map. The owner's
	 * attached models are therefore navigated each time, and nothing is kept between calls.
	 */
	@Override
	public String getEffectivityExpression(Context iContext, PLMxRefInstanceEntity iInstance, IConfigExpressionServices.CfgExpressionView iExpressionView, boolean iWithXmlDescription) throws Exception {

		// Acquire one shot context services
		ConfigDictionaryServices	dictionaryServices	= new ConfigDictionaryServices();
		dictionaryServices.useCache(true);
		dictionaryServices.setWithDescription(iWithXmlDescription);
		
		return getEffectivityExpression(iContext, iInstance, iExpressionView, iWithXmlDescription, dictionaryServices, null);		
	}
	
	/**
	 * Computes one instance's effectivity as an XML string. A null instance, view or dictionary
	 * service raises an exception. An instance with no effectivity connection gives "". An
	 * instance whose owner PLMID is null or empty raises an exception. Otherwise the owner's
	 * attached models define the expression context, the effectivity is loaded for the engine, and
	 * the engine must return exactly one non-null string.
	 */
	private String getEffectivityExpression(Context iContext, PLMxRefInstanceEntity iInstance, IConfigExpressionServices.CfgExpressionView iExpressionView, boolean iWithXmlDescription, ConfigDictionaryServices iDictionaryServices, Map<String, List<String>> iOwnerAttachedModels) throws Exception {

		final String		methodName	= "getEffectivityExpression";
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", methodName);
		
		if (null == iInstance) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Input instance entity is not defined");	
		}
		
		if (null == iExpressionView) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Input expression view is not defined");	
		}

		if (null == iDictionaryServices) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new UnsupportedOperationException("ConfigDictionaryServices not provided");	
		}
		

		// The connection check comes before the owner check, so an instance without an effectivity
		// connection returns "" even if its owner cannot be found.
		PLMxConnectionEntity			effectivityConnection	= getEffectivityConnectionFromInstance(iContext, iInstance);
		
		if (null == effectivityConnection) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return "";
		}

		String							ownerPLMID				= iInstance.getOwnerPLMIdentifier();
		if (null == ownerPLMID || ownerPLMID.isEmpty()) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Unable to retrieve owner for instance id "+iInstance.getPLMIdentifier());	
		}
		
		// Retrieve the result from cache or compute it via a navigation
		List<String> ownerAttachedModels = null;
		// A null map turns caching off. When a map is given, the first instance of an owner fills
		// it, and later instances with the same owner PLMID reuse that list without navigating
		// again.
		if(iOwnerAttachedModels != null && iOwnerAttachedModels.containsKey(ownerPLMID)) {
			ownerAttachedModels = iOwnerAttachedModels.get(ownerPLMID);
		} else {
			PLMxReferenceEntity				ownerEntity				= (PLMxReferenceEntity) getEntity(iContext, ownerPLMID);
			// The ConfiguredEntityNavModeler is looked up by its canonical class name and cast to
			// its private interface to reach getAttachedModels.
			ownerAttachedModels = ((IPrivateConfiguredEntityNavModeler) getModeler(ConfiguredEntityNavModeler.class.getCanonicalName())).getAttachedModels(iContext, ownerEntity);
			
			if(iOwnerAttachedModels != null) {
				iOwnerAttachedModels.put(ownerPLMID, ownerAttachedModels);
			}
		}

		// getM1IDs turns the attached model list into the id list from which the dictionary
		// service builds the expression context.
		List<String>					modelIds				= getM1IDs(iContext, ownerAttachedModels);
		
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Attached Models IDs : "+modelIds);
		IConfigExpressionServices.ExpressionContext	expressionContext		= iDictionaryServices.generateExpressionContextFromModels(iContext, modelIds);
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ExpressionContext : "+expressionContext);
		
		// The effectivity connection's data is loaded in terms of the expression context and the
		// attached models. It is then passed to the engine as a one-element array.
		IConfigExpressionServices.ExpressionCfgData	inputExpressionData		= LoadEffectivityDataForEngine(iContext, expressionContext, ownerAttachedModels, effectivityConnection);
		IConfigExpressionServices		expressionServices		= ConfigServicesToolbox.getExpressionServices(iContext, ConfigExpressionXMLServices.getXSDPath(iContext));
		String[]						outputExpressionOrdered	= null;
		
		// The engine receives a single data entry, so exactly one output is required. A null
		// array, any other length, or a null first entry raises an exception. Any failure in this
		// block traces the context and the input data before it is rethrown, so the failing input
		// appears in the trace.
		try {
			outputExpressionOrdered = expressionServices.getXMLExpressionForEffectivity(expressionContext, 
																						new IConfigExpressionServices.ExpressionCfgData[] {inputExpressionData}, 
																						iExpressionView, 
																						true, 
																						iWithXmlDescription);
			if ( (null == outputExpressionOrdered) || (1 != outputExpressionOrdered.length) ) {
				ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
				throw new Exception("Retrieved a not expected array length for the computed XML effectivity expression");				
			}
			
			if (null == outputExpressionOrdered[0]) {
				ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
				throw new Exception("Retrieved a null XML expression for effectivity");				
			}
		}
		catch (Exception xcp) {
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Expression context :\n"+expressionContext);
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Effectivity Expression Data :\n"+inputExpressionData);
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw xcp;
		}
		
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return outputExpressionOrdered[0];
	}

	/**
	 * Reads V_EffectivityCompiledForm from the entity's attributes. A missing key raises an
	 * exception. A null value or the PLMQLNULL marker gives "". A String value is returned
	 * unchanged. A byte array is returned as hex text from ConfigurationConversionServices, and an
	 * empty array gives "".
	 */
	protected String getCompiledBinary(PLMxRefInstanceEntity iInstanceEntity) throws Exception {
		
		final String		methodName	= "getCompiledBinary";
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", methodName);
		
		Hashtable attributes = iInstanceEntity.getAttributes();
		ConfigurationConversionServices conversionServices = new ConfigurationConversionServices();
		if(!attributes.containsKey("V_EffectivityCompiledForm")) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Instance entity without attribute V_EffectivityCompiledForm");
		}
		
		//Content of attribute is either byte[], String, or null/PLMQLNULL
		Object attrValue = attributes.get("V_EffectivityCompiledForm");
		// PLMQLNULL is compared by identity with its shared instance.
		if(null == attrValue || attrValue == PLMQLNULL.getInstance()) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return "";
		}
		
		if(attrValue instanceof String) {
			String returnValue = (String)attrValue;
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Compiled binary : "+returnValue);
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return returnValue;
		} else {
			byte[] compiledBinary = (byte[])attrValue;
			if(null == compiledBinary || compiledBinary.length <= 0) {
				ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
				return "";
			}
			String compiledBinaryString = conversionServices.byteArrayToHexString(compiledBinary);
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Compiled binary : "+compiledBinaryString);
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return compiledBinaryString;
		}
	}
 
	/**
	 * Finds the single VPMCfgInstanceConfiguration connection of an instance. A null input raises
	 * an exception. An instance without a config static mapping returns null without running a
	 * query. Finding no connection returns null, and finding more than one raises an exception.
	 */
	protected PLMxConnectionEntity getInstanceConfigurationConnectionFromInstance(Context iContext, PLMxRefInstanceEntity iInstanceEntity) throws Exception {

		final String			methodName	= "getInstanceConfigurationConnectionFromInstance";
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", methodName);
		
		if (null == iInstanceEntity) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Input instance entity isn't defined");	
		}
		
		if (!iInstanceEntity.hasConfigStaticMapping()) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return null;	
		}
		
		String					instanceIdentifier		= iInstanceEntity.getPLMIdentifier();
		// The type is taken from the instance's PLMID and given to the first navigation relation.
		String					instanceType			= PLMIDAnalyser.getTypeName(instanceIdentifier);
		
		// Build the navigation query
		final String															targetConfiguredInstance	= "VPMCfgInstanceConfiguration";
		// The select fetches VPMCfgInstanceConfiguration objects with the five listed attributes.
		PLMQuerySelect															QISetSelect					= new PLMQuerySelect(targetConfiguredInstance, getModelerPackageName(), targetConfiguredInstance);
		QISetSelect.setVPMType(targetConfiguredInstance);
		QISetSelect.addAttribute("cestamp");
		QISetSelect.addAttribute("PLM_ExternalID");
		QISetSelect.addAttribute("PLMID");
		QISetSelect.addAttribute("V_Owner");
		QISetSelect.addAttribute("V_SRs");

		PLMxNavigateRelation												rltRequestPriority1			= new PLMxNavigateRelation(0, instanceType, "VPMCfgInstanceConfiguration/VPMCfgInstanceConfiguration", 10);
		PLMxNavigateRelation												rltRequestPriority2			= new PLMxNavigateRelation(20, null, "CFG_ConfiguredInstance");
		// The path combines the VPMCfgInstanceConfiguration relation, typed by the instance type,
		// with CFG_ConfiguredInstance.
		PLMxNavigateRelation[]												navigationPath				= {rltRequestPriority1, rltRequestPriority2};
		List<PLMxConnectionEntity> outEntities = new ArrayList<PLMxConnectionEntity>();
		PLMxJExpandSet expandResult = navigate(iInstanceEntity.getPLMIdentifier(), new PLMQuerySelect[] {QISetSelect}, navigationPath, -1);
		if (null != expandResult) {
			// Only the direct children of the expand root are read, so entities deeper in the tree
			// are not collected.
			final PLMJExpandNodeIF expandTree = expandResult.getRoot();
			if (null != expandTree) {
				final Enumeration<?> levelOneChildren = expandTree.getChildren();
				while (true == levelOneChildren.hasMoreElements()) {
					final IPLMxExpandNode levelOneChild = (IPLMxExpandNode) levelOneChildren.nextElement();
					final PLMxEntityDef[] levelOneEntities = PLMCoreModelerServices.getEntities(iContext, levelOneChild);

					for (int jdx = 0; jdx < levelOneEntities.length; jdx++) {
						final PLMxEntityDef levelOneEntity = levelOneEntities[jdx];
						// Null slots and entities that are not connections are skipped. Only
						// connections count toward the single-result rule below.
						if ((null != levelOneEntity) && (true == (levelOneEntity instanceof PLMxConnectionEntity))) {
							outEntities.add((PLMxConnectionEntity) levelOneEntity);
						}
					}
				}
			}
		}		
		
		if (true == outEntities.isEmpty()) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return null;
		}
		
		if (1 < outEntities.size()) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("More than one instance configuration connection retrieved for instance "+iInstanceEntity.getPLMIdentifier());	
		}
		
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return outEntities.get(0);
	}

	/**
	 * Returns true as soon as any connection pointing to the given effectivity connection has PLM
	 * type VPMCfgEffectivity/VPMCfgEffectivity, compared without regard to case. An empty list, or
	 * no match, gives false. A null input raises an exception.
	 */
	protected Boolean hasEffectivityInheritingFromEffectivity(Context iContext, PLMxConnectionEntity iEffectivityConnection) throws Exception {
		final String		methodName	= "hasEffectivityInheritingFromEffectivity";
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", methodName);
		
		if (null == iEffectivityConnection) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Input effectivity connection is not defined");	
		}
		
		List<PLMxConnectionEntity>		connections				= getPointedBy(iContext, iEffectivityConnection);

		for (PLMxConnectionEntity conn : connections) {
			if (conn.getPLMType().equalsIgnoreCase("VPMCfgEffectivity/VPMCfgEffectivity")) {
				ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
				return true;
			}
		}
		
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return false;
	}

	/**
	 * True when the effectivity connection has at least one CFG_ExpressionImpactingCriteria
	 * semantic relation; the trace calls these Changes. A null input raises an exception.
	 */
	protected Boolean hasChange(Context iContext, PLMxConnectionEntity iEffectivityConnection) throws Exception {
		final String		methodName	= "hasChange";
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", methodName);
		
		if (null == iEffectivityConnection) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Input effectivity connection is not defined");	
		}
		
		List<PLMxSemanticRelation>		connections				= getSemanticRelations(iContext, iEffectivityConnection, "CFG_ExpressionImpactingCriteria", false);

		if(!connections.isEmpty()) {
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES","The effectivity connection is pointing to at least one Change");	
		}
		
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return !connections.isEmpty();
	}

	/**
	 * Prepares the same inputs as the expression path (owner models, expression context, engine
	 * data). It always navigates for the owner's models, uses the source view, and asks the
	 * operation services for the change stack. An instance without an effectivity connection gives
	 * an empty list.
	 */
	public List<CfgOperationHandlerData> getOrderedStackOfChanges(Context iContext, String iInstanceId) throws Exception {
		final String		methodName	= "getOrderedStackOfChanges";
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", methodName);
		
		PLMxRefInstanceEntity			instanceEntity			= (PLMxRefInstanceEntity) getEntity(iContext, iInstanceId);
		PLMxConnectionEntity			effectivityConnection	= getEffectivityConnectionFromInstance(iContext, instanceEntity);

		if (null == effectivityConnection) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return new ArrayList<>(0);
		}
		
		String							ownerPLMID				= instanceEntity.getOwnerPLMIdentifier();
		if (null == ownerPLMID || ownerPLMID.isEmpty()) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Unable to retrieve owner for instance id "+instanceEntity.getPLMIdentifier());	
		}
		
		PLMxReferenceEntity				ownerEntity				= (PLMxReferenceEntity) getEntity(iContext, ownerPLMID);
		List<String>					ownerAttachedModels		= ((IPrivateConfiguredEntityNavModeler) this.getModeler(ConfiguredEntityNavModeler.class.getCanonicalName())).getAttachedModels(iContext, ownerEntity);
		List<String>					modelIds				= getM1IDs(iContext, ownerAttachedModels);
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Attached Models IDs : "+modelIds);
		// Unlike the expression path, the description flag is left at its default here.
		ConfigDictionaryServices		dictionaryServices		= new ConfigDictionaryServices();
		dictionaryServices.useCache(true);
		IConfigExpressionServices.ExpressionContext	expressionContext		= dictionaryServices.generateExpressionContextFromModels(iContext, modelIds);
	
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ExpressionContext : "+expressionContext);
		
		IConfigExpressionServices.ExpressionCfgData	inputExpressionData		= LoadEffectivityDataForEngine(iContext, expressionContext, ownerAttachedModels, effectivityConnection);
		IConfigExpressionOperationServices		expressionOpServices	= ConfigServicesToolbox.getExpressionOperationServices(iContext, ConfigExpressionXMLServices.getXSDPath(iContext));
		IConfigExpressionOperationServices.ChangeOperationStack[]	operationStacks			= null;
		
		try {
			operationStacks = expressionOpServices.getOrderedStackOfChanges(expressionContext, 
																			new IConfigExpressionServices.ExpressionCfgData[] {inputExpressionData},
																			IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE
																			);
		}
		catch (Exception xcp) {
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Expression context :\n"+expressionContext);
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Effectivity Expression Data :\n"+inputExpressionData);
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw xcp;
		}

		// One data entry was sent, so exactly one non-null stack is expected; anything else raises
		// an exception.
		if ( (null == operationStacks) || (1 != operationStacks.length) || (null == operationStacks[0]) ) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Call to getOrderedStackOfChanges() returns a not expected result");				
		}
		
		List<IConfigExpressionOperationServices.ChangeOperation>	operations					= operationStacks[0].getOperationStack();
		List<CfgOperationHandlerData>	ordered						= new ArrayList<>(operations.size());

		for (IConfigExpressionOperationServices.ChangeOperation operation : operations) {
			CfgOperationHandlerData	plmHandlerData	= new CfgOperationHandlerData();
			plmHandlerData.handlerPhysicalId = operation.changePhysicalId;
			// CUT maps to CUT, and every other engine operation type maps to CONSTRAIN. Each entry
			// keeps the change's physical id, and the list keeps the engine's order.
			plmHandlerData.operationType = (IConfigExpressionOperationServices.CfgOperationType.CFG_OPERATION_CUT == operation.operationType) ? ConfigurationConstants.CfgOperationType.CFG_OPERATION_CUT : ConfigurationConstants.CfgOperationType.CFG_OPERATION_CONSTRAIN;
			ordered.add(plmHandlerData);
		}
		
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return ordered;
	}
	
	/**
	 * Resolves the id to an instance entity and delegates to the entity overload.
	 */
	public String getInstantiatedConfiguration(Context iContext, String iInstanceId) throws Exception {		
		PLMxRefInstanceEntity			instanceEntity			= (PLMxRefInstanceEntity) getEntity(iContext, iInstanceId);	
		return getInstantiatedConfiguration(iContext, instanceEntity);
	}
	
	/**
	 * Returns the physical id of the configuration chosen on the instance's instance-configuration
	 * connection. A null input raises an exception, and an instance without that connection
	 * returns null.
	 */
	protected String getInstantiatedConfiguration(Context iContext, PLMxRefInstanceEntity iInstanceEntity) throws Exception {

		final String				methodName	= "getInstantiatedConfiguration";
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", methodName);
		
		if (null == iInstanceEntity) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Input instance entity isn't defined");	
		}
		
		PLMxConnectionEntity		instanceConfigurationConnection	= getInstanceConfigurationConnectionFromInstance(iContext, iInstanceEntity);
		
		if (null == instanceConfigurationConnection) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return null;	
		}

		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES","Get Configuration pointed by SR SelectedConfiguration");
		List<String>				configurations				= getPointedObjectsId(iContext, instanceConfigurationConnection, "CFG_SelectedConfiguration", true);

		// The connection must point to exactly one object through CFG_SelectedConfiguration. With
		// zero or two or more, the exception reports the count found.
		if (1 != configurations.size()) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw new Exception("Instantiated Configuration connection "+instanceConfigurationConnection.getPLMIdentifier()+" has "+configurations.size()+" SR SelectedConfiguration");	
		}

		String						configurationPLMID			= configurations.get(0);
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "configurationPLMID : "+configurationPLMID);
		
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		// The pointed id is turned into a physical id, so callers always get the physical form.
		return PLMIDService.convertToPLMID(configurationPLMID).getPid();
	}

	
	/**
	 * Delegates completely to the ConfiguredEntityNavModeler with the same instance id, so the
	 * initial false is always replaced by its answer.
	 */
	public Boolean isAnyCriteriaEnabled( Context iContext, String iInstanceID ) throws Exception
	{
		Boolean result = new Boolean(false);
		final IPrivateConfiguredEntityNavModeler configuredEntityModeler = (IPrivateConfiguredEntityNavModeler)this.getModeler(ConfiguredEntityNavModeler.class.getCanonicalName());
		result = configuredEntityModeler.isAnyCriteriaEnabled(iContext, iInstanceID);
		return result;
	}

	/**
	 * Returns the instance's owner PLMID and raises an exception when it is null or empty. Unlike
	 * the other entry points, it writes no trace.
	 */
	public String getOwnerPLMID(Context iContext, String iInstanceId) throws Exception {		
		PLMxRefInstanceEntity			instanceEntity			= (PLMxRefInstanceEntity) getEntity(iContext, iInstanceId);	
		String							ownerPLMID				= instanceEntity.getOwnerPLMIdentifier();
		
		if (null == ownerPLMID || ownerPLMID.isEmpty()) {
			throw new Exception("Unable to retrieve owner for instance id "+iInstanceId);	
		}
		
		return ownerPLMID;
	}

	/**
	 * Retrieve the compiled effectivity binary of an instance. Returns "UNREACHABLE_INSTANCE" if it cannot be retrieved.
	 * @param iContext the user context
	 * @param iInstanceId PLMID or physical ID of the instance
	 * @return the compiled binary of the instance
	 */
	@Override
	public String getCompiledBinary(Context iContext, String iInstanceId) {
		
		// Wraps the id in a one-element list and reuses the batch lookup. Any exception there,
		// including a failed id conversion, becomes "UNREACHABLE_INSTANCE".
		try {
			List<String> instanceList = new ArrayList<String>(1);
			instanceList.add(iInstanceId);
			Map<String,String> retMap = getCompiledBinaries(iContext, instanceList);
			
			return retMap.get(iInstanceId);
		} catch (Exception e) {
			return "UNREACHABLE_INSTANCE";
		}
	}
	
	/**
	 * Maps each input id to its compiled binary. Physical ids go straight to
	 * CfgNavEffectivitiesServices, and its map is returned as it is. PLMIDs are converted to
	 * physical ids for the lookup, and the result is keyed back by the caller's PLMIDs.
	 */
	@Override
	public Map<String, String> getCompiledBinaries(Context iContext, List<String> iInstanceIds) throws Exception {
		
		final String				methodName	= "getCompiledBinaries";
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", methodName);
		
		// A 32 characters identifier is a physical ID
		boolean isUsingPhysicalIds = !iInstanceIds.isEmpty() && iInstanceIds.listIterator().next().length() == 32;
		
		if(isUsingPhysicalIds) {
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Get compiled binaries using instances physical ID");
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return CfgNavEffectivitiesServices.getCompiledBinaries( iContext, iInstanceIds );
		}
		
		List<String> instancesPLMIds = getPidFromPLMID(iInstanceIds);
		
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Converted "+instancesPLMIds.size()+" into pid");
		
		Map<String, String> retIdsVsValues = new HashMap<String, String>(iInstanceIds.size());
		
		/* Map<physical Id, compiled binary> */
		Map<String, String> idsVsValues = CfgNavEffectivitiesServices.getCompiledBinaries(iContext,instancesPLMIds);			


		// Each caller id is converted again to find its physical id in the service result. For
		// PLMIDs p1 and p2 where only p1's physical id comes back, the map is p1 to its binary and
		// p2 to "UNREACHABLE_INSTANCE".
		for(final String iId:iInstanceIds) {
			String pid = PLMIDService.convertToPLMID(iId).getPid();
			if(idsVsValues.containsKey(pid)) {
				String nextValue = idsVsValues.get(pid);
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Got binary "+ nextValue+ " for PLMID "+ iId);
				retIdsVsValues.put(iId, nextValue);
			}else {
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Got  UNREACHABLE_INSTANCE for PLMID "+ iId);
				retIdsVsValues.put(iId, "UNREACHABLE_INSTANCE");
			}
		}
		
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		
		return retIdsVsValues;
	}
}

/*
 * Bridges the configuration expression service interface to a native configuration engine. Each
 * public method checks its inputs, converts contexts, effectivities, domains and views into Object
 * arrays, strings or int codes with the statically imported PLMCfgJNIUtils helpers, and calls one
 * static native entry point. Those entry points live on PLMCfgEngineServicesJNI,
 * PLMCfgEngineEffectivityServicesJNI or PLMCfgEngineFilteringServicesJNI, or on
 * PLMxCfgExpressionGenerationServices when only an XML dictionary string is supplied. The results
 * are turned back into ExpressionCfgData, XML strings, domain enums or keyed maps. All methods
 * share the schema path and decoupling flag set by the constructors, most bracket their work with
 * ConfigTrace.TraceIn and TraceOut, and several entry points funnel into
 * setByListEffectivityExpressionData or getByListXMLExpressionForEffectivities.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import static com.lanvebex.vplm.config.appservices.implementation.PLMCfgJNIUtils.*;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigXMLExpressionWithIdentityCard;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Apart from the three fields below, which only the constructors assign, no method keeps state
 * between calls. Every request is rebuilt from its arguments and sent to the engine in one round
 * trip.
 */
public class PLMxCfgExpressionServices implements IConfigExpressionServices{
	/**
	 * Database context stored at construction; the two deprecated constructors hand it to
	 * PLMxCfgServicesUtil.getDecouplingFlag, and the XSD-only constructor stores null.
	 */
	private Context m_context;
	/**
	 * Schema path passed unchanged as the first argument to nearly every native call; the
	 * binary-only calls such as getValuatedDomainsFromBinary, areOccurrencesValidForCriteria,
	 * identifyBinary and computeIsEffCoveredByRange do without it.
	 */
	private String  m_XSDPath ;
	/**
	 * Decoupling switch forwarded to the effectivity, change, domain and XML identity card native
	 * calls; in generateChangeExpressionData it also raises decouplingLevelToken from 3 to 5. Each
	 * constructor overwrites the false default.
	 */
	private boolean decoupling = false;
	/**
	 * The caller supplies the decoupling flag directly, so no lookup through the context takes
	 * place. The Boolean is auto-unboxed into the primitive field, so a null argument throws
	 * NullPointerException.
	 */
	public PLMxCfgExpressionServices(Context context, String xsdPath, Boolean b_decoupling)
	{
		ConfigTrace.TraceIn ( "ConfigurationModeler", "PLMxCfgExpressionServices" );

		m_XSDPath = xsdPath;
		m_context = context;
		decoupling = b_decoupling;
		
		ConfigTrace.TraceOut ( "ConfigurationModeler" );
	}

	/**
	 * Derives decoupling from the context; m_context is assigned before the lookup because the
	 * lookup is called with that field.
	 */
	@Deprecated
	public PLMxCfgExpressionServices(Context context, String xsdPath)
	{
		ConfigTrace.TraceIn ( "ConfigurationModeler", "PLMxCfgExpressionServices" );

		m_XSDPath = xsdPath;
		m_context = context;
		decoupling = PLMxCfgServicesUtil.getDecouplingFlag(m_context);
		
		ConfigTrace.TraceOut ( "ConfigurationModeler" );
	}

	/**
	 * Context-less variant: m_context is null and the flag comes from whatever
	 * PLMxCfgServicesUtil.getDecouplingFlag returns for a null context.
	 */
	@Deprecated
	public PLMxCfgExpressionServices(String xsdPath)
	{
		ConfigTrace.TraceIn ( "ConfigurationModeler", "PLMxCfgExpressionServices" );

		m_XSDPath = xsdPath;
		m_context = null;
		decoupling = PLMxCfgServicesUtil.getDecouplingFlag(m_context);
		
		ConfigTrace.TraceOut ( "ConfigurationModeler" );
	}
	


	/**
	 * Implementation of the method {@link IConfigExpressionServices#getConfigCriterias(ExpressionContext, ExpressionCfgData[])}
	 * 
	 */
	public int[] getConfigCriterias(final ExpressionContext expressionContext,
			final ExpressionCfgData[] inputs) throws Exception {
		// Converts the context once and each ExpressionCfgData in input order, then asks
		// JNIHasConfigCriteria for an int array that is returned as the engine produced it; its
		// length is not compared with inputs.
		ConfigTrace.TraceIn ( "ConfigurationModeler", "getConfigCriterias" );


		//Pre condition
		if (null == expressionContext) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null input ExpressionContext.");
		}
		// Both null checks run before the try, so their failures skip the input dump in the catch,
		// which would itself call toString on the context and wrap the input array.
		if (null == inputs) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null input ExpressionCfgData array.");
		}

		int[] ret = null;

		try {		
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] expressionContextJNIInput = generateJNICfgContext(expressionContext);

			// Slots mirror inputs one to one, so engine result i can be read against inputs[i]
			// when the engine keeps that order.
			final Object[] configExpressionDataJNIInput = new Object[inputs.length];
			for (int i = 0; i < inputs.length; i++){
				configExpressionDataJNIInput[i] = generateJNIExpressionCfgData(inputs[i]);
			}

			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling JNIHasConfigCriteria" );
			ret = PLMCfgEngineServicesJNI.JNIHasConfigCriteria(m_XSDPath, expressionContextJNIInput, configExpressionDataJNIInput);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			// A null array is the only failure signal checked here; it becomes an exception that
			// the catch logs together with the inputs and then rethrows unchanged.
			if (null == ret){
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("UNEXPECTED ERROR: config code internal error.");
			}

		}catch (Exception e){
			// The catch traces the context and every input element through toString before tracing
			// the exception, so one failed call leaves enough in the trace to replay it.
			ConfigTrace.Trace("ConfigurationModeler","getConfigCriterias failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: " + expressionContext.toString());
			ConfigTrace.Trace("ConfigurationModeler","ExpressionCfgData[]: " + Arrays.asList(inputs).toString());
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		return ret;
	}

	/**
	 * Implementation of the method {@link IConfigExpressionServices#generateEffectivityExpressionData(ExpressionContext, String[])}
	 * 
	 */
	@Deprecated
	public ExpressionCfgData[] generateEffectivityExpressionData(final ExpressionContext expressionContext,
			final String[] xmlExpressionCfgData
			) throws Exception{

		// Deprecated string-based generator: converts change references, picks the
		// dictionary-string path or the native path, and converts the engine output with the
		// helper that matches that path.
		ConfigTrace.TraceIn ( "ConfigurationModeler", "generateEffectivityExpressionData" );

		final ExpressionCfgData[] ret;


		try {		
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] setListPIDsJNIInput = generateChangeRefsJNIinput(expressionContext.listChangeRefs); 


			//a CfgEffectivityExpression input is handled as a decoupled effectivity
			boolean isDecoupledEff=false;
			// An input counts as decoupled when its first string contains the tag
			// CfgEffectivityExpression; only element 0 is inspected, so a mixed array is
			// classified by its first member, and a non-null array must hold at least one element.
			if (null != xmlExpressionCfgData)
				if (xmlExpressionCfgData[0].contains("CfgEffectivityExpression"))
					isDecoupledEff=true;

			// The dictionary-string path needs three things at once: no dictionary list, a
			// non-empty XMLDictionary and a non-decoupled input. For example, a null
			// listDictionaries, a filled XMLDictionary and a plain expression go to
			// ComputeExpressionData, while any non-null list goes native. XMLDictionary must be
			// non-null whenever listDictionaries is null, because isEmpty is called on it.
			if((null==expressionContext.listDictionaries)
					&& (!expressionContext.XMLDictionary.isEmpty())
					&& (!isDecoupledEff)
					){
				// Both branches pass the literal 1 as the fifth argument and null in place of a
				// view array, whereas the filter generator passes 2 with view codes.
				Object[] resultsJNIOutput = PLMxCfgExpressionGenerationServices.ComputeExpressionData(m_XSDPath, expressionContext.XMLDictionary, setListPIDsJNIInput, xmlExpressionCfgData, 1,null);

				if (null == resultsJNIOutput){
					ConfigTrace.TraceOut ( "ConfigurationModeler" );
					throw new Exception("UNEXPECTED ERROR: config code internal error.");
				}
				// Output from ComputeExpressionData is converted with generateOutput, while the
				// native branch uses convertJNIExprCfgDataList; each helper stays with the
				// producer whose format it reads.
				ret = generateOutput(resultsJNIOutput);
			}else{
				Object[] DictionnariesJNIInput = generateDictionnariesJNIinput(expressionContext.listDictionaries);

				ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling JNIComputeExpressionData" );
				// The last argument is the literal false, so this deprecated generator never
				// forwards the decoupling field, unlike generateChangeExpressionData.
				Object[] resultsJNIOutput =  PLMCfgEngineServicesJNI.JNIComputeExpressionData(m_XSDPath, DictionnariesJNIInput, setListPIDsJNIInput, xmlExpressionCfgData, 1,null, false );
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				if (null == resultsJNIOutput){
					ConfigTrace.TraceOut ( "ConfigurationModeler" );
					throw new Exception("UNEXPECTED ERROR: config code internal error.");
				}

				ret = convertJNIExprCfgDataList(resultsJNIOutput);
			}
		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","generateEffectivityExpressionData failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: " + expressionContext.toString());
			ConfigTrace.Trace("ConfigurationModeler","XMLExpression[]: " + Arrays.asList(xmlExpressionCfgData).toString());
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		return ret;
	}
	
	/**
	 * Implementation of the method {@link IConfigExpressionServices#generateEffectivityExpressionData(ExpressionContext, CfgExpressionDomain[], ExpressionCfgData expressionData)}
	 */
	public ExpressionCfgData generateEffectivityExpressionData(
	final ExpressionContext expressionContext,
	final CfgExpressionDomain[] xmlAndDomains,
	final ExpressionCfgData expressionData

	) throws Exception {
		// Builds one effectivity from several (XML, domain) couples by wrapping the request as a
		// one-entry batch for setByListEffectivityExpressionData, after checking the domain
		// combination.
		ConfigTrace.TraceIn ( "ConfigurationModeler", "generateEffectivityExpressionData" );

		ExpressionCfgData ret = null;
		
		try {				
			// An empty couple list is refused before any conversion; the catch below also reads
			// xmlAndDomains, so the array itself must be non-null.
			if (xmlAndDomains.length == 0) {
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("ERROR: unvalid inputs. Impossible to set effectivity with an empty XML expression per domain list.");
			}
			
			// Collects only the domains, in input order, so the conflict rule below can use
			// List.contains.
			List<CfgDomain> listDomains =  new ArrayList<CfgDomain>(xmlAndDomains.length);
			for (int i = 0; i < xmlAndDomains.length; i++) {
				listDomains.add(i, xmlAndDomains[i].ExpressionDomain);
			}			
			
			// Config Change may not be combined with Evolution or Variant in one effectivity. For
			// example, [CONFIG_CHANGE, VARIANT] is refused, while [EVOLUTION, VARIANT] or
			// [CONFIG_CHANGE, HISTORY] pass through to the batch setter.
			if (listDomains.contains(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE) && 
					(listDomains .contains(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION) ||
					listDomains .contains(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT) )){
				ConfigTrace.Trace("ConfigurationModeler","ERROR: An effectivity can not have Config Change and [Evolution and/or Variant] domains.");
				ConfigTrace.TraceOut ( "ConfigurationModeler" );				
				throw new Exception("ERROR: An effectivity can not have Config Change and [Evolution and/or Variant] domains.");				
			}

			// A one-entry map under the fixed key singleValue lets the batch setter do all
			// conversion and result checks; notifyIfThePartialFilterIsCompletelyFalse is false for
			// this single-instance path.
			Map<String, CfgEffectivityToSet> listEffectivitiesToSet = new HashMap<String,  CfgEffectivityToSet>(1);
			listEffectivitiesToSet.put("singleValue", CfgEffectivityToSet.set(expressionData,xmlAndDomains));
			Map<String, ExpressionCfgData> resultMap = setByListEffectivityExpressionData(expressionContext, listEffectivitiesToSet, false );		
			// The batch setter returns its results keyed exactly like the request, so the same
			// fixed key retrieves the one effectivity; a missing entry is turned into an
			// exception.
			ret = resultMap.get("singleValue");
			
			if (ret == null){
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("UNEXPECTED ERROR: config code internal error when setting a new effectivity.");
			}

		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","generateEffectivityExpressionData failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: " + expressionContext.toString());
			// The XML strings sit inside the CfgExpressionDomain objects, so they are copied into
			// a plain array only to be traced.
			String[] xmlExpressionCfgData= new String[xmlAndDomains.length];
			for (int i = 0; i < xmlAndDomains.length; i++) {
				xmlExpressionCfgData[i] = xmlAndDomains[i].XMLExpression;
			}			
			ConfigTrace.Trace("ConfigurationModeler","XMLExpression[]: " + Arrays.asList(xmlExpressionCfgData).toString());
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );	
		return ret;
	}


	/**
	 * Update an existing effectivity with domains and XML expressions on 
	 *        Evolution and/or Variant 
	 */
	public ExpressionCfgData[] generateByListEffectivityExpressionData(
			final ExpressionContext expressionContext,
			final CfgExpressionDomain xmlAndDomainToSet,
			final ExpressionCfgData[] existingExpressionData
	) throws Exception {
		// Applies one (XML, domain) couple to several existing effectivities in a single native
		// call and returns the updated effectivities in engine order.
		ConfigTrace.TraceIn ( "ConfigurationModeler", "generateByListEffectivityExpressionData" );

		ExpressionCfgData[] ret = null;

		try {				
			// This method only updates effectivities, so null or empty existing data is refused,
			// and creation is routed to generateEffectivityExpressionData instead.
			if (existingExpressionData == null || existingExpressionData.length == 0){
				throw new Exception("ERROR: unvalid inputs. The set by List API can not be used without having the instances to update. Please use generateEffectivityExpressionData instead");
			}
					
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] setListPIDsJNIInput = generateChangeRefsJNIinput(expressionContext.listChangeRefs); 

			// The one couple is converted through a one-element CfgExpressionDomain array and
			// becomes the sole entry of xmlAndDomainJNIInput, so a single couple travels with all
			// of the existing effectivities.
			Object[] xmlAndDomainJNIInput = new Object[1];
			xmlAndDomainJNIInput[0] = generateJNIxmlDomain(new CfgExpressionDomain[]{xmlAndDomainToSet});
			// The switch mostly traces the domain, but its default refuses any domain outside the
			// five listed before anything is sent; switching on a null enum value throws
			// NullPointerException.
			switch (xmlAndDomainToSet.ExpressionDomain) {
			case CFG_DOMAIN_HISTORY: 
				ConfigTrace.Trace("ConfigurationModeler","History domain, XML : " + xmlAndDomainToSet.XMLExpression); 
				break;
			case CFG_DOMAIN_CONFIG_CHANGE: 
				ConfigTrace.Trace("ConfigurationModeler","Config Change domain, XML : " + xmlAndDomainToSet.XMLExpression); 
				break;
			case CFG_DOMAIN_ENGINEERING_ACTIVATION: 
				ConfigTrace.Trace("ConfigurationModeler","Engineering Activation domain, XML : " + xmlAndDomainToSet.XMLExpression); 
				break;
			case CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION: 
				ConfigTrace.Trace("ConfigurationModeler","Evolution domain, XML : " + xmlAndDomainToSet.XMLExpression); 
				break;
			case CFG_DOMAIN_CONFIG_CHANGE_VARIANT : 
				ConfigTrace.Trace("ConfigurationModeler","Variant domain, XML : " + xmlAndDomainToSet.XMLExpression); 
				break;
			default: 
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("ERROR: Unexpected domain int the( XML Expression, Domain) couple list.");
			}
			
			if (decoupling)
				ConfigTrace.Trace ( "ConfigurationModeler", "Decoupling is activated" );
			else
				ConfigTrace.Trace ( "ConfigurationModeler", "Decoupling is not activated" );

			final Object[] DictionnariesJNIInput = generateDictionnariesJNIinput(expressionContext.listDictionaries); 
			final Object[] existingEffectivitiesObjectArray = new Object[existingExpressionData.length]; 
			final Object[] xmlAndDomainsToSetObjectArray = new Object[existingExpressionData.length];
			for (int i = 0; i < existingExpressionData.length; i++) {
				// A null existing effectivity is sent as an empty Object array, which keeps every
				// slot aligned with existingExpressionData.
				if (existingExpressionData[i] != null) {
					existingEffectivitiesObjectArray[i] = generateJNIExpressionCfgData(existingExpressionData[i]);
				}else {
					existingEffectivitiesObjectArray[i] = new Object[0];
				}
			}
			
			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling PLMCfgEngineServicesJNI.JNIComputeExpressionData to update an existing effectivity" );
			// Receives the schema path, dictionaries, change references, the single couple, all
			// existing effectivities, the decoupling field and false for the notify flag.
			final Object[] resultsJNIOutput =  PLMCfgEngineServicesJNI.JNIComputeEffectivityData(m_XSDPath, DictionnariesJNIInput, setListPIDsJNIInput, xmlAndDomainJNIInput, existingEffectivitiesObjectArray,decoupling, false);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );

			if (null == resultsJNIOutput){
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("UNEXPECTED ERROR: config code internal error when updating effectivity expressions.");
			}
			
			// Results are converted in engine order and returned without comparing their count
			// with existingExpressionData.
			ret = convertJNIExprCfgDataList(resultsJNIOutput);

		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","generateByListEffectivityExpressionData failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: " + expressionContext.toString());
			ConfigTrace.Trace("ConfigurationModeler","XMLExpression : " + xmlAndDomainToSet.XMLExpression );
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );	
		return ret;
	}
	

	/**
	 * Batch setter keyed by instance id: each entry's new couples and optional current effectivity
	 * become two parallel arrays, one JNIComputeEffectivityData call handles them all, and results
	 * are mapped back to the same keys by position. The single-value
	 * generateEffectivityExpressionData overload relies on this method.
	 */
	@Override
	public Map<String, ExpressionCfgData> setByListEffectivityExpressionData(
			final ExpressionContext expressionContext,
			final  Map<String, CfgEffectivityToSet> mapOfEffectivitiesToSet,
			boolean notifyIfThePartialFilterIsCompletelyFalse) throws Exception {		
		ConfigTrace.TraceIn("ConfigurationModeler","setByListEffectivityExpressionData");
		
		// Only a null map is refused; an empty map still reaches the engine with zero-length
		// arrays and must get back zero results.
		if (mapOfEffectivitiesToSet == null) {
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw new Exception("ERROR: unvalid inputs. The map is null");
		}		
		
		Map<String, ExpressionCfgData> mapOfResults = new HashMap<String, ExpressionCfgData>(mapOfEffectivitiesToSet.size());
		
		try{
			
			final Object[] xmlAndDomainsToSetObjectArray = new Object[mapOfEffectivitiesToSet.size()];
			final Object[] existingEffectivitiesToUpdateObjectArray = new Object[mapOfEffectivitiesToSet.size()];
			// The keys are copied once into an array, and that array defines the index shared by
			// both request arrays and the results; for example, with keys [a, b], index 1 means b
			// in both directions.
			String[] listInstanceUUID = mapOfEffectivitiesToSet.keySet().toArray(new String[0]);
			
			CfgEffectivityToSet listEffectivitiesToUpdate = null;
			for (int i = 0; i < mapOfEffectivitiesToSet.size(); i++) {
				String insanceUUID = listInstanceUUID[i];
				listEffectivitiesToUpdate = mapOfEffectivitiesToSet.get(insanceUUID);
				// A null entry or an entry without XMLsandDomains stops the whole batch before
				// anything is sent, while a null InstanceEff is allowed and is sent as an empty
				// Object array.
				if (listEffectivitiesToUpdate != null && listEffectivitiesToUpdate.XMLsandDomains != null) {
					/*
					 * The existing effectivity expression does not need to be valued
					 */
					existingEffectivitiesToUpdateObjectArray[i] = listEffectivitiesToUpdate.InstanceEff==null ? new Object[0] : generateJNIExpressionCfgData(listEffectivitiesToUpdate.InstanceEff);
					xmlAndDomainsToSetObjectArray[i] = generateJNIxmlDomain(listEffectivitiesToUpdate.XMLsandDomains);
				}else {
					ConfigTrace.TraceOut("ConfigurationModeler");
					throw new Exception("ERROR: unvalid inputs. The CfgEffectivityToSet of the instance"+insanceUUID+" is not valid.");
				}
			}			
		
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] DictionnariesJNIInput = generateDictionnariesJNIinput(expressionContext.listDictionaries); 
			final Object[] setListPIDsJNIInput = generateChangeRefsJNIinput(expressionContext.listChangeRefs);
			
			ConfigTrace.TraceIn("ConfigurationModeler","JNICALL calling PLMCfgEngineServicesJNI.JNIComputeExpressionData to update an existing effectivity"); 
			// notifyIfThePartialFilterIsCompletelyFalse passes straight through to the engine,
			// together with the decoupling field set at construction.
			final Object[] listResultsJNIOutput =  PLMCfgEngineServicesJNI.JNIComputeEffectivityData(m_XSDPath, DictionnariesJNIInput, setListPIDsJNIInput, xmlAndDomainsToSetObjectArray, existingEffectivitiesToUpdateObjectArray,decoupling, notifyIfThePartialFilterIsCompletelyFalse);
			ConfigTrace.TraceOut("ConfigurationModeler");
			// The engine must return exactly one effectivity per key; for example, three keys with
			// two results fail here rather than being paired wrongly.
			if (listResultsJNIOutput == null) {
				throw new Exception("UNEXPECTED ERROR: config code internal error when updating effectivity expressions.");
			}else if ( listResultsJNIOutput.length != mapOfEffectivitiesToSet.size()) {
				throw new Exception("ERROR: Expected to have "+mapOfEffectivitiesToSet.size()+" expressionCfgDatas but got : "+listResultsJNIOutput.length+" ExpressionCfgDatas");
			}			
			
			ExpressionCfgData[] listResults = convertJNIExprCfgDataList(listResultsJNIOutput);
			ExpressionCfgData oneResult;
			// listResults[i] is stored under listInstanceUUID[i], so the mapping assumes the
			// engine preserved request order; a null result for any instance fails the batch
			// instead of returning a partial map.
			for (int i = 0; i < mapOfEffectivitiesToSet.size(); i++) {
				oneResult = listResults[i]; 
				if ( oneResult != null) {					
					mapOfResults.put(listInstanceUUID[i], oneResult);					
				}else {
					throw new Exception("ERROR: Unexpected null expressionCfgData for instance "+listInstanceUUID[i]);
				}
			}
		
		}catch (Exception e){
			// This catch traces only the exception, not the request, and rethrows it unchanged.
			ConfigTrace.Trace("ConfigurationModeler", e);	
			ConfigTrace.TraceOut("ConfigurationModeler");	
			throw (e);
		}
		
		ConfigTrace.TraceOut("ConfigurationModeler");

		return mapOfResults;

	}

	
	/**
	 * Builds its request exactly like setByListEffectivityExpressionData but sends it to
	 * JNIComputeEffDataDependencyByModel on the effectivity service, which takes no notify flag;
	 * changes to the request-building loop should be mirrored in both methods.
	 */
	@Override
	public Map<String, ExpressionCfgData> setByListEffectivityExpressionDataOrderedByModel(
			final ExpressionContext expressionContext,
			final Map<String, CfgEffectivityToSet> mapOfEffectivitiesToSet) throws Exception {
		
		ConfigTrace.TraceIn ( "ConfigurationModeler", "setByListEffectivityExpressionDataOrderedByModel" );
		
		// A null map is refused at once, and an empty map reaches the engine with empty arrays.
		if (mapOfEffectivitiesToSet == null) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR : invalid input. The map is null");
		}
		
		Map<String, ExpressionCfgData> mapOfResults = new HashMap<String, ExpressionCfgData>(mapOfEffectivitiesToSet.size());
		
		try{
			
			final Object[] xmlAndDomainsToSetObjectArray = new Object[mapOfEffectivitiesToSet.size()];
			final Object[] existingEffectivitiesToUpdateObjectArray = new Object[mapOfEffectivitiesToSet.size()];
			String[] listInstanceUUID = mapOfEffectivitiesToSet.keySet().toArray(new String[0]);
			
			CfgEffectivityToSet listEffectivitiesToUpdate = null;
			for (int i = 0; i < mapOfEffectivitiesToSet.size(); i++) {
				String insanceUUID = listInstanceUUID[i];
				listEffectivitiesToUpdate = mapOfEffectivitiesToSet.get(insanceUUID);
				// Entries follow the same rule as in the batch setter: a null entry or a null
				// XMLsandDomains aborts the batch, and a null InstanceEff becomes an empty Object
				// array.
				if (listEffectivitiesToUpdate != null && listEffectivitiesToUpdate.XMLsandDomains != null) {
					/*
					 * The existing effectivity expression does not need to be valued
					 */
					existingEffectivitiesToUpdateObjectArray[i] = listEffectivitiesToUpdate.InstanceEff==null ? new Object[0] : generateJNIExpressionCfgData(listEffectivitiesToUpdate.InstanceEff);
					xmlAndDomainsToSetObjectArray[i] = generateJNIxmlDomain(listEffectivitiesToUpdate.XMLsandDomains);
				}else {
					throw new Exception("ERROR : invalid input. The CfgEffectivityToSet of the instance " + insanceUUID +" is not null.");					
				}
			}				
		
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] DictionnariesJNIInput = generateDictionnariesJNIinput(expressionContext.listDictionaries); 
			final Object[] setListPIDsJNIInput = generateChangeRefsJNIinput(expressionContext.listChangeRefs);
			
			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling PLMCfgEngineEffectivityServicesJNI.JNIComputeEffDataDependencyByModel to update an existing effectivity" );
			// The call receives the schema path, dictionaries, change references, both
			// per-instance arrays and the decoupling field.
			final Object[] listResultsJNIOutput =  PLMCfgEngineEffectivityServicesJNI.JNIComputeEffDataDependencyByModel(m_XSDPath, DictionnariesJNIInput, setListPIDsJNIInput, xmlAndDomainsToSetObjectArray, existingEffectivitiesToUpdateObjectArray,decoupling);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			
			// Exactly one result per key is required before conversion, because results are paired
			// with keys by index.
			if (listResultsJNIOutput == null) {
				throw new Exception("ERROR : config code internal error when updating effectivity expressions.");
			}else if ( listResultsJNIOutput.length != mapOfEffectivitiesToSet.size()) {
				throw new Exception("ERROR : Expected to have "+mapOfEffectivitiesToSet.size()+" expressionCfgDatas but got : "+listResultsJNIOutput.length+" ExpressionCfgDatas");
			}			
			
			ExpressionCfgData[] listResults = convertJNIExprCfgDataList(listResultsJNIOutput);
			ExpressionCfgData oneResult;
			// Each result goes under the key at the same index, and a null result aborts the
			// batch.
			for (int i = 0; i < mapOfEffectivitiesToSet.size(); i++) {
				oneResult = listResults[i]; 
				if ( oneResult != null) {					
					mapOfResults.put(listInstanceUUID[i], oneResult);					
				}else {
					throw new Exception("ERROR : Unexpected null expressionCfgData for instance "+listInstanceUUID[i]);
				}
			}
		
		}catch (Exception e){
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );

		return mapOfResults;
	    
	}
	
	/**
	 * Same request and result handling as setByListEffectivityExpressionDataOrderedByModel; only
	 * the native entry point differs, JNIComputeEffDataUpdateByModel.
	 */
	@Override
	public Map<String, ExpressionCfgData> setByListEffOnSpecificModelsExprDataOrderedByModel(
			final ExpressionContext expressionContext,
			final Map<String, CfgEffectivityToSet> mapOfEffectivitiesToSet) throws Exception {
		
		ConfigTrace.TraceIn ( "ConfigurationModeler", "setByListEffOnSpecificModelsExprDataOrderedByModel" );
		
		if (mapOfEffectivitiesToSet == null) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR : invalid input. The map is null");
		}
		
		Map<String, ExpressionCfgData> mapOfResults = new HashMap<String, ExpressionCfgData>(mapOfEffectivitiesToSet.size());
		
		try{
			
			final Object[] xmlAndDomainsToSetObjectArray = new Object[mapOfEffectivitiesToSet.size()];
			final Object[] existingEffectivitiesToUpdateObjectArray = new Object[mapOfEffectivitiesToSet.size()];
			String[] listInstanceUUID = mapOfEffectivitiesToSet.keySet().toArray(new String[0]);
			
			CfgEffectivityToSet listEffectivitiesToUpdate = null;
			for (int i = 0; i < mapOfEffectivitiesToSet.size(); i++) {
				String insanceUUID = listInstanceUUID[i];
				listEffectivitiesToUpdate = mapOfEffectivitiesToSet.get(insanceUUID);
				// As in the other batch setters, an entry needs non-null couples, and a missing
				// current effectivity is sent as an empty array.
				if (listEffectivitiesToUpdate != null && listEffectivitiesToUpdate.XMLsandDomains != null) {
					/*
					 * The existing effectivity expression does not need to be valued
					 */
					existingEffectivitiesToUpdateObjectArray[i] = listEffectivitiesToUpdate.InstanceEff==null ? new Object[0] : generateJNIExpressionCfgData(listEffectivitiesToUpdate.InstanceEff);
					xmlAndDomainsToSetObjectArray[i] = generateJNIxmlDomain(listEffectivitiesToUpdate.XMLsandDomains);
				}else {
					throw new Exception("ERROR : invalid input. The CfgEffectivityToSet of the instance " + insanceUUID +" is not null.");					
				}
			}				
		
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] DictionnariesJNIInput = generateDictionnariesJNIinput(expressionContext.listDictionaries); 
			final Object[] setListPIDsJNIInput = generateChangeRefsJNIinput(expressionContext.listChangeRefs);
			
			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling PLMCfgEngineEffectivityServicesJNI.JNIComputeEffDataUpdateByModel to update an existing effectivity" );
			// The decoupling field is forwarded, and no notify flag exists for this entry point.
			final Object[] listResultsJNIOutput =  PLMCfgEngineEffectivityServicesJNI.JNIComputeEffDataUpdateByModel(m_XSDPath, DictionnariesJNIInput, setListPIDsJNIInput, xmlAndDomainsToSetObjectArray, existingEffectivitiesToUpdateObjectArray,decoupling);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			
			// The result count must equal the number of keys so that index i still belongs to
			// listInstanceUUID[i].
			if (listResultsJNIOutput == null) {
				throw new Exception("ERROR : config code internal error when updating effectivity expressions.");
			}else if ( listResultsJNIOutput.length != mapOfEffectivitiesToSet.size()) {
				throw new Exception("ERROR : Expected to have "+mapOfEffectivitiesToSet.size()+" expressionCfgDatas but got : "+listResultsJNIOutput.length+" ExpressionCfgDatas");
			}			
			
			ExpressionCfgData[] listResults = convertJNIExprCfgDataList(listResultsJNIOutput);
			ExpressionCfgData oneResult;
			// Results are paired with the snapshotted keys by index, and a null result fails the
			// whole batch.
			for (int i = 0; i < mapOfEffectivitiesToSet.size(); i++) {
				oneResult = listResults[i]; 
				if ( oneResult != null) {					
					mapOfResults.put(listInstanceUUID[i], oneResult);					
				}else {
					throw new Exception("ERROR : Unexpected null expressionCfgData for instance "+listInstanceUUID[i]);
				}
			}
		
		}catch (Exception e){
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );

		return mapOfResults;
		
	
	}
	
	/**
	 * Sends only existing effectivities, with no couples to set, to JNIRemoveModelFromEffData.
	 * Gets back one updated effectivity per key and maps it by position.
	 */
	@Override
	public Map<String, ExpressionCfgData> setByListRemoveModelFromExprData(
			final ExpressionContext expressionContext,
			final Map<String, ExpressionCfgData> mapOfEffectivitiesToSet) throws Exception {
		
		ConfigTrace.TraceIn ( "ConfigurationModeler", "setByListRemoveModelFromExprData" );
		
		if (mapOfEffectivitiesToSet == null) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR : invalid input. The map is null");
		}
		
		Map<String, ExpressionCfgData> mapOfResults = new HashMap<String, ExpressionCfgData>(mapOfEffectivitiesToSet.size());
		
		try{
			
			// A single array holds the converted effectivities in snapshot key order, since this
			// entry point takes no new couples.
			final Object[] existingEffectivitiesToUpdateObjectArray = new Object[mapOfEffectivitiesToSet.size()];
			String[] listInstanceUUID = mapOfEffectivitiesToSet.keySet().toArray(new String[0]);
			
			ExpressionCfgData listEffectivitiesToUpdate = null;
			for (int i = 0; i < mapOfEffectivitiesToSet.size(); i++) {
				String insanceUUID = listInstanceUUID[i];
				listEffectivitiesToUpdate = mapOfEffectivitiesToSet.get(insanceUUID);
				// A null effectivity for any key aborts before the engine is called.
				if (listEffectivitiesToUpdate != null) {
					existingEffectivitiesToUpdateObjectArray[i] = generateJNIExpressionCfgData(listEffectivitiesToUpdate);
				}else {
					throw new Exception("ERROR : invalid input. The ExpressionCfgData of the instance " + insanceUUID +" is null.");					
				}
			}				
		
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] DictionnariesJNIInput = generateDictionnariesJNIinput(expressionContext.listDictionaries); 
			final Object[] setListPIDsJNIInput = generateChangeRefsJNIinput(expressionContext.listChangeRefs);
			
			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling PLMCfgEngineEffectivityServicesJNI.JNIRemoveModelFromEffData to remove a Model from an existing effectivity" );
			// No model identifier is passed, so the engine works from the converted effectivities,
			// dictionaries, change references and decoupling field alone.
			final Object[] listResultsJNIOutput =  PLMCfgEngineEffectivityServicesJNI.JNIRemoveModelFromEffData(m_XSDPath, DictionnariesJNIInput, setListPIDsJNIInput,existingEffectivitiesToUpdateObjectArray,decoupling);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			
			// The engine must answer every key; a count mismatch is reported with both numbers.
			if (listResultsJNIOutput == null) {
				throw new Exception("ERROR : config code internal error when removing a Model from effectivity expressions.");
			}else if ( listResultsJNIOutput.length != mapOfEffectivitiesToSet.size()) {
				throw new Exception("ERROR : Expected to have "+mapOfEffectivitiesToSet.size()+" expressionCfgDatas but got : "+listResultsJNIOutput.length+" ExpressionCfgDatas");
			}			
			
			ExpressionCfgData[] listResults = convertJNIExprCfgDataList(listResultsJNIOutput);
			ExpressionCfgData oneResult;
			// Results are mapped back by index, and a null result aborts.
			for (int i = 0; i < mapOfEffectivitiesToSet.size(); i++) {
				oneResult = listResults[i]; 
				if ( oneResult != null) {					
					mapOfResults.put(listInstanceUUID[i], oneResult);					
				}else {
					throw new Exception("ERROR : Unexpected null expressionCfgData for instance "+listInstanceUUID[i]);
				}
			}
		
		}catch (Exception e){
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );

		return mapOfResults;
		
	
	}
	
	
	
	
	/**
	 * Implementation of the method {@link IConfigExpressionServices#generateChangeExpressionData(ExpressionContext, String[])} 
	 */
	public ExpressionCfgData[] generateChangeExpressionData(
			final ExpressionContext expressionContext,
			final String[] xmlExpressionCfgData
	) throws Exception{
		// Change-expression generator that mirrors the deprecated effectivity generator, except
		// that the decoupling field affects both the level token and the native call.
		ConfigTrace.TraceIn ( "ConfigurationModeler", "generateChangeExpressionData" );

		final ExpressionCfgData[] ret;

		try {		
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] setListPIDsJNIInput = generateChangeRefsJNIinput(expressionContext.listChangeRefs); 


			//a CfgChangeExpression input is handled as a decoupled change
			boolean isDecoupledEff=false;
			// The decoupled test mirrors the effectivity generator but looks for
			// CfgChangeExpression in the first string only, so a non-null array must not be empty.
			if (null != xmlExpressionCfgData)
				if (xmlExpressionCfgData[0].contains("CfgChangeExpression"))
					isDecoupledEff=true;
			
			// The level token is 3 by default and 5 when decoupling is on; whichever branch runs
			// receives it as its fifth argument.
			int decouplingLevelToken = 3;
			if(decoupling){
				ConfigTrace.Trace ( "ConfigurationModeler", "decoupling is activated" );
				decouplingLevelToken = 5;
			}else {
				ConfigTrace.Trace ( "ConfigurationModeler", "decoupling is not activated" );
			}
			

			// The dictionary-string path is taken only with no dictionary list, a non-empty
			// XMLDictionary and a non-decoupled input, which is the same rule as the effectivity
			// generator.
			if((null==expressionContext.listDictionaries)
					&& (!expressionContext.XMLDictionary.isEmpty())
					&& (!isDecoupledEff)
					){
				Object[] resultsJNIOutput = PLMxCfgExpressionGenerationServices.ComputeExpressionData(m_XSDPath, expressionContext.XMLDictionary, setListPIDsJNIInput, xmlExpressionCfgData, decouplingLevelToken,null);

				if (resultsJNIOutput == null){
					ConfigTrace.TraceOut ( "ConfigurationModeler" );
					throw new Exception("UNEXPECTED ERROR: config code internal error.");
				}
				ret = generateOutput(resultsJNIOutput);
			}else{
				Object[] DictionnariesJNIInput = generateDictionnariesJNIinput(expressionContext.listDictionaries);

				ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling JNIComputeExpressionData" );
				// Unlike the deprecated effectivity generator, the native branch forwards the
				// decoupling field as its last argument.
				Object[] resultsJNIOutput =  PLMCfgEngineServicesJNI.JNIComputeExpressionData(m_XSDPath, DictionnariesJNIInput, setListPIDsJNIInput, xmlExpressionCfgData, decouplingLevelToken,null,decoupling );
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				if (resultsJNIOutput == null){
					ConfigTrace.TraceOut ( "ConfigurationModeler" );
					throw new Exception("UNEXPECTED ERROR: config code internal error.");
				}


				ret = convertJNIExprCfgDataList(resultsJNIOutput);
			}
		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","generateChangeExpressionData failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: " + expressionContext.toString());
			ConfigTrace.Trace("ConfigurationModeler","XMLExpression[]: " + Arrays.asList(xmlExpressionCfgData).toString());
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		return ret;
	}

	/**
	 * Runs JNIRemovePendingCAFromExpression on one effectivity. Checks its arguments first, then
	 * requires that the call stack contains
	 * ConfigSynchronizeServices.synchronizeConfigurationWithoutPendingCA, and only then converts
	 * and calls the engine.
	 */
	public ExpressionCfgData removePendingCAFromExpression(
			final ExpressionContext expressionContext,
			final ExpressionCfgData pendingExpressionData)
					throws Exception {
		ConfigTrace.TraceIn ( "ConfigurationModeler", "removePendingCAFromExpression" );

		// The null checks below require an effectivity, a context, change references and
		// dictionaries, and they run before the stack check, so bad inputs fail the same way for
		// every caller.
		ExpressionCfgData ret = null;

		// Pre conditions
		if ((pendingExpressionData == null)){
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: unvalid inputs. The expression data cannot be null");
		}
		if (expressionContext == null){
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: unvalid inputs. The expression context cannot be null");
		}
		else {
			if (expressionContext.listChangeRefs == null) {
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("ERROR: unvalid inputs. The expression context must have some changes");
			}
			else if (expressionContext.listDictionaries == null) {
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("ERROR: unvalid inputs. The expression context must have some dictionaries");
			}
		}

		if (decoupling)
			ConfigTrace.Trace ( "ConfigurationModeler", "Decoupling is activated" );
		else
			ConfigTrace.Trace ( "ConfigurationModeler", "Decoupling is not activated" );



		// Authorize only ConfigSynchronizeServices.synchronizeConfigurationWithoutPendingCA to call this API.
		boolean isAllowed = false;
		// Frame 0 is normally the getStackTrace call itself, so scanning starts at 1. Every frame
		// is traced until one matches, so the allowed method may sit any number of frames above
		// this one.
		StackTraceElement[] listeTrace = Thread.currentThread().getStackTrace();
		int iStackElem = 1;
		while(iStackElem < listeTrace.length && !isAllowed) {
			StackTraceElement stackElement = listeTrace[iStackElem];
			ConfigTrace.Trace("ConfigurationModeler","iStackElem : "+iStackElem+"  stackElement.getClassName() : " +stackElement.getClassName()+"  stackElement.getMethodName() : "+ stackElement.getMethodName());
			// The match uses fully qualified class name and method name strings, so moving or
			// renaming that class or method changes what is accepted.
			if (stackElement.getClassName().equals("com.lanvebex.plm.config.mediator.ConfigSynchronizeServices")
					&& stackElement.getMethodName().equals("synchronizeConfigurationWithoutPendingCA")) {
				ConfigTrace.Trace ( "ConfigurationModeler", "The API is called from ConfigSynchronizeServices.synchronizeConfigurationWithoutPendingCA, it is authorized" );
				isAllowed=true;
			}
			iStackElem ++;
		}

		// A stack without the allowed frame throws before any conversion or engine work, and this
		// throw happens outside the try.
		if (!isAllowed) {
			ConfigTrace.Trace ( "ConfigurationModeler", "The API is not called from ConfigSynchronizeServices.synchronizeConfigurationWithoutPendingCA, it is forbidden" );
			throw new Exception("ERROR: API not called from ConfigSynchronizeServices.synchronizeConfigurationWithoutPendingCA");
		}


		try
		{
			final Object[] setListPIDsJNIInput = generateChangeRefsJNIinput(expressionContext.listChangeRefs); 
			final Object[] listDictionariesJNIInput = generateDictionnariesJNIinput(expressionContext.listDictionaries);

			// The one effectivity is wrapped as a one-element array, and only element 0 of the
			// converted result is returned.
			final Object[] pendingExpressionDataJNIInput = new Object[1];
			pendingExpressionDataJNIInput[0] = generateJNIExpressionCfgData(pendingExpressionData);

			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling PLMCfgEngineServicesJNI.JNIRemovePendingCAFromExpression" );
			final Object[] listResultsJNIOutput =  PLMCfgEngineServicesJNI.JNIRemovePendingCAFromExpression(m_XSDPath, listDictionariesJNIInput, setListPIDsJNIInput, pendingExpressionDataJNIInput,decoupling);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );

			if (null == listResultsJNIOutput){
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("UNEXPECTED ERROR: config code internal error when removing the pending ChangeAction from the effectivity expression.");
			}


			ExpressionCfgData[] listResults = convertJNIExprCfgDataList(listResultsJNIOutput);
			ret = listResults[0];
		}
		catch (Exception e) {
			throw e;
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );	
		return ret;
	}

	/**
	 * Implementation of the method {@link IConfigExpressionServices#generateCompositionMatrixCompiledBinary(ExpressionContext, String[])}
	 * 
	 */
	public String[] generateCompositionMatrixCompiledBinary(final ExpressionContext expressionContext,
			final String[] xmlExpressions) throws Exception {
		// Compiles composition matrix XML against the dictionary list alone, with no change
		// references or decoupling; generateRuleCompiledBinary reuses it for rule expressions.
		ConfigTrace.TraceIn ( "ConfigurationModeler", "generateCompositionMatrixCompiledBinary" );

		String[] ret=null;

		try {		
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] listDictionariesJNIInput = generateDictionnariesJNIinput(expressionContext.listDictionaries);

			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling JNIComputeCompositionMatrixCompiledBinary" );
			// The returned string array is handed back unchanged once it is non-null; its length
			// is not compared with xmlExpressions.
			ret = PLMCfgEngineServicesJNI.JNIComputeCompositionMatrixCompiledBinary(m_XSDPath, listDictionariesJNIInput, xmlExpressions);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			if (null == ret){
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("UNEXPECTED ERROR: config code internal error.");
			}



		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","generateCompositionMatrixCompiledBinary() failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: " + expressionContext.toString());
			ConfigTrace.Trace("ConfigurationModeler","CompositionMatrixXMLExpression: " + Arrays.asList(xmlExpressions).toString());
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		return ret;
	}

	/**
	 * Converts rule expressions into composition matrix expressions and compiles them
	 * with {@link #generateCompositionMatrixCompiledBinary(ExpressionContext, String[])}.
	 */
	public String[] generateRuleCompiledBinary(final ExpressionContext expressionContext,
			final String[] xmlExpressions) throws Exception {
		// Rules are compiled by renaming the tag: replaceAll swaps every occurrence of
		// CfgRuleExpression for CfgCompositionMatrixExpression, so an opening tag
		// CfgRuleExpression becomes CfgCompositionMatrixExpression. The composition matrix
		// compiler then does the rest, and a null array or element throws before any tracing.
		int XMLlength = xmlExpressions.length;
		String[] XMLCompositionMatrix = new String[XMLlength];
		for (int i=0;i<XMLlength;i++) {
			XMLCompositionMatrix[i] = xmlExpressions[i].replaceAll("CfgRuleExpression", "CfgCompositionMatrixExpression");
		}
		return generateCompositionMatrixCompiledBinary(expressionContext, XMLCompositionMatrix);
	}

	/**
	 * Implementation of the method {@link IConfigExpressionServices#generateFilterExpressionData(ExpressionContext, String[], CfgExpressionView[])}
	 * 
	 */
	public ExpressionCfgData[] generateFilterExpressionData(
			final ExpressionContext expressionContext,
			final String[] filterXML,
			final CfgExpressionView[] viewToApplyArray
	) throws Exception {
		// String-based filter generator: pairs each filter XML with a view, converts the change
		// references and views, and chooses the dictionary-string or native path in the same way
		// as the expression generators.
		ConfigTrace.TraceIn ( "ConfigurationModeler", "generateFilterExpressionData" );

		ExpressionCfgData[] ret;

		try {
			// Each filter string needs a view at the same index; for example, two filters with one
			// view are refused.
			if((viewToApplyArray==null) || (viewToApplyArray.length!=filterXML.length)){
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("ERROR: Applying View input is incorrect.");
			}

			Object[] resultsJNIOutput = null;
			ExpressionCfgData[] resultsOutput;

			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] setListChangePIDsJNIInput = generateChangeRefsJNIinput(expressionContext.listChangeRefs, false);

			// The change references above are converted with the two-argument helper and false,
			// unlike the effectivity and change generators; the views are then turned into int
			// codes in filter order.
			int[] viewToApplyJNIInput = null;
			viewToApplyJNIInput = new int[viewToApplyArray.length];
			for (int i = 0; i < viewToApplyArray.length; i++){
				viewToApplyJNIInput[i] = generateJNICfgExpressionView(viewToApplyArray [i]);
			}

			//automatic selection of the kernel code to use
			boolean isDecoupledFilter=false;
			// The native path is forced when the first filter string contains CfgFilterExpression;
			// only element 0 is inspected.
			if (null != filterXML)
				if (filterXML[0].contains("CfgFilterExpression"))
					isDecoupledFilter=true;

			// The dictionary-string route is taken only when no dictionary list exists,
			// XMLDictionary is non-empty and the filter is not decoupled.
			if((null==expressionContext.listDictionaries)
					&& (!expressionContext.XMLDictionary.isEmpty())
					&& (!isDecoupledFilter)
					){
				// Filters pass the literal 2 as the fifth argument, together with the view codes,
				// where the effectivity generator passes 1 and null.
				resultsJNIOutput = PLMxCfgExpressionGenerationServices.ComputeExpressionData(m_XSDPath, expressionContext.XMLDictionary, setListChangePIDsJNIInput, filterXML, 2,viewToApplyJNIInput);
				if (resultsJNIOutput == null){
					ConfigTrace.TraceOut ( "ConfigurationModeler" );
					throw new Exception("UNEXPECTED ERROR: config code internal error.");
				}
				resultsOutput = generateOutput(resultsJNIOutput);
			}else{
				Object[] DictionnariesJNIInput = generateDictionnariesJNIinput(expressionContext.listDictionaries);

				ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling JNIComputeExpressionData" );
				// The native branch passes false for decoupling whatever the field holds, and both
				// branches convert their output with generateOutput.
				resultsJNIOutput =  PLMCfgEngineServicesJNI.JNIComputeExpressionData(m_XSDPath, DictionnariesJNIInput, setListChangePIDsJNIInput, filterXML, 2,viewToApplyJNIInput, false);
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				if (resultsJNIOutput == null){
					ConfigTrace.TraceOut ( "ConfigurationModeler" );
					throw new Exception("UNEXPECTED ERROR: config code internal error.");
				}
				resultsOutput = generateOutput(resultsJNIOutput);
			}

			ret = resultsOutput;
		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","generateFilterExpressionData failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: " + expressionContext.toString());
			ConfigTrace.Trace("ConfigurationModeler","XMLExpression[]: " + Arrays.asList(filterXML).toString());
			ConfigTrace.Trace("ConfigurationModeler","CfgExpressionView[]: " + Arrays.toString(viewToApplyArray));
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		return ret;
	}

	/**
	 * Implementation of the method {@link IConfigExpressionServices#generateFilterExpressionData(ExpressionContext, FilterXMLData[], CfgExpressionView[])}
	 * 
	 */
	public ExpressionCfgData[] generateFilterExpressionData(
			final ExpressionContext expressionContext,
			final FilterXMLData[] xmlFiltersForApplying,
			final CfgExpressionView[] viewToApplyArray
	) throws Exception {
		// Structured filter overload: FilterXMLData entries carry an expression plus ordered
		// operation handler ids, and the context is converted once and split into two arguments
		// for JNIComputeCfgExpressionDataForXMLData.
		ConfigTrace.TraceIn ( "ConfigurationModeler", "generateFilterExpressionData" );

		// Pre conditions
		if (expressionContext == null) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null input ExpressionContext.");
		}
		if (xmlFiltersForApplying == null) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null input FilterXMLData array.");
		}
		if (viewToApplyArray == null) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null input CfgExpressionView array.");
		}
		// Filters and views are paired by index, so both arrays must have the same length; all
		// four checks run before the logging try.
		if (xmlFiltersForApplying.length != viewToApplyArray.length) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: FilterXMLData array and CfgExpressionView array must have the same size.");
		}

		ExpressionCfgData[] ret = null;

		try {
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] expressionContextJNIInput = generateJNICfgContext(expressionContext);

			// A single loop fills both arrays, so index i always pairs filter i with view i.
			final Object[] xmlFiltersForApplyingJNIInput = new Object[xmlFiltersForApplying.length];
			final int[] viewToApplyJNIInput = new int[viewToApplyArray.length];
			for (int i = 0; i < xmlFiltersForApplying.length; i++) {
				xmlFiltersForApplyingJNIInput[i] = generateJNIXMLData(xmlFiltersForApplying[i]);
				viewToApplyJNIInput[i] = generateJNICfgExpressionView(viewToApplyArray[i]);
			}

			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling JNIComputeCfgExpressionDataForXMLData" );
			// The converted context is split, with element 1 passed second and element 0 passed
			// third, so this call depends on the array layout produced by generateJNICfgContext.
			// The literal 2 matches the value used by the string-based filter overload.
			Object[] resultsJNIOutput = PLMCfgEngineServicesJNI.JNIComputeCfgExpressionDataForXMLData(m_XSDPath, (Object[]) expressionContextJNIInput[1], (Object[]) expressionContextJNIInput[0], xmlFiltersForApplyingJNIInput, 2, viewToApplyJNIInput);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );

			if (resultsJNIOutput == null){
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("UNEXPECTED ERROR: config code internal error.");
			}

			ret = convertJNIExprCfgDataList(resultsJNIOutput);

		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","generateFilterExpressionData failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: " + expressionContext.toString());
			// The filter elements are structured, so the expression and the handler id list of
			// each one are traced separately.
			for (int iFilter = 0; iFilter < xmlFiltersForApplying.length; iFilter++) {
				ConfigTrace.Trace("ConfigurationModeler","FilterXMLData["+iFilter+"].xmlFilterExpression                : " + xmlFiltersForApplying[iFilter].xmlFilterExpression);
				ConfigTrace.Trace("ConfigurationModeler","FilterXMLData["+iFilter+"].listOfOrderedOperationHandlersUUID : " + xmlFiltersForApplying[iFilter].listOfOrderedOperationHandlersUUID);
			}
			for (int iView = 0; iView < viewToApplyArray.length; iView++) {
				ConfigTrace.Trace("ConfigurationModeler","CfgExpressionView["+iView+"]: " + viewToApplyArray[iView]);
			}
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );

		return ret;
	}

	/**
	 * Implementation of the method {@link IConfigExpressionServices#generateFilterJsonData(ExpressionContext, String[], boolean)}
	 * 
	 */
	public FilterJsonData[] generateFilterJsonData(
			final ExpressionContext expressionContext,
			final String[] xmlForJSON_Filters,
			final boolean isForStore
	) throws Exception {
		// Converts filter XML strings into FilterJsonData records, each built from two strings
		// plus optional selected and rejected PID lists read from a four-slot native record.
		ConfigTrace.TraceIn ( "ConfigurationModeler", "generateFilterJsonData" );

		if (expressionContext == null) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null input ExpressionContext.");
		}
		// At least one filter string is required, and the result count is checked against this
		// same length below.
		if ((xmlForJSON_Filters ==null) || (xmlForJSON_Filters.length <1)){
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null or empty input for filter JSON to set.");
		}

		FilterJsonData[] ret = null;

		try {
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] expressionContextJNIInput = generateJNICfgContext(expressionContext);

			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling JNIComputeFilterFromJSON" );
			// isForStore is forwarded unchanged along with the whole converted context.
			final Object[] resultsJNIOutput =  PLMCfgEngineFilteringServicesJNI.JNIComputeFilterFromJSON(m_XSDPath, expressionContextJNIInput, xmlForJSON_Filters,isForStore);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );

			// The engine must return exactly one record per input filter, otherwise the result is
			// refused.
			if ((resultsJNIOutput == null) || (resultsJNIOutput.length != (xmlForJSON_Filters.length))){
				throw new Exception("UNEXPECTED ERROR: config code internal error with JNI having odd output.");
			}

			ret = new FilterJsonData[xmlForJSON_Filters.length];
			for (int i = 0; i < xmlForJSON_Filters.length; i++){
				// Each record must have four slots: two strings for the FilterJsonData
				// constructor, then an optional selected PID array and an optional rejected PID
				// array. For example, [s0, s1, null, [p]] yields no selected list and a rejected
				// list holding p.
				Object[] elementJNIFilterFromJSON = (Object[]) (resultsJNIOutput[i]);
				if((null==elementJNIFilterFromJSON) || (elementJNIFilterFromJSON.length!=4))
					throw new Exception("UNEXPECTED ERROR: config code internal error with JNI having odd output.");
				ret[i]= new FilterJsonData((String)elementJNIFilterFromJSON[0], (String)elementJNIFilterFromJSON[1]);

				//now get the selected.PIDs
				if(null!=elementJNIFilterFromJSON[2]){
					// A null slot leaves selectedOtionsPIDs as the constructor set it; otherwise a
					// new list sized to the array receives each PID cast to String.
					Object[] selectedPIDs = (Object[])(elementJNIFilterFromJSON[2]);
					ret[i].selectedOtionsPIDs = new ArrayList<>(selectedPIDs.length);
					for(Object pid:selectedPIDs){
						ret[i].selectedOtionsPIDs.add((String)pid);
					}
				}

				//now get the rejected.PIDs
				if(null!=elementJNIFilterFromJSON[3]){
					// The rejected PIDs follow the same rule as the selected ones, read from slot
					// 3.
					Object[] rejectedPIDs = (Object[])(elementJNIFilterFromJSON[3]);
					ret[i].rejectedOtionsPIDs = new ArrayList<>(rejectedPIDs.length);
					for(Object pid:rejectedPIDs){
						ret[i].rejectedOtionsPIDs.add((String)pid);
					}
				}



				ConfigTrace.Trace ( "ConfigurationModeler", "Got Filter with expression:\n"+ret[i].toString()+"\n for API generateFilterJsonDataForStore with input:\n"+xmlForJSON_Filters[i] );
			}
		}catch (Exception e){
			// All inputs are joined into one newline-separated string for the trace; this catch
			// does not trace the exception itself before rethrowing.
			String inputsFilterJson="";
			for(String filter:xmlForJSON_Filters){
				inputsFilterJson+=filter+"\n";
			}
			ConfigTrace.Trace("ConfigurationModeler","generateFilterExpressionData failed with input:"
					+"\nExpression Context:\n"+expressionContext.toString()
					+"\nFilter JSONs:\n"+inputsFilterJson);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );

		return ret;
	}

	/**
	 * Returns the JSON string from JNIgetJSONFilterFromXML as is, without a null check; locale
	 * goes straight to the engine, and a failure is traced with the filter XML before being
	 * rethrown.
	 */
	@Override
	public String getFilterJsonFromXML(ExpressionContext expressionContext,	final String xmlForJSON_Filter, final String locale) throws Exception {
		ConfigTrace.TraceIn ( "ConfigurationModeler", "getFilterJsonFromXML" );

		String ret = "";

		try {
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] expressionContextJNIInput = generateJNICfgContext(expressionContext);

			final String resultsJNIOutput =  PLMCfgEngineFilteringServicesJNI.JNIgetJSONFilterFromXML(m_XSDPath, expressionContextJNIInput, xmlForJSON_Filter, locale);

			ret = resultsJNIOutput;
		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler", "getFilterJsonFromXML failed with input:" + xmlForJSON_Filter);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.Trace("ConfigurationModeler", "Got as json filter: " + ret);

		ConfigTrace.TraceOut ( "ConfigurationModeler" );

		return ret;
	}


	/**
	 * Implementation of the method {@link IConfigExpressionServices#getXMLExpressionForEffectivity(ExpressionContext, ExpressionCfgData[], CfgExpressionView)}
	 *  
	 */
	public String[] getXMLExpressionForEffectivity(
			final ExpressionContext expressionContext,
			final ExpressionCfgData[] expressionDataArray,
			final CfgExpressionView viewToApply 
	) throws Exception {

		// Defaults setExpressionDefaultReturn to true and returnCriteriaMatrix to false.
		return getXMLExpressionForEffectivity(expressionContext,expressionDataArray,viewToApply,true,false);
	}



	public String[] getXMLExpressionForEffectivity(
			final ExpressionContext expressionContext,
			final ExpressionCfgData[] expressionDataArray,
			final CfgExpressionView viewToApply,
			final ExpressionTransformationType[] listTransfo 
	) throws Exception {

		// Only whether listTransfo is null selects the branch: non-null gives
		// setExpressionDefaultReturn true and null gives false, with returnCriteriaMatrix false
		// either way.
		if(null != listTransfo){
			return getXMLExpressionForEffectivity(expressionContext,expressionDataArray,viewToApply,true,false);
		}else{
			//in that case, No SIMPLIFY and no transfo to APPLY
			return getXMLExpressionForEffectivity(expressionContext,expressionDataArray,viewToApply,false,false);
		}		
	}


	/**
	 * Implementation of the method {@link IConfigExpressionServices#getXMLExpressionForEffectivity(ExpressionContext, ExpressionCfgData[], CfgExpressionView, boolean, boolean)}
	 * 
	 */
	public String[] getXMLExpressionForEffectivity(
			final ExpressionContext expressionContext,
			final ExpressionCfgData[] expressionDataArray,
			final CfgExpressionView viewToApply,
			final boolean setExpressionDefaultReturn,
			final boolean returnCriteriaMatrix 
	) throws Exception{
		// Fetches each effectivity separately through the single-instance overload, always for the
		// Config Change domain alone, so n inputs mean n native round trips; every answer must
		// hold exactly one XML string.
		String[] expressionEffArray=new String[expressionDataArray.length];

		CfgDomain[] listDomain= new CfgDomain[1];
		listDomain[0] = CfgDomain.CFG_DOMAIN_CONFIG_CHANGE;
		for (int i = 0; i < expressionDataArray.length; i++) {
			ExpressionCfgData expressionCfgData = expressionDataArray[i];
			String[] expressionEffForOneInstance = getXMLExpressionForEffectivity(expressionContext, expressionCfgData, viewToApply, listDomain, setExpressionDefaultReturn, returnCriteriaMatrix);
			if (expressionEffForOneInstance.length != 1)
				throw new Exception("ERROR: expecting only expression for domain Config Change.");
			expressionEffArray[i] = expressionEffForOneInstance[0]; 
		}
		
		return expressionEffArray;
	}
	

	/**
	 * Implementation of the method {@link IConfigExpressionServices#getXMLExpressionForEffectivity(ExpressionContext, ExpressionCfgData, CfgExpressionView, CfgDomain[], boolean, boolean)}
	 * 
	 */
	@Override
	public String[] getXMLExpressionForEffectivity(final ExpressionContext expressionContext,
			final ExpressionCfgData expressionData,
			final CfgExpressionView viewToApply,
			final CfgDomain[] listDomain,
			final boolean setExpressionDefaultReturn, final boolean returnCriteriaMatrix ) throws Exception {
		// Delegates with usedCriteria set to null.
		return getXMLExpressionForEffectivity(expressionContext,expressionData,viewToApply, listDomain, setExpressionDefaultReturn, returnCriteriaMatrix, null );
	}

	
	/**
	 * Implementation of the method {@link IConfigExpressionServices#getXMLExpressionForEffectivity(ExpressionContext, ExpressionCfgData, CfgExpressionView, CfgDomain[], boolean, boolean, String[])}
	 * 
	 */
	public String[] getXMLExpressionForEffectivity(final ExpressionContext expressionContext,
			final ExpressionCfgData expressionData,
			final CfgExpressionView viewToApply,
			final CfgDomain[] listDomain,
			final boolean setExpressionDefaultReturn, 
			final boolean returnCriteriaMatrix,
			final String[] usedCriteria
			) throws Exception {
		ConfigTrace.TraceIn ( "ConfigurationModeler", "getXMLExpressionForEffectivity" );
		
		// Keeps only the XML strings of the identity card produced by
		// getXMLExpressionIdentityCardForEffectivity.
		String[] res =  getXMLExpressionIdentityCardForEffectivity(expressionContext,expressionData,viewToApply, listDomain, setExpressionDefaultReturn, returnCriteriaMatrix, usedCriteria ).getXMLExpression(); 

		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		
		return res;
	}
	

	/**
	 * Core XML retrieval: validates every input, converts all contexts and effectivities, encodes
	 * the domains and the default-return choice, makes one
	 * JNIGetByListXMLExpressionIdentityCardForEffectivity call, and wraps each returned entry as a
	 * ConfigXMLExpressionWithIdentityCard. Every getXMLExpressionForEffectivity overload ends
	 * here.
	 */
	@Override
	public ConfigXMLExpressionWithIdentityCard[] getByListXMLExpressionForEffectivities(
			final ExpressionContext[] expressionContextList,
			final ExpressionCfgData[] expressionDataList,
			final CfgExpressionView viewToApply,
			final CfgDomain[] listDomain,
			final boolean setExpressionDefaultReturn, 
			final boolean returnCriteriaMatrix,
			final String[][] usedCriteria) throws Exception {
		// Contexts, effectivities, view and domains are each checked for null or empty contents;
		// the context and effectivity counts are not compared with each other.
		ConfigTrace.TraceIn ( "ConfigurationModeler", "getByListXMLExpressionForEffectivities" );

		//Check if Inputs are valid
		if (null == expressionContextList || expressionContextList.length == 0) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Input ExpressionContext unvalid.");					
		}
		for (int i = 0; i < expressionContextList.length; i++) {
			if (null == expressionContextList[i]) {
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("ERROR: Input ExpressionContext unvalid.");	
			}
		}
		if (null == expressionDataList || expressionDataList.length == 0) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Input ExpressionContext unvalid.");					
		}
		for (int i = 0; i < expressionDataList.length; i++) {
			if (null == expressionDataList[i]) {
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("ERROR: Input ExpressionData unvalid for input "+i);	
			}
		}
		if (null == viewToApply){
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null input CfgExpressionView.");
		}
		if (null == listDomain || listDomain.length ==0) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Unexpected domain list input.");	
		}

		ConfigTrace.Trace("ConfigurationModeler", "Input");
		ConfigTrace.Trace("ConfigurationModeler","ExpressionContext : " + Arrays.asList(expressionContextList).toString());
		ConfigTrace.Trace("ConfigurationModeler","ExpressionCfgData : " + Arrays.asList(expressionDataList).toString());
		ConfigTrace.Trace("ConfigurationModeler","CfgExpressionView : " + viewToApply.toString());


		// The output is sized by the effectivity count while the fill loop runs over the native
		// result length, so the engine must return no more cards than there are effectivities.
		ConfigXMLExpressionWithIdentityCard[] xmlWithIdentityCards = new ConfigXMLExpressionWithIdentityCard[expressionDataList.length];

		ConfigTrace.Trace ( "ConfigurationModeler", "get XML by List for "+expressionDataList.length+" effectivities" );
		Object[][] resultJNIGetXMLCardForEffectivity = null;
		try{
			Object[][] expressionContextJNIInput = new Object[expressionContextList.length][];
			Object[][] expressionDataJNIInput = new Object[expressionDataList.length][];

			// Generate JNI inputs
			for (int i = 0; i < expressionContextList.length; i++) expressionContextJNIInput[i] = generateJNICfgContext(expressionContextList[i]);
			// Contexts and effectivities are converted into separate jagged arrays, and the view
			// becomes the string form expected by this call.
			for (int i = 0; i < expressionDataList.length; i++) expressionDataJNIInput[i] = generateJNIExpressionCfgData(expressionDataList[i]);
			final String jniViewToApply = generateJNICfgExprView(viewToApply);

			// transfoFlag stays null when setExpressionDefaultReturn is false; otherwise it is the
			// two codes 2 and 1 in that order.
			int[] transfoFlag = null;
			if (setExpressionDefaultReturn){
				transfoFlag = new int[2];
				transfoFlag[0] = 2;
				transfoFlag[1] = 1;
			}

			// Domain codes sent to the engine are HISTORY 1, CONFIG_CHANGE 2,
			// ENGINEERING_ACTIVATION 3, CONFIG_CHANGE_EVOLUTION 4 and CONFIG_CHANGE_VARIANT 5; for
			// example, [EVOLUTION, VARIANT] becomes [4, 5]. The same table encodes domains in
			// unsetDomainsOnExpressionData and decodes them in getValuatedDomains.
			int[] domainJNIFlag = new int[listDomain.length];
			for (int i = 0; i < listDomain.length; i++) {
				switch (listDomain[i]) {
				case CFG_DOMAIN_HISTORY: 
					domainJNIFlag[i] = 1;
					break;
				case CFG_DOMAIN_CONFIG_CHANGE: 
					domainJNIFlag[i] = 2;
					break;
				case CFG_DOMAIN_ENGINEERING_ACTIVATION: 
					domainJNIFlag[i] = 3;
					break;
				case CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION: 
					domainJNIFlag[i] = 4;
					break;
				case CFG_DOMAIN_CONFIG_CHANGE_VARIANT: 
					domainJNIFlag[i] = 5;
					break;
				default:
					ConfigTrace.TraceOut ( "ConfigurationModeler" );
					throw new Exception("ERROR: Input dmain does not exist.");
				}

			}


			if (decoupling)
				ConfigTrace.Trace ( "ConfigurationModeler", "Decoupling is activated" );
			else
				ConfigTrace.Trace ( "ConfigurationModeler", "Decoupling is not activated" );

			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling PLMCfgEngineServicesJNI.JNIGetByListXMLExpressionIdentityCardForEffectivity" );

			// usedCriteria holds one criteria array per effectivity, or null, and reaches the
			// engine together with the decoupling field.
			resultJNIGetXMLCardForEffectivity = PLMCfgEngineServicesJNI.JNIGetByListXMLExpressionIdentityCardForEffectivity(m_XSDPath,expressionContextJNIInput,expressionDataJNIInput,jniViewToApply, domainJNIFlag, transfoFlag, returnCriteriaMatrix,decoupling,usedCriteria);

			ConfigTrace.TraceOut ( "ConfigurationModeler");

			if (null == resultJNIGetXMLCardForEffectivity){
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("UNEXPECTED ERROR: config code internal error.");
			}

			// Each entry is rebuilt by buildXMLExpressionIdentityCardFromJNIFormat, and a card
			// whose XML array is null fails the whole call.
			for(int iXMLInstance = 0; iXMLInstance < resultJNIGetXMLCardForEffectivity.length; iXMLInstance++) {
			
				xmlWithIdentityCards[iXMLInstance] = buildXMLExpressionIdentityCardFromJNIFormat(resultJNIGetXMLCardForEffectivity[iXMLInstance]);
				
				if(xmlWithIdentityCards[iXMLInstance].getXMLExpression()==null){
					ConfigTrace.TraceOut ( "ConfigurationModeler" );
					throw new Exception("UNEXPECTED ERROR: config code internal error.");		
				}
			}
		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","getXMLExpressionForEffectivity failed with message : " + e.getMessage() );	
			ConfigTrace.Trace("ConfigurationModeler", "Input");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext : " + Arrays.asList(expressionContextList).toString());
			ConfigTrace.Trace("ConfigurationModeler","ExpressionCfgData : " + Arrays.asList(expressionDataList).toString());
			ConfigTrace.Trace("ConfigurationModeler","CfgExpressionView : " + viewToApply.toString());
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );

		return xmlWithIdentityCards;
	}
	

	/**
	 * Single-instance front for the batch XML method: wraps its arguments as one-element arrays
	 * and returns the first card.
	 */
	@Override
	public ConfigXMLExpressionWithIdentityCard getXMLExpressionIdentityCardForEffectivity(final ExpressionContext expressionContext,
			final ExpressionCfgData expressionData,
			final CfgExpressionView viewToApply,
			final CfgDomain[] listDomain,
			final boolean setExpressionDefaultReturn, 
			final boolean returnCriteriaMatrix,
			final String[] usedCriteria
			) throws Exception{
		ConfigTrace.TraceIn ( "ConfigurationModeler", "getXMLExpressionIdentityCardForEffectivity" );
		ConfigXMLExpressionWithIdentityCard ret = null;


		// Exactly one domain is accepted, so both empty and multi-domain lists are refused.
		if (listDomain.length != 1) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );		
			throw new Exception("ERROR: Unexpected to have a domain list with more than one element.");
		}
		// The effectivity is wrapped here, and the context is wrapped in the batch call below.
		ExpressionCfgData[] expressionCfgData  = {expressionData} ;

		// A null usedCriteria stays null instead of becoming a one-element array holding null, and
		// the engine receives it that way.
		String[][] usedCriteria2 = null;
		if (usedCriteria != null) {
			String[][] temp = {usedCriteria};
			usedCriteria2 = temp;
		}
		ConfigXMLExpressionWithIdentityCard[] xmlWithIdentityCards = getByListXMLExpressionForEffectivities(new ExpressionContext[] {expressionContext},expressionCfgData,viewToApply,listDomain, setExpressionDefaultReturn, returnCriteriaMatrix,usedCriteria2);
		// Card 0 is returned; the batch method has already refused a card with null XML.
		ret = xmlWithIdentityCards[0];

		ConfigTrace.TraceOut ( "ConfigurationModeler" );

		return ret;
	}

	/**
	 * Asks the engine which domains an effectivity holds and decodes the int answer into CfgDomain
	 * values.
	 */
	@Override
	public CfgDomain[] getValuatedDomains(final ExpressionContext expressionContext,
			final ExpressionCfgData expressionData)
					throws Exception {
		ConfigTrace.TraceIn ( "ConfigurationModeler", "getValuatedDomains" );

		//Check if Inputs are valid
		if (null == expressionContext) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null input ExpressionContext.");
		}
		if (null == expressionData){
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null input ExpressionCfgData.");
		}

		CfgDomain[] res = null;

		int[] resultJNIGetDomains;
		try{
			// Generate JNI inputs
			Object[] expressionContextJNIInput = generateJNICfgContext(expressionContext);

			// The effectivity is wrapped in a one-element array while the context is passed as
			// converted.
			Object[] expressionDataJNIInput0 = generateJNIExpressionCfgData(expressionData);
			Object[] expressionDataJNIInput = new Object[1];
			expressionDataJNIInput[0] = expressionDataJNIInput0;


			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling PLMCfgEngineServicesJNI.JNIGetValuatedDomains" );

			resultJNIGetDomains = PLMCfgEngineServicesJNI.JNIGetValuatedDomains(m_XSDPath,expressionContextJNIInput,expressionDataJNIInput,decoupling);

			ConfigTrace.TraceOut ( "ConfigurationModeler");

			if (null == resultJNIGetDomains){
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("UNEXPECTED ERROR: config code internal error.");
			}

			// Decodes with the inverse of the domain table used for XML retrieval. For example,
			// [2, 4] becomes [CONFIG_CHANGE, CONFIG_CHANGE_EVOLUTION], any code outside 1 to 5
			// aborts, and an empty int array gives an empty domain array.
			res = new CfgDomain[resultJNIGetDomains.length];
			for(int iD = 0; iD < resultJNIGetDomains.length; iD++) {
				switch (resultJNIGetDomains[iD]) {
				case 1: {
					ConfigTrace.Trace("ConfigurationModeler","valuated domain : CFG_DOMAIN_HISTORY");
					res[iD] = CfgDomain.CFG_DOMAIN_HISTORY;
					break;
				}
				case 2: {
					ConfigTrace.Trace("ConfigurationModeler","valuated domain : CFG_DOMAIN_CONFIG_CHANGE");
					res[iD] = CfgDomain.CFG_DOMAIN_CONFIG_CHANGE;
					break;
				}
				case 3: {
					ConfigTrace.Trace("ConfigurationModeler","valuated domain : CFG_DOMAIN_ENGINEERING_ACTIVATION");
					res[iD] = CfgDomain.CFG_DOMAIN_ENGINEERING_ACTIVATION;
					break;
				}
				case 4: {
					ConfigTrace.Trace("ConfigurationModeler","valuated domain : CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION");
					res[iD] = CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION;
					break;
				}
				case 5: {
					ConfigTrace.Trace("ConfigurationModeler","valuated domain : CFG_DOMAIN_CONFIG_CHANGE_VARIANT");
					res[iD] = CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT;
					break;
				}
				default:{
					ConfigTrace.Trace("ConfigurationModeler","Error, got domain "+resultJNIGetDomains[iD]);
					ConfigTrace.TraceOut ( "ConfigurationModeler" );
					throw new Exception("ERROR: Input domain "+resultJNIGetDomains[iD]+" does not exist");
				}

				}
			}

		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","getXMLExpressionIdentityCardForEffectivity failed");	
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext : " + expressionContext.toString());
			ConfigTrace.Trace("ConfigurationModeler","ExpressionCfgData : " + expressionData.toString());
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );

		return res;
	}

	/**
	 * historyMode defaults to false.
	 */
	public IConfigExpressionServices.CfgDomain[] getValuatedDomainsFromBinary(String binarySingleExpression)
	throws Exception {
		return getValuatedDomainsFromBinary(binarySingleExpression,false);
	}
	
	public IConfigExpressionServices.CfgDomain[] getValuatedDomainsFromBinary(String binarySingleExpression, boolean historyMode)
	throws Exception {
		// Works from a compiled binary string alone, with no schema path or context; a null or
		// empty string is refused before the engine call.
		ConfigTrace.TraceIn ( "ConfigurationModeler", "getValuatedDomainsFromBinary" );

		//Check if Inputs are valid
		if ((binarySingleExpression == null) || (binarySingleExpression.length() < 1)) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: The input string for compiled binary is null or empty.");
		}


		IConfigExpressionServices.CfgDomain[] res = null;

		int[] resultJNIGetDomains;
		try{

			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling PLMCfgEngineServicesJNI.JNIGetValuatedDomainsFromBinary" );

			// historyMode is forwarded unchanged.
			resultJNIGetDomains = PLMCfgEngineServicesJNI.JNIGetValuatedDomainsFromBinary(binarySingleExpression,historyMode);

			ConfigTrace.TraceOut ( "ConfigurationModeler");

			if (null == resultJNIGetDomains){
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("UNEXPECTED ERROR: config code internal error.");
			}

			// Codes 1 to 5 decode the same way as in getValuatedDomains, and any other code
			// aborts.
			res = new IConfigExpressionServices.CfgDomain[resultJNIGetDomains.length];
			for(int iD = 0; iD < resultJNIGetDomains.length; iD++) {
				switch (resultJNIGetDomains[iD]) {
				case 1: {
					ConfigTrace.Trace("ConfigurationModeler","valuated domain : CFG_DOMAIN_HISTORY");
					res[iD] = IConfigExpressionServices.CfgDomain.CFG_DOMAIN_HISTORY;
					break;
				}
				case 2: {
					ConfigTrace.Trace("ConfigurationModeler","valuated domain : CFG_DOMAIN_CONFIG_CHANGE");
					res[iD] = IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE;
					break;
				}
				case 3: {
					ConfigTrace.Trace("ConfigurationModeler","valuated domain : CFG_DOMAIN_ENGINEERING_ACTIVATION");
					res[iD] = IConfigExpressionServices.CfgDomain.CFG_DOMAIN_ENGINEERING_ACTIVATION;
					break;
				}
				case 4: {
					ConfigTrace.Trace("ConfigurationModeler","valuated domain : CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION");
					res[iD] = IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION;
					break;
				}
				case 5: {
					ConfigTrace.Trace("ConfigurationModeler","valuated domain : CFG_DOMAIN_CONFIG_CHANGE_VARIANT");
					res[iD] = IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT;
					break;
				}
				default:{
					ConfigTrace.Trace("ConfigurationModeler","Error, got domain "+resultJNIGetDomains[iD]);
					ConfigTrace.TraceOut ( "ConfigurationModeler" );
					throw new Exception("ERROR: Input domain "+resultJNIGetDomains[iD]+" does not exist");
				}

				}
			}

		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","getXMLExpressionIdentityCardForEffectivity failed");	
			ConfigTrace.Trace("ConfigurationModeler","Binary Expression : " + binarySingleExpression.toString());
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );

		return res;
	}

	
	/**
	 * Removes the listed domains from one effectivity: encodes them with the 1 to 5 table, sends a
	 * one-element effectivity array to JNIUnsetDomainsOnExpressionData, and returns the first
	 * converted result.
	 */
	@Override
	public ExpressionCfgData unsetDomainsOnExpressionData(final ExpressionContext expressionContext,
			final IConfigExpressionServices.CfgDomain[] domainsToUnset,
			final IConfigExpressionServices.ExpressionCfgData effectivityToUnsetDomains)
			throws Exception {
		ConfigTrace.TraceIn ( "ConfigurationModeler", "unsetDomainsOnExpressionData" );
		ExpressionCfgData retEffectivity = null;
		// The checks sit inside the try, so their failures are traced by the catch, which
		// concatenates the context and prints null for a null context.
		try {				
			// Pre conditions
			if (domainsToUnset.length == 0) {
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("ERROR: unvalid inputs. Impossible to remove domains with an empty list of domains to unset.");
			}
			if (effectivityToUnsetDomains == null) {
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("ERROR: unvalid inputs. Impossible to remove domains on a null effectivity.");
			}
			if (expressionContext == null) {
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("ERROR: unvalid inputs. Impossible to remove domains with a null expression context.");
			}

			// The encoding follows the shared table; for example, [HISTORY, VARIANT] becomes [1,
			// 5], and the domains are traced one by one.
			int[] domainToUnset_JNI;
			domainToUnset_JNI = new int[domainsToUnset.length];
			ConfigTrace.Trace("ConfigurationModeler","Number of domains to unset : " + domainsToUnset.length);
			for (int i = 0; i < domainsToUnset.length; i++){
				switch (domainsToUnset[i]) {
				case CFG_DOMAIN_HISTORY:{
					domainToUnset_JNI[i] = 1;
					ConfigTrace.Trace("ConfigurationModeler","  - History domain");	

					break;
				}
				case CFG_DOMAIN_CONFIG_CHANGE:{
					domainToUnset_JNI[i] = 2;
					ConfigTrace.Trace("ConfigurationModeler","  - Config Change domain");
					break;
				}
				case CFG_DOMAIN_ENGINEERING_ACTIVATION:{
					domainToUnset_JNI[i] = 3;
					ConfigTrace.Trace("ConfigurationModeler","  - Engineering Activation domain");

					break;
				}
				case CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION:{
					domainToUnset_JNI[i] = 4;
					ConfigTrace.Trace("ConfigurationModeler","  - Evolution domain");

					break;
				}
				case CFG_DOMAIN_CONFIG_CHANGE_VARIANT:{
					domainToUnset_JNI[i] = 5;
					ConfigTrace.Trace("ConfigurationModeler","  - Variant domain");

					break;
				}
				default:{
					ConfigTrace.TraceOut ( "ConfigurationModeler" );
					throw new Exception("ERROR: Unexpected domain in the domain list.");
				}
				}
			}
			if (decoupling)
				ConfigTrace.Trace ( "ConfigurationModeler", "Decoupling is activated" );
			else
				ConfigTrace.Trace ( "ConfigurationModeler", "Decoupling is not activated" );

			final Object[] expressionContextJNIInput = generateJNICfgContext(expressionContext);
			// The single effectivity is wrapped as a one-element array, matching the single result
			// read below.
			final Object[] effectivityToUnsetDomainsToSetObjectArray = new Object[1];
			effectivityToUnsetDomainsToSetObjectArray[0] = generateJNIExpressionCfgData(effectivityToUnsetDomains);

			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling JNIUnsetDomainsOnExpressionData" );
			final Object[] resultsJNIOutput =  PLMCfgEngineServicesJNI.JNIUnsetDomainsOnExpressionData(m_XSDPath, expressionContextJNIInput, domainToUnset_JNI, effectivityToUnsetDomainsToSetObjectArray,decoupling);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			if (null == resultsJNIOutput){
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("UNEXPECTED ERROR: config code internal error when unsetting effectivity exoressions.");
			}

			// Only element 0 of the converted result is returned.
			retEffectivity = convertJNIExprCfgDataList(resultsJNIOutput)[0];
		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","unsetDomainsOnExpressionData failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: " + expressionContext);
			ConfigTrace.Trace ( "ConfigurationModeler", e);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw (e);
		};

		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		return retEffectivity;
	}



	/**
	 * Implementation of the method {@link IConfigExpressionServices#getXMLExpressionForFilter(ExpressionContext, ExpressionCfgData[],boolean)}
	 * 
	 */
	public String[]  getXMLExpressionForFilter(final ExpressionContext expressionContext,
			final ExpressionCfgData[] expressionDataArray,
			final boolean setExpressionDefaultReturn
	) throws Exception {
		// Returns filter XML strings for effectivities: converts the context and each effectivity,
		// calls JNIGetXMLExpressionForFilter with the default-return flag, and decodes the
		// strings.
		ConfigTrace.TraceIn ( "ConfigurationModeler", "getXMLExpressionForFilter" );

		//Check if Inputs are valid
		if (null == expressionContext) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null input ExpressionContext.");
		}
		if (null == expressionDataArray) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null input ExpressionCfgData array.");
		}

		String[] ret = null;

		try {		
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] expressionContextJNIInput = generateJNICfgContext(expressionContext);

			// Effectivities are converted in input order into a parallel array.
			final Object[] expressionDataJNIInput = new Object[expressionDataArray.length];
			for (int i = 0; i < expressionDataArray.length; i++){
				expressionDataJNIInput[i] = generateJNIExpressionCfgData(expressionDataArray[i]);
			}

			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling JNIGetXMLExpressionForFilter" );
			Object[] resultJNIGetXMLExpressionForFilter =  PLMCfgEngineServicesJNI.JNIGetXMLExpressionForFilter(m_XSDPath,expressionContextJNIInput,expressionDataJNIInput,setExpressionDefaultReturn);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			if (null == resultJNIGetXMLExpressionForFilter){
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("UNEXPECTED ERROR: config code internal error.");
			}

			// buildStringArrayFromJNIFormat turns the native object array into strings, with no
			// count check against the inputs.
			ret = buildStringArrayFromJNIFormat(resultJNIGetXMLExpressionForFilter);
		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","getXMLExpressionForFilter failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: " + expressionContext.toString());
			ConfigTrace.Trace("ConfigurationModeler","ExpressionCfgData[]: " + Arrays.asList(expressionDataArray).toString());
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );

		return ret;
	}


	/**
	 * Implementation of the method {@link IConfigExpressionServices#getXMLDataForFilter(ExpressionContext, ExpressionCfgData[],boolean)}
	 * 
	 */
	public FilterXMLData[] getXMLDataForFilter(final ExpressionContext expressionContext,
			final ExpressionCfgData[] expressionDataArray,
			final boolean setExpressionDefaultReturn
	) throws Exception {
		// Same inputs as getXMLExpressionForFilter, but returns structured FilterXMLData through
		// convertJNIXMLDataList, which is the type accepted by the FilterXMLData overload of
		// generateFilterExpressionData.
		ConfigTrace.TraceIn ( "ConfigurationModeler", "getXMLDataForFilter" );

		//Check if Inputs are valid
		if (null == expressionContext) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null input ExpressionContext.");
		}
		if (null == expressionDataArray) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null input ExpressionCfgData array.");
		}

		FilterXMLData[] ret = null;

		try {		
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] expressionContextJNIInput = generateJNICfgContext(expressionContext);

			final Object[] expressionDataJNIInput = new Object[expressionDataArray.length];
			for (int i = 0; i < expressionDataArray.length; i++){
				expressionDataJNIInput[i] = generateJNIExpressionCfgData(expressionDataArray[i]);
			}

			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling JNIGetXMLDataForFilter" );
			final Object[] resultJNIGetXMLDataForFilter =  PLMCfgEngineServicesJNI.JNIGetXMLDataForFilter(m_XSDPath,expressionContextJNIInput,expressionDataJNIInput,setExpressionDefaultReturn);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			if (null == resultJNIGetXMLDataForFilter){
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("UNEXPECTED ERROR: config code internal error.");
			}


			ret = convertJNIXMLDataList(resultJNIGetXMLDataForFilter);
		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","getXMLDataForFilter failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: " + expressionContext.toString());
			ConfigTrace.Trace("ConfigurationModeler","ExpressionCfgData[]: " + Arrays.asList(expressionDataArray).toString());
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );

		return ret;
	}

	/**
	 * Implementation of the method {@link IConfigExpressionServices#getXMLExpressionForChange(ExpressionContext, ExpressionCfgData[], boolean)}
	 * 
	 */
	public ResultGetXML getXMLExpressionForChange(
			final ExpressionContext expressionContext,
			final ExpressionCfgData[] expressionDataArray,
			final boolean setExpressionDefaultReturn			
	) throws Exception {
		ConfigTrace.TraceIn ( "ConfigurationModeler", "getXMLExpressionForChange" );

		//Check if Inputs are valid
		if (null == expressionContext) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null input ExpressionContext.");
		}
		if (null == expressionDataArray) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: Null input ExpressionCfgData array.");
		}
		// The input effectivities are traced before the call, on success as well as on failure.
		ConfigTrace.Trace("ConfigurationModeler","ExpressionCfgData[]: " + Arrays.asList(expressionDataArray).toString());

		ResultGetXML ret = null;

		try {		
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] expressionContextJNIInput = generateJNICfgContext(expressionContext);

			final Object[] expressionDataJNIInput = new Object[expressionDataArray.length];
			for (int i = 0; i < expressionDataArray.length; i++){
				expressionDataJNIInput[i] = generateJNIExpressionCfgData(expressionDataArray[i]);
			}

			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling JNIGetXMLExpressionForChange" );
			// The engine returns a two-dimensional array, which buildResultObjectFromJNIFormat
			// turns into a single ResultGetXML.
			final Object[][] resultJNIGetXMLExpressionForChange =  PLMCfgEngineServicesJNI.JNIGetXMLExpressionForChange(m_XSDPath,expressionContextJNIInput,expressionDataJNIInput,setExpressionDefaultReturn);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			if (null == resultJNIGetXMLExpressionForChange){
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("UNEXPECTED ERROR: config code internal error.");
			}

			ret = buildResultObjectFromJNIFormat(resultJNIGetXMLExpressionForChange);
		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","getXMLExpressionForChange failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: " + expressionContext.toString());
			ConfigTrace.Trace("ConfigurationModeler","ExpressionCfgData[]: " + Arrays.asList(expressionDataArray).toString());
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );

		return ret;
	}

	/**
	 * Rewrites XML expressions for a view, optionally applying transformations, through either
	 * ComputeView on the dictionary string or JNIComputeView on converted dictionaries.
	 */
	public String[] computeEffectivityView ( final ExpressionContext expressionContext,
			final String[] xmlExpressions,
			final CfgExpressionView view,
			final ExpressionTransformationType[] transformations) throws Exception{ 
		ConfigTrace.TraceIn ( "ConfigurationModeler", "computeEffectivityView" );

		String[] result = null;
		try{
			final Object[] setListPIDsJNIInput = generateChangeRefsJNIinput(expressionContext.listChangeRefs); 

			int ViewJNIInput = generateJNICfgExpressionView(view);

			// transfoJNIInput stays null for a null or empty list; otherwise Simplify maps to 1
			// and Develop to 2 in order, so [Develop, Simplify] becomes [2, 1], and any other
			// value aborts.
			int[] transfoJNIInput= null;
			if ((null != transformations) && (0<transformations.length)){
				transfoJNIInput = new int[transformations.length];
				for (int i = 0; i < transformations.length; i++){
					ExpressionTransformationType transformation = transformations[i];
					if (transformation == ExpressionTransformationType.Simplify)
						transfoJNIInput[i] = 1;
					else if (transformation == ExpressionTransformationType.Develop)
						transfoJNIInput[i] = 2;
					else {
						ConfigTrace.TraceOut ( "ConfigurationModeler" );	
						throw new Exception("ERROR: unexpected.");
					}
				}
			}

			// The branch rule omits the decoupled-tag test used by the generators: a null
			// dictionary list with a non-empty XMLDictionary always selects ComputeView.
			if((null==expressionContext.listDictionaries)
					&& (!expressionContext.XMLDictionary.isEmpty()) 
					){
				
				Object[] resultsJNIOutput = PLMxCfgExpressionGenerationServices.ComputeView(m_XSDPath, expressionContext.XMLDictionary, setListPIDsJNIInput, xmlExpressions, ViewJNIInput, transfoJNIInput);
				// Both branches require exactly one view string per input expression.
				if((resultsJNIOutput==null)||(resultsJNIOutput.length!=xmlExpressions.length)){
					ConfigTrace.TraceOut ( "ConfigurationModeler" );
					throw new Exception("UNEXPECTED ERROR: config code internal error.");
				}
				// The results are copied into a new String array, and the dictionary-string branch
				// casts each element.
				result = new String[resultsJNIOutput.length];
				for (int i = 0; i < resultsJNIOutput.length; i++) {
					result[i] = ((String)resultsJNIOutput[i]);
				}
			}else{
				Object[] DictionnariesJNIInput = generateDictionnariesJNIinput(expressionContext.listDictionaries);

				ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling JNIComputeView" );
				String[] resultsJNIOutput = PLMCfgEngineServicesJNI.JNIComputeView(m_XSDPath, DictionnariesJNIInput, setListPIDsJNIInput, xmlExpressions, ViewJNIInput, transfoJNIInput);
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				if((resultsJNIOutput==null)||(resultsJNIOutput.length!=xmlExpressions.length)){
					ConfigTrace.TraceOut ( "ConfigurationModeler" );
					throw new Exception("UNEXPECTED ERROR: config code internal error.");
				}	        	


				result = new String[resultsJNIOutput.length];
				for (int i = 0; i < resultsJNIOutput.length; i++) {
					result[i] = resultsJNIOutput[i];
				}
			}

		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","computeEffectivityView failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: " + expressionContext.toString());
			ConfigTrace.Trace("ConfigurationModeler","XMLExpression[]: " + Arrays.asList(xmlExpressions).toString());
			ConfigTrace.Trace("ConfigurationModeler","ExpressionView: " + view.toString());
			// The transformations are traced only when present, because Arrays.asList on a null
			// array would throw inside the catch.
			if (null != transformations){
				ConfigTrace.Trace("ConfigurationModeler","ExpressionTransformationType[]: " + Arrays.asList(transformations).toString());
			}
			ConfigTrace.Trace ( "ConfigurationModeler", e );
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);

		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		return result;
	}

	/**
	 * Implementation of the method {@link IConfigExpressionServices#updateBinaries(ExpressionContext, ExpressionCfgData[])}
	 * 
	 */
	public ExpressionCfgData[] updateBinaries(final ExpressionContext expressionContext,
			final ExpressionCfgData[] expressionDataArray
	) throws Exception {
		// Sends the context and every effectivity to JNIUpdateBinaries and returns the converted
		// list as the engine produced it, with no count check against the inputs.
		ConfigTrace.TraceIn ( "ConfigurationModeler", "updateBinaries" );

		ExpressionCfgData[] ret = null;

		try {		
			/*
			 * Transform the parameter with JNI format
			 */
			final Object[] expressionContextJNIInput = generateJNICfgContext(expressionContext);

			final Object[] expressionDataJNIInput = new Object[expressionDataArray.length];
			for (int i = 0; i < expressionDataArray.length; i++){
				expressionDataJNIInput[i] = generateJNIExpressionCfgData(expressionDataArray[i]);
			}

			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling JNIUpdateBinaries" );
			final Object[] resultJNIGetUpdationings =  PLMCfgEngineServicesJNI.JNIUpdateBinaries(m_XSDPath,expressionContextJNIInput,expressionDataJNIInput);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			if (null == resultJNIGetUpdationings){
				ConfigTrace.TraceOut ( "ConfigurationModeler" );
				throw new Exception("UNEXPECTED ERROR: config code internal error.");
			}

			ret = convertJNIExprCfgDataList(resultJNIGetUpdationings);
		}catch (Exception e){
			ConfigTrace.Trace("ConfigurationModeler","updateBinaries failed with input:");
			ConfigTrace.Trace("ConfigurationModeler","ExpressionContext: " + expressionContext.toString());
			ConfigTrace.Trace("ConfigurationModeler","ExpressionCfgData[]: " + Arrays.asList(expressionDataArray).toString());
			ConfigTrace.Trace ( "ConfigurationModeler", e );	
			ConfigTrace.TraceOut ( "ConfigurationModeler" );	
			throw (e);
		}

		ConfigTrace.TraceOut ( "ConfigurationModeler" );

		return ret;
	}

	/**
	 * Converts the whole effectivity map in one call and sends it, with the change action list and
	 * the view string, to JNIComputePartialEffectivitiesFromCAList. Expects one six-slot record
	 * per map entry, keys the outputs by the UUID the engine returns, and also records incoherent
	 * instances in the caller's mapOfInstanceNotCreated.
	 */
	@SuppressWarnings("unused")
	@Override
	public Map<String, CfgPartialEffectivityFromCAs> computePartialEffectivitiesFromCAList(
	final ExpressionContext expressionContext,
	final Map<String, ExpressionCfgData> mapOfEffectivities,
	final String[] listOfCAs,
	final CfgExpressionView view,
	final Map<String, EffStatusForConfigRev> mapOfInstanceNotCreated) throws Exception {
		ConfigTrace.TraceIn ( "ConfigurationModeler", "computePartialEffectivitiesFromCAList" );

		// A null or empty map is refused, and the result count is later required to equal the map
		// size.
		if( mapOfEffectivities == null || mapOfEffectivities.size() == 0) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("Input ERROR: Null or Empty map for Effectivities DATA.");
		}

		final Object[] expressionContextJNIInput = generateJNICfgContext(expressionContext);
		// The map overload of generateJNIExpressionCfgData converts every entry at once.
		final Object[] expressionDataJNIInput = generateJNIExpressionCfgData(mapOfEffectivities);
	 	String viewJNIInput = generateJNICfgExprView(view);

		ConfigTrace.TraceIn ( "ConfigurationModeler", "JNIComputePartialEffectivitiesFromCAList" );
		Object[] JNI_result =  PLMCfgEngineEffectivityServicesJNI.JNIComputePartialEffectivitiesFromCAList(m_XSDPath, expressionContextJNIInput, expressionDataJNIInput, listOfCAs, viewJNIInput);


		// Missing output or a count other than the map size aborts before any record is read.
		if((JNI_result == null) || (JNI_result.length != mapOfEffectivities.size())) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR: JNI out result is unexpected.");
		}

			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			Map<String, CfgPartialEffectivityFromCAs> outputMap = new HashMap<String, CfgPartialEffectivityFromCAs>();
			
		
			for (int i = 0; i < JNI_result.length; i++) {
				// The records are read as follows: slot 0 holds the instance UUID, 1 the compiled
				// form, 2 the evolution XML, 3 the variant XML, 4 the config change XML and 5 an
				// optional status text.
				Object[] parts = (Object[])JNI_result[i];
				
				if ((parts == null) || (parts.length != 6)) {
					ConfigTrace.TraceOut ( "ConfigurationModeler" );
					throw new Exception("ERROR: JNI out result is unexpected.");	
				}
				
				if (parts.length == 6) {
					String uuid = (String) parts[0];
					CfgPartialEffectivityFromCAs sub1 = new CfgPartialEffectivityFromCAs();
					sub1.effCompiledForm = (String)parts[1];
					// A null evolution slot marks the record as not decouplable and only the
					// config change XML is read; otherwise the evolution and variant XML are read.
					// For example, [u, c, null, null, x, null] gives isDecouplable false and
					// configChangeXML x.
					if ((String)parts[2] ==null) {
						
						ConfigTrace.Trace("ConfigurationModeler","Effectivity of "+ uuid + " is a legacy effectivity (on domain config change).");
						sub1.isDecouplable = false;
						sub1.configChangeXML = (String)parts[4];
					}
					else {
						sub1.evolutionXML = (String)parts[2];
						sub1.variantXML = (String)parts[3];
					}
					outputMap.put(uuid, sub1);
					ConfigTrace.Trace("ConfigurationModeler","The partial effectivity for instance " + uuid + " is : " + sub1.toString());
					// Any non-null status adds the uuid to the caller's map: the text
					// CFG_INST_NOT_CREATED maps to that value and any other text maps to
					// CFG_MISSING_CA. That map must therefore be non-null and mutable whenever a
					// status can come back.
					if (parts[5] != null) {
						ConfigTrace.Trace("ConfigurationModeler","The effectivity of instance "+uuid+" is incoherent.");
						mapOfInstanceNotCreated.put(uuid, ((String)(parts[5])).equals("CFG_INST_NOT_CREATED") ? EffStatusForConfigRev.CFG_INST_NOT_CREATED : EffStatusForConfigRev.CFG_MISSING_CA);							
					}
				}
			}
			
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			return outputMap;

	}

	@Override
	public int getMaximumModelCriteriaNumberAllowed() throws Exception {
		ConfigTrace.TraceIn ( "ConfigurationModeler", "getMaximumModelCriteriaNumberAllowed" );
		// The limit is read from the engine on every call, with nothing cached.
		int number = PLMCfgEngineEffectivityServicesJNI.JNIGetMaximumModelCriteriaNumberAllowed();
		ConfigTrace.Trace("ConfigurationModeler","maximum number : " + number);
		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		return number;
	}

	@Override
	public String getFilterCompiledBinaryFromListOfCriteria(final ExpressionContext expressionContext, final String selectType,
			final String[] pids, final boolean opposite)
					throws Exception {
		ConfigTrace.TraceIn ( "ConfigurationModeler", "getFilterCompiledBinaryFromListOfCriteria" );
		
		String filter = "";

		// The context is converted before the try, so a conversion failure propagates without the
		// trace exit below.
		final Object[] expressionContextJNIInput = generateJNICfgContext(expressionContext);
		
		try {
			
			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNIGetFilterFromCriteria" );
			filter =  PLMCfgEngineFilteringServicesJNI.JNIGetFilterFromCriteria(m_XSDPath, expressionContextJNIInput, selectType, pids, opposite);

			// A null or empty filter is treated as a failure, so a normal return always yields a
			// non-empty string.
			if (filter == null || filter.length() == 0) {
				throw new Exception("Unexpected error in JNIGetFilterFromCriteria.");
			}		

			ConfigTrace.TraceOut ( "ConfigurationModeler" );
		} catch (Exception e) {
			
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw e;
		}
		
		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		return filter;
	}

	@Override
	public CfgOccValidiyForCriteria[] areOccurrencesValidForCriteria(String[][] binaries, final String selectType,
			final String pids, final boolean opposite)throws Exception {
		ConfigTrace.TraceIn ( "ConfigurationModeler", "areOccurrencesValidForCriteria" );
		
		// One validity is produced per row of binaries; pids is a single string here, where the
		// filter method takes an array.
		CfgOccValidiyForCriteria[] criterias = new CfgOccValidiyForCriteria[binaries.length];
		
		try {
			
			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNIareOccurrencesValidForCriteria" );
			int[] JNIresults = PLMCfgEngineFilteringServicesJNI.JNIareOccurrencesValidForCriteria(binaries, selectType, pids, opposite);
			
			if ((JNIresults == null) || (JNIresults.length != binaries.length)) {
				throw new Exception("ERROR : a failure occured in kernel config engine");
			}

			for (int i = 0 ; i < JNIresults.length; i++) {

				// Codes 1 to 4 map to SUCCESS_VALID, SUCCESS_INVALID, ERROR_TOO_COMPLEX_DNF_FORM
				// and ERROR; for example, [1, 4] gives [SUCCESS_VALID, ERROR], and any other code
				// aborts.
				switch (JNIresults[i]) {
				case 1:
					criterias[i] = CfgOccValidiyForCriteria.SUCCESS_VALID;
					break;
				case 2:
					criterias[i] = CfgOccValidiyForCriteria.SUCCESS_INVALID;
					break;
				case 3:
					criterias[i] = CfgOccValidiyForCriteria.ERROR_TOO_COMPLEX_DNF_FORM;
					break;
				case 4:
					criterias[i] = CfgOccValidiyForCriteria.ERROR;
					break;
				default:throw new Exception("ERROR: unexpected value for CfgOccValidiyForCriteria");
				}
			}
			
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
		} catch (Exception e) {
			
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw (e);
		}
		
		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		return criterias;
	}

	@Override
	public Map<String, DomainsAndOperatorsFromBinary> getDomainsAndOperatorsFromBinaries(final String[] binaries) throws Exception  {
		
		ConfigTrace.TraceIn ( "ConfigurationModeler", "getDomainsAndOperatorsFromBinaries" );

		Map<String, DomainsAndOperatorsFromBinary> outputs = new HashMap<String, DomainsAndOperatorsFromBinary>();
		// A null or empty input returns an empty map without calling the engine.
		if (binaries == null || binaries.length == 0){
			ConfigTrace.Trace("ConfigurationModeler","The binary list is null or empty. Nothing to do");
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			
			return outputs;
		}
		
		try {
			
			Object[][] JNIresults = PLMCfgEngineEffectivityServicesJNI.JNIGetDomainsAndNbOfOrsAndAnds(binaries);
			// Each record holds the binary in slot 0, two flag strings in slots 1 and 2, the OR
			// count in slot 3 and the AND count in slot 4; slots 3 and 4 must unbox to int.
			// Duplicate binaries collapse into one map entry, with the last record kept.
			for (Object[] result : JNIresults) {				
				String binary = (String) result[0];
				ConfigTrace.Trace("ConfigurationModeler","Retrieving data got from the CF: " + binary);

				String hasEnvol = (String) result[1];
				String hasVariant = (String) result[2];
				int nbOrs = (int) result[3];
				int nbAnds = (int) result[4];
				ConfigTrace.Trace("ConfigurationModeler","hasEvol: " + hasEnvol + ", hasVariant: "+hasVariant + ", nbOrs: " + nbOrs + ", nbAnds: " + nbAnds);

				// The flags are true only for the text true in any letter case, and the
				// constructor receives the AND count before the OR count.
				outputs.put(binary, new DomainsAndOperatorsFromBinary("true".equalsIgnoreCase(hasEnvol), "true".equalsIgnoreCase(hasVariant), nbAnds, nbOrs));
			}
			
		} catch (Exception e) {
			ConfigTrace.Trace("ConfigurationModeler",e.getMessage());
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw (e);
		}
		

		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		return outputs;
	}

	@Override
	public CfgBinaryTypeAndObj identifyBinary(String binary){
		// Maps the engine's code to a binary type without throwing: codes 1 to 8 select an enum
		// value, for example 6 gives CFG_EXPR_EFFECTIVITY, while 0 or any unlisted code gives
		// CFG_BIN_UNKNOWN.
		ConfigTrace.TraceIn ( "ConfigurationModeler", "identifyBinary" );
		CfgBinaryTypeAndObj objectType = CfgBinaryTypeAndObj.CFG_BIN_UNKNOWN;
		int iObjectType = PLMCfgEngineServicesJNI.JNIidentifyBinary(binary);
		
		ConfigTrace.Trace("ConfigurationModeler", "JNIidentifyBinary Result: " + iObjectType);
		
		switch (iObjectType) {
		case 0:{
			objectType = CfgBinaryTypeAndObj.CFG_BIN_UNKNOWN;
			ConfigTrace.Trace("ConfigurationModeler","Invalid Binary or call to JNIidentifyBinary failed");
			break;
		}
		case 1:{
			objectType = CfgBinaryTypeAndObj.CFG_COMP_FILTER;
			break;
		}
		case 2:{
			objectType = CfgBinaryTypeAndObj.CFG_COMP_EFFECTIVITY;
			break;
		}
		case 3:{
			objectType = CfgBinaryTypeAndObj.CFG_COMP_APPLICABILITY;
			break;
		}
		case 4:{
			objectType = CfgBinaryTypeAndObj.CFG_COMP_COMPO_MATRIX;
			break;
		}
		case 5:{
			objectType = CfgBinaryTypeAndObj.CFG_EXPR_FILTER;
			break;
		}
		case 6:{
			objectType = CfgBinaryTypeAndObj.CFG_EXPR_EFFECTIVITY;
			break;
		}
		case 7:{
			objectType = CfgBinaryTypeAndObj.CFG_EXPR_APPLICABILITY;
			break;
		}
		case 8:{
			objectType = CfgBinaryTypeAndObj.CFG_EXPR_COMPO_MATRIX;
			break;
		}
		default:{
			objectType = CfgBinaryTypeAndObj.CFG_BIN_UNKNOWN;
			break;
		}
		}
		
		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		return objectType;
	}

	@Override
	public boolean computeIsEffCoveredByRange(
			String effectivity,
			String[] binaries,
			String filter,
			CfgExpressionView view) throws Exception {
		// Only the view is converted, to its string form; the effectivity, binaries and filter go
		// straight to JNIcomputeIsEffCoveredByRanges with no schema path, and any exception
		// propagates unchanged.
		try {
			final String viewInput = generateJNICfgExprView(view);
			return PLMCfgEngineEffectivityServicesJNI.JNIcomputeIsEffCoveredByRanges(effectivity, binaries, filter, viewInput );
		}

		catch (Exception e) {
			throw e;
		}

	}

	@Override
	public String[][] computeOccurenceXML(
			final ExpressionContext expressionContext,
			final String compiledFilter, 
			final String[][] binaries, 
			final List<CfgExpressionView> selectedViews)
					throws Exception {
		ConfigTrace.TraceIn ( "ConfigurationModeler", "computeOccurenceXML" );
		// Two native steps run in a fixed order: JNImergeOccurencesOnEvol first merges the
		// per-occurrence binary rows into one string array, and that array, the compiled filter
		// and two view flags then feed JNIgetXMLsFromCompiledBinary.
		try {
			//merge the occurrence binaries on evolution
			String[] binariesAndFilter = PLMCfgEngineEffectivityServicesJNI.JNImergeOccurencesOnEvol(binaries);
			ConfigTrace.Trace("ConfigurationModeler","JNImergeOccurencesOnEvol result : " + String.join(" ; ", Arrays.asList(binariesAndFilter)));

			final Object[] expressionContextJNIInput = generateJNICfgContext(expressionContext);

			// Only the CURRENT and PROJECTED views affect the call; both flags are derived with
			// List.contains, so selectedViews must be non-null.
			Boolean hasCurrent = selectedViews.contains(CfgExpressionView.CFG_EXPRVIEW_CURRENT);
			Boolean hasProjected = selectedViews.contains(CfgExpressionView.CFG_EXPRVIEW_PROJECTED);

			String[][] result = PLMCfgEngineEffectivityServicesJNI.JNIgetXMLsFromCompiledBinary(m_XSDPath, expressionContextJNIInput, compiledFilter, binariesAndFilter, hasCurrent, hasProjected);
			// The replace puts each result row on its own line in the trace.
			ConfigTrace.Trace("ConfigurationModeler","JNI result2 : " + Arrays.deepToString(result).replace("], ", "]\n"));
			ConfigTrace.TraceOut ( "ConfigurationModeler" );

			return result;

		}
		catch (Exception e) {
			throw e;
		}
	}

	@Override
	public Map<String, ExpressionCfgData> clearFalseExpressionWithMultiModel(
			ExpressionContext expressionContext,
			Map<String, ExpressionCfgData> mapOfEffectivitiesOnMultiModel)
			throws Exception {
		ConfigTrace.TraceIn ( "ConfigurationModeler", "clearFalseExpressionWithMultiModel" );
		Map<String, ExpressionCfgData>  output = null;
		try {
			// A null context, a null map or an empty map are refused inside the try, so the catch
			// traces the message.
			if (expressionContext == null || mapOfEffectivitiesOnMultiModel == null || mapOfEffectivitiesOnMultiModel.size() <1 ) {
				throw new Exception("invalid input");
			}
			
			final Object[] expressionContextJNIInput = generateJNICfgContext(expressionContext);
			
			// Each entry becomes a pair of key and converted effectivity, so the engine receives
			// keys alongside the data and results need not follow request order.
			Object[] input = new Object[mapOfEffectivitiesOnMultiModel.size()];
			int i = 0;
			for (String key : mapOfEffectivitiesOnMultiModel.keySet()) {
				Object[] substitute = new Object[2];
				substitute[0] = key;
				ExpressionCfgData data = mapOfEffectivitiesOnMultiModel.get(key);
				substitute[1] = generateJNIExpressionCfgData(data);
				input[i] = substitute;
				i++;
			}
			
			ConfigTrace.TraceIn ( "ConfigurationModeler", "JNIclearFalseFromMultiModelEffectivity" );
			final Object[] listResultsJNIOutput =  PLMCfgEngineServicesJNI.JNIclearFalseFromMultiModelEffectivity(m_XSDPath, expressionContextJNIInput, input);
			ConfigTrace.TraceOut ( "ConfigurationModeler" );

			if (listResultsJNIOutput == null || listResultsJNIOutput.length != mapOfEffectivitiesOnMultiModel.size()) {
				throw new Exception("ERROR: Jni result of JNIclearFalseFromMultiModelEffectivity is unexpected.");
			}

			output = new HashMap<String, ExpressionCfgData>(listResultsJNIOutput.length);
			for(int iResult = 0; iResult < listResultsJNIOutput.length; iResult++) {
				Object[] substitute = (Object[])(listResultsJNIOutput[iResult]);
				// Every result must be a two-slot pair, and the results are keyed by the returned
				// key, not by position.
				if (substitute.length != 2)
					throw new Exception("ERROR: Jni result of JNIclearFalseFromMultiModelEffectivity is unexpected.");
				// A null effectivity in slot 1 becomes an empty ExpressionCfgData, so every
				// returned key maps to a non-null value.
				output.put((String)(substitute[0]), substitute[1] == null ? new ExpressionCfgData() :buildExpressionCfgDataFromJNIFormat((Object[])(substitute[1])));
				
			}
			
			ConfigTrace.Trace("ConfigurationModeler","clearFalseExpressionWithMultiModel gives as output:\n" + output.toString());
			
		}
		catch (Exception e) {
			ConfigTrace.Trace("ConfigurationModeler","clearFalseExpressionWithMultiModel fails with message: " + e.getMessage());
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw e;
		}
		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		return output;
	}

	@Override
	public ExpressionCfgData RemoveModelFromEffBinExpr(String modelId,
			ExpressionCfgData input) throws Exception {
		
		ConfigTrace.TraceIn ( "ConfigurationModeler", "RemoveModelFromEffBinExpr" );
		
		// Requires a non-null effectivity and a non-empty model id; no schema path or context is
		// involved.
		if (input == null || modelId == null || modelId.length() <= 0 ) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR : invalid input");
		}
		
		// The single effectivity is converted without an array wrapper, and the engine's record is
		// rebuilt directly with buildExpressionCfgDataFromJNIFormat.
		Object[] result = PLMCfgEngineEffectivityServicesJNI.JNIremoveModelFromEffBinExpr(modelId, PLMCfgJNIUtils.generateJNIExpressionCfgData(input));
		if (result == null) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("ERROR : invalid result from JNIremoveModelFromEffBinExpr");
		}
		ExpressionCfgData output = PLMCfgJNIUtils.buildExpressionCfgDataFromJNIFormat(result);
		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		return output;
	}

	@Override
	public CfgEvolutionBounds[] getExpressionBoundsForEvolution(final ExpressionContext expressionContext,
			final ExpressionCfgData[] expressionDataArray,
			final boolean isInclusive,
			final CfgExpressionView view) throws Exception {
		ConfigTrace.TraceIn ( "ConfigurationModeler", "getExpressionBoundsForEvolution" );

		// Conversion happens outside any try, so expressionDataArray and the context must be
		// convertible before the engine is reached.
		int length = expressionDataArray.length;
		final Object[] expressionContextJNIInput = generateJNICfgContext(expressionContext);
		final Object[] configExpressionDataJNIInput = new Object[length];
		for (int i = 0; i < length; i++) {
			configExpressionDataJNIInput[i] = generateJNIExpressionCfgData(expressionDataArray[i]);
		}
		String jniViewToApply = PLMCfgJNIUtils.generateJNICfgExprView( view);

		ConfigTrace.TraceIn ( "ConfigurationModeler", "JNICALL calling PLMCfgEngineServicesJNI.JNIgetExpressionBoundsForEvolution" );
		Object[] resultJNICall = PLMCfgEngineServicesJNI.JNIgetExpressionBoundsForEvolution(m_XSDPath, expressionContextJNIInput, configExpressionDataJNIInput,jniViewToApply, isInclusive);
		ConfigTrace.TraceOut ( "ConfigurationModeler" );
	
		// The engine must return one entry per effectivity.
		if( resultJNICall == null || resultJNICall.length != length) {
			ConfigTrace.TraceOut ( "ConfigurationModeler" );
			throw new Exception("UNEXPECTED ERROR: config code internal error. JNIgetExpressionBoundsForEvolution returns an invalid result.");
		}
		CfgEvolutionBounds[] ret = new CfgEvolutionBounds[length];
		for (int i = 0; i < length; i++) {
			// A null entry means the effectivity has no evolution criteria and stays null in the
			// output, so [bounds, null] from the engine gives [converted bounds, null] and callers
			// must expect null elements.
			if (resultJNICall[i] != null) {
				ret[i] = PLMCfgJNIUtils.convertJNIEvolBound((Object[])resultJNICall[i]);
			}else{
				ConfigTrace.Trace("ConfigurationModeler", "The expression does not have evolution criteria");
				ret[i] = null;
			}
		}
		ConfigTrace.TraceOut ( "ConfigurationModeler" );
		return ret;
	
	}
		
}

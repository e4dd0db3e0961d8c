/*
 * Turns a JSON filter definition into a compiled filter binary and, on request, its XML, display
 * expression, view name, model PID and selected and rejected option PIDs. It also reads the view
 * and model PIDs back from a binary, and turns filter XML into filter JSON. The shared path is
 * computeFilterData, which calls decodeFilterDefinition. That method streams the JSON, builds a
 * list of element identifiers and a license marker, and has analyzeElements validate each element
 * and resolve missing PIDs through an MQL query in getPID. It then runs license and P&O checks,
 * loads a partial dictionary, rejects hidden model data, asks the expression engine for exactly
 * one filter record and, when units occur, recomputes the binary with the unit manager.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices;
import com.lanvebex.vplm.config.services.cfg_license.ConfigLicenseService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;
import com.matrixone.apps.common.util.ComponentsUtil;
import com.matrixone.apps.domain.util.MqlUtil;

import jakarta.json.Json;
import jakarta.json.stream.JsonParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * This class computes the compiled binary and other caracteristics of the input filter json
 */
public class ConfigGenericFilterBinaryServices
{
	/**
	 * Constructor
	 */
	public ConfigGenericFilterBinaryServices()
	{
		// The constructor only traces entry and exit; the instance keeps no state, so one object
		// can serve any number of calls.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "ConfigGenericFilterBinaryServices");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * Structure holding the data computed from a json filter definition
	 */
	public class ConfigVolatileFilterStorage
	{
		/**
		 * The filter binary
		 */
		public String compiledBinary = null;

		/**
		 * The filter expression in order to display it
		 */
		public String filterDisplayExpression = null;

		/**
		 * The filter expression in XML format
		 */
		public String filterXML = null;

		/**
		 * The filter view (Change, Current, Projected or CFG_EXPRVIEW_NONE)
		 */
		public String filterView = null;

		/**
		 * The model PID
		 */
		public String modelPID = null;

		/**
		 * The selected Options PID list
		 */
		public List<String> selectedOptionsPIDs = null;

		/**
		 * The rejected Options PID list
		 */
		public List<String> rejectedOptionsPIDs = null;
	}
	
	/**
	 * Structure holding the data read from a filter binary
	 */
	public class ConfigPersistentFilterStorage
	{
		/**
		 * The filter view (Change, Current, Projected or CFG_EXPRVIEW_NONE)
		 */
		public String filterView = null;

		/**
		 * The model PIDs, comma separated
		 */
		public String modelPID = null;		
	}
	

	/**
	 * Return the filter binary
	 *
	 * @param inContext
	 *            The input context
	 * @param jsonFilterDefinition
	 *            The filter definition (json)
	 * @return filter binary String
	 * @throws Exception
	 */
	public String getCompiledFilterBinary(Context inContext, String jsonFilterDefinition) throws Exception
	{
		ConfigTrace.TraceIn("ConfigDictionaryServices", "getCompiledFilterBinary");
		Object localSMLWorkspace = null;
		try
		{
			boolean computeWholeData = false;
			// With false, only the binary is filled in the returned structure, unless
			// computeFilterData finds a unit and switches to the full computation; either way only
			// the binary is returned here.
			ConfigVolatileFilterStorage _volatileFilterStorage =computeFilterData(inContext, jsonFilterDefinition, computeWholeData);
		
			String compiledBinary = _volatileFilterStorage.compiledBinary;
			
			return compiledBinary;			
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			ConfigTrace.TraceOut("ConfigDictionaryServices");
		}
	}
	
	/**
	 * Return the filter binary and other caracteristics of the input filter definition
	 * 
	 * @param inContext
	 *            The input context
	 * @param jsonFilterDefinition
	 *            The filter definition (json)
	 * @return a structure with the filter caracteristics
	 * @throws Exception
	 */
	public ConfigVolatileFilterStorage getVolatileFilterStorageAttributes(Context inContext, String jsonFilterDefinition) throws Exception
	{
		ConfigTrace.TraceIn("ConfigDictionaryServices", "getVolatileFilterStorageAttributes");
		Object localSMLWorkspace = null;
		try
		{
			boolean computeWholeData = true;
			// With true, computeFilterData also fills the XML, the option PID lists, the model
			// PID, the view name and the display expression.
			ConfigVolatileFilterStorage _volatileFilterStorage =computeFilterData(inContext, jsonFilterDefinition, computeWholeData);
			
			return _volatileFilterStorage;			
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			ConfigTrace.TraceOut("ConfigDictionaryServices");
		}
	}

	private ConfigVolatileFilterStorage computeFilterData(Context inContext, String jsonFilterDefinition, boolean computeWholeData) throws Exception
	{
		ConfigTrace.TraceIn("ConfigDictionaryServices", "computeFilterData");
		// The trace is closed by hand here because this throw comes before the try whose finally
		// would close it.
		if (jsonFilterDefinition == null || jsonFilterDefinition.isEmpty())
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "The input filter definition as json is null or empty");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw new Exception("The input filter definition as json is null or empty");
		}

		ConfigVolatileFilterStorage _volatileFilterStorage = new ConfigVolatileFilterStorage();

		try
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "Input filter definition : " + jsonFilterDefinition);
			
			// Only the first character is checked; other malformed JSON fails later, when the
			// parser in decodeFilterDefinition reads it.
			if (!jsonFilterDefinition.startsWith("{"))
			{
				ConfigTrace.Trace("ConfigDictionaryServices", "Error, the input filter definition is not a Json");
				
				throw new Exception("Error, the input filter definition is not a Json");
			}

			// Modelize the context definition in order to fill the ExpressionCfgData
			ArrayList<modelElementIdentifier> listOfIdentifiers = new ArrayList<modelElementIdentifier>();
			Set<String> checkLicense = new HashSet<String>();
			// Fills listOfIdentifiers with the model, selection and unit elements in document
			// order, and adds a marker to checkLicense when some key calls for a license check.
			// The model PID comes from a "pid" or "identifier" value inside "model", or else from
			// the resolved PID of a model element.
			final String modelPID = decodeFilterDefinition(inContext, jsonFilterDefinition, listOfIdentifiers, checkLicense);
			ConfigTrace.Trace("ConfigDictionaryServices", "Model PID : " + modelPID);
			
			// Only null is rejected here; the engine call below then works on this single model.
			if (modelPID == null)
			{
				ConfigTrace.Trace("ConfigDictionaryServices", "Error, there is no Model in the input filter definition");
				
				throw new Exception("Error, there is no Model in the input filter definition");
			}
			
			/* Check the licensing and P&O privileges */
			try
			{
				// The two license checks run only when decodeFilterDefinition flagged the JSON;
				// the P&O operation check below runs on every call.
				if (checkLicense.size() > 0)
				{
					ConfigLicenseService.checkCfgLicenseGranted(inContext, ConfigPandOService.CommandName.CREATE_VOLATILE_FILTER);
					
					ComponentsUtil.checkLicenseReserved(inContext, new String[] { "CFG" });
				}
				
				ConfigPandOService.checkCfgOperationAccessGranted(inContext, ConfigPandOService.CommandName.CREATE_VOLATILE_FILTER);
			}
			catch (Exception _e)
			{
				// The exception is traced and rethrown unchanged, so callers see the original
				// license or P&O error.
				ConfigTrace.Trace("ConfigDictionaryServices", "Error, license or P&O not granted to process the input json filter");
				
				throw _e;
			}
			
			IConfigExpressionServices.ExpressionContext expressionContext = new IConfigExpressionServices.ExpressionContext();
			ArrayList<String> listOfModelPID = new ArrayList<String>();
			// The dictionary loader takes a list of models, but this path always passes exactly
			// one.
			listOfModelPID.add(modelPID);
			IConfigExpressionServices.ExpressionCfgData expressionData = null;
			
			// to know if there are some Units in the filter, to plug the Unit Manager
			boolean existUnitInFilter = false;
			
			// expressionData stays null when no element was decoded, and the loader then gets no
			// criteria. The loop keeps the PIDs of elements that are neither model nor unit, in
			// document order; units only set the flag. Example: [model M, value V1, unit, value
			// V2] gives criteria [V1, V2] and existUnitInFilter true.
			if (listOfIdentifiers.size() > 0)
			{
				expressionData = new IConfigExpressionServices.ExpressionCfgData();
				
				for (int j = 0; j < listOfIdentifiers.size(); j++)
				{
					modelElementIdentifier currentElement = listOfIdentifiers.get(j);
					
					if (!currentElement.isModel)
					{
						if (!currentElement.isUnit)
						{
							expressionData.listOfOrderedCriteriaUUID.add(currentElement.PID);
						}
						else
						{
							existUnitInFilter = true;
						}
					}
				}
			}
			
			// Unit Manager will need the Filter XML to compute the Compiled Binary
			if (existUnitInFilter)
			{
				ConfigTrace.Trace("ConfigDictionaryServices", "There are some Units in the input filter definition, Unit Filtering is activated, forcing computeWholeData to true");
				
				// The unit manager reads filterXML, which is filled only in the whole-data branch.
				// The flag is also forced before the loader is built, so both the loader and the
				// engine run in full mode.
				computeWholeData = true;
			}
			
			// Compute the partial expression context
			ConfigPartialDictionaryLoader _configPartialDictionaryLoader = new ConfigPartialDictionaryLoader(computeWholeData);
			// Fills expressionContext with the dictionaries of the model and criteria; the XML
			// argument is null because this path starts from JSON, unlike getFilterJsonFromXML.
			_configPartialDictionaryLoader.computePartialExpressionContext(inContext, expressionContext, null, expressionData, listOfModelPID);
			
			String pModelDictionaryXML = expressionContext.getXMLDictionariesMap().get(modelPID);
			
			/* We check if the Model XML contains some hidden data because of P&O */
			String configHiddenDataValue = ConfigServicesToolbox.getConfigHiddenDataItf().getConfigHiddenDataValue(inContext);
			
			// When the model dictionary contains the hidden-data marker for this user, the user is
			// refused the binary. A null dictionary skips this check.
			if (pModelDictionaryXML != null && pModelDictionaryXML.contains(configHiddenDataValue))
			{
				ConfigTrace.Trace("ConfigDictionaryServices", "The Model XML contains hidden data because of P&O");
				
				throw new Exception("Error in the method \"getCompiledFilterBinary\" of the class \"ConfigGenericFilterBinaryServices\" - The current user cannot compute the filter binary because of P&O rights");
			}

			// The expression engine is built against the XSD path of the expression XML services;
			// the filtering services read the view back from a binary below.
			IConfigExpressionServices expressionServices = ConfigServicesToolbox.getExpressionServices(inContext, ConfigExpressionXMLServices.getXSDPath(inContext), true);
			IConfigFilteringServices filteringServices = ConfigServicesToolbox.getFilteringServices();

			IConfigExpressionServices.FilterJsonData[] fjd = null;

			try
			{
				// One definition is sent, so exactly one record is expected back; the checks below
				// reject an empty result and a result with more than one entry with different
				// messages.
				fjd = expressionServices.generateFilterJsonData(expressionContext, new String[] { jsonFilterDefinition }, computeWholeData);
			}
			catch (Exception e)
			{
				ConfigTrace.Trace("ConfigDictionaryServices", "Engine failed to parse the json filter.");
				
				throw e;
			}

			if (fjd == null || fjd.length == 0)
			{
				throw new Exception("Error in the method \"getCompiledFilterBinary\" of the class \"ConfigGenericFilterBinaryServices\" - The input filter is not correctly defined, please check it");
			}
			if (fjd.length != 1)
			{
				throw new Exception("Error in the method \"getCompiledFilterBinary\" of the class \"ConfigGenericFilterBinaryServices\" - the filter expression is not correct");
			}

			IConfigExpressionServices.FilterJsonData fjdOfInterest = fjd[0];
			
			// The binary is always copied; every other field is filled only in the whole-data
			// branch.
			_volatileFilterStorage.compiledBinary = fjdOfInterest.filterCompiledBinary;

			if (computeWholeData)
			{
				_volatileFilterStorage.filterXML = fjdOfInterest.filterExpressionXML;
				// The engine record fields are spelled selectedOtionsPIDs and rejectedOtionsPIDs.
				_volatileFilterStorage.selectedOptionsPIDs = fjdOfInterest.selectedOtionsPIDs;
				_volatileFilterStorage.rejectedOptionsPIDs = fjdOfInterest.rejectedOtionsPIDs;
				_volatileFilterStorage.modelPID = modelPID;
				
				// Unit Manager will need the Filter XML to compute the Compiled Binary
				if (existUnitInFilter)
				{
					ConfigTrace.Trace("ConfigDictionaryServices", "There are some Units in the input filter definition, Unit Filtering is activated, recompute the filter binary");
					
					ConfigTrace.Trace("ConfigDictionaryServices", "Initial filter binary : " + _volatileFilterStorage.compiledBinary);
					
					// The unit manager builds a new binary from the filter XML and the model PID.
					// It overwrites both the engine record and the storage, so the view below is
					// read from the recomputed binary.
					ConfigFilterUnitManager _unitManager = new ConfigFilterUnitManager(inContext, _volatileFilterStorage.filterXML, modelPID);
					
					fjdOfInterest.filterCompiledBinary = _unitManager.getGlobalCompiledFilterBinary();
					
					_volatileFilterStorage.compiledBinary = fjdOfInterest.filterCompiledBinary;
					
					ConfigTrace.Trace("ConfigDictionaryServices", "Updated filter binary : " + _volatileFilterStorage.compiledBinary);
				}
				
				// Maps the engine view to a display name: SOURCE gives "Change", CURRENT gives
				// "Current", PROJECTED gives "Projected" and NONE keeps its enum name; any other
				// value leaves filterView null.
				IConfigExpressionServices.CfgExpressionView filterView = filteringServices.getFilterView(fjdOfInterest.filterCompiledBinary);

				if (filterView == IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE)
				{
					_volatileFilterStorage.filterView = "Change";
				}
				else if (filterView == IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT)
				{
					_volatileFilterStorage.filterView = "Current";
				}
				else if (filterView == IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED)
				{
					_volatileFilterStorage.filterView = "Projected";
				}
				else if (filterView == IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_NONE)
				{
					_volatileFilterStorage.filterView = "CFG_EXPRVIEW_NONE";
				}

				Map<String, String> expressionFormatOptions = new HashMap<String, String>();
				// The option value is the string "true", since the format options map holds only
				// strings.
				expressionFormatOptions.put("CompactView", Boolean.toString(true));

				// The display expression is formatted from the engine XML, not from the unit
				// manager output.
				_volatileFilterStorage.filterDisplayExpression = ConfigExpressionXMLServices.formatExpression(inContext, fjdOfInterest.filterExpressionXML, expressionFormatOptions);
			}

			ConfigTrace.Trace("ConfigDictionaryServices", "Output filter binary : " + _volatileFilterStorage.compiledBinary);
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			ConfigTrace.TraceOut("ConfigDictionaryServices");
		}

		// Reached only when no exception was thrown; the finally has already closed the trace.
		return _volatileFilterStorage;
	}
	
	/**
	 * Return other caracteristics of the input filter binary
	 * 
	 * @param filterBinary
	 *            The filter binary
	 * @return a structure with the filter caracteristics
	 * @throws Exception
	 */
	public ConfigPersistentFilterStorage getPersistentFilterStorageAttributes(String filterBinary) throws Exception
	{
		ConfigTrace.TraceIn("ConfigDictionaryServices", "getPersistentFilterStorageAttributes");

		// The trace is closed by hand for the same reason as in computeFilterData, because the
		// throw comes before the try.
		if (filterBinary == null || filterBinary.isEmpty())
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "The input filter definition as binary is null or empty");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw new Exception("The input filter definition as binary is null or empty");
		}

		ConfigPersistentFilterStorage _persistentFilterStorage = new ConfigPersistentFilterStorage();

		IConfigFilteringServices filteringServices = ConfigServicesToolbox.getFilteringServices();

		try
		{
			// Uses the same view-to-name mapping as computeFilterData, so the two storage
			// structures give the same names for the same binary.
			IConfigExpressionServices.CfgExpressionView filterView = filteringServices.getFilterView(filterBinary);

			if (filterView == IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE)
			{
				_persistentFilterStorage.filterView = "Change";
			}
			else if (filterView == IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT)
			{
				_persistentFilterStorage.filterView = "Current";
			}
			else if (filterView == IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED)
			{
				_persistentFilterStorage.filterView = "Projected";
			}
			else if (filterView == IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_NONE)
			{
				_persistentFilterStorage.filterView = "CFG_EXPRVIEW_NONE";
			}
			
			// The PIDs are joined with commas and no trailing separator: ["A","B","C"] gives
			// "A,B,C", a single PID stays as it is, and an empty array leaves "".
			String[] modelPIDsValuatedInFilter = filteringServices.getModelPIDsValuatedInFilter(filterBinary);
			_persistentFilterStorage.modelPID = "";
			
			for (int j=0; j<modelPIDsValuatedInFilter.length; j++)
			{
				if (j>0)
				{
					_persistentFilterStorage.modelPID = _persistentFilterStorage.modelPID + ",";
				}
				
				_persistentFilterStorage.modelPID = _persistentFilterStorage.modelPID + modelPIDsValuatedInFilter[j];
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			ConfigTrace.TraceOut("ConfigDictionaryServices");
		}

		return _persistentFilterStorage;
	}

	/**
	 * Return the massic filter json from the input filter XML
	 *
	 * @param inContext
	 *            The input context
	 * @param strCompleteXML
	 *            The filter definition (XML)
	 * @param modelPID
	 *            The model PID
	 * @return filter json
	 * @throws Exception
	 */
	public String getFilterJsonFromXML(Context inContext, String strCompleteXML, String modelPID) throws Exception
	{
		ConfigTrace.TraceIn("ConfigDictionaryServices", "getFilterJsonFromXML");
		Object localSMLWorkspace = null;
		String jsonString = null;
		try
		{
			// The value goes into the same constructor slot that computeFilterData fills with
			// computeWholeData.
			final boolean forSelection = true;
			IConfigExpressionServices.ExpressionContext expressionContext = new IConfigExpressionServices.ExpressionContext();
			
			// Compute the partial expression context
			ConfigPartialDictionaryLoader _configPartialDictionaryLoader = new ConfigPartialDictionaryLoader(forSelection);
			// Called before computePartialExpressionContext so that its setting applies to the
			// dictionary load.
			_configPartialDictionaryLoader.tweakToUsePIDForVariants();
			
			ArrayList<String> listOfModelPID = new ArrayList<String>();
			listOfModelPID.add(modelPID);
			
			// Here the filter XML is passed to the loader and the criteria argument is null, the
			// reverse of computeFilterData.
			_configPartialDictionaryLoader.computePartialExpressionContext(inContext, expressionContext, new String[]{strCompleteXML}, null, listOfModelPID);

			IConfigExpressionServices expressionServices = ConfigServicesToolbox.getExpressionServices(inContext, ConfigExpressionXMLServices.getXSDPath(inContext), true);
			
			// The engine converts the XML against the loaded dictionaries for the given model; the
			// result is traced and returned as is.
			jsonString = expressionServices.getFilterJsonFromXML(expressionContext, strCompleteXML, modelPID);
			
			ConfigTrace.Trace("ConfigDictionaryServices", "Filter Json : " + jsonString);
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			ConfigTrace.TraceOut("ConfigDictionaryServices");
		}

		return jsonString;
	}
	
	/**
	 * This method analyzes the massic filter definition
	 *
	 * @param inContext
	 *            The input context
	 * @param jsonFilterDefinition
	 *            The filter definition (json)
	 * @param listOfIdentifiers
	 *            The modelized massic filter
	 * @param checkLicense
	 *            Receives "CheckLicense" when the licensing must be checked on the json
	 * @return modelPID
	 */
	private String decodeFilterDefinition(Context inContext, String jsonFilterDefinition, ArrayList<modelElementIdentifier> listOfIdentifiers, Set<String> checkLicense) throws Exception
	{
		ConfigTrace.TraceIn("ConfigDictionaryServices", "decodeFilterDefinition");
		// Set when any key that calls for a license check is seen; at the end it decides whether
		// checkLicense gets its marker.
		boolean dateFilteringImplicitlyUsed = false;
		int nbSelectionsFound = 0;
		// Holds the last key name read. It stays set across the values and nested objects that
		// follow, so a START_OBJECT test refers to the key just before that object.
		String _keyname = null;
		Object _value = null;
		
		String modelPID = null;
		String version = null;
		
		// current modeled element
		modelElementIdentifier currentElement = null;
		
		// isModel lasts from the object opened after "model" to the next END_OBJECT or values key.
		// isCriteria and isSelection, once set, stay true for the rest of the stream.
		boolean isModel = false;
		boolean isCriteria = false;
		boolean isSelection = false;
		
		// read the json filter definition
		try
		{
			// A streaming parser: events are handled one by one in document order, so a rule that
			// depends on "version" only applies after the version value has been read.
			JsonParser _parser = Json.createParser(new StringReader(jsonFilterDefinition));
			
			while (_parser.hasNext())
			{
				JsonParser.Event _event = _parser.next();
				
				switch (_event)
				{
					case KEY_NAME :
						_keyname = _parser.getString();
						ConfigTrace.Trace("ConfigExpressionModeler", "keyname : " + _keyname);
						
						// Any of these keys flags the license check, wherever it occurs in the
						// JSON.
						if (_keyname != null && (_keyname.equals("date") || _keyname.equals("variant") || _keyname.equals("to") || _keyname.equals("from") || _keyname.equals("isNot") || _keyname.equals("root") || _keyname.equals("leaf") || _keyname.equals("variantValues") || _keyname.equals("variabilityGroup")))
						{
							dateFilteringImplicitlyUsed = true;
						}
						
						// One "single" key alone does not flag the license check; a second one
						// does. Example: two "single" keys raise the count to 2, which sets the
						// flag.
						if (_keyname != null && _keyname.equals("single"))
						{
							nbSelectionsFound++;
							
							if (nbSelectionsFound > 1)
							{
								ConfigTrace.Trace("ConfigExpressionModeler", "already found " + nbSelectionsFound + " so the license check is necessary (would not check with only 1)");
								
								dateFilteringImplicitlyUsed = true;
							}
						}
						
						// Both spellings of the configuration revision key are rejected at once,
						// before any element is resolved.
						if (_keyname != null && (_keyname.equals("Filtering configuration revision") || _keyname.equals("filteringConfigurationRevision")))
						{
							ConfigTrace.Trace("ConfigDictionaryServices", "Error, Configuration Revision is not supported yet");
							ConfigTrace.TraceOut("ConfigDictionaryServices");
							
							throw new Exception("Error, Configuration Revision is not supported yet");
						}
						
						// The break skips all later key tests, so the "criteria" key itself only
						// sets the flag.
						if (_keyname != null && _keyname.equals("criteria"))
						{
							ConfigTrace.Trace("ConfigExpressionModeler", "   isCriteria is now true");
							isCriteria = true;
							
							break;
						}
						
						if (_keyname != null && (_keyname.equals("selections") || _keyname.equals("variant") || _keyname.equals("variantValues") || _keyname.equals("variabilityOptions")))
						{
							// The variant or variability group being built is stored now, because
							// each nested value object opens with isSelection true and replaces
							// currentElement before the group's own object closes. A new empty
							// element is then started.
							if (_keyname.equals("variantValues") || _keyname.equals("variabilityOptions"))
							{
								// store the variant or variability group before reading its values
								if (currentElement != null && currentElement.isNotEmpty())
								{
									ConfigTrace.Trace("ConfigExpressionModeler", "   adding the currentElement (variant or variability group) to the list");
									listOfIdentifiers.add(currentElement);
								}
								
								isModel = false;
								ConfigTrace.Trace("ConfigExpressionModeler", "   creating another modelElementIdentifier for the variant values");
								currentElement = new modelElementIdentifier();
							}
							
							ConfigTrace.Trace("ConfigExpressionModeler", "   isSelection is now true");
							isSelection = true;
							
							break;
						}
						
						if (_keyname != null && isCriteria == true && _keyname.equals("modelVersion"))
						{
							ConfigTrace.Trace("ConfigDictionaryServices", "Error, Model Version is not supported as criteria yet");
							ConfigTrace.TraceOut("ConfigDictionaryServices");
							
							throw new Exception("Error, Model Version is not supported as criteria yet");
						}
						
						if (_keyname != null && version != null && (version.equals("0.1") || version.equals("0.2")) && isCriteria == true && _keyname.equals("variant"))
						{
							ConfigTrace.Trace("ConfigDictionaryServices", "Error, Variant is not supported as criteria yet");
							ConfigTrace.TraceOut("ConfigDictionaryServices");
							
							throw new Exception("Error, Variant is not supported as criteria yet");
						}
						
						// For versions other than "0.1" and "0.2", a "unit" key under criteria
						// with no open element adds a placeholder whose fields are all "unit".
						// That lets validate and isNotEmpty accept it, and computeFilterData
						// recognises it by isUnit.
						if (_keyname != null && version != null && !version.equals("0.1") && !version.equals("0.2") && isCriteria == true && _keyname.equals("unit") && currentElement == null)
						{
							ConfigTrace.Trace("ConfigDictionaryServices", "   creating modelElementIdentifier as Unit");
							modelElementIdentifier unitElement = new modelElementIdentifier();
							unitElement.isUnit = true;
							unitElement.Type = "unit";
							unitElement.Name = "unit";
							unitElement.Revision = "unit";
							unitElement.PID = "unit";
							listOfIdentifiers.add(unitElement);
							
							isModel = false;
							currentElement = null;
						}
						
						break;

					case VALUE_STRING :
					case VALUE_NUMBER :
						// Numbers are read as their text too, so _value always holds a String and
						// the String casts below always succeed.
						_value = _parser.getString();
						ConfigTrace.Trace("ConfigExpressionModeler", "key : " + _keyname + "   value : " + _value);
						
						// Any "version" key anywhere in the JSON sets the version, and the last
						// one read wins.
						if (_keyname != null && _keyname.equals("version"))
						{
							version = (String)_value;
							ConfigTrace.Trace("ConfigDictionaryServices", "   storing the version as : " + version);
						}
						
						if (isModel == true)
						{
							if (_keyname != null && (_keyname.equals("pid") || _keyname.equals("identifier")))
							{
								// While the model object is open, a "pid" or "identifier" value
								// also becomes the returned model PID, besides being stored on the
								// element below.
								modelPID = (String)_value;
								ConfigTrace.Trace("ConfigDictionaryServices", "   storing the ModelPID as : " + modelPID);
							}
						}
						
						// The Manufacturing Plan check applies only when the version read so far
						// is exactly "0.1".
						if (_keyname != null && _value != null && version != null && version.equals("0.1"))
						{
							if (isCriteria == true)
							{
								if (_keyname.equals("treeSeriesType"))
								{
									if (_value.equals("Manufacturing Plan"))
									{
										ConfigTrace.Trace("ConfigDictionaryServices", "Error, Manufacturing Plan is not supported as criteria yet");
										ConfigTrace.TraceOut("ConfigDictionaryServices");
										
										throw new Exception("Error, Manufacturing Plan is not supported as criteria yet");
									}
								}
							}
						}
						
						// The values fill whichever element is open; keys other than name, type,
						// revision, pid and identifier are ignored.
						if (currentElement != null)
						{
							if (_keyname != null && _keyname.equals("name"))
							{
								currentElement.Name = (String)_value;
								ConfigTrace.Trace("ConfigDictionaryServices", "   storing the currentElement.Name as : " + currentElement.Name);
							}
							
							if (_keyname != null && _keyname.equals("type"))
							{
								currentElement.Type = (String)_value;
								ConfigTrace.Trace("ConfigDictionaryServices", "   storing the currentElement.Type as : " + currentElement.Type);
							}
							
							if (_keyname != null && _keyname.equals("revision"))
							{
								currentElement.Revision = (String)_value;
								ConfigTrace.Trace("ConfigDictionaryServices", "   storing the currentElement.Revision as : " + currentElement.Revision);
							}

							if (_keyname != null && (_keyname.equals("pid") || _keyname.equals("identifier")))
							{
								currentElement.PID = (String)_value;
								ConfigTrace.Trace("ConfigDictionaryServices", "   storing the currentElement.PID as : " + currentElement.PID);
							}
						}

						break;

					case START_ARRAY :
						ConfigTrace.Trace("ConfigExpressionModeler", "start array");
						
						break;

					case END_ARRAY :
						ConfigTrace.Trace("ConfigExpressionModeler", "end array");
						
						break;

					case START_OBJECT :
						ConfigTrace.Trace("ConfigExpressionModeler", "start object");
						
						// An object opened after the "model" key starts the model element. Any
						// other keyed object creates a new element only once a selection key has
						// been seen, and it replaces currentElement.
						if (_keyname != null && _keyname.equals("model"))
						{
							ConfigTrace.Trace("ConfigExpressionModeler", "   creating modelElementIdentifier as Model");
							isModel = true;
							currentElement = new modelElementIdentifier();
							currentElement.isModel = true;
						}
						else
						{
							if (_keyname != null)
							{
								if (isSelection == true)
								{
									ConfigTrace.Trace("ConfigExpressionModeler", "   creating modelElementIdentifier");
									currentElement = new modelElementIdentifier();
								}
							}
						}
						break;

					case END_OBJECT :
						ConfigTrace.Trace("ConfigExpressionModeler", "end object");
						
						// Every closing brace, the outer ones included, stores the open element if
						// it has a type, name, revision or PID, then resets it. A model object
						// with none of these is dropped.
						if (currentElement != null)
						{
							if (currentElement.isNotEmpty())
							{
								ConfigTrace.Trace("ConfigExpressionModeler", "   adding the currentElement to the list");
								listOfIdentifiers.add(currentElement);
							}
						}
						
						isModel = false;
						currentElement = null;
						
						break;

					case VALUE_FALSE :
						ConfigTrace.Trace("ConfigExpressionModeler", "value false");
						
						break;

					case VALUE_NULL :
						ConfigTrace.Trace("ConfigExpressionModeler", "value null");
						
						break;

					case VALUE_TRUE :
						ConfigTrace.Trace("ConfigExpressionModeler", "value true");
						
						break;
				}
			}
		}
		catch (Exception e)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "exception : " + e);
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			
			throw e;
		}

		// analyze the modelized massic filter
		try
		{
			// Validates the elements and fills missing PIDs from the database. This must run
			// before the fallback below, which reads the model element's PID.
			analyzeElements(inContext, listOfIdentifiers);
		}
		catch (Exception e)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "exception : " + e);
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			
			throw e;
		}
		
		// When no Model PID was given directly, read it from the Model elements of the list
		if (modelPID == null || modelPID.isEmpty())
		{
			for (int j = 0; j < listOfIdentifiers.size(); j++)
			{
				currentElement = listOfIdentifiers.get(j);
				
				if (currentElement != null)
				{
					if (currentElement.isModel)
					{
						modelPID = currentElement.PID;
						
						ConfigTrace.Trace("ConfigExpressionModeler", "found the Model PID : " + modelPID);
					}
				}
			}
		}

		ConfigTrace.Trace("ConfigExpressionModeler", "must check the license : " + dateFilteringImplicitlyUsed);
		if (dateFilteringImplicitlyUsed == true)
		{
			// computeFilterData only tests whether the set is non-empty, so the marker text itself
			// is not read.
			checkLicense.add("CheckLicense");
		}
		
		// The normal path closes the trace here; every error path above closes it before
		// rethrowing.
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		
		return modelPID;
	}

	/**
	 * This method analyze the modelized massic filter
	 *
	 * @param inContext
	 *            The input context
	 * @param listOfIdentifiers
	 *            The modelized massic filter
	 * @throws Exception
	 */
	private void analyzeElements(Context inContext, ArrayList<modelElementIdentifier> listOfIdentifiers) throws Exception
	{
		ConfigTrace.TraceIn("ConfigDictionaryServices", "analyzeElements");
		
		// Null entries are traced and skipped. Each other element is validated first, so getPID
		// only receives elements that have the fields it queries.
		for (int i = 0; i < listOfIdentifiers.size(); i++)
		{
			modelElementIdentifier currentElement = listOfIdentifiers.get(i);
			
			if (currentElement != null)
			{
				ConfigTrace.Trace("ConfigDictionaryServices", "element : " + currentElement.display());
				// test if all elements are not null
				try
				{
					// Throws for an element that lacks a PID and is missing a required field; unit
					// elements get their "unit" placeholders here.
					currentElement.validate();
				}
				catch (Exception e)
				{
					ConfigTrace.TraceOut("ConfigDictionaryServices");
					throw e;
				}
				// get the element PID
				if (currentElement.PID == null || currentElement.PID.isEmpty())
				{
					// query the DB to get the element PID
					try
					{
						// The PID is written back into the list entry, so computeFilterData and
						// the model PID fallback see it.
						currentElement.PID = getPID(inContext, currentElement);
					}
					catch (Exception e)
					{
						ConfigTrace.TraceOut("ConfigDictionaryServices");
						throw e;
					}
				}
			}
			else
			{
				ConfigTrace.Trace("ConfigDictionaryServices", "element number " + i + " is null");
			}
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * This method query the database in order to get the element PID
	 *
	 * @param inContext
	 *            The input context
	 * @param currentElement
	 *            The element to query
	 * @return The element PID
	 * @throws Exception
	 */
	private String getPID(Context inContext, modelElementIdentifier currentElement) throws Exception
	{
		ConfigTrace.TraceIn("ConfigDictionaryServices", "getPID");
		
		String query = "";
		String selection = "";
		
		ConfigTrace.Trace("ConfigDictionaryServices", "element : " + currentElement.display());
		
		String queryType = currentElement.Type;
		String queryName = currentElement.Name;
		// The revision defaults to the "*" pattern, which is kept for models and the four variant
		// and variability types; every other element is queried with its own revision.
		String queryRevision = "*";
		
		// A "Model Version" element is looked up under the type "Products".
		if (queryType.equals("Model Version"))
		{
			// a "Model Version" is queried as the "Products" type
			queryType = "Products";
		}
		
		if (currentElement.isModel == false && !queryType.equals("Variant") && !queryType.equals("Variant Value") && !queryType.equals("Variability Group") && !queryType.equals("Variability Option"))
		{
			queryRevision = currentElement.Revision;
		}
		
		selection = "physicalid";
		// The $1 to $5 placeholders are filled in order from the array passed to mqlCommand; "|"
		// is the dump separator.
		query = "temp query bus $1 $2 $3 select $4 dump $5";
		
		ConfigTrace.Trace("ConfigDictionaryServices", "temp query bus " + queryType + " " + queryName + " " + queryRevision + " select " + selection + " dump |");
		
		String objQueryRes = MqlUtil.mqlCommand(inContext, query, true, new String[] { queryType, queryName, queryRevision, selection, "|" });
		
		ConfigTrace.Trace("ConfigDictionaryServices", "objQueryRes : " + objQueryRes);
		
		String PID = null;
		// The PID is the text after the last "|". Example: "Products|M1|A|ABC123" gives "ABC123".
		// When several objects match, it comes from the last line of output. Output without "|",
		// such as an empty result, throws.
		int index = objQueryRes.lastIndexOf("|");
		if (index >= 0)
		{
			PID = objQueryRes.substring(index + 1);
		}
		else {
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw new Exception("The query did not return all the expected fields, or the object does not exist with the input provided data");
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		
		return PID;
	}
	
	/**
	 * This class regroups information of an element, to help the process to import the massic configuration input json
	 */
	private class modelElementIdentifier
	{
		/**
		 * If it is Model or Revision
		 */
		public boolean isModel = false;
		
		/**
		 * If it is Unit
		 */
		public boolean isUnit = false;

		/**
		 * The type of the Model or Revision
		 */
		public String Type = null;
		
		/**
		 * The name of the Model or Revision
		 */
		public String Name = null;

		/**
		 * The revision of the Revision
		 */
		public String Revision = null;

		/**
		 * The PID of the Model or Revision
		 */
		public String PID = null;

		/**
		 * Validate the Model definition
		 *
		 * @throws Exception
		 */
		public void validate() throws Exception
		{
			// A non-empty PID makes the element valid with no further checks. Otherwise a model
			// needs a type and a name, a unit gets "unit" in every field, and any other element
			// needs a type, a name and a revision.
			boolean isValid = false;
			
			if (this.PID != null && !this.PID.isEmpty())
			{
				isValid = true;
			}
			else
			{
				if (this.isModel)
				{
					if (this.Type == null || this.Type.isEmpty() || this.Name == null || this.Name.isEmpty())
					{
						isValid = false;
						
						ConfigTrace.Trace("ConfigDictionaryServices", "The Model description is missing a type or a name");
						
						throw new Exception("The Model description is missing a type or a name");
					}
					else
					{
						isValid = true;
					}
				}
				else
				{
					if (this.isUnit)
					{
						isValid = true;
						
						ConfigTrace.Trace("ConfigDictionaryServices", "The object is a Unit");
						
						this.Type = "unit";
						this.Name = "unit";
						this.Revision = "unit";
						this.PID = "unit";
					}
					else
					{
						if (this.Type == null || this.Type.isEmpty() || this.Name == null || this.Name.isEmpty() || this.Revision == null || this.Revision.isEmpty())
						{
							isValid = false;
							
							ConfigTrace.Trace("ConfigDictionaryServices", "The object description is missing a type, a name or a revision");
							
							throw new Exception("The object description is missing a type, a name or a revision");
						}
						else
						{
							isValid = true;
						}
					}
				}
		
				return;
			}
		}

		/**
		 * Check if the current model definition is fully empty or not
		 *
		 * @return Empty definition or not
		 */
		public boolean isNotEmpty()
		{
			// The isModel and isUnit flags are not counted, so an element with only flags set
			// counts as empty.
			return this.Type != null || this.Name != null || this.Revision != null || this.PID != null;
		}

		/**
		 * Return the definition as a single line String
		 *
		 * @return A line String
		 */
		public String display()
		{
			// Used in traces only; fields that are null print as "null".
			return this.Type + " " + this.Name + " " + this.Revision + " (" + this.PID + ")";
		}
	}
}

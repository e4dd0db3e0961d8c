package com.lanvebex.vplm.config.services;

import com.lanvebex.platform.model.services.util.Pair;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgChangeRefPublicationStatus;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ChangeRefData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.FilterXMLData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices;
import com.lanvebex.vplm.config.factory.ConfigCommonServicesFactory;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;
import com.lanvebex.vplm.config.services.cfg_license.ConfigLicenseService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService.CommandName;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.PropertyUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

/**
 * This class contains the services computing filter binaries
 */
public class ConfigFilterBinaryServices {

	private static final String LOGGER = "ConfigDictionaryServices"; //$NON-NLS-1$

	/**
	 * Attribute names are resolved once from the schema when the class loads and shared by every
	 * call.
	 */
	private static final String ATTRIBUTE_FILTER_COMPILED_FORM = PropertyUtil.getSchemaProperty("attribute_FilterCompiledForm");
	private static final String ATTRIBUTE_FILTER_EXPRESSION_BINARY = PropertyUtil.getSchemaProperty("attribute_FilterExpressionBinary");
	private static final String ATTRIBUTE_FILTER_ORDERED_CRITERIA = PropertyUtil.getSchemaProperty("attribute_FilterOrderedCriteria");
	private static final String ATTRIBUTE_FILTER_ORDERED_CRITERIA_DICTIONARY = PropertyUtil.getSchemaProperty("attribute_FilterOrderedCriteriaDictionary");

	/**
	 * Default constructor
	 */
	public ConfigFilterBinaryServices() {
		ConfigTrace.TraceIn(LOGGER, "ConfigFilterBinaryServices"); //$NON-NLS-1$
		ConfigTrace.TraceOut(LOGGER);
	}

	/**
	 * 
	 * @param ctx               MQL Context
	 * @param xmlFilterExpression Filter expression XML
	 * @param modelPID               Physical id of the Model on which the
	 *                            configuration is to take place
	 * @param configurationPID    Physical id of the input Product Configuration
	 * @throws Exception Generic exception
	 */
	public void setFilterBinariesOnProductConfiguration(final Context ctx, final String xmlFilterExpression, final String modelPID, final String configurationPID) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "setFilterBinariesOnProductConfiguration"); //$NON-NLS-1$
		ConfigTrace.Trace(LOGGER, "productConfigurationPID  : " + configurationPID); //$NON-NLS-1$

		final DomainObject configurationDO = DomainObject.newInstance(ctx, configurationPID);
		String modelVersionPID = null;
		// Any value of the CGE_BypassMVtoCFCheck environment variable skips the lookup.
		// modelVersionPID then stays null, and the dictionary is not restricted to the linked
		// Model Version.
		if (null == System.getenv("CGE_BypassMVtoCFCheck")) { //$NON-NLS-1$	
			modelVersionPID = configurationDO.getInfo(ctx, "to[Product Configuration].from.physicalid"); //$NON-NLS-1$
			ConfigTrace.Trace(LOGGER, "linked Model Version PID : " + modelVersionPID); //$NON-NLS-1$
		}

		// The binaries are computed before either flag is checked. A P&O rights error or an
		// invalid filter XML therefore fails the call before anything is written.
		final ExpressionCfgData expressionCfgData = getFilterBinaries(ctx, xmlFilterExpression, modelPID, modelVersionPID);

		// If the activation of the Static mapping path is enabled
		if (ConfigCommonServicesFactory.getConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_STATIC_MAPPING_PATH)
				.isParameterEnabled(ctx)) {
			ConfigTrace.Trace("ConfigExpressionModeler", "Using the new Static Mapping code...");

			// Model Data Management
			final String configurationFilterServicesClassName = "com.lanvebex.plm.config.entity.services.static_mapping.ConfigurationFilterServices";
			// The class is loaded by name at run time. If it is absent, ClassNotFoundException
			// propagates. This branch returns early, so the frozen-instance check and the
			// attribute update below never run when the flag is on.
			final Class<?> configurationFilterServicesClass = Class.forName(configurationFilterServicesClassName);
			final Object configurationFilterServices = configurationFilterServicesClass.getDeclaredConstructor()
					.newInstance();
			final Class<?>[] parameterTypesClass = { Context.class, String.class, String.class,
							                         String.class, String.class,  List.class };
			final Method methodUpdateConfFilter = configurationFilterServices.getClass().getMethod("updateExprCfgDataForConfigurationFilter",
																							      parameterTypesClass);
			// Only the first ordered criteria dictionary is forwarded. The list must hold at least
			// one entry, or get(0) throws before the invocation.
			final Object[] paramsValues = {ctx, configurationPID, expressionCfgData.exprCompiledForm, expressionCfgData .exprDefinition,
																  expressionCfgData.listOfOrderedCriteriaDictionaries.get(0)
																  , expressionCfgData.listOfOrderedCriteriaUUID};
			try {
				methodUpdateConfFilter.invoke(configurationFilterServices, paramsValues);
			} catch (InvocationTargetException invocationTargetException) {
				// Retrieve the thrown exception and rethrow it
				final Throwable eCause = invocationTargetException.getTargetException();

				ConfigTrace.TraceOut(LOGGER);
				// Rethrow the the exception
				throw new Exception(eCause);
			}

			ConfigTrace.TraceOut(LOGGER);

			return;

		}

		// If the ProductConfiguration should update static mapping link of Instance
		// we forbid update of the Product Configuration based on Filter Binary it it will violate
		// the immutability rule of the Instance
		if (ConfigCommonServicesFactory.getConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_ProdConfImpactOnImmutableInstancesChecks)
				.isParameterEnabled(ctx)) {
			final String configurationNavigationServiceClassName = "com.lanvebex.vplm.config.nav.implementation.services.ConfigurationNavigationServices";
			final Class<?> configurationNavigationServiceClass = Class.forName(configurationNavigationServiceClassName);
			final Object configurationNavigationService = configurationNavigationServiceClass.getDeclaredConstructor()
					.newInstance();

			final Class<?>[] parameterTypesClass = { Context.class, String.class };
			ConfigTrace.Trace(LOGGER, "Calling isAnyInstanceImpactedByProductConfigurationFrozen");
			Method method;
			boolean isInstanceImpacted = false;
			method = configurationNavigationService.getClass().getMethod("isAnyInstanceImpactedByProductConfigurationFrozen",parameterTypesClass);
			
			final Object[] paramsValues = { ctx, configurationPID  };
			{
				ConfigTrace.TraceIn("CONFIG_ODT","Calling isAnyInstanceImpactedByProductConfigurationFrozen");
				// The invoked method must return a non-null Boolean, because the result is unboxed
				// here.
				isInstanceImpacted = (Boolean) method.invoke(configurationNavigationService,paramsValues);
				ConfigTrace.TraceOut("CONFIG_ODT");
			}

			if (isInstanceImpacted) {
				ConfigTrace.Trace(LOGGER, "There is at least one impacted (through its static mapping) instance that is frozen");
				ConfigTrace.Trace(LOGGER, "The Product Configuration (PID: " + configurationPID + ") update is forbidden, otherwise it would violate the immutability rules");
				String configFrozenInstanceMessage = EnoviaResourceBundle.getProperty(ctx, "ExpressionStringResource", ctx.getLocale(),
						"StaticMapping.Error.FrozenInstanceCantUpdatePC");
				// When the key is missing from the resource file, getProperty returns the key
				// itself. That equality is what detects a missing translation.
				if ("StaticMapping.Error.FrozenInstanceCantUpdatePC".equals(configFrozenInstanceMessage)) {
					// The message key is not in the Dictionnary file, reset to "hardcoded" text
					configFrozenInstanceMessage = "Impossible to update the Product Configuration because it is used in static mappings carried by frozen instances";
				}
				ConfigTrace.TraceOut(LOGGER);
				// Thrown before setAttributeValues, so the Product Configuration keeps its
				// previous filter attributes.
				throw new Exception(configFrozenInstanceMessage);
			}
		}

		// Adding the data on the product configuration.
		// 1) Create the map of the filter attributes with their values
		final HashMap<String, Object> binaryDataMap = new HashMap<>();
		binaryDataMap.put(ATTRIBUTE_FILTER_COMPILED_FORM, expressionCfgData.exprCompiledForm);
		binaryDataMap.put(ATTRIBUTE_FILTER_EXPRESSION_BINARY, expressionCfgData.exprDefinition);
		binaryDataMap.put(ATTRIBUTE_FILTER_ORDERED_CRITERIA, expressionCfgData.listOfOrderedCriteriaDictionaries.toString());
		binaryDataMap.put(ATTRIBUTE_FILTER_ORDERED_CRITERIA_DICTIONARY, expressionCfgData.listOfOrderedCriteriaUUID.toString());

		// 2) Actually update the product configuration with these data.
		configurationDO.setAttributeValues(ctx, binaryDataMap);

		ConfigTrace.Trace(LOGGER, "ATTRIBUTE_FILTER_COMPILED_FORM               : " + expressionCfgData.exprCompiledForm + " (" + ATTRIBUTE_FILTER_COMPILED_FORM + ")"); //$NON-NLS-1$
		ConfigTrace.Trace(LOGGER, "ATTRIBUTE_FILTER_EXPRESSION_BINARY           : " + expressionCfgData.exprDefinition + " (" + ATTRIBUTE_FILTER_EXPRESSION_BINARY + ")"); //$NON-NLS-1$
		ConfigTrace.Trace(LOGGER, "ATTRIBUTE_FILTER_ORDERED_CRITERIA            : " + expressionCfgData.listOfOrderedCriteriaDictionaries.toString() + " (" + ATTRIBUTE_FILTER_ORDERED_CRITERIA + ")"); //$NON-NLS-1$
		ConfigTrace.Trace(LOGGER, "ATTRIBUTE_FILTER_ORDERED_CRITERIA_DICTIONARY : " + expressionCfgData.listOfOrderedCriteriaUUID.toString() + " ("
				+ ATTRIBUTE_FILTER_ORDERED_CRITERIA_DICTIONARY + ")");
		ConfigTrace.TraceOut(LOGGER);

	}

	/**
	 * 
	 * @param ctx                 MQL Context
	 * @param xmlFilterExpression XML Filter expression
	 * @param modelPhysicalId     Model physical id
	 * @return ExpressionCfgData Filter definition object
	 * @throws Exception Generic exception
	 */
	public ExpressionCfgData getFilterBinaries(final Context ctx, final String xmlFilterExpression, final String modelPhysicalId) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "getFilterBinaries");

		// A null Model Version means the dictionary is not restricted to one Model Version.
		final ExpressionCfgData filterValue = getFilterBinaries(ctx, xmlFilterExpression, modelPhysicalId, null);

		ConfigTrace.TraceOut(LOGGER);
		return filterValue;
	}

	/**
	 * 
	 * @param ctx                 MQL Context
	 * @param xmlFilterExpression XML Filter expression
	 * @param modelPhysicalId     Model physical id
	 * @param modelVersionPID     Model Version physical id
	 * @return ExpressionCfgData Filter definition object
	 * @throws Exception Generic exception
	 */
	public ExpressionCfgData getFilterBinaries(final Context ctx, final String xmlFilterExpression, final String modelPhysicalId, String modelVersionPID) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "getFilterBinaries");
		ConfigTrace.Trace(LOGGER, "filterXML       : " + xmlFilterExpression); //$NON-NLS-1$
		ConfigTrace.Trace(LOGGER, "modelPhysicalID : " + modelPhysicalId);
		ConfigTrace.Trace(LOGGER, "modelVersionPID : " + modelVersionPID);

		// Step 1 : Compute the partial context from the current XML expression, via the
		// associated criteria
		final ExpressionContext fullExpressionContext = new ExpressionContext();
		final List<String> listModelPhysicalID = new ArrayList<>();
		listModelPhysicalID.add(modelPhysicalId);
		final String[] arrayOfExpressions = { xmlFilterExpression };

		final ConfigPartialDictionaryLoader configrPDLoader = new ConfigPartialDictionaryLoader(false);
		if (null != modelVersionPID) {
			configrPDLoader.restrictVariantsToThisModelVersion(modelVersionPID);
		}
		configrPDLoader.computePartialExpressionContext(ctx, fullExpressionContext, arrayOfExpressions, null, listModelPhysicalID);

		// We need to trigger exception is the model is done with P&O mode and
		// current user has no right to access to the dictionary
		final String modelPXXml = fullExpressionContext.getXMLDictionariesMap().get(modelPhysicalId);
		final String cfgHiddenAttribute = ConfigServicesToolbox.getConfigHiddenDataItf().getConfigHiddenDataValue(ctx);
		// The hidden-data marker in a dictionary means the current user lacks P&O read rights on
		// it, so no binary may be computed from it. A null dictionary skips the check and is still
		// added to the list below.
		if ((modelPXXml != null) && modelPXXml.contains(cfgHiddenAttribute)) {
			ConfigTrace.Trace(LOGGER, "The Model XML contains hidden data because of P&O"); //$NON-NLS-1$
			ConfigTrace.TraceOut(LOGGER);
			throw new Exception(
					"Error in the method \"getCompiledFilterBinary\" of the class \"ConfigFilterBinaryServices\" - The current user cannot compute the filter binary because of P&O rights");
		}

		// Read only after computePartialExpressionContext, which collects the change action names
		// met in the expression.
		final List<String> listChangeActionNames = configrPDLoader.getListOfChangeAction();

		// Step 2 : Create the filter criteria and partial context
		final ExpressionContext filterContext = new ExpressionContext();
		final FilterXMLData f = new IConfigExpressionServices.FilterXMLData();
		f.xmlFilterExpression = xmlFilterExpression;
		final CfgExpressionView[] arrayViews = { CfgExpressionView.CFG_EXPRVIEW_PROJECTED };

		// Fills f.listOfOrderedOperationHandlersUUID and filterContext.listChangeRefs in the order
		// of the names, not the query order.
		this.findChangeActionPIDs(ctx, listChangeActionNames, f, filterContext);

		final List<String> listDictionaries = new ArrayList<>();
		// The model's own dictionary is always first. Dictionaries of other models follow in map
		// iteration order.
		listDictionaries.add(modelPXXml);

		if (fullExpressionContext.getXMLDictionariesMap().size() > 1) {
			Set<String> keys = fullExpressionContext.getXMLDictionariesMap().keySet();
			for (String k : keys) {
				// Null keys and the model's own entry are skipped, so the model dictionary is
				// never added twice.
				if ((k != null) && !k.equals(modelPhysicalId)) {
					String value = fullExpressionContext.getXMLDictionariesMap().get(k);
					ConfigTrace.Trace(LOGGER, "Other dico XML found : " + value); //$NON-NLS-1$
					// Every extra dictionary gets the same P&O hidden-data check as the model's.
					// One hidden dictionary fails the whole computation.
					if ((value != null) && value.contains(cfgHiddenAttribute)) {
						ConfigTrace.Trace(LOGGER, "The Model XML contains hidden data because of P&O"); //$NON-NLS-1$
						ConfigTrace.TraceOut(LOGGER);
						throw new Exception(
								"Error in the method \"getCompiledFilterBinary\" of the class \"ConfigFilterBinaryServices\" - The current user cannot compute the filter binary because of P&O rights");
					} // end test for dico XML
					listDictionaries.add(value);
				} // end test on key dico
			} // end for over the keys of the ctx. dicos map
		} // end test to check if dicos map has more than 1

		// Compute the filter binaries with the expression services
		filterContext.listDictionaries = listDictionaries;
		final IConfigExpressionServices configExpressionservices = ConfigServicesToolbox
				.getExpressionServices(ctx, ConfigExpressionXMLServices.getXSDPath(ctx));

		ExpressionCfgData[] exprCfgDataArray = null;

		try {
			exprCfgDataArray = configExpressionservices.generateFilterExpressionData(filterContext, new FilterXMLData[] { f } , arrayViews);
		} catch (Exception ex) {
			// A failure is passed on to the caller with its original cause
			ConfigTrace.TraceOut(LOGGER);
			throw ex;
		}

		ExpressionCfgData exprCfgData;

		// One FilterXMLData was passed, so exactly one result is expected. More than one is
		// reported as an incorrect expression. A null or empty array is reported as badly
		// defined input XML.
		if ((null != exprCfgDataArray) && (exprCfgDataArray.length != 0)) {
			if (exprCfgDataArray.length != 1) {
				ConfigTrace.TraceOut(LOGGER);
				throw new Exception(
						"Error in the method \"getCompiledFilterBinary\" of the class \"ConfigFilterBinaryServices\" - the filter expression is not correct");
			}
			exprCfgData = exprCfgDataArray[0];
		} else {
			ConfigTrace.TraceOut(LOGGER);
			throw new Exception(
					"Error in the method \"getCompiledFilterBinary\" of the class \"ConfigFilterBinaryServices\" - The input XML of the filter is not correctly defined, please check it");
		}
		ConfigTrace.TraceOut(LOGGER);
		return exprCfgData;
	}

	/**
	 * 
	 * @param ctx                     MQL context
	 * @param changeActionNames       List of Change Action names
	 * @param filterData              Filter data in which the list of PID of
	 *                                ordered operation handlers needs to be updated
	 * @param filterExpressionContext Filter data in which to add the Change Actions
	 *                                to the "pin" them to the dictionary
	 * @throws Exception Generic exception
	 */
	private void findChangeActionPIDs(final Context ctx, final List<String> changeActionNames, final FilterXMLData filterData,
			final ExpressionContext filterExpressionContext) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "findChangeActionPIDs");

		// Names with no matching Change Action, or with no Publication Status value, are skipped
		// without error. Duplicate names in the input add the same PID again.
		final int numberOfExpInputs = changeActionNames.size();
		ConfigTrace.Trace(LOGGER, "number of CA found in the XML : " + numberOfExpInputs);

		if (numberOfExpInputs > 0) {

			// Create maps with, as key, the name of the change and as value its
			// physical ID or its publication status
			final HashMap<String, String> changeActionNameFromPIDMap = new HashMap<>();
			final HashMap<String, String> changeActionStateFromPIDMap = new HashMap<>();
			final String changeActionType = new String("Change Action");
			final StringList strSelectList = new StringList();
			strSelectList.add("physicalid");
			strSelectList.add("name");
			strSelectList.add("attribute[Publication Status]");

			// Create the query allowing to extract the change actions named in the
			// filter XML
			final Query changeActionQuery = new Query("ChangeAction for filter XML");
			changeActionQuery.setBusinessObjectType(changeActionType);

			final String[] listOfChangeActionNames = changeActionNames.toArray(new String[0]);
			final StringBuffer whereExpressionBuffer = new ConfigConfigurationsServices().buildWhereClauseForQueryWithMatchlist("name", listOfChangeActionNames, true);

			final String whereExpression = whereExpressionBuffer.toString();
			ConfigTrace.Trace(LOGGER, "whereClause : " + whereExpression);
			changeActionQuery.setWhereExpression(whereExpression);

			final QueryIterator queryCAIter = changeActionQuery.getIterator(ctx, strSelectList, (short) 1024);

			try {
				while (queryCAIter.hasNext()) {
					final BusinessObjectWithSelect bows = (BusinessObjectWithSelect) queryCAIter.next();
					final String changeActionPID = bows.getSelectData("physicalid"); //$NON-NLS-1$
					final String changeActionName = bows.getSelectData("name"); //$NON-NLS-1$
					final String changeActionState = bows.getSelectData("attribute[Publication Status]"); //$NON-NLS-1$
					ConfigTrace.Trace(LOGGER, "   ChangeAction name : " + changeActionName + "   PID : " + changeActionPID + "   Status : " + changeActionState); //$NON-NLS-1$
					// If two objects share a name, the last one read wins for both maps.
					changeActionNameFromPIDMap.put(changeActionName, changeActionPID);
					changeActionStateFromPIDMap.put(changeActionName, changeActionState);
				}
			} // end of while over query iterator (used to get the Change Actions PIDs)
			finally {
				// Closed in finally so the iterator and query are released even when reading a row
				// throws.
				queryCAIter.close();
				changeActionQuery.close(ctx);
			} // end of Try-Finally block

			// Connect the CA name with the PID and return the PIDs of CA
			for (int idx = 0; idx < numberOfExpInputs; idx++) {
				final String currentName = changeActionNames.get(idx);
				final String currentPID = changeActionNameFromPIDMap.get(currentName);
				final String currentState = changeActionStateFromPIDMap.get(currentName);
				if ((currentPID != null) && (currentState != null)) {
					filterData.listOfOrderedOperationHandlersUUID.add(currentPID);
					// Store also the information on the change action in the expression context
					final ChangeRefData expressionChangeRef = new ChangeRefData();
					expressionChangeRef.name = currentName;
					expressionChangeRef.UUID = currentPID;
					// Any status other than these three leaves publicationStatus at the
					// ChangeRefData default.
					if (currentState.equals("Unpublished")) { //$NON-NLS-1$
						expressionChangeRef.publicationStatus = CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED;
					} else if (currentState.equals("Validated")) { //$NON-NLS-1$
						expressionChangeRef.publicationStatus = CfgChangeRefPublicationStatus.CFG_PUBSTATUS_OFFICIALIZED;
					} else if (currentState.equals("Rejected")) { //$NON-NLS-1$
						expressionChangeRef.publicationStatus = CfgChangeRefPublicationStatus.CFG_PUBSTATUS_REJECTED;
					}
					// Created lazily, so the list stays null when no Change Action resolves.
					if (filterExpressionContext.listChangeRefs == null) {
						filterExpressionContext.listChangeRefs = new ArrayList<>();
					}
					filterExpressionContext.listChangeRefs.add(expressionChangeRef);
				}
			}
		}

		ConfigTrace.TraceOut(LOGGER);
	}

	/**
	 * 
	 * @param ctx MQL context
	 * @param xmlFilterExpression
	 *            XML String of the filter expression
	 * @param modelPhysicalId
	 *            Model physical ID
	 * @return String Filter binary
	 * @throws Exception Generic exception
	 */
	public String getCompiledFilterBinary(final Context ctx, final String xmlFilterExpression, final String modelPhysicalId) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "getCompiledFilterBinary");

		try {
			// License is checked before P&O access, and both before any compilation. The catch
			// only closes the trace before rethrowing.
			ConfigLicenseService.checkCfgLicenseGranted(ctx, CommandName.CREATE_VOLATILE_FILTER);
			ConfigPandOService.checkCfgOperationAccessGranted(ctx, CommandName.CREATE_VOLATILE_FILTER);
		} catch (Exception e) {
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}

		String compiledBinary = null;

		// Call ConfigFilterUnitManager and return the compiled binary
		try {
			final ConfigFilterUnitManager cfum = new ConfigFilterUnitManager(ctx, xmlFilterExpression, modelPhysicalId);
			compiledBinary = cfum.getGlobalCompiledFilterBinary();
		} catch (Exception e) {
			ConfigTrace.TraceOut(LOGGER);
			throw e;
		}

		ConfigTrace.TraceOut(LOGGER);
		return compiledBinary;
	}

	/**
	 * 
	 * @param ctx       MQL context
	 * @param inputXMLFilterExpression
	 *            XML input filter expression
	 * @param modelPID     Model physical ID
	 * @return ExpressionCfgData Expression binary parts
	 * @throws Exception Generic exception
	 */
	public ExpressionCfgData getCompleteFilterDefinition(final Context ctx, final String inputXMLFilterExpression, final String modelPID) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "getCompleteFilterDefinition");

		// Call getFilterBinary service to obtain the compiled binary
		final ExpressionCfgData compiledFilterData = this.getFilterBinaries(ctx, inputXMLFilterExpression, modelPID);

		// Call getCompiledFilterBinary and add the compiled form to the data
		compiledFilterData.exprCompiledForm = this.getCompiledFilterBinary(ctx, inputXMLFilterExpression, modelPID);

		// Display the compiled filter data and return it
		ConfigTrace.Trace(LOGGER, "Filter compiled form               : " + compiledFilterData.exprCompiledForm);
		ConfigTrace.Trace(LOGGER, "Filter expression binary           : " + compiledFilterData.exprDefinition);
		ConfigTrace.Trace(LOGGER, "Filter ordered criteria            : " + compiledFilterData.listOfOrderedCriteriaUUID.toString());
		ConfigTrace.Trace(LOGGER, "Filter ordered criteria dictionary : " + compiledFilterData.listOfOrderedCriteriaDictionaries.toString());
		// listOfOrderedImpactingCriteria must be non-null, since toString is called on it.
		ConfigTrace.Trace(LOGGER, "Filter ordered impacting criteria  : " + compiledFilterData.listOfOrderedImpactingCriteria.toString());

		ConfigTrace.TraceOut(LOGGER);
		return compiledFilterData;
	}

	/**
	 * 
	 * @param ctx       MQL context
	 * @param inputXMLFilterExpression
	 *            XML input filter expression
	 * @param modelPID     Model physical ID
	 * @return String Filter binary
	 * @throws Exception Generic exception
	 */
	public String getBasicCompiledFilterBinary(final Context ctx, final String inputXMLFilterExpression, final String modelPID) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "getBasicCompiledFilterBinary");
		String compiledBinary = null;
		// Call getFilterBinary service to obtain the compiled binary
		try {
			// Unlike getCompiledFilterBinary, no license or P&O access check is made. The compiled
			// form comes from the expression services rather than ConfigFilterUnitManager.
			final ExpressionCfgData filterData = this.getFilterBinaries(ctx, inputXMLFilterExpression, modelPID);
			compiledBinary = filterData.exprCompiledForm;
			ConfigTrace.Trace(LOGGER, "compiledBinary : " + compiledBinary);
		} // end try (inner)
		catch (Exception e) {
			ConfigTrace.TraceOut(LOGGER);

			throw e;
		} // end catch (inner)

		ConfigTrace.TraceOut(LOGGER);
		return compiledBinary;
	}

	/**
	 * 
	 * @param ctx       MQL context
	 * @param unitPID      Unit physical id
	 * @param modelPID     Model physical id
	 * @param modelVersionPID Model Version physical id
	 * @param isOptimal
	 *            The selection of filtered items is strict
	 * @return String Filter binary
	 * @throws Exception Generic exception
	 */
	public String getUnitFilterBinaries(final Context ctx, final String unitPID, final String modelPID, final String modelVersionPID, final boolean isOptimal) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "getUnitFilterBinaries");
		final String compiledBinary = ConfigServicesToolbox.getUnitFilterBinaries(ctx, unitPID, modelPID, modelVersionPID, isOptimal);

		ConfigTrace.TraceOut(LOGGER);
		return compiledBinary;
	}

	/**
	 * 
	 * @param ctx       MQL context
	 * @param boPID        Physical ID
	 * @return StringList Object metadata -> revision, description, node index, name, type
	 * @throws Exception Generic exception
	 */
	private StringList getObjectData(final Context ctx, final String boPID) throws Exception {
		// Returns five values per object in the order revision, description, node index, name,
		// type. For a single PID that means indexes 0 to 4. An object that yields no row gives an
		// empty list, and callers that read list.get(0) then throw.
		ConfigTrace.TraceIn(LOGGER, "getObjectData");

		final String[] arrayBoIDs = { boPID };

		final StringList strSelectList = new StringList();
		strSelectList.add("revision");
		strSelectList.add("description");
		strSelectList.add("attribute[Node Index]");
		strSelectList.add("name");
		strSelectList.add("type");
		final BusinessObjectWithSelectList bowsList = BusinessObject.getSelectBusinessObjectData(ctx, arrayBoIDs, strSelectList, false);

		final StringList valueList = new StringList();
		int size = bowsList.size();
		for (int i = 0; i < size; i++) {
			BusinessObjectWithSelect bows = (BusinessObjectWithSelect) bowsList.getElement(i);
			valueList.add(bows.getSelectData("revision")); //$NON-NLS-1$
			valueList.add(bows.getSelectData("description")); //$NON-NLS-1$
			valueList.add(bows.getSelectData("attribute[Node Index]")); //$NON-NLS-1$
			valueList.add(bows.getSelectData("name")); //$NON-NLS-1$
			valueList.add(bows.getSelectData("type")); //$NON-NLS-1$
		}
		ConfigTrace.TraceOut(LOGGER);
		return valueList;
	}

	/**
	 * 
	 * @param ctx       MQL context
	 * @param unitPID      Unit physical ID
	 * @return String Number of the unit
	 * @throws Exception Generic exception
	 */
	private String getUnitNumber(final Context ctx, final String unitPID) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "getUnitNumber");

		final String[] arrayBoIDs = { unitPID };

		final StringList strSelectList = new StringList();
		strSelectList.add("attribute[Build Unit Number]"); //$NON-NLS-1$
		final BusinessObjectWithSelectList bowsList = BusinessObject.getSelectBusinessObjectData(ctx, arrayBoIDs, strSelectList, false);

		String value = null;
		int size = bowsList.size();
		// If several rows come back the last one wins. If none come back the result is null.
		for (int i = 0; i < size; i++) {
			BusinessObjectWithSelect bows = (BusinessObjectWithSelect) bowsList.getElement(i);
			value = bows.getSelectData("attribute[Build Unit Number]"); //$NON-NLS-1$
		}
		ConfigTrace.TraceOut(LOGGER);
		return value;
	}

	/**
	 * 
	 * @param ctx       MQL context
	 * @param setOfPIDs Physical ID list
	 * @return HashMap<String, HashMap<String, String>> HashMap of pid/HashMap of
	 *         objects metadata -> physical id, type, revision, description, node index, name
	 * @throws Exception Generic exception
	 */
	private HashMap<String, HashMap<String, String>> getObjectsData(final Context ctx, final HashSet<String> setOfPIDs) throws Exception {
		// The result is keyed by the physicalid read back from the database. Callers therefore
		// find an entry only when they passed physical ids. Objects that return no row are absent
		// from the map, and an empty set gives an empty map.
		ConfigTrace.TraceIn(LOGGER, "getObjectsData");

		final String[] arrayBoIDs = new String[setOfPIDs.size()];
		int k = 0;
		for (String currentPID : setOfPIDs) {
			arrayBoIDs[k] = currentPID;
			k++;
		}

		final HashMap<String, HashMap<String, String>> hashMap = new HashMap<>();

		final StringList strSelectList = new StringList();
		strSelectList.add("physicalid");
		strSelectList.add("type");
		strSelectList.add("revision");
		strSelectList.add("description");
		strSelectList.add("attribute[Node Index]");
		strSelectList.add("name");
		final BusinessObjectWithSelectList bowsList = BusinessObject.getSelectBusinessObjectData(ctx, arrayBoIDs, strSelectList, false);

		int size = bowsList.size();
		for (int i = 0; i < size; i++) {
			final BusinessObjectWithSelect bows = (BusinessObjectWithSelect) bowsList.getElement(i);
			final String objectPID = bows.getSelectData("physicalid");
			final String objectType = bows.getSelectData("type");
			final String revision = bows.getSelectData("revision");
			final String description = bows.getSelectData("description");
			final String nodeIndex = bows.getSelectData("attribute[Node Index]");
			final String name = bows.getSelectData("name");

			ConfigTrace.Trace(LOGGER, "Type : " + objectType + "  PID : " + objectPID + "  Name : " + name + "  Revision : " + revision + "  Description : " + description
					+ "  Node Index : " + nodeIndex);
			final HashMap<String, String> valueMap = new HashMap<>();
			valueMap.put("physicalid", objectPID);
			valueMap.put("type", objectType);
			valueMap.put("revision", revision);
			valueMap.put("description", description);
			valueMap.put("attribute[Node Index]", nodeIndex);
			valueMap.put("name", name);

			hashMap.put(objectPID, valueMap);
		}
		ConfigTrace.TraceOut(LOGGER);
		return hashMap;
	}

	/**
	 * 
	 * @param ctx       MQL context
	 * @param setOfPIDs Physical ID list
	 * @return HashMap<String, String> HashMap of pid/number (name)
	 * @throws Exception Generic exception
	 */
	private HashMap<String, String> getUnitNumbers(final Context ctx, final HashSet<String> setOfPIDs) throws Exception {
		// Keyed by physicalid like getObjectsData. A unit that returns no row is absent, so
		// lookups for it give null.
		ConfigTrace.TraceIn(LOGGER, "getUnitNumbers");

		final String[] arrayBoIDs = new String[setOfPIDs.size()];
		int k = 0;
		for (String currentPID : setOfPIDs) {
			arrayBoIDs[k] = currentPID;
			k++;
		}

		final StringList strSelectList = new StringList();
		strSelectList.add("attribute[Build Unit Number]"); //$NON-NLS-1$
		strSelectList.add("physicalid"); //$NON-NLS-1$
		strSelectList.add("type");
		final BusinessObjectWithSelectList bowsList = BusinessObject.getSelectBusinessObjectData(ctx, arrayBoIDs, strSelectList, false);

		final HashMap<String, String> hashMap = new HashMap<>();
		int size = bowsList.size();
		for (int i = 0; i < size; i++) {
			final BusinessObjectWithSelect bows = (BusinessObjectWithSelect) bowsList.getElement(i);
			final String unitNumber = bows.getSelectData("attribute[Build Unit Number]"); //$NON-NLS-1$
			final String unitPID = bows.getSelectData("physicalid"); //$NON-NLS-1$
			final String unitType = bows.getSelectData("type"); //$NON-NLS-1$

			ConfigTrace.Trace(LOGGER, "Unit type : " + unitType + "   PID : " + unitPID + "   Number : " + unitNumber);
			hashMap.put(unitPID, unitNumber);
		}
		ConfigTrace.TraceOut(LOGGER);
		return hashMap;
	}

	/**
	 * 
	 * @param ctx                MQL context
	 * @param modelName             Model name
	 * @param modelPhysicalId    Model physical id
	 * @param modelVersionPhysicalId Model Version physical id
	 * @param isOptimal
	 *            The selection of filtered items is strict
	 * @return String Filter binary
	 * @throws Exception Generic exception
	 */
	public String getModelVersionFilterBinaries(final Context ctx, final String modelName, final String modelPhysicalId, final String modelVersionPhysicalId, final boolean isOptimal)
			throws Exception {
		ConfigTrace.TraceIn(LOGGER, "getModelVersionFilterBinaries");
		ConfigTrace.Trace(LOGGER, "modelName              : " + modelName);
		ConfigTrace.Trace(LOGGER, "modelPhysicalID        : " + modelPhysicalId);
		ConfigTrace.Trace(LOGGER, "modelVersionPhysicalID : " + modelVersionPhysicalId);
		ConfigTrace.Trace(LOGGER, "isStrict               : " + isOptimal);

		String binary = null;

		// 0 - Extract data on the model version
		StringList list = this.getObjectData(ctx, modelVersionPhysicalId);
		// modelVersionPhysicalId must resolve to an object, otherwise get(0) throws on the empty
		// list.
		final String modelVersionRevision = list.get(0);
		final String modelVersionDescription = list.get(1);
		final String modelVersionNodeIndex = list.get(2);
		final String modelVersionName = list.get(3);

		// 1 - Build the XML input to get the filter binary
		String escapedModelName = ConfigServicesToolbox.addEscapeSequence(modelName);
		String escapedModelVersionName = ConfigServicesToolbox.addEscapeSequence(modelVersionName);
		String escapedModelVersionRevision = ConfigServicesToolbox.addEscapeSequence(modelVersionRevision);
		String escapedModelVersionDescription = ConfigServicesToolbox.addEscapeSequence(modelVersionDescription);
		// Only the model and Model Version are described. Unit and Manufacturing Plan fields are
		// passed as null. Names, revision and description are escaped, while PIDs and the node
		// index go in as read.
		String inputDico = ConfigServicesToolbox.generateXMLDico(escapedModelName, modelPhysicalId, null, modelVersionPhysicalId, escapedModelVersionName, 
																 escapedModelVersionRevision, escapedModelVersionDescription, modelVersionNodeIndex, null, null, null, null, null, null);
		final String xmlFilter = ConfigServicesToolbox.generateXMLFilter(escapedModelName, escapedModelVersionName, escapedModelVersionRevision, null, null, null, null, isOptimal);

		// 2 - Generate the filter expression data
		binary = ConfigServicesToolbox.callGenerateFilterExpressionData(ctx, xmlFilter, inputDico);

		ConfigTrace.TraceOut(LOGGER);
		return binary;
	}

	/**
	 * 
	 * @param ctx                     MQL context
	 * @param modelName                  Model name
	 * @param modelPhysicalId         Model physical id
	 * @param manufPlanPhysicalId     Manufacturing plan physical id
	 * @param modelVersionPhysicalId Model Version physical id based on which the
	 *                                build unit is defined
	 * @param isOptimal
	 *            The selection of filtered items is strict
	 * @return String Filter binary
	 * @throws Exception Generic exception
	 */
	public String getManufacturingPlanFilterBinaries(final Context ctx, final String modelName, final String modelPhysicalId, final String manufPlanPhysicalId,
			final String modelVersionPhysicalId, final boolean isOptimal) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "getManufacturingPlanFilterBinaries");
		ConfigTrace.Trace(LOGGER, "modelName              : " + modelName);
		ConfigTrace.Trace(LOGGER, "modelPhysicalID        : " + modelPhysicalId);
		ConfigTrace.Trace(LOGGER, "manufPlanPhysicalID    : " + manufPlanPhysicalId);
		ConfigTrace.Trace(LOGGER, "modelVersionPhysicalID : " + modelVersionPhysicalId);
		ConfigTrace.Trace(LOGGER, "isStrict               : " + isOptimal);

		String binary = null;

		// 0 - Extract data on manufacturing plan and model version
		// part 1/2 - "Manufacturing Plan" object
		StringList list = this.getObjectData(ctx, manufPlanPhysicalId);
		final String manufPlanRevision = list.get(0);
		final String manufPlanDescription = list.get(1);
		final String manufPlanNodeIndex = list.get(2);
		final String manufPlanName = list.get(3);
		// part 2/2 - "Product State" object
		String modelVersionRevision = null;
		String modelVersionDescription = null;
		String modelVersionNodeIndex = null;
		String modelVersionName = null;
		// The Model Version is optional. Without it its fields stay null and are still passed
		// through the escaping and XML builders.
		if (null != modelVersionPhysicalId) {
			list = this.getObjectData(ctx, modelVersionPhysicalId);
			modelVersionRevision = list.get(0);
			modelVersionDescription = list.get(1);
			modelVersionNodeIndex = list.get(2);
			modelVersionName = list.get(3);
		}

		// 1 - Build the XML input to get the filter binary
		String escapedModelName = ConfigServicesToolbox.addEscapeSequence(modelName);
		String escapedModelVersionName = ConfigServicesToolbox.addEscapeSequence(modelVersionName);
		String escapedModelVersionRevision = ConfigServicesToolbox.addEscapeSequence(modelVersionRevision);
		String escapedModelVersionDescription = ConfigServicesToolbox.addEscapeSequence(modelVersionDescription);
		String escapedManufPlanName = ConfigServicesToolbox.addEscapeSequence(manufPlanName);
		String escapedManufPlanRevision = ConfigServicesToolbox.addEscapeSequence(manufPlanRevision);
		String inputDico = ConfigServicesToolbox.generateXMLDico(escapedModelName, modelPhysicalId, null, modelVersionPhysicalId, escapedModelVersionName, escapedModelVersionRevision,
																 escapedModelVersionDescription, modelVersionNodeIndex, manufPlanPhysicalId, escapedManufPlanName,
																 escapedManufPlanRevision, ConfigServicesToolbox.addEscapeSequence(manufPlanDescription), manufPlanNodeIndex, null);
		final String xmlFilter = ConfigServicesToolbox.generateXMLFilter(escapedModelName, escapedModelVersionName, escapedModelVersionRevision, escapedManufPlanName, escapedManufPlanRevision, null, null, isOptimal);

		// 2 - Generate the filter expression data
		binary = ConfigServicesToolbox.callGenerateFilterExpressionData(ctx, xmlFilter, inputDico);

		ConfigTrace.TraceOut(LOGGER);
		return binary;
	}

	/**
	 * 
	 * @param ctx       MQL context
	 * @param modelName    Model name
	 * @param modelPhysicalId Model physical id
	 * @param listOfUnits
	 *            A list of unit data, each one holding:
	 *            <ul>
	 *            <li>{@code PID of the unit}</li>
	 *            <li>{@code PID of the Model Version}</li>
	 *            <li>{@code PID of the Manufacturing Plan}</li>
	 *            <li>{@code XML Filter}</li>
	 *            </ul>
	 * @return Map<String, String> Map of <Unit PID, Filter binary>
	 * @throws Exception Generic exception
	 */
	public Map<String, String> getMapOfFilterBinariesForUnits(final Context ctx, final String modelName, final String modelPhysicalId, final List<ConfigUnitDataForFilterBinary> listOfUnits)
			throws Exception {
		ConfigTrace.TraceIn(LOGGER, "getMapOfFilterBinariesForUnits");
		ConfigTrace.Trace(LOGGER, "fixes for IR 826236 IR 828283");
		// 0 - Check for null input
		if (null == listOfUnits) {
			ConfigTrace.Trace(LOGGER, "Null input");
			ConfigTrace.TraceOut(LOGGER);
			return null;
		}

		// 0 - Check for empty input
		final int numberOfUnits = listOfUnits.size();
		if (numberOfUnits == 0) {
			ConfigTrace.Trace(LOGGER, "Empty input");
			ConfigTrace.TraceOut(LOGGER);
			return null;
		}

		// 1 - Parse input (listOfUnits) to get the information to query
		HashSet<String> listOfUnitPIDs = new HashSet<>();
		HashSet<String> listOfModelVersionPIDs = new HashSet<>();
		HashSet<String> listOfManufacturingPlanPIDs = new HashSet<>();

		// All PIDs are gathered first so each object kind is fetched in one batch, not once per
		// unit.
		for (int i = 0; i < numberOfUnits; i++) {
			final ConfigUnitDataForFilterBinary currentUnitData = listOfUnits.get(i);
			// Traces the unit data content.
			currentUnitData.display();

			// Unit
			Set<String> setOfCurrentUnitPID = currentUnitData.listOfUnitPIDs.keySet();
			listOfUnitPIDs.addAll(setOfCurrentUnitPID);

			// Model versions
			Collection<String> collectionOfCurrentModelVersionPID = currentUnitData.mapOfModelVersionForUnits.values();
			listOfModelVersionPIDs.addAll(collectionOfCurrentModelVersionPID);

			// Manufacturing plans
			Collection<String> collectionOfCurrentManufPlanPID = currentUnitData.mapOfManufacturingPlanForUnits.values();
			listOfManufacturingPlanPIDs.addAll(collectionOfCurrentManufPlanPID);
		}

		// 2 - Get the number of unit and/or manufacturing plan, if needed
		final HashMap<String, String> hashMapOfUnitNumbers = this.getUnitNumbers(ctx, listOfUnitPIDs);
		final HashMap<String, HashMap<String, String>> hashMapOfModelVersions = this.getObjectsData(ctx, listOfModelVersionPIDs);
		final HashMap<String, HashMap<String, String>> hashMapOfManufPlans = this.getObjectsData(ctx, listOfManufacturingPlanPIDs);

		// 3 - Call GenerateFilterExpressionData, if needed, to get filter binaries
		final Map<String, String> mapOfFilterBinary = new HashMap<>();

		for (int i = 0; i < numberOfUnits; i++) {
			final ConfigUnitDataForFilterBinary currentUnitData = listOfUnits.get(i);

			String modelFromPCXMLFilter = null;
			String extractedDicoXML = null;
			if (null != currentUnitData.ProductConfigurationXMLFilter) {
				// use Model from PC XML filter to generate full dico XML:
				ExpressionCfgData expressionCfgData = new ExpressionCfgData();
				ExpressionContext fullExpressionContext = new ExpressionContext();
				final List<String> listModelPhysicalID = new ArrayList<>();
				listModelPhysicalID.add(modelPhysicalId);
				final String[] arrayOfExpressions = { currentUnitData.ProductConfigurationXMLFilter };

				// Adding the criteria -> For model version the PID is there
				Iterator<String> unitIterator = currentUnitData.listOfUnitPIDs.keySet().iterator();
				while (unitIterator.hasNext()) {
					expressionCfgData.listOfOrderedCriteriaUUID.add(unitIterator.next());
				}
				unitIterator = currentUnitData.mapOfModelVersionForUnits.keySet().iterator();
				while (unitIterator.hasNext()) {
					expressionCfgData.listOfOrderedCriteriaUUID.add(currentUnitData.mapOfModelVersionForUnits.get(unitIterator.next()));
				}

				unitIterator = currentUnitData.mapOfManufacturingPlanForUnits.keySet().iterator();
				while (unitIterator.hasNext()) {
					expressionCfgData.listOfOrderedCriteriaUUID.add(currentUnitData.mapOfManufacturingPlanForUnits.get(unitIterator.next()));
				}

				// With no criteria at all, null is passed to the loader instead of an empty
				// criteria list.
				if (expressionCfgData.listOfOrderedCriteriaUUID.size() == 0) {
					expressionCfgData = null;
				}
				final ConfigPartialDictionaryLoader configrPDLoader = new ConfigPartialDictionaryLoader(false);

				configrPDLoader.computePartialExpressionContext(ctx, fullExpressionContext, arrayOfExpressions, expressionCfgData, listModelPhysicalID);
				modelFromPCXMLFilter = fullExpressionContext.getXMLDictionariesMap().get(modelPhysicalId);
				ConfigTrace.Trace(LOGGER, "modelFromPCXMLFilter : " + modelFromPCXMLFilter);

				// Keep the content between the second opening tag and the dictionary closing tag
				extractedDicoXML = modelFromPCXMLFilter.substring(modelFromPCXMLFilter.indexOf(">", modelFromPCXMLFilter.indexOf(">") + 1) + 1,
						modelFromPCXMLFilter.indexOf("</CfgDictionary>"));
				ConfigTrace.Trace(LOGGER, "XMLDicoExtract : " + extractedDicoXML);
			}

			// Get the set of unit PIDs
			Set<String> setOfCurrentUnitPID = currentUnitData.listOfUnitPIDs.keySet();

			// Loop over the unit to get the parts
			for (String currentKey : setOfCurrentUnitPID) {

				// Null when the unit returned no row in the batch fetch.
				String currentUnitNumber = hashMapOfUnitNumbers.get(currentKey);

				// Each unit PID must map to a non-null flag, because the value is unboxed here.
				boolean isItStrictMode = currentUnitData.listOfUnitPIDs.get(currentKey);

				// Extract manufacturing plan data from the manufacturing plans data
				String currentManufPlanRevision = null;
				String currentManufPlanDescription = null;
				String currentManufPlanNodeIndex = null;
				String currentManufPlanName = null;
				// A Manufacturing Plan PID that returned no row leaves all its fields null, but
				// the PID itself still goes into the dictionary.
				String currentManufPlanPID = currentUnitData.mapOfManufacturingPlanForUnits.get(currentKey);
				if (null != currentManufPlanPID) {
					final HashMap<String, String> partialHashMap = hashMapOfManufPlans.get(currentManufPlanPID);
					if (null != partialHashMap) {
						currentManufPlanRevision = partialHashMap.get("revision"); //$NON-NLS-1$
						currentManufPlanDescription = partialHashMap.get("description"); //$NON-NLS-1$
						currentManufPlanNodeIndex = partialHashMap.get("attribute[Node Index]"); //$NON-NLS-1$
						currentManufPlanName = partialHashMap.get("name");
					}
				}

				// Extract model version data from list of model version
				String currentModelVersionRevision = null;
				String currentModelVersionDescription = null;
				String currentModelVersionNodeIndex = null;
				String currentModelVersionName = null;
				final String currentModelVersionPID = currentUnitData.mapOfModelVersionForUnits.get(currentKey);
				if (null != currentModelVersionPID) {
					final HashMap<String, String> partialHashMap = hashMapOfModelVersions.get(currentModelVersionPID);
					if (null != partialHashMap) {
						currentModelVersionRevision = partialHashMap.get("revision"); //$NON-NLS-1$
						currentModelVersionDescription = partialHashMap.get("description"); //$NON-NLS-1$
						currentModelVersionNodeIndex = partialHashMap.get("attribute[Node Index]"); //$NON-NLS-1$
						currentModelVersionName = partialHashMap.get("name");
					}
				}

				// 1 - Generate the XML dico and filter and get the binary.
				final String escapedModelName = ConfigServicesToolbox.addEscapeSequence(modelName);
				final String escapedModelVersionName = ConfigServicesToolbox.addEscapeSequence(currentModelVersionName);
				final String escapedModelVersionRevision = ConfigServicesToolbox.addEscapeSequence(currentModelVersionRevision);
				final String escapedModelVersionDescription = ConfigServicesToolbox.addEscapeSequence(currentModelVersionDescription);
				final String escapedManufacturingPlanName = ConfigServicesToolbox.addEscapeSequence(currentManufPlanName);
				final String escapedManufacturingPlanRevision = ConfigServicesToolbox.addEscapeSequence(currentManufPlanRevision);

				final String inputDico = ConfigServicesToolbox.generateXMLDico(escapedModelName, modelPhysicalId, currentUnitNumber, currentModelVersionPID, escapedModelVersionName,
																			   escapedModelVersionRevision, escapedModelVersionDescription,
																			   currentModelVersionNodeIndex, currentManufPlanPID, escapedManufacturingPlanName,
																			   escapedManufacturingPlanRevision, ConfigServicesToolbox.addEscapeSequence(currentManufPlanDescription),
																			   currentManufPlanNodeIndex, extractedDicoXML);

				final ConfigFilterXMLMerge cfxmlm = new ConfigFilterXMLMerge();
				final String xmlFilter = cfxmlm.generateXMLFilter(modelName, currentModelVersionName, currentModelVersionRevision,
																  currentManufPlanName, currentManufPlanRevision, 
																  currentUnitNumber, currentUnitData.ProductConfigurationXMLFilter, isItStrictMode);

				// 2 - Generate the filter expression data
				final String binary = ConfigServicesToolbox.callGenerateFilterExpressionData(ctx, xmlFilter, inputDico);

				// 3 - Add them to the map of filter binaries
				mapOfFilterBinary.put(currentKey, binary);

			} // end for (inner) over the keys of the unit PIDs
		} // end for (outer) over the size of list of units

		ConfigTrace.TraceOut(LOGGER);
		return mapOfFilterBinary;
	}

	/**
	 * 
	 * @param ctx                MQL context
	 * @param modelName             Model name
	 * @param modelPhysicalId         Model physical id
	 * @param unitPhysicalId         Unit physical id
	 * @param manufPlanPhysicalId     Manufacturing plan physical id
	 * @param modelVersionPhysicalId Model Version physical id based on which the
	 *                                build unit is defined
	 * @param ProductConfigurationXMLFilter Product configuration filter
	 * @param isOptimal
	 *            The selection of filtered items is strict
	 * @return String Filter binary
	 * @throws Exception Generic exception
	 */
	public String getUnitWithPCFilterBinaries(final Context ctx, final String modelName, final String modelPhysicalId, final String unitPhysicalId, final String manufPlanPhysicalId, final String modelVersionPhysicalId, String ProductConfigurationXMLFilter, final boolean isOptimal) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "getUnitWithPCFilterBinaries");
		ConfigTrace.Trace(LOGGER, "modelName              : " + modelName);
		ConfigTrace.Trace(LOGGER, "modelPhysicalID        : " + modelPhysicalId);
		ConfigTrace.Trace(LOGGER, "unitPhysicalID         : " + unitPhysicalId);
		ConfigTrace.Trace(LOGGER, "manufPlanPhysicalID    : " + manufPlanPhysicalId);
		ConfigTrace.Trace(LOGGER, "modelVersionPhysicalID : " + modelVersionPhysicalId);
		ConfigTrace.Trace(LOGGER, "PCXMLFilter            : " + ProductConfigurationXMLFilter);
		ConfigTrace.Trace(LOGGER, "isStrict               : " + isOptimal);
		ConfigTrace.Trace(LOGGER, "fixes for IR 826236 IR 828283");

		String modelFromPCXMLFilter = null;
		String extractedDicoXML = null;
		String dicoXMLString = null;
		ExpressionCfgData expressionCfgData = null;
		if (null != ProductConfigurationXMLFilter) {
			// use Model from PC XML filter to generate full dico XML:
			ExpressionContext fullExpressionContext = new ExpressionContext();
			final List<String> listModelPhysicalID = new ArrayList<>();
			listModelPhysicalID.add(modelPhysicalId); //$NON-NLS-1$
			final String[] arrayOfExpressions = { ProductConfigurationXMLFilter };

			// Adding the criteria -> For model version the PID is there
			if ((unitPhysicalId != null) || (manufPlanPhysicalId != null) || (modelVersionPhysicalId != null)) {
				expressionCfgData = new ExpressionCfgData();
				if (unitPhysicalId != null) {
					expressionCfgData.listOfOrderedCriteriaUUID.add(unitPhysicalId);
				}
				if (manufPlanPhysicalId != null) {
					expressionCfgData.listOfOrderedCriteriaUUID.add(manufPlanPhysicalId);
				}
				if (modelVersionPhysicalId != null) {
					expressionCfgData.listOfOrderedCriteriaUUID.add(modelVersionPhysicalId);
				}
			}
			final ConfigPartialDictionaryLoader configrPDLoader = new ConfigPartialDictionaryLoader(false);

			configrPDLoader.computePartialExpressionContext(ctx, fullExpressionContext, arrayOfExpressions, expressionCfgData, listModelPhysicalID);
			modelFromPCXMLFilter = fullExpressionContext.getXMLDictionariesMap().get(modelPhysicalId);
			ConfigTrace.Trace(LOGGER, "modelFromPCXMLFilter : " + modelFromPCXMLFilter);

			// Keep the content between the second opening tag and the dictionary closing tag
			extractedDicoXML = modelFromPCXMLFilter.substring(modelFromPCXMLFilter.indexOf(">", modelFromPCXMLFilter.indexOf(">") + 1) + 1, modelFromPCXMLFilter.indexOf("</CfgDictionary>"));
			ConfigTrace.Trace(LOGGER, "XMLDicoExtract : " + extractedDicoXML);
			dicoXMLString = modelFromPCXMLFilter;

		}
		// Step 0 - Extract information on the unit
		// part 1/3 - Unit number
		final String unitNumber = this.getUnitNumber(ctx, unitPhysicalId);
		ConfigTrace.Trace(LOGGER, "unitNumber : " + unitNumber);

		// Step 1 - Get information on the manufacturing plan and on the model version
		// part 2/3 - "Manufacturing Plan" object
		StringList list = null;

		String manufPlanRevision = null;
		String manufPlanDescription = null;
		String manufPlanNodeIndex = null;
		String manufPlanName = null;
		if (null != manufPlanPhysicalId) {
			list = this.getObjectData(ctx, manufPlanPhysicalId);

			manufPlanRevision = list.get(0);
			manufPlanDescription = list.get(1);
			manufPlanNodeIndex = list.get(2);
			manufPlanName = list.get(3);

		}

		// part 3/3 - "Product State" object
		String modelVersionRevision = null;
		String modelVersionDescription = null;
		String modelVersionNodeIndex = null;
		String modelVersionName = null;
		if (null != modelVersionPhysicalId) {
			list = this.getObjectData(ctx, modelVersionPhysicalId);
			modelVersionRevision = list.get(0);
			modelVersionDescription = list.get(1);
			modelVersionNodeIndex = list.get(2);
			modelVersionName = list.get(3);
		}

		String filterXML;
		String escapedModelName = ConfigServicesToolbox.addEscapeSequence(modelName);
		String escapedModelVersionName = ConfigServicesToolbox.addEscapeSequence(modelVersionName);
		String escapedModelVersionRevision = ConfigServicesToolbox.addEscapeSequence(modelVersionRevision);
		String escapedModelVersionDescription = ConfigServicesToolbox.addEscapeSequence(modelVersionDescription);
		String escapedManufPlanName = ConfigServicesToolbox.addEscapeSequence(manufPlanName);
		String escapedManufPlanRevision = ConfigServicesToolbox.addEscapeSequence(manufPlanRevision);
		// With a Product Configuration filter and at least one criteria PID, dicoXMLString keeps
		// the full dictionary from the loader and no dictionary is generated. With no criteria
		// PID, or no filter at all, a dictionary is generated here. In that case extractedDicoXML
		// is embedded, or null when there is no filter.
		if (expressionCfgData == null) {
			dicoXMLString = ConfigServicesToolbox.generateXMLDico(escapedModelName, modelPhysicalId, unitNumber, 
																  modelVersionPhysicalId, escapedModelVersionName, escapedModelVersionRevision,
																  escapedModelVersionDescription, modelVersionNodeIndex,
																  manufPlanPhysicalId, escapedManufPlanName, escapedManufPlanRevision,
																  ConfigServicesToolbox.addEscapeSequence(manufPlanDescription), 
																  manufPlanNodeIndex, extractedDicoXML);
		}

		final ConfigFilterXMLMerge cfxmlm = new ConfigFilterXMLMerge();
		filterXML = cfxmlm.generateXMLFilter(modelName, modelVersionName, modelVersionRevision,
											 manufPlanName, manufPlanRevision, unitNumber,
											 ProductConfigurationXMLFilter, isOptimal);
		// 2 - Generate the filter expression data
		final String binary = ConfigServicesToolbox.callGenerateFilterExpressionData(ctx, filterXML, dicoXMLString);

		ConfigTrace.TraceOut(LOGGER);
		return binary;
	}

	/**
	 * Selects which criteria tag generateSingleCriteriaFilter emits and whether a model Context
	 * wraps it.
	 */
	public enum ModelFilterCriteriaType {
		MANUFACTURING_PLAN, MODEL_VERSION, UNIT, XREVISION
	}

	/**
	 * Generate the XML filter corresponding to the criterias input
	 * 
	 * @param modelName    Name of the model
	 * @param listOfCriteria Pair of criteria name/revision
	 * @param context        Context of the filter
	 * @param removeCriteria Mark that the criteria must be removed
	 * @return String XML filter
	 * @throws Exception Generic exception
	 */
	private String generateSingleCriteriaFilter(final String modelName, final List<Pair<String, String>> listOfCriteria, final ModelFilterCriteriaType context, boolean removeCriteria)
			throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "generateSingleCriteriaFilter");
		// Despite its name, this holds the escaped model name. It is used both for the master tag
		// Name and for the Context HolderName.
		final String escapedModelVersionName = ConfigServicesToolbox.addEscapeSequence(modelName);
		String criteriaTags = "";

		// Basic Product Configuration filter expression
		// Foreach criteria, add the master tag criteria and the single corresponding
		switch (context) {
		case MODEL_VERSION:
			// default add master tag
			criteriaTags += "<TreeSeries Type=\"ProductState\" Name=\"" + escapedModelVersionName + "\">";
			// default add corresponding single
			for (final Pair<String, String> currentMVInfo : listOfCriteria) {
				final String escapedCriteriaName = ConfigServicesToolbox.addEscapeSequence(currentMVInfo.getKey());
				final String escapedCriteriaRev = ConfigServicesToolbox.addEscapeSequence(currentMVInfo.getValue());
				criteriaTags += "<Single Name=\"" + escapedCriteriaName + "\" Revision=\"" + escapedCriteriaRev + "\"/>";
			}
			criteriaTags += "</TreeSeries>";
			break;
		case UNIT:
			// default add master tag
			criteriaTags += "<Series Type=\"Unit\" Name=\"" + escapedModelVersionName + "\">";
			// default add corresponding single
			for (final Pair<String, String> currentUnitInfo : listOfCriteria) {
				// Unit criteria use only the pair value as the unit number. The key is ignored.
				final String escapedCriteriaNumber = ConfigServicesToolbox.addEscapeSequence(currentUnitInfo.getValue());
				criteriaTags += "<SingleValue Value=\"" + escapedCriteriaNumber + "\"/>";
			}
			criteriaTags += "</Series>";
			break;
		case MANUFACTURING_PLAN:
			// default add master tag
			criteriaTags += "<TreeSeries Type=\"ManufPlan\" Name=\"" + escapedModelVersionName + "\">";
			// default add corresponding single
			for (final Pair<String, String> criteriaInfo : listOfCriteria) {
				final String criteriaName = ConfigServicesToolbox.addEscapeSequence(criteriaInfo.getKey());
				final String criteriaRevision = ConfigServicesToolbox.addEscapeSequence(criteriaInfo.getValue());
				criteriaTags += "<Single Name=\"" + criteriaName + "\" Revision=\"" + criteriaRevision + "\"/>";
			}
			criteriaTags += "</TreeSeries>";
			break;
		case XREVISION:
			// default add master tag
			criteriaTags += "<XRevision>";
			// default add corresponding single
			for (final Pair<String, String> criteriaInfo : listOfCriteria) {
				// XRevision criteria use only the pair value as the revision. The key is ignored.
				final String criteriaRevision = ConfigServicesToolbox.addEscapeSequence(criteriaInfo.getValue());
				criteriaTags += "<Single Revision=\"" + criteriaRevision + "\"/>";
			}
			criteriaTags += "</XRevision>";
			break;
		default:
			break;
		}
		// Formatted Filter Expression XML parts
		final StringBuilder st = new StringBuilder();
		st.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		st.append(
				"<CfgFilterExpression xmlns:xs=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"urn:com:lanvebex:config\" xs:schemaLocation=\"urn:com:lanvebex:config CfgFilterExpression.xsd\">");
		// The selection mode here is always "150%" with the current view.
		// generateSingleModelVersionFilterBin sets the mode only in strict mode.
		st.append("<FilterSelection SelectionMode=\"150%\" SelectionView=\"Current\">");

		// XRevision don't need a context
		if (context != ModelFilterCriteriaType.XREVISION) {
			st.append("<Context  HolderType=\"Model\" HolderName=\"" + escapedModelVersionName + "\">");

		}
		// Only if remove mode enable
		if (removeCriteria) {
			// In remove mode the criteria are negated. Merging this filter into the current one
			// then excludes them.
			st.append("<NOT>");
		}
		// Add criteria Data
		st.append(criteriaTags);

		// Only if remove mode enable
		if (removeCriteria) {
			st.append("</NOT>");
		}

		// Close context tag
		if (context != ModelFilterCriteriaType.XREVISION) {
			st.append("</Context>");
		}

		st.append("</FilterSelection></CfgFilterExpression>");
		final String xmlFilterExpression = st.toString();

		ConfigTrace.TraceOut("ConfigurationModeler");
		return xmlFilterExpression;
	}

	/**
	 * Add criteria to a frozen filter
	 * 
	 * @param ctx                   MQL context
	 * @param currentFilterBin        Current frozen filter binary
	 * @param modelName               Name of the model
	 * @param modelPID                   Physical id of the model
	 * @param criteriaName            Name of the criteria
	 * @param context                 Context of the filter
	 * @param criteriaRevision        Criteria revision
	 * @throws Exception Generic exception
	 */
	public String addFrozenEvolutionToFilter(Context ctx, String currentFilterBin, String modelName, String modelPID,
			String criteriaName, ModelFilterCriteriaType context, String criteriaRevision) throws Exception {
		// generate simple filter for current criteria
		List<Pair<String, String>> listOfpairedCriteria = new ArrayList<>();
		listOfpairedCriteria.add(new Pair<String, String>(criteriaName, criteriaRevision));
		// Wraps the single criteria in a one-element list for the list overload.
		return addFrozenEvolutionToFilter(ctx, currentFilterBin, modelName, modelPID, listOfpairedCriteria, context);
	}

	/**
	 * Add criteria to a frozen filter
	 * 
	 * @param ctx                   MQL context
	 * @param currentFilterBin        Current frozen filter binary
	 * @param modelName               Name of the model
	 * @param modelPID                   Physical id of the model
	 * @param criteriaNameRevision       Criteria name and revisions that needs to be added to the filter
	 * @param context                 Context of the current filter and of the filter to add
	 * @throws Exception Generic exception
	 */
	public String addFrozenEvolutionToFilter(Context ctx, String currentFilterBin, String modelName, String modelPID,
			List<Pair<String, String>> criteriaNameRevision, ModelFilterCriteriaType context) throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "addFrozenEvolutionToFilter");

		String newFrozenFilterBinary = "";
		// Generate the new filter XML
		String xmlFilter = this.generateSingleCriteriaFilter(modelName, criteriaNameRevision, context, false);
		// Compile this single criteria Filter
		final ConfigFilterUnitManager cfum = new ConfigFilterUnitManager(ctx, xmlFilter, modelPID);
		// The single-criteria XML is compiled on its own before any merge with the current binary.
		newFrozenFilterBinary = cfum.getBinaryForStrippedXML(xmlFilter);

		// Merge criterias into one filter binary
		if ((currentFilterBin == null) || currentFilterBin.isEmpty()) {
			ConfigTrace.Trace("ConfigurationModeler",
					"We just created the frozen " + context + " filter for the model : " + modelPID);
		} else {
			final IConfigFilteringServices cfs = ConfigServicesToolbox.getFilteringServices(null);
			// The current binary comes first and the new criteria binary follows it in the
			// concatenation.
			newFrozenFilterBinary = cfs.concatenateUnitFilteringBinaries(new String[] { currentFilterBin, newFrozenFilterBinary });
			ConfigTrace.Trace("ConfigurationModeler", "We have concatenated the current frozen " + context + " filter with the new one for the model : " + modelPID);
		}
		ConfigTrace.Trace("ConfigurationModeler", "Filter binary : " + newFrozenFilterBinary);

		ConfigTrace.TraceOut("ConfigurationModeler");
		return newFrozenFilterBinary;
	}

	/**
	 * Remove criteria to a frozen filter
	 * 
	 * @param ctx              MQL context
	 * @param currentFilterBin   Current frozen filter binary
	 * @param modelName          Name of the model
	 * @param modelPID              Physical id of the model
	 * @param criteriaName       Name of the criteria
	 * @param context            Context of the filter
	 * @param criteriaRevision   Criteria revision
	 * @throws Exception Generic exception
	 */
	public String removeFrozenEvolutionFromFilter(Context ctx, String currentFilterBin, String modelName,
			String modelPID, String criteriaName, ModelFilterCriteriaType context, String criteriaRevision)
			throws Exception {
		ConfigTrace.TraceIn("ConfigurationModeler", "removeFrozenEvolutionFromFilter");

		String frozenFilterBinary = "";
		// If the provided filter is null or empty, we cannot delete anything
		// since it already contains no information
		if ((currentFilterBin == null) || currentFilterBin.isEmpty()) {
			ConfigTrace.TraceOut("ConfigurationModeler");
			throw new Exception(
					"The frozen " + context + " filter binary is null, we cannot remove anything from it");
		}

		// Generate the new Pair of filter to simply
		List<Pair<String, String>> listOfpairedCriteria = new ArrayList<>();
		listOfpairedCriteria.add(new Pair<String, String>(criteriaName, criteriaRevision));

		// Generate the new filter XML
		String xmlFilter = this.generateSingleCriteriaFilter(modelName, listOfpairedCriteria, context, true);
		// Compile this single criteria Filter
		final ConfigFilterUnitManager cfum = new ConfigFilterUnitManager(ctx, xmlFilter, modelPID);
		final String removedCriteriaBinary = cfum.getBinaryForStrippedXML(xmlFilter);
		// Merge it with the old current filter
		IConfigFilteringServices infs = ConfigServicesToolbox.getFilteringServices(null);
		// Merges the current filter with the negated criteria filter, giving the current filter
		// minus those criteria.
		frozenFilterBinary = infs.mergeFiltersIntoOne(currentFilterBin, removedCriteriaBinary);
		ConfigTrace.Trace("ConfigurationModeler", "Filter binary : " + frozenFilterBinary);
		
		// If the resulting filter is FALSE, the filter binary is empty
		ConfigTrace.Trace("ConfigurationModeler", "Now checking if this filter is equal to \"FALSE\"");
		// One result is returned per binary passed, so index 0 is the only entry.
		boolean[] testResultArray = infs.isFalseOnModel(modelPID, new String[] { frozenFilterBinary });
		boolean isTheFilterFalse = testResultArray[0];
		ConfigTrace.Trace("ConfigurationModeler", "Is filter equal to \"FALSE\"? " + isTheFilterFalse);
		if (isTheFilterFalse) {
			ConfigTrace.Trace("ConfigurationModeler", "Since the filter is FALSE, we do not return the binary meaning FALSE. Instead, we return an empty string");
			// An empty string is also what addFrozenEvolutionToFilter treats as no frozen filter.
			// A later add therefore starts from scratch, while a later remove on this value
			// throws.
			frozenFilterBinary = "";
		}
		
		ConfigTrace.TraceOut("ConfigurationModeler");
		return frozenFilterBinary;
	}

	/**
	 * 
	 * @param ctx              MQL context
	 * @param modelName           Model name
	 * @param modelPID               Model physical id
	 * @param listOfModelVersions Model Version physical id list
	 * @param isOptimal
	 *            The selection of filtered items is strict
	 * @return Map<String, String> Map of <Model Version PID, Filter binary>
	 * @throws Exception Generic exception
	 */
	public Map<String, String> getMapOfFilterBinariesForModelVersions(final Context ctx, final String modelName, final String modelPID, final HashSet<String> listOfModelVersions,
			final boolean isOptimal) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "getMapOfFilterBinariesForModelVersions");

		// Check inputs
		if ((null == modelName) || (null == modelPID) || (null == listOfModelVersions)) {
			ConfigTrace.TraceOut(LOGGER);
			throw new Exception("Input(s) are null.");
		}

		ConfigTrace.Trace(LOGGER,
				"Model Name : " + modelName + " , Model PID : " + modelPID + " , Model Versions : " + listOfModelVersions.toString() + "  , isStrict : " + isOptimal);

		final Map<String, String> returnedMap = new HashMap<>();
		// 0 - Extract data on model version
		final HashMap<String, HashMap<String, String>> allData = this.getObjectsData(ctx, listOfModelVersions);

		if (null != allData) {
			ConfigTrace.Trace(LOGGER, "Model Versions data - " + allData.toString());

			// Extract information on Model Version locally
			String modelVersionRevision = null;
			String modelVersionDescription = null;
			String modelVersionNodeIndex = null;
			String modelVersionName = null;

			// Model part
			final String escapedModelName = ConfigServicesToolbox.addEscapeSequence(modelName);

			for (String currentElement : listOfModelVersions) {
				// Model Versions that returned no row are left out of the returned map without
				// error.
				HashMap<String, String> currentData = allData.get(currentElement);
				if (null != currentData) {

					modelVersionRevision = currentData.get("revision"); //$NON-NLS-1$
					modelVersionDescription = currentData.get("description"); //$NON-NLS-1$
					modelVersionNodeIndex = currentData.get("attribute[Node Index]"); //$NON-NLS-1$
					modelVersionName = currentData.get("name");

					// 1 - Build the XML input to get the filter binary
					final String escapedModelVersionName = ConfigServicesToolbox.addEscapeSequence(modelVersionName);
					final String escapedModelVersionRev = ConfigServicesToolbox.addEscapeSequence(modelVersionRevision);
					final String escapedModelVersionDescription = ConfigServicesToolbox.addEscapeSequence(modelVersionDescription);
					final String inputDico = ConfigServicesToolbox.generateXMLDico(escapedModelName, modelPID, null, currentElement, escapedModelVersionName, 
							escapedModelVersionRev, escapedModelVersionDescription, modelVersionNodeIndex, null, null, null, null, null, null);
					// Unit and Manufacturing Plan parts are passed as null, so the filter covers
					// only this Model Version.
					final String xmlFilter = ConfigServicesToolbox.generateXMLFilter(escapedModelName, escapedModelVersionName, escapedModelVersionRev, null, null, null, null, isOptimal);

					// 2 - Generate the filter expression data
					final String binary = ConfigServicesToolbox.callGenerateFilterExpressionData(ctx, xmlFilter, inputDico);
					ConfigTrace.Trace(LOGGER, "Model version - " + currentElement + " , Filter binary - " + binary);
					returnedMap.put(currentElement, binary);
				} // end if over test (null != currentData)
			} // end for over the elements of model versions
		} // end if over (null != allData)

		ConfigTrace.TraceOut(LOGGER);
		return returnedMap;
	}

	/**
	 * 
	 * @param ctx                      MQL context
	 * @param modelName                   Model name
	 * @param modelPID                       Model physical id
	 * @param manufPlanInformation     Map of Model Version physical id to its
	 *                                 Manufacturing plan physical ids
	 * @param isOptimal
	 *            The selection of filtered items is strict
	 * @return Map<String, String> Map of <Manufacturing Plan PID, Filter binary>
	 * @throws Exception Generic exception
	 */
	public Map<String, String> getMapOfFilterBinariesForManufacturingPlans(final Context ctx, final String modelName, final String modelPID,
			final Map<String, HashSet<String>> manufPlanInformation, final boolean isOptimal) throws Exception {
		ConfigTrace.TraceIn(LOGGER, "getMapOfFilterBinariesForManufacturingPlans");

		// Check inputs
		if ((null == modelName) || (null == modelPID) || (null == manufPlanInformation)) {
			ConfigTrace.TraceOut(LOGGER);
			throw new Exception("Input(s) are null.");
		}

		ConfigTrace.Trace(LOGGER,
				"Model Name : " + modelName + " , Model PID : " + modelPID + " , Model Versions to Manuf Plans : " + manufPlanInformation.toString() + "  , isStrict : " + isOptimal);

		final Map<String, String> returnedMap = new HashMap<>();
		// Model Versions and their Manufacturing Plans are fetched together in a single query.
		final HashSet<String> allMVandMFPTPIDThatNeedToBeRequestedInMQL = new HashSet<>();
		// 0 - Extract all PID from Map of model version/manufturing plan
		for (String currentMVPID : manufPlanInformation.keySet()) {
			// Add the MV to the fetch list
			allMVandMFPTPIDThatNeedToBeRequestedInMQL.add(currentMVPID);
			// Extract information on Manufacturing Plan locally
			final HashSet<String> currentHashSet = manufPlanInformation.get(currentMVPID);
			if (null != currentHashSet) {
				// Add all MFPT of this MV
				allMVandMFPTPIDThatNeedToBeRequestedInMQL.addAll(currentHashSet);
			}
		}
		final HashMap<String, HashMap<String, String>> allData = this.getObjectsData(ctx, allMVandMFPTPIDThatNeedToBeRequestedInMQL);
		if (null != allData) {
			ConfigTrace.Trace(LOGGER, "All objects data - " + allData.toString());

			// Extract information on Model Version and Manufacturing Plan locally
			String modelVersionRevision = null;
			String modelVersionDescription = null;
			String modelVersionNodeIndex = null;
			String modelVersionName = null;

			String manufacturingPlanRevision = null;
			String manufacturingPlanDescription = null;
			String manufacturingPlanNodeIndex = null;
			String manufacturingPlanName = null;

			final String escapedModelName = ConfigServicesToolbox.addEscapeSequence(modelName);
			for (String currentModelVersionPID : manufPlanInformation.keySet()) {
				HashMap<String, String> currentData = allData.get(currentModelVersionPID);
				// A Model Version that returned no row skips all its Manufacturing Plans.
				if (null != currentData) {
					modelVersionRevision = currentData.get("revision"); //$NON-NLS-1$
					modelVersionDescription = currentData.get("description"); //$NON-NLS-1$
					modelVersionNodeIndex = currentData.get("attribute[Node Index]"); //$NON-NLS-1$
					modelVersionName = currentData.get("name");
					// 1 - Build the XML input to get the filter binary
					final String escapedModelVersionName = ConfigServicesToolbox.addEscapeSequence(modelVersionName);
					final String escapedModelVersionRev = ConfigServicesToolbox.addEscapeSequence(modelVersionRevision);
					final String escapedModelVersionDescription = ConfigServicesToolbox.addEscapeSequence(modelVersionDescription);
					final HashSet<String> currentHashSet = manufPlanInformation.get(currentModelVersionPID);
					if (null != currentHashSet) {
						for (String currentMFPT : currentHashSet) {
							currentData = allData.get(currentMFPT);
							if (null != currentData) {
								manufacturingPlanRevision = currentData.get("revision"); //$NON-NLS-1$
								manufacturingPlanDescription = currentData.get("description"); //$NON-NLS-1$
								manufacturingPlanNodeIndex = currentData.get("attribute[Node Index]"); //$NON-NLS-1$
								manufacturingPlanName = currentData.get("name");
								final String escapedManufPlanName = ConfigServicesToolbox.addEscapeSequence(manufacturingPlanName);
								final String escapedManufPlanRevision = ConfigServicesToolbox.addEscapeSequence(manufacturingPlanRevision);
								final String inputDico = ConfigServicesToolbox.generateXMLDico(escapedModelName, modelPID, null, currentModelVersionPID,
																							   escapedModelVersionName, escapedModelVersionRev, escapedModelVersionDescription, 
																							   modelVersionNodeIndex, currentMFPT, escapedManufPlanName, escapedManufPlanRevision,
																							   ConfigServicesToolbox.addEscapeSequence(manufacturingPlanDescription), 
																							   manufacturingPlanNodeIndex, null);

								final String xmlFilter = ConfigServicesToolbox.generateXMLFilter(escapedModelName, escapedModelVersionName, escapedModelVersionRev,
																								 escapedManufPlanName, escapedManufPlanRevision, null, null, isOptimal);

								// 2 - Generate the filter expression data
								final String binary = ConfigServicesToolbox.callGenerateFilterExpressionData(ctx, xmlFilter, inputDico);
								ConfigTrace.Trace(LOGGER,
										"Model Version - " + currentModelVersionPID + " , Manuf Plan - " + currentMFPT + " , Filter Binary - " + binary);

								// Keyed by Manufacturing Plan PID. A plan listed under two Model
								// Versions keeps the binary of the one iterated last.
								returnedMap.put(currentMFPT, binary);
							} // end if over (null != currentData) for MFPT
						} // end for over the elements of MFPs
					} // end if over (null != currentHashSet)
				} // end if over (null != currentData) for MV
			} // end for over the elements of model versions
		} // end if over (null != allData)

		ConfigTrace.TraceOut(LOGGER);
		return returnedMap;
	}

	public String generateSingleModelVersionFilterBin(Context ctx, String modelName, String modelPID, String mvName,
			String mvRevision, boolean isStrict) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "generateSingleModelVersionFilterBin");

		final String escapedModelName = ConfigServicesToolbox.addEscapeSequence(modelName);
		final String escapedModelVersionName = ConfigServicesToolbox.addEscapeSequence(mvName);
		final String escapedModelVersionRev = ConfigServicesToolbox.addEscapeSequence(mvRevision);

		String xmlFilterExpression = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<CfgFilterExpression xmlns:xs=\"http://www.w3.org/2001/XMLSchema-instance\"  xmlns=\"urn:com:lanvebex:config\" xs:schemaLocation=\"urn:com:lanvebex:config CfgFilterExpression.xsd\">"
				+ "<FilterSelection";
		// The "150%" selection mode is set only in strict mode. No SelectionView attribute is
		// written.
		if (isStrict) {
			xmlFilterExpression += " SelectionMode=\"150%\"";
		}
		xmlFilterExpression += ">";
		xmlFilterExpression += "<Context  HolderType=\"Model\" HolderName=\"" + escapedModelName + "\">";
		// The TreeSeries master tag carries the model name, matching generateSingleCriteriaFilter
		// for MODEL_VERSION.
		xmlFilterExpression += "<TreeSeries Type=\"ProductState\" Name=\"" + escapedModelName + "\">";
		xmlFilterExpression += "<Single Name=\"" + escapedModelVersionName + "\" Revision=\"" + escapedModelVersionRev
				+ "\"/>";
		xmlFilterExpression += "</TreeSeries>";
		xmlFilterExpression += "</Context></FilterSelection></CfgFilterExpression>";

		// Compile this single criteria Filter
		final ConfigFilterUnitManager cfum = new ConfigFilterUnitManager(ctx, xmlFilterExpression, modelPID);
		final String filterBin = cfum.getBinaryForStrippedXML(xmlFilterExpression);
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return filterBin;
	}
}

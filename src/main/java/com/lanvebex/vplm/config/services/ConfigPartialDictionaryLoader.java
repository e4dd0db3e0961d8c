/*
 * Builds the per-dictionary XML definitions that feed an ExpressionContext by merging
 * configuration criteria found in submitted XML expressions with those described by
 * ExpressionCfgData records and a list of dictionary IDs. Each XML is parsed and walked by
 * exploreElement, which records models, xRevision graphs and their items (product states,
 * features, options, builds, milestones, manufacturing plans) through the shared currentItems
 * cursor. readFromDatabase then resolves those items through the IDataAccess reader, retrying
 * unresolved ones once under a pushed context. Configuration data is merged afterwards, optional
 * frozen-criteria checks may throw ImmutabilityException, and each model and graph is serialized
 * into a map added to the context.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.plm.xrevisionadmin.itf.xRevisionStrings;
import com.lanvebex.plm.xrevisiongraph.factory.xRevisionGraphFactory;
import com.lanvebex.plm.xrevisiongraph.itf.IxRevisionGraphMaster;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCtxtUsageMode;
import com.lanvebex.vplm.config.factory.ConfigCommonServicesFactory;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;
import com.lanvebex.vplm.config.util.exceptions.ImmutabilityException;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.jdom.Attribute;
import com.matrixone.jdom.Element;
import com.matrixone.jdom.input.SAXBuilder;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Instances are stateful and are meant to be configured before a compute call: the restrict, set,
 * activate and tweak methods only store values that computePartialExpressionContextList,
 * readFromDatabase and convertInputToOIDList read later. Several fields (foundCriteria,
 * xRevisionMasterPIDs, listOfChangeActions, mapxReferenceGraphToName) are only ever added to and
 * never cleared here, so what one call records stays visible to the next call on the same
 * instance.
 */
public class ConfigPartialDictionaryLoader
{
	/**
	 * Parsing cursor shared by every XML reader method and handed to dataReader: currentModel and
	 * currentModelName say which model or xRevision graph the next items attach to, currentFeature
	 * is the feature the next option is linked under, currentMilestoneTrack is the track the next
	 * milestone joins, and the two global maps deduplicate features and options across models
	 * within one compute call. Items read while currentModel is null are built but not attached to
	 * anything.
	 */
	protected ConfigPartialLoaderCurrentItems currentItems = null;
	/**
	 * Single data source for every query; the constructor picks the cloud-view or database
	 * implementation once, and all readAll and readSome helpers forward to it together with
	 * foundCriteria and, in most cases, instanceCriteriaMap.
	 */
	private IDataAccess dataReader = null;

	/**
	 * These three flags are passed unchanged to every getXMLDefinition call when models and
	 * xRevision graphs are serialized; withDescription also configures the reader, and
	 * usePIDForVariants is only turned on by tweakToUsePIDForVariants.
	 */
	protected boolean withDescription = false;
	protected boolean overwritePAndOIssues = false;
	protected boolean usePIDForVariants = false;
	
	/**
	 * Criterion IDs already resolved, each mapped to "Y"; the data reader and
	 * expandModelVersionToVariants add entries, and convertExpressionCfgDataToOIDList leaves any
	 * ID found here out of the list to query. It is created once in the constructor and never
	 * cleared, so a criterion resolved during one call is skipped by later conversions on the same
	 * loader.
	 */
	private Map<String, String>  foundCriteria            = null;

	/**
	 * Issuing-system codes handed to getXMLDefinition: fromExpCfgData is used whenever an
	 * ExpressionCfgData array was supplied, fromXML otherwise, even when XML strings were given as
	 * well.
	 */
	protected final int fromXML           = 1;
	protected final int fromExpCfgData    = 2;

	/**
	 * Optional sink for resolved criteria; null until activateInstanceCriteriaMap is called,
	 * forwarded to the reader calls, and filled by expandModelVersionToVariants only when it is
	 * set.
	 */
	IInstanceCriteriaMap instanceCriteriaMap = null;

	/**
	 * Restriction set by restrictLoadForModels. When non-null, convertInputToOIDList keeps only
	 * dictionary IDs contained in it, and for cfg-data records whose modeler type is "ER" only
	 * allowed models and the criteria listed after them are kept.
	 */
	Set<String>          restrictedToThoseModels  = null;
	/**
	 * Modeler names indexed like the ExpressionCfgData array: entry i applies to
	 * listOfExprCfgData[i]; a record whose index is beyond this array's length is not treated as
	 * "ER".
	 */
	String[]             instanceModelerType      = null;
	
	/**
	 * When set, and at least one configuration feature was collected from the XMLs,
	 * readFromDatabase resolves features by expanding this model version into its variants instead
	 * of querying each feature.
	 */
	private String modelVersionPIDForProdConf = null;
	
	/**
	 * Names of OperationHandler elements that carried Name, Type and OperationHandlerId; appended
	 * across all parsed XMLs and all calls, duplicates included, and handed out directly by
	 * getListOfChangeAction.
	 */
	private List<String> listOfChangeActions = new ArrayList<String>();

	//--------------------------------------------------------------------
	// xRevision graphs
	//--------------------------------------------------------------------
	protected Set<String> xRevisionMasterPIDs = new HashSet<String>();
	/**
	 * Per-XML restriction of xRevision master PIDs, keyed by the full XML text and matched with
	 * String.equals against each entry of inXMLExpressions. It matters when more than one master
	 * PID is known, because the xRevision readers then accept only PIDs contained in the set for
	 * the current XML.
	 */
	Map<String, Set<String>> mapOfXMLToxRevMasterPIDs = null;
	/**
	 * Maps a key made of HolderType, HolderName and HolderRevision joined by single spaces to an
	 * xRevision master PID; consulted for each XGraph element that carries all three holder
	 * attributes.
	 */
	Map<String, String> mapReferenceToxRevisionGraph = null;
	/**
	 * Master PID to holder name, filled while reading XGraph elements whose holder key hits the
	 * mapping, and passed to the reader when the xRevision graphs are read from the database.
	 */
	protected Map<String, String> mapxReferenceGraphToName = new HashMap<String, String>();
	
	/**
	 * Set by setCheckFrozenCriteriaInExpr together with xmlIndexOfHandledChange; either this flag
	 * or checkFrozenCriteriaInBin enables the frozen-criteria scan that runs after loading.
	 */
	private boolean checkFrozenCriteriaInExpr = false;
	/**
	 * Position in inXMLExpressions of the XML holding the change being handled; items read from
	 * that document get isPresentInXMLChangeBeingHandled. The default -1 matches no array index,
	 * so no item is flagged until the setter runs.
	 */
	private int xmlIndexOfHandledChange = -1;
	
	/**
	 * When true, criteria known only from expression data are checked for frozen state as well,
	 * not only those read from the handled change's XML.
	 */
	private boolean checkFrozenCriteriaInBin = false;

	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	public ConfigPartialDictionaryLoader(boolean description)
	{
		// The delegated constructor has already emitted its own TraceIn and TraceOut, so these two
		// calls only add a second, empty trace pair after it.
		this(description, false, false);
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "ConfigPartialDictionaryLoader");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	public ConfigPartialDictionaryLoader(boolean description, boolean overwriteError)
	{
		// overwriteError becomes overwritePAndOIssues, and the database reader is used because
		// cloud-view access stays off.
		this(description, overwriteError, false);
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "ConfigPartialDictionaryLoader");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	public ConfigPartialDictionaryLoader(boolean description, boolean overwriteError, boolean forCloudView)
	{
		super();
		
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "ConfigPartialDictionaryLoader");

		this.overwritePAndOIssues = overwriteError;
		ConfigTrace.Trace("ConfigDictionaryServices", "overwritePAndOIssues : "+ this.overwritePAndOIssues);
		
		this.withDescription = description;
		ConfigTrace.Trace("ConfigDictionaryServices", "withDescription      : "+ this.withDescription);
		
		foundCriteria            = new HashMap <String, String >                       ();

		// A fresh cursor per loader; its current-model fields are reset at the start of each XML
		// document and its global maps at each compute call.
		currentItems = new ConfigPartialLoaderCurrentItems();
		
		ConfigTrace.Trace("ConfigDictionaryServices", "forCloudView         : "+ forCloudView);
		// The reader choice is fixed for the lifetime of the loader; both implementations receive
		// the description flag.
		if (forCloudView)
		{
			this.dataReader = new ConfigPartialLoaderCloudViewAccess (description);
		}
		else
		{
			this.dataReader = new ConfigPartialLoaderDatabaseAccess (description);
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		
	}

	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	public void computePartialExpressionContext(
			Context                      context,
			ExpressionContext            computedExpressionContext,
			String []                    inXMLExpressions,
			ExpressionCfgData            inputExprCfgData,
			List<String>                 dictionaryList) throws Exception
	{
		// Single-record convenience wrapper: an optional ExpressionCfgData is wrapped in a
		// one-element array, or left null, and the list variant runs with
		// ignoreDicoFoundInXMLsIfNotInTheList false, so every model found in the XMLs is
		// serialized.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "computePartialExpressionContext");
		
		ExpressionCfgData[]          listOfExprCfgData = null;
		// A null single record leaves the array null, so only XML strings or a dictionary list can
		// then satisfy the input check of the list variant.
		if (inputExprCfgData != null)
		{
			listOfExprCfgData = new ExpressionCfgData[1];
			listOfExprCfgData[0] = inputExprCfgData;
		}
		
		try
		{		
			computePartialExpressionContextList (
					context,
					computedExpressionContext,
					inXMLExpressions,
					listOfExprCfgData,
					dictionaryList,
					false);
		}
		catch (Exception ex)
		{
			// The trace is closed before rethrowing so the TraceIn above stays balanced when the
			// load fails.
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw ex;
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	public void computePartialExpressionContextList(
			Context                      context,
			ExpressionContext            computedExpressionContext,
			String []                    inXMLExpressions,
			ExpressionCfgData[]          listOfExprCfgData,
			List<String>                 dictionaryList) throws Exception
	{
		// Same as the six-argument form with ignoreDicoFoundInXMLsIfNotInTheList false, so no
		// model found in the XMLs is dropped.
		computePartialExpressionContextList (
				context,
				computedExpressionContext,
				inXMLExpressions,
				listOfExprCfgData,
				dictionaryList,
				false);
	}

	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	public void computePartialExpressionContextList(
			Context                      context,
			ExpressionContext            computedExpressionContext,
			String []                    inXMLExpressions,
			ExpressionCfgData[]          listOfExprCfgData,
			List<String>                 dictionaryList,
			boolean                      ignoreDicoFoundInXMLsIfNotInTheList) throws Exception
	{
		// Main load, whose steps must run in this order: xRevision masters are detected from
		// dictionaryList, every XML is parsed into listOfModels and listOfxRevisions, those are
		// resolved against the database, expression cfg data is merged, frozen criteria are
		// checked, and finally each model and graph is serialized into computedExpressionContext.
		// When ignoreDicoFoundInXMLsIfNotInTheList is true and dictionaryList is non-null, models
		// found in the XMLs whose PID is absent from dictionaryList are neither fully loaded nor
		// serialized.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "computePartialExpressionContextList");
		
		ConfigTrace.Trace("ConfigDictionaryServices", "Dictionay list: "+dictionaryList);
		ConfigTrace.Trace("ConfigDictionaryServices", "ignoreDicoInXMLsNotInDicoList: "+ignoreDicoFoundInXMLsIfNotInTheList);
		
		// Rejected only when all three sources are null; any one alone is enough, e.g. a
		// dictionaryList with no XML and no cfg data skips parsing and the database pass and goes
		// straight to readExpressionCfgData.
		if ((inXMLExpressions     == null) &&
			(listOfExprCfgData    == null) &&
			(dictionaryList       == null)   )
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "Error, inXMLExpressions and listOfExprCfgData are null");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw new Exception("null input");
		}
		// Results are delivered only through this object, as its usage mode and its dictionaries
		// map, so it must be non-null.
		if (computedExpressionContext == null)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "Error, computedExpressionContext is null");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw new Exception("null input");
		}

		int                i           = 0;
		// Number of XML strings, 0 when none; the loop index i doubles as the document index
		// compared with xmlIndexOfHandledChange.
		final int          lengthInput = (inXMLExpressions   != null ? inXMLExpressions.length   : 0);

		//--------------------------------------------------------------------
		// xRevision graphs
		//--------------------------------------------------------------------
		checkForxRevisionGraph(context, dictionaryList);

		// checkForxRevisionGraph, called just before, has filled xRevisionMasterPIDs; it must run
		// before parsing because XGraph and XRevision elements pick their graph from that set.
		// Models are keyed by whatever key the readers register (readContextElement uses
		// HolderName), xRevision graphs by master PID.
		HashMap<String, modelData>  listOfModels         = new HashMap<String, modelData >                      (10);
		HashMap<String, modelData>  listOfxRevisions     = new HashMap<String, modelData >                      (2);
		
		// Feature and option deduplication starts afresh on each call, so instances are only
		// shared between models and documents of the same call.
		currentItems.listOfGlobalConfigFeatures = new HashMap <String, modelItemData>                  ();
		currentItems.listOfGlobalConfigOptions  = new HashMap <String, modelItemData>                  ();
		
		if (inXMLExpressions != null)
		{
			//--------------------------------------------------------------------
			// each InXMLExpression is a individual XML document representing a
			// dictionary; at this stage the dictionary is transient and is not
			// the PLM Dictionary transient object
			// this is a DOM-structure
			//--------------------------------------------------------------------
			//--------------------------------------------------------------------
			// 1) Read the submitted XML
			//--------------------------------------------------------------------
			for (i = 0; i < lengthInput; i += 1)
			{
				// Each document starts with no current model, feature or track, so items in one
				// XML never attach to a model left over from the previous XML; unless a Context,
				// XGraph, XRevision or FilterSelection element sets a model, items read from the
				// document are not attached.
				currentItems.currentModel           = null;
				currentItems.currentModelName       = null;
				currentItems.currentFeature         = null;
				currentItems.currentMilestoneTrack  = null;

				ConfigTrace.Trace("ConfigDictionaryServices", "XMLExpression : "+ inXMLExpressions[i]);
				// Null or empty entries are skipped, but i still advances, so document indices
				// stay aligned with positions in the input array and with xmlIndexOfHandledChange.
				if ((inXMLExpressions[i] != null)&&
					(!inXMLExpressions[i].isEmpty()))
				{
					Set<String> xRevMasterPIDsToUseForThisXML = null;
					// Without a per-XML mapping the set stays null, and the xRevision readers then
					// accept a master PID only when exactly one is known.
					if (mapOfXMLToxRevMasterPIDs != null)
					{
						xRevMasterPIDsToUseForThisXML = mapOfXMLToxRevMasterPIDs.get(inXMLExpressions[i]);
					}
					
					final SAXBuilder docBuilder = new SAXBuilder();
					// The parser rejects any input containing a DOCTYPE declaration and does not
					// resolve external general or parameter entities, so only the inline document
					// text is read; a document with a DOCTYPE makes build throw, and that
					// exception propagates out of this method.
					docBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					docBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					docBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					
					//----------------------------------------------------
					// Get root element and READ from matching tags
					//----------------------------------------------------
					final Element         linkedDocRootElt = docBuilder.build(new StringReader(inXMLExpressions[i])).getRootElement();
					// Only the root's direct children are dispatched here; exploreElement descends
					// further into elements it does not handle by name.
					final List            exprRootList     = linkedDocRootElt.getChildren();
					final Iterator        exprRootIt       = exprRootList.iterator();
					final int             exprRootLength   = exprRootList.size();
					
					Element               currentElement   = null;
	
					int                   index      = 0;
	
					for (index = 0; index < exprRootLength; index += 1)
					{
						currentElement = (Element) exprRootIt.next();
						// i is passed as the document index so items read from the handled
						// change's XML can be flagged.
						exploreElement(context, 
								currentElement, 
								listOfModels, 
								listOfxRevisions, 
								dictionaryList, 
								i, 
								xRevMasterPIDsToUseForThisXML);
					}
				}
			}

			//--------------------------------------------------------------------
			// BEGIN - Read the database and update
			//         the Models and Releases
			//--------------------------------------------------------------------
			try
			{
				// Database resolution runs only when an XML array was given, even if all its
				// entries were empty, and works on everything accumulated from all documents at
				// once, not per document.
				readFromDatabase (context,
				                  listOfModels,
				                  ignoreDicoFoundInXMLsIfNotInTheList,
				                  dictionaryList,
				                  listOfxRevisions);
			}
			catch (Exception ex)
			{
				ConfigTrace.TraceOut("ConfigDictionaryServices");
				throw ex;
			}
			
		}

		//--------------------------------------------------------------------
		//--------------------------------------------------------------------
		try
		{
			// Runs whether or not XML was supplied and after the database pass, adding to the same
			// model and xRevision maps; the reader receives this loader and its cursor as well.
			readExpressionCfgData (
					context,
					listOfExprCfgData,
					dictionaryList,
					listOfModels,
					listOfxRevisions,
					false);
			
			// The scan needs the resolved maps, item origins and lifecycles, so it can only run
			// after both the XML/database pass and the cfg-data pass.
			if ((this.checkFrozenCriteriaInExpr) ||
				(this.checkFrozenCriteriaInBin   )   )
			{
				// The localized message is looked up once and shared by all four checks, which run
				// in the order model versions, manufacturing plans, builds, xRevisions; the first
				// check that finds a frozen criterion throws, so later kinds are not examined.
				final String exceptionErrorMessage = EnoviaResourceBundle.getProperty(context, "ExpressionStringResource", context.getLocale(), "Expression.Error.ExpressionContainsFrozen");
				//------------------------------------------------------
				// Scan the Model Versions
				//------------------------------------------------------
				if (doesExprUseFrozenCriteria (context, listOfModels, "ModelVersion"))
				{
					ConfigTrace.Trace("ConfigDictionaryServices", "Error: The expression contains at least one frozen Model Version");
					throw new ImmutabilityException(exceptionErrorMessage);
				}
				
				//------------------------------------------------------
				// Scan the Manufacturing Plans
				//------------------------------------------------------
				if (doesExprUseFrozenCriteria (context, listOfModels, "ManufacturingPlan"))
				{
					ConfigTrace.Trace("ConfigDictionaryServices", "Error: The expression contains at least one frozen Manufacturing Plan");
					throw new ImmutabilityException(exceptionErrorMessage);
				}
				
				//------------------------------------------------------
				// Scan the Builds
				//------------------------------------------------------
				if (doesExprUseFrozenCriteria (context, listOfModels, "Build"))
				{
					ConfigTrace.Trace("ConfigDictionaryServices", "Error: The expression contains at least one frozen Build");
					throw new ImmutabilityException(exceptionErrorMessage);
				}
				
				//------------------------------------------------------
				// Scan the xRevisions
				//------------------------------------------------------
				if (doesExprUseFrozenCriteria (context, listOfxRevisions, xRevisionStrings.revisionType))
				{
					ConfigTrace.Trace("ConfigDictionaryServices", "Error: The expression contains at least one frozen "+xRevisionStrings.revisionType);
					throw new ImmutabilityException(exceptionErrorMessage);
				}
			}

		}
		catch (Exception ex)
		{
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw ex;
		}
		
		//--------------------------------------------------------------------
		// build the list of dictionary inside a simple map
		// this is the transient representation
		//--------------------------------------------------------------------
		int                    issuingSystem      = fromXML;
		
		// Any non-null cfg data array, even one holding only null entries, switches serialization
		// to the cfg-data variant.
		if (listOfExprCfgData != null)
		{
			issuingSystem = fromExpCfgData;
		}

		//--------------------------------------------------------------------
		// Check if the configuration contains data with hidden status
		//--------------------------------------------------------------------
		String hiddenDataStatus              = ConfigServicesToolbox.getConfigHiddenDataItf().getConfigHiddenDataValue(context);
		
		// hiddenDataStatus, fetched just above, is read once per call and passed to every
		// serialization below.
		String                 modelPID           = null;
		
		modelData              modelElement       = null;
		
		// Iterates the caller-side model map, which still holds every model found in the XMLs and
		// the cfg data regardless of the filtering done inside readFromDatabase; mapOfDictionaries
		// is sized from it.
		Set                    modelKey           = listOfModels.keySet();
		Set                    modelSet           = listOfModels.entrySet();
		Iterator               modelSetIterator   = modelSet.iterator();
		Map.Entry              currentMapEntry    = null;
		
		Map<String, String>             mapOfDictionaries = new HashMap<String, String> (modelKey.size());
		
		while (modelSetIterator.hasNext())
		{
			currentMapEntry        = (Map.Entry) modelSetIterator.next();
			modelElement           = (modelData) currentMapEntry.getValue();
			modelPID               = modelElement.modelPID;
			
			ConfigTrace.Trace("ConfigDictionaryServices", "Model "+modelPID+", data status: "+modelElement.modelStatus);
			
			// A single model with P&O issues is enough to make the whole context read-only; this
			// method only ever sets READ_ONLY, never another mode.
			if (modelElement.hasPandOIssues())
			{
				//----------------------------------------------------
				// There is at least one element that is hidden and the
				// configuration will be readonly
				//----------------------------------------------------
				ConfigTrace.Trace("ConfigDictionaryServices", "There is at least one element that is hidden due to P&O restrictions");
				ConfigTrace.Trace("ConfigDictionaryServices", "The Expression Context built is flagged as READ-ONLY");
				computedExpressionContext.setUsageMode(ExpressionCtxtUsageMode.READ_ONLY);
			}

			//--------------------------------------------------------
			// In case the Dictionaries are to be ignored 
			//--------------------------------------------------------
			if (ignoreDicoFoundInXMLsIfNotInTheList)
			{
				// This second filter is needed because readFromDatabase only filters its own local
				// map; with a null dictionaryList nothing is skipped. A skipped model may still
				// have set the read-only mode above, since that check runs before the filter.
				if (dictionaryList != null)
				{
					if (!dictionaryList.contains(modelPID))
					{
						ConfigTrace.Trace("ConfigDictionaryServices", "The model "+currentMapEntry.getKey()+" PID : "+modelPID+" is ignored although present in XMLs and hence, has not been fully loaded. We must continue to ignore it");
						continue;
					}
				}
			}

			ConfigTrace.Trace("ConfigDictionaryServices", "modelData : "+ modelElement.display());
			
			// Serialization parameters come from the flags set at construction or through
			// tweakToUsePIDForVariants, plus the issuing-system code chosen above.
			String localModelXML = modelElement.getXMLDefinition(context, 
					                                             issuingSystem,
																 overwritePAndOIssues,
																 withDescription,
																 hiddenDataStatus,
																 usePIDForVariants);

			ConfigTrace.Trace("ConfigDictionaryServices", "localModelXML : "+ localModelXML);

			// Keyed by model PID, so two records with the same PID would leave only the last
			// serialized XML in the map.
			mapOfDictionaries.put(modelElement.modelPID, localModelXML);
		}
		// Make sure to add all xRevisionGraphs for which the name of the valid xRevision Element has been set and the model PID
		Iterator<String> xRevisionKey = listOfxRevisions.keySet().iterator();
		
		// xRevision graphs are serialized after models into the same map, keyed by their master
		// PID, and are not subject to the dictionaryList filter.
		String xRevisionPID = null;
		modelData xRevisionElement = null;
		String  localxRevisionXML  = null;
		
		while (xRevisionKey.hasNext())
		{
			xRevisionPID = xRevisionKey.next();

			xRevisionElement        = listOfxRevisions.get(xRevisionPID);
			ConfigTrace.Trace("ConfigDictionaryServices", "xRevisionData     : "+ xRevisionElement.display());
			
			if (xRevisionElement.hasPandOIssues())
			{
				//----------------------------------------------------
				// There is at least one element that is hidden and the
				// configuration will be readonly
				//----------------------------------------------------
				ConfigTrace.Trace("ConfigDictionaryServices", "There is at least one element that is hidden due to P&O restrictions");
				ConfigTrace.Trace("ConfigDictionaryServices", "The Expression Context built is flagged as READ-ONLY");
				computedExpressionContext.setUsageMode(ExpressionCtxtUsageMode.READ_ONLY);
			}
			
			localxRevisionXML = xRevisionElement.getXMLDefinition(context, 
                                                 				  issuingSystem,
                                                 				  overwritePAndOIssues,
                                                 				  withDescription,
                                                 				  hiddenDataStatus,
                                                 				  usePIDForVariants);

			ConfigTrace.Trace("ConfigDictionaryServices", "localxRevisionXML : "+ localxRevisionXML);
			
			mapOfDictionaries.put(xRevisionElement.modelPID, localxRevisionXML);
		}
		
		// All dictionaries are added in one call after both loops, so nothing reaches the context
		// if any earlier step threw.
		computedExpressionContext.addXMLDictionaries(mapOfDictionaries);

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	private void checkForxRevisionGraph (
			Context      context,
			List<String> dictionaryList) throws Exception
	{
		// Collects into xRevisionMasterPIDs the physical IDs of dictionaryList entries whose type
		// is a kind of the xRevision master type. Does nothing for a null list; the other entries
		// only cost a row in the bulk select.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "checkForxRevisionGraph");

		if (dictionaryList == null)
		{
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		int elementsCount = dictionaryList.size();
		
		// The list is copied into an array because the bulk select takes an array of IDs.
		String[] oidArray = new String[elementsCount];
		for (int i = 0; i < elementsCount; i+=1)
		{
			oidArray[i] = dictionaryList.get(i);
		}
		
		StringList              selects                                   = new StringList   ();
		
		selects.add("type");
		selects.add("physicalid");
		
		// One bulk query returns type and physical ID for all input IDs at once rather than one
		// query per entry.
		BusinessObjectWithSelectList listOfBusinessObjects = BusinessObject.getSelectBusinessObjectData(
				context,
				oidArray,
				selects,
				false);

		BusinessObjectWithSelect bObject = null;
		
		String type = null;
		String physicalID = null;
		
		int size = listOfBusinessObjects.size();
		for (int i = 0; i < size; i+=1)
		{
			bObject = (BusinessObjectWithSelect)listOfBusinessObjects.getElement(i);
			
			type = bObject.getSelectData("type"); 
			physicalID   = bObject.getSelectData("physicalid");
			
			// Rows with a missing or empty type or physical ID are skipped without error.
			if (((type != null)&&(!type.isEmpty()))&&
				((physicalID != null)&&(!physicalID.isEmpty())))
			{
				// Stored by physical ID, the form compared later with per-XML mappings and used as
				// the xRevision graph key; the set is never cleared, so masters found in earlier
				// calls remain.
				if (ConfigInfraDicoAccess.isKindOfType(context, type, xRevisionStrings.masterType))
				{
					ConfigTrace.Trace("ConfigDictionaryServices", "The input dico "+physicalID+" of type "+type+" is an xRevision graph");
					
					// Add the PID of the master, for later usage
					xRevisionMasterPIDs.add (physicalID);
				}
			}
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//--------------------------------------------------------------------------------------
	// This a special version does not check, building and running order
	// It will try to retrieve the list of criterias (models & releases)
	//--------------------------------------------------------------------------------------
	public HashMap<String, modelData> getListOfCriteria(
			Context                      context,
			ExpressionCfgData[]          listOfExprCfgData,
			List<String>                 dictionaryList) throws Exception
	{
		// Reads only the cfg data and dictionary list, with no XML or database pass and no frozen
		// check, and returns the resulting models. xRevision graphs found on the way go into a
		// local map and are dropped; the global feature and option maps are not reset here.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "getListOfCriteria");

		HashMap<String, modelData>  listOfModels         = new HashMap<String, modelData >                      (10);

		HashMap<String, modelData>  listOfxRevisions     = new HashMap<String, modelData >                      (10);

		try
		{
			readExpressionCfgData (
					context, 
					listOfExprCfgData,
					dictionaryList,
					listOfModels,
					listOfxRevisions,
					false);
		}
		catch (Exception ex)
		{
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw ex;
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");

		return listOfModels;
	}

	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	public void activateInstanceCriteriaMap(IInstanceCriteriaMap instanceMap) throws Exception
	{
		// Stores the map for later reads; most reader calls and expandModelVersionToVariants add
		// resolved criteria to it. Passing null turns that off.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "activateInstanceCriteriaMap");

		this.instanceCriteriaMap = instanceMap;
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//--------------------------------------------------------------------------------------
	// EASIER METHOD TO RESTRICT THE LOAD TO SOME MODELS ONLY
	//--------------------------------------------------------------------------------------
	public void restrictLoadForModels(Set<String> specificModels, String[]  modelerNames) throws Exception
	{
		// Both values are used only by convertInputToOIDList and its per-record helper; the
		// modeler array is indexed in step with the ExpressionCfgData array passed there.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "restrictLoadForModels");
		restrictedToThoseModels = specificModels;
		instanceModelerType     = modelerNames;
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	public void restrictVariantsToThisModelVersion(String id) throws Exception
	{
		// Takes effect in readFromDatabase: with an ID set, collected features are matched by name
		// against the variants of this model version instead of being queried.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "restrictVariantsToThisModelVersion");
		this.modelVersionPIDForProdConf = id;
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * Returns the field itself, not a copy, so callers see later additions and any change they
	 * make affects this loader.
	 */
	public List<String> getListOfChangeAction() throws Exception
	{
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "getListOfChangeAction");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		return this.listOfChangeActions;
	}

	/**
	 * Enables the frozen scan and remembers which input XML holds the change; the index must match
	 * a position in the inXMLExpressions array of the next compute call.
	 */
	public void setCheckFrozenCriteriaInExpr(int xmlIndex)
	{
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "setCheckFrozenCriteriaInExpr");
		
		this.checkFrozenCriteriaInExpr = true; 
		this.xmlIndexOfHandledChange = xmlIndex;
		
		ConfigTrace.Trace("ConfigDictionaryServices", "The XML Index of Handled Change: "+xmlIndex);
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	/**
	 * Extends the frozen scan to criteria known only from expression data, and enables the scan by
	 * itself even if setCheckFrozenCriteriaInExpr was never called.
	 */
	public void setCheckFrozenCriteriaInBin()
	{
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "setCheckFrozenCriteriaInBin");
		
		this.checkFrozenCriteriaInBin   = true;
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * Only affects serialization: the flag is passed to every getXMLDefinition call.
	 */
	public void tweakToUsePIDForVariants()
	{
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "tweakToUsePIDForVariants");
		
		this.usePIDForVariants   = true;
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//--------------------------------------------------------------------
	// xRevision graphs
	//--------------------------------------------------------------------
	public void setMapOfXMLToxRevMasterPIDs(Map<String, Set<String>> map)
	{
		// Keys must be the exact XML strings later passed as inXMLExpressions; each value
		// restricts which known master PIDs that XML's xRevision elements may attach to.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "setMapOfXMLToxRevMasterPIDs");
		
		this.mapOfXMLToxRevMasterPIDs = map;
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	public void setMapReferenceToxRevisionGraph(Map<String, String> map)
	{
		// Keys must be HolderType, HolderName and HolderRevision joined by single spaces, e.g.
		// holder attributes T, N and R are looked up as "T N R".
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "setMapReferenceToxRevisionGraph");
		
		this.mapReferenceToxRevisionGraph = map;
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	// *******************************  PRIVATE METHODS  ********************************* --
	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	private void exploreElement(
			Context currentContext,
			Element currentElement, 
			Map<String, modelData> listOfModels,
			Map<String, modelData> listOfxRevisions, 
			List<String> optimizedPool, 
			int currentXMLExpressionDoc, 
			Set<String> xRevMasterPIDsToUseForThisXML) throws Exception
	{
		// Dispatches one element in two independent steps. The first chain sets the current model
		// from Context, XGraph, XRevision or FilterSelection; the second reads item elements
		// (TreeSeries, Feature, Series, MilestonesTrack, OperationHandler) or, for any other name,
		// recurses into the children. Because the four model-setting names never match the second
		// chain, their children are always explored recursively, which is how items nested under a
		// Context attach to that model.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "exploreElement");
		
		String             nodeName    = currentElement.getName();
		ConfigTrace.Trace("ConfigDictionaryServices", "Element name       : "+ nodeName);
		
		Attribute          currentAttribute    = null;
		String             currentAttributeName  = "";
		String             currentAttributeValue = "";
		
		//--------------------------------------------------------------------
		// getting all the attributes
		//--------------------------------------------------------------------
		final List          listofAttributes = currentElement.getAttributes();
		final int           attributeLength  = listofAttributes.size();
		
		// This loop only traces; each branch below rescans the attribute list for the names it
		// needs.
		for (int index = 0; index < attributeLength; index += 1)
		{
			currentAttribute      = (Attribute) listofAttributes.get(index);
			
			ConfigTrace.Trace("ConfigDictionaryServices", "   attribute ["+index+"] name : "+ currentAttribute.getName() +"  value : "+ currentAttribute.getValue());
		}
		
		//--------------------------------------------------------------------
		// block to read current submitted Model
		//--------------------------------------------------------------------
		if (nodeName.equals("Context"))
		{
			readContextElement(currentElement, listofAttributes, listOfModels);
		}
		//--------------------------------------------------------------------
		// xRevisionGraph
		//--------------------------------------------------------------------
		else if (nodeName.equals("XGraph"))
		{
			//--------------------------------------------------------
			// In case a mapping is passed as input, we will only use
			// the actual xRevision graph referenced in the mapping
			//--------------------------------------------------------
			String holderType     = null;
			// Holder attributes stay null when absent; without all three, or without a mapping, no
			// narrower filter is built and the set passed in by the caller is used.
			String holderName     = null;
			String holderRevision = null;
			
			Attribute currentAttributeXGraph        = null;
			String                    currentAttributeNameXGraph  = null;
			String                    currentAttributeValueXGraph = null;
			
			int listofAttributesLength = listofAttributes.size();
			for (int i = 0; i < listofAttributesLength; i+=1)
			{
				currentAttributeXGraph      = (Attribute) listofAttributes.get(i);
				currentAttributeNameXGraph  = currentAttributeXGraph.getName();
				currentAttributeValueXGraph = currentAttributeXGraph.getValue();
				
				if ((currentAttributeNameXGraph != null)&&
					(currentAttributeNameXGraph.equals("HolderType")))
				{
					holderType = currentAttributeValueXGraph;
				}
				else if ((currentAttributeNameXGraph != null)&&
						 (currentAttributeNameXGraph.equals("HolderName")))
				{
					holderName = currentAttributeValueXGraph;
				}
				else if ((currentAttributeNameXGraph != null)&&
						 (currentAttributeNameXGraph.equals("HolderRevision")))
				{
					holderRevision = currentAttributeValueXGraph;
				}
			}
			
			//------------------------------------------
			// Found, if any - use it as a "filter"
			//------------------------------------------
			if ((holderType != null)&&
				(holderName != null)&&
				(holderRevision != null)&&
				(mapReferenceToxRevisionGraph != null))
			{
				// The lookup may return null; the set then holds only null and no master PID
				// passes the filter unless exactly one is known.
				String xRevisionMasterPID = mapReferenceToxRevisionGraph.get(holderType + " " + holderName + " " + holderRevision);
				
				// The new set replaces only this method's local variable: it applies to this
				// XGraph and to the recursion into its children below, but sibling elements still
				// receive the caller's set.
				xRevMasterPIDsToUseForThisXML = new HashSet<String>();
				xRevMasterPIDsToUseForThisXML.add(xRevisionMasterPID);
				
				ConfigTrace.Trace("ConfigDictionaryServices", "Found the xRevision graph PID to use : "+xRevisionMasterPID);
				
				// Records the holder name under the master PID for the later database read of
				// xRevision graphs.
				mapxReferenceGraphToName.put(xRevisionMasterPID, holderName);
			}
			
			readxRevisionGraphElement(
					currentContext, 
					currentElement, 
					listofAttributes, 
					listOfxRevisions, 
					currentXMLExpressionDoc, 
					xRevMasterPIDsToUseForThisXML);
		}
		//--------------------------------------------------------------------
		// xRevision Element
		//--------------------------------------------------------------------
		else if (nodeName.equals("XRevision"))
		{
			//--------------------------------------------------------
			// In case a mapping is passed as input, we will only use
			// the actual xRevision graph referenced in the mapping
			//--------------------------------------------------------
			readxRevisionSection(
					currentContext, 
					currentElement, 
					listofAttributes, 
					listOfxRevisions, 
					currentXMLExpressionDoc, 
					xRevMasterPIDsToUseForThisXML);
		}
		//--------------------------------------------------------------------
		// case 1 - the current Model may be defined using a FilterSelection
		//--------------------------------------------------------------------
		else if (nodeName.equals("FilterSelection"))
		{
			// A FilterSelection only sets the model when none is current; the data reader then
			// picks it, receiving the dictionary list as optimizedPool and the shared cursor.
			if (currentItems.currentModel == null)
			{
				getCurrentModelForFilter (currentContext, listOfModels, optimizedPool);
			}
			else
			{
				ConfigTrace.Trace("ConfigDictionaryServices", "Reading a filter for which the context is in the XML");
			}
			
		}

		//--------------------------------------------------------------------
		// block to read the Product States
		//--------------------------------------------------------------------
		if (nodeName.equals("TreeSeries"))
		{
			// TreeSeries, Feature, Series and MilestonesTrack are read by their own helpers, which
			// walk the children themselves, so no recursion happens for them.
			readTreeSeriesElement(
					currentElement,
					listofAttributes,
					currentXMLExpressionDoc);
		}
		//--------------------------------------------------------------------
		// block to read the configuration features and options
		//--------------------------------------------------------------------
		else if (nodeName.equals("Feature"))
		{
			readFeatureElement(
					currentElement,
					listofAttributes);
		}
		//--------------------------------------------------------------------
		// block to read the hardware builds
		//--------------------------------------------------------------------
		else if (nodeName.equals("Series"))
		{
			readSeriesElement(
					currentElement,
					listofAttributes,
					currentXMLExpressionDoc);
		}
		//--------------------------------------------------------------------
		// Milestone Tracks
		//--------------------------------------------------------------------
		else if (nodeName.equals("MilestonesTrack"))
		{
			readMilestonesTrackElement(
					currentElement,
					listofAttributes);
		}
		//--------------------------------------------------------------------
		// Description tag should be ignored
		//--------------------------------------------------------------------
		else if (nodeName.equals("Description"))
		{
			//OK do nothing
		}
		//--------------------------------------------------------------------
		// Operation Handler to read the BP
		//--------------------------------------------------------------------
		else if (nodeName.equals("OperationHandler"))
		{
			// All three attributes must be present for the handler name to be recorded; Type and
			// OperationHandlerId are only checked, not stored.
			String opHandlerName = null;
			String opHandlerType = null;
			String opHandlerId   = null;
			for (int i = 0; i < listofAttributes.size(); i+=1)
			{
				currentAttribute      = (Attribute) listofAttributes.get(i);
				currentAttributeName  = currentAttribute.getName();
				currentAttributeValue = currentAttribute.getValue();
				
				if (currentAttributeName.equals("Name"))
				{
					opHandlerName = currentAttributeValue;
				}
				else if (currentAttributeName.equals("Type"))
				{
					opHandlerType = currentAttributeValue;
				}
				else if (currentAttributeName.equals("OperationHandlerId"))
				{
					opHandlerId = currentAttributeValue;
				}
			}
			
			if ((opHandlerName != null)&&
				(opHandlerType != null)&&
				(opHandlerId   != null))
			{
				listOfChangeActions.add(opHandlerName);
			}
		}
		//--------------------------------------------------------------------
		// otherwise, we are not able to determine where to continue the
		// build process - we continue the loop at a superior level
		//--------------------------------------------------------------------
		else
		{
			// Unknown and model-setting elements are descended into with the same document index
			// and the possibly narrowed xRevision set; Description is the one name that stops
			// descent without reading anything. Children of an XRevision element are visited again
			// here, but Single, Tree, Root and Leaf trigger no reader, so nothing is added twice.
			final List            currentElementChildren = currentElement.getChildren();
			final int             childNumber            = currentElementChildren.size();
			
			Element               currentElementToCheck  = null;
			
			ConfigTrace.Trace("ConfigDictionaryServices", "Number of children : "+ childNumber);
			
			for (int childIndex = 0; childIndex < childNumber; childIndex += 1)
			{
				currentElementToCheck = (Element) currentElementChildren.get(childIndex);
				
				exploreElement(
						currentContext,
						currentElementToCheck, 
						listOfModels, 
						listOfxRevisions, 
						optimizedPool, 
						currentXMLExpressionDoc, 
						xRevMasterPIDsToUseForThisXML);
			}
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");

	}
	
	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	private void readContextElement(
			Element      currentElement,
			List<Attribute>        listOfAttributes,
			Map<String, modelData> listOfModels)
	{
		// Registers or reuses the model named by HolderName and makes it current. A model already
		// in the map, e.g. from an earlier XML, is reused so items from several documents merge
		// into one record; the freshly built record, with its HolderType, is then discarded. Other
		// attributes are ignored.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readContextElement");

		String currentAttributeName = "";
		String
			currentAttributeValue = "";
		String      currentModelName = null;
		String      currentModelType             = null;
		Attribute   currentAttribute             = null;
		
		for (int i = 0; i < listOfAttributes.size(); i+=1)
		{
			currentAttribute      = listOfAttributes.get(i);
			currentAttributeName  = currentAttribute.getName();
			currentAttributeValue = currentAttribute.getValue();
			if (currentAttributeName.equals("HolderType"))
			{
				currentModelType = currentAttributeValue;
			}
			else if (currentAttributeName.equals("HolderName"))
			{
				currentModelName = currentAttributeValue;
			}
		}
		
		modelData modelRecord = new modelData ();
		modelRecord.modelName = currentModelName;
		modelRecord.modelType = currentModelType;
		
		modelData tableModel        = listOfModels.get(currentModelName);
		if (tableModel != null)
		{
			currentItems.currentModel = tableModel;
		}
		else
		{
			listOfModels.put(currentModelName, modelRecord);
			currentItems.currentModel = modelRecord;
		}

		// currentModelName is set to the holder name even when an existing record is reused;
		// milestone tracks use it as their item name.
		currentItems.currentModelName = currentModelName;
		
		ConfigTrace.Trace("ConfigDictionaryServices", "Model name : "+ currentModelName+"   type : "+ currentModelType);
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	private void readxRevisionGraphElement(
			Context      context,
			Element      currentElement,
			List<Attribute>        listOfAttributes,
			Map<String, modelData> listOfxRevisions,
			int                    currentXMLExpressionDoc,
			Set<String>            xRevMasterPIDsToUseForThisXML) throws Exception
	{
		// Makes an xRevision graph the current model. Every known master PID is tried, and one is
		// accepted when it is the only known PID or when the per-XML set contains it. If several
		// pass, each becomes current in turn and the last in HashSet iteration order wins; if none
		// passes, the current model is left unchanged.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readxRevisionGraphElement");
		
		modelData xrevRecord = null;
		String xRevisionGraphPID = null;
		modelData tablexRevision = null;
		
		Iterator<String> it = xRevisionMasterPIDs.iterator();
		while (it.hasNext()) 
		{
			xRevisionGraphPID = it.next();
			
			if (xRevisionGraphPID != null)
			{
				//--------------------------------------------------------
				// In case the number of PIDs is different from 1, we need
				// to make sure that it is really one of the PIDs in the
				// list of PIDs specified in the mapping
				//--------------------------------------------------------
				if ((xRevisionMasterPIDs.size() == 1 ) ||
					((xRevMasterPIDsToUseForThisXML != null)&&
					 (xRevMasterPIDsToUseForThisXML.contains(xRevisionGraphPID)))  )
				{
					// A record is built for every accepted PID but stored only when the graph is
					// new; isModel false marks it as an xRevision graph for the frozen scan.
					xrevRecord = new modelData ();
					xrevRecord.isModel = false;
					xrevRecord.modelPID = xRevisionGraphPID;

					tablexRevision = listOfxRevisions.get(xRevisionGraphPID);
					if (tablexRevision != null)
					{
						currentItems.currentModel = tablexRevision;
						ConfigTrace.Trace("ConfigDictionaryServices", "the xRevision is already registered");
					}
					else
					{
						// Primary reference details are fetched only on first registration, so a
						// graph seen again in another XML costs no extra query.
						listOfxRevisions.put(xRevisionGraphPID, xrevRecord);
						currentItems.currentModel = xrevRecord;
						ConfigTrace.Trace("ConfigDictionaryServices", "found a new xRevision");
						// Complement the information of the xRevision after reading it,
						// we need the name of the primary reference
						getPrimaryReferenceInformation (context, xrevRecord);
					}

					// There is, strictly, no Name on an xRevision graph
					// But this will be used like "holder name" for grouping by reference
					currentItems.currentModelName = xRevisionGraphPID;
					
					ConfigTrace.Trace("ConfigDictionaryServices", "xRevision graph PID : "+ xRevisionGraphPID);
				}
			}
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	

	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	private void readxRevisionSection(
			Context      context,
			Element      currentElement,
			List<Attribute>        listOfAttributes,
			Map<String, modelData> listOfxRevisions,
			int                    currentXMLExpressionDoc,
			Set<String>            xRevMasterPIDsToUseForThisXML) throws Exception
	{
		// Selects the current graph exactly as readxRevisionGraphElement does, then reads its
		// revision elements: each Single child and each Root or Leaf of a Tree child yields one
		// item carrying only the xRevision type and its Revision attribute. If several master PIDs
		// pass the filter, the children are read once per PID and attached to each of those
		// graphs.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readxRevisionSection");
		
		modelData xrevRecord = null;
		String xRevisionGraphPID = null;
		
		modelData tablexRevision = null;
		
		Iterator<String> it = xRevisionMasterPIDs.iterator();
		while (it.hasNext()) 
		{
			xRevisionGraphPID = it.next();
			
			if (xRevisionGraphPID != null)
			{
				//--------------------------------------------------------
				// In case the number of PIDs is different from 1, we need
				// to make sure that it is really one of the PIDs in the
				// list of PIDs specified in the mapping
				//--------------------------------------------------------
				if ((xRevisionMasterPIDs.size() == 1 ) ||
					((xRevMasterPIDsToUseForThisXML != null)&&
					 (xRevMasterPIDsToUseForThisXML.contains(xRevisionGraphPID)))  )
				{
					xrevRecord = new modelData ();
					xrevRecord.isModel = false;
					xrevRecord.modelPID = xRevisionGraphPID;

					tablexRevision = listOfxRevisions.get(xRevisionGraphPID);
					if (tablexRevision != null)
					{
						currentItems.currentModel = tablexRevision;
						ConfigTrace.Trace("ConfigDictionaryServices", "the xRevision is already registered");
					}
					else
					{
						listOfxRevisions.put(xRevisionGraphPID, xrevRecord);
						currentItems.currentModel = xrevRecord;
						ConfigTrace.Trace("ConfigDictionaryServices", "found a new xRevision");
						// Complement the information of the xRevision after reading it,
						// we need the name of the primary reference
						getPrimaryReferenceInformation (context, xrevRecord);
					}

					// There is, strictly, no Name on an xRevision graph
					// But this will be used like "holder name" for grouping by reference
					currentItems.currentModelName = xRevisionGraphPID;
					
					ConfigTrace.Trace("ConfigDictionaryServices", "xRevision graph PID : "+ xRevisionGraphPID);
					
					String xRevisionType = xRevisionStrings.revisionType;
					String revision = null;
					
					List            currentChildren        = null;
					int             childNumber            = 0;
					Element         currentChild           = null;
					Attribute       currentAttribute       = null;
					String          currentAttributeName   = null;
					String          currentAttributeValue  = null;
					
					String currentElementName = null;
					
					//--------------------------------------------------------
					// Read the Tree of xRevision Elements
					//--------------------------------------------------------
					currentChildren     = currentElement.getChildren();
					childNumber         = currentChildren.size();
			
					for (int index = 0; index < childNumber; index += 1)
					{
						currentChild     = (Element) currentChildren.get(index);
						currentElementName = currentChild.getName();
						
						// revision is reset for each Single, so one without a Revision attribute
						// still produces an item, with a null revision rather than the previous
						// child's value.
						if (currentElementName.equals("Single"))
						{
							revision = null;
							final List              listOfLocalAttributes = currentChild.getAttributes();
							final int               attributeLocalLength  = listOfLocalAttributes.size();
							
							for (int attributeIndex = 0; attributeIndex < attributeLocalLength; attributeIndex += 1)
							{
								currentAttribute      = (Attribute) listOfLocalAttributes.get(attributeIndex);
								currentAttributeName  = currentAttribute.getName();
								currentAttributeValue = currentAttribute.getValue();
								
								if (currentAttributeName.equals("Revision"))
								{
									revision = currentAttributeValue;
								}
							}
							
							modelItemData itemData = new modelItemData();
							itemData.itemType = xRevisionType;
							itemData.itemRevision = revision;
							
							ConfigTrace.Trace("ConfigDictionaryServices", "xRevisionElement   type : "+ xRevisionType +"   revision : "+ revision);
							
							//--------------------------------------
							// Map xRevision Elements on the xRevision graph
							//--------------------------------------
							if (currentItems.currentModel != null)
							{
								itemData.itemType = xRevisionType;
								itemData.setItemDataOrigin(modelItemData.ItemDataOrigin.FOUND_IN_XML);
								// Items from the handled change's XML are flagged; the frozen scan
								// later uses this flag to choose which criteria to check.
								if (currentXMLExpressionDoc == xmlIndexOfHandledChange)
								{
									// The XML has been found to contain the change being handled -> it is including
									itemData.isPresentInXMLChangeBeingHandled = true;
								}
								currentItems.currentModel.addxRevisionElement(itemData);
							}
						}
						else if (currentElementName.equals("Tree"))
						{
							//----------------------------------------------------------------
							// exactly the same code as above: TODO: factorize this part
							//----------------------------------------------------------------
							List          listOfLocalAttributes  = null;
							Element       currentSubChild = null;
							List          furtherchildren = currentChild.getChildren();
							int           nSubElements    = furtherchildren.size();
							String        elementName     = null;
							
							for (int ii = 0; ii < nSubElements; ii+=1)
							{
								currentSubChild = (Element) furtherchildren.get(ii);
								elementName = currentSubChild.getName();
								// Only Root and Leaf children of a Tree are read, other names are
								// ignored; e.g. a Tree with a Root of revision R1 and a Leaf of
								// revision R3 adds exactly two items, R1 and R3.
								if (elementName.equals("Root")||
									elementName.equals("Leaf"))
								{
									revision = null;
									listOfLocalAttributes = currentSubChild.getAttributes();
									final int               attributeLocalLength=listOfLocalAttributes.size();

									for (int attributeIndex = 0; attributeIndex < attributeLocalLength; attributeIndex += 1)
									{
										currentAttribute      = (Attribute) listOfLocalAttributes.get(attributeIndex);
										currentAttributeName  = currentAttribute.getName();
										currentAttributeValue = currentAttribute.getValue();
										
										if (currentAttributeName.equals("Revision"))
										{
											revision = currentAttributeValue;
										}
									}
									
									modelItemData itemData          = new modelItemData();
									itemData.itemType               = xRevisionType;
									itemData.itemRevision           = revision;
									
									ConfigTrace.Trace("ConfigDictionaryServices", "xRevisionElement   type : "+ xRevisionType +"   revision : "+ revision);
									
									//--------------------------------------
									// Map xRevision Elements on the xRevision graph
									//--------------------------------------
									if (currentItems.currentModel != null)
									{
										itemData.itemType = xRevisionType;
										itemData.setItemDataOrigin(modelItemData.ItemDataOrigin.FOUND_IN_XML);
										if (currentXMLExpressionDoc == xmlIndexOfHandledChange)
										{
											// The XML has been found to contain the change being handled -> it is including
											itemData.isPresentInXMLChangeBeingHandled = true;
										}
										currentItems.currentModel.addxRevisionElement(itemData);
									}
								}
							}
						}
					}
				}
			}
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	private void getPrimaryReferenceInformation (Context context, modelData xRevisionGraph) throws Exception
	{
		// Fills the graph record's holder type, name, revision and display name from its primary
		// reference: the graph master is retrieved for the record's PID, its primary reference PID
		// is read, and one bulk select returns type, name and revision. If the master or the
		// reference PID is missing, the holder fields stay null. The display name comes from the
		// graph master, not from the reference.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "getPrimaryReferenceInformation");
		
		final Set<String> oidList = new HashSet<String>();
		oidList.add(xRevisionGraph.modelPID);
		
		// The result is a map keyed by PID; a null map or no entry for this PID leaves the record
		// untouched.
		final Map mapOfxRevisionGraphMasters = xRevisionGraphFactory.getIxRevisionGraphFactory (context).retrieveGraphMasters (context, oidList);
		if (mapOfxRevisionGraphMasters != null)
		{
			IxRevisionGraphMaster graphMaster = (IxRevisionGraphMaster) mapOfxRevisionGraphMasters.get(xRevisionGraph.modelPID);
			
			if (graphMaster != null)
			{
				String primaryReferencePID = graphMaster.getPrimaryReferencePID (context);
				
				ConfigTrace.Trace("ConfigDictionaryServices", "primaryReferencePID : "+primaryReferencePID);
				// An empty primary reference PID is treated like none, so no select is run.
				if ((primaryReferencePID != null)&&
					(!primaryReferencePID.isEmpty()))
				{
					StringList selects = new StringList   ();
					
					selects.add("type");
					selects.add("name");
					selects.add("revision");
					
					BusinessObjectWithSelectList listOfBusinessObjects = BusinessObject.getSelectBusinessObjectData(
							context,
							StringList.create(new String[]{primaryReferencePID}),
							selects,
							false);
					
					BusinessObjectWithSelect bObject = null;
					
					String type = null; 
					String name = null; 
					String revision = null;
					
					int size = listOfBusinessObjects.size();
					for (int i = 0; i < size; i+=1)
					{
						bObject = (BusinessObjectWithSelect)listOfBusinessObjects.getElement(i);
						
						type     = bObject.getSelectData("type"); 
						name     = bObject.getSelectData("name");
						revision = bObject.getSelectData("revision");
						
						// Only one ID is requested; should several rows come back, the last one's
						// values would remain.
						xRevisionGraph.xGraphHolderType = type;
						xRevisionGraph.xGraphHolderName = name;
						xRevisionGraph.xGraphHolderRevision = revision;
						xRevisionGraph.xGraphHolderDisplayName = graphMaster.getDisplayName (context);
						
						ConfigTrace.Trace("ConfigDictionaryServices", "primary reference info : "+type+" "+name+" "+revision+"  with display name : "+xRevisionGraph.xGraphHolderDisplayName);
					}
				}
			}
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	private void getCurrentModelForFilter(
			Context                 context,
			Map<String, modelData>  listOfModels,
			List<String>            optimizedPool) throws Exception
	{
		// Delegates to the data reader, which receives the shared cursor so it can set the current
		// model itself.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "getCurrentModelForFilter");
		
		dataReader.getCurrentModelForFilter (context, listOfModels, optimizedPool, currentItems);
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	private void readTreeSeriesElement(
			Element         currentElement,
			List<Attribute> listOfAttributes,
			int             currentXMLExpressionDoc)
	{
		// Reads product states or manufacturing plans for the current model depending on the
		// TreeSeries Type: ProductState items go to addProductState, ManufPlan items to
		// addManufacturingPlan, and any other Type is skipped with its children.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readTreeSeriesElement");
		
		Attribute          currentAttribute    = null;
		String             currentAttributeName  = "";
		String             currentAttributeValue = "";
		
		String             productStateName    = null;
		String             productStateType    = null;

		for (int atIndex = 0; atIndex < listOfAttributes.size(); atIndex+=1)
		{
			currentAttribute      = listOfAttributes.get(atIndex);
			currentAttributeName  = currentAttribute.getName();
			currentAttributeValue = currentAttribute.getValue();
			if (currentAttributeName.equals("Type"))
			{
				productStateType = currentAttributeValue;
			}
			else if (currentAttributeName.equals("Name"))
			{
				productStateName = currentAttributeValue;
			}
		}
		
		// The element must carry a Type attribute, since equals is called on it directly.
		if ((productStateType.equals("ProductState"))||
			(productStateType.equals("ManufPlan")))
		{
			List              listOfModelConfigurationFeatureAttributes  = null;
			
			Element           currentSubChild = null;
			List              furtherchildren = currentElement.getChildren();
			int               nSubElements    = furtherchildren.size();
			String            elementName     = null;
			
			for (int ii = 0; ii < nSubElements; ii+=1)
			{
				currentSubChild = (Element) furtherchildren.get(ii);
				elementName = currentSubChild.getName();
				// Single children give one item each from their Name and Revision; Tree children
				// contribute their Root and Leaf entries. The item's type is the series Type
				// itself, "ProductState" or "ManufPlan".
				if (elementName.equals("Single"))
				{
					String moduleName = null;
					String moduleRevision = null;

					listOfModelConfigurationFeatureAttributes = currentSubChild.getAttributes();
					final int               attributeLocalLength  = listOfModelConfigurationFeatureAttributes.size();

					for (int attributeIndex = 0; attributeIndex < attributeLocalLength; attributeIndex += 1)
					{
						currentAttribute      = (Attribute) listOfModelConfigurationFeatureAttributes.get(attributeIndex);
						currentAttributeName  = currentAttribute.getName();
						currentAttributeValue = currentAttribute.getValue();
						
						if (currentAttributeName.equals("Name"))
						{
							moduleName = currentAttributeValue;
						}
						else if (currentAttributeName.equals("Revision"))
						{
							moduleRevision = currentAttributeValue;
						}
						
					}
					
					modelItemData itemData          = new modelItemData();
					itemData.itemName               = moduleName;
					itemData.itemType               = productStateType;
					itemData.itemRevision           = moduleRevision;
					
					if (productStateType.equals("ProductState"))
					{
						ConfigTrace.Trace("ConfigDictionaryServices", "ProductState name : "+ moduleName +"   type : "+ productStateType +"   revision : "+ moduleRevision);
						
						//--------------------------------------
						// Map Product States on Config Models
						//--------------------------------------
						if (currentItems.currentModel != null)
						{
							itemData.setItemDataOrigin(modelItemData.ItemDataOrigin.FOUND_IN_XML);
							// Origin and handled-change flags are set only when a current model
							// exists; without one the item is built and dropped.
							if (currentXMLExpressionDoc == xmlIndexOfHandledChange)
							{
								// The XML has been found to contain the change being handled -> it is including
								itemData.isPresentInXMLChangeBeingHandled = true;
							}
							currentItems.currentModel.addProductState(itemData);
						}
					}
					else if (productStateType.equals("ManufPlan"))
					{
						ConfigTrace.Trace("ConfigDictionaryServices", "ManufacturingPlan name : "+ moduleName +"   type : "+ productStateType +"   revision : "+ moduleRevision);
						
						//--------------------------------------
						// Map Manufacturing Plans on Config Models
						//--------------------------------------
						if (currentItems.currentModel != null)
						{
							itemData.setItemDataOrigin(modelItemData.ItemDataOrigin.FOUND_IN_XML);
							if (currentXMLExpressionDoc == xmlIndexOfHandledChange)
							{
								// The XML has been found to contain the change being handled -> it is including
								itemData.isPresentInXMLChangeBeingHandled = true;
							}
							currentItems.currentModel.addManufacturingPlan(itemData);
						}
					}
				}
				else if (elementName.equals("Tree"))
				{
	                //----------------------------------------------------------------
					// similar code to above: TODO: factorize this part
					//----------------------------------------------------------------
					List          listOfLocalAttributes  = null;
					Element       currentSubSubChild    = null;
					List          furtherSubChildren    = currentSubChild.getChildren();
					int           nSubSubElements       = furtherSubChildren.size();
					String        sseName               = null;
					for (int iii = 0; iii < nSubSubElements; iii+=1)
					{
						currentSubSubChild                        = (Element) furtherSubChildren.get(iii);
						sseName                                   = currentSubSubChild.getName();
						if (sseName.equals("Root")||
								sseName.equals("Leaf"))
						{
							String moduleName = null;
							String moduleRevision = null;

							listOfLocalAttributes = currentSubSubChild.getAttributes();
							final int               attributeLocalLength=listOfLocalAttributes.size();

							for (int attributeIndex = 0; attributeIndex < attributeLocalLength; attributeIndex += 1)
							{
								currentAttribute      = (Attribute) listOfLocalAttributes.get(attributeIndex);
								currentAttributeName  = currentAttribute.getName();
								currentAttributeValue = currentAttribute.getValue();

								if (currentAttributeName.equals("Name"))
								{
									moduleName = currentAttributeValue;
								}
								else if (currentAttributeName.equals("Revision"))
								{
									moduleRevision = currentAttributeValue;
								}								
							}

							modelItemData itemData = new modelItemData();
							itemData.itemName = moduleName;
							itemData.itemType = productStateType;
							itemData.itemRevision = moduleRevision;

							if (productStateType.equals("ProductState"))
							{
								ConfigTrace.Trace("ConfigDictionaryServices", "ProductState name : "+ moduleName +"   type : "+ productStateType +"   revision : "+ moduleRevision);

								//--------------------------------------
								// Map Product States on Config Models
								//--------------------------------------
								if (currentItems.currentModel != null)
								{
									itemData.setItemDataOrigin(modelItemData.ItemDataOrigin.FOUND_IN_XML);
									if (currentXMLExpressionDoc == xmlIndexOfHandledChange)
									{
										// The XML has been found to contain the change being handled -> it is including
										itemData.isPresentInXMLChangeBeingHandled = true;
									}
									currentItems.currentModel.addProductState(itemData);
								}
							}
							else if (productStateType.equals("ManufPlan"))
							{
								ConfigTrace.Trace("ConfigDictionaryServices", "ManufacturingPlan name : "+ moduleName +"   type : "+ productStateType +"   revision : "+ moduleRevision);
								//--------------------------------------
								// Map Manufacturing Plans on Config Models
								//--------------------------------------
								if (currentItems.currentModel != null)
								{
									itemData.setItemDataOrigin(modelItemData.ItemDataOrigin.FOUND_IN_XML);
									if (currentXMLExpressionDoc == xmlIndexOfHandledChange)
									{
										// The XML has been found to contain the change being handled -> it is including
										itemData.isPresentInXMLChangeBeingHandled = true;
									}
									currentItems.currentModel.addManufacturingPlan(itemData);
								}
							}
						}
					}
				}
			}
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	private void readFeatureElement(
			Element         currentElement,
			List<Attribute> listOfAttributes)
	{
		// Reads a Feature of Type ConfigFeature whose child Feature elements are its options. For
		// each child, a feature item named after the parent and an option item named after the
		// child are looked up in the global maps by their display() key; a match is reused so one
		// instance links every model that uses it, otherwise the new item is stored for later
		// matches. The option is attached under the feature returned by addConfigFeature.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readFeatureElement");
		
		Attribute           currentAttribute      = null;
		String              currentAttributeName  = "";
		String              currentAttributeValue = "";

		String              modelConfigurationFeatureName = null;
		String              modelConfigurationFeatureType = null;
		
		for (int atIndex = 0; atIndex < listOfAttributes.size(); atIndex+=1)
		{
			currentAttribute      = listOfAttributes.get(atIndex);
			currentAttributeName  = currentAttribute.getName();
			currentAttributeValue = currentAttribute.getValue();
			if (currentAttributeName.equals("Type"))
			{
				modelConfigurationFeatureType = currentAttributeValue;
			}
			else if (currentAttributeName.equals("Name"))
			{
				modelConfigurationFeatureName = currentAttributeValue;
			}
		}
		
		// Type must be present; only ConfigFeature is read, and other Feature types are skipped
		// together with their children.
		if (modelConfigurationFeatureType.equals("ConfigFeature"))
		{
			List              listOfModelConfigurationFeatureAttributes  = null;
			
			Element           currentSubChild = null;
			List              furtherchildren = currentElement.getChildren();
			int               nSubElements    = furtherchildren.size();
			String            elementName     = null;
			
			//---------------------------------------------------------------
			// Simply loop on the Feature element, we don't know more
			//---------------------------------------------------------------
			for (int ii = 0; ii < nSubElements; ii+=1)
			{
				currentSubChild = (Element) furtherchildren.get(ii);
				elementName = currentSubChild.getName();
				// Children with other names are ignored.
				if (elementName.equals("Feature"))
				{
					String              modelConfigurationAtomicOptionName = null;
					String              modelConfigurationAtomicOptionType = null;

					listOfModelConfigurationFeatureAttributes = currentSubChild.getAttributes();
					final int               attributeLocalLength  = listOfModelConfigurationFeatureAttributes.size();

					for (int attributeIndex = 0; attributeIndex < attributeLocalLength; attributeIndex += 1)
					{
						currentAttribute      = (Attribute) listOfModelConfigurationFeatureAttributes.get(attributeIndex);
						currentAttributeName  = currentAttribute.getName();
						currentAttributeValue = currentAttribute.getValue();
						
						if (currentAttributeName.equals("Name"))
						{
							modelConfigurationAtomicOptionName = currentAttributeValue;
						}
						else if (currentAttributeName.equals("Type"))
						{
							modelConfigurationAtomicOptionType = currentAttributeValue;
						}
						
					}
					
					// The feature item is rebuilt for every child option, but after the first
					// child the global map returns the stored instance, so e.g. a feature with
					// options A and B yields one shared feature and two options.
					modelItemData itemConfigFeatureData     = new modelItemData();
					itemConfigFeatureData.itemName          = modelConfigurationFeatureName;
					itemConfigFeatureData.itemType          = "Configuration Feature";
					ConfigTrace.Trace("ConfigDictionaryServices", "ConfigFeature name : "+ itemConfigFeatureData.itemName +"   type : "+ itemConfigFeatureData.itemType);
					
					//TODO: optim: no need to manage the contents configOptions and configFeatures for PLM dictionary
					// Total verify if we never handled this CF before, for a different Model
					modelItemData foundModelConfigurationFeature = currentItems.listOfGlobalConfigFeatures.get (itemConfigFeatureData.display());
					if (foundModelConfigurationFeature != null)
					{
						ConfigTrace.Trace("ConfigDictionaryServices", "We already have seen this CF before under another Model, or the same Model, use it");
						//--------------------------------------
						// Map Configuration Feature
						//--------------------------------------
						if (currentItems.currentModel != null)
						{
							// currentFeature is set from addConfigFeature for each child, so the
							// option below always attaches under the feature just added for this
							// model.
							currentItems.currentFeature = currentItems.currentModel.addConfigFeature (foundModelConfigurationFeature);
						}
					}
					else
					{
						ConfigTrace.Trace("ConfigDictionaryServices", "We have not seen this CF before");
						//--------------------------------------
						// Map Configuration Feature
						//--------------------------------------
						if (currentItems.currentModel != null)
						{
							currentItems.currentFeature = currentItems.currentModel.addConfigFeature (itemConfigFeatureData);
						}
						// This CF is new, save it in the global list
						currentItems.listOfGlobalConfigFeatures.put(itemConfigFeatureData.display(), itemConfigFeatureData);
					}

					modelItemData itemConfigOptionData = new modelItemData();
					itemConfigOptionData.itemName      = modelConfigurationAtomicOptionName;
					itemConfigOptionData.itemType      = "Configuration Option";
					ConfigTrace.Trace("ConfigDictionaryServices", "ConfigOption name : "+ modelConfigurationAtomicOptionName +"   type : "+ itemConfigOptionData.itemType);

					// Total verify if we never handled this CO before, for a different Model
					modelItemData foundModelConfigurationOption  = currentItems.listOfGlobalConfigOptions.get (itemConfigOptionData.display());
					// Options are deduplicated the same way, so an option already seen under
					// another model, or in another XML of this call, is the same instance linked
					// again.
					if (foundModelConfigurationOption != null)
					{
						ConfigTrace.Trace("ConfigDictionaryServices", "We already have seen this CO before under another Model, or the same Model, use it");
						//--------------------------------------
						// Map Configuration Options on
						// Configuration Models
						//--------------------------------------
						if (currentItems.currentModel != null)
						{
							// The option is linked to currentFeature, so the option-to-feature
							// link follows document order.
							currentItems.currentModel.addConfigOption (
									foundModelConfigurationOption,
									currentItems.currentFeature);
						}
					}
					else
					{
						ConfigTrace.Trace("ConfigDictionaryServices", "We have not seen this CO before");
						//--------------------------------------
						// Map Configuration Options on
						// Configuration Models
						//--------------------------------------
						if (currentItems.currentModel != null)
						{
							currentItems.currentModel.addConfigOption (
									itemConfigOptionData,
									currentItems.currentFeature);
						}
						// This CO is new, save it in the global list
						currentItems.listOfGlobalConfigOptions.put(itemConfigOptionData.display(), itemConfigOptionData);

					}
				}
			}
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	private void readSeriesElement(
			Element         currentElement,
			List<Attribute> listOfAttributes,
			int             currentXMLExpressionDoc)
	{
		// Reads hardware builds for a Series of Type Unit: each SingleValue child gives one build
		// from its Value attribute, and each From or To child of an Interval gives one as well.
		// Builds carry the series Name in itemDescription. Other Types are skipped, and the Type
		// attribute must be present since equals is called on it.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readSeriesElement");
		
		Attribute           currentAttribute      = null;
		String              currentAttributeName  = "";
		String              currentAttributeValue = "";

		String              modelName = null;
		String              modelType = null;
		
		for (int atIndex = 0; atIndex < listOfAttributes.size(); atIndex+=1)
		{
			currentAttribute      = listOfAttributes.get(atIndex);
			currentAttributeName  = currentAttribute.getName();
			currentAttributeValue = currentAttribute.getValue();
			if (currentAttributeName.equals("Type"))
			{
				modelType = currentAttributeValue;
			}
			else if (currentAttributeName.equals("Name"))
			{
				modelName = currentAttributeValue;
			}
		}
		
		if (modelType.equals("Unit"))
		{
			List              listOfAttributesLocal  = null;
			String            modelBuildName         = null;
			
			Element           currentSubChild = null;
			List              furtherchildren = currentElement.getChildren();
			int               nSubElements    = furtherchildren.size();
			String            elementName     = null;
			
			for (int ii = 0; ii < nSubElements; ii+=1)
			{
				currentSubChild = (Element) furtherchildren.get(ii);
				elementName = currentSubChild.getName();
				// modelBuildName is reset for each SingleValue, so a child without Value yields a
				// build with a null name rather than the previous child's value.
				if (elementName.equals("SingleValue"))
				{
					modelBuildName = null;
					listOfAttributesLocal = currentSubChild.getAttributes();
					final int               attributeLocalLength  = listOfAttributesLocal.size();

					for (int attributeIndex = 0; attributeIndex < attributeLocalLength; attributeIndex += 1)
					{
						currentAttribute      = (Attribute) listOfAttributesLocal.get(attributeIndex);
						currentAttributeName  = currentAttribute.getName();
						currentAttributeValue = currentAttribute.getValue();
						
						if (currentAttributeName.equals("Value"))
						{
							modelBuildName = currentAttributeValue;
						}
						
					}
					
					modelItemData itemData = new modelItemData();
					itemData.itemName = modelBuildName;
					itemData.itemType = "Hardware Build";
					itemData.itemDescription = modelName;
					
					ConfigTrace.Trace("ConfigDictionaryServices", "Build number : "+ modelBuildName +"   type : "+ itemData.itemType +"  model name : "+ itemData.itemDescription);
					
					//--------------------------------------
					// Map Build on Configuration Model
					//--------------------------------------
					if (currentItems.currentModel != null)
					{
						itemData.setItemDataOrigin(modelItemData.ItemDataOrigin.FOUND_IN_XML);
						if (currentXMLExpressionDoc == xmlIndexOfHandledChange)
						{
							// The XML has been found to contain the change being handled -> it is including
							itemData.isPresentInXMLChangeBeingHandled = true;
						}
						currentItems.currentModel.addBuild(itemData);
					}
				}
				else if (elementName.equals("Interval"))
				{
					//----------------------------------------------------------------
					// exactly the same code as above: TODO: factorize this part
					//----------------------------------------------------------------
					List          listOfLocalAttributes  = null;
					Element       currentSubSubChild    = null;
					List          furtherSubChildren    = currentSubChild.getChildren();
					int           nSubSubElements       = furtherSubChildren.size();
					String        sseName               = null;
					for (int iii = 0; iii < nSubSubElements; iii+=1)
					{
						currentSubSubChild                        = (Element) furtherSubChildren.get(iii);
						sseName                                   = currentSubSubChild.getName();
						// Only the interval ends are read: an Interval with From 3 and To 7 adds
						// builds "3" and "7", not the values between them.
						if (sseName.equals("From")||
						    sseName.equals("To"))
						{
							modelBuildName = null;
							listOfLocalAttributes = currentSubSubChild.getAttributes();
							final int               attributeLocalLength=listOfLocalAttributes.size();

							for (int attributeIndex = 0; attributeIndex < attributeLocalLength; attributeIndex += 1)
							{
								currentAttribute      = (Attribute) listOfLocalAttributes.get(attributeIndex);
								currentAttributeName  = currentAttribute.getName();
								currentAttributeValue = currentAttribute.getValue();
								if (currentAttributeName.equals("Value"))
								{
									modelBuildName = currentAttributeValue;
								}
							}

							modelItemData itemData = new modelItemData();
							itemData.itemName = modelBuildName;
							itemData.itemType = "Hardware Build";
							itemData.itemDescription = modelName;

							ConfigTrace.Trace("ConfigDictionaryServices", "Build number : "+ modelBuildName +"   type : "+ itemData.itemType +"  model name : "+ itemData.itemDescription);
							
							//--------------------------------------
							// Map Build on Configuration Model
							//--------------------------------------
							if (currentItems.currentModel != null)
							{
								itemData.setItemDataOrigin(modelItemData.ItemDataOrigin.FOUND_IN_XML);
								if (currentXMLExpressionDoc == xmlIndexOfHandledChange)
								{
									// The XML has been found to contain the change being handled -> it is including
									itemData.isPresentInXMLChangeBeingHandled = true;
								}
								currentItems.currentModel.addBuild(itemData);
							}
						}
					}
				}
			}
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	private void readMilestonesTrackElement(
			Element         currentElement,
			List<Attribute> listOfAttributes)
	{
		// Reads milestones under a track discipline. For every milestone, a Single or a Root or
		// Leaf inside a Tree, a track item with the element's Discipline and the current model
		// name is offered to addMilestoneTrack, whose return value becomes currentMilestoneTrack,
		// and the milestone is then attached to that track. Unlike the other readers, this one
		// sets no origin or handled-change flag on its items.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readMilestonesTrackElement");
		
		Attribute           currentAttribute      = null;
		String              currentAttributeName  = "";
		String              currentAttributeValue = "";

		String              trackDiscipline = null;
		
		for (int atIndex = 0; atIndex < listOfAttributes.size(); atIndex+=1)
		{
			currentAttribute      = listOfAttributes.get(atIndex);
			currentAttributeName  = currentAttribute.getName();
			currentAttributeValue = currentAttribute.getValue();
			// Discipline is read once for the whole track and stamped on every track item created
			// below.
			if (currentAttributeName.equals("Discipline"))
			{
				trackDiscipline = currentAttributeValue;
			}
		}
		
		
		List              listOfAttributesLocal  = null;
		String            milestoneName          = null; 
		
		Element           currentSubChild = null;
		List              furtherchildren = currentElement.getChildren();
		int               nSubElements    = furtherchildren.size();
		String            elementName     = null;
		
		for (int ii = 0; ii < nSubElements; ii+=1)
		{
			currentSubChild = (Element) furtherchildren.get(ii);
			elementName = currentSubChild.getName();
			if (elementName.equals("Single"))
			{
				milestoneName = null;
				listOfAttributesLocal = currentSubChild.getAttributes();
				final int               attributeLocalLength  = listOfAttributesLocal.size();

				for (int attributeIndex = 0; attributeIndex < attributeLocalLength; attributeIndex += 1)
				{
					currentAttribute      = (Attribute) listOfAttributesLocal.get(attributeIndex);
					currentAttributeName  = currentAttribute.getName();
					currentAttributeValue = currentAttribute.getValue();
						
					if (currentAttributeName.equals("Name"))
					{
						milestoneName = currentAttributeValue;
					}
				}
				
				//--------------------------------------
				// Map Milestone Track on Configuration Model
				//--------------------------------------
				modelItemData tableTrack     = new modelItemData ();
				// The track's name is the current model name, not a name from the XML.
				tableTrack.itemDiscipline    = trackDiscipline;
				tableTrack.itemType          = "MilestoneTrack";
				tableTrack.itemName          = currentItems.currentModelName;
				ConfigTrace.Trace("ConfigDictionaryServices", "MilestoneTrack discipline : "+ trackDiscipline +"   type : "+ tableTrack.itemType +"   parent model name : "+ tableTrack.itemName);
				
				if (currentItems.currentModel != null)
				{
					// The track returned by addMilestoneTrack becomes current and is the one the
					// milestone below is attached to.
					currentItems.currentMilestoneTrack = currentItems.currentModel.addMilestoneTrack (tableTrack);
				}

				//--------------------------------------
				// Map Milestone on Milestone Track
				//--------------------------------------
				modelItemData tableMilestone = new modelItemData ();
				tableMilestone.itemName      = milestoneName;
				tableMilestone.itemType      = "Milestone";
				ConfigTrace.Trace("ConfigDictionaryServices", "Milestone name : "+ milestoneName +"   type : "+ tableMilestone.itemType);
				
				if (currentItems.currentModel != null)
				{
					currentItems.currentModel.addMilestone (tableMilestone, currentItems.currentMilestoneTrack);
				}
			}
			else if (elementName.equals("Tree"))
			{
				//Pasted code from above
				List          listOfLocalAttributes  = null;
				Element       currentSubSubChild    = null;
				List          furtherSubChildren    = currentSubChild.getChildren();
				int           nSubSubElements       = furtherSubChildren.size();
				String        sseName               = null;
				for (int iii = 0; iii < nSubSubElements; iii+=1)
				{
					currentSubSubChild    = (Element) furtherSubChildren.get(iii);
					sseName               = currentSubSubChild.getName();
					if (sseName.equals("Root")||
							sseName.equals("Leaf"))
					{
						milestoneName = null; 
						listOfAttributesLocal = currentSubSubChild.getAttributes();
						final int               attributeLocalLength=listOfAttributesLocal.size();

						for (int attributeIndex = 0; attributeIndex < attributeLocalLength; attributeIndex += 1)
						{
							currentAttribute      = (Attribute) listOfAttributesLocal.get(attributeIndex);
							currentAttributeName  = currentAttribute.getName();
							currentAttributeValue = currentAttribute.getValue();

							if (currentAttributeName.equals("Name"))
							{
								milestoneName = currentAttributeValue;
							}
						}

						//--------------------------------------
						// Map Milestone Track on Configuration Model
						//--------------------------------------
						modelItemData tableTrack   = new modelItemData ();
						tableTrack.itemDiscipline  = trackDiscipline;
						tableTrack.itemType        = "MilestoneTrack";
						tableTrack.itemName        = currentItems.currentModelName;
						ConfigTrace.Trace("ConfigDictionaryServices", "MilestoneTrack discipline : "+ trackDiscipline +"   type : "+ tableTrack.itemType +"   parent model name : "+ tableTrack.itemName);

						if (currentItems.currentModel != null)
						{
							currentItems.currentMilestoneTrack = currentItems.currentModel.addMilestoneTrack (tableTrack);
						}

						//--------------------------------------
						// Map Milestone on Milestone Track
						//--------------------------------------
						modelItemData tableMilestone = new modelItemData ();
						tableMilestone.itemName      = milestoneName;
						tableMilestone.itemType      = "Milestone";
						ConfigTrace.Trace("ConfigDictionaryServices", "Milestone name : "+ milestoneName +"   type : "+ tableMilestone.itemType);
						
						if (currentItems.currentModel != null)
						{
							currentItems.currentModel.addMilestone (tableMilestone, currentItems.currentMilestoneTrack);
						}
					}
				}

			}
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	private void readFromDatabase (
			Context                     context,
			HashMap<String, modelData>  listOfModels,
			boolean                     ignoreDicoFoundInXMLsIfNotInTheList,
			List<String>                optimizedPool,
			HashMap<String, modelData>  listOfxRevisions) throws Exception
	{
		// Resolves everything collected from the XMLs. Items are copied per model into lists keyed
		// like listOfModels; models are read and retried; the lists are optionally filtered
		// against optimizedPool and flattened; then each kind is read and retried in a fixed
		// order: xRevision graphs, product states, xRevision elements, features or model-version
		// expansion, options, milestone tracks, milestones, manufacturing plans, builds. Of the
		// checks, only the build check throws when items stay unresolved.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readFromDatabase");

		String    modelPID   = null;
		modelData tableModel = null;
		
		modelItemData                 productStateElement       = null;
		modelItemData                 configurationFeature      = null;
		modelItemData                 configurationOption       = null;
		modelItemData                 milestoneTrack            = null;
		modelItemData                 milestone                 = null;
		modelItemData                 manufacturingPlan         = null;
		modelItemData                 build                     = null;
		
		Iterator<Map.Entry<String, modelItemData> >
		                              listofProductStateIt     = null;
		Iterator<Map.Entry<String, modelItemData> >
		                              listofConfigFeatureIt    = null;
		Iterator<Map.Entry<String, modelItemData> >
		                              listofConfigOptionIt     = null;
		Iterator<Map.Entry<String, modelItemData> >
		                              listofMilestoneTrackIt   = null;
		Iterator<Map.Entry<String, modelItemData> >
		                              listofMilestoneIt        = null;
		Iterator<Map.Entry<String, modelItemData> >
		                              listofManufacturingPlanIt= null;
		Iterator<Map.Entry<String, modelItemData> >
		                              listofBuildIt            = null;

		modelData xRevisionGraph = null;
		modelItemData                 xRevisionElement        = null;
		Iterator<Map.Entry<String, modelItemData> >
		                              listofxRevisionElementIt  = null;
		
		Iterator<String>              listofxRevisionGraphIt  = null;

		Map.Entry<String,modelItemData>
		                              entry              = null;
		Map.Entry                     entryModel         = null;
		Iterator<HashMap.Entry<String,modelData>>
		                              listofModelIt         = null;
		                              
		// One list per model and per item kind, keyed by the listOfModels key so a whole model can
		// be dropped from every kind at once.
		Map<String, List<modelItemData>>
		                              listOfProductStates      = new HashMap<String, List<modelItemData>> ();
		Map<String, List<modelItemData>>
		                              listOfConfigFeatures     = new HashMap<String, List<modelItemData>> ();
		Map<String, List<modelItemData>>
		                              listOfConfigOptions      = new HashMap<String, List<modelItemData>> ();
		Map<String, List<modelItemData>>
		                              listOfMilestoneTracks    = new HashMap<String, List<modelItemData>> ();
		Map<String, List<modelItemData>>
		                              listOfMilestones         = new HashMap<String, List<modelItemData>> ();
		Map<String, List<modelItemData>>
		                              listOfManufacturingPlans = new HashMap<String, List<modelItemData>> ();
		Map<String, List<modelItemData>>
		                              listOfBuilds             = new HashMap<String, List<modelItemData>> ();
		
		Map<String, List<modelItemData>>
		                              listOfxRevisionElements  = new HashMap<String, List<modelItemData>> ();

		//-----------------------------------------------------
		// Each possible Model detected in XML is initialized
		// with an empty list that will be filled up with transient
		// information, if there is any
		//-----------------------------------------------------
		listofModelIt        = listOfModels.entrySet().iterator();
		// Every model gets empty lists first so its entries exist even with no items of a kind;
		// the loops then copy item references, so status updates made by the reader land on the
		// same objects the models hold.
		while (listofModelIt.hasNext())
		{
			entryModel = (Map.Entry) listofModelIt.next();
			modelPID = (String) entryModel.getKey();
			tableModel= (modelData) entryModel.getValue();
			
			ConfigTrace.Trace("ConfigDictionaryServices", "Adding lists for the model PID: "+ modelPID);
			
			listOfProductStates.put(modelPID, new ArrayList <modelItemData> ());
			listOfConfigFeatures.put(modelPID, new ArrayList <modelItemData> ());
			listOfConfigOptions.put(modelPID, new ArrayList <modelItemData> ());
			listOfMilestoneTracks.put(modelPID, new ArrayList <modelItemData> ());
			listOfMilestones.put(modelPID, new ArrayList <modelItemData> ());
			listOfManufacturingPlans.put(modelPID, new ArrayList <modelItemData> ());
			listOfBuilds.put(modelPID, new ArrayList <modelItemData> ());
			
			listofProductStateIt = tableModel.listOfProductStates.entrySet().iterator();
			while (listofProductStateIt.hasNext())
			{
				entry = listofProductStateIt.next();
				productStateElement = entry.getValue();
				listOfProductStates.get(modelPID).add(productStateElement);
			}
			
			listofConfigFeatureIt = tableModel.listOfConfigFeatures.entrySet().iterator();
			while (listofConfigFeatureIt.hasNext())
			{
				entry = listofConfigFeatureIt.next();
				configurationFeature = entry.getValue();
				listOfConfigFeatures.get(modelPID).add(configurationFeature);
			}
	
			listofConfigOptionIt  = tableModel.listOfConfigOptions.entrySet().iterator();
			while (listofConfigOptionIt.hasNext())
			{
				entry = listofConfigOptionIt.next();
				configurationOption = entry.getValue();
				listOfConfigOptions.get(modelPID).add(configurationOption);
			}
			
			listofMilestoneTrackIt  = tableModel.listOfMilestoneTracks.entrySet().iterator();
			while (listofMilestoneTrackIt.hasNext())
			{
				entry = listofMilestoneTrackIt.next();
				milestoneTrack= entry.getValue();
				listOfMilestoneTracks.get(modelPID).add(milestoneTrack);
			}
	
			listofMilestoneIt  = tableModel.listOfMilestones.entrySet().iterator();
			while (listofMilestoneIt.hasNext())
			{
				entry = listofMilestoneIt.next();
				milestone= entry.getValue();
				listOfMilestones.get(modelPID).add(milestone);
			}
	
			listofManufacturingPlanIt = tableModel.listOfManufacturingPlans.entrySet().iterator();
			while (listofManufacturingPlanIt.hasNext())
			{
				entry = listofManufacturingPlanIt.next();
				manufacturingPlan = entry.getValue();
				listOfManufacturingPlans.get(modelPID).add(manufacturingPlan);
			}
	
			listofBuildIt             = tableModel.listOfBuilds.entrySet().iterator();
			while (listofBuildIt.hasNext())
			{
				entry = listofBuildIt.next();
				build = entry.getValue();
				listOfBuilds.get(modelPID).add(build);
			}
		}

		//-----------------------------------------------------
		// Each possible xRevision Graph detected in XML is initialized
		// with an empty list that will be filled up with transient
		// information, if there is any
		//-----------------------------------------------------
		listofxRevisionGraphIt = listOfxRevisions.keySet().iterator();
		// xRevision elements are grouped the same way per graph master PID; graphs have no other
		// item kinds.
		while (listofxRevisionGraphIt.hasNext())
		{
			modelPID = listofxRevisionGraphIt.next();
			xRevisionGraph = listOfxRevisions.get(modelPID);
			
			listOfxRevisionElements.put(modelPID, new ArrayList <modelItemData> ());
			
			listofxRevisionElementIt  = xRevisionGraph.listOfxRevisionElements.entrySet().iterator();
			while (listofxRevisionElementIt.hasNext())
			{
				entry = listofxRevisionElementIt.next();
				xRevisionElement = entry.getValue();
				listOfxRevisionElements.get(modelPID).add(xRevisionElement);
			}
		}
			
		try
		{
			//--------------------------------------------------
			// Read Models data - where do we fail ?
			//--------------------------------------------------
			readAllModels (context, false, listOfModels, listOfProductStates, listOfMilestoneTracks, listOfMilestones, listOfManufacturingPlans);
	
			// Models are read and retried before the dictionaryList filter, so even models dropped
			// below are queried.
			checkForNotReadModels (context, listOfModels, listOfProductStates, listOfMilestoneTracks, listOfMilestones, listOfManufacturingPlans);
			
			if (ignoreDicoFoundInXMLsIfNotInTheList)
			{
				ConfigTrace.Trace("ConfigDictionaryServices", "The param ignoreDicoInXMLsNotInDicoList is set to true");
				//--------------------------------------------------
				// Filter listOfModels by removing models that are
				// not in dictionaryList (models attached to active references)
				//--------------------------------------------------
				listofModelIt         = listOfModels.entrySet().iterator();

				// The filter builds a new map instead of removing entries while iterating
				// listOfModels.
				final HashMap<String, modelData>  listOfModelsAux = new HashMap<String, modelData> ();
				
				ConfigTrace.Trace("ConfigDictionaryServices", "Models read from XMLs: ");
				Iterator<String> it1 = listOfModels.keySet().iterator();
				while (it1.hasNext())
				{
					ConfigTrace.Trace("ConfigDictionaryServices", "    name: "+it1.next());
				}
				
				while (listofModelIt.hasNext())
				{
					Map.Entry me = (Map.Entry) listofModelIt.next();
					String thisModelName = (String)me.getKey();
					
					// optimizedPool is the caller's dictionaryList; a null list keeps every model,
					// as the output filter in computePartialExpressionContextList does.
					if ((optimizedPool == null) || optimizedPool.contains (((modelData)me.getValue()).modelPID))
					{
						ConfigTrace.Trace("ConfigDictionaryServices", "Model "+thisModelName+", PID: "+((modelData)me.getValue()).modelPID+" has to be loaded: it is present in the XMLs and is attached to the references we are interested in");
						listOfModelsAux.put((String)me.getKey(), (modelData)me.getValue());
					}
					else
					{
						ConfigTrace.Trace("ConfigDictionaryServices", "Model "+thisModelName+", PID: "+((modelData)me.getValue()).modelPID+" has been removed from the dictionary data map and will not be loaded: altough present in the XMLs, it is not attached to the references we are interested in");
						// The dropped model's items are removed from every per-model list before
						// flattening, so none of them is queried; xRevision elements are not
						// filtered.
						listOfProductStates.remove (thisModelName);
						listOfConfigFeatures.remove(thisModelName);
						listOfConfigOptions.remove(thisModelName);
						listOfMilestoneTracks.remove(thisModelName);
						listOfMilestones.remove(thisModelName);
						listOfManufacturingPlans.remove(thisModelName);
						listOfBuilds.remove(thisModelName);
					}
				}
				// Reassigns only this method's parameter: the build steps below see the filtered
				// map, while the caller's map keeps every model.
				listOfModels = listOfModelsAux;
				
				ConfigTrace.Trace("ConfigDictionaryServices", "Models kept:");
				Iterator<String> it2 = listOfModels.keySet().iterator();
				while (it2.hasNext())
				{
					ConfigTrace.Trace("ConfigDictionaryServices", "    name: "+it2.next());
				}
			}
			
			// Flattening merges the remaining models' items into one list per kind so the batched
			// readers can query across models; an item shared by two models, such as a
			// deduplicated feature, appears once per model.
			final ArrayList<modelItemData> listOfProductStatesAux = new ArrayList<modelItemData> (listOfProductStates.values()
			                                              .stream()
			                                              .flatMap(List::stream)
			                                              .collect(Collectors.toList()));
			final ArrayList<modelItemData> listOfConfigFeaturesAux = new ArrayList<modelItemData> (listOfConfigFeatures.values()
                                                    .stream()
                                                    .flatMap(List::stream)
                                                    .collect(Collectors.toList()));
			final ArrayList<modelItemData> listOfConfigOptionsAux = new ArrayList<modelItemData> (listOfConfigOptions.values()
                                                    .stream()
                                                    .flatMap(List::stream)
                                                    .collect(Collectors.toList()));
			final ArrayList<modelItemData> listOfMilestoneTracksAux = new ArrayList<modelItemData> (listOfMilestoneTracks.values()
                                                     .stream()
                                                     .flatMap(List::stream)
                                                     .collect(Collectors.toList()));
			final ArrayList<modelItemData> listOfMilestonesAux = new ArrayList<modelItemData> (listOfMilestones.values()
                                                   .stream()
                                                   .flatMap(List::stream)
                                                   .collect(Collectors.toList()));
			final ArrayList<modelItemData> listOfManufacturingPlansAux = new ArrayList<modelItemData> (listOfManufacturingPlans.values()
                                                           .stream()
                                                           .flatMap(List::stream)
                                                           .collect(Collectors.toList()));
			final ArrayList<modelItemData> listOfBuildsAux = new ArrayList<modelItemData> (listOfBuilds.values()
                                               .stream()
                                               .flatMap(List::stream)
                                               .collect(Collectors.toList()));
			
			final ArrayList<modelItemData> listOfxRevisionElementsAux = new ArrayList<modelItemData> (listOfxRevisionElements.values()
                                                          .stream()
                                                          .flatMap(List::stream)
                                                          .collect(Collectors.toList()));
			
			//--------------------------------------------------
			// Read xRevision graphs, then Product States and
			// the other criteria
			//--------------------------------------------------
			readAllxRevisionGraphs (context, false, listOfxRevisions, listOfxRevisionElementsAux);
			
			// Each read below is followed by its check, which retries once, in a pushed context,
			// any item still at initialUnknown.
			checkForNotReadxRevisionGraphs (context, listOfxRevisions, listOfxRevisionElementsAux);
			
			readAllProductStates (context, false, listOfProductStatesAux);
			
			checkForNotReadProductStates (context, listOfProductStatesAux);

			readAllxRevisionElements (context, false, listOfxRevisionElementsAux);
			
			checkForNotReadxRevisionElements (context, listOfxRevisionElementsAux);
			
			// With a model version set and at least one feature, features are resolved from its
			// variants and the normal feature read and retry are skipped; with no features the
			// normal calls run on the empty list.
			if ((modelVersionPIDForProdConf!=null) &&
					listOfConfigFeaturesAux.size()>0)
			{
				expandModelVersionToVariants(context, listOfConfigFeaturesAux);
			}
			else
			{
				readAllConfigFeatures (context, false, listOfConfigFeaturesAux);
				
				checkForNotReadConfigFeatures (context, listOfConfigFeaturesAux);
			}
			
			readAllConfigOptions (context, false, listOfConfigOptionsAux);
			
			checkForNotReadConfigOptions (context, listOfConfigOptionsAux);
			
			readAllMilestoneTracks(context, false, listOfMilestoneTracksAux);
			
			checkForNotReadMilestoneTracks (context, listOfMilestoneTracksAux);
			
			readAllMilestones (context, false, listOfMilestonesAux);
			
			checkForNotReadMilestones (context, listOfMilestonesAux);
			
			readAllManufPlans (context, false, listOfManufacturingPlansAux);
			
			checkForNotReadManufPlans (context, listOfManufacturingPlansAux);
	
			// Builds get the filtered model map, which the reader receives alongside each batch.
			readAllBuilds (context, false, listOfModels, listOfBuildsAux);
			
			checkForNotReadBuilds (context, listOfModels, listOfBuildsAux);
		}
		catch (Exception ex)
		{
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw ex;
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");		
	}
	
	//--------------------------------------------------
	// Read Models data - where do we fail ?
	//--------------------------------------------------
	private void readAllModels (
			Context                                 context,
			boolean                                 retryMode,
			HashMap<String, modelData>              listOfModels, 
			Map<String, List<modelItemData>>        listOfModelPorductStates,
			Map<String, List<modelItemData>>        listOfModelMilestoneTracks,
			Map<String, List<modelItemData>>        listOfModelMilestones,
			Map<String, List<modelItemData>>        listOfManufacturingPlans) throws Exception
	{
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readAllModels");
		
		// retryMode is false on the first pass and true only when called again from
		// checkForNotReadModels; the reader also gets the criteria map, the instance map and the
		// cursor.
		dataReader.readAllModels (
			                      context,
			                      retryMode,
			                      listOfModels, 
			                      listOfModelPorductStates,
			                      listOfModelMilestoneTracks,
			                      listOfModelMilestones,
			                      listOfManufacturingPlans,
			                      foundCriteria,
			                      instanceCriteriaMap,
			                      currentItems);

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	private void checkForNotReadModels (
			Context                                 context,
			HashMap<String, modelData>              listOfModels, 
			Map<String, List<modelItemData>>        listOfModelPorductStates,
			Map<String, List<modelItemData>>        listOfModelMilestoneTracks,
			Map<String, List<modelItemData>>        listOfModelMilestones,
			Map<String, List<modelItemData>>        listOfManufacturingPlans) throws Exception
	{
		// Re-reads all models once with retryMode true inside a pushed context when any model
		// record still has modelStatus initialUnknown; the trace calls this super agent mode. A
		// failure of the retry is swallowed, models keep whatever status they reached, and no
		// warning or error follows for those still unknown.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "checkForNotReadModels");
		
		Set       modelKeySet = listOfModels.keySet();
		// An empty map needs neither check nor retry.
		if (modelKeySet.size() <= 0)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		modelData currentModel       = null;
		
		boolean   toReRun = false;
		
		Iterator  i       = modelKeySet.iterator();
		while (i.hasNext())
		{
			currentModel               = listOfModels.get(i.next());
			// The loop does not stop at the first unknown model; either way the outcome is one
			// retry for the whole map.
			if ((currentModel != null)&&
				(currentModel.modelStatus == PAndOStatus.initialUnknown))
			{
				toReRun                = true;
			}
		}
		
		if (toReRun)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "Some Models could not be read, so have to run the query again in super agent mode");

			try
			{
				// popContext in finally restores the caller's context whether or not the retry
				// threw; the catch itself discards the exception.
				ContextUtil.pushContext(context,null,null,null);
				readAllModels (context, true, listOfModels, listOfModelPorductStates, listOfModelMilestoneTracks, listOfModelMilestones, listOfManufacturingPlans);
			}
			catch (Exception ex)
			{
				// O, at least we have tried
			}
			finally
			{
				ContextUtil.popContext(context);
			}
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		
	}
	
	//--------------------------------------------------
	// Read xRevision Graph(s)
	// The "structure" of the input list is different 
	//--------------------------------------------------
	private void readAllxRevisionGraphs (
			Context                                 context,
			boolean                                 retryMode,
			HashMap<String, modelData>                     listOfModels,
			ArrayList<modelItemData>                listOfProductStates) throws Exception
	{
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readAllxRevisionGraphs");
		
		// Here listOfModels holds the xRevision graph records and listOfProductStates the
		// flattened xRevision elements, as passed by readFromDatabase; the holder names gathered
		// from XGraph elements go along.
		dataReader.readAllxRevisionGraphs(
				context,
				retryMode,
				listOfModels,
				listOfProductStates,
				foundCriteria,
				instanceCriteriaMap,
				currentItems,
				mapxReferenceGraphToName);

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	private void checkForNotReadxRevisionGraphs (
			Context                                 context,
			HashMap<String, modelData>              listOfModels, 
			ArrayList<modelItemData>                listOfProductStates) throws Exception
	{
		// Same single pushed-context retry as for models, applied to graph records whose
		// modelStatus is still initialUnknown.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "checkForNotReadxRevisionGraphs");
		
		Set       modelKeySet = listOfModels.keySet();
		if (modelKeySet.size() <= 0)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		modelData currentModel       = null;
		
		boolean   toReRun = false;
		
		Iterator  i       = modelKeySet.iterator();
		while (i.hasNext())
		{
			currentModel               = listOfModels.get(i.next());
			if ((currentModel != null)&&
				(currentModel.modelStatus == PAndOStatus.initialUnknown))
			{
				toReRun                = true;
			}
		}
		
		if (toReRun)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "Some xRevision Graphs could not be read, so have to run the query again in super agent mode");

			try
			{
				ContextUtil.pushContext(context,null,null,null);
				readAllxRevisionGraphs (context, true, listOfModels, listOfProductStates);
			}
			catch (Exception ex)
			{
				// O, at least we have tried
			}
			finally
			{
				ContextUtil.popContext(context);
			}
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		
	}

	//--------------------------------------------------
	// Read Product States and link to models - 
	// where do we fail ?
	//--------------------------------------------------
	private void readAllProductStates (
			Context                                 context,
			boolean                                 retryMode,
			ArrayList<modelItemData>       listOfProductStates) throws Exception
	{
		// Sends only items still at initialUnknown to the reader, in batches of at most 400; e.g.
		// 950 unknown items give calls of 400, 400 and 150. Resolved items are skipped, which
		// keeps the retry pass limited to what failed the first time.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readAllProductStates");
		
		ArrayList<modelItemData> currentItemsToReadAL = null;
		
		final int      size       = listOfProductStates.size();
		
		if (size <= 0)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		try
		{
			currentItemsToReadAL = new ArrayList<modelItemData> ();
			for(int i=0; i<size; i++)
			{
				final modelItemData currentProductState = listOfProductStates.get(i);
				if (currentProductState.itemStatus == PAndOStatus.initialUnknown)
				{
					currentItemsToReadAL.add(currentProductState);
					
					// Read in groups of 400 maximum
					if (currentItemsToReadAL.size() == 400)
					{
						readSomeProductStates (context, retryMode, currentItemsToReadAL);
						// The batch list is cleared and refilled after each call, so a reader that
						// kept a reference to it would see its contents change.
						currentItemsToReadAL.clear();
					}
				}
			}
			
			// Flushes the last partial batch, which is empty when the count was an exact multiple
			// of 400.
			if (currentItemsToReadAL.size() > 0)
			{
				readSomeProductStates (context, retryMode, currentItemsToReadAL);
			}
		}
		catch(Exception ex)
		{
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw ex;
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	private void checkForNotReadProductStates (
			Context                                 context,
			ArrayList<modelItemData>       listOfProductStates) throws Exception
	{
		// Retries once in a pushed context when any product state is still unknown, then only
		// traces a warning for each one that stays unknown; unlike builds, unresolved product
		// states do not fail the load.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "checkForNotReadProductStates");
		
		modelItemData currentProductState = null;
		final int      size               = listOfProductStates.size();
		if (size <= 0)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		boolean                  toReRun                			= false;
		
		for (int i = 0; i < size; i+=1)
		{
			currentProductState = listOfProductStates.get(i);
			
			// Scanning stops at the first unknown item, since one is enough to trigger the retry
			// for the whole list.
			if (currentProductState.itemStatus == PAndOStatus.initialUnknown)
			{
				toReRun                = true;
				break;
			}
		}
		
		if (toReRun)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "Some Product States could not be read, so have to run the query again in super agent mode");

			try
			{
				ContextUtil.pushContext(context,null,null,null);
				readAllProductStates (context, true, listOfProductStates);
			}
			catch (Exception ex)
			{
				// O, at least we have tried
			}
			finally
			{
				ContextUtil.popContext(context);
			}
			
			for (int i = 0; i < size; i+=1)
			{
				currentProductState = listOfProductStates.get(i);
				
				if (currentProductState.itemStatus == PAndOStatus.initialUnknown)
				{
					ConfigTrace.Trace("ConfigDictionaryServices", "WARNING: the Product State '"+currentProductState.itemName+"' rev '"+currentProductState.itemRevision+"' was NOT found in database");
				}
			}
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		
	}

	//--------------------------------------------------
	// Read a list of Product States
	//
	// For this method, we assume that the size of the input
	// list has been guaranteed to be lower that the
	// query execution limit size
	//--------------------------------------------------
	private void readSomeProductStates (
			Context                          context,
			boolean                          retryMode,
			ArrayList<modelItemData> listOfProductStates) throws Exception
	{
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readSomeProductStates");

		dataReader.readSomeProductStates (
				context,
				retryMode,
				listOfProductStates,
				foundCriteria,
				instanceCriteriaMap);

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//--------------------------------------------------
	//--------------------------------------------------
	//                 xRevision Elements
	//--------------------------------------------------
	//--------------------------------------------------
	//--------------------------------------------------
	private void readAllxRevisionElements (
			Context                                 context,
			boolean                                 retryMode,
			ArrayList<modelItemData>       listOfProductStates) throws Exception
	{
		// Same 400-item batching as product states, applied to the flattened xRevision element
		// list that readFromDatabase passes in.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readAllxRevisionElements");
		
		ArrayList<modelItemData> currentItemsToReadAL = null;
		
		final int      size       = listOfProductStates.size();
		
		if (size <= 0)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		try
		{
			currentItemsToReadAL = new ArrayList<modelItemData> ();
			for(int i=0; i<size; i++)
			{
				final modelItemData currentProductState = listOfProductStates.get(i);
				if (currentProductState.itemStatus == PAndOStatus.initialUnknown)
				{
					currentItemsToReadAL.add(currentProductState);
					
					// Read in groups of 400 maximum
					if (currentItemsToReadAL.size() == 400)
					{
						readSomexRevisionElements (context, retryMode, currentItemsToReadAL);
						currentItemsToReadAL.clear();
					}
				}
			}
			
			if (currentItemsToReadAL.size() > 0)
			{
				readSomexRevisionElements (context, retryMode, currentItemsToReadAL);
			}
		}
		catch(Exception ex)
		{
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			throw ex;
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	private void checkForNotReadxRevisionElements (
			Context                                 context,
			ArrayList<modelItemData>       listOfProductStates) throws Exception
	{
		// Single pushed-context retry for xRevision elements, followed by a trace warning for each
		// element that stays unresolved.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "checkForNotReadxRevisionElements");
		
		modelItemData currentProductState = null;
		final int      size               = listOfProductStates.size();
		if (size <= 0)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		boolean                  toReRun                = false;
		
		for (int i = 0; i < size; i+=1)
		{
			currentProductState = listOfProductStates.get(i);
			
			if (currentProductState.itemStatus == PAndOStatus.initialUnknown)
			{
				toReRun                = true;
				break;
			}
		}
		
		if (toReRun)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "Some xRevisionElements could not be read, so have to run the query again in super agent mode");

			try
			{
				ContextUtil.pushContext(context,null,null,null);
				readAllxRevisionElements(context, true, listOfProductStates);
			}
			catch (Exception ex)
			{
				// O, at least we have tried
			}
			finally
			{
				ContextUtil.popContext(context);
			}
			
			for (int i = 0; i < size; i+=1)
			{
				currentProductState = listOfProductStates.get(i);
				
				if (currentProductState.itemStatus == PAndOStatus.initialUnknown)
				{
					ConfigTrace.Trace("ConfigDictionaryServices", "WARNING: the xRevisionElement '"+currentProductState.itemName+"' rev '"+currentProductState.itemRevision+"' was NOT found in database");
				}
			}
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		
	}

	//--------------------------------------------------
	// Read a list of xRevisionElements
	// For this method, we assume that the size of the input
	// list has been guaranteed to be lower that the
	// query execution limit size
	//--------------------------------------------------
	private void readSomexRevisionElements (
			Context                          context,
			boolean                          retryMode,
			ArrayList<modelItemData> listOfProductStates) throws Exception
	{
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readSomexRevisionElements");

		dataReader.readSomelistOfSomexRevisionElements (
				context,
				retryMode,
				listOfProductStates,
				foundCriteria,
				instanceCriteriaMap);

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	//--------------------------------------------------
	//--------------------------------------------------
	//          Configuration Features
	//--------------------------------------------------
	//--------------------------------------------------
	//--------------------------------------------------
	private void readAllConfigFeatures (
			Context                                 context,
			boolean                                 retryMode,
			ArrayList<modelItemData> listOfConfigFeatures) throws Exception
	{
		// Features go to the reader in one call, without the 400-item batching used for product
		// states and plans.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readAllConfigFeatures");
		
		dataReader.readAllConfigFeatures (
				context,
				retryMode,
				listOfConfigFeatures,
				foundCriteria,
				instanceCriteriaMap);
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	private void checkForNotReadConfigFeatures (
			Context                                        context,
			ArrayList<modelItemData> listOfConfigFeatures) throws Exception
	{
		// One pushed-context retry when any feature is still initialUnknown; features that stay
		// unknown are neither warned about nor rejected.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "checkForNotReadConfigFeatures");
		
		modelItemData currentModelConfigurationFeature = null;
		final int                    modelConfigurationFeatureNumber = listOfConfigFeatures.size();
		
		if (modelConfigurationFeatureNumber <= 0)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		boolean                  toReRun                = false;
		
		for (int i = 0; i < modelConfigurationFeatureNumber; i+=1)
		{
			currentModelConfigurationFeature = listOfConfigFeatures.get(i);
			
			if (currentModelConfigurationFeature.itemStatus == PAndOStatus.initialUnknown)
			{
				toReRun                = true;
				break;
			}
		}
		
		if (toReRun)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "Some Config Features could not be read, so have to run the query again in super agent mode");

			try
			{
				ContextUtil.pushContext(context,null,null,null);
				readAllConfigFeatures (context, true,  listOfConfigFeatures);
			}
			catch (Exception ex)
			{
				// O, at least we have tried
			}
			finally
			{
				ContextUtil.popContext(context);
			}
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		
	}
	
	//--------------------------------------------------
	//--------------------------------------------------
	// Expand the Model Version to all Variants in order
	// to build the binary filters
	//--------------------------------------------------
	//--------------------------------------------------
	private void expandModelVersionToVariants (Context context, ArrayList<modelItemData> listOfConfigFeatures) throws Exception
	{
		// Resolves features without querying them one by one: the reader returns the variants of
		// modelVersionPIDForProdConf keyed by name, and each feature whose itemName is a key
		// receives that variant's status, real type, description, IDs, lifecycle, selection type,
		// display name and revision. Features with no variant of the same name are only traced and
		// keep their status; this path has no retry.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "expandModelVersionToVariants");
		
		Map mapOfVariants = this.dataReader.expandModelVersionToVariants (context, this.modelVersionPIDForProdConf);
		modelItemData configFeat = null;
		modelItemData variant    = null;
		
		for (int i = 0; i < listOfConfigFeatures.size() ; i+=1)
		{
			configFeat = listOfConfigFeatures.get(i);
			
			// Matching is by name only, e.g. a feature named X takes the PID and logical ID of the
			// variant named X in this model version.
			variant = (modelItemData) mapOfVariants.get(configFeat.itemName);
			if (variant != null)
			{
				ConfigTrace.Trace("ConfigDictionaryServices", "The Feature "+configFeat.itemName+" (PID : "+variant.itemPID+") is found in the current ModelVersion for computing the PC filter binary");
				configFeat.itemStatus         = variant.itemStatus;
				configFeat.itemRealType       = variant.itemRealType;
		        configFeat.itemDescription    = variant.itemDescription;
		        configFeat.itemPID            = variant.itemPID;
		        configFeat.itemLogicalID      = variant.itemLogicalID;
		        configFeat.itemLifeCycle      = variant.itemLifeCycle;
		        configFeat.itemSelectionType  = variant.itemSelectionType;
		        configFeat.itemDisplayName    = variant.itemDisplayName ;
		        configFeat.itemRevision       = variant.itemRevision;
		        
		        // Criteria is effectively found
		        foundCriteria.put(configFeat.itemLogicalID, "Y");
		        // Save this remote criteria in the instance
				if (this.instanceCriteriaMap != null)
				{
        		   // A resolved feature is marked found by logical ID just above, so later ID
        		   // conversions skip it, and is added to the instance map only when one is
        		   // active.
        		   this.instanceCriteriaMap.addCriteria (configFeat.itemLogicalID, configFeat);
				}
			}
			else
			{
				ConfigTrace.Trace("ConfigDictionaryServices", "The Feature "+configFeat.itemName+" is not found");
			}
				
			
		}
		
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	//--------------------------------------------------
	//--------------------------------------------------
	//          Atomic Configuration Options
	//--------------------------------------------------
	//--------------------------------------------------
	//--------------------------------------------------
	private void readAllConfigOptions (
			Context                                 context,
			boolean                                 retryMode,
			ArrayList<modelItemData> listOfConfigOptions) throws Exception
	{
		// Options, like features and milestones, go to the reader in a single call.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readAllConfigOptions");
			
		dataReader.readAllConfigOptions (
				context,
				retryMode,
				listOfConfigOptions,
				foundCriteria,
				instanceCriteriaMap);
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	private void checkForNotReadConfigOptions (
			Context                                 context,
			ArrayList<modelItemData> listOfConfigOptions) throws Exception
	{
		// One pushed-context retry when any option is still unknown; no warning follows for
		// options that remain unknown.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "checkForNotReadConfigOptions");
		
		modelItemData currentModelConfigurationOption = null;
		final int                    modelConfigurationOptionNumber = listOfConfigOptions.size();
		
		if (modelConfigurationOptionNumber <= 0)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		boolean                  toReRun                = false;
				
		for (int i = 0; i < modelConfigurationOptionNumber; i+=1)
		{
			currentModelConfigurationOption = listOfConfigOptions.get(i);
			
			if (currentModelConfigurationOption.itemStatus == PAndOStatus.initialUnknown)
			{
				toReRun                = true;
				break;
			}
		}
		
		if (toReRun)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "Some Config Options could not be read, so have to run the query again in super agent mode");

			try
			{
				ContextUtil.pushContext(context,null,null,null);
				readAllConfigOptions (context, true,  listOfConfigOptions);
			}
			catch (Exception ex)
			{
				// O, at least we have tried
			}
			finally
			{
				ContextUtil.popContext(context);
			}
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		
	}
	
	//--------------------------------------------------
	//--------------------------------------------------
	//                 Milestone Tracks
	//--------------------------------------------------
	//--------------------------------------------------
	//--------------------------------------------------
	private void readAllMilestoneTracks(
			Context                                 context,
			boolean                                 retryMode,
			ArrayList<modelItemData> listOfMilestoneTracks) throws Exception
	{
		// Milestone tracks use the same 400-item batching of unknown items as product states.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readAllMilestoneTracks");
		
		ArrayList<modelItemData> currentItemsToReadAL = null;
		
		final int      size       = listOfMilestoneTracks.size();
		
		if (size <= 0)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		currentItemsToReadAL = new ArrayList<modelItemData> ();
		for(int i=0; i<size; i++)
		{
			final modelItemData currentMilestoneTrack= listOfMilestoneTracks.get(i);
			if (currentMilestoneTrack.itemStatus == PAndOStatus.initialUnknown)
			{
				currentItemsToReadAL.add(currentMilestoneTrack);

				// Read in groups of 400 maximum
				if (currentItemsToReadAL.size() == 400)
				{
					readSomeMilestoneTracks (context, retryMode, currentItemsToReadAL);
					currentItemsToReadAL.clear();
				}
			}
		}

		if (currentItemsToReadAL.size() > 0)
		{
			readSomeMilestoneTracks (context, retryMode, currentItemsToReadAL);
		}
			
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	private void checkForNotReadMilestoneTracks (
			Context                                 context,
			ArrayList<modelItemData> listOfMilestoneTracks) throws Exception
	{
		// One pushed-context retry for tracks still at initialUnknown.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "checkForNotReadMilestoneTracks");
		
		modelItemData currentMilestoneTrack= null;
		final int      size               = listOfMilestoneTracks.size();
		
		if (size <= 0)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		boolean                  toReRun                = false;
		
		for (int i = 0; i < size; i+=1)
		{
			currentMilestoneTrack= listOfMilestoneTracks.get(i);
			
			if (currentMilestoneTrack.itemStatus == PAndOStatus.initialUnknown)
			{
				toReRun                = true;
				break;
			}
		}
		
		if (toReRun)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "Some Milestone Tracks could not be read, so have to run the query again in super agent mode");

			try
			{
				ContextUtil.pushContext(context,null,null,null);
				readAllMilestoneTracks (context, true, listOfMilestoneTracks);
			}
			catch (Exception ex)
			{
				// O, at least we have tried
			}
			finally
			{
				ContextUtil.popContext(context);
			}
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		
	}

	private void readSomeMilestoneTracks (
			Context                          context,
			boolean                          retryMode,
			ArrayList<modelItemData> listOfMilestoneTracks) throws Exception
	{
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readSomeMilestoneTracks");
		
		// The track reader receives the criteria map but not instanceCriteriaMap.
		dataReader.readSomeMilestoneTracks (
				context,
				retryMode,
				listOfMilestoneTracks,
				foundCriteria);
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//--------------------------------------------------
	//--------------------------------------------------
	//                      Milestones
	//--------------------------------------------------
	//--------------------------------------------------
	//--------------------------------------------------
	private void readAllMilestones(
			Context                                 context,
			boolean                                 retryMode,
			ArrayList<modelItemData> listOfMilestones) throws Exception
	{
		// Milestones are read in one call and retried once by checkForNotReadMilestones.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readAllMilestones");
		
		dataReader.readAllMilestones(
				context,
				retryMode,
				listOfMilestones,
				foundCriteria,
				instanceCriteriaMap);
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	private void checkForNotReadMilestones (
			Context                                 context,
			ArrayList<modelItemData> listOfMilestones) throws Exception
	{
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "checkForNotReadMilestones");
		
		modelItemData currentMilestone = null;
		final int     size             = listOfMilestones.size();
		
		if (size <= 0)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		boolean                  toReRun                = false;
		
		for (int i = 0; i < size; i+=1)
		{
			currentMilestone = listOfMilestones.get(i);
			
			if (currentMilestone.itemStatus == PAndOStatus.initialUnknown)
			{
				toReRun                = true;
				break;
			}
		}
		
		if (toReRun)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "Some Milestones could not be read, so have to run the query again in super agent mode");

			try
			{
				ContextUtil.pushContext(context,null,null,null);
				readAllMilestones (context, true, listOfMilestones);
			}
			catch (Exception ex)
			{
				// O, at least we have tried
			}
			finally
			{
				ContextUtil.popContext(context);
			}
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		
	}

	//--------------------------------------------------
	//--------------------------------------------------
	//              Manufacturing Plans
	//--------------------------------------------------
	//--------------------------------------------------
	//--------------------------------------------------
	private void readAllManufPlans (
			Context                                 context,
			boolean                                 retryMode,
			ArrayList<modelItemData> listOfManufacturingPlans) throws Exception
	{
		// Manufacturing plans use the same 400-item batching; e.g. 401 unknown plans give a batch
		// of 400 and then one of 1.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readAllManufPlans");
		
		ArrayList<modelItemData> currentItemsToReadAL = null;
		
		final int      size       = listOfManufacturingPlans.size();
		
		if (size <= 0)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		currentItemsToReadAL = new ArrayList<modelItemData> ();
		for(int i=0; i<size; i++)
		{
			final modelItemData currentManufacturingPlan     = listOfManufacturingPlans.get(i);
			if (currentManufacturingPlan.itemStatus == PAndOStatus.initialUnknown)
			{
				currentItemsToReadAL.add(currentManufacturingPlan);

				// Read in groups of 400 maximum
				if (currentItemsToReadAL.size() == 400)
				{
					readSomeManufPlans (context, retryMode, currentItemsToReadAL);
					currentItemsToReadAL.clear();
				}
			}
		}

		if (currentItemsToReadAL.size() > 0)
		{
			readSomeManufPlans (context, retryMode, currentItemsToReadAL);
		}
			
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	private void checkForNotReadManufPlans (
			Context                                 context,
			ArrayList<modelItemData> listOfManufPlans) throws Exception
	{
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "checkForNotReadManufPlans");
		
		modelItemData currentManufacturingPlan     = null;
		final int      size                  = listOfManufPlans.size();
		
		if (size <= 0)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		boolean                  toReRun               = false;
		
		for (int i = 0; i < size; i+=1)
		{
			currentManufacturingPlan     = listOfManufPlans.get(i);
			
			if (currentManufacturingPlan.itemStatus == PAndOStatus.initialUnknown)
			{
				toReRun                = true;
				break;
			}
		}
		
		if (toReRun)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "Some Manufacturing Plans could not be read, so have to run the query again in super agent mode");

			try
			{
				ContextUtil.pushContext(context,null,null,null);
				readAllManufPlans (context, true, listOfManufPlans);
			}
			catch (Exception ex)
			{
				// O, at least we have tried
			}
			finally
			{
				ContextUtil.popContext(context);
			}
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		
	}

	//--------------------------------------------------
	// Read a list of Manufacturing Plans
	//
	// For this method, we assume that the size of the input
	// list has been guaranteed to be lower that the
	// query execution limit size
	//--------------------------------------------------
	private void readSomeManufPlans (
			Context                          context,
			boolean                          retryMode,
			ArrayList<modelItemData> listOfManufacturingPlans) throws Exception
	{
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readSomeManufPlans");
		
		dataReader.readSomeManufPlans (
				context,
				retryMode,
				listOfManufacturingPlans,
				foundCriteria,
				instanceCriteriaMap);
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	//--------------------------------------------------
	//--------------------------------------------------
	//                  Hardware Builds
	//--------------------------------------------------
	//--------------------------------------------------
	//--------------------------------------------------
	private void readAllBuilds (
			Context                                 context,
			boolean                                 retryMode,
			HashMap<String, modelData>              listOfModels,
			ArrayList<modelItemData> listOfBuilds) throws Exception
	{
		// Builds are batched by 400 and each batch is read together with the model map, which
		// readSomeBuilds passes on to the reader.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readAllBuilds");
		
		ArrayList<modelItemData> currentItemsToReadAL = null;
		
		final int      size       = listOfBuilds.size();
		
		if (size <= 0)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		currentItemsToReadAL = new ArrayList<modelItemData> ();
		for(int i=0; i<size; i++)
		{
			final modelItemData currentBuild     = listOfBuilds.get(i);
			if (currentBuild.itemStatus == PAndOStatus.initialUnknown)
			{
				currentItemsToReadAL.add(currentBuild);

				// Read in groups of 400 maximum
				if (currentItemsToReadAL.size() == 400)
				{
					readSomeBuilds (context, retryMode, listOfModels, currentItemsToReadAL);
					currentItemsToReadAL.clear();
				}
			}
		}

		if (currentItemsToReadAL.size() > 0)
		{
			readSomeBuilds (context, retryMode, listOfModels, currentItemsToReadAL);
		}
			
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	private void checkForNotReadBuilds (
			Context                                 context,
			HashMap<String, modelData>              listOfModels,
			ArrayList<modelItemData> listOfBuilds) throws Exception
	{
		// Builds are the strict case: after at most one pushed-context retry, the first build
		// still at initialUnknown aborts the whole load with an exception naming it, as for a
		// build that does not exist or is placed under the wrong Model in the input XML.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "checkForNotReadBuilds");
		
		modelItemData currentBuild     = null;
		final int      size            = listOfBuilds.size();
		
		if (size <= 0)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "empty list, nothing to do");
			ConfigTrace.TraceOut("ConfigDictionaryServices");
			return;
		}
		
		boolean                  toReRun                = false;
		
		for (int i = 0; i < size; i+=1)
		{
			currentBuild     = listOfBuilds.get(i);
			
			if (currentBuild.itemStatus == PAndOStatus.initialUnknown)
			{
				toReRun                = true;
				break;
			}
		}
		
		if (toReRun)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "Some Builds could not be read, so have to run the query again in super agent mode");

			try
			{
				ContextUtil.pushContext(context,null,null,null);
				readAllBuilds (context, true, listOfModels, listOfBuilds);
			}
			catch (Exception ex)
			{
				// O, at least we have tried
			}
			finally
			{
				ContextUtil.popContext(context);
			}
		}
		
		// This final scan runs whether or not a retry happened; when none was needed it finds
		// nothing.
		for (int i = 0; i < size; i+=1)
		{
			currentBuild     = listOfBuilds.get(i);
			
			if (currentBuild.itemStatus == PAndOStatus.initialUnknown)
			{
				ConfigTrace.Trace("ConfigDictionaryServices", "Error, Build "+currentBuild.display()+" does not exist or is not defined in the input XML on the proper Model");
				ConfigTrace.TraceOut("ConfigDictionaryServices");
				throw new Exception("Build "+currentBuild.display()+" does not exist or is not defined in the input XML on the proper Model");
			}
		}
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
		
	}
	
	//--------------------------------------------------
	// Read a list of Builds
	//
	// For this method, we assume that the size of the input
	// list has been guaranteed to be lower that the
	// query execution limit size
	//--------------------------------------------------
	private void readSomeBuilds (
			Context                   context,
			boolean                   retryMode,
			HashMap<String, modelData> listOfModels,
			ArrayList<modelItemData>  listOfBuilds) throws Exception
	{
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readSomeBuilds");
		
		dataReader.readSomeBuilds (context, retryMode, listOfModels, listOfBuilds, foundCriteria, instanceCriteriaMap);
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
	
	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	private void convertExpressionCfgDataToOIDList(
			int                 index,
			ExpressionCfgData   currentExpressionCfgData,
			HashMap<String, String>  csvDictionaries) throws Exception
	{
		// Adds to csvDictionaries the criterion IDs of one cfg-data record that still need
		// reading, skipping IDs already in foundCriteria. A normal record contributes every ID of
		// both ordered lists; a record whose modeler type is "ER", when a model restriction is
		// set, contributes only allowed models and the criteria listed after them.
		boolean erModelsOnly = false;
		if (    this.restrictedToThoseModels != null
			&& (this.instanceModelerType != null && index < this.instanceModelerType.length)
			&& "ER".equals(this.instanceModelerType[index]))
		{
			erModelsOnly = true;
		}
		
		//--------------------------------------------------
		// Read the list of ordered criteria, if available
		//--------------------------------------------------
		if (!erModelsOnly)
		{
			ConfigTrace.Trace("ConfigDictionaryServices", "Read all ordered criteria on instance at index "+index);

			String currentCriteriaUUID = null;
			
			int                 listOfOrderedCriteriaSize         = 0;

			// Both ordered lists are scanned independently; an ID present in both is stored once
			// because map keys collapse duplicates.
			if (currentExpressionCfgData.listOfOrderedCriteriaUUID != null)
			{
				listOfOrderedCriteriaSize = currentExpressionCfgData.listOfOrderedCriteriaUUID.size();
				
				//---------------------------------------------------
				// Scan all criteria and fill up lists
				//---------------------------------------------------
				for (int i = 0; i < listOfOrderedCriteriaSize; i+=1)
				{
					//----------------------------------------
					// Get the current criteria
					//----------------------------------------
					currentCriteriaUUID   = currentExpressionCfgData.listOfOrderedCriteriaUUID.get(i);
					
					//----------------------------------------
					// Skip the criteria already found
					//----------------------------------------
			        if (foundCriteria.get(currentCriteriaUUID) == null)
			        {
				        csvDictionaries.put(currentCriteriaUUID, "Y");
			        }
				}
			}
			if (currentExpressionCfgData.listOfOrderedCriteriaDictionaries != null)
			{
				listOfOrderedCriteriaSize = currentExpressionCfgData.listOfOrderedCriteriaDictionaries.size();
				
				//---------------------------------------------------
				// Scan all criteria and fill up lists
				//---------------------------------------------------
				for (int i = 0; i < listOfOrderedCriteriaSize; i+=1)
				{
					//----------------------------------------
					// Get the current criteria
					//----------------------------------------
					currentCriteriaUUID   = currentExpressionCfgData.listOfOrderedCriteriaDictionaries.get(i);
					
					//----------------------------------------
					// Skip the criteria already found
					//----------------------------------------
			        if (foundCriteria.get(currentCriteriaUUID) == null)
			        {
				        csvDictionaries.put(currentCriteriaUUID, "Y");
			        }
				}
			}
		}
		else
		{
			// The ordered UUID list is read as runs: a model PID opens a run and the criteria
			// after it belong to it. E.g. UUIDs [M1, a, b, M2, c], dictionaries [M1, M2] and
			// restriction {M1} give M1, a and b; M2 closes the run, so c is skipped, and criteria
			// before the first model are skipped too because processCriteria starts false.
			ConfigTrace.Trace("ConfigDictionaryServices", "Read ordered criteria for specific Models only on ER instance at index "+index);
			
			// Limit the criteria to the Models of listOfOrderedCriteriaDictionaries that are in restrictedToThoseModels
			if (currentExpressionCfgData.listOfOrderedCriteriaUUID != null
				&&  currentExpressionCfgData.listOfOrderedCriteriaDictionaries != null)
			{
				// Both lists must be non-null here; if either is missing, the ER record
				// contributes nothing.
				final int listOfOrderedCriteriaSize = currentExpressionCfgData.listOfOrderedCriteriaDictionaries.size();

				//---------------------------------------------------
				// Collect Models contained in listOfOrderedCriteriaDictionaries
				//---------------------------------------------------
				String currentCriteriaUUID;
				// Model PIDs come from the dictionaries list and serve only to tell models apart
				// from ordinary criteria in the UUID list.
				HashSet<String> modelPIDs = new HashSet<String>(listOfOrderedCriteriaSize);
				for (int i = 0; i < listOfOrderedCriteriaSize; i+=1)
				{
					currentCriteriaUUID   = currentExpressionCfgData.listOfOrderedCriteriaDictionaries.get(i);
					ConfigTrace.Trace("CONFIG_ODT", "   found Model in listOfOrderedCriteriaDictionaries : " + currentCriteriaUUID);

					modelPIDs.add(currentCriteriaUUID);
				}

				//---------------------------------------------------
				// Index Models Criterias from listOfOrderedCriteriaUUID appearing in listOfOrderedCriteriaDictionaries
				// prior to processing Config Feature / Options
				//---------------------------------------------------
				boolean processCriteria = false;
				final int criteriaSize = currentExpressionCfgData.listOfOrderedCriteriaUUID.size();
				for (int i = 0; i < criteriaSize; i+=1)
				{
					currentCriteriaUUID = currentExpressionCfgData.listOfOrderedCriteriaUUID.get(i);
					ConfigTrace.Trace("CONFIG_ODT", "   currentCriteriaPID : " + currentCriteriaUUID);

					//----------------------------------------
					// If it is a Model - check if in the list
					//----------------------------------------
					if (modelPIDs.contains(currentCriteriaUUID))
					{
						if  (this.restrictedToThoseModels.contains(currentCriteriaUUID))
						{
							ConfigTrace.Trace("CONFIG_ODT", "      It's a Model and it needs to be processed");
							processCriteria = true;
							// Not found yet
					        if (foundCriteria.get(currentCriteriaUUID) == null)
					        {
					        	csvDictionaries.put (currentCriteriaUUID, "Y");
					        }
						}
						else
						{
							ConfigTrace.Trace("CONFIG_ODT", "      It's a Model but it has to be ignored");
							processCriteria = false;
						}
					}
					else if (processCriteria)
					{
						// Criteria inside an open run are added unless already found; the run
						// stays open until the next model PID.
						ConfigTrace.Trace("CONFIG_ODT", "         It's a criteria and it needs to be processed");
						if (foundCriteria.get(currentCriteriaUUID) == null)
						{
							csvDictionaries.put (currentCriteriaUUID, "Y");
						}
					}
				}
			}
		}
	}
	
	public String[] convertInputToOIDList (
			ExpressionCfgData[] listOfExprCfgData,
			List<String>        dictionaryList) throws Exception
	{
		// Builds the deduplicated array of IDs to query: non-empty dictionaryList entries that are
		// not inline XML, filtered by the model restriction when set, plus the pending criteria of
		// each non-null cfg-data record. The array order follows HashMap iteration and carries no
		// meaning.
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "convertInputToOIDList");
	
		HashMap<String, String> csvDictionaries = new HashMap<String, String> ();
		
		//--------------------------------------------------
		// Collect IDs from the dictionaryList
		//--------------------------------------------------
		if (dictionaryList != null)
		{
			int                 i                                 = 0;
			String              currentCriteriaUUID               = null;
    		
			final int dicoSize = dictionaryList.size();
    		for (i = 0; i < dicoSize; i+=1)
    		{
    			currentCriteriaUUID   = dictionaryList.get(i);
    			// Entries containing "<?xml version=" are inline dictionary documents, so they are
    			// kept out of the ID list; only plain IDs pass.
    			if ((currentCriteriaUUID != null)&&
    				(!currentCriteriaUUID.isEmpty())&&
    				(!currentCriteriaUUID.contains("<?xml version=")))
    			{
    				// With a restriction, IDs outside it are dropped here for every entry, not
    				// only for ER records.
    				if (restrictedToThoseModels != null)
					{
						if (restrictedToThoseModels.contains(currentCriteriaUUID))
						{
							csvDictionaries.put(currentCriteriaUUID, "Y");
						}
					} 
					else
    				{
    					//--------------------------------------------------------
    					// In this case, just avoid null
    					//--------------------------------------------------------
	          			if (currentCriteriaUUID != null)
	          			{
	          				csvDictionaries.put(currentCriteriaUUID, "Y");
						}
					}
    			}
    		}
		}
		
		//--------------------------------------------------
		// Collect IDs from the listOfExprCfgData
		//--------------------------------------------------
        if (listOfExprCfgData != null)
        {
        	int         i                                 = 0;
        	final int   size                              = listOfExprCfgData.length;
        	ExpressionCfgData  currentExpressionCfgData       = null;
        	
    		for (i = 0; i < size; i+=1)
    		{
    			currentExpressionCfgData = listOfExprCfgData[i];
    			if (currentExpressionCfgData != null)
    			{
    				// The record's position i selects its modeler type in instanceModelerType.
    				convertExpressionCfgDataToOIDList (i, currentExpressionCfgData, csvDictionaries);
    			}
    		}
        }
        
        Iterator<String> dicoIterator = null;
    	final int                   oidListLen       = csvDictionaries.size();
    	ConfigTrace.Trace("ConfigDictionaryServices", "Number of criteria to get : "+oidListLen);
    	// An empty result returns null rather than an empty array, so callers must test for null.
    	if (oidListLen <= 0)
    	{
    		ConfigTrace.Trace("ConfigDictionaryServices", "Nothing to read");
    		ConfigTrace.TraceOut("ConfigDictionaryServices");
	        return null;
    	}
    	String []                   realOidList      = null;

    	if (oidListLen > 0)
    	{
	       	realOidList  = new String [oidListLen];
    	}
       	int oidIndex = 0;
        final Set oidListSet = csvDictionaries.keySet();

        dicoIterator = oidListSet.iterator();
        while (dicoIterator.hasNext())
        {
        	realOidList[oidIndex] = dicoIterator.next();
        	
        	ConfigTrace.Trace("ConfigDictionaryServices", "Reading criteria : "+realOidList[oidIndex]);
        	
        	oidIndex += 1;
        }
		
		ConfigTrace.TraceOut("ConfigDictionaryServices");
        return realOidList;
	}

	//--------------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------------
	private void readExpressionCfgData(
			Context                      context,
			ExpressionCfgData[]          listOfExprCfgData,
			List<String>                 dictionaryList,
			HashMap<String, modelData>   listOfModels,
			HashMap<String, modelData>   listOfxRevisions,
			boolean                      retryMode)
		throws Exception
	{
		ConfigTrace.TraceIn ("ConfigDictionaryServices", "readExpressionCfgData");
		
		// The reader does the actual merge, receiving this loader, the model and xRevision maps to
		// add to, the instance map and the cursor.
		dataReader.readExpressionCfgData (context,
				this,
				listOfExprCfgData,
				dictionaryList, 
				listOfModels,
				listOfxRevisions, 
				retryMode,
				instanceCriteriaMap,
				currentItems);

		ConfigTrace.TraceOut("ConfigDictionaryServices");
		
	}
	
	private boolean doesExprUseFrozenCriteria (Context context, 
			                                   Map<String,   modelData> mapOfCriteria,
			                                   String                   criteriaType)
	throws Exception
	{
		// Returns true when any selected criterion of the given kind is frozen, and false at once
		// when the CFG_ImmutabilityDisabled flag is enabled. Criteria are gathered from every
		// record in mapOfCriteria: "ModelVersion" reads product states, "ManufacturingPlan" plans,
		// "Build" builds and the xRevision type revision elements; any other kind gathers nothing
		// and returns false.
		ConfigTrace.TraceIn ("MasterExpression", "doesExprUseFrozenCriteria");
		
		boolean isExpressionContainsFrozenCriteria = false;
		
		//---------------------------------------------------
		// First, check if the Immutability feature is disabled
		//---------------------------------------------------
		IConfigFlagManager featureFlagManager = ConfigCommonServicesFactory.getConfigFlagManager (IConfigFlagManager.ConfigFlagEnum.CFG_ImmutabilityDisabled);
		if (featureFlagManager.isParameterEnabled(context))
		{
			ConfigTrace.Trace("MasterExpression", "Immutability topic is disabled. Nothing to do");
			ConfigTrace.TraceOut("MasterExpression");
			return isExpressionContainsFrozenCriteria;
		}

		
		try
		{
			modelItemData criteriaElement         = null;
			
			//-----------------------------
			// Collect the involved PIDs
			//-----------------------------
			Set<String> criteriaPIDsToCheck = new HashSet<String>();
			
			for (modelData modelDataItem : mapOfCriteria.values())
			{
				//-----------------------------
				// Gather stuff
				//-----------------------------
				Collection collectionToIterate = Arrays.asList(new modelItemData[0]);
				// The empty collection is the default for an unrecognised kind, so the loop below
				// then runs zero times.
				if ("ModelVersion".equals(criteriaType))
				{
					collectionToIterate = modelDataItem.listOfProductStates.values();
				}
				else if ("ManufacturingPlan".equals(criteriaType))
				{
					collectionToIterate = modelDataItem.listOfManufacturingPlans.values();
				}
				else if ("Build".equals(criteriaType))
				{
				    collectionToIterate = modelDataItem.listOfBuilds.values();
				}
				else if (xRevisionStrings.revisionType.equals(criteriaType))
				{
					collectionToIterate = modelDataItem.listOfxRevisionElements.values();
				}

				// An item is checked when it came from an XML, origin not FOUND_IN_EXPR_ONLY, and
				// from the handled change's document, or when bin checking is on and it is known
				// only from expression data. E.g. with handled index 1, an item from XML 0 is
				// skipped, one from XML 1 is checked, and an expression-only item only after
				// setCheckFrozenCriteriaInBin. The flag test below always passes, since the only
				// caller enters this method with a flag set.
				for (modelItemData item : (Collection<modelItemData>) collectionToIterate)
				{
					//---------------------------------
					// Check the Criteria for analysis
					//---------------------------------
					if ((this.checkFrozenCriteriaInExpr)||
						(this.checkFrozenCriteriaInBin   )   )
					{
					//---------------------------------
					// I need to get the list of criteria
					//---------------------------------
						if (((item.itemOrigin != modelItemData.ItemDataOrigin.FOUND_IN_EXPR_ONLY)&&
							 (item.isPresentInXMLChangeBeingHandled)               ) ||
							((this.checkFrozenCriteriaInBin                               )&&
							(item.itemOrigin == modelItemData.ItemDataOrigin.FOUND_IN_EXPR_ONLY)   )   )
						{
							ConfigTrace.Trace("ConfigDictionaryServices", criteriaType+" PID: "+item.itemPID+" will be used");
							criteriaPIDsToCheck.add(item.itemPID);
						}
						else
						{
							if ((item.itemOrigin != modelItemData.ItemDataOrigin.FOUND_IN_EXPR_ONLY)&&
							    (item.isPresentInXMLChangeBeingHandled == false)	   )
							{
								ConfigTrace.Trace("ConfigDictionaryServices", criteriaType+" PID: "+item.itemPID+" will NOT be used because it is not present in the XML of the Change being handled");
							}
						}
					}
				}
						
			}
			
			ConfigTrace.Trace("MasterExpression", "There are "+criteriaPIDsToCheck.size()+" "+criteriaType+"(s) that will have their state analyzed");
			// No selected PID means no query and a false result.
			if (criteriaPIDsToCheck.size() > 0)
			{
            	//---------------------------------
                // xRevison - custom implementation
            	//---------------------------------
				if (xRevisionStrings.revisionType.equals(criteriaType))
				{
					ConfigTrace.Trace("MasterExpression", "criteriaPIDs : "+criteriaPIDsToCheck);
					
					Iterator<String> xRevisionKey = null;
					
					for (modelData modelDataItem : mapOfCriteria.values())
					{
						//-----------------------------
						// Check xRevision Elements
						//-----------------------------
						if (modelDataItem != null && !modelDataItem.isModel)
						{
							// xRevision elements are judged by the lifecycle already loaded on
							// them, not by a query; only records with isModel false are examined,
							// elements with no lifecycle are skipped, and only elements whose PID
							// was selected above count.
							xRevisionKey = modelDataItem.listOfxRevisionElements.keySet().iterator();
							while (xRevisionKey.hasNext())
							{
								criteriaElement = modelDataItem.listOfxRevisionElements.get(xRevisionKey.next());
								
								if (criteriaElement != null)
								{
									if ((criteriaElement.itemLifeCycle != null)&&
										(!criteriaElement.itemLifeCycle.isEmpty()))
									{
										if (criteriaPIDsToCheck.contains(criteriaElement.itemPID))
										{
											// Any lifecycle other than Preliminary or In Work,
											// compared ignoring case, counts as frozen; e.g. "in
											// work" passes as not frozen, while any other
											// non-empty value is frozen.
											if ((!criteriaElement.itemLifeCycle.equalsIgnoreCase("Preliminary"))&&
												(!criteriaElement.itemLifeCycle.equalsIgnoreCase("In Work")))
											{
												isExpressionContainsFrozenCriteria = true;
												ConfigTrace.Trace("MasterExpression", "The new Expression is using a frozen "+criteriaType+" (PID : "+criteriaElement.itemPID+")");
											}
											else
											{
												ConfigTrace.Trace("MasterExpression", "The new Expression is using a "+criteriaType+" that is not frozen (PID : "+criteriaElement.itemPID+")");
											}
										}
									}
								}
							}
						}
					}
				}
				else
				{
					//-------------------------------------
					// isFrozenState is resolved by reflection
					//-------------------------------------
					Class configurationGovernanceCommon = Class.forName("com.lanvebex.enovia.configuration.modeler.ConfigurationGovernanceCommon");
					// Other kinds call a static isFrozenState(Context, String) found by
					// reflection, so this class holds no compile-time reference to it; a missing
					// class or method raises an exception that is traced and rethrown below.
					Method  isFrozenStateMethod = configurationGovernanceCommon.getMethod("isFrozenState", Context.class, String.class);
				
					for (String criteriaPID : criteriaPIDsToCheck)
					{
						ConfigTrace.Trace("MasterExpression", "Invoking isFrozen()");
						// Every selected PID is checked without stopping at the first frozen one,
						// so each result is traced; the return value is true if any of them is
						// frozen.
						if ( (Boolean) isFrozenStateMethod.invoke (null, context, criteriaPID ) )
						{
							isExpressionContainsFrozenCriteria = true;
							ConfigTrace.Trace("MasterExpression", "The new Expression is using a frozen "+criteriaType+" (PID : "+criteriaPID+")");
						}
						else
						{
							ConfigTrace.Trace("MasterExpression", "The new Expression is using a "+criteriaType+" that is not frozen (PID : "+criteriaPID+")");
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Errors are traced and rethrown, so a failed check aborts the compute call rather
			// than counting as not frozen.
			ConfigTrace.Trace("MasterExpression", e.toString());
			ConfigTrace.TraceOut("MasterExpression");
			throw e;
		}
		
		ConfigTrace.TraceOut("MasterExpression");
		
		return isExpressionContainsFrozenCriteria;
	}
}

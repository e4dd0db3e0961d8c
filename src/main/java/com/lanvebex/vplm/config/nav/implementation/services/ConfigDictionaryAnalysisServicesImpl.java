/*
 * Answers two kinds of dictionary analysis questions against the PLM database. For a unit,
 * manufacturing plan, model version or XRevision element, it builds a strict XML filter that names
 * the object and compiles it. It then gathers the Change Action and Change Order objects whose
 * expression criteria point at the object (or at the model, for a unit). Finally it asks the
 * configuration expression analysis service which of those changes intersect the filter. For a set
 * of options, it walks from each option up to its models, then from the models to configured
 * references reached by three routes, reads the effectivity compiled forms of those references'
 * instances, and asks the expression operation service which forms use each option. Both flows
 * rely on batched selectable reads and path queries, and no state is kept between calls.
 */
package com.lanvebex.vplm.config.nav.implementation.services;

import static com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace.Trace;
import static com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace.TraceIn;
import static com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace.TraceOut;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigDictionaryAnalysisServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.ConfigFilterBinaryServices;
import com.lanvebex.vplm.config.util.ConfigUtil;
import com.matrixone.apps.factory.ConfigurationExpressionAnalysisServicesFactory;
import com.matrixone.apps.modeler_services.TypeServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.util.StringList;

/**
 * Holds no state besides the trace channel constant, so each method works only on its arguments
 * and locals and one instance may serve repeated calls.
 */
public class ConfigDictionaryAnalysisServicesImpl implements IConfigDictionaryAnalysisServices {

	/**
	 * Trace channel name passed to every TraceIn, Trace and TraceOut call in this class.
	 */
	private static final String LOGGER = "CFG_NAVSERVICES_TRACES";

	/**
	 * Maps each Change Action or Change Order that owns an Expression Criteria path ending at any
	 * of relIDs to its Compiled Expression attribute value. A path query first collects owner
	 * physical IDs, then one batched read fetches type kinds and expressions for all owners at
	 * once, and owners of other kinds are dropped. An empty map means no such change was found.
	 */
	private Map<String, String> queryChangeObjectsFromDicoObjectPIDs(Context context, Set<String> relIDs) throws Exception
	{
		TraceIn(LOGGER, "queryChangeObjectPIDsFromObjectPIDs");

		PathQuery nodeExpressionQuery = new PathQuery();

		// Set the vault pattern to any vault
		nodeExpressionQuery.setVaultPattern("*");
		// Only paths of this type are matched, so other kinds of paths ending at the same objects
		// are ignored.
		nodeExpressionQuery.setPathType("Expression Criteria");

		// Set search criteria
		nodeExpressionQuery.setCriterion(PathQuery.QueryKind.ENDS_WITH_ANY, new ArrayList<String>(relIDs));

		StringList selsOwner = new StringList();
		selsOwner.add("owner.physicalid");

		// Only owner.physicalid is selected per path; the iterator and the query are both closed
		// once the loop ends.
		PathQueryIterator pathQueryItr = nodeExpressionQuery.getIterator(context, selsOwner, (short) 60, null, false);

		//Create list of owner PIDs
		List<String> ownerPIDs = new ArrayList<String>();

		while (pathQueryItr.hasNext()) {

			PathWithSelect pathQueryResult = pathQueryItr.next();

			String ownerPID = pathQueryResult.getSelectData("owner.physicalid");
			ownerPIDs.add(ownerPID);
		}

		pathQueryItr.close();
		nodeExpressionQuery.close(context);

		//now do prefetch for expression
		String attrCompExpr = "attribute[Compiled Expression]";
		String typeChangeAction = "type.kindof[Change Action]";
		String typeChangeOrder = "type.kindof[Change Order]";

		StringList busSelects = new StringList();
		busSelects.add("physicalid");
		busSelects.add(attrCompExpr);
		busSelects.add(typeChangeAction);
		busSelects.add(typeChangeOrder);

		// One round trip for all owners; the two kindof selectables come back as boolean text.
		BusinessObjectWithSelectList results = BusinessObject.getSelectBusinessObjectData(context, StringList.create(ownerPIDs), busSelects, false);

		// Create a map of Change's PhysicalID and their compiled expression binary forms
		Map<String, String> changeObjects = new HashMap<String, String>();

		Boolean isChangeAction = false;
		Boolean isChangeOrder = false;
		String changeID = "";
		for (BusinessObjectWithSelect resultRow : results) {
			// parseBoolean yields true only for the text true in any letter case, so a missing or
			// empty select value counts as not that kind.
			isChangeAction = Boolean.parseBoolean(resultRow.getSelectData(typeChangeAction));
			isChangeOrder = Boolean.parseBoolean(resultRow.getSelectData(typeChangeOrder));
			// Example: an owner that is kind of Change Order but not Change Action passes; an
			// owner of any other type is skipped even though it owns a matching path.
			if (isChangeAction || isChangeOrder)
			{
				changeID = resultRow.getSelectData("physicalid");
				Trace(LOGGER, "Change found, PID: " + changeID);
				// A repeated physical ID overwrites the same entry with the same owner's
				// expression.
				changeObjects.put(changeID, resultRow.getSelectData(attrCompExpr));
			}
		}

		TraceOut(LOGGER);

		return changeObjects;
	}

	/**
	 * Unit variant: modelID names the model whose unit series is filtered, and unitID names the
	 * object whose Build Unit Number supplies the filter value.
	 */
	@Override
	public Set<String> getChangesIncludingUnit(Context context,String modelID, String unitID) throws Exception{
		TraceIn(LOGGER, "getChangesIncludingExplicitlyUnit");

		Set<String> changes = getChangesIncludingExplicitlyObject(context, modelID, unitID, DicoObjectType.UNIT);

		TraceOut(LOGGER);

		return changes;
	}

	/**
	 * Delegates with MANUF_PLAN; productID supplies the tree series name, and manPlanID supplies
	 * the name and revision of the single plan entry.
	 */
	@Override
	public Set<String> getChangesIncludingExplicitlyManufPlan(Context context,String productID, String manPlanID) throws Exception{
		TraceIn(LOGGER, "getChangesIncludingExplicitlyManufPlan");

		Set<String> changes = getChangesIncludingExplicitlyObject(context, productID, manPlanID, DicoObjectType.MANUF_PLAN);

		TraceOut(LOGGER);

		return changes;
	}

	/**
	 * Delegates with MODEL_VERSION, which filters a ProductState tree series of the base product
	 * on the version's name and revision.
	 */
	@Override
	public Set<String> getChangesIncludingExplicitlyModelVersion(Context context,String baseProductID, String modelVersionID) throws Exception{

		TraceIn(LOGGER, "getChangesIncludingExplicitlyModelVersion");

		Set<String> changes = getChangesIncludingExplicitlyObject(context, baseProductID, modelVersionID, DicoObjectType.MODEL_VERSION);

		TraceOut(LOGGER);

		return changes;

	}

	/**
	 * Delegates with XREVISION_ELEMENT; only the element's revision enters the filter, while
	 * xrevisionID still supplies the graph name for tracing and the ID handed to filter
	 * compilation.
	 */
	@Override
	public Set<String> getChangesIncludingExplicitlyXRevisonElement(Context context,
			String xrevisionID, String xrevisionElementID) throws Exception{

		TraceIn(LOGGER, "getChangesIncludingExplicitlyXRevisonElement");

		Set<String> changes = getChangesIncludingExplicitlyObject(context, xrevisionID, xrevisionElementID, DicoObjectType.XREVISION_ELEMENT);

		TraceOut(LOGGER);

		return changes;
	}

	/**
	 * Chooses both the shape of the filter XML and which object the change query starts from.
	 */
	private enum DicoObjectType {
		MODEL_VERSION,
		XREVISION_ELEMENT,
		MANUF_PLAN,
		UNIT
	}

	/**
	 * Shared flow for the four public lookups: read names, build and compile the filter, collect
	 * candidate changes, then let the analysis service keep those whose compiled expression
	 * intersects the filter. Returns an empty set without querying when ConfigUtil flags either
	 * ID.
	 */
	private Set<String> getChangesIncludingExplicitlyObject(Context context, String modelID, String dicoObjectPID, DicoObjectType dicoObjectType) throws Exception {
		TraceIn(LOGGER, "getChangesIncludingExplicitlyObject");

		//Check for null parameters
		Set<String> changes = new HashSet<>();

		// The early return closes the trace scope itself, since no finally block does it in this
		// method.
		if (ConfigUtil.isAnyNullOrEmpty(new Object[] {modelID, dicoObjectPID})) {
			Trace(LOGGER, "Empty physical IDs passed as input");
			TraceOut(LOGGER);
			return changes;
		}

		String modelName = "";
		String dicoObjectName = "";
		String dicoObjectRev = "";
		String unitNumberValue = "";
		try {
			StringList selectables = new StringList();
			selectables.add("name");
			// The first read fetches only the model's name, which becomes the Name of the series
			// in the filter and appears in the trace.
			BusinessObjectWithSelect result = BusinessObject.getSelectBusinessObjectData(context, StringList.create(modelID), selectables, false).get(0);
			modelName = result.getSelectData("name");


			//Name and revision are common and required attributes for all dico objects
			selectables.add("revision");
			selectables.add("attribute[Build Unit Number]");

			BusinessObjectWithSelectList buswList = BusinessObject.getSelectBusinessObjectData(context,StringList.create(dicoObjectPID),selectables,false);
			dicoObjectName = buswList.get(0).getSelectData("name");
			dicoObjectRev = buswList.get(0).getSelectData("revision");
			unitNumberValue = buswList.get(0).getSelectData("attribute[Build Unit Number]");

		}catch (Exception ex) {
			// A read failure is traced, the trace scope is closed, and the exception is rethrown
			// unchanged.
			Trace(LOGGER,ex.toString());
			TraceOut(LOGGER);
			throw ex;
		}

		// msg and dicoObjType only shape trace lines; UNIT keeps these defaults.
		String msg = "Model name: ";
		String dicoObjType = "Unit";
		if(dicoObjectType == DicoObjectType.MANUF_PLAN) {
			dicoObjType = "ManufPlan";
		}else if(dicoObjectType == DicoObjectType.MODEL_VERSION) {
			dicoObjType = "Model Version";
		}else if(dicoObjectType == DicoObjectType.XREVISION_ELEMENT) {
			msg = "XRevision Graph name: ";
			dicoObjType = "XRevision Element";
		}

		Trace(LOGGER, msg + modelName + ", " + dicoObjType + " name: " + dicoObjectName + " Rev: " + dicoObjectRev);


		//Now build the filter
		// Create the timeseries filter binary
		ConfigFilterBinaryServices filterServices = new ConfigFilterBinaryServices();
		// Calculate the compiled expression to use as search criteria
		String xmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<CfgFilterExpression "
				+ "xmlns:xs=\"http://www.w3.org/2001/XMLSchema-instance\"  "
				+ "xmlns=\"urn:com:lanvebex:config\" "
				+ "xs:schemaLocation=\"urn:com:lanvebex:config CfgFilterExpression.xsd\">"
				+ "<FilterSelection SelectionMode=\"Strict\">";

		String xmlContentEnd = "</FilterSelection></CfgFilterExpression>";
		// Example for UNIT with a model named M1 and Build Unit Number 5: the selection becomes a
		// Series of Type Unit named M1 that holds one SingleValue of 5.
		if(dicoObjectType == DicoObjectType.UNIT) {
			String xmlContentMain = xmlContent + "<Series Type=\"Unit\" Name=\""+modelName+"\">";
			xmlContentMain = xmlContentMain + "<SingleValue Value=\""+unitNumberValue+"\"/>";
			xmlContentMain = xmlContentMain + "</Series>";
			xmlContent = xmlContentMain;
		}else if(dicoObjectType == DicoObjectType.MANUF_PLAN) {

			// The plan and version cases share a TreeSeries layout and differ only in Type: one
			// Single entry carrying the object's name and revision under the model's name.
			String xmlContentMain = xmlContent + "<TreeSeries Type=\"ManufPlan\" Name=\""+modelName+"\">";
			xmlContentMain = xmlContentMain + "<Single Name=\""+dicoObjectName+"\" Revision=\""+dicoObjectRev+"\"/>";
			xmlContentMain = xmlContentMain + "</TreeSeries>";
			xmlContent=xmlContentMain;
		}else if(dicoObjectType == DicoObjectType.MODEL_VERSION) {
			String xmlContentMain = xmlContent + "<TreeSeries Type=\"ProductState\" Name=\""+modelName+"\">";
			xmlContentMain = xmlContentMain + "<Single Name=\""+dicoObjectName+"\" Revision=\""+dicoObjectRev+"\"/>";
			xmlContentMain = xmlContentMain + "</TreeSeries>";
			xmlContent=xmlContentMain;
		}else if(dicoObjectType == DicoObjectType.XREVISION_ELEMENT) {
			// The XRevision filter names neither the graph nor the element, only the element's
			// revision.
			String xmlContentMain = xmlContent + "<XRevision>";
			xmlContentMain += "<Single Revision=\""+dicoObjectRev+"\" />";
			xmlContentMain += "</XRevision>";
			xmlContent=xmlContentMain;
		}

		// Closing tags are appended here once for every branch, so each branch must leave
		// FilterSelection open.
		xmlContent += xmlContentEnd;
		// The filter is compiled against modelID, the first argument of the public method.
		String filterCompiledForm = filterServices.getCompiledFilterBinary(context, xmlContent, modelID);

		Map<String, String> objectsToCheck = null;
		Set<String> objects = new HashSet<>();
		// For a unit, candidate changes are those whose criteria paths end at the model rather
		// than at the unit object; dicoObjType is relabeled so the following traces say Model.
		if(dicoObjectType == DicoObjectType.UNIT) {
			objects.add(modelID);
			objectsToCheck = queryChangeObjectsFromDicoObjectPIDs(context,objects);
			dicoObjType = "Model";

		}else {
			objects.add(dicoObjectPID);
			objectsToCheck = queryChangeObjectsFromDicoObjectPIDs(context,objects);
		}


		// This is the candidate count before analysis. The next call narrows objectsToCheck to the
		// changes the analysis service reports as intersecting filterCompiledForm, and that set is
		// returned as is.
		Trace(LOGGER, "We found " + objectsToCheck.size() + " Change Objects pointing the "+dicoObjType);
		// Call Analysis service
		Set<String> matchingChangeObjects = ConfigurationExpressionAnalysisServicesFactory.getConfigurationExpressionAnalysisServices()
				.getChangesIntersectingWithFilter(context, objectsToCheck, filterCompiledForm);
		Trace(LOGGER, "There are " + matchingChangeObjects.size() + " Change Objects that are including explicitly the "+dicoObjType+" in their applicability");

		TraceOut(LOGGER);
		return matchingChangeObjects;
	}


	/**
	 * For each given option, lists the configured structures (reference, instance, to-side
	 * reference) whose instance effectivity uses that option. Every input option is a key of the
	 * result, and options with no match map to an empty list. Throws when optionPIDs is null or
	 * empty.
	 */
	@Override
	public Map<String, List<ConfiguredStructureInfo>> getListOfInstancesFromOptions(Context context,
			Set<String> optionPIDs) throws Exception {

		TraceIn(LOGGER, "getListOfInstancesFromOptions");
		Map<String, List<ConfiguredStructureInfo>> listOfOptionToInstancesMap = new HashMap<String, List<ConfiguredStructureInfo>>();

		try
		{
			// Empty input is an error, not an empty result; the throw passes through the catch
			// below, which traces and rethrows it.
			if (optionPIDs == null || optionPIDs.isEmpty()) {
				String strMessage = "Error: Input list of physical ids of Variant Value/Variability Option is null or empty.";
				throw new Exception(strMessage);
			}

			// Pre-seeding guarantees one key per option even when no model, reference or compiled
			// form is found.
			for(String optionPID : optionPIDs) {
				listOfOptionToInstancesMap.put(optionPID, new ArrayList<>());
			}

			// Collect models impacted by the options
			HashSet<String> setOfModels = navigateToModels(context, optionPIDs);
			Trace(LOGGER, "setOfModels : " + setOfModels);

			// With no models, the method returns the map of empty lists.
			if(setOfModels.size() > 0)
			{
				HashMap<String, String> impactedERRefs = new HashMap<String, String>(); //Map of ER reference to its type
				// Both maps map reference PID to type and are filled by the three navigation calls
				// below; the path-based call can add to either map, depending on each owner's
				// V_hasConfigContext value.
				HashMap<String, String> impactedIRPCRefs = new HashMap<String, String>(); //Map of IRPC reference to its type

				// Navigate to ERs impacted by the options
				navigateToERRefsByRel(context, setOfModels, impactedERRefs);

				// Navigate to IRPCs impacted by the options
				navigateToIRPCRefsByConnection(context, setOfModels, impactedIRPCRefs);

				// Navigate to ERs/IRPCs impacted by the options
				navigateToRefsByPath(context, setOfModels, impactedERRefs, impactedIRPCRefs);

				Map<String, List<String>> instancesFromRef;

				//Create a map of list of EffectivityCompiledForms : Key: [Ref PID,Instance PID,To side Ref PID], Value: Compiled Form
				Map<String, String> mapOfECFs = new HashMap<String, String>();
				List<String> impactedInstancesPIDs;
				List<String> listOfECFs;
				List<String> toSideRefPIDs;

				//If there are impacted ERs, get the list of Instances(EBOM Relationships) and
				// its EffectivityCompiledForms
				if(impactedERRefs.size() > 0) {
					// The three result lists are read by the same index i, so for each reference
					// they must have equal length and order; a null listOfECFs means no instance
					// type returned data.
					for(String erRefPID : impactedERRefs.keySet()) {
						instancesFromRef = getListOfRelationshipsFromPartForER(context, erRefPID, impactedERRefs.get(erRefPID));
						impactedInstancesPIDs = instancesFromRef.get("EBOMRelationshipPIDs");
						listOfECFs = instancesFromRef.get("EffectivityCompiledForms");
						toSideRefPIDs = instancesFromRef.get("ToSidePartPIDs");
						if(listOfECFs != null) {
							for(int i=0; i<listOfECFs.size(); i++) {
								// Key example: reference R1, instance I7 and to-side part P3 give
								// R1,I7,P3, and the split further down recovers the three parts
								// only while no ID contains a comma. Entries with a null or empty
								// compiled form are skipped, and an identical key from the IRPC
								// loop would replace this entry.
								String refPID_instPID_toSideRefPID = erRefPID +","+ impactedInstancesPIDs.get(i) +","+ toSideRefPIDs.get(i);
								String cmpFormBinary = listOfECFs.get(i);
								if(cmpFormBinary != null && !cmpFormBinary.isEmpty())
									mapOfECFs.put(refPID_instPID_toSideRefPID, cmpFormBinary);
							}
						}
					}
				}

				//If there are impacted IRPCs, get the list of Instances(Pointed Links) and
				// its EffectivityCompiledForms
				if(impactedIRPCRefs.size() > 0) {
					for(String irpcRefPID : impactedIRPCRefs.keySet()) {
						// IRPC references are read under their own keys (InstancePIDs,
						// ToSideReferencePIDs) but feed the same mapOfECFs with the same key
						// format.
						instancesFromRef = getListOfInstancesFromReferenceForIRPC(context, irpcRefPID, impactedIRPCRefs.get(irpcRefPID));
						impactedInstancesPIDs = instancesFromRef.get("InstancePIDs");
						listOfECFs = instancesFromRef.get("EffectivityCompiledForms");
						toSideRefPIDs = instancesFromRef.get("ToSideReferencePIDs");
						if(listOfECFs != null) {
							for(int i=0; i<listOfECFs.size(); i++) {
								String refPID_instPID_toSideRefPID = irpcRefPID +","+ impactedInstancesPIDs.get(i) +","+ toSideRefPIDs.get(i);
								String cmpFormBinary = listOfECFs.get(i);
								if(cmpFormBinary != null && !cmpFormBinary.isEmpty())
									mapOfECFs.put(refPID_instPID_toSideRefPID, cmpFormBinary);
							}
						}
					}
				}

				//Check if there are any compiled form binaries to be considered.
				if(mapOfECFs != null && mapOfECFs.size() > 0) {

					// Syntax validation is off for this service; the XSD path is still looked up
					// and passed in.
					IConfigExpressionOperationServices expOpSrv = null;
					boolean validatedExpressionSyntax = false;
					String schemaFile = ConfigExpressionXMLServices.getXSDPath(context);
					expOpSrv = ConfigServicesToolbox.getExpressionOperationServices(context, schemaFile, validatedExpressionSyntax);

					//Prepare API parameters input and output
					String[][] inputArray = new String[optionPIDs.size()][];
					int count=0;
					for(String option : optionPIDs) {
						String[] optArr = new String[1];
						optArr[0] = option;
						inputArray[count++] = optArr;
					}

					// compFormArr holds the map's values in iteration order, and the same binary
					// may sit at several indexes when instances share an effectivity.
					String[] compFormArr = mapOfECFs.values().toArray(new String[mapOfECFs.values().size()]);
					// Rows start null and are read after the call, which fills them with indexes
					// into compFormArr.
					int[][] usedBinaries = new int[inputArray.length][];

					//Get the compiled forms filtered
					expOpSrv.getUsedOptionsFromBinaries(inputArray, compFormArr, IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT, usedBinaries);

					int optionIndex = 0;
					// optionIndex always equals i; it only names the row read next.
					for(int i=0; i<inputArray.length; i++) {
						String currentOptionPID = inputArray[i][0];
						optionIndex = i;

						int[] usedCompiledFormIndexes = usedBinaries[optionIndex];
						List<ConfiguredStructureInfo> impactedStructures =  new ArrayList<ConfigDictionaryAnalysisServicesImpl.ConfiguredStructureInfo>();
						Set<String> setOfPIDs = new HashSet<String>();

						// Options without any used compiled form keep their empty list
						if(usedCompiledFormIndexes != null && usedCompiledFormIndexes.length != 0) {
							// Matching is by binary value, not by index, so one used index yields
							// every key whose form equals that binary. Example: values X, Y, X for
							// keys k1, k2, k3 and a row of {0, 2} give k1 and k3 from index 0, and
							// index 2 then adds nothing because setOfPIDs already holds both.
							for(int index : usedCompiledFormIndexes) {
								String compiledFormArrForOneBinary = compFormArr[index];
								// The whole map is scanned for each used index, so the cost grows
								// with used indexes times map entries.
								for(Map.Entry<String,String> mc : mapOfECFs.entrySet()) {
									String refPID_instPID_toSideRefPID = mc.getKey();
									String[] refInstRelPIDs = refPID_instPID_toSideRefPID.split(",");
									if(mc.getValue().equals(compiledFormArrForOneBinary) && !setOfPIDs.contains(refPID_instPID_toSideRefPID)) {
										String refPID=refInstRelPIDs[0];
										String instPID=refInstRelPIDs[1];
										String toSideRefPID=refInstRelPIDs[2];
										impactedStructures.add(new ConfiguredStructureInfo(refPID,instPID,toSideRefPID));
										setOfPIDs.add(refPID_instPID_toSideRefPID);
									}
								}
							}
							// Replaces the pre-seeded empty list only for options that used at
							// least one binary.
							listOfOptionToInstancesMap.put(currentOptionPID, impactedStructures);
						}
					}
				}else {
					Trace(LOGGER,"There are no compiled form binaries to check");
				}
			}
		} catch (Exception ex) {
			// Any failure, including the empty-input exception, is traced with its message and
			// stack and rethrown; the finally closes the trace scope on every path.
			Trace(LOGGER, "Error - " + ex.getMessage());
			Trace(LOGGER, ex);
			throw ex;
		}
		finally {
			TraceOut(LOGGER);
		}

		return listOfOptionToInstancesMap;
	}

	/**
	 * This function fetches the set of models impacted by the options. Multiple Navigation routes are used.
	 * @param context
	 * @param optionPIDs
	 * @return physical ids of the models
	 * @throws Exception
	 */
	private HashSet<String> navigateToModels(Context context, Set<String> optionPIDs) throws Exception
	{
		// Collects model physical IDs reached from the options by every route in
		// getListOfNavigationRoutes, in one batched read. Each route is multi-valued, and the set
		// removes duplicates across routes and options.
		TraceIn(LOGGER, "navigateToModels");
		HashSet<String> setOfModels = new HashSet<String>();
		StringList busSelect = new StringList();
		StringList protocolRef = new StringList();
		busSelect.add("to[Configuration Options].from.to[CONFIGURATION STRUCTURES].from.to[Products].from.physicalid");
		busSelect.add("to[Configuration Options].from.to[CONFIGURATION STRUCTURES].from.physicalid");

		List<String> listOfNavRoutesFromOptionToIRPCs = getListOfNavigationRoutes();
		for(String route : listOfNavRoutesFromOptionToIRPCs) {
			busSelect.add(route);
		}
		BusinessObjectWithSelectList rows = BusinessObject.getSelectBusinessObjectData(context,
				optionPIDs.toArray(new String[optionPIDs.size()]), busSelect);
		for (int rowNum = 0; rowNum < rows.size(); rowNum++) {
			BusinessObjectWithSelect bows = rows.getElement(rowNum);
			// Routes are read back with the same strings used to select them, so the selectables
			// and the route list must stay identical.
			for(int j=0; j<listOfNavRoutesFromOptionToIRPCs.size(); j++) {
				protocolRef = bows
						.getSelectDataList(listOfNavRoutesFromOptionToIRPCs.get(j));
				// A route that reaches no object yields null or an empty list and adds nothing.
				if (protocolRef != null && protocolRef.size() > 0) {
					setOfModels.addAll(protocolRef);
				}
			}
		}
		TraceOut(LOGGER);
		return setOfModels;
	}

	/**
	 * Fourteen selectables start from Variant Values or Grouped Variability Criteria. Most go
	 * through feature or Varies By links to a product's physical ID, and the last six stop at a
	 * candidate, committed or mandatory feature link's from side. The list is rebuilt on each
	 * call.
	 */
	private List<String> getListOfNavigationRoutes(){
		List<String> listOfNavRoutesFromOptionToIRPCs = new ArrayList<String>();
		// List of different navigation routes from Option to models
		listOfNavRoutesFromOptionToIRPCs.add("to[Variant Values].from.to[Configuration Features].from.to[Products].from.physicalid");
		listOfNavRoutesFromOptionToIRPCs.add("to[Variant Values].from.to[Configuration Features].from.to[Main Product].from.physicalid");
		listOfNavRoutesFromOptionToIRPCs.add("to[Variant Values].from.to[Varies By].from.to[Products].from.physicalid");
		listOfNavRoutesFromOptionToIRPCs.add("to[Variant Values].from.to[Varies By].from.to[Main Product].from.physicalid");
		listOfNavRoutesFromOptionToIRPCs.add("to[Grouped Variability Criteria].from.to[Configuration Features].from.to[Products].from.physicalid");
		listOfNavRoutesFromOptionToIRPCs.add("to[Grouped Variability Criteria].from.to[Configuration Features].from.to[Main Product].from.physicalid");
		listOfNavRoutesFromOptionToIRPCs.add("to[Grouped Variability Criteria].from.to[Varies By].from.to[Products].from.physicalid");
		listOfNavRoutesFromOptionToIRPCs.add("to[Grouped Variability Criteria].from.to[Varies By].from.to[Main Product].from.physicalid");
		listOfNavRoutesFromOptionToIRPCs.add("to[Variant Values].from.to[Candidate Configuration Features].from.physicalid");
		listOfNavRoutesFromOptionToIRPCs.add("to[Variant Values].from.to[Committed Configuration Features].from.physicalid");
		listOfNavRoutesFromOptionToIRPCs.add("to[Variant Values].from.to[Mandatory Configuration Features].from.physicalid");
		listOfNavRoutesFromOptionToIRPCs.add("to[Grouped Variability Criteria].from.to[Candidate Configuration Features].from.physicalid");
		listOfNavRoutesFromOptionToIRPCs.add("to[Grouped Variability Criteria].from.to[Committed Configuration Features].from.physicalid");
		listOfNavRoutesFromOptionToIRPCs.add("to[Grouped Variability Criteria].from.to[Mandatory Configuration Features].from.physicalid");
		return listOfNavRoutesFromOptionToIRPCs;
	}

	/**
	 * This function fetches the list of impacted ERs by navigating the "Configuration Context" relationship from the models.
	 * @param context
	 * @param setOfModels
	 * @param impactedERRefs Filled with the impacted references and their types
	 * @throws Exception
	 */
	private void navigateToERRefsByRel(Context context, HashSet<String> setOfModels, HashMap<String, String> impactedERRefs) throws Exception {

		// For each model, the Configuration Context from-side physical IDs and types come back as
		// two lists, read pairwise by index.
		TraceIn(LOGGER, "navigateToERRefsByRel");

		StringList busSelect = new StringList();
		busSelect.add("to[Configuration Context].from.physicalid");
		busSelect.add("to[Configuration Context].from.type");

		BusinessObjectWithSelectList rows = BusinessObject.getSelectBusinessObjectData(context,
				setOfModels.toArray(new String[setOfModels.size()]), busSelect);
		for (int rowNum = 0; rowNum < rows.size(); rowNum++) {
			BusinessObjectWithSelect bows = rows.getElement(rowNum);
			StringList refPIDs = bows.getSelectDataList("to[Configuration Context].from.physicalid");
			StringList refTypes = bows.getSelectDataList("to[Configuration Context].from.type");

			// Pairs are used only when both lists are present, non-empty and of the same length; a
			// model whose lists differ in length contributes nothing.
			if (refPIDs != null && refPIDs.size() > 0 && refTypes != null
					&& refTypes.size() > 0 && refPIDs.size() == refTypes.size()) {
				for (int j = 0; j < refPIDs.size(); j++) {
					String refPID = (String) refPIDs.get(j);
					String refType = (String) refTypes.get(j);

					if (refPID != null && !refPID.isEmpty() &&
							refType != null && !refType.isEmpty()) {
						Trace(LOGGER, "found an impacted reference : " + refPID + " of type : " + refType);
						// A reference reached from several models is stored once, with its type
						// overwritten by the last pair read.
						impactedERRefs.put(refPID, refType);
					}
				}
			}
		}

		TraceOut(LOGGER);
	}

	/**
	 * This function fetches the list of impacted IRPCs by navigating the "connection" relationship.
	 * @param context
	 * @param setOfModels The IRPC collecting business object, Product for instances. Required for fetching IRPCs
	 * @param impactedIRPCRefs Filled with the impacted references and their types
	 * @throws Exception
	 */
	private void navigateToIRPCRefsByConnection(Context context, HashSet<String> setOfModels, HashMap<String, String> impactedIRPCRefs) throws Exception {

		// Works in two steps: a path query finds SemanticRelation paths that end at any model and
		// pass the Role filter, and collects their owners; a batched read then follows V_Owner
		// from each owner to its reference.
		TraceIn(LOGGER, "navigateToIRPCRefsByConnection");

		PathQuery irpcPathQuery = new PathQuery();
		irpcPathQuery.setVaultPattern("*");
		irpcPathQuery.setPathType("SemanticRelation");
		irpcPathQuery.setWhereExpression("attribute[Role]==333");//333 is representative for IRPC Relationship
		irpcPathQuery.setCriterion(PathQuery.QueryKind.ENDS_WITH_ANY, new ArrayList<String>(setOfModels));

		// A set, so an owner with several matching paths is read only once.
		Set<String> ownerPIDSet = new HashSet<>();

		StringList selsOwner = new StringList();
		selsOwner.add("owner.physicalid");

		PathQueryIterator pathQueryItr = irpcPathQuery.getIterator(context, selsOwner, (short) 60, null, false);

		while (pathQueryItr.hasNext()) {
			PathWithSelect pathQueryResult = pathQueryItr.next();

			String ownerPID = pathQueryResult.getSelectData("owner.physicalid");
			ownerPIDSet.add(ownerPID);
		}
		pathQueryItr.close();
		irpcPathQuery.close(context);

		// With no owners the second read is skipped and impactedIRPCRefs is left unchanged.
		if (!ownerPIDSet.isEmpty()) {

			StringList selectables = new StringList();
			selectables.add("to[VPLMrel/PLMConnection/V_Owner].from.physicalid");
			selectables.add("to[VPLMrel/PLMConnection/V_Owner].from.type");

			BusinessObjectWithSelectList buswList = BusinessObject.getSelectBusinessObjectData(context, ownerPIDSet.toArray(new String[ownerPIDSet.size()]), selectables);

			for (int i = 0; i < buswList.size(); i++) {
				BusinessObjectWithSelect bows = buswList.getElement(i);
				// getSelectData returns a single value, so only one V_Owner reference is taken per
				// owner.
				String irpcRefPID = bows.getSelectData("to[VPLMrel/PLMConnection/V_Owner].from.physicalid");
				String irpcRefType = bows.getSelectData("to[VPLMrel/PLMConnection/V_Owner].from.type");

				if (irpcRefPID != null && !irpcRefPID.isEmpty() &&
						irpcRefType != null && !irpcRefType.isEmpty()) {
					Trace(LOGGER, "found an impacted reference : " + irpcRefPID + " of type : " + irpcRefType);
					impactedIRPCRefs.put(irpcRefPID, irpcRefType);
				}
			}
		}

		TraceOut(LOGGER);

	}

	/**
	 * This function fetches the list of impacted ERs or IRPCs by navigating the Path.
	 * @param context
	 * @param setOfModels
	 * @param impactedERRefs
	 * @param impactedIRPCRefs
	 * @throws Exception
	 */
	private void navigateToRefsByPath(Context context, HashSet<String> setOfModels, HashMap<String, String> impactedERRefs, HashMap<String, String> impactedIRPCRefs) throws Exception {

		// Path query on Configuration Context paths ending at any model; each path owner is sorted
		// into one of the two maps by its V_hasConfigContext attribute.
		TraceIn(LOGGER, "navigateToRefsByPath");

		PathQuery pathQuery = new PathQuery();
		pathQuery.setVaultPattern("*");
		pathQuery.setPathType("Configuration Context");
		pathQuery.setCriterion(PathQuery.QueryKind.ENDS_WITH_ANY, new ArrayList<String>(setOfModels));

		StringList selsOwner = new StringList();
		selsOwner.add("owner.physicalid");
		selsOwner.add("owner.type");
		selsOwner.add("owner.attribute[PLMReference.V_hasConfigContext]");

		// Selects owner ID, type and the attribute that decides the map, all read per path below.
		PathQueryIterator pathQueryItr = pathQuery.getIterator(context, selsOwner, (short) 60, null, false);

		while (pathQueryItr.hasNext()) {
			PathWithSelect pathQueryResult = pathQueryItr.next();

			String ownerPID = pathQueryResult.getSelectData("owner.physicalid");
			String ownerType = pathQueryResult.getSelectData("owner.type");
			String hasConfigContext = pathQueryResult.getSelectData("owner.attribute[PLMReference.V_hasConfigContext]");

			if (ownerPID != null && !ownerPID.isEmpty() &&
					ownerType != null && !ownerType.isEmpty()) {
				// Example: an owner whose V_hasConfigContext text is non-empty goes to
				// impactedIRPCRefs; one with null or empty text goes to impactedERRefs. Either map
				// may already hold that PID from the earlier navigation calls, in which case its
				// type is replaced.
				if(hasConfigContext != null && !hasConfigContext.isEmpty()) {
					Trace(LOGGER, "found an impacted IRPC reference : " + ownerPID + " of type : " + ownerType);
					impactedIRPCRefs.put(ownerPID, ownerType);
				}
				else {
					Trace(LOGGER, "found an impacted ER reference : " + ownerPID + " of type : " + ownerType);
					impactedERRefs.put(ownerPID, ownerType);
				}
			}
		}
		pathQueryItr.close();
		pathQuery.close(context);

		TraceOut(LOGGER);
	}

	/**
	 * This function fetches the list of instances, effectivity compiled forms and their associated to side references from a PLMReference by querying loaded filterable relationships.
	 * @param context
	 * @param componentRefPID PLMReference whose instances are fetched
	 * @param componentRefType Type of the PLMReference, used to get its filterable instance types
	 * @return Map of List of of instance PIDs and their compiled forms
	 * @throws Exception
	 */
	public Map<String,List<String>> getListOfRelationshipsFromPartForER(Context context, String componentRefPID, String componentRefType) throws Exception{
		// Builds three selectables per filterable instance type from TypeServices: the instance
		// physical ID, Effectivity Compiled Form and to-side physical ID, all read from the one
		// reference.
		TraceIn(LOGGER,"getListOfRelationshipsFromPartForER");
		Map<String,List<String>> instancesFromRef = new HashMap<String,List<String>>();
		try{
			List<String> listOfFilterableEBOMRelationships = TypeServices.getListOfERFilterableInstanceTypesFromConfigurableReference(context, componentRefType);

			StringList busSelect = new StringList();
			for(String instance : listOfFilterableEBOMRelationships) {
				busSelect.add("from["+instance+"].physicalid");
				busSelect.add("from["+instance+"].attribute[Effectivity Compiled Form]");
				busSelect.add("from["+instance+"].to.physicalid");
			}

			BusinessObjectWithSelectList rows = BusinessObject.getSelectBusinessObjectData(context, new String[] {componentRefPID}, busSelect);
			List<String> listOfPIDs, compiledForms, toSidePartPIDs;
			for(int i = 0 ; i < rows.size(); i++) {
				BusinessObjectWithSelect buw = rows.getElement(i);

				// The three lists for one instance type are appended together, and only when all
				// three are non-empty. This keeps entries aligned by index across the keys as long
				// as each select returns one value per instance.
				for(String instance: listOfFilterableEBOMRelationships) {
					listOfPIDs = buw.getSelectDataList("from["+instance+"].physicalid");
					compiledForms = buw.getSelectDataList("from["+instance+"].attribute[Effectivity Compiled Form]");
					toSidePartPIDs = buw.getSelectDataList("from["+instance+"].to.physicalid");

					if(listOfPIDs != null && !listOfPIDs.isEmpty() &&
							compiledForms != null && !compiledForms.isEmpty() &&
							toSidePartPIDs != null && !toSidePartPIDs.isEmpty()) {
						// These key names must match those read by getListOfInstancesFromOptions,
						// where a missing key is read as null.
						instancesFromRef.computeIfAbsent("EBOMRelationshipPIDs", k -> new ArrayList<String>()).addAll(listOfPIDs);
						instancesFromRef.computeIfAbsent("EffectivityCompiledForms", k -> new ArrayList<String>()).addAll(compiledForms);
						instancesFromRef.computeIfAbsent("ToSidePartPIDs", k -> new ArrayList<String>()).addAll(toSidePartPIDs);
					}
				}
			}
		}catch (Exception ex) {
			Trace(LOGGER, "Error - " + ex.getMessage());
			Trace(LOGGER, ex);
			throw ex;
		}
		finally {
			TraceOut(LOGGER);
		}
		// Empty when the type list is empty or no instance type returned all three lists.
		return instancesFromRef;
	}

	/**
	 * This function fetches the list of instances, effectivity compiled forms and their associated to side references from a IRPC by querying loaded filterable relationships.
	 * @param context
	 * @param irpcRefPID
	 * @param irpcRefType
	 * @return Map of List of instance PIDs, their compiled forms and their to side references
	 * @throws Exception
	 */
	public Map<String,List<String>> getListOfInstancesFromReferenceForIRPC(Context context, String irpcRefPID, String irpcRefType) throws Exception{
		// Same shape as the ER variant, but reads PLMInstance.V_EffectivityCompiledForm on the
		// IRPC filterable instance types and stores the results under InstancePIDs,
		// EffectivityCompiledForms and ToSideReferencePIDs.
		TraceIn(LOGGER,"getListOfInstancesFromReferenceForIRPC");
		Map<String,List<String>> pointedLinks = new HashMap<String,List<String>>();
		try{

			List<String> listOfFilterableIRPCInstanceTypes = TypeServices.getListOfIRPCFilterableInstanceTypesFromConfigurableReference(context, irpcRefType);

			StringList busSelect = new StringList();
			for(String instance : listOfFilterableIRPCInstanceTypes) {
				busSelect.add("from["+instance+"].physicalid");
				busSelect.add("from["+instance+"].attribute[PLMInstance.V_EffectivityCompiledForm]");
				busSelect.add("from["+instance+"].to.physicalid");
			}

			BusinessObjectWithSelectList rows = BusinessObject.getSelectBusinessObjectData(context, new String[] {irpcRefPID}, busSelect);

			List<String> listOfPIDs, compiledForms, toSideRefPIDs;
			for(int i = 0 ; i < rows.size(); i++) {
				BusinessObjectWithSelect buw = rows.getElement(i);

				for(String instance: listOfFilterableIRPCInstanceTypes) {
					listOfPIDs = buw.getSelectDataList("from["+instance+"].physicalid");
					compiledForms = buw.getSelectDataList("from["+instance+"].attribute[PLMInstance.V_EffectivityCompiledForm]");
					toSideRefPIDs = buw.getSelectDataList("from["+instance+"].to.physicalid");

					// All-or-nothing per instance type, keeping the three lists aligned by index
					// for the caller.
					if(listOfPIDs != null && !listOfPIDs.isEmpty() &&
							compiledForms != null && !compiledForms.isEmpty() &&
							toSideRefPIDs != null && !toSideRefPIDs.isEmpty()) {
						pointedLinks.computeIfAbsent("InstancePIDs", k -> new ArrayList<String>()).addAll(listOfPIDs);
						pointedLinks.computeIfAbsent("EffectivityCompiledForms", k -> new ArrayList<String>()).addAll(compiledForms);
						pointedLinks.computeIfAbsent("ToSideReferencePIDs", k -> new ArrayList<String>()).addAll(toSideRefPIDs);
					}
				}
			}
		}catch (Exception ex) {
			// Failures are traced with message and stack and rethrown; the finally closes the
			// trace scope either way.
			Trace(LOGGER, "Error - " + ex.getMessage());
			Trace(LOGGER, ex);
			throw ex;
		}
		finally {
			TraceOut(LOGGER);
		}
		return pointedLinks;
	}
}

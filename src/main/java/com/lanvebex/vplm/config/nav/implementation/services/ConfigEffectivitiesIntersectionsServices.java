/*
 * Checks whether the effectivity expressions along occurrences fit together, and writes the
 * outcome into report objects. An occurrence's expressions can be intersected with each other,
 * with a compiled filter, or with a set of criteria. Entry points fetch the compiled binaries of
 * all instance physical IDs in one batch, lazily obtain engine services into instance fields, and
 * hand the binaries to the expression engine. Multi-model intersections and filters can be
 * enriched with composition-matrix rules by enrichBinaryWithCompoMatrices, which keeps a
 * model-to-dictionary cache in a field shared by every call on the same object. Results reach the
 * reports only through the nested Authoring subclasses, whose protected setters write the reports'
 * inherited fields.
 */
package com.lanvebex.vplm.config.nav.implementation.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigDecouplingActivation;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgDomain;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgOccValidiyForCriteria;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices.DictionaryData;
import com.lanvebex.vplm.config.interfaces.CfgObjectNotAccessibleInDBException;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants.ExpressionView;
import com.lanvebex.vplm.config.nav.effectivity.EffectivityPathInformation;
import com.lanvebex.vplm.config.nav.effectivity.EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult;
import com.lanvebex.vplm.config.nav.effectivity.EffectivityPathInformation.CfgEffectivityValidity;
import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigEffectivitiesIntersectionsServices;
import com.lanvebex.vplm.config.services.ConfigCompositionMatrixServices;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.cfg_license.ConfigLicenseService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class ConfigEffectivitiesIntersectionsServices implements IConfigEffectivitiesIntersectionsServices {
	/**
	 * Obtained once by initInterfaces and reused by later calls; it performs the intersections
	 * themselves, both between occurrences and between occurrences and a filter.
	 */
	private IConfigExpressionOperationServices	_engineOperationServices	= null;
	/**
	 * Created lazily, and only by isOccurrenceValidForCriteria, with the same decoupling flag as
	 * the operation services.
	 */
	private IConfigExpressionServices			_engineExprServices		= null;
	/**
	 * Shared by both lazy initialisations, so the decoupling parameter is taken from the toolbox
	 * at most once per object.
	 */
	private IConfigDecouplingActivation 		_decouplingActivation = null;
	/**
	 * Analysis services set by initInterfaces; they list the models valuated in a binary, test
	 * validity on the config-change domain globally or per model, and render a binary as XML.
	 */
	private IConfigExpressionAnalysisServices	_effectivityValidity	= null;
	/**
	 * This field, the filtering services and the cache below are created on first use inside
	 * enrichBinaryWithCompoMatrices.
	 */
	private ConfigCompositionMatrixServices		_compoMatrixServices	= null;
	private IConfigFilteringServices			_filteringServices		= null;
	private ConfigDictionaryServices			_dicoServices			= null;
	/**
	 * Maps a model physical ID to its dictionary data and is kept across calls;
	 * enrichBinaryWithCompoMatrices adds keys and reads the values back after each retrieval.
	 */
	private Map<String, DictionaryData>			_compoMatrixCache		= null;

	/**
	 * Writable view of an intersection report. The constructor does not read its argument, so
	 * computeIntersectionsValidities sets the identifier itself right after construction.
	 */
	protected class CfgOccurrencesIntersectionValidityReportAuthoring extends CfgOccurrencesIntersectionValidityReport {

		public CfgOccurrencesIntersectionValidityReportAuthoring(CfgOccurrencesIntersectionValidityReport toCopy) {
			//no copy on shallow object
		}

		/**
		 * Set the validity status of the occurrence, regarding the filter of the view in parameter. {@link IConfigExpressionServices#CfgExpressionView}
		 */
		protected void setCfgEffectivityValidity(CfgExpressionView view, CfgEffectivityValidity status) {
			// Only the current and projected views are stored; any other view value leaves the
			// report unchanged.
			if (view == CfgExpressionView.CFG_EXPRVIEW_CURRENT) {
				this._statusMultiModelEffForCurrentView = status;
			} else if (view == CfgExpressionView.CFG_EXPRVIEW_PROJECTED) {
				this._statusMultiModelEffForProjectedView = status;
			}
		}

		/**
		 * Set the validity status of the occurrence, identified by its composing model ID, regarding the filter of the view in parameter. {@link IConfigExpressionServices#CfgExpressionView}
		 */
		protected void setCfgEffectivityValidityForModel(CfgExpressionView view, String modelPID, CfgEffectivityValidity status) {
			// The per-model map of a view is created on its first write; writing the same model ID
			// twice keeps the last status.
			if (view == CfgExpressionView.CFG_EXPRVIEW_CURRENT) {
				if (null == this._statusModelEffByModelIdForCurrentView)
					this._statusModelEffByModelIdForCurrentView = new HashMap<String, EffectivityPathInformation.CfgEffectivityValidity>();
				this._statusModelEffByModelIdForCurrentView.put(modelPID, status);
			} else if (view == CfgExpressionView.CFG_EXPRVIEW_PROJECTED) {
				if (null == this._statusModelEffByModelIdForProjectedView)
					this._statusModelEffByModelIdForProjectedView = new HashMap<String, EffectivityPathInformation.CfgEffectivityValidity>();
				this._statusModelEffByModelIdForProjectedView.put(modelPID, status);
			}
		}

		/**
		 * Set the XML effectivity expression of the configuration change which is resulting from the intersection of the effectivities.
		 */
		protected void setXmlEffectivityOfIntersection(CfgExpressionView view, String _xmlEffectivity) {
			// The text stored here can also be an error message, which
			// computeIntersectionAndCheckValidity writes when XML generation throws.
			if (view == CfgExpressionView.CFG_EXPRVIEW_CURRENT) {
				this._xmlCurrentEffectivityOfIntersection = _xmlEffectivity;
			} else if (view == CfgExpressionView.CFG_EXPRVIEW_PROJECTED) {
				this._xmlProjectedEffectivityOfIntersection = _xmlEffectivity;
			}
		}
		
	}

	/**
	 * Writable view of the occurrence-versus-filter report. Its argument is not read, so input
	 * data such as the occurrences stays on toFill while results go on the new object.
	 */
	protected class CfgOccurenceAndFilterIntersectionReportAuthoring extends CfgOccurenceAndFilterIntersectionReport {

		public CfgOccurenceAndFilterIntersectionReportAuthoring(CfgOccurenceAndFilterIntersectionReport toCopy) {
			//no copy on shallow object
		}

		/**
		 * This function authorizes the external implementation of {@link IConfigEffectivitiesIntersectionsServices#computeIntersectionsWithFilter(Context, CfgOccurenceAndFilterIntersectionReport, boolean, boolean)}
		 * to set the validity status of each given occurrence. The input of the method must contain enough {@link CfgPathElement} objects
		 * for this method to set the validity status of each occurrence inside the given list.
		 * This status can be: Valid, Unvalid or Empty. 
		 * @param validity the validity the status list.
		 */
		protected void setCfgEffectivityValidity(List<CfgEffectivityValidity> validity) {
			// The list is stored as given, one status per occurrence, in input order.
			this._statusForOccurenceList = validity;
		}

		/**
		 * Adds the instance by instance validity status of a new occurrence.
		 */
		protected void addCfgEffectivityValidityPerInstance(Map<String, CfgEffectivityValidity> perInstanceStatus) {
			// Each call appends one map, so a map's list index matches its occurrence index only
			// when the calls follow occurrence order, as computeIntersectionsWithFilter does.
			if(this._statusInstanceByInstanceForOccList == null) {
				this._statusInstanceByInstanceForOccList = new ArrayList<Map<String,CfgEffectivityValidity>>();
			}
			this._statusInstanceByInstanceForOccList.add(perInstanceStatus);
		}

		protected void set_calculusResult(CfgEffectivityIntersectionCalculusResult _returnCode) {
			this._returnCode = _returnCode;
		}

	}

	/**
	 * Unlike the two other authoring classes, this one keeps the input occurrences by reference,
	 * so the returned object still exposes them.
	 */
	protected class CfgOccurenceValidityForCriteriaAuthoring extends CfgOccurenceValidityForCriteria {

		public CfgOccurenceValidityForCriteriaAuthoring(CfgOccurenceValidityForCriteria toCopy) {
			//shallow copy is done
			this._occurrences		= toCopy.getInputOccurrences();
		}

		protected void setGlobalResult(CfgOccurrencesGlobalResult globalResult) {
			this._globalResult = globalResult;
		}

		/**
		 * The array is kept as given; isOccurrenceValidForCriteria sizes every array it passes
		 * here to the number of input occurrences.
		 */
		protected void setResultByOccurrence(CfgOccurrenceValidity[] occurrencesResults) {
			this._resultByOccurrence = occurrencesResults;
		}

	}

	/**
	 * Lazily builds the two engine services used by the intersection methods. Each is created only
	 * while its field is null, so a failed creation leaves that field null and the next call tries
	 * again; the cause is wrapped in a ConfigException that names the service.
	 */
	private void initInterfaces(Context ctx) throws ConfigException {
		if (null == this._engineOperationServices) {
			try {
				if(this._decouplingActivation == null)
					this._decouplingActivation = ConfigServicesToolbox.getDecouplingParam();
				// The XSD path and the decoupling flag are read from the context only at creation
				// time, so later calls with another context reuse this first instance.
				this._engineOperationServices = ConfigServicesToolbox.getExpressionOperationServices(ctx, ConfigExpressionXMLServices.getXSDPath(ctx), this._decouplingActivation.isDecouplingActivated(ctx));
			} catch (Exception e) {
				throw new ConfigException("IConfigExpressionOperationServices initialization failed", e);
			}
		}
		if (null == this._effectivityValidity) {
			try {
				this._effectivityValidity = ConfigServicesToolbox.getExpressionAnalysisServices(ConfigExpressionXMLServices.getXSDPath(ctx));
			} catch (Exception e) {
				throw new ConfigException("IConfigExpressionAnalysisServices initialization failed", e);
			}
		}
	}

	/**
	 * For each input report, intersects the effectivities of all instances of its occurrences and
	 * records the validity for the requested view or views. Reports are processed independently: a
	 * failure in one marks that report Empty with a failure code, and the loop goes on. When the
	 * method returns, the list has one entry per input report, in input order.
	 */
	public List<CfgOccurrencesIntersectionValidityReport> computeIntersectionsValidities(Context ctx, List<CfgOccurrencesIntersectionValidityReport> toFill, CfgViewsToCompute viewToCompute, boolean completeWithXMLNotation) throws ConfigException, Exception {
		// The license check comes before any work, so an unlicensed call fails with no report
		// built.
		ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.COMPUTE_INTERSECTIONS_VALIDITIES);
		List<CfgOccurrencesIntersectionValidityReport> authoringList = new ArrayList<ConfigEffectivitiesIntersectionsServices.CfgOccurrencesIntersectionValidityReport>(toFill.size());
		int nbComputeFailed = 0;
		initInterfaces(ctx);
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES","Nombre d'elements a traiter : " + toFill.size() + "\n");
		// The instance IDs of all reports are gathered first, so their compiled binaries are
		// fetched in a single call; a duplicate ID simply appears twice in the list.
		List<String> pids= new ArrayList<String>();
		for (CfgOccurrencesIntersectionValidityReport toCompute : toFill) {
			for (CfgPathElement[] occurrence : toCompute.get_occurrencesToIntersect()) {
				for (CfgPathElement instance : occurrence) {
					// An ID that is not 32 characters long aborts the whole call before any report
					// is created, because this check runs outside the per-report try block.
					if(instance.getInstcancePID().length()!=32)
						throw new ConfigException("ERROR: Expected an instance physical ID instead of {"+instance.getInstcancePID()+"}.");
					pids.add(instance.getInstcancePID());
				}
			}
		}
		Map<String, String> compiled = CfgNavEffectivitiesServices.getCompiledBinaries(ctx, pids);
		for (CfgOccurrencesIntersectionValidityReport toCompute : toFill) {
			CfgOccurrencesIntersectionValidityReportAuthoring handleAuthoring = null;
			handleAuthoring = new CfgOccurrencesIntersectionValidityReportAuthoring(toCompute);
			// The authoring constructor copies nothing, so the identifier is carried over here to
			// let the caller match each output to its input.
			handleAuthoring.set_identifier(toCompute.get_identifier());
			authoringList.add(handleAuthoring);
			try {
				List<CfgPathElement[]> lstOccs = toCompute.get_occurrencesToIntersect();
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES","--- Nombre d'occurrences a intersecter: " + lstOccs.size());
				List<String> _compiledForms = new ArrayList<String>();
				int nbElemsInPath = 0;
				int nbUnreachableInstances = 0;
				// Instances whose binary is empty add nothing to the intersection; unreachable
				// ones are left out too, but they are counted. Example: a path of 4 instances, one
				// empty and one unreachable, gives nbTotalElements 4, nbUnreachableElements 1 and
				// 2 compiled forms.
				for (CfgPathElement[] occurrence : lstOccs) {
					for(CfgPathElement couple:occurrence) {
						nbElemsInPath++;
						String compiledbinary = compiled.get(couple.getInstcancePID());
						if(!compiledbinary.isEmpty() && !compiledbinary.equalsIgnoreCase("UNREACHABLE_INSTANCE"))
							_compiledForms.add(compiledbinary);
						if(compiledbinary.equalsIgnoreCase("UNREACHABLE_INSTANCE")){
							nbUnreachableInstances++;
						}
					}
				}
				handleAuthoring.set_nbTotalElements(nbElemsInPath);
				handleAuthoring.set_nbUnreachableElements(nbUnreachableInstances);
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES","Number of links broken in this path : "+handleAuthoring.get_nbUnreachableElements());
				// CfgProjectedView computes the projected view only; CfgProjectedAndCurrentView
				// computes the current view first, then the projected one below; any other value
				// computes the current view only.
				CfgExpressionView viewToLoop = CfgExpressionView.CFG_EXPRVIEW_CURRENT;
				if (viewToCompute == CfgViewsToCompute.CfgProjectedView)
					viewToLoop = CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
				computeIntersectionAndCheckValidity(ctx, _compiledForms, handleAuthoring, viewToLoop, completeWithXMLNotation);
				// The report getter takes the ExpressionView enum, so the engine's view is mapped
				// onto it, and only for the trace.
				ExpressionView masterView = ExpressionView.CFG_EXPRVIEW_CURRENT;
				if (viewToLoop == CfgExpressionView.CFG_EXPRVIEW_PROJECTED)
					masterView = ExpressionView.CFG_EXPRVIEW_PROJECTED;
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "--- Effectivities Intersection Validity for view " + viewToLoop.toString() + " : " + handleAuthoring.get_statusMultiModelEff(masterView));
				// The second view reuses the same compiled forms; only the view passed to the
				// engine changes.
				if (viewToCompute == CfgViewsToCompute.CfgProjectedAndCurrentView) {
					viewToLoop = CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
					computeIntersectionAndCheckValidity(ctx, _compiledForms, handleAuthoring, viewToLoop, completeWithXMLNotation);
					masterView = ExpressionView.CFG_EXPRVIEW_CURRENT;
					if (viewToLoop == CfgExpressionView.CFG_EXPRVIEW_PROJECTED)
						masterView = ExpressionView.CFG_EXPRVIEW_PROJECTED;
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "--- Effectivities Intersection Validity for view " + viewToLoop.toString() + " : " + handleAuthoring.get_statusMultiModelEff(masterView));
				}
			} catch (Exception e) {
				++nbComputeFailed;
				// Any failure, including one in the projected pass after the current pass
				// succeeded, resets both views to Empty and overwrites a status already set.
				handleAuthoring.setCfgEffectivityValidity(CfgExpressionView.CFG_EXPRVIEW_CURRENT, CfgEffectivityValidity.Empty);
				handleAuthoring.setCfgEffectivityValidity(CfgExpressionView.CFG_EXPRVIEW_PROJECTED, CfgEffectivityValidity.Empty);
				// A model that cannot be read from the database gets its own result code.
				// Otherwise the unreachable count, set before the computation started, tells a
				// path with broken links apart from a plain failure.
				if(e instanceof CfgObjectNotAccessibleInDBException) {
					handleAuthoring.set_calculusResult(CfgEffectivityIntersectionCalculusResult.FailedToAccessModel);
				}
				else {
					if(handleAuthoring.get_nbUnreachableElements()>0)
						handleAuthoring.set_calculusResult(CfgEffectivityIntersectionCalculusResult.FailedUnreachableInstances);
					else
						handleAuthoring.set_calculusResult(CfgEffectivityIntersectionCalculusResult.Failed);
				}
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Nb compute failed: " + nbComputeFailed, e);
			}
		}
		return authoringList;
	}

	/**
	 * Compute compositions matrices associated to the models specified in the second argument, and enrich the binary passed in
	 * the third argument of the function if composition matrices are found. 
	 * @param context
	 * @param modelPIDs
	 * @param pathFilter
	 * @return true if composition matrices were found
	 * @throws ConfigException 
	 */
	private boolean enrichBinaryWithCompoMatrices(Context context, String[] modelPIDs, StringBuilder pathFilter, 
			boolean pathAsInit) throws ConfigException {
		// The filter is built up as a string and written back into pathFilter only at the end, so
		// when an exception is raised the caller's builder keeps its original content.
		String finalFilter = pathFilter.toString();
		boolean compmatsFound = false;
		// Controls the pathAsInit loop: it turns false once an iteration finds no more models
		// valuated in the filter than the iteration before.
		boolean modelsAdded = true;
		try {
			// With null modelPIDs nothing is looked up, the filter is written back unchanged and
			// false is returned.
			if(modelPIDs != null){
				DictionaryData[] compositionMatrix = new DictionaryData[modelPIDs.length];
				if(null == this._compoMatrixServices) {
					this._compoMatrixServices = new ConfigCompositionMatrixServices();
				}
				if(null == this._filteringServices) {
					this._filteringServices = ConfigServicesToolbox.getFilteringServices();
				}
				if(null == this._compoMatrixCache) {
					this._compoMatrixCache = new HashMap<String, DictionaryData>();
				}
				
				// Each requested model is entered with a null value, which discards any data
				// cached for it by an earlier call; the values are read back from this same map
				// after retrieval.
				for (String pid : modelPIDs) {
					this._compoMatrixCache.put(pid, null);
				}
				// Setting the environment variable CFG_QUERY_ALL_COMPO_MATRIX to any non-empty
				// value turns on two retrieval flags, here and in the pathAsInit loop; the
				// template retrieval below always passes false for them.
				boolean forceRead= System.getenv("CFG_QUERY_ALL_COMPO_MATRIX")!=null && !System.getenv("CFG_QUERY_ALL_COMPO_MATRIX").isEmpty();
				int totalRulesFound = 0;
				compmatsFound = this._compoMatrixServices.retrieveDictionaryCompositionMatrixBinaries(context, this._compoMatrixCache, true, forceRead, forceRead, true);
				if(compmatsFound) {
					for (String pid : modelPIDs) {
						if(this._compoMatrixCache.get(pid)!=null)
							totalRulesFound=totalRulesFound+(this._compoMatrixCache.get(pid).CCB!=null?this._compoMatrixCache.get(pid).CCB.size():0)+(this._compoMatrixCache.get(pid).PCB!=null?this._compoMatrixCache.get(pid).PCB.size():0)+(this._compoMatrixCache.get(pid).CompositionMatrices!=null?this._compoMatrixCache.get(pid).CompositionMatrices.length:0);
					}
					// After the first retrieval, compmatsFound means "at least one rule was found", not
					// "the call succeeded". For example, a model with 2 CCB, 0 PCB and 1 matrix
					// gives 3 rules, so compmatsFound is true.
					compmatsFound = totalRulesFound>0;
				}
				// Rules were found on the effectivity's own models, so their dictionary data, in
				// the order of modelPIDs, is applied to the filter in one call.
				if (totalRulesFound>0) {
					for (int i=0;i<modelPIDs.length;i++) {
						compositionMatrix[i]=this._compoMatrixCache.get(modelPIDs[i]);
					}
					finalFilter = this._filteringServices.prepareFilterForContext(finalFilter, compositionMatrix, false);
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Binary with rules applied : " + finalFilter);
				}
				else {
					// No rules were found on the models themselves, so a second lookup also covers
					// the composing models listed in their dictionary data. Index 0 of the
					// extended arrays is reserved for one composing model, and the input models
					// follow from index 1.
					String[] modelPIDswithTemplates = new String[modelPIDs.length+1];
					DictionaryData[] compoMatrixWithTemplates = new DictionaryData[modelPIDs.length+1];
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "No composition matrix found on models from effectivity");
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Looping again using model templates to reach composition matrix on root model");
					for (int i=0;i<modelPIDs.length;i++) {
						modelPIDswithTemplates[i+1]=modelPIDs[i];
						// oneInsertionDone is reset for each input model, so slot 0 ends with the
						// first composing model of the last input model that lists any, and stays
						// null if none does. Example: models A (composing X, Y) and B (composing
						// Z) give {Z, A, B}, while X, Y and Z are all added to the cache.
						boolean oneInsertionDone=false;
						compositionMatrix[i]=this._compoMatrixCache.get(modelPIDs[i]);
						if(compositionMatrix[i]!=null && compositionMatrix[i].composingModelsIDs!=null)
							for(String composingModelID:(List<String>) (List) compositionMatrix[i].composingModelsIDs)
							{
								this._compoMatrixCache.put(composingModelID, null);
								if(!oneInsertionDone)
								{
									modelPIDswithTemplates[0]=composingModelID;
									oneInsertionDone=true;
								}
								
							}
					}
					// Here compmatsFound is the raw return of the retrieval call, not a rule count
					// as in the first pass.
					compmatsFound = this._compoMatrixServices.retrieveDictionaryCompositionMatrixBinaries(context, this._compoMatrixCache, true, false, false, false);
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Is there matrix to apply after the second call to retrieveDictionnayRulesBinaries adding the composing model ?  " + compmatsFound);
					if(!compmatsFound) {
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "No composition matrices found.");
					}
					else {
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Composition Matrix found after navigate through model templates.");
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Final list of models to consider: ");
						// The dictionary data of every model in the extended list, composing model
						// first, is taken from the cache and applied together.
						for (int i=0;i<modelPIDswithTemplates.length;i++) {
							compoMatrixWithTemplates[i]=this._compoMatrixCache.get(modelPIDswithTemplates[i]);
							ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "\t\t"+modelPIDswithTemplates[i]);
						}
						finalFilter = this._filteringServices.prepareFilterForContext(finalFilter, compoMatrixWithTemplates, false);
						// Binaries of 100000 characters or more are not traced in full.
						if(finalFilter.length()<100000)
							ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Binary with rules applied : " + finalFilter);
						else
							ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Binary with rules applied : WARNING: the binary of the intersection after applying rules is too big to be traced.");
					}
					
				}
				// Used when a filter, rather than a path intersection, is enriched. Applying rules
				// can valuate more models in the filter, so their rules are fetched and applied in
				// turn until the number of valuated models stops growing. Example: two input
				// models whose rules bring a third into the filter give one extra round; the next
				// round sees 3 models, not more than 3, and stops.
				if(pathAsInit) {
					int previousModelPIDs = modelPIDs.length;
					List<String> appliedModelPIDs = new ArrayList<String>(Arrays.asList(modelPIDs));
					// The loop runs only if rules were found above; compmatsFound does not change
					// inside it.
					while (compmatsFound & modelsAdded) {
						String[] modelPIDsFromFilter = this._filteringServices.getModelPIDsValuatedInFilter(finalFilter);
						// Only growth in the count is tested; if the filter's models change but
						// their number stays the same, the loop ends.
						if (modelPIDsFromFilter.length > previousModelPIDs) {
							List<String> newModelPIDsList = new ArrayList<String>();
							for (int mm = 0; mm < modelPIDsFromFilter.length; mm++) {
								// Only models not yet handled during this call are treated as new, so a
								// model's matrices are applied at most once during this call.
								if (!appliedModelPIDs.contains(modelPIDsFromFilter[mm])) {
									appliedModelPIDs.add(modelPIDsFromFilter[mm]);
									if (!this._compoMatrixCache.containsKey(modelPIDsFromFilter[mm]))
										this._compoMatrixCache.put(modelPIDsFromFilter[mm],	null);
									newModelPIDsList.add(modelPIDsFromFilter[mm]);
								}
							}
							String[] newModelPIDsToApplyMatrix = newModelPIDsList.toArray(new String[newModelPIDsList.size()]);
							// The whole cache map is passed, but only the entries of the new
							// models are counted and applied below.
							boolean compmatsFound2 = this._compoMatrixServices.retrieveDictionaryCompositionMatrixBinaries(context, this._compoMatrixCache, true, forceRead, forceRead, true);
							int nbrulesfound = 0;
							if(compmatsFound2) {
								for (String pid : newModelPIDsToApplyMatrix) {
									if(this._compoMatrixCache.get(pid)!=null)
										nbrulesfound=nbrulesfound+(this._compoMatrixCache.get(pid).CCB!=null?this._compoMatrixCache.get(pid).CCB.size():0)
												+(this._compoMatrixCache.get(pid).PCB!=null?this._compoMatrixCache.get(pid).PCB.size():0)+
														(this._compoMatrixCache.get(pid).CompositionMatrices!=null?this._compoMatrixCache.get(pid).CompositionMatrices.length:0);
								}
							}
							if (nbrulesfound > 0) {
								// Only the new models' dictionary data is applied, since the
								// earlier models were handled in earlier steps.
								DictionaryData[] newDicoRulesBinaryToApply = new DictionaryData[newModelPIDsToApplyMatrix.length];
								int ii = 0;
								for (int mm = 0; mm < newModelPIDsToApplyMatrix.length; mm++) {
									newDicoRulesBinaryToApply[ii] = this._compoMatrixCache.get(newModelPIDsToApplyMatrix[mm]);
									ii++;
								}
								finalFilter = this._filteringServices.prepareFilterForContext(finalFilter, newDicoRulesBinaryToApply, false);
								ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "intersection with rules applied : " + finalFilter);
							}
						} else {
							modelsAdded = false;
						}
						// The count is updated even when no rule was found, so the next round
						// compares against the current filter.
						previousModelPIDs = modelPIDsFromFilter.length;
					}
				}
			}
					
		} 
		catch(Exception e) {
			// The cause is traced and wrapped; pathFilter keeps the content the caller passed in.
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", e);
			throw new ConfigException(e);
		}
		// The caller's builder content is replaced so that the enriched binary comes back through
		// the argument, while the boolean return tells whether rules were found.
		pathFilter.delete(0, pathFilter.length());
		pathFilter.append(finalFilter);
		return compmatsFound;
	}

	/**
	 * Intersects the compiled forms for one view, may enrich the result with composition-matrix
	 * rules, and writes the validity, the result code and, if asked, the XML form into toFill.
	 * Validity is decided on the raw intersection first; the enriched binary can only turn a valid
	 * result into UnvalidCompositionMatrices, never the reverse.
	 */
	private void computeIntersectionAndCheckValidity(Context ctx, List<String> _compiledForms, CfgOccurrencesIntersectionValidityReportAuthoring toFill, CfgExpressionView view, boolean XMLEffectivityNeeded) throws ConfigException {
		try {
			String compiledIntersected = "";
			String effectivity = "";
			boolean checkEffValid = true;
			boolean isvalidAfterMatrix = true;
			boolean multimodel = false;
			boolean compmatsFound = false;
			// With no compiled form at all, the path is treated as valid without calling the
			// engine; the result code below still reflects unreachable instances. Example: a path
			// whose instances are all unreachable ends Valid with
			// SucceededWithUnreachableInstances.
			if (!_compiledForms.isEmpty()) {
				// A single form is its own intersection, so the engine is called only for two or
				// more forms.
				if (_compiledForms.size() > 1) {
					String[] tmpCompiledForm = _compiledForms.toArray(new String[] { "" });
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "--- Intersecting : ");
					for (String toTrace : tmpCompiledForm) {
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "--- + CompiledForm : " + toTrace);
					}
					compiledIntersected = this._engineOperationServices.computeIntersection(tmpCompiledForm, view);
				} else {
					compiledIntersected = _compiledForms.get(0);
				}
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "--- Result of Intersection: " + compiledIntersected);

				String[] modelPIDs = this._effectivityValidity.getModelPIDsValuatedInExpression(compiledIntersected, view);
				// With exactly one model, composition matrices are skipped and compmatsFound stays
				// false; two or more models, or none, go through enrichment.
				if(modelPIDs.length==1) {
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "This occurrence has the same model for all the effectivities so applying composition matrix is useless.");
					effectivity = compiledIntersected;
				}
				else {
					StringBuilder tmpCompiledIntersection = new StringBuilder(compiledIntersected);
					compmatsFound = enrichBinaryWithCompoMatrices(ctx, modelPIDs,tmpCompiledIntersection,false);
					effectivity = tmpCompiledIntersection.toString();
				}
				// The XML is built from the raw intersection, not the enriched one, in a context
				// made from the same model list. A failure here is stored as text in the report
				// and does not stop the validity check.
				if(XMLEffectivityNeeded){
					try {
						if (null == this._dicoServices) 
							this._dicoServices = new ConfigDictionaryServices();

						ExpressionContext exprCont = null;
						if (modelPIDs != null) {
							List<String> lstModels = new ArrayList<String>(modelPIDs.length);
							for (String aModelPID : modelPIDs) {
								lstModels.add(aModelPID);
							}
							exprCont = this._dicoServices
									.generateExpressionContextFromModels(ctx, lstModels);
						} else {
							exprCont = new ExpressionContext();
						}
						
						String XMLofInter=this._effectivityValidity.getContentOfCompiledBinaryAsXML(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE, exprCont, compiledIntersected, view);
						toFill.setXmlEffectivityOfIntersection(view, XMLofInter);
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "--- XML effectivity of intersection: " + XMLofInter);
					} catch (Exception e) {
						toFill.setXmlEffectivityOfIntersection(view, "Failed to compute report. Error stack "+e.getMessage());
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Failed to compute report", e);
					}
				}
				checkEffValid = this._effectivityValidity.isEffectivityValidOnDomain(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE, compiledIntersected, view);
				
				// The enriched binary is checked only when the raw one is valid and rules were
				// found, so isvalidAfterMatrix stays true in every other case.
				if (checkEffValid && compmatsFound) {
					if(null!=effectivity&& !effectivity.isEmpty()){
						isvalidAfterMatrix = this._effectivityValidity.isEffectivityValidOnDomain(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE, effectivity, view);
						if (!isvalidAfterMatrix) {
							ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Effectivity invalidated by application of composition matrices.");
							checkEffValid = isvalidAfterMatrix;
						}
						else {
							ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Effectivity stills valid after application of composition matrices.");
						}
					}
				}
				
				// Per-model statuses use the raw intersection. An error on any model stops this
				// loop, keeps the statuses already written and leaves the global result unchanged.
				if (modelPIDs.length > 1) {
					multimodel = true;
					try {
						for(String aModelPID : modelPIDs) {
							toFill.setCfgEffectivityValidityForModel(view, aModelPID, this._effectivityValidity.isEffectivityValidForModel(CfgDomain.CFG_DOMAIN_CONFIG_CHANGE, compiledIntersected, aModelPID, view) ? CfgEffectivityValidity.Valid : CfgEffectivityValidity.Unvalid);
						}
					} catch (Exception e1) {
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Compute by model failed, but it's the global result that counts", e1);
					}
				}
			
			}
			else
			{
				checkEffValid=true;
			}
			
			// In the result code, unreachable instances take priority, then multi-model;
			// multimodel is set only when more than one model is valuated.
			if(toFill.get_nbUnreachableElements()>0)
				toFill.set_calculusResult(CfgEffectivityIntersectionCalculusResult.SucceededWithUnreachableInstances);
			else if (!multimodel)
				toFill.set_calculusResult(CfgEffectivityIntersectionCalculusResult.Succeeded);
			else
				toFill.set_calculusResult(CfgEffectivityIntersectionCalculusResult.SucceededMultiModel);
			// The status is chosen in this order. Examples: raw valid and enriched invalid gives
			// UnvalidCompositionMatrices; raw invalid with two models gives UnvalidMultiModel,
			// since isvalidAfterMatrix stayed true; raw invalid with one model gives Unvalid.
			if (checkEffValid)
				toFill.setCfgEffectivityValidity(view, CfgEffectivityValidity.Valid);
			else if (!isvalidAfterMatrix && compmatsFound)
				toFill.setCfgEffectivityValidity(view, CfgEffectivityValidity.UnvalidCompositionMatrices);
			else if (multimodel)
				toFill.setCfgEffectivityValidity(view, CfgEffectivityValidity.UnvalidMultiModel);
			else
				toFill.setCfgEffectivityValidity(view, CfgEffectivityValidity.Unvalid);
		} catch (Exception e) {
			// Every failure is rethrown as a ConfigException, which computeIntersectionsValidities
			// catches report by report.
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", e);
			throw new ConfigException(e);
		}
		
	}
	
	/**
	 * Delegates with bfilterAsInit set to false.
	 */
	public CfgOccurenceAndFilterIntersectionReport computeIntersectionsWithFilter(Context ctx, CfgOccurenceAndFilterIntersectionReport toFill, boolean bComputeUsingInstanceFitlers, boolean bDetailedResult) throws Exception {
		return computeIntersectionsWithFilter(ctx, toFill, bComputeUsingInstanceFitlers, bDetailedResult, false);
	}
	/**
	 * Delegates with no extra parameters.
	 */
	@Override
	public CfgOccurenceAndFilterIntersectionReport computeIntersectionsWithFilter(Context ctx, CfgOccurenceAndFilterIntersectionReport toFill, boolean bComputeUsingInstanceFitlers, boolean bDetailedResult, boolean bfilterAsInit) throws Exception {
		return computeIntersectionsWithFilter(ctx, toFill, bComputeUsingInstanceFitlers, bDetailedResult, bfilterAsInit, null);
	}
	/**
	 * Intersects each occurrence with one compiled filter and returns a new report. It holds one
	 * status per occurrence and, when bDetailedResult is set, one status map per occurrence keyed
	 * by instance ID. With bInstanceBinaries the binaries carried by the path elements are used;
	 * otherwise they are fetched by instance ID, with extraParam passed through.
	 */
	public CfgOccurenceAndFilterIntersectionReport computeIntersectionsWithFilter(Context ctx, CfgOccurenceAndFilterIntersectionReport toFill, boolean bInstanceBinaries, boolean bDetailedResult, boolean bfilterAsInit, Map<String, String> extraParam) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES","computeIntersectionsWithFilter");
		
		ConfigLicenseService.checkCfgLicenseGranted(ctx, ConfigPandOService.CommandName.COMPUTE_INTERSECTIONS_WITH_FILTER);
		CfgOccurenceAndFilterIntersectionReportAuthoring authorHandle = new CfgOccurenceAndFilterIntersectionReportAuthoring(toFill);
		initInterfaces(ctx);
		
		List<List<CfgPathElement>> occsList = toFill.get_occurrencesToIntersect();
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES","--- Nombre d'occurrences a intersecter avec le filtre : " + occsList.size());
		String[][] compiledForms = new String[occsList.size()][];
		try {
			// A missing or empty filter is an input error raised inside the try, so it takes the
			// same exception path as engine failures.
			if (null == toFill.get_FilterCompiledForm() || toFill.get_FilterCompiledForm().isEmpty())
				throw new ConfigException("Input Error : no filter compiled form found.");
			boolean bnoCompiledForms = getCompiledFormsLists(ctx, occsList, bInstanceBinaries, compiledForms,extraParam);
			int[][] output = new int[occsList.size()][];
			// The engine is called only when at least one instance has a binary; otherwise every
			// occurrence is Valid and nothing is computed.
			if (!bnoCompiledForms) {
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Filter before enrichement : " + toFill.get_FilterCompiledForm());
				// With bfilterAsInit, the filter's models are read in the current view and the
				// filter is enriched with pathAsInit set. The enriched filter is written back into
				// toFill, so the caller's input object changes.
				if(bfilterAsInit) {
					String[] modelPIDs = this._effectivityValidity.getModelPIDsValuatedInExpression(toFill.get_FilterCompiledForm(), IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT);
					StringBuilder sb = new StringBuilder(toFill.get_FilterCompiledForm());
					enrichBinaryWithCompoMatrices(ctx, modelPIDs,sb,true);
					toFill.set_FilterCompiledForm(sb.toString());
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Filter after enrichement : "+ toFill.get_FilterCompiledForm());
				}
				// The engine fills output with one int row per occurrence. The code reads the last
				// entry of each row as the occurrence status and, for detailed results, entry j as
				// the status of instance j. The return code becomes the calculus result but does
				// not stop the statuses from being read.
				boolean bRetCode = this._engineOperationServices.computeIntersectionOccVsFilter(compiledForms, toFill.get_FilterCompiledForm(), output);
				authorHandle.set_calculusResult(bRetCode ? CfgEffectivityIntersectionCalculusResult.Succeeded : CfgEffectivityIntersectionCalculusResult.Failed);
				List<CfgEffectivityValidity> validatedOccurrences = new ArrayList<CfgEffectivityValidity>(output.length);
				for (int[] status : output) {
					CfgEffectivityValidity current = CfgEffectivityValidity.Empty;
					int intEnumStatus = status[status.length-1];
					// 0, 1 and 2 map to Empty, Valid and Unvalid; any other value raises a
					// ConfigException before any occurrence status is stored.
					switch (intEnumStatus) {
						case 0:
							current = CfgEffectivityValidity.Empty;
							break;
						case 1:
							current = CfgEffectivityValidity.Valid;
							break;
						case 2:
							current = CfgEffectivityValidity.Unvalid;
							break;
						default:
							throw new ConfigException("ERROR: unexpected value of output result : " + intEnumStatus);
					}
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", intEnumStatus == 2 ? "intersection KO" : " intersection OK");
					validatedOccurrences.add(current);
				}
				authorHandle.setCfgEffectivityValidity(validatedOccurrences);
			} else {
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "The input list of occurences does not contain any configuration expression so all the paths are valid for input filter and No intersection computing is needed.");
				authorHandle.set_calculusResult(CfgEffectivityIntersectionCalculusResult.Succeeded);
				List<CfgEffectivityValidity> validatedOccurrences = new ArrayList<CfgEffectivityValidity>(occsList.size());
				// Rows of output are created here only for detailed results. Each is a single 0
				// entry, which the detailed pass below turns into Empty for every instance.
				for (int i = 0; i < occsList.size(); ++i) {
					validatedOccurrences.add(CfgEffectivityValidity.Valid);
					if (bDetailedResult) {
						output[i] = new int[1];
						output[i][0] = 0;
					}
				}
				authorHandle.setCfgEffectivityValidity(validatedOccurrences);
			}
			// Each occurrence gets a map from instance ID to status; an instance ID repeated
			// within one occurrence keeps its last status.
			if (bDetailedResult) {
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Detailed result is computed.");
				for (int occCounter = 0; occCounter < occsList.size(); ++occCounter) {
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Detailed result for occurence number : " + (occCounter + 1));
					List<CfgPathElement> occ = occsList.get(occCounter);
					String[] elements = new String[occ.size()];
					for (int ii = 0; ii < occ.size(); ii++)
						elements[ii] = occ.get(ii).getInstcancePID();
					Map<String, CfgEffectivityValidity> instanceValidity = new HashMap<String, CfgEffectivityValidity>();
					for (int j = 0; j < elements.length; j++) {
						CfgEffectivityValidity status = null;
						String element = elements[j];
						// A row shorter than 2 carries no per-instance data, so every instance of
						// that occurrence is reported Empty.
						if (output[occCounter].length < 2) {
							status = CfgEffectivityValidity.Empty;
							ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "		No instance of the current occurence has an effectivity");
							ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "		PID: {" + element + " }, Result: {Empty}, CB: {" + compiledForms[occCounter][j] + "}");
						} else {
							int intStatus = output[occCounter][j];
							switch(intStatus) {
								case 0:
									status = CfgEffectivityValidity.Empty;
									break;
								case 1:
									status = CfgEffectivityValidity.Valid;
									break;
								case 2:
									status = CfgEffectivityValidity.Unvalid;
									break;
								default:
									throw new ConfigException("ERROR: unexpected value of output result : " + intStatus);
							}
						}
						instanceValidity.put(element, status);
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "		PID: {" + element + " }, Result: {" + status + "}, CB: {" + compiledForms[occCounter][j] + "}");
					}
					authorHandle.addCfgEffectivityValidityPerInstance(instanceValidity);
				}
			}
		} catch (Exception e) {
			// The exception is handed to ConfigTrace.ThrowException, and the finally block closes
			// the trace opened on entry.
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Exception occured : " + e.getMessage());
			ConfigTrace.ThrowException("CFG_NAVSERVICES_TRACES", e);
		} finally {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		}
		return authorHandle;
	}

	/**
	 * Variant without extra parameters, used by isOccurrenceValidForCriteria.
	 */
	private boolean getCompiledFormsLists(Context ctx, List<List<CfgPathElement>> occsList, boolean bComputeUsingInstanceFitlers, String[][] compiledForms) throws Exception {
		return getCompiledFormsLists(ctx,occsList, bComputeUsingInstanceFitlers, compiledForms, null);
	}
	
	/**
	 * Fills compiledForms in place, one row per occurrence and one entry per instance, in input
	 * order. Returns true only when no occurrence has any usable binary. The caller must size
	 * compiledForms to occsList.size().
	 */
	private boolean getCompiledFormsLists(Context ctx, List<List<CfgPathElement>> occsList, boolean bComputeUsingInstanceFitlers, String[][] compiledForms, Map<String, String> extraParam) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES","getCompiledFormsLists");
		boolean bnoCompiledForms = true;
		String pid=null;
		try {//collect the instance PIDs and retrieve their compiled binaries
			int currentOcc = 0;
			Map<String, String> compiledFormsMap=null;
			List<String> paths= new ArrayList<String>();
			// In fetch mode every instance ID must be non-null and 32 characters long, and all IDs
			// are fetched in one call; in instance-filter mode the map stays null and nothing is
			// fetched.
			if(!bComputeUsingInstanceFitlers) {
				for (List<CfgPathElement> occurrence : occsList) {
					for(CfgPathElement instance:occurrence) {
						pid=instance.getInstcancePID();
						// The occurrence number in the error message counts from 0.
						if(null!=pid && pid.length()==32)
							paths.add(pid);
						else
							throw new ConfigException("ERROR : unexpected physical ID : ("+pid+") as an instance of the occurence number "+currentOcc);
					}
					++currentOcc;
				}
				compiledFormsMap = CfgNavEffectivitiesServices.getCompiledBinaries(ctx, paths, extraParam);
			}
			currentOcc = 0;
			//fill the compiled form lists
			for (List<CfgPathElement> occurrence : occsList) {
				// Each mode updates only one of these two flags and the other stays true: bEmpty
				// decides in instance-filter mode, bNoBexFound in fetch mode.
				boolean bEmpty = true;
				boolean bNoBexFound = true;
				String[] compiledok=new String[occurrence.size()];
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES","Proceed testing the occurence number " + (currentOcc + 1) + " :");
				for (int i = 0; i < occurrence.size(); i++) {
					if (bComputeUsingInstanceFitlers) {
						compiledok[i]=occurrence.get(i).getInstanceCB();
						// An occurrence counts as empty only if all its instance binaries are
						// empty strings.
						bEmpty = bEmpty && occurrence.get(i).getInstanceCB().isEmpty();
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "		PID : { " + occurrence.get(i).getInstcancePID() + " }, Compiled Binary : { " + compiledok[i] + " }");
					}
					else {
						String compiledbinary = compiledFormsMap.get(occurrence.get(i).getInstcancePID());
						// Empty and unreachable binaries both become empty strings, so the engine
						// still receives one entry per instance.
						if(!compiledbinary.isEmpty() && !compiledbinary.equalsIgnoreCase("UNREACHABLE_INSTANCE"))
						{
							compiledok[i]=compiledbinary;
							bNoBexFound=false;
						}
						else  {
							compiledok[i]="";
						}
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "		PID : { " + occurrence.get(i).getInstcancePID() + " }, Compiled Binary : { " + compiledok[i] + " }");
					}
				}
				// A single occurrence with a binary makes the whole result false. Example:
				// occurrences with binaries {"", ""} and {"", B} return false.
				bnoCompiledForms = bnoCompiledForms && bNoBexFound && bEmpty;
				compiledForms[currentOcc]=compiledok;
				++currentOcc;
			}
		} catch (Exception e) {
			// The error is handed to the trace helper, and the trace is closed in every case.
			ConfigTrace.ThrowException("CFG_NAVSERVICES_TRACES", "ERROR: unexpected error occures while trying to fill the list of occurences with the list of compiled form for each instance effectivity in the occurence.",	e);
		} finally {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		}
		return bnoCompiledForms;
	}

	/**
	 * Checks each occurrence against a filter compiled from the criteria of one model, COMMON or
	 * otherwise, and returns a report with a global result and one result per occurrence. It
	 * checks no license and does not call initInterfaces; it creates the expression services
	 * itself when needed.
	 */
	public CfgOccurenceValidityForCriteria isOccurrenceValidForCriteria(Context ctx, CfgOccurenceValidityForCriteria toFill, boolean bComputeUsingInstanceFitlers, CfgCommonOrSpecifCriteria type) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES","isOccurrenceValidForCriteria");
		
		CfgOccurenceValidityForCriteriaAuthoring author = new CfgOccurenceValidityForCriteriaAuthoring(toFill);
		try {
			ConfigDictionaryServices cds = new ConfigDictionaryServices();
			List<String> lstModels =  new ArrayList<String>(1);
			lstModels.add(toFill.getModelPID());
			// The expression context is built from the request's single model before the
			// occurrences are checked, so a request with no occurrence still reaches the
			// dictionary first.
			ExpressionContext exprCont = cds.generateExpressionContextFromModels(ctx, lstModels);
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Engine expression Context is:\n" + exprCont.toString());
			if (null == this._engineExprServices) {
				if(this._decouplingActivation == null)
					this._decouplingActivation = ConfigServicesToolbox.getDecouplingParam();
				this._engineExprServices = ConfigServicesToolbox.getExpressionServices(ctx, ConfigExpressionXMLServices.getXSDPath(ctx), this._decouplingActivation.isDecouplingActivated(ctx));
			}
			String compiledFilter = _engineExprServices.getFilterCompiledBinaryFromListOfCriteria(exprCont, toFill.getModelPID(), toFill.getCriteriaPIDs(), type == CfgCommonOrSpecifCriteria.COMMON);
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Compiled binary generated for " + type.getValue() + " part is :" + compiledFilter);
			List<List<CfgPathElement>> occsList = toFill.getInputOccurrences();
			// A null or empty occurrence list is rejected with a plain Exception.
			if (occsList == null || occsList.size() < 1) {
				throw new Exception("Input ERROR: Expected at least one occurrence to validate.");
			}
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES","--- Number of occurrences to validate: " + occsList.size());
			String[][] compiledForms = new String[occsList.size()][];
			boolean bnoCompiledForms = getCompiledFormsLists(ctx, occsList, bComputeUsingInstanceFitlers, compiledForms);
			// With no binary at all, the result depends only on the criteria type: COMMON gives
			// SUCCESS_VALID for every occurrence, any other type gives SUCCESS_INVALID.
			if (bnoCompiledForms) {
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "The input list of occurrences does not contain any configuration expression so all the occurrences are valid and no intersection computing is needed.");
				author.setGlobalResult(CfgOccurrencesGlobalResult.SUCCEED);
				CfgOccurrenceValidity[] result = new CfgOccurrenceValidity[occsList.size()];
				for (int i = 0; i < occsList.size(); ++i) {
					result[i] = (type == CfgCommonOrSpecifCriteria.COMMON) ? CfgOccurrenceValidity.SUCCESS_VALID : CfgOccurrenceValidity.SUCCESS_INVALID;
				}
				author.setResultByOccurrence(result);
			} else {
				CfgOccValidiyForCriteria[] result = _engineExprServices.areOccurrencesValidForCriteria(compiledForms, compiledFilter, toFill.getModelPID(), type == CfgCommonOrSpecifCriteria.COMMON);
				// A null result, or one whose length differs from the number of occurrences, marks
				// every occurrence ERROR and the global result FAILED.
				if (null == result || result.length != compiledForms.length) {
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "ERROR: Unexpected result.");
					author.setGlobalResult(CfgOccurrencesGlobalResult.FAILED);
					CfgOccurrenceValidity[] resultByOccurrence = new CfgOccurrenceValidity[occsList.size()];
					for (int i = 0; i < occsList.size(); ++i) {
						resultByOccurrence[i] = CfgOccurrenceValidity.ERROR;
					}
					author.setResultByOccurrence(resultByOccurrence);
				} else {
					int nbError = 0;
					CfgOccurrenceValidity[] resultByOccurrence = new CfgOccurrenceValidity[occsList.size()];
					for (int i = 0; i < occsList.size(); ++i) {
						// Anything other than the two SUCCESS values counts as an error, while its
						// converted value is still stored. Example: 3 occurrences with one
						// ERROR_TOO_COMPLEX_DNF_FORM give PARTIALLY_FAILED; 3 errors give FAILED.
						if (result[i] != CfgOccValidiyForCriteria.SUCCESS_INVALID && result[i] != CfgOccValidiyForCriteria.SUCCESS_VALID) {
							++nbError;
						}
						resultByOccurrence[i] = convertToCfgOccurrenceValidity(result[i]);
					}
					author.setResultByOccurrence(resultByOccurrence);
					if (nbError == 0) {
						author.setGlobalResult(CfgOccurrencesGlobalResult.SUCCEED);
					} else if (nbError == occsList.size()) {
						author.setGlobalResult(CfgOccurrencesGlobalResult.FAILED);
					} else {
						author.setGlobalResult(CfgOccurrencesGlobalResult.PARTIALLY_FAILED);
					}
				}
			}
		} catch (Exception e) {
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "isOccurrenceValidForCriteria FAILED.");
			// The trace is closed here because the normal exit closes it only after the summary
			// below; the exception is rethrown unchanged.
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw e;
		}
		String occurrencesResult = "";
		// Builds one summary line per occurrence, used only for the trace.
		for(int mm=0;mm<author.getResultByOccurrence().length;mm++)
			occurrencesResult=occurrencesResult+"\nResult for occurrence number "+(mm+1)+" is: "+author.getResultByOccurrence()[mm].toString();
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "isOccurrenceValidForCriteria's global result is: " + author.getGloblalResult()+occurrencesResult);
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return author;
	}
	
	/**
	 * Maps engine results onto report values of the same name; any other constant raises an
	 * Exception, which isOccurrenceValidForCriteria passes on to its caller.
	 */
	private CfgOccurrenceValidity convertToCfgOccurrenceValidity(CfgOccValidiyForCriteria toConvert) throws Exception {
		switch (toConvert) {
			case SUCCESS_INVALID:
				return CfgOccurrenceValidity.SUCCESS_INVALID;
			case ERROR:
				return CfgOccurrenceValidity.ERROR;
			case ERROR_TOO_COMPLEX_DNF_FORM:
				return CfgOccurrenceValidity.ERROR_TOO_COMPLEX_DNF_FORM;
			case SUCCESS_VALID:
				return CfgOccurrenceValidity.SUCCESS_VALID;
			default:
				throw new Exception("Unexpected value for CfgOccValidiyForCriteria");
		}
	}
}

/*
 * Computes configuration answers for product-structure instances by passing their compiled
 * effectivity binaries to an expression engine and turning its output into result objects. The
 * answers cover which selected options each instance uses, which criteria and per-model
 * expressions appear in them, whether each effectivity is valid, false or partially false, which
 * units satisfy them, and whether implementation effectivities lie inside a range. Several public
 * methods share one path: check a license for the command, lazily build the engine held in
 * _engineExprServices, query binaries through CfgNavEffectivitiesServices.getCompiledBinaries when
 * the caller lacks them, set aside instances with no binary or a non-filterable type, call the
 * engine, then map its results. The engine and decoupling fields are created on first use and
 * reused by later calls on the same object.
 */
package com.lanvebex.vplm.config.nav.implementation.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigDecouplingActivation;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.nav.factory.ConfigurationNavFactory;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigEffectivitiesIntersectionsServices;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigExpressionsEngineServices;
import com.lanvebex.vplm.config.services.ConfigConfigurationsServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.cfg_license.ConfigLicenseService;
import com.lanvebex.vplm.config.services.pno.ConfigPandOService;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.factory.ConfigFilterablesFactory;
import com.matrixone.apps.modeler_integration.IConfigNavIntListOfFilterablesForSynchro;
import com.matrixone.apps.modeler_services.TypeServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

public class ConfigExpressionsEngineServices implements IConfigExpressionsEngineServices {

	/**
	 * Engine service shared by the methods below; it stays null until the first method that needs
	 * it builds it from the XSD path and the decoupling flag, and that same instance is reused
	 * afterwards, so the decoupling choice made at that first build holds for every later call on
	 * this object.
	 */
	private IConfigExpressionOperationServices _engineExprServices = null;
	/**
	 * Decoupling parameter read once from ConfigServicesToolbox.getDecouplingParam and then kept;
	 * it is consulted only when the engine service is first built.
	 */
	private IConfigDecouplingActivation 	   _DecouplingActivation = null;
	/**
	 * Trace key used by the instance methods; setClassification, getFeaturePIDfromLogicalID,
	 * computeOccsXMLs and the start of computeOccsEvolXMLs pass the same text as a literal, so
	 * changing this field does not move those traces.
	 */
	private String  strTraceKey = "CFG_NAVSERVICES_TRACES";
	
/**
 * Writable subclass of CfgWhereUsedOptionData that computeWhereUsedCfgOptionResult fills per
 * instance physical id: a highlight flag in the global map and, in the detailed map, the list of
 * selected options the instance was found to use.
 */
protected class CfgWhereUsedOptionDataAuthoring extends CfgWhereUsedOptionData {
		
		/**
		 * Starts with an empty detailed-result map only; the global map is created lazily by
		 * setGlobalResultForInstance on its first call.
		 */
		public CfgWhereUsedOptionDataAuthoring(CfgWhereUsedOptionData another_instance) 
		{
			this._DetailedResultByInst = new HashMap<String, List<CfgOptionSelection> > ();
		}
		
		/**
		 * A later call for the same instance replaces the earlier flag, so the order in which the
		 * caller sets flags decides the final value.
		 */
		protected void setGlobalResultForInstance(String instance_id, Boolean isHighlighted)
		{
			if (this._GlobalResultByInst == null)
			{
				this._GlobalResultByInst = new HashMap<String, Boolean> ();
			}
			this._GlobalResultByInst.put(instance_id, isHighlighted);
		}
		
		/**
		 * Creates the instance's list on first use and appends; duplicates are kept, so adding the
		 * same option twice lengthens the list, which matters because the AND test compares the
		 * list size with the number of selected options.
		 */
		protected void setDetailedResultItem(String instance_id, CfgOptionSelection used_option_res)
		{
			if (this._DetailedResultByInst.get(instance_id) == null)
			{
				this._DetailedResultByInst.put(instance_id, new ArrayList<CfgOptionSelection> ());
			}
			this._DetailedResultByInst.get(instance_id).add(used_option_res);
		}

		/**
		 * Replaces any existing list with an empty one, which marks the instance as using none of
		 * the selected options.
		 */
		protected void setEmptyDetailedRes(String instance_id) 
		{
			this._DetailedResultByInst.put(instance_id, new ArrayList<CfgOptionSelection> (0));
		}

 

	   };
	
	
	/**
	 * Returns, per instance, the selected options whose use the engine finds in the instance's
	 * binary and whether the instance is highlighted under the input's OR or AND operator.
	 * Instances whose binary is empty get an empty list and false without reaching the engine; if
	 * none has a binary the engine is not called at all.
	 */
	public CfgWhereUsedOptionData computeWhereUsedCfgOptionResult(
			Context context,
			CfgWhereUsedOptionData another_instance,
			ConfigurationConstants.ExpressionView view
	) throws ConfigException, Exception
	{
		ConfigTrace.TraceIn(this.strTraceKey, "computeWhereUsedCfgOptionResult");
		try {
			// The license check comes before any work; on refusal the original error is rethrown
			// after the trace is closed.
			ConfigLicenseService.checkCfgLicenseGranted(context, ConfigPandOService.CommandName.COMPUTE_WHERE_USED_OPTION_RESULT);
		} catch (Exception error) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw error;
		}

		CfgWhereUsedOptionDataAuthoring myResults = new CfgWhereUsedOptionDataAuthoring(another_instance);
		
		try {
		
			// Lazy construction of the shared engine: the decoupling parameter is fetched first if
			// needed because its flag is an argument of the engine factory.
			if(this._engineExprServices == null)
			{
				if (this._DecouplingActivation == null)
				{
					this._DecouplingActivation = ConfigServicesToolbox.getDecouplingParam();
				}
				this._engineExprServices = ConfigServicesToolbox.getExpressionOperationServices(context,ConfigExpressionXMLServices.getXSDPath(context),this._DecouplingActivation.isDecouplingActivated(context));
			}

			/* input (unknown) list of selected options */
			String [][] list_of_option_selection = new String[ another_instance.getOptionList().size() ][];
			// Each selection becomes a row [model, option] when a model is set, else a one-item
			// row [option]; for example (M1, optA) and (null, optB) give {{"M1","optA"},{"optB"}}.
			// Row i matches index i of the option list, which the engine output refers back to.
			for (int i = 0; i < another_instance.getOptionList().size(); i++)
			{
				CfgOptionSelection opt_and_model = another_instance.getOptionList().get(i);
				if(opt_and_model.getModel() != null )
				{
					list_of_option_selection[i] = new String[2]; 
					list_of_option_selection[i][0] = opt_and_model.getModel();
					list_of_option_selection[i][1] = opt_and_model.getOption();
				}
				else
				{
					list_of_option_selection[i] = new String[1]; 
					list_of_option_selection[i][0] = opt_and_model.getOption();
				}
			}

			List<String> not_compiled_binaries = new ArrayList<String>();
			Map<String , String> map_PID_And_Non_Compiled_Bin = null;
			// With _knownCB set, the id-to-binary map from the input is used as given; otherwise
			// only its keys are used and the binaries are queried from the database.
			if(another_instance._knownCB)
			{
				//The compiled binary is known for all instances 
				map_PID_And_Non_Compiled_Bin = another_instance.getInstancesEffectivities();
			}
			else
			{
				//we do not have the compiled binary for all instances . Query the data base !
				ConfigTrace.Trace(this.strTraceKey, "Query for compiled binaries.");
				List<String> instance_physical_ids_to_get_bin = new ArrayList<String>(another_instance.getInstancesEffectivities().size());
				instance_physical_ids_to_get_bin.addAll(another_instance.getInstancesEffectivities().keySet());
				//Query function returns map of id and binaries 
				map_PID_And_Non_Compiled_Bin = CfgNavEffectivitiesServices.getCompiledBinaries(context, instance_physical_ids_to_get_bin);
			}
			
			/* get list of compiled binaries for each instance */
			for(Map.Entry<String, String> String_iter : map_PID_And_Non_Compiled_Bin.entrySet())
			{
				 // An empty binary means the instance has no compiled effectivity: it gets an
				 // empty detailed list and a false highlight, and is queued for removal from the
				 // engine input.
				 if ( String_iter.getValue().length() == 0 )
				 {
					 // this instance doesn't have effectivity or its effectivity is not compiled !
					 // we add these instances into the list of input instances that doesn't have effectivity 
					 not_compiled_binaries.add( String_iter.getKey() );
					 
					 // set the result to not detailed result
					 myResults.setEmptyDetailedRes(String_iter.getKey());
					 
					 //set the error to the instances
					 myResults.setGlobalResultForInstance( String_iter.getKey(), false );
				 }

			}

			// Removal happens after the scan rather than inside it, because removing from a map
			// while iterating its entrySet in a for-each loop throws
			// ConcurrentModificationException.
			for(String instance: not_compiled_binaries)
			{
				map_PID_And_Non_Compiled_Bin.remove(instance);
			}

			// Every instance still in the map has a non-empty binary; when none is left, all
			// instances already carry their false result.
			if(map_PID_And_Non_Compiled_Bin.size() == 0 )
			{
				ConfigTrace.Trace(this.strTraceKey, "None of the given instance has an effectivity. So there is no need to call engine services. None of the option is used");
			}
			else 
			{	
				/* put all list of instance Wid in a String[] */
				String [] array_to_str = new String[ map_PID_And_Non_Compiled_Bin.size() ];
				
				// physical_ids fixes one order of the remaining instances; array_to_str[i] is the
				// binary of physical_ids.get(i), and the indexes the engine returns are positions
				// in that array, so both must come from this same list.
				List<String> physical_ids = new ArrayList<String> (map_PID_And_Non_Compiled_Bin.size());
				physical_ids.addAll(map_PID_And_Non_Compiled_Bin.keySet());
				for(int i = 0; i< physical_ids.size(); i++)
				{
					array_to_str[i] = map_PID_And_Non_Compiled_Bin.get(  physical_ids.get(i) );
				}
		
				// Engine service to call 
				int[][] returned_used_option_indexes = new int[ another_instance.getOptionList().size() ][]; //out arguments 
				// Any view other than projected or source, including null, falls back to the
				// current view.
				IConfigExpressionServices.CfgExpressionView engine_view = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT;
				if (view == ConfigurationConstants.ExpressionView.CFG_EXPRVIEW_PROJECTED)
				{
					engine_view = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
				}
				else if (view == ConfigurationConstants.ExpressionView.CFG_EXPRVIEW_SOURCE)
				{
					engine_view = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE;
				}
				this._engineExprServices.getUsedOptionsFromBinaries(list_of_option_selection, array_to_str, engine_view, returned_used_option_indexes);
				
				// Fill detailres results where we register all the used option returned by the engine service
				for (int opt_selection_i = 0; opt_selection_i < another_instance.getOptionList().size(); opt_selection_i++)
				{
					// Example: with two selected options and instances [p0, p1], a returned table
					// {{0,1},{1}} records p0 -> [opt0] and p1 -> [opt0, opt1].
					int[] inst_list_index_Used_opt = returned_used_option_indexes[opt_selection_i];

					// for each used (opt_selection_i) option , Attache it to instances that have used it . (iterate on inst indexes)
					for (int used_inst_index : inst_list_index_Used_opt)
					{
						myResults.setDetailedResultItem( physical_ids.get(used_inst_index) , another_instance.getOptionList().get(opt_selection_i) );
					}
				}
	
				// fill highlighted result  for instances which has used a selected option 
				for(int index_i = 0; index_i < physical_ids.size(); index_i++) 
				{
					String id_i = physical_ids.get(index_i);
					// A null list means the engine reported no selected option for this instance,
					// since setDetailedResultItem only creates lists for reported instances.
					List<CfgOptionSelection> used_opt_
					= myResults.get_DetailedResultByInst().get(id_i);
					// Under OR one used option highlights the instance; otherwise the instance is
					// highlighted only when its count of used options equals the count selected,
					// so 2 used out of 3 selected gives false.
					if ( used_opt_ != null )
					{
						// instance i has used some selected options 
						if (another_instance._operator == IConfigExpressionsEngineServices.cfgOptionsOperator.OR)
						{
							// we enough that an instance has used at least one option of all selected option to make the instance highlighted
							ConfigTrace.Trace(this.strTraceKey, "The instance "+id_i+" contains "+used_opt_.size()+" option from the selected list and the used operator is the default OR operator so this instance will be highlighted.");
							myResults.setGlobalResultForInstance(id_i,true);
						}
						else if (used_opt_.size() == another_instance.getOptionList().size())
						{
							// and operator and all selected option are used by this instance so it will be highlighted.  
							ConfigTrace.Trace(this.strTraceKey, "The instance "+id_i+" contains all selected list options and the used operator is AND so this instance will be highlighted.");
							myResults.setGlobalResultForInstance(id_i,true);
						}
						else 
					 	{
							// and operator so we need to used all selected option. 
							ConfigTrace.Trace(this.strTraceKey, "The instance "+id_i+" contains only "+used_opt_.size()+" options from the "+ myResults.getOptionList().size() +"-sized selection list and the used operator is AND so this instance will not be highlighted.");
							myResults.setGlobalResultForInstance(id_i,false);
						 }
				 	}
					else
				 	{
					 	// instance i doesn't have any one of the selected  options so it does not have to be highlighted on the Navigation
						ConfigTrace.Trace(this.strTraceKey, "The instance "+id_i+" does not contain any one of the selected options.");
					 	// Gives the instance an explicit empty list so callers find an entry for
					 	// every processed instance.
					 	myResults.setEmptyDetailedRes(id_i);
					 	myResults.setGlobalResultForInstance(id_i,false);
				 	}
				}
			}// end case when at least one effectivity is compiled

		} // end try
		catch(Exception ex )
		{
			ConfigTrace.Trace(this.strTraceKey, "computeWhereUsedCfgOptionResult FAILED !");
			// Any failure inside the try, including a ConfigException, is wrapped in a new
			// ConfigException.
			throw new ConfigException(ex);
		}
		
		ConfigTrace.TraceOut(this.strTraceKey);
		return myResults;
	}// end of computeWhereUsedCfgOptionResult

	/**
	 * Writable result for getCriteriasAndExpressionInfoFromInstances: the constructor copies the
	 * binaries-known flag, the instance map and the model id from the input, starts an empty
	 * classification map, and leaves used criteria and per-effectivity expressions null until the
	 * setters run.
	 */
	protected class CfgGetCriteriasFromInstancesDataAuthoring extends CfgGetCriteriasFromInstancesData {
		public CfgGetCriteriasFromInstancesDataAuthoring(CfgGetCriteriasFromInstancesData another_instance) {
			super();
			this._areBinariesKnown = another_instance._areBinariesKnown;
			// This is the same map object as the input's; the caller below copies it before
			// removing entries, so the input map and the final count check both keep the full
			// instance set.
			this._instancesPID = another_instance._instancesPID;
			this._modelID = another_instance._modelID;			
			
						
			this._classifcationforNonDisplayedInstances = new HashMap<String, classification>();
			this._xmlExpressions= null;
			this._usedCriterias= null;
			this._expressionsForModel = null;
		}
		
		/**
		 * Builds the used-criteria map keyed by feature physical id and exclusivity flag, valued
		 * by the engine's option list. Every used feature needs a physical id: a size mismatch or
		 * a missing id throws. For example, two used features with one shared logical id give a
		 * lookup map of size 1 against a list of size 2, and the size check throws.
		 */
		protected void setUsedCriteria(List<IConfigExpressionOperationServices.CfgFeatureForVariantEff> featuresUsedLogicalIds, Map<String,String> featuresLogicalToPhysicalId) throws Exception
		{
			if (featuresLogicalToPhysicalId.size() != featuresUsedLogicalIds.size())
			{
				throw new Exception("Impossible to get all physical IDs of features");
			}
			
			this._usedCriterias = new HashMap<featureUsed,String[]>(featuresUsedLogicalIds.size());
			for (IConfigExpressionOperationServices.CfgFeatureForVariantEff cfgFeature : featuresUsedLogicalIds)
			{
				String featurePID = featuresLogicalToPhysicalId.get(cfgFeature.m_featureID);
				if (featurePID == null)
				{
					throw new Exception("PID of the logical id "+cfgFeature.m_featureID+" is not found.");
				}
				this._usedCriterias.put(new featureUsed(featurePID,cfgFeature.m_isExclusive), cfgFeature.m_optionsList);
			}
		}
		
		/**
		 * Converts the engine's criteria table of each effectivity into pairs of option id and
		 * negation flag, keeping the same two-level shape, so data[ind1][ind2] mirrors
		 * dataPath.get(effectivityID)[ind1][ind2].
		 */
		protected void setexpressionsForModel(Map<String, IConfigExpressionOperationServices.CfgCriteriaForVariantEff[][]> dataPath)
		{
			this._expressionsForModel = new HashMap<String, optionsSelected[][]> (dataPath.size());
			for ( String effectivityID : dataPath.keySet())
			{
				optionsSelected[][] data = new optionsSelected[dataPath.get(effectivityID).length][];
				for (int ind1 = 0; ind1 < dataPath.get(effectivityID).length ; ind1++)
				{
					data[ind1] = new optionsSelected[dataPath.get(effectivityID)[ind1].length];
					for (int ind2 = 0; ind2 < dataPath.get(effectivityID)[ind1].length; ind2++)
					{
						data[ind1][ind2] = new optionsSelected(dataPath.get(effectivityID)[ind1][ind2].m_optionID,dataPath.get(effectivityID)[ind1][ind2].m_isNot);
					}
				}
				this._expressionsForModel.put(effectivityID,data);
			}
		}
		
		/**
		 * A later classification for the same effectivity id replaces the earlier one.
		 */
		protected void addCurrentClassification(String effectivityID, classification classif)
		{
			this._classifcationforNonDisplayedInstances.put(effectivityID, classif);			
		}
	}
	
	/**
	 * Sorts input instances into two groups: those with a variant expression for the model, whose
	 * criteria and expressions are returned, and those set aside with a classification code and
	 * localized message (no effectivity, not filterable, evolution only, legacy, or no expression
	 * for the model). Edit mode and null input are rejected before the license check.
	 */
	public CfgGetCriteriasFromInstancesData getCriteriasAndExpressionInfoFromInstances (
			Context context,
			boolean editMode,
			CfgGetCriteriasFromInstancesData another_instance
	) throws Exception
	{
		ConfigTrace.TraceIn(this.strTraceKey, "getCriteriasAndExpressionInfoFromInstances");
		if (another_instance == null)
		{
			ConfigTrace.TraceOut(this.strTraceKey);
			throw new Exception("ERROR: Unexpected null input..");
		}
		if (editMode)
		{
			ConfigTrace.TraceOut(this.strTraceKey);
			throw new Exception("ERROR: Edit Mode is not supported yet.");
		}
		
		CfgGetCriteriasFromInstancesDataAuthoring myResults = new CfgGetCriteriasFromInstancesDataAuthoring(another_instance);
		try {
			ConfigLicenseService.checkCfgLicenseGranted(context, ConfigPandOService.CommandName.GET_CRITERIAS_AND_EXPRESSION_INFO);
			if(this._engineExprServices == null)
			{
				if (this._DecouplingActivation == null)
				{
					this._DecouplingActivation = ConfigServicesToolbox.getDecouplingParam();
				}
				this._engineExprServices = ConfigServicesToolbox.getExpressionOperationServices(context,ConfigExpressionXMLServices.getXSDPath(context),this._DecouplingActivation.isDecouplingActivated(context));
			}
			ConfigTrace.Trace(this.strTraceKey, "Number of input instances: "+myResults._instancesPID.size());
			
			//Get compiled binaries for instances 
			Map<String , String> map_PID_And_Bin = null;
			// Queried binaries must cover every input instance; a shorter or longer result throws
			// rather than leaving instances unclassified.
			if(!another_instance._areBinariesKnown) {
				ConfigTrace.Trace(this.strTraceKey, "Query to get compiled binaires from instance PIDs");
				List<String> instance_physical_ids_to_get_bin = new ArrayList<String>(myResults._instancesPID.keySet());
				//Query function returns map of id and binaries 
				map_PID_And_Bin = CfgNavEffectivitiesServices.getCompiledBinaries(context, instance_physical_ids_to_get_bin);
				if(map_PID_And_Bin.size() != myResults._instancesPID.size())
				{
					throw new Exception ("ERROR: Failed to get all the instances binaries");
				}
			}
			else 
			{
				// A copy, so the removals below never touch _instancesPID, which the final count
				// check compares against.
				map_PID_And_Bin = new HashMap<String, String>(myResults._instancesPID);
			}
			
			//Get all instances that are not filterable or do not have effectivity.
			Map<String,Boolean> inst_filterable_effectivity_map = getNonFilterablesAndNonConfiguredInstances(context,map_PID_And_Bin);
			
			if (!inst_filterable_effectivity_map.isEmpty())
			{
				//there are instances without effectivity or instances that are not filterable
				for (Map.Entry<String,Boolean> non_filterable_or_non_id_instance  : inst_filterable_effectivity_map.entrySet())
				{
					// True gives NO_EFF and false gives ERROR; either way the instance leaves
					// map_PID_And_Bin so only instances with a binary reach the engine.
					if(non_filterable_or_non_id_instance.getValue())
					{
						ConfigTrace.Trace(this.strTraceKey, "The instance "+non_filterable_or_non_id_instance.getKey()+" does not have an effectivity.");
						myResults.addCurrentClassification(non_filterable_or_non_id_instance.getKey(), 
								                   setClassification(context,classification.code.NO_EFF));
					}
					else
					{
						ConfigTrace.Trace(this.strTraceKey, "The instance "+non_filterable_or_non_id_instance.getKey()+" is not filterable.");
						myResults.addCurrentClassification(non_filterable_or_non_id_instance.getKey(), 
								                   setClassification(context,classification.code.ERROR));
					}
					map_PID_And_Bin.remove(non_filterable_or_non_id_instance.getKey());
				}
			}
			ConfigTrace.Trace(this.strTraceKey, "Number of configured input instances: "+ map_PID_And_Bin.size());
			
			//remove evolution only and legacy effectivity instances
			if(map_PID_And_Bin.size() != 0 )
			{
				// The engine classifies each remaining binary under the current view; the trace
				// text below states that decouplable binaries are replaced by their decoupled
				// version.
				Map<String, IConfigExpressionOperationServices.CfgEffectivityClassification> effectivityCodeMap = this._engineExprServices.getEffectivitiesClassificationAndDecouplability(map_PID_And_Bin, 
						                                IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT);

				 Iterator<String> key_entry = effectivityCodeMap.keySet().iterator();
				 String key = null;
				
				 while(key_entry.hasNext()) 
				 {
					 key = key_entry.next();
					 // Evolution-only and legacy binaries are classified and dropped from the
					 // engine input; the decouplable variant cases are only traced and stay, as
					 // does any classification not tested here.
					 if (effectivityCodeMap.get(key) == IConfigExpressionOperationServices.CfgEffectivityClassification.CFG_EVOL_ONLY ||
							 effectivityCodeMap.get(key) == IConfigExpressionOperationServices.CfgEffectivityClassification.CFG_DECOUPLABLE_EVOL_ONLY)
					 {
						 // Evolution only effectivity case
						 ConfigTrace.Trace(this.strTraceKey, "The instance "+key + " is evolution only.");
						 myResults.addCurrentClassification(key, setClassification(context,classification.code.EVOL_ONLY));
						 map_PID_And_Bin.remove(key);
					 }
					 else if  ( effectivityCodeMap.get(key) == IConfigExpressionOperationServices.CfgEffectivityClassification.CFG_LEGACY_EFF )
					 {
						 //Legacy Effectivities
						 ConfigTrace.Trace(this.strTraceKey, "The instance "+key + " is non decouplable.");
						 myResults.addCurrentClassification(key, setClassification(context,classification.code.LEGACY_EFF)); 
						 map_PID_And_Bin.remove(key);
						 
					 }
					else  if  ( (effectivityCodeMap.get(key) == IConfigExpressionOperationServices.CfgEffectivityClassification.CFG_DECOUPLABLE_EVOL_VAR) 
							|| (effectivityCodeMap.get(key) == IConfigExpressionOperationServices.CfgEffectivityClassification.CFG_DECOUPLABLE_VAR_ONLY) )
					 {
						 //Decoupled Effectivities
						 ConfigTrace.Trace(this.strTraceKey, "The instance "+key + " is decouplable and its binary was replace by its decoupled version.");						 
					 }
				 }
			}
			ConfigTrace.Trace(this.strTraceKey, "Number of configured input instances with variant expression: "+map_PID_And_Bin.size());
			
			if (map_PID_And_Bin.size() != 0)
			{
				ConfigTrace.Trace(this.strTraceKey, "call the engine to get the list of used criteria and the effectivity expression for the model");
				// we call the Engine service to get the fill the list of used criteria in the effectivity and their form (eg : Engine_21 = "321W13")
				Map<String, IConfigExpressionOperationServices.CfgCriteriaForVariantEff[][]> tempformula = new HashMap <String, IConfigExpressionOperationServices.CfgCriteriaForVariantEff[][]>();
				List<String> LstInstOkButNoEffForModel = new ArrayList <String>();
				List <IConfigExpressionOperationServices.CfgFeatureForVariantEff> usedFeatures = new ArrayList <IConfigExpressionOperationServices.CfgFeatureForVariantEff>();
				// The engine fills three out arguments: tempformula with the criteria table per
				// effectivity, LstInstOkButNoEffForModel with instances whose variant expression
				// has no part for this model, and usedFeatures with the features as logical ids.
				this._engineExprServices.getCriteriaExpressionsFromEffectivities(myResults._modelID, map_PID_And_Bin, tempformula, LstInstOkButNoEffForModel, usedFeatures);
			
				if(!LstInstOkButNoEffForModel.isEmpty())
				{
					//case where there are instances that has variant expressions but doesn't have an expression for the input model.
					for (String instID : LstInstOkButNoEffForModel)
					{
						ConfigTrace.Trace(this.strTraceKey, "The instance "+instID + "has variant expression but does not have expression for input model.");
						// These instances get MODEL_NOMATCH so the final count check can account
						// for them.
						myResults.addCurrentClassification(instID, setClassification(context,classification.code.MODEL_NOMATCH)); 
					}
				}
				
				if (!tempformula.isEmpty())
				{
					if(usedFeatures.isEmpty())
					{
						// Expressions that use no feature are treated as inconsistent; the
						// exception reaches the catch below and is rethrown.
						throw new ConfigException("ERROR: unexpected empty list for used criteria");
					}
					//Query database to get the PIDs of these features
					String [] LogicalIds = new String[usedFeatures.size()];
					for (int ind1=0; ind1 < usedFeatures.size(); ind1++)
					{
						LogicalIds[ind1] = usedFeatures.get(ind1).m_featureID;
					}
					// setUsedCriteria runs first, so if a physical id cannot be found the method
					// throws before any expression is stored.
					myResults.setUsedCriteria(usedFeatures, getFeaturePIDfromLogicalID(context, LogicalIds));
					myResults.setexpressionsForModel(tempformula);
				}
			}
			
			//This is just a sanity check to ensure that we didn't forget any instance
			if (myResults.getExpressionsForModel() == null)
			{
				//case where none of the instances a valid binary for the input model. 
				if (myResults._instancesPID.size() != myResults.getClassifcationforNonDisplayedInstances().size())
				{
					// With no expression map, every input instance must carry a classification;
					// for example, 5 inputs need 5 classifications.
					throw new Exception("ERROR: As none of the instance has expression for the input model, the classification map size should be equal to the input instances map.");
				}
				ConfigTrace.Trace(this.strTraceKey, 
						"All the instances are in the classification map because none of them has a variant expression for the input model.");
			}
			else if( myResults._instancesPID.size() != myResults.getClassifcationforNonDisplayedInstances().size() + myResults.getExpressionsForModel().size())
			{
				// Otherwise classifications plus expression entries must equal the input count,
				// e.g. 5 inputs as 2 classified plus 3 with expressions; an instance counted in
				// both maps or in neither breaks the sum and throws.
				throw new Exception("ERROR: All input instances should be whether in "+
			    "classification map or in expression for model map. Got "+myResults._instancesPID.size()+" input instances "+
			    "to process but "+myResults.getClassifcationforNonDisplayedInstances().size()+" instances in the classification "+
			    "map and "+myResults.getExpressionsForModel().size()+" instances in the expressions for model map.");
			}
			else
			{
				ConfigTrace.Trace(this.strTraceKey, "All the instances were processed successfully.");	
			}
		}
		catch(Exception e)
		{
			ConfigTrace.Trace(this.strTraceKey, "getCriteriasAndExpressionInfoFromInstances FAILED !!!! ");
			ConfigTrace.TraceOut(this.strTraceKey);
			// The original exception is rethrown after the trace is closed.
			throw e;
		}
		ConfigTrace.TraceOut(this.strTraceKey);
		return myResults;
	}
	
	/**
	 * Maps each code to a resource key in ConfigNavStringResource and returns the code with the
	 * message for the context's locale; a code with no case here leaves the key null before the
	 * lookup.
	 */
	private static classification setClassification (Context context ,classification.code code ) throws Exception
	{
		String strMessage = null;
		switch(code)
		{
		case EVOL_ONLY : strMessage = "Effectivity.Error.EvolutionOnly";
			break;
		case ERROR :strMessage = "Effectivity.Error.InstanceNotFilterable";
			break;
		case LEGACY_EFF :strMessage = "Effectivity.Error.LegacyEffectivityClassification";
			break;
		case MODEL_NOMATCH :strMessage = "Effectivity.Error.ModelNoMatch";
			break;
		case NO_EFF :strMessage = "Effectivity.Error.NoEffectivityFortheInstance";
			break;
		default :
			break;
		}
		
		String strClassMessage = EnoviaResourceBundle.getProperty (context,"ConfigNavStringResource",
			context.getLocale(),strMessage);
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "classification to set is "+strClassMessage);
		return new classification(code,strClassMessage);
	}
	
	/**
	 * Queries Configuration Feature objects whose logicalid equals any given id, joining one
	 * clause per id with OR, so ids L1 and L2 give "logicalid==L1 OR logicalid==L2". Returns
	 * logical id to physical id; ids with no match are absent, and when one logical id comes back
	 * twice the last physical id read wins.
	 */
	private static Map<String,String> getFeaturePIDfromLogicalID( Context context, String [] featureLogicalIds ) throws Exception
	{
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getFeaturePIDfromLogicalID");
		
		Map<String,String> featuresLogicalToPhysicalId = new HashMap<String,String>();
		try
		{
			final String TYPE_FEATURE = new String("Configuration Feature");
			String attrPhysicalID ="physicalid";
			String attrLogicalID ="logicalid";
			
			StringList selects = new StringList();
			selects.add(attrPhysicalID);
			selects.add(attrLogicalID);
			
			Query feature_query = new Query("Configuration Feature for Dictionary Query");
			feature_query.setBusinessObjectType(TYPE_FEATURE);
			String whereclause=null;
			
			for(int ind = 0; ind < featureLogicalIds.length; ind++)
			{
				String item1_whereclause = new String(attrLogicalID+"=="+featureLogicalIds[ind]);
				// The first clause starts the expression and each later one is appended after " OR
				// ", so no leading or trailing OR appears.
				if (whereclause == null)
				{
					whereclause = item1_whereclause;
				}
				else{
					whereclause = whereclause + " OR " + item1_whereclause;
				}
			}
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "whereClause : "+ whereclause);
			feature_query.setWhereExpression(whereclause);
			QueryIterator next = feature_query.getIterator(context, selects, (short) 1024);
			try 
			{
				while(next.hasNext()) 
				{
					BusinessObjectWithSelect currentLine = (BusinessObjectWithSelect) next.next();
					String pID = currentLine.getSelectData(attrPhysicalID);
					String lID = currentLine.getSelectData(attrLogicalID);
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Query result : "+ pID +" - "+lID);
					featuresLogicalToPhysicalId.put (lID,pID);
				}			
			} 
			finally 
			{
				// Closes the iterator and then the query even when reading a row fails, before the
				// error reaches the outer catch.
				next.close();
				feature_query.close(context);
			}
		}
		catch(Exception e)
		{
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "getFeaturePIDfromLogicalID FAILED !!!");
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw e;
		}
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return featuresLogicalToPhysicalId;
	}
	
	/**
	 * Picks the entries whose binary is null or empty, reads their physicalid and type as
	 * relationship data in one batch call, and maps each returned physical id to whether its type
	 * is filterable. Instances with a binary never appear, so an empty result means every instance
	 * has one.
	 */
	private  Map<String,Boolean> getNonFilterablesAndNonConfiguredInstances(Context context, Map<String, String> all_inst_PID_and_bin) throws Exception
	{
		ConfigTrace.TraceIn(this.strTraceKey, "getNonFilterablesAndNonConfiguredInstances");
		
		Map<String,Boolean> filterable_ID_instances_map = new HashMap<String,Boolean> ();
		try 
		{
			//Get instances without compiled binary
			final String phid = "physicalid";
			final String ztype = "type";
			String[] sArr = {phid,ztype};
			StringList busSelects = new StringList(sArr);
			List<String> non_compiled_binaries = new ArrayList <String>();
			for(Map.Entry<String,String> entry:all_inst_PID_and_bin.entrySet())
			{
				if(entry.getValue() == null || entry.getValue().isEmpty())
				{
					non_compiled_binaries.add(entry.getKey());
				}
			}
			if(!non_compiled_binaries.isEmpty())
			{
				RelationshipWithSelectList multi_rel_data_list = Relationship.getSelectRelationshipData(context,
						non_compiled_binaries.toArray(new String[0]), busSelects);

				// map each of these instances to whether its type is filterable
				for(int index = 0; index < multi_rel_data_list.size(); index++)
				{
					RelationshipWithSelect rel_data_list = (RelationshipWithSelect)multi_rel_data_list.getElement(index);
					String pid = rel_data_list.getSelectData(phid);
					String type_ = rel_data_list.getSelectData(ztype);
					// Keys come from the selected physicalid, which the callers then use to remove
					// entries from their own maps.
					filterable_ID_instances_map.put(pid, isInstanceTypeFilterable(context, type_));
				}
			}
		}
		catch(Exception e)
		{
			ConfigTrace.Trace(this.strTraceKey, "getNonFilterablesAndNonConfiguredInstances FAILED !!!"+e.getMessage());
			ConfigTrace.TraceOut(this.strTraceKey);
			throw e;
		}
		ConfigTrace.TraceOut(this.strTraceKey);
		return filterable_ID_instances_map;
	}
	
	/**
	 * Returns true when TypeServices reports the type as IRPC filterable, tested first, or else as
	 * ER filterable, and false otherwise.
	 */
	private boolean isInstanceTypeFilterable(Context context, String instance_type) throws Exception 
	{
		ConfigTrace.TraceIn(this.strTraceKey, "isInstanceTypeFilterable");
		boolean result = false;
		try
		{
			
			ConfigTrace.Trace(this.strTraceKey, "Type - "+instance_type);
			if ( TypeServices.isInstanceTypeIRPCFilterable(context, instance_type) )
			{
				ConfigTrace.Trace(this.strTraceKey, "The instance type - "+ instance_type+" is IRPC filterable");
				result = true;
			}
			else if (TypeServices.isInstanceTypeERFilterable(context, instance_type))
			{
				ConfigTrace.Trace(this.strTraceKey, "The instance type - "+ instance_type+" is ER filterable");
				result = true;
			}
			else
			{
				ConfigTrace.Trace(this.strTraceKey, "The instance type - "+ instance_type+" is neither IRPC filterable nor ER filterable");
				result = false; 
			}
		}
		catch (Exception e)
		{
			ConfigTrace.Trace(this.strTraceKey, "isInstanceTypeFilterable FAILED !!!" + e.getMessage());
			ConfigTrace.TraceOut(this.strTraceKey);
			throw e;
		}
		
		ConfigTrace.TraceOut(this.strTraceKey);
		return result;
	}

	/**
	 * Gives each instance a global CfgExpressionStatus and, when detailed_status is true, a
	 * CfgPartiallyFalseDetailedStatus for partially false ones. Instances without a binary get
	 * NO_Eff or NotRelevant; the rest are evaluated one at a time by the engine and mapped
	 * according to the requested domain and view.
	 */
	public CfgEffectivitiesFalseStatus getEffectivityFalseStatus(Context context ,
			effectivitiesToGetFalseStatusFor another_instance,
			CfgDomainsToCompute cfg_domains,
			IConfigEffectivitiesIntersectionsServices.CfgViewsToCompute cfg_views_to_compute,
			Boolean detailed_status
			) throws Exception 
	{
		ConfigTrace.TraceIn(this.strTraceKey, "getEffectivityFalseStatus");
		try {
			ConfigLicenseService.checkCfgLicenseGranted(context, ConfigPandOService.CommandName.GET_EFFECTIVITY_FALSE_STATUS);
		} catch (Exception error) {
			throw error;
		}
		
	    // Taken from the input; replaced below by queried binaries when the input says they are
	    // not known.
	    Map<String, String> all_inst_PID_and_bin = another_instance.get_IdToBinaryEffectivitiesMap();
	    CfgEffectivitiesFalseStatus status_result = new CfgEffectivitiesFalseStatus();
	    status_result.m_globalStatus = new HashMap<String,CfgExpressionStatus>(all_inst_PID_and_bin.size());
	    
	   	// m_detailedStatus stays null unless detail is requested, and every put into it below is
	   	// guarded by the same flag.
	   	if(detailed_status)
	   	{
	   		status_result.m_detailedStatus = new HashMap<String,CfgPartiallyFalseDetailedStatus>();
	   	}
	   	else
	   	{
	   		status_result.m_detailedStatus = null;
	   	}
		
	    try {
			if(this._engineExprServices == null)
			{
				if (this._DecouplingActivation == null)
				{
					this._DecouplingActivation = ConfigServicesToolbox.getDecouplingParam();
				}
				this._engineExprServices = ConfigServicesToolbox.getExpressionOperationServices
				       (context,ConfigExpressionXMLServices.getXSDPath(context),this._DecouplingActivation.isDecouplingActivated(context));
			}
			ConfigTrace.Trace(this.strTraceKey, "Number of input instances: "+ all_inst_PID_and_bin.size());
			
			//Get compiled binaries for instances 
			if(!another_instance.m_areBinKnown) {
				ConfigTrace.Trace(this.strTraceKey, "Query to get compiled binaires from instance PIDs");
				List<String> instance_physical_ids_to_get_bin = new ArrayList<String>(all_inst_PID_and_bin.keySet());
				//Query function returns map of id and binaries 
				all_inst_PID_and_bin = CfgNavEffectivitiesServices.getCompiledBinaries(context, instance_physical_ids_to_get_bin);
			}
			
			// Starts with every id; instances handled as not configured are removed so the
			// evaluation loop only sees instances with a binary.
			List<String> list_of_non_configured_or_filterable_instances = new ArrayList <String>(all_inst_PID_and_bin.keySet());
			//Get all instances that are not filterable or do not have effectivity.
			Map<String,Boolean> inst_filterable_effectivity_map = getNonFilterablesAndNonConfiguredInstances(context,all_inst_PID_and_bin);
			
			if(!inst_filterable_effectivity_map.isEmpty())
			{
				//there are instances without effectivity or instances that are not filterable
				for (Map.Entry<String,Boolean> non_filterable_or_non_id_instance  : inst_filterable_effectivity_map.entrySet())
				{
					// there is no effectivity, set the global status to "Inst_no_Eff" for this instance
					if(non_filterable_or_non_id_instance.getValue())
					{
						ConfigTrace.Trace(this.strTraceKey, "There is no effectivity binary for instance: "+ non_filterable_or_non_id_instance.getKey());
						 status_result.m_globalStatus.put(non_filterable_or_non_id_instance.getKey(), 
						                    CfgExpressionStatus.NO_Eff);
					}
					else
					{
						//the instance is not supposed to be filterable
						ConfigTrace.Trace(this.strTraceKey, "The instance: "+non_filterable_or_non_id_instance.getKey() + "is not Filterable");
						 status_result.m_globalStatus.put(non_filterable_or_non_id_instance.getKey(), 
	                        CfgExpressionStatus.NotRelevant);
					}
					// Ids are map keys and so unique, and List.remove(Object) drops the single
					// match.
					list_of_non_configured_or_filterable_instances.remove(non_filterable_or_non_id_instance.getKey());
				}
			}

			for (String instance_id : list_of_non_configured_or_filterable_instances) {
				IConfigExpressionOperationServices.CfgDetailedFalseExpressionInEffectivity detailedFalseExpressionInEffectivity = new IConfigExpressionOperationServices.CfgDetailedFalseExpressionInEffectivity();
				// The engine returns the overall status and fills the detailed object with
				// per-domain statuses, current and projected statuses and the lists of false
				// models.
				IConfigExpressionOperationServices.FalseStatus globallity = this._engineExprServices.getFalseExpressionDetailsInEffectivity(
						all_inst_PID_and_bin.get(instance_id),
						detailedFalseExpressionInEffectivity);
				
				//check eff valuation on the required domain : 
				//this required domain is required even when Configuration change part is not valud
				boolean is_eff_not_valuated = (
							(
								cfg_domains == CfgDomainsToCompute.CfgEvolution
								&&
								(
									detailedFalseExpressionInEffectivity.m_globalStatusForEvolution == IConfigExpressionOperationServices.FalseStatus.NoExpression
									&&
									detailedFalseExpressionInEffectivity.m_globalStatusConfigChange == IConfigExpressionOperationServices.FalseStatus.NoExpression
								)
							)
							||
							(
								cfg_domains == CfgDomainsToCompute.CfgVariant
								&&																		
								(
									detailedFalseExpressionInEffectivity.m_globalStatusForVariant == IConfigExpressionOperationServices.FalseStatus.NoExpression
									&&
									detailedFalseExpressionInEffectivity.m_globalStatusConfigChange == IConfigExpressionOperationServices.FalseStatus.NoExpression
								)
							)
						);
				
				
				// is_eff_not_valuated is true only for a single requested domain, evolution or
				// variant, when both that domain's status and the configuration-change status are
				// NoExpression; it is never true for CfgEvolutionAndVariant. Example: domain
				// CfgVariant with both statuses NoExpression turns a false, valid or partially
				// false result into NO_Expression.
				switch(globallity)
				{
					case Expression_False :
						if(!is_eff_not_valuated)
						{
						// Case Expression_False : Binary is totally False
						status_result.m_globalStatus.put(
								instance_id,
								CfgExpressionStatus.FALSE_EXPRESSION
						 	);
						}
						else
						{
							// Effectivity is not valuated for the request domain !! 
							// accordong to the request domain, the instance should not be highlighted on the UI
							// the status is "NO_Expression"
							ConfigTrace.Trace(this.strTraceKey, "The effectivity "+instance_id +" is not valuated on the given domain");
							status_result.m_globalStatus.put(
									instance_id,
									CfgExpressionStatus.NO_Expression
							 	);
						}
						break;
	
					case Expression_Valid :
						if(!is_eff_not_valuated)
						{
							// Case Expression_Valid : Binary is totally Valid
							status_result.m_globalStatus.put(
									instance_id,
									CfgExpressionStatus.VALID_EXPRESSION
								 );
						}
						else
						{
							// Effectivity is not valuated for the request domain !! 
							// accordong to the request domain, the instance should not be highlighted on the UI
							// the status is "NO_Expression"
							ConfigTrace.Trace(this.strTraceKey, "The effectivity "+instance_id +" is not valuated on the given domain");
							status_result.m_globalStatus.put(
									instance_id,
									CfgExpressionStatus.NO_Expression
							 	);
						}
						break;
	
					// Valid with configuration change maps to VALID_LegacyEff whatever the domain
					// and valuation.
					case Expression_Valid_ConfigChange:
						// Case Expression_Valid_ConfigChange : Binary is valid if we take into account the configuration change 
						 status_result.m_globalStatus.put(
								 instance_id,
								 CfgExpressionStatus.VALID_LegacyEff
						 	);
						 break;
	
					case Expression_PartiallyFalse_ConfigChange:
						// Case Expression_PartiallyFalse_ConfigChange : Binary is partially False if we take into account the configuration change
						 status_result.m_globalStatus.put(
								 instance_id,
								 CfgExpressionStatus.PARTIALLY_FALSE_LegacyEff
							);
						 // The details record the legacy status plus current and projected
						 // statuses; when the current or projected view is requested, that view's
						 // status replaces the global PARTIALLY_FALSE_LegacyEff, and any other
						 // view value keeps it.
						 CfgPartiallyFalseDetailedStatus details = new CfgPartiallyFalseDetailedStatus();
						 details.m_LegacyEffStatus = CfgExpressionStatus.PARTIALLY_FALSE_EXPRESSION;
						 
						 details.m_CurrentViewStatus = 
								 CfgToFalseStatus(detailedFalseExpressionInEffectivity.m_CurrentExpr);
						 details.m_ProjectedViewStatus =
								 CfgToFalseStatus(detailedFalseExpressionInEffectivity.m_ProjectedExpr);
	
						 details.m_FalseModelsForCurrentView = 
								 detailedFalseExpressionInEffectivity.m_FalseModelsCurrent;
						 details.m_FalseModelsForProjectedView = 
								 detailedFalseExpressionInEffectivity.m_FalseModelProjected;
	
						 // The details are built even when not stored, because the view choice
						 // below reads them.
						 if(detailed_status)
						 {
						 	status_result.m_detailedStatus.put(
							 instance_id,
							 details
							 );
						 }
						 if (cfg_views_to_compute== IConfigEffectivitiesIntersectionsServices.CfgViewsToCompute.CfgCurrentView)
						 {
							 status_result.m_globalStatus.put(
									 instance_id,
									 details.m_CurrentViewStatus
								);
						 }

						 if (cfg_views_to_compute == IConfigEffectivitiesIntersectionsServices.CfgViewsToCompute.CfgProjectedView)
						 {
							 status_result.m_globalStatus.put(
									 instance_id,
									 details.m_ProjectedViewStatus
								);
						 }
						 break;
	
					case Expression_PartiallyFalse:
						// Effectivity is not valuated for the request domain !! 
						// accordong to the request domain, the instance should not be highlighted on the UI
						// the status is "NO_Expression"
						if(is_eff_not_valuated)
						{
							ConfigTrace.Trace(this.strTraceKey, "The effectivity "+instance_id +" is not valuated on the given domain");
							status_result.m_globalStatus.put(
									instance_id,
									CfgExpressionStatus.NO_Expression
							 	);
						}
						else
						{
							 // Case Expression_PartiallyFalse : Binary is partially False (even if we take into account the configuration change)
							 status_result.m_globalStatus.put(
								instance_id,
								 CfgExpressionStatus.PARTIALLY_FALSE_EXPRESSION);
							 CfgPartiallyFalseDetailedStatus detailed_false_status = new CfgPartiallyFalseDetailedStatus();
							 // Evolution fields are filled for the evolution domains and variant
							 // fields for the variant domains; fields of a domain not requested
							 // stay as constructed.
							 if(cfg_domains == CfgDomainsToCompute.CfgEvolution || cfg_domains == CfgDomainsToCompute.CfgEvolutionAndVariant)
							 {
								 detailed_false_status.m_evolutionStatus = 
										 CfgToFalseStatus(detailedFalseExpressionInEffectivity.m_globalStatusForEvolution);
								 detailed_false_status.m_CurrentViewStatus = 
										 CfgToFalseStatus(detailedFalseExpressionInEffectivity.m_CurrentExpr);
								 detailed_false_status.m_ProjectedViewStatus =
										 CfgToFalseStatus(detailedFalseExpressionInEffectivity.m_ProjectedExpr);
								 detailed_false_status.m_FalseModelsForCurrentView = 
										 detailedFalseExpressionInEffectivity.m_FalseModelsCurrent;
								 detailed_false_status.m_FalseModelsForProjectedView = 
										 detailedFalseExpressionInEffectivity.m_FalseModelProjected;
							 }
							 if(cfg_domains == CfgDomainsToCompute.CfgVariant || cfg_domains == CfgDomainsToCompute.CfgEvolutionAndVariant)
							 {
								 detailed_false_status.m_variantStatus = 
										 CfgToFalseStatus(detailedFalseExpressionInEffectivity.m_globalStatusForVariant);
								 detailed_false_status.m_FalseModelsForVariant = 
										 detailedFalseExpressionInEffectivity.m_FalseModelsVariant;
							 }
							 if(detailed_status)
							 	status_result.m_detailedStatus.put(
							 		instance_id,
							 		detailed_false_status
							 	 );
							 // Evolution domain: the global status becomes the current, projected
							 // or evolution status according to the view. Variant domain: the
							 // variant status. Both domains: the global status changes only when
							 // the chosen view's status equals the variant status.
							 if (cfg_domains == CfgDomainsToCompute.CfgEvolution)
							 {
								 switch(cfg_views_to_compute)
								 {
								 case CfgCurrentView :
									 status_result.m_globalStatus.put(
											 instance_id,
											 detailed_false_status.m_CurrentViewStatus
										 );
									 break;
								case CfgProjectedView :
									status_result.m_globalStatus.put(
											 instance_id,
											 detailed_false_status.m_ProjectedViewStatus
										 );									 
									break;
								default :
									status_result.m_globalStatus.put(
											 instance_id,
											 detailed_false_status.m_evolutionStatus
										 );	
								 }
							 }
							 else if (cfg_domains == CfgDomainsToCompute.CfgVariant)
							 {
								 status_result.m_globalStatus.put(
										 instance_id,
										 detailed_false_status.m_variantStatus
									 );
							 }
							 else
							 {
								 // Example: current view FALSE_EXPRESSION against variant
								 // VALID_EXPRESSION differ, so the global status stays
								 // PARTIALLY_FALSE_EXPRESSION.
								 if (cfg_views_to_compute == IConfigEffectivitiesIntersectionsServices.CfgViewsToCompute.CfgCurrentView)
								 {
									 if (detailed_false_status.m_CurrentViewStatus == detailed_false_status.m_variantStatus)
									 {
										 status_result.m_globalStatus.put(
												 instance_id,
												 detailed_false_status.m_CurrentViewStatus
											 );
									 }
								 }
								 if (cfg_views_to_compute == IConfigEffectivitiesIntersectionsServices.CfgViewsToCompute.CfgProjectedView)
								 {
									 if (detailed_false_status.m_ProjectedViewStatus == detailed_false_status.m_variantStatus)
									 {
										 status_result.m_globalStatus.put(
												 instance_id,
												 detailed_false_status.m_ProjectedViewStatus
											 );
									 }
								 }
							 }							 
						}							
						break;
					
					default :
						// Any other overall status, including NoExpression, fails the whole call
						// instead of leaving an instance without a status.
						throw new Exception ("ERROR: Unexpcted status for the effectivity "+instance_id);
				}
			}
			
		} catch (Exception e) {
			ConfigTrace.Trace(this.strTraceKey, "getEffectivityFalseStatus Failed !");
			ConfigTrace.TraceOut(this.strTraceKey);
			throw e; 
		}
		ConfigTrace.TraceOut(this.strTraceKey);
		return status_result;
	}
	
	/**
	 * Maps each engine status to the matching CfgExpressionStatus one to one; the initial value is
	 * overwritten in every case and an unknown value throws.
	 */
	private CfgExpressionStatus CfgToFalseStatus (IConfigExpressionOperationServices.FalseStatus status_to_convert) throws Exception
	{
		CfgExpressionStatus converted_status = CfgExpressionStatus.FALSE_EXPRESSION;
		switch (status_to_convert)
		{
			case Expression_False:
				converted_status = CfgExpressionStatus.FALSE_EXPRESSION;
				break;
			case Expression_Valid:
				converted_status = CfgExpressionStatus.VALID_EXPRESSION;
				break;
	
			case Expression_Valid_ConfigChange:
				converted_status = CfgExpressionStatus.VALID_LegacyEff;
				break;
	
			case Expression_PartiallyFalse_ConfigChange:
				converted_status = CfgExpressionStatus.PARTIALLY_FALSE_LegacyEff;
				break;
	
			case Expression_PartiallyFalse:
				converted_status = CfgExpressionStatus.PARTIALLY_FALSE_EXPRESSION;
				break;
	
			case NoExpression :
				converted_status = CfgExpressionStatus.NO_Expression;
				break;
			default :
				throw new Exception ("Unexpected status.");
		}
		return converted_status;
	}
	
	/**
	 * For each instance id returns the criteria enabled in its compiled form. Null or empty forms
	 * are queried and written back into the caller's map; instances that still have no form get an
	 * empty list, so every input key appears in the output.
	 */
	public Map<String, List<ConfigurationConstants.Criteria> > getEnabledCriteriaFromCompiledForm (
			Context context,
			Map<String, String> map_criteria_compiled_form) throws Exception 
	{
		ConfigTrace.TraceIn(this.strTraceKey, "getEnabledCriteriaFromCompiledForm");
		try {
			ConfigLicenseService.checkCfgLicenseGranted(context, ConfigPandOService.CommandName.GET_CRITERIA_FROM_COMPILED_FORM);
		} catch (Exception error) {
			throw error;
		}
		
		/* check if engine service has been constructed yet */
		if(this._engineExprServices == null)
		{
			if (this._DecouplingActivation == null)
			{
				this._DecouplingActivation = ConfigServicesToolbox.getDecouplingParam();
			}
			this._engineExprServices = ConfigServicesToolbox.getExpressionOperationServices
					       (context,ConfigExpressionXMLServices.getXSDPath(context),this._DecouplingActivation.isDecouplingActivated(context));
		}
		
		/* get list of instances PID for which we do not have the compiled form */
		List<String> instances_to_get_compiled_forms = new ArrayList<String>();
		for(String inst_pid : map_criteria_compiled_form.keySet())
		{
			if(map_criteria_compiled_form.get(inst_pid) == null || map_criteria_compiled_form.get(inst_pid).isEmpty())
			{
				instances_to_get_compiled_forms.add(inst_pid);
			}
		}
		
		//Get compiled binaries for instances 
		ConfigTrace.Trace(this.strTraceKey, "Query to get compiled binaires from instance PIDs");
		
		if(!instances_to_get_compiled_forms.isEmpty())
		{
			Map<String , String> map_PID_And_compiled_form = CfgNavEffectivitiesServices.getCompiledBinaries(context
					                                      , instances_to_get_compiled_forms);
			for(String inst_pid : map_criteria_compiled_form.keySet())
			{
				if (map_criteria_compiled_form.get(inst_pid) == null || map_criteria_compiled_form.get(inst_pid).isEmpty())
				{
					// The input map is updated in place with the queried binary, so the caller
					// sees its null or empty values filled. Replacing the value of an existing key is not a
					// structural change, so it is allowed while iterating keySet.
					map_criteria_compiled_form.put(inst_pid,map_PID_And_compiled_form.get(inst_pid));
				}
			}
		}
		
		/* get list of non null and non empty compiler form to give as an input to the engine service */
		Map<String, String>  input_compiled_form_map = new HashMap<String, String>();
		// Only non-empty forms go to the engine, so it is never asked about an instance without a
		// binary.
		for(String inst_pid : map_criteria_compiled_form.keySet())
		{
			if(map_criteria_compiled_form.get(inst_pid) != null && !map_criteria_compiled_form.get(inst_pid).isEmpty())
			{
				input_compiled_form_map.put(inst_pid, map_criteria_compiled_form.get(inst_pid));
			}
		}
		
		/* engine service call */
		Map<String, List<ConfigurationConstants.Criteria>  > output_criterias_map = new HashMap<String, List<ConfigurationConstants.Criteria> >();
		Map<String,List<String>> output_engine_criterias_map  = this._engineExprServices.getEnabledCriteriaFromCompiledForm(input_compiled_form_map);
		
		/* format the returned result */
		for(String inst_pid : map_criteria_compiled_form.keySet())
		{
			List<ConfigurationConstants.Criteria> casted_criterias = new ArrayList<ConfigurationConstants.Criteria>();
			if(map_criteria_compiled_form.get(inst_pid)!= null && !map_criteria_compiled_form.get(inst_pid).isEmpty())
			{
				// The engine result is looked up for every instance sent to it; instances not sent
				// were skipped by the condition above.
				List<String> enabled_criterias_lst = output_engine_criterias_map.get(inst_pid);
				for(String crit : enabled_criterias_lst)
				{
					// valueOf matches the engine's string to the enum constant by exact name; a
					// name with no constant throws IllegalArgumentException.
					ConfigurationConstants.Criteria crit_enum = ConfigurationConstants.Criteria.valueOf(crit);
					if(crit_enum != null)
					{
						casted_criterias.add(crit_enum);
					}
				}
			}
			output_criterias_map.put(inst_pid,casted_criterias);
		}
		
		ConfigTrace.TraceOut(this.strTraceKey);
		return output_criterias_map;
	}//end of getEnabledCriteriaFromCompiledForm

	/**
	 * Reads the model's name, marketing name and, through its Model Build relationships, each
	 * unit's physical id, filter compiled form and build unit number. For each unit it intersects
	 * the occurrences' effectivities with the unit filter in current and/or projected view, then
	 * optionally asks the engine for XML effectivities listing each occurrence's valid units.
	 * Returns null when the model yields no data.
	 */
	public CfgOccurrencesTranslatedUnitsReport translateEffectivityToUnits(Context context,IConfigEffectivitiesIntersectionsServices.CfgOccurenceAndFilterIntersectionReport abstractEffData,
			String strModelID,boolean bCompBin,boolean bconstructUnitXmlString,IConfigEffectivitiesIntersectionsServices.CfgViewsToCompute compViews) throws Exception 
	{
		ConfigTrace.TraceIn(this.strTraceKey,"translateEffectivityToUnits");
		IConfigEffectivitiesIntersectionsServices 	intersectionsServices	  = new ConfigurationNavFactory().getConfigEffectivitiesIntersectionsServices();
		
		List <String> listFilters        = new ArrayList <String>();
		List <String> listUnitsByPid     = new ArrayList <String>();
		List <String> listUnitsByDisplay = new ArrayList <String>();
		String strTargetModelName = "";
		String strMarkeName = "";
		try{
			StringList selects = new StringList();
			String slUnitNumberSel = "name";
			String slMarketingNameSel = "attribute[Marketing Name]";
			String slBuildSourceSel = "from[Model Build].to.physicalid";
			String slBuildSourceFilterSel = "from[Model Build].to.attribute[Filter Compiled Form]";
			String slBuildSourceUnitNumberSel = "from[Model Build].to.attribute[Build Unit Number]";
			selects.add(slUnitNumberSel);
			selects.add(slMarketingNameSel);
			selects.add(slBuildSourceSel);
			selects.add(slBuildSourceFilterSel);
			selects.add(slBuildSourceUnitNumberSel);
			BusinessObjectWithSelectList rels   = BusinessObject.getSelectBusinessObjectData(context, new String[] {strModelID}, selects, false);
			if(rels==null || rels.isEmpty())
			{
				ConfigTrace.TraceOut(this.strTraceKey);
				return null;
			}
			
			BusinessObjectWithSelectItr relsItr = new BusinessObjectWithSelectItr(rels);
			while (relsItr.next()){
				BusinessObjectWithSelect currBusWithSel = relsItr.obj();
				StringList slSources = currBusWithSel.getSelectDataList(slBuildSourceSel);
				StringList slSourceFiltersList = currBusWithSel.getSelectDataList(slBuildSourceFilterSel);
				StringList slSourceUnitNumberList = currBusWithSel.getSelectDataList(slBuildSourceUnitNumberSel);
				strTargetModelName = currBusWithSel.getSelectData(slUnitNumberSel);
				strMarkeName = currBusWithSel.getSelectData(slMarketingNameSel);
				// The three select lists are read by the same index, so entry i of each describes
				// the same build.
				for(int i=0;i<slSources.size();i++){
					listFilters.add(slSourceFiltersList.get(i));
					listUnitsByPid.add(slSources.get(i));
					listUnitsByDisplay.add(slSourceUnitNumberList.get(i));
				}				
			}
			ConfigTrace.Trace(this.strTraceKey, "Unit retrieved by BuildNumbers: "+listUnitsByDisplay.toString());
			ConfigTrace.Trace(this.strTraceKey, "Units by Pid: "+listUnitsByPid.toString());
			ConfigTrace.Trace(this.strTraceKey, "PredefFilters of Units: "+listFilters.toString());
		}
		catch (Exception e) {
			ConfigTrace.Trace(this.strTraceKey, "Exception in unit retrieval");
			ConfigTrace.TraceOut(this.strTraceKey);
			throw e;
		}
		
		CfgOccurrencesTranslatedUnitsReport report = new CfgOccurrencesTranslatedUnitsReport(strModelID,abstractEffData.get_occurrencesToIntersect(),listUnitsByPid, listUnitsByDisplay);
		
		// if not already done, create the new filters by setting view on projected
		String[] listFiltersProjected = new String[] {};
		
		// Projected filters are made only when the projected view is needed; otherwise the empty
		// array stays and is never indexed.
		if (compViews != IConfigEffectivitiesIntersectionsServices.CfgViewsToCompute.CfgCurrentView)
		{
			if(this._engineExprServices == null)
			{
				if (this._DecouplingActivation == null)
				{
					this._DecouplingActivation = ConfigServicesToolbox.getDecouplingParam();
				}
				this._engineExprServices = ConfigServicesToolbox.getExpressionOperationServices(context,ConfigExpressionXMLServices.getXSDPath(context),this._DecouplingActivation.isDecouplingActivated(context));
			}
			try
			{
				listFiltersProjected = this._engineExprServices.setViewOnFilters(listFilters.toArray(new String[0]),IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED);
				ConfigTrace.Trace(this.strTraceKey, "PredefFilters of units in View Proj: "+ Arrays.toString(listFiltersProjected));
			}
			catch (Exception e) {
				ConfigTrace.Trace(this.strTraceKey, "Exception caught on conversion to projected view");
				ConfigTrace.TraceOut(this.strTraceKey);
				throw e;
			}
		}
		int nUnit = 0;
		
		List <List<IConfigEffectivitiesIntersectionsServices.CfgPathElement>> listEffectivities = abstractEffData.get_occurrencesToIntersect();
		
		// Get all physical ids in a set
		boolean bDone = false ;
		// When bCompBin is false, every instance PID must be 32 characters; a bad id throws
		// ConfigException naming its zero-based occurrence, so a bad id in the third occurrence
		// reports 2. The flag then goes on to computeIntersectionsWithFilter.
		bDone = bCompBin;
		List <IConfigEffectivitiesIntersectionsServices.CfgPathElement> listPath ;
		List <String> setOfPIDs = new ArrayList<String>();
		
		int nOccNumber = 0;
		if(!bDone){
			Iterator<List <IConfigEffectivitiesIntersectionsServices.CfgPathElement>> itrListEffectivities = listEffectivities.iterator();
			while(itrListEffectivities.hasNext()){
				listPath = itrListEffectivities.next();
				Iterator<IConfigEffectivitiesIntersectionsServices.CfgPathElement> itrPath = listPath.iterator();
				while(itrPath.hasNext()){
					IConfigEffectivitiesIntersectionsServices.CfgPathElement pathElem = itrPath.next();
					String strInstPID = pathElem.getInstcancePID();
					if(strInstPID.length()!=32)
					{
						ConfigTrace.TraceOut(this.strTraceKey);
						throw new ConfigException("ERROR : unexpected physical ID : ("+strInstPID+") as an instance of the occurence number "+ nOccNumber);
					}
					setOfPIDs.add(strInstPID);
				}
				nOccNumber = nOccNumber+1;
			}
			ConfigTrace.Trace(this.strTraceKey, "Number of PIDs to query "+setOfPIDs.size());
			// query the database for the compiled expressions of these instances
			CfgNavEffectivitiesServices.getCompiledBinaries(context,setOfPIDs);
		}	
		// Now that the filters are set in View Current or Projected, and we have prerequisites ready, we can run over list of filters
		for(String strFilter : listUnitsByDisplay)
		{
			// nUnit is the position in listUnitsByDisplay used to index listFilters and
			// listFiltersProjected; it is incremented after the catch, so a failed unit is
			// recorded by addErrorReport and the next unit keeps its right filter.
			try // not to break the full process with a unique error
			{
				
				IConfigEffectivitiesIntersectionsServices.CfgOccurenceAndFilterIntersectionReport unitReport = new IConfigEffectivitiesIntersectionsServices.CfgOccurenceAndFilterIntersectionReport();
				if(compViews != IConfigEffectivitiesIntersectionsServices.CfgViewsToCompute.CfgProjectedView)
				{
					// abstractEffData is changed in place: its filter form is set before each
					// intersection and keeps the last one set when the method returns.
					abstractEffData.set_FilterCompiledForm(listFilters.get(nUnit));
					unitReport = intersectionsServices.computeIntersectionsWithFilter(context,abstractEffData,bDone,true,true);
					report.addUnitReport(strFilter,unitReport,IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT);
				}
				if(compViews != IConfigEffectivitiesIntersectionsServices.CfgViewsToCompute.CfgCurrentView)
				{
					// For a projected-only request this clears a fresh empty report built above.
					unitReport.clearResult();
					abstractEffData.set_FilterCompiledForm(listFiltersProjected[nUnit]);
					unitReport = intersectionsServices.computeIntersectionsWithFilter(context,abstractEffData,bDone,true,true);
					report.addUnitReport(strFilter,unitReport,IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED);
				}
				
			}
			catch (Exception e)
			{
				ConfigTrace.Trace(this.strTraceKey, "Exception on translating unit "+ nUnit +" : "+e.toString());
				report.addErrorReport(strFilter);
			}
			++nUnit;
		}
		
		// now construct the effectivity "filters" caller is requesting (in XML form)
		if(bconstructUnitXmlString)
		{
			if(this._engineExprServices == null)
			{
				if (this._DecouplingActivation == null)
				{
					this._DecouplingActivation = ConfigServicesToolbox.getDecouplingParam();
				}
				this._engineExprServices = ConfigServicesToolbox.getExpressionOperationServices(context,ConfigExpressionXMLServices.getXSDPath(context),this._DecouplingActivation.isDecouplingActivated(context)); 
			}
			
			try
			{
				String[] effInUnitsXML1 = null;
				String[] effInUnitsXML2 = null;
				// One individual report per occurrence; valid units are numeric strings parsed to
				// ints, e.g. ["3","7"] becomes {3,7}, and a non-numeric one throws
				// NumberFormatException, which the catch below wraps.
				int nNbInd = report.getAllIndivReport().length;
				if (compViews != IConfigEffectivitiesIntersectionsServices.CfgViewsToCompute.CfgProjectedView)
				{
					Object[] listOfPossibleValues = new Object[nNbInd];
					for(int i=0;i<nNbInd;i++)
					{
						int[] nUnitsTemp = report.getIndivReportIndx(i).getValidUnitsCurrentView().stream().mapToInt(Integer::parseInt).toArray();
						listOfPossibleValues[i] = nUnitsTemp;
					}
					effInUnitsXML1 = this._engineExprServices.createEffXMLsFromUnitLists(strTargetModelName,strMarkeName,listOfPossibleValues);
					// The engine must return one XML per occurrence so that XML i can be attached
					// to report i.
					if(effInUnitsXML1.length != nNbInd){
						ConfigTrace.TraceOut(this.strTraceKey);
						throw new Exception("ERROR length mismatch in output of createEffXMLsFromUnitLists service. ");
					}
					else{
						// fill in the concerned effectivitie report View Current
						for(int i=0;i<nNbInd;i++)
							report.getIndivReportIndx(i).effInUnitsXMLCurrentView = effInUnitsXML1[i];
					}
				}				
				if (compViews != IConfigEffectivitiesIntersectionsServices.CfgViewsToCompute.CfgCurrentView)
				{
					Object[] listOfPossibleValues = new Object[nNbInd];
					for(int i=0;i<nNbInd;i++)
					{
						int[] nUnitsTemp = report.getIndivReportIndx(i).getValidUnitsProjectedView().stream().mapToInt(Integer::parseInt).toArray();
						listOfPossibleValues[i] = nUnitsTemp;
					}
					effInUnitsXML2 = this._engineExprServices.createEffXMLsFromUnitLists(strTargetModelName,strMarkeName,listOfPossibleValues);
					if(effInUnitsXML2.length != nNbInd){
						ConfigTrace.TraceOut(this.strTraceKey);
						throw new Exception("ERROR length mismatch in output of createEffXMLsFromUnitLists service. ");
					}
					else{
						// fill in the concerned effectivitie report View Projected
						for(int i=0;i<nNbInd;i++)
							report.getIndivReportIndx(i).effInUnitsXMLProjectedView = effInUnitsXML2[i];
					}
				}
				
			}
			catch (Exception e) {
				ConfigTrace.TraceOut(this.strTraceKey);
				// Failures while building the XMLs are wrapped and thrown, unlike unit failures
				// above, which only mark the report.
				throw new Exception ("ERROR occured when calling Engine createEffXMLsFromUnitLists service. ", e);
			}
		}
		// A report not already marked PartiallyFailed is set to Succeeded here.
		if(report.getGlobalStatuts() != CfgOccurencesGlobalResult.PartiallyFailed)
			report._globalStatus = CfgOccurencesGlobalResult.Succeeded;
		ConfigTrace.TraceOut(this.strTraceKey);
		return report;
	}

	/**
	 * Asks expression services, obtained without a context, whether every given compiled
	 * effectivity is covered by the range compiled form for the exposed model and view; only the
	 * map's values are passed, and its keys are unused except through the returned model instance
	 * id. ConfigException and other failures are each wrapped with their own message.
	 */
	@Override
	public ResultComputeEffsInclusions computeEffsInclusions(
			String model_instance_Id
		  , String requested_range_eff_compiled_form
		  , Map<String,String> instances_eff_compiled_forms_to_check 
		  , String exposed_Model_id 
		  , IConfigExpressionServices.CfgExpressionView view_to_streamline
		) throws ConfigException {
		ConfigTrace.TraceIn(this.strTraceKey,"computeEffsInclusions");
		
		IConfigExpressionServices cfgExpressionServices = null;
		try
		{
			cfgExpressionServices = ConfigServicesToolbox.getExpressionServices(null,"",true);
			boolean result = cfgExpressionServices.computeIsEffCoveredByRange(
    		         requested_range_eff_compiled_form
					,instances_eff_compiled_forms_to_check.values().toArray(new String[0])
    		        ,exposed_Model_id
    		        ,view_to_streamline);
			ConfigTrace.TraceOut(this.strTraceKey);
			return new ResultComputeEffsInclusions(model_instance_Id,result);
		}
		catch(ConfigException e)
		{
			throw new ConfigException("ERROR occured when calling Engine computeIsEffCoveredByRange service. ", e);	
		}
		catch(Exception e)
		{
			throw new ConfigException("ERROR occured when calling Java getExpressionServices or C++ computeIsEffCoveredByRange", e);
		}
	}
	
	/**
	 * Validates the inputs, then with known binaries uses the range form and the map's values
	 * directly; otherwise it reads each relationship's compiled form, preferring the PLMInstance
	 * attribute and falling back to Effectivity Compiled Form, and separates the range instance's
	 * form from the others. The trace closes in the finally block on every path.
	 */
	public ResultComputeEffsInclusions computeEffsInclusions(
	Context context
  , String model_physical_id
  , IConfigExpressionServices.CfgExpressionView view_to_streamline
  , boolean binariesAreKnown
  , String requested_range_eff_inst_id
  , String requested_range_eff_compiled_form
  , Map<String, String> instances_eff_inst_ids_to_check 
)throws Exception{
	ConfigTrace.TraceIn(strTraceKey,"computeEffsInclusions");
	Exception except = null;
	try {
		//models need to exist
		if (model_physical_id == null || model_physical_id.isEmpty() )
		{
			throw new ConfigException("Model physical id should not be null or empty in input.");
		}
		
		// Only current or projected views pass; a null view fails too, since equals on a constant
		// with null returns false.
		if ( !(IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT.equals(view_to_streamline)) && !(IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED.equals(view_to_streamline)))
		{
			throw new ConfigException("View value is not valid in input. Valid values for view are \"Current\" or \"Projected\".");
		}
		
		if (requested_range_eff_inst_id == null || requested_range_eff_inst_id.isEmpty())
		{
			throw new ConfigException("Instance physical id for definition range effectivity should not be null or empty in input.");
		}
		
		if(binariesAreKnown && (requested_range_eff_compiled_form == null || requested_range_eff_compiled_form.isEmpty()))
		{
			throw new ConfigException("Effectivity compiled form for definition range effectivity should not be null or empty in input, if with compiled binaries is true in input.");
		}
		
		if (instances_eff_inst_ids_to_check == null || instances_eff_inst_ids_to_check.isEmpty())
		{
			throw new ConfigException("Implementation evolution effectivities should not be null or empty in input.");
		}
		
		String rangeEffCompiledForm = requested_range_eff_compiled_form;
		String[] implEffsToCheck = new String[instances_eff_inst_ids_to_check.size()];
		if(binariesAreKnown)
		{
			implEffsToCheck = instances_eff_inst_ids_to_check.values().toArray(new String[instances_eff_inst_ids_to_check.size()]);
		}
		else
		{
			// Changes the caller's map: the range instance is added with an empty value so one
			// query returns its form along with the others; if it was already a key, its value
			// becomes empty.
			instances_eff_inst_ids_to_check.put(requested_range_eff_inst_id,"");
			List <String> instanceIds = new ArrayList <String>();
			StringList slRangeEffCompiledFormAttributes=new StringList();
			slRangeEffCompiledFormAttributes.add("physicalid");
			slRangeEffCompiledFormAttributes.add("attribute[PLMInstance.V_EffectivityCompiledForm]");
			slRangeEffCompiledFormAttributes.add("attribute[Effectivity Compiled Form]");

			RelationshipWithSelectList relations = Relationship.getSelectRelationshipData(context,instances_eff_inst_ids_to_check.keySet().toArray(new String[instances_eff_inst_ids_to_check.size()]), slRangeEffCompiledFormAttributes);
			for(int ind_rel = 0; ind_rel < relations.size();ind_rel++) {
				RelationshipWithSelect selRel = (RelationshipWithSelect) relations.getElement(ind_rel);
				String rangeEffPhysicalId = selRel.getSelectData("physicalid");
				String implEffCompiledform = selRel.getSelectData("attribute[PLMInstance.V_EffectivityCompiledForm]");
				if (implEffCompiledform == null || implEffCompiledform.isEmpty())
				{
					implEffCompiledform= selRel.getSelectData("attribute[Effectivity Compiled Form]");
				}
			
				// The range instance is recognised by its selected physicalid; the other forms
				// keep the order in which the relationships come back.
				if(rangeEffPhysicalId.equals(requested_range_eff_inst_id))
				{
					rangeEffCompiledForm = implEffCompiledform;
				}
				else
				{
					instanceIds.add(implEffCompiledform);
				}
			}
			implEffsToCheck =instanceIds.toArray(new String[instanceIds.size()]);
		}

		boolean result = ConfigServicesToolbox.getExpressionServices(null,"",true).computeIsEffCoveredByRange(
		         rangeEffCompiledForm
				,implEffsToCheck
		        ,model_physical_id
		        ,view_to_streamline);
		// This overload returns no model instance id in its result.
		return new ResultComputeEffsInclusions(null,result);
	}
	catch(Exception e) 
	{
		ConfigTrace.Trace(strTraceKey,"Error - "+ e.getMessage());
		ConfigTrace.Trace(strTraceKey,e);
		except = e;
		throw except;
	}
	finally
	{
	 ConfigTrace.TraceOut(strTraceKey);
	}
}

	/**
	 * Delegates to the filtering services from ConfigServicesToolbox, with no license check or
	 * trace.
	 */
	public boolean isEvolSingleCriterion( String instanceId) throws Exception  {

		return ConfigServicesToolbox.getFilteringServices().isEvolSingleCriterion(instanceId);
	}

	/**
	 * For each occurrence key, sends its list of compiled binaries to the engine with the context
	 * narrowed to the target model and its dictionary, and appends a ResultOccXML holding the
	 * current and projected XML to ResultToFill, which is also returned. A row that is null or not
	 * two long marks that occurrence Failed and the whole result PartiallyFailed.
	 */
	@Override
	public ResultComputeOccsXMLs computeOccsXMLs(Context context, IConfigExpressionServices.ExpressionContext PartialContext,
			String strTargetModel, List<IConfigExpressionServices.CfgExpressionView> requested_views,
			Map<String, List<String>> listIDs_effsToCompute,ResultComputeOccsXMLs ResultToFill) throws Exception {
			ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "computeOccsXMLs");
	
		ResultComputeOccsXMLs myResults = ResultToFill;
		myResults._modelTarget = strTargetModel;
		try {
			
			IConfigExpressionServices ExpressionServices = ConfigServicesToolbox.getExpressionServices(context,ConfigExpressionXMLServices.getXSDPath(context),true);
			
			String[][] arrEffectivitiesToGetOcc = new String [listIDs_effsToCompute.size()][];
			int index = 0;
			// Row order follows the map's iteration order; the loop that reads the engine output
			// walks the same map again and relies on the same order, as the map is not changed
			// between the two loops.
			for (Map.Entry<String, List<String>>  entry : listIDs_effsToCompute.entrySet()) {
				arrEffectivitiesToGetOcc[index] = entry.getValue().toArray(new String[0]);				
				index = index +1 ;
			}

			/* restrict the context given to the engine to the target model and its dictionary */

			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "calling computeOccurenceXML ");

			Map<String,String> mapDicoGet = PartialContext.getXMLDictionariesMap();
			// Read before narrowing; if the model has no dictionary this is null and the retainAll
			// below leaves no dictionary id.
			String strTargetDicoID=mapDicoGet.get(strTargetModel);
			
			// A key set is a view of its map, so retainAll removes every other model's entry from
			// the dictionary map itself.
			mapDicoGet.keySet().retainAll(Arrays.asList(strTargetModel));
			PartialContext.listDictionaries.retainAll(Arrays.asList(strTargetDicoID));	

			/* engine service call */
			String[][] occsXMLs = ExpressionServices.computeOccurenceXML(PartialContext, strTargetModel, arrEffectivitiesToGetOcc, requested_views);
		    int indexOccXML = 0;
			// The engine must return one row per occurrence so that row i lines up with entry i.
			if(occsXMLs.length != listIDs_effsToCompute.size())
			{
				throw new Exception(" Output size different from input size");
			}

		    for (Map.Entry<String, List<String>>  entry : listIDs_effsToCompute.entrySet())
		    {
		    	ResultComputeOccsXMLs.ResultOccXML occsXML = myResults.new ResultOccXML(entry.getKey(),  entry.getValue());
		    	if (occsXMLs[indexOccXML] != null && occsXMLs[indexOccXML].length == 2)
		    	{
		    		// We take care of attaching the XMLs in well order : first the current view, then the projected view 
		    		occsXML.XML_evol_current = occsXMLs[indexOccXML][0];
		    		occsXML.XML_evol_projected = occsXMLs[indexOccXML][1];	
		    	}
		    	else
		    	{ 
		    		occsXML._status = CfgOccurencesGlobalResult.Failed;
		    		myResults._globalStatus = CfgOccurencesGlobalResult.PartiallyFailed;
		    	}
		    	myResults.resultsXMLs.add(occsXML);
		    	indexOccXML = indexOccXML + 1;
		    }			
			
	}
	catch (Exception e)
		{	
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Exception caught in computeOccsXMLs ");
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		myResults._globalStatus = CfgOccurencesGlobalResult.Failed;
		// ResultToFill is left marked Failed before the exception is rethrown to the caller.
		throw e;	
		}
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return myResults;
	}

	/**
	 * Collects the distinct instance ids of all occurrences, keeps those confirmed to exist,
	 * builds the filterables and their unified partial context, and requires the target model in
	 * it. Occurrences with an unfound instance or with no binary at all are added with no XML; the
	 * rest go to computeOccsXMLs. Errors are not thrown: the result is emptied and marked Failed.
	 */
	@Override
	public ResultComputeOccsXMLs computeOccsEvolXMLs(Context context, String strTargetModel, boolean bJustText,
			List<IConfigExpressionServices.CfgExpressionView> requested_views, Map<String, List<String>> listIDs_effsToCompute) throws Exception{
		
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "computeOccsEvolXMLs");
		ResultComputeOccsXMLs myResults = new ResultComputeOccsXMLs();
		myResults._globalStatus = CfgOccurencesGlobalResult.Succeeded;
		
		try {
			
			// distinct keeps first-seen order: {o1:[a,b], o2:[b,c]} gives [a,b,c] when o1 is
			// iterated first.
			List<String> setOfInstancesID = listIDs_effsToCompute.values().stream()
			        .flatMap(List::stream)
			        .distinct()
			        .collect(Collectors.toList());
			
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "setOfInstancesID - "+ Arrays.toString(setOfInstancesID.toArray()));
			
			final ConfigConfigurationsServices cfgConfigServices = new ConfigConfigurationsServices();	
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "calling confirmExistenceOfRelationships-");
			List <String> filteredPIDList = cfgConfigServices.confirmExistenceOfRelationships(context,setOfInstancesID);
			Set <String> setFilteredPIDList = new HashSet<String>(filteredPIDList);
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "filteredPIDList - "+ Arrays.toString(filteredPIDList.toArray()));
			IConfigNavIntListOfFilterablesForSynchro filterables = (IConfigNavIntListOfFilterablesForSynchro)  ConfigFilterablesFactory.getConfigFilterablesFactory(context).createIntListOfFilterablesForSynchro(context,filteredPIDList);
			IConfigExpressionServices.ExpressionContext PartialContext = (IConfigExpressionServices.ExpressionContext) filterables.getUnifiedPartialContextWithDescription(context);
			if ( ! PartialContext.getXMLDictionariesMap().keySet().contains(strTargetModel))
			{
				// Thrown inside the try, so like other errors it ends in the catch below with an
				// empty Failed result.
				throw new IllegalArgumentException("ERROR: Inputted model is not attached. PhysicalId asked: "+strTargetModel);
			}

			Map<String,IConfigExpressionServices.ExpressionCfgData> allBinaries = filterables.getMapOfBinaries();
			Map <String, List<String>> occs_to_mergeAndPrint =  new HashMap<String, List<String>> (listIDs_effsToCompute.size());
			// keep only occurrences whose instances were all found, with their compiled binaries
      
			List <String> compiledBinaries = new ArrayList<String>();
			for (Map.Entry<String, List<String>>  entry : listIDs_effsToCompute.entrySet())
			{
				List <String> listOfInstancesToCheck = entry.getValue();
				// The list is reused across occurrences and cleared here; once one is stored it is
				// replaced by a new list below, so clearing never empties a stored entry.
				compiledBinaries.clear();
				ResultComputeOccsXMLs.ResultOccXML occXMLResult = myResults.new ResultOccXML(entry.getKey(),null);
				occXMLResult._status = CfgOccurencesGlobalResult.Succeeded;
				for (String instID : listOfInstancesToCheck)
				{
					if(setFilteredPIDList.contains(instID))
					{
					   // An instance that exists but has no binary entry is only traced; its
					   // occurrence can still succeed with the other instances' binaries.
					   if (allBinaries.containsKey(instID))
					   {
						   IConfigExpressionServices.ExpressionCfgData expr = allBinaries.get(instID);
						   // A key mapped to null is treated as an error and aborts the whole call
						   // through the catch.
						   if( expr == null) {
							   ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", " check when case happen ");
							   throw new IllegalArgumentException("ERROR: check when case happen : " + instID);						   
						   }
						   else if (expr.exprCompiledForm != null) {
							   compiledBinaries.add(expr.exprCompiledForm);
						   }
					   }
					   else
					   {
						   ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "InstanceID has no effectivity: "+instID);
					   }
					}
					else
					{
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "InstanceID not found: "+instID);
						occXMLResult._status = CfgOccurencesGlobalResult.Failed;
						myResults._globalStatus = CfgOccurencesGlobalResult.PartiallyFailed;
					}
				}
				
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "compiledBinaries : "+ Arrays.toString(compiledBinaries.toArray()));
				// Example: an occurrence whose instances all exist but none has a compiled form is
				// still Succeeded, yet with no binaries it is added directly without XML.
				if (occXMLResult._status == CfgOccurencesGlobalResult.Succeeded && compiledBinaries.size() > 0) 
				{
					occs_to_mergeAndPrint.put(entry.getKey(),compiledBinaries);
					// A fresh list so the stored one is not cleared by the next occurrence.
					compiledBinaries = new ArrayList<String>();
				}
				else
				{
					myResults.resultsXMLs.add(occXMLResult);
				}
			}

			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "occs_to_mergeAndPrint size : "+ occs_to_mergeAndPrint.size());
			if(occs_to_mergeAndPrint.size() > 0)
			{
				// computeOccsXMLs appends to this same result object, so the list holds the
				// skipped occurrences first and then the computed ones.
				myResults = computeOccsXMLs(context,PartialContext,strTargetModel,requested_views,occs_to_mergeAndPrint,myResults);
				// When text is requested, every entry in the list is formatted, including
				// occurrences added earlier without XML.
				if(bJustText)
				for(ResultComputeOccsXMLs.ResultOccXML resultXML : myResults.resultsXMLs)
				{
					resultXML.TXT_evol_current = ConfigExpressionXMLServices.formatExpression(context,resultXML.XML_evol_current);
					resultXML.TXT_evol_projected = ConfigExpressionXMLServices.formatExpression(context,resultXML.XML_evol_projected);
				}
			}		
		}
		catch(Exception e) 
		{
			ConfigTrace.Trace(strTraceKey,"Error - "+ e.getMessage());
			ConfigTrace.TraceOut(strTraceKey);
			// Any failure, including one raised inside computeOccsXMLs, empties the results and
			// marks them Failed; the exception is not rethrown.
			myResults.resultsXMLs.clear();
			myResults._globalStatus = CfgOccurencesGlobalResult.Failed;
		}

		ConfigTrace.TraceOut(strTraceKey);
		return myResults;
	}
}

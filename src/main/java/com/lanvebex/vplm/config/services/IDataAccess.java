/*
 * Declares the database reads that fill the configuration dictionary: models, revision graphs,
 * product states, configuration features and options, milestone tracks, milestones, manufacturing
 * plans, builds and expression data. Every method takes a Context and may throw Exception. All but
 * expandModelVersionToVariants return void, so their output reaches the caller through the maps,
 * lists and result object passed in. Most also take isPartialLoading and an IInstanceCriteriaMap,
 * such as ConfigPartialLoaderUnifiedEffCriteriaMap, through which the models and criteria they
 * read are registered by PID.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IDataAccess {
	/**
	 * Interface fields are implicitly public, static and final, so this PID is one shared constant
	 * for every implementation and caller.
	 */
	String UNKNOWN_MODEL_PID = "00000000000000000000000000000001";

	/**
	 * Unlike the read methods, this takes neither a criteria map nor a partial-loading flag.
	 */
	void getCurrentModelForFilter(Context context,
								  Map<String, modelData> tmpListOfModels,
								  List<String>           listOfUnitFilterPIDs,
								  ConfigPartialLoaderCurrentItems         result) throws Exception;

	/**
	 * Takes the widest set of maps: model data, root graphs, family root nodes, product states and
	 * builds per item, plus the instance path names.
	 */
	void readAllModels(Context context, boolean isPartialLoading, 
								 	  Map<String, modelData>                listOfModelsData,
								      Map<String, List<modelItemData> >     listOfRootGraphs,
								      Map<String, List<modelItemData> >     listOfRootNodesForFamilies,
								      Map<String, List<modelItemData> >     listOfProductStatesForItems,
								      Map<String, List<modelItemData> >     listOfBuildsForItems,
									  Map<String, String>                   instPIDWithAbsPathNames,
									  IInstanceCriteriaMap					perIntanceUnifiedCriteriaMap, 
									  ConfigPartialLoaderCurrentItems        result) throws Exception;

	/**
	 * The only method taking two path-name maps, modelInstPIDWithAbsPathNames and
	 * instPIDWithAbsPathNames, and it places the latter last, after result, unlike the other
	 * methods; callers passing arguments by position must respect this order.
	 */
	void readAllxRevisionGraphs(Context context,
								boolean isPartialLoading,
								Map<String, modelData>        listOfModelsData,
								ArrayList<modelItemData>      listOfxRevisionFamiliesDesign,
								Map<String, String>           modelInstPIDWithAbsPathNames,
								IInstanceCriteriaMap		  perIntanceUnifiedCriteriaMap, 
								ConfigPartialLoaderCurrentItems result,
								Map<String, String> 		  instPIDWithAbsPathNames) throws Exception;

	void readSomeProductStates(Context context,
							   boolean isPartialLoading,
							   ArrayList<modelItemData>  listOfxRevisionItems,
							   Map<String, String>       instPIDWithAbsPathNames,
							   IInstanceCriteriaMap		 perIntanceUnifiedCriteriaMap)  throws Exception;

	void readSomelistOfSomexRevisionElements(Context context,
											 boolean isPartialLoading,
											 ArrayList<modelItemData>  listOfxRevisionItems,
											 Map<String, String>       instPIDWithAbsPathNames,
											 IInstanceCriteriaMap		perIntanceUnifiedCriteriaMap) throws Exception;

	/**
	 * The only method returning a value: a map keyed by String, built for the given model PID.
	 */
	Map<String, modelItemData> expandModelVersionToVariants(Context   context,
															String    modelPID) throws Exception;

	void readAllConfigFeatures(Context context,
							   boolean isPartialLoading,
							   ArrayList<modelItemData>  listOfxRevisionFamiliesVariants,
							   Map<String, String>       instPIDWithAbsPathNames,
							   IInstanceCriteriaMap		 perIntanceUnifiedCriteriaMap) throws Exception;

	void readAllConfigOptions(Context context,
							  boolean isPartialLoading,
							  ArrayList<modelItemData> listOfModelVersionItems,
							  Map<String, String> instPIDWithAbsPathNames,
							  IInstanceCriteriaMap		 perIntanceUnifiedCriteriaMap) throws Exception;

	/**
	 * The only read method without an IInstanceCriteriaMap parameter.
	 */
	void readSomeMilestoneTracks(Context context,
								 boolean isPartialLoading,
								 ArrayList<modelItemData>   listOfModelVersionItems,
								 Map<String, String>        instPIDWithAbsPathNames) throws Exception;

	void readAllMilestones(Context context,
						   boolean isPartialLoading,
						   ArrayList<modelItemData> listOfModelVersionItems,
						   Map<String, String>      instPIDWithAbsPathNames,
						   IInstanceCriteriaMap		 perIntanceUnifiedCriteriaMap) throws Exception;

	void readSomeManufPlans(Context context,
							boolean isPartialLoading,
							ArrayList<modelItemData> listOfModelItems,
							Map<String, String>      instPIDWithAbsPathNames,
							IInstanceCriteriaMap		 perIntanceUnifiedCriteriaMap) throws Exception;

	void readSomeBuilds(Context context, 
						boolean isPartialLoading, 
						Map<String, modelData>   listOfModelsData,
			 	 		ArrayList<modelItemData> listOfMilestones,
			 	 		Map<String, String>      instPIDWithAbsPathNames,
			 	 		IInstanceCriteriaMap	 perIntanceUnifiedCriteriaMap) throws Exception;

	/**
	 * Takes the expression data as a Java array and the loader itself, plus two model maps, one of
	 * them named for filters, so the plain and filtered model sets are passed separately.
	 */
	void readExpressionCfgData(Context context,
							   ConfigPartialDictionaryLoader configDictoLoader,
							   IConfigExpressionServices.ExpressionCfgData listOfExpressionCfgData[],
							   List<String> listOfUnitFiltersPIDs,
							   Map<String, modelData> listOfModelsData,
							   Map<String, modelData> listOfModelsDataWithFilters,
							   boolean isPartialLoading,
							   IInstanceCriteriaMap	 perIntanceUnifiedCriteriaMap,
							   ConfigPartialLoaderCurrentItems result) throws Exception;

}

/*
 * Builds a per-model cache of the builds reached through manufacturing plans, then answers which
 * of those builds an effectivity expression reaches. initWithModels must run first. For each model
 * it reads select data and walks from the model to its Manufacturing Plan Master, to that master's
 * plans, and to each plan's planned builds. For every plan with builds it stores one compiled
 * filter for the validated (current) view and one for the proposed (projected) view, each paired
 * by index with the plan's unit numbers. getRelatedBuilds then tests each stored filter against
 * the effectivity with isIntersect and merges the builds of the matching filters through add. The
 * cache, the log list and the warning flag are instance fields shared by these calls.
 */
package com.lanvebex.vplm.config.nav.implementation.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.FilterXMLData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices.DictionaryData;
import com.lanvebex.vplm.config.factory.ConfigCommonServicesFactory;
import com.lanvebex.vplm.config.interfaces.IConfigCompositionMatrixServices;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigEffectivityRetrieveBuildsServices;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeSet;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectItr;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Config implementation class IConfigEffectivityRetrieveBuildsServices
 * 
 * 
 */
public class ConfigEffectivityRetrieveBuildsServices implements IConfigEffectivityRetrieveBuildsServices 
{
	// inner data definitions
	private class CacheInformationForModel
	{	
		/**
		 * Model object whose select data (name, id, physicalid, last build unit number, model
		 * builds) is read during initWithModels.
		 */
		BusinessObjectWithSelect 	model;
		/**
		 * True only when the last build unit number parses to a value above zero; getRelatedBuilds
		 * gives models with false an entry built without any unit numbers.
		 */
		boolean 					hasBuilds;
		Integer					 	lastUnitNumber;

		/**
		 * Stays null unless the model-build select returned a list; it is only read by toString to
		 * print a count.
		 */
		List<Integer>		 				buildsUnitNumbersGotFromModelBuilds;
		/**
		 * Union of the unit numbers of the planned builds of every plan, with no duplicates, in
		 * the order first met; getRelatedBuilds returns it whole when the effectivity is empty.
		 */
		List<Integer> 	buildsUnitNumbersGotFromAllMPs; // builds of ALL MPs
		/**
		 * One compiled filter per plan that has planned builds; entry i pairs with entry i of the
		 * list below, and getRelatedBuilds rejects the cache when the sizes differ.
		 */
		List<String>	 				filtersCompiledBinariesForValidatedView;
		/**
		 * Entries whose buildsForValidatedView holds the unit numbers of the plan whose filter
		 * sits at the same index.
		 */
		List<RelatedBuildsData>	 			relatedBuildsAssociatedToFiltersForValidatedView;

		/**
		 * Same pairing as the validated lists, compiled for the projected view and filled in the
		 * same step for each plan.
		 */
		List<String>	 				filtersCompiledBinariesForProposedView;
		List<RelatedBuildsData>	 			relatedBuildsAssociatedToFiltersForProposedView;
		
		/**
		 * Every list starts empty except the model-build list, which stays null until
		 * initWithModels sets it, so toString omits its count line.
		 */
		public CacheInformationForModel(BusinessObjectWithSelect iModel)
		{
			model = iModel;
			buildsUnitNumbersGotFromAllMPs = new ArrayList<Integer>();
			buildsUnitNumbersGotFromModelBuilds = null;
			filtersCompiledBinariesForValidatedView		 = new ArrayList<String>();
			relatedBuildsAssociatedToFiltersForValidatedView = new ArrayList<IConfigEffectivityRetrieveBuildsServices.RelatedBuildsData>();
			filtersCompiledBinariesForProposedView		 = new ArrayList<String>();
			relatedBuildsAssociatedToFiltersForProposedView = new ArrayList<IConfigEffectivityRetrieveBuildsServices.RelatedBuildsData>();
		}
	}
	
	
	// data members
	private boolean	 							a_warning_logged;
	/**
	 * Set only at the end of initWithModels, to true when at least one plan of at least one model
	 * had planned builds; getRelatedBuilds refuses to run while it is false.
	 */
	private boolean 	 	cacheBuilt;//at least for one model
	/**
	 * One entry per plan and one per model, in the order processed, read by toString and handed to
	 * the warning exception.
	 */
	private List<CfgRetrieveBuildsInitModelDataWarningLog> 	cacheBuildingInformationLog;
	/**
	 * Null until the first model is cached; later calls clear it instead of replacing it.
	 */
	private List<CacheInformationForModel>  associatedModelsData;
	/**
	 * Both services are created lazily by the first initWithModels and kept for later calls.
	 */
	private IConfigExpressionAnalysisServices 	cfgExprAnalysisServices;
	private IConfigCompositionMatrixServices	cfgCompositionMatrixServices;
	
	
	/**
	 * Services are left null here because building them needs a Context, which only initWithModels
	 * receives.
	 */
	public ConfigEffectivityRetrieveBuildsServices() throws Exception
	{
		a_warning_logged = false;
		cacheBuilt = false;
		cacheBuildingInformationLog = new ArrayList<CfgRetrieveBuildsInitModelDataWarningLog>();
		associatedModelsData = null;
		cfgExprAnalysisServices		= null;
		cfgCompositionMatrixServices = null;
	}
	
	//private method 
	private RelatedBuildsData add(RelatedBuildsData lhs, RelatedBuildsData rhs) throws Exception
	{
		RelatedBuildsData result = null;
		
		// Entries must come from the same model, checked through their object ids;
		// getRelatedBuilds wraps this exception in ConfigGetRelatedBuildsInternalConfigException.
		if(lhs.relatedModel.getObjectId() != rhs.relatedModel.getObjectId())
			throw new ConfigRetrieveBuildsInitWithModelsRuntimeException("ERROR : trying to add RelatedBuildsData which have different models");
		
		result = new RelatedBuildsData(lhs.relatedModel);
		TreeSet<Integer> buildsUnitNumberTreeSet = null;
		
		// Each view is merged separately so validated and proposed unit numbers never mix.
		buildsUnitNumberTreeSet = new TreeSet<Integer>(lhs.buildsForProposedView);
		buildsUnitNumberTreeSet.addAll(rhs.buildsForProposedView);
		result.buildsForProposedView = new ArrayList<Integer>(buildsUnitNumberTreeSet);
		buildsUnitNumberTreeSet.clear();
		
		buildsUnitNumberTreeSet = new TreeSet<Integer>(lhs.buildsForValidatedView);
		buildsUnitNumberTreeSet.addAll(rhs.buildsForValidatedView);
		result.buildsForValidatedView = new ArrayList<Integer>(buildsUnitNumberTreeSet);

		return result;
	};
	
	/**
	 * Produces a text dump of the cache and of the initWithModels logs; initWithModels and
	 * getRelatedBuilds only send it to the trace.
	 */
	public String toString()
	{
		String result = new String();
		if(cacheBuilt == true)
		{
			int mIndex 		= 0;
			result += "********** Cache is built ***************";
			for(Iterator<CacheInformationForModel> it = associatedModelsData.iterator(); it.hasNext();)
			{
				mIndex ++;
				CacheInformationForModel cur_data = it.next();
				
				result += "********************************************\n";
				try
				{
					// A failing select read is caught per model, so one bad model does not stop
					// the dump.
					result += "Model " + mIndex + " name is " + cur_data.model.getSelectData("name") +  "\n";
				}
				catch(Exception e)
				{
					result += "Did not manage to retrieve name for model : " + mIndex + "\n";	
				}
				
				if(true == cur_data.hasBuilds)
				{	
					result += "Model's last build unit number is : " + cur_data.lastUnitNumber + "\n";
					if(null != cur_data.buildsUnitNumbersGotFromModelBuilds)
						result += "Model's total nb of units is : " + cur_data.buildsUnitNumbersGotFromModelBuilds.size() + "\n";
					if(null != cur_data.buildsUnitNumbersGotFromAllMPs)
						result += "Model's nb of units under MP is : " + cur_data.buildsUnitNumbersGotFromAllMPs.size() + "\n";
					
					// first, lists for validated views
					Iterator<String> it1 = cur_data.filtersCompiledBinariesForValidatedView.iterator();
					Iterator<RelatedBuildsData> it2 = cur_data.relatedBuildsAssociatedToFiltersForValidatedView.iterator();
					// A size mismatch is only reported; the loop below pairs entries until the
					// shorter list ends.
					if(cur_data.filtersCompiledBinariesForValidatedView.size() != cur_data.relatedBuildsAssociatedToFiltersForValidatedView.size())
					{
						result += "ERROR : lists do not have the same size" + "\n";
					}
					while( it1.hasNext() && it2.hasNext() )
					{
						String c_filter = it1.next();
						RelatedBuildsData c_data = it2.next();
						result += "--------------------------------------------" + "\n";
						
						// Only the validated unit numbers are printed here, because the entries of
						// this list are filled only for that view.
						Iterator<Integer> bIt = c_data.buildsForValidatedView.iterator();
						result += "\nBuilds for validated view : ";
						while( bIt.hasNext() )
						{
							result += bIt.next() + ", ";
						}
						result += "\nAssociated filter : " +  c_filter + "\n";
						
						result += "--------------------------------------------" + "\n";
					}//while
					
					// second, lists for proposed views
					Iterator<String> it3 = cur_data.filtersCompiledBinariesForProposedView.iterator();
					Iterator<RelatedBuildsData> it4 = cur_data.relatedBuildsAssociatedToFiltersForProposedView.iterator();
					if(cur_data.filtersCompiledBinariesForProposedView.size() != cur_data.relatedBuildsAssociatedToFiltersForProposedView.size())
					{
						result += "ERROR : lists do not have the same size"  + "\n";
					}
					while( it3.hasNext() && it4.hasNext() )
					{
						String c_filter = it3.next();
						RelatedBuildsData c_data = it4.next();
						result += "--------------------------------------------" + "\n";
						

						Iterator<Integer> bIt = c_data.buildsForProposedView.iterator();
						result += "Builds for proposed view : ";
						while( bIt.hasNext() )
						{
							result += bIt.next() + ", ";
						}
						result += "\nAssociated filter : " +  c_filter + "\n";
						
						result += "--------------------------------------------" + "\n";
					}//while
					
				}
				else
				{
					result += "!!! This model has no builds !!!\n";
				}
			}//for
		}
		else
		{
			result += "!!!!!!!!!! Cache is NOT built !!!!!!!!!!!!!\n";
		}
		

		// Logs are appended whether or not the cache was built, so a failed or warning-only
		// initialization still shows its reasons.
		result += "\n------------ initWithModels Information logs -----------------\n";
		for(Iterator<CfgRetrieveBuildsInitModelDataWarningLog> it = cacheBuildingInformationLog.iterator(); it.hasNext();)
		{
			result += it.next() + "\n";
		}
		
		
		return result;
	}
	
	/**
	 * Each input object must carry the name, id, physicalid, attribute[Last Build Unit Number] and
	 * from[Model Build].to.attribute[Build Unit Number] selects. A runtime or invalid-input
	 * exception stops at the first failing model. Warnings leave the cache filled and are reported
	 * at the end through a data warning exception.
	 */
	public void initWithModels( Context iContext, BusinessObjectWithSelectList bo_wselectList ) throws Exception
	{
		// Becomes true once any plan returns planned builds, and is copied into cacheBuilt at the
		// end.
		boolean result = false; // no return parameter, but putting the result in there may be better
		
		String methodName = "initWithModels";
		
		iContext.toString();
		if(ConfigTrace.areTracesOn("CONFIG_TRACE"))
		{
			ConfigTrace.Trace("CONFIG_TRACE", "--------> begin " + methodName);
		}
		
		// Check CFP installed
		boolean checkCFG = FrameworkUtil.isSuiteRegistered(iContext, "appSchemaDesignManufacturingPlanning", false, null, null);
		if (!checkCFG)
			throw new ConfigRetrieveBuildsInitWithModelsRuntimeException("ERROR : CFP not installed");
		
		
		// Creating ConfigServices if needed
		if(null == cfgExprAnalysisServices)
		{
			String xsdPath = ConfigExpressionXMLServices.getXSDPath(iContext);
			cfgExprAnalysisServices		= ConfigServicesToolbox.getExpressionAnalysisServices(xsdPath);
		}
		if(null == cfgCompositionMatrixServices)
		{
			cfgCompositionMatrixServices = ConfigCommonServicesFactory.getConfigCompositionMatrixServices();
		}
		//initializing containers and cache
		if(associatedModelsData != null)
		{
			associatedModelsData.clear();
		}
		cacheBuilt = false;
		a_warning_logged = false;
		
		if(null != cacheBuildingInformationLog)
		{
			// A fresh list replaces the one a previous warning exception exposed through entireLogs,
			// which is left untouched.
			cacheBuildingInformationLog = new ArrayList<CfgRetrieveBuildsInitModelDataWarningLog>();
		}
		
		// iterating on models
		for(BusinessObjectWithSelectItr bo_wselectItr = new BusinessObjectWithSelectItr(bo_wselectList); bo_wselectItr.next();)
		{
			// Each model gets its own cache entry and its own log entry, which the plan logs copy
			// below.
			BusinessObjectWithSelect c_model = (BusinessObjectWithSelect)bo_wselectItr.obj();
			CfgRetrieveBuildsInitModelDataWarningLog cur_model_log = new CfgRetrieveBuildsInitModelDataWarningLog();
			
			// Creating and filling model data (CacheInformationForModel)
			CacheInformationForModel new_model_data = new CacheInformationForModel(c_model);
			// Tracks for this model alone whether any plan had planned builds; it decides the
			// warning type set after the plan loop.
			boolean MPHasPlannedBuilds = false; //For each model, CFP will raise warning if no MP has planned build
			
			try
			{
				String lastBuildUnitNumber_s = "";
				String modelName = "";
				
				// Select values are read before the checks so the log carries the model name and
				// id even when the model is rejected.
				lastBuildUnitNumber_s = c_model.getSelectData("attribute[Last Build Unit Number]");
				modelName = c_model.getSelectData("name");
				cur_model_log.modelName = modelName;
				cur_model_log.modelM1Id = c_model.getSelectData("id");
				
				// A missing or empty name, id or last build unit number aborts the whole
				// initialization through the invalid-input catch below.
				if( (modelName == null) || modelName.isEmpty() || (lastBuildUnitNumber_s == null) || lastBuildUnitNumber_s.isEmpty() ||
			          (cur_model_log.modelM1Id == null) || cur_model_log.modelM1Id.isEmpty())
				{
					a_warning_logged = true;
					throw new ConfigRetrieveBuildsInitWithModelsInvalidInputException("ERROR : inputs are not as expected. Missing select statements.");
				}
				
				if(lastBuildUnitNumber_s.isEmpty() == true)
				{
					new_model_data.hasBuilds = false;
					new_model_data.lastUnitNumber = 0;
					cur_model_log.nbUnits = 0;
					cur_model_log.error_type = CfgRetrieveBuildsInitModelErrorType.CFG_INFO_NO_BUILDS_FOR_MODEL;
					a_warning_logged = true;
				}
				else
				{
					// A value that is not an integer throws NumberFormatException, which the
					// generic catch turns into a runtime exception.
					new_model_data.lastUnitNumber = new Integer(lastBuildUnitNumber_s);
					
					// Only models with a positive last unit number are added to the cache from
					// this branch; a value of 0 leads to the no-builds log entry and leaves the
					// model out of associatedModelsData.
					if(new_model_data.lastUnitNumber > 0 )
					{
						// Loading dictionary binaries into cache
						Map<String,String[]> compositionMatrixBinaries_by_dictionaryId = new HashMap<String,String[]>();
						
						String modelPhysicalId = c_model.getSelectData("physicalid");
						
						StringList modelUnitNumbers = c_model.getSelectDataList("from[Model Build].to.attribute[Build Unit Number]");
						List<Integer> modelBuildUnitNumbers = null;
						// When the model-build select gives no list, the model's unit count falls
						// back to the last unit number, used later for the planned-build count
						// check.
						if(null != modelUnitNumbers)
						{
							String test = "Got there from model builds and not last build unit number" ;
							ConfigTrace.Trace("CONFIG_TRACE", test);
							modelBuildUnitNumbers = new ArrayList<Integer>(modelUnitNumbers.size());
							for(Iterator b_it = modelUnitNumbers.iterator(); b_it.hasNext();)
							{
								String c_buildNumber = (String)b_it.next();	
								// Each model-build unit number must be an integer string, or
								// parsing throws.
								modelBuildUnitNumbers.add(new Integer(c_buildNumber));
							}
							new_model_data.buildsUnitNumbersGotFromModelBuilds = modelBuildUnitNumbers;
							cur_model_log.nbUnits = modelBuildUnitNumbers.size();
						}
						else
						{
							// Example: a last build unit number of 12 sets nbUnits to 12.
							cur_model_log.nbUnits = new_model_data.lastUnitNumber;
						}
						new_model_data.hasBuilds = true;
						
						// This check runs after hasBuilds is set, but a missing physical id still
						// aborts the whole initialization.
						if(modelPhysicalId == null || modelPhysicalId.isEmpty() )
						{
							a_warning_logged = true;
							throw new ConfigRetrieveBuildsInitWithModelsInvalidInputException("ERROR : inputs are not as expected. Missing select statements (physicalid).");
						}
						
						compositionMatrixBinaries_by_dictionaryId.put(modelPhysicalId, null);
						
						try
						{
							// A false result is only traced; the map is still passed on to the
							// filter compilations.
							boolean retrieveResult = cfgCompositionMatrixServices.retrieveDictionaryCompositionMatrixBinaries(iContext, compositionMatrixBinaries_by_dictionaryId);
							if(retrieveResult == false)
							{
								String test = "Cfg_Information : IConfigCompositionMatrixServices.retrieveDictionaryCompositionMatrixBinaries returned false.";
								ConfigTrace.Trace("CONFIG_TRACE", test);
							}
						}
						catch(Exception e)
						{
							cur_model_log.additionalMessage = e.getMessage();
							a_warning_logged = true;
							ConfigTrace.Trace("CONFIG_TRACE", e);
							throw new ConfigRetrieveBuildsInitWithModelsRuntimeException("ERROR : failure during IConfigCompositionMatrixServices.retrieveDictionaryCompositionMatrixBinaries().");
						}
						
						// Loading Manufacturing Plan Master from model
						DomainObject modelDO = new DomainObject(c_model.getObjectId());
						// The object must be of the model type before its relationships are
						// walked.
						if(modelDO.isKindOf(iContext, ConfigDictionaryServices.TYPE_MODEL) == false)
						{
							a_warning_logged = true;
							throw new ConfigRetrieveBuildsInitWithModelsInvalidInputException("ERROR : input object is not a model.");
						}
						// One-level expansion to Manufacturing Plan Master objects; each result
						// map carries the selected id.
						MapList mplWithRelationshipInfo = modelDO.getRelatedObjects(iContext,
																				  ConfigDictionaryServices.RELATIONSHIP_SERIES_MASTER,// pattern relationship
																				  ConfigDictionaryServices.TYPE_MANUFACTURING_PLAN_MASTER,//pattern type
																				  new StringList("id"),//object selects
																				  new StringList("id[connection]"),//relationship selects
																				  true,
																				  false,
																				  (short)1,
																				  null, //object where clause
																				  null, //relationship where clause
																				  0);
						// No master is a warning: the catch below still caches the model with
						// hasBuilds true and empty filter lists, which getRelatedBuilds answers
						// with an entry without builds.
						if( (mplWithRelationshipInfo == null) || mplWithRelationshipInfo.isEmpty())
						{
							a_warning_logged = true;
							String message = "ERROR : no Manufacturing Plan Master for this model";
							cur_model_log.additionalMessage = message;
							a_warning_logged = true;
							cur_model_log.error_type = CfgRetrieveBuildsInitModelErrorType.CFG_INFO_NO_MANUFACTURING_PLAN;
							throw new ConfigRetrieveBuildsInitWithModelsDataWarningException("INFO : no MPMaster for this model");
						}
						// More than one master aborts initialization, so the loop below only ever
						// sees one master.
						if(mplWithRelationshipInfo.size() != 1)
						{
							a_warning_logged = true;
							String message = "ERROR : more than one Manufacturing Plan Master for this model";
							cur_model_log.additionalMessage = message;
							throw new ConfigRetrieveBuildsInitWithModelsRuntimeException("ERROR : several MPMasters, unexpected");	
						}
						
						for(Iterator mplItr = mplWithRelationshipInfo.iterator(); mplItr.hasNext();)
						{
							Map MPM = (Map)mplItr.next();
							if((MPM == null) || MPM.isEmpty())
							{
								a_warning_logged = true;
								cur_model_log.error_type = CfgRetrieveBuildsInitModelErrorType.CFG_INFO_NO_MANUFACTURING_PLAN;
								String message = "ERROR : no manufacturing plan";
								throw new ConfigRetrieveBuildsInitWithModelsDataWarningException(message);
							}
							
							String mplMasterObjId = (String)MPM.get("id");
							
							// A master without an id is skipped, so the model gets no filters but
							// is still cached.
							if((mplMasterObjId == null) || mplMasterObjId.isEmpty())
							{
								continue;
							}
							
							//Loading Manufacturing Plans for MP Master
							String[] StrSelects = new String[3];
							StrSelects[0] = "id";
							StrSelects[1] = "name";
							StrSelects[2] = "revision";
							
							DomainObject mplDO = new DomainObject(mplMasterObjId);
							// One-level expansion from the master to its Manufacturing Plans,
							// selecting id, name and revision.
							MapList mpls = mplDO.getRelatedObjects(iContext,
																   ConfigDictionaryServices.RELATIONSHIP_MANAGED_SERIES,// pattern relationship
																   ConfigDictionaryServices.TYPE_MANUFACTURING_PLAN,//pattern type
																	new StringList(StrSelects),//object selects
																	new StringList("id[connection]"),//relationship selects
																	false,
																	true,
																	(short)1,
																	null, //object where clause
																	null, //relationship where clause
																	0);
							// A master without plans is a warning handled like the no-master case.
							if (null == mpls || mpls.isEmpty())
							{
								a_warning_logged = true;
								cur_model_log.error_type = CfgRetrieveBuildsInitModelErrorType.CFG_INFO_NO_MANUFACTURING_PLAN;
								String message = "INFO : no associated Manufacturing Plans";
								throw new ConfigRetrieveBuildsInitWithModelsDataWarningException(message);
							}
							
							
							
							Iterator mplsIt = mpls.iterator();	
							String mplObjId = "";
							
							
							for(;mplsIt.hasNext();)
							{
								// Built from the model log so each plan entry carries the model
								// data plus its own plan name, revision and error type.
								CfgRetrieveBuildsInitModelDataWarningLog cur_mplan_log = new CfgRetrieveBuildsInitModelDataWarningLog(cur_model_log);
								Map relatedDataMap = (Map)mplsIt.next();
								// Empty or id-less plan rows are skipped without a log entry.
								if(null == relatedDataMap || relatedDataMap.isEmpty())
								{
									continue;
								}
								
								mplObjId = (String)relatedDataMap.get("id");
								
								if(mplObjId == null || mplObjId.isEmpty())
								{
									continue;
								}
								
								
								//Loading builds for each MP : start
								DomainObject mplanDO = new DomainObject(mplObjId);
								String mpName = mplanDO.getInfo(iContext, "name");
								cur_mplan_log.manufacturingPlanName = mpName;
								String mpRevision = mplanDO.getInfo(iContext, "revision");
								cur_mplan_log.manufacturingPlanRevision = mpRevision;
								
								// A fresh list per plan; the same list object is stored in both
								// the validated and proposed entries for this plan.
								List<Integer> mplanBuildUnitNumbers = new ArrayList<Integer>();
	
								StrSelects = new String[4];
								StrSelects[0] = "id";
								StrSelects[1] = "name";
								StrSelects[2] = "attribute[Build Unit Number]";
								StrSelects[3] = "physicalid";
								// Planned builds of this plan, each selecting id, name, build unit
								// number and physicalid.
								MapList mPlanMapList = mplanDO.getRelatedObjects(iContext,
										ConfigDictionaryServices.RELATIONSHIP_PLANNED_BUILDS,
							            ConfigDictionaryServices.TYPE_BUILDS,
										new StringList( StrSelects ), 
										new StringList("id[connection]"),
										false,
										true,
										(short) 1,
										null,
										null,0);
								
								// A plan without planned builds gets a logged info entry and no
								// filters; the loop moves to the next plan.
								if (null == mPlanMapList || mPlanMapList.isEmpty())
								{
									String message = "Planned Builds list is empty for Manufacturing Plan Name : " + mpName + ", Revision : " + mpRevision + "\n";
									ConfigTrace.Trace("CONFIG_TRACE", message);
									a_warning_logged = true;
									cur_mplan_log.error_type = CfgRetrieveBuildsInitModelErrorType.CFG_INFO_NO_PLANNED_BUILDS_FOR_MANUFACTURING_PLAN;
									cacheBuildingInformationLog.add(cur_mplan_log);
									continue;
								}
								
								result = true;
								MPHasPlannedBuilds = true;
								// Counts planned builds over all plans of the model, duplicates
								// included. Example: plans with 3 and 4 builds give 7, compared
								// below with nbUnits.
								cur_model_log.nbUnitNumbersLinkedToMPWithPlannedBuilds += mPlanMapList.size();
								
								for (Iterator it = mPlanMapList.iterator(); it.hasNext();)
								{
									Map map = (Map) it.next();
									
									// An empty row or one without an id aborts initialization
									// through the runtime catch.
									if(map == null || map.isEmpty())
									{
										a_warning_logged = true;
										throw new ConfigRetrieveBuildsInitWithModelsRuntimeException("ERROR : unexpected");
									}
									
									String buildObjId = (String)map.get("id");
									
									if(buildObjId == null)
									{
										a_warning_logged = true;
										throw new ConfigRetrieveBuildsInitWithModelsRuntimeException("ERROR : unexpected");
									}
									
									// A missing unit number attribute makes the parse below throw,
									// and the generic catch reports an unexpected error.
									String buildUnumber_s = (String)map.get("attribute[Build Unit Number]");
									String buildName_s = (String)map.get("name");

									String test = "Build name : " + buildName_s + " has for build number : " + buildUnumber_s + "\n";
									ConfigTrace.Trace("CONFIG_TRACE", test);
									
									mplanBuildUnitNumbers.add(new Integer(buildUnumber_s));
									// A build planned in two Manufacturing Plans is kept only
									// once here.
									if(!new_model_data.buildsUnitNumbersGotFromAllMPs.contains(new Integer(buildUnumber_s)))
										new_model_data.buildsUnitNumbersGotFromAllMPs.add(new Integer(buildUnumber_s));
								}
								//Loading builds for each MP : end
								
								
								//Creating filters and lists
								try
								{
									// This is for validated view
									String filter = createCompiledBinaryFilterFor(iContext, new_model_data.model.getObjectId(), modelName, mpName, mpRevision, mplanBuildUnitNumbers, CfgExpressionView.CFG_EXPRVIEW_CURRENT, compositionMatrixBinaries_by_dictionaryId); 
		
									if(null == new_model_data.filtersCompiledBinariesForValidatedView)
									{
										new_model_data.filtersCompiledBinariesForValidatedView = new ArrayList<String>();
									}
									new_model_data.filtersCompiledBinariesForValidatedView.add(filter);
									
									// The entry for the filter just added, so the two validated
									// lists keep equal sizes.
									RelatedBuildsData currentRelatedBuildsData = new RelatedBuildsData(new_model_data.model);
									currentRelatedBuildsData.buildsForValidatedView = mplanBuildUnitNumbers;
									if(null == new_model_data.relatedBuildsAssociatedToFiltersForValidatedView)
									{
										new_model_data.relatedBuildsAssociatedToFiltersForValidatedView = new ArrayList<RelatedBuildsData>();
									}
									new_model_data.relatedBuildsAssociatedToFiltersForValidatedView.add(currentRelatedBuildsData);
									
									// This is for proposed view
									filter = createCompiledBinaryFilterFor(iContext, new_model_data.model.getObjectId(), modelName, mpName, mpRevision, mplanBuildUnitNumbers, CfgExpressionView.CFG_EXPRVIEW_PROJECTED, compositionMatrixBinaries_by_dictionaryId);
									if(null == new_model_data.filtersCompiledBinariesForProposedView)
									{
										new_model_data.filtersCompiledBinariesForProposedView = new ArrayList<String>();
									}
									new_model_data.filtersCompiledBinariesForProposedView.add(filter);
									currentRelatedBuildsData = new RelatedBuildsData(new_model_data.model);
									currentRelatedBuildsData.buildsForProposedView =  mplanBuildUnitNumbers;
									if(null == new_model_data.relatedBuildsAssociatedToFiltersForProposedView)
									{
										new_model_data.relatedBuildsAssociatedToFiltersForProposedView = new ArrayList<RelatedBuildsData>();
									}
									new_model_data.relatedBuildsAssociatedToFiltersForProposedView.add(currentRelatedBuildsData);
								}
								catch(Exception e)
								{
									ConfigTrace.Trace("CONFIG_TRACE", e);
									throw new ConfigRetrieveBuildsInitWithModelsRuntimeException("ERROR : failed to generate filters compiled binaries");
								}
								//End of filter and lists creation
								
								cacheBuildingInformationLog.add(cur_mplan_log);
								
								// Value of a_warning_logged is not modified in case of no warning, so no need to set it to false
							}
							
						    // Runs after all plans of the master; a model whose plans had no
						    // planned builds is still cached, with empty filter lists.
						    if(MPHasPlannedBuilds == false)
						    {
							   a_warning_logged = true;
							   cur_model_log.error_type = CfgRetrieveBuildsInitModelErrorType.CFG_WARNING_NO_MANUFACTURING_PLAN_WITH_PLANNED_BUILDS;
						    }
						    else if(cur_model_log.nbUnits != cur_model_log.nbUnitNumbersLinkedToMPWithPlannedBuilds)
						    {
								a_warning_logged = true;
								cur_model_log.error_type = CfgRetrieveBuildsInitModelErrorType.CFG_WARNING_UNEXPECTED_NUMBER_OF_PLANNED_BUILDS;
						    }
						}
						
						// Add model resulting data to cache
						if(null == associatedModelsData)
						{
							associatedModelsData = new ArrayList<CacheInformationForModel>(bo_wselectList.size());
						}
						associatedModelsData.add(new_model_data);
					}
					else
					{   //Model has not builds
						new_model_data.hasBuilds = false;
						cur_model_log.error_type = CfgRetrieveBuildsInitModelErrorType.CFG_INFO_NO_BUILDS_FOR_MODEL;
						a_warning_logged = true;
					}
				} 
				
				// The model entry is logged after its plan entries, so in the log list a model's
				// plans come first.
				cacheBuildingInformationLog.add(cur_model_log);
				
			}
			catch(ConfigRetrieveBuildsInitWithModelsDataWarningException dexc)// Known error (no manufacturing plans or builds of planned builds)
			{
				String test = dexc.toString();
				ConfigTrace.Trace("CONFIG_TRACE", test);
				cacheBuildingInformationLog.add(cur_model_log);
				
				// Add current model to cache data, since there was no failure
				if(null == associatedModelsData)
				{
					associatedModelsData = new ArrayList<CacheInformationForModel>(bo_wselectList.size());
				}
				
				associatedModelsData.add(new_model_data);
				a_warning_logged = true;
			}
			catch(ConfigRetrieveBuildsInitWithModelsRuntimeException cexc)
			{
				cacheBuildingInformationLog.add(cur_model_log);
				a_warning_logged = true;
				ConfigTrace.Trace("CONFIG_TRACE", cexc);
				throw cexc;
			}
	
			catch(ConfigRetrieveBuildsInitWithModelsInvalidInputException cexc)
			{
				cacheBuildingInformationLog.add(cur_model_log);
				a_warning_logged = true;
				ConfigTrace.Trace("CONFIG_TRACE", cexc);
				throw cexc;
			}
			
			catch(Exception exc)
			{
				cacheBuildingInformationLog.add(cur_model_log);
				a_warning_logged = true;
				
				// An error type still at CFG_NO_ERROR means no known warning was set for this
				// model, so the original message goes into the log.
				if( cur_model_log.error_type == CfgRetrieveBuildsInitModelErrorType.CFG_NO_ERROR )//No error type is set, so this is unexpected error
				{
					cur_model_log.additionalMessage = exc.getMessage();
					ConfigTrace.Trace("CONFIG_TRACE", exc);
					throw new ConfigRetrieveBuildsInitWithModelsRuntimeException("ERROR : unexpected error");
				}
				else
				{
					if(ConfigTrace.areTracesOn("CONFIG_TRACE") == true)
					{
						ConfigTrace.Trace("CONFIG_TRACE", exc);
					}
					throw new ConfigRetrieveBuildsInitWithModelsRuntimeException("ERROR : unexpected error. Error type : " + cur_model_log.error_type);
				}
			}
	
		}//for on models
		
		// Set only after every model went through without an abort.
		cacheBuilt = result;
		
		String test = "-------------------------------------------------------------------";
		ConfigTrace.Trace("CONFIG_TRACE", test);
		test = "Cfg initWithModels output : ";
		ConfigTrace.Trace("CONFIG_TRACE", test);
		// The dump is built even when tracing is off, since Trace is called without checking
		// areTracesOn.
		test = toString();
		ConfigTrace.Trace("CONFIG_TRACE", test);		
		test = "\nReturn value : " + result;
		ConfigTrace.Trace("CONFIG_TRACE", test);
		test = "-------------------------------------------------------------------";
		ConfigTrace.Trace("CONFIG_TRACE", test);
		
		test = "<-------- end " + methodName;
		ConfigTrace.Trace("CONFIG_TRACE", test);
		
		// Any warning turns a finished initialization into a thrown data warning exception; the
		// cache and cacheBuilt are already set, so a caller that catches it can still call
		// getRelatedBuilds.
		if(a_warning_logged == true)
		{
			ConfigRetrieveBuildsInitWithModelsDataWarningException excp = new ConfigRetrieveBuildsInitWithModelsDataWarningException("An error logged while initializing service");
			// errorLogs gets copies of the entries whose type is not CFG_NO_ERROR, while
			// entireLogs gets the live list, which the next call replaces instead of clearing.
			excp.errorLogs = new ArrayList<CfgRetrieveBuildsInitModelDataWarningLog>();
			excp.entireLogs = cacheBuildingInformationLog;
			for(Iterator<CfgRetrieveBuildsInitModelDataWarningLog> it = cacheBuildingInformationLog.iterator(); it.hasNext();)
			{
				CfgRetrieveBuildsInitModelDataWarningLog c_log = it.next();
				if(c_log.error_type != CfgRetrieveBuildsInitModelErrorType.CFG_NO_ERROR)
				{
					excp.errorLogs.add(new CfgRetrieveBuildsInitModelDataWarningLog(c_log));
				}
			}
			
			throw excp;
		}
	}
	
	// Escapes a value inserted into an XML attribute
	private static String escapeXmlAttribute(String value)
	{
		// Null passes through, and the concatenation then writes "null". Ampersand is escaped
		// first so the entities added afterwards are not escaped again. For example, A&B<1>
		// becomes A&amp;B&lt;1&gt;.
		if(value == null)
			return null;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
		
	// private method, should not be called by customer code
	private String createCompiledBinaryFilterFor(Context iContext, String modelObjId, String modelName, String mpName, String mpRevision, List<Integer> buildUnitNumbers, CfgExpressionView iView, Map<String,String[]> compositionMatrixBinaries_by_dictionaryId) throws Exception
	{
		// Writes a filter XML in 150% selection mode naming the model, the single plan name and
		// revision, and one Unit series per build number. It compiles the XML for the given view,
		// then reworks it with the composition-matrix binaries when the map holds any.
		String result = null;
		
		String test = "------> in createCompiledBinaryFilterFor " + modelName + "," + mpName + "," + mpRevision + ",, input compositionMatrixBinaries_by_dictionaryId : ";
		ConfigTrace.Trace("CONFIG_TRACE", test);
		
		// preliminary operations
		ConfigDictionaryServices cds = new ConfigDictionaryServices();
		// The expression and filtering services are fetched again on each call rather than taken
		// from the fields.
		IConfigExpressionServices cfe = ConfigServicesToolbox.getExpressionServices(iContext,ConfigExpressionXMLServices.getXSDPath(iContext));
		IConfigFilteringServices cfs = ConfigServicesToolbox.getFilteringServices();
			
		ExpressionContext expressionContext = null;
		List<String> MandatoryContextModelObjectId = Arrays.asList(modelObjId);
		
		// The expression context is generated from the single model id, so the filter is compiled
		// against that model's dictionary.
		expressionContext = cds.generateExpressionContextFromModels(iContext, MandatoryContextModelObjectId);
		
		//Creation of XML filter
		String xmlModelName = escapeXmlAttribute(modelName);
		String xmlFilterExpression = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		xmlFilterExpression += "<CfgFilterExpression ";
		xmlFilterExpression += "xmlns:xs=\"http://www.w3.org/2001/XMLSchema-instance\"  ";
		xmlFilterExpression += "xmlns=\"urn:com:lanvebex:config\" ";
		xmlFilterExpression += "xs:schemaLocation=\"urn:com:lanvebex:config CfgFilterExpression.xsd\" ";
		xmlFilterExpression += ">";
		// Series selection is entirely by the Context children below; the model name is escaped
		// once and reused in every Name attribute.
		xmlFilterExpression += "<FilterSelection SelectionMode=\"" + "150%" + "\">";
		xmlFilterExpression += "<Context  HolderType=\"Model\" HolderName=\"" + xmlModelName + "\">";
		
		xmlFilterExpression += "<TreeSeries Type=\"ManufPlan\" Name=\"" + xmlModelName + "\">";
		xmlFilterExpression += "<Single Name=\"" + escapeXmlAttribute(mpName) + "\" Revision=\"" + escapeXmlAttribute(mpRevision) + "\"/>";
		xmlFilterExpression += "</TreeSeries>";
	
		// Example: model M, plan P revision A and builds [2, 5] give one ManufPlan TreeSeries and
		// two Unit series, with values 2 and 5; an empty list gives no Unit series.
		for(ListIterator<Integer> it = buildUnitNumbers.listIterator(); it.hasNext();)
		{
			Integer c_unitNumber = it.next();
			xmlFilterExpression += "<Series Type=\"Unit\" Name=\"" + xmlModelName + "\"><SingleValue Value=\"" + c_unitNumber.toString() + "\"/></Series>";
		}
			
		xmlFilterExpression += "</Context>";
		xmlFilterExpression += "</FilterSelection>";
		xmlFilterExpression += "</CfgFilterExpression>";
		
		// One filter and one view are passed, so exactly one compiled result is expected back.
		FilterXMLData[] filtersXMLData = new FilterXMLData[ 1 ];
		filtersXMLData[0] = new FilterXMLData();
		filtersXMLData[0].xmlFilterExpression = xmlFilterExpression;
		
		CfgExpressionView[] cfgExpressionViews = new CfgExpressionView[1];
		cfgExpressionViews[0] = iView;
	
		test = "Filter expression \n" + xmlFilterExpression + "\n";
		ConfigTrace.Trace("CONFIG_TRACE", test);
		
		ExpressionCfgData[] resultFilterForm = cfe.generateFilterExpressionData(expressionContext,
																				filtersXMLData,
																				cfgExpressionViews);
		// Any other shape of result aborts, which initWithModels reports as a filter compilation
		// failure.
		if((resultFilterForm == null) || (resultFilterForm.length != 1))
		{
			throw new ConfigRetrieveBuildsInitWithModelsRuntimeException("ERROR : returned result of generateFilterExpressionData has unexpected type/length");
		}
		
		result = resultFilterForm[0].exprCompiledForm;
		// initWithModels always passes a map with the model key, so in that path the rework step
		// below runs.
		if(compositionMatrixBinaries_by_dictionaryId == null || compositionMatrixBinaries_by_dictionaryId.size() == 0)
		{
			test = "<---------- out createCompiledBinaryFilterFor " + result;
			ConfigTrace.Trace("CONFIG_TRACE", test);
			
			return result;			
		}
		
		// Each map entry becomes one DictionaryData of dictionary id and binaries, in map
		// iteration order.
		DictionaryData[] compositionMatrixBinaries = new DictionaryData[compositionMatrixBinaries_by_dictionaryId.size()];
		Iterator<Entry<String, String[]>> el = compositionMatrixBinaries_by_dictionaryId.entrySet().iterator();
		int index_of_compositionMatrixBinaries=0;
		while(el.hasNext())
		{
			Entry<String, String[]> cur_el = el.next();
			compositionMatrixBinaries[index_of_compositionMatrixBinaries] = new DictionaryData(cur_el.getKey(), cur_el.getValue());
			index_of_compositionMatrixBinaries++;
		}
		
	
		// Rework of filter if needed
		result = cfs.prepareFilterForContext(result, compositionMatrixBinaries, false);
		test = "<---------- out createCompiledBinaryFilterFor " + result;
		ConfigTrace.Trace("CONFIG_TRACE", test);
		return result;
	}
	
	public List<RelatedBuildsData> getRelatedBuilds( String iEffectivityCompiledForm, boolean iNeedValidatedViewResult ) throws Exception
	{
		// Returns one entry per cached model, in cache order, filling only the field of the
		// requested view. The cache must come from an initWithModels call that set cacheBuilt.
		List<RelatedBuildsData> result				= null;
		List<String> filtersCompiledBinaries		= null;
		List<RelatedBuildsData> relatedBuildsAssociatedToFilters = null;
		boolean booleanResultOfIsIntersect			= false;
		
		try
		{
			// cacheBuilt is false when initWithModels never ran, threw, or found no plan with
			// planned builds.
			if(false == cacheBuilt)
			{
				throw new ConfigGetRelatedBuildsProblemWithCacheException("ERROR : no cache built.");
			}
			
			if(null == associatedModelsData)
			{
				throw new ConfigGetRelatedBuildsProblemWithCacheException("ERROR : no cache built. AssociatedModelsData is NULL");
			}
			
			int sizeOfModelsList	= associatedModelsData.size();
			if(sizeOfModelsList <= 0)
			{
				throw new ConfigGetRelatedBuildsProblemWithCacheException("ERROR : Cache is empty. AssociatedModelsData contains no element.");
			}
			
			result = new ArrayList<RelatedBuildsData>(sizeOfModelsList);
			
			// Now iterate on models
			for(ListIterator<CacheInformationForModel> it = associatedModelsData.listIterator(); it.hasNext();)
			{
				CacheInformationForModel c_model = it.next();
				BusinessObjectWithSelect c_bo_wselect = c_model.model;
				
				// A model without builds still gets an entry, so the result keeps one entry per
				// cached model.
				if(false == c_model.hasBuilds)
				{
					result.add( new RelatedBuildsData(c_bo_wselect) );
				}
				else
				{	
					// A null or empty effectivity reaches every build, so no filter is tested and
					// the model's union of plan builds is returned.
					if( (null == iEffectivityCompiledForm) || iEffectivityCompiledForm.isEmpty() )
					{
						// Effectivity is empty, so intersection is true and we should get all units
						String test = "eff compiled form is empty";
						ConfigTrace.Trace("CONFIG_TRACE", test);
						
						RelatedBuildsData curentModelData = new RelatedBuildsData(c_bo_wselect);
						
						// Only the requested view's field is assigned; the other keeps what the
						// constructor gave it.
						if(iNeedValidatedViewResult == true)
						{
							curentModelData.buildsForValidatedView = c_model.buildsUnitNumbersGotFromAllMPs;
						}
						else
						{
							curentModelData.buildsForProposedView = c_model.buildsUnitNumbersGotFromAllMPs;								
						}
						result.add( curentModelData );
					}
					else
					{// Need to compute intersection first
					    String test = "Effectivity compiled form : " + iEffectivityCompiledForm;
					    ConfigTrace.Trace("CONFIG_TRACE", test);
						
					    
					 // The view flag chooses which pair of cached filter lists is tested.
					 if(iNeedValidatedViewResult == true)
					 {
						 filtersCompiledBinaries = c_model.filtersCompiledBinariesForValidatedView;
						 relatedBuildsAssociatedToFilters = c_model.relatedBuildsAssociatedToFiltersForValidatedView;
					 }
					 else
					 {
						 filtersCompiledBinaries = c_model.filtersCompiledBinariesForProposedView;
						 relatedBuildsAssociatedToFilters = c_model.relatedBuildsAssociatedToFiltersForProposedView;						
					 }
							
					  // Lists set to null are rejected, although the constructor creates them.
					  if( (null == filtersCompiledBinaries) || (null == relatedBuildsAssociatedToFilters) )
					  {
						 throw new ConfigGetRelatedBuildsProblemWithCacheException("ERROR : cache is not completely built. filtersCompiledBinaries or relatedBuildsAssociatedToFilters is null");
					  }
					  
					  // A model cached with builds but no filters, such as one kept after the "no
					  // Manufacturing Plan Master" or "no associated Manufacturing Plans" warning,
					  // has both filter lists empty. No build of it meets the effectivity, so it gets
					  // an entry without builds and the other models are still computed.
					  if( filtersCompiledBinaries.isEmpty() && relatedBuildsAssociatedToFilters.isEmpty() )
					  {
						 result.add( new RelatedBuildsData(c_bo_wselect) );
						 continue;
					  }
					  // With the both-empty case handled above, this only throws when exactly one
					  // of the two lists is empty.
					  if( ( 0 >= filtersCompiledBinaries.size() ) || ( 0 >= relatedBuildsAssociatedToFilters.size() ) )
					  {
						 throw new ConfigGetRelatedBuildsProblemWithCacheException("ERROR : cache is not completely built. filtersCompiledBinaries or relatedBuildsAssociatedToFilters is empty");
					  }
						
					 if(filtersCompiledBinaries.size() != relatedBuildsAssociatedToFilters.size())
					 {
						  throw new ConfigGetRelatedBuildsProblemWithCacheException("ERROR : cache is not coherent. filtersCompiledBinaries and relatedBuildsAssociatedToFilters do not have the same size.");
					 }
					  
						// Starts without builds and grows by add for every filter that intersects
						// the effectivity.
						RelatedBuildsData resultForCurrentModel = new RelatedBuildsData(c_bo_wselect);
						ListIterator<String> fil_itr = filtersCompiledBinaries.listIterator();
						ListIterator<RelatedBuildsData> rbatf_itr = relatedBuildsAssociatedToFilters.listIterator();
						while( fil_itr.hasNext() && rbatf_itr.hasNext() )
						 {
							
							String c_tested_filter = fil_itr.next();
							RelatedBuildsData c_rbatf = rbatf_itr.next();
							
							booleanResultOfIsIntersect = false;
							try
							{
								// Both expressions are compared in the current view, whichever
								// filter list was chosen above.
								booleanResultOfIsIntersect = cfgExprAnalysisServices.isIntersect(c_tested_filter, iEffectivityCompiledForm, CfgExpressionView.CFG_EXPRVIEW_CURRENT, CfgExpressionView.CFG_EXPRVIEW_CURRENT);
							}
							catch(Exception e)
							{
								ConfigTrace.Trace("CONFIG_TRACE", "Effectivity compiled form : " + iEffectivityCompiledForm);
								ConfigTrace.Trace("CONFIG_TRACE", "Filter compiled form : " + c_tested_filter);
								ConfigTrace.Trace("CONFIG_TRACE", e);
								throw new ConfigGetRelatedBuildsInternalConfigException("ERROR : intersection between filter and effectivity FAILED.");
							}
							
							// Example: filters paired with builds [1, 2] and [2, 4] both
							// intersect, so add gives [1, 2, 4] for the requested view; no match
							// leaves the model with an entry without builds.
							if(booleanResultOfIsIntersect == true)
							{
								try
								{
									// Passing the cached entry first makes the result take the
									// model of the cached entry.
									resultForCurrentModel = add(c_rbatf, resultForCurrentModel);
								}
								catch(Exception e)
								{
									ConfigTrace.Trace("CONFIG_TRACE", e);
									throw new ConfigGetRelatedBuildsInternalConfigException("ERROR : add results FAILED. Incoherence in cache ??");
								}
								
							}//if
						 }//while
						 // Added after all filters were tested, so each model has exactly one
						 // entry.
						 result.add(resultForCurrentModel);
					}//else
				}//else
			}//for on models
		}
		catch(ConfigGetRelatedBuildsProblemWithCacheException cex)
		{
			String test = "Problem with cache exception. Cache : \n" + toString();
			ConfigTrace.Trace("CONFIG_TRACE", test);
			throw cex;
		}
		
		ConfigTrace.TraceCollection("CONFIG_TRACE", "Returned results : ", result);
		
		return result;
	}
	
	
}//class

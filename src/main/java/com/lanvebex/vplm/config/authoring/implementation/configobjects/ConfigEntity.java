package com.lanvebex.vplm.config.authoring.implementation.configobjects;

import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.nav.exceptions.ObjectIsNotConfiguredException;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigEntity;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObject;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObjectSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.ExpansionIterator;
import matrix.db.PathWithSelect;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * This object represents an entity, which is currently only a reference
 */
public final class ConfigEntity extends ConfigObject implements IConfigEntity {
	private String pidOfConfigContext = null;
	/**
	 * Data of this PLMReference returned by a query
	 */
	private BusinessObjectWithSelect _referenceData = null;

	/**
	 * Config Context object returned by a query 
	 */
	private BusinessObjectWithSelect _configContextBo = null;

	/**
	 * The static helper method to build a ConfigObject
	 * 
	 * @param session the session holding the already loaded entities
	 * @param id the ID of the entity to retrieve
	 * @return the object (created or in cache) 
	 * @throws ConfigException if the entity cannot be created
 	 */
	public static ConfigEntity instantiate(IConfigObjectSession session, String id) throws ConfigException{

		// Reuses the instance the session already holds for this id, otherwise builds a new one.
		// The cast assumes the cached entry is a ConfigEntity.
		ConfigEntity e = null;
		e = (ConfigEntity) session.getEntityObjectInSession(id);
		if(e == null) {
			e = new ConfigEntity(session, id);
		}

		return e;
	}
	
	/**
	 * Private Constructor of a ConfigEntity
	 * @param id
	 * @throws ConfigException if the entity cannot be created
	 */
	private ConfigEntity(IConfigObjectSession msc, String id) throws ConfigException{
		super(msc, id);
	}

	/**
	 * Semantic Relations used to link the entity to this list
	 */
	private List<SR> SRs = null;

	/**
	 * Type of the owner that is the configuration context of the entity.
	 */
	private static final String VPMCfgContextType = "VPMCfgContext";

	/**
	 * Returns the levels that are wanted and still need to be loaded.
	 * 
	 * @param level the levels that are wanted.
	 */
	public List<Integer> getRequiredPrereqs(int level) {
		// Only levels 1 and 3 are checked, each added only if wanted and not yet loaded.
		List<Integer> res = new ArrayList<Integer>();

		//case of the trigger levels
		if(isDataLevelWantedAndDoWeNeedToLoadIt(level, 1)){
			//For entity we need actually to run two queries to get all the data we need
			res.add(1);
		}

		if(isDataLevelWantedAndDoWeNeedToLoadIt(level, 3)){
			res.add(3);
		}

		return res;
	}

	/**
	 * Builds the query object that retrieves the data of the level in parameter.
	 * @throws ConfigException in case of failure.
	 */
	public ConfigQueryHelper buildQueryObjectForDataEnrichment(int level) throws ConfigException {
		ConfigQueryHelper advQO = null;
		StringList selectables = new StringList();
		// Level 1 selects the owner types and ids used to find the config context, plus the
		// effectivity kind read by getEnabledCriterias.
		if(compareAskedLevelToCurrentLevel(level, 1)){

			advQO = new ConfigQueryHelper(_context, ConfigQueryHelper.QueryType.BUSINESSOBJECT);
			selectables.addElement("physicalid");
			selectables.addElement("relationship[VPLMrel/PLMConnection/V_Owner].to.type");
			selectables.addElement("relationship[VPLMrel/PLMConnection/V_Owner].to.physicalid");
			selectables.addElement("attribute[PLMReference.V_EffectivityKind]");

		}else if( compareAskedLevelToCurrentLevel(level, 3) ){
			// Level 3 runs on the config context and selects its semantic relation paths.
			advQO = new ConfigQueryHelper(_context, ConfigQueryHelper.QueryType.BUSINESSOBJECT);
			selectables.addElement("physicalid");

			//We select the paths with SemanticRelation name
			selectables.addElement("paths[SemanticRelation].path.id");
			selectables.addElement("paths[SemanticRelation].path.attribute[RoleSemantics]");
			selectables.addElement("paths[SemanticRelation].path.attribute[AppIndex]");
			selectables.addElement("paths[SemanticRelation].path.element[0].physicalid");
			selectables.addElement("paths[SemanticRelation].path.element[0].type");
			selectables.addElement("paths[SemanticRelation].id");
		}
		advQO.setSelectClause(selectables);

		return advQO;
	}

	/**
	 * Not implemented
	 */
	public void enrichWithQueriedExpandData(ExpansionIterator expItr, int level){

	}

	/* (non-Javadoc)
	 * @see com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObject#getAttributeForQuery()
	 */
	public String getAttributeForQuery(int level){
		if(level == 1){
			return "physicalid";
		}else if(level == 3){
			//The query is run on the physicalid of the config context
			return "physicalid";
		}
		// Other levels have no query attribute.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObject#getIdForQuery()
	 */
	public String getIdForQuery(int level){
		if(level == 1){
			return getId();
		}else if(level == 3){
			// Level 3 queries the config context, not the entity itself. It relies on
			// pidOfConfigContext found while enriching level 1 and is null until then.
			return pidOfConfigContext;
		}
		return null;
	}

	/**
	 * Appends the where clause for the level in parameter.
	 * Returns true only when the config context clause has been added.
	 */
	@Override
	public boolean addWhereClause(int level, StringBuffer whereClause) {
		if(whereClause == null){
			return false;
		}
		if(compareAskedLevelToCurrentLevel(level, 1)){
			whereClause.append("physicalid==" + getId());
		}
		
		if(compareAskedLevelToCurrentLevel(level, 3)){
			// Level 3 filters on the config context being the source of the relation. Only this
			// clause makes the method return true.
			whereClause.append("from.physicalid==" + pidOfConfigContext);
			return true;
		}
		return false;
	}

	public void addObjectToQuery(ConfigQueryHelper query, int level){
		if(level == 1){

			query.addObjectToQuery(getId());

		} else if(level == 3){
			query.addObjectToQuery(pidOfConfigContext);
		}

	}

	/**
	 * Loads all the data related to the current context as queried previously
	 * with the business object query
	 */
	public void enrichWithQueriedBoData(List<BusinessObjectWithSelect> lstResult, int level, Map<String, IConfigObject> mapOfObjects){
		//In this case we need to work with the BOs directly.
		if(lstResult == null){
			return;
		}

		if(level == 1){
			if(_referenceData == null){
				//It exists only one entityReference per entity.
				if(lstResult.size() == 1){
					_referenceData = lstResult.get(0);
				}
			}
			
			//The owner of type VPMCfgContext is the config context
			StringList slOwnerType = _referenceData.getSelectDataList("relationship[VPLMrel/PLMConnection/V_Owner].to.type");
			StringList slOwnerProductPID = _referenceData.getSelectDataList("relationship[VPLMrel/PLMConnection/V_Owner].to.physicalid");
			int nbOnwer = slOwnerType.size();
			String strOwnerType = null;
			// If several owners have the VPMCfgContext type, the last one wins. If none has it,
			// pidOfConfigContext keeps its previous value.
			for(int i=0; i< nbOnwer; i++){
				
				strOwnerType = (String) slOwnerType.get(i);
				if(strOwnerType.equals(VPMCfgContextType)){
					pidOfConfigContext = (String) slOwnerProductPID.get(i);
				}
			}
		}

		//Manage data for level 3
		//For info: The enrichWithQueriedPathData is not used here
		if(level == 3){

			if(_configContextBo == null){

				if(lstResult.size() == 1){
					// Same rule as level 1: only a single result is taken, and an already loaded
					// config context is kept.
					_configContextBo = lstResult.get(0);
				}
			}
			if(_configContextBo == null)
				System.out.println("Failrure, config context is null");
			//arrays init
			SRs = new ArrayList<SR>();

			StringList pathRoleList = _configContextBo.getSelectDataList("paths[SemanticRelation].path.attribute[RoleSemantics]");
			StringList pathAppIndexList = _configContextBo.getSelectDataList("paths[SemanticRelation].path.attribute[AppIndex]");
			StringList pathTargetIds =  _configContextBo.getSelectDataList("paths[SemanticRelation].path.element[0].physicalid");
			StringList pathPathId =  _configContextBo.getSelectDataList("paths[SemanticRelation].path.id");
			StringList pathTargetTypes =  _configContextBo.getSelectDataList("paths[SemanticRelation].path.element[0].type");
			//All lists are expected to have the same size
			int nbElmts = pathPathId.size();
			// Index i designates the same path in every list, so entries are paired by position.
			for(int i=0;i< nbElmts;i++){
				SRs.add(new SR((String)pathPathId.get(i), (String) pathRoleList.get(i),	(String) pathAppIndexList.get(i), (String) pathTargetIds.get(i),	(String) pathTargetTypes.get(i)));
			}
		}

		// OR-ing marks this level as loaded and keeps the bits of levels loaded earlier.
		_currentLoadingLevel = level | _currentLoadingLevel;
	}


	public void enrichWithQueriedRelData(List<RelationshipWithSelect> lstResult, int level, Map<String, IConfigObject> mapOfOobjects){

		// Entities read no relationship data, but the level is still marked as loaded.
		_currentLoadingLevel = level | _currentLoadingLevel;
	}


	/**
	 * Not used for entities.
	 */
	public void enrichWithQueriedPathData(List<PathWithSelect> pathList, int level, Map<String, IConfigObject> mapOfObjects) throws ConfigException{
		//No code Here.
	}

	/**
	 * This method is called when the query of the level in parameter returned no object.
	 */
	public void enrichmentReturnedNoObjects(int level)  throws ConfigException{
		// A missing reference is a plain ConfigException. A missing config context raises the
		// distinct ObjectIsNotConfiguredException.
		if(level == 1){
			throw new ConfigException("Reference does not exist");
		}
		else if(level == 3){
			throw new ObjectIsNotConfiguredException("configContext does not exist on Ref");
		}else{
			// Levels other than 1 and 3 are simply marked as loaded when their query returns
			// nothing.
			_currentLoadingLevel = level | _currentLoadingLevel;
		}
	}

	/**
	 * Method That retrieve the list of all the models linked to this single entity
	 * through the semantic relations of its config context.
	 * 
	 * @throws ConfigException
	 * @return the target ids of the semantic relations, or null if the data could not be loaded.
	 */
	public List<String>  getAttachedModels() throws ConfigException{

		// Returns null when level 3 cannot be loaded, but an empty list when it loaded without
		// semantic relations.
		if(!loadDataLevelIfRequired(3)){
			return null;
		}

		List<String> res = new ArrayList<String>();
		if(SRs == null){
			return res;
		}
		for(SR sr : SRs){
			res.add(sr.getTargetPid());
		}
		return res;
	}

	/**
	 * The Method that retrives the list of the supported criteria for config
	 * @return return the supported criteria but ref enabled criterias for application.
	 * @throws ConfigException 
	 */
	public List<ConfigurationConstants.Criteria> getEnabledCriterias() throws ConfigException {
		if(!loadDataLevelIfRequired(1)){
			return null;
		}
		// The effectivity kind is read as a bit mask where each set bit enables one criterion; for
		// example 65 (0x41) yields FEATURES and GLOBAL_DATE. Integer.parseInt throws
		// NumberFormatException when the attribute is empty or not a number.
		int nbStatusRef = Integer.parseInt(_referenceData.getSelectData("attribute[PLMReference.V_EffectivityKind]"));

		List<ConfigurationConstants.Criteria> finalRefCritList = new ArrayList<ConfigurationConstants.Criteria>();

		if((nbStatusRef & 0x1) == 0x1){
			finalRefCritList.add(ConfigurationConstants.Criteria.FEATURES);
		}
		if((nbStatusRef & 0x2) == 0x2){
			finalRefCritList.add(ConfigurationConstants.Criteria.STATES);
		}
		if((nbStatusRef & 0x10) == 0x10){
			finalRefCritList.add(ConfigurationConstants.Criteria.MANUFACTURING_PLANS);
		}
		if((nbStatusRef & 0x20) == 0x20){
			finalRefCritList.add(ConfigurationConstants.Criteria.UNITS);
		}
		if((nbStatusRef & 0x40) == 0x40){
			finalRefCritList.add(ConfigurationConstants.Criteria.GLOBAL_DATE);
		}
		if((nbStatusRef & 0x80) == 0x80){
			finalRefCritList.add(ConfigurationConstants.Criteria.CONTEXTUAL_DATE);
		}
		if((nbStatusRef & 0x100) == 0x100){
			finalRefCritList.add(ConfigurationConstants.Criteria.MILESTONE);
		}

		// An empty list is returned only for a value of zero. A non-zero value with none of the
		// known bits set, such as 4 (0x4), raises an exception.
		if(finalRefCritList.size() == 0){
			if(nbStatusRef != 0){
				throw new ConfigException("Unknow Status for Ref Criteria");
			}
		}
		return finalRefCritList;
	}
}

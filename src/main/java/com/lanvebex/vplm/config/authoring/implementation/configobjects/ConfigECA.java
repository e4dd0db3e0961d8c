/*
 * Models a change object (ECA) whose data is loaded lazily in levels: Reference reads the ECA's
 * owner-relationship data to find its VPMCfgApplicability object, Applicability reads that
 * object's expression attributes, ImpactingInstances builds filterables from effectivity objects,
 * and PointedConfigObjects turns semantic-relation paths into SR entries. For each level, the
 * overrides build a query, name the object id it targets, and take back business-object, expansion
 * or path results. Each enrich method stores what it reads in a field and ORs the level into
 * _currentLoadingLevel. Getters call loadDataLevelIfRequired first and return null when that
 * reports failure, so they never read a field before its level is loaded.
 */
package com.lanvebex.vplm.config.authoring.implementation.configobjects;

import com.lanvebex.vplm.config.authoring.interfaces.configobjects.IConfigChangeObjectAuthoring;
import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.nav.exceptions.ObjectIsNotConfiguredException;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.ConfigObjectLoadingLevel;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigFilterable;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObject;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObjectSession;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IChangeApplicabilityNavModeler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.ExpansionIterator;
import matrix.db.PathWithSelect;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * Configuration Change Object (ECA).<br>
 * Its applicability object is found through the owner relationship, and the expression,
 * compiled form, publication status and semantic relations are read from it.<br>
 * This object is associated to a single session.
 */
public final class ConfigECA extends ConfigWithExpression implements IConfigChangeObjectAuthoring{

	/**TNR string for Applicability*/
	private static final String _applicabilityType = "VPMCfgApplicability";

	/**MQL ATTR Related to Applicability status*/
	private static final String MX_ATTR_APPLICABILITY_STATUS =
			"attribute[VPMCfgApplicability.V_PublicationStatus]";
	/**MQL ATTR Related to Applicability status connected via Owner relationship*/
	private static final String MX_REL_ATTR_APPLICABILITY_STATUS =
			"relationship[VPLMrel/PLMConnection/V_Owner].to.attribute[VPMCfgApplicability.V_PublicationStatus]";
	/**MQL ATTR Related to Applicability Expression*/
	private static final String MX_ATTR_APPLICABILITY_EXPRESSION =
			"attribute[VPMCfgCoreExpression.V_Expression]";
	/**MQL ATTR Related to Applicability Expression connected via Owner relationship*/
	private static final String MX_REL_ATTR_APPLICABILITY_EXPRESSION =
			"relationship[VPLMrel/PLMConnection/V_Owner].to.attribute[VPMCfgCoreExpression.V_Expression]";
	/**MQL ATTR Related to Applicability Expression Compiled Form*/
	private static final String MX_ATTR_APPLICABILITY_COMPILED_EXPRESSION =
			"attribute[VPMCfgApplicability.V_CompiledExpression]";
	/**MQL ATTR Related to Applicability Expression Compiled Form connected via Owner relationship*/
	private static final String MX_REL_ATTR_APPLICABILITY_COMPILED_EXPRESSION =
			"relationship[VPLMrel/PLMConnection/V_Owner].to.attribute[VPMCfgApplicability.V_CompiledExpression]";

	/**Index of the Applicability in the owner select data lists of the ECA business object*/
	private int _applicabilityInBowsIndex = -1;

	/**Applicability Id*/
	private String _applicabilityId = null;

	/**Eca business object*/
	private BusinessObjectWithSelect _boEca = null;

	/**Applicability business object*/
	private BusinessObjectWithSelect _boApplicability = null;

	/**List of impacted instances (Loaded with {@link #enrichWithQueriedBoData(List, int, Map)})*/
	private List<IConfigFilterable> _impactedInstances = null;

	/**List of SRs attached to Applicability*/
	private ArrayList<SR> _configSRs = null;

	/**
	 * Returns a ConfigChangeObject if it already exists in given session or create a new one
	 * @param session The associated session
	 * @param changeObjectId Change object id
	 * @param applicabilityId the Applicability id
	 * @return The change object
	 * @throws ConfigException
	 */
	public static ConfigECA instantiateEca(
			IConfigObjectSession session,
			String changeObjectId,
			String applicabilityId) throws ConfigException {

		// A change object the session already holds for this id is reused, and the applicabilityId
		// argument is ignored in that case; a new instance is built only when the lookup returns
		// null.
		final ConfigECA returnedChangeObject = (ConfigECA)session.getChangeObjectInSession(changeObjectId);
		if(returnedChangeObject == null){
			return new ConfigECA(session, changeObjectId, applicabilityId);
		}
		else{
			return returnedChangeObject;
		}
	}

	/**
	 * @return Applicability status Current state of the applicability object.
	 * @throws ConfigException
	 */
	public IChangeApplicabilityNavModeler.CfgChangeRefPublicationStatus getApplicabilityStatus() throws ConfigException{
		// The status is read from the ECA business object, not from the applicability, so only the
		// Reference level is needed.
		if(loadDataLevelIfRequired(ConfigObjectLoadingLevel.ConfigChangeObject.Reference) == false){
			return null;
		}
		// The index stays -1 when no owner entry had the VPMCfgApplicability type, so an ECA
		// without an applicability is reported as not configured rather than read at a bad index.
		if(_applicabilityInBowsIndex == -1){
			throw new ObjectIsNotConfiguredException();
		}
		// Select lists for the same owner path line up by position, so the status value for the
		// applicability sits at the same index found among the owner types.
		return IChangeApplicabilityNavModeler.CfgChangeRefPublicationStatus.fromInteger(_boEca.getSelectDataList(MX_REL_ATTR_APPLICABILITY_STATUS).get(_applicabilityInBowsIndex));
	}

	/**
	 * Change object constructor
	 * @param session The associated session
	 * @param changeObjectId Change object
	 * @param applicabilityId the Applicability id
	 * @throws ConfigException throws an exception if session is invalid
	 */
	private ConfigECA(IConfigObjectSession session, String changeObjectId, String applicabilityId) throws ConfigException{
		// The id given here is only a starting value; loading the Reference level overwrites it
		// with the physical id found through the owner relationship.
		super(session, changeObjectId);
		_applicabilityId = applicabilityId;
	}

	/**
	 * Levels are checked in the fixed order Reference, Applicability, then PointedConfigObjects or
	 * ImpactingInstances, so the list also gives a loading order. When PointedConfigObjects
	 * qualifies, ImpactingInstances is not added in the same call. If no level qualifies, the list
	 * is empty.
	 */
	@Override
	public List<Integer> getRequiredPrereqs(int askedLevel) {
		final List<Integer> listOfPrereqs = new ArrayList<Integer>();
		if(isDataLevelWantedAndDoWeNeedToLoadIt(askedLevel, ConfigObjectLoadingLevel.ConfigChangeObject.Reference)){
			listOfPrereqs.add(ConfigObjectLoadingLevel.ConfigChangeObject.Reference);
		}
		if(isDataLevelWantedAndDoWeNeedToLoadIt(askedLevel, ConfigObjectLoadingLevel.ConfigChangeObject.Applicability)){
			listOfPrereqs.add(ConfigObjectLoadingLevel.ConfigChangeObject.Applicability);
		}
		if(isDataLevelWantedAndDoWeNeedToLoadIt(askedLevel, ConfigObjectLoadingLevel.ConfigChangeObject.PointedConfigObjects)){
			listOfPrereqs.add(ConfigObjectLoadingLevel.ConfigChangeObject.PointedConfigObjects);
		}
		else if(isDataLevelWantedAndDoWeNeedToLoadIt(askedLevel, ConfigObjectLoadingLevel.ConfigChangeObject.ImpactingInstances)){
			listOfPrereqs.add(ConfigObjectLoadingLevel.ConfigChangeObject.ImpactingInstances);
		}

		return listOfPrereqs;
	}

	/**
	 * The applicability, not the ECA itself, is the object that points to configuration data, so
	 * its id is returned.
	 */
	@Override
	protected String getObjectPointingConfigId(){
		return _applicabilityId;
	}

	@Override
	public ConfigQueryHelper buildQueryObjectForDataEnrichment(int askedLevel) throws ConfigException{
		// The query stays null when asked for a level none of the branches match.
		ConfigQueryHelper query = null;
		final StringList slResult = new StringList();
		// Only the first matching branch is used, tested in the order Reference,
		// ImpactingInstances, PointedConfigObjects, Applicability. The Reference query reads the
		// owner types and physical ids that enrichWithQueriedBoData scans to locate the
		// applicability.
		if(compareAskedLevelToCurrentLevel(askedLevel, ConfigObjectLoadingLevel.ConfigChangeObject.Reference)){
			query = new ConfigQueryHelper(_context, ConfigQueryHelper.QueryType.BUSINESSOBJECT);
			slResult.addElement("physicalid");
			slResult.addElement("relationship[VPLMrel/PLMConnection/V_Owner].to.type");
			slResult.addElement("relationship[VPLMrel/PLMConnection/V_Owner].to.physicalid");
			slResult.addElement(MX_REL_ATTR_APPLICABILITY_STATUS);
			slResult.addElement(MX_REL_ATTR_APPLICABILITY_COMPILED_EXPRESSION);
			slResult.addElement(MX_REL_ATTR_APPLICABILITY_EXPRESSION);
			query.setSelectClause(slResult);
		}
		else if (compareAskedLevelToCurrentLevel(askedLevel, ConfigObjectLoadingLevel.ConfigChangeObject.ImpactingInstances)){
			query = new ConfigQueryHelper(_context, ConfigQueryHelper.QueryType.BUSINESSOBJECT);
			// The custom query targets VPMCfgCoreExpression objects keyed by the physical id of
			// semantic-relation path elements, and adds effectivity selects so each result can
			// become a filterable.
			query.setCustoQuery(true);
			query.setCustoQueryTypes("VPMCfgCoreExpression");
			query.setCustoQueryAttribute("paths[SemanticRelation].path.element.physicalid");
			slResult.addElement("paths[SemanticRelation].path.id");
			slResult.addElement("paths[SemanticRelation].path.attribute[RoleSemantics]");
			slResult.addElement("paths[SemanticRelation].path.attribute[AppIndex]");
			slResult.addElement("paths[SemanticRelation].path.element.logicalid");
			slResult.addElement("paths[SemanticRelation].path.element.physicalid");
			slResult.addElement("paths[SemanticRelation].path.element.type");
			slResult.addElement("paths[SemanticRelation].id");
			addSelectStatementForEffectivty(slResult);
			query.setSelectClause(slResult);
		}
		else if(compareAskedLevelToCurrentLevel(askedLevel, ConfigObjectLoadingLevel.ConfigChangeObject.PointedConfigObjects)){
			// The semantic relations are fetched either by expanding outgoing SemanticRelation
			// links from the applicability or, when paths are enabled, by a path query. The
			// results then go to enrichWithQueriedExpandData or enrichWithQueriedPathData
			// respectively.
			if (!ConfigObjectLoadingFactory.arePathsEnabled()) {
				query = new ConfigQueryHelper(_context, ConfigQueryHelper.QueryType.EXPAND);
				slResult.addElement("physicalid");
				StringList relSelectables = new StringList();
				relSelectables.add("paths[SemanticRelation].path.element.type");
				relSelectables.add("paths[SemanticRelation].path.attribute[RoleSemantics]");
				relSelectables.add("paths[SemanticRelation].path.element.physicalid");
				relSelectables.add("paths[SemanticRelation].path.element.logicalid");
				relSelectables.add("paths[SemanticRelation].path.attribute[AppIndex]");
				relSelectables.add("paths[SemanticRelation].path.id");
				query.setGetFrom(true);
				query.setGetTo(false);
				query.setRelationshipPattern("SemanticRelation");
				query.setTypePattern("*");
				query.setRecurseToLevel((short) 0);
				query.setSelectBusStatements(slResult);
				query.setSelectRelStatements(relSelectables);
			}
			else {
				// Path selects are written relative to each path, so they carry no
				// paths[SemanticRelation] prefix.
				query = new ConfigQueryHelper(_context, ConfigQueryHelper.QueryType.PATH);
				slResult.addElement("id");
				slResult.addElement("attribute[AppIndex]");
				slResult.addElement("attribute[RoleSemantics]");
				slResult.addElement("element.physicalid");
				slResult.addElement("element.logicalid");
				slResult.addElement("element.type");
				query.setSelectClause(slResult);
			}
		}
		else if(compareAskedLevelToCurrentLevel(askedLevel, ConfigObjectLoadingLevel.ConfigChangeObject.Applicability)){
			// The Applicability level reads the attributes directly from the applicability object;
			// the Reference level reads the same values through the owner relationship.
			query = new ConfigQueryHelper(_context, ConfigQueryHelper.QueryType.BUSINESSOBJECT);
			slResult.addElement("physicalid");
			slResult.addElement(MX_ATTR_APPLICABILITY_STATUS);
			slResult.addElement(MX_ATTR_APPLICABILITY_COMPILED_EXPRESSION);
			slResult.addElement(MX_ATTR_APPLICABILITY_EXPRESSION);
			query.setSelectClause(slResult);
		}
		return query;
	}

	@Override
	public String getIdForQuery(int askedLevel){
		// Only the Reference level queries the ECA itself; every other level targets the
		// applicability id.
		if(askedLevel == ConfigObjectLoadingLevel.ConfigChangeObject.Reference){
			return getId();
		}
		else if(askedLevel == ConfigObjectLoadingLevel.ConfigChangeObject.PointedConfigObjects){
			System.out.println("Id for query : " + _applicabilityId);
			return _applicabilityId;
		}
		else{
			return _applicabilityId;
		}
	}

	@Override
	public boolean addWhereClause(int askedLevel, StringBuffer whereClause){
		// No extra filter is ever added, and whereClause is left unchanged.
		return false;
	}

	@Override
	public String getAttributeForQuery(int currentLevel){
		// For impacting instances, results are matched on the physical id of the first path
		// element; for other levels, on the object's own physical id.
		if(currentLevel == ConfigObjectLoadingLevel.ConfigChangeObject.ImpactingInstances){
			return "paths[SemanticRelation].path.element[0].physicalid";
		}
		else{
			return "physicalid";
		}
	}

	@Override
	public void enrichWithQueriedBoData(
			List<BusinessObjectWithSelect> listOfBows, 
			int currentLevel, 
			Map<String, IConfigObject> newPhysicalIdAlreadyCreated) throws ConfigException{
		// A business object already stored is kept. A new one is taken only when the result holds
		// exactly one object, so an empty or multi-object result with nothing stored ends in the
		// exception below.
		if(currentLevel == ConfigObjectLoadingLevel.ConfigChangeObject.Reference){
			if(_boEca == null){
				if(listOfBows.size() == 1){
					_boEca = listOfBows.get(0);
				}
			}
			if(_boEca == null){
				throw new ConfigException("Unable to retrieve ECA");
			}
			final StringList sltypes = _boEca.getSelectDataList("relationship[VPLMrel/PLMConnection/V_Owner].to.type");
			final StringList slPhysicalIds = _boEca.getSelectDataList("relationship[VPLMrel/PLMConnection/V_Owner].to.physicalid");
			int size = sltypes.size();
			// The first owner entry whose type matches, ignoring case, wins. For example, types
			// [X, VPMCfgApplicability] give index 1, and the applicability id becomes
			// physicalIds[1].
			for(int i = 0; i < size ; i++){
				if(sltypes.get(i).equalsIgnoreCase(_applicabilityType)){
					_applicabilityInBowsIndex = i;
					_applicabilityId = slPhysicalIds.get(i);
					break;
				}
			}
		}
		else if(currentLevel == ConfigObjectLoadingLevel.ConfigChangeObject.ImpactingInstances){
			// Each call rebuilds the list from scratch, with one filterable per returned object,
			// in result order.
			_impactedInstances = new ArrayList<IConfigFilterable>();
			for(BusinessObjectWithSelect currentBows : listOfBows){
				_impactedInstances.add(ConfigFilterable.buildFromEffectivityBo(_currentConfigSession, currentBows));
			}
		}
		else if (currentLevel == ConfigObjectLoadingLevel.ConfigChangeObject.Applicability){
			// Same single-result rule as the ECA object: the applicability object is required, and
			// its absence is reported as not configured.
			if(_boApplicability == null){
				if(listOfBows.size() == 1){
					_boApplicability = listOfBows.get(0);
				}
			}
			if(_boApplicability == null){
				throw new ObjectIsNotConfiguredException("Failure, Applicability was not found");
			}
		}
		else if(currentLevel == ConfigObjectLoadingLevel.ConfigChangeObject.PointedConfigObjects){
			BusinessObjectWithSelect boEffectivity = null;
			if(boEffectivity == null){
				if(listOfBows.size() == 1){
					boEffectivity = listOfBows.get(0);
				}
			}
			// Exactly one effectivity object must come back; zero or several are treated as not
			// configured.
			if(boEffectivity == null){
				throw new ObjectIsNotConfiguredException();
			}
			_configSRs = new ArrayList<SR>();
			final StringList slRoleSemantics = boEffectivity.getSelectDataList("paths[SemanticRelation].path.attribute[RoleSemantics]");
			final StringList slAppIndex = boEffectivity.getSelectDataList("paths[SemanticRelation].path.attribute[AppIndex]");
			final StringList slPhysicalId = boEffectivity.getSelectDataList("paths[SemanticRelation].path.element[0].physicalid");
			final StringList slId = boEffectivity.getSelectDataList("paths[SemanticRelation].path.id");
			final StringList slTypes = boEffectivity.getSelectDataList("paths[SemanticRelation].path.element[0].type");
			// The five select lists are read in parallel by index, and the count comes from the
			// path ids, so the other lists are expected to hold at least as many entries.
			final int nbPaths = slId.size();
			for(int i = 0; i < nbPaths; i++){
				SR currentSR = new SR(slId.get(i), slRoleSemantics.get(i), slAppIndex.get(i), slPhysicalId.get(i), slTypes.get(i));
				_configSRs.add(currentSR);
			}
		}
		// The level bit is set whichever branch ran, which marks that level loaded so later
		// getters do not query again.
		_currentLoadingLevel |= currentLevel;
	}

	/**
	 * Relationship results are ignored here, and the loading level is not updated.
	 */
	@Override
	public void enrichWithQueriedRelData(
			List<RelationshipWithSelect> listOfRows,
			int currentLevel,
			Map<String, IConfigObject> newPhysicalIdAlreadyCreated){
	}

	@Override
	public void enrichmentReturnedNoObjects(int askedLevel) throws ConfigException{
		if(askedLevel == ConfigObjectLoadingLevel.ConfigChangeObject.Reference){
			throw new ConfigException("Unable to find ECA object from its id");
		}
		else if(askedLevel == ConfigObjectLoadingLevel.ConfigChangeObject.ImpactingInstances){
			_impactedInstances = new ArrayList<IConfigFilterable>();
			_currentLoadingLevel |= ConfigObjectLoadingLevel.ConfigChangeObject.ImpactingInstances;
		}
		else if(askedLevel == ConfigObjectLoadingLevel.ConfigChangeObject.PointedConfigObjects){
			_currentLoadingLevel |= ConfigObjectLoadingLevel.ConfigChangeObject.PointedConfigObjects;
			_configSRs = new ArrayList<SR>();
		}
		else if(askedLevel == ConfigObjectLoadingLevel.ConfigChangeObject.Applicability){
			throw new ObjectIsNotConfiguredException("Failure, Applicability was not found");
		}
	}

	@Override
	public void enrichWithQueriedExpandData(ExpansionIterator expItr, int currentLevel) throws ConfigException{
		// Only the PointedConfigObjects level is filled from an expansion. Each non-null
		// relationship becomes one SR, and any iteration failure is rethrown as a ConfigException.
		if(compareAskedLevelToCurrentLevel(currentLevel, ConfigObjectLoadingLevel.ConfigChangeObject.PointedConfigObjects)){
			_configSRs = new ArrayList<SR>();
			try{
				while(expItr.hasNext()){
					RelationshipWithSelect currentRel = expItr.next();
					if(currentRel != null){
						SR currentSR = new SR(currentRel);
						_configSRs.add(currentSR);
					}
				}
			}
			catch(Exception e){
				throw new ConfigException(e);
			}
		}
		// The level bit is ORed in even when the level did not match the branch above.
		_currentLoadingLevel |= currentLevel;
	}

	@Override
	public void addObjectToQuery(ConfigQueryHelper queryToUpdate, int askedLevel){
		if(askedLevel == ConfigObjectLoadingLevel.ConfigChangeObject.Reference){
			queryToUpdate.addObjectToQuery(getId());
		}
		else if(askedLevel == ConfigObjectLoadingLevel.ConfigChangeObject.ImpactingInstances){
			// A null or empty applicability id adds nothing, so the query then has no object for
			// this ECA.
			if(_applicabilityId != null && !_applicabilityId.isEmpty()){
				queryToUpdate.addObjectToQuery(_applicabilityId);
			}
		}
		else if(askedLevel == ConfigObjectLoadingLevel.ConfigChangeObject.PointedConfigObjects){
			// The applicability id is added only after the Applicability level has stored its
			// business object. getRequiredPrereqs lists that level before PointedConfigObjects; if
			// it is not loaded, nothing is added.
			if(_boApplicability != null){
				queryToUpdate.addObjectToQuery(_applicabilityId);
			}
		}
		else if(askedLevel == ConfigObjectLoadingLevel.ConfigChangeObject.Applicability){
			if(_applicabilityId != null && !_applicabilityId.isEmpty()){
				queryToUpdate.addObjectToQuery(_applicabilityId);
			}
		}
	}

	@Override
	protected int getRequiredDataLevelForConfig(){
		// Configuration needs the semantic relations, so PointedConfigObjects is the level that
		// must be loaded.
		return ConfigObjectLoadingLevel.ConfigChangeObject.PointedConfigObjects;
	}

	@Override
	protected List<SR> getSR(){
		// Null until the PointedConfigObjects level is loaded; afterwards a list, which may be
		// empty.
		return _configSRs;
	}

	public List<IConfigFilterable> getImpactedInstances() throws ConfigException{
		// Returns null if loading the ImpactingInstances level fails; otherwise the stored list,
		// which is empty when the query found nothing.
		if(loadDataLevelIfRequired(ConfigObjectLoadingLevel.ConfigChangeObject.ImpactingInstances) == false){
			return null;
		}
		return _impactedInstances;
	}

	@Override
	protected String getRoleForPointingModels(){
		return "CFG_CriteriaModelReference";
	}

	@Override
	protected String getExpression() throws ConfigException{
		// Both expression getters read the applicability's own attribute selects, so they need the
		// Applicability level rather than Reference.
		if(loadDataLevelIfRequired(ConfigObjectLoadingLevel.ConfigChangeObject.Applicability) == false){
			return null;
		}
		return _boApplicability.getSelectData(MX_ATTR_APPLICABILITY_EXPRESSION);
	}

	@Override
	protected String getExpressionCompiledForm() throws ConfigException{
		if(loadDataLevelIfRequired(ConfigObjectLoadingLevel.ConfigChangeObject.Applicability) == false){
			return null;
		}
		return _boApplicability.getSelectData(MX_ATTR_APPLICABILITY_COMPILED_EXPRESSION);
	}

	/**
	 * Gives the constructor value until the Reference level replaces it with the id found through
	 * the owner relationship.
	 */
	protected String getApplicabilityId() {
		return _applicabilityId;
	}

	@Override
	public void enrichWithQueriedPathData(	List<PathWithSelect> listOfPaths,
			int currentLevel,
			Map<String, IConfigObject> newPhysicalIdAlreadyCreated)
					throws ConfigException {
		// Used when path queries are enabled: each returned path becomes one SR, replacing any
		// earlier list, and the level is marked loaded only for PointedConfigObjects.
		if(currentLevel == ConfigObjectLoadingLevel.ConfigChangeObject.PointedConfigObjects){
			_configSRs = new ArrayList<SR>();
			for(PathWithSelect currentPws : listOfPaths){
				_configSRs.add(new SR(currentPws));
			}
			_currentLoadingLevel |= currentLevel;
		}
	}
}

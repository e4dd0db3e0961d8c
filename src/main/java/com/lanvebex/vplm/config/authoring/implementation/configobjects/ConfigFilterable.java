/*
 * Models a filterable instance whose configuration data is loaded lazily in three levels, tracked
 * as bits 1, 2 and 4 in _currentLoadingLevel. The inherited loading machinery asks
 * getRequiredPrereqs, buildQueryObjectForDataEnrichment, getIdForQuery and addObjectToQuery what
 * to fetch, then feeds the results to the enrich methods. Each enrich method stores rows and ORs
 * its level into the bitmask: level 1 stores the instance object, level 2 the effectivity object
 * and its semantic relations, and level 4 the owner relationship. Level 2 data must be present
 * before getImpactedEcas can order the impacting ECAs. That order then feeds
 * buildExpressionCfgData and getStackOfChangesWithExpression, which runs the expression engine and
 * maps each returned operation back to an ECA as a constrain or a cut.
 */
package com.lanvebex.vplm.config.authoring.implementation.configobjects;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.authoring.interfaces.configobjects.IConfigFilterableAuthoring;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.nav.exceptions.ObjectIsNotConfiguredException;
import com.lanvebex.vplm.config.nav.implementation.services.ConfigObjectSessionImpl;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.ConfigChangeObjectWithOperation;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigChangeObject;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigEntity;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObject;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObjectSession;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.ExpansionIterator;
import matrix.db.PathWithSelect;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

final public class ConfigFilterable extends ConfigWithExpression implements IConfigFilterableAuthoring {
      /**
       * Role marker that getInstanceIdFromPointedObjects looks for among the semantic relation
       * roles to find the pointed instance id.
       */
      private static final String rolePointedInstance = "CFG_FilterableObjectReference";
      /**
       * Compiled-form select, requested at level 1 and read from _boInstance or, failing that,
       * from _relInstance.
       */
      private static final String attribute_compiled_form = "attribute[PLMInstance.V_EffectivityCompiledForm]";
      private static final String attribute_expression = "attribute[VPMCfgCoreExpression.V_Expression]";
      /**
       * Set by the level 4 relationship query or by the validating constructor; fallback source
       * for the compiled form.
       */
      private RelationshipWithSelect _relInstance = null;
      /**
       * Effectivity object stored at level 2; holds the semantic relation lists and the expression
       * attribute.
       */
      private BusinessObjectWithSelect _boEffectivity = null;
      private BusinessObjectWithSelect _boInstance = null;
      private ConfigEntity _owner = null;
      /**
       * Cache filled by the first successful getImpactedEcas call; later calls return this same
       * list.
       */
      private ArrayList<IConfigChangeObject> _impactedEcas = null;
      /**
       * Rebuilt from scratch on every level 2 enrichment; null until level 2 data has been read.
       */
      private List<SR> _configSRs = null;
      
      /**
       * Returns the object already registered in the session for this instance id when there is
       * one; otherwise builds a new one.
       */
      public static ConfigFilterable instantiate(IConfigObjectSession session, String ownerInstanceId) throws ConfigException {
            ConfigFilterable res = (ConfigFilterable) session.getFilterableObjectInSession(ownerInstanceId);
            if (res == null) {
                  res = new ConfigFilterable(session, ownerInstanceId);
            }
            return res;
      }

      public IConfigEntity getOwner() throws ConfigException {
            // Owner is only known once the level 4 relationship query has run; null means that
            // loading did not succeed.
            if (!loadDataLevelIfRequired(4)) {
                  return null;
            }
            return _owner;
      }
      /**
       * Retrieve the impacting Eca for current filterable object. They are ordered
       * @throws ConfigException
       */
      public ArrayList<IConfigChangeObject> getImpactedEcas() throws ConfigException {
            // Level 2 is needed because the ordering comes from _configSRs, which is filled at
            // that level.
            if (!loadDataLevelIfRequired(2)) {
                  return null;
            }
            if (_impactedEcas != null) {
                  return _impactedEcas;
            }
            List<IConfigChangeObject> ecas = _currentConfigSession.getAllChangeObjects();
            // Extract the new order for impacting ECAs
            List<SR>listOfSrs = SR.filterByRole(_configSRs, "CFG_ExpressionImpactingCriteria");
            // Sorting uses SR's natural ordering, and that order becomes the order of the returned
            // list. For example, sorted targets A, B, C with only A in the session: B and C are
            // fetched, and if C cannot be found the result is [A, B].
            Collections.sort(listOfSrs);
            // Extract the list of ECAs that impacts the current Filterable Object
            Map<String, ConfigECA> listOfEcaById = new HashMap<>();
            // Enrich map with ECAs already in session
            for (IConfigChangeObject eca:ecas) {
                  // Session ECAs without an applicability id cannot be matched to an SR target, so
                  // they are left out of the map.
                  if (((ConfigECA)eca).getApplicabilityId() != null) {
                        listOfEcaById.put(((ConfigECA)eca).getApplicabilityId(), (ConfigECA)eca);
                  }
            }
            // Do we need to retrieve more ECAs ?
            HashSet<String> applicabilityIdsToRetrieve = new HashSet<>();
            for (SR sr:listOfSrs) {
                  // Only targets missing from the session are fetched; the HashSet collapses
                  // duplicate targets into one retrieval.
                  if (listOfEcaById.get(sr.getTargetPid()) == null) {
                        applicabilityIdsToRetrieve.add(sr.getTargetPid());
                  }
            }
            // Retrieve the ECAs missing from the session
            List<IConfigChangeObject> loadedEcas =  ConfigurationObjectsFactory.retrieveListOfConfigECAFromApplicabilityId(_currentConfigSession, applicabilityIdsToRetrieve);
            // Freshly retrieved ECAs are keyed by applicability id, like session ones, so the loop
            // below finds both.
            for (IConfigChangeObject eca:loadedEcas) {
                  listOfEcaById.put(((ConfigECA)eca).getApplicabilityId(), (ConfigECA)eca);                 
            }
            // Return the ECA list in the same order that the source filterable objects
            ArrayList<IConfigChangeObject>result = new ArrayList<>();
            // One entry per SR in sorted order. An SR is skipped when neither the session nor the
            // retrieval produced an ECA for that target id.
            for (SR srRel:listOfSrs) {
                  ConfigECA ref = listOfEcaById.get(srRel.getTargetPid());
                  if (ref != null) {
                        result.add(ref);
                  }
            }
            _impactedEcas = result;
            return result;
      }
      
      public List<ConfigChangeObjectWithOperation> getStackOfChanges() throws ConfigException {
            // Passes a null expression so the base builder works from this object's own data.
            return getStackOfChangesWithExpression(null);
      }

      private ConfigFilterable(IConfigObjectSession session, String id) throws ConfigException {
            super(session, id);
      }
      /**
       * For quick construct when we have Effectivity Business Object and role instance relationship get from queries
       * @param session
       * @param id
       * @param relInstance
       * @param boEffectivity
       * @throws ConfigException
       */
      private ConfigFilterable(IConfigObjectSession session, String id, RelationshipWithSelect relInstance, BusinessObjectWithSelect boEffectivity) throws ConfigException {
            super(session, id);
            // Both pre-queried objects are required; a null in either is rejected before any field
            // is set.
            if ((relInstance == null) || (boEffectivity == null)) {
                  throw new ConfigException("Input data objects are not compliant (retrieving config filterable from bo)");
            }
            _relInstance = relInstance;
            _boEffectivity = boEffectivity;
            
      }

      /**
       * Derives the instance id from the effectivity object's semantic relations, then reuses or
       * creates the session object for it.
       */
      public static ConfigFilterable buildFromEffectivityBo(IConfigObjectSession currentConfigSession, BusinessObjectWithSelect sr) throws ConfigException {
            ConfigFilterable instance;
            try {
                  instance = ConfigFilterable.instantiate(currentConfigSession, getInstanceIdFromPointedObjects(sr));
            }
            catch (Exception e) {
                  // Any failure while resolving the instance is rethrown wrapped in a
                  // ConfigException.
                  throw new ConfigException(e);
            }
            // Bit test on the level mask; for example a mask of 3 (levels 1 and 2) gives 3 & 2 =
            // 2, so the given object is not re-read.
            if ((instance._currentLoadingLevel & 2) == 2) {
                  // We've already retrieved these data
                  return instance;
            }
            
            // We will only enrich Structured Objects because enrichWithQueriedBoData is cumulative
            instance.enrichWithQueriedBoData(Arrays.asList(sr), 2, null);
            // The level 2 enrichment stores sr as the effectivity object, rebuilds the SR list and
            // sets bit 2.
            return instance;
      }

      @Override
      public List<Integer> getRequiredPrereqs(int level) {
            List<Integer> prereqs = new ArrayList<>();
            // Candidates are checked in the order 1, 2, 4, so the returned list keeps that
            // ascending order; each level is kept only when the inherited check accepts it.
            if (isDataLevelWantedAndDoWeNeedToLoadIt(level, 1)) {
                  prereqs.add(1);
            }
            if (isDataLevelWantedAndDoWeNeedToLoadIt(level, 2)) {
                  prereqs.add(2);
            }
            if (isDataLevelWantedAndDoWeNeedToLoadIt(level, 4)) {
                  prereqs.add(4);
            }
            return prereqs;
      }

      @Override
      protected String getObjectPointingConfigId() {
            // Does not trigger loading; returns null until level 2 has been read and an
            // effectivity object is present.
            if ((2 & _currentLoadingLevel) != 2) {
                  return null;
            }
            if (_boEffectivity == null) {
                  return null;
            }
            return _boEffectivity.getSelectData("physicalid");
      }

      @Override
      public String getIdForQuery(int level) {
            // Levels 1, 2 and 4 are all queried by this object's own id; any other level yields
            // null.
            if (level == 4) {
                  return getId();
            }
            if (level == 2) {
                  return getId();
            }
            if (level == 2){
                  return _boEffectivity.getSelectData("physicalid");
            }
            if (level == 1) {
                  return getId();
            }
            return null;
      }

      @Override
      public boolean addWhereClause(int level, StringBuffer whereClause) {
            // No extra where clause is added at any level.
            return false;
      }

      @Override
      public String getAttributeForQuery(int level) {
    	  // At level 2 the query matches effectivity objects by the physical id of the first
    	  // element of their semantic relation paths. This is the same field
    	  // getInstanceIdFromPointedObjects reads as the instance id.
    	  if (level == 2) {
    		  return "paths[SemanticRelation].path.element[0].physicalid";
    	  }
          return "physicalid";
       }

      @Override
      public ConfigQueryHelper buildQueryObjectForDataEnrichment(int level) throws ConfigException {
            // Only one helper is returned. When several levels qualify, the level 2 helper
            // replaces the level 1 one, and the level 4 relationship query is built only when
            // level 2 did not qualify.
            ConfigQueryHelper req = null;
            StringList requestedAttributes = new StringList();
            if (compareAskedLevelToCurrentLevel(level, 1)) {
                  req = new ConfigQueryHelper(_context, ConfigQueryHelper.QueryType.BUSINESSOBJECT);
                  requestedAttributes.addElement("physicalid");
                  requestedAttributes.addElement("relationship[VPLMrel/PLMConnection/V_Owner].to.type");
                  requestedAttributes.addElement("relationship[VPLMrel/PLMConnection/V_Owner].to.physicalid");
                  requestedAttributes.addElement(attribute_compiled_form);
                  req.setSelectClause(requestedAttributes);
            }
            if (compareAskedLevelToCurrentLevel(level, 2)) {
            	  // Need to get Effectivity back
            	  //--------------------------------
                  req = new ConfigQueryHelper(_context, ConfigQueryHelper.QueryType.BUSINESSOBJECT);
                  StringList requestedAttributesForEffectivity = new StringList();
                  requestedAttributesForEffectivity.addElement("paths[SemanticRelation].path.id");
                  requestedAttributesForEffectivity.addElement("paths[SemanticRelation].path.attribute[RoleSemantics]");
                  requestedAttributesForEffectivity.addElement("paths[SemanticRelation].path.attribute[AppIndex]");
                  requestedAttributesForEffectivity.addElement("paths[SemanticRelation].path.element.physicalid");
                  requestedAttributesForEffectivity.addElement("paths[SemanticRelation].path.element.type");
                  requestedAttributesForEffectivity.addElement("paths[SemanticRelation].id");
                  // Inherited hook that appends the effectivity-specific selects to this list.
                  addSelectStatementForEffectivty(requestedAttributesForEffectivity);
                  req.setSelectClause(requestedAttributesForEffectivity);
            }
            else  if (compareAskedLevelToCurrentLevel(level, 4)) {
                  // Relationship query whose from.physicalid gives the owner id that
                  // enrichWithQueriedRelData resolves.
                  req = new ConfigQueryHelper(_context, ConfigQueryHelper.QueryType.RELATIONSHIP);
                  requestedAttributes.addElement("physicalid");
                  requestedAttributes.addElement("from.physicalid");
                  req.setSelectClause(requestedAttributes);
            }
            return req;
      }

      @Override
      public void enrichWithQueriedBoData(List<BusinessObjectWithSelect> readData, int level, Map<String, IConfigObject> alreadyLoaded) {
            // Level 1 keeps the row only when exactly one came back; any other count stores
            // nothing but still marks the level loaded.
            if ((level == 1) && (readData.size() == 1)) {
                  _boInstance = readData.get(0);
            }
            if (level == 2) {
            	  // With any count other than one, the previously held effectivity object is kept,
            	  // for example one supplied by buildFromEffectivityBo.
            	  if (readData.size() == 1) {
            		  _boEffectivity = readData.get(0);
            	  }
                  _configSRs = new ArrayList<SR>();
                  //---------------------------------------------------------------------------------------------
                  // Initialize Effectivity Attributes from query
                  //---------------------------------------------------------------------------------------------
                  StringList srRolesList = _boEffectivity.getSelectDataList("paths[SemanticRelation].path.attribute[RoleSemantics]");
                  StringList srAppIndexList = _boEffectivity.getSelectDataList("paths[SemanticRelation].path.attribute[AppIndex]");
                  StringList srPhysicalIdList = _boEffectivity.getSelectDataList("paths[SemanticRelation].path.element[0].physicalid");
                  StringList srLIdList = _boEffectivity.getSelectDataList("paths[SemanticRelation].path.element[0].logicalid");
                  StringList srGlobalIdList = _boEffectivity.getSelectDataList("paths[SemanticRelation].path.id");
                  StringList srTargetType = _boEffectivity.getSelectDataList("paths[SemanticRelation].path.element[0].type");
                  // The selected lists are read as parallel arrays indexed alike. With three path
                  // ids, three SRs are built, each taking the i-th role, app index, target id,
                  // type and logical id.
                  int nbSR = srGlobalIdList.size();
                  for (int i = 0; i < nbSR; i++) {
                        SR newSr = new SR(srGlobalIdList.get(i),srRolesList.get(i), srAppIndexList.get(i), srPhysicalIdList.get(i), srTargetType.get(i));
                        newSr.setTargetLid(srLIdList.get(i));
                        _configSRs.add(newSr);
                  }
            }
            // The bit is set whatever was stored, so the level is not queried again for this
            // object.
            _currentLoadingLevel |= level;            
      }

      @Override
      public void enrichWithQueriedRelData(List<RelationshipWithSelect> readData, int level, Map<String, IConfigObject> alreadyLoaded) throws ConfigException {
            if (level == 4) {
                  if (readData.size() == 1) {
                        _relInstance = readData.get(0);
                        String ownerInstanceId = readData.get(0).getSelectData("from.physicalid");
                        // The alreadyLoaded map is shared across the batch, so filterables with
                        // the same owner share one ConfigEntity; a newly created owner is added to
                        // it.
                        ConfigEntity loaded = (ConfigEntity)alreadyLoaded.get(ownerInstanceId);
                        if (loaded != null) {
                              _owner = loaded;
                        }
                        else {
                              _owner = ConfigEntity.instantiate(_currentConfigSession, ownerInstanceId);
                              alreadyLoaded.put(ownerInstanceId, _owner);
                        }
                  }
            }
            _currentLoadingLevel |= level;
      }

      @Override
      public void enrichmentReturnedNoObjects(int level) throws ConfigException {
            // No effectivity at level 2 means the instance is not configured, so an exception is
            // thrown and bit 2 stays unset; other empty levels are simply marked loaded.
            if (level == 2) {
                  throw new ObjectIsNotConfiguredException();
            }
            _currentLoadingLevel |= level;            
      }

      @Override
      public void enrichWithQueriedExpandData(ExpansionIterator expandData, int level) {
      }

      @Override
      public void addObjectToQuery(ConfigQueryHelper req, int level) {
            if (level == 4) {
                  req.addObjectToQuery(getId());
            }
            if (level == 2) {
                  req.addObjectToQuery(getId());
            }
            else if (level == 2) {
                  req.addObjectToQuery(_boEffectivity.getSelectData("physicalid"));
            }
            else if (level == 1) {
                  req.addObjectToQuery(getId());
            }
      }
      @Override
      protected int getRequiredDataLevelForConfig() {
            // Configuration work needs the effectivity object and its semantic relations, both
            // read at level 2.
            return 2;
      }

      @Override
      protected List<SR> getSR() {
            return _configSRs;
      }

      @Override
      protected String getRoleForPointingModels() {
            return "CFG_CriteriaModel";
      }

      /**
       * Scans roles in path order and returns the id at the first index whose role matches the
       * marker; null when no role does.
       */
      private static String getInstanceIdFromPointedObjects(BusinessObjectWithSelect relInstance) {
            StringList Roles = relInstance.getSelectDataList("paths[SemanticRelation].path.attribute[RoleSemantics]");
            StringList Ids = relInstance.getSelectDataList("paths[SemanticRelation].path.element[0].physicalid");
            for (int i = 0; i < Roles.size(); i++) {
            	String lRole = (String) Roles.get(i);
            	if (lRole.equalsIgnoreCase(rolePointedInstance+7)) {
            		return (String) Ids.get(i); 
            	}
                // Substring match, so role values with extra text around the marker are still
                // accepted.
                if (lRole.contains(rolePointedInstance)) {
                        return (String) Ids.get(i);
                }
            }
            return null;
      }

      @Override
      protected String getExpression() throws ConfigException {
            // Reads the expression from the effectivity object, loading level 2 first if needed.
            if (!loadDataLevelIfRequired(2)) {
                  return null;
            }
            return _boEffectivity.getSelectData(attribute_expression);
      }

      @Override
      protected String getExpressionCompiledForm() throws ConfigException {
            // Prefers the level 1 instance object. The relationship fallback only has data if
            // level 4 or the validating constructor already set it, since only level 1 is loaded
            // here.
            if (!loadDataLevelIfRequired(1)) {
                  return null;
            }
            if (_boInstance != null) {
                  return _boInstance.getSelectData(attribute_compiled_form);
            }
            return (_relInstance == null) ? null : _relInstance.getSelectData(attribute_compiled_form);
      }

      @Override
      protected IConfigExpressionServices.ExpressionCfgData buildExpressionCfgData() throws ConfigException {
            return buildExpressionCfgData(null);
      }

      @Override
      protected IConfigExpressionServices.ExpressionCfgData buildExpressionCfgData(String expression) throws ConfigException {
            // Appends the impacted ECA ids in sorted SR order, so the engine sees the criteria in
            // that same order.
            IConfigExpressionServices.ExpressionCfgData exprData = super.buildExpressionCfgData(expression);
            // Add the Way to order criteria
            if (_impactedEcas == null) {
                  getImpactedEcas();
            }
            for (IConfigChangeObject eca:_impactedEcas) {
                  exprData.listOfOrderedImpactingCriteria.add(eca.getId());
            }
            return exprData;
            
      }

      public List<ConfigChangeObjectWithOperation> getStackOfChangesWithExpression(String localRef) throws ConfigException {
    	  // Returns null when level 2 data cannot be loaded, before any ECA or engine work.
    	  if (!(loadDataLevelIfRequired(2))) {
    		  return null;
    	  }
          List<ConfigChangeObjectWithOperation> resultList = new ArrayList<ConfigChangeObjectWithOperation>();
          // Extract the list of ECAs that impacts the current Filterable Object
          Map<String, ConfigECA> listOfEcaById = new HashMap<>();
          // Extract the list of CAs that impact the given filterable object
          List<IConfigChangeObject> ecals = getImpactedEcas();
          // Keyed by ECA id, the same value later handed to the engine as each change reference's
          // UUID and name, so the returned changePhysicalId can be mapped back.
          for (IConfigChangeObject ecal:ecals) {
                listOfEcaById.put(((ConfigECA)ecal).getId(), (ConfigECA)ecal);                 
          }
          try {
                // Prepare the list of CA to load
                HashSet<IConfigObject> listOfTargets = new HashSet<>();
                listOfTargets.addAll(ecals);
                // Loads level 1 data for all impacted ECAs in a single batch before the engine
                // call.
                ConfigObjectLoadingFactory.enrichConfigObjects(_currentConfigSession, listOfTargets, 1);
          }
          catch (Exception e) {
                throw new ConfigException(e);
          }
          IConfigExpressionOperationServices.ChangeOperationStack[] stacksOfChanges;
    	  try {
			IConfigExpressionServices.ExpressionCfgData exprData = buildExpressionCfgData(localRef);
			if (null == exprData) {
				throw new ConfigException("Unable to build Expression Cfg Data for engine");
			}
            // An empty expression definition returns an empty list without calling the engine.
            if (exprData.exprDefinition.isEmpty()) {
                  // Exit immediately, no expression means no stack of changes
                  return resultList;
            }
			// The expression context is built from the ordered criteria dictionaries of the same
			// data passed to the engine.
			IConfigExpressionServices.ExpressionContext exprCtx = ((ConfigObjectSessionImpl)_currentConfigSession).getDictionaryServices().generateExpressionContextFromModels(_context, exprData.listOfOrderedCriteriaDictionaries);
	    	  IConfigExpressionOperationServices ftsApply = ConfigServicesToolbox.getExpressionOperationServices(_context, ConfigExpressionXMLServices.getXSDPath(_context));
			// Registers every impacted ECA as an unpublished change reference, using its id as
			// both name and UUID and leaving the binary expression null.
			for (int i = 0; i < ecals.size(); i++) {
				IConfigChangeObject eca = ecals.get(i);
				listOfEcaById.put(((ConfigECA)eca).getId(), (ConfigECA)eca);	
				String ecaName = eca.getId(); // -- The Eca Id is used as name
				IConfigExpressionServices.ChangeRefData newRef = new IConfigExpressionServices.ChangeRefData();
				newRef.UUID = eca.getId();
				newRef.description = "ADK Modeler Creation Description";
				newRef.publicationStatus = IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED;
				newRef.name = ecaName;
				newRef.binaryExpression = null;
				exprCtx.addChangeRefData(Arrays.asList(ecaName), Arrays.asList(newRef));
			}  
			// Get stack of changes
			stacksOfChanges = ftsApply.getOrderedStackOfChanges(exprCtx, new IConfigExpressionServices.ExpressionCfgData[] {exprData}, IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE);
    	  }
    	  catch(Exception e) {
    		  throw new ConfigException(e);
    	  }
    	  
    	  // Exactly one stack is expected because exactly one ExpressionCfgData was passed; zero
    	  // or several stacks raise a ConfigException.
    	  if ((stacksOfChanges == null) || (stacksOfChanges.length == 0)) {
    		  throw new ConfigException("ConfigEngine call failed to return value");
    	  }
    	  if (stacksOfChanges.length > 1) {
    		  // Too much results in changes: Strange !!!
    		  throw new ConfigException("ConfigEngine call failed to return value");    		  
    	  }
    	  // 1 stack changes return
    	  IConfigExpressionOperationServices.ChangeOperationStack exprSoc = stacksOfChanges[0];
    	  List<IConfigExpressionOperationServices.ChangeOperation> changeList = exprSoc.getOperationStack();
          // Keeps the engine's operation order. A constrain stays a constrain, every other
          // operation type becomes a cut, and an id with no matching ECA yields an entry wrapping
          // null.
          for (int i = 0; i < changeList.size(); i++) {
                if (changeList.get(i).operationType ==  IConfigExpressionOperationServices.CfgOperationType.CFG_OPERATION_CONSTRAIN) {
                	  // Constrain
                	  resultList.add(new ConfigChangeObjectWithOperation((IConfigChangeObject)listOfEcaById.get(changeList.get(i).changePhysicalId), ConfigurationConstants.CfgOperationType.CFG_OPERATION_CONSTRAIN));
                }
                else {
                	  // Cut
                	  resultList.add(new ConfigChangeObjectWithOperation((IConfigChangeObject)listOfEcaById.get(changeList.get(i).changePhysicalId), ConfigurationConstants.CfgOperationType.CFG_OPERATION_CUT));
                }
          }
          return resultList;
      }

      @Override
      public void enrichWithQueriedPathData(List<PathWithSelect> readData, int level, Map<String, IConfigObject> alreadyLoaded) throws ConfigException {
      }
}

/*
 * Shared navigation helpers for configuration modelers. They convert object ids between the PLMID
 * form and the M1ID form, load entities by PLMID, and walk connections and their semantic
 * relations to collect the objects those relations point at. They also navigate from an entity to
 * the configuration connections that point back at it. The expression part reads an effectivity
 * connection's V_Expression value and its criteria, impacting changes and criteria dictionaries,
 * ordered by AppIndex, into an ExpressionCfgData. For each impacting change it also registers
 * change data and XML dictionaries in the caller's ExpressionContext, so that context is shared,
 * mutable state across calls. Traced methods call ConfigTrace.TraceOut before each of their own
 * explicit returns and throws, keeping TraceIn/TraceOut paired on those paths.
 */
package com.lanvebex.vplm.config.nav.implementation.modeler;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;
import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.implementation.services.ConfigurationConversionServices;
import com.lanvebex.vplm.config.nav.implementation.services.ConfigurationNavigationServices;
import com.lanvebex.vplm.config.nav.interfaces.IPrivateChangeApplicabilityNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.IPrivateConfiguredEntityNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IConfigurationAbstractNavModeler;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMCoreModelerServices;
import com.lanvebex.vplm.modeler.PLMxConfigSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Base modeler for configuration navigation; the value of getModelerPackageName is also passed as
 * the second argument of the PLMQuerySelect constructors in getPointedBy and
 * getEffectivityConnectionFromInstance, so changing it changes those queries.
 */
public class ConfigurationAbstractNavModeler  extends PLMCoreAbstractModeler implements IConfigurationAbstractNavModeler 
									{

    public String getModelerName() {
        return "ConfigurationAbstractNav";
    }
    
    /**
     * Besides naming the package, this string feeds every PLMQuerySelect built with
     * getModelerPackageName() in this class.
     */
    public String getModelerPackageName() {
        return "ConfigurationAbstractNav Modeler";
    }
    
    /**
     * Returns the single static PLMxConfigSecurityToken.token rather than building a token per
     * call.
     */
    protected IPLMSecurityToken getSecurityToken()
    {
        return PLMxConfigSecurityToken.token;
    }
    
    /**
     * Accepts either id form: getPLMID normalises the input first, then a one-id property query is
     * run and the entity is built from its first row. Every failure throws instead of returning
     * null, so callers never need a null check on the result.
     */
    public PLMxEntityDef getEntity (Context context, String objectId) throws Exception
    {
        ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getEntity");
        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "objectId : " + objectId);
        
        if (null == objectId || objectId.isEmpty())
        {
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            throw ( new Exception("Input objectId is not defined"));
        }
        
        // getPLMID throws on its own for an unrecognised id shape, so the empty check below only
        // guards against a conversion that returns nothing.
        String sPLMID = getPLMID(context, objectId);
        
        if (null == sPLMID || sPLMID.isEmpty())
        {
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            throw ( new Exception("Cannot retrieve the PLMID for entity with id " + objectId));
        }
        
        PLMxJResultSet result = getProperties(new String[] {sPLMID}, null);
        
        // next() both tests for a row and moves the cursor onto it; extractEntityFromRow depends
        // on that move, and any rows after the first are ignored.
        if (null == result || !result.next())
        {
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            throw ( new Exception("Failed to retrieve any information on object : " + sPLMID + ", it might not exist in the database or it is an E/R object and not an IRPC object."));
        }
        
        ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
        return (result.extractEntityFromRow());
    }
    
    /**
     * Decides by the shape of the id. One containing a dot or exactly 32 characters long goes
     * through M1ID2PLMID and must come back as exactly one value. One starting with "PLMID" is
     * returned unchanged, and anything else throws. Because the shape test runs first, an id that
     * starts with "PLMID" and also contains a dot is converted, not passed through. Example:
     * "PLMIDabc" has no dot and a length of 8, so it is returned as is.
     */
    @Override
    public String getPLMID (Context context, String objectId) throws Exception
    {
        if (null == objectId || objectId.isEmpty())
        {
            throw ( new Exception("Input object id is not defined"));
        }
        
        // Zero results or several results for a single input both count as failure here, which
        // keeps the one-in, one-out rule that getPLMIDs relies on.
        if (objectId.contains(".") || 32 == objectId.length())
        {
            String[] objects = M1ID2PLMID(Arrays.asList(new String[] {objectId}), 2);
            if (null == objects || 1 != objects.length)
            {
                throw ( new Exception("Unable to convert to PLMID, object id " + objectId));
            }
            
            return objects[0];
            
        }
        else if (objectId.startsWith("PLMID", 0))
        {
            return objectId;
        }
        else
        {
            throw ( new Exception("Unexpected input object id " + objectId));
        }
    }
    
    /**
     * Converts ids one by one, keeping input order and duplicates; the first bad id throws and the
     * partial list is lost, and a null list fails at size().
     */
    public List<String> getPLMIDs (Context context, List<String> objectIds) throws Exception
    {
        List<String> sPLMIDs = new ArrayList<String> (objectIds.size());
        
        for (String objectId : objectIds)
        {
            sPLMIDs.add(getPLMID(context, objectId));
        }
        return sPLMIDs;
    }
    
    /**
     * Mirror of getPLMID with the checks in the opposite order: a "PLMID" prefix is tested first
     * and converted through PLMID2M1ID. Ids with a dot or exactly 32 characters are returned
     * unchanged, and any other shape throws. Unlike getPLMID, a conversion that yields several
     * values is accepted and only the first is kept.
     */
    public String getM1ID (Context context, String objectId) throws Exception
    {
        if (null == objectId || objectId.isEmpty())
        {
            throw ( new Exception("Input object id is not defined"));
        }
        
        // A prefixed id that also contains a dot is converted here, while getPLMID would convert
        // the same id in the other direction.
        if (objectId.startsWith("PLMID", 0))
        {
            String[] objects = PLMID2M1ID(Arrays.asList(new String[] {objectId}));
            if (null == objects || 0 >= objects.length)
            {
                throw ( new Exception("Unexpected input object id " + objectId));
            }
            
            return objects[0];
        }
        else if (!objectId.contains(".") && 32 != objectId.length())
        {
            throw ( new Exception("Unexpected input object id " + objectId));
        }
        
        return objectId;
    }
    
    /**
     * Same per-element contract as getPLMIDs: order and duplicates kept, first failure throws and
     * nothing partial is returned.
     */
    public List<String> getM1IDs (Context context, List<String> objectIds) throws Exception
    {
        List<String> sM1IDs = new ArrayList<String> (objectIds.size());
        
        for (String objectId : objectIds)
        {
            sM1IDs.add(getM1ID(context, objectId));
        }
        return sM1IDs;
    }

    /**
     * Returns the PID from a list of PLMIDs
     * @param listOfPLMIDs List of PLMIDs (List[String])
     * @return List of PIDs (List[String])
     */
    public List<String> getPidFromPLMID (List<String> listOfPLMIDs)
    {
        // Produces exactly one pid per input string, in the same order and with duplicates kept;
        // LoadEffectivityDataForEngine turns the result into a set to drop duplicates.
        List<String> listOfMapsId = new ArrayList<> (listOfPLMIDs.size());
        
        for (String sPLMID : listOfPLMIDs)
        {
            PLMIDInterface plmid = PLMIDService.convertToPLMID(sPLMID);
            listOfMapsId.add(plmid.getPid());
        }
        
        return listOfMapsId;
    }
    
    /**
     * Returns the list of all connection that matches the given connection type from the given entity
     * @param context
     * @param oEntity
     * @param sConnectionType
     * @return List of connections, empty if none is found
     */
    protected List<PLMxConnectionEntity> getConnections (Context context, PLMxEntityDef oEntity, String sConnectionType) throws Exception
    {
        // Delegates to the core modeler's lookup with a one-element type array and casts the
        // returned entity to PLMxReferenceEntity, so a result of any other kind raises
        // ClassCastException. The non-empty result is an Arrays.asList view over the entity's
        // array, which is fixed-size: callers can't add or remove elements.
        ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getConnections");
        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "connectionClassName : " + sConnectionType);
        
        if (null == oEntity || null == sConnectionType || sConnectionType.isEmpty())
        {
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            throw (new Exception("Input parameters not defined"));
        }

        PLMxReferenceEntity referenceEntity = (PLMxReferenceEntity)getConnections(oEntity, new String[] {sConnectionType});
        
        PLMxConnectionEntity[] oConnections = referenceEntity.getConnections();
        
        // A null array becomes a new empty list so callers can loop without a null check; unlike
        // the non-empty case, this list is modifiable.
        if (null == oConnections)
        {
            ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "No connection found");
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            return new ArrayList<> (0);
        }
        
        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Number of connections found : " + oConnections.length);
        
        // This loop only traces; it neither filters nor copies the connections.
        for (int i = 0; i < oConnections.length; i++)
        {
            PLMxConnectionEntity oConnection = oConnections[i];
            ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "   Connection number " + (i+1) + " : " + oConnection.getPLMIdentifier());
        }
        
        ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
        return Arrays.asList(oConnections);
    }
    
    /**
     * Returns the Semantic Relation looked for depending on its role (given by semanticRelationRole)
     * @param oConnectionEntity
     * @param sSemanticRelationRole
     * @return List of matching semantic relations, empty if none is found
     */
    protected List<PLMxSemanticRelation> getSemanticRelations (Context context, PLMxConnectionEntity oConnectionEntity, String sSemanticRelationRole, boolean orderByAppIndex) throws Exception
    {
        // Keeps the relations whose role matches case-insensitively, keyed by getIdRel. With
        // orderByAppIndex the TreeMap sorts by the natural order of those keys, which must be
        // mutually comparable and non-null. Otherwise HashMap iteration order is unspecified. Null
        // array entries are traced and skipped.
        ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getSemanticRelations");
        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "role : " + sSemanticRelationRole);
        
        if (null == oConnectionEntity)
        {
            String errorMessage = new String("Input connection entity is not defined");
            ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", errorMessage);
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            throw ( new Exception (errorMessage));
        }
        
        if (null == sSemanticRelationRole || sSemanticRelationRole.isEmpty())
        {
            String errorMessage = new String("Input SR role is not defined");
            ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", errorMessage);
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            throw ( new Exception (errorMessage));
        }
        
        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "looking for relationship");
        
        PLMxSemanticRelation[] oSemanticRelations = oConnectionEntity.getRelations();

        // A connection without relations yields an empty list rather than an error, which lets
        // getAllPointedObjects concatenate across connections freely.
        if (null == oSemanticRelations || 0 >= oSemanticRelations.length)
        {
            ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Relationship not found");
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            return new ArrayList<> (0);
        }
        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Relationship found [" + oSemanticRelations.length + "] for all roles");
                    
        Map<Object, PLMxSemanticRelation> sortedListOfSemanticRelations = null;
        
        if (orderByAppIndex)
        {
            // TreeMap will automatically order relations by AppIndex
            sortedListOfSemanticRelations = new TreeMap<> ();
        }
        else
        {
            sortedListOfSemanticRelations = new HashMap<> (oSemanticRelations.length);
        }

        for (PLMxSemanticRelation semanticRelation  : oSemanticRelations)
        {
            if (null != semanticRelation)
            {
                ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "   Semanticrelationship : " + semanticRelation.getIdRel() + "  role : " + semanticRelation.getRole());
                // Example: a relation with role "cfg_criteriamodel" matches a requested role
                // "CFG_CriteriaModel"; one with a null role throws NullPointerException here.
                if (semanticRelation.getRole().equalsIgnoreCase(sSemanticRelationRole))
                {
                    // put replaces by key, so two matching relations with the same IdRel collapse
                    // and only the later one in the array survives.
                    sortedListOfSemanticRelations.put(semanticRelation.getIdRel(), semanticRelation);
                }
            }
            else
            {
                ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Semanticrelationship is null");
            }
        }
        
        ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
        // Copies the map values so the caller gets an independent, modifiable list in the map's
        // iteration order.
        return (new ArrayList<> (sortedListOfSemanticRelations.values()));
    }
    
    /**
     * Returns the Object ID associated to a given Semantic Relation. 
     * @param oConnectionEntity
     * @param sSemanticRelationRole
     * @return List of pointed objects Id. If the is no 
     * embedded relation(s) then an empty list is returned.
     */
    protected List<String> getPointedObjectsId (Context context, PLMxConnectionEntity oConnectionEntity, String sSemanticRelationRole, boolean orderByAppIndex) throws Exception
    {
        // Same input checks as getSemanticRelations, which it calls; each matching relation is
        // mapped to the target of its entity path, keeping that method's order. The targets are
        // used as PLMIDs by LoadEffectivityDataForEngine, which parses them with PLMIDService.
        ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getPointedObjectsId");
        
        if (null == oConnectionEntity)
        {
            String errorMessage = new String("Input connections list is null");
            ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "getPointedObjectsId:" +  errorMessage);
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            throw ( new Exception (errorMessage));
        }
        
        if (null == sSemanticRelationRole || sSemanticRelationRole.isEmpty())
        {
            String errorMessage = new String("Input SR role name not defined");
            ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "getPointedObjectsId:" +  errorMessage);
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            throw ( new Exception (errorMessage));
        }
        
        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Looking for SR [" + sSemanticRelationRole + "] ordered by AppIndex [" + orderByAppIndex + "]");
        
        List<PLMxSemanticRelation> oList = getSemanticRelations(context, oConnectionEntity, sSemanticRelationRole, orderByAppIndex);
        
        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Number of SR found[" + oList.size() + "]");
        
        List<String> listOfPointedObjectId = new ArrayList<> (oList.size());
        
        for (PLMxSemanticRelation semanticRelation : oList)
        {
            // One id per relation, so duplicates survive if two relations with different IdRel
            // point at the same target.
            listOfPointedObjectId.add(semanticRelation.getEntityPath().getTarget());
        }
        
        ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
        return listOfPointedObjectId;
    }
    
    /**
     * Returns the list of all objects pointed by the given connections
     * using specific semantic relation role
     * @param oConnections
     * @param sSemanticRelationRole
     * @return Object's id list. If the is no 
     * embedded relation(s) then an empty list is returned.
     */
    protected List<String> getAllPointedObjects (Context context, List<PLMxConnectionEntity> oConnections, String sSemanticRelationRole) throws Exception
    {
        // Concatenates the pointed ids of each connection in list order, unordered within each
        // connection because false is passed. Duplicates across connections are kept, and an empty
        // connection list returns an empty list.
        ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getAllPointedObjects");
        
        if (null == oConnections)
        {
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            throw ( new Exception ("Input connections list is null"));
        }
        
        if (null == sSemanticRelationRole || sSemanticRelationRole.isEmpty())
        {
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            throw ( new Exception ("Input SR role name not defined"));
        }
        
        List<String> allObjectsPLMID = new ArrayList<> ();
        
        for (PLMxConnectionEntity oConnection : oConnections)
        {
            allObjectsPLMID.addAll(getPointedObjectsId(context, oConnection, sSemanticRelationRole, false));
        }
        ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
        return allObjectsPLMID;
    }

    /**
     * Builds one query select for each of the four configuration connection types, all with the
     * same attribute set, and one navigation relation toward each type. The source type is derived
     * from the definition's own PLMID, and one navigate call from the definition covers all four.
     * Every entity found under each child node is collected. A null definition yields an empty
     * list, and any exception is traced out and rethrown unchanged.
     */
    protected List<PLMxConnectionEntity> getPointedBy (Context context, PLMxEntityDef definition) throws Exception
    {
        ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getPointedBy");
        
        try {

            List<PLMxConnectionEntity> filteredList = new ArrayList<PLMxConnectionEntity>();
                
            if ( definition != null ) {

                // The type name must contain a slash: the package is the part before the first one
                // (for "Pkg/Type" it is "Pkg"), and with no slash indexOf returns -1 and substring
                // throws.
                String typeName = PLMIDAnalyser.getTypeName(definition.getPLMIdentifier());
                String packageName = typeName.substring(0, typeName.indexOf("/"));
                int coreType = PLMDictionaryServices.getCoreType(context, typeName);
                
                PLMQuerySelect sqlSelect1 = new PLMQuerySelect("VPMCfgEffectivity", getModelerPackageName(), "VPMCfgEffectivity");
                sqlSelect1.setVPMType("VPMCfgEffectivity");
                sqlSelect1.addAttribute("cestamp");
                sqlSelect1.addAttribute("PLM_ExternalID");
                sqlSelect1.addAttribute("PLMID");
                sqlSelect1.addAttribute("V_Owner");
                sqlSelect1.addAttribute("V_SRs");
                sqlSelect1.addAttribute("V_Expression");
                sqlSelect1.addAttribute("V_CompiledExpression");
                sqlSelect1.addAttribute("V_PublicationStatus");

                PLMQuerySelect sqlSelect2 = new PLMQuerySelect("VPMCfgContext", getModelerPackageName(), "VPMCfgContext");
                sqlSelect2.setVPMType("VPMCfgContext");
                sqlSelect2.addAttribute("cestamp");
                sqlSelect2.addAttribute("PLM_ExternalID");
                sqlSelect2.addAttribute("PLMID");
                sqlSelect2.addAttribute("V_Owner");
                sqlSelect2.addAttribute("V_SRs");
                sqlSelect2.addAttribute("V_Expression");
                sqlSelect2.addAttribute("V_CompiledExpression");
                sqlSelect2.addAttribute("V_PublicationStatus");

                PLMQuerySelect sqlSelect3 = new PLMQuerySelect("VPMCfgConfiguration", getModelerPackageName(), "VPMCfgConfiguration");
                sqlSelect3.setVPMType("VPMCfgConfiguration");
                sqlSelect3.addAttribute("cestamp");
                sqlSelect3.addAttribute("PLM_ExternalID");
                sqlSelect3.addAttribute("PLMID");
                sqlSelect3.addAttribute("V_Owner");
                sqlSelect3.addAttribute("V_SRs");
                sqlSelect3.addAttribute("V_Expression");
                sqlSelect3.addAttribute("V_CompiledExpression");
                sqlSelect3.addAttribute("V_PublicationStatus");

                PLMQuerySelect sqlSelect4 = new PLMQuerySelect("VPMCfgApplicability", getModelerPackageName(), "VPMCfgApplicability");
                sqlSelect4.setVPMType("VPMCfgApplicability");
                sqlSelect4.addAttribute("cestamp");
                sqlSelect4.addAttribute("PLM_ExternalID");
                sqlSelect4.addAttribute("PLMID");
                sqlSelect4.addAttribute("V_Owner");
                sqlSelect4.addAttribute("V_SRs");
                sqlSelect4.addAttribute("V_Expression");
                sqlSelect4.addAttribute("V_CompiledExpression");
                sqlSelect4.addAttribute("V_PublicationStatus");

                PLMQuerySelect sqlSelect[] = {sqlSelect1,sqlSelect2,sqlSelect3,sqlSelect4};
                
                // All four relations share the same source type, rebuilt from the package and the
                // core type read from the dictionary, so only the target connection type differs
                // between them.
                PLMxNavigateRelation sqlNavigate1 = new PLMxNavigateRelation(0, packageName+"/"+PLMDictionaryServices.getPLMType(context, packageName, coreType), "VPMCfgEffectivity/VPMCfgEffectivity", 10);
                PLMxNavigateRelation sqlNavigate2 = new PLMxNavigateRelation(2, packageName+"/"+PLMDictionaryServices.getPLMType(context, packageName, coreType), "VPMCfgContext/VPMCfgContext", 10);
                PLMxNavigateRelation sqlNavigate3 = new PLMxNavigateRelation(2, packageName+"/"+PLMDictionaryServices.getPLMType(context, packageName, coreType), "VPMCfgConfiguration/VPMCfgConfiguration", 10);
                PLMxNavigateRelation sqlNavigate4 = new PLMxNavigateRelation(2, packageName+"/"+PLMDictionaryServices.getPLMType(context, packageName, coreType), "VPMCfgApplicability/VPMCfgApplicability", 10);
                PLMxNavigateRelation sqlNavigate[] = {sqlNavigate1,sqlNavigate2,sqlNavigate3,sqlNavigate4};
                
                // The select and navigate arrays are passed in matching order, so the first select
                // goes with the first navigation relation and so on.
                PLMxJExpandSet expandSet = navigate(definition.getPLMIdentifier(), sqlSelect, sqlNavigate, 1);
                            
                if ( expandSet != null ) {
                    
                    PLMJExpandNodeIF expandRoot = expandSet.getRoot();
                    
                    if ( expandRoot != null ) {
                        
                        Enumeration<?> children = expandRoot.getChildren();
                        
                        while (children.hasMoreElements()) {
        
                            IPLMxExpandNode expandNode = (IPLMxExpandNode) children.nextElement();
            
                            PLMxEntityDef[] listEntity  = PLMCoreModelerServices.getEntities(context, expandNode); // on prend l'entité
                            
                            for (int i = 0; i < listEntity.length; i++) {
                          
                                // Every returned entity is cast to PLMxConnectionEntity without an
                                // instanceof check, so any other entity kind throws here rather
                                // than being skipped as in getEffectivityConnectionFromInstance.
                                PLMxConnectionEntity trancheEffectivity = (PLMxConnectionEntity) listEntity[i];
                                
                                if ( trancheEffectivity != null ) {
                                    
                                    filteredList.add(trancheEffectivity);
                                    
                                }
                                
                            }
                        
                        }
                        
                    }
                    
                }
                
            }
            
            ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Number of objects : " + filteredList.size());
                
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            
            return filteredList;
            
        } catch (Exception e) {
            
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            
            throw (e);
            
        }
        
    }
    
    /**
     * Navigates from sPLMID through connections of connectionType, defaulting to
     * "PLMCORE/PLMConnection" when it is null or empty, with a second relation naming
     * semanticRelationRole. Each child's instance PLMID is then reloaded through getProperties to
     * get a full entity. Children whose property query returns no row are dropped silently. The
     * result is in navigation order.
     */
    public List<PLMxConnectionEntity> getFilteredPointedBy (Context context, String sPLMID, String connectionType, String semanticRelationRole) throws Exception
    {
        ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getFilteredPointedBy");
        
        if (null == sPLMID || sPLMID.isEmpty())
        {
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            throw ( new Exception("Input PLMID is not defined"));
        }
        
        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "sPLMID               : " + sPLMID);
        
        if (null != connectionType)
        {
            ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "connectionType       : " + connectionType);
        }
        
        if (null != semanticRelationRole)
        {
            ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "semanticRelationRole : " + semanticRelationRole);
        }
        
        String sourceVPMType = PLMIDAnalyser.getTypeName(sPLMID);
        String connectionVPMType = (null == connectionType || connectionType.isEmpty()) ? "PLMCORE/PLMConnection" : connectionType;
            
        // connectionType must contain "/": for "VPMCfgContext/VPMCfgContext" both package and
        // class become "VPMCfgContext", while with no slash substring(0, -1) throws.
        String packageName = connectionVPMType.substring(0, connectionVPMType.indexOf("/"));
        String className = connectionVPMType.substring(connectionVPMType.indexOf("/") + 1);
        
        PLMQuerySelect sqlSelect1 = new PLMQuerySelect(packageName, "", "");
        sqlSelect1.setVPMType(className);
        sqlSelect1.addAttribute("PLM_ExternalID");
        sqlSelect1.addAttribute("PLMID");
        sqlSelect1.addAttribute("V_Owner");      
        
        PLMxNavigateRelation sqlNavigate1 = new PLMxNavigateRelation(0, sourceVPMType, connectionVPMType, 10);
        // semanticRelationRole is passed to the second relation as given, including null, since
        // only the PLMID is validated above.
        PLMxNavigateRelation sqlNavigate2 = new PLMxNavigateRelation(20, null, semanticRelationRole);
        
        List<PLMxConnectionEntity> filteredList = new ArrayList<> ();
        
        PLMxJExpandSet expandSet = navigate(sPLMID,
                                            new PLMQuerySelect[]  {sqlSelect1},
                                            new PLMxNavigateRelation[] {sqlNavigate1, sqlNavigate2},
                                            1);
        if (null != expandSet) 
        {
            PLMJExpandNodeIF expandRoot = expandSet.getRoot();
            
            if ( null != expandRoot ) 
            {
                Enumeration<?> children = expandRoot.getChildren();
                
                while (children.hasMoreElements()) 
                {
                    IPLMxExpandNode expandNode = (IPLMxExpandNode) children.nextElement();
                    
                    // One extra property query is issued per child, so the cost grows linearly
                    // with the number of connections found.
                    PLMxJResultSet result = getProperties(new String[] {expandNode.getInstPLMID()}, null);
                    
                    if (result.next())
                    {
                        PLMxConnectionEntity effInstance = (PLMxConnectionEntity) result.extractEntityFromRow();
                        filteredList.add(effInstance);
                    }
                }
            }
        }
        
        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Number of objects : " + filteredList.size());
            
        ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
        return filteredList;
    }
    
    /**
     * Finds the VPMCfgContext connections that point at the model through the "CFG_AttachedModel"
     * role and returns each connection's owner, in navigation order. sModelId may be in either id
     * form because it goes through getPLMID first.
     */
    protected List<String> getAbstractConfiguredEntitiesAttachedToModel(Context context, String sModelId) throws Exception
    {
        List<PLMxConnectionEntity> contextEntities = getFilteredPointedBy(context, getPLMID(context, sModelId), "VPMCfgContext/VPMCfgContext", "CFG_AttachedModel");
        
        List<String> configEntities = new ArrayList<> (contextEntities.size());
        
        for (PLMxConnectionEntity context_ : contextEntities)
        {
            configEntities.add(context_.getOwner());
        }
        
        return configEntities;
    }
    
    /**
     * Runs one MQL temp query for business objects whose physicalid or logicalid equals criteriaId
     * and reads only the first output line. The dump separator is "%", and indexes 3 to 6 hold, in
     * select order, the physicalid, the feature flag, the option flag and the id reached through
     * "to[Configuration Options]". The result is a one-element path for a feature or for anything
     * else, and a two-element path (container, option) for an option.
     */
    protected PLMxEntityPath generateSRPath (Context context, String criteriaId) throws Exception
    {
        ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "generateSRPath");
        
        if (null != criteriaId)
        {
            ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "criteriaUUID : " + criteriaId);
        }
        
        String TEMP_QUERY = "temp query bus $1 $2 $3 where $4 select $5 $6 $7 $8 dump $9";
        String attributes  = "physicalid";
        String isFeature  = "type.kindof[" + ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURE + "]";
        String isOption   = "type.kindof[" + ConfigDictionaryServices.TYPE_CONFIGURATION_OPTION + "]";
        String mappedObjectName = "to[Configuration Options].id";
              
        String output = MqlUtil.mqlCommand(context , TEMP_QUERY, new String[] {"*", "*", "*", "physicalid==" + criteriaId + " OR logicalid==" + criteriaId, attributes, isFeature, isOption, mappedObjectName, "%"});
        
        // An empty output means no object matched either id, which is reported as an error rather
        // than returning a null path.
        if (output.isEmpty())
        {
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            throw (new Exception ("ERROR: Unable to found criteria with pid or lid " + criteriaId));
        }
        
        // Example: the first line "t%n%r%p1%FALSE%TRUE%c1" splits into seven fields, giving
        // objectId "p1", feature flag "FALSE", option flag "TRUE" and container "c1", so the
        // option branch is taken.
        String data[] = output.split("\n");
        String attributesData[] = data[0].split("%");
        String objectId = attributesData[3];
        String objectIsFeature = attributesData[4];
        String objectIsOption = attributesData[5];
       
        PLMxEntityPath path = null;
        
        // The feature path uses the physicalid read from the query, while the other two branches
        // convert criteriaId itself; criteriaId must therefore be in a shape getPLMID accepts (a
        // dot, 32 characters or a "PLMID" prefix).
        if ("TRUE".equalsIgnoreCase(objectIsFeature))
        {
            path = new PLMxEntityPath (getPLMID(context, objectId));
        }
        else if ("TRUE".equalsIgnoreCase(objectIsOption))
        {
            // The container comes first in the path array, followed by the option, so order
            // matters to whoever reads the path.
            String containerId = attributesData[6];
            path = new PLMxEntityPath (new String[] {getPLMID(context, containerId), getPLMID(context, criteriaId)});
        }
        else
        {
            path = new PLMxEntityPath (getPLMID(context, criteriaId));
        }
        
        ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
        return path;
    }
    
    /**
     * The MQL prints the type given as kindofType and selects kindof[objectType], so the result is
     * true when kindofType derives from objectType. The caller in LoadEffectivityDataForEngine
     * passes the feature type as objectType and the criterion's own type as kindofType. Null or
     * empty names return false without a query.
     */
    protected boolean isKindOfType (Context ctx, String objectType, String kindofType) throws FrameworkException
    {
        if (null == objectType || null == kindofType || objectType.isEmpty() || kindofType.isEmpty())
        {
            return false;
        }
        
        // replaceFirst removes the first "Class/" found anywhere in the string, not only a leading
        // one; since "Class/" has no regex metacharacters, it matches literally.
        String type2Check = kindofType.replaceFirst("Class/", "");
        String kindOfType2Check = objectType.replaceFirst("Class/", "");
        
        // Identical names short-circuit to true without a database round trip.
        if (type2Check.equals(kindOfType2Check))
        {
            return true;
        }
        
        // Any output other than "TRUE" (ignoring case) counts as false; a failing MQL command
        // surfaces as FrameworkException.
        return "TRUE".equalsIgnoreCase(MqlUtil.mqlCommand(ctx, "print type $1 select $2 dump $3", new String [] {type2Check, "kindof[" + kindOfType2Check + "]", "|"}));
    }

    public List<String> getModelContextIdsFromXML (final Context context, final String sXmlDefinition) throws Exception
    {
        ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getModelContextIdsFromXML");
        // The services map each model name to [status, id, kind]; the id is kept.
        List<String> ctxIds = new ArrayList<String>();
        // The ids come out in the returned map's iteration order, and the same id is added again
        // if several model names map to it.
        for (StringList modelStatus : ConfigurationNavigationServices.getModelContextIdsFromXML(context, sXmlDefinition, false).values())
        {
            ctxIds.add((String) modelStatus.get(1));
        }
        ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
        return ctxIds;
    }
    
    public Map<String, String> getModelContextIdsAndNamesFromXML (Context context, final String sXmlDefinition) throws Exception
    {
        ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getModelContextIdsAndNamesFromXML");
        Map<String, String> mapOfCtx = new HashMap<String, String>();
        // Keys are copied unchanged from the services map, and the value is element 1 of each
        // StringList, as in getModelContextIdsFromXML.
        for (Map.Entry<String, StringList> model : ConfigurationNavigationServices.getModelContextIdsAndNamesFromXML(context, sXmlDefinition, false).entrySet())
        {
            mapOfCtx.put(model.getKey(), (String) model.getValue().get(1));
        }
        ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
        return mapOfCtx;
    }
    
    /**
     * Looks up the configured-entity modeler by its class name through getModeler, casts it to the
     * private interface, asks it for the reference's attached models and delegates to the
     * list-based overload. A modeler of another type at that name throws ClassCastException.
     */
    protected IConfigExpressionServices.ExpressionCfgData LoadEffectivityDataForEngine(Context context, IConfigExpressionServices.ExpressionContext expressionContext, PLMxReferenceEntity oReference, PLMxConnectionEntity oEffectivity) throws Exception
    {
        if (null == expressionContext || null == oReference || null == oEffectivity)
        {
            throw (new Exception ("Input parameters aren't all defined"));
        }
        
        IPrivateConfiguredEntityNavModeler cfgEntNavModeler = (IPrivateConfiguredEntityNavModeler) getModeler("com.lanvebex.vplm.config.nav.implementation.modeler.ConfiguredEntityNavModeler");
        
        List<String> listOfAttachedModels = cfgEntNavModeler.getAttachedModels(context, oReference);
        
        return (LoadEffectivityDataForEngine(context, expressionContext, listOfAttachedModels, oEffectivity));
    }

    protected IConfigExpressionServices.ExpressionCfgData LoadEffectivityDataForEngine(Context context, IConfigExpressionServices.ExpressionContext expressionContext, List<String> listOfAttachedModels, PLMxConnectionEntity oEffectivity) throws Exception
    {
        ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "LoadEffectivityDataForEngine");
        
        // An empty listOfAttachedModels is accepted; only null inputs are rejected.
        if (null == expressionContext || null == listOfAttachedModels || null == oEffectivity)
        {
            ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
            throw (new Exception ("Input parameters aren't all defined"));
        }
                
        // Fill ExpressionCfgData object
        IConfigExpressionServices.ExpressionCfgData oExpressionData = new IConfigExpressionServices.ExpressionCfgData();
        // The attached models must be PLMIDs, since each is parsed by getPidFromPLMID; the set
        // drops duplicate pids and loses their order.
        oExpressionData.setOfConfiguredOwnerAttachedDictionaries = new HashSet<> (getPidFromPLMID(listOfAttachedModels));
        // Throws if the effectivity has no usable V_Expression, before any relation is read.
        oExpressionData.exprDefinition = getExpressionyBinary(oEffectivity);
               
        // Retrieve all features or options UUIDs used in effectivity
        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Get objects pointed by SR V_ExpressionCriteria" );
        // Passing true orders the criteria by relation key, so listOfOrderedCriteriaUUID follows
        // that order; with false the order would be unspecified.
        List<String> listOfCriteriaId = getPointedObjectsId(context, oEffectivity, "CFG_ExpressionCriteria", true);
        
        for (String sPointedObjectId: listOfCriteriaId)
        {
            PLMIDInterface oPLMID = PLMIDService.convertToPLMID(sPointedObjectId);
           
            // Example: a target whose type is, or derives from, the feature type contributes its
            // LID, and any other criterion type contributes its PID.
            String id_cri = "";
            if ( isKindOfType(context, ConfigDictionaryServices.TYPE_CONFIGURATION_FEATURE, oPLMID.getTypeName()))
            	
            {
                // Configuration features are identified by their LID
                id_cri = oPLMID.getLid();
            }
            else
            {
                // Other criteria are identified by their PID
                id_cri = oPLMID.getPid();
            }

            oExpressionData.listOfOrderedCriteriaUUID.add(id_cri);
        }
        
        // Retrieve all changes IDs used in expression
        ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Get objects pointed by SR V_ExpressionImpactingCriteria");
        // Also ordered by relation key; listOfOrderedImpactingCriteria ends up parallel to this
        // list, with one entry per change.
        List<String> listOfChangePLMID = getPointedObjectsId(context, oEffectivity, "CFG_ExpressionImpactingCriteria", true);
        
        for (String sPointedObjectId: listOfChangePLMID) 
        {
            // Each target is loaded with getEntity and cast to a connection.
            // generateAndAddChangeRefData then also mutates expressionContext, so loading one
            // effectivity can add change data and dictionaries to the shared context.
            PLMxConnectionEntity oChange = (PLMxConnectionEntity)getEntity(context, sPointedObjectId);
            IConfigExpressionServices.ChangeRefData oChRefData = generateAndAddChangeRefData(context, expressionContext, oChange);
            oExpressionData.listOfOrderedImpactingCriteria.add(oChRefData.UUID);
        }          

        // Criteria dictionaries are stored by PID, again in relation-key order because true is
        // passed.
        List<String> listOfCriteriaDicPLMID = getPointedObjectsId(context, oEffectivity,"CFG_CriteriaModel", true);
        
        for (String sPointedObjectId: listOfCriteriaDicPLMID)
        {
            PLMIDInterface oPLMID = PLMIDService.convertToPLMID(sPointedObjectId);
            oExpressionData.listOfOrderedCriteriaDictionaries.add(oPLMID.getPid());
        }
        
        ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
        
        return oExpressionData;
    }
    
    /**
     * Despite the parameter name, the connection passed here is the change's connection from
     * LoadEffectivityDataForEngine; the change itself is its owner. The owner's PID becomes the
     * UUID and the owner's PLM_ExternalID becomes the name. The publication status is read from
     * the connection, and the binary expression from the change-applicability modeler. The data is
     * then registered under that PID, and the XML dictionaries for the change's own criteria
     * dictionaries are generated and added.
     */
    protected IConfigExpressionServices.ChangeRefData generateAndAddChangeRefData (Context context, IConfigExpressionServices.ExpressionContext expressionContext, PLMxConnectionEntity oEffectivity) throws Exception
    {
        PLMIDInterface oPLMID = PLMIDService.convertToPLMID(oEffectivity.getOwner());
        IPrivateChangeApplicabilityNavModeler changeApplicabilityNavModeler = (IPrivateChangeApplicabilityNavModeler) getModeler("com.lanvebex.vplm.config.nav.implementation.modeler.ChangeApplicabilityNavModeler");
        // The dictionary service is built from the context's dictionaries as they are before this
        // change's dictionaries are added.
        ConfigDictionaryServices configDictionaryServices = new ConfigDictionaryServices(expressionContext.getXMLDictionariesMap());
        
        // getEntity on the owner throws if the owner id can't be resolved or has no row, so a
        // change without an owner fails here.
        PLMxReferenceEntity oChange = (PLMxReferenceEntity)getEntity(context, oEffectivity.getOwner());
        
        IConfigExpressionServices.ChangeRefData aChRefData = new IConfigExpressionServices.ChangeRefData();
        
        aChRefData.UUID = oPLMID.getPid();
        aChRefData.description = "";
        // The status enum returned by the other modeler is mapped through its integer value into
        // the expression-services enum, so both enums must agree on those integers.
        aChRefData.publicationStatus = IConfigExpressionServices.CfgChangeRefPublicationStatus.fromInteger(changeApplicabilityNavModeler.getPublicationStatus(oEffectivity).getInteger());
        aChRefData.name = (String)oChange.getAttributes().get("PLM_ExternalID");
        aChRefData.binaryExpression = changeApplicabilityNavModeler.getApplicabilityExpressionData(context, oChange);

        // Add this change number to LoadData
        expressionContext.addChangeRefData(Arrays.asList(new String[] {oPLMID.getPid()}), Arrays.asList(new IConfigExpressionServices.ChangeRefData[] {aChRefData}));

        // Add this change dictionaries to LoadData
        Map<String, String> configCriterionFormulesMap = configDictionaryServices.generateXMLDictionariesFromModels(context, new HashSet<>(aChRefData.binaryExpression.listOfOrderedCriteriaDictionaries));
        // This must run after binaryExpression is filled, because the dictionary set above is read
        // from its listOfOrderedCriteriaDictionaries.
        expressionContext.addXMLDictionaries(configCriterionFormulesMap);
        
        return aChRefData;
    }
    
    /**
     * Returns the single VPMCfgEffectivity connection attached to an instance through the
     * "CFG_FilterableObject" role. It returns null when the instance reports no effectivity, or
     * when none is found by navigation, and throws when more than one is found. Non-connection
     * entities under the result nodes are skipped rather than cast.
     */
    protected PLMxConnectionEntity getEffectivityConnectionFromInstance (Context context, PLMxRefInstanceEntity instance) throws Exception
    {
        if (null == instance)
        {
            throw ( new Exception ("Input instance entity isn't defined"));
        }
        
        // This flag check avoids a navigation query for instances without effectivity.
        if (!instance.hasConfigEffectivity())
        {
            return null;
        }
        
        String sourceVPMType = PLMIDAnalyser.getTypeName(instance.getPLMIdentifier());
            
        String packageName = "VPMCfgEffectivity";
        String className = "VPMCfgEffectivity";
        
        PLMQuerySelect sqlSelect1 = new PLMQuerySelect(packageName, getModelerPackageName(), className);
        sqlSelect1.setVPMType(className);
        sqlSelect1.addAttribute("cestamp");
        sqlSelect1.addAttribute("PLM_ExternalID");
        sqlSelect1.addAttribute("PLMID");
        sqlSelect1.addAttribute("V_Owner");
        sqlSelect1.addAttribute("V_SRs");
        sqlSelect1.addAttribute("V_Expression");
        
        PLMxNavigateRelation sqlNavigate1 = new PLMxNavigateRelation(0, sourceVPMType, packageName + "/" + className, 10);
        PLMxNavigateRelation sqlNavigate2 = new PLMxNavigateRelation(20, null, "CFG_FilterableObject");
        
        List<PLMxConnectionEntity> filteredList = new ArrayList<> ();
        
        PLMxJExpandSet expandSet = navigate(instance.getPLMIdentifier(),
                                            new PLMQuerySelect[]  {sqlSelect1},
                                            new PLMxNavigateRelation[] {sqlNavigate1, sqlNavigate2},
                                            -1);
        if (null != expandSet) 
        {
            PLMJExpandNodeIF expandRoot = expandSet.getRoot();
            
            if ( null != expandRoot ) 
            {
                Enumeration<?> children = expandRoot.getChildren();
                
                while (children.hasMoreElements()) 
                {
                    IPLMxExpandNode expandNode = (IPLMxExpandNode) children.nextElement();
                    
                    PLMxEntityDef[] listEntity  = PLMCoreModelerServices.getEntities(context, expandNode);
                        
                    for (int i = 0; i < listEntity.length; i++) 
                    {
                        PLMxEntityDef aEntit = listEntity[i]; //on prend l'entité
                        
                        if ( (null != aEntit) && (aEntit instanceof PLMxConnectionEntity)) 
                        {
                            PLMxConnectionEntity  effInstance  = (PLMxConnectionEntity) aEntit;
                            filteredList.add(effInstance);
                        }
                    }
                }
            }
        }
        
        // Zero results return null, like an instance without effectivity, so callers must handle
        // null in both cases.
        if (filteredList.isEmpty())
        {
            return null;
        }
        
        // The "at most one" rule is enforced here: two or more matches throw instead of returning
        // an arbitrary one.
        if (1 < filteredList.size())
        {
            throw ( new Exception ("More than one effectivity connection retrieved for instance " + instance.getPLMIdentifier()));
        }
        
        return filteredList.get(0);
    }
    
    /**
     * Returns the V_Expression attribute of an effectivity as a string. A String value is returned
     * unchanged; otherwise the value must be a byte array, which is converted with
     * ConfigurationConversionServices.byteArrayToHexString. A missing key, null, the PLMQLNULL
     * instance or an empty array each throws with its own message.
     */
    protected String getExpressionyBinary (PLMxConnectionEntity oEffectivity) throws Exception
    {
        Hashtable properties = oEffectivity.getAttributes();
        
        ConfigurationConversionServices configurationConversionServices = new ConfigurationConversionServices();
        
        if (!properties.containsKey("V_Expression"))
        {
            throw ( new Exception("Effectivity connection without attribute V_Expression"));
        }
            
        Object oBinaryExpressionValue = properties.get("V_Expression");
        
        // PLMQLNULL is compared by identity against its getInstance() value, so only that exact
        // instance counts as a database null.
        if (null == oBinaryExpressionValue || oBinaryExpressionValue == PLMQLNULL.getInstance())
        {
            throw ( new Exception("Effectivity expression not defined"));
        }
            
        if (oBinaryExpressionValue instanceof String)
        {
            return(String)oBinaryExpressionValue;
        }
            
        // Any value that is neither a String nor a byte array throws ClassCastException at this
        // cast.
        byte[] b = (byte[])oBinaryExpressionValue;
            
        // A zero-length array is rejected, so an empty byte array never yields an empty hex
        // string.
        if (null == b || 0 >= b.length)
        {
            throw ( new Exception("Effectivity expression is empty"));
        }
            
        return configurationConversionServices.byteArrayToHexString(b);
    }
}

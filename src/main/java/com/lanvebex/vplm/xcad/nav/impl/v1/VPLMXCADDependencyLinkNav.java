package com.lanvebex.vplm.xcad.nav.impl.v1;

import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADDependencyLinkNav;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException.ExceptionType;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Access to the dependency link
 */
public class VPLMXCADDependencyLinkNav implements IVPLMXCADDependencyLinkNav
{
    /**
     * Builds qualified attribute names such as "XCADBaseDependency.V_CADLinkType". It also joins
     * the steps of a selectable path, as in "from[...].to.physicalid".
     */
    protected static final String ATTR_SEPARATOR = "."; /* Separator between type name and attribute name */

    protected static final String DEPENDENCY_LINK_TYPE = "XCADBaseDependency";
    protected static final String CAD_LINK_TYPE_ATTR_NAME = "V_CADLinkType";
    protected static final String CAD_ORIGIN_ATTR_NAME = "V_CADOrigin";
    protected static final String CAD_MAPPING_ATTR_NAME = "V_CADMapping";

    /**
     * These qualified names are also the keys of the filter maps. A filter on CAD_LINK_TYPE
     * therefore reads attribute[XCADBaseDependency.V_CADLinkType] on each link.
     */
    protected static final String CAD_LINK_TYPE = DEPENDENCY_LINK_TYPE + ATTR_SEPARATOR + CAD_LINK_TYPE_ATTR_NAME;
    protected static final String CAD_ORIGIN = DEPENDENCY_LINK_TYPE + ATTR_SEPARATOR + CAD_ORIGIN_ATTR_NAME;
    protected static final String CAD_MAPPING = DEPENDENCY_LINK_TYPE + ATTR_SEPARATOR + CAD_MAPPING_ATTR_NAME;

    /**
     * These are the selectables read by getAttributes, in this order. The origin entry must stay
     * before the mapping entry, because the mapping branch looks up the origin value already
     * stored in the result map.
     */
    protected static final List<String> SELECTABLES = Arrays.asList("physicalid",
            "attribute[" + VPLMXCADDependencyLinkNav.CAD_LINK_TYPE + "]",
            "attribute[" + VPLMXCADDependencyLinkNav.CAD_ORIGIN + "]",
            "attribute[" + VPLMXCADDependencyLinkNav.CAD_MAPPING + "]");
    
    /**
     * These are the relationship sides used in selectable paths. The navigation expands through
     * one side and reads the peer on the other.
     */
    protected static final String FROM = "from";
    protected static final String TO = "to";
    protected static final String MAPPING_VERSION = "ver"; 
    protected static final String MAPPING_VERSION_VALUE = "1.0";
    protected static final String MAPPING_DOC_ID = "DocId";
    protected static final String MAPPING_CAD_UUID = "CADUuid";

    /**
     * These are keys of the per-link peer map returned to callers, not selectables. Note the space
     * in "physical id".
     */
    protected static final String PHYSICAL_ID = "physical id";
    protected static final String TYPE = "type";

    /**
     * Extracts the bare attribute name: "attribute[XCADBaseDependency.V_CADMapping]" gives
     * "V_CADMapping". "physicalid" does not match and is kept under its selectable name.
     */
    private final Pattern SELECT2ATTR = Pattern.compile("attribute\\[" + VPLMXCADDependencyLinkNav.DEPENDENCY_LINK_TYPE + ".(.*?)\\]");
    private static final XLogger mlogger = XLoggerFactory.getXLogger(VPLMXCADDependencyLinkNav.class);

    /**
     * Get the peer pointed objects from the start element using the dependency link, based on related CADOrigin and Link Type
     * contained on the dependency link attributes.
     * 
     * @param iContext
     * 			handler on the context.
     * @param iPointingId
     *     The Source of the Dependency Link.
     * @param iCADOrigin
     *     The CAD Origin to filter the results.
     * @param iLinkType
     *     The Link Type to filter the results.
     * 
     * @return the map of pointed objects (first level), the other attributes (physicalId and type) linked to them (second level) and the main physicalID (key).
     * @throws VPLMXCADModelerException
     */
    public Map<String, Map<String, String>> getPointedObjects(Context iContext, String iPointingId, String iCADOrigin, String iLinkType) throws VPLMXCADModelerException
    {
        mlogger.entry("getPointedObjects called with Pointing ID:", iPointingId, ", CAD Origin:", iCADOrigin, ", Link Type", iLinkType);
        
        // A null context or id yields null rather than an exception.
        if (null == iContext || null == iPointingId)
            return null;

        // Filters are built only when a link type is given. An origin without a link type is
        // ignored, and every link is returned. A non-null empty origin still filters, on an empty
        // value.
        HashMap<String, String> filters = new HashMap<String, String>();
        if (null != iLinkType && !iLinkType.isEmpty())
        {
            filters.put(VPLMXCADDependencyLinkNav.CAD_LINK_TYPE, iLinkType);
            /* The Origin is not mandatory */
            if (null != iCADOrigin)
                filters.put(VPLMXCADDependencyLinkNav.CAD_ORIGIN, iCADOrigin);
        	mlogger.debug("filters map :{}", filters);
        }
        
        // The pointing object sits on the "from" side of its links. Expanding from[...] therefore
        // reaches the pointed objects on the "to" side.
        return getRelatedObjects(iContext, true, iPointingId, filters);
    }
    

    /**
     * Get the peer pointing objects from the end element using the dependency link, based on related CADOrigin and Link Type
     * contained on the dependency link attributes.
     * 
     * @param iContext
     * 			handler on the context.
     * @param iPointedId
     *     The Target of the Dependency Link.
     * @param iCADOrigin
     *     The CAD Origin to filter the results.
     * @param iLinkType
     *     The Link Type to filter the results.
     * 
     * @return the map of pointing objects (first level), the other attributes (physicalId and type) linked to them (second level) and the main physicalID (key).
     * @throws VPLMXCADModelerException
     */
    public Map<String, Map<String, String>> getPointingObjects(Context iContext, String iPointedId, String iCADOrigin, String iLinkType) throws VPLMXCADModelerException
    {
        mlogger.entry("getPointingObjects called with Pointed ID:", iPointedId, ", CAD Origin:", iCADOrigin, ", Link Type", iLinkType);

        if (null == iContext || null == iPointedId)
            return null;

        HashMap<String, String> filters = new HashMap<String, String>();
        if (null != iLinkType && !iLinkType.isEmpty())
        {
            filters.put(VPLMXCADDependencyLinkNav.CAD_LINK_TYPE, iLinkType);
            /* The Origin is not mandatory */
            if (null != iCADOrigin)
                filters.put(VPLMXCADDependencyLinkNav.CAD_ORIGIN, iCADOrigin);
        	mlogger.debug("filters map :{}", filters);
        }

        // The pointed object sits on the "to" side, so its links are expanded through to[...] and
        // the peers are read on "from".
        return getRelatedObjects(iContext, false, iPointedId, filters);
    }


    /**
     * A factorized method which returns the peer objects from one side of the dependency link, based on related CADOrigin and Link Type
     * contained on the dependency link attributes. This can be used for both directions (pointed and pointing)
     * 
     * @param iContext
     * 			handler on the context.
     * @param iFrom
     *     Flag to indicate if we collect the related objects on the "from" or "to" side. True means "from" and vice versa.
     * @param iPid
     *     The PID of the element to expand.
     * @param iFilters
     *     The filters to apply on the dependency links; all of them must be fulfilled.
     * 
     * @return the map of dependency link IDs (key) and the peer objects attributes (physicalId and type).
     * @throws VPLMXCADModelerException
     */
    private Map<String, Map<String, String>> getRelatedObjects(Context iContext, Boolean iFrom, String iPid, final Map<String, String> iFilters) throws VPLMXCADModelerException
    {
        mlogger.entry("getRelatedObjects called with From:", iFrom, ", PID:", iPid, ", Filters", iFilters);

        if (null == iContext || null == iFrom || null == iPid || null == iFilters)
            return null;

        Map<String, Map<String, String>> data = null;
        String[] aPids = new String[] { iPid };
        // sides[0] is the side the given object occupies, and sides[1] is the peer side. With
        // iFrom true, the peer id selectable is "from[XCADBaseDependency].to.physicalid".
        String[] sides = new String[] { iFrom ? VPLMXCADDependencyLinkNav.FROM : VPLMXCADDependencyLinkNav.TO, iFrom ? VPLMXCADDependencyLinkNav.TO : VPLMXCADDependencyLinkNav.FROM };
        Map<String, String> filters = null;
        List<String> selectables = new ArrayList<String>();
        // The first three selectables are read back by index 0 to 2 below, so they must keep this
        // order. Filter selectables are appended after them.
        selectables.add(sides[0] + "[" + VPLMXCADDependencyLinkNav.DEPENDENCY_LINK_TYPE + "]" + ATTR_SEPARATOR + "physicalid");
        selectables.add(sides[0] + "[" + VPLMXCADDependencyLinkNav.DEPENDENCY_LINK_TYPE + "]" + ATTR_SEPARATOR + sides[1] + ATTR_SEPARATOR + "physicalid");
        selectables.add(sides[0] + "[" + VPLMXCADDependencyLinkNav.DEPENDENCY_LINK_TYPE + "]" + ATTR_SEPARATOR + sides[1] + ATTR_SEPARATOR + "type");
        for (Entry<String, String> entry : iFilters.entrySet())
        {
            // An example is "from[XCADBaseDependency].attribute[XCADBaseDependency.V_CADOrigin]".
            // filters maps each qualified attribute name to its selectable, so the value list can
            // be fetched per link.
            String selectable = sides[0] + "[" + VPLMXCADDependencyLinkNav.DEPENDENCY_LINK_TYPE + "]" + ATTR_SEPARATOR + "attribute[" + entry.getKey() + "]";
            selectables.add(selectable);
            if (null == filters)
                filters = new HashMap<String, String>();
            filters.put(entry.getKey(), selectable);
        }

        try
        {
            BusinessObjectWithSelectList bows;
            mlogger.debug("Calling query with pids list:{} and selectables: {}", (Object)aPids, selectables);
            bows = BusinessObject.getSelectBusinessObjectData(iContext, aPids, StringList.create(selectables));

            Iterator<BusinessObjectWithSelect> itr = bows.iterator();

            while (itr.hasNext())
            {
                BusinessObjectWithSelect bows0 = itr.next();
                // Each list holds one entry per link of the expanded object. The lists are taken
                // as aligned by position: entry i of every list, filter lists included, belongs to
                // the same link.
                StringList relatedPids = (StringList) bows0.getSelectDataList(selectables.get(0));
                StringList relatedPids2 = (StringList) bows0.getSelectDataList(selectables.get(1));
                StringList relatedTypes = (StringList) bows0.getSelectDataList(selectables.get(2));

                mlogger.debug("Processing result for relation IDs:{}, related IDs:{} and related Types:{}", relatedPids, relatedPids2, relatedTypes);

                if (null != relatedPids && null != relatedPids2)
                {
                    for (int i = 0; i < relatedPids.size(); i++)
                    {
                        String relationId = relatedPids.get(i);
                        String currentRelated = relatedPids2.get(i);
                        String currentType = relatedTypes.get(i);

                        mlogger.debug("Current relation ID:{}, related ID:{} and related Type:{}", relationId, currentRelated, currentType);

                        if (null != currentRelated)
                        {
                            boolean valid = true;
                            for (Entry<String, String> entry : iFilters.entrySet())
                            {
                                // filters is non-null here, because this loop only runs when
                                // iFilters has entries, and each entry got a selectable above.
                                StringList filterValues = (StringList) bows0.getSelectDataList(filters.get(entry.getKey()));
                                String cFilter = filterValues.get(i);

                                // Expected values are never null, since only non-null values are
                                // put in the filter maps. A null value read from the link fails
                                // the filter.
                                valid = iFilters.get(entry.getKey()).equals(cFilter);
                                mlogger.debug("Is valid:{}", valid);
                                // we need to fulfil all filters. We skip the link if any filter is not verified
                                if (!valid)
                                    break;
                            }
                            if (valid)
                            {
                                mlogger.debug("=> Is valid");
                                // Store the related id and type
                                Map<String, String> attrValues = new HashMap<String, String>();
                                attrValues.put(VPLMXCADDependencyLinkNav.PHYSICAL_ID, currentRelated);
                                attrValues.put(VPLMXCADDependencyLinkNav.TYPE, currentType);
                                // The result map is created on the first match. When no link
                                // matches, null is returned rather than an empty map.
                                if (null == data)
                                    data = new HashMap<String, Map<String, String>>();
                                // Results are keyed by link physical id, so two links leading to
                                // the same peer give two entries.
                                data.put(relationId, attrValues);
                                mlogger.debug("adding relation {} and related attributes {}", relationId, attrValues);
                            }
                            else
                                mlogger.debug("=> Is NOT valid");
                        }
                    }
                }
            }
        }
        catch (MatrixException e)
        {
            // The MatrixException is not chained; the caller only gets this message.
            throw new VPLMXCADModelerException("Retrieve dependency link failed", ExceptionType.UNKNOWN_ERROR);
        }

        mlogger.exit(data);

        return data;
    }

    
    /**
     * Get the attributes of a dependency link.
     * 
     * @param iContext
     * 			handler on the context.
     * @param iLinkId
     *     The Id of the Dependency Link.
     * 
     * @return the attributes of the dependency link.
     * @throws VPLMXCADModelerException
     */
    public Map<String, String> getAttributes(Context iContext, String iLinkId) throws VPLMXCADModelerException
    {
        mlogger.entry("getAttributes called with link ID:", iLinkId);
    	
        if (null == iContext || null == iLinkId)
            return null;

        // A null id returns null, but an empty id is rejected as an invalid parameter.
        if (iLinkId.isEmpty())
            throw new VPLMXCADModelerException("Invalid XCAD dependency link identifier", ExceptionType.INVALID_PARAMETER);

        Map<String, String> data = null;
        try
        {
            // Only one link is queried, but the loop below still walks the list form of the
            // result.
            RelationshipWithSelectList rwsListRel = Relationship.getSelectRelationshipData(iContext, new String[] { iLinkId },
                    StringList.create(SELECTABLES), false);

            Iterator<RelationshipWithSelect> itrRel = rwsListRel.iterator();

            // Get the data
            while (itrRel.hasNext())
            {
                RelationshipWithSelect rwsRel = itrRel.next();

                for (String selectData : SELECTABLES)
                {
                    Matcher selectMatcher = SELECT2ATTR.matcher(selectData);
                    if (selectMatcher.find())
                    {
                        String attrName = selectMatcher.group(1);
                        // Null values are skipped, so an attribute absent on the link is missing
                        // from the map rather than mapped to null.
                        String data_value = rwsRel.getSelectData(selectData);
                        if (null != data_value)
                        {
                            if (null == data)
                                data = new HashMap<>();
                            
                            // Specific case for the V_CADMapping
                            if (attrName.equals(CAD_MAPPING_ATTR_NAME)
                            		&& !data_value.isEmpty())
                            {
                                // The mapping is a JSON object, and it is read only when "ver"
                                // equals "1.0". Any other or missing version leaves DocId and
                                // CADUuid unset. Malformed JSON or a non-string field raises an
                                // unchecked exception that the MatrixException handler below does
                                // not catch.
                                JsonReader jsonReader = Json.createReader(new StringReader(data_value));
                                JsonObject jsonObj = jsonReader.readObject();

                                if (jsonObj.containsKey(VPLMXCADDependencyLinkNav.MAPPING_VERSION)
                                		&& jsonObj.getString(VPLMXCADDependencyLinkNav.MAPPING_VERSION).equals(VPLMXCADDependencyLinkNav.MAPPING_VERSION_VALUE))
                                {
                                    if (jsonObj.containsKey(VPLMXCADDependencyLinkNav.MAPPING_DOC_ID))
                                        data.put(VPLMXCADDependencyLinkNav.MAPPING_DOC_ID, jsonObj.getString(VPLMXCADDependencyLinkNav.MAPPING_DOC_ID));

                                    if (jsonObj.containsKey(VPLMXCADDependencyLinkNav.MAPPING_CAD_UUID))
                                    {
                                    	// The CAD UUID in the CAD Mapping is an array of maps
                                    	JsonArray uuidArray = jsonObj.getJsonArray(VPLMXCADDependencyLinkNav.MAPPING_CAD_UUID);
                                    	String origin = data.get(VPLMXCADDependencyLinkNav.CAD_ORIGIN_ATTR_NAME);
                                    	// We take the first entry, if any
                                    	if (!uuidArray.isEmpty() && null != origin && !origin.isEmpty())
                                    	{
                                    		JsonObject uuidentry = uuidArray.getJsonObject(0);
                                    		// and get the value stored using the cad origin as key
                                    		if (uuidentry.containsKey(origin))
                                    			data.put(VPLMXCADDependencyLinkNav.MAPPING_CAD_UUID, uuidentry.getString(origin));
                                    	}
                                    }
                                }
                            }
                            else
                            {
                            	data.put(attrName, data_value);
                            }
                        }
                    }
                    else
                    {
                    	// Store the value as is
                        if (null == data)
                            data = new HashMap<>();
                    	// The only non-attribute selectable, physicalid, is stored under its
                    	// selectable name.
                    	data.put(selectData, rwsRel.getSelectData(selectData));
                    }
                }
            }
        }
        catch (MatrixException e)
        {
            throw new VPLMXCADModelerException("Retrieve dependency link attributes failed", ExceptionType.UNKNOWN_ERROR);
        }
        
        mlogger.exit(data);
        
        return data;
    }
    
    
    /**
     * Get the peer pointed objects from the start element in bulk using the dependency link, based on related CADOrigin and Link Type
     * contained on the dependency link attributes.
     * 
     * @param iContext
     * 			handler on the context.
     * @param iPointingPids
     *     The list of Source of the Dependency Link.
     * @param iCADOrigin
     *     The CAD Origin to filter the results.
     * @param iLinkType
     *     The Link Type to filter the results.
     * 
     * @return the map of pointing objects (first level), the related relations and their attributes in a map (second level) and the main physicalID (key).
     * @throws VPLMXCADModelerException
     */
    public Map<String, Map<String, Map<String, String>>> getPointedObjectsBulk(Context iContext, final List<String> iPointingPids, String iCADOrigin, String iLinkType) throws VPLMXCADModelerException
    {
        mlogger.entry("getPointedObjectsBulk called with iPointingPids:", iPointingPids, ", iCADOrigin:", iCADOrigin, ", iLinkType", iLinkType);

        // An empty pid list returns null, just like a null one.
        if (null == iContext || null == iPointingPids || iPointingPids.isEmpty())
            return null;

        HashMap<String, String> filters = new HashMap<String, String>();
        if (null != iLinkType && !iLinkType.isEmpty())
        {
            filters.put(VPLMXCADDependencyLinkNav.CAD_LINK_TYPE, iLinkType);
            /* The Origin is not mandatory */
            if (null != iCADOrigin)
                filters.put(VPLMXCADDependencyLinkNav.CAD_ORIGIN, iCADOrigin);
            mlogger.debug("filters map :{}", filters);
        }

        // The bulk form expands through the "from" side only, so it returns pointed objects.
        return getRelatedObjectsBulk(iContext, true, iPointingPids, filters);
    }
    

    /**
     * A factorized method which returns the peers objects from one side of the dependency link using the dependency link, based on related CADOrigin and Link Type
     * contained on the dependency link attributes. This can be used for both direction (pointed and pointing)
     * 
     * @param iContext
     * 			handler on the context.
     * @param iFrom
     *     Flag to indicate if we collect the related objects on the "from" or "to" side. True means "from" and vice versa.
     * @param iPids
     *     The PIDs of the element to expand.
     * @param iFilters
     *     The filters to apply on the dependency links; all of them must be fulfilled.
     * 
     * @return the map of expanded physicalIDs (key), their dependency link IDs (second level key) and the peer objects attributes (physicalId and type).
     * @throws VPLMXCADModelerException
     */
    private Map<String, Map<String, Map<String, String>>> getRelatedObjectsBulk(Context iContext, Boolean iFrom, final List<String> iPids, final Map<String, String> iFilters) throws VPLMXCADModelerException
    {
        mlogger.entry("getRelatedObjectsBulk called with From:", iFrom, ", PIDs:", iPids, ", Filters", iFilters);
        
        if (null == iContext || null == iFrom || null == iPids || iPids.isEmpty() || null == iFilters)
            return null;

        Map<String, Map<String, Map<String, String>>> data = null;
        String[] aPids = iPids.toArray(new String[iPids.size()]);
        String[] sides = new String[] { iFrom ? VPLMXCADDependencyLinkNav.FROM : VPLMXCADDependencyLinkNav.TO, iFrom ? VPLMXCADDependencyLinkNav.TO : VPLMXCADDependencyLinkNav.FROM };
        Map<String, String> filters = null;
        List<String> selectables = new ArrayList<String>();
        // Index 0 is the expanded object's own id, needed to key results because several objects
        // are queried at once. The link selectables shift to indexes 1 to 3.
        selectables.add("physicalid");
        selectables.add(sides[0] + "[" + VPLMXCADDependencyLinkNav.DEPENDENCY_LINK_TYPE + "]" + ATTR_SEPARATOR + "physicalid");
        selectables.add(sides[0] + "[" + VPLMXCADDependencyLinkNav.DEPENDENCY_LINK_TYPE + "]" + ATTR_SEPARATOR + sides[1] + ATTR_SEPARATOR + "physicalid");
        selectables.add(sides[0] + "[" + VPLMXCADDependencyLinkNav.DEPENDENCY_LINK_TYPE + "]" + ATTR_SEPARATOR + sides[1] + ATTR_SEPARATOR + "type");
        for (Entry<String, String> entry : iFilters.entrySet())
        {
            String selectable = sides[0] + "[" + VPLMXCADDependencyLinkNav.DEPENDENCY_LINK_TYPE + "]" + ATTR_SEPARATOR  + "attribute[" + entry.getKey() + "]";
            selectables.add(selectable);
            if (null == filters)
                filters = new HashMap<String, String>();
            filters.put(entry.getKey(), selectable);
        }
        
        try
        {
            BusinessObjectWithSelectList bows;
            mlogger.debug("Calling query with pids list:{} and selectables: {}", (Object)aPids, selectables);
            bows = BusinessObject.getSelectBusinessObjectData(iContext, aPids, StringList.create(selectables));
            
            Iterator<BusinessObjectWithSelect> itr = bows.iterator();

            while (itr.hasNext())
            {
                BusinessObjectWithSelect bows0 = itr.next();
                String cPid = bows0.getSelectData(selectables.get(0));
                StringList relatedPids = (StringList) bows0.getSelectDataList(selectables.get(1));
                StringList relatedPids2 = (StringList) bows0.getSelectDataList(selectables.get(2));
                StringList relatedTypes = (StringList) bows0.getSelectDataList(selectables.get(3));
                
                mlogger.debug("Processing result for relation IDs:{}, related IDs:{} and related Types:{}", relatedPids, relatedPids2, relatedTypes);
                
                if (null == data)
                    data = new HashMap<String, Map<String,Map<String,String>>>();
                
                // Every returned object gets an entry that stays null until it has links. An
                // object with no links maps to null, while one whose links all fail the filters
                // maps to an empty map.
                data.put(cPid, null);
                
                if (null != relatedPids && null != relatedPids2 && !relatedPids.isEmpty())
                {
                	Map<String, Map<String, String>> relatedEntities = data.get(cPid);
                	if (null == relatedEntities)
                	{
                		relatedEntities = new HashMap<String, Map<String,String>>();
                		data.put(cPid, relatedEntities);
                	}
                    for (int i = 0; i < relatedPids.size(); i++)
                    {
                    	String relationId = relatedPids.get(i);
                        String currentRelated = relatedPids2.get(i);
                        String currentType = relatedTypes.get(i);
                        
                        mlogger.debug("Current relation ID:{}, related ID:{} and related Type:{}", relationId, currentRelated, currentType);
                        
                        if (null != currentRelated) 
                        {
                            boolean valid = true;
                            for (Entry<String, String> entry : iFilters.entrySet())
                            {
                                StringList filterValues = (StringList) bows0.getSelectDataList(filters.get(entry.getKey()));
                                String cFilter = filterValues.get(i);
                                
                                valid = iFilters.get(entry.getKey()).equals(cFilter);
                                mlogger.debug("Is valid:{}", valid);
                                // we need to fulfil all filters. We skip the link if any filter is not verified
                                if (!valid)
                                    break;
                            }
                            if (valid)
	                        {
	                            mlogger.debug("=> Is valid");
	                            // Store the related id and type
	                            Map<String, String> attrValues = new HashMap<String, String>();
	                            attrValues.put(VPLMXCADDependencyLinkNav.PHYSICAL_ID, currentRelated);
	                            attrValues.put(VPLMXCADDependencyLinkNav.TYPE, currentType);
	                            // Store the related id and type
	                            relatedEntities.put(relationId, attrValues);
    	                            mlogger.debug("adding relation {} and related attributes {}", relationId, attrValues);
	                        }
	                        else
	                            mlogger.debug("=> Is NOT valid");
                        }
                    }
                }
            }
        }
        catch (MatrixException e)
        {
            throw new VPLMXCADModelerException("Retrieve dependency link failed", ExceptionType.UNKNOWN_ERROR);
        }

        mlogger.exit(data);
        
        return data;
    }
}

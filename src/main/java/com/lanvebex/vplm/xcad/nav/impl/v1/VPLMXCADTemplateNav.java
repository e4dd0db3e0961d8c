/*
 * Reads the CAD info and persistency type attributes of the given objects and returns them per
 * object. Each object's physical id goes into one bulk select whose attribute selects can be
 * narrowed by the caller's set of qualified names, and a reverse lookup from id to object maps
 * each returned row back. Unlike the extension readers, the value maps here are keyed by the short
 * attribute name. Null arguments and any failure are reported as the modeler exception.
 */
package com.lanvebex.vplm.xcad.nav.impl.v1;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADTemplateNav;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * CAD template management implementation - Nav part
 */
public class VPLMXCADTemplateNav implements IVPLMXCADTemplateNav {

    protected final static String ATTR_SEPARATOR = ".";

    protected final static String TEMPLATE_TYPE = "XCADTemplate";
    protected final static String CAD_INFO_ATTR_NAME = "V_CADInfo";
    protected final static String PERSISTENCY_TYPE_ATTR_NAME = "V_PersistencyType";

    /**
     * Qualified names like "XCADTemplate.V_CADInfo" are what callers pass in attrsToRetrieve and
     * what goes into the selects.
     */
    protected final static String CAD_INFO=  TEMPLATE_TYPE + ATTR_SEPARATOR + CAD_INFO_ATTR_NAME;
    protected final static String PERSISTENCY_TYPE=  TEMPLATE_TYPE + ATTR_SEPARATOR + PERSISTENCY_TYPE_ATTR_NAME;

    /** Set of attributes to retrieve */
    protected static final java.util.Set<String> TEMPLATE_ATTRIBUTES  = initTemplateAttrs();

    /** Pattern to retrieve attributes values */
    protected static final Pattern SELECT2ATTR = Pattern.compile("attribute\\[" + TEMPLATE_TYPE +  ATTR_SEPARATOR + "(.*?)\\]");

    protected final static String GETATTRS_FAILED_ERROR_MSG = "Get template attributes failed";

    /**
     * Initialize attributes
     * 
     * @return the attributes
     */
    private static java.util.Set<String> initTemplateAttrs() {
        java.util.Set<String> attrs = new java.util.HashSet<String>();

        attrs.add(CAD_INFO);
        attrs.add(PERSISTENCY_TYPE);

        return attrs;
    }

    /**
     * Retrieve template attributes values associated to a CATAnything
     * 
     * @param context the current session context
     * @param catAnythingObjects list of CATAnything objects
     * @param attrsToRetrieve list of attributes to retrieve
     *      (or <code>null</code> to retrieve them all)
     * @return the values associated to each CATAnything
     * @throws VPLMXCADModelerException to encapsulate any error
     */
    public Map<INavBusObject,Map<String, String>> getTemplateAttributes(Context context, List<INavBusObject> catAnythingObjects, Set<String> attrsToRetrieve)
            throws VPLMXCADModelerException {
        Map<INavBusObject,Map<String, String>> results = new HashMap<>();

        // A null context or list gives INVALID_PARAMETER; a null attrsToRetrieve is allowed and
        // means all attributes.
        if(context != null && catAnythingObjects != null) {
            try {
                //Retrieve all physicalId
                java.util.List<String> catAnythingPhysicalIds = new ArrayList<>();
                java.util.Map<String, INavBusObject> catAnythingPhysicalIdToINavObject = new java.util.HashMap<>();

                for(INavBusObject nav: catAnythingObjects){
                    // Each object must implement IOxIdentifiable; a failed cast is reported as
                    // UNKNOWN_ERROR by the catch below.
                    String catAnythingId = ((IOxIdentifiable)nav).getOxid().getPhysicalid();
                    catAnythingPhysicalIds.add(catAnythingId);
                    // A repeated id is listed twice in the select but keeps one lookup entry, the
                    // last one put.
                    catAnythingPhysicalIdToINavObject.put(catAnythingId, nav);
                }

                // An empty list skips the database call and returns an empty map.
                if(!catAnythingPhysicalIds.isEmpty()){
                    List<String> selectables = new ArrayList<String>();
                    selectables.add("physicalid");

                    //Prepare the selectables depending on attrs to retrieve
                    for(String attr: TEMPLATE_ATTRIBUTES){
                        // Filtering is by qualified name: a set holding only
                        // "XCADTemplate.V_CADInfo" selects just that attribute, while an empty set
                        // leaves only "physicalid", so every found object gets an empty map. Names
                        // outside the two known attributes are ignored.
                        if(attrsToRetrieve == null || attrsToRetrieve.contains(attr)) {
                            selectables.add("attribute[" + attr + "]");
                        }
                    }

                    // One round trip for all objects; each row is read back by the select strings
                    // built above.
                    List<BusinessObjectWithSelect> objectWithSelectList = BusinessObject.getSelectBusinessObjectData(context, StringList.create(catAnythingPhysicalIds), StringList.create(selectables));

                    //prepare the result
                    for(BusinessObjectWithSelect bows : objectWithSelectList){
                        String iId = bows.getSelectData("physicalid");
                        // Rows without a physical id cannot be mapped to an object and are
                        // dropped.
                        if(iId != null) {
                            INavBusObject nav = catAnythingPhysicalIdToINavObject.get(iId);
                            Map<String, String> attrMap = new HashMap<>();

                            //Retrieve Select for all results
                            for(String select: selectables){
                                Matcher matcher = SELECT2ATTR.matcher(select);
                                // Skips "physicalid"; for
                                // "attribute[XCADTemplate.V_PersistencyType]" group 1 is
                                // "V_PersistencyType".
                                if(matcher.find()){
                                    String attributeMATValue = matcher.group(1);
                                    String value = bows.getSelectData(select);
                                    if(value != null) {
                                        // The short name is the key, so callers look up
                                        // "V_CADInfo", not the qualified form passed in
                                        // attrsToRetrieve; null values are left out.
                                        attrMap.put(attributeMATValue, value);
                                    }
                                }
                            }
                            results.put(nav, attrMap);
                        }
                    }
                }

                return results;
            } catch (Exception e) {
                // Wraps any failure, casts included, with the original as cause.
                throw new VPLMXCADModelerException(GETATTRS_FAILED_ERROR_MSG, VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR, e);
            }
        } else {
            throw new VPLMXCADModelerException(GETATTRS_FAILED_ERROR_MSG, VPLMXCADModelerException.ExceptionType.INVALID_PARAMETER);
        }
    }

}

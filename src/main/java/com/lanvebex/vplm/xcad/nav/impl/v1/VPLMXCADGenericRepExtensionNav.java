/*
 * Reads the CAD file version and CAD version attributes of generic representations and returns
 * them keyed by the document each representation belongs to. The caller's
 * document-to-representation map becomes a list of representation physical ids plus a reverse
 * lookup from id to document. One bulk select then fetches the physical id and both attributes,
 * and each returned row is matched back to its document through that lookup. Null arguments and
 * any failure surface as the modeler exception.
 */
package com.lanvebex.vplm.xcad.nav.impl.v1;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADGenericRepExtensionNav;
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
 * XCADGenericRepExtension management implementation - Nav part
 */
public class VPLMXCADGenericRepExtensionNav implements IVPLMXCADGenericRepExtensionNav {
    protected final static String ATTR_SEPARATOR = ".";

    protected final static String XCAD_GENERIC_REP_EXT = "XCADGenericRepExtension";
    protected final static String CAD_FILE_VERSION_ATTR_NAME = "V_CADFileVersion";
    protected final static String CAD_VERSION_ATTR_NAME = "V_CADVersion";

    /**
     * Qualified names such as "XCADGenericRepExtension.V_CADFileVersion" serve both as attribute
     * names inside the selects and as the keys of each returned value map.
     */
    protected final static String CAD_FILE_VERSION_INFO =  XCAD_GENERIC_REP_EXT + ATTR_SEPARATOR + CAD_FILE_VERSION_ATTR_NAME;
    protected final static String CAD_VERSION_INFO =  XCAD_GENERIC_REP_EXT + ATTR_SEPARATOR + CAD_VERSION_ATTR_NAME;

    /** Set of attributes to retrieve */
    protected static final java.util.Set<String> XCAD_GENERIC_REP_ATTRIBUTES  = initXCADGenericAttrs();

    /** Pattern to retrieve attributes values */
    protected static final Pattern SELECT2ATTR = Pattern.compile("attribute\\[" + XCAD_GENERIC_REP_EXT+ATTR_SEPARATOR + "(.*?)\\]");

    protected final static String GETATTRS_FAILED_ERROR_MSG = "Get XCADGenericRep attributes failed";

    /**
     * Initialize attributes
     * 
     * @return the attributes
     */
    private static java.util.Set<String> initXCADGenericAttrs() {
        java.util.Set<String> attrs = new java.util.HashSet<String>();

        attrs.add(CAD_FILE_VERSION_INFO);

        attrs.add(CAD_VERSION_INFO);

        return attrs;
    }

    @Override
    public Map<INavBusObject, Map<String, String>> getAddOrUpdateAttributes(Context context, Map<INavBusObject, INavBusObject> documentAndGenricRepToUpdated)
    		throws VPLMXCADModelerException{
    	Map<INavBusObject, Map<String, String>> results = new HashMap<INavBusObject, Map<String, String>>();
    	// A null context or map is rejected with INVALID_PARAMETER; an empty map passes and yields
    	// an empty result with no database call.
    	if (context != null && documentAndGenricRepToUpdated != null) {
    		try {
                //Retrieve all genericRep PhysicalId
                java.util.List<String> iPhysicalIds = new ArrayList<>();
                java.util.Map<String, INavBusObject> iPhysicalidToINavObject = new java.util.HashMap<>();

                Set<Map.Entry<INavBusObject, INavBusObject>> elements =  documentAndGenricRepToUpdated.entrySet();
                for (Map.Entry<INavBusObject, INavBusObject> element : elements) {
                	INavBusObject nav = element.getKey();//fetch document
                	// The value must implement IOxIdentifiable, otherwise the cast fails and the
                	// catch below reports it as UNKNOWN_ERROR.
                	String genRepId = ((IOxIdentifiable)element.getValue()).getOxid().getPhysicalid();//fetch genericRep
                	iPhysicalIds.add(genRepId);
                	// When two documents share one representation id, the id is listed twice but
                	// the later document replaces the earlier in this lookup, so only one receives
                	// the values.
                	iPhysicalidToINavObject.put(genRepId, nav);
                }
               
                if(!iPhysicalIds.isEmpty()){
                    List<String> selectables = new ArrayList<>();
                    	selectables.add("physicalid");
                    	// The set is a HashSet, so select order is unspecified; values are later
                    	// read by select string, so order does not matter.
                    	for(String attr: XCAD_GENERIC_REP_ATTRIBUTES){
                    		selectables.add("attribute[" + attr + "]");
                    	}

                    // One round trip for every representation; each row is then read by the select
                    // strings built above.
                    List<BusinessObjectWithSelect> objectWithSelectList = BusinessObject.getSelectBusinessObjectData(context, StringList.create(iPhysicalIds), StringList.create(selectables));

                    //prepare the result
                    for(BusinessObjectWithSelect bows : objectWithSelectList){
                        String iId = bows.getSelectData("physicalid");
                        // Rows without a physical id cannot be mapped back to a document and are
                        // dropped.
                        if(iId != null) {
                            INavBusObject nav = iPhysicalidToINavObject.get(iId);
                            Map<String, String> attrMap = new HashMap<>();

                            //Retrieve Select for all results
                            for(String select: selectables){
                                Matcher matcher = SELECT2ATTR.matcher(select);
                                // "physicalid" does not match, so only attribute selects continue;
                                // for "attribute[XCADGenericRepExtension.V_CADVersion]" group 1 is
                                // "V_CADVersion".
                                if(matcher.find()){
                                    String attributeMATValue = matcher.group(1);
                                    String value = bows.getSelectData(select);
                                    // Null values are left out, so a document can be present in
                                    // the results with a partial or empty map.
                                    if(value != null) {
                                        // The short name is translated back to its qualified
                                        // constant so callers look values up by the names used in
                                        // the select.
                                        if (attributeMATValue.compareTo(CAD_FILE_VERSION_ATTR_NAME) == 0)  attrMap.put(CAD_FILE_VERSION_INFO, value);
                                        if (attributeMATValue.compareTo(CAD_VERSION_ATTR_NAME) == 0) attrMap.put(CAD_VERSION_INFO, value);
                                    }
                                }
                            }
                            results.put(nav, attrMap);
                        }
                    }
                }

                return results;
            } catch (Exception e) {
                // Any failure in the loops or the database call, casts included, is wrapped with
                // the original as cause.
                throw new VPLMXCADModelerException(GETATTRS_FAILED_ERROR_MSG, VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR, e);
            }
        } else {
            throw new VPLMXCADModelerException(GETATTRS_FAILED_ERROR_MSG, VPLMXCADModelerException.ExceptionType.INVALID_PARAMETER);
        }
    	
    }
}

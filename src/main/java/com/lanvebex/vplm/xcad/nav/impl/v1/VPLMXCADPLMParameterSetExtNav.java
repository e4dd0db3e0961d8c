/*
 * Reads the definition attribute of parameter sets and returns it per parameter set object. Only
 * the keys of the caller's map are used: each key's physical id goes into a bulk select for the
 * physical id, the interface list and the definition attribute, and a reverse lookup from id to
 * key maps each returned row back. Rows whose interface value does not mention the parameter set
 * extension are left out of the result entirely. Null arguments and any failure are reported as
 * the modeler exception.
 */
package com.lanvebex.vplm.xcad.nav.impl.v1;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.vplm.xcad.nav.interfaces.IVPLMXCADPLMParameterSetExtensionNav;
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
 * XCADExposedPLMParameterSet management implementation - Nav part
 */
public class VPLMXCADPLMParameterSetExtNav implements IVPLMXCADPLMParameterSetExtensionNav {
    protected final static String ATTR_SEPARATOR = ".";

    protected final static String XCAD_PLMParameterSet_EXT = "XCADExposedPLMParameterSet";
    protected final static String DEFINITION_ATTRIBUTE = "V_Definition";

    /**
     * "XCADExposedPLMParameterSet.V_Definition" is both the attribute name in the select and the
     * key of each returned value map.
     */
    protected final static String DEFINITION_INFO =  XCAD_PLMParameterSet_EXT + ATTR_SEPARATOR + DEFINITION_ATTRIBUTE;

    /** Set of attributes to retrieve */
    protected static final java.util.Set<String> XCAD_PLMParameterSet_ATTRIBUTES  = initXCADPLMParameterSetAttrs();

    /** Pattern to retrieve attributes values */
    protected static final Pattern SELECT2ATTR = Pattern.compile("attribute\\[" + XCAD_PLMParameterSet_EXT + ATTR_SEPARATOR + "(.*?)\\]");

    protected final static String GETATTRS_FAILED_ERROR_MSG = "Get " + XCAD_PLMParameterSet_EXT + " attributes failed";

    /**
     * Initialize attributes
     * 
     * @return the attributes
     */
    private static java.util.Set<String> initXCADPLMParameterSetAttrs() {
        java.util.Set<String> attrs = new java.util.HashSet<String>();

        attrs.add(DEFINITION_INFO);

        return attrs;
    }

	@Override
	public Map<INavBusObject, Map<String, String>> getAddOrUpdateAttributes(Context context, Map<INavBusObject, INavBusObject> dicParameterSetToUpdated)
			throws VPLMXCADModelerException {
		Map<INavBusObject, Map<String, String>> results = new HashMap<INavBusObject, Map<String, String>>();
    	// A null context or map gives INVALID_PARAMETER; an empty map yields an empty result with
    	// no database call.
    	if (context != null && dicParameterSetToUpdated != null) {
    		try {
                //Retrieve all ParameterSet PhysicalId
                java.util.List<String> iPhysicalIds = new ArrayList<>();
                java.util.Map<String, INavBusObject> iPhysicalidToINavObject = new java.util.HashMap<>();

                Set<Map.Entry<INavBusObject, INavBusObject>> elements =  dicParameterSetToUpdated.entrySet();
                for (Map.Entry<INavBusObject, INavBusObject> element : elements) {
                	INavBusObject nav = element.getKey();//fetch Dictionary
                	// The key itself, not the map value, supplies the id; a key not implementing
                	// IOxIdentifiable fails the cast and is reported as UNKNOWN_ERROR.
                	String genRepId = ((IOxIdentifiable)nav).getOxid().getPhysicalid();//fetch Dictionary
                	iPhysicalIds.add(genRepId);
                	// A repeated id is listed twice in the select but keeps only the last object
                	// in this lookup.
                	iPhysicalidToINavObject.put(genRepId, nav);
                }
               
                if(!iPhysicalIds.isEmpty()){
                    List<String> selectables = new ArrayList<>();
                    	selectables.add("physicalid");
                    	// The interface select lets each row be checked for the extension before
                    	// its attributes are read.
                    	selectables.add("interface");
                    	for(String attr: XCAD_PLMParameterSet_ATTRIBUTES){
                    		// Attribute names are trimmed before being placed in the select
                    		// string.
                    		selectables.add("attribute[" + attr.trim() + "]");
                    	}

                    List<BusinessObjectWithSelect> objectWithSelectList = BusinessObject.getSelectBusinessObjectData(context, StringList.create(iPhysicalIds), StringList.create(selectables));

                    //prepare the result
                    for(BusinessObjectWithSelect bows : objectWithSelectList){
                        String iId = bows.getSelectData("physicalid");
                        String iInterface = bows.getSelectData("interface");
                        // Rows missing either the physical id or the interface value are dropped.
                        if(iId != null && iInterface !=null) {
                        	// only objects carrying the parameter set interface
                        	if(iInterface.contains(XCAD_PLMParameterSet_EXT)) {
	                            INavBusObject nav = iPhysicalidToINavObject.get(iId);
	                            Map<String, String> attrMap = new HashMap<>();
	
	                            //Retrieve Select for all results
	                            for(String select: selectables){
	                                Matcher matcher = SELECT2ATTR.matcher(select);
	                                // Only the attribute select matches; for
	                                // "attribute[XCADExposedPLMParameterSet.V_Definition]" group 1
	                                // is "V_Definition", which is mapped back to the qualified
	                                // key.
	                                if(matcher.find()){
	                                    String attributeMATValue = matcher.group(1);
	                                    String value = bows.getSelectData(select);
	                                    // A null definition leaves the map empty, but the object
	                                    // is still added to the results.
	                                    if(value != null) {
                                          if (attributeMATValue.compareTo(DEFINITION_ATTRIBUTE) == 0) attrMap.put(DEFINITION_INFO, value);
	                                    }
	                                }
	                            }
	                            results.put(nav, attrMap);
                        	}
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

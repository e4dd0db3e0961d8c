/*
 * Creates XCADSymbol objects and sets their symbol-specific attributes. createSymbolFromProxies
 * runs the inherited batch creation first. It then applies one attribute map per created object,
 * in list order, taken from the PARAM_SYMBOL_ATTRIBUTES_MAPPING option. The public
 * setSymbolAttributes updates objects that already exist. Both paths go through the private
 * overload, which keeps only known symbol attributes that have non-null values.
 */
package com.lanvebex.vplm.xcad.authoring.impl.v1;

import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADSymbolAuthoring;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * @Abstract Implementation class to manage XCADSymbol objects and attributes.
 *           {@code XCADSymbol}
 * 
 */
public class VPLMXCADSymbolAuthoring extends VPLMXCADNonPSRepresentationAuthoring implements IVPLMXCADSymbolAuthoring {
  
  /**
   * Hides the base class constant of the same name and value, so code in this class reads this
   * one.
   */
  protected static final String SYMBOL_TYPE = "XCADSymbol";
  protected static final String MEASUREMENT_ATTR_NAME = "V_Measurement";
  protected static final String MEASUREMENT = SYMBOL_TYPE + ATTR_SEPARATOR + MEASUREMENT_ATTR_NAME;
  /**
   * Whitelist of the qualified attribute keys the private setter will write; it holds only
   * "XCADSymbol.V_Measurement".
   */
  protected static final Set<String> SYMBOL_ATTRIBUTES = initSymbolAttrs();
  
  // Error messages
  protected static final String CREATION_FAILED_ERROR_MSG = "Symbol creation failed";
  /**
   * Used by the bulk update method; the hidden creation message above replaces the base one only
   * in code of this class.
   */
  protected static final String UPDATE_FAILED_ERROR_MSG = "Symbol update failed";

  public VPLMXCADSymbolAuthoring() {}
  
  private static Set<String> initSymbolAttrs() {
    Set<String> symbolAttrs = new HashSet<String>();
    symbolAttrs.add(MEASUREMENT);
    return symbolAttrs;
  }
  
  @SuppressWarnings("unchecked")
  public List<INavBusObject> createSymbolFromProxies(Context context, LinkedList<IMdProxy> proxies, Hashtable<String, Object> options) throws VPLMXCADModelerException {
    List<INavBusObject> nonPSReps = new LinkedList<INavBusObject>();
    
    if (context == null || proxies == null || options == null) {
      throw new VPLMXCADModelerException(CREATION_FAILED_ERROR_MSG,
          VPLMXCADModelerException.ExceptionType.INVALID_PARAMETER);
    }
    
    try {

      // Failures from the base creation are caught below and wrapped again with the symbol
      // creation message.
      nonPSReps = super.createNonPSRepresentationsFromProxies(context, proxies, options);

      int size = nonPSReps.size();
      List<Map<String, String>> attrsMapping = new LinkedList<Map<String, String>>();
      // A missing or non-List mapping option leaves an empty list, which passes the size check
      // only when no objects were created.
      if (options.get("PARAM_SYMBOL_ATTRIBUTES_MAPPING") instanceof List<?>)
        attrsMapping = (List<Map<String, String>>) options.get("PARAM_SYMBOL_ATTRIBUTES_MAPPING");
      // The mapping must have one entry per created object. The catch below rewraps this
      // exception, so callers see UNKNOWN_ERROR with this INVALID_PARAMETER exception as its
      // cause.
      if (attrsMapping.size() != size) {
        throw new VPLMXCADModelerException(CREATION_FAILED_ERROR_MSG,
            VPLMXCADModelerException.ExceptionType.INVALID_PARAMETER);
      }
      for (int i = 0; i < size; i++) {
        INavBusObject nonPSRep = nonPSReps.get(i);
        Map<String, String> attrs = attrsMapping.get(i);
        
        setSymbolAttributes(context, nonPSRep, attrs);
      }
      
    } catch (Exception e) {
      throw new VPLMXCADModelerException(CREATION_FAILED_ERROR_MSG,
          VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR, e);
    }
    return nonPSReps;
  }
  
  public void setSymbolAttributes(Context context, Map<INavBusObject, Map<String, String>> nonPSRepsAttrs) throws VPLMXCADModelerException {
    if (context == null || nonPSRepsAttrs == null) {
      throw new VPLMXCADModelerException(UPDATE_FAILED_ERROR_MSG, VPLMXCADModelerException.ExceptionType.INVALID_PARAMETER);
    }
    
    try {
      
      // Objects are updated in the map's key order; the first failure stops the loop, and objects
      // already updated keep their new values.
      for (INavBusObject nonPSRep : nonPSRepsAttrs.keySet()) {
        setSymbolAttributes(context, nonPSRep, nonPSRepsAttrs.get(nonPSRep));
      }
      
    } catch (Exception e) {
      throw new VPLMXCADModelerException(UPDATE_FAILED_ERROR_MSG,
          VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR, e);
    }
    
  }
  
  private void setSymbolAttributes(Context context, INavBusObject nonPSRep, Map<String, String> attrs) throws Exception {
    Map<String, String> filteredAttrs = new HashMap<String, String>();
    
    if (attrs != null) {
      for (Map.Entry<String, String> attr : attrs.entrySet()) {
        // Keys outside SYMBOL_ATTRIBUTES and null values are skipped without error. For example
        // {"XCADSymbol.V_Measurement":"10", "Other":"x"} writes only the measurement.
        if (SYMBOL_ATTRIBUTES.contains(attr.getKey()) && attr.getValue() != null) {
          filteredAttrs.put(attr.getKey(), attr.getValue());
        }
      }
      // A null attrs map writes nothing, but a map with no accepted entries still passes an empty
      // map to the modeler call.
      MdAuthoringBaseServices.setNavBusModelerAttributes(context, nonPSRep, filteredAttrs);
    }
  }

}

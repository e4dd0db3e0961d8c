/*
 * Creates XCADTemplate objects and sets their template-specific attributes.
 * createTemplateFromProxies first runs the inherited batch creation, naming, registration and
 * attribute steps. It then applies the i-th map from the PARAM_TEMPLATE_ATTRIBUTES_MAPPING option
 * to the i-th created object. The public setTemplateAttributes updates objects that already exist.
 * Both paths use the private overload, which keeps only the CAD info and persistency type keys
 * with non-null values.
 */
package com.lanvebex.vplm.xcad.authoring.impl.v1;

import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADTemplateAuthoring;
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
 * @Abstract Implementation class to manage XCADTemplate objects and attributes.
 *           {@code XCADTemplate}
 * 
 */
public class VPLMXCADTemplateAuthoring extends VPLMXCADNonPSRepresentationAuthoring implements IVPLMXCADTemplateAuthoring {
  
  /**
   * Hides the base constant of the same name and value; the base class's temporary-name check uses
   * its own copy.
   */
  protected static final String TEMPLATE_TYPE = "XCADTemplate";
  
  protected static final String CAD_INFO_ATTR_NAME = "V_CADInfo";
  protected static final String PERSISTENCY_TYPE_ATTR_NAME = "V_PersistencyType";
  protected static final String CAD_INFO = TEMPLATE_TYPE + ATTR_SEPARATOR + CAD_INFO_ATTR_NAME;
  protected static final String PERSISTENCY_TYPE = TEMPLATE_TYPE + ATTR_SEPARATOR + PERSISTENCY_TYPE_ATTR_NAME;
  /**
   * Whitelist holding "XCADTemplate.V_CADInfo" and "XCADTemplate.V_PersistencyType"; entries with
   * other keys are dropped by the private setter.
   */
  protected static final Set<String> TEMPLATE_ATTRIBUTES = initTemplateAttrs();
  
  // Error messages
  protected static final String CREATION_FAILED_ERROR_MSG = "Template creation failed";
  /**
   * Message for the bulk update path; the creation message above hides the base class one only
   * within this class.
   */
  protected static final String UPDATE_FAILED_ERROR_MSG = "Template update failed";
  
  public VPLMXCADTemplateAuthoring() {}
  
  private static Set<String> initTemplateAttrs() {
    Set<String> templateAttrs = new HashSet<String>();
    templateAttrs.add(CAD_INFO);
    templateAttrs.add(PERSISTENCY_TYPE);
    return templateAttrs;
  }
  
  @SuppressWarnings("unchecked")
  public List<INavBusObject> createTemplateFromProxies(Context context, LinkedList<IMdProxy> proxies, Hashtable<String, Object> options) throws VPLMXCADModelerException {
    List<INavBusObject> nonPSReps = new LinkedList<INavBusObject>();
    
    if (context == null || proxies == null || options == null) {
      throw new VPLMXCADModelerException(CREATION_FAILED_ERROR_MSG,
          VPLMXCADModelerException.ExceptionType.INVALID_PARAMETER);
    }
    
    try {

      // Any failure in base creation is caught below and wrapped again as a template creation
      // failure.
      nonPSReps = super.createNonPSRepresentationsFromProxies(context, proxies, options);

      int size = nonPSReps.size();
      List<Map<String, String>> attrsMapping = new LinkedList<Map<String, String>>();
      // Without a List under this option the mapping is empty, so the size check fails unless no
      // objects were created.
      if (options.get("PARAM_TEMPLATE_ATTRIBUTES_MAPPING") instanceof List<?>)
        attrsMapping = (List<Map<String, String>>) options.get("PARAM_TEMPLATE_ATTRIBUTES_MAPPING");
      // One attribute map per created object is required. Because this throw is inside the try,
      // callers receive UNKNOWN_ERROR wrapping this INVALID_PARAMETER exception.
      if (attrsMapping.size() != size) {
        throw new VPLMXCADModelerException(CREATION_FAILED_ERROR_MSG,
            VPLMXCADModelerException.ExceptionType.INVALID_PARAMETER);
      }
      for (int i = 0; i < size; i++) {
        INavBusObject nonPSRep = nonPSReps.get(i);
        Map<String, String> attrs = attrsMapping.get(i);
        
        // Objects are processed in the order of the list returned by the base creation, paired by
        // index with the mapping.
        setTemplateAttributes(context, nonPSRep, attrs);
      }
      
    } catch (Exception e) {
      throw new VPLMXCADModelerException(CREATION_FAILED_ERROR_MSG,
          VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR, e);
    }
    return nonPSReps;
  }
  
  public void setTemplateAttributes(Context context, Map<INavBusObject, Map<String, String>> nonPSRepsAttrs) throws VPLMXCADModelerException {
    if (context == null || nonPSRepsAttrs == null) {
      throw new VPLMXCADModelerException(UPDATE_FAILED_ERROR_MSG, VPLMXCADModelerException.ExceptionType.INVALID_PARAMETER);
    }
    try {
      
      // Each object gets its own map; the loop stops at the first failure, leaving earlier objects
      // updated.
      for (INavBusObject nonPSRep : nonPSRepsAttrs.keySet()) {
        setTemplateAttributes(context, nonPSRep, nonPSRepsAttrs.get(nonPSRep));
      }
      
    } catch (Exception e) {
      throw new VPLMXCADModelerException(UPDATE_FAILED_ERROR_MSG,
          VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR, e);
    }
    
  }
  
  private void setTemplateAttributes(Context context, INavBusObject nonPSRep, Map<String, String> attrs) throws Exception {
    Map<String, String> filteredAttrs = new HashMap<String, String>();
    
    if (attrs != null) {
      for (Map.Entry<String, String> attr : attrs.entrySet()) {
        // Unknown keys and null values are skipped without error; empty strings pass and are
        // written.
        if (TEMPLATE_ATTRIBUTES.contains(attr.getKey()) && attr.getValue() != null) {
          filteredAttrs.put(attr.getKey(), attr.getValue());
        }
      }
      // Called with an empty map when nothing passes the filter; a null attrs map skips the call
      // entirely.
      MdAuthoringBaseServices.setNavBusModelerAttributes(context, nonPSRep, filteredAttrs);
    }
  }
  
}

/*
 * Creates XCADNonPSBaseRepReference objects and its related XCAD types from proxies in one batch,
 * then prepares each created object for XCAD mapping. The steps run in a fixed order. Proxies of
 * four handled types that have neither a name nor an external id get a random temporary one. The
 * factory then creates all objects. Next each object gets its CAD origin and CAD object type
 * attributes. Last, it is registered with the mapping services under its XCAD id. Subclasses call
 * the creation method first and then set their own type-specific attributes on the returned list.
 */
package com.lanvebex.vplm.xcad.authoring.impl.v1;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.IMappingXCADServices;
import com.lanvebex.platform.model.itf.IMdBusinessObjectFactory;
import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.StreamManagementProvider;
import com.lanvebex.vplm.xcad.authoring.interfaces.IVPLMXCADNonPSRepresentationAuthoring;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import matrix.db.Context;

/**
 * @Abstract Implementation class to manage XCADNonPSBaseRepReference objects and attributes.
 *           {@code XCADNonPSBaseRepReference}
 * 
 */
public class VPLMXCADNonPSRepresentationAuthoring implements
    IVPLMXCADNonPSRepresentationAuthoring {
  /**
   * Joins an owner type and an attribute name into a qualified key, e.g. CAD_ORIGIN is
   * "XCADRepExtension.V_CADFileOrigin".
   */
  protected static final String ATTR_SEPARATOR = ".";

  protected static final String NON_PS_REPRESENTATION_TYPE = "XCADNonPSBaseRepReference";
  protected static final String TEMPLATE_TYPE = "XCADTemplate";
  protected static final String ELECTRICAL_PROJECT_TYPE = "XCADElectricalProject";
  protected static final String SYMBOL_TYPE = "XCADSymbol";
  protected static final String RESOURCE_TYPE = "XCADResource";

  protected static final String XCAD_REP_EXTENSION_TYPE = "XCADRepExtension";
  protected static final String CAD_ORIGIN_ATTR_NAME = "V_CADFileOrigin";
  protected static final String CAD_OBJECT_TYPE_ATTR_NAME = "V_CADObjectType";
  protected static final String CAD_ORIGIN = XCAD_REP_EXTENSION_TYPE
      + ATTR_SEPARATOR + CAD_ORIGIN_ATTR_NAME;
  protected static final String CAD_OBJECT_TYPE = NON_PS_REPRESENTATION_TYPE
      + ATTR_SEPARATOR + CAD_OBJECT_TYPE_ATTR_NAME;
  


  // Error messages
  protected static final String CREATION_FAILED_ERROR_MSG = "Non PS representation creation failed";
  protected static final String GETSTORE_FAILED_ERROR_MSG = "Failed to retrieve the store of Non PS representation";
  
  public VPLMXCADNonPSRepresentationAuthoring() {}

  /**
   * Gets the XCADNonPSBaseRepReference store
   * 
   * @param context
   *          The context
   * @return the store name
   * @throws VPLMXCADModelerException
   */
  public String getXCADNonPSRepresentationStore(Context context)
      throws VPLMXCADModelerException {
    // The store is looked up for the base type name, so every subtype created here gets the same
    // store.
    try {
      return StreamManagementProvider.getPrecheckinServices().getStore(context,
          NON_PS_REPRESENTATION_TYPE);
    } catch (CommonWebException e) {
      // The stack trace is printed, and the exception is rethrown without the CommonWebException
      // as its cause.
      e.printStackTrace();
      throw new VPLMXCADModelerException(GETSTORE_FAILED_ERROR_MSG,
          VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR);
    }
  }

  @SuppressWarnings("unchecked")
  public List<INavBusObject> createNonPSRepresentationsFromProxies(
      Context context, LinkedList<IMdProxy> proxies,
      Hashtable<String, Object> options) throws VPLMXCADModelerException {
    List<INavBusObject> nonPSReps = new LinkedList<INavBusObject>();
    if (context == null || proxies == null || options == null) {
      throw new VPLMXCADModelerException(CREATION_FAILED_ERROR_MSG,
          VPLMXCADModelerException.ExceptionType.INVALID_PARAMETER);
    }
    try {
      // Services
      IMdBusinessObjectFactory mdBusFactory = null;
      // Services fetched once per call and shared by every proxy and every created object below.
      mdBusFactory = AuthoringServicesProvider.getBusinessObjectFactory();

      IMappingXCADServices mappingServices = null;
      mappingServices = AuthoringServicesProvider.getMappingXCADServices();
      IKweValueFactory kweFactory = null;
      kweFactory = KweInterfacesServices.getKweValueFactory();

      
      // Give a temporary name to proxies of the handled types that have none
      for (IMdProxy proxy : proxies) {
        IPLMDictionaryPublicClassItf type = proxy.getPrimaryType();
        String typeName = type.getName();
        
        // The name and PLM_ExternalID attribute descriptors are looked up on each proxy's own
        // primary type.
        IPLMDictionaryPublicAttributeItf attrName = type.getAttribute(context, "name");
        IPLMDictionaryPublicAttributeItf attrExternalId = type.getAttribute(context, "PLM_ExternalID");

        // Only template, resource, electrical project and symbol proxies get a temporary name;
        // proxies of other types are passed to the factory as they are.
        if (typeName.equals(TEMPLATE_TYPE) || (typeName.equals(RESOURCE_TYPE) || (typeName.equals(ELECTRICAL_PROJECT_TYPE) || (typeName.equals(SYMBOL_TYPE))))) {
          // Check name: if empty, add a temporary one
          IKweValue kweValueName = proxy.getPublicAttribute(attrName.getName());
          IKweValue kweValueExternalId = proxy.getPublicAttribute(attrExternalId.getName());
          // Add a temporary name if needed
          if ((kweValueName.isNull() || kweValueName.stringValue().isEmpty()) &&
              (kweValueExternalId.isNull() || kweValueExternalId.stringValue().isEmpty())) {
            // Removing the dashes and uppercasing a random UUID gives a 32-character hex string,
            // e.g. "3F2A9C10D4E5...".
            String tmpNameUUID = UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
            kweValueName = kweFactory.createString(context, tmpNameUUID);
            proxy.setPublicAttribute(attrName, kweValueName);
            // The same generated value fills both name and external id, and only when both were
            // null or empty.
            proxy.setPublicAttribute(attrExternalId, kweValueName);
          }
        }
      }
      
      // Create all objects
      nonPSReps.addAll(mdBusFactory.createBusinessObjectsFromProxies(context,
          proxies, options));

      // Register all objects
      String cadOrigin = (String) options.get("PARAM_CADORIGIN");
      // A single String applies the same CAD object type to every object, while a List supplies
      // one type per object by index; any other value leaves the attribute null.
      Object cadObjectTypes = options.get("PARAM_XCADOBJECTTYPE");
      List<String> xcadIds = new LinkedList<String>();
      // XCAD ids are read by the same index as the created objects. If the option is missing or is
      // not a List, the empty default makes the first get(i) fail, and the catch below reports it
      // as a creation failure.
      if (options.get("PARAM_XCADIDS") instanceof List<?>)
        xcadIds = (List<String>) options.get("PARAM_XCADIDS");
      List<String> attrForSynchroCompute = new ArrayList<String>();
      // Passed unchanged to every register call; a missing or null option gives an empty list.
      if (options.containsKey("PARAM_ATTRIBUTES_FOR_SYNCHRO_COMPUTATION")) {
        List<String> updatedList = (List<String>) options
            .get("PARAM_ATTRIBUTES_FOR_SYNCHRO_COMPUTATION");
        if (updatedList != null)
          attrForSynchroCompute = updatedList;
      }
      for (int i = 0; i < nonPSReps.size(); i++) {
        INavBusObject nonPSRep = nonPSReps.get(i);
        // Set mandatory attributes
        String cadObjectType = null;
        if (cadObjectTypes instanceof String)
          cadObjectType = (String) cadObjectTypes;
        else if (cadObjectTypes instanceof List<?>)
          cadObjectType = ((List<String>) cadObjectTypes).get(i);

        // Both mandatory attributes are written even when the CAD origin or object type value is
        // null.
        Map<String, String> extAttrs = new HashMap<String, String>(2);
        extAttrs.put(CAD_ORIGIN, cadOrigin);
        extAttrs.put(CAD_OBJECT_TYPE, cadObjectType);
        MdAuthoringBaseServices.setNavBusModelerAttributes(context, nonPSRep,
            extAttrs);

        String xcadId = xcadIds.get(i);
        // Register objects
        Hashtable<String, Object> moptions = new Hashtable<String, Object>();
        // Each object is registered with NO_CESTAMP set, which asks the mapping service not to
        // apply a cestamp at this point.
        moptions.put("NO_CESTAMP", true); // No cestamp now
        mappingServices.register(context, nonPSRep, nonPSRep, xcadId, false,
            cadOrigin, attrForSynchroCompute, moptions);

      }
    } catch (Exception e) {
      // Any failure, including the parameter checks inside the loop, is reported as UNKNOWN_ERROR
      // with the original exception as the cause. Objects already created or registered before the
      // failure are not removed here.
      throw new VPLMXCADModelerException(CREATION_FAILED_ERROR_MSG,
          VPLMXCADModelerException.ExceptionType.UNKNOWN_ERROR, e);
    }
    return nonPSReps;
  }


}

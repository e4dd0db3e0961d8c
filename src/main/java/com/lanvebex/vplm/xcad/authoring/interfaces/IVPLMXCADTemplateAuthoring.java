package com.lanvebex.vplm.xcad.authoring.interfaces;

import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Interface for XCADTemplate creation.
 */
public interface IVPLMXCADTemplateAuthoring {
    /**
     * Key into the params Hashtable of createTemplateFromProxies. Because params is a Hashtable,
     * no key or value stored in it may be null, or put throws NullPointerException. The proxies
     * must also be passed as a LinkedList.
     */
    public static final String PARAM_TEMPLATE_ATTRIBUTES_MAPPING = "PARAM_TEMPLATE_ATTRIBUTES_MAPPING";
    
    /**
     * Takes a linked list of mdproxy and returns a linked list of reafly created XCADTemplate
     * @param ctx ODT Context
     * @param mdproxies List of proxy that need to be "mapped" to a XCADTemplate object
     * @param params parameter list that can be used for creation tuning
     * @return return a linked list of really created XCADTemplate
     * @throws VPLMXCADModelerException
     */
     public List<INavBusObject> createTemplateFromProxies(Context ctx, LinkedList<IMdProxy> mdproxies, Hashtable<String,Object> params) throws VPLMXCADModelerException;
     
     /**
      * Set attribute and the value for the object in parameter
      * @param ctx ODT context
      * @param objectanddatamap Hash table containing INavBusObject and the data that must be set on these objects
      * @throws VPLMXCADModelerException
      */
     public void setTemplateAttributes(Context ctx, Map<INavBusObject,Map<String,String>> objectanddatamap) throws VPLMXCADModelerException;
 
}

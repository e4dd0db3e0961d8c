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
 * Interface for XCADEPlanProject creation.
 */
public interface IVPLMXCADEPlanProjectAuthoring {
    /**
     * Key into the params Hashtable of createEPlanProjectFromProxies. Because params is a
     * Hashtable, no key or value stored in it may be null, or put throws NullPointerException. The
     * proxies must also be passed as a LinkedList.
     */
    public static final String PARAM_EPLAN_ATTRIBUTES_MAPPING = "PARAM_EPLAN_ATTRIBUTES_MAPPING";
    
    /**
     * Takes a linked list of mdproxy and returns a linked list of reafly created XCADEPlanProject
     * @param ctx ODT Context
     * @param mdproxies List of proxy that need to be "mapped" to a XCADEPlanProject object
     * @param params parameter list that can be used for creation tuning
     * @return return a linked list of really created XCADEPlanProject
     * @throws VPLMXCADModelerException
     */
     public List<INavBusObject> createEPlanProjectFromProxies(Context ctx, LinkedList<IMdProxy> mdproxies, Hashtable<String,Object> params) throws VPLMXCADModelerException;
     
     /**
      * Set attribute and the value for the object in parameter
      * @param ctx ODT context
      * @param objectanddatamap Hash table containing INavBusObject and the data that must be set on these objects
      * @throws VPLMXCADModelerException
      */
     public void setEPlanProjectAttributes(Context ctx, Map<INavBusObject,Map<String,String>> objectanddatamap) throws VPLMXCADModelerException;
 
}

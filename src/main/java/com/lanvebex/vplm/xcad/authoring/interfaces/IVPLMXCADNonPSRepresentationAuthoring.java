package com.lanvebex.vplm.xcad.authoring.interfaces;

import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import matrix.db.Context;

/**
 * Interface for XCADNonPSRepresentation creation.
 */
public interface IVPLMXCADNonPSRepresentationAuthoring {
    /**
     * Key into the params Hashtable of createNonPSRepresentationsFromProxies. Because params is a
     * Hashtable, its value may not be null. The proxies must also be passed as a LinkedList.
     */
    public static final String PARAM_XCADOBJECTTYPE = "PARAM_XCADOBJECTTYPE";
    
    
    /**
     * Takes a linked list of mdproxy and returns a linked list of really created XCADNonPSRepresentation
     * @param ctx ODT Context
     * @param mdproxies List of proxy that need to be "mapped" to a XCADNonPSRepresentation object
     * @param params parameter list that can be used for creation tuning
     * @return return a linked list of really created XCADNonPSRepresentation
     * @throws VPLMXCADModelerException
     */
     public List<INavBusObject> createNonPSRepresentationsFromProxies(Context ctx, LinkedList<IMdProxy> mdproxies,Hashtable<String,Object> params) throws VPLMXCADModelerException;
     
     /**
      * Returns the name of the XCADNonPsRepresentation Store
      * @param ctx ODT Context
      * @return The XCADNonPsRepresentation store
      * @throws VPLMXCADModelerException
      */
     public String getXCADNonPSRepresentationStore(Context ctx) throws VPLMXCADModelerException;
 
}

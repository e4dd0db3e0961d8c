package com.lanvebex.vplm.simulationNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

import java.util.List;

import matrix.db.Context;

public interface IVPLMCommonNav {
	
    /**
     * Every method here except the plmid2oid pair declares Exception, so callers must catch or
     * rethrow it.
     */
    public String getPlmId(String key) throws Exception;
    public String getObjectId(final PLMxEntityDef entity) throws Exception;
    public PLMxEntityDef getEntity(final String objectId) throws Exception;

    /**
     * Expands an object.
     * 
     * @param plmId, the PlmID of the object.
     * @return a List containing the inner entities of the object.  
     */
    public List expandEntity(final Context context, final String plmId) throws Exception;
    
    /**
     * Array form converts several PlmIDs in one call.
     */
    public String[] plmid2oid(final String[] plmIds);
    public String plmid2oid(final String objId);

    public boolean doesObjectExists(final Context context, final Object dsoperation_result) throws Exception;
    
}

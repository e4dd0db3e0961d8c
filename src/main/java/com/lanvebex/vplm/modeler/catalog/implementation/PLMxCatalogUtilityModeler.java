package com.lanvebex.vplm.modeler.catalog.implementation;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxMxIntSecurityToken;
import com.lanvebex.vplm.modeler.catalog.util.VPLMCatalogTraceUtil;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class PLMxCatalogUtilityModeler extends PLMCoreAbstractModeler {

	/** 
	 * Returns the classified connections of a given entity
	 * @param  entity the entity whose "ENOCLG_CLASS" connections are loaded
	 * @return A Hashtable containing the connection as Key and the target of its Path as Value.
	 */	
	public Hashtable getClassifiedEntities (PLMxReferenceEntity entity)
	{
		VPLMCatalogTraceUtil.traceIn("PLMxCatalog.getClassifiedEntities");
		Hashtable hashRet = new Hashtable();
		try
		{
			Vector METAconnections = new Vector();
			PLMxReferenceEntity entity2 = (PLMxReferenceEntity) getConnections (entity, new String[] { "ENOCLG_CLASS" });
			if (entity2 == null) VPLMCatalogTraceUtil.trace("entity ==null");
			else VPLMCatalogTraceUtil.trace("entity !=null");
			// A null entity2 or a null array throws here or in the loop; the outer catch then
			// returns an empty table.
			PLMxConnectionEntity[] METAconnectionsAr = entity2.getConnections(); 
			if (METAconnectionsAr == null) VPLMCatalogTraceUtil.trace("connections ==null");
			else VPLMCatalogTraceUtil.trace("connections.length ="+METAconnectionsAr.length);
			for  (int co=0; co < METAconnectionsAr.length; co++)
			{
				PLMxSemanticRelation[] METArelations = METAconnectionsAr[co].getRelations(); 
				for  (int re=0; re < METArelations.length; re++)
				{
					PLMxEntityPath path = METArelations[re].getEntityPath();
					// Relations with an empty path add nothing, so a connection whose paths are
					// all empty has no entry.
					if (path.length()>0)
					{
						String classifPath = path.getTarget();
						try
						{
                            // Hashtable rejects a null key or value, so a null target throws here
                            // and the catch stores the connection as its own value.
                            hashRet.put(METAconnectionsAr[co],classifPath);
						}
						catch (Exception excp)
						{
							VPLMCatalogTraceUtil.trace("WARNING: EXCEPTION CAUGHT OPENING CLASSIFIED OBJECT");
							hashRet.put(METAconnectionsAr[co],METAconnectionsAr[co]);
						}
					}
				}
			}
		}
		catch (Exception exception)
		{
			// Any failure returns the entries collected so far and is never rethrown to the
			// caller.
			VPLMCatalogTraceUtil.trace("WARNING: EXCEPTION CAUGHT LOADING CONNECTIONS");
		}
		VPLMCatalogTraceUtil.traceOut("PLMxCatalog.getClassifiedEntities");
		return (hashRet);			
	}



	/* (non-Javadoc)
	 * @see com.lanvebex.vplm.modeler.PLMCoreAbstractModeler#getSecurityToken()
	 */
	@Override
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxMxIntSecurityToken.token;
	}





	/* (non-Javadoc)
	 * @see com.lanvebex.vplm.modeler.PLMCoreAbstractModeler#getModelerPackageName()
	 */
	@Override
	public String getModelerPackageName() {
		return "PLMxCatalogUtilityModeler";
	}





	/* (non-Javadoc)
	 * @see com.lanvebex.vplm.modeler.PLMCoreAbstractModeler#getModelerName()
	 */
	@Override
	public String getModelerName() {
		return "PLMxCatalogUtilityModeler";
	}


	/** 
	 * this method provides a list of PLM ID from a list of M1IDs
	 * @param  list of M1IDs in string format
	 * @return array of PLMID in string format
	 */
	public String[] M1IDtoPLMID(List M1IDs) throws Exception {
		return M1ID2PLMID(M1IDs);
	}



    public PLMxJResultSet getProperties (String[] M1IDs) throws PLMxModelerException
    {
    	return (getProperties(M1IDs,null));	
    }


}

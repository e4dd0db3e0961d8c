/*
 * Supplies functional connection points to callers through the IFunctionalConnectionPointFactory
 * contract, by opening entities and handing them to FunctionalConnectionPoint for validation.
 * Calls run from the path overload to the ID overload to the entity overload: a path is reduced to
 * its full ID list, the IDs are opened through the core access modeler, and the resulting entity
 * array is checked by CreateFunctionalConnectionPoint. The core access modeler is fetched lazily
 * and cached in one field that every creation method shares. The overloads without a context
 * delegate with a null context.
 */
package com.lanvebex.vplm.functionalNav.implementation;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.functionalNav.interfaces.IFunctionalConnectionPoint;
import com.lanvebex.vplm.functionalNav.interfaces.IFunctionalConnectionPointFactory;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxFunctionalSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modelerBaseNav.services.VPLMModelerBaseNavServices;

import matrix.db.Context;

public class FunctionalConnectionPointFactory extends PLMCoreAbstractModeler implements IFunctionalConnectionPointFactory
{
	/**
	 * Cached core access modeler; it stays null until a lookup in getCoreAccess succeeds.
	 */
	private IPLMxCoreAccess m_coreAccess = null;
    protected IPLMxCoreAccess getCoreAccess()
    {
        if (null == m_coreAccess) 
        {
			try {
				// A failed lookup is only printed, so the field stays null, this call returns null
				// and the next call tries the lookup again.
				m_coreAccess = (IPLMxCoreAccess)getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
        
        return m_coreAccess;
    }
    
	
    /* (non-Javadoc)
     * @see com.lanvebex.vplm.modeler.PLMCoreAbstractModeler#getSecurityToken()
     */
    protected IPLMSecurityToken getSecurityToken()
    {
    	return PLMxFunctionalSecurityToken.token;    
    	}

    /*
     * (non-Javadoc)
     * @see com.lanvebex.vplm.modeler.PLMCoreAbstractModeler#getModelerName()
     */
    public String getModelerName()
    {
        return "Functional Modeler";
    }

	/* (non-Javadoc)
	 * @see com.lanvebex.vplm.modeler.PLMCoreAbstractModeler#getModelerPackageName()
	 */
	public String getModelerPackageName()
	{
		return "FunctionalConnectionPointFactory";
	}

    public IFunctionalConnectionPoint createFunctionalConnectionPointFromEntities(Context context, PLMxEntityDef[] listOfEntities) throws PLMxModelerException
    {
    	try {
			// Any exception, including a PLMxModelerException, is printed and becomes a null
			// result, the same value returned for an invalid entity path.
			return FunctionalConnectionPoint.CreateFunctionalConnectionPoint(context,listOfEntities, getCoreAccess());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }

    public IFunctionalConnectionPoint createFunctionalConnectionPointFromPath(Context context, PLMxEntityPath path) throws PLMxModelerException
    {
    	// Works from the path's full ID list, so path-based creation always goes through opening
    	// the entities by ID.
    	return createFunctionalConnectionPointFromIDs(context, path.getFullPathIDs());
    }

    public IFunctionalConnectionPoint createFunctionalConnectionPointFromIDs(Context context, String[] ids) throws PLMxModelerException
    {
    	try {
			// PLMxModelerException and unchecked exceptions propagate to the caller; only other
			// checked exceptions are printed and mapped to null.
			return createFunctionalConnectionPointFromEntities(context, VPLMModelerBaseNavServices.openEntities(getCoreAccess(), ids));
		} catch (Exception e) {
			if (e instanceof PLMxModelerException)
				throw (PLMxModelerException) e;
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			e.printStackTrace();
			return null;
		}
    	
    }


	@Override
	public IFunctionalConnectionPoint createFunctionalConnectionPointFromEntities(PLMxEntityDef[] listOfEntities) throws PLMxModelerException {
		return createFunctionalConnectionPointFromEntities(null, listOfEntities);
	}

	
	@Override
	public IFunctionalConnectionPoint createFunctionalConnectionPointFromPath(PLMxEntityPath path) throws PLMxModelerException {
		return createFunctionalConnectionPointFromPath(null, path);
	}

	
	@Override
	public IFunctionalConnectionPoint createFunctionalConnectionPointFromIDs(String[] ids) throws PLMxModelerException {
		return createFunctionalConnectionPointFromIDs(null, ids);
		}


}

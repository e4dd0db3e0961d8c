/*
 * Builds logical connection points from entity arrays, entity paths or identifier arrays, and
 * sends every case into LogicalConnectionPoint's validating factory method. A path becomes its
 * identifier array, and the identifiers are opened into entities through a core-access modeler
 * that is fetched on first use. Those entities are then validated. The overloads without a Context
 * pass null for it. A validation failure comes back as null rather than as an exception.
 */
package com.lanvebex.vplm.logicalNav.implementation;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.logicalNav.interfaces.ILogicalConnectionPoint;
import com.lanvebex.vplm.logicalNav.interfaces.ILogicalConnectionPointFactory;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxLogicalSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modelerBaseNav.services.VPLMModelerBaseNavServices;

import matrix.db.Context;

/**
 * Implementation for the interface ILogicalConnectionPointFactory.
 */
public class LogicalConnectionPointFactory extends PLMCoreAbstractModeler implements ILogicalConnectionPointFactory 
{

	private IPLMxCoreAccess m_coreAccess = null;
	
	/**
	 * Looks the core-access modeler up by name on first use and caches it; if the lookup fails the
	 * field stays null and the next call tries again.
	 */
	protected IPLMxCoreAccess getCoreAccess()
	{
		if (null == m_coreAccess)
		{
			try
			{
				m_coreAccess = (IPLMxCoreAccess)getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}			
		}

		return m_coreAccess;
	}

	protected IPLMSecurityToken getSecurityToken()
	{
		return PLMxLogicalSecurityToken.token;
	}


	@Override
	public String getModelerName() {
		return "Logical Modeler";
	}


	@Override
	public String getModelerPackageName() {
		return "LogicalConnectionPointFactory";
	}

	public ILogicalConnectionPoint createLogicalConnectionPointFromEntities( Context context, PLMxEntityDef[] pathOfEntities ) throws PLMxModelerException 
	{
		try
		{
			return LogicalConnectionPoint.CreateLogicalConnectionPoint(context, pathOfEntities, getCoreAccess());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public ILogicalConnectionPoint createLogicalConnectionPointFromPath( Context context, PLMxEntityPath pathOfEntitiesPLMIDs ) throws PLMxModelerException 
	{
		// The full identifier path is opened and validated by the identifier overload below.
		return createLogicalConnectionPointFromIDs(context, pathOfEntitiesPLMIDs.getFullPathIDs());
	}

	/**
	 * The IDs are opened as entities and then validated as a connection point. A failure while
	 * opening is rethrown.
	 */
	public ILogicalConnectionPoint createLogicalConnectionPointFromIDs( Context context, String[] pathOfEntitiesIDs ) throws PLMxModelerException 
	{
		try
		{
			return this.createLogicalConnectionPointFromEntities(context,VPLMModelerBaseNavServices.openEntities(getCoreAccess(), pathOfEntitiesIDs));
		}
		catch (Exception e)
		{
			// Modeler exceptions and unchecked exceptions reach the caller; any other checked
			// exception is printed and null is returned.
			if (e instanceof PLMxModelerException)
				throw (PLMxModelerException) e;
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			e.printStackTrace();
		}
		return null;
	}

	public ILogicalConnectionPoint createLogicalConnectionPointFromEntities(PLMxEntityDef[] pathOfEntities) throws PLMxModelerException 
	{
		// The null Context travels down to the dictionary type checks in LogicalConnectionPoint.
		return this.createLogicalConnectionPointFromEntities(null,pathOfEntities);		
	}

	public ILogicalConnectionPoint createLogicalConnectionPointFromPath(PLMxEntityPath pathOfEntitiesPLMIDs) throws PLMxModelerException 
	{
		return this.createLogicalConnectionPointFromPath(null,pathOfEntitiesPLMIDs);
	}

	public ILogicalConnectionPoint createLogicalConnectionPointFromIDs(String[] pathOfEntitiesIDs) throws PLMxModelerException 
	{
		return this.createLogicalConnectionPointFromIDs(null, pathOfEntitiesIDs);
	}
	
}

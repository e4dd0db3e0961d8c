/*
 * Represents a connection point of the logical model as a path of entities, and checks an entity
 * array before wrapping it. The array form accepts three shapes: a single logical port, a single
 * services exposition instance, or a type exposition instance followed by type instances. Each
 * entity's reference must also own the next entity. A rejected array, or any exception during the
 * checks, yields null instead of an exception, so callers must test the result. The path form and
 * the accessor overrides pass straight through to FLConnectionPoint.
 */
package com.lanvebex.vplm.logicalNav.implementation;

import com.lanvebex.vplm.FLBase.implementation.FLConnectionPoint;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.logicalNav.interfaces.ILogicalConnectionPoint;
import com.lanvebex.vplm.logicalNav.services.VPLMLogModelerDeclarations;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import matrix.db.Context;

public class LogicalConnectionPoint extends FLConnectionPoint implements ILogicalConnectionPoint
{
	protected LogicalConnectionPoint(PLMxEntityPath connectorOccurrencePath, IPLMxCoreAccess coreAccess)
	{
		super(connectorOccurrencePath,coreAccess);
	}
	
	protected LogicalConnectionPoint(PLMxEntityDef[] instances, IPLMxCoreAccess coreAccess)
	{
		super(instances,coreAccess);		
	}
	
	public static ILogicalConnectionPoint CreateLogicalConnectionPoint(Context context, PLMxEntityDef[] pathToIdentify, IPLMxCoreAccess iCoreAccess)
	{
		LogicalConnectionPoint tbr = null;
		// A null array throws NullPointerException here, before the try block; an empty array
		// returns null.
		int cardi = pathToIdentify.length;
		
		if (0 >= cardi)
			return null;
		
		try
		{
			
			boolean result = false;

			// Check the entities
			if (PLMDictionaryServices.inheritFromType(context,pathToIdentify[0].getPLMType(),VPLMLogModelerDeclarations.LogicalPort_lType) && 1 == cardi)
				result = true;
			
			else if (PLMDictionaryServices.inheritFromType(context, pathToIdentify[0].getPLMType(), VPLMLogModelerDeclarations.LogicalServicesExpositionInstance_lType) && 1 == cardi)
				result = true;
			
			else if (PLMDictionaryServices.inheritFromType(context, pathToIdentify[0].getPLMType(), VPLMLogModelerDeclarations.TypeExpositionInstance_lType))
			{
				// A port or services exposition instance in a longer path falls through to this
				// branch, and fails it unless it also inherits from the type exposition instance
				// type.
				result = true;
				// Every entity after the first must inherit from the type instance type; the loop
				// stops at the first one that does not.
				for (int idx = 1; idx < cardi && result; idx++)
				{
					if (false == PLMDictionaryServices.inheritFromType(context, pathToIdentify[idx].getPLMType(), VPLMLogModelerDeclarations.TypeInstance_lType))
					{
						result = false;
					}
				}
			}

			// Each instance must be aggregated by the reference of the previous one
			for (int idx = 0; idx < (cardi-1) && result; idx++)
			{
				// An entity of another class makes this cast throw ClassCastException, which the
				// catch below turns into a null result. Example: for [E, T1, T2], E's reference
				// identifier must equal T1's owner identifier, and T1's reference identifier must
				// equal T2's owner identifier.
				PLMxRefInstanceEntity refA = (PLMxRefInstanceEntity)(Object)pathToIdentify[idx];
				PLMxRefInstanceEntity refB = (PLMxRefInstanceEntity)(Object)pathToIdentify[idx+1];
				
				if (false == refA.getRefPLMIdentifier().equals(refB.getOwnerPLMIdentifier()))
					result = false;				
			}
			
			if (result)
				tbr = new LogicalConnectionPoint(pathToIdentify, iCoreAccess);
		}
		catch (Exception e)
		{
			// Dictionary and cast failures are only printed, so tbr stays null.
			e.printStackTrace();
		}
		
		return tbr;
	}
	
	
	
	public static ILogicalConnectionPoint CreateLogicalConnectionPoint(PLMxEntityPath connectorOccurrencePath, IPLMxCoreAccess iCoreAccess)
	{
		return new LogicalConnectionPoint(connectorOccurrencePath,iCoreAccess);
	}
	
	/**
	 * Two points match when the other point's path is non-null and equal to this one's; a null
	 * path on the other side gives false.
	 */
	public boolean equals(ILogicalConnectionPoint a)
	{
		boolean tbr = false;
		PLMxEntityPath aPath = a.getPath();
		
		if (null != aPath)
			tbr = aPath.equals(super.getPath());
		return tbr;
	}

	@Override
	public PLMxReferenceEntity getLogicalReference() throws PLMxModelerException 
	{
		return super.getOwner();
	}

	@Override
	public PLMxEntityPath getPath() 
	{
		return super.getPath();
	}
	
	@Override
	public PLMxEntityDef[] getPathOfEntities() 
	{
		return super.getPathOfEntities();
	}

	@Override
	public boolean areEntityOpened() 
	{
		return super.areEntityOpened();
	}	
	
}

package com.lanvebex.vplm.functionalNav.implementation;

import com.lanvebex.vplm.FLBase.implementation.FLConnectionPoint;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.functionalNav.interfaces.IFunctionalConnectionPoint;
import com.lanvebex.vplm.functionalNav.services.VPLMFctModelerDeclarations;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import matrix.db.Context;

/**
 * Both constructors are protected, so instances are only made through the static
 * CreateFunctionalConnectionPoint methods.
 */
public class FunctionalConnectionPoint extends FLConnectionPoint implements IFunctionalConnectionPoint
{
	protected FunctionalConnectionPoint(PLMxEntityPath path, IPLMxCoreAccess coreAccess) {
		super(path, coreAccess);
	}

	
	
	protected FunctionalConnectionPoint(PLMxEntityDef[] path, IPLMxCoreAccess coreAccess) {
		super(path, coreAccess);
	}



	/**
	 * Builds a connection point from a path of entities. The path is valid when it is a single
	 * functional connector, or a flow exposition instance followed by flow instances, each one
	 * referencing the owner of the next. Returns null for an invalid or empty path.
	 */
	public static IFunctionalConnectionPoint CreateFunctionalConnectionPoint(Context context, PLMxEntityDef[] path, IPLMxCoreAccess coreAccess)
	{
		IFunctionalConnectionPoint cnt = null;

		boolean isValid = false;
		
		int nEnt = path.length;
		// A null array throws here instead of returning null.
		if (0 >= nEnt)
			return null;
		
		// The connector form needs exactly one entity. A connector followed by more entities falls
		// through to the exposition test below.
		if (PLMDictionaryServices.inheritFromType(context,path[0].getPLMType(), VPLMFctModelerDeclarations.FunctionalPort_lType) && 1 == nEnt)
		{
			isValid = true;
		}
		else if(PLMDictionaryServices.inheritFromType(context, path[0].getPLMType(), VPLMFctModelerDeclarations.FlowExpositionInstance_lType))
		{
			isValid = true;
			// A lone exposition instance with no flow instances after it also passes.
			for (int i=1 ; i<nEnt && isValid ; i++)
			{
				if (!PLMDictionaryServices.inheritFromType(context, path[i].getPLMType(), VPLMFctModelerDeclarations.FlowInstance_lType))
				{
					isValid=false;
				}
			}
		}
		
		// Pairs are checked from index 0. Only the exposition branch can reach this loop with more
		// than one entity. Example: [exposition, flowA, flowB] makes two comparisons, the
		// exposition's reference against flowA's owner, then flowA's reference against flowB's owner.
		int i=0;
		
		while (i<nEnt - 1 && isValid )
		{
			PLMxRefInstanceEntity ent = (PLMxRefInstanceEntity)path[i];
			PLMxRefInstanceEntity nextEnt = (PLMxRefInstanceEntity)path[i+1];
			boolean test = ent.getRefPLMIdentifier().equals(nextEnt.getOwnerPLMIdentifier());
			if (!test)
			{
				isValid=false;
			}
			i++;
		}
		
		if (isValid)
		{
			cnt = new FunctionalConnectionPoint(path,coreAccess);
		}
		
		
		return cnt;
	}

	/**
	 * No type or chain check is made here; the path is wrapped as given.
	 */
	public static IFunctionalConnectionPoint CreateFunctionalConnectionPoint(PLMxEntityPath path, IPLMxCoreAccess coreAccess)
	{
		IFunctionalConnectionPoint cnt = new FunctionalConnectionPoint(path,coreAccess);	
		return cnt;
	}

	/* (non-Javadoc)
	 * @see com.lanvebex.vplm.functionalNav.interfaces.IFunctionalConnectionPoint#equals(com.lanvebex.vplm.functionalNav.interfaces.IFunctionalConnectionPoint)
	 */
	public boolean equals(IFunctionalConnectionPoint con)
	{
		// This overloads rather than overrides Object.equals. A null con throws, and a con whose
		// path is null is never equal.
		boolean bEquals = false;
		
		PLMxEntityPath cPath = con.getPath();
		if (null!=cPath)
			bEquals = cPath.equals(super.getPath());
		
		return bEquals;
	}

	/* (non-Javadoc)
	 * @see com.lanvebex.vplm.functionalNav.interfaces.IFunctionalConnectionPoint#getFunctionalReference()
	 */
	public PLMxReferenceEntity getFunctionalReference() throws PLMxModelerException
	{
		// The cast assumes the owner is always a reference entity.
		return super.getOwner();
	}

	/* (non-Javadoc)
	 * @see com.lanvebex.vplm.functionalNav.interfaces.IFunctionalConnectionPoint#getPath()
	 */
	public PLMxEntityPath getPath()
	{
		return super.getPath();
	}

	/* (non-Javadoc)
	 * @see com.lanvebex.vplm.functionalNav.interfaces.IFunctionalConnectionPoint#getPathOfEntities()
	 */
	public PLMxEntityDef[] getPathOfEntities()
	{
		return super.getPathOfEntities();
	}

	
	public boolean areEntityOpened()
	{
		return super.areEntityOpened();
	}
}

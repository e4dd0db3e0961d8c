/*
 * Declares a factory that builds IFunctionalConnectionPoint objects from one of three inputs: ID
 * strings, a PLMxEntityPath, or PLMxEntityDef entities. Each input has two overloads, one of which
 * also takes a matrix.db Context.
 */
package com.lanvebex.vplm.functionalNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import matrix.db.Context;

public interface IFunctionalConnectionPointFactory {
	/**
	 * Every creation method declares the checked PLMxModelerException, so callers must catch or
	 * propagate it.
	 */
	public IFunctionalConnectionPoint createFunctionalConnectionPointFromIDs(
			Context pContext, String[] pIDs) throws PLMxModelerException;
	
	public IFunctionalConnectionPoint createFunctionalConnectionPointFromIDs(
			String[] pIDs) throws PLMxModelerException;
	
	public IFunctionalConnectionPoint createFunctionalConnectionPointFromPath(
			Context pContext, PLMxEntityPath pPath)
			throws PLMxModelerException;
	
	public IFunctionalConnectionPoint createFunctionalConnectionPointFromPath(
			PLMxEntityPath pPath)
			throws PLMxModelerException;
	
	public IFunctionalConnectionPoint createFunctionalConnectionPointFromEntities(
			Context pContext, PLMxEntityDef[] pEntities)
			throws PLMxModelerException;
	
	public IFunctionalConnectionPoint createFunctionalConnectionPointFromEntities(
			PLMxEntityDef[] pEntities)
			throws PLMxModelerException;

}

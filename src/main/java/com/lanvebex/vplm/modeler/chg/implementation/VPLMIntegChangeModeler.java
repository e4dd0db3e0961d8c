/*
 * Adapts the integration modeler abstraction to change actions. Only createReference does real
 * work: it looks up the change-action modeler from the session by class name and asks it to create
 * an action of a fixed generic subtype, passing the caller's resource table through. The instance
 * and representation methods return null or do nothing. No state is kept between calls.
 */
package com.lanvebex.vplm.modeler.chg.implementation;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.chg.interfaces.IChgOperations;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.matrixone.vplmintegrationitf.impl.VPLMIntegAbstractModelerAdapter;
import com.matrixone.vplmintegrationitf.itf.IVPLMModelerAbstraction;

import java.util.Hashtable;
import java.util.List;

/**
 * Manage the VPLMIntegChangeModeler Type
 */
public class VPLMIntegChangeModeler extends VPLMIntegAbstractModelerAdapter implements IVPLMModelerAbstraction
{
	/**
	 * Returns null without any lookup when the session or the type is null. Any non-null aType
	 * gives the same action subtype, because the subtype is fixed below and aType does not choose
	 * it.
	 */
	public PLMxReferenceEntity createReference (PLMCoreModelerSession aSession, String aType, Hashtable hTableResources) throws Exception
	{
		System.out.println(  "VPLMIntegChangeModeler.createReference" );

		PLMxReferenceEntity pEntity   = null;

		if( aSession != null && null != aType )
		{
			try
			{
				String sAction          = "com.lanvebex.vplm.modeler.chg.implementation.PLMxChgAction"; 
				String sActionGenericSubType     = "DesignActionDS";
				
				// The session resolves the modeler by its fully qualified class name. The cast
				// expects the result to implement IChgOperations; a ClassCastException would be
				// caught below and rethrown.
				IChgOperations pChgOps = (IChgOperations)aSession.getModeler(sAction);
				// The resource table goes through unchanged, so whatever keys the change modeler
				// expects must already be in it.
				pEntity = pChgOps.createAction(sActionGenericSubType,hTableResources);
				
				// A null result is turned into an exception, so once both inputs are non-null the
				// caller gets either an entity or a thrown exception.
				if(pEntity == null ) throw new Exception("Failed to create designAction.");				
			}
			catch (Exception e)
			{
				// The trace is printed and the same exception is rethrown, so the caller still
				// sees its original type and cause.
				e.printStackTrace();
				throw e;
			}

		}

		// The same text as on entry is printed on exit, including the path where the null checks
		// skipped creation.
		System.out.println(  "VPLMIntegChangeModeler.createReference" );

		return pEntity;
	}
	/* (non-Javadoc)
	 * @see com.matrixone.vplmintegrationitf.itf.IVPLMModelerAbstraction#createRefInstance(com.lanvebex.vplm.modeler.PLMCoreModelerSession, com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity, com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity, java.util.Hashtable)
	 */
	@Override
	public PLMxRefInstanceEntity createRefInstance(PLMCoreModelerSession aSession, PLMxReferenceEntity aParentRef,PLMxReferenceEntity aChildRef, Hashtable hTableResources) throws Exception {
		// This modeler does not build reference instances, so callers must handle a null result.
		return null;
	}
	/* (non-Javadoc)
	 * @see com.matrixone.vplmintegrationitf.itf.IVPLMModelerAbstraction#createRepReference(com.lanvebex.vplm.modeler.PLMCoreModelerSession, java.util.List, java.lang.String, java.util.Hashtable)
	 */
	@Override
	public PLMxRepresentationEntity createRepReference(	PLMCoreModelerSession aSession, List someFiles, String aProdDataType, Hashtable hTableResources) throws Exception {
		// This modeler does not build representation references from files; the files and the data
		// type are ignored and null is returned.
		return null;
	}
	/* (non-Javadoc)
	 * @see com.matrixone.vplmintegrationitf.itf.IVPLMModelerAbstraction#updateRepStreams(com.lanvebex.vplm.modeler.PLMCoreModelerSession, com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity, java.util.List)
	 */
	@Override
	public void updateRepStreams(PLMCoreModelerSession aSession,PLMxRepresentationEntity aRep, List someFiles) throws Exception {

	}
	/* (non-Javadoc)
	 * @see com.matrixone.vplmintegrationitf.itf.IVPLMModelerAbstraction#createRepInstance(com.lanvebex.vplm.modeler.PLMCoreModelerSession, com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity, com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity, java.util.Hashtable)
	 */
	@Override
	public PLMxRepInstanceEntity createRepInstance(PLMCoreModelerSession aSession, PLMxReferenceEntity aRef,	PLMxRepresentationEntity aRep, Hashtable hTableResources) throws Exception {
		// This modeler does not create representation instances, so callers must handle a null
		// result.
		return null;
	}
}

package com.lanvebex.vplm;

import com.lanvebex.vplm.ProductionSystemNav.interfaces.IVPLMProductionSystemNav;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.fctProcessAdvNav.interfaces.IVPLMFctProcessAdvNav;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;

/**
 * Implementation of service related to 3DEXPERIENCE PLM DELJUPR navigation 
 *
 */
public class DELJUPRServicesNav 
{
	/**
	 * Expand the execution structure of a system
	 * @param iPC The PLM Core Modeler Session
	 * @param iSystemId The logical id of System
	 * @param iDepth The expand level
	 * @return The content of the expanded resource
	 * @throws Exception In case of unexpected technical exception
	 */
	public static PLMxJExpandSet expandExecutionStructure(PLMCoreModelerSession iPC, String iSystemId, Integer iDepth) throws Exception
	{
		System.out.println("====== DELJUPRServicesNav.expandExecutionStructure");
		
		// Only these execution operation and system types are kept by the expand below.
		String[] aTypes = new String[] {
				// List of types to expand
				"DELLmiProductionExecBufferOperation"
				,"DELLmiProductionExecCurveOperation"
				,"DELLmiProductionExecGeneralOperation"
				,"DELLmiProductionExecGeneralOperationDS"
				,"DELLmiProductionExecGeneralSystem"
				,"DELLmiProductionExecGeneralSystemDS"
				,"DELLmiProductionExecInterruptOperation"
				,"DELLmiProductionExecLoadingOperation"
				,"DELLmiProductionExecPunctualOperation"
				,"DELLmiProductionExecRemoveMaterialOp"
				,"DELLmiProductionExecSinkOperation"
				,"DELLmiProductionExecSourceOperation"
				,"DELLmiProductionExecStorageSystem"
				,"DELLmiProductionExecTransferOperation"
				,"DELLmiProductionExecTransferSystem"
				,"DELLmiProductionExecTransfoSystem"
				,"DELLmiProductionExecUnloadOperation"
		};
		
		// The ProductionSystemNav modeler is used through its core expand interface; aTypes
		// restricts which types appear in the result, and iDepth is passed as given.
		return ((IPLMCoreExpand)iPC.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav")).expand(iSystemId, aTypes, null, iDepth, 1);
	}
	
	/**
	 * Get associated Manufacturing Item
	 * @param iPC PLM Core Session to use
	 * @param iSystemId The logical id of a Production System
	 * @return The associated Manufacturing Item
	 * @throws Exception In case of unexpected technical error
	 */
	public static PLMxEntityDef[] getMfgItem(PLMCoreModelerSession iPC, String iSystemId) throws Exception
	{
		System.out.println("====== DELJUPRServicesNav.getMfgItem");
		
		PLMxEntityDef aInput = DELJCommonServicesNav.openEntity(iPC, iSystemId);
	
		IVPLMProductionSystemNav aPC = (IVPLMProductionSystemNav)iPC.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");
		// Casting assumes the opened entity is a reference; any other entity type throws
		// ClassCastException here.
		PLMxReferenceEntity[] anOutput = aPC.getImplementedObjects((PLMxReferenceEntity)aInput);
		// Only a single implemented object leads to a target; none, null or several all return
		// null instead of an array.
		if(anOutput!=null && anOutput.length==1){
			PLMxReferenceEntity aTarget = ((IVPLMFctProcessAdvNav)iPC.getModeler("com.lanvebex.vplm.fctProcessAdvNav.implementation.VPLMFctProcessAdvNav")).getPPRTargetObject(anOutput[0]);
			// The returned array always has length one, holding whatever the target lookup gave
			// back.
			return new PLMxEntityDef[] {aTarget};
		}
		
		return null;
	}
}

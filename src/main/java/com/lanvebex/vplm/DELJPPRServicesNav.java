/*
 * Expands a structure below a root id through a modeler taken from the session and returns the
 * resulting expand set. Each method passes the modeler a fixed list of type names and an expand
 * level. It also passes a filter value chosen from the extended-output flag.
 */
package com.lanvebex.vplm;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;

public class DELJPPRServicesNav {
	public static PLMxJExpandSet expandProdSysStructure(
			PLMCoreModelerSession session, String rootId,
			IPLMExpandFilter[] filters, Integer expandLevel, boolean isExtendedOutput) throws Exception {
	
		// If the modeler returned for this name does not implement IPLMCoreExpand, the cast throws
		// ClassCastException.
		IPLMCoreExpand coreExpand = (IPLMCoreExpand) session.getModeler("com.lanvebex.vplm.ProductionSystemNav.implementation.VPLMProductionSystemNav");
	
		// These type names go to expand together with the caller's filters.
		String types[] = new String[]{
				"DELLmiProductionBufferOperation",	
				"DELLmiProductionCurveOperation",
				"DELLmiProductionGeneralOperation",
				"DELLmiProductionGeneralSystem",
				"DELLmiProductionInterruptOperation",
				"DELLmiProductionLoadingOperation",
				"DELLmiProductionPunctualOperation",
				"DELLmiProductionRemoveMaterialOperation",
				"DELLmiProductionSinkOperation",
				"DELLmiProductionSourceOperation",
				"DELLmiProductionStorageSystem",
				"DELLmiProductionTransferOperation",
				"DELLmiProductionTransferSystem",					
				"DELLmiProductionTransformationSystem",
				"DELLmiProductionUnloadingOperation",
				"DELWkiInstruction",
				"DELWkiAlert",
				"DELWkiDataCollect",
				"DELWkiSignOff",
		};
		
        // The value stays 1 unless extended output is requested, in which case it becomes 3.
        int expandfilter = 1; // default
        if (isExtendedOutput) {
        	expandfilter = 3;
        }
	
		PLMxJExpandSet set = coreExpand.expand(rootId, types, filters, expandLevel, expandfilter);
	
		return set;
	}
	
	
	public static PLMxJExpandSet expandResourceStructure(PLMCoreModelerSession session, String rootId, Integer expandLevel, boolean isExtendedOutput) throws Exception {
	
		IPLMCoreExpand coreExpand = (IPLMCoreExpand) session.getModeler("com.lanvebex.vplm.PLMxResource");
	
		String types[] = new String[]{
				"PRODUCTCFG",			
		};
	
		
		int expandfilter = 1; // default
        if (isExtendedOutput) {
        	expandfilter = 3;
        }
        
		// Unlike the production-system expansion, this call passes null filters, so callers cannot
		// restrict it.
		PLMxJExpandSet set = coreExpand.expand(rootId, types, null, expandLevel, expandfilter);
	
		return set;
	}


}

/*
 * Keeps one VPLMProdSysOperationGantt per reference in a static map shared by all callers.
 * getOperationGantt builds it through DELJCommonServicesNav.getOperationsOrderedForGantt only when
 * the reference's PLM identifier is not yet a key. updateOperationGantt removes the entry first,
 * so the next build reads current data.
 */
package com.lanvebex.vplm;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.HashMap;

public class VPLMProdSysOperationGanttFactory {

	/**
	 * Keyed by getPLMIdentifier(); an entry stays until updateOperationGantt replaces it.
	 */
	private static  HashMap _VPLMProdSysOperationGanttMap = new HashMap();
	
	public static VPLMProdSysOperationGantt getOperationGantt(PLMCoreModelerSession modelerSession, PLMxReferenceEntity plmxRef) { 

		// Check if the operation gantt already exist in the map
		if ( _VPLMProdSysOperationGanttMap.containsKey(plmxRef.getPLMIdentifier() ) ){
			VPLMProdSysOperationGantt prodSysOperationGantt = (VPLMProdSysOperationGantt)_VPLMProdSysOperationGanttMap.get(plmxRef.getPLMIdentifier());
			return prodSysOperationGantt;
		}
		VPLMProdSysOperationGantt prodSysOperationGantt = DELJCommonServicesNav.getOperationsOrderedForGantt(modelerSession,plmxRef);
		
		// A null result is cached too, and containsKey makes later calls return that null.
		_VPLMProdSysOperationGanttMap.put(plmxRef.getPLMIdentifier(),prodSysOperationGantt);
		
		return prodSysOperationGantt;

	}
	
	public static VPLMProdSysOperationGantt updateOperationGantt(PLMCoreModelerSession modelerSession, PLMxReferenceEntity plmxRef){
		// Check if the operation gantt already exist in the map
		if ( _VPLMProdSysOperationGanttMap.containsKey(plmxRef.getPLMIdentifier() ) ){
			_VPLMProdSysOperationGanttMap.remove(plmxRef.getPLMIdentifier());
		}
		// The entry is now absent, so this always rebuilds and re-caches.
		return getOperationGantt(modelerSession, plmxRef);
	}
}

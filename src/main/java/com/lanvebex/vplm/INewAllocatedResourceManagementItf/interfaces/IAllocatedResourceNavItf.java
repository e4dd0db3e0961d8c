/*
 * Declares lookups over allocated-resource links, each taking a database Context and a list of
 * buses or bus objects as starting points. Five of the six return a List of Lists of INavBus,
 * while getConnectedCapableRscLinkList returns a flat list.
 */
package com.lanvebex.vplm.INewAllocatedResourceManagementItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * interface for Allocated Resource related Navigations
 */

public interface IAllocatedResourceNavItf {
    
	List<List<INavBus>> getAllocatedResourceLinksFromSource(
            Context ctx, 
            List<INavBus> functionsHP)
            throws CommonWebException, Exception;
        
    List<List<INavBus>> getAllocatedResourceScopeFromSource(
    		 Context ctx,
             List<INavBus> ctxDefLinks)
    		throws CommonWebException, Exception;
	
	List<INavBus> getConnectedCapableRscLinkList(
			Context ctx, 
            List<INavBus> ctxDefLinks)
			throws CommonWebException, Exception;
	
	/**
	 * From here on, the three lookups start from INavBusObject resource inputs rather than
	 * INavBus, and they also declare MatrixException.
	 */
	List<List<INavBus>> getAllocatedLinkFromTargetResources(
    		Context ctx,
            List<INavBusObject> resourceSCs)
			throws MatrixException, CommonWebException, Exception;
	
	List<List<INavBus>> getAllocatedScopeLinkFromTargetResources(
            Context ctx,
            List<INavBusObject> resourceSCs)
			throws MatrixException, CommonWebException, Exception;
	
	List<List<INavBus>> getAllocatedFromPrimaryOrSecondary(
			Context ctx,
            List<INavBusObject> resourceSCs)
			throws MatrixException, CommonWebException, Exception;
}

/*
 * Returns the resource links pointed to by a list of navigation instances by delegating to the
 * inherited resource navigation with three false flags. Entry and exit of the call are logged.
 */
package com.lanvebex.vplm.implementation;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.CapableAndAllocatedResourceAuthAndNav.implementation.CapableAndAllocatedResourceNav;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ControlPlanResourcesNavServices extends CapableAndAllocatedResourceNav {
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	
	
	public List<LinkRelationInformation> getPointedResources(final Context context, final List<INavBusObject> instances) throws CommonWebException, Exception {
			
			_log.entry(context, instances);
			
			List<LinkRelationInformation> result = new ArrayList<LinkRelationInformation>();
			
			// A null or empty list skips the delegate and the exit log and returns the empty list
			// created above.
			if(null != instances && !instances.isEmpty()) {
				
				try {
						
					// The inherited method defines what the three flags mean; all are passed
					// false.
					result = super.getResourceRefORPathofInstList( context, instances, new boolean[] {false, false, false});
				}
				
				catch(final CommonWebException e) {
					
					_log.catching(e);
					// Rethrown after logging; other exceptions propagate without this log.
					throw e;
				}
				
				_log.exit(result);
				
				return result;
			}
			
			return result;
		}
}

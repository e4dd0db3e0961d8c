package com.lanvebex.vplm;

import com.lanvebex.vplm.interfaces.lifecycle.ILifeCycleOperations;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

/**
 * Java Authoring services
 */
public class DELJCommonServicesAuthoring {
	
	/**
	 * Set (existing) attributes to an entity.
	 * Note: Only public attributes can be accessed
	 * @param s PLMCoreModelerSession 
	 * @param pid PID of the designated entity
	 * @param attrs array of (name,value) strings
	 * @throws Exception
	 */
	static public void setAttributes(PLMCoreModelerSession s, String pid, String[][] attrs) throws Exception {
			System.out.println("====== DELJCommonServicesAuthoring.setAttributes");
		PLMxEntityDef entity = DELJCommonServicesNav.openEntity(s, pid);

		// A null array skips the updates, but the entity is still opened and passed to
		// updatePublicAttributes.
		if(attrs != null) {
			for(int i=0 ; i<attrs.length ; i++) {
				String[] nameValue = attrs[i];
				// Each row needs at least two entries, name then value; a shorter row throws
				// ArrayIndexOutOfBoundsException, and extra entries are ignored.
				entity.updateAttribute(nameValue[0], nameValue[1]);
			}
		}
		
		((ILifeCycleOperations) s.getModeler("com.lanvebex.vplm.modeler.implementation.PLMxLifeCycleOperations")).updatePublicAttributes(entity);
	}
}

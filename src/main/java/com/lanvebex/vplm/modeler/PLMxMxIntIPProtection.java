package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMAttribute;
import com.lanvebex.vplm.data.interfaces.IPLMSynchroVersioning;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * IP Protection definition for MxInt objects:
 * V_isVPLMControlled, V_TreeOrder, OP_SynchroVersioning & updatestamp
 * @see PLMxAttribute
 */
public final class PLMxMxIntIPProtection {
	static public final IPLMAttribute 			V_isVPLMControlled 		= new PLMxV_isVPLMControlled();
	static public final IPLMAttribute 			V_TreeOrder 			= new PLMxV_TreeOrder();	
	static public final IPLMSynchroVersioning 	OP_SynchroVersioning 	= new PLMxOP_SynchroVersioning();	
	static public final IPLMAttribute 			updatestamp 			= new PLMxupdatestamp();	

	private static class PLMxV_isVPLMControlled extends PLMxAttribute {
		@Override
		String getName() {
			return "V_isVPLMControlled";
		}
	}
	private static class PLMxV_TreeOrder extends PLMxAttribute {
		@Override
		String getName() {
			return "V_TreeOrder";
		}		
	}
	private static class PLMxupdatestamp extends PLMxAttribute {
		@Override
		String getName() {
			return "updatestamp";
		}		
	}
	
	/**
	 * Keyed by each attribute's getName() string. Only V_isVPLMControlled, V_TreeOrder and
	 * updatestamp are registered, so any other name looks up to null.
	 */
	private static final Map attrs;
	static {
		// Static initializers run in textual order, so the fields above are already set. Moved
		// above them, this block would store null values.
		final Map map = new HashMap();
		map.put(((PLMxAttribute) V_isVPLMControlled).getName(), V_isVPLMControlled);
		map.put(((PLMxAttribute) V_TreeOrder).getName(), V_TreeOrder);
		map.put(((PLMxAttribute) updatestamp).getName(), updatestamp);
		attrs = Collections.unmodifiableMap(map);
	}

	
    public static IPLMAttribute getAttrByName(final String name) {
        return (IPLMAttribute) attrs.get(name);
    }
}

/*
 * Exposes four product attributes as shared constants, plus a lookup from attribute name to
 * constant. Each constant is a private subclass whose getName returns a fixed string. The static
 * block keys an unmodifiable map by those strings, so getAttrByName returns null for any other
 * name.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMAttribute;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PLMxProductIPProtection {
	static public final IPLMAttribute V_discipline = new PLMxV_discipline();
	static public final IPLMAttribute V_nature = new PLMxV_nature();
	static public final IPLMAttribute V_usage = new PLMxV_usage();
	static public final IPLMAttribute V_treeOrder = new PLMxV_treeOrder();

	private static class PLMxV_discipline extends PLMxAttribute{
		@Override String getName() {
			return "V_discipline";
		}
	}
	private static class PLMxV_usage extends PLMxAttribute{
		@Override String getName() {
			return "V_usage";
		}		
	}
	private static class PLMxV_nature extends PLMxAttribute{
		@Override String getName() {
			return "V_nature";
		}		
	}
	/**
	 * The field is named V_treeOrder, but getName returns V_TreeOrder, and the map key is that
	 * returned string. Lookups must therefore use the capital T.
	 */
	private static class PLMxV_treeOrder extends PLMxAttribute{
		@Override String getName() {
			return "V_TreeOrder";
		}		
	}

	private static final Map attrs;
	static {
		// The static fields are declared above this block, so they are already set when it runs,
		// and each cast sees a non-null object.
		final Map map = new HashMap();
		map.put(((PLMxAttribute) V_discipline).getName(), V_discipline);
		map.put(((PLMxAttribute) V_usage).getName(), V_usage);
		map.put(((PLMxAttribute) V_nature).getName(), V_nature);
		map.put(((PLMxAttribute) V_treeOrder).getName(), V_treeOrder);
		attrs = Collections.unmodifiableMap(map);
	}

	
    /**
     * Returns null for an unknown name. A null name also yields null, since no null key is ever
     * stored.
     */
    public static IPLMAttribute getAttrByName(final String name) {
        return (IPLMAttribute) attrs.get(name);
    }

}

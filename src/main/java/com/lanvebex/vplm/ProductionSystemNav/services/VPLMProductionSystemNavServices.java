/*
 * Static helpers with no shared state: they compare entities by PLM identifier, read a port's
 * V_PathDirection attribute as a string, and copy a map's values into an instance array.
 */
package com.lanvebex.vplm.ProductionSystemNav.services;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Service class. This class contains some utility methods. 
 */
public class VPLMProductionSystemNavServices {
	
	/**
	 * Two entities count as equal when their PLM identifiers match, even if they are different
	 * objects; a null identifier on from throws.
	 */
	public static boolean isEqual( PLMxEntityDef from, PLMxEntityDef to ) {
		return from.getPLMIdentifier().equals(to.getPLMIdentifier());
	}
	
	public static final String PORT_DIRECTION_IN = "1";
	public static final String PORT_DIRECTION_OUT = "2";
	
	public static String getPortDirection( PLMxPortEntity port ){
		return (String)port.getAttributes().get("V_PathDirection");
	}


	/**
	 * A null map gives null rather than an empty array. Array order follows the map's iteration
	 * order, and each value must be a PLMxRefInstanceEntity or the cast throws.
	 */
	public static PLMxRefInstanceEntity[] toInstanceArray( Map map ){
		if ( map == null )
			return null;
		PLMxRefInstanceEntity[] array =new PLMxRefInstanceEntity[ map.size() ];
		int i=0;
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Entry item = (Entry) iter.next();
            array[i++] = (PLMxRefInstanceEntity)item.getValue();
        }
        return array;
	}
	  
}

/*
 * Orders entity types, identifier strings or objects carrying a type name by the type name each
 * holds; a null argument or two arguments of different kinds compare as equal.
 */
package com.lanvebex.vplm.data.service;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.data.webservices.EntityType;

import java.util.Comparator;

public class VPLMTypeComparator implements Comparator{
	
	public int compare(Object o1, Object o2) {
		if (o1 == null || o2 == null) return 0;	
		if (o1 instanceof EntityType && o2 instanceof EntityType) {
			String id1 = new String(((EntityType) o1).getIdentificator());
			String id2 = new String(((EntityType) o2).getIdentificator());
			// Both identifiers are reduced to type names before comparing.
			return PLMIDAnalyser.getTypeName(id1).compareTo(PLMIDAnalyser.getTypeName(id2));
		}
		if (o1 instanceof String && o2 instanceof String) {
			String t1 = PLMIDAnalyser.getTypeName((String) o1);
			String t2 = PLMIDAnalyser.getTypeName((String) o2);
			// A string whose type name comes back null sorts before any string that has one, and
			// two such strings are equal.
			if (t1 == null || t2 == null) return t1 == t2 ? 0 : (t1 == null ? -1 : 1);
			return t1.compareTo(t2);
		}
		if (o1 instanceof PLMIDInterface && o2 instanceof PLMIDInterface) {
			return ((PLMIDInterface) o1).getTypeName().compareTo(((PLMIDInterface) o2).getTypeName());
		}
		return 0;
	}
}

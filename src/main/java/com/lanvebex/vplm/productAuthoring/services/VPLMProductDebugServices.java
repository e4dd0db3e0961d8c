/*
 * Debugging helpers for product services: a null check on mandatory arguments, readable entity
 * identifiers, text renderings of maps, lists and sets for logs, and step timing through the
 * thread's SLF4J profiler registered as "PRODUCT_XCAD". The profiling methods share that profiler
 * and expect startProfile first, profile for each intermediate step, then endProfile; with no such
 * profiler registered they do nothing.
 */
package com.lanvebex.vplm.productAuthoring.services;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.List;

import org.slf4j.Logger;
import org.slf4j.profiler.Profiler;
import org.slf4j.profiler.ProfilerRegistry;

/* ---------------------------------------------------------------------- */
public class VPLMProductDebugServices {
	/* ---------------------------------------------------------------------- */
	static public void checkInputs(Object ... args) throws PLMxModelerException 
	{
		// Throws at the first null argument; a call with no arguments passes.
		for (Object ii : args)
			if (ii == null)
				throw new PLMxModelerException("checkInputs", "One of the mandatory input of the service is null");
	}

	public static String identify(PLMxEntityDef pCO) {
		try {
			// Prefers the PLM_ExternalID attribute; if that key maps to null, toString throws and
			// the catch returns the PLM identifier instead.
			return pCO.getAttributes().containsKey("PLM_ExternalID") ? pCO.getAttributes().get("PLM_ExternalID").toString() : pCO.getPLMIdentifier();
		} catch(Exception e) {
			return pCO.getPLMIdentifier();
		}
	}
	
	@SuppressWarnings("unused")
	public static String getDebugExtID(Context ctx, IKweInstance instance) 
	{
			if (instance == null)
				return new String("<null object>");

			String retStr = null;
			IKweValue val = instance.getValue(ctx, "PLM_ExternalID");
			retStr = (val == null ? new String("<PLM_ExternalID not available>"):val.asString());
		
			// Never returns null: a value whose asString yields null gives an empty string.
			if (retStr == null) 
				retStr = new String(""); 
			return retStr;	
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static String prettyPrint(Map map) {
		if (map == null)
			return "null";

		StringBuilder sb = new StringBuilder();
		// Renders each entry as key="value" separated by ", ", so a map of a to 1 and b to 2 gives
		// a="1", b="2" and an empty map gives "". Values must be non-null, since toString is
		// called on each.
		Iterator iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			sb.append(entry.getKey());
			sb.append('=').append('"');
			sb.append(entry.getValue().toString());
			sb.append('"');
			if (iter.hasNext()) {
				sb.append(',').append(' ');
			}
		}
		return sb.toString();
	}

	public static String prettyPrint(List list) {
		if (list == null)
			return "null";
		return Arrays.toString(list.toArray());
	}

	@SuppressWarnings("rawtypes")
	public static String prettyPrint(Set szSet) {
		if (szSet == null)
			return "null";
		return Arrays.toString(szSet.toArray());
	}
	
	static public void profile(String level) {
		Profiler profiler = ProfilerRegistry.getThreadContextInstance().get("PRODUCT_XCAD");
		if (profiler != null)
			profiler.start(level);
		return;
	}
	
	static public void endProfile(String level) {
		Profiler profiler = ProfilerRegistry.getThreadContextInstance().get("PRODUCT_XCAD");
		if (profiler != null)
		{
			// Starting a new stopwatch closes the previous one, so the END marker records the last
			// step's time before stop ends the profiler.
			profiler.start(" <<< END   : " + level);
			profiler.stop();
		}
		return;
	}
	
	static public void startProfile(String level, Logger Log4JLogger) {
		Profiler profiler = ProfilerRegistry.getThreadContextInstance().get("PRODUCT_XCAD");
		if (profiler != null)
		{
			// Keeps any logger already set, so only the first caller's logger is attached.
			if ( profiler.getLogger()==null)
				profiler.setLogger(Log4JLogger);				
			profiler.start(" >>> START : " + level);
		}
		return;
	}

}

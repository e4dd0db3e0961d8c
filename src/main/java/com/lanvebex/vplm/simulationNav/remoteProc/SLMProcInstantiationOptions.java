/*
 * Opens the caller's modeler session and converts each argument flagged as a PLM id to an object
 * id through the simulation navigation modeler. It then pushes the session's database context and
 * calls a static server method by reflection. The context is popped and the session closed in a
 * finally block, so both happen even when the lookup or the invocation throws.
 */
package com.lanvebex.vplm.simulationNav.remoteProc;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.procQL.JavaInvocationWrapper;
import com.lanvebex.vplm.simulationNav.interfaces.IVPLMSimulationNav;

import java.lang.reflect.Method;

import matrix.db.Context;

/**
 * Fetches instantiation options for the template in args[0] and returns the server result as is.
 */
public class SLMProcInstantiationOptions extends JavaInvocationWrapper {
	
	@Override
	protected final Object[] doInvoke(String sessionId, Object[] args, boolean[] arePLMIDs) throws Exception {
		
		final PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(sessionId);
		session.openSession();
						
		final IVPLMSimulationNav navModeler = (IVPLMSimulationNav) session
				.getModeler("com.lanvebex.vplm.simulationNav.implementation.VPLMSimulationNav");
		
		// Flagged entries are replaced in place, so the caller's args array is modified. arePLMIDs
		// needs at least args.length entries. Array elements are converted through toString, so a
		// null element throws.
		for (int i = 0; i < args.length; i++) {
			if (arePLMIDs[i]) {
				if (args[i] instanceof String) {
					args[i] = navModeler.plmid2oid((String) (args[i]));
				} else if (args[i] instanceof String[] || args[i] instanceof Object[]) {
					Object[] aDSSPLMIDs = (Object[]) (args[i]);
					String[] plmids = new String[aDSSPLMIDs.length];
					for (int j = 0; j < aDSSPLMIDs.length; j++) {
						plmids[j] = aDSSPLMIDs[j].toString();
					}
					args[i] = navModeler.plmid2oid(plmids);
				}
			}
		}
		
		// Unlike the other procedures, this one neither commits nor restarts a transaction around
		// the call.
		final Context context = PLMSessionManager.getPLMSessionManager().pushM1Context(sessionId);
		
		final Object ret;
		try {
			final Class<?> clazz = Class.forName("com.lanvebex.smaslm.matrix.server.ProceduresServices");
			final Method getDSCWindowPlatformIdMethod = clazz.getMethod("getTemplateInstantiationOptions", Context.class, String.class);
			// Only args[0] reaches the server, and it must be a String or null. A flagged id
			// arrives here already converted, or as null when it has no object id.
			ret = getDSCWindowPlatformIdMethod.invoke(null, context, (String) args[0]);
		
		} finally {
			PLMSessionManager.getPLMSessionManager().popM1Context(sessionId);
		
			session.closeSession(true);
		}
		
		return new Object[] { ret };
	}
}

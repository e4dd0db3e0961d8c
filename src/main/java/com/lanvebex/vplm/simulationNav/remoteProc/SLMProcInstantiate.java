/*
 * Runs the server's "instantiateTemplate" procedure for a remote session and returns the created
 * object as a PLM id. It follows the same session, id conversion and transaction steps as
 * SLMProcBase. Unlike SLMProcBase, it is bound to a fixed three-argument method and converts the
 * reply back to a PLM id.
 */
package com.lanvebex.vplm.simulationNav.remoteProc;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.procQL.JavaInvocationWrapper;
import com.lanvebex.vplm.simulationNav.interfaces.IVPLMSimulationNav;

import java.lang.reflect.Method;

import matrix.db.Context;

public class SLMProcInstantiate extends JavaInvocationWrapper {
	
	@Override
	protected final Object[] doInvoke(String sessionId, Object[] args, boolean[] arePLMIDs) throws Exception {
		
		final PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(sessionId);
		session.openSession();
						
		final IVPLMSimulationNav navModeler = (IVPLMSimulationNav) session
				.getModeler("com.lanvebex.vplm.simulationNav.implementation.VPLMSimulationNav");
		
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
		
		final Context context = PLMSessionManager.getPLMSessionManager().pushM1Context(sessionId);

		boolean resetTransaction = false;
		try {
			if(context.isTransactionActive())
			{
				context.commit();
				resetTransaction = true;
			}
			
			final Class<?> clazz = Class.forName("com.lanvebex.smaslm.matrix.server.ProceduresServices");
			final Method getDSCWindowPlatformIdMethod = clazz.getMethod("instantiateTemplate", Context.class, String.class,  String.class);
			// After conversion, args[0] and args[1] must be Strings. The result must be an
			// Object[] whose first element is the new object's id.
			final Object ret = getDSCWindowPlatformIdMethod.invoke(null, context, (String) args[0], (String) args[1]);
			
			final Object[] array = (Object[]) ret;
			
			// getPlmId keeps an id that already starts with "PLM" and converts any other id into a
			// PLM id.
			String DSSPLMID = navModeler.getPlmId(array[0].toString());
			
			if(context.isTransactionActive())
			{
				context.commit();
			}
			
			return new Object[] { DSSPLMID };
		} finally {
			// The nested finally blocks make the context pop and the session close run even if
			// restarting the transaction throws.
			try {
				if(resetTransaction)
				{
					context.start(false);
				}
			} finally {
				PLMSessionManager.getPLMSessionManager().popM1Context(sessionId);
				
				session.closeSession(true);
			}
		}
	}
}

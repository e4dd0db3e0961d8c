/*
 * Runs a named static server procedure on behalf of a remote session. doInvoke opens the session
 * and converts the arguments flagged as PLM ids into object ids through the simulation navigator.
 * It then asks the subclass for the class and method names and calls that method reflectively on
 * the session's database context. The finally block restores the transaction, pops the context and
 * closes the session.
 */
package com.lanvebex.vplm.simulationNav.remoteProc;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.procQL.JavaInvocationWrapper;
import com.lanvebex.vplm.simulationNav.interfaces.IVPLMSimulationNav;

import java.lang.reflect.Method;

import matrix.db.Context;

public abstract class SLMProcBase extends JavaInvocationWrapper {

	protected String _className = "com.lanvebex.smaslm.matrix.server.ProceduresServices";
	protected String _methodName = "checkOKToRunWithFIPER";

	// Sets the class and method invoked on the server
	protected abstract void setBindings();

	@Override
	protected final Object[] doInvoke(String sessionId, Object[] args, boolean[] arePLMIDs) throws Exception {

		final PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(sessionId);
		session.openSession();

		final IVPLMSimulationNav navModeler = (IVPLMSimulationNav) session
				.getModeler("com.lanvebex.vplm.simulationNav.implementation.VPLMSimulationNav");

		// arePLMIDs must be at least as long as args. A single id becomes a single object id, and
		// an array of any element type becomes a String array built with toString.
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

		setBindings();
		
		final Context context = PLMSessionManager.getPLMSessionManager().pushM1Context(sessionId);

		boolean resetTransaction = false;
		Object ret;
		try {
			// An open transaction is committed before the call and restarted afterwards, so the
			// procedure runs outside it.
			if (context.isTransactionActive()) {
				context.commit();
				resetTransaction = true;
			}

			final Class<?> clazz = Class.forName(_className);
			// The target must be a static method taking (Context, String[]). Only args[0] is
			// passed, and a lone String is wrapped in a one-element array.
			final Method getDSCWindowPlatformIdMethod = clazz.getMethod(_methodName, Context.class, String[].class);
			if (args[0] instanceof String) {
				String[] params = new String[1];
				params[0] = (String) args[0];
				ret = getDSCWindowPlatformIdMethod.invoke(null, context, params);
			} else
				ret = getDSCWindowPlatformIdMethod.invoke(null, context, args[0]);

			if (context.isTransactionActive()) {
				context.commit();
			}
		} finally {
			if (resetTransaction && !context.isTransactionActive()) {
				context.start(false);
			}

			PLMSessionManager.getPLMSessionManager().popM1Context(sessionId);

			session.closeSession(true);
		}

		return new Object[] { ret };
	}
}

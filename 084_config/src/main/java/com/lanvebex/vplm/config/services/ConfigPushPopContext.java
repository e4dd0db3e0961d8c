package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplmsecurity.PLMSecurityManager;

import matrix.db.Context;

public class ConfigPushPopContext {
	
	/**
	 * This field is static, so one manager is shared by all callers. Each push overwrites the
	 * previous manager, and pop acts only on the latest one pushed.
	 */
	private static PLMSecurityManager securityManager = null;
	private static String strTraceKey = "CONFIG_TRACES";

	public static void pushUserAgentContext(Context context) throws Exception {
		ConfigTrace.TraceIn(strTraceKey, "pushUserAgentContext");
        try {
       	  securityManager = new PLMSecurityManager(context);
          securityManager.pushUserAgentContext ();
        } catch (Exception e) {
            ConfigTrace.Trace(strTraceKey, "Execution Failed - " + e.getMessage());
            ConfigTrace.Trace(strTraceKey, e);
            throw e;
        } finally {
            ConfigTrace.TraceOut(strTraceKey);
        }
		
	}
	
	public static void  popUserAgentContext() throws Exception {
		ConfigTrace.TraceIn(strTraceKey, "popUserAgentContext");
        try {
        	// Popping before any push does nothing.
        	if (securityManager != null)
           securityManager.popUserAgentContext ();
        } catch (Exception e) {
            ConfigTrace.Trace(strTraceKey, "Execution Failed - " + e.getMessage());
            ConfigTrace.Trace(strTraceKey, e);
            throw e;
        } finally {
            ConfigTrace.TraceOut(strTraceKey);
        }
		
	}
}

/*
 * Switches a database context into a user-agent context and back through a security manager,
 * tracing the entry, any failure and the exit of each call. Each thread keeps its own stack of
 * managers, so pops on a thread undo that thread's pushes in reverse order. Calls must be paired,
 * with a push before its pop, on the same thread.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplmsecurity.PLMSecurityManager;

import matrix.db.Context;

import java.util.ArrayDeque;
import java.util.Deque;

public class ConfigPushPopContext {
	
	/**
	 * Managers are kept per thread in a stack, so each pop restores the context of the matching push.
	 */
	private static final ThreadLocal<Deque<PLMSecurityManager>> securityManagers = new ThreadLocal<Deque<PLMSecurityManager>>() {
		@Override
		protected Deque<PLMSecurityManager> initialValue() {
			return new ArrayDeque<PLMSecurityManager>();
		}
	};
	private static String strTraceKey = "CONFIG_TRACES";

	public static void pushUserAgentContext(Context context) throws Exception {
		ConfigTrace.TraceIn(strTraceKey, "pushUserAgentContext");
        try {
       	  PLMSecurityManager manager = new PLMSecurityManager(context);
          manager.pushUserAgentContext ();
          // The manager goes on the stack only after its switch succeeds, so a failed push leaves
          // nothing for a later pop to undo.
          securityManagers.get().push(manager);
        } catch (Exception e) {
            ConfigTrace.Trace(strTraceKey, "Execution Failed - " + e.getMessage());
            ConfigTrace.Trace(strTraceKey, e);
            // The failure is traced and then rethrown, and the finally block records the exit
            // whether the call succeeds or fails.
            throw e;
        } finally {
            ConfigTrace.TraceOut(strTraceKey);
        }
		
	}
	
	public static void  popUserAgentContext() throws Exception {
		ConfigTrace.TraceIn(strTraceKey, "popUserAgentContext");
        try {
        	// Popping before any push does nothing.
        	Deque<PLMSecurityManager> managers = securityManagers.get();
        	// On an empty deque, poll returns null instead of throwing.
        	PLMSecurityManager manager = managers.poll();
        	// Once the last manager is popped, the thread's deque is dropped. The next get builds
        	// a fresh deque through initialValue.
        	if (managers.isEmpty())
        		securityManagers.remove();
        	if (manager != null)
           manager.popUserAgentContext ();
        } catch (Exception e) {
            ConfigTrace.Trace(strTraceKey, "Execution Failed - " + e.getMessage());
            ConfigTrace.Trace(strTraceKey, e);
            throw e;
        } finally {
            ConfigTrace.TraceOut(strTraceKey);
        }
		
	}
}

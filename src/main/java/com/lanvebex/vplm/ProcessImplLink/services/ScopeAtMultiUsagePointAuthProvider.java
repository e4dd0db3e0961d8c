/*
 * Lazily builds, by reflection from a fixed implementation class name, a single shared
 * IScopeAtMultiUsagePointAuthItf and returns it on every call. The exception from loading or
 * instantiating the class reaches the caller unchanged.
 */
package com.lanvebex.vplm.ProcessImplLink.services;

import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IScopeAtMultiUsagePointAuthItf;

public class ScopeAtMultiUsagePointAuthProvider {

	private static final String scopeAtMultiUsagePointServiceAuthImpl = "com.lanvebex.vplm.ProcessImplLink.implementation.ScopeAtMultiUsagePointAuth";

	private static IScopeAtMultiUsagePointAuthItf scopeAtMultiUsagePointServiceAuthItf = null;

	public static synchronized IScopeAtMultiUsagePointAuthItf getScopeAtMultiUsagePointServiceAuthItf()
			throws Exception {
		try {
			// Synchronization makes this check-then-create step atomic; a failed creation leaves
			// the field null, so a later call tries again.
			if (null == scopeAtMultiUsagePointServiceAuthItf) {
				scopeAtMultiUsagePointServiceAuthItf = (IScopeAtMultiUsagePointAuthItf) Class
						.forName(scopeAtMultiUsagePointServiceAuthImpl).newInstance();
			}
			return scopeAtMultiUsagePointServiceAuthItf;
		} catch (Exception e) {
			throw e;
		}
	}
}

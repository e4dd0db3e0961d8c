/*
 * Lazily builds, by reflection from a fixed implementation class name, a single shared
 * IScopeAtMultiUsagePointNavItf and returns it on every call. The exception from loading or
 * instantiating the class reaches the caller unchanged.
 */
package com.lanvebex.vplm.ProcessImplLink.services;

import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IScopeAtMultiUsagePointNavItf;

public class ScopeAtMultiUsagePointNavProvider {

	private static final String scopeAtMultiUsagePointServiceNavImpl = "com.lanvebex.vplm.ProcessImplLink.implementation.ScopeAtMultiUsagePointNav";

	private static IScopeAtMultiUsagePointNavItf scopeAtMultiUsagePointServiceNavItf = null;

	public static synchronized IScopeAtMultiUsagePointNavItf getScopeAtMultiUsagePointServiceNavItf() throws Exception {
		try {
			// Synchronization makes this check-then-create step atomic; a failed creation leaves
			// the field null, so a later call tries again.
			if (null == scopeAtMultiUsagePointServiceNavItf) {
				scopeAtMultiUsagePointServiceNavItf = (IScopeAtMultiUsagePointNavItf) Class
						.forName(scopeAtMultiUsagePointServiceNavImpl).newInstance();
			}
			return scopeAtMultiUsagePointServiceNavItf;
		} catch (Exception e) {
			throw e;
		}
	}
}

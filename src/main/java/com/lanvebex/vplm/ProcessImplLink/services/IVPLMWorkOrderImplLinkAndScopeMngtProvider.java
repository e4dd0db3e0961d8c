/*
 * Lazily creates one shared IVPLMWorkOrderImplLinkAndScopeMngt instance by reflection from a fixed
 * class name, then returns that same instance to every later caller.
 */
package com.lanvebex.vplm.ProcessImplLink.services;

import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IVPLMWorkOrderImplLinkAndScopeMngt;

public class IVPLMWorkOrderImplLinkAndScopeMngtProvider {

	private static final String impl = "com.lanvebex.vplm.ProcessImplLink.implementation.VPLMWorkOrderImplLinkAndScopeMngt";

	private static IVPLMWorkOrderImplLinkAndScopeMngt itf = null;

	public static synchronized IVPLMWorkOrderImplLinkAndScopeMngt getVPLMWorkOrderImplLinkAndScopeMngtItf()
			throws Exception {
		try {
			// Because the method is synchronized, concurrent first calls create only one instance;
			// if creation throws, the field stays null and the next call retries.
			if (null == itf) {
				itf = (IVPLMWorkOrderImplLinkAndScopeMngt) Class.forName(impl).newInstance();
			}
			return itf;
		} catch (Exception e) {
			throw e;
		}
	}
}

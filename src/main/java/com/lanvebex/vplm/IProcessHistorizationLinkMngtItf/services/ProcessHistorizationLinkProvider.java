/*
 * Hands out the authoring and navigation link interfaces as lazily built single instances, loading
 * each implementation by class name through reflection. Both getters are static synchronized, so
 * they share the class lock and each instance is created once.
 */
package com.lanvebex.vplm.IProcessHistorizationLinkMngtItf.services;

import com.lanvebex.vplm.IProcessHistorizationLinkMngtItf.interfaces.IProcessHistorizationLinkAuthItf;
import com.lanvebex.vplm.IProcessHistorizationLinkMngtItf.interfaces.IProcessHistorizationLinkNavItf;

public class ProcessHistorizationLinkProvider {

	private static final String authoringImpl = "com.lanvebex.vplm.ProcessHistoLinkManagement.implementation.ProcessHistorizationLinkAuth";
	private static final String navImpl = "com.lanvebex.vplm.ProcessHistoLinkManagement.implementation.ProcessHistorizationLinkNav";
	/**
	 * Stays null until the matching getter first succeeds, so a failed load is retried on the next
	 * call.
	 */
	private static IProcessHistorizationLinkAuthItf authoringItf = null;
	private static IProcessHistorizationLinkNavItf  navItf = null;
	
	public static synchronized IProcessHistorizationLinkAuthItf getProcessHistorizationLinkAuthItf() throws Exception{
		if ( authoringItf == null  ) {
			try {
				// newInstance calls the public no-argument constructor; a missing class, failing
				// constructor or wrong type (ClassCastException) propagates to the caller.
				authoringItf = (IProcessHistorizationLinkAuthItf ) Class.forName(authoringImpl).newInstance();
			} catch (Exception e) {
				throw e;
			}
		}
		return  authoringItf;
		
	}
	
	public static synchronized IProcessHistorizationLinkNavItf getProcessHistorizationLinknavItf() throws Exception{
		if ( navItf == null  ) {
			try {
				navItf = (IProcessHistorizationLinkNavItf ) Class.forName(navImpl).newInstance();
			} catch (Exception e) {
				throw e;
			}
		}
		return  navItf;
		
	}
}

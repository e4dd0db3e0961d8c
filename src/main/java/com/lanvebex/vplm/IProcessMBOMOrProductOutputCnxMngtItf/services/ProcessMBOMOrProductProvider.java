/*
 * Lazily creates one shared instance each of the output-connection authoring and navigation
 * interfaces. It loads the implementation classes by name through reflection and caches them in
 * static fields. Both getters are static synchronized, so they share the class lock and at most
 * one instance of each is created. A failed load leaves the field null, so the next call tries
 * again.
 */
package com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.services;

import com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.interfaces.IProcessMBOMOrProductOutputCnxAuthItf;
import com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.interfaces.IProcessMBOMOrProductOutputCnxNavItf;

public class ProcessMBOMOrProductProvider {

	/**
	 * Resolved only at runtime; if the class is missing from the classpath, the first getter call
	 * throws ClassNotFoundException.
	 */
	private static final String authoringImpl = "com.lanvebex.vplm.PrcsMBOMPrdOutputCnxAuthAndNav.implementation.ProcessMBOMOrProductOutputCnxAuth";
	private static final String navImpl       = "com.lanvebex.vplm.PrcsMBOMPrdOutputCnxAuthAndNav.implementation.ProcessMBOMOrProductOutputCnxNav";
	
	/**
	 * Stays null until the first successful load, and is read and written only under the class
	 * lock.
	 */
	private static IProcessMBOMOrProductOutputCnxAuthItf authoringItf = null; 
	private static IProcessMBOMOrProductOutputCnxNavItf navItf        = null;

	/**
	 * Get the output connection authoring interface implementation.
	 * 
	 * @return the Interface.
	 */
	public synchronized static IProcessMBOMOrProductOutputCnxAuthItf getProcessMBOMOrProductOutputCnxAuthItf() throws Exception {
		if (authoringItf == null) {
			try {
				// Requires an accessible no-argument constructor; if the class does not implement
				// the interface, the cast throws ClassCastException, which is also rethrown.
				authoringItf = (IProcessMBOMOrProductOutputCnxAuthItf) Class.forName(authoringImpl).newInstance();
			} catch (Exception e) {
				// Because the exception is rethrown before assignment, the cache stays empty.
				throw e;
			}
		}

		return authoringItf;
	}
	
	/**
	 * Get the output connection navigation interface implementation.
	 * 
	 * @return the Interface.
	 */
	public synchronized static IProcessMBOMOrProductOutputCnxNavItf getProcessMBOMOrProductOutputCnxNavItf() throws Exception {
		if (navItf == null) {
			try {
				navItf = (IProcessMBOMOrProductOutputCnxNavItf) Class.forName(navImpl).newInstance();
			} catch (Exception e) {
				throw e;
			}
		}

		return navItf;
	}

}

/*
 * Loads the authoring and navigation implementations by class name through reflection and caches
 * one instance of each in static fields, so all callers share it. Both getters synchronize on the
 * class, so concurrent first calls create one instance; a failed load leaves the field null and
 * the next call retries.
 */
package com.lanvebex.vplm.ProcessHowToCnx.services;

import com.lanvebex.vplm.ProcessHowToCnx.interfaces.IProcessHowToCnxAuthItf;
import com.lanvebex.vplm.ProcessHowToCnx.interfaces.IProcessHowToCnxNavItf;

public class ProcessHowToCnxProvider {

	/**
	 * These classes are resolved only at runtime, so a missing class or failed cast surfaces as an
	 * exception from the matching getter.
	 */
	private static final String _processHowToAuth = "com.lanvebex.vplm.ProcessHowToCnxManagement.implementation.ProcessHowToCnxAuth";
	private static final String _processHowToNav = "com.lanvebex.vplm.ProcessHowToCnxManagement.implementation.ProcessHowToCnxNav";

	private static IProcessHowToCnxAuthItf authoringItf = null;
	private static IProcessHowToCnxNavItf navItf = null;

	public synchronized static IProcessHowToCnxAuthItf getProcessHowToCnxAuthItf() throws Exception {
		if (authoringItf == null) {
			try {
				authoringItf = (IProcessHowToCnxAuthItf) Class.forName(_processHowToAuth).newInstance();
			} catch (Exception e) {
				throw e;
			}
		}
		return authoringItf;
	}

	public synchronized static IProcessHowToCnxNavItf getProcessHowToCnxNavItf() throws Exception {
		if (navItf == null) {
			try {
				navItf = (IProcessHowToCnxNavItf) Class.forName(_processHowToNav).newInstance();
			} catch (Exception e) {
				throw e;
			}
		}
		return navItf;
	}

}

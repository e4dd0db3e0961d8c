/*
 * Lazily builds one shared authoring and one shared navigation implementation by reflection from
 * fixed class names. Both getters are synchronized on the class, so the first call loads and
 * instantiates the class and later calls return the cached object; if loading or the cast fails,
 * the field stays null and the next call tries again.
 */
package com.lanvebex.vplm.IPreAssignedResourceManagementItf.services;

import com.lanvebex.vplm.IPreAssignedResourceManagementItf.interfaces.IPreAssignedRscAuthItf;
import com.lanvebex.vplm.IPreAssignedResourceManagementItf.interfaces.IPreAssignedRscNavItf;

/**
 * Provides lazily loaded PreAssigned Resource authoring and navigation implementations
 */
public class PreAssignedRscProvider {
	/**
	 * Resolved with Class.forName on first use, so the class must be on the runtime classpath with
	 * an accessible no-argument constructor.
	 */
	private static final String authoringImpl = "com.lanvebex.vplm.PreAssignedResourceManagement.implementation.PreAssignedRscAuthImpl";
	private static final String navImpl = "com.lanvebex.vplm.PreAssignedResourceManagement.implementation.PreAssignedRscNavImpl";

	/**
	 * Written only inside the synchronized getters, so concurrent first calls cannot create two
	 * instances.
	 */
	private static IPreAssignedRscAuthItf authoringItf = null;
	private static IPreAssignedRscNavItf navItf = null;

	/**
	 * getPreAssignedRscAuthItf
	 * @return authoringItf
	 * @throws Exception
	 */
	public static synchronized IPreAssignedRscAuthItf getPreAssignedRscAuthItf() throws Exception {
		if (authoringItf == null) {
			try {
				authoringItf = (IPreAssignedRscAuthItf) Class.forName(
						authoringImpl
						).newInstance();
			} catch (Exception e) {
				throw e;
			}
		}
		return authoringItf;
	}

	/**
	 * getPreAssignedRscNavItf
	 * @return navItf
	 * @throws Exception
	 */
	public static synchronized IPreAssignedRscNavItf getPreAssignedRscNavItf() throws Exception {
		if (navItf == null) {
			try {
				navItf = (IPreAssignedRscNavItf) Class.forName(
						navImpl
						).newInstance();
			} catch (Exception e) {
				throw e;
			}
		}
		return navItf;
	}
}

/*
 * Provides a single cached IVPLMProcessExtensionMngt. It is instantiated by reflection from
 * ExtensionImpl the first time getProcessExtensionItf runs and shared afterwards.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProcessExtensionMngt;

public class IVPLMProcessExtensionProvider {

	private static final String ExtensionImpl="com.lanvebex.platform.model.process.implementation.VPLMProcessExtensionMngt";

	private static IVPLMProcessExtensionMngt ExtensionItf = null;

	public static synchronized IVPLMProcessExtensionMngt getProcessExtensionItf() throws Exception {

		if (null == ExtensionItf) {

			try {
				// Requires an accessible no-argument constructor; any failure propagates and
				// leaves ExtensionItf null for a retry.
				ExtensionItf = (IVPLMProcessExtensionMngt) Class.forName(ExtensionImpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return ExtensionItf;
	}
}

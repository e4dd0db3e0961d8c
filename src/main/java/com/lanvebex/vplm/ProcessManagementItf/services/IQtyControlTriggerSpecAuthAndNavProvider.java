/*
 * Hands out one shared IQtyControlTriggerSpecAuthAndNav object. It is created by reflection from
 * the class named in TriggerSpecImpl on the first call, then kept in a static field and returned
 * on every later call.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.vplm.ProcessManagementItf.interfaces.IQtyControlTriggerSpecAuthAndNav;

public class IQtyControlTriggerSpecAuthAndNavProvider {

	private static final String TriggerSpecImpl="com.lanvebex.vplm.ProcessTriggerSpec.implementation.ProcessTriggerSpecMngt";

	private static IQtyControlTriggerSpecAuthAndNav TriggerSpecItf = null;

	public static synchronized IQtyControlTriggerSpecAuthAndNav getTriggerSpecItf() throws Exception {

		if (null == TriggerSpecItf) {

			try {
				// The class needs an accessible no-argument constructor; if loading, construction
				// or the cast fails, the exception reaches the caller and the field stays null.
				TriggerSpecItf = (IQtyControlTriggerSpecAuthAndNav) Class.forName(TriggerSpecImpl).newInstance();
			} catch (Exception ex) {
				throw ex;
			}
		}

		return TriggerSpecItf;
	}

}

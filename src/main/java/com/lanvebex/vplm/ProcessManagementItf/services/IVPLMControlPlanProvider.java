package com.lanvebex.vplm.ProcessManagementItf.services;

import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanAuthoring;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMControlPlanNav;

/**
 *  Factory of Control Plan interfaces.
 */
public class IVPLMControlPlanProvider {
	/**
	 * Implementations are named as strings and loaded reflectively, so this package has no
	 * compile-time dependency on them.
	 */
	private static final String authoringImpl = "com.lanvebex.vplm.implementation.VPLMControlPlanAuthoringImpl";
	private static final String navImpl = "com.lanvebex.vplm.implementation.VPLMControlPlanNav";

    /**
     * created once singleton instance
     */
    private static IVPLMControlPlanAuthoring authoringItf = null;
    private static IVPLMControlPlanNav navItf = null;

    /**
     * Get the current {@link IVPLMControlPlanAuthoring} interface.
     * @return an instance of class implementing {@link IVPLMControlPlanAuthoring}
     * @throws Exception if the implementation class cannot be loaded or instantiated
     */
    public static synchronized IVPLMControlPlanAuthoring getControlPlanAuthoringItf() throws Exception {
        // The method holds the class lock, so concurrent first calls create only one instance. If
        // creation fails, the field stays null and the next call tries again.
        if (authoringItf == null) {
            try {
				// The named class needs a public no-argument constructor. A class that does not
				// implement the interface fails here with ClassCastException.
				authoringItf = (IVPLMControlPlanAuthoring ) Class.forName(authoringImpl).newInstance();
			} catch (Exception e) {
				throw e;
			}
        }
        return authoringItf;
    }

    /**
     * Get the current {@link IVPLMControlPlanNav} interface.
     * @return an instance of class implementing {@link IVPLMControlPlanNav}
     * @throws Exception if the implementation class cannot be loaded or instantiated
     */
    public static synchronized IVPLMControlPlanNav getControlPlanNavItf() throws Exception {
        if (navItf == null) {
            try {
				navItf = (IVPLMControlPlanNav ) Class.forName(navImpl).newInstance();
			} catch (Exception e) {
				throw e;
			}
        }
        return navItf;
    }

}

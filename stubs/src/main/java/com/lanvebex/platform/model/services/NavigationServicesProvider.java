// Stand-in for the host platform's NavigationServicesProvider: hands out the provider of handles on the stand-in database.
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.NavBusProvider;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;

public final class NavigationServicesProvider {
    private NavigationServicesProvider() {
    }

    /** The handle provider of the stand-in (the host's may refuse with CommonWebException). */
    public static INavBusProvider getNavBusProvider() throws CommonWebException {
        return new NavBusProvider();
    }
}

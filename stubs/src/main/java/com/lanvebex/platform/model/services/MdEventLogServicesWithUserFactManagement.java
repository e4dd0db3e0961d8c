// Stand-in for the host platform's MdEventLogServicesWithUserFactManagement: keeps the events the project logs among the stand-in database's kept commands.
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.Map;

import matrix.db.Context;

public final class MdEventLogServicesWithUserFactManagement {
    private MdEventLogServicesWithUserFactManagement() {
    }

    public static void logUpdateEventWithUserFactManagement(Context context, String description, INavBus object, Object unused1,
            Object unused2, boolean userFact, Map<?, ?> parameters) throws CommonWebException {
        StandInNav.db().keepCommand("event update " + StandInNav.pid(object) + " " + description);
    }

    public static void logDeleteEventWithUserFactManagement(Context context, String description, INavBus object, INavBus owner,
            Object unused, boolean userFact, Map<?, ?> parameters) throws CommonWebException {
        StandInNav.db().keepCommand("event delete " + StandInNav.pid(object) + " " + description);
    }
}

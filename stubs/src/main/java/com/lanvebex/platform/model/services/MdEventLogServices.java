// Stand-in for the host platform's MdEventLogServices: keeps the create, update, new version, clone and delete events the project logs among the stand-in database's kept commands.
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;

import matrix.db.Context;

public final class MdEventLogServices {
    private MdEventLogServices() {
    }

    private static void keep(String event, INavBus object) throws CommonWebException {
        StandInNav.db().keepCommand("event " + event + " " + StandInNav.pid(object));
    }

    public static void logCreateEvent(Context context, String description, INavBus object, Object from, Object to, INavBus derivedFrom,
            boolean onConnection, Object parameters) throws CommonWebException {
        keep("create", object);
    }

    public static void logUpdateEvent(Context context, String description, INavBus object, Object from, Object to, boolean onConnection,
            Object parameters) throws CommonWebException {
        keep("update", object);
    }

    public static void logNewVersionEvent(Context context, String description, INavBus object, Object parameters) throws CommonWebException {
        keep("newversion", object);
    }

    public static void logCloneEvent(Context context, String description, INavBus object, Object parameters) throws CommonWebException {
        keep("clone", object);
    }

    public static void logDeleteEvent(Context context, String description, INavBus object, Object from, Object to, boolean onConnection,
            Object parameters) throws CommonWebException {
        keep("delete", object);
    }
}

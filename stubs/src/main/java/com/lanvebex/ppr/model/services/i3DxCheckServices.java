// Stand-in for the host platform's i3DxCheckServices: checks the type of a handle and the form of an occurrence on the stand-in database.
package com.lanvebex.ppr.model.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;

import matrix.db.Context;

public final class i3DxCheckServices {
    private i3DxCheckServices() {
    }

    /** Refuses a handle whose type is no kind of one of the types. */
    public static void CheckTypeOfObject(Context context, INavBus bus, List<String> types) throws CommonWebException {
        String type = StandInNav.type(StandInNav.pid(bus));
        for (String t : types)
            if (type != null && StandInNav.db().isKindOf(type, t))
                return;
        throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] { type }, "Unsupported type " + type);
    }

    /** Refuses an occurrence that is not a reference followed by instances. */
    public static void checkOccurrence(Context context, List<INavBus> occurrence) throws CommonWebException {
        if (occurrence == null || occurrence.isEmpty() || !(occurrence.get(0) instanceof INavBusObject))
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Occurrence does not start with a reference");
        for (INavBus bus : occurrence.subList(1, occurrence.size()))
            if (!(bus instanceof INavBusConnection))
                throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Occurrence holds a non-instance");
    }
}

// Stand-in for the host platform's NavBusConnectionOxid: a navigable connection made from its Oxid, its ends read from the stand-in database.
package com.lanvebex.platform.model.implement.nav;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class NavBusConnectionOxid extends NavBusConnection {
    public NavBusConnectionOxid(Context context, Oxid oxid) throws CommonWebException {
        super(oxid, end(oxid, true), end(oxid, false));
    }

    private static INavBus end(Oxid oxid, boolean from) throws CommonWebException {
        StandInDatabase.Rel r = StandInNav.db().findRel(oxid.getPhysicalid());
        if (r == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No connection '" + oxid.getPhysicalid() + "'");
        return StandInNav.bus(from ? r.from : r.to);
    }
}

// Stand-in for the host platform's NavBusObjectOxid: a navigable business object made from its Oxid.
package com.lanvebex.platform.model.implement.nav;

import com.lanvebex.platform.model.Oxid;

import matrix.db.Context;

public class NavBusObjectOxid extends NavBusObject {
    public NavBusObjectOxid(Context context, Oxid oxid) {
        super(oxid);
    }
}

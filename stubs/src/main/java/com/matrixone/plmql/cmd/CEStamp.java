// Stand-in for the host platform's CEStamp: the change-event stamp of a save, the user of the context and the time it was taken.
package com.matrixone.plmql.cmd;

import matrix.db.Context;

public class CEStamp {
    private final String user;
    private final long time = System.currentTimeMillis();

    public CEStamp(Context context) {
        this.user = context.getUser();
    }

    public String toString() {
        return user + "@" + time;
    }
}

// Stand-in for the host platform's VPLMLogon: opens a connected context for a user known to the stand-in database.
package com.matrixone.vplm.corecommands;

import java.util.Hashtable;

import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMLogon {
    /** Params "user", "pwd" and "securitycontext" (the role). Null when the logon is refused. */
    public static Context connect(Hashtable params) {
        Context context = new Context("");
        context.setUser((String) params.get("user"));
        context.setPassword(params.get("pwd") == null ? "" : (String) params.get("pwd"));
        if (params.get("securitycontext") != null)
            context.setRole((String) params.get("securitycontext"));
        try {
            context.connect();
        } catch (MatrixException e) {
            return null;
        }
        return context;
    }
}

// Stand-in for the host platform's PLMSecurityManager: admin checks from the roles the stand-in database declares for a user, and the push/pop of the user agent on a context.
package com.lanvebex.vplmsecurity;

import java.util.ArrayDeque;
import java.util.Deque;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class PLMSecurityManager {
    /** Admin roles (security contexts) start with this name. */
    private static final String ADMIN_ROLE = "VPLMAdmin";
    private static final String USER_AGENT = "User Agent";

    private final Context context;
    private final Deque<String> pushedUsers = new ArrayDeque<>();

    public PLMSecurityManager(Context context) {
        this.context = context;
    }

    /** True when one of the roles declared for the user is an admin role; the flag is not used by the stand-in. */
    public boolean checkAdminRole(String user, boolean flag) {
        for (String role : StandInDatabase.get().rolesOf(user))
            if (role.startsWith(ADMIN_ROLE))
                return true;
        return false;
    }

    /** True when the context already acts with an admin role or as the user agent. */
    public boolean checkAdminAccess() {
        return context.getRole().startsWith(ADMIN_ROLE) || USER_AGENT.equals(context.getUser());
    }

    public void pushUserAgentContext() throws MatrixException {
        if (!context.isConnected())
            throw new MatrixException("Context not connected");
        pushedUsers.push(context.getUser());
        context.setUser(USER_AGENT);
    }

    public void popUserAgentContext() throws MatrixException {
        if (pushedUsers.isEmpty())
            throw new MatrixException("No user agent context pushed");
        context.setUser(pushedUsers.pop());
    }
}

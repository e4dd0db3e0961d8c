// Stand-in for the host platform's Workspace: a workspace object of the stand-in database.
package com.matrixone.apps.common;

import com.matrixone.apps.domain.DomainObject;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class Workspace extends DomainObject {
    public static final String TYPE_PROJECT = "Project";
    public static final String POLICY_PROJECT = "Project";

    public Workspace() {
        super((String) null);
    }

    public Workspace(String id) {
        super(id);
    }

    /** Deletes the workspace and, as the host does, its relationships. */
    public static void workspaceDelete(Context context, String id) throws MatrixException {
        new BusinessObject(id).remove(context);
    }
}

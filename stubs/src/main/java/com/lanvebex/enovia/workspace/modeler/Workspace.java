// Stand-in for the host platform's workspace modeler Workspace: creates a workspace object of the stand-in database.
package com.lanvebex.enovia.workspace.modeler;

import java.util.Map;

import com.matrixone.apps.domain.DomainObject;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class Workspace extends DomainObject {
    public Workspace() {
        super((String) null);
    }

    /** A new workspace of the type (an autoname when no name is given) holding the attributes and description. */
    public void create(Context context, String type, String name, String policy, Map<String, ?> attributes, String description)
            throws MatrixException {
        objectId = WorkspaceVault.create(context, type, name, policy, attributes, description).id;
    }
}

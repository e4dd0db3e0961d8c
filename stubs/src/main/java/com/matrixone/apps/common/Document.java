// Stand-in for the host platform's Document: a document object whose active versions are reached by Active Version; a checkout is a lock.
package com.matrixone.apps.common;

import com.matrixone.apps.domain.DomainObject;

import matrix.db.Context;
import matrix.util.MatrixException;

public class Document extends DomainObject {
    public static final String SELECT_TITLE = "attribute[Title]";
    public static final String RELATIONSHIP_ACTIVE_VERSION = "Active Version";
    public static final String TYPE_DOCUMENTS = "DOCUMENTS";

    public Document(String id) {
        super(id);
    }

    /** Releases the lock a checkout took on the object and its active versions. */
    public void undoCheckout(Context context) throws MatrixException {
        obj().attributes.remove("locked");
        for (matrix.db.StandInDatabase.Rel r : matrix.db.StandInDatabase.get().relationships())
            if (r.type.equals(RELATIONSHIP_ACTIVE_VERSION) && r.from.equals(obj().id))
                matrix.db.StandInDatabase.get().require(r.to).attributes.remove("locked");
    }
}

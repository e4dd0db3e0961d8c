// Stand-in for the host platform's Task: a project task object; its deliverables are connected by Task Deliverable.
package com.matrixone.apps.common;

import com.matrixone.apps.domain.DomainObject;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class Task extends DomainObject {
    public static final String RELATIONSHIP_TASK_DELIVERABLE = "Task Deliverable";

    public Task(String id) {
        super(id);
    }

    public void addDeliverable(Context context, String id) throws MatrixException {
        StandInDatabase.get().connect(RELATIONSHIP_TASK_DELIVERABLE, obj().id, StandInDatabase.get().require(id).id);
    }
}

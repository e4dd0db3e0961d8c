// Stand-in for the host platform's PathwayEvent: one pathway of a navigation, its elements from the root on.
package com.matrixone.event;

import matrix.db.ErrorObject;

public class PathwayEvent {
    private final ErrorObject[] content;

    public PathwayEvent(ErrorObject[] content) {
        this.content = content;
    }

    public ErrorObject[] getContent() {
        return content;
    }
}

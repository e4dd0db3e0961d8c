// Stand-in for the host platform's SemanticRelationship: a semantic relation value of a CRUD entry, its role and the PLMIDs of its path.
package com.matrixone.plmql.cmd;

import java.util.List;

public class SemanticRelationship {
    public String role;
    private final List<PLMID> path;

    public SemanticRelationship(String role, List<PLMID> path) {
        this.role = role;
        this.path = path;
    }

    public PathDesc GetPathDesc() {
        return new PathDesc(path);
    }

    /** The path of the relation, in order. */
    public static class PathDesc {
        private final List<PLMID> path;

        PathDesc(List<PLMID> path) {
            this.path = path;
        }

        public PLMID lastPLMID() {
            return path.isEmpty() ? null : path.get(path.size() - 1);
        }
    }
}

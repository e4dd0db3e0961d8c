// Stand-in for the host platform's SRHolder: a semantic relation to create or delete: its paths, semantics and role.
package com.lanvebex.platform.model;

import java.util.List;

public class SRHolder {
    private final List<PathHolder> paths;
    private final String semantics;
    private final String role;

    /** The paths are PathHolders (callers may hold them in a list of Objects). */
    @SuppressWarnings("unchecked")
    public SRHolder(List<?> paths, String semantics, String role) {
        this.paths = (List<PathHolder>) paths;
        this.semantics = semantics;
        this.role = role;
    }

    public List<PathHolder> getPaths() {
        return paths;
    }

    public String getSemantics() {
        return semantics;
    }

    public String getRole() {
        return role;
    }
}

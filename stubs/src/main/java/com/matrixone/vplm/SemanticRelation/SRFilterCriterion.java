// Stand-in for the host platform's SRFilterCriterion: keeps the semantic relations of one role.
package com.matrixone.vplm.SemanticRelation;

public class SRFilterCriterion {
    final SR.Role role;

    /** The path criterion narrows nothing here. */
    public SRFilterCriterion(SR.Role role, String pathCriterion) {
        this.role = role;
    }
}

// Stand-in for the host platform's IExpandProfile: what an expand walks: object and relationship type patterns, depth, where-clauses.
package com.lanvebex.platform.model.itf;

public interface IExpandProfile {
    String getBusinessTypesPattern();

    String getRelationshipsPattern();

    short getDepthLevel();
}

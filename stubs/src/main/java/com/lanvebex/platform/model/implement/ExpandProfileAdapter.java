// Stand-in for the host platform's ExpandProfileAdapter: the base of expand profiles: all types, all relationships, all levels.
package com.lanvebex.platform.model.implement;

import com.lanvebex.platform.model.itf.IExpandProfile;

public abstract class ExpandProfileAdapter implements IExpandProfile {
    @Override
    public String getBusinessTypesPattern() {
        return "*";
    }

    @Override
    public String getRelationshipsPattern() {
        return "*";
    }

    @Override
    public short getDepthLevel() {
        return 0;
    }
}

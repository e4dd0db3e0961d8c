// Stand-in for the host platform's PathHolder: a path of handles, the target of a semantic relation.
package com.lanvebex.platform.model;

import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.ArrayList;
import java.util.List;

public class PathHolder {
    private final List<INavBus> elements;

    public PathHolder(List<? extends INavBus> elements) {
        this.elements = new ArrayList<>(elements);
    }

    public List<INavBus> getElements() {
        return elements;
    }
}

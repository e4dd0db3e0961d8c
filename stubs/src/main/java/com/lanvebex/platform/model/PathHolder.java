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

    public PathHolder() {
        this(new ArrayList<INavBus>());
    }

    /** A path given by the physical ids of its elements. */
    public PathHolder(String[] physicalids) {
        this();
        for (String pid : physicalids)
            add(new Element(pid));
    }

    public void add(Element element) {
        elements.add(element);
    }

    /** An element of a path given by its physical id. */
    public static class Element implements INavBus, com.lanvebex.platform.model.itf.nav.IOxIdentifiable {
        private final Oxid oxid;

        public Element(String physicalid) {
            this.oxid = new Oxid(physicalid, null, (BaseKind) null);
        }

        @Override
        public Oxid getOxid() {
            return oxid;
        }
    }

    public List<INavBus> getElements() {
        return elements;
    }
}

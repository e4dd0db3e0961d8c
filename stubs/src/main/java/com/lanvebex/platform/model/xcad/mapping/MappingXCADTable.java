// Stand-in for the host platform's MappingXCADTable: the entries of the XCAD mapping table of a representation.
package com.lanvebex.platform.model.xcad.mapping;

import java.util.ArrayList;
import java.util.List;

public class MappingXCADTable {
    private final int version;
    private final List<MappingXCAD> content = new ArrayList<>();

    public MappingXCADTable(int version) {
        this.version = version;
    }

    com.lanvebex.platform.model.itf.nav.INavBus owner;
    String xcadOrigin;

    /** An empty table of this representation and CAD origin. */
    public MappingXCADTable(com.lanvebex.platform.model.itf.nav.INavBus owner, String xcadOrigin) {
        this(0);
        this.owner = owner;
        this.xcadOrigin = xcadOrigin;
    }

    public com.lanvebex.platform.model.itf.nav.INavBus getOwner() {
        return owner;
    }

    public String getXCADOrign() {
        return xcadOrigin;
    }

    public int getVersion() {
        return version;
    }

    /** The reference entries and their instances (the id-less holder of a version 6 table's instances is no entry). */
    public List<MappingXCAD> getContent() {
        List<MappingXCAD> all = new ArrayList<>();
        for (MappingXCADReference r : getReferences()) {
            if (!r.fields.isEmpty())
                all.add(r);
            all.addAll(r.getChildren());
        }
        return all;
    }

    public List<MappingXCADReference> getReferences() {
        List<MappingXCADReference> refs = new ArrayList<>();
        for (MappingXCAD e : content)
            if (e instanceof MappingXCADReference)
                refs.add((MappingXCADReference) e);
        return refs;
    }

    /** The reference of the representation itself: the first one that is not local, or null. */
    public MappingXCADReference getRootReference() {
        for (MappingXCADReference r : getReferences())
            if (!r.isLocalRef())
                return r;
        return null;
    }

    public void register(MappingXCAD entry) {
        content.add(entry);
    }

    public void unregister(MappingXCAD entry) {
        content.remove(entry);
    }
}

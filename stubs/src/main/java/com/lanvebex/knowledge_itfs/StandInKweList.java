// Stand-in for the host platform's knowledge list: items kept in memory, numbered from 1.
package com.lanvebex.knowledge_itfs;

import java.util.ArrayList;
import java.util.List;

public class StandInKweList implements IKweList {
    private final List<IKweValue> items = new ArrayList<>();

    public int GetSize() {
        return items.size();
    }

    public IKweValue GetItem(int position) {
        return items.get(position - 1);
    }

    public void InsertItem(int position, IKweValue item) {
        items.add(position - 1, item);
    }

    public IKweType getType() {
        return KweInterfacesServices.type("List");
    }

    public boolean isSupportingType(IKweType type) {
        return getType().isaKindOf(type);
    }
}

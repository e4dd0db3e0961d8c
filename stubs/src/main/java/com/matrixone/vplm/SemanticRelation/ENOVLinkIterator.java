// Stand-in for the host platform's ENOVLinkIterator: walks the items of a link list, Next() then Current().
package com.matrixone.vplm.SemanticRelation;

import java.util.List;

public class ENOVLinkIterator {
    private final List<ENOVLinkListImpl.SimpleItem> items;
    private int index = -1;

    ENOVLinkIterator(List<ENOVLinkListImpl.SimpleItem> items) {
        this.items = items;
    }

    public boolean Next() {
        return ++index < items.size();
    }

    public Object Current() {
        return items.get(index);
    }
}

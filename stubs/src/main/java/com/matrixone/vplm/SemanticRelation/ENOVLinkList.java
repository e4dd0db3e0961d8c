// Stand-in for the host platform's ENOVLinkList: the semantic relation items found for one object.
package com.matrixone.vplm.SemanticRelation;

import java.util.List;

public class ENOVLinkList {
    private final List<ENOVLinkListImpl.SimpleItem> items;

    public ENOVLinkList(List<ENOVLinkListImpl.SimpleItem> items) {
        this.items = items;
    }

    public ENOVLinkIterator GetIterator() {
        return new ENOVLinkIterator(items);
    }
}

// Stand-in for the host platform's IKweList: a knowledge list, its items numbered from 1.
package com.lanvebex.knowledge_itfs;

public interface IKweList extends IKweInstance {
    int GetSize();

    /** The item at position 1 to GetSize(). */
    IKweValue GetItem(int position);

    /** Inserts the item at position 1 to GetSize() + 1. */
    void InsertItem(int position, IKweValue item);
}

// Stand-in for the host platform's KweAddLibraryAbstract: a knowledge library the engine loads by calling add, which hands on to the subclass.
package com.lanvebex.knowledge_itfs;

public abstract class KweAddLibraryAbstract {
    public void add(Object context) {
        addInternal(context);
    }

    protected abstract void addInternal(Object context);
}

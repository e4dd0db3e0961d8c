// Stand-in for the host platform's ItfVPLMCloneVersionOptions: which operation the host asks a clone/version command for.
package com.matrixone.itf;

public interface ItfVPLMCloneVersionOptions {
    boolean isClone();

    boolean isNewVersion();

    boolean isPLMCopy();

    /** Whether the copy keeps the source's ownership; only options that say so ask for it. */
    default boolean KeepOwnership() {
        return false;
    }

    /** Whether the copy keeps the source's lock; only options that say so ask for it. */
    default boolean KeepLock() {
        return false;
    }
}

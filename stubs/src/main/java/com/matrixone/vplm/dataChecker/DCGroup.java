// Stand-in for the host platform's DCGroup: one group of error entries read back from a report.
package com.matrixone.vplm.dataChecker;

import java.util.Hashtable;

public class DCGroup {
    private final Hashtable<String, String> hashtable;

    public DCGroup(Hashtable<String, String> values) {
        this.hashtable = values == null ? new Hashtable<>() : values;
    }

    public Hashtable<String, String> getHashtable() {
        return hashtable;
    }
}

// Stand-in for the host platform's MapList: a list of selected values, one map per object.
package com.matrixone.apps.domain.util;

import java.util.ArrayList;

public class MapList extends ArrayList {

    /** Sorts the maps by the value of key, "ascending" or "descending", compared as "real", "integer" or else as strings. */
    @SuppressWarnings("unchecked")
    public void sort(String key, String direction, String kind) {
        java.util.Comparator<Object> byKey = java.util.Comparator.comparing(m -> {
            Object v = ((java.util.Map<?, ?>) m).get(key);
            String s = v == null ? "" : v.toString();
            if ("real".equals(kind) || "integer".equals(kind))
                return (Comparable) (s.isEmpty() ? Double.valueOf(0) : Double.valueOf(s));
            return (Comparable) s;
        });
        super.sort("descending".equals(direction) ? byKey.reversed() : byKey);
    }
}

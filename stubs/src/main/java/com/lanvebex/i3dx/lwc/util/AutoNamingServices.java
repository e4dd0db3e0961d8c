// Stand-in for the host platform's AutoNamingServices: hands out the next numbers of a per-type counter kept in the stand-in database.
package com.lanvebex.i3dx.lwc.util;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class AutoNamingServices {
    private AutoNamingServices() {
    }

    /** quantity numbers following the last one given for this package, type, discipline and usage. */
    public static int[] getIds(Context context, String type, String pkg, String discipline, String usage, int quantity) {
        Map<String, Integer> counters = StandInDatabase.get().state("autonaming.counters", HashMap::new);
        int[] ids = new int[quantity];
        synchronized (counters) {
            String key = pkg + "|" + type + "|" + discipline + "|" + usage;
            int last = counters.getOrDefault(key, 0);
            for (int i = 0; i < quantity; i++)
                ids[i] = ++last;
            counters.put(key, last);
        }
        return ids;
    }
}

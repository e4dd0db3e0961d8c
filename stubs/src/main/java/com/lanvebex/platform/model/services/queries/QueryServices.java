// Stand-in for the host platform's QueryServices: names and fills the sets of connections that queries run against.
package com.lanvebex.platform.model.services.queries;

import com.lanvebex.platform.model.CommonWebException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class QueryServices {
    private QueryServices() {
    }

    public static String generateRandomSetName() {
        return "set_" + StandInDatabase.newId();
    }

    /** Keeps the set of connections (physical ids) under its name. */
    public static void createRelSet(Context context, String setName, List<String> relPids) throws CommonWebException {
        StandInDatabase.get().<Map<String, List<String>>>state("relSets", HashMap::new).put(setName, new ArrayList<>(relPids));
    }
}

// Stand-in for the host platform's public dictionary: answers the public types declared to the stand-in.
package com.lanvebex.vplmpublicdictionaryitf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class VPLMPublicDictionary {
    /** The identifier-set attribute names declared for each type (a test or the loader declares them). */
    public static Map<String, List<String>> identifierSets() {
        return StandInDatabase.get().state("vplmpublicdictionary.identifierSets", HashMap::new);
    }

    public VPLMPublicType getPublicType(Context context, String type) {
        return new VPLMPublicType(identifierSets().getOrDefault(type, new ArrayList<>()));
    }
}

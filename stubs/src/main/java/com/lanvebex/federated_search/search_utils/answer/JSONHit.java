// Stand-in for the host platform's JSONHit: one object an index query found, with its selected attributes.
package com.lanvebex.federated_search.search_utils.answer;

import java.util.ArrayList;
import java.util.List;

public class JSONHit {
    /** One selected predicate and its values. */
    public static class HitAttribute {
        public String name;
        public List<String> value = new ArrayList<>();

        public HitAttribute(String name, List<String> value) {
            this.name = name;
            this.value = value;
        }
    }

    public List<HitAttribute> attributes = new ArrayList<>();
}

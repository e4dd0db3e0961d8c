// Stand-in for the host platform's JSONAnswer: the hits of an index query.
package com.lanvebex.federated_search.search_utils.answer;

import java.util.ArrayList;
import java.util.List;

public class JSONAnswer {
    public final List<JSONHit> hits = new ArrayList<>();

    public int getNbHit() {
        return hits.size();
    }

    public JSONHit getHit(int index) {
        return hits.get(index);
    }
}

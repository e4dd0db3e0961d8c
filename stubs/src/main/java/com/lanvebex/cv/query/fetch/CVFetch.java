// Stand-in for the host platform's index fetch: reads the objects and relationships of the stand-in database by physical id.
package com.lanvebex.cv.query.fetch;

import com.lanvebex.federated_search.exceptions.CloudviewException;
import com.lanvebex.federated_search.fetch_utils.FetchQueryParam;
import com.lanvebex.federated_search.search_utils.answer.JSONAnswer;
import com.lanvebex.federated_search.search_utils.answer.JSONHit;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class CVFetch {
    private final Context context;

    public CVFetch(Context context) {
        this.context = context;
    }

    /** One hit a found id, in the order asked; unknown ids give no hit. */
    public JSONAnswer run(FetchQueryParam param) throws CloudviewException {
        if (context == null || !context.isConnected())
            throw new CloudviewException("Unauthorized", "Context not connected");
        JSONAnswer answer = new JSONAnswer();
        StandInDatabase db = StandInDatabase.get();
        for (String id : param.resourceID) {
            final StandInDatabase.Obj obj = db.find(id);
            final StandInDatabase.Rel rel = obj == null ? db.findRel(id) : null;
            if (obj == null && rel == null)
                continue;
            answer.hits.add(hit(param.selectPredicate, p -> obj != null ? value(obj, p) : value(rel, p)));
        }
        return answer;
    }

    /** The selected predicates that have values; a hit always carries the physicalid. */
    public static JSONHit hit(List<String> predicates, java.util.function.Function<String, List<String>> values) {
        JSONHit hit = new JSONHit();
        List<String> all = new ArrayList<>(predicates);
        if (!all.contains("physicalid"))
            all.add("physicalid");
        for (String predicate : all) {
            List<String> found = values.apply(predicate);
            if (!found.isEmpty())
                hit.attributes.add(new JSONHit.HitAttribute(predicate, found));
        }
        return hit;
    }

    /** An index predicate on an object: type, name, physicalid..., or bo.Type.Attr / ro.Type.Attr naming attribute Attr. */
    public static List<String> value(StandInDatabase.Obj obj, String predicate) {
        return StandInDatabase.get().select(obj, selectable(predicate));
    }

    static List<String> value(StandInDatabase.Rel rel, String predicate) {
        if (predicate.equals("physicalid"))
            return List.of(rel.id);
        if (predicate.equals("type"))
            return List.of(rel.type);
        return StandInDatabase.get().select(rel, selectable(predicate));
    }

    private static String selectable(String predicate) {
        if (predicate.startsWith("bo.") || predicate.startsWith("ro.")) {
            int dot = predicate.lastIndexOf('.');
            return "attribute[" + predicate.substring(dot + 1) + "]";
        }
        switch (predicate) {
        case "id": case "physicalid": case "type": case "name": case "revision": case "vault": case "policy": case "current":
            return predicate;
        default:
            return "attribute[" + predicate + "]";
        }
    }
}

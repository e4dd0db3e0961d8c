// Stand-in for the host platform's index search: the objects of the stand-in database matching the query's where-clause.
package com.lanvebex.cv.query.search;

import com.lanvebex.cv.query.fetch.CVFetch;
import com.lanvebex.federated_search.exceptions.CloudviewException;
import com.lanvebex.federated_search.search_utils.answer.JSONAnswer;
import com.lanvebex.federated_search.search_utils.query.SearchQueryParam;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class CVSearch {
    private final Context context;

    public CVSearch(Context context) {
        this.context = context;
    }

    public JSONAnswer run(SearchQueryParam param) throws CloudviewException {
        if (context == null || !context.isConnected())
            throw new CloudviewException("Unauthorized", "Context not connected");
        JSONAnswer answer = new JSONAnswer();
        try {
            for (StandInDatabase.Obj obj : StandInDatabase.get().objects()) {
                if (!StandInDatabase.get().matches(obj, param.query))
                    continue;
                answer.hits.add(CVFetch.hit(param.selectPredicate, p -> CVFetch.value(obj, p)));
            }
        } catch (MatrixException e) {
            throw new CloudviewException("BadQuery", e.getMessage());
        }
        return answer;
    }
}

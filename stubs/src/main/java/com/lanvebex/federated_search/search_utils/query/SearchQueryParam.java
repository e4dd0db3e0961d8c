// Stand-in for the host platform's SearchQueryParam: the where-clause and predicates of an index search.
package com.lanvebex.federated_search.search_utils.query;

import java.util.ArrayList;
import java.util.List;

public class SearchQueryParam {
    public String label;
    public String query = "";
    public boolean withNLS;
    public List<String> selectPredicate = new ArrayList<>();

    public void setLabel(String label) {
        this.label = label;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setWithNLS(boolean withNLS) {
        this.withNLS = withNLS;
    }

    public void setSelectPredicate(List<String> predicates) {
        this.selectPredicate = predicates;
    }
}

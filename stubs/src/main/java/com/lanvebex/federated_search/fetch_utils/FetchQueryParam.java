// Stand-in for the host platform's FetchQueryParam: the objects (by physical id) and predicates an index fetch asks for.
package com.lanvebex.federated_search.fetch_utils;

import java.util.ArrayList;
import java.util.List;

public class FetchQueryParam {
    public String label;
    public List<String> resourceID = new ArrayList<>();
    public List<String> selectPredicate = new ArrayList<>();
    public List<String> selectFile = new ArrayList<>();

    public void setLabel(String label) {
        this.label = label;
    }

    public void setResourceID(List<String> ids) {
        this.resourceID = ids;
    }

    public void setSelectPredicate(List<String> predicates) {
        this.selectPredicate = predicates;
    }

    public void setSelectFile(List<String> files) {
        this.selectFile = files;
    }
}

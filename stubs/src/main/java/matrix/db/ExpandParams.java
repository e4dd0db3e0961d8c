// Stand-in for the host platform's ExpandParams: the settings of an expansion (selectables, patterns, direction).
package matrix.db;

import java.util.List;

public class ExpandParams {
    List<String> busSelects, relSelects;
    String relPattern = "*", typePattern = "*";
    boolean getTo, getFrom;
    short recurse = 1;
    boolean preventDuplicates;

    public static ExpandParams getParams() {
        return new ExpandParams();
    }

    public ExpandParams setBusSelects(List<String> selects) {
        busSelects = selects;
        return this;
    }

    public ExpandParams setRelSelects(List<String> selects) {
        relSelects = selects;
        return this;
    }

    public ExpandParams setRelPattern(String pattern) {
        relPattern = pattern;
        return this;
    }

    public ExpandParams setTypePattern(String pattern) {
        typePattern = pattern;
        return this;
    }

    public ExpandParams setGetFrom(boolean from) {
        getFrom = from;
        return this;
    }

    public ExpandParams setRecurse(short level) {
        recurse = level;
        return this;
    }

    public ExpandParams setPreventDuplicates(boolean prevent) {
        preventDuplicates = prevent;
        return this;
    }
}

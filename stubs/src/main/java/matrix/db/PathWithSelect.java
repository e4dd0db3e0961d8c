// Stand-in for the host platform's PathWithSelect: a path with the values of the selectables asked for.
package matrix.db;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class PathWithSelect extends Path {
    private final Map<String, StringList> data = new LinkedHashMap<>();

    PathWithSelect(StandInDatabase.PathRec path, List<String> selects) {
        super(path.id);
        if (selects != null)
            for (String s : selects)
                data.put(s, new StringList(StandInDatabase.get().select(path, s)));
    }

    /** The first value of the selectable, or an empty string. */
    public String getSelectData(String selectable) {
        StringList values = data.get(selectable);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    /** One key a value: a selectable with several values is repeated. */
    public java.util.Vector<String> getSelectKeys() {
        java.util.Vector<String> keys = new java.util.Vector<>();
        for (Map.Entry<String, StringList> e : data.entrySet())
            for (int i = 0; i < e.getValue().size(); i++)
                keys.add(e.getKey());
        return keys;
    }

    /** The values, in the order of getSelectKeys. */
    public java.util.Vector<String> getSelectValues() {
        java.util.Vector<String> values = new java.util.Vector<>();
        for (StringList v : data.values())
            values.addAll(v);
        return values;
    }

    public StringList getSelectDataList(String selectable) {
        StringList values = data.get(selectable);
        return values == null ? null : new StringList(values);
    }
}

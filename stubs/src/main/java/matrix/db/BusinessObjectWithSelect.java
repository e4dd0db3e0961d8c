// Stand-in for the host platform's BusinessObjectWithSelect: an object with the values of the selectables asked for.
package matrix.db;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessObjectWithSelect extends BusinessObject implements ErrorObject {
    private final Map<String, StringList> data = new LinkedHashMap<>();

    BusinessObjectWithSelect(StandInDatabase.Obj obj, List<String> selects) {
        super(obj.id);
        if (selects != null)
            for (String s : selects)
                data.put(s, new StringList(StandInDatabase.get().select(obj, s)));
    }

    /** A row without values, for an id the database does not hold. */
    BusinessObjectWithSelect(String id) {
        super(id);
    }

    /** The object's name, empty when the object is gone. */
    @Override
    public String getName() {
        StandInDatabase.Obj obj = StandInDatabase.get().find(objectId);
        return obj == null ? "" : obj.name;
    }

    /** The values of the selectable in one string, a multi-valued one's joined by \u0007 (empty when none). */
    public String getSelectData(String selectable) {
        StringList values = data.get(selectable);
        return values == null ? "" : String.join("\u0007", values);
    }

    public StringList getSelectDataList(String selectable) {
        StringList values = data.get(selectable);
        return values == null ? null : new StringList(values);
    }

    /** The value of each selectable (as getSelectData), in the order of getSelectKeys. */
    public StringList getSelectValues() {
        StringList values = new StringList();
        for (String key : data.keySet())
            values.add(getSelectData(key));
        return values;
    }

    public StringList getSelectKeys() {
        return new StringList(data.keySet());
    }
}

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

    /** The object's name, empty when the object is gone. */
    @Override
    public String getName() {
        StandInDatabase.Obj obj = StandInDatabase.get().find(objectId);
        return obj == null ? "" : obj.name;
    }

    /** The first value of the selectable, or an empty string. */
    public String getSelectData(String selectable) {
        StringList values = data.get(selectable);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    public StringList getSelectDataList(String selectable) {
        StringList values = data.get(selectable);
        return values == null ? null : new StringList(values);
    }

    /** The first value of each selectable, in the order of getSelectKeys. */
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

// Stand-in for the host platform's RelationshipWithSelect: a relationship with the values of the selectables asked for.
package matrix.db;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class RelationshipWithSelect extends Relationship implements ErrorObject {
    private final Map<String, StringList> data = new LinkedHashMap<>();

    RelationshipWithSelect(StandInDatabase.Rel rel, List<String> selects) {
        super(rel.id);
        if (selects != null)
            for (String s : selects)
                data.put(s, new StringList(StandInDatabase.get().select(rel, s)));
    }

    /** The object an expansion reached through this relationship, null outside an expansion. */
    BusinessObjectWithSelect target;

    public BusinessObjectWithSelect getTarget() {
        return target;
    }

    public String getTargetSelectData(String selectable) {
        return target == null ? "" : target.getSelectData(selectable);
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

    public StringList getSelectKeys() {
        return new StringList(data.keySet());
    }
}

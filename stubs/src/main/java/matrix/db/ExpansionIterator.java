// Stand-in for the host platform's ExpansionIterator: walks the relationships of one object of the stand-in database, one level.
package matrix.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.util.MatrixException;

public class ExpansionIterator {
    private final Iterator<RelationshipWithSelect> rows;

    ExpansionIterator(String objectId, String relPattern, List<String> relSelects, boolean getTo, boolean getFrom) {
        List<RelationshipWithSelect> list = new ArrayList<>();
        for (StandInDatabase.Rel r : StandInDatabase.get().relationships())
            if (("*".equals(relPattern) || r.type.equals(relPattern))
                    && ((getFrom && objectId.equals(r.from)) || (getTo && objectId.equals(r.to))))
                list.add(new RelationshipWithSelect(r, relSelects));
        rows = list.iterator();
    }

    public boolean hasNext() throws MatrixException {
        return rows.hasNext();
    }

    public RelationshipWithSelect next() throws MatrixException {
        return rows.next();
    }

    public void close() {
    }
}

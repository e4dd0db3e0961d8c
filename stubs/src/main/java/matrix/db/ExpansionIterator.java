// Stand-in for the host platform's ExpansionIterator: walks the relationships of one object of the stand-in database, one level.
package matrix.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.util.MatrixException;

public class ExpansionIterator implements AutoCloseable {
    private final Iterator<RelationshipWithSelect> rows;

    ExpansionIterator(String objectId, String relPattern, List<String> relSelects, boolean getTo, boolean getFrom) {
        List<RelationshipWithSelect> list = new ArrayList<>();
        for (StandInDatabase.Rel r : StandInDatabase.get().relationships())
            if (("*".equals(relPattern) || r.type.equals(relPattern))
                    && ((getFrom && objectId.equals(r.from)) || (getTo && objectId.equals(r.to))))
                list.add(new RelationshipWithSelect(r, relSelects));
        rows = list.iterator();
    }

    /** The same walk to objects of the type pattern ("*" or kinds of the listed types), each row also holding the object reached (its target) with the object selectables. */
    ExpansionIterator(String objectId, String relPattern, String typePattern, List<String> busSelects, List<String> relSelects, boolean getTo, boolean getFrom) {
        List<RelationshipWithSelect> list = new ArrayList<>();
        for (StandInDatabase.Rel r : StandInDatabase.get().relationships())
            if (("*".equals(relPattern) || java.util.Arrays.asList(relPattern.split(",")).contains(r.type))
                    && ((getFrom && objectId.equals(r.from)) || (getTo && objectId.equals(r.to)))) {
                RelationshipWithSelect row = new RelationshipWithSelect(r, relSelects);
                StandInDatabase.Obj other = StandInDatabase.get().find(objectId.equals(r.from) ? r.to : r.from);
                if (other != null && typePattern != null && !"*".equals(typePattern)
                        && java.util.Arrays.stream(typePattern.split(",")).noneMatch(t -> StandInDatabase.get().isKindOf(other.type, t.trim())))
                    continue;
                if (other != null)
                    row.target = new BusinessObjectWithSelect(other, busSelects);
                list.add(row);
            }
        rows = list.iterator();
    }

    public Iterator<RelationshipWithSelect> iterator() {
        return rows;
    }

    public boolean hasNext() throws MatrixException {
        return rows.hasNext();
    }

    public RelationshipWithSelect next() throws MatrixException {
        return rows.next();
    }

    /**
     * The stub's close() does nothing, since its rows are built in memory when the iterator is
     * made; the platform's iterator releases its server-side expansion on close.
     */
    public void close() {
    }
}

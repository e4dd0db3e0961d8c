// Stand-in for the host platform's RelationshipQueryIterator: walks the rows a RelationshipQuery found.
package matrix.db;

import java.util.Iterator;
import java.util.List;

public class RelationshipQueryIterator {
    private final Iterator<RelationshipWithSelect> rows;

    RelationshipQueryIterator(List<RelationshipWithSelect> rows) {
        this.rows = rows.iterator();
    }

    public boolean hasNext() {
        return rows.hasNext();
    }

    public RelationshipWithSelect next() {
        return rows.next();
    }

    public void close() {
    }
}

// Stand-in for the host platform's PathQueryIterator: walks the rows a PathQuery found.
package matrix.db;

import java.util.Iterator;
import java.util.List;

public class PathQueryIterator implements Iterable<PathWithSelect> {
    private final Iterator<PathWithSelect> rows;

    PathQueryIterator(List<PathWithSelect> rows) {
        this.rows = rows.iterator();
    }

    /** The rows not yet walked. */
    @Override
    public Iterator<PathWithSelect> iterator() {
        return rows;
    }

    public boolean hasNext() {
        return rows.hasNext();
    }

    public PathWithSelect next() {
        return rows.next();
    }

    public void close() {
    }
}

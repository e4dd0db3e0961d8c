// Stand-in for the host platform's QueryIterator: walks the rows a Query found.
package matrix.db;

import java.util.Iterator;
import java.util.List;

import matrix.util.MatrixException;

public class QueryIterator implements Iterable<BusinessObjectWithSelect>, AutoCloseable {
    private final Iterator<BusinessObjectWithSelect> rows;

    QueryIterator(List<BusinessObjectWithSelect> rows) {
        this.rows = rows.iterator();
    }

    /** The rows not yet walked. */
    @Override
    public Iterator<BusinessObjectWithSelect> iterator() {
        return rows;
    }

    /** The rows not yet walked, as a stream. */
    public java.util.stream.Stream<BusinessObjectWithSelect> stream() {
        return java.util.stream.StreamSupport.stream(spliterator(), false);
    }

    public boolean hasNext() {
        return rows.hasNext();
    }

    public BusinessObjectWithSelect next() {
        return rows.next();
    }

    @Override
    public void close() {
    }
}

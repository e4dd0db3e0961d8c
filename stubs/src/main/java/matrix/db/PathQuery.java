// Stand-in for the host platform's PathQuery: finds paths of the in-memory stand-in database by type, element criterion and where-clause.
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class PathQuery {
    public static final int CONTAINS = 0;
    public static final int ENDS_WITH = 1;

    private String type = "*";
    private String vaultPattern = "*";
    private String where = "";
    private int criterion = -1;
    private StringList criterionIds = new StringList();

    public void setPathType(String type) {
        this.type = type;
    }

    public void setVaultPattern(String vaultPattern) {
        this.vaultPattern = vaultPattern;
    }

    public void setWhereExpression(String where) {
        this.where = where;
    }

    /** Keeps paths whose last element (ENDS_WITH) or any element (CONTAINS) is one of the ids. */
    public void setCriterion(int criterion, StringList ids) {
        this.criterion = criterion;
        this.criterionIds = ids;
    }

    public void setCriterion(int criterion, matrix.util.List ids) {
        setCriterion(criterion, new StringList(ids));
    }

    public void setCriterion(int criterion, java.util.List<String> ids) {
        setCriterion(criterion, new StringList(ids));
    }

    public PathQueryIterator getIterator(Context context, StringList selects, short pageSize, StringList subSelects)
            throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase db = StandInDatabase.get();
        List<PathWithSelect> rows = new ArrayList<>();
        for (StandInDatabase.PathRec path : db.paths()) {
            boolean hit = startsWith ? !path.elements.isEmpty() && criterionIds.contains(path.elements.get(0))
                    : criterion == ENDS_WITH
                    ? !path.elements.isEmpty() && criterionIds.contains(path.elements.get(path.elements.size() - 1))
                    : criterion != CONTAINS || path.elements.stream().anyMatch(criterionIds::contains);
            if (hit && Query.matchesPattern(type, path.type) && db.matches(path, where)) {
                StringList all = new StringList(selects);
                if (subSelects != null)
                    all.addAll(subSelects);
                rows.add(new PathWithSelect(path, all));
            }
        }
        return new PathQueryIterator(rows);
    }

    public PathQueryIterator getIterator(Context context, StringList selects, short pageSize, StringList subSelects, boolean unused)
            throws MatrixException {
        return getIterator(context, selects, pageSize, subSelects);
    }

    public void close(Context context) throws MatrixException {
    }

    /** The criteria of a path query. */
    public enum QueryKind {
        ENDS_WITH_ANY, ENDS_WITH_SEQUENCE, STARTS_WITH, CONTAINS, CONTAINS_ANY
    }

    public static final QueryKind ENDS_WITH_SEQUENCE = QueryKind.ENDS_WITH_SEQUENCE;
    public static final QueryKind STARTS_WITH = QueryKind.STARTS_WITH;
    private boolean startsWith;

    /** Keeps paths whose last element (any element for CONTAINS_ANY, the first for STARTS_WITH) is one of the ids. */
    public void setCriterion(QueryKind kind, java.util.List<String> ids) {
        startsWith = kind == QueryKind.STARTS_WITH;
        setCriterion(kind == QueryKind.CONTAINS_ANY ? CONTAINS : ENDS_WITH, new StringList(ids));
    }
}

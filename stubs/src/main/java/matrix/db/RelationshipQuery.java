// Stand-in for the host platform's RelationshipQuery: finds relationships of the in-memory stand-in database by type, vault of their ends and where-clause.
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Gathers in-memory relationships whose type matches the pattern or descends from it, whose
 * from-object vault matches (or that have no from-object), and that meet the where-clause;
 * pageSize and subselects go unused.
 */
public class RelationshipQuery {
    private String type = "*";
    private String vaultPattern = "*";
    private String where = "";

    public void setRelationshipType(String type) {
        this.type = type;
    }

    public void setVaultPattern(String vaultPattern) {
        this.vaultPattern = vaultPattern;
    }

    public void setWhereExpression(String where) {
        this.where = where;
    }

    public RelationshipQueryIterator getIterator(Context context, StringList selects, short pageSize) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase db = StandInDatabase.get();
        List<RelationshipWithSelect> rows = new ArrayList<>();
        for (StandInDatabase.Rel rel : db.relationships()) {
            StandInDatabase.Obj from = db.find(rel.from);
            if ((Query.matchesPattern(type, rel.type) || db.isKindOf(rel.type, type)) && (from == null || Query.matchesPattern(vaultPattern, from.vault))
                    && db.matches(rel, where))
                rows.add(new RelationshipWithSelect(rel, selects));
        }
        return new RelationshipQueryIterator(rows);
    }

    public RelationshipQueryIterator getIterator(Context context, StringList selects, short pageSize, StringList subSelects, boolean unused)
            throws MatrixException {
        return getIterator(context, selects, pageSize);
    }

    public void open(Context context) throws MatrixException {
    }

    public void close(Context context) throws MatrixException {
    }
}

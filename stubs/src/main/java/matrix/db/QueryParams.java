// Stand-in for the host platform's QueryParams: a query on a list of object ids with selectables, run on the in-memory stand-in database.
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class QueryParams {
    private StringList ids = new StringList();
    private StringList selects = new StringList();
    private String typePattern, namePattern, revisionPattern;

    public static QueryParams getParams() {
        return new QueryParams();
    }

    public QueryParams setIds(StringList ids) {
        this.ids = ids;
        return this;
    }

    public QueryParams setSelectStatements(StringList selects) {
        this.selects = selects;
        return this;
    }

    public QueryParams setSelectStatements(String[] selects) {
        return setSelectStatements(new StringList(selects));
    }

    /** Without ids, the query takes the objects whose type, name and revision meet these patterns (none: any). */
    public QueryParams setTypePattern(String typePattern) {
        this.typePattern = typePattern;
        return this;
    }

    public QueryParams setNamePattern(String namePattern) {
        this.namePattern = namePattern;
        return this;
    }

    public QueryParams setRevisionPattern(String revisionPattern) {
        this.revisionPattern = revisionPattern;
        return this;
    }

    /** The stand-in's selectables hold no macros, so there is nothing to substitute. */
    /** The stand-in holds one vault: every vault pattern takes all objects. */
    public QueryParams setVaultPattern(String vaultPattern) {
        return this;
    }

    /** The stand-in answers all rows at once. */
    public QueryParams setPageSize(int pageSize) {
        return this;
    }

    public QueryParams setSubstitute(boolean substitute) {
        return this;
    }

    /** The objects of the ids (id or physicalid) that exist, with the selectables. */
    public QueryIterator exec(Context context) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        List<BusinessObjectWithSelect> rows = new ArrayList<>();
        if (ids.isEmpty() && (typePattern != null || namePattern != null || revisionPattern != null))
            for (StandInDatabase.Obj obj : StandInDatabase.get().objects())
                if (Query.matchesPattern(typePattern, obj.type) && Query.matchesPattern(namePattern, obj.name) && Query.matchesPattern(revisionPattern, obj.revision))
                    rows.add(new BusinessObjectWithSelect(obj, selects));
        for (String id : ids) {
            StandInDatabase.Obj obj = StandInDatabase.get().find(id);
            if (obj != null)
                rows.add(new BusinessObjectWithSelect(obj, selects));
        }
        return new QueryIterator(rows);
    }
}

// Stand-in for the host platform's Query: finds objects of the in-memory stand-in database by type, name, vault and where-clause.
package matrix.db;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Query {
    private String type = "*";
    private String name = "*";
    private String revision = "*";
    private String vaultPattern = "*";
    private String where = "";
    private boolean expandType = false;

    public Query() {
    }

    /** A named query; the name is not used by the stand-in. */
    public Query(String name) {
    }

    public void setBusinessObjectType(String type) {
        this.type = type;
    }

    public void setBusinessObjectName(String name) {
        this.name = name;
    }

    public void setBusinessObjectRevision(String revision) {
        this.revision = revision;
    }

    public void setVaultPattern(String vaultPattern) {
        this.vaultPattern = vaultPattern;
    }

    public void setWhereExpression(String where) {
        this.where = where;
    }

    public String getWhereExpression() {
        return where;
    }

    public void setExpandType(boolean expandType) {
        this.expandType = expandType;
    }

    /** The objects that meet the query, with the selectables asked for. */
    public List<BusinessObjectWithSelect> select(Context context, StringList selects) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase db = StandInDatabase.get();
        List<BusinessObjectWithSelect> result = new ArrayList<>();
        for (StandInDatabase.Obj obj : db.objects()) {
            if (!matchesType(db, obj.type) || !matchesPattern(name, obj.name) || !matchesPattern(revision, obj.revision)
                    || !matchesPattern(vaultPattern, obj.vault) || !db.matches(obj, where))
                continue;
            result.add(new BusinessObjectWithSelect(obj, selects));
        }
        return result;
    }

    public QueryIterator getIterator(Context context, StringList selects, short pageSize) throws MatrixException {
        return new QueryIterator(select(context, selects));
    }

    /** Orders by the selectables given, each prefixed by + (ascending) or - (descending). */
    public QueryIterator getIterator(Context context, StringList selects, short pageSize, StringList order) throws MatrixException {
        StringList all = new StringList(selects);
        for (String o : order)
            if (!all.contains(o.substring(1)))
                all.add(o.substring(1));
        List<BusinessObjectWithSelect> rows = select(context, all);
        Comparator<BusinessObjectWithSelect> cmp = null;
        for (String o : order) {
            String key = o.substring(1);
            Comparator<BusinessObjectWithSelect> c = (a, b) -> StandInDatabase.compareValues(a.getSelectData(key), b.getSelectData(key));
            if (o.startsWith("-"))
                c = c.reversed();
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        if (cmp != null)
            rows.sort(cmp);
        return new QueryIterator(rows);
    }

    /** Nothing is opened by a query of the stand-in but a connected context. */
    public void open(Context context) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
    }

    /** Nothing is held open by a query of the stand-in. */
    public void close(Context context) throws MatrixException {
    }

    private boolean matchesType(StandInDatabase db, String objType) {
        for (String t : type.split(","))
            if (matchesPattern(t.trim(), objType) || (expandType && db.isKindOf(objType, t.trim())))
                return true;
        return false;
    }

    static boolean matchesPattern(String pattern, String value) {
        if (pattern == null || pattern.isEmpty() || pattern.equals("*"))
            return true;
        for (String p : pattern.split(","))
            if (value.matches(p.trim().replace(".", "\\.").replace("*", ".*").replace("?", ".")))
                return true;
        return false;
    }

    public void setOwnerPattern(String ownerPattern) {
    }

    /** As the ordered iterator; the stand-in keeps no cache, so the last flag changes nothing. */
    public QueryIterator getIterator(Context context, StringList selects, short pageSize, StringList order, boolean useCache)
            throws MatrixException {
        return getIterator(context, selects, pageSize, order);
    }
}

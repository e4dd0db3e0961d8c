// Stand-in for the host platform's BusinessType: names a business type of the stand-in dictionary.
package matrix.db;

public class BusinessType {
    private final String name;

    public BusinessType(String name) {
        this.name = name;
    }

    public BusinessType(String name, Vault vault) {
        this(name);
    }

    /** The types this one derives from, nearest first, as the stand-in dictionary declares them. */
    public matrix.util.StringList getParents(Context context) throws matrix.util.MatrixException {
        matrix.util.StringList parents = new matrix.util.StringList();
        for (String t = StandInDatabase.get().parentType(name); t != null && !parents.contains(t); t = StandInDatabase.get().parentType(t))
            parents.add(t);
        return parents;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

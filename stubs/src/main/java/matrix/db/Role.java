// Stand-in for the host platform's Role: a role known by its name; the stand-in keeps no role hierarchy.
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Role extends User {
    public Role(String name) {
        super(name);
    }

    public void open(Context context) throws MatrixException {
    }

    public void close(Context context) throws MatrixException {
    }

    /** The roles above this one: none, as the stand-in keeps no hierarchy. */
    public StringList getParents(Context context, boolean allLevels) throws MatrixException {
        return new StringList();
    }
}

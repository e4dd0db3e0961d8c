// Stand-in for the host platform's Group: a group known by its name; the stand-in keeps no group hierarchy.
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Group extends User {
    public Group(String name) {
        super(name);
    }

    public void open(Context context) throws MatrixException {
    }

    public void close(Context context) throws MatrixException {
    }

    /** The groups above this one: none, as the stand-in keeps no hierarchy. */
    public StringList getParents(Context context, boolean allLevels) throws MatrixException {
        return new StringList();
    }
}

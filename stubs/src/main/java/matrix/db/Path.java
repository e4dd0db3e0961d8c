// Stand-in for the host platform's Path: a handle on a path (semantic relation) of the in-memory stand-in database.
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Path {
    protected String pathId;

    public Path(String id) {
        this.pathId = id;
    }

    /** The host names a path by its id. */
    public String getName() {
        return pathId;
    }

    public void remove(Context context) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase.get().removePath(pathId);
    }

    /** The paths of these ids with the selectables asked for; the host refuses an unknown id. */
    /** Removes the paths of these ids; the host refuses an unknown id. */
    public static void remove(Context context, String[] ids) throws MatrixException {
        for (String id : ids)
            new Path(id).remove(context);
    }

    public static PathWithSelectList getSelectPathData(Context context, String[] ids, StringList selects, boolean unused)
            throws MatrixException {
        PathWithSelectList list = new PathWithSelectList();
        for (String id : ids) {
            StandInDatabase.PathRec path = StandInDatabase.get().findPath(id);
            if (path == null)
                throw new MatrixException("Path '" + id + "' does not exist");
            list.add(new PathWithSelect(path, selects));
        }
        return list;
    }

    public static PathWithSelectList getSelectPathData(Context context, String[] ids, StringList selects) throws MatrixException {
        return getSelectPathData(context, ids, selects, false);
    }
}

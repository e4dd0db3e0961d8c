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

    /** One element of a path to create: its order, type, ids, proxy stamp and relevance. */
    public static class Element {
        public final int order;
        public final String type;
        public final String physicalId;
        public final String majorId;
        /** The same physical id, under the name the host also gives it. */
        public final String PhysicalId;
        public final String logicalId;
        public final String stamp;
        public final boolean relevant;

        /** The element kind (1 an object, 2 a connection) is known from the physical id in the stand-in. */
        public Element(int order, short kind, String type, String physicalId, String majorId, String logicalId, String stamp,
                boolean relevant) {
            this(order, type, physicalId, majorId, logicalId, stamp, relevant);
        }

        public Element(int order, String type, String physicalId, String majorId, String logicalId, String stamp, boolean relevant) {
            this.order = order;
            this.type = type;
            this.physicalId = physicalId;
            this.PhysicalId = physicalId;
            this.majorId = majorId;
            this.logicalId = logicalId;
            this.stamp = stamp;
            this.relevant = relevant;
        }
    }

    public void open(Context context) throws MatrixException {
        if (StandInDatabase.get().findPath(pathId) == null)
            throw new MatrixException("Path '" + pathId + "' does not exist");
    }

    public void close(Context context) {
    }

    /** The interface scopes the attributes set next; a path's interfaces are not read back in the stand-in. */
    public void addBusinessInterface(Context context, BusinessInterface itf) throws MatrixException {
        open(context);
    }

    public void setAttributes(Context context, AttributeList attributes) throws MatrixException {
        setAttributeValues(context, attributes);
    }

    public void setAttributeValues(Context context, AttributeList attributes) throws MatrixException {
        StandInDatabase.PathRec path = StandInDatabase.get().findPath(pathId);
        if (path == null)
            throw new MatrixException("Path '" + pathId + "' does not exist");
        for (Attribute a : attributes)
            path.attributes.put(StandInDatabase.get().attributeKey(path.attributes, a.getName()), a.getValue());
    }
}

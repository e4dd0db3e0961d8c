// Stand-in for the host platform's BusinessObject: a handle on an object of the in-memory stand-in database.
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessObject {
    protected String objectId;

    public BusinessObject(String id) {
        this.objectId = id;
    }

    public BusinessObject(String type, String name, String revision, String vault) {
        StandInDatabase.Obj obj = StandInDatabase.get().find(type, name, revision);
        this.objectId = obj == null ? null : obj.id;
    }

    protected StandInDatabase.Obj obj() throws MatrixException {
        return StandInDatabase.get().require(objectId);
    }

    public String getObjectId() {
        return objectId;
    }

    public String getObjectId(Context context) throws MatrixException {
        return obj().id;
    }

    public boolean exists(Context context) throws MatrixException {
        return objectId != null && StandInDatabase.get().find(objectId) != null;
    }

    public void open(Context context) throws MatrixException {
        obj();
    }

    public void close(Context context) throws MatrixException {
    }

    public String getTypeName() throws MatrixException {
        return obj().type;
    }

    public String getName() throws MatrixException {
        return obj().name;
    }

    public String getRevision() throws MatrixException {
        return obj().revision;
    }

    public void remove(Context context) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase.get().removeObject(obj().id);
    }

    public BusinessObjectWithSelect select(Context context, StringList selects) throws MatrixException {
        return new BusinessObjectWithSelect(obj(), selects);
    }
}

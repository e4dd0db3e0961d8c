// Stand-in for the host platform's Relationship: a handle on a relationship of the in-memory stand-in database.
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Relationship {
    protected String relId;

    public Relationship() {
    }

    public Relationship(String id) {
        this.relId = id;
    }

    protected StandInDatabase.Rel rel() throws MatrixException {
        StandInDatabase.Rel rel = StandInDatabase.get().findRel(relId);
        if (rel == null)
            throw new MatrixException("Relationship '" + relId + "' does not exist");
        return rel;
    }

    /** The host names a relationship by its id. */
    public String getName() {
        return relId;
    }

    public String getTypeName() throws MatrixException {
        return rel().type;
    }

    public BusinessObject getFrom() throws MatrixException {
        return new BusinessObject(rel().from);
    }

    public BusinessObject getTo() throws MatrixException {
        return new BusinessObject(rel().to);
    }

    public boolean exists(Context context) throws MatrixException {
        return StandInDatabase.get().findRel(relId) != null;
    }

    public void open(Context context) throws MatrixException {
        rel();
    }

    public AttributeList getAttributes(Context context) throws MatrixException {
        AttributeList list = new AttributeList();
        for (java.util.Map.Entry<String, String> e : rel().attributes.entrySet())
            list.add(new Attribute(e.getKey(), e.getValue()));
        return list;
    }

    public void close(Context context) throws MatrixException {
    }

    /** The interfaces of a relationship, kept as its attributes interface[X] = TRUE. */
    public BusinessInterfaceList getBusinessInterfaces(Context context) throws MatrixException {
        BusinessInterfaceList list = new BusinessInterfaceList();
        for (java.util.Map.Entry<String, String> e : rel().attributes.entrySet())
            if (e.getKey().startsWith("interface[") && e.getKey().endsWith("]") && "TRUE".equals(e.getValue()))
                list.add(new BusinessInterface(e.getKey().substring(10, e.getKey().length() - 1)));
        return list;
    }

    public void remove(Context context) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase.get().removeRel(rel().id);
    }

    /** The relationships of these ids with the selectables asked for; the host refuses an unknown id. */
    public static RelationshipWithSelectList getSelectRelationshipData(Context context, String[] ids, StringList selects)
            throws MatrixException {
        RelationshipWithSelectList list = new RelationshipWithSelectList();
        for (String id : ids)
            list.add(new RelationshipWithSelect(new Relationship(id).rel(), selects));
        return list;
    }

    public static RelationshipWithSelectList getSelectRelationshipData(Context context, StringList ids, StringList selects,
            boolean unused) throws MatrixException {
        return getSelectRelationshipData(context, ids.toArray(new String[0]), selects);
    }

    public static RelationshipWithSelectList getSelectRelationshipData(Context context, String[] ids, StringList selects,
            boolean unused) throws MatrixException {
        return getSelectRelationshipData(context, ids, selects);
    }

    public static RelationshipWithSelectList getSelectRelationshipData(Context context, StringList ids, StringList selects)
            throws MatrixException {
        return getSelectRelationshipData(context, ids.toArray(new String[0]), selects);
    }

    /** A new path of this type owned by this connection, through the elements' physical ids, with the attributes; its id. */
    public String addPath(Context context, String pathType, Path.Element[] elements, AttributeList attributes) throws MatrixException {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (Path.Element e : elements)
            ids.add(e.physicalId);
        StandInDatabase.PathRec path = StandInDatabase.get().createPath(pathType, rel().id, ids);
        if (attributes != null)
            for (Attribute a : attributes)
                path.attributes.put(a.getName(), a.getValue());
        return path.id;
    }

    public void setAttributeValues(Context context, AttributeList attributes) throws MatrixException {
        StandInDatabase.Rel r = rel();
        for (Attribute a : attributes) // under the key the relationship already holds it
            r.attributes.put(StandInDatabase.get().attributeKey(r.attributes, a.getName()), a.getValue());
    }

    /** The attribute of this name (a type's own attribute under either name); an unset one has an empty value. */
    public Attribute getAttributeValues(Context context, String name) throws MatrixException {
        StandInDatabase.Rel r = rel();
        return new Attribute(name, r.attributes.getOrDefault(StandInDatabase.get().attributeKey(r.attributes, name), ""));
    }

    public void setAttributes(Context context, AttributeList attributes) throws MatrixException {
        setAttributeValues(context, attributes);
    }

    /** Kept as the attribute interface[X] = TRUE, as getBusinessInterfaces reads it. */
    public void addBusinessInterface(Context context, BusinessInterface itf) throws MatrixException {
        rel().attributes.put("interface[" + itf.getName() + "]", "TRUE");
    }

    /** Ownership (user, organization, project) is kept as the relationship's attributes owner, organization, project. */
    public void setOwnership(Context context, boolean byPass, boolean changeOwner, boolean keepGrant, String user,
            String organization, String project) throws MatrixException {
        StandInDatabase.Rel r = rel();
        r.attributes.put("owner", user);
        r.attributes.put("organization", organization);
        r.attributes.put("project", project);
    }

    /** Changes are written at once in the stand-in: only checks the relationship exists. */
    public void update(Context context) throws MatrixException {
        rel();
    }
}

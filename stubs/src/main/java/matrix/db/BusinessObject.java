// Stand-in for the host platform's BusinessObject: a handle on an object of the in-memory stand-in database.
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessObject {
    protected String objectId;

    public BusinessObject(String id) {
        this.objectId = id;
    }

    /** A handle on no object yet (see create). */
    public BusinessObject() {
    }

    /** Creates the object the parameters describe; this handle then names it. */
    public void create(Context context, CreateParameters params) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase.Obj o = StandInDatabase.get().createObject(params.type, params.name, params.revision, context.getVault().getName(), params.policy);
        if (params.physicalId != null)
            o.physicalid = params.physicalId;
        if (params.attributes != null)
            for (Attribute a : params.attributes)
                o.attributes.put(a.getName(), a.getValue());
        objectId = o.id;
    }

    /** The attributes named that the object holds, each under the name asked. */
    public AttributeList getAttributeValues(Context context, StringList names) throws MatrixException {
        AttributeList out = new AttributeList();
        for (String name : names)
            if (obj().attributes.containsKey(key(name)))
                out.add(new Attribute(name, obj().attributes.get(key(name))));
        return out;
    }

    public AttributeList getAttributes(Context context, StringList names) throws MatrixException {
        return getAttributeValues(context, names);
    }

    public Policy getPolicy(Context context) throws MatrixException {
        return new Policy(obj().policy);
    }

    public String getVault(Context context) throws MatrixException {
        return obj().vault;
    }

    /** A copy (type, policy, attributes, interfaces) under the identity the parameters give. */
    public BusinessObject clone(Context context, CloneParameters params) throws MatrixException {
        StandInDatabase.Obj o = obj();
        StandInDatabase.Obj copy = StandInDatabase.get().createObject(o.type, params.name, params.revision,
                params.vault == null ? o.vault : params.vault, o.policy);
        if (params.physicalId != null)
            copy.physicalid = params.physicalId;
        copy.attributes.putAll(o.attributes);
        copy.interfaces.addAll(o.interfaces);
        return new BusinessObject(copy.id);
    }

    public BusinessObject clone(Context context, String name, String revision, String vault) throws MatrixException {
        return clone(context, CloneParameters.getParams().setNewName(name).setNewRev(revision).setNewVault(vault));
    }

    /** A new revision: a copy under the same name, of the revision given (the next one when null or empty). */
    public BusinessObject revise(Context context, String revision, String vault) throws MatrixException {
        String rev = obj().revision;
        if (revision == null || revision.isEmpty())
            revision = rev.isEmpty() ? "1" : rev.substring(0, rev.length() - 1) + (char) (rev.charAt(rev.length() - 1) + 1);
        return clone(context, obj().name, revision, vault);
    }

    public void setAttributes(Context context, AttributeList attributes) throws MatrixException {
        setAttributeValues(context, attributes);
    }

    public Relationship connect(Context context, RelationshipType type, boolean isFrom, BusinessObject other) throws MatrixException {
        return connect(context, null, type, isFrom, other, null);
    }

    public BusinessObject(String type, String name, String revision, String vault) {
        StandInDatabase.Obj obj = StandInDatabase.get().find(type, name, revision);
        this.objectId = obj == null ? null : obj.id;
        this.toCreate = new String[] { type, name, revision, vault };
    }

    /** Type, name, revision and vault given to the constructor, for create(context, policy). */
    private String[] toCreate;

    /** Creates the object named at construction under that policy; this handle then names it. */
    public void create(Context context, String policy) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        if (toCreate == null || StandInDatabase.get().find(toCreate[0], toCreate[1], toCreate[2]) != null)
            throw new MatrixException("Business object already exists or is not named");
        objectId = StandInDatabase.get().createObject(toCreate[0], toCreate[1], toCreate[2], toCreate[3], policy).id;
    }

    public String getTypeName(Context context) throws MatrixException {
        return obj().type;
    }

    public BusinessType getBusinessType(Context context) throws MatrixException {
        return new BusinessType(obj().type);
    }

    public void setDescription(Context context, String description) throws MatrixException {
        obj().attributes.put("description", description);
    }

    public String getDescription(Context context) throws MatrixException {
        return obj().attributes.getOrDefault("description", "");
    }

    /** The relationships that start or end on this object. */
    public RelationshipList getAllRelationship(Context context) throws MatrixException {
        RelationshipList all = getFromRelationship(context);
        all.addAll(getToRelationship(context));
        return all;
    }

    protected StandInDatabase.Obj obj() throws MatrixException {
        return StandInDatabase.get().require(objectId);
    }

    /** The key the object holds an attribute under (a type's own attribute as "Type.attr" or "attr", an extension's under either name). */
    private String key(String name) throws MatrixException {
        return StandInDatabase.get().attributeKey(obj().attributes, name);
    }

    /** The revision before this one: the object of the same type and name (and version family, when kept) with the greatest lower major order, else revision. */
    public BusinessObject getPreviousRevision(Context context) throws MatrixException {
        StandInDatabase.Obj self = obj(), previous = null;
        for (StandInDatabase.Obj o : StandInDatabase.get().objects())
            if (o != self && o.type.equals(self.type) && o.name.equals(self.name)
                    && java.util.Objects.equals(o.attributes.get("versionid"), self.attributes.get("versionid"))
                    && revisionOrder(o, self) < 0 && (previous == null || revisionOrder(o, previous) > 0))
                previous = o;
        if (previous == null)
            throw new MatrixException("No previous revision of '" + objectId + "'");
        return new BusinessObject(previous.id);
    }

    private static int revisionOrder(StandInDatabase.Obj a, StandInDatabase.Obj b) {
        String ma = a.attributes.get("majororder"), mb = b.attributes.get("majororder");
        return ma != null && mb != null ? Integer.compare(Integer.parseInt(ma), Integer.parseInt(mb)) : a.revision.compareTo(b.revision);
    }

    public String getObjectId() {
        return objectId;
    }

    public String getObjectId(Context context) throws MatrixException {
        return obj().id;
    }

    /** Whether an object, or a relationship, of this id is in the stand-in database. */
    public boolean exists(Context context) throws MatrixException {
        return objectId != null && (StandInDatabase.get().find(objectId) != null || StandInDatabase.get().findRel(objectId) != null);
    }

    /** Whether open was called on this handle and close was not called since. */
    private boolean open;

    public void open(Context context) throws MatrixException {
        obj();
        open = true;
    }

    public void open(Context context, boolean unused) throws MatrixException {
        obj();
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    /** The stand-in keeps no access rights: a connected context has every access on an existing object. */
    public boolean checkAccess(Context context, short access) throws MatrixException {
        obj();
        return context != null && context.isConnected();
    }

    /** The owner kept by setOwnership, else the object's originator. */
    public User getOwner(Context context) throws MatrixException {
        String owner = obj().attributes.get("owner");
        return new User(owner == null ? obj().attributes.getOrDefault("Originator", "") : owner);
    }

    public User getOrganizationOwner(Context context) throws MatrixException {
        return new User(obj().attributes.getOrDefault("organization", ""));
    }

    public void close(Context context) throws MatrixException {
        open = false;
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

    /** Removes the objects of these ids; the host reads a "B" before a 32-character physical id as an object's id. */
    public static void remove(Context context, String[] ids) throws MatrixException {
        for (String id : ids)
            new BusinessObject(id.length() == 33 && id.startsWith("B") ? id.substring(1) : id).remove(context);
    }

    /** The attribute of this name; one its type declares but the object never got reads as empty text, 0 or false, one it does not declare as null. */
    public Attribute getAttributeValues(Context context, String name, boolean unused) throws MatrixException {
        StandInDatabase db = StandInDatabase.get();
        String value = obj().attributes.get(key(name)), own = db.ownAttribute(name) ? name.substring(name.indexOf('.') + 1) : name;
        if (value == null && db.attribute(obj().type, own) != null)
            value = java.util.Objects.requireNonNullElse(db.unsetValue(obj().type, own), "");
        return value == null ? null : new Attribute(name, value);
    }

    /** The attribute of this name; an attribute the object never got reads as empty. */
    public Attribute getAttributeValues(Context context, String name) throws MatrixException {
        String value = obj().attributes.get(key(name));
        return new Attribute(name, value == null ? "" : value);
    }

    public void setAttributeValue(Context context, String name, String value) throws MatrixException {
        obj().attributes.put(key(name), value);
    }

    /** The files of the object in one format (all formats when format is null). */
    public FileList getFiles(Context context, String format) throws MatrixException {
        FileList list = new FileList();
        for (File file : StandInDatabase.get().files(obj().id))
            if (format == null || format.equals(file.getFormat()))
                list.add(file);
        return list;
    }

    /** Checks the file directory/fileName in under format; without append the object's files of that format are replaced. */
    public void checkinFile(Context context, boolean unlock, boolean append, String host, String format, String store,
            String fileName, String directory) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        byte[] content;
        try {
            content = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(directory, fileName));
        } catch (java.io.IOException e) {
            throw new MatrixException("Cannot read " + fileName + ": " + e.getMessage());
        }
        java.util.List<File> files = StandInDatabase.get().files(obj().id);
        synchronized (StandInDatabase.get()) {
            if (!append)
                files.removeIf(f -> f.getFormat().equals(format));
            files.add(new File(fileName, format, content));
        }
    }

    public String getPhysicalId(Context context) throws MatrixException {
        return obj().physicalid;
    }

    /** The relationships that start from this object. */
    public RelationshipList getFromRelationship(Context context) throws MatrixException {
        RelationshipList list = new RelationshipList();
        String id = obj().id;
        for (StandInDatabase.Rel r : StandInDatabase.get().relationships())
            if (id.equals(r.from))
                list.add(new Relationship(r.id));
        return list;
    }

    public BusinessObjectAttributes getAttributes(Context context) throws MatrixException {
        AttributeList list = new AttributeList();
        for (java.util.Map.Entry<String, String> e : obj().attributes.entrySet())
            list.add(new Attribute(e.getKey(), e.getValue()));
        return new BusinessObjectAttributes(list);
    }

    public void setAttributeValues(Context context, AttributeList attributes) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase.Obj obj = obj();
        for (Attribute a : attributes)
            obj.attributes.put(key(a.getName()), a.getValue());
    }

    public BusinessInterfaceList getBusinessInterfaces(Context context) throws MatrixException {
        BusinessInterfaceList list = new BusinessInterfaceList();
        for (String name : obj().interfaces)
            list.add(new BusinessInterface(name));
        return list;
    }

    public BusinessObjectWithSelect select(Context context, StringList selects) throws MatrixException {
        return new BusinessObjectWithSelect(obj(), selects);
    }

    /** The objects of these ids with the selectables asked for; the host refuses an unknown id. */
    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context context, String[] ids, StringList selects)
            throws MatrixException {
        BusinessObjectWithSelectList list = new BusinessObjectWithSelectList();
        for (String id : ids)
            list.add(new BusinessObjectWithSelect(StandInDatabase.get().require(id), selects));
        return list;
    }

    /** The same; with refuseUnknown false an unknown id answers a row without values instead. */
    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context context, String[] ids, StringList selects,
            boolean refuseUnknown) throws MatrixException {
        if (refuseUnknown)
            return getSelectBusinessObjectData(context, ids, selects);
        BusinessObjectWithSelectList list = new BusinessObjectWithSelectList();
        for (String id : ids)
            list.add(StandInDatabase.get().find(id) == null ? new BusinessObjectWithSelect(id) : new BusinessObjectWithSelect(StandInDatabase.get().find(id), selects));
        return list;
    }

    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context context, StringList ids, StringList selects,
            boolean refuseUnknown) throws MatrixException {
        return getSelectBusinessObjectData(context, ids.toArray(new String[0]), selects, refuseUnknown);
    }

    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context context, StringList ids, StringList selects)
            throws MatrixException {
        return getSelectBusinessObjectData(context, ids.toArray(new String[0]), selects);
    }

    /** The relationships that end on this object. */
    public RelationshipList getToRelationship(Context context) throws MatrixException {
        RelationshipList list = new RelationshipList();
        String id = obj().id;
        for (StandInDatabase.Rel r : StandInDatabase.get().relationships())
            if (id.equals(r.to))
                list.add(new Relationship(r.id));
        return list;
    }

    public String getVault() throws MatrixException {
        return obj().vault;
    }

    public void addBusinessInterface(Context context, BusinessInterface itf) throws MatrixException {
        obj().interfaces.add(itf.getName());
    }

    public void removeBusinessInterface(Context context, BusinessInterface itf) throws MatrixException {
        obj().interfaces.remove(itf.getName());
    }

    /** A new path of this type owned by this object, through the elements' physical ids, with the attributes. */
    public Path addPath(Context context, String pathType, Path.Element[] elements, AttributeList attributes) throws MatrixException {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (Path.Element e : elements)
            ids.add(e.physicalId);
        StandInDatabase.PathRec path = StandInDatabase.get().createPath(pathType, obj().id, ids);
        if (attributes != null)
            for (Attribute a : attributes)
                path.attributes.put(a.getName(), a.getValue());
        return new Path(path.id);
    }

    /** Removes the paths this object owns. */
    public void deleteAllPaths(Context context) throws MatrixException {
        String id = obj().id;
        for (StandInDatabase.PathRec p : StandInDatabase.get().paths())
            if (id.equals(p.owner))
                StandInDatabase.get().removePath(p.id);
    }

    /** Removes the paths of this type that this object owns. */
    public void deleteAllPaths(Context context, String pathType) throws MatrixException {
        String id = obj().id;
        for (StandInDatabase.PathRec p : StandInDatabase.get().paths())
            if (id.equals(p.owner) && p.type.equals(pathType))
                StandInDatabase.get().removePath(p.id);
    }

    /** A new relationship of the type from this object to the other (isFrom) or from the other to this one. */
    public Relationship connect(Context context, Visuals visuals, RelationshipType type, boolean isFrom, BusinessObject other,
            AttributeList attributes) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase.Rel rel = isFrom ? StandInDatabase.get().connect(type.getName(), end(), other.end())
                : StandInDatabase.get().connect(type.getName(), other.end(), end());
        if (attributes != null)
            for (Attribute a : attributes)
                rel.attributes.put(a.getName(), a.getValue());
        return new Relationship(rel.id);
    }

    /** This handle's id as a connection end: a relationship id (fromrel, torel) as it is, else the object's id. */
    private String end() throws MatrixException {
        return StandInDatabase.get().findRel(objectId) != null ? objectId : obj().id;
    }

    /** A new relationship to (from) the target the parameters name, carrying their interfaces. */
    public Relationship connect(Context context, ConnectParameters params) throws MatrixException {
        Relationship rel = connect(context, null, params.relType, params.from, new BusinessObject(params.target), null);
        if (params.interfaces != null)
            for (BusinessInterface itf : params.interfaces)
                rel.addBusinessInterface(context, itf);
        return rel;
    }

    /** Removes the relationships of the type between this object and the other, in the direction connect made them. */
    public void disconnect(Context context, RelationshipType type, boolean isFrom, BusinessObject other) throws MatrixException {
        String from = isFrom ? obj().id : other.obj().id, to = isFrom ? other.obj().id : obj().id;
        boolean found = false;
        for (StandInDatabase.Rel r : StandInDatabase.get().relationships())
            if (r.type.equals(type.getName()) && r.from.equals(from) && r.to.equals(to)) {
                StandInDatabase.get().removeRel(r.id);
                found = true;
            }
        if (!found)
            throw new MatrixException("No " + type.getName() + " connection between '" + from + "' and '" + to + "'");
    }

    /** Puts this object in the version family of the version id at the major order (kept as its selectables). */
    public void addAsMajorRevision(Context context, String versionId, int majorOrder) throws MatrixException {
        obj().attributes.put("versionid", versionId);
        obj().attributes.put("majororder", String.valueOf(majorOrder));
    }

    /** Ownership (user, organization, project) is kept as the object's attributes owner, organization, project. */
    public void setOwnership(Context context, boolean byPass, boolean changeOwner, boolean keepGrant, String user,
            String organization, String project) throws MatrixException {
        StandInDatabase.Obj o = obj();
        o.attributes.put("owner", user);
        o.attributes.put("organization", organization);
        o.attributes.put("project", project);
    }

    public BusinessObjectBasics getBasics(Context context) throws MatrixException {
        return new BusinessObjectBasics(obj());
    }

    /** One level of the object's relationships of the pattern ("*" for any) to objects of the type pattern (kinds of the listed types); the other filters are not applied. */
    public ExpansionIterator getExpansionIterator(Context context, String relPattern, String typePattern, StringList busSelects,
            StringList relSelects, boolean getTo, boolean getFrom, short recurse, String objectWhere, String relWhere, short limit,
            boolean checkHidden, boolean preventDuplicates, short pageSize) throws MatrixException {
        return new ExpansionIterator(obj().id, relPattern, typePattern, busSelects, relSelects, getTo, getFrom);
    }

    public ExpansionIterator getExpansionIterator(Context context, ExpandParams p) throws MatrixException {
        return new ExpansionIterator(obj().id, p.relPattern, p.typePattern, p.busSelects, p.relSelects, p.getTo, p.getFrom);
    }

    /** Changes are written at once in the stand-in: only checks the object exists. */
    public void update(Context context) throws MatrixException {
        obj();
    }
}

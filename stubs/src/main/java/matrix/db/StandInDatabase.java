// Stand-in for the host platform's database: business objects and relationships held in memory, optionally loaded from the JSON file named by -Dstandin.db.
package matrix.db;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonValue;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.DateFormatUtil;
import matrix.util.MatrixException;

/**
 * The one in-memory database of the stand-in. JSON format:
 * <pre>
 * { "types": {"Child": "Parent", "T": {"parent", "package", "policy", "extension": true, "disciplines": [..], "instances": [..],
 *                                      "attributes": {"A": {"type": "String", "protection": "User", "multi": false}}}},
 *   "users": [{"name": "u", "password": "p", "roles": ["r"]}],
 *   "settings": {"key": "value"},
 *   "objects": [{"id", "physicalid", "type", "name", "revision", "vault", "policy", "current",
 *                "attributes": {..}, "interfaces": [..]}],
 *   "relationships": [{"id", "type", "from", "to", "attributes": {..}}] }
 * </pre>
 * Dates are written in {@link DateFormatUtil#GENERIC_PATTERN}.
 */
public final class StandInDatabase {

    /** A business object. */
    public static final class Obj {
        public String id;
        public String physicalid;
        public String type = "";
        public String name = "";
        public String revision = "";
        public String vault = "";
        public String policy = "";
        public String current = "";
        public final Map<String, String> attributes = new LinkedHashMap<>();
        public final Set<String> interfaces = new LinkedHashSet<>();
    }

    /** A relationship between two business objects. */
    public static final class Rel {
        public String id;
        public String type = "";
        public String from;
        public String to;
        public final Map<String, String> attributes = new LinkedHashMap<>();
    }

    /** A path (such as a semantic relation) owned by an object or a relationship: ordered element ids. */
    public static final class PathRec {
        public String id;
        public String type = "";
        public String owner;
        public final List<String> elements = new ArrayList<>();
        public final Map<String, String> attributes = new LinkedHashMap<>();
    }

    /** What is declared of a type besides its parent, read by every dictionary. */
    public static final class TypeDecl {
        public String pkg = "";
        public boolean extension;
        /** The policy of the type's new objects, "" when none is declared. */
        public String policy = "";
        /** Attribute name to {value type, protection (an IPLMDictionaryProtection name), "true" when multi-valuated}. */
        public final Map<String, String[]> attributes = new LinkedHashMap<>();
        public final Set<String> disciplines = new LinkedHashSet<>();
        /** The instance types that may instantiate this reference type. */
        public final List<String> instances = new ArrayList<>();
    }

    private static StandInDatabase instance;

    private final Map<String, Obj> objects = new LinkedHashMap<>();
    private final Map<String, Rel> relationships = new LinkedHashMap<>();
    private final Map<String, PathRec> paths = new LinkedHashMap<>();
    private final Map<String, String> typeParents = new LinkedHashMap<>();
    private final Map<String, TypeDecl> typeDecls = new LinkedHashMap<>();
    private final Map<String, String> users = new LinkedHashMap<>();
    private final Map<String, List<String>> userRoles = new LinkedHashMap<>();
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final List<String> commands = new ArrayList<>();
    private final Map<String, Object> standInState = new LinkedHashMap<>();

    /** The database of this run, loaded from -Dstandin.db the first time it is asked for. */
    public static synchronized StandInDatabase get() {
        if (instance == null) {
            instance = new StandInDatabase();
            String file = System.getProperty("standin.db");
            if (file != null && !file.isEmpty()) {
                try (Reader reader = new FileReader(file)) {
                    instance.load(reader);
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read stand-in database " + file, e);
                }
            }
        }
        return instance;
    }

    /** Empties the database (a new run). */
    public static synchronized void reset() {
        instance = null;
    }

    /** Loads objects, relationships, types and users from JSON. */
    public synchronized void load(Reader reader) {
        JsonObject root;
        try (JsonReader jr = Json.createReader(reader)) {
            root = jr.readObject();
        }
        if (root.containsKey("types"))
            for (Map.Entry<String, JsonValue> e : root.getJsonObject("types").entrySet())
                if (e.getValue() instanceof jakarta.json.JsonString)
                    typeParents.put(e.getKey(), ((jakarta.json.JsonString) e.getValue()).getString());
                else
                    readType(e.getKey(), e.getValue().asJsonObject());
        for (String type : root.getOrDefault("types", JsonValue.EMPTY_JSON_OBJECT).asJsonObject().keySet()) // declared without a package: its nearest ancestor's
            for (String t = type; typeDecl(type).pkg.isEmpty() && t != null; t = typeParents.get(t))
                typeDecl(type).pkg = typeDecls.containsKey(t) ? typeDecls.get(t).pkg : "";
        if (root.containsKey("users"))
            for (JsonValue v : root.getJsonArray("users")) {
                JsonObject u = v.asJsonObject();
                users.put(u.getString("name"), u.getString("password", ""));
                List<String> roles = new ArrayList<>();
                if (u.containsKey("roles"))
                    for (JsonValue r : u.getJsonArray("roles"))
                        roles.add(((jakarta.json.JsonString) r).getString());
                userRoles.put(u.getString("name"), roles);
            }
        if (root.containsKey("settings"))
            for (Map.Entry<String, JsonValue> e : root.getJsonObject("settings").entrySet())
                settings.put(e.getKey(), e.getValue() instanceof jakarta.json.JsonString
                        ? ((jakarta.json.JsonString) e.getValue()).getString() : e.getValue().toString());
        if (root.containsKey("objects"))
            for (JsonValue v : root.getJsonArray("objects")) {
                JsonObject o = v.asJsonObject();
                Obj obj = new Obj();
                obj.id = o.getString("id", newId());
                obj.physicalid = o.getString("physicalid", obj.id);
                obj.type = o.getString("type", "");
                obj.name = o.getString("name", "");
                obj.revision = o.getString("revision", "");
                obj.vault = o.getString("vault", "");
                obj.policy = o.getString("policy", "");
                obj.current = o.getString("current", "");
                readAttributes(o, obj.attributes);
                if (o.containsKey("files")) // checked-in files: name, format, text content
                    for (JsonValue f : o.getJsonArray("files"))
                        files(obj.id).add(new File(f.asJsonObject().getString("name"), f.asJsonObject().getString("format", "generic"),
                                f.asJsonObject().getString("content", "").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
                if (o.containsKey("interfaces"))
                    for (JsonValue i : o.getJsonArray("interfaces"))
                        obj.interfaces.add(((jakarta.json.JsonString) i).getString());
                objects.put(obj.id, obj);
            }
        if (root.containsKey("relationships"))
            for (JsonValue v : root.getJsonArray("relationships")) {
                JsonObject o = v.asJsonObject();
                Rel rel = new Rel();
                rel.id = o.getString("id", newId());
                rel.type = o.getString("type", "");
                rel.from = o.getString("from");
                rel.to = o.getString("to");
                readAttributes(o, rel.attributes);
                relationships.put(rel.id, rel);
            }
    }

    private void readType(String type, JsonObject t) {
        TypeDecl d = declareType(type, t.getString("parent", null), t.getString("package", ""));
        d.extension = t.getBoolean("extension", false);
        d.policy = t.getString("policy", d.policy);
        for (JsonValue v : t.getOrDefault("disciplines", JsonValue.EMPTY_JSON_ARRAY).asJsonArray())
            d.disciplines.add(((jakarta.json.JsonString) v).getString());
        for (JsonValue v : t.getOrDefault("instances", JsonValue.EMPTY_JSON_ARRAY).asJsonArray())
            d.instances.add(((jakarta.json.JsonString) v).getString());
        for (Map.Entry<String, JsonValue> a : t.getOrDefault("attributes", JsonValue.EMPTY_JSON_OBJECT).asJsonObject().entrySet())
            declareAttribute(type, a.getKey(), a.getValue().asJsonObject().getString("type", "String"),
                    a.getValue().asJsonObject().getString("protection", "User"), a.getValue().asJsonObject().getBoolean("multi", false));
    }

    private static void readAttributes(JsonObject o, Map<String, String> into) {
        if (o.containsKey("attributes"))
            for (Map.Entry<String, JsonValue> e : o.getJsonObject("attributes").entrySet())
                into.put(e.getKey(), e.getValue() instanceof jakarta.json.JsonString ? ((jakarta.json.JsonString) e.getValue()).getString()
                        : JsonValue.TRUE.equals(e.getValue()) || JsonValue.FALSE.equals(e.getValue()) ? e.getValue().toString().toUpperCase() : e.getValue().toString());
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    // ---------------------------------------------------------------- users and types

    public synchronized void addUser(String name, String password) {
        users.put(name, password);
    }

    /** True when no user is declared, or the user is declared with this password. */
    public synchronized boolean checkUser(String name, String password) {
        return users.isEmpty() || (users.containsKey(name) && users.get(name).equals(password == null ? "" : password));
    }

    /** The roles (security contexts) declared for a user, empty for an unknown one. */
    public synchronized List<String> rolesOf(String name) {
        return userRoles.getOrDefault(name, Collections.emptyList());
    }

    /** A server setting, or null when none is stored. */
    public synchronized String setting(String key) {
        return settings.get(key);
    }

    public synchronized void declareType(String type, String parent) {
        typeParents.put(type, parent);
    }

    /** The types declared with a parent, in declaration order. */
    public synchronized List<String> types() {
        return new ArrayList<>(typeParents.keySet());
    }

    /** True when the type is declared, as a child or as a parent. */
    public synchronized boolean hasType(String type) {
        return typeParents.containsKey(type) || typeParents.containsValue(type);
    }

    /** The declared parent of a type, or null. */
    public synchronized String parentType(String type) {
        return typeParents.get(type);
    }

    /** The types declared with this parent. */
    public synchronized List<String> childTypes(String parent) {
        List<String> children = new ArrayList<>();
        for (Map.Entry<String, String> e : typeParents.entrySet())
            if (parent.equals(e.getValue()))
                children.add(e.getKey());
        return children;
    }

    /** The declaration of a type (package, attributes, ...), empty until something is declared. */
    public synchronized TypeDecl typeDecl(String type) {
        return typeDecls.computeIfAbsent(type, k -> new TypeDecl());
    }

    /** Declares a type of a package (a core dictionary modeler); a null parent keeps the one declared. */
    public synchronized TypeDecl declareType(String type, String parent, String pkg) {
        if (parent != null || !typeParents.containsKey(type))
            typeParents.put(type, parent);
        if (pkg != null && !pkg.isEmpty())
            typeDecl(type).pkg = pkg;
        return typeDecl(type);
    }

    /** Declares an extension type of a package. */
    public synchronized TypeDecl declareExtension(String pkg, String extension) {
        TypeDecl d = declareType(extension, null, pkg);
        d.extension = true;
        return d;
    }

    /** Declares an attribute of a type: value type (String, Integer, Double, Boolean, Date, Clob), protection (User, Free, Internal, ...). */
    public synchronized void declareAttribute(String type, String name, String valueType, String protection, boolean multiValuated) {
        typeDecl(type).attributes.put(name, new String[] {valueType, protection, String.valueOf(multiValuated)});
    }

    /** The attribute declared to the type or its nearest ancestor, or null. */
    public synchronized String[] attribute(String type, String name) {
        for (String t = type; t != null; t = typeParents.get(t))
            if (typeDecls.containsKey(t) && typeDecls.get(t).attributes.containsKey(name))
                return typeDecls.get(t).attributes.get(name);
        return null;
    }

    /** What a database column holds for a number or boolean declared to the type (short or "package/type") but never set: 0 or false; else null (an empty string reads as NULL). */
    public synchronized String unsetValue(String type, String name) {
        String[] a = attribute(type.substring(type.indexOf('/') + 1), name);
        return a == null || Boolean.parseBoolean(a[2]) ? null : a[0].equals("Integer") || a[0].equals("Double") ? "0" : a[0].equals("Boolean") ? "false" : null;
    }

    /** The key of an extension attribute "Ext.attr" as a PLMQL save writes it, "Ext(package/Ext).attr". */
    public String plmqlAttribute(String key) {
        return key.indexOf('.') < 0 ? key : "Ext(" + plmqlType(key.substring(0, key.indexOf('.'))) + ")" + key.substring(key.indexOf('.'));
    }

    /** Whether a key "Type.attr" names an attribute of a declared type that is no extension. */
    public synchronized boolean ownAttribute(String key) {
        TypeDecl d = key.indexOf('.') < 0 ? null : typeDecls.get(key.substring(0, key.indexOf('.')));
        return d != null && !d.extension;
    }

    /** The key these attributes hold an attribute under: an extension attribute under either name it is written with, "Ext.attr" (JSON, MQL selects)
     *  or "Ext(package/Ext).attr" (PLMQL); a type's own attribute under "Type.attr" or "attr". */
    public synchronized String attributeKey(Map<String, String> attributes, String key) {
        Matcher ext = Pattern.compile("Ext\\((?:[^)/]*/)?([^)]*)\\)(\\..+)").matcher(key);
        String other = ext.matches() ? ext.group(1) + ext.group(2) : ownAttribute(key) ? key.substring(key.indexOf('.') + 1) : key.indexOf('.') >= 0 ? plmqlAttribute(key)
                : attributes.keySet().stream().filter(k -> ownAttribute(k) && k.substring(k.indexOf('.') + 1).equals(key)).findFirst().orElse(key);
        return !attributes.containsKey(key) && attributes.containsKey(other) ? other : key;
    }

    /** The PLMQL name of a type, "package/type" from its declared package; the type itself when it has none. */
    public synchronized String plmqlType(String type) {
        TypeDecl d = type == null ? null : typeDecls.get(type);
        return d == null || d.pkg.isEmpty() ? type : d.pkg + "/" + type;
    }

    public synchronized boolean isKindOf(String type, String ancestor) {
        for (String t = type; t != null; t = typeParents.get(t))
            if (t.equals(ancestor))
                return true;
        return false;
    }

    // ---------------------------------------------------------------- objects

    public synchronized Obj createObject(String type, String name, String revision, String vault, String policy) {
        Obj obj = new Obj();
        obj.id = newId();
        obj.physicalid = obj.id;
        obj.type = type == null ? "" : type;
        obj.name = name == null ? "" : name;
        obj.revision = revision == null ? "" : revision;
        obj.vault = vault == null ? "" : vault;
        obj.policy = policy == null ? "" : policy;
        objects.put(obj.id, obj);
        return obj;
    }

    /** An object under the id given, its physical id too (a save names the ids of the objects it makes). */
    public synchronized Obj createObject(String id, String type, String name, String revision, String vault, String policy) {
        Obj obj = createObject(type, name, revision, vault, policy);
        objects.remove(obj.id);
        obj.id = obj.physicalid = id;
        objects.put(id, obj);
        return obj;
    }

    /** The object of this id or physicalid, or null. */
    public synchronized Obj find(String id) {
        if (id == null)
            return null;
        Obj obj = objects.get(id);
        if (obj == null)
            for (Obj o : objects.values())
                if (id.equals(o.physicalid))
                    return o;
        return obj;
    }

    /** The object of this id or physicalid; the host refuses an unknown id. */
    public synchronized Obj require(String id) throws MatrixException {
        Obj obj = find(id);
        if (obj == null)
            throw new MatrixException("Business object '" + id + "' does not exist");
        return obj;
    }

    /** The object of this type, name and revision, or null. */
    public synchronized Obj find(String type, String name, String revision) {
        for (Obj o : objects.values())
            if (o.type.equals(type) && o.name.equals(name) && o.revision.equals(revision))
                return o;
        return null;
    }

    /** Removes an object and the relationships that end on it. */
    public synchronized void removeObject(String id) throws MatrixException {
        Obj obj = require(id);
        objects.remove(obj.id);
        relationships.values().removeIf(r -> r.from.equals(obj.id) || r.to.equals(obj.id));
        paths.values().removeIf(p -> obj.id.equals(p.owner) || !relationships.containsKey(p.owner) && find(p.owner) == null);
    }

    public synchronized List<Obj> objects() {
        return new ArrayList<>(objects.values());
    }

    // ---------------------------------------------------------------- relationships

    public synchronized Rel connect(String type, String fromId, String toId) throws MatrixException {
        Rel rel = new Rel();
        rel.id = newId();
        rel.type = type == null ? "" : type;
        rel.from = relationships.containsKey(fromId) ? fromId : require(fromId).id; // a relationship end: fromrel
        rel.to = relationships.containsKey(toId) ? toId : require(toId).id; // torel
        relationships.put(rel.id, rel);
        return rel;
    }

    /** A relationship under the id given (a save names the ids of the instances it makes). */
    public synchronized Rel connect(String id, String type, String fromId, String toId) throws MatrixException {
        Rel rel = connect(type, fromId, toId);
        relationships.remove(rel.id);
        rel.id = id;
        relationships.put(id, rel);
        return rel;
    }

    public synchronized Rel findRel(String id) {
        return id == null ? null : relationships.get(id);
    }

    public synchronized void removeRel(String id) throws MatrixException {
        if (relationships.remove(id) == null)
            throw new MatrixException("Relationship '" + id + "' does not exist");
        paths.values().removeIf(p -> id.equals(p.owner));
    }

    public synchronized List<Rel> relationships() {
        return new ArrayList<>(relationships.values());
    }

    // ---------------------------------------------------------------- paths

    /** A new path of this type on its owner (object or relationship id), through the elements' ids. */
    public synchronized PathRec createPath(String type, String ownerId, List<String> elementIds) {
        PathRec path = new PathRec();
        path.id = newId();
        path.type = type == null ? "" : type;
        path.owner = ownerId;
        path.elements.addAll(elementIds);
        for (String id : elementIds) // the stamp each element has when the path is written
            if (find(id) != null || relationships.containsKey(id))
                path.attributes.put("proxystamp." + id, (find(id) != null ? find(id).attributes : relationships.get(id).attributes).getOrDefault("updatestamp", "0"));
        paths.put(path.id, path);
        return path;
    }

    public synchronized PathRec findPath(String id) {
        return id == null ? null : paths.get(id);
    }

    public synchronized void removePath(String id) throws MatrixException {
        if (paths.remove(id) == null)
            throw new MatrixException("Path '" + id + "' does not exist");
    }

    public synchronized List<PathRec> paths() {
        return new ArrayList<>(paths.values());
    }

    /** The values of one selectable on a relationship: id/physicalid/name, type, attribute[X], from.X, to.X, fromrel.X, torel.X, paths[T].path.X. */
    public synchronized List<String> select(Rel rel, String selectable) {
        List<String> values = new ArrayList<>();
        String s = selectable.trim();
        if (s.startsWith("from.") || s.startsWith("to.")) {
            Obj end = objects.get(s.startsWith("from.") ? rel.from : rel.to);
            return end == null ? values : select(end, s.substring(s.indexOf('.') + 1));
        }
        if (s.startsWith("fromrel.") || s.startsWith("torel.")) {
            Rel end = relationships.get(s.startsWith("fromrel.") ? rel.from : rel.to);
            return end == null ? values : select(end, s.substring(s.indexOf('.') + 1));
        }
        if (s.startsWith("paths["))
            return selectOwnedPaths(rel.id, s);
        if (s.equals("interface")) { // a relationship's interfaces are kept as attributes interface[X] = TRUE
            for (Map.Entry<String, String> e : rel.attributes.entrySet())
                if (e.getKey().startsWith("interface[") && e.getKey().endsWith("]") && "TRUE".equals(e.getValue()))
                    values.add(e.getKey().substring(10, e.getKey().length() - 1));
            return values;
        }
        Matcher m = ATTRIBUTE.matcher(s);
        String single = s.equals("id") || s.equals("physicalid") || s.equals("name") ? rel.id
                : s.equals("type") ? rel.type : s.equals("logicalid") || s.equals("majorid") ? rel.attributes.getOrDefault(s, rel.id) // as in a PLMID
                : s.equals("updatestamp") ? rel.attributes.getOrDefault(s, "0")
                : rel.attributes.get(attributeKey(rel.attributes, m.matches() ? m.group(1) : s));
        if (single != null)
            values.add(single);
        return values;
    }

    /** The values of one selectable on a path: id, type, attribute[X], owner.X, element.X (one value an element, "" where it is gone; element.order its index). */
    public synchronized List<String> select(PathRec path, String selectable) {
        List<String> values = new ArrayList<>();
        String s = selectable.trim();
        Matcher m = ATTRIBUTE.matcher(s);
        if (s.equals("id") || s.equals("name"))
            values.add(path.id);
        else if (s.equals("type"))
            values.add(path.type);
        else if (s.startsWith("ownermember[") && s.endsWith("]")) { // the owner is in the named set of relationships
            List<String> set = this.<Map<String, List<String>>>state("relSets", java.util.HashMap::new).get(s.substring(12, s.length() - 1));
            values.add(set != null && set.contains(path.owner) ? "TRUE" : "FALSE");
        }
        else if (s.equals("attribute[RoleSemantics]") && !path.attributes.containsKey("RoleSemantics")) // a semantic relation's role and semantics
            values.add(path.attributes.getOrDefault("role", "") + path.attributes.getOrDefault("semantics", ""));
        else if (s.equals("value")) { // the host's path value: "type^kind,type,physicalid,logicalid,majorid,stamp^..."
            StringBuilder value = new StringBuilder(path.type);
            for (String id : path.elements) {
                Obj o = find(id);
                Rel r = o == null ? relationships.get(id) : null;
                Map<String, String> attrs = o != null ? o.attributes : r != null ? r.attributes : Collections.emptyMap();
                value.append('^').append(o != null ? "businessobject" : "connection").append(',')
                        .append(o != null ? o.type : r != null ? r.type : path.attributes.getOrDefault("type." + id, "")).append(',')
                        .append(id).append(',').append(id).append(',').append(id).append(',').append(attrs.getOrDefault("updatestamp", "0"));
            }
            values.add(value.toString());
        } else if (m.matches()) // the host answers "" for an attribute the path does not hold
            values.add(path.attributes.getOrDefault(m.group(1), ""));
        else if (s.matches("element\\[\\d+\\]\\..+")) { // one element, by its index
            List<String> v = select(path, "element" + s.substring(s.indexOf(']') + 1));
            int k = Integer.parseInt(s.substring(8, s.indexOf(']')));
            if (k < v.size())
                values.add(v.get(k));
        } else if (s.startsWith("owner.") || s.startsWith("element.")) {
            boolean owner = s.startsWith("owner.");
            String sub = s.substring(s.indexOf('.') + 1);
            for (String id : owner ? Collections.singletonList(path.owner) : path.elements) {
                Obj o = find(id);
                Rel r = relationships.get(id);
                List<String> v = o != null ? select(o, sub) : r != null ? select(r, sub) : Collections.emptyList();
                if (!owner || o != null || r != null)
                    values.add(sub.equals("order") ? String.valueOf(values.size()) : !v.isEmpty() ? v.get(0)
                            : sub.equals("physicalid") || sub.equals("id") ? id : "");
            }
        }
        return values;
    }

    private List<String> selectOwnedPaths(String ownerId, String s) {
        List<String> values = new ArrayList<>();
        int close = s.indexOf("].path.");
        if (close < 0)
            return values;
        String type = s.substring(6, close);
        for (PathRec p : paths.values())
            if (ownerId.equals(p.owner) && p.type.equals(type))
                values.addAll(select(p, s.substring(close + 7)));
        return values;
    }

    // ---------------------------------------------------------------- commands

    /** Keeps an MQL/PLMQL/TCL command that the stand-in does not interpret. */
    public synchronized void keepCommand(String command) {
        commands.add(command);
    }

    public synchronized List<String> commands() {
        return Collections.unmodifiableList(new ArrayList<>(commands));
    }

    /** The files checked into an object, in checkin order. */
    public synchronized List<File> files(String objectId) {
        return state("files:" + objectId, ArrayList::new);
    }

    /** The bytes of the file a checkout proxy names. */
    public synchronized byte[] fileContent(BusinessObjectProxy proxy) throws java.io.IOException {
        for (File file : files(proxy.objectId))
            if (file.getFormat().equals(proxy.format) && file.getName().equals(proxy.fileName))
                return file.content;
        throw new java.io.IOException("No file " + proxy.fileName + " in format " + proxy.format + " on " + proxy.objectId);
    }

    /** The state another stand-in (a dictionary, ...) keeps for this run, made by init when first asked for. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(String key, java.util.function.Supplier<T> init) {
        return (T) standInState.computeIfAbsent(key, k -> init.get());
    }

    // ---------------------------------------------------------------- selects

    private static final Pattern ATTRIBUTE = Pattern.compile("attribute\\[(.+?)\\](\\.value|\\.generic)?");
    private static final Pattern HOP = Pattern.compile("(from|to)\\[(.+?)\\]\\.(to|from)\\.(.+)");
    /** A selectable of the relationships themselves: from[R].X (outgoing) or to[R].X (incoming). */
    private static final Pattern REL_HOP = Pattern.compile("(from|to)\\[(.+?)\\]\\.(.+)");

    /** The values of one selectable on an object (empty when it names nothing). */
    public synchronized List<String> select(Obj obj, String selectable) {
        List<String> values = new ArrayList<>();
        String s = selectable.trim();
        if (s.startsWith("paths["))
            return selectOwnedPaths(obj.id, s);
        if (s.equals("interface"))
            return new ArrayList<>(obj.interfaces);
        Matcher hop = HOP.matcher(s);
        if (hop.matches()) {
            boolean outgoing = hop.group(1).equals("from");
            for (Rel r : relationships.values())
                if (r.type.equals(hop.group(2)) && (outgoing ? r.from : r.to).equals(obj.id)) {
                    Obj other = objects.get(outgoing ? r.to : r.from);
                    if (other != null)
                        values.addAll(select(other, hop.group(4)));
                }
            return values;
        }
        Matcher relHop = REL_HOP.matcher(s);
        if (relHop.matches()) {
            for (Rel r : relationships.values())
                if (r.type.equals(relHop.group(2)) && (relHop.group(1).equals("from") ? r.from : r.to).equals(obj.id))
                    values.addAll(select(r, relHop.group(3)));
            return values;
        }
        String single = selectOne(obj, s);
        if (single != null)
            values.add(single);
        return values;
    }

    private String selectOne(Obj obj, String s) {
        switch (s) {
            case "id": return obj.id;
            case "physicalid": return obj.physicalid;
            case "type": return obj.type;
            case "name": return obj.name;
            case "revision": return obj.revision;
            case "vault": return obj.vault;
            case "policy": return obj.policy;
            case "current": return obj.current;
            case "interface": return String.join(",", obj.interfaces);
            case "logicalid": case "majorid": return obj.attributes.getOrDefault(s, obj.physicalid); // as in a PLMID
            case "updatestamp": return obj.attributes.getOrDefault(s, "0");
            default:
        }
        Matcher m = ATTRIBUTE.matcher(s);
        if (m.matches())
            return obj.attributes.get(attributeKey(obj.attributes, m.group(1)));
        if (s.startsWith("interface[") && s.endsWith("]"))
            return obj.interfaces.contains(s.substring(10, s.length() - 1)) ? "TRUE" : "FALSE";
        if (s.startsWith("type.kindof[") && s.endsWith("]"))
            return isKindOf(obj.type, s.substring(12, s.length() - 1)) ? "TRUE" : "FALSE";
        String name = s.endsWith(".value") ? s.substring(0, s.length() - 6) : s;
        return obj.attributes.get(attributeKey(obj.attributes, name));
    }

    // ---------------------------------------------------------------- where clauses

    /** Compares two values as generic dates, else as numbers, else as strings. */
    public static int compareValues(String a, String b) {
        try {
            Date da = DateFormatUtil.getGenericDateFormat().parse(a);
            Date db = DateFormatUtil.getGenericDateFormat().parse(b);
            return da.compareTo(db);
        } catch (ParseException e) {
            // not dates
        }
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.equalsIgnoreCase(b) ? 0 : a.compareTo(b);
        }
    }

    /** True when the object meets the where-clause (null or empty meets all). */
    public synchronized boolean matches(Obj obj, String where) throws MatrixException {
        if (where == null || where.trim().isEmpty())
            return true;
        return new WhereParser(this, s -> select(obj, s), where).parse();
    }

    /** True when the relationship meets the where-clause (null or empty meets all). */
    public synchronized boolean matches(Rel rel, String where) throws MatrixException {
        return where == null || where.trim().isEmpty() || new WhereParser(this, s -> select(rel, s), where).parse();
    }

    /** True when the path meets the where-clause (null or empty meets all). */
    public synchronized boolean matches(PathRec path, String where) throws MatrixException {
        return where == null || where.trim().isEmpty() || new WhereParser(this, s -> select(path, s), where).parse();
    }

    /** A plain where-clause: comparisons joined by AND/OR/&&/||, with parentheses; a quoted value may be marked const. */
    private static final class WhereParser {
        private static final Pattern TOKEN = Pattern.compile(
                "\\s*(\\(|\\)|&&|\\|\\||==|!=|<=|>=|~~|<|>|(?:const)?'[^']*'|(?:const)?\"[^\"]*\"|(?:[^\\s()<>=!~'\"\\[]+|\\[[^\\]]*\\])+)");
        private final StandInDatabase db;
        private final java.util.function.Function<String, List<String>> selector;
        private final List<String> tokens = new ArrayList<>();
        private int pos;

        WhereParser(StandInDatabase db, java.util.function.Function<String, List<String>> selector, String where) throws MatrixException {
            this.db = db;
            this.selector = selector;
            Matcher m = TOKEN.matcher(where);
            int end = 0;
            while (end < where.length() && m.find(end) && m.start() == end) {
                tokens.add(m.group(1));
                end = m.end();
            }
            if (!where.substring(end).trim().isEmpty())
                throw new MatrixException("Invalid where clause: " + where);
        }

        boolean parse() throws MatrixException {
            boolean result = or();
            if (pos != tokens.size())
                throw new MatrixException("Invalid where clause near: " + tokens.get(pos));
            return result;
        }

        private String peek() {
            return pos < tokens.size() ? tokens.get(pos) : null;
        }

        private boolean or() throws MatrixException {
            boolean result = and();
            while ("||".equals(peek()) || "OR".equalsIgnoreCase(peek())) {
                pos++;
                result |= and();
            }
            return result;
        }

        private boolean and() throws MatrixException {
            boolean result = term();
            while ("&&".equals(peek()) || "AND".equalsIgnoreCase(peek())) {
                pos++;
                result &= term();
            }
            return result;
        }

        private boolean term() throws MatrixException {
            if ("(".equals(peek())) {
                pos++;
                boolean result = or();
                if (!")".equals(peek()))
                    throw new MatrixException("Missing ) in where clause");
                pos++;
                return result;
            }
            if (pos + 3 > tokens.size())
                throw new MatrixException("Incomplete where clause");
            String left = tokens.get(pos++);
            String op = tokens.get(pos++);
            String raw = tokens.get(pos++);
            String right = unquote(raw);
            List<String> values = selector.apply(left);
            if (raw.equals("NULL") && (op.equals("==") || op.equals("!="))) {
                // an unquoted NULL: the selectable has (!=) or has not (==) a non-empty value
                boolean set = values.stream().anyMatch(v -> !v.isEmpty());
                return op.equals("!=") == set;
            }
            if (op.equalsIgnoreCase("matchlist")) {
                // "sel matchlist 'v1,v2' ','": one of the values (patterns allowed) separated by the quoted separator
                String sep = pos < tokens.size() ? unquote(tokens.get(pos++)) : ",";
                for (String value : values)
                    for (String v : right.split(Pattern.quote(sep.isEmpty() ? "," : sep)))
                        if (compare(value, "~~", v.trim()))
                            return true;
                return false;
            }
            for (String value : values)
                if (compare(value, op, right))
                    return true;
            return values.isEmpty() && op.equals("!=");
        }

        private static String unquote(String s) {
            if (s.startsWith("const'") || s.startsWith("const\""))
                s = s.substring(5);
            if (s.length() >= 2 && (s.startsWith("'") || s.startsWith("\"")))
                return s.substring(1, s.length() - 1);
            return s;
        }

        private static boolean compare(String value, String op, String right) throws MatrixException {
            if (op.equals("match"))
                return value.matches(right.replace(".", "\\.").replace("*", ".*").replace("?", "."));
            if (op.equals("~~"))
                return value.toLowerCase().matches(right.toLowerCase().replace(".", "\\.").replace("*", ".*").replace("?", "."));
            int cmp = compareValues(value, right);
            switch (op) {
                case "==": return cmp == 0;
                case "!=": return cmp != 0;
                case "<": return cmp < 0;
                case "<=": return cmp <= 0;
                case ">": return cmp > 0;
                case ">=": return cmp >= 0;
                default: throw new MatrixException("Unknown operator in where clause: " + op);
            }
        }
    }
}

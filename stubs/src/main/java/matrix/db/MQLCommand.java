// Stand-in for the host platform's MQLCommand: keeps the command text; carries out and answers the MQL forms the parts send over the stand-in database (else an empty result).
package matrix.db;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.MatrixException;

public class MQLCommand {
    private String result = "";
    private String error = "";

    public boolean executeCommand(Context context, String command) throws MatrixException {
        return run(context, command, words(command));
    }

    /** Runs the command with $1, $2... replaced by the arguments (an argument stays one word of the command). */
    public boolean executeCommand(Context context, String command, String... args) throws MatrixException {
        List<String> words = words(command);
        for (int i = args.length; i > 0; i--) {
            command = command.replace("$" + i, args[i - 1]);
            for (int w = 0; w < words.size(); w++)
                words.set(w, words.get(w).replace("$" + i, args[i - 1]));
        }
        return run(context, command, words);
    }

    /** A command the stand-in refuses (unknown object, bad where-clause) answers false, with its error. */
    private boolean run(Context context, String command, List<String> words) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase.get().keepCommand(command);
        try {
            result = answer(command) + carryOut(words);
            error = "";
            return true;
        } catch (MatrixException e) {
            result = "";
            error = e.getMessage();
            return false;
        }
    }

    public boolean executeCommand(Context context, String command, java.util.List<String> args) throws MatrixException {
        return executeCommand(context, command, args.toArray(new String[0]));
    }

    /** Runs the command and answers its result. */
    public static String exec(Context context, String command) throws MatrixException {
        MQLCommand mql = new MQLCommand();
        mql.executeCommand(context, command);
        return mql.getResult();
    }

    /** Runs the command and answers its result as a stream of lines. */
    public static java.io.Reader runCommandStream(Context context, String command) throws MatrixException {
        return new java.io.StringReader(exec(context, command));
    }

    private static final java.util.regex.Pattern LIST_DERIVED = java.util.regex.Pattern
            .compile("list interface\\s+where derived==(\\S+) select (.+) dump tcl");
    private static final java.util.regex.Pattern POLICY_REVISION = java.util.regex.Pattern
            .compile("print type \\S+ select policy\\[(.+)\\]\\.revision dump tcl");

    /**
     * The dictionary reads the stand-in answers: the declared interfaces derived from one, with their declared properties
     * (property[P].value), and a policy's revision sequence (setting "revision.<policy>"); other commands answer empty.
     */
    private static String answer(String command) {
        java.util.regex.Matcher m = LIST_DERIVED.matcher(command.trim());
        StringBuilder out = new StringBuilder();
        if (m.matches()) {
            for (String type : StandInDatabase.get().types()) {
                if (type.equals(m.group(1)) || !StandInDatabase.get().isKindOf(type, m.group(1)))
                    continue;
                out.append('{');
                for (String select : m.group(2).trim().split("\\s+")) {
                    String value = select.startsWith("property[") && select.endsWith("].value")
                            ? new com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf(type).getPropertyValue(null,
                                    select.substring(9, select.length() - 7))
                            : null;
                    out.append(value == null ? "{} " : "{{" + value + "}} ");
                }
                out.append("}\n");
            }
        }
        m = POLICY_REVISION.matcher(command.trim());
        if (m.matches() && StandInDatabase.get().setting("revision." + m.group(1)) != null)
            out.append("{{{").append(StandInDatabase.get().setting("revision." + m.group(1))).append("}}}\n");
        return out.toString();
    }

    /** The words of a command: split at blanks outside quotes, a trailing ';' dropped, whole quotes taken off. */
    private static List<String> words(String command) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("(?:'[^']*'|\"[^\"]*\"|[^\\s'\"])+").matcher(command.trim().replaceAll(";\\s*$", ""));
        while (m.find()) {
            String w = m.group();
            words.add(w.length() > 1 && (w.startsWith("'") && w.endsWith("'") || w.startsWith("\"") && w.endsWith("\""))
                    && w.indexOf(w.charAt(0), 1) == w.length() - 1 ? w.substring(1, w.length() - 1) : w);
        }
        return words;
    }

    /**
     * The forms the parts send: add connection T from|fromrel A to B [attribute value]..., mod|modify bus|connection ID
     * [add interface I] [revision R] [name N] [attribute value]..., modify path ID element I physicalid P, delete
     * bus|connection|path ID; and the reads print bus|connection
     * ID (or bus T N R, or connection bus A to B relationship T) select S... dump [sep], print type T select kindof[X]... dump
     * [sep] (a line of TRUE/FALSE), expand bus ID from relationship R [select rel S...] [where W], temp query bus T N R [where W]
     * [select S...] dump [sep] and query path type T [vault V] [where W] select S... dump tcl|sep, which answer what the
     * stand-in's selects give. Other commands answer empty.
     */
    private static String carryOut(List<String> w) throws MatrixException {
        StandInDatabase db = StandInDatabase.get();
        String verb = w.isEmpty() ? "" : w.get(0).toLowerCase();
        String kind = w.size() > 1 ? w.get(1).toLowerCase() : "";
        if (verb.equals("add") && kind.equals("connection") && w.size() >= 7) {
            StandInDatabase.Rel rel = db.connect(w.get(2), w.get(4), w.get(6));
            for (int i = 7; i + 1 < w.size(); i += 2)
                rel.attributes.put(attributeName(w.get(i)), w.get(i + 1));
        } else if ((verb.equals("mod") || verb.equals("modify")) && (kind.equals("bus") || kind.equals("connection")) && w.size() > 2) {
            if (w.contains("ownership"))
                return "";
            StandInDatabase.Obj obj = kind.equals("bus") ? db.require(w.get(2)) : null;
            StandInDatabase.Rel rel = obj == null ? requireRel(db, w.get(2)) : null;
            for (int i = 3; i + 1 < w.size(); i += 2) {
                String name = w.get(i), value = w.get(i + 1);
                if (name.equalsIgnoreCase("add") && value.equalsIgnoreCase("interface") && i + 2 < w.size()) {
                    if (obj != null)
                        obj.interfaces.add(w.get(i + 2));
                    else
                        rel.attributes.put("interface[" + w.get(i + 2) + "]", "TRUE");
                    i++;
                } else if (obj != null && name.equalsIgnoreCase("revision"))
                    obj.revision = value;
                else if (obj != null && name.equalsIgnoreCase("name"))
                    obj.name = value;
                else
                    (obj != null ? obj.attributes : rel.attributes).put(db.attributeKey(obj != null ? obj.attributes : rel.attributes, attributeName(name)), value);
            }
        } else if ((verb.equals("mod") || verb.equals("modify")) && kind.equals("path") && w.size() == 7 && w.get(3).equals("element")) {
            StandInDatabase.PathRec path = db.findPath(w.get(2));
            if (path == null)
                throw new MatrixException("Path '" + w.get(2) + "' does not exist");
            path.elements.set(Integer.parseInt(w.get(4)), db.find(w.get(6)) != null ? db.find(w.get(6)).id : w.get(6));
        } else if (verb.equals("delete") && w.size() == 3) {
            if (kind.equals("bus"))
                db.removeObject(w.get(2));
            else if (kind.equals("connection"))
                db.removeRel(requireRel(db, w.get(2)).id);
            else if (kind.equals("path"))
                db.removePath(w.get(2));
        } else if (verb.equals("print") && kind.matches("bus|businessobject|connection") && w.contains("select") && w.contains("dump")) {
            int select = w.indexOf("select");
            List<String> ends = w.subList(2, select);
            List<String> values = new ArrayList<>();
            for (String s : w.subList(select + 1, w.indexOf("dump")))
                if (kind.equals("connection"))
                    values.addAll(db.select(ends.size() == 6 ? relBetween(db, ends) : requireRel(db, ends.get(0)), s));
                else
                    values.addAll(db.select(ends.size() == 3 ? requireObj(db, ends) : db.require(ends.get(0)), s));
            return String.join(separator(w), values);
        } else if (verb.equals("print") && kind.equals("type") && w.size() > 4 && w.get(3).equals("select") && w.contains("dump")) {
            List<String> values = new ArrayList<>(); // kindof[X] from the declared types; other selectables answer nothing
            for (String s : w.subList(4, w.indexOf("dump")))
                if (s.startsWith("kindof[") && s.endsWith("]"))
                    values.add(db.isKindOf(w.get(2), s.substring(7, s.length() - 1)) ? "TRUE" : "FALSE");
            return values.isEmpty() ? "" : String.join(separator(w), values) + "\n";
        } else if (verb.equals("expand") && kind.matches("bus|businessobject") && w.size() > 5 && w.get(3).equals("from") && w.get(4).equals("relationship")) {
            String from = db.require(w.get(2)).id, where = w.contains("where") ? w.get(w.indexOf("where") + 1) : "";
            List<String> selects = w.contains("rel") ? w.subList(w.indexOf("rel") + 1, w.contains("where") ? w.indexOf("where") : w.size()) : new ArrayList<>();
            StringBuilder out = new StringBuilder(); // a line a connection (where-clause read on it), then "    S = value" a selected value
            for (StandInDatabase.Rel rel : db.relationships())
                if (rel.from.equals(from) && Query.matchesPattern(w.get(5), rel.type) && db.matches(rel, where)) {
                    StandInDatabase.Obj to = db.find(rel.to);
                    out.append("1,").append(rel.type).append(",to,").append(to == null ? rel.to : to.type + "," + to.name + "," + to.revision).append('\n');
                    for (String s : selects)
                        for (String v : db.select(rel, s))
                            out.append("    ").append(s).append(" = ").append(v).append('\n');
                }
            return out.toString();
        } else if (verb.equals("temp") && kind.equals("query") && w.size() > 5 && w.contains("dump")) {
            String where = w.contains("where") ? w.get(w.indexOf("where") + 1) : "";
            List<String> selects = w.contains("select") ? w.subList(w.indexOf("select") + 1, w.indexOf("dump")) : new ArrayList<>();
            StringBuilder out = new StringBuilder();
            for (StandInDatabase.Obj obj : db.objects())
                if (Query.matchesPattern(w.get(4), obj.name) && Query.matchesPattern(w.get(5), obj.revision)
                        && (Query.matchesPattern(w.get(3), obj.type) || db.isKindOf(obj.type, w.get(3))) && db.matches(obj, where)) {
                    List<String> values = new ArrayList<>(java.util.Arrays.asList(obj.type, obj.name, obj.revision));
                    for (String s : selects)
                        values.addAll(db.select(obj, s));
                    out.append(out.length() > 0 ? "\n" : "").append(String.join(separator(w), values));
                }
            return out.toString();
        } else if (verb.equals("query") && kind.equals("path") && w.contains("select") && w.contains("dump")) {
            String type = w.contains("type") ? w.get(w.indexOf("type") + 1) : "*";
            String where = w.contains("where") ? w.get(w.indexOf("where") + 1) : "";
            boolean tcl = separator(w).equals("tcl");
            StringBuilder out = new StringBuilder();
            for (StandInDatabase.PathRec path : db.paths())
                if (Query.matchesPattern(type, path.type) && db.matches(path, where)) {
                    List<String> fields = new ArrayList<>();
                    for (String s : w.subList(w.indexOf("select") + 1, w.indexOf("dump"))) {
                        List<String> values = db.select(path, s);
                        fields.add(!tcl ? String.join(separator(w), values) : values.isEmpty() ? "{}" : "{{" + String.join("} {", values) + "}}");
                    }
                    out.append(out.length() > 0 ? "\n" : "").append(tcl ? "{{" + path.id + "} " + String.join(" ", fields) + "}" : String.join(separator(w), fields));
                }
            return out.toString();
        }
        return "";
    }

    /** attribute[X] names X. */
    private static String attributeName(String name) {
        return name.startsWith("attribute[") && name.endsWith("]") ? name.substring(10, name.length() - 1) : name;
    }

    /** The separator after dump (a comma when none is given). */
    private static String separator(List<String> w) {
        int dump = w.lastIndexOf("dump");
        return dump + 1 < w.size() ? w.get(dump + 1) : ",";
    }

    private static StandInDatabase.Rel requireRel(StandInDatabase db, String id) throws MatrixException {
        StandInDatabase.Rel rel = db.findRel(id);
        if (rel == null)
            throw new MatrixException("Connection '" + id + "' does not exist");
        return rel;
    }

    private static StandInDatabase.Obj requireObj(StandInDatabase db, List<String> typeNameRevision) throws MatrixException {
        StandInDatabase.Obj obj = db.find(typeNameRevision.get(0), typeNameRevision.get(1), typeNameRevision.get(2));
        if (obj == null)
            throw new MatrixException("Business object '" + String.join(" ", typeNameRevision) + "' does not exist");
        return obj;
    }

    /** The connection of this type from the first object to the second ("bus A to B relationship T"). */
    private static StandInDatabase.Rel relBetween(StandInDatabase db, List<String> ends) throws MatrixException {
        String from = db.require(ends.get(1)).id, to = db.require(ends.get(3)).id;
        for (StandInDatabase.Rel rel : db.relationships())
            if (rel.from.equals(from) && rel.to.equals(to) && rel.type.equals(ends.get(5)))
                return rel;
        throw new MatrixException("No connection '" + ends.get(5) + "' from '" + ends.get(1) + "' to '" + ends.get(3) + "'");
    }

    public void open(Context context) throws MatrixException {
    }

    public void close(Context context) throws MatrixException {
    }

    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}

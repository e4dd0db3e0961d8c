// Stand-in for the host platform's PLMQLSaveParser: carries out PLMQL saves (CREATE, IMPORT CREATED, UPDATE, DELETE, NEWVERSION, CLONE, LOCK, UNLOCK) on the stand-in database and answers the save report.
package com.matrixone.plmql.parser.save;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.matrixone.plmql.cmd.ErrorManager;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.plmql.parser.origin.EditParser;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;
import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class PLMQLSaveParser extends EditParser {
    private static final Pattern PLMID_TEXT = Pattern.compile("PLMIDv\\d\\([^)]*\\)");
    private static final Pattern DELETE = Pattern.compile("(?s)DELETE FROM (\\S+) \\w+ WHERE \\w+\\.plmid=(PLMIDv\\d\\([^)]*\\)).*");
    private static final Pattern LOCK = Pattern.compile("(?s)(LOCK|UNLOCK) (PLMIDv\\d\\([^)]*\\)).*");
    private static final Pattern VERSION = Pattern.compile("(?s)(NEWVERSION|CLONE)((?: KEEP_FAMILY| PLM_COPY)*) (.*)");
    private static final Pattern VALUES = Pattern.compile("(?s)(\\S+?)\\s*\\((.*?)\\) VALUES \\((.*)\\)");

    public PLMQLSaveParser(InputStream in, String encoding) {
        super(in, encoding);
    }

    protected boolean answer(Context context, String text, OutputStream response) throws MatrixException {
        return save(context, text, response, getErrorManager());
    }

    /**
     * Carries out the statements of the message, all or none: a first pass checks each on what the
     * database holds and what the statements before it make or remove, then a second one writes.
     * Other statements (context, transaction bounds, paths) are kept only. Writes the save report
     * (a GLOBALREPORT, then a RECORD for each object: the PLMID sent and the new PLMID); false
     * when a statement fails, which aborts the transaction.
     */
    public static boolean save(Context context, String text, OutputStream response, ErrorManager errors) throws MatrixException {
        List<String> statements = split(text, ';');
        Save check = new Save(context, false);
        for (String statement : statements)
            if (!check.run(statement))
                break;
        Save save = check.failure == null ? new Save(context, true) : check;
        if (check.failure == null)
            for (String statement : statements)
                save.run(statement);
        StringBuilder xml = new StringBuilder("<SAVEREPORT>");
        if (save.failure == null)
            xml.append("<GLOBALREPORT STATUS=\"SUCCEEDED\"/>");
        else {
            xml.append("<GLOBALREPORT STATUS=\"FAILED\" SEVERITY=\"2\" ERRORCODE=\"").append(save.failure[0]).append("\"><DIAGNOSTIC>")
                    .append(escape(save.failure[1])).append("</DIAGNOSTIC></GLOBALREPORT>");
            errors.PostFatalError(save.failure[0], "PLMQLSave", null, save.failure[1]);
        }
        try {
            response.write(xml.append(save.records).append("</SAVEREPORT>").toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new MatrixException(e.getMessage());
        }
        return save.failure == null;
    }

    /** One pass over the statements: checks only, or writes. */
    private static final class Save {
        final StandInDatabase db = StandInDatabase.get();
        final Context context;
        final boolean write;
        final Set<String> made = new HashSet<>(), gone = new HashSet<>();
        final StringBuilder records = new StringBuilder();
        String[] failure;

        Save(Context context, boolean write) {
            this.context = context;
            this.write = write;
        }

        boolean exists(String plmid) {
            String pid = PLMID.buildFromString(plmid).getPid();
            return !gone.contains(pid) && (made.contains(pid) || db.find(pid) != null || db.findRel(pid) != null);
        }

        /** False when the statement fails; the failure and its record are kept. */
        boolean run(String statement) {
            String s = statement.trim();
            Matcher m;
            try {
                if (s.startsWith("CREATE "))
                    return create(s);
                if (s.startsWith("IMPORT CREATED "))
                    return create("CREATE " + s.substring(15));
                if (s.startsWith("UPDATE "))
                    return update(s);
                if ((m = DELETE.matcher(s)).matches())
                    return delete(m.group(2));
                if ((m = LOCK.matcher(s)).matches())
                    return lock(m.group(1), m.group(2));
                if ((m = VERSION.matcher(s)).matches())
                    return version(m.group(1).equals("NEWVERSION") ? "NewVersion" : m.group(2).contains("PLM_COPY") ? "Copy" : "Clone", m.group(3));
                return true;
            } catch (MatrixException | RuntimeException e) {
                return fail("Save", null, "InvalidStatement", e.getMessage() + ": " + s);
            }
        }

        boolean fail(String name, String plmid, String code, String message) {
            failure = new String[] { code, message };
            records.append("<RECORD NAME=\"").append(name).append(plmid == null ? "" : "\" PLMID=\"" + escape(plmid))
                    .append("\"><REPORT STATUS=\"FAILED\" SEVERITY=\"2\" ERRORCODE=\"").append(code).append("\"><DIAGNOSTIC_DEBUG>")
                    .append(escape(message)).append("</DIAGNOSTIC_DEBUG></REPORT></RECORD>");
            return false;
        }

        void record(String name, String plmid, String newPlmid, String streams) {
            records.append("<RECORD NAME=\"").append(name).append("\" PLMID=\"").append(escape(plmid)).append("\"><ATTRIBUTES><VAL NAME=\"PLMID\">")
                    .append(escape(newPlmid)).append("</VAL></ATTRIBUTES>");
            if (streams != null) { // where the host's file store takes each stream: its descriptor and URL
                records.append("<SET NAME=\"V_StreamDescriptors\">");
                for (String sd : descriptors(streams, PLMID.buildFromString(newPlmid).getPid()))
                    records.append("<VAL>").append(escape(sd)).append("</VAL>");
                records.append("</SET>");
            }
            records.append("</RECORD>");
        }

        /** The streams of a V_StreamDescriptors value as kept and answered: each "SDANDURL(descriptor,URL)", the URL where the file store takes its bytes. */
        List<String> descriptors(String streams, String pid) {
            List<String> sds = new ArrayList<>();
            for (String sd : split(streams.substring(streams.indexOf('[') + 1, streams.lastIndexOf(']')), ','))
                if (sd.startsWith("SDV"))
                    sds.add("SDANDURL(" + sd + ",fcs://standin/" + pid + "/" + sd + ")");
            return sds;
        }

        /** CREATE type (columns) VALUES (values) [EXTENDED_BY Ext(X), ...]: an instance (with V_InstanceOf) is a relationship from its owner to its reference, the rest objects. */
        boolean create(String s) throws MatrixException {
            int open = s.indexOf('('), close = close(s, open);
            String plmType = s.substring(7, open).trim(), type = plmType.substring(plmType.indexOf('/') + 1);
            List<String> columns = split(s.substring(open + 1, close), ',');
            int valuesOpen = s.indexOf('(', s.indexOf("VALUES", close)), valuesClose = close(s, valuesOpen);
            List<String> values = split(s.substring(valuesOpen + 1, valuesClose), ',');
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.size() && i < values.size(); i++)
                row.put(columns.get(i), values.get(i));
            String plmid = row.remove("plmid"), owner = row.get("V_Owner"), reference = row.remove("V_InstanceOf"), srs = row.remove("V_SRs");
            PLMID id = PLMID.buildFromString(plmid);
            if (exists(plmid))
                return fail("Create", plmid, "ObjectAlreadyExists", "Object " + plmid + " already exists");
            for (String end : new String[] { owner, reference })
                if (end != null && !exists(end))
                    return fail("Create", plmid, "ObjectNotFound", "Object " + end + " not found");
            made.add(id.getPid());
            if (!write)
                return true;
            Map<String, String> attributes;
            StandInDatabase.Obj entry = new StandInDatabase.Obj();
            if (reference != null) {
                row.remove("V_Owner");
                StandInDatabase.Rel rel = db.connect(id.getPid(), type, PLMID.buildFromString(owner).getPid(), PLMID.buildFromString(reference).getPid());
                attributes = rel.attributes;
                entry.type = type;
                entry.physicalid = rel.id;
            } else {
                String name = value(row.get("PLM_ExternalID"));
                // PLM objects live in the vplm vault (where the project's stream storage looks them up)
                entry = db.createObject(id.getPid(), type, name == null ? id.getPid() : name, "A", "vplm", value(row.get("policy")));
                if (!id.getLid().equals(id.getPid()))
                    entry.attributes.put("logicalid", id.getLid());
                if (!id.getMid().equals(id.getPid()))
                    entry.attributes.put("majorid", id.getMid());
                if (owner != null) // owned as the platform authoring owns: a port through PLMPort/V_Owner, else PLMConnection/V_Owner
                    db.connect(db.isKindOf(type, "PLMPort") ? "VPLMrel/PLMPort/V_Owner" : "VPLMrel/PLMConnection/V_Owner", PLMID.buildFromString(owner).getPid(), entry.id);
                attributes = entry.attributes;
            }
            for (Map.Entry<String, String> e : row.entrySet())
                if (value(e.getValue()) != null)
                    attributes.put(e.getKey(), e.getKey().equals("V_StreamDescriptors") ? Json.createArrayBuilder(descriptors(e.getValue(), id.getPid())).build().toString() : value(e.getValue()));
            Matcher ext = Pattern.compile("Ext\\((?:[^)/]*/)?([^)]*)\\)").matcher(s.substring(valuesClose)); // kept by its short name
            while (ext.find())
                if (reference == null)
                    entry.interfaces.add(ext.group(1));
                else
                    attributes.put("interface[" + ext.group(1) + "]", "TRUE");
            relations(id.getPid(), srs);
            record("Create", plmid, plmidOf(plmType, entry), row.get("V_StreamDescriptors"));
            return true;
        }

        /** UPDATE type T0 SET T0.col=value, ... WHERE T0.plmid=PLMID [WITH stamp]: NULL removes the attribute. */
        boolean update(String s) throws MatrixException {
            int where = s.lastIndexOf(" WHERE ");
            Matcher target = PLMID_TEXT.matcher(s.substring(where));
            if (!target.find())
                return fail("Update", null, "InvalidStatement", "No PLMID in " + s);
            String plmid = target.group();
            if (!exists(plmid))
                return fail("Update", plmid, "ObjectNotFound", "Object " + plmid + " not found");
            if (!write)
                return true;
            String pid = PLMID.buildFromString(plmid).getPid(), streams = null;
            StandInDatabase.Obj obj = db.find(pid);
            Map<String, String> attributes = obj != null ? obj.attributes : db.findRel(pid).attributes;
            for (String assignment : split(s.substring(s.indexOf(" SET ") + 5, where), ',')) {
                String column = db.attributeKey(attributes, assignment.substring(assignment.indexOf('.') + 1, assignment.indexOf('=')).trim());
                String raw = assignment.substring(assignment.indexOf('=') + 1).trim(), value = value(raw);
                if (column.equals("V_StreamDescriptors"))
                    streams = raw;
                if (column.equals("V_SRs"))
                    relations(pid, raw);
                else if (value == null)
                    attributes.remove(column);
                else
                    attributes.put(column, column.equals("V_StreamDescriptors") ? Json.createArrayBuilder(descriptors(raw, pid)).build().toString() : value);
            }
            record("Update", plmid, plmid, streams);
            return true;
        }

        /**
         * The semantic relations of a V_SRs value, "SRvN(path,rank,semantics,role,...)" each, become
         * the owner's SemanticRelation paths (through the physical ids of the path's PLMIDs), in place
         * of those it had.
         */
        void relations(String owner, String raw) throws MatrixException {
            for (StandInDatabase.PathRec p : db.paths())
                if (p.type.equals("SemanticRelation") && owner.equals(p.owner))
                    db.removePath(p.id);
            String items = value(raw);
            for (JsonValue item : items == null ? List.<JsonValue>of() : Json.createReader(new StringReader(items)).readArray()) {
                String sr = ((JsonString) item).getString();
                List<String> fields = split(sr.substring(sr.indexOf('(') + 1, sr.length() - 1), ','), ids = new ArrayList<>();
                Matcher element = Pattern.compile("PLMIDv\\d\\(([^,\\[]*),").matcher(fields.get(0));
                while (element.find())
                    ids.add(element.group(1));
                StandInDatabase.PathRec path = db.createPath("SemanticRelation", owner, ids);
                path.attributes.put("semantics", fields.get(2));
                path.attributes.put("role", fields.get(3));
            }
        }

        /** An object goes with the instances and relationships on it, an instance alone. */
        boolean delete(String plmid) throws MatrixException {
            if (!exists(plmid))
                return fail("Delete", plmid, "ObjectNotFound", "Object " + plmid + " not found");
            String pid = PLMID.buildFromString(plmid).getPid();
            gone.add(pid);
            if (write) {
                if (db.find(pid) != null)
                    db.removeObject(pid);
                else
                    db.removeRel(pid);
                record("Delete", plmid, plmid, null);
            }
            return true;
        }

        /** The lock (the host's "locked" and "locker") is the user's: another's lock refuses it, and only its owner unlocks. */
        boolean lock(String kind, String plmid) {
            String name = kind.equals("LOCK") ? "Lock" : "Unlock";
            StandInDatabase.Obj obj = exists(plmid) ? db.find(PLMID.buildFromString(plmid).getPid()) : null;
            if (obj == null)
                return fail(name, plmid, "ObjectNotFound", "Object " + plmid + " not found");
            String locker = obj.attributes.get("locker");
            if (locker != null && !locker.equals(context.getUser()))
                return fail(name, plmid, "ObjectLocked", "Object " + plmid + " is locked by " + locker);
            if (write) {
                if (name.equals("Lock")) {
                    obj.attributes.put("locked", "TRUE");
                    obj.attributes.put("locker", context.getUser());
                } else {
                    obj.attributes.remove("locked");
                    obj.attributes.remove("locker");
                }
                record(name, plmid, plmid, null);
            }
            return true;
        }

        /**
         * NEWVERSION/CLONE type(plmid, CESTAMP[, PLM_ExternalID[, policy]]) VALUES (...), ...: each a
         * new object with the attributes of its source; a new version keeps the source's logical id
         * and takes the next revision, a clone or copy is a new family under the external id given.
         */
        boolean version(String name, String groups) throws MatrixException {
            for (String group : split(groups, ',')) {
                Matcher m = VALUES.matcher(group);
                if (!m.matches())
                    return fail(name, null, "InvalidStatement", "Not understood: " + group);
                List<String> columns = split(m.group(2), ','), values = split(m.group(3), ',');
                String plmid = values.get(0);
                StandInDatabase.Obj source = exists(plmid) ? db.find(PLMID.buildFromString(plmid).getPid()) : null;
                if (source == null)
                    return fail(name, plmid, "ObjectNotFound", "Object " + plmid + " not found");
                if (!write)
                    continue;
                StandInDatabase.Obj copy = db.createObject(source.type, source.name, source.revision, source.vault, source.policy);
                copy.attributes.putAll(source.attributes);
                copy.attributes.remove("locked");
                copy.attributes.remove("locker");
                copy.interfaces.addAll(source.interfaces);
                copy.current = source.current;
                copy.attributes.put("majorid", copy.physicalid);
                if (name.equals("NewVersion")) {
                    copy.revision = nextRevision(source.revision);
                    copy.attributes.put("logicalid", PLMCoreServices.plmidOf(source).getLid());
                } else {
                    copy.attributes.put("logicalid", copy.physicalid);
                    for (int i = 2; i < columns.size() && i < values.size(); i++)
                        if (value(values.get(i)) != null && columns.get(i).equals("policy"))
                            copy.policy = value(values.get(i));
                        else if (value(values.get(i)) != null)
                            copy.attributes.put(columns.get(i), value(values.get(i)));
                    if (copy.attributes.get("PLM_ExternalID") != null)
                        copy.name = copy.attributes.get("PLM_ExternalID");
                }
                record(name, plmid, plmidOf(m.group(1), copy), null);
            }
            return true;
        }
    }

    /** The new PLMID the report answers: of the PLM type the statement names. */
    private static String plmidOf(String plmType, StandInDatabase.Obj obj) {
        PLMID id = PLMCoreServices.plmidOf(obj);
        return new PLMID(plmType, id.getPid(), id.getLid(), id.getMid()).toPLMQLFormat();
    }

    private static String nextRevision(String revision) {
        if (revision.isEmpty())
            return "A";
        char last = revision.charAt(revision.length() - 1);
        return last >= 'A' && last < 'Z' ? revision.substring(0, revision.length() - 1) + (char) (last + 1) : revision + "A";
    }

    /**
     * The stored form of a PLMQL value: quoted text unquoted, NULL null, a list
     * ([a,b], Rewrite[...], Synchronize[Rewrite[...]], AddOrOverwrite[...]) a JSON array of its
     * items' text, anything else (numbers, PLMIDs) as written.
     */
    static String value(String raw) {
        if (raw == null || raw.equals("NULL"))
            return null;
        if (raw.startsWith("'") && raw.endsWith("'") && raw.length() > 1)
            return raw.substring(1, raw.length() - 1).replace("''", "'");
        int open = raw.indexOf('[');
        if (open >= 0 && raw.endsWith("]") && raw.substring(0, open).matches("\\w*")) {
            String items = raw.substring(open + 1, raw.length() - 1);
            if (items.startsWith("Rewrite["))
                return value(items);
            JsonArrayBuilder array = Json.createArrayBuilder();
            for (String item : split(items, ','))
                if (value(item) != null)
                    array.add(value(item));
            return array.build().toString();
        }
        return raw;
    }

    /** The parts of the text between separators outside quotes, parentheses and brackets, trimmed; empty parts left out. */
    static List<String> split(String text, char separator) {
        List<String> parts = new ArrayList<>();
        int depth = 0, start = 0;
        boolean quoted = false;
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : separator;
            if (c == '\'')
                quoted = !quoted;
            else if (!quoted && (c == '(' || c == '['))
                depth++;
            else if (!quoted && (c == ')' || c == ']'))
                depth--;
            else if (!quoted && depth == 0 && c == separator) {
                if (!text.substring(start, Math.min(i, text.length())).trim().isEmpty())
                    parts.add(text.substring(start, Math.min(i, text.length())).trim());
                start = i + 1;
            }
        }
        return parts;
    }

    /** The index of the parenthesis that closes the one at open. */
    private static int close(String text, int open) {
        int depth = 0;
        boolean quoted = false;
        for (int i = open; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'')
                quoted = !quoted;
            else if (!quoted && c == '(')
                depth++;
            else if (!quoted && c == ')' && --depth == 0)
                return i;
        }
        throw new IllegalArgumentException("Unclosed parenthesis");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

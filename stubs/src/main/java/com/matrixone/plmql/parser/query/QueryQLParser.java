// Stand-in for the host platform's QueryQLParser: runs a PLMQL SELECT; the stand-in keeps the text and answers the rows of a "WHERE T0.PLMID IN [...]", "WHERE T0.V_Owner=<PLMID>" or "WHERE (T0.a LIKE 'v' CS AND T0.b LIKE 'w' CS )" select only.
package com.matrixone.plmql.parser.query;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import com.matrixone.plmql.parser.expand.ExpandQLParser;
import com.matrixone.plmql.parser.origin.EditParser;

import jakarta.json.Json;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;
import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class QueryQLParser {
    public static void parse(Context context, InputStream in, OutputStream response) throws MatrixException {
        if (!context.isConnected())
            throw new MatrixException("Context not connected");
        String text = EditParser.read(in, "UTF8");
        StandInDatabase.get().keepCommand(text);
        answerByPLMID(text, response);
    }

    /** Rows of the objects named in "WHERE T0.PLMID IN [...]" (of the types or extensions of "AND T0.TYPE IN [...]" when given): the selected columns the object holds; a JSON array value is a SET. */
    static void answerByPLMID(String text, OutputStream response) throws MatrixException {
        Matcher select = Pattern.compile("SELECT (.*?) FROM .*? WHERE \\w+\\.PLMID IN \\[(.*?)\\]\\s*;").matcher(text);
        java.util.List<StandInDatabase.Obj> objects = new java.util.ArrayList<>();
        if (select.find()) {
            String list = select.group(2).contains("]") ? select.group(2).substring(0, select.group(2).indexOf(']')) : select.group(2);
            Matcher types = Pattern.compile("\\.TYPE IN \\[([^\\]]*)").matcher(select.group(2).substring(list.length()));
            Matcher plmid = Pattern.compile("PLMIDv\\d\\([^)]*\\)").matcher(list);
            while (plmid.find()) {
                String pid = PLMID.buildFromString(plmid.group()).getPid();
                StandInDatabase.Obj row = StandInDatabase.get().find(pid) != null ? StandInDatabase.get().find(pid) : relationshipRow(pid);
                if (row != null && (!types.find(0) || ofTypes(row, types.group(1).split(","))))
                    objects.add(row);
            }
        } else if (!(select = Pattern.compile("SELECT (.*?) FROM (\\S+) \\w+ WHERE \\(?(\\w+\\.\\S+ LIKE '(?:[^']|'')*'(?: CS)?(?: AND \\w+\\.\\S+ LIKE '(?:[^']|'')*'(?: CS)?)*) ?\\)?\\s*;").matcher(text)).find()) {
            // "FROM type T0 WHERE T0.V_Owner=<PLMID>": the objects of (a kind of) the type (or its short name) whose V_Owner names that owner,
            // or that it owns through an owner relationship (VPLMrel/PLMConnection/V_Owner, VPLMrel/PLMPort/V_Owner), as the platform authoring owns them
            select = Pattern.compile("SELECT (.*?) FROM (\\S+) \\w+ WHERE \\w+\\.V_Owner=(PLMIDv\\d\\([^)]*\\))\\s*;").matcher(text);
            if (!select.find())
                return;
            String owner = PLMID.buildFromString(select.group(3)).getPid(), type = select.group(2);
            for (StandInDatabase.Obj o : StandInDatabase.get().objects())
                if ((o.type.equals(type) || type.endsWith("/" + o.type) || kindOf(o.type, type)) && (o.attributes.get("V_Owner") != null
                        && owner.equals(PLMID.buildFromString(o.attributes.get("V_Owner")).getPid()) || ownerOf(o) != null && owner.equals(ownerOf(o).physicalid)))
                    objects.add(o);
            // instances kept as relationships are owned by their from end
            for (StandInDatabase.Rel r : StandInDatabase.get().relationships()) {
                StandInDatabase.Obj from = StandInDatabase.get().find(r.from);
                if ((r.type.equals(type) || type.endsWith("/" + r.type) || kindOf(r.type, type)) && from != null && owner.equals(from.physicalid))
                    objects.add(relationshipRow(r.id));
            }
        } else {
            // "FROM type T0 WHERE (T0.a LIKE 'v' CS AND T0.b LIKE 'w' CS )" (parentheses and CS optional): the objects of (a kind of) the type whose attributes all match, * for any text (unset or empty, NULL, matches nothing)
            Matcher condition = Pattern.compile("\\w+\\.(\\S+) LIKE '((?:[^']|'')*)'").matcher(select.group(3));
            for (StandInDatabase.Obj o : StandInDatabase.get().objects()) {
                boolean all = ofTypes(o, new String[] { select.group(2) });
                for (condition.reset(); all && condition.find();) {
                    String like = Pattern.quote(condition.group(2).replace("''", "'")).replace("*", "\\E.*\\Q");
                    all = java.util.Optional.ofNullable(o.attributes.get(StandInDatabase.get().attributeKey(o.attributes, condition.group(1)))).filter(v -> !v.isEmpty() && v.matches(like)).isPresent();
                }
                if (all)
                    objects.add(o);
            }
        }
        StringBuilder xml = new StringBuilder("<RESULT><BLOCK>");
        for (StandInDatabase.Obj obj : objects) {
            if (obj == null)
                continue;
            xml.append("<RECORD><ATTRIBUTES>");
            java.util.List<String> columns = new java.util.ArrayList<>();
            for (String column : select.group(1).split(",")) // "T0.*": every attribute the object holds, named as PLMQL writes it
                if (column.trim().matches("\\w+\\.\\*"))
                    obj.attributes.keySet().forEach(key -> columns.add(column.trim().replace("*", plmqlName(key))));
                else
                    columns.add(column);
            for (String column : columns) {
                String name = column.trim().substring(column.trim().indexOf('.') + 1);
                String value = name.equals("PLMID") ? PLMCoreServices.plmidOf(obj).toPLMQLFormat()
                        : java.util.Optional.ofNullable(obj.attributes.get(StandInDatabase.get().attributeKey(obj.attributes, name))).orElse(StandInDatabase.get().unsetValue(obj.type, name));
                if (name.equals("V_Owner") && ownerOf(obj) != null) // owned through an owner relationship: its stored owner, not a session id a save wrote
                    value = PLMCoreServices.plmidOf(ownerOf(obj)).toPLMQLFormat();
                if (name.equals("V_SRs"))
                    xml.append(ExpandQLParser.semanticRelations(PLMCoreServices.plmidOf(obj).toPLMQLFormat()));
                if (value == null || name.equals("V_SRs"))
                    continue;
                if (value.startsWith("[")) {
                    xml.append("<SET NAME=\"").append(name).append("\">");
                    for (JsonValue v : Json.createReader(new StringReader(value)).readArray())
                        xml.append("<VAL>").append(escape(((JsonString) v).getString())).append("</VAL>");
                    xml.append("</SET>");
                } else
                    xml.append("<VAL NAME=\"").append(name).append("\">").append(escape(value)).append("</VAL>");
            }
            xml.append("</ATTRIBUTES></RECORD>");
        }
        try {
            response.write(xml.append("</BLOCK></RESULT>").toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new MatrixException(e.getMessage());
        }
    }

    /** A relationship (an instance) answers as a row of its type and attributes, its id as physical id, owned by its from end, instance of its to end; null when unknown. */
    private static StandInDatabase.Obj relationshipRow(String id) {
        StandInDatabase.Rel rel = StandInDatabase.get().findRel(id);
        if (rel == null)
            return null;
        StandInDatabase.Obj row = new StandInDatabase.Obj();
        row.id = row.physicalid = rel.id;
        row.type = rel.type;
        row.attributes.putAll(rel.attributes);
        StandInDatabase.Obj from = StandInDatabase.get().find(rel.from), to = StandInDatabase.get().find(rel.to);
        if (from != null)
            row.attributes.putIfAbsent("V_Owner", PLMCoreServices.plmidOf(from).toPLMQLFormat());
        if (to != null)
            row.attributes.putIfAbsent("V_InstanceOf", PLMCoreServices.plmidOf(to).toPLMQLFormat());
        return row;
    }

    /** The object that owns this one through an owner relationship (VPLMrel/PLMConnection/V_Owner, VPLMrel/PLMPort/V_Owner), as the platform authoring owns it; null when none. */
    private static StandInDatabase.Obj ownerOf(StandInDatabase.Obj o) {
        for (StandInDatabase.Rel r : StandInDatabase.get().relationships())
            if (r.type.endsWith("/V_Owner") && r.to.equals(o.id) && StandInDatabase.get().find(r.from) != null)
                return StandInDatabase.get().find(r.from);
        return null;
    }

    /** An attribute held under "Type.Y" (a type's own) as "Y", under "ItfX.Y" (an extension's) as "Ext(package/ItfX).Y"; others as held. */
    private static String plmqlName(String key) {
        StandInDatabase db = StandInDatabase.get();
        return key.indexOf('.') < 0 || key.startsWith("Ext(") ? key
                : db.ownAttribute(key) ? key.substring(key.indexOf('.') + 1) : db.plmqlAttribute(key);
    }

    /** True when the type is declared a kind of the type asked, both compared without package. */
    private static boolean kindOf(String type, String asked) {
        return StandInDatabase.get().isKindOf(type.substring(type.indexOf('/') + 1), asked.substring(asked.indexOf('/') + 1));
    }

    /** True when the row's type, or one of its interfaces, is (a kind of) one of the types ("package/type" or short names). */
    private static boolean ofTypes(StandInDatabase.Obj row, String[] types) {
        StandInDatabase db = StandInDatabase.get();
        for (String type : types) {
            String shortType = type.trim().substring(type.trim().indexOf('/') + 1);
            if (db.isKindOf(row.type, shortType) || type.trim().equals(db.plmqlType(row.type)))
                return true;
            for (String itf : row.interfaces)
                if (db.isKindOf(itf, shortType))
                    return true;
        }
        return false;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

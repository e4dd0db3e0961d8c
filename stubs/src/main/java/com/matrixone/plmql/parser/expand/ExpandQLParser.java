// Stand-in for the host platform's ExpandQLParser: runs a PLMQL EXPAND; the stand-in keeps the text and answers the paths from the root through the stand-in's relationships (filters not applied).
package com.matrixone.plmql.parser.expand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import com.matrixone.event.EventListener;
import com.matrixone.plmql.parser.origin.EditParser;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class ExpandQLParser {
    public static void parse(Context context, InputStream in, OutputStream response, EventListener[] listeners) throws MatrixException {
        if (!context.isConnected())
            throw new MatrixException("Context not connected");
        String text = EditParser.read(in, "UTF8");
        StandInDatabase.get().keepCommand(text);
        Matcher root = Pattern.compile("FROM_ROOTS \\[(PLMIDv\\d\\([^)]*\\))\\]").matcher(text);
        Matcher clauses = Pattern.compile("EXPAND (.*?) FROM (.*?) FROM_ROOTS").matcher(text);
        if (!root.find() || !clauses.find())
            return;
        StandInDatabase.Obj top = StandInDatabase.get().find(PLMID.buildFromString(root.group(1)).getPid());
        Matcher depth = Pattern.compile("DEPTH=(\\d+)").matcher(text);
        StringBuilder xml = new StringBuilder("<RESULT><BLOCK>");
        if (top != null)
            paths(top, record(PLMCoreServices.plmidOf(top).toPLMQLFormat(), top.attributes, clauses), depth.find() ? Integer.parseInt(depth.group(1)) : Integer.MAX_VALUE, clauses, xml);
        try {
            response.write(xml.append("</BLOCK></RESULT>").toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new MatrixException(e.getMessage());
        }
    }

    /** One PATH for each relationship from the object (the instance, then the object it points to), and deeper while depth lasts. */
    private static void paths(StandInDatabase.Obj from, String prefix, int depth, Matcher clauses, StringBuilder xml) {
        if (depth <= 0)
            return;
        for (StandInDatabase.Rel rel : StandInDatabase.get().relationships()) {
            StandInDatabase.Obj to = rel.from.equals(from.id) ? StandInDatabase.get().find(rel.to) : null;
            if (to == null)
                continue;
            String path = prefix + record("PLMIDv0(" + rel.id + "," + rel.id + "," + rel.id + "," + StandInDatabase.get().plmqlType(rel.type) + ",)", rel.attributes, clauses)
                    + record(PLMCoreServices.plmidOf(to).toPLMQLFormat(), to.attributes, clauses);
            xml.append("<PATH>").append(path).append("</PATH>");
            paths(to, path, depth - 1, clauses, xml);
        }
    }

    /** The columns of the select of the record's type (else the first select), its stamp right after the PLMID. */
    private static String record(String plmid, java.util.Map<String, String> attributes, Matcher clauses) {
        String[] columns = clauses.group(1).split(",");
        String[] types = clauses.group(2).split(",");
        String alias = types[0].trim().substring(types[0].trim().lastIndexOf(' ') + 1);
        for (String type : types)
            if (plmid.contains("," + type.trim().substring(0, type.trim().indexOf(' ')) + ","))
                alias = type.trim().substring(type.trim().lastIndexOf(' ') + 1);
        StringBuilder xml = new StringBuilder("<RECORD><ATTRIBUTES>");
        for (String column : columns)
            if (column.trim().startsWith(alias + ".")) {
                String name = column.trim().substring(alias.length() + 1);
                String value = name.equals("PLMID") ? plmid : attributes.get(StandInDatabase.get().attributeKey(attributes, name));
                if (name.equals("V_SRs")) {
                    xml.append(semanticRelations(plmid));
                    continue;
                }
                xml.append("<VAL NAME=\"").append(name).append(value == null ? "\"/>" : "\">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</VAL>");
                if (name.equals("PLMID"))
                    xml.append("<VAL NAME=\"STAMP\">0</VAL>");
            }
        return xml.append("</ATTRIBUTES></RECORD>").toString();
    }

    /** The V_SRs of the record's object or instance: one "SRv2(PLMIDv1([ids]),rank,semantics,role,1,[((ref,,),...)])" a path it owns. */
    public static String semanticRelations(String plmid) {
        String pid = PLMID.buildFromString(plmid).getPid();
        StandInDatabase.Obj owner = StandInDatabase.get().find(pid);
        StringBuilder set = new StringBuilder("<SET NAME=\"V_SRs\">");
        int rank = 0;
        for (StandInDatabase.PathRec path : StandInDatabase.get().paths()) {
            if (!"SemanticRelation".equals(path.type) || !pid.equals(path.owner) && (owner == null || !owner.id.equals(path.owner)))
                continue;
            java.util.List<String> ids = new java.util.ArrayList<>();
            for (String element : path.elements) {
                StandInDatabase.Obj o = StandInDatabase.get().find(element);
                StandInDatabase.Rel r = StandInDatabase.get().findRel(element);
                if (o != null || r != null)
                    ids.add(o != null ? PLMCoreServices.plmidOf(o).toPLMQLFormat() : "PLMIDv0(" + r.id + "," + r.id + "," + r.id + "," + StandInDatabase.get().plmqlType(r.type) + ",)");
            }
            if (ids.isEmpty())
                continue;
            set.append("<VAL>SRv2(PLMIDv1([").append(String.join(",", ids)).append("]),").append(++rank).append(',').append(path.attributes.get("semantics"))
                    .append(',').append(path.attributes.get("role")).append(",1,[(").append(String.join(",", java.util.Collections.nCopies(ids.size(), "(ref,,)"))).append(")])</VAL>");
        }
        return set.append("</SET>").toString();
    }
}

// Stand-in for the host platform's NavigateQLParser: runs a PLMQL NAVIGATE; the stand-in keeps the text and answers the paths from the roots along the pointers its RELATION steps name, with the selected columns.
package com.matrixone.plmql.parser.navigate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.matrixone.event.EventListener;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.plmql.parser.expand.ExpandQLParser;
import com.matrixone.plmql.parser.origin.EditParser;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class NavigateQLParser {
    public static void parse(Context context, InputStream in, OutputStream response, EventListener[] listeners) throws MatrixException {
        if (!context.isConnected())
            throw new MatrixException("Context not connected");
        String text = EditParser.read(in, "UTF8");
        StandInDatabase.get().keepCommand(text);
        Matcher roots = Pattern.compile("FROM_ROOTS \\[(.*?)\\]").matcher(text);
        if (!roots.find())
            return;
        StandInDatabase db = StandInDatabase.get();
        List<List<String>> routes = new ArrayList<>();
        Matcher root = Pattern.compile("PLMIDv\\d\\([^)]*\\)").matcher(roots.group(1));
        while (root.find()) {
            String id = id(PLMID.buildFromString(root.group()).getPid());
            if (db.find(id) != null || db.findRel(id) != null)
                routes.add(new ArrayList<>(List.of(id)));
        }
        // ON and THEN start a step, OR adds another way to take it: {FROM, TO, THROUGH, QUALITY_FILTER}
        List<List<String[]>> steps = new ArrayList<>();
        Matcher rel = Pattern.compile("(ON|THEN|OR) RELATION\\(FROM=(\\S+) TO=(\\S+) THROUGH=(\\w+)\\)(?:\\s*WITH QUALITY_FILTER \\(([^)]*)\\))?")
                .matcher(text.substring(roots.end()));
        while (rel.find()) {
            if (!rel.group(1).equals("OR") || steps.isEmpty())
                steps.add(new ArrayList<>());
            steps.get(steps.size() - 1).add(new String[] { rel.group(2), rel.group(3), rel.group(4), rel.group(5) });
        }
        for (List<String[]> step : steps) {
            List<List<String>> next = new ArrayList<>();
            for (List<String> route : routes)
                for (String[] way : step) {
                    String last = route.get(route.size() - 1);
                    if (!kindOf(last, way[0]))
                        continue;
                    for (String[] edge : way[2].equals("POINTEDBY") ? pointedBy(last) : pointsTo(last))
                        if (kindOf(edge[0], way[1]) && passes(edge, way[3])) {
                            List<String> longer = new ArrayList<>(route);
                            longer.add(edge[0]);
                            if (!next.contains(longer)) // a route reached by several ways is one route
                                next.add(longer);
                        }
                }
            routes = next;
        }
        Matcher clauses = Pattern.compile("NAVIGATE (.*?) FROM (.*?) FROM_ROOTS").matcher(text);
        Map<String, List<String>> classes = new LinkedHashMap<>();
        StringBuilder xml = new StringBuilder("<BLOCK>");
        for (List<String> route : routes) {
            xml.append("<PATH>");
            for (String id : route) {
                StandInDatabase.Obj o = db.find(id);
                StandInDatabase.Rel r = db.findRel(id);
                String plmid = o != null ? PLMCoreServices.plmidOf(o).toPLMQLFormat() : new PLMID(db.plmqlType(r.type), r.id, r.id, r.id).toPLMQLFormat();
                List<String> columns = id.equals(route.get(0)) || !clauses.find(0) ? List.of() : columns(id, clauses);
                if (columns.isEmpty()) {
                    xml.append("<RECORD><ATTRIBUTES><VAL NAME=\"PLMID\">").append(plmid).append("</VAL></ATTRIBUTES></RECORD>");
                    continue;
                }
                classes.put(PLMID.buildFromString(plmid).getTypeName(), columns);
                xml.append("<RECORD><ATTRIBUTES>");
                Map<String, String> attributes = o != null ? o.attributes : r.attributes;
                for (String name : columns) {
                    String value = name.equals("PLMID") ? plmid : attributes.getOrDefault(name, name.equals("V_Owner") ? owner(id) : null);
                    if (name.equals("V_SRs"))
                        xml.append(ExpandQLParser.semanticRelations(plmid));
                    else
                        xml.append("<VAL NAME=\"").append(name).append(value == null ? "\"/>" : "\">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</VAL>");
                }
                xml.append("</ATTRIBUTES></RECORD>");
            }
            xml.append("</PATH>");
        }
        // the selected columns of each type, by position, before the paths
        StringBuilder header = new StringBuilder("<RESULT>");
        for (Map.Entry<String, List<String>> c : classes.entrySet()) {
            header.append("<CLASS TYPE=\"").append(c.getKey()).append("\">");
            for (int i = 0; i < c.getValue().size(); i++)
                header.append("<ATTRIBUTE NAME=\"").append(c.getValue().get(i)).append("\" POSITION=\"").append(i).append("\"/>");
            header.append("</CLASS>");
        }
        try {
            response.write(header.append(xml).append("</BLOCK></RESULT>").toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new MatrixException(e.getMessage());
        }
    }

    /** The columns selected for the object's type ("Tn.X" of the FROM type "pkg/type Tn" it is a kind of), when they hold its PLMID; none else. */
    private static List<String> columns(String id, Matcher clauses) {
        for (String from : clauses.group(2).split(",")) {
            String alias = from.trim().substring(from.trim().lastIndexOf(' ') + 1), type = from.trim().substring(0, from.trim().lastIndexOf(' ')).replace("\"", "");
            if (!StandInDatabase.get().hasType(type.substring(type.lastIndexOf('/') + 1)) || !kindOf(id, type))
                continue;
            List<String> columns = new ArrayList<>();
            for (String column : clauses.group(1).split(","))
                if (column.trim().startsWith(alias + "."))
                    columns.add(column.trim().substring(alias.length() + 1));
            return columns.contains("PLMID") ? columns : List.of();
        }
        return List.of();
    }

    /** The PLMID of the object's or relationship's owner (what it points at as ISOWNEDBY), as the SELECT answers V_Owner; null when none. */
    private static String owner(String id) {
        for (String[] edge : pointsTo(id))
            if (edge[1] == null && edge[2].equals("ISOWNEDBY") && StandInDatabase.get().find(edge[0]) != null)
                return PLMCoreServices.plmidOf(StandInDatabase.get().find(edge[0])).toPLMQLFormat();
        return null;
    }

    /** The id an object or relationship is kept under. */
    private static String id(String pid) {
        StandInDatabase.Obj o = StandInDatabase.get().find(pid);
        return o != null ? o.id : pid;
    }

    /** True when the type of the object or relationship is the named type (package and quotes aside) or a kind of it; a type the stand-in does not know filters nothing. */
    private static boolean kindOf(String id, String type) {
        StandInDatabase db = StandInDatabase.get();
        String name = type.replace("\"", "").substring(type.replace("\"", "").lastIndexOf('/') + 1);
        StandInDatabase.Obj o = db.find(id);
        String actual = o != null ? o.type : db.findRel(id) != null ? db.findRel(id).type : "";
        return !db.hasType(name) || db.isKindOf(actual, name);
    }

    /** What the object or relationship points at, each as {id, role, category}: a relationship its from end (ISOWNEDBY) and to end (IsInstanceOf), an owned object its owner (ISOWNEDBY), a semantic relation the last element of its path (its role and semantics). */
    private static List<String[]> pointsTo(String id) {
        StandInDatabase db = StandInDatabase.get();
        List<String[]> out = new ArrayList<>();
        StandInDatabase.Rel self = db.findRel(id);
        if (self != null) {
            out.add(new String[] { self.from, null, "ISOWNEDBY" });
            out.add(new String[] { self.to, null, "IsInstanceOf" });
        } else
            for (StandInDatabase.Rel r : db.relationships())
                if (r.type.endsWith("/V_Owner") && r.to.equals(id))
                    out.add(new String[] { r.from, null, "ISOWNEDBY" });
        for (StandInDatabase.PathRec p : db.paths())
            if (p.type.equals("SemanticRelation") && id.equals(id(p.owner)) && !p.elements.isEmpty())
                out.add(new String[] { id(p.elements.get(p.elements.size() - 1)), p.attributes.getOrDefault("role", ""), p.attributes.getOrDefault("semantics", "") });
        return out;
    }

    /** The objects and relationships that point at this one, each as {id, role, category}. */
    private static List<String[]> pointedBy(String id) {
        StandInDatabase db = StandInDatabase.get();
        List<String> sources = new ArrayList<>();
        for (StandInDatabase.Obj o : db.objects())
            sources.add(o.id);
        for (StandInDatabase.Rel r : db.relationships())
            if (!r.type.endsWith("/V_Owner"))
                sources.add(r.id);
        List<String[]> out = new ArrayList<>();
        for (String source : sources)
            for (String[] edge : pointsTo(source))
                if (edge[0].equals(id))
                    out.add(new String[] { source, edge[1], edge[2] });
        return out;
    }

    /** Without a quality filter only semantic relations are followed; ROLE= and CATEGORY= of a filter must match the pointer's. */
    private static boolean passes(String[] edge, String filter) {
        if (filter == null)
            return edge[1] != null;
        Matcher role = Pattern.compile("ROLE=(\\S+)").matcher(filter), category = Pattern.compile("CATEGORY=(\\S+)").matcher(filter);
        return (!role.find() || role.group(1).equalsIgnoreCase(edge[1])) && (!category.find() || category.group(1).equalsIgnoreCase(edge[2]));
    }
}

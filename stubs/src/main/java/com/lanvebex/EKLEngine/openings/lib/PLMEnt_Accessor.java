// Stand-in for the host platform's PLMEnt_Accessor: reads PLMQL query files from the class path and runs them; each statement is answered by the stand-in's PLMQL parsers, its paths (else its records) as routes.
package com.lanvebex.EKLEngine.openings.lib;

import com.lanvebex.EKLEngine.common.lib.PLMRouteSet;
import com.lanvebex.knowledge_itfs.KweEvaluationException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class PLMEnt_Accessor extends com.lanvebex.knowledge_itfs.KweAttributeAccessAdapter {
    /**
     * The value of a PLM entity's member: for "Reference", the list of the object an instance
     * (a relationship) points to; else the attribute as a string, null when unset.
     */
    protected com.lanvebex.knowledge_itfs.IKweValue getValueInternal(Object context, com.lanvebex.knowledge_itfs.IKweInstance instance, String name) {
        com.lanvebex.knowledge_itfs.IKweValueFactory values = com.lanvebex.knowledge_itfs.KweInterfacesServices.getKweValueFactory();
        if (!(instance.getRealObject() instanceof PLMEnt))
            return null;
        String id = ((PLMEnt) instance.getRealObject()).getPLMID().getPid();
        StandInDatabase db = StandInDatabase.get();
        StandInDatabase.Rel rel = db.findRel(id);
        if (name.equalsIgnoreCase("Reference")) {
            com.lanvebex.knowledge_itfs.StandInKweList list = new com.lanvebex.knowledge_itfs.StandInKweList();
            StandInDatabase.Obj to = rel == null ? null : db.find(rel.to);
            if (to != null)
                list.InsertItem(1, values.createValueFromInstance(context, new PLMEnt((Context) context, com.matrixone.vplm.restrictedservices.PLMCoreServices.plmidOf(to))));
            return values.createValueFromInstance(context, list);
        }
        java.util.Map<String, String> attributes = rel != null ? rel.attributes : db.find(id) == null ? null : db.find(id).attributes;
        String value = attributes == null ? null : attributes.get(db.attributeKey(attributes, name)); // under either name it is written with
        return value == null ? null : values.createString(context, value);
    }

    /** Where the input ids go in the query text of a file. */
    public static final String INPUT_TOKEN = "%INPUT%";

    public URL retrieveFile(String fileName) {
        return PLMEnt_Accessor.class.getClassLoader().getResource(fileName);
    }

    /** The queries of the file (separated by ';'), the input ids put in place of INPUT_TOKEN. */
    public String[] extractPLMQLfromFile(URL url, String inputIds) throws KweEvaluationException {
        try (InputStream in = url.openStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace(INPUT_TOKEN, inputIds);
            return text.trim().split("\\s*;\\s*");
        } catch (IOException e) {
            throw new KweEvaluationException("cannot read " + url, e);
        }
    }

    public PLMRouteSet executePLMQLFunction(String[] plmql, Context context) throws KweEvaluationException {
        java.util.List<java.util.List<com.matrixone.plmql.cmd.PLMID>> routes = new ArrayList<>();
        for (String query : plmql) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            InputStream in = new java.io.ByteArrayInputStream((query + " ;").getBytes(StandardCharsets.UTF_8));
            String verb = query.trim().split("\\s+")[0].toUpperCase();
            try {
                if (verb.equals("SELECT"))
                    com.matrixone.plmql.parser.query.QueryQLParser.parse(context, in, out);
                else if (verb.equals("EXPAND"))
                    com.matrixone.plmql.parser.expand.ExpandQLParser.parse(context, in, out, null);
                else if (verb.equals("NAVIGATE"))
                    com.matrixone.plmql.parser.navigate.NavigateQLParser.parse(context, in, out, null);
                else
                    StandInDatabase.get().keepCommand(query);
            } catch (matrix.util.MatrixException e) {
                throw new KweEvaluationException(e.getMessage(), e);
            }
            String xml = out.toString(StandardCharsets.UTF_8);
            java.util.regex.Matcher route = java.util.regex.Pattern.compile(xml.contains("<PATH>") ? "<PATH>(.*?)</PATH>" : "<RECORD>(.*?)</RECORD>").matcher(xml);
            while (route.find()) {
                java.util.List<com.matrixone.plmql.cmd.PLMID> ids = new ArrayList<>();
                java.util.regex.Matcher id = java.util.regex.Pattern.compile("<VAL NAME=\"PLMID\">(.*?)</VAL>").matcher(route.group(1));
                while (id.find())
                    ids.add(com.matrixone.plmql.cmd.PLMID.buildFromString(id.group(1)));
                routes.add(ids);
            }
        }
        return new PLMRouteSet(routes);
    }
}

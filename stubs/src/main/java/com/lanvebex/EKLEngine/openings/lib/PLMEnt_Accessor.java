// Stand-in for the host platform's PLMEnt_Accessor: reads PLMQL query files from the class path and runs them; PLMQL is not interpreted, the query is kept and answers no routes.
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
        String value = rel != null ? rel.attributes.get(name) : db.find(id) == null ? null : db.find(id).attributes.get(name);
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

    public PLMRouteSet executePLMQLFunction(String[] plmql, Context context) {
        for (String query : plmql)
            StandInDatabase.get().keepCommand(query);
        return new PLMRouteSet(new ArrayList<>());
    }
}

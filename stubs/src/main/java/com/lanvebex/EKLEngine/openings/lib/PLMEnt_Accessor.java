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

public class PLMEnt_Accessor {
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

// Stand-in for the host platform's ProceduresServices: the simulation server's procedures over the stand-in database; no execution engine runs behind them.
package com.lanvebex.smaslm.matrix.server;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class ProceduresServices {

    /** "true" when the setting "simulation.FIPER" is TRUE (the objects must exist), else "false". */
    public static String checkOKToRunWithFIPER(Context context, String[] ids) throws MatrixException {
        for (String id : ids)
            StandInDatabase.get().require(id);
        return String.valueOf("TRUE".equalsIgnoreCase(StandInDatabase.get().setting("simulation.FIPER")));
    }

    /** The run is kept as a command ("run ids"), not carried out; answers empty. */
    public static String run(Context context, String[] ids) throws MatrixException {
        return keep("run", ids);
    }

    /** The abort is kept as a command ("abort ids"), not carried out; answers empty. */
    public static String abort(Context context, String[] ids) throws MatrixException {
        return keep("abort", ids);
    }

    private static String keep(String command, String[] ids) throws MatrixException {
        for (String id : ids)
            StandInDatabase.get().require(id);
        StandInDatabase.get().keepCommand(command + " " + String.join(",", ids));
        return "";
    }

    /** The log messages, one a line. */
    public static String formatLogMsgForLSM(Context context, String[] messages) {
        return String.join("\n", messages);
    }

    /** A copy of the template (type, attributes, interfaces) named after it; answers its object id first. */
    public static Object[] instantiateTemplate(Context context, String templateId, String options) throws MatrixException {
        StandInDatabase db = StandInDatabase.get();
        StandInDatabase.Obj template = db.require(templateId);
        int n = 1;
        while (db.find(template.type, template.name + "." + n, template.revision) != null)
            n++;
        StandInDatabase.Obj copy = db.createObject(template.type, template.name + "." + n, template.revision, template.vault, template.policy);
        copy.attributes.putAll(template.attributes);
        copy.interfaces.addAll(template.interfaces);
        return new Object[] { copy.id };
    }

    /** The stand-in holds no instantiation options: an empty list for an existing template. */
    public static String[] getTemplateInstantiationOptions(Context context, String templateId) throws MatrixException {
        StandInDatabase.get().require(templateId);
        return new String[0];
    }
}

// Stand-in for the host platform's MQLCommand: keeps the command text in the stand-in database; answers two dictionary reads, else an empty result.
package matrix.db;

import matrix.util.MatrixException;

public class MQLCommand {
    private String result = "";
    private String error = "";

    public boolean executeCommand(Context context, String command) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase.get().keepCommand(command);
        result = answer(command);
        error = "";
        return true;
    }

    /** Runs the command with $1, $2... replaced by the arguments. */
    public boolean executeCommand(Context context, String command, String... args) throws MatrixException {
        for (int i = args.length; i > 0; i--)
            command = command.replace("$" + i, args[i - 1]);
        return executeCommand(context, command);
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

// Stand-in for the host platform's MQLCommand: keeps the command text in the stand-in database and answers an empty result.
package matrix.db;

import matrix.util.MatrixException;

public class MQLCommand {
    private String result = "";
    private String error = "";

    public boolean executeCommand(Context context, String command) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase.get().keepCommand(command);
        result = "";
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

// Stand-in for the host platform's Environment: the server's environment variables, read from the stand-in settings.
package matrix.db;

import matrix.util.MatrixException;

public final class Environment {
    private Environment() {
    }

    /** The variable's value, "" when unset. */
    public static String getValue(Context context, String name) throws MatrixException {
        String value = StandInDatabase.get().setting(name);
        return value == null ? "" : value;
    }
}

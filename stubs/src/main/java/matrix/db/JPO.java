// Stand-in for the host platform's JPO: packs program arguments; a program run is kept as a command (the host's programs are not here).
package matrix.db;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import matrix.util.MatrixException;

public final class JPO {
    private JPO() {
    }

    /** The arguments serialized into one Base64 string. */
    public static String[] packArgs(Map<String, ?> args) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new HashMap<String, Object>(args));
        }
        return new String[] { Base64.getEncoder().encodeToString(bytes.toByteArray()) };
    }

    public static String[] packArgsRemote(Map<String, ?> args) throws Exception {
        return packArgs(args);
    }

    /** Keeps "execute program NAME method METHOD"; the program's code is the host's and does not run. */
    public static Object invoke(Context context, String program, String[] init, String method, String[] args) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        StandInDatabase.get().keepCommand("execute program " + program + " method " + method);
        return null;
    }

    /** As invoke above, its (absent) result cast to the class asked for. */
    public static <T> T invoke(Context context, String program, String[] init, String method, String[] args, Class<T> resultClass) throws MatrixException {
        return resultClass.cast(invoke(context, program, init, method, args));
    }

    /** The arguments packed by packArgs, read back. */
    public static Object unpackArgs(String[] args) throws Exception {
        try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(
                new java.io.ByteArrayInputStream(Base64.getDecoder().decode(args[0])))) {
            return in.readObject();
        }
    }
}

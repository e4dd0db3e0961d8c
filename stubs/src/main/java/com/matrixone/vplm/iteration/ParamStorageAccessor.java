// Stand-in for the host platform's ParamStorageAccessor: reads the iteration cleaning parameters stored on the server (stand-in settings iteration.p, iteration.q, iteration.n).
package com.matrixone.vplm.iteration;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class ParamStorageAccessor {
    private final Context context;

    public ParamStorageAccessor(Context context) {
        this.context = context;
    }

    public int getP() throws MatrixException {
        return read("p");
    }

    public int getQ() throws MatrixException {
        return read("q");
    }

    public int getN() throws MatrixException {
        return read("n");
    }

    private int read(String name) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        String value = StandInDatabase.get().setting("iteration." + name);
        if (value == null)
            throw new MatrixException("Iteration parameter " + name + " is not stored");
        return Integer.parseInt(value.trim());
    }
}

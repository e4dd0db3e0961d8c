// Stand-in for the host platform's ProcedureResult: the step results of a server procedure and its global error.
package com.lanvebex.i3dx.mql;

import java.util.ArrayList;

public class ProcedureResult extends ArrayList<MQLResult> {
    private final String globalError;

    public ProcedureResult(String globalError) {
        this.globalError = globalError;
    }

    public String getGlobalError() {
        return globalError;
    }
}

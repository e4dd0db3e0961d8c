// Stand-in for the host platform's VPMDataChecker: the checker's run settings (command-line parameters, trace level, verbose mode) and its global return code.
package com.matrixone.vplm.dataChecker;

import java.util.Hashtable;

public class VPMDataChecker {
    private static final Hashtable<String, String> parameters = new Hashtable<>();
    private static int globalRc = 0;
    private static int traceLevel = 0;
    private static boolean verboseMode = false;

    /** The command-line parameters of the run, keyed with their leading "-". */
    public static Hashtable<String, String> getHashtabParameters() {
        return parameters;
    }

    public static int getGlobalRc() {
        return globalRc;
    }

    public static void setGlobalRc(int rc) {
        globalRc = rc;
    }

    public static int getTraceLevel() {
        return traceLevel;
    }

    public static boolean getVerboseMode() {
        return verboseMode;
    }

    private static matrix.db.Context ctx;

    /** The context of the run. */
    public static matrix.db.Context getCtx() {
        return ctx;
    }
}

// Stand-in for the host platform's Sys helper: environment variables, handed on to System.getenv.
package com.matrixone.jsystem.util;

public final class Sys {
    private Sys() {
    }

    /** The variable's value, or null when it is not set. */
    public static String getEnv(String name) {
        return System.getenv(name);
    }

    /** A runtime variable of the server: one set in the running process (a system property), else the environment's. */
    public static String getEnvEx(String name) {
        String value = System.getProperty(name);
        return value != null ? value : System.getenv(name);
    }
}

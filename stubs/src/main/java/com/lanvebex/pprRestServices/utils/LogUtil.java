// Stand-in for the host platform's LogUtil: starts the log contexts of web service calls.
package com.lanvebex.pprRestServices.utils;

public final class LogUtil {
    private LogUtil() {
    }

    public static LogContext startLogContext(String name) {
        return new LogContext(name);
    }

    /** A nested log writes into its own context. */
    public static LogContext startLogContext(LogContext parent) {
        return new LogContext("nested");
    }
}

// Stand-in for the host platform's WebServiceContext: holds the context, modeler session and log of one web service call.
package com.lanvebex.pprRestServices.utils;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

import matrix.db.Context;

public class WebServiceContext {
    private final Context context;
    private final PLMCoreModelerSession session;
    private final LogContext log;

    public WebServiceContext(Context context, PLMCoreModelerSession session, LogContext log) {
        this.context = context;
        this.session = session;
        this.log = log;
    }

    public Context getContext() {
        return context;
    }

    public PLMCoreModelerSession getSession() {
        return session;
    }

    public void println(String line) {
        log.println(line);
    }
}

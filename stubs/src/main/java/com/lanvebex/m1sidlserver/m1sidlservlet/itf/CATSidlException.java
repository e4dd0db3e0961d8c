// Stand-in for the host platform's CATSidlException: an error reported by a SIDL processor, with its message id and parameters.
package com.lanvebex.m1sidlserver.m1sidlservlet.itf;

import java.io.IOException;

public class CATSidlException extends IOException {
    private final int msgId;
    private final String[] params;

    public CATSidlException(int msgId, String... params) {
        super(params.length > 0 ? params[0] : "SIDL error " + msgId);
        this.msgId = msgId;
        this.params = params;
    }

    public int getMsgId() {
        return msgId;
    }

    /** Parameters of message iMsg (1-based); this exception carries one message. */
    public int getNbParam(int iMsg) {
        return iMsg == 1 ? params.length : 0;
    }

    public String getMessageParam(int iMsg, int iParam) {
        return params[iParam - 1];
    }
}

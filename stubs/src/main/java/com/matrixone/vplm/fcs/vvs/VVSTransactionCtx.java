// Stand-in for the host platform's VVSTransactionCtx: the context and server of a stream transfer.
package com.matrixone.vplm.fcs.vvs;

import matrix.db.Context;

public class VVSTransactionCtx {
    final Context context;

    public VVSTransactionCtx(Context context, String mcsURL) {
        this.context = context;
    }
}

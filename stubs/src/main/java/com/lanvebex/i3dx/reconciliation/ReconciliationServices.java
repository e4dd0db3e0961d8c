// Stand-in for the host platform's ReconciliationServices: the host's reconciliation engine is not rebuilt; it refuses.
package com.lanvebex.i3dx.reconciliation;

import java.io.OutputStream;

import com.lanvebex.i3dx.changelog.Scope;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ReconciliationServices {
    public OutputStream reconcile(Context context, Scope scope) throws MatrixException {
        throw new MatrixException("The reconciliation engine is not part of the stand-in");
    }
}

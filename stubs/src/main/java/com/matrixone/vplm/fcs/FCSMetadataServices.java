// Stand-in for the host platform's FCSMetadataServices: the stored path of VVS streams; the stand-in stores none, so nothing is added.
package com.matrixone.vplm.fcs;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class FCSMetadataServices {
    public static void getStreamPath(Context context, StringList vvsURLs, StringList paths, StringList storages) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
    }
}

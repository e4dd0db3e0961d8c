// Stand-in for the host platform's FCSMetadataServices: the stored path of VVS streams, read from the streams the stand-in keeps per URL.
package com.matrixone.vplm.fcs;

import com.matrixone.vplm.fcs.vvs.VVSServerSideAccess;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class FCSMetadataServices {
    /** For each VVS URL "fcs://store/path" whose stream is kept: its store and its path in the store; a URL with no stream adds nothing. */
    public static void getStreamPath(Context context, StringList vvsURLs, StringList stores, StringList paths) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
        for (String url : vvsURLs)
            if (VVSServerSideAccess.streams().containsKey(url)) {
                String location = url.substring(url.indexOf("://") + 3);
                stores.add(location.substring(0, location.indexOf('/')));
                paths.add(location.substring(location.indexOf('/') + 1));
            }
    }
}

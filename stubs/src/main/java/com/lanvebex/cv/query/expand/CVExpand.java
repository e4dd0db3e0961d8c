// Stand-in for the host platform's index CVExpand query: the JSON query language of the index server is not interpreted, so every query is refused.
package com.lanvebex.cv.query.expand;

import com.lanvebex.federated_search.exceptions.CloudviewException;

import java.io.InputStream;

import matrix.db.Context;

public class CVExpand {
    public CVExpand(Context context) {
    }

    public String runString(InputStream query) throws CloudviewException {
        throw new CloudviewException("NotSupported", "The stand-in index server answers no CVExpand query");
    }
}

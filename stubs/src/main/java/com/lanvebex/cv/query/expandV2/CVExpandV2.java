// Stand-in for the host platform's index CVExpandV2 query: the JSON query language of the index server is not interpreted, so every query is refused.
package com.lanvebex.cv.query.expandV2;

import com.lanvebex.federated_search.exceptions.CloudviewException;

import java.io.InputStream;

import matrix.db.Context;

public class CVExpandV2 {
    public CVExpandV2(Context context) {
    }

    public String runString(InputStream query) throws CloudviewException {
        throw new CloudviewException("NotSupported", "The stand-in index server answers no CVExpandV2 query");
    }
}

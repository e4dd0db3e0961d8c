// Stand-in for the host platform's index CVNavigate query: the JSON query language of the index server is not interpreted, so every query is refused.
package com.lanvebex.cv.query.navigation;

import com.lanvebex.federated_search.exceptions.CloudviewException;

import java.io.InputStream;

import matrix.db.Context;

public class CVNavigate {
    public CVNavigate(Context context) {
    }

    public String run(InputStream query) throws CloudviewException {
        throw new CloudviewException("NotSupported", "The stand-in index server answers no CVNavigate query");
    }
}

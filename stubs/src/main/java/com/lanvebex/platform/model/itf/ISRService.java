// Stand-in for the host platform's ISRService: creates and deletes semantic relations of a link.
package com.lanvebex.platform.model.itf;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.SRHolder;

import java.util.List;

import matrix.db.Context;

public interface ISRService {
    /** The ids of the semantic relations created, one a path. */
    List<String> createSR(Context context, Oxid link, SRHolder sr) throws CommonWebException;

    /** Deletes the link's semantic relations of this role (or role and semantics). */
    void deleteSR(Context context, Oxid link, String role) throws CommonWebException;

    /** Deletes the link's semantic relations of these roles and semantics through these paths. */
    void deleteSR(Context context, Oxid link, List<SRHolder> srs) throws CommonWebException;

    default void deleteSR(Context context, Oxid link, SRHolder sr) throws CommonWebException {
        deleteSR(context, link, java.util.Collections.singletonList(sr));
    }
}

// Stand-in for the host platform's IxRevisionGraphFactory: reads xRevision graph masters.
package com.lanvebex.plm.xrevisiongraph.itf;

import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IxRevisionGraphFactory {
    Map<String, IxRevisionGraphMaster> retrieveGraphMasters(Context context, Set<String> physicalIds) throws MatrixException;
}

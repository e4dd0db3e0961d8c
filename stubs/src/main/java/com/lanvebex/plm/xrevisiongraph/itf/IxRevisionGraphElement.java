// Stand-in for the host platform's IxRevisionGraphElement: one xRevision of a graph.
package com.lanvebex.plm.xrevisiongraph.itf;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IxRevisionGraphElement {
    String getType();

    String getPhysicalID();

    String getRevision(Context context) throws MatrixException;

    String getNodeIndex(Context context) throws MatrixException;
}

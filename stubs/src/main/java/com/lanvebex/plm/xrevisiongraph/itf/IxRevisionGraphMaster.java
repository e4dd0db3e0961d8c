// Stand-in for the host platform's IxRevisionGraphMaster: the master object of an xRevision graph.
package com.lanvebex.plm.xrevisiongraph.itf;

import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IxRevisionGraphMaster {
    String getType();

    String getDisplayName(Context context) throws MatrixException;

    String getPrimaryReferencePID(Context context) throws MatrixException;

    Set<String> getUsingReferencePIDs(Context context) throws MatrixException;

    IxRevisionGraphElement getFirstxRevision(Context context) throws MatrixException;
}

// Stand-in for the host platform's ItfVPLMCmdDeleteReference: the command the host calls to delete a reference.
package com.matrixone.itf;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface ItfVPLMCmdDeleteReference {
    boolean executeCommand(Context context, BusinessObject reference) throws MatrixException;
}

// Stand-in for the host platform's ItfVPLMCmdCloneVersion: the command the host calls to clone or version an object.
package com.matrixone.itf;

import java.io.IOException;

import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface ItfVPLMCmdCloneVersion {
    BusinessObject executeCommand(Context context, BusinessObject source, String newName, String newRevision,
            AttributeList attributes, ItfVPLMCloneVersionOptions options) throws MatrixException, IOException;
}

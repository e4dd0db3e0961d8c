// Stand-in for the host platform's IChangeServices: the change check the host asks before an object is edited.
package com.matrixone.plmql.cmd;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface IChangeServices {
    boolean isAllowedByECA(Context context, BusinessObject object, StringBuffer failures) throws MatrixException;
}

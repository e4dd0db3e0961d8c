// Stand-in for the host platform's PLMMatrixCoreServices: builds the PLMID of an object read with its selectables.
package com.matrixone.plmql.cmd;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;

public class PLMMatrixCoreServices {
    /** The PLMID from the selected type, physicalid, logicalid and majorid. */
    public static PLMID buildFromBows(Context context, BusinessObjectWithSelect bows) {
        return new PLMID(matrix.db.StandInDatabase.get().plmqlType(bows.getSelectData("type")), bows.getSelectData("physicalid"), bows.getSelectData("logicalid"),
                bows.getSelectData("majorid"));
    }
}

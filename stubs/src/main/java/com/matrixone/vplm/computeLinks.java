// Stand-in for the host platform's computeLinks: the PLMID of an object of the stand-in database, given by its id or a BusinessObject.
package com.matrixone.vplm;

import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class computeLinks {
    public static PLMID PlmIdOf(Context context, Object object, int format) throws MatrixException {
        String id = object instanceof BusinessObject ? ((BusinessObject) object).getObjectId() : String.valueOf(object);
        return PLMCoreServices.plmidOf(StandInDatabase.get().require(id));
    }
}

// Stand-in for the host platform's PlmParameter: a parameter object of the stand-in database, revised to its next major revision.
package com.lanvebex.parameter_modeler;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class PlmParameter {
    private final BusinessObject object;

    public PlmParameter(BusinessObject object) {
        this.object = object;
    }

    public BusinessObject majorRevise(Context context) throws MatrixException {
        return object.revise(context, null, object.getVault());
    }
}

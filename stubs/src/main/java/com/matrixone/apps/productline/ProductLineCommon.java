// Stand-in for the host platform's ProductLineCommon: revises a product line object in the stand-in database.
package com.matrixone.apps.productline;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class ProductLineCommon {
    public static BusinessObject revise(Context context, BusinessObject object, String revision, String vault) throws MatrixException {
        return object.revise(context, revision, vault);
    }
}

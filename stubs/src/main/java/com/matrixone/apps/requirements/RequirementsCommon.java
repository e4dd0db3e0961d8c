// Stand-in for the host platform's RequirementsCommon: revises a requirement object in the stand-in database.
package com.matrixone.apps.requirements;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class RequirementsCommon {
    public static BusinessObject revise(Context context, BusinessObject object, String revision, String vault) throws MatrixException {
        return object.revise(context, revision, vault);
    }
}

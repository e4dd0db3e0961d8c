// Stand-in for the host platform's TeamEngineeringParameter_MultiCxtModifyAccess: its value is the stand-in setting of its class name.
package com.matrixone.vplm.modifyaccess.impl;

import com.matrixone.vplm.teamengineeringparameter.itf.ITeamEngineeringParameter;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class TeamEngineeringParameter_MultiCxtModifyAccess implements ITeamEngineeringParameter {
    public String GetValue(Context context) {
        return StandInDatabase.get().setting("TeamEngineeringParameter_MultiCxtModifyAccess");
    }
}

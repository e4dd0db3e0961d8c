// Stand-in for the host platform's TeamEngineeringParameter_StrictOwnershipOnEvaluation: its value is the stand-in setting of its class name.
package com.matrixone.vplm.strictownership.impl;

import com.matrixone.vplm.teamengineeringparameter.itf.ITeamEngineeringParameter;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class TeamEngineeringParameter_StrictOwnershipOnEvaluation implements ITeamEngineeringParameter {
    public String GetValue(Context context) {
        return StandInDatabase.get().setting("TeamEngineeringParameter_StrictOwnershipOnEvaluation");
    }
}

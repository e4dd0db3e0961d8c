// Stand-in for the host platform's TeamEngineeringParameter_MinorRevisionAuthoringCommands: its value is the stand-in setting of its class name.
package com.lanvebex.collaborative;

import com.matrixone.vplm.teamengineeringparameter.itf.ITeamEngineeringParameter;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class TeamEngineeringParameter_MinorRevisionAuthoringCommands implements ITeamEngineeringParameter {
    public String GetValue(Context context) {
        return StandInDatabase.get().setting("TeamEngineeringParameter_MinorRevisionAuthoringCommands");
    }
}

// Stand-in for the host platform's ITeamEngineeringParameter: a team engineering parameter whose value is read in a context.
package com.matrixone.vplm.teamengineeringparameter.itf;

import matrix.db.Context;

public interface ITeamEngineeringParameter {
    String GetValue(Context context);
}

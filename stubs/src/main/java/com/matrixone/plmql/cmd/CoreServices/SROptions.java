// Stand-in for the host platform's SROptions: the options of a semantic relation query (the stand-in reads every path, so it keeps none).
package com.matrixone.plmql.cmd.CoreServices;

import matrix.db.Context;

public class SROptions {
    public SROptions(Context context) {
    }

    public SROptions(com.matrixone.vplm.SemanticRelation.SR roleCache) {
    }
}

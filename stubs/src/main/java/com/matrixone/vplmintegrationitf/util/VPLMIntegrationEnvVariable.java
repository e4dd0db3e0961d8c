// Stand-in for the host platform's VPLMIntegrationEnvVariable: integration switches, read from the stand-in database's settings ("true" turns one on).
package com.matrixone.vplmintegrationitf.util;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class VPLMIntegrationEnvVariable {
    private VPLMIntegrationEnvVariable() {
    }

    public static boolean isLWCMigrationEnabledForOperationSync(Context context) {
        return Boolean.parseBoolean(StandInDatabase.get().setting("VPLMIntegration.LWCMigrationForOperationSync"));
    }

    public static boolean isUnifiedChangeActivated(Context context) {
        return Boolean.parseBoolean(StandInDatabase.get().setting("VPLMIntegration.UnifiedChange"));
    }
}

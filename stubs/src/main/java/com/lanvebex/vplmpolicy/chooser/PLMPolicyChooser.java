// Stand-in for the host platform's PLMPolicyChooser: the policy of a type is the stand-in setting "policy_<type>".
package com.lanvebex.vplmpolicy.chooser;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class PLMPolicyChooser {
    private PLMPolicyChooser() {
    }

    /** The vault set for the object's type ("vault_<type>"), or null when none is set. */
    public static String getVault(Context context, DefaultConditionedObject object, String chooserType) {
        return StandInDatabase.get().setting(chooserType + "_" + object.getType());
    }

    /** The policy set for the object's type, or null when none is set. */
    public static String getPolicy(Context context, DefaultConditionedObject object) {
        return StandInDatabase.get().setting("policy_" + object.getType());
    }
}

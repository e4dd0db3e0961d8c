// Stand-in for the host platform's PLMChooserType: what the policy chooser is asked for.
package com.lanvebex.vplmpolicy.chooser;

public final class PLMChooserType {
    public static final String TYPE_VAULT = "vault";

    private PLMChooserType() {
    }
}

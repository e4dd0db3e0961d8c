// Stand-in for the host platform's BLDefinitions: the text of rule-engine return codes, as WebCoreBLDefinitions gives it.
package com.lanvebex.platform.business_logic;

public final class BLDefinitions {
    private BLDefinitions() {
    }

    public static String getStringForBLRC(int rc) {
        return WebCoreBLDefinitions.getStringForBLRC(rc);
    }
}

// Stand-in for the host platform's MappingManager: tells whether dictionary names are mapped; the stand-in database holds them unmapped.
package com.matrixone.vplm.m1mapping;

public class MappingManager {
    public static boolean nameMapping() {
        return false;
    }
}

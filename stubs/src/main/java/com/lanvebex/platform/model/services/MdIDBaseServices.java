// Stand-in for the host platform's MdIDBaseServices: reads the ids out of a PLMID ("PLMIDv0(pid,lid,mid,type,)"); a plain id is its own physical id.
package com.lanvebex.platform.model.services;

public final class MdIDBaseServices {
    private MdIDBaseServices() {
    }

    public static String getPhysicalIDfromPLMId(String plmId) {
        return plmId == null || !plmId.startsWith("PLMIDv") ? plmId : field(plmId, 0);
    }

    public static String getLogicalIDfromPLMId(String plmId) {
        return plmId == null || !plmId.startsWith("PLMIDv") ? null : field(plmId, 1);
    }

    private static String field(String plmId, int index) {
        String[] fields = plmId.substring(plmId.indexOf('(') + 1).split(",", -1);
        return index < fields.length ? fields[index] : null;
    }
}

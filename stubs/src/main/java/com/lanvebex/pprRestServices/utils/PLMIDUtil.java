// Stand-in for the host platform's PLMIDUtil: the PLM ids of objects of the stand-in database, in the order of their ids.
package com.lanvebex.pprRestServices.utils;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.ArrayList;
import java.util.List;

import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public final class PLMIDUtil {
    private PLMIDUtil() {
    }

    public static List<String> getPLMIDs(PLMCoreModelerSession session, List<String> objectIds) throws MatrixException {
        List<String> plmids = new ArrayList<>();
        for (String id : objectIds)
            plmids.add(PLMCoreServices.plmidOf(StandInDatabase.get().require(id)).toPLMQLFormat());
        return plmids;
    }

    /** The PLM id of an object or relationship: its type, physical id, and "logicalid"/"majorid" attributes (the physical id when unset). */
    public static String getPLMID(PLMCoreModelerSession session, String pid) throws MatrixException {
        java.util.Map<String, String> attrs = com.lanvebex.platform.model.implement.nav.StandInNav.attributes(pid);
        if (attrs == null)
            throw new MatrixException("No object or connection '" + pid + "'");
        return new com.matrixone.plmql.cmd.PLMID(StandInDatabase.get().plmqlType(com.lanvebex.platform.model.implement.nav.StandInNav.type(pid)), pid,
                attrs.getOrDefault("logicalid", pid), attrs.getOrDefault("majorid", pid)).toPLMQLFormat();
    }
}

// Stand-in for the host platform's PLMCoreServices: conversions between object ids, physical ids, XIDs and PLMIDs on the stand-in database.
package com.matrixone.vplm.restrictedservices;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.matrixone.plmql.cmd.PLMID;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public class PLMCoreServices {

    /** The PLMID of an object: its PLMQL type, physical id, and "logicalid"/"majorid" attributes (the physical id when unset). */
    public static PLMID plmidOf(StandInDatabase.Obj obj) {
        String lid = obj.attributes.get("logicalid");
        String mid = obj.attributes.get("majorid");
        return new PLMID(StandInDatabase.get().plmqlType(obj.type), obj.physicalid, lid == null ? obj.physicalid : lid, mid == null ? obj.physicalid : mid);
    }

    private static void check(Context context) throws MatrixException {
        if (context == null || !context.isConnected())
            throw new MatrixException("Context not connected");
    }

    /** The object ids of the PLMIDs, in order; an unknown object is refused. */
    public static String[] PLMID2M1ID(Context context, List plmids) throws MatrixException {
        check(context);
        String[] ids = new String[plmids.size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = StandInDatabase.get().require(((PLMID) plmids.get(i)).getPid()).id;
        return ids;
    }

    public static List M1ID2PLMID(Context context, List m1ids, int format) throws MatrixException {
        return M1ID2PLMID(context, m1ids);
    }

    /** The PLMIDs of objects or relationships (instances, their id standing for every id); an unknown id is refused. */
    public static List M1ID2PLMID(Context context, List m1ids) throws MatrixException {
        check(context);
        List<PLMID> plmids = new ArrayList<>();
        for (Object id : m1ids) {
            StandInDatabase.Rel rel = StandInDatabase.get().findRel((String) id);
            plmids.add(rel != null ? new PLMID(StandInDatabase.get().plmqlType(rel.type), rel.id, rel.attributes.getOrDefault("logicalid", rel.id), rel.attributes.getOrDefault("majorid", rel.id))
                    : plmidOf(StandInDatabase.get().require((String) id)));
        }
        return plmids;
    }

    /** The physical id of each PLMID text. */
    public static String[] convertPLMIDinPID(String[] plmids) {
        String[] pids = new String[plmids.length];
        for (int i = 0; i < pids.length; i++)
            pids[i] = PLMID.buildFromString(plmids[i]).getPid();
        return pids;
    }

    /** An XID is the byte form of a physical id. */
    public static byte[][] convertPIDinXID(Context context, String[] pids) throws MatrixException {
        check(context);
        byte[][] xids = new byte[pids.length][];
        for (int i = 0; i < pids.length; i++)
            xids[i] = pids[i].getBytes(StandardCharsets.UTF_8);
        return xids;
    }

    public static String[] convertXIDinPID(Context context, byte[][] xids) throws MatrixException {
        check(context);
        String[] pids = new String[xids.length];
        for (int i = 0; i < pids.length; i++)
            pids[i] = new String(xids[i], StandardCharsets.UTF_8);
        return pids;
    }

    /** The PLMID text of the object of each physical id; an unknown object is refused. */
    public static String[] convertPIDinPLMID(Context context, String[] pids) throws MatrixException {
        check(context);
        String[] plmids = new String[pids.length];
        for (int i = 0; i < pids.length; i++)
            plmids[i] = plmidOf(StandInDatabase.get().require(pids[i])).toPLMQLFormat();
        return plmids;
    }
}

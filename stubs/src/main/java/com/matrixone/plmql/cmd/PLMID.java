// Stand-in for the host platform's PLMID: the identifier of a PLM object (type, physical, logical and major ids) and its text form "PLMIDv0(pid,lid,mid,type,)".
package com.matrixone.plmql.cmd;

public class PLMID {
    private final String typeName;
    private final String pid;
    private final String lid;
    private final String mid;

    public PLMID(String typeName, String pid, String lid, String mid) {
        this.typeName = typeName;
        this.pid = pid;
        this.lid = lid;
        this.mid = mid;
    }

    /** Without a major id, the physical id stands for it (as in the short text form). */
    public PLMID(String typeName, String pid, String lid) {
        this(typeName, pid, lid, pid);
    }

    /** Reads the text form written by toPLMQLFormat: "PLMIDv0(pid,lid,mid,type,)", or "PLMIDv0(pid,lid,type)". */
    public PLMID(String plmqlFormat) {
        String[] parts = plmqlFormat.substring(plmqlFormat.indexOf('(') + 1, plmqlFormat.lastIndexOf(')')).split(",", -1);
        boolean full = parts.length >= 5;
        this.typeName = full ? parts[3] : parts[2];
        this.pid = parts[0];
        this.lid = parts[1];
        this.mid = full ? parts[2] : parts[0];
    }

    public static PLMID buildFromString(String plmqlFormat) {
        return new PLMID(plmqlFormat);
    }

    public String getLid() {
        return lid;
    }

    public String getMid() {
        return mid;
    }

    public String toString() {
        return toPLMQLFormat();
    }

    /** Two PLMIDs name the same object when their physical ids match. */
    public boolean equals(Object other) {
        return other instanceof PLMID && java.util.Objects.equals(pid, ((PLMID) other).pid);
    }

    public int hashCode() {
        return java.util.Objects.hashCode(pid);
    }

    public String getTypeName() {
        return typeName;
    }

    public String getPid() {
        return pid;
    }

    public String toPLMQLFormat() {
        return "PLMIDv0(" + pid + "," + lid + "," + mid + "," + typeName + ",)";
    }
}

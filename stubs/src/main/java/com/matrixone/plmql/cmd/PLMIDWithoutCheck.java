// Stand-in for the host platform's PLMIDWithoutCheck: a PLMID built from its parts without asking the database.
package com.matrixone.plmql.cmd;

public class PLMIDWithoutCheck extends PLMID {
    public PLMIDWithoutCheck(String typeName, String pid, String lid, String mid) {
        super(typeName, pid, lid, mid);
    }
}

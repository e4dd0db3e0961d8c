// Stand-in for the host platform's CRUDEntry: one object change of a save or import (PLMID, operation, hint, attribute names and values).
package com.matrixone.plmql.cmd;

import java.util.List;

public class CRUDEntry {
    private final PLMID plmid;
    private final String operation;
    private final String hint;
    private final List<SimpleAttribute> atbNames;
    private final List<Object> atbValues;

    public CRUDEntry(PLMID plmid, String operation, String hint, List<SimpleAttribute> atbNames, List<Object> atbValues) {
        this.plmid = plmid;
        this.operation = operation;
        this.hint = hint;
        this.atbNames = atbNames;
        this.atbValues = atbValues;
    }

    public PLMID getPLMID() {
        return plmid;
    }

    public String getOperation() {
        return operation;
    }

    public String getHint() {
        return hint;
    }

    public List getAtbNames() {
        return atbNames;
    }

    public List getAtbValues() {
        return atbValues;
    }

    public String toString() {
        return operation + "/" + hint + " " + plmid;
    }
}

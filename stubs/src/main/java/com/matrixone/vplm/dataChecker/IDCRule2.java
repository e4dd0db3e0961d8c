// Stand-in for the host platform's IDCRule2: a data-checker rule that reports through an IDCWriter.
package com.matrixone.vplm.dataChecker;

import java.util.Hashtable;

import matrix.db.Context;

public interface IDCRule2 {
    void init(String errorName, String typeName, Hashtable<String, String> ruleValues) throws VPMDataCheckerException;

    void check(Context context, IDCWriter writer) throws VPMDataCheckerException;

    void fix(Context context, DCError error) throws VPMDataCheckerException;
}

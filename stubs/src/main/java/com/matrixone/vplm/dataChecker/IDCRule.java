// Stand-in for the host platform's IDCRule: a data-checker rule that writes its error blocks to the XML report.
package com.matrixone.vplm.dataChecker;

import java.io.BufferedWriter;

import matrix.db.Context;

public interface IDCRule {
    void init(String errorName, String typeName, boolean fullCheck) throws VPMDataCheckerException;

    void check(Context context, BufferedWriter report) throws VPMDataCheckerException;

    void fix(Context context, DCError error) throws VPMDataCheckerException;
}

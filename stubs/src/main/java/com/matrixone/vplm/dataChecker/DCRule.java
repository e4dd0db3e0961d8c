// Stand-in for the host platform's DCRule: base of a data-checker rule (names, rule values, transactions on the stand-in context).
package com.matrixone.vplm.dataChecker;

import java.util.Hashtable;

import matrix.db.Context;
import matrix.util.MatrixException;

public abstract class DCRule {
    private String errorName;
    private String typeName;
    private Hashtable<String, String> hashRuleValues = new Hashtable<>();

    /** Rules call it after setting their names and values, which it keeps. */
    public void init() {
    }

    public String getErrorName() {
        return errorName;
    }

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Hashtable<String, String> getHashRuleValues() {
        return hashRuleValues;
    }

    public void setHashRuleValues(Hashtable<String, String> values) {
        hashRuleValues = values == null ? new Hashtable<>() : values;
    }

    /** Starts a read transaction unless one is active. */
    public void startReadTransaction(Context context) throws VPMDataCheckerException {
        try {
            if (!context.isTransactionActive())
                context.start(false);
        } catch (MatrixException e) {
            throw new VPMDataCheckerException(e.getMessage(), e);
        }
    }

    /** Starts an update transaction, ending a read transaction first. */
    public void startWriteTransaction(Context context) throws VPMDataCheckerException {
        try {
            if (context.isUpdateTransaction())
                return;
            if (context.isTransactionActive())
                context.commit();
            context.start(true);
        } catch (MatrixException e) {
            throw new VPMDataCheckerException(e.getMessage(), e);
        }
    }
}

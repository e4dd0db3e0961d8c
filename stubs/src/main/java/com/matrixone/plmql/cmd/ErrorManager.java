// Stand-in for the host platform's ErrorManager: the errors a PLMQL parser met, and whether they aborted its transaction.
package com.matrixone.plmql.cmd;

import java.util.ArrayList;
import java.util.List;

public class ErrorManager {
    private final List<String> errors = new ArrayList<>();
    private boolean aborted;

    public void addError(String error, boolean abortTransaction) {
        errors.add(error);
        aborted |= abortTransaction;
    }

    /** A fatal error on the record being written: kept, and the transaction aborts. */
    public void PostFatalError(String code, String source, Object arguments, String message) {
        addError(code + " (" + source + "): " + message, true);
    }

    /** A fatal error on the whole save: kept, and the transaction aborts. */
    public void PostFatalGlobalError(String code, String source, Object arguments, String message) {
        addError(code + " (" + source + ")" + (message == null ? "" : ": " + message), true);
    }

    public boolean isTransactionAborted() {
        return aborted;
    }

    /** The stand-in has no error log to write; the errors stay readable. */
    public void flushErrorLog() {
    }

    public List<String> getErrors() {
        return errors;
    }
}

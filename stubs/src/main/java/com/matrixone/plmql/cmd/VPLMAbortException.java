// Stand-in for the host platform's VPLMAbortException: thrown by a PLMQL parser when the transaction is aborted on purpose.
package com.matrixone.plmql.cmd;

public class VPLMAbortException extends Exception {
    public VPLMAbortException(String message) {
        super(message);
    }
}

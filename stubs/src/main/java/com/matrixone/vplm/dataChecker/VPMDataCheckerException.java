// Stand-in for the host platform's VPMDataCheckerException: the checked error a data-checker rule raises to the checker.
package com.matrixone.vplm.dataChecker;

public class VPMDataCheckerException extends Exception {
    public VPMDataCheckerException(String message) {
        super(message);
    }

    public VPMDataCheckerException(String message, Throwable cause) {
        super(message, cause);
    }
}

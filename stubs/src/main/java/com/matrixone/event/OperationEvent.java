// Stand-in for the host platform's OperationEvent: the status and error of a PLMQL call.
package com.matrixone.event;

public class OperationEvent {
    private final int errorCode;
    private final String status, errorCatalog, diagnostic;

    public OperationEvent(int errorCode, String status, String errorCatalog, String diagnostic) {
        this.errorCode = errorCode;
        this.status = status;
        this.errorCatalog = errorCatalog;
        this.diagnostic = diagnostic;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getStatus() {
        return status;
    }

    public String getErrorCatalog() {
        return errorCatalog;
    }

    public String getDiagnostic() {
        return diagnostic;
    }
}

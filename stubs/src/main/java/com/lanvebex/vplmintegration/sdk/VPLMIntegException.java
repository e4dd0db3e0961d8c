// Stand-in for the host platform's VPLMIntegException: the failure of an integration (collaboration) operation.
package com.lanvebex.vplmintegration.sdk;

public class VPLMIntegException extends Exception {
    public VPLMIntegException(String message) {
        super(message);
    }

    public VPLMIntegException(String message, Throwable cause) {
        super(message, cause);
    }

    public VPLMIntegException(Throwable cause) {
        super(cause);
    }
}

// Stand-in for the host platform's FrameworkException: the error of the host's application framework helpers.
package com.matrixone.apps.domain.util;

public class FrameworkException extends matrix.util.MatrixException {
    public FrameworkException(String message) {
        super(message);
    }

    public FrameworkException(Throwable cause) {
        super(cause);
    }
}

// Stand-in for the host platform's CloudviewException: an error of the index server, with its code and message.
package com.lanvebex.federated_search.exceptions;

public class CloudviewException extends Exception {
    /** The error's code and message. */
    public static class ErrorMessage {
        private final String code;
        private final String message;

        public ErrorMessage(String code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    private final ErrorMessage errorMessage;

    public CloudviewException(String code, String message) {
        super(code + ": " + message);
        this.errorMessage = new ErrorMessage(code, message);
    }

    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }
}

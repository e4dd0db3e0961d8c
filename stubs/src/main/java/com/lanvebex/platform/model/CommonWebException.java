// Stand-in for the host platform's CommonWebException: the checked error of the platform services, with an error code.
package com.lanvebex.platform.model;

public class CommonWebException extends Exception {
    public static final String badInput_ErrorCode = "badInput";
    public static final String internal_ErrorCode = "internal";
    public static final String internalDefault_ErrorCode = "internalDefault";
    public static final String serviceFailed_ErrorCode = "serviceFailed";
    public static final String serviceNotFound_ErrorCode = "serviceNotFound";
    public static final String notIsometricPositionMatrix_ErrorCode = "notIsometricPositionMatrix";
    public static final String castFailed_ErrorCode = "castFailed";
    public static final String creationtFailed_ErrorCode = "creationFailed";
    public static final String attributesOnMissingInterface_ErrorCode = "attributesOnMissingInterface";
    public static final String ExtensionNotUnique_ErrorCode = "ExtensionNotUnique";
    public static final String unsupportedType_ErrorCode = "unsupportedType";
    public static final String plmqlCommit_ErrorCode = "plmqlCommit";

    private final String errorCode;

    public CommonWebException(String message) {
        this(internalDefault_ErrorCode, message);
    }

    public CommonWebException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public CommonWebException(String errorCode, String[] params, String message) {
        this(errorCode, message);
    }

    public CommonWebException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public CommonWebException(String errorCode, String[] params, String message, Throwable cause) {
        this(errorCode, message, cause);
    }

    public CommonWebException(String message, Throwable cause) {
        super(message, cause);
        this.errorCode = internalDefault_ErrorCode;
    }

    public CommonWebException(Throwable cause) {
        super(cause);
        this.errorCode = internalDefault_ErrorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}

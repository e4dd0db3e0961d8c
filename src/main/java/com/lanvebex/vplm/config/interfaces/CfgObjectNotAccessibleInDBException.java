package com.lanvebex.vplm.config.interfaces;

/**
 * This is a wrapper class which allows to catch a specific exception.
 *
 */
public class CfgObjectNotAccessibleInDBException extends Exception {
    /**
     * Keep this value fixed so that instances serialized by one build still deserialize in
     * another.
     */
    private static final long serialVersionUID = 4921485635414714642L;

    public CfgObjectNotAccessibleInDBException(String message, Throwable cause) {
        super(message, cause);
    }

    public CfgObjectNotAccessibleInDBException(String message) {
        super(message);
    }

    public CfgObjectNotAccessibleInDBException(Throwable cause) {
        super(cause);
    }

    public CfgObjectNotAccessibleInDBException() {
        super();
    }
}

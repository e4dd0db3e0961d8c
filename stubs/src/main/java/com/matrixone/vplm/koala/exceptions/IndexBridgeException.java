// Stand-in for the host platform's IndexBridgeException: the index bridge error, whose message catalog is the host's and not here.
package com.matrixone.vplm.koala.exceptions;

public class IndexBridgeException extends Exception {
    /** The catalog text of an index bridge message id; none is known here, so always null. */
    public static String getMessage(int msgId) {
        return null;
    }
}

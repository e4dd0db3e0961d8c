// Stand-in for the host platform's PLMKweException: a knowledge factory could not build the object.
package com.lanvebex.knowledge_itfs;

public class PLMKweException extends Exception {
    public PLMKweException(String message) {
        super(message);
    }

    public PLMKweException(String message, Throwable cause) {
        super(message, cause);
    }
}

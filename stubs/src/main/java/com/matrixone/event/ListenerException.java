// Stand-in for the host platform's ListenerException: a listener's refusal, which aborts the PLMQL call it listens to.
package com.matrixone.event;

public class ListenerException extends Exception {
    public ListenerException(String message) {
        super(message);
    }

    public ListenerException(Throwable cause) {
        super(cause);
    }
}

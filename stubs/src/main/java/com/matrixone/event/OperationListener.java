// Stand-in for the host platform's OperationListener: told of the start, end and errors of a PLMQL call.
package com.matrixone.event;

public interface OperationListener extends EventListener {
    void onStart(OperationEvent event) throws ListenerException;

    void onEnd(OperationEvent event) throws ListenerException;

    void onError(OperationEvent event) throws ListenerException;
}

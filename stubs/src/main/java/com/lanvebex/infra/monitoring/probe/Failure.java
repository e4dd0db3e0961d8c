// Stand-in for the host platform's monitoring Failure: a source's refusal, with its code.
package com.lanvebex.infra.monitoring.probe;

public class Failure extends RuntimeException {
    public Failure(String message, int code) {
        super(message + " (" + code + ")");
    }
}

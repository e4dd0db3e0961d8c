// Stand-in for the host platform's KweEvaluationException: a knowledge function or rule failed.
package com.lanvebex.knowledge_itfs;

public class KweEvaluationException extends Exception {
    public KweEvaluationException(String message) {
        super(message);
    }

    public KweEvaluationException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for the host platform's KweValueException: a knowledge value read as a kind it does not hold.
package com.lanvebex.knowledge_itfs;

public class KweValueException extends KweEvaluationException {
    public KweValueException(String message) {
        super(message);
    }
}

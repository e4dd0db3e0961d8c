// Stand-in for the host platform's IKweSignatureMethod: a knowledge function the engine calls with its arguments.
package com.lanvebex.knowledge_itfs;

public interface IKweSignatureMethod {
    IKweValue execute(Object context, IKweValue[] args) throws KweEvaluationException;
}

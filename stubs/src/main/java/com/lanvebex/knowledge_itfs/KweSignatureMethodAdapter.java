// Stand-in for the host platform's KweSignatureMethodAdapter: hands a knowledge function call to the subclass.
package com.lanvebex.knowledge_itfs;

public abstract class KweSignatureMethodAdapter implements IKweSignatureMethod {
    public IKweValue execute(Object context, IKweValue[] args) throws KweEvaluationException {
        return executeInternal(context, args);
    }

    protected abstract IKweValue executeInternal(Object context, IKweValue[] args) throws KweEvaluationException;
}

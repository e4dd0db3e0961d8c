// Stand-in for the host platform's PLMKweFactoryAdapter: base of knowledge template factories, with their error helpers.
package com.lanvebex.knowledge_itfs;

public abstract class PLMKweFactoryAdapter implements IPLMKweFactory {
    protected PLMKweException createSimplePLMKExc(String message) {
        return new PLMKweException(message);
    }

    protected PLMKweException createSimplePLMKExc(String message, Throwable cause) {
        return new PLMKweException(message, cause);
    }
}

// Stand-in for the host platform's KweInstanciationContext: what the knowledge engine hands to a creation delegate (the proxy prepared for the new object, if any).
package com.lanvebex.knowledge_itfs;

public class KweInstanciationContext {
    private final Object proxy;

    public KweInstanciationContext(Object proxy) {
        this.proxy = proxy;
    }

    /** The proxy (template) prepared by the caller, or null. */
    public Object retrieveProxy() {
        return proxy;
    }
}

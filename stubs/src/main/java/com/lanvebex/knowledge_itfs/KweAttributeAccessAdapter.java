// Stand-in for the host platform's KweAttributeAccessAdapter: an attribute accessor handing reads and writes to the subclass.
package com.lanvebex.knowledge_itfs;

public abstract class KweAttributeAccessAdapter implements IKweAttributeAccess {
    public IKweValue getValue(Object context, IKweInstance instance, String name) {
        return getValueInternal(context, instance, name);
    }

    public int setValue(Object context, IKweInstance instance, String name, IKweValue value) {
        return setValueInternal(context, instance, name, value);
    }

    protected abstract IKweValue getValueInternal(Object context, IKweInstance instance, String name);

    /** An accessor that only reads refuses writes (status 1). */
    protected int setValueInternal(Object context, IKweInstance instance, String name, IKweValue value) {
        return 1;
    }
}

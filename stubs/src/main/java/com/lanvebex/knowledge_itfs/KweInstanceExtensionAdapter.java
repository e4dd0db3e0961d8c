// Stand-in for the host platform's KweInstanceExtensionAdapter: hands extension member access to the subclass.
package com.lanvebex.knowledge_itfs;

public abstract class KweInstanceExtensionAdapter implements IKweInstanceExtension {
    public IKweValue getValue(String name) {
        return getValueInternal(name);
    }

    public int setValue(String name, IKweValue value) {
        return setValueInternal(name, value);
    }

    public IKweType[] listSupportedTypes() {
        return listSupportedTypesInternal();
    }

    protected abstract IKweValue getValueInternal(String name);

    protected abstract int setValueInternal(String name, IKweValue value);

    protected abstract IKweType[] listSupportedTypesInternal();
}

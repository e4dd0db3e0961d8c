// Stand-in for the host platform's IKweInstanceMixin: an object that is a knowledge instance through the inner instance it carries.
package com.lanvebex.knowledge_itfs;

public interface IKweInstanceMixin extends IKweInstance {
    IKweInstance getKweInstance();

    IKweInstance toIKweInstance();

    default boolean isSupportingType(IKweType type) {
        return getKweInstance().isSupportingType(type);
    }

    default IKweType getType() {
        return getKweInstance().getType();
    }

    default IKweValue getValue(Object context, String name) {
        return getKweInstance().getValue(context, name);
    }

    default int setValue(Object context, String name, IKweValue value) {
        return getKweInstance().setValue(context, name, value);
    }
}

// Stand-in for the host platform's IKweInstance: a knowledge instance wrapping an object of the stand-in database.
package com.lanvebex.knowledge_itfs;

public interface IKweInstance {
    /** True when the object's type or one of its interfaces is of this type. */
    boolean isSupportingType(IKweType type);

    /** The knowledge type of the instance; null when it does not say. */
    default IKweType getType() {
        return null;
    }

    /** The knowledge types the instance supports: its own type. */
    default IKweType[] listSupportedTypes() {
        return new IKweType[] { getType() };
    }

    /** The Java object behind the instance: the instance itself unless it wraps another. */
    default Object getRealObject() {
        return this;
    }

    /** The value of a member; null for an instance without members. */
    default IKweValue getValue(Object context, String name) {
        return null;
    }

    /** Sets a member: 0 when set, 1 when the instance has no such member. */
    default int setValue(Object context, String name, IKweValue value) {
        return 1;
    }

    /** The id of the object behind the instance: the physical id of its navigation handle; null when it has none. */
    default String getId() {
        Object real = getRealObject();
        return real instanceof com.lanvebex.platform.model.itf.nav.IOxIdentifiable
                ? ((com.lanvebex.platform.model.itf.nav.IOxIdentifiable) real).getOxid().getId() : null;
    }
}

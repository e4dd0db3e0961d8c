// Stand-in for the host platform's IKweAttributeAccess: an accessor that reads and writes one attribute of knowledge instances.
package com.lanvebex.knowledge_itfs;

public interface IKweAttributeAccess {
    IKweValue getValue(Object context, IKweInstance instance, String name);

    /** 0 when set, else a failure status. */
    int setValue(Object context, IKweInstance instance, String name, IKweValue value);
}

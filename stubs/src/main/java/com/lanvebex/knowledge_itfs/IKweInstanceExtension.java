// Stand-in for the host platform's IKweInstanceExtension: the members an extension adds to a knowledge instance.
package com.lanvebex.knowledge_itfs;

public interface IKweInstanceExtension {
    IKweValue getValue(String name);

    int setValue(String name, IKweValue value);

    IKweType[] listSupportedTypes();
}

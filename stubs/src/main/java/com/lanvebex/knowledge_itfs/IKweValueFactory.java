// Stand-in for the host platform's IKweValueFactory: makes knowledge values from Java values.
package com.lanvebex.knowledge_itfs;

import java.util.Date;

public interface IKweValueFactory {
    IKweValue createString(Object context, String value);

    IKweValue createInteger(Object context, int value);

    IKweValue createReal(Object context, double value);

    IKweValue createDate(Object context, Date value);

    IKweValue createBoolean(Object context, boolean value);

    IKweValue createValueFromInstance(Object context, IKweInstance instance);
}

// Stand-in for the host platform's plain knowledge objects (such as rule contexts): a type and the values set on it.
package com.lanvebex.knowledge_itfs;

import java.util.HashMap;
import java.util.Map;

public class StandInKweInstance implements IKweInstance {
    private final IKweType type;
    private final Map<String, IKweValue> values = new HashMap<>();

    public StandInKweInstance(IKweType type) {
        this.type = type;
    }

    public IKweType getType() {
        return type;
    }

    public boolean isSupportingType(IKweType other) {
        return type.isaKindOf(other);
    }

    public IKweValue getValue(Object context, String name) {
        return values.get(name);
    }

    public int setValue(Object context, String name, IKweValue value) {
        values.put(name, value);
        return 0;
    }
}

// Stand-in for the host platform's IMdProxy: an object not yet created, its primary type and the attribute values set on it.
package com.lanvebex.platform.model.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.StandInKweValue;

import java.util.LinkedHashMap;
import java.util.Map;

public class IMdProxy {
    private final IPLMDictionaryPublicClassItf type;
    private final Map<String, IKweValue> values = new LinkedHashMap<>();

    public IMdProxy(IPLMDictionaryPublicClassItf type) {
        this.type = type;
    }

    public IPLMDictionaryPublicClassItf getPrimaryType() {
        return type;
    }

    /** The value set under this attribute name, a null value when none is set. */
    public IKweValue getPublicAttribute(String name) {
        IKweValue value = values.get(name);
        return value != null ? value : new StandInKweValue(KweInterfacesServices.type("String"), null);
    }

    public void setPublicAttribute(IPLMDictionaryPublicAttributeItf attribute, IKweValue value) {
        values.put(attribute.getName(), value);
    }

    /** The values set, by attribute name (read by the stand-in's object factory). */
    public Map<String, IKweValue> getPublicAttributes() {
        return values;
    }
}

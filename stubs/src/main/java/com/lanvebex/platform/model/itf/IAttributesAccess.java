// Stand-in for the host platform's IAttributesAccess: reads the extensions (interfaces) and attributes of objects of the stand-in database.
package com.lanvebex.platform.model.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.StandInKweValue;
import com.lanvebex.platform.model.implement.nav.StandInNav;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IAttributesAccess {
    List<IPLMDictionaryPublicInterfaceItf> getAssociatedInterfaces(Context context, INavBusObject object) throws CommonWebException;

    default Map<INavBusObject, List<IPLMDictionaryPublicInterfaceItf>> getAssociatedInterfaces_bulk(Context context,
            List<INavBusObject> objects) throws CommonWebException {
        Map<INavBusObject, List<IPLMDictionaryPublicInterfaceItf>> out = new LinkedHashMap<>();
        for (INavBusObject object : objects)
            out.put(object, getAssociatedInterfaces(context, object));
        return out;
    }

    /** Writes these attribute values (as text) on the object or connection, each under the key it already holds; the host refuses an unknown one. */
    default void setNavBusPublicAttributes(Context context, com.lanvebex.platform.model.itf.nav.INavBus bus,
            Map<IPLMDictionaryPublicAttributeItf, Object> values) throws CommonWebException {
        Map<String, String> held = StandInNav.attributes(StandInNav.pid(bus));
        if (held == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object '" + StandInNav.pid(bus) + "'");
        for (Map.Entry<IPLMDictionaryPublicAttributeItf, Object> e : values.entrySet())
            held.put(StandInNav.db().attributeKey(held, e.getKey().getName()), String.valueOf(e.getValue()));
    }

    /** For each object, in order, the values of the attributes asked for that it holds (a type's own attribute under "Type.attr" or "attr"),
     *  a number or boolean that its type declares but that was never set reading 0 or false. */
    default Map<INavBusObject, Map<IPLMDictionaryPublicAttributeItf, IKweValue>> getPublicAttributes_bulk(Context context,
            List<INavBusObject> objects, List<IPLMDictionaryPublicAttributeItf> attributes) throws CommonWebException {
        Map<INavBusObject, Map<IPLMDictionaryPublicAttributeItf, IKweValue>> out = new LinkedHashMap<>();
        for (INavBusObject object : objects) {
            Map<String, String> held = StandInNav.attributes(StandInNav.pid(object));
            if (held == null)
                throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object '" + StandInNav.pid(object) + "'");
            String type = StandInNav.type(StandInNav.pid(object));
            Map<IPLMDictionaryPublicAttributeItf, IKweValue> values = new LinkedHashMap<>();
            for (IPLMDictionaryPublicAttributeItf a : attributes != null ? attributes : names(held)) {
                String key = StandInNav.db().attributeKey(held, a.getName());
                String value = held.containsKey(key) ? held.get(key) : type == null ? null
                        : StandInNav.db().unsetValue(type, StandInNav.db().ownAttribute(key) ? key.substring(key.indexOf('.') + 1) : key);
                if (value != null)
                    values.put(a, new StandInKweValue(null, value));
            }
            out.put(object, values);
        }
        return out;
    }

    default Map<INavBusObject, Map<IPLMDictionaryPublicAttributeItf, IKweValue>> getAllPublicAttributes_bulk(Context context,
            List<INavBusObject> objects) throws CommonWebException {
        return getPublicAttributes_bulk(context, objects, null);
    }

    private static List<IPLMDictionaryPublicAttributeItf> names(Map<String, String> held) {
        List<IPLMDictionaryPublicAttributeItf> out = new ArrayList<>();
        for (String name : held.keySet())
            out.add(new IPLMDictionaryPublicAttributeItf(name));
        return out;
    }
}

// Stand-in for the host platform's i3DxJsonMngtServices: reads a value in a JSON attribute of an object or connection of the stand-in database.
package com.lanvebex.ppr.model.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.io.StringReader;
import java.util.Map;

import matrix.db.Context;

public final class i3DxJsonMngtServices {
    private i3DxJsonMngtServices() {
    }

    /**
     * The value at the dotted key path in the JSON text of the attribute (extension.attribute, or the attribute alone),
     * null when the attribute or key is absent.
     */
    public static Object GetValueFromJsonObject(Context context, INavBus bus, String extension, String attribute, String keyPath)
            throws CommonWebException {
        Map<String, String> attrs = StandInNav.attributes(StandInNav.pid(bus));
        if (attrs == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object or connection '" + StandInNav.pid(bus) + "'");
        String text = attrs.get(key(attrs, extension, attribute));
        if (text == null || text.isEmpty())
            return null;
        JsonValue value = Json.createReader(new StringReader(text)).readObject();
        for (String key : keyPath.split("\\.")) {
            if (!(value instanceof JsonObject) || !((JsonObject) value).containsKey(key))
                return null;
            value = ((JsonObject) value).get(key);
        }
        return value instanceof JsonString ? ((JsonString) value).getString() : value.toString();
    }

    /** The JSON type a value is written as. */
    public enum PPRJsonObjectType { String }

    /**
     * Writes the value at the dotted key path in the JSON text of the attribute (extension.attribute unless only the plain
     * attribute is held), making the objects on the path; the status says it succeeded.
     */
    public static com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo SetValueInJsonObject(Context context, INavBus bus,
            String extension, String attribute, String keyPath, String value, PPRJsonObjectType type) throws CommonWebException {
        Map<String, String> attrs = StandInNav.attributes(StandInNav.pid(bus));
        if (attrs == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object or connection '" + StandInNav.pid(bus) + "'");
        String name = key(attrs, extension, attribute);
        String text = attrs.get(name);
        JsonObject root = text == null || text.isEmpty() ? JsonValue.EMPTY_JSON_OBJECT : Json.createReader(new StringReader(text)).readObject();
        attrs.put(name, put(root, keyPath.split("\\."), 0, value == null ? JsonValue.NULL : Json.createValue(value)).toString());
        return new com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo(java.util.List.of(bus), null,
                com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo.status.succeeded);
    }

    /** The key the attribute is held under: extension.attribute unless only the plain attribute is held, each under either of its names. */
    private static String key(Map<String, String> attrs, String extension, String attribute) {
        String full = extension == null ? null : StandInNav.db().attributeKey(attrs, extension + "." + attribute);
        String plain = StandInNav.db().attributeKey(attrs, attribute);
        return full != null && (attrs.containsKey(full) || !attrs.containsKey(plain)) ? full : plain;
    }

    private static JsonObject put(JsonObject object, String[] keys, int i, JsonValue value) {
        JsonValue child = object.get(keys[i]);
        JsonValue next = i == keys.length - 1 ? value
                : put(child instanceof JsonObject ? (JsonObject) child : JsonValue.EMPTY_JSON_OBJECT, keys, i + 1, value);
        return Json.createObjectBuilder(object).add(keys[i], next).build();
    }
}

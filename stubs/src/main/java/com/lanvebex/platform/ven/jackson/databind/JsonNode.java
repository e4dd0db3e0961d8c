// Stand-in for the host platform's vendored JSON tree node: a jakarta.json value.
package com.lanvebex.platform.ven.jackson.databind;

import jakarta.json.JsonString;
import jakarta.json.JsonStructure;
import jakarta.json.JsonValue;

public class JsonNode {
    private final JsonValue value;

    JsonNode(JsonValue value) {
        this.value = value;
    }

    /** The member of an object, or null. */
    public JsonNode get(String name) {
        if (value.getValueType() != JsonValue.ValueType.OBJECT || !value.asJsonObject().containsKey(name))
            return null;
        return new JsonNode(value.asJsonObject().get(name));
    }

    /** The element of an array, or null. */
    public JsonNode get(int index) {
        if (value.getValueType() != JsonValue.ValueType.ARRAY || index < 0 || index >= value.asJsonArray().size())
            return null;
        return new JsonNode(value.asJsonArray().get(index));
    }

    public int size() {
        return value instanceof JsonStructure ? (value.getValueType() == JsonValue.ValueType.ARRAY
                ? value.asJsonArray().size() : value.asJsonObject().size()) : 0;
    }

    /** The text of a string node, else null. */
    public String textValue() {
        return value instanceof JsonString ? ((JsonString) value).getString() : null;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

// Stand-in for the host platform's JSONObject: a JSON object parsed by the served jakarta.json library.
package com.matrixone.json;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import jakarta.json.Json;
import jakarta.json.JsonReader;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import matrix.util.MatrixException;

public class JSONObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Strings are kept as String, other members as their jakarta.json value. */
    public JSONObject(String text) throws MatrixException {
        try (JsonReader reader = Json.createReader(new StringReader(text))) {
            for (Map.Entry<String, JsonValue> e : reader.readObject().entrySet())
                values.put(e.getKey(), e.getValue() instanceof JsonString ? ((JsonString) e.getValue()).getString() : e.getValue());
        } catch (RuntimeException e) {
            throw new MatrixException("invalid JSON object: " + e.getMessage(), e);
        }
    }

    public JSONObject() {
    }

    /** Sets the member; a null value removes it. */
    public JSONObject put(String key, Object value) throws MatrixException {
        if (value == null)
            values.remove(key);
        else
            values.put(key, value);
        return this;
    }

    /** True when the member is missing or JSON null. */
    public boolean isNull(String key) {
        Object v = values.get(key);
        return v == null || v instanceof JsonValue && ((JsonValue) v).getValueType() == JsonValue.ValueType.NULL;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public java.util.Iterator<String> keys() {
        return values.keySet().iterator();
    }

    /** The member as text (a JSON string's content, else its JSON text); refused when missing. */
    public String getString(String key) throws MatrixException {
        Object v = member(key);
        return v instanceof String ? (String) v : write(v);
    }

    /** The member that is an object; refused when missing or of another kind. */
    public JSONObject getJSONObject(String key) throws MatrixException {
        Object v = member(key);
        if (v instanceof JSONObject)
            return (JSONObject) v;
        if (!(v instanceof jakarta.json.JsonObject))
            throw new MatrixException("JSON member '" + key + "' is not an object");
        return new JSONObject(v.toString());
    }

    private Object member(String key) throws MatrixException {
        if (!values.containsKey(key))
            throw new MatrixException("no JSON member '" + key + "'");
        return values.get(key);
    }

    /** JSON text of a value put or read: strings quoted, objects and arrays nested, others as written by Java. */
    static String write(Object v) {
        if (v instanceof String)
            return Json.createValue((String) v).toString();
        if (v == null)
            return "null";
        if (v instanceof Number || v instanceof Boolean || v instanceof JsonValue || v instanceof JSONObject || v instanceof JSONArray)
            return v.toString();
        return Json.createValue(v.toString()).toString();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Object> e : values.entrySet())
            b.append(b.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
        return b.append('}').toString();
    }

    /** The JSON text; the stand-in writes it compact whatever the indent. */
    public String toString(int indent) throws MatrixException {
        return toString();
    }

    /** The member's value, or null when there is none. */
    public Object get(String key) {
        return values.get(key);
    }
}

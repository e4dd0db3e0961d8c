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

    /** The member's value, or null when there is none. */
    public Object get(String key) {
        return values.get(key);
    }
}

// Stand-in for the host platform's MappingXCAD: one entry (reference or instance) of an XCAD mapping table, with its JSON fields.
package com.lanvebex.platform.model.xcad.mapping;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;
import jakarta.json.JsonValue;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MappingXCAD {
    /** The entry's fields as read from the table's JSON, in their order. */
    protected final Map<String, JsonValue> fields = new LinkedHashMap<>();

    protected MappingXCAD(JsonObject json) {
        fields.putAll(json);
    }

    protected String text(String key) {
        JsonValue v = fields.get(key);
        return v == null || v == JsonValue.NULL ? null : v instanceof JsonString ? ((JsonString) v).getString() : v.toString();
    }

    public String getXCADId() {
        return text("xCADId");
    }

    public String get3DExpId() {
        return text("3DExpId");
    }

    public void set3DExpId(String id) {
        fields.put("3DExpId", Json.createValue(id));
    }

    public String getCEStamp() {
        return text("CEStamp");
    }

    public String getCustomData() {
        return text("CustomData");
    }

    /** IsLocal given as a JSON boolean or as text ("true", "1"). */
    public boolean isLocalRef() {
        String v = text("IsLocal");
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    JsonObjectBuilder toJson() {
        JsonObjectBuilder b = Json.createObjectBuilder();
        fields.forEach(b::add);
        return b;
    }
}

// Stand-in for the host platform's MappingXCADInstance: an instance entry of an XCAD mapping table, under its reference.
package com.lanvebex.platform.model.xcad.mapping;

import jakarta.json.JsonObject;

public class MappingXCADInstance extends MappingXCAD {
    public MappingXCADInstance(JsonObject json) {
        super(json);
    }

    /** The reference id of the instance (its field RefId). */
    public String getReferenceId() {
        return text("RefId");
    }

    public void setReferenceId(String id) {
        fields.put("RefId", jakarta.json.Json.createValue(id));
    }

    public boolean isLocalInstance() {
        return isLocalRef();
    }
}

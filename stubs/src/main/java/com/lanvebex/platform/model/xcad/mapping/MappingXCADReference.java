// Stand-in for the host platform's MappingXCADReference: a reference entry of an XCAD mapping table and its instances.
package com.lanvebex.platform.model.xcad.mapping;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class MappingXCADReference extends MappingXCAD {
    private final List<MappingXCADInstance> children = new ArrayList<>();

    public MappingXCADReference(JsonObject json) {
        super(json);
        fields.remove("Instances");
        if (json.containsKey("Instances"))
            for (JsonValue v : json.getJsonArray("Instances"))
                children.add(new MappingXCADInstance(v.asJsonObject()));
    }

    /** The entry (this reference or one of its instances) of this XCAD id, null when none. */
    public MappingXCAD getMappingFromXCADId(String xcadId) {
        if (xcadId != null && xcadId.equals(getXCADId()))
            return this;
        for (MappingXCADInstance i : children)
            if (xcadId != null && xcadId.equals(i.getXCADId()))
                return i;
        return null;
    }

    public List<MappingXCADInstance> getChildren() {
        return children;
    }

    @Override
    JsonObjectBuilder toJson() {
        JsonArrayBuilder instances = Json.createArrayBuilder();
        for (MappingXCADInstance i : children)
            instances.add(i.toJson());
        return super.toJson().add("Instances", instances);
    }
}

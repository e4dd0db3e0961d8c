// Stand-in for the host platform's MappingXCADInstance: an instance entry of an XCAD mapping table, under its reference.
package com.lanvebex.platform.model.xcad.mapping;

import jakarta.json.JsonObject;

public class MappingXCADInstance extends MappingXCAD {
    public MappingXCADInstance(JsonObject json) {
        super(json);
    }
}

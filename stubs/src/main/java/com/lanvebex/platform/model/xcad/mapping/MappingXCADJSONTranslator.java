// Stand-in for the host platform's MappingXCADJSONTranslator: reads an XCAD mapping table from its JSON text and writes it back.
package com.lanvebex.platform.model.xcad.mapping;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonValue;

import java.io.StringReader;

import matrix.util.MatrixException;

public class MappingXCADJSONTranslator {

    /** The table of the JSON text {"version":n,"References":[{...,"Instances":[...]}]}, or of the version 6 form
     *  {"RefInstances":{xCADId:{...}},"References":{xCADId:{...}},"version":6}, whose instances go under the root reference
     *  (one without ids when none is listed); refuses text of another shape. */
    public MappingXCADTable translate(String json, INavBus rep, String cadOrigin) throws CommonWebException, MatrixException {
        if (json == null || json.isEmpty())
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Empty mapping table");
        JsonObject root;
        try (JsonReader reader = Json.createReader(new StringReader(json))) {
            root = reader.readObject();
        }
        MappingXCADTable table = new MappingXCADTable(root.getInt("version", 0));
        table.owner = rep;
        table.xcadOrigin = cadOrigin;
        if (root.get("References") instanceof JsonObject || root.containsKey("RefInstances")) {
            ((JsonObject) root.getOrDefault("References", JsonValue.EMPTY_JSON_OBJECT)).forEach((id, r) -> table.register(
                    new MappingXCADReference(Json.createObjectBuilder(r.asJsonObject()).add("xCADId", id).build())));
            JsonObject instances = (JsonObject) root.getOrDefault("RefInstances", JsonValue.EMPTY_JSON_OBJECT);
            if (table.getRootReference() == null && !instances.isEmpty())
                table.register(new MappingXCADReference(JsonValue.EMPTY_JSON_OBJECT));
            instances.forEach((id, i) -> table.getRootReference().getChildren().add(
                    new MappingXCADInstance(Json.createObjectBuilder(i.asJsonObject()).add("xCADId", id).build())));
            return table;
        }
        if (root.containsKey("References"))
            for (JsonValue v : root.getJsonArray("References")) {
                if (v.getValueType() != JsonValue.ValueType.OBJECT)
                    throw new MatrixException("Mapping table reference is not an object");
                table.register(new MappingXCADReference(v.asJsonObject()));
            }
        return table;
    }

    /** The JSON text of the table: a version 6 one in its form keyed by xCAD id, others in the References array form. */
    public String translate(MappingXCADTable table) throws CommonWebException {
        JsonArrayBuilder refs = Json.createArrayBuilder();
        JsonObjectBuilder byId = Json.createObjectBuilder(), instances = Json.createObjectBuilder();
        for (MappingXCADReference r : table.getReferences()) {
            refs.add(r.toJson());
            if (r.getXCADId() != null)
                byId.add(r.getXCADId(), r.toJson().remove("xCADId").remove("Instances"));
            for (MappingXCADInstance i : r.getChildren())
                instances.add(i.getXCADId(), i.toJson().remove("xCADId"));
        }
        if (table.getVersion() == 6)
            return Json.createObjectBuilder().add("RefInstances", instances).add("References", byId).add("version", 6).build().toString();
        return Json.createObjectBuilder().add("version", table.getVersion()).add("References", refs).build().toString();
    }

    /** The stand-in keeps mapping tables as plain JSON text: nothing to decompress. */
    public static String decompressMappingTableIfNecessary(String value) {
        return value;
    }
}

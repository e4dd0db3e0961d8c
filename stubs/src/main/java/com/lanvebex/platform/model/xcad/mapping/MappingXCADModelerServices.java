// Stand-in for the host platform's MappingXCADModelerServices: stores a representation's XCAD mapping table on its object in the stand-in database.
package com.lanvebex.platform.model.xcad.mapping;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.Map;

import matrix.db.Context;

public class MappingXCADModelerServices {
    private static final String ATTRIBUTE = "XCADRepExtension.V_PSMappingTable";

    /** The mapping table of each representation, null for one that holds none. */
    public static Map<com.lanvebex.platform.model.itf.nav.INavBusObject, MappingXCADTable> getMappingTables(Context context,
            java.util.List<com.lanvebex.platform.model.itf.nav.INavBusObject> reps) throws CommonWebException, matrix.util.MatrixException {
        Map<com.lanvebex.platform.model.itf.nav.INavBusObject, MappingXCADTable> out = new java.util.LinkedHashMap<>();
        for (com.lanvebex.platform.model.itf.nav.INavBusObject rep : reps) {
            Map<String, String> attributes = StandInNav.attributes(StandInNav.pid(rep));
            if (attributes == null)
                throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No representation " + rep);
            String json = attributes.get(StandInNav.db().attributeKey(attributes, ATTRIBUTE));
            out.put(rep, json == null || json.isEmpty() ? null : new MappingXCADJSONTranslator().translate(json, rep, null));
        }
        return out;
    }

    public static void setMappingTables(Context context, Map<com.lanvebex.platform.model.itf.nav.INavBusObject, MappingXCADTable> tables)
            throws CommonWebException {
        for (Map.Entry<com.lanvebex.platform.model.itf.nav.INavBusObject, MappingXCADTable> e : tables.entrySet())
            setMappingTable(context, e.getKey(), e.getValue());
    }

    /** The mapping table of the representation, empty when it holds none. */
    public static MappingXCADTable getMappingTable(Context context, com.lanvebex.platform.model.itf.nav.INavBusObject rep)
            throws CommonWebException, matrix.util.MatrixException {
        MappingXCADTable table = getMappingTables(context, java.util.Collections.singletonList(rep)).get(rep);
        return table != null ? table : new MappingXCADTable(rep, null);
    }

    public static void setMappingTable(Context context, INavBus rep, MappingXCADTable table) throws CommonWebException {
        Map<String, String> attributes = StandInNav.attributes(StandInNav.pid(rep));
        if (attributes == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No representation " + rep);
        attributes.put(StandInNav.db().attributeKey(attributes, ATTRIBUTE), new MappingXCADJSONTranslator().translate(table));
    }
}

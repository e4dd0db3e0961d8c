// Stand-in for the host platform's MappingXCADModelerServices: stores a representation's XCAD mapping table on its object in the stand-in database.
package com.lanvebex.platform.model.xcad.mapping;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.Map;

import matrix.db.Context;

public class MappingXCADModelerServices {
    private static final String ATTRIBUTE = "XCADRepExtension.V_PSMappingTable";

    public static void setMappingTable(Context context, INavBus rep, MappingXCADTable table) throws CommonWebException {
        Map<String, String> attributes = StandInNav.attributes(StandInNav.pid(rep));
        if (attributes == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No representation " + rep);
        attributes.put(ATTRIBUTE, new MappingXCADJSONTranslator().translate(table));
    }
}

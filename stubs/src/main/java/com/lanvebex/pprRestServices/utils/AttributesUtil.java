// Stand-in for the host platform's AttributesUtil: the named attributes of objects of the stand-in database, by physical id.
package com.lanvebex.pprRestServices.utils;

import com.lanvebex.vplm.data.service.PLMIDAnalyser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public final class AttributesUtil {
    private AttributesUtil() {
    }

    /** For each PLM id, its physical id and the values of the names as a select answers them (a basic such as type, an attribute "X.Y" under either of its names, else as Y). */
    public static Map<String, Map<String, String>> getAttributesByPLMID_bulk(WebServiceContext ctx, List<String> plmids, List<String> names,
            Object options) throws MatrixException {
        Map<String, Map<String, String>> result = new HashMap<>();
        for (String plmid : plmids) {
            String pid = PLMIDAnalyser.getPhysicalID(plmid);
            StandInDatabase.Obj obj = StandInDatabase.get().require(pid);
            Map<String, String> values = new HashMap<>();
            for (String name : names) {
                String value = StandInDatabase.get().select(obj, name).stream().findFirst().orElse(obj.attributes.get(name.substring(name.indexOf('.') + 1)));
                if (value != null)
                    values.put(name, value);
            }
            result.put(pid, values);
        }
        return result;
    }
}

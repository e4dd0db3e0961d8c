// Stand-in for the host platform's PrdXCADNavigationServices: reads attributes of the xCAD representation (of a CAD origin) of products in the stand-in database.
package com.lanvebex.platform.model.product.navigation.implementation;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public final class PrdXCADNavigationServices {
    private static final String ORIGIN = "XCADRepExtension.V_CADFileOrigin";

    private PrdXCADNavigationServices() {
    }

    /** For each product that has a representation of this CAD origin, the asked attributes of that representation (empty text when unset). */
    public static Map<Oxid, Map<String, String>> getDirectXCADRepAttributes(Context context, List<Oxid> products, String cadOrigin,
            List<String> attributes) throws MatrixException, CommonWebException {
        List<String> selects = new ArrayList<>(attributes);
        selects.add(ORIGIN);
        Map<Oxid, Map<String, String>> out = new LinkedHashMap<>();
        for (Oxid product : products) {
            List<List<Map<String, Object>>> reps = NavigationTemplates.getDirectBusinessObjectsToBusinessObjects(context,
                    java.util.Collections.singletonList(product.getPhysicalid()), "PLMCoreRepInstance", "PLMCoreRepReference", selects);
            for (Map<String, Object> rep : reps.get(0))
                if (cadOrigin.equals(rep.get(ORIGIN))) {
                    Map<String, String> values = new LinkedHashMap<>();
                    for (String attribute : attributes)
                        values.put(attribute, rep.get(attribute) == null ? "" : rep.get(attribute).toString());
                    out.put(product, values);
                    break;
                }
        }
        return out;
    }
}

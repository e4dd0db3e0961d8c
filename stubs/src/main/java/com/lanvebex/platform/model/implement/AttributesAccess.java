// Stand-in for the host platform's AttributesAccess: the attribute access service, which also reads the modeler attributes of objects and relationships of the stand-in database.
package com.lanvebex.platform.model.implement;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.IAttributesAccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public abstract class AttributesAccess implements IAttributesAccess {
    /** The types under whose names the host answers the attributes of an instance and of a rep instance (as "PLMInstance.V_TreeOrder"), each with its core type. */
    private static final String[][] INSTANCE_TYPES = { { "PLMInstance", "PLMCoreInstance" }, { "PLMRepInstance", "PLMCoreRepInstance" } };

    /** For each object or relationship, in order, its row (physicalid, type, kind, logicalid, majorid) and all its attributes (an instance's and a rep instance's under the host's names); the host refuses an unknown id. */
    public List<Map<String, Object>> getModelerAttributes_bulk(Context context, List<Oxid> oxids) throws CommonWebException, matrix.util.MatrixException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Oxid oxid : oxids) {
            Map<String, String> attributes = StandInNav.attributes(oxid.getPhysicalid());
            if (attributes == null)
                throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object '" + oxid.getPhysicalid() + "'");
            Map<String, Object> row = StandInNav.row(oxid.getPhysicalid(), null);
            String type = StandInNav.type(oxid.getPhysicalid()), prefix = "";
            for (String[] t : INSTANCE_TYPES)
                if (StandInNav.db().isKindOf(type, t[0]) || StandInNav.db().isKindOf(type, t[1]))
                    prefix = t[0] + ".";
            for (Map.Entry<String, String> a : attributes.entrySet()) // an extension attribute ("Ext.attr") keeps its name, a declared type's own ("Type.attr") is answered as the plain one
                row.putIfAbsent(a.getKey().contains(".") && !StandInNav.db().ownAttribute(a.getKey()) ? a.getKey() : prefix + a.getKey().substring(a.getKey().indexOf('.') + 1), a.getValue());
            out.add(row);
        }
        return out;
    }
}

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
    /** For each object or relationship, in order, its row (physicalid, type, kind, logicalid, majorid) and all its attributes; the host refuses an unknown id. */
    public List<Map<String, Object>> getModelerAttributes_bulk(Context context, List<Oxid> oxids) throws CommonWebException, matrix.util.MatrixException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Oxid oxid : oxids) {
            Map<String, String> attributes = StandInNav.attributes(oxid.getPhysicalid());
            if (attributes == null)
                throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object '" + oxid.getPhysicalid() + "'");
            Map<String, Object> row = StandInNav.row(oxid.getPhysicalid(), null);
            attributes.forEach(row::putIfAbsent);
            out.add(row);
        }
        return out;
    }
}

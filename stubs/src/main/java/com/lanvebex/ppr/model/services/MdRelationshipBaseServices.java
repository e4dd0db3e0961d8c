// Stand-in for the host platform's MdRelationshipBaseServices: creates a relationship of the stand-in database between two objects.
package com.lanvebex.ppr.model.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public final class MdRelationshipBaseServices {
    private MdRelationshipBaseServices() {
    }

    /** A new relationship of relType from one object to another, with those of the values whose names are listed. */
    public static INavBusConnection createRelationship(Context context, String relType, INavBusObject from, INavBusObject to,
            List<?> attributeNames, Map<String, Object> values) throws CommonWebException {
        Map<String, Object> attributes = new HashMap<>();
        if (values != null)
            for (Object name : attributeNames)
                if (values.containsKey(String.valueOf(name)))
                    attributes.put(String.valueOf(name), values.get(String.valueOf(name)));
        return connect(context, relType, from, to, attributes);
    }

    /** A new relationship of relType from one object to another, owned by the context's user, with the attributes given. */
    private static INavBusConnection connect(Context context, String relType, INavBusObject from, INavBusObject to,
            Map<String, Object> attributes) throws CommonWebException {
        if (context == null || !context.isConnected())
            throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, "Context not connected");
        try {
            StandInDatabase.Rel rel = StandInNav.db().connect(relType, StandInNav.pid(from), StandInNav.pid(to));
            rel.attributes.put("owner", context.getUser());
            if (attributes != null)
                for (Map.Entry<String, Object> e : attributes.entrySet())
                    rel.attributes.put(e.getKey(), String.valueOf(e.getValue()));
            return (INavBusConnection) StandInNav.bus(rel.id);
        } catch (MatrixException e) {
            throw new CommonWebException(e);
        }
    }
}

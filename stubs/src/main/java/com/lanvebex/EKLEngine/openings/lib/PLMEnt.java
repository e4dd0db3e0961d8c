// Stand-in for the host platform's PLMEnt: the knowledge instance of a PLM object, known by its PLMID.
package com.lanvebex.EKLEngine.openings.lib;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.matrixone.plmql.cmd.PLMID;

import matrix.db.Context;

public class PLMEnt implements IKweInstance {
    private final Context context;
    private final PLMID plmid;

    public PLMEnt(Context context, PLMID plmid) {
        this.context = context;
        this.plmid = plmid;
    }

    public PLMID getPLMID() {
        return plmid;
    }

    /** The physical id of the object. */
    public String getId() {
        return plmid.getPid();
    }

    /** The business object of the id; null when the stand-in database holds no such object. */
    public Object getObject() {
        return matrix.db.StandInDatabase.get().find(plmid.getPid()) == null ? null : new matrix.db.BusinessObject(plmid.getPid());
    }

    public Context getContext() {
        return context;
    }

    /** The type of the id, without its modeler prefix. */
    public IKweType getType() {
        String type = plmid.getTypeName();
        return KweInterfacesServices.type(type.substring(type.indexOf('/') + 1));
    }

    public boolean isSupportingType(IKweType type) {
        return getType().isaKindOf(type);
    }
}

// Stand-in for the host platform's MdExpandBaseServicesProvider: finds the owner of each link through the owner relationship of the stand-in database.
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.IMdExpandBaseServices;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.ArrayList;
import java.util.List;

import matrix.db.StandInDatabase;

public final class MdExpandBaseServicesProvider {
    private MdExpandBaseServicesProvider() {
    }

    public static IMdExpandBaseServices getMdExpandBaseServices() {
        return (context, links) -> {
            List<INavBusObject> out = new ArrayList<>();
            for (INavBusObject link : links) {
                INavBusObject owner = null;
                for (StandInDatabase.Rel r : StandInNav.db().relationships())
                    if (r.type.equals(MdBOWithNODelegationServices.OWNER_REL) && r.to.equals(StandInNav.pid(link)))
                        owner = (INavBusObject) StandInNav.bus(r.from);
                if (owner == null)
                    throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Link without owner: " + StandInNav.pid(link));
                out.add(owner);
            }
            return out;
        };
    }
}

// Stand-in for the host platform's BrowseServicesProvider: hands out the attribute access service of the stand-in database.
package com.lanvebex.platform.model.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.IAttributesAccess;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class BrowseServicesProvider {
    private BrowseServicesProvider() {
    }

    public static IAttributesAccess getAttributesAccessServices() {
        return new com.lanvebex.platform.model.implement.AttributesAccess() {
            /** The interfaces the object carries; the host refuses an unknown object. */
            @Override
            public List<IPLMDictionaryPublicInterfaceItf> getAssociatedInterfaces(Context context, INavBusObject object)
                    throws CommonWebException {
                StandInDatabase.Obj o = StandInNav.db().find(StandInNav.pid(object));
                if (o == null)
                    throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object '" + StandInNav.pid(object) + "'");
                List<IPLMDictionaryPublicInterfaceItf> out = new ArrayList<>();
                for (String name : o.interfaces)
                    out.add(new IPLMDictionaryPublicInterfaceItf(name));
                return out;
            }
        };
    }
}

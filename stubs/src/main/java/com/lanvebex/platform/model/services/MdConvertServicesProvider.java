// Stand-in for the host platform's MdConvertServicesProvider: wraps objects of the stand-in database as knowledge instances supporting their type and interfaces.
package com.lanvebex.platform.model.services;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.IMdConvertServices;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public final class MdConvertServicesProvider {
    private MdConvertServicesProvider() {
    }

    public static IMdConvertServices getConvertServices() {
        return new IMdConvertServices() {
            @Override
            public <T> List<T> convertINavBusObjectsInLWCKweKernelObjectWrappers(Context context, List<INavBusObject> objects)
                    throws CommonWebException {
                List<T> out = new ArrayList<>();
                for (INavBusObject o : objects) // a connection of a path is wrapped as a connection
                    out.add(o instanceof INavBusConnection ? this.<T>convertINavBusConnectionsInLWCKweKernelObjectWrappers(context,
                            List.of((INavBusConnection) o)).get(0) : this.<T>convertIDsInLWCKweKernelObjectWrappers(context, List.of(StandInNav.pid(o))).get(0));
                return out;
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> List<T> convertIDsInLWCKweKernelObjectWrappers(Context context, List<String> ids) throws CommonWebException {
                List<T> out = new ArrayList<>();
                for (String id : ids) {
                    StandInDatabase.Obj obj = StandInNav.db().find(id);
                    if (obj == null)
                        throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object '" + id + "'");
                    final Object handle = StandInNav.bus(id);
                    out.add((T) new IKweInstance() {
                        public boolean isSupportingType(com.lanvebex.knowledge_itfs.IKweType type) {
                            if (StandInNav.db().isKindOf(obj.type, type.getName()))
                                return true;
                            for (String itf : obj.interfaces)
                                if (StandInNav.db().isKindOf(itf, type.getName()))
                                    return true;
                            return false;
                        }

                        /** The wrapped object's handle. */
                        public Object getRealObject() {
                            return handle;
                        }
                    });
                }
                return out;
            }
        };
    }
}

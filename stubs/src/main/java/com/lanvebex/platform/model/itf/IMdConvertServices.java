// Stand-in for the host platform's IMdConvertServices: wraps objects of the stand-in database as knowledge instances.
package com.lanvebex.platform.model.itf;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;

import matrix.db.Context;

public interface IMdConvertServices {
    /** The wrappers, as a list of the element type the caller asks for. */
    <T> List<T> convertINavBusObjectsInLWCKweKernelObjectWrappers(Context context, List<INavBusObject> objects) throws CommonWebException;

    /** Knowledge instances of the connections: of the connection's type, the handle as their real object. */
    @SuppressWarnings("unchecked")
    default <T> List<T> convertINavBusConnectionsInLWCKweKernelObjectWrappers(Context context,
            List<com.lanvebex.platform.model.itf.nav.INavBusConnection> connections) throws CommonWebException {
        List<T> out = new java.util.ArrayList<>();
        for (com.lanvebex.platform.model.itf.nav.INavBusConnection c : connections) {
            String type = ((com.lanvebex.platform.model.itf.nav.IOxIdentifiable) c).getOxid().getType();
            out.add((T) new com.lanvebex.knowledge_itfs.IKweInstance() {
                public boolean isSupportingType(com.lanvebex.knowledge_itfs.IKweType kweType) {
                    return matrix.db.StandInDatabase.get().isKindOf(type, kweType.getName());
                }

                public Object getRealObject() {
                    return c;
                }
            });
        }
        return out;
    }

    /** The wrappers, as a list of the element type the caller asks for. */
    <T> List<T> convertIDsInLWCKweKernelObjectWrappers(Context context, List<String> ids) throws CommonWebException;

    /** A light knowledge instance of the object: its type and interfaces, the handle as its real object. */
    default com.lanvebex.knowledge_itfs.IKweInstance convertINavBusObjectInLightIKweInstance(Context context, INavBusObject object)
            throws CommonWebException {
        com.lanvebex.knowledge_itfs.IKweInstance wrapper = (com.lanvebex.knowledge_itfs.IKweInstance) convertINavBusObjectsInLWCKweKernelObjectWrappers(
                context, java.util.List.of(object)).get(0);
        return new com.lanvebex.knowledge_itfs.IKweInstance() {
            public boolean isSupportingType(com.lanvebex.knowledge_itfs.IKweType type) {
                return wrapper.isSupportingType(type);
            }

            public Object getRealObject() {
                return object;
            }
        };
    }
}

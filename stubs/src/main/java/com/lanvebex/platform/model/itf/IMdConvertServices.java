// Stand-in for the host platform's IMdConvertServices: wraps objects of the stand-in database as knowledge instances.
package com.lanvebex.platform.model.itf;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.List;

import matrix.db.Context;

public interface IMdConvertServices {
    List<Object> convertINavBusObjectsInLWCKweKernelObjectWrappers(Context context, List<INavBusObject> objects) throws CommonWebException;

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

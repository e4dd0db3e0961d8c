// Stand-in for the host platform's AuthoringServicesProvider: creates objects from proxies in the stand-in database and keeps XCAD id registrations.
package com.lanvebex.platform.model.services;

import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.IMappingXCADServices;
import com.lanvebex.platform.model.itf.IMdBusinessObjectFactory;
import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.StandInDatabase;

public final class AuthoringServicesProvider {
    private AuthoringServicesProvider() {
    }

    /** One object a proxy, of its primary type, named by its "name" value, with its other values as attributes. */
    public static IMdBusinessObjectFactory getBusinessObjectFactory() {
        return (context, proxies, options) -> {
            List<INavBusObject> created = new ArrayList<>();
            for (IMdProxy proxy : proxies) {
                IKweValue name = proxy.getPublicAttribute("name");
                StandInDatabase.Obj obj = StandInNav.db().createObject(proxy.getPrimaryType().getName(),
                        name.isNull() ? "" : name.asString(), "", "", "");
                for (Map.Entry<String, IKweValue> e : proxy.getPublicAttributes().entrySet())
                    if (!e.getKey().equals("name") && !e.getValue().isNull())
                        obj.attributes.put(e.getKey(), e.getValue().asString());
                created.add((INavBusObject) StandInNav.bus(obj.id));
            }
            return created;
        };
    }

    /** count proxies of the type; the extensions are not kept by the stand-in's proxies. */
    public static com.lanvebex.platform.model.itf.IMdProxyFactory getProxyFactory() {
        return (context, parameters, type, secondaryType, extensions, attributes, policy, count, options) -> {
            List<IMdProxy> proxies = new ArrayList<>();
            for (int i = 0; i < count; i++)
                proxies.add(new IMdProxy(type));
            return proxies;
        };
    }

    /** Writes V_CnxTreeOrder on each link to reorder: its position (from 1) among the siblings. */
    public static com.lanvebex.platform.model.itf.IReorderServices getReorderServices() {
        return (context, siblingsInOrder, toReorder, options) -> {
            for (com.lanvebex.platform.model.itf.nav.INavBus bus : toReorder) {
                Map<String, String> attributes = StandInNav.attributes(StandInNav.pid(bus));
                if (attributes == null)
                    throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No link '" + StandInNav.pid(bus) + "'");
                attributes.put("V_CnxTreeOrder", String.valueOf(siblingsInOrder.indexOf(bus) + 1));
            }
        };
    }

    /** The XCAD ids registered in this run, by object physical id. */
    public static Map<String, String> registeredXCADIds() {
        return StandInNav.db().state("xcad.registered", LinkedHashMap::new);
    }

    public static com.lanvebex.platform.model.itf.IMappingXCADCustomDataServices getMappingXCADCustomDataServices() {
        return new com.lanvebex.platform.model.xcad.mapping.MappingXCADServices();
    }

    public static IMappingXCADServices getMappingXCADServices() {
        return (context, root, object, xcadId, isInstance, cadOrigin, attributesForSynchro, options) -> {
            if (xcadId == null || xcadId.isEmpty())
                throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No XCAD id");
            registeredXCADIds().put(StandInNav.pid(object), xcadId);
        };
    }
}

// Stand-in for the host platform's ProductBrowseProvider: product reference creation and XCAD representation lookup on the stand-in database.
package com.lanvebex.platform.model.product.services;

import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.product.itf.IPrdReferenceFactory;
import com.lanvebex.platform.model.product.itf.IPrdXCADNavigationServices;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.StandInDatabase;

public final class ProductBrowseProvider {
    /** The interface and the origin attribute of a representation that holds an XCAD file. */
    static final String XCAD_REP_EXTENSION = "XCADRepExtension", XCAD_ORIGIN = "XCADRepExtension.V_CADFileOrigin";

    private ProductBrowseProvider() {
    }

    public static IPrdReferenceFactory getReferenceFactory() {
        return new IPrdReferenceFactory() {
            public INavBusObject createProductReferenceFromType(matrix.db.Context context, String name,
                    com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf type,
                    List<com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf> interfaces,
                    java.util.Hashtable<com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf, IKweValue> attributes,
                    String policy) throws CommonWebException {
                if (type == null)
                    throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No type for the reference");
                StandInDatabase.Obj obj = StandInNav.db().createObject(type.getName(), name, "", "", policy);
                for (com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf itf : interfaces)
                    obj.interfaces.add(itf.getName());
                for (Map.Entry<com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf, IKweValue> e : attributes.entrySet())
                    obj.attributes.put(e.getKey().getName(), text(e.getValue()));
                return (INavBusObject) StandInNav.bus(obj.id);
            }

            public List<INavBusObject> bulk_createProductReferenceFromProxy(matrix.db.Context context,
                    java.util.LinkedList<com.lanvebex.platform.model.itf.IMdProxy> proxies, java.util.Hashtable<String, Object> options)
                    throws CommonWebException {
                return AuthoringServicesProvider.getBusinessObjectFactory().createBusinessObjectsFromProxies(context, proxies, options);
            }
        };
    }

    /** A value as text; a list's items joined by commas. */
    private static String text(IKweValue value) {
        if (!(value.getImplementationObject() instanceof IKweList))
            return value.asString();
        IKweList list = (IKweList) value.getImplementationObject();
        List<String> items = new ArrayList<>();
        for (int i = 1; i <= list.GetSize(); i++)
            items.add(list.GetItem(i).asString());
        return String.join(",", items);
    }

    /** The representation linked from the product that holds an XCAD file of this origin; refused when there is none. */
    public static IPrdXCADNavigationServices getPrdXCADNavigationServices() {
        return (context, product, cadOrigin) -> {
            String pid = StandInNav.pid(product);
            for (StandInDatabase.Rel r : StandInNav.db().relationships()) {
                StandInDatabase.Obj rep = r.from.equals(StandInNav.db().find(pid).id) ? StandInNav.db().find(r.to) : null;
                if (rep != null && rep.interfaces.contains(XCAD_REP_EXTENSION) && String.valueOf(cadOrigin).equals(rep.attributes.get(XCAD_ORIGIN)))
                    return (INavBusObject) StandInNav.bus(rep.id);
            }
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No " + cadOrigin + " file representation for " + pid);
        };
    }
}

// Stand-in for the host platform's IPrdReferenceFactory: creates product references in the stand-in database.
package com.lanvebex.platform.model.product.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.IMdProxy;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import matrix.db.Context;

public interface IPrdReferenceFactory {
    /** A new reference of the class, with the interfaces and attribute values. */
    INavBusObject createProductReferenceFromType(Context context, String name, IPLMDictionaryPublicClassItf type,
            List<IPLMDictionaryPublicInterfaceItf> interfaces, Hashtable<IPLMDictionaryPublicAttributeItf, IKweValue> attributes,
            String policy) throws CommonWebException;

    /** One new reference a proxy, in the proxies' order. */
    List<INavBusObject> bulk_createProductReferenceFromProxy(Context context, LinkedList<IMdProxy> proxies,
            Hashtable<String, Object> options) throws CommonWebException;
}

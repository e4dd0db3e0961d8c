/*
 * Decides whether a business object or proxy type is handled here and hands out the
 * authoring-services implementation for it. The two getter entry points take the type name from a
 * navigable business object or from a proxy and pass it to getModelerImplementationFromType.
 * isSupporting passes the type name to isSupportingFromType, which accepts only types the
 * dictionary reports as kinds of XCADModelRepReference. The authoring-services object is created
 * by reflection on first request and cached in a static field shared by every instance of this
 * class.
 */
package com.lanvebex.vplm.xcad.ec.authoring.impl.v2;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.ModelerImplementationAccessAdapter;
import com.lanvebex.platform.model.itf.IModelerImplementationAccess;
import com.lanvebex.platform.model.itf.nav.IInternalBusinessObjectAuthoringServices;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdDictionaryServices;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ImplementationAccessForVPLMXCADEC extends ModelerImplementationAccessAdapter
        implements IModelerImplementationAccess {

    /**
     * Stays null until the first request; after a successful load the same object is returned to
     * every caller.
     */
    private static Object internalBusinessObjectAuthoringServicesImpl = null;

    protected static final String FAMILY_MODEL_REPRESENTATION_TYPE = "XCADModelRepReference";

    /**
     * On first call, loads VPLMXCADECBusinessObjectAuthoringServices by name through its
     * no-argument constructor. Lookup, instantiation or access failures are wrapped in
     * CommonWebException.
     */
    private Object getInternalBusinessObjectAuthoringServicesImpl() throws CommonWebException {
        if (null == internalBusinessObjectAuthoringServicesImpl) {
            try {
                internalBusinessObjectAuthoringServicesImpl = (IInternalBusinessObjectAuthoringServices) Class
                        .forName("com.lanvebex.vplm.xcad.ec.authoring.impl.v2.VPLMXCADECBusinessObjectAuthoringServices")
                        .newInstance();
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                throw new CommonWebException("Not able to get implementation of IInternalBusinessObjectAuthoringServices", e); //$NON-NLS-1$
            }
        }
        return internalBusinessObjectAuthoringServicesImpl;

    }

    @Override
    public Object getModelerImplementation(Context context, INavBus boFrom, Class modelerClass)
            throws CommonWebException {
        String typeName = null;
        if (boFrom != null) {
            // Assumes any INavBus passed in also implements IOxIdentifiable; a null object leaves
            // typeName null, so the result is null.
            typeName = (((IOxIdentifiable) (boFrom)).getOxid().getType());
        }
        return getModelerImplementationFromType(context, typeName, modelerClass);
    }

    @Override
    public Object getModelerImplementationFromProxies(Context context, IKweInstance proxyObject, Class modelerClass)
            throws CommonWebException {
        String typeName = null;
        if (proxyObject != null) {
            typeName = proxyObject.getType().getName();
        }
        return getModelerImplementationFromType(context, typeName, modelerClass);
    }

    @Override
    public boolean isSupporting(Context context, INavBus boFrom) throws CommonWebException {

        String typeName = null;
        if (boFrom != null) {
            typeName = (((IOxIdentifiable) (boFrom)).getOxid().getType());
        }

        return isSupportingFromType(context, typeName);
    }

    /**
     * Returns the cached services only when modelerClass names
     * IInternalBusinessObjectAuthoringServices, compared by fully qualified name. Any other class,
     * or a null type name, yields null, and the type is not checked for support here.
     */
    public Object getModelerImplementationFromType(Context context, String typeName, Class modelerClass)
            throws CommonWebException {
        if (typeName == null) {
            return null;
        }
        if (modelerClass.getName()
                .equals("com.lanvebex.platform.model.itf.nav.IInternalBusinessObjectAuthoringServices")) {
            return getInternalBusinessObjectAuthoringServicesImpl();
        }
        return null;
    }

    public boolean isSupportingFromType(Context context, String typeName) throws CommonWebException {
        // We start with the case of FamilyModelRepresentation
        if (typeName == null) {
            return false;
        }
        MdDictionaryServices se = MdDictionaryServices.getDictionaryServices();
        try {
            // A type the dictionary does not report as a kind of XCADModelRepReference is
            // rejected. A MatrixException from the lookup is rethrown as CommonWebException rather
            // than treated as unsupported.
            if (se.isKindOf(context, typeName, FAMILY_MODEL_REPRESENTATION_TYPE) == false) {
                return false;
            }
        } catch (MatrixException e) {
            throw new CommonWebException(e);
        }
        return true;

    }

}

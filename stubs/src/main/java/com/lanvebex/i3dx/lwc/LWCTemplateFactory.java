// Stand-in for the host platform's LWCTemplateFactory: makes templates of objects to create in the stand-in database.
package com.lanvebex.i3dx.lwc;

import matrix.db.Context;

public class LWCTemplateFactory extends com.lanvebex.knowledge_itfs.PLMKweFactoryAdapter {
    public LWCTemplate createReference(Context context, String type) {
        return new LWCTemplate(type);
    }

    public LWCTemplate createRepresentation(Context context, String type) {
        return new LWCTemplate(type);
    }

    /** A template of the type owned by the parent (a knowledge instance of an object of the stand-in database). */
    private LWCTemplate owned(String type, com.lanvebex.knowledge_itfs.IKweInstance parent) throws com.lanvebex.knowledge_itfs.PLMKweException {
        LWCTemplate template = new LWCTemplate(type);
        if (parent != null)
            try {
                template.setOwner(com.lanvebex.platform.model.implement.nav.StandInNav.pid(
                        (com.lanvebex.platform.model.itf.nav.INavBus) parent.getRealObject()));
            } catch (com.lanvebex.platform.model.CommonWebException | ClassCastException e) {
                throw createSimplePLMKExc("The parent is no object of the database", e);
            }
        return template;
    }

    public LWCTemplate createInstance(Context context, String type, com.lanvebex.knowledge_itfs.IKweInstance parent,
            com.lanvebex.knowledge_itfs.IKweInstance toInstantiate) throws com.lanvebex.knowledge_itfs.PLMKweException {
        return owned(type, parent);
    }

    public LWCTemplate createRepInstance(Context context, String type, com.lanvebex.knowledge_itfs.IKweInstance parent,
            com.lanvebex.knowledge_itfs.IKweInstance toInstantiate) throws com.lanvebex.knowledge_itfs.PLMKweException {
        return owned(type, parent);
    }

    public LWCTemplate createPort(Context context, String type, com.lanvebex.knowledge_itfs.IKweInstance parent)
            throws com.lanvebex.knowledge_itfs.PLMKweException {
        LWCTemplate port = owned(type, parent);
        port.setOwnerRelationship("VPLMrel/PLMPort/V_Owner");
        return port;
    }

    public LWCTemplate createConnection(Context context, String type, com.lanvebex.knowledge_itfs.IKweInstance parent)
            throws com.lanvebex.knowledge_itfs.PLMKweException {
        return owned(type, parent);
    }

    /** Adds the extension (interface) to a template of this factory. */
    public com.lanvebex.knowledge_itfs.IKweInstance createExtension(Context context, com.lanvebex.knowledge_itfs.IKweInstance extendable,
            String extension) throws com.lanvebex.knowledge_itfs.PLMKweException {
        if (!(extendable instanceof LWCTemplate))
            throw createSimplePLMKExc("Not a template of this factory");
        ((LWCTemplate) extendable).addInterface(extension);
        return extendable;
    }
}

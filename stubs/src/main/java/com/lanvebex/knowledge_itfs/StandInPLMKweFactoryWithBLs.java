// Stand-in for the host platform's factory with business logic: the given factory builds the object and its extensions, then the initialization rule runs with the parameters (the stand-in rule engine holds no rules).
package com.lanvebex.knowledge_itfs;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class StandInPLMKweFactoryWithBLs implements IPLMKweFactoryWithBLs {
    public IKweInstance createReference(Context context, IPLMKweFactory factory, Map<String, IKweValue> parameters, String type,
            String secondaryType, List<String> extensions, String policy) throws PLMKweException {
        return initialize(context, factory, factory.createReference(context, type), parameters, extensions);
    }

    public IKweInstance createInstance(Context context, IPLMKweFactory factory, Map<String, IKweValue> parameters, String type,
            String secondaryType, IKweInstance parent, IKweInstance toInstantiate, List<String> extensions) throws PLMKweException {
        return initialize(context, factory, factory.createInstance(context, type, parent, toInstantiate), parameters, extensions);
    }

    public IKweInstance createRepresentation(Context context, IPLMKweFactory factory, Map<String, IKweValue> parameters, String type,
            String secondaryType, List<String> extensions, String policy) throws PLMKweException {
        return initialize(context, factory, factory.createRepresentation(context, type), parameters, extensions);
    }

    @SuppressWarnings("unchecked")
    public IKweInstance createConnection(Context context, IPLMKweFactory factory, Map<String, ?> parameters, String type,
            String bossId, List<String> extensions, String policy, IKweInstance owner) throws PLMKweException {
        return initialize(context, factory, factory.createConnection(context, type, owner), (Map<String, IKweValue>) parameters,
                extensions == null ? List.of() : extensions);
    }

    public IKweInstance createPort(Context context, IPLMKweFactory factory, Map<String, IKweValue> parameters, String type,
            String bossId, List<String> extensions, String policy, IKweInstance parent) throws PLMKweException {
        return initialize(context, factory, factory.createPort(context, type, parent), parameters,
                extensions == null ? List.of() : extensions);
    }

    public void initializeProxyWithBusinessLogic(Context context, Map<String, IKweValue> parameters, IKweInstance proxy)
            throws PLMKweException {
        initialize(context, null, proxy, parameters, List.of());
    }

    private IKweInstance initialize(Context context, IPLMKweFactory factory, IKweInstance created, Map<String, IKweValue> parameters,
            List<String> extensions) throws PLMKweException {
        if (created == null)
            return null;
        if (extensions != null)
            for (String extension : extensions)
                factory.createExtension(context, created, extension);
        KweBRServices services = KweInterfacesServices.getBRServices();
        IKweInstance ruleContext = services.generateContext(context, null, "PLMIdentificationInitialization", context.getUser(),
                context.getRole(), null, null);
        if (parameters != null)
            for (Map.Entry<String, IKweValue> e : parameters.entrySet())
                ruleContext.setValue(context, e.getKey(), e.getValue());
        services.executeValidationService(context, "PLMIdentificationInitialization", created, ruleContext);
        return created;
    }
}

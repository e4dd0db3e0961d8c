// Stand-in for the host platform's factory with business logic: the given factory builds the object, its secondary type and extensions, then the initialization rule runs with the parameters (the stand-in rule engine holds no rules).
package com.lanvebex.knowledge_itfs;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class StandInPLMKweFactoryWithBLs implements IPLMKweFactoryWithBLs {
    public IKweInstance createReference(Context context, IPLMKweFactory factory, Map<String, IKweValue> parameters, String type,
            String secondaryType, List<String> extensions, String policy) throws PLMKweException {
        return initialize(context, factory, factory.createReference(context, type), parameters, withSecondary(extensions, secondaryType));
    }

    /** The secondary type is applied first, as an extension. */
    private static List<String> withSecondary(List<String> extensions, String secondaryType) {
        List<String> all = new java.util.ArrayList<>(extensions == null ? List.of() : extensions);
        if (secondaryType != null && !secondaryType.isEmpty() && !all.contains(secondaryType))
            all.add(0, secondaryType);
        return all;
    }

    /** Without a type, the instance type is the one the dictionary declares for the instantiated reference's type. */
    public IKweInstance createInstance(Context context, IPLMKweFactory factory, Map<String, IKweValue> parameters, String type,
            String secondaryType, IKweInstance parent, IKweInstance toInstantiate, List<String> extensions) throws PLMKweException {
        if (type == null && toInstantiate != null && toInstantiate.getType() != null) {
            com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf instance = new com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf()
                    .retrieveTypeInstance(context, toInstantiate.getType().getName(), null);
            type = instance == null ? null : instance.getName();
        }
        return initialize(context, factory, factory.createInstance(context, type, parent, toInstantiate), parameters,
                withSecondary(extensions, secondaryType));
    }

    public IKweInstance createRepresentation(Context context, IPLMKweFactory factory, Map<String, IKweValue> parameters, String type,
            String secondaryType, List<String> extensions, String policy) throws PLMKweException {
        return initialize(context, factory, factory.createRepresentation(context, type), parameters, withSecondary(extensions, secondaryType));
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

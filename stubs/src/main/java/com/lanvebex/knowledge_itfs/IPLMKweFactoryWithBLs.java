// Stand-in for the host platform's IPLMKweFactoryWithBLs: builds knowledge templates through a factory, then runs the business logic on them.
package com.lanvebex.knowledge_itfs;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IPLMKweFactoryWithBLs {
    IKweInstance createReference(Context context, IPLMKweFactory factory, Map<String, IKweValue> parameters, String type,
            String secondaryType, List<String> extensions, String policy) throws PLMKweException;

    IKweInstance createInstance(Context context, IPLMKweFactory factory, Map<String, IKweValue> parameters, String type,
            String secondaryType, IKweInstance parent, IKweInstance toInstantiate, List<String> extensions) throws PLMKweException;

    IKweInstance createRepresentation(Context context, IPLMKweFactory factory, Map<String, IKweValue> parameters, String type,
            String secondaryType, List<String> extensions, String policy) throws PLMKweException;

    /** A new connection of the type owned by the owner instance. */
    IKweInstance createConnection(Context context, IPLMKweFactory factory, Map<String, ?> parameters, String type,
            String bossId, List<String> extensions, String policy, IKweInstance owner) throws PLMKweException;

    /** A new port of the type under the parent instance. */
    IKweInstance createPort(Context context, IPLMKweFactory factory, Map<String, IKweValue> parameters, String type,
            String bossId, List<String> extensions, String policy, IKweInstance parent) throws PLMKweException;

    /** Runs the initialization business logic with the parameters on an object that exists already. */
    void initializeProxyWithBusinessLogic(Context context, Map<String, IKweValue> parameters, IKweInstance proxy) throws PLMKweException;
}

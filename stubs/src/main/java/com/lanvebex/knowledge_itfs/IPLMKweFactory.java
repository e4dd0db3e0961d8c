// Stand-in for the host platform's IPLMKweFactory: builds knowledge templates of PLM objects.
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IPLMKweFactory {
    IKweInstance createReference(Context context, String type) throws PLMKweException;

    IKweInstance createRepresentation(Context context, String type) throws PLMKweException;

    IKweInstance createInstance(Context context, String type, IKweInstance parent, IKweInstance toInstantiate)
            throws PLMKweException;

    IKweInstance createRepInstance(Context context, String type, IKweInstance parent, IKweInstance toInstantiate)
            throws PLMKweException;

    IKweInstance createPort(Context context, String type, IKweInstance parent) throws PLMKweException;

    IKweInstance createConnection(Context context, String type, IKweInstance parent) throws PLMKweException;

    IKweInstance createExtension(Context context, IKweInstance extendable, String extension) throws PLMKweException;
}

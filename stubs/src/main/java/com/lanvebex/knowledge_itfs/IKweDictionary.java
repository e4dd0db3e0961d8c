// Stand-in for the host platform's IKweDictionary: finds knowledge types by name.
package com.lanvebex.knowledge_itfs;

import matrix.db.Context;

public interface IKweDictionary {
    IKweType findType(Context context, String name);
}

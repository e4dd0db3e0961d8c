// Stand-in for the host platform's IOxIdentifiable: a handle that knows its Oxid.
package com.lanvebex.platform.model.itf.nav;

import com.lanvebex.platform.model.Oxid;

public interface IOxIdentifiable {
    Oxid getOxid();
}

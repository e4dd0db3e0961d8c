// Stand-in for the host platform's IRemoteOxIdentifiable: a handle that knows its RemoteOxid.
package com.lanvebex.platform.model.itf.nav;

import com.lanvebex.platform.model.RemoteOxid;

public interface IRemoteOxIdentifiable {
    RemoteOxid getRemoteOxid();
}

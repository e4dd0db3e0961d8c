// Stand-in for the host platform's IUniversalNavBus: any navigable handle, local (INavBus) or held by another service (IRemoteNavBus).
package com.lanvebex.platform.model.itf.nav;

public interface IUniversalNavBus {
}

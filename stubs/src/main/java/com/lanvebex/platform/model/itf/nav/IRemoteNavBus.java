// Stand-in for the host platform's IRemoteNavBus: a handle on an object held by another service.
package com.lanvebex.platform.model.itf.nav;

public interface IRemoteNavBus extends IUniversalNavBus {
}

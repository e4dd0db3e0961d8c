// Stand-in for the host platform's INavBusConnection: a navigable handle on a connection (relationship), with its two ends.
package com.lanvebex.platform.model.itf.nav;

public interface INavBusConnection extends INavBus {
    INavBusObject getFrom();

    INavBusObject getTo();
}

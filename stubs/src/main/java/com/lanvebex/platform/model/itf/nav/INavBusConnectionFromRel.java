// Stand-in for the host platform's INavBusConnectionFromRel: a navigable relationship that starts from another relationship.
package com.lanvebex.platform.model.itf.nav;

public interface INavBusConnectionFromRel extends INavBus {
    INavBusConnection getFrom();

    INavBusObject getTo();
}

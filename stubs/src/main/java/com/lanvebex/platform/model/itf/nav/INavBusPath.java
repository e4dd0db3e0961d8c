// Stand-in for the host platform's INavBusPath: a navigable handle on a path (semantic relation) of the stand-in database.
package com.lanvebex.platform.model.itf.nav;

public interface INavBusPath extends INavBus {
}

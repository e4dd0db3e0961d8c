// Stand-in for the host platform's INavBus: a navigable handle on an object or connection of the stand-in database.
package com.lanvebex.platform.model.itf.nav;

public interface INavBus extends IUniversalNavBus, IOxIdentifiable {
}

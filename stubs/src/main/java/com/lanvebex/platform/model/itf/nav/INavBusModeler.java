// Stand-in for the host platform's INavBusModeler: a navigable handle that carries the modeler's working form (entity) of its object or connection.
package com.lanvebex.platform.model.itf.nav;

public interface INavBusModeler extends INavBus {
    Object getWorkingForm();
}

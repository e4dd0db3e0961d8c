// Stand-in for the host platform's navigable connection made from a working form: the relationship's handle, carrying the form.
package com.lanvebex.platform.model.implement.nav;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusModeler;

public class NavBusConnectionModeler extends NavBusConnection implements INavBusModeler {
    private final Object workingForm;

    public NavBusConnectionModeler(INavBusConnection connection, Object workingForm) {
        super(((NavBusConnection) connection).getOxid(), connection.getFrom(), connection.getTo());
        this.workingForm = workingForm;
    }

    @Override
    public Object getWorkingForm() {
        return workingForm;
    }
}

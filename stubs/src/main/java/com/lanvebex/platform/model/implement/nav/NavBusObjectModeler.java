// Stand-in for the host platform's navigable business object made from a working form: the object's handle, carrying the form.
package com.lanvebex.platform.model.implement.nav;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusModeler;

public class NavBusObjectModeler extends NavBusObject implements INavBusModeler {
    private final Object workingForm;

    public NavBusObjectModeler(Oxid oxid, Object workingForm) {
        super(oxid);
        this.workingForm = workingForm;
    }

    @Override
    public Object getWorkingForm() {
        return workingForm;
    }
}

// Stand-in for the host platform's INavBusProvider: makes navigable handles on objects and relationships of the stand-in database.
package com.lanvebex.platform.model.itf.nav;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;

import matrix.db.Context;
import matrix.db.Relationship;

public interface INavBusProvider {
    INavBusObject createNavBusObject(Context context, Oxid oxid) throws CommonWebException;

    INavBusConnection createNavBusConnection(Context context, Relationship relationship) throws CommonWebException;

    INavBusConnection createNavBusConnection(Context context, Oxid oxid) throws CommonWebException;

    java.util.Map<Oxid, INavBusConnection> createNavBusConnections(Context context, java.util.List<Oxid> oxids)
            throws CommonWebException;

    /** The handle of the object of this working form (found by the physical id in its PLM identifier), carrying the form. */
    default INavBusObject createNavBusObjectFromWorkingForm(Context context, com.lanvebex.vplm.modeler.entity.PLMxEntityDef form)
            throws CommonWebException {
        INavBusObject object = createNavBusObject(context, ((IOxIdentifiable) com.lanvebex.platform.model.implement.nav.StandInNav.bus(formPid(form))).getOxid());
        return new com.lanvebex.platform.model.implement.nav.NavBusObjectModeler(((IOxIdentifiable) object).getOxid(), form);
    }

    /** The handle of the connection of this working form, carrying the form. */
    default INavBusConnection createNavBusConnectionFromWorkingForm(Context context, com.lanvebex.vplm.modeler.entity.PLMxEntityDef form)
            throws CommonWebException {
        com.lanvebex.platform.model.itf.nav.INavBus bus = com.lanvebex.platform.model.implement.nav.StandInNav.bus(formPid(form));
        if (!(bus instanceof INavBusConnection))
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Not a connection: " + form.getPLMIdentifier());
        return new com.lanvebex.platform.model.implement.nav.NavBusConnectionModeler((INavBusConnection) bus, form);
    }

    /** The working form the handle carries, null when it carries none. */
    default Object getWorkingFormFromNavBusConnection(Context context, INavBusConnection connection) throws CommonWebException {
        return connection instanceof INavBusModeler ? ((INavBusModeler) connection).getWorkingForm() : null;
    }

    default Object getWorkingFormFromNavBusObject(Context context, INavBusObject object) throws CommonWebException {
        return object instanceof INavBusModeler ? ((INavBusModeler) object).getWorkingForm() : null;
    }

    private static String formPid(com.lanvebex.vplm.modeler.entity.PLMxEntityDef form) throws CommonWebException {
        com.lanvebex.vplm.data.interfaces.PLMIDInterface id = com.lanvebex.vplm.modeler.service.PLMIDService.convertToPLMID(form.getPLMIdentifier());
        if (id == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Not a stored entity: " + form.getPLMIdentifier());
        return id.getPid();
    }
}

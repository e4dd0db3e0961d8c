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

    default INavBusObject createNavBusObject(Context context, matrix.db.BusinessObject object) throws CommonWebException {
        com.lanvebex.platform.model.itf.nav.INavBus bus = com.lanvebex.platform.model.implement.nav.StandInNav.bus(object.getObjectId());
        if (!(bus instanceof INavBusObject))
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Not an object: " + object.getObjectId());
        return (INavBusObject) bus;
    }

    /** The handle of the object of this working form (stored or not yet), known by the Oxid of its PLM identifier and carrying the form. */
    default INavBusObject createNavBusObjectFromWorkingForm(Context context, com.lanvebex.vplm.modeler.entity.PLMxEntityDef form)
            throws CommonWebException {
        return new com.lanvebex.platform.model.implement.nav.NavBusObjectModeler(formOxid(form.getPLMIdentifier(),
                com.lanvebex.platform.model.BaseKind.businessobject), form);
    }

    /** The handle of the instance of this working form, from its owner to its reference (or representation), carrying the form. */
    default INavBusConnection createNavBusConnectionFromWorkingForm(Context context, com.lanvebex.vplm.modeler.entity.PLMxEntityDef form)
            throws CommonWebException {
        String from, to;
        if (form instanceof com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity) {
            from = ((com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity) form).getOwnerPLMIdentifier();
            to = ((com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity) form).getRefPLMIdentifier();
        } else if (form instanceof com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity) {
            from = ((com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity) form).getOwnerPLMIdentifier();
            to = ((com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity) form).getRepPLMIdentifier();
        } else
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Not an instance: " + form.getPLMIdentifier());
        com.lanvebex.platform.model.BaseKind object = com.lanvebex.platform.model.BaseKind.businessobject;
        return new com.lanvebex.platform.model.implement.nav.NavBusConnectionModeler(new com.lanvebex.platform.model.implement.nav.NavBusConnection(
                formOxid(form.getPLMIdentifier(), com.lanvebex.platform.model.BaseKind.connection),
                new com.lanvebex.platform.model.implement.nav.NavBusObject(formOxid(from, object)),
                new com.lanvebex.platform.model.implement.nav.NavBusObject(formOxid(to, object))), form);
    }

    private static Oxid formOxid(String plmId, com.lanvebex.platform.model.BaseKind kind) throws CommonWebException {
        com.lanvebex.vplm.data.interfaces.PLMIDInterface id = com.lanvebex.vplm.modeler.service.PLMIDService.convertToPLMID(plmId);
        if (id == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Not a PLM identifier: " + plmId);
        return new Oxid(id.getPid(), id.getTypeName().substring(id.getTypeName().indexOf('/') + 1), kind);
    }

    /** The working form the handle carries, null when it carries none. */
    default Object getWorkingFormFromNavBusConnection(Context context, INavBusConnection connection) throws CommonWebException {
        return connection instanceof INavBusModeler ? ((INavBusModeler) connection).getWorkingForm() : null;
    }

    default Object getWorkingFormFromNavBusObject(Context context, INavBusObject object) throws CommonWebException {
        return object instanceof INavBusModeler ? ((INavBusModeler) object).getWorkingForm() : null;
    }

}

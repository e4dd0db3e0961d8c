// Stand-in for the host platform's IMappingXCADServices: registers the XCAD id of an object.
package com.lanvebex.platform.model.itf;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public interface IMappingXCADServices {
    void register(Context context, INavBus root, INavBus object, String xcadId, boolean isInstance, String cadOrigin,
            List<?> attributesForSynchro, Map<String, Object> options) throws CommonWebException;

    default void register(Context context, INavBus root, INavBus object, String xcadId, boolean isInstance, String cadOrigin)
            throws CommonWebException {
        register(context, root, object, xcadId, isInstance, cadOrigin, new java.util.ArrayList<String>(), new java.util.HashMap<>());
    }

    /** Registers the instance (connection) of the product under this XCAD id. */
    default void register(Context context, INavBus root, INavBus product, com.lanvebex.platform.model.itf.nav.INavBusConnection instance,
            String xcadId, boolean isLocal, String cadOrigin) throws CommonWebException, matrix.util.MatrixException {
        register(context, root, instance, xcadId, true, cadOrigin);
    }

    /** The XCAD id the instance (connection) of the product is registered under, else that of its line (by logical id) in the representation's mapping table; null when none. */
    default String getXCADIdentifer(Context context, INavBus root, INavBus product, com.lanvebex.platform.model.itf.nav.INavBusConnection instance,
            String cadOrigin) throws CommonWebException, matrix.util.MatrixException {
        String pid = com.lanvebex.platform.model.implement.nav.StandInNav.pid(instance);
        String registered = com.lanvebex.platform.model.services.AuthoringServicesProvider.registeredXCADIds().get(pid);
        Object lid = com.lanvebex.platform.model.implement.nav.StandInNav.row(pid, null).get("logicalid");
        if (registered == null)
            for (com.lanvebex.platform.model.xcad.mapping.MappingXCAD line : com.lanvebex.platform.model.xcad.mapping.MappingXCADModelerServices
                    .getMappingTable(context, (com.lanvebex.platform.model.itf.nav.INavBusObject) root).getContent())
                if (line instanceof com.lanvebex.platform.model.xcad.mapping.MappingXCADInstance && lid.equals(line.get3DExpId()))
                    return line.getXCADId();
        return registered;
    }

    /** Removes these XCAD ids from the root representation's mapping for the object: its registrations or its instances', and the table's lines; an id that is nowhere is nothing to remove. */
    default void unregister(Context context, INavBus root, INavBus object, List<String> xcadIds, String cadOrigin)
            throws CommonWebException, matrix.util.MatrixException {
        matrix.db.StandInDatabase db = com.lanvebex.platform.model.implement.nav.StandInNav.db();
        String pid = com.lanvebex.platform.model.implement.nav.StandInNav.pid(object);
        matrix.db.StandInDatabase.Obj owner = db.find(pid);
        com.lanvebex.platform.model.services.AuthoringServicesProvider.registeredXCADIds().entrySet().removeIf(e -> xcadIds.contains(e.getValue())
                && (e.getKey().equals(pid) || owner != null && db.findRel(e.getKey()) != null && owner.id.equals(db.findRel(e.getKey()).from)));
        com.lanvebex.platform.model.xcad.mapping.MappingXCADTable table = com.lanvebex.platform.model.xcad.mapping.MappingXCADModelerServices
                .getMappingTable(context, (com.lanvebex.platform.model.itf.nav.INavBusObject) root);
        boolean removed = false;
        for (com.lanvebex.platform.model.xcad.mapping.MappingXCADReference reference : table.getReferences()) {
            removed |= reference.getChildren().removeIf(line -> line.getXCADId() != null && xcadIds.contains(line.getXCADId()));
            if (reference.getXCADId() != null && xcadIds.contains(reference.getXCADId())) {
                table.unregister(reference);
                removed = true;
            }
        }
        if (removed)
            com.lanvebex.platform.model.xcad.mapping.MappingXCADModelerServices.setMappingTable(context, root, table);
    }
}

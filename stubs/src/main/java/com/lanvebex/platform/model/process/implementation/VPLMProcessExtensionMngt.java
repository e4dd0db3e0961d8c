// Stand-in for the host platform's VPLMProcessExtensionMngt: adds, removes and reads the process extensions (interfaces) the plug-in uses on the stand-in database; it serves no others.
package com.lanvebex.platform.model.process.implementation;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProcessExtensionMngt;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class VPLMProcessExtensionMngt implements IVPLMProcessExtensionMngt {
    private static final String IMPLICIT_FILTERING = "DELLmiImplicitFilteringExt";

    private static UnsupportedOperationException notServed() {
        return new UnsupportedOperationException("not served by the stand-in");
    }

    /** Whether the object (its interfaces) or connection ("interface[X]" TRUE) carries the extension. */
    private static boolean has(INavBus bus, String extension) throws CommonWebException {
        StandInDatabase.Obj o = StandInNav.db().find(StandInNav.pid(bus));
        java.util.Map<String, String> attrs = StandInNav.attributes(StandInNav.pid(bus));
        if (attrs == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No object or connection '" + StandInNav.pid(bus) + "'");
        return o != null ? o.interfaces.contains(extension) : "TRUE".equals(attrs.get("interface[" + extension + "]"));
    }

    /** Takes the extension off the object or connection; nothing to do when it does not carry it. */
    private static void remove(INavBus bus, String extension) throws CommonWebException {
        has(bus, extension); // refuses an unknown id
        StandInDatabase.Obj o = StandInNav.db().find(StandInNav.pid(bus));
        if (o != null)
            o.interfaces.remove(extension);
        else
            StandInNav.attributes(StandInNav.pid(bus)).remove("interface[" + extension + "]");
    }

    @Override
    public void setQuantityToBeProducedExtension(Context context, INavBusObject obj, ProcessQuantityMagnitude mof) { throw notServed(); }

    @Override
    public void addDELLmiRscQty(Context context, INavBusObject obj, ProcessQuantityMagnitude mof) { throw notServed(); }

    @Override
    public void setAdditionalTimeExtension(Context context, INavBusObject obj) { throw notServed(); }

    @Override
    public void setPinInfoItfExtension(Context context, INavBusConnection obj) { throw notServed(); }

    @Override
    public void removePinInfoItfExtension(Context context, INavBusConnection obj) { throw notServed(); }

    @Override
    public void setPinInfoExtension(Context context, INavBusObject obj) { throw notServed(); }

    @Override
    public void setQuantityExtensionOnExecOperation(Context context, INavBusObject obj, ProcessQuantityMagnitude mof) { throw notServed(); }

    @Override
    public void setQuantityExtensionOnWorkOrder(Context context, INavBusObject obj, ProcessQuantityMagnitude mof) { throw notServed(); }

    @Override
    public void setGanttColorExtension(Context context, INavBusObject obj) { throw notServed(); }

    @Override
    public void setAPSDataExtension(Context context, INavBusObject obj) { throw notServed(); }

    @Override
    public void setMESDataExtension(Context context, INavBusObject obj) { throw notServed(); }

    @Override
    public void setTimeZoneExtension(Context context, INavBusObject obj) { throw notServed(); }

    @Override
    public void setMinStartDateExtension(Context context, INavBusObject obj, MinStartDateType minStartDateType) { throw notServed(); }

    @Override
    public void setEstimatedTimeExtension(Context context, INavBusObject obj) { throw notServed(); }

    @Override
    public void setRelativePositionExtension(Context context, INavBusObject grInt) { throw notServed(); }

    @Override
    public void setLogisticExtension(Context context, INavBusObject workorder) { throw notServed(); }

    @Override
    public void setOnHoldExtension(Context context, INavBusObject workorder) { throw notServed(); }

    @Override
    public void addDELLmiOperationFilteringExt(Context context, INavBusConnection connOperationFiltering) { throw notServed(); }

    @Override
    public void removeDELLmiOperationFilteringExt(Context context, INavBusConnection connOperationFiltering) { throw notServed(); }

    @Override
    public boolean IsDELLmiOperationFilteringExtAdded(Context context, INavBusConnection connOperationFiltering) { throw notServed(); }

    @Override
    public void setScrapQuantityExtnOnExecOperation(Context context, INavBusObject operation, ProcessQuantityMagnitude mof) { throw notServed(); }

    @Override
    public void removeScrapQuantityExtnOnExecOperation(Context context, INavBusObject operation) { throw notServed(); }

    @Override
    public ProcessQuantityMagnitude retrieveScrapQuantityExtnOnExecOperation(Context context, INavBusObject operation) { throw notServed(); }

    @Override
    public void setWIPQuantityRatioExtn(Context context, INavBusConnection product2opConn) { throw notServed(); }

    @Override
    public void removeWIPQuantityRatioExtn(Context context, INavBusConnection product2opConn) { throw notServed(); }

    @Override
    public boolean isDELLmiWIPQuantityRatioExtnAdded(Context context, INavBusConnection product2opConn) { throw notServed(); }

    @Override
    public void setScrapQuantityRatioExtn(Context context, INavBusConnection product2opConn) { throw notServed(); }

    @Override
    public void removeScrapQuantityRatioExtn(Context context, INavBusConnection product2opConn) { throw notServed(); }

    @Override
    public boolean isDELLmiScrapQuantityRatioExtnAdded(Context context, INavBusConnection product2opConn) { throw notServed(); }

    @Override
    public void addDELLmiSendAheadQuantityExtn(Context context, INavBusObject workorder, SendAheadQtyEnum sendaheadQty) { throw notServed(); }

    @Override
    public SendAheadQtyEnum retrieveDELLmiSendAheadQuantityExtn(Context context, INavBusObject workorder) { throw notServed(); }

    @Override
    public void removeDELLmiSendAheadQuantityExtn(Context context, INavBusObject workorder, SendAheadQtyEnum sendaheadQty) { throw notServed(); }

    @Override
    public void addImplicitFilteringExtn(Context context, INavBusObject operation) throws CommonWebException {
        MdAuthoringBaseServices.addInterfaceOnNavBus(context, IMPLICIT_FILTERING, operation);
    }

    @Override
    public void removeImplicitFilteringExtn(Context context, INavBusObject operation) throws CommonWebException {
        remove(operation, IMPLICIT_FILTERING);
    }

    @Override
    public String retrieveImplicitFilteringExtn(Context context, INavBusObject operation) throws CommonWebException {
        return has(operation, IMPLICIT_FILTERING) ? IMPLICIT_FILTERING : null;
    }

    @Override
    public void addDELLotSizeSpecificationExtn(Context context, INavBusObject operation, ProcessQuantityMagnitude mof) { throw notServed(); }

    @Override
    public ProcessQuantityMagnitude retrieveDELLotSizeSpecificationExtn(Context context, INavBusObject operation) { throw notServed(); }

    @Override
    public void removeDELLotSizeSpecificationExtn(Context context, INavBusObject operation) { throw notServed(); }

    @Override
    public void addRichTextExtn(Context context, INavBus operation) { throw notServed(); }

    @Override
    public void removeRichTextExtn(Context context, INavBus operation) { throw notServed(); }

    @Override
    public boolean isRichTextExtnAdded(Context context, INavBus operation) throws CommonWebException {
        return has(operation, "DELLmiRichText");
    }

    @Override
    public void addServiceProcessRoleExtn(Context context, INavBusConnection classToProcessConn) { throw notServed(); }

    @Override
    public void removeServiceProcessRoleExtn(Context context, INavBusConnection classToProcessConn) { throw notServed(); }

    @Override
    public boolean isServiceProcessRoleExtnAdded(Context context, INavBusConnection classToProcessConn) throws CommonWebException {
        return has(classToProcessConn, "DELServiceProcessRoleExt");
    }
}

/*
 * Covers the process service entry points: the provider getters, and the static setters and
 * getters of VPLMProcessAttributesAccess that write attributes and extensions on process objects
 * and time constraint relations. setUp resets StandInDatabase and declares MyOperation, MyHeader
 * and MySystem under the operation, header operation and PPR system reference types. Each test
 * then reads its results back either through the access class or straight from the stored object
 * or relation.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.MdBOWithNODelegationServices;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.vplm.ProcessManagementItf.services.VPLMProcessAttributesAccess.ImplicitFilteringEnums;
import com.lanvebex.vplm.ProcessManagementItf.services.VPLMProcessAttributesAccess.SequenceMode;

import java.util.Arrays;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part061ProcessServicesTest {
    private Context ctx;

    /**
     * Creates a revision A object named after its type in lower case and wraps it as a navigation
     * bus object; it needs the connected ctx.
     */
    private INavBusObject object(String type) throws Exception {
        StandInDatabase.Obj o = StandInDatabase.get().createObject(type, type.toLowerCase(), "A", "vplm", "");
        return NavigationServicesProvider.getNavBusProvider().createNavBusObject(ctx, new Oxid(o.physicalid, o.type, BaseKind.businessobject));
    }

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        db.declareType("MyOperation", "DELLmiOperationUPRReference");
        db.declareType("MyHeader", "DELLmiHeaderOperationReference");
        db.declareType("MySystem", "DELLmiPPRSystemReference");
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
    }

    @Test
    void providersCreateTheirImplementationsByNameOnce() throws Exception {
        // The first two providers return the same instance on repeated calls; for the data collect
        // plan only the class of the result is compared.
        assertSame(ProcessServicesProvider.getExpandProfileFactory(), ProcessServicesProvider.getExpandProfileFactory());
        assertSame(IVPLMProcessStreamAccessProvider.getProcessStreamAccessItf(), IVPLMProcessStreamAccessProvider.getProcessStreamAccessItf());
        assertSame(IVPLMDataCollectPlanProvider.getDataCollectPlanItf().getClass(), IVPLMDataCollectPlanProvider.getDataCollectPlanItf().getClass());
    }

    @Test
    void processAttributesAreSetAndReadBack() throws Exception {
        INavBusObject operation = object("MyOperation");
        VPLMProcessAttributesAccess.setAPSData(ctx, operation, "aps-1");
        // getAPSData returns a map keyed by the bus objects that were passed in.
        assertEquals("aps-1", VPLMProcessAttributesAccess.getAPSData(ctx, Arrays.asList(operation)).get(operation));

        // A header operation is not a supported type for APS data and is refused with
        // unsupportedType_ErrorCode.
        CommonWebException refused = assertThrows(CommonWebException.class, () -> VPLMProcessAttributesAccess.setAPSData(ctx, object("MyHeader"), "x"));
        assertEquals(CommonWebException.unsupportedType_ErrorCode, refused.getErrorCode());

        INavBusObject system = object("MySystem");
        // Setting the mode also adds the DELLmiImplicitFilteringExt interface to the object and
        // stores the enum name as the attribute value.
        VPLMProcessAttributesAccess.setImplicitFilteringExtnAttribute(ctx, system, ImplicitFilteringEnums.ImplicitFilteringWithTransientFlow);
        StandInDatabase.Obj stored = StandInDatabase.get().find(((com.lanvebex.platform.model.itf.nav.IOxIdentifiable) system).getOxid().getPhysicalid());
        assertTrue(stored.interfaces.contains("DELLmiImplicitFilteringExt"));
        assertEquals("ImplicitFilteringWithTransientFlow", stored.attributes.get("DELLmiImplicitFilteringExt.V_ImplicitFilteringMode"));
    }

    @Test
    void aTransferQuantityIsWrittenAsTheExtensionsRealValue() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        db.declareType("MyTimeConstraint", "DELLmiExecTimeConstraintRelation");
        db.declareType("DELLmiExecTCTransferQty_Length", "DELLmiExecTCTransferQty_Abstract");
        StandInDatabase.Rel link = db.connect("MyTimeConstraint", db.createObject("MyOperation", "a", "A", "vplm", "").id,
                db.createObject("MyOperation", "b", "A", "vplm", "").id);
        // The Length transfer quantity extension is marked on the relation through its interface
        // attribute before any value is set.
        link.attributes.put("interface[DELLmiExecTCTransferQty_Length]", "TRUE");
        // The integer 2 is stored as the real value 2.0 in V_TransferQty of the Length extension.
        VPLMProcessAttributesAccess.setTransferQty(ctx, (INavBusConnection) StandInNav.bus(link.id), 2);
        assertEquals("2.0", link.attributes.get("DELLmiExecTCTransferQty_Length.V_TransferQty"));
    }

    @Test
    void linearSequencingRemovesTheAggregatedTimeConstraints() throws Exception {
        INavBusObject header = object("MyHeader");
        String headerId = ((com.lanvebex.platform.model.itf.nav.IOxIdentifiable) header).getOxid().getPhysicalid();
        StandInDatabase.Obj constraint = StandInDatabase.get().createObject("DELLmiTimeConstraintCnx", "tc", "", "vplm", "");
        // The time constraint is tied to the header through OWNER_REL, which makes it one of the
        // header's aggregated constraints.
        StandInDatabase.get().connect(MdBOWithNODelegationServices.OWNER_REL, headerId, constraint.id);

        // Linear mode records Linear on the header and removes the owned constraint object from
        // the database.
        VPLMProcessAttributesAccess.setSequencingMode(ctx, header, SequenceMode.Linear);
        assertEquals("Linear", StandInDatabase.get().find(headerId).attributes.get("DELLmiHeaderOperationReference.V_SequencingMode"));
        assertFalse(StandInDatabase.get().objects().contains(constraint));
    }
}

/*
 * Tests GetDefaultName, a function of the product EKL library, and two attribute accessors on
 * product instances, all against the in-memory StandInDatabase. Before each test, host() declares
 * PLM_ExternalID on the VPMInstance dictionary type and connects a Context as the user it adds to
 * the database. instance() builds a bike-to-wheel VPMInstance relationship in that database and
 * wraps it as a PLMEnt, which the accessor tests then read and write. The assertions check both
 * what the accessors return and the raw relationship attributes left in the database.
 */
package com.lanvebex.vplm.productAuthoring.ekl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.knowledge_itfs.IKweAttributeAccess;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.StandInKweInstance;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modelerBaseNav.services.PLMInstance_Reference_Accessor;
import com.lanvebex.vplm.productAuthoring.implementation.FixedStatus_Accessor;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part010ProductEKLTest {
    /**
     * Shared factory for the IKweValue arguments handed to the library function and accessors, and
     * for the output value the function fills.
     */
    private final IKweValueFactory values = KweInterfacesServices.getKweValueFactory();
    private Context ctx;
    private StandInDatabase db;

    @BeforeEach
    void host() throws Exception {
        // Declared before each test so that the PLM_ExternalID stored on relationships by
        // instance() is an attribute the dictionary knows for VPMInstance.
        Part006Dictionary.declare().getType(null, "VPMInstance").declareAttribute("PLM_ExternalID", "String", "Free", false);
        db = StandInDatabase.get();
        db.addUser("u", "p");
        // The Context logs in with the credentials just added to the database, so connect succeeds
        // for user u.
        ctx = new Context("");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
    }

    @Test
    void getDefaultNameTitlesTheRepresentationByItsNameElseItsExternalId() throws Exception {
        // After add, the test reads the library's registrations from the database state
        // "kwe.functions", a map from function name to an array whose first element is the
        // implementing class name.
        new VPLMProductEKLLibrary().add(ctx);
        Map<String, Object[]> functions = db.state("kwe.functions", java.util.HashMap::new);
        // GetDefaultName's implementation is built reflectively from that stored class name, with
        // its no-argument constructor, as the host would call it.
        IKweSignatureMethod getDefaultName = (IKweSignatureMethod) Class.forName((String) functions.get("GetDefaultName")[0]).getDeclaredConstructor().newInstance();
        IKweInstance rep = new StandInKweInstance(KweInterfacesServices.type("VPMRepReference"));
        rep.setValue(ctx, "PLM_ExternalID", values.createString(ctx, "Rep-01"));
        IKweValue title = values.createString(ctx, "");
        // Arguments in order: a reference, the representation, a null instance, and the output
        // value title that execute writes into.
        getDefaultName.execute(ctx, new IKweValue[] { values.createValueFromInstance(ctx, new StandInKweInstance(KweInterfacesServices.type("VPMReference"))),
                values.createValueFromInstance(ctx, rep), values.createValueFromInstance(ctx, null), title });
        // With no V_Name on the representation, the title is its PLM_ExternalID followed by ".1",
        // so "Rep-01" gives "Rep-01.1".
        assertEquals("Rep-01.1", title.stringValue());
        // Once V_Name is set it takes precedence over the external id: "Bolt" gives "Bolt.1", even
        // with a null first argument.
        rep.setValue(ctx, "V_Name", values.createString(ctx, "Bolt"));
        getDefaultName.execute(ctx, new IKweValue[] { values.createValueFromInstance(ctx, null), values.createValueFromInstance(ctx, rep), values.createValueFromInstance(ctx, null), title });
        assertEquals("Bolt.1", title.stringValue());
    }

    /** An instance of the product structure, as the host keeps it: a relationship from the parent to the child reference. */
    private PLMEnt instance() throws Exception {
        // Both references share type, revision, vault and policy and differ only by name, which
        // the reference-role test relies on to tell the wheel from the bike.
        StandInDatabase.Obj bike = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj wheel = db.createObject("PRODUCTCFG/VPMReference", "wheel", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Rel rel = db.connect("PRODUCTCFG/VPMInstance", bike.id, wheel.id);
        // Gives the relationship the external id a saved instance would carry.
        rel.attributes.put("PLM_ExternalID", "wheel.1");
        // The relationship id fills all three id fields of the PLMID, so getPid() later leads
        // findRel straight back to this relationship.
        return new PLMEnt(ctx, new PLMID("PRODUCTCFG/VPMInstance", rel.id, rel.id, rel.id));
    }

    @Test
    void theFixedStatusOfAnInstanceIsReadAndSetThroughTheAccessor() throws Exception {
        PLMEnt wheel1 = instance();
        IKweAttributeAccess fixed = new FixedStatus_Accessor();
        // An instance whose flag was never written reads as false.
        assertFalse(fixed.getValue(ctx, wheel1, "V_IsFixedInstance").booleanValue());
        // setValue reports success with 0.
        assertEquals(0, fixed.setValue(ctx, wheel1, "V_IsFixedInstance", values.createBoolean(ctx, true)));
        assertTrue(fixed.getValue(ctx, wheel1, "V_IsFixedInstance").booleanValue());
        // The accessor stores the flag as the string "TRUE" under the attribute name held in
        // V_IsFixedInstance_Attr, not as a Boolean.
        assertEquals("TRUE", db.findRel(wheel1.getPLMID().getPid()).attributes.get(FixedStatus_Accessor.V_IsFixedInstance_Attr));
    }

    @Test
    void theFixedStatusIsReadAndSetUnderTheShortNameTheInstanceHolds() throws Exception {
        // With LPAbstractInstance declared, the accessor reads and writes the short name
        // V_IsFixedInstance already present on the relationship, and the qualified
        // V_IsFixedInstance_Attr key is never created.
        db.declareType("LPAbstractInstance", null, "LPABSTRACT");
        PLMEnt wheel1 = instance();
        Map<String, String> attributes = db.findRel(wheel1.getPLMID().getPid()).attributes;
        attributes.put("V_IsFixedInstance", "TRUE");
        assertTrue(new FixedStatus_Accessor().getValue(ctx, wheel1, "V_IsFixedInstance").booleanValue());
        assertEquals(0, new FixedStatus_Accessor().setValue(ctx, wheel1, "V_IsFixedInstance", values.createBoolean(ctx, false)));
        assertEquals("FALSE", attributes.get("V_IsFixedInstance"));
        assertFalse(attributes.containsKey(FixedStatus_Accessor.V_IsFixedInstance_Attr));
    }

    @Test
    void theReferenceRoleOfAnInstanceIsItsOneReference() throws Exception {
        PLMEnt wheel1 = instance();
        // The "Reference" role resolves to the child of the relationship, the wheel, not the
        // parent bike; the accessor returns null for the "Owner" name.
        IKweValue reference = new PLMInstance_Reference_Accessor().getValue(ctx, wheel1, "Reference");
        PLMEnt wheel = (PLMEnt) reference.instanceValue();
        assertEquals("wheel", db.find(wheel.getPLMID().getPid()).name);
        assertEquals(null, new PLMInstance_Reference_Accessor().getValue(ctx, wheel1, "Owner"));
    }
}

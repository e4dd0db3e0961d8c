/*
 * Tests that reordering a reference's children is detected by the macro CE stamp. The database is
 * filled directly with a bike reference, an SW representation linked to it, and two part
 * instances. A session opened as user u then supplies the context that compute and compare both
 * use. A stamp is stored for the original child order and compared against the same reference
 * rebuilt with the children swapped, which must yield exactly one modification, of type ORDER.
 */
package com.lanvebex.vplm.productAuthoring.xCAD.MCES;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.PLMCoreEntityFactory;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part138MacroCEStampTest {

    /** Children stored in one order and met in another, with the same data, are reported as moved. */
    @Test
    void reorderedChildrenAreReportedAsOrder() throws Exception {
        Part006Dictionary.declare();
        StandInDatabase db = StandInDatabase.get();
        // The extension and its attribute are declared before the attribute value is set on the
        // representation below.
        db.declareExtension("XCADAssembly", "XCADRepExtension");
        db.declareAttribute("XCADRepExtension", "V_CADFileOrigin", "String", "User", false);
        db.addUser("u", "p");
        StandInDatabase.Obj bike = db.createObject("VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj rep = db.createObject("VPMRepReference", "bike.SW", "A", "vplm", "VPLM_SMB");
        // The origin SW matches the origin passed to both compute and compare.
        rep.attributes.put("Ext(XCADAssembly/XCADRepExtension).V_CADFileOrigin", "SW");
        rep.attributes.put("cestamp", "REPSTAMP");
        db.connect("VPMRepInstance", bike.id, rep.id);
        List<String> instances = new ArrayList<>();
        for (String name : new String[] { "wheel", "frame" }) {
            StandInDatabase.Obj part = db.createObject("VPMReference", name, "A", "vplm", "VPLM_SMB");
            // Each entry is the PLMQL form of an identifier built from the connection id and the
            // part name, so the list holds wheel then frame.
            instances.add(new PLMID(db.plmqlType("VPMInstance"), db.connect("VPMInstance", bike.id, part.id).id, name).toPLMQLFormat());
        }
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        Context ctx = session.getContext();
        // The stored stamp is computed with the children in their creation order.
        String stored = VPLMMacroCEStamp.compute(ctx, bikeWith(ctx, bike, instances), 1, "SW");
        List<MCESPOD> mods = new ArrayList<>();

        // Swapping the two entries makes compare return false and add its findings to mods.
        assertFalse(VPLMMacroCEStamp.compare(ctx, bikeWith(ctx, bike, Arrays.asList(instances.get(1), instances.get(0))), "SW", stored, false, mods));
        assertEquals(1, mods.size());
        assertEquals(Arrays.asList(MCESPOD.MOD_TYPES.ORDER), mods.get(0).modificationType);
    }

    private static PLMxReferenceEntity bikeWith(Context ctx, StandInDatabase.Obj bike, List<String> instances) throws Exception {
        PLMxReferenceEntity root = PLMCoreEntityFactory.buildReference(ctx, PLMCoreServices.plmidOf(bike).toPLMQLFormat(), null);
        for (String instance : instances) {
            Hashtable<String, String> attributes = new Hashtable<>();
            // Each child's cestamp is its own pid, so the two builds give every child the same
            // data and only the positions differ.
            attributes.put("cestamp", new PLMID(instance).getPid());
            PLMCoreEntityFactory.buildInstance(ctx, root, null, instance, attributes);
        }
        return root;
    }
}

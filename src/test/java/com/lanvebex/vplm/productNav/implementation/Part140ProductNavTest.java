/*
 * Checks VPLMProductNav against a StandInDatabase loaded from JSON that holds a bike reference and
 * a wheel reference. The wheel is used twice by the bike: rear is stored first with V_TreeOrder
 * 2.0, and front second with 1.0. Each test opens references by id, then opens the bike's
 * instances into the returned entity. The tests check that instances come back sorted by tree
 * order under either attribute name, with unordered ones placed last, and that representation
 * instances are kept apart. Position matrices are read from V_matrix_1..12, from an expand node or
 * from a built instance.
 */
package com.lanvebex.vplm.productNav.implementation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.PLMCoreEntityFactory;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part140ProductNavTest {
    /**
     * The modeler under test, resolved from the session in the setup.
     */
    private VPLMProductNav nav;
    /**
     * Kept because later tests need the session's context to build instances and need other
     * modelers from it.
     */
    private PLMCoreModelerSession session;

    /** The host's database: a bike and its wheel, instantiated twice (rear first in the database, front first in the tree: V_TreeOrder as a save writes it). */
    @BeforeEach
    void host() throws Exception {
        Part006Dictionary.declare();
        // "types" gives each type's parent type. The rear wheel instance (I1) is stored before the
        // front one (I2), but its tree order is higher, so database order and tree order disagree.
        StandInDatabase.get().load(new StringReader("{\"types\": {\"VPMReference\": \"PLMReference\", \"VPMInstance\": \"PLMInstance\"},"
                + " \"users\": [{\"name\": \"u\", \"password\": \"p\"}],"
                + " \"objects\": [{\"id\": \"B1\", \"type\": \"VPMReference\", \"name\": \"bike\", \"attributes\": {\"PLM_ExternalID\": \"bike\"}},"
                + "  {\"id\": \"W1\", \"type\": \"VPMReference\", \"name\": \"wheel\", \"attributes\": {\"PLM_ExternalID\": \"wheel\"}}],"
                + " \"relationships\": [{\"id\": \"I1\", \"type\": \"VPMInstance\", \"from\": \"B1\", \"to\": \"W1\","
                + "   \"attributes\": {\"PLM_ExternalID\": \"rear\", \"V_TreeOrder\": \"2.0\"}},"
                + "  {\"id\": \"I2\", \"type\": \"VPMInstance\", \"from\": \"B1\", \"to\": \"W1\","
                + "   \"attributes\": {\"PLM_ExternalID\": \"front\", \"V_TreeOrder\": \"1.0\"}}]}"));
        // The core dictionary makes VPMReference a class under PLMReference and VPMInstance a
        // relation class under PLMInstance.
        IPLMDictionaryCoreItf core = new IPLMDictionaryCoreItf();
        core.declareClass("VPMReference", "PLMReference", 1);
        core.declareRelationClass("VPMInstance", "PLMInstance");
        IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicItf();
        // Both types are given the PRODUCTCFG package, the prefix that appears in identifiers such
        // as "PRODUCTCFG/VPMInstance".
        dico.declareProperty("VPMReference", "Package", "PRODUCTCFG");
        dico.declareProperty("VPMInstance", "Package", "PRODUCTCFG");
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        // The modeler is looked up by its class name and cast, so a change to that class name must
        // also be made here.
        nav = (VPLMProductNav) session.getModeler(VPLMProductNav.class.getName());
    }

    @Test
    void aProductIsOpenedWithItsInstancesInTreeOrder() throws Exception {
        // A list with one M1 id gives a list with one entity, the bike, carrying its stored
        // attributes.
        PLMxReferenceEntity bike = nav.openProductReferencesWithModelerAttributes(Collections.singletonList("B1")).get(0);
        assertEquals("bike", bike.getAttributes().get("PLM_ExternalID"));
        // The ids are passed in database order. The entity's instance array must still come out in
        // tree order.
        nav.openProductInstancesWithModelerAttributes(bike, Arrays.asList("I1", "I2"));
        PLMxRefInstanceEntity[] instances = bike.getRefInstances();
        assertEquals(2, instances.length);
        // front (1.0) comes before rear (2.0) even though I1 (rear) was listed first.
        assertEquals("front", instances[0].getAttributes().get("PLM_ExternalID"));
        assertEquals("rear", instances[1].getAttributes().get("PLM_ExternalID"));
        // The instance's reference identifier carries the wheel's physicalid, so each instance is
        // tied to the object its relationship points to.
        assertTrue(instances[0].getRefPLMIdentifier().contains(StandInDatabase.get().find("W1").physicalid));
    }

    /** Tree order stored under the instance type's own name, as "PLMCoreInstance.V_TreeOrder", orders as the plain one. */
    @Test
    void aTreeOrderUnderTheTypesOwnNameOrdersTheInstances() throws Exception {
        // Each pair is an instance id and its tree order: A→3, B→1, C→2. Sorted by order this
        // gives B, C, A, which is what the assertion expects.
        for (String[] i : new String[][] { { "A", "3" }, { "B", "1" }, { "C", "2" } }) {
            StandInDatabase.Rel rel = StandInDatabase.get().connect(i[0], "VPMInstance", "B1", "W1");
            rel.attributes.put("PLM_ExternalID", i[0]);
            // The order is stored only under the prefixed key "PLMCoreInstance.V_TreeOrder", with
            // no plain V_TreeOrder beside it.
            rel.attributes.put("PLMCoreInstance.V_TreeOrder", i[1]);
        }
        PLMxReferenceEntity bike = nav.openProductReferencesWithModelerAttributes(Collections.singletonList("B1")).get(0);
        nav.openProductInstancesWithModelerAttributes(bike, Arrays.asList("A", "B", "C"));
        assertArrayEquals(new Object[] { "B", "C", "A" }, Arrays.stream(bike.getRefInstances()).map(i -> i.getAttributes().get("PLM_ExternalID")).toArray());
    }

    /** An instance saved without a tree order goes after the ordered ones, which keep their order. */
    @Test
    void anInstanceWithoutTreeOrderGoesLast() throws Exception {
        // I3 gets an external id but no tree order at all.
        StandInDatabase.get().connect("I3", "VPMInstance", "B1", "W1").attributes.put("PLM_ExternalID", "spare");
        PLMxReferenceEntity bike = nav.openProductReferencesWithModelerAttributes(Collections.singletonList("B1")).get(0);
        // I3 is passed between the ordered ones. The result front (1.0), rear (2.0), spare shows
        // that the unordered instance goes after all ordered ones.
        nav.openProductInstancesWithModelerAttributes(bike, Arrays.asList("I1", "I3", "I2"));
        assertArrayEquals(new Object[] { "front", "rear", "spare" }, Arrays.stream(bike.getRefInstances()).map(i -> i.getAttributes().get("PLM_ExternalID")).toArray());
    }

    /** Instances and a rep instance opened together: each gets the reference or representation its own relationship points to. */
    @Test
    void instancesAndARepInstanceAreOpenedTogether() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        // A representation S1 is placed under the bike through a VPMRepInstance relationship, RI1,
        // so the list passed next mixes two relationship types.
        db.createObject("S1", "VPMRepReference", "shape", "A", "vplm", "VPLM_SMB");
        db.connect("RI1", "VPMRepInstance", "B1", "S1").attributes.put("PLM_ExternalID", "shape.1");
        PLMxReferenceEntity bike = nav.openProductReferencesWithModelerAttributes(Collections.singletonList("B1")).get(0);
        // Only I1 and I2 land in getRefInstances. RI1 is routed to getRepInstances, whatever its
        // position in the list.
        nav.openProductInstancesWithModelerAttributes(bike, Arrays.asList("I2", "RI1", "I1"));
        assertEquals(2, bike.getRefInstances().length);
        for (PLMxRefInstanceEntity wheel : bike.getRefInstances())
            assertTrue(wheel.getRefPLMIdentifier().contains(db.find("W1").physicalid));
        assertEquals("shape.1", bike.getRepInstances()[0].getAttributes().get("PLM_ExternalID"));
        // The representation instance's identifier begins with S1's id, so it points at the
        // representation, not at the wheel.
        assertTrue(bike.getRepInstances()[0].getRepPLMIdentifier().startsWith("PLMIDv0(S1,"));
    }

    @Test
    void emptyOrUnknownIdsAreRefused() throws Exception {
        // Both an empty id and an id absent from the database are refused with
        // PLMxModelerException, not skipped.
        assertThrows(PLMxModelerException.class, () -> nav.openProductReferencesWithModelerAttributes(Arrays.asList("")));
        assertThrows(PLMxModelerException.class, () -> nav.openProductReferencesWithModelerAttributes(Arrays.asList("X9")));
    }

    @Test
    void theExpandGivesEachInstanceItsPositionMatrix() throws Exception {
        StandInDatabase db = StandInDatabase.get();
        StandInDatabase.Obj car = db.createObject("PRODUCTCFG/VPMReference", "car", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Rel seat = db.connect("PRODUCTCFG/VPMInstance", car.id, db.createObject("PRODUCTCFG/VPMReference", "seat", "A", "vplm", "VPLM_SMB").id);
        // Every matrix value is 1 except V_matrix_10, which is 0.25.
        for (int i = 1; i <= 12; i++)
            seat.attributes.put("V_matrix_" + i, i == 10 ? "0.25" : "1");
        // the node as any modeler's expand gives it
        com.lanvebex.vplm.data.PLMxJExpandSet expand = ((com.lanvebex.vplm.modeler.Part003Modeler) session.getModeler(com.lanvebex.vplm.modeler.Part003Modeler.class.getName()))
                .expand(com.matrixone.vplm.restrictedservices.PLMCoreServices.plmidOf(car).toPLMQLFormat(), 1, -1);
        // The car has only one instance, the seat, so the root's first child is its node.
        com.lanvebex.vplm.data.interfaces.IPLMxExpandNode node = (com.lanvebex.vplm.data.interfaces.IPLMxExpandNode) expand.getRoot().getChildren().nextElement();
        // Index 9 holds V_matrix_10: the stored 0.25 comes back as 250.0, scaled by 1000.
        assertEquals(250.0, nav.getInstancePositionMatrix(node).getValues()[9]);
    }

    /** An instance's position is read from its modeler attributes V_matrix_1..12, its translation in millimeters. */
    @Test
    void theModelerAttributesOfASavedInstanceGiveItsPosition() throws Exception {
        // The VPMInstance type in the core dictionary gets its attributes declared: PLM_ExternalID
        // as a user String, and each V_matrix_i as an internal Double.
        IVPLMCoreDictionaryType instanceType = VPLMCoreDictionaryFactory.createInstance().getDictionary().getType(null, "VPMInstance");
        instanceType.declareAttribute("PLM_ExternalID", "String", "User", false);
        for (int i = 1; i <= 12; i++) {
            instanceType.declareAttribute("V_matrix_" + i, "Double", "Internal", false);
            // I1 gets an identity rotation (V_matrix_1, _5 and _9 set to 1), a translation of 0.25
            // in V_matrix_10, and 0 elsewhere.
            StandInDatabase.get().findRel("I1").attributes.put("V_matrix_" + i, i == 1 || i == 5 || i == 9 ? "1" : i == 10 ? "0.25" : "0");
        }
        java.util.List<PLMxReferenceEntity> bikeAndWheel = nav.openProductReferencesWithModelerAttributes(Arrays.asList("B1", "W1"));
        // The instance is built from I1's PLMID with the bike and the wheel as parent and
        // reference. The modeler must read I1's stored attributes, because none are passed in.
        PLMxRefInstanceEntity rear = PLMCoreEntityFactory.buildInstance(session.getContext(), bikeAndWheel.get(0), bikeAndWheel.get(1), "PLMIDv0(I1,I1,I1,PRODUCTCFG/VPMInstance,)", null);
        // Expected result: the rotation unchanged, and the first translation value 0.25 × 1000 =
        // 250, compared within 1e-9.
        assertArrayEquals(new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1, 250, 0, 0 }, nav.getInstancePositionMatrix(rear).getValues(), 1e-9);
    }
}

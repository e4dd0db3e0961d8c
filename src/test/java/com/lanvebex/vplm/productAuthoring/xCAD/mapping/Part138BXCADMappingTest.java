/*
 * Checks VPLMxCADMappingTable, which ties xCAD ids to the logical ids of a reference's instances.
 * A create operation adds a line keyed by the instance's lid. VPLMxCADMappingJSONTranslator writes
 * the table as JSON text and reads it back for the same reference and CAD name. A delete
 * operation, given only the xCAD id, removes the line. The second test covers refusals: a second
 * xCAD id for an instance already mapped, deleting an unknown id, an unaccepted version and text
 * that is not JSON.
 */
package com.lanvebex.vplm.productAuthoring.xCAD.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD.Origin;
import com.lanvebex.vplm.productAuthoring.xCAD.operation.PLMxCreateOperationXCAD;
import com.lanvebex.vplm.productAuthoring.xCAD.operation.PLMxDeleteOperationXCAD;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part138BXCADMappingTest {
    PLMxReferenceEntity bike;
    PLMxRefInstanceEntity front;

    @BeforeEach
    void structure() throws Exception {
        // Resetting before declaring the dictionary gives each test an empty StandInDatabase. The
        // entities are built with a null Context and never read from it.
        StandInDatabase.reset();
        Part006Dictionary.declare();
        bike = new PLMxReferenceEntity((Context) null, "PRODUCTCFG/VPMReference");
        // front is an instance of a fresh reference placed under bike, and bike is the reference
        // the table is built for.
        front = new PLMxRefInstanceEntity(bike, new PLMxReferenceEntity((Context) null, "PRODUCTCFG/VPMReference"), "PRODUCTCFG/VPMInstance");
    }

    /** An instance created in the CAD file is saved in the mapping table, which is written as JSON, read back, then the line deleted. */
    @Test
    void operationsAreSavedInTheMappingTableThatRoundTripsThroughJSON() throws Exception {
        // The same reference and CAD name ("CATIAV5") are passed again when the JSON is read back,
        // so the restored table belongs to the same owner.
        VPLMxCADMappingTable table = new VPLMxCADMappingTable(bike, "CATIAV5");
        new PLMxCreateOperationXCAD(front, "X1", Origin.FROM_XCAD).saveInMapping(table);
        // The table is looked up by the instance's lid, taken from its PLM identifier, not by the
        // full identifier text.
        String lid = PLMIDService.convertToPLMID(front.getPLMIdentifier()).getLid();
        assertEquals("X1", table.getXCADId(lid));

        // The text is produced with an indent of one and parsed again by toJSon on the next line,
        // so the round trip goes through plain text.
        String text = VPLMxCADMappingJSONTranslator.translate(table).toString(1);
        VPLMxCADMappingTable back = VPLMxCADMappingJSONTranslator.translate(VPLMxCADMappingJSONTranslator.toJSon(text), bike, "CATIAV5");
        assertEquals(lid, back.get3DExpId("X1"));
        // Besides the lid, the instance line keeps the pid of the instance's reference, and that
        // pid must survive the round trip.
        assertEquals(PLMIDService.convertToPLMID(front.getRefPLMIdentifier()).getPid(),
                ((VPLMxCADRefInstanceMapping) back.getMapping("X1")).getReferenceId());

        // Deletion needs only the xCAD id. Afterwards the table has no lines and looking up X1
        // gives null rather than throwing.
        new PLMxDeleteOperationXCAD("X1", Origin.FROM_XCAD).saveInMapping(back);
        assertTrue(back.isEmpty());
        assertNull(back.get3DExpId("X1"));
    }

    @Test
    void theTableKeepsOneLineAnIdAndRefusesUnknownLinesAndNewerVersions() throws Exception {
        VPLMxCADMappingTable table = new VPLMxCADMappingTable(bike, "CATIAV5");
        new PLMxCreateOperationXCAD(front, "X1", Origin.FROM_XCAD).saveInMapping(table);
        // The instance is already mapped to X1, so mapping it again under X2 is refused. The next
        // assertions show the existing line stays as it was.
        assertThrows(PLMxModelerException.class, () -> new PLMxCreateOperationXCAD(front, "X2", Origin.FROM_XCAD).saveInMapping(table));
        assertThrows(PLMxModelerException.class, () -> new PLMxDeleteOperationXCAD("X9", Origin.FROM_XCAD).saveInMapping(table));
        assertEquals("X1", table.getXCADId(PLMIDService.convertToPLMID(front.getPLMIdentifier()).getLid()));
        // A JSON document declaring version 7 is refused when read into a table, even though its
        // syntax is valid.
        assertThrows(PLMxModelerException.class,
                () -> VPLMxCADMappingJSONTranslator.translate(VPLMxCADMappingJSONTranslator.toJSon("{\"version\":7}"), bike, "CATIAV5"));
        // Text that is not JSON already fails in toJSon, and the failure surfaces as
        // PLMxModelerException.
        assertThrows(PLMxModelerException.class, () -> VPLMxCADMappingJSONTranslator.toJSon("not json"));
    }
}

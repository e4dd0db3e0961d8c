/*
 * Tests the debug JSON export of xCAD mapping tables. The first test builds a reference with one
 * child instance and records a creation operation in its mapping table. It then checks the
 * exported text and that an empty list is rejected. The second test registers two references in a
 * version 7 table, adds a delete operation for each to one commit, and checks the exported
 * operation list. Assertions search the JSON string for substrings rather than walking its
 * structure, and each assertion passes the JSON as its failure message.
 */
package com.lanvebex.vplm.productAuthoring.translator;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.platform.model.xcad.mapping.MappingXCADReference;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADTable;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD.Origin;
import com.lanvebex.vplm.productAuthoring.mapping.VPLMDbgxCADMappingTableCommit;
import com.lanvebex.vplm.productAuthoring.mapping.VPLMDbgxCADMappingTableDecorator;
import com.lanvebex.vplm.productAuthoring.mapping.VPLMDbgxCADMappingTableV7Commit;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingTable;
import com.lanvebex.vplm.productAuthoring.xCAD.operation.PLMxCreateOperationXCAD;
import com.lanvebex.vplm.productAuthoring.xCAD.operation.VPLMxDeleteOperationXCAD;

import java.util.ArrayList;
import java.util.Arrays;

import jakarta.json.Json;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part137DbgMappingTranslatorTest {

    /** The debug export writes each mapping table under its reference and CAD origin. */
    @Test
    void mappingTablesAreExportedUnderTheirReferenceAndOrigin() throws Exception {
        // The database reset and dictionary declaration come before any entity is built, so every
        // entity below is created after both steps.
        StandInDatabase.reset();
        Part006Dictionary.declare();
        PLMxReferenceEntity bike = new PLMxReferenceEntity((Context) null, "PRODUCTCFG/VPMReference");
        // The instance has bike as its parent and points to a second, separate reference, so an
        // operation on it concerns a child of the table's reference.
        PLMxRefInstanceEntity front = new PLMxRefInstanceEntity(bike, new PLMxReferenceEntity((Context) null, "PRODUCTCFG/VPMReference"), "PRODUCTCFG/VPMInstance");
        VPLMxCADMappingTable table = new VPLMxCADMappingTable(bike, "CATIAV5");
        // Records the creation of the instance under the xCAD id X1 in the table rooted at bike.
        new PLMxCreateOperationXCAD(front, "X1", Origin.FROM_XCAD).saveInMapping(table);

        String json = VPLMDbgxCADMappingJSONTranslator.translateMappingList(
                Arrays.<VPLMDbgxCADMappingTableDecorator>asList(new VPLMDbgxCADMappingTableCommit(table))).toString();
        // The key is the reference identifier and the origin joined by a semicolon, for example
        // "<identifier>;CATIAV5".
        assertTrue(json.contains(bike.getPLMIdentifier() + ";CATIAV5"), json);
        assertTrue(json.contains("\"X1\""), json);
        // An empty list makes the translator throw instead of producing empty JSON.
        assertThrows(PLMxModelerException.class, () -> VPLMDbgxCADMappingJSONTranslator.translateMappingList(new ArrayList<>()));
    }

    /** In the version 7 export, an operation matched by one reference of a table is not listed as unlinked under another. */
    @Test
    void aVersion7OperationMatchedByOneReferenceIsNotListedUnderAnother() throws Exception {
        MappingXCADTable table = new MappingXCADTable(null, "CATIAV5");
        VPLMDbgxCADMappingTableV7Commit commit = new VPLMDbgxCADMappingTableV7Commit(table);
        // Each id is registered as a reference through a JSON object carrying it as xCADId, and a
        // delete operation with the same id is added to the commit, so R1 and R2 each match
        // exactly one reference.
        for (String id : new String[] { "R1", "R2" }) {
            table.register(new MappingXCADReference(Json.createObjectBuilder().add("xCADId", id).build()));
            commit.add(new VPLMxDeleteOperationXCAD(id, Origin.FROM_XCAD));
        }
        String json = VPLMDbgxCADMappingV7JSONTranslator.translateMappingOperationList(Arrays.asList(commit), Arrays.asList("P1")).toString();
        assertTrue(json.contains("\"R1\"") && json.contains("\"R2\""), json);
        // No occurrence of the text Instances anywhere in the export shows that neither operation
        // was listed a second time under the other reference.
        assertFalse(json.contains("Instances"), json);
    }
}

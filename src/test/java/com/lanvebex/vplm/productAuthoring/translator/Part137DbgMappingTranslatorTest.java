package com.lanvebex.vplm.productAuthoring.translator;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMOperationXCAD.Origin;
import com.lanvebex.vplm.productAuthoring.mapping.VPLMDbgxCADMappingTableCommit;
import com.lanvebex.vplm.productAuthoring.mapping.VPLMDbgxCADMappingTableDecorator;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingTable;
import com.lanvebex.vplm.productAuthoring.xCAD.operation.PLMxCreateOperationXCAD;

import java.util.ArrayList;
import java.util.Arrays;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part137DbgMappingTranslatorTest {

    /** The debug export writes each mapping table under its reference and CAD origin. */
    @Test
    void mappingTablesAreExportedUnderTheirReferenceAndOrigin() throws Exception {
        StandInDatabase.reset();
        Part006Dictionary.declare();
        PLMxReferenceEntity bike = new PLMxReferenceEntity((Context) null, "PRODUCTCFG/VPMReference");
        PLMxRefInstanceEntity front = new PLMxRefInstanceEntity(bike, new PLMxReferenceEntity((Context) null, "PRODUCTCFG/VPMReference"), "PRODUCTCFG/VPMInstance");
        VPLMxCADMappingTable table = new VPLMxCADMappingTable(bike, "CATIAV5");
        new PLMxCreateOperationXCAD(front, "X1", Origin.FROM_XCAD).saveInMapping(table);

        String json = VPLMDbgxCADMappingJSONTranslator.translateMappingList(
                Arrays.<VPLMDbgxCADMappingTableDecorator>asList(new VPLMDbgxCADMappingTableCommit(table))).toString();
        assertTrue(json.contains(bike.getPLMIdentifier() + ";CATIAV5"), json);
        assertTrue(json.contains("\"X1\""), json);
        assertThrows(PLMxModelerException.class, () -> VPLMDbgxCADMappingJSONTranslator.translateMappingList(new ArrayList<>()));
    }
}

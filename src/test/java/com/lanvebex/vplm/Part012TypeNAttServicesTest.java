/*
 * Checks the type and attribute services through a connected Context against the shared host data:
 * classification by category, bulk reading of attributes, and reading one operation's values with
 * the caller's transaction state and vault left unchanged.
 */
package com.lanvebex.vplm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.pprRestServices.utils.TypesUtil;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

class Part012TypeNAttServicesTest {

    @Test
    void typesOfAStationAndAttributesOfItsOperationsAreRead() throws Exception {
        Part012Host host = new Part012Host();
        // Each category maps to a list of types; the station's type makes it a system and the
        // drill's type makes it an operation, and the checks below test both the match and the
        // mismatch.
        TypesUtil.categories().put("SYSTEM", List.of(host.station.type));
        TypesUtil.categories().put("OPERATION", List.of(host.drill.type));
        Context ctx = new Context("http://localhost");
        ctx.setUser("planner");
        ctx.setPassword("secret");
        ctx.connect();
        assertTrue(DELJTypeNAttServices.IsSystem(ctx, host.station.id));
        assertFalse(DELJTypeNAttServices.IsOperation(ctx, host.station.id));
        assertTrue(DELJTypeNAttServices.IsOperation(ctx, host.drill.id));
        // Without its description, the cell shows whether a missing value is left out of the
        // answer rather than being mapped to null.
        host.cell.attributes.remove("V_description");
        // The attribute is asked for as "PLMEntity.V_description", but each object's answer map is
        // keyed by object id and holds the bare name "V_description".
        Map atts = DELJTypeNAttServices.getAttributeValues_bulk(ctx, List.of(host.drill.id, host.cell.id, host.screw.id), List.of("PLMEntity.V_description"));
        assertEquals("Drill step", ((Map) atts.get(host.drill.id)).get("V_description"));
        assertFalse(((Map) atts.get(host.cell.id)).containsKey("V_description"));
        assertEquals("Screw step", ((Map) atts.get(host.screw.id)).get("V_description"));
    }

    /** Reading an operation's values ends the transaction it started and gives the caller back its vault. */
    @Test
    void valuesOfAnOperationAreReadAndTheCallersContextIsLeftAsItWas() throws Exception {
        Part012Host host = new Part012Host();
        Context ctx = new Context("http://localhost");
        ctx.setUser("planner");
        ctx.setPassword("secret");
        ctx.connect();
        // The vault is set before the call so the last assertion can prove that it was given back.
        ctx.setVault("eService Production");
        Map atts = DELJTypeNAttServices.getVPLMObjectAttValues(ctx, host.drill.id);
        assertEquals("Drill", atts.get("PLM_ExternalID"));
        assertFalse(ctx.isTransactionActive());
        assertEquals("eService Production", ctx.getVault().getName());
    }
}

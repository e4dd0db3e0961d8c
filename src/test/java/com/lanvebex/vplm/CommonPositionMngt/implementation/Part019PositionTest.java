/*
 * Stores a position matrix as JSON in an attribute of an entity through CommonPositionImplPPR,
 * reads it back, and removes it. Before each test, setUp empties the StandInDatabase, connects a
 * Context, and wraps one new object as the entity. The tests check what is stored and that the
 * entity gains the interface passed in. They check that reading after removal gives the identity
 * rotation. They also check that a scaled rotation is stored as an isometric one and that a
 * singular matrix is refused.
 */
package com.lanvebex.vplm.CommonPositionMngt.implementation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.CommonPositionMatrix;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.services.NavigationServicesProvider;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part019PositionTest {
    /**
     * The attribute that holds the JSON position; every call in this file reads or writes this
     * name.
     */
    private static final String ATTR = "DELRscPositioning.V_Position";
    private Context ctx;
    private StandInDatabase.Obj obj;
    private INavBus entity;
    private final CommonPositionImplPPR positions = new CommonPositionImplPPR();

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
        obj = StandInDatabase.get().createObject("CapableRscDetail", "d1", "", "vplm", "");
        entity = NavigationServicesProvider.getNavBusProvider().createNavBusObject(ctx,
                new Oxid(obj.physicalid, obj.type, BaseKind.businessobject));
    }

    @Test
    void positionIsStoredAsJsonReadBackAndRemoved() throws Exception {
        // Given by line, this rotation maps x to y and y to minus x, which is a quarter turn about
        // z.
        double[] rotation = { 0, -1, 0, 1, 0, 0, 0, 0, 1 };
        double[] translation = { 10, 20, 30 };
        positions.setPositionWithJson(ctx, entity, new CommonPositionMatrix(rotation, translation), "Pos", ATTR, "DELRscPositioning");
        // The translation's x value is written under the Transfo_x key, and the entity gains the
        // interface named in the last argument.
        assertTrue(obj.attributes.get(ATTR).contains("\"Transfo_x\":10"));
        assertTrue(obj.interfaces.contains("DELRscPositioning"));

        CommonPositionMatrix read = positions.getPositionWithJson(ctx, entity, "Pos", ATTR);
        assertArrayEquals(rotation, read.getRotationMatrixByLine(), 1e-9);
        assertArrayEquals(translation, read.getTranslationVector(), 1e-9);

        positions.removePositionWithJson(ctx, entity, "Pos", ATTR);
        // After removal, reading the position gives the identity rotation instead of failing.
        CommonPositionMatrix identity = positions.getPositionWithJson(ctx, entity, "Pos", ATTR);
        assertArrayEquals(new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 }, identity.getRotationMatrixByLine(), 1e-9);
    }

    @Test
    void scaledRotationIsMadeIsometricAndSingularOneRefused() throws Exception {
        // Passing null for the interface stores the position without adding one.
        positions.setPositionWithJson(ctx, entity, new CommonPositionMatrix(new double[] { 2, 0, 0, 0, 2, 0, 0, 0, 2 },
                new double[] { 0, 0, 0 }), "Pos", ATTR, null);
        assertArrayEquals(new double[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 },
                positions.getPositionWithJson(ctx, entity, "Pos", ATTR).getRotationMatrixByLine(), 1e-9);
        // An all-zero rotation cannot be made isometric, so the call throws with
        // notIsometricPositionMatrix_ErrorCode.
        CommonWebException e = assertThrows(CommonWebException.class, () -> positions.setPositionWithJson(ctx, entity,
                new CommonPositionMatrix(new double[9], new double[3]), "Pos", ATTR, null));
        assertEquals(CommonWebException.notIsometricPositionMatrix_ErrorCode, e.getErrorCode());
    }
}

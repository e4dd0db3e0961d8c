/*
 * Gets engine services from ConfigServicesToolbox with the dictionary name "xsd" and tells apart
 * two kinds of failure: input checks on the Java side, which throw fixed messages, and calls that
 * pass those checks, go on into native code and throw UnsatisfiedLinkError. The milestone root
 * index and the composition matrix flag run fully in Java. The flag reads the
 * CGE_ActivateCompositionMatrix property first and otherwise asks the database for an expression.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.config.appservices.interfaces.CfgEngineException;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigCompositionMatrixActivation;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigCompositionMatrixActivation.CompositionMatrixStatus;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigDataMigrationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgDomain;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigTreeSeriesServices;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import matrix.db.Context;
import matrix.db.StandInDatabase;

/** The engine services end at the host's native library (not here); the activation flags run on an in-memory database. */
class Part085ConfigEngineServicesTest {
    private Context ctx;

    @BeforeEach
    void connect() throws Exception {
        StandInDatabase.reset();
        StandInDatabase.get().addUser("u", "p");
        ctx = new Context("");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
    }

    @Test
    void expressionServicesByNameRefuseEmptyBinaryElseEndAtNativeEngine() throws Exception {
        IConfigExpressionServices services = ConfigServicesToolbox.getExpressionServices(ctx, "xsd", false);
        // An empty binary is refused with this message before any native call.
        assertEquals("ERROR: The input string for compiled binary is null or empty.",
                assertThrows(Exception.class, () -> services.getValuatedDomainsFromBinary("")).getMessage());
        // A non-empty binary passes the check, so the failure becomes the link error.
        assertThrows(UnsatisfiedLinkError.class, () -> services.getValuatedDomainsFromBinary("bin"));
    }

    @Test
    void otherEngineServicesByNameEndAtNativeEngineOrTheirInputChecks() throws Exception {
        IConfigExpressionServices.ExpressionContext exprCtx = new IConfigExpressionServices.ExpressionContext();
        // An empty, non-null dictionary list lets these calls get past their input checks.
        exprCtx.listDictionaries = new ArrayList<>();
        assertThrows(UnsatisfiedLinkError.class, () -> ConfigServicesToolbox.getExpressionAnalysisServices("xsd")
                .getContentOfCompiledBinaryAsXML(CfgDomain.CFG_DOMAIN_HISTORY, exprCtx, "bin", CfgExpressionView.CFG_EXPRVIEW_CURRENT));
        assertThrows(UnsatisfiedLinkError.class, () -> ConfigServicesToolbox.getExpressionOperationServices(ctx, "xsd", false)
                .setViewOnFilters(new String[] { "f" }, CfgExpressionView.CFG_EXPRVIEW_CURRENT));
        assertThrows(UnsatisfiedLinkError.class, () -> ConfigServicesToolbox.getFilteringServices().getFilterMode("bin"));
        assertThrows(UnsatisfiedLinkError.class, () -> ConfigServicesToolbox.getDataMigrationServices("xsd").DeleteEngineCache());
        // A null ExpressionCfgData is refused by the historization service with its own message.
        assertEquals("ERROR: Null input ExpressionCfgData for DWS.", assertThrows(Exception.class,
                () -> ConfigServicesToolbox.getConfigHistorizationServices().replaceHistorizationApplicabilityByOperationWithDate(null, 0, "g", null)).getMessage());
        // With an empty map, updateBinaries ends in CfgEngineException instead of a link error.
        assertThrows(CfgEngineException.class, () -> ConfigServicesToolbox.getEffectivityServices("xsd").updateBinaries(exprCtx, new HashMap<>(), false));
    }

    @Test
    void inputErrorsReachTheCallerUnhidden() throws Exception {
        // The message of the null-context check reaches the caller as it was thrown, not wrapped
        // in another exception.
        assertEquals("ERROR: Null input ExpressionContext.", assertThrows(Exception.class, () -> ConfigServicesToolbox.getDataMigrationServices("xsd")
                .ConvertChangeData(null, new IConfigDataMigrationServices.ExpressionDataToMigrate[0])).getMessage());
        // Note the prefix "Input ERROR:", which differs from the "ERROR:" messages above.
        assertEquals("Input ERROR: Null or Empty map for Effectivities DATA.", assertThrows(Exception.class, () -> ConfigServicesToolbox
                .getExpressionOperationServices(ctx, "xsd", false).isEffectivityFalseForCA(new IConfigExpressionServices.ExpressionContext(), null, "ca")).getMessage());
    }

    @Test
    void milestonesIndexTheRootOverAThousandLevels() throws Exception {
        // The root milestone always takes index 1.
        IConfigTreeSeriesServices.IndexationData root = ConfigServicesToolbox.getMilestonesServices().computeIndexForRootMilestoneCreation();
        assertEquals("1", root.nodeIndex);
        assertEquals("2-3000", root.nodeAvailableIndex); // 1000 nodes, doubled plus one reserved
    }

    @Test
    void compositionMatrixFlagFromEnvironmentElseFromDatabaseExpression() throws Exception {
        IConfigCompositionMatrixActivation flag = ConfigServicesToolbox.getCompositionMatrixActivationParam();
        // With no property and no expression the status is NO_COMPOSITION_MATRIX_ACTIVATION_FLAG,
        // and the database is asked under the name CompositionMatrixActivation, not under the
        // property name.
        assertEquals(CompositionMatrixStatus.NO_COMPOSITION_MATRIX_ACTIVATION_FLAG, flag.getCompositionMatrixActivationStatus(ctx));
        assertTrue(StandInDatabase.get().commands().contains("list expression CompositionMatrixActivation"));
        System.setProperty("CGE_ActivateCompositionMatrix", "AtLeastOneCompositionMatrix_CGE");
        try {
            // The same flag object reads the property again on each call, so setting it changes
            // the next answer.
            assertEquals(CompositionMatrixStatus.AT_LEAST_ONE_COMPOSITION_MATRIX, flag.getCompositionMatrixActivationStatus(ctx));
            System.setProperty("CGE_ActivateCompositionMatrix", "false");
            // "false" gives NO_COMPOSITION_MATRIX_IN_DATABASE, a status distinct from having no
            // flag at all.
            assertEquals(CompositionMatrixStatus.NO_COMPOSITION_MATRIX_IN_DATABASE, flag.getCompositionMatrixActivationStatus(ctx));
        } finally {
            System.clearProperty("CGE_ActivateCompositionMatrix");
        }
    }
}

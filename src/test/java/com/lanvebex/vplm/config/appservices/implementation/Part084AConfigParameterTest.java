/*
 * Covers four configuration reads: an admin parameter that answers from a system property, then
 * from a database expression, then from a default; a flag manager that the factory creates by
 * name; tree series index arithmetic on deletion; and configured-reference activation by type.
 * Each test connects user u to a fresh in-memory database. Tests that set a system property clear
 * it in finally, so later tests see the defaults again.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.plmparam.itf.IParamAccessor;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigTreeSeriesServices;
import com.lanvebex.vplm.config.appservices.interfaces.ConfiguredReferenceServices;
import com.lanvebex.vplm.config.factory.ConfigCommonServicesFactory;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import matrix.db.Context;
import matrix.db.StandInDatabase;

class Part084AConfigParameterTest {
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
    void adminParameterAnswersRuntimeFlagElseDatabaseElseDefault() {
        IParamAccessor param = new ConfigManagementParameter_CFG_X_REVISION();
        // With no property set and no expression in the database, the default "FALSE" comes back;
        // the next line shows the database was asked.
        assertEquals("FALSE", param.getValue(ctx, "CFG_X_REVISION"));
        assertTrue(StandInDatabase.get().commands().contains("list expression CFG_X_REVISION"));
        System.setProperty("CFG_X_REVISION", "1");
        try {
            assertEquals("1", param.getValue(ctx, "CFG_X_REVISION"));
            assertEquals("FALSE", param.getValue(ctx, "CFG_X_REVISION_FD1")); // another name gets the default
        } finally {
            System.clearProperty("CFG_X_REVISION");
        }
    }

    @Test
    void factoryLoadsFlagManagerByNameAndNoDictionaryCheckWithoutSuite() throws Exception {
        IConfigFlagManager flag = ConfigCommonServicesFactory.getConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_BSF_FILTER);
        assertEquals("CFG_BSF_FILTER", flag.getCurrentFlagName());
        // Nothing in this database sets the flag, so the result true comes from its default.
        assertTrue(flag.isParameterEnabled(ctx)); // activated by default
        // With nothing declared in this database, the factory returns null instead of a check
        // service.
        assertNull(ConfigCommonServicesFactory.getConfigDictionaryCheckServices(ctx));
    }

    @Test
    void deletingAChildBeforeTheLastKeepsTheParentRangeClearOfItsLaterSiblings() throws Exception {
        // One child of the same type per node, depth 10 and one reserved index give a root range
        // of 2-30 and a first child at 2.
        IConfigTreeSeriesServices tree = ConfigServicesToolbox.getTreeSeriesServicesFromXMLContent(
                "<Tree><Node Name=\"Milestone\" NbChildrenSameType=\"1\" TreeDepth=\"10\" NbAdditionalReservedChildIndex=\"1\"/></Tree>");
        // The inner call creates the root; first is created inside the root's available range.
        IConfigTreeSeriesServices.IndexationData first = tree.computeIndexForNodeCreation(tree.computeIndexForNodeCreation("Milestone").nodeAvailableIndex);
        // second is created in the range that first left to its parent, and lands on index 16.
        IConfigTreeSeriesServices.IndexationData second = tree.computeIndexForNodeCreation(first.parentNodeAvailableIndex);
        assertEquals("16", second.nodeIndex);
        // Removing first (index 2) while second remains gives the parent 23-30, a range that
        // starts after second's index 16.
        assertEquals("23-30", tree.computeParentNodeAvailableIndexForNodeDeletion(second.parentNodeAvailableIndex, first.nodeIndex, null));
    }

    @Test
    void configuredReferenceActivatedForSubTypesOnceItsFlagIsSet() {
        // MyChapter is declared as a subtype of Chapter.
        StandInDatabase.get().declareType("MyChapter", "Chapter");
        // Without the CFG_ATTACH_MODEL_PATH property the subtype is not activated.
        assertFalse(ConfiguredReferenceServices.isConfiguredReferenceActivatedForType(ctx, "MyChapter"));
        System.setProperty("CFG_ATTACH_MODEL_PATH", "1");
        try {
            assertTrue(ConfiguredReferenceServices.isConfiguredReferenceActivatedForType(ctx, "MyChapter"));
            // VPMReference stays off with the flag set, unlike MyChapter.
            assertFalse(ConfiguredReferenceServices.isConfiguredReferenceActivatedForType(ctx, "VPMReference"));
        } finally {
            System.clearProperty("CFG_ATTACH_MODEL_PATH");
        }
    }
}

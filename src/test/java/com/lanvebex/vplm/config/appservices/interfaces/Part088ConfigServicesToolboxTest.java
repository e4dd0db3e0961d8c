/*
 * Tests several helpers reached through ConfigServicesToolbox: tree series index ranges built from
 * XML, dictionary XML generation, the PnO checks flag, the integer reader of
 * ConfigActivationServiceUtil, and ConfigTrace timing and trace tree. Each test connects user u to
 * a fresh in-memory database. The trace activation is static state, so the last test turns it off
 * and clears it in finally.
 */
package com.lanvebex.vplm.config.appservices.interfaces;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import matrix.db.Context;
import matrix.db.StandInDatabase;

class Part088ConfigServicesToolboxTest {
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
    void treeSeriesServicesByNameIndexChildrenInNestedRanges() throws Exception {
        IConfigTreeSeriesServices tree = ConfigServicesToolbox.getTreeSeriesServicesFromXMLContent(
                "<Tree><Node Name=\"Milestone\" NbChildrenSameType=\"1\" TreeDepth=\"10\" NbAdditionalReservedChildIndex=\"1\"/></Tree>");
        // The depth given in the XML is read back as a number for any name passed in.
        assertEquals(10, tree.retrieveTreeParameters("REP")[0].TreeDepth);
        IConfigTreeSeriesServices.IndexationData root = tree.computeIndexForNodeCreation("Milestone");
        assertEquals("2-30", root.nodeAvailableIndex); // 10 nodes, doubled plus one reserved
        IConfigTreeSeriesServices.IndexationData child = tree.computeIndexForNodeCreation(root.nodeAvailableIndex);
        // The first child takes the first index of the root range, 2, keeps 3-9 for its own
        // descendants, and leaves 16-30 to the parent for later children.
        assertEquals("2", child.nodeIndex);
        assertEquals("3-9", child.nodeAvailableIndex);
        assertEquals("16-30", child.parentNodeAvailableIndex);
        // A node inserted right after the child's range 3-9 lands at 10 and keeps only 11 for
        // itself.
        IConfigTreeSeriesServices.IndexationData inserted = tree.computeIndexForNodeCreation("Milestone", "Milestone",
                child.parentNodeAvailableIndex, child.nodeAvailableIndex, child.parentNodeAvailableIndex);
        assertEquals("10", inserted.nodeIndex);
        assertEquals("11-11", inserted.nodeAvailableIndex);
        // Deleting the child at 2 with the parent at 16-30 and null as the third argument gives
        // the whole root range 2-30 back.
        assertEquals("2-30", tree.computeParentNodeAvailableIndexForNodeDeletion("16-30", "2", null));
    }

    @Test
    void dictionaryExtractAddsOnlyTheSeriesItDoesNotHold() throws Exception {
        // The last argument already holds a ProductState TreeSeries pointing at mv1, so no second
        // one is generated for mv1.
        String xml = ConfigServicesToolbox.generateXMLDico("D", "u1", "3", "mv1", "MV", "A", "", "1", null, null, null, null, null,
                "<TreeSeries Type=\"ProductState\"><TreeSeriesElement Uuid=\"x'mv1'\"/></TreeSeries>");
        // The unit series is named D and its uuid is wrapped as x'u1'.
        assertTrue(xml.contains("<Series Type=\"Unit\" Uuid=\"x'u1'\" Name=\"D\" />"));
        // Split count minus one counts the occurrences of "TreeSeries Type", here exactly one.
        assertEquals(1, xml.split("TreeSeries Type").length - 1);
        // The given TreeSeries content is appended just before the closing CfgDictionary tag.
        assertTrue(xml.endsWith("</TreeSeries></CfgDictionary>"));
    }

    @Test
    void fullRangeAndUnknownTypeAreRefused() throws Exception {
        IConfigTreeSeriesServices tree = ConfigServicesToolbox.getTreeSeriesServicesFromXMLContent("<Tree/>");
        // A range holding a single index leaves no room for a child and is refused.
        assertThrows(Exception.class, () -> tree.computeIndexForNodeCreation("5-5"));
        // An empty Tree declares no Milestone node, so that type is refused too.
        assertThrows(Exception.class, () -> tree.computeIndexForNodeCreation("Milestone"));
    }

    @Test
    void pnoChecksFlagFromPropertyElseFromDatabaseExpression() throws Exception {
        IConfigPnOActivation pno = ConfigServicesToolbox.getPnOParam();
        assertFalse(pno.isNoPnOChecksActivated(ctx));
        // With no property set, the flag is looked up as the database expression CFG_DisablePnO.
        assertTrue(StandInDatabase.get().commands().contains("list expression CFG_DisablePnO"));
        System.setProperty("CFG_DisablePnO", "1");
        try {
            assertTrue(pno.isNoPnOChecksActivated(ctx));
        } finally {
            System.clearProperty("CFG_DisablePnO");
        }
    }

    @Test
    void activationUtilKeepsOnlyNonNegativeIntegers() {
        // "12" is read as 12; the second argument, 3, is the default.
        assertEquals(12, ConfigActivationServiceUtil.getInt("12", 3));
        // A negative value falls back to the default.
        assertEquals(3, ConfigActivationServiceUtil.getInt("-5", 3));
        // A value too large for an int falls back to the default instead of overflowing.
        assertEquals(3, ConfigActivationServiceUtil.getInt("99999999999", 3));
        assertFalse(ConfigActivationServiceUtil.isFlagExistingInDatabase(new Context(""), "X")); // refused MQL reads as absent
    }

    @Test
    void traceRethrowsAndFormatsDurations() {
        try (ConfigTrace trace = ConfigTrace.getInstance("Part088")) {
            // throwNewException throws an exception carrying the given text; try-with-resources
            // closes the trace afterwards.
            assertEquals("bad", assertThrows(Exception.class, () -> trace.throwNewException("bad")).getMessage());
        }
        // 3723045 ms is 3600000 (1 h) + 120000 (2 min) + 3000 (3 s) + 45 ms.
        assertEquals("( 1 h 2 min 3 s 45 ms )", ConfigTrace.convertMsToString(3723045));
    }

    @Test
    void traceTreeOutlivesTheLevelItWasActivatedInAndAClear() {
        // The level is opened before tracing is activated; the test passes if the calls below
        // throw nothing.
        ConfigTrace.TraceIn("Part088", "outer");
        ConfigTrace.activateCFGMipMip();
        try {
            ConfigTrace.TraceOut("Part088");
            ConfigTrace.TraceIn("Part088", "next");
            ConfigTrace.TraceOut("Part088");
            // Clearing in the middle must still let later TraceIn and TraceOut calls run.
            ConfigTrace.clearCFGMipMip();
            ConfigTrace.TraceIn("Part088", "afterClear");
            ConfigTrace.TraceOut("Part088");
        } finally {
            // Turning the static trace off and clearing it leaves later tests with tracing off and
            // an empty tree.
            ConfigTrace.deactivateCFGMipMip();
            ConfigTrace.clearCFGMipMip();
        }
    }
}

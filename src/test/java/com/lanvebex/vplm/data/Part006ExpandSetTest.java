/*
 * Tests PLMxJExpandSet, which parses an expand result into a tree of nodes. Each PATH lists
 * records from the root down, alternating instance and reference, and paths sharing a prefix merge
 * under the same nodes. The tests check the types from the EXPAND query, node names and ids,
 * representation flags, child enumeration and sorting, and that a truncated stream gives no root.
 */
package com.lanvebex.vplm.data;

import static org.junit.jupiter.api.Assertions.*;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode.SortOn;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

class Part006ExpandSetTest {

    /**
     * Four aliases, T0 to T3, each select PLMID and PLM_ExternalID; getVPLMTypes returns their
     * types in FROM order.
     */
    static final String EXPAND = "EXPAND T0.PLMID, T0.PLM_ExternalID, T1.PLMID, T1.PLM_ExternalID, T2.PLMID, T2.PLM_ExternalID, T3.PLMID, T3.PLM_ExternalID FROM PRODUCTCFG/VPMReference T0,"
            + " PRODUCTCFG/VPMInstance T1, PRODUCTCFG/VPMRepInstance T2, PRODUCTCFG/VPMRepReference T3 FROM_ROOTS [R0] ;";

    /** A record: PLMID, its stamp, then the external name. */
    static String rec(String id, String type, String name) {
        // The PLMID value has the same form id() builds, and STAMP is always 3.
        return "<RECORD><ATTRIBUTES><VAL NAME=\"PLMID\">PLMIDv0(" + id + ",l,m,PRODUCTCFG/" + type + ",a)</VAL><VAL NAME=\"STAMP\">3</VAL>"
                + "<VAL NAME=\"PLM_ExternalID\">" + name + "</VAL></ATTRIBUTES></RECORD>";
    }

    static String id(String id, String type) {
        return "PLMIDv0(" + id + ",l,m,PRODUCTCFG/" + type + ",a)";
    }

    @Test
    void expandTreeIsBuiltFromPaths() throws Exception {
        Part006Dictionary.declare();
        String root = rec("R0", "VPMReference", "Root");
        // The third path repeats the first one's prefix, so Wheel gets the single child Rim
        // instead of a duplicate Wheel.
        String xml = "<RESULT><BLOCK>"
                + "<PATH>" + root + rec("I1", "VPMInstance", "Wheel.1") + rec("R1", "VPMReference", "Wheel") + "</PATH>"
                + "<PATH>" + root + rec("I2", "VPMRepInstance", "Shape.1") + rec("R2", "VPMRepReference", "Shape") + "</PATH>"
                + "<PATH>" + root + rec("I1", "VPMInstance", "Wheel.1") + rec("R1", "VPMReference", "Wheel")
                + rec("I3", "VPMInstance", "Rim.1") + rec("R3", "VPMReference", "Rim") + "</PATH>"
                + "</BLOCK></RESULT>";
        PLMxJExpandSet set = new PLMxJExpandSet(new Context("local"), xml.getBytes(StandardCharsets.UTF_8), EXPAND);
        assertArrayEquals(new String[] {"PRODUCTCFG/VPMReference", "PRODUCTCFG/VPMInstance", "PRODUCTCFG/VPMRepInstance",
                "PRODUCTCFG/VPMRepReference"}, set.getVPLMTypes());

        // The root node comes from the first record shared by every path.
        PLMxJExpandNode top = (PLMxJExpandNode) set.getRoot();
        assertEquals(id("R0", "VPMReference"), top.getPLMID());
        assertEquals("Root", top.getName());
        assertFalse(top.isRepresentation());

        Map<String, PLMxJExpandNode> children = new HashMap<>();
        for (Enumeration e = top.getChildren(); e.hasMoreElements();) {
            PLMxJExpandNode child = (PLMxJExpandNode) e.nextElement();
            // Children are keyed by instance name, giving Wheel.1 and Shape.1.
            children.put(child.getInstName(), child);
        }
        assertEquals(2, children.size());
        PLMxJExpandNode wheel = children.get("Wheel.1");
        assertEquals("Wheel", wheel.getName());
        assertEquals(id("I1", "VPMInstance"), wheel.getInstPLMID());
        assertTrue(children.get("Shape.1").isRepresentation());
        assertNull(children.get("Shape.1").getChildren(), "a path ending at the child gives no children");

        Enumeration grand = wheel.getChildren();
        assertEquals("Rim", ((PLMxJExpandNode) grand.nextElement()).getName());
        assertFalse(grand.hasMoreElements());

        List<String> sorted = new ArrayList<>();
        // Sorting on the entity's PLM_ExternalID puts Shape before Wheel.
        for (Iterator it = top.getChildrenSorted("PLM_ExternalID", SortOn.ENTITY); it.hasNext();)
            sorted.add(((PLMJExpandNodeIF) it.next()).getName());
        assertEquals(List.of("Shape", "Wheel"), sorted);
    }

    @Test
    void unreadableStreamHasNoRoot() throws Exception {
        Part006Dictionary.declare();
        // A null context and an unclosed BLOCK give a null root rather than an exception.
        assertNull(new PLMxJExpandSet(null, "<RESULT><BLOCK>".getBytes(), EXPAND).getRoot());
    }
}

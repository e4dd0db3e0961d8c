/*
 * Expands the host's production system from the station once to depth 1 and once in full. Each
 * time it collects the instance names of the tree and compares them sorted, so the order of
 * children in the expansion does not matter.
 */
package com.lanvebex.vplm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.vplm.data.PLMxJExpandNode;
import com.lanvebex.vplm.data.PLMxJExpandSet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.Test;

class Part021PPRServicesNavTest {

    /**
     * Walks the tree depth first, adding each child's instance name and skipping children that
     * have none; a null enumeration counts as no children.
     */
    static List<String> names(PLMxJExpandNode node, List<String> out) {
        for (Enumeration e = node.getChildren(); e != null && e.hasMoreElements();) {
            PLMxJExpandNode child = (PLMxJExpandNode) e.nextElement();
            if (child.getInstName() != null)
                out.add(child.getInstName());
            names(child, out);
        }
        return out;
    }

    static List<String> sorted(PLMxJExpandNode root) {
        List<String> out = names(root, new ArrayList<>());
        // A null comparator sorts the names in natural string order.
        out.sort(null);
        return out;
    }

    @Test
    void productionSystemIsExpandedToTheGivenDepthOrWhole() throws Exception {
        Part012Host host = new Part012Host();
        String root = Part012Host.plmid(host.station);
        // Depth 1 gives only the station's direct children, while -1 expands every level, so
        // Screw.1, which lies deeper, appears only in the full expansion.
        PLMxJExpandSet one = DELJPPRServicesNav.expandProdSysStructure(host.session, root, null, 1, false);
        assertEquals(root, ((PLMxJExpandNode) one.getRoot()).getPLMID());
        assertEquals(List.of("Cell.1", "Drill.1"), sorted((PLMxJExpandNode) one.getRoot()));
        PLMxJExpandSet all = DELJPPRServicesNav.expandProdSysStructure(host.session, root, null, -1, false);
        assertEquals(List.of("Cell.1", "Drill.1", "Screw.1"), sorted((PLMxJExpandNode) all.getRoot()));
    }
}

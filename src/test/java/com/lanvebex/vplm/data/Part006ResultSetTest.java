/*
 * Checks PLMxJResultSet, which reads an XML search result against the SELECT it answers and
 * exposes the rows one at a time through a cursor. Row values are fetched by the type-qualified
 * attribute name. A SELECT with two tables, or with a table lacking its modeler prefix, makes
 * construction throw.
 */
package com.lanvebex.vplm.data;

import static org.junit.jupiter.api.Assertions.*;

import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

class Part006ResultSetTest {

    static final String T = "PRODUCTCFG/VPMReference";
    static final String QUERY = "SELECT T0.PLMID, T0.V_Data, T0.V_Tags, T0.V_Note FROM " + T + " T0 WHERE T0.V_Rank=1 ;";

    /**
     * Builds one RECORD with a PLMID, a V_Data value, a two-value V_Tags set and an empty V_Note
     * element, one for each column of QUERY.
     */
    static String rec(String id, String data) {
        return "<RECORD><ATTRIBUTES><VAL NAME=\"PLMID\">" + id + "</VAL><VAL NAME=\"V_Data\">" + data
                + "</VAL><SET NAME=\"V_Tags\"><VAL>red</VAL><VAL>blue</VAL></SET><VAL NAME=\"V_Note\"/></ATTRIBUTES></RECORD>";
    }

    @Test
    void searchResultIsReadRowByRow() throws Exception {
        Part006Dictionary.declare();
        String xml = "<RESULT><BLOCK>" + rec("PLMIDv0(P1,L1,M1," + T + ",a)", "x'4142'") + rec("PLMIDv0(P2,L2,M2," + T + ",a)", "text")
                + "</BLOCK></RESULT>";
        PLMxJResultSet rs = new PLMxJResultSet(new Context("local"), xml, QUERY);
        assertEquals("PRODUCTCFG", rs.getOnCusto());
        assertEquals(2, rs.getTotalRows());
        assertTrue(rs.next());
        assertEquals("PLMIDv0(P1,L1,M1," + T + ",a)", rs.getRowID());
        // A value written as x'...' is read as hex bytes, so 4142 gives 0x41, 0x42. A SET gives a
        // String array, and an empty VAL gives the PLMQLNULL singleton.
        assertArrayEquals(new byte[] {0x41, 0x42}, (byte[]) rs.getRowValue(T + ".V_Data"));
        assertArrayEquals(new String[] {"red", "blue"}, (String[]) rs.getRowValue(T + ".V_Tags"));
        assertSame(PLMQLNULL.getInstance(), rs.getRowValue(T + ".V_Note"));
        assertTrue(rs.next());
        // A plain V_Data value stays a String.
        assertEquals("text", rs.getRowValue(T + ".V_Data"));
        assertFalse(rs.next());
        // Once the cursor is past the last row, no row id is available.
        assertNull(rs.getRowID());
    }

    @Test
    void cursorComesBackFromPastEitherEnd() throws Exception {
        Part006Dictionary.declare();
        PLMxJResultSet rs = new PLMxJResultSet(new Context("local"), "<RESULT><BLOCK>" + rec("PLMIDv0(P1,L1,M1," + T + ",a)", "one") + "</BLOCK></RESULT>", QUERY);
        // Every move past an end still shifts the cursor. One previous before the start needs an
        // extra next, which returns false, before the row is reached. After the row, two failed
        // next calls need two previous calls to get back to it.
        assertFalse(rs.previous());
        assertFalse(rs.next());
        assertTrue(rs.next());
        assertFalse(rs.next());
        assertFalse(rs.next());
        assertFalse(rs.previous());
        assertTrue(rs.previous());
        assertEquals("one", rs.getRowValue(T + ".V_Data"));
    }

    @Test
    void selectClauseErrors() {
        String two = "SELECT T0.PLMID, T1.PLMID FROM " + T + " T0, PRODUCTCFG/VPMInstance T1 WHERE T0.V_Rank=1 ;";
        // Nulls are passed for the context and the XML, so the two-table SELECT is what must raise
        // PLMxModelerException.
        assertThrows(PLMxModelerException.class, () -> new PLMxJResultSet(null, null, two));
        // A table without a modeler prefix also makes construction fail.
        assertThrows(Exception.class, () -> new PLMxJResultSet(null, null, "SELECT T0.PLMID FROM VPMReference T0 ;"));
    }
}

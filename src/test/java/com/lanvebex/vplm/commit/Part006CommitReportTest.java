/*
 * Passes save report XML through PLMSaveReport into CommitReport and checks how the global status,
 * diagnostics, failed records and new identifiers are read back. REPORT holds a failed global
 * report, one RECORD whose report failed, and one RECORDUPDATE that succeeded. Further cases cover
 * a report built from a status constant alone and a report whose root is NAMINGRESULT.
 */
package com.lanvebex.vplm.commit;

import static org.junit.jupiter.api.Assertions.*;

import com.lanvebex.PLMJCoreCom.save.PLMSaveReport;

import java.util.List;

import org.junit.jupiter.api.Test;

class Part006CommitReportTest {

    /**
     * The RECORD carries PLMID "DEV,NEW1,TYPE", its new PLMID as an ATTRIBUTES value, and a
     * V_StreamDescriptors set whose SDANDURL value holds a URL between its first and last fields.
     */
    static final String REPORT = "<SAVE>"
            + "<GLOBALREPORT STATUS=\"FAILED\" ERRORCODE=\"E12\" SEVERITY=\"2\" ERRORCATALOG=\"PLMCat\">"
            + "<DIAGNOSTIC>Lock refused</DIAGNOSTIC><DIAGNOSTIC_PARAM><PARAM>P1</PARAM><PARAM>P2</PARAM></DIAGNOSTIC_PARAM></GLOBALREPORT>"
            + "<RECORD NAME=\"V_Master\" PLMID=\"DEV,NEW1,TYPE\"><ATTRIBUTES><VAL NAME=\"PLMID\">PLMIDv0(N1,l,m,T,a)</VAL></ATTRIBUTES>"
            + "<SET NAME=\"V_StreamDescriptors\"><VAL>SDANDURL(x,fcs://host/SDV1(a),y)</VAL><VAL>other</VAL></SET>"
            + "<REPORT STATUS=\"FAILED\" ERRORCODE=\"E7\"><DIAGNOSTIC_PARAM><PARAM>name</PARAM></DIAGNOSTIC_PARAM>"
            + "<DIAGNOSTIC_DEBUG>trace</DIAGNOSTIC_DEBUG></REPORT></RECORD>"
            + "<RECORDUPDATE PLMID=\"U1\"><REPORT STATUS=\"SUCCEEDED\"/></RECORDUPDATE>"
            + "</SAVE>";

    @Test
    void saveReportIsRead() {
        CommitReport report = new CommitReport(new PLMSaveReport(REPORT));
        assertEquals(CommitReport.FAILED, report.getGlobalStatus());
        assertEquals("E12", report.getErrorCode());
        assertEquals("Lock refused", report.getGlobalDiagnostic());
        assertArrayEquals(new String[] {"P1", "P2"}, report.getGlobalDiagParams());

        CommitRecord[] errors = report.getErrorRecords();
        // Only the failed RECORD is an error record; adding the succeeded RECORDUPDATE brings the
        // count to 2 below.
        assertEquals(1, errors.length);
        assertEquals("DEV,NEW1,TYPE", errors[0].getPLMObjectIdentifier());
        assertEquals("E7", errors[0].getErrorCode());
        assertEquals("name", errors[0].getDiagnosticParam());
        assertEquals("trace", errors[0].getDebugInfos());
        assertEquals(2, report.getErrorRecordsAndUpdates().length);

        // The temporary id matches on its first and last fields, and the cible in any case.
        assertEquals("PLMIDv0(N1,l,m,T,a)", report.getNewPLMID("DEV,TMP,TYPE", "v_master"));
        assertEquals(List.of("fcs://host/SDV1(a)"), report.getVVSURLs("DEV,TMP,TYPE", "V_Master"));
        // The first field OTHER differs from DEV, so no record matches.
        assertNull(report.getNewPLMID("OTHER,TMP,TYPE", "V_Master"));
        assertNull(report.getNamingResults(), "only a NAMINGRESULT root holds naming results");
    }

    @Test
    void aStatusOnlyReportNamesNoNewObject() {
        // The provider's commit answers such a report.
        CommitReport report = new CommitReport(CommitReport.SUCCEEDED);
        // This report has no records, so the lookups return null rather than an empty result.
        assertEquals(CommitReport.SUCCEEDED, report.getGlobalStatus());
        assertNull(report.getNewPLMID("DEV,TMP,TYPE", "Create"));
        assertNull(report.getVVSURLs("DEV,TMP,TYPE", "Create"));
    }

    @Test
    void namingResults() {
        CommitReport report = new CommitReport(new PLMSaveReport(
                "<NAMINGRESULT><NAME PLMTYPE=\"T\" DISCIPLINE=\"D\" USAGE=\"U\"><VAL MODE=\"auto\">prd-001</VAL></NAME></NAMINGRESULT>"));
        // The list comes back untyped, so each entry is cast to NamingResult.
        CommitReport.NamingResult name = (CommitReport.NamingResult) report.getNamingResults().get(0);
        assertEquals("auto", name.getMode());
        assertEquals("prd-001", name.getValue());
    }
}

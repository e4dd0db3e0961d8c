package com.lanvebex.vplm.iteration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.DateFormatUtil;

class BatchIterationTest {
    /**
     * `H` is one hour and `D` one day, in milliseconds; each snapshot's date is `NOW` minus its
     * age.
     */
    static final long NOW = 1769860800000L, H = 3600000L, D = 24 * H;

    /** P1: S1 older than q; S2, S3 in the packing window, same day; S4-S6 in the keeping window, same day. */
    static final String[] SAMPLE = {
        snap("S1", "P1", "Automatic", 60 * D), snap("S2", "P1", "Automatic", 20 * D + 2 * H),
        snap("S3", "P1", "Automatic", 20 * D + 3 * H), snap("S4", "P1", "Automatic", D + H),
        snap("S5", "P1", "Automatic", D + 2 * H), snap("S6", "P1", "Automatic", D + 3 * H),
        snap("S7", "P2", "ODT", 60 * D), snap("S8", "P2", "Automatic", 20 * D + H),
        snap("R1", "P3", "Automatic", 60 * D).replace("[\"ItfSnapshotOfIteration\"]", "[]") };

    /**
     * Builds one object's JSON: a `PLMReference` with the snapshot interface, its origin, its
     * reason, and a date formatted from `NOW` minus `age`. R1 drops the interface by replacing
     * that array with "[]".
     */
    static String snap(String id, String origin, String reason, long age) {
        return "{\"id\":\"" + id + "\",\"type\":\"PLMReference\",\"vault\":\"vplm\",\"interfaces\":[\"ItfSnapshotOfIteration\"],"
                + "\"attributes\":{\"ItfSnapshotOfIteration.V_originalPhysicalid\":\"" + origin
                + "\",\"ItfSnapshotOfIteration.V_iterationReason\":\"" + reason
                + "\",\"ItfSnapshotOfIteration.V_originalIterationDate\":\""
                + DateFormatUtil.getGenericDateFormat().format(new Date(NOW - age)) + "\"}}";
    }

    /**
     * Settings give p=7, q=30 and n=2. Only admin has the `VPLMAdmin` role, and the second user
     * relies on lacking it in the rights case.
     */
    static String json(String... objects) {
        return "{\"users\":[{\"name\":\"admin\",\"password\":\"x\",\"roles\":[\"VPLMAdmin.Company.Default\"]},"
                + "{\"name\":\"bob\",\"password\":\"y\"}],"
                + "\"settings\":{\"iteration.p\":\"7\",\"iteration.q\":\"30\",\"iteration.n\":\"2\"},"
                + "\"objects\":[" + String.join(",", objects) + "]}";
    }

    /**
     * Resets before loading so each run sees only the given objects.
     */
    static void load(String... objects) {
        StandInDatabase.reset();
        StandInDatabase.get().load(new StringReader(json(objects)));
    }

    /**
     * Ids are collected into a sorted set, so comparing with `sampleWithout` does not depend on
     * order.
     */
    static TreeSet<String> remaining() {
        TreeSet<String> ids = new TreeSet<>();
        StandInDatabase.get().objects().forEach(o -> ids.add(o.id));
        return ids;
    }

    static TreeSet<String> sampleWithout(String... ids) {
        TreeSet<String> all = new TreeSet<>(Arrays.asList("S1", "S2", "S3", "S4", "S5", "S6", "S7", "S8", "R1"));
        all.removeAll(Arrays.asList(ids));
        return all;
    }

    /**
     * Login options and `-now` come first, and the extra options are appended after them.
     */
    static String[] args(String... extra) {
        List<String> a = new ArrayList<>(Arrays.asList("-user", "admin", "-password", "x",
                "-serverURL", "http://localhost:1", "-now", String.valueOf(NOW)));
        a.addAll(Arrays.asList(extra));
        return a.toArray(new String[0]);
    }

    /** What main does, without its System.exit. */
    static int run(String... args) throws Exception {
        BatchIteration batch = new BatchIteration();
        Method globalRun = BatchIteration.class.getDeclaredMethod("globalRun", String[].class);
        globalRun.setAccessible(true);
        globalRun.invoke(batch, (Object) args);
        return batch.getRc();
    }

    /**
     * The child JVM uses the same java binary and classpath, and stderr is merged into stdout so
     * one read captures all output.
     */
    static Process start(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).redirectErrorStream(true).start();
    }

    @Test
    void flushingDeletesSnapshotsOlderThanQ() throws Exception {
        load(SAMPLE);
        assertEquals(0, run(args("-policy", "flushing")));
        assertEquals(sampleWithout("S1"), remaining());
    }

    @Test
    void packingKeepsOnePerOriginAndDayBetweenPAndQ() throws Exception {
        load(SAMPLE);
        assertEquals(0, run(args("-policy", "packing")));
        assertEquals(sampleWithout("S3"), remaining());
    }

    @Test
    void keepingKeepsNPerOriginAndDaySinceP() throws Exception {
        load(SAMPLE);
        assertEquals(0, run(args("-policy", "keeping")));
        assertEquals(sampleWithout("S6"), remaining());
    }

    @Test
    void simulationDeletesNothing() throws Exception {
        // `-simul` runs without deleting anything, so the whole sample remains.
        load(SAMPLE);
        assertEquals(0, run(args("-simul")));
        assertEquals(sampleWithout(), remaining());
    }

    @Test
    void mainRunsEveryPolicyOnTheGivenDatabase(@TempDir Path dir) throws Exception {
        // The child finds this database file through the `standin.db` system property.
        Path db = Files.writeString(dir.resolve("db.json"), json(SAMPLE));
        List<String> a = new ArrayList<>(Arrays.asList("-Dstandin.db=" + db, BatchIteration.class.getName()));
        a.addAll(Arrays.asList(args()));
        Process p = start(a.toArray(new String[0]));
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor());
        // With no `-policy`, every policy runs: S1, S3 and S6 go, which the batch reports as 3 of
        // 3.
        assertTrue(out.contains("3 of 3 iterations successfully deleted"), out);
    }

    @Test
    void failedDeletionsAreNotReportedAsDeleted() {
        // With 3 counted and 1 failure, the report shows 2 of 3 deleted.
        Report report = new Report();
        report.start();
        report.setCount(3);
        report.addFailureWhileDeleting(1);
        report.end();
        assertTrue(report.toString().contains("2 of 3 iterations successfully deleted"), report.toString());
    }

    @Test
    void helpPrintsUsageAndExitsZero() throws Exception {
        // `-h` prints the usage, including what code 101 means, and exits with 0.
        Process p = start(BatchIteration.class.getName(), "-h");
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor());
        assertTrue(out.contains("Usage:") && out.contains("101 : Unexpected error"), out);
    }

    @Test
    void jpoRunsInTheCallersContextWithStoredParameters() throws Exception {
        load(SAMPLE);
        // The JPO runs in this already connected context, so it gets no login options. p, q and n
        // come from the stored settings.
        Context context = new Context("http://localhost:1");
        context.setUser("admin");
        context.setPassword("x");
        context.connect();
        assertEquals(0, new BatchIterationJPO().mxMain(context, new String[] {"-policy", "keeping", "-now", String.valueOf(NOW)}));
        assertEquals(sampleWithout("S6"), remaining());
    }

    @Test
    void badArgumentsRightsAndTimeoutEndWithTheirCodes() throws Exception {
        load(SAMPLE);
        // Each case returns 101: a non-numeric p, a missing password, p=30 above q=7, and a user
        // without the admin role. A `-maxTime` of 0 returns 107. The last check shows none of
        // these runs deleted anything.
        assertEquals(101, run(args("-p", "abc")));
        assertEquals(101, run("-user", "admin", "-serverURL", "http://localhost:1"));
        assertEquals(101, run(args("-p", "30", "-q", "7")));
        assertEquals(101, run("-user", "bob", "-password", "y", "-serverURL", "http://localhost:1", "-now", String.valueOf(NOW)));
        assertEquals(107, run(args("-policy", "flushing", "-maxTime", "0")));
        assertEquals(sampleWithout(), remaining());
    }

    @Test
    void policiesBoundTheirDates() throws Exception {
        // A at q days exactly, B and C before it, all of one day; D at p days exactly, E before it, of one day.
        String[] data = {snap("A", "P", "Automatic", 30 * D), snap("B", "P", "Automatic", 30 * D + H),
            snap("C", "P", "Automatic", 30 * D + 2 * H), snap("D", "P", "Automatic", 7 * D), snap("E", "P", "Automatic", 7 * D + H)};
        load(data);
        // Flushing deletes B and C, which are older than q, but keeps A at exactly q days. D and E
        // are younger than q and stay.
        assertEquals(0, run(args("-policy", "flushing")));
        assertEquals(new TreeSet<>(Arrays.asList("A", "D", "E")), remaining());
        // With n=1, D and E share a day but only one of them falls in each window, so every day
        // holds at most one snapshot and all five remain.
        for (String policy : new String[] {"packing", "keeping"}) {
            load(data);
            assertEquals(0, run(args("-policy", policy, "-n", "1")));
            assertEquals(5, remaining().size(), policy);
        }
    }
}

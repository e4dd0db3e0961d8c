/*
 * Runs ProductStatistics with a shell script named mql in a temporary folder. setParameters gives
 * it that folder and the admin user and password, and init checks them. pull then runs mql, reads
 * the results XML left in /tmp/VPMProductStatistics.xml and passes batches of events to the given
 * consumer. Each script does one of three things: it writes that XML, writes a cut-off version of
 * it, or floods the error stream and records its third argument.
 */
package com.lanvebex.vplm.monitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.lanvebex.infra.monitoring.model.Event;
import com.lanvebex.infra.monitoring.probe.Failure;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Part136ProductStatisticsTest {

    @Test
    void pullRunsTheStatisticsProgramAndSendsOneEventPerTenantAndCounter(@TempDir Path mqlHome) throws Exception {
        // the host's mql: here it runs the statistics program by writing the results it would write
        Path mql = mqlHome.resolve("mql");
        // Tenant T1 reports 3 roots and 12 instances; T2 reports only 1 root.
        Files.write(mql, ("#!/bin/sh\necho '<stats><tenant name=\"T1\"><VPMReferencesRoots numberofroots=\"3\"/>"
                + "<VPMInstances numberofinstances=\"12\"/></tenant><tenant name=\"T2\"><VPMReferencesRoots numberofroots=\"1\"/></tenant></stats>'"
                + " > /tmp/VPMProductStatistics.xml\n").getBytes());
        mql.toFile().setExecutable(true);
        // Removes any results file left from an earlier run, so only this script's output can be
        // read.
        new File("/tmp/VPMProductStatistics.xml").delete();

        ProductStatistics source = new ProductStatistics();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("MQLPath", mqlHome.toString());
        parameters.put("AdminUser", "admin");
        parameters.put("AdminPassword", "");
        source.setParameters(parameters);
        source.init();
        List<List<Event>> saved = new ArrayList<>();
        source.pull(saved::add);

        // There are two batches, one per counter: the first holds a Roots event for each tenant
        // and the second holds Instances events. T2 reports no instances, so the first Instances
        // event is T1's.
        assertEquals(2, saved.size());
        Map<String, String> roots = new HashMap<>();
        for (Event e : saved.get(0))
            roots.put(e.getSource().getTenant(), e.getExtendedData().get("Roots"));
        assertEquals(Map.of("T1", "3", "T2", "1"), roots);
        assertEquals("12", saved.get(1).get(0).getExtendedData().get("Instances"));
        assertEquals("3DExperience.PhysicalProduct.nbinstances", saved.get(1).get(0).getSource().getType());
    }

    @Test
    void pullSendsNoEventsFromAResultsFileCutShort(@TempDir Path mqlHome) throws Exception {
        // this mql's results file stops before its last tenant is closed
        Path mql = mqlHome.resolve("mql");
        Files.write(mql, ("#!/bin/sh\necho '<stats><tenant name=\"T1\"><VPMReferencesRoots numberofroots=\"3\"/></tenant><tenant name=\"T2\">'"
                + " > /tmp/VPMProductStatistics.xml\n").getBytes());
        mql.toFile().setExecutable(true);
        ProductStatistics source = new ProductStatistics();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("MQLPath", mqlHome.toString());
        parameters.put("AdminUser", "admin");
        parameters.put("AdminPassword", "");
        source.setParameters(parameters);
        source.init();
        List<List<Event>> saved = new ArrayList<>();
        source.pull(saved::add);

        // The cut-off file gives no events at all, not even T1's complete counts.
        assertEquals(List.of(), saved);
    }

    @Test
    void pullLogsInWithThePasswordAsGivenAndEndsWhateverMqlPrintsOnErrors(@TempDir Path mqlHome) throws Exception {
        // this mql fills the error pipe first, then keeps the command it was given
        Path mql = mqlHome.resolve("mql");
        // Each line is 100 zeros and a newline, 101 bytes, so 2000 lines make 202,000 bytes on
        // stderr, more than a pipe buffer holds. pull can only end within the timeout if that
        // stream is drained while mql runs.
        Files.write(mql, ("#!/bin/sh\ni=0; while [ $i -lt 2000 ]; do printf '%0100d\\n' 0 >&2; i=$((i+1)); done\n"
                + "printf '%s' \"$3\" > " + mqlHome.resolve("command") + "\n").getBytes());
        mql.toFile().setExecutable(true);
        ProductStatistics source = new ProductStatistics();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("MQLPath", mqlHome.toString());
        parameters.put("AdminUser", "admin");
        parameters.put("AdminPassword", "pa$$word");
        source.setParameters(parameters);
        source.init();

        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> source.pull(events -> { }));
        // The command reaches mql exactly as built: the $$ in the password is left alone, where a
        // shell would have expanded it.
        assertEquals("set context user \"admin\" password \"pa$$word\"; execute program \"VPLMJProductStatistics\";",
                Files.readString(mqlHome.resolve("command")));
    }

    @Test
    void initRefusesWithoutMqlPathOrUser() {
        ProductStatistics source = new ProductStatistics();
        // Without parameters init fails, and with MQLPath but no AdminUser it still fails.
        assertThrows(Failure.class, source::init);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("MQLPath", "/opt/mql");
        source.setParameters(parameters);
        assertThrows(Failure.class, source::init);
    }
}

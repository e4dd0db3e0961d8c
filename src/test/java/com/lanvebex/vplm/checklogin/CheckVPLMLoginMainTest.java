/*
 * Starts CheckVPLMLoginMain as a child java process on the test's own classpath, then checks its
 * exit code and everything it printed. Exit codes are compared against the constants of
 * CheckVPLMLoginMain, not literal numbers. Port 1 on the loopback address stands for a server that
 * does not answer, so logins and pings to it fail without any network beyond the machine.
 */
package com.lanvebex.vplm.checklogin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The program ends in System.exit, so each case starts it in a JVM of its own. */
class CheckVPLMLoginMainTest {

    /**
     * Holds the exit code from waitFor and the merged output of one run.
     */
    record Run(int code, String out) {
    }

    static Run start(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), CheckVPLMLoginMain.class.getName()));
        cmd.addAll(List.of(args));
        // Merging stderr into stdout lets one read collect all output, and the child cannot stall
        // on an error pipe that nobody reads.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Reading to end of stream before waitFor lets the child finish writing; waiting first
        // could block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        return new Run(p.waitFor(), out);
    }

    @Test
    void loginToClosedPortFailsWith105AndVerboseKeepsNextOptionAndPasswordHidden() throws Exception {
        // -v comes right before -pwd, so verbose mode must still read -pwd as the next option, and
        // the password must not show in the output.
        Run r = start("-user", "u", "-v", "-pwd", "S3cr3t", "-securitycontext", "c", "-serverURL", "http://127.0.0.1:1/");
        assertEquals(CheckVPLMLoginMain.LOGIN_FAILED, r.code(), r.out());
        assertTrue(r.out().contains("Login FAILED"));
        assertFalse(r.out().contains("S3cr3t"));
    }

    @Test
    void pingToClosedPortIsConnectExceptionAndWithoutUrlUnexpected() throws Exception {
        assertEquals(CheckVPLMLoginMain.CONNECTION_EXCEPTION, start("-pingindex", "-serverURL", "http://127.0.0.1:1/").code());
        // Without -serverURL the ping does not reach the connection step and ends as an unexpected
        // error.
        assertEquals(CheckVPLMLoginMain.UNEXPECTED_ERROR, start("-pingindex").code());
    }

    @Test
    void usageOnHelpAndOnMissingArguments() throws Exception {
        Run help = start("-h");
        assertEquals(0, help.code());
        assertTrue(help.out().contains("Usage:"));
        // Only user and password are given, which is too few, so usage is printed with
        // INVALID_ARG_NUMBER.
        Run few = start("-user", "u", "-pwd", "p");
        assertEquals(CheckVPLMLoginMain.INVALID_ARG_NUMBER, few.code());
        assertTrue(few.out().contains("Usage:"));
        // Every argument except the server URL is present, and the run is still refused as invalid
        // arguments.
        Run noUrl = start("-user", "u", "-pwd", "p", "-securitycontext", "c", "-authClassName", "X");
        assertEquals(CheckVPLMLoginMain.INVALID_ARG_NUMBER, noUrl.code());
        assertTrue(noUrl.out().contains("Invalid arguments!"));
    }
}

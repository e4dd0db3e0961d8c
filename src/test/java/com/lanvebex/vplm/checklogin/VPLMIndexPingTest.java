/*
 * An HTTP server in the same JVM, bound to the loopback address, answers as the index ping
 * processor. Each test calls serve with the reply chunks, then runs VPLMIndexPing against the URL
 * it returns. The handler stores the SidlProcessor header and the request body in fields, so the
 * assertions can see what the client sent. Whether send returns true or false depends on the
 * status found in the reply.
 */
package com.lanvebex.vplm.checklogin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** The test answers as the index ping processor: a reply of chunks, each an int length then its bytes. */
class VPLMIndexPingTest {

    /**
     * Set by serve and stopped after each test.
     */
    HttpServer server;
    /**
     * Header and body of the latest request, overwritten on each request the handler receives.
     */
    String processor;
    String request;

    String serve(String... reply) throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler serves every path and gives every request the same reply, so repeated sends
        // get identical answers.
        server.createContext("/", ex -> {
            processor = ex.getRequestHeaders().getFirst("SidlProcessor");
            request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            chunks(ex, reply);
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ematrix";
    }

    static void chunks(HttpExchange ex, String... chunks) throws IOException {
        // A length of 0 means a body of unknown length; closing the stream at the end of the try
        // ends the body.
        ex.sendResponseHeaders(200, 0);
        try (DataOutputStream out = new DataOutputStream(ex.getResponseBody())) {
            for (String c : chunks) {
                byte[] b = c.getBytes(StandardCharsets.UTF_8);
                // writeInt puts the length first as four big-endian bytes, so "abc" goes out as
                // 0,0,0,3 and then its three bytes.
                out.writeInt(b.length);
                out.write(b);
            }
        }
    }

    @AfterEach
    void stop() {
        // Every test calls serve, so server is set here; a delay of 0 stops it at once.
        server.stop(0);
    }

    boolean ping(String url) throws Exception {
        VPLMIndexPing ping = new VPLMIndexPing(url);
        // The -pingoutputformat xml option becomes OUTPUTFORMAT=XML in the command that is checked
        // below.
        ping.setParameterLine("-pingindex -serverURL " + url + " -pingoutputformat xml ");
        return ping.send();
    }

    @Test
    void pingsIndexAndReadsStatus() throws Exception {
        String url = serve("<reply><response><status value=\"0\"/></response></reply>");
        assertTrue(ping(url));
        assertEquals("IndexPingBridgeProcessor", processor);
        assertTrue(request.contains("PING WHERE OUTPUTFORMAT=XML"));
    }

    @Test
    void eachResponseIsReadAndTheLastStatusDecides() throws Exception {
        // The first response has status 0 and the second has status 2, and send returns false, so
        // the last status read decides.
        String url = serve("<reply><response><status value=\"0\"/></response><response><status value=\"2\"/></response></reply>");
        assertFalse(ping(url));
    }

    @Test
    void aSecondSendAfterReadingTheCommandSendsTheSameCommand() throws Exception {
        String url = serve("<reply><response><status value=\"0\"/></response></reply>");
        VPLMIndexPing ping = new VPLMIndexPing(url);
        ping.setParameterLine("-pingoutputformat xml ");
        // The command is read before any send; both sends that follow must still carry it, which
        // the last recorded request shows.
        assertEquals("PING WHERE OUTPUTFORMAT=XML", ping.getCurrentCmd());
        assertTrue(ping.send());
        assertTrue(ping.send());
        assertTrue(request.endsWith("PING WHERE OUTPUTFORMAT=XML"), request);
    }

    @Test
    void aShortHtmlChunkIsJudgedWithoutTheBytesOfTheLongerChunkBefore() throws Exception {
        // The second chunk is shorter than the first and decides the result false, so it has to be
        // read on its own length and not together with bytes left over from the first.
        String url = serve("<p>ping status=0 after a long wait</p>", "status=2");
        assertFalse(new VPLMIndexPing(url).send());
    }
}

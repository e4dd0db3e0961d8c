/*
 * Runs a CAS login through CheckVPLMLogin with VPMCASClient against a local HttpServer that
 * answers both as the tube and as CAS. Both handlers append to calls in request order: the tube
 * records the SidlProcessor header of each request with a session, and CAS records the method and
 * path. The tests then compare the whole exchange with one list. Tube answers are length-prefixed
 * chunks: the logon reply carries status 0 and the others carry a metadata document.
 */
package com.lanvebex.vplm.authentication.casclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lanvebex.vplm.checklogin.CheckVPLMLogin;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The test answers as the server: /tube sends a caller without session to CAS (on "localhost", so
 * another host than the tube's 127.0.0.1), /cas checks the credentials and hands back a ticket.
 */
class VPMCASClientTest {

    HttpServer server;
    String tube;
    /**
     * Filled by both handlers and read after the login. In CAS paths the tube URL is replaced by
     * TUBE, which keeps the random port out of the expected strings.
     */
    List<String> calls = new ArrayList<>();

    @BeforeEach
    void serve() throws IOException {
        // Port 0 lets the system choose a free port, which is read back at once to build the tube
        // URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        int port = server.getAddress().getPort();
        tube = "http://127.0.0.1:" + port + "/tube";
        server.createContext("/tube", ex -> {
            // The request body is read in full before any answer is sent.
            ex.getRequestBody().readAllBytes();
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            // String.valueOf turns a missing query into "null". A request carrying ticket=ST-1
            // gets the session cookie and is answered in the same exchange. Any other request
            // without that cookie is redirected to the CAS login with the tube as service.
            if (String.valueOf(ex.getRequestURI().getQuery()).equals("ticket=ST-1")) {
                ex.getResponseHeaders().add("Set-Cookie", "session=1; Path=/");
            } else if (cookie == null || !cookie.contains("session=1")) {
                ex.getResponseHeaders().add("Location", "http://localhost:" + port + "/cas/login?service=" + tube);
                send(ex, 302, "");
                return;
            }
            String processor = ex.getRequestHeaders().getFirst("SidlProcessor");
            calls.add(processor);
            // The metadata holds both dictionary keys and the four empty elements repeated 11
            // times.
            String meta = "<m k=\"PLMDictionaryAdminKey=1 PLMDictionaryMetadataKey=2\">"
                    + "<DATARDB/><DOMAIN/><ENVIRONMENT.DOMAIN/><Package/>".repeat(11) + "</m>";
            chunk(ex, processor.equals("Logon1Processor") ? "<r><response><status value=\"0\"/></response></r>" : meta);
        });
        server.createContext("/cas", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getQuery();
            calls.add(ex.getRequestMethod() + " " + path.replace(tube, "TUBE"));
            // get_auth_params hands out the login ticket LT-1. A form body with username u,
            // password pw and LT-1 is redirected to the tube with ST-1. Anything else gets an
            // error reply whose message the refusal test expects.
            if (path.contains("action=get_auth_params")) {
                send(ex, 200, "{\"lt\":\"LT-1\"}");
            } else if (path.startsWith("/cas/logout")) {
                send(ex, 200, "bye");
            } else if (body.contains("username=u") && body.contains("password=pw") && body.contains("lt=LT-1")) {
                ex.getResponseHeaders().add("Location", tube + "?ticket=ST-1");
                send(ex, 302, "{\"response\":\"login\"}");
            } else {
                send(ex, 200, "{\"response\":\"error\",\"message\":\"bad credentials\"}");
            }
        });
        server.start();
    }

    static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        // For HttpServer, a length of -1 means no body and 0 means chunked, so an empty body is
        // sent as -1.
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static void chunk(HttpExchange ex, String chunk) throws IOException {
        byte[] b = chunk.getBytes(StandardCharsets.UTF_8);
        // Length 0 selects chunked transfer. DataOutputStream writes the length as a 4-byte
        // big-endian int before the bytes, and closing the stream ends the exchange.
        ex.sendResponseHeaders(200, 0);
        try (DataOutputStream out = new DataOutputStream(ex.getResponseBody())) {
            out.writeInt(b.length);
            out.write(b);
        }
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    @Test
    void loginThroughCasLoadsMetadataAndLogsOut() throws Exception {
        CheckVPLMLogin login = new CheckVPLMLogin(VPMCASClient.class.getName());
        assertTrue(login.run("u", "pw", "VPLMAdmin.Company.Default", tube, true), login.getErrorMessage());
        // The expected order is the auth parameters, the credential POST, one logon, three
        // metadata loads, the logout processor, and then the CAS logout, whose missing query shows
        // as "null".
        assertEquals(List.of("GET /cas/login?action=get_auth_params&service=TUBE", "POST /cas/login?service=TUBE",
                "Logon1Processor", "LoadMetadataProcessor", "LoadMetadataProcessor", "LoadMetadataProcessor",
                "LogoutProcessor", "GET /cas/logout?null"), calls);
    }

    @Test
    void casRefusalEndsTheLoginWithItsMessage() throws Exception {
        CheckVPLMLogin login = new CheckVPLMLogin(VPMCASClient.class.getName());
        // The login is marked as already tried before it runs with the wrong password. The run
        // returns false, and the message is taken from the CAS error reply.
        login.setAlreadyTried(true);
        assertFalse(login.run("u", "wrong", "c", tube, true));
        assertEquals("bad credentials", login.getErrorMessage());
    }
}

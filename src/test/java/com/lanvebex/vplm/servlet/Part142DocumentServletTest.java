/*
 * Calls PLMDocumentServlet's doGet and doPost directly, with request and response built as
 * java.lang.reflect.Proxy instances. The request answers getParameter from a map and gives null
 * for every other method. The response hands out an output stream that writes into an Answer and
 * records headers set through it. The first test takes a document's download URL from the core
 * access, turns its query into parameters and checks the returned body and attachment header. The
 * second test checks the error texts for a missing id and for POST.
 */
package com.lanvebex.vplm.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.modeler.Part013CoreAccessTest;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/** The test acts as the servlet container: a request with parameters, a response whose body and headers are kept. */
class Part142DocumentServletTest {

    /**
     * Holds what the servlet wrote: the body bytes and the headers by name.
     */
    static final class Answer {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final Map<String, String> headers = new HashMap<>();
    }

    static Answer call(boolean get, Map<String, String> params) throws Exception {
        Answer answer = new Answer();
        ServletOutputStream out = new ServletOutputStream() {
            // Each byte goes straight into the body. isReady is always true, so writes never have
            // to wait for a listener.
            public void write(int b) { answer.body.write(b); }
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener l) { }
        };
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class },
                (p, m, a) -> m.getName().equals("getParameter") ? params.get((String) a[0]) : null);
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
                new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
                    if (m.getName().equals("getOutputStream"))
                        return out;
                    if (m.getName().equals("setHeader") || m.getName().equals("setContentType"))
                        answer.headers.put(a.length > 1 ? (String) a[0] : "Content-Type", (String) a[a.length - 1]);
                    return null;
                });
        PLMDocumentServlet servlet = new PLMDocumentServlet();
        if (get)
            servlet.doGet(request, response);
        else
            servlet.doPost(request, response);
        return answer;
    }

    /** The URL that the core access gives for a document, asked of the servlet. */
    @Test
    void getWithKeyAndBase64IdAnswersTheDocument() throws Exception {
        String plmid = PLMCoreServices.plmidOf(Part013CoreAccessTest.documentRep()).toPLMQLFormat();
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        // The URL is read before the session is closed. The servlet is then called with only the
        // URL's parameters.
        String url = session.getVPLMAccess().getDocumentsInfo(plmid)[0].getUrl();
        session.closeSession(true);
        Map<String, String> params = new HashMap<>();
        // The query after '?' is split on '&', and each pair at its first '='. The value is
        // URL-decoded as UTF-8, so "id=a%3Db" gives id → "a=b".
        for (String param : url.substring(url.indexOf('?') + 1).split("&"))
            params.put(param.substring(0, param.indexOf('=')), URLDecoder.decode(param.substring(param.indexOf('=') + 1), StandardCharsets.UTF_8));
        Answer doc = call(true, params);
        assertEquals("hello", doc.body.toString());
        assertEquals("attachment; filename=\"Rep1_1.txt\"", doc.headers.get("Content-Disposition"));
    }

    @Test
    void missingParameterAndPostAnswerTheServletsMessages() throws Exception {
        // key and cat are present but id is absent, so the servlet's error text for the missing
        // parameter is written into the body.
        Answer noId = call(true, Map.of("key", "k", "cat", "Main"));
        assertEquals("An error occurred during operation : Missing parameter [id]", noId.body.toString());
        // A POST, even with no parameters, is answered in the body rather than by an exception.
        Answer post = call(false, Map.of());
        assertTrue(post.body.toString().startsWith("POST method not supported"));
    }
}

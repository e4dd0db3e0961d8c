/*
 * Checks URL lookup for files attached to a document. setUp resets StandInDatabase, connects as
 * planner, and attaches main.pdf with format generic and notes.txt with format Notes to one
 * Document row. The main-stream and extended-stream calls each return a map keyed by the
 * navigation object passed in, and they build URLs from the fcs.url setting.
 */
package com.lanvebex.vplm.ProcessStreamAccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMProcessStreamAccess;
import com.lanvebex.vplm.ProcessManagementItf.services.IVPLMProcessStreamAccessProvider;

import java.io.StringReader;
import java.net.URL;
import java.util.Arrays;

import matrix.db.Context;
import matrix.db.File;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part063ProcessStreamTest {
    private Context ctx;
    private INavBusObject document;
    private String pid;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        ctx = new Context("standin");
        ctx.setUser("planner");
        ctx.connect();
        StandInDatabase.Obj o = StandInDatabase.get().createObject("Document", "work-instruction", "A", "vplm", "");
        // The main stream is expected to give main.pdf, which has format generic; the extended
        // stream is queried by the format name, Notes.
        StandInDatabase.get().files(o.id).add(new File("main.pdf", "generic", new byte[] { 1 }));
        StandInDatabase.get().files(o.id).add(new File("notes.txt", "Notes", new byte[] { 2 }));
        pid = o.physicalid;
        document = NavigationServicesProvider.getNavBusProvider().createNavBusObject(ctx, new Oxid(pid, o.type, BaseKind.businessobject));
    }

    @Test
    void documentStreamsGiveTheirFileServerUrls() throws Exception {
        StandInDatabase.get().load(new StringReader("{\"settings\": {\"fcs.url\": \"http://localhost:8070/fcs\"}}"));
        IVPLMProcessStreamAccess streams = IVPLMProcessStreamAccessProvider.getProcessStreamAccessItf();

        assertEquals(new URL("http://localhost:8070/fcs/" + pid + "/main.pdf"),
                streams.getURLsCATNONCATIADocumentOnMainStream(ctx, Arrays.asList(document)).get(document));
        // The extended stream answers a list, because several files may share one format; here the
        // list holds only notes.txt.
        assertEquals(Arrays.asList(new URL("http://localhost:8070/fcs/" + pid + "/notes.txt")),
                streams.getURLsCATNONCATIADocumentOnExtendedStream(ctx, Arrays.asList(document), "Notes").get(document));
        // A format with no attached file maps the document to null, not to an empty list.
        assertEquals(null, streams.getURLsCATNONCATIADocumentOnExtendedStream(ctx, Arrays.asList(document), "Other").get(document));
    }

    @Test
    void noFileServerIsAnInternalError() throws Exception {
        IVPLMProcessStreamAccess streams = IVPLMProcessStreamAccessProvider.getProcessStreamAccessItf();
        // setUp reset the database and this test loads no fcs.url, so there is no server URL and
        // the main-stream call throws CommonWebException.
        assertThrows(CommonWebException.class, () -> streams.getURLsCATNONCATIADocumentOnMainStream(ctx, Arrays.asList(document)));
    }
}

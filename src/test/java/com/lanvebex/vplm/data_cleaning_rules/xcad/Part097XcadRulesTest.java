/*
 * Tests three XCAD rules: DCXCADMapping, DCXCADMetadata and DCXCADStreams. Each rule runs through
 * init and check with a writer that records the physicalid and ErrorTag of every report. setUp
 * declares the reference, representation and instance types and connects an admin context, and rep
 * builds an XCAD representation with the attributes the rules read. ref and table assemble the
 * JSON stored in V_PSMappingTable. The last test shows a check failing on a context that was never
 * connected: it raises VPMDataCheckerException and sets the global return code without shutting
 * the context down.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.vplm.data_cleaning_rules.xcad.common.DCRuleXCAD;
import com.lanvebex.vplm.data_cleaning_rules.xcad.mapping.DCXCADMapping;
import com.lanvebex.vplm.data_cleaning_rules.xcad.metadata.DCXCADMetadata;
import com.lanvebex.vplm.data_cleaning_rules.xcad.streams.DCXCADStreams;
import com.matrixone.vplm.dataChecker.AdminObjectKind;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.IDCWriter;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part097XcadRulesTest {
    /**
     * The CEStamp value written into every mapping-table entry.
     */
    private static final String STAMP = "0123456789ABCDEF0123456789ABCDEF";
    private StandInDatabase db;
    private Context ctx;
    /** The reported objects and the ErrorTag of each, as the checker's writer receives them. */
    private final Map<String, String> reported = new TreeMap<>();
    /**
     * The writer only records errors, and it ignores group starts and ends.
     */
    private final IDCWriter writer = new IDCWriter() {
        @Override
        public void writeError(String name, String objectId, String type, AdminObjectKind kind, Map<String, String> values) {
            reported.put(objectId, values.get("ErrorTag"));
        }

        @Override
        public void writeGroupStart(String name, Map<String, String> values) {
        }

        @Override
        public void writeGroupEnd() {
        }
    };

    @BeforeEach
    void setUp() throws Exception {
        // The database, the checker parameters and the return code are shared, so they are reset
        // before each test.
        StandInDatabase.reset();
        VPMDataChecker.getHashtabParameters().clear();
        VPMDataChecker.setGlobalRc(0);
        db = StandInDatabase.get();
        db.declareType("VPMReference", null);
        db.declareType("3DShape", "PLMCoreRepReference");
        db.declareType("XCADAssemblyRepReference", "PLMCoreRepReference");
        db.declareType("VPMRepInstance", "PLMInstance");
        ctx = new Context("local");
        ctx.setUser("admin");
        ctx.connect();
    }

    /**
     * Builds a representation of the given type with logicalid L plus its id, SW origin, not
     * mandatory, once-instantiable and the XCADRepExtension interface. StreamDescriptors is set
     * only when streams is non-null.
     */
    private StandInDatabase.Obj rep(String type, String usage, String mapping, String streams) {
        StandInDatabase.Obj o = db.createObject(type, "rep", "A", "vplm", "");
        o.attributes.put("logicalid", "L" + o.id);
        o.attributes.put("PLMEntity.V_usage", usage);
        o.attributes.put("XCADRepExtension.V_CADFileOrigin", "SW");
        o.attributes.put("XCADRepExtension.V_PSMappingTable", mapping);
        o.attributes.put("LPAbstractRepReference.V_isMandatory", "FALSE");
        o.attributes.put("PLMCoreRepReference.V_isOnceInstantiable", "TRUE");
        if (streams != null)
            o.attributes.put("StreamDescriptors", streams);
        o.interfaces.add("XCADRepExtension");
        return o;
    }

    /**
     * One JSON reference entry: its xCADId, the 3DExpId it must match, the shared stamp, IsSetXSS
     * true, IsLocal as given and an empty Instances list.
     */
    private static String ref(String xcadId, String expId, boolean local) {
        return "{\"xCADId\":\"" + xcadId + "\",\"3DExpId\":\"" + expId + "\",\"CEStamp\":\"" + STAMP + "\",\"IsSetXSS\":true,\"IsLocal\":"
                + local + ",\"Instances\":[]}";
    }

    /**
     * Wraps the entries, joined by commas, in a version 9 table.
     */
    private static String table(String... refs) {
        return "{\"version\":9,\"References\":[" + String.join(",", refs) + "]}";
    }

    /**
     * Every rule gets the same init name and empty parameters before check.
     */
    private void run(DCRuleXCAD rule) throws Exception {
        rule.init("XCAD", "", new Hashtable<String, String>());
        rule.check(ctx, writer);
    }

    @Test
    void mappingTablesAreCheckedAgainstTheirRepresentation() throws Exception {
        StandInDatabase.Obj sound = rep("3DShape", "", "", null);
        // The non-local entry carries this rep's own logicalid and the local one points to E2, so
        // this rep is not reported.
        sound.attributes.put("XCADRepExtension.V_PSMappingTable", table(ref("X1", "L" + sound.id, false), ref("X2", "E2", true)));
        StandInDatabase.Obj twoRoots = rep("3DShape", "", "", null);
        // Both entries are non-local, which raises the non-local reference error.
        twoRoots.attributes.put("XCADRepExtension.V_PSMappingTable", table(ref("X1", "L" + twoRoots.id, false), ref("X2", "E2", false)));
        // The only entry names an id that is not this rep's logicalid.
        StandInDatabase.Obj wrongId = rep("3DShape", "", table(ref("X1", "OTHER", false)), null);
        // Text that is not JSON fails to translate.
        StandInDatabase.Obj corrupted = rep("3DShape", "", "{not json", null);
        // Gives E2, the id named by the local entries, an object that holds it as its logicalid.
        db.createObject("EC", "ec", "A", "vplm", "").attributes.put("logicalid", "E2");

        run(new DCXCADMapping());

        Map<String, String> expected = new TreeMap<>();
        expected.put(twoRoots.physicalid, "ERR_MAPPINGTABLES_NON_LOCAL_REF_ERROR");
        expected.put(wrongId.physicalid, "ERR_MAPPINGTABLES_3DEXP_IDENTIFIER_ERROR");
        expected.put(corrupted.physicalid, "ERR_MAPPINGTABLES_TRANSLATE_CLOB_ERROR");
        assertEquals(expected, reported);
    }

    @Test
    void metadataOfReferencesAndTheirRepresentations() throws Exception {
        StandInDatabase.Obj ref = db.createObject("VPMReference", "ref", "A", "vplm", "");
        ref.attributes.put("XCADExtension.V_CADOrigin", "SW");
        ref.attributes.put("PLMEntity.V_usage", "");
        ref.interfaces.add("XCADExtension");
        // A reference with empty usage linked to a 3DShape is coherent and not reported.
        db.connect("VPMRepInstance", ref.id, rep("3DShape", "", "", null).id);
        StandInDatabase.Obj part = db.createObject("VPMReference", "part", "A", "vplm", "");
        part.attributes.put("XCADExtension.V_CADOrigin", "SW");
        part.attributes.put("PLMEntity.V_usage", "3DPart");
        part.interfaces.add("XCADExtension");
        // A 3DPart reference linked to an assembly representation is the incoherent pair that gets
        // reported.
        db.connect("VPMRepInstance", part.id, rep("XCADAssemblyRepReference", "", "", null).id);

        run(new DCXCADMetadata());

        assertEquals(Map.of(part.physicalid, "ERR_METADATA_REF_COHERENCE_ERROR"), reported);
    }

    @Test
    void udlStreamWithPersistencyTypeIsReportedAndFixed() throws Exception {
        // Streams are separated by ; and their fields by |, and both base streams leave the second
        // field empty.
        String streams = "1||CATXCAD3DDocument|w|s|CATXCAD3DDocument|doc;2||cgr|w|s|cgr|visu";
        rep("3DShape", "3DPart", "{}", streams);
        // Only this rep adds a UDL stream that has both EXTENDED and a sixth field set. The first
        // rep has the same base streams and is not reported.
        StandInDatabase.Obj udl = rep("3DShape", "3DPart", "{}", streams + ";2|EXTENDED|UDL|w|s|udl|lines");
        DCXCADStreams rule = new DCXCADStreams();

        run(rule);
        assertEquals(Map.of(udl.physicalid, "ERR_SD_STREAM_DESCRIPTORS_UDL_PERSISTENCY_TYPE"), reported);

        rule.fix(ctx, new DCError(udl.physicalid, "3DShape", null, null));
        // The fix empties the sixth field of the UDL stream, turning udl into an empty value, and
        // leaves the other streams unchanged.
        assertEquals(streams + ";2|EXTENDED|UDL|w|s||lines", udl.attributes.get("StreamDescriptors"));
        assertFalse(ctx.isTransactionActive());
    }

    /** A host that cannot open a transaction on a context that is not connected: the context is not shut down. */
    @Test
    void noTransactionOnADisconnectedContextFailsWithoutShutdown() {
        // A one-element array lets the anonymous context record the call.
        boolean[] shutdown = { false };
        // The context is never connected, start is overridden to do nothing, and shutdown only
        // records that it was called.
        Context refused = new Context("local") {
            @Override
            public void start(boolean update) {
            }

            @Override
            public void shutdown() {
                shutdown[0] = true;
            }
        };
        DCXCADMapping rule = new DCXCADMapping();
        assertThrows(VPMDataCheckerException.class, () -> {
            rule.init("XCAD", "", new Hashtable<String, String>());
            rule.check(refused, writer);
        });
        // The failed check leaves 22 as the global return code.
        assertEquals(22, VPMDataChecker.getGlobalRc());
        assertFalse(shutdown[0]);
    }
}

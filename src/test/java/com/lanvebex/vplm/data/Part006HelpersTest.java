/*
 * Exercises helpers around PLM identifiers and queries. It covers parsing of PLMID strings and
 * PLMQL SELECT statements, entity paths turned into entity objects, and the query-select and
 * attribute-filter builders. It also covers the hex and XML-escape utilities, the stream holders
 * and the dictionary lookups. Tests that resolve types first call Part006Dictionary.declare() so
 * that the PRODUCTCFG and PLMCORE types they use can be found, and each of them builds its own
 * Context on "local".
 */
package com.lanvebex.vplm.data;

import static org.junit.jupiter.api.Assertions.*;

import com.lanvebex.vplm.data.query.PLMxQuerySelect;
import com.lanvebex.vplm.data.service.HexaUtil;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.data.service.PLMQLAnalyser;
import com.lanvebex.vplm.data.service.PLMQLSelectClause;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

class Part006HelpersTest {

    @Test
    void plmidAndPlmqlStrings() throws Exception {
        // The quoted type in the PLMIDv2 form comes back without its quotes as Class/X, while the
        // three-field v0 id below still yields T as its type.
        assertEquals("Class/X", PLMIDAnalyser.getTypeName("PLMIDv2(p,l,m,Class/\"X\",a)"));
        assertEquals("T", PLMIDAnalyser.getTypeName("PLMIDv0(p,l,T)"));
        assertEquals("p", PLMIDAnalyser.getPhysicalID("PLMIDv0(p,l,m,T,a)"));
        // Without the PLMID wrapper no type is found, and null is returned instead of an
        // exception.
        assertNull(PLMIDAnalyser.getTypeName("p,l,m,T,a"));
        // Three ids of types A, B and A group into two entries, one per distinct type.
        assertEquals(2, PLMIDAnalyser.groupByType(List.of("PLMIDv0(1,l,m,A,a)", "PLMIDv0(2,l,m,B,a)", "PLMIDv0(3,l,m,A,a)")).size());

        // Columns are split by alias: a.PLMID, a.V_Name and the unqualified COUNT go to M/A, and
        // b.V_Name goes to M/B. Within a clause the columns keep their order in the SELECT.
        PLMQLSelectClause[] clauses = PLMQLAnalyser.extractSelectClauseFromSearch(
                "SELECT a.PLMID, b.V_Name, a.V_Name, COUNT FROM M/A a, M/B b WHERE a.V_Name='x' ;");
        assertEquals("M/A", clauses[0].getTableName());
        assertEquals(List.of("PLMID", "V_Name", "COUNT"), Collections.list(clauses[0].getColumns()));
        assertEquals(List.of("V_Name"), Collections.list(clauses[1].getColumns()));
        // The statement with table MA and a bare WHERE x must throw; which part of it is refused
        // is not pinned here.
        assertThrows(Exception.class, () -> PLMQLAnalyser.extractSelectClauseFromSearch("SELECT a.PLMID FROM MA a WHERE x ;"));
    }

    @Test
    void pathsGiveTheirEntities() {
        // Declares the types that getFullPath needs to choose an entity class for each id.
        Part006Dictionary.declare();
        String ref = "PLMIDv0(R,l,m,PRODUCTCFG/VPMReference,a)";
        String inst = "PLMIDv0(I,l,m,PRODUCTCFG/VPMInstance,a)";
        PLMxEntityPath path = new PLMxEntityPath(new String[] {ref, inst});
        // The target is the last id given.
        assertEquals(inst, path.getTarget());
        // Paths compare by their ids, not by identity.
        assertEquals(path, new PLMxEntityPath(new String[] {ref, inst}));
        // Each id becomes an entity chosen by its type: VPMReference gives a reference entity and
        // VPMInstance a reference-instance entity. Each entity keeps the id it came from.
        PLMxEntityDef[] entities = path.getFullPath(new Context("local"));
        assertInstanceOf(PLMxReferenceEntity.class, entities[0]);
        assertInstanceOf(PLMxRefInstanceEntity.class, entities[1]);
        assertEquals(inst, entities[1].getPLMIdentifier());
        assertNull(new PLMxEntityPath("PLMIDv0(X,l,m,PLMCORE/Unknown,a)").getFullPath(), "an unknown core type gives no path");
    }

    @Test
    void equalPathsFindEachOtherInAMap() {
        String[] ids = {"PLMIDv0(R,l,m,PRODUCTCFG/VPMReference,a)", "PLMIDv0(I,l,m,PRODUCTCFG/VPMInstance,a)"};
        Map<PLMxEntityPath, String> implementing = new HashMap<>();
        // hashCode must agree with equals, since the lookup below uses a second path built from
        // the same ids.
        implementing.put(new PLMxEntityPath(ids), "link");
        assertEquals("link", implementing.get(new PLMxEntityPath(ids)));
    }

    @Test
    void selectAndFilterBuilders() throws Exception {
        PLMxQuerySelect select = new PLMxQuerySelect("PRODUCTCFG.Ext(Custo)", "PRODUCTCFG", "VPMReference");
        assertEquals("PRODUCTCFG", select.getCusto());
        select.addAttribute("V_Name");
        // addAttributeInFirst puts PLMID ahead of the V_Name added before it, so the list reads
        // PLMID, V_Name.
        select.addAttributeInFirst("PLMID");
        assertTrue(select.containsAttribute("V_Name"));
        assertEquals(List.of("PLMID", "V_Name"), select.getAttributesAsList());

        PLMxJExpAttrFilterCriterion like = new PLMxJExpAttrFilterCriterion("M/A", "V_Name", PLMxJExpAttrFilterCriterion.LIKE, "B*");
        PLMxJExpAttrFilterCriterion eq = new PLMxJExpAttrFilterCriterion("M/B", "V_Rank", PLMxJExpAttrFilterCriterion.EQUALS, "2");
        // Only M/A has an alias, so its criterion prints as T0.V_Name while M/B keeps its own
        // name.
        Map<String, String> aliases = Map.of("M/A", "T0");
        // LIKE values are quoted with spaces around the operator, EQUALS values appear bare after
        // =, and the output ends with a space.
        assertEquals("ATTRIBUTE_FILTER T0.V_Name LIKE 'B*' AND M/B.V_Rank=2 ",
                new PLMxJExpandAttributeFilter(PLMxJExpandAttributeFilter.AND, new PLMxJExpAttrFilterCriterion[] {like, eq}).toPLMQLFormat(aliases));
        // Only the joining operator differs between AND and OR.
        assertEquals("ATTRIBUTE_FILTER T0.V_Name LIKE 'B*' OR M/B.V_Rank=2 ",
                new PLMxJExpandAttributeFilter(PLMxJExpandAttributeFilter.OR, new PLMxJExpAttrFilterCriterion[] {like, eq}).toPLMQLFormat(aliases));
    }

    @Test
    void streamHolders() throws Exception {
        // Two hex digits per byte: 00, FF and 7F give the signed bytes 0, -1 and 127, and encoding
        // back gives the same uppercase text.
        byte[] data = HexaUtil.hexa("00FF7F");
        assertArrayEquals(new byte[] {0, -1, 127}, data);
        assertEquals("00FF7F", HexaUtil.hexa(data));
        // < and & are escaped as XML entities.
        assertEquals("a&lt;b&amp;", HexaUtil.encodeValue("a<b&"));
        // A holder built from bytes returns them through getOutputStream, and one built from a
        // stream returns the written bytes through getStream.
        assertArrayEquals(data, new PLMxStreamHolder(data, "f.bin").getOutputStream().toByteArray());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data);
        assertArrayEquals(data, new PLMxStreamHolder(out, "f.bin").getStream());
    }

    @Test
    void dictionaryUtility() {
        Part006Dictionary.declare();
        Context ctx = new Context("local");
        // The core-type constant chooses which type of the custo is returned. REFERENCE on
        // PRODUCTCFG, given here in extension form, yields VPMReference, and PORT on PLMCORE
        // yields PLMPort.
        assertEquals("VPMReference", PLMDictionaryServices.getPLMType(ctx, "PRODUCTCFG.Ext(X)", PLMDictionaryServices.REFERENCE));
        assertEquals("PLMPort", PLMDictionaryServices.getPLMType(ctx, "PLMCORE", PLMDictionaryServices.PORT));
        assertEquals(PLMDictionaryServices.REPINSTANCE, PLMDictionaryServices.getCoreType(ctx, "PRODUCTCFG/VPMRepInstance"));
        // Any Class/ name counts as CLASS whatever follows it, while a name without a modeler
        // prefix gives -1.
        assertEquals(PLMDictionaryServices.CLASS, PLMDictionaryServices.getCoreType(ctx, "Class/Anything"));
        assertEquals(-1, PLMDictionaryServices.getCoreType(ctx, "VPMReference"));
        // Inheritance is checked one way: the specialized reference inherits from the core
        // reference, but not the reverse.
        assertTrue(PLMDictionaryServices.inheritFromType(ctx, "PRODUCTCFG/VPMReference", "PLMCORE/PLMCoreReference"));
        assertFalse(PLMDictionaryServices.inheritFromType(ctx, "PLMCORE/PLMCoreReference", "PRODUCTCFG/VPMReference"));
        assertTrue(PLMDictionaryServices.isSpecializationOf(ctx, "PRODUCTCFG", "PLMCORE"));
        // The custo is found from the bare type name.
        assertEquals("PRODUCTCFG", PLMDictionaryServices.getCustoFromType(ctx, "VPMInstance"));
        // Enum lookups work both ways, name to number and number to name, and a name that is not
        // declared gives -1.
        assertEquals(1, PLMDictionaryServices.getEnumValue(ctx, "PRODUCTCFG/VPMReference", "V_Rank", "High"));
        assertEquals("High", PLMDictionaryServices.getEnumValue(ctx, "PRODUCTCFG/VPMReference", "V_Rank", 1));
        assertEquals(-1, PLMDictionaryServices.getEnumValue(ctx, "PRODUCTCFG/VPMReference", "V_Rank", "Low"));
        assertEquals("String", PLMDictionaryServices.getAttributeType(ctx, "PRODUCTCFG/VPMReference", "PLM_ExternalID"));
    }

    @Test
    void disciplinesAreAuthorizedWhereTheTypeOrItsParentDeclaresThem() {
        Part006Dictionary.declare();
        // Design is added to the parent type only, so the check on VPMReference has to reach
        // PLMCoreReference to find it.
        matrix.db.StandInDatabase.get().typeDecl("PLMCoreReference").disciplines.add("Design");
        Context ctx = new Context("local");
        assertTrue(PLMDictionaryServices.isAuthorizedDiscipline(ctx, "Design", "PRODUCTCFG/VPMReference"));
        assertFalse(PLMDictionaryServices.isAuthorizedDiscipline(ctx, "Other", "PRODUCTCFG/VPMReference"));
    }
}

/*
 * Declares minimal core, production system and product dictionaries, then builds the data the
 * resource lookups need. That data is a station whose scope link points at a Cell, and a
 * connection owned by the Cell that ties a Robot to a weld instance. It also adds who links from
 * the station and from a Drill operation. The resource modeler's scope, with and where lookups are
 * then checked, along with the who lookup of the common navigation service. Each test instance
 * resets the database when it is built, so the objects made here start from an empty store.
 */
package com.lanvebex.vplm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

/** The PPR services find the resources of systems and operations through the resource modeler (012's lookups). */
class Part043ResourceDataAccessTest {
    /**
     * A field initializer runs once per test instance, and JUnit 5 creates one instance per test
     * method by default.
     */
    private final StandInDatabase db = fresh();

    /**
     * The reset comes before get, so the database returned holds nothing from earlier tests.
     */
    private static StandInDatabase fresh() {
        StandInDatabase.reset();
        return StandInDatabase.get();
    }

    /**
     * Each object's PLM_ExternalID equals its name, which is the value the assertions read back.
     */
    private StandInDatabase.Obj object(String type, String name) {
        StandInDatabase.Obj o = db.createObject(type, name, "A", "vplm", "VPLM_SMB");
        o.attributes.put("PLM_ExternalID", name);
        return o;
    }

    private static String plmid(StandInDatabase.Obj o) {
        return PLMCoreServices.plmidOf(o).toPLMQLFormat();
    }

    /** A connection of the type owned by the owner, with one relation of the role to the element. */
    private StandInDatabase.Obj connection(String type, StandInDatabase.Obj owner) {
        // The connection is created with an empty policy, unlike the objects, and only records its
        // owner; sr adds its relations.
        StandInDatabase.Obj c = db.createObject(type, "c", "A", "vplm", "");
        c.attributes.put("V_Owner", plmid(owner));
        return c;
    }

    /**
     * Adds one semantic relation path from the link to a single element, with the given role and
     * Reference semantics.
     */
    private void sr(StandInDatabase.Obj link, String role, String elementId, String elementType) {
        StandInDatabase.PathRec p = db.createPath("SemanticRelation", link.id, Collections.singletonList(elementId));
        p.attributes.put("role", role);
        p.attributes.put("semantics", "Reference");
        // the host's navigation names the element by its type without the modeler
        p.attributes.put("type." + elementId, elementType);
        p.attributes.put("kind." + elementId, "businessobject");
    }

    /** The PLM_ExternalID of each who resource of the operation, as 012 answers them. */
    private static List<Object> whoNames(PLMCoreModelerSession session, StandInDatabase.Obj operation) throws Exception {
        // Only the first entry of each row is read; a null entry is kept as null, so the
        // assertions see both the count and the order of the rows.
        List<Object> names = new ArrayList<>();
        for (PLMxEntityDef[] row : DELJCommonServicesNav.getWhoResourcesInContext(session, plmid(operation)))
            names.add(row[0] == null ? null : row[0].getAttributes().get("PLM_ExternalID"));
        return names;
    }

    @Test
    void scopeWithAndWhoResourcesAreFoundForTheSystemAndItsOperation() throws Exception {
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        IVPLMCoreDictionaryModeler core = dico.declareModeler("PLMCORE", null);
        // The first six core type names are declared with no parent, and PLMCoreReference gets the
        // external id that the other references inherit.
        for (int i = 0; i < 6; i++)
            core.declareType(PLMDictionaryServices.coreType[i], null);
        core.getType(null, "PLMCoreReference").declareAttribute("PLM_ExternalID", "String", "free", false);
        IVPLMCoreDictionaryModeler ps = dico.declareModeler("DELLmiProductionSystem", "PLMCORE");
        ps.declareType("DELLmiGeneralSystemReference", "PLMCoreReference");
        ps.declareType("CandidateResourceScopeLink", "PLMConnection");
        ps.declareType("DELLmiGeneralOperationReference", "PLMCoreReference");
        IVPLMCoreDictionaryModeler prd = dico.declareModeler("PRODUCTCFG", "PLMCORE");
        prd.declareType("VPMReference", "PLMCoreReference");
        prd.declareType("VPMInstance", "PLMCoreInstance");
        prd.declareType("VPMConnection", "PLMConnection");
        IPLMDictionaryPublicItf publicDico = new IPLMDictionaryPublicItf();
        // The Package property ties each type to its modeler: the VPM types to PRODUCTCFG and the
        // scope link to DELLmiProductionSystem.
        for (String type : new String[] { "CandidateResourceScopeLink", "VPMConnection", "VPMReference", "VPMInstance" })
            publicDico.declareProperty(type, "Package", type.startsWith("VPM") ? "PRODUCTCFG" : "DELLmiProductionSystem");
        db.addUser("u", "p");
        StandInDatabase.Obj station = object("DELLmiProductionSystem/DELLmiGeneralSystemReference", "Station");
        StandInDatabase.Obj cell = object("PRODUCTCFG/VPMReference", "Cell");
        StandInDatabase.Obj robot = object("PRODUCTCFG/VPMReference", "Robot");
        StandInDatabase.Obj welder = object("VPMReference", "Welder"); // the short type, as the host's objects hold it
        StandInDatabase.Obj riveter = object("VPMReference", "Riveter");
        StandInDatabase.Obj drill = object("DELLmiProductionSystem/DELLmiGeneralOperationReference", "Drill");
        // The station's scope link names Cell as its implement target, which getScopeResources
        // answers.
        sr(connection("DELLmiProductionSystem/CandidateResourceScopeLink", station), "PLM_ImplementLink_Target", cell.id, "VPMReference");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        // The weld instance is built in memory on a reference with an empty context and is never
        // created in the database.
        PLMxRefInstanceEntity weld = new PLMxRefInstanceEntity(new PLMxReferenceEntity(new Context(""), "PRODUCTCFG/VPMReference"), null,
                "PRODUCTCFG/VPMInstance");
        // The characters from index 8 up to the first comma of the weld's identifier become the
        // element id that the implement source relation points at.
        String weldPid = weld.getPLMIdentifier().substring(8, weld.getPLMIdentifier().indexOf(','));
        // The with connection is owned by Cell and joins Robot, as a with object, to the weld
        // instance, as the implement source, so asking Cell for the weld's with resources finds
        // Robot.
        StandInDatabase.Obj with = connection("PRODUCTCFG/VPMConnection", cell);
        sr(with, "DEL_LinkToWithObjects", robot.id, "VPMReference");
        sr(with, "PLM_ImplementLink_Source", weldPid, "VPMInstance");
        // The station has one who resource, Welder; the drill has two, Welder then Riveter, the
        // order the assertion expects.
        db.connect("UPR_LinkToWhoResource", station.id, welder.id);
        db.connect("UPR_LinkToWhoResource", drill.id, welder.id);
        db.connect("UPR_LinkToWhoResource", drill.id, riveter.id);

        IResourceDataAccess resources = (IResourceDataAccess) session.getModeler("com.lanvebex.vplm.PLMxResource");
        PLMxReferenceEntity[] scopes = resources.getScopeResources((PLMxReferenceEntity) resources.openEntity(plmid(station)));
        assertEquals(1, scopes.length);
        assertEquals("Cell", scopes[0].getAttributes().get("PLM_ExternalID"));
        PLMxEntityDef[][] withRows = resources.getWithResources(scopes[0], new PLMxRefInstanceEntity[] { weld });
        assertEquals(1, withRows.length);
        assertEquals("Robot", withRows[0][0].getAttributes().get("PLM_ExternalID"));
        // No where relation exists, so the answer is an empty array.
        assertEquals(0, resources.getWhereResources(scopes[0], new PLMxRefInstanceEntity[] { weld }).length, "no where relation");
        assertEquals(Arrays.asList("Welder"), whoNames(session, station));
        assertEquals(Arrays.asList("Welder", "Riveter"), whoNames(session, drill));
        // Robot has no scope link, and the answer for it is null rather than an empty array.
        assertNull(resources.getScopeResources((PLMxReferenceEntity) resources.openEntity(plmid(robot))), "a reference with no scope");
    }
}

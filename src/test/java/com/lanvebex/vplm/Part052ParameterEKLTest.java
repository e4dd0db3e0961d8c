/*
 * Registers the parameter and FST custom mappings on a connected context, then calls EKL functions
 * by name: ConnectToParameter, the parameter navigations and GetPartsAndFst. Each test starts from
 * a reset database in which PARParameterReal is declared under PARParameter; objects of that type
 * are accepted as parameters, while VPMReference objects are refused. The function table is read
 * from the database state "kwe.functions" after the setup's add calls have run.
 */
package com.lanvebex.vplm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.EKLEngine.common.lib.PLMIDSet;
import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part052ParameterEKLTest {
    private StandInDatabase db;
    private Context ctx;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        db.declareType("PARParameterReal", "PARParameter");
        ctx = new Context("standin");
        ctx.setUser("u");
        ctx.connect();
        new ParameterServerCustoMapping.KweParameterServerCustoMapping().add(ctx);
        new FstServerCustoMapping.KweFstServerCustoMapping().add(ctx);
    }

    /** The engine finds the function by its EKL name among the registered ones and calls it. */
    private IKweValue call(String function, IKweValue... args) throws Exception {
        // The state call returns the map stored under that key, creating an empty HashMap if none
        // exists. The first element of an entry is a class name, which is loaded and instantiated
        // through its no-argument constructor on each call. A name that is not registered gives
        // null, and indexing it then throws a NullPointerException.
        Map<String, Object[]> functions = db.state("kwe.functions", HashMap::new);
        return ((IKweSignatureMethod) Class.forName((String) functions.get(function)[0]).getDeclaredConstructor().newInstance()).execute(ctx, args);
    }

    private IKweValue entity(StandInDatabase.Obj obj) {
        // Wraps the object's plmid in a PLMEnt and turns it into a Kwe value for the engine.
        return KweInterfacesServices.getKweValueFactory().createValueFromInstance(ctx, new PLMEnt(ctx, PLMCoreServices.plmidOf(obj)));
    }

    @Test
    void connectToParameterLinksTheObjectToTheParameter() throws Exception {
        StandInDatabase.Obj part = db.createObject("VPMReference", "part", "A", "vplm", "");
        StandInDatabase.Obj length = db.createObject("PARParameterReal", "length", "A", "vplm", "");

        // ConnectToParameter returns null and leaves a single relationship behind.
        assertNull(call("ConnectToParameter", entity(part), entity(length)));

        StandInDatabase.Rel usage = db.relationships().get(0);
        // The relationship runs from the part to the parameter.
        assertEquals(part.id + ">" + length.id, usage.from + ">" + usage.to);
    }

    @Test
    void connectToAnObjectThatIsNoParameterIsRefused() throws Exception {
        StandInDatabase.Obj part = db.createObject("VPMReference", "part", "A", "vplm", "");
        StandInDatabase.Obj other = db.createObject("VPMReference", "other", "A", "vplm", "");
        // The exact message is checked, not only the exception type.
        assertEquals("The object to connect to is not a PLM Parameter",
                assertThrows(KweEvaluationException.class, () -> call("ConnectToParameter", entity(part), entity(other))).getMessage());
        // The refusal leaves no relationship behind.
        assertTrue(db.relationships().isEmpty());
    }

    /** 052's navigations answer the parameters an object aggregates and uses; 035's GetPartsAndFst what a mechanical connection points at. */
    @Test
    void navigationFunctionsAnswerTheLinkedObjects() throws Exception {
        // PLMCoreInstance is declared with no parent for this test only, before the navigation
        // calls.
        db.declareType("PLMCoreInstance", null);
        StandInDatabase.Obj part = db.createObject("VPMReference", "part", "A", "vplm", "");
        StandInDatabase.Obj length = db.createObject("PARParameterReal", "length", "A", "vplm", "");
        StandInDatabase.Obj mass = db.createObject("PARParameterReal", "mass", "A", "vplm", "");
        // Mass is linked to the part through a V_Owner connection, and length through
        // ConnectToParameter, so GetPLMParameters answers both: mass first, then length.
        db.connect("VPLMrel/PLMConnection/V_Owner", part.id, mass.id);
        call("ConnectToParameter", entity(part), entity(length));
        assertEquals(List.of(PLMCoreServices.plmidOf(mass).toPLMQLFormat(), PLMCoreServices.plmidOf(length).toPLMQLFormat()),
                List.of(((PLMIDSet) call("GetPLMParameters", entity(part)).getImplementationObject()).toStringTable()));
        // GetPointingObjects navigates back from the parameter to the part.
        assertEquals(List.of(PLMCoreServices.plmidOf(part).toPLMQLFormat()),
                List.of(((PLMIDSet) call("GetPointingObjects", entity(length)).getImplementationObject()).toStringTable()));

        StandInDatabase.Obj mcx = db.createObject("CATMCXMechanicalConnection", "mcx", "A", "vplm", "");
        // The mechanical connection points at the part's physicalid, not its id, through a
        // semantic relation with the Reference role.
        db.createPath("SemanticRelation", mcx.id, List.of(part.physicalid)).attributes.put("role", "Reference");
        assertEquals(List.of(PLMCoreServices.plmidOf(part).toPLMQLFormat()),
                List.of(((PLMIDSet) call("GetPartsAndFst", entity(mcx)).getImplementationObject()).toStringTable()));
    }
}

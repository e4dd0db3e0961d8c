/*
 * Tests the bridge between knowledge values and Java objects used by opening functions. A Function
 * subclass records the arguments that executeInternal receives and returns a preset output, so
 * each test can check conversion in both directions. Other tests call the OpeningFunctionServices
 * converters directly, or run a PLMQL file function and inspect the commands that StandInDatabase
 * saw. Tests that read entities create data, then set credentials and connect the Context first.
 */
package com.lanvebex.EKLEngine.services.lib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.EKLEngine.common.lib.PLMIDSet;
import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.vplm.modeler.Part013CoreAccessTest;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.Arrays;
import java.util.Date;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part002OpeningFunctionTest {
    private final IKweValueFactory factory = KweInterfacesServices.getKweValueFactory();
    private Context ctx;

    /** An EKL function as a library declares it: it keeps its Java arguments and answers the given output. */
    static class Function extends IPDKOpeningFunction {
        /**
         * Null until execute reaches executeInternal; it keeps the already-converted Java
         * arguments.
         */
        Object[] received;
        Object output;

        @Override
        protected Object executeInternal(Context context, Object[] parameters) {
            received = parameters;
            return output;
        }
    }

    @BeforeEach
    void setUp() {
        // Reset before each test so that objects and commands of one test do not leak into the
        // next; the PLMQL test reads the command list from index 0.
        StandInDatabase.reset();
        ctx = new Context("local");
    }

    private IKweValue list(IKweValue... items) {
        IKweValue value = KweInterfacesServices.type("List").createValue(ctx, null);
        for (int i = 0; i < items.length; i++)
            ((IKweList) value.getImplementationObject()).InsertItem(i + 1, items[i]);
        return value;
    }

    @Test
    void functionGetsJavaArgumentsAndAnswersKnowledgeValues() throws Exception {
        PLMxReferenceEntity entity = new PLMxReferenceEntity(ctx, "PRODUCTCFG/VPMReference");
        Function function = new Function();
        // A List output comes back as a knowledge list of the same size, each element converted on
        // its own type.
        function.output = Arrays.asList("done", 7, entity);

        IKweValue result = function.execute(ctx, new IKweValue[] {
                list(factory.createInteger(ctx, 2), factory.createString(ctx, "a")), factory.createBoolean(ctx, true) });

        // The nested knowledge list arrives as a nested Object[], and the Boolean as a Boolean.
        assertArrayEquals(new Object[] { new Object[] { 2, "a" }, true }, function.received);
        IKweList items = (IKweList) result.instanceValue();
        assertEquals(3, items.GetSize());
        assertEquals("done", items.GetItem(1).stringValue());
        assertEquals(7, items.GetItem(2).intValue());
        // The entity comes back as a PLMEnt holding its PLMID, compared in PLMQL format because
        // that text is what getPLMIDFromIKweValue returns.
        PLMID id = ((PLMEnt) items.GetItem(3).instanceValue().getRealObject()).getPLMID();
        assertEquals(new PLMID(entity.getPLMIdentifier()).toPLMQLFormat(), id.toPLMQLFormat());
        assertEquals(id.toPLMQLFormat(), OpeningFunctionServices.getPLMIDFromIKweValue(items.GetItem(3)));
    }

    @Test
    void entityArgumentReachesTheFunctionAsTheEntityReadFromTheDatabase() throws Exception {
        StandInDatabase.Obj rep = Part013CoreAccessTest.documentRep();
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
        Function function = new Function();

        function.execute(ctx, new IKweValue[] {
                factory.createValueFromInstance(ctx, new PLMEnt(ctx, PLMCoreServices.plmidOf(rep))) });

        // A PLMEnt argument reaches the function as the entity read from the database, recognised
        // here by its PLM_ExternalID.
        assertEquals("Rep1", ((PLMxEntityDef) function.received[0]).getAttributes().get("PLM_ExternalID"));
    }

    /** Arguments of the PLMID and PLMIDSet knowledge types reach the function as the entities they name. */
    @Test
    void idArgumentsReachTheFunctionAsTheEntitiesReadFromTheDatabase() throws Exception {
        PLMID id = PLMCoreServices.plmidOf(Part013CoreAccessTest.documentRep());
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
        PLMIDSet set = new PLMIDSet(ctx);
        set.addPLMID(id);
        Function function = new Function();

        function.execute(ctx, new IKweValue[] { KweInterfacesServices.type("PLMID").createValue(ctx, id), set });

        assertEquals("Rep1", ((PLMxEntityDef) function.received[0]).getAttributes().get("PLM_ExternalID"));
        // The PLMIDSet arrives as an Object[] whose elements are entities, not ids.
        assertEquals("Rep1", ((PLMxEntityDef) ((Object[]) function.received[1])[0]).getAttributes().get("PLM_ExternalID"));
    }

    @Test
    void nestedArraysConvertToListsAndBack() throws Exception {
        Date date = new Date(0);
        // The array holds a double, a Date and a nested array so that each converts to a knowledge
        // value and back to an equal array.
        Object[] java = { new Object[] { 1.5, date }, "s" };

        IKweValue value = OpeningFunctionServices.convertObjectToIKweValue(ctx, factory, java);
        Object back = OpeningFunctionServices.convertIKweValueToObject(ctx, KweInterfacesServices.getKweDictionary(),
                value.getType(), value);

        assertArrayEquals(java, (Object[]) back);
    }

    @Test
    void missingArgumentsAndUnsupportedOutputsAreRefused() {
        Function function = new Function();
        // An empty argument array is refused with the message "wrong arguments".
        assertEquals("wrong arguments",
                assertThrows(KweEvaluationException.class, () -> function.execute(ctx, new IKweValue[0])).getMessage());
        // A Long output cannot be converted back, so execute fails even with valid arguments.
        function.output = 5L;
        assertThrows(KweEvaluationException.class, () -> function.execute(ctx, new IKweValue[] { factory.createString(ctx, "x") }));
        assertThrows(KweEvaluationException.class,
                () -> OpeningFunctionServices.convertObjectToIKweValue(ctx, factory, new Object[] { "a", null }));
    }

    @Test
    void plmqlFunctionRunsItsFileOnTheInputIdsAndLeavesThemOut() throws Exception {
        ctx.setUser("u");
        ctx.connect();
        PLMID id = new PLMID("VPMReference", "P1", "L1", "M1");
        IKweValue input = factory.createValueFromInstance(ctx, new PLMEnt(ctx, id));

        IKweValue result = new IPMLOpeningFunction("Part002Children.plmql") {
        }.execute(ctx, new IKweValue[] { input });

        // The PLMQL answer yields no ids here, and the input ids are not added to the result.
        assertEquals(0, ((PLMIDSet) result.getImplementationObject()).toStringTable().length);
        // The first command sent must carry the input PLMID in PLMQL format.
        assertTrue(StandInDatabase.get().commands().get(0).contains(id.toPLMQLFormat()), StandInDatabase.get().commands().toString());
        // The false flag sets how the file is looked up; a file that cannot be found fails with
        // "cannot retrieve" and its name.
        assertEquals("cannot retrieve none.plmql", assertThrows(KweEvaluationException.class,
                () -> new IPMLOpeningFunction("none.plmql", false) {
                }.execute(ctx, new IKweValue[] { input })).getMessage());
    }
}

/*
 * Calls the EKL functions GetImplemented and GetImplementing the way the knowledge engine would,
 * and checks the paths and links they return. Through host it reuses Part007ImplementLinkNavTest:
 * linked builds and saves an implement link and opens host's session, and close shuts it
 * afterwards. call looks up the function's class in the database's kwe.functions state, wraps the
 * object in an input list, and executes the function with that list and an output list that
 * receives the links. library connects a context as user u and adds the EKL navigation library to
 * it before any call.
 */
package com.lanvebex.vplm.implementLinkNav.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.StandInKweList;
import com.lanvebex.vplm.VPLMJImplementLinkEKLNavLibrary;
import com.matrixone.plmql.cmd.PLMID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class Part074ImplementLinkEKLNavTest {
    private final IKweValueFactory values = KweInterfacesServices.getKweValueFactory();
    /**
     * Created with new, so JUnit runs no open for it; host.session stays null until linked sets
     * it.
     */
    private final Part007ImplementLinkNavTest host = new Part007ImplementLinkNavTest();

    @AfterEach
    void close() throws Exception {
        // In the scope-link test linked is never called, so the session is null and nothing is
        // closed.
        if (host.session != null)
            host.close();
    }

    /** The engine finds the function by its EKL name and calls it with a list of the object and an output list. */
    private IKweValue call(Context ctx, String function, String plmid, StandInKweList out) throws Exception {
        // Element 0 of each entry is the name of the class that implements the function.
        Map<String, Object[]> functions = StandInDatabase.get().state("kwe.functions", HashMap::new);
        StandInKweList in = new StandInKweList();
        // KWE lists are 1-based here: items are inserted and read at index 1.
        in.InsertItem(1, values.createValueFromInstance(ctx, new PLMEnt(ctx, PLMID.buildFromString(plmid))));
        // Each call builds a fresh instance by reflection and passes the input list first and the
        // output list second.
        return ((IKweSignatureMethod) Class.forName((String) functions.get(function)[0]).getDeclaredConstructor().newInstance())
                .execute(ctx, new IKweValue[] { values.createValueFromInstance(ctx, in), values.createValueFromInstance(ctx, out) });
    }

    /** The host's context, the library added. */
    private static Context library() throws Exception {
        // Logs in as u/p, the user that linked or the test adds to the database.
        Context ctx = new Context("standin");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
        // Adds the EKL navigation library to this context.
        new VPLMJImplementLinkEKLNavLibrary.KweVPLMJImplementLinkEKLNavLibrary().add(ctx);
        return ctx;
    }

    @Test
    void implementedAndImplementingObjectsWithTheirLinks() throws Exception {
        // ends[0] is the system and ends[1] the function.
        String[] ends = Part007ImplementLinkNavTest.linked(host);
        Context ctx = library();
        StandInKweList links = new StandInKweList();
        // The result is a list of paths; item 1 of the first path is the implemented function, and
        // the link goes into the output list.
        IKweList paths = (IKweList) call(ctx, "GetImplemented", ends[0], links).instanceValue();
        assertEquals(ends[1], ((PLMEnt) ((IKweList) paths.GetItem(1).instanceValue()).GetItem(1).instanceValue().getRealObject()).getPLMID().toPLMQLFormat());
        // the link, the last item of the output list
        assertEquals(1, links.GetSize());
        // The link's PLMID carries the SystemImplementLink type that linked authored.
        assertEquals("RFLPLMImplementConnection/SystemImplementLink", ((PLMEnt) links.GetItem(1).instanceValue().getRealObject()).getPLMID().getTypeName());
        // A new output list, so the link from the first call is not mixed into this one.
        paths = (IKweList) call(ctx, "GetImplementing", ends[1], new StandInKweList()).instanceValue();
        assertEquals(ends[0], ((PLMEnt) ((IKweList) paths.GetItem(1).instanceValue()).GetItem(1).instanceValue().getRealObject()).getPLMID().toPLMQLFormat());
    }

    /** The types of 044's scope links from a general system to a function (also 007's test). */
    static void declareScopeLinkTypes() {
        Part006Dictionary.declare();
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        dico.declareModeler("RFLPLMImplementConnection", "PLMCORE").declareType("RFLPLMImplementConnection", "PLMConnection");
        dico.getModeler(null, "RFLPLMImplementConnection").declareType("MfgProductionPlanning", "RFLPLMImplementConnection");
        dico.declareModeler("DELLmiProductionSystem", "PLMCORE").declareType("DELLmiGeneralSystemReference", "PLMCoreReference");
        dico.declareModeler("DELFmiFunctionalModel", "PLMCORE").declareType("DELFmiFunctionReference", "PLMCoreReference");
    }

    /** Two systems scoping one function by 044's scope links (owned by the system): each answers its function, the function both systems once. */
    @Test
    void implementedAndImplementingOfScopeLinks() throws Exception {
        // linked is not used here, so host.session stays null and close skips it.
        declareScopeLinkTypes();
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        Context ctx = library();
        // line and cell are systems, car is the function.
        StandInDatabase.Obj[] objects = { db.createObject("DELLmiGeneralSystemReference", "line", "A", "vplm", ""),
                db.createObject("DELLmiGeneralSystemReference", "cell", "A", "vplm", ""), db.createObject("DELFmiFunctionReference", "car", "A", "vplm", "") };
        List<INavBusObject> buses = new ArrayList<>();
        for (StandInDatabase.Obj o : objects)
            buses.add((INavBusObject) StandInNav.bus(o.id));
        // line and cell are each paired with car, giving two scope links.
        CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf().createScopeLinks(ctx, new IPLMDictionaryPublicFactory().getDictionary()
                .getClass(ctx, "MfgProductionPlanning"), buses.subList(0, 2), List.of(buses.get(2), buses.get(2)), false);

        IKweList paths = (IKweList) call(ctx, "GetImplemented", PLMCoreServices.plmidOf(objects[0]).toPLMQLFormat(), new StandInKweList()).instanceValue();
        // One path from line, leading to car.
        assertEquals(1, paths.GetSize());
        assertEquals(objects[2].physicalid, ((PLMEnt) ((IKweList) paths.GetItem(1).instanceValue()).GetItem(1).instanceValue().getRealObject()).getPLMID().getPid());
        paths = (IKweList) call(ctx, "GetImplementing", PLMCoreServices.plmidOf(objects[2]).toPLMQLFormat(), new StandInKweList()).instanceValue();
        // Two paths from car, one per system.
        assertEquals(2, paths.GetSize());
    }
}

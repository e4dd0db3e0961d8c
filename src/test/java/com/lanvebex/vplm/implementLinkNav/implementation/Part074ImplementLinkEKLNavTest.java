package com.lanvebex.vplm.implementLinkNav.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.StandInKweList;
import com.lanvebex.vplm.VPLMJImplementLinkEKLNavLibrary;
import com.matrixone.plmql.cmd.PLMID;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class Part074ImplementLinkEKLNavTest {
    private final IKweValueFactory values = KweInterfacesServices.getKweValueFactory();
    private final Part007ImplementLinkNavTest host = new Part007ImplementLinkNavTest();

    @AfterEach
    void close() throws Exception {
        host.close();
    }

    /** The engine finds the function by its EKL name and calls it with a list of the object and an output list. */
    private IKweValue call(Context ctx, String function, String plmid, StandInKweList out) throws Exception {
        Map<String, Object[]> functions = StandInDatabase.get().state("kwe.functions", HashMap::new);
        StandInKweList in = new StandInKweList();
        in.InsertItem(1, values.createValueFromInstance(ctx, new PLMEnt(ctx, PLMID.buildFromString(plmid))));
        return ((IKweSignatureMethod) Class.forName((String) functions.get(function)[0]).getDeclaredConstructor().newInstance())
                .execute(ctx, new IKweValue[] { values.createValueFromInstance(ctx, in), values.createValueFromInstance(ctx, out) });
    }

    @Test
    void implementedAndImplementingObjectsWithTheirLinks() throws Exception {
        String[] ends = Part007ImplementLinkNavTest.linked(host);
        Context ctx = new Context("standin");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
        new VPLMJImplementLinkEKLNavLibrary.KweVPLMJImplementLinkEKLNavLibrary().add(ctx);
        StandInKweList links = new StandInKweList();
        IKweList paths = (IKweList) call(ctx, "GetImplemented", ends[0], links).instanceValue();
        assertEquals(ends[1], ((PLMEnt) ((IKweList) paths.GetItem(1).instanceValue()).GetItem(1).instanceValue().getRealObject()).getPLMID().toPLMQLFormat());
        // the link, the last item of the output list
        assertEquals(1, links.GetSize());
        assertEquals("RFLPLMImplementConnection/SystemImplementLink", ((PLMEnt) links.GetItem(1).instanceValue().getRealObject()).getPLMID().getTypeName());
        paths = (IKweList) call(ctx, "GetImplementing", ends[1], new StandInKweList()).instanceValue();
        assertEquals(ends[0], ((PLMEnt) ((IKweList) paths.GetItem(1).instanceValue()).GetItem(1).instanceValue().getRealObject()).getPLMID().toPLMQLFormat());
    }
}

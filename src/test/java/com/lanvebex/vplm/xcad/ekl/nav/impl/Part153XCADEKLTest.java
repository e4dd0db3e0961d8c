/*
 * Checks the GetXCADPointed knowledge function. A dependency link is created from a drawing to a
 * part, the function library registers its functions, and the function is looked up by name and
 * instantiated by reflection. The function must list the one pointed object for the drawing and
 * return an empty list for an object with no links.
 */
package com.lanvebex.vplm.xcad.ekl.nav.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.i3dx.kwe.I3DXSpecializationFactory;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.vplm.xcad.authoring.utility.XCADAuthoringProvider;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.StringList;

import org.junit.jupiter.api.Test;

class Part153XCADEKLTest {

    @Test
    void getXCADPointedListsTheObjectsADependencyLinkPoints() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        db.declareType("XCADReference", "VPMReference");
        Context ctx = new Context("standin");
        ctx.setUser("designer");
        ctx.connect();
        StandInDatabase.Obj part = db.createObject("XCADReference", "part", "A", "vplm", "");
        StandInDatabase.Obj drawing = db.createObject("XCADReference", "drawing", "A", "vplm", "");
        StandInDatabase.Obj lonely = db.createObject("XCADReference", "lonely", "A", "vplm", "");
        // The drawing is the dependant and the part is the provider, so the part is what the
        // drawing points to.
        XCADAuthoringProvider.getXCADDependencyLinkAuthoring("v1").createDependencyLink(ctx, drawing.physicalid, part.physicalid, null, "Drawing", "SW", "D1", "U1", null);

        // Registering the library records each function in the store's kwe.functions state, with
        // the implementing class name as the first array element.
        new VPLMJXCADEKLNavLibrary.VPLMXCADEKLNavFunctions().add(null);
        Map<String, Object[]> functions = db.state("kwe.functions", HashMap::new);
        IKweSignatureMethod function = (IKweSignatureMethod) Class.forName((String) functions.get("GetXCADPointed")[0]).getDeclaredConstructor().newInstance();

        IKweList pointed = (IKweList) function.execute(ctx, new IKweValue[] {entity(ctx, drawing)}).instanceValue();
        // GetItem is given 1 for the list's only item.
        assertEquals(1, pointed.GetSize());
        assertEquals("XCADReference", pointed.GetItem(1).instanceValue().getType().getName());
        assertEquals(0, ((IKweList) function.execute(ctx, new IKweValue[] {entity(ctx, lonely)}).instanceValue()).GetSize());
    }

    private static IKweValue entity(Context ctx, StandInDatabase.Obj obj) throws Exception {
        // Only physicalid and type are selected, and the wrapper builds the knowledge value from
        // them.
        StringList select = new StringList(new String[] {"physicalid", "type"});
        return KweInterfacesServices.getKweValueFactory().createValueFromInstance(ctx,
                I3DXSpecializationFactory.wrapFromBusinessObject(ctx, new BusinessObject(obj.id).select(ctx, select)));
    }
}

/*
 * Checks that getXCADFileName picks, for each product reference, the representation whose CAD file
 * origin matches the reference's own CAD origin. It then joins that representation's
 * PLM_ExternalID to the given output directory. The StandInDatabase gets two extensions, two
 * references and, under each reference, one representation per origin. A session then resolves the
 * modeler by class name and asks for both file names. The two references store their origin
 * differently: one as a plain value, the other as a list text.
 */
package com.lanvebex.vplm.productAuthoring.xCAD;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.modeler.PLMCoreEntityFactory;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductXCAD;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.io.File;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part138CProductXCADTest {

    /** The file of a reference is its xCAD representation for the reference's CAD origin (a single value or the values' list), in the output directory. */
    @Test
    void theXCADFileNameIsTheRepOfTheReferencesCADOriginInTheDirectory() throws Exception {
        Part006Dictionary.declare();
        StandInDatabase db = StandInDatabase.get();
        // Attribute keys set below take the form "Ext(package/extension).attribute", so they must
        // match these declared extension and attribute names exactly.
        db.declareExtension("XCADAssembly", "XCADExtension");
        db.declareAttribute("XCADExtension", "V_CADOrigin", "String", "User", true);
        db.declareExtension("XCADAssembly", "XCADRepExtension");
        db.declareAttribute("XCADRepExtension", "V_CADFileOrigin", "String", "User", false);
        db.addUser("u", "p");
        StandInDatabase.Obj bike = db.createObject("PRODUCTCFG/VPMReference", "bike", "A", "vplm", "VPLM_SMB");
        bike.attributes.put("Ext(XCADAssembly/XCADExtension).V_CADOrigin", "SW");
        StandInDatabase.Obj car = db.createObject("PRODUCTCFG/VPMReference", "car", "A", "vplm", "VPLM_SMB");
        // The car's origin is a list text holding one value, while the bike's is a bare value, so
        // both forms of V_CADOrigin are exercised.
        car.attributes.put("Ext(XCADAssembly/XCADExtension).V_CADOrigin", "[\"EPLAN\"]");
        for (StandInDatabase.Obj product : new StandInDatabase.Obj[] { bike, car })
            for (String origin : new String[] { "EPLAN", "SW" }) {
                // Each product gets repEPLAN and repSW, so only the origin decides the pick. For
                // the bike, origin SW must give "bike.SW" rather than "bike.EPLAN".
                StandInDatabase.Obj rep = db.createObject("PRODUCTCFG/VPMRepReference", "rep" + origin, "A", "vplm", "VPLM_SMB");
                rep.attributes.put("Ext(XCADAssembly/XCADRepExtension).V_CADFileOrigin", origin);
                rep.attributes.put("PLM_ExternalID", product.name + "." + origin);
                db.connect("PRODUCTCFG/VPMRepInstance", product.id, rep.id);
            }
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        IVPLMProductXCAD xcad = (IVPLMProductXCAD) session.getModeler("com.lanvebex.vplm.productAuthoring.xCAD.VPLMProductXCAD");
        // The path is made absolute so the expected new File(out, ...).getPath() compares equal to
        // what the modeler builds from the same directory text.
        String out = new File("out").getAbsolutePath();
        // The reference entity is built from the bike's PLMID in PLMQL text with null attributes,
        // so the modeler must read the CAD origin itself.
        assertEquals(new File(out, "bike.SW").getPath(), xcad.getXCADFileName(PLMCoreEntityFactory.buildReference(session.getContext(), PLMCoreServices.plmidOf(bike).toPLMQLFormat(), null), out));
        assertEquals(new File(out, "car.EPLAN").getPath(), xcad.getXCADFileName(PLMCoreEntityFactory.buildReference(session.getContext(), PLMCoreServices.plmidOf(car).toPLMQLFormat(), null), out));
    }
}

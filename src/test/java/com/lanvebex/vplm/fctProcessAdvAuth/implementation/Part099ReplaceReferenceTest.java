package com.lanvebex.vplm.fctProcessAdvAuth.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.fctProcessAdvAuth.interfaces.IVPLMFctProcessAdvAuth;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.plmql.cmd.PLMID;

import java.util.List;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

/** 099 replaceReferenceForInstance as the host calls it, on an instance that carries a prerequisite. */
class Part099ReplaceReferenceTest {
    @Test
    void anInstanceWithAPrerequisiteIsClonedOntoTheNewReference() throws Exception {
        Part006Dictionary.declare();
        // The instance type gets the V_hasConfigEffectivity attribute, so the dictionary knows the
        // types that the objects and the relationship below are created with.
        IVPLMCoreDictionaryModeler fct = VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELFmiFunctionalModel", "PLMCORE");
        fct.declareType("CreateAssembly", "PLMCoreReference");
        fct.declareType("DELFmiFunctionIdentifiedInstance", "PLMCoreInstance").declareAttribute("V_hasConfigEffectivity", "String", "User", false);
        StandInDatabase db = StandInDatabase.get();
        // The session opened below logs on with this same user and password.
        db.addUser("u", "p");
        StandInDatabase.Obj parent = db.createObject("CreateAssembly", "car", "A", "vplm", "");
        StandInDatabase.Obj oldRef = db.createObject("CreateAssembly", "door", "A", "vplm", "");
        StandInDatabase.Obj newRef = db.createObject("CreateAssembly", "door2", "A", "vplm", "");
        // The instance is a relationship from parent to oldRef; its id fills all three id slots of
        // the PLMID passed to the modeler.
        StandInDatabase.Rel inst = db.connect("DELFmiFunctionIdentifiedInstance", parent.id, oldRef.id);
        StandInDatabase.Obj port = db.createObject("DELFmiProcessPrerequisitePort", "port", "", "vplm", "");
        // This path ties the prerequisite port to the instance, and its RoleSemantics value is
        // what the second assertion expects to find on the clone.
        StandInNav.createSR(port.id, "DELFmi_PrerequisiteCst_Target", "Reference3", List.of(StandInNav.bus(inst.id)))
                .attributes.put("RoleSemantics", "DELFmi_PrerequisiteCst_TargetReference3");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        IVPLMFctProcessAdvAuth authoring = (IVPLMFctProcessAdvAuth) session.getModeler("com.lanvebex.vplm.fctProcessAdvAuth.implementation.VPLMFctProcessAdvAuth");

        // Both ids go in PLMQL text form, each type prefixed with the modeler name; the returned
        // string is parsed back to get the clone's physical id.
        String replaced = authoring.replaceReferenceForInstance(new PLMID("DELFmiFunctionalModel/" + inst.type, inst.id, inst.id, inst.id).toPLMQLFormat(),
                new PLMID("DELFmiFunctionalModel/" + newRef.type, newRef.physicalid, newRef.physicalid, newRef.physicalid).toPLMQLFormat());
        session.closeSession(true);
        // the clone goes from the same parent to the new reference, keeps the old logical id and the prerequisite
        StandInDatabase.Rel clone = db.findRel(PLMID.buildFromString(replaced).getPid());
        // The clone must run from the same parent to newRef and keep the old instance id as its
        // logicalid.
        assertEquals(List.of(parent.id, newRef.id, inst.id), List.of(clone.from, clone.to, clone.attributes.get("logicalid")));
        // Comparing with a one-element list requires exactly one path owned by the clone.
        assertEquals(List.of("DELFmi_PrerequisiteCst_TargetReference3"), db.paths().stream().filter(p -> p.owner.equals(clone.id))
                .map(p -> p.attributes.get("RoleSemantics")).toList());
        // The old instance relationship must be gone once the clone replaces it.
        assertEquals(null, db.findRel(inst.id));
    }
}

/*
 * Tests the navigation services over data put straight into the StandInDatabase singleton. setUp
 * makes two VPMReference objects joined by a VPMInstance relation, plus a function reference,
 * target, whose logicalid and majorid attributes are L1 and M1. srTo hangs a SemanticRelation path
 * with a role off an owner id. The PLM ids read back have the form
 * PLMIDv0(id,logicalid,majorid,type,), and the type carries a package prefix only when the
 * database type was declared with one.
 */
package com.lanvebex.vplm.modelerBaseNav.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part135NavServicesTest {
    private final Context ctx = new Context("local");
    private StandInDatabase db;
    private StandInDatabase.Rel instance;
    private StandInDatabase.Obj target;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        StandInDatabase.Obj parent = db.createObject("VPMReference", "P", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj child = db.createObject("VPMReference", "C", "A", "vplm", "VPLM_SMB");
        instance = db.connect("VPMInstance", parent.id, child.id);
        target = db.createObject("DELFmiFunctionReference", "F", "A", "vplm", "VPLM_SMB");
        target.attributes.put("logicalid", "L1");
        target.attributes.put("majorid", "M1");
    }

    /**
     * Creates a path of type SemanticRelation owned by the given id, with the element as its only
     * step, and stores the role on it; the services below select paths by that role.
     */
    private void srTo(String owner, String role, StandInDatabase.Obj element) {
        db.createPath("SemanticRelation", owner, Collections.singletonList(element.id)).attributes.put("role", role);
    }

    @Test
    void entitiesAreOpenedThroughTheCoreAccessInTheOrderOfTheIds() throws Exception {
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        IVPLMCoreDictionaryModeler core = dico.declareModeler("PLMCORE", null);
        // Only the first six core type names are declared, each without a parent; the next line
        // looks PLMCoreReference up among them.
        for (String coreType : Arrays.copyOf(PLMDictionaryServices.coreType, 6))
            core.declareType(coreType, null);
        core.getType(null, "PLMCoreReference").declareAttribute("PLM_ExternalID", "String", "free", false);
        dico.declareModeler("PRODUCTCFG", "PLMCORE").declareType("VPMReference", "PLMCoreReference");
        db.addUser("u", "p");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        String first = plmid(db.createObject("VPMReference", "R1", "A", "vplm", "VPLM_SMB"));
        String second = plmid(db.createObject("VPMReference", "R2", "A", "vplm", "VPLM_SMB"));

        // The ids are given second one first, and the entities come back in that same order, not
        // in creation order.
        PLMxEntityDef[] opened = VPLMModelerBaseNavServices.openEntities(session.getVPLMAccess(), new String[] { second, first });

        assertEquals(Arrays.asList(second, first), Arrays.asList(opened[0].getPLMIdentifier(), opened[1].getPLMIdentifier()));
        // An id naming no object gives null instead of an exception.
        assertNull(VPLMModelerBaseNavServices.openEntity(session.getVPLMAccess(), "PLMIDv0(none,none,none,PRODUCTCFG/VPMReference,)"));
    }

    /**
     * Sets PLM_ExternalID to the object's name and builds its PLM id with the physical id in all
     * three id fields. For an object whose physical id is P this gives
     * PLMIDv0(P,P,P,PRODUCTCFG/VPMReference,).
     */
    private static String plmid(StandInDatabase.Obj o) {
        o.attributes.put("PLM_ExternalID", o.name);
        return "PLMIDv0(" + o.physicalid + "," + o.physicalid + "," + o.physicalid + ",PRODUCTCFG/VPMReference,)";
    }

    @Test
    void implementedObjectsAreThePathsOfTheImplementLinkOfTheInstance() throws Exception {
        srTo(instance.id, "PLM_ImplementLink_Target", target);

        List<String> ids = VPLMModelerBaseNavServices.getImplementedObjectsFromSRonInstance(ctx, instance.id, "VPMInstance");

        // The function reference's type was never declared with a package, so its PLM id is
        // PLMIDv0(target id,L1,M1,DELFmiFunctionReference,) with no prefix.
        assertEquals(Collections.singletonList("PLMIDv0(" + target.id + ",L1,M1,DELFmiFunctionReference,)"), ids);
    }

    @Test
    void anSROfAnotherRoleOnTheInstanceIsRefused() {
        srTo(instance.id, "PLM_Scope_Target", target);

        // A path of another role is not skipped: the call fails with MatrixException.
        assertThrows(MatrixException.class,
                () -> VPLMModelerBaseNavServices.getImplementedObjectsFromSRonInstance(ctx, instance.id, "VPMInstance"));
    }

    @Test
    void relationsOfTheInstanceAreTheSRPathsOfTheRoleOrNullWhenNone() throws Exception {
        PLMxRefInstanceEntity inst = new PLMxRefInstanceEntity(new PLMxReferenceEntity(ctx, "PRODUCTCFG/VPMReference"), null,
                "PRODUCTCFG/VPMInstance");
        // The path is owned by the pid part of the in-session instance's PLM id, not by the
        // relation made in setUp.
        srTo(PLMIDService.convertToPLMID(inst.getPLMIdentifier()).getPid(), "PLM_Scope_Target", target);

        // The role is given in lower case, yet it matches the stored PLM_Scope_Target. Each path
        // becomes one list of element PLM ids in the returned set.
        Set<List<String>> relations = VPLMModelerBaseNavServices.getRelationsFromInstance(inst, "plm_scope_target", ctx);

        assertEquals(Collections.singleton(Collections.singletonList("PLMIDv0(" + target.id + ",L1,M1,DELFmiFunctionReference,)")),
                relations);
        // When no path has the requested role the result is null, not an empty set.
        assertNull(VPLMModelerBaseNavServices.getRelationsFromInstance(inst, "PLM_ImplementLink_Target", ctx));
    }

    @Test
    void oldOxidsOfObjectsAndConnectionsBecomePLMIDsOfTheirPackage() throws Exception {
        // Declaring both types under PRODUCTCFG puts that prefix into the PLM ids checked below.
        db.declareType("VPMReference", "PLMCoreReference", "PRODUCTCFG");
        db.declareType("VPMInstance", "PLMCoreInstance", "PRODUCTCFG");
        StandInDatabase.Obj ref = db.createObject("VPMReference", "R", "A", "vplm", "VPLM_SMB");
        ref.attributes.put("logicalid", "LR");
        ref.attributes.put("majorid", "MR");
        instance.attributes.put("logicalid", "LI");
        instance.attributes.put("majorid", "MI");

        // A business object is named by its physical id and a connection by its relation id. The
        // result maps each of those ids to a PLM id built from it and from the logicalid and
        // majorid attributes set above.
        Map<String, String> plmids = VPLMOldToNextGenUtilities.getInstance().getPLMIDs_From_Oxids(ctx,
                Arrays.asList(new Oxid(ref.physicalid, "VPMReference", BaseKind.businessobject),
                        new Oxid(instance.id, "VPMInstance", BaseKind.connection)));

        assertEquals("PLMIDv0(" + ref.physicalid + ",LR,MR,PRODUCTCFG/VPMReference,)", plmids.get(ref.physicalid));
        assertEquals("PLMIDv0(" + instance.id + ",LI,MI,PRODUCTCFG/VPMInstance,)", plmids.get(instance.id));
        // An oxid of kind path is refused with MatrixException.
        assertThrows(MatrixException.class, () -> VPLMOldToNextGenUtilities.getInstance().getPLMIDs_From_Oxids(ctx,
                Collections.singletonList(new Oxid(ref.physicalid, "VPMReference", BaseKind.path))));
    }
}

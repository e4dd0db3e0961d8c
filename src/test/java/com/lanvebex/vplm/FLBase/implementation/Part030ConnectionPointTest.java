/*
 * Checks FLConnectionPoint, built either from entities or from a PLMxEntityPath of identifiers.
 * setUp declares the core types and a functional modeler with a connector type, then opens a core
 * modeler session. It also opens an existing functional reference through the session's access,
 * for use as the owner. The tests check that a point on a port resolves to the reference that
 * holds the port, that a point on a bare reference has no owner, and that two points compare equal
 * when their paths do.
 */
package com.lanvebex.vplm.FLBase.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modelerBaseNav.services.VPLMModelerBaseNavServices;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.util.Hashtable;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part030ConnectionPointTest {
    private IPLMxCoreAccess access;
    private PLMxReferenceEntity owner;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        IVPLMCoreDictionaryModeler core = dico.declareModeler("PLMCORE", null);
        // The loop declares the first six entries of coreType as root types of PLMCORE.
        for (int i = 0; i < 6; i++)
            core.declareType(PLMDictionaryServices.coreType[i], null);
        // Declaring PLM_ExternalID here lets the opened reference carry its "F1" value.
        core.getType(null, "PLMCoreReference").declareAttribute("PLM_ExternalID", "String", "free", false);
        IVPLMCoreDictionaryModeler fct = dico.declareModeler("RFLPLMFunctional", "PLMCORE");
        fct.declareType("RFLPLMFunctionalReference", "PLMCoreReference");
        fct.declareType("RFLPLMFunctionalConnector", "PLMPort");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        access = session.getVPLMAccess();
        StandInDatabase.Obj ref = db.createObject("RFLPLMFunctional/RFLPLMFunctionalReference", "F1", "A", "vplm", "VPLM_SMB");
        ref.attributes.put("PLM_ExternalID", "F1");
        // The physical id fills the first three slots, followed by the modeler/type name and an
        // empty last field; openEntity reads the object back through access from this text.
        String id = "PLMIDv0(" + ref.physicalid + "," + ref.physicalid + "," + ref.physicalid + ",RFLPLMFunctional/RFLPLMFunctionalReference,)";
        // The cast holds because the declared type derives from PLMCoreReference.
        owner = (PLMxReferenceEntity) VPLMModelerBaseNavServices.openEntity(access, id);
    }

    /**
     * Each call gives a new connector port with a null first constructor argument and an empty
     * attribute table.
     */
    private static PLMxPortEntity port() {
        PLMxPortEntity port = new PLMxPortEntity(null, "RFLPLMFunctional/RFLPLMFunctionalConnector");
        port.setAttributes(new Hashtable<>());
        return port;
    }

    /**
     * The empty anonymous subclass is what lets the test build an FLConnectionPoint directly from
     * a varargs array of entities.
     */
    private FLConnectionPoint pointOn(PLMxEntityDef... path) {
        return new FLConnectionPoint(path, access) {
        };
    }

    @Test
    void theOwnerOfAPortPointIsTheReferenceHoldingThePort() throws Exception {
        PLMxPortEntity port = port();
        // getOwner below resolves its result from this link between port and reference.
        port.setOwner(owner);

        PLMxReferenceEntity found = pointOn(port).getOwner();

        assertEquals(owner.getPLMIdentifier(), found.getPLMIdentifier());
        assertNull(pointOn(owner).getOwner(), "a reference is no port or instance: it has no owner");
    }

    @Test
    void pointsAreEqualWhenTheirPathsAre() {
        PLMxPortEntity port = port();
        // The path holds one identifier, the port's, so it matches a point built on the port
        // entity itself.
        FLConnectionPoint byIds = new FLConnectionPoint(new PLMxEntityPath(new String[] { port.getPLMIdentifier() }), access) {
        };

        assertTrue(pointOn(port).equals(byIds));
        // The owner's path holds the reference's identifier, not the port's, so the two points
        // differ.
        assertFalse(pointOn(owner).equals(byIds));
    }
}

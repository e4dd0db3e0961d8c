/*
 * Tests the security side of PLMCoreAccess: the token it gives for each operation, and the rule
 * that a core attribute change is logged only when its IP protection is in the set passed in.
 * setUp declares V_discipline on PLMCoreReference and VPMReference under PRODUCTCFG, then opens a
 * session for u and takes the access by class name. The last test checks that the protection
 * tables are searched by attribute name, which can differ from the constant's name.
 */
package com.lanvebex.vplm.modeler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.util.Collections;
import java.util.Hashtable;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part124SecurityTokenTest {
    private PLMCoreAccess access;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        StandInDatabase.get().addUser("u", "p");
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        dico.declareModeler("PLMCORE", null).declareType("PLMCoreReference", null)
                .declareAttribute("V_discipline", "String", "external", false);
        dico.declareModeler("PRODUCTCFG", "PLMCORE").declareType("VPMReference", "PLMCoreReference");
        PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
        access = (PLMCoreAccess) session.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
    }

    @Test
    void theCoreAccessModelerHoldsTheCoreTokenForEveryOperation() {
        PLMxSecurityToken token = (PLMxSecurityToken) access.getSecurityToken();

        // getSecurityToken returns the shared PLMxCoreAccessSecurityToken.token itself, not an
        // equal copy.
        assertSame(PLMxCoreAccessSecurityToken.token, token);
        // Read, create, update, link and delete each grant only PLMCORE.
        for (String[] granted : new String[][] { token.getReadToken(), token.getCreateToken(), token.getUpdateToken(),
                token.getLinkToken(), token.getDeleteToken() })
            assertArrayEquals(new String[] { "PLMCORE" }, granted);
    }

    @Test
    void aCoreAttributeIsUpdatedOnlyWhenItsIPProtectionIsGranted() throws Exception {
        PLMxReferenceEntity entity = new PLMxReferenceEntity(access.getContext(), "PRODUCTCFG/VPMReference");
        entity.setAttributes(new Hashtable<>());
        // V_discipline is marked modified on an entity whose attribute table starts empty.
        entity.updateAttribute("V_discipline", "Design");

        // With an empty protection set the change is refused and null returned; with
        // V_discipline's protection it is accepted.
        assertNull(access.putModificationsInLog(entity, Collections.emptySet()));
        assertNotNull(access.putModificationsInLog(entity, Collections.singleton(PLMxProductIPProtection.V_discipline)));
    }

    @Test
    void ipProtectionTablesAreKeyedByTheAttributeName() {
        // Lookup goes by attribute name: V_User stands for owner, so owner finds it and V_User
        // finds nothing, while updatestamp matches under both names.
        assertSame(PLMxConfigIPProtection.V_User, PLMxConfigIPProtection.getAttrByName("owner"));
        assertNull(PLMxConfigIPProtection.getAttrByName("V_User"));
        assertSame(PLMxMxIntIPProtection.updatestamp, PLMxMxIntIPProtection.getAttrByName("updatestamp"));
    }
}

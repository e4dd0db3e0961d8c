/*
 * Tests implement-link navigation, and scope links authored and then navigated, using a
 * StandInDatabase reset before each test. Setup stores an implement link as a single
 * SemanticRelation path owned by the operation instance, with the part as its only element. The
 * first test navigates that path directly. The other two first declare the scope-link dictionary
 * with declareScopeLinkTypes(), create scope links through the authoring modeler, and commit. They
 * then navigate the links in both directions or ask each product for its scoping references.
 */
package com.lanvebex.vplm.fctProcessNav.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.fctProcessAuthoring.interfaces.IVPLMFctProcessImplementLinkAuthoring;
import com.lanvebex.vplm.fctProcessNav.interfaces.IVPLMFctProcessImplementLinkNav;
import com.lanvebex.vplm.fctProcessNav.interfaces.IVPLMFctProcessImplementLinkNav.implLinkNavPathMode;
import com.lanvebex.vplm.fctProcessNav.utility.MBOMSLOutputInfo;
import com.lanvebex.vplm.fctProcessNav.utility.MBOMILRelationInformation;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.util.List;
import java.util.Map;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part104FctProcessNavTest {
    PLMCoreModelerSession session;
    StandInDatabase.Rel operation;
    StandInDatabase.Rel part;

    /** A process whose operation (an instance) implements a part of a product, as the host holds it. */
    @BeforeEach
    void open() throws Exception {
        // Resets the shared database so objects from earlier tests do not remain. The later find
        // calls by type, name and revision expect one "process" and one "product".
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        db.addUser("u", "p");
        IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
        db.declareType("DELFmiFunctionInstance", null);
        db.declareType("DELFmiFunctionIdentifiedInstance", "DELFmiFunctionInstance");
        for (String[] t : new String[][] { { "DELFmiFunctionReference", "DELFmiFunctionalModel" },
                { "DELFmiFunctionIdentifiedInstance", "DELFmiFunctionalModel" }, { "VPMReference", "PRODUCTCFG" }, { "VPMInstance", "PRODUCTCFG" } }) {
            db.declareType(t[0], db.parentType(t[0]));
            dictionary.declareProperty(t[0], "Package", t[1]);
        }
        StandInDatabase.Obj process = db.createObject("DELFmiFunctionReference", "process", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj step = db.createObject("DELFmiFunctionReference", "step", "A", "vplm", "VPLM_SMB");
        operation = db.connect("DELFmiFunctionIdentifiedInstance", process.id, step.id);
        StandInDatabase.Obj product = db.createObject("VPMReference", "product", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj bolt = db.createObject("VPMReference", "bolt", "A", "vplm", "VPLM_SMB");
        part = db.connect("VPMInstance", product.id, bolt.id);
        // The path is owned by the operation itself and holds only a target role, with no source
        // path. The navigation below reads it from that owner.
        StandInDatabase.PathRec link = db.createPath("SemanticRelation", operation.id, List.of(part.id));
        link.attributes.put("role", "PLM_ImplementLink_Target");
        link.attributes.put("semantics", "Reference3");
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
    }

    @AfterEach
    void close() throws Exception {
        session.closeSession(true);
    }

    @Test
    void navigatesThePathTheOperationImplements() throws Exception {
        IVPLMFctProcessImplementLinkNav nav = (IVPLMFctProcessImplementLinkNav) session
                .getModeler("com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessImplementLinkNav");
        // The same id is passed as all three id arguments, as in the other tests.
        String operationPLMID = PLMIDService.convertToPLMID("DELFmiFunctionalModel/DELFmiFunctionIdentifiedInstance", operation.id, operation.id,
                operation.id).toPLMQLFormat();
        Map<String, MBOMILRelationInformation> implemented = nav.getImplementedInstancesPathsFromList(List.of(operationPLMID),
                new boolean[] { true, false, false, false });
        MBOMILRelationInformation info = implemented.get(operationPLMID);
        // One pointed object whose full path has a single id, the part instance, and whose status
        // reports it as solved.
        assertEquals(1, info.getPointedObjectIDs().size());
        String[] path = info.getPointedObjectIDs().get(0).getFullPathIDs();
        assertEquals(1, path.length);
        assertEquals(part.id, PLMIDService.convertToPLMID(path[0]).getPid());
        assertEquals(List.of(true), info.getStatusIsSolved());
    }

    /** The host's dictionary of 102's scope link from a process to a product. */
    private static void declareScopeLinkTypes() {
        // Declares PLMCORE with every core type, gives PLMCoreReference and PLMConnection a
        // PLM_ExternalID attribute, and then declares the three modelers the scope link involves.
        IVPLMCoreDictionary dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
        IVPLMCoreDictionaryModeler core = dico.declareModeler("PLMCORE", null);
        for (String type : PLMDictionaryServices.coreType)
            core.declareType(type, null);
        core.getType(null, "PLMCoreReference").declareAttribute("PLM_ExternalID", "String", "User", false);
        core.getType(null, "PLMConnection").declareAttribute("PLM_ExternalID", "String", "User", false);
        dico.declareModeler("DELFmiFunctionalModel", "PLMCORE").declareType("DELFmiFunctionReference", "PLMCoreReference");
        dico.declareModeler("PRODUCTCFG", "PLMCORE").declareType("VPMReference", "PLMCoreReference");
        dico.declareModeler("DELFmiFunctionalModelImplementCnx", "PLMCORE").declareType("DELFmiProcessImplementCnx", "PLMConnection");
    }

    /** The process scopes the product through 102's scope link, saved; the navigation goes both ways along it. */
    @Test
    void navigatesTheScopeLinkOfTheProcess() throws Exception {
        declareScopeLinkTypes();
        StandInDatabase db = StandInDatabase.get();
        // Looks objects up by type, name and revision "A", then converts each to its PLMQL PLMID.
        // These strings are compared later with what navigation returns.
        String process = PLMCoreServices.plmidOf(db.find("DELFmiFunctionReference", "process", "A")).toPLMQLFormat();
        String product = PLMCoreServices.plmidOf(db.find("VPMReference", "product", "A")).toPLMQLFormat();
        IVPLMFctProcessImplementLinkAuthoring authoring = (IVPLMFctProcessImplementLinkAuthoring) session
                .getModeler("com.lanvebex.vplm.fctProcessAuthoring.implementation.VPLMFctProcessImplementLinkAuthoring");
        assertEquals(MBOMSLOutputInfo.errorStatus.ok, authoring.createScopeLink(process, product, false, false).getErrorStatusValue());
        // Saves the scope link before navigation, so both directions are read from the committed
        // data.
        session.commitSession(false);
        IVPLMFctProcessImplementLinkNav nav = (IVPLMFctProcessImplementLinkNav) authoring;
        PLMxJResultSet row = session.getVPLMAccess().getProperties(process);
        // next() moves to the first row before extractEntityFromRow() turns it into an entity.
        row.next();
        // From the process, [0][0] is the first entry of the first implemented path, expected to
        // be the product.
        assertEquals(product, nav.getImplemented(implLinkNavPathMode.complete, new PLMxEntityDef[] { row.extractEntityFromRow() })[0][0].getPLMIdentifier());
        row = session.getVPLMAccess().getProperties(product);
        row.next();
        // The reverse direction: from the product, the first implementing entry is expected to be
        // the process.
        assertEquals(process, nav.getImplementing(implLinkNavPathMode.complete, new PLMxEntityDef[] { row.extractEntityFromRow() })[0][0].getPLMIdentifier());
    }

    /** Plan A scopes the product, plan B the bolt (102's scope links, saved): each product answers its own scoping process. */
    @Test
    void eachProductAnswersItsOwnScopingReferences() throws Exception {
        declareScopeLinkTypes();
        StandInDatabase db = StandInDatabase.get();
        IVPLMFctProcessImplementLinkAuthoring authoring = (IVPLMFctProcessImplementLinkAuthoring) session
                .getModeler("com.lanvebex.vplm.fctProcessAuthoring.implementation.VPLMFctProcessImplementLinkAuthoring");
        // products[0] is the product and products[1] the bolt. The plans array is declared in the
        // same statement and filled in the loop.
        String[] products = { PLMCoreServices.plmidOf(db.find("VPMReference", "product", "A")).toPLMQLFormat(),
                PLMCoreServices.plmidOf(db.find("VPMReference", "bolt", "A")).toPLMQLFormat() }, plans = new String[2];
        for (int i = 0; i < 2; i++) {
            // Plan i scopes products[i], so plan0 scopes the product and plan1 scopes the bolt.
            plans[i] = PLMCoreServices.plmidOf(db.createObject("DELFmiFunctionReference", "plan" + i, "A", "vplm", "VPLM_SMB")).toPLMQLFormat();
            assertEquals(MBOMSLOutputInfo.errorStatus.ok, authoring.createScopeLink(plans[i], products[i], false, false).getErrorStatusValue());
        }
        session.commitSession(false);
        // The expected map has one key per product PLMID, each mapped to a one-element list
        // holding the plan that scopes it.
        assertEquals(Map.of(products[0], List.of(plans[0]), products[1], List.of(plans[1])),
                ((IVPLMFctProcessImplementLinkNav) authoring).getScopingReferencesFromList(List.of(products)));
    }
}

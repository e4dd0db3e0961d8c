/*
 * Tests the modeler that authors and navigates implement links between a process and a product,
 * using a StandInDatabase. Each test starts from the same data: a process reference with one
 * operation instance, a product reference with one part instance, and an open session for user
 * "u". Most tests first store a scope link with scopeLink(), because an operation's implement link
 * is only accepted once its process scopes the product. The last test shows the noExistingScope
 * status returned when no scope link exists. Results are checked through the modeler's own
 * navigation interface or by reading the database's path records directly.
 */
package com.lanvebex.vplm.fctProcessAuthoring.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.data.Part006Dictionary;
import com.lanvebex.vplm.fctProcessAuthoring.interfaces.IVPLMFctProcessAuthoring;
import com.lanvebex.vplm.fctProcessAuthoring.interfaces.IVPLMFctProcessImplementLinkAuthoring;
import com.lanvebex.vplm.fctProcessNav.interfaces.IVPLMFctProcessImplementLinkNav;
import com.lanvebex.vplm.fctProcessNav.utility.MBOMILOutputAndErrorInfo;
import com.lanvebex.vplm.fctProcessNav.utility.MBOMSLOutputInfo;
import com.lanvebex.vplm.modeler.PLMCoreModelerServices;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.util.List;

import matrix.db.StandInDatabase;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Part102FctProcessImplementLinkTest {
    /**
     * open() refills these fields before every test. process and product are the two references a
     * scope link joins. operation and part are the instances under them that an implement link
     * joins.
     */
    PLMCoreModelerSession session;
    StandInDatabase db;
    StandInDatabase.Obj process;
    StandInDatabase.Obj product;
    StandInDatabase.Rel operation;
    StandInDatabase.Rel part;

    /** A process with an operation, a product with a part; the process scopes the product. */
    @BeforeEach
    void open() throws Exception {
        Part006Dictionary.declare();
        // Declares the functional modeler in the core dictionary, with
        // DELFmiFunctionIdentifiedInstance as a PLMCoreInstance subtype. The database-side
        // declarations that follow are a separate registry.
        VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELFmiFunctionalModel", "PLMCORE")
                .declareType("DELFmiFunctionIdentifiedInstance", "PLMCoreInstance");
        db = StandInDatabase.get();
        db.addUser("u", "p");
        IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
        // These two types get their parents here, before the loop runs. The loop passes
        // db.parentType(t[0]) back as the parent, so a type declared here keeps its parent while
        // the loop adds its Package property.
        db.declareType("DELFmiFunctionInstance", null);
        db.declareType("DELFmiFunctionIdentifiedInstance", "DELFmiFunctionInstance");
        // Each pair holds a type and its package. The package is stored as the type's "Package"
        // property and matches the prefix in the PLMIDs the tests build, such as
        // "PRODUCTCFG/VPMInstance".
        for (String[] t : new String[][] { { "DELFmiFunctionReference", "DELFmiFunctionalModel" },
                { "DELFmiFunctionIdentifiedInstance", "DELFmiFunctionalModel" }, { "VPMReference", "PRODUCTCFG" },
                { "VPMInstance", "PRODUCTCFG" }, { "DELFmiProcessImplementCnx", "DELFmiFunctionalModelImplementCnx" } }) {
            db.declareType(t[0], db.parentType(t[0]));
            dictionary.declareProperty(t[0], "Package", t[1]);
        }
        process = db.createObject("DELFmiFunctionReference", "process", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj step = db.createObject("DELFmiFunctionReference", "step", "A", "vplm", "VPLM_SMB");
        // The operation is a relationship from process to step, so it is an instance. Its id is
        // what plmid() wraps as a DELFmiFunctionIdentifiedInstance.
        operation = db.connect("DELFmiFunctionIdentifiedInstance", process.id, step.id);
        product = db.createObject("VPMReference", "product", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj bolt = db.createObject("VPMReference", "bolt", "A", "vplm", "VPLM_SMB");
        part = db.connect("VPMInstance", product.id, bolt.id);
        // The session is opened only after the data and user exist, so it can log in as "u" and
        // see every object created above.
        session = PLMCoreModelerSession.getPLMCoreModelerSession("u", "p", "vplm");
        session.openSession();
    }

    @AfterEach
    void close() throws Exception {
        session.closeSession(true);
    }

    /**
     * Builds the PLMQL form of a PLMID by passing the same id for all three id arguments. For
     * example, plmid("PRODUCTCFG/VPMInstance", part.id) names the part instance.
     */
    private static String plmid(String type, String id) {
        return PLMIDService.convertToPLMID(type, id, id, id).toPLMQLFormat();
    }

    /** The scope link as the host holds it once saved: the process (its owner) implements the product. */
    private void scopeLink(StandInDatabase.Obj process) throws Exception {
        // The parameter shadows the process field, so the owner and source can be any process, but
        // the target is always the product field. Both ends are recorded as SemanticRelation paths
        // over physicalid, told apart by their "role" attribute.
        StandInDatabase.Obj scope = db.createObject("DELFmiProcessImplementCnx", "scope", "A", "vplm", "VPLM_SMB");
        // Ownership is stored as a V_Owner connection from the process to the link object.
        db.connect("VPLMrel/PLMConnection/V_Owner", process.id, scope.id);
        db.createPath("SemanticRelation", scope.id, List.of(process.physicalid)).attributes.putAll(
                java.util.Map.of("role", "PLM_ImplementLink_Source", "semantics", "Reference5"));
        db.createPath("SemanticRelation", scope.id, List.of(product.physicalid)).attributes.putAll(
                java.util.Map.of("role", "PLM_ImplementLink_Target", "semantics", "Reference3"));
    }

    @Test
    void aScopeOfARefusedPatternIsRefused() throws Exception {
        IVPLMFctProcessImplementLinkAuthoring authoring = (IVPLMFctProcessImplementLinkAuthoring) session
                .getModeler("com.lanvebex.vplm.fctProcessAuthoring.implementation.VPLMFctProcessImplementLinkAuthoring");
        // getModeler(null, ...) finds the functional modeler that open() declared. This test adds
        // DELFmiFunctionReference to it with a PLM_ExternalID attribute.
        VPLMCoreDictionaryFactory.createInstance().getDictionary().getModeler(null, "DELFmiFunctionalModel")
                .declareType("DELFmiFunctionReference", "PLMCoreReference").declareAttribute("PLM_ExternalID", "String", "free", false);
        // a process does not scope a process
        String[] processes = new String[2];
        // Creates processes "p0" and "p1" under the qualified type name, so both ends of the scope
        // link requested below are processes.
        for (int i = 0; i < 2; i++)
            processes[i] = plmid("DELFmiFunctionalModel/DELFmiFunctionReference",
                    db.createObject("DELFmiFunctionalModel/DELFmiFunctionReference", "p" + i, "A", "vplm", "VPLM_SMB").id);
        assertEquals(MBOMSLOutputInfo.errorStatus.invalidArg, authoring.createScopeLink(processes[0], processes[1], false, false).getErrorStatusValue());
    }

    @Test
    void createsTheOperationImplementLinkAndNavigatesIt() throws Exception {
        IVPLMFctProcessImplementLinkAuthoring authoring = (IVPLMFctProcessImplementLinkAuthoring) session
                .getModeler("com.lanvebex.vplm.fctProcessAuthoring.implementation.VPLMFctProcessImplementLinkAuthoring");
        // Without this scope link, createImplementLinks would report noExistingScope, as
        // unscopedOrUnlinkedInstancesAreRefused shows.
        scopeLink(process);
        String operationPLMID = plmid("DELFmiFunctionalModel/DELFmiFunctionIdentifiedInstance", operation.id);
        PLMxEntityPath partPath = new PLMxEntityPath(plmid("PRODUCTCFG/VPMInstance", part.id));
        List<MBOMILOutputAndErrorInfo> created = authoring.createImplementLinks(List.of(operationPLMID), List.of(partPath), false, false);
        // only failures are reported
        assertEquals(List.of(), created);

        IVPLMFctProcessImplementLinkNav nav = (IVPLMFctProcessImplementLinkNav) authoring;
        // Reads back what the operation now points to. The first pointed object's full path starts
        // with the part instance, whose PLMID carries part.id as its pid.
        String[] implemented = nav.getImplementedInstancesPathsFromList(List.of(operationPLMID), new boolean[] { true, false, false, false })
                .get(operationPLMID).getPointedObjectIDs().get(0).getFullPathIDs();
        assertEquals(part.id, PLMIDService.convertToPLMID(implemented[0]).getPid());
    }

    @Test
    void twoProcessesScopingTheProductAreItsImplementingOnceEach() throws Exception {
        IVPLMFctProcessImplementLinkNav nav = (IVPLMFctProcessImplementLinkNav) session
                .getModeler("com.lanvebex.vplm.fctProcessAuthoring.implementation.VPLMFctProcessImplementLinkAuthoring");
        // Declares the process type as a PLMCoreReference so both processes are read as references
        // when navigating.
        VPLMCoreDictionaryFactory.createInstance().getDictionary().getModeler(null, "DELFmiFunctionalModel").declareType("DELFmiFunctionReference", "PLMCoreReference");
        StandInDatabase.Obj other = db.createObject("DELFmiFunctionReference", "process2", "A", "vplm", "VPLM_SMB");
        scopeLink(process);
        scopeLink(other);
        // Asks which processes implement the product. Each row of the result is one implementing
        // path, and its first entry is the process. The assertion expects the rows in the order
        // the scope links were created.
        PLMxEntityDef[][] implementing = nav.getImplementing(IVPLMFctProcessImplementLinkNav.implLinkNavPathMode.complete,
                new PLMxEntityPath(plmid("PRODUCTCFG/VPMReference", product.id)));
        assertEquals(2, implementing.length);
        assertEquals(List.of(process.id, other.id), List.of(PLMIDService.convertToPLMID(implementing[0][0].getPLMIdentifier()).getPid(),
                PLMIDService.convertToPLMID(implementing[1][0].getPLMIdentifier()).getPid()));
    }

    @Test
    void deletesTheImplementLinkOfAnOperation() throws Exception {
        IVPLMFctProcessImplementLinkAuthoring authoring = (IVPLMFctProcessImplementLinkAuthoring) session
                .getModeler("com.lanvebex.vplm.fctProcessAuthoring.implementation.VPLMFctProcessImplementLinkAuthoring");
        scopeLink(process);
        String operationPLMID = plmid("DELFmiFunctionalModel/DELFmiFunctionIdentifiedInstance", operation.id);
        authoring.createImplementLinks(List.of(operationPLMID), List.of(new PLMxEntityPath(plmid("PRODUCTCFG/VPMInstance", part.id))), false, false);
        // Counts the path records before deletion. A successful delete must remove exactly one of
        // them.
        int paths = db.paths().size();
        assertEquals(MBOMILOutputAndErrorInfo.status.succeeded, authoring.deleteImplementLinks(List.of(operationPLMID), false).get(0).getStatusValue());
        assertEquals(paths - 1, db.paths().size());
        // A second delete of the same operation finds no link and reports noIL rather than
        // succeeded.
        assertEquals(MBOMILOutputAndErrorInfo.status.noIL, authoring.deleteImplementLinks(List.of(operationPLMID), false).get(0).getStatusValue());
    }

    @Test
    void reroutingAnImplementLinkKeepsItsTarget() throws Exception {
        // the implement link of the operation to the part, as the host holds it once saved
        VPLMCoreDictionaryFactory.createInstance().getDictionary().declareModeler("DELFmiFunctionalModelImplementCnx", "PLMCORE")
                .declareType("DELFmiProcessImplementCnx", "PLMConnection");
        StandInDatabase.Obj link = db.createObject("DELFmiProcessImplementCnx", "il", "A", "vplm", "VPLM_SMB");
        link.attributes.put("V_Owner", plmid("DELFmiFunctionalModel/DELFmiFunctionReference", process.id));
        db.createPath("SemanticRelation", link.id, List.of(operation.id)).attributes.putAll(
                java.util.Map.of("role", "PLM_ImplementLink_Source", "semantics", "Reference5"));
        db.createPath("SemanticRelation", link.id, List.of(part.id)).attributes.putAll(
                java.util.Map.of("role", "PLM_ImplementLink_Target", "semantics", "Reference3"));
        // The replacement is a second instance under the same process, pointing at a new "s2"
        // reference.
        StandInDatabase.Rel replacing = db.connect("DELFmiFunctionIdentifiedInstance", process.id, db.createObject("DELFmiFunctionReference", "s2", "A", "vplm", "VPLM_SMB").id);
        IVPLMFctProcessAuthoring authoring = (IVPLMFctProcessAuthoring) session.getModeler(VPLMFctProcessAuthoring.class.getName());
        authoring.rerouteImplementLink(null, instance(operation), instance(replacing), IVPLMFctProcessAuthoring.fctProcessRerouteMode.leaf);
        // The result is read from the database's path records, so the reroute is committed first.
        session.commitSession(false);
        // Collects each of the link's paths as a pair of its role and first element. The set
        // ignores the order of paths, so the check only asks that the source moved to replacing
        // and the target stayed on the part.
        java.util.Set<List<String>> ends = new java.util.HashSet<>();
        for (StandInDatabase.PathRec path : db.paths())
            if (path.owner.equals(link.id))
                ends.add(List.of(path.attributes.get("role"), path.elements.get(0)));
        assertEquals(java.util.Set.of(List.of("PLM_ImplementLink_Source", replacing.id), List.of("PLM_ImplementLink_Target", part.id)), ends);
    }

    private PLMxRefInstanceEntity instance(StandInDatabase.Rel rel) throws Exception {
        // Loads the relationship as a functional identified instance through the session context,
        // which is the entity type rerouteImplementLink takes.
        return (PLMxRefInstanceEntity) PLMCoreModelerServices.getEntity(session.getContext(), plmid("DELFmiFunctionalModel/DELFmiFunctionIdentifiedInstance", rel.id), new java.util.Hashtable());
    }

    @Test
    void unscopedOrUnlinkedInstancesAreRefused() throws Exception {
        IVPLMFctProcessImplementLinkAuthoring authoring = (IVPLMFctProcessImplementLinkAuthoring) session
                .getModeler("com.lanvebex.vplm.fctProcessAuthoring.implementation.VPLMFctProcessImplementLinkAuthoring");
        String operationPLMID = plmid("DELFmiFunctionalModel/DELFmiFunctionIdentifiedInstance", operation.id);
        PLMxEntityPath partPath = new PLMxEntityPath(plmid("PRODUCTCFG/VPMInstance", part.id));
        // No scopeLink() call comes first here, so creating the operation's link fails with
        // noExistingScope.
        assertEquals(MBOMILOutputAndErrorInfo.status.noExistingScope,
                authoring.createImplementLinks(List.of(operationPLMID), List.of(partPath), false, false).get(0).getStatusValue());
        // The operation has no implement link to synchronise, so the first status is noIL.
        assertEquals(MBOMILOutputAndErrorInfo.status.noIL, authoring.synchroniseImplementLinks(List.of(operationPLMID), false, false).get(0).getStatusValue());
    }
}

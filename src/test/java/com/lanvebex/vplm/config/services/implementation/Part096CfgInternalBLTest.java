/*
 * Tests the hooks run before and after a save, on an in-memory database holding one reference, one
 * instance on it and one effectivity. The effectivity is linked to the instance by a
 * SemanticRelation path with role CFG_FilterableObject. Each test builds CRUD entries and runs
 * executePreProcess then executePostProcess with the same writer and error manager. It then checks
 * the instance's PLMInstance attributes, the writer's records or the error manager's state.
 */
package com.lanvebex.vplm.config.services.implementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.matrixone.plmql.cmd.CRUDEntry;
import com.matrixone.plmql.cmd.ErrorManager;
import com.matrixone.plmql.cmd.IConfigurationInternalBL;
import com.matrixone.plmql.cmd.MultiValueAttribute;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.plmql.cmd.SemanticRelationship;
import com.matrixone.plmql.cmd.SimpleAttribute;
import com.matrixone.plmql.cmd.stream.PLMDataSetSaveWriter;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import matrix.db.Context;
import matrix.db.StandInDatabase;

class Part096CfgInternalBLTest {
    private StandInDatabase db;
    private Context ctx;
    /**
     * The instance is a relation, not an object; instId carries its id, while effId carries the
     * effectivity's physical id.
     */
    private StandInDatabase.Rel inst;
    private StandInDatabase.Obj eff;
    private PLMID instId;
    private PLMID effId;

    @BeforeEach
    void setUp() throws Exception {
        StandInDatabase.reset();
        db = StandInDatabase.get();
        // The user and password added here are the ones the context connects with.
        db.addUser("u", "p");
        ctx = new Context("");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
        db.declareType("PLMInstance", null);
        // VPMInstance is declared under PLMInstance, and the tests read the instance flags as
        // PLMInstance-prefixed attributes.
        db.declareType("VPMInstance", "PLMInstance");
        db.declareType("VPMCfgEffectivity", null);
        StandInDatabase.Obj ref = db.createObject("VPMReference", "R", "A", "vplm", "VPLM_SMB");
        // The instance connects the reference to itself.
        inst = db.connect("VPMInstance", ref.id, ref.id);
        eff = db.createObject("VPMCfgEffectivity", "E", "A", "vplm", "VPLM_SMB");
        // This role-tagged path is how the hooks can find the instance from the effectivity when
        // an entry names only the effectivity.
        db.createPath("SemanticRelation", eff.id, List.of(inst.id)).attributes.put("role", "CFG_FilterableObject");
        instId = new PLMID("PLMCORE/VPMInstance", inst.id, "", "");
        effId = new PLMID("VPMCfgEffectivity/VPMCfgEffectivity", eff.physicalid, "", "");
    }

    private boolean save(IConfigurationInternalBL hooks, List<CRUDEntry> entries, PLMDataSetSaveWriter writer, ErrorManager error)
            throws Exception {
        // Because of the short-circuit &&, the post-process runs only when the pre-process returns
        // true.
        return hooks.executePreProcess(ctx, writer, error, entries) && hooks.executePostProcess(ctx, writer, error, entries);
    }

    /** The entries of a save that creates an effectivity on the instance. */
    private List<CRUDEntry> effectivityCreated() {
        MultiValueAttribute<Object> srs = new MultiValueAttribute<>();
        srs.add(new SemanticRelationship("CFG_FilterableObject", List.of(instId)));
        return List.of(
                new CRUDEntry(instId, "propagate", "update", List.of(new SimpleAttribute("V_hasConfigEffectivity")), List.of("FALSE")),
                new CRUDEntry(effId, "propagate", "create", List.of(new SimpleAttribute("V_SRs")), List.of(srs)));
    }

    @Test
    void effectivityCreatedOnASaveSetsTheInstanceFlag() throws Exception {
        List<CRUDEntry> entries = effectivityCreated();
        ErrorManager error = new ErrorManager();

        assertTrue(save(new CfgInternalBL(), entries, new PLMDataSetSaveWriter(), error));
        assertEquals("TRUE", inst.attributes.get("PLMInstance.V_hasConfigEffectivity"));
        assertTrue(error.getErrors().isEmpty());
    }

    @Test
    void aSaveStartedOnAnotherThreadMeanwhileDoesNotSkipTheChecks() throws Exception {
        List<CRUDEntry> entries = effectivityCreated();
        CfgInternalBL hooks = new CfgInternalBL();
        PLMDataSetSaveWriter writer = new PLMDataSetSaveWriter();
        ErrorManager error = new ErrorManager();
        // The pre-process runs on this thread with the real entries before another thread starts a
        // save.
        assertTrue(hooks.executePreProcess(ctx, writer, error, entries));
        Thread other = new Thread(() -> {
            try {
                // The other thread's pre-process has no entries; it must not make the first save's
                // post-process skip its work.
                hooks.executePreProcess(ctx, new PLMDataSetSaveWriter(), new ErrorManager(), List.of());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        other.start();
        other.join();
        // The post-process still applies the first save's entries and sets the flag.
        assertTrue(hooks.executePostProcess(ctx, writer, error, entries));
        assertEquals("TRUE", inst.attributes.get("PLMInstance.V_hasConfigEffectivity"));
    }

    @Test
    void deletingAnInstanceStillPointedByAnEffectivityFailsTheSave() throws Exception {
        // A delete entry carries null attributes and values.
        List<CRUDEntry> entries = List.of(new CRUDEntry(instId, "propagate", "delete", null, null));
        PLMDataSetSaveWriter writer = new PLMDataSetSaveWriter();
        ErrorManager error = new ErrorManager();

        assertFalse(save(new CfgInternalBL(), entries, writer, error));
        // The writer records the instance's id, two errors are raised and the transaction is
        // marked aborted.
        assertEquals(List.of(instId), writer.getRecords());
        assertEquals(2, error.getErrors().size());
        assertTrue(error.isTransactionAborted());
    }

    @Test
    void effectivityDeletedOnImportResetsTheInstanceFoundInTheDatabase() throws Exception {
        // the deleted effectivity's entry names no instance: preCheck finds it by its semantic relation
        inst.attributes.put("PLMInstance.V_EffectivityCompiledForm", "CF");
        // An import operation reports the effectivity as "deleted".
        List<CRUDEntry> entries = List.of(new CRUDEntry(effId, "import", "deleted", null, null));
        assertTrue(save(new CfgInternalBL(), entries, new PLMDataSetSaveWriter(), new ErrorManager()));
        // The instance's flag is reset to FALSE and its compiled form is emptied.
        assertEquals("FALSE", inst.attributes.get("PLMInstance.V_hasConfigEffectivity"));
        assertEquals("", inst.attributes.get("PLMInstance.V_EffectivityCompiledForm"));
    }
}

/*
 * Exercises the dynamic configuration filtering layer. It checks the where-clause strings
 * FilterWhereClauseBuilder produces in each effectivity mode, the init and per-instance
 * applyFilter calls of CfgDynConfigSession, and the baseline effectivities that
 * CfgDynConfigRevisionManager collects. The session and manager tests reset the shared in-memory
 * database and log a Context in through the connect helper before creating objects. The builder
 * test needs no database.
 */
package com.lanvebex.vplm.config.cfgdyn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.config.utilities.FilterWhereClauseBuilder;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import matrix.db.Context;
import matrix.db.StandInDatabase;

class Part082DynFilteringTest {

    /**
     * Registers the user u/p in the given database and then logs a fresh Context in with the same
     * credentials; the user has to exist before connect() is called.
     */
    private static Context connect(StandInDatabase db) throws Exception {
        db.addUser("u", "p");
        Context ctx = new Context("");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
        return ctx;
    }

    @Test
    void whereClausesCarryTheFilterIdPlaceholder() throws Exception {
        // The string argument selects the mode. With "IRPC" the clause applies the filter to both
        // the instance and the unified effectivity compiled forms and leaves the Effectivity
        // Framework interface out.
        String irpc = FilterWhereClauseBuilder.buildFilterWhereClause(null, "F", List.of("CF"), false, false, "IRPC", null, true, false);
        // The placeholder is the builder's filterId constant, not the literal text <filterId>, so
        // callers must replace that constant with the real filter id.
        assertFalse(irpc.contains("<filterId>"));
        String bound = irpc.replace(FilterWhereClauseBuilder.filterId, "7");
        assertTrue(bound.contains("execute[ConfigFiltering_ApplyFilter 7 attribute\\[PLMInstance.V_EffectivityCompiledForm\\] ]"));
        assertTrue(bound.contains("execute[ConfigFiltering_ApplyFilter 7 attribute\\[UnifiedEffectivity.EffCompiledForm\\] ]"));
        assertFalse(bound.contains("Effectivity Framework"));

        String generic = FilterWhereClauseBuilder.buildFilterWhereClause(null, "F", List.of("CF"), false, false, "", null, true, false);
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is
        // exactly the number of occurrences, even when one ends the string; the empty mode gives
        // three ApplyFilter calls.
        assertEquals(3, generic.split("ApplyFilter %filterId% ", -1).length - 1);

        // With a null list, the fifth argument true and "JPO", the whole clause collapses to the
        // bare condition TRUE, which lets every row through.
        assertEquals("TRUE", FilterWhereClauseBuilder.buildFilterWhereClause(null, "F", null, false, true, "JPO", null, true, false));
        // With "REV" passed, the clause instead runs filter F over the from/to physical ids with
        // five FALSE flags, a different shape from the ApplyFilter form.
        assertTrue(FilterWhereClauseBuilder.buildFilterWhereClause(null, "F", List.of("CF"), true, true, "", "REV", false, false)
                .contains("run F from.physicalid from.type.kindof\\[PLMReference\\] physicalid to.physicalid FALSE FALSE FALSE FALSE FALSE from.attribute"));
        String jpo = FilterWhereClauseBuilder.buildFilterWhereClause(null, "F", List.of("CF"), false, false, "JPO", null, true, false);
        // In JPO mode the clause does test the Effectivity Framework interface, and it ends with
        // eight FALSE arguments.
        assertTrue(jpo.endsWith("interface\\[Effectivity Framework\\] FALSE FALSE FALSE FALSE FALSE FALSE FALSE FALSE] )"));
    }

    @Test
    void sessionFiltersAnExpandAndStopsAtTheEngine() throws Exception {
        // Reset first because the database is shared across tests and connect adds a user to it.
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        Context ctx = connect(db);
        StandInDatabase.Obj root = db.createObject("VPMReference", "Root", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj child = db.createObject("VPMReference", "Child", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Rel inst = db.connect("VPMInstance", root.id, child.id);

        // no filter: every instance of the expand passes and the child gets no compiled form
        CfgDynConfigSession session = new CfgDynConfigSession(ctx, "S1", "false", "false", "false", "false");
        // A null filter list with a known instance id makes init succeed, and applyFilter then
        // lets the child through.
        assertTrue(session.init(ctx, List.of(inst.id), null));
        assertTrue(session.applyFilter(ctx, root.physicalid, inst.id, child.physicalid, "FALSE", "", "false", "false"));
        assertNull(session.getCompiledForm(child.physicalid));
        // an unknown instance fails the query and the init
        assertFalse(new CfgDynConfigSession(ctx, "S2", "false", "false", "false", "false").init(ctx, List.of("nope"), null));

        // a filter is split by the native configuration engine: the job ends there
        CfgDynConfigSession filtered = new CfgDynConfigSession(ctx, "S3", "false", "false", "false", "false");
        // A BINARY filter sends init into the native configuration engine; the
        // UnsatisfiedLinkError shows the call got that far.
        assertThrows(UnsatisfiedLinkError.class, () -> filtered.init(ctx, List.of(inst.id), List.of("BINARY")));
    }

    @Test
    void revisionManagerCollectsTheBaselineEffectivitiesOfItsInstances() throws Exception {
        StandInDatabase.reset();
        StandInDatabase db = StandInDatabase.get();
        Context ctx = connect(db);
        StandInDatabase.Obj ref = db.createObject("VPMReference", "R", "A", "vplm", "VPLM_SMB");
        StandInDatabase.Obj rev = db.createObject("ConfigurationRevision", "CR", "A", "vplm", "Config");
        // The instance links the reference to itself, which is enough to give it a relationship
        // id.
        StandInDatabase.Rel inst = db.connect("VPMInstance", ref.id, ref.id);
        StandInDatabase.Rel eff = db.connect("ConfigurationBaselineEffectivity", ref.id, rev.id);
        eff.from = inst.id; // the effectivity link starts from the instance relationship
        // getData returns this composition binary under the cfgRevEffCompBin key.
        eff.attributes.put("ConfigurationBaselineEffectivity.ConfigurationRevCompositionBinary", "BIN");

        CfgDynConfigRevisionManager manager = new CfgDynConfigRevisionManager(ctx);
        // exploreConfigurationRevision has to run before getData; it issues the query that is
        // recorded as the database's first command.
        manager.exploreConfigurationRevision(rev.physicalid);
        Map<String, String> data = manager.getData(inst.id, rev.physicalid);
        assertEquals(Map.of("cfgRevEffPID", eff.id, "cfgRevEffCompBin", "BIN"), data);
        // Argument order matters: instance id first, then revision physical id; swapped, nothing
        // is found and the result is null.
        assertNull(manager.getData(rev.physicalid, inst.id));
        assertTrue(db.commands().get(0).contains("isSubConfiguredBaselineOf"));
    }
}

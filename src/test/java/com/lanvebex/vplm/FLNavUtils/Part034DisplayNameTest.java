/*
 * Checks two navigation helpers against a freshly reset database. The display-name factory's
 * output for a reference and its instance depends on a user preference, which is read and written
 * through a connected context. The object-id lookup reads it from a map of request arguments.
 */
package com.lanvebex.vplm.FLNavUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.data.PLMxDBRefEntity;
import com.lanvebex.vplm.data.PLMxDBRefInstEntity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part034DisplayNameTest {

    @Test
    void theDisplayNameFollowsTheUsersFormatPreference() throws Exception {
        // The reset gives a database with no preference stored, so the null read below holds
        // whatever other tests did before.
        StandInDatabase.reset();
        StandInDatabase.get().addUser("u", "p");
        Context ctx = new Context("local");
        ctx.setUser("u");
        ctx.setPassword("p");
        ctx.connect();
        Hashtable<String, Object> refAttributes = new Hashtable<String, Object>();
        refAttributes.put("PLM_ExternalID", "Pump");
        Hashtable<String, Object> instAttributes = new Hashtable<String, Object>();
        instAttributes.put("V_Name", "Pump.1");
        PLMxDBRefEntity ref = new PLMxDBRefEntity(ctx, "PLMIDv2(,,,,)", "RFLPLMFunctional/RFLPLMFunctionalReference", refAttributes, null, false);
        PLMxDBRefInstEntity inst = new PLMxDBRefInstEntity("PLMIDv2(,,,,)", "RFLPLMFunctional/RFLPLMFunctionalInstance", ref, ref, instAttributes, null, false, false);

        // With no preference stored, the getter returns null and the factory combines both names:
        // reference "Pump", then instance "Pump.1" in parentheses.
        assertNull(FLPreferenceUtils.getPreferenceAsEnum(ctx, FLPreferences.DisplayNameFormat.class));
        assertEquals("Pump (Pump.1)", new FLDisplayNameFactory(ctx).getDisplayName(ref, inst));

        assertTrue(FLPreferenceUtils.setPreferenceAsEnum(ctx, FLPreferences.DisplayNameFormat.Instance));
        assertEquals(FLPreferences.DisplayNameFormat.Instance, FLPreferenceUtils.getPreferenceAsEnum(ctx, FLPreferences.DisplayNameFormat.class));
        // A new factory is built after the preference is set, so this holds even if a factory
        // reads the preference only when it is constructed.
        assertEquals("Pump.1", new FLDisplayNameFactory(ctx).getDisplayName(ref, inst));
        // With a null instance, the Instance format still gives the reference name.
        assertEquals("Pump", new FLDisplayNameFactory(ctx).getDisplayName(ref, null));
    }

    @Test
    void aTableRowIdGivesItsObjectId() {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("objectId", "1.2.3");
        assertEquals("1.2.3", FLUtils.retrieveObjectId(args));
        // Once a table row id is present, it is used over objectId: the row "9.9|4.5.6|7.7|0,1"
        // yields its second pipe-separated field, "4.5.6".
        args.put("emxTableRowId", new String[] { "9.9|4.5.6|7.7|0,1" });
        assertEquals("4.5.6", FLUtils.retrieveObjectId(args));
    }
}

/*
 * Checks that each XCAD provider returns the implementation class of its version: the
 * embedded-component authoring and navigation getters take no version, the family getters take
 * "v1", and the embedded-component authoring refuses an explicit "v1".
 */
package com.lanvebex.vplm.xcad.ec.authoring.impl.v2;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.vplm.xcad.ec.authoring.utility.XCADECAuthoringProvider;
import com.lanvebex.vplm.xcad.ec.nav.impl.v1.VPLMXCADECNav;
import com.lanvebex.vplm.xcad.ec.nav.utility.XCADECNavProvider;
import com.lanvebex.vplm.xcad.family.authoring.impl.v1.VPLMXCADFamilyModelRepAuthoring;
import com.lanvebex.vplm.xcad.family.authoring.utility.XCADFamilyAuthoringProvider;
import com.lanvebex.vplm.xcad.family.nav.impl.v1.VPLMXCADFamilyModelRepNav;
import com.lanvebex.vplm.xcad.family.nav.utility.XCADFamilyNavProvider;

import org.junit.jupiter.api.Test;

class Part148ProvidersTest {
    @Test
    void providersCreateTheImplementationsOfTheirVersion() throws Exception {
        assertTrue(XCADECAuthoringProvider.getXCADECAuthoring() instanceof VPLMXCADECAuthoring);
        assertTrue(XCADFamilyAuthoringProvider.getXCADFamilyRepresentationAuthoring("v1") instanceof VPLMXCADFamilyModelRepAuthoring);
        assertTrue(XCADECNavProvider.getXCADECNav() instanceof VPLMXCADECNav);
        assertTrue(XCADFamilyNavProvider.getXCADFamilyModelRepNav("v1") instanceof VPLMXCADFamilyModelRepNav);
        // The versioned overload throws IllegalArgumentException for "v1", even though the family
        // providers accept that string.
        assertThrows(IllegalArgumentException.class, () -> XCADECAuthoringProvider.getXCADECAuthoring("v1"));
    }
}

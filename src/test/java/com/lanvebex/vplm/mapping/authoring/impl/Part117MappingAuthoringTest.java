/*
 * Creates a mapping element through the mapping authoring service for "v1". The test then reads
 * the object behind the returned PID straight from StandInDatabase to check its type, policy and
 * the attributes derived from each argument.
 */
package com.lanvebex.vplm.mapping.authoring.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.vplm.mapping.authoring.interfaces.IVPLMMappingAuthoring;
import com.lanvebex.vplm.xcad.authoring.utility.XCADAuthoringProvider;

import matrix.db.Context;
import matrix.db.StandInDatabase;

import org.junit.jupiter.api.Test;

class Part117MappingAuthoringTest {

    @Test
    void mappingElementIsCreatedWithEncodedSourceAndHexVersion() throws Exception {
        StandInDatabase.reset();
        // A connected context is needed before the authoring service can write.
        Context ctx = new Context("standin");
        ctx.setUser("designer");
        ctx.connect();
        IVPLMMappingAuthoring auth = XCADAuthoringProvider.getMappingAuthoring("v1");

        // Arguments in order: context PBYCtx, source id SRC-1, source version "1", then S1, M1V,
        // M1M, the target stamp T1 and the target id TARGET.
        String pid = auth.createMappingElement(ctx, IVPLMMappingAuthoring.Mapping_ContextName.PBYCtx, "SRC-1", "1", "S1", "M1V", "M1M",
                "T1", "TARGET");

        StandInDatabase.Obj mapping = StandInDatabase.get().find(pid);
        assertEquals("CATMpgReference", mapping.type);
        assertEquals("VPLM_Replication", mapping.policy);
        assertEquals("PBYCtx", mapping.attributes.get("CATMpgReference.V_ContextName"));
        // The source id is stored with a "PBY:" prefix taken from the context, not as passed.
        assertEquals("PBY:SRC-1", mapping.attributes.get("CATMpgReference.V_SourceIdentifier"));
        // The version "1" is stored in the padded form asserted here, and the same value is
        // written as V_NonM1MajorID.
        assertEquals("0000000000000000000000000000000000000031", mapping.attributes.get("CATMpgReference.V_SourceVersion"));
        assertEquals("0000000000000000000000000000000000000031", mapping.attributes.get("CATMpgReference.V_NonM1MajorID"));
        assertEquals("TARGET", mapping.attributes.get("CATMpgReference.V_TargetIdentifier"));
        assertEquals("T1", mapping.attributes.get("CATMpgReference.V_TargetStamp"));
    }
}

package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;

/** A modeler as a part writes one, for the 003 tests: it exposes the base's writing members. */
public class Part003Modeler extends PLMCoreAbstractModeler {
    protected IPLMSecurityToken getSecurityToken() {
        return null;
    }

    public String getModelerName() {
        return "Part003 Modeler";
    }

    public String getModelerPackageName() {
        return "PRODUCTCFG";
    }

    /** Logs the creation of a new reference of the type, as a modeler's authoring method does. */
    public boolean logNewReference(String type) {
        return addInLog(new com.lanvebex.vplm.operation.PLMxOperationCreateRef(createPLMReferenceEntity(type, null, true)));
    }
}

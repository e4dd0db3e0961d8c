/*
 * Wraps a reference entity as a variability space, forwarding identifier lookups and reading its
 * name from the PLM_ExternalID attribute.
 */
package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

public class PLMxCfgVariabilitySpaceEntity {
    private PLMxReferenceEntity _innerEntity;

    public PLMxCfgVariabilitySpaceEntity (PLMxReferenceEntity ref) {
        this._innerEntity = ref;
    }

    public PLMxReferenceEntity getEntity() {
        return this._innerEntity;
    }

    public String getPLMIdentifier() {
        return this._innerEntity.getPLMIdentifier();
    }

    public String getName() {
        // Returns null when the attribute is absent; a value that is not a String throws
        // ClassCastException.
        return (String) this._innerEntity.getAttributes().get("PLM_ExternalID");
    }

}

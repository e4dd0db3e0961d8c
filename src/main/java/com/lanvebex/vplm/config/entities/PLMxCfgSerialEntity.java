/*
 * Wraps a reference entity as a serial configuration object, exposing the reference and forwarding
 * identifier lookups to it without storing anything else.
 */
package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

public class PLMxCfgSerialEntity {
    private PLMxReferenceEntity _innerEntity;

    public PLMxCfgSerialEntity(PLMxReferenceEntity ref) {
        this._innerEntity = ref;
    }

    public PLMxReferenceEntity getEntity() {
        return this._innerEntity;
    }

    public String getPLMIdentifier() {
        return this._innerEntity.getPLMIdentifier();
    }

}

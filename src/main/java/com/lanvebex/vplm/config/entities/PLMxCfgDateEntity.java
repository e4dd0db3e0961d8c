/*
 * Wraps a reference entity as a configuration date, returning the wrapped reference and forwarding
 * identifier lookups to it, with no state of its own.
 */
package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

/**
 * Define a date
 */
public class PLMxCfgDateEntity {
    private PLMxReferenceEntity _innerEntity;

    public PLMxCfgDateEntity (PLMxReferenceEntity ref) {
        this._innerEntity = ref;
    }

    public PLMxReferenceEntity getEntity() {
        return this._innerEntity;
    }

    public String getPLMIdentifier() {
            return this._innerEntity.getPLMIdentifier();
    }
}

/*
 * Wraps a reference instance as a serial usage, exposing it and forwarding attribute reads, so the
 * returned table comes straight from the wrapped instance.
 */
package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;

import java.util.Hashtable;

public class PLMxCfgSerialUsageEntity {
    private PLMxRefInstanceEntity _innerEntity;

    public PLMxCfgSerialUsageEntity(PLMxRefInstanceEntity ref) {
        this._innerEntity = ref;
    }

    public PLMxRefInstanceEntity getEntity() {
        return this._innerEntity;
    }

    public Hashtable getAttributes() {
        return this._innerEntity.getAttributes();
    }

}

package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;

import java.util.Hashtable;

/**
 * A date usage defines the date value and bounded precision operator of a date
 */
public class PLMxCfgDateUsageEntity {
    private PLMxRefInstanceEntity _innerEntity;

    public PLMxCfgDateUsageEntity(PLMxRefInstanceEntity ref) {
        this._innerEntity = ref;
    }

    public PLMxRefInstanceEntity getEntity() {
        return this._innerEntity;
    }

    /**
     * The attribute table comes straight from the wrapped instance; this class adds no copying or
     * filtering of its own.
     */
    public Hashtable getAttributes() {
        return this._innerEntity.getAttributes();
    }


}

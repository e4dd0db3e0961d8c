package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;

import java.util.Hashtable;

/**
 * A category usage defines the referencing relationship between a schema (Product, Family, ...)
 * and a SerialNumber, Date ...
 */
public class PLMxCfgCategoryUsageEntity {
    private PLMxRefInstanceEntity _innerEntity;

    /**
     * Stores the instance unchecked; every accessor below delegates to it, so a null fails at
     * first use.
     */
    public PLMxCfgCategoryUsageEntity(PLMxRefInstanceEntity ref) {
        this._innerEntity = ref;
    }

    public PLMxRefInstanceEntity getEntity() {
        return this._innerEntity;
    }

    public Hashtable getAttributes() {
        return this._innerEntity.getAttributes();
    }

    /**
     * Owner and reference identifiers are both read from the wrapped instance at each call; this
     * class caches neither.
     */
    public String getOwnerPLMIdentifier() {
        return this._innerEntity.getOwnerPLMIdentifier();
    }
    public String getRefPLMIdentifier() {
        return this._innerEntity.getRefPLMIdentifier();
    }


}

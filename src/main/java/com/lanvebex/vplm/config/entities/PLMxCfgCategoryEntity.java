/*
 * Wraps a reference entity as a configuration category, exposing it and forwarding identifier
 * lookups to it; those lookups need a non-null wrapped reference.
 */
package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

/**
 * Define the category of a schema (product, family)
 */
public class PLMxCfgCategoryEntity {
    private PLMxReferenceEntity _innerEntity;

    public PLMxCfgCategoryEntity(PLMxReferenceEntity ref) {
        this._innerEntity = ref;
    }

    public PLMxReferenceEntity getEntity() {
        return this._innerEntity;
    }

    public String getPLMIdentifier() {
        return this._innerEntity.getPLMIdentifier();
    }
}

/*
 * Wraps a reference instance as a specification usage. Attribute reads and both identifiers, for
 * the owning side and the referenced side, are read from the instance on every call rather than
 * cached here.
 */
package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;

import java.util.Hashtable;

public class PLMxCfgSpecificationUsageEntity {
    private PLMxRefInstanceEntity _innerEntity;

    public PLMxCfgSpecificationUsageEntity(PLMxRefInstanceEntity ref) {
        this._innerEntity = ref;
    }

    public PLMxRefInstanceEntity getEntity() {
        return this._innerEntity;
    }

    public Hashtable getAttributes() {
        return this._innerEntity.getAttributes();
    }

    public String getOwnerPLMIdentifier() {
        return this._innerEntity.getOwnerPLMIdentifier();
    }
    public String getRefPLMIdentifier() {
        return this._innerEntity.getRefPLMIdentifier();
    }


}

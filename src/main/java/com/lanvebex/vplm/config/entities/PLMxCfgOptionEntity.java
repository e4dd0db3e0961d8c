/*
 * Wraps a port entity as an option, forwarding identifier reads and owner assignment to the port,
 * so the owner link is stored on the port itself, not in this wrapper.
 */
package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;

/**
 * Define an option feature attribute
 */
public class PLMxCfgOptionEntity {
    private PLMxPortEntity _innerEntity;

    public PLMxCfgOptionEntity(PLMxPortEntity ref) {
        this._innerEntity = ref;
    }

    public PLMxPortEntity getEntity() {
        return this._innerEntity;
    }

    public String getPLMIdentifier() {
        return this._innerEntity.getPLMIdentifier();
    }

    public void setOwner(PLMIDInterface parent) {
        this._innerEntity.setOwner(parent);
    }
}

/*
 * Wraps a port entity as a specification value, forwarding identifier reads and owner assignment
 * to the port, so the owner set here is recorded on the port itself.
 */
package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;

public class PLMxCfgSpecificationValueEntity {
    private PLMxPortEntity _innerEntity;

    public PLMxCfgSpecificationValueEntity(PLMxPortEntity ref) {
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

/*
 * Wraps a connection entity for a named effectivity and offers only read access: the wrapped
 * connection and the identifier taken straight from it.
 */
package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;

/**
 * Named effectivity define a string value
 */
public class PLMxCfgNamedEffectivityEntity {
    private PLMxConnectionEntity _innerEntity;

    public PLMxCfgNamedEffectivityEntity(PLMxConnectionEntity ref) {
	this._innerEntity = ref;
    }

    public PLMxConnectionEntity getEntity() {
	return this._innerEntity;
    }

    public String getPLMIdentifier() {
	return this._innerEntity.getPLMIdentifier();
    }

}

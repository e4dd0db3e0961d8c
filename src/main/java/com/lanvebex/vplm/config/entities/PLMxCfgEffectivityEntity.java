/*
 * Adapts a connection entity into a configuration effectivity, and every method forwards straight
 * to the wrapped connection. Owner, relations and attributes therefore live on the connection, not
 * in this object. Callers that set the owner or add relations are changing that shared connection.
 */
package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

/**
 * An effectivity is composed of one or more relation defined between a feature and a feature value
 */
public class PLMxCfgEffectivityEntity {
    private PLMxConnectionEntity _innerEntity;

    public PLMxCfgEffectivityEntity (PLMxConnectionEntity ref) {
        this._innerEntity = ref;
    }

    public PLMxConnectionEntity getEntity() {
        return this._innerEntity;
    }

    public String getPLMIdentifier() {
        return this._innerEntity.getPLMIdentifier();
    }

    public void setOwner(PLMIDInterface parent) {
        this._innerEntity.setOwner(parent);
    }

    public void addRelation(PLMxSemanticRelation relation) {
        this._innerEntity.addRelation(relation);
    }

    /**
     * Any PLMxModelerException thrown by the connection's update passes to the caller unchanged,
     * and nothing here validates the attribute name or value.
     */
    public void updateAttribute(String attributeName, Object attributeValue) throws PLMxModelerException{
        this._innerEntity.updateAttribute(attributeName, attributeValue);
    }


}

/*
 * Wraps a connection entity as an inclusion rule: the object holds only that connection and passes
 * owner setting, relation addition and attribute updates through to it, returning its identifier
 * on request. Because all state lives in the connection, two wrappers around the same connection
 * see each other's changes.
 */
package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

/**
 * An inclusion rule is composed of one or more relation defined between a feature attribute and a feature attribute value
 */
public class PLMxCfgInclusionRuleEntity {

    private PLMxConnectionEntity _innerEntity;

    public PLMxCfgInclusionRuleEntity(PLMxConnectionEntity connection) {
        this._innerEntity = connection;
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
     * Modeler exceptions raised by the connection reach the caller unchanged.
     */
    public void updateAttribute(String attributeName, Object attributeValue) throws PLMxModelerException {
        this._innerEntity.updateAttribute(attributeName, attributeValue);
    }

}

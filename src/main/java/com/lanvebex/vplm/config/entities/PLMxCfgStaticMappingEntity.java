/*
 * Wraps a connection entity as a static mapping and keeps no state beyond it: owner, relations and
 * attribute updates are all handed to the connection, and the identifier is read from it. Any
 * number of relations may be added, and this class imposes no order or limit on the calls.
 */
package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

/**
 * A static mapping defines the mapping within two user configurable attribute definitions.
 */
public class PLMxCfgStaticMappingEntity {
    private PLMxConnectionEntity _innerEntity;

    public PLMxCfgStaticMappingEntity(PLMxConnectionEntity connection) {
        this._innerEntity = connection;
    }

    public PLMxConnectionEntity getEntity() {
        return this._innerEntity;
    }

    public String getPLMIdentifier() {
        return this._innerEntity.getPLMIdentifier();
    }

    public void setOwner(PLMIDInterface owner) {
        this._innerEntity.setOwner(owner);
    }

    public void addRelation(PLMxSemanticRelation relation) {
        this._innerEntity.addRelation(relation);
    }
    
    /**
     * Exceptions from the connection's update reach the caller unchanged.
     */
    public void updateAttribute(String attributeName, Object attributeValue) throws PLMxModelerException {
        this._innerEntity.updateAttribute(attributeName, attributeValue);
    }

}

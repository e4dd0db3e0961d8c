/*
 * Wraps a connection entity as a configuration context with no state of its own: owner assignment,
 * relation addition, and identifier and relation reads all forward to the connection, so changes
 * made here are visible to anything else holding that connection.
 */
package com.lanvebex.vplm.config.entities;

import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;

/**
 * A context is composed of one or more relation defined between a feature attribute and a feature attribute value
 */
public class PLMxCfgContextEntity {
    private PLMxConnectionEntity _innerEntity;

    /**
     * The connection is stored without a check; a null only fails later, when a forwarding method
     * runs.
     */
    public PLMxCfgContextEntity(PLMxConnectionEntity connection) {
        this._innerEntity = connection;
    }

    public PLMxConnectionEntity getEntity() {
        return this._innerEntity;
    }

    public void setOwner(PLMIDInterface parent) {
        this._innerEntity.setOwner(parent);
    }

    public void addRelation(PLMxSemanticRelation relation) {
        this._innerEntity.addRelation(relation);
    }

    public String getPLMIdentifier() {
        return this._innerEntity.getPLMIdentifier();
    }

    public PLMxSemanticRelation[] getRelations(){
        return this._innerEntity.getRelations();
    }


}

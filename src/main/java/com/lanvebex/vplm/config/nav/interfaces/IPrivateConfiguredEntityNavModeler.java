package com.lanvebex.vplm.config.nav.interfaces;

import com.lanvebex.vplm.config.nav.interfaces.modeler.IConfiguredEntityNavModeler;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.List;

import matrix.db.Context;

/**
 * Private extension of IConfiguredEntityNavModeler that adds the lookup of models attached to a
 * configured entity, returned as strings.
 */
public interface IPrivateConfiguredEntityNavModeler extends IConfiguredEntityNavModeler
{
    /**
     * Get models attached to a configured entity
     * @param context the E6WBE context
     * @param owner one of the types : REF, configuration context or discipline
     * @return list of attached models
     * @throws Exception 
     */
    public List<String> getAttachedModels(Context context,PLMxReferenceEntity owner) throws Exception;

}

/*
 * Declares authoring calls that set or clear the effectivity expression on a reference given by
 * id.
 */
package com.lanvebex.vplm.config.interfaces;

import matrix.db.Context;

public interface IPublicFilterableAuthoring {

    /**
     * Sets the effectivity expression of a reference.
     */
    public void setEffectivityExpression (Context context, String idRef, String expression) throws Exception;
    /**
     * Takes no expression, only the reference id.
     */
    public void unsetEffectivityExpression (Context context, String idRef) throws Exception;

}

package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMAttribute;

/**
 * Attribute implementation (full definition).
 */
public abstract class PLMxAttribute implements IPLMAttribute {

    /**
     * The standard name of the attribute.
     * 
     * @return the name
     */
    abstract String getName();
}

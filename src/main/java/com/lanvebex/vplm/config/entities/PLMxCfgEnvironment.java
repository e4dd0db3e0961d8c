/*
 * Pairs a variability space with a context as one mutable holder; either field can be replaced on
 * its own through the setters, and nothing checks that either is non-null.
 */
package com.lanvebex.vplm.config.entities;

public class PLMxCfgEnvironment {
    private PLMxCfgVariabilitySpaceEntity _vs;
    private PLMxCfgContextEntity _context;

    public PLMxCfgEnvironment(PLMxCfgVariabilitySpaceEntity vs, PLMxCfgContextEntity context) {
        this._vs = vs;
        this._context = context;
    }

    public PLMxCfgVariabilitySpaceEntity getVS() {
        return this._vs;
    }

    public PLMxCfgContextEntity getContext() {
        return this._context;
    }
    
    public void setVS(PLMxCfgVariabilitySpaceEntity vs) {
	 this._vs =vs;
    }

    public void setContext(PLMxCfgContextEntity context) {
	 this._context = context;

    }


}

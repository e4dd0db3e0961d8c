package com.lanvebex.vplm.config.enums;

/**
 * This enum wraps the revision mode capabilities
 *
 */
public enum ConfigRevisionMode {    
	/**
	 * Declaration order sets ordinal() and values(), so reordering changes any code that depends
	 * on them.
	 */
	NONE,
    LINEAR,
    GRAPH,
    EFFECTIVITY_BASED,
    EFFECTIVITY_BASED_REUSED,
    EFFECTIVITY_BASED_MODEL,
}

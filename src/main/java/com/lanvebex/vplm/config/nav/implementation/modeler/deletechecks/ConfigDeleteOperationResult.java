package com.lanvebex.vplm.config.nav.implementation.modeler.deletechecks;

/**
 * Usage result of a Configuration object during a 'Delete' operation
 */
public enum ConfigDeleteOperationResult {

    /**
     * OBJECT_* values describe objects, REL_* values relationships; OBJECT_NOT_CONCERNED means the
     * check does not apply.
     */
    OBJECT_NOT_USED, OBJECT_NOT_CONCERNED, OBJECT_USED, REL_NOT_USED, REL_USED,
    OBJECT_USED_NOT_PROTECTED, // The object is in use but is not protected
    OBJECT_USED_AND_PROTECTED; // The object is in use and is protected
}

/*
 * Five status values, starting from initialUnknown, for a read by PID.
 */
package com.lanvebex.vplm.config.services;

public enum PAndOStatus {
	
    initialUnknown,
    readFromPIDError,
    PAndOAccessError,
    readSuccess,
    doesNotExist;
}

package com.lanvebex.vplm.DatamodelCheckers;

/**
 * Status of a semantic relation (owner, source or target) of a connection: NotChecked until a
 * checker has looked at it, OK once it is found sound.
 */
public enum SRStatus {
	NotChecked, OK
}

/*
 * Lists the two modes a data collect plan row can have: collected or computed.
 */
package com.lanvebex.vplm.ProcessManagementItf.interfaces;

public enum DataCollectMode {
    Collected,
    Computed}

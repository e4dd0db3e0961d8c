// Stand-in for the host platform's BLIdentificationInitializationServices: the operation ids and details the initialization rule is run for.
package com.lanvebex.platform.business_logic;

public final class BLIdentificationInitializationServices {
    public enum IdInit_OperationId { New, Cloning }

    public enum IdInit_OperationDetail { None }

    private BLIdentificationInitializationServices() {
    }
}
